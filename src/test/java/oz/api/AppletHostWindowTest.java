package oz.api;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OZReportApplet as a page applet in AppletHost, loaded over HTTP from a jar of target/classes: it
 * starts its viewer as a child process on the jars its host downloaded, and the child runs the
 * export. Needs a display, and skips without one.
 */
public class AppletHostWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void pageAppletRunsItsViewerAsChildProcess() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ReportRun run = new ReportRun(tmp.getRoot(), "plain.ozr");
		File params = tmp.newFile("params.txt");
		Files.write(params.toPath(), (run.loadLines() + run.exportLines("pdf")).getBytes(StandardCharsets.UTF_8));
		List<String> args = new ArrayList<>(List.of(params.getPath(), projectJar().getPath()));
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (entry.endsWith(".jar"))
				args.add(entry);
		ClassLoader own = Thread.currentThread().getContextClassLoader();
		try {
			AppletHost.main(args.toArray(new String[0]));
			File pdf = new File(run.out, "out.pdf");
			for (int i = 0; i < 200 && !(pdf.isFile() && new String(ReportRun.head(pdf, 4)).equals("%PDF")); i++)
				Thread.sleep(300);
			assertTrue("no out.pdf from the child viewer", pdf.isFile() && new String(ReportRun.head(pdf, 4)).equals("%PDF"));
		} finally {
			Thread.currentThread().setContextClassLoader(own);
			ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
			for (Frame frame : Frame.getFrames())
				frame.dispose();
		}
	}

	/** The project's classes and resources as the jar that a page names as the applet's archive. */
	private File projectJar() throws Exception {
		Path classes = Paths.get(OZReportAPI.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File jar = new File(tmp.getRoot(), "report-viewer.jar");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, out);
			}
		}
		return jar;
	}
}
