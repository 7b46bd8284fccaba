/*
 * Drives printing and exporting for one ReportViewer, choosing the steps by two bits of
 * options.printFlags: the bit of value 4 selects the print path and the bit of value 2 the export
 * path. runPrint reloads the report and then either hands off a print job or opens a print, save
 * or export dialog. When that fails under certain settings, it falls back to a messenger print
 * command or an export-dialog event. finishPrint repeats the same bit checks to print directly or
 * start the export. A class named in the print settings may supply the print options in place of
 * the dialog, and the helpers catch ReportableException and report it through ErrorReporter.
 */
package oz.viewer.print2;

import common.io.DataStreamException;
import java.io.IOException;
import java.lang.reflect.Method;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportLayout;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.event.ReportMessages;
import oz.viewer.export.ExportController;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.PageFrame;
import oz.viewer.print.PrintJob;
import oz.viewer.settings.OptionNames;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.ViewerOptions;
import oz.viewer.dialog.ExportDialog;
import oz.viewer.dialog.PrintDialog;
import oz.viewer.dialog.SaveDialog;

/**
 * options is read from the context's params once, in the constructor, and supplies the printFlags
 * that runPrint and finishPrint both test.
 */
public class PrintTask {
  private ViewerContext viewer;
  private ReportViewer context;
  private ViewerOptions options;
  public PrintTask(ReportViewer context,ViewerContext viewer) {
    this.viewer=viewer;
    this.context=context;
    this.options=context.getParams().getViewerOptions(); 
  }
  /**
   * Example: printFlags 6 sets both bits. printSilently runs first; if it returns false,
   * sendPrintCommand runs when abort-on-error or auto-print is on, and then the export step
   * returns false without running. With only the bit of value 2 set, result starts true and
   * showDialog decides the outcome; when it fails, printStandard runs if fail-fast or auto-close
   * is set.
   */
  public boolean runPrint(PrintSettings settings) throws IOException {
    boolean result=true;
    if((((options.printFlags>>>2)&0x01)==1)) {
      result=printSilently(settings);
      if(!result && (options.getOwner().getPrintSettings().isAbortOnError() || options.getOwner().getCanvas().isAutoPrint()==true)) {
        sendPrintCommand();
      }
    }
    if((((options.printFlags>>>1)&0x01)==1)) {
      if(!result) return false;
      result=showDialog();
      if(!result && (options.getOwner().getExportSettings().isFailFast() || options.getOwner().getCanvas().isAutoClose()==true)) {
        printStandard();
      }
    }
    return result;
  }
  /**
   * Tests the same two bits in the same order as runPrint, but does the follow-up work: background
   * printing for the print bit and the legacy export path for the export bit. It ignores what
   * runPrint returned.
   */
  public void finishPrint(PrintSettings settings) {
    if((((options.printFlags>>>2)&0x01)==1)) {
      printInBackground(settings);
    }
    if((((options.printFlags>>>1)&0x01)==1)) {
      printLegacy();
    }
  }
  /**
   * Reloads the report, passing whether page numbers are shown, and returns false if that fails.
   * The encrypted data goes to the layout engine with length 0 when absent. An IOException is
   * rethrown as DataStreamException, which leaves this method because only ReportableException is
   * caught.
   */
  private boolean showDialog() {    
    try {
      viewer.state.setBusy(true);
      try {
        if(!context.reloadReport(context.getParams().getViewerOptions().isShowPageNumbers())) return false;
        context.getLayoutEngine().setPendingData(context.encryptedData,(context.encryptedData!=null) ? context.encryptedData.length : 0);
      } catch(IOException e) {
        throw new DataStreamException(e);
      }
      String printerName=context.getParams().getExportSettings().getFormat();
      // Run mode 1 with a format lacking OptionNames.table entry 18 opens a UI. Fit-width together
      // with all sheets or an allowed search range goes to the export controller; otherwise a
      // format containing entry 13 gets the save dialog and any other format the export dialog.
      // Every other case hands the report to the export controller.
      if(context.getParams().getExportSettings().getRunMode()==1 && printerName.indexOf((String)OptionNames.table.get(18))==-1) {        
        if(context.getParams().getExportSettings().isFitWidth() && (context.getParams().getExportSettings().isAllSheets() || context.getParams().getSearchRange().isAllowed())) {
          // Show Export dialog
          ExportController controller=viewer.getExportController(true);
          controller.setDocument(context);
          context.applyCommand(controller,context.getParams().getExportSettings().isAppend()); 
        } else {
          // Show Save dialog
          if(printerName.indexOf((String)OptionNames.table.get(13))!=-1) {            
            SaveDialog dlg=new SaveDialog(viewer);
            dlg.setDocument(context);
            // activeDialog points at the dialog only while it is shown modally, and is cleared
            // before disposal.
            viewer.activeDialog=dlg;
            dlg.setModal(true);
            dlg.toFront();
            dlg.showDialog();
            viewer.activeDialog=null;
            dlg.dispose();            
          } else {
            ExportDialog dlg=new ExportDialog(true,viewer);
            dlg.setDocument(context);
            viewer.activeDialog=dlg;
            dlg.setModal(true);
            dlg.toFront();
            dlg.showDialog();
            viewer.activeDialog=null;
            dlg.dispose();
          }
        }
        return true;
      }      
      // Export dialog will handle.
      ExportController controller=viewer.getExportController(true);
      controller.setDocument(context);
      context.applyCommand(controller,context.getParams().getExportSettings().isAppend());
      return true;
    } catch(ReportableException e) {
      ErrorReporter.reportErrorWithText(1020230000,1020230002,ErrorReporter.describe(e));           
      return false;    
    }
  }
  /**
   * prepare has an empty body. With a copy count of 0 nothing is printed directly here: sendOption
   * may print through an external class, and the print dialog opens only when sendOption returns
   * 0. Either way the result is true.
   */
  private boolean printSilently(PrintSettings settings) throws IOException {
    try {
      viewer.state.setBusy(true);
      if(!context.reloadReport(context.getParams().getViewerOptions().isShowPageNumbers())) return false;
      context.getLayoutEngine().setPendingData(context.encryptedData,(context.encryptedData!=null) ? context.encryptedData.length : 0);
      prepare(context);
      if(context.getParams().getPrintSettings().getCopies()==0) {
        if(sendOption()==0) {
            //  no user defined option, show the dialog
            PrintDialog dlg=new PrintDialog(true,viewer);
            dlg.setPrintData(context.getLayoutEngine(),context.getParams().getPrintSettings());
            viewer.activeDialog=dlg;
            dlg.showDialog();
            viewer.activeDialog=null;
        }
        return true;
      }
      // Caller settings flagged auto-rotate end the call with true and print nothing. Otherwise
      // they are copied over the params' print settings before the job is built.
      if(settings!=null) {
        if(settings.isAutoRotate()) return true;
        settings.copyTo(context.getParams().getPrintSettings());
      }
      // The print dialog is enabled only when the default paper is not in use. The job's flag is
      // true for exactly one copy, and context.applyAction runs the job instead of it being
      // printed here.
      context.getParams().getPrintSettings().setDialogEnabled(!context.getParams().getPrintSettings().isUseDefaultPaper());
      PrintJob printAction=new PrintJob((context.getParams().getPrintSettings().getCopies()==1),viewer);
        printAction.setBaseFileName(context.getParams().getPrintSettings().getOutputPath());
        printAction.attach(context.getLayoutEngine(),context.getParams().getPrintSettings());
      context.applyAction(printAction);
      return true;
    } catch(ReportableException e) {
      ErrorReporter.reportErrorWithText(1020230000,1020230001,ErrorReporter.describe(e));      
      return false;
    }
  }
  /**
   * Mirrors the branch in showDialog, but starts the export directly instead of applying it as a
   * command. It always uses the export dialog, built with whether the viewer allows saving this
   * report.
   */
  private void printLegacy() {
    try {
      String printerName=context.getParams().getExportSettings().getFormat();
      if(context.getParams().getExportSettings().getRunMode()==1 && printerName.indexOf((String)OptionNames.table.get(18))==-1) {
        if(context.getParams().getExportSettings().isFitWidth() && (context.getParams().getExportSettings().isAllSheets() || context.getParams().getSearchRange().isAllowed())) {
          ExportController controller=viewer.getExportController(true);
          controller.setDocument(context);
          controller.startExport();
        } else {
          boolean saveEnabled=viewer.isSaveEnabled(context);
          ExportDialog dlg=new ExportDialog(saveEnabled,viewer);
          dlg.setDocument(context);
          viewer.activeDialog=dlg;
          dlg.setModal(true);
          dlg.showDialog();
          viewer.activeDialog=null;
          dlg.dispose();
        }
      } else {
        ExportController controller=viewer.getExportController(true);
        controller.setDocument(context);
        controller.startExport();
      }
    } catch(ReportableException e) {
      ErrorReporter.reportErrorWithText(1020230000,1020230002,ErrorReporter.describe(e));
    }
  }
  /**
   * Handles options like printSilently but does not reload the report. The PrintJob also receives
   * the report itself and is printed here. A job whose engine is not ready is disposed; a ready
   * one is kept in the canvas hints, where sendPrintCommand reads the page orientation.
   */
  private void printInBackground(PrintSettings settings) {    
    try {       
      if(context.getParams().getPrintSettings().getCopies()==0) {
        if(sendOption()==0) {
            //  no user defined option, show the dialog
            PrintDialog dlg=new PrintDialog(false,viewer);
            dlg.setPrintData(context.getLayoutEngine(),context.getParams().getPrintSettings());
            viewer.activeDialog=dlg;
            dlg.showDialog();
            viewer.activeDialog=null;
        }   
        return;
      }
      if(settings!=null) {
        if(settings.isAutoRotate()) return;
        settings.copyTo(context.getParams().getPrintSettings());
      } 
      context.getParams().getPrintSettings().setDialogEnabled(!context.getParams().getPrintSettings().isUseDefaultPaper());
      PrintJob printAction=new PrintJob((context.getParams().getPrintSettings().getCopies()==1),viewer,context);
        printAction.setBaseFileName(context.getParams().getPrintSettings().getOutputPath());
        printAction.attach(context.getLayoutEngine(),context.getParams().getPrintSettings());
        printAction.print();
        if(!printAction.getEngine().isReady()) {
          printAction.dispose();
          printAction=null;
        } else {
          context.getCanvas().hints=printAction;
        }
    } catch(ReportableException e) {
      ErrorReporter.reportErrorWithText(1020230000,1020230001,ErrorReporter.describe(e));            
    }    
  }
  private void prepare(ReportViewer owner) {
  } 
  private void sendPrintCommand() {          
    // Outside mode 2 the arguments go through the messenger in this fixed order. Mode 2 sends the
    // same values directly, plus the page orientation taken from canvas hints when those hints are
    // set.
    if(viewer.state.mode!=2) {
      ObjectArray args=new ObjectArray(String.class);        
      args.appendIndex(ErrorReporter.getErrorText(1020020003));        
      args.appendIndex(NumericUtils.intToString(1));        
      args.appendIndex(context.getLayoutEngine().getTitle());        
      args.appendIndex(context.getParams().getPrintSettings().getPrinterName());      
      args.appendIndex(NumericUtils.intToString(context.getParams().getPrintSettings().getPrintQuantity()));
      args.appendIndex(NumericUtils.intToString(0));
      args.appendIndex(context.getParams().getPrintSettings().getPageRangeText());
      args.appendIndex(context.getParams().getBaseSettings().getName());
      args.appendIndex("");        
      args.appendIndex(context.getParams().getPrintSettings().getAnnotation());
      viewer.messenger.send("OZPrintCommand",args);
    } else {
      ReportMessages.sendPrinterEvent(ErrorReporter.getErrorText(1020020003),
                              NumericUtils.intToString(1),
                              context.getLayoutEngine().getTitle(),
                              context.getParams().getPrintSettings().getPrinterName(),
                              NumericUtils.intToString(context.getParams().getPrintSettings().getPrintQuantity()),
                              NumericUtils.intToString(0),
                              context.getParams().getPrintSettings().getPageRangeText(),
                              context.getParams().getBaseSettings().getName(),
                              (context.getCanvas().hints!=null) ? context.getCanvas().hints.getEngine().getPrinter().getPageOrientation(context.getParams().getPrintSettings().getPrinterName()) : "",
                              context.getParams().getPrintSettings().getAnnotation());      
    }
    // A Print event is also sent, carrying the JSON that fillOptions builds with a code entry of
    // false, when the viewer is displayed and empty output is not skipped.
    if(viewer!=null && viewer.isDisplayed() && !context.getParams().getPrintSettings().isSkipEmpty()) {
      JsonObject json=new JsonObject();      
      json.putWithFlag("code",false,true);
      ViewerContext.fillOptions(json,context,context.getCanvas().hints);
      viewer.sendEvent("Print",json.finish());
    }
  }
  /**
   * Raises the export-dialog event with the export settings' directory and file name, zeros in
   * both numeric fields and an empty last argument.
   */
  private void printStandard() {
    ReportMessages.sendExportDialogEvent(NumericUtils.intToString(0),
                             context.getParams().getExportSettings().getDirectory(),
                             context.getParams().getExportSettings().getFileName(),
                             NumericUtils.intToString(0),
                             "");
  }
  /**
   * Returns 0 when no module is named, the class does not load or lacks the static method, or the
   * method answers skip; the caller then shows the print dialog. An empty answer stores
   * auto-rotated settings when dialog options are used, sends the print command and returns -1.
   * Any other answer is loaded as print settings and printed at once, returning 1. Every exception
   * is rethrown as ReportableException.
   */
  private int sendOption() {
    if(OZ.isNullOrEmpty(context.getParams().getPrintSettings().getExternalModuleEx())) return 0;
    try {
      Class tClass=viewer.loadClass(context.getParams().getPrintSettings().getExternalModuleEx());
      // Class must implements the following interface:
      //
      // public static String OZ_GetUserDefinedOption(Object obj,String string);
      Method method=null;
      if(tClass!=null) {
        try {
          method=tClass.getMethod("OZ_GetUserDefinedOption",new Class[] {Object.class,String.class});
        } catch(Exception e) {
          method=null;
        }
      }      
      if(method==null) return 0;
      // The report's first child is assumed to be a ReportLayout.
      ReportLayout parent=(ReportLayout)context.getReport().getChildren().get(0);      
      PageFrame frame=parent.getPageSetup();      
      String value=context.getParams().getPrintSettings().toSettingsString(frame);
      // The method is static, so it is invoked with a null receiver. It receives the report's
      // extra object and the print settings rendered against the first layout's page setup.
      String sVal=(String)method.invoke(null,new Object[] {context.extra,value});      
      if(OZ.isNullOrEmpty(sVal)) {
        if(context.getParams().getPrintSettings().isUseDialogOpt()) {
          context.getParams().getPrintSettings().setAutoRotate(true);
          viewer.storeSettings(context.getParams().getPrintSettings());
        }
        sendPrintCommand();
        return -1;
      } else {
        if(sVal.equals("skip")) return 0;
        context.getParams().getPrintSettings().loadSettings(sVal);
        if(context.getParams().getPrintSettings().isUseDialogOpt()) {
          viewer.storeSettings(context.getParams().getPrintSettings());
        }        
        PrintJob printAction=new PrintJob((context.getParams().getPrintSettings().getCopies()==1),viewer);
        printAction.setBaseFileName(context.getParams().getPrintSettings().getOutputPath());
        printAction.attach(context.getLayoutEngine(),context.getParams().getPrintSettings());
        printAction.print();
        // As in printInBackground, a ready job is kept in the canvas hints and one that is not
        // ready is disposed.
        if(!printAction.getEngine().isReady()) {
          printAction.dispose();
          printAction=null;
        } else {
          context.getCanvas().hints=printAction;
        }
        return 1;
      }
    } catch(Exception e) {
      throw new ReportableException(e);
    }
  }
}
