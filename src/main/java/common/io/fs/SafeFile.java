/*
 * File whose path has both slash kinds turned into the platform separator. Its mkdirs, mkdir,
 * delete, exists and createNewFile report success without touching the disk while
 * OZReportAPI.isServerAPI() returns true; otherwise each goes to File.
 */
package common.io.fs;

import java.io.File;
import java.io.IOException;

import oz.api.OZReportAPI;

/**
 * File that skips file system changes when running under the server api
 */
public class SafeFile extends File {

	public SafeFile(String path) {
		
		// A null path is passed through as null.
		super((path != null) ? ((path.replace("\\", File.separator)).replace("/", File.separator)) : null);

	}

	public boolean mkdirs(){
		
		if( OZReportAPI.isServerAPI() ){
			return true;
		}else {
			return super.mkdirs();
		}
	}
	
	public boolean mkdir(){
		
		if( OZReportAPI.isServerAPI() ){
			return true;
		}else {
			return super.mkdir();
		}
	}

	public boolean delete() {

		if (OZReportAPI.isServerAPI() ) {
			return true;
		} else {
			return super.delete();
		}

	}

	public boolean exists() {

		if (OZReportAPI.isServerAPI() ) {
			return true;
		}
		return super.exists();

	}

	public boolean createNewFile() throws IOException {

		if (OZReportAPI.isServerAPI() ) {
			return true;
		} else {
			return super.createNewFile(); 
		}

	}

}
