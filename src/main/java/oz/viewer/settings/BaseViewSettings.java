/*
 * Keeps the per-view switches and titles of a viewer on top of the BaseOptions settings. A new
 * instance starts read-only, locked and auto-scrolling, with every other flag off and both titles
 * empty. Besides plain getter and setter pairs it carries export switches that the exporters read,
 * two of them also under verb-style aliases. copyTo first lets BaseOptions copy its part, then
 * copies the export fields directly and the remaining view fields through the target's setters, so
 * the target must itself be a BaseViewSettings.
 */
package oz.viewer.settings;

public class BaseViewSettings extends BaseOptions {

	/**
	 * readOnly and locked back this class's overrides of setReadOnly/isReadOnly and
	 * setLocked/isLocked from BaseOptions, so those calls read and write these fields.
	 */
	private boolean readOnly, locked;
	private String title3, subtitle;
	private boolean printBackground;
	private boolean showHeaders, autoScroll, fullWidth, keepAspect;
	private boolean hideLinks, printComments;
	
	/**
	 * Runs the BaseOptions constructor with the owner first, then sets this class's defaults. The
	 * export fields declared further down are not set here, so they start false as Java defaults
	 * them.
	 */
	public BaseViewSettings(ViewerContext owner) {
		super(owner);
		this.printBackground = false;
		this.autoScroll = true;
		this.showHeaders = false;
		this.keepAspect = false;
		this.fullWidth = false;
		this.readOnly = true;
		this.locked = true;
		this.hideLinks = false;
		this.printComments = false;
		title3 = "";
		subtitle = "";
	}

	public void setPrintBackground(boolean b) {
		this.printBackground = b;
	}

	public boolean isPrintBackground() {
		return printBackground;
	}

	public void setTitle3(String s) {
		title3 = s;
	}

	public void setSubtitle(String s) {
		subtitle = s;
	}

	public String getTitle3() {
		return title3;
	}
	
	public String getSubtitle() {
		return subtitle;
	}

	public void setShowHeaders(boolean b) {
		this.showHeaders = b;
	}

	public boolean isShowHeaders() {
		return showHeaders;
	}

	public void setAutoScroll(boolean b) {
		this.autoScroll = b;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setFullWidth(boolean b) {
		this.fullWidth = b;
	}

	public boolean isFullWidth() {
		return fullWidth;
	}
	
	public void setKeepAspect(boolean b) {
		this.keepAspect = b;
	}

	public boolean isKeepAspect() {
		return keepAspect;
	}

	public void setHideLinks(boolean b) {
		this.hideLinks = b;
	}

	public boolean isHideLinks() {
		return hideLinks;
	}
	
	public void setPrintComments(boolean b) {
		this.printComments = b;
	}

	public boolean isPrintComments() {
		return printComments;
	}
	
	/**
	 * Call order matters: super.copyTo runs before the cast, so passing any other BaseOptions
	 * subtype copies the base part and then fails with a ClassCastException. The view fields go
	 * through the target's setters, so a subclass that overrides one of those setters sees the
	 * copy; the export fields bypass the setters.
	 */
	@Override
	public void copyTo(BaseOptions o) {
		super.copyTo(o);
		
		BaseViewSettings specific = (BaseViewSettings) o;
		// Copies the eight export fields, sectionPerPage and orientationIgnored included, none of
		// which appear among the setter calls below.
		copyExportFieldsTo(specific);
		specific.setPrintBackground(this.printBackground);
		specific.setAutoScroll(this.autoScroll);
		specific.setShowHeaders(this.showHeaders);
		specific.setKeepAspect(this.keepAspect);
		specific.setFullWidth(this.fullWidth);
		specific.setReadOnly(this.readOnly);
		specific.setLocked(this.locked);
		specific.setHideLinks(this.hideLinks);
		specific.setPrintComments(this.printComments);
		specific.setTitle3(this.title3);
		specific.setSubtitle(this.subtitle);
	}
	
	@Override
	public void setReadOnly(boolean b) {
		this.readOnly = b;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public void setLocked(boolean b) {
		this.locked = b;
	}

	@Override
	public boolean isLocked() {
		return locked;
	}

    private boolean sectionPerPage;

    /** HWP export: one section per page. */
    public boolean isSectionPerPage() { return sectionPerPage; }
    /**
     * isSingleFile below has no field of its own: it returns the inherited isSaveOneFile, so it
     * changes only through that switch.
     */
    public void setSectionPerPage(boolean b) { sectionPerPage = b; }
    /** HWP export: all pages in one file (the group's save-one-file switch). */
    public boolean isSingleFile() { return isSaveOneFile(); }

    private boolean orientationIgnored;
    /** Page setup written with orientation 0 for every page (HwpExporter). */
    public boolean isOrientationIgnored() { return orientationIgnored; }
    public void setOrientationIgnored(boolean b) { orientationIgnored = b; }

    // ---- members named as the exporters and the export events read them ----
    private boolean masterPageUsed;
    private boolean textReopenSkipped;
    private boolean saveToBackground;
    private boolean vertToParagraph;
    private boolean globalNumbering;
    private boolean contentHeightUsed;
    public boolean isMasterPageUsed() { return masterPageUsed; }
    public void setMasterPageUsed(boolean v) { masterPageUsed = v; }
    public boolean isTextReopenSkipped() { return textReopenSkipped; }
    public void setTextReopenSkipped(boolean v) { textReopenSkipped = v; }
    public boolean isSaveToBackground() { return saveToBackground; }
    public void setSaveToBackground(boolean v) { saveToBackground = v; }
    public boolean isVertToParagraph() { return vertToParagraph; }
    public void setVertToParagraph(boolean v) { vertToParagraph = v; }
    public boolean isGlobalNumbering() { return globalNumbering; }
    public void setGlobalNumbering(boolean v) { globalNumbering = v; }
    public boolean isContentHeightUsed() { return contentHeightUsed; }
    public void setContentHeightUsed(boolean v) { contentHeightUsed = v; }
    /**
     * Private fields of another instance of the same class are reachable here, so the copy
     * bypasses the setters. A new export field needs a line here, or copyTo will leave the
     * target's old value in place.
     */
    private void copyExportFieldsTo(BaseViewSettings o) {
       o.masterPageUsed = masterPageUsed; o.textReopenSkipped = textReopenSkipped;
       o.saveToBackground = saveToBackground; o.vertToParagraph = vertToParagraph;
       o.globalNumbering = globalNumbering; o.contentHeightUsed = contentHeightUsed;
       o.orientationIgnored = orientationIgnored; o.sectionPerPage = sectionPerPage;
    }

    // ---- members named as the exporters and the export events read them ----
    public boolean skipsTextReopen() { return isTextReopenSkipped(); }
    /**
     * Both aliases read the same fields as isTextReopenSkipped and isContentHeightUsed, so a value
     * set through either setter shows up under both names.
     */
    public boolean usesContentHeight() { return isContentHeightUsed(); }
}
