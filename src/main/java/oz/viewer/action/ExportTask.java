package oz.viewer.action;

import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.widget.BackgroundTask;

/**
 * Server-side export of a single report: the controller exports the configured format on a
 * background thread and is released afterwards.
 */
class ExportTask extends BackgroundTask {

	final ViewerActions actions;
	final ExportController controller;
	final ReportViewer report;

	ExportTask(ViewerActions actions, ExportController controller, ReportViewer report) {
		this.actions = actions;
		this.controller = controller;
		this.report = report;
	}

	@Override
	public Object compute() {
		try {
			controller.setReport(report);
			controller.export(report.getParams().getExportSettings().getFormat(), true);
		} finally {
			controller.dispose();
		}
		return null;
	}
}
