/*
 * Wraps one HttpURLConnection per request. open creates the connection and enables input and
 * output with default timeouts; headers then go through addHeader and the body through writeBody
 * or writeText. readBytes or readStream read the whole response into memory, the status and
 * Content-Type accessors query the same connection, and close releases the connection and any
 * streams opened. open must be called first, as every other method except close uses the
 * connection it sets.
 */
package common.io.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.error.AppError;

public class HttpRequest {
	private HttpURLConnection connection = null;
	
	private OutputStream requestOut = null;
	private InputStream responseIn = null;
	private boolean connected;
	
	public boolean open(String url, String method){
		return open(url, method, false);
	}
	
	/**
	 * Any failure, including a malformed URL, is rethrown wrapped in AppError rather than
	 * returning false.
	 */
	public boolean open(String url, String method, boolean cache){
		try{
		connection = (HttpURLConnection)(new URL(url)).openConnection();
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod(method);
		setDefaultTimeouts();
		
		connected = true;
		return true;
		} catch(Exception e){
			throw new AppError(e);
		}
	}

	public boolean addHeader(String name, String value){
		connection.addRequestProperty(name,value);
		return true;
	}
	
	/**
	 * Returns false on failure instead of throwing, unlike open.
	 */
	public boolean connect(){
		try{
		connection.connect();
		} catch (Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Writes len bytes from the start of data and flushes; failures return false.
	 */
	public boolean writeBody(byte[] data, int len){
		try{
			requestOut = connection.getOutputStream();
			requestOut.write(data, 0, len);
			requestOut.flush();
			return true;
		}catch (Exception e){
			return false;
		}
	}
	
	public boolean writeText(String text){
		// Uses the platform default charset.
		byte[] data = text.getBytes();
		return writeBody(data, data.length);
	}
	
	public byte[] readBytes(){
		try{
			responseIn = connection.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int i=0;

			// Reads until read returns 0 or -1, gathering everything in memory.
			while((i=responseIn.read(buffer)) > 0) {
				out.write(buffer, 0, i);
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new AppError(e);
		}
	}
	
	
	public InputStream readStream() {
		try{
			responseIn = connection.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int i=0;
			
			while((i=responseIn.read(buffer)) > 0) {
				out.write(buffer, 0, i);
			}
			// The response is fully buffered, so the returned stream no longer depends on the
			// connection.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			throw new AppError(e);
		}
	}
	
	/**
	 * Exceptions are swallowed, and a throwing step skips the steps after it.
	 */
	public void close(boolean cache){
		try{
			if (connection != null)
				connection.disconnect();
			if (requestOut != null)
				requestOut.close();
			if (responseIn != null)
				responseIn.close();
			connected = false;
		} catch (Exception e){
		}
	}
	
	public void disconnect(){
		close(true);
	}
	
	public boolean isSuccess(){
		int responseCode = getResponseCode();
		// Only 200 and 202 count as success, so 201 or 204 do not.
		return responseCode==HttpURLConnection.HTTP_OK || responseCode==HttpURLConnection.HTTP_ACCEPTED;
		} 
	
	public int getResponseCode(){
		try{
			return connection.getResponseCode();
		} catch(Exception e){
			throw new AppError(e);
		}
	}
	
	public boolean setDefaultTimeouts(){
		// Gives 30 seconds to connect and 6 minutes to read, in milliseconds.
		return setTimeouts(30*1000, 6*60*1000);		
	}
	
	public boolean setTimeouts(int connectTimeout, int readTimeout){
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		return true;
	}
	
	public String getContentType(){
		return connection.getHeaderField("Content-Type");
	}
	
	public String getCharset(){
		String type = connection.getHeaderField("Content-Type");
		String charset = "";
		
		if (type != null){
			// Spaces are removed before splitting, so 'text/html; charset=UTF-8' yields 'UTF-8';
			// with no charset part the result is an empty string.
			String[] parts = type.replace(" ","").split(";");
			for(int i=0; i<parts.length; i++){
				String part = parts[i];
				if (part.startsWith("charset=")){
					return part.split("=", 2)[1];
				}
			}
		}
		return charset;
		
		
	}
	
	
}
