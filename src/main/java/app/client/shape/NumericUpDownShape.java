/*
 * A numeric up-down form field that draws its text inside insets and adds a pair of spinner
 * buttons on the right unless a draw flag hides them. It also keeps its value in step with form
 * attributes. The three inset values live in properties and are written after the parent's fields,
 * in the order the reading constructor reads them. In ShapeUtil.isStyleMode, many getters switch
 * from the inherited lookup to values stored directly in properties. A skin, when set, changes how
 * background, border, margins and border width are handled.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.IntRect;
import collections.OZ;
import collections.ResultHolder;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.cframework.cp.io.Environment;
import app.client.util.CJOZAttributeList;
import app.client.util.FormControlPainter;
import oz.client.render.Canvas;

public class NumericUpDownShape extends FormInputShape {
    /**
     * A new field uses shape type 60, one of the codes ShapeCodes.isCellType lists, with left
     * inset 1, top inset 0 and right inset 1000000.
     */
    public NumericUpDownShape(CompositeShape band) {
        super(band);
        setType(60);
        setInsetLeft(1.0D);
        setInsetTop(0.0D);
        setInsetRight(1000000.0D);
        setHAlign(1);
        setVAlign(1);
    }

    public NumericUpDownShape(NumericUpDownShape shape2, CompositeShape band) {
        super(shape2, band);
    }

    public NumericUpDownShape(CompositeShape band, CJDataInputStream stream, int fileVersion) throws IOException {
        this(band, stream, fileVersion, null);
    }

    public NumericUpDownShape(CompositeShape band, CJDataInputStream stream, int fileVersion, IntObjectMap dataBuffer)
            throws IOException {
        // Unlike ArrowShape, the dataBuffer is not passed to the parent; it only decides whether
        // the three insets follow in the stream.
        super(band, stream, fileVersion);

        if (dataBuffer == null) {
            setInsetLeft(stream.readDouble());
            setInsetTop(stream.readDouble());
            setInsetRight(stream.readDouble());
        }
    }

    @Override
    public ReportComponent copyFor(CompositeShape band) {
        // prepareCopy runs on this shape before the copy constructor reads from it.
        prepareCopy();

        return new NumericUpDownShape(this, band);
    }

    @Override
    public void write(CJDataOutputStream stream, int fileVersion) throws IOException {
        super.write(stream, fileVersion);
        stream.writeDouble(getInsetLeft());
        stream.writeDouble(getInsetTop());
        stream.writeDouble(getInsetRight());
    }

    @Override
    public String getSubtitleRef() {
        return getValue();
    }

    @Override
    public void paintAt(Canvas canvas, boolean enabled, double x, double y, boolean backgroundOnly) {
        // With backgroundOnly, only background and border are painted, and only when there is no
        // skin. Otherwise only the text pass runs, and draw flag 0x10 hides the spinner.
        if (backgroundOnly) {
            if (getSkin() == null) {
                paintBackground(canvas, x, y);
                paintBorder(canvas, x, y);
            }
        } else {
            drawText(canvas, enabled, x, y, (ShapeUtil.drawFlags & 0x10) != 0);
        }
    }

    @Override
    public void drawAt(Canvas canvas, double x, double y) {
        // Draws only in canvas modes 2 and 3, where draw flag 0x1 hides the spinner. A skinned
        // field gets its background here, because drawText paints one only when there is no skin.
        if ((canvas.mode == 2) || (canvas.mode == 3)) {
            if (getSkin() != null) {
                paintBackground(canvas, x, y);
            }

            drawText(canvas, true, x, y, (ShapeUtil.drawFlags & 0x1) != 0);
        }
    }

    @Override
    public void paintByKind(Canvas canvas, double x, double y) {
        if ((canvas.mode == 2) || (canvas.mode == 3)) {
            drawText(canvas, true, x, y, (ShapeUtil.drawFlags & 0x1) != 0);
        }
    }

    /**
     * Builds the text insets from the margins plus either the pads (with a skin or in style mode)
     * or a fixed 1 unit per side, and reserves 12 more on the right when the spinner shows. With
     * right margin 2, no skin and style mode off, the right inset is 2 + 13 = 15 with the spinner
     * and 3 without. The text is drawn in the frame colour, or in grey 160,160,160 when disabled.
     */
    public void drawText(Canvas canvas, boolean enabled, double x, double y, boolean hideSpinner) {
        double spinnerGap = 0.75D;
        double leftInset;
        double rightInset;
        double topInset;
        double bottomInset;

        if (getSkin() == null) {
            paintBackground(canvas, x, y);
        }

        leftInset = getLeftMarginValue();
        topInset = getTopMarginValue();
        rightInset = getRightMarginValue();
        bottomInset = getBottomMarginValue();

        if ((getSkin() != null) || ShapeUtil.isStyleMode()) {
            leftInset += getLeftPad();
            topInset += getTopPad();

            // the spinner buttons take 12 units on the right
            if (!hideSpinner) {
                rightInset += 12.0D + getRightPad();
            } else {
                rightInset += getRightPad();
            }

            bottomInset += getBottomPad();
        } else {
            leftInset++;
            topInset++;

            if (!hideSpinner) {
                rightInset += 13D;
            } else {
                rightInset++;
            }

            bottomInset++;
        }

        drawShape(canvas, x, y, leftInset, topInset, rightInset, bottomInset, enabled ? getFrameColor() : OZ.rgb(
                160, 160, 160));

        if (!hideSpinner) {
            // The spinner pair sits at the right of the laid-out bounds, 12 units for the buttons
            // plus 4 × 0.75 = 3 further left; with right 200 it starts at 185.
            OZRect ozrect = new OZRect(x, y, x + width, y + height);

            layoutBounds(ozrect, canvas.scale(10000.0) / 10000.0F);
            FormControlPainter.drawSpinnerPair(this, canvas, ((ozrect.right - 12D) - (4.0F * spinnerGap)), ozrect.top,
                    ozrect.getWidth(), ozrect.getHeight(), enabled);
        }

        // A skinned or isPrintable3 field gets no border. Otherwise style mode paints the regular
        // border and the other mode draws a bevel.
        if ((getSkin() == null) && !isPrintable3()) {
            if (ShapeUtil.isStyleMode()) {
                paintBorder(canvas, x, y);
            } else {
                FormControlPainter.drawBevel(canvas, x, y, getBevelWidth(), getBevelHeight());
            }
        }
    }

    public void setInsetLeft(double value) {
        properties = properties.putDouble(2229782, value);
    }

    public double getInsetLeft() {
        return properties.getDouble(2229782);
    }

    public void setInsetRight(double value) {
        properties = properties.putDouble(2229784, value);
    }

    public double getInsetRight() {
        return properties.getDouble(2229784);
    }

    public void setInsetTop(double value) {
        properties = properties.putDouble(2229783, value);
    }

    public double getInsetTop() {
        return properties.getDouble(2229783);
    }

    @Override
    public void saveAttributes(CJOZAttributeList attributelist, int index) {
        attributelist.putN(getAttributeName(index), getValue());
    }

    @Override
    public void loadAttributes(CJOZAttributeList attributelist, int index) {
        ResultHolder resultholder = new ResultHolder("");

        // The value is applied only when the attribute is present; if it is missing, applyValue is
        // not called.
        if (attributelist.getN(getAttributeName(index), resultholder)) {
            applyValue((String) resultholder.value);
        }
    }

    public void setTextAndNotify(String text, boolean notify) {
        setTextAndRefresh(text, notify);
    }

    /**
     * Only a real change to getValue marks the view item modified and, when Environment.s_beForm
     * is set, fires the change event, so setting the same text again does nothing more. getValue
     * must not return null here, since equals is called on it.
     */
    public void setTextAndRefresh(String text, boolean notify) {
        String oldValue;

        oldValue = getValue();
        setText(text);

        if (!oldValue.equals(getValue())) {
            if (viewItem != null) {
                viewItem.setModified(true);
            }

            if (Environment.s_beForm) {
                fireValueChanged(notify);
            }
        }
    }

    @Override
    public void setNote(String note) {
        setText(note);
    }

    @Override
    public boolean isPrintable3() {
        return properties.getBoolean(1179654);
    }

    @Override
    public int getVAlignCode() {
        // With layout flag 0x1 set, vertical alignment is 0 (middle) unless flag 0x40 is also set.
        if ((ShapeUtil.layoutFlags & 0x1) != 0) {
            if ((ShapeUtil.layoutFlags & 0x40) != 0) {
                return super.getVAlignCode();
            } else {
                return 0;
            }
        } else {
            return super.getVAlignCode();
        }
    }

    @Override
    public IntRect getMargins(double scale) {
        // A skin, or style mode on a field that is not isPrintable3, takes margins from the border
        // width; every other case has zero margins.
        if (getSkin() != null) {
            return computeRect(scale, getBorderWidth3());
        }

        if (ShapeUtil.isStyleMode() && !isPrintable3()) {
            return computeRect(scale, getBorderWidth3());
        } else {
            return new IntRect(0, 0, 0, 0);
        }
    }

    /**
     * In style mode, this getter and the edge, opacity, z-order, line-width and dash getters below
     * read straight from properties under their own keys; outside style mode they defer to the
     * parent.
     */
    @Override
    public NumericValue getLeftEdge2() {
        if (ShapeUtil.isStyleMode()) {
            return (NumericValue) properties.getObject(1179650);
        } else {
            return super.getLeftEdge2();
        }
    }

    @Override
    public NumericValue getTopEdge2() {
        if (ShapeUtil.isStyleMode()) {
            return (NumericValue) properties.getObject(1179649);
        } else {
            return super.getTopEdge2();
        }
    }

    @Override
    public NumericValue getRightEdge() {
        if (ShapeUtil.isStyleMode()) {
            return (NumericValue) properties.getObject(1179652);
        } else {
            return super.getRightEdge();
        }
    }

    @Override
    public NumericValue getBottomEdge() {
        if (ShapeUtil.isStyleMode()) {
            return (NumericValue) properties.getObject(1179651);
        } else {
            return super.getBottomEdge();
        }
    }

    @Override
    public int getOpacity2() {
        if (ShapeUtil.isStyleMode()) {
            return properties.getStyleInt(1179681);
        } else {
            return super.getOpacity2();
        }
    }

    @Override
    public int getZOrder() {
        if (ShapeUtil.isStyleMode()) {
            return properties.getStyleInt(1179683);
        } else {
            return super.getZOrder();
        }
    }

    @Override
    public int getLineWidth() {
        if (ShapeUtil.isStyleMode()) {
            return properties.getStyleInt(1179682);
        } else {
            return super.getLineWidth();
        }
    }

    @Override
    public int getDashLength() {
        if (ShapeUtil.isStyleMode()) {
            return properties.getStyleInt(1179684);
        } else {
            return super.getDashLength();
        }
    }

    @Override
    public int getBorderWidth3() {
        // A skin fixes the border width at 2, and getMargins then uses that value too.
        if (getSkin() != null) {
            return 2;
        }

        if (ShapeUtil.isStyleMode()) {
            return properties.getInt(2162693);
        } else {
            return super.getBorderWidth3();
        }
    }
}
