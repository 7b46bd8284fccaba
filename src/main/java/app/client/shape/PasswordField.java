/*
 * Form input shape whose settings live in the inherited properties map under fixed integer keys,
 * each with a typed setter and getter. The stream constructors read those settings in file-version
 * order and write emits them in the same order. Drawing goes through paintAt, drawAt and
 * paintByKind into paintText, which swaps in the masked text only while measuring and drawing.
 * With cell borders on, the edge, opacity, z-order, line width and dash getters read the
 * properties map instead of the base class, and style and format lookups are cached by name.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.IntRect;
import collections.OZ;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.NumericValue;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.shape.format.FixedShape;
import oz.client.shape.format.FormatShape;
import oz.client.shape.format.ShapeBase;
import app.client.util.CJOZAttributeList;

/**
 * Form input shape whose value can be drawn masked with one asterisk per character when the
 * password flag is set, and can be hidden so it neither draws nor takes most flag bits.
 */
public class PasswordField extends FormInputShape {
    /**
     * These defaults match those the stream constructors use for older file versions or missing
     * keys: setVisible6 true, line width 0, not hidden, layer 0, not a password, tab index 1,
     * empty style and format names.
     */
    public PasswordField(CompositeShape viewItem) {
        super(viewItem);
        setType(54);
        setLineWidth2(0);
        setVisible6(true);
        setFieldHidden(false);
        setLayer(0);
        setVAlign(1);
        setPassword(false);
        setStyleName("");
        setTabIndex(1);
        setFormatName("");
        cachedStyle = null;
        cachedFormat = null;
    }

    // Copy constructor.
    public PasswordField(PasswordField source, CompositeShape owner) {
        // The two cached lookups are shared with source rather than looked up again.
        super(source, owner);
        cachedStyle = source.cachedStyle;
        cachedFormat = source.cachedFormat;
    }

    @Override
    public ReportComponent copyFor(CompositeShape owner) {
        // prepareCopy runs on this shape before the copy constructor reads its state.
        prepareCopy();
        return new PasswordField(this, owner);
    }

    public PasswordField(CompositeShape viewItem, CJDataInputStream in, int fileVer)
            throws IOException {
        this(viewItem, in, fileVer, null);
    }

    public PasswordField(CompositeShape viewItem, CJDataInputStream in, int fileVer, IntObjectMap db)
            throws IOException {
        super(viewItem, in, fileVer);

        cachedStyle = null;
        cachedFormat = null;

        // Without db the settings follow the base data in the stream in a fixed order, each gated
        // by the version that added it; an older version gets the default instead. Example:
        // fileVer 6050 reads visible, line width, hidden, layer, the two legacy strings and the
        // password flag, then defaults the style name, tab index and format name.
        if (db == null) {
            setVisible6(in.readBoolean());

            if (fileVer >= 5045) {
                setLineWidth2(in.readInt());
            } else {
                setLineWidth2(0);
            }

            if (fileVer >= 5053) {
                setFieldHidden(in.readBoolean());
            } else {
                setFieldHidden(false);
            }

            if (fileVer >= 6005) {
                setLayer(in.readInt());
            } else {
                setLayer(0);
            }

            // The two legacy strings exist only in versions 6035 to 6082; from 6083 on nothing is
            // read for them and their keys are left untouched.
            if (fileVer < 6083) {
                if (fileVer >= 6035) {
                    properties = properties.putString(2229774, in.readUTF());
                    properties = properties.putString(2229775, in.readUTF());
                } else {
                    properties = properties.putString(2229774, "");
                    properties = properties.putString(2229775, "");
                }
            }

            // Password
            if (fileVer >= 6043) {
                setPassword(in.readBoolean());
            } else {
                setPassword(false);
            }
            if (fileVer >= 6071) {
                setStyleName(in.readUTF());
            } else {
                setStyleName("");
            }

            if (fileVer >= 6093) {
                setTabIndex(in.readInt());
                setFormatName(in.readUTF());
            } else {
                setTabIndex(1);
                setFormatName("");
            }
        } else {
            // With db nothing more is read here; each key the properties map lacks gets the
            // default, and keys already present keep their values.
            if (!properties.has(2229586)) {
                setLineWidth2(0);
            }
            if (!properties.has(2229585)) {
                setVisible6(true);
            }
            if (!properties.has(2229587)) {
                setFieldHidden(false);
            }
            if (!properties.has(2229799)) {
                setLayer(0);
            }
            if (!properties.has(2229588)) {
                setPassword(false);
            }
            if (!properties.has(2229857)) {
                setStyleName("");
            }
            if (!properties.has(2229877)) {
                setTabIndex(1);
            }
            if (!properties.has(2229878)) {
                setFormatName("");
            }
        }
    }

    @Override
    public boolean isPrintOnly() {
        // A hidden field counts as both print-only and no-print.
        if (isFieldHidden()) {
            return true;
        }
        return super.isPrintOnly();
    }

    @Override
    public boolean isNoPrint() {
        if (isFieldHidden()) {
            return true;
        }
        return super.isNoPrint();
    }

    @Override
    protected boolean getFlagBit(int n) {
        // While hidden every flag bit reads false except bit 2, which still comes from the base
        // class.
        if (n != 2 && isFieldHidden()) return false;
        return super.getFlagBit(n);
    }

    @Override
    public void write(CJDataOutputStream out, int fileVer)
            throws IOException {
        // Writes the same order the stream constructor reads for versions 6093 and later, with no
        // version checks and without the two legacy strings.
        super.write(out, fileVer);

        out.writeBoolean(isVisible6());
        out.writeInt(getLineWidth2());
        out.writeBoolean(isFieldHidden());
        out.writeInt(getLayer2());
        out.writeBoolean(isPassword());
        out.writeUTF(getStyleName());
        out.writeInt(getTabIndex());
        out.writeUTF(getFormatName());
    }

    @Override
    public String getSubtitleRef() {
        return getValue();
    }

    /**
     * setVisible6, setMultiLine, isVisible6 and isBold all share this one property key.
     */
    public void setVisible6(boolean visible) {
        properties = properties.putBoolean(2229585, visible);
    }

    public boolean isVisible6() {
        return properties.getBoolean(2229585);
    }

    /** MULTILINE: the field's text wraps over several lines (read back through isBold). */
    public void setMultiLine(boolean multiLine) {
        setVisible6(multiLine);
    }

    @Override
    public boolean isBold() {
        return properties.getBoolean(2229585);
    }

    // Draw
    @Override
    public void paintAt(Canvas canvas, boolean forPrint, double offsetX, double offsetY,
                         boolean flag) {
        // With flag set this pass draws only background and frame, and only when there is no span
        // info; otherwise it draws the text through paintText, which does its own hidden check.
        if (flag) {
            if (isFieldHidden()) {
                return;
            }

            if (getSpanInfo() == null) {
                drawBackground(canvas, offsetX, offsetY);

                // frame
                drawFrame(canvas, offsetX, offsetY);
            }

        } else {
            paintText(canvas, forPrint, offsetX, offsetY);
        }
    }

    @Override
    public void drawAt(Canvas canvas, double offsetX, double offsetY) {
        // Only canvas modes 2 and 3 draw anything.
        if (canvas.mode != 2
                && canvas.mode != 3) {
            return;
        }

        // With span info the background is drawn here because paintText draws it only when span
        // info is null, so either way it is drawn once.
        if (getSpanInfo() != null) {
            drawBackground(canvas, offsetX, offsetY);
        }

        // text
        paintText(canvas, true, offsetX, offsetY);
    }

    @Override
    public void paintByKind(Canvas canvas, double offsetX, double offsetY) {
        if (canvas.mode != 2
                && canvas.mode != 3) {
            return;
        }

        // text
        paintText(canvas, true, offsetX, offsetY);
    }

    public void paintText(Canvas canvas, boolean paintStyle, double offsetX, double offsetY) {
        if (isFieldHidden()) {
            return;
        }

        if (getSpanInfo() == null) {
            drawBackground(canvas, offsetX, offsetY);
        }

        double adjustedLeft = getLeftMarginValue();
        double adjustedTop = getTopMarginValue();
        double adjustedRight = getRightMarginValue();
        double adjustedBottom = getBottomMarginValue();

        // The pad values are added to the margins only for spanned fields or when cell borders are
        // on.
        if ((getSpanInfo() != null) || ScheduleShape.useCellBorders()) {
            adjustedLeft += getLeftPad();
            adjustedTop += getTopPad();
            adjustedRight += getRightPad();
            adjustedBottom += getBottomPad();
        }

        // mask the value while drawing
        String txt = getValue();
        // The stored text is swapped for one asterisk per character so measureText and drawShape
        // see the mask, then restored below: "abc" draws as "***" and reads "abc" again
        // afterwards.
        if (isPassword()) {
            String pw = "";
            int len = txt.length();
            for (int i = 0; i < len; i++) {
                pw += "*";
            }
            setText(pw);
        }

        // When the measured text height exceeds the field height less 2, the shape's font is set
        // on the canvas, the canvas text offset passed through OZ.adjust is added to the top, and
        // the old font is put back; otherwise top and bottom both shift by 1. paintStyle false
        // draws in grey (160, 160, 160) instead of the foreground colour.
        if (measureText(canvas, 51, false).y
                > this.height - 2) {
            ShapeSpec orgFont = canvas.setFont(getFont());
            drawShape(canvas, offsetX, offsetY, adjustedLeft,
                    adjustedTop + OZ.adjust(canvas.getTextOffset(), 0.0), adjustedRight, adjustedBottom,
                    ((paintStyle) ? getFgColor() : OZ.rgb(160, 160, 160)));
            canvas.setFont(orgFont);

        } else {
            drawShape(canvas, offsetX, offsetY, adjustedLeft,
                    adjustedTop + 1, adjustedRight, adjustedBottom + 1,
                    ((paintStyle) ? getFgColor() : OZ.rgb(160, 160, 160)));
        }

        // restore the unmasked value
        if (isPassword()) {
            setText(txt);
        }

        // Draw frame line.
        if ((getSpanInfo() == null) && !isPrintable3()) {
            if (ScheduleShape.useCellBorders()) {
                canvas.drawBorder(getBorderWidth3(), offsetX, offsetY, width, height,
                        getTopEdge2(), getLeftEdge2(),
                        getBottomEdge(), getRightEdge(),
                        getStrokeColor(), getFillColor(),
                        getHighlightColor(), getShadowColor(),
                        getPosY(), getPosX(), getDashOffsetRight(), getDashOffsetBottom(),
                        getOpacity2(), getZOrder(), getLineWidth(),
                        getDashLength(), getLinkSource(),
                        getLinkTarget(), getLinkExtra(),
                        getLinkHover());
            } else {
                canvas.drawSimpleBorder(1, offsetX, offsetY, width, height, 0.4,
                        0.4, 0.4, 0.4, OZ.rgb(0, 0, 0));
            }
        }
    }

    public void setLineWidth2(int n) {
        properties = properties.putInt(2229586, n);
    }

    public int getLineWidth2() {
        return properties.getInt(2229586);
    }

    /** MAXLENGTH: the most characters the field takes (0: no limit). */
    public int getMaxLength() {
        // Reads the same property that setLineWidth2 writes.
        return getLineWidth2();
    }

    /** Sets the text without the change notification (see setTextAndNotify). */
    public void setTextValue(String value) {
        setText(value);
    }

    /** HALIGN: the text's horizontal alignment code. */
    public int getAlignmentValue() {
        return getHAlignCode();
    }

    public void setFieldHidden(boolean hidden) {
        properties = properties.putBoolean(2229587, hidden);
    }

    public boolean isFieldHidden() {
        return properties.getBoolean(2229587);
    }

    /** Whether the user may not edit the field's text (the component's EDITABLE flag is off). */
    public boolean isReadOnly() {
        return !isEditable();
    }

    @Override
    public void saveAttributes(CJOZAttributeList attrList, int index) {
        // Saves the current value under the key built from index; loadAttributes reads the same
        // key.
        attrList.putN(getAttributeKey(index), getValue());
    }

    @Override
    public void loadAttributes(CJOZAttributeList attrList, int index) {
        ResultHolder v_strbuf = new ResultHolder("");

        // The text changes only when the key is present, and goes through setDisplayText rather
        // than setText.
        if (attrList.getN(getAttributeKey(index), v_strbuf)) {
            setDisplayText((String) v_strbuf.value);
        }
    }

    public void setTextAndNotify(String newText, boolean fireChange) {
        // Compares old and new values after setText, so setting the same text neither marks the
        // view dirty nor fires an event; the event also needs Environment.s_beForm, while the
        // dirty mark needs only a non-null viewItem.
        String oldText = getValue();

        setText(newText);

        // for add a value-changed event
        if (!oldText.equals(getValue())) {

            // View is also set to draw updates
            if (viewItem != null) {
                viewItem.setDirty(true);
            }

            if (Environment.s_beForm) {
                fireValueChanged(fireChange);
            }
        }
    }

    @Override
    public void setNote(String newValue) {
        setText(newValue);
    }

    public void setLayer(int layer) {
        properties = properties.putInt(2229799, layer);
    }

    public int getLayer2() {
        return properties.getInt(2229799);
    }

    public void setAltText(String altText) {
        properties = properties.putString(2229832, altText);
    }

    public String getAltText() {
        // Returns "" when no alt text was ever set.
        return properties.has(2229832) ?
                properties.getString(2229832) : "";
    }

    @Override
    public boolean isPrintable3() {
        return properties.getBoolean(1179654);
    }

    @Override
    public int getVAlignCode() {
        // With flag bit 1 set, the vertical alignment is 1 (top) for multi-line non-password
        // fields, the base value when bit 0x40 is also set, and 0 (middle) otherwise; else 1.
        if ((ScheduleShape.flags & 1) != 0) {
            if (isVisible6() && !isPassword()) {
                return 1;
            } else if ((ScheduleShape.flags & 0x40) != 0) {
                return super.getVAlignCode();
            }
            return 0;
        }
        return 1;
    }

    public void setPassword(boolean password) {
        properties = properties.putBoolean(2229588, password);
    }

    public boolean isPassword() {
        return properties.getBoolean(2229588);
    }

    @Override
    public String getMaskedText(Canvas clippingHost) {
        // One asterisk per character of the value, so the mask keeps the text's length;
        // non-password fields use the base masking.
        if (isPassword()) {
            String txt = getValue();
            String pw = "";
            for (int i = 0; i < txt.length(); i++) {
                pw += "*";
            }
            return pw;
        }

        return super.getMaskedText(clippingHost);
    }

    public FixedShape getFormat2() {

        String formatName = getFormatName();
        // The cache is reused only while its name equals the current format name; a changed name
        // triggers a new lookup.
        if ((cachedFormat != null) &&
                         cachedFormat.getName().equals(formatName)) {

            // 再読込み不要
            return cachedFormat;
        }

        ShapeBase sh = this.report.findFormat(formatName);
        if (sh == null) {
            return null;
        }

        // Only type 303 is accepted and cached; any other type, or no match, returns null and
        // leaves the previous cache entry in place.
        switch (sh.getType()) {
            case 303:
                cachedFormat = (FixedShape) sh;
                return cachedFormat;

            default:
                return null;
        }
    }

    public FormatShape getTextStyle() {

        String styleName = getStyleName();
        if ((cachedStyle != null) &&
                         cachedStyle.getName().equals(styleName)) {

            // no need to reload.
            return cachedStyle;
        }

        ShapeBase sh = this.report.findFormat(styleName);
        if (sh == null) {
            return null;
        }

        // Types 301 and 302 are both accepted as a style; anything else returns null without
        // touching the cache.
        switch (sh.getType()) {
            case 301:
            case 302:
                cachedStyle = (FormatShape) sh;
                return cachedStyle;

            default:
                return null;
        }
    }

    public void setStyleName(String styleName) {
        properties = properties.putString(2229857, styleName);
    }

    public String getStyleName() {
        return properties.getString(2229857);
    }

    public void setTabIndex(int order) {
        properties = properties.putInt(2229877, order);
    }

    public int getTabIndex() {
        return properties.getInt(2229877);
    }

    public void setFormatName(String formatName) {
        properties = properties.putString(2229878, formatName);
    }

    public String getFormatName() {
        return properties.getString(2229878);
    }

    @Override
    public IntRect getMargins(double dpi) {
        // Spanned fields, and unspanned ones when cell borders are on and isPrintable3 is false,
        // get margins from the border width; all others get a zero rectangle.
        if (getSpanInfo() != null) {
            return computeRect(dpi, getBorderWidth3());

        }

        if (ScheduleShape.useCellBorders() && !isPrintable3()) {
            return computeRect(dpi, getBorderWidth3());
        }

        return new IntRect(0, 0, 0, 0);
    }

    @Override
    public NumericValue getLeftEdge2() {
        // With cell borders on, the four edges come straight from the properties map under their
        // own keys instead of the base class; the opacity, z-order, line width and dash getters
        // below do the same.
        if (ScheduleShape.useCellBorders()) {
            return (NumericValue)
                    properties.getObject(1179650);
        }
        return super.getLeftEdge2();
    }

    @Override
    public NumericValue getTopEdge2() {
        if (ScheduleShape.useCellBorders()) {
            return (NumericValue)
                    properties.getObject(1179649);
        }
        return super.getTopEdge2();
    }

    @Override
    public NumericValue getRightEdge() {
        if (ScheduleShape.useCellBorders()) {
            return (NumericValue)
                    properties.getObject(1179652);
        }
        return super.getRightEdge();
    }

    @Override
    public NumericValue getBottomEdge() {
        if (ScheduleShape.useCellBorders()) {
            return (NumericValue)
                    properties.getObject(1179651);
        }
        return super.getBottomEdge();
    }

    @Override
    public int getOpacity2() {
        if (ScheduleShape.useCellBorders()) {
            return properties.getIntAttribute(1179681);
        }
        return super.getOpacity2();
    }

    @Override
    public int getZOrder() {
        if (ScheduleShape.useCellBorders()) {
            return properties.getIntAttribute(1179683);
        }
        return super.getZOrder();
    }

    @Override
    public int getLineWidth() {
        if (ScheduleShape.useCellBorders()) {
            return properties.getIntAttribute(1179682);
        }
        return super.getLineWidth();
    }

    @Override
    public int getDashLength() {
        if (ScheduleShape.useCellBorders()) {
            return properties.getIntAttribute(1179684);
        }
        return super.getDashLength();
    }

    @Override
    public int getBorderWidth3() {
        // Span info wins over cell borders: a spanned field always reports width 2, so getMargins
        // uses 2 for it.
        if (getSpanInfo() != null) {
            return 2;
        }
        if (ScheduleShape.useCellBorders()) {
            return properties.getInt(2162693);
        }
        return super.getBorderWidth3();
    }

    /**
     * Lookup caches for getTextStyle and getFormat2, set to null by every constructor except the
     * copy constructor, which shares the source's entries.
     */
    private FormatShape cachedStyle;
    private FixedShape cachedFormat;

}
