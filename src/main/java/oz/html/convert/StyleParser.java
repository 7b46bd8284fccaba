/*
 * Splits an inline style text, after entity decoding, into name and value pairs, one per call to
 * next.
 */
package oz.html.convert;

import oz.html.HtmlEntities;

class StyleParser
{
	private String source;
	private String name;
	private String value;
	private int position;

	public StyleParser(String source)
	{
		this.source = source;
		position = 0;
		this.source = HtmlEntities.decode(source);
	}

	/**
	 * Example: "Color: red; margin:0" yields ("color", "red"), then ("margin", "0"), then false;
	 * position -1 marks that no more pairs remain.
	 */
	public boolean next()
	{
		if (position == -1)
			return false;

		String colon = ":";
		String semicolon = ";";

		int colonIndex = source.indexOf(colon, position);
		if (colonIndex < 0)
		{
			position = -1;
			return false;
		}

		name = source.substring(position, colonIndex);
		name = name.trim();
		name = name.toLowerCase();
		position = colonIndex + colon.length();

		// A missing semicolon makes the rest of the text the value and ends the scan.
		int semiIndex = source.indexOf(semicolon, position);
		if (semiIndex < 0)
		{
			value = source.substring(position);
			value = value.trim();
			position = -1;
		}
		else
		{
			value = source.substring(position, semiIndex);
			value = value.trim();
			position = semiIndex + semicolon.length();
		}

		return true;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
