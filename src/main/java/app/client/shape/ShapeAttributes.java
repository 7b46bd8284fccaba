/*
 * A read-only view of a shape's text and layout attributes: its value and text, font, colours,
 * edges, alignment and direction codes, rotation, spacing, margins, indent and wrap and stretch
 * flags. Margins are offered in two sets, the ...MarginValue getters and, further down, the plain
 * margin getters. The second set sits in a group that mirrors names a text layout reads, next to
 * related alignment, effect and wrap getters. Implementers must supply both sets.
 */
package app.client.shape;

import oz.client.ShapeSpec;
import app.client.util.DaylightRule;

public abstract interface ShapeAttributes
{
    public abstract String getValue();

    public abstract ShapeSpec getFont();

    public abstract int getBgColor();

    public abstract int getFgColor();

    public abstract int getFgLineColor();

    /**
     * Edges are doubles here, while colours, alignment, rotation and effect codes are ints.
     */
    public abstract double getLeftEdge();

    public abstract double getTopEdge();

    public abstract boolean isBold();

    public abstract boolean isAndSymbol();

    public abstract boolean isVStretch();

    public abstract boolean isHStretch();

    public abstract int getHAlignCode();

    public abstract int getVAlignCode();

    public abstract int getDirection();

    public abstract int getFillStyle();

    public abstract int getRotation();

    public abstract double getSpacing();

    public abstract double getWrapSpace();

    public abstract double getTextIndentValue();

    public abstract boolean isRotated();

    public abstract double getTopMarginValue();

    public abstract double getBottomMarginValue();

    public abstract double getLeftMarginValue();

    public abstract double getRightMarginValue();

    public abstract String getFormat();

    public abstract String getName();

    /**
     * The style is returned as a DaylightRule, exactly as declared.
     */
    public abstract DaylightRule getStyle();

    public abstract int getTextRotation();

    public abstract boolean isStretch();

    public abstract boolean isWrapped();

    // the names the text layout reads them by
    public abstract double getWidth();

    public abstract double getHeight();

    public abstract double getCharSpacing();

    public abstract boolean isAsNeeded();

    public abstract int getTextVAlign();

    public abstract int getHorizontalAlignment();

    public abstract int getTextAlign();

    public abstract int getTextEffect();

    public abstract int getLayoutType();

    public abstract int getFontColor();

    public abstract int getEffectColor();

    public abstract double getIndent();

    public abstract boolean isWordWrap();

    public abstract int getWrapOptions();

    public abstract boolean isLeftToRight();

    public abstract boolean isTopToBottom();

    public abstract boolean isContinued();

    public abstract double getLeftMargin();

    public abstract double getTopMargin();

    public abstract double getRightMargin();

    public abstract double getBottomMargin();

    public abstract String getText();
}
