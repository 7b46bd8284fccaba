package oz.viewer.settings;

import collections.ObjectArray;

/**
 * Where the viewer runs: as a browser plug-in, whether it is ready, silent, its locale, the
 * documents it holds and whether the report changed since it was saved.
 */
public class EnvironmentOptions {
  /** What the report's title information allows. */
  public static class TitleInfo {
    private boolean multiDocumentRestricted;
    public boolean isMultiDocumentRestricted() { return multiDocumentRestricted; }
    public void setMultiDocumentRestricted(boolean b) { multiDocumentRestricted = b; }
  }

  private boolean plugin, ready, silent, dirtyFlag;
  private String locale = "";
  private ObjectArray documentList = new ObjectArray(Object.class);
  private final TitleInfo titleInfo = new TitleInfo();

  public boolean isPlugin() { return plugin; }
  public void setPlugin(boolean b) { plugin = b; }
  public boolean isReady() { return ready; }
  public void setReady(boolean b) { ready = b; }
  public boolean isSilent() { return silent; }
  public void setSilent(boolean b) { silent = b; }
  public boolean isDirtyFlag() { return dirtyFlag; }
  public void setDirtyFlag(boolean b) { dirtyFlag = b; }
  public String getLocale() { return locale; }
  public void setLocale(String s) { locale = s; }
  /** The documents of a multi-document run. */
  public ObjectArray getDocumentList() { return documentList; }
  public TitleInfo getTitleInfo() { return titleInfo; }

  public void copyTo(EnvironmentOptions o) {
    o.plugin = plugin; o.ready = ready; o.silent = silent; o.dirtyFlag = dirtyFlag;
    o.locale = locale; o.titleInfo.multiDocumentRestricted = titleInfo.multiDocumentRestricted;
    o.documentList = new ObjectArray(Object.class);
    for (int i = 0; i < documentList.size(); i++) o.documentList.add(documentList.get(i));
  }
}
