package app.doc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import collections.ByteReader;
import collections.DocumentException;
import collections.OZ;
import collections.OZByteArray;
import oz.util.IniFile;

public abstract class DocumentLoader extends DocumentBase {
	protected String outputDir;
	protected byte[] data;

	public abstract boolean canOpen();

	public abstract ReportData getFormat();

	public abstract void readContent(ByteReader r);

	public void load(OZByteArray data) throws IOException {
		loadWithCheck(data, false);
	}

	public void loadWithCheck(OZByteArray data, boolean isUnusedInternalCall) throws IOException {
		if (ReportConfig.isGlobalFlag()) {
			if (!reader.load(data))
				throw new oz.viewer.error.ReportableException(
						ErrorMessages.formatError("Only OZD files can be opened in OZ Viewer", 7));
			readHeader(null);
			return;
		}

		if (!isUnusedInternalCall) {
			app.error.magic.MagicChecker magic = new app.error.magic.MagicChecker("OZD");
			if (magic.check(data) == 0) {
				throw new oz.viewer.error.ReportableException(
						ErrorMessages.formatError("Only OZD files can be opened in OZ Viewer", 7));
			}
		}

		OZByteArray buf = new OZByteArray();
		buf.setLength(3);
		data.readBytes(buf, 0, 3);
		String tmp = OZ.bytesToString(buf);
		if (!tmp.equalsIgnoreCase("OZZ")) {
			throw new oz.viewer.error.ReportableException(
					ErrorMessages.formatError("Only OZD files can be opened in OZ Viewer.", 7));
		}

		readDocument(data);
	}

	public void readHeader(ByteReader in) throws IOException {
		if (ReportConfig.isGlobalFlag()) {
			OZByteArray buf = new OZByteArray();
			IniFile iniFile;
			if (reader.readEntry("/@oz_system/ozreport3.0", "startup.confw", buf)) {
				iniFile = new IniFile(OZ.bytesToWideString(buf));
			} else {
				buf = new OZByteArray();
				if (!reader.readEntry("/@oz_system/ozreport3.0", "startup.conf", buf)) {
					return;
				}
				iniFile = new IniFile(OZ.bytesToString(buf));
			}
			getInfo().addParams(iniFile.getString("REPORTINFO", "Category"));
			getInfo().setModiBits(iniFile.getInt("REPORTINFO", "HasPassword", 1));
			getInfo().setParamBits(iniFile.getInt("REPORTINFO", "UseMemo", 1));
			return;
		}

		OZByteArray buffer = new OZByteArray();
		buffer.setLength(4);

		in.readBytes(buffer, 0, 4);
		getInfo().getInfo().majorVersion = buffer.get(0);
		getInfo().getInfo().minorVersion = buffer.get(1);
		getInfo().getInfo().buildVersion = buffer.get(2);
		getInfo().getInfo().patchVersion = buffer.get(3);

		byte flagBits = in.readByte();
		getInfo().setAllBits(flagBits);

		buffer.setLength(20);
		in.readBytes(buffer, 0, 20);
		getInfo().setModiHash(buffer.array(), 20);

		buffer.setLength(20);
		in.readBytes(buffer, 0, 20);
		getInfo().setParamHash(buffer.array(), 20);

		buffer.setLength(20);
		in.readBytes(buffer, 0, 20);
		getInfo().setParamwHash(buffer.array(), 20);

		buffer.setLength(20);
		in.readBytes(buffer, 0, 20);
		getInfo().setOdiHash(buffer.array(), 20);

		buffer.setLength(20);
		in.readBytes(buffer, 0, 20);
		getInfo().setOdiParamHash(buffer.array(), 20);

		buffer = null;
	}

	public void readDocument(ByteReader r) throws IOException {
		readHeader(r);

		OZByteArray rest = new OZByteArray(r.available());
		r.readBytes(rest.array());

		readContent(rest);
	}

	public boolean verifyPassword(String pw) {
		return verifyDigests(pw, null);
	}

	public boolean verifyDigests(String password, OZByteArray mdRef) {
		String pw = password;
		if (OZ.isEmpty(pw))
			pw = "";

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA");
		} catch (NoSuchAlgorithmException e) {
			throw new DocumentException(e);
		}

		md.reset();
		md.update(OZ.getBytes(pw));
		byte[] key = md.digest();

		md.reset();
		md.update(key);
		md.update(getInfo().getParamwHash(), 0, getInfo().getParamwLength());
		md.update(getInfo().getOdiHash(), 0, getInfo().getOdiLength());
		byte[] d = md.digest();

		if (!MessageDigest.isEqual(getInfo().getParamHash(), d)) {
			throw new oz.viewer.error.ReportableException(
					ErrorMessages.formatError("The OZD file has been changed or is invalid to open.", 1));
		}

		md.reset();
		md.update(sdmData, 0, sdmDataLength);
		d = md.digest();

		if (!MessageDigest.isEqual(getInfo().getParamwHash(), d)) {
			throw new oz.viewer.error.ReportableException(
					ErrorMessages.formatError("Invalid SDM information in OZD file", 3));
		}

		md.reset();
		md.update(sdmInfo, 0, sdmInfoLength);
		d = md.digest();

		if (!MessageDigest.isEqual(getInfo().getOdiHash(), d)) {
			throw new oz.viewer.error.ReportableException(
					ErrorMessages.formatError("Invalid SDM information in OZD file", 4));
		}

		md.reset();
		md.update(OZ.getBytes(getInfo().isParamFlag() ? "true" : "false"));
		md.update(keyData, 0, keyDataLength);
		d = md.digest();

		if (!MessageDigest.isEqual(getInfo().getOdiParamHash(), d)) {
			throw new oz.viewer.error.ReportableException(
					ErrorMessages.formatError("Invalid SDM information in OZD file", 5));
		}

		md.reset();
		return true;
	}

	public boolean hasMultiplePages() {
		if (ReportConfig.isGlobalFlag())
			if (getInfo().getParamCount() > 1)
				return true;
			else
				return false;

		if (pageCount > 1)
			return true;
		else
			return false;
	}

	public ZipInputStream openZipStream() {
		return new ZipInputStream(new ByteArrayInputStream(data));
	}

	protected int readZipEntry(String path, OZByteArray dst) throws IOException {
		ZipInputStream zip = openZipStream();
		boolean matched = false;
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (entry.getName().equalsIgnoreCase(path)) {
				matched = true;
				break;
			}
		}

		return matched == false ? -1 : readStreamInto(zip, dst);
	}

	protected static int readStreamInto(ZipInputStream s, OZByteArray arr) throws IOException {
		final int blocksize = 1024;

		int oldsize = arr.size();
		int oldpos = arr.position();

		int len = 0;

		arr.setSize(arr.position() + blocksize);

		int incr;
		while ((incr = s.read(arr.array(), arr.position(), blocksize)) > 0) {
			len += incr;
			arr.skip(incr);

			arr.setSize(arr.position() + blocksize);
		}

		if (oldpos + len > oldsize)
			arr.setSize(oldpos + len);
		else
			arr.setSize(oldsize);

		return len;
	}

	public void writeFile(String cname, byte[] barr, int blen) {
		OutputStream os = null;
		try {
			if (barr != null) {
				os = new common.io.fs.SafeFileOutputStream(outputDir + File.separator + cname);
				os.write(barr, 0, blen);
			}
		} catch (Throwable e) {
			throw new oz.viewer.error.ReportableException(e,
					e.getMessage() + ": " + outputDir + File.separator + cname);
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}
}
