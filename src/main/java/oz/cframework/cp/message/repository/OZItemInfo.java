/*
 * Holds the metadata of one repository item and converts it to and from a CJOZAttributeList of
 * string keys: id, name, type code, description, check-out user and folder, update time,
 * permissions, admins and categories. read and write use the same short keys. Admins and
 * categories are flattened into a count key plus numbered keys starting at 1, so read can load
 * what write produces. readEx reads a different set of longer keys and works out the type from the
 * name's extension. Both readers reset the lists before filling them, so the same instance can be
 * read again without piling up entries.
 */
package oz.cframework.cp.message.repository;

import app.error.AppError;

import collections.OZ;
import collections.ObjectArray;
import app.client.util.CJOZAttributeList;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

public class OZItemInfo
{
//const
	public    static final String  RP_ATTR_ITEM_ID                        = "i";        
	/**
	 * Within this class, the _EX keys and RP_ATTR_PERM are read only by readEx. read and write use
	 * the short keys.
	 */
	public    static final String  RP_ATTR_ITEM_ID_EX                     = "iID";      
	public    static final String  RP_ATTR_ITEM_NAME                      = "n";        
	public    static final String  RP_ATTR_ITEM_NAME_EX                   = "iName";    
	public    static final String  RP_ATTR_ITEM_TYPE                      = "t";        
	public    static final String  RP_ATTR_ITEM_DESC                      = "d";        
	public    static final String  RP_ATTR_ITEM_DESC_EX                   = "desc";     
	public    static final String  RP_ATTR_ITEM_COMMENT                   = "comment";  
	public    static final String  RP_ATTR_CHECK_OUT_USER_ID              = "ci";       
	public    static final String  RP_ATTR_CHECK_OUT_USER_ID_EX           = "checkOutUser";
	public    static final String  RP_ATTR_CHECK_OUT_USER_NAME            = "cu";       
	public    static final String  RP_ATTR_CHECK_OUT_FOLDER              = "f";        
	public    static final String  RP_ATTR_CHECK_OUT_FOLDER_EX           = "checkOutLocalPath";
	public    static final String  RP_ATTR_UPDATE_TIME                    = "u";        
	public    static final String  RP_ATTR_UPDATE_TIME_EX                 = "updateTime";
	public    static final String  RP_ATTR_DIRECT_PERM                    = "p";        
	public    static final String  RP_ATTR_INDIRECT_PERM                  = "ip";       
	public    static final String  RP_ATTR_PERM                           = "perm";     
	/**
	 * Count keys hold how many entries follow. The per-entry keys get the entry's index appended,
	 * so two admins are stored as ai1, an1, ai2, an2.
	 */
	public    static final String  RP_ATTR_ADMIN_COUNT                    = "a#";       
	public    static final String  RP_ATTR_ADMIN_ID                       = "ai";       
	public    static final String  RP_ATTR_ADMIN_NAME                     = "an";       
	public    static final String  RP_ATTR_CATEGORY_COUNT                 = "c#";       
	public    static final String  RP_ATTR_CATEGORY_ID                    = "ci";       
	public    static final String  RP_ATTR_CATEGORY_ID_EX                 = "cID";      
	public    static final String  RP_ATTR_CATEGORY_NAME                  = "cn";       
	public    static final String  RP_ATTR_CATEGORY_NAME_EX               = "cName";    
//fields
	protected String                  m_itemID;                 // RP_ATTR_ITEM_ID
	protected String                  m_strItemName;            // RP_ATTR_ITEM_NAME
	protected int                     m_itemType;               // RP_ATTR_ITEM_TYPE
	protected String                  m_strItemDescription;     // RP_ATTR_ITEM_DESC
	protected String                  m_checkOutUserID;         // RP_ATTR_CHECK_OUT_USER_ID
	protected String                  m_strCheckOutUserName;    // RP_ATTR_CHECK_OUT_USER_NAME
	protected String                  m_strCheckOutFolder;      // RP_ATTR_CHECK_OUT_FOLDER
	protected String                  m_strUpdateTime;          // RP_ATTR_UPDATE_TIME
	protected int                     m_directPerm;             // RP_ATTR_DIRECT_PERM
	protected int                     m_indirectPerm;           // RP_ATTR_INDIRECT_PERM
	protected int                     m_permission;             // highest of RP_ATTR_DIRECT_PERM and RP_ATTR_INDIRECT_PERM
	protected ObjectArray             m_categoryList;           // Category entries
	protected ObjectArray             m_adminList;              // Admin entries
	protected String                  m_strComment;             // RP_ATTR_ITEM_COMMENT

//construction / destruction
	public OZItemInfo()
	{
		m_itemID = "";
		m_strItemName = "";
		// -1 marks the type as not yet set, apart from the codes GetItemTypeByExt returns.
		// m_strComment is not set here, so GetComment returns null until SetComment or readEx
		// assigns it.
		m_itemType = -1;
		m_strItemDescription = "";
		m_checkOutUserID = "";
		m_strCheckOutUserName = "";
		m_strCheckOutFolder = "";
		m_strUpdateTime = "";
		m_directPerm = 0;
		m_indirectPerm = 0;
		m_permission = 0;
		
		m_categoryList = new ObjectArray( Category.class );
		m_adminList = new ObjectArray( Admin.class );
	}
	/**
	 * Maps a file extension without its dot to an item type code, ignoring case, so "OZR" and
	 * "ozr" both give 20001. Several extensions share a code: ozc and sdm give 20002, ozs and ozd
	 * give 20004, and jpg, gif, png, tif and tiff give 30001. Any other extension, including an
	 * empty string, falls through to 40000. aExt must not be null, because equalsIgnoreCase is
	 * called on it.
	 */
	public static int GetItemTypeByExt(String aExt){
		if( aExt.equalsIgnoreCase( "odi" ) ){
			return 10000;
		}
		if( aExt.equalsIgnoreCase( "ozr" ) ){
			return 20001;
		}
		if( aExt.equalsIgnoreCase( "oza" ) ){
			return 20000;
		}
		
		if( aExt.equalsIgnoreCase( "ozc" ) ){
			return 20002;
		}
		if( aExt.equalsIgnoreCase( "sdm" ) ){
			return 20002;
		}
		if( aExt.equalsIgnoreCase( "ozf" ) ){
			return 20003;
		}

		if( aExt.equalsIgnoreCase( "ozs" ) ){
			return 20004;
		}
		if( aExt.equalsIgnoreCase( "ozd" ) ){
			return 20004;
		}

		if( aExt.equalsIgnoreCase( "jpg" ) ){
			return 30001;
		}
		if( aExt.equalsIgnoreCase( "gif" ) ){
			return 30001;
		}
		if( aExt.equalsIgnoreCase( "png" ) ){
			return 30001;
		}
		if( aExt.equalsIgnoreCase( "tif" ) ){
			return 30001;
		}
		if( aExt.equalsIgnoreCase( "tiff" ) ){
			return 30001;
		}
		if( aExt.equalsIgnoreCase( "bmp" ) ){
			return 30002;
		}

		return 40000;
	}
//property
	public void SetItemID( String id ){
		m_itemID = id;
	}
	public String GetItemID(){
		return m_itemID;
	}
	public void SetItemName( String strItemName ){
		m_strItemName = strItemName;
	}
	public String GetItemName(){
		return m_strItemName;
	}
	public void SetItemType( int type ){
		m_itemType = type;
	}
	public int GetItemType(){
		return m_itemType;
	}
	public void SetItemDescription( String strItemDescription ){
		m_strItemDescription = strItemDescription;
	}
	public String GetItemDescription(){
		return m_strItemDescription;
	}
	public void SetCheckOutUserID( String id ){
		m_checkOutUserID = id;
	}
	public String GetCheckOutUserID(){
		return m_checkOutUserID;
	}
	public void SetCheckOutUserName( String strCheckOutUserName ){
		m_strCheckOutUserName = strCheckOutUserName;
	}
	public String GetCheckOutUserName(){
		return m_strCheckOutUserName;
	}
	public void SetCheckOutFolder( String strCheckOutFolder ){
		m_strCheckOutFolder = strCheckOutFolder;
	}
	public String GetCheckOutFolder(){
		return m_strCheckOutFolder;
	}
	public void SetUpdateTime( String strUpdateTime ){
		m_strUpdateTime = strUpdateTime;
	}
	public String GetUpdateTime(){
		return m_strUpdateTime;
	}
	/**
	 * Check-in and check-out times have no fields of their own; both return the single stored
	 * update time.
	 */
	public String GetCheckInTime(){
		return GetUpdateTime();
	}
	public String GetCheckOutTime() {
		return GetUpdateTime();
	}
	public int GetPermission(){
		return m_permission;
	}
	/**
	 * Sets only m_permission. write stores this value as the direct permission whenever it is
	 * higher than m_directPerm, so raising it here does reach the output.
	 */
	public void SetPermission( int perm ){
		m_permission = perm;
	}
	public int GetLinkedCount(){
		// The linked count is the number of categories, not admins.
		return m_categoryList.length();
	}
//public
	public void ClearAdminList(){
		m_adminList.reset();
	}
	public void ClearCategoryList(){
		m_categoryList.reset();
	}
	public void GetAdminList(ObjectArray adminList)
	{
		// The caller's array is emptied first, so it ends up holding exactly this item's admins in
		// stored order.
		adminList.reset();
		for( int i = 0; i < m_adminList.getCount(); i++ )
		{
			adminList.addReturningIndex( m_adminList.get(i) );
		}
	}
	public void GetCategoryList(ObjectArray categoryList)
	{
		categoryList.reset();
		for( int i = 0; i < m_categoryList.getCount(); i++ )
		{
			categoryList.addReturningIndex( m_categoryList.get(i) );
		}
	}
	public String GetCategoryID() {
		// Only the first category counts here. An empty list gives "" rather than null.
		if ( m_categoryList.hasNoElements() )
			return "";
		else {
			Category firstCategory = (Category)m_categoryList.get(0);
			return firstCategory.CategoryID();
		}
	}
	public String GetCategoryFullName(){
		if ( m_categoryList.hasNoElements() )
			return "";
		else {
			Category firstCategory = (Category)m_categoryList.get(0);
			return firstCategory.FullName();
		}
	}
	public String GetCategoryFullName( final String catID )
	{
		// Linear search that returns the full name of the first category whose id equals catID.
		// With no match, or with a null catID, it gives "".
		for( int i = 0; i < m_categoryList.getCount(); i++ )
		{
			final Category category = (Category)m_categoryList.get(i);
			if( category.CategoryID().equals( catID ) )
				return category.FullName();
		}
		return "";
	}
	public void AddCategory(final String categoryID,final String fullName)
	{
		Category category = new Category( categoryID, fullName );
		// Appends without checking for duplicates, so the same id can appear more than once.
		m_categoryList.addReturningIndex( category );
	}
	public void AddAdmin(final String userID,final String userName)
	{
		Admin admin = new Admin( userID, userName );
		m_adminList.addReturningIndex( admin );
	}
	public void SetComment(final String aComment){
		m_strComment = aComment;
	}
	public String GetComment(){
		return m_strComment;
	}
	public void _printOut()
	{
	}
	public void read(final CJDataInputStream ds)
	{
		CJOZAttributeList attrs = new CJOZAttributeList();
		try{
			// Any failure while parsing the stream is rethrown as AppError. The fields are
			// assigned only after a successful parse, so a failed read leaves the object
			// unchanged.
			attrs.read( ds );
		} catch( Exception ex )
		{
			throw new AppError(ex);
		}
		m_itemID = attrs.get( RP_ATTR_ITEM_ID );
		m_strItemName = attrs.get( RP_ATTR_ITEM_NAME );
		m_itemType = OZ.toInt(attrs.get( RP_ATTR_ITEM_TYPE ));
		m_strItemDescription = attrs.get( RP_ATTR_ITEM_DESC );
		m_checkOutUserID = attrs.get( RP_ATTR_CHECK_OUT_USER_ID );
		m_strCheckOutUserName = attrs.get( RP_ATTR_CHECK_OUT_USER_NAME );
		m_strCheckOutFolder = attrs.get( RP_ATTR_CHECK_OUT_FOLDER );
		m_strUpdateTime = attrs.get( RP_ATTR_UPDATE_TIME );
		m_directPerm = OZ.toInt(attrs.get( RP_ATTR_DIRECT_PERM ));
		m_indirectPerm = OZ.toInt(attrs.get( RP_ATTR_INDIRECT_PERM ));
		// Keeps the higher of the two, so direct 2 and indirect 5 give a permission of 5.
		m_permission = (m_directPerm > m_indirectPerm) ? m_directPerm:m_indirectPerm;
		
		// AddAdmin appends, so the list is reset first to stop a second read from adding to the
		// entries of an earlier one.
		m_adminList.reset();
		{
			// With a count of 0 or less the loop does not run and the list stays empty.
			final int adminCount = OZ.toInt(attrs.get( RP_ATTR_ADMIN_COUNT ));
			String userID;
			String userName;
			String key;
			// admin keys are numbered from 1
			for(int i=1;i<=adminCount;i++)
			{
				key = RP_ATTR_ADMIN_ID + String.valueOf(i);
				userID = attrs.get( key );
				key = RP_ATTR_ADMIN_NAME + String.valueOf(i);
				userName = attrs.get( key );
				AddAdmin( userID, userName );
			}
		}
		
		// Reset for the same reason as the admin list, since AddCategory also appends.
		m_categoryList.reset();
		{
			final int catsCount = OZ.toInt(attrs.get( RP_ATTR_CATEGORY_COUNT ));
			String catID;
			String catFullName;
			String key;
			// category keys are numbered from 1
			for(int i=1;i<=catsCount;i++)
			{
				key = RP_ATTR_CATEGORY_ID + String.valueOf(i);
				catID = attrs.get( key );
				key = RP_ATTR_CATEGORY_NAME + String.valueOf(i);
				catFullName = attrs.get( key );
				AddCategory( catID, catFullName );
			}
		}
	}
	public void readEx(final CJDataInputStream ds)
	{
		CJOZAttributeList attrs = new CJOZAttributeList();
		try{
			attrs.read( ds );
		} catch( Exception ex )
		{
			throw new AppError(ex);
		}
		m_itemID = attrs.get( RP_ATTR_ITEM_ID_EX );
		m_strItemName = attrs.get( RP_ATTR_ITEM_NAME_EX );

		// The type comes from the text after the last dot of the name, not from a stored
		// attribute. A name with no dot gets 40000, the same code as an unknown extension.
		final int posFileExt = m_strItemName.lastIndexOf('.');
		if(posFileExt==-1){
			m_itemType = 40000;
		}
		else {
			// extLen counts the dot as well, so extLen-1 is the number of characters after it. For
			// "a.b.ozr" (length 7, last dot at 3), extLen is 4, 3 characters are taken, and the
			// type becomes 20001. A name ending in a dot passes 0.
			final int extLen = m_strItemName.length() - posFileExt;
			final String fileExt = OZ.right(m_strItemName, extLen-1);
			m_itemType = GetItemTypeByExt( fileExt );
		}

		m_strItemDescription = attrs.get( RP_ATTR_ITEM_DESC_EX );
		m_checkOutUserID = attrs.get( RP_ATTR_CHECK_OUT_USER_ID_EX );
		m_strCheckOutUserName = attrs.get( RP_ATTR_CHECK_OUT_USER_ID_EX );
		m_strCheckOutFolder = attrs.get( RP_ATTR_CHECK_OUT_FOLDER_EX );
		final String strDateTime = attrs.get( RP_ATTR_UPDATE_TIME_EX );
		// The long-format update time is passed through OZ.convertDateTime before it is stored,
		// unlike read, which stores the value as it is.
		m_strUpdateTime = OZ.convertDateTime( strDateTime );
		
		// This format has a single permission value, so direct, indirect and effective permission
		// are all set to it.
		m_directPerm = OZ.toInt(attrs.get( RP_ATTR_PERM ));
		m_indirectPerm = m_directPerm;
		m_permission = m_directPerm;
		
		// No admins are read in this format, so the list stays empty after the reset.
		m_adminList.reset();
		m_categoryList.reset();

		final String catID = attrs.get( RP_ATTR_CATEGORY_ID_EX );
		// The category id also serves as its full name, and exactly one category is added even
		// when the key is absent.
		AddCategory( catID, catID );

		m_strComment = attrs.get( RP_ATTR_ITEM_COMMENT );
	}
	public void write( final CJDataOutputStream ds )
	{
		CJOZAttributeList attrs = new CJOZAttributeList();
		
		attrs.put( RP_ATTR_ITEM_ID, m_itemID );
		attrs.put( RP_ATTR_ITEM_NAME, m_strItemName );
		attrs.put( RP_ATTR_ITEM_TYPE, String.valueOf( m_itemType ) );
		attrs.put( RP_ATTR_ITEM_DESC, m_strItemDescription );
		attrs.put( RP_ATTR_CHECK_OUT_USER_ID, m_checkOutUserID );
		attrs.put( RP_ATTR_CHECK_OUT_USER_NAME, m_strCheckOutUserName );
		attrs.put( RP_ATTR_CHECK_OUT_FOLDER, m_strCheckOutFolder );
		attrs.put( RP_ATTR_UPDATE_TIME, m_strUpdateTime );
		// Writes the higher of m_directPerm and m_permission as the direct permission. With direct
		// 2 and a permission of 5 set through SetPermission, "5" is written, and read then derives
		// 5 again.
		if( m_directPerm  < m_permission ){
			attrs.put( RP_ATTR_DIRECT_PERM, String.valueOf( m_permission ) );
		}else{
			attrs.put( RP_ATTR_DIRECT_PERM, String.valueOf( m_directPerm ) );
		}
		attrs.put( RP_ATTR_INDIRECT_PERM, String.valueOf( m_indirectPerm ) );
		{
			// The count written is the list length, and entries are numbered from indexAdmin
			// starting at 1 to match the keys read expects.
			final int adminCount = m_adminList.length();
			int indexAdmin = 1;
			String key;
			String value = String.valueOf(adminCount);
			attrs.put( RP_ATTR_ADMIN_COUNT , value );
			for( int i = 0; i < m_adminList.getCount(); i++ )
			{
				final Admin admin = (Admin)m_adminList.get(i);
				value = admin.UserID();
				key = RP_ATTR_ADMIN_ID + String.valueOf(indexAdmin);
				attrs.put( key, value );
				value =  admin.UserName();
				key = RP_ATTR_ADMIN_NAME + String.valueOf(indexAdmin);
				attrs.put( key, value );
				indexAdmin++;
			}
		}
		{
			// Categories are written the same way as admins: a count key, then a cid and cname key
			// for each entry starting at 1.
			final int catsCount =m_categoryList.length();
			final String strCatsCount = String.valueOf(catsCount);
			int indexCat = 1;
			String key;
			attrs.put( RP_ATTR_CATEGORY_COUNT, strCatsCount );
			for( int i = 0; i < m_categoryList.getCount(); i++ )
			{
				final Category cat = (Category)m_categoryList.get(i);
				final String strCatID = cat.CategoryID();
				key = RP_ATTR_CATEGORY_ID + String.valueOf(indexCat) ;
				attrs.put( key, strCatID );
				final String strCatFullName = cat.FullName();
				key = RP_ATTR_CATEGORY_NAME + String.valueOf(indexCat);
				attrs.put( key, strCatFullName );
				indexCat++;
			}
		}
		// Nothing reaches the stream until all keys are in place. A write failure is rethrown as
		// AppError.
		try {
			attrs.write( ds );
		} catch (Exception ex) {
			throw new AppError(ex);
		}
	}
}
