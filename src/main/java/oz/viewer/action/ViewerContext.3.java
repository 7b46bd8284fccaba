package oz.viewer.action;

import java.awt.event.ComponentListener;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

import app.error.AppError;
import app.system.SystemUtils;
import collections.ChainedHashMap;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import collections.ReportLogger;
import oz.api.OZReportAPI;
import oz.client.OZRect;
import oz.client.annotation.ShapeList;
import app.client.shape.FlowLayout2;
import app.client.shape.ShapePage;
import oz.main.AppletWindowOpener;
import oz.main.OZReportApplet;
import oz.main.OZReportFrame;
import oz.notify.OZNotifyListener;
import oz.viewer.app.VersionInfo;
import oz.viewer.canvas.PageButtonState;
import oz.viewer.canvas.PageNavigator;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.event.ReportMessages;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.resources.ResourceCache;
import oz.viewer.resources.ResourceGroup;
import oz.viewer.resources.ViewerResources;
import oz.viewer.search.TextSearch;
import oz.viewer.selection.ItemList;
import oz.viewer.settings.ReportOptions;
import oz.viewer.controls.Messages;
import oz.viewer.dialog.ParameterDialog;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.dialog.RealtimeDialog;
import oz.viewer.dialog.StopBindDialog;
import oz.viewer.panel.ConsoleDialog;
import oz.viewer.panel.PageView;
import oz.viewer.panel.PenToolBar;
import oz.viewer.panel.ProgressPanel;
import oz.viewer.panel.ReportTree;
import oz.viewer.panel.SettingsPanel;
import oz.viewer.panel.ViewerToolbar;
import oz.viewer.widget.BackgroundTask;

/**
 * Viewer controller: holds the open reports, the viewer panels and dialogs,
 * and runs the queued viewer events.
 */
public class ViewerContext implements ComponentListener {
   protected ViewerActions actions = null;
   public JApplet applet;
   public JFrame frame;
   public JPanel panel;
   public VersionInfo appHelper;
   private ReportViewer currentPage;
   ReportViewer pendingReport;
   private ResourceCache cache;

   public ReportOptions options;
   private ShapeList htmlLinks;
   public PrintProgressDialog toolbar;
   public StopBindDialog inputController;
   public PageNavigator currentPages;
   public RealtimeDialog toolbar2;
   public SettingsPanel contentPane;
   public PageView pageSelector;
   public ReportTree navigator2;
   public ProgressPanel scaleControl;
   public ViewerToolbar exporter;
   public PenToolBar dataSource;
   public JDialog dialog;
   public ConsoleDialog menuView;
   public int pageIndex;
   private int lastPosition;
   private int activeCount;
   private int depth;
   public boolean busy4;
   public Layout layout;
   public ItemList pageList;
   public boolean allowEdit;
   public ParameterDialog overlay;
   public boolean dirty;
   public boolean busy;
   public PageButtonState pageNav;
   public boolean pending;
   public ObjectArray classCache = new ObjectArray(ReportViewer.class);
   public TextSearch textStore;
   public boolean locked;
   public boolean childrenLoaded;
   private AppletWindowOpener windowOpener;
   Class libraryClass;
   private boolean drawing;

   private ChainedHashMap pageRegistry = new ChainedHashMap();
   public OZNotifyListener notifyListener;

   public boolean hasReportAccess() {
      ReportViewer viewable = this.getActiveReport();
      // Without an active report, user actions are treated as disabled.
      return viewable != null ? viewable.getParams().getViewerOptions().isUserActionEnabled() : false;
   }
   public boolean isViewBlocked() {
      return this.isBlockedFor(null);
   }
   public boolean isBlockedFor(ReportViewer reportModel) {
      // With the status bar disabled, every report is blocked. Otherwise only the given report's
      // hidden or print mode blocks it, and a null report is never blocked.
      if (!this.options.getViewerOptions().isStatusBarEnabled()) {
         return true;
      } else {
         return reportModel != null && (reportModel.getParams().getViewerOptions().isHiddenMode() || reportModel.getParams().getViewerOptions().isPrintMode());
      }
   }

   // Events are queued by postCommand() and handled later by drainEvents().
   private final Queue events = new LinkedBlockingQueue();
   private static ResourceCache sharedCache;
   private static ResourceGroup sharedGroup;
   private static ViewerResources sharedResources;

   public void postCommand(int command, Object p1, Object p2) {
      this.events.offer(new ViewerMessage(command, p1, p2));
   }

   /** Handles every queued event in order. */
   final void drainEvents() {
      // The loop runs until the queue is empty, so events posted while draining are handled in the
      // same pass. Only cases 2132, 10027 and 10026 catch errors. An exception from any other case
      // leaves the loop, and the remaining events stay queued for the next drain.
      while (this.events.size() > 0) {
         ViewerMessage m = (ViewerMessage)this.events.poll();
         switch( m.command ) {
         case 2132:
            {
            try
            {
               this.dispatchRefresh(m.arg1, m.arg2);
            }
            catch (Throwable e1)
            {
               Messages.showError(this.panel, e1.getMessage());
               AppError.printStackTrace_Debug(e1);
            }
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 2131:
            {
            this.dispatchUpdate(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1136:
            {
            this.startLoad(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1134:
            {
            this.setReportVisible(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1135:
            {
            this.onReportEnd(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1131:
            {
            this.applyCellEdits(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 1130:
            {
            this.showTitledPage(m.arg1, m.arg2);
            }
            break;
            ///////////////////////////////////////////////////////////////////////
         case 2125:
         this.openErrorLink(m.arg1, m.arg2);
         break;
         ///////////////////////////////////////////////////////////////////////
         case 2126:
         this.runReportTask(m.arg1, m.arg2);
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10024:
         this.processEvent((String)m.arg1);
         break;
         ///////////////////////////////////////////////////////////////////////
         //forwarding CALLBACK JAVASCRIPT
         case 1127:
         {
            if(applet != null)
            {
               ((OZReportApplet) applet).FireOZCommand(m.arg1, m.arg2);
            }
         }
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10027:
         {
            try 
            {
                  String[] args=(String[])m.arg2;
                  // args must hold at least five entries. Entries 3 and 4 count as true only when
                  // they equal "true", ignoring case.
                  this.applyTextCommand(((Integer)m.arg1).intValue(), args[0],args[1],args[2],(OZ.compareIgnoreCase(args[3],"true") == 0)?true:false,(OZ.compareIgnoreCase(args[4],"true") == 0)?true:false);
            } catch (Throwable e1) {
               Messages.showError(this.panel, e1.getMessage());
               AppError.printStackTrace_Debug(e1);
            }
         }
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10026:
         {
            try
            {
               this.handleCommand((String)m.arg1, (String)m.arg2);
            }
            catch (Throwable e1)
            {
               Messages.showError(this.panel, e1.getMessage());
               AppError.printStackTrace_Debug(e1);
            }
         }
         break;
         ///////////////////////////////////////////////////////////////////////
         case 10025:
         {
            this.applyCommand((String)m.arg1,
                                      ((String[])m.arg2)[0],
                                      ((String[])m.arg2)[1]);
         }
         break;
         default:
         break;
         }
      }

   }

   /** Opens the error link; "_blank" and a missing window opener both fall back to "_self". */
   public void openErrorLink(Object o0, Object b)
   {
      String url = (String)o0;
      String target = (String)b;
      AppletWindowOpener windowOpener = null;
      AppletWindowOpener applet = this.windowOpener;

      // "_blank" is always turned into "_self". With no window opener, the URL is opened through
      // SystemUtils and the target is not used.
      if (target.equals("_blank"))
         target = "_self";

      if (applet == null)
      {
         target = "_self";
      }

      try {
         if (this.windowOpener == null)
            SystemUtils.openUrlQuoted(url);
         else
            applet.openWindow(url, target);
      }
      catch (Exception e) {
         // A failure to open the link is reported and not rethrown.
         OZ.SEND_ERROR("Fail to open ErrorLink  [" + url + " , " + target + "]", e);
      }
   }
   public void applyCellEdits(Object p1, Object p2)
      {

        ObjectArray list = (ObjectArray)p1;
        int mode = ((Integer)p2).intValue();
        int size = list.size();

        // The tree is refreshed before the nodes are added, and again in finally, so it is redrawn
        // even when adding fails.
        this.navigator2.updateUI();

        ReportViewer rm = this.getActiveReport();
        {
          // If the active report has another display mode, the nodes go to the first page whose
          // report has the requested mode. If none matches, rm is left as the last page's report.
          if (rm.getDisplayMode() != mode)
          {
            for (int i = 0; i < this.pageList.size(); ++i)
            {
              ViewerCanvas vc = this.pageList.get(i);
              rm = vc.getModel();
              if (rm.getDisplayMode() == mode)
                break;
            }
          }
        }

        try
        {
          for (int i = 0; i < size; ++i)
          {
            TreeEntry cellItem = (TreeEntry)list.getAt(i);
            this.navigator2.addReportNode(rm, cellItem.name, cellItem.level, cellItem.page, cellItem.position);
          }
        }
        catch (Throwable ee)
        {
          // Any failure while adding nodes is rethrown wrapped in AppError, and the list is then
          // not reset.
          throw new AppError(ee);
        }
        finally
        {
          this.navigator2.updateUI();
        }

        // The caller's list is emptied once its entries are in the tree.
        list.reset();
        list = null;
      }
   /**
    * Starts loading once per report id. The load task runs synchronously
    * when OZReportAPI.isAPI() is true, otherwise as a background task.
    */
   public void startLoad(Object o0, Object b)
   {
      ObjectArray args = (ObjectArray)o0;
      int modelId = ((Integer)b).intValue();
      boolean existed = false;
      // The id is marked before the task starts, so a repeated request for the same id returns
      // early. Nothing in this class clears the mark.
      if (this.pageRegistry.containsKey(modelId)) {
         existed = ((Boolean)this.pageRegistry.get(modelId)).booleanValue();
      }
      if (existed)
         return;
      this.pageRegistry.put(modelId, true);
      BackgroundTask task = new ReportLoadTask(this, args);
      // In API mode, compute() runs the load on the calling thread. Otherwise startTask() runs it
      // in the background.
      if (OZReportAPI.isAPI())
      {
         task.compute();
      }
      else
      {
         task.startTask();
      }
   }


   public void setReportVisible(Object p1, Object p2)
      {
         ReportViewer rm4 = null;
         for (int i = 0; i < this.pageList.size(); i++)
         {
               ViewerCanvas vc = (ViewerCanvas)this.pageList.get(i);
               rm4 = vc.getModel();
               if (rm4.getCurrentPage() == ((Integer)p1).intValue())
                  break;
               // rm4 is cleared on every miss, so when no page matches p1, nothing is shown.
               rm4 = null;
         }

         if (rm4 != null)
         {
              this.showPage(rm4, ((Boolean)p2).booleanValue());
         }
      }

   /**
    * Finishes a report's binding: updates the status messages, jumps to the
    * start page, re-lays out the pages if the margins changed and notifies
    * the listener with OZ_BIND=END.
    */
   public void onReportEnd(Object p1, Object p2)
      {
         int p23 = ((Integer) p1).intValue();

         // Each report end lowers depth by one.
         this.depth--;

         boolean firstShow = ((Boolean) p2).booleanValue();

         ReportViewer b40 = null;
         PageManager layout2d = null;
         for (int i = 0; i < this.pageList.size(); i++)
         {
            ViewerCanvas vc = (ViewerCanvas)this.pageList.get(i);
            b40 = vc.getModel();
            if (b40.getCurrentPage() == p23)
            {
               layout2d = b40.getLayoutEngine();
               break;
            }
         }

         if (layout2d != null)
         {
            this.showMessageFor(30, "false", layout2d.viewport);
            this.showMessageFor(27, "", layout2d.viewport);

            bindPages(layout2d.viewport, true, -1, -1);
            layout2d.finishLoad();
         }
         else
         {
            this.showMessage(30, "false");
            this.showMessage(27, "");
         }

         // The start page is applied only when activeCount is 0. It is then reset to "-1" so it is
         // used once, even when no page has that id.
         if (this.activeCount == 0)
         {
            int toCPage = this.options.getViewerOptions().getStartPage();

            if (toCPage > -1)
            {
               ViewerCanvas cn = this.findPageById(toCPage);

               if (cn != null)
                  this.gotoPage(toCPage);

               this.options.getViewerOptions().setStartPage("-1");
            }
         }

         if (this.inputController != null && this.inputController != null && !firstShow)
            this.inputController.setVisible(false);

         this.pending = false;

         ReportViewer rm5 = this.getActiveReport();

         if (rm5 != null && rm5.getReport() != null)
            rm5.getReport().validateLayout();

         if (rm5 != null && rm5.getParams().getViewerOptions().isFitToWindow())
         {
            // The first page is cast to FlowLayout2 only when the layout type is 2 or the report
            // is uniform.
            if ((rm5.getReport().getLayoutType() == 2) ||
               rm5.uniform)
            {
               // The margins are read before configure() and again after it, because configure()
               // can change the page setup.
               OZRect rBefore = new OZRect();
               FlowLayout2 ly = (FlowLayout2)rm5.getReport().getPages().get(0);
               PageFrame df = ly.getPageSetup();
               rBefore.left = df.getMarginsCopy().left;
               rBefore.top = df.getMarginsCopy().top;


               rm5.configure(
                  rm5.getContentBounds(),
                  rm5.getParams().getViewerOptions().isFitToWindow());

               OZRect rAfter = new OZRect();
               rAfter.left = df.getMarginsCopy().left;
               rAfter.top = df.getMarginsCopy().top;


               // Shift every page by the margin change.
               if ((rAfter.left != rBefore.left) ||
                  (rAfter.top != rBefore.top))
               {
                  Layout bs = rm5.getPageState();
                  if (bs.isSpecial())
                  {
                     bs = bs.getChild(rm5.getDisplayMode());
                  }


                  int OpenChanelnElems = bs.getSize();

                  if (bs.hasItems())
                  {
                     for (int i = 0; i < OpenChanelnElems; i++)
                     {
                        ObjectArray panelResult = bs.getRow(i);
                        if (panelResult != null)
                        {
                           int getLengthLimit = bs.getSizeAt(i);

                           for (int m = 0; m < getLengthLimit; m++)
                           {
                              ShapePage g = (ShapePage)panelResult.get(m);
                              g.moveShapes(rAfter.left - rBefore.left,
                                 rAfter.top - rBefore.top);
                           }
                        }
                     }
                  }
               }

               rm5.refreshView();


               if (rm5.getCanvas() != null)
                  rm5.getCanvas().redraw();
            }
         }

         // Listeners get OZ_BIND=END only after the layout, start page and margin work above have
         // finished.
         if(notifyListener != null) {
          Properties p3 = new Properties();
          p3.put("OZ_BIND", "END");
          notifyListener.Notify(p3);
         }
         if(pageSelector != null) {
             if(this.options.getViewerOptions().isRefreshAfterBind())
                   pageSelector.updateLayout();
         }
      }

   public void runReportTask(Object p1, Object p2)
   {
      ReportViewer p8 = (ReportViewer)p1;
      boolean v = (Boolean)p2;

      ReportRunTask blink = new ReportRunTask(this, p8, v);

      blink.startTask();
   }

   /**
    * Checks whether the report can be shown: returns -1 when not (the report
    * is cleared where the library check failed), 1 when it has no file name,
    * otherwise 0.
    */
   public int prepareReport(ReportViewer p1)
   {
      int result = 0;
      {
      if (!OZ.isEmpty(p1.getParams().getConnectionOptions().getLibraryName()))
      {
        // fetchLibrary result 2 marks the children as loaded. -1 clears the report. 0 requires a
        // file name. Any other value gives 1 when the file name is empty.
        int p22 = fetchLibrary(p1);

         if (p22 == 2)
         {
           childrenLoaded = true;
            // With neither a pending nor a current report, the result is -1 in every library
            // branch.
            if (this.pendingReport == null && currentPage == null)
              result = -1;
            else
            {
                  result = 0;
            }
         }
         else if (!(0 == p22))
         {
            if (p22 == -1)
            {
              clearReport(p1);
               result = -1;
            }
            else
            {
            if (this.pendingReport == null && currentPage == null)
               result = -1;
            else
            {
                 if (OZ.isEmpty(p1.getParams().getReportOptions().getFileName()))
                  result = 1;
            }
            }
         }
         else
         {
         if (OZ.isEmpty(p1.getParams().getReportOptions().getFileName()))
         {
           clearReport(p1);
            result = -1;
         }
         else
            {
            if (this.pendingReport == null && currentPage == null)
               result = -1;
            else
       {
         if (OZ.isEmpty(p1.getParams().getReportOptions().getFileName()))
        result = 1;
       }
            }
         }
      }
      else if (!OZ.isEmpty(p1.getParams().getDataOptions().getDataName()))
      {
      }
      }

   return (result);
   }

   /** Returns the pending report if there is one, else the current report. */
   public ReportViewer getActiveReport()
   {
     // A pending report takes precedence over the current one.
     return pendingReport != null ? pendingReport : currentPage;
   }
   /**
    * Returns the canvas of the current report, or null when no report is current.
    */
   public ViewerCanvas getActiveNode()
   {
     return currentPage == null ? null : currentPage.getCanvas();
   }

   public void applyOptions(ReportOptions o, int probeState)
   {
     options = o;

      if(options.getConnectionOptions().isVerified()) {
        appHelper.setVerified(true);
      }
   }

   public ResourceCache getCache() {
     return this.cache;
   }



   protected void onEvent(int id, Object p1, Object p2)
   {
       switch (id)
       {
         case 16:
           // Exit is suppressed before the frame is hidden, and the frame reference is dropped so
           // a second event 16 does nothing.
           OZReportFrame.setExitSuppressed(true);
           if (frame != null) {
             frame.setVisible(false);
             frame = null;
           }
           break;

         case 1129:
           this.showCurrentTitle();
           break;

         case 1131:
           this.applyCellEdits(p1, p2);
           break;

         case 2450:
           if((applet != null)) {
            ((OZReportApplet)applet).OnOZFrameDestory((Integer)p1, (IntHolder)p2);
              // The applet is cleared after the destroy callback, so the callback runs at most
              // once.
              applet = null;
           }
           break;

         default:
           break;
       }
   }

       public void handleEvent(int id, Object param1, Object param2) {
       onEvent(id, param1, param2);
 }

         public void showMessage(int mode, String str) {
           showMessageFor(mode, str, null);
       }


   /* Display a status message on the viewer panel */
   public void showMessageFor(int n, String st, Object vt) {
     Object summaryShape = null;
     int n1 = 1;
     ReportViewer activeModel = ((ReportViewer) vt);
     if(activeModel != null) {
       ReportOptions po = activeModel.getParams();
       if(po != null)
       {
         n1 = po.getStatusOptions().mode;
       }
     }

       switch (n) {
       // Cases 12 to 25 each set a toolbar message and a progress step. The steps run from 1 to 9,
       // but the case numbers are not in step order.
       case 12:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61013");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(1);
             }
             break;
       case 13:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61006");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(3);
             }
             break;
       case 14:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61007");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(7);
             }
             break;
       case 15:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61005");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(5);
             }
             break;
       case 16:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61008");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(9);
             }
             break;
       case 22:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61002");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(2);
             }
             break;
       case 23:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61009");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(4);
             }
             break;
       case 24:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61010");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(8);
             }
             break;
       case 25:
             if (this.toolbar != null) {
             String ss = MessageLookup.getString("61113");
               this.toolbar.setMessage(1, ss);
             this.toolbar.setProgress(6);
             }
             break;
       ///////////////////////////////////////////////////////////////////
       case 27:
             // An empty message is replaced by the default text.
             if (st.length() == 0)
               st = MessageLookup.getString("61033");

             if (!this.isViewBlocked() && this.scaleControl.isVisible()) {
               this.scaleControl.updateLabel(0, st);
             }
             break;
       case 28:
             if (!this.isViewBlocked())
               this.scaleControl.updateLabel(1, st);
             break;
       // display current page number
       case 29:
         if (!this.isViewBlocked())
         {
             ReportViewer activeReport = null;
             int actualMaxCount = 0;
             int testCurrentOffset = 0;

             activeReport = getActiveReport();
             if (activeReport != null) {

                       // With global numbering outside multi-document mode, the offset is the sum
                       // of first counts of the non-busy reports listed before the active one.
                       // With reports of 3 and 5 pages and the second one active, the offset is 3.
                       if (!this.getOptions().getGlobalOptions().isMultiDocument() && activeReport.getParams().getPageOptions().isGlobalNumbering())
                       {

               for (int i=0; i<this.pageList.size(); i++) {
                   ViewerCanvas cn = this.pageList.get(i);
                         ReportViewer model = cn.getModel();
                   if(model == activeReport)
                     testCurrentOffset = actualMaxCount;
                   if (!model.isBusy()) {
                             PageManager layout = model.getLayoutEngine();
                     actualMaxCount += layout.getFirstCount();
                   }
               }


                         if (st.length() != 0)
                         {
                           String pageCode = String.format("%d / %d",
                                    new Object[] {
                                      new Integer(testCurrentOffset + activeReport.getLayoutEngine().getTreeDepth() + 1),
                                      new Integer(actualMaxCount)
                           });
                         }


                     this.scaleControl.updateLabel(2, st);


                   PageNavigator pg = activeReport.getPageView();
                   if (pg != null) {
                   Layout lt = pg.getGrid();
                   if (lt != null) {
                     // startPageCount + diff + 1
                           this.getPageView().pageField.setPageNumber(testCurrentOffset +
                                  lt.computeLength() +
                                  1);
                 }
               }
             } else {
                     this.scaleControl.updateLabel(2, st);
                   PageNavigator pg = activeReport.getPageView();
                   if (pg != null) {
                   Layout lt = pg.getGrid();
                   if (lt != null) {
                   // Without global numbering, the field shows only the report's own position plus
                   // one.
                   this.exporter.pageField.setText(String.valueOf(lt.computeLength() + 1));
                   }
                 }
               }
             }
         }
             break;
       case 30:
         boolean mB = OZ.compareIgnoreCase(st, "true") == 0;

       // The page counter is updated only when binding has stopped, no reports are active and
       // there is no toolbar2.
       if (this.activeCount == 0 && !mB) {
         if (this.toolbar2 == null)
                 this.updatePageCounter(activeModel);
       }

       if (!this.isViewBlocked() && this.scaleControl.isVisible())
       {
             // In multi-document mode, the running state is set only once activeCount equals the
             // configured report count.
             if (mB && this.options.getGlobalOptions().isMultiDocument()) {
               if (this.activeCount == this.options.getViewerOptions().getReportCount())
                 this.scaleControl.setRunning(true);
         } else
                 this.scaleControl.setRunning(mB);
       }
             break;

       default:
             break;
       }
 }

   public void updatePageCounter(ReportViewer p1)
   {
     if (p1 == null) {
       return;
     }
     if (currentPage == null) {
         return;
     }
     // No navigation happens while dirty is set, or while there is no current report.
     if (dirty) {
         return;
     }

     int page = OZ.parseInt(p1.getParams().getViewerOptions().getPageNumber());

     if (page > 1) {
       // For target pages above 1, the thread waits 200 ms before navigating, which blocks the
       // caller.
       try {
        Thread.sleep(200);
       } catch (Exception e) { }
     }

     PageNavigator pg = p1.getPageView();
     if (page > 1) {
         int ms = countPages(false);

         // The jump happens only when countPages(true) has reached the target page. Otherwise a
         // set lock is cleared once and the field is left alone. Without a lock, the field shows
         // countPages(false) + 1.
         if (countPages(true) >=page) {
           pg.goToPage(page, p1 == getActiveReport(),p1 == getActiveReport());
           if ((this.exporter.pageFieldMode & 1) != 0) {
             if (p1 == this.getActiveReport())
               this.exporter.pageField.setText(String.valueOf(page));
           }
         } else {
         if (this.locked) {
                 this.locked = false;
         } else {
             if (p1 == this.getActiveReport())
                   this.exporter.pageField.setText(String.valueOf(ms + 1));
         }
       }
     }
   }

   public void openUrl(String p6) {
       ReportLogger.log(p6);
   }
   public ReportOptions getOptions() {
       return this.options;
   }
   public ShapeList getHtmlLinks() {
        		return this.htmlLinks;
   }
   public void setZoom(int id) {
   	if (this.htmlLinks != null)
   		this.htmlLinks.removeById(id);
   }
   /**
    * Refreshes the layout unless the active report reports true from isRendering().
    */
   public void refreshActive() {
     // There must be an active report, because getActiveReport() is dereferenced without a null
     // check.
     if (getActiveReport().isRendering())
       return;
     this.refreshLayout();
   }

  public void sendRequest(ReportViewer model, String actionType, ObjectArray manager)
  {
    if(model.getParams().getViewerOptions().isUserActionEnabled())
    {
      // manager[0] selects the action: 1 is RequestForm, 3 is RequestData, 2 is MakeTemplate and 4
      // is Binding. manager[1] sets state: 1 gives false, 2 gives true, and any other value adds
      // no state.
      if(OZ.parseNumber((String)manager.getAt(0)) == 1)
      {
       JsonObject json = new JsonObject();
       json.put("reportname", model.getParams().getReportOptions().getReportName());
       if(1 == OZ.parseNumber((String)manager.getAt(1)))
       {
         json.putWithFlag("state", Boolean.valueOf(false), true);
       }
      else if(2 == OZ.parseNumber((String)manager.getAt(1)))
      {
        json.putWithFlag("state", Boolean.valueOf(true), true);
      }
      fireUserAction("RequestForm", json.finish());
    }
    if(OZ.parseNumber((String)manager.getAt(0)) == 3)
    {
      JsonObject json = new JsonObject();
      json.put("reportname", model.getParams().getReportOptions().getReportName());
      if(1 == OZ.parseNumber((String)manager.getAt(1)))
      {
         json.putWithFlag("state", Boolean.valueOf(false), true);
      }
      else if(2 == OZ.parseNumber((String)manager.getAt(1)))
      {
         json.putWithFlag("state", Boolean.valueOf(true), true);
      }
      fireUserAction("RequestData", json.finish());
    }
    if(OZ.parseNumber((String)manager.getAt(0)) == 2)
    {
       JsonObject json = new JsonObject();
       json.put("reportname", model.getParams().getReportOptions().getReportName());
       if(1 == OZ.parseNumber((String)manager.getAt(1)))
       {
         json.putWithFlag("state", Boolean.valueOf(false), true);
       }
       else if(2 == OZ.parseNumber((String)manager.getAt(1)))
       {
          json.putWithFlag("state", Boolean.valueOf(true), true);
        }
        fireUserAction("MakeTemplate", json.finish());
    }
     if(OZ.parseNumber((String)manager.getAt(0)) == 4)
    {
       JsonObject json = new JsonObject();
       json.put("reportname", model.getParams().getReportOptions().getReportName());
       // Binding fires only when manager[1] is 1 or 2, and only the true case passes the extra
       // flag.
       if(1 == OZ.parseNumber((String)manager.getAt(1)))
       {
          json.putWithFlag("state", Boolean.valueOf(false), true);
         fireUserAction("Binding", json.finish());
       }
      else if(2 == OZ.parseNumber((String)manager.getAt(1)))
         {
          json.putWithFlag("state", Boolean.valueOf(true), true);
          fireUserAction("Binding", json.finish(), true);
         }
    }
   }
  }
   ///////////////////////////////////////////////
   public void collapsePage(int p4) {
     this.shiftPageNumbers(p4, false);
   }
   public void shiftPageNumbers(int startEntryId, boolean moveDown) {

       for (int i=0; i<pageList.size(); i++) {
         ViewerCanvas cn = pageList.get(i);
         ReportViewer model = cn.getModel();
         int currentEntryId = model.getDisplayMode();
         // Every report whose display mode is at least startEntryId moves by one, so modes stay
         // contiguous after an entry is inserted or removed.
         if(currentEntryId >= startEntryId) {
           if(moveDown)
             model.setDisplayMode(currentEntryId+1);
           else
             model.setDisplayMode(currentEntryId-1);
       }
     }
   }
   /**
    * Return the navigator2 tree.
    */
   public ReportTree getTreeView() { return navigator2; }
   public PageView getRenderer() { return pageSelector; }
   public void selectRendererPage(int page) {
       getRenderer().selectPage(page);
   }
   public ViewerToolbar getPageView() { return exporter; }
   public PenToolBar getToolbar() { return dataSource; };
   public Layout getPageList() { return layout; }
   public void repaintPage(ReportViewer rModel) {
       this.getPageView().repaint();
   }
   public void clearReport(ReportViewer bs) {

    // The argument is not used. Both current and pending reports are dropped, and toolbar2 is
    // detached from its parent before it is disposed.
    this.currentPages = null;
    this.currentPage = null;
    this.pendingReport = null;

    if (this.toolbar2 != null) {
      this.toolbar2.setVisible(false);
      if (this.toolbar2.getParent() != null) {
        this.toolbar2.getParent().remove(this.toolbar2);
      }
      this.toolbar2.dispose();
      this.toolbar2 = null;
    }
  }
   /**
    * Sends the active report's page state count as an information message.
    */
   public void showCurrentTitle() {
       ReportViewer activeModel = this.getActiveReport();
       if (activeModel == null)
           return;
       ReportMessages.sendInformation(String.format("%d", new Object[] { new Integer(activeModel.getPageState().getPageCount()) }));
   }
  /**
   * Calls showPage with false for the given report.
   *
   * @param rm ReportViewer to hide.
   */
  public void hideReport(ReportViewer rm) {
        		showPage(rm, false);
  }
  public void jumpToPosition(String targetText, int ozPageNumber, int ozGroupNumber, int ozGroupPageNumber, int ozGroupTotalPageNumber) {
    this.busy4 = false;
    Object subPageTOC = null;
    ReportViewer ReportModel = null;
    int pageEntries = 0;

    // In multi-document mode the position is offset by the earlier documents' pages.
    if (options.getGlobalOptions().isMultiDocument())
    {
      // The offset is the number of pages in the documents before this one, so the group page
      // number becomes a position across all documents.
      pageEntries=this.layout.getPageOffset(ozPageNumber-1);
    	ozGroupTotalPageNumber=ozGroupTotalPageNumber+pageEntries;
    }

    ViewerCanvas cn = this.findPageById(ozPageNumber);
    if (cn == null)
    {
      return;
    }
    ReportModel = cn.getModel();

    this.currentPages = ReportModel.getPageView();
    if (this.currentPage != ReportModel) {
      this.currentPage = ReportModel;

      this.pageList.updateItem(ReportModel.getCanvas());
      {

       // Toolbar and panels are refreshed only when bit 1 of the toolbar flags is set. Repaint and
       // showPage run on every report switch.
       if ((ReportModel.getParams().getToolbarOptions().getFlags() & 1) != 0)
       {
            this.updateToolbar(ReportModel);
          this.actions.refreshToolbar(ReportModel);
          refreshPanels(
                            this.currentPage);
       }

            this.repaintPanel();
          this.showPage(ReportModel, true);
      }
    }

    ShapePage textShape = null;
    Layout layoutChildren = ReportModel.getLayoutEngine().getTree();
    int relativePos = 0;
    int chListPos = 0;
    int index = 0;
    int glbPos = 0;
    int childCount = layoutChildren.getSize();

    for (int i=0; i<childCount; i++)
    {
      int childLen = layoutChildren.getSizeAt(i);

      // Find the group holding the target page by summing group sizes. With sizes 4 and 6 and a
      // target of 7, group 0 ends at 4, so group 1 is chosen and relativePos becomes 7 - 4 - 1 =
      // 2, a zero-based index within that group.
      if ((childLen+index) >= ozGroupTotalPageNumber)
      {
        chListPos = i;
        break;
      }

      index += childLen;
    }

    relativePos = ozGroupTotalPageNumber-index-1;
    // If no group reaches the target, chListPos stays 0 and relativePos may fall outside it, so
    // the item is read only when fits() accepts the position.
    if (layoutChildren.fits(chListPos, relativePos))
    {
      textShape = layoutChildren.getItemAt(chListPos, relativePos);
    }

  if (ReportModel.getLayoutEngine().getViewMode() == 1)
  {
    // In view mode 1, the page is fetched from the page view unless the target is already the
    // tree's current index and offset.
    if ((chListPos != layoutChildren.getCurrentIndex()) || (relativePos != layoutChildren.getOffset()))
    {
      textShape = ReportModel.getPageView().getPage(chListPos, relativePos, false);
    }
  }

    this.lastPosition = ozGroupTotalPageNumber;
    this.allowEdit = true;
    boolean eft = ReportModel.getParams().getViewerOptions().isHighlightEnabled();
    if (textShape != null) {
        textStore.selectByIndex(textShape, this.currentPages, ozGroupPageNumber, eft);
    }
    // The selected tree node is highlighted with the report's display mode only when the tree has
    // a selection.
    if(this.navigator2.getTree().getSelectionPath() != null) {
      TreeNode currentNode = (TreeNode) this.navigator2.getTree().getSelectionPath().getLastPathComponent();
      if (currentNode != null)
        this.navigator2.setHighlight(currentNode, ReportModel.getDisplayMode());
    }
    // The Toc user action carries the active report's name, the TOC text and the group level.
    if(this.hasReportAccess())
    {
     JsonObject json = new JsonObject();
     json.put("reportname", this.getActiveReport(). getParams().getReportOptions().getReportName());
     json.put("tocname", targetText);
     json.put("toclevel", Integer.valueOf(ozGroupNumber));
     fireUserAction("Toc", json.finish());
    }
   }
}
