/*
 * A chart label that may carry an optional highlight outline and an optional rectangular
 * annotation next to its label shape, and draws and moves all three together.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;

public class LabeledChartShape extends ChartLabel {

    private OffsetPointsShape highlight;
    /**
     * Both are optional; while null, they are neither drawn nor translated.
     */
    private ClippedRect annotation = null;

    public LabeledChartShape(int index, OZRect box, int type,
                             ChartModel attrs,
                             DataLabel parent,
                             int styleFlags) {
        super(index, box, type, attrs, parent, styleFlags);
        this.highlight = null;
    }

    public void setHighlight(OffsetPointsShape highlight) {
        this.highlight = highlight;
    }

    public void setAnnotation(ClippedRect annotation) {
        this.annotation = annotation;
    }

    /**
     * Hidden shapes draw nothing. Otherwise the highlight is drawn first, then the annotation,
     * then the label.
     */
    @Override
    public void drawOverlay(Canvas i) {
        if (!isVisible()) {
            return;
        }

        if (highlight != null) {
            this.highlight.draw(i);
        }
        if (annotation != null) {
            annotation.draw(i);
        }
        if (labelShape != null) {
            labelShape.drawOverlay(i);
        }
    }


    /**
     * Translate points relative to a translation vector
     *
     * @param x horizontal translation
     * @param y vertical translation
     */
    @Override
    public void translate2(double x, double y) {
        // The annotation moves on every translation. The label is shifted by minus x and minus y
        // only when a highlight is set: translating by (5, 2) makes its left 5 smaller and its top
        // 2 smaller.
        super.translate2(x, y);
        if (annotation != null) {
            this.annotation.translate4(x, y);
        }
        if (this.highlight != null) {
            this.highlight.translatePoints(x, y);
            if (this.labelShape != null) {
                this.labelShape.setLeft(this.labelShape.getLeft() -
                        x);
                this.labelShape.setTop(this.labelShape.getTop() -
                        y);
            }
        }
    }

}
