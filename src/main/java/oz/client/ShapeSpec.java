package oz.client;

import java.util.List;

import collections.ChainedHashMap;
import collections.Disposable;
import collections.OZ;
import app.client.shape.FormatUtil;
import oz.util.FontNames;

/**
 * A name, drawing bits, an index, an alpha value and a mirrored flag. <br />
 * The with* methods return a modified copy and leave this object unchanged.
 */
public final class ShapeSpec implements Disposable {

  protected boolean disposed = false;

  public void dispose() {
    if (!disposed) {
      name = null;
      label = null;


      disposed = true;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // dispose() checks the disposed flag, so an explicit earlier dispose() makes this call do
    // nothing.
    dispose();
    super.finalize();
  }


  private String name, label;
  private int bits, index, alpha;
  private boolean mirrored;

  /**
   * Create a ShapeSpec.
   */
  public ShapeSpec(String name, int bits, int index) {
    this.name = name;
    this.bits = bits;
    this.index = index;
    this.mirrored = false;
    // A new spec always starts at alpha 100; the with* methods copy alpha after construction for
    // that reason.
    alpha = 100;
  }

  /**
   * Create a ShapeSpec.
   */
  public ShapeSpec(String name, int bits, int index, boolean mirrored) {
    this.name = name;
    this.bits = bits;
    this.index = index;
    this.mirrored = mirrored;
    alpha = 100;
  }

  private static final ChainedHashMap shared = new ChainedHashMap();

  public static ChainedHashMap getShared() {
    return shared;
  }

  /**
   * @return true if the high nibble of the bits is 2 or 4.
   */
  public boolean isAnimated() {
    int n = getHighNibble();
    // For bits 0x25 the high nibble is 2, so the spec is animated but not visible; the low nibble
    // 5 sets flag one but not flag two.
    return (n == 2) || (n == 4);
  }

  /**
   * @return true if the high nibble of the bits is 1, 4 or 5.
   */
  public boolean isVisible() {
    int n = getHighNibble();
    return (n == 1) || (n == 4) || (n == 5);
  }

  /**
   * Return a copy of this ShapeSpec with different drawing bits.
   */
  public ShapeSpec withBits(int bits) {
    // Returns this, not a copy, when nothing changes, so callers may get the same instance back.
    if (getBits() == bits) return this;
    ShapeSpec ss = new ShapeSpec(name, bits, getIndex(), mirrored);
    ss.alpha = getAlpha();
    return ss;
  }

  /**
   * Return a copy of this ShapeSpec with a different index.
   */
  public ShapeSpec withIndex(int index) {
    if (getIndex() == index) return this;
    ShapeSpec ss = new ShapeSpec(name, getBits(), index, mirrored);
    ss.alpha = getAlpha();
    return ss;
  }

  /**
   * Return a copy of this ShapeSpec with a different alpha value.
   */
  public ShapeSpec withAlpha(int alpha) {
    if (getAlpha() == alpha) return this;
    ShapeSpec ss = new ShapeSpec(name, getBits(), getIndex(), mirrored);
    ss.alpha = alpha;
    return ss;    
  }

  /**
   * Return a copy of this shapespec with a different name.
   */
  public ShapeSpec withName(String name) {
    // this.name is dereferenced, so it must not be null; dispose() sets it to null.
    if (this.name.equals(name)) return this;
    ShapeSpec ss = new ShapeSpec(name, getBits(), getIndex(), mirrored);
    ss.alpha = getAlpha();
    return ss;    
  }
  
  /**
   * Return a copy of this ShapeSpec with a different mirrored value.
   */
  public ShapeSpec withMirrored(boolean value) {
    if (mirrored == value) return this;
    ShapeSpec ss = new ShapeSpec(name, getBits(), getIndex(), value);
    ss.alpha = getAlpha();
    return ss;    
  }
  
  public int getBits() {
    return bits;
  }

  /**
   * @return the low nibble of the bits of this ShapeSpec.
   */
  public int getLowNibble() {
    return lowNibble(bits);
  }

  /**
   * @return the high nibble of the bits of this ShapeSpec.
   */
  public int getHighNibble() {
    return highNibble(bits);
  }

  public int getIndex() {
    return index;
  }

  public int getAlpha() {
    return alpha;
  }

  public String getName() {
    return name;
  }

  /**
   * @return true if the lowest bit of the low nibble is set.
   */
  public boolean hasFlagOne() {
    return (lowNibble(bits) & 1) != 0;
  }

  /**
   * @return true if the second bit of the low nibble is set.
   */
  public boolean hasFlagTwo() {
    return (lowNibble(bits) & 2) != 0;
  }

  /**
   * @return true if the shape should be mirrored
   */
  public boolean isMirrored() {
    return mirrored;
  }

  /*-- The font reading of the fields, under the names the shapes and exporters call --*/

  public String getFontName() {
    return name;
  }

  /** The index is the font size in points. */
  public int getFontSize() {
    return index;
  }

  /** Style bit 1 of the low nibble (java.awt.Font.BOLD). */
  public boolean isBold() {
    return hasFlagOne();
  }

  /** Style bit 2 of the low nibble (java.awt.Font.ITALIC). */
  public boolean isItalic() {
    return hasFlagTwo();
  }

  /** The high nibble is the decoration: 1, 4 and 5 underline (the canvases draw it so). */
  public boolean isUnderline() {
    return isVisible();
  }

  /** Decorations 2 and 4 strike the text out. */
  public boolean isStrikeout() {
    return isAnimated();
  }

  public boolean isStrikeThrough() {
    return isAnimated();
  }

  /** The vertical (mirrored) flag, which resolveName takes to prefix '@'. */
  public boolean getStyle() {
    return mirrored;
  }

  /**
   * @return the lowest four bits of the supplied integer.
   */
  private int lowNibble(int value) {
    // The shift by 0 changes nothing; only the mask matters. For 0x1A3 this gives 3.
    return (value >>> 0) & 15;
  }

  /**
   * @return bits 4 to 7 of the supplied integer.
   */
  private int highNibble(int value) {
    // Bits above 7 are dropped. For 0x1A3 the shift gives 0x1A and the mask gives 10.
    return (value >>> 4) & 15;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) 
      return true;
    if (!(obj instanceof ShapeSpec))
      return false;
    ShapeSpec ss = (ShapeSpec)obj;
    return name.equals(ss.name) && 
    bits == ss.bits && 
    index == ss.index && 
    mirrored == ss.mirrored &&
    alpha == ss.alpha;
  }

  @Override
  public int hashCode() {
    int h = (name == null) ? 0 : name.hashCode();
    h = 31 * h + bits;
    h = 31 * h + index;
    h = 31 * h + (mirrored ? 1 : 0);
    h = 31 * h + alpha;
    return h;
  }
  
  /*-- STATIC MEMBERS --*/

  private static final ChainedHashMap cache = new ChainedHashMap();
  private static boolean loaded = false;

  /**
   * Fills the cache from FontNames on the first call.
   */
  private static synchronized ChainedHashMap loadCache() {
    // Synchronized, so the list is read into the cache once even when several threads call this at
    // the same time.
    if (loaded)
      return cache;
    loaded = true;
    List list = FontNames.getFontNames();
    for (int i = 0; i < list.size(); i++) {
      cache.put(list.get(i), "true");
    }
    return cache;
  }

  /**
   * Replaces "dialog" with the bundle name and, if requested, prefixes '@'
   * when the cache holds the prefixed name.
   */
  public static String resolveName(String s, boolean checkCache) {
    if (OZ.compare(s, "dialog") == 0) {
      s = FormatUtil.getBundleName();
    }

    // '@' + s is string concatenation: "Arial" becomes "@Arial", but only when the cache holds
    // "@Arial". s must not be null.
    if (checkCache && s.length() > 0 && loadCache().containsKey('@' + s)) {
      s = '@' + s;
    }

    return s;

  }
}
