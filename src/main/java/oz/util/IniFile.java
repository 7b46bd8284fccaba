/*
 * Parses INI-style text into a two-level map from section name to a map of key to string value.
 * parse walks the lines and keeps the current section; entries that appear before any header go
 * into the section named "". Lookups return the given default, or "" in get2 and getString, when
 * the section or the key is missing. put2 adds an entry and creates its section when needed.
 */
package oz.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import collections.ChainedHashMap;
import collections.OZ;

public class IniFile {
	
	public IniFile() { this(""); }
	
	public IniFile(String someText) {
		parse(someText);
	}
	
	/**
	 * Matches an optional indent, then '[', and captures the name up to the first ']'; anything
	 * after it is ignored, so "  [db] ; note" gives "db".
	 */
	private static final Pattern SECTION_PATTERN = Pattern.compile("^\\s*\\[([^\\]]+)\\]");
	/**
	 * Splits at the first '=' and skips whitespace after it, so "port = 80" gives the key "port "
	 * for OZ.trimKey and the value "80"; trailing spaces stay in the value.
	 */
	private static final Pattern ENTRY_PATTERN = Pattern.compile("([^=]+)=\\s*(.*)");
	
	public void parse(String someText) {
		// Splitting on runs of CR and LF handles both line endings and drops empty lines.
		String[] lines = someText.split("(\r|\n)+");
		String currentSection = "";
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			String lineTrimmed = OZ.trim(line);
			if (lineTrimmed.length() == 0) continue;
			// After trimming, a line that starts with ';' is a comment.
			if (lineTrimmed.charAt(0) == ';') continue;
			
			// Check for section
			Matcher m1 = SECTION_PATTERN.matcher(line);
			if (m1.find()) {
				currentSection = m1.group(1);
				// addSection always installs a new map, so a repeated header for the same section
				// discards the entries read under it before.
				addSection(currentSection);
			} else {
				
				// Check for entry
				Matcher m2 = ENTRY_PATTERN.matcher(line);
				// A line that is neither a header nor contains '=' is ignored.
				if (m2.find()) {
					String key = m2.group(1);
					String value = m2.group(2);
					put2(currentSection, OZ.trimKey(key), value);
				}
			}
		}
	}
	/**
	 * Maps each section name to its own ChainedHashMap of key to string value.
	 */
	private ChainedHashMap sections = new ChainedHashMap();
	
	public String getString(String aSection, String aKey) {
		return get2(aSection, aKey);
	}

	public String get2(String aSection, String aKey) {
		return getWithDefault(aSection, aKey, "");
	}
	public String getWithDefault(String aSection, String aKey, String aDefault) {
		// Each check falls back to the default, so a missing section and a missing key behave the
		// same.
		if (!hasSection(aSection)) return aDefault;
		if (!((ChainedHashMap) sections.get(aSection)).containsKey(aKey)) return aDefault;
		return (String) ((ChainedHashMap) sections.get(aSection)).get(aKey);
	}
	
	public int getInt(String aSection, String aKey, int aDefault) {
		// The default is turned into text and parsed back, so a missing key yields aDefault
		// through the same OZ.parseInt path as a stored value.
		return OZ.parseInt(getWithDefault(aSection, aKey, String.valueOf(aDefault)));
	}
	
	public void put2(String aSection, String aKey, String aValue) {
		// Creates the section first so the cast below always finds a map.
		if (!hasSection(aSection)) {
			addSection(aSection);
		}
		((ChainedHashMap) sections.get(aSection)).put(aKey, aValue);
	}
	
	public boolean hasSection(String aSection) {
		return sections.containsKey(aSection);
	}
	
	public void addSection(String aSection) {
		sections.put(aSection, new ChainedHashMap());
	}
	
	@Override
	public String toString() {
		return "IniData" + sections.toString();
	}
}
