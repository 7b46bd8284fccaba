package app.doc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import app.error.AppError;
import collections.ByteDataOutput;
import collections.OZByteArray;

public abstract class DocumentSaver extends DocumentBase {
	public OZByteArray buffer = null;

	public int revision = 0;
	public String comment = "";
	public boolean compressed = true;

	public String title2 = "";

	public abstract boolean writeBody(ByteDataOutput out) throws IOException;

	public abstract void prepare();

	public void setTitle(String title) {
		title2 = title;
	}

	public void writeEntry(String path, String name, byte[] data) {
		try {
			reader.putEntry(path, name, new OZByteArray(data));
		} catch (Throwable e) {
			throw new AppError(e);
		}
	}

	public void save(Hashtable writercache) throws IOException {
		OZByteArray out = new OZByteArray();
		// the signature DocumentOpener and DocumentLoader check; an OZP archive's body writes its own
		if (!(this instanceof app.doc.format.ArchiveReportWriter))
			new app.error.magic.MagicChecker("OZD").writeTo(out);
		writeBody(out);

		OutputStream os = null;
		try {
			os = new common.io.fs.SafeFileOutputStream(filePath, writercache);
			os.write(out.array(), 0, out.length());
			os.close();
			os = null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected String filePath;
}
