package oz.export.spreadsheet.xlsx.xml;

import java.nio.charset.StandardCharsets;

import oz.export.stream.BufferStream;

/** Base of the writers of the XML parts of an XLSX package: writes UTF-8 text to the part's buffer. */
abstract class XmlPart {
	static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n";
	static final String MAIN_NS = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	static final String REL_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	private final BufferStream out;

	XmlPart(BufferStream out) {
		this.out = out;
	}

	void w(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.write(bytes, 0, bytes.length);
	}

	static String attr(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : (text == null ? "" : text).toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
