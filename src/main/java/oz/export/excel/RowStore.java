package oz.export.excel;

/** Row storage settings of a workbook, following the file version set on the workbook. */
public class RowStore {
	private int version;

	public void setVersion(int version) { this.version = version; }
	public int getVersion() { return version; }
}
