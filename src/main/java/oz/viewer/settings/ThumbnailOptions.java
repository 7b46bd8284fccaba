/*
 * Extends the base option group with a thumbnail size kept between 10 and 1000 (default 100) and a
 * zoom value that copyTo carries along.
 */
package oz.viewer.settings;

import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;

public class ThumbnailOptions extends BaseOptions {
    private int thumbnailSize;
    
    public ThumbnailOptions(ViewerContext context) {
        super(context);
        this.thumbnailSize = 100;
    }

    /**
     * Empty input is ignored, and a parse failure shows the error dialog and keeps the old size. A
     * parsed number goes through the clamping int overload.
     */
    public void setThumbnailSize(String str) {
        if (str.length() == 0) return;
        int size = 0;
        try {
            size = NumericUtils.parseChecked(str);
        } catch (ReportableException e2) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010002, ErrorReporter.translate("61127"), ErrorReporter.describe(e2));
            return;
        }
        this.setThumbnailSize(size);
    }
    
    @Override
    public void copyTo(BaseOptions options) {
        super.copyTo(options);
        ((ThumbnailOptions) options).thumbnailSize = this.thumbnailSize;
        copyExportFieldsTo((ThumbnailOptions) options);
    }
    
    public void setThumbnailSize(int value) {
        // Clamps rather than rejects: 5 becomes 10, 2000 becomes 1000, and 250 is kept.
        if (value < 10) {
            this.thumbnailSize = 10;
        } else if (value > 1000) {
            this.thumbnailSize = 1000;
        } else {
            this.thumbnailSize = value;
        }
    }
    
    public int getThumbnailSize() { return this.thumbnailSize; }

    // ---- members named as the exporters and the export events read them ----
    private int zoom = 100;
    public int getZoom() { return zoom; }
    public void setZoom(int v) { zoom = v; }
    private void copyExportFieldsTo(ThumbnailOptions o) {
       o.zoom = zoom;
    }
}
