/*
 * Decodes a data-module response whose body depends on the type int read first. Types 380 and 383
 * build a Cache from the transmitted dm type via CacheFactory and load it, optionally
 * decompressing. Type 382 loads a type-1 cache, type 384 loads one through readBArray2 with a
 * local cache key and modified time, and type 800 carries only a version number. For non-type-1
 * modules, bytes left after the module are copied into pTmp for the caller to read later. write
 * emits nothing.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DecompressingInputStream;
import common.io.compress.ByteDecompressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import collections.OZ;
import oz.cframework.cp.OZCPException;
import oz.datamodule.ParamSet;
import oz.storage.cache.Cache;
import oz.storage.cache.CacheFactory;

public class FrameworkResponseDataModule extends OZCPResponseAbstract {
	
	public static final String FILENAME_TEMPLATE = "dataXXXXXX";
	
	protected Cache dataModule;
	protected boolean compress;
	protected ParamSet params;
	
	protected int type;
	protected int dmType;
	protected int fetchMode;
	protected int dmVersion;

	protected long modifiedTime;

	/**
	 * Receives the bytes that follow a non-type-1 module in fetch mode 17. It stays null on every
	 * other path.
	 */
	public CJDataInputStream pTmp;

	public FrameworkResponseDataModule() {
		setClassName("oz.framework.cp.message.FrameworkResponseDataModule");	
		// Default modified time is the current time in milliseconds scaled by 1000. Type 384
		// replaces it with the value read from the stream.
		modifiedTime = System.currentTimeMillis()*1000;
	}
	
	
	public void setDataModule(Cache d) {
		dataModule = d;
	}
	
	public Cache getDataModule() {
		return this.dataModule;
	}
	
	public void setCompress(boolean bool) {
		compress = bool;
	}
	
	public boolean isCompress() {
		return this.compress;
	}
	
	public ParamSet getParameters() {
		return params;
	}
	
	public void setParameters(ParamSet p) {
		params = p;
	}
	
	public void setType(int t) {
		type = t;
	}
	
	public int getType() {
		return type;
	}
	
	public int getFetchMode(){
		return fetchMode;
	}

	public void setFetchMode(int f){
		fetchMode=f;
	}

	public void setDMType(int type){
		dmType=type;
	}

	public int getDMType(){
		return dmType;
	}

	public void setDMVersion(int version) { dmVersion=version; }

	public int getDMVersion() { return dmVersion; }
	
	public long getModifiedTime() {
		return modifiedTime;
	}
	
	public void setModifiedTime(long time) {
		modifiedTime = time;
	}

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		
		int i, j;
		
		setType(stream.readInt());
		switch (type) {
		case FrameworkRequestDataModule.GET_DATAMODULE:
		case 383:
			compress = stream.readBoolean();
			dmType = stream.readInt();
			fetchMode = stream.readInt();
			// Only fetch mode 17 carries a module body. Any other mode leaves dataModule as it
			// was, which is null on a fresh object.
			if(fetchMode==17)
			{
				j = getDMType();
				dataModule = CacheFactory.create(j);
				if(compress)
				{
					// For a compressed type-1 module, the rest of the stream is copied to memory,
					// decompressed as one block, then loaded. A read error ends the copy silently,
					// keeping whatever bytes were gathered.
					if(j==1)
					{
						ByteArrayOutputStream mem=new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int nReadSize = -1;
						ByteArrayInputStream pbao=null;
						try{
							while ((nReadSize = stream.read(buffer,0,1024))>0)
							{
								mem.write(buffer, 0, nReadSize);
							}
							nReadSize = -1;
							buffer = null;
						}catch(Throwable t){
							nReadSize = -1;
							buffer = null;
						}
						try{
							byte[] t2=ByteDecompressor.decompress(mem.toByteArray());
							if(t2!=null)
								pbao = new ByteArrayInputStream(t2);
						}catch(Throwable tx){
							// Any decompression failure is rethrown wrapped in an OZCPException.
							throw new oz.cframework.cp.OZCPException(tx);
						}finally{
							mem.close();
						}
						CJDataInputStream dis = new CJDataInputStream(pbao);
						dataModule.load(dis);
						if(dis!=null){
							dis.close();
							dis = null;
						}
					}
					else
					{
						// Other module types are decompressed while they stream, and the same
						// decompressing stream then yields the trailing bytes.
						CJDataInputStream newStream = new CJDataInputStream(new DecompressingInputStream(stream, true));
						dataModule.load(newStream);
						// keep whatever follows the data module for later reading
						ByteArrayOutputStream mem=new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int nReadSize = 0;
						try{
							while ((nReadSize = newStream.read(buffer,0,1024))>0)
							{
								mem.write(buffer, 0, nReadSize);
							}
							nReadSize = 0;
							buffer = null;
						}catch(Throwable t){
							nReadSize = 0;
							buffer = null;
						}
						// Whatever follows the module in the decompressed stream is kept in memory
						// as pTmp.
						pTmp = new CJDataInputStream(new ByteArrayInputStream(mem.toByteArray()));
					}

				}else{
					// An uncompressed module loads straight from the stream. For type 1, trailing
					// bytes stay unread in the stream; other types drain them into pTmp.
					dataModule.load(stream);
					if(j == 1)
					{
					
					}
					else
					{
						ByteArrayOutputStream mem=new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int nReadSize = 0;
						try{
							while ((nReadSize = stream.read(buffer,0,1024))>0)
							{
								mem.write(buffer, 0, nReadSize);
							}
							nReadSize = -1;
							buffer = null;
						}catch(Throwable t){
							nReadSize = -1;
							buffer = null;
						}	
						pTmp = new CJDataInputStream(new ByteArrayInputStream(mem.toByteArray()));
					}
				}
			}
			break;
		
		case FrameworkRequestDataModule.GET_USDM:
			dataModule = CacheFactory.create(1);
			// Only peers at 20050126 or later send a compress flag. Older peers always send the
			// type-1 module uncompressed.
			if (env.getCPYourVersion()>=20050126) {
				compress = stream.readBoolean();
				if(compress) {

					// Same approach as the compressed type-1 case above: copy the remaining bytes,
					// decompress them as a block, then load.
					ByteArrayOutputStream mem = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int nReadSize = -1;
					ByteArrayInputStream pbao = null;
					try {
						while ((nReadSize = stream.read(buffer, 0, 1024)) > 0) {
							mem.write(buffer, 0, nReadSize);
						}
						nReadSize = -1;
						buffer = null;
					} catch (Throwable t) {
						nReadSize = -1;
						buffer = null;
					}
					try {
						byte[] t2 = ByteDecompressor.decompress(mem.toByteArray());
						if (t2 != null) {
							pbao = new ByteArrayInputStream(t2);
						}
					} catch (Throwable t) {
						throw new oz.cframework.cp.OZCPException(t);
					}

					CJDataInputStream dis = new CJDataInputStream(pbao);
					dataModule.load(dis);

					if(dis!=null){
						dis.close();
						dis = null;
					}
				}
				else {
					dataModule.load(stream);
				}
			}
			else
			{
				dataModule.load(stream);
			}
			break;
		case 384:
			dataModule = CacheFactory.create(1);
			compress = stream.readBoolean();
			// The time read here replaces the constructor default and is also passed to
			// readBArray2.
			setModifiedTime(stream.readLong());

			String strLocalCacheKey = stream.readString();
			i = stream.readInt();

			// readBArray2 receives the compress flag, cache key, the int just read and the
			// modified time. A null result leaves the newly created type-1 cache unloaded.
			CJDataInputStream cached = readBArray2(stream, compress, strLocalCacheKey, i, modifiedTime);
			if(cached!=null)
			{
				dataModule.load(cached);
				if(cached!=null){
					cached.close();
					cached = null;
				}
			}
			break;			
		case 800:
			// Type 800 carries only the data-module version.
			dmVersion=stream.readInt();
			break;
			
		default:			
		}
	}

	/**
	 * Writes nothing, so this response is only ever decoded through read.
	 */
	public void write(CJDataOutputStream stream) {
		
	}
	
	
	/**
	 * Logs only the compression flag.
	 */
	public void _printOut() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<RESPONSE DATAMODULE>");
		buffer.append(String.format("[Compressed:%s]", compress?"true":"false"));
		OZ.log("%s", new Object[]{buffer.toString()});
	}
}
