/*
 * Swing table model that shows a list of NameValuePair rows in two columns, name then value, with
 * headers taken from ParameterDialog.COLUMN_NAMES.
 */
package oz.viewer.dialog;

import javax.swing.table.AbstractTableModel;

import collections.ObjectArray;
import oz.datamodule.NameValuePair;

class NameValueTableModel extends AbstractTableModel {
    private ObjectArray rowSource = null;
    final ParameterDialog owner;

    NameValueTableModel(ParameterDialog owner, ObjectArray rowSource) {
        this.owner = owner;
        this.rowSource = rowSource;
    }

    public int getColumnCount() {
        return ParameterDialog.COLUMN_NAMES.length;
    }

    public String getColumnName(int col) {
        return ParameterDialog.COLUMN_NAMES[col];
    }

    /**
     * Every cell can be edited, names included.
     */
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    public int getRowCount() {
        return rowSource.getCount();
    }

    /**
     * Column 0 is the name; any other column index returns the value.
     */
    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return ((NameValuePair) rowSource.get(row)).name;
        } else {
            return ((NameValuePair) rowSource.get(row)).value;
        }
    }

    /**
     * Edits write straight into the NameValuePair objects held in rowSource, so the array passed
     * in sees the change. The value must be a String, or the cast fails.
     */
    public void setValueAt(Object value, int row, int col) {
        if (col == 0) {
            ((NameValuePair) rowSource.get(row)).name = ((String) value);
        } else {
            ((NameValuePair) rowSource.get(row)).value = ((String) value);
        }
        fireTableCellUpdated(row, col);
    }
}
