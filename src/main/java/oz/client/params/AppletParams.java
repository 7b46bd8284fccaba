package oz.client.params;

import common.io.KeyedDecryptInputStream;

import javax.swing.JApplet;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import app.client.util.CJOZAttributeList;

/**
 * CLASSNAME : AppletParams
 *
 * Reads the parameters listed in NAMES from the applet or from the system properties.
 * Parameter names may contain @each[...] and .args# forms.
 *
 */

public class AppletParams {

protected static final ObjectArray  NAMES = new ObjectArray(String.class);

protected JApplet						   applet;
protected CJOZAttributeList attributes = new CJOZAttributeList();
protected ChainedHashMap    externalParams;
protected ChainedHashMap    values = new ChainedHashMap();


/**
 * Splits "name=value" into its name and its value.
 */
public void splitParam(String p,ResultHolder name,ResultHolder value) {
  // Without '=' the index is -1, so the name is empty and the value is the whole string, assuming
  // OZ.left and OZ.right clamp as their arguments suggest.
  int i = p.indexOf('=');
  name.value = OZ.left(p,i);
  value.value = OZ.right(p,p.length()-i-1);
  }

/**
 * read parameter from either Applet or Application
 * @return false if parameter is not defined
 */
public boolean readParam(String name,ResultHolder param) {
  if (applet != null) {
    try {
      param.value = applet.getParameter(name);
      if (param.value == null)
        return(false);
      values.put(name,param.value);
      return(true);
      }
    catch (Throwable unused) {
      return(false);
      }
    }
  // With external parameters set, a known name counts as defined but param keeps its prior value
  // and nothing is read from externalParams; system properties are consulted only when
  // externalParams is null.
  if (externalParams != null) {
    if (externalParams.containsKey(name)) {
      values.put(name,param.value);
      return(true);
      }
    }
  else {
    String property = System.getProperty(name);
    if (property != null) {
      param.value = property;
      values.put(name,param.value);
      return(true);
      }
    }
  return(false);
  }

/**
 * Expand one Item Named by @each[name] in fileName
 * @param fileName parameter name containing '@each[...]'
 * @param fpos index of '@each['
 * @param r receives one expanded parameter name per comma separated item
 */
public void expandEach(String fileName,int fpos,ObjectArray r) {
  // The closing bracket is searched from the start of "@each[", so a missing ']' fails here.
  int posEnd = fileName.indexOf("]",fpos);
  if (posEnd <= fpos)
    throw new AppError("Error: see source code.\n");
    // Extract Item name
  String leftSide = OZ.left(fileName,fpos);
  String rightSideKernel = OZ.right(fileName,fileName.length() - posEnd - 1);
  String itemInsideName = OZ.mid(fileName,fpos+"@each[".length(),posEnd-(fpos+"@each[".length()));
  ResultHolder param = new ResultHolder("");
  if (!readParam(itemInsideName,param))
    return;
  else if (((String)param.value).length() == 0)
    return;
  int t = 0;
  // The loop stops when indexOf returns 0 or -1, so a value starting with a comma is taken as one
  // item. For "a,b" with name "x.@each[list].y" this yields "x.a.y" then "x.b.y".
  for (int b = 0;(b = ((String)param.value).indexOf(",",t)) > 0;t = b+1) {
    // Two adjacent commas give an empty item and raise an error.
    if (b-t <= 0)
      throw new AppError("Error: invalid use of param item of '"+itemInsideName+"': '"+param+"'\n");
    String item = OZ.mid((String)param.value,t,b-t);
    String name = leftSide+item+rightSideKernel;
    r.appendIndex(name);
    }
  // A trailing comma leaves nothing after the last separator and is rejected.
  if (((String)param.value).length()-t <= 0) {
    throw new AppError("Error: invalid use of param item of '"+itemInsideName+"': '"+param+"'\n");
    }
  String item = OZ.mid((String)param.value,t,((String)param.value).length()-t);
  String name = leftSide+item+rightSideKernel;
  r.appendIndex(name);
  }

/**
 * Reads one parameter and stores it.
 * A name containing ".args#" reads "prefix.pcount" and then the parameters
 * "prefix.args1" ... "prefix.argsN", each of the form "key=value",
 * which are stored as "prefix.args.key".
 */
public void processParam(String leftPart) {
  String prefix;
  int    index;
  if ((index = leftPart.indexOf(".args#")) >= 0) {
    prefix = OZ.left(leftPart,index);
    ResultHolder multipleCount = new ResultHolder("");
    if (!readParam(prefix + ".pcount",multipleCount))
      return;
		else if (((String)multipleCount.value).equals("0"))
			return;
		else if (((String)multipleCount.value).length() == 0)
			return;
    else {
      int     ncount;
      // A pcount that converts to 0 here was not literally "0" or empty, so it is treated as
      // malformed.
      if ((ncount = OZ.toInt((String)multipleCount.value)) == 0)
        throw new AppError("Error: pcount is invalid or not set: '"+prefix+".pcount' = '"+multipleCount+"'\n");
      // Inner parameters are numbered from 1 to pcount inclusive; every one must exist and be
      // non-empty.
      for (int i=1;i<=ncount;i++) {
        ResultHolder value = new ResultHolder("");
        String name = prefix + ".args"+i;
        if (!readParam(name,value))
          throw new AppError("Error: value of inner parameter '"+name+"' is empty.\n");
				else if (((String)value.value).length() == 0)
					throw new AppError("Error: value of inner parameter '"+name+"' is empty.\n");
        else {
          ResultHolder key = new ResultHolder("");
          ResultHolder val = new ResultHolder("");
          splitParam((String)value.value,key,val);
          // For "prefix.args2" = "color=red" this stores "prefix.args.color" = "red"; a later
          // duplicate key overwrites the earlier one.
          storeParam(prefix+".args."+(String)key.value,(String)val.value);
          }
        }
      }
    }
  else {
    ResultHolder value = new ResultHolder("");
    if (readParam(leftPart,value)) {  // add to local attributes
      storeParam(leftPart,(String)value.value);
      }
    }
  }

public void loadAll(boolean clear) {
  if (clear)
    attributes.clear();
  // Names are walked from last to first, so for a name stored twice the value from the earlier
  // NAMES entry wins.
  for (int i=NAMES.size()-1;i>=0;i--) { // bottom up: earlier names are processed last
    String param = (String)NAMES.getAt(i);
    int    index;
    if ((index = param.indexOf("@each[")) >= 0) {
      ObjectArray row = new ObjectArray(String.class);
      expandEach(param,index,row);
      for (int i1=0;i1<row.size();i1++) {
        String processParam = (String)row.getAt(i1);
        processParam(processParam);
        }
      }
    else
      processParam(param);
    }
	attributes.trace();
  }

/** load all parameters from the applet */
public void loadApplet(JApplet a) {
  loadAppletWith(a,true);
  }

/** load all parameters from the applet */
public void loadAppletWith(JApplet a,boolean clear) {
  // externalParams is cleared and applet set only for the duration of loadAll, so readParam reads
  // applet parameters; afterwards applet is null and later reads fall back to system properties.
  externalParams = null;
  applet = a;
	loadAll(clear);
  applet = null;
  }

/** store parameter value.
 * decrypt if the value starts with "[encryptedforviewer]."
 **/
public void storeParam(String param,String value) {
  // Only a value that starts with the marker is decrypted; the marker is stripped first. A
  // decryption failure is rethrown as AppError and nothing is stored.
  if (value.indexOf("[encryptedforviewer].",0) == 0) {
		String enc = OZ.substring(value,"[encryptedforviewer].".length());
		try {
			value = KeyedDecryptInputStream.decryptString("PARAMKEY",enc);
			}
		catch (Exception e) {
			throw new AppError(e);
			}
    }
  attributes.put(param,value);
  }

/**
 * Return builded readed Applet Params (and Propertes from commandline if appropiate)
 */
public CJOZAttributeList getAttributes() {
  return(attributes);
  }

}
