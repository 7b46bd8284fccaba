/*
 * Reads viewer parameters from applet parameters, or from a PropertyMap when a namespace is set,
 * trying the current name and then two older names in turn. A value that is found is decrypted
 * when marked, has ~OZ#LF turned into newlines, and is recorded as prefix+name=value$oz$ for
 * serialize.
 */
package oz.viewer.param;

import common.io.DataStreamException;

import java.io.IOException;

import javax.swing.JApplet;

import collections.IntHolder;
import oz.viewer.config.PropertyMap;

public class AppletParamSource extends ParamSource
{
  private JApplet applet;
  private String namespace = "";
  private PropertyMap resolver = null;

  public AppletParamSource(String namespace, PropertyMap resolver)
  {
    this.namespace = namespace;
    this.resolver = resolver;
  }

  public void setApplet(JApplet applet)
  {
    this.applet = applet;
  }

  @Override
  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  @Override
  public String lookup(String paramName, String oldName1, String oldName2, IntHolder status)
  {
    // Only a non-empty value counts as found, so an empty parameter is treated the same as a
    // missing one.
    status.value = 0; // not found

    String value = fetch(this.applet, this.prefix + paramName);
    if (value.length() == 0) {
      value = fetch(this.applet, this.prefix + oldName1);
      if (value.length() == 0) {
        value = fetch(this.applet, this.prefix + oldName2);
        // paramName switches to whichever name matched, so the recorded entry carries that name.
        if (value.length() != 0) paramName = oldName2;
      } else {
        paramName = oldName1;
      }
    }
    int enc = detectEncoding(value);
    if (enc > 0) {
      try {
        value = decrypt(value);
      } catch (IOException exc) {
        DataStreamException.printStackTrace_Debug(exc);
        throw new DataStreamException(exc);
      }
    }

    String result = value.replace("~OZ#LF", "\n");

    if (result.length() != 0) {
      // The two total-parameter names are returned but not recorded in the output.
      if (!paramName.equals("viewer.totalparamseparator")) {
        if (!paramName.equals("viewer.totalparam")) {
          this.output.append(this.prefix);
          this.output.append(paramName);
          this.output.append("=");
          this.output.append(result);
          this.output.append("$oz$");
        }
      }
      status.value = 1; // found
    }
    return result;
  }

  @Override
  public String serialize()
  {
    return this.output.toString();
  }

  @Override
  public int getKind()
  {
    return 2;
  }

  public String fetch(JApplet _applet, String paramName)
  {
    String value = "";
    paramName = paramName.toLowerCase();

    // A non-empty namespace makes the resolver the only source, and the applet is not consulted.
    if (this.namespace.length() != 0) {
      return this.resolver.getValue(paramName);
    }

    if (_applet != null) {
      value = _applet.getParameter(paramName);
      // A missing applet parameter becomes an empty string, and with no applet the result is also
      // empty.
      if (value == null) return "";
    }
    return value;
  }
}
