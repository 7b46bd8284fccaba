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
import oz.client.OZPoint;
import oz.client.repository.RepositoryAgent;
import oz.export.pdf.DrawingSurface;
import font.cache.FontNameAliases;
import oz.viewer.action.ViewerContext;
import java.awt.FontMetrics;
import java.awt.font.GlyphVector;
import java.text.Bidi;
import java.util.Locale;
import collections.IntArrayList;
import collections.IntHolder;
import collections.LocaleCodes;
import collections.ResultHolder;
import oz.util.TextBuffer;
import font.cache.CodePageMap;
import oz.api.OZReportAPI;
import oz.client.NumericValue;
import oz.client.PathList;
import app.client.shape.chart.Polygon;
import oz.client.Range;
import collections.DoubleArray;
import oz.util.DashRenderer;
import java.io.IOException;
import common.io.fs.SafeFile;
import collections.IntPoint;
import collections.OZByteArray;
import oz.client.ShapeSpec;
import oz.client.repository.ImageData;
import app.client.shape.chart.ItemSet;
import oz.util.HatchRenderer;

/**
 * Canvas that writes a page to a PDF DrawingSurface: borders, rectangles, arcs, paths, images and
 * text, with raised and lowered runs and a fallback font for characters the current font cannot
 * show. Page coordinates are mapped through mapX, toDeviceY (offset, then scale) and mapY (lengths)
 * before they reach the surface.
 */
public class BorderRenderer extends Canvas {
	/** Recorded path commands (beginPath ... endPath). */
	ObjectArray objectType = new ObjectArray(Object.class);
	/** Image ids on the surface by image source key. */
	ChainedHashMap glyphCache = new ChainedHashMap();
	/** Name of the current font. */
	private String text = "";
	/**
	 * Supplies the document attributes when beginPage opens the document, and the active report
	 * whose repository agent drawCachedImage asks for image data.
	 */
	private ViewerContext viewer;
	/** The current font is a vertical one (its name starts with '@'). */
	private boolean dirty;
	/** Size, in points, of the font drawn now (two thirds of it in raised and lowered runs). */
	private int count;
	/**
	 * Gate for surface font switches: drawChar and layoutGlyphRun call output.setFont only when
	 * its update(name, size, flagOne, flagTwo) returns true. beginPage resets it at the start of
	 * every page.
	 */
	private FontSpec fontChecker = new FontSpec(this);
	/**
	 * Set from the constructor's hasInitialText. When true and the font is not vertical, text is
	 * drawn through glyph vectors from layoutGlyphRun; in API mode with a dialog-family font it
	 * also makes every character bypass the current font.
	 */
	private boolean hasFallback;
	/** Resolution of the device font. */
	private int fontSize;
	/**
	 * Graphics of a private 10 by 10 image. It serves as the font render context for glyph layout
	 * and holds the scaled font that codeOf installs when fontSize differs from baseDpi.
	 */
	private Graphics2D graphics;
	/**
	 * Repository agent handed to the latest beginPage call.
	 */
	private RepositoryAgent style;
	/**
	 * Multiplier applied by mapX, toDeviceY and mapY; the constructor sets it to 1. Any other
	 * value makes beginPage wrap the page in a text block scaled by the inverse, which endPage
	 * closes.
	 */
	private double scale;
	/**
	 * True after the surface font was switched to one of the four names that lookupCode accepts;
	 * drawChar then shows characters up to 0x7F with code page index 0 instead of the looked-up
	 * one.
	 */
	private boolean fallbackActive;
	/**
	 * Fill rule for the next endFill: true picks the nonzero operators (fillPath, fillStroke) and
	 * false the even-odd ones. endFill sets it back to true, so setEnabled(false) lasts for one
	 * fill only.
	 */
	private boolean enabled = true;
	/**
	 * Surface that receives every drawing operation; all coordinates handed to it are in device
	 * units.
	 */
	private DrawingSurface output;
	/**
	 * Page size from beginPage, 612 by 792 until the first call. offsetX and offsetY start at 0
	 * and are lowered by setAngle; mapX and toDeviceY add them before scaling.
	 */
	private double pageHeight, pageWidth, offsetX, offsetY;
	/**
	 * Current pen from setPaint; hasPaint is true exactly when it is non-null and makes endFill
	 * stroke as well as fill.
	 */
	private Brush paint;
	/**
	 * Current fill from setStroke; filled is true exactly when it is non-null and makes endFill
	 * fill the path.
	 */
	private ColorValue pattern;
	private boolean filled, hasPaint;
	/**
	 * Colours last pushed to the surface: applyColor sets both, and setPaint sets fillColor from
	 * the brush. The border and rectangle helpers switch the surface colour back to strokeColor
	 * when they finish.
	 */
	private int fillColor, strokeColor;
	/**
	 * RGB of the current fill pattern, kept after setStroke has pushed it to the surface.
	 */
	private int patternRgb;
	/**
	 * True until the first beginPage, which then opens the document instead of adding a page;
	 * setFillMode(true) makes the next beginPage open a document again.
	 */
	private boolean fillMode;
	/**
	 * Becomes true once beginPage has opened the document; read through isFillEnabled.
	 */
	private boolean fillEnabled;
	/**
	 * View name handed to the constructor.
	 */
	private String fontName;
	/**
	 * Text path switches that nothing in these sources sets, so they keep false: glyph advances
	 * are fetched for every run (plainText, needsLayout), and the per-char path advances by the
	 * measured prefix (advanceByChar).
	 */
	private boolean plainText, needsLayout, advanceByChar;
	/**
	 * Shared code page table used to find a font that can show a character the current font
	 * cannot.
	 */
	private CodePageMap fontManager = CodePageMap.getInstance();
	/**
	 * Code page of the JVM's default locale. drawChar and layoutGlyphRun start their search from
	 * it and fall back to it when no code page is found.
	 */
	private int defaultCodePage = LocaleCodes.getCodepage(Locale.getDefault());
	/**
	 * Font names already reported by the "Not exist font" warning, so each name is reported once
	 * per renderer.
	 */
	private ChainedHashMap fontWarnings = new ChainedHashMap();
	/**
	 * pathOpen marks an active recording in objectType. pathState is 0 with no current point, 1
	 * after a move and 2 after a drawn segment; lineTo2 or curveTo2 with state 0 turns into a
	 * move.
	 */
	private boolean pathOpen = false;
	private int pathState = 0;
	/**
	 * Value handed to the constructor as FallBackX.
	 */
	private int fallbackX;
	/** The current point of the page path, in device units, for quadTo. */
	private double lastX, lastY;
	/** moveTo, lineTo or quadTo started a page path that endPath still has to paint. */
	private boolean pagePath;

	
	/**
	 * Converts a length, with no offset, to whole device units by rounding the scaled value; at
	 * scale 2, 3.3 becomes 7.
	 */
	@Override
	public int scaleToInt(double d) {return (int) OZ.round(mapY(d));}
	/**
	 * Converts an x position, offset included, to whole device units; drawImage and drawChartShape
	 * use it for horizontal coordinates.
	 */
	public int toPixelsY(double d) {return (int) OZ.round(mapX(d));}
	/**
	 * Converts a y position, offset included, to whole device units.
	 */
	public int yToInt(double d)   {return (int) OZ.round(toDeviceY(d));}
	
	/**
	 * When text is measured with the scaled graphics (fixedDpi off and fontSize unlike baseDpi),
	 * derives from the base font a font of size fontSize times the style index over 72, rounded,
	 * and installs it in graphics and as the renderer's alternate font; fontSize 96 and index 9
	 * give size 12. drawText and drawMarkedText call it before measuring, so both fonts match the
	 * current style.
	 */
	private final void codeOf(String Sample2) {
 		if (!fixedDpi && fontSize != baseDpi) { 
			Font current = baseGraphics.getFont();
			Font scaled = current.deriveFont(current.getStyle(), (int)OZ.round(fontSize * textStyle.getIndex() / 72d));
			graphics.setFont(scaled);
			textRenderer.setAltFont(scaled);
		}		
 	}

	/**
	 * Starts a page of the given size. The first call after construction or after
	 * setFillMode(true) opens the document with the viewer's attributes, and every other call adds
	 * a page. It must come before any drawing on the page, and endPage must follow, because
	 * endPage closes the scale block opened here.
	 */
	public void beginPage(double pageWidth, double pageHeight, RepositoryAgent agent) {
		style = agent;
		if(fillMode) {
			output.openDocument(viewer.getAttributes());
			fillEnabled = true;
		}
		else {			
			output.newPage();			
		}
		fillMode = false;
		this.pageHeight = pageHeight;
		this.pageWidth = pageWidth;		
		// The page width and height reach the surface truncated to int through setLineCap and
		// setFontSize; 612.9 is passed as 612.
		output.setLineCap((int)pageWidth);
		output.setFontSize((int)pageHeight);
		fontChecker.reset();
		// A scale other than 1 is undone on the surface: the page content sits in a text block
		// scaled by 1/scale and moved by 2*pageHeight - pageHeight*scale. For height 792 and scale
		// 0.5 the move is 1584 - 396 = 1188, and for scale 2 it is 0.
		if(scale != 1) {
			output.beginText();
			output.scale(1/scale, 1/scale);
			output.moveText(0, 2*pageHeight - pageHeight*scale);					
		}		
	}
	/**
	 * Closes the scaled block from beginPage. scale must be the same as when the page began, or
	 * the beginText and endText calls no longer pair up.
	 */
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
			output.moveTo(x1, y1);
			output.lineTo(x2, y1); output.lineTo(x2, y2); output.lineTo(x1, y2); output.lineTo(x1, y1);
			// The clip keeps the outline, and clearing the path afterwards stops the next fill or
			// stroke from painting it.
			output.clipPath();
			output.clearPath();
		}
		return null;
	}
	@Override
	public void beginFill()        {setEnabled(true);}
	@Override
	public void setEnabled(boolean b) {enabled = b;}
	@Override
	public void endFill() {
		if(hasPaint && filled) {
			if(enabled) output.fillStroke();
			else output.fillStrokeEvenOdd();
		}
		else if(filled) {
			if(enabled) output.fillPath();
			else output.fillEvenOdd();
		}
		else output.stroke();
		enabled = true;
	}

	
	@Override
	public void strokeArc(double x, double y, double richWidth, double richHeight, double startAngle,	double arc) {
		beginFill();
		output.addOpenArc(mapX(x), toDeviceY(y), mapX(richWidth), toDeviceY(richHeight), startAngle*180/Math.PI, (startAngle+arc)*180/Math.PI);
		endFill();
	}
	
	@Override
	public void fillArc(double x, double y, double richWidth, double richHeight, double startAngle,	double arc) {
		beginFill();
		// Same angle conversion as strokeArc, but the surface builds a closed pie slice, which
		// endFill fills or strokes.
		output.addPie(mapX(x), toDeviceY(y), mapX(richWidth), toDeviceY(richHeight), startAngle*180/Math.PI, (startAngle+arc)*180/Math.PI);
		endFill();
	}

	@Override
	public void fillPolygon(OZPoint pa[], int len) {
		if(len < 1) return;
		// Without a pen only a fill would be painted, and fewer than three points enclose nothing,
		// so such input draws nothing. With a pen, one or two points are still stroked.
		if (!hasPaint && len<3) return;
		beginFill();
		output.moveTo(mapX(pa[0].x), toDeviceY(pa[0].y));
		for(int i=1; i<len; ++i)
			output.lineTo(mapX(pa[i].x), toDeviceY(pa[i].y));
		// close the outline when the last point differs from the first
		if(pa[0].x != pa[len-1].x || pa[0].y != pa[len-1].y) {
			// An open outline gets an explicit segment back to its first point before closePath. A
			// list that already ends where it started does not get a doubled point.
			output.lineTo(mapX(pa[0].x), toDeviceY(pa[0].y));
		}		
		output.closePath();
		endFill();
	}
	
	@Override
	public void strokePolyline(OZPoint pa[], int len) {
		if (len < 1)
			return;
		output.moveTo(mapX(pa[0].x), toDeviceY(pa[0].y));
		for(int i=1;i<len;i++)
			output.lineTo(mapX(pa[i].x), toDeviceY(pa[i].y));
		output.stroke();
	}

	@Override
	public void fillRect(double x, double y, double richWidth, double richHeight) {
		beginFill();
		output.addRect(mapX(x),      toDeviceY(y),
							mapX(richWidth), toDeviceY(richHeight));
		endFill();
	}

	@Override
	public void drawRectStroke(double x, double y, double richWidth, double richHeight, int dColor) {
		// Fills the rectangle solid in dColor through drawRect; no outline is stroked.
		drawRect(x, y, richWidth, richHeight, dColor, false);
	}

	@Override
	public void drawTranslucentQuad(OZRect rect, int dColor, int alpha, boolean filled) {
		output.beginText();
		output.setColorRgb(OZ.red(dColor),OZ.green(dColor), OZ.blue(dColor));
		output.addRect(mapX(rect.left),      toDeviceY(rect.top),
				  			mapX(rect.right), toDeviceY(rect.bottom));
		output.setRotation(alpha/255.0);
		output.fillEvenOdd();
		output.setRotation(1);
		output.endText();
	}     

	/**
	 * Fills x, y, width, height in dColor with the even-odd rule, then switches the surface fill
	 * colour back to strokeColor, so later fills keep the colour set by applyColor.
	 */
	public void drawRect(double x, double y, double richWidth, double richHeight, int dColor, boolean hollow) {
		output.setColorRgb(OZ.red(dColor), OZ.green(dColor), OZ.blue(dColor));
		output.addRect(mapX(x),      toDeviceY(y),
                            mapX(x+richWidth), toDeviceY(y+richHeight));
		output.fillEvenOdd();
		output.setColorRgb(OZ.red(strokeColor), OZ.green(strokeColor), OZ.blue(strokeColor));
	}

	@Override
	public void drawImage(AsyncImage i, double xOff, double y, double richWidth, double richHeight,int rop) {
		if(i==null)return;
		BufferedImage img = i.getImageBlocking();
		if(img==null)return;
		// The image goes through drawCachedImage keyed by its source string, so a repeated image
		// reuses the surface's resource id.
		drawCachedImage(img, i.getSource(), toPixelsY(xOff),  yToInt(y), toPixelsY(xOff+richWidth)-toPixelsY(xOff),
		yToInt(y+richHeight)-yToInt(y), scaleToInt((double) i.getWidth()),scaleToInt((double) i.getHeight()), rop, 255);
	}

	/**
	 * Draws a loaded image at its mapped position and size inside a text block. An Error from the
	 * surface is logged and endText still runs, so the block is closed on both paths.
	 */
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
	/**
	 * Builds a renderer that writes to spool. The base constructor runs first because fontSize
	 * below is the larger of the inherited baseDpi and defaultFontSize; baseDpi 72 and
	 * defaultFontSize 96 give 96.
	 */
	public BorderRenderer(FontNameAliases fontAliases, String viewName, int W, DrawingSurface spool, ViewerContext view,	
			int L, int FallBackX, int fontIndex, int defaultFontSize, boolean hasInitialText) {
		super(fontAliases, W, L, fontIndex);	
		fallbackX = FallBackX;
		fontName = viewName;
	    pageHeight = 792;        pageWidth = 612;	    	    
	    offsetX = 0; offsetY = 0;
	 	if(baseDpi > defaultFontSize) this.fontSize = (int)baseDpi; 
	 	else                    this.fontSize = defaultFontSize;
		// A throwaway 10 by 10 image supplies a Graphics2D whose font render context the glyph
		// layout uses.
		graphics = (Graphics2D)(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)).getGraphics();
		paint = null;
	 	pattern = null;
	 	
	    fillColor = strokeColor = 0x00000000;
		filled = false;
		hasPaint = false;
		this.output = spool;
		// Set so that the first beginPage opens the document instead of adding a page.
		fillMode = true;
		this.viewer = view;
		dirty       = false;
		count = 1;
		// hasInitialText switches on the glyph-vector text path.
		this.hasFallback =  hasInitialText;
		style = null;
		// With scale 1 the mappings only add the offsets, and beginPage opens no scale block.
		scale = 1;
		fallbackActive = false;
	}
	
	/**
	 * Draws one line of text and its decoration, and returns true on every path. A nonzero
	 * alignment is taken as a rotation angle in degrees. Otherwise m_align picks the layout: 1 or
	 * 6 horizontal, 2 stacked downward one character per row, 3 or 4 turned by -90 degrees, 5
	 * converted by OZ.toVerticalText and turned by 90 degrees; any other value draws nothing. A
	 * negative textWidth asks for the text to be measured.
	 */
	@Override
	public boolean drawText(int alignment, double x, double y, String text,
			double pixelsRight, int m_align, boolean decorationUL, double pixelsDown,	double maxWidth, 
			                             boolean bold, double textWidth) 
	{			
		// Font setup comes first, so the measuring below uses the scaled font whenever one is in
		// use.
		codeOf(text); // force font setup
		int nch = text.length();
		
		// Empty text draws nothing but still counts as handled.
		if(nch<1) return true;
		// Rotated text goes to the rotating drawText with y one ascent higher, decorationUL in its
		// option slot and pixelsDown as its extent, and its decoration is turned by the same
		// angle.
		if(alignment != 0) { // rotated text: alignment carries the angle
			output.beginFill();           
			if (textWidth < 0)
				textWidth = measureWidth(text);
			drawText(text, x, y-getAscent(), pixelsRight, decorationUL, pixelsDown, alignment, maxWidth, textWidth);
			output.endFill();		
			// The high nibble of the style selects the decoration, and 0 means none.
			int tmp = textStyle.getHighNibble();
            // Each layout is bracketed by the surface's beginFill and endFill, and the decoration
            // is drawn after the bracket. It spans maxWidth when given, else the text width plus
            // pixelsRight for each of the nch - 1 gaps; width 50, spacing 2 and 6 characters give
            // 60.
            if(tmp!=0) drawDecoration(tmp, x, y, maxWidth>0 ? maxWidth
            		                            : textWidth + pixelsRight*(nch-1), pixelsDown, (double) alignment);
		}		
		else	switch(m_align) {			
			case 1: case 6:
				output.beginFill();
					                if (textWidth < 0)
								    	textWidth = measureWidth(text);
			                        // The horizontal path gets bold in its wrap parameter and the
			                        // measured width as the base width that the justification and
			                        // scaling corrections compare against.
			                        drawText(text, x, y, pixelsRight, maxWidth, bold, textWidth);
							       	output.endFill();						       	
					  int tmp = textStyle.getHighNibble();
				      if(tmp!=0) drawDecoration(tmp, x, y, maxWidth>0 ? maxWidth
				    		                           : textWidth + pixelsRight*(nch-1));
				      break;
			case 2:
				output.beginFill();
				// Stacked text is justified to maxWidth along the column when it contains spaces.
				drawJustifiedText(text, x, y, pixelsRight, maxWidth);
				output.endFill();
				tmp = textStyle.getHighNibble();
				 // Without maxWidth the column length is estimated as three quarters of the font
				 // height per character plus the gaps: height 16, 3 characters and spacing 2 give
				 // 36 + 4 = 40.
				 if(tmp!=0) drawDecoration(tmp, x, y, maxWidth>0 ? maxWidth
                         : getFontHeight()*3.0/4.0*nch + pixelsRight*(nch-1), pixelsDown);						 
				 break;
			case 3:
			case 4:
			                        output.beginFill();
			                        if (textWidth < 0)
								   	textWidth = measureWidth(text);
						            // Layouts 3 and 4 both draw the text turned by -90 degrees.
						            drawText(text,x,y-getAscent(), pixelsRight, decorationUL, pixelsDown, -90.0, maxWidth, textWidth);
						            output.endFill();
						            tmp = textStyle.getHighNibble();
						            if(tmp!=0) drawDecoration(tmp, x, y, maxWidth>0 ? maxWidth
		                            					                            : textWidth + pixelsRight*(nch-1), pixelsDown, -90.0);
						            break;
			case 5:
			                           output.beginFill();
			                            // Layout 5 draws the converted vertical form of the text,
			                            // and the width is measured after conversion so that it
			                            // matches what is drawn.
			                            String verticalText = OZ.toVerticalText(text);
			                            if (textWidth < 0)
			                            	textWidth = measureWidth(verticalText);
			                            drawText(verticalText,x,y-getAscent(), pixelsRight, decorationUL, pixelsDown, 90.0, maxWidth, textWidth);
			                            output.endFill();
			                            tmp = textStyle.getHighNibble();
			                            if(tmp!=0) drawDecoration(tmp, x, y, maxWidth>0 ? maxWidth
			                            		                            : textWidth + pixelsRight*(nch-1), pixelsDown, 90.0);
			                            break;
			default:
				break;
		}
		return true;
	}

  // '^' starts a superscript and '_' a subscript for the next character;
  // the text is split into runs of equal level and each run is drawn on its own.
  @Override
  public boolean drawMarkedText(int angle, double x, double y, String text,
      boolean reverse, double spacing, int decorationMask, boolean overline,
      double strokeWidth) {
    // Font setup comes first, so the first measurement uses the same font as drawText.
    codeOf(text);
    // Counts the characters that are drawn, markers excluded; the widths and the decoration length
    // use it for the number of gaps.
    IntHolder charCount = new IntHolder(0);
    // segments and segmentLevels are parallel lists holding each run of equal level, with 0 for
    // plain, 1 for raised and -1 for lowered.
    ObjectArray segments = new ObjectArray(String.class);
    IntArrayList segmentLevels = new IntArrayList();
    int length = text.length();
    int currentLevel = 0;
    TextBuffer stringBuffer = new TextBuffer();
    // pendingLevel is the level of the characters already in stringBuffer, and currentLevel is the
    // level the next character will get.
    int pendingLevel = 0;
    for (int index = 0; index < length; index++) {
      char c = text.charAt(index);
      int marker = 0;
      // A marker counts only at level 0, so a marker right after another marker is drawn as a
      // literal character at the raised or lowered level; '^^' gives a raised '^'.
      switch (c) {
      case '^':
        if (currentLevel == 0) {
          marker = 1;
        }
        break;
      case '_':
        if (currentLevel == 0) {
          marker = -1;
        }
        break;
      default:
        break;
      }
      if (marker != 0) {
        currentLevel = marker;
      } else {
        // Worked example for H_2O: 'H' is buffered at 0, '_' sets level -1, '2' flushes "H" at 0,
        // 'O' flushes "2" at -1, and the end flushes "O" at 0. charCount becomes 3.
        charCount.value += 1;
        if (currentLevel != pendingLevel) {
          if (stringBuffer.length() > 0) {
            // With reverse, each flushed run is reversed and put in front, so both the run order
            // and the characters within each run come out reversed.
            if (reverse) {
              segments.insertAt(0, OZ.reverseString(stringBuffer.toString()));
              segmentLevels.insertAt(0, pendingLevel);
            } else {
              segments.appendIndex(stringBuffer.toString());
              segmentLevels.addGetIndex(pendingLevel);
            }
            stringBuffer.clear();
          }
          pendingLevel = currentLevel;
        }
        stringBuffer.appendChar(c);
        // After any drawn character the level drops back to 0, so a marker applies to exactly one
        // character.
        currentLevel = marker;
      }
    }
    if (stringBuffer.length() > 0) {
      if (reverse) {
        segments.insertAt(0, OZ.reverseString(stringBuffer.toString()));
        segmentLevels.insertAt(0, pendingLevel);
      } else {
        segments.appendIndex(stringBuffer.toString());
        segmentLevels.addGetIndex(pendingLevel);
      }
    }
    // Text made only of markers draws nothing.
    if (charCount.value < 1) {
      return true;
    }

    // Full-size and two-thirds fonts for the base graphics. The size is computed in int
    // arithmetic, so 12 gives 8 and 13 gives 26 / 3 = 8. Under fixedDpi no fonts are derived, and
    // the size change happens through baseDpi instead.
    Font bigFont0;
    Font smallFont0;
    if (!fixedDpi) {
      bigFont0 = baseGraphics.getFont();
      smallFont0 = bigFont0.deriveFont((float) Math.floor((bigFont0.getSize() * 2) / 3));
    } else {
      bigFont0 = null;
      smallFont0 = null;
    }

    Font bigFont1 = null;
    Font smallFont1 = null;
    // A second font is kept only when the graphics font size differs from baseDpi; every later change
    // to the small or big font repeats this check.
    if ((!fixedDpi) && (fontSize != baseDpi)) {
      // bigFont1 and smallFont1 stay null while the base graphics is used for measuring, and the
      // setAltFont calls in the switch and restore steps then receive null.
      bigFont1 = graphics.getFont();
      smallFont1 = bigFont1.deriveFont((float) Math.floor((bigFont1.getSize() * 2) / 3));
    }

    // Metrics of the full-size base font, taken before any switch; every raise and lower shift
    // below is derived from them.
    FontMetrics fontMetrics = baseGraphics.getFontMetrics();

    double ex = 0.0D;
    // A nonzero angle draws the runs along a rotated baseline, and ex and ey accumulate how far
    // along x and y the previous runs reached.
    if (angle != 0) {
      double sinAbs = Math.abs(Math.sin(angle * Math.PI / 180.0D));
      double cos = Math.cos(angle * Math.PI / 180.0D);
      double ey = 0.0D;
      // Positive angles rise to the right, so the line is anchored low. baseY adds the full
      // rotated length plus a line height, and each run subtracts its own advance times sin again,
      // because the rotating drawText adds the run length times sin back; each run therefore
      // starts where the previous one ended.
      if (angle > 0) {
        // Opens the text state bracket that restoreTextState closes after the last run.
        output.saveTextState();
        // Whole-line length for the anchor: the plain and the raised or lowered widths from
        // getContentWidth, plus spacing for each gap between drawn characters.
        double totalWidth = getContentWidth(text, reverse, charCount) + spacing
            * (charCount.value - 1);
        double baseY = y + (totalWidth * sinAbs + getLineHeight() * cos - getAscent());
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            // Plain runs refresh the scaled font before measuring, because an earlier raised or
            // lowered run may have swapped fonts.
            codeOf(str);

            double width = measureWidth(str);
            // A run advances by its width plus spacing after each of its characters, and ex and ey
            // take the x and y parts of that advance.
            double advance = width + spacing * str.length();
            drawText(str, x + ex, baseY
                - getAscent() - ey - (advance * sinAbs + getLineHeight()
                * cos) + getAscent(), spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += advance * cos;
            ey += advance * sinAbs;
          } else {
            // Raised and lowered runs use two thirds of the style size for the surface font, in
            // integer division (10 gives 6), because drawChar and layoutGlyphRun set the surface
            // font size from count.
            count = textStyle.getIndex() * 2 / 3;
            // The scaled graphics and the renderer's alternate font switch to the small font only
            // while the scaled graphics is in use.
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            // ascentShift, the small font's ascent in points, is taken off the run's y position.
            // Under fixedDpi it comes from the full-size ascent scaled by 48 instead of 72, which
            // is two thirds.
            if (fixedDpi) {
              ascentShift = fontMetrics.getAscent() * 48.0D / baseDpi;
              // With fixedDpi set, baseDpi is scaled by 1.5 for the small run and set back later.
              // 110592 / 73728 = 1.5, the inverse of the two-thirds font.
              baseDpi = 110592.0F / textStyle.getIndex();
            } else {
              // Without fixedDpi the base graphics takes the small font and textRenderer is
              // replaced by a new BidiTextRenderer for it, so all measuring of this run uses the
              // small font.
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / baseDpi;
            }
            double shiftX;
            double shiftY;
            // Raised runs move by half the full-size ascent against the text's up direction, and
            // lowered runs by half its descent the other way, split into x and y parts by the
            // rotation. The shifts are turned into points through 72 / baseDpi, with baseDpi as
            // already changed above under fixedDpi. getAscent() / 2 is integer division, so an
            // ascent of 11 gives 5.
            if (level > 0) {
              shiftX = -fontMetrics.getAscent() / 2 * sinAbs * 72.0D / baseDpi;
              shiftY = -fontMetrics.getAscent() / 2 * cos * 72.0D / baseDpi;
            } else {
              shiftX = fontMetrics.getDescent() / 2 * sinAbs * 72.0D / baseDpi;
              shiftY = fontMetrics.getDescent() / 2 * cos * 72.0D / baseDpi;
            }
            double width = measureWidth(str);
            double advance = width + spacing * str.length();
            drawText(str, x + shiftX + ex, baseY
                - ascentShift + shiftY - ey - (advance * sinAbs + getLineHeight()
                * cos) + getAscent(), spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += advance * cos;
            ey += advance * sinAbs;
            // Restores the full-size state: under fixedDpi baseDpi is set to 73728 / index, and
            // otherwise the big font and a fresh renderer come back.
            if (fixedDpi) {
              baseDpi = 73728.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            // This check runs after the restore, so it sees the restored baseDpi.
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            // The surface font size returns to the full style size for the next plain run.
            count = textStyle.getIndex();
          }
        }
        // Each drawing branch sits between saveTextState and restoreTextState on the output. Decoration
        // is drawn after restoreTextState and spans the whole text, not a single run.
        output.restoreTextState();

        // decorationY works out to y itself, since it subtracts exactly what baseY added.
        double decorationY = baseY - (totalWidth * sinAbs + getLineHeight() * cos - getAscent());
        // The decoration spans totalWidth, the whole marked line, not single runs.
        int decoration = textStyle.getHighNibble();
        if (decoration != 0) {
          drawDecoration(decoration, x, decorationY, totalWidth, strokeWidth, (double) angle);
        }
      } else {
        // Negative angles descend to the right. The runs start at y less one ascent and move by
        // ey, with no anchor based on length.
        output.saveTextState();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            drawText(str, x + ex, y
                - getAscent() + ey, spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += (width + spacing * str.length())
                * cos;
            ey += (width + spacing * str.length())
                * sinAbs;
          } else {
            count = textStyle.getIndex() * 2 / 3;
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (fixedDpi) {
              ascentShift = fontMetrics.getAscent() * 48.0D / baseDpi;
              baseDpi = 110592.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / baseDpi;
            }
            double shiftX;
            double shiftY;
            if (level > 0) {
              shiftX = -fontMetrics.getAscent() / 2 * sinAbs * 72.0D / baseDpi;
              shiftY = -fontMetrics.getAscent() / 2 * cos * 72.0D / baseDpi;
            } else {
              shiftX = fontMetrics.getDescent() / 2 * sinAbs * 72.0D / baseDpi;
              shiftY = fontMetrics.getDescent() / 2 * cos * 72.0D / baseDpi;
            }
            double width = measureWidth(str);
            // Here the shift is subtracted from x and added to y, the reverse of the
            // positive-angle branch for the opposite rotation.
            drawText(str, x - shiftX + ex, y - ascentShift
                + shiftY + ey, spacing, overline, strokeWidth, angle, 0.0D, width);
            ex += (width + spacing * str.length())
                * cos;
            ey += (width + spacing * str.length())
                * sinAbs;
            if (fixedDpi) {
              baseDpi = 73728.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = textStyle.getIndex();
          }
        }
        output.restoreTextState();
        int decoration = textStyle.getHighNibble();
        if (decoration != 0) {
          // The decoration length is computed the same way as totalWidth in the positive-angle
          // branch.
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1), strokeWidth, (double) angle);
        }
      }
    } else {
      // Unrotated text: decorationMask picks the layout with the codes drawText uses for m_align
      // (1 or 6 horizontal, 2 stacked, 5 turned by 90, 3 or 4 turned by -90); other values draw
      // nothing.
      switch (decorationMask) {
      case 6:
      case 1: {
        output.saveTextState();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);
            double width = measureWidth(str);
            // Horizontal runs go through the straight drawText with a maxWidth of 0, so marked
            // text is never justified.
            drawText(str, x + ex, y,
                spacing, 0.0D, false, width);
            ex += width
                + spacing * str.length();
          } else {
            count = textStyle.getIndex() * 2 / 3;
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double shiftY;
            // Vertical shift of a small run, in points. Under fixedDpi, with full ascent 12,
            // descent 3 and baseDpi 72, a raised run moves by (6*72 - 12*48)/72 = -2 and a lowered
            // one by getAscent() + (1*72 - 576)/72 = getAscent() - 7. Unlike in the rotated
            // branches, this is computed before baseDpi changes.
            if (fixedDpi) {
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 * 72.0D - fontMetrics
                    .getAscent() * 48.0D)
                    / baseDpi;
              } else {
                shiftY = getAscent() + (fontMetrics.getDescent() / 2 * 72.0F - fontMetrics
                    .getAscent() * 48.0F)
                    / baseDpi;
              }
              baseDpi = 110592.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              // Without fixedDpi the shift compares half the full ascent with the small font's
              // ascent: 12 and 8 give (6 - 8) * 72 / 72 = -2 at baseDpi 72.
              FontMetrics smallMetrics = baseGraphics.getFontMetrics();
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 - smallMetrics
                    .getAscent())
                    * 72.0D / baseDpi;
              } else {
                shiftY = getAscent() + (fontMetrics.getDescent() / 2 - smallMetrics
                    .getAscent()) * 72.0F / baseDpi;
              }
            }
            double width = measureWidth(str);
            drawText(str, x + ex, y
                + shiftY, spacing, 0.0D, false, width);
            ex += width + spacing
                * str.length();
            if (fixedDpi) {
              baseDpi = 73728.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = textStyle.getIndex();
          }
        }
        output.restoreTextState();
        int decoration = textStyle.getHighNibble();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1));
        }
        break;
      }
      // Stacked layout: ex is a downward offset, and each character takes (int) lineHeight * 3 / 4
      // + spacing. A line height of 15.7 gives 15 * 3 / 4 = 11 in int arithmetic, plus spacing.
      case 2: {
        output.saveTextState();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            drawJustifiedText(str, x, y + ex,
                spacing, 0.0D);
            ex += ((int) getLineHeight() * 3 / 4 + spacing)
                * str.length();
          } else {
            count = textStyle.getIndex() * 2 / 3;
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double shiftY;
            if (fixedDpi) {
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 * 72.0D - fontMetrics
                    .getAscent() * 48.0D)
                    / baseDpi;
              } else {
                shiftY = getAscent() + (fontMetrics.getDescent() / 2 * 72.0F - fontMetrics
                    .getAscent() * 48.0F)
                    / baseDpi;
              }
              baseDpi = 110592.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              FontMetrics smallMetrics = baseGraphics.getFontMetrics();
              if (level > 0) {
                shiftY = (fontMetrics.getAscent() / 2 - smallMetrics
                    .getAscent())
                    * 72.0D / baseDpi;
              } else {
                shiftY = getAscent() + (fontMetrics.getDescent() / 2 - smallMetrics
                    .getAscent()) * 72.0F / baseDpi;
              }
            }
            drawJustifiedText(str, x, y + ex
                + shiftY, spacing, 0.0D);
            ex += ((int) getLineHeight() * 3 / 4 + spacing)
                * str.length();
            if (fixedDpi) {
              baseDpi = 73728.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = textStyle.getIndex();
          }
        }
        output.restoreTextState();
        int decoration = textStyle.getHighNibble();
        if (decoration != 0) {
          // The decoration runs down the column for charCount characters at three quarters of the
          // line height each, plus the gaps.
          double height = getLineHeight() * 3.0 / 4.0 * charCount.value
              + spacing * (charCount.value - 1);

          drawDecoration(decoration, x, y, height, strokeWidth);
        }
        break;
      }
      case 5: {
        output.saveTextState();
        // Runs are taken from last to first and each is placed further down. With text turned by
        // 90 degrees reading upward, the first run ends up lowest.
        for (int i = segments.length() - 1; i >= 0; i--) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            drawText(str, x, y
                - getAscent() + ex, spacing, overline, strokeWidth, 90.0D, 0.0D,
                width);
            ex += width + spacing
                * str.length();
          } else {
            count = textStyle.getIndex() * 2 / 3;
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (fixedDpi) {
              ascentShift = fontMetrics.getAscent() * 48.0D / baseDpi;
              baseDpi = 110592.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / baseDpi;
            }
            double shift;
            if (level > 0) {
              // Turned text gets its raise or lower as an x shift: half the full ascent to the
              // left for raised runs and half the descent to the right for lowered ones.
              shift = -fontMetrics.getAscent() / 2 * 72.0D / baseDpi;
            } else {
              shift = fontMetrics.getDescent() / 2 * 72.0D / baseDpi;
            }
            double width = measureWidth(str);
            drawText(str, x + shift, y - ascentShift
                + ex, spacing, overline, strokeWidth, 90.0D, 0.0D, width);
            ex += width + spacing
                * str.length();
            if (fixedDpi) {
              baseDpi = 73728.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = textStyle.getIndex();
          }
        }
        output.restoreTextState();
        int decoration = textStyle.getHighNibble();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1), strokeWidth, 90.0D);
        }
        break;
      }
      // Runs are taken in their normal order, each placed further down the page and drawn turned
      // by -90 degrees; the shift is subtracted from x because the text faces the other way.
      case 3:
      case 4: {
        output.saveTextState();
        for (int i = 0; i < segments.length(); i++) {
          String str = (String) segments.getAt(i);
          int level = segmentLevels.getAt(i);
          if (level == 0) {
            codeOf(str);

            double width = measureWidth(str);
            drawText(str, x, y
                - getAscent() + ex, spacing, overline, strokeWidth, -90.0D,
                0.0D, width);
            ex += width + spacing
                * str.length();
          } else {
            count = textStyle.getIndex() * 2 / 3;
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(smallFont1);
              textRenderer.setAltFont(smallFont1);
            }
            double ascentShift;
            if (fixedDpi) {
              ascentShift = fontMetrics.getAscent() * 48.0D / baseDpi;
              baseDpi = 110592.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(smallFont0);
              textRenderer = new BidiTextRenderer(smallFont0, renderHints);
              textRenderer.setAltFont(smallFont1);
              ascentShift = baseGraphics.getFontMetrics().getAscent() * 72.0D / baseDpi;
            }
            double shift;
            if (level > 0) {
              shift = -fontMetrics.getAscent() / 2 * 72.0D / baseDpi;
            } else {
              shift = fontMetrics.getDescent() / 2 * 72.0D / baseDpi;
            }
            double width = measureWidth(str);
            drawText(str, x - shift, y
                - ascentShift + ex, spacing, overline, strokeWidth, -90.0D,
                0.0D, width);
            ex += width + spacing
                * str.length();
            if (fixedDpi) {
              baseDpi = 73728.0F / textStyle.getIndex();
            } else {
              baseGraphics.setFont(bigFont0);
              textRenderer = new BidiTextRenderer(bigFont0, renderHints);
              textRenderer.setAltFont(bigFont1);
            }
            if ((!fixedDpi) && (fontSize != baseDpi)) {
              graphics.setFont(bigFont1);
              textRenderer.setAltFont(bigFont1);
            }
            count = textStyle.getIndex();
          }
        }
        output.restoreTextState();
        int decoration = textStyle.getHighNibble();
        if (decoration != 0) {
          drawDecoration(decoration, x, y, getContentWidth(text, reverse, charCount)
              + spacing * (charCount.value - 1), strokeWidth, -90.0D);
        }
        break;
      }
      }
    }
    return true;
  }

  /**
   * Computes where each logical character starts in visual order for a line laid out by bidi.
   * advanceX holds cumulative advances, entry i being the right end of character i, and drawX[i]
   * receives the visual x offset of character i. Runs are placed from the last to the first: for a
   * right-to-left run 2..4 after a left-to-right run 0..2, with every width 10, characters 3, 2, 0
   * and 1 get 0, 10, 20 and 30. The string must have at least one character.
   */
  private void reorderIndices(String str, Bidi bidi, int[] advanceX,
      int[] drawX) {
    int length = str.length();
    int totalWidth = advanceX[length - 1];
    // Per-character widths from the cumulative advances: 10, 20, 30 give 10, 10, 10.
    int[] widths = new int[advanceX.length];
    for (int i = 1; i < length; i++)
      widths[i] = (advanceX[i] - advanceX[(i - 1)]);
    widths[0] = advanceX[0];
    int visualIndex = 0;
    int runCount = bidi.getRunCount();
    for (int run = runCount - 1; run >= 0; run--) {
      int runStart = bidi.getRunStart(run);
      int runEnd = bidi.getRunLimit(run);
      // Even embedding levels are left to right, and odd ones right to left.
      boolean isLtr = bidi.getRunLevel(run) % 2 == 0;
      if (isLtr) {
        int trailingSpaces = 0;
        // Trailing spaces of a left-to-right run are counted so that their width goes first,
        // before the run's other characters. The spaces themselves get no drawX entry and keep 0.
        while (runEnd - runStart > trailingSpaces)
          if (str.charAt(runEnd - 1 - trailingSpaces) != ' ')
            break;
          else
            trailingSpaces++;
        for (int i = 0; i < trailingSpaces; i++)
          visualIndex += widths[(runEnd - 1 - i)];
        for (int i = runStart; i < runEnd - trailingSpaces; i++) {
          drawX[i] = visualIndex;
          visualIndex += widths[i];
        }
      } else {
        // Right-to-left runs are placed from their last logical character to their first, so the
        // run reads backwards on the page.
        for (int i = runStart; i < runEnd; i++) {
          int srcIndex = runEnd + runStart - i - 1;
          drawX[srcIndex] = visualIndex;
          visualIndex += widths[srcIndex];
        }
      }
    }
  }

  /**
   * Finds the longest stretch from start that one font can show, lays it out as a glyph vector and
   * reports the stretch's exclusive end in limitHolder; callers lay out again when their index
   * reaches that end. fontNameHolder and fontHolder carry the font chosen here into later calls,
   * so a fallback font stays in use until it fails. Control characters, and characters for which
   * no other usable font exists, get null and limit = start, and callers then draw that character
   * with drawChar.
   */
  private GlyphVector layoutGlyphRun(char[] chars, int start, int end,
      char c, boolean explicitFontRequest, boolean leftToRight,
      ResultHolder fontNameHolder, ResultHolder fontHolder,
      IntHolder limitHolder) {
    GlyphVector gv = null;
    String fontName = (String) fontNameHolder.value;
    // The current font is kept when no override is forced, the surface has the font and the font
    // can display c.
    if ((!explicitFontRequest) && (output.hasFont(fontName))
        && (((Font) fontHolder.value).canDisplay(c))) {
      // The surface font changes only when fontChecker.update returns true; the size is count
      // converted to device units.
      if (fontChecker.update(fontName, count,
          textStyle.hasFlagOne(), textStyle.hasFlagTwo())) {
        output.setFont(fontName, scaleToInt((double) count),
            textStyle.hasFlagOne(), textStyle.hasFlagTwo());
        fallbackActive = lookupCode(fontName);
      }
      // canDisplayUpTo gives the first index the font cannot show, or -1 when all of start..end
      // can be shown, in which case the stretch runs to end.
      limitHolder.value = ((Font) fontHolder.value).canDisplayUpTo(
          chars, start, end);
      if (limitHolder.value < 0)
        limitHolder.value = end;

      // A run starting at 0 is laid out straight from the array, and later runs are first copied
      // into a fresh array that starts at index 0.
      if (start == 0) {
        // The last argument is 0 for left to right and 1 for right to left, the values of
        // Font.LAYOUT_LEFT_TO_RIGHT and Font.LAYOUT_RIGHT_TO_LEFT.
        gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
            .getFontRenderContext(), chars, start, limitHolder.value,
            leftToRight ? 0 : 1);
      } else {
        char[] chars2 = new String(chars, start,
            limitHolder.value - start).toCharArray();

        gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
            .getFontRenderContext(), chars2, 0,
            limitHolder.value - start, leftToRight ? 0 : 1);
      }
    } else if (c < 32) {
      limitHolder.value = start;
    } else {
      int oldCodepage = defaultCodePage;
      // Otherwise a fallback font is looked up: by code page first, and by the character itself
      // when no code page fits or an override is forced.
      int newCodepage = fontManager.findCodePage(c, oldCodepage);
      String fontName2;
      if ((explicitFontRequest) || (newCodepage == -1)) {
        // A forced override warns once per font name, tracked in fontWarnings.
        if ((explicitFontRequest)
            && (!fontWarnings.containsKey(fontNameHolder.value))) {
          OZ.SEND_INFO("WARNING! Not exist font: "
              + (String) fontNameHolder.value);
          fontWarnings.put(fontNameHolder.value, null);
        }

        fontName2 = fontManager.getFontNameForChar(c);
      } else {
        fontName2 = fontManager
            .getFontNameForCodePage(newCodepage);
        // A code page font that still cannot display c gives way to the font chosen for the
        // character.
        if (!new Font(fontName2, 0, count)
            .canDisplay(c))
          fontName2 = fontManager.getFontNameForChar(c);
      }
      // No switch happens when the fallback is the font already tried or the surface does not have
      // it; the character is then left to drawChar.
      if ((fontName2.equals(fontNameHolder.value))
          || (!output.hasFont(fontName2))) {
        limitHolder.value = start;
      } else {
        fontNameHolder.value = fontName2;
        // The fallback keeps the style and size of the font it replaces.
        fontHolder.value = new Font(fontName2,
            ((Font) fontHolder.value).getStyle(), ((Font) fontHolder.value).getSize());
        if (fontChecker.update(fontName2, count,
            textStyle.hasFlagOne(), textStyle.hasFlagTwo())) {
          output.setFont(fontName2, scaleToInt((double) count),
              textStyle.hasFlagOne(), textStyle.hasFlagTwo());
          fallbackActive = lookupCode(fontName2);
        }
        limitHolder.value = ((Font) fontHolder.value).canDisplayUpTo(
            chars, start, end);
        if (limitHolder.value < 0)
          limitHolder.value = end;

        if (start == 0) {
          gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
              .getFontRenderContext(), chars, start, limitHolder.value,
              leftToRight ? 0 : 1);
        } else {
          char[] charAry = new String(chars, start,
              limitHolder.value - start).toCharArray();

          gv = ((Font) fontHolder.value).layoutGlyphVector(graphics
              .getFontRenderContext(), charAry, 0,
              limitHolder.value - start, leftToRight ? 0 : 1);
        }
      }
    }
    // Null in the control-character and no-switch cases above.
    return gv;
  }

    /**
     * Draws horizontal text from (x1, y1), where y1 is the top of the line, adding spacing after
     * each character. A maxWidth above 0 spreads the room left between manualSpacing plus the gaps
     * and maxWidth over the spaces. manualSpacing is the expected text width that the scaling
     * correction compares against.
     */
    private void drawText(String text, double x1, double y1, double spacing, double maxWidth, boolean wrap, double manualSpacing) {
        int l = text.length();
        // base line + offset
        y1 = toDeviceY(y1 - getAscent());
        if (l <= 0) {
            // no text given
            return;
        }
        // starting drawing position
        double cx = x1;
        // offsets for rotated glyphs
        double gox = 0;
        double goy = 0;
        // Vertical fonts draw sideways glyphs rotated by 90 degrees, shifted by the ascent and
        // descent scaled by the style's alpha percentage; an alpha of 100 shifts by the full
        // ascent and descent.
        if (dirty) {
            gox = mapY(getAscent() * textStyle.getAlpha()/100.0);
            goy = mapY(getDescent() * textStyle.getAlpha()/100.0);
        }

        // Bit 1 of lineCap selects the simple per-char path, which uses no justification or
        // glyph vectors and returns here.
        if ((lineCap & 1) != 0) {
            if (advanceByChar) {
                // draw char after char
                for (int i=0; i<l; i++) {
                    // Sideways characters of a vertical font are drawn rotated, and upright ones
                    // as they are.
                    char ch2 = text.charAt(i);
                    if (dirty && !OZ.isUpright(ch2)) {
                        drawChar(mapX(cx) + gox, y1 + goy, 90, ch2, true);
                    } else {
                        drawChar(mapX(cx), y1, 0, ch2, false);
                    }
                    cx += measureWidth(String.valueOf(ch2)) + spacing;
                }
            } else {
                // draw char after char
                for (int i=0; i<l; i++) {
                    char ch2 = text.charAt(i);
                    if (dirty && !OZ.isUpright(ch2)) {
                        drawChar(mapX(cx) + gox, y1 + goy, 90, ch2, true);
                    } else {
                        drawChar(mapX(cx), y1, 0, ch2, false);
                    }
                    // advance by the width of the text drawn so far
                    if (i < l-1) {
                        // The next character's x is the width of the text up to and including it
                        // minus its own width, which keeps the kerning inside the prefix: for "AV"
                        // the V starts at width("AV") - width("V"), not at width("A"). spacing is
                        // added once for each character already drawn.
                        cx = x1 + measureWidth(OZ.substring(text, 0, i + 2)) -
                                     measureWidth(OZ.substring(text, i+1, 1)) +
                                     (spacing * (i+1));
                    }
                }
            }
            // exit if that's all
            return;
        }

        // draw char by char
        double startx = mapX(x1);
        // psx is the device x of the next character in the plain loop at the end.
        double psx = startx;
        // sp is the expected width of the whole text, from the caller.
        double sp = manualSpacing;
        char[] ar = text.toCharArray();
        // extra space distributed over the whitespaces
        double sp2 = 0;
        // whitespaces
        int cnt = 0;
        // indicator for Arabic or Hebrew characters
        boolean complex = false;

        // check for spaces
        for (char c: ar) {
            // Spaces are counted for justification, and any Hebrew (U+0590 to U+05FF) or Arabic
            // (U+0600 to U+06FF) character marks the text for bidi layout.
            if (c == ' ') cnt++;
            else if (!complex && (c >= '\u0600' && c <= '\u06ff' || c >= '\u0590' && c <= '\u05ff')) {
                complex = true;
            }
        }
        // Extra room for justification: maxWidth 100, expected width 80, spacing 1 and 11
        // characters give 100 - 80 - 10 = 10, so with 2 spaces each space pushes the characters
        // after it 5 further. Without maxWidth cnt is 0, which drops every justification term
        // below.
        if (maxWidth > 0.0) {
            // justify target is left with enough pixel dimensions for space
            sp2 = maxWidth - sp - spacing * (l - 1);
        } else {
            // no justify
            cnt = 0;
        }
        // Expected width in whole device units, rounded.
        int textWidth = scaleToInt(sp);

        // accumulated glyph advances, if the font metrics can provide them
        int[] glyphCodes = null;

        // glyphCodes receives cumulative advances in font units, entry i being the right end of
        // character i. When the renderer cannot provide them it becomes null, and positions come
        // from substring measurement instead.
        if (!plainText || complex) {
            glyphCodes = new int[l];
            boolean shapes;

            if (!fixedDpi && fontSize != baseDpi) {
                shapes = textRenderer.computeOffsets(1, graphics, text, glyphCodes);
            } else {
                // take default font
                shapes = textRenderer.computeOffsets(0, baseGraphics, text, glyphCodes);
            }
            if (!shapes) {
                glyphCodes = null;
            }
        }

        // measured width of the text and its difference to the target width
        int true_spacing2;
        float pixelAdd;

        // With the scaled graphics the measured and expected widths can differ. pixelAdd is the
        // difference, spread over the characters in proportion to their x: expected 100 and
        // measured 96 give 4, so a character at 48 moves 2 further right. With the base graphics
        // no correction is made.
        if (!fixedDpi && fontSize != baseDpi) {
            if (glyphCodes != null) {
                // Font units become points by times 72 over fontSize, then device units by mapY.
                true_spacing2 = (int) mapY(glyphCodes[text.length()-1]*72.0f/fontSize);
            } else {
                true_spacing2 = (int) measureWidth(text);
            }
            pixelAdd = textWidth - true_spacing2;
        } else {
            // no correction required
            true_spacing2 = textWidth;
            pixelAdd = 0.0f;
        }

        // draw through glyph vectors
        boolean newWay = hasFallback && fontManager != null && !dirty;

        // True only in API mode with fallback on and a font of the dialog family; layoutGlyphRun
        // then never uses the current font.
        boolean noGlyphForDevanagari = OZReportAPI.isAPI() && hasFallback &&
                font.getFamily().equalsIgnoreCase("dialog");

        // accum counts the spaces already passed, which gives the share of justification room each
        // character gets.
        int accum = 0;

        if (complex) {
            // The base direction is right to left unless the text's first strong character is left
            // to right.
            Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);

            // right-to-left or mixed text is laid out run by run
            if (glyphCodes != null && l > 1 && (bidi.isRightToLeft() || bidi.isMixed())) {

                // Indexed by logical position and filled by reorderIndices with each character's
                // visual x in font units.
                int[] visualToLogical = new int[glyphCodes.length];
                reorderIndices(text, bidi, glyphCodes, visualToLogical);
                // accum2 counts the spaces that earlier runs have added for justification.
                int accum2 = 0;

                for (int i = 0; i < bidi.getRunCount(); i++) {
                    int start = bidi.getRunStart(i);
                    int end = bidi.getRunLimit(i);
                    // Runs come in logical order, but each character's x comes from its visual
                    // offset, so the characters land in visual order even though they are not
                    // drawn in that order.
                    boolean ltr = (bidi.getRunLevel(i) % 2) == 0;
                    // spaces of the run counted for justification
                    int runSpaces;
                    // A left-to-right run adds all its spaces to accum2 up front and starts
                    // runSpaces at its trailing space count; a right-to-left run starts at 0,
                    // counts spaces while drawing and adds them after the run.
                    if (ltr) {
                        int startAccum = 0;
                        for (int j = start; j < end; j++) {
                            if (ar[j] == ' ') startAccum++;
                        }
                        accum2 += startAccum;
                        // trailing spaces of the run
                        int c = 0;
                        while (end-start-c > 0 && text.charAt(end-1-c) == ' ') c++;
                        runSpaces = c;
                    } else {
                        runSpaces = 0;
                    }
                    // Glyph path: one glyph vector for each stretch of characters a single font
                    // can show.
                    if (newWay) {
                        output.setAlpha(textStyle.getAlpha());
                        // The holders start with the current font name and font; layoutGlyphRun
                        // replaces them with a fallback, which then stays for the rest of the run.
                        ResultHolder text2 = new ResultHolder(this.text);
                        ResultHolder font2 = new ResultHolder(font);
                        // startPos holds the exclusive end of the current glyph run, and a
                        // character at or past it starts a new layout.
                        IntHolder startPos = new IntHolder(start);
                        GlyphVector gv = null;
                        int gl = 0;
                        int true_length = 0;

                        for (int j = start; j < end; j++) {
                            char ch2 = ar[j];
                            int code = visualToLogical[j];

                            double chx;
                            if (!fixedDpi && fontSize != baseDpi) {
                                chx = mapY(code*72.0f/fontSize);
                            } else {
                                chx = mapY(code*72.0f/baseDpi);
                            }
                            double fs;
                            if (cnt > 0) {
                                // Position = start + visual offset + letter spacing term + share
                                // of the width correction + justification share. The spacing
                                // multiplier is built from the run's start and the character's
                                // place in the run, counted in opposite directions for the two run
                                // directions.
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2
                                        + mapY(sp2 - sp2 * (accum2 - (ltr ? 1 : -1) * runSpaces) / cnt);
                            } else {
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2;
                            }

                            // lay out the next glyph run once the previous one is used up
                            if (startPos.value <= j) {
                                gv = layoutGlyphRun(ar, j, end, ch2, noGlyphForDevanagari, ltr, text2, font2, startPos);
                                true_length = gv.getNumGlyphs();
                                gl = ltr ? 0 : gv.getNumGlyphs()-1;
                            }

                            if (gv != null) {
                                // All glyphs mapped to the same character index belong to the
                                // current character, for example a base glyph with its combining
                                // marks.
                                int charIndex = gv.getGlyphCharIndex(gl);

                                if (ltr) {
                                    // all glyphs belonging to the current char
                                    while (gl < true_length) {
                                        int code2 = gv.getGlyphCode(gl);
                                        // Glyph codes of 65534 and above are not drawn but still
                                        // take their place in the advance.
                                        if (code2 < 65534) {
                                            output.drawGlyphAlt(fs, y1, 0, code2, ch2);
                                        }
                                        ++gl;
                                        if (gl >= true_length || gv.getGlyphCharIndex(gl) != charIndex) {
                                            break;
                                        }
                                        float[] coords = new float[4];
                                        // getGlyphPositions(gl - 1, 2, coords) gives the x,y pairs
                                        // of two neighbouring glyphs, so coords[2] - coords[0] is
                                        // the advance of glyph gl - 1, converted to device units
                                        // like the other advances.
                                        gv.getGlyphPositions(gl-1, 2, coords);
                                        if (!fixedDpi && fontSize != baseDpi) {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/fontSize);
                                        } else {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/baseDpi);
                                        }
                                    }
                                } else {
                                    // count the glyphs of the current char, going backwards
                                    int fresh = 1;
                                    // Walks back from gl while the glyphs stay on the same
                                    // character, counting them in fresh. With glyphs 4 and 5 on
                                    // one character and gl at 5, fresh becomes 2 and gl stops at
                                    // 3.
                                    while (gl >= 0 && --gl >= 0) {
                                        if (gv.getGlyphCharIndex(gl) != charIndex) {
                                            break;
                                        }
                                        ++fresh;
                                    }
                                    // gl goes back to the group's last glyph, the group is drawn
                                    // forward from gl - fresh + 1, and gl -= fresh leaves gl on
                                    // the previous group (3 in the example).
                                    gl += fresh;
                                    int code2 = gv.getGlyphCode(gl - fresh + 1);
                                    if (code2 < 65534) {
                                        output.drawGlyphAlt(fs, y1, 0, code2, ch2);
                                    }
                                    for (int k = 1; k < fresh; ++k) {
                                        float[] coords = new float[4];
                                        gv.getGlyphPositions(gl - fresh + k, 2, coords);
                                        if (!fixedDpi && fontSize != baseDpi) {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/fontSize);
                                        } else {
                                            fs = fs + mapY((coords[2] - coords[0])*72.0f/baseDpi);
                                        }
                                        code2 = gv.getGlyphCode(gl - fresh + 1 + k);
                                        if (code2 < 65534) {
                                            output.drawGlyphAlt(fs, y1, 0, code2, ch2);
                                        }
                                    }
                                    gl -= fresh;
                                }
                            } else {
                                // Without a glyph vector the character goes through drawChar and
                                // its font fallback.
                                drawChar(fs, y1, 0, ch2, false);
                            }

                            if (ch2 == ' ') runSpaces++;
                        }

                        // The spaces of a right-to-left run count for later runs only after the
                        // whole run is drawn.
                        if (!ltr) {
                            accum2 += runSpaces;
                        }
                    } else {
                        // Without the glyph path every character is placed the same way and shown
                        // by drawChar.
                        for (int j = start; j < end; j++) {
                            char ch = ar[j];
                            int code = visualToLogical[j];
                            double chx;
                            if (!fixedDpi && fontSize != baseDpi) {
                                chx = mapY(code*72.0f/fontSize);
                            } else {
                                chx = mapY(code*72.0f/baseDpi);
                            }

                            double fs;
                            if (cnt > 0) {
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2
                                        + mapY(sp2 - sp2 * (accum2 - (ltr ? 1 : -1) * runSpaces) / cnt);
                            } else {
                                fs = startx + chx + mapY(spacing * (l - start + (ltr ? j - end : start - j)))
                                        + pixelAdd * chx / true_spacing2;
                            }

                            drawChar(fs, y1, 0, ch, false);

                            if (ch == ' ') runSpaces++;
                        }
                        if (!ltr) {
                            accum2 += runSpaces;
                        }
                    }
                }
                // Bidi text with advances ends here; the left-to-right code below is not reached.
                return;
            }
        }

        // Left-to-right glyph path: each character's position comes from the cumulative advance of
        // the character before it, and the first character sits at 0.
        if (newWay) {
            output.setAlpha(textStyle.getAlpha());

            ResultHolder text2 = new ResultHolder(this.text);
            ResultHolder font2 = new ResultHolder(font);
            IntHolder startPos = new IntHolder(0);

            GlyphVector gv = null;
            int code = 0;
            int gl = 0;
            int true_length = 0;

            for (int j = 0; j < l; j++) {
                char ch2 = ar[j];
                // glyphCodes[j - 1] is the right end of character j - 1, which is where character
                // j starts.
                if (j > 0 && glyphCodes != null) {
                    code = glyphCodes[j-1];
                }

                // Without advances: the width of the first j + 1 characters minus that of
                // character j.
                double xp;
                if (glyphCodes == null) {
                    // fall back to measuring the substrings
                    xp = j > 0 ? measureSubstring(text, 0, j+1) - measureSubstring(text, j, 1) : 0;
                } else if (!fixedDpi && fontSize != baseDpi) {
                    xp = mapY(code*72.0f/fontSize);
                } else {
                    xp = mapY(code*72.0f/baseDpi);
                }
                double fs;
                if (cnt > 0) {
                    // Each character adds mapY(spacing * j) for the j gaps before it, plus the
                    // justification share of the spaces before it.
                    fs = startx + xp + mapY(spacing * j) + pixelAdd * xp / true_spacing2 + mapY(sp2 * accum / cnt);
                } else {
                    fs = startx + xp + mapY(spacing * j) + pixelAdd * xp / true_spacing2;
                }

                // lay out the next glyph run once the previous one is used up
                if (startPos.value <= j) {
                    gv = layoutGlyphRun(ar, j, l, ch2, noGlyphForDevanagari, true, text2, font2, startPos);
                    // A null glyph vector has no glyphs, and the character then goes through
                    // drawChar.
                    true_length = gv != null ? gv.getNumGlyphs() : 0;
                    gl = 0;
                }

                if (gv != null) {
                    // The glyphs of one character are drawn one after another, each moved by the
                    // width of the glyph before it.
                    int charIndex = gv.getGlyphCharIndex(gl);
                    while (gl < true_length) {
                        int code2 = gv.getGlyphCode(gl);
                        if (code2 < 65534) {
                            output.drawGlyphAlt(fs, y1, 0, code2, ch2);
                        }
                        ++gl;
                        if (gl >= true_length || gv.getGlyphCharIndex(gl) != charIndex) {
                            break;
                        }
                        float[] coords = new float[4];
                        gv.getGlyphPositions(gl-1, 2, coords);
                        if (!fixedDpi && fontSize != baseDpi) {
                            fs = fs + mapY((coords[2] - coords[0])*72.0f/fontSize);
                        } else {
                            fs = fs + mapY((coords[2] - coords[0])*72.0f/baseDpi);
                        }
                    }
                } else {
                    drawChar(fs, y1, 0, ch2, false);
                }

                // accum grows after the space itself is placed, so the space's share moves only
                // the characters that follow it.
                if (ch2 == ' ') accum++;
            }
        } else {
            // draw char after char
            for (int i=0; i<l; i++) {
                // Plain loop: draws at psx, then computes psx for the next character from the
                // current one's advance.
                char ch2 = ar[i];
                if (dirty && !OZ.isUpright(ch2)) {
                    drawChar(psx + gox, y1 + goy, 90, ch2, true);
                } else {
                    drawChar(psx, y1, 0, ch2, false);
                }
                // The space is counted before the next position is computed, so its justification
                // share applies from the following character on.
                if (ch2 == ' ') accum++;
                if (i < l-1) {

                    double fs;
                    // glyphCodes[i] is the right end of character i, which is the start of
                    // character i + 1.
                    if (glyphCodes != null) {
                        if (!fixedDpi && fontSize != baseDpi) {
                            fs = mapY(glyphCodes[i]*72.0f/fontSize);
                        } else {
                            fs = mapY(glyphCodes[i]*72.0f/baseDpi);
                        }
                    } else {
                        // fall back to measuring the substrings
                        fs = measureSubstring(text, 0, i+2) -
                             measureSubstring(text, i+1, 1);
                    }

                    // Same position formula as the glyph path, with i + 1 gaps before the next
                    // character.
                    if (cnt > 0) {
                        psx = startx + fs + mapY(spacing * (i+1)) +
                               pixelAdd * fs / true_spacing2 + mapY(sp2 * accum / cnt);
                    } else {
                        psx = startx + fs + mapY(spacing * (i+1)) +
                               pixelAdd * fs / true_spacing2;
                    }
                }

            }
        }
    }

    /**
     * Width of a string in device units: the renderer's measure in font units, times 72 over
     * fontSize (scaled graphics) or over baseDpi, then mapY. 300 units at baseDpi 300 and scale 1
     * give 72.
     */
    private double measureWidth(String value) {
        if (!fixedDpi && fontSize != baseDpi) {
            return mapY(textRenderer.measureString(1, graphics, value)*72.0/fontSize);
        } else {
            return mapY(textRenderer.measureString(0, baseGraphics, value)*72.0/baseDpi);
        }
    }

    /**
     * Same conversion for count characters starting at start, measured inside the whole string.
     */
    private double measureSubstring(String value, int start, int count) {
        if (!fixedDpi && fontSize != baseDpi) {
            return mapY(textRenderer.measureRange(1, graphics, value, start, count)*72.0/fontSize);
        } else {
            return mapY(textRenderer.measureRange(0, baseGraphics, value, start, count)*72.0/baseDpi);
        }
    }

    /**
     * Draws text stacked top to bottom at one x, each character one step below the previous, a
     * step being (int) fontHeight * 3 / 4 + spacing; font height 16 and spacing 2 give 14. A
     * maxWidth above 0 is the column length to fill, and the room left over is spread over the
     * spaces.
     */
    private void drawJustifiedText(String text, double x1, double y1, double spacing, double maxWidth) {
        // draws the text top to bottom
        int l = text.length();
        // base line + offset
        y1 = y1 - getAscent();
        // drawing position (in device coordinates)
        double startx = mapX(x1);
        // cx stays fixed. Only y1 moves, in page units, and it is converted for each character.
        double cx = startx;
        // step size for each char
        double sp = spacing;
        double true_spacing = (int) getFontHeight()*3/4 + sp;
        char[] ar = text.toCharArray();
        double sp2 = 0;
        int cnt = 0;
        // offsets for rotated glyphs
        double gox = 0;
        double goy = 0;
        if (dirty) {
            gox = mapY(getAscent() * textStyle.getAlpha()/100.0);
            goy = mapY(getDescent() * textStyle.getAlpha()/100.0);

        }
        // Leftover room = maxWidth minus three quarters of the font height per character, the gaps
        // and a quarter height: maxWidth 100, height 16, 5 characters and spacing 2 give 100 - (60
        // + 8 + 4) = 28.
        if (maxWidth > 0) {
            // extra space to distribute over the whitespaces
            sp2 = maxWidth - ((int) getFontHeight()*3/4 * l +
                 (sp * (l-1))+(int) getFontHeight()/4);
            for (int i=0; i<l; i++) {
                if (ar[i] == ' ') cnt++;
            }
            // The column is justified only when it has spaces; without spaces the plain loop below
            // draws it at normal steps.
            if (cnt > 0) {
                for (int i=0; i<l; i++) {
                    char ch2 = ar[i];
                    if (dirty && !OZ.isUpright(ch2)) {
                        drawChar(cx + gox, toDeviceY(y1) + goy, 90, ch2, true);
                    } else {
                        drawChar(cx, toDeviceY(y1), 0, ch2, false);
                    }
                    // Each space takes an equal part of the leftover room, so 28 over 2 spaces
                    // adds 14 after each.
                    if (ar[i] == ' ')
                        y1 += sp2/cnt;
                    y1 += true_spacing;
                }
                return;
            }
        }

        // draw char by char
        for (int i=0; i<l; i++) {
            char ch2 = ar[i];
            if (dirty && !OZ.isUpright(ch2)) {
                drawChar(cx + gox, toDeviceY(y1) + goy, 90, ch2, true);
            } else {
                drawChar(cx, toDeviceY(y1), 0, ch2, false);
            }
            y1 += true_spacing;
        }
    }

  /**
   * Draws text along a baseline turned by angle degrees, with (x, y) at the top left of the
   * unturned box. For angles of 0 or more the start moves down by the text's length times sin, so
   * text that rises to the right begins low. fitWidth above 0 is the length to justify to,
   * textWidth is the expected width for the correction, and extent is a shift used for negative
   * angles.
   */
  private void drawText(String str, double x, double y, double charSpacing, boolean option,
                        double extent, double angle, double fitWidth, double textWidth) {
    int len = str.length();
    if (len <= 0) {
      return;
    }
    y -= getAscent();
    char[] result = str.toCharArray();
    double lineScale = textWidth;
    double rad = angle * Math.PI / 180.0;
    double startX;
    double startY;
    if (angle >= 0.0) {
      // At 90 degrees, startX = x + ascent and startY = y - ascent + length, so the text runs
      // upward from the bottom of its box.
      startX = x + getAscent() * Math.sin(rad);
      startY = y + ((fitWidth > 0.0 ? fitWidth : lineScale + charSpacing * (len - 1)) * Math.sin(rad) +
          getAscent() * Math.cos(rad));
    } else {
      // At -90 degrees sin is -1, so startX = x - ascent + extent and startY = y - ascent.
      startX = x + (getAscent() - extent) * Math.sin(rad);
      startY = y + getAscent() * Math.cos(rad);
    }
    // Unit direction of the baseline. Later positions are x + offset * padX and y - offset * padY,
    // so positive angles move toward smaller y.
    double padX = Math.cos(rad);
    double padY = Math.sin(rad);
    x = mapX(startX);
    y = toDeviceY(startY);
    double curY = y;
    double curX = x;
    double dy1;
    double dy2;
    // Offsets for the sideways glyphs of vertical fonts: the ascent and descent offset turned by
    // the angle and scaled by the style's alpha percentage.
    if (dirty) {
      dy1 = getAscent() * textStyle.getAlpha() / 100.0 * padX
          + getDescent() * textStyle.getAlpha() / 100.0 * padY;
      dy2 = getDescent() * textStyle.getAlpha() / 100.0 * padX
          - getAscent() * textStyle.getAlpha() / 100.0 * padY;
      dy1 = mapY(dy1);
      dy2 = mapY(dy2);
    } else {
      dy2 = 0;
      dy1 = 0;
    }
    double extraSpace = 0.0;
    int spaceCount = 0;
    boolean bidi = false;
    // Spaces are counted, and Hebrew (1424 to 1535) or Arabic (1536 to 1791) characters switch on
    // bidi layout; these are the horizontal drawText's ranges written in decimal.
    for (int i = 0; i < len; i++) {
      char ch = result[i];
      if (ch == ' ') {
        spaceCount++;
      } else if (!(bidi) &&
          ((ch >= 1536) && (ch <= 1791) || (ch >= 1424) && (ch <= 1535))) {
        // Arabic or Hebrew text needs bidirectional layout
        bidi = true;
      }
    }
    // Leftover room for justification, as in the horizontal drawText; without fitWidth spaceCount
    // is 0 and the extra terms vanish.
    if (fitWidth > 0.0) {
      extraSpace = fitWidth - lineScale - charSpacing * (len - 1);
    } else {
      spaceCount = 0;
    }

    int[] lut = null;
    // Cumulative advances as in the horizontal drawText, set to null when the renderer cannot give
    // them.
    if ((!needsLayout) || bidi) {
      lut = new int[len];
      if ((fixedDpi) || (baseDpi == fontSize)) {
        if (!textRenderer.computeOffsets(0, baseGraphics, str, lut)) {
          lut = null;
        }
      } else {
        if (!textRenderer.computeOffsets(1, graphics, str, lut)) {
          lut = null;
        }
      }
    }
    int targetWidth;
    double spacingRemainder;
    // targetWidth and spacingRemainder do the work of true_spacing2 and pixelAdd in the horizontal
    // drawText; with the base graphics no correction is made.
    if ((fixedDpi) || (fontSize == baseDpi)) {
      targetWidth = scaleToInt(lineScale);
      spacingRemainder = 0.0;
    } else {
      if (lut != null) {
        targetWidth = (int) mapY(lut[str.length() - 1] * 72.0f / fontSize);
      } else {
        targetWidth = (int) measureWidth(str);
      }
      spacingRemainder = (double) scaleToInt(lineScale) - (double) targetWidth;
    }
    // useVisualLut and dialogWorkaround match newWay and noGlyphForDevanagari of the horizontal
    // drawText.
    boolean useVisualLut = (hasFallback) && (fontManager != null) && (!dirty);

    boolean dialogWorkaround = OZReportAPI.isAPI() &&
        hasFallback && font.getFamily().equalsIgnoreCase("dialog");

    int spacesSoFar = 0;
    // Bidi layout as in the horizontal drawText, except that each position is turned by the angle
    // and glyphs are drawn at that angle.
    if (bidi) {
      Bidi word = new Bidi(str, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
      if ((lut != null) && (len > 1) && ((word.isRightToLeft()) || (word.isMixed()))) {
        int[] visualLut = new int[lut.length];
        reorderIndices(str, word, lut, visualLut);
        int spacesBefore = 0;
        for (int i = 0; i < word.getRunCount(); i++) {
          int wordStart = word.getRunStart(i);
          int wordEnd = word.getRunLimit(i);
          boolean LtoR = (word.getRunLevel(i) % 2 == 0);
          int trailing;
          if (LtoR) {
            int lineIndent = 0;
            for (int indent = wordStart; indent < wordEnd; indent++) {
              if (result[indent] == ' ') {
                lineIndent++;
              }
            }
            spacesBefore += lineIndent;
            trailing = 0;
            while ((wordEnd - wordStart > trailing) &&
                (str.charAt(wordEnd - 1 - trailing) == ' ')) {
              trailing++;
            }
          } else {
            trailing = 0;
          }
          if (useVisualLut) {
            output.setAlpha(textStyle.getAlpha());
            ResultHolder resultHolder = new ResultHolder(text);
            ResultHolder attributes = new ResultHolder(font);
            IntHolder nextIndex = new IntHolder(wordStart);
            GlyphVector layout = null;
            int gv = 0;
            int numGlyphs = 0;
            for (int j = wordStart; j < wordEnd; j++) {
              char c = result[j];
              int chunk = visualLut[j];
              double advance;
              if ((fixedDpi) || (baseDpi == fontSize)) {
                advance = mapY(chunk * 72.0f / baseDpi);
              } else {
                advance = mapY(chunk * 72.0f / fontSize);
              }
              double offset;
              if (spaceCount > 0) {
                // Same offset formula as the horizontal bidi path; the glyph point lies that
                // offset along the baseline from (x, y).
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth +
                    mapY(extraSpace - extraSpace * (spacesBefore - (LtoR ? 1 : -1) * trailing) / spaceCount);
              } else {
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth;
              }
              double glyphY = y - offset * padY;
              double glyphX = x + offset * padX;
              // A new glyph run starts at the boundary reported by layoutGlyphRun, and
              // right-to-left runs use up the vector from its last glyph.
              if (nextIndex.value <= j) {
                layout = layoutGlyphRun(result, j, wordEnd, c, dialogWorkaround, LtoR,
                    resultHolder, attributes, nextIndex);
                numGlyphs = layout.getNumGlyphs();
                if (LtoR) {
                  gv = 0;
                } else {
                  gv = numGlyphs - 1;
                }
              }
              if (layout != null) {
                int charIndex = layout.getGlyphCharIndex(gv);

                if (LtoR) {
                  while ((gv < numGlyphs)) {
                    int glyphCode = layout.getGlyphCode(gv);
                    if (glyphCode < 0xfffe) {
                      output.drawGlyphAlt(glyphX, glyphY, angle, glyphCode, c);
                    }
                    gv++;
                    if ((gv < numGlyphs) &&
                        (layout.getGlyphCharIndex(gv) == charIndex)) {
                      float[] xy = new float[4];
                      layout.getGlyphPositions(gv - 1, 2, xy);
                      double w;
                      if ((fixedDpi) || (baseDpi == fontSize)) {
                        w = mapY((xy[2] - xy[0]) * 72.0f / baseDpi);
                      } else {
                        w = mapY((xy[2] - xy[0]) * 72.0f / fontSize);
                      }
                      glyphY -= w * padY;
                      glyphX += w * padX;
                    } else {
                      break;
                    }
                  }
                } else {
                  // count the glyphs before gv that belong to the same character
                  int advancePos = 1;
                  // Same backward group count as the horizontal path: glyphs before gv that share
                  // the character index are counted in advancePos and then drawn front to back.
                  while ((gv >= 0) && ((--gv) >= 0)) {
                    if (layout.getGlyphCharIndex(gv) == charIndex) {
                      advancePos++;
                    } else {
                      break;
                    }
                  }
                  gv += advancePos;
                  int glyphCode = layout.getGlyphCode(gv - advancePos + 1);
                  if (glyphCode >= 0xfffe) {
                  } else {
                    output.drawGlyphAlt(glyphX, glyphY, angle, glyphCode, c);
                  }
                  for (int k = 1; k < advancePos; k++) {
                    float xy[] = new float[4];
                    layout.getGlyphPositions(gv - advancePos + k, 2, xy);
                    double w;
                    if ((fixedDpi) || (baseDpi == fontSize)) {
                      w = mapY((xy[2] - xy[0]) * 72.0f / baseDpi);
                    } else {
                      w = mapY((xy[2] - xy[0]) * 72.0f / fontSize);
                    }
                    glyphY -= w * padY;
                    glyphX += w * padX;
                    glyphCode = layout.getGlyphCode(gv - advancePos + 1 + k);
                    if (glyphCode >= 0xfffe) {
                      continue;
                    }
                    output.drawGlyphAlt(glyphX, glyphY, angle, glyphCode, c);
                  }
                  gv -= advancePos;
                }
              } else {
                // Without a glyph vector, drawChar turns the character by the same angle.
                drawChar(glyphX, glyphY, angle, c, false);
              }
              if (c == ' ') {
                trailing++;
              }
            }
            if (!LtoR) {
              spacesBefore += trailing;
            }
          } else {
            for (int j = wordStart; j < wordEnd; j++) {
              char chIndex = result[j];
              int chunk = visualLut[j];
              double advance;
              if ((fixedDpi) || (baseDpi == fontSize)) {
                advance = mapY(chunk * 72.0f / baseDpi);
              } else {
                advance = mapY(chunk * 72.0f / fontSize);
              }
              double offset;
              if (spaceCount > 0) {
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth +
                    mapY(extraSpace - extraSpace * (spacesBefore - (LtoR ? 1 : -1) * trailing) / spaceCount);
              } else {
                offset = advance + mapY(charSpacing * (len - wordStart + (LtoR ? j - wordEnd : wordStart - j))) +
                    spacingRemainder * advance / targetWidth;
              }
              drawChar(x + offset * padX, y - offset * padY, angle, chIndex, false);
              if (chIndex == ' ') {
                trailing++;
              }

            }
            if (!LtoR) {
              spacesBefore += trailing;
            }
          }
        }
        // Bidi text with advances ends here.
        return;
      }
    }

    // Left-to-right glyph path along the turned baseline.
    if (useVisualLut) {
      output.setAlpha(textStyle.getAlpha());
      ResultHolder resultHolder = new ResultHolder(text);
      ResultHolder attributes = new ResultHolder(font);
      IntHolder nextIndex = new IntHolder(0);
      IntHolder prevIndex = new IntHolder(0);
      GlyphVector layout = null;
      int chunk = 0;
      int gv = 0;
      int numGlyphs = 0;
      for (int i = 0; i < len; i++) {
        char ch = result[i];
        if (i > 0 && lut != null) {
          chunk = lut[i - 1];
        }
        double x2;
        if (lut == null) {
          x2 = i > 0 ? measureSubstring(str, 0, i + 1) - measureSubstring(str, i, 1) : 0;
        } else if ((fixedDpi) || (baseDpi == fontSize)) {
          x2 = mapY(chunk * 72.0f / baseDpi);
        } else {
          x2 = mapY(chunk * 72.0f / fontSize);
        }

        double offset;
        // spacesSoFar counts the spaces before character i, which gives the character's
        // justification share.
        if (spaceCount > 0) {
          offset = x2 + mapY(charSpacing * i) + spacingRemainder * x2 / targetWidth
              + mapY(extraSpace * spacesSoFar / spaceCount);
        } else {
          offset = x2 + mapY(charSpacing * i) + spacingRemainder * x2 / targetWidth;
        }
        double glyphY = y - offset * padY;
        double glyphX = x + offset * padX;
        // layoutGlyphRun may return null; numGlyphs then stays 0 and drawChar shows the character.
        if (nextIndex.value <= i) {
          layout = layoutGlyphRun(result, i, len, ch, dialogWorkaround, true, resultHolder, attributes, nextIndex);
          numGlyphs = layout != null ? layout.getNumGlyphs() : 0;
          gv = 0;
        }
        if (layout != null) {
          int charIndex = layout.getGlyphCharIndex(gv);
          while (gv < numGlyphs) {
            int w1 = layout.getGlyphCode(gv);
            if (w1 < 0xfffe) {
              output.drawGlyphAlt(glyphX, glyphY, angle, w1, ch);
            }
            gv++;
            if ((gv < numGlyphs) &&
                (layout.getGlyphCharIndex(gv) == charIndex)) {
              // further glyphs of the same character follow the previous one
              float[] xy = new float[4];
              layout.getGlyphPositions(gv - 1, 2, xy);
              double wx;
              if ((fixedDpi) || (baseDpi == fontSize)) {
                wx = mapY((xy[2] - xy[0]) * 72.0f / baseDpi);
              } else {
                wx = mapY((xy[2] - xy[0]) * 72.0f / fontSize);
              }
              glyphY -= wx * padY;
              glyphX += wx * padX;
            } else {
              break;
            }
          }
        } else {
          drawChar(glyphX, glyphY, angle, ch, false);
        }
        if (ch == ' ') {
          spacesSoFar++;
        }
      }
      return;
    }

    // Plain loop along the turned baseline: draw at (curX, curY), then compute where the next
    // character starts.
    for (int i = 0; i < len; i++) {
      char ch = result[i];
      // In a vertical font, characters that OZ.isSimpleChar rejects are turned a further 90
      // degrees and shifted by dy1 and dy2.
      if ((dirty) && (!OZ.isSimpleChar(ch))) {
        drawChar(curX + dy1, curY + dy2, angle + 90.0, ch, true);
      } else {
        drawChar(curX, curY, angle, ch, false);
      }
      if (ch == ' ') {
        spacesSoFar++;
      }
      if (i < len - 1) {
        double advance;
        // The advance to character i + 1 comes from the cumulative advances, or else from
        // substring widths; spacing for i + 1 gaps, the width correction and the justification
        // share are added to it.
        if (!(lut != null)) {
          advance = measureSubstring(str, 0, i + 2) - measureSubstring(str, i + 1, 1);
        } else if ((fixedDpi) || (baseDpi == fontSize)) {
          advance = mapY(lut[i] * 72.0f / baseDpi);
        } else {
          advance = mapY(lut[i] * 72.0f / fontSize);

        }

        double offset;
        if (spaceCount > 0) {
          offset = advance + mapY(charSpacing * (i + 1)) + spacingRemainder * advance / targetWidth
              + mapY(extraSpace * spacesSoFar / spaceCount);
        } else {
          offset = advance + mapY(charSpacing * (i + 1)) + spacingRemainder * advance / targetWidth;
        }
        curY = y - offset * padY;
        curX = x + offset * padX;
      }
    }
  }

  /**
   * Installs a pen and returns the previous one so that callers can put it back. A brush pushes
   * its width through setScale, its colour as stroke colour and as fillColor, its alpha / 255
   * through setWordSpacing, and render mode and char spacing 1 when outlined or 0 otherwise. null
   * only clears hasPaint.
   */
  @Override
  public Brush setPaint(Brush newPaint) {
    Brush away = paint;
    paint = newPaint;
    if (paint != null) {
      Brush brush = paint;
      double width = brush.getWidth();
      output.setScale(width);
      fillColor = brush.getColor();
      output.setStrokeColor(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
      // Alpha 255 gives 1.0 and 128 gives about 0.502.
      output.setWordSpacing(brush.getAlpha() / 255f);
      if (brush.isOutlined()) {
        output.setRenderMode(1);
        output.setCharSpacing(1);
      } else {
        output.setRenderMode(0);
        output.setCharSpacing(0);
      }
      hasPaint = true;
    } else {
      hasPaint = false;
    }
    return away;
  }

  /**
   * Installs a fill colour and returns the previous one for restoring. A non-null value becomes
   * the surface fill colour and sets filled; null clears filled without touching the surface.
   */
  @Override
  public ColorValue setStroke(ColorValue value) {
    ColorValue ex = pattern;
    pattern = value;
    if (pattern != null) {
      patternRgb = pattern.getRgbValue();
      output.setColorRgb(OZ.red(patternRgb), OZ.green(patternRgb), OZ.blue(patternRgb));
      filled = true;
    } else {
      filled = false;
    }
    return ex;
  }

  /**
   * Starts the page path at the mapped point and remembers it; pagePath makes endPath or
   * strokePath paint it.
   */
  @Override
  public void moveTo(double x, double y) {
    lastX = mapX(x);
    lastY = toDeviceY(y);
    pagePath = true;
    output.moveTo(lastX, lastY);
  }

  /**
   * Adds a straight segment to the page path, in device units.
   */
  @Override
  public void lineTo(double x, double y) {
    lastX = mapX(x);
    lastY = toDeviceY(y);
    pagePath = true;
    output.lineTo(lastX, lastY);
  }

  /** Quadratic segment through control point (cx, cy): the surface's quadTo(cx, cy, x, y). */
  @Override
  public void quadTo(double cx, double cy, double x, double y) {
    // All four coordinates are mapped before the surface call, and the end point becomes the new
    // current point.
    double qx = mapX(cx), qy = toDeviceY(cy), ex = mapX(x), ey = toDeviceY(y);
    output.quadTo(qx, qy, ex, ey);
    lastX = ex;
    lastY = ey;
    pagePath = true;
  }

  /** Strokes the page path with the current pen, as endFill does for a path without fill. */
  @Override
  public void strokePath() {
    // Strokes only when a page path was started, then forgets it so that endPath will not paint it
    // again.
    if (pagePath)
      output.stroke();
    pagePath = false;
  }

  /**
   * Hands the surface a quadratic segment from its current point, with (x1, y1) as control point
   * and (dx, dy) as end point. The result is always true.
   */
  @Override
  public boolean drawLine(double x1, double y1, double dx, double dy) {
    output.quadTo(mapX(x1), toDeviceY(y1), mapX(dx), toDeviceY(dy));
    return true;
  }

  /**
   * Builds a closed rounded-rectangle path at (x, y) of size w by h, each corner being a quarter
   * of an ellipse whose box is dx by dy. It starts on the top edge dx/2 in from the left and runs
   * anticlockwise as seen on the page: top-left (90 to 180 degrees), bottom-left, bottom-right,
   * top-right. Inputs are in page units, and the caller paints the path.
   */
  private void drawArcSegment(double x, double y, double w, double h, double dx, double dy) {
    output.moveTo(mapX(x + dx / 2.0), toDeviceY(y));
    output.drawClosedCurve(mapX(x), toDeviceY(y),
        mapX(x + dx), toDeviceY(y + dy), 90.0, 180.0, true);
    output.lineTo(mapX(x), toDeviceY(y + h - dy / 2.0));
    output.drawClosedCurve(mapX(x), toDeviceY(y + h - dy),
        mapX(x + dx), toDeviceY(y + h), 180.0, 270.0, true);
    output.lineTo(mapX(x + w - dx / 2.0), toDeviceY(y + h));
    output.drawClosedCurve(mapX(x + w - dx), toDeviceY(y + h - dy),
        mapX(x + w), toDeviceY(y + h), 270.0, 360.0, true);
    output.lineTo(mapX(x + w), toDeviceY(y + dy / 2.0));
    output.drawClosedCurve(mapX(x + w - dx), toDeviceY(y),
        mapX(x + w), toDeviceY(y + dy), 0.0, 90.0, true);
    output.lineTo(mapX(x + dx / 2.0), toDeviceY(y));
    output.closePath();
  }

  @Override
  public void drawThickArc(double x1, double y1, double x2, double y2, int startangle,
                           int arcAngle, double linewidth, int strokeColor, int rotate) {
    if (linewidth <= 0) {
      return;
    }
    // The brush comes from getStroke with weight 1; null means no band is drawn.
    Brush brush = getStroke(1.0, strokeColor);
    if (brush == null) {
      return;
    }

    // The rotate value reaches the surface as rotate / 255 through setRotation inside a text
    // block, and it is set back to 1 at the end.
    output.beginText();
    output.setRotation(rotate / 255.0);
    // The fill is cleared and the pen replaced for the band; both are put back after the fill.
    ColorValue oldPattern = setStroke((ColorValue) null);
    Brush oldBrush = setPaint(brush);
    // Angles in degrees become radians for the point maths. A point at angle a on the ellipse is
    // the centre plus cos a times the half width in x and minus sin a times the half height in y.
    double rad1 = startangle * Math.PI / 180;
    double rad2 = rad1 + arcAngle * Math.PI / 180;
    // The band runs along the ellipse from start to end, down by linewidth, back along the same
    // ellipse moved down by linewidth, and up to the start. With angle 0 on a box 0..100 wide, the
    // start is at x 100.
    output.moveTo(mapX((x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    // Surface arcs take degrees; the last flag is true for the forward pass and false for the way
    // back.
    output.drawClosedCurve(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), rad1 * 180 / Math.PI, rad2 * 180 / Math.PI, true);
    output.lineTo(mapX((x1 + x2) / 2 + Math.cos(rad2) * (x2 - x1) / 2),
        toDeviceY((y1 + y2) / 2 + linewidth - Math.sin(rad2) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1 + linewidth), mapX(x2), toDeviceY(y2 + linewidth), rad2 * 180 / Math.PI, rad1 * 180 / Math.PI, false);
    output.lineTo(mapX((x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.closePath();
    // Filled even-odd in fillColor, which setPaint has just taken from the brush.
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    output.fillEvenOdd();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    setStroke(oldPattern);
    setPaint(oldBrush);
    output.setRotation(1.0);
    output.endText();
  }

  /**
   * Same band geometry as drawThickArc, without text bracketing or rotation, and it ends with
   * stroke.
   */
  @Override
  public void fillThickArc(double x1, double y1, double x2, double y2, int startangle,
                           int arcAngle, double linewidth, int strokeColor) {
    if (linewidth <= 0) {
      return;
    }
    Brush brush = getStroke(1.0, strokeColor);
    if (brush == null) {
      return;
    }

    ColorValue oldPattern = setStroke((ColorValue) null);
    Brush oldBrush = setPaint(brush);
    double rad1 = startangle * Math.PI / 180;
    double rad2 = rad1 + arcAngle * Math.PI / 180;
    output.moveTo(mapX((x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), rad1 * 180 / Math.PI, rad2 * 180 / Math.PI, true);
    output.lineTo(mapX((x1 + x2) / 2 + Math.cos(rad2) * (x2 - x1) / 2),
        toDeviceY((y1 + y2) / 2 + linewidth - Math.sin(rad2) * (y2 - y1) / 2));
    output.drawClosedCurve(mapX(x1), toDeviceY(y1 + linewidth),
        mapX(x2), toDeviceY(y2 + linewidth), rad2 * 180 / Math.PI, rad1 * 180 / Math.PI, false);
    output.lineTo(mapX((x1 + x2) / 2 + Math.cos(rad1) * (x2 - x1) / 2),
        toDeviceY((y1 + y2) / 2 - Math.sin(rad1) * (y2 - y1) / 2));
    output.closePath();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    // The outline is drawn in fillColor, taken from the brush by setPaint.
    output.stroke();
    output.setColorRgb(OZ.red(fillColor), OZ.green(fillColor), OZ.blue(fillColor));
    setStroke(oldPattern);
    setPaint(oldBrush);
  }

    
    /**
     * Fills a rectangle given in device units with a linear gradient from bgcolor to transparency,
     * chosen by itemid: 1 top to bottom, 2 left to right, 3 bottom-left to top-right, 4 top-left
     * to bottom-right, 5 and 6 mirrored, 7 and 8 diagonal mirrored; 0 and unknown ids draw
     * nothing. outline / 255 goes to setRotation while it runs. Always returns true.
     */
    boolean drawBorderedRect(double xleft, double ytop, double xright, double ybottom, int itemid, int bgcolor, int transparency, int outline)
    {
        output.beginText();

        output.setRotation(outline/255.0);

        // The channels become fractions from 0 to 1: 255 gives 1.0 and 128 about 0.502.
        double fromR = OZ.red(bgcolor)/255.0;
        double fromG = OZ.green(bgcolor)/255.0;
        double fromB = OZ.blue(bgcolor)/255.0;
        double toR = OZ.red(transparency)/255.0;
        double toG = OZ.green(transparency)/255.0;
        double toB = OZ.blue(transparency)/255.0;

        // square box centred on the rectangle, used by the diagonal gradients
        double top = ytop;
        // left, right, top and bottom describe a square centred on the rectangle, made by widening
        // the shorter side equally at both ends; a 100 by 40 box at (0,0) gives top -30 and bottom
        // 70. The diagonal gradients use the square's corners so that they run at 45 degrees.
        double bottom = ybottom;
        double left = xleft;
        double right = xright;

        double dim = xright - xleft;
        double target = ybottom - ytop;
        // distance is the side of the square.
        double distance = OZ.max(dim, target);
        if (dim < target)
        {
            left = xleft - (target - dim)/2.0;
            right = xright + (target - dim)/2.0;
        }
        else if (dim > target)
        {
            top = ytop - (dim - target)/2.0;
            bottom = ybottom + (dim - target)/2.0;
        }
        
        int formId;
        double midX, midY;

        switch (itemid)
        {
        default:
        case 0:
            break;
        case 1:
            output.setLinearGradient(xleft, ytop, fromR, fromG, fromB, xleft, ybottom, toR, toG, toB);
            output.addRect(xleft, ytop, xright, ybottom);
            output.fillEvenOdd();
            break;
        case 2:
            output.setLinearGradient(xleft, ytop, fromR, fromG, fromB, xright, ytop, toR, toG, toB);
            output.addRect(xleft, ytop, xright, ybottom);
            output.fillEvenOdd();
            break;
        // Diagonal gradient across the square, from its bottom-left corner to its top-right; only
        // the rectangle is filled.
        case 3:
            output.setLinearGradient(left, bottom, fromR, fromG, fromB, right, top, toR, toG, toB);
            output.addRect(xleft, ytop, xright, ybottom);
            output.fillEvenOdd();
            break;
        case 4:
            output.setLinearGradient(left, top, fromR, fromG, fromB, right, bottom, toR, toG, toB);
            output.addRect(xleft, ytop, xright, ybottom);
            output.fillEvenOdd();
            break;
        // Cases 5 and 6 mirror the gradient about the middle. The first half goes from the start
        // colour to the end colour, and the second half goes back again. The form id is read
        // first and given back to drawForm after endForm, so it must be read before
        // endForm runs.
        case 5:
            formId = output.beginForm();
            midY = (ytop + ybottom)/2.0;
            output.setLinearGradient(xleft, ytop, fromR, fromG, fromB, xleft, midY, toR, toG, toB);
            output.addRect(xleft, ytop, xright, ybottom);
            output.fillEvenOdd();
            output.setLinearGradient(xleft, midY, toR, toG, toB, xleft, ybottom, fromR, fromG, fromB);
            output.addRect(xleft, midY, xright, ybottom);
            output.fillEvenOdd();
            output.endForm();
            output.drawForm(formId);
            break;
            
        case 6:
            formId = output.beginForm();
            midX = (xleft + xright)/2.0;
            output.setLinearGradient(xleft, ytop, fromR, fromG, fromB, midX, ytop, toR, toG, toB);
            output.addRect(xleft, ytop, xright, ybottom);
            output.fillEvenOdd();
            output.setLinearGradient(midX, ytop, toR, toG, toB, xright, ytop, fromR, fromG, fromB);
            output.addRect(midX, ytop, xright, ybottom);
            output.fillEvenOdd();
            output.endForm();
            output.drawForm(formId);
            break;

        // Case 7 fills the whole rectangle from the square's bottom-left corner to its centre. It
        // then repaints the part beyond the line through the centre, perpendicular to that
        // diagonal, with a gradient from the centre back to the start colour at the top-right
        // corner.
        case 7:
        {
            formId = output.beginForm();
            output.addRect(xleft, ytop, xright, ybottom);
            output.setLinearGradient(left, bottom, fromR, fromG, fromB, left + distance/2.0, top + distance/2.0, toR, toG, toB);
            output.fillEvenOdd();
            // The rectangle path is cleared after the first fill, so the next path holds only the
            // part to repaint.
            output.clearPath();
            // For 100 by 40 at (0,0) the repainted part has corners (30,0), (100,0), (100,40) and
            // (70,40), and its slanted side runs through the centre (50,20) at 45 degrees.
            if (dim > target)
            {
                output.moveTo(xleft + (dim - target)/2.0, ytop);
                output.lineTo(xright, ytop);
                output.lineTo(xright, ybottom);
                output.lineTo(xright - (dim - target)/2.0, ybottom);
            }
            else
            {
                output.moveTo(xleft, ytop);
                output.lineTo(xright, ytop);
                output.lineTo(xright, ybottom - (target - dim)/2.0);
                output.lineTo(xleft, ytop + (target - dim)/2.0);
            }
            output.closePath();
            output.setLinearGradient(right - distance/2.0, bottom - distance/2.0, toR, toG, toB, right, top, fromR, fromG, fromB);
            output.fillEvenOdd();
            output.endForm();
            output.drawForm(formId);
            }
            break;

        // Case 8 mirrors case 7 for the top-left to bottom-right diagonal; the repainted part is
        // on the lower-right side of the line through the centre.
        case 8:
        {
            formId = output.beginForm();
            output.addRect(xleft, ytop, xright, ybottom);
            output.setLinearGradient(left, top, fromR, fromG, fromB, right - distance/2.0, bottom - distance/2.0, toR, toG, toB);
            output.fillEvenOdd();
            output.clearPath();
            if (dim > target)
            {
                output.moveTo(xright - (dim - target)/2.0, ytop);
                output.lineTo(xright, ytop);
                output.lineTo(xright, ybottom);
                output.lineTo(xleft + (dim - target)/2.0, ybottom);
            }
            else
            {
                output.moveTo(xright, ytop + (target - dim)/2.0);
                output.lineTo(xleft, ybottom - (target - dim)/2.0);
                output.lineTo(xleft, ybottom);
                output.lineTo(xright, ybottom);
            }
            output.closePath();
            output.setLinearGradient(right - distance/2.0, bottom - distance/2.0, toR, toG, toB, right, bottom, fromR, fromG, fromB);
            output.fillEvenOdd();
            output.endForm();
            output.drawForm(formId);
            }
            break;
        }

        // The rotation is set back to 1 and the text block closed for every itemid, including
        // those that draw nothing.
        output.setRotation(1.0);
        output.endText();
        return true;
    }

    /**
     * Maps the rectangle at (xleft, ytop), of size width by stroke, to device units and fills it
     * with drawBorderedRect's gradient.
     */
    @Override
    public void drawFilledRect(double xleft, double ytop, double width, double stroke, int itemid,
        int bgcolor, int transparency, int outline)
    {
        drawBorderedRect(mapX(xleft), toDeviceY(ytop), mapX(xleft + width), toDeviceY(ytop + stroke), itemid, bgcolor, transparency, outline);
    }

    /**
     * Fills a polygon with a gradient. The outline becomes the clip and the gradient fills the
     * outline's bounding box, so only the polygon's inside shows. An empty series draws nothing.
     */
    @Override
    public void drawPointSeries(int itemid, int bgcolor, int transparency, int outline, Polygon series)
    {
        if (series.getCount() < 1)
            return;

        int count = series.getCount();
        OZPoint[] pts = series.getPoints();
        // Bounding box of the mapped points, started from the first point and widened by the rest.
        double minX = mapX(pts[0].x);
        double minY = toDeviceY(pts[0].y);
        double maxX = mapX(pts[0].x);
        double maxY = toDeviceY(pts[0].y);

        // The clip lasts until the endText below; drawBorderedRect nests its own text block
        // inside.
        output.beginText();

        output.moveTo(mapX(pts[0].x), toDeviceY(pts[0].y));
        for (int i=1; i<count; i++)
        {
            double x = mapX(pts[i].x);
            double y = toDeviceY(pts[i].y);
            output.lineTo(x, y);
            minX = OZ.min(minX, x);
            maxX = OZ.max(maxX, x);
            minY = OZ.min(minY, y);
            maxY = OZ.max(maxY, y);
        }

        // The clip keeps the outline, and clearing the path stops it from being filled as well.
        output.clipPath();
        output.clearPath();

        drawBorderedRect(minX, minY, maxX, maxY, itemid, bgcolor, transparency, outline);
        
        output.endText();
    }

    /**
     * Rectangle from corner (fromX, fromY) to corner (toX, toY), painted by endFill with the
     * current pen and fill.
     */
    @Override
    public void drawRect(double fromX, double fromY, double toX, double toY)
    {
        beginFill();
        output.fillRect(mapX(fromX), toDeviceY(fromY), mapX(toX), toDeviceY(toY));
        endFill();
    }

    /**
     * Fills a rectangle and strokes it with a pen of the given weight in colour independent, inset
     * by half the weight so the pen stays inside the bounds; weight 2 on (0,0)-(10,10) draws
     * (1,1)-(9,9). A weight of 0 or less removes the pen, and no brush means nothing is drawn. The
     * previous pen is restored.
     */
    @Override
    public void drawRoundedRect(double xleft, double ytop, double xright, double ybottom, double weight, int independent)
    {
        Brush brush, old = null;
        if (weight <= 0) // don't stroke rectangle
        {
            old = setPaint((Brush) null);
        }
        else
        {
            brush = getStroke(weight, independent);
            if (brush == null)
                return;
            old = setPaint(brush);
        }

        beginFill();

        output.fillRect(mapX(xleft + weight/2.0), toDeviceY(ytop + weight/2.0), mapX(xright - weight/2.0), toDeviceY(ybottom - weight/2.0));

        endFill();

        setPaint(old);
    }

    @Override
    public void drawRectOutline(double xleft, double ytop, double xright, double ybottom, double xcurveRadius, double ycurveRadius)
    {
        beginFill();

        if (xcurveRadius != 0.0 && ycurveRadius != 0.0)
        {
            double ratio = (xright - xleft)/(xright - xleft);
            drawArcSegment(xleft, ytop, xright - xleft, ybottom - ytop, xcurveRadius * ratio, ycurveRadius * ratio);
        }
        else
        {
            output.addRect(mapX(xleft), toDeviceY(ytop), mapX(xright), toDeviceY(ybottom));
        }

        endFill();
    }

    @Override
    public void drawRoundedRectOutline(double xleft, double ytop, double xright, double ybottom, double xradius, double yradius, double weight, int independent)
    {
        Brush brush, old = null;

        if (weight <= 0) // don't stroke rectangle
        {
            old = setPaint((Brush) null);
        }
        else
        {
            brush = getStroke(weight, independent);
            if (brush == null)
                return;
            old = setPaint(brush);
        }

        beginFill();

        if (xradius != 0.0 && yradius != 0.0)
        {
            double ratio = (xright - xleft - weight)/(xright - xleft);
            drawArcSegment(xleft + weight/2.0, ytop + weight/2.0, xright - xleft - weight, ybottom - ytop - weight, xradius * ratio, yradius * ratio);
        }
        else
        {
            output.addRect(mapX(xleft + weight/2.0), toDeviceY(ytop + weight/2.0), mapX(xright - weight/2.0), toDeviceY(ybottom - weight/2.0));
        }

        endFill();

        setPaint(old);
    }

    

    /**
     * Draws each side whose weight is above zero in borderC, then goes back to strokeColor.
     * shapeType 0 and unknown values draw nothing, but they still reset the colour.
     */
    @Override
    public void drawCornerBorders(int shapeType, double xleft, double ytop, double width, double height, double leftWeight, double topWeight, double rightWeight, double bottomWeight, int borderC)
    {
        output.setColorRgb(OZ.redLevel(borderC), OZ.greenLevel(borderC), OZ.blueLevel(borderC));

        double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        x1 = xleft;
        y1 = ytop;
        x2 = xleft + width;
        y2 = ytop + height;

        switch (shapeType)
        {
        default:
        case 0:
            break;
        case 1:
            if (topWeight > 0)
            {
                output.addRect(mapX(x1), toDeviceY(y1), mapX(x2 + (rightWeight != 0.0 ? 0.125 : 0.0)), toDeviceY(y1 + topWeight));
                output.fillEvenOdd();
            }
            if (leftWeight > 0)
            {
                output.addRect(mapX(x1), toDeviceY(y1), mapX(x1 + leftWeight), toDeviceY(y2 + (bottomWeight != 0.0 ? 0.125 : 0.0)));
                output.fillEvenOdd();
            }
            if (bottomWeight > 0)
            {
                output.addRect(mapX(x1), toDeviceY(y2 - bottomWeight + 0.125), mapX(x2 + (rightWeight != 0.0 ? 0.125 : 0.0)), toDeviceY(y2 + 0.125));
                output.fillEvenOdd();
            }
            if (rightWeight > 0)
            {
                output.addRect(mapX(x2 - rightWeight + 0.125), toDeviceY(y1), mapX(x2 + 0.125), toDeviceY(y2 + (bottomWeight != 0.0 ? 0.125 : 0.0)));
                output.fillEvenOdd();
            }
            break;
        case 2:
            if (topWeight > 0)
            {
                output.addRect(mapX(x1 - leftWeight/2.0), toDeviceY(y1 - topWeight/2.0), mapX(x2 + rightWeight - rightWeight/2.0), toDeviceY(y1 + topWeight - topWeight/2.0));
                output.fillEvenOdd();
            }
            if (leftWeight > 0)
            {
                output.addRect(mapX(x1 - leftWeight/2.0), toDeviceY(y1 - topWeight/2.0), mapX(x1 + leftWeight - leftWeight/2.0), toDeviceY(y2 + bottomWeight - bottomWeight/2.0));
                output.fillEvenOdd();
            }
            if (bottomWeight > 0)
            {
                output.addRect(mapX(x1 - leftWeight/2.0), toDeviceY(y2 - bottomWeight/2.0), mapX(x2 + rightWeight - rightWeight/2.0), toDeviceY(y2 + bottomWeight - bottomWeight/2.0));
                output.fillEvenOdd();
            }
            if (rightWeight > 0)
            {
                output.addRect(mapX(x2 - rightWeight/2.0), toDeviceY(y1 - topWeight/2.0), mapX(x2 + rightWeight - rightWeight/2.0), toDeviceY(y2 + bottomWeight - bottomWeight/2.0));
                output.fillEvenOdd();
            }
            break;
        case 3:
            if (topWeight > 0)
            {
                output.addRect(mapX(x1 - (leftWeight != 0.0 ? leftWeight - 0.125 : 0.0)), toDeviceY(y1 - (topWeight != 0.0 ? topWeight - 0.125 : 0.0)), mapX(x2 + (rightWeight)), toDeviceY(y1 + 0.125));
                output.fillEvenOdd();
            }
            if (leftWeight > 0)
            {
                output.addRect(mapX(x1 - (leftWeight != 0.0 ? leftWeight - 0.125 : 0.0)), toDeviceY(y1 - (topWeight != 0.0 ? topWeight - 0.125 : 0.0)), mapX(x1 + 0.125), toDeviceY(y2 + bottomWeight));
                output.fillEvenOdd();
            }
            if (bottomWeight > 0)
            {
                output.addRect(mapX(x1 - (leftWeight != 0.0 ? leftWeight - 0.125 : 0.0)), toDeviceY(y2), mapX(x2 + rightWeight), toDeviceY(y2 + bottomWeight));
                output.fillEvenOdd();
            }
            if (rightWeight > 0)
            {
                output.addRect(mapX(x2), toDeviceY(y1 - (topWeight != 0.0 ? topWeight - 0.125 : 0.0)), mapX(x2 + rightWeight), toDeviceY(y2 + bottomWeight));
                output.fillEvenOdd();
            }
            break;
        }

        output.setColorRgb(OZ.redLevel(this.strokeColor), OZ.greenLevel(this.strokeColor), OZ.blueLevel(this.strokeColor));
    }

    @Override
    public void drawEdgeBorders(int shapeType, double xleft, double ytop,
                                double width, double height, NumericValue leftWeight, NumericValue topWeight, NumericValue rightWeight,
                                NumericValue bottomWeight, PathList stipplePatterns, double margin, int borderC)
    {
        double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        double leftWidth, topWidth, rightWidth, bottomWidth;

        topWidth = topWeight.getSummary();
        leftWidth = leftWeight.getSummary();
        bottomWidth = bottomWeight.getSummary();
        rightWidth = rightWeight.getSummary();

        OZRect box = new OZRect();
        
        x1 = xleft;
        y1 = ytop;
        x2 = xleft + width;
        y2 = ytop + height;

        ObjectArray top = new ObjectArray(OZRect.class);
        ObjectArray left = new ObjectArray(OZRect.class);
        ObjectArray bottom = new ObjectArray(OZRect.class);
        ObjectArray right = new ObjectArray(OZRect.class);

        if (topWidth > 0)
        {
            box = new OZRect(mapX(x1 - leftWidth/2.0), toDeviceY(y1 - topWidth/2.0), mapX(x2 + rightWidth - rightWidth/2.0), toDeviceY(y1 + topWidth - topWidth/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetY(top, box, topWeight);
        }
        if (leftWidth > 0)
        {
            box = new OZRect(mapX(x1 - leftWidth/2.0), toDeviceY(y1 - topWidth/2.0), mapX(x1 + leftWidth - leftWidth/2.0), toDeviceY(y2 + bottomWidth - bottomWidth/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetX(left, box, leftWeight);
        }
        if (bottomWidth > 0)
        {
            box = new OZRect(mapX(x1 - leftWidth/2.0), toDeviceY(y2 - bottomWidth/2.0), mapX(x2 + rightWidth - rightWidth/2.0), toDeviceY(y2 + bottomWidth - bottomWidth/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetMaxY(bottom, box, bottomWeight);
        }
        if (rightWidth > 0)
        {
            box = new OZRect(mapX(x2 - rightWidth/2.0), toDeviceY(y1 - topWidth/2.0), mapX(x2 + rightWidth - rightWidth/2.0), toDeviceY(y2 + bottomWidth - bottomWidth/2.0));
            box.translate(0.0625, 0.0625);
            appendOffsetMaxX(right, box, rightWeight);
        }

        output.setColorRgb(OZ.redLevel(borderC), OZ.greenLevel(borderC), OZ.blueLevel(borderC));

        PathList empty = new PathList("");
        
        switch (shapeType)
        {
        default:
        case 0:
            break;
        case 1:
            if (leftWidth > 0)
            {
                strokeSequenceY(true, left, computeControlPointsY(left, top, bottom, empty, empty), stipplePatterns, toDeviceY(margin));
            }
            break;
        case 2:
            if (rightWidth > 0)
            {
                strokeSequenceY(false, right, computeControlPointsY(right, top, bottom, empty, empty), stipplePatterns, toDeviceY(margin));
            }
            break;
        case 3:
            if (topWidth > 0)
            {
                strokeSequenceX(true, top, computeControlPointsX(top, left, right, empty, empty), stipplePatterns, mapX(margin));
            }
            break;
        case 4:
            if (bottomWidth > 0)
            {
                strokeSequenceX(false, bottom, computeControlPointsX(bottom, left, right, empty, empty), stipplePatterns, mapX(margin));
            }
            break;
        }

        output.setColorRgb(OZ.redLevel(this.strokeColor), OZ.greenLevel(this.strokeColor), OZ.blueLevel(this.strokeColor));
    }

    /**
     * Draws the four edges of a box. Corners with a radius are filled as separate
     * paths; where two differently colored edges meet in such a corner, the corner
     * is split along its diagonal and each half is filled in its edge's color.
     */
    @Override
    public void renderTileEdges(int mode, double x, double y, double width, double height,
            NumericValue left, NumericValue top, NumericValue right, NumericValue bottom,
            PathList pathLeft, PathList pathTop, PathList pathRight, PathList pathBottom,
            double startLeft, double startTop, double startRight, double startBottom,
            int colorLeft, int colorTop, int colorRight, int colorBottom,
            Range rangeTopLeft, Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
        double top1 = 0.0;
        double right1 = 0.0;
        double bottom1 = 0.0;
        double left1 = 0.0;
        double topWidth = top.getSummary();
        double leftWidth = left.getSummary();
        double bottomWidth = bottom.getSummary();
        double rightWidth = right.getSummary();
        new OZRect();
        double x0 = x;
        double y0 = y;
        double x1 = x + width;
        double y1 = y + height;
        ObjectArray topRects = new ObjectArray(OZRect.class);
        ObjectArray leftRects = new ObjectArray(OZRect.class);
        ObjectArray bottomRects = new ObjectArray(OZRect.class);
        ObjectArray rightRects = new ObjectArray(OZRect.class);
        double bottomP2x = 0.0;
        double topP2x = 0.0;
        double boxWidth;
        double boxHeight;
        switch (mode) {
            case 1:
                if (topWidth > 0.0) {
                    appendOffsetY(topRects, new OZRect(mapX(x0), toDeviceY(y0),
                            mapX(x1 + (rightWidth != 0.0 ? 0.125 : 0.0)), toDeviceY(y0 + topWidth)), top);
                }
                if (leftWidth > 0.0) {
                    appendOffsetX(leftRects, new OZRect(mapX(x0), toDeviceY(y0), mapX(x0 + leftWidth),
                            toDeviceY(y1 + (bottomWidth != 0.0 ? 0.125 : 0.0))), left);
                }
                if (bottomWidth > 0.0) {
                    appendOffsetMaxY(bottomRects, new OZRect(mapX(x0), toDeviceY(y1 - bottomWidth + 0.125),
                            mapX(x1 + (rightWidth != 0.0 ? 0.125 : 0.0)), toDeviceY(y1 + 0.125)), bottom);
                }
                if (rightWidth > 0.0) {
                    appendOffsetMaxX(rightRects, new OZRect(mapX(x1 - rightWidth + 0.125), toDeviceY(y0),
                            mapX(x1 + 0.125), toDeviceY(y1 + (bottomWidth != 0.0 ? 0.125 : 0.0))), right);
                }
                boxWidth = mapX(x1 + (rightWidth != 0.0 ? 0.125 : 0.0)) - mapX(x0);
                boxHeight = toDeviceY(y1 + (bottomWidth != 0.0 ? 0.125 : 0.0)) - toDeviceY(y0);
                break;
            case 2:
                if (topWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x0 - leftWidth / 2.0), toDeviceY(y0 - topWidth / 2.0),
                            mapX(x1 + rightWidth - rightWidth / 2.0), toDeviceY(y0 + topWidth - topWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetY(topRects, rect, top);
                }
                if (leftWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x0 - leftWidth / 2.0), toDeviceY(y0 - topWidth / 2.0),
                            mapX(x0 + leftWidth - leftWidth / 2.0), toDeviceY(y1 + bottomWidth - bottomWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetX(leftRects, rect, left);
                }
                if (bottomWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x0 - leftWidth / 2.0), toDeviceY(y1 - bottomWidth / 2.0),
                            mapX(x1 + rightWidth - rightWidth / 2.0), toDeviceY(y1 + bottomWidth - bottomWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetMaxY(bottomRects, rect, bottom);
                }
                if (rightWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x1 - rightWidth / 2.0), toDeviceY(y0 - topWidth / 2.0),
                            mapX(x1 + rightWidth - rightWidth / 2.0), toDeviceY(y1 + bottomWidth - bottomWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetMaxX(rightRects, rect, right);
                }
                boxWidth = mapX(x1 + rightWidth - rightWidth / 2.0) - mapX(x0 - leftWidth / 2.0);
                boxHeight = toDeviceY(y1 + bottomWidth - bottomWidth / 2.0) - toDeviceY(y0 - topWidth / 2.0);
                break;
            case 3:
                if (topWidth > 0.0) {
                    appendOffsetY(topRects, new OZRect(mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0)),
                            toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0)), mapX(x1 + rightWidth),
                            toDeviceY(y0 + 0.125)), top);
                }
                if (leftWidth > 0.0) {
                    appendOffsetX(leftRects, new OZRect(mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0)),
                            toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0)), mapX(x0 + 0.125),
                            toDeviceY(y1 + bottomWidth)), left);
                }
                if (bottomWidth > 0.0) {
                    appendOffsetMaxY(bottomRects, new OZRect(mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0)),
                            toDeviceY(y1), mapX(x1 + rightWidth), toDeviceY(y1 + bottomWidth)), bottom);
                }
                if (rightWidth > 0.0) {
                    appendOffsetMaxX(rightRects, new OZRect(mapX(x1),
                            toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0)), mapX(x1 + rightWidth),
                            toDeviceY(y1 + bottomWidth)), right);
                }
                boxWidth = mapX(x1 + rightWidth) - mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0));
                boxHeight = toDeviceY(y1 + bottomWidth) - toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0));
                break;
            default:
                return;
        }
        ObjectArray topSegments = null;
        ObjectArray leftSegments = null;
        ObjectArray bottomSegments = null;
        ObjectArray rightSegments = null;
        if (topWidth > 0.0) {
            topSegments = computeControlPointsX(topRects, leftRects, rightRects, pathLeft, pathRight);
        }
        if (leftWidth > 0.0) {
            leftSegments = computeControlPointsY(leftRects, topRects, bottomRects, pathTop, pathBottom);
        }
        if (bottomWidth > 0.0) {
            bottomSegments = computeControlPointsX(bottomRects, leftRects, rightRects, pathLeft, pathRight);
        }
        if (rightWidth > 0.0) {
            rightSegments = computeControlPointsY(rightRects, topRects, bottomRects, pathTop, pathBottom);
        }
        double topLeftRx = mapY(rangeTopLeft.getLow());
        double bottomLeftRx = mapY(rangeBottomLeft.getLow());
        double topRightRx = mapY(rangeTopRight.getLow());
        double bottomRightRx = mapY(rangeBottomRight.getLow());
        double topLeftRy = mapY(rangeTopLeft.getHigh());
        double bottomLeftRy = mapY(rangeBottomLeft.getHigh());
        double topRightRy = mapY(rangeTopRight.getHigh());
        double bottomRightRy = mapY(rangeBottomRight.getHigh());
        if (topLeftRy <= 0.0) {
            topLeftRx = 0.0;
        }
        if (bottomLeftRy <= 0.0) {
            bottomLeftRx = 0.0;
        }
        if (topRightRy <= 0.0) {
            topRightRx = 0.0;
        }
        if (bottomRightRy <= 0.0) {
            bottomRightRx = 0.0;
        }
        // a corner is only rounded when its edges are single solid rects without a path
        if (topLeftRx > 0.0) {
            if (!(leftWidth > 0.0) && !(topWidth > 0.0)) {
                topLeftRx = 0.0;
            } else {
                if (leftWidth > 0.0 && (leftRects.length() != 1 || pathLeft.getPath(0) != null)) {
                    topLeftRx = 0.0;
                }
                if (topWidth > 0.0 && (topRects.length() != 1 || pathTop.getPath(0) != null)) {
                    topLeftRx = 0.0;
                }
            }
        }
        if (bottomLeftRx > 0.0) {
            if (!(leftWidth > 0.0) && !(bottomWidth > 0.0)) {
                bottomLeftRx = 0.0;
            } else {
                if (leftWidth > 0.0 && (leftRects.length() != 1 || pathLeft.getPath(0) != null)) {
                    bottomLeftRx = 0.0;
                }
                if (bottomWidth > 0.0 && (bottomRects.length() != 1 || pathBottom.getPath(0) != null)) {
                    bottomLeftRx = 0.0;
                }
            }
        }
        if (topRightRx > 0.0) {
            if (!(rightWidth > 0.0) && !(topWidth > 0.0)) {
                topRightRx = 0.0;
            } else {
                if (rightWidth > 0.0 && (rightRects.length() != 1 || pathRight.getPath(0) != null)) {
                    topRightRx = 0.0;
                }
                if (topWidth > 0.0 && (topRects.length() != 1 || pathTop.getPath(0) != null)) {
                    topRightRx = 0.0;
                }
            }
        }
        if (bottomRightRx > 0.0) {
            if (!(rightWidth > 0.0) && !(bottomWidth > 0.0)) {
                bottomRightRx = 0.0;
            } else {
                if (rightWidth > 0.0 && (rightRects.length() != 1 || pathRight.getPath(0) != null)) {
                    bottomRightRx = 0.0;
                }
                if (bottomWidth > 0.0 && (bottomRects.length() != 1 || pathBottom.getPath(0) != null)) {
                    bottomRightRx = 0.0;
                }
            }
        }
        if (topLeftRx > 0.0) {
            if (boxWidth < topLeftRx) {
                topLeftRx = boxWidth;
            }
            if (boxHeight < topLeftRy) {
                topLeftRy = boxHeight;
            }
        } else {
            topLeftRy = 0.0;
        }
        if (bottomLeftRx > 0.0) {
            if (boxWidth < bottomLeftRx) {
                bottomLeftRx = boxWidth;
            }
            if (boxHeight < bottomLeftRy) {
                bottomLeftRy = boxHeight;
            }
        } else {
            bottomLeftRy = 0.0;
        }
        if (topRightRx > 0.0) {
            if (boxWidth < topRightRx) {
                topRightRx = boxWidth;
            }
            if (boxHeight < topRightRy) {
                topRightRy = boxHeight;
            }
        } else {
            topRightRy = 0.0;
        }
        if (bottomRightRx > 0.0) {
            if (boxWidth < bottomRightRx) {
                bottomRightRx = boxWidth;
            }
            if (boxHeight < bottomRightRy) {
                bottomRightRy = boxHeight;
            }
        } else {
            bottomRightRy = 0.0;
        }
        // radii of two corners on one side may not exceed the side together
        if (topLeftRx + topRightRx > boxWidth) {
            if (topLeftRx < boxWidth / 2.0) {
                topRightRx = boxWidth - topLeftRx;
            } else if (topRightRx < boxWidth / 2.0) {
                topLeftRx = boxWidth - topRightRx;
            } else {
                topLeftRx = boxWidth / 2.0;
                topRightRx = boxWidth - topLeftRx;
            }
        }
        if (topLeftRy + bottomLeftRy > boxHeight) {
            if (topLeftRy < boxHeight / 2.0) {
                bottomLeftRy = boxHeight - topLeftRy;
            } else if (bottomLeftRy < boxHeight / 2.0) {
                topLeftRy = boxHeight - bottomLeftRy;
            } else {
                topLeftRy = boxHeight / 2.0;
                bottomLeftRy = boxHeight - topLeftRy;
            }
        }
        if (bottomLeftRx + bottomRightRx > boxWidth) {
            if (bottomLeftRx < boxWidth / 2.0) {
                bottomRightRx = boxWidth - bottomLeftRx;
            } else if (bottomRightRx < boxWidth / 2.0) {
                bottomLeftRx = boxWidth - bottomRightRx;
            } else {
                bottomRightRx = boxWidth / 2.0;
                bottomLeftRx = boxWidth - bottomRightRx;
            }
        }
        if (topRightRy + bottomRightRy > boxHeight) {
            if (topRightRy < boxHeight / 2.0) {
                bottomRightRy = boxHeight - topRightRy;
            } else if (bottomRightRy < boxHeight / 2.0) {
                topRightRy = boxHeight - bottomRightRy;
            } else {
                bottomRightRy = boxHeight / 2.0;
                topRightRy = boxHeight - bottomRightRy;
            }
        }
        if (topLeftRx > 0.0 || bottomLeftRx > 0.0 || topRightRx > 0.0 || bottomRightRx > 0.0) {
            drawBorderFill(x0, y0, x1, y1, topWidth, leftWidth, bottomWidth, rightWidth, boxWidth, boxHeight,
                    topRects, leftRects, bottomRects, rightRects, topLeftRx, bottomLeftRx, topRightRx, bottomRightRx,
                    topLeftRy, bottomLeftRy, topRightRy, bottomRightRy);
        }
        if (leftWidth > 0.0 && topLeftRx == 0.0 && bottomLeftRx == 0.0) {
            output.setColorRgb(OZ.red(colorLeft), OZ.green(colorLeft), OZ.blue(colorLeft));
            strokeSequenceY(true, leftRects, leftSegments, pathLeft,
                    toDeviceY(Double.isNaN(startLeft) ? y0 : startLeft));
        }
        if (rightWidth > 0.0 && topRightRx == 0.0 && bottomRightRx == 0.0) {
            output.setColorRgb(OZ.red(colorRight), OZ.green(colorRight), OZ.blue(colorRight));
            strokeSequenceY(false, rightRects, rightSegments, pathRight,
                    toDeviceY(Double.isNaN(startRight) ? y0 : startRight));
        }
        if (topWidth > 0.0 && topLeftRx == 0.0 && topRightRx == 0.0) {
            output.setColorRgb(OZ.red(colorTop), OZ.green(colorTop), OZ.blue(colorTop));
            strokeSequenceX(true, topRects, topSegments, pathTop, mapX(Double.isNaN(startTop) ? x0 : startTop));
        }
        if (bottomWidth > 0.0 && bottomLeftRx == 0.0 && bottomRightRx == 0.0) {
            output.setColorRgb(OZ.red(colorBottom), OZ.green(colorBottom), OZ.blue(colorBottom));
            strokeSequenceX(false, bottomRects, bottomSegments, pathBottom,
                    mapX(Double.isNaN(startBottom) ? x0 : startBottom));
        }
        if (topLeftRx > 0.0 || bottomLeftRx > 0.0 || topRightRx > 0.0 || bottomRightRx > 0.0) {
            end((Object) null);
        }
        double factor = 1.0;
        int counter = 0;
        if (topLeftRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (leftWidth > 0.0) {
                OZRect rect = (OZRect) leftRects.getAt(0);
                outerX = rect.left;
                outerY = rect.top;
                innerX = rect.right;
                startX = outerX;
                if (bottomLeftRx > 0.0) {
                    if (topLeftRy < boxHeight / 2.0) {
                        if (bottomLeftRy > boxHeight / 2.0) {
                            startY = rect.bottom - bottomLeftRy;
                        } else {
                            startY = outerY + boxHeight / 2.0;
                        }
                    } else {
                        startY = outerY + topLeftRy;
                    }
                } else {
                    startY = rect.bottom;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (topWidth > 0.0) {
                    OZRect topRect = (OZRect) topRects.getAt(0);
                    innerY = topRect.bottom;
                    if (topRightRx > 0.0) {
                        if (topLeftRx < boxWidth / 2.0) {
                            if (topRightRx > boxWidth / 2.0) {
                                endX = topRect.right - topRightRx;
                            } else {
                                endX = outerX + boxWidth / 2.0;
                            }
                        } else {
                            endX = outerX + topLeftRx;
                        }
                    } else {
                        endX = topRect.right;
                    }
                } else {
                    innerY = outerY;
                    endX = outerX + topLeftRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) topRects.getAt(0);
                outerX = rect.left;
                outerY = rect.top;
                innerX = outerX;
                innerY = rect.bottom;
                if (topRightRx > 0.0) {
                    if (topLeftRx < boxWidth / 2.0) {
                        if (topRightRx > boxWidth / 2.0) {
                            endX = rect.right - topRightRx;
                        } else {
                            endX = outerX + boxWidth / 2.0;
                        }
                    } else {
                        endX = outerX + topLeftRx;
                    }
                } else {
                    endX = rect.right;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY + topLeftRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            // The inner ends are limited to the range of the first segment of each edge. For
            // vertical edges, OZPoint.x is the start of the range and y is the end. The inner
            // outline then does not run past that segment.
            if (leftWidth > 0.0) {
                OZPoint segment = (OZPoint) leftSegments.getAt(0);
                if (innerStartY > segment.y) {
                    innerStartY = segment.y;
                }
            }
            if (topWidth > 0.0) {
                OZPoint segment = (OZPoint) topSegments.getAt(0);
                if (innerEndX > segment.y) {
                    innerEndX = segment.y;
                }
            }
            boolean overlaps = outerX + topLeftRx > innerX && outerY + topLeftRy > innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveCommand(startX, startY));
            path.add(new LineCommand(startX, outerY + topLeftRy));
            path.add(new CurveCommand(outerX, outerY, outerX + topLeftRx, endY));
            path.add(new LineCommand(endX, endY));
            path.add(new LineCommand(OZ.max(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineCommand(OZ.min(innerEndX, outerX + topLeftRx), innerEndY));
                path.add(new CurveCommand(innerX, innerY, innerStartX, OZ.min(innerStartY, outerY + topLeftRy)));
                path.add(new LineCommand(innerStartX, innerStartY));
            } else {
                path.add(new LineCommand(innerX, innerY));
                if (innerStartY >= innerY) {
                    path.add(new LineCommand(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePathCommand());
            if (leftWidth > 0.0 && topWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    if (splitX < endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                drawCurveSegment(outerX, outerY, splitX, splitY, startX, startY);
                drawCommands(path, colorLeft);
                output.restoreState();
                drawCurveSegment(outerX, outerY, splitX, splitY, endX, endY);
                drawCommands(path, colorTop);
                output.restoreState();
            } else if (topWidth > 0.0) {
                drawCommands(path, colorTop);
            } else if (leftWidth > 0.0) {
                drawCommands(path, colorLeft);
            }
        }
        if (topRightRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (rightWidth > 0.0) {
                OZRect rect = (OZRect) rightRects.getAt(0);
                outerX = rect.right;
                outerY = rect.top;
                innerX = rect.left;
                startX = outerX;
                if (bottomRightRx > 0.0) {
                    if (topRightRy < boxHeight / 2.0) {
                        if (bottomRightRy > boxHeight / 2.0) {
                            startY = rect.bottom - bottomRightRy + 1.0;
                        } else {
                            startY = outerY + boxHeight / 2.0 + 1.0;
                        }
                    } else {
                        startY = outerY + topRightRy + 1.0;
                    }
                } else {
                    startY = rect.bottom;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (topWidth > 0.0) {
                    OZRect topRect = (OZRect) topRects.getAt(0);
                    innerY = topRect.bottom;
                    if (topLeftRx > 0.0) {
                        if (topRightRx < boxWidth / 2.0) {
                            if (topLeftRx > boxWidth / 2.0) {
                                endX = topRect.left + topLeftRx - 1.0;
                            } else {
                                endX = outerX - boxWidth / 2.0 - 1.0;
                            }
                        } else {
                            endX = outerX - topRightRx - 1.0;
                        }
                    } else {
                        endX = topRect.left;
                    }
                } else {
                    innerY = outerY;
                    endX = outerX - topRightRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) topRects.getAt(0);
                outerX = rect.right;
                outerY = rect.top;
                innerX = outerX;
                innerY = rect.bottom;
                if (topLeftRx > 0.0) {
                    if (topRightRx < boxWidth / 2.0) {
                        if (topLeftRx > boxWidth / 2.0) {
                            endX = rect.left + topLeftRx - 1.0;
                        } else {
                            endX = outerX - boxWidth / 2.0 - 1.0;
                        }
                    } else {
                        endX = outerX - topRightRx - 1.0;
                    }
                } else {
                    endX = rect.left;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY + topRightRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            if (rightWidth > 0.0) {
                OZPoint segment = (OZPoint) rightSegments.getAt(0);
                if (innerStartY > segment.y) {
                    innerStartY = segment.y;
                }
            }
            if (topWidth > 0.0) {
                OZPoint segment = (OZPoint) topSegments.getAt(0);
                if (innerEndX < segment.x) {
                    innerEndX = segment.x;
                }
            }
            boolean overlaps = outerX - topRightRx < innerX && outerY + topRightRy > innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveCommand(startX, startY));
            path.add(new LineCommand(startX, outerY + topRightRy));
            path.add(new CurveCommand(outerX, outerY, outerX - topRightRx, endY));
            path.add(new LineCommand(endX, endY));
            path.add(new LineCommand(OZ.min(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineCommand(OZ.max(innerEndX, outerX - topRightRx), innerEndY));
                path.add(new CurveCommand(innerX, innerY, innerStartX, OZ.min(innerStartY, outerY + topRightRy)));
                path.add(new LineCommand(innerStartX, innerStartY));
            } else {
                path.add(new LineCommand(innerX, innerY));
                if (innerStartY >= innerY) {
                    path.add(new LineCommand(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePathCommand());
            if (rightWidth > 0.0 && topWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    if (splitX > endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                drawCurveSegment(outerX, outerY, splitX, splitY, startX, startY);
                drawCommands(path, colorRight);
                output.restoreState();
                drawCurveSegment(outerX, outerY, splitX, splitY, endX, endY);
                drawCommands(path, colorTop);
                output.restoreState();
            } else if (topWidth > 0.0) {
                drawCommands(path, colorTop);
            } else if (rightWidth > 0.0) {
                drawCommands(path, colorRight);
            }
        }
        if (bottomRightRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (rightWidth > 0.0) {
                OZRect rect = (OZRect) rightRects.getAt(0);
                outerX = rect.right;
                outerY = rect.bottom;
                innerX = rect.left;
                startX = outerX;
                if (topRightRx > 0.0) {
                    if (bottomRightRy < boxHeight / 2.0) {
                        if (topRightRy > boxHeight / 2.0) {
                            startY = rect.top + topRightRy;
                        } else {
                            startY = outerY - boxHeight / 2.0;
                        }
                    } else {
                        startY = outerY - bottomRightRy;
                    }
                } else {
                    startY = rect.top;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (bottomWidth > 0.0) {
                    OZRect bottomRect = (OZRect) bottomRects.getAt(0);
                    innerY = bottomRect.top;
                    if (bottomLeftRx > 0.0) {
                        if (bottomRightRx < boxWidth / 2.0) {
                            if (bottomLeftRx > boxWidth / 2.0) {
                                endX = bottomRect.left + bottomLeftRx;
                            } else {
                                endX = outerX - boxWidth / 2.0;
                            }
                        } else {
                            endX = outerX - bottomRightRx;
                        }
                    } else {
                        endX = bottomRect.left;
                    }
                } else {
                    innerY = outerY;
                    endX = outerX - bottomRightRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) bottomRects.getAt(0);
                outerX = rect.right;
                outerY = rect.bottom;
                innerX = outerX;
                innerY = rect.top;
                if (bottomLeftRx > 0.0) {
                    if (bottomRightRx < boxWidth / 2.0) {
                        if (bottomLeftRx > boxWidth / 2.0) {
                            endX = rect.left + bottomLeftRx;
                        } else {
                            endX = outerX - boxWidth / 2.0;
                        }
                    } else {
                        endX = outerX - bottomRightRx;
                    }
                } else {
                    endX = rect.left;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY - bottomRightRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            if (rightWidth > 0.0) {
                OZPoint segment = (OZPoint) rightSegments.getAt(0);
                if (innerStartY < segment.x) {
                    innerStartY = segment.x;
                }
            }
            if (bottomWidth > 0.0) {
                OZPoint segment = (OZPoint) bottomSegments.getAt(0);
                if (innerEndX < segment.x) {
                    innerEndX = segment.x;
                }
            }
            boolean overlaps = outerX - bottomRightRx < innerX && outerY - bottomRightRy < innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveCommand(startX, startY));
            path.add(new LineCommand(startX, outerY - bottomRightRy));
            path.add(new CurveCommand(outerX, outerY, outerX - bottomRightRx, endY));
            path.add(new LineCommand(endX, endY));
            path.add(new LineCommand(OZ.min(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineCommand(OZ.max(innerEndX, outerX - bottomRightRx), innerEndY));
                path.add(new CurveCommand(innerX, innerY, innerStartX, OZ.max(innerStartY, outerY - bottomRightRy)));
                path.add(new LineCommand(innerStartX, innerStartY));
            } else {
                path.add(new LineCommand(innerX, innerY));
                if (innerStartY <= innerY) {
                    path.add(new LineCommand(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePathCommand());
            if (rightWidth > 0.0 && bottomWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    if (splitX > endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                drawCurveSegment(outerX, outerY, splitX, splitY, startX, startY);
                drawCommands(path, colorRight);
                output.restoreState();
                drawCurveSegment(outerX, outerY, splitX, splitY, endX, endY);
                drawCommands(path, colorBottom);
                output.restoreState();
            } else if (bottomWidth > 0.0) {
                drawCommands(path, colorBottom);
            } else if (rightWidth > 0.0) {
                drawCommands(path, colorRight);
            }
        }
        if (bottomLeftRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (leftWidth > 0.0) {
                OZRect rect = (OZRect) leftRects.getAt(0);
                outerX = rect.left;
                outerY = rect.bottom;
                innerX = rect.right;
                startX = outerX;
                if (topLeftRx > 0.0) {
                    if (bottomLeftRy < boxHeight / 2.0) {
                        if (topLeftRy > boxHeight / 2.0) {
                            startY = rect.top + topLeftRy - 1.0;
                        } else {
                            startY = outerY - boxHeight / 2.0 - 1.0;
                        }
                    } else {
                        startY = outerY - bottomLeftRy - 1.0;
                    }
                } else {
                    startY = rect.top;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (bottomWidth > 0.0) {
                    OZRect bottomRect = (OZRect) bottomRects.getAt(0);
                    innerY = bottomRect.top;
                    if (bottomRightRx > 0.0) {
                        if (bottomLeftRx < boxWidth / 2.0) {
                            if (bottomRightRx > boxWidth / 2.0) {
                                endX = bottomRect.right - bottomRightRx + 1.0;
                            } else {
                                endX = outerX + boxWidth / 2.0 + 1.0;
                            }
                        } else {
                            endX = outerX + bottomLeftRx + 1.0;
                        }
                    } else {
                        endX = bottomRect.right;
                    }
                } else {
                    innerY = outerY;
                    endX = outerX + bottomLeftRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) bottomRects.getAt(0);
                outerX = rect.left;
                outerY = rect.bottom;
                innerX = outerX;
                innerY = rect.top;
                if (bottomRightRx > 0.0) {
                    if (bottomLeftRx < boxWidth / 2.0) {
                        if (bottomRightRx > boxWidth / 2.0) {
                            endX = rect.right - bottomRightRx + 1.0;
                        } else {
                            endX = outerX + boxWidth / 2.0 + 1.0;
                        }
                    } else {
                        endX = outerX + bottomLeftRx + 1.0;
                    }
                } else {
                    endX = rect.right;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY - bottomLeftRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            if (leftWidth > 0.0) {
                OZPoint segment = (OZPoint) leftSegments.getAt(0);
                if (innerStartY < segment.x) {
                    innerStartY = segment.x;
                }
            }
            if (bottomWidth > 0.0) {
                OZPoint segment = (OZPoint) bottomSegments.getAt(0);
                if (innerEndX > segment.y) {
                    innerEndX = segment.y;
                }
            }
            boolean overlaps = outerX + bottomLeftRx > innerX && outerY - bottomLeftRy < innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveCommand(startX, startY));
            path.add(new LineCommand(startX, outerY - bottomLeftRy));
            path.add(new CurveCommand(outerX, outerY, outerX + bottomLeftRx, endY));
            path.add(new LineCommand(endX, endY));
            path.add(new LineCommand(OZ.max(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineCommand(OZ.min(innerEndX, outerX + bottomLeftRx), innerEndY));
                path.add(new CurveCommand(innerX, innerY, innerStartX, OZ.max(innerStartY, outerY - bottomLeftRy)));
                path.add(new LineCommand(innerStartX, innerStartY));
            } else {
                path.add(new LineCommand(innerX, innerY));
                if (innerStartY <= innerY) {
                    path.add(new LineCommand(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePathCommand());
            if (leftWidth > 0.0 && bottomWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    if (splitX < endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                drawCurveSegment(outerX, outerY, splitX, splitY, startX, startY);
                drawCommands(path, colorLeft);
                output.restoreState();
                drawCurveSegment(outerX, outerY, splitX, splitY, endX, endY);
                drawCommands(path, colorBottom);
                output.restoreState();
            } else if (bottomWidth > 0.0) {
                drawCommands(path, colorBottom);
            } else if (leftWidth > 0.0) {
                drawCommands(path, colorLeft);
            }
        }
        // The edge colours set above are replaced by the colour held in strokeColor, so callers
        // drawing after this method get that colour back.
        output.setColorRgb(OZ.red(strokeColor), OZ.green(strokeColor), OZ.blue(strokeColor));
    }

    /**
     * Builds the four edge rectangles for the given alignment (1 inside the box, 2 centred on it,
     * 3 outside it), clamps the corner radii to the box and draws the rounded outline.
     * Returns false when no corner ends up rounded.
     */
    @Override
    public boolean traceSideBorder(ResultHolder handler, int alignment, double x, double y,
                                   double width, double height,
                                   NumericValue leftWidth, NumericValue topWidth,
                                   NumericValue rightWidth, NumericValue bottomWidth,
                                   PathList leftPaths, PathList topPaths,
                                   PathList rightPaths, PathList bottomPaths,
                                   Range topLeftRadius, Range topRightRadius,
                                   Range bottomRightRadius, Range bottomLeftRadius) {
        double topEdge = 0.0, rightEdge = 0.0, bottomEdge = 0.0, leftEdge = 0.0;
        double topW = topWidth.getSummary();
        double leftW = leftWidth.getSummary();
        double bottomW = bottomWidth.getSummary();
        double rightW = rightWidth.getSummary();
        new OZRect();
        double xLeft = x;
        double yTop = y;
        double xRight = x + width;
        double yBottom = y + height;
        ObjectArray tSegs = new ObjectArray(OZRect.class);
        ObjectArray lSegs = new ObjectArray(OZRect.class);
        ObjectArray bSegs = new ObjectArray(OZRect.class);
        ObjectArray rSegs = new ObjectArray(OZRect.class);

        double spanX = 0.0;
        double spanY = 0.0;
        double boxWidth;
        double boxHeight;
        OZRect edge;
        switch (alignment) {
            case 1 -> {
                if (topW > 0.0) {
                    edge = new OZRect(mapX(xLeft), toDeviceY(yTop),
                            mapX(xRight + (rightW != 0.0 ? 0.125 : 0.0)),
                            toDeviceY(yTop + topW));
                    appendOffsetY(tSegs, edge, topWidth);
                }
                if (leftW > 0.0) {
                    edge = new OZRect(mapX(xLeft), toDeviceY(yTop), mapX(xLeft + leftW),
                            toDeviceY(yBottom + (bottomW != 0.0 ? 0.125 : 0.0)));
                    appendOffsetX(lSegs, edge, leftWidth);
                }
                if (bottomW > 0.0) {
                    edge = new OZRect(mapX(xLeft), toDeviceY(yBottom - bottomW + 0.125),
                            mapX(xRight + (rightW != 0.0 ? 0.125 : 0.0)),
                            toDeviceY(yBottom + 0.125));
                    appendOffsetMaxY(bSegs, edge, bottomWidth);
                }
                if (rightW > 0.0) {
                    edge = new OZRect(mapX(xRight - rightW + 0.125), toDeviceY(yTop),
                            mapX(xRight + 0.125),
                            toDeviceY(yBottom + (bottomW != 0.0 ? 0.125 : 0.0)));
                    appendOffsetMaxX(rSegs, edge, rightWidth);
                }
                boxWidth = mapX(xRight + (rightW != 0.0 ? 0.125 : 0.0)) - mapX(xLeft);
                boxHeight = toDeviceY(yBottom + (bottomW != 0.0 ? 0.125 : 0.0)) - toDeviceY(yTop);
            }
            case 2 -> {
                if (topW > 0.0) {
                    edge = new OZRect(mapX(xLeft - leftW / 2.0), toDeviceY(yTop - topW / 2.0),
                            mapX(xRight + rightW - rightW / 2.0),
                            toDeviceY(yTop + topW - topW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    appendOffsetY(tSegs, edge, topWidth);
                }
                if (leftW > 0.0) {
                    edge = new OZRect(mapX(xLeft - leftW / 2.0), toDeviceY(yTop - topW / 2.0),
                            mapX(xLeft + leftW - leftW / 2.0),
                            toDeviceY(yBottom + bottomW - bottomW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    appendOffsetX(lSegs, edge, leftWidth);
                }
                if (bottomW > 0.0) {
                    edge = new OZRect(mapX(xLeft - leftW / 2.0),
                            toDeviceY(yBottom - bottomW / 2.0),
                            mapX(xRight + rightW - rightW / 2.0),
                            toDeviceY(yBottom + bottomW - bottomW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    appendOffsetMaxY(bSegs, edge, bottomWidth);
                }
                if (rightW > 0.0) {
                    edge = new OZRect(mapX(xRight - rightW / 2.0), toDeviceY(yTop - topW / 2.0),
                            mapX(xRight + rightW - rightW / 2.0),
                            toDeviceY(yBottom + bottomW - bottomW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    appendOffsetMaxX(rSegs, edge, rightWidth);
                }
                boxWidth = mapX(xRight + rightW - rightW / 2.0) - mapX(xLeft - leftW / 2.0);
                boxHeight = toDeviceY(yBottom + bottomW - bottomW / 2.0) - toDeviceY(yTop - topW / 2.0);
            }
            case 3 -> {
                if (topW > 0.0) {
                    edge = new OZRect(mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0)),
                            toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0)),
                            mapX(xRight + rightW), toDeviceY(yTop + 0.125));
                    appendOffsetY(tSegs, edge, topWidth);
                }
                if (leftW > 0.0) {
                    edge = new OZRect(mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0)),
                            toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0)),
                            mapX(xLeft + 0.125), toDeviceY(yBottom + bottomW));
                    appendOffsetX(lSegs, edge, leftWidth);
                }
                if (bottomW > 0.0) {
                    edge = new OZRect(mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0)),
                            toDeviceY(yBottom),
                            mapX(xRight + rightW), toDeviceY(yBottom + bottomW));
                    appendOffsetMaxY(bSegs, edge, bottomWidth);
                }
                if (rightW > 0.0) {
                    edge = new OZRect(mapX(xRight),
                            toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0)),
                            mapX(xRight + rightW), toDeviceY(yBottom + bottomW));
                    appendOffsetMaxX(rSegs, edge, rightWidth);
                }
                boxWidth = mapX(xRight + rightW) - mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0));
                boxHeight = toDeviceY(yBottom + bottomW) - toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0));
            }
            default -> {
                return false;
            }
        }

        Object topPath = null, leftPath = null, bottomPath = null, rightPath = null;

        if (topW > 0.0) {
            computeControlPointsX(tSegs, lSegs, rSegs, leftPaths, rightPaths);
        }
        if (leftW > 0.0) {
            computeControlPointsY(lSegs, tSegs, bSegs, topPaths, bottomPaths);
        }
        if (bottomW > 0.0) {
            computeControlPointsX(bSegs, lSegs, rSegs, leftPaths, rightPaths);
        }
        if (rightW > 0.0) {
            computeControlPointsY(rSegs, tSegs, bSegs, topPaths, bottomPaths);
        }
        double tlRadiusX = mapY(topLeftRadius.getLow());
        double blRadiusX = mapY(bottomLeftRadius.getLow());
        double trRadiusX = mapY(topRightRadius.getLow());
        double brRadiusX = mapY(bottomRightRadius.getLow());
        double tlRadiusY = mapY(topLeftRadius.getHigh());
        double blRadiusY = mapY(bottomLeftRadius.getHigh());
        double trRadiusY = mapY(topRightRadius.getHigh());
        double brRadiusY = mapY(bottomRightRadius.getHigh());

        if (tlRadiusY <= 0.0) tlRadiusX = 0.0;
        if (blRadiusY <= 0.0) blRadiusX = 0.0;
        if (trRadiusY <= 0.0) trRadiusX = 0.0;
        if (brRadiusY <= 0.0) brRadiusX = 0.0;

        // a corner is only rounded when its adjacent edges are single plain segments
        if (tlRadiusX > 0.0) {
            if (!(leftW > 0.0) && !(topW > 0.0)) {
                tlRadiusX = 0.0;
            } else {
                if (leftW > 0.0) {
                    if (lSegs.length() != 1 || leftPaths.getPath(0) != null)
                        tlRadiusX = 0.0;
                }
                if (topW > 0.0) {
                    if (tSegs.length() != 1 || topPaths.getPath(0) != null)
                        tlRadiusX = 0.0;
                }
            }
        }
        if (blRadiusX > 0.0) {
            if (!(leftW > 0.0) && !(bottomW > 0.0)) {
                blRadiusX = 0.0;
            } else {
                if (leftW > 0.0) {
                    if (lSegs.length() != 1 || leftPaths.getPath(0) != null)
                        blRadiusX = 0.0;
                }
                if (bottomW > 0.0) {
                    if (bSegs.length() != 1 || bottomPaths.getPath(0) != null)
                        blRadiusX = 0.0;
                }
            }
        }
        if (trRadiusX > 0.0) {
            if (!(rightW > 0.0) && !(topW > 0.0)) {
                trRadiusX = 0.0;
            } else {
                if (rightW > 0.0) {
                    if (rSegs.length() != 1 || rightPaths.getPath(0) != null)
                        trRadiusX = 0.0;
                }
                if (topW > 0.0) {
                    if (tSegs.length() != 1 || topPaths.getPath(0) != null)
                        trRadiusX = 0.0;
                }
            }
        }
        if (brRadiusX > 0.0) {
            if (!(rightW > 0.0) && !(bottomW > 0.0)) {
                brRadiusX = 0.0;
            } else {
                if (rightW > 0.0) {
                    if (rSegs.length() != 1 || rightPaths.getPath(0) != null)
                        brRadiusX = 0.0;
                }
                if (bottomW > 0.0) {
                    if (bSegs.length() != 1 || bottomPaths.getPath(0) != null)
                        brRadiusX = 0.0;
                }
            }
        }

        if (tlRadiusX > 0.0) {
            if (boxWidth < tlRadiusX) tlRadiusX = boxWidth;
            if (boxHeight < tlRadiusY) tlRadiusY = boxHeight;
        } else {
            tlRadiusY = 0.0;
        }
        if (blRadiusX > 0.0) {
            if (boxWidth < blRadiusX) blRadiusX = boxWidth;
            if (boxHeight < blRadiusY) blRadiusY = boxHeight;
        } else {
            blRadiusY = 0.0;
        }
        if (trRadiusX > 0.0) {
            if (boxWidth < trRadiusX) trRadiusX = boxWidth;
            if (boxHeight < trRadiusY) trRadiusY = boxHeight;
        } else {
            trRadiusY = 0.0;
        }
        if (brRadiusX > 0.0) {
            if (boxWidth < brRadiusX) brRadiusX = boxWidth;
            if (boxHeight < brRadiusY) brRadiusY = boxHeight;
        } else {
            brRadiusY = 0.0;
        }

        if (tlRadiusX + trRadiusX > boxWidth) {
            if (tlRadiusX < boxWidth / 2.0)
                trRadiusX = boxWidth - tlRadiusX;
            else if (trRadiusX < boxWidth / 2.0)
                tlRadiusX = boxWidth - trRadiusX;
            else {
                tlRadiusX = boxWidth / 2.0;
                trRadiusX = boxWidth - tlRadiusX;
            }
        }
        if (tlRadiusY + blRadiusY > boxHeight) {
            if (tlRadiusY < boxHeight / 2.0)
                blRadiusY = boxHeight - tlRadiusY;
            else if (blRadiusY < boxHeight / 2.0)
                tlRadiusY = boxHeight - blRadiusY;
            else {
                tlRadiusY = boxHeight / 2.0;
                blRadiusY = boxHeight - tlRadiusY;
            }
        }
        if (blRadiusX + brRadiusX > boxWidth) {
            if (blRadiusX < boxWidth / 2.0)
                brRadiusX = boxWidth - blRadiusX;
            else if (brRadiusX < boxWidth / 2.0)
                blRadiusX = boxWidth - brRadiusX;
            else {
                brRadiusX = boxWidth / 2.0;
                blRadiusX = boxWidth - brRadiusX;
            }
        }
        if (trRadiusY + brRadiusY > boxHeight) {
            if (trRadiusY < boxHeight / 2.0)
                brRadiusY = boxHeight - trRadiusY;
            else if (brRadiusY < boxHeight / 2.0)
                trRadiusY = boxHeight - brRadiusY;
            else {
                brRadiusY = boxHeight / 2.0;
                trRadiusY = boxHeight - brRadiusY;
            }
        }

        if (tlRadiusX <= 0.0 && trRadiusX <= 0.0 && brRadiusX <= 0.0 && blRadiusX <= 0.0) {
            return false;
        } else {
            drawBorderFill(xLeft, yTop, xRight, yBottom,
                    topW, leftW, bottomW, rightW, boxWidth, boxHeight,
                    tSegs, lSegs, bSegs, rSegs,
                    tlRadiusX, blRadiusX, trRadiusX, brRadiusX,
                    tlRadiusY, blRadiusY, trRadiusY, brRadiusY);
        }
        return true;
    }

    /**
     * Traces one closed outline clockwise from the top-left corner and makes it the clip.
     * Corners are taken in order top-left, top-right, bottom-right, bottom-left, and each corner
     * starts from the first segment of an adjacent edge. The caller guarantees that a rounded
     * corner has a single segment on each drawn adjacent edge.
     */
    private void drawBorderFill(double xLeft, double yTop, double xRight, double yBottom, double topW, double leftW, double bottomW, double rightW, double boxWidth, double boxHeight, ObjectArray tSegs, ObjectArray lSegs, ObjectArray bSegs, ObjectArray rSegs, double tlRadiusX, double blRadiusX, double trRadiusX, double brRadiusX, double tlRadiusY, double blRadiusY, double trRadiusY, double brRadiusY) {
        double x1, y1, xc, yc, x2, y2;
        output.beginText();
        output.clearPath();
        double right = 1.0;
        // top-left corner
        if (tlRadiusX > 0.0) {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                x1 = lSeg.left;
                y1 = lSeg.top;
                xc = x1;
                if (blRadiusX > 0.0) {
                    if (tlRadiusY < boxHeight / 2.0) {
                        if (blRadiusY > boxHeight / 2.0) {
                            yc = lSeg.bottom - blRadiusY;
                        } else {
                            yc = y1 + boxHeight / 2.0;
                        }
                    } else {
                        yc = y1 + tlRadiusY;
                    }
                } else {
                    yc = lSeg.bottom;
                }
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    if (trRadiusX > 0.0) {
                        if (tlRadiusX < boxWidth / 2.0) {
                            if (trRadiusX > boxWidth / 2.0) {
                                x2 = tSeg.right - trRadiusX;
                            } else {
                                x2 = x1 + boxWidth / 2.0;
                            }
                        } else {
                            x2 = x1 + tlRadiusX;
                        }
                    } else {
                        x2 = tSeg.right;
                    }
                } else {
                    x2 = x1 + tlRadiusX;
                }
                y2 = y1;
            } else {
                OZRect tSeg = (OZRect) tSegs.getAt(0);
                x1 = tSeg.left;
                y1 = tSeg.top;
                if (trRadiusX > 0.0) {
                    if (tlRadiusX < boxWidth / 2.0) {
                        if (trRadiusX > boxWidth / 2.0) {
                            x2 = tSeg.right - trRadiusX;
                        } else {
                            x2 = x1 + boxWidth / 2.0;
                        }
                    } else {
                        x2 = x1 + tlRadiusX;
                    }
                } else {
                    x2 = tSeg.right;
                }
                y2 = y1;
                xc = x1;
                yc = y1 + tlRadiusY;
            }
            output.moveTo(xc, yc);
            output.lineTo(xc, y1 + tlRadiusY);
            output.quadTo(x1, y1, x1 + tlRadiusX, y2);
            output.lineTo(x2, y2);
        } else {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                output.moveTo(lSeg.left, lSeg.top);
            } else {
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    output.moveTo(tSeg.left, tSeg.top);
                } else {
                    output.moveTo(xLeft, yTop);
                }
            }
        }

        // top-right corner
        if (trRadiusX > 0.0) {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                x1 = rSeg.right;
                y1 = rSeg.top;
                xc = x1;
                if (brRadiusX > 0.0) {
                    if (trRadiusY < boxHeight / 2.0) {
                        if (brRadiusY > boxHeight / 2.0) {
                            yc = rSeg.bottom - brRadiusY + 1.0;
                        } else {
                            yc = y1 + boxHeight / 2.0 + 1.0;
                        }
                    } else {
                        yc = y1 + trRadiusY + 1.0;
                    }
                } else {
                    yc = rSeg.bottom;
                }
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    if (tlRadiusX > 0.0) {
                        if (trRadiusX < boxWidth / 2.0) {
                            if (tlRadiusX > boxWidth / 2.0) {
                                x2 = tSeg.left + tlRadiusX - 1.0;
                            } else {
                                x2 = x1 - boxWidth / 2.0 - 1.0;
                            }
                        } else {
                            x2 = x1 - trRadiusX - 1.0;
                        }
                    } else {
                        x2 = tSeg.left;
                    }
                } else {
                    x2 = x1 - trRadiusX;
                }
                y2 = y1;
            } else {
                OZRect tSeg = (OZRect) tSegs.getAt(0);
                x1 = tSeg.right;
                y1 = tSeg.top;
                if (tlRadiusX > 0.0) {
                    if (trRadiusX < boxWidth / 2.0) {
                        if (tlRadiusX > boxWidth / 2.0) {
                            x2 = tSeg.left + tlRadiusX - 1.0;
                        } else {
                            x2 = x1 - boxWidth / 2.0 - 1.0;
                        }
                    } else {
                        x2 = x1 - trRadiusX - 1.0;
                    }
                } else {
                    x2 = tSeg.left;
                }
                y2 = y1;
                xc = x1;
                yc = y1 + trRadiusY;
            }
            output.lineTo(x2, y2);
            output.lineTo(x1 - trRadiusX, y2);
            output.quadTo(x1, y1, xc, y1 + trRadiusY);
            output.lineTo(xc, yc);
        } else {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                output.lineTo(rSeg.right, rSeg.top);
            } else {
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    output.lineTo(tSeg.right, tSeg.top);
                } else {
                    output.lineTo(xRight, yTop);
                }
            }
        }

        // bottom-right corner
        if (brRadiusX > 0.0) {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                x1 = rSeg.right;
                y1 = rSeg.bottom;
                xc = x1;
                if (trRadiusX > 0.0) {
                    if (brRadiusY < boxHeight / 2.0) {
                        if (trRadiusY > boxHeight / 2.0) {
                            yc = rSeg.top + trRadiusY;
                        } else {
                            yc = y1 - boxHeight / 2.0;
                        }
                    } else {
                        yc = y1 - brRadiusY;
                    }
                } else {
                    yc = rSeg.top;
                }
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    if (blRadiusX > 0.0) {
                        if (brRadiusX < boxWidth / 2.0) {
                            if (blRadiusX > boxWidth / 2.0) {
                                x2 = bSeg.left + blRadiusX;
                            } else {
                                x2 = x1 - boxWidth / 2.0;
                            }
                        } else {
                            x2 = x1 - brRadiusX;
                        }
                    } else {
                        x2 = bSeg.left;
                    }
                } else {
                    x2 = x1 - brRadiusX;
                }
                y2 = y1;
            } else {
                OZRect bSeg = (OZRect) bSegs.getAt(0);
                x1 = bSeg.right;
                y1 = bSeg.bottom;
                if (blRadiusX > 0.0) {
                    if (brRadiusX < boxWidth / 2.0) {
                        if (blRadiusX > boxWidth / 2.0) {
                            x2 = bSeg.left + blRadiusX;
                        } else {
                            x2 = x1 - boxWidth / 2.0;
                        }
                    } else {
                        x2 = x1 - brRadiusX;
                    }
                } else {
                    x2 = bSeg.left;
                }
                y2 = y1;
                xc = x1;
                yc = y1 - brRadiusY;
            }
            output.lineTo(xc, yc);
            output.lineTo(xc, y1 - brRadiusY);
            output.quadTo(x1, y1, x1 - brRadiusX, y2);
            output.lineTo(x2, y2);
        } else {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                output.lineTo(rSeg.right, rSeg.bottom);
            } else {
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    output.lineTo(bSeg.right, bSeg.bottom);
                } else {
                    output.lineTo(xRight, yBottom);
                }
            }
        }

        // bottom-left corner
        if (blRadiusX > 0.0) {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                x1 = lSeg.left;
                y1 = lSeg.bottom;
                xc = x1;
                if (tlRadiusX > 0.0) {
                    if (blRadiusY < boxHeight / 2.0) {
                        if (tlRadiusY > boxHeight / 2.0) {
                            yc = lSeg.top + tlRadiusY - 1.0;
                        } else {
                            yc = y1 - boxHeight / 2.0 - 1.0;
                        }
                    } else {
                        yc = y1 - blRadiusY - 1.0;
                    }
                } else {
                    yc = lSeg.top;
                }
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    if (brRadiusX > 0.0) {
                        if (blRadiusX < boxWidth / 2.0) {
                            if (brRadiusX > boxWidth / 2.0) {
                                x2 = bSeg.right - brRadiusX + 1.0;
                            } else {
                                x2 = x1 + boxWidth / 2.0 + 1.0;
                            }
                        } else {
                            x2 = x1 + blRadiusX + 1.0;
                        }
                    } else {
                        x2 = bSeg.right;
                    }
                } else {
                    x2 = x1 + blRadiusX;
                }
                y2 = y1;
            } else {
                OZRect bSeg = (OZRect) bSegs.getAt(0);
                x1 = bSeg.left;
                y1 = bSeg.bottom;
                if (brRadiusX > 0.0) {
                    if (blRadiusX < boxWidth / 2.0) {
                        if (brRadiusX > boxWidth / 2.0) {
                            x2 = bSeg.right - brRadiusX + 1.0;
                        } else {
                            x2 = x1 + boxWidth / 2.0 + 1.0;
                        }
                    } else {
                        x2 = x1 + blRadiusX + 1.0;
                    }
                } else {
                    x2 = bSeg.right;
                }
                y2 = y1;
                xc = x1;
                yc = y1 - blRadiusY;
            }
            output.lineTo(x2, y2);
            output.lineTo(x1 + blRadiusX, y2);
            output.quadTo(x1, y1, xc, y1 - blRadiusY);
            output.lineTo(xc, yc);
        } else {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                output.lineTo(lSeg.left, lSeg.bottom);
            } else {
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    output.lineTo(bSeg.left, bSeg.bottom);
                } else {
                    output.lineTo(xLeft, yBottom);
                }
            }
        }
        // The outline becomes the clip and the path is cleared, so the next outline starts empty.
        output.closePath();
        output.clipPath();
        output.clearPath();
    }

    @Override
    public void end(Object markupToken) {
        output.endText();
    }

    private void drawCommands(ObjectArray commands, int color) {
        output.setColorRgb(OZ.getRed(color), OZ.getGreen(color), OZ.getBlue(color));
        output.clearPath();
        // invoke all of the drawing commands
        for (int i = 0; i < commands.getCount(); i++) {
            PathCommand cmd = (PathCommand)commands.get(i);
            cmd.applyTo(output);
        }
        output.fillEvenOdd();
    }

    private void drawCurveSegment(double x1, double y1, double x2, double y2, double x3, double y3) {
        output.beginText();
        output.clearPath();
        output.moveTo(x1, y1);
        output.lineTo(x2, y2);
        output.lineTo(x3, y3);
        output.closePath();
        output.clipPath();
    }

    /**
     * Widens the horizontal extents of the rectangles with those of the neighbouring lists
     * and collects the start and end points of each rectangle.
     */
    private ObjectArray computeControlPointsX(ObjectArray a_points, ObjectArray x_newLeft, ObjectArray x_newRight, PathList y_segmentCoords, PathList d_segmentCoords) {
        OZRect point;
        double x_start;
        int y_prevCount;
        int y_nextCount;
        double x_minPrev;
        double x_maxPrev;
        double x_minNext;
        double x_maxNext;
        int x_pointCount;
        ObjectArray x_controlPoints;
        int d_i;

        x_controlPoints = new ObjectArray(OZPoint.class);
        x_pointCount = a_points.length();
        if (x_pointCount > 0) {
            y_prevCount = x_newLeft.length();
            y_nextCount = x_newRight.length();
            // left side of start point
            if ((y_prevCount > 0) && (y_segmentCoords.getPath((y_prevCount > 1) ? y_prevCount - 2 : 0) == null)) {
                x_minPrev = ((OZRect)x_newLeft.getAt(y_prevCount - 1)).right;
            }
            else {
                x_minPrev = ((OZRect)a_points.getAt(0)).left;
            }
            // right side of start point
            if ((y_nextCount > 0) && (d_segmentCoords.getPath((y_nextCount > 1) ? y_nextCount - 2 : 0) == null)) {
                x_start = ((OZRect)x_newRight.getAt(y_nextCount - 1)).left;
            }
            else {
                x_start = ((OZRect)a_points.getAt(0)).right;
            }
            x_controlPoints.appendIndex(new OZPoint(x_minPrev, x_start));
        }
        if (x_pointCount > 2) {
            y_prevCount = x_newLeft.length();
            y_nextCount = x_newRight.length();
            x_minPrev = ((OZRect)a_points.getAt(x_pointCount - 2)).left;
            x_maxPrev = ((OZRect)a_points.getAt(x_pointCount - 2)).right;
            for (d_i = x_pointCount - 2; d_i > 0; d_i--) {
                point = ((OZRect)a_points.getAt(d_i));
                x_minPrev = OZ.min(x_minPrev, point.left);
                x_maxPrev = OZ.max(x_maxPrev, point.right);
                if ((y_prevCount > 2) && ((y_prevCount - x_pointCount) + d_i > 0)) {
                    x_minPrev = OZ.min(x_minPrev, ((OZRect)x_newLeft.getAt((y_prevCount - x_pointCount) + d_i)).left);
                    x_minNext = (y_segmentCoords.getPath(((y_prevCount - x_pointCount) + d_i > 1) ? (y_prevCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newLeft.getAt((y_prevCount - x_pointCount) + d_i)).right : x_maxPrev;
                }
                else if (y_prevCount > 0) {
                    if (y_segmentCoords.getPath(0) == null) {
                        x_minPrev = OZ.min(x_minPrev, ((OZRect)x_newLeft.getAt(0)).right);
                    }
                    else {
                        x_minPrev = OZ.min(x_minPrev, ((OZRect)x_newLeft.getAt(0)).left);
                    }
                    x_minNext = x_minPrev;
                }
                else {
                    x_minNext = ((OZRect)a_points.getAt(0)).left;
                }
                if ((y_nextCount > 2) && (y_nextCount - x_pointCount) + d_i > 0) {
                    x_maxPrev = OZ.max(x_maxPrev, ((OZRect)x_newRight.getAt((y_nextCount - x_pointCount) + d_i)).right);
                    x_maxNext = (d_segmentCoords.getPath(((y_nextCount - x_pointCount) + d_i > 1) ? (y_nextCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newRight.getAt((y_nextCount - x_pointCount) + d_i)).left : x_maxPrev;
                }
                else if (y_nextCount > 0) {
                    if (d_segmentCoords.getPath(0) == null) {
                        x_maxPrev = OZ.max(x_maxPrev, ((OZRect)x_newRight.getAt(0)).left);
                    }
                    else {
                        x_maxPrev = OZ.max(x_maxPrev, ((OZRect)x_newRight.getAt(0)).right);
                    }
                    x_maxNext = x_maxPrev;
                }
                else {
                    x_maxNext = ((OZRect)a_points.getAt(0)).right;
                }
                point.left = x_minPrev;
                point.right = x_maxPrev;
                a_points.put(d_i, point);
                x_controlPoints.appendIndex(new OZPoint(x_minNext, x_maxNext));
            }
            x_controlPoints.appendIndex(new OZPoint((OZPoint)x_controlPoints.getAt(0)));
        }
        return x_controlPoints;
    }

    /**
     * Widens the vertical extents of the rectangles with those of the neighbouring lists
     * and collects the start and end points of each rectangle.
     */
    private ObjectArray computeControlPointsY(ObjectArray a_points, ObjectArray x_newBottom, ObjectArray x_newTop, PathList y_segmentCoords, PathList d_segmentCoords) {
        int d_i;
        OZRect point;
        double x_start;
        int y_prevCount;
        int y_nextCount;
        double x_prevTop;
        double x_prevBottom;
        double x_nextTop;
        double x_nextBottom;
        int x_pointCount;
        ObjectArray x_controlPoints;

        x_controlPoints = new ObjectArray(OZPoint.class);
        x_pointCount = a_points.length();
        if (x_pointCount > 0) {
            y_prevCount = x_newBottom.length();
            y_nextCount = x_newTop.length();
            // left side of start point
            if ((y_prevCount > 0) && (y_segmentCoords.getPath((y_prevCount > 1) ? y_prevCount - 2 : 0) == null)) {
                x_prevTop = ((OZRect)x_newBottom.getAt(y_prevCount - 1)).bottom;
            }
            else {
                x_prevTop = ((OZRect)a_points.getAt(0)).top;
            }
            // right side of start point
            if ((y_nextCount > 0) && (d_segmentCoords.getPath((y_nextCount > 1) ? y_nextCount - 2 : 0) == null)) {
                x_start = ((OZRect)x_newTop.getAt(y_nextCount - 1)).top;
            }
            else {
                x_start = ((OZRect)a_points.getAt(0)).bottom;
            }
            x_controlPoints.appendIndex(new OZPoint(x_prevTop, x_start));
        }
        if (x_pointCount > 2) {
            y_prevCount = x_newBottom.length();
            y_nextCount = x_newTop.length();
            x_prevTop = ((OZRect)a_points.getAt(x_pointCount - 2)).top;
            x_prevBottom = ((OZRect)a_points.getAt(x_pointCount - 2)).bottom;
            for (d_i = x_pointCount - 2; d_i > 0; d_i--) {
                point = ((OZRect)a_points.getAt(d_i));
                x_prevTop = OZ.min(x_prevTop, point.top);
                x_prevBottom = OZ.max(x_prevBottom, point.bottom);
                if ((y_prevCount > 2) && ((y_prevCount - x_pointCount) + d_i > 0)) {
                    x_prevTop = OZ.min(x_prevTop, ((OZRect)x_newBottom.getAt((y_prevCount - x_pointCount) + d_i)).top);
                    x_nextTop = (y_segmentCoords.getPath(((y_prevCount - x_pointCount) + d_i > 1) ? (y_prevCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newBottom.getAt((y_prevCount - x_pointCount) + d_i)).bottom : x_prevTop;
                }
                else if (y_prevCount > 0) {
                    if (y_segmentCoords.getPath(0) == null) {
                        x_prevTop = OZ.min(x_prevTop, ((OZRect)x_newBottom.getAt(0)).bottom);
                    }
                    else {
                        x_prevTop = OZ.min(x_prevTop, ((OZRect)x_newBottom.getAt(0)).top);
                    }
                    x_nextTop = x_prevTop;
                }
                else {
                    x_nextTop = ((OZRect)a_points.getAt(0)).top;
                }
                if ((y_nextCount > 2) && (y_nextCount - x_pointCount) + d_i > 0) {
                    x_prevBottom = OZ.max(x_prevBottom, ((OZRect)x_newTop.getAt((y_nextCount - x_pointCount) + d_i)).bottom);
                    x_nextBottom = (d_segmentCoords.getPath(((y_nextCount - x_pointCount) + d_i > 1) ? (y_nextCount - x_pointCount) + d_i - 1 : 0) == null) ? ((OZRect)x_newTop.getAt((y_nextCount - x_pointCount) + d_i)).top : x_prevBottom;
                }
                else if (y_nextCount > 0) {
                    if (d_segmentCoords.getPath(0) == null) {
                        x_prevBottom = OZ.max(x_prevBottom, ((OZRect)x_newTop.getAt(0)).top);
                    }
                    else {
                        x_prevBottom = OZ.max(x_prevBottom, ((OZRect)x_newTop.getAt(0)).bottom);
                    }
                    x_nextBottom = x_prevBottom;
                }
                else {
                    x_nextBottom = ((OZRect)a_points.getAt(0)).bottom;
                }
                point.top = x_prevTop;
                point.bottom = x_prevBottom;
                a_points.put(d_i, point);
                x_controlPoints.appendIndex(new OZPoint(x_nextTop, x_nextBottom));
            }
            x_controlPoints.appendIndex(new OZPoint((OZPoint)x_controlPoints.getAt(0)));
        }
        return x_controlPoints;
    }

    private void appendOffsetY(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double y_delta;
        DoubleArray y_segments = d_offset.getValues();
        if ((y_segments != null) && (y_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int y_maxSegment = ((y_segments.getSize() - 1) / 2);
            y_delta = y_segments.get(0);
            double y_prevStart = xyBounds.bottom;
            xyBounds.top = y_prevStart - y_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int y_i = 0; y_i < y_maxSegment; y_i++) {
                double p_delta = y_delta + y_segments.get((2 * y_i) + 1);
                xyBounds.bottom = y_prevStart - p_delta;
                y_delta = p_delta + y_segments.get((2 * y_i) + 2);
                xyBounds.top = y_prevStart - y_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void appendOffsetX(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double a_delta;
        DoubleArray a_segments = d_offset.getValues();
        if ((a_segments != null) && (a_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int a_maxSegment = ((a_segments.getSize() - 1) / 2);
            a_delta = a_segments.get(0);
            double a_prevStart = xyBounds.right;
            xyBounds.left = a_prevStart - a_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int a_i = 0; a_i < a_maxSegment; a_i++) {
                double r_delta = a_delta + a_segments.get((2 * a_i) + 1);
                xyBounds.right = a_prevStart - r_delta;
                a_delta = r_delta + a_segments.get((2 * a_i) + 2);
                xyBounds.left = a_prevStart - a_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void appendOffsetMaxY(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double b_delta;
        DoubleArray b_segments = d_offset.getValues();
        if ((b_segments != null) && (b_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int b_maxSegment = ((b_segments.getSize() - 1) / 2);
            b_delta = b_segments.get(0);
            double b_prevStart = xyBounds.top;
            xyBounds.bottom = b_prevStart + b_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int b_i = 0; b_i < b_maxSegment; b_i++) {
                double f_delta = b_delta + b_segments.get((2 * b_i) + 1);
                xyBounds.top = b_prevStart + f_delta;
                b_delta = f_delta + b_segments.get((2 * b_i) + 2);
                xyBounds.bottom = b_prevStart + b_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void appendOffsetMaxX(ObjectArray xyPoints, OZRect xyBounds, NumericValue d_offset) {
        double b_delta;
        DoubleArray b_segments = d_offset.getValues();
        if ((b_segments != null) && (b_segments.getSize() > 0)) {
            xyPoints.appendIndex(new OZRect(xyBounds));
            int b_maxSegment = ((b_segments.getSize() - 1) / 2);
            b_delta = b_segments.get(0);
            double b_prevStart = xyBounds.left;
            xyBounds.right = b_prevStart + b_delta;
            xyPoints.appendIndex(new OZRect(xyBounds));
            for (int b_i = 0; b_i < b_maxSegment; b_i++) {
                double f_delta = b_delta + b_segments.get((2 * b_i) + 1);
                xyBounds.left = b_prevStart + f_delta;
                b_delta = f_delta + b_segments.get((2 * b_i) + 2);
                xyBounds.right = b_prevStart + b_delta;
                xyPoints.appendIndex(new OZRect(xyBounds));
            }
        }
        else {
            xyPoints.appendIndex(new OZRect(xyBounds));
        }
    }

    private void strokeSequenceX(boolean p_islast, ObjectArray xyAdjusted, ObjectArray xyPoints, PathList y_segments, double a_y) {
        if (xyAdjusted.getSize() > 1) {
            for (int a_i_ = 1; a_i_ < xyAdjusted.getSize(); a_i_++) {
                strokeDashedX(p_islast, (OZRect)xyAdjusted.get(a_i_), (OZPoint)xyPoints.getAt(a_i_), y_segments.getPath(a_i_ - 1), a_y);
            }
        }
        else {
            strokeDashedX(p_islast, (OZRect)xyAdjusted.get(0), (OZPoint)xyPoints.getAt(0), y_segments.getPath(0), a_y);
        }
    }

    private void strokeSequenceY(boolean p_islast, ObjectArray xyAdjusted, ObjectArray xyPoints, PathList y_segments, double a_y) {
        if (xyAdjusted.getSize() > 1) {
            for (int b_i_ = 1; b_i_ < xyAdjusted.getSize(); b_i_++) {
                strokeDashedY(p_islast, (OZRect)xyAdjusted.get(b_i_), (OZPoint)xyPoints.getAt(b_i_), y_segments.getPath(b_i_ - 1), a_y);
            }
        }
        else {
            strokeDashedY(p_islast, (OZRect)xyAdjusted.get(0), (OZPoint)xyPoints.getAt(0), y_segments.getPath(0), a_y);
        }
    }

    private void strokeDashedX(boolean p_isfirst, OZRect xyAdjusted, OZPoint xyPoint, DoubleArray y_phases, double a_y) {
        if (y_phases == null) {
            output.addRect(xyAdjusted.left, xyAdjusted.top, xyAdjusted.right, xyAdjusted.bottom);
            output.fillEvenOdd();
            return;
        }
        int x_maxPhase = (y_phases.getSize() / 2);
        int x_j;
        double r_start;
        double a_start;
        int g_on;
        double g_period = 0.0;
        for (int x_i = 0; x_i < x_maxPhase; x_i++) {
            g_period = g_period + y_phases.get(2 * x_i) + y_phases.getAt((2 * x_i) + 1);
        }
        r_start = 0.0;
        g_on = (xyAdjusted.left < a_y) ? 1 : 0;
        // shift the pattern start by whole periods so that it begins at or before the left edge
        while (true) {
            if (xyAdjusted.left < a_y + r_start) {
                if (g_on != 0) {
                    g_on = 1;
                    r_start -= g_period;
                    continue;
                }
                r_start -= g_period;
            }
            else if (g_on != 1) {
                g_on = 0;
                r_start += g_period;
                continue;
            }
            break;
        }
        OZRect xyBounds = new OZRect(xyAdjusted);
        x_j = 0;
        while (x_j == 0) {
            for (int d_i = 0; d_i < x_maxPhase; d_i++) {
                a_start = y_phases.get(2 * d_i);
                double f_len = a_start;
                xyBounds.left = a_y + r_start;
                r_start += f_len;
                xyBounds.right = a_y + r_start;
                if (xyBounds.right > xyAdjusted.left) {
                    if (xyBounds.left > xyAdjusted.right) {
                        x_j = 1;
                        break;
                    }
                    else {
                        if (xyBounds.left < xyAdjusted.left) {
                            xyBounds.left = xyAdjusted.left;
                        }
                        if (xyBounds.right > xyAdjusted.right) {
                            xyBounds.right = xyAdjusted.right;
                        }
                        output.addRect(xyBounds.left, xyBounds.top, xyBounds.right, xyBounds.bottom);
                        output.fillEvenOdd();
                    }
                }
                r_start += y_phases.get((2 * d_i) + 1);
            }
        }
    }

    private void strokeDashedY(boolean p_isfirst, OZRect xyAdjusted, OZPoint xyPoint, DoubleArray y_phases, double a_y) {
        if (y_phases == null) {
            output.addRect(xyAdjusted.left, xyAdjusted.top, xyAdjusted.right, xyAdjusted.bottom);
            output.fillEvenOdd();
            return;
        }
        int b_maxPhase = (y_phases.getSize() / 2);
        double b_period = 0.0;
        for (int b_i = 0; b_i < b_maxPhase; b_i++) {
            b_period = b_period + y_phases.get(2 * b_i) + y_phases.getAt((2 * b_i) + 1);
        }
        double f_start = 0.0;
        int f_on = (xyAdjusted.top < a_y) ? 1 : 0;
        // shift the pattern start by whole periods so that it begins at or before the top edge
        while (true) {
            if (xyAdjusted.top < a_y + f_start) {
                if (f_on != 0) {
                    f_on = 1;
                    f_start -= b_period;
                    continue;
                }
                f_start -= b_period;
            }
            else if (f_on != 1) {
                f_on = 0;
                f_start += b_period;
                continue;
            }
            break;
        }
        OZRect xyBounds = new OZRect(xyAdjusted);
        int x_j = 0;
        while (x_j == 0) {
            for (int a_i = 0; a_i < b_maxPhase; a_i++) {
                double m_len = y_phases.get((2 * a_i));
                double g_len = m_len;
                xyBounds.top = a_y + f_start;
                f_start += g_len;
                xyBounds.bottom = a_y + f_start;
                if (xyBounds.bottom > xyAdjusted.top) {
                    if (xyBounds.top > xyAdjusted.bottom) {
                        x_j = 1;
                        break;
                    }
                    else {
                        if (xyBounds.top < xyAdjusted.top) {
                            xyBounds.top = xyAdjusted.top;
                        }
                        if (xyBounds.bottom > xyAdjusted.bottom) {
                            xyBounds.bottom = xyAdjusted.bottom;
                        }
                        output.addRect(xyBounds.left, xyBounds.top, xyBounds.right, xyBounds.bottom);
                        output.fillEvenOdd();
                    }
                }
                f_start += y_phases.get((2 * a_i) + 1);
            }
        }
    }

    @Override
    public Brush getSolidStroke(int color) {
        return getDotStroke (1, color);
    }

    @Override
    public Brush getStroke(double weight, int color) {
        return getFilledStroke (weight, color);
    }

    @Override
    public Brush getFilledStroke(double weight, int color) {
        return new Brush (color, mapY(weight));
    }

    @Override
    public Brush getOutlineStroke(double weight, int color) {
        return new Brush (color, mapY(weight), 0, 0);
    }

    @Override
    public Brush getDotStroke(double weight, int color) {
        return new Brush (color, mapY(weight), 1, 1);
    }

    @Override
    public Brush getDashedStroke(double weight, int color, int dashLength) {
        return new Brush (color, mapY(weight), 1, 1, dashLength);
    }

    @Override
    public void fillShape(double x1, double y1, double x2, double y2, double shapeOpacity, double wrapNormal, double wrapSpecular, int color) {

        if (shapeOpacity <= 0) return;
        DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, wrapNormal, wrapSpecular, shapeOpacity, color);
    }

    @Override
    public void drawShape(double x1, double y1, double x2, double y2, double outlineSize, double shapeOpacity, double outlineOpacity, int color, int strokePaint) {
        if (outlineSize <= 0) return;
        if (scaleToInt (outlineSize) <= 1) {
            if (strokePaint == 0) DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, shapeOpacity, outlineOpacity, outlineSize, color);
            else DashRenderer.strokeThickDashedSegment(this, x1, y1, x2, y2, shapeOpacity, outlineOpacity, outlineSize, color, strokePaint);
        } else DashRenderer.strokeThickDashedSegment(this, x1, y1, x2, y2, shapeOpacity, outlineOpacity, outlineSize, color, strokePaint);
    }

    @Override
    public void fillArcPath(double x1, double y1, double x2, double y2, int startAngle, int sweepAngle, double type, int color) {
        if (type <= 0) return;
        if (sweepAngle <= 0) return;

        Brush arcColor = getDotStroke(1, color);
        if (arcColor == null) {
            return;
        }
        ColorValue oldFill = setStroke((ColorValue) null);
        Brush oldColor = setPaint(arcColor);
        if (type == 0 || type == 1 || sweepAngle < 360) {
            drawArcPath(x1, y1, x2, y2, startAngle, sweepAngle, type, 255);
            setStroke (oldFill);
            setPaint(oldColor);
            return;
        }
        double a_x = x2 - x1;
        double a_y = y2 - y1;
        drawRect(x1, y1, x2, y2);
        drawRect(x1 + (a_x * type / 2), y1 + (a_y * type / 2), x2 - (a_x * type / 2), y2 - (a_y * type / 2));
        setStroke (oldFill);
        setPaint(oldColor);
    }

    @Override
    public void strokeArcPath(double x1, double y1, double x2, double y2, int startAngle, int sweepAngle, double type, int color, int alpha) {
        if (type < 0) return;
        if (sweepAngle <= 0) return;
        if ((x2 - x1)*(y2 - y1)==0) return;

        ColorValue fillColor = null;
        if (type > 0) {
            fillColor = fillPaintFor(color);
            if (fillColor == null) {
                return;
            }
        }
        Brush strokeColor = getFilledStroke(1.0, color);
        if (strokeColor == null) {
            return;
        }
        output.beginText();
        output.setRotation(alpha / 255.0);
        ColorValue oldFill = setStroke (fillColor);
        Brush oldColor = setPaint(strokeColor);
        drawArcPath(x1, y1, x2, y2, startAngle, sweepAngle, type, alpha);
        setStroke (oldFill);
        setPaint(oldColor);
        output.setRotation(1.0);
        output.endText();
    }

    /**
     * Draws an arc path slice.
     *
     * @param x1    bounding rectangle upper left coordinate
     * @param y1    bounding rectangle upper left coordinate
     * @param x2    bounding rectangle lower right coordinate
     * @param y2    bounding rectangle lower right coordinate
     * @param startAngle   starting arc angle in degrees
     * @param sweepAngle     sweeping arc angle in degrees
     * @param type  inner radius ratio: 0 strokes the arc, 1 fills the slice
     * @param alpha opacity from 0 to 255
     */
    private void drawArcPath(double x1, double y1, double x2, double y2, int startAngle, int sweepAngle, double type, int alpha) {
        double radianStart = Math.PI * startAngle / 180.0f;
        double radianSweep = Math.PI * sweepAngle / 180.0f;
        output.beginText();
        output.setRotation(alpha / 255.0);
        if (type == 0) {
            strokeArc(x1, y1, x2, y2, radianStart, radianSweep);
        }
        else if (type == 1) {
            // fill the oval
            if (sweepAngle >= 360) {
                drawRect(x1, y1, x2, y2);
            }
            else {
                fillArc(x1, y1, x2, y2, radianStart, radianSweep);
            }
        }
        else {
            double deltaRad = x2 - x1;
            double gamma = y2 - y1;
            // ring segment: outer arc forward, inner arc back
            beginFill();
            // start with first line (center to edge)
            double beta = radianStart + radianSweep;
            output.moveTo(mapX(((x2 + x1) / 2) + (deltaRad * Math.cos(radianStart) / 2)), toDeviceY(((y2 + y1) / 2) - (gamma * Math.sin(radianStart) / 2)));
            output.drawClosedCurve(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), 180.0f * radianStart / Math.PI, 180.0f * beta / Math.PI, true);
            output.lineTo(mapX(((x2 + x1) / 2) + (deltaRad * Math.cos(beta) * (1 - type) / 2)), toDeviceY(((y2 + y1) / 2) - (gamma * Math.sin(beta) * (1 - type) / 2)));
            output.drawClosedCurve(mapX(x1 + (deltaRad * type / 2)), toDeviceY(y1 + (gamma * type / 2)), mapX(x2 - (deltaRad * type / 2)), toDeviceY(y2 - (gamma * type / 2)), 180.0f * beta / Math.PI, 180.0f * radianStart / Math.PI, false);
            output.lineTo(mapX(((x2 + x1) / 2) + (deltaRad * Math.cos(radianStart) / 2)), toDeviceY(((y2 + y1) / 2) - (gamma * Math.sin(radianStart) / 2)));
            output.closePath();
            endFill();
        }
        output.setRotation(1.0);
        output.endText();
    }

	// converts points to device coordinates, closing the outline if it is open
	public IntPoint[] convertPoints(OZPoint pts[], int pointCount)
	{
		Object unused = null;
		// check if the outline is already closed
		if (pts[0].x == pts[pointCount-1].x && pts[0].y == pts[pointCount-1].y)
		{
			IntPoint tmpPoints[] = new IntPoint[pointCount];
			for (int i = 0; i < pointCount; i++)
			{
				tmpPoints[i] = new IntPoint();
				tmpPoints[i].x = toPixelsY(pts[i].x);
				tmpPoints[i].y = yToInt(pts[i].y);
			}

			return tmpPoints;
		}
		else
		{
			// need to draw from last point to first too:

			IntPoint tmpPoints[] = new IntPoint[pointCount+1];
			for (int i = 0; i < pointCount; i++)
			{
				tmpPoints[i] = new IntPoint();
				tmpPoints[i].x = toPixelsY(pts[i].x);
				tmpPoints[i].y = yToInt(pts[i].y);
			}

			// add first point to end
			tmpPoints[pointCount] = new IntPoint(tmpPoints[0].x, tmpPoints[0].y);

			return tmpPoints;
		}
	}

	@Override
	public void setOrigin(int x, int y)
	{
		output.setOrigin(x, y);
	}

	@Override
	public void setExtent(int width, int height)
	{
		output.setExtent(width, height);
	}

	@Override
	public void drawChartShape(int shape, double x, double y, double w, double h, Polygon polygon, double size)
	{
		IntPoint tmpPoints[] = convertPoints(polygon.getPoints(), polygon.getCount());
		ItemSet poly = new ItemSet(tmpPoints, tmpPoints.length);
		HatchRenderer.paintHatch(this, shape, toPixelsY(x), yToInt(y), toPixelsY(w),
							   yToInt(h), poly, scaleToInt(size));
	}

	@Override
	public void drawSpan(double x1, double y1, double x2, double y2, double dashLength, double spaceLength, double pos, int anchorX)
	{
		if (pos <= 0.0)
		{
			return;
		}
		else
		{
			DashRenderer.strokeDashedPath(this, x1, y1, x2, y2, dashLength, spaceLength, pos, anchorX);
		}
	}

	@Override
	public double measureSpan(double x1, double y1, double x2, double y2, double segLength, double invSegLength, double segOffset)
	{
		return DashRenderer.drawDashedSegmentRemainder(this, x1, y1, x2, y2, segLength, invSegLength, segOffset);
	}

	// prepares a text style
	@Override
	public ShapeSpec applyTextStyle(ShapeSpec spec)
	{
		dirty = false;
		ShapeSpec result = super.applyTextStyle(spec);

		if (textStyle != null)
		{
		// get text
		text = textStyle.getName();
		if (hints!=null)
		  text = hints.getAlias(textStyle.getName());

		// resolve the font name: "dialog" becomes the bundle font, a vertical font gets '@'
		text = ShapeSpec.resolveName(text, textStyle.isMirrored());
		
		// text starting with '@' is marked
		if (text.length() >0 && text.charAt(0) == '@')
		  dirty = true;
		
		// store font size
		this.count = spec.getIndex();
	  }
	  else
	  {
	  	text = "";
	  }
	  
	  return result;
	}

	public boolean isFillEnabled()
	{
		return fillEnabled;
	}
	
	public void setFillMode(boolean mode)
	{
		fillMode=mode;
	}

	// fills a rectangle
	@Override
	public boolean fillRect(double x, double y, double w, double h, int color, int alpha, Object object)
	{
	  output.saveState();
	  output.setFillColor(OZ.getRed(color) / 255.0, OZ.getGreen(color) / 255.0, OZ.getBlue(color) / 255.0);
	  output.rectangle(mapX(x), toDeviceY(y), mapX(x+w), toDeviceY(y+h));
	  output.setFillAlpha(alpha / 255.0);
	  output.fill();
	  output.setFillAlpha(1.0);
	  output.restoreState();
	  return true;
	}

	// fills a rectangle (called to base tiles)
	@Override
	public boolean drawTile(double x, double y, double w, double h, int color, int alpha, int count, int amount, Object object)
	{
		drawBorderedRect(mapX(x), toDeviceY(y), mapX(x+w), toDeviceY(y+h), count, color, alpha, amount);
		return true;
	}

	public void drawText(int x, int y, int i, int j, String text)
	{
		output.addUrlLink(x, y, i, j, text);
	}

	private double toDeviceY(double y)
	{
		return (y + offsetY) * scale;
	}

	private double mapX(double x)
	{
		return (x + offsetX) * scale;
	}

	private double mapY(double length)
	{
		return length * scale;
	}

	// draws a rectangle outline
	@Override
	public void drawRectOutline(double d, double d1, double d2, double d3, boolean flag)
	{
		beginFill();
		output.rectangle(mapX(d), toDeviceY(d1), mapX(d2), toDeviceY(d3));
		endFill();
	}

	// draws an image and caches the image resource id
	@Override
	public void drawCachedImage(BufferedImage image, String cacheKey, int x, int y, int width, int height, int r, int g, int b, int a)
	{
		// get key
		String tmp = OZ.normalizeKey(cacheKey);

		// look in cache
		if (this.glyphCache.containsKey(tmp))
		{
			// found => get image id
			int id = (Integer)this.glyphCache.get(tmp);
			output.saveState();
			output.drawImageRegion(id, x, y, width, height, 0.0);
			output.restoreState();
			return;
		}

		RepositoryAgent repository = viewer.getActiveReport().getRepositoryAgent();

		if (repository!=null)
		{
			ImageData data=new ImageData();
			ResultHolder result=new ResultHolder(tmp);
			int status=repository.resolveSourceType(result, data);
			String path=(String)result.value;
			String s = data.itemName;
			String ext="";
			if (OZ.comparePrefix(path, "data:", 5)==0)
			{
				String tmpExt="tmp";
			}
			else
			{
				int idx=s.lastIndexOf('.');
				if (idx>-1)
					ext=OZ.right(s, s.length()-idx-1);
				ext.toLowerCase();
			}

			boolean shouldCache=true;
			if (shouldCache)
			{
				// get caching status
				if (repository.hasLocalCopy(path))
					status=3;
	
				// get the data from local cache
				String filePath;
				if (status==2)
				{
					filePath=data.localPath;
					if (!(new SafeFile(filePath)).exists())
						filePath="";
				}
				else if (status==5)
				{
					filePath=data.localPath;
					if (!(new SafeFile(filePath)).exists())
						filePath="";
				}
				else
				{
					result.value=path;
					ResultHolder content=new ResultHolder(null);
					try
					{
						// fetch image content
						repository.loadItem(result, content, false);
					}
					catch (IOException e) {}
					catch (Throwable t) {}

					filePath="";
					if (content.value != null)
					{
						try
						{
							int w=width;
							int h=height;
							output.saveState();
							int id = output.drawEncodedImage((OZByteArray)content.value, x, y, w, h, 0.0);
							output.restoreState();
							// store id
							if (id >= 0)
							{
								this.glyphCache.put(cacheKey, id);
								return;
							}
						}
						catch (Throwable e1)
						{
							output.restoreState();
						}
						content.value=null;
					}
				}
				
				// was cache download successful?
				if (!OZ.isEmpty(filePath))
				{
					// use file cache
					try
					{
						int w=width;
						int h=height;
						output.saveState();
						int id = output.drawImageFile(filePath, x, y, w, h, 0.0);
						output.restoreState();
						// store id
						if (id >= 0)
						{
							this.glyphCache.put(cacheKey, id);
							return;
						}
					}
					catch (Throwable exception)
					{
						output.restoreState();
					}
				}
			}
		}

		// use java image as fallback
		image.getWidth();
		image.getHeight();
		try
		{
			int w=width;
			int h=height;
			output.saveState();
			int id = output.drawImage(image, x, y, w, h, 0.0);
			output.restoreState();
			// store id
			if (id >= 0)
			{
				this.glyphCache.put(cacheKey, id);
			}
		}
		catch (Throwable exception)
		{
			output.restoreState();
		}
	}

	public void setViewport(int x, int y, int width, int height, int r, int g)
	{
		output.addPageLink(x, y, width, height, r, g);
	}

	boolean lookupCode(String name)
	{
		return (OZ.compare(name, "ARIAL") == 0) ||
			(OZ.compare(name, "COURIER NEW") == 0) ||
			(OZ.compare(name, "Microsoft Sans Serif") == 0) ||
			(OZ.compare(name, "TIMES NEW ROMAN") == 0)
			;
	}

	// draws one character, switching to a font that can display it if needed
	private void drawChar(double x, double y, double length, char c, boolean flag)
	{
		String baseName = this.text;
		int index = defaultCodePage;

		if (fontManager != null && c >= ' ')
		{
			index = fontManager.findCodePage(c, index);

			boolean force = OZReportAPI.isAPI() && hasFallback &&
				font.getFamily().equalsIgnoreCase("dialog");

			if (!force && font.canDisplay(c))
			{
				if (index == 1252)
				{
					index = defaultCodePage;
				}
			}
			else if (!force && index != -1)
			{
				baseName = fontManager.getFontNameForCodePage(index);

				if (!new Font(baseName, 0, count).canDisplay(c))
				{
					baseName = fontManager.getFontNameForChar(c);
				}
			}
			else
			{
				if (force && !fontWarnings.containsKey(this.text))
				{
					OZ.SEND_INFO("WARNING! Not exist font: " +
										   this.text);
					fontWarnings.put(this.text, null);
				}

				baseName = fontManager.getFontNameForChar(c);
			}

			if (index == -1)
			{
				index = defaultCodePage;
			}
		}

		if (fontChecker.update(baseName, count, textStyle.hasFlagOne(), textStyle.hasFlagTwo()))
		{
			output.setFont(baseName,
								   scaleToInt(count),
								   textStyle.hasFlagOne(), textStyle.hasFlagTwo());

			fallbackActive = lookupCode(baseName);
		}

		output.setCharSpacing((flag ? -1 : 1) * textStyle.getAlpha());

		if (c <= '\177' && fallbackActive)
		{
			index = 0;
		}

		output.showChar(x, y, length, c, index);
	}

	@Override
	public void fillRectangle(double x, double y, double w, double h, int color)
	{
		output.saveState();
		output.newPath();
		output.rectangle(mapX(x), toDeviceY(y), mapX(x+w), toDeviceY(y+h));
		output.setFillColor(OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color));
		output.setFillAlpha(((color & ~0xffffff) >>> 24) / 255.0);
		output.fill();
		output.setFillAlpha(1.0);
		output.restoreState();
	}

	@Override
	public void strokeRectangle(double x, double y, double w, double h, int color, double lineWidth)
	{
		output.saveState();
		output.newPath();
		output.rectangle(mapX(x), toDeviceY(y), mapX(x+w), toDeviceY(y+h));
		output.setStrokeColor(OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color));
		output.setLineWidth(lineWidth);
		output.setStrokeAlpha(((color & ~0xffffff) >>> 24) / 255.0);
		output.stroke();
		output.setStrokeAlpha(1.0);
		output.restoreState();
	}

	@Override
	public void beginPath()
	{
		pathOpen = true;
		objectType.clear();
		pathState = 0;
	}

	@Override
	public void closePath()
	{
		if (!pathOpen)
			return;

		objectType.addReturningIndex(new ClosePathCommand());
	}

	@Override
	public void moveTo2(double x, double y)
	{
		if (!pathOpen)
			beginPath();

		objectType.addReturningIndex(new MoveCommand(mapX(x), toDeviceY(y)));
		pathState = 1;
	}

	@Override
	public void lineTo2(double x, double y)
	{
		if (!pathOpen)
			beginPath();

		// a line without a start point only moves there
		if (pathState == 0)
		{
			moveTo2(x, y);
			return;
		}

		objectType.addReturningIndex(new LineCommand(mapX(x), toDeviceY(y)));
		pathState = 2;
	}

	@Override
	public void curveTo2(double cx, double cy, double x, double y)
	{
		if (!pathOpen)
			beginPath();

		if (pathState == 0)
		{
			moveTo2(x, y);
			return;
		}

		objectType.addReturningIndex(new CurveCommand(mapX(cx), toDeviceY(cy), mapX(x), toDeviceY(y)));
		pathState = 2;
	}

	// adds a circular arc; angles are in radians
	@Override
	public void arcTo2(double cx, double cy, double radius, double startAngle, double endAngle, boolean clockwise)
	{
		if (startAngle == endAngle)
			return;

		if (!pathOpen)
			beginPath();

		double start = -startAngle;
		double end = -endAngle;

		if (pathState == 0)
			objectType.addReturningIndex(new MoveCommand(mapX(cx + Math.cos(start) * radius), toDeviceY(cy - Math.sin(start) * radius)));
		else
			objectType.addReturningIndex(new LineCommand(mapX(cx + Math.cos(start) * radius), toDeviceY(cy - Math.sin(start) * radius)));

		// normalize angles to [0, 2*PI]
		while (start > 6.283185307179586)
			start -= 6.283185307179586;
		while (start < 0.0)
			start += 6.283185307179586;
		while (end > 6.283185307179586)
			end -= 6.283185307179586;
		while (end < 0.0)
			end += 6.283185307179586;

		double sweep = end - start;
		while (sweep < 0.0)
			sweep += 6.283185307179586;
		if (sweep == 0.0)
			sweep = 6.283185307179586;

		if (sweep == 6.283185307179586)
		{
			// a full circle is drawn as two half arcs
			objectType.addReturningIndex(new ArcCommand(mapX(cx - radius), toDeviceY(cy - radius), mapX(cx + radius), toDeviceY(cy + radius),
					start * 180.0 / Math.PI, start * 180.0 / Math.PI + 180.0, clockwise));
			objectType.addReturningIndex(new ArcCommand(mapX(cx - radius), toDeviceY(cy - radius), mapX(cx + radius), toDeviceY(cy + radius),
					start * 180.0 / Math.PI + 180.0, start * 180.0 / Math.PI, clockwise));
		}
		else
		{
			objectType.addReturningIndex(new ArcCommand(mapX(cx - radius), toDeviceY(cy - radius), mapX(cx + radius), toDeviceY(cy + radius),
					start * 180.0 / Math.PI, end * 180.0 / Math.PI, clockwise));
		}
		pathState = 2;
	}

	@Override
	public void addRect(double x,double y,double width,double height)
	{
		  if ( !pathOpen)
			beginPath();
		
		  objectType.addReturningIndex(new AddRectOp(mapX(x), toDeviceY(y),mapX(x+width), toDeviceY(y+height)));

	      // continue from the rectangle's corner
	      objectType.addReturningIndex(new MoveCommand(mapX(x),toDeviceY(y)));
	      pathState = 1;
	}

	@Override
	public void fillPath(int color)
	{
		if (!pathOpen)
			return;

		if (objectType.length() == 0)
			return;

		output.saveState();
		output.setFillColor(OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color));
		output.newPath();
		int size = objectType.getSize();
		for (int i = 0; i < size; i++)
		{
			((PathCommand) objectType.get(i)).applyTo(output);
		}
		output.setFillAlpha(((color & ~0xffffff) >>> 24) / 255.0);
		output.fill();
		output.setFillAlpha(1.0);
		output.restoreState();
	}

	@Override
	public void strokePath(int color, double lineWidth)
	{
		if (!pathOpen)
			return;

		if (objectType.length() == 0)
			return;

		output.saveState();
		output.setStrokeColor(OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color));
		output.setLineWidth(lineWidth);
		output.newPath();
		int size = objectType.getSize();
		for (int i = 0; i < size; i++)
		{
			((PathCommand) objectType.get(i)).applyTo(output);
		}
		output.setStrokeAlpha(((color & ~0xffffff) >>> 24) / 255.0);
		output.stroke();
		output.setStrokeAlpha(1.0);
		output.restoreState();
	}

	@Override
	public void endPath()
	{
		// A path built with moveTo and lineTo is painted here with the current pen and fill.
		if (pagePath)
			endFill();
		pagePath = false;
		pathOpen = false;
		objectType.clear();
		pathState = 0;
	}

	@Override
	public void clearPath()
	{
		objectType.clear();
	}

	@Override
	public void drawArcShape(int color, double x1, double y1, double x2, double y2, int arcStartAngle, int arcSweepAngle, double arcHeight, int background)
	{
	  if (arcHeight<=0.0)
        return;
    
	  if (arcSweepAngle <= 0)
 		  return;
	  	
	  output.saveState();
	  double startRad = (arcStartAngle * Math.PI / 180);
      double radDelta = startRad + (arcSweepAngle * Math.PI / 180.);

	  // draw along arc from startAngle to endAngle
	  output.moveTo(mapX((x1+x2)/2+Math.cos(startRad)*(x2-x1)/2), toDeviceY((y1+y2)/2-Math.sin(startRad)*(y2-y1)/2));
      output.arc(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), startRad*180/Math.PI, radDelta*180/Math.PI, true);

	  // draw along the lower arc back to the start angle
	  output.lineTo(mapX((x1+x2)/2+Math.cos(radDelta)*(x2-x1)/2), toDeviceY((y1+y2)/2+arcHeight-Math.sin(radDelta)*(y2-y1)/2));
      output.arc(mapX(x1), toDeviceY(y1+arcHeight), mapX(x2), toDeviceY(y2+arcHeight), radDelta*180/Math.PI, startRad*180/Math.PI, false);

      // draw back to starting point to complete arc face
      output.lineTo(mapX((x1+x2)/2+Math.cos(startRad)*(x2-x1)/2), toDeviceY((y1+y2)/2-Math.sin(startRad)*(y2-y1)/2));
	  output.closePath();
	  output.clip();
	  output.newPath();
      HatchRenderer.paintRect(this, color, x1, y1, x2-x1, arcHeight+y2-y1, false, OZ.rgb(255, 255, 255),255,background);
      output.restoreState();
	}

	@Override
	public void drawPieShape(int color, double x1, double y1, double x2, double y2, int arcStartAngle, int arcSweepAngle, double arcHeight, int background)
	{
	  if (arcHeight<=0.0)
		return;
	
	  if (arcSweepAngle <= 0)
		return;
	
	  output.saveState();
	  double startRad = (arcStartAngle * Math.PI / 180);
	  double radDelta = startRad + (arcSweepAngle * Math.PI / 180.);
	
	  double w=x2-x1;
	  double h=y2-y1;
	
	  // draw along arc from startAngle to endAngle
	  output.moveTo(mapX((x1+x2)/2+Math.cos(startRad)*w/2), toDeviceY((y1+y2)/2-Math.sin(startRad)*h/2));
	  output.arc(mapX(x1), toDeviceY(y1), mapX(x2), toDeviceY(y2), startRad*180/Math.PI, radDelta*180/Math.PI, true);
	
	  // draw along the inner arc back to the start angle
	  output.lineTo(mapX((x1+x2)/2+Math.cos(radDelta)*w*(1-arcHeight)/2), toDeviceY((y1+y2)/2-Math.sin(radDelta)*h*(1-arcHeight)/2));
	  output.arc(mapX(x1+w*arcHeight/2), toDeviceY(y1+h*arcHeight/2), mapX(x2- w*arcHeight/2), toDeviceY(y2- h*arcHeight/2), radDelta*180/Math.PI, startRad*180/Math.PI, false);
	
	  // draw back to starting point to complete arc face
	  output.lineTo(mapX((x1+x2)/2+Math.cos(startRad)*w/2), toDeviceY((y1+y2)/2-Math.sin(startRad)*h/2));
	  output.closePath();
	  output.clip();
	  output.newPath();
	  HatchRenderer.paintRect(this, color, x1, y1, x2-x1, y2-y1, false, OZ.rgb(255, 255, 255),255,background);
	  output.restoreState();
	 }

	@Override
	public void drawPolygon(OZPoint[] points, int count, int borderWidth, int background)
	{
		if (count < 1)
			return;

		output.saveState();
		output.setFillAlpha(background / 255.0);
		ColorValue oldStroke = setStroke(createStroke(borderWidth));
		Brush tempPaint = setPaint((Brush) null);
		fillPolygon(points, count);

		setStroke(oldStroke);
		setPaint(tempPaint);
		output.setFillAlpha(1.0);
		output.restoreState();
	}

	// draws a circle as a series of dashes
	@Override
	public void strokeArc(double cx, double cy, double radius, double dash, double gap)
	{
		beginFill();
		double x1 = mapX(cx-radius);
		double y1 = toDeviceY(cy-radius);
		double x2 = mapX(cx+radius);
		double y2 = toDeviceY(cy+radius);
		for (double angle = 6.283185307179586; angle >= 0.0; angle = angle - dash/radius - gap/radius)
		{
			double px = mapX(cx+radius*Math.cos(1.5707963267948966+angle));
			double py = toDeviceY(cy-radius*Math.sin(1.5707963267948966+angle));
	  		output.moveTo(px,py);
	  		output.arc(x1, y1, x2, y2, (1.5707963267948966+angle)*180.0/Math.PI, (1.5707963267948966+angle-dash/radius)*180.0/Math.PI, false);
		}
		output.closePath();
		endFill();
	}
	
	@Override
	public boolean finish()
	{
		output.fillPath();
		return true;
	}

	/** Width of marked text: plain characters at full size, raised and lowered ones at two thirds. */
	private double getContentWidth(String text, boolean reverse, IntHolder charCount) {
		StringBuilder plain = new StringBuilder(), marked = new StringBuilder();
		int level = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (level == 0 && (c == '^' || c == '_')) {
				level = c == '^' ? 1 : -1;
				continue;
			}
			(level == 0 ? plain : marked).append(c);
			level = 0;
		}
		return measureWidth(plain.toString()) + measureWidth(marked.toString()) * 2.0 / 3.0;
	}

	/**
	 * Underline (decoration 1, 4, 5) and strikeout (2, 4) of a horizontal run starting at (x, y), y
	 * being the top of the run, length width.
	 */
	private void drawDecoration(int decoration, double x, double y, double width) {
		drawDecoration(decoration, x, y, width, count / 14.0, 0.0);
	}

	/** Decoration of text stacked downward: a line beside the column, height long. */
	private void drawDecoration(int decoration, double x, double y, double height, double strokeWidth) {
		double w = Math.max(strokeWidth, count / 14.0);
		output.setColorRgb(OZ.red(currentColor), OZ.green(currentColor), OZ.blue(currentColor));
		if (decoration == 1 || decoration == 4 || decoration == 5) {
			output.addRect(mapX(x + getFontHeight() * 3.0 / 4.0), toDeviceY(y - getAscent()),
					mapX(x + getFontHeight() * 3.0 / 4.0 + w), toDeviceY(y - getAscent() + height));
			output.fillEvenOdd();
		}
		if (decoration == 2 || decoration == 4) {
			output.addRect(mapX(x + getFontHeight() * 3.0 / 8.0), toDeviceY(y - getAscent()),
					mapX(x + getFontHeight() * 3.0 / 8.0 + w), toDeviceY(y - getAscent() + height));
			output.fillEvenOdd();
		}
	}

	/** Decoration of a run turned by angle degrees, as filled bands along its baseline. */
	private void drawDecoration(int decoration, double x, double y, double width, double strokeWidth,
			double angle) {
		double w = Math.max(strokeWidth, count / 14.0);
		double rad = angle * Math.PI / 180.0;
		double cos = Math.cos(rad), sin = Math.sin(rad);
		output.setColorRgb(OZ.red(currentColor), OZ.green(currentColor), OZ.blue(currentColor));
		if (decoration == 1 || decoration == 4 || decoration == 5)
			decorationBand(x, y, width, w, getDescent() / 2.0, cos, sin);
		if (decoration == 2 || decoration == 4)
			decorationBand(x, y, width, w, -getAscent() / 3.0, cos, sin);
	}

	/** A band w thick, width long, below the baseline (which is one ascent below y) by offset. */
	private void decorationBand(double x, double y, double width, double w, double offset, double cos,
			double sin) {
		double bx = x + (getAscent() + offset) * sin, by = y + (getAscent() + offset) * cos;
		output.moveTo(mapX(bx), toDeviceY(by));
		output.lineTo(mapX(bx + width * cos), toDeviceY(by - width * sin));
		output.lineTo(mapX(bx + width * cos + w * sin), toDeviceY(by - width * sin + w * cos));
		output.lineTo(mapX(bx + w * sin), toDeviceY(by + w * cos));
		output.lineTo(mapX(bx), toDeviceY(by));
		output.fillEvenOdd();
	}
}
