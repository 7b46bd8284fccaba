/*
 * Returns a new, unopened HttpRequest on each call; open must follow before use.
 */
package common.io.http;

public class HttpRequestFactory {
	public static HttpRequest create(){
		return new HttpRequest();
	}
}
