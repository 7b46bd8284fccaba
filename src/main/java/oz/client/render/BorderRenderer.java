package oz.client.render;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import collections.Brush;
import collections.ChainedHashMap;
import collections.ColorValue;
import collections.DocumentException;
import collections.OZ;
import collections.ObjectArray;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.Point2;
import oz.client.repository.RepositoryAgent;
import oz.export.pdf.DrawingSurface;
import font.cache.FontNameAliases;
import oz.viewer.action.ViewerContext;

public class BorderRenderer extends Canvas {
	ObjectArray	objectType	= new ObjectArray(Object.class);
	private String text = "";
	private ViewerContext viewer;
	private boolean dirty;
	private int count;
	private FontSpec fontChecker = new FontSpec(this);
	private boolean hasFallback;
	private int fontSize;
	private Graphics2D graphics;	
	private RepositoryAgent style;
	private double scale;
	private boolean fallbackActive;
	
	@Override
	public int scaleToInt(double d) {return (int) OZ.round(mapY(d));}
	public int toPixelsY(double d) {return (int) OZ.round(mapX(d));}
	public int yToInt(double d)   {return (int) OZ.round(toDeviceY(d));}
	
	private final void codeOf(String Sample2) {
 		// Font setup is skipped when the size is fixed or already equals the base size, so the
 		// graphics and the font handler keep their current font.
 		if (!fixedFontSize && fontSize != baseFontSize) { 
			Font current = baseGraphics.getFont();
			// The point size is scaled from 72 per inch to the device resolution and rounded, so
			// 10 points at a resolution of 96 gives 13.33, which becomes 13.
			Font scaled = current.deriveFont(current.getStyle(), (int)OZ.round(fontSize * CellHandle.getResolution() / 72d));
			graphics.setFont(scaled);
			fontHandler.setFont(scaled);
		}		
 	}

	public void beginPage(double pageWidth, double pageHeight, RepositoryAgent agent) {
		style = agent;
		// fillMode is true only from construction until the first beginPage, so only the first
		// page applies the viewer attributes and every later call ends the previous page first.
		if(fillMode) {
			output.setAttributes(viewer.getAttributes());
			fillEnabled = true;
		}
		else {			
			output.endPage();			
		}
		fillMode = false;
		this.pageHeight = pageHeight;
		this.pageWidth = pageWidth;		
		output.setLineCap((int)pageWidth);
		output.setFontSize((int)pageHeight);
		fontChecker.reset();
		// A text block opened here for a non-unit scale must be closed by endPage, which checks
		// the same condition, so scale must not change between the two calls.
		if(scale != 1) {
			output.beginText();
			output.setTextPosition(1/scale, 1/scale);
			output.moveText(0, 2*pageHeight - pageHeight*scale);					
		}		
	}
	public void endPage() {
		if (this.scale != 1)
			output.endText();
	}
	@Override
	public void setAngle(double ax, double ay) {	offsetX -= ax; offsetY -= ay; }
	@Override
	public int applyColor(int dColor) {
		int result = super.applyColor(dColor);
		output.setStrokeColor(OZ.red(currentColor), OZ.green(currentColor), OZ.blue(currentColor));
		output.setColorRgb(OZ.red(currentColor), OZ.green(currentColor), OZ.blue(currentColor));
		// Fill and stroke colors both follow the current color after every applyColor.
		fillColor = strokeColor = currentColor;
		return result;
	}
	@Override
	public OZRect setClipQuad(OZRect rect) {
		if(rect==null) output.endText();
		else {
			output.beginText();
			double y1 = toDeviceY(rect.top),    y2 = toDeviceY(rect.bottom);
			double x1 = mapX(rect.left),  x2 = mapX(rect.right);
			output.lineTo(x1, y1);
			output.moveTo(x2, y1); output.moveTo(x2, y2); output.moveTo(x1, y2); output.moveTo(x1, y1);
			output.stroke();
			output.clearPath();
		}
		return null;
	}

	private boolean enabled = true;
	@Override
	public void beginFill()        {setEnabled(true);}
	@Override
	public void setEnabled(boolean b) {enabled = b;}
	@Override
	public void endFill() {
		if(hasPaint && filled) {
			if(enabled) output.newLine();
			else output.pushTransform();
		}
		else if(filled) {
			if(enabled) output.closePath();
			else output.resetTransform();
		}
		else output.popTransform();
		// The enabled flag is reset after every endFill, so setEnabled(false) affects only the
		// next fill.
		enabled = true;
	}

	
	@Override
	public void strokeArc(double x, double y, double richWidth, double richHeight, double startAngle,	double arc) {
		beginFill();
		// Angles arrive in radians and are passed as start and end degrees, so a start of pi/2 and
		// an arc of pi/2 become 90 and 180.
		output.drawCurve(mapX(x), toDeviceY(y), mapX(richWidth), toDeviceY(richHeight), startAngle*180/Math.PI, (startAngle+arc)*180/Math.PI);
		endFill();
	}
	
	@Override
	public void fillArc(double x, double y, double richWidth, double richHeight, double startAngle,	double arc) {
		beginFill();
		output.curveTo(mapX(x), toDeviceY(y), mapX(richWidth), toDeviceY(richHeight), startAngle*180/Math.PI, (startAngle+arc)*180/Math.PI);
		endFill();
	}


	@Override
	public void fillPolygon(Point2 pa[], int len) {
		// An empty point list draws nothing, and fewer than three points are also skipped unless
		// hasPaint is set.
		if(len < 1) return;
		if (!hasPaint && len<3) return;
		beginFill();
		output.lineTo(mapX(pa[0].x), toDeviceY(pa[0].y));
		for(int i=1; i<len; ++i)
			output.moveTo(mapX(pa[i].x), toDeviceY(pa[i].y));
		// close the outline when the last point differs from the first
		if(pa[0].x != pa[len-1].x || pa[0].y != pa[len-1].y) {
			output.moveTo(mapX(pa[0].x), toDeviceY(pa[0].y));
		}		
		output.fillPath();
		endFill();
	}
	
	@Override
	public void strokePolyline(Point2 pa[], int len) {
		if (len < 1)
			return;
		output.lineTo(mapX(pa[0].x), toDeviceY(pa[0].y));
		for(int i=1;i<len;i++)
			output.moveTo(mapX(pa[i].x), toDeviceY(pa[i].y));
		output.popTransform();
	}


	@Override
	public void fillRect(double x, double y, double richWidth, double richHeight) {
		beginFill();
		output.drawEllipse(mapX(x),      toDeviceY(y),
							mapX(richWidth), toDeviceY(richHeight));
		endFill();
	}

	@Override
	public void drawRectStroke(double x, double y, double richWidth, double richHeight, int dColor) {
		drawRect(x, y, richWidth, richHeight, dColor, false);
	}

	@Override
	public void drawTranslucentQuad(OZRect rect, int dColor, int alpha, boolean filled) {
		output.beginText();
		output.setColorRgb(OZ.red(dColor),OZ.green(dColor), OZ.blue(dColor));
		output.drawEllipse(mapX(rect.left),      toDeviceY(rect.top),
				  			mapX(rect.right), toDeviceY(rect.bottom));
		// Alpha 0 to 255 is mapped to 0.0 to 1.0, so 128 gives about 0.502, and it is reset to 1
		// afterwards so later drawing is opaque.
		output.setRotation(alpha/255.0);
		output.resetTransform();
		output.setRotation(1);
		output.endText();
	}     

	public void drawRect(double x, double y, double richWidth, double richHeight, int dColor, boolean hollow) {
		output.setColorRgb(OZ.red(dColor), OZ.green(dColor), OZ.blue(dColor));
		output.drawEllipse(mapX(x),      toDeviceY(y),
                            mapX(x+richWidth), toDeviceY(y+richHeight));
		output.resetTransform();
		// Drawing with dColor replaces the output color, so the stroke color is restored for the
		// next operation.
		output.setColorRgb(OZ.red(strokeColor), OZ.green(strokeColor), OZ.blue(strokeColor));
	}

	@Override
	public void drawImage(AsyncImage i, double xOff, double y, double richWidth, double richHeight,int rop) {
		// A null image, or one that yields no pixels after blocking, draws nothing.
		if(i==null)return;
		BufferedImage img = i.getImageBlocking();
		if(img==null)return;
		// Width and height are differences of rounded edges rather than rounded sizes, so images
		// that share an edge line up without a gap or overlap.
		drawCachedImage(img, i.getSource(), toPixelsY(xOff),  yToInt(y), toPixelsY(xOff+richWidth)-toPixelsY(xOff),
		yToInt(y+richHeight)-yToInt(y), scaleToInt((double) i.getWidth()),scaleToInt((double) i.getHeight()), rop);
	}

	public void paintImage(BufferedImage img, double xOff, double y, double richWidth, double richHeight) {
			output.beginText();
			try {
				output.drawImage(img, mapX(xOff), toDeviceY(y),
						(mapX(xOff+richWidth)-mapX(xOff)), (toDeviceY(y+richHeight)-toDeviceY(y)), 0);
			}
			catch(Error e) {
				DocumentException.printStackTrace_Debug(e);
			}
				output.endText();
		}

	ChainedHashMap glyphCache = new ChainedHashMap();
	public BorderRenderer(FontNameAliases fontAliases, String viewName, int W, DrawingSurface spool, ViewerContext view,	
			int L, int FallBackX, int fontIndex, int defaultFontSize, boolean hasInitialText) {
		super(fontAliases, W, L, fontIndex);	
		fallbackX = FallBackX;
		fontName = viewName;
	    // Page size defaults to 612 by 792 points until beginPage supplies the real size.
	    pageHeight = 792;        pageWidth = 612;	    	    
	    offsetX = 0; offsetY = 0;
	 	// The working font size is the larger of the base size and the default size.
	 	if(baseFontSize > defaultFontSize) this.fontSize = (int)baseFontSize; 
	 	else                    this.fontSize = defaultFontSize;
		// A 10 by 10 image exists only to provide a Graphics2D for font work.
		graphics = (Graphics2D)(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)).getGraphics();
		paint = null;
	 	pattern = null;
	 	
	    fillColor = strokeColor = 0x00000000;
		filled = false;
		hasPaint = false;
		this.output = spool;
		fillMode = true;
		this.viewer = view;
		dirty       = false;
		count = 1;
		this.hasFallback =  hasInitialText;
		style = null;
		scale = 1;
		fallbackActive = false;
	}
	
	private DrawingSurface output;
	private double pageHeight,	pageWidth,	offsetX,	offsetY;
	private Brush paint;
	private ColorValue pattern;
	private boolean filled, hasPaint;
	private int fillColor, strokeColor;
	private boolean fillMode;
	private boolean fillEnabled;
	private String fontName;
	
	@Override
	public boolean drawText(int alignment, double x, double y, String text,
			double pixelsRight, int m_align, boolean decorationUL, double pixelsDown,	double maxWidth, 
			                             boolean bold, double textWidth) 
	{			
		codeOf(text); // force font setup
		int nch = text.length();
		
		// Empty text reports success without drawing, but the font setup above has already run.
		if(nch<1) return true;
		// A nonzero alignment takes precedence over m_align.
		if(alignment != 0) { // rotated text: alignment carries the angle
			output.beginFill();           
			// A negative textWidth means the width is unknown, so it is measured here.
			if (textWidth < 0)
				textWidth = measureWidth(text);
			drawText(text, x, y-getAscent(), pixelsRight, decorationUL, pixelsDown, alignment, maxWidth, textWidth);
			output.endFill();		
			int tmp = CellHandle.getDecoration();
            // The decoration spans maxWidth when positive, otherwise the text width plus spacing
            // between characters; width 50, spacing 2 and 5 characters give 58.
            if(tmp!=0) drawAngledDecoration(tmp, x, y, maxWidth>0 ? maxWidth
            		                            : textWidth + pixelsRight*(nch-1), pixelsDown, (double) alignment);
		}		
		else	switch(m_align) {			
			case 1: case 6:
				output.beginFill();
					                if (textWidth < 0)
								    	textWidth = measureWidth(text);
			                        drawText(text, x, y, pixelsRight, maxWidth, bold, textWidth);
							       	output.endFill();						       	
					  int tmp = CellHandle.getDecoration();
				      if(tmp!=0) drawDecoration(tmp, x, y, maxWidth>0 ? maxWidth
				    		                           : textWidth + pixelsRight*(nch-1));
				      break;
			case 2:
				output.beginFill();
				drawJustifiedText(text, x, y, pixelsRight, maxWidth);
				output.endFill();
				tmp = CellHandle.getDecoration();
				 if(tmp!=0) drawDecorationSpaced(tmp, x, y, maxWidth>0 ? maxWidth
                         : getFontHeight()*3.0/4.0*nch + pixelsRight*(nch-1), pixelsDown);						 
				 break;
			case 3:
			case 4:
			                        output.beginFill();
			                        if (textWidth < 0)
								   	textWidth = measureWidth(text);
						            // Cases 3 and 4 draw at -90 degrees, while case 5 converts to
						            // vertical text and draws at 90.
						            drawText(text,x,y-getAscent(), pixelsRight, decorationUL, pixelsDown, -90.0, maxWidth, textWidth);
						            output.endFill();
						            tmp = CellHandle.getDecoration();
						            if(tmp!=0) drawAngledDecoration(tmp, x, y, maxWidth>0 ? maxWidth
		                            					                            : textWidth + pixelsRight*(nch-1), pixelsDown, -90.0);
						            break;
			case 5:
			                           output.beginFill();
			                            String verticalText = OZ.toVerticalText(text);
			                            if (textWidth < 0)
			                            	textWidth = measureWidth(verticalText);
			                            drawText(verticalText,x,y-getAscent(), pixelsRight, decorationUL, pixelsDown, 90.0, maxWidth, textWidth);
			                            output.endFill();
			                            tmp = CellHandle.getDecoration();
			                            if(tmp!=0) drawAngledDecoration(tmp, x, y, maxWidth>0 ? maxWidth
			                            		                            : textWidth + pixelsRight*(nch-1), pixelsDown, 90.0);
			                            break;
			// Any other m_align value draws nothing but still returns true.
			default:
				break;
		}
		return true;
	}
}
