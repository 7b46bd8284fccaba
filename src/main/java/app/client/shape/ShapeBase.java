/*
 * Stores a text shape's attributes as typed entries under integer keys in the inherited properties
 * set, and lays out, measures, fits and draws the shape's text. Each setter writes through a with*
 * call whose result replaces properties, and each getter reads the same key, though a setter and
 * its getter often carry different names. The laid-out lines live in the public cache field, an
 * ObjectArray of LabelOption. updateCache rebuilds it from the text field, and drawShape,
 * computeBounds and fitTextToShape each rebuild it when it is null or empty; each first installs
 * the shape's font on the canvas and puts the previous font back before returning. When the format
 * starts with @141@, formatAsPowerOfTen builds a mantissa-and-power-of-ten string that is shown in
 * place of the laid-out lines, and static helpers plus a set of name lookups convert alignment,
 * effect and other codes to and from display strings.
 */
package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.BooleanHolder;
import collections.IntObjectMap;
import collections.OZ;
import collections.ObjectArray;
import app.error.AppError;
import oz.client.NumericValue;
import oz.client.Point2D2;
import oz.client.PathList;
import oz.client.Range;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import app.client.util.DaylightRule;
import app.client.util.LabelOption;
import app.client.util.TextLayout;
import oz.util.DecimalFormatter;

/**
 * Subclasses supply createOverlay and drawOverlay, which drawShape calls around the text of a
 * shape whose isDraggable value is true.
 */
public abstract class ShapeBase extends AccumulatingShape
        implements ShapeAttributes {

    /**
     * Source of the shape's value and name; when it is empty, updateCache drops the cache and
     * drawShape falls through to the align-mode diagonal lines.
     */
    protected String text = "";
    /**
     * Holds null or an ObjectArray of LabelOption; the methods here cast it without checking, so
     * any other object stored here fails at the cast. A length of zero is treated the same as null
     * and triggers a rebuild.
     */
    public Object cache;

    public ShapeBase(CompositeShape parent) {
        super(parent);
    }

    public ShapeBase(ShapeBase other, CompositeShape parent) {
        super(other, parent);
    }

    /**
     * Delegates with a null reserved map.
     */
    public ShapeBase(CompositeShape parent, CJDataInputStream ds, int version) throws IOException {
        this(parent, ds, version, null);
    }

    public ShapeBase(CompositeShape parent, CJDataInputStream ds, int version, IntObjectMap reserved) throws IOException {
        super(parent, ds, version, reserved);
    }

    public DaylightRule getStyle() {
        return this.report.rule;
    }

    /**
     * Tests bit 0x4 of the report flags; isWrapped tests bit 0x10 the same way.
     */
    public boolean isStretch() {
        return (this.report.flags & 0x4) != 0;
    }

    public boolean isWrapped() {
        return (this.report.flags & 0x10) != 0;
    }

    /**
     * Every setter assigns the set returned by the with* call back to properties, so a change only
     * takes effect through that reassignment; getters read the same integer key and cast object
     * values to the expected type.
     */
    public void setLeftEdge(NumericValue value) {
        this.properties = this.properties.withObject(1179650, value);
    }

    public NumericValue getLeftEdge2() {
        return (NumericValue) this.properties.getObject(1179650);
    }

    public void setTopEdge(NumericValue value) {
        this.properties = this.properties.withObject(1179649, value);
    }

    public NumericValue getTopEdge2() {
        return (NumericValue) this.properties.getObject(1179649);
    }

    public void setRightEdge(NumericValue value) {
        this.properties = this.properties.withObject(1179652, value);
    }

    public NumericValue getRightEdge() {
        return (NumericValue) this.properties.getObject(1179652);
    }

    public void setBottomEdge(NumericValue value) {
        this.properties = this.properties.withObject(1179651, value);
    }

    public NumericValue getBottomEdge() {
        return (NumericValue) this.properties.getObject(1179651);
    }

    public void setFillColor(PathList color) {
        this.properties = this.properties.withObject(1179666, color);
    }

    public PathList getFillColor() {
        return (PathList) this.properties.getObject(1179666);
    }

    public void setStrokeColor(PathList color) {
        this.properties = this.properties.withObject(1179665, color);
    }

    public PathList getStrokeColor() {
        return (PathList) this.properties.getObject(1179665);
    }

    public void setShadowColor(PathList value) {
        this.properties = this.properties.withObject(1179668, value);
    }

    public PathList getShadowColor() {
        return (PathList) this.properties.getObject(1179668);
    }

    public void setHighlightColor(PathList value) {
        this.properties = this.properties.withObject(1179667, value);
    }

    public PathList getHighlightColor() {
        return (PathList) this.properties.getObject(1179667);
    }

    public void setPosX(double value) {
        this.properties = this.properties.withDouble(1179670, value);
    }

    public double getPosX() {
        return this.properties.getDouble(1179670);
    }

    public void setPosY(double value) {
        this.properties = this.properties.withDouble(1179669, value);
    }

    public double getPosY() {
        return this.properties.getDouble(1179669);
    }

    /**
     * Read back by getDashOffsetBottom under the same key 1179672.
     */
    public void setWidth2(double value) {
        this.properties = this.properties.withDouble(1179672, value);
    }

    public double getDashOffsetBottom() {
        return this.properties.getDouble(1179672);
    }

    /**
     * Read back by getDashOffsetRight under the same key 1179671.
     */
    public void setHeight2(double value) {
        this.properties = this.properties.withDouble(1179671, value);
    }

    public double getDashOffsetRight() {
        return this.properties.getDouble(1179671);
    }

    /**
     * The four link ranges use keys 2230018 to 2230021, in the order source, target, extra and
     * hover.
     */
    public Range getLinkSource() {
        return (Range) this.properties.getObject(2230018);
    }

    public void setLinkSource(Range range) {
        this.properties = this.properties.withObject(2230018, range);
    }

    public Range getLinkTarget() {
        return (Range) this.properties.getObject(2230019);
    }

    public void setLinkTarget(Range range) {
        this.properties = this.properties.withObject(2230019, range);
    }

    public Range getLinkExtra() {
        return (Range) this.properties.getObject(2230020);
    }

    public void setLinkExtra(Range range) {
        this.properties = this.properties.withObject(2230020, range);
    }

    public Range getLinkHover() {
        return (Range) this.properties.getObject(2230021);
    }

    public void setLinkHover(Range range) {
        this.properties = this.properties.withObject(2230021, range);
    }

    /**
     * Stored through withColor and read back by getOpacity2, which drawShape passes to each
     * diagonal line.
     */
    public void setOpacity(int value) {
        this.properties = this.properties.withColor(1179681, value);
    }

    public int getOpacity2() {
        return this.properties.getColor(1179681);
    }

    public void setZOrder(int value) {
        this.properties = this.properties.withColor(1179683, value);
    }

    public int getZOrder() {
        return this.properties.getColor(1179683);
    }

    public void setLineWidth(int value) {
        this.properties = this.properties.withColor(1179682, value);
    }

    public int getLineWidth() {
        return this.properties.getColor(1179682);
    }

    public void setDashLength(int value) {
        this.properties = this.properties.withColor(1179684, value);
    }

    public int getDashLength() {
        return this.properties.getColor(1179684);
    }

    @Override
    public void setBackColor(int value) {
        this.properties = this.properties.withColor(1179657, value);
    }

    @Override
    public int getBgColor() {
        return this.properties.getColor(1179657);
    }

    /**
     * Stores the style under the key that getFgColor reads, and getFontColor returns that value.
     */
    @Override
    public void applyStyle(int style) {
        this.properties = this.properties.withColor(1179658, style);
    }

    @Override
    public int getFgColor() {
        return this.properties.getColor(1179658);
    }

    /**
     * Read back by getFgLineColor, which drawShape uses as the text colour and getEffectColor
     * returns.
     */
    public void setIndent(int value) {
        this.properties = this.properties.withColor(1179686, value);
    }

    public int getFgLineColor() {
        return this.properties.getColor(1179686);
    }

    /**
     * Stored under the key that isDraggable reads, so this decides whether drawShape wraps the
     * text in createOverlay and drawOverlay.
     */
    @Override
    public void setHighlighted(boolean value) {
        this.properties = this.properties.withBoolean(1179653, value);
    }

    @Override
    public boolean isDraggable() {
        return this.properties.getBoolean(1179653);
    }

    public void setPrintable(boolean value) {
        this.properties = this.properties.withBoolean(1179654, value);
    }

    public boolean isPrintable3() {
        return this.properties.getBoolean(1179654);
    }

    public void setEditable2(boolean value) {
        this.properties = this.properties.withBoolean(1179655, value);
    }

    public boolean isEditable2() {
        return this.properties.getBoolean(1179655);
    }

    public void setTooltip2(String value) {
        this.properties = this.properties.withString(1179659, value);
    }

    public String getFormat() {
        return this.properties.getString(1179659);
    }

    /**
     * For a shape without text, the align mode selects the diagonals drawShape draws: 2 and 3 draw
     * one each and 4 draws both.
     */
    public int getAlignMode() {
        return this.properties.getInt(1179660);
    }

    public void setAlignModeValue(int value) {
        this.properties = this.properties.withInt(1179660, value);
    }

    public void setHAlign(int value) {
        this.properties = this.properties.withInt(1245445, value);
    }

    public int getHAlignCode() {
        return this.properties.getInt(1245445);
    }

    public void setVAlign(int value) {
        this.properties = this.properties.withInt(1245446, value);
    }

    public int getVAlignCode() {
        return this.properties.getInt(1245446);
    }

    /**
     * The direction is read by getFont, computeBounds and getLayoutType, and it is the value that
     * decodeAlignment produces.
     */
    public void setDirection(int value) {
        this.properties = this.properties.withInt(1245447, value);
    }

    public int getDirection() {
        return this.properties.getInt(1245447);
    }

    public void setVStretch(boolean value) {
        this.properties = this.properties.withBoolean(1245443, value);
    }

    public boolean isVStretch() {
        return this.properties.getBoolean(1245443);
    }

    /**
     * Read back by isHStretch under key 1245444.
     */
    public void setAutoSize(boolean value) {
        this.properties = this.properties.withBoolean(1245444, value);
    }

    public boolean isHStretch() {
        return this.properties.getBoolean(1245444);
    }

    public void setFillStyle(int value) {
        this.properties = this.properties.withInt(1245448, value);
    }

    public int getFillStyle() {
        return this.properties.getInt(1245448);
    }

    /**
     * The coded value is split into the direction code plus the HSTRETCH and VSTRETCH
     * booleans. The current booleans are passed in so that an unknown code leaves them untouched.
     */
    public void setCodedAlignment(int value) {
        // Example: coded 1 stores direction 2 with both stretch flags true; coded 3 stores
        // direction 3 with hStretch false; coded 9 stores direction 1 and writes the current flags
        // back unchanged.
        BooleanHolder hStretch = new BooleanHolder(isHStretch());
        BooleanHolder vStretch = new BooleanHolder(isVStretch());
        setDirection(decodeAlignment(value, hStretch, vStretch));
        setAutoSize(hStretch.value);
        setVStretch(vStretch.value);
    }

    public int getCodedAlignment() {
        // A non-zero text rotation reports coded value 1, whatever the direction is.
        if (getTextRotation() != 0) {
            return 1;
        }
        boolean hStretch = isHStretch();
        boolean vStretch = isVStretch();
        // Only the direction decides the result, so coded 1 round-trips as direction 2 back to 1,
        // and an unknown direction such as 0 gives 2.
        return swapAlignment(getDirection(), hStretch, vStretch);
    }

    /**
     * Read back by getTopMarginValue (key 1245454).
     */
    public void setMarginLeft(double value) {
        this.properties = this.properties.withDouble(1245454, value);
    }

    public double getTopMarginValue() {
        return this.properties.getDouble(1245454);
    }

    /**
     * Read back by getBottomMarginValue (key 1245456).
     */
    public void setMarginRight(double value) {
        this.properties = this.properties.withDouble(1245456, value);
    }

    public double getBottomMarginValue() {
        return this.properties.getDouble(1245456);
    }

    /**
     * Read back by getLeftMarginValue (key 1245453).
     */
    public void setMarginTop(double value) {
        this.properties = this.properties.withDouble(1245453, value);
    }

    public double getLeftMarginValue() {
        return this.properties.getDouble(1245453);
    }

    /**
     * Read back by getRightMarginValue (key 1245455).
     */
    public void setMarginBottom(double value) {
        this.properties = this.properties.withDouble(1245455, value);
    }

    public double getRightMarginValue() {
        return this.properties.getDouble(1245455);
    }

    /**
     * Read back by getSpacing, which getCharSpacing returns.
     */
    public void setPaddingLeft(double value) {
        this.properties = this.properties.withDouble(1245451, value);
    }

    public double getSpacing() {
        return this.properties.getDouble(1245451);
    }

    /**
     * Read back by getWrapSpace under key 1245452.
     */
    public void setPaddingRight(double value) {
        this.properties = this.properties.withDouble(1245452, value);
    }

    public double getWrapSpace() {
        return this.properties.getDouble(1245452);
    }

    /**
     * Read back by getTextIndentValue, which getIndent returns.
     */
    public void setPaddingTop(double value) {
        this.properties = this.properties.withDouble(1245457, value);
    }

    public double getTextIndentValue() {
        return this.properties.getDouble(1245457);
    }

    /**
     * Read back by getTextRotation; a non-zero value makes getCodedAlignment return 1 and changes
     * which side computeBounds skips.
     */
    public void setRotation(int value) {
        this.properties = this.properties.withInt(1245459, value);
    }

    public int getTextRotation() {
        return this.properties.getInt(1245459);
    }

    public void setRotated(boolean value) {
        this.properties = this.properties.withBoolean(1245458, value);
    }

    public boolean isRotated() {
        return this.properties.getBoolean(1245458);
    }

    /**
     * Read back by isBold, which isWordWrap returns and which computeBounds uses to skip one side
     * of the margin fallback.
     */
    public void setWordWrap(boolean value) {
        this.properties = this.properties.withBoolean(1245441, value);
    }

    public boolean isBold() {
        return this.properties.getBoolean(1245441);
    }

    /**
     * Read back by isAndSymbol under key 1245442.
     */
    public void setReadOnly(boolean value) {
        this.properties = this.properties.withBoolean(1245442, value);
    }

    public boolean isAndSymbol() {
        return this.properties.getBoolean(1245442);
    }

    /**
     * Read back by getAutoFontSize; in computeBounds, any non-zero value together with keepBounds
     * keeps the stored edges.
     */
    public void setBorderWidth(int value) {
        this.properties = this.properties.withInt(1245450, value);
    }

    public int getAutoFontSize() {
        return this.properties.getInt(1245450);
    }

    /**
     * Read back by getRotation, which getWrapOptions returns.
     */
    public void setBorderType(int value) {
        this.properties = this.properties.withInt(1245449, value);
    }

    public int getRotation() {
        return this.properties.getInt(1245449);
    }

    /**
     * Copies the four parts separately, so each can also be read through its own getter: the
     * spec's index becomes the font size and its alpha becomes the weight.
     */
    public void setFont(ShapeSpec f) {
        setFontName(f.getName());
        setFontSize(f.getIndex());
        setFontFlags(f.getBits());
        setFontWeight(f.getAlpha());
    }

    /**
     * The spec is rebuilt from the stored parts on every call; the fourth constructor argument is
     * true when the direction is 3 or 6.
     */
    public ShapeSpec getFont() {
        int b = getDirection();
        boolean bVertical = (b == 6 || b == 3);
        ShapeSpec f = new ShapeSpec(getFontName(), getFontFlags(), getFontSize(), bVertical);
        f = f.withAlpha(getFontWeight());
        return f;
    }

    public void setFontName(String value) {
        this.properties = this.properties.withString(1179661, value);
    }

    public String getFontName() {
        return this.properties.getString(1179661);
    }

    public void setFontSize(int value) {
        this.properties = this.properties.withInt(1179662, value);
    }

    public int getFontSize() {
        return this.properties.getInt(1179662);
    }

    public void setFontWeight(int value) {
        this.properties = this.properties.withInt(1179685, value);
    }

    public int getFontWeight() {
        return this.properties.getInt(1179685);
    }

    public void setFontFlags(int value) {
        this.properties = this.properties.withInt(1179663, value);
    }

    public int getFontFlags() {
        return this.properties.getInt(1179663);
    }

    /**
     * Font flags pack two 4-bit fields, bits 0 to 3 for the low style and bits 4 to 7 for the high
     * style. Rebuilding from the two nibbles drops any bit above bit 7; for example, flags 0x123
     * with setStyleLow(5) become 0x25.
     */
    public void setStyleLow(int value) {
        setFontFlags(((value & 0x0F) << 0) | ((getStyleHigh() & 0x0F) << 4));
    }

    public int getStyleLow() {
        return (getFontFlags() >>> 0) & 0x0F;
    }

    /**
     * Uses the same packing as setStyleLow; a value above 15 keeps only its low four bits, so 18
     * stores 2.
     */
    public void setStyleHigh(int value) {
        setFontFlags(((getStyleLow() & 0x0F) << 0) | ((value & 0x0F) << 4));
    }

    public int getStyleHigh() {
        return (getFontFlags() >>> 4) & 0x0F;
    }

    public boolean hasLowFlag1() {
        return (((getFontFlags() >>> 0) & 0x0F) & 1) != 0;
    }

    public boolean hasLowFlag2() {
        return (((getFontFlags() >>> 0) & 0x0F) & 2) != 0;
    }

    /**
     * The high nibble encodes the A, B and C patterns together: 0 is none, 1 is C, 2 is A, 3 is B,
     * 4 is A and C, and 5 is B and C. Values 6 to 15 test as none of them.
     */
    public boolean isPatternA() {
        int x = (getFontFlags() >>> 4) & 0x0F;
        return (x == 2 || x == 4);
    }

    public boolean isPatternB() {
        int x = (getFontFlags() >>> 4) & 0x0F;
        return (x == 3 || x == 5);
    }

    public boolean isPatternC() {
        int x = (getFontFlags() >>> 4) & 0x0F;
        return (x == 1 || x == 4 || x == 5);
    }

    /**
     * Only bit 0 of the low nibble changes; the high nibble is written back with its current
     * value.
     */
    public void setLowFlag1(boolean b) {
        if (b) {
            setStyleLow(getStyleLow() | 1);
        } else {
            setStyleLow(getStyleLow() & (~1));
        }
    }

    /**
     * Only bit 1 of the low nibble changes, with the high nibble preserved as in setLowFlag1.
     */
    public void setLowFlag2(boolean b) {
        if (b) {
            setStyleLow(getStyleLow() | 2);
        } else {
            setStyleLow(getStyleLow() & (~2));
        }
    }

    /**
     * Setting A replaces B but keeps C (1, 4 and 5 become 4, and anything else becomes 2).
     * Clearing A turns 4 into 1, leaves 1, 3 and 5 unchanged, and turns anything else into 0.
     */
    public void setHighFlagA(boolean b) {
        // A high nibble from 6 to 15 is treated like 0: setting A gives 2 and clearing it gives 0.
        int hi = getStyleHigh();
        if (b) {
            if (hi == 1 || hi == 4 || hi == 5) {
                hi = 4;
            } else {
                hi = 2;
            }
        } else {
            if (hi == 4) {
                hi = 1;
            } else if (hi != 1 && hi != 5 && hi != 3) {
                hi = 0;
            }
        }
        setStyleHigh(hi);
    }

    /**
     * This mirrors setHighFlagA: B replaces A but keeps C (1, 4 and 5 become 5). Clearing B turns
     * 5 into 1 and leaves 1, 2 and 4 unchanged.
     */
    public void setHighFlagB(boolean b) {
        // Setting B with no C held gives 3; clearing B when the value is 0, 3 or anything from 6
        // to 15 gives 0.
        int hi = getStyleHigh();
        if (b) {
            if (hi == 1 || hi == 4 || hi == 5) {
                hi = 5;
            } else {
                hi = 3;
            }
        } else {
            if (hi == 5) {
                hi = 1;
            } else if (hi != 1 && hi != 4 && hi != 2) {
                hi = 0;
            }
        }
        setStyleHigh(hi);
    }

    /**
     * Adding C turns 2 into 4, 3 into 5, keeps 4 and 5, and turns anything else into 1. Removing C
     * reverses this, and values other than 2 and 3 become 0.
     */
    public void setHighFlagC(boolean b) {
        // The setters compose: starting from 0, setHighFlagA(true) gives 2, setHighFlagC(true)
        // then gives 4, and setHighFlagA(false) then gives 1.
        int hi = getStyleHigh();
        if (b) {
            if (hi == 2) {
                hi = 4;
            } else if (hi == 3) {
                hi = 5;
            } else if (hi != 4 && hi != 5) {
                hi = 1;
            }
        } else {
            if (hi == 4) {
                hi = 2;
            } else if (hi == 5) {
                hi = 3;
            } else if (hi != 2 && hi != 3) {
                hi = 0;
            }
        }
        setStyleHigh(hi);
    }

    /**
     * Read by drawShape only when there is no text, to decide whether the align-mode diagonals are
     * drawn.
     */
    public void setHasShadow(boolean value) {
        this.properties = this.properties.withBoolean(2162700, value);
    }

    public boolean hasShadow() {
        return this.properties.getBoolean(2162700);
    }

    /**
     * x and y place the drawing; left, top, right and bottom are passed through to updateCache and
     * TextLayout; mode becomes the canvas draw mode for the text and is put back afterwards.
     */
    protected void drawShape(Canvas canvas, double x, double y, double left, double top, double right, double bottom, int mode) {
        ShapeSpec old = canvas.useFont(getFont());

        // An existing non-empty cache is drawn as it is, even if it was built with bounds other
        // than the ones passed in now.
        ObjectArray a = (ObjectArray) this.cache;
        if (a == null || a.length() == 0) {
            updateCache(canvas, left, top, right, bottom);
            a = (ObjectArray) this.cache;
        }

        // The text path puts back the draw mode, colour and font and then returns, so the diagonal
        // lines are drawn only when the cache is still empty after the rebuild.
        if (a != null && a.length() != 0) {
            int fgLineColor = getFgLineColor();

            int oldp = canvas.setDrawMode(mode);
            canvas.setColor(getFgLineColor());

            Object oldState = null;
            // The state returned by createOverlay is handed to drawOverlay after the text is
            // drawn; a null state skips drawOverlay.
            if (isDraggable()) {
                oldState = createOverlay(canvas, x, y);
            }

            // A non-empty power-of-ten string is drawn as a single text in place of the cached
            // lines.
            String formatted = formatAsPowerOfTen();
            if (formatted.length() == 0) {
                TextLayout.drawLines(canvas, x, y, this, a, isDraggable(), left, top, right, bottom);
            } else {
                TextLayout.drawText(canvas, x, y, this, formatted, left, top, right, bottom);
            }

            if (oldState != null) {
                drawOverlay(oldState, canvas);
            }

            canvas.setDrawMode(oldp);
            canvas.setColor(fgLineColor);
            canvas.useFont(old);
            return;
        }

        // Without text, draw the diagonal lines selected by the align mode
        if (hasShadow()) {
            // The mode 2 line runs from (x, y+height) to (x+width, y) and the mode 3 line from (x,
            // y) to (x+width, y+height). Mode 4 draws both, each with the fixed arguments 0.125,
            // 0, 0 and the opacity value; other modes draw nothing.
            if (getAlignMode() == 1) {
            }
            else if(getAlignMode() == 2) {
                canvas.drawLine(x, y + this.height, x + this.width, y, 0.125, 0, 0, getOpacity2());
            }
            else if(getAlignMode() == 3) {
                canvas.drawLine(x, y, x + this.width, y + this.height, 0.125, 0, 0, getOpacity2());
            }
            else if(getAlignMode() == 4) {
                canvas.drawLine(x, y + this.height, x + this.width, y, 0.125, 0, 0, getOpacity2());
                canvas.drawLine(x, y, x + this.width, y + this.height, 0.125, 0, 0, getOpacity2());
            }
            else if (getAlignMode() == 5) {
            }
        }

        // Reached only on the no-text path, which must also put the previous font back.
        canvas.useFont(old);
    }

    /**
     * Returns the shape's size as a Point2D2. Flags bit 1 asks for the width and bit 2 for the
     * height, and bits 16 and 32 make the margin sum replace the stored edge for that side.
     */
    protected Point2D2 computeBounds(Canvas canvas, int flags, boolean keepBounds) {
        ShapeSpec old = canvas.useFont(getFont());

        ObjectArray labels = (ObjectArray) this.cache;
        // A non-empty cache is used as it stands, even if drawShape built it with other bounds or
        // fitTextToShape built it with a trial font.
        if (labels == null || labels.length() == 0) {
            // The cache is rebuilt with the four stored margins, in the order left, top, right,
            // bottom.
            updateCache(canvas, getLeftMarginValue(), getTopMarginValue(), getRightMarginValue(), getBottomMarginValue());
            labels = (ObjectArray) this.cache;
        }

        // Starts from the stored edges, which are returned unchanged when no flag bit alters them.
        Point2D2 p = new Point2D2(getLeftEdge(), getTopEdge());
        int autoFontSize = getAutoFontSize();

        // An empty text or empty layout takes the margin-based path below and never calls
        // applyFlags.
        if (labels == null || labels.length() == 0) {
            canvas.useFont(old);

            // A non-zero auto font size mode together with keepBounds keeps the bounds at the stored
            // edges.
            if (autoFontSize != 0 && keepBounds) {
                return p;
            }

            // With no text, each requested side becomes the margin sum or the stored edge,
            // whichever is larger, unless bit 16 or 32 forces the sum. Example: left margin 3 and
            // right margin 4 give 7; with flags 1, a left edge of 5 gives width 7 and an edge of
            // 10 gives 10, while flags 17 give 7 either way.
            int direction = getDirection();
            boolean textFittedCell = isBold();
            // For unrotated direction 1 or 6, a true isBold value skips the width step; in every
            // other case it skips the height step instead.
            if (getTextRotation() == 0 && (direction == 1 || direction == 6)) {
                if (!textFittedCell && (flags & 1) != 0) {
                    double val = getLeftMarginValue() + getRightMarginValue();
                    if ((flags & 16) == 0) {
                        if (val - getLeftEdge() > 0) {
                            p.x = val;
                        } else {
                            p.x = getLeftEdge();
                        }
                    } else {
                        p.x = val;
                    }
                }
                if ((flags & 2) != 0) {
                    double val = getTopMarginValue() + getBottomMarginValue();
                    if ((flags & 32) == 0) {
                        if (val - getTopEdge() > 0) {
                            p.y = val;
                        } else {
                            p.y = getTopEdge();
                        }
                    } else {
                        p.y = val;
                    }
                }
            } else {
                if ((flags & 1) != 0) {
                    double val = getLeftMarginValue() + getRightMarginValue();
                    if ((flags & 16) == 0) {
                        if (val - getLeftEdge() > 0) {
                            p.x = val;
                        } else {
                            p.x = getLeftEdge();
                        }
                    } else {
                        p.x = val;
                    }
                }
                if (!textFittedCell && (flags & 2) != 0) {
                    double val = getTopMarginValue() + getBottomMarginValue();
                    if ((flags & 32) == 0) {
                        if (val - getTopEdge() > 0) {
                            p.y = val;
                        } else {
                            p.y = getTopEdge();
                        }
                    } else {
                        p.y = val;
                    }
                }
            }
            return p;
        }

        String fmt = formatAsPowerOfTen();

        // With text, TextLayout measures either the cached lines or the power-of-ten string, using
        // the same flags.
        if (autoFontSize != 0) {
            // When keepBounds is set with a non-zero auto font size mode, p keeps the stored edges.
            if (keepBounds) {

            } else {
                if (fmt.length() == 0) {
                    p = TextLayout.measureLines(canvas, this, labels, flags);
                } else {
                    p = TextLayout.measureText(canvas, this, fmt, flags);
                }
            }
        } else {
            if (fmt.length() == 0) {
                p = TextLayout.measureLines(canvas, this, labels, flags);

            } else {
                p = TextLayout.measureText(canvas, this, fmt, flags);
            }
        }
        canvas.useFont(old);

        // Clears mask 0xF000 through applyFlags after measuring; the no-text path returns before
        // reaching this.
        applyFlags(61440);

        return p;
    }

    // Shrinks or grows the font size until the text just fits the shape
    protected void fitTextToShape(int fitMode, Canvas canvas) {
        ShapeSpec shapeFont = getFont();
        ShapeSpec oldf = canvas.useFont(shapeFont);

        // Uses the same rebuild rule as computeBounds; with no text, the method returns without
        // changing the font size.
        ObjectArray labels = (ObjectArray) this.cache;
        if (labels == null || labels.length() == 0) {
            updateCache(canvas, getLeftMarginValue(), getTopMarginValue(), getRightMarginValue(), getBottomMarginValue());
            labels = (ObjectArray) this.cache;
        }

        if (labels == null || labels.length() == 0) {
            canvas.useFont(oldf);
            return;
        }

        String fmt = formatAsPowerOfTen();

        // The margins and stored edges stay fixed for the whole search. Text fits on an axis when
        // its measured size plus the two margins on that axis is no larger than the edge value.
        double bx = getLeftMarginValue();
        double ox = getTopMarginValue();
        double by = getRightMarginValue();
        double oy = getBottomMarginValue();

        double l = getLeftEdge();
        double t = getTopEdge();

        // prevSize holds the last size tried, starting from the shape's current size.
        int prevSize = shapeFont.getIndex();
        int size;
        boolean overflowed, overflowing, midOverflowing;

        // 51 sets bits 1, 2, 16 and 32, so both the width test and the height test always run.
        int flags = 51;
        boolean overflowX = true;
        boolean overflowY = true;

        if ((flags & 1) != 0) {
            if (fmt.length() == 0) {
                overflowX = TextLayout.linesWidth(canvas, this, labels) + bx + by > l;
            } else {
                overflowX = TextLayout.textWidth(canvas, this, fmt) + bx + by > l;
            }
        }

        if ((flags & 2) != 0) {
            if (fmt.length() == 0) {
                overflowY = TextLayout.linesHeight(canvas, this, labels) + ox + oy > t;
            } else {
                overflowY = TextLayout.textHeight(canvas, this, fmt) + ox + oy > t;
            }
        }

        overflowed = overflowX || overflowY;

        ShapeSpec tempf = getFont();
        size = tempf.getIndex();

        // fitMode 1 both shrinks and grows, 2 only shrinks and 3 only grows; any other mode, or a
        // direction the mode does not allow, keeps the current size. Each step scales by 1.7 and
        // truncates, so 20 shrinks to 11 and then to 6, and 6 grows to 10.
        while (true) {
            if (overflowed && (fitMode == 2 || fitMode == 1)) {
                size = (int) (size / 1.7);
            } else if (!overflowed && (fitMode == 3 || fitMode == 1)) {
                size = (int) (size * 1.7);
            } else break;

            // A size that truncation cannot change, such as 0 when growing, ends the search.
            if (prevSize == size) {
                break;
            }

            tempf = tempf.withIndex(Math.abs(size));
            ShapeSpec stepOldFont = canvas.useFont(tempf);

            // Each trial rebuilds the cache with the trial font installed on the canvas, so the
            // measured lines are laid out with that font.
            updateCache(canvas, bx, ox, by, oy);

            ObjectArray stepLabels = (ObjectArray) this.cache;

            if ((flags & 1) != 0) {
                if (fmt.length() == 0) {
                    overflowX = TextLayout.linesWidth(canvas, this, stepLabels) + bx + by > l;
                } else {
                    overflowX = TextLayout.textWidth(canvas, this, fmt) + bx + by > l;
                }
            }
            if ((flags & 2) != 0) {
                if (fmt.length() == 0) {
                    overflowY = TextLayout.linesHeight(canvas, this, stepLabels) + ox + oy > t;
                } else {
                    overflowY = TextLayout.textHeight(canvas, this, fmt) + ox + oy > t;
                }
            }
            overflowing = overflowX || overflowY;
            // When a step crosses between overflowing and fitting, the answer lies between the two
            // sizes and is found by bisection. Example: 20 overflows and 11 fits; trying 15
            // (overflows), 13 (fits), 14 (overflows) and 13 again narrows the range until the
            // midpoint repeats the last size, leaving 13.
            if (overflowed != overflowing) {
                int imax = 0;
                int imin = 0;

                if (prevSize < size) {
                    imin = prevSize;
                    imax = size;
                } else {
                    imin = size;
                    imax = prevSize;
                }

                ShapeSpec bisectFont = tempf;

                while (true) {
                    size = (imax + imin) / 2;
                    if (size == prevSize) {
                        break;
                    }
                    bisectFont = bisectFont.withIndex(Math.abs(size));
                    ShapeSpec bisectOldFont = canvas.useFont(bisectFont);
                    updateCache(canvas, bx, ox, by, oy);
                    stepLabels = (ObjectArray) this.cache;

                    if ((flags & 1) != 0) {
                        if (fmt.length() == 0) {
                            overflowX = TextLayout.linesWidth(canvas, this, stepLabels) + bx + by > l;
                        } else {
                            overflowX = TextLayout.textWidth(canvas, this, fmt) + bx + by > l;
                        }
                    }

                    if ((flags & 2) != 0) {
                        if (fmt.length() == 0) {
                            overflowY = TextLayout.linesHeight(canvas, this, stepLabels) + ox + oy > t;
                        } else {
                            overflowY = TextLayout.textHeight(canvas, this, fmt) + ox + oy > t;
                        }
                    }

                    midOverflowing = overflowX || overflowY;

                    // A size of 1 or less stops the bisection before the range is updated.
                    if (Math.abs(size) <= 1) {
                        canvas.useFont(bisectOldFont);
                        break;
                    }

                    if (midOverflowing) {
                        imax = size;
                    } else {
                        imin = size;
                    }
                    prevSize = size;
                    canvas.useFont(bisectOldFont);
                }
            }
            canvas.useFont(stepOldFont);
            // The search ends once the last two sizes differ by at most 1, or the size has reached
            // 1 or less; otherwise the next scaling step starts from this size.
            if (Math.abs(prevSize - size) <= 1 || Math.abs(size) <= 1) {
                prevSize = size;
                break;
            }
            prevSize = size;
            overflowed = overflowing;
        }
        // The absolute value of the last size tried is stored, and the canvas gets back the font
        // it had on entry.
        setFontSize(Math.abs(prevSize));
        canvas.useFont(oldf);
    }

    protected abstract Object createOverlay(Canvas canvas, double x, double y);

    protected abstract void drawOverlay(Object object, Canvas canvas);

    /**
     * Rebuilds the cache for the current text; the four bounds values go to TextLayout.layoutLines
     * together with the report's version.
     */
    public void updateCache(Canvas canvas, double left, double top, double right, double bottom) {
        if (this.text.length() == 0) {
            if (this.cache != null) {
                this.cache = null;
            }
            return;
        }

        // An existing array is emptied and reused rather than replaced, so any holder of the same
        // reference sees the new contents.
        if (this.cache == null) {
            this.cache = new ObjectArray(LabelOption.class);
        } else {
            ((ObjectArray) this.cache).setLength(0);
        }

        String formatted = formatAsPowerOfTen();
        // With a power-of-ten format, the cache holds one entry built from the raw value, and each
        // caller produces the formatted string itself.
        if (formatted.length() == 0) {
            VersionInfo v = this.report.getVersionInfo();
            TextLayout.layoutLines(canvas, this, (ObjectArray) this.cache, v.getVersion(), left, top, right, bottom);
        } else {
            ((ObjectArray) this.cache).add(new LabelOption(getValue()));
        }
    }

    /**
     * Counts lines from the current cache, which is whatever the last updateCache left there and
     * is null if no rebuild has run.
     */
    public int calcLineCount(Canvas canvas, int flags, double maxWidth) {
        return TextLayout.countLines(canvas, flags, maxWidth, this, (ObjectArray) this.cache);
    }

    /**
     * Unknown codes give an empty string, as in the other name lookups below.
     */
    public String getHorizontalAlignName(int v) {
        String result = "";
        switch (v){
            case 0:
                result = "Center";
                break;
            case 1:
                result = "Left";
                break;
            case 2:
                result = "Right";
                break;
            case 3:
                result = "Distributed";
                break;
            case 4:
                result = "Justify";
                break;
        }
        return result;
    }

    public String getTextAlignName(int v) {
        String result = "";
        switch (v){
            case 0:
                result = "Left";
                break;
            case 1:
                result = "Center";
                break;
            case 2:
                result = "Right";
                break;
        }
        return result;
    }

    public String getVerticalAlignName(int v) {
        String result = "";
        switch (v){
            case 0:
                result = "None";
                break;
            case 1:
                result = "Top";
                break;
            case 2:
                result = "Bottom";
                break;
        }
        return result;
    }

    public String getAnchorName(int v) {
        String result = "";
        switch (v){
            case 0:
                result = "None";
                break;
            case 1:
                result = "Top";
                break;
            case 2:
                result = "Bottom";
                break;
        }
        return result;
    }

    /**
     * Codes 0, 6 and 11 to 19 have no name and give an empty string.
     */
    public String getShapeTypeName(int type) {
        String result = "";
        switch (type){
            case 1:
                result = "LABEL";
                break;
            case 2:
                result = "IMAGE";
                break;
            case 3:
                result = "BARCODE";
                break;
            case 4:
                result = "BARCODE2";
                break;
            case 5:
                result = "USER";
                break;
            case 7:
                result = "PDF417";
                break;
            case 8:
                result = "HTML";
                break;
            case 9:
                result = "QRBARCODE";
                break;
            case 10:
                result = "DATAMATRIXBARCODE";
                break;
            case 20:
                result = "BUTTON";
                break;
            case 21:
                result = "RADIO";
                break;
            case 22:
                result = "CHECKBOX";
                break;
            case 23:
                result = "TEXTBOX";
                break;
            case 24:
                result = "COMBO";
                break;
        }
        return result;
    }

    /**
     * Mode 4 has no name and gives an empty string.
     */
    public String getImageFitName(int mode) {
        String result = "";
        switch (mode){
            case 0:
                result = "TopLeft";
                break;
            case 1:
                result = "MiddleCenter";
                break;
            case 2:
                result = "Fit";
                break;
            case 3:
                result = "Tile";
                break;
            case 5:
                result = "FitByWidth";
                break;
            case 6:
                result = "FitByHeight";
                break;
            case 7:
                result = "Isotropic";
                break;
            case 8:
                result = "TopCenter";
                break;
            case 9:
                result = "TopRight";
                break;
            case 10:
                result = "MiddleLeft";
                break;
            case 11:
                result = "MiddleRight";
                break;
            case 12:
                result = "BottomLeft";
                break;
            case 13:
                result = "BottomCenter";
                break;
            case 14:
                result = "BottomRight";
                break;
            case 15:
                result = "FitByWidth_Center";
                break;
            case 16:
                result = "FitByHeight_Center";
                break;
            case 17:
                result = "Isotropic_Center";
                break;
        }
        return result;
    }

    public String getTextVerticalAlignName(int v) {
        String result = "";
        switch (v){
            case 0:
                result = "Middle";
                break;
            case 1:
                result = "Top";
                break;
            case 2:
                result = "Bottom";
                break;
            case 3:
                result = "Distributed";
                break;
            case 4:
                result = "Justify";
                break;
        }
        return result;
    }

    /**
     * 1 on its own means the default; otherwise bits 0x2 and 0x4 are named and joined by a comma,
     * so 6 gives IgnoreSpace,NonAsciiWord, 3 gives IgnoreSpace and 0 gives an empty string.
     */
    public String getFlagsName(int options) {
        if (options == 1) {
            return "Default";
        }

        String cfg = "";
        if ((options & 0x2) != 0) {
            cfg += "IgnoreSpace";
        }
        if ((options & 0x4) != 0) {
            if (cfg.length() != 0) {
                cfg += ",";
            }
            cfg += "NonAsciiWord";
        }

        return cfg;
    }

    public String getDirectionName2(int v) {
        String result = "";
        switch (v){
            case 1:
                result = "Horizontal";
                break;
            case 2:
                result = "Vertical";
                break;
            case 3:
                result = "Vertical2";
                break;
            case 4:
                result = "ClockWise";
                break;
            case 5:
                result = "CountClockWise";
                break;
            case 6:
                result = "Horizontal2";
                break;
        }
        return result;
    }

    /**
     * For 7 this returns 3D, which parseEffect does not accept, and 8 has no name here, whereas
     * effectNameOf uses Dimention and Motion.
     */
    public String getEffectName(int v) {
        String result = "";
        switch (v){
            case 1:
                result = "Basic";
                break;
            case 2:
                result = "Shadow";
                break;
            case 3:
                result = "Engrave";
                break;
            case 4:
                result = "Outline";
                break;
            case 5:
                result = "Hollow";
                break;
            case 6:
                result = "Segments";
                break;
            case 7:
                result = "3D";
                break;
        }
        return result;
    }

    public String getErrorCorrectionName(int v) {
        String result = "";
        switch (v){
            case 0:
                result = "L";
                break;
            case 1:
                result = "M";
                break;
            case 2:
                result = "Q";
                break;
            case 3:
                result = "H";
                break;
        }
        return result;
    }

    /**
     * Matching is exact and case-sensitive; any other name, including the 3D that getEffectName
     * returns, maps to 1, and a null argument throws NullPointerException.
     */
    public static int parseEffect(String s) {
        if (s.equals("Basic")) {
            return 1;
        }
        if (s.equals("Shadow")) {
            return 2;
        }
        if (s.equals("Engrave")) {
            return 3;
        }
        if (s.equals("Outline")) {
            return 4;
        }
        if (s.equals("Hollow")) {
            return 5;
        }
        if (s.equals("Segments")) {
            return 6;
        }
        if (s.equals("Dimention")) {
            return 7;
        }
        if (s.equals("Motion")) {
            return 8;
        }
        return 1;
    }

    /**
     * The inverse of parseEffect for codes 1 to 8; any other code falls back to Basic, so
     * parseEffect(effectNameOf(v)) is 1 for those codes.
     */
    public static String effectNameOf(int v) {
        String result = "Basic";

        switch (v) {
            case 1:
                result = "Basic";
                break;
            case 2:
                result = "Shadow";
                break;
            case 3:
                result = "Engrave";
                break;
            case 4:
                result = "Outline";
                break;
            case 5:
                result = "Hollow";
                break;
            case 6:
                result = "Segments";
                break;
            case 7:
                result = "Dimention";
                break;
            case 8:
                result = "Motion";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Maps a coded alignment to a direction, swapping 1 and 2 and keeping 3 to 6. vStretch is set
     * true for every known code and hStretch is true only for 1, 2 and 5; an unknown code returns
     * 1 and leaves both holders as they were.
     */
    public static int decodeAlignment(int flags, BooleanHolder hStretch, BooleanHolder vStretch) {
        int result = 1;

        switch (flags) {
            case 1:
                result = 2;
                vStretch.value = true;
                hStretch.value = true;
                break;
            case 2:
                result = 1;
                vStretch.value = true;
                hStretch.value = true;
                break;
            case 3:
                result = 3;
                vStretch.value = true;
                hStretch.value = false;
                break;
            case 4:
                result = 4;
                vStretch.value = true;
                hStretch.value = false;
                break;
            case 5:
                result = 5;
                vStretch.value = true;
                hStretch.value = true;
                break;
            case 6:
                result = 6;
                vStretch.value = true;
                hStretch.value = false;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The inverse of decodeAlignment's direction mapping; the stretch arguments do not affect the
     * result, and any unknown direction gives 2.
     */
    public static int swapAlignment(int alignment, boolean hStretch, boolean vStretch) {
        switch (alignment) {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
        }

        return 2;
    }

    /**
     * getName and getValue both return the raw text field.
     */
    public String getName() {
        return this.text;
    }

    public String getValue() {
        return this.text;
    }

    /**
     * Passes the full mask 0xFFFF; with the applyFlags below, the call has an effect only if a
     * subclass overrides applyFlags.
     */
    @Override
    public void clearFlags() {
        applyFlags(65535);
    }

    @Override
    public void applyFlags(int mask) {

    }

    // For formats starting with "@141@", renders the value as mantissa and power of ten
    protected String formatAsPowerOfTen() {
        // Only a format that begins with @141@ is handled, and whatever follows the prefix is the
        // mantissa pattern.
        String fmt = getFormat();

        if (fmt.indexOf("@141@") != 0) {
            return "";
        }

        String value = getValue();

        String suffix = fmt.substring("@141@".length());
        try {
            double toConv = OZ.toDouble(value);

            // Zero is returned as 0 straight away because log10 of 0 is negative infinity, which
            // gives no exponent.
            if (toConv == 0) {
                return "0";
            }

            boolean neg = false;
            // The sign is written separately as an underscore, so the exponent is taken from the
            // magnitude.
            if(toConv < 0) {
                toConv = -1 * toConv;
                neg = true;
            }

            // The floor of log10 gives the exponent that leaves a mantissa in [1, 10): 12345 gives
            // 4 and a mantissa of about 1.2345, and 0.5 gives -1 and a mantissa of 5.
            int exp = (int) Math.floor(Math.log10(toConv));
            StringBuffer sb = new StringBuffer();

            // With no pattern, only the power is written, so -12345 becomes _10 followed by the
            // exponent. Each character of the formatted exponent is preceded by ^, so a formatted
            // exponent of 4 appends ^4.
            if(suffix.length() == 0) {
                if(neg) sb.append('_');
                sb.append("10");

                fmt = OZ.formatValue(Integer.valueOf(exp));
                for (int i = 0; i < fmt.length(); ++i) {
                    sb.append('^');
                    sb.append(fmt.charAt(i));
                }

                return sb.toString();
            }

            toConv /= Math.pow(10, exp);
            DecimalFormatter decFmt = new DecimalFormatter();

            // A pattern the formatter rejects gives an empty string, and callers then fall back to
            // the cached lines.
            if ( !decFmt.applyPattern(suffix) ) {
                return "";
            }
            value = decFmt.format(toConv);

            if (neg) {
                sb.append('_');
            }

            sb.append(value);
            sb.append("10");

            fmt = OZ.formatValue(Integer.valueOf(exp));

            for (int i = 0; i < fmt.length(); i++) {
                sb.append('^');
                sb.append(fmt.charAt(i));
            }

            return sb.toString();
        }
        catch (Throwable th) {
            // Any Throwable raised while converting or formatting goes to the debug logger, and
            // the caller gets an empty string, which selects the cached-line path.
            AppError.printStackTrace_Debug(th);
            return "";
        }
    }

    // ---- text layout settings under the names TextLayout reads, by the registered ids

    /** SPACING (1245451). */
    public double getCharSpacing() {
        return getSpacing();
    }

    /** AUTOSMALLER (1114114): the text is made smaller as needed to fit. */
    public boolean isAsNeeded() {
        return this.properties.getBoolean(1114114);
    }

    /** VALIGN (1245446). */
    public int getTextVAlign() {
        return getVAlignCode();
    }

    /**
     * Returns the same VALIGN code as getTextVAlign.
     */
    public int getTextAlign() {
        return getVAlignCode();
    }

    /** HALIGN (1245445). */
    public int getHorizontalAlignment() {
        return getHAlignCode();
    }

    /** The text effect (1 basic, 2 shadow, 3 engrave, 4 outline, ...) named by EFFECT. */
    public int getTextEffect() {
        Object effect = getProperty("EFFECT");
        // Only a String property is parsed; a null or non-String value gives 1, the basic effect.
        return effect instanceof String ? parseEffect((String) effect) : 1;
    }

    /** STRETCHTYPE (1245447): 1 and 6 lay the text out in rows. */
    public int getLayoutType() {
        return getDirection();
    }

    /** FGCOLOR (1179658). */
    public int getFontColor() {
        return getFgColor();
    }

    /** FGLINECOLOR (1179686). */
    public int getEffectColor() {
        return getFgLineColor();
    }

    /** TEXTINDENT (1245457). */
    public double getIndent() {
        return getTextIndentValue();
    }

    /** WORDWRAP (1245441). */
    public boolean isWordWrap() {
        return isBold();
    }

    /** WORDWRAPTYPE (1245449). */
    public int getWrapOptions() {
        return getRotation();
    }

    /** Text runs left to right unless the template says RIGHTTOLEFT. */
    public boolean isLeftToRight() {
        Object v = getProperty("RIGHTTOLEFT");
        // Only a String equal to true, ignoring case, switches the direction; any other value, or
        // null, keeps the default.
        return !(v instanceof String && ((String) v).equalsIgnoreCase("true"));
    }

    /** Vertical text runs top to bottom unless the template says BOTTOMTOTOP. */
    public boolean isTopToBottom() {
        Object v = getProperty("BOTTOMTOTOP");
        return !(v instanceof String && ((String) v).equalsIgnoreCase("true"));
    }

    /** Whether the first line continues a line cut before it (CONTINUED). */
    public boolean isContinued() {
        Object v = getProperty("CONTINUED");
        // Needs the String true, compared ignoring case; any other value counts as false.
        return v instanceof String && ((String) v).equalsIgnoreCase("true");
    }

    /** LEFTMARGIN (1245453), TOPMARGIN (1245454), RIGHTMARGIN (1245455), BOTTOMMARGIN (1245456). */
    public double getLeftMargin() {
        return getLeftMarginValue();
    }

    public double getTopMargin() {
        return getTopMarginValue();
    }

    public double getRightMargin() {
        return getRightMarginValue();
    }

    public double getBottomMargin() {
        return getBottomMarginValue();
    }

    public String getText() {
        // Returns the same raw text as getValue, without the power-of-ten formatting.
        return getValue();
    }
}
