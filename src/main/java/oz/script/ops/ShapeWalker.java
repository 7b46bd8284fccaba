package oz.script.ops;

import java.util.Vector;

import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.data.ViewState;
import app.client.shape.ElementRef;

/**
 * Walks the elements of an ObjectArray level by level, from the first
 * element down to the last, and visits the cells of the last one.
 */
class ShapeWalker {

	ShapeWalker() {
	}

	/**
	 * Returns 0 by default.
	 */
	public double weight() {
		return 0;
	}

	/**
	 * Does nothing by default.
	 */
	public void visitCell(BaseDataSource ref, int col, int colStart, int colN, boolean groupStart) {
	}
	
	/**
	 * Does nothing by default.
	 */
	public void visitCellRange(BaseDataSource ref, int col, int colStart, int colN, int count, boolean groupEnd) {
	}

	/**
	 * Walks down from the first element to the last one and visits
	 * the cells of the last element. The states of the other
	 * elements are saved first and restored afterwards.
	 */
	public void walkShapes(ObjectArray elements, boolean flush, int colStart, int colN, int count, boolean groupEnd) {
		Vector<ViewState> states = new Vector<ViewState>();
		// Every element except the first is flushed and its state saved, in order. The restore
		// loop below relies on index i - 1 in states matching element i.
		for (int i = 1; i < elements.length(); i++) {
			ElementRef element = (ElementRef) elements.getAt(i);
			BaseDataSource ref = element.getStyleSheet();
			
			ref.flush();

			int order = element.getOrder();
			states.add(ref.saveState(order));
		}
		
		ElementRef node = (ElementRef) elements.getAt(0);
		BaseDataSource ref = node.getStyleSheet();
		int order = node.getOrder();
		Error error = null;

		try {
			if (flush) {
				// With flush set, the walk starts from element 1. This needs at least two
				// elements, or getAt(1) fails.
				int r = ref.countDistinct(order) + ref.countRows(order) - 1;
				if (((ElementRef) elements.getAt(1)).getStyleSheet() == ref) {
					walkFrom(elements, 1, r, ref.getLevel(), colStart, colN, count, groupEnd);
				} else {
					walkFrom(elements, 1, r, ref.getRowPosition(order), colStart, colN, count, groupEnd);
				}
			} else {
				ViewState state = ref.saveState(order);
				try {
					walkFrom(elements, 0, ref.getCursor(order), ref.getLevel(), colStart, colN, count, groupEnd);
				} finally {
					ref.restoreState(state);
				}
			}

		} catch (Error t) {
			// To recover the state...
			error = t; // Throw it again below...
		}

		// restore the saved states
		for (int i = 1; i < elements.length(); i++) {
			ElementRef element = (ElementRef) elements.getAt(i);
			BaseDataSource sheet = element.getStyleSheet();
			ViewState state = states.get(i - 1);
			sheet.restoreState(state);
		}

		if (error != null)
			throw error;
	}

	private void walkFrom(ObjectArray elements, int index, int r, int col, int colStart, int colN, int count, boolean groupEnd) {
		ElementRef node = (ElementRef) elements.getAt(index);
		BaseDataSource ref = node.getStyleSheet();
		int order = node.getOrder();

		// Only the last element visits cells. The elements above it just position their rows.
		if (index == elements.sizeOf() - 1) {
			// Negative rows and columns are clamped to 0 before seeking.
			ref.seekRow(order, OZ.max(r, 0), OZ.max(col, 0));
			visitCellRange(ref, order, colStart, colN, count, groupEnd);
		} else {

			ref.seekRow(order, OZ.max(r, 0), OZ.max(col, 0));

			// walk down the tree from parent to children
			int n = ref.countRows(order);
			r = ref.countDistinct(order);

			if (((ElementRef) elements.getAt(index + 1)).getStyleSheet() == ref) {
				// same source: children keep the parent's column
				for (int i = 0; i < n; i++) {
					walkFrom(elements, index + 1, r + i, col, colStart, colN, count, groupEnd);
				}
			} else {
				// other source: the column is computed per child
				col = (ref.getLevel() > 0) ? ref.getRowIndex(ref.getLevel() - 1) : 0;

				for (int i = 0; i < n; i++) {
					int child = ref.computeRowIndex(order, i);
					walkFrom(elements, index + 1, r + i, col + child, colStart, colN, count, groupEnd);
				}

			}
		}
	}

}
