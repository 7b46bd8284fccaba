/*
 * Turns toolbar, menu, keyboard and API requests into operations on the shared ViewerContext and
 * its current report, and keeps the toolbar and menu controls' enabled and selected state in step
 * with that report. Many actions first read a capability mask from the report's params: bit value
 * 2 stops them, and isBlocked also demands bit value 1 unless viewer.unrestricted is set. Zoom and
 * layout changes go to the current report, or to every report in multi-document mode or when the
 * caller asks for all. applyToolOption and reloadReportWithPage change export settings for one run
 * and set them afterwards, and the later public methods mostly forward to earlier ones.
 */
package oz.viewer.action;

import common.io.DataStreamException;
import common.io.fs.SafeFile;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import app.system.SystemUtils;
import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import oz.client.OZRect;
import oz.client.Point2D2;
import app.client.shape.ShapePage;
import app.client.shape.ReportLayout;
import app.client.shape.ShapeDescriptor;
import oz.locale.LocaleInfo;
import oz.viewer.app.AppConstants;
import oz.viewer.canvas.PageComponent;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonArray;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.BandContainer;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.event.ReportMessages;
import oz.viewer.print.PrintJob;
import oz.viewer.resources.MessageLookup;
import oz.viewer.selection.ItemList;
import oz.viewer.settings.ActionSettings;
import oz.viewer.settings.CommentOptions;
import oz.viewer.settings.ExportSettings2;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.ReportSettings;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.controls.ActionHandler;
import oz.viewer.controls.ComboBoxPanel;
import oz.viewer.controls.ContextMenu;
import oz.viewer.controls.EtcButtonMenu;
import oz.viewer.controls.ExtensionFileFilter;
import oz.viewer.controls.Messages;
import oz.viewer.controls.EnterSubmitField;
import oz.viewer.controls.ZoomButton;
import oz.viewer.controls.ZoomItem;
import oz.viewer.dialog.ColourDialog;
import oz.viewer.dialog.MarginDialog;
import oz.viewer.dialog.ParameterDialog;
import oz.viewer.dialog.ExportDialog;
import oz.viewer.dialog.PrintDialog;
import oz.viewer.dialog.SaveDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.dialog.SearchDialog;
import oz.viewer.dialog.AboutDialog;
import oz.viewer.panel.PenToolBar;
import oz.viewer.panel.ViewerToolbar;
import oz.viewer.widget.BackgroundTask;

public class ViewerActions
{
   /**
    * The shared viewer state every action reads and changes: current report, report list, toolbar,
    * menus, config, and flags such as pageChanged or switching. The constructor sets it once and
    * it is never replaced.
    */
   public final ViewerContext viewer;
   /**
    * Built in the constructor with this object, so the handler can call back into these actions.
    */
   public final ActionHandler menuFactory;
   /** The menus' name for menuFactory (the same handler). */
   public final ActionHandler menuActionListener;
   /**
    * Cache of file filters keyed by extension string. Both getFileFilter overloads fill it on
    * first use, so a given extension always yields the same ExtensionFileFilter instance.
    */
   public final ChainedHashMap fileFilters = new ChainedHashMap();
   /**
    * Created on first request by getFileChooser and then reused, so the chooser keeps its last
    * folder and settings between openFile calls.
    */
   private JFileChooser fileChooser = null;
   
   /**
    * Lazy creation: the first call builds the chooser, and every later call returns that same
    * instance.
    */
   public JFileChooser getFileChooser ()
   {
      if (fileChooser == null)
      {
         fileChooser = new JFileChooser();
      }
      return fileChooser;
   }
   
   public ViewerContext getViewer ()
   {
      return this.viewer;
   }
   
   public ItemList getDocumentModel ()
   {
      return this.viewer.getDocumentModel();
   }
   /**
    * menuActionListener is assigned the same handler as menuFactory, so code using either name
    * reaches one ActionHandler bound to this object.
    */
   public ViewerActions(ViewerContext m)
   {
      this.viewer = m;
      menuFactory = new ActionHandler(this);
      menuActionListener = menuFactory;
   }

   /**
    * Installs the keyboard shortcuts on viewer.mainPanel. WHEN_IN_FOCUSED_WINDOW makes them fire
    * while any component of the window has focus. Each keystroke maps to a name taken from its key
    * constant, and the action map gives that name a KeyAction built with the key code. Keystrokes
    * that share a name, such as Ctrl+A and Ctrl+Shift+A, therefore run one action.
    */
   public void registerKeyBindings()
   {
      // Without the main panel there is nothing to bind to. The method returns, and it can be
      // called again once the panel exists.
      if(viewer.mainPanel == null)
      {
         return;
      }
      InputMap _aActInMap = viewer.mainPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "VK_C");
      viewer.mainPanel.getActionMap().put("VK_C",new KeyAction(this, KeyEvent.VK_C));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "VK_A");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "VK_A");
      viewer.mainPanel.getActionMap().put("VK_A",new KeyAction(this, KeyEvent.VK_A));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "VK_F1");
      viewer.mainPanel.getActionMap().put("VK_F1",new KeyAction(this, KeyEvent.VK_F1));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK), "VK_Z");
      viewer.mainPanel.getActionMap().put("VK_Z",new KeyAction(this, KeyEvent.VK_Z));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK), "VK_F");
      viewer.mainPanel.getActionMap().put("VK_F",new KeyAction(this, KeyEvent.VK_F));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK), "VK_P");
      viewer.mainPanel.getActionMap().put("VK_P",new KeyAction(this, KeyEvent.VK_P));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "VK_S");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK), "VK_S");
      viewer.mainPanel.getActionMap().put("VK_S",new KeyAction(this, KeyEvent.VK_S));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK), "VK_O");
      viewer.mainPanel.getActionMap().put("VK_O",new KeyAction(this, KeyEvent.VK_O));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "VK_S");
      viewer.mainPanel.getActionMap().put("VK_S",new KeyAction(this, KeyEvent.VK_S));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_W, 0), "VK_W");
      viewer.mainPanel.getActionMap().put("VK_W",new KeyAction(this, KeyEvent.VK_W));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), "VK_H");
      viewer.mainPanel.getActionMap().put("VK_H",new KeyAction(this, KeyEvent.VK_H));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_U, 0), "VK_U");
      viewer.mainPanel.getActionMap().put("VK_U",new KeyAction(this, KeyEvent.VK_U));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_J, 0), "VK_J");
      viewer.mainPanel.getActionMap().put("VK_J",new KeyAction(this, KeyEvent.VK_J));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 0), "VK_I");
      viewer.mainPanel.getActionMap().put("VK_I",new KeyAction(this, KeyEvent.VK_I));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, 0), "VK_K");
      viewer.mainPanel.getActionMap().put("VK_K",new KeyAction(this, KeyEvent.VK_K));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, 0), "VK_E");
      viewer.mainPanel.getActionMap().put("VK_E",new KeyAction(this, KeyEvent.VK_E));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "VK_ENTER");
      viewer.mainPanel.getActionMap().put("VK_ENTER",new KeyAction(this, KeyEvent.VK_ENTER));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "VK_ESCAPE");
      viewer.mainPanel.getActionMap().put("VK_ESCAPE",new KeyAction(this, KeyEvent.VK_ESCAPE));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "VK_END");
      viewer.mainPanel.getActionMap().put("VK_END",new KeyAction(this, KeyEvent.VK_END));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "VK_HOME");
      viewer.mainPanel.getActionMap().put("VK_HOME",new KeyAction(this, KeyEvent.VK_HOME));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "VK_DELETE");
      viewer.mainPanel.getActionMap().put("VK_DELETE",new KeyAction(this, KeyEvent.VK_DELETE));
      // Each arrow key is bound four times under one name: with Ctrl, with Shift, with Ctrl+Shift
      // and with no modifier. One KeyAction per arrow handles every combination.
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "VK_LEFT");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), "VK_LEFT");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "VK_LEFT");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "VK_LEFT");
      viewer.mainPanel.getActionMap().put("VK_LEFT",new KeyAction(this, KeyEvent.VK_LEFT));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), "VK_UP");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), "VK_UP");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "VK_UP");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "VK_UP");
      viewer.mainPanel.getActionMap().put("VK_UP",new KeyAction(this, KeyEvent.VK_UP));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "VK_RIGHT");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), "VK_RIGHT");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "VK_RIGHT");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "VK_RIGHT");
      viewer.mainPanel.getActionMap().put("VK_RIGHT",new KeyAction(this, KeyEvent.VK_RIGHT));
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK), "VK_DOWN");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), "VK_DOWN");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "VK_DOWN");
      _aActInMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "VK_DOWN");
      viewer.mainPanel.getActionMap().put("VK_DOWN",new KeyAction(this, KeyEvent.VK_DOWN));
   }

   public ViewerToolbar getToolSet(){return this.viewer.getToolSet();}
   public PenToolBar getPenPanel(){return this.viewer.getPenToolBar();}
   
   /**
    * Looks up the extension string at position format in ExportSettings2.extensions and returns
    * the cached filter for it, creating one on first use. The cache key is the string, so this
    * overload and getFileFilter(String) share entries: openFile's call with 11 returns the same
    * object as a call with the extension stored at index 11.
    */
   public FileFilter getFileFilter(int format)
   {
      String key = (String)ExportSettings2.extensions.get(format); 
      if(!fileFilters.containsKey(key))
      {
         fileFilters.put(key, new ExtensionFileFilter(key));
      }
      return (FileFilter)fileFilters.get(key);
   }
   /**
    * Same caching as the int overload, except that the caller supplies the extension key directly.
    */
   public FileFilter getFileFilter(String key)
   {
      if(!fileFilters.containsKey(key))
      {
         fileFilters.put(key, new ExtensionFileFilter(key));
      }
      return (FileFilter)fileFilters.get(key);
   }
   /**
    * Shows or Hides given panel.
    */
   private void showPane(boolean flag, JComponent panel) 
   {
      // Both panes share one split pane. showComponent places the given panel into it and collapse
      // closes it, and updateViewMenuItems later reads which pane is the split pane's left
      // component. Without a split pane nothing is shown or hidden, and the toggle controls stay
      // as they are.
      if(viewer.splitPane == null)
      {
         return;
      }
      if(flag)
      {
         viewer.splitPane.showComponent(panel);
         // The toggle controls are optional; each one is touched only when it was built.
         if(viewer.getToolSet().leftPaneButton != null)
         {
            viewer.getToolSet().leftPaneButton.setSelected(true);
         }
         if(viewer.menus.leftPaneItem != null)
         {
            viewer.menus.leftPaneItem.setSelected(false);
         }
      }
      else
      {
         viewer.splitPane.collapse();
         if(viewer.getToolSet().leftPaneButton != null)
         {
            viewer.getToolSet().leftPaneButton.setSelected(false);
         }
         if(viewer.menus.leftPaneItem != null)
         {
            viewer.menus.leftPaneItem.setSelected(false);
         }
      }
   }


   /**
    * Goes through showPane with viewer.leftPane. Unlike applyLeftPane, it does not consult
    * isPaneLocked.
    */
   public void setLeftPaneVisible(boolean flag)
   {
      showPane(flag,viewer.leftPane);
   }

   /**
    * Right-pane counterpart of setLeftPaneVisible; it also does not consult isPaneLocked.
    */
   public void setRightPaneVisible(boolean flag)
   {
      showPane(flag,viewer.rightPane);
   }
   
   /**
    * Flips the memo button's selection. toggleHighlight calls it right after switching mode 80 on
    * or off, so the button follows the mode.
    */
   public void toggleRulerTool()
   {
      if(viewer.getToolSet().memoButton.isSelected())
      {
         viewer.getToolSet().memoButton.setSelected(false);
      }
      else
      {
         viewer.getToolSet().memoButton.setSelected(true);
      }
   }
   /**
    * The side-panel toggle copies the side panel's actual visibility. When there is no button,
    * there is nothing to sync.
    */
   public void syncPanelToggle()
   {
      if(viewer.getToolSet().sidePanelButton == null){return;}
      if(viewer.sidePanel.isVisible())
      {
         viewer.getToolSet().sidePanelButton.setSelected(true);
      }
      else
      {
         viewer.getToolSet().sidePanelButton.setSelected(false);
      }
   }
   
   // Based on the processing mode and the capability flags of the currently opened document
   private boolean isBlocked(int n)
   { 
      // && binds tighter than ||, so the test reads ((bit 1 clear) and not unrestricted) or (bit 2
      // set). Worked values: n = 1 is allowed, and n = 0 is blocked unless viewer.unrestricted is
      // set. n = 2 or n = 3 is blocked in every case, because bit 2 wins over both bit 1 and the
      // unrestricted flag.
      if(((n & 1)==0) &&
         !viewer.unrestricted || (n & 2)!=0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   /**
    * Only bit value 2 counts here; bit 1 and viewer.unrestricted are ignored, so n = 0 is not
    * locked. The annotation mode toggles and applyLayoutOption use this weaker test instead of
    * isBlocked.
    */
   private boolean isLocked(int n)
   {
      if((n & 2)!=0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   /**
    * isPaneLocked turns the call into a no-op, leaving the split pane as it is.
    */
   public void applyLeftPane(boolean flag)
   {
      if(viewer.isPaneLocked())
      {
         return;
      }
      setLeftPaneVisible(flag);
   }
   public void applyRightPane(boolean flag)
   {
      if(viewer.isPaneLocked())
      {
         return;
      }
      setRightPaneVisible(flag);
   }
   public void openDocument()
   {
      openFile();
   }
   /**
    * The capability mask comes from the global config and is replaced by the current report's mask
    * when a report is open. Only bit value 2 is checked, so a clear bit 1 does not stop opening.
    */
   public void openFile()
   {
      int cap = viewer.config.getCapabilities().openFlags();
      if(viewer.getCurrentReport() != null)
      {
         cap = viewer.getCurrentReport().getParams().getCapabilities().openFlags();
      }
      if((cap & 2) != 0)
      {
         return;
      }
      // Uses filter index 11 of ExportSettings2.extensions. Turning off the accept-all filter
      // leaves that extension as the only file type the chooser offers.
      getFileChooser().setFileFilter(getFileFilter(11));
      getFileChooser().setAcceptAllFileFilterUsed(false);
      // 0 is JFileChooser.APPROVE_OPTION. Cancelling or closing the dialog returns another value,
      // and nothing is opened.
      int value = getFileChooser().showOpenDialog(viewer.mainPanel);
      if(0 == value)
      {
         String path = getFileChooser().getSelectedFile().getAbsolutePath();

         // code turns true only after openNamedPage returns normally. An IOException is logged and
         // rethrown wrapped in DataStreamException, which ends the method, so the Open event below
         // is reached only after a successful open.
         boolean code = false;
         try
         {
            viewer.openNamedPage(path);
            code = true;
         }
         catch(IOException e)
         {
            DataStreamException.printStackTrace_Debug(e);
            throw new DataStreamException(e);
         }
         
         if(viewer.config.getViewerOptions().isEventEnabled())
         {
            JsonObject json = new JsonObject();
            // Splits at the last backslash or slash into folder and file name.
            int ix = oz.viewer.json.IoUtils.lastSeparator(path);
            // Worked split: for "C:\reports\sales.ozd" the last separator sits at index 10. folder
            // becomes "C:\reports\" (the first 11 characters, separator kept) and name becomes
            // "sales.ozd".
            String folder = OZ.left(path, ix+1);
            String name = OZ.mid(path, ix+1, path.length());
            json.putWithFlag("code", Boolean.valueOf(code), true);
            json.put("path", folder);
            json.put("filename", name);
            // The event carries code, path and filename; json.finish() builds the payload at the
            // moment of firing.
            viewer.fireEvent("Open", json.finish());
         }
      }
   }
   
   /**
    * Refreshes the status window's message before toggling it: the current report's status options
    * win, then the global config's, and with neither the old message stays. isShown only gates the
    * visibility flip. A report whose status options are hidden still gets its message set, but the
    * window keeps its current visibility.
    */
   public void toggleStatusWindow()
   {
      boolean isShown = true;
      ReportViewer report = this.viewer.getCurrentReport();
      
      if(report != null)
      {
         viewer.statusWindow.setMessage(report.getParams().getStatusOptions().message);
      }
      else if(viewer.config != null)
      {
         viewer.statusWindow.setMessage(viewer.config.getStatusOptions().message);
      }
      
      if(report != null)
      {
         if(report.getParams().getStatusOptions().isHidden())
         {
            isShown = false;
         }
      }
      if(isShown)
      {
         viewer.statusWindow.setVisible(!viewer.statusWindow.isVisible());  
      }
   }
   
   /**
    * Does nothing without a current report, or when isBlocked rejects the report's run flags.
    * Otherwise it runs with runReport's default tool option.
    */
   public void runReportIfAllowed()
   {
      if(viewer.getCurrentReport() == null)
      {
         return;
      }
      if(isBlocked(viewer.getCurrentReport().getParams().getCapabilities().runFlags()))
      {
         return;
      }
      runReport();
   }
   /**
    * In multi-document mode, every report's page manager must be ready; they are checked in list
    * order, stopping at the first one that is not, and null entries in viewer.reports are skipped.
    * In single-document mode only the current report counts. A current report must exist, because
    * its params are read first to choose the mode.
    */
   public boolean isReportReady()
   {
      ReportViewer sc = this.viewer.getCurrentReport();

      boolean bIsReady = true;
      if(sc.getParams().getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer bsc = this.viewer.getReport(i);
            if(bsc != null)
            {
               if(!bsc.getPageManager().isReady())
               {
                  bIsReady = false;
                  break;
               }
            }
         }
      }
      else
      {
         if(!sc.getPageManager().isReady())
         {
            bIsReady = false;
         }
      }
      return bIsReady;
   }
   /**
    * 100 is the tool option handed on to ExportDialog when the dialog path is taken. The paths
    * that export without a dialog do not use it.
    */
   public void runReport()
   {
       runReportMode(100);
   }
   
   /**
    * Chooses between three export routes. The local variable named viewer is the current
    * ReportViewer and hides the field, so the viewer context is reached as this.viewer throughout.
    * Nothing starts until isReportReady passes; otherwise the error is reported and the method
    * returns.
    */
   public void runReportMode(int toolOption)
   {
      ReportViewer viewer = this.viewer.getCurrentReport();
      if(!isReportReady())
      {
         ErrorReporter.reportError(1020170000, 1020170001);
         return;
      }

      // Export settings method 2, or the exportingTemp flag that applyToolOption sets around its
      // call, skips the dialog and exports at once. Every other case shows ExportDialog below.
      if(viewer.getParams().getExportSettings().getMethod() == 2 || this.viewer.exportingTemp)
      {
         ExportController controller = new ExportController(true, this.viewer);
         String exportTypes = viewer.getParams().getExportSettings().getFormat();
         // Server-side export in single-document mode goes to PageCopyTask unless the format is
         // exactly OZD, JPG, PNG or GIF (case ignored). The whole format string is compared, so a
         // list such as "PDF,OZD" matches none of the four and takes this route.
         if(viewer.getParams().getExportSettings().isServerSide() && !this.viewer.config.getGlobalOptions().isMultiDocument() && 
            OZ.compareNoCase(exportTypes, "OZD") != 0 && OZ.compareNoCase(exportTypes, "JPG") != 0 &&
            OZ.compareNoCase(exportTypes, "PNG") != 0 && OZ.compareNoCase(exportTypes, "GIF") != 0)
         {
            BackgroundTask runner = new PageCopyTask(this, controller, viewer);
            
            // API will not use a working dialog
            if(OZReportAPI.isAPI())
            {
               // Under the API, compute runs the task on the calling thread. Otherwise startTask
               // runs it with its working dialog.
               runner.compute();
            }
            else
            {
               runner.startTask();
            }
         }
         else if(!viewer.getParams().getExportSettings().isBackground() || this.viewer.config.getGlobalOptions().isMultiDocument())
         {
            // Exports run here on the calling thread when background export is off or in
            // multi-document mode; the remaining case hands the work to PageSettingsTask.
            // exporting stays true for the whole loop and is cleared only after
            // controller.complete returns, and the shared export monitor starts from a reset
            // state.
            this.viewer.exporting = true;
            this.viewer.exportMonitor.reset();
            String[] formats = exportTypes.split(",");
            boolean hasSame = true;
            boolean overwritten = true;

            // hasSame becomes false as soon as one format's isLocalFormat result differs from the
            // first format's. Example: "PDF, XLS" with both formats non-local keeps hasSame true,
            // while a list whose first entry alone is local makes it false.
            for(int i=0;i<formats.length;i++)
            {
               if(i == 0)
               {
                  overwritten = this.viewer.isLocalFormat(viewer.getParams(),OZ.trim(formats[i]));
               }
               else if(overwritten != this.viewer.isLocalFormat(viewer.getParams(),OZ.trim(formats[i])))
               {
                  hasSame = false;
                  break;
               }
            }

            // With uniform formats, one pass is made and the format setting keeps the whole list,
            // so the export call receives every format at once. With mixed formats, each entry
            // gets its own pass, and before exporting the format setting is narrowed to that one
            // trimmed entry.
            int len = hasSame?1:formats.length;

            for(int i = 0; i < len; i++)
            {
               // A local format is exported with exportLocal unless the viewer options say Asp,
               // and that pass ends there.
               if(this.viewer.isLocalFormat(viewer.getParams(),OZ.trim(formats[i])) && !viewer.getParams().getViewerOptions().isAsp())
               {
                  if(!hasSame)
                  {
                     viewer.getParams().getExportSettings().setFormat(OZ.trim(formats[i]));
                  }
                  controller.exportLocal(viewer.getParams(), true);
                  continue;
               }
               // Asp export is taken only when both the export setting and the viewer option ask
               // for it. Any other case goes through the controller's export, with the report
               // attached first.
               if(viewer.getParams().getExportSettings().isAspExport() && viewer.getParams().getViewerOptions().isAsp())
               {
                  controller.exportAsp(viewer.getParams(), true);
               }
               else
               {
                  controller.setReport(viewer);
                  if(!hasSame)
                  {
                     viewer.getParams().getExportSettings().setFormat(OZ.trim(formats[i]));  //set export type
                  }
                  controller.export(viewer.getParams().getExportSettings().getFormat(), true);
               }
            }
            // complete runs once, after every pass, with the export page index and the report
            // params.
            controller.complete(this.viewer.exportMonitor, viewer.getParams().getExportSettings().getPageIndex(), viewer.getParams());
            this.viewer.exporting = false;
            // The narrowed per-format value is replaced by the original list, so the report's
            // format setting leaves this method as it came in.
            if(!hasSame)
            {
               viewer.getParams().getExportSettings().setFormat(exportTypes);
            }
            // The controller created above is disposed on this path; the background-task paths
            // hand it to their task instead.
            controller.dispose();
         }
         else
         {
             BackgroundTask runner = new PageSettingsTask(this, viewer, controller);

             // API will not use a working dialog
             if(OZReportAPI.isAPI())
             {
                runner.compute();
             }
             else
             {
                runner.startTask();
             }
         }
      }
      else
      {
         // The dialog is modal, so showDialog returns only after the user closes it, and the
         // dialog is then disposed. toolOption reaches the dialog unchanged.
         ExportDialog dialog = new ExportDialog(false, this.viewer, this.viewer.mainPanel,toolOption);
         dialog.setReport(viewer);
         dialog.setModal(true);
         dialog.showDialog();
         dialog.dispose();
         dialog = null;
      }
   }
   
   /**
    * A current report must exist, and bit value 2 of its left pane flags stops the toggle. The
    * pane opens when the split pane is closed or holds the right pane, and closes when it already
    * shows the left pane.
    */
   public void toggleLeftPane()
   {
      if((this.viewer.getCurrentReport().getParams().getCapabilities().leftPaneFlags() & 2) != 0)
      {
         return;
      }
      if(this.viewer.splitPane != null)
      {
         applyLeftPane(!this.viewer.splitPane.isOpen() || this.viewer.splitPane.getLeftComponent() != this.viewer.leftPane);
         // Persists the resulting split state into the viewer options.
         this.viewer.config.getViewerOptions().setLeftPaneOpen(this.viewer.splitPane.isOpen());
         this.viewer.config.getViewerOptions().setLeftPaneHidden(!this.viewer.splitPane.isOpen());
      }
   }
   /**
    * Same toggle rule as toggleLeftPane, but for the right pane. When the sidebar's tree panel is
    * visible, the right pane is then set directly from treePaneOption through setRightPaneVisible,
    * which does not consult isPaneLocked.
    */
   public void toggleRightPane()
   {
      if((this.viewer.getCurrentReport().getParams().getCapabilities().rightPaneFlags() & 2) != 0)
      {
         return;
      }
      applyRightPane(!this.viewer.splitPane.isOpen() || this.viewer.splitPane.getLeftComponent() != this.viewer.rightPane);
      
      if(this.viewer.getSidebar().treePanel.isVisible()) 
      {
         setRightPaneVisible(this.viewer.options.treePaneOption.isEnabled());
      }  
   }
   

   /**
    * The canvas selection is cleared before the find capability is checked, so it is cleared even
    * when find is blocked. The dialog is built once from the report's find settings and kept in
    * viewer.annotationPanel. Later calls only show it again, so changed find settings do not reach
    * an existing dialog.
    */
   public void showFindDialog()
   {
      if(this.viewer.getCurrentReport() == null)
      {
         return;
      }
      this.viewer.getCurrentReport().getCanvas().clearSelection();
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().findFlags()))
      {
         return;
      }
      if(this.viewer.annotationPanel == null)
      {
         ReportViewer sc = this.viewer.getCurrentReport();

         if(sc == null)
         {
            return;
         }
         PageManager layout = sc.getPageManager();
         ActionSettings params = this.viewer.getCurrentReport().getParams().getFindSettings();
         // bit 1: search forward, bit 2: match case, bit 4: wrap around
         int flags = 1;
         // Worked flags: direction "up" with match case on and wrap off gives 1, then 1 & ~1 = 0,
         // then 0 | 2 = 2. Any direction other than "up" (case ignored) keeps bit 1 set.
         if(OZ.compareNoCase(params.getDirection(), "up") == 0)
         {
            flags = flags & ~1;
         }
         if(params.isMatchCase())
         {
            flags = flags | 2;
         }
         if(params.isWrapAround())
         {
            flags = flags | 4;
         }
         this.viewer.annotationPanel = new SearchDialog(params.getText(), flags , this);
         // The search starts from the row and column the page manager currently shows.
         this.viewer.annotationPanel.options.setRow(layout.getRow());
         this.viewer.annotationPanel.options.setColumn(layout.getColumn());
         // Old find highlights are cleared only when a new dialog is created; showing the kept
         // dialog again leaves them.
         this.viewer.findHighlighter.clear();
         this.viewer.annotationPanel.setVisible(true);
      }
      else
      {
         this.viewer.annotationPanel.setVisible(true);
      }
   }

   /**
    * Toggles a drawing mode: asking for the mode already active falls back to mode 0, and any
    * other request switches to the requested mode. Example: with 80 active, a request for 80 gives
    * 0; with 85 active, a request for 80 gives 80.
    */
   private void applyZoomOrMode(int mode)
   {
      int index = viewer.getModeController().getMode();
      if(index == mode)
      {
         index = 0;
      }
      else
      {
         index = mode;
      }
      viewer.getModeController().setMode(index);
   }
   /**
    * Uses isLocked, so only bit value 2 of the highlight flags stops it. Mode 80 is toggled first,
    * then toggleRulerTool flips the memo button to follow.
    */
   public void toggleHighlight()
   {
      if(isLocked(this.viewer.getCurrentReport().getParams().getCapabilities().highlightFlags()))
      {
         return;
      }
      applyZoomOrMode(80);
      toggleRulerTool();
   }
   /**
    * The stamp, note, shape and line toggles follow toggleHighlight's rule with modes 85, 86, 83
    * and 84, without the memo button flip. updateStampButton, updateNoteButton, updateShapeButton
    * and updateLineButton look for the same mode numbers.
    */
   public void toggleStamp()
   {
      if(isLocked(this.viewer.getCurrentReport().getParams().getCapabilities().stampFlags()))
      {
         return;
      }
      applyZoomOrMode(85);
   }
   public void toggleNote()
   {
      if(isLocked(this.viewer.getCurrentReport().getParams().getCapabilities().noteFlags()))
      {
         return;
      }
      applyZoomOrMode(86);
   }
   public void toggleShape()
   {
      if(isLocked(this.viewer.getCurrentReport().getParams().getCapabilities().shapeFlags()))
      {
         return;
      }
      applyZoomOrMode(83);
   }
   public void toggleLine()
   {
      if(isLocked(this.viewer.getCurrentReport().getParams().getCapabilities().lineFlags()))
      {
         return;
      }
      applyZoomOrMode(84);
   }
   /**
    * The parameter dialog is created once and kept in viewer.overlay. init runs on every call,
    * with true only for the newly built dialog. It is centered only when it is about to become
    * visible, so a dialog already on screen keeps its position. While it is visible,
    * updateExportState keeps the refresh button disabled.
    */
   public void toggleSearchPanel()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().searchPanelFlags()))
      {
         return;
      }
      // create dialog
      if(this.viewer.overlay == null)
      {
         this.viewer.overlay = new ParameterDialog(this);
         this.viewer.overlay.init(this.viewer.getCurrentReport(), true);
      }
      else
      {
         this.viewer.overlay.init(this.viewer.getCurrentReport(), false);
      }
      
      if(!this.viewer.overlay.isVisible())
      {
         // locate dialog
         Messages.centerOnContainer(this.viewer,this.viewer.overlay);
         this.viewer.overlay.setVisible(true);
      }
   }
   /**
    * Bit value 2 of the side panel flags stops it. The navigator is attached and the panel
    * centered on every call, even one that hides it. setShown is kept equal to the visibility so
    * both agree, and refresh runs after either change.
    */
   public void toggleSidePanel()
   {
      if((this.viewer.getCurrentReport().getParams().getCapabilities().sidePanelFlags() & 2) != 0)
      {
         return;
      }
      this.viewer.sidePanel.attach(this.viewer.navigator);
      Messages.centerOnContainer(this.viewer,this.viewer.sidePanel);
      if(!this.viewer.sidePanel.isVisible())
      {
         this.viewer.sidePanel.setVisible(true);
         viewer.sidePanel.setShown(true);
      }
      else
      {
         this.viewer.sidePanel.setVisible(false);
         viewer.sidePanel.setShown(false);
      }
      this.viewer.sidePanel.refresh();    
   }
   /**
    * The navigation actions come in pairs that call one navigator setter with opposite values.
    * nextPage and scrollRight use setBorderFit (false and true), previousPage and scrollDown use
    * setPaging, firstPage and scrollUp use setAutoFit, and lastPage and scrollLeft use
    * setPageBreak. Each checks its own capability flags with isBlocked and then raises
    * viewer.pageChanged.
    */
   public void nextPage()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().nextPageFlags()))
      {
         return;
      }
      this.viewer.navigator.setBorderFit(false);
      this.viewer.pageChanged = true;
   }
   public void previousPage()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().previousPageFlags()))
      {
         return;
      }
      this.viewer.navigator.setPaging(false);
      this.viewer.pageChanged = true;
   }

   public void scrollUp()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().scrollUpFlags()))
      {
         return;
      }
      this.viewer.navigator.setAutoFit(true);
      this.viewer.pageChanged = true;
   }
   
   public void firstPage()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().firstPageFlags()))
      {
         return;
      }
      this.viewer.navigator.setAutoFit(false);
      this.viewer.pageChanged = true;
   }
   public void scrollDown()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().scrollDownFlags()))
      {
         return;
      }
      this.viewer.navigator.setPaging(true);
      this.viewer.pageChanged = true;
   }
   public void lastPage()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().lastPageFlags()))
      {
         return;
      }
      this.viewer.navigator.setPageBreak(false);
      this.viewer.pageChanged = true;
   }
   
   public void scrollLeft()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().scrollLeftFlags()))
      {
         return;
      }
      this.viewer.navigator.setPageBreak(true);
      this.viewer.pageChanged = true;
   }
   
   /**
    * Only bit value 2 of the refresh flags is checked, so, unlike the navigation actions, a clear
    * bit 1 does not stop a refresh.
    */
   public void refreshView()
   {
      if((this.viewer.getCurrentReport().getParams().getCapabilities().refreshFlags() & 2) != 0)
      {
         return;
      }
      this.viewer.refresh();  
   }
   public void scrollRight()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().scrollRightFlags()))
      {
         return;
      }
      this.viewer.navigator.setBorderFit(true);
      this.viewer.pageChanged = true;
   }
   
   /**
    * Checks the reset-zoom flags with isBlocked, then calls resetZoom.
    */
   public void resetZoomIfAllowed()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().resetZoomFlags()))
      {
         return;
      }
      resetZoom();
   }
   /**
    * Every path first sets zoom type 100, then resets the zoom. In multi-document mode every
    * report is reset, and the zoom box shows the percentage returned by the last report in the
    * list (0 when the list is empty). In single-document mode the box shows the current report's
    * result, and without a box the reset still runs.
    */
   public void resetZoom()
   {
      int per = 0;
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setZoomType(100);
            per = sc.resetZoom();
         }
         if(this.viewer.getToolSet().zoomComboBox != null)
         {
            this.viewer.getToolSet().zoomComboBox.setZoomPercent(per);
         }
      }
      else
      {
         this.viewer.getCurrentReport().getParams().getViewerOptions().setZoomType(100);
         if(this.viewer.getToolSet().zoomComboBox != null)
         {
            this.viewer.getToolSet().zoomComboBox.setZoomPercent(this.viewer.getCurrentReport().resetZoom());
         }
         else
         {
            this.viewer.getCurrentReport().resetZoom();
         }
      }
   }
   
   /**
    * Checks the fit-page flags with isBlocked, then calls fitPage.
    */
   public void fitPageIfAllowed()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().fitPageFlags()))
      {
         return;
      }
      fitPage();
   }
   /**
    * Sets zoom type 100 before fitting, for every report in multi-document mode or for the current
    * one otherwise. Unlike resetZoom and fitWidth, it does not update the zoom box.
    */
   public void fitPage()
   {
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setZoomType(100);
            sc.fitPage();
         }
     }
     else
     {
       this.viewer.getCurrentReport().getParams().getViewerOptions().setZoomType(100);
       this.viewer.getCurrentReport().fitPage();
     }
   }
   
   public void fitWidthIfAllowed()
   {
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().fitWidthFlags()))
      {
         return;
      }
      fitWidth();
   }
   /**
    * In multi-document mode, every report is fitted and the zoom box is set to 100 whatever
    * percentage the fit produced. In single-document mode, the box shows the percentage fitWidth
    * returns. The box update is skipped when the toolbar has no zoom box.
    */
   public void fitWidth()
   {
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setZoomType(100);
            sc.fitWidth();
         }
         if(this.viewer.getToolSet().zoomComboBox != null)
         {
            this.viewer.getToolSet().zoomComboBox.setZoomPercent(100);
         } 
      }
     else
     {
       this.viewer.getCurrentReport().getParams().getViewerOptions().setZoomType(100);
       if(this.viewer.getToolSet().zoomComboBox != null)
       {
          this.viewer.getToolSet().zoomComboBox.setZoomPercent(this.viewer.getCurrentReport().fitWidth());
       }
       else
       {
          this.viewer.getCurrentReport().fitWidth();
       }
     }
   }
   
   /**
    * Values below 1 are ignored. flag true applies the level to every report even outside
    * multi-document mode, while flag false reaches only the current report unless multi-document
    * mode is on. Zoom type 100 is stored before setZoom on each report, and the zoom box, when
    * present, shows level itself rather than a value read back.
    */
   public void setZoomLevel(int level,boolean flag)
   {
      if(level < 1){return;}
      if(!flag && !this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         this.viewer.getCurrentReport().getParams().getViewerOptions().setZoomType(100);
         this.viewer.getCurrentReport().setZoom(level);
      }
      else
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setZoomType(100);
            sc.setZoom(level);
         }
      }
      if(this.viewer.getToolSet().zoomComboBox != null)
      {
         this.viewer.getToolSet().zoomComboBox.setZoomPercent(level);
      }
   }
   
   /**
    * Same scope rule as setZoomLevel: values below 1 are ignored, and flag or multi-document mode
    * reaches every report. Only the stored viewer option changes; nothing here applies the zoom or
    * repaints.
    */
   public void setZoomFactor(int factor,boolean flag)
   {
      if(factor < 1){return;}
      if(!flag && !this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         this.viewer.getCurrentReport().getParams().getViewerOptions().setZoomFactor((double)factor);
      }
      else
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            this.viewer.reports.get(i).getReport().getParams().getViewerOptions().setZoomFactor((double)factor);
         }
      }
   }
   
   /**
    * Same scope rule as setZoomFactor. It stores the DPI as a double in the viewer options without
    * applying it here.
    */
   public void setDpi(int dpi, boolean flag)
   {
      if(dpi < 1){return;}
      if(!flag && !this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         this.viewer.getCurrentReport().getParams().getViewerOptions().setDpi((double)dpi);
      }
      else
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            this.viewer.reports.get(i).getReport().getParams().getViewerOptions().setDpi((double)dpi);
         }
      }
   }
   
   /**
    * Applies the zoom text to every report in multi-document mode (nothing when the list is null),
    * or to the current report otherwise.
    */
   public void applyCommentToAll()
   {
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         if(this.viewer.reports != null)
         {
            for(int i = 0; i < this.viewer.reports.count(); i++)
            {
               applyComment(this.viewer.reports.get(i).getReport());
            }
         }
      }
      else
      {
         applyComment(this.viewer.getCurrentReport());
      }
   }
   /**
    * Reads the text typed into the toolbar zoom box, which must exist. An empty text or a null
    * report leaves everything unchanged. Otherwise zoom type 100 is stored before setZoomText, and
    * zoomChanged is raised.
    */
   public void applyComment(ReportViewer sc)
   {
      String note = this.viewer.getToolSet().zoomComboBox.getZoomText();
      if(note.length() == 0)
      {
         return;
      }
      
      if(sc == null)
      {
         return;
      }
      
      sc.getParams().getViewerOptions().setZoomType(100);
      sc.setZoomText(note);
      this.viewer.zoomChanged = true;
   }
   
   /**
    * Disables c whenever there is no current report or no navigator; only with both present does
    * enable decide. A null c is ignored.
    */
   public void setComponentEnabled(JComponent c, boolean enable)
   {
      if(c == null){return;}
      if( this.viewer.getCurrentReport() == null)
      {
         c.setEnabled(false);
         return;
      }
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         c.setEnabled(enable);
      }
   }

   /**
    * The five wrappers pass zoom type codes 104, 103, 102, 101 and 100 to setZoomMode, together
    * with the caller's flag.
    */
   public void setZoomPrintSize(boolean flag)
   {
      setZoomMode(104,flag);
   }

   public void setZoomFitToContents(boolean flag)
   {
      setZoomMode(103,flag);
   }

   public void setZoomFitToWidth(boolean flag)
   {
      setZoomMode(102,flag);
   }

   public void setZoomFitToFrame(boolean flag)
   {
      setZoomMode(101,flag);
   }

   public void setZoomNormal(boolean flag)
   {
      setZoomMode(100,flag);
   }

   /**
    * flag false outside multi-document mode changes only the current report, and a missing report
    * is skipped; otherwise every report changes. Each report stores the type and then calls
    * applyZoom with 100.0 and the same type.
    */
   public void setZoomMode(int type,boolean flag)
   {
      if(!flag && !this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null)
         {
            sc.getParams().getViewerOptions().setZoomType(type);
            sc.applyZoom(100.0, true, type);
         }
      }
      else
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setZoomType(type);
            sc.applyZoom(100.0, true, type);
         }
      }
   }

   /**
    * setPageLayoutSingle, setPageLayoutDouble and setPageLayoutContinuous pass codes 1, 17 and 16
    * with false, so only multi-document mode widens them to all reports. The Mode variants below
    * pass the caller's flag instead.
    */
   public void setPageLayoutSingle()
   {
      setPageLayout(1,false);
   }

   public void setPageLayoutDouble()
   {
      setPageLayout(17,false);
   }
   
   public void setPageLayoutContinuous()
   {
      setPageLayout(16,false);
   }
   public void setSinglePageMode(boolean flag)
   {
      setPageLayout(1,flag);
   }
   public void setDoublePageMode(boolean flag)
   {
      setPageLayout(17,flag);
   }
   public void setContinuousMode(boolean flag)
   {
      setPageLayout(16,flag);
   }

   /**
    * The page number is captured before anything changes. Each affected report stores the layout,
    * rebuilds its page manager layout at the current scale, and reapplies its stored zoom scale
    * and type, so the zoom survives the layout switch.
    */
   public void setPageLayout(int layout,boolean flag)
   {
      int cpage = this.viewer.getPageNumber(false);
      if(!this.viewer.config.getGlobalOptions().isMultiDocument() && !flag)
      {
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null)
         {     
            sc.getParams().getViewerOptions().setPageLayout(layout);  
            sc.getPageManager().setLayout(layout,sc.getPageManager().getScale());
            sc.applyZoom(sc.getParams().getViewerOptions().getZoomScale(),true,sc.getParams().getViewerOptions().getZoomType());
         }
      }
      else
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setPageLayout(layout);
            sc.getPageManager().setLayout(layout,sc.getPageManager().getScale());
            sc.applyZoom(sc.getParams().getViewerOptions().getZoomScale(),true,sc.getParams().getViewerOptions().getZoomType());
         }
      }
      // keep the current page when the layout change moved it
      if(1 !=layout){
         // getPageNumber(false) is used as a zero-based index, while goToPage takes a one-based
         // page, hence cpage + 1. Example: if the view was at index 4 and the new layout moved it
         // to 0, goToPage(5) brings back the fifth page. Layout 1 skips this step.
         if(this.viewer.getPageNumber(false)!=cpage){
            this.viewer.getCurrentReport().getPageView().goToPage(cpage + 1, true, true);
         }
      }
   }   
   /**
    * Like setPageLayout, but it also sets zoom type mode and has no all-reports flag: only
    * multi-document mode reaches every report. applyZoom gets 100.0 as the scale rather than the
    * stored scale. The same page restoration follows for layouts other than 1.
    */
   public void setZoomAndLayout(int mode, int layout)
   {
      int cpage = this.viewer.getPageNumber(false);
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc = this.viewer.reports.get(i).getReport();
            sc.getParams().getViewerOptions().setZoomType(mode);
            sc.getParams().getViewerOptions().setPageLayout(layout);
            sc.getPageManager().setLayout(layout,sc.getPageManager().getScale());
            sc.applyZoom(100.0, true, mode);
         }
      }
      else
      {
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null)
         {
            sc.getParams().getViewerOptions().setZoomType(mode);
            sc.getParams().getViewerOptions().setPageLayout(layout);            
            sc.getPageManager().setLayout(layout,sc.getPageManager().getScale());
            sc.applyZoom(100.0, true, mode);
         }
      }
      if(1 !=layout){
         if(this.viewer.getPageNumber(false)!=cpage){
            this.viewer.getCurrentReport().getPageView().goToPage(cpage + 1, true, true);
         }
      }
   }

   /**
    * Only bit value 2 of the zoom flags matters. With no report or params the flag stays true, but
    * setComponentEnabled then disables the box anyway because there is no report.
    */
   public void refreshZoomTool()
   {
      boolean flag = true;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().zoomFlags() & 2) == 0;
      }
      setComponentEnabled(this.viewer.getToolSet().zoomComboBox, flag);
   }
   

   /**
    * The eight scroll and page buttons share one pattern. A missing button is ignored, and with no
    * navigator the button is disabled. Otherwise bit value 2 of the matching flags, or a missing
    * canvas, disables it. An allowed button goes to toolEnabler with its code: 1 scroll up, 7
    * scroll right, 6 scroll left, 5 last page, 4 scroll down, 3 first page, 2 previous page, 8
    * next page.
    */
   public void updateScrollUpButton()
   {
      JComponent c = this.viewer.getToolSet().scrollUpButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().scrollUpFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            // The final enabled state of an allowed button is left to toolEnabler rather than set
            // here.
            this.viewer.toolEnabler.enable(1, c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }  

   public void updateScrollRightButton()
   {
      JComponent c = this.viewer.getToolSet().scrollRightButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().scrollRightFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(7, c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }

   public void updateScrollLeftButton()
   {
      JComponent c = this.viewer.getToolSet().scrollLeftButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().scrollLeftFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(6, c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }

   public void updateLastPageButton()
   {
      JComponent c = this.viewer.getToolSet().lastPageButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().lastPageFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(5, c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }
   
   public void updateScrollDownButton()
   {
      JComponent c = this.viewer.getToolSet().scrollDownButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().scrollDownFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(4,c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }
   public void updateFirstPageButton()
   {
      JComponent c = this.viewer.getToolSet().firstPageButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().firstPageFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(3,c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }
   public void updatePreviousPageButton()
   {
      JComponent c = this.viewer.getToolSet().previousPageButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().previousPageFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(2,c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }
   public void updateNextPageButton()
   {
      JComponent c = this.viewer.getToolSet().nextPageButton;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().nextPageFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
            this.viewer.toolEnabler.enable(8, c);
         }
         else
         {
            c.setEnabled(false);
         }
      }
   }
   /**
    * The run button and menu item need bit value 1 set and bit value 2 clear; unlike isBlocked,
    * viewer.unrestricted does not lift the bit 1 rule here. With no report or params the flag
    * stays true, and with no navigator both are disabled. The menu item is used without a null
    * check; the toolbar button only when present.
    */
   public void updateEditButtons()
   {
      JComponent c = this.viewer.getToolSet().runReportButton;
      JComponent m = this.viewer.menus.runReportItem;
      boolean flag = true;
      if(this.viewer.navigator == null){flag = false;}
      else
      {
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            int state = sc.getParams().getCapabilities().runFlags();
            flag = (state & 1) != 0;
            flag = flag && ((state & 2) == 0);
         }
      }
      if(c != null)
      {
         c.setEnabled(flag);
      }
      m.setEnabled(flag);
   }
   /**
    * The print button and menu item follow the print flags: bit 1 set and bit 2 clear. When print
    * settings are restricted and the report has already been printed, both are disabled, matching
    * the early return in doPrint. Without a navigator, report or params, both are disabled.
    */
   public void updateNavButtons()
   {
      JComponent c = this.viewer.getToolSet().printButton;
      JComponent m = this.viewer.menus.printItem;
      boolean flag = true;
      if(this.viewer.navigator == null)
      {
        m.setEnabled(false);
        if(c != null)
        {
           c.setEnabled(false);
        }
      }
      else
      {
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            int state;
            state = sc.getParams().getCapabilities().printFlags();

            flag = (state & 1) != 0;
            flag = flag && ((state & 2) == 0);

            if(flag)
            {
               if(sc.getParams().getPrintSettings().isRestricted())
               {
                  if(sc.getParams().getPrintSettings().isPrinted())
                  {
                     m.setEnabled(false);
                     if(c != null)
                     {
                        c.setEnabled(false);
                     }
                  }
                  else
                  {
                     m.setEnabled(true);
                     if(c != null)
                     {
                        c.setEnabled(true);
                     }
                  }
               }
               else
               {
                  m.setEnabled(true);
                  if(c != null)
                  {
                     c.setEnabled(true);
                  }
               }
            }
            else
            {
               m.setEnabled(flag);
               if(c != null)
               {
                  c.setEnabled(flag);
               }
            }
         }
         else
         {
            m.setEnabled(false);
            if(c != null)
            {
               c.setEnabled(false);
            }
         }
      }
   }
   
   /**
    * The pen tool button and its context menu item are active only with a current report and a
    * navigator. Then bit value 2 of the report's reset-zoom flags decides. setActive is used on
    * the ZoomButton rather than setEnabled.
    */
   public void updatePenToolState()
   {
      ZoomButton jb = this.viewer.getToolSet().penTool;
      JComponent m = ContextMenu.penToolItem;
      
      boolean flag = true;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().resetZoomFlags() & 2) == 0;
      }
      
      if(this.viewer.getCurrentReport() == null)
      {
         if(jb != null)
         {
            jb.setActive(false);
         }
         m.setEnabled(false);
      }
      else if(this.viewer.navigator == null)
      {
         if(jb != null)
         {
            jb.setActive(false);
         }
         m.setEnabled(false);   
      }
      else
      {
         if(jb != null)
         {
            jb.setActive(flag);
         }
         m.setEnabled(flag);
      }
   }
   
   /**
    * Same three cases as updatePenToolState, deciding from bit value 2 of the fit-page flags.
    */
   public void updateHighlightToolState()
   {
      ZoomButton jb = this.viewer.getToolSet().highlightTool;
      JComponent m = ContextMenu.highlightToolItem;
      boolean flag = true;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().fitPageFlags() & 2) == 0;
      }
      if(this.viewer.getCurrentReport() == null)
      {
         if(jb != null)
         {
            jb.setActive(false);
         }
         m.setEnabled(false);
      }
      else if(this.viewer.navigator == null)
      {
         if(jb != null)
         {
            jb.setActive(false);
         }
         m.setEnabled(false);   
      }
      else
      {
         if(jb != null)
         {
            jb.setActive(flag);
         }
         m.setEnabled(flag);
      }
   }
   /**
    * Same three cases again, deciding from bit value 2 of the fit-width flags.
    */
   public void updateEraserToolState()
   {
      ZoomButton jb = this.viewer.getToolSet().eraserTool;
      JComponent m = ContextMenu.eraserToolItem;

      boolean flag = true;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().fitWidthFlags() & 2) == 0;
      }
      
      if(this.viewer.getCurrentReport() == null)
      {
         if(jb != null)
         {
            jb.setActive(false);
         }
         m.setEnabled(false);
      }
      else if(this.viewer.navigator == null)
      {
         if(jb != null)
         {
            jb.setActive(false);
         }
         m.setEnabled(false);   
      }
      else
      {
         if(jb != null)
         {
            jb.setActive(flag);
         }
         m.setEnabled(flag);
      }
   }

   /**
    * The refresh button is disabled in any of these cases: the parameter dialog is visible, there
    * is no navigator, the refresh flags have bit value 2, the report has a non-empty user key or
    * data key, or any form data entry has a non-empty value. Example: one form entry holding "10"
    * disables it even though the refresh flags allow it.
    */
   public void updateExportState()
   {
      JComponent c = this.viewer.getToolSet().refreshButton;
      if(c == null){return;}
      boolean flag = true;
      if(this.viewer.overlay != null && this.viewer.overlay.isVisible())
      {
         c.setEnabled(false);
         return;
      }
      if(this.viewer.navigator == null){flag = false;}
      else
      {
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().refreshFlags() & 2) == 0;
            if(sc.getParams().getReportInfo().getUserKey().length() != 0 ||
               sc.getParams().getReportInfo().getDataKey().length() != 0)
            {
               flag = false;
            }
            ObjectArray aString =  sc.getParams().getFormData().getNames();
            for(int i = 0;i < aString.size();i++)
            {
               if(sc.getParams().getFormData().get((String)aString.get(i)).getValue().length() != 0)
               {
                  flag = false;
                  break;
               }
            }
         }
      }
      c.setEnabled(flag);
   }

   /**
    * Disabled without a report or navigator, and also until viewer.reportLoaded is true. After
    * that, bit value 2 of the search flags decides for both the button and the menu item.
    */
   public void updateSearchState()
   {
      JComponent c = this.viewer.getToolSet().searchButton;
      JComponent m = this.viewer.menus.searchItem;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null)
      {
         if(c != null){c.setEnabled(false);}
         m.setEnabled(false);
         return;
      }
      if(this.viewer.navigator == null)
      {
         if(c != null){c.setEnabled(false);}
         m.setEnabled(false);
      }
      else
      {
         if(!this.viewer.reportLoaded)
         {
            if(c != null){c.setEnabled(false);}
            m.setEnabled(false);
         }
         else 
         {
            boolean flag = true;
            if(sc.getParams() != null)
            {
               flag = (sc.getParams().getCapabilities().searchFlags() & 2) == 0;
            }
            if(c != null){c.setEnabled(flag);}
            m.setEnabled(flag);
         }
      }
   }
   /**
    * Same gates as updateSearchState, but the deciding mask is the close-all flags.
    */
   public void updateFindNextState()
   {
      JComponent c = this.viewer.getToolSet().findNextButton;
      JComponent m = this.viewer.menus.findNextItem;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null)
      {
         if(c!=null)
         {
            c.setEnabled(false);
         }
         m.setEnabled(false);
         return;
      }
      if(this.viewer.navigator == null)
      {
         if(c!=null)
         {
            c.setEnabled(false);
         }
         m.setEnabled(false);
      }
      else
      {
         if(!this.viewer.reportLoaded)
         {
            if(c!=null)
            {
               c.setEnabled(false);
            }
            m.setEnabled(false);
         }
         else 
         {
            boolean flag = true;
            if(sc.getParams() != null)
            {
               flag = (sc.getParams().getCapabilities().closeAllFlags() & 2) == 0;
            }
            if(c!=null)
            {
               c.setEnabled(flag);
            }
            m.setEnabled(flag);
         }
      }
   }
   /**
    * Disabled without a navigator or while the bookmark window is visible. With no report or
    * params, the button is left as it was. The long condition groups as: bookmarks present, or
    * (form entries present and both data key and user key empty). A report with bookmarks
    * therefore qualifies even with a data key set; one with only form entries does not.
    */
   public void updateBookmarkState()
   {
      JComponent c = this.viewer.getToolSet().bookmarkButton;
      if(this.viewer.navigator == null)
      {
         if(c != null)
         {
            c.setEnabled(false);
         }
         return;
      }
      if(this.viewer.bookmarkWindow != null)
      {
         if(this.viewer.bookmarkWindow.isVisible())
         {
            if(c != null)
            {
               c.setEnabled(false);
            }
            return;
         }
      }
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null){return;}
      if(sc.getParams() == null){return;}
      if(sc.getParams().getReportInfo().getBookmarks() != null && sc.getParams().getReportInfo().getBookmarks().count() > 0 ||
         sc.getParams().getFormData().getEntries() != null && sc.getParams().getFormData().getEntries().size() > 0
         && sc.getParams().getReportInfo().getDataKey().length() == 0 &&
         sc.getParams().getReportInfo().getUserKey().length() == 0)
      {
         // When the report qualifies, bit value 2 of the search panel flags decides.
         boolean flag = (sc.getParams().getCapabilities().searchPanelFlags() & 2) == 0;
         if(c != null)
         {
            c.setEnabled(flag);
         }
      }
      else
      {
         if(c != null)
         {
            c.setEnabled(false);
         }
      } 
   }
   /**
    * Enabled through setComponentEnabled from the side panel flags. The selection then copies the
    * side panel's visibility when both the panel and the button exist.
    */
   public void updateViewToggle()
   {
     JToggleButton c = this.viewer.getToolSet().sidePanelButton;
     boolean flag = true;
     ReportViewer sc = this.viewer.getCurrentReport();
     if(sc != null && sc.getParams() != null)
     {
       flag = (sc.getParams().getCapabilities().sidePanelFlags() & 2) == 0;
     }
     setComponentEnabled(c,flag);
     
     if(this.viewer.sidePanel == null || this.viewer.sidePanel == null){return;}
      if(c != null)
      {
        c.setSelected(this.viewer.sidePanel.isVisible());
      }
   }
   /**
    * The open button and menu item follow bit value 2 of the current report's open flags. With no
    * report they stay enabled, matching openFile, which then uses the global config's flags.
    */
   public void updateLeftPaneState()
   {
      JComponent c = this.viewer.getToolSet().openButton;
      JComponent m = this.viewer.menus.openItem;
     boolean flag = true;
     ReportViewer sc = this.viewer.getCurrentReport();
     if(sc != null && sc.getParams() != null)
     {
       flag = (sc.getParams().getCapabilities().openFlags() & 2) == 0;
     }
     if(c != null)
     {  
        c.setEnabled(flag);
     }
     m.setEnabled(flag);
   }
   
   /**
    * Decides whether the memo button can be used. flag comes from the security check only when a
    * data key is set. sec turns true when the status options are locked, when the screen tool is 1
    * or 3, or when the viewer is not in input mode. Example: screen tool 2, input mode, unlocked
    * status and no data key leave the button to bit value 2 of the highlight flags, selected while
    * the mode is 80.
    */
   public void updateHighlightButton()
   {
     JToggleButton c = this.viewer.getToolSet().memoButton;
      ReportViewer sc = this.viewer.getCurrentReport();
      boolean flag = true;
      boolean sec = false;
     if(sc != null && sc.getDocument() != null && sc.getParams() != null)
     {
        if(sc.getParams().getReportInfo().getDataKey().length() != 0)
        {
           flag = sc.getParams().getSecurity().isAllowed();
        }
        sec = sc.getParams().getStatusOptions().isLocked();
         if(sc.getDocument() != null)
         {
           boolean isTool = true;
            
            if(viewer.getActiveConfig() == null)
            {
               isTool = true;
            }
            else
            {
               isTool = viewer.getActiveConfig().getCommentOptions().isInputMode();
            }
            int tool = sc.getDocument().getScreenTool();
            if(tool == 1 ||
            tool == 3 ||
            !isTool)
            {
               sec = true;
            }
         }
     }
     if(this.viewer.navigator != null && flag && !sec)
     {
        if(sc == null){return;}
        boolean enabled = true;
        if(sc != null && sc.getParams() != null)
        {
           enabled = (sc.getParams().getCapabilities().highlightFlags() & 2) == 0;
        }
        if(c != null)
        {
           c.setEnabled(enabled);
        }
        if(this.viewer.getModeController().getMode() == 80)
        {
           if(c != null)
           {
              c.setSelected(true);
           }
        }
        else
        {
           if(c != null)
           {
              c.setSelected(false);
           }
        }
     }
     else
     {
      // When the button cannot be used, an active drawing mode is ended by setting mode 0, so
      // refreshing the button also ends any mode in progress.
      if(this.viewer.getModeController() != null && this.viewer.getModeController().getMode() != 0)
      {
         this.viewer.getModeController().setMode(0);
      }
      if(c != null)
      {
         c.setSelected(false);
         c.setEnabled(false);
      }
     }
   }
   
   /**
    * Each annotation update reads the report's mask for its tool (0 without a report, meaning no
    * bit is set) and passes it to updateModeButton with the tool's mode number. The pairs are
    * lineButton 85, arrowButton 86, rectangleButton 83 and circleButton 84.
    */
   public void updateStampButton()
   {
      JToggleButton c = this.viewer.getToolSet().lineButton;
      int state = 0;
      if(this.viewer.getCurrentReport() != null)
      {
         state = this.viewer.getCurrentReport().getParams().getCapabilities().stampFlags();
      }
      updateModeButton(c, state, 85);
   }

   public void updateNoteButton()
   {   
      JToggleButton c = this.viewer.getToolSet().arrowButton;
      int state = 0;
      if(this.viewer.getCurrentReport() != null)
      {
         state = this.viewer.getCurrentReport().getParams().getCapabilities().noteFlags();
      }  
      updateModeButton(c, state, 86);
   }
   
   public void updateShapeButton()
   {
      JToggleButton c = this.viewer.getToolSet().rectangleButton;
      int state = 0;
      if(this.viewer.getCurrentReport() != null)
      {
         state = this.viewer.getCurrentReport().getParams().getCapabilities().shapeFlags();
      }
      updateModeButton(c, state, 83);
   }
   
   public void updateLineButton()
   {
      JToggleButton c = this.viewer.getToolSet().circleButton;
      int state = 0;
      if(this.viewer.getCurrentReport() != null)
      {
         state = this.viewer.getCurrentReport().getParams().getCapabilities().lineFlags();
      }
      updateModeButton(c, state, 84);
   }

   /**
    * Shares updateHighlightButton's rules: the security check when a data key exists, and locked
    * status, screen tool 1 or 3, or comment mode disabling the tool. A disabled tool also sets the
    * mode controller back to 0, so calling this can end the active mode. Otherwise bit value 2 of
    * state decides enabling, and the button is selected exactly when the active mode equals mode.
    */
   public void updateModeButton(JToggleButton c, int state, int mode)
   {
      if(c == null){return;}

      ReportViewer sc = this.viewer.getCurrentReport();
      boolean flag = true;
      boolean sec = false;
      if(sc != null && sc.getParams() != null)
      {
         if(sc.getParams().getReportInfo().getDataKey().length() != 0)
         {
            flag = sc.getParams().getSecurity().isAllowed();
         }
         sec = sc.getParams().getStatusOptions().isLocked(); 
         if(sc.getDocument() != null)
         {
            boolean isTool = true;
            if(viewer.getActiveConfig() == null)
               isTool = true;
            else
               isTool = viewer.getActiveConfig().getCommentOptions().isInputMode();
            int tool = sc.getDocument().getScreenTool();
            if(tool == 1 ||
               tool == 3 || !isTool)
            {
               sec = true;
            }
         }
      }

      if(this.viewer.navigator == null || !flag || sec)
      {
         if(this.viewer.getModeController() != null && this.viewer.getModeController().getMode() != 0)
         {
            this.viewer.getModeController().setMode(0);
         }
         if(c != null)
         {
            c.setSelected(false);
            c.setEnabled(false);
         }
         return;
      }
      flag = (state & 2) == 0;
      c.setEnabled(flag);
      if(this.viewer.getModeController() != null && this.viewer.getModeController().getMode() == mode)
      {
         c.setSelected(true);
      }
      else
      {
         c.setSelected(false);
      } 
   }
   
   /**
    * The undo button reads bit value 2 of the find flags and goes through setComponentEnabled,
    * which also disables it without a report or navigator.
    */
   public void updateUndoButton()
   {
      JButton c = this.viewer.getToolSet().undoButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().findFlags() & 2) == 0;
         }
         setComponentEnabled(c,flag);
   }
   /**
    * The sidebar menu item is used without a null check; the toolbar button only when present.
    */
   public void updateSideBarButton()
   {
      JComponent c = this.viewer.getToolSet().sideBarButton;
      JComponent m = this.viewer.menus.sideBarItem;
     boolean flag = true;
     ReportViewer sc = this.viewer.getCurrentReport();
     if(sc != null && sc.getParams() != null)
     {
       flag = (sc.getParams().getCapabilities().sideBarFlags() & 2) == 0;
     }    
      m.setEnabled(flag);
     if(c != null)
     {
        c.setEnabled(flag);
     }
   }
   /**
    * The help menu item is enabled with no condition; openHelpPage applies the help flags when it
    * runs.
    */
   public void enableHelpButton()
   {
      viewer.menus.helpItem.setEnabled(true);
   }
   
   /**
    * The markup button and menu item read bit value 2 of the help flags.
    */
   public void updateMarkupButton()
   {
    JComponent c = this.viewer.getToolSet().markupButton;
    JComponent m = this.viewer.menus.markupItem;
    boolean flag = true;
    ReportViewer sc = this.viewer.getCurrentReport();
    if(sc != null && sc.getParams() != null)
    {
       flag = (sc.getParams().getCapabilities().helpFlags() & 2) == 0;
    }      
    m.setEnabled(flag);
    if(c != null)
    {
       c.setEnabled(flag);
    }
   }

   /**
    * The rotate button reads bit value 2 of the save flags through setComponentEnabled.
    */
   public void updateRotateButton()
   {
      JButton c = this.viewer.getToolSet().rotateButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().saveFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   
   /**
    * Enabled whenever a navigator exists, with no capability check.
    */
   public void updateInfoButton()
   {
      JComponent c = this.viewer.getToolSet().settings;
      if(c == null){return;}
      if(this.viewer.navigator == null){c.setEnabled(false);}
      else
      {
         c.setEnabled(true);
      }
   }
   
   /**
    * The ruler button and context menu item are both disabled without a navigator. Otherwise the
    * forward flags (bit value 2) and a present canvas decide, and an allowed control goes to
    * toolEnabler with code 13.
    */
   public void updateRulerToggle()
   {
      JComponent c = this.viewer.getToolSet().rulerButton;
      JComponent m = ContextMenu.rulerItem;
      if(this.viewer.navigator == null)
      {
         if(c != null)
         {
            c.setEnabled(false);
         }
         m.setEnabled(false);
      }
      else
      {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
          flag = (sc.getParams().getCapabilities().forwardFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
          if(c != null)
          {
            this.viewer.toolEnabler.enable(13, c);
          }
          this.viewer.toolEnabler.enable(13, m);
         }
         else
         {
          if(c != null)
          {
             c.setEnabled(false);
          }
          m.setEnabled(false);
         }
      }
   }
   
   /**
    * The grid button follows the ruler's rule, also reading the forward flags, with enabler code
    * 9.
    */
   public void updateGridToggle()
   {
     JComponent c = this.viewer.getToolSet().gridButton;
      if(c == null){return;}
     if(this.viewer.navigator == null){c.setEnabled(false);}
      else
     {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
          flag = (sc.getParams().getCapabilities().forwardFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
          this.viewer.toolEnabler.enable(9,c);
         }
         else
         {
            c.setEnabled(false);
         } 
      }
   }
   
   /**
    * The hand button and context menu item read the back flags, with enabler code 14.
    */
   public void updateHandToggle()
   {
      JComponent c = this.viewer.getToolSet().handButton;
      JComponent m = ContextMenu.handItem;
     if(this.viewer.navigator == null)
     {
         if(c != null)
         {
           c.setEnabled(false);
         }
         m.setEnabled(false);
     }
     else
     {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().backFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         
         if(flag)
         {
           if(c != null)
           {
             this.viewer.toolEnabler.enable(14,c);
           }
           this.viewer.toolEnabler.enable(14,m);
         }
         else
         {
           if(c != null)
           {
             c.setEnabled(false);
           }
           m.setEnabled(false);
         }
     }
   }
   
   /**
    * The edit button also reads the back flags, with enabler code 15.
    */
   public void updateEditToggle()
   {
      JComponent c = this.viewer.getToolSet().editButton;
      if(c == null){return;}
     if(this.viewer.navigator == null){c.setEnabled(false);}
      else
     {
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().backFlags() & 2) == 0;
         }
         if(sc.getCanvas() == null)
         {
            flag = false;
         }
         if(flag)
         {
             this.viewer.toolEnabler.enable(15,c);
         }
         else
         {
             c.setEnabled(false);
         }
     }
   }
   
   /**
    * The buttons from here to updateGuideButton share one form: a missing button is ignored, bit
    * value 2 of one capability mask is read, and setComponentEnabled disables the button anyway
    * when there is no report or navigator. updateFormButton adds one more condition.
    */
   public void updateSaveButton()
   {
      JButton c = this.viewer.getToolSet().saveButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().saveButtonFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   
   public void updatePrintButton()
   {
      JButton c = this.viewer.getToolSet().printToolButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().printButtonFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }  
   
   public void updateExportButton()
   {
      JButton c = this.viewer.getToolSet().exportToolButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().exportButtonFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   /**
    * Besides bit value 2 of the form flags, the export settings' extension list must contain
    * "nxl". indexOf matches any substring, so any longer entry containing those letters also
    * counts.
    */
   public void updateFormButton()
   {
      JButton c = this.viewer.getToolSet().formButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().formFlags() & 2) == 0;
           if(flag)
           {
              if(sc.getParams().getExportSettings().getExtensions().indexOf("nxl") == -1)
              {
                 flag = false;
              }
           }
         }     
         setComponentEnabled(c,flag);
   }
   public void updateNotesButton()
   {
      JButton c = this.viewer.getToolSet().notesButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().notesFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateCropButton()
   {
      JButton c = this.viewer.getToolSet().cropButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().cropFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateRedactButton()
   {
      JButton c = this.viewer.getToolSet().redactButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().redactFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   
   public void updateAttachButton()
   {
      JButton c = this.viewer.getToolSet().attachButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().attachFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateSignButton()
   {
      JButton c = this.viewer.getToolSet().signButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().signFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateTextButton()
   {
      JButton c = this.viewer.getToolSet().textButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().textFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateImageButton()
   {
      JButton c = this.viewer.getToolSet().imageButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().imageFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateMediaButton()
   {
      JButton c = this.viewer.getToolSet().mediaButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().mediaFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateLayerButton()
   {
      JButton c = this.viewer.getToolSet().layerButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().layerFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateDrawButton()
   {
      JButton c = this.viewer.getToolSet().drawButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().drawFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateMeasureButton()
   {
      JButton c = this.viewer.getToolSet().measureButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().measureFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateAnnotateButton()
   {
      JButton c = this.viewer.getToolSet().annotateButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().annotateFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateFillButton()
   {
      JButton c = this.viewer.getToolSet().fillButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().fillFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   /**
    * The outline button reads the reload flags, the same mask reloadReport checks.
    */
   public void updateOutlineButton()
   {
      JButton c = this.viewer.getToolSet().outlineButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().reloadFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   public void updateGuideButton()
   {
      JButton c = this.viewer.getToolSet().guideButton;
         if(c == null){return;}
         boolean flag = true;
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc != null && sc.getParams() != null)
         {
           flag = (sc.getParams().getCapabilities().guideFlags() & 2) == 0;
         }     
         setComponentEnabled(c,flag);
   }
   
   /**
    * Disabled with no report. Otherwise bit value 2 of the toolbar flags decides, the same mask
    * toggleToolbar checks.
    */
   public void updateCopyButton()
   {
      JComponent c = this.viewer.getToolSet().copyButton;
         if(c == null){return;}
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc == null)
         {
            c.setEnabled(false);
            return;
         }
         boolean flag = true;
         if(sc != null && sc.getParams() != null)
         {
          flag = (sc.getParams().getCapabilities().toolbarFlags() & 2) == 0;
         }
         c.setEnabled(flag);
   }
   
   /**
    * Unlike the copy button, paste stays enabled when there is no report. With a report, bit value
    * 2 of the paste flags decides.
    */
   public void updatePasteButton()
   {
      JComponent c = this.viewer.getToolSet().pasteButton;
      if(c == null){return;}
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null)
      {
         c.setEnabled(true);
         return;
      }
      boolean flag = true;
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().pasteFlags() & 2) == 0;
      }
      c.setEnabled(flag);
   }
   
   /**
    * Enabling comes from the left pane flags via setComponentEnabled. Selection is true only when
    * the split pane is open and its left component is viewer.leftPane, so showing the right pane
    * unselects these controls. The split pane must exist here.
    */
   public void updateViewMenuItems()
   {
      JToggleButton tb = this.viewer.getToolSet().leftPaneButton;
      JCheckBoxMenuItem cbm = this.viewer.menus.leftPaneItem;
      boolean flag = true;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().leftPaneFlags() & 2) == 0;
      }
      setComponentEnabled(tb,flag);
      setComponentEnabled(cbm, flag);
      if(tb != null)
      {
          tb.setSelected(this.viewer.splitPane.isOpen() && this.viewer.splitPane.getLeftComponent() == this.viewer.leftPane);
      }
      if(cbm != null)
      {
          cbm.setSelected(this.viewer.splitPane.isOpen() && this.viewer.splitPane.getLeftComponent() == this.viewer.leftPane);
      }
   }

   /**
    * Mirror of updateViewMenuItems, using the right pane flags and viewer.rightPane.
    */
   public void updateSidebarMenuItems()
   {
      JToggleButton tb = this.viewer.getToolSet().rightPaneButton;
      JCheckBoxMenuItem cbm = this.viewer.menus.rightPaneItem;
      boolean flag = true;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().rightPaneFlags() & 2) == 0;
      }
      setComponentEnabled(tb,flag);
      setComponentEnabled(cbm,flag);
      if(tb != null)
      {
         tb.setSelected(this.viewer.splitPane.isOpen() && this.viewer.splitPane.getLeftComponent() == this.viewer.rightPane);
      }
      if(cbm != null)
      {
          cbm.setSelected(this.viewer.splitPane.isOpen() && this.viewer.splitPane.getLeftComponent() == this.viewer.rightPane);
      }
   }
   
   /**
    * Disabled without a report or document. For report type 1 with more than one page, every page
    * must match page 0 in frame origin, landscape flag and bounds; the first difference disables
    * the button and ends the method. Otherwise bit value 2 of the layers flags decides.
    */
   public void updateLayersState()
   {
      JComponent c = this.viewer.getToolSet().layersButton;
      JComponent m = this.viewer.menus.layersItem;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null || sc.getDocument() == null)
      {
         if(c != null)
         {
            c.setEnabled(false);
         }
         m.setEnabled(false);
         return;
      }

      if(sc.getDocument().getReportType() == 1)
      {
         if(sc.getDocument().getPages().count() > 1)
         {
            // all pages must share offset, orientation and bounds
            boolean bSame = true;
            ReportLayout ppf = (ReportLayout)sc.getDocument().getPages().get(0);
            Point2D2 offset = ppf.getFrame().getOrigin();
            boolean portrait = ppf.getFrame().isLandscape();
            OZRect r = ppf.getFrame().getBounds();

            for(int i = 1; i < sc.getDocument().getPages().count(); i++)
            {
               ReportLayout pf = (ReportLayout)sc.getDocument().getPages().get(i);

               Point2D2 offset2 = pf.getFrame().getOrigin();
               boolean portrait2 = pf.getFrame().isLandscape();
               OZRect r2 = pf.getFrame().getBounds();

               // Example: two pages with equal origin and bounds, where only page 2 is landscape,
               // fail at the landscape comparison.
               if(offset.x != offset2.x || offset.y != offset2.y
                  || portrait!=portrait2 || r.left != r2.left || r.top != r2.top || r.right != r2.right || r.bottom != r2.bottom)
               {
                  bSame = false;
                  break;
               }
            }
            if(!bSame)
            {
               if(c != null)
               {
                  c.setEnabled(false);
               }
               return;
            }
         }
      }

      boolean flag = (sc.getParams().getCapabilities().layersFlags() & 2) == 0;
      if(c != null)
      {
        c.setEnabled(flag);
      }
      m.setEnabled(flag);
   }

   /**
    * Enabled from bit value 2 of the zoom menu flags, or true when params are null. Selected when
    * zoomType equals the report's stored zoom type. With no report, the item is only disabled and
    * keeps its selection.
    */
   public void updateMenuItem(JMenuItem item, int zoomType)
   {
      if(item == null){return;}
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null)
      {
         item.setEnabled(false);
         return;
      }
      boolean flag = true;
      if(sc.getParams() != null)
      {
         flag = (sc.getParams().getCapabilities().zoomMenuFlags() & 2) == 0;
      }
      item.setEnabled(flag);
      if(zoomType == sc.getParams().getViewerOptions().getZoomType())
      {
         item.setSelected(true);
      }
      else
      {
         item.setSelected(false);
      }
   }

   /**
    * No capability check here: any current report enables the item, and it is selected when layout
    * equals the stored page layout.
    */
   public void updateMenuItemSelection(JMenuItem item, int layout)
   {
      if(item == null){return;}
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null)
      {
         item.setEnabled(false);
         return;
      }
      item.setEnabled(true);
      if(layout == sc.getParams().getViewerOptions().getPageLayout())
      {
         item.setSelected(true);
      }
      else
      {
         item.setSelected(false);
      }
   }
  
   /**
    * The zoom items map to types 100 to 104, in the same order as the zoom wrappers above; the
    * layout items below map to 1, 17 and 16.
    */
   public void updateZoom100Item()
   {
      updateMenuItem(this.viewer.menus.zoom100Item, 100);
   }
   public void updateZoom101Item()
   {
      updateMenuItem(this.viewer.menus.zoomFitPageItem, 101);
   }
   public void updateZoom102Item()
   {
      updateMenuItem(this.viewer.menus.zoomFitWidthItem, 102);
   }
   public void updateZoom103Item()
   {
      updateMenuItem(this.viewer.menus.zoomFitPageTwoItem, 103);
   }
   public void updateZoom104Item()
   {
      updateMenuItem(this.viewer.menus.zoomFitWidthTwoItem, 104);
   }
   
   public void updateSingleLayoutItem()
   {
      updateMenuItemSelection(this.viewer.menus.singleLayoutItem, 1);
   }   
   public void updateDoubleLayoutItem()
   {
      updateMenuItemSelection(this.viewer.menus.doubleLayoutItem, 17);
   }
   public void updateContinuousLayoutItem()
   {
      updateMenuItemSelection(this.viewer.menus.continuousLayoutItem, 16);
   }
  
   /**
    * Disabled with no report, or when the form apply flags have bit value 2. Otherwise it is
    * enabled only while viewer.applyingForm is false, the flag rotatePage raises while applying
    * form values.
    */
   public void updateFlipState()
   {
      JComponent m = this.viewer.getToolSet().flipButton;
      if(m == null){return;}
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc == null)
      {
         m.setEnabled(false);
         return;
      }
   
      if((sc.getParams().getCapabilities().formApplyFlags() & 2) != 0)
      {
         m.setEnabled(false);
      }
      else 
      {
         m.setEnabled(!this.viewer.applyingForm);
      }
   }
   
   /**
    * Decides whether the orientation switch can run; it needs a document and a passing
    * isReportReady. In multi-document mode, every report must share sc's page-0 landscape flag and
    * none may be type 2. Type-1 reports with several pages must keep one orientation across them,
    * and each report must be isInvertible. In single-document mode the same checks apply to sc
    * alone. Any failed check returns false at once.
    */
   public boolean canCombineReports(ReportViewer sc)
   {
    if(sc == null || sc.getDocument() == null){return false;}
      if(!isReportReady())
      {
         return false;
      }
      
      boolean hori = false;
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         hori = ((ReportLayout)sc.getDocument().getPages().get(0)).getFrame().isLandscape();
         
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer sc1 = this.viewer.reports.get(i).getReport();
            if(hori != ((ReportLayout)sc1.getDocument().getPages().get(0)).getFrame().isLandscape())
            {
               return false;
            }
            
            if(sc1.getDocument().getReportType() == 2)
            {
               return false;
            }     
            if(sc1.getDocument().getReportType() == 1)
            {
               int d = sc1.getDocument().getPages().count();
               if(d > 1)
               {
                  boolean bhori = ((ReportLayout)sc1.getDocument().getPages().get(0)).getFrame().isLandscape();
                  for(int k = 1; k < d; k++)
                  {
                     if(bhori != ((ReportLayout)sc1.getDocument().getPages().get(k)).getFrame().isLandscape())
                     {
                        return false;
                     }
                  }
               }
            }
   
            if(!sc1.isInvertible())
            {
               return false;
            }
         }
      }
      else
      {
         if(sc.getDocument().getReportType() == 2)
         {
            return false;
         }   
         if(sc.getDocument().getReportType() == 1)
         {
            int d = sc.getDocument().getPages().count();
            if(d > 1)
            {
               hori = ((ReportLayout)sc.getDocument().getPages().get(0)).getFrame().isLandscape();
               for(int i = 1; i < d; i++)
               {
                  if(hori != ((ReportLayout)sc.getDocument().getPages().get(i)).getFrame().isLandscape())
                  {
                     return false;
                  }
               }
            }
         }
            
         if(!sc.isInvertible())
         {
            return false;
         }
      }
    return true;
   } 
   
   /**
    * Nothing changes while viewer.merging is set. Without a navigator, or when canCombineReports
    * fails, the toggle is disabled. Otherwise bit value 2 of the invert flags decides, and the
    * selection shows whether the report is inverted.
    */
   public void updateMergeButton()
   {
      JToggleButton jtb = this.viewer.getToolSet().orientationButton;
      if(jtb == null){return;}
      if(this.viewer.merging){return;}
      if(this.viewer.navigator == null){jtb.setEnabled(false);}
      else
      {
          ReportViewer sc = this.viewer.getCurrentReport();
          if(!canCombineReports(sc))
          {
             jtb.setEnabled(false);
             return;
          }    
          
          boolean flag = true;
          if(sc != null && sc.getParams() != null)
          {
             flag = (sc.getParams().getCapabilities().invertFlags() & 2) == 0;
          }
          
          jtb.setEnabled(flag);
          jtb.setSelected(sc.isInverted());
      }
   }
  
   /**
    * Same shape as updateCopyButton, reading the cut flags.
    */
   public void updateCutButton()
   {
      JComponent c = this.viewer.getToolSet().cutButton;
         if(c == null){return;}
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc == null)
         {
            c.setEnabled(false);
            return;
         }
         boolean flag = true;
         if(sc != null && sc.getParams() != null)
         {
          flag = (sc.getParams().getCapabilities().cutFlags() & 2) == 0;
         }
      c.setEnabled(flag);
   } 
   /**
    * Same shape again, reading the new flags.
    */
   public void updateNewButton()
   {
      JComponent c = this.viewer.getToolSet().newButton;
         if(c == null){return;}
         ReportViewer sc = this.viewer.getCurrentReport();
         if(sc == null)
         {
            c.setEnabled(false);
            return;
         }
         boolean flag = true;
         if(sc != null && sc.getParams() != null)
         {
          flag = (sc.getParams().getCapabilities().newFlags() & 2) == 0;
         }
      c.setEnabled(flag);
   }   
 
   public void openHelp()
   {
      openHelpPage();
   }
      
   public void showAboutDialog()
   {
     AboutDialog dlg = new AboutDialog(this.viewer);
     dlg.showDialog();
   }
   public void printReport()
   {
      doPrint();
   }
   /**
    * The save flags gate the call using the isBlocked rule written out inline. Method 2 exports
    * without a dialog; any other method shows the save dialog.
    */
   public void saveReport()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().saveFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
     
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc.getParams().getExportSettings().getMethod() == 2)
      {
         // A file name without a dot gains the stored extension: "report" with extension "pdf"
         // becomes "report.pdf" and is written back into the save info. A name that already has a
         // dot, an empty name, or an empty extension is left as it is.
         String alias = sc.getParams().getSaveInfo().getFileName();
         int dotIndex = alias.lastIndexOf('.');
         if(alias.length() != 0)
         {
            if(dotIndex == -1)
            {
               String format = sc.getParams().getSaveInfo().getExtension();
               if(!OZ.isEmpty(format))
               {
                  alias = alias + '.' + format;
                  sc.getParams().getSaveInfo().setFileName(alias);
               }
            }
         }
   
         ExportController controller = new ExportController(true, this.viewer);
         controller.setReport(sc);
         // The controller exports as "hdm" with false as the second argument and is disposed when
         // done.
         controller.export("hdm", false);
         if(controller != null)
         {
            controller.dispose();
         }
      }
      else
      {
         // The dialog is built before the readiness check, so an unready report returns after
         // construction without showing it. activeDialog points at the dialog only while it is
         // shown.
         SaveDialog saveDialog = new SaveDialog(this.viewer);
         if(!isReportReady())
         {
            ErrorReporter.reportError(1020170000, 1020170001);
            return;
         }
         saveDialog.setReport(sc);
         this.viewer.activeDialog = saveDialog;
         saveDialog.showDialog();
         this.viewer.activeDialog = null;
      }
   }
   /**
    * Closes the current report through closeReport; close() forwards here.
    */
   public void reopenReport()
   {
      this.viewer.closeReport(this.viewer.getCurrentReport());
   }
   /**
    * Requires viewer.reportLoaded and a clear bit value 2 in the close-all flags. The CloseAll
    * event lists every report name, gathered before closeReports runs. After closing, panels are
    * reset and an open split pane collapses. In multi-document mode a fresh BandContainer is laid
    * out from the config's page layout and column count and marked sorted, and the page index
    * returns to 0.
    */
   public void closeAllReports()
   {
      if(!this.viewer.reportLoaded){return;}
      if((this.viewer.getCurrentReport().getParams().getCapabilities().closeAllFlags() & 2) != 0)
      {
         return;
      }
      if(this.viewer.config.getViewerOptions().isEventEnabled())
      {
         JsonObject json = new JsonObject();
         JsonArray arr = new JsonArray();
         int ii = this.viewer.reports.count();
         for(int i = 0; i < ii; i++)
         { 
            arr.add(this.viewer.reports.get(i).getReport().getParams().getReportInfo().getName());
         }
         json.put("reportname", arr);
         this.viewer.fireEvent("CloseAll", json.finish());
      }
      this.viewer.closeReports(null, true);
      this.viewer.resetPanels();
      if(this.viewer.splitPane != null && this.viewer.splitPane.isOpen())
      {
        this.viewer.splitPane.collapse();
      }

      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
        if(this.viewer.layout != null)
        {
         this.viewer.layout = null;
        }
        this.viewer.layout = new BandContainer(null);
        this.viewer.layout.layout(this.viewer.config.getViewerOptions().getPageLayout(), this.viewer.config.getViewerOptions().getLayoutColumns(), 
        null);
        this.viewer.layout.setSorted(true);
        this.viewer.pageIndex = 0;
      }
   } 
   /**
    * The reload flags gate the call using the isBlocked rule inline.
    */
   public void reloadReport()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().reloadFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      reloadReportWithPage();
   }   
   /**
    * Runs the report from the current page: the export page index is replaced by the current page
    * for the duration of runReport, then set back. Example: stored index 0 and current page 7 run
    * with 7, then 0 is restored. runReport can show a modal dialog, and the restore happens only
    * after it returns.
    */
   void reloadReportWithPage()
   {
      int type = this.viewer.getCurrentReport().getParams().getExportSettings().getPageIndex();
      int page = this.viewer.getCurrentReport().getParams().getPageRange().getCurrentPage();
      this.viewer.getCurrentReport().getParams().getExportSettings().setPageIndex(page);
      runReport();
      this.viewer.getCurrentReport().getParams().getExportSettings().setPageIndex(type);  
   }
   
   /**
    * The rotate, flip and invert actions below each use the isBlocked rule inline. rotateLeft,
    * rotateRight and flipHorizontal read the back flags; flipVertical and invertOrientation read
    * the forward flags.
    */
   public void rotateLeft()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().backFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted)|| (state & 2) != 0)
      {
         return;
      }
      this.viewer.rotateLeft();  
   }      
   public void rotateRight()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().backFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      this.viewer.rotateRight(); 
   }
    
   /**
    * With flag set outside multi-document mode, every other report whose back flags allow it first
    * moves back. When its options ask for relayout on switch and its layout type is 1, it also
    * relayouts. The current report's back flags then gate the switch itself, and previousReport
    * runs only when allowPrevious or unrestricted is set.
    */
   public void switchDocument(boolean flag)
   {
      // The switching flag spans the whole switch. The early return on a blocked back action below
      // clears it first.
      this.viewer.switching = true;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(flag && !this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer m = this.viewer.reports.get(i).getReport();
            if(sc != m)
            {
               int state = m.getParams().getCapabilities().backFlags();
               if(((state & 1) != 0 || this.viewer.unrestricted)&&(state & 2) == 0)
               {
                  m.getReportNavigator().moveBack(false,false,false);
                  if(m.getParams().getViewerOptions().isRelayoutOnSwitch() && m.getPageManager().getLayoutType() == 1)
                  {
                     m.getCanvas().relayout();
                  }
               }
            }
         }
      }

      int state = this.viewer.getCurrentReport().getParams().getCapabilities().backFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         this.viewer.switching = false;
         return;
      }
         
      if(this.viewer.options.allowPrevious || this.viewer.unrestricted)
      {
         this.viewer.previousReport();
         if(this.viewer.getCurrentReport().getParams().getViewerOptions().isRelayoutOnSwitch() && this.viewer.getCurrentReport().getPageManager().getLayoutType() == 1)
         {
            this.viewer.getCurrentReport().getCanvas().relayout();
         }
      }
      // sc holds the report from before the switch, so a different sc1 means the switch happened.
      // A notification is sent only when the new report asks for it. It carries the display mode
      // as a string and goes through postEvent 1127, unless session mode is 2, in which case
      // ReportMessages sends it.
      ReportViewer sc1 = this.viewer.getCurrentReport();
      if(sc != sc1 && sc1.getParams().getViewerOptions().isReportChangeNotified())
      {
         String action = "OZReportChangeCommand";
         ObjectArray aValue = new ObjectArray(String.class);
         aValue.add(OZ.toStr(Integer.valueOf(sc1.getDisplayMode())));
         
         if(this.viewer.session.mode != 2)
         {
            this.viewer.postEvent(1127, (Object) action, (Object) aValue);
         }
         else
         {
            ReportMessages.sendReportChange(aValue);
         }
      }
      // switching is cleared and pageChanged raised on every path that reaches the end, whether or
      // not the report changed.
      this.viewer.switching = false;
      this.viewer.pageChanged = true;
   }   
   public void flipVertical()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().forwardFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      this.viewer.flipVertical(); 
   }
   
   public void invertOrientation()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().forwardFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      this.viewer.invertOrientation();
   }
   
   /**
    * Forward counterpart of switchDocument. The other reports move forward with moveForward(true,
    * false, false), still gated by their back flags. The current report's forward flags gate
    * nextReport, which also needs allowNext or unrestricted. switching is cleared both on the
    * early return and at the end.
    */
   public void switchDocumentAndShow(boolean flag)
   {
      this.viewer.switching = true;
      ReportViewer sc = this.viewer.getCurrentReport();
      if(flag && !this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         for(int i = 0; i < this.viewer.reports.count(); i++)
         {
            ReportViewer m = this.viewer.reports.get(i).getReport();
            if(sc != m)
            {
               int state = m.getParams().getCapabilities().backFlags();
               if(((state & 1) != 0 || this.viewer.unrestricted) && (state & 2) == 0)
               {
                  m.getReportNavigator().moveForward(true,false,false);
                  if(m.getParams().getViewerOptions().isRelayoutOnSwitch() && m.getPageManager().getLayoutType() == 1)
                  {
                     m.getCanvas().relayout();
                  }
               }
            }
         }
      }

      int state = this.viewer.getCurrentReport().getParams().getCapabilities().forwardFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         this.viewer.switching = false;
         return;
      }
         
      if(this.viewer.options.allowNext || this.viewer.unrestricted)
      {
         this.viewer.nextReport();
         if(this.viewer.getCurrentReport().getParams().getViewerOptions().isRelayoutOnSwitch() && this.viewer.getCurrentReport().getPageManager().getLayoutType() == 1)
         {
            this.viewer.getCurrentReport().getCanvas().relayout();
         }
      } 
      // When bit 1 of pageMode is set, the toolbar page box is reset to 1 after the switch.
      if((this.viewer.options.pageMode & 1) == 1)
      {
         this.viewer.getToolSet().settings.setPage(1);
      }
      ReportViewer sc1 = this.viewer.getCurrentReport();
      if(sc != sc1 && sc1.getParams().getViewerOptions().isReportChangeNotified())
      {
         String action = "OZReportChangeCommand";
         ObjectArray aValue = new ObjectArray(String.class);
         aValue.add(OZ.toStr(Integer.valueOf(sc1.getDisplayMode())));
         if(this.viewer.session.mode != 2)
         {
            this.viewer.postEvent(1127, (Object) action, (Object) aValue);
         }
         else
         {
            ReportMessages.sendReportChange(aValue);
         }
      }
      this.viewer.switching = false;
      this.viewer.pageChanged = true;
   }
   /**
    * Collects the changed values of the toolbar form and applies them to the current report;
    * applyingForm is raised before the report and panel checks. Each entry is keyed
    * "note,subtitle". Its value comes from the combo box (index 0) or the text field (index 1);
    * other kinds give "". Only values that differ from the entry's title are kept. Example: note
    * "A", subtitle "B", title "x" and typed text "y" map "A,B" to "y".
    */
   public void rotatePage()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().formApplyFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted)|| (state & 2) != 0)
      {
         return;
      }
      this.viewer.applyingForm = true;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      
      if(sc == null || this.viewer.getToolSet().panel == null)
      {
         return;
      }
      
      ChainedHashMap props = new ChainedHashMap();
      String key,value,val;
      PageComponent jcpf;
      // id starts at 3. For each changed entry, it is combined with the subtype id of the first
      // document field whose label and title match the entry's note and subtitle.
      int id = 3;
      
      for(int i = 0; i < this.viewer.getToolSet().panel.panels.size(); i++)
      {
         jcpf = (PageComponent) this.viewer.getToolSet().panel.panels.get(i);

         key = String.format("%s,%s", jcpf.getNote(),jcpf.getSubtitle());
         val = jcpf.getTitle();
         value = "";

         switch(jcpf.getIndex())
         {
            case 0:
               ComboBoxPanel jcbpf = (ComboBoxPanel) jcpf;         
               if(jcbpf.getCombo().getSelectedIndex() > -1) 
               {
                  value = (String) ((ZoomItem) jcbpf.getCombo().getSelectedItem()).value;
               }
            break;
            case 1:  
               EnterSubmitField jpf = (EnterSubmitField) jcpf;    
               value = jpf.getTextField().getText();
            break;
            default:
            break;
         }
         if(!value.equals(val))
         {
            for(int j = 0; j <sc.getDocument().getFields().size(); j++)
            {
               ShapeDescriptor sd = (ShapeDescriptor) sc.getDocument().getFields().get(j);
               if(sd.getLabel().equals(jcpf.getNote()) && sd.getTitle().equals(jcpf.getSubtitle()))
               {
                  id = OZ.combineIds(sd.getSubtypeId(), id);
                  break;
               }
            }
            props.put(key,value);
         }  
      }
        
      // With no changed values, applyingForm is cleared and nothing is applied.
      if(props.size() == 0)
      {
         this.viewer.applyingForm = false;
         return;
      }
         
      // Any Throwable from applyFormChanges is logged and reported to the user with its message
      // instead of propagating.
      try
      {
         this.viewer.applyFormChanges(id, sc, props, false, true);   
      }
      catch(Throwable t)
      {
         OZ.SEND_ERROR(t.getMessage(), t);
         ErrorReporter.reportErrorWithText(1020040000, 1020040011, t.getMessage());
      }
   }
   /**
    * The invert flags gate this using the inline isBlocked rule; then a current report and a
    * passing isReportReady are required. Page 0's landscape flag is read before rebuild, so the
    * button's icon, tooltip and InversePaper event describe the pre-rebuild orientation. A failed
    * rebuild is reported and ends the method before any of these. In multi-document mode,
    * invertAll(0) follows.
    */
   public void invertPageColor()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().invertFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }     
      ReportViewer sc = this.viewer.getCurrentReport(); 
      if(sc == null){return;}
      if(!isReportReady())
      {
         ErrorReporter.reportError(1020170000, 1020170001);
         return;
      } 
      this.viewer.prepareInvert(sc.getDisplayMode());
      boolean orientation = ((ReportLayout)sc.getDocument().getPages().get(0)).getFrame().isLandscape();
      try
      {
         sc.rebuild(false,false,null,true);
      }
      catch(IOException ex)
      {
         OZ.SEND_ERROR(ex.getMessage(), ex);
         ErrorReporter.reportErrorWithText(1020040000, 1020040011, ex.getMessage());
         return;
      }
      
      //update tooltip
      if(orientation)
      {
         this.viewer.getToolSet().setButtonIcon(this.viewer.getToolSet().orientationButton, "tohori.gif",  "tohori.tooltip");
      }
      else
      {
         this.viewer.getToolSet().setButtonIcon(this.viewer.getToolSet().orientationButton, "tovert.gif", "tovert.tooltip");
      }
      if(this.viewer.config.getViewerOptions().isEventEnabled())
      {
         JsonObject json = new JsonObject();
         json.put("reportname", this.viewer.getCurrentReport().getParams().getReportInfo().getName());
         if(orientation)
         {
            json.put("orientation", "horizontal");
         }
         else
         {
            json.put("orientation", "vertical"); 
         }
         this.viewer.fireEvent("InversePaper", json.finish());
      }
      
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         this.viewer.invertAll(0);  
      }
   }
   
   /**
    * Acts only outside multi-document mode: when the first report in the list is not the current
    * one, it becomes current. viewer.reports must hold at least one entry.
    */
   public void selectFirstPage()
   {
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         return;
      }
      
      if(this.viewer.reports!=null )
      {
         if(this.viewer.reports.get(0).getReport() != this.viewer.getCurrentReport()){
            this.viewer.selectReport(this.viewer.reports.get(0).getReport());
         }
      }
   }
   
   /**
    * Builds a new popup menu on each call and opens it just below the etc button, at its left
    * edge.
    */
   public void showZoomMenu()
   {
      EtcButtonMenu cm = new EtcButtonMenu(this.viewer);
      JButton m = this.viewer.getToolSet().etcButton;      
      cm.showAt(0,m.getHeight(), m);  
   }
   
   /**
    * The toolbar flags gate the call using the inline isBlocked rule.
    */
   public void toggleToolbar()
   {
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().toolbarFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      this.viewer.toggleToolbar();
   }

   /**
    * Bit value 2 of the help flags stops the call; the global config's flags are replaced by the
    * current report's when one is open. The language comes from the config, or from the locale
    * default when empty, and becomes a short code that picks the help folder.
    */
   public void openHelpPage()
   {
      int cap = viewer.config.getCapabilities().helpFlags();
      if(viewer.getCurrentReport() != null)
      {
         cap = viewer.getCurrentReport().getParams().getCapabilities().helpFlags();
      }
      if((cap & 2) != 0)
      {
         return;
      }
      String language = this.viewer.config.getGlobalOptions().getLanguage();
      if(OZ.isEmpty(language))
      {
        language = LocaleInfo.getDefault();
      }
      // Mapping trace: exact "ko_kr", "en_us", "ja_jp", "zh_TW", "zh_CHS" and "zh_CHT" match first
      // (case ignored), and the last two both give "zh-CN". Anything else is lowercased and cut at
      // the first underscore, so "en_GB" gives "en", while "fr_FR" gives "" because "fr" matches
      // none of ko, en or ja.
      String langCode = "";
      if(OZ.compareNoCase(language, "ko_kr")==0)
      { 
         langCode  = "ko";
      }
      else if(OZ.compareNoCase(language, "en_us")==0)
      { 
         langCode  = "en";
      }
      else if(OZ.compareNoCase(language, "ja_jp")==0)
      { 
         langCode  = "ja";
      }
      else if(OZ.compareNoCase(language, "zh_TW")==0)
      { 
         langCode  = "zh-TW";
      }
      else if(OZ.compareNoCase(language, "zh_CHS")==0)
      { 
         langCode  = "zh-CN";
      }
      else if(OZ.compareNoCase(language, "zh_CHT")==0)
      { 
         langCode  = "zh-CN";
      }
      else
      {
         String lower = language.toLowerCase();
         
         if(OZ.compareNoCase(lower,"zh_TW") == 0)
         {
            langCode = "zh-TW";
         }
         else if(OZ.compareNoCase(lower,"zh_CN") == 0)
         {
            langCode = "zh-CN";
         }
         else
         {
            int i = lower.indexOf("_");
            if(i > 0)
            {
               lower = lower.substring(0 , i);
            }

            if(OZ.compareNoCase(lower , "ko") == 0)
            {
               langCode = "ko";
            }
            else if(OZ.compareNoCase(lower , "en") == 0)
            {
               langCode = "en";
            }      
            else if(OZ.compareNoCase(lower , "ja") == 0)
            {
               langCode = "ja";
            }
            else
            {
               langCode = "";
            }
         }
      }

      // The folder is "help/ko/", "help/ja/", "help/zh/" for both Chinese codes, and "help/en/"
      // for every other code, including the empty one.
      String filedir = "help/";
      if(langCode.equalsIgnoreCase("ko"))
      {
         filedir = filedir + "ko/";
      }
      else if(langCode.equalsIgnoreCase("ja"))
      {
         filedir = filedir + "ja/";
      }
      else if(langCode.equalsIgnoreCase("zh-CN"))
      {
         filedir = filedir + "zh/";
      }
      else if(langCode.equalsIgnoreCase("zh-TW"))
      {
         filedir = filedir + "zh/";
      }
      else
      {
         filedir = filedir + "en/";
      }
      
      try
      {
         // Three sources, in order. An applet opens the page from its code base in a new browser
         // window. A non-empty ViewerContext.helpBase is opened as a URL. Otherwise the help is
         // looked for on disk, relative to where the classes were loaded.
         if(this.viewer.applet!=null)
         {
            this.viewer.getBrowser().open(this.viewer.applet.getCodeBase().toString() + filedir + "help.html", "_blank");
         }
         else if(!"".equals(ViewerContext.helpBase))
         {
            SystemUtils.openUrl(ViewerContext.helpBase + filedir +"help.html");
         }
         else
         {
            // Worked path: "file:/C:/app/lib/viewer.jar!/resource/image/open.gif" loses "file:/".
            // Four getParentFile steps (image, resource, viewer.jar!, lib) then leave
            // "C:\app\lib", and "help/en/help.html" is appended. A folder layout such as
            // "/C:/app/classes/resource/image/open.gif" loses only the leading slash and ends at
            // "C:\app".
            String isPath = getClass().getResource("/resource/image/open.gif").getFile();

            if(isPath.startsWith("/")&&isPath.indexOf(":")>=0)
            {
               isPath = isPath.substring(1);
            }
            else if(isPath.startsWith("file:/")&&isPath.indexOf(":")>=0)
            {
               isPath = isPath.substring(6);
            }
            isPath = (new File(isPath)).getParentFile().getParentFile().getParentFile().getParentFile().getAbsolutePath();
            // URLDecoder turns escapes such as %20 back into characters and also turns any '+'
            // into a space.
            SystemUtils.openFile(URLDecoder.decode(isPath + "/" +filedir + "help.html", "UTF-8"));
         }
      }
      catch(Throwable t)
      {
         // Any failure, including a missing resource or parent folder, is reported as a help error
         // rather than thrown.
         ErrorReporter.reportErrorWithText(1020180000, 1020180004, ErrorReporter.describe(t));
      }
   }

   /**
    * The PageSetup event is fired only when the dialog returns 0 and events are enabled. Margins
    * are formatted with "%.0f", so 12.5 becomes "13" and 12.4 becomes "12". Unit code 0, 1 or 2
    * becomes "pt", "inch" or "cm"; any other code gives an empty string.
    */
   public void showPageSetup()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      MarginDialog dlg = new MarginDialog(sc, this.viewer);
      if(0 == dlg.showDialog() && this.viewer.config.getViewerOptions().isEventEnabled())
      {
         JsonObject json = new JsonObject();
         json.put("reportname", sc.getParams().getReportInfo().getName());
         json.put("leftmargin", String.format("%.0f", Double.valueOf(dlg.resultMargins.left)));
         json.put("topmargin", String.format("%.0f", Double.valueOf(dlg.resultMargins.top)));
         json.put("rightmargin", String.format("%.0f", Double.valueOf(dlg.resultMargins.right)));
         json.put("bottommargin", String.format("%.0f", Double.valueOf(dlg.resultMargins.bottom)));
         String s = "";
         int v = sc.getParams().getGlobalOptions().getUnit();
         if(v == 0)
         {
           s = "pt";
         }
         else if(v == 1)
         {
           s = "inch";
         }
         else if(v == 2)
         {
            s = "cm";
         }
         json.put("pagesetup_unit", s);
         json.putWithFlag("autoadjustmargin", Boolean.valueOf(sc.getParams().getViewerOptions().isAutoAdjustMargin()), true);
         json.putWithFlag("usedefaultmargin", Boolean.valueOf(MarginDialog.uniformRemembered), true);
         this.viewer.fireEvent("PageSetup", json.finish());
      }
   }
   
   /**
    * Returns without a report, when the print flags fail the inline isBlocked rule, or when
    * printing is restricted and has already happened once. In multi-document mode, showAll is
    * switched off on the current report's print settings. isReportReady must pass before any route
    * starts.
    */
   public void doPrint()
   {
      if(this.viewer.getCurrentReport() == null) return;
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().printFlags();
      if((((state & 1) == 0) && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc.getParams().getPrintSettings().isRestricted() && sc.getParams().getPrintSettings().isPrinted())
      {
         return;
      }
   
      if(this.viewer.config.getGlobalOptions().isMultiDocument())
      {
         sc.getParams().getPrintSettings().setShowAll(false);
      }
   
      if(!isReportReady())
      {
         ErrorReporter.reportError(1020170000, 1020170001);
         return;
      }

      // Print method 2 prints without the normal dialog by one of three routes: a server print
      // request when server print and Asp are both on, a silent print of every report, or a single
      // print job for the current report.
      if(sc.getParams().getPrintSettings().getMethod() == 2)
      {
         if(sc.getParams().getPrintSettings().isServerPrint() && sc.getParams().getViewerOptions().isAsp())
         {
            // Send to the server as a print request
            oz.viewer.settings.ViewerContext preference = new oz.viewer.settings.ViewerContext();          
            // The report's params are copied into a fresh context. The print request can then turn
            // off the dialog, force silent printing and change file names without touching the
            // displayed report's params.
            sc.getParams().copyTo(preference);         
            preference.getViewerOptions().setDialogShown(false);        
            preference.getViewerOptions().setRequestMode("print");  
            preference.getPrintSettings().setMode("silent");
            preference.getPrintSettings().setForce(true);
            
            // Print the same file as the one displayed
            if(preference.getReportInfo().isLocalFile() && !preference.getReportInfo().isMarkupOnly())
            {
               // A local report file that is not markup-only has both its report and markup file
               // names pointed at the session temp folder, and downloads are switched off, so the
               // server print uses the files the viewer already holds. For a markup-only report,
               // only the markup file is redirected.
               String absFilename = String.format("%s%s%s", this.viewer.session.getTempDir(), AppConstants.PATH_SEPARATOR, preference.getReportInfo().getFileName());
               preference.getReportInfo().setFileName(absFilename);
               String absMarkupFilename = String.format("%s%s%s", this.viewer.session.getTempDir(), AppConstants.PATH_SEPARATOR, preference.getReportInfo().getMarkupFileName());
               preference.getReportInfo().setMarkupFileName(absMarkupFilename);
               preference.getReportInfo().setDownloadFile(false);
               preference.getReportInfo().setDownloadMarkup(false);
            }
            else if(preference.getReportInfo().isMarkupOnly())
            {
               String absMarkupFilename = String.format("%s%s%s", this.viewer.session.getTempDir(), AppConstants.PATH_SEPARATOR, preference.getReportInfo().getMarkupFileName());
               preference.getReportInfo().setMarkupFileName(absMarkupFilename);
               preference.getReportInfo().setDownloadMarkup(false);
            }
      
            try
            {
               // An IOException while opening the settings surfaces as an unchecked
               // DataStreamException.
               this.viewer.openSettings(preference, false, false);
            }
            catch(IOException e)
            {
               throw new DataStreamException(e);
            }
         }
         else if(sc.getParams().getPrintSettings().isSilent())
         {
            // A failed printer check restores the session and ends the method.
            if(!this.viewer.checkPrinter(false, sc.getParams().getPrintSettings().getPrinterName(),-1))
            {
               this.viewer.session.restore(this.viewer.applet);
               return;
            }
            
            // printJson is reset and refilled for each report before it is added to printArray,
            // and one MultiPrint event reports them all.
            JsonArray printArray = new JsonArray();
            JsonObject printJson = new JsonObject();
            for(int i = 0; i < this.viewer.reports.count(); i++)
            {
               ReportViewer m = this.viewer.reports.get(i).getReport();
               if(!m.isPrintSkipped())
               {
                  PrintJob job = new PrintJob(true,this.viewer,m);
                  job.attach(m.getPageManager(), m.getParams().getPrintSettings());
                  boolean code;
                  // Online printing without the offline option submits the job to the current
                  // report's page manager and records code true; whether the job was accepted is
                  // read before submit. Otherwise the job runs at once, and its result becomes
                  // code. An accepted job is stored as that report's canvas hints.
                  if(sc.getParams().getPrintSettings().isOnline() && !sc.getParams().getViewerOptions().isOfflinePrint())
                  {
                     boolean accepted = job.getStatus().isAccepted();
                     this.viewer.getCurrentReport().getPageManager().submit(job);
                     if(accepted)
                     {
                        m.getCanvas().hints = job;
                     }
                     code = true;
                  }
                  else
                  {
                     code = job.execute();
                     if(job.getStatus().isAccepted())
                     {
                        m.getCanvas().hints = job;
                     }
                  }
                  if(this.viewer.isEventEnabled())
                  {
                     printJson.reset();
                     printJson.putWithFlag("code", Boolean.valueOf(code), true);
                     ViewerContext.putPrintInfo(printJson, m, m.getCanvas().hints);
                     printArray.addPair("",printJson);
                  }
               }
            }
            if(this.viewer.isEventEnabled())
            {
               JsonObject json = new JsonObject();
               json.put("printinfo", printArray);
               this.viewer.fireEvent("MultiPrint", json.finish());
            }
         }
         else
         {
            // Single-report route: online jobs are submitted and others executed directly. As
            // above, only an accepted job is kept in the canvas hints.
            PrintJob job = new PrintJob(true, this.viewer);
            job.attach(sc.getPageManager(), sc.getParams().getPrintSettings());
            if(sc.getParams().getPrintSettings().isOnline())
            {
               boolean mulc = job.getStatus().isAccepted();
               this.viewer.getCurrentReport().getPageManager().submit(job);
               if(mulc)
               {
                  sc.getCanvas().hints = job;
               }
            }
            else
            {
               job.execute();
               if(job.getStatus().isAccepted())
               {
                  sc.getCanvas().hints = job;
               }
            }
         }
      }
      else if(!OZ.isEmpty(sc.getParams().getPrintSettings().getCallbackClass()))
      {
         // A callback class may adjust print options. It is loaded by name, and its public
         // OZ_GetUserDefinedOption(Object, String) is called through reflection with a null
         // target, so that method has to be static. A missing method falls through to the print
         // dialog.
         Class cl = this.viewer.loadClass(sc.getParams().getPrintSettings().getCallbackClass());
      
         if(cl != null)
         {
            try
            {
               Method m = null;
               try
               {
                  m = cl.getMethod
                  ("OZ_GetUserDefinedOption",new Class[] {Object.class, String.class});
               }
               catch(Exception e2)
               {
                  m = null;
               }
         
               if(m != null)
               { 
                  PageFrame pageFormat = ((ReportLayout)sc.getDocument().getPages().get(0)).getFrame();
                  // The callback receives the report's extra object and the print settings
                  // described for page 0's frame, and returns an option string.
                  String s = sc.getParams().getPrintSettings().describe(pageFormat);
                  s = (String)m.invoke(null, new Object[]{sc.extra, s});
                  // An empty result means no print: the report may be returned to the server when
                  // the settings or options ask, then the session is restored.
                  if(OZ.isEmpty(s))
                  {
                     if(sc.getParams().getPrintSettings().isReturnToServer() || sc.getParams().getViewerOptions().isReturnAfterPrint())
                     {
                        this.viewer.returnToServer(sc);
                     }
                     this.viewer.session.restore(this.viewer.applet);
                     return;
                  }
                  else if(!s.equals("skip"))
                  {
                     // Any result other than "skip" is stored as the print option, and printing
                     // starts at once. "skip" goes on to the print dialog, as if no callback
                     // existed.
                     sc.getParams().getPrintSettings().setOption(s);
                     if(sc.getParams().getPrintSettings().isSilent())
                     {
                        // A silent print goes through printSilently first. When that returns false
                        // and print-all is set, every report not marked to skip is printed here
                        // with the same settings, followed by one MultiPrint event. Without
                        // print-all, printAll(setting) is called.
                        if(!this.viewer.printSilently(sc))
                        {
                           PrintSettings setting = sc.getParams().getPrintSettings();
                           if(setting.isPrintAll())
                           {
                              if(!this.viewer.checkPrinter(false, setting.getPrinterName(),-1))
                              {
                                 return;
                              }
                              
                              JsonArray printArray = new JsonArray();
                              JsonObject printJson = new JsonObject();
                              for(int i = 0; i < this.viewer.reports.count();i++)
                              {
                                 ReportViewer report = this.viewer.reports.get(i).getReport();
                                 if(!report.isPrintSkipped())
                                 {
                                    PrintJob job = new PrintJob(true,this.viewer,report);
                                    job.attach(report.getPageManager(), setting);
                                    boolean code = job.execute();
                                    if(this.viewer.isEventEnabled())
                                    {
                                       printJson.reset();
                                       printJson.putWithFlag("code",Boolean.valueOf(code),true);
                                       ViewerContext.putPrintInfo(printJson, report, job);
                                       printArray.addPair("",printJson);
                                    }
            
                                    if(job.getStatus().isAccepted())
                                    {
                                       report.getCanvas().hints = job;
                                    }
                                 }
                              }
                              if(this.viewer.isEventEnabled())
                              {
                                 JsonObject json = new JsonObject();
                                 json.put("printinfo", printArray);
                                 this.viewer.fireEvent("MultiPrint", json.finish());
                              }
                              return;
                           }
                           this.viewer.printAll(setting);
                        }
                        return;
                     } 
                     // Non-silent callback printing runs one job directly. A rejected job is
                     // disposed and an accepted one kept as the canvas hints; the session is then
                     // restored before returning.
                     PrintJob job = new PrintJob(true, this.viewer);
                     job.attach(sc.getPageManager(), sc.getParams().getPrintSettings());      
                     job.execute();
                     
                     if(!job.getStatus().isAccepted())
                     {
                        job.dispose();
                        job = null;
                     }
                     else
                     {
                        sc.getCanvas().hints = job;
                     }
            
                     this.viewer.session.restore(this.viewer.applet);
                     return;
                  }
               }
               // Show the printing dialog
               PrintDialog pd = new PrintDialog(false,this.viewer);
               pd.setup(sc.getPageManager(), sc.getParams().getPrintSettings());
               this.viewer.activeDialog = pd;              
               pd.showDialog(); 
               this.viewer.activeDialog = null;
            }
            catch(Exception e2)
            {
               // Reflection or print failures inside the callback route are reported, not thrown.
               ErrorReporter.reportErrorWithText(1020020000, 1020020014, e2.getMessage());
            }
         }
         else
         {
            // A class that cannot be loaded is reported as a print error, and no printing happens.
            ErrorReporter.reportError(1020020000, 1020020014);
         }
      }
      else
      {
         // Default route: the print dialog, set up from the report's page manager and print
         // settings.
         PrintDialog pd = new PrintDialog(false, this.viewer);
         pd.setup(sc.getPageManager(), sc.getParams().getPrintSettings());
         this.viewer.activeDialog = pd;
         pd.showDialog();
         this.viewer.activeDialog = null;
      }
      // Reached after the method-2 routes, the dialog routes and a failed callback. The other
      // callback routes either restore the session themselves or return before this line.
      this.viewer.session.restore(this.viewer.applet);
   }
   
   /**
    * An empty string or a number that NumericUtils rejects is ignored, and pageEntered is raised
    * for any parsed number. A page from 1 to the total from getPageNumber(true) is shown. Anything
    * else puts the current page back into the page box when bit 1 of pageMode is set. Example:
    * with 5 pages and the view on index 2, entering "9" shows "3" again.
    */
   public void gotoPage(String number)
   {
      if(number.length() == 0){return;}
      int pageNo = 0;
      try
      {
         pageNo = NumericUtils.parseChecked(number);
      }
      catch(ReportableException exc)
      {
         return;
      }    
      this.viewer.pageEntered = true;
      if(pageNo >= 1 && pageNo <= this.viewer.getPageNumber(true))
      {
         this.viewer.getCurrentReport().getPageView().goToPage(pageNo, true, true);
      }
      else
      {
         int page = this.viewer.getPageNumber(false);
         if((this.viewer.options.pageMode & 1) == 1)
         {
            this.viewer.getToolSet().settings.setPage(page+1);
         }
      }
   }
   
   /**
    * Passes command 16 to the host; nothing else happens here.
    */
   public void showPrintPageSetupDialog()
   {
      OZ.sendHostCommand(this.viewer.host, 16);
   }

   
   /**
    * Exports the current report in the extension stored at toolOption in
    * ExportSettings2.extensions. The report's format setting is saved first and written back at
    * the end in both branches.
    */
   void applyToolOption(int toolOption)
   {  
      boolean tempReport = this.viewer.getCurrentReport().getParams().getExportSettings().isTemporary();
      String orignalAlias = this.viewer.getCurrentReport().getParams().getExportSettings().getFormat();
      // The tool option indexes ExportSettings2.extensions; for example, exportToPdf passes 0 and
      // exportToCsv passes 19.
      String extension  = (String)ExportSettings2.extensions.get(toolOption);
      
      // A temporary export runs silently into a new file in the session temp folder. exportingTemp
      // is raised so runReportMode takes the no-dialog path. The global config's export path,
      // format and silent flag are overwritten for the run, then set to the values read beforehand
      // from the client config.
      if(tempReport)
      {
         this.viewer.exportingTemp = true;
         
         boolean document = this.viewer.getCurrentReport().getParams().getExportSettings().isSilent();
         // Save config settings
         String clientSetting = this.viewer.config.getClientConfig().getExportSettings().getPath();
         String actualAlias = this.viewer.config.getClientConfig().getExportSettings().getFormat();
         boolean exDocument = this.viewer.config.getClientConfig().getExportSettings().isSilent();
         
         String tempdir = this.viewer.session.getTempDir();
         
         // Pick a temporary file name that does not exist yet
         String temppath = String.format("%s\\oztemp.%s",tempdir,extension);
         // Name search with extension "pdf": "oztemp.pdf" in the temp folder is tried first, then
         // "oztemp(0).pdf", "oztemp(1).pdf" and so on until a name is free. The separator is a
         // backslash on every platform.
         int  i = 0;
         while(new SafeFile(temppath).exists())
         {
            temppath = String.format("%s\\oztemp(%d).%s",tempdir,Integer.valueOf(i),extension);
            i++;
         }
         // Set the parameters
         this.viewer.getCurrentReport().getParams().getExportSettings().setPath(temppath);
         this.viewer.getCurrentReport().getParams().getExportSettings().setFormat(extension);
         this.viewer.getCurrentReport().getParams().getExportSettings().setSilent(true);
         
         this.viewer.config.getExportSettings().setPath(temppath);
         this.viewer.config.getExportSettings().setFormat(extension);
         this.viewer.config.getExportSettings().setSilent(true);
         
         runReportMode(toolOption);
      
         // Restore the parameters
         this.viewer.getCurrentReport().getParams().getExportSettings().setSilent(document);
         // Restore config settings
         this.viewer.config.getExportSettings().setPath(clientSetting,true);
         this.viewer.config.getExportSettings().setFormat(actualAlias);
         this.viewer.config.getExportSettings().setSilent(exDocument); 
         
         this.viewer.exportingTemp = false;
      }
      else
      {
         // Without a temporary export, only the format is switched for the run; the path and
         // silent flag stay as configured.
         this.viewer.getCurrentReport().getParams().getExportSettings().setFormat(extension); 
         runReportMode(toolOption);
      }
      
      this.viewer.getCurrentReport().getParams().getExportSettings().setFormat(orignalAlias);
   }
   
   /**
    * The exportToXxx wrappers pass fixed indexes into ExportSettings2.extensions, and the
    * extension at that index decides the format exported.
    */
   public void exportToOzd()
   {
      applyToolOption(3);
   }
   
   public void exportToPdf()
   {
      applyToolOption(0);
   }
   
   public void exportToXls()
   {
      applyToolOption(23);
   }
   
   public void exportToRtf()
   {
      applyToolOption(17);
   }
   
   public void exportToHtml()
   {
      applyToolOption(2);
   }
   
   public void exportToBiff()
   {
      applyToolOption(1);
   }
   
   public void exportToEmf()
   {
      applyToolOption(4);
   }
   
   public void exportToGif()
   {
      applyToolOption(5);
   }
   
   public void exportToTiff()
   {
      applyToolOption(10);
   }
   
   public void exportToPng()
   {
      applyToolOption(9);
   }
   
   public void exportToHloz()
   {
      applyToolOption(24);
   }
   
   public void exportToRhpz()
   {
      applyToolOption(25);
   }  
   
   public void exportToJpeg()
   {
      applyToolOption(6);
   }
   
   public void exportToMtf()
   {
      applyToolOption(8);
   }
   
   /**
    * Unlike the export wrappers, this leaves the format untouched and calls runReportMode directly
    * with tool option 11.
    */
   public void serverPrintDirect()
   {
      runReportMode(11);
   }
   
   public void exportToPdfo()
   {
      applyToolOption(15);
   }
   
   public void exportToPdff()
   {
      applyToolOption(16);
   }
   
   public void exportToCsv()
   {
      applyToolOption(19);
   }

   /**
    * Zoom type 101 with layout 1 here, and 102 with layout 17 below, both through
    * setZoomAndLayout.
    */
   public void fitPageSingleLayout()
   {
      setZoomAndLayout(101, 1);
   }
   
   public void fitWidthDoubleLayout()
   {
      setZoomAndLayout(102, 17);
   }
   
   /**
    * Screen tool codes 1, 2 and 3, each gated by its own capability mask inside applyLayoutOption.
    */
   public void selectCommentTool()
   {
      applyLayoutOption(this.viewer.getCurrentReport().getParams().getCapabilities().commentToolFlags(),1);
   }
   
   public void selectTextTool()
   {
      applyLayoutOption(this.viewer.getCurrentReport().getParams().getCapabilities().textToolFlags(),2);
   }
   public void selectZoomTool()
   {
      applyLayoutOption(this.viewer.getCurrentReport().getParams().getCapabilities().zoomToolFlags(),3);
   }
   
   /**
    * Needs a current report and a clear bit value 2 in state. In comment mode (input mode off),
    * toggleCommentMode(false) first returns to input mode without the ScreenTool event that call
    * could send. The tool is then stored on the document and the canvas tool and cursor are reset.
    * One ScreenTool event names the tool from ViewerOptions.toolModes.
    */
   void applyLayoutOption(int state, int tool)
   {
      if(this.viewer.getCurrentReport() == null){return;}
      if(isLocked(state)){return;}
      if(!this.viewer.getActiveConfig().getCommentOptions().isInputMode())
      {
         toggleCommentMode(false);
      }    
      this.viewer.getCurrentReport().getDocument().setScreenTool(tool);
   
      this.viewer.getCurrentReport().getCanvas().resetTool();
      this.viewer.getCurrentReport().getCanvas().updateCursor();
      if(this.viewer.getCurrentReport().getParams().getViewerOptions().isEventEnabled())
      {
         JsonObject json = new JsonObject();
         json.put("reportname", this.viewer.getCurrentReport().getParams().getReportInfo().getName());
         json.put("screentool", ViewerOptions.toolModes.get(Integer.valueOf(tool)));
         this.viewer.fireEvent("ScreenTool", json.finish());
      }
   }

   
   /**
    * Flips comment mode, with the ScreenTool event enabled.
    */
   public void switchCommentMode()
   {
      refreshCommentMode();
   }
   /**
    * Records whether the last click on an already selected pen or highlighter opened the colour
    * popup, so the next such click only clears the flag instead of opening a second popup. Tool
    * switches and applyPenColor clear it.
    */
   private boolean popupShown = false;
   /**
    * Clicking the pen while it is already the selected tool, with comments enabled and a pen
    * available, alternately opens the colour popup under the button and clears popupShown. Any
    * other click selects tool 0 and repaints. Either way the pen becomes the active tool, and an
    * existing comment panel is rebuilt with the pen toolbar shown.
    */
   public void selectPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = viewer.getActiveConfig().getCommentOptions();
         if(option.isPenSelected() && option.isEnabled() && option.hasPen())
         {
            if(!popupShown)
            {
               Point p = getPenPanel().penButton.getLocationOnScreen();
               new ColourDialog(this, p.x, p.y + getPenPanel().penButton.getHeight());
               popupShown = true;
            }
            else
            {
               popupShown = false;
            }
         }
         else
         {
            option.setTool(0);
            sc.getCanvas().repaintComments();
            getPenPanel().refreshPenButtons();
            popupShown = false;
         }
         
         // Icons: the highlighter and eraser buttons get their unselected images and the pen
         // button its selected one, for whichever of them are present.
         if(option.isEnabled() && option.hasPen())
         {
            if(option.hasHighlighter())
            {
               this.viewer.getPenToolBar().setButtonIcon(getPenPanel().highlightPenButton, "hpen.gif", "hpen.tooltip");
            }
            if(option.hasEraser())
            {
               this.viewer.getPenToolBar().setButtonIcon(this.viewer.getPenToolBar().eraserButton, "eraserpen.gif", "eraserpen.tooltip");
            }
            this.viewer.getPenToolBar().setButtonIcon(getPenPanel().penButton, "pensel.gif", "pen.tooltip");
         }
         option.setPenActive(true);
         option.setHighlightActive(false);
         option.setEraserActive(false);
         getPenPanel().refreshPenButtons();
      
         if(this.viewer.commentPanel != null)
         {
            this.viewer.commentPanel.setOptions(this.viewer.config.getCommentOptions());
            this.viewer.commentPanel.rebuild();
            this.viewer.getPenToolBar().setVisible(true);
         }
      }
   }
   
   /**
    * Highlighter counterpart of selectPen, with tool 1: a click on the already selected
    * highlighter opens or closes the colour popup, and any other click selects tool 1. The pen
    * button gets its plain icon and the highlighter its selected one, and the highlighter becomes
    * the active tool.
    */
   public void selectHighlightPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = viewer.getActiveConfig().getCommentOptions();
         if(option.isHighlightSelected() && option.isEnabled() && option.hasPen())
         {
            if(!popupShown)
            {
               Point p = getPenPanel().highlightPenButton.getLocationOnScreen();
               new ColourDialog(this, p.x, p.y + getPenPanel().highlightPenButton.getHeight());
               popupShown = true;
            }
            else
            {
               popupShown = false;
            }
         }
         else
         {
            option.setTool(1);
            sc.getCanvas().repaintComments();
            getPenPanel().refreshPenButtons();
            popupShown = false;
         }
         
         if(option.isEnabled())
         {
            if(option.hasHighlighter())
            {
               getPenPanel().setButtonIcon(getPenPanel().penButton, "pen.gif", "pen.tooltip");
               if(option.hasHighlighter())
               {
                  getPenPanel().setButtonIcon(getPenPanel().highlightPenButton, "hpensel.gif", "hpen.tooltip");
               }
            }
            else if(option.hasHighlighter())
            {
               getPenPanel().setButtonIcon(getPenPanel().highlightPenButton, "hpensel.gif", "hpen.tooltip");
            }
            if(option.hasEraser())
            {
               this.viewer.getPenToolBar().setButtonIcon(this.viewer.getPenToolBar().eraserButton, "eraserpen.gif", "eraserpen.tooltip");
            }
         }
         
         option.setPenActive(false);
         option.setHighlightActive(true);
         option.setEraserActive(false);
         getPenPanel().refreshPenButtons();
         if(this.viewer.commentPanel != null)
         {
            this.viewer.commentPanel.setOptions(this.viewer.config.getCommentOptions());
            this.viewer.commentPanel.rebuild();
            this.viewer.getPenToolBar().setVisible(true);
         }
      }
   }
   
   /**
    * Does nothing unless Environment.s_beForm is set, and unlike the pen methods it reads the
    * global config's comment options. When erasing is enabled and available, the pen and
    * highlighter buttons show plain icons and the eraser its selected one. Tool 2 is then selected
    * and marked active in every case.
    */
   public void selectEraser()
   {
      if(!Environment.s_beForm)
      {
         return;
      }
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.config.getCommentOptions();
         if(option.isEnabled() && option.hasEraser() )
         {
            int pos = 2;
            if(option.hasPen())
            {
               this.viewer.getPenToolBar().setButtonIcon(this.viewer.getPenToolBar().penButton, "pen.gif", "pen.tooltip");
               pos++;
            }
            if(option.hasHighlighter())
            {
               this.viewer.getPenToolBar().setButtonIcon(this.viewer.getPenToolBar().highlightPenButton, "hpen.gif", "hpen.tooltip");
               pos++;
            }
            this.viewer.getPenToolBar().setButtonIcon(this.viewer.getPenToolBar().eraserButton, "eraserpensel.gif", "eraserpen.tooltip");
         }
         option.setTool(2);
         option.setPenActive(false);
         option.setHighlightActive(false);
         option.setEraserActive(true);
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
         if(this.viewer.commentPanel != null)
         {
            this.viewer.commentPanel.setOptions(this.viewer.config.getCommentOptions());
            this.viewer.commentPanel.rebuild();
            this.viewer.getPenToolBar().setVisible(true);
            getPenPanel().refreshPenButtons();
            this.viewer.commentPanel.repaint();
         }
      }
   }
   
   /**
    * With confirmation on, answering No (1) stops the clear. Layout type 1 clears only the page at
    * the layout's current row and column, when it exists, and reports its page index plus one. Any
    * other layout clears every page and reports 0. Clearing drops both the drawing and the pending
    * drawing.
    */
   public void clearComments()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         if(this.viewer.getActiveConfig().getCommentOptions().isConfirmClear())
         { 
            String notice = MessageLookup.getString("62033");
            String title = "OZReport Viewer";
            int res=JOptionPane.showConfirmDialog(null, notice, title, JOptionPane.YES_NO_OPTION);
            if(res == 1) return;
         }
         int index = 0;
         PageManager layout = sc.getPageManager();
         Layout previous = layout.getLayout();
         if(layout.getLayoutType() == 1)
         {
            if(previous.hasPage(previous.getRow(), previous.getColumn()))
            {
               ShapePage p = previous.getPage(previous.getRow(), previous.getColumn());
               p.drawing = null;
               p.pendingDrawing = null;
               index = p.getPageIndex() + 1;
            }
         }
         else
         {
            for(int r = 0; r < layout.getRowCount(); r++)
            {
               for(int c = 0; c < layout.getColumnCount(r); c++)
               {
                  ShapePage p = previous.getPage(r, c);
                  p.drawing = null;
                  p.pendingDrawing = null;
               }
            }
         }
         
         // In multi-document mode, the active canvas is the one repainted when it exists and
         // differs from the report's own.
         ViewerCanvas canvas = sc.getCanvas();
         if(this.viewer.getActiveConfig().getGlobalOptions().isMultiDocument() && this.viewer.getActiveCanvas()!=canvas && this.viewer.getActiveCanvas()!=null)
         {
            canvas = this.viewer.getActiveCanvas();
         }
   
         canvas.repaintComments();
         canvas.refresh();
         
         if(this.viewer.isEventEnabled())
         {
            JsonObject json = new JsonObject();
            json.put("reportindex", Integer.valueOf(this.viewer.getCurrentReport().getIndex()));
            json.put("pageindex", Integer.valueOf(index));
            this.viewer.fireEvent("CommentClear", json.finish());
         }
      }
   }
   
   /**
    * Thin is width 4 for the pen and 12 for the highlighter; any other tool, such as the eraser,
    * returns without repainting. Medium uses 8 and 16 and thick uses 12 and 20, so at every step
    * the highlighter is 8 wider than the pen.
    */
   public void setThinPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenWidth(4);
         }
         else if(option.getTool() == 1)
         {
            option.setHighlightWidth(12);
         }
         else
         {
            return;
         }
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
   }
   
   public void setMediumPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenWidth(8);
         }
         else if(option.getTool() == 1)
         {
            option.setHighlightWidth(16);
         }
         else
         {
            return;
         }
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
   }
   
   public void setThickPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenWidth(12);
         }
         else if(option.getTool() == 1)
         {
            option.setHighlightWidth(20);
         }
         else
         {
            return;
         }
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
   }
   
   /**
    * Changes the colour of whichever tool is active. The pen gets black, and the comment panel,
    * which must exist, is given the same colour; the highlighter gets its own fixed colour
    * instead. Other tools return without repainting.
    */
   public void setBlackPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenColor(OZ.rgb(0, 0, 0));
            this.viewer.commentPanel.setPenColor(new Color(0, 0, 0));
         }
         else if(option.getTool() == 1)
         {
            option.setHighlightColor(OZ.rgb(0x0f, 0xff, 0x26));
         }
         else
         {
            return;
         }
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
   }
   
   /**
    * Same scheme as setBlackPen, with red for the pen.
    */
   public void setRedPen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenColor(OZ.rgb(0xff, 0, 0));
            this.viewer.commentPanel.setPenColor(new Color(255, 0, 0));
         }
         else if(option.getTool() == 1)
         {
            option.setHighlightColor(OZ.rgb(0xff, 0x9a, 0xe9));
         }
         else
         {
            return;
         }
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
   }
   
   /**
    * Same scheme, with blue for the pen.
    */
   public void setBluePen()
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null)
      {
         CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenColor(OZ.rgb(0, 0, 0xff));
         }
         else if(option.getTool() == 1)
         {
            option.setHighlightColor(OZ.rgb(0x8c, 0xf9, 0xf9));
         }
         else
         {
            return;
         }
         sc.getCanvas().repaintComments();
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
   }
      
   /**
    * With a document, all three controls are enabled, and the toolbar button is then narrowed by
    * bit value 2 of the comment tool flags. In comment mode the menu items are unselected and the
    * button keeps its selection. Otherwise all three are selected exactly when the screen tool is
    * 1. Without a document, all three are disabled.
    */
   public void updateCommentToolState()
   {
      JToggleButton button = this.viewer.getToolSet().commentToolButton;
      JCheckBoxMenuItem box = this.viewer.menus.commentToolItem;
      JCheckBoxMenuItem popBox = ContextMenu.commentToolItem;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getDocument() != null)
      {
         if(button != null)
         {
            button.setEnabled(true);         
         }
         box.setEnabled(true);
         popBox.setEnabled(true);
         
         boolean flag = true;
         if(sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().commentToolFlags() & 2) == 0;
         }
         if(button != null)
         {
            button.setEnabled(flag);  
         }      
         if(this.viewer.getActiveConfig() != null && !this.viewer.getActiveConfig().getCommentOptions().isInputMode())
         {
            box.setSelected(false);
            popBox.setSelected(false);
         }
         else if(sc.getDocument().getScreenTool() == 1)
         {
            if(button != null)
            {
               button.setSelected(true);
            }
            box.setSelected(true);
            popBox.setSelected(true);
         }
         else
         {
            if(button != null)
            {
               button.setSelected(false);
            }
            box.setSelected(false);
            popBox.setSelected(false);
         }
      }
      else
      {
         if(button != null)
         {
            button.setEnabled(false);   
         }
         box.setEnabled(false);
         popBox.setEnabled(false);
      }
   }
   
   /**
    * Same as updateCommentToolState, for the text tool flags and screen tool 2.
    */
   public void updateTextToolState()
   {
      JToggleButton button = this.viewer.getToolSet().textToolButton;
      JCheckBoxMenuItem box = this.viewer.menus.textToolItem;
      JCheckBoxMenuItem popBox = ContextMenu.textToolItem;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getDocument() != null)
      {
         if(button != null)
         {
            button.setEnabled(true);         
         }
         box.setEnabled(true);
         popBox.setEnabled(true);
         
         boolean flag = true;
         if(sc.getParams() != null)
         {
            flag = (sc.getParams().getCapabilities().textToolFlags() & 2) == 0;
         }
         
         if(button != null)
         {
            button.setEnabled(flag);  
         }    
         
         if(this.viewer.getActiveConfig() != null && !this.viewer.getActiveConfig().getCommentOptions().isInputMode())
         {
            box.setSelected(false);
            popBox.setSelected(false);
         }
         else if(sc.getDocument().getScreenTool() == 2)
         {
            if(button != null)
            {
               button.setSelected(true);
            }
            box.setSelected(true);
            popBox.setSelected(true);
         }
         else
         {
            if(button != null)
            {
               button.setSelected(false);
            }
            box.setSelected(false);
            popBox.setSelected(false);
         }
      }
      else
      {
         if(button != null)
         {
            button.setEnabled(false);   
         }
         box.setEnabled(false);
         popBox.setEnabled(false);
      }
   }
   
   /**
    * Zoom tool variant for screen tool 3. The popup item is shown and the menu items enabled only
    * when the text tool option is on. The button needs both that option and a clear bit value 2 in
    * the zoom tool flags. Without a document, the popup item is hidden as well as disabled.
    */
   public void updateZoomToolState()
   {
      JToggleButton button = this.viewer.getToolSet().zoomToolButton;
      JCheckBoxMenuItem box = this.viewer.menus.zoomToolItem;
      JCheckBoxMenuItem popBox = ContextMenu.zoomToolItem;
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getDocument() != null)
      {
         if(button != null)
         {
            button.setEnabled(true);         
         }
         if(sc.getParams().getViewerOptions().isTextToolEnabled())
         {
            popBox.setVisible(true);
            box.setEnabled(true);
            popBox.setEnabled(true);
         }
         else
         {
            popBox.setVisible(false);
            box.setEnabled(false);
            popBox.setEnabled(false);
         }
         
         boolean flag = true;
         if(sc.getParams() != null)
         {
            flag = sc.getParams().getViewerOptions().isTextToolEnabled() && (sc.getParams().getCapabilities().zoomToolFlags() & 2) == 0;
         }
         
         if(button != null)
         {
            button.setEnabled(flag);  
         }    
         
         if(this.viewer.getActiveConfig() != null && !this.viewer.getActiveConfig().getCommentOptions().isInputMode())
         {
            box.setSelected(false);
            popBox.setSelected(false);
         }
         else if(sc.getDocument().getScreenTool() == 3)
         {
            if(button != null)
            {
               button.setSelected(true);
            }
            box.setSelected(true);    
            popBox.setSelected(true);  
         }
         else
         {
            if(button != null)
            {
               button.setSelected(false);
            }
            box.setSelected(false);
            popBox.setSelected(false);
         }
      }
      else
      {
         if(button != null)
         {
            button.setEnabled(false);   
         }
         popBox.setVisible(false);
         box.setEnabled(false);
         popBox.setEnabled(false);
      }
   }
   
   /**
    * The comment mode controls are visible only when the active config exists, comments are
    * enabled and Environment.s_beForm is set. With a document they are enabled, and they are
    * selected while the viewer is in comment mode (input mode off).
    */
   public void updateCommentModeState()
   {
      JToggleButton button = this.viewer.getToolSet().commentModeButton;
      JCheckBoxMenuItem box = this.viewer.menus.commentModeItem;
      JCheckBoxMenuItem popBox = ContextMenu.commentModeItem;      
      if(this.viewer.getActiveConfig() != null && this.viewer.getActiveConfig().getCommentOptions().isEnabled() && Environment.s_beForm)
      {
         if(button != null)
         {
            button.setVisible(true);
         }
         box.setVisible(true);
         popBox.setVisible(true);
      }
      else
      {
         if(button != null)
         {
            button.setVisible(false);
         }
         box.setVisible(false);
         popBox.setVisible(false);
      }
      
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getDocument() != null)
      {
         if(button != null)
         {
            button.setEnabled(true);         
         }
         box.setEnabled(true);
         popBox.setEnabled(true);
         if(this.viewer.getActiveConfig() != null && !this.viewer.getActiveConfig().getCommentOptions().isInputMode())
         {
            if(button != null)
            {
               button.setSelected(true);
            }
            box.setSelected(true);
            popBox.setSelected(true);
         }
         else
         {
            if(button != null)
            {
               button.setSelected(false);
            }
            box.setSelected(false);
            popBox.setSelected(false);
         }
      }
      else
      {
         if(button != null)
         {
            button.setEnabled(false);
         }
         box.setEnabled(false);
         popBox.setEnabled(false);
      }
   }
      
   public void refreshCommentMode()
   {
      toggleCommentMode(true);
   }
   /**
    * Flips input mode on the active config. The argument only decides, through applyCommentMode,
    * whether a ScreenTool event is fired: refreshCommentMode passes true and applyLayoutOption
    * passes false.
    */
   public void toggleCommentMode(boolean multidoc)
   {
      if(!this.viewer.getActiveConfig().getCommentOptions().isInputMode())
      {
         this.viewer.getActiveConfig().getCommentOptions().setInputMode(true);
      }
      else
      {
         this.viewer.getActiveConfig().getCommentOptions().setInputMode(false);
      }
      applyCommentMode(multidoc);
   }
   /**
    * Comment mode (input mode off) shows the comment icon, selects the mode button and shows the
    * pen toolbar; input mode shows the input icon and hides the toolbar. The comment panel is
    * rebuilt from the global config in both cases, and the comments are repainted. When state is
    * true, the ScreenTool event names "comment" or the current screen tool.
    */
   public void applyCommentMode(boolean state)
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      if(!this.viewer.getActiveConfig().getCommentOptions().isInputMode())
      {  
         this.viewer.getToolSet().setButtonIcon(this.viewer.getToolSet().commentModeButton,"comment_mode.gif", "input.mode.tooltip");
         this.viewer.getToolSet().commentModeButton.setSelected(true);
         
         this.viewer.commentPanel.setOptions(this.viewer.config.getCommentOptions());
         this.viewer.commentPanel.rebuild();
         this.viewer.getPenToolBar().setVisible(true);
      }
      else
      {
         this.viewer.getToolSet().setButtonIcon(this.viewer.getToolSet().commentModeButton,"input_mode.gif", "comment.mode.tooltip");
         this.viewer.getToolSet().commentModeButton.setSelected(false);
         
         this.viewer.commentPanel.setOptions(this.viewer.config.getCommentOptions());
         this.viewer.commentPanel.rebuild();
         this.viewer.getPenToolBar().setVisible(false);
      }
      this.viewer.getCurrentReport().getCanvas().repaintComments();
      
      if(this.viewer.getCurrentReport().getParams().getViewerOptions().isEventEnabled() && state)
      {
         JsonObject json = new JsonObject();
         json.put("reportname", this.viewer.getCurrentReport().getParams().getReportInfo().getName());
         if(!this.viewer.getActiveConfig().getCommentOptions().isInputMode())
         {
            json.put("screentool", "comment");
         }
         else
         {
            int tool = sc.getDocument().getScreenTool(); 
            json.put("screentool", ViewerOptions.toolModes.get(Integer.valueOf(tool)));
         }
         this.viewer.fireEvent("ScreenTool", json.finish());
      }
   }
   /**
    * type packs a colour as 0xRRGGBB, and data is the width. Both go to the pen for tool 0 and to
    * the highlighter for tool 1; other tools change nothing but are still repainted. popupShown is
    * cleared first, so the next click on the pen opens the popup again. Returns -1 in every case.
    */
   public long applyPenColor(int type, long data)
   {
      ReportViewer sc = this.viewer.getCurrentReport();
      popupShown = false;
      if(sc != null)
      {
         ResultHolder br1 = new ResultHolder(0);
         ResultHolder bg = new ResultHolder(0);
         ResultHolder bb = new ResultHolder(0);
         
         unpackRgb(type, br1, bg, bb);
         CommentOptions option = this.viewer.config.getCommentOptions();
         if(option.getTool() == 0)
         {
            // pen
            option.setPenColor(OZ.rgb(((Integer) br1.value).intValue(), ((Integer) bg.value).intValue(), ((Integer) bb.value).intValue()));
            option.setPenWidth((int)data);
         }
         else if(option.getTool() == 1)
         {
            // highlight pen
            option.setHighlightColor(OZ.rgb(((Integer) br1.value).intValue(), ((Integer) bg.value).intValue(), ((Integer) bb.value).intValue()));
            option.setHighlightWidth((int)data);
         }
         sc.getCanvas().repaintComments();
         getPenPanel().refreshPenButtons();
      }
      return -1L;
   }
   /**
    * Splits 0xRRGGBB into its bytes; for example, 0xFF8000 gives r = 255, g = 128 and b = 0. The
    * masks drop any bits above bit 23.
    */
   public void unpackRgb(int val, ResultHolder r, ResultHolder g, ResultHolder b)
   {
      b.value = val & 0xff;
      g.value = (val & 0xff00) >>> 8;
      r.value = (val & 0xff0000) >>> 16;
   }
   public void onSelectPen()
   {
      selectPen();
   }
   public void onSelectHighlightPen()
   {
      selectHighlightPen();
   }
   public void onSelectEraser()
   {
      selectEraser();
   }
   public void onClearComments()
   {
      clearComments();
   }
   
   /**
    * Nothing happens without a comment panel or when comments are unavailable. The panel is
    * rebuilt when comments are enabled or comment mode is on, and the pen toolbar is shown only
    * when it ends up holding components. With a report, its capabilities are applied to
    * viewer.options and its comments repainted.
    */
   public void refreshToolbar(ReportViewer n)
   {
      if(this.viewer.commentPanel == null || !this.viewer.isCommentAvailable()){return;}
      if(this.viewer.config.getCommentOptions().isEnabled() || !this.viewer.config.getCommentOptions().isInputMode())
      {
         this.viewer.commentPanel.setOptions(this.viewer.config.getCommentOptions());
         this.viewer.commentPanel.rebuild();
         if(this.viewer.getPenToolBar().getComponentCount() > 0)
         {
            this.viewer.getPenToolBar().setVisible(true);
         }
         else
         {
            this.viewer.getPenToolBar().setVisible(false);
         }
      }
      if(n != null)
      {
         this.viewer.options.apply(n.getParams().getCapabilities());
         n.getCanvas().repaintComments();
      }
   }
   /**
    * The report returned by switchReport(true), which may be null, goes to refreshToolbar; a null
    * report skips the capability step.
    */
   public void refreshForNextReport()
   {
      refreshToolbar(this.viewer.switchReport(true));
   }
   
   public void refreshForPreviousReport()
   {
      refreshToolbar(this.viewer.switchReport(false));
   }
   /**
    * Puts v on the system clipboard and then, outside the API, confirms with a message box. A
    * failure returns false at once and shows nothing; the callers below ignore the result.
    */
   private boolean copyToClipboard(String v)
   {
      try
      {
         StringSelection stringSelection = new StringSelection(v);
         Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
         clipboard.setContents(stringSelection, null);
      }
      catch(Exception e)
      {
         return false;
      }

      String title = Messages.translate("Report Viewer");
      String notice = MessageLookup.getString("32901");
      
      if(!OZReportAPI.isAPI())
      {     
         JOptionPane.showMessageDialog(null, notice, title, JOptionPane.PLAIN_MESSAGE);
      }
      return true;
   }

   // Entry points under the names that the viewer's command dispatch, the toolbar handler and the
   // context menus call.

   /** Background worker of the viewer actions; the viewer shuts it down when it is released. */
   public final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();

   /** The comment options of the viewer, which tell whether comments are offered and whether
    *  the viewer is in normal (not comment input) mode. */
   public CommentOptions getState()
   {
      return this.viewer.config.getCommentOptions();
   }

   /**
    * registerKeyBindings does nothing until viewer.mainPanel exists, so setup has to run after the
    * panel is built.
    */
   public void setup()
   {
      registerKeyBindings();
   }

   /** Brings the toolbar and menus in line with the given report. */
   public void attach(ReportViewer report)
   {
      refreshToolbar(report);
   }

   /** Refreshes the state of every toolbar control and menu item. */
   public void updateAllActions()
   {
      // Refreshes the controls from the current report. Several update methods use menu items
      // without null checks, so the menus must already exist. updateHighlightButton and
      // updateModeButton can reset the mode controller to 0 when annotations are not allowed, so
      // this refresh can end an active drawing mode.
      syncPanelToggle();
      refreshZoomTool();
      updateScrollUpButton();
      updateScrollRightButton();
      updateScrollLeftButton();
      updateLastPageButton();
      updateScrollDownButton();
      updateFirstPageButton();
      updatePreviousPageButton();
      updateNextPageButton();
      updateEditButtons();
      updateNavButtons();
      updatePenToolState();
      updateHighlightToolState();
      updateEraserToolState();
      updateExportState();
      updateSearchState();
      updateFindNextState();
      updateBookmarkState();
      updateViewToggle();
      updateLeftPaneState();
      updateHighlightButton();
      updateStampButton();
      updateNoteButton();
      updateShapeButton();
      updateLineButton();
      updateUndoButton();
      updateSideBarButton();
      enableHelpButton();
      updateMarkupButton();
      updateRotateButton();
      updateInfoButton();
      updateRulerToggle();
      updateGridToggle();
      updateHandToggle();
      updateEditToggle();
      updateSaveButton();
      updatePrintButton();
      updateExportButton();
      updateFormButton();
      updateNotesButton();
      updateCropButton();
      updateRedactButton();
      updateAttachButton();
      updateSignButton();
      updateTextButton();
      updateImageButton();
      updateMediaButton();
      updateLayerButton();
      updateDrawButton();
      updateMeasureButton();
      updateAnnotateButton();
      updateFillButton();
      updateOutlineButton();
      updateGuideButton();
      updateCopyButton();
      updatePasteButton();
      updateViewMenuItems();
      updateSidebarMenuItems();
      updateLayersState();
      updateZoom100Item();
      updateZoom101Item();
      updateZoom102Item();
      updateZoom103Item();
      updateZoom104Item();
      updateSingleLayoutItem();
      updateDoubleLayoutItem();
      updateContinuousLayoutItem();
      updateFlipState();
      updateMergeButton();
      updateCutButton();
      updateNewButton();
      updateCommentToolState();
      updateTextToolState();
      updateZoomToolState();
      updateCommentModeState();
   }

   /** Exports the current report in the format of the given code (ExportSettings2.FormatCodes). */
   public void saveOzd()
   {
      // These save wrappers pass indexes into ExportSettings2.extensions, and the extension at the
      // index decides the format. savePdf passes 3, the same index as exportToOzd and
      // applyToolMode3. saveOzd passes 11, the index openFile uses for its filter.
      applyToolOption(11);
   }

   public void savePdf()
   {
      applyToolOption(3);
   }

   public void saveXls()
   {
      applyToolOption(0);
   }

   public void saveXlsx()
   {
      applyToolOption(23);
   }

   public void saveDoc()
   {
      applyToolOption(2);
   }

   public void savePpt()
   {
      applyToolOption(1);
   }

   public void saveHtml()
   {
      applyToolOption(8);
   }

   public void saveTxt()
   {
      applyToolOption(4);
   }

   public void saveCsv()
   {
      applyToolOption(5);
   }

   public void saveTiff()
   {
      applyToolOption(10);
   }

   public void saveSvg()
   {
      applyToolOption(6);
   }

   public void saveJpg()
   {
      applyToolOption(9);
   }

   public void savePng()
   {
      applyToolOption(24);
   }

   public void saveGif()
   {
      applyToolOption(25);
   }

   public void saveHwp()
   {
      applyToolOption(15);
   }

   public void saveHan97()
   {
      applyToolOption(16);
   }

   public void saveMht()
   {
      applyToolOption(19);
   }

   /**
    * Each applyToolModeN forwards N unchanged to applyToolOption.
    */
   public void applyToolMode0()
   {
      applyToolOption(0);
   }

   public void applyToolMode1()
   {
      applyToolOption(1);
   }

   public void applyToolMode2()
   {
      applyToolOption(2);
   }

   public void applyToolMode3()
   {
      applyToolOption(3);
   }

   public void applyToolMode4()
   {
      applyToolOption(4);
   }

   public void applyToolMode5()
   {
      applyToolOption(5);
   }

   public void applyToolMode6()
   {
      applyToolOption(6);
   }

   public void applyToolMode8()
   {
      applyToolOption(8);
   }

   public void applyToolMode9()
   {
      applyToolOption(9);
   }

   public void applyToolMode10()
   {
      applyToolOption(10);
   }

   public void applyToolMode11()
   {
      applyToolOption(11);
   }

   public void applyToolMode15()
   {
      applyToolOption(15);
   }

   public void applyToolMode16()
   {
      applyToolOption(16);
   }

   public void applyToolMode17()
   {
      applyToolOption(17);
   }

   public void applyToolMode19()
   {
      applyToolOption(19);
   }

   public void applyToolMode23()
   {
      applyToolOption(23);
   }

   public void applyToolMode24()
   {
      applyToolOption(24);
   }

   public void applyToolMode25()
   {
      applyToolOption(25);
   }

   /** The zoom entries of the toolbar: normal is real size (type 100), fit to frame whole page
    *  (101), fit to width page width (102), fit to contents (103), print size print width (104). */
   public void viewNormal(boolean all)
   {
      // Each view wrapper forwards the caller's all flag, which widens the change to every report.
      setZoomNormal(all);
   }

   public void viewFitToFrame(boolean all)
   {
      setZoomFitToFrame(all);
   }

   public void viewFitToWidth(boolean all)
   {
      setZoomFitToWidth(all);
   }

   public void viewFitToContents(boolean all)
   {
      setZoomFitToContents(all);
   }

   public void viewPrintSize(boolean all)
   {
      setZoomPrintSize(all);
   }

   /**
    * Both fit-width names lead to zoom type 102 with layout 17, and both fit-to-frame names lead
    * to type 101 with layout 1.
    */
   public void viewFitToWidthSinglePageContinuous()
   {
      fitWidthDoubleLayout();
   }

   public void viewFitToFrameSinglePage()
   {
      fitPageSingleLayout();
   }

   public void continuousFitToWidth()
   {
      fitWidthDoubleLayout();
   }

   public void singleFitToFrame()
   {
      fitPageSingleLayout();
   }

   public void setSinglePageView()
   {
      setSinglePageMode(false);
   }

   /**
    * Uses layout code 17, the same code setDoublePageMode uses.
    */
   public void setSinglePageContinuousView()
   {
      setDoublePageMode(false);
   }

   public void setContinuousView()
   {
      setContinuousMode(false);
   }

   /** Normal zoom (100%) unless the zoom is locked for the current report. */
   public void applyZoomTo101()
   {
      // isBlocked on the zoom flags is stricter than refreshZoomTool's bit 2 check; a pass sets
      // zoom 100 on the current report only.
      if(isBlocked(this.viewer.getCurrentReport().getParams().getCapabilities().zoomFlags()))
      {
         return;
      }
      applyZoomTo102();
   }

   public void applyZoomTo102()
   {
      setZoomLevel(100, false);
   }

   /** Screen tools by code (ViewerOptions.toolModes): 1 hand, 2 edit, 3 text select. */
   public void useHandTool()
   {
      selectCommentTool();
   }

   public void useEditTool()
   {
      selectTextTool();
   }

   public void useTextSelectTool()
   {
      selectZoomTool();
   }

   public void setHandMode()
   {
      selectCommentTool();
   }

   public void setEditMode()
   {
      selectTextTool();
   }

   public void setTextSelectMode()
   {
      selectZoomTool();
   }

   public void applyLayoutAw()
   {
      selectCommentTool();
   }

   public void applyLayoutAx()
   {
      selectTextTool();
   }

   public void applyLayoutAy()
   {
      selectZoomTool();
   }

   /** Select tool (code 0), the screen tool left beside hand, edit and text select. */
   public void applyLayoutAm()
   {
      // Screen tool 0 uses the comment tool flags as its gate.
      applyLayoutOption(this.viewer.getCurrentReport().getParams().getCapabilities().commentToolFlags(), 0);
   }

   public void applyLayoutAn()
   {
      switchCommentMode();
   }

   public void setCommentMode()
   {
      refreshCommentMode();
   }

   /** Leaves comment mode for input mode. */
   public void resetCommentMode()
   {
      // Acts only in comment mode, so from input mode it does nothing; the switch fires a
      // ScreenTool event.
      if(this.viewer.getActiveConfig() != null && !this.viewer.getActiveConfig().getCommentOptions().isInputMode())
      {
         toggleCommentMode(true);
      }
   }

   public void togglePen()
   {
      selectPen();
   }

   public void togglePenMode()
   {
      selectPen();
   }

   public void toggleHighlighter()
   {
      selectHighlightPen();
   }

   public void toggleHighlighterMode()
   {
      selectHighlightPen();
   }

   public void toggleMarkup()
   {
      selectEraser();
   }

   public void toggleMarkupMode()
   {
      selectEraser();
   }

   public void clearAllComments()
   {
      clearComments();
   }

   public void setColorBlack()
   {
      setBlackPen();
   }

   public void setColorRed()
   {
      setRedPen();
   }

   public void setColorBlue()
   {
      setBluePen();
   }

   /** Steps the width of the active pen or highlighter one size down (thick, medium, thin). */
   public void decreasePenWidth()
   {
      // Highlighter widths are lowered by 8, so both tools compare on the pen scale of 4, 8 and
      // 12. Trace: pen 12 gives medium (8), 8 gives thin (4), and 4 stays thin. A highlighter at
      // 20 counts as 12 and gives medium (16).
      CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
      int width = option.getTool() == 1 ? option.getHighlightWidth() - 8 : option.getPenWidth();
      if(width > 8)
      {
         setMediumPen();
      }
      else
      {
         setThinPen();
      }
   }

   /** Steps the width of the active pen or highlighter one size up (thin, medium, thick). */
   public void increasePenWidth()
   {
      // Trace: pen 4 gives medium, while 8 and 12 give thick. A highlighter at 12 counts as 4 and
      // gives medium (16).
      CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
      int width = option.getTool() == 1 ? option.getHighlightWidth() - 8 : option.getPenWidth();
      if(width < 8)
      {
         setMediumPen();
      }
      else
      {
         setThickPen();
      }
   }

   /** Grows the eraser by 4 up to 40, then starts again at 4. */
   public void increaseEraserSize()
   {
      // Trace: 36 becomes 40, then 40 becomes 44, which is above 40 and wraps to 4.
      CommentOptions option = this.viewer.getActiveConfig().getCommentOptions();
      int size = option.getEraserWidth() + 4;
      option.setEraserWidth(size > 40 ? 4 : size);
      getPenPanel().refreshPenButtons();
   }

   public void applyFormValues()
   {
      // Both form entry points apply the changed toolbar form values through rotatePage.
      rotatePage();
   }

   public void submitForm()
   {
      rotatePage();
   }

   /** Puts every field of the toolbar form back to its original value. */
   public void resetForm()
   {
      // Setting each field back to its title means rotatePage afterwards finds no changed values.
      if(this.viewer.getToolSet().panel == null)
      {
         return;
      }
      for(int i = 0; i < this.viewer.getToolSet().panel.panels.size(); i++)
      {
         PageComponent field = (PageComponent) this.viewer.getToolSet().panel.panels.get(i);
         field.setValue(field.getTitle());
      }
   }

   public boolean isHorizontalAvailable(ReportViewer report)
   {
      return canCombineReports(report);
   }

   public void toggleHorizontal()
   {
      // The horizontal toggle runs invertPageColor; updateMergeButton enables its button only when
      // canCombineReports passes.
      invertPageColor();
   }

   public void open()
   {
      openDocument();
   }

   public void showFileChooser()
   {
      openFile();
   }

   public void toggleTree()
   {
      toggleLeftPane();
   }

   public void toggleThumbnail()
   {
      toggleRightPane();
   }

   public void refresh()
   {
      refreshView();
   }

   public void togglePageBar()
   {
      toggleToolbar();
   }

   public void showInfo()
   {
      showAboutDialog();
   }

   public void showHelp()
   {
      openHelp();
   }

   public void showOptions()
   {
      showPageSetup();
   }

   /** Closes the current report. */
   public void close()
   {
      // Closes only the current report, through reopenReport.
      reopenReport();
   }

   /** Closes every report. */
   public void closeAll()
   {
      closeAllReports();
   }

   public void save()
   {
      saveReport();
   }

   public void print()
   {
      printReport();
   }

   public void find()
   {
      showFindDialog();
   }

   public void drawMemo()
   {
      toggleHighlight();
   }

   public void drawLine()
   {
      toggleStamp();
   }

   public void drawArrow()
   {
      toggleNote();
   }

   public void drawRect()
   {
      toggleShape();
   }

   public void drawCircle()
   {
      toggleLine();
   }

   /** Opens the parameter (data) input of the current report and runs it. */
   public void showData()
   {
      // Runs the report after the run capability check in runReportIfAllowed.
      runReportIfAllowed();
   }

   public void copyInputXml()
   {
      // Copies the viewer's input data to the clipboard; the boolean passed to copyInputData
      // selects the form. A clipboard failure is not reported here.
      copyToClipboard(this.viewer.copyInputData(false));
   }

   public void copyInputJson()
   {
      copyToClipboard(this.viewer.copyInputData(true));
   }

   public void refreshToolbar()
   {
      refreshToolbar(this.viewer.getCurrentReport());
   }

   /** Repaints the view of the current report. */
   public void refreshViewport()
   {
      // A missing report or canvas leaves nothing to repaint.
      ReportViewer sc = this.viewer.getCurrentReport();
      if(sc != null && sc.getCanvas() != null)
      {
         sc.getCanvas().repaint();
      }
   }

   public void flipHorizontal()
   {
      // The back flags gate the call using the inline isBlocked rule, as in rotateLeft.
      int state = this.viewer.getCurrentReport().getParams().getCapabilities().backFlags();
      if(((state & 1) == 0 && !this.viewer.unrestricted) || (state & 2) != 0)
      {
         return;
      }
      this.viewer.flipHorizontal();
   }
}
