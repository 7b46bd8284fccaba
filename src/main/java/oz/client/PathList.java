/*
 * Holds a list of numeric paths, each a DoubleArray or null, built from text or from a stream,
 * written back to a stream, and rendered as text. The text constructor splits on ';' and hands
 * each piece to parseSegment, which splits on spaces and keeps an even count of positive values.
 * write emits the same layout the stream constructor reads.
 */
package oz.client;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.DoubleArray;
import collections.OZ;
import collections.ObjectArray;

/**
 * Paths separated by ';', each a list of positive numbers separated by spaces.
 */
public class PathList {

	/**
	 * Null means no paths at all; single entries may also be null, from a false per-path flag in
	 * the stream or from a segment that parseSegment rejected.
	 */
	private ObjectArray paths;

	private void clearPaths() {
		paths = null;
	}

	/**
	 * Stream layout: a boolean for presence, an int path count, then for each path a boolean, an
	 * int length and that many floats.
	 */
	public PathList(CJDataInputStream in, int ver) throws IOException {
		if (in.readBoolean()) {
			DoubleArray path = null;
			int n = 0;
			paths = new ObjectArray(DoubleArray.class);
			n = in.readInt();
			for (int i = 0; i < n; i++) {
				if (in.readBoolean()) {
					int m = in.readInt();
					path = new DoubleArray();
					for (int j = 0; j < m; j++)
						path.append(OZ.readFloat(in));
					paths.push(path);
				}
				else
					paths.push(null);
			}
		}
		else
			paths = null;
	}

	public PathList(String value) {
		paths = null;
		String s = OZ.trim(value);
		int l = s.length();
		if (l < 1)
			return;
		int si = 0;
		int ei = s.indexOf(';', si);
		String s1;
		DoubleArray path;
		// With no ';' the whole text is one segment, and a rejected segment leaves paths null
		// rather than a list holding null.
		if (ei < 0) {
			path = parseSegment(s);
			if (path != null) {
				paths = new ObjectArray(DoubleArray.class);
				paths.push(path);
			}
		}
		else {
			paths = new ObjectArray(DoubleArray.class);
			// Each pass takes the text before the next ';' and pushes it even when rejected, as
			// null, so positions are kept. The rest after the last ';' becomes the final entry, so
			// a trailing ';' adds a null entry.
			do {
				s1 = OZ.trim(OZ.mid(s, si, ei - si));
				path = parseSegment(s1);
				paths.push(path);
				si = ei + 1;
				ei = s.indexOf(';', si);
			}
			while (ei != -1 && si < s.length());
			s1 = OZ.trim(OZ.right(s, s.length() - si));
			path = parseSegment(s1);
			paths.push(path);
			if (paths.getCount() < 2)
				clearPaths();
		}
	}

	/**
	 * Returns null for empty text or text without a space, so a lone number is never a path.
	 * Values not above zero are dropped; fewer than two kept values gives null, and an odd count
	 * loses its last value, e.g. "3 0 4 5" keeps 3, 4 and 5, then pops to 3 and 4.
	 */
	private DoubleArray parseSegment(String s) {
		s = OZ.trim(s);
		final int l = s.length();
		if (l < 1)
			return null;
		DoubleArray pa = null;
		int si = 0;
		int ei = s.indexOf(' ', si);
		if (ei < 0)
			return null;
		else {
			pa = new DoubleArray();
			do {
				String s1 = OZ.trim(OZ.mid(s, si, ei - si));
				double d = OZ.toDouble(s1);
				if (d > 0)
					pa.append(d);
				si = ei + 1;
				ei = s.indexOf(' ', si);
			}
			while (ei != -1 && si < l);
			String s1 = OZ.trim(OZ.right(s, s.length() - si));
			double d = OZ.toDouble(s1);
			if (d > 0)
				pa.append(d);
			if (pa.getLength() < 2)
				pa = null;
			else if (pa.getLength() % 2 == 1)
				pa.pop();
			return pa;
		}
	}

	public ObjectArray getPaths() {
		return paths;
	}

	/**
	 * A high index falls back to the last path, e.g. with three paths getPath(7) returns the
	 * third; a negative index or a null list gives null.
	 */
	public DoubleArray getPath(int i) {
		if (paths == null)
			return null;
		if (i < 0)
			return null;
		if (paths.getCount() <= i)
			if (paths.getCount() > 0)
				return (DoubleArray)paths.get(paths.getCount() - 1);
			else
				return null;
		else
			return (DoubleArray)paths.get(i);
	}

	@Override
	public String toString() {
		StringBuffer buf;
		buf = new StringBuffer();
		if (paths != null) {
			int i, j, iv;
			double dv;
			DoubleArray pa;
			pa = null;
			for (i = 0; i < paths.getCount(); i++) {
				pa = (DoubleArray)paths.get(i);
				if (i > 0)
					buf.append(';');
				if (pa != null) {
					for (j = 0; j < pa.getLength(); j++) {
						dv = pa.get(j);
						// Whole values print without a fraction, so 2.0 appears as 2; a null entry
						// leaves nothing between its separators.
						iv = (int)dv;
						if (j > 0)
							buf.append(' ');
						if (iv == dv)
							buf.append(OZ.asString(iv));
						else
							buf.append(OZ.asString(dv));
					}
				}
			}
		}
		return buf.toString();
	}

	public void write(CJDataOutputStream out, int ver) throws IOException {
		int i, j, n;
		DoubleArray path = null;
		int m = 0;
		if (paths != null) {
			out.writeBoolean(true);
			n = paths.getCount();
			out.writeInt(n);
			for (i = 0; i < n; i++) {
				path = (DoubleArray)paths.get(i);
				if (path != null) {
					out.writeBoolean(true);
					m = path.getLength();
					out.writeInt(m);
					for (j = 0; j < m; j++)
						OZ.writeFloat(out, (float)(path.get(j)));
				}
				else
					out.writeBoolean(false);
			}
		}
		else
			out.writeBoolean(false);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PathList))
			return false;
		PathList p = (PathList)obj;
		ObjectArray pa1 = getPaths();
		ObjectArray pa2 = p.getPaths();
		// Two null lists are equal; at each position a null entry matches only a null entry, and
		// values compare with exact ==.
		if (pa1 != null && pa2 != null) {
			if (pa1.getCount() != pa2.getCount())
				return false;
			for (int i = 0; i < pa1.getCount(); i++) {
				DoubleArray pa3 = (DoubleArray)pa1.get(i);
				DoubleArray pa4 = (DoubleArray)pa2.get(i);
				if (pa3 != null && pa4 != null) {
					if (pa3.getLength() != pa4.getLength())
						return false;
					for (int j = 0; j < pa3.getLength(); j++)
						if (pa4.get(j) != pa3.get(j))
							return false;
				}
				else if (pa3 != null || pa4 != null)
					return false;
			}
			return true;
		}
		else if (pa1 == null && pa2 == null)
			return true;
		else
			return false;
	}
}
