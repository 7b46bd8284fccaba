package oz.viewer.layout;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import collections.IntPoint;
import collections.ObjectArray;

/**
 * Reads the page state a report was saved with (ReportDocument.buildParamsBytes): the current
 * row and column, then the count and row/column of the pages that were shown, and puts them back
 * on a PageManager.
 */
public class PageDataParser {

	private boolean changed;

	public void parse(PageManager manager, byte[] data, int length) {
		changed = false;
		if (data == null || length < 12)
			return;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
			int row = in.readInt();
			int column = in.readInt();
			int count = in.readInt();
			ObjectArray visible = new ObjectArray(IntPoint.class);
			for (int i = 0; i < count; i++)
				visible.add(new IntPoint(in.readInt(), in.readInt()));
			if (manager.getTree() != null && manager.getTree().selectIndex(row, column))
				changed = true;
			if (count > 0) {
				manager.setVisiblePages(visible);
				changed = true;
			}
		} catch (IOException e) {
			// a short or foreign block leaves the pages as they are
		}
	}

	public boolean isChanged() {
		return changed;
	}
}
