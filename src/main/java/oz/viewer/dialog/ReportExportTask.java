/*
 * Background task that exports each non-busy report in the viewer's page list using the export
 * dialog's current options, then reselects the starting report and hides the dialog. Each report
 * is selected and given the chosen extension, folder and clear-path flag. It is then exported as
 * one file, as split files when split export is on, or through the dialog's own runExport for the
 * given page index.
 */
package oz.viewer.dialog;

import oz.viewer.grid.ReportViewer;
import oz.viewer.widget.BackgroundTask;

class ReportExportTask extends BackgroundTask {
	
	final ExportDialog viewer;
	final boolean singleFile;
	final int pageIndex;
	final ReportViewer report;
	
	ReportExportTask(ExportDialog dialog, boolean singleFile, int pageIndex, ReportViewer report) {
		viewer= dialog;
		this.singleFile= singleFile;
		this.pageIndex= pageIndex;
		this.report= report;
	}
	
	@Override
	public Object compute() {
		
		boolean clearPath= viewer.app.getOptions().clearPath();
		String folder= viewer.app.getOptions().getFolder();
		
		for(int index= 0; index < viewer.viewer.pageList.getCount(); index++) {
			
			ReportViewer item= viewer.viewer.pageList.get(index).getReport();
			
			// Busy reports are skipped and are not exported in this pass.
			if (item.isBusy()) {
				continue;
			}
			else {
				viewer.viewer.selectReport(item);
				item.getParams().getOptions().setFlagged(true);				
				item.getParams().getOptions().setExtension(viewer.getSelectedExtension());	
				item.getParams().getOptions().setClearPath(clearPath);
				item.getParams().getOptions().setFolder(folder);
				if (singleFile) {
					item.getParams().getOptions().setPrefix("", true);
					item.getParams().getOptions().setSavePath(viewer.savePath);
					viewer.exporter.exportSingle(item.getParams(), true);
				}
				else if (viewer.app.getOptions().isSplitExport()) {
					item.getParams().getOptions().setPrefix("", true);
					item.getParams().getOptions().setSavePath(viewer.savePath);
					viewer.exporter.exportMulti(item.getParams(), true);
				}
				else {
					viewer.setPage(item);
					viewer.runExport(pageIndex, true);
				}
			}			
		}
		
		viewer.viewer.selectReport(report);
		viewer.setVisible(false);
		
		return null;
	}
}
