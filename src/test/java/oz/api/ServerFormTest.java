package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import common.io.CJDataInputStream;
import reportserver.ReportServer;

/** Forms from servers: a web server (by the form's URL), and the report server's runToServer. */
public class ServerFormTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void formByUrlIsFetchedFromWebServer() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr", "Hello Report", "From The Web");
		File local = new File(r.repository, "plain.ozr");
		byte[] form = Files.readAllBytes(local.toPath());
		local.delete(); // only the web server has the form
		List<String> gets = new ArrayList<>();
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/forms/plain.ozr", x -> {
			gets.add(x.getRequestURI().getPath());
			x.sendResponseHeaders(200, form.length);
			x.getResponseBody().write(form);
			x.close();
		});
		web.start();
		try {
			String url = "http://127.0.0.1:" + web.getAddress().getPort() + "/forms/plain.ozr";
			ReportRun.run(r.loadLines().replace(local.getAbsolutePath(), url) + r.exportLines("txt"));
		} finally {
			web.stop(0);
		}
		assertEquals("[/forms/plain.ozr]", gets.toString());
		assertTrue(ReportRun.text(new File(r.out, "out.txt")).contains("From The Web"));
	}

	/** The report server stand-in, noting the requests of the run. */
	public static class Server extends ReportServer {
		final List<String> requests = new ArrayList<>();

		@Override
		public byte[] runForViewer(byte[] request, Object arg1, Object arg2, Hashtable out) throws IOException {
			CJDataInputStream in = new CJDataInputStream(request);
			in.readInt();
			String name = in.readString();
			requests.add(name.substring(name.lastIndexOf('.') + 1));
			return super.runForViewer(request, arg1, arg2, out);
		}
	}

	/** The report server hands itself in; the run asks it for its info and a login, and returns the
	 * export in its table. */
	@Test(timeout = 120000)
	public void runToServerReturnsTheExport() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		r.out.mkdirs();
		Hashtable<String, String> params = new Hashtable<>();
		for (String line : (r.loadLines() + r.exportLines("pdf")).split("\n"))
			params.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		Server server = new Server();
		Hashtable result = new OZReportAPI().runToServer(server, null, null, params, null);
		assertEquals("[FrameworkRequestServerInfo, OZRepositoryRequestUserLogin]", server.requests.toString());
		byte[] pdf = (byte[]) result.get(new File(r.out, "out.pdf").getAbsolutePath());
		String text = new String(pdf, StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("%PDF") && text.contains("Hello Report"));
		assertTrue(r.out.list().length == 0); // kept in memory, not written
	}
}
