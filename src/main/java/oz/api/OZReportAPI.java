/*
 * Runs reports without user interaction and exchanges data with a report server. Each run method
 * and data helper calls ThreadContext.initThread and clears it in finally. The run methods then
 * set the process-wide mode with setScheduler or setServer, install the logger in OZLogger and
 * pass a parameter string to initInstance, which opens a ViewerSession and starts the viewer.
 * After initInstance returns, results are read from per-thread holders: the text in
 * IoUtils.reportBuffer, or the Hashtable registered in SafeFileOutputStream.memFiles. insert_data,
 * update_data and delete_data build FieldEntry records, which commit_data sends in one
 * CommandRecord, while call_data fetches text values from a data module.
 */
package oz.api;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JFrame;

import common.io.fs.SafeFileOutputStream;
import collections.ThreadContext;
import collections.OZ;
import collections.ObjectArray;
import oz.cframework.cp.client.OZFrameDMAPI;
import oz.cframework.cp.client.OZFrameworkDACAPI;
import oz.cframework.serial.CommandRecord;
import oz.cframework.serial.FieldEntry;
import oz.datamodule.NameValue;
import oz.datamodule.ParamSet;
import oz.datamodule.field.Column;
import oz.datamodule.field.DataSetManager;
import oz.datamodule.field.Table;
import oz.datamodule.field.ValueBase;
import oz.datamodule.field.ValueStream;
import oz.main.OZReportApplet;
import oz.main.ViewerSession;
import oz.viewer.config.PropertyMap;
import oz.viewer.json.IoUtils;
import oz.viewer.resources.ResourceLoader;

/**
 * Static entry points that run a report without an interactive viewer; mode flags are process-wide
 * statics, while per-run state lives in ThreadContext and thread locals.
 */
public class OZReportAPI
{
 private static boolean isAPI = false;
 private static boolean isServer = false;
 private static boolean isScheduler = false;
 private static boolean isOtherAPI = false;
 private static boolean isMemFile = false;
 
 public static final String OZSERVERURL = "ozserver";
 /**
  * True when any of the three flags is set; both setters set isAPI to true and no method here sets
  * it back to false.
  */
 public static boolean isAPI()
 {
    if(isAPI)return isAPI;
    if(isServer)return isServer;
    return isScheduler;
 }
 public static boolean isSchedulerAPI()
 {
   return isAPI && isScheduler;
 }
 public static boolean isServerAPI()
 {
   return isAPI && isServer;
 }
 
 /**
  * setServer turns this on and setScheduler turns it off, so runToSchedulerByMemory turns it on
  * again after calling setScheduler.
  */
 public static boolean isMemFileAPI()
 {
	 return isMemFile;
 }
 
 /**
  * runToServer sets this only when allow_split_page equals "true" in any case; no line here sets
  * it to false.
  */
 public static boolean isServerExportAllowSpiltPage()
 {
	 return ThreadContext.current().allowSplitPage;
 }
 
 public static boolean isOtherAPICall()
 {
	 return isOtherAPI;
 }
 
 /**
  * Clears isMemFile, so a caller that needs memory output must set it after this call, not before.
  */
 private static void setScheduler(boolean isOtherAPI)
 {
  OZReportAPI.isAPI = true;
  OZReportAPI.isScheduler = true;
  OZReportAPI.isServer = false;
  OZReportAPI.isOtherAPI = isOtherAPI;
  isMemFile = false;
 }
 private static void setServer(boolean isOtherAPI)
 {
  OZReportAPI.isAPI = true;
  OZReportAPI.isScheduler = false;
  OZReportAPI.isServer = true;
  OZReportAPI.isOtherAPI = isOtherAPI;
  isMemFile = true;
 }
 
 /**
  * Reads the whole file in 1024-byte chunks and decodes it as UTF-8 when it starts with a byte
  * order mark, otherwise with the platform default charset. If opening or reading fails, the error
  * goes to OZ.SEND_ERROR, content stays "", and the run still goes ahead with empty contents.
  */
 public void initInstance(String ozrFile,String separator,String httpSession)
 {
  int reads = 0;
  byte[] buffer = new byte[1024];

  ByteArrayOutputStream output = new ByteArrayOutputStream();
  InputStream input = null;
 String content = "";
  try
  {
   input = new FileInputStream(ozrFile);
   while ((reads = input.read(buffer)) > 0)output.write(buffer, 0,reads);
   byte[] oarray = output.toByteArray();
   // skip the UTF-8 byte order mark
   if (output.size() > 3 && oarray[0] == -17 && oarray[1] == -69 && oarray[2] == -65)
   content = new String(output.toByteArray(),3,output.size()-3,"UTF-8");
   else content = new String(output.toByteArray());
  }
  catch(Exception e)
  {
   OZ.SEND_ERROR(e.getMessage(), e);
  }
  finally
  {
	  
   // Both streams are closed here so they are released whether or not the read failed; errors on
   // close are ignored.
   try
   {
    if (input != null)input.close();
    output.close();
   }
   catch (Exception e){}
  }
   
  initInstance(content,separator,null,httpSession);
 }
 
 /**
  * Locale name cached for the whole process and shared by all threads; it is looked up again only
  * while it is still empty.
  */
 private static String s_lang = "";
 
 /**
  * Wraps a new OZReportApplet bound to the given host applet and parameter table; the overload
  * below passes no host applet.
  */
 public static OZReportViewer getOZReport(JApplet appletComp,Hashtable paramTable)
 {
  OZReportApplet app = new OZReportApplet(appletComp, paramTable, null, null);
  OZReportViewer viewer = new OZReportViewer(app);
  return viewer;
 }
 
 public static OZReportViewer getOZReport(Hashtable paramTable)
 {
  OZReportApplet app = new OZReportApplet(null, paramTable, null, null);
  OZReportViewer viewer = new OZReportViewer(app);
  return viewer;
 }
 
 /**
  * A null or empty separator falls back to "^OZSEP^", the same separator the server run methods
  * use when they join their parameters.
  */
 public void initInstance(String contents,String separator,JFrame frame,String httpSession)
 {
 if(OZ.isNullOrEmpty(separator))separator = "^OZSEP^"; 
 PropertyMap params = new PropertyMap();
 params.load(contents,separator);
 
 ViewerSession session = null;
 try
 {
  // If the locale lookup throws, s_lang stays empty, so the next call tries again.
  if(OZ.isEmpty(s_lang))s_lang = ResourceLoader.setLocale("");
 }
 catch(Throwable t){}
 session = ViewerSession.open(null,s_lang,true,contents,frame,false,separator,httpSession);
 ViewerSession.createDefaultSource((JApplet)null, session);
 
 ViewerSession.startViewer(session,true,null).start();
 }
 
 /**
  * Backslashes in the path become forward slashes before the file is read. The text left in
  * IoUtils.reportBuffer is returned, or "" when none was stored. The buffer is removed so a later
  * run on the same thread does not see it.
  */
 public String runToScheduler(String ozrFile,String separator,Object logger,String httpSession)
 {
  ThreadContext.initThread();
  try
  {
   setScheduler(false);
   ozrFile = ozrFile.replace("\\", "/");
   OZLogger.setCategory(logger);
   initInstance(ozrFile,separator,httpSession);
   StringBuffer sb = (StringBuffer)IoUtils.reportBuffer.get();
   IoUtils.reportBuffer.remove();
   if(sb == null)return "";
   return sb.toString();
  }
  finally
  {
   ThreadContext.clearThread();
  }
 }
 
 /**
  * Same flow as runToScheduler, but contents is the parameter text itself rather than a file path,
  * and setScheduler(true) marks the call as coming from another API.
  */
 public String runToAPI(String contents,String separator,Object logger){
  ThreadContext.initThread();
  try {
   setScheduler(true);
   OZLogger.setCategory(logger);
   initInstance(contents,separator,null,"");
   StringBuffer sb = (StringBuffer)IoUtils.reportBuffer.get();
   IoUtils.reportBuffer.remove(); 
   if(sb == null)return "";
   return sb.toString();
  } finally {
   ThreadContext.clearThread();
  }
 }
 
 /**
  * runToServer stores its server, arg1 and arg2 objects here for the current thread before the
  * report runs.
  */
 public final static ThreadLocal API_SERVER = new ThreadLocal();
 public static final ThreadLocal API_SERVER_ARG1 = new ThreadLocal();
 public static final ThreadLocal API_SERVER_ARG2 = new ThreadLocal();
 
 /**
  * Changes the caller's paramTable in place so that the main report and every child report run as
  * a silent export over the ozserver servlet. Returns the Hashtable registered in
  * SafeFileOutputStream.memFiles, so whatever is stored there during the run is what the caller
  * receives.
  */
 public Hashtable runToServer(Object server,Object arg1,Object arg2,Hashtable paramTable,Object logger)
 {
  ThreadContext.initThread();
  try
  {
    setServer(false);
	  
	int childCount = 0;
	try
	{
	 // A missing or non-numeric viewer.childcount makes parseInt throw, and only the main report's
	 // keys are then rewritten.
	 childCount = Integer.parseInt(String.valueOf(paramTable.get("viewer.childcount")));
	}
	catch(Exception e){}
    
	String prefix = "";
	// The loop starts at -1 so the main report gets the empty prefix. For example, childCount 2
	// gives the prefixes "", "child1." and "child2.".
	for(int i=-1;i<childCount;i++)
    {
	 if(i != -1)
	 { 
	 prefix = "child"+(i+1)+".";
	 }
	 else {
	  prefix = "";
	 }
	 paramTable.remove(prefix+"repository_agent.ozserver.server");
	 paramTable.remove(prefix+"repository_agent.ozserver.port");
	 paramTable.remove(prefix+"connection.port");
	 paramTable.remove(prefix+"connection.server");	
	 paramTable.remove(prefix+"viewer.mode");
	 paramTable.remove(prefix+"applet.mode");
	 paramTable.remove(prefix+"viewer.totalparam");
	 paramTable.remove(prefix+"viewer.totalparamseparator");
	 paramTable.remove(prefix+"applet.isframe");
	 paramTable.remove(prefix+"print.useprintstop");
	 paramTable.remove(prefix+"viewer.previewstop");
	 
	 paramTable.put(prefix+"connection.servlet","ozserver");
	 paramTable.put(prefix+"repository_agent.ozserver.servlet","ozserver");
	 paramTable.put(prefix+"repository_agent.type","FROM_OZSERVER");	 
	 paramTable.put(prefix+"viewer.mode","export");
	 paramTable.put(prefix+"export.mode","silent");
	 paramTable.put(prefix+"viewer.isframe","false");
	 paramTable.put(prefix+"viewer.useprogressbar","false");
	 paramTable.put(prefix+"viewer.showerrormessage","false");
	 paramTable.put(prefix+"export.useprogressbar","false");
	 paramTable.put(prefix+"print.useprogressbar","false");
	 paramTable.put(prefix+"mail.showbodyeditor","false");
	 paramTable.put(prefix+"viewer.allowmultiframe","false");
	 paramTable.put(prefix+"export.confirmsave","false");
	 
    }
    // Each flag is reset first because ThreadContext holds earlier values otherwise.
    ThreadContext.current().locked = false;
	// locked is set only when the browser string contains "MSIE".
	String clientBrowser = (String)paramTable.get("client_browser");
	if(clientBrowser!=null && clientBrowser.indexOf("MSIE")!=-1) 
	 ThreadContext.current().locked=true;
	
    ThreadContext.current().closed = true;
    // closed stays true unless ie_old_version is "true" in any case.
    String ieOld = (String)paramTable.get("ie_old_version");
    if (ieOld != null && ieOld.equalsIgnoreCase("true"))
    	ThreadContext.current().closed = false;
    
    ThreadContext.current().suffix = "";
    String ieImageUrl = (String)paramTable.get("ie_image_url");
    if(ieImageUrl != null) {
    	ThreadContext.current().suffix = ieImageUrl;
    }
    
    String allowSplitPage = (String)paramTable.get("allow_split_page");
    if("true".equalsIgnoreCase(allowSplitPage))
    {
    	ThreadContext.current().allowSplitPage = true;
    }
    
	OZLogger.setCategory(logger);
	
	String sepKindStr = "^OZSEP^";
	Hashtable resultObj = new Hashtable();
	SafeFileOutputStream.memFiles.set(resultObj);	
	API_SERVER.set(server);
	API_SERVER_ARG1.set(arg1);
	API_SERVER_ARG2.set(arg2); 
	String paramName;
	String paramValue;
	Enumeration keys;
	StringBuffer sb1 = new StringBuffer();
	// Writes "key=value" followed by the separator for every entry, so {a=1, b=2} becomes
	// "a=1^OZSEP^b=2^OZSEP^" in the Hashtable's enumeration order. Each key and value is cast to
	// String, so an entry of another type throws ClassCastException.
	for(keys = paramTable.keys(); keys.hasMoreElements(); sb1.append(sepKindStr))
	{
	 sb1.append(paramName = (String)keys.nextElement());
	 sb1.append("=");
	 sb1.append(paramValue = (String)paramTable.get(paramName));
	}
	
	String parameter = sb1.toString();
	initInstance(parameter,"^OZSEP^",null,"");
	return resultObj;
   }
  finally
   {
    ThreadContext.clearThread();  
   }
 }
 /**
  * Runs as a scheduler, as runToScheduler does, but collects output files in the returned
  * Hashtable. Under the key errorMsg it also stores the reportBuffer text, or "" when none was
  * stored.
  */
 public Hashtable runToSchedulerByMemory(String ozrFile,String separator,Object logger,String httpSession){
  ThreadContext.initThread();
  try
  {
   setScheduler(false);
   // Must come after setScheduler, which resets isMemFile to false.
   isMemFile = true;
   ozrFile = ozrFile.replace("\\", "/");
   OZLogger.setCategory(logger);
   Hashtable resultObj = new Hashtable();
   SafeFileOutputStream.memFiles.set(resultObj);
   initInstance(ozrFile,separator,httpSession);

   StringBuffer sb = (StringBuffer)IoUtils.reportBuffer.get();
   IoUtils.reportBuffer.remove();
   if(sb == null)resultObj.put("errorMsg","");
   else
   {
    resultObj.put("errorMsg",sb.toString());
   }
   return resultObj;
  }
  finally
  {
   ThreadContext.clearThread();
  }
 }
 
 /**
  * Same preparation as runToServer, except that the connection and repository keys are left as
  * given and no suffix, split-page flag or API_SERVER values are set. setServer(true) also marks
  * the call as coming from another API.
  */
 public Hashtable previewRunToServer(Hashtable paramTable,Object logger)
 {
  ThreadContext.initThread();
  try
  {
   setServer(true);
	  
	int childCount = 0;
	try
	{
	 childCount = Integer.parseInt(String.valueOf(paramTable.get("viewer.childcount")));
	}
	catch(Exception e){}
    
	String prefix = "";
	for(int i=-1;i<childCount;i++)
    {
	 if(i != -1)
	 { 
	 prefix = "child"+(i+1)+".";
	 }
	 else {
	  prefix = "";
	 }
	 paramTable.remove(prefix+"viewer.mode");
	 paramTable.remove(prefix+"applet.mode");
	 paramTable.remove(prefix+"viewer.totalparam");
	 paramTable.remove(prefix+"viewer.totalparamseparator");
	 paramTable.remove(prefix+"applet.isframe");
	 paramTable.remove(prefix+"print.useprintstop");
	 paramTable.remove(prefix+"viewer.previewstop");	 
	 paramTable.put(prefix+"viewer.mode","export");
	 paramTable.put(prefix+"export.mode","silent");
	 paramTable.put(prefix+"viewer.isframe","false");
	 paramTable.put(prefix+"viewer.useprogressbar","false");
	 paramTable.put(prefix+"viewer.showerrormessage","false");
	 paramTable.put(prefix+"export.useprogressbar","false");
	 paramTable.put(prefix+"print.useprogressbar","false");
	 paramTable.put(prefix+"mail.showbodyeditor","false");
	 paramTable.put(prefix+"viewer.allowmultiframe","false");
	 paramTable.put(prefix+"export.confirmsave","false");
    }
    ThreadContext.current().locked = false;
	String clientBrowser = (String)paramTable.get("client_browser");
	if(clientBrowser!=null && clientBrowser.indexOf("MSIE")!=-1) 
	 ThreadContext.current().locked=true;
	
    ThreadContext.current().closed = true;
    String ieOld = (String)paramTable.get("ie_old_version");
    if (ieOld != null && ieOld.equalsIgnoreCase("true"))
    	ThreadContext.current().closed = false;
    
	OZLogger.setCategory(logger);
	
	String sepKindStr = "^OZSEP^";
	Hashtable resultObj = new Hashtable();
	SafeFileOutputStream.memFiles.set(resultObj);	
	String paramName;
	String paramValue;
	Enumeration keys;
	StringBuffer sb1 = new StringBuffer();
	for(keys = paramTable.keys(); keys.hasMoreElements(); sb1.append(sepKindStr))
	{
	 sb1.append(paramName = (String)keys.nextElement());
	 sb1.append("=");
	 sb1.append(paramValue = (String)paramTable.get(paramName));
	}
	String parameter = sb1.toString();
	initInstance(parameter,"^OZSEP^",null,"");
	return resultObj;
   }
  finally
   {
    ThreadContext.clearThread();  
   }
 }
 
 /**
  * parameters holds alternating names and values. Odd-length input throws, and the error is logged
  * and null returned. The first table other than OZParam that has a first column with rows gives
  * the result. The loop calls tryReplace with indexes 1, 2 and so on, and after each success
  * appends the text of every item in rows. If the first tryReplace fails, the result is an empty
  * array rather than null.
  */
 public static  String[] call_data(String host,int port,String modelName,String moduleName,String[] parameters)
 {
  String[] retParams = null;
  ThreadContext.initThread();
  try
  {
   setServer(true);
   ParamSet ozparams = new ParamSet();
   // The i++ in the body takes the name and the loop's i++ moves past the value: entries 0 and 1
   // form the first pair, then 2 and 3.
   for(int i=0;i<parameters.length;i++)ozparams.put(parameters[i++],parameters[i]); 
   OZFrameDMAPI dmAPI = new OZFrameDMAPI();
   // A port of zero or less uses the overload without a port; both log in as guest/guest.
   if(port > 0)dmAPI.setConnectionInfo(host,port,"guest", "guest", false);
   else dmAPI.setConnectionInfo(host, "guest", "guest", false);
   dmAPI.loginToServer();
   ValueStream valueStream = dmAPI.getDataModule(0,moduleName, modelName,
	ozparams,false,true,1,17,
	 new ObjectArray(String.class),new ObjectArray(NameValue.class),32,0,"","");

   // A null stream yields null, the same result as when no table qualifies or an error occurs.
   if(valueStream == null) return retParams;
   ObjectArray tableNames = new ObjectArray(String.class);
   valueStream.listTables(tableNames);
   for(int i=0;i<tableNames.getCount();i++)
   {
    if(((String)tableNames.getItem(i)).equals("OZParam"))continue;
    Table resultTable = valueStream.getTable((String)tableNames.getItem(i));
    if(resultTable != null)
    {
     Column column = resultTable.getColumn(0);
     if(column != null)
     {
	  ObjectArray rows = column.buildRows();
	  if(rows != null && rows.getCount() > 0)
	  {
	   int rowIndex = 0;
	   ObjectArray values = new ObjectArray(String.class);
	   while(column.tryReplace(rowIndex+1,rows))
	   {
	    rowIndex++;

	    for(int colIndex=0;colIndex < rows.getCount();colIndex++)
	    {
	     ValueBase value = (ValueBase)rows.getItem(colIndex);
         values.add(value.getText());
	    }
	   }
	   retParams = (String[])values.copy();
	   return retParams;
	  }
     }
    }
   }
   return retParams;
  }
  catch(Throwable t){
	  OZ.logError("",t);
  }
  finally
  {
   ThreadContext.clearThread();  
  }
  return retParams;
 }

 /**
  * Builds one insert record with typeCode 0 from alternating name/value attributes, stored as text
  * fields in srcNames and srcValues. The record is meant for commit_data's transaction array.
  * Odd-length attributes throw, and the method returns null.
  */
 public static Object insert_data(String dataStore,String[] attributes)
 {
  ThreadContext.initThread();
  try
  {
   setServer(true);
   FieldEntry entry = new FieldEntry();
   entry.typeCode = 0;
   entry.dataStore = dataStore;
   for (int i = 0; i < attributes.length ; i++)
	{
	 entry.srcNames.add(attributes[i++]);
	 ValueBase valueBase = DataSetManager.createTextField(attributes[i]);
	 entry.srcValues.add(valueBase);
	}
   return entry;
  }
  catch(Throwable t)
  {
   OZ.logError("",t);
   return null;
  }
  finally
  {
   ThreadContext.clearThread();  
  } 
 }

 /**
  * Builds an update record with typeCode 3: the pairs in clauses go to src and the pairs in
  * attributes go to dst, each value as a text field.
  */
 public static Object update_data(String dataStore,String[] clauses,String[] attributes)
 {
  ThreadContext.initThread();
  try
  {
   setServer(true);
   FieldEntry entry = new FieldEntry();
   entry.typeCode = 3;
   entry.dataStore = dataStore;
   for (int i = 0; i < clauses.length ; i++)
	{
	 entry.srcNames.add(clauses[i++]);
	 ValueBase valueBase = DataSetManager.createTextField(clauses[i]);
     entry.srcValues.add(valueBase);
	}
   for (int i = 0; i < attributes.length ; i++)
  	{
  	 entry.dstNames.add(attributes[i++]);
  	 ValueBase valueBase = DataSetManager.createTextField(attributes[i]);
     entry.dstValues.add(valueBase);
  	}   
   return entry;
  }
  catch(Throwable t)
  {
   OZ.logError("",t);
   return null;
  }
  finally
  {
   ThreadContext.clearThread();  
  } 
 }

 /**
  * Builds a delete record with typeCode 1, whose clause pairs are stored in dstNames and
  * dstValues.
  */
 public static Object delete_data(String dataStore,String[] clauses)
 {
  ThreadContext.initThread();
  try
  {
   setServer(true);
   FieldEntry entry = new FieldEntry();
   entry.typeCode = 1;
   entry.dataStore = dataStore;
   for (int i = 0; i < clauses.length ; i++)
	{
	 entry.dstNames.add(clauses[i++]);
	 ValueBase valueBase = DataSetManager.createTextField(clauses[i]);
     entry.dstValues.add(valueBase);
	}
   return entry;
  }
  catch(Throwable t)
  {
   OZ.logError("",t);
   return null;
  }
  finally
  {
   ThreadContext.clearThread();  
  }  
 }

 /**
  * Logs in as guest/guest, then sends user and password inside the record as label and tag,
  * together with the parameter pairs and every FieldEntry from transaction. It returns the result
  * strings from doDataAction. If any step throws, including casting an element that is not a
  * FieldEntry, the error is logged and null is returned.
  */
 public static String[] commit_data(String connectionInfo,int port,String user,String password,String[] parameters,Object[] transaction)
 {
  String[] retParams = null;
  ThreadContext.initThread();
  try
  {
   setServer(true);
   
   CommandRecord record = new CommandRecord();
   record.tag = password;
   record.label = user;
   // parameters hold alternating key and value entries
   for (int i = 0; i < parameters.length ; i++)record.attributes.put(parameters[i++],parameters[i]);
   for (int i = 0; i < transaction.length ; i++)
   {
	 record.entries.add((FieldEntry)transaction[i]);
   }
   
   OZFrameworkDACAPI daAPI = new OZFrameworkDACAPI();
   if(port > 0)daAPI.setConnectionInfo(connectionInfo,port,"guest", "guest", false);
   else daAPI.setConnectionInfo(connectionInfo, "guest", "guest", false);
   daAPI.loginToServer();
   
   ObjectArray results = new ObjectArray(String.class);
   daAPI.doDataAction(true,record,results,"",true);
   retParams = (String[])results.copy();
   return retParams;
  }
  catch(Throwable t)
  {
   OZ.logError("",t);
  }
  finally
  {
   ThreadContext.clearThread();  
  }
  return retParams;
 }
 
 /**
  * args[0] is passed to runToScheduler as the report file path, and args[1] as the separator,
  * which defaults to CRLF. With no arguments the path is "", so opening the file fails and the run
  * gets empty contents.
  */
 public static void main(String[] args)
 {
  OZReportAPI api = new OZReportAPI();
  String contents = args.length > 0 ? args[0] : null;
  String separator = args.length > 1 ? args[1] : null;
 
  if(contents == null)contents = ""; 
  if(separator == null)separator = "\r\n";

  api.runToScheduler(contents,separator,null,"");
 }
}
