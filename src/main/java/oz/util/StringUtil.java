package oz.util;

import java.util.HashSet;

import collections.ObjectArray;

public class StringUtil {

	/**
	 * Returns a set of strings split by a given delimiter per partition
	 */
	public static String[] split(String aDelimiter, String aText) {
		// An empty delimiter yields no parts; a one-character delimiter goes to the faster
		// character split.
		if (aDelimiter.length() < 1) return new String[0];
		if (aDelimiter.length() < 2) return splitChar(aDelimiter.charAt(0), aText);
		
		ObjectArray result = new ObjectArray(String.class);
		
		if (aText.length() < 1) return new String[0]; 
		
		int p = 0;
		int s = p;
		s = aText.indexOf(aDelimiter, p);
		while (s > -1) {
			result.push(aText.substring(p, s));
			p = s + aDelimiter.length();
			s = aText.indexOf(aDelimiter, p);
		}
		// Always true after the loop, so the tail is always pushed; a trailing delimiter yields a
		// final empty string, e.g. "a,b," gives "a", "b", "".
		if (p <= aText.length()) {
			// push tail string past last found delimiter
			result.push(aText.substring(p, aText.length()));
		}
		return (String[])result.copy();
	}


	public static void splitInto(String aDelimiter, String aText, ObjectArray results) {
        results.appendAll(split(aDelimiter, aText));
	}
	
	/**
	 * Split by character code
	 * @param aCharCode - character code
	 */
	public static String[] splitChar(int aCharCode, String aText) {
		ObjectArray result = new ObjectArray(String.class);
		
		// Empty text gives an empty array rather than one empty part.
		if (aText.length() < 1) return new String[0]; 
		
		int p = 0;
		int s = p;
		s = aText.indexOf(aCharCode, p);
		while (s > -1) {
			result.push(aText.substring(p, s));
			p = s + 1;
			s = aText.indexOf(aCharCode, p);
		}
		if (p <= aText.length()) {
			// push tail string past last found delimiter
			result.push(aText.substring(p, aText.length()));
		}
		return (String[])result.copy();
	}
	
	/**
	 * Split a string by a delimiter, keeping only the first occurrence of each part
	 */
	public static String[] splitDistinct(String aDelimiter, String aList) {
		// Order follows first appearance; later duplicates are dropped.
		String[] data = split(aDelimiter, aList);
		HashSet h = new HashSet();
		ObjectArray d = new ObjectArray(String.class);
		for (int i = 0; i < data.length; i++) {
			if (!h.contains(data[i])) {
				h.add(data[i]);
				d.push(data[i]);
			}
		}
		return (String[])d.copy();
	}
	
	/**
	 * Join a set of strings with a delimiter
	 * @return joined string
	 */
	public static String join(String aDelimiter, ObjectArray anArray) {
		// An empty array gives an empty string; otherwise the delimiter goes only between items.
		if (anArray.getSize() == 0) return "";
		String[] data = (String[])anArray.getData();
		StringBuffer sb = new StringBuffer();
		int s = anArray.getCount() - 1;
		for (int i = 0; i < s; i++) {
			sb.append(data[i]);
			sb.append(aDelimiter);
		}
		sb.append(data[s]);
		return sb.toString();
	}

	public static String joinArray(String aDelimiter, String[] anArray) {
		StringBuffer sb = new StringBuffer();
		int s = anArray.length - 1;
		for (int i = 0; i < s; i++) {
			sb.append(anArray[i]);
			sb.append(aDelimiter);
		}
		// Guards the empty array, where s is -1.
		if (s >= 0) sb.append(anArray[s]);
		return sb.toString();
	}
}
