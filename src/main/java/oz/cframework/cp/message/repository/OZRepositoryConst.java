/*
 * Holds integer and String constants grouped by name prefix: request codes for operations on
 * users, groups, items, categories and permissions, RP_ITEM_ type codes, RP_AUTH_ permission
 * levels, MNGR_REPOSITORY_ status codes, and fixed root and failure id strings. The type has no
 * methods and no state; code either implements it to use the names unqualified or names them
 * through the interface. Each field is a compile-time constant, so the Java compiler copies its
 * value into every class that uses it, and a changed number reaches those classes only when they
 * are recompiled too.
 */
package oz.cframework.cp.message.repository;

/**
 * As an interface, every field here is implicitly public, static and final, so the written
 * modifiers change nothing. A class that implements it inherits all these names, but a field of
 * the same name declared in that class hides the one inherited from here.
 */
public interface OZRepositoryConst {
	/**
	 * Apart from COPY_ITEM and CREATE_FULL_CATEGORY, the request codes from 100 to 199 go up by
	 * one in declaration order. No two request codes in this file share a value, so a dispatcher
	 * can switch on all of them at once, since Java rejects duplicate case constants at compile
	 * time.
	 */
	public final static int CREATE_USER = 100;
	public final static int DELETE_USER = 101;
	public final static int CHECK_USER_PWD = 102;
	public final static int UPDATE_USER_PWD = 103;
	public final static int DISABLE_USER_LOGIN = 104;
	public final static int ENABLE_USER_LOGIN = 105;
	public final static int ISENABLE_USER_LOGIN = 106;
	public final static int UPDATE_USER_DESCRIPTION = 107;
	public final static int GET_USER_DESCRIPTION = 108;
	public final static int GET_GROUPID_USER = 109;
	public final static int GET_USERID_NAME = 110;
	public final static int UPDATE_GROUPID_USER = 111;
	public final static int GET_USER_LIST = 112;

	/**
	 * Group operations continue the sequence at 113 to 119, directly after the user block ends at
	 * 112.
	 */
	public final static int CREATE_GROUP = 113;
	public final static int DELETE_GROUP = 114;
	public final static int UPDATE_USER_GROUPADMIN = 115;
	public final static int IS_USER_GROUPADMIN = 116;
	public final static int UPDATE_UPPER_GROUPID = 117;
	public final static int GET_USER_LIST_GROUP = 118;
	public final static int GET_GROUP_LIST_GROUP = 119;

	public final static int CREATE_ITEM = 120;
	public final static int DELETE_ITEM = 121;
	public final static int GET_ITEM = 122;
	public final static int GET_CATEGORYID_ITEM = 123;
	public final static int GET_GROUPID_ITEM = 124;
	public final static int UPDATE_CATEGORYID_ITEM = 125;
	public final static int UPDATE_GROUPID_ITEM = 126;
	/**
	 * COPY_ITEM takes 201 instead of the next number in this run, so the item block is not
	 * contiguous: it covers 120 to 127 plus 201.
	 */
	public final static int COPY_ITEM = 201;
	public final static int GET_ITEM_LIST = 127;

	/**
	 * CREATE_FULL_CATEGORY takes 200, declared ahead of the 128 that continues the main run. A
	 * range test such as code >= 100 && code <= 199 would therefore leave out both this code and
	 * COPY_ITEM.
	 */
	public final static int CREATE_FULL_CATEGORY = 200;
	public final static int CREATE_CATEGORY = 128;
	public final static int DELETE_CATEGORY = 129;
	public final static int UPDATE_UPPER_CATEGORYID = 130;
	public final static int GET_ITEM_LIST_CATEGORY = 131;
	public final static int GET_CATEGORY_LIST_CATEGORY = 132;

	/**
	 * Codes 133 to 140 alternate user and group variants: 133 user, 134 group, and so on up to
	 * 140.
	 */
	public final static int UPDATE_ITEM_USER_AUTH = 133;
	public final static int UPDATE_ITEM_GROUP_AUTH = 134;
	public final static int GET_USER_AUTH_ITEM = 135;
	public final static int GET_GROUP_AUTH_ITEM = 136;
	public final static int GET_ITEM_LIST_AUTH_USER = 137;
	public final static int GET_ITEM_LIST_AUTH_GROUP = 138;
	public final static int GET_USER_LIST_AUTH_ITEM = 139;
	public final static int GET_GROUP_LIST_AUTH_ITEM = 140;

	public final static int GET_ITEMID = 141;
	public final static int GET_ITEM_DATAINFO = 142;
	public final static int UPDATE_USERNAME = 143;
	public final static int UPDATE_GROUPNAME = 144;
	public final static int UPDATE_ITEMNAME = 145;
	public final static int GET_ITEMPATH = 146;
	public final static int GET_DIRECTITEM = 147;

	/**
	 * Codes 148 to 155 follow the same alternation for categories, with each even value a user
	 * variant and each odd value a group variant.
	 */
	public final static int UPDATE_CATEGORY_USERAUTH = 148;
	public final static int UPDATE_CATEGORY_GROUPAUTH = 149;
	public final static int GET_USERAUTH_CATEGORY = 150;
	public final static int GET_GROUPAUTH_CATEGORY = 151;
	public final static int GET_CATEGORYLIST_USERAUTH = 152;
	public final static int GET_CATEGORYLIST_GROUPAUTH = 153;
	public final static int GET_USERLISTAUTH_CATEGORY = 154;
	public final static int GET_GROUPLISTAUTH_CATEGORY = 155;
	public final static int UPDATE_LOGINDEFAULT = 156;
	public final static int UPDATE_CATEGORYNAME = 157;

	public final static int CREATE_ITEMINDEX = 158;
	public final static int DELETE_ITEMINDEX = 159;
	public final static int GET_ITEMINDEX_LIST = 160;
	public final static int FINDE_ITEM_ITEMINDEX = 161;
	public final static int UPDATE_ITEM_FILE = 162;

	/**
	 * Check-out, check-in, rollback, undo and version reads take 163 to 168, with CLEAR_HISTORY
	 * and CHECK_OUT_USER following at 169 and 170.
	 */
	public final static int CHECK_OUT_ITEM = 163;
	public final static int CHECK_IN_ITEM = 164;
	public final static int ROLLBACK_ITEM = 165;
	public final static int UNDO_CHECK_OUT_ITEM = 166;
	public final static int GET_ITEM_BYVERSION = 167;
	public final static int GET_HISTORY_LIST = 168;

	public final static int CLEAR_HISTORY = 169;
	public final static int CHECK_OUT_USER = 170;

	public final static int GET_CATEGORYINFO = 171;
	public final static int GET_ITEMINFO= 172;
	public final static int GET_USERNAME_BYID= 173;
	public final static int HAS_SPECIFIC_ITEM = 174;
	public final static int GET_ITEMCOUNT_IN_CATEGORY = 175;
	public final static int LOGIN_TO_SERVER = 176;
	public final static int LOGIN_TO_SERVER_FROM_SCHEDULER = 177;
	public final static int GET_ODI_LIST = 178;
	public final static int GET_CATEGORYID = 179;
	public final static int GET_ITEMID_WITH_PATH = 180;
	public final static int UPDATE_DIRECT_ITEM_FILE = 181;
	public final static int GET_USERINFO = 182;
	public final static int UPDATE_ITEM_DESCRIPTION = 183;
	public final static int GET_GROUPINFO= 184;

	public final static int CREATE_CATEGORY_WITH_PATH = 185;
	public final static int CREATE_ITEM_WITH_NAME = 186;
	public final static int GET_DIRECT_ITEMS = 187;
	
	/**
	 * LOGIN_USER, LOGOUT_USER and ISLOGIN_USER take 188 to 190 and are separate values from
	 * LOGIN_TO_SERVER (176) and LOGIN_TO_SERVER_FROM_SCHEDULER (177).
	 */
	public final static int LOGIN_USER = 188;
	public final static int LOGOUT_USER = 189;
	public final static int ISLOGIN_USER = 190;

	/**
	 * Codes 191 to 194 alternate item and category lists, first for a user and then for a group.
	 * The _CNAME item-list variants for user and group follow later at 198 and 199.
	 */
	public final static int GET_ITEMLIST_WITH_PERMISSION_USER = 191;
	public final static int GET_CATEGORYLIST_WITH_PERMISSION_USER = 192;
	public final static int GET_ITEMLIST_WITH_PERMISSION_GROUP = 193;
	public final static int GET_CATEGORYLIST_WITH_PERMISSION_GROUP = 194;

	public final static int GET_CATEGORYLIST_OVER_VIEW_IN_ROOT = 195;

	public final static int GET_DIRECT_ITEM_COMPRESSED = 196;
	public final static int GET_ITEM_LIST_CATEGORY_NAME = 197;
	
	public final static int GET_ITEMLIST_WITH_PERMISSION_USER_CNAME = 198;
	public final static int GET_ITEMLIST_WITH_PERMISSION_GROUP_CNAME = 199;
	
	
	/**
	 * The NR_ codes form their own block from 300 to 311 with no gaps, above every code in the 100
	 * to 201 run.
	 */
	public final static int NR_ADD_ITEM_TO_CATEGORY = 300;
	public final static int NR_REMOVE_ITEM_FROM_CATEGORY = 301;

	public final static int NR_ADD_USER_TO_GROUP = 302;
	public final static int NR_REMOVE_USER_FROM_GROUP = 303;

	public final static int NR_CREATE_GROUP = 304;

	public final static int NR_ADD_GROUP_ADMIN = 305;
	public final static int NR_REMOVE_GROUP_ADMIN = 306;
	
	public final static int NR_ADD_CATEGORY_ADMIN = 307;
	public final static int NR_REMOVE_CATEGORY_ADMIN = 308;
	
	public final static int NR_ADD_ITEM_ADMIN = 309;
	public final static int NR_REMOVE_ITEM_ADMIN = 310;

	public final static int NR_GET_GROUPLIST_UNDER_ADMIN_USER = 311;	

	/**
	 * Codes 400 to 408 form another block. The names ending in 2 share base names with earlier
	 * codes, for example GET_DIRECTITEM at 147 and GET_DIRECTITEM2 at 404, but their values
	 * differ, so a handler must treat each one as a separate case.
	 */
	public final static int GET_ITEM_DATAINFOS = 400;	
	public final static int GET_DIRECT_ITEMS2 = 401;	
	public final static int GET_ITEM_DATAINFOS2 = 402;	
	public final static int GET_DIRECT_ITEM_COMPRESSED2 = 403;
	public final static int GET_DIRECTITEM2 = 404;
	public final static int GET_ITEM_DATAINFO2 = 405;
	
	public final static int GET_SUB_GROUP_LIST = 406;

	public final static int VIEWER_DISTRIBUTION = 407;
	public final static int VIEWER_DISTRIBUTION_ITEM = 408;	
	/**
	 * UPLOADZIP_ITEM lies far above every other request code, so it collides with none of them and
	 * falls outside any range test on the lower blocks.
	 */
	public final static int UPLOADZIP_ITEM = 19061906;
	
	/**
	 * Item type codes are a separate set from the request codes. RP_ITEM_NONE is -1, and the
	 * others fall in bands starting at 10000, 20000 to 20004, 30000 to 30002, and 40000.
	 * Declaration order is not numeric order: OZR (20001) comes before OZA (20000).
	 */
	public final static int RP_ITEM_NONE		= -1;
	public final static int RP_ITEM_ODI			= 10000;
	public final static int RP_ITEM_OZR			= 20001;
	public final static int RP_ITEM_OZA			= 20000;
	public final static int RP_ITEM_OZC			= 20002;
	/**
	 * RP_ITEM_SDM has the same value as RP_ITEM_OZC, 20002. Comparing type codes cannot tell them
	 * apart, and a switch cannot list both as case labels.
	 */
	public final static int RP_ITEM_SDM			= 20002;
	public final static int RP_ITEM_OZF			= 20003;
	public final static int RP_ITEM_OZS			= 20004;
	/**
	 * RP_ITEM_OZD equals RP_ITEM_OZS, both 20004, so the same limits on comparison and switch
	 * labels apply to this pair.
	 */
	public final static int RP_ITEM_OZD			= 20004;
	public final static int RP_ITEM_USER		= 30000;
	public final static int RP_ITEM_IMG			= 30001;
	public final static int RP_ITEM_BMP			= 30002;
 	public final static int RP_ITEM_DEFAULT		= 40000;

	//Authentication type
	public final static int RP_AUTH_NONE        = 0;
	/**
	 * The levels nest as bits: VIEW is binary 001, READ is 011 and WRITE is 111, so each higher
	 * level contains every bit of the lower ones. For example, 7 & 1 and 3 & 1 both give 1, while
	 * NONE (0) sets no bit.
	 */
	public final static int RP_AUTH_VIEW        = 1;
	public final static int RP_AUTH_READ        = 3;
	public final static int RP_AUTH_WRITE       = 7;
	
	/**
	 * Apart from NO_ERROR, every status code is an eight-digit number made of 106, then a
	 * two-digit area, then a three-digit detail. For example, 10605014 is area 05 with detail 014.
	 * Each area's base ends in 000, and its specific codes count up from 001.
	 */
	public final static int MNGR_REPOSITORY_NO_ERROR = 0;
	
	/**
	 * Area 01 has its base, 10601000, and two detail codes, 10601001 and 10601002.
	 */
	public final static int MNGR_REPOSITORY_DATAHANDLE = 10601000;
	public final static int MNGR_REPOSITORY_DATAHANDLE_INT_VALUE = 10601001;
	public final static int MNGR_REPOSITORY_DATAHANDLE_CLOSE_STMT = 10601002;
	
	/**
	 * Area 02 runs from base 10602000 through details 10602001 to 10602005.
	 */
	public final static int MNGR_REPOSITORY_DB = 10602000;
	public final static int MNGR_REPOSITORY_DB_INSERT = 10602001;
	public final static int MNGR_REPOSITORY_DB_DELETE = 10602002;
	public final static int MNGR_REPOSITORY_DB_UPDATE = 10602003;
	public final static int MNGR_REPOSITORY_DB_EMPTY_ALIAS = 10602004;
	public final static int MNGR_REPOSITORY_DB_FAIL_TO_CONN = 10602005;
	
	public final static int MNGR_REPOSITORY_FILE = 10603000;
	
	/**
	 * Area 04 uses details 10604001 to 10604012 with no gaps.
	 */
	public final static int MNGR_REPOSITORY_GROUP = 10604000;
	public final static int MNGR_REPOSITORY_GROUP_GETID = 10604001;
	public final static int MNGR_REPOSITORY_GROUP_CREATE = 10604002;
	public final static int MNGR_REPOSITORY_GROUP_DELETE = 10604003;
	public final static int MNGR_REPOSITORY_GROUP_UPDATENAME = 10604004;
	public final static int MNGR_REPOSITORY_GROUP_UPDATEADMIN = 10604005;
	public final static int MNGR_REPOSITORY_GROUP_UPDATE_PARENT = 10604006;
	public final static int MNGR_REPOSITORY_GROUP_REMOVE_ADMIN = 10604007;
	public final static int MNGR_REPOSITORY_GROUP_GET_INFO = 10604008;
	public final static int MNGR_REPOSITORY_GROUP_GET_CHILD_INFO = 10604009;
	public final static int MNGR_REPOSITORY_GROUP_GET_PARENT_INFO = 10604010;
	public final static int MNGR_REPOSITORY_GROUP_GET_LIST_AUTH_TO_CATEGORY = 10604011;
	public final static int MNGR_REPOSITORY_GROUP_GET_LIST_AUTH_TO_ITEM = 10604012;
	
	/**
	 * Area 05 runs from 10605001 to 10605038. MNGR_REPOSITORY_DELETE, DELETE_ADMIN, DELETE_GUEST,
	 * the MOVE_GROUP codes and DST_GROUP_NOT_EXISTS all belong to it by value, even though their
	 * names lack USER.
	 */
	public final static int MNGR_REPOSITORY_USER = 10605000;
	public final static int MNGR_REPOSITORY_USER_CREATE = 10605001;
	public final static int MNGR_REPOSITORY_USER_NO_PWD = 10605002;
	public final static int MNGR_REPOSITORY_USER_PWD_SHORT = 10605003;
	public final static int MNGR_REPOSITORY_USER_NO_NAME = 10605004;
	public final static int MNGR_REPOSITORY_USER_EXIST_NAME = 10605005;
	public final static int MNGR_REPOSITORY_USER_FAIL_SAME = 10605006;
	public final static int MNGR_REPOSITORY_DELETE = 10605007;
	public final static int MNGR_REPOSITORY_DELETE_ADMIN = 10605008;
	public final static int MNGR_REPOSITORY_USER_SESSIONID = 10605009;
	public final static int MNGR_REPOSITORY_USER_UPDATENAME = 10605010;
	public final static int MNGR_REPOSITORY_USER_UPDATEPWD = 10605011;
	public final static int MNGR_REPOSITORY_USER_CHECKPWD = 10605012;
	public final static int MNGR_REPOSITORY_USER_LOGOUT = 10605013;
	public final static int MNGR_REPOSITORY_USER_LOGIN = 10605014;
	public final static int MNGR_REPOSITORY_USER_CHECK_LOGIN = 10605015;
	public final static int MNGR_REPOSITORY_USER_ENABLELOGIN = 10605016;
	public final static int MNGR_REPOSITORY_USER_DISABLELOGIN = 10605017;
	public final static int MNGR_REPOSITORY_USER_CHANG_DESC = 10605018;
	public final static int MNGR_REPOSITORY_USER_GET_DESC = 10605019;
	public final static int MNGR_REPOSITORY_USER_IS_CHECKOUT = 10605020;
	public final static int MNGR_REPOSITORY_DELETE_GUEST = 10605021;
	public final static int MNGR_REPOSITORY_MOVE_GROUP_GUEST = 10605022;
	public final static int MNGR_REPOSITORY_MOVE_GROUP_ADMIN = 10605023;
	public final static int MNGR_REPOSITORY_DST_GROUP_NOT_EXISTS = 10605024;
	
	/**
	 * Numbering carries on from 10605024 to 10605025 without a gap, so the next free value in this
	 * area is 10605039, after MOVE_GROUP_EVERYBODY.
	 */
	public final static int MNGR_REPOSITORY_USER_NOT_EXISTS = 10605025;
	public final static int MNGR_REPOSITORY_USER_DELETE = 10605026;
	public final static int MNGR_REPOSITORY_USER_ADD_GROUP = 10605027;
	public final static int MNGR_REPOSITORY_USER_REMOVE_GROUP = 10605028;
	public final static int MNGR_REPOSITORY_USER_GET_INFO = 10605029;
	public final static int MNGR_REPOSITORY_USER_CHECK_PWD = 10605030;
	public final static int MNGR_REPOSITORY_USER_LIST_IN_GROUP = 10605031;
	public final static int MNGR_REPOSITORY_USER_GET_ID = 10605032;	
	public final static int MNGR_REPOSITORY_USER_GET_LIST_AUTH_CATEGORY = 10605033;	
	public final static int MNGR_REPOSITORY_USER_GET_LIST_AUTH_ITEM = 10605034;
	public final static int MNGR_REPOSITORY_USER_GET_IS_GROUP_ADMIN = 10605035;
	public final static int MNGR_REPOSITORY_USER_GET_IS_CATEGORY_ADMIN = 10605036;
	public final static int MNGR_REPOSITORY_USER_GET_IS_ITEM_ADMIN = 10605037;
	public final static int MNGR_REPOSITORY_MOVE_GROUP_EVERYBODY = 10605038;	
	
	/**
	 * Area 06 uses 10606001 to 10606034. MNGR_REPOSITORY_FAIL_TO_DISTRIBUTE and
	 * MNGR_REPOSITORY_ITEMPATH_ERROR sit in it by value, even though their names lack ITEM_.
	 */
	public final static int MNGR_REPOSITORY_ITEM = 10606000;
	public final static int MNGR_REPOSITORY_ITEM_CREATE = 10606001;
	public final static int MNGR_REPOSITORY_ITEM_DELETE = 10606002;
	public final static int MNGR_REPOSITORY_ITEM_DIRECT = 10606003;
	public final static int MNGR_REPOSITORY_ITEM_GET = 10606004;
	public final static int MNGR_REPOSITORY_ITEM_EXIST_CHECK = 10606005;
	public final static int MNGR_REPOSITORY_ITEM_UPDATE = 10606006;
	public final static int MNGR_REPOSITORY_ITEM_UPDATE_DIRECT = 10606007;
	public final static int MNGR_REPOSITORY_ITEM_UPDATENAME = 10606008;
	public final static int MNGR_REPOSITORY_ITEM_GETID = 10606009;
	public final static int MNGR_REPOSITORY_ITEM_CHANGE_CATEGORY = 10606010;
	public final static int MNGR_REPOSITORY_ITEM_CHECKIN = 10606011;
	public final static int MNGR_REPOSITORY_ITEM_CHECKOUT = 10606012;
	public final static int MNGR_REPOSITORY_ITEM_UNDO_CHECKOUT = 10606013;
	public final static int MNGR_REPOSITORY_ITEM_ROLLBACK = 10606014;
	public final static int MNGR_REPOSITORY_ITEM_SPEC_VER = 10606015;
	public final static int MNGR_REPOSITORY_ITEM_CLR_HISTORY = 10606016;
	public final static int MNGR_REPOSITORY_ITEM_HISTORY_LIST = 10606017;
	public final static int MNGR_REPOSITORY_ITEM_LINK_ALREADY_EXISTS = 10606018;
	public final static int MNGR_REPOSITORY_ITEM_MOVE_ORG_ITEM_NOT_EXISTS = 10606019;
	public final static int MNGR_REPOSITORY_ITEM_LINK_TO_CATEGORY = 10606020;
	public final static int MNGR_REPOSITORY_ITEM_REMOVE_FROM_CATEGORY = 10606021;
	public final static int MNGR_REPOSITORY_ITEM_GET_LIST_AUTH_USER = 10606022;
	public final static int MNGR_REPOSITORY_ITEM_GET_LIST_AUTH_GROUP = 10606023;
	public final static int MNGR_REPOSITORY_ITEM_ADD_ADMIN = 10606024;
	public final static int MNGR_REPOSITORY_ITEM_REMOVE_ADMIN = 10606025;
	public final static int MNGR_REPOSITORY_ITEM_UPDATE_DESCRIPTION  = 10606026;
	public final static int MNGR_REPOSITORY_ITEM_GET_BY_VERSION  = 10606027;
	public final static int MNGR_REPOSITORY_ITEM_GET_INFO  = 10606028;
	public final static int MNGR_REPOSITORY_ITEM_GET_ODI_OBJ = 10606029;
	public final static int MNGR_REPOSITORY_ITEM_NOT_ACCEPTABLE = 10606030;
	public final static int MNGR_REPOSITORY_FAIL_TO_DISTRIBUTE = 10606031;
	public final static int MNGR_REPOSITORY_ITEM_NOT_FOUND = 10606032;
	public final static int MNGR_REPOSITORY_ITEM_IO_ERROR = 10606033;
	public final static int MNGR_REPOSITORY_ITEMPATH_ERROR = 10606034;
	
	/**
	 * Area 07 uses details 10607001 to 10607017, and the next free value is 10607018.
	 */
	public final static int MNGR_REPOSITORY_CATEGORY = 10607000;
	public final static int MNGR_REPOSITORY_CATEGORY_CREATE = 10607001;
	public final static int MNGR_REPOSITORY_CATEGORY_DELETE = 10607002;
	public final static int MNGR_REPOSITORY_CATEGORY_GETID = 10607003;
	public final static int MNGR_REPOSITORY_CATEGORY_CHANGE_CATEGORY = 10607004;
	public final static int MNGR_REPOSITORY_CATEGORY_EXIST_CHECK = 10607005;
	public final static int MNGR_REPOSITORY_CATEGORY_UPDATENAME = 10607006;
	public final static int MNGR_REPOSITORY_CATEGORY_OVER_VIEW = 10607007;
	public final static int MNGR_REPOSITORY_CATEGORY_PARENT_NOT_EXISTS = 10607008;
	public final static int MNGR_REPOSITORY_CATEGORY_ALREADY_EXISTS = 10607009;
	public final static int MNGR_REPOSITORY_CATEGORY_ADD_ADMIN = 10607010;
	public final static int MNGR_REPOSITORY_CATEGORY_REMOVE_ADMIN = 10607011;
	public final static int MNGR_REPOSITORY_CATEGORY_GET_CHILD = 10607012;
	public final static int MNGR_REPOSITORY_CATEGORY_GET_INFO = 10607013;
	public final static int MNGR_REPOSITORY_CATEGORY_GET_LIST_AUTH_USER = 10607014;
	public final static int MNGR_REPOSITORY_CATEGORY_GET_LIST_AUTH_GROUP = 10607015;
	public final static int MNGR_REPOSITORY_CATEGORY_GET_ITEM_LIST = 10607016;
	public final static int MNGR_REPOSITORY_CATEGORY_GET_ITEM_COUNT = 10607017;
	
	
	/**
	 * Area 08 uses values from 10608001 to 10608010.
	 */
	public final static int MNGR_REPOSITORY_AUTHO = 10608000;
	public final static int MNGR_REPOSITORY_AUTHO_USER_TO_ITEM = 10608001;
	public final static int MNGR_REPOSITORY_AUTHO_GROUP_TO_ITEM = 10608002;
	public final static int MNGR_REPOSITORY_AUTHO_USER_TO_CATEGORY = 10608003;
	public final static int MNGR_REPOSITORY_AUTHO_GROUP_TO_CATEGORY = 10608004;
	public final static int MNGR_REPOSITORY_AUTHO_USER_TO_GROUP = 10608001;
	public final static int MNGR_REPOSITORY_AUTHO_GET_USER_ITEM = 10608005;
	public final static int MNGR_REPOSITORY_AUTHO_GET_GROUP_ITEM = 10608006;
	public final static int MNGR_REPOSITORY_AUTHO_GET_USER_CATEGORY = 10608007;
	public final static int MNGR_REPOSITORY_AUTHO_GET_GROUP_CATEGORY = 10608008;
	public final static int MNGR_REPOSITORY_AUTHO_ITEMS_IN_CATEOGRY_USER = 10608009;
	public final static int MNGR_REPOSITORY_AUTHO_ITEMS_IN_CATEOGRY_GROUP = 10608010;
	
	/**
	 * Area 09 runs from 10609001 to 10609007 and covers key file, algorithm, padding, provider,
	 * key and failure cases.
	 */
	public final static int MNGR_REPOSITORY_CRYPTO = 10609000;
	public final static int MNGR_REPOSITORY_CRYPTO_NO_KEY_FILE = 10609001;
	public final static int MNGR_REPOSITORY_CRYPTO_READ_KEY_FILE = 10609002; 
	public final static int MNGR_REPOSITORY_CRYPTO_NO_ALGORITHM = 10609003; 
	public final static int MNGR_REPOSITORY_CRYPTO_NO_PADDIN = 10609004; 
	public final static int MNGR_REPOSITORY_CRYPTO_NO_PROVIDER = 10609005; 
	public final static int MNGR_REPOSITORY_CRYPTO_INVALID_KEY = 10609006;
	public final static int MNGR_REPOSITORY_CRYPTO_FAILED_CODE = 10609007;
	
	/**
	 * Area 10 takes 10610001 to 10610004. MNGR_REPOSITORY_FAIL_TO_INIT belongs to it by value.
	 */
	public final static int MNGR_REPOSITORY_CONFIG = 10610000;
	public final static int MNGR_REPOSITORY_CONFIG_NO_CONFILE = 10610001;
	public final static int MNGR_REPOSITORY_CONFIG_READ_CONFILE = 10610002;
	public final static int MNGR_REPOSITORY_CONFIG_INVALID_SETTING = 10610003;
	public final static int MNGR_REPOSITORY_FAIL_TO_INIT = 10610004;
	
	/**
	 * Area 11 has no separate base code: its first named code, LOCAL_NOT_SUPPORT, holds the
	 * 10611000 value itself, and the next two codes follow at 001 and 002.
	 */
	public final static int MNGR_REPOSITORY_LOCAL_NOT_SUPPORT = 10611000;
	public final static int MNGR_REPOSITORY_NOT_SUPPORT = 10611001;
	public final static int MNGR_REPOSITORY_GENERAL = 10611002;
	
	
	public final static String RP_BLANK_STRING = "";
	/**
	 * RP_FAIL_ID is a String, not an int, so it has to be compared with equals; it will not match
	 * the int -1 used by RP_ITEM_NONE.
	 */
	public final static String RP_FAIL_ID = "-1";
	/**
	 * Root category and root group ids each have two spellings, "0" and "/", and a check against
	 * only one of them will not match an id written the other way. Category and group roots use
	 * the same strings, so the string alone does not show which kind of root is meant.
	 */
	public final static String RP_OLD_ROOT_CATEGORY_ID = "0";
	public final static String RP_NEW_ROOT_CATEGORY_ID = "/";
	public final static String RP_OLD_ROOT_GROUP_ID = "0";
	public final static String RP_NEW_ROOT_GROUP_ID = "/";
	/**
	 * RP_OLD_ADMIN_ID is held as a String of digits, so it matches only by string equality and not
	 * by numeric comparison.
	 */
	public final static String RP_OLD_ADMIN_ID= "1048576";
}
