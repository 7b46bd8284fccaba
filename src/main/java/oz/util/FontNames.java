package oz.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontNames
{
	/**
	 * Filled once when the class is loaded; getFontNames returns this same list, so the caller
	 * must not change it.
	 */
	private static final List fontNames;

	static
	{
		fontNames = new ArrayList();
		Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		for (int index = 0; index < allFonts.length; index++)
		{
			// Fonts that can show this Hangul syllable are also listed under an "@"-prefixed name.
			if (allFonts[index].canDisplay('\uac00'))
				fontNames.add("@" + allFonts[index].getFontName());
			fontNames.add(allFonts[index].getFontName());
			// Sorts the whole list after each font is added, so the names end up in ascending
			// String order.
			Collections.sort(fontNames);
		}
	}

	public static List getFontNames()
	{
		return fontNames;
	}
}
