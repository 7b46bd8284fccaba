/*
 * Stand-in for the report server, which no registry serves: it answers, with the project's own
 * message classes (oz.cframework.cp), the requests the viewer's client sends on a run - server
 * info (FrameworkRequestServerInfo, GET_VERSIONS) and login (OZRepositoryRequestUserLogin); any
 * other request gets an OZCPExceptionMessage naming it. Every user may log in. runToServer takes
 * it as its server (MessageBroker.send2HTTP calls runForViewer), and main serves the viewer's own
 * server mode (connection.server, connection.port) on a port of 127.0.0.1.
 */
package reportserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.http.FullReadInputStream;
import oz.cframework.cp.io.Environment;
import oz.cframework.cp.message.FrameworkRequestServerInfo;
import oz.cframework.cp.message.FrameworkResponseServerInfo;
import oz.cframework.cp.message.OZCPExceptionMessage;
import oz.cframework.cp.message.OZCPMessageAbstract;
import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.cframework.cp.message.repository.OZRepositoryRequestUserLogin;
import oz.cframework.cp.message.repository.OZRepositoryResponseUserLogin;
import oz.info.VersionInfo;

public class ReportServer {
	private final AtomicInteger sessions = new AtomicInteger(1000);

	/** One request as MessageBroker.send2HTTP hands it over; returns the reply's bytes. */
	public byte[] runForViewer(byte[] request, Object arg1, Object arg2, Hashtable out) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		answer(new ByteArrayInputStream(request), reply);
		return reply.toByteArray();
	}

	/**
	 * Reads one request (int 10001, class name, environment, type, body) and writes the reply
	 * (int 10001, class name, environment, body), as MessageBroker.fetchMessage reads it; returns
	 * the request's class, type and user, for the log.
	 */
	String answer(InputStream input, OutputStream output) throws IOException {
		CJDataInputStream in = new CJDataInputStream(input);
		int protocol = in.readInt();
		String name = protocol == OZCPMessageAbstract.OZ30_CP_VERSION ? in.readString() : "protocol " + protocol;
		Environment env = new Environment();
		int type = -1;
		OZCPResponseAbstract response;
		if (name.endsWith(".FrameworkRequestServerInfo")) {
			FrameworkRequestServerInfo req = new FrameworkRequestServerInfo();
			req.read(in);
			env = req.getEnvironment();
			type = req.getType();
			FrameworkResponseServerInfo res = new FrameworkResponseServerInfo();
			res.setType(req.getType());
			res.setVersionInfo(new VersionInfo());
			response = req.getType() == FrameworkRequestServerInfo.GET_VERSIONS ? res : error("server info " + req.getType());
		} else if (name.endsWith(".OZRepositoryRequestUserLogin")) {
			OZRepositoryRequestUserLogin req = new OZRepositoryRequestUserLogin();
			req.read(in);
			env = req.getEnvironment();
			type = req.getType();
			OZRepositoryResponseUserLogin res = new OZRepositoryResponseUserLogin();
			res.setType(req.getType());
			res.setCheckEnableLogin(true);
			if (req.getType() == OZRepositoryRequestUserLogin.LOGIN_TO_SERVER) {
				env.setSessionID(sessions.incrementAndGet());
				env.setUserID(env.getSessionID());
			}
			response = res;
		} else {
			response = error("request not served: " + name);
		}
		Environment replyEnv = response.getEnvironment();
		replyEnv.setUser(env.getUser());
		replyEnv.setSessionID(env.getSessionID());
		replyEnv.setUserID(env.getUserID());
		replyEnv.setCPYourVersion(env.getCPYourVersion());
		CJDataOutputStream out = new CJDataOutputStream(output);
		out.writeInt(OZCPMessageAbstract.OZ30_CP_VERSION);
		out.writeString(response.getClassName());
		response.write(out);
		out.flush();
		return name.substring(name.lastIndexOf('.') + 1) + " " + type + " " + env.getUser();
	}

	/** The reply that the client turns into an OZCPException with this text. */
	private static OZCPResponseAbstract error(String text) {
		return new OZCPExceptionMessage() {
			{
				message = text;
			}
		};
	}

	/** ReportServer PORT: serves on 127.0.0.1:PORT, one request a connection, until killed. */
	public static void main(String[] args) throws IOException {
		ReportServer server = new ReportServer();
		try (ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("report server stand-in on 127.0.0.1:" + listener.getLocalPort());
			while (true) {
				Socket socket = listener.accept();
				new Thread(() -> {
					try (Socket s = socket) {
						// the client reads a string with one read call: the reply goes out whole
						ByteArrayOutputStream reply = new ByteArrayOutputStream();
						String request = server.answer(new FullReadInputStream(s.getInputStream()), reply);
						s.getOutputStream().write(reply.toByteArray());
						System.out.println(request);
					} catch (IOException e) {
						System.err.println("report server stand-in: " + e);
					}
				}).start();
			}
		}
	}
}
