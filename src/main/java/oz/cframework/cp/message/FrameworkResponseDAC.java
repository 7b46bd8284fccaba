/*
 * Holds a DAC response as a list of strings, framed as an int count followed by each string. read
 * replaces the current list with the decoded one, and write emits the same layout back.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.ObjectArray;

public class FrameworkResponseDAC extends OZCPResponseAbstract {
	protected ObjectArray result = new ObjectArray(String.class);

	protected int type;

	public FrameworkResponseDAC() {
		setClassName("oz.framework.cp.message.FrameworkResponseDAC");
	}

	public void setType(int t) {
		type = t;
	}

	public int getType() {
		return type;
	}

	/**
	 * Clears and then appends r's entries, so result keeps its own ObjectArray instance and r's
	 * entries join it.
	 */
	public void setResult(ObjectArray r) {
		result.reset();
		result.appendArray(r);
	}

	public ObjectArray getResult() {return result; }

	public void read(CJDataInputStream stream) throws IOException {
		super.read(stream);
		
		int i = 0;
		String data;

		int len = stream.readInt();
		// The count is bounded to 0..65535 before any string is read, so a corrupt value such as
		// -1 or 70000 fails at once with an IOException.
		if (len < 0 || len > 0xffff) {
			throw new IOException("Error: DAC result count is too long(over 65535). something goes wrong.");
		}
		// The reset comes after the check, so a rejected count leaves the previous result intact.
		result.reset();
		// Counts down to zero; a count of 0 leaves the result empty.
		for (;len != 0; len--) {
			data = stream.readString();
			result.appendIndex(data);
		}
	}

	public void write(CJDataOutputStream stream) throws IOException {
		super.write(stream);

		int len, i;
		String data;
		len = result.length();
		stream.writeInt(len);

		for (i = 0; i < len; i++) {
			data = (String) result.getAt(i);
			stream.writeString(data);
		}
	}

	public void _printOut() {

	}
}
