/*
 * Wraps an OZReportApplet and forwards report creation, rebinding, scripting and queries to it.
 * Document stays null until init has run main.init(). Destroy releases the applet, after which the
 * calls that forward to main throw NullPointerException.
 */
package oz.api;

import java.awt.Panel;

import javax.swing.JPanel;

import collections.ReportLogger;
import oz.main.OZRViewerCmd;
import oz.main.OZReportApplet;

public class OZReportViewer
{
 private OZReportApplet main = null;
 public OZRViewerCmd Document = null;
 public OZReportViewer(OZReportApplet main)
 {
  this.main = main;
 } 
 public void CreateReport(String ozrFile)
 {
  main.CreateReport(ozrFile);
 }
 public void CreateReportEx(String contents)
 {
  // Without a separator argument, the report text is split on "\n".
  main.CreateReportEx(contents,"\n");
 }
 public void CreateReportEx(String contents,String separator)
 {
  main.CreateReportEx(contents,separator);
 }
 public void ReBind(int subViewer,String key,String value)
 {
  main.ReBind(subViewer,key,value,"\n");
 }
 public void ReBind(int subViewer,String key,String value,String separator)
 {
  main.ReBind(subViewer,key,value,separator);
 }
 
 /**
  * Returns the applet itself, so it can be placed directly in an AWT container.
  */
 public Panel getPanel(){
  return main;  
 }
 
 public JPanel getJPanel() {
	 return main.getMainFrame().panel;  
 }
 
 /**
  * The listener is registered before main.init(), and Document is copied from main only after init
  * finishes.
  */
 public void init(OZEmbededListener listener)
 {
  main.addOZEmbededListener(listener);
  main.init();
  Document = main.Document;
 }
 
 public String GetInformation(String key)
 {
  return main.GetInformation(key);
 }
 public void Script(String arguments)
 {
  main.Script(arguments);
 }
 
 public int ScriptEx(String arname,String argtype,String argvalue){
	return main.ScriptEx(arname, argtype, argvalue);
 }
 
 public void ClearConsole(String reportID)
 {
  ReportLogger.clearBuffers(reportID);
 }
 /**
  * Passes "" as the report ID to ReportLogger.clearBuffers.
  */
 public void ClearConsole()
 {
  ClearConsole("");
 }

 public void Destroy()
 {
  if(main != null)main.destroy();
  main = null;
  Document = null;
 }
 

}
