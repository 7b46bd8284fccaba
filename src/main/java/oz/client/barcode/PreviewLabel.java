/*
 * Label that paints a chart label shape as a preview. The owner sets the shape, and each repaint
 * draws it through a fresh GraphicsRenderer built from the shape's report settings and clipped to
 * the label's bounds.
 */
package oz.client.barcode;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ChartLabelShape;

public class PreviewLabel extends JLabel
{
	protected
	ChartLabelShape shape;
	
	private Component parent;

	public PreviewLabel(LineStyleDialog parent)
	{
		super();
		
		this.parent = parent;
		
		shape = null;
		initialize();	
	}

	public ChartLabelShape getShape()
	{
		return shape;
	}
	

	public void setParent(Component parent)
	{
		this.parent = parent;
	}
	

	void initialize()
	{
	}
	
		
	public void setShape(ChartLabelShape shape)
	{
		this.shape = shape;
	}
	
	/**
	 * A shape must be set before the first paint, because its report supplies the renderer's
	 * variables, layout mode, clipX and font DPI. The clip is cleared after drawing.
	 */
	@Override
	protected void paintComponent(Graphics graphics)
	{
	   super.paintComponent(graphics);

	   Canvas canvas = new GraphicsRenderer((Graphics2D)graphics, shape.report.variables, false, shape.report.getLayoutMode(), shape.report.clipX, shape.report.getFontDpi());	   
	   
       OZRect r = new OZRect(0, 0, 0 + getWidth(), 0 + getHeight());
       
       canvas.setClip(r);

       shape.draw(canvas);

       canvas.setClip(null);
       canvas = null;	
	}
}
