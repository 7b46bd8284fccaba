/*
 * Describes a cell fill by pattern code, tint and alpha, with an index that starts at -1. equals
 * and hashCode use only pattern, tint and alpha, so two fills that differ just in index count as
 * the same key in Workbook's hash maps.
 */
package app.export.spreadsheet;

public class Fill { 
	private int index;
	private int patternType;
	private int tint;
	private int alpha;
	
	public Fill()
	{
		index = -1;
		patternType = 0;
		tint = 0;
		alpha = 0;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getTint() {
		return tint;
	}
	
	public void setTint(int tint) {
		this.tint = tint;
	}
	
	public int getAlpha() {
		return alpha;
	}
	
	public int getPatternType() {
		return patternType;
	}
	
	/**
	 * Codes 0 to 18 map to pattern names, with 0, the default, as "solid" and 18 as "none"; any
	 * other code returns "not".
	 */
	public String getPatternName()
	{
	  switch (patternType)
	  {
	    case 0:
	      return "solid";
	    case 1:
	      return "darkDown";
	    case 2:
	      return "darkGray";
	    case 3:
	      return "darkGrid";
	    case 4:
	      return "darkHorizontal";
	    case 5:
	      return "darkTrellis";
	    case 6:
	      return "darkUp";
	    case 7:
	      return "darkVertical";
	    case 8:
	      return "gray0625";
	    case 9:
	      return "gray125";
	    case 10:
	      return "lightDown";
	    case 11:
	      return "lightGray";
	    case 12:
	      return "lightGrid";
	    case 13:
	      return "lightHorizontal";
	    case 14:
	      return "lightTrellis";
	    case 15:
	      return "lightUp";
	    case 16:
	      return "lightVertical";
	    case 17:
	      return "mediumGray";
	    case 18:
	      return "none";			
	  }
	  return "not";
	}
	
	@Override
	public int hashCode()
	{		
		int pt = getPatternType();
		int t = getTint();
		int a = getAlpha();
		
		// Rotations by 16, 24 and 8 put the three values in different bit positions before the
		// XOR; the hash reads the same fields as equals, so equal fills hash alike.
		return XmlUtil.rotateLeft(pt, 16) ^ XmlUtil.rotateLeft(t, 24) ^
			XmlUtil.rotateLeft(a, 8);
	}
	
	@Override
	public boolean equals(Object object)
	{
	  if(this == object) return true;
	  if(object == null) return false;
	  
	  Fill fill = (Fill)object; 
	  if(getPatternType() == fill.getPatternType() && getTint() == fill.getTint() && getAlpha() == fill.getAlpha())
	    return true;
	  
	  return false;
	} 
}
