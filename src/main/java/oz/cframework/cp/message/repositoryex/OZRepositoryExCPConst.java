/*
 * Defines the numeric operation codes and class-name strings used by the repository request and
 * response messages. Each operation group has its own 0 value and otherwise powers of two, so each
 * code occupies one bit. The same number recurs across groups (1 is both ACCESS_CREATE_ITEM and
 * ACCESS_CREATEITEM_IN_CATEGORY), so a code has meaning only together with the request class whose
 * write switches on it. The request constructors shown pass the matching OZ_RPEX_REQUEST_ name to
 * setClassName.
 */
package oz.cframework.cp.message.repositoryex;

/**
 * Interface constants let classes refer to these values by qualified name, as the request classes
 * here do.
 */
public interface OZRepositoryExCPConst 
{
	/**
	 * Both unknown markers are -1, which no operation code uses, since every code below is zero or
	 * a positive power of two.
	 */
	public static final int RP_UNKNOWN_VALUE				= -1;
	public static final int ACCESS_UNKNOWN					= -1;
	
	/**
	 * Item operations use one bit each, from 1 up to 4096; ACCESS_ITEM_NOT marks no operation.
	 */
	public static final int ACCESS_ITEM_NOT				    = 0;
	public static final int ACCESS_CREATE_ITEM				= 1;
	public static final int ACCESS_MODIFY_ITEMNAME			= 2;
	public static final int ACCESS_DELETE_ITEM				= 4;
	public static final int ACCESS_UN_DELETE_ITEM			= 8;
	public static final int ACCESS_MODIFY_ITEM_DESC			= 16;
	public static final int ACCESS_HAS_THE_ITEM			    = 32;
	public static final int ACCESS_GET_ITEM_INFO			= 64;
	public static final int ACCESS_GET_ITEMS_UNCONDITION	= 128;
	public static final int ACCESS_GET_ITEMS			    = 256;
	public static final int ACCESS_CHECKOUT_ITEM            = 512;	
	public static final int ACCESS_CHECKIN_ITEM             = 1024;	
	public static final int ACCESS_UNDO_CHECKOUT_ITEM       = 2048;	
	public static final int ACCESS_IS_CHECKOUT_USER         = 4096;	
	
	/**
	 * Category operations are sent as the type by OZRepositoryRequestCategory, whose write picks
	 * the payload by matching these values; the transfer codes 8192 and 16384 reach past the item
	 * group's highest bit.
	 */
	public static final int ACCESS_CATEGORY_NOT			            = 0;
	public static final int ACCESS_CREATEITEM_IN_CATEGORY           = 1;
	public static final int ACCESS_CREATE_CATEGORY		            = 2;
	public static final int ACCESS_MODIFY_CATEGORY_NAME	            = 4;
	public static final int ACCESS_DELETE_CATEGORY                  = 8;
	public static final int ACCESS_UN_DELETE_CATEGORY	            = 16;
	public static final int ACCESS_HAS_THE_ITEM_IN_CATEGORY         = 32;
	public static final int	ACCESS_GET_ITEMCOUNT_IN_CATEGORY	    = 64;
	public static final int	ACCESS_GET_ITEMLIST_IN_CATEGORY		    = 128;
	public static final int ACCESS_GET_CATEGORYID_OF_ITEM	        = 256;
	public static final int ACCESS_GET_CATEGORY_INFO                = 512;
	public static final int ACCESS_GET_DELETED_ITEMLIST_IN_CATEGORY	= 1024;
	public static final int ACCESS_GET_SEARCH_ITEMLIST_IN_CATEGORY  = 2048;
	public  static final int ACCESS_GET_CATEGORYLIST_IN_CATEGORY	= 4096;
	public  static final int ACCESS_TRANSFER_ITEM                   = 8192;
	public  static final int ACCESS_TRANSFER_CATEGORY               = 16384;
	
	/**
	 * User operations use bits 1 through 256.
	 */
	public static final int ACCESS_USER_NOT				    = 0;
	public static final int ACCESS_CREATE_USER				= 1;
	public static final int ACCESS_MODIFY_USER_NAME			= 2;
	public static final int ACCESS_MODIFY_USER_PWD			= 4;
	public static final int ACCESS_MODIFY_USER_DESC			= 8;
	public static final int ACCESS_DELETE_USER				= 16;
	public static final int ACCESS_GET_USERINFO				= 32;
	public static final int ACCESS_CHECK_USER_PWD			= 64;
	public static final int ACCESS_GET_USERINFO_LIST		= 128;
	public static final int ACCESS_GET_IS_CHECK_ADMIN		= 256;
	
	/**
	 * Group operations use the widest range here, bits 1 through 32768.
	 */
	public static final int ACCESS_GROUP_NOT				    = 0;
	public static final int ACCESS_CREATE_GROUP				    = 1;
	public static final int ACCESS_MODIFY_GROUP_NAME		    = 2;
	public static final int ACCESS_MODIFY_GROUP_DESC		    = 4;
	public static final int ACCESS_DELETE_GROUP				    = 8;
	public static final int ACCESS_CREATE_UESR_IN_GROUP			= 16;
	public static final int ACCESS_TRANSFER_USER				= 32;
	public static final int ACCESS_GET_USERINFOLIST_IN_GROUP	= 64;
	public static final int ACCESS_GET_GROUPINFO				= 128;
	public static final int ACCESS_GET_SUB_GROUPINFO_LIST		= 256;
	public static final int ACCESS_GET_PARENT_GROUPINFO			= 512;
	public static final int ACCESS_GET_GROUPID_OF_USER		    = 1024;
	public static final int ACCESS_ADD_GROUP_ADMIN              = 2048;
	public static final int ACCESS_REMOVE_GROUP_ADMIN           = 4096;
	public static final int ACCESS_IS_USER_GROUP_ADMIN          = 8192;
	public static final int ACCESS_GET_USER_ADMINLIST_IN_GROUP  = 16384;
	public static final int ACCESS_TRANSFER_GROUP              = 32768;
	
	/**
	 * Item history operations use bits 1 through 16.
	 */
	public static final int ACCESS_ITEM_HISTORY_NOT			= 0;
	public static final int ACCESS_ROLLBACK_ITEM				= 1;
	public static final int ACCESS_GET_ITEM_BY_VERSION		    = 2;
	public static final int ACCESS_GET_HISTORY_ITEMLIST		    = 4;
	public static final int ACCESS_GET_DELETE_HISTORY_ITEMLIST	= 8;
	public static final int ACCESS_REMOVE_HISTORY_ITEM		    = 16;
	
	/**
	 * Login control codes use bits 1, 2 and 4.
	 */
	public static final int ACCESS_MULTILOGINUSER_NOT		= 0;
	public static final int ACCESS_DISABLE_USER_LOGIN		= 1;
	public static final int ACCESS_ENABLE_USER_LOGIN		= 2;
	public static final int ACCESS_IS_LOGIN_ENABLED			= 4;

	/**
	 * Archive codes are sent as the type by OZRepositoryRequestArchive; bit 8 is not used, so the
	 * four codes are 1, 2, 4 and 16, and each selects a different payload in that class's write.
	 */
	public static final int ACCESS_TYPE_ARCHIVE_NOT			        = 0;
	public static final int ACCESS_TYPE_DISTIBUTE			        = 1;
	public static final int ACCESS_TYPE_UPLOAD				        = 2;
	public static final int ACCESS_TYPE_DISTIBUTE_ITEM		        = 4;
	public static final int ACCESS_TYPE_DISTRIBUTE_GROUPUSER        = 16;
	
	/**
	 * The four authorization groups from here on use disjoint bits: user-item 4096 to 32768,
	 * user-category 256 to 2048 plus 131072, group-item 16 to 128, and group-category 1 to 8 plus
	 * 65536. Codes from all four can therefore share one int without colliding.
	 */
	public static final int ACCESS_TYPE_AUTH_USER_ITEM_NOT			= 0;
	public static final int ACCESS_TYPE_MODIFY_ITEM_USERAUTH		= 4096;
	public static final int ACCESS_TYPE_GET_USERAUTH_TO_ITEM		= 8192;
	public static final int ACCESS_TYPE_GET_USERLIST_AUTH_TO_ITEM	= 16384;
	public static final int ACCESS_TYPE_GET_ITEMLIST_AUTH_TO_USER	= 32768;
	
	public static final int ACCESS_TYPE_AUTH_USER_CATEGORY_NOT						= 0;
	public static final int ACCESS_TYPE_MODIFY_CATEGORY_USERAUTH					= 256;
	public static final int ACCESS_TYPE_GET_USERAUTH_TO_CATEGORY					= 512;
	public static final int ACCESS_TYPE_GET_USERLIST_AUTH_TO_CATEGORY				= 1024;
	public static final int ACCESS_TYPE_GET_ITEMLIST_AUTH_TO_USER_IN_CATEGORY		= 2048;
	public static final int ACCESS_TYPE_GET_CATEGORYLIST_AUTH_TO_USER_IN_CATEGORY 	= 131072;
	
	public static final int ACCESS_TYPE_AUTH_GROUP_ITEM_NOT						= 0;
	public static final int ACCESS_TYPE_MODIFY_ITEM_GROUPAUTH          			= 16;
	public static final int ACCESS_TYPE_GET_GROUPAUTH_TO_ITEM          			= 32;
	public static final int ACCESS_TYPE_GET_GROUPLIST_AUTH_TO_ITEM       		= 64;
	public static final int ACCESS_TYPE_GET_ITEMLIST_AUTH_TO_GROUP       		= 128;
	
	public static final int ACCESS_TYPE_AUTH_GROUP_CATEGORY_NOT					 = 0;
	public static final int ACCESS_TYPE_MODIFY_CATEGORY_GROUPAUTH          		 = 1;
	public static final int ACCESS_TYPE_GET_GROUPAUTH_TO_CATEGORY          		 = 2;
	public static final int ACCESS_TYPE_GET_GROUPLIST_AUTH_TO_CATEGORY       	 = 4;
	public static final int ACCESS_TYPE_GET_ITEMLIST_AUTH_TO_GROUP_IN_CATEGORY   = 8;
	public static final int ACCESS_TYPE_GET_CATEGORYLIST_AUTH_TO_GROUP_IN_CATEGORY = 65536;

	
	/**
	 * Fully qualified request class names; each request constructor hands its entry to
	 * setClassName, e.g. OZRepositoryRequestArchive uses OZ_RPEX_REQUEST_ARCHIVE.
	 */
	public static final String OZ_RPEX_REQUEST_ARCHIVE		    = "oz.framework.cp.message.repositoryex.OZRepositoryRequestArchive";
	public static final String OZ_RPEX_REQUEST_AUTH			    = "oz.framework.cp.message.repositoryex.OZRepositoryRequestAuth";
	public static final String OZ_RPEX_REQUEST_CATEGORY		    = "oz.framework.cp.message.repositoryex.OZRepositoryRequestCategory";
	public static final String OZ_RPEX_REQUEST_GROUP			= "oz.framework.cp.message.repositoryex.OZRepositoryRequestGroup";
	public static final String OZ_RPEX_REQUEST_ITEM			    = "oz.framework.cp.message.repositoryex.OZRepositoryRequestItem";
	public static final String OZ_RPEX_REQUEST_ITEMHISTORY	    = "oz.framework.cp.message.repositoryex.OZRepositoryRequestItemHistory";
	public static final String OZ_RPEX_REQUEST_MULTILOGINUSER	= "oz.framework.cp.message.repositoryex.OZRepositoryRequestMultiLoginUser";
	public static final String OZ_RPEX_REQUEST_USER			    = "oz.framework.cp.message.repositoryex.OZRepositoryRequestUser";
	
	/**
	 * Fully qualified response class names, one for each request name above, with Request replaced
	 * by Response.
	 */
	public static final String OZ_RPEX_RESPONSE_ARCHIVE			    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseArchive";
	public static final String OZ_RPEX_RESPONSE_AUTH			    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseAuth";
	public static final String OZ_RPEX_RESPONSE_CATEGORY		    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseCategory";
	public static final String OZ_RPEX_RESPONSE_GROUP			    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseGroup";
	public static final String OZ_RPEX_RESPONSE_ITEM			    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseItem";
	public static final String OZ_RPEX_RESPONSE_ITEMHISTORY	    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseItemHistory";
	public static final String OZ_RPEX_RESPONSE_MULTILOGINUSER	= "oz.framework.cp.message.repositoryex.OZRepositoryResponseMultiLoginUser";
	public static final String OZ_RPEX_RESPONSE_USER			    = "oz.framework.cp.message.repositoryex.OZRepositoryResponseUser";
	
	/**
	 * Short response class names; each equals the last segment of the matching OZ_RPEX_RESPONSE_
	 * string.
	 */
	public static final String OZ_RPEX_CLSNAME_ARCHIVE			    = "OZRepositoryResponseArchive";
	public static final String OZ_RPEX_CLSNAME_AUTH			        = "OZRepositoryResponseAuth";
	public static final String OZ_RPEX_CLSNAME_CATEGORY		        = "OZRepositoryResponseCategory";
	public static final String OZ_RPEX_CLSNAME_GROUP			    = "OZRepositoryResponseGroup";
	public static final String OZ_RPEX_CLSNAME_ITEM			        = "OZRepositoryResponseItem";
	public static final String OZ_RPEX_CLSNAME_ITEMHISTORY	        = "OZRepositoryResponseItemHistory";
	public static final String OZ_RPEX_CLSNAME_MULTILOGINUSER	    = "OZRepositoryResponseMultiLoginUser";
	public static final String OZ_RPEX_CLSNAME_USER			        = "OZRepositoryResponseUser";
	
}
