/*
 * JLabel that paints a ChartLabelShape, taking its rendering settings from the shape's report.
 * setShape must be called before the label is painted, because paintComponent dereferences the
 * shape.
 */
package oz.client.barcode;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ChartLabelShape;

/**
 * A label that draws a shape.
 */
@SuppressWarnings("serial")
public class ShapeLabel extends JLabel {
    
    /**
     * Creates a new ShapeLabel object.
     */
    public ShapeLabel(BorderLineDialog lsd) {
        super();
    }

    protected ChartLabelShape shape = null;

    /**
     * Gets shape.
     */
    public ChartLabelShape getShape() {
        return this.shape;
    }

    /**
     * Sets shape.
     */
    public void setShape(ChartLabelShape shape) {
        this.shape = shape;
    }

    /**
     * Draws the shape clipped to the label's bounds.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A new renderer is built on every paint from the report's variables, layout mode, clipX
        // and font DPI. The clip is set to the label's own area so drawing outside it is cut off,
        // then reset to null afterwards.
        Canvas svg = new GraphicsRenderer((Graphics2D) g, 
                this.shape.report.variables, 
                false, 
                this.shape.report.getLayoutMode(), 
                this.shape.report.clipX, 
                this.shape.report.getFontDpi());

        OZRect rc = new OZRect(0, 0, getWidth(), getHeight());
        svg.setClipRect(rc);

        shape.drawDefault(svg);

        svg.setClipRect(null);
    }
}
