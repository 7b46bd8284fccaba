package app.doc;

import collections.OZ;
import collections.OZByteArray;

public class DocumentOpener {
	private DocumentLoader loader;
	private String filePath;

	public DocumentOpener(String path) {
		filePath = path;
		loader = null;
	}

	public void open(OZByteArray data) {
		app.error.magic.MagicChecker magic = new app.error.magic.MagicChecker("OZP");
		if (magic.check(data) != 0) {
			loader = new app.doc.format.ReportLoader(filePath);
			
			ReportConfig.setGlobalFlag(true);
		} else {
			data.setPosition(0);
			magic = new app.error.magic.MagicChecker("OZD");
			if (magic.check(data) == 0) {
				throw new oz.viewer.error.ReportableException(
						ErrorMessages.formatError("Only OZD files can be opened in OZ Viewer", 7));
			}
			
			OZByteArray buf = new OZByteArray();
			buf.setLength(7);
			data.readBytes(buf, 0, 7);
			String magic2 = OZ.bytesToString(buf, buf.position(), 3);
			if (!magic2.equalsIgnoreCase("OZZ")) {
				throw new oz.viewer.error.ReportableException(
						ErrorMessages.formatError("Only OZD files can be opened in OZ Viewer", 7));
			}

			int major = buf.get(3);
			int minor = buf.get(4);
			int build = buf.get(5);
			int revision = buf.get(6);
			selectFormat(new VersionCode(major, minor, build, revision));
			buf = null;

			ReportConfig.setGlobalFlag(false);
		}
	}

	public void selectFormat(VersionCode version) {
		String code = "O" + String.valueOf(version.majorVersion);
		code += "Z";
		code += String.valueOf(version.minorVersion);
		code += "Z";
		code += String.valueOf(version.buildVersion);
		code += "O";
		code += String.valueOf(version.patchVersion);

		loader = null;

		if (code.equals("O1Z1Z1O1")) {
			loader = new app.doc.format.OzzReader(filePath);
		} else if (code.equals("O1Z1Z1O2")) {
			loader = new app.doc.format.PlainPageReader(filePath);
		} else if (code.equals("O1Z1Z1O3")) {
			loader = new app.doc.format.DigestPageReader(filePath);
		} else if (code.equals("O2Z1Z2O2")) {
			loader = new app.doc.format.ZipPageReader(filePath);
		}
	}

	public DocumentLoader getLoader() {
		return loader;
	}
}
