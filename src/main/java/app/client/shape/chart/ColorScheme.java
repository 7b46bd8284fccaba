/*
 * Keeps an ordered list of integer colors that can be read from and written to one delimited
 * string, plus a fallback palette. parseValues fills values and formatValues writes it back, with
 * empty entries held as -268435456 so a round trip keeps their positions. getColors hands out
 * values when set, and otherwise builds a 33-color default list on first use and caches it in
 * defaultColors.
 */
package app.client.shape.chart;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.util.StringUtil;

public class ColorScheme
{
   	//*********************************
	// Constructors
	//*********************************
	
	public ColorScheme(){}
	
	/**
	 * Each non-null list of the source is passed to a new IntArrayList, and a null list stays null
	 * here, so a source with no values still falls back to the defaults.
	 */
	public ColorScheme(ColorScheme colors)
	{
		if(colors.values != null)
			values = new IntArrayList(colors.values);
		
		if(colors.defaultColors != null)
			defaultColors = new IntArrayList(colors.defaultColors);
	}
	
	//************************************
	// Public Methods
	//************************************
	
	// Converts a delimited representation of values into
	// the internal color variables
	
	public void parseValues(String allColors)
	{
		// values is dropped before any check, so an empty string leaves the scheme with no values
		// and getColors then returns the defaults. A null string throws NullPointerException at
		// length().
		if(values != null)
			values = null;
		
		if (allColors.length() < 1)
			return;
	    		
		String[] colors = StringUtil.split("#%$oz*&^", allColors); 

		if(values == null) values = new IntArrayList();
						
		for(int i = 0; i < colors.length; i++)
		{
			colors[i] = OZ.trim(colors[i]);
		
			// An empty piece, after trimming, is stored as -268435456 rather than skipped, so
			// "12#%$oz*&^ #%$oz*&^34" yields three entries with the middle one at that value.
			if(colors[i].equals(""))
				values.append(-268435456);
			else
				values.append(OZ.toColor(OZ.parseNumber(colors[i])));	
		}
	}
	
	public String formatValues()
	{
		if((values == null) || (values.length() == 0))
			return "";
		else
		{   
			ObjectArray colors = new ObjectArray(String.class, values.length());
						
			for(int i = 0; i < values.length(); i++)
			{
				int color = values.get(i);
				// Entries equal to -268435456 become empty strings, which parseValues turns back
				// into the same value.
				if(color == -268435456) 
					colors.set(i, "");
				else
					colors.set(i, String.valueOf( OZ.fromColor(color) ) );
			}
							
			return StringUtil.join( "#%$oz*&^", colors);
		}
	}
	
	/**
	 * Returns the list object itself, not a copy, so changes made by a caller alter this scheme.
	 */
	public IntArrayList getColors()
	{
		if(values != null)
			return values;
		else if(defaultColors == null)
		{
			defaultColors = new IntArrayList();
			defaultColors.append(OZ.rgb(255,128,128));
            defaultColors.append(OZ.rgb(6,200,249));
            defaultColors.append(OZ.rgb(184,3,252));
            defaultColors.append(OZ.rgb(248,174,22));
            defaultColors.append(OZ.rgb(70,47,166));
            defaultColors.append(OZ.rgb(128,255,128));
            defaultColors.append(OZ.rgb(201,183,129));
            defaultColors.append(OZ.rgb(128,255,255));
            defaultColors.append(OZ.rgb(193,66,75));
            defaultColors.append(OZ.rgb(255,255,128));
            defaultColors.append(OZ.rgb(0,128,255));
            defaultColors.append(OZ.rgb(255,200,228));
            defaultColors.append(OZ.rgb(171,105,216));
            defaultColors.append(OZ.rgb(234,231,159));
            defaultColors.append(OZ.rgb(251,201,106));
            defaultColors.append(OZ.rgb(234,234,0));
            defaultColors.append(OZ.rgb(33,133,131));
            defaultColors.append(OZ.rgb(128,0,128));
            defaultColors.append(OZ.rgb(109,147,108));
            defaultColors.append(OZ.rgb(254,122,227));
            defaultColors.append(OZ.rgb(69,180,200));
            defaultColors.append(OZ.rgb(214,216,120));
            defaultColors.append(OZ.rgb(135,158,165));
            defaultColors.append(OZ.rgb(177,228,204));
            defaultColors.append(OZ.rgb(209,202,197));
            defaultColors.append(OZ.rgb(55,157,57));
            defaultColors.append(OZ.rgb(197,188,33));
            defaultColors.append(OZ.rgb(44,29,103));
            defaultColors.append(OZ.rgb(35,100,100));
            defaultColors.append(OZ.rgb(104,90,43));
            defaultColors.append(OZ.rgb(117,146,1));
            defaultColors.append(OZ.rgb(134,104,34));
            defaultColors.append(OZ.rgb(159,167,120));
		}
		
		return defaultColors;
	}
	  
	//*************************
	// Data Members
	//************************
	
	public IntArrayList values;
	
	private IntArrayList defaultColors;
}
