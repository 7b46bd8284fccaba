/*
 * Reads CSS margins from a parsed style map into four strings, each empty when nothing sets it.
 * The margin shorthand is split into whitespace-separated tokens and spread over the sides in CSS
 * order; the margin-top, -right, -bottom and -left entries are applied afterwards, so they win
 * over the shorthand.
 */
package oz.html.convert;

import collections.OZ;
import collections.ChainedHashMap;
import oz.util.TextBuffer;

class MarginStyle
{
	public String marginTop;
	public String marginBottom;
	public String marginLeft;
	public String marginRight;

	public MarginStyle()
	{
		marginTop = "";
		marginBottom = "";
		marginLeft = "";
		marginRight = "";
	}

	public MarginStyle(ChainedHashMap styleMap)
	{
		marginTop = "";
		marginBottom = "";
		marginLeft = "";
		marginRight = "";

		if (styleMap.containsKey("margin"))
		{
			String marginValue = OZ.trim((String)styleMap.get("margin"));
			collections.ObjectArray values = new collections.ObjectArray(String.class);
			TextBuffer currentValue = new TextBuffer();
			int length = marginValue.length();
			// Runs of spaces, tabs or line breaks end a token only when one is being built, so
			// "1px   2px" gives two tokens, not empty ones.
			for (int i = 0; i < length; i++)
			{
				char c = marginValue.charAt(i);
				switch(c)
				{
					case '\n':
					case '\r':
					case '\t':
					case ' ':
						if (currentValue.length() > 0)
						{
							values.appendIndex(currentValue.toString());
							currentValue.clear();
						}
						break;
					default:
						currentValue.appendChar(c);
				}
			}

			if (currentValue.length() > 0)
			{
				values.appendIndex(currentValue.toString());
				currentValue.clear();
			}

			if (values.length() > 4)
				values.grow(4);

			// Example: "1px 2px 3px" gives top 1px, right and left 2px, bottom 3px; an empty
			// shorthand gives no tokens and leaves every side empty.
			switch(values.length())
			{
				case 1:
					marginTop = (String)values.getAt(0);
					marginRight = (String)values.getAt(0);
					marginBottom = (String)values.getAt(0);
					marginLeft = (String)values.getAt(0);
					break;
				case 2:
					marginTop = (String)values.getAt(0);
					marginRight = (String)values.getAt(1);
					marginBottom = (String)values.getAt(0);
					marginLeft = (String)values.getAt(1);
					break;
				case 3:
					marginTop = (String)values.getAt(0);
					marginRight = (String)values.getAt(1);
					marginBottom = (String)values.getAt(2);
					marginLeft = (String)values.getAt(1);
					break;
				case 4:
					marginTop = (String)values.getAt(0);
					marginRight = (String)values.getAt(1);
					marginBottom = (String)values.getAt(2);
					marginLeft = (String)values.getAt(3);
					break;
			}
		}

		// Example: margin "0" with margin-left "5px" gives left 5px and the other sides 0.
		if (styleMap.containsKey("margin-top"))
			marginTop = (String)styleMap.get("margin-top");

		if (styleMap.containsKey("margin-right"))
			marginRight = (String)styleMap.get("margin-right");

		if (styleMap.containsKey("margin-bottom"))
			marginBottom = (String)styleMap.get("margin-bottom");

		if (styleMap.containsKey("margin-left"))
			marginLeft = (String)styleMap.get("margin-left");
	}
}
