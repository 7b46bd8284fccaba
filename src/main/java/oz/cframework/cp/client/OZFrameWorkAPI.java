/*
 * Client calls to a remote repository service, made over the connection and broker inherited from
 * OZAPIChannel. Most public methods normalize a category name, join it with an item name into an
 * item ID, pack per-item parallel arrays and pass them to a private helper that connects, stamps
 * the user into a request, sets a numeric CP type, sends it and reads back a single response.
 * Every item fetch goes through the ten-argument getItemsEx, and caller-supplied modified-time
 * arrays are used both ways: the value is sent, and the server's value is written back. The fetch
 * variants differ in their compress and destroy flags, in whether local cache keys are sent, and
 * in whether per-item errors throw AppError or are only logged.
 */
package oz.cframework.cp.client;

import app.error.AppError;

import common.io.CJDataInputStream;

import java.io.IOException;
import java.net.URLEncoder;

import collections.BooleanArrayList;
import collections.IntArrayList;
import collections.LongArray;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.OZCPException;
import oz.cframework.cp.message.FrameworkRequestServerInfo;
import oz.cframework.cp.message.FrameworkResponseServerInfo;
import oz.cframework.cp.message.repository.OZItemInfo;
import oz.cframework.cp.message.repositoryex.OZRepositoryRequestCategory;
import oz.cframework.cp.message.repositoryex.OZRepositoryRequestItem;
import oz.cframework.cp.message.repositoryex.OZRepositoryResponseCategory;
import oz.cframework.cp.message.repositoryex.OZRepositoryResponseItem;
import oz.g.ServerInfo;

public class OZFrameWorkAPI extends OZAPIChannel
{	
	

	public OZFrameWorkAPI() {}

	/**
	 * Passes true as the trailing flag. Its meaning is defined by the OZAPIChannel constructor.
	 */
	public OZFrameWorkAPI(String host, int port, String id, String password) {this(host, port, id, password, true);}
	
	public OZFrameWorkAPI(String host, int port, String id, String password, boolean b)
	{	
		super(host, port, id, password, b);
	}

	/**
	 * Same default as the host/port form: the trailing flag is true.
	 */
	public OZFrameWorkAPI(String url, String id, String password) {this(url, id, password, true);}
		
	public OZFrameWorkAPI(String url, String id, String password, boolean b)
	{	
		super(url, id, password, b);
	}
	
	/**
	 * Returns the server's version info in a ServerInfo object. An IOException is logged and
	 * rethrown as OZCPException with code 10902000. Other runtime failures, such as a cast error
	 * on an unexpected response type, pass through unwrapped.
	 */
	public ServerInfo getServerInfo() 
	{
		FrameworkRequestServerInfo req_obj = new FrameworkRequestServerInfo();		
		FrameworkResponseServerInfo res_obj = null;		
		// The user is stamped into the request before connecting. Every other request in this
		// class does it after connect().
		setUserInMessage(req_obj);
		
		try
		{
			connect();
			req_obj.setType(411);
			broker.sendMessage(req_obj);					
			res_obj = (FrameworkResponseServerInfo)broker.receiveMessage();
			return res_obj.getVersionInfo();
		}
		catch( IOException ioe )
		{				
			OZ.SEND_ERROR("IO Error occured getting DM Version from server " + ioe.getMessage());
			throw new OZCPException(10902000, ioe.getMessage());
		}
	}
	
	/**
	 * Fetches the window of params_len items starting at pIItem, out of the full parallel arrays
	 * _itemArr, _catArr, _modTimeArr and _compressArr. IDs for all items_len entries are still
	 * built and sent, because the server picks the window from nStartIndex.
	 */
	public ObjectArray getDirectItems(int pIItem, int params_len, ObjectArray _itemArr, IntArrayList _errCodeArr, ObjectArray _catArr,
																			 LongArray _modTimeArr,	BooleanArrayList _compressArr, String strBaseLineDateTime)
	{
		int items_len = _itemArr.length();
		ObjectArray idArray = new ObjectArray(String.class, items_len);
		LongArray modTimes  = new LongArray(items_len);
		BooleanArrayList compresses = new BooleanArrayList(items_len);
		BooleanArrayList destroys = new BooleanArrayList(items_len);

		for(int i = 0; i < items_len; i++)
		{
			// Builds IDs such as "/" + "a" giving "/a", or "rep" normalized to "/rep", then
			// "/rep/a".
			idArray.set(i, this.makeNewItemID(this.checkCategoryName((String)_catArr.get(i)), (String)_itemArr.get(i)));
			modTimes.set(i, _modTimeArr.get(i)); 
			compresses.set(i, _compressArr.get(i));
			// Destroy is false for every item. This flag ends up in setObjStreams on the request.
			destroys.set(i, false);
		}
		
		IntArrayList errorCodes = new IntArrayList(items_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, items_len);

		ObjectArray Streams = this.getItemsEx(pIItem, params_len, idArray, modTimes, compresses, destroys, errorCodes, errorMsgs, null, strBaseLineDateTime);
		// The check needs a non-empty message, so a null or "" message passes. Error messages are
		// read at 0..params_len-1, but times are copied at pIItem+i, the same slots getItemsEx
		// wrote.
		for(int i = 0; i < params_len; i++)
		{
			if(errorMsgs.get(i) != null && ((String)errorMsgs.get(i)).length() > 0)
			{
				// Throws on the first item in error. Times of the items before it have already
				// been copied back to _modTimeArr; later ones have not.
				throw new AppError((String)errorMsgs.getAt(i), errorCodes.getAt(i));
			}
			// Copies the server's time back into the caller's array. If getItemsEx widened the
			// range, only the first params_len slots are copied here.
			_modTimeArr.set(pIItem + i, modTimes.get(pIItem + i));
		}
		return Streams;
	}

	/**
	 * Shortcut with no local cache keys, so the request is not partial, and with an empty baseline
	 * datetime.
	 */
	private ObjectArray getItemsEx(int pIItem, int params_len, ObjectArray idArray, LongArray modTimes,
			                BooleanArrayList compresses, BooleanArrayList destroys, IntArrayList errorCodes, ObjectArray errorMsgs)
	{
		return this.getItemsEx(pIItem, params_len, idArray, modTimes, compresses, destroys, errorCodes, errorMsgs, null, "");
	}		
	
	/**
	 * 저장소에서 항목 스트림을 가져오고, 받은 수정 시각을 modTimes의 pIItem 위치부터 기록한다.
	 */
	private ObjectArray getItemsEx(int pIItem, int params_len, ObjectArray idArray, LongArray modTimes,
			                          	BooleanArrayList compresses, BooleanArrayList destroys, IntArrayList errorCodes, 
											   ObjectArray errorMsgs, ObjectArray localCacheKeyArray, String strBaseLineDateTime)
	{
		// Still null if sending fails. The catch block always throws, so the final return is only
		// reached after a response has been assigned.
		OZRepositoryResponseItem res_obj = null;
		OZRepositoryRequestItem req_obj = new OZRepositoryRequestItem();

		try
		{
			this.connect();
			this.setUserInMessage(req_obj);
			// CP type 256 selects the item-fetch operation. Other operations here use 1 (create
			// item), 2 (create category), 4 (delete), 32 (exists) and 64 (item info).
			req_obj.setCPType(256);        
			req_obj.setiIDs(idArray);       
			req_obj.setModifiedTimes(modTimes);
			req_obj.setCompress(compresses);
			// The per-item destroy flags are sent through setObjStreams.
			req_obj.setObjStreams(destroys);
			
			// Cache keys switch the request into partial-item mode. Callers that pass null get a
			// plain fetch.
			if ( localCacheKeyArray != null )
			{
				req_obj.setIsPartialItem(true);
				req_obj.setLoaclCacheKeys(localCacheKeyArray);
			}
			
			// Tells the server where the window starts inside idArray, so the whole ID array can
			// be sent for a sub-range.
			req_obj.nStartIndex_GET_DIRECT_ITEMS = pIItem;
			req_obj.setBaselineDatetime(strBaseLineDateTime);

			this.broker.sendMessage(req_obj);
			res_obj = (OZRepositoryResponseItem)this.broker.receiveMessage();
			
			// Codes and messages are appended, not set, so anything the caller put in these lists
			// stays in front of the server's entries.
			errorCodes.addAll(res_obj.getErrorCode());
			errorMsgs.appendArray(res_obj.getErrorMsg());
			
			LongArray modifiedTimes = res_obj.getModifiedTimes();

			// 서버가 요청보다 많은 항목을 처리했으면 요청한 항목 범위 안에서 그 수만큼 수정 시각을 반영한다.
			if (res_obj.nOKCount_GET_DIRECT_ITEMS > params_len)
			{
				// Example: idArray has 10 IDs, pIItem is 4, params_len is 3 and the server reports
				// 8 OK. nAvailable is 6, min(8, 6) is 6 and max(3, 6) is 6, so slots 4 to 9 are
				// written from response times 0 to 5.
				int nAvailable = idArray.length() - pIItem;
				params_len = Math.max(params_len, Math.min(res_obj.nOKCount_GET_DIRECT_ITEMS, nAvailable));
			}

			for(int i = 0; i < params_len; i++)
			{
				// Response times are indexed from 0, while the caller's array is indexed from
				// pIItem. They map one to one.
				modTimes.set(pIItem + i, modifiedTimes.get(i));
			}	
		}
		catch (Throwable e)
		{
			OZ.SEND_ERROR("Error occured during get Items " + e);
			throw new OZCPException(e);
		}
		return res_obj.getItemStreams();
	}

	/**
	 * Convenience form: compression on, empty baseline datetime.
	 */
	public CJDataInputStream getDirectItem(String strID, int type, String strCat, LongArray modifiedTime)
	{
		return getDirectItem(strID, type, strCat, modifiedTime, true, "");
	}

	/**
	 * Fetches one item. modifiedTime is a one-element in/out array: its value is sent to the
	 * server, then replaced with the time the server returns.
	 */
	public CJDataInputStream getDirectItem(String strID, int type, String strCat, 
											                    LongArray modifiedTime,  boolean compress, String strBaseLineDateTime )
	{
		int params_len = 1;

		IntArrayList nErrorCodes = new IntArrayList(params_len);
		ObjectArray strErrorMsgs = new ObjectArray(String.class, params_len);

		LongArray modifiedTimes = new LongArray(params_len, modifiedTime.get(0));
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, params_len, this.makeNewItemID(this.checkCategoryName(strCat), strID));
		BooleanArrayList compresses = new BooleanArrayList(params_len, compress);
		BooleanArrayList destroys = new BooleanArrayList(params_len, false);

		ObjectArray nStreams = getItemsEx(0, params_len, ArrFrameWorkIDs, modifiedTimes, compresses, 
				                                destroys, nErrorCodes, strErrorMsgs, null, strBaseLineDateTime);
		// The stream is read before the error check, so a failed item still needs a first stream
		// slot in the response.
		CJDataInputStream direct_strem = (CJDataInputStream)nStreams.get(0);

		// Only a non-empty message is treated as an error, and it is rethrown as AppError with the
		// server's code.
		if (strErrorMsgs.get(0) != null && ((String)strErrorMsgs.get(0)).length() > 0)
		{
			throw new AppError((String)(strErrorMsgs.getAt(0)), nErrorCodes.getAt(0));
		}
		modifiedTime.set(0, modifiedTimes.get(0));
		return direct_strem;
	}

	/**
	 * Single-item fetch like getDirectItem, but it sends no cache keys and does not inspect error
	 * messages. The caller only gets the stream and the updated time.
	 */
	public CJDataInputStream getDirectItem2(String strID, int type, String strCat, LongArray modifiedTime, boolean compress, String strBaseLineDateTime )
	{
		String strKey = this.makeLocalCacheKey(this.checkCategoryName(strCat), strID, false);
		int params_len = 1;

		IntArrayList nErrorCodes = new IntArrayList(params_len);
		ObjectArray strErrorMsgs = new ObjectArray(String.class, params_len);
		LongArray modifiedTimes = new LongArray(params_len, modifiedTime.get(0));
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, 1, this.makeNewItemID(this.checkCategoryName(strCat), strID));
		BooleanArrayList compresses = new BooleanArrayList(1, compress);
		BooleanArrayList destroys = new BooleanArrayList(1, false);

		ObjectArray nStreams = getItemsEx(0, params_len, ArrFrameWorkIDs, modifiedTimes,
				                                compresses, destroys, nErrorCodes, strErrorMsgs, null, strBaseLineDateTime);

		CJDataInputStream direct_strem = (CJDataInputStream)nStreams.get(0);              
		modifiedTime.set(0, modifiedTimes.get(0));
		return direct_strem; 
	}

	/**
	 * Convenience form with an empty baseline datetime.
	 */
	public ObjectArray getDirectItems2(ObjectArray strIDs, IntArrayList nErrorCodes, ObjectArray strCats, LongArray modifiedTimeArr, BooleanArrayList compress)
	{
		return getDirectItems2(strIDs, nErrorCodes, strCats, modifiedTimeArr, compress, "");
	}
	
	/**
	 * Batch fetch in partial-item mode. Each item gets a local cache key built with isParts false,
	 * and that key is sent next to the item's full ID.
	 */
	public ObjectArray getDirectItems2(ObjectArray strIDs, IntArrayList nErrorCodes, ObjectArray strCats, 
				                             LongArray modifiedTimeArr, BooleanArrayList compress, String strBaseLineDateTime)
	{
		int params_len = strIDs.length();
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, params_len);
		ObjectArray strKeys = new ObjectArray(String.class, params_len);

		for(int i = 0; i < params_len; i++)
		{
			String strCat = this.checkCategoryName((String)strCats.get(i));
			// ArrFrameWorkIDs holds only normalized category names. The request uses
			// ArrNewFrameWorkIDs.
			ArrFrameWorkIDs.set(i, strCat);
			String strKey = this.makeLocalCacheKey(strCat, (String)strIDs.get(i), false);
			strKeys.set(i, strKey);
		}

		params_len = strIDs.length();
		ObjectArray ArrNewFrameWorkIDs = new ObjectArray(String.class, params_len);
		LongArray modifiedTimes = new LongArray(params_len);
		BooleanArrayList compresses = new BooleanArrayList(params_len);
		BooleanArrayList destroys = new BooleanArrayList(params_len);

		for(int i = 0; i < params_len; i++)
		{
			// Full IDs are rebuilt from the raw category names, so they match the normalized names
			// used for the cache keys.
			ArrNewFrameWorkIDs.set(i, this.makeNewItemID(this.checkCategoryName((String)strCats.get(i)), (String)strIDs.get(i)));
			modifiedTimes.set(i, modifiedTimeArr.get(i));
			compresses.set(i, compress.get(i));
			destroys.set(i, false);
		}

		IntArrayList errorCodes = new IntArrayList(params_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, params_len);

		ObjectArray streams = getItemsEx(0, params_len, ArrNewFrameWorkIDs, modifiedTimes, 
				                             compresses, destroys, errorCodes, errorMsgs, strKeys, strBaseLineDateTime);
		for(int i = 0; i < params_len; i++)
		{
			// Any non-null message counts, even an empty one, and the loop stops at the first one
			// by throwing. Only times before that index are copied back.
			if(errorMsgs.get(i) != null)
			{
				throw new AppError((String)(errorMsgs.getAt(0)), errorCodes.getAt(0));
			}
			modifiedTimeArr.set(i, modifiedTimes.get(i));        
		}
		return streams;
	}

	/**
	 * Convenience form with an empty baseline datetime.
	 */
	public CJDataInputStream getOZDataInfo_stream(String strID, int type, String strCat, LongArray modifiedTime)
	{
		return getOZDataInfo_stream(strID, type, strCat, modifiedTime, "");
	}

	/**
	 * Single-item fetch with compress and destroy both true and no cache keys. Errors are not
	 * checked; the stream and refreshed time are returned.
	 */
	public CJDataInputStream getOZDataInfo_stream(String strID, int type, String strCat, LongArray modifiedTime, String strBaseLineDateTime)
	{
		int params_len = 1;
		IntArrayList nErrorCodes = new IntArrayList(params_len);
		ObjectArray strErrorMsgs = new ObjectArray(String.class, params_len);

		LongArray modifiedTimes = new LongArray(params_len, modifiedTime.get(0));
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, 1, this.makeNewItemID(this.checkCategoryName(strCat), strID));
		BooleanArrayList compresses = new BooleanArrayList(1, true);
		BooleanArrayList destroys = new BooleanArrayList(1, true);

		ObjectArray nStreams = getItemsEx(0, params_len, ArrFrameWorkIDs, modifiedTimes, 
				                                compresses, destroys, nErrorCodes, strErrorMsgs, null, strBaseLineDateTime);
		CJDataInputStream direct_strem = (CJDataInputStream)nStreams.get(0);              
		modifiedTime.set(0, modifiedTimes.get(0));
		return direct_strem; 
	}

	/**
	 * Same as getOZDataInfo_stream, but sends a local cache key built with isParts true, which
	 * puts the request into partial-item mode.
	 */
	public CJDataInputStream getOZDataInfo_stream2(String strID, int type, String strCat, LongArray modifiedTime, String strBaseLineDateTime)
	{
		String strKey = this.makeLocalCacheKey(this.checkCategoryName(strCat), strID, true);
		int params_len = 1;
		IntArrayList nErrorCodes = new IntArrayList(params_len);
		ObjectArray strErrorMsgs = new ObjectArray(String.class, params_len);

		LongArray modifiedTimes = new LongArray(params_len, modifiedTime.get(0));
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, 1, this.makeNewItemID(this.checkCategoryName(strCat), strID));
		BooleanArrayList compresses = new BooleanArrayList(1, true);
		BooleanArrayList destroys = new BooleanArrayList(1, true);
		ObjectArray strKeys = new ObjectArray(String.class, 1, strKey);       

		ObjectArray nStreams = getItemsEx(0, params_len, ArrFrameWorkIDs, modifiedTimes, 
				                                compresses, destroys, nErrorCodes, strErrorMsgs, strKeys, strBaseLineDateTime);
		CJDataInputStream direct_strem = (CJDataInputStream)nStreams.get(0);              
		modifiedTime.set(0, modifiedTimes.get(0));
		return direct_strem; 
	}

	/**
	 * Convenience form with an empty baseline datetime.
	 */
	public ObjectArray getOZDataInfo_streams(ObjectArray strIDs, IntArrayList nErrorCodes, ObjectArray strCats, 
			                                                		      LongArray modifiedTimeArr)
	{
		return getOZDataInfo_streams( strIDs, nErrorCodes, strCats, modifiedTimeArr, "");	
	}

	/**
	 * Batch form of getOZDataInfo_stream: every item has compress and destroy set to true, and no
	 * cache keys are sent.
	 */
	public ObjectArray getOZDataInfo_streams(ObjectArray strIDs, IntArrayList nErrorCodes, ObjectArray strCats, 
                       LongArray modifiedTimeArr, String strBaseLineDateTime)
	{
		int params_len = strIDs.length();
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, params_len);
		LongArray modifiedTimes = new LongArray(params_len);
		BooleanArrayList compress = new BooleanArrayList(params_len);
		BooleanArrayList destroy = new BooleanArrayList(params_len);

		for(int i = 0; i < params_len; i++)
		{
			ArrFrameWorkIDs.set(i, this.makeNewItemID(this.checkCategoryName((String)strCats.get(i)), (String)strIDs.get(i)));
			modifiedTimes.set(i, modifiedTimeArr.get(i));
			compress.set(i, true);
			destroy.set(i, true);
		}
		IntArrayList errorCodes = new IntArrayList(params_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, params_len);

		ObjectArray streams = getItemsEx(0, params_len, ArrFrameWorkIDs, 
												  modifiedTimes, compress, destroy, 
												  errorCodes, errorMsgs, null, strBaseLineDateTime);
		// Errors are logged as "[code]message" instead of thrown, so every item's time is copied
		// back whether or not it failed.
		for(int i = 0; i < params_len; i++)
		{
			if(errorMsgs.get(i) != null) 
				OZ.SEND_ERROR("[" + errorCodes.get(i) + "]" + (String)errorMsgs.get(i));
			modifiedTimeArr.set(i, modifiedTimes.get(i));        
		}    
		return streams;
	}

	/**
	 * Convenience form with an empty baseline datetime.
	 */
	public ObjectArray getOZDataInfo_streams2(ObjectArray strIDs, IntArrayList nErrorCodes, ObjectArray strCats, 
			                                                     LongArray modifiedTimeArr)
	{
		return getOZDataInfo_streams2(strIDs, nErrorCodes, strCats, modifiedTimeArr, "");
	}

	/**
	 * Batch form of getOZDataInfo_stream2: cache keys use isParts true, so this is a partial-item
	 * fetch with compress and destroy on.
	 */
	public ObjectArray getOZDataInfo_streams2(ObjectArray strIDs, IntArrayList nErrorCodes, ObjectArray strCats,
	                                                     LongArray modifiedTimeArr, String strBaseLineDateTime)
	{
		int params_len = strIDs.length();
		ObjectArray ArrFrameWorkIDs = new ObjectArray(String.class, params_len);
		ObjectArray strKeys = new ObjectArray(String.class, params_len);

		for(int i = 0; i < params_len; i++)
		{
			String strCat = this.checkCategoryName((String)strCats.get(i));
			// Holds only the normalized category, like in getDirectItems2. The request sends
			// ArrNewFrameWorkIDs instead.
			ArrFrameWorkIDs.set(i, strCat);
			String strKey = this.makeLocalCacheKey(strCat, (String)strIDs.get(i), true);
			strKeys.set(i, strKey);
		}

		params_len = strIDs.length();
		ObjectArray ArrNewFrameWorkIDs = new ObjectArray(String.class, params_len);
		LongArray modifiedTimes = new LongArray(params_len);
		BooleanArrayList compress = new BooleanArrayList(params_len);
		BooleanArrayList destroy = new BooleanArrayList(params_len);

		for(int i = 0; i < params_len; i++)
		{
			ArrNewFrameWorkIDs.set(i, this.makeNewItemID(this.checkCategoryName((String)strCats.get(i)), (String)strIDs.get(i)));
			modifiedTimes.set(i, modifiedTimeArr.get(i)); 
			compress.set(i, true);
			destroy.set(i, true);
		}

		IntArrayList errorCodes = new IntArrayList(params_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, params_len);

		ObjectArray streams = getItemsEx(0, params_len, ArrNewFrameWorkIDs,
                                             modifiedTimes, compress, destroy,
                                             errorCodes, errorMsgs, strKeys, strBaseLineDateTime);

		// Errors are only logged, so all returned times are written back to modifiedTimeArr.
		for(int i = 0; i < params_len; i++)
		{
			if(errorMsgs.get(i) != null) 
				OZ.SEND_ERROR("[" + errorCodes.get(i) + "]" + (String)errorMsgs.get(i));

			modifiedTimeArr.set(i, modifiedTimes.get(i));        
		}    
		return streams;
	}

	/**
	 * Builds the full item ID from the category and name, then asks the server whether it exists.
	 */
	public boolean hasItemInRepository(String name, int type, String CategoryID)
	{
		return hasTheItemEx(this.makeNewItemID(this.checkCategoryName(CategoryID), name));
	}

	/**
	 * Sends a CP type 32 request for one ID and returns the server's existence flag. An
	 * IOException becomes OZCPException.
	 */
	private boolean hasTheItemEx(String fIID)
	{
		OZRepositoryRequestItem req_obj = new OZRepositoryRequestItem();
		OZRepositoryResponseItem res_obj = null;

		try
		{
			connect();
			setUserInMessage(req_obj);
			req_obj.setCPType(32);        
			req_obj.setiID(fIID);        
			broker.sendMessage(req_obj);
			res_obj = (OZRepositoryResponseItem)broker.receiveMessage();
			return res_obj.isExists();
		}
		catch (IOException ioe)
		{
			OZ.SEND_ERROR("Error occured during get Items " + ioe);
			throw new OZCPException(ioe);
		}
	}

	/**
	 * Looks up the item's info by its full ID and returns the ID string the server reports for it.
	 */
	public String getItemId(String name, int type, String CategoryID)
	{
		OZItemInfo pItemInfoImpl = getItemInfoEx(makeNewItemID(checkCategoryName(CategoryID), name));	
		return pItemInfoImpl.GetItemID();
	}
	
	/**
	 * CP type 64 request for one ID. It returns the server's item info object as is.
	 */
	public OZItemInfo getItemInfoEx(String fIID)
	{
		OZRepositoryRequestItem req_obj = new OZRepositoryRequestItem();
		OZRepositoryResponseItem res_obj = null;

		try
		{
			this.connect();
			this.setUserInMessage(req_obj);
			req_obj.setCPType(64);
			req_obj.setiID(fIID);        
			broker.sendMessage(req_obj);
			res_obj = (OZRepositoryResponseItem)broker.receiveMessage();
			return res_obj.getItemInfoImpl();
		}
		catch (IOException ioe)
		{
			OZ.SEND_ERROR("Error occured during get Items " + ioe);
			throw new OZCPException(ioe);                    
		}
	}	

	

	/**
	 * strName is sent as the item ID unchanged, with no category normalization, so callers must
	 * pass the full ID. Failure is only logged.
	 */
	public void deleteItem(String strName)
	{        
		int params_len = 1;
		IntArrayList ErrorCodes = new IntArrayList(params_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, params_len);      
		ObjectArray frameworkIDs = new ObjectArray(String.class, 1, strName);
		// Destroy is true for the single item.
		BooleanArrayList tmpResultArray = new BooleanArrayList(1, true);
		deleteItemEx(frameworkIDs, tmpResultArray, "", ErrorCodes, errorMsgs);
		if(errorMsgs.get(0) != null)
			OZ.SEND_ERROR("[" + ErrorCodes.get(0) + "]" + (String)errorMsgs.get(0));
	}

	public String getCategoryId(String category) 
	{
		// Category IDs here are just the names; the argument is returned unchanged.
		return category;
	}

	/**
	 * Creates the category under the root "/".
	 */
	public String createCategory(String strName)
	{
		return createCategory( strName, "/");
	}

	public String createCategory(String strName, String strParent)
	{
		// The root already exists, so "/" returns at once without contacting the server.
		if(strName.equals("/"))
			return "/";
		int params_len = 1;
		IntArrayList ErrorCodes = new IntArrayList(params_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, params_len);
		ObjectArray inputItemNames = new ObjectArray(String.class, 1, strName);
		ObjectArray parentIDs = new ObjectArray(String.class, 1, strParent);

		ObjectArray IDArray = createCategoryEx(inputItemNames, parentIDs, "", ErrorCodes, errorMsgs);
		// Returns the first ID in the server's list, which is the new category's ID.
		return (String)IDArray.get(0);
	}

	/**
	 * Uploads one item stream with compression on. The category is passed as given, without
	 * checkCategoryName. It returns the server-assigned item ID.
	 */
	public String createItem(String strName, int length, String strDescription, String strCategory, String strComment, CJDataInputStream strm, int reserved)
	{
		int params_len = 1;        
		IntArrayList ErrorCodes = new IntArrayList(params_len);
		ObjectArray errorMsgs = new ObjectArray(String.class, params_len);

		ObjectArray inputItemNames = new ObjectArray(String.class, 1, strName);
		ObjectArray inputItemDescs = new ObjectArray(String.class, 1, strDescription);
		ObjectArray inputCIDs = new ObjectArray(String.class, 1, strCategory);

		BooleanArrayList tmpResultArray = new BooleanArrayList(1, true);
		ObjectArray inputItemStreams = new ObjectArray(CJDataInputStream.class, 1, strm);

		ObjectArray IDArray = createItemEx(inputItemNames, inputItemDescs, 
				                           inputCIDs, tmpResultArray, 
				                           inputItemStreams, strComment, 
				                           ErrorCodes, errorMsgs);
		if(errorMsgs.get(0) != null)
			OZ.SEND_ERROR("[" + ErrorCodes.get(0) + "]" + (String)errorMsgs.get(0));
		return (String)IDArray.get(0);
	}

	/**
	 * CP type 1 request that uploads item streams with names, descriptions, categories, compress
	 * flags and a comment. It returns the IDs the server assigns.
	 */
	private ObjectArray createItemEx(ObjectArray inputItemNames, ObjectArray inputItemDescs, 
													ObjectArray inputCIDs, BooleanArrayList m_bCompress, 
													ObjectArray inputItemStreams, String strComment, 
													IntArrayList errorCodes, ObjectArray error_messages)
	{
		OZRepositoryRequestItem req_obj = new OZRepositoryRequestItem();
		OZRepositoryResponseItem res_obj = null;

		try
		{
			this.connect();
			this.setUserInMessage(req_obj);
			
			req_obj.setCPType(1);        
			req_obj.setiNames(inputItemNames);        
			req_obj.setiDescs(inputItemDescs);        
			req_obj.setcIDs(inputCIDs);        
			req_obj.setCompress(m_bCompress);        
			req_obj.setiComment(strComment);        
			req_obj.setItemStreams(inputItemStreams);

			broker.sendMessage(req_obj);

			res_obj = (OZRepositoryResponseItem)broker.receiveMessage();

			res_obj.getErrorCode();
			res_obj.getErrorMsg();
			return res_obj.getItemIDs();
		}
		catch (IOException ioe)
		{
			OZ.SEND_ERROR("Error occured during get Items " + ioe);
			throw new OZCPException(ioe);                    
		}
	}           

	/**
	 * CP type 2 request that creates categories under the given parent IDs and returns the new
	 * category IDs.
	 */
	private ObjectArray createCategoryEx(ObjectArray inputItemNames, ObjectArray inputPCIDs, String strComment , IntArrayList nErrorCodes, ObjectArray strErrorMsgs)
	{
		OZRepositoryRequestCategory req_obj = new OZRepositoryRequestCategory();
		OZRepositoryResponseCategory res_obj = null;

		try
		{
			this.connect();
			this.setUserInMessage(req_obj);
			req_obj.setCPType(2);        
			req_obj.setcNames(inputItemNames);        
			req_obj.setpcIDs(inputPCIDs);
			req_obj.setcComment(strComment);
			broker.sendMessage(req_obj);
			res_obj = (OZRepositoryResponseCategory)broker.receiveMessage();
			res_obj.getErrorCode();
			res_obj.getErrorMsg();
			return res_obj.getcIDs();
		}
		catch (IOException ioe)
		{
			OZ.SEND_ERROR("Error occured during get Items " + ioe);
			throw new OZCPException(ioe);         
		}

	}

	/**
	 * CP type 4 request that deletes items by ID, with per-item destroy flags. It returns the
	 * server's per-item success flags.
	 */
	private BooleanArrayList deleteItemEx( ObjectArray inputItemNames, BooleanArrayList m_bDestory, String strComment, IntArrayList nErrorCodes, ObjectArray strErrorMsgs)
	{        
		OZRepositoryRequestItem req_obj = new OZRepositoryRequestItem();
		OZRepositoryResponseItem res_obj = null;

		try
		{
			this.connect();
			this.setUserInMessage(req_obj);
			req_obj.setCPType(4);
			req_obj.setiIDs(inputItemNames);
			req_obj.setDestorys(m_bDestory);        
			req_obj.setiComment(strComment);
			broker.sendMessage(req_obj);
			res_obj = (OZRepositoryResponseItem)broker.receiveMessage();
			res_obj.getErrorCode();
			res_obj.getErrorMsg();
			return res_obj.isSuccessables();
		}
		catch (IOException ioe)
		{
			OZ.SEND_ERROR("Error occured during ACCESS_DELETE_ITEM " + ioe);
			throw new OZCPException(ioe);                        
		}
	}
	
	/**
	 * Joins a category and a name with one slash. For the root, ("/", "a") gives "/a" instead of
	 * "//a"; otherwise ("/rep", "a") gives "/rep/a".
	 */
	public static String makeNewItemID(String nCatID, String strItemName)
	{
		if (nCatID.equals("/"))
			return nCatID + strItemName;
		else
			return nCatID + "/" + strItemName;
	}
	
	/**
	 * Normalizes a category name: null or "" becomes the root "/", and "rep" becomes "/rep". A
	 * single character such as "x" is left as it is, because only names longer than one character
	 * get the slash.
	 */
	public static String checkCategoryName(String pCategoryName)
	{
		if ((pCategoryName == null) || ("".equals(pCategoryName)))
		{
			pCategoryName = "/";
		}
		else if ((pCategoryName.length() > 1) && (!pCategoryName.startsWith("/")))
		{
			pCategoryName = "/" + pCategoryName;
		}
		return pCategoryName;
	}
		
	/**
	 * Builds a cache key from the channel's URL, IP and port, the normalized category, the content
	 * name and a 1/0 parts flag. Port 80 is zero-padded to "0080", but 12345 keeps all five
	 * digits.
	 */
	public String makeLocalCacheKey(String strCatName, String strPublicContentName, boolean isParts)
	{
		String strKey = "";
		// The single-argument URLEncoder.encode uses the platform default charset. Keys built on
		// machines with different defaults can differ for non-ASCII names.
		strKey = URLEncoder.encode(String.format("ozcache%s/%s:%04d@%s/%s&%d", m_url, m_ip, Integer.valueOf(m_port), checkCategoryName(strCatName), strPublicContentName, Integer.valueOf(isParts ? 1 : 0)));
		return strKey;
	}
	
	
}
