/*
 * Builds a text and a line separator from command-line arguments. Options decide whether the plain
 * arguments after them are literal text, a file path, a signal to read what IoUtils.readInput
 * returns, or the separator itself. processArgs sends each argument to parseOption or appendText,
 * which share sourceType and tokenMode as state, and the results stay in the public fields.
 */
package oz.viewer.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.JOptionPane;

import common.io.fs.SafeFileInputStream;
import collections.OZ;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;

public class TextSource {
	public String text;
	public String lineSeparator;
	/**
	 * 0 means none chosen, 1 string, 2 file, 3 ozz and 4 stream; appendText also moves 0 to 3 on
	 * the first non-empty plain argument.
	 */
	public int sourceType = 0;
	public boolean ignoreUpdate;

	/**
	 * It is never cleared once /token is seen, so every later plain argument replaces
	 * lineSeparator and none reaches text.
	 */
	private boolean tokenMode = false;

	private String[] args = null;

	public TextSource(String[] args) {
		this.text = "";
		this.lineSeparator = "\n";
		this.ignoreUpdate = false;
		this.args = args;
	}

	/**
	 * Arguments are handled in order, so an option affects only the plain arguments after it. The
	 * argument right after an option that takes a value (string, file, stream, ozz, token) is that
	 * value, even when it begins with '/', as an absolute path does.
	 */
	public void processArgs() {
		boolean valueNext = false;

		for (int i = 0; i < this.args.length; i++) {
			boolean isOption;
			String arg;

			if (!valueNext && this.args[i].startsWith("/")) {
				isOption = true;
				arg = this.args[i].substring(1, this.args[i].length());
			} else {
				isOption = false;
				arg = this.args[i];
			}

			processArg(arg, isOption);
			// Example: "/file" "/a.txt" sets sourceType 2 here, so "/a.txt" is read as a path and
			// not as the option "a.txt"; "/ignoreupdate" leaves sourceType 0 and takes no value.
			valueNext = isOption && (this.sourceType != 0 || OZ.compareOption(arg, "token") == 0);
		}
	}

	public void processArg(String arg, boolean isOption) {

		if (isOption) {
			parseOption(arg);
		} else {
			appendText(arg);
		}
	}

	public void parseOption(String value) {
		// Every option resets the source type, so /ignoreupdate after /file sends later plain
		// arguments to the default branch of appendText.
		this.sourceType = 0;

		if (OZ.compareOption(value, "string") == 0) {
			this.sourceType = 1;
		} else if (OZ.compareOption(value, "file") == 0) {
			this.sourceType = 2;
		} else if (OZ.compareOption(value, "stream") == 0) {
			sourceType = 4;
		} else if (OZ.compareOption(value, "ozz") == 0) {
			sourceType = 3;
		}

		if (OZ.compareOption(value, "ignoreupdate") == 0) {
			this.ignoreUpdate = true;
		}

		if (OZ.compareOption(value, "token") == 0) {
			this.tokenMode = true;
		}
	}

	public void appendText(String str) {

		if (this.tokenMode) {
			this.lineSeparator = str;
		} else if (this.sourceType == 1) {
			this.text += str;
		} else if (this.sourceType == 2) {
			this.text = this.readFile(str);
		} else if (this.sourceType == 4) {
			this.text = this.readStream();
		} else if (this.sourceType == 3) {
			this.text += str;
		} else {
			// With no source chosen, the first non-empty argument becomes the text and switches to
			// mode 3, so plain "a" then "b" yields "ab".
			if (str.length() == 0) {
				return;
			}
			this.text = str;
			this.sourceType = 3;
		}
	}

	public String readFile(String fileName) {

		byte[] buffer = new byte[1024];
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int length = 0;
		InputStream input = null;

		try {
			input = new SafeFileInputStream(fileName);

			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}

			byte[] bytes = output.toByteArray();

			// skip a UTF-8 byte order mark (EF BB BF)
			if (output.size() > 3 && bytes[0] == (byte)239 && bytes[1] == (byte)187 && bytes[2] == (byte)191) {
				return new String(bytes, 3, output.size() - 3, "UTF-8");
			}
			return new String(output.toByteArray());
		} catch (Exception e) {
			ReportableException.printStackTrace_Debug(e);
			JOptionPane.showMessageDialog(null, "cannot read the file", "", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				output.close();
			} catch (Exception e) {
			}
		}
		return "";
	}

	public String readStream() {

		return IoUtils.readInput();
	}
}
