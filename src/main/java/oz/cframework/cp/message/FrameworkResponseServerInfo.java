/*
 * Holds a server-information reply whose body depends on an integer type code. After the
 * superclass fields, read and write exchange the type and then only the payload that type selects:
 * version data, a handler count, memory data, license properties, a length-prefixed byte block or
 * a result string. Each payload has its own field, and read leaves the fields of other types
 * untouched. write must emit fields in exactly the order read consumes them.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.client.util.CJOZAttributeList;
import oz.info.MemoryInfo;
import oz.info.VersionInfo;

public class FrameworkResponseServerInfo extends OZCPResponseAbstract{
	
	protected VersionInfo versionInfo;
	protected int type;
	protected int handlerCount;
	protected MemoryInfo memoryInfo;
	/**
	 * Holds the byte block for DOWN_MONITOR_LOG as an in-memory stream after read; writeBArray
	 * drains it while copying.
	 */
	protected CJDataInputStream bArray;
	protected CJOZAttributeList m_prop = new CJOZAttributeList();
	/**
	 * Starts empty rather than null, so writing a SET_LICENSE reply without setResult still sends
	 * a string.
	 */
	protected String result = "";
	
	public FrameworkResponseServerInfo() {
		setClassName("oz.framework.cp.message.FrameworkResponseServerInfo");
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setHandlerCount(int handlerCount) {
		this.handlerCount = handlerCount;
	}

	public int getHandlerCount() {
		return handlerCount;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public CJDataInputStream getBArray() {
		return bArray;
	}

	public void setBArray(CJDataInputStream array) {
		bArray = array;
	}

	public MemoryInfo getMemoryInfo() {
		return memoryInfo;
	}

	public void setMemoryInfo(MemoryInfo memoryInfo) {
		this.memoryInfo = memoryInfo;
	}
	/**
	 * Reads an int length and then up to that many bytes in 1024-byte chunks, returning them as a
	 * new in-memory stream; for length 2500 the loop reads 1024, 1024 and 452 bytes.
	 */
	public CJDataInputStream readBArray(CJDataInputStream in) throws IOException {
		int length = in.readInt();		
		if (length < 0)
			throw new IOException("Invalid data length: " + length);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int remaining = length;
		// If the source ends early the loop stops, so the returned block can be shorter than the
		// declared length.
		while (remaining > 0) {
			int nread = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (nread < 0)
				break;
			bout.write(chunk, 0, nread);
			remaining -= nread;
		}
		byte[] buff = bout.toByteArray();
		return new CJDataInputStream(new ByteArrayInputStream(buff));		
	}
	/**
	 * Sends bArray.available() as the length prefix, then copies until read returns nothing;
	 * bArray must be set beforehand.
	 */
	public void writeBArray(CJDataOutputStream out) throws IOException {
		int length = bArray.available();
		out.writeInt(length);
		byte[] buff = new byte[1024];
		int buffLen;
		while((buffLen = bArray.read(buff)) > 0)
			out.write(buff, 0, buffLen);	
	}
	@Override
	public void read(CJDataInputStream cin) throws IOException {	
		// Superclass fields come first and the type second, matching the order in write.
		super.read(cin);
		setType(cin.readInt());

		// Type codes not listed here carry no payload beyond the type itself.
		switch(type) {
			case GET_VERSIONS:
				versionInfo = new VersionInfo();
				versionInfo.read(cin);
				break;
			case GET_HANDLER_COUNT:
				handlerCount = cin.readInt();
				break;
			case GET_MEMORYINFO:
				memoryInfo = new MemoryInfo();
				memoryInfo.read(cin);
				break;
			case GET_LICENSE_INFO:
				// Clearing prevents keys from an earlier reply surviving when the object is
				// reused.
				m_prop.clear();
				// The payload is a group count, then for each group a pair count followed by that
				// many key and value strings, all merged into one list; two groups of 1 and 2
				// pairs give three puts.
				int num = cin.readInt();

				for(int i = 0; i < num; i++) {
					int groupSize = cin.readInt();

					for(int j = 0; j < groupSize; j++) {
						String key = cin.readString();
						String value = cin.readString();
						m_prop.put(key, value);
					}

				}
				break;
			case DOWN_MONITOR_LOG:
				setBArray(readBArray(cin));
				break;
			case SET_LICENSE:
				setResult(cin.readString());
				break;
		}
	}
	@Override
	public void write(CJDataOutputStream cout) throws IOException {
		super.write(cout);

			cout.writeInt(getType());

		switch(type) {
			case GET_VERSIONS:
				versionInfo.write(cout);
				break;
			case GET_HANDLER_COUNT:
				cout.writeInt(handlerCount);
				break;
			case GET_MEMORYINFO:
				memoryInfo.write(cout);
				break;
			case DOWN_MONITOR_LOG:
				writeBArray(cout);
				break;
			case SET_LICENSE:
				cout.writeString(result);
				break;
		}

	}

	/**
	 * Returns the same list that read fills, not a copy.
	 */
	public CJOZAttributeList getProperty() {
		return m_prop;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
