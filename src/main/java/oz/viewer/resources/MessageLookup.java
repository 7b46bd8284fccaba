package oz.viewer.resources;

/**
 * Messages come from the bundle set by ResourceLoader.setLocale.
 */
public class MessageLookup {

	/**
	 * 리소스번들(resource.Message)에서 id에 해당하는 메시지를 반환한다. 찾지 못하면 빈 문자열을 반환한다.
	 */
	public static String getString( String id ) {
		// Before setLocale runs the bundle is null; that and a missing key both give "".
		try {
			String temp = ResourceLoader.bundle.getString( id );
			return temp;
		} catch ( Throwable ignored ) {
			return "";
		}
	}
}
