package oz.viewer.json;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oz.api.OZReportAPI;

/**
 * Console and path helpers of the viewer: event blocks go to standard output (in API mode also
 * into the calling thread's reportBuffer, which OZReportAPI hands back), paths use backslashes.
 */
public class IoUtils
{
	/** Output of the current API call, collected by print. */
	public static final ThreadLocal reportBuffer = new ThreadLocal();

	public static void print(String message)
	{
		if (OZReportAPI.isAPI()) {
			StringBuffer sb = (StringBuffer) reportBuffer.get();
			if (sb == null) {
				sb = new StringBuffer();
				reportBuffer.set(sb);
			}
			sb.append(message);
		}
		System.out.print(message);
		System.out.flush();
	}

	/** Writes a command line to the host's stream. */
	public static void writeTo(String text, OutputStream out)
	{
		try {
			out.write(text.getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter text on standard input, as writeTo sent it (UTF-8). The parent (ViewerProcess)
	 * writes it once and keeps the pipe open, and every entry of the text ends with "$oz$", so
	 * reading stops at the end of the stream or once nothing more waits and the text ends so.
	 */
	public static String readInput()
	{
		InputStream in = System.in;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				if (in.available() == 0 && out.toString("UTF-8").endsWith("$oz$"))
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static int indexOfBackslash(String s)
	{
		return s.indexOf('\\');
	}

	public static int lastIndexOfBackslash(String s)
	{
		return s.lastIndexOf('\\');
	}

	/** Position of the last '/' or '\' in a path, -1 when there is none. */
	public static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** Current time for trace lines. */
	public static String timestamp()
	{
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
	}

	/** Date and time heading a trace block. */
	public static String buildHeader()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Name of the default font: its logical name when logical is set, otherwise its family in
	 * the default locale.
	 */
	public static String resolveDevice(boolean logical)
	{
		Font f = new Font(Font.DIALOG, Font.PLAIN, 12);
		return logical ? f.getName() : f.getFamily(Locale.getDefault());
	}
}
