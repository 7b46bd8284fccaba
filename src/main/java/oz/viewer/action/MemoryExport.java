package oz.viewer.action;

/**
 * State of a "save_memorystream" export: the nesting depth of the export batch, and the report
 * whose parameters are restored when the outermost batch ends.
 */
public class MemoryExport {
	/** 0 until the report and its parameters are recorded */
	public int state;
	/** nesting depth of incrementBatch/endBatch */
	public int batchCount;
	/** current page of the report the export started on; -1 restores nothing */
	public int reportIndex = -1;
	/** parameters put back on that report when the batch ends, or null */
	public oz.viewer.settings.ViewerContext backupParams;
}
