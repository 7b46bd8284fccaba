/*
 * Holds output-destination options on top of BaseOptions: a path with its overwrite flag, a zoom
 * value, a read-only flag, header and footer text, and a default title, render dpi and template
 * path. initDefaults sets the starting state, taking the path from IoUtils.resolveDevice(false).
 * setPath changes path and overwrite together and only for a non-empty path. copyTo runs the base
 * copy and then copies every field declared here.
 */
package oz.viewer.settings;

import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.IoUtils;
import oz.viewer.json.NumericUtils;

public class OutputSettings extends BaseOptions {
   private String path;
   private boolean overwrite;
   private int zoom;
   private boolean readOnly;
   private String header;
   private String footer;

   public OutputSettings(ViewerContext owner) {
      super(owner);
      this.initDefaults();
   }

   @Override
   public ViewerContext getContext() {
      return this.context;
   }

   private void initDefaults() {
      this.path = IoUtils.resolveDevice(false);
      this.zoom = 0;
      this.overwrite = false;
      // Read-only starts true, and zoom 0 is the value that empty zoom text also restores.
      this.readOnly = true;
      this.header = "";
      this.footer = "";
   }

   public boolean isOverwrite() {
      return this.overwrite;
   }

   public void setPath(String path, boolean overwrite) {
      // An empty path is ignored together with the overwrite flag passed with it, so both keep
      // their values.
      if (path.length() != 0) {
         this.path = path;
         this.overwrite = overwrite;
      }
   }

   public String getPath() {
      return this.path;
   }

   public void setZoom(String text) {
      // Empty text resets the zoom to 0, and parsed values below 1 become 1 ("0" or "-5" give 1);
      // on a parse failure the error is sent and the zoom keeps its previous value.
      if (OZ.isEmpty(text)) {
         this.zoom = 0;
      } else {
         try {
            this.zoom = NumericUtils.parseChecked(text);
            if (this.zoom < 1) {
               this.zoom = 1;
            }
         } catch (ReportableException e) {
            OZ.SEND_ERROR(ErrorReporter.describe(e));
         }

      }
   }

   public int getZoom() {
      return this.zoom;
   }

   @Override
   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }

   @Override
   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void setHeader(String header) {
      this.header = header;
   }

   public String getHeader() {
      return this.header;
   }

   public void setFooter(String footer) {
      this.footer = footer;
   }

   public String getFooter() {
      return this.footer;
   }

   @Override
   public void copyTo(BaseOptions target) {
      super.copyTo(target);
      // A target that is not an OutputSettings fails this cast with a ClassCastException after the
      // base fields have already been copied.
      OutputSettings other = (OutputSettings)target;
      copyExportFieldsTo(other);
      other.path = this.path;
      other.overwrite = this.overwrite;
      other.zoom = this.zoom;
      other.readOnly = this.readOnly;
      other.header = this.header;
      other.footer = this.footer;
   }

   // ---- members named as the exporters and the export events read them ----
   private String defaultTitle = "";
   private int renderOptions = 96;
   private String templatePath = "";
   public String getDefaultTitle() { return defaultTitle; }
   public void setDefaultTitle(String v) { defaultTitle = v; }
   /** The dpi shapes are rasterised at. */
   public int getRenderOptions() { return renderOptions; }
   public void setRenderOptions(int v) { renderOptions = v; }
   public String getTemplatePath() { return templatePath; }
   public void setTemplatePath(String v) { templatePath = v; }
   private void copyExportFieldsTo(OutputSettings o) {
      o.defaultTitle = defaultTitle; o.renderOptions = renderOptions; o.templatePath = templatePath;
   }
}
