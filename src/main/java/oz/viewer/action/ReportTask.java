package oz.viewer.action;

import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.widget.BackgroundTask;

/**
 * Background export of the current report (export settings ask for background mode): exports the
 * configured formats through the controller, completes the export and releases the controller.
 */
class ReportTask extends BackgroundTask {

	final ViewerActions actions;
	final ReportViewer report;
	final ExportController controller;

	ReportTask(ViewerActions actions, ReportViewer report, ExportController controller) {
		this.actions = actions;
		this.report = report;
		this.controller = controller;
	}

	@Override
	public Object compute() {
		ViewerContext viewer = actions.viewer;
		viewer.exporting = true;
		viewer.exportMonitor.reset();
		try {
			controller.setReport(report);
			controller.export(report.getParams().getExportSettings().getFormat(), true);
			controller.complete(viewer.exportMonitor, report.getParams().getExportSettings().getPageIndex(),
					report.getParams());
		} finally {
			viewer.exporting = false;
			controller.dispose();
		}
		return null;
	}
}
