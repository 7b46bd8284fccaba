/*
 * Opens an input stream either from an http URL or, for any other string, from a local file path,
 * then copies it to an output stream with copyTo. connect must run before copyTo, and disconnect
 * closes the stream and connection and clears both fields.
 */
package common.io.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.io.fs.SafeFileInputStream;
import collections.OZ;

public class HttpStreamSource {
	private InputStream input = null;
	private HttpURLConnection connection = null;
	
	/**
	 * Connect to the url passed and stream the results if successful
	 * @param url
	 * @throws IOException
	 */
	public void connect(String url) throws IOException{
		openStream(url, true);
	}
	
	public void disconnect(){
		try{
			if (input!=null){
				input.close();
				input = null;
			}
			if (connection != null){
				connection.disconnect();
				connection=null;
			}
		}catch(Throwable t){
		}
	}
	
	
	/**
	 * Copies until end of stream in 1 KB steps and leaves out open.
	 */
	public void copyTo(OutputStream out) throws IOException{
		int n=0;
		byte[] data = new byte[1024*1];
		while((n=this.input.read(data)) != -1){
			out.write(data,0,n);
		}
	}
	
	public void openStream(String url, boolean cache)throws IOException{
		
		// A url that passes the prefix test goes through HttpURLConnection; cache true turns
		// caching off for this connection and for the default.
		if (OZ.compareStart(url, "http",4)==0){
			connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setDoInput(true);
			connection.setUseCaches(!cache);
			connection.setDefaultUseCaches(!cache);
			connection.connect();
			input = connection.getInputStream();
			
		}else{
			input = new SafeFileInputStream(url);
		}
		
	}
	
	
}
