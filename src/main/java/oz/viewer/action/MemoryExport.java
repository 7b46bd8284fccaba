package oz.viewer.action;

import app.client.shape.ReportEngine;

/**
 * State of a "save_memorystream" export: the nesting depth of the export batch, the report whose
 * parameters are restored when the outermost batch ends, and the report the export started on.
 */
public class MemoryExport {
	/** 0 until the report id and document are recorded */
	public int state;
	/** nesting depth of incrementBatch/endBatch */
	public int batchCount;
	/** current page of the report the export started on; -1 restores nothing */
	public int reportIndex = -1;
	public int reportId;
	public ReportEngine document;
	/** parameters put back on that report when the batch ends, or null */
	public oz.viewer.settings.ViewerContext backupParams;
}
