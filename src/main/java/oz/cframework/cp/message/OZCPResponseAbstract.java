/*
 * Defines the base for response messages whose own fields are read and written through the
 * inherited env object. It also provides helpers that move length-prefixed byte blocks between
 * data streams, files and a local cache. writeStream emits an int count followed by bytes.
 * readStream, readBArray, readBArray_S and readBArray2 consume that same layout and can decompress
 * the payload, either as a ZIP entry or through ByteDecompressor. readBArray2 also copies the
 * incoming bytes into a cache file, and reuses a cached prefix when the caller's offset matches
 * that file's length.
 */
package oz.cframework.cp.message;

import app.error.AppError;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.compress.ByteDecompressor;
import common.io.file.ManagedFile;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileInputStream;
import common.io.fs.SafeFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

import oz.cframework.cp.message.repository.OZRepositoryConst;

public abstract class OZCPResponseAbstract extends OZCPMessageAbstract implements OZFrameworkConst
				,OZRepositoryConst
{

	public OZCPResponseAbstract()
	{}

	public void read(CJDataInputStream a_cin) throws IOException
	{
		env.read(a_cin);
	}

	public void write(CJDataOutputStream a_cout) throws IOException
	{
		env.write(a_cout);
	}


	/**
	 * Buffers all of in, then writes the count of bytes past offset as an int, followed by those
	 * bytes. A null stream, or one no longer than offset, writes only 0. For example, 1500 bytes
	 * with offset 1000 writes 500 and then bytes 1000 to 1499.
	 */
	protected void writeStream(CJDataOutputStream out, InputStream in, int offset)
			throws IOException
	{
		if (in == null)
		{
			out.writeInt(0);
			return;
		}

		OffsetByteArrayOutputStream out1 = new OffsetByteArrayOutputStream();
		int buflen = 0;
		byte buf[] = new byte[1024];

		while ((buflen = in.read(buf)) >= 0)
			out1.write(buf, 0, buflen);

		if (out1.size() <= offset)
		{
			out.writeInt(0);
		}
		else
		{
			out.writeInt(out1.size() - offset);
			out1.writeTo(out, offset);
		}
		in.close();
	}

	/**
	 * Copies the remaining bytes of in into the named file. Failure to open the file throws
	 * AppError, while read or write errors end the copy silently and the file is still closed.
	 */
	public void writeZIPFile(CJDataInputStream in, String outputFullname){

		OutputStream out = null;
		try
		{
			out = new SafeFileOutputStream(outputFullname);
		}
		catch (Exception e)
		{
			throw new AppError(e,"Couldn't open source _file: " + e.getMessage());
		}

		try{
			byte[] 	buf = new byte[1024];
			int 	len =-1  ;
			// The loop ends on end of stream and also on a zero-length read.
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
		}catch(Exception e){
		}finally{
			if(out != null){
				try{out.close();out=null;}catch(Exception e){ }
			}
		}
		
	}
	

	
	/**
	 * Reads the file in a single read into an array sized by its length and returns
	 * ByteDecompressor's output. A missing file or a null decompression result raises AppError.
	 */
	public static byte[] readZIPFile(String inputFullname){
		
		File file = new SafeFile(inputFullname);
		if (!file.exists()){
			throw new AppError(inputFullname+" is not found");
		}
		
		InputStream is = null;
		try{	
			is = new SafeFileInputStream(inputFullname);
	        byte[] byteArray = new byte[(int)file.length()];
	        
	        try{
	        	is.read(byteArray);
	        }catch(Exception e) {
	    		throw new AppError("this compress format of the _file is not supported (read)");
	        }
	        
	        byte[] bMain = null;
	        bMain = ByteDecompressor.decompress(byteArray);

	        if (bMain == null)
	    		throw new AppError("this compress format of the _file is not supported (unzip)");
	        
	        return bMain;
			
		}catch (FileNotFoundException fnf){
			throw new AppError(inputFullname+" is not found");
		}finally{
			try{
				if(is != null)is.close();
			}catch(Exception e){};
		}
	}

	
	/**
	 * Reads an int length, then at most that many bytes in chunks of up to 2048, stopping early at
	 * end of stream. A length below 1 yields null.
	 */
	public static CJDataInputStream readStream(CJDataInputStream in, boolean dcompress)
			throws IOException
	{
		int length = in.readInt();
		if (length < 1)
			return null;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte chunk[] = new byte[2048];
		int totalread = 0;
		while (totalread < length)
		{
			int nread = in.read(chunk, 0, Math.min(chunk.length, length - totalread));
			if (nread < 0)
				break;
			bout.write(chunk, 0, nread);
			totalread += nread;
		}
		byte buff[] = bout.toByteArray();
		// Length now counts the bytes that actually arrived, so a short stream is wrapped or
		// unzipped only as far as it was read.
		length = buff.length;

		// The block is treated as a ZIP archive, and only the contents of its first entry are
		// returned.
		if(dcompress)
		{
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(buff, 0, length));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				zip.getNextEntry();

				byte buf[] = new byte[2048];
				int read;
				while ((read = zip.read(buf, 0, buf.length)) != -1)
				{
					out.write(buf, 0, read);
				}
				out.flush();
				return (new CJDataInputStream(out.toByteArray()));
			}
			finally
			{
				// Cleanup errors are swallowed so they cannot replace the return value or an
				// exception already in flight.
				try
				{
					zip.closeEntry();
					zip.close();
					zip = null;
					out.close();
					out = null;
				}
				catch (Exception ex)
				{
					;
				}
			}
		}
		else
		{
			return (new CJDataInputStream(buff));
		}
	}

	/**
	 * Consumes the int length prefix and hands the rest of the work to readBArray_S.
	 */
	public CJDataInputStream readBArray(CJDataInputStream in, boolean isCompress)
			throws IOException
	{
		int length = in.readInt();
		return readBArray_S(in,length,isCompress);
	}
	
	
	/**
	 * Takes a length the caller has already read. It keeps whatever bytes arrived before an error
	 * or end of stream and wraps them, decompressed first when isCompress is set.
	 */
	public static CJDataInputStream readBArray_S(CJDataInputStream in,int length, boolean isCompress)
	{
		if (length < 1)	return null;
		byte buff[] = null;
		int totalread = 0;
		int buffLen = 1024;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte chunk[] = new byte[buffLen];
		try
		{
			// read errors are ignored; whatever was read is returned
			try
			{
				while (totalread < length)
				{
					// Shrinks the last request so no bytes past this block are taken from the
					// shared stream; for example, length 2500 reads 1024, 1024, then 452.
					if(length - totalread < 1024) buffLen = (length - totalread);
					int nread = in.read(chunk, 0, buffLen);
					if (nread < 0) break;
					bout.write(chunk, 0, nread);
					totalread += nread;
				}
			}
			catch (Throwable e)
			{
			}
			buff = bout.toByteArray();
			if (isCompress)
			{
				byte[] decompress = ByteDecompressor.decompress(buff);
				ByteArrayInputStream bin = null;
				if (decompress != null)
					bin = new ByteArrayInputStream(decompress);
				return (new CJDataInputStream(bin));
			}
			else
			{
				return (new CJDataInputStream(new ByteArrayInputStream(buff)));
			}
		}
		finally
		{
			buff=null;
		}
	}	

	public CJDataInputStream readBArray2(CJDataInputStream in, boolean isCompress,
			String cachePath, int offset, long lastModifiedTime)
			throws IOException
	{
		int length = in.readInt();
		// A negative prefix means the stream is out of step, so the method fails rather than
		// guessing. A zero prefix yields an empty stream.
		if (length < 0)
			throw new IOException("Invalid data length: " + length);
		if (length == 0) {
			byte[] buff = new byte[0];
			CJDataInputStream din = new CJDataInputStream(
					new ByteArrayInputStream(buff));
			return din;
		}

		ManagedFile cacheFile = new ManagedFile();
		try
		{
			boolean isNewFile = false;
			byte[] buff = null;
			if (cacheFile.open(cachePath, "r")) {

				long fileLength = cacheFile.getLength();
				// Cached data is reused only when offset equals the cache file's length; otherwise
				// offset resets to 0 and the whole block comes from the stream. For example,
				// offset 100, file length 100 and length 50 give a 150-byte buffer with the new
				// bytes at 100 to 149.
				if (offset == 0 || offset != fileLength) {
					offset = 0;
					buff = new byte[length];
				} else {
					buff = new byte[offset + length];
					cacheFile.readBytes(buff, offset);
				}
				// lastModifiedTime is divided by 1000 before being stored, so 1500 becomes 1.
				cacheFile.setLastModified(lastModifiedTime / 1000L);
				cacheFile.close();
				// Reopens the cache writable; isNewFile records whether the incoming bytes can be
				// copied into it.
				isNewFile = cacheFile.open(cachePath, "rw");
			} else {
				if (cacheFile.open(cachePath, "rw"))
				{
					offset = 0;
					cacheFile.setLastModified(lastModifiedTime / 1000L);
					cacheFile.close();
					isNewFile = cacheFile.open(cachePath, "rw");
				} else {
					// No cache is usable, yet the caller expects a prefix, so the method consumes
					// the block's bytes to keep the stream positioned after it, then fails.
					if (offset > 0) {
						// drain the pending data before reporting the error
						buff = new byte[length];
						int totalread = 0;
						int buffLen = 1024;
						try {
							while (totalread < length) {
								if (length - totalread < 1024)
									buffLen = (length - totalread);
								int nread = in.read(buff, totalread, buffLen);
								if (nread < 0)
									break;
								totalread += nread;
							}
						} catch (Throwable e) {
						}
						throw new AppError("Repository item cache error");
					}
				}
			}

			if (offset == 0) {
				buff = new byte[length];
				// Truncates the file so that stale bytes beyond the new content do not remain.
				if (isNewFile)
					cacheFile.setLength(0);
			}

			if (isNewFile)
				cacheFile.seek(offset, 0);

			int totalread = 0;
			int buffLen = 256;
			try {
				while (totalread < length)
				{
					if (length - totalread < 256)
						buffLen = (length - totalread);

					// New bytes land right after the cached prefix, at the same positions they
					// take in the file.
					int nread = in.read(buff, totalread + offset, buffLen);
					// This exception, like any other in the loop, is swallowed by the catch below,
					// so a partly filled buffer is still returned.
					if (nread < 0)
						throw new IOException("Unexpected end of stream");
					if (isNewFile)
						cacheFile.write(buff, offset + totalread, nread);
					totalread += nread;
				}
				if (isNewFile)
				{
					if(cacheFile.getPath().length() != 0) cacheFile.delete();
					cacheFile.close();
				}
			} catch (Throwable e) {
			}
			if (isCompress) {
				byte[] decompress = ByteDecompressor.decompress(buff);
				ByteArrayInputStream bin = null;
				if (decompress != null)
					bin = new ByteArrayInputStream(decompress);
				return (new CJDataInputStream(bin));
			} else {
				return (new CJDataInputStream(new ByteArrayInputStream(buff)));
			}

		}
		finally
		{
			if (cacheFile != null)
				cacheFile.close();
		}
	}

}
