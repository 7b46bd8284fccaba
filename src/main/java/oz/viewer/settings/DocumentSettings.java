/*
 * Holds document export options, namely fonts, encoding, output name, metadata, password and
 * encryption mode, permission flags, buffer size, timeout, and link, chart and page options, on
 * top of the BaseOptions it extends. Most string setters ignore empty input so a blank value keeps
 * the current one, while keywords and language accept anything. Several values live in fields
 * whose names differ from their accessors: the report title in password, the password in password2
 * and the read-only flag in allowed. The exporter-facing aliases at the end read through the
 * ordinary accessors. copyTo first runs the BaseOptions copy and then copies every instance field
 * declared here.
 */
package oz.viewer.settings;

import collections.ChainedHashMap;
import collections.OZ;
import oz.viewer.json.NumericUtils;

public class DocumentSettings extends BaseOptions {
   /**
    * fastWebView and note have no accessors in this class; their values change only through
    * copyTo.
    */
   protected boolean fastWebView = false;
   protected boolean printable;
   protected boolean editable;
   protected boolean copyable;
   protected boolean extractable;
   protected boolean accessible;
   protected int bufferSize = 4096;
   protected String note = "";
   protected String fontName = "Helvetica";
   protected String cjkFontName = "HYGoThic-Medium";
   protected String encodingName = "host";
   protected String cmapName = "UniKS-UCS2-H";
   protected String outputName = "";
   protected String password = "";
   protected String productName = "OZ Report Viewer";
   protected String companyName = "Example Corp.";
   protected String subject = "";
   protected String keywords = "";
   protected String language = "";
   protected String password2;
   protected String encryptionMode;
   protected boolean hideToolbar;
   private boolean allowed;
   private boolean locked;
   private boolean printAllowed;
   private boolean modifyAllowed;
   private int timeout;
   private int permissionLevel;
   /**
    * Static map from permission level to its name, shared by all instances; it holds the three
    * names setPermissionLevelByName accepts plus "none" for level 0.
    */
   public static final ChainedHashMap PERMISSION_NAMES = new ChainedHashMap();

   public DocumentSettings(ViewerContext owner) {
      super(owner);
      this.printable = true;
      this.editable = false;
      this.hideToolbar = false;
      this.copyable = false;
      this.extractable = false;
      this.accessible = false;
      this.bufferSize = 4096;
      this.password2 = "";
      this.encryptionMode = "n";
      this.allowed = true;
      this.locked = true;
      this.printAllowed = true;
      this.modifyAllowed = false;
      this.timeout = 600;
      // The shared map is filled from the constructor, so it is only populated once some instance
      // has been created.
      PERMISSION_NAMES.put(3, "any_except_extracting_of_pages");
      PERMISSION_NAMES.put(1, "commenting_filling_in_formfields_and_signing");
      PERMISSION_NAMES.put(2, "pagelayout_filling_in_formfields_and_signing");
      PERMISSION_NAMES.put(0, "none");
      // Level 3, the level named any_except_extracting_of_pages, is the default.
      this.permissionLevel = 3;
   }

   /**
    * Like most string setters below, an empty value is ignored and the current one kept.
    */
   public void setFontName(String fontName) {
      if (fontName.length() != 0) {
         this.fontName = fontName;
      }
   }

   public void setCjkFontName(String cjkFontName) {
      if (cjkFontName.length() != 0) {
         this.cjkFontName = cjkFontName;
      }
   }

   public void setEncodingName(String encodingName) {
      if (encodingName.length() != 0) {
         this.encodingName = encodingName;
      }
   }

   public void setCmapName(String cmapName) {
      if (cmapName.length() != 0) {
         this.cmapName = cmapName;
      }
   }

   public void setOutputName(String outputName) {
      if (outputName.length() != 0) {
         this.outputName = outputName;
      }
   }

   /**
    * An empty output name falls back to the name of the owner's report, read at call time rather
    * than stored.
    */
   public String getOutputName() {
      return this.outputName.length() == 0 ? this.getContext().getReport().getName() : this.outputName;
   }

   /**
    * The title is held in the field named password; the actual password is kept in password2 by
    * setPassword.
    */
   public void setReportTitle(String title) {
      if (title.length() != 0) {
         this.password = title;
      }
   }

   public String getReportTitle() {
      return this.password;
   }

   public void setProductName(String productName) {
      if (productName.length() != 0) {
         this.productName = productName;
      }
   }

   public String getProductName() {
      return this.productName;
   }

   public void setCompanyName(String companyName) {
      if (companyName.length() != 0) {
         this.companyName = companyName;
      }
   }

   public String getCompanyName() {
      return this.companyName;
   }

   public void setSubject(String subject) {
      if (subject.length() != 0) {
         this.subject = subject;
      }
   }

   public String getSubject() {
      return this.subject;
   }

   /**
    * Unlike most string setters here, keywords and language take empty values too, so they can be
    * cleared.
    */
   public void setKeywords(String keywords) {
      this.keywords = keywords;
   }

   public String getKeywords() {
      return this.keywords;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   public String getLanguage() {
      return this.language;
   }

   public void setPrintable(boolean printable) {
      this.printable = printable;
   }

   public boolean isPrintable() {
      return this.printable;
   }

   /**
    * Converts the text with NumericUtils.parseBoolean, passing false as its fallback value.
    */
   public void setEditableFromText(String text) {
      this.setEditable(NumericUtils.parseBoolean(text, false));
   }

   public void setEditable(boolean editable) {
      this.editable = editable;
   }

   public boolean isEditable() {
      return this.editable;
   }

   // accepts only a value that ends in 'n' and is a single "n" once '#' characters are removed
   public void setEncryptionMode(String mode) {
      // For example "#N" is lower-cased to "#n", ends in 'n' and reduces to "n", so "#n" is stored
      // with its '#' kept; "nn" or "y" are rejected and the mode stays as it was ("n" by default).
      if (mode.length() != 0) {
         String lower = "";
         lower = mode.toLowerCase();
         // The length check above keeps lastIndex at 0 or more, so charAt has a character to read.
         int lastIndex = lower.length() - 1;
         char last = lower.charAt(lastIndex);
         if (last != 'n') {
            return;
         }

         lower = OZ.replace(lower, "#", "");
         if (lower.length() != 1 || !lower.equals("n")) {
            return;
         }

         this.encryptionMode = mode.toLowerCase();
      }
   }

   public String getEncryptionMode() {
      return this.encryptionMode;
   }

   /**
    * An empty password is ignored, so once set it cannot be cleared through this setter.
    */
   public void setPassword(String password) {
      if (password.length() != 0) {
         this.password2 = password;
      }
   }

   public String getPassword() {
      return this.password2;
   }

   @Override
   public void copyTo(BaseOptions target) {
      super.copyTo(target);
      // A target that is not a DocumentSettings fails this cast with a ClassCastException after
      // the base fields have already been copied.
      DocumentSettings other = (DocumentSettings)target;
      copyExportFieldsTo(other);
      other.fastWebView = this.fastWebView;
      other.note = this.note;
      other.fontName = this.fontName;
      other.cjkFontName = this.cjkFontName;
      other.encodingName = this.encodingName;
      other.cmapName = this.cmapName;
      other.outputName = this.outputName;
      other.password = this.password;
      other.productName = this.productName;
      other.companyName = this.companyName;
      other.subject = this.subject;
      other.keywords = this.keywords;
      other.language = this.language;
      other.printable = this.printable;
      other.editable = this.editable;
      other.hideToolbar = this.hideToolbar;
      other.password2 = this.password2;
      other.encryptionMode = this.encryptionMode;
      other.copyable = this.copyable;
      other.extractable = this.extractable;
      other.accessible = this.accessible;
      other.bufferSize = this.bufferSize;
      other.allowed = this.allowed;
      other.locked = this.locked;
      other.printAllowed = this.printAllowed;
      other.modifyAllowed = this.modifyAllowed;
      other.timeout = this.timeout;
      other.permissionLevel = this.permissionLevel;
   }

   public void setHideToolbar(boolean hideToolbar) {
      this.hideToolbar = hideToolbar;
   }

   public boolean isHideToolbar() {
      return this.hideToolbar;
   }

   public void setCopyable(boolean copyable) {
      this.copyable = copyable;
   }

   public boolean isCopyable() {
      return this.copyable;
   }

   public void setExtractable(boolean extractable) {
      this.extractable = extractable;
   }

   public boolean isExtractable() {
      return this.extractable;
   }

   public void setAccessible(boolean accessible) {
      this.accessible = accessible;
   }

   public boolean isAccessible() {
      return this.accessible;
   }

   /**
    * Starts at 4096 and is stored without a range check.
    */
   public void setBufferSize(int bufferSize) {
      this.bufferSize = bufferSize;
   }

   public int getBufferSize() {
      return this.bufferSize;
   }

   /**
    * The read-only flag is stored in allowed, which starts true.
    */
   @Override
   public void setReadOnly(boolean readOnly) {
      this.allowed = readOnly;
   }

   @Override
   public boolean isReadOnly() {
      return this.allowed;
   }

   /**
    * The locked flag starts true.
    */
   @Override
   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   @Override
   public boolean isLocked() {
      return this.locked;
   }

   public void setPrintAllowed(boolean printAllowed) {
      this.printAllowed = printAllowed;
   }

   public boolean isPrintAllowed() {
      return this.printAllowed;
   }

   public void setModifyAllowed(boolean modifyAllowed) {
      this.modifyAllowed = modifyAllowed;
   }

   public boolean isModifyAllowed() {
      return this.modifyAllowed;
   }

   /**
    * Starts at 600 and is stored without a range check.
    */
   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public int getTimeout() {
      return this.timeout;
   }

   /**
    * Matching ignores case; any name other than the three below, including "none", leaves level 0.
    */
   public void setPermissionLevelByName(String name) {
      String lower = name.toLowerCase();
      this.permissionLevel = 0;
      if (lower.equalsIgnoreCase("any_except_extracting_of_pages")) {
         this.permissionLevel = 3;
      } else if (lower.equalsIgnoreCase("commenting_filling_in_formfields_and_signing")) {
         this.permissionLevel = 1;
      } else if (lower.equalsIgnoreCase("pagelayout_filling_in_formfields_and_signing")) {
         this.permissionLevel = 2;
      }

   }

   /**
    * No range check: any int is stored, even one with no entry in PERMISSION_NAMES.
    */
   public void setPermissionLevel(int permissionLevel) {
      this.permissionLevel = permissionLevel;
   }

   public int getPermissionLevel() {
      return this.permissionLevel;
   }

    /**
     * Bookmark and hyperlink links start enabled; chart images and page splitting start off.
     */
    private boolean chartImage, bookmarkLinkEnabled = true, hyperlinkEnabled = true, splitPages;

    /** Charts are written as images. */
    public boolean isChartImage() { return chartImage; }
    public void setChartImage(boolean b) { chartImage = b; }
    public boolean isBookmarkLinkEnabled() { return bookmarkLinkEnabled; }
    public void setBookmarkLinkEnabled(boolean b) { bookmarkLinkEnabled = b; }
    public boolean isHyperlinkEnabled() { return hyperlinkEnabled; }
    public void setHyperlinkEnabled(boolean b) { hyperlinkEnabled = b; }
    /** Each page goes to a file of its own. */
    public boolean isSplitPages() { return splitPages; }
    public void setSplitPages(boolean b) { splitPages = b; }
    /** The dpi of rasterised shapes: the export dpi (getDpi). */
    public int getResolution() { return getDpi(); }

    // ---- members named as the exporters and the export events read them ----
    /**
     * The PDF options under the names the export event reads them. The security panel and the PDF
     * writer keep the user password in keywords, the master password in language, the writer in
     * companyName, the creator in productName, the keyword in subject and the "content copy" box in
     * printAllowed; the change permission is the permission level (PERMISSION_NAMES).
     */
    public String getUserPassword() { return getKeywords(); }
    public String getMasterPassword() { return getLanguage(); }
    public int getChangeable() { return getPermissionLevel(); }
    public String getAuthor() { return getCompanyName(); }
    public String getProducer() { return getProductName(); }
    public String getKeyword() { return getSubject(); }
    public boolean isContentsCopy() { return isPrintAllowed(); }
    public boolean isSaveChartToImage() { return isChartImage(); }
    @Override
    public boolean isSaveLinkUrl() { return isHyperlinkEnabled(); }
    @Override
    public boolean isSaveLinkToc() { return isBookmarkLinkEnabled(); }
    /**
     * Font embedding starts on; overwriting without asking starts off.
     */
    private boolean fontEmbedding = true;
    private boolean overwriteAllowed;
    /** Fonts are embedded in the PDF. */
    public boolean isFontEmbedding() { return fontEmbedding; }
    public void setFontEmbedding(boolean v) { fontEmbedding = v; }
    /** An existing file is overwritten without asking. */
    public boolean isOverwriteAllowed() { return overwriteAllowed; }
    public void setOverwriteAllowed(boolean v) { overwriteAllowed = v; }
    /**
     * Called from copyTo so these exporter-facing options travel with the rest.
     */
    private void copyExportFieldsTo(DocumentSettings o) {
       o.fontEmbedding = fontEmbedding; o.overwriteAllowed = overwriteAllowed;
       o.chartImage = chartImage; o.bookmarkLinkEnabled = bookmarkLinkEnabled;
       o.hyperlinkEnabled = hyperlinkEnabled; o.splitPages = splitPages;
    }
}
