/*
 * Locates and reads localized XML resource files and sets up the message bundle. loadResourceBytes
 * builds candidate file names with buildResourcePath, reads them through readResource, and reports
 * each locale that yields nothing via reportMissing. openResource and loadText fetch a single
 * address either over HTTP or through OZ.readBytes. setLocale sets the shared bundle and language
 * fields that MessageLookup reads.
 */
package oz.viewer.resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import collections.OZ;
import collections.OZByteArray;
import collections.NamedSource;
import collections.IntHolder;
import oz.locale.LocaleInfo;
import common.io.http.HttpRequest;
import common.io.http.HttpRequestFactory;

public class ResourceLoader {
	/**
	 * Indexed by the component argument of the path builders, so valid components are 0 to 12.
	 * Component 2, used by ResourceGroup, gives "chartres_".
	 */
	private static final String[] errorPrefixes = {
		"server_error_msg_",
		"viewer_server_error_msg_",
		"chartres_",
		"qd_error_msg_",
		"rm_error_msg_",
		"em_error_msg_",
		"viewer_error_msg_",
		"rr_error_msg_",
		"ad_error_msg_",
		"av_error_msg_",
		"as_error_msg_",
		"af_error_msg_",
		"rd_error_msg_",
	};

	/**
	 * Tries the given locale, the current locale, the fallback locale and en_us in turn,
	 * each first under "/oz/resource/" and then directly below the base path.
	 */
	public static byte[] loadResourceBytes(String datalink, String template, IntHolder byteCount, int component) {
		// datalink fills the template parameter of buildResourcePath and template fills its
		// datalink parameter. datalink thus becomes the locale part of the file name and template
		// the leading path. Example: datalink "ko/kr", template "res", component 2 tries
		// "res/oz/resource/chartres_ko_KR.xml" first, then "reschartres_ko_KR.xml".
		String resourceName = buildResourcePath( datalink, template, component );
		byte[] bytes = null;

		//	localize datalink error
		if ( !OZ.isEmpty( datalink )) {
			bytes = readResource( resourceName, byteCount );
			if ( bytes != null )
				return bytes;

			{
				//	local error
				String reported = buildResourcePathOpt( datalink, template, component, false );
				bytes = readResource( reported, byteCount );
				if ( bytes != null )
					return bytes;
				// Reported only after both the full and the short name fail for this locale; the
				// search then moves on to the next locale.
				reportMissing( reported );
			}
		}

		//	localize standard error
		resourceName = buildResourcePath( LocaleInfo.getLocaleName(), template, component );
		bytes = readResource( resourceName, byteCount );
		if ( bytes != null )
			return bytes;
		{
			//	local error
			String reported = buildResourcePathOpt( LocaleInfo.getLocaleName(), template, component, false );
			bytes = readResource( reported, byteCount );
			if ( bytes != null )
				return bytes;
			reportMissing( reported );
		}

		resourceName = buildResourcePath( LocaleInfo.getFallbackLocale(), template, component );
		bytes = readResource( resourceName, byteCount );
		if ( bytes != null ) {
			return bytes;
		}

		{
			//	local error
			String reported = buildResourcePathOpt( LocaleInfo.getFallbackLocale(), template, component, false );
			bytes = readResource( reported, byteCount );
			if ( bytes != null )
				return bytes;
			reportMissing( reported );
		}

		// For this last locale a failed full path is not reported on its own. Only the short name
		// is reported before null is returned, with byteCount left at 0.
		String reported = buildResourcePath( "en_us", template, component );
		bytes = readResource( reported, byteCount );
		if ( bytes != null )
			return bytes;

		reported = buildResourcePathOpt( "en_us", template, component, false );
		bytes = readResource( reported, byteCount );
		if ( bytes != null ) {
			return bytes;
		}
		reportMissing( reported );
		return bytes;
	}

	public static String loadText( String devicePath, String resourcePath ) {
		NamedSource source = null;
		// Returns "" when both paths are empty. A file that cannot be read also gives "", with a
		// report unless openResource simply returned null.
		if ( OZ.isEmpty( devicePath ) && OZ.isEmpty( resourcePath )) {
			return "";
		}
		String fileName = resourcePath;
		try {
			try {
				source = openResource( fileName );
			} catch ( Throwable ex ) {
				//	retry below devicePath (or resourcePath when devicePath is empty)
				String oldPath = !OZ.isEmpty( devicePath )?devicePath:resourcePath;
				// Example: devicePath "dev" and resourcePath "a.xml" retry "dev/a.xml". With
				// devicePath empty, the retry is "a.xml/a.xml".
				fileName = oldPath + "/" + resourcePath;
				source = ResourceLoader.openResource( fileName );
			}
			if ( source == null ) {
				return "";
			}
			byte[] bytes = new byte[source.available()];
			source.readBytes( bytes, 0, bytes.length );
			// Decodes with the platform default charset.
			String text = new String( bytes );
			return text;
		} catch ( Throwable ex ) {
			// fileName is the last name tried, so after a retry the report names the combined
			// path.
			reportMissing( fileName );
			return "";
		}
	}

	public static boolean isUrl(String address) {
		// The prefix test ignores case, so "Http:" also counts. A value that is null or empty
		// after OZ.trimKey and OZ.normalizeKey is not a URL.
		String url = OZ.normalizeKey( OZ.trimKey( address ));
		if ( OZ.isNullOrEmpty( url )) {
			return false;
		}
		if ( url.toUpperCase().startsWith( "HTTP:" )
				|| url.toUpperCase().startsWith( "HTTPS:" )) {
			return true;
		}
		return false;
	}

	public static OZByteArray openResource( String address ) throws IOException
	{
		OZByteArray namedSource = null;
		if ( OZ.isEmpty( address )) {
			return null;
		}

		String name = address;
		if ( ResourceLoader.isUrl( address )) {
			HttpRequest httpReq = HttpRequestFactory.create();

			// Returns null when open or connect fails or the server reports no success. In each of
			// these cases the request is disconnected.
			boolean result = httpReq.open( name, "GET" );
			if ( result ) {
				result = httpReq.connect();
				if ( !result ) {
				} else {
					if ( !httpReq.isSuccess() ) {
						httpReq.disconnect();
						result = false;
						return null;
					}

					InputStream input = httpReq.readStream();
					// readStream buffers the whole body in memory, so available() is its full length.
					OZByteArray namedSource1 = new OZByteArray( input.available() );
					input.read( namedSource1.array(), 0, input.available() );
					namedSource = namedSource1;
					namedSource.setPosition( 0 );
				}
			}
			httpReq.disconnect();
			httpReq = null;
		} else {
			// Addresses that are not URLs are read by OZ.readBytes.
			namedSource = OZ.readBytes( name );
		}
		return namedSource;
	}

	private static String buildResourcePath( String template, String datalink, int component ) {
		return buildResourcePathOpt( template, datalink, component, true );
	}

	private static String buildResourcePathOpt( String template, String datalink, int component, boolean fullPath ) {
		// Example: template "ko/kr" becomes "ko_kr", and the text after the last underscore is
		// upper-cased, giving "ko_KR". With datalink "res", component 0 and fullPath true, the
		// result is "res/oz/resource/server_error_msg_ko_KR.xml". With fullPath false the prefix
		// follows datalink directly, as in "resserver_error_msg_ko_KR.xml". found > 0 leaves a
		// name with no underscore, such as "en", unchanged.
		String top = OZ.replace( template, "/", "_" );
		int found = top.lastIndexOf( "_" );
		if ( found > 0 ) {
			String next = top.substring( found + 1 );
			top = top.substring( 0, found ) + "_" + next.toUpperCase();
		}

		String errorCode = datalink;

		if ( fullPath ) {
			errorCode += "/oz/resource/";
		}
		errorCode += errorPrefixes[component];
		errorCode += top;
		errorCode += ".xml";
		return errorCode;
	}

	private static byte[] readResource(String resourcePath, IntHolder byteCount) {
		InputStream is = null;
		byte[] bytes = null;
		is = OZ.openStream( resourcePath );

		if ( is == null ) {
			byteCount.value = 0;
			return bytes;
		}

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count = 0;
			// Copies the stream in 1024-byte chunks until it ends. byteCount is set only after the
			// whole file is read, and any read error yields null with byteCount 0.
			while (( count = is.read( data )) != -1 ) {
				os.write( data, 0, count );
			}
			bytes = os.toByteArray();
			os = null;
			data = null;
			byteCount.value = bytes.length;
		} catch ( Throwable ex ) {
			byteCount.value = 0;
			if ( bytes != null ) {
				bytes = null;
			}
			return null;
		} finally {
			// Closes the stream whether or not reading succeeded.
			try {
				if ( is != null )
					is.close();
			} catch ( IOException ignored ) {

			}
		}
		return bytes;
	}

	private static void reportMissing( String resourcePath ) {
		String message = "Cannot find resource file." + " - ";
		OZ.SEND_ERROR( message + resourcePath );
	}

	/**
	 * Null until setLocale runs. MessageLookup.getString reads it and returns "" on any failure,
	 * including a null bundle.
	 */
	public static java.util.ResourceBundle bundle = null;
	public static String language = "";
	/**
	 * Example: "ja/jp" becomes "ja_JP", matches case-insensitively, and yields Locale("ja","JP")
	 * and language "ja_JP". An unlisted tag gives the root locale and language "en_US". A null or
	 * empty tag uses the default locale, which is mapped the same way. Synchronized, so two calls
	 * cannot interleave their writes to bundle and language.
	 */
	public static synchronized String setLocale(String localeTag) {
		Locale locale = null;
		if( OZ.isNullOrEmpty( localeTag )) {
			locale = Locale.getDefault();
		} else {
			String aTag = localeTag.replaceAll("/", "_");

			if (aTag.equalsIgnoreCase("ko_KR")) {
				locale = new Locale("ko", "KR");
			} else if (aTag.equalsIgnoreCase("ja_JP")) {
				locale = new Locale("ja", "JP");
			} else if (aTag.equalsIgnoreCase("zh_CN")) {
				locale = new Locale("zh", "CN");
			} else if (aTag.equalsIgnoreCase("zh_TW")) {
				locale = new Locale("zh", "TW");
			} else {
				locale = new Locale("");
			}
		}

		if (locale.getLanguage().equalsIgnoreCase(new Locale("ko", "KR").getLanguage()) && locale.getCountry().equalsIgnoreCase(new Locale("ko", "KR").getCountry())) {
			ResourceLoader.language = "ko_KR";
		} else if (locale.getLanguage().equalsIgnoreCase(new Locale("ja", "JP").getLanguage()) && locale.getCountry().equalsIgnoreCase(new Locale("ja", "JP").getCountry())) {
			ResourceLoader.language = "ja_JP";
		} else if (locale.getLanguage().equalsIgnoreCase(new Locale("zh", "CN").getLanguage()) && locale.getCountry().equalsIgnoreCase(new Locale("zh", "CN").getCountry())) {
			ResourceLoader.language = "zh_CN";
		} else if (locale.getLanguage().equalsIgnoreCase(new Locale("zh", "TW").getLanguage()) && locale.getCountry().equalsIgnoreCase(new Locale("zh", "TW").getCountry())) {
			ResourceLoader.language = "zh_TW";
		} else {
			ResourceLoader.language = "en_US";
		}

		// ResourceBundle.getBundle throws MissingResourceException when no resource.Message bundle
		// is found. By then language is already updated.
		bundle = java.util.ResourceBundle.getBundle("resource.Message", locale);

		// The language's display name in the default locale; for the root locale it is empty.
		return locale.getDisplayLanguage();
	}

}
