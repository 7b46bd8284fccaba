package oz.viewer.action;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Properties;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import collections.Dimension2;
import collections.DocumentException;
import collections.IntRect;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import app.client.util.CJOZAttributeList;
import oz.main.AppletWindowOpener;
import oz.main.OZReportApplet;
import oz.notify.OZNotifyListener;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.canvas.PageButtonState;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.error.ReportError;
import oz.viewer.error.ReportableException;
import oz.viewer.event.OZCommandSender;
import oz.viewer.event.ReportMessages;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.Counter;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageManager;
import oz.viewer.print.PrintJob;
import oz.viewer.print2.PrintTask;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceCache;
import oz.viewer.search.TextSearch;
import oz.viewer.selection.ItemList;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.SearchRange;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.dialog.PageNavDialog;
import oz.viewer.dialog.ParameterDialog;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.panel.SettingsPanel;
import oz.viewer.panel.ConsoleDialog;
import oz.viewer.panel.PenToolBar;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.panel.ReportTree;
import oz.viewer.ui.panel.ToolPanel;
import oz.viewer.panel.ViewerToolbar;
import oz.viewer.widget.BackgroundTask;

/**
 * Main controller class for the report viewer runtime. Owns the current
 * window/applet/app references, the {@link ViewerActions} dispatcher, and the
 * core state (current page, loading, dialogs).
 */
public class ViewerContext implements ComponentListener
{
	protected ViewerActions actions = null;

	public JApplet applet;

	public JFrame frame;
	public JPanel panel;

	public ReportWorkspace app;
	public OZCommandSender commandClient;

	private ReportViewer currentPage;

	ReportViewer pendingReport;
	private ResourceCache auditLog;

	public ViewerOptions options;

	private boolean loadingFlag;

	public PageNavDialog navigator;
	public PrintProgressDialog progressMonitor;
	public PageNavigator currentPages;
	public SettingsPanel rootPane;
	public ReportTree exportWizard;
	public ProgressPanel scaleControl;
	public ViewerToolbar exporter;
	public PenToolBar dataSource;
	public ToolPanel toolPanel;
	public JDialog dialog;
	public ConsoleDialog menuView;
	public int pageIndex;
	private int lastPosition;
	private int activeCount;
	public boolean dirty;
	private PrintSettings printSettings;
	
	public Layout layout;
	Counter pageCursor;
	
	public ItemList pageList;
	
	public ParameterDialog overlay;
	public PageButtonState pageNav;
	public ObjectArray classCache = new ObjectArray(ReportViewer.class);
	public TextSearch textStore;

	public SearchDialog annotationPanel;
	private boolean autoScroll;

	private AppletWindowOpener appletOpener;
	private SearchRange findDialogState;

	public boolean silentMode;
	public boolean fullRefresh;

	public OZNotifyListener notifyListener;

	/**
	 * Loads the report bytes through the repository agent, configuring the
	 * agent first for .ozp reports, and parses them into a paged report.
	 */
	public boolean loadContent(ReportViewer p) throws IOException
	{
		if(!options.getSettings().isIdle())
		{
			app.setLocked(true);
		}
		
		String docName = p.getParams().getSource().getReportName();

		ResultHolder raw = new ResultHolder(null);

		// Only reports whose name starts with "ozp" (any case) get the repository agent configured
		// from the source parameters. A blank repository type falls back to "FROM_OZSERVER".
		if (OZ.prefix(docName, 3).equalsIgnoreCase("ozp"))
		{
			CJOZAttributeList atts = new CJOZAttributeList();
			String repositoryAgent = p.getParams().getSource().getRepositoryType();
	
			if (!OZ.isBlank(repositoryAgent))
				atts.put("repository_agent.type", repositoryAgent);
	
			else
				atts.put("repository_agent.type", "FROM_OZSERVER");
	
			atts.put("repository_agent.user", p.getParams().getSource().getUserName());
	
			atts.put("repository_agent.pass", p.getParams().getSource().getPassword());
	
			atts.put("repository_agent.clientcachetype", p.getParams().getSource().getCacheType());
	
			atts.put("repository_agent.ozserver.server", p.getParams().getSource().getServerHost());
	
			atts.put("repository_agent.ozserver.port", OZ.toText(Integer.valueOf(p.getParams().getSource().getServerPort())));
	
			atts.put("repository_agent.ozserver.servlet", p.getParams().getSource().getServletPath());
	
			atts.put("repository_agent.webserver.root_path", p.getParams().getSource().getWebRoot());
	
			atts.put("repository_agent.local.root_path", p.getParams().getSource().getLocalRoot());
	
			p.getRepositoryAgent().applyAttributes(atts);
		}

		int len;
		String serviceId;

		try
		{
			// The holder goes in with the report name and comes back holding the service id that
			// parseData needs.
			ResultHolder svcId = new ResultHolder(docName);

			p.getRepositoryAgent().load(svcId, raw, false, false);

			len = ((OZByteArray)raw.value).length();

			serviceId = (String)svcId.value;
		}
		catch (Throwable cc)
		{
			ReportableException.printStackTrace_Debug(cc);

			if (raw != null)
				raw = null;

			showMessageFor(27, "", p);

			p.setError(true);

			ReportError.report(1020040000, 1020040011, ReportError.describe(cc));

			openPage(p);

			return false;
		}

		// The bytes are copied into a fresh array and rewound to position 0, because parseData
		// reads from the current position.
		OZByteArray bis = new OZByteArray();

		bis.writeBytes((OZByteArray)raw.value, 0, len);

		bis.setPosition(0);

		boolean parsed = parseData(bis, serviceId, p);

		raw = null;

		return parsed;
	}

	public void showProgress(ReportViewer output, boolean startDialog)
	{
		BackgroundTask reportLoadTask = new ReportLoadTask(this, output);

		// In API mode no progress dialog is created. The load task then runs synchronously on the
		// calling thread in the else branch.
		if (!OZReportAPI.isAPI() && progressMonitor == null)
			progressMonitor = new PrintProgressDialog(this);
		
		String titleText = auditLog.getText("PROGRESSBAR_TITLE");

		if ((!OZ.isEmptyText(titleText)) && progressMonitor != null)
			progressMonitor.setTitle(titleText);

		app.setBusy(output.getParams().getDisplay().isBusy());

		boolean modal=false;

		// The dialog is shown modal only while the workspace is active.
		if(app.isActive())
			modal = true;

		String message = auditLog.getText("PROGRESSBAR_OZ");

		if (OZ.isEmptyText(message))
			message = MessageLookup.getString("61042");		

		if (progressMonitor != null)
		{
			progressMonitor.setMessage(0, message);

			progressMonitor.setRange(0, 9);

			progressMonitor.displayAsync(modal, reportLoadTask, startDialog);
		}
		else
		{
			reportLoadTask.compute();
		}
	}

	final void positionWindow(ReportViewer output)
	{
		if(this.app.mode == 1)
			return;
		
		if(isBlockedFor(output))
			return;
		
		// The frame's extra size over the canvas's visible area is the window chrome; adding it to
		// the page size gives a frame whose visible area fits one page. For example, a 1000x800
		// frame showing a 980x740 area gives an offset of 20x60.
		IntRect windowRect = new IntRect(this.frame.getBounds());
		IntRect viewRect = new IntRect(output.getCanvas().canvas.getVisibleRect());

		Dimension2 offset = windowRect.getSize().subtract(viewRect.getSize());

		Dimension2 pageSize = output.getPageSize();

		Point windowSize = new Point();
		windowSize.x = pageSize.x + offset.x;
		windowSize.y = pageSize.y + offset.y;

		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

		int x = 0;
		int y = 0;

		// A window wider than the screen is pinned at x=10 and shrunk to leave 10 pixels on each
		// side. Otherwise it is centred: on a 1920-wide screen a 1000-wide window gets
		// x=(1920-1000)/2=460. The height below follows the same rule.
		if (windowSize.x > screenWidth)
		{
			x = 10;
			windowSize.x = screenWidth - 20;
		}
		else
		{
			x = (screenWidth - windowSize.x) / 2;
		}

		if (windowSize.y > screenHeight)
		{
			y = 10;
			windowSize.y = screenHeight - 20;
		}
		else
		{
			y = (screenHeight - windowSize.y) / 2;
		}

		// An explicit left or top position of 0 or more replaces the computed one. The size is not
		// shrunk again, so an explicit position can push the window past the screen edge.
		if (output.getParams().getDisplay().getLeftPos() > -1)
			x = output.getParams().getDisplay().getLeftPos();

		if (output.getParams().getDisplay().getTopPos() > -1)
			y = output.getParams().getDisplay().getTopPos();

		this.frame.setBounds(new Rectangle(x, y, windowSize.x, windowSize.y));
	}

	final void updatePageLayout()
	{
		if(isViewBlocked())
			return;
			
		// No pages means nothing to change. A single page has single mode turned off, and two or
		// more pages turn it on for every page.
		if (this.pageCursor.getCount() < 1)
			return;

		if (this.pageCursor.getCount() < 2)
		{
			this.pageList.get(0).getCurrentReport().getParams().getDisplay().setSingleMode(false);

			return;
		}

		for (int i = 0; i < this.pageList.size(); i++)
			this.pageList.get(i).getCurrentReport().getParams().getDisplay().setSingleMode(true);
	}

	public boolean showReport(ReportViewer output) throws IOException
	{
		if ((output != null) &&
				output.getParams().getDataInfo().getType() == 3)
		{
			OZ.SEND_DEBUG("--------------------------------------------------------------------");

			OZ.SEND_DEBUG("User Defined Parameters");

			OZ.SEND_DEBUG("");

			// Debug dump for data type 3: raw parameters are stored with "$oz$" separators, shown
			// here one per line.
			String paramData = OZ.replaceSection(output.getParams().getRawParams(), "$oz$", "\r\n");

			OZ.SEND_DEBUG("\r\n" + paramData);

			OZ.SEND_DEBUG("--------------------------------------------------------------------");
		}
		
		// The navigator model is dropped for any interactive view, meaning not direct output,
		// locked or hidden. switchToPage sets it again later.
		if(!output.getParams().getOutput().isDirectOutput() && !output.getParams().getViewOptions().isLocked() && !output.getParams().getViewOptions().isHidden())
			this.currentPages = null;
		
		if ((output.getParams().getDisplay().isSecured()) && 
				(!output.getParams().getOutput().isDirectOutput()) && !output.getParams().getViewOptions().isLocked() && !output.getParams().getViewOptions().isHidden())
		{
			// When a secured report fails to refresh, pending print, info and mail actions still
			// run if the report is no longer secured. The report is opened and shown, the progress
			// dialog is torn down, and the caller gets false.
			if(!output.refresh())
			{
				if (!output.getParams().getDisplay().isSecured())
				{
					if ((output.getParams().getOutput().isPrintable()) || (output.getParams().getDisplay().hasPrintFlag()))
						sendPrintCommand(output);

					if ((output.getParams().getViewOptions().isInfo()) || (output.getParams().getDisplay().hasInfoFlag()))
						sendOutputCommand(output);

					
					if(output.getParams().getDisplay().isMailEnabled())
					{
						ReportMessages.sendMail(String.valueOf(0));
					}
					
				}
				
				openPageAndUpdate(output, false, false);
				
				ReportViewer o2 = getActiveReport();
				if(o2 != null)
					showPage(o2.getDisplayMode());
				
				if((app.isActive()) && (progressMonitor != null))
				{
					progressMonitor.setVisible(false);

					if (progressMonitor.getParent() != null)
						progressMonitor.getParent().remove(progressMonitor);

					progressMonitor.dispose();

					progressMonitor = null;
				}
				
				return false;
			}	
			
			
			output.setTitle(output.getParams().getSource().getTitleText());

			if(!isBlockedFor(output))
			{
				addGroup(output.getCanvas());
				applyDisplayState(output);
				if(options.getDisplayOptions().isEnabled() && !output.getParams().getDisplay().isHidden())
				{
					if(options.getSettings().getCurrentPageNo() == output.getDisplayMode() || output.getDisplayMode() == 0 || isBusy2())
					{
						showPage(0);
					}
				}
				else
					showPage(output.getDisplayMode());
			}
			renderReport(output, false);

			if((app.isActive()) && (progressMonitor != null))
			{
				progressMonitor.setVisible(false);

				if (progressMonitor.getParent() != null)
					progressMonitor.getParent().remove(progressMonitor);

				progressMonitor.dispose();

				progressMonitor = null;
			}
		}
		else
		{
			if((!output.getParams().getOutput().isDirectOutput()) && !output.getParams().getViewOptions().isLocked() && !output.getParams().getViewOptions().isHidden())
			{
				boolean enabled = options.getDisplayOptions().isEnabled();

				String format = output.getParams().getViewOptions().getFormat();

				if((enabled) && output.getParams().getDisplay().isTreeMode() && 
						(OZ.compareTo(format, "OZD") == 0) && output.getParams().getSearch().isFound())
				{
					generateReport();
				}
				else if(((enabled) && !output.getParams().getOutput().isVisible()) || fullRefresh)
				{
					if(output.refresh())
					{
						if(output.getParams().getOutput().getPrinterName().length() != 0)
						{
							addGroup(output.getCanvas());
						}
						classCache.appendIndex(output);
					}
				}
				else if((output.getParams().getDisplay().isRunMode()) && output.getParams().getOutput().isVisible())
				{
					generateReport();
				}
				else if(output.getParams().getDisplay().isTreeMode())
				{
					generateReport();
				}
				else
				{	
					if(output.refresh())
					{
						if(!OZ.isBlank(output.getParams().getOutput().getPrinterName()))
							addGroup(output.getCanvas());
						
						renderReport(output, false);
					}
					else
					{	
						if((app.isActive()) && (progressMonitor != null))
						{
							progressMonitor.setVisible(false);
	
							if (progressMonitor.getParent() != null)
								progressMonitor.getParent().remove(progressMonitor);

							progressMonitor.dispose();
	
							progressMonitor = null;
						}						
						return false;
					}
				}
			}
			else
			{
				if(!output.load(true, false))
				{
					if((app.isActive()) && (progressMonitor != null))
					{
						progressMonitor.setVisible(false);

						if (progressMonitor.getParent() != null)
							progressMonitor.getParent().remove(progressMonitor);

						progressMonitor.dispose();

						progressMonitor = null;
					}
					output = null;
					return false;
				}
				renderReport(output, false);
			}
		}
		
		// Auto-scroll is decided only when no activity is counted and the view is not blocked.
		if(activeCount==0 && !isViewBlocked())
		{
			if(allowSwitch(true,-1,output.getDisplayMode()))
			{
				autoScroll = true;
				if(getCurrentCanvas()!=null)
					getCurrentCanvas().repaintIfVisible(true);
			}
			else 
				autoScroll=false;
		}
		
		if (output.getParams().getDisplay().isAutoFit() && !isBlockedFor(output))
			postCommand(2126, output, Boolean.valueOf(false));
		
		return true;
	}

	/**
	 * Every switch is accepted here, whatever the source and target indexes.
	 */
	public boolean allowSwitch(boolean fromEvent,int fromPageIndex,int toPageIndex)
	{
		return true;
	}

	private void sendOutputCommand(ReportViewer output)
	{
		ReportMessages.sendExportDialogEvent(NumericUtils.intToString(0), output.getParams().getViewOptions().getExportFormat(), output.getParams().getViewOptions().getExportTarget(), NumericUtils.intToString(0), "");
	}

	public void sendPrintCommand(ReportViewer output)
	{
		if(app.mode != 2)
		{
			// The receiver reads these fields by position, so the order and count of the entries
			// must stay as they are. Empty strings hold slots that carry no value here.
			ObjectArray m = new ObjectArray(String.class);

			m.appendIndex(getCache().getMessage(1020020003));

			m.appendIndex(NumericUtils.intToString(1));

			m.appendIndex(output.getHandle().getName());

			m.appendIndex(output.getParams().getOutput().getPrinterText());

			m.appendIndex(NumericUtils.intToString(output.getParams().getOutput().getCopiesValue()));

			m.appendIndex(NumericUtils.intToString(0));

			m.appendIndex(output.getParams().getOutput().getDuplexName());

			m.appendIndex(output.getParams().getSource().getUserName());

			m.appendIndex("");

			m.appendIndex(output.getParams().getOutput().getTrayName());

			this.commandClient.sendCommand("OZPrintCommand", m);
		}
		else
		{
			ReportMessages.sendPrinterEvent(ReportError.asText(1020020003), NumericUtils.intToString(1), output.getHandle().getName(), output.getParams().getOutput().getPrinterText(), NumericUtils.intToString(output.getParams().getOutput().getCopiesValue()), NumericUtils.intToString(0), output.getParams().getOutput().getDuplexName(), output.getParams().getSource().getUserName(), output.getCanvas().hints.getEngine().getPrinterInfo().getDriverName(output.getParams().getOutput().getPrinterText()), output.getParams().getOutput().getTrayName());
		}

		// The user-action "Print" event is skipped when user actions are off or when the output
		// came from a command.
		if ((!isUserActionEnabled()) || output.getParams().getOutput().isCommand())
			return;

		JsonObject json = new JsonObject();

		json.putWithFlag("code", Boolean.valueOf(false), true);

		fillPrintAttributes(json, output, output.getCanvas().hints);

		fireUserAction("Print", json.finish());
	}

	public static void fillPrintAttributes(JsonObject json, ReportViewer output, PrintJob printJob)
	{
		json.put("reportname", output.getParams().getSource().getTitleText());
		json.put("printername", output.getParams().getOutput().getPrinterValue());
		json.putWithFlag("printtofile", Boolean.valueOf(output.getParams().getOutput().isPrintToFile()), true);

		int m = output.getParams().getOutput().getOrientation();

		// -1, 0 and 1 map to default, landscape and portrait. Any other value leaves "orientation"
		// out of the JSON.
		if (m == 0xFFFFFFFF)
			json.put("orientation", "default");
		else if (m == 0x0)
			json.put("orientation", "landscape");
		else if (m == 0x1)
			json.put("orientation", "portrait");

		json.put("copies", Integer.valueOf(output.getParams().getOutput().getCopiesValue()));
		json.putWithFlag("collate", Boolean.valueOf(output.getParams().getOutput().isCollate()), true);
		json.putWithFlag("usespooleachcopy", Boolean.valueOf(output.getParams().getOutput().isSpoolEachCopy()), true);

		int n = output.getParams().getOutput().getRangeMode();

		// Range modes 1 to 4 map to all, current, range and selected. Only "current" adds the page
		// index, and other values omit "printrange".
		if (n == 0x1)
			json.put("printrange", "all");
		else if (n == 0x2)
		{
			json.put("printrange", "current");
			json.put("pageindex", Integer.valueOf(output.getHandle().getPageIndex()));
		}
		else if (n == 0x3)
			json.put("printrange", "range");
		else if (n == 0x4)
			json.put("printrange", "selected");

		json.put("papersize", output.getParams().getOutput().getPaperSizeName());
		json.putWithFlag("adjust", Boolean.valueOf(output.getParams().getOutput().isAdjust()), true);
		json.putWithFlag("gray", Boolean.valueOf(output.getParams().getOutput().isGray()), true);

		int p = output.getParams().getOutput().getDuplex();

		if (p == 0x1)
			json.put("duplex", "none");
		else if (p == 0x2)
			json.put("duplex", "duplexvertical");
		else if (p == 0x3)
			json.put("duplex", "duplexhorizontal");

		json.put("zoom", Integer.valueOf(output.getParams().getOutput().getZoomValue()));
		json.putWithFlag("handout", Boolean.valueOf(output.getParams().getOutput().isHandout()), true);
		json.put("handoutpage", Integer.valueOf(output.getParams().getOutput().getHandoutPage()));

		int q = output.getParams().getOutput().getHandoutOrder();

		// Handout order is numbered from 0, but handout orientation below is numbered from 1.
		// Unmatched values omit their key.
		if (q == 0x0)
			json.put("handoutorder", "horizontal");
		else if (q == 0x1)
			json.put("handoutorder", "vertical");

		int r = output.getParams().getOutput().getHandoutOrientation();

		if (r == 0x1)
			json.put("handoutorientation", "horizontal");
		else if (r == 0x2)
			json.put("handoutorientation", "vertical");

		json.put("trayname", output.getParams().getOutput().getTrayNameValue());
		json.put("drivername", printJob.getEngine().getPrinterInfo().getDriverName(output.getParams().getOutput().getPrinterText()));
		json.putWithFlag("dividepage", Boolean.valueOf(output.getParams().getOutput().isDividePage()), true);
	}

	void applyDisplayState(ReportViewer output)
	{
		if((output.getParams().getOutput().isDirectOutput()) || output.getParams().getViewOptions().isLocked() || output.getParams().getViewOptions().isHidden())
			return;

		// Page indexes -1 and 0 both mean the first page. Setting 0 to 1 at the end marks later
		// calls as not first, while -1 stays first until changed.
		boolean firstPage = (pageIndex == -1) || (pageIndex == 0);

		boolean hidden = false;

		if (options != null)
			hidden = options.getSettings().isHidden();

		String text = output.getParams().getDisplay().getPageTitle();
		String text2 = output.getParams().getDisplay().getPageSubtitle();

		boolean flag;

		// A non-blank page title always shows the highlight. Otherwise it shows when the report or
		// the global settings hide the display.
		if (!OZ.isBlank(text))
		{
			flag = true;
		}
		else
		{
			flag = output.getParams().getDisplay().isHidden() ? true : hidden;
		}

		if (scaleControl != null)
		{
			scaleControl.setHighlight(output.getDisplayMode(), output.getLabel(), flag, firstPage, output.getParams().getDisplay().isFlag(), text2, text);
		}

		if (pageIndex == 0)
			pageIndex = 1;
	}

	public void assignUniqueId(ReportViewer rp)
	{
		if((this.pageCursor == null))
			return;
		
		int gid;
		do
		{
			// Serials are drawn until one matches no page's display mode, so ids stay unique even
			// after pages were added by other paths. The loop ends only when the counter yields an
			// unused value.
			gid = this.pageCursor.nextSerial();
		}
		while (findPageById(gid) != null);

		rp.setResolution(gid);

		rp.setCurrentPage(this.pageCursor.getOpenCount());
	}
	
	public void setWindowTitle(String t)
	{
		if(this.frame != null)
			this.frame.setTitle(t);
	}
	
	public void showPage(int idx)
	{
		switchToPage(idx, false);
	}
	
	public boolean switchToPage(int idx,boolean fromEvent)
	{
		boolean isFollowing=false;

		ViewerCanvas canvas=null;

		ReportViewer older = getActiveReport();

		// The view is marked dirty before any check, so it stays dirty even when the switch fails
		// below.
		dirty = true;

		canvas = findPageById(idx);

		if (canvas == null)
			return false;	

		ReportViewer newer = canvas.getCurrentReport();

		// A switch counts as following only when a different report was active before. Centring
		// and the tree-change command below depend on this.
		if (older != null && older != newer)
		{
			isFollowing = true;
		}

		if(this.annotationPanel != null)
		{
			setFitToWidth(newer.getParams().getDisplay().isFitWidth());

			PageManager pp = newer.getHandle();

			annotationPanel.pager.setSize(pp.getPageCount());

			annotationPanel.pager.setOffset(pp.getPageOffset());
		}

		// An inaccessible report is kept as pending instead of becoming current. Callers get false
		// and the visible page does not change.
		if (!isPageAccessible(newer))
		{
			pendingReport = newer;
			return false;
		}

		currentPages = null;

		if (newer == null) 
			return false; 

		currentPages = newer.getDocument();
		currentPage = newer;

		String firstTitle = newer.getParams().getDisplay().getFirstTitle();
		String subTitle = newer.getParams().getDisplay().getSubTitle();

		boolean showSubTitle = newer.getParams().getDisplay().isSubTitleShown();


		if (!OZ.isBlank(newer.getTitle()))
		{
			String title = newer.getTitle();

			if (showSubTitle)
			{
				if (!OZ.isBlank(subTitle))
					this.setWindowTitle(subTitle + "-" + title);
				else
					this.setWindowTitle(MessageLookup.getString("128") + "-" + title);
			}
			else
			{
				this.setWindowTitle(title);
			}
		}
		else if (!OZ.isBlank(subTitle))
		{
			this.setWindowTitle(subTitle);
		}
		else
		{
			this.setWindowTitle(MessageLookup.getString("128"));
		}

		setupStatusText(firstTitle);


		if (this.layout != null)
		{
			int size = this.pageList.size();

			int prevRightIndex = 0;

			int currentIndex = this.layout.getCurrentIndex();

			for (int i = 0; i < size; i++)
			{
				int rightIndex = this.layout.getRightGap(i);

				// When the current layout position falls between the previous and this entry's
				// right gap, and the entry is not the target, the layout selects the target's left
				// gap.
				if ((rightIndex >= (currentIndex + 1)) && ((currentIndex + 1) > prevRightIndex) && (idx != i))
				{
					this.layout.selectIndex(this.layout.getLeftGap(idx), 0);
				}

				prevRightIndex = rightIndex;
			}
		}
		
		if ((currentPages != null) && (navigator != null))
			navigator.setModel(currentPages);

		pageList.updateItem(newer.getCanvas());

		// The toolbars are rebuilt when bit 0 of the report's toolbar flags is set and the pen
		// toolbar has an active item, or always when the switch comes from a user event.
		if ((((newer.getParams().getToolbarOptions().getFlags() & 1) != 0) && (dataSource.activeItem != null)) || fromEvent)
		{
			this.updateToolbar(newer);
			actions.refreshToolbar(newer);
			syncPageToolbar(currentPage);
		}

		repaintPanel();

		refreshReportView(newer, false, fromEvent);

		if (fromEvent && isFollowing && newer.getHandle().getState() != 1)
		{

			if(getOptions().getDisplayOptions().isEnabled() && getCurrentCanvas() != null)
				getCurrentCanvas().centerOnCurrent();
			else
				newer.getCanvas().centerOnCurrent();
		}

		if (fromEvent && isUserActionEnabled())
		{
			JsonObject json = new JsonObject();

			json.put("reportname", getActiveReport().getParams().getSource().getTitleText());

			fireUserAction("Tree", json.finish());
		}

		// The tree-change command is sent for programmatic switches and for user switches that
		// changed report, never in silent mode. In mode 2 it goes through ReportMessages instead
		// of the command queue.
		if (!silentMode && (((isFollowing) && fromEvent) || (!fromEvent)))
		{
			if (getActiveReport().getParams().getDisplay().isShowTree())
			{
				String command = "OZReportChangeCommand";

				ObjectArray m = new ObjectArray(String.class);

				m.appendIndex(OZ.toText(Integer.valueOf(newer.getDisplayMode())));

				if (app.mode != 2)
					postCommand(1127, (Object) command, (Object) m);
				else
					ReportMessages.sendReportChange(m);
			}
		}
		if (newer.getParams().getDisplay().isFocusable())
			newer.getCanvas().canvas.requestFocusInWindow();
		
		return true;
	}

	public int getPageCount()
	{
		if (this.pageList == null)
			return 0;

		return this.pageList.size();
	}
	
	public ReportViewer getReport(int index)
	{
		// Returns null when there is no page list. The index is not range-checked.
		if (this.pageList == null)
			return null;

		return this.pageList.get(index).getCurrentReport();
	}
	
	/**
	 * This is a linear scan by display mode that returns the first match. As a side effect it
	 * reapplies the stored zoom text and zoom mode to the canvas on every lookup.
	 */
	public ViewerCanvas findPageById(int pageId)
	{
		if (this.pageList != null)
		{
			ViewerCanvas canvas;

			for (int i = 0; i < this.pageList.size(); i++)
			{
				ReportViewer rp = this.pageList.get(i).getCurrentReport();

				if (rp.getDisplayMode() != pageId)
					continue;

				canvas = rp.getCanvas();

				canvas.setZoomFromString(rp.getParams().getDisplay().getZoomText());

				canvas.setZoomValue(rp.getParams().getDisplay().getZoomMode());

				return canvas;
			}
		}

		return null;
	}
	
	private void setCurrentReport(ReportViewer aa)
	{
		if (aa == null)
			return;

		// An inaccessible report also clears any pending report, unlike switchToPage, which stores
		// it as pending.
		if (!isPageAccessible(aa))
		{
			pendingReport = null;
			return;
		}

		this.currentPage = aa;
		if(scaleControl != null)
			scaleControl.selectNodeByIndex(aa.getDisplayMode());

		invalidateViews();
	}
	
	void invalidateViews()
	{
		if((isViewBlocked()) || (scaleControl == null))
			return;
		
		scaleControl.invalidate();

		this.exportWizard.invalidate();
	}
	
	private void resetViewState(int pageIndex)
	{
		// Resetting index 0 to -1 makes applyDisplayState treat the next page as the first one
		// again.
		if (pageIndex == 0)
			this.pageIndex = -1;
		
		scaleControl.removeIndex(pageIndex);
	}
	
	
	public void refreshCurrent(boolean force)
	{
		updateView(getActiveReport(), force);
	}
	
	public void updateView(ReportViewer aa, boolean force)
	{
		// A forced update hides every search, parameter, navigator and settings dialog and
		// detaches the navigator's model. A normal update only resyncs the search pager with the
		// report's page count and offset.
		if (force)
		{
			if (this.annotationPanel != null)
			{
				if (aa != null)
				{
					boolean fitToWidth = aa.getParams().getDisplay().isFitWidth();

					this.textStore.setPageFit(fitToWidth);
				}

				this.annotationPanel.setVisible(false);
			}

			if (this.overlay != null)
			{
				this.overlay.setVisible(false);
			}

			if (this.navigator != null)
			{
				navigator.setModel(null);
				navigator.setVisible(false);
			}

			if (this.rootPane != null)
			{
				this.rootPane.setVisible(false);
			}
		}
		else
		{
			if (aa == null)
				return;

			if (this.annotationPanel != null)
			{
				this.annotationPanel.reset();

				PageManager list = aa.getHandle();

				if (list != null)
				{
					this.annotationPanel.pager.setSize(list.getPageCount());
					this.annotationPanel.pager.setOffset(list.getPageOffset());
				}
			}

			this.updatePageCounter(aa);
		}
	}
	
	public void bindSettings(PrintSettings params)
	{
		// The settings are created once from the active report's parameters, then overwritten on
		// every call with the given values.
		if(printSettings == null)
			printSettings = new PrintSettings(getActiveReport().getParams());
		params.copyTo(printSettings);
	}
	
	public void renderReport(ReportViewer output, boolean save)
	{
		if(output==null)
			return;
		
		// The loading flag is set before the secured check, so it stays set even when a secured
		// report without stop support returns early.
		loadingFlag = true;

		if (!output.getParams().getDisplay().isUseStop() && output.getParams().getDisplay().isSecured())
			return;
		
		if(!options.getSettings().isIdle())
		{
			app.setLocked(true);
		}
		
		boolean immediate = false;

		if (output.getParams().getDisplay().isBusy())
			immediate = true;

		if (progressMonitor != null)
		{
			progressMonitor.setMessage(1, MessageLookup.getString("61040"));

			progressMonitor.setProgress(10);
		}
		
		PrintTask view = new PrintTask(output, this);

		view.finishPrint(printSettings);

		if ((progressMonitor != null))
		{
			progressMonitor.setVisible(false);

			if (progressMonitor.getParent() != null)
				progressMonitor.getParent().remove(progressMonitor);

			progressMonitor.dispose();

			progressMonitor = null;
		}
	}
	
	private void generateReport()
	{
		ReportViewer output = getActiveReport();

		if (output == null)
			return;

		try
		{
			if (progressMonitor != null)
			{
				progressMonitor.setMessage(1, MessageLookup.getString("61040"));

				progressMonitor.setProgress(10);
			}
			PrintTask exporTask = new PrintTask(output, this);
			try
			{
				exporTask.runPrint(printSettings);
			}
			catch(IOException io)
			{
				throw new DocumentException(io);
			}
			if ((progressMonitor != null))
				progressMonitor.setVisible(false);

			if (notifyListener != null)
			{
				Properties p = new Properties();
				p.put("OZ_END", "SUCCESS");
				notifyListener.Notify(p);
			}
		}
		catch(Error t)
		{
			if (notifyListener != null)
			{
				Properties p = new Properties();
				p.put("OZ_END", "ERROR");
				notifyListener.Notify(p);
			}
			throw t;
		}
	}
	
	public void fireUserAction(String type, String data)
	{
		fireUserAction(type, data, false);
	}
	
	public void fireUserAction(String type, String data, boolean send)
	{
		ObjectArray m = new ObjectArray(String.class);

		m.appendIndex(type);

		m.appendIndex(data);

		String command = "OZUserActionCommand";

		// Outside mode 2 the event needs the applet and is dropped without it. With send set it is
		// queued through postCommand, otherwise it is fired on the applet at once.
		if(app.mode != 2)
		{
			if(this.applet == null)
				return;
			
			if (send)
				postCommand(1127, (Object) command, (Object) m);
			else
				((OZReportApplet)this.applet).FireOZCommand(command, m);
		}
		else
			ReportMessages.sendUserAction(m);
	}
	
	
	public void refreshPanels()
	{
		// Only the first non-null panel, in top, middle, bottom order, is refreshed.
		if(getPageView().topPanel != null)
				getPageView().topPanel.refresh();
		else if(getPageView().middlePanel != null)
			getPageView().middlePanel.refresh();
		else if(getPageView().bottomPanel != null)
			getPageView().bottomPanel.refresh();
		
	}
}
