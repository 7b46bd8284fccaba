package app.doc;

import collections.OZByteArray;

public class VersionCode {
	public int majorVersion;
	public int minorVersion;
	public int buildVersion;
	public int patchVersion;

	public VersionCode() {
		this(0, 0, 0, 0);
	}

	public VersionCode(int major, int minor, int build, int revision) {
		majorVersion = major;
		minorVersion = minor;
		buildVersion = build;
		patchVersion = revision;
	}

	public void writeTo(OZByteArray out) {
		OZByteArray buf = new OZByteArray();
		buf.setLength(4);
		buf.set(0, (byte) majorVersion);
		buf.set(1, (byte) minorVersion);
		buf.set(2, (byte) buildVersion);
		buf.set(3, (byte) patchVersion);
		out.writeBytes(buf, 0, buf.length());
		buf = null;
	}
}
