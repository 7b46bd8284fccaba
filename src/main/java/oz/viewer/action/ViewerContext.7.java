package oz.viewer.action;
import common.io.CJDataOutputStream;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentListener;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import collections.IntHolder;
import collections.OZ;
import oz.util.Base64Encoder;
import oz.cframework.cp.io.Environment;
import oz.client.render.Canvas;
import app.client.shape.ShapePage;
import app.client.util.CJOZAttributeList;
import oz.notify.OZNotifyListener;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.report2.ReportDocument;
import oz.viewer.error.ReportableException;
import oz.viewer.json.JsonArray;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.Layout;
import oz.viewer.print.PrintJob;
import oz.viewer.grid.ReportViewer;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.dialog.PageNavDialog;
import oz.viewer.dialog.ParameterDialog;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.panel.ReportTree;
import oz.viewer.panel.ViewerToolbar;
import oz.viewer.canvas.PageButtonState;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;

/**
 * Holds the viewer's windows, panels, dialogs and navigation state, and resolves named tokens to
 * text through expandText. Most fields are public and may be null until set up.
 */
public class ViewerContext implements ComponentListener {

	public JApplet applet = null;

	public JFrame frame = null;

	public JPanel panel = null;

	public ReportWorkspace app = null;

	private ReportViewer currentPage;

	public ViewerOptions options = null;

	public PageNavDialog navigator = null;

	public PageNavigator currentPages = null;

	public RealtimeDialog toolbar2 = null;

	public ReportTree navigator2 = null;

	public ProgressPanel scaleControl = null;

	public ViewerToolbar exporter = null;

	public JDialog dialog = null;

	public int pageIndex = 0;

	public boolean ready = false;

	public Layout layout = null;

	public oz.viewer.selection.ItemList pageList = null;

	public ParameterDialog overlay = null;

	public boolean dirty = false;

	public PageButtonState pageNav;

	public SearchDialog annotationPanel = null;

	public boolean fullRefresh = false;

	public Image splashImage = null;

	public ConsolidatedRevision revision = null;

	public OZNotifyListener notifyListener = null;

	public static boolean available = false;

	public Image icon = null;

	/**
	 * Maps a token name to display text. Without an active report every name yields "", and
	 * unknown names also yield "". Prefixed names such as "X_AT=" are checked with a length
	 * strictly greater than the prefix, so at least one character follows '='.
	 */
	public String expandText(String name) {
		ReportViewer c = getActiveReport();
		if (c == null) return "";

		String ret = "";
		if (OZ.compare(name, "TOTAL_PAGE") == 0) {
			if (c.getPageState() == null) return "";
			ret = String.format("%d", new Object[] { (int) (c.getPageState().getTotalPages()) });
		} else {
			ViewerCanvas currentPage = null;
			// The first '=' ends the prefix, so "TOTAL_PAGE_AT=3" looks up canvas 3.
			if (name.length() > 14 && OZ.compare(name.substring(0, 14), "TOTAL_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1, name.length())));
				if(currentPage == null) return "";
				if (currentPage.getModel().getPageState() == null) return "";
				ret = String.format("%d", new Object[] { (int) (currentPage.getModel().getPageState().getTotalPages()) });
			} else if (OZ.compare(name, "CURRENT_PAGE") == 0) {
				if (c.getPageState() == null) return "";
				// The zero-based index is shown one-based, so index 0 gives "1".
				ret = String.format("%d", new Object[] { (int) (c.getPageState().getCurrentIndex()) + 1 });
			} else if (name.length() > 16 && OZ.compare(name.substring(0, 16), "CURRENT_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1, name.length())));
				if(currentPage == null) return "";
				if (currentPage.getModel().getPageState() == null) return "";
				ret = String.format("%d", new Object[] { (int) (currentPage.getModel().getPageState().getCurrentIndex()) + 1 });
			} else if (OZ.compare(name, "ACCESSIBLE_PAGECONTENTS") == 0) {
				ret = "";
			} else if (OZ.compare(name, "REPORT_COUNT") == 0) {
				ret = OZ.toText(Integer.valueOf(getPageCount()));
			} else if (OZ.compare(name, "CURRENT_REPORT_INDEX") == 0) {
				ret = OZ.toText(Integer.valueOf(getActiveReport().getDisplayMode()));
			} else if (OZ.compare(name, "INPUT_XML") == 0) {
 				if (Environment.s_beForm) {
					ret = getInputXmlText(false);
				} else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_XML_ALL") == 0) {
				if (Environment.s_beForm) {
					ret = getInputXmlText(true);
				} else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_XML_ALL_GROUP_BY_REPORT") == 0) {
				if (Environment.s_beForm) {
					ret = buildInputXml(true, true);
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_JSON") == 0) {
 				if (Environment.s_beForm) {
					ret = getInputXml(false);
				} else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_JSON_ALL") == 0) {
				if (Environment.s_beForm) {
					ret = getInputXml(true);
				} else {
					ret = "";
				}
			} else if (name.length() > 24 && OZ.compare(name.substring(0, 24), "INPUT_CHECK_VALIDITY_AT=") == 0 && name.indexOf(",PAGE_AT=") > 24) {
				int n = name.indexOf(",PAGE_AT=");
				int nCanvasId = -1, nPageIndex = -1;
				try {
					nCanvasId = NumericUtils.parseChecked(name.substring(24, n));
				} catch (ReportableException e) {
					return "";
				}
				currentPage = findPageById(nCanvasId);
				if(currentPage == null) return "";
				try {
					nPageIndex = NumericUtils.parseChecked(name.substring(n + 9, name.length()));
				} catch (ReportableException e) {
					return "";
				}
				ShapePage sp = currentPage.getModel().getLayoutEngine().getPageAt(nPageIndex);
				if(sp == null) return "";
				if (Environment.s_beForm) {
					ret = (currentPage.getModel().isPrintable(sp)) ? "valid" : "";
				}
				else {
					ret = "";
				}
			} else if (name.length() > 24 && OZ.compare(name.substring(0, 24), "INPUT_CHECK_VALIDITY_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1)));
				if(currentPage == null) return "";
				if (Environment.s_beForm) {
					ret = (currentPage.getModel().isPrintable(null)) ? "valid" : "";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_CHECK_VALIDITY") == 0) {
				// In restricted access mode, validity is checked on the report that owns the page
				// at the layout's current row and column, not on the active report.
				if(getOptions().getAccessOptions().isRestricted()) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "";
					c = sp.owner.getReportOwner();
					if(c == null) return "";
				}
				// Outside form mode ret stays "".
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isPrintable(null)) ? "valid" : "";
				}
			} else if (name.length() > 29 && OZ.compare(name.substring(0, 29), "INPUT_CHECK_VALIDITY_PAGE_AT=") == 0) {
				int n = name.indexOf("=");
				int nPageIndex = OZ.parseInt(name.substring(n + 1));
				ShapePage sp = c.getLayoutEngine().getPageAt(nPageIndex);
				if(sp == null) return "";
				if(getOptions().getAccessOptions().isRestricted()) {
					c = sp.owner.getReportOwner();
					if(c == null) return "";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isPrintable(sp)) ? "valid" : "";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_CHECK_VALIDITY_CURRENT_PAGE") == 0) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "";
					if(getOptions().getAccessOptions().isRestricted()) {
						c = sp.owner.getReportOwner();
						if(c == null) return "";
					}
					if (Environment.s_beForm) {//show only in form mode
						ret = (c.isPrintable(sp)) ? "valid" : "";
					}
					else {
						ret = "";
					}
			}  else if (name.length() > 23 && OZ.compare(name.substring(0, 23), "INPUT_TRIGGER_CLICK_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1)));
				// An unknown canvas id gives "false", but outside form mode the result is "".
				if(currentPage == null) return "false";
				if (Environment.s_beForm) {//show only in form mode
					ret = (currentPage.getModel().isVisible(null)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_TRIGGER_CLICK") == 0) {
				if(getOptions().getAccessOptions().isRestricted()) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "false";
					c = sp.owner.getReportOwner();
					if(c == null) return "false";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isVisible(null)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (name.length() > 28 && OZ.compare(name.substring(0, 28), "INPUT_TRIGGER_CLICK_PAGE_AT=") == 0) {
				ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
				if(sp == null) return "";
				if(getOptions().getAccessOptions().isRestricted()) {
					c = sp.owner.getReportOwner();
					if(c == null) return "";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isPrintable(sp)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "INPUT_TRIGGER_CLICK_CURRENT_PAGE") == 0) {
				ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
				if(sp == null) return "false";
				if(getOptions().getAccessOptions().isRestricted()) {
					c = sp.owner.getReportOwner();
					if(c == null) return "false";
				}
				if (Environment.s_beForm) {//show only in form mode
					ret = (c.isVisible(null)) ? "true" : "false";
				}
				else {
					ret = "";
				}
			} else if (OZ.compare(name, "COMMENT_SELECTEDPEN") == 0) {
				// The COMMENT_* tokens all give "" outside form mode. If no pen, highlighter or
				// eraser is selected, the result is "".
				if(!Environment.s_beForm) return "";
				if (getOptions().getPenOptions().isPen()) {
					ret = "pen";
				}
				else if (getOptions().getPenOptions().isHighlighter()) {
					ret = "highlightpen";
				}
				else if (getOptions().getPenOptions().isEraser()) {
					ret = "eraser";
				}
			} else if (OZ.compare(name, "COMMENT_PEN_THICK") == 0) {
				if(!Environment.s_beForm) return "";
				ret = OZ.toText(Integer.valueOf(getOptions().getPenOptions().getPenWidth()));
			} else if (OZ.compare(name, "COMMENT_PEN_COLOR") == 0) {
				if(!Environment.s_beForm) return "";
				ret = Canvas.colorToHex(getOptions().getPenOptions().getPenColor());
			} else if (OZ.compare(name, "COMMENT_HIGHLIGHTPEN_THICK") == 0) {
				if(!Environment.s_beForm) return "";
				ret = OZ.toText(Integer.valueOf(getOptions().getPenOptions().getHighlighterWidth()));
			} else if (OZ.compare(name, "COMMENT_HIGHLIGHTPEN_COLOR") == 0) {
				if(!Environment.s_beForm) return "";
				ret = Canvas.colorToHex(getOptions().getPenOptions().getHighlighterColor());
			} else if (OZ.compare(name, "COMMENT_HIGHLIGHTPEN_TRANSPARENCY") == 0) {
				if(!Environment.s_beForm) return "";
				ret = OZ.toText(Integer.valueOf(getOptions().getPenOptions().getHighlighterAlpha()));
			} else if (OZ.compare(name, "COMMENT_MODE") == 0) {
				if(!Environment.s_beForm) return "";
				if (getOptions().getPenOptions().isInputMode()) {
					ret = "input";
				} else {
					ret = "comment";
				}
			} else if (OZ.compare(name, "DISPLAYNAME") == 0) {
				ret = c.getParams().getReportInfo().getDisplayName();
			} else if (name.length() > 15 && OZ.compare(name.substring(0, 15), "DISPLAYNAME_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n + 1, name.length())));
				if (currentPage == null) return "";
				ret = currentPage.getModel().getParams().getReportInfo().getDisplayName();
			} else if (name.length() > 27 && OZ.compare(name.substring(0, 27), "REPORTINDEX_BY_DISPLAYNAME=") == 0) {
				// Gives "-1" for an empty name, a missing page list, or no match. The first report
				// whose display name matches exactly wins, and its getDisplayMode value is
				// returned.
				String displayName = "";
				String sIndex = "";
				int n = name.indexOf("=");
				if (name.length() > n + 1) displayName = name.substring(n + 1, name.length());
				ret = "-1";
				if (displayName.length() == 0 || pageList == null) return ret;
				for (int i = 0; i < pageList.size(); i++) {
					if (displayName.equals(pageList.get(i).getViewer().getParams().getReportInfo().getDisplayName())) {
						ret = OZ.toText(Integer.valueOf(pageList.get(i).getViewer().getDisplayMode()));
						return ret;
					}
				}
			} else if (OZ.compare(name, "MEMO_DATA") == 0) {
				// Base64 of the form bytes. If there are no bytes or encoding fails, the result is
				// "".
				byte[] bytes = ReportDocument.getFormBytes(c.getLayoutEngine());
				if (bytes != null) {
					try {
						ret = new Base64Encoder().encode(bytes);
					} catch (Throwable t) {
					}
				}
			} else if (name.length() > 13 && OZ.compare(name.substring(0, 13), "MEMO_DATA_AT=") == 0) {
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n+1, name.length())));
				if(currentPage == null) return "";
				byte[] bytes = ReportDocument.getFormBytes(currentPage.getModel().getLayoutEngine());
				if (bytes != null) {
					try {
						ret = new Base64Encoder().encode(bytes);
					} catch (Throwable t) {
					}
				}
			} else if (OZ.compare(name, "EFORM_DATA") == 0) {
				if(Environment.s_beForm) {
					// The stream starts with the ints 1002 and 1, and the report document follows.
					// Any failure while writing is swallowed, so whatever was written up to that
					// point is what gets encoded.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					CJDataOutputStream dos = null;
					try {
						dos = new CJDataOutputStream(new BufferedOutputStream(bos));
						dos.writeInt(1002);
						dos.writeInt(1);
						ReportDocument ozDocDummy = new ReportDocument("", "", true, true, this);
						ozDocDummy.writeTo(dos, c.getLayoutEngine(), c.getParams().getReportInfo());
					} catch (Throwable t) {
					}
					// Closing flushes the BufferedOutputStream into bos. Without it, toByteArray
					// could miss buffered bytes.
					if (dos != null) {
						try {
							dos.close();
						} catch (Throwable t) {
						}
					}
					byte[] bytes = bos.toByteArray();
					if (bytes != null) {
						try {
							ret = new Base64Encoder().encode(bytes);
						} catch (Throwable t) {
						}
					}
				}
			} else if (name.length() > 14 && OZ.compare(name.substring(0, 14), "EFORM_DATA_AT=") == 0) {
				if(!Environment.s_beForm) return ret;
				int n = name.indexOf("=");
				currentPage = findPageById(OZ.parseInt(name.substring(n+1, name.length())));
				if(currentPage == null) return "";
				// Same layout as EFORM_DATA, but for the canvas found by id. It returns "" outside
				// form mode or when the id is unknown.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				CJDataOutputStream dos = null;
				try {
					dos = new CJDataOutputStream(new BufferedOutputStream(bos));
					dos.writeInt(1002);
					dos.writeInt(1);
					ReportDocument ozDocDummy = new ReportDocument("", "", true, true, this);
					ozDocDummy.writeTo(dos, currentPage.getModel().getLayoutEngine(), currentPage.getModel().getParams().getReportInfo());
				} catch (Throwable t) {
				}
				if (dos != null) {
					try {
						dos.close();
					} catch (Throwable t) {
					}
				}
				byte[] bytes = bos.toByteArray();
				if (bytes != null) {
					try {
						ret = new Base64Encoder().encode(bytes);
					} catch (Throwable t) {
					}
				}
			}
		}
		return ret;
	}

	public void paint(Graphics2D g2) {
		if (getCurrentCanvas() != null) {
			getCurrentCanvas().paint(g2);
		}
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Windows that were never created are skipped.
	 */
	public void hideAuxiliaryWindows() {
		if (navigator != null) navigator.setVisible(false);
		if (toolbar2 != null) toolbar2.setVisible(false);
		if (annotationPanel != null) annotationPanel.setVisible(false);
		if (overlay != null) overlay.setVisible(false);
	}

	/**
	 * Prints every non-busy report using the printer name from ps, which overwrites each report's
	 * own printer name. On the stop path without spooling, the job is queued on the active
	 * report's layout engine and the code is always true. Otherwise the print result is used, and
	 * a job whose engine failed is disposed.
	 */
	public void runMultiPrint(PrintSettings ps) {
		JsonArray printinfo = new JsonArray();
		JsonObject jsonInfo = new JsonObject();
		boolean b = false;
		ReportViewer c = null;
		PrintJob printJob = null;
		for (int i = 0; i < pageList.size(); i++) {
			c = pageList.get(i).getViewer();
			if (c.isBusy()) continue;
			printJob = new PrintJob(true, this, c);
			c.getParams().getPrintSettings().setPrinterName(ps.getPrinterName());
			printJob.attach(c.getLayoutEngine(), c.getParams().getPrintSettings());
			b = false;
			if (c.getParams().getPrintSettings().isUseStop() && !c.getParams().getDisplayOptions().isSpoolNeeded()) {
				b = printJob.getEngine().isSucceeded();
				getActiveReport().getLayoutEngine().addJob(printJob);
				if (b) c.getCanvas().hints = printJob;
				b = true;
			} else {
				b = printJob.print();
				if(!printJob.getEngine().isSucceeded()) {
					printJob.dispose();
					printJob = null;
				} else {
					c.getCanvas().hints = printJob;
				}
			}
			if(hasReportAccess()) {
				// jsonInfo is reset before each report's entry is filled.
				jsonInfo.reset();
				jsonInfo.putWithFlag("code", b, true);
				appendPrintInfo(jsonInfo, c, c.getCanvas().hints);
				printinfo.addPair("", jsonInfo);
			}
		}
		// The collected print info is sent as a "MultiPrint" action only when hasReportAccess
		// holds.
		if(hasReportAccess()) {
			JsonObject json = new JsonObject();
			json.put("printinfo", printinfo);
			fireUserAction("MultiPrint", json.finish());
		}
	}

	/**
	 * n is the zero-based current page and getPageByIndex takes a one-based number. From n = 2
	 * (third page), the next page is 4. Returns false on the last page or when no report is
	 * active.
	 */
	public boolean goNextPage() {
		int n = countPages(false);
		if (n + 1 >= countPages(true)) return false;
		ReportViewer c = getActiveReport();
		if (c == null) return false;
		PageNavigator vt = c.getPageView();
		this.currentPages = vt;
		currentPages.getPageByIndex(n + 2);
		this.dirty = true;
		// With auto refresh on and layout kind 1, the view also scrolls back to the top of the new
		// page.
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	/**
	 * Relies on currentPages and exporter already being set. From n = 2, the previous one-based
	 * page is 2. Returns false on the first page.
	 */
	public boolean goPreviousPage() {
		int n = countPages(false);
		if (n <= 0) return false;
		currentPages.getPageByIndex(n);
		// When bit 1 of pageFieldMode is set, the page spinner is kept in step with the new page.
		if((exporter.pageFieldMode & 1) == 1) {
			getPageView().pageSpinner.setValue(n);
		}
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	public boolean goFirstPage() {
		int n = countPages(false);
		if (n <= 0) return false;
		currentPages.goFirst(true);
		if((exporter.pageFieldMode & 1) == 1) {
			getPageView().pageSpinner.setValue(1);
		}
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	/**
	 * Refreshes currentPages from the active report before jumping. Returns false when already on
	 * the last page.
	 */
	public boolean goLastPage() {
		int n = countPages(false);
		if (n + 1 >= countPages(true)) return false;
		ReportViewer c = getActiveReport();
		if (c == null) return false;
		PageNavigator vt = c.getPageView();
		this.currentPages = vt;
		currentPages.goLast(false);
		this.dirty = true;
		if ((getActiveReport().getParams().getDisplayOptions().isAutoRefresh()) && (getActiveReport().getLayoutEngine().getLayoutKind() == 1)) {
			getActiveReport().getCanvas().scrollToTop();
		}
		return true;
	}

	/**
	 * Code 0 goes to the previous page, 1 to the next, 2 to the first and 3 to the last. Any other
	 * code returns false.
	 */
	public boolean navigateByCode(int n) {
		switch (n) {
			case 0:
				return goPreviousPage();
			case 1:
				return goNextPage();
			case 2:
				return goFirstPage();
			case 3:
				return goLastPage();
		}
		return false;
	}

	/**
	 * In app mode 3 inside an applet, exit is passed on as event 2450 instead of releasing.
	 * Otherwise the viewer is released, the listener is told OZ_END=SUCCESS, and the process exits
	 * with status 1 only when the static available flag is set.
	 */
	public void exitViewer() {
		if (app.mode == 3 && applet != null) {
			handleEvent(2450, Integer.valueOf(0), new IntHolder(0));
		}
		else {
			release();
			if (notifyListener != null) {
				Properties prop = new Properties();
				prop.put("OZ_END", "SUCCESS");
				notifyListener.Notify(prop);
			}
			if (available) {
				System.exit(1);
			}
		}
	}

	/**
	 * Does nothing when there is no active node.
	 */
	public void setTreeIndex(int n) {
		if (getActiveNode() == null) return;
		navigator2.selectNodeByIndex(n);
		getTreeView().removeSelectedIndex(n);
	}

	/**
	 * Returns null when there is no page list.
	 */
	public ViewerCanvas getCurrentCanvas() {
		if (pageList != null) return pageList.current();
		else return null;
	}

	public String getInputXmlText(boolean isAll) {
		return buildInputXml(isAll, false);
	}

	/**
	 * Returns "" outside form mode. When grouped, each report's attributes are wrapped under its
	 * display name and the results are concatenated inside <ozform>.
	 */
	public String buildInputXml(boolean isAll, boolean groupByReport) {
		if(!Environment.s_beForm) return "";
		CJOZAttributeList attlist = new CJOZAttributeList();
		if (groupByReport) {
			ReportViewer c = null;
			String ret = "";
			// Restricted access mode forces every report to be included, even when isAll is false.
			if (isAll || getOptions().getAccessOptions().isRestricted()) {
				int n = this.pageList.size();
				if(n == 0) return "";
				for (int i = 0; i < n; i++) {
					c = pageList.get(i).getViewer();
					if (c.isBusy()) continue;
					c.fillAttributes(c.getReport(), attlist);
					ret += buildXml(attlist, c.getParams().getReportInfo().getDisplayName(), true);
					// The list is cleared so one report's attributes do not carry over into the
					// next.
					attlist.clear();
				}
			} else {
				c = getActiveReport();
				if (c == null) return "";
				c.fillAttributes(c.getReport(), attlist);
				ret += buildXml(attlist, c.getParams().getReportInfo().getDisplayName(), true);
			}
			return "<ozform>" + ret + "</ozform>";
		}
		else {
			ReportViewer c = null;
			if (isAll) {
				int n = this.pageList.size();
				if(n == 0) return "";
				// Attributes from all non-busy reports build up in one list, which yields a single
				// XML document.
				for (int i = 0; i < n; i++) {
					c = pageList.get(i).getViewer();
					if (c.isBusy()) continue;
					c.fillAttributes(c.getReport(), attlist);
				}
			} else {
				c = getActiveReport();
				if (c == null) return "";
				// In restricted access mode the report that owns the page at the current row and
				// column is used.
				if (getOptions().getAccessOptions().isRestricted()) {
					ShapePage sp = c.getLayoutEngine().getPageGrid().getPageAtPosition(c.getLayoutEngine().getRow(), c.getLayoutEngine().getColumn());
					if(sp == null) return "";
					c = sp.owner.getReportOwner();
				}
				c.fillAttributes(c.getReport(), attlist);
			}
			return toXmlString(attlist);
		}
	}

	// Removes every "[...]" section from the name.
	private static String stripBrackets(String name) {
		int i = name.indexOf('[');
		while(i >= 0) {
			int i2 = name.indexOf(']', i);
			if(i2 < 0) break;
			name = OZ.substring(name, 0, i) + OZ.substringFrom(name, i2 + 1);
			i = name.indexOf('[');
		}
		return name;
	}

	/**
	 * Builds XML with no element name and no grouping.
	 */
	public String toXmlString(CJOZAttributeList attlist) {
		return buildXml(attlist, "", false);
	}

}
