/*
 * Builds a data-module request and writes it in a layout selected by the request type (380 or 382)
 * and by the peer protocol version. Callers fill in the item, category, parameters, data-module
 * types, invalid data-set names and max-row entries through setters. write then emits the
 * superclass header, the type int and the fields for that type. The list setters and setParameters
 * add to internal collections rather than replacing them, so repeated calls accumulate entries.
 */
package oz.cframework.cp.message;

import common.io.CJDataOutputStream;
import common.io.ExposedByteArrayOutputStream;
import common.io.compress.ByteDecompressor;

import java.io.IOException;

import collections.ObjectArray;
import oz.datamodule.NameValue;
import oz.datamodule.ParamSet;

public class FrameworkRequestDataModule extends OZCPRequestAbstract {

	/**
	 * The same code is matched in FrameworkResponseDataModule.read to decode the reply.
	 */
	public static final int GET_DATAMODULE = 380;
	public static final int GET_USDM = 382;
	
	
	private String itemName = "";
	private String itemPath = "";
	private int itemType = 0;
	private int categoryId = 0;
	private String categoryName = "";
	private boolean forceRefresh = false;
	private boolean doCompress = false;

	/**
	 * write casts each entry to String, so only Strings may be added here.
	 */
	private ObjectArray invalidDataSet = new ObjectArray(String.class);

	private int fetchType;
	private int dmType;
	private int cachedDMType;
	private String m_strLocalCacheKey;
	/**
	 * Sent only to peers at version 20140527 or later. The empty default is written when no value
	 * was set.
	 */
	private String m_strBaselineDatetime = "";
	
	public void setLocalCacheKey(String keytobecached)
	{
		m_strLocalCacheKey=keytobecached;
	}
	
	public FrameworkRequestDataModule() {
		setClassName("oz.framework.cp.message.FrameworkRequestDataModule");
	}
	
	public int getFetchType(){
		return fetchType;
	}

	public void setFetchType(int fetch){
		fetchType=fetch;
	}
	
	public void setDMType(int dm){
		dmType=dm;
	}

	public int getDMType(){
		return dmType;
	}

	public void setCachedDMType(int dm){
		cachedDMType=dm;
	}

	public int getCachedDMType(){
		return cachedDMType;
	}

	private ParamSet params = new ParamSet();


	private ObjectArray maxRowList = new ObjectArray(NameValue.class);


	/**
	 * Appends this request's names to the caller's list and keeps whatever the caller's list
	 * already held.
	 */
	public void getInvalidDataSetList(ObjectArray aList)
	{
		for (int i=0; i<invalidDataSet.length(); i++)
		{
			aList.addReturningIndex(invalidDataSet.getAt(i));
		}		
	}
	/**
	 * Appends rather than replaces, so calling it twice with the same list writes every name
	 * twice.
	 */
	public void setInvalidDataSetList(ObjectArray aList)
	{
		for (int i=0; i<aList.length(); i++)
		{
			invalidDataSet.addReturningIndex(aList.getAt(i));
		}		
	}

	public void getMaxRow(ObjectArray aList)
	{
		for (int i=0; i<maxRowList.length(); i++)
		{
			aList.addReturningIndex(maxRowList.getAt(i));
		}
	}
	/**
	 * Appends as well. Entries must be NameValue objects, because write casts each one and lets it
	 * serialize itself.
	 */
	public void setMaxRow(ObjectArray aList)
	{
		for (int i = 0; i < aList.length(); i++)
		{
			maxRowList.addReturningIndex(aList.getAt(i));
		}
	}

	public void setCompress(boolean bCompress) {
		this.doCompress = bCompress;
	}
	public void setBaselineDatetime(String strBaselineDatetime)
	{
		m_strBaselineDatetime = strBaselineDatetime;
	}

	public String getItemName() {
		return itemName;
	}
	
	public void setItemName(String s) {
		itemName = s;
	}
	
	public String getItemPath() {
		return itemPath;
	}
	
	public void setItemPath(String s) {
		itemPath = s;
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	
	public void setCategoryId(int i) {
		categoryId = i;
	}
	
	public int getItemType() {
		return itemType;
	}

	public void setItemType(int i) {
		itemType = i;
	}

	public void setForceRefresh(boolean refresh) {
		forceRefresh = refresh;
	}
	
	public boolean getForceRefresh() {
		return forceRefresh;
	}

	public void setCategoryName(String str) {
		categoryName = str;
	}

	public String getCategoryName() {
		return categoryName;
	}
	
	/**
	 * A null set is ignored. Each entry is put by name and value into the request's own ParamSet,
	 * which write later serializes.
	 */
	public void setParameters(ParamSet paramSet) {
		if (paramSet == null)
			return;
		for (int i = 0; i < paramSet.size(); i++) {
			params.put(paramSet.getEntry(i).name, paramSet.getEntry(i).value);
		}
	}
	
	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);
		int i, j;

		// The type is written before the switch so the reader can pick the layout. A type other
		// than 380 or 382 writes only the header and this int.
		stream.writeInt(getType());

		i = 0;
		j = 0;

		switch (type) {
			case GET_DATAMODULE :
				stream.writeString(getItemName());
				stream.writeInt(getItemType());
				stream.writeString(getCategoryName());
				stream.writeBoolean(forceRefresh);
				// For type 380 this flag is always written, but it affects the parameters only for
				// peers at 20110224 or later.
				stream.writeBoolean(doCompress);
				if(env.getCPYourVersion()>=20140527)
				{
					stream.writeString(m_strBaselineDatetime);
				}
				// j holds the parameter count that prefixes the name/value pairs in every branch
				// below.
				j = params.size();

				if (env.getCPYourVersion() >= 20110224)
				{
					if(doCompress)
					{
						// The count and pairs are written to a temporary buffer, compressed, and
						// sent as a byte-count int followed by the compressed bytes.
						ExposedByteArrayOutputStream out=new ExposedByteArrayOutputStream(4096);
						CJDataOutputStream tmp= new CJDataOutputStream(out);
						tmp.writeInt(j);
						for (i = 0; i < j; i++) {
							tmp.writeString(params.getEntry(i).name);
							tmp.writeString(params.getEntry(i).value);				
						}

						byte[] buffer=ByteDecompressor.compress(out.getBuffer(), 0, out.size());
						stream.writeInt(buffer.length);
						stream.write(buffer, 0, buffer.length);
					}
					else
					{
						stream.writeInt(j);
						for (i = 0; i < j; i++) {
							stream.writeString(params.getEntry(i).name);
							stream.writeString(params.getEntry(i).value);				
						}
					}
				}
				else
				{
					// Peers older than 20110224 always get the plain count and name/value pairs,
					// regardless of doCompress.
					stream.writeInt(j);
					for (i = 0; i < j; i++) {
						stream.writeString(params.getEntry(i).name);
						stream.writeString(params.getEntry(i).value);				
					}
				}
				stream.writeInt(getDMType());
				j = getCachedDMType();
				// For example, a cached type of 32 is written as 32, while 0 or 40 is written as
				// 33.
				if(j==33 || j==32)
				{
					// only these cached types are sent as they are
					stream.writeInt(j);
				}
				else
				{
					// any other cached type falls back to 33
					j = 33;
					stream.writeInt(j);
				}
				stream.writeInt(getFetchType());


				// The invalid data-set names are framed as a count followed by each name string.
				j = invalidDataSet.length();
				stream.writeInt(j);
				for (i = 0; i < j; i++) {
					stream.writeString((String)invalidDataSet.getAt(i));
				}

				// The max-row entries are framed as a count, and then each NameValue writes its
				// own fields.
				j = maxRowList.length();
				stream.writeInt(j);
				for (i = 0; i < j; i++)
				{
					((NameValue)maxRowList.getAt(i)).write(stream);
				}

				break;

			case GET_USDM :
				stream.writeString(getItemName());
				stream.writeInt(getItemType());
				stream.writeString(getCategoryName());
				// The compress flag for type 382 is sent only to peers at 20050126 or later.
				if (env.getCPYourVersion() >= 20050126) {
					stream.writeBoolean(doCompress);
				}
				break;
		}
	}

}
