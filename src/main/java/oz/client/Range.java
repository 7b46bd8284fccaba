/*
 * Pair of low and high doubles built from one value, from text or from a stream, and written as
 * two floats; the fields never change after construction. Text holds one number, used for both
 * ends, or two split at the first space; empty text gives 0 and 0. Nothing orders the ends, so low
 * can exceed high.
 */
package oz.client;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;

public class Range {

	private double low;
	private double high;

	public Range(double value) {
		this.low = value;
		this.high = value;
	}

	public Range(String value) {
		low = 0;
		high = 0;
		String s = OZ.trim(value);
		int l = s.length();
		int space;
		if (l < 1)
			return;
		space = s.indexOf(' ', 0);
		if (space < 0) {
			low = OZ.toDouble(s);
			high = low;
		}
		else {
			low = OZ.toDouble(OZ.trim(OZ.mid(s, 0, space)));
			high = OZ.toDouble(OZ.trim(OZ.mid(s, space + 1, l - space - 1)));
		}
	}

	public Range(CJDataInputStream in, int ver) throws IOException {
		low = OZ.readFloat(in);
		high = OZ.readFloat(in);
	}

	public double getLow() {
		return low;
	}

	public double getHigh() {
		return high;
	}

	@Override
	public String toString() {
		// A single value prints when the ends match, and whole numbers drop their fraction: low
		// 1.5 and high 3 print "1.5 3", while low and high both 4 print "4".
		if (low == high) {
			int ilow = (int)low;
			if (ilow == low)
				return OZ.asString(ilow);
			else
				return OZ.asString(low);
		}
		else {
			int ilow = (int)low;
			String lowText;
			if (ilow == low)
				lowText = OZ.asString(ilow);
			else
				lowText = OZ.asString(low);
			int ihigh = (int)high;
			if (ihigh == high)
				return lowText + " " + OZ.asString(ihigh);
			else
				return lowText + " " + OZ.asString(high);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Range))
			return false;
		Range dr = (Range)obj;
		return low == dr.low && high == dr.high;
	}

	public void write(CJDataOutputStream out, int ver) throws IOException {
		OZ.writeFloat(out, (float)low);
		OZ.writeFloat(out, (float)high);
	}

	/**
	 * Shared instance with both ends 0; no method changes the fields, so every caller can hold the
	 * same object.
	 */
	private static final Range ZERO = new Range(0);
	
	public static Range getZero() {
		return ZERO;
	}
}
