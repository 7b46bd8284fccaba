/*
 * Parses "key=value" lines into a map of trimmed, lowercased keys. Lookups give an empty string
 * for an absent or empty key, and each load drops all earlier entries.
 */
package oz.viewer.config;

import collections.ChainedHashMap;
import collections.OZ;
import oz.util.StringUtil;

	public class PropertyMap {

		private ChainedHashMap entries = new ChainedHashMap();

		/**
		 * Keys are stored lowercased, so a key with any capital letter never matches here.
		 */
		public String getValue(String key) {
			String val = null;

			if (key.length() == 0) {
				return "";
			}
			val = (String)this.entries.get(key);

			if (val == null) {
				return "";
			}
			return val;
		}

		public void load(String text, String lineSeparator) {

			int i = 0;
			int token;
			String line;
			String key;
			String val;
			String[] lines;

			this.entries.clear();

			if (lineSeparator.equals("\n")) {
				text = OZ.replace(text, "\r\n", "\n");
			}
			lines = StringUtil.split(lineSeparator, text);

			for (i = 0; i < lines.length; i++) {
				line = lines[i];
				if (line == null || line.trim().equals("") || line.startsWith("//")) {
					continue;
				}
				token = line.indexOf("=");
				if (token == -1) {
					continue;
				}

				// the first occurrence of a key wins
				key = OZ.trim(OZ.mid(line, 0, token).toLowerCase());
				if (this.entries.get(key) != null) {
					continue;
				}

				line = OZ.mid(line, token + 1, line.length() - (token + 1));
				// A key containing ".args" keeps its value untrimmed, with each ~OZ#LF turned into
				// a newline: "a.args= x~OZ#LFy" gives a space, x, a newline and y.
				if (key.indexOf(".args") == -1) {
					val = OZ.trim(line);
				} else {
					val = OZ.replace(line, "~OZ#LF", "\n");
				}
				this.entries.put(key, val);
			}
		}
	}
