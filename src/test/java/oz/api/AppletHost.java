package oz.api;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

import javax.swing.JFrame;

import com.sun.net.httpserver.HttpServer;

/**
 * The browser's part for oz.main.OZReportApplet, and no more: it serves the applet's archive (the
 * viewer's jar and its dependency jars, the arguments after the parameter file) over HTTP from
 * 127.0.0.1, loads the applet from those http jar URLs with the loader as the thread's context
 * class loader, and puts it in a JFrame with an AppletStub that gives that codebase and answers
 * getParameter from the file's key=value lines (as the window's /file reads them); then init and
 * start. As a browser's plug-in, it keeps each jar it downloads as a file in its cache folder, which
 * the jar's connection names (the JDK's own copy of an http jar is unlinked once opened).
 * Run: AppletHost PARAMS.txt VIEWER.jar [DEPENDENCY.jar ...]
 */
public class AppletHost {
	public static void main(String[] args) throws Exception {
		Properties params = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
			params.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		URL codeBase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		Map<String, File> jars = new HashMap<>();
		URL[] archive = new URL[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			File jar = new File(args[i]);
			jars.put("/" + jar.getName(), jar);
			archive[i - 1] = new URL(codeBase, jar.getName());
		}
		server.createContext("/", exchange -> {
			File jar = jars.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(jar == null ? 404 : 200, jar == null ? -1 : jar.length());
			try (OutputStream out = exchange.getResponseBody()) {
				if (jar != null) Files.copy(jar.toPath(), out);
			}
		});
		server.start();
		Path cache = Files.createTempDirectory("applet-cache");
		Map<String, JarFile> cached = new HashMap<>();
		URLStreamHandler jarHandler = new URLStreamHandler() {
			protected URLConnection openConnection(URL url) throws IOException {
				return new JarURLConnection(url) {
					public void connect() { connected = true; }
					public JarFile getJarFile() throws IOException {
						String name = new File(getJarFileURL().getPath()).getName();
						synchronized (cached) {
							if (!cached.containsKey(name)) {
								try (InputStream in = getJarFileURL().openStream()) { Files.copy(in, cache.resolve(name)); }
								cached.put(name, new JarFile(cache.resolve(name).toFile()));
							}
							return cached.get(name);
						}
					}
					public InputStream getInputStream() throws IOException {
						return getJarFile().getInputStream(getJarFile().getEntry(getEntryName()));
					}
				};
			}
		};
		ClassLoader loader = new URLClassLoader(archive, ClassLoader.getPlatformClassLoader(),
				protocol -> protocol.equals("jar") ? jarHandler : null);
		Thread.currentThread().setContextClassLoader(loader);
		Applet applet = (Applet) loader.loadClass("oz.main.OZReportApplet").getConstructor().newInstance();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return params.getProperty(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		JFrame frame = new JFrame("OZReportApplet host");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 700);
		frame.add(applet);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
	}
}
