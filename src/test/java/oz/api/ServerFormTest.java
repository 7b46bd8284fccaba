package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import app.client.util.CJOZAttributeList;
import app.error.AppError;
import collections.BooleanArrayList;
import collections.IntArrayList;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import oz.cframework.cp.io.Environment;
import oz.cframework.cp.message.repositoryex.OZRepositoryResponseItem;
import oz.client.repository.RepositoryAgent;
import oz.client.repository.ServerLoginInfo;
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

	/** A batch of items from the report server through its servlet: the server sends every item
	 * asked for in one reply, and the fetch returns them after that one request. */
	@Test(timeout = 30000)
	public void batchFetchReturnsTheItemsOfOneReply() throws Exception {
		ReportServer login = new ReportServer();
		List<Integer> asked = new ArrayList<>();
		HttpServer oz = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		oz.createContext("/oz", x -> {
			byte[] request = x.getRequestBody().readAllBytes();
			CJDataInputStream in = new CJDataInputStream(request);
			in.readInt();
			byte[] reply = in.readString().endsWith(".OZRepositoryRequestItem") ? items(in, asked)
					: login.runForViewer(request, null, null, new Hashtable());
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		oz.start();
		try {
			ServerLoginInfo sli = new ServerLoginInfo();
			sli.servlet = "http://127.0.0.1:" + oz.getAddress().getPort() + "/oz";
			ObjectArray names = new ObjectArray(String.class), categories = new ObjectArray(String.class);
			for (String name : new String[] { "first.ozr", "second.ozr" }) {
				names.appendIndex(name);
				categories.appendIndex("/forms");
			}
			CJOZAttributeList settings = new CJOZAttributeList();
			settings.put("repository_agent.type", "FROM_OZSERVER");
			settings.put("repository_agent.ozserver.servlet", sli.servlet);
			RepositoryAgent agent = new RepositoryAgent();
			agent.setAttributes(settings);
			ObjectArray streams = agent.fetchItemStreams(sli, names, new IntArrayList(2), categories,
					new BooleanArrayList(2, true), new ObjectArray(String.class, 2), false, false);
			assertEquals("[2]", asked.toString());
			assertTrue(new String(((CJDataInputStream) streams.get(0)).readToEnd()).endsWith("first.ozr"));
			assertTrue(new String(((CJDataInputStream) streams.get(1)).readToEnd()).endsWith("second.ozr"));
		} finally {
			oz.stop(0);
		}
	}

	/** The server's reply to the items request: each item asked for, its content its ID, zipped. */
	private static byte[] items(CJDataInputStream in, List<Integer> asked) throws IOException {
		Environment env = new Environment();
		env.read(in);
		in.readInt();
		in.readBoolean();
		if (env.getCPYourVersion() >= 20140527)
			in.readString();
		int count = in.readInt();
		asked.add(count);
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(reply);
		out.writeInt(10001);
		out.writeString(new OZRepositoryResponseItem().getClassName());
		env.write(out); // the session of the request
		out.writeInt(256);
		out.writeBoolean(false);
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			String id = in.readString();
			in.readLong();
			in.readBoolean();
			in.readBoolean();
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(zip)) {
				z.putNextEntry(new ZipEntry("item"));
				z.write(id.getBytes(StandardCharsets.UTF_8));
			}
			out.writeLong(1000L);
			out.writeBoolean(false);
			out.writeBoolean(true);
			out.writeInt(zip.size());
			zip.writeTo(out);
			out.writeInt(0);
			out.writeString("");
		}
		out.flush();
		return reply.toByteArray();
	}

	/** A string whose bytes come in over several reads, as from a network stream, is read whole. */
	@Test
	public void stringOverShortReadsIsReadWhole() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CJDataOutputStream out = new CJDataOutputStream(bytes);
		out.writeUTF2("first.ozr");
		out.writeString("second.ozr");
		CJDataInputStream in = new CJDataInputStream(new java.io.FilterInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		});
		assertEquals("first.ozr", in.readUTF2());
		assertEquals("second.ozr", in.readString());
	}

	/** A service provider (encrypted parameters) asks the server for its data infos by encrypted
	 * names, as for one data info. */
	@Test(timeout = 30000)
	public void serviceProviderAsksDataInfosByEncryptedNames() throws Exception {
		ReportServer login = new ReportServer();
		HttpServer oz = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		oz.createContext("/oz", x -> {
			byte[] request = x.getRequestBody().readAllBytes();
			CJDataInputStream in = new CJDataInputStream(request);
			in.readInt();
			byte[] reply = in.readString().endsWith(".OZRepositoryRequestItem") ? items(in, new ArrayList<>())
					: login.runForViewer(request, null, null, new Hashtable());
			x.sendResponseHeaders(200, reply.length);
			x.getResponseBody().write(reply);
			x.close();
		});
		oz.start();
		RepositoryAgent agent = new RepositoryAgent();
		try {
			CJOZAttributeList settings = new CJOZAttributeList();
			settings.put("repository_agent.type", "FROM_OZSERVER");
			settings.put("repository_agent.ozserver.servlet", "http://127.0.0.1:" + oz.getAddress().getPort() + "/oz");
			agent.setAttributes(settings);
			agent.getDataInfos(new ObjectArray(String.class, 1, "first.odi"), new ObjectArray(String.class, 1, "/forms"), true);
		} catch (AppError e) { // the stand-in's item holds its ID, not a data info
		} finally {
			oz.stop(0);
		}
		ResultHolder item = new ResultHolder(null);
		assertTrue(agent.getCachedItem("/forms/first.odi", null, true, item));
		assertTrue(new String(((OZByteArray) item.value).toArray()).startsWith("/[encryptedforserver]."));
	}
}
