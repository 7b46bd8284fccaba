package oz.client;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.system.SystemUtils;
import common.io.http.HttpStreamSource;
import collections.ChainedHashMap;
import font.cache.FontFallback;
import font.cache.FontRegistry;

/**
 * Loads fonts from a URL or file path, registers them with the
 * GraphicsEnvironment and keeps them for later retrieval.
 */
public final class FontLoader {

	/**
	 * Both maps are static and shared by all callers with no synchronization. loadStatus records
	 * one attempt per family, true or false.
	 */
	private static ChainedHashMap loadStatus = new ChainedHashMap();
	private static ChainedHashMap fonts = new ChainedHashMap();
	
	/**
	 * Reads the font at the given location through HttpStreamSource, creates a
	 * TrueType font from it and registers it with the GraphicsEnvironment.
	 * 
	 * @param fontFamily key under which the font is kept
	 * @param fontUrl location of the font file
	 */
	public static void loadFont(String fontFamily, String fontUrl, String extension) {
		
		// Any earlier attempt, failed or not, stops a retry, so a failed family stays unloaded for
		// the life of the process.
		if (loadStatus.containsKey(fontFamily))
			return;

		try {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			
			Method method = null;
			try {
				// If this lookup fails, method stays null and the family is marked false without
				// reading the URL.
				method = GraphicsEnvironment.class.getDeclaredMethod("registerFont",Font.class);
			} catch (SecurityException ignored) {
				// registration not available
			} catch (NoSuchMethodException ignored) {
				// registration not available
			}

			if (method!=null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				HttpStreamSource streamSource = new HttpStreamSource();
				boolean success = false;
				Font font = null;
				
				try {
					String url = fontUrl.toLowerCase();
					
					if (url.indexOf("file:/") != -1) {
						// strip the file scheme and keep a plain path
						int pos = url.indexOf("file:///");
						if (pos != -1) {
							fontUrl = fontUrl.substring(pos+8);
							url = fontUrl.toLowerCase();
						}
						pos = url.indexOf("file://");
						if (pos != -1) {
							fontUrl = fontUrl.substring(pos+7);
							url = fontUrl.toLowerCase();
						}
						pos = url.indexOf("file:/");
						if (pos != -1) {
							fontUrl = fontUrl.substring(pos+6);
							url = fontUrl.toLowerCase();
						}
						
						// On non-Windows systems a leading slash is restored, so "file:/usr/x.ttf"
						// becomes "/usr/x.ttf".
						if (!SystemUtils.isWindows() && fontUrl.length() > 0) {
							if (fontUrl.charAt(0) != '/')
								fontUrl = "/" + fontUrl;
						}
					}
					
					try {
						streamSource.openStream(fontUrl, false);
					} catch (Throwable t) {
						// Returning here and at the outer catch skips the false entry, so failures
						// to open or read the stream can be retried on a later call.
						return;
					}

					streamSource.copyTo(baos);
				} catch (Exception e) {
					return;
				}
					
				try {
					// This always treats the bytes as TrueType, and the extension argument is not
					// read. A bad format goes to the outer FontFormatException catch and is
					// recorded as false.
					font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(baos.toByteArray()));
					Object result = method.invoke(ge, font);
					
					// Only a Boolean true from registerFont counts as success. A false or null
					// result is recorded as a failed load.
					success = (result!=null && result.equals(true)) ? true : false;
				} catch (IllegalArgumentException e) {
					// registration failed
				} catch (IllegalAccessException e) {
					// registration failed
				} catch (InvocationTargetException e) {
					// registration failed
				}
				if (success) {
					// The font goes into the local maps before it is handed to the shared registry
					// and fallback list.
					FontLoader.fonts.put(fontFamily, font);
					FontLoader.loadStatus.put(fontFamily, true);
					FontRegistry.getInstance().registerFont(font);
					FontFallback.getInstance().addFont(font);
					return;
				}
			}

		} catch (IOException e) {
		} catch (FontFormatException e) {
		}
		FontLoader.loadStatus.put(fontFamily, false);
	}
	
	/**
	 * Returns whether the font of the given family was loaded successfully.
	 * 
	 * @param fontFamily
	 * @return true if the font was loaded and registered
	 */
	public static boolean isLoaded(String fontFamily) {

		if (FontLoader.loadStatus.containsKey(fontFamily))
			return (Boolean) FontLoader.loadStatus.get(fontFamily);
		else
			return false;
	}
	
	/**
	 * Return a font if one has already been loaded.
	 * 
	 * @param fontFamily
	 * @return the font
	 */
	public static Font getFont(String fontFamily) {
		
		if (FontLoader.fonts.containsKey(fontFamily))
			return (Font)FontLoader.fonts.get(fontFamily);
		else
			return null;
	}
	
	
}
