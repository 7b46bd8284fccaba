package oz.viewer.action;
import java.awt.Image;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

import collections.ChainedHashMap;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import app.client.shape.ShapePage;
import app.client.shape.XmlText;
import app.client.util.CJOZAttributeList;
import oz.util.Base64Encoder;
import oz.util.StringUtil;
import oz.util.TextBuilder;
import oz.util.json.JsonObject;
import oz.util.json.JsonString;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.json.EventParams;

/**
 * 报表查看器的上下文对象，包含一些子对象
 */
public class ViewerContext implements ComponentListener{
	/**
	 * 渲染器事件上下文
	 */	
	protected ViewerActions actions = null;

	public JFrame frame;

	/**
	 * 容器汇总所有控件的根面板
	 */	  
	public JPanel panel;

	public oz.viewer.app.ReportWorkspace app;

	/**
	 * 命令事件发射器
	 */	
	public oz.viewer.event.OZCommandSender commandClient;
	oz.viewer.grid.ReportViewer pendingReport;

	private oz.viewer.resources.ViewerResources cache;
	private oz.viewer.resources.ResourceGroup eventLog;
	
	/**
	 * 渲染器的设置对象
	 */
	public oz.viewer.settings.ViewerOptions options;

	oz.viewer.report2.ReportDocument formDataWriter = null;
	private boolean loadingFlag=false;
	/**
	 * 进度条对象执行及缩放及按钮对象的底部公用面板
	 */
	public PrintProgressDialog toolbar;
	public oz.viewer.dialog.StopBindDialog inputController;
	public oz.viewer.canvas.PageNavigator currentPages; //当前查看页面对象
	public RealtimeDialog toolbar2;
	public oz.viewer.panel.SettingsPanel contentPane;
	public oz.viewer.panel.ProgressPanel scaleControl;
	public oz.viewer.panel.ViewerToolbar exporter;
	public oz.viewer.panel.PenToolBar dataSource; 
	public JDialog dialog;
	public int pageIndex; 
	private int lastPosition;
	private int activeCount;
	private int depth;
	public boolean busy4;
	private oz.viewer.settings.PrintSettings printSettings;
	private boolean autoScroll;
	public oz.viewer.layout.Layout layout ;
	private Timer repaintTimer;
	private Timer delayTimer;
	oz.viewer.layout.LayoutCache layoutCache;
	public oz.viewer.selection.ItemList pageList;
	private boolean busy2;
	public boolean allowEdit;
	public oz.viewer.dialog.ParameterDialog overlay;
	public boolean pending;
	public ObjectArray classCache = new ObjectArray(oz.viewer.grid.ReportViewer.class);
	public oz.viewer.search.TextSearch textStore;
	public SearchDialog annotationPanel;
	public boolean hidden;
	private boolean busy3;
	private oz.viewer.settings.SearchRange findDialogState;
	public MemoryExport memoryExport;
	private int mode;
	private String lastQuery="";
	private String iconName="";
	public Image icon;

	/**
	 * 把输入数据的属性列表转换为XML文本
	 */
	public String attributesToXml(CJOZAttributeList list, String reportName, boolean wrapReport){
		// Dotted attribute names become nested elements, with shared leading segments merged into
		// one open element. For example "a.b", "a.c", "d" gives
		// <a><b>..</b><c>..</c></a><d>..</d>.
		int length = list.getLength();
		int rootCount = 0;
		TextBuilder xml = new TextBuilder();
		ObjectArray openTags = new ObjectArray(String.class);
		if(wrapReport){
			xml.append("<report name=\"");
			xml.append(reportName);
			xml.append("\">");
		}
		for (int i = 0; i < length; i++){
			String name = list.getName(i);
			if (!OZ.isEmpty(name)){
				String[] parts = StringUtil.split(".", name);
				if (parts.length >= 1){
					// 与当前已打开标签相同的路径的最后位置
					int common = -1;
					for (int j = 0; j < parts.length - 1; j++){
						if (openTags.size() > j){
							if (!((String) openTags.get(j)).equals(parts[j])){
								common = j - 1;
								break;
							}
							common = j;
						}
					}
					// 关闭不再共用的标签
					for (int j = openTags.size() - 1; j > common; j--){
						xml.append('<');
						xml.append('/');
						xml.append(escapeTagName((String) openTags.get(j)));
						xml.append('>');
					}
					// After this, openTags holds exactly the shared prefix. If it is empty, the
					// entry starts a new top-level element, so rootCount goes up; a bare name like
					// "d" counts too.
					openTags.truncate(common + 1);
					if (openTags.size() == 0){
						rootCount++;
					}
					for (int j = common + 1; j < parts.length - 1; j++){
						String part = parts[j];
						xml.append('<');
						xml.append(escapeTagName(part));
						xml.append('>');
						openTags.appendIndex(part);
					}
					xml.append('<');
					xml.append(escapeTagName(parts[parts.length - 1]));
					xml.append('>');
					xml.append(XmlText.escape(list.getValue(i)));
					xml.append('<');
					xml.append('/');
					xml.append(escapeTagName(parts[parts.length - 1]));
					xml.append('>');
				}
			}
		}
		for (int i = openTags.size() - 1; i >= 0; i--){
			xml.append('<');
			xml.append('/');
			xml.append(escapeTagName((String) openTags.get(i)));
			xml.append('>');
		}
		if(wrapReport){
			xml.append("</report>");
		}
		// Without the report wrapper, two or more top-level elements would not form a single XML
		// document, so they are wrapped in <ozform>. In the "a.b", "a.c", "d" example rootCount is
		// 2.
		if(!wrapReport && rootCount > 1){
			xml.append("</ozform>");
			return "<ozform>" + xml.toString();
		}
		return xml.toString();
	}

	/**
	 * 取输入数据的JSON文本
	 */
	public String getInputJson(boolean allReports){
		// Input data exists only in form mode; otherwise the result is empty.
		if(Environment.s_beForm==false){
			return "";
		}
		CJOZAttributeList list = new CJOZAttributeList();
		if(allReports){
			int count = pageList.size();
			if(count == 0){
				return "";
			}
			for (int i = 0; i < count; i++){
				oz.viewer.grid.ReportViewer rv = pageList.get(i).getContent();
				// Hidden reports contribute no input data.
				if(!rv.isHidden()){
					rv.collectInputData(rv.getReport(), list);
				}
			}
		}else{
			oz.viewer.grid.ReportViewer report = getActiveReport();
			if(report == null){
				return "";
			}
			// In merged documents the input comes from the report owning the shape at the current
			// tree width and grid span. If there is none, the result is empty.
			if(getOptions().getDocumentSettings().isMerged()){
				ShapePage shape = report.getLayoutEngine().getShapeLocator().findShapeAt(report.getLayoutEngine().getTreeWidth(), report.getLayoutEngine().getGridSpan());
				if(shape == null){
					return "";
				}
				report = shape.owner.getReportViewer();
				if(report == null){
					return "";
				}
			}
			report.collectInputData(report.getReport(), list);
		}
		return attributesToJson(list);
	}

	/**
	 * 把输入数据的属性列表转换为JSON文本，没有数据时返回空串
	 */
	public String attributesToJson(CJOZAttributeList list){
		int length = list.getLength();
		JsonObject json = new JsonObject();
		for (int i = 0; i < length; i++){
			String name = list.getName(i);
			if (!OZ.isEmpty(name)){
				String[] parts = StringUtil.split(".", name);
				if (parts.length >= 1){
					json.putPath(parts, 0, list.getValue(i));
				}
			}
		}
		String text = json.toJson();
		// An empty object is reported as an empty string, the same as having no data.
		if(text.equals("{}")){
			return "";
		}
		return text;
	}

	public void bindPages(oz.viewer.grid.ReportViewer report,boolean fromRight,int pageIndex,int tempPageIndex){
		if((report == null)){
			return;
		}
		int step =  report.getParams().getDisplayMode().getPageStep();
		// A step below 1 would break the division below.
		if(step<1) {
			return;//step小于1时不进行翻页绑定
		}
		// -1 means use the current page number.
		if(pageIndex == -1 ){
			pageIndex = getPageNumber(true);
        }
		//取相差的步进差值
		int bands = 0;
		if (fromRight == false) {   
			// Page step difference. For example pageIndex 6, tempPageIndex 10, step 2 gives 6/2 -
			// 4/2 = 1 band. A negative result sends nothing.
			bands = (((pageIndex / step) - ((tempPageIndex - pageIndex) / step)));
        }
		// When fromRight is true, bands is never computed above, so exactly one bind command is
		// sent.
		if ((bands == 0) && fromRight){
			bands = 1;
        }
		for (int x = 0; x < bands; x++){
			String commandName = "OZPageBindCommand";
			ObjectArray params = new ObjectArray(String.class); //传输参数用的数组
			params.appendIndex((OZ.toText(Integer.valueOf(report.getDisplayMode()))));
			params.appendIndex((OZ.toText(Integer.valueOf(pageIndex))));
			// Mode 2 sends through ReportMessages instead of the command sender.
			if( app.mode != 2 ){
				commandClient.sendCommand(commandName, params);
	        }else{
				oz.viewer.event.ReportMessages.sendPageBind(params);
			}
        }
    }

	/**
	 * 关闭报表并执行一系列操作
	 */	
    public void closeReport(oz.viewer.grid.ReportViewer report){
		if (report.getLayoutEngine() == null || !busy4){
			return;
        }

		if (report==null){
			return;
        }

		int rights = report.getParams().getAccessSettings().getRights();
		// Bit 2 of the access rights blocks closing.
		if (((rights & 2)) != 0 ){
			return;
        }

		EventParams eve = new EventParams();
		int pageIndex = 0;
		{
			if (options.getGeneralSettings().isEventEnabled()){
				String reportName = report.getParams().getReportInfo().getReportName();
				int index = report.getDisplayMode();
				eve.put("reportname",reportName);
				eve.put("index", Integer.valueOf(index));
				// The Close event is fired before the loading check below, so it is also raised
				// when the close is refused.
				this.fireUserAction("Close",eve.finish());
			}
		}
		// A report that is still loading is not closed; only message 28 is raised.
		if (report.getLayoutEngine().isLoading() ){
			fireUserAction(28, oz.viewer.resources.MessageLookup.getString("61035"));
			return;
        }else{
	      updateView(report, true);  
        }

		// In merged documents the shared layout is rebuilt empty and the page index goes back to 0
		// instead of opening another page.
		if (options.getDocumentSettings().isMerged()){
			refreshPages();
			if (this.layout!=null){
				this.layout=null;
            }
			this.layout = new oz.viewer.layout.BandContainer(null);
			this.layout.initialize(options.getGeneralSettings().getLayoutWidth(),
		                options.getGeneralSettings().getLayoutHeight(),
		                null);
			this.layout.setSorted(true);
			this.pageIndex = 0;
		}else{
			openPage(report);
        }
		refreshCurrent(true);
		// When the last report has closed, the open content pane is closed as well.
		if (this.pageList!=null){
			if( this.pageList!=null) {
				if(  this.pageList.size()==0){
					if(contentPane!=null){
						if(contentPane.isOpen()==true){
							contentPane.close();
		                }
		            }
	            }
            }
        }
    }
	
	/*
	 * 激活页面
	 */
	public void activatePage(int index){
	
		int i=0;
		oz.viewer.grid.ReportViewer page=null;
		oz.viewer.selection.ItemList m_pageList = this.pageList;
		for (i = 0; i < m_pageList.size(); i++)
		{
			page = m_pageList.get(i).getContent();
			// Only the first report whose current page equals index is activated; with no match
			// nothing happens.
			if(page.getCurrentPage()==index)
			{
				break;
			}else{
				page=null;
			}
		}
	
		if(page!=null)
		{
			fireUserAction(page.getDisplayMode(),false);
		}
	}
	
	private void propagateValue(Object key,Object value){
    	oz.viewer.grid.ReportViewer source = null;
    	int pageIndex1=((Integer)key).intValue();
    	String textValue=(String)value;
		oz.viewer.selection.ItemList m_pageList1 = this.pageList;
		for (int i = 0; i < m_pageList1.size(); i++)
		{
	    	oz.viewer.grid.ReportViewer rv=m_pageList1.get(i).getContent();
	    	if(rv.getCurrentPage()==pageIndex1)
	    	{
	    		source = rv;
	    		break;
	    	}
		}
    	
    	if (source == null ){
    		return;
        }
    	// The selected index and attachment are read before closeReport, and applied afterwards to
    	// the report whose current page equals that index. The key must be an Integer and the
    	// value a String, or the casts throw.
    	int oldPageIndex = source.selectedIndex; 
    	Object oldDataSource = source.attachment;
		closeReport(source);
    	if(oldPageIndex >=0){
    		oz.viewer.grid.ReportViewer detail = null;
    		oz.viewer.selection.ItemList m_pageList2 = this.pageList;
    		for (int i = 0; i < m_pageList2.size(); i++)
    		{
    			oz.viewer.grid.ReportViewer rv=m_pageList2.get(i).getContent();
    			if(rv.getCurrentPage()==oldPageIndex)
    			{
    				detail = rv;
    				break;
    			}
    		}
    		if(detail != null){
    			detail.getReport().setValue(oldDataSource, textValue);
    		}
    	}
    }
	
	public boolean isRunning() {
		return this.allowEdit;
	}
	
	public void enableEditing(){
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		if (!getOptions().getEditSettings().isEditing()){
			actions.toggleCommentMode(false);
			getOptions().getEditSettings().setEditing(true);
			pageDetail.getCanvas().clearSelection();
		}
	}
	
	public void disableEditing(){
		if(Environment.s_beForm==false){
			return;
        }
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		if (getOptions().getEditSettings().isEditing()){
			actions.toggleCommentMode(false);
			getOptions().getEditSettings().setEditing(false);
			
			pageDetail.getCanvas().clearSelection();
		}
	}

	public void startDesigning(){
		if(Environment.s_beForm==false){
			return;
        }
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		// Designing starts only while not in editing mode.
		if (!getOptions().getEditSettings().isEditing()){
			getOptions().getEditSettings().setDesigning(true);
			pageDetail.getCanvas().clearSelection();
			exporter.setOptionsAndResize(options.getToolbarSettings());
			exporter.rebuild();
			showFormFields(pageDetail);
			hideReport(pageDetail);
			dataSource.updateSettings(options.getEditSettings());
			dataSource.rebuild();
			// The toolbar is shown only when it has something in it.
			if(getToolbar().getComponentCount()>0){
				getToolbar().setVisible(true);
			}
			repaintPanel();
		}
	}
	
	public void stopDesigning(){
		if(Environment.s_beForm==false){
			return;
        }
		oz.viewer.grid.ReportViewer pageDetail = getActiveReport();
		getOptions().getEditSettings().setDesigning(false);
		pageDetail.getCanvas().clearSelection();
		exporter.setOptionsAndResize(options.getToolbarSettings());
		exporter.rebuild();
		hideReport(pageDetail);
		dataSource.updateSettings(options.getEditSettings());
		dataSource.rebuild();
		getToolbar().setVisible(false);
		repaintPanel();
	}

	public boolean isBeFormEnabled(){
		return Environment.s_beForm;
	}
	
	public void findText(boolean useSelection, String text, int options){
		if (text.length() == 0){
			return;//没有关键字
        }
		oz.viewer.grid.ReportViewer report = this.actions.viewer.getActiveReport();
		if (report == null){
			return;//没有页面
        }	
		oz.viewer.layout.LayoutEngine engine = this.actions.viewer.getActiveReport().getLayoutEngine();
		oz.viewer.settings.SearchRange searchRange;
		// Range priority: the open search dialog's range first, then the saved range, otherwise a
		// fresh saved range with the text store reset.
		if(annotationPanel!=null){
			searchRange = annotationPanel.range;
        }else if ((this.findDialogState != null)){
            searchRange = this.findDialogState;
        }else{
            this.findDialogState = new oz.viewer.settings.SearchRange();
            searchRange = this.findDialogState;
			this.textStore.reset();
        }
		
		// A missing or invalid previous result restarts the search from the active engine's tree
		// width and grid span.
		if ((searchRange.getResult()==null) || !searchRange.getResult().isValid())
		{
			searchRange.clear();
			searchRange.setTreeWidth(engine.getTreeWidth());
			searchRange.setGridSpan(engine.getGridSpan());
		}

		if (!this.textStore.search(searchRange, options, text, report.getPageView(), report.getLayoutEngine())){
			if( (annotationPanel!=null) && annotationPanel.isShowing() ){
				// The search dialog stays disabled while the not-found message is shown.
				annotationPanel.setEnabled(false);
				oz.viewer.controls.Messages.showInformation(null,
					oz.viewer.controls.Messages.getLocalizedString("find.dlg.error.detail.label"));
				annotationPanel.setEnabled(true);
			}else{
				oz.viewer.controls.Messages.showInformation(null,
					oz.viewer.controls.Messages.getLocalizedString("find.dlg.error.detail.label"));
			}
        }		
		// The Find event is raised only with report access. A failed search still raises it.
		if (!(hasReportAccess()))
		{
			return;
        }
			EventParams eve=new EventParams();
			eve.put("str",text);
			// Option bits: 1 set means search up, 2 set reports checkword false, 4 set reports
			// checkmatchcase false.
			eve.putWithFlag("checkword",
						Boolean.valueOf((options & 2)==0),
						true);
			eve.putWithFlag("checkmatchcase",
						Boolean.valueOf((options & 4)==0), true);
			if ((options & 1)==0)
				{
					eve.put("direction","down");
				}
				else{
					eve.put("direction","up");
				}
					eve.put("reportname",getActiveReport().getParams().getReportInfo().getReportName());
					this.fireUserAction("Find", eve.finish());
	}

	public ObjectArray getReportPages()
	{
		return this.classCache;
	}

	/** 置窗口图标 */
	private void setWindowIcon(String iconFileOrRef){
		if (this.frame==null)
		{
			return;
        }

			if (OZ.isEmpty(iconFileOrRef) == false){
				// An empty name or "NULL" uses the bundled viewer.gif, loaded once and kept in
				// icon.
				if (OZ.compareIgnoreCase(iconFileOrRef, "NULL") == 0){
					if (this.icon == null){
						this.icon = OZ.loadImage("viewer.gif");
					}
					this.frame.setIconImage(this.icon);
				}
				else
				{
					ResultHolder iconPath = new ResultHolder(iconFileOrRef);
					ResultHolder id = new ResultHolder(null);
					
					oz.viewer.grid.ReportViewer page = getActiveReport();
					try
					{
						// Other names are loaded through the active report's repository agent.
						// With no bytes back, the default icon is used; on any exception the frame
						// keeps its current icon.
						page.getRepositoryAgent().load(iconPath, id, false);
						OZByteArray image = (OZByteArray)id.value;
						if (image != null)
						{
							this.frame.setIconImage(new ImageIcon(image.toArray()).getImage());
						}
						else
						{
							if (this.icon == null)
							{
								this.icon = OZ.loadImage("viewer.gif");
							}
							this.frame.setIconImage(this.icon);
						}
					}
					catch (Throwable e){
						// 图标加载失败时保持原图标
					}
				}
			}			else{
				if (this.icon == null){
					this.icon = OZ.loadImage("viewer.gif");
				}
				this.frame.setIconImage(this.icon);				
			}
	}
	
	public void setTitle(String title){
		lastQuery=title;
	}
	public void setIconName(String iconName){
		this.iconName = iconName;
	}
	public String getTitle(){
			return lastQuery;
	}
	
	public Image splashImage;
	public Image loadIcon(){
			String iconFileOrRef =iconName;
		if (OZ.isEmpty(iconFileOrRef) == false)
		{
			// "NULL" clears the splash image. The bundled default is used when the load returns no
			// bytes, or when the name is empty and icon is still null.
			if (OZ.compareIgnoreCase(iconFileOrRef, "NULL") == 0)
			{
				splashImage = null;
			}
			else
			{
				ResultHolder iconPath = new ResultHolder(iconFileOrRef);
				ResultHolder id = new ResultHolder(null);
				
				oz.viewer.grid.ReportViewer page = getActiveReport();
				try
				{
					page.getRepositoryAgent().load(iconPath, id, false);
					OZByteArray image = (OZByteArray)id.value;
					if (image != null)
					{
						splashImage = new ImageIcon(image.toArray()).getImage();
					}
					else
					{
						if (splashImage == null)
						{
							splashImage = OZ.loadImage("viewer.gif");
						}
					}
				}
				catch (Throwable e)
				{
					// 图标加载失败时保持原图标
				}
			}
		}
		else if (icon == null)
		{
			splashImage = OZ.loadImage("viewer.gif");
		}
		return splashImage;		
	}

	private void lockAllPages(){
		// Each canvas is refreshed right away so the lock state shows at once.
		for (int i = 0; i < pageList.size(); i++){
			oz.viewer.grid.ReportViewer rv = pageList.get(i).getContent();
			rv.getCanvas().locked = true;
			rv.getCanvas().refreshView();
		}
	}

	private void unlockAllPages(){
		for (int i = 0; i < pageList.size(); i++){
			oz.viewer.grid.ReportViewer rv = pageList.get(i).getContent();
			rv.getCanvas().locked = false;
			rv.getCanvas().refreshView();
		}
	}

	private void lockPage(int index){
		oz.viewer.canvas.PageCanvas canvas = getPageCanvas(index);
		if(canvas != null){
			canvas.locked = true;
			canvas.refreshView();
		}
	}

	private void unlockPage(int index){
		oz.viewer.canvas.PageCanvas canvas = getPageCanvas(index);
		if(canvas != null){
			canvas.locked = false;
			canvas.refreshView();
		}
	}
	
	public int getDepth(){
		return depth;
	}
	public boolean supportsFormat(oz.viewer.settings.ViewerOptions defaults, String format)
    {
		// Formats are matched ignoring case. Any format not listed falls back to the text export
		// setting.
		if(OZ.compareIgnoreCase(format,"XLS")==0){
			return defaults.getXlsSettings().isExportEnabled();
		}
		if(OZ.compareIgnoreCase(format,"XLSX")==0){
			return defaults.getXlsxSettings().isExportEnabled();
		}
		else if(OZ.compareIgnoreCase(format,"HTML")==0){
				return defaults.getHtmlSettings().isExportEnabled();
		}
		else if(OZ.compareIgnoreCase(format,"MHT")==0){
				return defaults.getMhtSettings().isExportEnabled();
		}
		else{
				return defaults.getTextSettings().isEnabled();
		}
    }
	
	public void setBindings(Hashtable bindings){
		this.bindings = bindings;
	}
	public Hashtable getBindings(){
		return bindings;
	}
	
	/**
	 * Keys are String names and values are byte arrays; endBatch relies on both casts.
	 */
	private Hashtable bindings;
	
	public void createBindings(){
		bindings = new Hashtable();
	}
	
	public void clearBindings(){
		this.bindings = null;
	}
	
	/**
	 * Nested exports raise this counter, and endBatch lowers it. Nothing happens while
	 * memoryExport is null.
	 */
	public void incrementBatch(){
		if (memoryExport != null){
			memoryExport.batchCount++;
    	}
    }
	
	public void endBatch(){
		if (memoryExport!=null){
			memoryExport.batchCount--;
			// Only the outermost batch end sends the result and restores state.
			if ((memoryExport.batchCount==0)){
				//导出流整理和触发
				if(getBindings()!=null){
					JsonObject jsonRet=new JsonObject();
		    		Enumeration allkeys= bindings.keys();
		    		//收集所有Key,把Value编码为Base64字符串
					while (allkeys.hasMoreElements()){
						String key = (String) allkeys.nextElement();
						byte[] value= (byte[])bindings.get(key);
						// Each byte array is sent as a Base64 string under its own key.
						jsonRet.put(key, new JsonString(Base64Encoder.encode(value)));
					}
		    		String jsonString=jsonRet.toJson();
		    		// In mode 2 nothing is posted, but the bindings are still cleared below.
		    		if( app.mode != 2 ){
							String commandName="OZExportMemoryStreamCallBack";
							ObjectArray params = new ObjectArray(String.class);
							params.appendIndex(jsonString);
							postCommand(1127, (Object) commandName, (Object) params);    
		    		}

		    	}
				clearBindings();
				// Restores the saved parameters to the report whose current page equals
				// reportIndex, and pushes them to its layout engine and data loader.
				if(memoryExport.reportIndex>=0){
					oz.viewer.grid.ReportViewer pageDetail=null;
					oz.viewer.selection.ItemList m_pageList3 = this.pageList;
					for (int i = 0; i < m_pageList3.size(); i++)
					{
						oz.viewer.grid.ReportViewer rv=m_pageList3.get(i).getContent();
						if(rv.getCurrentPage()==memoryExport.reportIndex)
						{
							pageDetail = rv;
							break;
						}
					}
					if(pageDetail!=null){
						if(memoryExport.backupParams!=null){
							pageDetail.setParams(memoryExport.backupParams);
							pageDetail.getLayoutEngine().reportInfo=pageDetail.getParams().getReportInfo();					
							oz.viewer.layout.DataLoader rl= pageDetail.getReportLayout();
							if(rl!=null){
								rl.updateFrom(pageDetail.getParams());
							}
						}
					}
				}
				// Dropping memoryExport ends the batch; a later incrementBatch has no effect until
				// a new export is set.
				memoryExport=null;
			}
        }
	}	
	
	/**
	 * 拷贝输入数据
	 */		
	public String copyInputData(boolean isJson){
		String cliperContent="";
		if(isJson){
			cliperContent = getInputJson(false);
        }else{
			cliperContent = getInputXml(false);
        }
		// The copied text is returned even without report access; only the event needs access.
		if (!(hasReportAccess())){
			return cliperContent;        
        }
			EventParams eve = new EventParams();
			eve.put("reportname",getActiveReport().getParams().getReportInfo().getReportName());
			if(isJson){
				eve.put("type", "json");
	        }else{
				eve.put("type", "xml");
	        }
			eve.put("clipboardtext", cliperContent);
			this.fireUserAction("CopyInputData",eve.finish());
		return cliperContent;
	}

	private ChainedHashMap clipboard = new ChainedHashMap();
	public ChainedHashMap getClipboard(){
		// Recreated on demand because clearClipboard sets the field to null.
		if(clipboard==null){
			clipboard = new ChainedHashMap();
	    }
		return clipboard;
	}

	public void clearClipboard(){
		if (this.clipboard!=null){
			this.clipboard.clear();
			this.clipboard=null;
	    }
	}
	private String currentUrl;
	public void setStyleName(String styleName){
		currentUrl=styleName;
	}
	public String getStyleName(){
		return currentUrl;
	}
}
