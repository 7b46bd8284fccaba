package oz.viewer.settings;

/**
 * Holds an enabled flag (default off) and a visibility flag (default on) on top of the base
 * options.
 */
public class ToggleSettings extends BaseOptions {
   private boolean enabled;
   private boolean visibleByDefault;

   public ToggleSettings(ViewerContext owner) {
      super(owner);
      this.enabled = false;
      this.visibleByDefault = true;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setVisibleByDefault(boolean visibleByDefault) {
      this.visibleByDefault = visibleByDefault;
   }

   public boolean isVisibleByDefault() {
      return this.visibleByDefault;
   }

   /**
    * Base fields are copied first, then the two flags.
    */
   public void copyTo(ToggleSettings target) {
      super.copyTo(target);
      target.enabled = this.enabled;
      target.visibleByDefault = this.visibleByDefault;
      copyExportFieldsTo(target);
   }

   // ---- members named as the exporters and the export events read them ----
   private int imageMode = 96;
   /** The dpi shapes are converted to images at. */
   public int getImageMode() { return imageMode; }
   public void setImageMode(int v) { imageMode = v; }
   private boolean animated;
   /** As the PPT options: the export settings of the presentation are this group. */
   public ToggleSettings getExport() { return this; }
   /** The slides are written animated (HTML/VML output). */
   public boolean isAnimated() { return animated; }
   public void setAnimated(boolean b) { animated = b; }
   private void copyExportFieldsTo(ToggleSettings o) {
      o.imageMode = imageMode;
      o.animated = animated;
   }
}
