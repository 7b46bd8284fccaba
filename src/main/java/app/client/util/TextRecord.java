/*
 * Holds the text attributes of a chart series record and serves as a base class. The enabled flag
 * and ten strings are written by write and read back by the stream constructor in the same order.
 * The axis, group and series titles and seriesStyle live in memory only. The data-access methods
 * return fixed defaults (0 or null) that a subclass can override. getLines and getItems call them
 * to build NamedTreeNode lists, which they then cache.
 */
package app.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;

public class TextRecord {

  /**
   * Strings start empty rather than null.
   */
  protected boolean enabled = true;
  protected String title = "";
  protected String subtitle = "";
  protected String caption = "";
  protected String label = "";
  protected String tooltip = "";
  protected String hint = "";
  protected String iconName = "";
  protected String url = "";
  protected String source = "";
  protected String summary = "";
  /** The six axis titles the chart draws (X right and bottom, Y left top and side, right top and side). */
  protected String xRightTitle = "";
  protected String xBottomTitle = "";
  protected String leftTopTitle = "";
  protected String rightTopTitle = "";
  protected String leftSideTitle = "";
  protected String rightSideTitle = "";
  /**
   * Lazily built results of getLines and getItems; once set they are returned as is, even if the
   * underlying data changes.
   */
  private NamedTreeNode cachedLines = null;
  private NamedTreeNode cachedItems = null;

  public TextRecord() {
  }

  /**
   * Copies every field except the two caches, so the copy builds its own lines and items on first
   * use.
   */
  public TextRecord(TextRecord other) {
    this.enabled = other.enabled;
    this.title = other.title;
    this.subtitle = other.subtitle;
    this.caption = other.caption;
    this.label = other.label;
    this.tooltip = other.tooltip;
    this.hint = other.hint;
    this.iconName = other.iconName;
    this.url = other.url;
    this.source = other.source;
    this.summary = other.summary;
    this.xRightTitle = other.xRightTitle;
    this.xBottomTitle = other.xBottomTitle;
    this.leftTopTitle = other.leftTopTitle;
    this.rightTopTitle = other.rightTopTitle;
    this.leftSideTitle = other.leftSideTitle;
    this.rightSideTitle = other.rightSideTitle;
    this.xAxisTitle = other.xAxisTitle;
    this.xAxisLabel = other.xAxisLabel;
    this.groupTitle = other.groupTitle;
    this.seriesTitle = other.seriesTitle;
    this.yAxisTitle = other.yAxisTitle;
    this.yAxisLabel = other.yAxisLabel;
    this.y2AxisTitle = other.y2AxisTitle;
    this.y2AxisLabel = other.y2AxisLabel;
    this.seriesStyle = other.seriesStyle;
  }

  /**
   * Reads the flag and ten strings in the order write emits them; the version v is not consulted.
   * Fields not read keep their defaults: empty titles and a seriesStyle of 0.
   */
  public TextRecord(CJDataInputStream i, int v) throws IOException {
    this.enabled = i.readBoolean();
    this.title = i.readUTF2();
    this.subtitle = i.readUTF2();
    this.caption = i.readUTF2();
    this.label = i.readUTF2();
    this.tooltip = i.readUTF2();
    this.hint = i.readUTF2();
    this.iconName = i.readUTF2();
    this.url = i.readUTF2();
    this.source = i.readUTF2();
    this.summary = i.readUTF2();
  }

  /**
   * The base record has no parent.
   */
  public TextRecord getParent() {
    return null;
  }

  /** Writes the record; each kind of series adds its own data after this part (see write). */
  public void writeTo(CJDataOutputStream o, int v) throws IOException {
    write(o, v);
  }

  /**
   * Any change to this order must be matched in the stream constructor. The axis, group and series
   * titles and seriesStyle are not written.
   */
  public void write(CJDataOutputStream o, int v) throws IOException {
    o.writeBoolean(this.enabled);
    o.writeUTF2(this.title);
    o.writeUTF2(this.subtitle);
    o.writeUTF2(this.caption);
    o.writeUTF2(this.label);
    o.writeUTF2(this.tooltip);
    o.writeUTF2(this.hint);
    o.writeUTF2(this.iconName);
    o.writeUTF2(this.url);
    o.writeUTF2(this.source);
    o.writeUTF2(this.summary);
  }

  public String getXRightTitle() { return xRightTitle; }
  public String getXBottomTitle() { return xBottomTitle; }
  public String getLeftTopTitle() { return leftTopTitle; }
  public String getRightTopTitle() { return rightTopTitle; }
  public String getLeftSideTitle() { return leftSideTitle; }
  public String getRightSideTitle() { return rightSideTitle; }
  /**
   * Unlike most setters here, these six and setLegendTitle store the string without OZ.normalize.
   */
  public void setXAxisRightTitle(String s) { xRightTitle = s; }
  public void setXAxisBottomTitle(String s) { xBottomTitle = s; }
  public void setYAxisLeftTopTitle(String s) { leftTopTitle = s; }
  public void setYAxisRightTopTitle(String s) { rightTopTitle = s; }
  public void setYAxisLeftTitle(String s) { leftSideTitle = s; }
  public void setYAxisRightTitle(String s) { rightSideTitle = s; }
  /** The legend's title, which the chart reads as the caption in a rotated layout, else as the subtitle. */
  public void setLegendTitle(String s) { subtitle = s; caption = s; }

  /*
   * The chart settings' axis, group and series titles, as the data builder hands them to the series
   * record (ChartDataBuilder: setXAxisTitle(settings.getXAxisTitle()) ...). Nothing in the painters
   * reads them under these names yet: which of the six drawn axis titles above each one feeds is not
   * shown by the code, so they are kept apart.
   */
  protected String xAxisTitle = "";
  protected String xAxisLabel = "";
  protected String groupTitle = "";
  protected String seriesTitle = "";
  protected String yAxisTitle = "";
  protected String yAxisLabel = "";
  protected String y2AxisTitle = "";
  protected String y2AxisLabel = "";
  /** The chart settings' series style (ChartModel.getSeriesStyle()). */
  protected double seriesStyle;

  /**
   * Stored through OZ.normalize, as are the title and the other record strings set below.
   */
  public void setXAxisTitle(String s) { xAxisTitle = OZ.normalize(s); }
  public void setXAxisLabel(String s) { xAxisLabel = OZ.normalize(s); }
  public void setGroupTitle(String s) { groupTitle = OZ.normalize(s); }
  public void setSeriesTitle(String s) { seriesTitle = OZ.normalize(s); }
  public void setYAxisTitle(String s) { yAxisTitle = OZ.normalize(s); }
  public void setYAxisLabel(String s) { yAxisLabel = OZ.normalize(s); }
  public void setY2AxisTitle(String s) { y2AxisTitle = OZ.normalize(s); }
  public void setY2AxisLabel(String s) { y2AxisLabel = OZ.normalize(s); }
  public void setSeriesStyle(double v) { seriesStyle = v; }
  public String getXAxisTitle() { return xAxisTitle; }
  public String getXAxisLabel() { return xAxisLabel; }
  public String getGroupTitle() { return groupTitle; }
  public String getSeriesTitle() { return seriesTitle; }
  public String getYAxisTitle() { return yAxisTitle; }
  public String getYAxisLabel() { return yAxisLabel; }
  public String getY2AxisTitle() { return y2AxisTitle; }
  public String getY2AxisLabel() { return y2AxisLabel; }
  public double getSeriesStyle() { return seriesStyle; }

  public boolean isEnabled() {
    return this.enabled;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String s) {
    this.title = OZ.normalize(s);
  }

  public String getSubtitle() {
    return this.subtitle;
  }

  public void setSubtitle(String s) {
    this.subtitle = OZ.normalize(s);
  }

  public String getCaption() {
    return this.caption;
  }

  public void setCaption(String s) {
    this.caption = OZ.normalize(s);
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(String s) {
    this.label = OZ.normalize(s);
  }

  public String getTooltip() {
    return this.tooltip;
  }

  public void setTooltip(String s) {
    this.tooltip = OZ.normalize(s);
  }

  public String getSummary() {
    return this.summary;
  }

  public void setSummary(String s) {
    this.summary = OZ.normalize(s);
  }

  public String getHint() {
    return this.hint;
  }

  public void setHint(String s) {
    this.hint = OZ.normalize(s);
  }

  public String getIconName() {
    return this.iconName;
  }

  public void setIconName(String s) {
    this.iconName = OZ.normalize(s);
  }

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String s) {
    this.url = OZ.normalize(s);
  }

  public String getSource() {
    return this.source;
  }

  public void setSource(String s) {
    this.source = OZ.normalize(s);
  }

  /**
   * Data-access defaults: no rows, columns, items or values, flag 0 and kind 0. getLines and
   * getItems yield entries only from overrides of these.
   */
  public int getRowCount() {
    return 0;
  }

  public int getColumnCount() {
    return 0;
  }

  public int countFrom(int index) {
    return 0;
  }

  public int size() {
    return 0;
  }

  public String getItem(int index) {
    return null;
  }

  public int getMinCount() {
    return 0;
  }

  public int getFlag() {
    return 0;
  }

  /**
   * getLines reads each line through this after a positive countFrom(1).
   */
  public String readString() {
    return null;
  }

  public String readAltString() {
    return null;
  }

  public double getValue(int index) {
    return this.getValueAt(index, 0);
  }

  public double getValueAt(int x, int y) {
    return 0;
  }

  public int getKind() {
    return 0;
  }

  public NamedTreeNode getLines() {
    if (this.cachedLines != null) {
      return this.cachedLines;
    }

    // With flag 1 the method probes first. If countFrom(1) yields no row or the first string is
    // empty, it returns null without caching, so the probe runs again on the next call.
    if (this.getFlag() == 1) {
      this.getRowCount();

      if (this.countFrom(1) <= 0) {
        return null;
      }

      if (this.readString().length() < 1) {
        return null;
      }
    }

    // One named child per string while countFrom(1) stays positive; in the base class countFrom
    // returns 0, so the cached node is empty.
    this.cachedLines = new NamedTreeNode();
    this.getRowCount();

    String s;

    while (this.countFrom(1) > 0) {
      s = this.readString();
      this.cachedLines.addNamedChild(s);
    }

    return this.cachedLines;
  }

  public NamedTreeNode getItems() {
    if (this.cachedItems != null) {
      return this.cachedItems;
    }

    // A single empty item counts as no items and gives null, which is not cached. Otherwise each
    // item becomes a child in index order, and zero items give an empty node.
    if (this.size() == 1 && this.getItem(0).length() < 1) {
      return null;
    }

    this.cachedItems = new NamedTreeNode();

    for (int i = 0; i < this.size(); i++) {
      this.cachedItems.addNamedChild(this.getItem(i));
    }

    return this.cachedItems;
  }
}
