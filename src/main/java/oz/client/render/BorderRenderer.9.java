package oz.client.render;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;

import common.io.fs.SafeFile;
import collections.Anchor;
import collections.Brush;
import collections.ChainedHashMap;
import collections.ColorValue;
import collections.LocaleCodes;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.client.Point2;
import oz.client.ShapeSpec;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.chart.ItemSet;
import app.client.shape.chart.Polygon;
import oz.export.pdf.DrawingSurface;
import oz.util.DashRenderer;
import oz.util.HatchRenderer;
import font.cache.CodePageMap;
import oz.viewer.action.ViewerContext;

// Draws borders, rectangles, arcs, paths, images and text onto a drawing surface.
public class BorderRenderer extends Canvas
{
	private String text = "";
	private ViewerContext viewer;
	private boolean enabled;
	private int fontSize;
	private FontSpec fontChecker = new FontSpec(this);
	private boolean hasFallback;
	private int count;
	private Graphics2D graphics;
	private RepositoryAgent repositoryAgent;
	private double scale;
	private boolean fallbackActive;

	private boolean active = true;

	ChainedHashMap glyphCache = new ChainedHashMap();
	private DrawingSurface output;
	private double offsetX;
	private double offsetY;
	private Brush paint;
	private boolean fillMode;
	private boolean fillEnabled;

	// converts points to device coordinates, closing the outline if it is open
	public Anchor[] convertPoints(Point2 pts[], int pointCount)
	{
		// Assumes pointCount >= 1; with zero points, reading pts[pointCount-1] indexes -1 and
		// throws.
		Object unused = null;
		// check if the outline is already closed
		if (pts[0].x == pts[pointCount-1].x && pts[0].y == pts[pointCount-1].y)
		{
			Anchor tmpPoints[] = new Anchor[pointCount];
			for (int i = 0; i < pointCount; i++)
			{
				tmpPoints[i] = new Anchor();
				tmpPoints[i].x = toDeviceX(pts[i].x);
				tmpPoints[i].y = toDeviceY(pts[i].y);
			}

			return tmpPoints;
		}
		else
		{
			// need to draw from last point to first too:

			Anchor tmpPoints[] = new Anchor[pointCount+1];
			for (int i = 0; i < pointCount; i++)
			{
				tmpPoints[i] = new Anchor();
				tmpPoints[i].x = toDeviceX(pts[i].x);
				tmpPoints[i].y = toDeviceY(pts[i].y);
			}

			// add first point to end
			tmpPoints[pointCount] = new Anchor(tmpPoints[0].x, tmpPoints[0].y);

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
		// Polygon points are mapped to device space here, and the outline is closed with an extra
		// point when needed, so the ItemSet can hold pointCount or pointCount+1 anchors.
		Anchor tmpPoints[] = convertPoints(polygon.getPoints(), polygon.getCount());
		ItemSet poly = new ItemSet(tmpPoints, tmpPoints.length);
		HatchRenderer.paintHatch(this, shape, toDeviceX(x), toDeviceY(y), toDeviceX(w),
							   toDeviceY(h), poly, scaleToInt(size));
	}

	@Override
	public void drawSpan(double x1, double y1, double x2, double y2, double dashLength, double spaceLength, double pos, int anchorX)
	{
		// A non-positive position draws nothing; only positive positions are passed on to the
		// dashed stroker.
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
		// Reset before the superclass call so a missing text style never leaves the flag set from
		// an earlier shape.
		enabled = false;
		ShapeSpec result = super.applyTextStyle(spec);

		if (textStyle != null)
		{
		// get text
		text = textStyle.getText();
		if (textResolver!=null)
		  text = textResolver.resolve(textStyle.getText());

		// truncate text to max characters
		text = ShapeSpec.truncate(text, textStyle.getMaxLength());
		
		// text starting with '@' is marked
		if (text.length() >0 && text.charAt(0) == '@')
		  enabled = true;
		
		// store font size
		this.fontSize = spec.getFontSize();
	  }
	  else
	  {
	  	// With no text style the text is cleared, so drawChar never falls back on a stale font
	  	// name.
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
	  // Colour channels are 0..255 and scaled to 0..1; for example a red of 128 becomes about
	  // 0.502.
	  output.setFillColor(OZ.getRed(color) / 255.0, OZ.getGreen(color) / 255.0, OZ.getBlue(color) / 255.0);
	  output.rectangle(mapX(x), mapY(y), mapX(x+w), mapY(y+h));
	  output.setFillAlpha(alpha / 255.0);
	  output.fill();
	  // Alpha is reset to opaque before restoring state, so later fills start opaque even if the
	  // surface does not restore alpha.
	  output.setFillAlpha(1.0);
	  output.restoreState();
	  return true;
	}

	// fills a rectangle (called to base tiles)
	@Override
	public boolean drawTile(double x, double y, double w, double h, int color, int alpha, int count, int amount, Object object)
	{
		fillAlphaRect(mapX(x), mapY(y), mapX(x+w), mapY(y+h), color, alpha, count, amount);
		return true;
	}

	public void drawText(int x, int y, int i, int j, String text)
	{
		output.writeText(x, y, i, j, text);
	}

	/**
	 * Offsets are added before scaling; with offsetY 10 and scale 2, y = 5 maps to (5 + 10) * 2 =
	 * 30.
	 */
	private double mapY(double y)
	{
		return (y + offsetY) * scale;
	}

	private double mapX(double x)
	{
		return (x + offsetX) * scale;
	}

	private double mapLength(double length)
	{
		return length * scale;
	}

	// draws a rectangle outline
	@Override
	public void drawRectOutline(double d, double d1, double d2, double d3, boolean flag)
	{
		beginFill();
		output.rectangle(mapX(d), mapY(d1), mapX(d2), mapY(d3));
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
			output.drawImage(id, x, y, width, height, 0.0);
			output.restoreState();
			return;
		}

		RepositoryAgent repository = viewer.getReport().getRepositoryAgent();

		if (repository!=null)
		{
			ImageData data=new ImageData();
			ResultHolder result=new ResultHolder(tmp);
			// The lookup status picks the source below: 2 and 5 read data.localPath, 3 marks a
			// cached path, and every other value fetches the bytes.
			int status=repository.lookup(result, data);
			String path=(String)result.value;
			String s = data.name;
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
				if (repository.isCached(path))
					status=3;
	
				// get the data from local cache
				String filePath;
				// A local path that no longer exists on disk is blanked, so the file branch below
				// is skipped and the Java image is used instead.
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
					// Fetch failures are swallowed; content.value stays null and drawing goes on
					// with the fallback.
					try
					{
						// fetch image content
						repository.fetch(result, content, false);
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
							int id = output.drawImageBytes((OZByteArray)content.value, x, y, w, h, 0.0);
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
							// Restores state on failure so the save/restore pairs stay balanced
							// whatever drawImageBytes throws.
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
			int id = output.drawBufferedImage(image, x, y, w, h, 0.0);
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
		output.setViewport(x, y, width, height, r, g);
	}

	boolean lookupCode(String name)
	{
		return (OZ.compare(name, "ARIAL") == 0) ||
			(OZ.compare(name, "COURIER NEW") == 0) ||
			(OZ.compare(name, "Microsoft Sans Serif") == 0) ||
			(OZ.compare(name, "TIMES NEW ROMAN") == 0)
			;
	}

	private CodePageMap fontManager = CodePageMap.getInstance();
	private int defaultCodePage = LocaleCodes.getCodepage(Locale.getDefault());
	private ChainedHashMap fontWarnings = new ChainedHashMap();

	// draws one character, switching to a font that can display it if needed
	private void drawChar(double x, double y, double length, char c, boolean flag)
	{
		String baseName = this.text;
		int index = defaultCodePage;

		// Control characters below a space skip font switching and keep the default code page.
		if (fontManager != null && c >= ' ')
		{
			index = fontManager.findCodePage(c, index);

			// In API mode, a fallback font whose family is "dialog" forces the per-character font
			// lookup and one warning for each font name.
			boolean force = OZReportAPI.isAPI() && hasFallback &&
				currentFont.getFamily().equalsIgnoreCase("dialog");

			if (!force && currentFont.canDisplay(c))
			{
				// Code page 1252 is replaced by the locale's default code page when the current
				// font can already draw the character.
				if (index == 1252)
				{
					index = defaultCodePage;
				}
			}
			else if (!force && index != -1)
			{
				baseName = fontManager.getFontNameForCodePage(index);

				// If the code page's font cannot show the character, a font chosen for that single
				// character is used.
				if (!new Font(baseName, 0, fontSize).canDisplay(c))
				{
					baseName = fontManager.getFontNameForChar(c);
				}
			}
			else
			{
				// fontWarnings makes the warning appear once for each text value; only the keys
				// are used.
				if (force && !fontWarnings.containsKey(this.text))
				{
					OZ.SEND_INFO("WARNING! Not exist font: " +
										   this.text);
					fontWarnings.put(this.text, null);
				}

				baseName = fontManager.getFontNameForChar(c);
			}

			// -1 means no code page was found; the default is used so showChar always gets a real
			// page.
			if (index == -1)
			{
				index = defaultCodePage;
			}
		}

		// The font is changed on the surface only when name, size, bold or italic differ from the
		// last call.
		if (fontChecker.update(baseName, fontSize, textStyle.isBold(), textStyle.isItalic()))
		{
			output.setFont(baseName,
								   scaleToInt(fontSize),
								   textStyle.isBold(), textStyle.isItalic());

			// lookupCode marks four common font names; for those, characters up to 0x7F are shown
			// with code page 0.
			fallbackActive = lookupCode(baseName);
		}

		// The flag reverses the sign of the character spacing, for example spacing 2 becomes -2.
		output.setCharSpacing((flag ? -1 : 1) * textStyle.getCharSpacing());

		if (c <= '\177' && fallbackActive)
		{
			index = 0;
		}

		output.showChar(x, y, length, c, index);
	}

	private boolean pathOpen = false;
	private int pathState = 0;
	ObjectArray objectType = new ObjectArray(Object.class);

	@Override
	public void fillRectangle(double x, double y, double w, double h, int color)
	{
		output.saveState();
		output.newPath();
		output.rectangle(mapX(x), mapY(y), mapX(x+w), mapY(y+h));
		output.setFillColor(OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color));
		// The top byte of the ARGB colour is the alpha; 0x80FF0000 gives 128 / 255, about 0.502.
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
		output.rectangle(mapX(x), mapY(y), mapX(x+w), mapY(y+h));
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
		// Each new path starts empty with state 0; 1 means a current point exists and 2 means a
		// segment was added.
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

		objectType.addReturningIndex(new MoveCommand(mapX(x), mapY(y)));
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

		objectType.addReturningIndex(new LineCommand(mapX(x), mapY(y)));
		pathState = 2;
	}

	@Override
	public void curveTo2(double cx, double cy, double x, double y)
	{
		if (!pathOpen)
			beginPath();

		// A curve with no current point only sets its end point; the control point is dropped.
		if (pathState == 0)
		{
			moveTo2(x, y);
			return;
		}

		objectType.addReturningIndex(new CurveCommand(mapX(cx), mapY(cy), mapX(x), mapY(y)));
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

		// Angles are negated because device y runs downward, and the sine terms below subtract to
		// match.
		double start = -startAngle;
		double end = -endAngle;

		// An arc with no current point starts there; otherwise a straight line joins the path to
		// the arc start.
		if (pathState == 0)
			objectType.addReturningIndex(new MoveCommand(mapX(cx + Math.cos(start) * radius), mapY(cy - Math.sin(start) * radius)));
		else
			objectType.addReturningIndex(new LineCommand(mapX(cx + Math.cos(start) * radius), mapY(cy - Math.sin(start) * radius)));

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
		// Equal angles after normalizing mean a full turn; exactly equal inputs already returned
		// earlier.
		if (sweep == 0.0)
			sweep = 6.283185307179586;

		if (sweep == 6.283185307179586)
		{
			// a full circle is drawn as two half arcs
			objectType.addReturningIndex(new ArcCommand(mapX(cx - radius), mapY(cy - radius), mapX(cx + radius), mapY(cy + radius),
					start * 180.0 / 3.141592653589793, start * 180.0 / 3.141592653589793 + 180.0, clockwise));
			objectType.addReturningIndex(new ArcCommand(mapX(cx - radius), mapY(cy - radius), mapX(cx + radius), mapY(cy + radius),
					start * 180.0 / 3.141592653589793 + 180.0, start * 180.0 / 3.141592653589793, clockwise));
		}
		else
		{
			objectType.addReturningIndex(new ArcCommand(mapX(cx - radius), mapY(cy - radius), mapX(cx + radius), mapY(cy + radius),
					start * 180.0 / 3.141592653589793, end * 180.0 / 3.141592653589793, clockwise));
		}
		pathState = 2;
	}

	@Override
	public void addRect(double x,double y,double width,double height)
	{
		  if ( !pathOpen)
			beginPath();
		
		  objectType.addReturningIndex(new AddRectOp(mapX(x), mapY(y),mapX(x+width), mapY(y+height)));

	      // continue from the rectangle's corner
	      objectType.addReturningIndex(new MoveCommand(mapX(x),mapY(y)));
	      pathState = 1;
	}

	@Override
	public void fillPath(int color)
	{
		if (!pathOpen)
			return;

		// Nothing is drawn for a path that is closed or empty, so saveState is not called and
		// stays balanced.
		if (objectType.length() == 0)
			return;

		output.saveState();
		output.setFillColor(OZ.redOf(color), OZ.greenOf(color), OZ.blueOf(color));
		output.newPath();
		int size = objectType.size();
		for (int i = 0; i < size; i++)
		{
			((PathCommand) objectType.get(i)).apply(output);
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
		int size = objectType.size();
		for (int i = 0; i < size; i++)
		{
			((PathCommand) objectType.get(i)).apply(output);
		}
		output.setStrokeAlpha(((color & ~0xffffff) >>> 24) / 255.0);
		output.stroke();
		output.setStrokeAlpha(1.0);
		output.restoreState();
	}

	@Override
	public void endPath()
	{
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
	  // Needs a positive height and sweep; for example a 90-degree sweep from 30 degrees runs to
	  // 120 degrees.
	  if (arcHeight<=0.0)
        return;
    
	  if (arcSweepAngle <= 0)
 		  return;
	  	
	  output.saveState();
	  double startRad = (arcStartAngle * Math.PI / 180);
      double radDelta = startRad + (arcSweepAngle * Math.PI / 180.);

	  // draw along arc from startAngle to endAngle
	  output.moveTo(mapX((x1+x2)/2+Math.cos(startRad)*(x2-x1)/2), mapY((y1+y2)/2-Math.sin(startRad)*(y2-y1)/2));
      output.arc(mapX(x1), mapY(y1), mapX(x2), mapY(y2), startRad*180/Math.PI, radDelta*180/Math.PI, true);

	  // draw along the lower arc back to the start angle
	  output.lineTo(mapX((x1+x2)/2+Math.cos(radDelta)*(x2-x1)/2), mapY((y1+y2)/2+arcHeight-Math.sin(radDelta)*(y2-y1)/2));
      output.arc(mapX(x1), mapY(y1+arcHeight), mapX(x2), mapY(y2+arcHeight), radDelta*180/Math.PI, startRad*180/Math.PI, false);

      // draw back to starting point to complete arc face
      output.lineTo(mapX((x1+x2)/2+Math.cos(startRad)*(x2-x1)/2), mapY((y1+y2)/2-Math.sin(startRad)*(y2-y1)/2));
	  output.closePath();
	  // The band becomes the clip, and the hatch rectangle fills the whole bounds, which include
	  // arcHeight, through it.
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
	  output.moveTo(mapX((x1+x2)/2+Math.cos(startRad)*w/2), mapY((y1+y2)/2-Math.sin(startRad)*h/2));
	  output.arc(mapX(x1), mapY(y1), mapX(x2), mapY(y2), startRad*180/Math.PI, radDelta*180/Math.PI, true);
	
	  // draw along the inner arc back to the start angle
	  output.lineTo(mapX((x1+x2)/2+Math.cos(radDelta)*w*(1-arcHeight)/2), mapY((y1+y2)/2-Math.sin(radDelta)*h*(1-arcHeight)/2));
	  output.arc(mapX(x1+w*arcHeight/2), mapY(y1+h*arcHeight/2), mapX(x2- w*arcHeight/2), mapY(y2- h*arcHeight/2), radDelta*180/Math.PI, startRad*180/Math.PI, false);
	
	  // draw back to starting point to complete arc face
	  output.lineTo(mapX((x1+x2)/2+Math.cos(startRad)*w/2), mapY((y1+y2)/2-Math.sin(startRad)*h/2));
	  output.closePath();
	  output.clip();
	  output.newPath();
	  HatchRenderer.paintRect(this, color, x1, y1, x2-x1, y2-y1, false, OZ.rgb(255, 255, 255),255,background);
	  output.restoreState();
	 }

	@Override
	public void drawPolygon(Point2[] points, int count, int borderWidth, int background)
	{
		if (count < 1)
			return;

		output.saveState();
		// background is an alpha from 0 to 255 for the fill; the stroke and paint are swapped out
		// and put back around the fill.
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
		double y1 = mapY(cy-radius);
		double x2 = mapX(cx+radius);
		double y2 = mapY(cy+radius);
		// Walks clockwise from a full turn, stepping dash + gap as an angle in radians; radius 10,
		// dash 2 and gap 3 step 0.5 rad. The start is offset by PI/2 so it begins at the top.
		for (double angle = 6.283185307179586; angle >= 0.0; angle = angle - dash/radius - gap/radius)
		{
			double px = mapX(cx+radius*Math.cos(1.5707963267948966+angle));
			double py = mapY(cy-radius*Math.sin(1.5707963267948966+angle));
	  		output.moveTo(px,py);
	  		output.arc(x1, y1, x2, y2, (1.5707963267948966+angle)*180.0/3.141592653589793, (1.5707963267948966+angle-dash/radius)*180.0/3.141592653589793, false);
		}
		output.closePath();
		endFill();
	}
	
	@Override
	public boolean finish()
	{
		output.closePath();
		return true;
	}

}
