/*
 * Output stream whose target depends on mode. While OZReportAPI.isMemFileAPI() is true, bytes
 * collect in memory and close stores them under the path in the Hashtable held by memFiles for the
 * current thread. When a memStore table is given, the bytes are stored there on close; otherwise a
 * real file is deleted, recreated and written. discard removes an in-memory entry by path, and the
 * append and File constructors refuse the memory mode.
 */
package common.io.fs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import oz.api.OZReportAPI;

/**
 * File output stream that can keep its data in memory instead of the file system
 */
public class SafeFileOutputStream extends FilterOutputStream {

	/**
	 * per-thread store of in-memory files used by the memory file api
	 */
	public final static ThreadLocal memFiles = new ThreadLocal();
	
	/**
	 * Set only in the two memory modes; close and discard use it to tell memory streams from file
	 * streams.
	 */
	private String path = null;
	private Hashtable memStore = null;
	
	public SafeFileOutputStream(String name) throws FileNotFoundException {

		this(name, null);

	}

	/**
	 * If the Hashtable map param is passed, the data will be stored on memory for hashtable and does not be written on file system.
	 */
	public SafeFileOutputStream(String name, Hashtable memStore) throws FileNotFoundException {
		
		// Passes null so that out can be assigned by the branch chosen below.
		super(null);
		
		if ((OZReportAPI.isMemFileAPI())) {
			this.path = (name.replace("\\", File.separator)).replace("/", File.separator);
			this.out = new ByteArrayOutputStream();
		} else if( memStore != null ){
			this.memStore = memStore;
			this.path = name;
			this.out = new ByteArrayOutputStream();
		} else {
			
			if (name != null) {
				name = (name.replace("\\", File.separator)).replace("/", File.separator);
				
				File file = new SafeFile(name);
				
				// Deleting and then creating the file starts it empty before FileOutputStream
				// opens it.
				if (file.exists()) {
					file.delete();
				}
				
				try {
					file.createNewFile();
				} catch (IOException e) {
				}
			}
			
			this.out = new FileOutputStream(name);
		}
	}

	public void close () throws IOException {
		
		// super.close flushes and closes out first, so the stored array holds all written bytes.
		super.close();
		
		if (path != null){
			// The current thread's memFiles entry must already hold a Hashtable.
			if(OZReportAPI.isMemFileAPI()){
				((Hashtable) memFiles.get()).put(this.path, ((ByteArrayOutputStream) this.out).toByteArray());
			} else {
				this.memStore.put(this.path, ((ByteArrayOutputStream) this.out).toByteArray());
			}
		}
	}

	public void discard() {
		
		if (this.path != null) {
			if (OZReportAPI.isMemFileAPI()) {
				((Hashtable) memFiles.get()).remove(this.path);
			} else {
				this.memStore.remove(this.path);
			}
		}
		
	}

	/**
	 * Writes the range in one call to out rather than byte by byte as FilterOutputStream does.
	 */
	public void write (byte[] data, int offset, int length) throws IOException{
		
		this.out.write(data, offset, length);
		
	}
	
	/**
	 * Append mode works only on real files.
	 */
	public SafeFileOutputStream(String name, boolean append) throws FileNotFoundException {

		super(null);
		
		if (OZReportAPI.isMemFileAPI()){

			throw new FileNotFoundException("not supported in server api");

		}

		this.out = new FileOutputStream((name != null) ? ((name.replace("\\", File.separator)).replace("/", File.separator)) : null, append);

	}


	public SafeFileOutputStream(File name) throws FileNotFoundException {

		super(null);
		
		if (OZReportAPI.isMemFileAPI()){

			throw new FileNotFoundException("not supported in server api");

		} else {
			
			if (name != null) {
				
				// Wrapping in SafeFile routes exists, delete and createNewFile through its server
				// api checks.
				name = (name instanceof SafeFile) ? name : new SafeFile(name.getAbsolutePath());
				
				if (name.exists()) {
					name.delete();
				}

				try {
					name.createNewFile();
				} catch (IOException e) {
				}

			}

			this.out = new FileOutputStream(name);

		}

	}

}
