package oz.datamodule.field;

import common.io.DataStreamException;

import collections.Entry;
import collections.DocumentException;
import collections.ObjectArray;
import oz.datamodule.DataModuleException;
import oz.storage.cache.Span;

public class RecordBuffer extends Column {

	/**
	 * Pending inserts win over pending updates, which win over reading stored data. Null sources
	 * reset the target; others are copied through their text form.
	 */
	private void fillRow(int localPosition, ObjectArray sourceData) {
		if (insertions != null && insertions.containsKey(localPosition)) {
			NumberedList asOpData = (NumberedList) insertions.get(localPosition);

			ObjectArray destData = sourceData;
			int nData = destData.length();
			for (int i = 0; i < nData; i++) {
				BaseField dest2 = (BaseField) destData.getAt(i);
				ValueBase src2 = (ValueBase) asOpData.list
						.get(i);

				if (src2.isNull()) {
					dest2.reset(true);
				} else {
					dest2.setText(src2.getText());
				}
			}
			return;
		}
		int upo = adjustIndex(localPosition);
		if (updates != null && updates.containsKey(upo)) {
			ObjectArray corrs = (ObjectArray) updates.get(upo);
			ObjectArray destData = sourceData;
			int nData = destData.length();
			for (int i = 0; i < nData; i++) {
				BaseField dest2 = (BaseField) (BaseField) destData.getAt(i);
				// Only the first entry of the update list for a row is used.
				ValueBase src2 = (ValueBase) ((ObjectArray) corrs
						.get(0)).get(i);

				if (src2.isNull()) {
					dest2.reset(true);
				} else {
					dest2.setText(src2.getText());
				}
			}

			return;
		}
		fillBlock(localPosition, sourceData);
	}

	/**
	 * Spins until the row's span has a non-negative offset and count and the converter can seek to
	 * it, then reads each field in order. The entry list is indexed from 1, and a lock stops the
	 * wait with an exception.
	 */
	public void fillBlock(int localPosition, ObjectArray sourceData) {
		String errorMessage;
		int nData = sourceData.length();
		Span span = (Span) entries.get(localPosition - 1);
		for (;;) {
			try {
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
					} catch (InterruptedException exc3) {
					}
					continue;
				}
				// Without a converter nothing is read and the fields keep their values.
				if (converter == null) {
					break;
				}
				if (!converter.trySeek(offset, count)) {
					try {
						Thread.sleep(8);
					} catch (InterruptedException exc3) {
					}
					continue;
				}
				for (int i = 0; i < nData; i++) {
					((BaseField) (BaseField) sourceData.getAt(i))
							.readFrom(converter);
				}
				break;
			} catch (DataStreamException ex) {
				errorMessage = ex.GetErrorMessageSuper();
				throw new DataModuleException(errorMessage);
			}
		}

	}

	/**
	 * Blocks until enough entries are loaded or baseCount shows the row cannot exist; inserted
	 * rows are never past the end.
	 */
	public boolean isAfterEnd(int localPosition) {

		if (insertions != null && insertions.containsKey(localPosition)) {
			return false;
		}
		int upo = adjustIndex(localPosition);

		while (this.entries.size() < upo) {
			if ((baseCount != -1) && (baseCount < upo))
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
		if (upo <= this.entries.size() && upo > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike isAfterEnd, a position equal to the entry count also counts as at the end.
	 */
	public boolean isAtOrAfterEnd(int localPosition) {

		Entry asIn1;
		int width = localPosition;
		if (insertions != null && insertions.containsKey(localPosition)) {
			asIn1 = insertions.getEntry(localPosition);

			if (asIn1.getValue() != null) {
				return false;
			}
			width++;
		}
		int upo = adjustIndex(width);

		while (this.entries.size() < upo) {
			if ((baseCount != -1) && (baseCount < upo))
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
		if (upo >= this.entries.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Positions are 1-based; 0 or less is rejected. A null sourceData still reports true.
	 */
	public boolean tryReplace(int localPosition, ObjectArray sourceData) {
		if (localPosition <= 0)
			return false;
		if (isAfterEnd(localPosition))
			return false;
		if (sourceData != null) {
			fillRow(localPosition, sourceData);
			return true;
		}

		return true;
	}

	/**
	 * Waits the same way as isAfterEnd, but on the raw position without adjustIndex.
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
