/*
 * Holds one chart item's rectangle and an optional text label placed relative to it. The
 * constructor copies a template label element from the model, but only when the model's special
 * mode is on and the DataLabel has text. updateLayout picks an anchor on the rectangle, and
 * placeLabel shifts the label by its own size according to its position code and the reversed
 * flag. Position code 10 also builds a connector segment. setReversed re-runs the layout,
 * translate2 moves the rectangle, label and connector together, and drawOverlay paints the label
 * and then the connector.
 */
package app.client.shape.chart;

import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import app.client.shape.ShapeElement;

public class ChartLabel extends ColoredMarker implements Pickable {

    /**
     * Rectangle the label is anchored to. When it is null, getCenterX/Y return NaN and translate2
     * skips it, but updateLayout reads it unchecked once a label exists.
     */
    public OZRect bounds;
    protected ShapeElement labelShape;
    protected boolean reversed;
    /**
     * Set to 1 by the constructor; placeLabel works from its own local alignment and never reads
     * this field.
     */
    protected int alignment;

    private DataLabel labelInfo;

    /**
     * Built only by placeLabel for position code 10 and null otherwise, so drawOverlay and
     * translate2 skip it in every other case.
     */
    protected ClippedRect connector;

    /** Reach of the item across x and down y; the layouts fill them from getCenterX/Y. */
    public final AxisSpan span = new AxisSpan();
    public final AxisSpan range = new AxisSpan();

    public double getCenterX() {
        return bounds == null ? Double.NaN : (bounds.left + bounds.right) / 2.0;
    }

    public double getCenterY() {
        return bounds == null ? Double.NaN : (bounds.top + bounds.bottom) / 2.0;
    }

    public ChartLabel(int color, OZRect r, int index,
            ChartModel s, DataLabel labelInfo, int labelIndex) {
        super(color, index, s);
        this.labelInfo = labelInfo;
        bounds = r;
        // Without this condition labelShape stays null, and the layout, drawing, hit and move
        // methods below then skip the label entirely.
        if (shape.isSpecialEnabled() && (this.labelInfo != null && this.labelInfo.getText() != null)) {
            // Each label gets its own copy of model element 9, and the copy's index is set to the
            // label's position code, which placeLabel and updateLayout read back.
            labelShape = ((ShapeElement) shape.model.getElement(9)).copy();
            labelShape.setIndex(labelIndex);

            // A visible DataLabel supplies its text as formula text; an invisible one supplies it
            // only as display text.
            if(this.labelInfo.visible){
                labelShape.setFormulaText(this.labelInfo.getText());
            }else{
                labelShape.setDisplayText(this.labelInfo.getText());
            }
            labelShape.setLabel(this.labelInfo.serialize());
            labelShape.createView(s.colorMap, 51);
        } else {
            labelShape = null;
        }
        reversed = false;
        alignment = 1;
        connector = null;
    }

    protected void placeAt(double x, double y) {
        placeLabel(x, y, true);
    }

    /**
     * Turns an anchor point into the label's left and top, using the position code for alignment
     * and the vertical flag for the axis; it does nothing when there is no label.
     */
    protected void placeLabel(double x, double y, boolean vertical) {
        if (labelShape != null) {
            // Alignment from the label's position code
            int alignment = 1;
            int code = labelShape.getIndex();
            // Codes 1, 4, 7 and 10 give 1; codes 2, 5 and 8 give 0; codes 3, 6 and 9 give -1; any
            // other code keeps 1. Reversing flips the sign, so code 3 reversed gives 1.
            if (code == 1 || code == 4 || code == 7 || code == 10) {
                alignment = 1;
            }
            if (code == 2 || code == 5 || code == 8) {
                alignment = 0;
            }
            if (code == 3 || code == 6 || code == 9) {
                alignment = -1;
            }
            if (reversed) {
                alignment *= -1;
            }

            double width1 = 0.0;
            double width2 = 0.0;
            // Example, vertical and not reversed: barFill 4 and barScale 2 at y=100 give a
            // connector from y 94 to 98, and the label top sits 6 above its aligned y. All other
            // codes keep both widths at 0, so they get no offset.
            if (code == 10) {

                // Code 10 adds a connector line between the bar and the label
                width1 = shape.barFill() * (reversed ? -1 : +1);
                width2 = shape.barScale() * (reversed ? -1 : +1);
                // This black start value is always overwritten: the item color is used when
                // areaColor2 holds, and the model's barColor otherwise.
                int c = OZ.rgb(0, 0, 0);
                if (shape.areaColor2()) {
                    c = color;
                } else {
                    c = shape.barColor();
                }
                if (vertical) {
                    connector = new ClippedRect(new OZRect(x, y - width1 - width2, x, y - width2), c, shape, shape.flagCl());
                }
                else {
                    connector = new ClippedRect(new OZRect(x + width1 + width2, y, x + width2, y), c, shape, shape.flagCl());
                }
            }

            // Vertical: alignment 1 lifts y by the full getTopEdge(), 0 by half of it, and -1 not
            // at all. x is always centred by half of getLeftEdge(), and the top is then raised
            // past the connector.
            if (vertical) {
                if (alignment > 0) {
                    y = y - labelShape.getTopEdge();
                }
                if (alignment == 0) {
                    y = y - labelShape.getTopEdge() / 2.0;
                }
                x = x - labelShape.getLeftEdge() / 2.0;

                labelShape.setLeft(x);
                labelShape.setTop(y - width1 - width2);

            }

            else {
                // Horizontal: alignment 0 shifts x left by half of getLeftEdge(), -1 by all of it,
                // and 1 not at all. y is always centred by half of getTopEdge(), and the left edge
                // moves past the connector.
                if (alignment == 0) {
                    x = x - labelShape.getLeftEdge() / 2.0;
                }
                if (alignment < 0) {
                    x = x - labelShape.getLeftEdge();
                }
                y = y - labelShape.getTopEdge() / 2.0;

                labelShape.setLeft(x + width1 + width2);
                labelShape.setTop(y);
            }

        }
    }

    public ShapeElement getLabelShape() {
        return labelShape;
    }

    /**
     * Places the label from its position code and the current bounds.
     */
    public void updateLayout() {

        if (labelShape == null) {
            return;
        }
        // The group tests receive the inverse of reversed. Group A anchors at the rectangle's
        // centre, group B at its bottom middle, and every other code at its top middle; all three
        // use vertical placement.
        if (shape.isCodeInGroupA (labelShape.getIndex(),!reversed)) {
            placeAt((bounds.left + bounds.right) / 2.0, (bounds.top + bounds.bottom) / 2.0);
        } else {
            if (shape.isCodeInGroupB (labelShape.getIndex(),!reversed)) {
                placeAt((bounds.left + bounds.right) / 2.0, bounds.bottom);
            }
            else {
                placeAt((bounds.left + bounds.right) / 2.0, bounds.top);
            }
        }

    }

    @Override
    public String getSubtitleRef() {
        if (labelInfo != null) {
            return labelInfo.serialize();
        }
        return "";
    }

    /**
     * Changing the flag re-runs the layout at once, so label alignment and connector direction
     * follow the new orientation.
     */
    public void setReversed(boolean b1) {
        reversed = b1;

        if (labelShape == null) {
            return;
        }

        updateLayout();
    }

    @Override
    public ChartElement translate(double x, double y) {

        return null;
    }

    /**
     * With this class's translate, which returns null, the result is false; it only becomes true
     * where a subclass overrides translate.
     */
    public boolean containsPoint(double x, double y) {
        if (translate(x, y) != null) {
            return true;
        }
        return false;
    }

    public boolean intersects(OZRect r) {
        return contains(r);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        if (labelShape != null) {
            labelShape.drawOverlay(canvas);
            // The connector is drawn after the label, so it lies on top of it.
            if (connector != null) {
                connector.draw(canvas);
            }
        }
    }

    @Override
    public ChartElement scale(double x, double y) {
        if (!isVisible()) {
            return null;
        }
        if (labelShape != null) {
            // The hit test is passed to the label element, so only a visible item's label can be
            // hit.
            return labelShape.translate(x, y);
        }
        return null;
    }

    public DataLabel getMarkerRef() {
        return labelInfo;
    }

    public void setText(String s) {
        // Requires a non-null DataLabel, because getMarkerRef returns the field without a check.
        getMarkerRef().setOverrideText(s);
    }

    /**
     * Shifts the rectangle, label position and connector by the same delta, so relative placement
     * is kept without another layout pass.
     */
    public void translate2(double dx, double dy) {
        if (bounds != null) {
            bounds.translate(dx, dy);
        }
        if (labelShape != null) {
            labelShape.setLeft(labelShape.getLeft() + dx);
            labelShape.setTop(labelShape.getTop() + dy);
        }
        if (connector != null) {
            connector.translate4(dx, dy);
        }
    }
}
