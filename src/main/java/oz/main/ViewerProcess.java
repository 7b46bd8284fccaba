/*
 * Runs the report viewer in a separate Java process and relays what that process reports back
 * through an OZCommandSender. prepare stores a copy of the settings and the command line. launch
 * then builds a classpath from the jars behind the class loader's manifests, starts the child,
 * attaches two StreamReaderThreads to its stderr and stdout, and writes the command line to its
 * stdin. When any event, callback or logging option is on, the readers pass each tagged block to
 * dispatchMessage, which maps the tag to a named command with its parameter lines. commandType is
 * written there from the reader threads.
 */
package oz.main;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

import app.system.SystemUtils;
import collections.DocumentException;
import collections.JavaVersion;
import collections.OZ;
import collections.ObjectArray;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.event.OZCommandSender;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;
import oz.viewer.settings.ViewerContext;

public class ViewerProcess
{

	private ReportWorkspace appContext;

	private OZCommandSender commandSender;

	private JApplet applet;

	/**
	 * Set by dispatchMessage to the kind of the last message: 1 print, 2 export, 3 error, 4 exit,
	 * 5 progress, 6 command, and 0 for any other; it is written from the reader threads.
	 */
	private int commandType;

	/**
	 * Set by prepare when the definition's ignore-error flag is off; nothing in this class clears
	 * it.
	 */
	public boolean processStarted;

	private String sessionId;

	public ViewerContext report;

	/**
	 * prepare sets it and appends the applet base URL; startProcess writes it to the child's
	 * stdin.
	 */
	public String commandLine; //// コマンドライン情報内容

	public boolean autoRun;

	public ViewerProcess(JApplet applet1, ReportWorkspace appContext1, String sessionId1)
	{
		applet = applet1;
		commandType = 0;
		commandSender = new OZCommandSender(applet);
		appContext = appContext1;
		report = null;
		sessionId = sessionId1;
		processStarted = false;
	}

	/**
	 * Each call gets one trimmed block from a StreamReaderThread, whose first line holds the
	 * opening tag. The following lines are read by fixed index, so a block must carry at least as
	 * many lines as its tag reads. Tags are tested in order by case-sensitive substring match, and
	 * the first match wins.
	 */
	public void dispatchMessage(String txt)
	{
		if (txt == null || txt.length() == 0)
		{
			return;
		}

		String parts[] = OZ.split(txt, "\n");

		String key = parts[0];

		ObjectArray params = new ObjectArray(String.class);

		commandType = 0;

		if (key.indexOf("<oz printer>") != -1)
		{
			//
			// <oz printer>
			//
			// device name
			// job name
			// start page
			// end page
			// printer name
			// color flag
			// print resolution
			// color settings
			// number of print copies
			// scale power
			// </oz printer>

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);
			params.appendIndex(parts[4]);
			params.appendIndex(parts[5]);
			params.appendIndex(parts[6]);
			params.appendIndex(parts[7]);
			params.appendIndex(parts[8]);
			params.appendIndex(parts[9]);
			params.appendIndex(parts[10]);

			commandType = 1;

			sendPrint(params);

		}
		else if (key.indexOf("<oz txt export>") != -1)
		{
			//
			// <OZ txt export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ txt export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz excel export>
		else if (key.indexOf("<oz excel export>") != -1)
		{
			//
			// <OZ excel export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ excel export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz pdf export>
		else if (key.indexOf("<oz pdf export>") != -1)
		{
			//
			// <OZ pdf export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ pdf export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz jpg export>
		else if (key.indexOf("<oz jpg export>") != -1)
		{
			//
			// <OZ jpg export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ jpg export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz png export>
		else if (key.indexOf("<oz png export>") != -1)
		{
			//
			// <OZ png export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ png export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz gif export>
		else if (key.indexOf("<oz gif export>") != -1)
		{
			//
			// <OZ gif export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ gif export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz svg export>
		else if (key.indexOf("<oz svg export>") != -1)
		{
			//
			// <OZ svg export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ svg export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// <oz html export>
		else if (key.indexOf("<oz html export>") != -1)
		{
			//
			// <OZ html export>
			//
			// file name
			// start page
			// end page
			//
			// </OZ html export>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}// ozz
		else if (key.indexOf("<oz ozz export>") != -1)
		{

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendExport(params);
			commandType = 2;

		}
		else if (key.indexOf("<oz export dlg>") != -1)
		{

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);
			params.appendIndex(parts[4]);

			sendExport(params);
			commandType = 2;

		}// <oz app form>
		else if (key.indexOf("<oz app form>") != -1)
		{
			//
			// <oz app form>
			//
			// new form name
			// old form name
			//
			// </oz app form>
			//
			String newFormName = parts[1];

			String oldFormName = parts[2];

		}// <oz app error>(errCD,errMsg,errValue,callingMethod)
		else if (key.indexOf("<oz app error>") != -1)
		{
			//
			// <oz app error>
			//
			// error code
			// error message
			// error value
			// calling method name
			//
			// </oz app error>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);
			params.appendIndex(parts[4]);

			sendError(params);
			commandType = 3;

		}// <oz progress>
		else if (key.indexOf("<oz progress>") != -1)
		{
			//
			// <oz progress>
			// progress type
			// progress event
			// progress percent
			// </oz progress>
			//
			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);

			sendProgress(params);
			commandType = 5;

		}// <oz app exit>
		else if (key.indexOf("<oz app exit>") != -1)
		{
			//
			// <oz app exit />
			//

			sendExit(params);
			commandType = 4;

		}// <oz command>
		else if (key.indexOf("<oz command>") != -1)
		{
			// 1 行目がコマンド名、以降は終了タグまでがパラメータ
			String cmd = parts[1];
			// Lines after the command name become parameters until a line starting with the
			// closing tag in any letter case. For example, the tag, OZFoo, a=1 and the closing tag
			// give command OZFoo with params [a=1].
			for (int count = 2; count < parts.length; count++)
			{
				String line = parts[count];
				
				int pos2 = OZ.indexOfIgnoreCase(line,
						"</oz command>");
				if (pos2 == 0)
				{
					break;
				}
				params.appendIndex(line);
			}
						
			sendCommand(cmd, params);
			commandType = 6;

			return;

		}// <oz mail>
		else if (key.indexOf("<oz mail>") != -1)
		{
			//
			// <oz mail>
			//
			// export signal
			//
			// </oz mail>
			//

			params.appendIndex(parts[1]);

			// Mail and the event branches below send their commands but leave commandType at 0.
			sendMail(params);

		}// <oz link>
		else if (key.indexOf("<oz link>") != -1)
		{
			//
			// <oz link>
			//
			// destination
			// style
			// value
			// code base url
			//
			// </oz link>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);
			params.appendIndex(parts[4]);

			sendLink(params);

		}// <oz useraction>
		else if (key.indexOf("<oz useraction>") != -1)
		{
			//
			// <oz useraction>
			//
			// control id
			// event type
			//
			// </oz useraction>
			//

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);

			sendUserAction(params);

		}// <oz bankbookprint>
		else if (key.indexOf("<oz bankbookprint>") != -1)
		{

			params.appendIndex(parts[1]);

			sendBankBookPrint(params);

		}// <oz pagechange>
		else if (key.indexOf("<oz pagechange>") != -1)
		{
			params.appendIndex(parts[1]);

			sendPageChange(params);

		}// <oz reportchange>
		else if (key.indexOf("<oz reportchange>") != -1)
		{
			params.appendIndex(parts[1]);

			sendReportChange(params);

		}// <oz exportmemorystream>
		else if (key.indexOf("<oz exportmemorystream>") != -1)
		{
			params.appendIndex(parts[1]);

			sendExportMemoryStream(params);

		}// <oz eforminputevent>
		else if (key.indexOf("<oz eforminputevent>") != -1)
		{

			params.appendIndex(parts[1]);
			params.appendIndex(parts[2]);
			params.appendIndex(parts[3]);
			
			sendEFormInputEvent(params);
		}
	}

	/**
	 * prepare must run first, since report is read after the process starts. A start failure shows
	 * an error dialog and returns false without sending anything; on success a non-empty page
	 * order is sent as OZPostCommand.
	 */
	public boolean launch()
	{
		try
		{
			startProcess();
		}
		catch (Throwable e)
		{
			JOptionPane.showMessageDialog(null,
					"Can't create a OZViewer process [" + e.getMessage() + "]",
					"", JOptionPane.ERROR_MESSAGE);
			ReportableException.printStackTrace_Debug(e);
			return false;
		}

		if (!OZ.isNullOrEmpty(report.getDefinition().getPageOrder()))
		{
			ObjectArray params = new ObjectArray(String.class);
			params.appendIndex(report.getDefinition().getPageOrder());

			commandSender.sendCommand(
					"OZPostCommand", params,
					true);
		}

		return true;
	}

	private void writeCommand(String cmd, OutputStream out)
	{
		IoUtils.writeTo(cmd, out);
	}

	/**
	 * Builds the argument array, starts the child, attaches two readers and then writes
	 * commandLine to the child's standard input; any failure is printed and rethrown as
	 * DocumentException.
	 */
	private void startProcess()
	{
		try
		{
			Process process = SystemUtils.exec2(buildCommandLine());

			// If any callback, event or logging option is on, both stderr and stdout are read and
			// forwarded as messages. Otherwise both are only drained, so the child does not block
			// on a full pipe.
			if (report.getCommands().isCallbackEnabled() || report.getPrintSettings().isCommand() || report.getDefinition().isProgressEventEnabled() || report.getDefinition().isMailEventEnabled() || 
					report.getDefinition().isLinkEventEnabled() || report.getDefinition().isUserActionEventEnabled() || report.getDefinition().isBankBookPrintEventEnabled() || report.getDefinition().isPageChangeEventEnabled() || report.getDefinition().isReportChangeEventEnabled() || 
					report.getDefinition().isExportMemoryStreamEnabled() || report.getDefinition().isEFormInputEventEnabled() || report.getDefinition().isErrorEventEnabled() || report.getDefinition().getLoggingMode() != 0)
			{
				StreamReaderThread thread = new StreamReaderThread(this, 
						process.getErrorStream(), true);
				thread.start();
				thread = new StreamReaderThread(this, process.getInputStream(),
						true);
				thread.start();
			}
			else{
				StreamReaderThread thread = new StreamReaderThread(this, 
						process.getInputStream(), false);
				thread.start();
				thread = new StreamReaderThread(this, process.getErrorStream(),
						false);
				thread.start();
			}
			// The command line is written only after both readers are running, so output produced
			// while the child consumes it is already being drained.
			writeCommand(commandLine, process.getOutputStream());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new DocumentException(e);
		}
	}

	/**
	 * Registers the code base with JarCacheManager, then keeps each manifest URL whose text
	 * contains .jar after its first character and does not begin with jar:file:. As a result, only
	 * jars not loaded from a local file reach the classpath.
	 */
	private URL[] collectJarUrls() throws IOException
	{
		JarCacheManager.addSearchPath(applet.getCodeBase().toString());

		Enumeration urlEnum = Thread.currentThread().getContextClassLoader()
				.getResources("META-INF/MANIFEST.MF");
		List res = new ArrayList();

		while (urlEnum.hasMoreElements())
		{
			URL url1 = (URL) urlEnum.nextElement();
			String urlExtForm = url1.toExternalForm();
			int pos = urlExtForm.lastIndexOf(".jar");
			if (pos < 1)
			{
				continue;
			}
			if (urlExtForm.startsWith("jar:file:")) //⇒ ファイル表記の URL は除外
			{
				continue;
			}

			res.add(url1);
		}
		URL urls[] = (URL[]) res.toArray(new URL[0]);
		return urls;
	}

	/**
	 * Resolves each jar URL to a local file name and joins the names with the platform separator.
	 * Under Opera the jar is copied into the cache; otherwise the JarURLConnection, with caching
	 * on, gives its cached JarFile name.
	 */
	private String buildClasspath(URL[] urls) throws IOException,
			ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException
	{
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < urls.length; i++)
		{
			String jurl = urls[i].toExternalForm();
			String name = "";
			if (SystemUtils.isOperaBrowser())
			{
				name = JarCacheManager.copyJarToCache(jurl);
			}
			else
			{
				JarURLConnection jc = (JarURLConnection) urls[i]
						.openConnection();
				jc.setDefaultUseCaches(true);
				jc.setUseCaches(true);
				String tempPath = jc.getJarFile().getName();
				name = tempPath;

				// Cache名が取得できない時用に、Classpathを構築しなおす
				if (OZ.isNullOrEmpty(name))
				{
					// With jar lookup support, the name is resolved per URL and the partial buffer
					// is passed along. Without it, the loop is abandoned and a classpath rebuilt
					// from all cached jars is returned in place of buf.
					if (JavaVersion.jarLookupSupported)
					{
						name = JarCacheManager.resolveCachedJar(urls[i], buf, applet);
					}
					else
					{
						StringBuffer tempBuf = new StringBuffer();
						JarCacheManager.touchJarCaches(applet.getCodeBase().toString());
						OZ.SEND_DEBUG("Fail to Cached Jar File Name. So find Jar File to Classpath ");
						JarCacheManager.buildClassPath(tempBuf);
						return tempBuf.toString();
					}
				}

				// An invalid name returns an empty classpath, which buildCommandLine rejects with
				// an exception.
				if (OZ.isInvalidName(name))
				{
					return "";
				}

			}

			OZ.debug("Jar URL ---> " + jurl);
			OZ.debug("Cached Jar File ---> " + name);

			// The separator goes before every entry but the first, so jars a and b on a
			// non-Windows platform give a:b.
			if (i != 0)
			{
				// 区切り文字
				if (SystemUtils.isWindowsPlatform())
				{
					buf.append(";");
				}
				else
				{
					buf.append(":");
				}
			}
			buf.append(OZ.normalizePath(name));
		}
		return buf.toString();
	}

	private String[] buildCommandLine()
	{
		try
		{
			// Under Opera the session directory is requested before the jars are resolved.
			if (SystemUtils.isOperaBrowser()){
				appContext.getSessionDir();
			}
			URL[] urls = collectJarUrls();
			String classpath = buildClasspath(urls);
			if (OZ.isNullOrEmpty(classpath))
			{
				throw new Exception(
						"Cached Jar File is not found!!!!!!!!!");
			}

			String cmd = System.getProperty("java.home") + "/bin/java";

			// The child runs oz.main.OZReportFrame with a 1024 MB heap and the arguments start
			// /stream oz /token $oz$. $oz$ is the same marker that prepare wraps around the applet
			// base URL entry.
			String cmds[] = new String[10];
			cmds[0] = cmd; //⇒ java.exe
			cmds[1] = "-Xmx1024m"; //⇒ 最大メモリの設定 (1024MB)
			cmds[2] = "-classpath"; //⇒ クラスパスの設定
			cmds[3] = classpath; //⇒ クラスパス
			cmds[4] = "oz.main.OZReportFrame";
			cmds[5] = "start";
			cmds[6] = "/stream";
			cmds[7] = "oz";
			cmds[8] = "/token";
			cmds[9] = "$oz$";
			return cmds;

		}
		catch (Throwable e)
		{
			// Any failure, including an empty classpath, is logged and rethrown as
			// DocumentException with the described message.
			OZ.SEND_ERROR(ErrorReporter.describe(e), e);
			throw new DocumentException(e, ErrorReporter.describe(e));
		}
	}

	/**
	 * Must run before launch. The settings are written into a new ViewerContext, and when the
	 * applet has a code base, an applet.baseurl entry framed by $oz$ is appended to comLine.
	 * Errors while reading the code base are ignored and leave comLine as given.
	 */
	public void prepare(ViewerContext report1, String comLine)
	{
		report = new ViewerContext();
		report1.copyTo(report);
		if (!report.getDefinition().isIgnoreError())
		{
			processStarted = true;
		}
		commandLine = comLine;
		try
		{
			if (this.applet != null && this.applet.getCodeBase() != null)
			{
				commandLine += ("$oz$applet.baseurl="
						+ this.applet.getCodeBase().toString() + "$oz$");
			}
		}
		catch (Throwable e)
		{

		}
	}

	/**
	 * Each send helper forwards params under a fixed command name through the OZCommandSender
	 * built from the applet, always with the flag true.
	 */
	private void sendExit(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZExitCommand", params, true);
	}

	private void sendPrint(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZPrintCommand", params, true);
	}

	private void sendExport(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZExportCommand", params, true);
	}

	private void sendError(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZErrorCommand", params, true);
	}

	private void sendProgress(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZProgressCommand", params, true);
	}

	private void sendCommand(String cmd, ObjectArray params)
	{
		commandSender.sendCommand(cmd, params, true);
	}

	private void sendMail(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZMailCommand", params, true);
	}

	private void sendLink(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZLinkCommand", params, true);
	}

	private void sendUserAction(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZUserActionCommand", params,
				true);
	}

	private void sendBankBookPrint(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZBankBookPrintCommand", params,
				true);
	}

	private void sendPageChange(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZPageChangeCommand", params,
				true);
	}

	private void sendReportChange(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZReportChangeCommand", params,
				true);
	}

	private void sendExportMemoryStream(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZExportMemoryStreamCallBack", params,
				true);
	}

	private void sendEFormInputEvent(ObjectArray params)
	{
		commandSender.sendCommand(
				"OZEFormInputEventCommand", params,
				true);
	}

}
