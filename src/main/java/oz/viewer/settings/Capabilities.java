package oz.viewer.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user may do in the viewer of one report: one capability word per command or tool.
 * Bit 1 allows the command, bit 2 locks it whatever else is set (see ViewerActions.isBlocked and
 * isLocked). A command not set otherwise is allowed (1).
 */
public class Capabilities {

  private final Map<String, Integer> flags = new HashMap<String, Integer>();

  /** Sets the capability word of a command, by the name its getter has before "Flags". */
  public void setFlags(String command, int value) {
    flags.put(command, Integer.valueOf(value));
  }

  public int getFlags(String command) {
    Integer v = flags.get(command);
    return v == null ? 1 : v.intValue();
  }

  public void copyTo(Capabilities other) {
    other.flags.clear();
    other.flags.putAll(flags);
  }

  public int annotateFlags() { return getFlags("annotate"); }
  public int attachFlags() { return getFlags("attach"); }
  public int backFlags() { return getFlags("back"); }
  public int closeAllFlags() { return getFlags("closeAll"); }
  public int commentToolFlags() { return getFlags("commentTool"); }
  public int cropFlags() { return getFlags("crop"); }
  public int cutFlags() { return getFlags("cut"); }
  public int drawFlags() { return getFlags("draw"); }
  public int exportButtonFlags() { return getFlags("exportButton"); }
  public int fillFlags() { return getFlags("fill"); }
  public int findFlags() { return getFlags("find"); }
  public int firstPageFlags() { return getFlags("firstPage"); }
  public int fitPageFlags() { return getFlags("fitPage"); }
  public int fitWidthFlags() { return getFlags("fitWidth"); }
  public int formApplyFlags() { return getFlags("formApply"); }
  public int formFlags() { return getFlags("form"); }
  public int forwardFlags() { return getFlags("forward"); }
  public int guideFlags() { return getFlags("guide"); }
  public int helpFlags() { return getFlags("help"); }
  public int highlightFlags() { return getFlags("highlight"); }
  public int imageFlags() { return getFlags("image"); }
  public int invertFlags() { return getFlags("invert"); }
  public int lastPageFlags() { return getFlags("lastPage"); }
  public int layerFlags() { return getFlags("layer"); }
  public int layersFlags() { return getFlags("layers"); }
  public int leftPaneFlags() { return getFlags("leftPane"); }
  public int lineFlags() { return getFlags("line"); }
  public int measureFlags() { return getFlags("measure"); }
  public int mediaFlags() { return getFlags("media"); }
  public int newFlags() { return getFlags("new"); }
  public int nextPageFlags() { return getFlags("nextPage"); }
  public int noteFlags() { return getFlags("note"); }
  public int notesFlags() { return getFlags("notes"); }
  public int openFlags() { return getFlags("open"); }
  public int pasteFlags() { return getFlags("paste"); }
  public int previousPageFlags() { return getFlags("previousPage"); }
  public int printButtonFlags() { return getFlags("printButton"); }
  public int printFlags() { return getFlags("print"); }
  public int redactFlags() { return getFlags("redact"); }
  public int refreshFlags() { return getFlags("refresh"); }
  public int reloadFlags() { return getFlags("reload"); }
  public int resetZoomFlags() { return getFlags("resetZoom"); }
  public int rightPaneFlags() { return getFlags("rightPane"); }
  public int runFlags() { return getFlags("run"); }
  public int saveButtonFlags() { return getFlags("saveButton"); }
  public int saveFlags() { return getFlags("save"); }
  public int scrollDownFlags() { return getFlags("scrollDown"); }
  public int scrollLeftFlags() { return getFlags("scrollLeft"); }
  public int scrollRightFlags() { return getFlags("scrollRight"); }
  public int scrollUpFlags() { return getFlags("scrollUp"); }
  public int searchFlags() { return getFlags("search"); }
  public int searchPanelFlags() { return getFlags("searchPanel"); }
  public int shapeFlags() { return getFlags("shape"); }
  public int sideBarFlags() { return getFlags("sideBar"); }
  public int sidePanelFlags() { return getFlags("sidePanel"); }
  public int signFlags() { return getFlags("sign"); }
  public int stampFlags() { return getFlags("stamp"); }
  public int textFlags() { return getFlags("text"); }
  public int textToolFlags() { return getFlags("textTool"); }
  public int toolbarFlags() { return getFlags("toolbar"); }
  public int zoomFlags() { return getFlags("zoom"); }
  public int zoomMenuFlags() { return getFlags("zoomMenu"); }
  public int zoomToolFlags() { return getFlags("zoomTool"); }

  // The same words as the popup menu of the document view reads them (EtcButtonMenu, through
  // the report's getMenuOptions()): bit 2 disables the menu item.
  public int getOpenOption() { return getFlags("open"); }
  public int getCloseOption() { return getFlags("close"); }
  public int getCloseAllOption() { return getFlags("closeAll"); }
  public int getSaveOption() { return getFlags("save"); }
  public int getPrintOption() { return getFlags("print"); }
  public int getHandModeOption() { return getFlags("handMode"); }
  public int getEditModeOption() { return getFlags("editMode"); }
  public int getTextSelectOption() { return getFlags("textSelect"); }
  public int getPageBarOption() { return getFlags("pageBar"); }
  public int getPageSetupOption() { return getFlags("pageSetup"); }
  public int getTreeOption() { return getFlags("tree"); }
  public int getThumbnailOption() { return getFlags("thumbnail"); }
  public int getRefreshOption() { return getFlags("refresh"); }
  public int getHelpOption() { return getFlags("help"); }
  public int getInfoOption() { return getFlags("info"); }
  public int getMemoOption() { return getFlags("memo"); }
  public int getLineOption() { return getFlags("line"); }
  public int getArrowOption() { return getFlags("arrow"); }
  public int getRectOption() { return getFlags("rect"); }
  public int getCircleOption() { return getFlags("circle"); }
  public int getDataOption() { return getFlags("data"); }
  public int getHorizontalOption() { return getFlags("horizontal"); }
  public int getFitToWidthOption() { return getFlags("fitWidth"); }
  public int getFitToFrameOption() { return getFlags("fitToFrame"); }
  public int getFindOption() { return getFlags("find"); }
}
