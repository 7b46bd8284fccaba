/*
 * Holds one cell's alignment as integer codes plus wrap and shrink flags, turns codes into output
 * names through getAlignmentName, and gives a hash and a field-by-field comparison so that equal
 * settings can be recognised.
 */
package app.export.spreadsheet;

public class Alignment
{
	private int horizontal;
	private int vertical;
	private int indent;
	private int rotation;
	private boolean wrapText;
	private boolean shrinkToFit;

	public Alignment()
	{
		horizontal = 0;
		// Vertical starts at 1, which getAlignmentName(false, 1) reports as "center"; every other
		// field starts at zero or false.
		vertical = 1;
		indent = 0;
		rotation = 0;
		wrapText = false;
		shrinkToFit = false;
	}
	
	public int getHorizontal() {
		return horizontal;
	}
	
	public void setHorizontal(int horizontal) {
		this.horizontal = horizontal;
	}
	public int getVertical() {
		return vertical;
	}
	
	public void setVertical(int vertical) {
		this.vertical = vertical;
	}
	
	public int getIndent()
	{
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}
	
	// -90 is stored as 180, 360 as 255
	public void setRotation(int rotation) {
		// -90 becomes 90 - (-90) = 180 and 360 becomes 255; any other value, negative or above 360
		// included, is stored unchanged.
		if (rotation == -90) {
			this.rotation = 90 - rotation;
		}
		else if (rotation == 360) {
			this.rotation = 255;
		}
		else {
			this.rotation = rotation;
		}
	}
	
	public boolean isWrapText() {
		return wrapText;
	}

	public void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}
	
	public boolean isShrinkToFit() {
		return shrinkToFit;
	}

	public void setShrinkToFit(boolean shrinkToFit) {
		this.shrinkToFit = shrinkToFit;
	}
	
 public int getRotation()
	{
		return rotation;
	}

  /**
   * Horizontal codes 0 to 7 and vertical codes 0 to 4 have names, and any other code gives "none";
   * the same number means different things per axis, so 1 is "left" horizontally but "center"
   * vertically.
   */
  public static String getAlignmentName(boolean horizontal, int alignment)
	{
		if (horizontal)
		{
			switch (alignment)
			{
				case 0:
	    		return "general";
				case 1:
	    		return "left";
				case 2:
	    		return "center";
				case 3:
	    		return "right";
				case 4:
	    		return "fill";
				case 5:
	    		return "justify";
				case 6:
	    		return "centerContinuous";
				case 7:
	    		return "distributed";
				default:
	    		return "none";
	    }
		}
		else
		{
			switch (alignment)
			{
				case 0:
	    		return "top";
				case 1:
	    		return "center";
				case 2:
	    		return "bottom";
				case 3:
	    		return "justify";
				case 4:
	    		return "distributed";
				default:
	    		return "none";
			}
		}
	}

	/**
	 * Each int field is rotated by a different distance before the XOR so equal values in two
	 * fields do not cancel, and the flags set the fixed bits 4096 and 2097152; objects equal under
	 * isSameAs always hash alike, but unequal ones may collide.
	 */
	public int computeHash(){
		return XmlUtil.rotateLeft(horizontal, 3) ^
			 XmlUtil.rotateLeft(vertical, 7) ^
			 XmlUtil.rotateLeft(indent, 19) ^
			 XmlUtil.rotateLeft(rotation, 25) ^
			 (wrapText ? 4096 : 0) ^
			 (shrinkToFit ? 2097152 : 0);
	}

public boolean isSameAs(Alignment other) {
	  if (this == other) return true;
	  if (other == null) return false;

	  Alignment alignment = other;

	  if (horizontal == alignment.horizontal &&
	    vertical == alignment.vertical &&
	    indent == alignment.indent &&
	    rotation == alignment.rotation &&
	    wrapText == alignment.wrapText &&
	    shrinkToFit == alignment.shrinkToFit)
	    return true;
	  return false;
	}
}
