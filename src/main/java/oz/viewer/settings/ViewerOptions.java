/*
 * Holds the settings of one report's viewer: mostly plain fields behind getters and setters, plus
 * text setters that parse, range-check or map option words onto numeric codes before storing them.
 * Number setters taking text go through NumericUtils.parseChecked; on a ReportableException they
 * show an ErrorReporter dialog and, except parseInt, keep the old value. Name setters look codes
 * up in the static two-way ChainedHashMap tables filled by the static block. Several setters also
 * OR a bit into flagBits to record that a value was given, and parsePrintFlags turns the mode text
 * into the printFlags mask that the mode predicates read. copyTo carries the values to another
 * instance, partly through the checking setters and partly by direct assignment, while
 * export-related calls forward to the owning ViewerContext.
 */
package oz.viewer.settings;

import collections.ChainedHashMap;
import collections.IntHolder;
import collections.OZ;
import oz.client.repository.RepositoryAgent;
import app.system.SystemUtils;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;

/**
 * 뷰어 설정 옵션 클래스
 * 오즈 뷰어의 다양한 설정값들을 관리하는 클래스.
 * 뷰어의 표시 모드, 출력 모드, 확대/축소, 위치, 크기 등의 설정을 포함한다.
 */
public class ViewerOptions {

    private boolean pinned;

    private boolean inlineImages;

    private boolean syncScroll;

    private boolean fitToPage;

    private boolean loadOnDemand;

    private boolean closeOnPrint;

    /**
     * Starts at 100, and setPreloadCount(int) refuses zero and negatives, so it stays above zero;
     * copyTo assigns it straight from another instance that follows the same rule.
     */
    private int preloadCount;

    private boolean lazyLoad;

    private boolean collapsed;

    private boolean focusable;

    private String contentUrl;

    private String referrer;

    /**
     * Becomes true once parsePrintFlags has parsed a non-empty mode text; nothing in this class
     * sets it back to false, and copyTo carries it over as it is.
     */
    private boolean modeSet;

    private boolean enabled;

    /**
     * Written together with displayFlag by setDisplayModeWithFlag; the plain setDisplayMode also
     * goes through that method and so always clears the flag.
     */
    private int displayMode;

    private boolean showPageNumbers;

    private boolean previewActive;

    private boolean exportEnabled;

    private boolean navigable;

    private boolean scriptable;

    /**
     * Read and written as the child count by getChildCount and setChildCount, and as the page
     * count by getPageCount and setPageCount; it stays 0 until a count is stored.
     */
    private int pageNumber;

    /**
     * Holds -1 until a start page is stored; the int setter takes any value, while the text setter
     * stores only what NumericUtils.parseChecked-free parseColorCode accepts through its IntHolder
     * success flag.
     */
    private int startPage;

    private boolean printEnabled;

    private String caption;

    /**
     * Kept within minZoom..maxZoom by setZoomFactor(double); the constructor's 100 lies inside the
     * default range of 20 to 100000.
     */
    private double zoomFactor;

    private double maxZoom;

    /**
     * setMinZoom(double) refuses anything below 20, so 20 is the lowest minimum this field can
     * hold.
     */
    private double minZoom;

    /**
     * Turned on by parsePrintFlags when the mode text names two or more of the three modes;
     * parsePrintFlags never turns it off again.
     */
    private boolean multipleFlags;

    /**
     * Bit mask written by parsePrintFlags: 1 when the mode text contains "preview", 2 for
     * "export", 4 for "print". A value of 0 means no mode was named, which isPreviewMode treats as
     * preview. It is public, and copyTo assigns it directly.
     */
    public int printFlags;

    /**
     * The ViewerContext given to the constructor. The export, xls, xlsx, html, mht and txt option
     * getters, the export target setters and isSilent and setSilent all call through it, so those
     * methods need a non-null owner. copyTo leaves the target's own owner in place.
     */
    private ViewerContext owner;

    private String outputPath;

    private boolean bordered;

    private boolean toolbarVisible;

    private boolean showMenu;

    private boolean showStatus;

    /**
     * Position and size use -1 for "not given". The int setters refuse negatives for position and
     * zero or negatives for size, so once a value is stored it cannot return to -1 through them.
     */
    private int xPosition;

    private int yPosition;

    private int width;

    private int height;

    private boolean scrollable;

    private boolean searchable;

    private boolean showScrollbar;

    private boolean showHeader;

    private String progressImageUrl;

    private String pageTitle;

    private boolean fitToWindow;

    private int defaultZoom;

    private boolean selectable;

    private boolean copyable;

    private boolean annotatable;

    private boolean savable;

    private int leftPadding;

    private int rightPadding;

    private int topPadding;

    private int bottomPadding;

    private int gapX;

    private int gapY;

    private int borderWidth;

    private int borderHeight;

    /**
     * A code from exportTargets: 1 both, 2 html, 3 file. The default 2 is the "html" entry.
     */
    private int exportTarget;

    private String sourcePath;

    private boolean bookmarksEnabled;

    private boolean autoHide;

    private int rotation;

    private boolean pageBreak;

    private boolean draggable;

    private boolean displayFlag;

    private boolean keyboardNav;

    private boolean mouseWheelZoom;

    private boolean autoScroll;

    private boolean accessible;

    private boolean hidden;

    private boolean locked;

    private String zoomStep;

    private boolean useProxy;

    private boolean useCache;

    private boolean pageLoaded;

    private boolean fullScreen;

    private boolean showCursor;

    private String logoPath;

    private boolean showLogo;

    private String searchText;

    private String printerName;

    private String printTitle;

    /**
     * Starts at -1; setMaximumPixels stores parseInt's result, so an empty or rejected text also
     * gives -1.
     */
    private int maximumPixels;

    private boolean autoFocus;

    private boolean openOnStart;

    private String headerText;

    private String footerText;

    /**
     * A zoom code from zoomModes, 100 "normal" up to 104 "printsize", or any int given to
     * setPageZoom(int); the default 100 is the "normal" entry.
     */
    private int pageZoom;

    private int pageOffsetX;

    private int pageOffsetY;

    private boolean loadingVisible;

    private String headerLeft;

    private String headerCenter;

    private String target;

    private String appName;

    /**
     * Clamped to 33..10000 by setRefreshInterval; the constructor's 200 lies inside that range.
     */
    private int refreshInterval;

    private boolean expanded;

    private boolean resizable;

    private boolean frameless;

    private String tooltip;

    private boolean closable;

    private boolean multiPage;

    private String delay;

    private String notes;

    private boolean sticky;

    private boolean autoPlay;

    private boolean looping;

    /**
     * Records which setters have run: left padding 1, top 2, right 4, bottom 8, gapX 16, border
     * width 32, gapY 64, border height 128, showPageNumbers 256, autoPlay 512, notes 1024. Bits
     * are only ORed in; only copyTo replaces the whole mask. Example: setLeftPadding then setGapY
     * gives 1 | 64 = 65.
     */
    private int flagBits;

    /**
     * Both frame bounds start at -1; setEndFrame stores 0 for "auto", so an end frame of 0 may
     * stand for that word.
     */
    private int startFrame;

    private int endFrame;

    private String iconPath;

    private String iconTitle;

    private boolean hasIcon;

    private int pageBase;

    /**
     * A code from pageLayouts: 1 singlepage (the default), 16 continuous, 17 singlepagecontinuous.
     */
    private int pageLayout;

    /**
     * A code from textCopyModes: 0 none, 1 all, 2 onebyte, 3 twobyte (the default).
     */
    private int textCopy;

    /**
     * A code from toolModes, 0 select up to 3 textselect; the default -1 matches none of them.
     */
    private int toolMode;

    private boolean scrollBars;

    /**
     * A code from alignments: 0 center (the default), 1 left, 2 right.
     */
    private int alignment;

    private boolean showOutline;

    private boolean showThumbnails;

    private boolean showToolbarIcons;

    private boolean showFind;

    private String backgroundColor;

    /**
     * A code chosen by setFitMode from a fixed list of names; 1, the code for "Center", is both
     * the default and the fallback for a name not in the list.
     */
    private int fitMode;

    /**
     * Bit mask built by setExportFormats, one bit per format name found in its text; 0 allows
     * none.
     */
    private int exportFormats;

    private boolean showPrintDialog;

    private int pageSpacing;

    private boolean printAsImage;

    private boolean showPageSize;

    private String title;

    private boolean smoothScroll;

    private boolean showTooltips;

    /**
     * Accepted by setZoomPercent only within 10..100; 100 by default.
     */
    private int zoomPercent;

    /**
     * 0 normal, 1 maximized, 2 minimized, the codes setWindowState(String) maps the three names
     * to.
     */
    private int windowState;

    /**
     * Each table maps both ways, code to name and name to code, once the static block has run. The
     * name setters look up by name; parsePrintFlags looks up modeCodes by code to get the words it
     * searches for.
     */
    public static final ChainedHashMap modeCodes = new ChainedHashMap();

    public static final ChainedHashMap exportTargets = new ChainedHashMap();

    public static final ChainedHashMap zoomModes = new ChainedHashMap();

    public static final ChainedHashMap toolModes = new ChainedHashMap();

    public static final ChainedHashMap textCopyModes = new ChainedHashMap();

    public static final ChainedHashMap pageLayouts = new ChainedHashMap();

    public static final ChainedHashMap alignments = new ChainedHashMap();

    /**
     * Gives the fields declared above it their starting values; some are assigned twice with the
     * same value, and the later assignment is the one that stands.
     */
    public ViewerOptions(ViewerContext viewerContext) {
        this.outputPath = "";
        this.caption = "";
        this.pageTitle = "";
        this.sourcePath = "";
        this.zoomStep = "1";
        this.searchText = "";
        this.headerText = "";
        this.footerText = "";
        this.headerLeft = "";
        this.headerCenter = "";
        this.target = "_blank";
        this.appName = "Oz";
        this.refreshInterval = 200;
        this.tooltip = "";
        this.delay = "2000";
        this.notes = "";
        this.startFrame = -1;
        this.endFrame = -1;
        this.iconPath = "";
        this.iconTitle = "";
        this.backgroundColor = "";
        this.title = "";
        this.progressImageUrl = "ozp://res/progress.gif://ozplocal://.";
        this.contentUrl = "";
        this.referrer = "";
        this.owner = viewerContext;
        this.enabled = false;
        this.scrollable = true;
        this.toolbarVisible = true;
        this.searchable = true;
        this.navigable = false;
        this.bordered = true;
        // -1 marks position and size as not given; copyTo goes through the private update methods,
        // which skip such values so a target keeps its own.
        this.xPosition = -1;
        this.yPosition = -1;
        this.width = -1;
        this.height = -1;
        this.showMenu = true;
        this.showStatus = true;
        this.scriptable = false;
        this.loadOnDemand = false;
        this.showScrollbar = true;
        this.showHeader = false;
        this.displayMode = 2;
        this.showPageNumbers = false;
        this.previewActive = false;
        this.exportEnabled = false;
        this.pageNumber = 0;
        this.startPage = -1;
        this.printEnabled = false;
        this.caption = "";
        // The zoom starts at 100 inside the 20..100000 range that setZoomFactor(double) clamps to.
        this.zoomFactor = 100.0d;
        this.maxZoom = 100000.0d;
        this.minZoom = 20.0d;
        this.multipleFlags = false;
        this.printFlags = 0;
        this.pageTitle = "";
        this.fitToWindow = false;
        this.modeSet = false;
        this.leftPadding = 0;
        this.rightPadding = 0;
        this.topPadding = 0;
        this.bottomPadding = 0;
        this.gapX = 0;
        this.gapY = 0;
        this.borderWidth = 0;
        this.borderHeight = 0;
        this.exportTarget = 2;
        this.sourcePath = "";
        this.bookmarksEnabled = false;
        this.autoHide = false;
        this.rotation = -1;
        this.pageBreak = false;
        this.selectable = false;
        this.copyable = true;
        this.annotatable = false;
        this.savable = false;
        this.defaultZoom = 0;
        this.draggable = false;
        this.displayFlag = false;
        this.keyboardNav = false;
        this.mouseWheelZoom = false;
        this.autoScroll = false;
        this.accessible = false;
        this.hidden = false;
        this.locked = false;
        this.closable = false;
        this.notes = "";
        this.zoomStep = "1";
        this.useProxy = false;
        this.useCache = false;
        this.pageLoaded = false;
        this.fullScreen = false;
        this.showCursor = false;
        this.logoPath = "";
        this.showLogo = false;
        this.printerName = "";
        this.printTitle = "";
        this.maximumPixels = -1;
        this.autoFocus = false;
        this.openOnStart = false;
        this.headerText = "";
        this.footerText = "";
        this.pageZoom = 100;
        this.pageOffsetX = 0;
        this.pageOffsetY = 0;
        this.loadingVisible = false;
        this.headerLeft = "";
        this.headerCenter = "";
        this.target = "_blank";
        this.appName = "Oz";
        this.refreshInterval = 200;
        this.expanded = false;
        this.frameless = false;
        this.multiPage = false;
        this.delay = "2000";
        this.sticky = false;
        this.autoPlay = false;
        this.looping = false;
        this.flagBits = 0;
        this.startFrame = -1;
        this.endFrame = -1;
        this.iconPath = "";
        this.iconTitle = "";
        this.hasIcon = false;
        this.toolbarVisible = true;
        this.toolMode = -1;
        this.pageLayout = 1;
        this.textCopy = 3;
        this.pageBase = 0;
        this.scrollBars = true;
        this.alignment = 0;
        this.showOutline = true;
        this.showThumbnails = false;
        this.showToolbarIcons = false;
        this.showFind = false;
        this.backgroundColor = "";
        this.fitMode = 1;
        this.exportFormats = 0;
        this.showPrintDialog = false;
        this.pageSpacing = 0;
        this.printAsImage = true;
        this.showPageSize = true;
        this.pinned = false;
        this.title = "";
        this.smoothScroll = true;
        this.inlineImages = false;
        this.showTooltips = false;
        this.zoomPercent = 100;
        this.syncScroll = false;
        this.fitToPage = false;
        this.closeOnPrint = false;
        this.preloadCount = 100;
        this.lazyLoad = true;
        this.collapsed = false;
        this.focusable = true;
        this.contentUrl = "";
        this.referrer = "";
        this.windowState = 0;
    }

    public void setHeaderText(String str) {
        this.headerText = str;
    }

    public void setFooterText(String str) {
        this.footerText = str;
    }

    public int getDefaultZoom() {
        return this.defaultZoom;
    }

    public boolean isFitToWindow() {
        return this.fitToWindow;
    }

    public void setFitToWindow(boolean z) {
        this.fitToWindow = z;
    }

    /**
     * Returns pageNumber, the same value getPageCount returns.
     */
    public int getChildCount() {
        return this.pageNumber;
    }

    public void setPageTitle(String str) {
        this.pageTitle = str;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public int getLeftPadding() {
        return this.leftPadding;
    }

    public int getRightPadding() {
        return this.rightPadding;
    }

    public int getTopPadding() {
        return this.topPadding;
    }

    public int getBottomPadding() {
        return this.bottomPadding;
    }

    public int getGapX() {
        return this.gapX;
    }

    public int getGapY() {
        return this.gapY;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public int getBorderHeight() {
        return this.borderHeight;
    }

    /**
     * Called only from copyTo: like setHeight(int), zero or below is skipped, so a source still at
     * -1 leaves the target's height alone.
     */
    private void updateHeight(int i) {
        if (i <= 0) {
            return;
        }
        this.height = i;
    }

    private void updateWidth(int i) {
        if (i <= 0) {
            return;
        }
        this.width = i;
    }

    /**
     * Negative values are skipped and 0 is stored; copyTo uses this so a source at -1 does not
     * reset the target's position.
     */
    private void updateXPosition(int i) {
        if (i < 0) {
            return;
        }
        this.xPosition = i;
    }

    private void updateYPosition(int i) {
        if (i < 0) {
            return;
        }
        this.yPosition = i;
    }

    /**
     * The context passed to the constructor; these options never replace it.
     */
    public ViewerContext getOwner() {
        return this.owner;
    }

    /** The export settings of the report these options belong to. */
    public ExportSettings2 getExportOptions() {
        return this.owner.getExportSettings();
    }

    public void setPreviewActive(boolean z) {
        this.previewActive = z;
    }

    public boolean isPreviewActive() {
        return this.previewActive;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Lowercases the text and searches it for each mode word taken from modeCodes as a substring,
     * so order and separators do not matter. Empty text returns before anything changes, keeping
     * printFlags and modeSet. Example: "Preview,Print" finds "print" (4) and "preview" (1), giving
     * printFlags 5 and a count of 2, so multipleFlags becomes true.
     */
    public void parsePrintFlags(String str) {
        if (str.length() == 0) {
            return;
        }
        // Reset first so each parse replaces the earlier mask; the XORs below each flip a distinct
        // bit that is still clear, which works like OR.
        this.printFlags = 0;
        String lowerCase = str.toLowerCase();
        int i = 0;
        if (lowerCase.indexOf(String.valueOf(modeCodes.get(2))) != -1) {
            i = 0 + 1;
            this.printFlags ^= 4;
        }
        if (lowerCase.indexOf(String.valueOf(modeCodes.get(1))) != -1) {
            i++;
            this.printFlags ^= 2;
        }
        if (lowerCase.indexOf(String.valueOf(modeCodes.get(0))) != -1) {
            i++;
            this.printFlags ^= 1;
        }
        // Two or more mode words were found; a single word leaves multipleFlags as it was.
        if (i >= 2) {
            this.multipleFlags = true;
        }
        this.modeSet = true;
    }

    public void setBordered(boolean z) {
        this.bordered = z;
    }

    public boolean isBordered() {
        return this.bordered;
    }

    /**
     * No mode named (0) counts as preview; otherwise the bit of value 1 decides. Example:
     * printFlags 4 gives false, 5 gives true.
     */
    public boolean isPreviewMode() {
        if (this.printFlags == 0) {
            return true;
        }
        return ((this.printFlags >>> 0) & 1) == 1;
    }

    /**
     * (printFlags >>> 1) % 2 reads the bit of value 2. The result is true only when isPreviewMode
     * is false and that bit is clear; for example printFlags 4 gives true and 2 gives false.
     */
    public boolean isExportMode() {
        return (isPreviewMode() || (this.printFlags >>> 1) % 2 == 1) ? false : true;
    }

    /**
     * (printFlags >>> 2) % 2 reads the bit of value 4; the result is true whenever that bit is
     * clear, including when printFlags is 0.
     */
    public boolean isPrintAllowed() {
        return (this.printFlags >>> 2) % 2 != 1;
    }

    /**
     * True only when isPreviewMode is false and the bit of value 4 is clear; printFlags 2 gives
     * true, while 4 and 6 give false.
     */
    public boolean isPrintOnly() {
        return (isPreviewMode() || (this.printFlags >>> 2) % 2 == 1) ? false : true;
    }

    public void setExportEnabled(boolean z) {
        this.exportEnabled = z;
    }

    public void setScrollable(boolean z) {
        this.scrollable = z;
    }

    public void setToolbarVisible(boolean z) {
        this.toolbarVisible = z;
    }

    public void setShowMenu(boolean z) {
        this.showMenu = z;
    }

    public void setShowStatus(boolean z) {
        this.showStatus = z;
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public boolean isToolbarVisible() {
        return this.toolbarVisible;
    }

    public boolean isShowMenu() {
        return this.showMenu;
    }

    public boolean isShowStatus() {
        return this.showStatus;
    }

    public void setSearchable(boolean z) {
        this.searchable = z;
    }

    public boolean isSearchable() {
        return this.searchable;
    }

    public void setNavigable(boolean z) {
        this.navigable = z;
    }

    public boolean isNavigable() {
        return this.navigable;
    }

    /**
     * Zero and negative widths are ignored, so once a width is stored it cannot go back to -1.
     */
    public void setWidth(int i) {
        if (i <= 0) {
            return;
        }
        this.width = i;
    }

    /**
     * Empty text is ignored, and a parse failure shows an error dialog and keeps the old width. A
     * parsed value still passes through setWidth(int), so "0" or "-5" is dropped without any
     * dialog.
     */
    public void setWidth(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010014, ErrorReporter.translate("61134"), ErrorReporter.describe(e));
            return;
        }
        setWidth(i);
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int i) {
        if (i <= 0) {
            return;
        }
        this.height = i;
    }

    /**
     * Same steps as setWidth(String): empty text ignored, a parse failure reported and the old
     * height kept, and a parsed value of zero or below dropped by setHeight(int).
     */
    public void setHeight(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010015, ErrorReporter.translate("61135"), ErrorReporter.describe(e));
            return;
        }
        setHeight(i);
    }

    public int getHeight() {
        return this.height;
    }

    public void setXPosition(int i) {
        if (i < 0) {
            return;
        }
        this.xPosition = i;
    }

    /**
     * As setWidth(String), except the parsed value goes to setXPosition(int), which keeps 0 and
     * drops only negatives.
     */
    public void setXPosition(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010016, ErrorReporter.translate("61136"), ErrorReporter.describe(e));
            return;
        }
        setXPosition(i);
    }

    public int getXPosition() {
        return this.xPosition;
    }

    public void setYPosition(int i) {
        if (i < 0) {
            return;
        }
        this.yPosition = i;
    }

    /**
     * As setXPosition(String), for the vertical position: "0" is stored, "-3" is dropped without a
     * dialog.
     */
    public void setYPosition(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010017, ErrorReporter.translate("61137"), ErrorReporter.describe(e));
            return;
        }
        setYPosition(i);
    }

    public int getYPosition() {
        return this.yPosition;
    }

    public void setScriptable(boolean z) {
        this.scriptable = z;
    }

    public boolean isScriptable() {
        return this.scriptable;
    }

    /**
     * Always clears displayFlag; setDisplayModeWithFlag is the way to set it.
     */
    public void setDisplayMode(int i) {
        setDisplayModeWithFlag(i, false);
    }

    public void setDisplayModeWithFlag(int i, boolean z) {
        this.displayMode = i;
        this.displayFlag = z;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    /**
     * Marks bit 256 of flagBits whether the value is true or false, so callers can tell that the
     * option was given at all.
     */
    public void setShowPageNumbers(boolean z) {
        this.flagBits |= 256;
        this.showPageNumbers = z;
    }

    public boolean isShowPageNumbers() {
        return this.showPageNumbers;
    }

    public boolean isPreviewEnabled() {
        return this.previewActive;
    }

    public boolean isExportEnabled() {
        return this.exportEnabled;
    }

    /**
     * Same effect as setPreviewActive; copyTo calls both, and the later call decides.
     */
    public void resetPreviewActive(boolean z) {
        this.previewActive = z;
    }

    /**
     * Empty text is ignored. NumericUtils.parseColorCode reports failure by writing 0 into the
     * IntHolder, which starts at 1; on failure the raw text goes into the dialog and startPage
     * keeps its value.
     */
    public void setStartPage(String str) {
        if (str.length() == 0) {
            return;
        }
        IntHolder intHolder = new IntHolder(1);
        int parseColorCode = NumericUtils.parseColorCode(str, intHolder);
        if (intHolder.value == 0) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010001, ErrorReporter.translate("61126"), str);
            return;
        }
        this.startPage = parseColorCode;
    }

    public int getStartPage() {
        return this.startPage;
    }

    /**
     * Empty text is ignored, so a caption cannot be cleared through this setter; in copyTo an
     * empty source caption therefore leaves the target's caption as it was.
     */
    public void setCaption(String str) {
        if (str.length() == 0) {
            return;
        }
        this.caption = str;
    }

    public void setPrintEnabled(boolean z) {
        this.printEnabled = z;
    }

    public boolean isPrintEnabled() {
        return this.printEnabled;
    }

    public String getCaption() {
        return this.caption;
    }

    /**
     * Unlike the double setter, a value outside the range is dropped rather than clamped. With the
     * default range 20..100000, "150" stores 150.0, while "10" leaves the zoom unchanged and shows
     * no dialog.
     */
    public void setZoomFactor(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010002, ErrorReporter.translate("61127"), ErrorReporter.describe(e));
            return;
        }
        if (i >= this.minZoom && i <= this.maxZoom) {
            setZoomFactor((double) i);
        }
    }

    /**
     * Parse failures show the same dialog code as setZoomFactor(String); the parsed value then
     * goes through setMinZoom(double), so "10" is dropped.
     */
    public void setMinZoom(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010002, ErrorReporter.translate("61127"), ErrorReporter.describe(e));
            return;
        }
        setMinZoom((double) i);
    }

    /**
     * Parse failures show the same dialog code as the other zoom setters; any parsed value, even
     * one below minZoom, is stored by setMaxZoom(double).
     */
    public void setMaxZoom(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010002, ErrorReporter.translate("61127"), ErrorReporter.describe(e));
            return;
        }
        setMaxZoom((double) i);
    }

    /**
     * Does nothing while the range is inverted, with minZoom above maxZoom; otherwise it clamps.
     * Example with 20..100000: 5.0 stores 20.0, 250.0 stores 250.0, 200000.0 stores 100000.0.
     */
    public void setZoomFactor(double d) {
        if (this.minZoom > this.maxZoom) {
            return;
        }
        if (d < this.minZoom) {
            d = this.minZoom;
        } else if (d > this.maxZoom) {
            d = this.maxZoom;
        }
        this.zoomFactor = d;
    }

    public double getZoomFactor() {
        return this.zoomFactor;
    }

    /**
     * Values under 20 are ignored. The current zoomFactor is not clamped again here, so raising
     * the minimum above it leaves zoomFactor outside the range until setZoomFactor runs again.
     */
    public void setMinZoom(double d) {
        if (d < 20.0d) {
            return;
        }
        this.minZoom = d;
    }

    public double getMinZoom() {
        return this.minZoom;
    }

    /**
     * Takes any value with no lower bound; a maximum below minZoom makes setZoomFactor(double)
     * ignore each call until the range is valid again.
     */
    public void setMaxZoom(double d) {
        this.maxZoom = d;
    }

    public double getMaxZoom() {
        return this.maxZoom;
    }

    /**
     * An empty string is ignored. A parse error shows an error dialog and leaves the child count
     * unchanged.
     */
    public void setChildCount(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010003, ErrorReporter.translate("61128"), ErrorReporter.describe(e));
            return;
        }
        setChildCount(i);
    }

    /**
     * Only positive counts are stored. Storing one also turns on previewActive.
     */
    public void setChildCount(int i) {
        if (i > 0) {
            this.pageNumber = i;
            setPreviewActive(true);
        }
    }

    /**
     * Empty text is ignored. Only one trailing separator is removed and a backslash is checked
     * first: "C:\out\" becomes "C:\out", and "out//" becomes "out/".
     */
    public void setOutputPath(String str) {
        if (str.length() == 0) {
            return;
        }
        // strip one trailing separator
        int lastIndexOf = str.lastIndexOf("\\");
        // The backslash is missing or not the last character, so check for a trailing slash
        // instead.
        if (lastIndexOf == -1 || lastIndexOf != str.length() - 1) {
            int lastIndexOf2 = str.lastIndexOf("/");
            if (lastIndexOf2 != -1 && lastIndexOf2 == str.length() - 1) {
                str = str.substring(0, lastIndexOf2);
            }
        } else {
            str = str.substring(0, lastIndexOf);
        }
        this.outputPath = str;
    }

    public String getOutputPath() {
        return this.outputPath;
    }

    /**
     * Stores any value, -1 included, without the checks of the text setter; copyTo uses this one.
     */
    public void setStartPage(int i) {
        this.startPage = i;
    }

    public void setShowScrollbar(boolean z) {
        this.showScrollbar = z;
    }

    public boolean isShowScrollbar() {
        return this.showScrollbar;
    }

    public void setShowHeader(boolean z) {
        this.showHeader = z;
    }

    public boolean isShowHeader() {
        return this.showHeader;
    }

    public void setProgressImageUrl(String str) {
        this.progressImageUrl = str;
    }

    public boolean isMultipleFlags() {
        return this.multipleFlags;
    }

    /**
     * Parsed the same way as setStartPage(String), through parseColorCode and its IntHolder
     * success flag, and a failure shows the same dialog code with the raw text.
     */
    public void setDefaultZoom(String str) {
        if (str.length() == 0) {
            return;
        }
        IntHolder intHolder = new IntHolder(1);
        int parseColorCode = NumericUtils.parseColorCode(str, intHolder);
        if (intHolder.value == 0) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010001, ErrorReporter.translate("61126"), str);
            return;
        }
        this.defaultZoom = parseColorCode;
    }

    /**
     * The flag bit is set before parsing, so an empty or rejected text still marks left padding as
     * given while storing parseInt's -1. The other padding, gap and border setters below follow
     * the same order with their own bits.
     */
    public void setLeftPadding(String str) {
        this.flagBits |= 1;
        this.leftPadding = parseInt(str);
    }

    public void setRightPadding(String str) {
        this.flagBits |= 4;
        this.rightPadding = parseInt(str);
    }

    public void setTopPadding(String str) {
        this.flagBits |= 2;
        this.topPadding = parseInt(str);
    }

    public void setBottomPadding(String str) {
        this.flagBits |= 8;
        this.bottomPadding = parseInt(str);
    }

    public void setGapX(String str) {
        this.flagBits |= 16;
        this.gapX = parseInt(str);
    }

    public void setGapY(String str) {
        this.flagBits |= 64;
        this.gapY = parseInt(str);
    }

    public void setBorderWidth(String str) {
        this.flagBits |= 32;
        this.borderWidth = parseInt(str);
    }

    public void setBorderHeight(String str) {
        this.flagBits |= 128;
        this.borderHeight = parseInt(str);
    }

    /**
     * Returns -1 both for empty text and, after an error dialog, for text parseChecked rejects, so
     * callers cannot tell those cases from a real -1. Example: "12" gives 12, "" gives -1 with no
     * dialog.
     */
    public int parseInt(String str) {
        if (str.length() == 0) {
            return -1;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e));
            return -1;
        }
        return i;
    }

    /**
     * Empty text is ignored. The text is looked up in exportTargets as given, without the
     * lowercasing the other name setters apply, and the value found passes through String.valueOf
     * and OZ.toInt; "html" stores 2.
     */
    public void setExportTarget(String str) {
        if (str.length() == 0) {
            return;
        }
        this.exportTarget = OZ.toInt(String.valueOf(exportTargets.get(str)));
    }

    public int getExportTarget() {
        return this.exportTarget;
    }

    /**
     * Empty text is ignored; otherwise the stored path is whatever RepositoryAgent.loadCacheConfig
     * returns for the text and the user directory from SystemUtils.getUserDir(false).
     */
    public void setSourcePath(String str) {
        if (str.length() == 0) {
            return;
        }
        this.sourcePath = RepositoryAgent.loadCacheConfig(str, SystemUtils.getUserDir(false));
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public void setBookmarksEnabled(boolean z) {
        this.bookmarksEnabled = z;
    }

    public boolean isBookmarksEnabled() {
        return this.bookmarksEnabled;
    }

    public void setAutoHide(boolean z) {
        this.autoHide = z;
    }

    public void setRotation(int i) {
        this.rotation = i;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setSelectable(boolean z) {
        this.selectable = z;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public void setCopyable(boolean z) {
        this.copyable = z;
    }

    public boolean isCopyable() {
        return this.copyable;
    }

    /** Copying the form's input data (as XML or JSON) is not allowed. */
    public boolean isInputCopyDisabled() {
        return !this.copyable;
    }

    /** The report's text may be selected. */
    public boolean isTextSelectable() {
        return this.selectable;
    }

    public void setAnnotatable(boolean z) {
        this.annotatable = z;
    }

    public boolean isAnnotatable() {
        return this.annotatable;
    }

    public void setSavable(boolean z) {
        this.savable = z;
    }

    public boolean isSavable() {
        return this.savable;
    }

    public void setDraggable(boolean z) {
        this.draggable = z;
    }

    public boolean isDraggable() {
        return this.draggable;
    }

    /**
     * True only after setDisplayModeWithFlag was called with true; setDisplayMode clears it.
     */
    public boolean isDisplayFlag() {
        return this.displayFlag;
    }

    public void setKeyboardNav(boolean z) {
        this.keyboardNav = z;
    }

    public boolean isKeyboardNav() {
        return this.keyboardNav;
    }

    public void setMouseWheelZoom(boolean z) {
        this.mouseWheelZoom = z;
    }

    public boolean isMouseWheelZoom() {
        return this.mouseWheelZoom;
    }

    public boolean isAutoScroll() {
        return this.autoScroll;
    }

    public void setAccessible(boolean z) {
        this.accessible = z;
    }

    public boolean isAccessible() {
        return this.accessible;
    }

    public void setHidden(boolean z) {
        this.hidden = z;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setLocked(boolean z) {
        this.locked = z;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public String getZoomStep() {
        return this.zoomStep;
    }

    public void setZoomStep(String str) {
        this.zoomStep = str;
    }

    public boolean isUseProxy() {
        return this.useProxy;
    }

    public void setUseProxy(boolean z) {
        this.useProxy = z;
    }

    public boolean isUseCache() {
        return this.useCache;
    }

    public void setUseCache(boolean z) {
        this.useCache = z;
    }

    public boolean isPageLoaded() {
        return this.pageLoaded;
    }

    public void setPageLoaded(boolean z) {
        this.pageLoaded = z;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public void setFullScreen(boolean z) {
        this.fullScreen = z;
    }

    public boolean isShowCursor() {
        return this.showCursor;
    }

    public void setShowCursor(boolean z) {
        this.showCursor = z;
    }

    public String getLogoPath() {
        return this.logoPath;
    }

    public void setLogoPath(String str) {
        this.logoPath = str;
    }

    public boolean isShowLogo() {
        return this.showLogo;
    }

    public void setShowLogo(boolean z) {
        this.showLogo = z;
    }

    public String getSearchText() {
        return this.searchText;
    }

    /**
     * Goes through the same RepositoryAgent.loadCacheConfig call as setSourcePath, but without its
     * empty-text check, so empty text is passed on as well.
     */
    public void setSearchText(String str) {
        this.searchText = RepositoryAgent.loadCacheConfig(str, SystemUtils.getUserDir(false));
    }

    public String getPrinterName() {
        return this.printerName;
    }

    public void setPrinterName(String str) {
        this.printerName = str;
    }

    public String getPrintTitle() {
        return this.printTitle;
    }

    public void setPrintTitle(String str) {
        this.printTitle = str;
    }

    /**
     * Stores parseInt's result with no flag bit, so an empty text resets the limit to -1.
     */
    public void setMaximumPixels(String str) {
        this.maximumPixels = parseInt(str);
    }

    public int getMaximumPixels() {
        return this.maximumPixels;
    }

    public void setAutoFocus(boolean z) {
        this.autoFocus = z;
    }

    public boolean isAutoFocus() {
        return this.autoFocus;
    }

    public void setOpenOnStart(boolean z) {
        this.openOnStart = z;
    }

    public boolean isOpenOnStart() {
        return this.openOnStart;
    }

    /**
     * Lowercases the name before the zoomModes lookup: "FitToWidth" becomes "fittowidth" and
     * stores 102.
     */
    public void setPageZoom(String str) {
        this.pageZoom = OZ.toInt(String.valueOf(zoomModes.get(str.toLowerCase())));
    }

    public void setPageZoom(int i) {
        this.pageZoom = i;
    }

    public int getPageZoom() {
        return this.pageZoom;
    }

    public void setPageOffsetX(int i) {
        this.pageOffsetX = i;
    }

    public int getPageOffsetX() {
        return this.pageOffsetX;
    }

    public void setPageOffsetY(int i) {
        this.pageOffsetY = i;
    }

    public int getPageOffsetY() {
        return this.pageOffsetY;
    }

    public void setLoadingVisible(boolean z) {
        this.loadingVisible = z;
    }

    public boolean isLoadingVisible() {
        return this.loadingVisible;
    }

    public void setHeaderLeft(String str) {
        this.headerLeft = str;
    }

    public String getHeaderLeft() {
        return this.headerLeft;
    }

    public void setHeaderCenter(String str) {
        this.headerCenter = str;
    }

    public String getHeaderCenter() {
        return this.headerCenter;
    }

    public void setTarget(String str) {
        this.target = str;
    }

    public String getTarget() {
        return this.target;
    }

    public void setExpanded(boolean z) {
        this.expanded = z;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setResizable(boolean z) {
        this.resizable = z;
    }

    public boolean isResizable() {
        return this.resizable;
    }

    public void setFrameless(boolean z) {
        this.frameless = z;
    }

    public boolean isFrameless() {
        return this.frameless;
    }

    public void setAppName(String str) {
        this.appName = str;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Clamps rather than rejects: 5 stores 33, 500 stores 500, 20000 stores 10000.
     */
    public void setRefreshInterval(int i) {
        if (i > 10000) {
            this.refreshInterval = 10000;
        } else if (i < 33) {
            this.refreshInterval = 33;
        } else {
            this.refreshInterval = i;
        }
    }

    public int getRefreshInterval() {
        return this.refreshInterval;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public void setTooltip(String str) {
        this.tooltip = str;
    }

    public void setClosable(boolean z) {
        this.closable = z;
    }

    public boolean isClosable() {
        return this.closable;
    }

    public void setMultiPage(boolean z) {
        this.multiPage = z;
    }

    public boolean isMultiPage() {
        return this.multiPage;
    }

    public void setDelay(String str) {
        this.delay = str;
    }

    public String getDelay() {
        return this.delay;
    }

    /**
     * Marks bit 1024 of flagBits even when the text is empty.
     */
    public void setNotes(String str) {
        this.flagBits |= 1024;
        this.notes = str;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setSticky(boolean z) {
        this.sticky = z;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    /**
     * Marks bit 512 of flagBits whether autoplay is being turned on or off.
     */
    public void setAutoPlay(boolean z) {
        this.flagBits |= 512;
        this.autoPlay = z;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public void setLooping(boolean z) {
        this.looping = z;
    }

    public boolean isLooping() {
        return this.looping;
    }

    /**
     * The mask of which setters have run; see the flagBits field for the bit of each.
     */
    public int getFlagBits() {
        return this.flagBits;
    }

    /**
     * Empty text is ignored; the field is assigned only when parseChecked returns, so on a failure
     * the dialog is shown and startFrame keeps its value.
     */
    public void setStartFrame(String str) {
        if (str.length() == 0) {
            return;
        }
        try {
            this.startFrame = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e));
        }
    }

    public int getStartFrame() {
        return this.startFrame;
    }

    /**
     * Empty text is ignored. The word "auto", when OZ.compare reports it equal, stores 0; other
     * text is parsed, and a failure shows the dialog and keeps the old value.
     */
    public void setEndFrame(String str) {
        if (str.length() == 0) {
            return;
        }
        try {
            if (OZ.compare(str, "auto") == 0) {
                this.endFrame = 0;
            } else {
                this.endFrame = NumericUtils.parseChecked(str);
            }
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e));
        }
    }

    public int getEndFrame() {
        return this.endFrame;
    }

    public void setIconPath(String str) {
        this.iconPath = str;
    }

    public void setIconTitle(String str) {
        this.iconTitle = str;
    }

    public void setHasIcon(boolean z) {
        this.hasIcon = z;
    }

    public boolean isHasIcon() {
        return this.hasIcon;
    }

    /**
     * Lowercased lookup in pageLayouts: "Continuous" stores 16.
     */
    public void setPageLayout(String str) {
        this.pageLayout = OZ.toInt(String.valueOf(pageLayouts.get(str.toLowerCase())));
    }

    public void setPageLayout(int i) {
        this.pageLayout = i;
    }

    public int getPageLayout() {
        return this.pageLayout;
    }

    /**
     * Lowercased lookup in textCopyModes: "OneByte" stores 2.
     */
    public void setTextCopy(String str) {
        this.textCopy = OZ.toInt(String.valueOf(textCopyModes.get(str.toLowerCase())));
    }

    public int getTextCopy() {
        return this.textCopy;
    }

    /**
     * Lowercased lookup in toolModes: "Hand" stores 1.
     */
    public void setToolMode(String str) {
        this.toolMode = OZ.toInt(String.valueOf(toolModes.get(str.toLowerCase())));
    }

    public int getToolMode() {
        return this.toolMode;
    }

    public void setPageBase(int i) {
        this.pageBase = i;
    }

    public int getPageBase() {
        return this.pageBase;
    }

    public void setScrollBars(boolean z) {
        this.scrollBars = z;
    }

    public boolean isScrollBars() {
        return this.scrollBars;
    }

    /**
     * Lowercased lookup in alignments: "Right" stores 2.
     */
    public void setAlignment(String str) {
        this.alignment = OZ.toInt(String.valueOf(alignments.get(str.toLowerCase())));
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setShowOutline(boolean z) {
        this.showOutline = z;
    }

    public boolean isShowOutline() {
        return this.showOutline;
    }

    public void setShowThumbnails(boolean z) {
        this.showThumbnails = z;
    }

    public boolean isShowThumbnails() {
        return this.showThumbnails;
    }

    public void setShowToolbarIcons(boolean z) {
        this.showToolbarIcons = z;
    }

    public boolean isShowToolbarIcons() {
        return this.showToolbarIcons;
    }

    public void setShowFind(boolean z) {
        this.showFind = z;
    }

    public boolean isShowFind() {
        return this.showFind;
    }

    public void setBackgroundColor(String str) {
        this.backgroundColor = str;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * Compares whole names one by one through OZ.compare, so "FitByWidth" gives 5 and
     * "FitByWidth_Center" gives 15. Any other text, empty text included, falls back to 1, the same
     * code as "Center".
     */
    public void setFitMode(String str) {
        if (OZ.compare(str, "Normal") == 0) {
            this.fitMode = 0;
            return;
        }
        if (OZ.compare(str, "Center") == 0) {
            this.fitMode = 1;
            return;
        }
        if (OZ.compare(str, "Fit") == 0) {
            this.fitMode = 2;
            return;
        }
        if (OZ.compare(str, "Tile") == 0) {
            this.fitMode = 3;
            return;
        }
        if (OZ.compare(str, "FitByWidth") == 0) {
            this.fitMode = 5;
            return;
        }
        if (OZ.compare(str, "FitByHeight") == 0) {
            this.fitMode = 6;
            return;
        }
        if (OZ.compare(str, "Isotropic") == 0) {
            this.fitMode = 7;
            return;
        }
        if (OZ.compare(str, "FitByWidth_Center") == 0) {
            this.fitMode = 15;
            return;
        }
        if (OZ.compare(str, "FitByHeight_Center") == 0) {
            this.fitMode = 16;
            return;
        }
        if (OZ.compare(str, "Isotropic_Center") == 0) {
            this.fitMode = 17;
            return;
        }
        if (OZ.compare(str, "TopCenter") == 0) {
            this.fitMode = 8;
            return;
        }
        if (OZ.compare(str, "TopRight") == 0) {
            this.fitMode = 9;
            return;
        }
        if (OZ.compare(str, "MiddleLeft") == 0) {
            this.fitMode = 10;
            return;
        }
        if (OZ.compare(str, "MiddleRight") == 0) {
            this.fitMode = 11;
            return;
        }
        if (OZ.compare(str, "BottomLeft") == 0) {
            this.fitMode = 12;
            return;
        }
        if (OZ.compare(str, "BottomCenter") == 0) {
            this.fitMode = 13;
        } else if (OZ.compare(str, "BottomRight") == 0) {
            this.fitMode = 14;
        } else {
            this.fitMode = 1;
        }
    }

    public int getFitMode() {
        return this.fitMode;
    }

    /**
     * The three keywords must match exactly and replace the mask. Otherwise each format name found
     * anywhere in the text, case-sensitive, ORs in its bit, and the sum replaces the old mask.
     * Since "XLSX" contains "XLS", "PDF,XLSX" yields 2 | 4 | 524288 = 524294. Text naming nothing
     * known stores 0.
     */
    public void setExportFormats(String str) {
        if (str.equals("All")) {
            this.exportFormats = 268374014;
            return;
        }
        if (str.equals("Nothing")) {
            this.exportFormats = 0;
            return;
        }
        if (str.equals("ByPrintable")) {
            this.exportFormats = 4096;
            return;
        }
        int i = 0;
        if (str.indexOf("PDF") >= 0) {
            i = 0 | 2;
        }
        if (str.indexOf("XLS") >= 0) {
            i |= 4;
        }
        // Also true whenever "XLSX" appears, so that name always brings the XLS bit of value 4
        // with it.
        if (str.indexOf("XLSX") >= 0) {
            i |= 524288;
        }
        if (str.indexOf("DOC") >= 0) {
            i |= 8;
        }
        if (str.indexOf("PPT") >= 0) {
            i |= 16;
        }
        if (str.indexOf("HTML") >= 0) {
            i |= 32;
        }
        if (str.indexOf("TXT") >= 0) {
            i |= 64;
        }
        if (str.indexOf("CSV") >= 0) {
            i |= 128;
        }
        if (str.indexOf("JPG") >= 0) {
            i |= 256;
        }
        if (str.indexOf("PNG") >= 0) {
            i |= 1048576;
        }
        if (str.indexOf("GIF") >= 0) {
            i |= 2097152;
        }
        if (str.indexOf("SVG") >= 0) {
            i |= 512;
        }
        if (str.indexOf("TIF") >= 0) {
            i |= 1024;
        }
        if (str.indexOf("HML") >= 0) {
            i |= 2048;
        }
        if (str.indexOf("MHT") >= 0) {
            i |= 65536;
        }
        if (str.indexOf("Bankbook") >= 0) {
            i |= 131072;
        }
        if (str.indexOf("GUL") >= 0) {
            i |= 262144;
        }
        this.exportFormats = i;
    }

    public int getExportFormats() {
        return this.exportFormats;
    }

    public void setShowPrintDialog(boolean z) {
        this.showPrintDialog = z;
    }

    public boolean isShowPrintDialog() {
        return this.showPrintDialog;
    }

    public void setPageSpacing(int i) {
        this.pageSpacing = i;
    }

    public int getPageSpacing() {
        return this.pageSpacing;
    }

    public void setPrintAsImage(boolean z) {
        this.printAsImage = z;
    }

    public boolean isPrintAsImage() {
        return this.printAsImage;
    }

    public void setShowPageSize(boolean z) {
        this.showPageSize = z;
    }

    public void setPinned(boolean z) {
        this.pinned = z;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSmoothScroll(boolean z) {
        this.smoothScroll = z;
    }

    public boolean isSmoothScroll() {
        return this.smoothScroll;
    }

    public void setInlineImages(boolean z) {
        this.inlineImages = z;
    }

    public boolean isInlineImages() {
        return this.inlineImages;
    }

    public void setShowTooltips(boolean z) {
        this.showTooltips = z;
    }

    /**
     * Empty text, as OZ.isEmpty judges it, is ignored; a parse failure shows the dialog, and a
     * parsed value outside 10..100 is dropped silently. "50" stores 50, "150" keeps the old value.
     */
    public void setZoomPercent(String str) {
        if (OZ.isEmpty(str)) {
            return;
        }
        int i = 100;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e));
            return;
        }
        if (i < 10 || i > 100) {
            return;
        }
        this.zoomPercent = i;
    }

    public void setSyncScroll(boolean z) {
        this.syncScroll = z;
    }

    public boolean isSyncScroll() {
        return this.syncScroll;
    }

    public void setFitToPage(boolean z) {
        this.fitToPage = z;
    }

    public boolean isFitToPage() {
        return this.fitToPage;
    }

    public void setLoadOnDemand(boolean z) {
        this.loadOnDemand = z;
    }

    public boolean isLoadOnDemand() {
        return this.loadOnDemand;
    }

    public void setCloseOnPrint(boolean z) {
        this.closeOnPrint = z;
    }

    public boolean isCloseOnPrint() {
        return this.closeOnPrint;
    }

    /**
     * Zero and negative counts are ignored.
     */
    public void setPreloadCount(int i) {
        if (i <= 0) {
            return;
        }
        this.preloadCount = i;
    }

    /**
     * Empty text is ignored. Unlike the other text setters, a parse failure goes to
     * showErrorDialogWithReport together with these options; a parsed value then has to pass the
     * positive check of setPreloadCount(int).
     */
    public void setPreloadCount(String str) {
        if (str.length() == 0) {
            return;
        }
        int i = 0;
        try {
            i = NumericUtils.parseChecked(str);
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialogWithReport(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e), this);
            return;
        }
        setPreloadCount(i);
    }

    public void setLazyLoad(boolean z) {
        this.lazyLoad = z;
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    public void setCollapsed(boolean z) {
        this.collapsed = z;
    }

    public void setFocusable(boolean z) {
        this.focusable = z;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public void setContentUrl(String str) {
        this.contentUrl = str;
    }

    public void setReferrer(String str) {
        this.referrer = str;
    }

    public String getReferrer() {
        return this.referrer;
    }

    /**
     * Maps the three names through OZ.compare to 0, 1 and 2; any other text leaves windowState as
     * it was.
     */
    public void setWindowState(String str) {
        if (OZ.compare(str, "normal") == 0) {
            setWindowState(0);
        } else if (OZ.compare(str, "maximized") == 0) {
            setWindowState(1);
        } else if (OZ.compare(str, "minimized") == 0) {
            setWindowState(2);
        }
    }

    public void setWindowState(int i) {
        this.windowState = i;
    }

    public int getWindowState() {
        return this.windowState;
    }

    /**
     * Copies these settings into the given instance: first the three helper groups, then the
     * fields of the first group, some through setters whose checks apply to the target. Because
     * setChildCount, the update methods and setCaption skip zero, negative or empty values, a
     * source left at its defaults does not overwrite the target's count, size, position or
     * caption. The owner is not touched, so the target keeps forwarding to its own ViewerContext.
     */
    public void copyTo(ViewerOptions viewerOptions) {
        copySwitchesTo(viewerOptions);
        copyViewTo(viewerOptions);
        copyDefinitionTo(viewerOptions);
        viewerOptions.printFlags = this.printFlags;
        viewerOptions.setStartPage(getStartPage());
        viewerOptions.setCaption(getCaption());
        viewerOptions.setEnabled(isEnabled());
        // setChildCount(int) turns previewActive on when the count is positive; the two preview
        // calls below then set it to the source's value, so the target ends with this instance's
        // previewActive.
        viewerOptions.setChildCount(getChildCount());
        viewerOptions.outputPath = this.outputPath;
        // The private update methods skip the -1 "not given" values that the public setters would
        // also refuse.
        viewerOptions.updateHeight(getHeight());
        viewerOptions.updateWidth(getWidth());
        viewerOptions.updateXPosition(getXPosition());
        viewerOptions.updateYPosition(getYPosition());
        viewerOptions.setDisplayModeWithFlag(getDisplayMode(), isDisplayFlag());
        viewerOptions.resetPreviewActive(isPreviewEnabled());
        viewerOptions.setExportEnabled(isExportEnabled());
        viewerOptions.setBordered(isBordered());
        viewerOptions.setPrintEnabled(isPrintEnabled());
        // This sets bit 256 of the target's flagBits, but flagBits is assigned whole further down,
        // so the target ends with this instance's mask.
        viewerOptions.setShowPageNumbers(isShowPageNumbers());
        viewerOptions.setPreviewActive(isPreviewActive());
        viewerOptions.setNavigable(isNavigable());
        viewerOptions.setScriptable(isScriptable());
        viewerOptions.setShowStatus(isShowStatus());
        viewerOptions.setShowMenu(isShowMenu());
        viewerOptions.setShowScrollbar(isShowScrollbar());
        viewerOptions.setScrollable(isScrollable());
        viewerOptions.setToolbarVisible(isToolbarVisible());
        viewerOptions.setSearchable(isSearchable());
        // The zoom is clamped against the target's range as it stands before the two bounds below
        // are copied. Example: a target with minimum 50 and a source zoom of 30 ends with zoom 50,
        // even after the source's minimum of 20 is copied.
        viewerOptions.setZoomFactor(getZoomFactor());
        viewerOptions.setMaxZoom(getMaxZoom());
        viewerOptions.setMinZoom(getMinZoom());
        viewerOptions.setPageTitle(getPageTitle());
        viewerOptions.multipleFlags = this.multipleFlags;
        viewerOptions.leftPadding = this.leftPadding;
        viewerOptions.rightPadding = this.rightPadding;
        viewerOptions.topPadding = this.topPadding;
        viewerOptions.bottomPadding = this.bottomPadding;
        viewerOptions.gapX = this.gapX;
        viewerOptions.gapY = this.gapY;
        viewerOptions.borderWidth = this.borderWidth;
        viewerOptions.borderHeight = this.borderHeight;
        viewerOptions.exportTarget = this.exportTarget;
        viewerOptions.sourcePath = this.sourcePath;
        viewerOptions.bookmarksEnabled = this.bookmarksEnabled;
        viewerOptions.autoHide = this.autoHide;
        viewerOptions.fitToWindow = this.fitToWindow;
        viewerOptions.defaultZoom = this.defaultZoom;
        viewerOptions.rotation = this.rotation;
        viewerOptions.pageBreak = this.pageBreak;
        viewerOptions.selectable = this.selectable;
        viewerOptions.copyable = this.copyable;
        viewerOptions.annotatable = this.annotatable;
        viewerOptions.savable = this.savable;
        viewerOptions.modeSet = this.modeSet;
        viewerOptions.navigable = this.navigable;
        viewerOptions.draggable = this.draggable;
        viewerOptions.displayFlag = this.displayFlag;
        viewerOptions.keyboardNav = this.keyboardNav;
        viewerOptions.mouseWheelZoom = this.mouseWheelZoom;
        viewerOptions.autoScroll = this.autoScroll;
        viewerOptions.accessible = this.accessible;
        viewerOptions.hidden = this.hidden;
        viewerOptions.locked = this.locked;
        viewerOptions.useProxy = this.useProxy;
        viewerOptions.useCache = this.useCache;
        viewerOptions.pageLoaded = this.pageLoaded;
        viewerOptions.fullScreen = this.fullScreen;
        viewerOptions.showCursor = this.showCursor;
        viewerOptions.logoPath = this.logoPath;
        viewerOptions.showLogo = this.showLogo;
        viewerOptions.searchText = this.searchText;
        viewerOptions.zoomStep = this.zoomStep;
        viewerOptions.printerName = this.printerName;
        viewerOptions.printTitle = this.printTitle;
        viewerOptions.maximumPixels = this.maximumPixels;
        viewerOptions.autoFocus = this.autoFocus;
        viewerOptions.openOnStart = this.openOnStart;
        viewerOptions.headerText = this.headerText;
        viewerOptions.footerText = this.footerText;
        viewerOptions.pageZoom = this.pageZoom;
        viewerOptions.pageOffsetX = this.pageOffsetX;
        viewerOptions.pageOffsetY = this.pageOffsetY;
        viewerOptions.loadingVisible = this.loadingVisible;
        viewerOptions.headerLeft = this.headerLeft;
        viewerOptions.headerCenter = this.headerCenter;
        viewerOptions.target = this.target;
        viewerOptions.expanded = this.expanded;
        viewerOptions.frameless = this.frameless;
        viewerOptions.appName = this.appName;
        viewerOptions.refreshInterval = this.refreshInterval;
        viewerOptions.tooltip = this.tooltip;
        viewerOptions.closable = this.closable;
        viewerOptions.multiPage = this.multiPage;
        viewerOptions.delay = this.delay;
        viewerOptions.notes = this.notes;
        viewerOptions.sticky = this.sticky;
        viewerOptions.autoPlay = this.autoPlay;
        viewerOptions.looping = this.looping;
        // Overwrites the bits the setter calls above added, so the target's mask equals this
        // instance's.
        viewerOptions.flagBits = this.flagBits;
        viewerOptions.startFrame = this.startFrame;
        viewerOptions.endFrame = this.endFrame;
        viewerOptions.iconPath = this.iconPath;
        viewerOptions.iconTitle = this.iconTitle;
        viewerOptions.hasIcon = this.hasIcon;
        viewerOptions.pageBase = this.pageBase;
        viewerOptions.pageLayout = this.pageLayout;
        viewerOptions.textCopy = this.textCopy;
        viewerOptions.toolMode = this.toolMode;
        viewerOptions.scrollBars = this.scrollBars;
        viewerOptions.alignment = this.alignment;
        viewerOptions.showOutline = this.showOutline;
        viewerOptions.showThumbnails = this.showThumbnails;
        viewerOptions.showToolbarIcons = this.showToolbarIcons;
        viewerOptions.showFind = this.showFind;
        viewerOptions.backgroundColor = this.backgroundColor;
        viewerOptions.fitMode = this.fitMode;
        viewerOptions.exportFormats = this.exportFormats;
        viewerOptions.showPrintDialog = this.showPrintDialog;
        viewerOptions.pageSpacing = this.pageSpacing;
        viewerOptions.printAsImage = this.printAsImage;
        viewerOptions.showPageSize = this.showPageSize;
        viewerOptions.pinned = this.pinned;
        viewerOptions.title = this.title;
        viewerOptions.smoothScroll = this.smoothScroll;
        viewerOptions.inlineImages = this.inlineImages;
        viewerOptions.showTooltips = this.showTooltips;
        viewerOptions.zoomPercent = this.zoomPercent;
        viewerOptions.resizable = this.resizable;
        viewerOptions.showHeader = this.showHeader;
        viewerOptions.progressImageUrl = this.progressImageUrl;
        viewerOptions.syncScroll = this.syncScroll;
        viewerOptions.fitToPage = this.fitToPage;
        viewerOptions.loadOnDemand = this.loadOnDemand;
        viewerOptions.closeOnPrint = this.closeOnPrint;
        viewerOptions.preloadCount = this.preloadCount;
        viewerOptions.lazyLoad = this.lazyLoad;
        viewerOptions.collapsed = this.collapsed;
        viewerOptions.focusable = this.focusable;
        viewerOptions.contentUrl = this.contentUrl;
        viewerOptions.referrer = this.referrer;
        // Uses the int setter, which stores the code as it is.
        viewerOptions.setWindowState(this.windowState);
    }

    static {
        // Each entry is put twice, code to name and name to code, so one table serves both
        // lookups; the name keys are lower case, which is why most name setters lowercase their
        // input first.
        modeCodes.put(0, "preview");
        modeCodes.put("preview", 0);
        modeCodes.put(2, "print");
        modeCodes.put("print", 2);
        modeCodes.put(1, "export");
        modeCodes.put("export", 1);
        exportTargets.put(1, "both");
        exportTargets.put("both", 1);
        exportTargets.put(2, "html");
        exportTargets.put("html", 2);
        exportTargets.put(3, "file");
        exportTargets.put("file", 3);
        zoomModes.put(100, "normal");
        zoomModes.put("normal", 100);
        zoomModes.put(101, "fittoframe");
        zoomModes.put("fittoframe", 101);
        zoomModes.put(102, "fittowidth");
        zoomModes.put("fittowidth", 102);
        zoomModes.put(103, "fittocontents");
        zoomModes.put("fittocontents", 103);
        zoomModes.put(104, "printsize");
        zoomModes.put("printsize", 104);
        toolModes.put(0, "select");
        toolModes.put("select", 0);
        toolModes.put(1, "hand");
        toolModes.put("hand", 1);
        toolModes.put(2, "edit");
        toolModes.put("edit", 2);
        toolModes.put(3, "textselect");
        toolModes.put("textselect", 3);
        textCopyModes.put(0, "none");
        textCopyModes.put("none", 0);
        textCopyModes.put(1, "all");
        textCopyModes.put("all", 1);
        textCopyModes.put(2, "onebyte");
        textCopyModes.put("onebyte", 2);
        textCopyModes.put(3, "twobyte");
        textCopyModes.put("twobyte", 3);
        pageLayouts.put(1, "singlepage");
        pageLayouts.put("singlepage", 1);
        pageLayouts.put(17, "singlepagecontinuous");
        pageLayouts.put("singlepagecontinuous", 17);
        pageLayouts.put(16, "continuous");
        pageLayouts.put("continuous", 16);
        alignments.put(0, "center");
        alignments.put("center", 0);
        alignments.put(1, "left");
        alignments.put("left", 1);
        alignments.put(2, "right");
        alignments.put("right", 2);
    }

    // ---- view, progress and event switches, named as their callers read them; the parameter
    // loader fills them through the setters ----
    private int zoomType = 100;
    /**
     * Fields declared from here on take their starting values from initializers, which Java runs
     * before the constructor body, so zoomType starts at 100, dpi at 96 and the switches declared
     * true are already true.
     */
    private double dpi = 96;
    private String progressStyle = "", externalScript = "", mode = "";
    private boolean multiDocumentEnabled, asp, autoAdjustMargin, designMode, detailProgress;
    private boolean hiddenMode, highlightEnabled = true, offlinePrint, ozdExportDisabled;
    private boolean ozdSaveDisabled, printMode, progressEnabled = true, relayoutOnSwitch;
    private boolean reportChangeNotified, returnAfterPrint, simpleProgress, textToolEnabled = true;
    private boolean userActionEnabled, eventEnabled, horizontalScrollHidden, interactive = true;
    private boolean zoomByDoubleTap, zoomByMouse = true;

    /** The zoom the view applies: a percentage, or a fit mode code. */
    public int getZoomType() { return zoomType; }
    public void setZoomType(int t) { zoomType = t; }
    /** The zoom factor (getZoomFactor). */
    public double getZoomScale() { return getZoomFactor(); }
    public double getDpi() { return dpi; }
    public void setDpi(double d) { dpi = d; }
    public String getProgressStyle() { return progressStyle; }
    public void setProgressStyle(String s) { progressStyle = s; }
    public String getExternalScript() { return externalScript; }
    public void setExternalScript(String s) { externalScript = s; }
    /** The run mode, e.g. "print" for a silent print. */
    public String getMode() { return mode; }
    public void setMode(String s) { mode = s; }
    public boolean isMultiDocumentEnabled() { return multiDocumentEnabled; }
    public void setMultiDocumentEnabled(boolean b) { multiDocumentEnabled = b; }
    public boolean isAsp() { return asp; }
    public void setAsp(boolean b) { asp = b; }
    public boolean isAutoAdjustMargin() { return autoAdjustMargin; }
    public void setAutoAdjustMargin(boolean b) { autoAdjustMargin = b; }
    public boolean isDesignMode() { return designMode; }
    public void setDesignMode(boolean b) { designMode = b; }
    public boolean isDetailProgress() { return detailProgress; }
    public void setDetailProgress(boolean b) { detailProgress = b; }
    public boolean isHiddenMode() { return hiddenMode; }
    public void setHiddenMode(boolean b) { hiddenMode = b; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean b) { highlightEnabled = b; }
    public boolean isOfflinePrint() { return offlinePrint; }
    public void setOfflinePrint(boolean b) { offlinePrint = b; }
    public boolean isOzdExportDisabled() { return ozdExportDisabled; }
    public void setOzdExportDisabled(boolean b) { ozdExportDisabled = b; }
    public boolean isOzdSaveDisabled() { return ozdSaveDisabled; }
    public void setOzdSaveDisabled(boolean b) { ozdSaveDisabled = b; }
    public boolean isPrintMode() { return printMode; }
    public void setPrintMode(boolean b) { printMode = b; }
    public boolean isProgressEnabled() { return progressEnabled; }
    public void setProgressEnabled(boolean b) { progressEnabled = b; }
    public boolean isRelayoutOnSwitch() { return relayoutOnSwitch; }
    public void setRelayoutOnSwitch(boolean b) { relayoutOnSwitch = b; }
    public boolean isReportChangeNotified() { return reportChangeNotified; }
    public void setReportChangeNotified(boolean b) { reportChangeNotified = b; }
    public boolean isReturnAfterPrint() { return returnAfterPrint; }
    public void setReturnAfterPrint(boolean b) { returnAfterPrint = b; }
    public boolean isSimpleProgress() { return simpleProgress; }
    public void setSimpleProgress(boolean b) { simpleProgress = b; }
    public boolean isTextToolEnabled() { return textToolEnabled; }
    public void setTextToolEnabled(boolean b) { textToolEnabled = b; }
    public boolean isUserActionEnabled() { return userActionEnabled; }
    public void setUserActionEnabled(boolean b) { userActionEnabled = b; }
    public boolean isEventEnabled() { return eventEnabled; }
    public void setEventEnabled(boolean b) { eventEnabled = b; }
    public boolean isHorizontalScrollHidden() { return horizontalScrollHidden; }
    public void setHorizontalScrollHidden(boolean b) { horizontalScrollHidden = b; }
    public boolean isInteractive() { return interactive; }
    public void setInteractive(boolean b) { interactive = b; }
    public boolean isZoomByDoubleTap() { return zoomByDoubleTap; }
    public void setZoomByDoubleTap(boolean b) { zoomByDoubleTap = b; }
    public boolean isZoomByMouse() { return zoomByMouse; }
    public void setZoomByMouse(boolean b) { zoomByMouse = b; }

    /** These options as one value, for setSettings of another report's options. */
    public ViewerOptions getSettings() { return this; }
    /**
     * The copy runs from the argument into this instance, through the argument's copyTo.
     */
    public void setSettings(ViewerOptions from) { from.copyTo(this); }

    /**
     * Assigns each field of the zoom, progress and event switch group directly, with no setter
     * checks; copyTo calls it first.
     */
    private void copySwitchesTo(ViewerOptions o) {
        o.zoomType = zoomType; o.dpi = dpi; o.progressStyle = progressStyle;
        o.externalScript = externalScript; o.mode = mode; o.multiDocumentEnabled = multiDocumentEnabled;
        o.asp = asp; o.autoAdjustMargin = autoAdjustMargin; o.designMode = designMode;
        o.detailProgress = detailProgress; o.hiddenMode = hiddenMode; o.highlightEnabled = highlightEnabled;
        o.offlinePrint = offlinePrint; o.ozdExportDisabled = ozdExportDisabled;
        o.ozdSaveDisabled = ozdSaveDisabled; o.printMode = printMode; o.progressEnabled = progressEnabled;
        o.relayoutOnSwitch = relayoutOnSwitch; o.reportChangeNotified = reportChangeNotified;
        o.returnAfterPrint = returnAfterPrint; o.simpleProgress = simpleProgress;
        o.textToolEnabled = textToolEnabled; o.userActionEnabled = userActionEnabled;
        o.eventEnabled = eventEnabled; o.horizontalScrollHidden = horizontalScrollHidden;
        o.interactive = interactive; o.zoomByDoubleTap = zoomByDoubleTap; o.zoomByMouse = zoomByMouse;
    }

    private boolean printCommandEnabled;

    /** Print commands are reported to the host. */
    public boolean isPrintCommandEnabled() { return printCommandEnabled; }
    public void setPrintCommandEnabled(boolean b) { printCommandEnabled = b; }
    // ---- the same values under the names the hub reads them ----
    /** The window position; -1 leaves it unset (getXPosition / getYPosition). */
    public int getLeftPos() { return getXPosition(); }
    public int getTopPos() { return getYPosition(); }
    /**
     * The same value as getZoomType, 100 by default.
     */
    public int getZoomMode() { return getZoomType(); }
    public boolean isFocusable() { return this.focusable; }
    /** viewer.mode asks for printing (modeCodes "print", bit 4) or exporting ("export", bit 2). */
    public boolean hasPrintFlag() { return (this.printFlags & 4) != 0; }
    public boolean hasInfoFlag() { return (this.printFlags & 2) != 0; }
    /** The export option groups of the owning report, for the formats a command may export to. */
    public BaseOptions getXlsSettings() { return this.owner.getXlsOptions(); }
    public BaseOptions getXlsxSettings() { return this.owner.getXlsxOptions(); }
    public BaseOptions getHtmlSettings() { return this.owner.getHtmlOptions(); }
    public BaseOptions getMhtSettings() { return this.owner.getMhtOptions(); }
    public BaseOptions getTextSettings() { return this.owner.getTxtOptions(); }

    /**
     * Each instance has its own LineList; copyViewTo hands the target's list to lines.copyTo
     * rather than sharing this one.
     */
    private LineList lines = new LineList();
    private String zoomText = "", pageSubtitle = "", firstTitle = "", subTitle = "", format = "";
    private String exportFormat = "", url = "", documentName = "", action = "", requestMode = "";
    private boolean subTitleShown, flag, info, autoFit, autoRefresh, busy, fitWidth, fitted;
    private boolean mailEnabled, refreshAfterBind, runMode, secured, showTree, spoolNeeded;
    private boolean statusBarEnabled = true, treeMode, useStop, singleMode, exportEventEnabled;
    private boolean mailEventEnabled, errorHandler, layoutColumns, deferredPrintDisabled;
    private boolean keepState, messageBoxEnabled = true, stopOnEmpty, warnOnEmpty, dialogShown = true;
    private boolean leftPaneHidden, leftPaneOpen;
    private int reportCount;

    /** The comment lines drawn on the report. */
    public LineList getLines() { return lines; }
    public void setLines(LineList l) { lines = l; }
    /** The zoom as text, e.g. "fittowidth" or "150". */
    public String getZoomText() { return zoomText; }
    public void setZoomText(String s) { zoomText = s; }
    public String getPageSubtitle() { return pageSubtitle; }
    public void setPageSubtitle(String s) { pageSubtitle = s; }
    public String getFirstTitle() { return firstTitle; }
    public void setFirstTitle(String s) { firstTitle = s; }
    public String getSubTitle() { return subTitle; }
    public void setSubTitle(String s) { subTitle = s; }
    public boolean isSubTitleShown() { return subTitleShown; }
    public void setSubTitleShown(boolean b) { subTitleShown = b; }
    /** The report's format (e.g. "OZD") and the export format asked for. */
    public String getFormat() { return format; }
    public void setFormat(String s) { format = s; }
    public String getExportFormat() { return exportFormat; }
    public void setExportFormat(String s) { exportFormat = s; }
    /** The address a library report is fetched from. */
    public String getUrl() { return url; }
    public void setUrl(String s) { url = s; }
    public String getDocumentName() { return documentName; }
    public void setDocumentName(String s) { documentName = s; }
    /** The action the viewer runs for the report, e.g. "export". */
    public String getAction() { return action; }
    public void setAction(String s) { action = s; }
    /** The request sent to the server, e.g. "print". */
    public String getRequestMode() { return requestMode; }
    public void setRequestMode(String s) { requestMode = s; }
    public boolean isFlag() { return flag; }
    public void setFlag(boolean b) { flag = b; }
    public boolean isInfo() { return info; }
    public void setInfo(boolean b) { info = b; }
    public boolean isAutoFit() { return autoFit; }
    public void setAutoFit(boolean b) { autoFit = b; }
    public boolean isAutoRefresh() { return autoRefresh; }
    public void setAutoRefresh(boolean b) { autoRefresh = b; }
    public boolean isBusy() { return busy; }
    public void setBusy(boolean b) { busy = b; }
    public boolean isFitWidth() { return fitWidth; }
    public void setFitWidth(boolean b) { fitWidth = b; }
    public boolean isFitted() { return fitted; }
    public void setFitted(boolean b) { fitted = b; }
    public boolean isMailEnabled() { return mailEnabled; }
    public void setMailEnabled(boolean b) { mailEnabled = b; }
    public boolean isRefreshAfterBind() { return refreshAfterBind; }
    public void setRefreshAfterBind(boolean b) { refreshAfterBind = b; }
    public boolean isRunMode() { return runMode; }
    public void setRunMode(boolean b) { runMode = b; }
    public boolean isSecured() { return secured; }
    public void setSecured(boolean b) { secured = b; }
    public boolean isShowTree() { return showTree; }
    public void setShowTree(boolean b) { showTree = b; }
    public boolean isSpoolNeeded() { return spoolNeeded; }
    public void setSpoolNeeded(boolean b) { spoolNeeded = b; }
    public boolean isStatusBarEnabled() { return statusBarEnabled; }
    public void setStatusBarEnabled(boolean b) { statusBarEnabled = b; }
    public boolean isTreeMode() { return treeMode; }
    public void setTreeMode(boolean b) { treeMode = b; }
    public boolean isUseStop() { return useStop; }
    public void setUseStop(boolean b) { useStop = b; }
    /** One report alone in its view (no tabs). */
    public boolean isSingleMode() { return singleMode; }
    public void setSingleMode(boolean b) { singleMode = b; }
    public boolean isExportEventEnabled() { return exportEventEnabled; }
    public void setExportEventEnabled(boolean b) { exportEventEnabled = b; }
    public boolean isMailEventEnabled() { return mailEventEnabled; }
    public void setMailEventEnabled(boolean b) { mailEventEnabled = b; }
    /** A silent run shows no error dialogs: the flag the error reporter reads (getEnvironment().isSilent()). */
    public boolean isSilent() { return owner.getEnvironment().isSilent(); }
    /**
     * The flag lives in the owner's environment rather than in these options, so copyTo does not
     * carry it.
     */
    public void setSilent(boolean b) { owner.getEnvironment().setSilent(b); }
    /** The focus flag handed to ErrorReporter.logError for export errors. */
    public boolean getErrorHandler() { return errorHandler; }
    public void setErrorHandler(boolean b) { errorHandler = b; }
    /** The expanded flag of the multi-document band layout. */
    public boolean getLayoutColumns() { return layoutColumns; }
    public void setLayoutColumns(boolean b) { layoutColumns = b; }
    public boolean isDeferredPrintDisabled() { return deferredPrintDisabled; }
    public void setDeferredPrintDisabled(boolean b) { deferredPrintDisabled = b; }
    /** Each report's view state is saved before an export and restored after it. */
    public boolean isKeepState() { return keepState; }
    public void setKeepState(boolean b) { keepState = b; }
    public boolean isMessageBoxEnabled() { return messageBoxEnabled; }
    public void setMessageBoxEnabled(boolean b) { messageBoxEnabled = b; }
    public boolean isStopOnEmpty() { return stopOnEmpty; }
    public void setStopOnEmpty(boolean b) { stopOnEmpty = b; }
    public boolean isWarnOnEmpty() { return warnOnEmpty; }
    public void setWarnOnEmpty(boolean b) { warnOnEmpty = b; }
    public boolean isDialogShown() { return dialogShown; }
    public void setDialogShown(boolean b) { dialogShown = b; }
    /** The left pane's state as the user left it. */
    public boolean isLeftPaneHidden() { return leftPaneHidden; }
    public void setLeftPaneHidden(boolean b) { leftPaneHidden = b; }
    public boolean isLeftPaneOpen() { return leftPaneOpen; }
    public void setLeftPaneOpen(boolean b) { leftPaneOpen = b; }
    /** The number of reports the viewer is to hold. */
    public int getReportCount() { return reportCount; }
    public void setReportCount(int n) { reportCount = n; }

    /**
     * Copies the view group field by field; the lines go through LineList.copyTo with the target's
     * list as argument, so the target keeps its own list object.
     */
    private void copyViewTo(ViewerOptions o) {
        lines.copyTo(o.lines); o.zoomText = zoomText; o.pageSubtitle = pageSubtitle;
        o.firstTitle = firstTitle; o.subTitle = subTitle; o.format = format;
        o.exportFormat = exportFormat; o.url = url; o.documentName = documentName;
        o.action = action; o.requestMode = requestMode; o.subTitleShown = subTitleShown;
        o.flag = flag; o.info = info; o.autoFit = autoFit; o.autoRefresh = autoRefresh;
        o.busy = busy; o.fitWidth = fitWidth; o.fitted = fitted; o.mailEnabled = mailEnabled;
        o.refreshAfterBind = refreshAfterBind; o.runMode = runMode; o.secured = secured;
        o.showTree = showTree; o.spoolNeeded = spoolNeeded; o.statusBarEnabled = statusBarEnabled;
        o.treeMode = treeMode; o.useStop = useStop; o.singleMode = singleMode;
        o.exportEventEnabled = exportEventEnabled; o.mailEventEnabled = mailEventEnabled;
        o.errorHandler = errorHandler; o.layoutColumns = layoutColumns;
        o.deferredPrintDisabled = deferredPrintDisabled; o.keepState = keepState;
        o.messageBoxEnabled = messageBoxEnabled; o.stopOnEmpty = stopOnEmpty;
        o.warnOnEmpty = warnOnEmpty; o.dialogShown = dialogShown; o.leftPaneHidden = leftPaneHidden;
        o.leftPaneOpen = leftPaneOpen; o.reportCount = reportCount;
    }
    // ---- the report definition's switches, as the session and the event code read them ----
    /** These options themselves, as the view reads them (applyViewOptions). */
    public ViewerOptions getViewOptions() { return this; }
    /** The parameter root of the report these options belong to. */
    public ViewerContext getRootReport() { return this.owner; }
    /** Option bit 65536: custom margins start selected in the margin dialog. */
    public boolean isBit65536() { return bit65536; }
    public void setBit65536(boolean b) { bit65536 = b; }
    /** The export target the export dialog sets: extension, folder, save path and prefix of the report's export settings. */
    public void setExtension(String s) { this.owner.getExportSettings().setExtension(s); }
    public void setFolder(String s) { this.owner.getExportSettings().setFolder(s); }
    public String getFolder() { return this.owner.getExportSettings().getDirectory(); }
    public void setSavePath(String s) { this.owner.getExportSettings().setSavePath(s); }
    /** The file name prefix; with clear, the file name is emptied as well. */
    public void setPrefix(String s, boolean clear) {
        this.owner.getExportSettings().setPrefix(s);
        if (clear) this.owner.getExportSettings().setFileNameOnly("");
    }

    // ignoreError holds viewer.isframe: true shows the viewer in its frame at once; false defers the
    // display (ReportSession.setReport).
    private boolean ignoreError, annotation, headless, exitOnError, alertOnNoData, noDataAlert;
    private boolean progressEventEnabled, progressCommandEnabled, userActionEventEnabled;
    private boolean reportChangeEventEnabled, pageChangeEventEnabled, linkEventEnabled;
    private boolean exportMemoryStreamEnabled, errorEventEnabled, eFormInputEventEnabled;
    private boolean bankBookPrintEventEnabled, errorDialogEnabled = true, errorLogSetting;
    private boolean notifyFinish, notifyHost, notifyProgress, refresh, multiScreen, tabView;
    private boolean saveEnabled, selected, commandMode, largeBundleSupported, copyAllParams;
    private boolean clearPath, flagged, splitExport, customMargin, bit65536;
    private int targetPage, zoom = 100, loggingMode;
    private String pageOrder = "";

    public boolean isIgnoreError() { return ignoreError; }
    public void setIgnoreError(boolean b) { ignoreError = b; }
    public boolean getAnnotation() { return annotation; }
    public void setAnnotation(boolean b) { annotation = b; }
    /** Runs without a window (API). */
    public boolean isHeadless() { return headless; }
    public void setHeadless(boolean b) { headless = b; }
    public boolean isExitOnError() { return exitOnError; }
    public void setExitOnError(boolean b) { exitOnError = b; }
    public boolean isAlertOnNoData() { return alertOnNoData; }
    public void setAlertOnNoData(boolean b) { alertOnNoData = b; }
    public boolean isNoDataAlert() { return noDataAlert; }
    public void setNoDataAlert(boolean b) { noDataAlert = b; }
    public boolean isProgressEventEnabled() { return progressEventEnabled; }
    public void setProgressEventEnabled(boolean b) { progressEventEnabled = b; }
    public boolean isProgressCommandEnabled() { return progressCommandEnabled; }
    public void setProgressCommandEnabled(boolean b) { progressCommandEnabled = b; }
    public boolean isUserActionEventEnabled() { return userActionEventEnabled; }
    public void setUserActionEventEnabled(boolean b) { userActionEventEnabled = b; }
    public boolean isReportChangeEventEnabled() { return reportChangeEventEnabled; }
    public void setReportChangeEventEnabled(boolean b) { reportChangeEventEnabled = b; }
    public boolean isPageChangeEventEnabled() { return pageChangeEventEnabled; }
    public void setPageChangeEventEnabled(boolean b) { pageChangeEventEnabled = b; }
    public boolean isLinkEventEnabled() { return linkEventEnabled; }
    public void setLinkEventEnabled(boolean b) { linkEventEnabled = b; }
    public boolean isExportMemoryStreamEnabled() { return exportMemoryStreamEnabled; }
    public void setExportMemoryStreamEnabled(boolean b) { exportMemoryStreamEnabled = b; }
    public boolean isErrorEventEnabled() { return errorEventEnabled; }
    public void setErrorEventEnabled(boolean b) { errorEventEnabled = b; }
    public boolean isEFormInputEventEnabled() { return eFormInputEventEnabled; }
    public void setEFormInputEventEnabled(boolean b) { eFormInputEventEnabled = b; }
    public boolean isBankBookPrintEventEnabled() { return bankBookPrintEventEnabled; }
    public void setBankBookPrintEventEnabled(boolean b) { bankBookPrintEventEnabled = b; }
    /** Errors are shown in a dialog (viewer.showerrormessage). */
    public boolean isErrorDialogEnabled() { return errorDialogEnabled; }
    public void setErrorDialogEnabled(boolean b) { errorDialogEnabled = b; }
    /** The focus flag handed to ErrorReporter.logError for data errors. */
    public boolean getErrorLogSetting() { return errorLogSetting; }
    public void setErrorLogSetting(boolean b) { errorLogSetting = b; }
    public boolean isNotifyFinish() { return notifyFinish; }
    public void setNotifyFinish(boolean b) { notifyFinish = b; }
    public boolean isNotifyHost() { return notifyHost; }
    public void setNotifyHost(boolean b) { notifyHost = b; }
    public boolean isNotifyProgress() { return notifyProgress; }
    public void setNotifyProgress(boolean b) { notifyProgress = b; }
    public boolean isRefresh() { return refresh; }
    public void setRefresh(boolean b) { refresh = b; }
    public boolean isMultiScreen() { return multiScreen; }
    public void setMultiScreen(boolean b) { multiScreen = b; }
    public boolean isTabView() { return tabView; }
    public void setTabView(boolean b) { tabView = b; }
    public boolean isSaveEnabled() { return saveEnabled; }
    public void setSaveEnabled(boolean b) { saveEnabled = b; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean b) { selected = b; }
    public boolean isCommandMode() { return commandMode; }
    public void setCommandMode(boolean b) { commandMode = b; }
    public boolean isLargeBundleSupported() { return largeBundleSupported; }
    public void setLargeBundleSupported(boolean b) { largeBundleSupported = b; }
    public boolean isCopyAllParams() { return copyAllParams; }
    public void setCopyAllParams(boolean b) { copyAllParams = b; }
    /** The export dialog's "clear path", flag and split-export choices. */
    public boolean clearPath() { return clearPath; }
    public void setClearPath(boolean b) { clearPath = b; }
    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean b) { flagged = b; }
    public boolean isSplitExport() { return splitExport; }
    public void setSplitExport(boolean b) { splitExport = b; }
    public boolean isCustomMargin() { return customMargin; }
    public void setCustomMargin(boolean b) { customMargin = b; }
    /** The number of child reports (viewer.childcount, kept as pageNumber) that the session loads after this one. */
    public int getPageCount() { return pageNumber; }
    /**
     * Writes pageNumber directly: unlike setChildCount(int), zero and negative counts are stored
     * and previewActive is left alone.
     */
    public void setPageCount(int n) { pageNumber = n; }
    public int getTargetPage() { return targetPage; }
    public void setTargetPage(int n) { targetPage = n; }
    public int getZoom() { return zoom; }
    public void setZoom(int n) { zoom = n; }
    public int getLoggingMode() { return loggingMode; }
    public void setLoggingMode(int n) { loggingMode = n; }
    public String getPageOrder() { return pageOrder; }
    public void setPageOrder(String s) { pageOrder = s; }

    // ---- how a document run is handled (the root hands this group out as getDocumentOptions(),
    // which ErrorReporter.reportErrorFull takes as the report's ViewerOptions) ----
    private boolean multiPart, embedFonts, warningEnabled, singleOutput, history;
    private String postCommand = "";
    private int activeIndex;

    public boolean isMultiPart() { return multiPart; }
    public void setMultiPart(boolean v) { multiPart = v; }
    public boolean isEmbedFonts() { return embedFonts; }
    public void setEmbedFonts(boolean v) { embedFonts = v; }
    /** Command run after the report has loaded; empty for none. */
    public String getPostCommand() { return postCommand; }
    public void setPostCommand(String v) { postCommand = v; }
    public boolean isWarningEnabled() { return warningEnabled; }
    public void setWarningEnabled(boolean v) { warningEnabled = v; }
    public boolean isSingleOutput() { return singleOutput; }
    public void setSingleOutput(boolean v) { singleOutput = v; }
    public boolean hasHistory() { return history; }
    public void setHistory(boolean v) { history = v; }
    public int getActiveIndex() { return activeIndex; }
    public void setActiveIndex(int v) { activeIndex = v; }

    /**
     * Assigns the document-run and definition switches directly, bit65536 and pageOrder included;
     * copyTo runs it before pageNumber is handled by setChildCount.
     */
    private void copyDefinitionTo(ViewerOptions o) {
        o.multiPart = multiPart; o.embedFonts = embedFonts; o.postCommand = postCommand;
        o.warningEnabled = warningEnabled; o.singleOutput = singleOutput; o.history = history;
        o.activeIndex = activeIndex;
        o.ignoreError = ignoreError; o.annotation = annotation; o.headless = headless;
        o.exitOnError = exitOnError; o.alertOnNoData = alertOnNoData; o.noDataAlert = noDataAlert;
        o.progressEventEnabled = progressEventEnabled;
        o.progressCommandEnabled = progressCommandEnabled;
        o.userActionEventEnabled = userActionEventEnabled;
        o.reportChangeEventEnabled = reportChangeEventEnabled;
        o.pageChangeEventEnabled = pageChangeEventEnabled; o.linkEventEnabled = linkEventEnabled;
        o.exportMemoryStreamEnabled = exportMemoryStreamEnabled;
        o.errorEventEnabled = errorEventEnabled; o.eFormInputEventEnabled = eFormInputEventEnabled;
        o.bankBookPrintEventEnabled = bankBookPrintEventEnabled;
        o.errorDialogEnabled = errorDialogEnabled; o.errorLogSetting = errorLogSetting;
        o.notifyFinish = notifyFinish; o.notifyHost = notifyHost; o.notifyProgress = notifyProgress;
        o.refresh = refresh; o.multiScreen = multiScreen; o.tabView = tabView;
        o.saveEnabled = saveEnabled; o.selected = selected; o.commandMode = commandMode;
        o.largeBundleSupported = largeBundleSupported; o.copyAllParams = copyAllParams;
        o.clearPath = clearPath; o.flagged = flagged; o.splitExport = splitExport;
        o.customMargin = customMargin; o.bit65536 = bit65536; o.targetPage = targetPage;
        o.zoom = zoom; o.loggingMode = loggingMode; o.pageOrder = pageOrder;
    }
}
