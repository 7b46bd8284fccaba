/*
 * Pairs one data source with what the exporters need to walk it: its data set name, its master
 * name (empty for a top-level source), whether it is fixed, whether it has detail columns, and the
 * data set or join settings used for header descriptions.
 */
package oz.export.report;

import oz.client.data.BaseDataSource;
import app.client.shape.JoinSettings;
import oz.cframework.cp.client.OZDataSet;

public class ExportColumn {
    private BaseDataSource data;
    private boolean visible;
    private String key;
    private String name;
    /**
     * Stays false until an exporter finds columns whose master is this name.
     */
    private boolean done = false;
    private boolean fixed;
    OZDataSet dataSet;
    JoinSettings lookupTable;

    public boolean isFixed() {
        return fixed;
    }

    public ExportColumn(BaseDataSource ds, boolean fixed, OZDataSet dataSet, JoinSettings la) {
        data = ds;
        name = data.getDataSetName();
        key = data.getMasterName();
        visible = data.hasMoreRows();
        this.fixed = fixed;
        this.dataSet = dataSet;
        this.lookupTable = la;
    }

    public BaseDataSource getData() {
        return data;
    }

    /**
     * Forwards to seekRow on cursor 0; exporters pass (0, 0) for roots and the parent's distinct
     * count and row position for details.
     */
    public void setOffset(int count, int ix) {
        data.seekRow(0, count, ix);
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public OZDataSet getDataSet() {
        return dataSet;
    }

    public JoinSettings getLookupTable() {
        return this.lookupTable;
    }

}
