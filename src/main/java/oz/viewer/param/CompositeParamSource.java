/*
 * Chains up to three sources for parameter lookup: applet parameters first, then a map parsed from
 * text, then a fallback map, stopping at the first source that reports a hit. load must run first,
 * since it builds the sources from the given applet and text. serialize joins the records the
 * sources kept.
 */
package oz.viewer.param;

import javax.swing.JApplet;

import collections.IntHolder;
import oz.viewer.config.PropertyMap;

public class CompositeParamSource extends ParamSource
{
  private AppletParamSource appletSource = null;
  private MapParamSource mapSource = null;
  private MapParamSource fallbackSource = null;
  private String namespace;
  private PropertyMap resolver;

  public CompositeParamSource(String htmlFilePath, String namespace, PropertyMap resolver)
  {
    this.prefix = "";

    this.namespace = namespace;
    this.resolver = resolver;
  }

  @Override
  public String serialize()
  {
    // Stays null when no load has created a map source yet.
    String result = null;

    if (this.mapSource != null) {
      if (this.appletSource != null)
        result = this.appletSource.serialize();
      else
        result = "";
      result = result + this.mapSource.serialize();
    }

    if (this.fallbackSource != null) {
      // This guard keeps the applet record from being written a second time when the map part
      // already included it.
      if ((this.appletSource != null) && (result.length() == 0))
        result = this.appletSource.serialize();
      result = result + this.fallbackSource.serialize();
    }

    return result;
  }

  @Override
  public String lookup(String paramName, String oldName1, String oldName2, IntHolder status)
  {
    // paramName and oldName1 are lowercased here, while oldName2 is passed on as given for each
    // source to handle.
    paramName = paramName.toLowerCase();
    oldName1 = oldName1.toLowerCase();

    status.value = 0; // not found

    String result = "";

    if (this.appletSource != null) {
      result = this.appletSource.lookup(paramName, oldName1, oldName2, status);
    }

    // A later source runs only while status is still 0, so an earlier non-empty hit hides the same
    // name further down.
    if ((status.value == 0) && (this.mapSource != null))
    {
      result = this.mapSource.lookup(paramName, oldName1, oldName2, status);
    }

    if ((status.value == 0) && (this.fallbackSource != null)) {
      result = this.fallbackSource.lookup(paramName, oldName1, oldName2, status);
    }

    return result;
  }

  public void load(JApplet applet, String text)
  {
    loadWithSeparator(applet, text, "\n");
  }

  public void loadWithSeparator(JApplet applet, String text, String separators)
  {
    if (applet != null) {
      if (this.appletSource != null) {
        this.appletSource = null;
      }

      this.appletSource = new AppletParamSource(this.namespace, this.resolver);
      this.appletSource.setApplet(applet);
      // Children take the prefix that is current at load time, and a later setPrefix on this
      // object does not reach them.
      this.appletSource.setPrefix(this.prefix);
    }

    if (this.mapSource != null) {
      this.mapSource = null;
    }

    this.mapSource = new MapParamSource(null, "");

    // With a namespace set, the namespace string itself is parsed into the main map and text goes
    // into a separate fallback map. Without a namespace, text fills the main map.
    this.mapSource.loadLines(this.namespace.length() == 0 ? text : this.namespace, separators);
    // A fallback built by an earlier load is kept when this call creates none.
    if ((this.namespace.length() != 0) && (text.length() != 0)) {
      this.fallbackSource = new MapParamSource(null, "");
      this.fallbackSource.loadLines(text, separators);
    }

    this.mapSource.setPrefix(this.prefix);
  }

  @Override
  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  @Override
  public int getKind()
  {
    return 1;
  }
}
