package oz.viewer.settings;

import java.util.HashMap;
import java.util.Map;

import collections.IntSize;
import collections.IntArrayList;

/**
 * Toolbar of one report's viewer: which buttons show (one word each, bit 1 shows the button,
 * higher bits as the toolbar reads them; 1 unless set otherwise), where the bar sits, its slot
 * layout, zoom and page field width.
 */
public class ToolbarOptions {

  private final Map<String, Integer> items = new HashMap<String, Integer>();
  // ViewerToolbar.rebuild reads 12 slots of group codes: file, export, mode, sidebar, page
  // navigation, zoom, layout, find, search, info, help, etc.; buttons take 16 by 16 icons.
  private IntArrayList layout = new IntArrayList();
  { for (int code : new int[] { 0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12 }) layout.add(code); }
  private IntSize size = new IntSize(16, 16);
  private int position, zoom, pageMode, pageFieldMode = 1, extraWidth, flags, width;
  private int backgroundColor = -1;
  private boolean separators, extraValue, bufferedFlag = true, locked, wrapEnabled, formEnabled;
  // The zoom box lists these percentages (ViewerToolbar.populateZoomCombo).
  private String zoomSizes = "50,75,100,125,150,200,300,400";
  private final ViewerContext owner;

  public ToolbarOptions(ViewerContext owner) {
    this.owner = owner;
  }

  /** The parameter root of the report this toolbar belongs to. */
  public ViewerContext getConfig() { return owner; }
  public int getHml97Visible() { return getItem("Hml97"); }

  /** Sets the word of a toolbar item, by the name its getter has between get and Visible. */
  public void setItem(String item, int value) {
    items.put(item, Integer.valueOf(value));
  }

  public int getItem(String item) {
    Integer v = items.get(item);
    return v == null ? 1 : v.intValue();
  }

  public int getArrowVisible() { return getItem("Arrow"); }
  public int getBankBookPrintVisible() { return getItem("BankBookPrint"); }
  public int getBigVisible() { return getItem("Big"); }
  public int getCircleVisible() { return getItem("Circle"); }
  public int getCloseAllVisible() { return getItem("CloseAll"); }
  public int getCloseVisible() { return getItem("Close"); }
  public int getContinuousFitVisible() { return getItem("ContinuousFit"); }
  public int getCsvVisible() { return getItem("Csv"); }
  public int getDataVisible() { return getItem("Data"); }
  public int getDocVisible() { return getItem("Doc"); }
  public int getDownVisible() { return getItem("Down"); }
  public int getEditModeVisible() { return getItem("EditMode"); }
  public int getEtcVisible() { return getItem("Etc"); }
  public int getFileButtonsVisible() { return getItem("FileButtons"); }
  public int getFindVisible() { return getItem("Find"); }
  public int getFirstPageVisible() { return getItem("FirstPage"); }
  public int getFullDownVisible() { return getItem("FullDown"); }
  public int getFullLeftVisible() { return getItem("FullLeft"); }
  public int getFullRightVisible() { return getItem("FullRight"); }
  public int getFullUpVisible() { return getItem("FullUp"); }
  public int getGifVisible() { return getItem("Gif"); }
  public int getHandModeVisible() { return getItem("HandMode"); }
  public int getHelpVisible() { return getItem("Help"); }
  public int getHmlVisible() { return getItem("Hml"); }
  public int getHtmlVisible() { return getItem("Html"); }
  public int getInfoVisible() { return getItem("Info"); }
  public int getJpgVisible() { return getItem("Jpg"); }
  public int getLeftVisible() { return getItem("Left"); }
  public int getLineVisible() { return getItem("Line"); }
  public int getMailVisible() { return getItem("Mail"); }
  public int getMemoVisible() { return getItem("Memo"); }
  public int getMhtVisible() { return getItem("Mht"); }
  public int getNextPageVisible() { return getItem("NextPage"); }
  public int getNormalVisible() { return getItem("Normal"); }
  public int getNxlVisible() { return getItem("Nxl"); }
  public int getOpenVisible() { return getItem("Open"); }
  public int getOrientationVisible() { return getItem("Orientation"); }
  public int getOzdVisible() { return getItem("Ozd"); }
  /** Read as a switch (ViewerToolbar): bit 1 shows the page label. */
  public boolean getPageLabelVisible() { return (getItem("PageLabel") & 1) != 0; }
  public int getPageNavVisible() { return getItem("PageNav"); }
  public int getPageSetupVisible() { return getItem("PageSetup"); }
  public int getPageToggleVisible() { return getItem("PageToggle"); }
  public int getParameterVisible() { return getItem("Parameter"); }
  public int getPdfVisible() { return getItem("Pdf"); }
  public int getPngVisible() { return getItem("Png"); }
  public int getPptVisible() { return getItem("Ppt"); }
  public int getPrintVisible() { return getItem("Print"); }
  public int getRectangleVisible() { return getItem("Rectangle"); }
  public int getRefreshVisible() { return getItem("Refresh"); }
  public int getRightVisible() { return getItem("Right"); }
  public int getSaveVisible() { return getItem("Save"); }
  public int getSearchVisible() { return getItem("Search"); }
  public int getSidebarVisible() { return getItem("Sidebar"); }
  public int getSingleFitVisible() { return getItem("SingleFit"); }
  public int getSmallVisible() { return getItem("Small"); }
  public int getSvgVisible() { return getItem("Svg"); }
  public int getTextSelectModeVisible() { return getItem("TextSelectMode"); }
  public int getThumbnailVisible() { return getItem("Thumbnail"); }
  public int getTifVisible() { return getItem("Tif"); }
  public int getToolbarVisible() { return getItem("Toolbar"); }
  public int getTreeVisible() { return getItem("Tree"); }
  public int getTxtVisible() { return getItem("Txt"); }
  public int getUpVisible() { return getItem("Up"); }
  public int getXlsVisible() { return getItem("Xls"); }
  public int getXlsxVisible() { return getItem("Xlsx"); }
  public int getZoomComboVisible() { return getItem("ZoomCombo"); }
  public int getZoomVisible() { return getItem("Zoom"); }

  /** 1 top, 2 bottom, 4 left, 5 right. */
  public int getPosition() { return position; }
  public void setPosition(int v) { position = v; }
  /** The group code of each toolbar slot, in order. */
  public IntArrayList getLayout() { return layout; }
  public void setLayout(IntArrayList v) { layout = v; }
  public int getZoom() { return zoom; }
  public void setZoom(int v) { zoom = v; }
  public int getPageMode() { return pageMode; }
  public void setPageMode(int v) { pageMode = v; }
  /** Bit 1 makes the page field read-only. */
  public int getPageFieldMode() { return pageFieldMode; }
  public void setPageFieldMode(int v) { pageFieldMode = v; }
  public int getExtraWidth() { return extraWidth; }
  public void setExtraWidth(int v) { extraWidth = v; }
  /** Background colour as RGB; -1 for the default. */
  public int getBackgroundColor() { return backgroundColor; }
  public void setBackgroundColor(int v) { backgroundColor = v; }
  public boolean getSeparators() { return separators; }
  public void setSeparators(boolean v) { separators = v; }
  public boolean getExtraValue() { return extraValue; }
  public void setExtraValue(boolean v) { extraValue = v; }
  public int getBufferedFlag() { return bufferedFlag ? 1 : 0; }
  public void setBufferedFlag(boolean v) { bufferedFlag = v; }
  public IntSize getSize() { return size; }
  public void setSize(IntSize v) { size = v; }
  /** The zoom values offered, comma separated. */
  public String getZoomSizes() { return zoomSizes; }
  public void setZoomSizes(String v) { zoomSizes = v; }
  /** Bit 1: the toolbar follows the active report. */
  public int getFlags() { return flags; }
  public void setFlags(int v) { flags = v; }
  /** Extra width of the page number field, grown for long page counts unless locked. */
  public int getWidth() { return width; }
  public void setWidth(int v) { width = v; }
  public boolean isLocked() { return locked; }
  public void setLocked(boolean v) { locked = v; }
  public boolean isWrapEnabled() { return wrapEnabled; }
  public void setWrapEnabled(boolean v) { wrapEnabled = v; }
  /** The comment form is on, so the toolbar offers its buttons (the hub copies the form settings' switch). */
  public boolean isFormEnabled() { return formEnabled; }
  public void setFormEnabled(boolean v) { formEnabled = v; }

  public void copyTo(ToolbarOptions o) {
    o.items.clear();
    o.items.putAll(items);
    o.layout = layout; o.size = size; o.position = position; o.zoom = zoom; o.pageMode = pageMode;
    o.pageFieldMode = pageFieldMode; o.extraWidth = extraWidth; o.flags = flags; o.width = width;
    o.backgroundColor = backgroundColor; o.separators = separators; o.extraValue = extraValue;
    o.bufferedFlag = bufferedFlag; o.locked = locked; o.wrapEnabled = wrapEnabled;
    o.formEnabled = formEnabled;
    o.zoomSizes = zoomSizes;
  }
}
