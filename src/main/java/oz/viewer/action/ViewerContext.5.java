package oz.viewer.action;
import common.io.CJDataOutputStream;
import common.io.fs.SafeFileOutputStream;
import java.awt.event.ComponentListener;
import java.io.BufferedOutputStream;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.Timer;

import collections.OZ;
import collections.ObjectArray;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.dialog.StopBindDialog;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.resources.ResourceGroup;
import oz.viewer.resources.ViewerResources;
import oz.viewer.settings.ActionSettings;
import oz.viewer.settings.PrintSettings;
import oz.viewer.report2.ReportDocument;
import oz.viewer.selection.ItemList;
import oz.viewer.error.ReportableException;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.BandContainer;
import oz.viewer.layout.Layout;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.grid.ReportViewer;
import oz.viewer.app.ReportWorkspace;

public class ViewerContext implements ComponentListener {
	protected ViewerActions actions = null;
	public JPanel panel;
	public ReportWorkspace app;
	private ReportViewer currentPage;
	private ViewerResources cache;
	private ResourceGroup eventLog;
	ReportDocument formDataWriter = null;
	public PrintProgressDialog toolbar;
	public StopBindDialog inputController;
	public RealtimeDialog toolbar2;
	public ProgressPanel scaleControl;
	public JDialog dialog;
	public int pageIndex;
	private PrintSettings printSettings;
	private boolean busy2;
	public Layout layout;
	private Timer autoSaveTimer;
	public ItemList pageList;
	private boolean busy3;
	public boolean allowEdit;
	public boolean busy;
	private boolean drawing;
	public MemoryExport memoryExport;
	private int mode;
	private String lastQuery = "";

	public void executeCommand(String cmd, int redrawMode) {
		if (OZ.compare(cmd, "endedit") == 0) return;

		String cmdLower = cmd.toLowerCase();
		allowEdit = true;

		if (OZ.compare(cmdLower, "open") == 0) {
			actions.openDocument();
		} else if (OZ.compare(cmdLower, "help") == 0) {
			actions.openHelp();
		} else if (OZ.compare(cmdLower, "about") == 0) {
			actions.showAboutDialog();
		}

		ReportViewer page = getActiveReport();
		if (page == null) {
			allowEdit = false;
			if (OZ.compare(cmdLower, "save_memorystream") == 0 && app.mode != 2) {
				String funcName = "OZExportMemoryStreamCallBack";
				ObjectArray param = new ObjectArray(String.class);
				param.appendIndex("{}");
				postCommand(1127, (Object) funcName, (Object) param);
			}
			return;
		}

		if (cmdLower.length() >= 4 && OZ.compare(cmdLower.substring(0, 4), "save") == 0) {
			if (OZ.compare(cmdLower, "save") == 0) {
				actions.runReportIfAllowed();
			} else if (OZ.compare(cmdLower, "save_memorystream") == 0) {
				if (memoryExport == null) {
					memoryExport = new MemoryExport();
					memoryExport.currentPage = page.getCurrentPage();
				}

				if (getBindings() == null) createBindings();

				try {
					incrementBatch();
					actions.runReportIfAllowed();
				} finally {
					endBatch();
				}
			} else if (OZ.compare(cmdLower, "savedm") == 0) {
				actions.saveReport();
			} else if (OZ.compare(cmdLower, "saveozd") == 0) {
				actions.saveOzd();
			} else if (OZ.compare(cmdLower, "savepdf") == 0) {
				actions.savePdf();
			} else if (OZ.compare(cmdLower, "savexls") == 0) {
				actions.saveXls();
			} else if (OZ.compare(cmdLower, "savexlsx") == 0) {
				actions.saveXlsx();
			} else if (OZ.compare(cmdLower, "savedoc") == 0) {
				actions.saveDoc();
			} else if (OZ.compare(cmdLower, "saveppt") == 0) {
				actions.savePpt();
			} else if (OZ.compare(cmdLower, "savehtml") == 0) {
				actions.saveHtml();
			} else if (OZ.compare(cmdLower, "savetxt") == 0) {
				actions.saveTxt();
			} else if (OZ.compare(cmdLower, "savecsv") == 0) {
				actions.saveCsv();
			} else if (OZ.compare(cmdLower, "savetiff") == 0) {
				actions.saveTiff();
			} else if (OZ.compare(cmdLower, "savesvg") == 0) {
				actions.saveSvg();
			} else if (OZ.compare(cmdLower, "savejpg") == 0) {
				actions.saveJpg();
			} else if (OZ.compare(cmdLower, "savepng") == 0) {
				actions.savePng();
			} else if (OZ.compare(cmdLower, "savegif") == 0) {
				actions.saveGif();
			} else if (OZ.compare(cmdLower, "savehwp") == 0) {
				actions.saveHwp();
			} else if (OZ.compare(cmdLower, "savehan97") == 0) {
				actions.saveHan97();
			} else if (OZ.compare(cmdLower, "savemht") == 0) {
				actions.saveMht();
			}

		} else if (OZ.compare(cmdLower, "print") == 0) {
			actions.printReport();

		} else if (OZ.compare(cmdLower, "navigator") == 0) {
			actions.toggleSidePanel();

		} else if (OZ.compare(cmdLower, "vhome") == 0) {
			actions.scrollDown();

		} else if (OZ.compare(cmdLower, "vprev") == 0) {
			actions.lastPage();

		} else if (OZ.compare(cmdLower, "vnext") == 0) {
			actions.nextPage();

		} else if (OZ.compare(cmdLower, "vend") == 0) {
			actions.scrollRight();

		} else if (OZ.compare(cmdLower, "hhome") == 0) {
			actions.scrollUp();

		} else if (OZ.compare(cmdLower, "hprev") == 0) {
			actions.firstPage();

		} else if (OZ.compare(cmdLower, "hnext") == 0) {
			actions.previousPage();

		} else if (OZ.compare(cmdLower, "hend") == 0) {
			actions.scrollLeft();

		} else if (OZ.compare(cmdLower, "zoomout") == 0) {
			actions.fitPageIfAllowed();

		} else if (OZ.compare(cmdLower, "zoomin") == 0) {
			actions.resetZoomIfAllowed();

		} else if (OZ.compare(cmdLower, "resetzoom") == 0) {
			actions.fitWidthIfAllowed();

		} else if (OZ.compare(cmdLower, "refresh") == 0) {
			actions.refreshView();

		} else if (OZ.compare(cmdLower, "inputparam") == 0) {
			actions.toggleSearchPanel();

		} else if (OZ.compare(cmdLower, "close") == 0) {
			actions.reopenReport();

		} else if (OZ.compare(cmdLower, "closeall") == 0) {
			actions.closeAllReports();

		} else if (OZ.compare(cmdLower, "showtree") == 0) {
			actions.toggleLeftPane();

		} else if (OZ.compare(cmdLower, "showthumbnail") == 0) {
			actions.toggleRightPane();

		} else if (OZ.compare(cmdLower, "attachmemo") == 0) {
			actions.toggleHighlight();

		} else if (OZ.compare(cmdLower, "attachline") == 0) {
			actions.toggleStamp();

		} else if (OZ.compare(cmdLower, "attacharrow") == 0) {
			actions.toggleNote();

		} else if (OZ.compare(cmdLower, "attachrectangle") == 0) {
			actions.toggleShape();

		} else if (OZ.compare(cmdLower, "attachcircle") == 0) {
			actions.toggleLine();

		} else if (OZ.compare(cmdLower, "find") == 0) {
			actions.showFindDialog();

		} else if (OZ.compare(cmdLower, "mail") == 0) {
			actions.reloadReport();

		} else if (OZ.compare(cmdLower, "next") == 0) {
			actions.rotateLeft();

		} else if (OZ.compare(cmdLower, "end") == 0) {
			actions.switchDocument(false);

		} else if (OZ.compare(cmdLower, "end_all") == 0) {
			actions.switchDocument(true);

		} else if (OZ.compare(cmdLower, "prev") == 0) {
			actions.flipHorizontal();

		} else if (OZ.compare(cmdLower, "home") == 0) {
			actions.switchDocumentAndShow(false);

		} else if (OZ.compare(cmdLower, "home_all") == 0) {
			actions.switchDocumentAndShow(true);

		} else if (cmdLower.length() > 9 && OZ.compareFirst(cmdLower, "movepage=", 9) == 0) {
			int idx = cmdLower.indexOf('=');
			String sNum = cmdLower.substring(idx + 1);
			actions.gotoPage(sNum);

		} else if (OZ.compare(cmdLower, "parameter") == 0) {
			actions.applyFormValues();

		} else if (OZ.compare(cmdLower, "inversepaper") == 0) {
			actions.invertOrientation();

		} else if (OZ.compare(cmdLower, "close_except_first_report") == 0) {
			actions.selectFirstPage();

		} else if (OZ.compare(cmdLower, "bankbookprint") == 0) {
			actions.toggleToolbar();

		} else if (OZ.compare(cmdLower, "pagesetup") == 0) {
			actions.showPageSetup();

		} else if (OZ.compare(cmdLower, "viewnormal") == 0) {
			actions.viewNormal(false);

		} else if (OZ.compare(cmdLower, "viewnormal_all") == 0) {
			actions.viewNormal(true);

		} else if (OZ.compare(cmdLower, "viewfittoframe") == 0) {
			actions.viewFitToFrame(false);

		} else if (OZ.compare(cmdLower, "viewfittoframe_all") == 0) {
			actions.viewFitToFrame(true);

		} else if (OZ.compare(cmdLower, "viewfittowidth") == 0) {
			actions.viewFitToWidth(false);

		} else if (OZ.compare(cmdLower, "viewfittowidth_all") == 0) {
			actions.viewFitToWidth(true);

		} else if (OZ.compare(cmdLower, "viewfittocontents") == 0) {
			actions.viewFitToContents(false);

		} else if (OZ.compare(cmdLower, "viewfittocontents_all") == 0) {
			actions.viewFitToContents(true);

		} else if (OZ.compare(cmdLower, "viewprintsize") == 0) {
			actions.viewPrintSize(false);

		} else if (OZ.compare(cmdLower, "viewprintsize_all") == 0) {
			actions.viewPrintSize(true);

		} else if (OZ.compare(cmdLower, "handtool") == 0) {
			actions.useHandTool();

		} else if (OZ.compare(cmdLower, "edittool") == 0) {
			actions.useEditTool();

		} else if (OZ.compare(cmdLower, "textselecttool") == 0) {
			actions.useTextSelectTool();

		} else if (OZ.compare(cmdLower, "singlepage") == 0) {
			actions.setSinglePageMode(false);

		} else if (OZ.compare(cmdLower, "singlepage_all") == 0) {
			actions.setSinglePageMode(true);

		} else if (OZ.compare(cmdLower, "singlepagecontinuous") == 0) {
			actions.setDoublePageMode(false);

		} else if (OZ.compare(cmdLower, "singlepagecontinuous_all") == 0) {
			actions.setDoublePageMode(true);

		} else if (OZ.compare(cmdLower, "continuous") == 0) {
			actions.setContinuousMode(false);

		} else if (OZ.compare(cmdLower, "continuous_all") == 0) {
			actions.setContinuousMode(true);

		} else if (OZ.compare(cmdLower, "viewfittowidth_singlepagecontinuous") == 0) {
			actions.viewFitToWidthSinglePageContinuous();

		} else if (OZ.compare(cmdLower, "viewfittoframe_singlepage") == 0) {
			actions.viewFitToFrameSinglePage();

		} else if (OZ.compare(cmdLower, "home_report") == 0) {
			navigateReport("home_report");

		} else if (OZ.compare(cmdLower, "prev_report") == 0) {
			navigateReport("prev_report");

		} else if (OZ.compare(cmdLower, "next_report") == 0) {
			navigateReport("next_report");

		} else if (OZ.compare(cmdLower, "end_report") == 0) {
			navigateReport("end_report");

		} else if (cmdLower.length() > 11 && OZ.compare(cmdLower.substring(0, 11), "movereport=") == 0) {
			int idx = cmdLower.indexOf('=');
			if (idx > 0) {
				try {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					boolean switched = switchToPage(pageNo, false);
					if (getRenderer().canvas.isVisible()) {
						int n = getReportPosition(false);
						getRenderer().repaintAll(true);
						getRenderer().updateLayout();
						getRenderer().scrollToPage(n);
					}

					if (hasReportAccess() && switched) {
						JsonObject obj = new JsonObject();
						obj.put("reportname", getActiveReport().getParams().getReportInfo().getReportName());
						obj.put("index", getActiveReport().getDisplayMode());
						fireUserAction("MoveReport", obj.finish());
					}
				} catch (ReportableException dummy) {
				}
			}

		} else if (cmdLower.length() > 11 && OZ.compare(cmdLower.substring(0, 11), "showreport=") == 0) {
			int idx = cmdLower.indexOf('=');
			if (idx > 0) {
				try {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					if (!getOptions().getCombineOptions().isCombined()) {
						ViewerCanvas panel = findPageById(pageNo);
						if (panel != null) {
							panel.getModel().setHidden(false);
							if (getOptions().getCombineOptions().isCombined()) {
								((BandContainer) layout).setChildVisible(false, pageNo);

								for (int i = 0; i < pageList.size(); i++) {
									ReportViewer pv = pageList.get(i).getModel();
									if (!pv.isBusy()) {
										pv.getLayoutEngine().setPrepared(false);
									}
								}
							}

							if (getOptions().getCombineOptions().isCombined()) {
								showMessage(29, getReportPosition(false) + 1 + "/" + getReportPosition(true));
							}
						}
					}

					if (getCombinedCanvas() != null && getCombinedCanvas().getModel().getLayoutEngine().getState() != 1) {
						getCombinedCanvas().scheduleRepaint();
					}
				} catch (ReportableException dummy) {
				}
			}

		} else if (cmdLower.length() > 11 && OZ.compare(cmdLower.substring(0, 11), "hidereport=") == 0) {
			int idx = cmdLower.indexOf('=');
			if (idx > 0) {
				try {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					if (!getOptions().getCombineOptions().isCombined()) {
						ViewerCanvas panel = findPageById(pageNo);
						if (panel != null) {
							panel.getModel().setHidden(true);
							if (getOptions().getCombineOptions().isCombined()) {
								((BandContainer) layout).setChildVisible(true, pageNo);

								for (int i = 0; i < pageList.size(); i++) {
									ReportViewer pv = pageList.get(i).getModel();
									if (!pv.isBusy()) {
										pv.getLayoutEngine().setPrepared(false);
									}
								}
							}

							if (getOptions().getCombineOptions().isCombined()) {
								showMessage(29, getReportPosition(false) + 1 + "/" + getReportPosition(true));
							}
						}
					}

					if (getCombinedCanvas() != null && getCombinedCanvas().getModel().getLayoutEngine().getState() != 1) {
						getCombinedCanvas().scheduleRepaint();
					}
				} catch (ReportableException dummy) {
				}
			}

		} else if (cmdLower.length() > 12 && OZ.compare(cmdLower.substring(0, 12), "closereport=") == 0) {
			try {
				int idx = cmdLower.indexOf('=');
				if (idx > 0) {
					int pageNo = NumericUtils.parseChecked(cmdLower.substring(idx + 1, cmdLower.length()));
					int pcount = getPageCount();
					boolean valid = false;
					if (pcount > pageNo && pageNo > -1) valid = true;

					if (valid && pageList != null) {
						for (int i = 0; i < pageList.size(); i++) {
							ReportViewer pv = pageList.get(i).getModel();
							if (pv.getDisplayMode() == pageNo) {
								ReportViewer param = getReport(pageNo);
								closeReport(param);
								break;
							}
						}
					}
				}
			} catch (ReportableException dummy) {
				// fall through
			}

		} else if (cmdLower.length() > 5 && OZ.compare(cmdLower.substring(0, 5), "zoom=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomLevel(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), false);

		} else if (cmdLower.length() > 9 && OZ.compare(cmdLower.substring(0, 9), "zoom_all=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomLevel(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), true);

		} else if (cmdLower.length() > 8 && OZ.compare(cmdLower.substring(0, 8), "minzoom=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomFactor(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), false);

		} else if (cmdLower.length() > 12 && OZ.compare(cmdLower.substring(0, 12), "minzoom_all=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setZoomFactor(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), true);

		} else if (cmdLower.length() > 8 && OZ.compare(cmdLower.substring(0, 8), "maxzoom=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setDpi(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), false);

		} else if (cmdLower.length() > 12 && OZ.compare(cmdLower.substring(0, 12), "maxzoom_all=") == 0) {
			int idx = cmdLower.indexOf('=');
			actions.setDpi(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())), true);

		} else if (OZ.compare(cmdLower, "showhorizontalscroll_all") == 0) {
			for (int i = 0; i < pageList.size(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setHorizontalScrollHidden(false);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "hidehorizontalscroll_all") == 0) {
			for (int i = 0; i < pageList.size(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setHorizontalScrollHidden(true);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "enable_zoombymouse_all") == 0) {
			for (int i = 0; i < pageList.size(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByMouse(true);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "disable_zoombymouse_all") == 0) {
			for (int i = 0; i < pageList.size(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByMouse(false);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "enable_zoombydoubletap_all") == 0) {
			for (int i = 0; i < pageList.size(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByDoubleTap(true);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "disable_zoombydoubletap_all") == 0) {
			for (int i = 0; i < pageList.size(); i++) {
				ReportViewer pv = pageList.get(i).getModel();
				pv.getParams().getViewerOptions().setZoomByDoubleTap(false);
				pv.getCanvas().scheduleRepaint();
			}

		} else if (OZ.compare(cmdLower, "scroll_top") == 0) {
			if (getOptions().getCombineOptions().isCombined() && getCombinedCanvas() != null) {
				getCombinedCanvas().scrollToTop();
			} else {
				page.getCanvas().scrollToTop();
			}

		} else if (OZ.compare(cmdLower, "find_silent") == 0) {
			ActionSettings settings = getActiveReport().getParams().getFindSettings();
			String target = settings.getTarget();
			int flags = 0x1;
			String dir = settings.getDirection();

			if (OZ.compare(dir, "up") == 0) flags &= ~0x1;
			if (settings.isLocked()) flags |= 0x2;
			if (settings.isAutoRun()) flags |= 0x4;
			findText(true, target, flags);

		} else if (isBeFormEnabled()) {
			if (OZ.compare(cmdLower, "hide_comment_at_inputmode") == 0 || OZ.compare(cmdLower, "hide_comment_at_inputmode_all") == 0) {
				getOptions().getCommentOptions().setHideCommentAtInputMode(true);
				actions.applyCommentMode(false);
				drawing = true;

			} else if (OZ.compare(cmdLower, "show_comment_at_inputmode") == 0 || OZ.compare(cmdLower, "show_comment_at_inputmode_all") == 0) {
				getOptions().getCommentOptions().setHideCommentAtInputMode(false);
				actions.applyCommentMode(false);
				drawing = true;

			} else if (OZ.compare(cmdLower, "mode_input_all") == 0) {
				enableEditing();
				actions.applyCommentMode(false);
				if ((redrawMode & 2) != 0) {
					if (getOptions().getCommentOptions().isCommentBarVisible())
						startDesigning();
					else
						stopDesigning();
				}

			} else if (OZ.compare(cmdLower, "mode_comment_all") == 0) {
				disableEditing();
				if ((redrawMode & 2) != 0) {
					if (getOptions().getCommentOptions().isCommentBarVisible())
						startDesigning();
					else
						stopDesigning();
				}

			} else if (OZ.compare(cmdLower, "show_commentbar_all") == 0) {
				startDesigning();
				if ((redrawMode & 1) != 0) {
					actions.applyCommentMode(false);
				}

			} else if (OZ.compare(cmdLower, "hide_commentbar_all") == 0) {
				stopDesigning();
				if ((redrawMode & 1) != 0) {
					actions.applyCommentMode(false);
				}

			} else if (OZ.compare(cmdLower, "commentbar_pen_all") == 0) {
				actions.togglePen();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_highlightpen_all") == 0) {
				actions.toggleHighlighter();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_eraser_all") == 0) {
				actions.toggleMarkup();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_clear_all") == 0) {
				actions.clearComments();
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "commentbar_update_all") == 0) {
				actions.applyCommentMode(false);

			} else if (OZ.compare(cmdLower, "enable_input_all") == 0) {
				markAllPagesDirty();

			} else if (OZ.compare(cmdLower, "disable_input_all") == 0) {
				clearAllPagesDirty();

			} else if (cmdLower.length() > 16 && OZ.compare(OZ.left(cmdLower, 16), "enable_input_at=") == 0) {
				int idx = cmdLower.indexOf('=');
				markComponentDirty(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())));

			} else if (cmdLower.length() > 17 && OZ.compare(OZ.left(cmdLower, 17), "disable_input_at=") == 0) {
				int idx = cmdLower.indexOf('=');
				clearComponentDirty(OZ.toNumber(cmdLower.substring(idx + 1, cmdLower.length())));

			} else if (cmdLower.length() > 18 && OZ.compare(cmdLower.substring(0, 18), "saveeformdata_all=") == 0) {
				int idx = cmdLower.indexOf('=');
				String filePath = cmdLower.substring(idx + 1, cmdLower.length());

				if (filePath.length() > 0) {
					CJDataOutputStream os = null;
					try {
						os = new CJDataOutputStream(new BufferedOutputStream(new SafeFileOutputStream(filePath)));
						os.writeInt(1002);
						os.writeInt(pageList.size());

						ReportDocument dw = new ReportDocument("", "", true, true, this);

						for (int i = 0; i < pageList.size(); i++) {
							ReportViewer pv = pageList.get(i).getModel();
							dw.writeTo(os, pv.getLayoutEngine(), pv.getParams().getReportInfo());
						}
					} catch (Throwable dev) {
					}

					if (os != null) {
						try {
							os.close();
						} catch (Throwable defdev) {
						}
					}
				}

			} else if (cmdLower.length() > 14 && OZ.compare(cmdLower.substring(0, 14), "saveeformdata=") == 0) {
				int idx = cmdLower.indexOf('=');
				String filePath = cmdLower.substring(idx + 1, cmdLower.length());

				if (filePath.length() > 0) {
					CJDataOutputStream os = null;
					try {
						os = new CJDataOutputStream(new BufferedOutputStream(new SafeFileOutputStream(filePath)));
						os.writeInt(1002);
						os.writeInt(1);

						ReportDocument dw = new ReportDocument("", "", true, true, this);
						dw.writeTo(os, page.getLayoutEngine(), page.getParams().getReportInfo());
					} catch (Throwable dev) {
					}

					if (os != null) {
						try {
							os.close();
						} catch (Throwable defdev) {
						}
					}
				}

			} else if (cmdLower.length() > 17 && OZ.compare(cmdLower.substring(0, 17), "saveeformdata_at=") == 0) {
				int idx = cmdLower.indexOf('=');
				String remainder = cmdLower.substring(idx + 1, cmdLower.length());
				String filePath = "";
				int pageNo = -1;

				if (remainder.length() > 0) {
					try {
						int j = remainder.indexOf('=');
						if (j > 0) {
							pageNo = NumericUtils.parseChecked(remainder.substring(0, j));
							filePath = remainder.substring(j + 1, remainder.length());
						}
					} catch (ReportableException dummy) {
					}
				}

				if (filePath.length() > 0 && pageNo > -1) {
					ViewerCanvas panel = findPageById(pageNo);
					if (panel != null) {
						ReportViewer pv = panel.getModel();
						CJDataOutputStream os = null;
						try {
							os = new CJDataOutputStream(new BufferedOutputStream(new SafeFileOutputStream(filePath)));
							os.writeInt(1002);
							os.writeInt(1);

							ReportDocument dw = new ReportDocument("", "", true, true, this);
							dw.writeTo(os, pv.getLayoutEngine(), pv.getParams().getReportInfo());
						} catch (Exception defdev) {
						}

						if (os != null) {
							try {
								os.close();
							} catch (Exception defdev) {
							}
						}
					}
				}
			}
		}

		if (drawing) {
			if ((redrawMode & 1) != 0) {
				actions.applyCommentMode(false);
				if (getCombinedCanvas() != null) getCombinedCanvas().onInit();
			}

			if ((redrawMode & 2) != 0) {
				if (getOptions().getCommentOptions().isCommentBarVisible()) {
					startDesigning();
				} else {
					stopDesigning();
				}
			}

			if ((redrawMode & 4) != 0 && getCombinedCanvas() != null) {
				getCombinedCanvas().onInit();
			}
		}

		allowEdit = false;
	}

}
