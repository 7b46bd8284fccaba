/*
 * Holds the options of a delimited-text export: separator, header row, quoting, charset, row
 * limit, comment, suffix and where the file goes. File name and directory fall back to the owner's
 * file defaults whenever they are empty, and setFileName passes any leading path through
 * setDirectory, so a directory given inside a file name is normalised the same way as one set
 * directly. The separator may be stored either as a token name or as a literal character, and
 * getSeparatorChar and getSeparatorToken translate between the two forms through the paired
 * TOKEN_NAMES and TOKEN_CHARS arrays. copyTo transfers every field except the owner to another
 * instance.
 */
package oz.viewer.settings;

import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;

public class CsvSettings {
   private String separator;
   private boolean firstRowHeader;
   /**
    * Set true by setSeparator and carried over by copyTo.
    */
   private boolean separatorSet;
   private boolean quoteAll;
   private String fileName;
   private String directory;
   private String suffix;
   private ViewerContext owner;
   private String charset;
   /**
    * Row limit, 0 by default; it keeps its old value when setMaxRows gets empty or unparseable
    * text.
    */
   private int maxRows;
   private String comment;
   /**
    * Parallel arrays: the name at index i stands for the character at the same index, so both must
    * keep the same length and order; "comma" at index 5 pairs with ",".
    */
   public static final String[] TOKEN_NAMES = new String[]{"tab", "space", "|", "/", "~", "comma"};
   public static final String[] TOKEN_CHARS = new String[]{"\t", " ", "|", "/", "~", ","};

   public CsvSettings(ViewerContext owner) {
      this.comment = "";
      this.owner = owner;
      // The default separator is stored by name ("tab"), so getSeparatorChar resolves it to a tab
      // character.
      this.separator = TOKEN_NAMES[0];
      this.firstRowHeader = true;
      this.separatorSet = false;
      this.fileName = "";
      this.directory = "";
      this.suffix = "";
      this.charset = "ansi";
      this.maxRows = 0;
      this.quoteAll = false;
   }

   public void setFirstRowHeader(boolean firstRowHeader) {
      this.firstRowHeader = firstRowHeader;
   }

   public boolean isFirstRowHeader() {
      return this.firstRowHeader;
   }

   public void setSeparator(String separator) {
      this.separator = separator;
      this.separatorSet = true;
   }

   /**
    * Looks the stored value up among the names, ignoring case, and returns the paired character; a
    * value that is no known name is returned as is, so "Space" gives " " while ";" gives ";".
    */
   public String getSeparatorChar() {
      for(int index = 0; index < TOKEN_NAMES.length; ++index) {
         if (OZ.compareIgnoreCase(this.separator, TOKEN_NAMES[index]) == 0) {
            return TOKEN_CHARS[index];
         }
      }

      return this.separator;
   }

   /**
    * Returns the canonical name for either form, first matching the names and then the characters,
    * ignoring case; "COMMA" and "," both give "comma", and anything else comes back unchanged.
    */
   public String getSeparatorToken() {
      int index;
      for(index = 0; index < TOKEN_NAMES.length; ++index) {
         if (OZ.compareIgnoreCase(this.separator, TOKEN_NAMES[index]) == 0) {
            return TOKEN_NAMES[index];
         }
      }

      for(index = 0; index < TOKEN_NAMES.length; ++index) {
         if (OZ.compareIgnoreCase(this.separator, TOKEN_CHARS[index]) == 0) {
            return TOKEN_NAMES[index];
         }
      }

      return this.separator;
   }

   public String getSeparator() {
      return this.separator;
   }

   // a value containing a path is split into directory and file name
   public void setFileName(String name) {
      int splitIndex = -1;
      // An empty name also clears the owner's default file name, so getFileName afterwards returns
      // whatever the defaults then hold.
      if (name.length() == 0) {
         this.owner.getFileDefaults().setFileName(name);
         this.fileName = name;
      } else {
         // lastIndexOf(46) looks for a '.'; in both branches the name is split at the index
         // IoUtils.lastIndexOfBackslash returns, with the part up to and including it going
         // through setDirectory and the rest becoming the file name; with no such index the whole
         // name is the file name.
         if (name.lastIndexOf(46) != -1) {
            splitIndex = IoUtils.lastIndexOfBackslash(name);
         }

         if (splitIndex != -1) {
            this.setDirectory(name.substring(0, splitIndex + 1));
            this.fileName = name.substring(splitIndex + 1, name.length());
         } else {
            int backslashIndex = IoUtils.lastIndexOfBackslash(name);
            if (backslashIndex != -1) {
               this.setDirectory(name.substring(0, backslashIndex + 1));
               this.fileName = name.substring(backslashIndex + 1, name.length());
            } else {
               this.fileName = name;
            }
         }

      }
   }

   public String getFileName() {
      // An empty file name defers to the owner's file defaults.
      return this.fileName.length() == 0 ? this.owner.getFileDefaults().getFileName() : this.fileName;
   }

   /**
    * No separator is inserted between directory and file name, so the directory must already end
    * appropriately; the export defaults' folder ends in its separator (getFolder).
    */
   public String getFullPath() {
      String dir = "";
      // Unlike getDirectory, the fallback here is the defaults' folder rather than their
      // directory.
      if (this.directory.length() == 0) {
         dir = this.owner.getFileDefaults().getFolder();
      } else {
         dir = this.directory;
      }

      String fullPath = "";
      if (this.fileName.length() == 0) {
         fullPath = dir + this.owner.getFileDefaults().getFileName();
      } else {
         fullPath = dir + this.fileName;
      }

      return fullPath;
   }

   public String getSuffix() {
      return this.suffix;
   }

   public void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   public String getComment() {
      return this.comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public String getCharset() {
      return this.charset;
   }

   public void setCharset(String charset) {
      // Empty text is ignored, keeping "ansi" or the last charset set.
      if (charset.length() != 0) {
         this.charset = charset;
      }
   }

   public int getMaxRows() {
      return this.maxRows;
   }

   public void setMaxRows(String text) {
      // Empty text leaves the limit unchanged; on a parse failure an error dialog is shown and the
      // method returns before the assignment, so the old value stays.
      if (!OZ.isEmpty(text)) {
         int parsed = 0;

         try {
            parsed = NumericUtils.parseChecked(text);
         } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020100002, ErrorReporter.translate("61140"), ErrorReporter.describe(e));
            return;
         }

         this.maxRows = parsed;
      }

   }

   public boolean isQuoteAll() {
      return this.quoteAll;
   }

   public void setQuoteAll(boolean quoteAll) {
      this.quoteAll = quoteAll;
   }

   /**
    * Writes straight into the target's fields, bypassing setDirectory and setFileName, so values
    * arrive exactly as stored, including empty ones that then defer to the target owner's
    * defaults.
    */
   public void copyTo(CsvSettings target) {
      target.separator = this.separator;
      target.separatorSet = this.separatorSet;
      target.firstRowHeader = this.firstRowHeader;
      copyExportFieldsTo(target);
      target.fileName = this.fileName;
      target.directory = this.directory;
      target.suffix = this.suffix;
      target.charset = this.charset;
      target.maxRows = this.maxRows;
      target.comment = this.comment;
      target.quoteAll = this.quoteAll;
   }

   // normalizes separators to backslashes and makes the path start with one
   public void setDirectory(String dir) {
      // An empty directory clears both this value and the owner's default directory.
      if (dir.length() == 0) {
         this.directory = dir;
         this.owner.getFileDefaults().setDirectory(dir);
      } else {
         dir = OZ.trim(dir);
         dir = OZ.replace(dir, "/", "\\");
         // For example " out/csv/ " is trimmed, becomes "out\csv\" and then gets a leading
         // backslash, giving "\out\csv\".
         if (IoUtils.indexOfBackslash(dir) != 0) {
            dir = "\\" + dir;
         }

         this.directory = OZ.trim(dir);
      }

   }

   public String getDirectory() {
      return this.directory.length() == 0 ? this.owner.getFileDefaults().getDirectory() : this.directory;
   }

   // ---- members named as the exporters and the export events read them ----
   /** The folder (getDirectory), the file extension (the suffix) and the output file (getFullPath). */
   public String getFolder() { return getDirectory(); }
   public void setFolder(String dir) { setDirectory(dir); }
   public String getExtension() { return getSuffix(); }
   public String getOutputFile() { return getFullPath(); }
   private String defaultExtension = (String) ExportSettings2.FormatCodes.get(13);
   private boolean indent;
   /** The extension used when the file name has none: the HDM format code. */
   public String getDefaultExtension() { return defaultExtension; }
   public void setDefaultExtension(String v) { defaultExtension = v; }
   public boolean isIndent() { return indent; }
   public void setIndent(boolean v) { indent = v; }
   private void copyExportFieldsTo(CsvSettings o) {
      o.defaultExtension = defaultExtension; o.indent = indent;
   }
}
