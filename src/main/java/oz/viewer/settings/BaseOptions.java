/*
 * Holds one group of viewer and export options bound to a ViewerContext, filled from string or
 * typed parameters and read back by the viewer and the exporters. Values live in three places.
 * Some are plain fields of this object. Some are fields that fall back to the context while left
 * unset: dpi, folder, file name and full screen. The rest are kept only on the context's settings
 * or file defaults (the panel and tool switches, the page scope and range), which every options
 * object on that context shares. copyTo duplicates this object's own fields into another instance,
 * and subclasses extend it with fields of their own.
 */
package oz.viewer.settings;

import collections.OZ;
import oz.util.StringUtil;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;

public class BaseOptions {
	/**
	 * The shared root; copyTo does not carry it, so a copy keeps reading the context it was built
	 * with.
	 */
	protected ViewerContext context;
	/**
	 * Local dpi, returned by getDpi only when dpiOverridden is set or the context's settings dpi
	 * is -1.
	 */
	protected int dpi;
	
	/**
	 * Starts true; written through applyShowFlag or copyTo.
	 */
	protected boolean visible;
    protected boolean fitWidth;
    protected boolean fitHeight;
    protected boolean rotate;
    protected boolean showToolbar;

    protected boolean showScrollbar;
    protected boolean showBorder;

	protected String fileName; // file name without path
    protected String folder; // without filename
    protected String title;
    protected boolean forceReload;
    /**
     * Set by setDpi, and only copyTo can clear it. Any value written through setDpi, even 96,
     * therefore wins over the context's dpi in getDpi.
     */
    protected boolean dpiOverridden;
    protected boolean fullScreen;
    /**
     * Separates "left at the context default" from "explicitly false", which fullScreen alone
     * cannot express.
     */
    protected boolean fullScreenSet;
    /**
     * Code chosen by setDisplayMode, 0 until a keyword is parsed; 17 equals 16 | 1, the two
     * single-screen codes together.
     */
    protected int displayMode;
    
    /**
     * Every field starts at a value that defers to the context: empty folder and file name, dpi 96
     * without the override flag, and fullScreenSet false.
     */
    public BaseOptions(ViewerContext context) {
    	this.fileName = "";
        this.folder = "";
        this.title = "";
        this.context = context;
        this.visible = true;
        this.fitWidth = false;
        this.fitHeight = false;
        this.rotate = false;
        this.showToolbar = false;
        this.fileName = "";
        this.folder = "";
        this.showScrollbar = false;
        this.showBorder = false;
        this.dpi = 96;
        this.dpiOverridden = false;
        this.forceReload = false;
        this.fullScreenSet = false;
        this.fullScreen = false;
        this.displayMode = 0;
    }
    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }
    public boolean isFitWidth() {
        return this.fitWidth;
    }

    
    public void setFitHeight(boolean fitHeight) {
        this.fitHeight = fitHeight;
    }

    public boolean isFitHeight() {
        return this.fitHeight;
    }
        
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }
    
    public boolean isRotate() {
        return this.rotate;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
        
    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }
    
    public boolean isShowToolbar() {
        return this.showToolbar;
    }
        
    public void setShowScrollbar(boolean showScrollbar) {
        this.showScrollbar = showScrollbar;
    }

    public boolean isShowScrollbar() {
        return this.showScrollbar;
    }
    
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }
    public boolean isShowBorder() {
        return showBorder;
    }
    
    public void setDpi(int dpi) {
        this.dpi = dpi;
        dpiOverridden = true;
    }
    
    /**
     * Resolves in three steps: a value from setDpi wins; otherwise the context settings' dpi
     * unless it is -1; otherwise the local default. With the defaults and a settings dpi of -1 the
     * result is 96, with a settings dpi of 120 it is 120, and after setDpi(150) it is 150 whatever
     * the settings hold.
     */
    public int getDpi() {
        int res = 0;
        if (this.dpiOverridden) {
            res = this.dpi;
        } else {
            if (this.context.getSettings().getDpi() != -1) {
                res = this.context.getSettings().getDpi();
            } else {
                res = this.dpi;
            }
        }
        return res;
    }
        
    public ViewerContext getContext() {
        return this.context;
    }

    /**
     * The "margins" hold the export page scope (left: 1 all, 2 current, 3 selected, 4 range) and
     * range (right: from, top: to), stored in the shared export defaults (pageScope, rangeStart,
     * rangeEnd), so every options object on the same context sees the same values.
     */
    public void setMarginLeft(int marginLeft) {
    	// Nothing is stored on this object, so copyTo does not carry the value; setMargins writes
    	// through this setter and the two below.
    	this.context.getFileDefaults().setPageScope(marginLeft);
    }
    
    public int getMarginLeft() {
        return this.context.getFileDefaults().getPageScope();
    }

    public void setMarginRight(int marginRight) {
    	this.context.getFileDefaults().setRangeStart(marginRight);
    }
    
    public int getMarginRight() {
        return this.context.getFileDefaults().getRangeStart();
    }
    

    public void setMarginTop(int marginTop) {
    	this.context.getFileDefaults().setRangeEnd(marginTop);
    }
    
    public int getMarginTop() {
        return this.context.getFileDefaults().getRangeEnd();
    }
    
    /**
     * An empty string changes nothing. Two parts set range start and end and then switch the page
     * scope to 4: "3,7" gives start 3, end 7 and scope 4, and ",7" sets only the end before
     * switching the scope. A part that fails to parse shows the error dialog and stops, keeping
     * what was stored before, so "3,x" stores start 3 but leaves the scope unchanged.
     */
    public void setMargins(String margins) {
        if (margins.length() == 0) return;
        String[] a = StringUtil.split(",", margins);
        // A list with no comma has one element and sets only the right margin; only
        // ReportableException is caught here.
        try {
            String s1 = a[0];
            if (s1.length() > 0) 
                this.setMarginRight(NumericUtils.parseChecked(s1));
            if (a.length < 2) return;
            String s2 = a[1];
            if (s2.length() > 0) 
                this.setMarginTop(NumericUtils.parseChecked(s2));
            // Reached only when a second part exists and no parse failed, even if both parts were
            // empty.
            this.setMarginLeft(4);
        } catch (ReportableException e2) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010005, ErrorReporter.translate("61130"), ErrorReporter.describe(e2));
        }
        
    }
    /** The show flag of the group: whether it is shown (visible, true by default). */
    protected void applyShowFlag(boolean value) {
        this.visible = value;
    }
    /**
     * The only way to empty the path again, since setFolder and setFilePath ignore an empty value.
     * Afterwards getFolder, getFileName and getFullPath fall back to the context's file defaults.
     */
    public void clearPath() {
        this.folder = "";
        this.fileName = "";
    }
    
    /**
     * Empty input is ignored rather than clearing the folder. The value goes through OZ.replace
     * with "/" and "\\", then a backslash is appended unless the result already ends with one. The
     * stored folder thus ends in a backslash, which getFullPath relies on when it appends the file
     * name directly.
     */
    public void setFolder(String value) {
        if (value.length() == 0) return;
        String fix = OZ.replace(value, "/", "\\");
        if (fix.lastIndexOf('\\') != fix.length() - 1) {
        	fix = fix + '\\';
        }
        this.folder = fix;
    }
    
    /**
     * An empty local folder means "unset" and defers to the shared export file defaults (as
     * CsvSettings does), where the export dialog and the loader put the folder and file name.
     */
    public String getFolder() {
        String res;
        if (this.folder.length() == 0) {
            res = this.context.getFileDefaults().getFolder();
        } else {
            res = this.folder;
        }
        return res;
        
    }
    
    /**
     * Empty input changes nothing. Both branches split at the index IoUtils.lastIndexOfBackslash
     * returns: the part before goes to setFolder and the rest becomes the file name, so
     * "C:\out\a.pdf" passes "C:\out" to setFolder and stores "a.pdf". With no backslash the whole
     * value is the file name and the folder is kept. With a leading backslash the empty folder
     * part is ignored by setFolder.
     */
    public void setFilePath(String value) {
        if( value.length() == 0) return;

        int ip = -1;

        if( value.lastIndexOf('.') != -1 ) {
            ip = IoUtils.lastIndexOfBackslash(value);
        }
        if( ip != -1 ) {
            this.setFolder(value.substring(0, ip));
            this.fileName = value.substring(ip + 1, value.length());
        } else {
            int ip2 = IoUtils.lastIndexOfBackslash(value);
            if (ip2 != -1) {
                String folderpath = value.substring(0, ip2);
                this.setFolder(folderpath);
                this.fileName = value.substring(ip2 + 1, value.length());
            } else {
                this.fileName = value;
            }
        }
    }
    
    /**
     * An empty local name defers to the context's file defaults, as getFolder does for the folder.
     */
    public String getFileName() {
        String res;
        if (this.fileName.length() == 0) {
            res = this.context.getFileDefaults().getFileName();
        } else {
            res = this.fileName;
        }
        return res;
    }
    
    /**
     * Applies the same fallbacks as getFolder and getFileName and joins the two with no separator,
     * so a local folder relies on setFolder's trailing backslash. With folder "C:\out\" and file
     * "a.pdf" the result is "C:\out\a.pdf".
     */
    public String getFullPath() {
        String effectiveFileName = "";
        String effectiveFolder;
        if (this.folder.length() == 0) {
            effectiveFolder = this.context.getFileDefaults().getFolder();
        } else {
            effectiveFolder = this.folder;
        }
        String res;
        if (this.fileName.length() == 0) {
            res = effectiveFolder + this.context.getFileDefaults().getFileName();
        } else {
            res = effectiveFolder + this.fileName;
        }
        return res;
    }

    /**
     * This switch and the following ones down to setAnnotations are stored on the context's
     * settings, not here. Every options object on the context shares them, and copyTo does not
     * carry them.
     */
    public boolean isThumbnails() {
        return this.context.getSettings().isThumbnails();
    }
    
    public void setThumbnails(boolean thumbnails) {
        this.context.getSettings().setThumbnails(thumbnails);
    }
    
    public boolean isSidebar() {
        return  this.context.getSettings().isSidebar();
    }

    public void setSidebar(boolean sidebar) {
        this.context.getSettings().setSidebar(sidebar);
    }

    public boolean isNotes() {
        return  this.context.getSettings().isNotes();
    }

    public void setNotes(boolean notes) {
        this.context.getSettings().setNotes(notes);
    }

    public boolean isGrid() {
        return this.context.getSettings().isGrid();
    }

    public void setGrid(boolean grid) {
        this.context.getSettings().setGrid(grid);
    }

    public boolean isRuler() {
        return this.context.getSettings().isRuler();
    }

    public void setRuler(boolean ruler) {
        this.context.getSettings().setRuler(ruler);
    }

    public boolean isOutline() {
        return this.context.getSettings().isOutline();
    }

    public void setOutline(boolean outline) {
        this.context.getSettings().setOutline(outline);
    }

    public boolean isSearch() {
        return this.context.getSettings().isSearch();
    }

    public void setSearch(boolean search) {
        this.context.getSettings().setSearch(search);
    }

    public boolean isPrint() {
        return this.context.getSettings().isPrint();
    }

    public void setPrint(boolean print) {
        this.context.getSettings().setPrint(print);
    }

    public boolean isSave() {
        return  this.context.getSettings().isSave();
    }

    public void setSave(boolean save) {
        this.context.getSettings().setSave(save);
    }
    
    public boolean isSign() {
        return this.context.getSettings().isSign();
    }

    public void setSign(boolean sign) {
        this.context.getSettings().setSign(sign);
    }

    public boolean isStamp() {
        return this.context.getSettings().isStamp();
    }

    public void setStamp(boolean stamp) {
        this.context.getSettings().setStamp(stamp);
    }
    
    public boolean isAnnotations() {
        return this.context.getSettings().isAnnotations();
    }

    public void setAnnotations(boolean annotations) {
        this.context.getSettings().setAnnotations(annotations);
    }
    
    /**
     * Read-only and locked are accepted and dropped; both getters return false whatever was set.
     */
    public void setReadOnly(boolean readOnly) {}
    
    public boolean isReadOnly() { return false; }
        
    public void setLocked(boolean locked) {}
    
    public boolean isLocked() { return false; }
        
    /**
     * Kept locally, but copyTo does not carry it.
     */
    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }
    
    public boolean isForceReload() {
        return this.forceReload;
    }
    
    /**
     * Returns the local value only after setFullScreen, or after copyTo brought in fullScreenSet;
     * until then the context's settings decide.
     */
    public boolean isFullScreen() {
        if (this.fullScreenSet) {
            return this.fullScreen;
        } else {
            return this.context.getSettings().isFullScreen();
        }
    }
    
    public void setFullScreen(boolean value) {
        this.fullScreen = value;
        this.fullScreenSet = true;
    }
    
    public boolean isFullScreenSet() { return this.fullScreenSet; }
    
    // 16 = main screen, 1 = sub screen, 17 = both
    public void setDisplayMode(String value) {
        if( value.length() == 0 ) return;
        if ((OZ.compare(value, "true") == 0) || (OZ.compare(value, "all") == 0)) {
            this.displayMode = 17;
        } else  if ((OZ.compare(value, "false") == 0) || (OZ.compare(value, "none") == 0)) {
            this.displayMode = 0;
        } else  if (OZ.compare(value, "mainscreenonly") == 0) {
            this.displayMode = 16;
        } else  if (OZ.compare(value, "subscreenonly") == 0) {
            this.displayMode = 1;
        }
    }
    
    public int getDisplayMode() { return this.displayMode; }
    
    /**
     * Compact and caption are likewise held on the context's settings.
     */
    public boolean isCompact() {
        return this.context.getSettings().isCompact();
    }
    
    public void setCompact(boolean value) {
        this.context.getSettings().setCompact(value);
    }
    
    public String getCaption() {
        return this.context.getSettings().getCaption();
    }

    public void setCaption(String value) {
        this.context.getSettings().setCaption(value);
    }
    
    
    /**
     * Copies every field declared here except context, forceReload and documentInfo, then the
     * export switches and export fields through the two private helpers. The margins are not
     * copied because they live in the context's file defaults. The target must already exist and
     * keeps its own context.
     */
    public void copyTo(BaseOptions options) {
        options.fileName = this.fileName;
        options.folder = this.folder;
        options.visible = this.visible;
        options.fitWidth = this.fitWidth;
        options.fitHeight = this.fitHeight;
        options.rotate = this.rotate;
        options.showToolbar = this.showToolbar;
        options.showScrollbar = this.showScrollbar;
        options.showBorder = this.showBorder;
        options.title = this.title;
        options.dpi = this.dpi;
        options.dpiOverridden = this.dpiOverridden;
        options.fullScreen = this.fullScreen;
        options.fullScreenSet = this.fullScreenSet;
        options.displayMode = this.displayMode;
        options.streamExport = this.streamExport;
        options.pathOptional = this.pathOptional;
        options.threadExport = this.threadExport;
        options.folderMode = this.folderMode;
        options.saveOptions = this.saveOptions;
        options.newFormat = this.newFormat;
        options.newFormatMode = this.newFormatMode;
        options.progressStyle = this.progressStyle;
        options.watermarkText = this.watermarkText;
        options.watermarkImage = this.watermarkImage;
        options.watermarkPosition = this.watermarkPosition;
        // Private calls bind to this class's helpers; a subclass's copyExportFieldsTo is a
        // separate private method that its own copyTo calls.
        copySwitchesTo(options);
        copyExportFieldsTo(options);
    }

    // ---- members named as the export dialog and the exporters call them ----

    /**
     * The general options tab stores the page range in the margin fields (see HtmlTab.apply):
     * the range mode (1 all, 2 this sheet, 3 visible pages, 4 from..to) in the left margin, the
     * first page in the right and the last page in the top margin. The exporters read them under
     * these names.
     */
    public int getRangeMode() { return getMarginLeft(); }
    public int getPageMode() { return getMarginLeft(); }
    public int getRangeType() { return getMarginLeft(); }
    public int getExportMode() { return getMarginLeft(); }
    /**
     * Every start alias reads rangeStart and every end alias reads rangeEnd from the shared file
     * defaults. After setMargins("3,7"), getStartPage and getRangeFrom return 3, getEndPage and
     * getRangeTo return 7, and getRangeMode returns 4.
     */
    public int getStartPage() { return getMarginRight(); }
    public int getFirstPage() { return getMarginRight(); }
    public int getRangeFrom() { return getMarginRight(); }
    public int getPageRangeStart() { return getMarginRight(); }
    public int getEndPage() { return getMarginTop(); }
    public int getLastPage() { return getMarginTop(); }
    public int getRangeTo() { return getMarginTop(); }
    public int getPageRangeEnd() { return getMarginTop(); }

    /** The stored output file: folder and file name (getFullPath). */
    public String getFilePath() { return getFullPath(); }
    public String getDefaultFile() { return getFullPath(); }

    /** Makes this group the export options of its context, the ones the next export uses. */
    public void apply() {
        this.context.setAppliedOptions(this);
    }

    /**
     * The format shown by the general options tab; the tab reads it back through getTitle, e.g.
     * "Adobe PDF File(*.pdf)".
     */
    public void setFormat(String format) { setTitle(format); }

    /**
     * The export flags start false and the strings empty, so an unset watermark or progress style
     * reads as "" rather than null. documentInfo starts null and, unlike the rest of these fields,
     * is not carried by copyTo.
     */
    private boolean streamExport, pathOptional, threadExport, folderMode, saveOptions;
    private boolean newFormat, newFormatMode;
    private String progressStyle = "", watermarkText = "", watermarkImage = "";
    private int watermarkPosition;
    private Object documentInfo;

    public void setStreamExport(boolean b) { streamExport = b; }
    public boolean isStreamExport() { return streamExport; }
    public void setPathOptional(boolean b) { pathOptional = b; }
    public boolean isPathOptional() { return pathOptional; }
    public void setThreadExport(boolean b) { threadExport = b; }
    public boolean isThreadExport() { return threadExport; }
    public void setFolderMode(boolean b) { folderMode = b; }
    public boolean isFolderMode() { return folderMode; }
    public void setSaveOptions(boolean b) { saveOptions = b; }
    public boolean isSaveOptions() { return saveOptions; }
    public void setProgressStyle(String s) { progressStyle = s; }
    public String getProgressStyle() { return progressStyle; }
    /** The document being exported, handed over by the export dialog. */
    public void setDocumentInfo(Object info) { documentInfo = info; }
    public Object getDocumentInfo() { return documentInfo; }
    /** Whether the group keeps its own watermark mode instead of the context's. */
    public boolean isNewFormat() { return newFormat; }
    public void setNewFormat(boolean b) { newFormat = b; }
    public void setNewFormatMode(boolean b) { newFormatMode = b; }
    public boolean isNewFormatMode() { return newFormatMode; }
    public String getWatermarkText() { return watermarkText; }
    public void setWatermarkText(String s) { watermarkText = s; }
    public String getWatermarkImage() { return watermarkImage; }
    public void setWatermarkImage(String s) { watermarkImage = s; }
    public int getWatermarkPosition() { return watermarkPosition; }
    public void setWatermarkPosition(int p) { watermarkPosition = p; }
    // ---- export switches the export events report (ExportController.fillExportParams) ----
    private boolean exportEnabled = true, largeBundle, exportByPage, saveOneFile;
    private boolean saveLabel = true, saveImage = true, saveBarcode = true, savePdf417 = true;
    private boolean saveQrBarcode = true, saveDataMatrixBarcode = true, saveHtml = true;
    private boolean saveChart = true, saveLine = true, saveCircle = true, saveArrow = true, saveRect = true;
    private int convertedImageDpi = 96;

    /** Whether a command may export to this format. */
    public boolean isExportEnabled() { return exportEnabled; }
    public void setExportEnabled(boolean b) { exportEnabled = b; }
    /**
     * Returns the same value as isExportEnabled here. FlagOptions overrides it with its own
     * enabled field, so on that subclass the two can differ.
     */
    public boolean isEnabled() { return exportEnabled; }
    public boolean isLargeBundle() { return largeBundle; }
    public void setLargeBundle(boolean b) { largeBundle = b; }
    public boolean isExportByPage() { return exportByPage; }
    public void setExportByPage(boolean b) { exportByPage = b; }
    public boolean isSaveOneFile() { return saveOneFile; }
    public void setSaveOneFile(boolean b) { saveOneFile = b; }
    /** Resolution of shapes converted to images (96, as the local default dpi). */
    public int getConvertedImageDpi() { return convertedImageDpi; }
    public void setConvertedImageDpi(int v) { convertedImageDpi = v; }
    /** Which kinds of shapes the export writes. */
    public boolean isSaveLabel() { return saveLabel; }
    public void setSaveLabel(boolean b) { saveLabel = b; }
    public boolean isSaveImage() { return saveImage; }
    public void setSaveImage(boolean b) { saveImage = b; }
    public boolean isSaveBarcode() { return saveBarcode; }
    public void setSaveBarcode(boolean b) { saveBarcode = b; }
    public boolean isSavePdf417() { return savePdf417; }
    public void setSavePdf417(boolean b) { savePdf417 = b; }
    public boolean isSaveQrBarcode() { return saveQrBarcode; }
    public void setSaveQrBarcode(boolean b) { saveQrBarcode = b; }
    public boolean isSaveDataMatrixBarcode() { return saveDataMatrixBarcode; }
    public void setSaveDataMatrixBarcode(boolean b) { saveDataMatrixBarcode = b; }
    public boolean isSaveHtml() { return saveHtml; }
    public void setSaveHtml(boolean b) { saveHtml = b; }
    public boolean isSaveChart() { return saveChart; }
    public void setSaveChart(boolean b) { saveChart = b; }
    public boolean isSaveLine() { return saveLine; }
    public void setSaveLine(boolean b) { saveLine = b; }
    public boolean isSaveCircle() { return saveCircle; }
    public void setSaveCircle(boolean b) { saveCircle = b; }
    public boolean isSaveArrow() { return saveArrow; }
    public void setSaveArrow(boolean b) { saveArrow = b; }
    public boolean isSaveRect() { return saveRect; }
    public void setSaveRect(boolean b) { saveRect = b; }

    /**
     * Called only from copyTo; copies every switch and the converted image dpi.
     */
    private void copySwitchesTo(BaseOptions o) {
        o.exportEnabled = exportEnabled; o.largeBundle = largeBundle; o.exportByPage = exportByPage;
        o.saveOneFile = saveOneFile; o.saveLabel = saveLabel; o.saveImage = saveImage;
        o.saveBarcode = saveBarcode; o.savePdf417 = savePdf417; o.saveQrBarcode = saveQrBarcode;
        o.saveDataMatrixBarcode = saveDataMatrixBarcode; o.saveHtml = saveHtml;
        o.saveChart = saveChart; o.saveLine = saveLine; o.saveCircle = saveCircle;
        o.saveArrow = saveArrow; o.saveRect = saveRect; o.convertedImageDpi = convertedImageDpi;
    }

    // ---- members named as the exporters and the export events read them ----
    /** The parameter root these options belong to. */
    public ViewerContext getOptions() { return this.context; }
    /**
     * These nine fields start false, empty or 0, and copyExportFieldsTo copies all of them.
     */
    private boolean saveLinkUrl;
    private boolean saveLinkToc;
    private boolean saveAsTable;
    private boolean saveByHtml;
    private boolean keepLabelSize;
    private boolean saveToHeaderFooter;
    private String saveFont = "";
    private int saveFontSize;
    private boolean useSaveFont;
    /** Hyperlinks are written as links. */
    public boolean isSaveLinkUrl() { return saveLinkUrl; }
    public void setSaveLinkUrl(boolean v) { saveLinkUrl = v; }
    /** Table of contents entries are written as links. */
    public boolean isSaveLinkToc() { return saveLinkToc; }
    public void setSaveLinkToc(boolean v) { saveLinkToc = v; }
    public boolean isSaveAsTable() { return saveAsTable; }
    public void setSaveAsTable(boolean v) { saveAsTable = v; }
    /** Text is converted from HTML when saved. */
    public boolean isSaveByHtml() { return saveByHtml; }
    public void setSaveByHtml(boolean v) { saveByHtml = v; }
    public boolean isKeepLabelSize() { return keepLabelSize; }
    public void setKeepLabelSize(boolean v) { keepLabelSize = v; }
    public boolean isSaveToHeaderFooter() { return saveToHeaderFooter; }
    public void setSaveToHeaderFooter(boolean v) { saveToHeaderFooter = v; }
    /** The font the text is saved in, with its size, when isUseSaveFont. */
    public String getSaveFont() { return saveFont; }
    public void setSaveFont(String v) { saveFont = v; }
    public int getSaveFontSize() { return saveFontSize; }
    public void setSaveFontSize(int v) { saveFontSize = v; }
    public boolean isUseSaveFont() { return useSaveFont; }
    public void setUseSaveFont(boolean v) { useSaveFont = v; }
    private void copyExportFieldsTo(BaseOptions o) {
       o.saveLinkUrl = saveLinkUrl; o.saveLinkToc = saveLinkToc; o.saveAsTable = saveAsTable;
       o.saveByHtml = saveByHtml; o.keepLabelSize = keepLabelSize;
       o.saveToHeaderFooter = saveToHeaderFooter; o.saveFont = saveFont;
       o.saveFontSize = saveFontSize; o.useSaveFont = useSaveFont;
    }
}
