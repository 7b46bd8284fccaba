/*
 * Finds and loads the viewer's jar files for an applet or Java plug-in launch. addSearchPath and
 * touchJarCaches build a URL from a base URL plus each searchUrls entry. The first adds each URL
 * to the system class loader, and the second opens each one through a jar connection with caching
 * on. buildClassPath reads the deployment cache directory properties and walks each directory with
 * scanCacheDir, which fills the shared static jarFiles map with the newest file for each known jar
 * name; it then joins those paths into a class path string. resolveCachedJar asks the plug-in
 * cache class, through reflection, for a jar's local directory, and copyJarToCache copies a jar
 * into the current thread context's prefix directory.
 */
package oz.main;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.JApplet;

import app.error.AppError;
import app.system.SystemUtils;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;
import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.OZ;
import oz.viewer.error.ReportableException;

public class JarCacheManager
{
	private static final String separator = "" + "".replace(",", ".");
	
	/**
	 * buildClassPath reads these system properties in this order and skips any that are unset or
	 * empty.
	 */
	private static final String[] cacheDirProperties =
	{
			"deployment.system.cachedir", "deployment.user.cachedir", "deployment.javaws.cachedir", "deployment.javapi.cachedir"
	};
	
	/**
	 * scanCacheDir matches these names as substrings of cached file paths. A path containing
	 * several names is stored once under each matching name.
	 */
	private static final String[] jarNames = { "ozviewer.jar", "mail.jar", "activation.jar", "ozrresource.jar", "uk.co.mmscomputing.imageio.tiff.jar", "", "jhall.jar", "poi-scratchpad-3.0.1.jar", "OZUSLClientApplet.jar" };
	
	private static final String[] searchUrls =
	{
			"", ""
	};
	/**
	 * Nothing here clears this map, so buildClassPath appends every value collected so far after
	 * each directory it scans. Files found for an earlier property are appended again after each
	 * later one.
	 */
	private static final Map jarFiles = new ChainedHashMap();
	
	// Adds the URL to the system class loader through its protected addURL method.
	private static void addToClassPath(URL url) throws IOException
	{
		// The cast sits outside the try, so a system loader that is not a URLClassLoader raises
		// ClassCastException instead of the IOException below.
		URLClassLoader urlclassloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
		URL[] aurl = urlclassloader.getURLs();
		// A URL already on the path, compared case-insensitively by its string form, is left
		// alone, so repeated calls add nothing twice.
		for (int i = 0; i < aurl.length; i++)
		{
			if (!aurl[i].toString().equalsIgnoreCase(url.toString()))
				continue;
			
			return;
		}
		
		try
		{
			// addURL is protected, so it is reached through reflection and setAccessible. Any
			// failure is logged and then reported as the IOException below.
			Method method = (java.net.URLClassLoader.class).getDeclaredMethod("addURL", new Class[] { java.net.URL.class });
			method.setAccessible(true);
			method.invoke(urlclassloader, new Object[] { url });
			return;
		}
		catch (Throwable throwable1)
		{
			AppError.printStackTrace_Debug(throwable1);
		}
		throw new IOException("Error, could not add URL to system classloader");
	}
	
	public static final void addSearchPath(String strJarBaseURL)
	{
		// A failure is logged and skipped, so one bad URL does not stop the remaining entries.
		for (int i = 0; i < searchUrls.length; i++)
			try
			{
				URL url = new URL(strJarBaseURL + searchUrls[i]);
				addToClassPath(url);
			}
			catch (Throwable throwable)
			{
				ReportableException.printStackTrace_Debug(throwable);
			}
	}
	
	public static final void touchJarCaches(String strJarBaseURL)
	{
		for (int i = 0; i < searchUrls.length; i++)
			try
			{
				// The spec ends in "!/", so the URL names the whole archive rather than one entry
				// inside it.
				URL url = new URL("jar", "", strJarBaseURL + searchUrls[i] + "!/");
				JarURLConnection jarurlconnection = (JarURLConnection) url.openConnection();
				// setDefaultUseCaches also changes the default for later connections, not just
				// this one.
				jarurlconnection.setDefaultUseCaches(true);
				jarurlconnection.setUseCaches(true);
				jarurlconnection.connect();
			}
			catch (Throwable throwable)
			{
				ReportableException.printStackTrace_Debug(throwable);
			}
	}
	
	// Looks the jar up in the Java plug-in deployment cache and returns its local directory.
	public static final String resolveCachedJar(URL url, StringBuffer stringbuffer, JApplet japplet)
			throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, MalformedURLException
	{
		// Only jar: URLs with a "!/" after at least one character are handled; anything else
		// returns the empty result.
		if (!url.getProtocol().equals("jar"))
			return "";
		
		String s = url.getPath();
		int i = s.indexOf("!/");
		if (i <= 0)
			return "";
		
		String s1 = s.substring(i + 2);
		URL url1 = new URL(s.substring(0, i));
		// The cache class is loaded by name at run time, so without it the ClassNotFoundException
		// reaches the caller.
		Method method = Class.forName("com.sun.deploy.cache.Cache").getMethod("getCacheEntry", new Class[] { java.net.URL.class, java.lang.String.class, java.lang.String.class });
		// Three lookups run in turn, and the first non-null entry is kept: both version arguments
		// set to separator, then both null, then both set to the applet's "ozversion" parameter.
		Object obj = method.invoke(null, new Object[] { url1, separator, separator });
		
		if (obj == null)
			obj = method.invoke(null, new Object[] { url1, null, null });
		
		if (obj == null)
			obj = method.invoke(null, new Object[] { url1, japplet.getParameter("ozversion"), japplet.getParameter("ozversion") });
		
		
		if (obj == null)
			return "";
		
		String s2 = (String) obj.getClass().getMethod("getNativeLibPath", new Class[0]).invoke(obj, new Object[0]);
		File file = null;
		if (s2 != null)
			file = new File(s2, s1);
		
		if (file != null)
		{
			String s3 = file.getAbsolutePath();
			s3 = OZ.normalizePath(s3);
			// The path must contain "META-INF/MANIFEST.MF": the result is cut three characters
			// before that name, and without the name the end index is negative and substring
			// throws.
			return s3.substring(0, s3.lastIndexOf("META-INF/MANIFEST.MF") - 3);
		}
		else
			return "";
	}
	
	public static final void buildClassPath(StringBuffer stringbuffer)
	{
		for (int i = 0; i < cacheDirProperties.length; i++)
		{
			String s = System.getProperty(cacheDirProperties[i]);
			if (s == null || s.length() == 0)
				continue;
			
			scanCacheDir(s);
			// Paths are joined with ";" on Windows and ":" elsewhere. A separator goes in whenever
			// the buffer is non-empty, so text the caller already put in the buffer is also
			// followed by one.
			for (Iterator iterator = jarFiles.values().iterator(); iterator.hasNext(); stringbuffer.append(((File) iterator.next()).getAbsolutePath()))
				if (stringbuffer.length() != 0)
					if (SystemUtils.isWindowsPlatform())
						stringbuffer.append(";");
					else
						stringbuffer.append(":");
			
		}
		
	}
	
	// Copies every entry of the jar behind the given URL into a local jar file.
	public static String copyJarToCache(String strJarBaseURL) throws IOException
	{
		JarOutputStream pJarOut = null;
		JarFile srcJar = null;
		
		try
		{
			String sourceJarURL = strJarBaseURL.substring(0, strJarBaseURL.indexOf("!/"));
			String s1 = sourceJarURL.substring(sourceJarURL.lastIndexOf("/"));
			sourceJarURL = sourceJarURL + "!/";
			URL url = new URL(sourceJarURL);
			JarURLConnection jarurlconnection = (JarURLConnection) url.openConnection();
			jarurlconnection.setDefaultUseCaches(true);
			jarurlconnection.setUseCaches(true);
			srcJar = jarurlconnection.getJarFile();
			// mkdir creates only the last directory level, so the parent of the prefix must
			// already exist.
			File prefDir = new SafeFile(ThreadContext.getCurrent().prefix);
			
			if (!prefDir.exists())
				prefDir.mkdir();
			
			// The returned value is this local file path, not a URL.
			String destJarURL = ThreadContext.getCurrent().prefix + File.separator + s1;
			
			pJarOut = new JarOutputStream(new BufferedOutputStream(new SafeFileOutputStream(destJarURL)));
			
			byte abyte0[] = new byte[1024];
			InputStream inputstream = null;
			Enumeration enumeration = srcJar.entries();
			
			while (enumeration.hasMoreElements())
			{
				JarEntry zipEntry = (JarEntry) enumeration.nextElement();
				try
				{
					// Only each entry's name is carried over into a new JarEntry, so times,
					// comments and other attributes of the source entries are not copied.
					pJarOut.putNextEntry(new JarEntry(zipEntry.getName()));
					inputstream = srcJar.getInputStream(zipEntry);
					int i;
					while ((i = inputstream.read(abyte0)) != -1)
						pJarOut.write(abyte0, 0, i);
					pJarOut.closeEntry();
				}
				finally
				{
					// Closing in finally releases each entry's input stream even when copying that
					// entry fails.
					if (inputstream != null)
						inputstream.close();
				}
			}
			// finish writes the archive's closing directory before the outer finally closes the
			// stream.
			pJarOut.finish();
			return destJarURL;
		}
		finally
		{
			if (pJarOut != null)
				pJarOut.close();
		}
	}
	
	// Recursively collects the newest cached file for each known jar name.
	private static void scanCacheDir(String strDir)
	{
		// list returns null for a missing or unreadable directory, and that case is treated as
		// empty.
		String as[] = new SafeFile(strDir).list();
		
		if (as != null)
			for (int i = 0; i < as.length; i++)
			{
				File file = new SafeFile(strDir + File.separator + as[i]);
				if (file.isDirectory())
				{
					scanCacheDir(file.getAbsolutePath());
				}
				else if (file.isFile())
				{
					String s1 = file.getAbsolutePath();
					// The check is case-insensitive and looks at the whole absolute path, so a
					// ".zip" in a directory name also qualifies a file.
					if (s1.toUpperCase().lastIndexOf(".ZIP") != -1)
					{
						for (int j = 0; j < jarNames.length; j++)
						{
							if (s1.indexOf(jarNames[j]) == -1)
								continue;
							
							// For a name already in the map the file with the later modification
							// time wins; on equal times the first file found stays.
							if (jarFiles.containsKey(jarNames[j]))
							{
								if (((File) jarFiles.get(jarNames[j])).lastModified() < file.lastModified())
									jarFiles.put(jarNames[j], file);
							}
							else
							{
								jarFiles.put(jarNames[j], file);
							}
						}
					}
				}
			}
	}
}
