/*
 * Holds page-image export options on top of BaseOptions: compression code, grayscale, scale,
 * resolution mode, offsets, font size, inversion, a label, plus width, height and a multi-page
 * flag. setCompressionByName and setResolutionMode map names to integer codes, and the numeric
 * setters clamp their input: the scale to 10..1000, and the offsets and font size to zero or more.
 * setScaleFromString parses text and routes it through setScale so the clamp applies to text input
 * too. copyTo runs the base copy and then copies every field declared here.
 */
package oz.viewer.settings;

import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;

public class FaxSettings extends BaseOptions {
   private int scale;
   /**
    * Starts at 3, the code for "G3", whereas setCompressionByName gives 4 for any unrecognised
    * name.
    */
   private int compression = 3;
   private boolean grayscale = false;
   private int resolutionMode;
   private int offsetX;
   private int offsetY;
   private int fontSize;
   private boolean invert;
   private String label;

   public FaxSettings(ViewerContext owner) {
      super(owner);
      this.scale = 100;
      this.resolutionMode = 0;
      this.offsetX = 0;
      this.offsetY = 0;
      this.fontSize = 72;
      this.invert = false;
      this.label = "";
   }

   public void setCompression(int compression) {
      this.compression = compression;
   }

   /**
    * Matching ignores case: "g3" gives 3, while "G4" and any other name give 4.
    */
   public void setCompressionByName(String name) {
      if (OZ.compareIgnoreCase(name, "G3") == 0) {
         this.compression = 3;
      } else if (OZ.compareIgnoreCase(name, "G4") == 0) {
         this.compression = 4;
      } else {
         this.compression = 4;
      }

   }

   public int getCompression() {
      return this.compression;
   }

   public void setGrayscale(boolean grayscale) {
      this.grayscale = grayscale;
   }

   public boolean isGrayscale() {
      return this.grayscale;
   }

   @Override
   public void copyTo(BaseOptions target) {
      super.copyTo(target);
      // A target that is not a FaxSettings fails this cast with a ClassCastException after the
      // base fields have already been copied.
      FaxSettings other = (FaxSettings)target;
      copyExportFieldsTo(other);
      other.compression = this.compression;
      other.grayscale = this.grayscale;
      other.scale = this.scale;
      other.resolutionMode = this.resolutionMode;
      other.offsetX = this.offsetX;
      other.offsetY = this.offsetY;
      other.fontSize = this.fontSize;
      other.invert = this.invert;
      other.label = this.label;
   }

   /**
    * Empty text is ignored, and unparseable text shows an error dialog and keeps the current
    * scale; otherwise the value is clamped by setScale, so "5" becomes 10 and "2500" becomes 1000.
    */
   public void setScaleFromString(String text) {
      if (text.length() != 0) {
         int i = 0;

         int parsed;
         try {
            parsed = NumericUtils.parseChecked(text);
         } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010002, ErrorReporter.translate("61127"), ErrorReporter.describe(e));
            return;
         }

         this.setScale(parsed);
      }
   }

   // clamps the scale to the range 10..1000
   public void setScale(int scale) {
      if (scale < 10) {
         this.scale = 10;
      } else if (scale > 1000) {
         this.scale = 1000;
      } else {
         this.scale = scale;
      }

   }

   public int getScale() {
      return this.scale;
   }

   /**
    * Matching ignores case; any name other than "dpi" or "size" resets the mode to 0.
    */
   public void setResolutionMode(String name) {
      if (OZ.compareIgnoreCase(name, "dpi") == 0) {
         this.resolutionMode = 2;
      } else if (OZ.compareIgnoreCase(name, "size") == 0) {
         this.resolutionMode = 1;
      } else {
         this.resolutionMode = 0;
      }

   }

   public int getResolutionMode() {
      return this.resolutionMode;
   }

   /**
    * Negative offsets are raised to 0, with no upper bound; setOffsetY below follows the same
    * rule.
    */
   public void setOffsetX(int offsetX) {
      if (offsetX < 0) {
         offsetX = 0;
      }

      this.offsetX = offsetX;
   }

   public int getOffsetX() {
      return this.offsetX;
   }

   public void setOffsetY(int offsetY) {
      if (offsetY < 0) {
         offsetY = 0;
      }

      this.offsetY = offsetY;
   }

   public int getOffsetY() {
      return this.offsetY;
   }

   /**
    * A negative size becomes 0 and there is no upper bound; the default is 72.
    */
   public void setFontSize(int fontSize) {
      if (fontSize < 0) {
         fontSize = 0;
      }

      this.fontSize = fontSize;
   }

   public int getFontSize() {
      return this.fontSize;
   }

   public void setInvert(boolean invert) {
      this.invert = invert;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   // ---- members named as the exporters and the export events read them ----
   /** Encoding 3 G3, 4 G4 (the compression); size mode 0 zoom, 1 size, 2 dpi (the resolution mode); zoom in percent (the scale). */
   public int getEncoding() { return getCompression(); }
   public int getSizeMode() { return getResolutionMode(); }
   public int getZoom() { return getScale(); }
   private boolean saveMultiPage;
   private int width;
   private int height;
   /** All pages go into one multi-page TIFF file. */
   public boolean isSaveMultiPage() { return saveMultiPage; }
   public void setSaveMultiPage(boolean v) { saveMultiPage = v; }
   public int getWidth() { return width; }
   public void setWidth(int v) { width = v; }
   public int getHeight() { return height; }
   public void setHeight(int v) { height = v; }
   private void copyExportFieldsTo(FaxSettings o) {
      o.saveMultiPage = saveMultiPage; o.width = width; o.height = height;
   }
}
