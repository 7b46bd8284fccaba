package oz.export.spreadsheet.xlsx.xml;

import oz.export.stream.BufferStream;

/** Writes a .rels part; hyperlinks point outside the package. */
public class RelationshipsWriter extends XmlPart {
	public RelationshipsWriter(BufferStream out) {
		super(out);
	}

	public void write(RelationshipsBuilder rels) {
		w(HEADER);
		w("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
		for (int i = 0; i < rels.targets.size(); i++) {
			int type = rels.types.get(i)[0];
			w("<Relationship Id=\"rId" + (i + 1) + "\" Type=\"" + RelationshipsBuilder.TYPES[type] + "\" Target=\""
					+ attr(rels.targets.get(i)) + "\"" + (type == 0 ? " TargetMode=\"External\"" : "") + "/>");
		}
		w("</Relationships>");
	}
}
