/*
 * Fills a set of BaseField objects with the row at a 1-based position of a Column. fillRow looks
 * first at pending insertions keyed by the position, then at updates keyed by the adjusted index,
 * and only then reads the stored row through the converter at that position's Span. The position
 * checks poll every 50 ms while entries is too short, stop once baseCount shows the data cannot
 * reach that far, and throw a DataModuleException once the column is locked.
 */
package oz.datamodule.field;

import common.io.DataStreamException;

import collections.Entry;
import collections.DocumentException;
import collections.ObjectArray;
import oz.datamodule.DataModuleException;
import oz.storage.cache.Span;

public class RecordBuffer extends Column {

	private void fillRow(int localPosition, ObjectArray fields) {
		// An inserted row gives the i-th value to the i-th field. A null value resets the field,
		// and any other value is copied through its text.
		if (insertions != null && insertions.containsKey(localPosition)) {
			NumberedList inserted = (NumberedList) insertions.get(localPosition);

			int nData = fields.length();
			for (int i = 0; i < nData; i++) {
				BaseField field = (BaseField) fields.getAt(i);
				ValueBase value = (ValueBase) inserted.list
						.get(i);

				if (value.isNull()) {
					field.reset(true);
				} else {
					field.setText(value.getText());
				}
			}
			return;
		}
		// Updates are keyed by the adjusted index, not the local position, and the first entry of
		// each update list holds the row's values.
		int adjusted = adjustIndex(localPosition);
		if (updates != null && updates.containsKey(adjusted)) {
			ObjectArray rowUpdates = (ObjectArray) updates.get(adjusted);
			int nData = fields.length();
			for (int i = 0; i < nData; i++) {
				BaseField field = (BaseField) fields.getAt(i);
				ValueBase value = (ValueBase) ((ObjectArray) rowUpdates
						.get(0)).get(i);

				if (value.isNull()) {
					field.reset(true);
				} else {
					field.setText(value.getText());
				}
			}

			return;
		}
		// A position with no insertion or update falls back to the stored data.
		fillBlock(localPosition, fields);
	}

	public void fillBlock(int localPosition, ObjectArray fields) {
		String errorMessage;
		int nData = fields.length();
		// Position 1 maps to the span at index 0. The span is fetched once, and its offset and
		// count are polled in the loop below.
		Span span = (Span) entries.get(localPosition - 1);
		for (;;) {
			try {
				// The lock is checked on every pass, so a locked column ends the wait with the
				// error handler's message.
				if (isLocked()) {
					throw new DataModuleException(errorHandler
							.GetErrorMessageSuper());
				}
				int offset = span.getOffset();
				int count = span.getCount();

				// wait until the span has been located
				if ((offset < 0) || (count < 0)) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					continue;
				}
				// With no converter, the fields keep the values they had.
				if (converter == null) {
					break;
				}
				// A seek that cannot be made yet is retried every 8 ms.
				if (!converter.trySeek(offset, count)) {
					try {
						Thread.sleep(8);
					} catch (InterruptedException e) {
					}
					continue;
				}
				// Each field reads its own part of the row from the converter in turn, so the
				// order of fields has to follow the stored order.
				for (int i = 0; i < nData; i++) {
					((BaseField) fields.getAt(i))
							.readFrom(converter);
				}
				break;
			} catch (DataStreamException ex) {
				// A stream failure becomes a DataModuleException carrying the same message.
				errorMessage = ex.GetErrorMessageSuper();
				throw new DataModuleException(errorMessage);
			}
		}

	}

	/**
	 * An inserted position is never past the end. Otherwise the method waits until entries reaches
	 * the adjusted index, or baseCount is known and below it. The result is true when adjusted is
	 * 0 or less, or is still beyond entries.
	 */
	public boolean isAfterEnd(int localPosition) {

		if (insertions != null && insertions.containsKey(localPosition)) {
			return false;
		}
		int adjusted = adjustIndex(localPosition);

		while (this.entries.size() < adjusted) {
			if ((baseCount != -1) && (baseCount < adjusted))
				break;
			if (isLocked()) {
				throw new DataModuleException(errorHandler
						.GetErrorMessageSuper());
			}
			try {
				java.lang.Thread.sleep(50);
			} catch (InterruptedException e) {
				DocumentException.printStackTrace_Debug(e);
			}
		}
		if (adjusted <= this.entries.size() && adjusted > 0) {
			return false;
		}
		return true;
	}

	public boolean isAtOrAfterEnd(int localPosition) {

		Entry inserted;
		int position = localPosition;
		// An insertion entry with a value is a real row, while an empty one is passed over by
		// testing the next position.
		if (insertions != null && insertions.containsKey(localPosition)) {
			inserted = insertions.getEntry(localPosition);

			if (inserted.getValue() != null) {
				return false;
			}
			position++;
		}
		int adjusted = adjustIndex(position);

		while (this.entries.size() < adjusted) {
			if ((baseCount != -1) && (baseCount < adjusted))
				break;
			if (isLocked()) {
				throw new DataModuleException(errorHandler
						.GetErrorMessageSuper());
			}
			try {
				java.lang.Thread.sleep(50);
			} catch (InterruptedException e) {
				DocumentException.printStackTrace_Debug(e);
			}
		}
		// Unlike isAfterEnd, an index equal to the size counts as the end: with 10 entries, an
		// adjusted index of 10 gives true.
		if (adjusted >= this.entries.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Positions are 1-based; 0 or less is rejected. A null fields still reports true.
	 */
	public boolean tryReplace(int localPosition, ObjectArray fields) {
		if (localPosition <= 0)
			return false;
		// A position past the end fails before any field is touched.
		if (isAfterEnd(localPosition))
			return false;
		if (fields != null) {
			fillRow(localPosition, fields);
			return true;
		}

		return true;
	}

	/**
	 * Waits like isAfterEnd, but on the unadjusted position and without looking at insertions. It
	 * is true once 1 ≤ localPosition ≤ entries.size().
	 */
	public boolean isValidIndex(int localPosition) {
		if (localPosition <= 0)
			return false;
		while (this.entries.size() < localPosition) {
			if ((baseCount != -1) && (baseCount < localPosition))
				break;
			if (isLocked()) {
				throw new DataModuleException(errorHandler
						.GetErrorMessageSuper());
			}
			try {
				java.lang.Thread.sleep(50);
			} catch (InterruptedException e) {
				DocumentException.printStackTrace_Debug(e);
			}
		}

		if (localPosition <= this.entries.size() && localPosition > 0) {
			return true;
		}
		return false;
	}

}
