package oz.viewer.export;

import collections.ObjectArray;

/**
 * The files that go into one zip archive of an export: the entry names the pages add (folder and
 * file name) and a comment listing the entries that carry a key.
 */
public class ZipEntryList {

	private final ObjectArray entries = new ObjectArray(String.class);
	private final ObjectArray fileNames = new ObjectArray(String.class);
	private final ObjectArray paths = new ObjectArray(String.class);
	private final StringBuilder comment = new StringBuilder();

	/** Adds one file (full name with its folder); key, when given, is listed in the comment. */
	public void addEntry(String password, String name, String key) {
		entries.add(name);
		String n = name.replace('\\', '/');
		int slash = n.lastIndexOf('/');
		fileNames.add(slash < 0 ? n : n.substring(slash + 1));
		paths.add(slash < 0 ? "" : n.substring(0, slash + 1));
		if (key != null && key.length() > 0)
			comment.append(key).append('=').append(n).append("\r\n");
	}

	/** full names, in the order they were added */
	public ObjectArray getEntries() {
		return entries;
	}

	public ObjectArray getFileNames() {
		return fileNames;
	}

	/** the folder of each entry, ending with '/' (empty for none) */
	public ObjectArray getPaths() {
		return paths;
	}

	public String getComment() {
		return comment.toString();
	}
}
