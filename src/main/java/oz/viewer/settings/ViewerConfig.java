/*
 * Holds display settings as integer codes and flags: toolbars, overlays, previews, dialogs, camera
 * and text alignment. Most codes have a string setter, which maps a keyword to the code through
 * OZ.compare, and an int setter that stores it. A keyword that matches none leaves the code
 * unchanged, except in setSortFlags. copyTo copies every field but the context into another
 * instance, using the int setters so that no keyword parsing happens.
 */
package oz.viewer.settings;

import collections.IntHolder;
import collections.OZ;
import oz.viewer.error.ErrorReporter;
import oz.viewer.json.NumericUtils;

public class ViewerConfig {
    private ViewerContext context;
    private int viewMode;
    private int borderColor;
    private int pageGap;
    private int toolbarLocation;
    private boolean autoScroll;
    private int zoomPercent;
    private int screenDpi;
    private int maxWidth;
    private int overlayLocation;
    private String label;
    private String footer;
    private boolean showStatusBar;
    private boolean twoPage;
    private int previewMode;
    private int appStyle;
    private boolean pinned;
    private int anchorLocation;
    private boolean autoRotate;
    private int previewLocation;
    private int dialogType;
    private int printType;
    private boolean transparent;
    private boolean keepAspect;
    private int saveMode;
    private boolean scaleToFit;
    private int cameraSide;
    private String watermark;
    private int sortFlags;
    private boolean showAnnotations;
    private boolean ocrEnabled;
    private int rotation;
    private int horizontalAlign;
    private int textAlign;
    private int lineAlign;
    private boolean hideToolbar;
    
    /**
     * Traced through the string setters, the defaults are keypad view (0), toolbar 4
     * ("sign_bottom"), overlay 4 ("camera_bottom"), preview location 3 ("camera_top") and anchor 3
     * ("sign_top"). Preview mode is 1 ("showpreviewonly"), and all three alignments are 2: center
     * for horizontal, justify for text and line. The watermark is left null.
     */
    public ViewerConfig(ViewerContext context) {
        this.label = "";
        this.footer = "";
        this.context = context;
        this.viewMode = 0;
        this.borderColor = OZ.rgb(255, 0, 0);
        this.pageGap = 500;
        this.toolbarLocation = 4;
        this.autoScroll = false;
        this.zoomPercent = 100;
        this.screenDpi = 96;
        this.maxWidth = 500;
        this.overlayLocation = 4;
        this.twoPage = false;
        this.previewMode = 1;
        this.showStatusBar = false;
        this.appStyle = 0;
        this.pinned = false;
        this.anchorLocation = 3;
        this.autoRotate = false;
        this.previewLocation = 3;
        this.dialogType = 0;
        this.printType = 0;
        this.transparent = false;
        this.keepAspect = true;
        this.saveMode = 0;
        this.scaleToFit = false;
        this.cameraSide = 0;
        this.showAnnotations = false;
        this.textAlign = 2;
        this.ocrEnabled = false;
        this.sortFlags = 0;
        this.rotation = 0;
        this.horizontalAlign = 2;
        this.lineAlign = 2;
        this.hideToolbar = false;
   }
    
    /**
     * Codes 0 to 4 follow keyword order; an unmatched string leaves viewMode unchanged.
     */
    public void setViewMode(String str) {
        if (OZ.compare(str, "keypad") == 0) {
            this.setViewMode(0);
        } else if (OZ.compare(str, "zoom") == 0) {
            this.setViewMode(1);
        } else if (OZ.compare(str, "dialog") == 0) {
            this.setViewMode(2);
        } else if (OZ.compare(str, "direct") == 0) {
            this.setViewMode(3);
        } else if (OZ.compare(str, "external") == 0) {
            this.setViewMode(4);
        }
    }
    public void setViewMode(int value) {
        this.viewMode = value;
    }
    public int getViewMode() {
        return this.viewMode;
    }
    /**
     * Empty input is ignored. parseColorCode reports through the holder, which starts at 1. A
     * holder value of 0 after the call counts as a failure, which shows the error dialog with the
     * raw string and keeps the old color.
     */
    public void setBorderColor(String str) {
        if (str.length() == 0) return;
        IntHolder holder = new IntHolder(1);
        int color = NumericUtils.parseColorCode(str, holder);
        if (holder.value == 0) {
            ErrorReporter.showErrorDialog(ErrorReporter.translate("61125"), 1020010001, ErrorReporter.translate("61126"), str);
            return;
        }
        this.setBorderColor(color);
    }
    public void setBorderColor(int value) {
        this.borderColor = value;
    }
    public void setPageGap(int value) {
        this.pageGap = value;
    }
    /**
     * Codes run 1 to 4. The toolbar, overlay, preview and anchor setters share viewer_top = 1 and
     * viewer_bottom = 2, but codes 3 and up name different places in each.
     */
    public void setToolbarLocation(String str) {
        if (OZ.compare(str, "viewer_top") == 0) {
            this.setToolbarLocation(1);
        } else if (OZ.compare(str, "viewer_bottom") == 0) {
            this.setToolbarLocation(2);
        } else if (OZ.compare(str, "sign_top") == 0) {
            this.setToolbarLocation(3);
        } else if (OZ.compare(str, "sign_bottom") == 0) {
            this.setToolbarLocation(4);
        }
    }
    public void setToolbarLocation(int value) {
        this.toolbarLocation = value;
    }
    public boolean isAutoScroll() {
        return this.autoScroll;
    }
    public void setAutoScroll(boolean value) {
        this.autoScroll = value;
    }
    /**
     * The top is clamped to 100, while any negative value becomes 1 and 0 is stored as is: -5
     * gives 1, 0 gives 0, and 150 gives 100.
     */
    public void setZoomPercent(int value) {
        if (value < 0) {
            this.zoomPercent = 1;
        } else if (value > 100) {
            this.zoomPercent = 100;
        } else {
            this.zoomPercent = value;
        }
    }
    public void setScreenDpi(int dpi) {
        this.screenDpi = dpi;
    }
    public void setMaxWidth(int value) {
        this.maxWidth = value;
    }
    /**
     * Nine locations: 1 to 4 are top and bottom of viewer and camera, 5 to 8 are left and right of
     * viewer and camera, and 9 is viewer_middle.
     */
    public void setOverlayLocation(String str) {
        if (OZ.compare(str, "viewer_top") == 0) {
            this.setOverlayLocation(1);
        } else if (OZ.compare(str, "viewer_bottom") == 0) {
            this.setOverlayLocation(2);
        } else if (OZ.compare(str, "camera_top") == 0) {
            this.setOverlayLocation(3);
        } else if (OZ.compare(str, "camera_bottom") == 0) {
            this.setOverlayLocation(4);
        } else if (OZ.compare(str, "viewer_left") == 0) {
            this.setOverlayLocation(5);
        } else if (OZ.compare(str, "viewer_right") == 0) {
            this.setOverlayLocation(6);
        } else if (OZ.compare(str, "camera_left") == 0) {
            this.setOverlayLocation(7);
        } else if (OZ.compare(str, "camera_right") == 0) {
            this.setOverlayLocation(8);
        } else if (OZ.compare(str, "viewer_middle") == 0) {
            this.setOverlayLocation(9);
        }
    }
    public void setOverlayLocation(int value) {
        this.overlayLocation = value;
    }
    
    public void setTwoPage(boolean value) {
        this.twoPage = value;
    }
    public boolean isTwoPage() {
        return this.twoPage;
    }
    
    public void setLabel(String value) {
        this.label = value;
    }
    
    /**
     * The codes are not in keyword order: "alwaysshow" is 0, "showpreviewonly" is 1 and
     * "alwayshide" is 17.
     */
    public void setPreviewMode(String str) {
        if (OZ.compare(str, "alwaysshow") == 0) {
            this.setPreviewMode(0);
        } else if (OZ.compare(str, "alwayshide") == 0) {
            this.setPreviewMode(17);
        } else if (OZ.compare(str, "showpreviewonly") == 0) {
            this.setPreviewMode(1);
        }
    }
    public void setPreviewMode(int value) {
        this.previewMode = value;
    }
    public int getPreviewMode() {
        return this.previewMode;
    }
    
    public void setFooter(String value) {
        this.footer = value;
    }
    
    public void setShowStatusBar(boolean value) {
        this.showStatusBar = value;
    }
    
    /**
     * Assigns the field directly, since there is no int overload. The codes run 0 to 7, except
     * "Choice", which is 100; "ID" is 7 though it is tested last.
     */
    public void setAppStyle(String str) {
        if (OZ.compare(str, "Default") == 0) {
            this.appStyle = 0;
        } else if (OZ.compare(str, "Explorer") == 0) {
            this.appStyle = 1;
        } else if (OZ.compare(str, "Gallery") == 0) {
            this.appStyle = 2;
        } else if (OZ.compare(str, "Camera") == 0) {
            this.appStyle = 3;
        } else if (OZ.compare(str, "Seal") == 0) {
            this.appStyle = 4;
        } else if (OZ.compare(str, "Fax") == 0) {
            this.appStyle = 5;
        } else if (OZ.compare(str, "Scan") == 0) {
            this.appStyle = 6;
        } else if (OZ.compare(str, "Choice") == 0) {
            this.appStyle = 100;
        } else if (OZ.compare(str, "ID") == 0) {
            this.appStyle = 7;
        }
    }
    
    /**
     * Codes 1 to 4 match setOverlayLocation, and 5 to 8 stand for the same four places with a
     * _left suffix.
     */
    public void setPreviewLocation(String str) {
        if (OZ.compare(str, "viewer_top") == 0) {
            this.setPreviewLocation(1);
        } else if (OZ.compare(str, "viewer_bottom") == 0) {
            this.setPreviewLocation(2);
        } else if (OZ.compare(str, "camera_top") == 0) {
            this.setPreviewLocation(3);
        } else if (OZ.compare(str, "camera_bottom") == 0) {
            this.setPreviewLocation(4);
        } else if (OZ.compare(str, "viewer_top_left") == 0) {
            this.setPreviewLocation(5);
        } else if (OZ.compare(str, "viewer_bottom_left") == 0) {
            this.setPreviewLocation(6);
        } else if (OZ.compare(str, "camera_top_left") == 0) {
            this.setPreviewLocation(7);
        } else if (OZ.compare(str, "camera_bottom_left") == 0) {
            this.setPreviewLocation(8);
        }
    }
    public void setPreviewLocation(int location) {
        this.previewLocation = location;
    }
    public void setPinned(boolean value) {
        this.pinned = value;
    }
    /**
     * Codes 1 to 4 match setToolbarLocation with the sign_ keywords, and 5 to 8 are their _left
     * variants.
     */
    public void setAnchorLocation(String str) {
        if (OZ.compare(str, "viewer_top") == 0) {
            this.setAnchorLocation(1);
        } else if (OZ.compare(str, "viewer_bottom") == 0) {
            this.setAnchorLocation(2);
        } else if (OZ.compare(str, "sign_top") == 0) {
            this.setAnchorLocation(3);
        } else if (OZ.compare(str, "sign_bottom") == 0) {
            this.setAnchorLocation(4);
        } else if (OZ.compare(str, "viewer_top_left") == 0) {
            this.setAnchorLocation(5);
        } else if (OZ.compare(str, "viewer_bottom_left") == 0) {
            this.setAnchorLocation(6);
        } else if (OZ.compare(str, "sign_top_left") == 0) {
            this.setAnchorLocation(7);
        } else if (OZ.compare(str, "sign_bottom_left") == 0) {
            this.setAnchorLocation(8);
        }
    }
    public void setAnchorLocation(int value) {
        this.anchorLocation = value;
    }
    public void setAutoRotate(boolean value) {
        this.autoRotate = value;
    }
    /**
     * Codes run 0 to 3. setPrintType uses the same keywords minus "dialog", so there
     * "dialog_at_prev_next" is 1 rather than 2.
     */
    public void setDialogType(String str) {
        if (OZ.compare(str, "direct") == 0) {
            this.setDialogType(0);
        } else if (OZ.compare(str, "dialog") == 0) {
            this.setDialogType(1);
        } else if (OZ.compare(str, "dialog_at_prev_next") == 0) {
            this.setDialogType(2);
        } else if (OZ.compare(str, "ensurevisible_at_prev_next") == 0) {
            this.setDialogType(3);
        }
    }
    public void setDialogType(int value) {
        this.dialogType = value;
    }
    public void setPrintType(String str) {
        if (OZ.compare(str, "direct") == 0) {
            this.setPrintType(0);
        } else if (OZ.compare(str, "dialog_at_prev_next") == 0) {
            this.setPrintType(1);
        } else if (OZ.compare(str, "ensurevisible_at_prev_next") == 0) {
            this.setPrintType(2);
        }
    }
    public void setPrintType(int printtype) {
        this.printType = printtype;
    }
    public void setTransparent(boolean value) {
        this.transparent = value;
    }
    public void setKeepAspect(boolean value) {
        this.keepAspect = value;
    }
    /**
     * "off", "on" and "auto" give 0, 1 and 2; copyTo goes through the int overload.
     */
    public void setSaveMode(String str) {
        if (OZ.compare(str, "off") == 0) {
            this.setSaveMode(0);
        } else if (OZ.compare(str, "on") == 0) {
            this.setSaveMode(1);
        } else if (OZ.compare(str, "auto") == 0) {
            this.setSaveMode(2);
        }
    }
    public void setSaveMode(int value) {
        this.saveMode = value;
    }
    public void setScaleToFit(boolean value) {
        this.scaleToFit = value;
    }
    /**
     * Only "back" (0, the default) and "front" (1) are recognised.
     */
    public void setCameraSide(String str) {
        if (OZ.compare(str, "back") == 0) {
            this.setCameraSide(0);
        } else if (OZ.compare(str, "front") == 0) {
            this.setCameraSide(1);
        }
    }
    public void setCameraSide(int value) {
        this.cameraSide = value;
    }
    public void setWatermark(String value) {
        this.watermark = value;
    }
    /**
     * Unlike the other keyword setters, this one always writes: "reorder" sets bit 1, and any
     * other string, unrecognised ones included, resets the flags to 0.
     */
    public void setSortFlags(String str) {
        int mode = 0;
        if (OZ.compare(str, "reorder") == 0) {
            mode |= 1;
        }
        this.setSortFlags(mode);
    }
    public void setSortFlags(int mode) {
        this.sortFlags = mode;
    }
    
    public void setShowAnnotations(boolean showAnnotations) {
        this.showAnnotations = showAnnotations;
    }
    public void setOcrEnabled(boolean value) {
        this.ocrEnabled = value;
    }
    public boolean isOcrEnabled() {
        return this.ocrEnabled;
    }
    
    public void setRotation(int rotation) { this.rotation = rotation; }
    public int getRotation() { return this.rotation; }
    
    /**
     * "left", "right" and "center" give 0, 1 and 2; setTextAlign and setLineAlign use "justify"
     * for 2 instead of "center".
     */
    public void setHorizontalAlign(String str) {
        if (OZ.compare(str, "left") == 0) {
            this.setHorizontalAlign(0);
        } else if (OZ.compare(str, "right") == 0) {
            this.setHorizontalAlign(1);
        } else if (OZ.compare(str, "center") == 0) {
            this.setHorizontalAlign(2);
        }
    }
    public void setHorizontalAlign(int align) {
        this.horizontalAlign = align;
    }
    
    public void setTextAlign(String str) {
        if (OZ.compare(str, "left") == 0) {
            this.setTextAlign(0);
        } else if (OZ.compare(str, "right") == 0) {
            this.setTextAlign(1);
        } else if (OZ.compare(str, "justify") == 0) {
            this.setTextAlign(2);
        }
    }
    public void setTextAlign(int align) {
        this.textAlign = align;
    }
    
    public void setLineAlign(String str) {
        if (OZ.compare(str, "left") == 0) {
            this.setLineAlign(0);
        } else if (OZ.compare(str, "right") == 0) {
            this.setLineAlign(1);
        } else if (OZ.compare(str, "justify") == 0) {
            this.setLineAlign(2);
        }
    }
    public void setLineAlign(int align) {
        this.lineAlign = align;
    }
    
    public void setHideToolbar(boolean value) {
        this.hideToolbar = value;
    }
    
    /**
     * Copies every field but the context. Each argument is an int, a boolean or a string stored
     * directly, so the int overloads are chosen and no keyword is parsed. setZoomPercent clamps
     * again, which leaves a value already between 0 and 100 unchanged.
     */
    public void copyTo(ViewerConfig config) {
        config.setViewMode(this.viewMode);
        config.setBorderColor(this.borderColor);
        config.setPageGap(this.pageGap);
        config.setToolbarLocation(this.toolbarLocation);
        config.setAutoScroll(this.autoScroll);
        config.setZoomPercent(this.zoomPercent);
        config.setScreenDpi(this.screenDpi);
        config.setMaxWidth(this.maxWidth);
        config.setOverlayLocation(this.overlayLocation);
        config.setLabel(this.label);
        config.setFooter(this.footer);
        config.showStatusBar = this.showStatusBar;
        config.twoPage = this.twoPage;
        config.previewMode = this.previewMode;
        config.appStyle = this.appStyle;
        config.pinned = this.pinned;
        config.setAnchorLocation(this.anchorLocation);
        config.autoRotate = this.autoRotate;
        config.setPreviewLocation(this.previewLocation);
        config.dialogType = this.dialogType;
        config.transparent = this.transparent;
        config.keepAspect = this.keepAspect;
        config.setSaveMode(this.saveMode);
        config.scaleToFit = this.scaleToFit;
        config.setCameraSide(this.cameraSide);
        config.setWatermark(this.watermark);
        // The int flags go through setSortFlags(int), so the "reorder" parsing and its reset to 0
        // do not apply.
        config.setSortFlags(this.sortFlags);
        config.setShowAnnotations(this.showAnnotations);
        config.setOcrEnabled(this.ocrEnabled);
        config.setPrintType(this.printType);
        config.setRotation(this.rotation);
        config.setHorizontalAlign(this.horizontalAlign);
        config.setTextAlign(this.textAlign);
        config.setLineAlign(this.lineAlign);
        config.setHideToolbar(this.hideToolbar);
    }
}
