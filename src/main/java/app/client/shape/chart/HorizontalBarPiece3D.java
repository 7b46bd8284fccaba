/*
 * A 3D bar piece laid out horizontally: it sets alignment 2 and places its label against the bar
 * bounds according to the label's index, and does nothing when there is no label.
 */
package app.client.shape.chart;

import oz.client.OZRect;
import app.client.shape.ChartModel;

public class HorizontalBarPiece3D extends BarPiece3D {

    public HorizontalBarPiece3D(int id, OZRect rect, double bevelRatio, int style, int orientation, ChartModel shapeAttributes2, DataLabel dataLabel, int labelMode) {
        super(id, rect, bevelRatio, style, orientation, shapeAttributes2, dataLabel, labelMode);
        alignment = 2;
    }

    @Override
    public void updateLayout() {
        if (labelShape == null) {
            return;
        }
        // Index 10 places the label just right of the bar, shifted right and up by half the corner
        // radius. Groups A and B, tested with the reversed flag inverted, take the center and the
        // left edge; any other index takes the right edge, and every case is vertically centered.
        if (labelShape.getIndex() == 10) {
            placeLabel(bounds.right + this.cornerRadius / 2.0, (bounds.top + bounds.bottom - this.cornerRadius) / 2.0, false);
        } else if (shape.isCodeInGroupA(labelShape.getIndex(), !reversed)) {
            placeLabel((bounds.left + bounds.right) / 2.0, (bounds.top + bounds.bottom) / 2.0, false);
        } else if (shape.isCodeInGroupB(labelShape.getIndex(), !reversed)) {
            placeLabel(bounds.left, (bounds.top + bounds.bottom) / 2.0, false);
        } else {
            placeLabel(bounds.right, (bounds.top + bounds.bottom) / 2.0, false);
        }
    }

    @Override
    public int getStyleFlags() {
        return 256;
    }
}
