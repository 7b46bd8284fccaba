package oz.export.spreadsheet.xlsx.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The relationships of one part, numbered rId1, rId2... in the order added. Types: 0 hyperlink,
 * 1 worksheet, 2 shared strings, 3 styles, 4 image, 5 office document, 6 drawing.
 */
public class RelationshipsBuilder {
	static final String[] TYPES = {
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing",
	};

	final List<int[]> types = new ArrayList<int[]>();
	final List<String> targets = new ArrayList<String>();

	/** @return the number of the new relationship (n of rIdn) */
	public int add(int type, String target) {
		types.add(new int[] { type });
		targets.add(target);
		return targets.size();
	}
}
