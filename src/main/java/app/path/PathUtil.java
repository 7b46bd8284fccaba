package app.path;

import collections.OZ;

public class PathUtil {
	public static boolean isPathPrefix(String path, String prefix) {
		String strPrefix = prefix;
		String current = path;

		current = OZ.replace(current, "\\", "/");
		strPrefix = OZ.replace(strPrefix, "\\", "/");

		// both paths end with a slash; an empty path becomes the root
		if (OZ.isEmpty(current))
			current = "/";
		if (OZ.charAt(current, current.length() - 1) != '/')
			current = current + "/";

		if (OZ.isEmpty(strPrefix))
			strPrefix = "/";
		if (OZ.charAt(strPrefix, strPrefix.length() - 1) != '/')
			strPrefix = strPrefix + "/";

		// compare only the leading part of the path, as long as the prefix
		if (current.length() >= strPrefix.length())
			current = OZ.substring(current, 0, strPrefix.length());

		return OZ.compare(current, strPrefix) == 0;
	}
}
