/*
 * Holds a text shape's attribute overrides and resolves each one against a TextBoxStyle of
 * defaults. setProperty stores values under upper-case keys, except two mixed-case keys. Most
 * values are kept as raw strings, colors are converted when set and kept as doubles, and fonts,
 * margins and draw bounds are built as objects. Each getter returns the override when one was set
 * and otherwise asks the defaults object, then converts the text to an int, a double or a boolean.
 * The indent settings are the exception: they live only here and never consult the defaults.
 */
package app.client.shape;

import collections.BooleanHolder;
import collections.OZ;
import collections.PropertyBag;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.ShapeSpec;

/**
 * Text shape attributes; every value left unset falls back to the defaults.
 */
public class TextAttributes {

    /**
     * String overrides stay null until setProperty assigns them; null is the marker that makes
     * each getter fall through to the defaults object.
     */
    private String halign = null;
    private String valign = null;
    private String autoSize = null;
    private String wordWrap = null;
    private String wrapSpace = null;
    private String stretch = null;
    private String hStretch = null;
    private String vStretch = null;
    private String spacing = null;
    private String transparent = null;
    /**
     * Colors use NaN rather than null as the unset marker because they are primitives; setProperty
     * stores an already converted color and the getters cast it to int.
     */
    private double fgColor = Double.NaN;
    private double frameColorLeft = Double.NaN;
    private double frameColorTop = Double.NaN;
    private double frameColorRight = Double.NaN;
    private double frameColorBottom = Double.NaN;
    private double bgColor = Double.NaN;
    private ShapeSpec font = null;
    private String clip = null;
    private String effect = null;
    private OZRect margins = null;
    private String crlfToLf = null;
    private String andSymbol = null;
    private String noFrame = null;
    private String wordWrapType = null;
    private String autoFontSize = null;
    private String backgroundAlpha = null;
    private String frameDrawingMode = null;
    private String useGradient = null;
    private String gradientType = null;
    private double gradientColor = Double.NaN;
    /**
     * Indent string and count start consistent with each other (four spaces, count 4) and change
     * together only through setIndent.
     */
    private String indentString = "    ";
    private int indentCount = 4;
    /**
     * Draw bounds are built from the raw text by NumericValue when set; null means defer to the
     * defaults.
     */
    private NumericValue drawLeft = null;
    private NumericValue drawRight = null;
    private NumericValue drawTop = null;
    private NumericValue drawBottom = null;
    /**
     * Fallback source for every getter except getIndentCount; the constructors guarantee it is
     * non-null.
     */
    private TextBoxStyle defaults;
    public PropertyBag handler;

    public TextAttributes() {
        this(null);
    }

    /**
     * With a null argument, a fresh TextBoxStyle is used, so the defaults field is never null.
     */
    public TextAttributes(TextBoxStyle defaults) {
        if (defaults == null) {
            defaults = new TextBoxStyle();
        }
        this.defaults = defaults;
    }

    /**
     * Like every boolean getter here, the override or default string counts as true only when
     * OZ.compare reports it equal to "true"; any other text reads as false.
     */
    public boolean isNoFrame() {
        String v = (this.noFrame == null ? this.defaults.getNoFrame() : this.noFrame);
        return OZ.compare(v, "true") == 0;
    }

    public String getEffect() {
        return (this.effect == null ? this.defaults.getEffect() : this.effect);
    }

    /**
     * Alignment is kept as text and converted with OZ.toInt on every call, so a value given to
     * setProperty is not parsed until it is read.
     */
    public int getVAlign() {
        String v = (this.valign == null ? this.defaults.getValign() : this.valign);
        return OZ.toInt(v);
    }

    public int getHAlign() {
        String v = (this.halign == null ? this.defaults.getHalign() : this.halign);
        return OZ.toInt(v);
    }

    public boolean isAutoSize() {
        String v = (this.autoSize == null ? this.defaults.getAutoSize() : this.autoSize);
        return OZ.compare(v, "true") == 0;
    }

    public boolean isCrlfToLf() {
        String v = (this.crlfToLf == null ? this.defaults.getCrlfToLf() : this.crlfToLf);
        return OZ.compare(v, "true") == 0;
    }

    public boolean isAndSymbol() {
        String v = (this.andSymbol == null ? this.defaults.getAndSymbol() : this.andSymbol);
        return OZ.compare(v, "true") == 0;
    }

    public boolean isWordWrap() {
        String v = (this.wordWrap == null ? this.defaults.getWordWrap() : this.wordWrap);
        return OZ.compare(v, "true") == 0;
    }

    public int getWordWrapType() {
        String v = (this.wordWrapType == null ? this.defaults.getWordWrapType() : this.wordWrapType);
        return OZ.toInt(v);
    }

    public boolean isClip() {
        String v = (this.clip == null ? this.defaults.getClip() : this.clip);
        return OZ.compare(v, "true") == 0;
    }

    // 0 = off, 1 = on, 2 = smaller only, 3 = larger only
    public int getAutoFontSize() {
        // Starts at 0 so text matching none of the four keywords yields off, the same as "false".
        int code = 0;
        String v = (this.autoFontSize == null ? this.defaults.getAutoFontSize() : this.autoFontSize);
        if (OZ.compare(v, "true") == 0) {
            code = 1;
        }
        else if (OZ.compare(v, "false") == 0) {
            code = 0;
        }
        else if (OZ.compare(v, "smalleronly") == 0) {
            code = 2;
        }
        else if (OZ.compare(v, "largeronly") == 0) {
            code = 3;
        }
        return code;
    }

    /**
     * Stored as text under the mixed-case key BackgroundAlpha and parsed to an int only here.
     */
    public int getBackgroundAlpha() {
        String v = (this.backgroundAlpha == null ? this.defaults.getBackgroundAlpha() : this.backgroundAlpha);
        return OZ.toInt(v);
    }

    public int getFrameDrawingMode() {
        String v = (this.frameDrawingMode == null ? this.defaults.getFrameDrawingMode() : this.frameDrawingMode);
        return OZ.toInt(v);
    }

    public boolean isTransparent() {
        String v = (this.transparent == null ? this.defaults.getTransparent() : this.transparent);
        return OZ.compare(v, "true") == 0;
    }

    public double getWrapSpace() {
        String v = (this.wrapSpace == null ? this.defaults.getWrapSpace() : this.wrapSpace);
        return OZ.toDouble(v);
    }

    public double getSpacing() {
        String v = (this.spacing == null ? this.defaults.getSpacing() : this.spacing);
        return OZ.toDouble(v);
    }

    /**
     * Reads the one field that both STRETCH and STRETCHTYPE write; on the defaults side the
     * stretch type is asked for.
     */
    public int getStretch() {
        String v = (this.stretch == null ? this.defaults.getStretchType() : this.stretch);
        return OZ.toInt(v);
    }

    public boolean isHStretch() {
        String v = (this.hStretch == null ? this.defaults.getHStretch() : this.hStretch);
        return OZ.compare(v, "true") == 0;
    }

    public boolean isVStretch() {
        String v = (this.vStretch == null ? this.defaults.getVStretch() : this.vStretch);
        return OZ.compare(v, "true") == 0;
    }

    /**
     * Draw bounds return the NumericValue object itself, override first, with no conversion.
     */
    public NumericValue getDrawLeft() {
        return (this.drawLeft == null ? this.defaults.getDrawLeft() : this.drawLeft);
    }

    public NumericValue getDrawTop() {
        return (this.drawTop == null ? this.defaults.getDrawTop() : this.drawTop);
    }

    public NumericValue getDrawRight() {
        return (this.drawRight == null ? this.defaults.getDrawRight() : this.drawRight);
    }

    public NumericValue getDrawBottom() {
        return (this.drawBottom == null ? this.defaults.getDrawBottom() : this.drawBottom);
    }

    /**
     * Once any margin key has been set, the whole rect comes from this object. Sides not set keep
     * the starting values chosen in setProperty, not the default margins.
     */
    public OZRect getMargins() {
        return (this.margins == null ? this.defaults.getMargins() : this.margins);
    }

    /**
     * Same rule as margins: after any font-related key, including STRETCH and STRETCHTYPE, the
     * default font is never consulted again.
     */
    public ShapeSpec getFont() {
        return (this.font == null ? this.defaults.getFont() : this.font);
    }

    /**
     * A NaN field means no override; otherwise the stored double is truncated to int by the cast.
     */
    public int getFrameColorLeft() {
        return (Double.isNaN(this.frameColorLeft) ? this.defaults.getFrameColorLeft() : (int)this.frameColorLeft);
    }

    public int getFrameColorTop() {
        return (Double.isNaN(this.frameColorTop) ? this.defaults.getFrameColorTop() : (int)this.frameColorTop);
    }

    public int getFrameColorRight() {
        return (Double.isNaN(this.frameColorRight) ? this.defaults.getFrameColorRight() : (int)this.frameColorRight);
    }

    public int getFrameColorBottom() {
        return (Double.isNaN(this.frameColorBottom) ? this.defaults.getFrameColorBottom() : (int)this.frameColorBottom);
    }

    public int getFgColor() {
        return (Double.isNaN(this.fgColor) ? this.defaults.getFgColor() : (int)this.fgColor);
    }

    public int getBgColor() {
        return (Double.isNaN(this.bgColor) ? this.defaults.getBgColor() : (int)this.bgColor);
    }

    public int getIndentCount() {
        return this.indentCount;
    }

    /**
     * Builds a string of count spaces, e.g. 3 gives three spaces. A zero or negative count leaves
     * the string empty while indentCount keeps the given number.
     */
    public void setIndent(int count) {
        String s = "";
        for (int i = 0; i < count; ++i) {
            s += " ";
        }
        this.indentString = s;
        this.indentCount = count;
    }

    public boolean isUseGradient() {
        String v = (this.useGradient == null ? this.defaults.getUseGradient() : this.useGradient);
        return OZ.compare(v, "true") == 0;
    }

    public int getGradientColor() {
        return (Double.isNaN(this.gradientColor) ? this.defaults.getGradientColor() : (int)this.gradientColor);
    }

    public int getGradientType() {
        String v = (this.gradientType == null ? this.defaults.getGradientType() : this.gradientType);
        return OZ.toInt(v);
    }

    /**
     * Applies one named override and returns true, or returns false and changes nothing when the
     * key is not recognized. Keys match exactly and case-sensitively through String.equals, and
     * key must be non-null. A later call for the same field overwrites the earlier value.
     */
    public boolean setProperty(String key, String value) {
        if (key.equals("VALIGN")) {
            this.valign = value;
        }
        else if (key.equals("HALIGN")) {
            this.halign = value;
        }
        else if (key.equals("AUTOSIZE")) {
            this.autoSize = value;
        }
        else if (key.equals("WORDWRAP")) {
            this.wordWrap = value;
        }
        else if (key.equals("WRAPSPACE")) {
            this.wrapSpace = value;
        }
        else if (key.equals("FGCOLOR")) {
            // Color keys are converted here with OZ.toInt and then OZ.toColor, unlike most keys,
            // which keep the raw text for the getters to parse.
            this.fgColor = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("FRAMECOLOR")) {
            // Sets all four sides to one converted color in a single chained assignment. Order
            // with the per-side keys matters: FRAMECOLOR then FRAMECOLORTOP leaves top with its
            // own color, while the reverse order lets FRAMECOLOR overwrite it.
            this.frameColorRight = (this.frameColorTop = (this.frameColorBottom = (this.frameColorLeft = OZ.toColor(OZ.toInt(value)))));
        }
        else if (key.equals("FRAMECOLORLEFT")) {
            this.frameColorLeft = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("FRAMECOLORRIGHT")) {
            this.frameColorRight = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("FRAMECOLORTOP")) {
            this.frameColorTop = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("FRAMECOLORBOTTOM")) {
            this.frameColorBottom = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("BGCOLOR")) {
            this.bgColor = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("DRAWBOTTOM")) {
            // Each draw key wraps the raw text in a new NumericValue, replacing any earlier one.
            this.drawBottom = new NumericValue(value);
        }
        else if (key.equals("DRAWTOP")) {
            this.drawTop = new NumericValue(value);
        }
        else if (key.equals("DRAWLEFT")) {
            this.drawLeft = new NumericValue(value);
        }
        else if (key.equals("DRAWRIGHT")) {
            this.drawRight = new NumericValue(value);
        }
        else if (key.equals("BOTTOMMARGIN")) {
            // The first margin key creates a rect from fixed starting values before setting its
            // own side. For example, TOPMARGIN alone yields a rect whose other three sides are
            // those starting values.
            if (this.margins == null) {
                this.margins = new OZRect(2.0, 0.0, 2.0, 0.0);
            }
            this.margins.bottom = OZ.toDouble(value);
        }
        else if (key.equals("TOPMARGIN")) {
            if (this.margins == null) {
                this.margins = new OZRect(2.0, 0.0, 2.0, 0.0);
            }
            this.margins.top = OZ.toDouble(value);
        }
        else if (key.equals("LEFTMARGIN")) {
            if (this.margins == null) {
                this.margins = new OZRect(2.0, 0.0, 2.0, 0.0);
            }
            this.margins.left = OZ.toDouble(value);
        }
        else if (key.equals("RIGHTMARGIN")) {
            if (this.margins == null) {
                this.margins = new OZRect(2.0, 0.0, 2.0, 0.0);
            }
            this.margins.right = OZ.toDouble(value);
        }
        else if (key.equals("FONTNAME")) {
            // Font keys start from a Dialog, 0, 10 spec when no font override exists yet; the
            // result of each with-method is assigned back to font.
            if (this.font == null) {
                this.font = new ShapeSpec("Dialog", 0, 10);
            }
            this.font = this.font.withName(value);
        }
        else if (key.equals("FONTSIZE")) {
            if (this.font == null) {
                this.font = new ShapeSpec("Dialog", 0, 10);
            }
            this.font = this.font.withIndex(OZ.toInt(value));
        }
        else if (key.equals("FONTSTYLE")) {
            if (this.font == null) {
                this.font = new ShapeSpec("Dialog", 0, 10);
            }
            this.font = this.font.withBits(OZ.toInt(value));
        }
        else if (key.equals("TRANSPARENT")) {
            this.transparent = value;
        }
        else if (key.equals("CLIP")) {
            this.clip = value;
        }
        else if (key.equals("EFFECT")) {
            this.effect = value;
        }
        else if (key.equals("STRETCH")) {
            // STRETCH creates the starting font first because it may need to change mirroring on
            // it, which also makes getFont ignore the default font from then on.
            if (this.font == null) {
                this.font = new ShapeSpec("Dialog", 0, 10);
            }
            // Both holders start true; whatever decodeAlignment leaves in them becomes the
            // hStretch and vStretch strings.
            BooleanHolder hs = new BooleanHolder(true);
            BooleanHolder vs = new BooleanHolder(true);
            // The decoded alignment is stored back as text, so getStretch parses it the same way
            // as a STRETCHTYPE value.
            this.stretch = OZ.stringOf(ShapeBase.decodeAlignment(OZ.toInt(value), hs, vs));
            this.hStretch = (hs.value ? "true" : "false");
            this.vStretch = (vs.value ? "true" : "false");
            // A stretch code of 3 or 6 marks the font mirrored, and withMirrored is called only
            // when the flag actually differs. For example, a later code of 2 on a mirrored font
            // replaces it with an unmirrored one.
            final boolean mirrored = OZ.toInt(this.stretch) == 6 || OZ.toInt(this.stretch) == 3;
            if (mirrored != this.font.isMirrored()) {
                this.font = this.font.withMirrored(mirrored);
            }
        }
        else if (key.equals("SPACING")) {
            this.spacing = value;
        }
        else if (key.equals("CRLFTOLF")) {
            this.crlfToLf = value;
        }
        else if (key.equals("ANDSYMBOL")) {
            this.andSymbol = value;
        }
        else if (key.equals("NOFRAME")) {
            this.noFrame = value;
        }
        else if (key.equals("TABCOUNT")) {
            // TABCOUNT goes through setIndent so the string and count stay in step.
            this.setIndent(OZ.toInt(value));
        }
        else if (key.equals("STRETCHTYPE")) {
            if (this.font == null) {
                this.font = new ShapeSpec("Dialog", 0, 10);
            }
            // Unlike STRETCH, the raw value is stored without decoding and hStretch and vStretch
            // are left unchanged; mirroring follows the same 3-or-6 rule.
            this.stretch = value;
            final boolean mirrored = OZ.toInt(this.stretch) == 6 || OZ.toInt(this.stretch) == 3;
            if (mirrored != this.font.isMirrored()) {
                this.font = this.font.withMirrored(mirrored);
            }
        }
        else if (key.equals("HSTRETCH")) {
            this.hStretch = value;
        }
        else if (key.equals("VSTRETCH")) {
            this.vStretch = value;
        }
        else if (key.equals("WORDWRAPTYPE")) {
            this.wordWrapType = value;
        }
        else if (key.equals("AUTOFONTSIZE")) {
            this.autoFontSize = value;
        }
        else if (key.equals("BackgroundAlpha")) {
            this.backgroundAlpha = value;
        }
        else if (key.equals("FrameDrawingMode")) {
            this.frameDrawingMode = value;
        }
        else if (key.equals("USEGRADIENT")) {
            this.useGradient = value;
        }
        else if (key.equals("GRADIENTTYPE")) {
            this.gradientType = value;
        }
        else if (key.equals("GRADIENTCOLOR")) {
            // Gradient color follows the same set-time conversion and NaN marker as the other
            // colors.
            this.gradientColor = OZ.toColor(OZ.toInt(value));
        }
        else if (key.equals("FONTSTRETCH")) {
            // FONTSTRETCH adjusts the font through withAlpha and does not touch the stretch
            // fields.
            if (this.font == null) {
                this.font = new ShapeSpec("Dialog", 0, 10);
            }
            this.font = this.font.withAlpha(OZ.toInt(value));
        }
        else {
            // Unknown keys land here before any field has been modified.
            return false;
        }
        return true;
    }
}
