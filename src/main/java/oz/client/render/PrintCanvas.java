/*
 * Renders pages onto a printer's Graphics2D in printer dots. Model units are points, scaled by
 * pointScale (printer resolution over 72) times the zoom, then shifted by the offsets and the
 * scroll values. setup reads the printer's default resolution and printable-area origin, and
 * attachGraphics must come after it, since it moves the graphics to that origin and scales it so
 * device coordinates are dots. Gradient and backdrop fills go straight onto the graphics or, when
 * a backdropPainter is set, through small offscreen image tiles drawn into place.
 */
package oz.client.render;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterResolution;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;
import app.client.shape.chart.Polygon;
import app.client.util.GradientShapeRenderer;
import oz.viewer.print.PrintServiceSupport;

public class PrintCanvas extends GraphicsRenderer {

    private double marginX;
	private double marginY;
	
	public PrintCanvas(boolean antialiasing, boolean isServerSide)
	{
	    super(null, null, antialiasing, 3, 0, 72, 72, 1);
        mode = 2;
        // Default resolution until setup reads the printer's own.
        resolutionX = 600;
        resolutionY = 600;
        shiftX = 0.0D;
        shiftY = 0.0D;
        offsetX2 = 0.0D;
        offsetY2 = 0.0D;
        scrollX = 0.0D;
        scrollY = 0.0D;
        zoom2 = 1.0F;
        // Zero tells fillTiledRect to use the printer resolution for its tiles.
        bitmapDpi = 0;
        transparent = false;
	}

	private double scrollX;
	private double scrollY;
	private int resolutionX;
	private int resolutionY;
	private float zoom2;
	private double offsetX2;
	private double offsetY2;
	/**
	 * Printer dots per point, set only in setup; it is zero until then, so device lengths and the
	 * scale also come out as zero.
	 */
	private float pointScale;
	private boolean transparent;
	
	public float applyStroke()
	{
		return printableWidth;
	}

	public float applyFill()
	{
		return printableHeight;
	}
	
	/**
	 * Empty: placement on this canvas comes from the offsets and scroll values, not from a view
	 * origin.
	 */
	@Override public void setViewOrigin(int x, int y)
	{
	}
	
    public void setup(PrintService printService, MediaSizeName mediaSizeName, boolean isLandscape) 
    {
        PrinterResolution pres;
        // If the printer does not report resolution support, the earlier resolution values stay.
        if (PrintServiceSupport.supportsCategory(printService, PrinterResolution.class)) {
            pres = (PrinterResolution) printService.getDefaultAttributeValue(PrinterResolution.class);
            if (pres != null) {
                resolutionX = pres.getCrossFeedResolution(PrinterResolution.DPI);
                resolutionY = pres.getFeedResolution(PrinterResolution.DPI);
            } else {
                resolutionX = 600;
                resolutionY = 600;
            }
        } 
        // Based on the cross-feed resolution only; at 600 dpi this is 600 / 72, about 8.33 dots
        // per point.
        pointScale = resolutionX / 72f;

        PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
        attributeSet.add(mediaSizeName);
        // The printable areas supported for this media with a pageable document; the first one is
        // used.
        MediaPrintableArea[] mediaPrintableAreas = (MediaPrintableArea[]) printService.getSupportedAttributeValues(
                MediaPrintableArea.class, DocFlavor.SERVICE_FORMATTED.PAGEABLE, attributeSet);
        if (mediaPrintableAreas != null) {
            MediaPrintableArea mediaPrintableArea = mediaPrintableAreas[0];
            // These hold the printable area's x and y origin in dots, and the scroll values start
            // there so toDeviceX and toDeviceY subtract that margin; a 0.25 inch origin at 600 dpi
            // gives 150.
            printableWidth = (mediaPrintableArea.getX(MediaPrintableArea.INCH) * resolutionX);
            printableHeight = (mediaPrintableArea.getY(MediaPrintableArea.INCH) * resolutionY);
            scrollX = printableWidth;
            scrollY = printableHeight;
            // The same origin in points, which attachGraphics translates by.
            marginX = mediaPrintableArea.getX(MediaPrintableArea.INCH) * 72;
            marginY = mediaPrintableArea.getY(MediaPrintableArea.INCH) * 72;
        } 
    }

    private float printableWidth;
    private float printableHeight;
    private int bitmapDpi;
    public void setBitmapDpi(int value) {
    	bitmapDpi = value;
    	// Negative values are stored as 0, which means the printer resolution is used.
    	if(bitmapDpi < 0)
    		bitmapDpi = 0;    	
    }
	
    public void attachGraphics(Graphics2D p2d)
    {
		// The translation comes before the scale, so it is in points; the scale then makes one
		// unit one printer dot, for example 72 / 600 = 0.12 at 600 dpi.
		p2d.translate(marginX, marginY);
		p2d.scale(72.0 / resolutionX, 72.0 / resolutionY);
		graphics = p2d;
    }
	
	public void setScrollX(double scrollX)
	{
		this.scrollX = scrollX;
	}
	
	public void setScrollY(double scrollY)
	{
		this.scrollY = scrollY;
	}

	public double getScrollX()
	{
		return scrollX;
	}

	public double getScrollY()
	{
		return scrollY;
	}

	public float getZoomPercent()
	{
		// A zoom of 1.25 gives 125.
		return OZ.round(zoom2 * 100f);
	}
	
	public float getZoom()
	{
		return zoom2;
	}

	/**
	 * Sets zoom from a percentage, for example 150 becomes 1.5.
	 */
	public void setZoomPercent(int value)
	{
		zoom2 = (float) value / 100;		
	}

	public void setScalingPercent(int value)
	{
		setZoomPercent(value);
	}

	public void setScale(float value)
	{
		setZoom(value);
	}

	public void setZoom(float value)
	{
		zoom2 = value;		
	}
	
	public void setOffset(double offsetX, double offsetY)
	{
		offsetX2 = offsetX;
		offsetY2 = offsetY;
	}

	public void setOffsetX(double offsetX)
	{
		offsetX2 = offsetX;
	}

	public void setOffsetY(double offsetY)
	{
		offsetY2 = offsetY;
	}
	
	public double getOffsetX()
	{
		return offsetX2;
	}
	
	public double getOffsetY()
	{
		return offsetY2;
	}
	
	public int getResolutionX()
	{
		return resolutionX;
	}
	
	public int getResolutionY()
	{
		return resolutionY;
	}
	
    @Override
    public double getScale()
    {
        // At 600 dpi and zoom 1.5 this is 8.33 × 1.5 = 12.5 dots per model unit.
        return pointScale * zoom2;
    }

    @Override
    public double getTranslateX()
    {
        // The offset is scaled by pointScale only, not by the zoom, and then the scroll margin is
        // subtracted.
        return (pointScale * offsetX2) - scrollX;
    }

    @Override
    public double getTranslateY()
    {
        return (pointScale * offsetY2) - scrollY;
    }
	
    @Override
    public int toDeviceLength(double length)
    {
    	return (int)OZ.round(pointScale * zoom2 * length);
    }
    
    @Override
    public int toDeviceX(double x)
    {
    	// Same mapping as getScale and getTranslateX, applied to x plus shiftX and rounded; at 600
    	// dpi, zoom 1, offset 0 and scroll 150, x = 72 maps to 600 - 150 = 450.
    	return (int)OZ.round(pointScale * zoom2 * (x + shiftX) + pointScale * offsetX2 - scrollX);
    }

    @Override
    public int toDeviceY(double y)
    {
    	return (int)OZ.round(pointScale * zoom2 * (y + shiftY) + pointScale * offsetY2 - scrollY);
    }

    @Override
    public double toModelLength(int length)
    {
        // Inverse of toDeviceLength, without the rounding.
        return length / (pointScale * zoom2);
    }
    
	@Override
	public void drawClippedPath(int color1, int color2, int mode, int balance, Polygon clip)
	{
		// Even-odd winding, so self-crossing outlines leave their overlapping parts unfilled.
		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		OZPoint[] points = clip.getPoints();
		// Only the first n points are used, which may be fewer than the array holds.
		int n = clip.getCount();
		if(n < 1)
			return;

		// x2/y2 track the minimum, x1/y1 the maximum device coordinates
		int x2, x1, y2, y1;
		x1 = x2 = toDeviceX(points[0].x);
		y1 = y2 = toDeviceY(points[0].y);
		path.moveTo(x1, y1);
		
		for (int i = 1; i < n; i++)
		{
			x2 = OZ.min(x2, toDeviceX(points[i].x));
			x1 = OZ.max(x1, toDeviceX(points[i].x));
			y2 = OZ.min(y2, toDeviceY(points[i].y));
			y1 = OZ.max(y1, toDeviceY(points[i].y));
			path.lineTo(toDeviceX(points[i].x), toDeviceY(points[i].y));
		}
		
		// Closes the outline explicitly unless the last point already equals the first.
		if(points[0].x != points[n - 1].x || points[0].y != points[n - 1].y)
			path.lineTo(toDeviceX(points[0].x), toDeviceY(points[0].y));
		
		Shape oldClip = graphics.getClip();
		// The gradient fills the outline's bounding box, and this clip cuts it to the polygon; the
		// old clip is restored afterwards so later drawing is not clipped.
		graphics.setClip(path);
		GradientShapeRenderer.drawGradient(this, x2, y2, x1, y1, mode, color1, color2);
		graphics.setClip(oldClip);
	}
	
	/**
	 * When null, tiled fills draw directly, without offscreen tiles.
	 */
	public BackdropPainter backdropPainter;

	@Override
	public boolean drawTiledRenderer(double x, double y, double w, double h, int color, int color2, int gradientMode0, int gradientMode1, Object surface)
	{
        // Sizes are taken as differences of rounded device positions, so the tiles cover the same
        // dots as the edges of a direct fill.
        int w2 = toDeviceX(x + w) - toDeviceX(x);
        int h2 = toDeviceY(y + h) - toDeviceY(y);		
        if(backdropPainter == null)
        {
            GradientShapeRenderer.drawGradient(this, toDeviceX(x), toDeviceY(y), toDeviceX(x + w), toDeviceY(y + h), gradientMode0, color, color2);
            return true;
        }
        // A gradientMode1 of 255 or more draws the plain gradient even when a painter is set.
        if(gradientMode1 >= 255)
        {
            GradientShapeRenderer.drawGradient(this, toDeviceX(x), toDeviceY(y), toDeviceX(x + w), toDeviceY(y + h), gradientMode0, color, color2);
            return true;
        } 
        // render in tiles of at most 100x100 pixels through offscreen images
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Each tile side is 100 dots, or the screen size if that is smaller.
        int w3 = (int) OZ.min(100.0D, screenDimension.getWidth());
        int h3 = (int) OZ.min(100.0D, screenDimension.getHeight());
        // Ceiling division: 250 dots in 100-dot tiles gives 3 tiles, and the last one is 50 wide.
        int w4 = w2 % w3 == 0 ? w2 / w3 : w2 / w3 + 1;
        int h4 = h2 % h3 == 0 ? h2 / h3 : h2 / h3 + 1;
        int yTile = 0;
        for(int i2 = 0; i2 < h4; i2++)
        {
            // The last row takes the remainder; the same holds for the last column below.
            int h5 = i2 != h4 - 1 ? h3 : h2 - h3 * i2;
            int xTile = 0;
            for(int i3 = 0; i3 < w4; i3++)
            {
                int w5 = i3 != w4 - 1 ? w3 : w2 - w3 * i3;
                // Type 2 is BufferedImage.TYPE_INT_ARGB.
                BufferedImage image = new BufferedImage(w5, h5, 2);
                Graphics2D gc = image.createGraphics();
                gc.setColor(Color.WHITE);
                gc.fillRect(0, 0, w5, h5);
                // The tile renderer maps model units by the same pointScale × zoom as this canvas,
                // so tile pixels match printer dots.
                GraphicsRenderer r1 = new GraphicsRenderer(gc, hints, antialias, lineJoin, lineCap, fixedDpi ? 0 : (int) baseDpi, 72, pointScale * zoom2, null);
                // Moves the view origin to this tile's position, so the backdrop part under the
                // tile lands at the image's corner.
                r1.setViewOrigin(r1.toDeviceLength(x) + xTile, r1.toDeviceLength(y) + yTile);
                // The clip covers the tile in model units, with one extra dot on each side.
                OZRect clippingRect = new OZRect(x + r1.toModelLength(xTile - 1), y + r1.toModelLength(yTile - 1), x + r1.toModelLength(xTile + w5 + 1), y + r1.toModelLength(yTile + h5 + 1));
                backdropPainter.paintBackdrop(r1, clippingRect, surface);
                // Undo the origin shift applied before the backdrop was painted.
                r1.setViewOrigin(-r1.toDeviceLength(x) - xTile, -r1.toDeviceLength(y) - yTile);
                // A second renderer at scale 1 draws the gradient over the whole tile in image
                // pixels, on top of the backdrop.
                GraphicsRenderer r2 = new GraphicsRenderer(gc, hints, antialias, lineJoin, lineCap, 72, 1);
                r2.drawTiledRenderer(0, 0, w5, h5, color, color2, gradientMode0, gradientMode1, surface);
                graphics.drawImage(image, toDeviceX(x) + xTile, toDeviceY(y) + yTile, w5, h5, null);
                xTile += w3;
            }
            yTile += h3;
        }
	    return true;
	}
	
	@Override
	public boolean fillTiledRect(double x, double y, double w, double h, int color, int balance, Object surface)
	{
        // Device sizes here come from lengths, not from rounded positions.
        int w2 = toDeviceLength(w);
        int h2 = toDeviceLength(h);
        if(backdropPainter == null)
        {
            // Without a painter it fills the rectangle directly and returns false; the tiled path
            // returns true.
            fillRect(x, y, w, h, color);
            return false;
        }
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        int w3 = (int) OZ.min(100.0D, screenDimension.getWidth());
        int h3 = (int) OZ.min(100.0D, screenDimension.getHeight());
        int w4 = w2 % w3 == 0 ? w2 / w3 : w2 / w3 + 1;
        int h4 = h2 % h3 == 0 ? h2 / h3 : h2 / h3 + 1;
        // bitmap resolution for the tiles, falling back to the printer resolution and never below 72 dpi
        int i = bitmapDpi;
        if(i <= 0)
            i = resolutionX;
        if(i <= 72)
            i = 72;
        int yTile = 0;
        for (int i2 = 0; i2 < h4; i2++)
        {
            int h5 = i2 != h4 - 1 ? h3 : h2 - h3 * i2;
            // Tiles are rendered at bitmap dpi i and then stretched back; a 100-dot tile on a 600
            // dpi printer with a bitmapDpi of 150 becomes a 25-pixel image that drawImage scales
            // to 100 dots.
            int h5a = OZ.round((float) h5 * i / resolutionY);
            int xTile = 0;
            for (int i3 = 0; i3 < w4; i3++)
            {
                int w5 = i3 != w4 - 1 ? w3 : w2 - w3 * i3;
                int w5a = OZ.round((float) w5 * i / resolutionX);
                BufferedImage image = new BufferedImage(w5a, h5a, 2);
                Graphics2D gc = image.createGraphics();
                gc.setColor(Color.WHITE);
                gc.fillRect(0, 0, w5, h5);
                // The scale includes i / resolutionX, so model units map to bitmap pixels rather
                // than printer dots.
                GraphicsRenderer r1 = new GraphicsRenderer(gc, hints, antialias, lineJoin, lineCap, fixedDpi ? 0 : (int) baseDpi, 72, pointScale * zoom2 * i / resolutionX, null);
                // xTile and yTile are in printer dots; dividing by pointScale × zoom converts them
                // to model units before they are mapped to bitmap pixels.
                r1.setViewOrigin(r1.toDeviceLength(x + xTile / (pointScale * zoom2)), r1.toDeviceLength(y + yTile / (pointScale * zoom2)));
                // Here the clip is inset by one dot on each side of the tile.
                OZRect clippingRect = new OZRect(x + (xTile + 1) / (pointScale * zoom2), y + (yTile + 1) / (pointScale * zoom2), x + (xTile + w5 - 1) / (pointScale * zoom2), y + (yTile + h5 - 1) / (pointScale * zoom2));
                backdropPainter.paintBackdrop(r1, clippingRect, surface);
                r1.setViewOrigin(-r1.toDeviceLength(x + xTile / (pointScale * zoom2)), -r1.toDeviceLength(y + yTile / (pointScale * zoom2)));
                // balance is the alpha of the color overlay: 0 leaves the backdrop showing, and
                // 255 covers it.
                gc.setColor(new Color(OZ.red(color), OZ.green(color), OZ.blue(color), balance));
                gc.fillRect(0, 0, w5a, h5a);
                graphics.drawImage(image, toDeviceX(x) + xTile, toDeviceY(y) + yTile, w5, h5, null);
                xTile += w3;
            }
            yTile += h3;
        }
	    return true;
	}

	/**
	 * Advanced printing draws translucent fills as such: PrintController sets it from the print
	 * settings right after making the canvas, and isTransparent reports it (the flag has no other
	 * setter).
	 */
	public void setAdvancedPrint(boolean advanced)
	{
		transparent = advanced;
	}

	@Override
	public boolean isTransparent()
	{
		return transparent;
	}

	@Override
	public boolean isStrokeMode()
	{
		// Stroke mode applies from a cross-feed resolution of 300 dpi upwards.
		return resolutionX >= 300;
	}
}
