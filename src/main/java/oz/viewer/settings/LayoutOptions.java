/*
 * Extends the base option group with text layout values and an image dpi option. Its wrap flag is
 * joined by gap and line spacing, which are parsed from strings, default to 10 and stay
 * non-negative. Its local dpi default is 72 instead of 96, and copyTo extends the base copy to
 * these fields.
 */
package oz.viewer.settings;

import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.json.NumericUtils;

public class LayoutOptions extends BaseOptions {
    private boolean wrapText;
    private int lineSpacing;
    private int gap;
    
    public LayoutOptions(ViewerContext context) {
        super(context);
        // Written straight to the field, so dpiOverridden stays false and getDpi returns 72 only
        // when the context's settings dpi is -1.
        this.dpi = 72;
        this.wrapText = false;
        this.lineSpacing = 10;
        this.gap = 10;
    }
		
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    } 
    
    public boolean isWrapText() {
        return this.wrapText;
    }
    
    public int getGap() { return this.gap; }
    
    /**
     * Empty input is ignored, and a failed parse shows the error dialog and keeps the old gap. A
     * negative number is dropped, so "-5" leaves 10 while "0" stores 0.
     */
    public void setGap(String str) {
        if (str.length() == 0) return;
        int value = 0;
        try {
            value = NumericUtils.parseChecked(str);
        } catch (Exception e2) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e2));
            return;
        }
        if (value >= 0) 
            this.gap = value;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }
    
    /**
     * Follows the same rules as setGap: empty input ignored, parse failure reported, negative
     * values dropped.
     */
    public void setLineSpacing(String str) {
        if (str.length() == 0) return;
        int value = 0;
        try {
            value = NumericUtils.parseChecked(str);
        } catch (ReportableException e2) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010019, ErrorReporter.translate("61139"), ErrorReporter.describe(e2));
            return;
        }
        if (value >= 0) 
            this.lineSpacing = value;
    }
    
    @Override
    public void copyTo(BaseOptions options) {
        super.copyTo(options);
        // The target must be a LayoutOptions; any other subclass makes the cast throw
        // ClassCastException after the base fields were already copied.
        LayoutOptions options2 = (LayoutOptions)options;
        // Resolves to this class's private helper; the base class's helper of the same name was
        // already run by super.copyTo.
        copyExportFieldsTo(options2);
        options2.wrapText = this.wrapText;
        options2.gap = this.gap;
        options2.lineSpacing = this.lineSpacing;
    }

    // ---- members named as the exporters and the export events read them ----
    private int imageOption = 96;
    /** The dpi images are encoded at. */
    public int getImageOption() { return imageOption; }
    public void setImageOption(int v) { imageOption = v; }
    /** The 1-4 page range mode of the general options (getRangeMode). */
    public int getPageRangeMode() { return getRangeMode(); }
    private void copyExportFieldsTo(LayoutOptions o) {
       o.imageOption = imageOption;
    }
}
