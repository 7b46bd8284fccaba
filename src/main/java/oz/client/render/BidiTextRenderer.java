/*
 * Draws and measures strings with a Graphics2D, splitting them into bidirectional runs with
 * java.text.Bidi and into stretches the primary font cannot display, which are drawn and measured
 * with a derived Dialog font. buildRangeMap scans a string once and caches its list of CodePage
 * ranges in runCache under that string, storing null when the primary font can show every
 * character. drawBidi, measureRange, measureString, computeOffsets and computeRunOffsets all read
 * that cache and build the entry on first use. Drawing places every glyph from a caller-supplied
 * per-character advance array rather than from the font's own spacing. Tilt 0 draws horizontally
 * and tilt 2 rotates by theta; dialogFont and scaledDialogFont are only set once buildRangeMap has
 * found a range.
 */
package oz.client.render;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.Bidi;
import java.util.Map;
import java.util.Set;

import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;

/**
 * Draws and measures text with right-to-left runs, using a Dialog fallback font
 * for characters the primary font cannot display
 * 
 */
public class BidiTextRenderer {
		
	/**
	 * Maps each scanned string to an ObjectArray of CodePage ranges, or to null when the string
	 * has none, so containsKey separates "not yet scanned" from "scanned, nothing to fall back
	 * on"; no shown code removes entries.
	 */
	private Map runCache = null;
	
	/**
	 * Default font
	 */
	private Font primaryFont = null;
	
	/**
	 * Alternative font, used for non-zero tilt values
	 */
	private Font altFont = null;
	
	/**
	 * Dialog font with the style, size and transform of the primary font. Used for characters
	 * the primary font cannot display
	 */
	private Font dialogFont = null;
	
	/**
	 * Dialog fallback font sized like the alternative font
	 */
	private Font scaledDialogFont = null;
	
	/**
	 * Sets standard rotation on chars individually, rather than on strings
	 */
	private boolean perCharTransform = false;
	
	/**
	 * Font used for measuring rotated characters
	 */
	private Font metricsFont = new Font("굴림", Font.PLAIN, 0);
	
	/**
	 * sets the default font
	 * @param font Default font
	 * @param perCharTransform boolean if true, characters are drawn individually so that a
	 * rotation can be applied. If false, characters cannot be rotated individually
	 */
	public BidiTextRenderer(Font font, boolean perCharTransform) {
		this.runCache = new ChainedHashMap();
		this.primaryFont = font;
		this.perCharTransform = perCharTransform;
	}
	
	/**
	 * Returns dialogFont for tilt 0 and scaledDialogFont for any other value; either can still be
	 * null if no string with ranges has been scanned yet.
	 */
	private Font pickDialogFont(int tilt) {
		if (tilt == 0)
			return dialogFont;
		else
			return scaledDialogFont;
	}
	
	/**
	 * Returns primaryFont for tilt 0 and altFont for any other value; every drawing path passes 1,
	 * so drawing uses altFont while measuring follows the caller's tilt.
	 */
	private Font pickFont(int tilt) {
		if (tilt == 0)
			return primaryFont;
		else
			return altFont;
	}
	
	/**
	 * Sets the alternative font
	 */
	public void setAltFont(Font altFont) {
		// scaledDialogFont is rederived here only if dialogFont already exists; otherwise
		// buildRangeMap derives it when it first creates dialogFont.
		float size = altFont.getSize();
		if (this.dialogFont != null)
			this.scaledDialogFont = this.dialogFont.deriveFont(size);
		this.altFont = altFont;
	}

	/**
	 * Draws a string with a certain tilt
	 * 
	 */
	public void drawBidi(Graphics2D g2d, String s, int x, int y, int[] advance, boolean reverse, int tilt, double theta, boolean reverseScale) {
		// With reverse false, or text that is neither fully right-to-left nor mixed, control skips
		// to the left-to-right path at the end of the method.
		if (reverse) {
			// DIRECTION_DEFAULT_RIGHT_TO_LEFT makes the paragraph right-to-left unless its first
			// strong character is left-to-right.
			Bidi bidi = new Bidi(s, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
			if (bidi.isRightToLeft()) {
				char[] buffer = s.toCharArray();
				int cursor = s.length();
	
				ObjectArray arr = null;
				// A non-null cache entry means at least one character needs the fallback, so the
				// whole right-to-left string is then laid out in scaledDialogFont.
				if (!runCache.containsKey(s))
					buildRangeMap(s);					
				arr = (ObjectArray)runCache.get(s);
				if (arr != null) {
					g2d.setFont(pickDialogFont(1));
				} else {
					g2d.setFont(pickFont(1));
				}
				Font f = g2d.getFont();
				GlyphVector vector = null;
				if (tilt == 0) {
					vector = g2d.getFont().layoutGlyphVector(g2d.getFontRenderContext(), buffer, 0, cursor, Font.LAYOUT_RIGHT_TO_LEFT);
					int count = vector.getNumGlyphs();
					int[] chars = new int[count];
					vector.getGlyphCharIndices(0, count, chars);
					float[] pos = vector.getGlyphPositions(0, count, null);
					float px = 0;
					int gc = -1;
					int lastch = -1;
					// Each glyph that starts a new character is put at px, and px then grows by
					// that character's advance. Later glyphs of the same character keep their font
					// offset from the character's first glyph, minus the advance already added.
					// With advance {10, 12} and glyphs for chars 1 then 0, they land at 0 and 12,
					// and px ends at 22.
					for (int i = 0; i < pos.length / 2; i++) {
						if (gc == chars[i]) {
							vector.setGlyphPosition(i, new Point2D.Float(px+pos[i * 2]-pos[lastch*2]-advance[chars[i]], pos[(i*2)+1]));
						} else {
							gc = chars[i];
							lastch = i;
							vector.setGlyphPosition(i, new Point2D.Float(px, pos[(i*2)+1]));
							px += advance[chars[i]];
						}
					}
					g2d.drawGlyphVector(vector, x, y);
					g2d.setFont(f);
				} else if (tilt == 2) {
					// The rotation is composed ahead of the font's own transform, so glyph shapes
					// turn by theta while positions below step along (cos, sin).
					AffineTransform at = AffineTransform.getRotateInstance(theta);
					at.concatenate(f.getTransform());
					Font font = f.deriveFont(at);
					g2d.setFont(font);
					vector = g2d.getFont().layoutGlyphVector(g2d.getFontRenderContext(), buffer, 0, cursor, Font.LAYOUT_RIGHT_TO_LEFT);
					
					double sin = Math.sin(theta);
					double cos = Math.cos(theta);
					int count = vector.getNumGlyphs();
					int[] chars = new int[count];
					vector.getGlyphCharIndices(0, count, chars);
					float[] pos = vector.getGlyphPositions(0, count, null);
					float px = 0;
					float py = 0;
					int gc = -1;
					int lastch = -1;
					for (int i = 0; i < pos.length / 2; i++) {
						if (gc == chars[i]) {
							vector.setGlyphPosition(i, new Point2D.Float(px+pos[i * 2]-pos[lastch*2]-(float)(advance[chars[i]]*cos),
									py+pos[(i*2)+1]-pos[lastch*2+1]-(float)(advance[chars[i]]*sin)));
						} else {
							gc = chars[i];
							lastch = i;
							vector.setGlyphPosition(i, new Point2D.Float(px, py));
							px += advance[chars[i]] * cos;
							py += advance[chars[i]] * sin;
						}
					}
					g2d.drawGlyphVector(vector, x, y);
					g2d.setFont(f);
				}
				return;
			} else if (bidi.isMixed()) {
				// Runs are visited from the last logical run to the first and placed one after
				// another from x. px and py carry the pen across all runs.
				double sin = Math.sin(theta);
				double cos = Math.cos(theta);
				float px = 0;
				float py = 0;
				for (int j=bidi.getRunCount()-1; j>=0; j--) {
					int start = bidi.getRunStart(j);
					int end = bidi.getRunLimit(j);
					String subs = s.substring(start, end);
					// An even embedding level marks a left-to-right run.
					if (bidi.getRunLevel(j) % 2 == 0) {
						// b counts trailing spaces and f leading spaces; f stops short of the
						// trailing ones, so an all-space run gets b equal to its length and f 0.
						int b = 0;
						while (subs.length() > b && subs.charAt(subs.length()-1-b) == ' ')
							b++;
						int f = 0;
						while (subs.length()-b > f && subs.charAt(f) == ' ')
							f++;
						int a = 0;
						// Rebuilds the advances to match the string rebuilt below, with trailing
						// spaces moved to the front and leading spaces to the back. For "ab " at
						// 0..3, b is 1, so adv becomes {advance[2], advance[0], advance[1]} and
						// the text becomes " ab". a sums the run's width.
						int[] adv = new int[end-start];
						for (int i=0; i<b; i++) {
							adv[i] = advance[end-1-i];
							a += adv[i];
						}
						for (int i=b; i<end-start-f; i++) {
							adv[i] = advance[i+start+f-b];
							a += adv[i];
						}
						for (int i=end-start-f; i<end-start; i++) {
							adv[i] = advance[end-1-i];
							a += adv[i];
						}
						StringBuffer sb = new StringBuffer(subs.substring(f, subs.length()-b));
						for (int i=0; i<b; i++)
							sb.insert(0, ' ');
						for (int i=0; i<f; i++)
							sb.append(' ');
						subs = sb.toString();
						// The recursive call passes reverse false, so the run takes the plain
						// left-to-right path with its own advance array.
						drawBidi(g2d, subs, (int)(x+px), (int)(y+py), adv, false, tilt, theta, reverseScale);
						if (tilt == 0) {
							px += a;
						} else if (tilt == 2) {
							px += a * cos;
							py += a * sin;
						}
					} else {
						// A right-to-left run inside mixed text is handled like the fully
						// right-to-left case above. Its advances are read at start plus the
						// run-local index, and the glyphs are drawn at x, y, shifted by the shared
						// px and py.
						ObjectArray arr = null;
						if (!runCache.containsKey(subs))
							buildRangeMap(subs);
						arr = (ObjectArray)runCache.get(subs);
						if (arr != null) {
							g2d.setFont(pickDialogFont(1));
						} else {
							g2d.setFont(pickFont(1));
						}
						Font f = g2d.getFont();
						GlyphVector vector = null;
						char[] buffer = subs.toCharArray();
						int cursor = subs.length();
						if (tilt == 0) {
							vector = g2d.getFont().layoutGlyphVector(g2d.getFontRenderContext(), buffer, 0, cursor, Font.LAYOUT_RIGHT_TO_LEFT);
							int count2 = vector.getNumGlyphs();
							int[] chars = new int[count2];
							vector.getGlyphCharIndices(0, count2, chars);
							float[] pos = vector.getGlyphPositions(0, count2, null);
							int gc = -1;
							int lastch = -1;
							for (int i = 0; i < pos.length / 2; i++) {
								if (gc == chars[i]) {
									vector.setGlyphPosition(i, new Point2D.Float(px+pos[i * 2]-pos[lastch*2]-advance[start+chars[i]], pos[(i*2)+1]));
								} else {
									gc = chars[i];
									lastch = i;
									vector.setGlyphPosition(i, new Point2D.Float(px, pos[(i*2)+1]));
									px += advance[start+chars[i]];
								}
							}
							g2d.drawGlyphVector(vector, x, y);
							g2d.setFont(f);
						} else if (tilt == 2) {
							AffineTransform at = AffineTransform.getRotateInstance(theta);
							at.concatenate(f.getTransform());
							Font font2 = f.deriveFont(at);
							g2d.setFont(font2);
							vector = g2d.getFont().layoutGlyphVector(g2d.getFontRenderContext(), buffer, 0, cursor, Font.LAYOUT_RIGHT_TO_LEFT);
							int count2 = vector.getNumGlyphs();
							int[] chars = new int[count2];
							vector.getGlyphCharIndices(0, count2, chars);
							float[] pos = vector.getGlyphPositions(0, count2, null);
							int gc = -1;
							int lastch = -1;
							for (int i = 0; i < pos.length / 2; i++) {
								if (gc == chars[i]) {
									vector.setGlyphPosition(i, new Point2D.Float(px+pos[i * 2]-pos[lastch*2]-(float)(advance[start+chars[i]]*cos),
											py+pos[(i*2)+1]-pos[lastch*2+1]-(float)(advance[start+chars[i]]*sin)));
								} else {
									gc = chars[i];
									lastch = i;
									vector.setGlyphPosition(i, new Point2D.Float(px, py));
									px += advance[start+chars[i]] * cos;
									py += advance[start+chars[i]] * sin;
								}
							}
							g2d.drawGlyphVector(vector, x, y);
							g2d.setFont(f);
						}
					}
				}
				return;
			}
		}
		// A missing or null cache entry sends the whole string through one segment call in
		// altFont; otherwise drawRuns switches fonts at each cached range.
		ObjectArray rangeList = (ObjectArray)runCache.get(s);
		if (rangeList == null) {
			if (tilt == 0)
				drawSegmentAdvance(g2d, pickFont(1), s.toCharArray(), 0, s.length(), advance, x, y, theta, reverseScale);
			else if (tilt == 2)
				drawSegment(g2d, pickFont(1), s.toCharArray(), 0, s.length(), advance, x, y, theta, reverseScale);
		} else {
			drawRuns(rangeList, g2d, s.toCharArray(), x, y, advance, tilt, theta, reverseScale);
		}
	}
	
	/**
	 * Draws a string
	 */
	public void draw(Graphics2D g, String s, int x, int y, int[] advance, boolean reverse) {
		// With tilt 0, none of the drawing paths read theta, so the -1 passed here has no effect.
		drawBidi(g, s, x, y, advance, reverse, 0, -1, false);
	}
	
	/**
	 * Draws any text before the first range, then each range in the fallback font, then the
	 * primary-font gap up to the next range or the end of the buffer. The returned x, and for tilt
	 * 2 also y, is threaded into each call so segments join. For a buffer of 6 with one range at
	 * 2..3, it draws 0..1, then 2..3, then 4..5.
	 */
	private void drawRuns(ObjectArray rangeList, Graphics2D g2d, char[] buffer, int x, int y, int[] advance, int tilt, double theta, boolean reverseScale) {
		FontRenderContext frc = g2d.getFontRenderContext();
		int size = rangeList.getCount();
		CodePage cpr = null;
		for (int i=0; i<size; i++) {
			cpr = (CodePage)rangeList.get(i);
			if (i==0 && cpr.first > 0) {
				if (tilt == 0) {
					x = drawSegmentAdvance(g2d, pickFont(1), buffer, 0, cpr.first, advance, x, y, theta, reverseScale);
				} else if (tilt == 2) {
					Point point = drawSegment(g2d, pickFont(1), buffer, 0, cpr.first, advance, x, y, theta, reverseScale);
					x = point.x;
					y = point.y;
				}
			}
			if (tilt == 0) {
				x = drawSegmentAdvance(g2d, pickDialogFont(1), buffer, cpr.first, cpr.getSize(), advance, x, y, theta, reverseScale);
			} else if (tilt == 2) {
				Point point = drawSegment(g2d, pickDialogFont(1), buffer, cpr.first, cpr.getSize(), advance, x, y, theta, reverseScale);
				x = point.x;
				y = point.y;
			}
			if (i+1 < size) {
				CodePage cpr2 = (CodePage)rangeList.get(i+1);
				int nextStart = cpr.last+1;
				if (tilt == 0) {
					x = this.drawSegmentAdvance(g2d, pickFont(1), buffer, nextStart, cpr2.first-nextStart, advance, x, y, theta, reverseScale);
				} else if (tilt == 2) {
					Point point = drawSegment(g2d, pickFont(1), buffer, nextStart, cpr2.first-nextStart, advance, x, y, theta, reverseScale);
					x = point.x;
					y = point.y;
				}
			} else {
				int nextStart = cpr.last+1;
				if (tilt == 0) {
					x = this.drawSegmentAdvance(g2d, pickFont(1), buffer, cpr.last+1, buffer.length-nextStart, advance, x, y, theta, reverseScale);
				} else if (tilt == 2) {
					Point point = drawSegment(g2d, pickFont(1), buffer, cpr.last+1, buffer.length-nextStart, advance, x, y, theta, reverseScale);
					x = point.x;
					y = point.y;
				}
			}
		}
	}
	
	/**
	 * Used by drawBidi
	 */
	private Point drawSegment(Graphics2D g, Font font, char[] s, int offset,	int length, int[] advance, int x, int y, double theta, boolean reverseScale) {
		AffineTransform at = AffineTransform.getRotateInstance(theta);
		at.concatenate(font.getTransform());
		double sin = Math.sin(theta);
		double cos = Math.cos(theta);
		GlyphVector vector = null;
		if (perCharTransform) {
			double curX = x;
			double curY = y;
			for (int i=offset; i<offset+length; i++) {
				applyCharTransform(g, font, at, s, i);
				g.drawChars(s, i, 1, (int)curX, (int)curY);
				curX += advance[i]*cos;
				curY += advance[i]*sin;
			}
			g.setFont(font);
			Point p = new Point();
			p.x = (int)curX;
			p.y = (int)curY;
			return p;
		} else {
			// Copying a range that starts past 0 gives a vector whose character indices count from
			// 0 within the segment, which the advance[chars[i]+offset] lookups below depend on.
			if (offset == 0)
				vector = font.deriveFont(at).layoutGlyphVector(g.getFontRenderContext(), s, offset, offset+length, Font.LAYOUT_LEFT_TO_RIGHT);
			else
				vector = font.deriveFont(at).layoutGlyphVector(g.getFontRenderContext(), new String(s, offset, length).toCharArray(), 0, length, Font.LAYOUT_LEFT_TO_RIGHT);
		}
		int count = vector.getNumGlyphs();
		int[] chars = new int[count];
		vector.getGlyphCharIndices(0, count, chars);
		float[] pos = vector.getGlyphPositions(0, count, null);
		float px = 0;
		float py = 0;
		int gc = -1;
		int lastch = -1;
		for (int i = 0; i < pos.length / 2; i++) {
			if (gc == chars[i]) {
				vector.setGlyphPosition(i, new Point2D.Float(px+pos[i * 2]-pos[lastch*2]-(float)(advance[chars[i]+offset]*cos),
						py+pos[(i*2)+1]-pos[lastch*2+1]-(float)(advance[chars[i]+offset]*sin)));
			} else {
				gc = chars[i];
				lastch = i;
				vector.setGlyphPosition(i, new Point2D.Float(px, py));
				px += (advance[chars[i]+offset]*cos);
				py += (advance[chars[i]+offset]*sin);
			}
		}
		g.drawGlyphVector(vector, x, y);
		g.setFont(font);
		Point p = new Point();
		p.x = (int)(x+px);
		// The end point is truncated to int, so fractional pen movement from cos and sin is
		// dropped between segments.
		p.y = (int)(y+py);
		return p;
	}
	
	/**
	 * Draws a string and returns the x position after the drawn string
	 */
	private int drawSegmentAdvance(Graphics2D g, Font font, char[] chr, int offset, int length, int[] advance, int x, int y, double theta, boolean reverseScale) {
		GlyphVector vector = null;
		int a = 0;
		int fx = x;
		if (perCharTransform) {
			AffineTransform at = null;
			for (int i=offset; i<offset+length; i++) {
				// Characters that are not upright get the font's transform followed by a -90
				// degree turn about their centre; the base transform is fetched once and copied
				// for each character.
				if (!OZ.isUpright(chr[i])) {
					g.setFont(font);
					if (at == null)
						at = font.getTransform();
					AffineTransform at2 = new AffineTransform(at);
					at2.concatenate(charRotation(g, chr, i));
					g.setFont(font.deriveFont(at2));
				} else {
					g.setFont(font);
				}
				g.drawChars(chr, i, 1, fx, y);
				fx += advance[i];
			}
			g.setFont(font);
			return fx;
		} else {
			if (offset == 0)
				vector = font.layoutGlyphVector(g.getFontRenderContext(), chr, offset, offset+length, Font.LAYOUT_LEFT_TO_RIGHT);
			else
				vector = font.layoutGlyphVector(g.getFontRenderContext(), new String(chr, offset, length).toCharArray(), 0, length, Font.LAYOUT_LEFT_TO_RIGHT);
		}
		int count = vector.getNumGlyphs();
		int[] chars = new int[count];
		vector.getGlyphCharIndices(0, count, chars);
		float[] pos = vector.getGlyphPositions(0, count, null);
		float px = 0;
		int gc = -1;
		int lastch = -1;
		for (int i = 0; i < pos.length / 2; i++) {
			if (gc == chars[i]) {
				vector.setGlyphPosition(i, new Point2D.Float(px+pos[i * 2]-pos[lastch*2]-advance[chars[i]+offset], pos[(i*2)+1]));
			} else {
				gc = chars[i];
				lastch = i;
				vector.setGlyphPosition(i, new Point2D.Float(px, pos[(i*2)+1]));
				px += (advance[chars[i]+offset]);
			}
		}
		g.drawGlyphVector(vector, x, y);
		return (int)(fx + px);
	}
	
	/**
	 * Uses the Dialog fallback when altFont cannot display the character. Font.getTransform
	 * returns a copy, so concatenating onto it leaves f unchanged.
	 */
	public void drawChar(Graphics g, char[] buffer, int offset, int x, int y) {
		if (!pickFont(1).canDisplay(buffer[offset]))
			g.setFont(pickDialogFont(1));	
		else
			g.setFont(pickFont(1));
		Font f = g.getFont();
		if (perCharTransform && !OZ.isUpright(buffer[offset])) {
			g.setFont(f);
			AffineTransform transform = f.getTransform();
			transform.concatenate(charRotation(g, buffer, offset));
			Font font = f.deriveFont(transform);
			g.setFont(font);
		} else {
			g.setFont(f);
		}
		g.drawChars(buffer, offset, 1, x, y);
	}
	
	/**
	 * Always leaves g set to f derived with the given transform. For non-upright characters in
	 * per-char mode, the rotation is appended to a copy, so the transform the caller reuses across
	 * characters is not altered.
	 */
	private void applyCharTransform(Graphics g, Font f, AffineTransform transform, char[] buffer, int offset) {
		if (perCharTransform && !OZ.isUpright(buffer[offset])) {
			// charRotation reads style and size from g's current font, so f must be set first.
			g.setFont(f);
			AffineTransform transform2 = new AffineTransform(transform);
			transform2.concatenate(charRotation(g, buffer, offset));
			transform = transform2;
		}
		Font font = f.deriveFont(transform);
		g.setFont(font);
	}
	
	/**
	 * Measures the character's bounds in metricsFont at the current font's style and size, and
	 * uses their centre as the pivot for the rotation.
	 */
	private AffineTransform charRotation(Graphics g, char[] buffer, int offset) {
		AffineTransform transform = new AffineTransform();
		Font f = metricsFont.deriveFont(g.getFont().getStyle(), g.getFont().getSize2D());
		FontMetrics fm = g.getFontMetrics(f);
		Rectangle2D r = fm.getStringBounds(buffer, offset, offset+1, g);
		double x = r.getCenterX();
		double y = r.getCenterY();
		// rotate counterclockwise around the character's center
		transform.rotate(Math.toRadians(-90), x, y);
		return transform;
	}
	
	/**
	 * The result depends only on g's current font, not on the character. The rotated character's
	 * width is taken as the ascent scaled by the font transform's x scale.
	 */
	private int charAscent(Graphics g, char[] buffer, int offset) {
		int width = 0;
		Font f = metricsFont.deriveFont(g.getFont().getStyle(), g.getFont().getSize2D());
		FontMetrics fm = g.getFontMetrics(f);
		width = (int)OZ.round(fm.getAscent() * g.getFont().getTransform().getScaleX());
		return width;
	}
	
	private int charAdvance(Graphics g, char chr) {
		return charAscent(g, new char[] { chr }, 0);
	}
	
	/**
	 * In per-char mode, rotated characters count as their ascent-based width and upright ones as
	 * their normal char width, matching how drawSegmentAdvance draws them.
	 */
	private int measureChars(Graphics g, char[] s, int offset, int length) {
		if (!perCharTransform) {
			return g.getFontMetrics().charsWidth(s, offset, length);
		} else {
			int width = 0;
			for (int i=offset; i<offset+length; i++) {
				if (!OZ.isUpright(s[i])) {
					width += charAscent(g, s, i);
				} else {
					width+=g.getFontMetrics().charWidth(s[i]);
				}
			}
			return width;
		}
	}
	
	
	private int measureChar(Graphics g, char ch) {
		if (perCharTransform) {
			if (OZ.isUpright(ch))
				return g.getFontMetrics().charWidth(ch);
			else
				return charAdvance(g, ch);
		} else {
			return g.getFontMetrics().charWidth(ch);
		}
	}
	
	/**
	 * Measures the width, in pixels, of a string range
	 */
	public int measureRange(int tilt, Graphics g, String s, int offset, int length) {
		ObjectArray arr = null;
		if (!runCache.containsKey(s))
			buildRangeMap(s);
		arr = (ObjectArray)runCache.get(s);
		if (arr == null) {
			g.setFont(pickFont(tilt));
			return measureChars(g, s.toCharArray(), offset, length);
		}
		int width = 0;
		char[] str = s.toCharArray();
		int rangeSize = arr.getSize();
		int position = offset;
		int end = (offset+length)-1;
		
		for (int i=0; i<rangeSize; i++) {
			CodePage range = (CodePage)arr.get(i);
			if (range.first > end)
				break;
			
			if (range.last >= position) {
				if (position < range.first) {
					g.setFont(pickFont(tilt));
					width+=measureChars(g, str, position, range.first-position);
					position = range.first;
				}
					
				// If end lies beyond this range, the whole rest of the range is measured in the
				// fallback font and position moves past it.
				if (end > range.last) {
					g.setFont(pickDialogFont(tilt));
					width+=measureChars(g, str, position, (range.last-position)+1);
					position = range.last+1;
				}
				
				// If end lies inside this range, only the part up to end is measured and the scan
				// stops.
				if (range.contains(end)) {
					g.setFont(pickDialogFont(tilt));
					width+=measureChars(g, str, position, (end-position)+1);
					position = range.last+1;
					break;
				}
			}
		}
		
		
		// Anything left after the last range, or before a range that starts past end, is measured
		// in the primary font.
		if (((end-position)+1) > 0) {
			g.setFont(pickFont(tilt));
			width+=measureChars(g, str, position, (end-position)+1);
		}
		
		return width;
	}
	
	/**
	 * Measures the width, in pixels, of an entire string
	 */
	public int measureString(int tilt, Graphics g, String s) {
		ObjectArray arr = null;
		if (!runCache.containsKey(s))
			buildRangeMap(s);
		arr = (ObjectArray)runCache.get(s);
		if (arr == null) {
			g.setFont(pickFont(tilt));
			return measureChars(g, s.toCharArray(), 0, s.length());
		}
			
		char[] str = s.toCharArray();
		int rangeSize = arr.getCount();

		int width = 0;
		int position = 0;
		int offset = 0;
		
		for (int i=0; i<rangeSize; i++) {
			CodePage range = (CodePage)arr.get(i);
			
			offset = range.getPrevious();
			
			if (offset >= 0) {
				g.setFont(pickFont(tilt));
				width+=measureChars(g, str, position, (offset-position)+1);
			}
			
			g.setFont(pickDialogFont(tilt));
			width+=measureChars(g, str, range.first, range.getSize());
			
			position = range.getNext();
		}
		
		if (s.length() > position) {
			g.setFont(pickFont(tilt));
			width+=measureChars(g, str, position, s.length()-position);
		}
		
		return width;
	}
	
	/**
	 * Writes cumulative end positions, not widths. When a glyph starts a new character, the entry
	 * before that character gets the glyph's x plus offs. offs is the value stored just before
	 * offset, so consecutive stretches chain. For "ab" with glyph x 0, 7 and end 15, advance
	 * becomes {7, 15}. A character that shares a glyph with the previous one gets no entry of its
	 * own here.
	 */
	private boolean layoutLeftToRight(Graphics2D g2d, String ss, int offset, int[] advance) {
		Font font = g2d.getFont();
		char[] s = ss.toCharArray();
		int length = s.length;
		GlyphVector vector = font.layoutGlyphVector(g2d.getFontRenderContext(), s, 0, length, Font.LAYOUT_LEFT_TO_RIGHT);
		if (vector == null)
			return false;
		int count = vector.getNumGlyphs();
		// An empty layout returns true and leaves the array untouched.
		if (count == 0)
			return true;
		// Asking for count+1 positions puts the vector's total advance in the extra slot, which
		// becomes the last character's entry.
		float[] pos = new float[(count+1)*2];
		vector.getGlyphPositions(0, count+1, pos);
		int offs = offset == 0 ? 0 : advance[offset-1];
		int[] chars = new int[count];
		vector.getGlyphCharIndices(0, count, chars);
		int last = chars[0];
		for (int i=1; i<count; i++) {
			if (last != chars[i]) {
				last = chars[i];
				advance[offset+chars[i]-1] = ((int)pos[(i)*2])+offs;
			}
		}
		advance[(offset+length)-1] = ((int)pos[(count)*2])+offs;
		return true;
	}
	
	private boolean layoutRightToLeft(Graphics2D g2d, String ss, int offset, int[] advance) {
		Font font = g2d.getFont();
		char[] s = ss.toCharArray();
		int length = s.length;
		GlyphVector vector = null;
		vector = font.layoutGlyphVector(g2d.getFontRenderContext(), s, 0, length, Font.LAYOUT_RIGHT_TO_LEFT);
		if (vector == null)
			return false;
		int count = vector.getNumGlyphs();
		float[] pos = new float[(count+1)*2];
		vector.getGlyphPositions(0, count+1, pos);
		int offs = offset == 0 ? 0 : advance[offset-1];
		int[] chars = new int[count];
		vector.getGlyphCharIndices(0, count, chars);
		int last = chars[count-1];
		int width = 0;
		// Right-to-left glyphs come out in visual order, so glyphs are read from the end of the
		// position array to step through characters in logical order. Characters merged into one
		// glyph share that glyph's end position.
		for (int i=count-2; i>=0; i--) {
			if (last != chars[i]) {
				width = offs + ((int)(pos[(count)*2]-pos[(i+1)*2]));
				for (int k=last; k<chars[i]; k++)
					advance[k+offset] = width;
				last = chars[i];
			}
		}
		// Characters from the last group to the run's end all get the run's full width plus offs.
		for (int k=last; k<length; k++)
			advance[k+offset] = ((int)pos[(count)*2])+offs;
		return true;
	}
	
	/**
	 * Right-to-left or mixed text is split into Bidi runs. Left-to-right runs go through
	 * computeRunOffsets at their start index, and right-to-left runs are laid out right to left,
	 * in the fallback font when they have cached ranges. All other text is treated as one
	 * left-to-right run. Returns false if any layout yields no vector.
	 */
	public boolean computeOffsets(int tilt, Graphics2D g, String s, int[] offsets) {
		String ss = s;
		char[] c = ss.toCharArray();
		if (Bidi.requiresBidi(c, 0, c.length)) {
			Bidi bidi = new Bidi(ss, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
			if (bidi.isRightToLeft() || bidi.isMixed()) {
				// Runs are handled in logical order because each layout reads offsets[start-1],
				// the value the previous run wrote, as its base.
				for (int j=0; j<bidi.getRunCount(); j++) {
					int start = bidi.getRunStart(j);
					String subs = ss.substring(start, bidi.getRunLimit(j));
					if (bidi.getRunLevel(j) % 2 == 0) {
						if (!computeRunOffsets(tilt, g, subs, offsets, start)) {
							return false;
						}
					} else {
						ObjectArray arr = null;
						if (!runCache.containsKey(subs))
							buildRangeMap(subs);
						arr = (ObjectArray)runCache.get(subs);
						if (arr != null) {
							g.setFont(pickDialogFont(tilt));
						} else {
							g.setFont(pickFont(tilt));
						}
						if (!layoutRightToLeft(g, subs, start, offsets))
							return false;
					}
				}
				return true;
			}
		}
		return computeRunOffsets(tilt, g, ss, offsets, 0);
	}
	
	/**
	 * Uses the same range walk as measureString but lays out each stretch with layoutLeftToRight,
	 * so stretches must be handled in order for each to build on the entry before it.
	 */
	public boolean computeRunOffsets(int tilt, Graphics2D g, String s, int[] advances, int offset) {
		ObjectArray arr = null;
		if (!runCache.containsKey(s))
			buildRangeMap(s);
		arr = (ObjectArray)runCache.get(s);
		if (arr == null) {
			g.setFont(pickFont(tilt));
			if (!layoutLeftToRight(g, s, offset, advances))
				return false;
			return true;
		}
			
		char[] str = s.toCharArray();
		int rangeSize = arr.getCount();

		int position = 0;
		int off = 0;
		
		for (int i=0; i<rangeSize; i++) {
			CodePage range = (CodePage)arr.get(i);
			
			off = range.getPrevious();
			
			if (off >= 0) {
				g.setFont(pickFont(tilt));
				if (!layoutLeftToRight(g, new String(str, position, (off-position)+1), position+offset, advances))
					return false;
			}
			
			g.setFont(pickDialogFont(tilt));
			if (!layoutLeftToRight(g, new String(str, range.first, range.getSize()), range.first+offset, advances))
				return false;
			
			position = range.getNext();
		}
		
		if (s.length() > position) {
			g.setFont(pickFont(tilt));
			if (!layoutLeftToRight(g, new String(str, position, s.length()-position), position+offset, advances))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Picks the fallback font only when the font for this tilt cannot display the character, then
	 * measures it with measureChar.
	 */
	public int charWidth2(int tilt, Graphics g, char buffer) {
		int width = 0;
		if (!pickFont(tilt).canDisplay(buffer))
			g.setFont(pickDialogFont(tilt));
		else
			g.setFont(pickFont(tilt));
		return measureChar(g, buffer);
	}
	
	/**
	 * Finds all the ranges in the string that the primary font cannot
	 * display and caches them. These ranges are drawn and measured
	 * with the Dialog fallback font
	 */
	public void buildRangeMap(String s) {
		if (runCache.containsKey(s))
			return;
		ObjectArray arr = null;

		char[] buffer = s.toCharArray();
		
		int paS = 0;
		int paI = 0;
		int paO = 0;
		CodePage cpr = null;
		while ((paI=primaryFont.canDisplayUpTo(buffer, paS, buffer.length)) != -1) {
			if (cpr == null) {
				if (arr == null)
					arr = new ObjectArray(CodePage.class);
				paS = paI;
				paO = paI;
				cpr = new CodePage(this);
				cpr.setFirst(paI);
				paS++;
			} else {
				if ((paS==0) || (paS == paI)) {
					paO = paI;
					paS++;
				} else {
					cpr.setLast(paO);
					arr.add(cpr);
					paS = paI;
					paO = paI;
					cpr = null;
				}
			}
		}
		
		// After the loop paI is -1, so a non-zero paS means a range is still open and must be
		// closed at paO.
		if ((paS != 0) && (paS != paI)) {
			cpr.setLast(paO);
			arr.add(cpr);
		}
		// null is stored too, so later containsKey checks skip rescanning strings the primary font
		// fully covers.
		runCache.put(s, arr);
		if (arr != null && arr.getCount() > 0) {
			// dialogFont takes the primary font's style, size and transform, and is recreated each
			// time a scanned string has ranges.
			dialogFont = new Font("Dialog", primaryFont.getStyle(), primaryFont.getSize());
			dialogFont = dialogFont.deriveFont(primaryFont.getTransform());
			if (altFont != null)
				scaledDialogFont = dialogFont.deriveFont((float)altFont.getSize());
		}
	}
	
	/**
	 * Lists the cached ranges of each string
	 */
	@Override
	public String toString() {
		// Prints each cached string followed by its ranges, one per line; strings with a null
		// entry print no ranges.
		StringBuffer sb = new StringBuffer();
		sb.append("---- Code Page Range ----").append("\n");
		for (String k : (Set<String>)runCache.keySet()) {
			sb.append(k).append("\n");
			ObjectArray arr = (ObjectArray)runCache.get(k);
			for (int i=0; arr != null && i<arr.getCount(); i++) {
				sb.append(arr.get(i)).append("\n");
			}
		}
		return sb.toString();
	}

}
