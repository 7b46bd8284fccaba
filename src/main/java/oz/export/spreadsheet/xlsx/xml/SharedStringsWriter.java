package oz.export.spreadsheet.xlsx.xml;

import java.util.Map;

import app.export.spreadsheet.ImageRef;
import app.export.spreadsheet.XmlUtil;
import collections.ChainedHashMap;
import oz.export.stream.BufferStream;

/**
 * Writes xl/sharedStrings.xml from the workbook's string table and numbers each entry, so the
 * sheets can refer to it by that index afterwards.
 */
public class SharedStringsWriter extends XmlPart {
	public SharedStringsWriter(BufferStream out) {
		super(out);
	}

	public void write(ChainedHashMap strings) {
		int total = 0;
		for (Object value : strings.values())
			total += ((ImageRef) value).refCount;
		w(HEADER);
		w("<sst xmlns=\"" + MAIN_NS + "\" count=\"" + total + "\" uniqueCount=\"" + strings.size() + "\">");
		int index = 0;
		for (Object o : strings.entrySet()) {
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			ImageRef ref = (ImageRef) e.getValue();
			ref.setIndex(index++);
			String text = String.valueOf(e.getKey());
			w("<si><t xml:space=\"preserve\">" + XmlUtil.escapeXml(text) + "</t></si>");
		}
		w("</sst>");
	}
}
