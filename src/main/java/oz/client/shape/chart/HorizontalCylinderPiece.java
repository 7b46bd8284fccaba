/*
 * Draws one bar of a horizontal cylinder chart and positions its data label. draw paints either a
 * plain outline or a gradient fill, hatch and outline, and switches to black-and-white styling
 * when the canvas is monochrome. updateLayout places the label at the bar's center, left edge or
 * right edge, always at its vertical middle.
 */
package oz.client.shape.chart;

import app.client.shape.chart.DataLabel;
import app.client.shape.chart.CylinderPiece;
import collections.OZ;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.shape.ChartModel;
import oz.util.HatchRenderer;

public class HorizontalCylinderPiece extends CylinderPiece {

    public HorizontalCylinderPiece(int symbolIndex, OZRect bounds, int colorInt, int seriesIndex, ChartModel config, DataLabel labelShape, int style) {
        super(symbolIndex, bounds, colorInt, seriesIndex, config, labelShape, style);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        // A piece with exactly this color value draws nothing at all.
        if (color == -268435456) {
            return;
        }

        // A flat fill draws only a one-unit outline in the bar's own color, with no gradient,
        // hatch or outline adjustment.
        if (shape.isFlatFill()) {
            drawRectOutline(canvas, bounds, color, 1.0D);
        } else {
            int alpha = shape.getFillAlpha();
            // The gradient runs from the base color to this adjusted color and uses the shape's
            // fill alpha.
            int fillColor = OZ.adjustColor(color, shape.getFillColorAdjustment());

            // On monochrome output the tinted fill is skipped, so only the hatch and outline mark
            // the bar.
            if (!canvas.isMonochrome()) {
                canvas.fillGradientRect(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight(), 5, color, fillColor, alpha);
            }

            // Monochrome output always gets a white hatch at full opacity
            if (shape.isHatchEnabled() || canvas.isMonochrome()) {
                // The hatch pattern is chosen per series, so each series keeps its own pattern
                // across bars.
                final int hatch = shape.getGradientAt(symbolIndex);

                int hatchColor = color;

                if (canvas.isMonochrome()) {
                    hatchColor = OZ.rgb(255, 255, 255);
                }
                int hatchAlpha = alpha;
                if (canvas.isMonochrome()) {
                    hatchAlpha = 255;
                }

                HatchRenderer.paintRect(canvas, hatch, bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight(), canvas.isMonochrome(), hatchColor, hatchAlpha,
                        shape.getStepValue());
            }

            // Monochrome output forces a black outline even when outlines are disabled. Otherwise
            // the outline is the base color with the shape's outline adjustment applied.
            if (shape.isOutlineEnabled() || canvas.isMonochrome()) {
                int outlineColor;
                if (canvas.isMonochrome()) {
                    outlineColor = OZ.rgb(0, 0, 0);
                } else {
                    outlineColor = OZ.adjustColor(color, shape.getOutlineColorAdjustment());
                }
                drawRectOutline(canvas, bounds, outlineColor, 1.0D);
            }
        }
    }

    @Override
    public void updateLayout() {
        // Without a label there is nothing to lay out.
        if (labelShape == null) return;
        // Label position
        if (shape.isCodeInGroupA(labelShape.getIndex(), !reversed)) {
            placeLabel((bounds.left + bounds.right) / 2.0, (bounds.top + bounds.bottom) / 2.0, false);
        } else if (shape.isCodeInGroupB(labelShape.getIndex(), !reversed)) {
            placeLabel(bounds.left, (bounds.top + bounds.bottom) / 2.0, false);
        } else {
            placeLabel(bounds.right, (bounds.top + bounds.bottom) / 2.0, false);
        }
    }

    @Override
    public int getStyleFlags() {
        // Returns the same flags for every horizontal cylinder piece, whatever its state.
        return 1536;
    }
}
