/*
 * Declares the drawing target that the PDF export paints through: document and page setup,
 * graphics and text state, building and painting paths, text and glyph output, images, reusable
 * forms, links and interactive form widgets. It declares only calls and their return types, with
 * no behaviour of its own, and it extends collections.Disposable. Several calls come in begin and
 * end or save and restore pairs by name. The widget methods take back the Object handles that the
 * field-creating methods return.
 */
package oz.export.pdf;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

import collections.OZByteArray;

public interface DrawingSurface extends collections.Disposable
{

	void setMetadata(String author, String subject, String box, String pageSize, String copyright);
	
	void beginText();

	void setBold(boolean bold);

	void setTitle(String title);
	
	void setUnderline(boolean b);

	void setOutlined(boolean b);

	void setItalic(boolean b);

	void setShadow(boolean b);

	void openDocument(Hashtable hashtable);

	void endText();
	
	/**
	 * Name, size and style travel together here, while setFontName, setFontSize, setBold and
	 * setItalic each take only one of them.
	 */
	void setFont(String fontName, int pointSize, boolean bold, boolean italic);
	
	boolean hasFont(String fontName);
	
	void setLineCap(int paRound);

	void drawForm(int formId);

	void setDashed(boolean b);

	void saveState();
	
	void setRenderMode(int mode);
	
	void setClipping(boolean b);

	void restoreState();

	void clearPath();

	void closePath();

	void setScale(double pgOrigin1);

	/**
	 * An int overload appears further down, and Java picks between them by argument types:
	 * setColorRgb(255, 0, 0) reaches the int one and setColorRgb(1.0, 0, 0) reaches the double
	 * one. setStrokeColor and setFillColor come in the same two forms.
	 */
	void setColorRgb(double red, double green, double blue);
	
	void setStrokeColor(double red, double green, double blue);
	
	void fillRect(double x, double y, double width, double height);

	void quadTo(double cx, double cy, double x, double y);

	void drawLine(double x1, double y1, double x2, double y2);

	void setCharSpacing(int blCharSpacing);

	void setWordSpacing(double fontHMetrics);
	
	void scale(double scaleX, double scaleY);

	void translate(double x, double y);

	void setRotation(double angle);
	
	/**
	 * Each end of the gradient is a point followed by its red, green and blue parts, with the
	 * first end given before the second.
	 */
	void setLinearGradient(double x1, double y1, double r1, double g1, double b1, double x2, double y2, double r2, double g2, double b2);

	void drawImageRegion(int buffIndex, double pgOrigin1, double pgOrigin4, double pgOrigin7, double pgOrigin5, double k);

	void lineTo(double x, double y);

	void moveTo(double x, double y);

	/**
	 * Pie slice in the box between the corners, from startDeg to endDeg; a whole turn is the ellipse.
	 */
	void addPie(double x1, double y1, double x2, double y2, double startDeg, double endDeg);

	/**
	 * Named as in the six-value constructor of java.awt.geom.AffineTransform, where x' = m00*x +
	 * m01*y + m02 and y' = m10*x + m11*y + m12.
	 */
	void setTransform(double m00, double m10, double m01, double m11, double m02, double m12);

	/**
	 * Takes the box as a corner plus a width and height, and the arc as a start angle with a
	 * sweep. addPie, arc, addOpenArc and drawClosedCurve instead take two corners with start and
	 * end degrees.
	 */
	void drawArc(double x, double y, double width, double height, double startAngle, double arcAngle, boolean closed);

	void fillPath();

	void clipPath();

	int drawImage(BufferedImage bufferedImage, double gsOrigin1, double gsOrigin2, double x, double y, double angle);

	int drawTextBox(String textString, double textscaleFactor, double origin1, double origin2, double width, double height);

	int drawEncodedImage(OZByteArray buffer, double pgOrigin1, double pgOrigin4, double pgOrigin7, double pgOrigin5, double k);

	void fillStroke();

	int measureText(String string);

	void setStrikeout(boolean b);
	
	void restoreTextState();
	void saveTextState();
	void addLink(int x, int y, int width, int height, String target);
	/**
	 * endForm ends the form that beginForm opened; newPage starts the next page.
	 */
	void endForm();
	void newPage();
	/**
	 * fillStrokeEvenOdd, stroke and fillEvenOdd paint the current path (PDF B*, S and f*).
	 */
	void fillStrokeEvenOdd();
	void stroke();
	void fillEvenOdd();
	void setFontName(String name);
	void setFontSize(int size);
	void setSmoothing(boolean useSmoothing);
	int beginForm();
	void setAlpha(int origin1);
	void drawGlyph(double x, double y, double angle, char cha, int blFontNumValidChars);
	/**
	 * Takes the same kinds of values as drawGlyph, but with the char and int arguments in swapped
	 * order.
	 */
	void drawGlyphAlt(double x, double y, double angle, int blFontNumValidChars, char cha);
	void setTimestamp(long timestamp);

	void addWidget(Object widgetId, String string, int type, boolean b, boolean c, int port);

	void sizeWidget(Object widgetId, double x, double y, double size);


	void placeWidget(Object widgetId, double x, double y, double size);


	void alignWidget(Object widgetId, double x, double y, double size);


	/**
	 * Each field-adding method returns an Object handle. The sizing, placing, aligning and
	 * setWidget calls take an Object as their first argument.
	 */
	Object addWidgetField(double x, double y, double width, double height, String name);
	
	
	Object addTextField(double x, double y, double width, double height, String name, boolean flag, String text);
	
	
	Object addComboBox(double x, double y, double width, double height, String name, String text, boolean flag, String targetID, String text2);
	
	
	Object addListBox(double x, double y, double width, double height, String name, String text, String propertyName, boolean flag);
	
	
	Object addCheckBox(double x, double y, double width, double height, String name, boolean flag);
	
	
	Object addRadioGroup(double x, double y, double width, double height, String name, String text);
	

	/**
	 * Unlike the other field adders, it returns an int and takes an Object field as its first
	 * argument.
	 */
	int addButton(Object field, String name, boolean flag);


	void setWidgetScript(Object target, String propertyName);
	
	void setWidgetAction(Object widgetId);
	
	void setWidgetFlag(Object widgetId, boolean enabled);
	
	void setWidgetBorder(Object widgetId, int bufferId);

	void setClipRect(int r1, int c1, int r2, int c2, int origin1, int origin2);

	int addField(int blOriginX, String text, int blOriginY, int pageSize);

	/** Path and paint calls used by the PDF canvas; coordinates are in page units. */
	void addRect(double x1, double y1, double x2, double y2);
	void drawClosedCurve(double x1, double y1, double x2, double y2, double startDeg, double endDeg, boolean forward);
	void arc(double x1, double y1, double x2, double y2, double startDeg, double endDeg, boolean forward);
	void addOpenArc(double x1, double y1, double x2, double y2, double startDeg, double endDeg);
	void rectangle(double x1, double y1, double x2, double y2);
	void newPath();
	void fill();
	void clip();
	void setFillColor(int red, int green, int blue);
	/** Colour parts 0..255, as the canvas passes them from OZ.red/green/blue. */
	void setColorRgb(int red, int green, int blue);
	void setStrokeColor(int red, int green, int blue);
	void setFillColor(double red, double green, double blue);
	void setFillAlpha(double alpha);
	void setStrokeAlpha(double alpha);
	void setLineWidth(double width);
	void beginFill();
	void endFill();
	/**
	 * x is an int and y a double, so a double x needs a cast to call this.
	 */
	void moveText(int x, double y);
	void showChar(double x, double y, double angle, char c, int codePage);
	void addUrlLink(int x, int y, int w, int h, String text);
	int drawImageFile(String path, int x, int y, int w, int h, double angle);
	void setOrigin(int x, int y);
	void setExtent(int width, int height);
	void addPageLink(int x, int y, int w, int h, int page, int offset);
}
