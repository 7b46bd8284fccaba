package oz.viewer.settings;

import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;

/**
 * Options of the PNG image export: the scale ratio in percent (10..1000, default 100), which the
 * exporter reads as its zoom.
 */
public class PngOptions extends BaseOptions {
    private int ratio;

    public PngOptions(ViewerContext context) {
        super(context);
        this.ratio = 100;
    }

    /** An empty string is ignored; a parse failure shows an error and keeps the ratio. */
    public void setRatio(String str) {
        if (str.length() == 0) return;
        try {
            setRatio(NumericUtils.parseChecked(str));
        } catch (ReportableException e) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010002, ErrorReporter.translate("61127"), ErrorReporter.describe(e));
        }
    }

    /** Clamps to 10..1000. */
    public void setRatio(int value) {
        this.ratio = Math.max(10, Math.min(1000, value));
    }

    public int getRatio() {
        return ratio;
    }

    /** The scale in percent that the image export applies. */
    public int getZoom() {
        return ratio;
    }

    @Override
    public void copyTo(BaseOptions options) {
        super.copyTo(options);
        ((PngOptions) options).ratio = this.ratio;
    }
}
