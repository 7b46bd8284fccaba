/*
 * Exports each page in the viewer's page list in the background, using the settings and path of
 * the ExportDialog that created it. For each page that is not busy, it selects the page, copies
 * the dialog's parameters into it and exports it as combined, paged or single output. Afterwards
 * it selects the original page again and hides the dialog. confirmSave passes its progress flag as
 * combined and the chosen direction as pageIndex.
 */
package oz.viewer.dialog;

import oz.viewer.grid.ReportViewer;
import oz.viewer.widget.BackgroundTask;

class ExportTask extends BackgroundTask {
	final boolean combined;
	final int pageIndex;
	final ReportViewer pageModel;
	final ExportDialog owner;
	
	ExportTask(ExportDialog dlg, boolean combined, int pageIndex, ReportViewer pageModel) {
		this.owner = dlg;
		this.combined = combined;
		this.pageIndex = pageIndex;
		this.pageModel = pageModel;		
	}
	
	@Override
	public Object compute() {
		oz.viewer.settings.ViewerContext params;
		params = new oz.viewer.settings.ViewerContext();
		owner.app.fillParams(params);
		
		// Selection starts at the last page, and each skipped or finished page steps it back once.
		owner.viewer.setSelectedIndex(owner.viewer.pageList.getCount() - 1);
		
		for (int idx = 0; idx < owner.viewer.pageList.getCount(); idx++) {
			ReportViewer exportPage = owner.viewer.pageList.get(idx).getViewer();

			if (exportPage.isBusy()) {
				owner.viewer.selectPrevious();
				continue;
			}

			owner.viewer.select(exportPage);

			// Either every parameter is copied, or only the viewer, print and format settings.
			if (owner.app.getOptions().isCopyAllParams()) {
				params.copyTo(exportPage.getParams());
				
			} else {				
				exportPage.getParams().getViewerOptions().setSettings(params.getViewerOptions().getSettings());
				exportPage.getParams().getPrintOptions().setSettings(params.getPrintOptions().getSettings());
				exportPage.getParams().getExportOptions().setFormat(params.getExportOptions().getFormat());
			}

			// export시 화면이동 안함
			exportPage.getParams().getExportOptions().setNoScreenMove(true);
			
			// export head 있는지 여부
			exportPage.getParams().getExportOptions().setHasExportHead(params.getExportOptions().hasExportHead());
			exportPage.getParams().getExportOptions().setExportHead(params.getExportOptions().getExportHead());

			// export시 configDlg 설정값으로 동적레이아웃 설정
			if (params.getConfig().getLayoutConfig().isDynamic()) {
				exportPage.getLayoutEngine().applyDynamicLayout(exportPage.getDisplayMode());
			}

			if (combined || params.getConfig().getPageConfig().isPaging()) {
				// combined나 paging시 페이지별 설정
				// 저장하지 않고 내보내기(임시경로 지정)
				if (exportPage.getParams().getExportOptions().isTempPath()) {
					exportPage.getParams().getExportOptions().setPath("", true);
					exportPage.getParams().getExportOptions().setTempPath(owner.savePath);
				} else {
					exportPage.getParams().getExportOptions().setSavePath(owner.savePath);
				}
				exportPage.getParams().getExportOptions().setExtension(owner.getSelectedExtension());
				exportPage.getParams().getExportOptions().setPageIndex(pageIndex);
			}

			if (combined) {
				owner.exporter.exportCombined(exportPage.getParams(), true);
			} else if (params.getConfig().getPageConfig().isPaging()) {
				owner.exporter.exportPaged(exportPage.getParams(), true);
			} else {
				// Single output rebinds the dialog to this page, so runExport uses this page's
				// options.
				owner.setPage(exportPage);
				owner.runExport(pageIndex, true);
			}

			if (params.getConfig().getLayoutConfig().isDynamic()) {
				exportPage.getLayoutEngine().restoreLayout();
			}
			owner.viewer.selectPrevious();
		}

		owner.viewer.select(pageModel);

		if (params != null) {
			params = null;
		}
		
		owner.setVisible(false);
		return null;
	}

}
