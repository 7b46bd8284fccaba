/*
 * Keeps two things for the viewer's fonts: a list of font names, set from a comma-separated
 * string, and a map from each RequestSettings label to that entry. findFont searches the map by
 * name and, when nothing matches, reports an error only if the name list is non-empty. copyTo
 * merges both parts into another registry.
 */
package oz.viewer.settings;

import java.util.Set;

public class FontRegistry
{
	private collections.ObjectArray fontNames;
	/**
	 * Keyed by RequestSettings.getLabel(); putFont replaces any entry with the same label.
	 */
	private collections.ChainedHashMap fonts;
	private oz.viewer.settings.ViewerContext owner;
	
	public FontRegistry(oz.viewer.settings.ViewerContext owner)
	{
		this.fontNames = new collections.ObjectArray(java.lang.String.class);
		this.fonts = new collections.ChainedHashMap();
		this.owner = owner;
	}
	public void setFontNames(String list)
	{
		this.fontNames = new collections.ObjectArray(java.lang.String.class, oz.util.StringUtil.split(",", list));
	}
	public collections.ObjectArray getFontNames()
	{
		return fontNames;
	}
	public void putFont(oz.viewer.request.RequestSettings call)
	{
		java.lang.String key = call.getLabel();
		if (fonts.containsKey(key))
		{
			fonts.remove(key);
		}
		fonts.put(key, call);
	}
	public collections.ChainedHashMap getFonts()
	{
		return fonts;
	}
	public oz.viewer.request.RequestSettings findFont(String name)
	{
		// A null name throws here; the lowered name is what gets compared and reported.
		String lookup = name.toLowerCase();
		java.lang.String key = "";
		Set<String> keys = fonts.keySet();
		oz.viewer.request.RequestSettings call;
		for (String k : keys)
		{
			call = (oz.viewer.request.RequestSettings)fonts.get(k);
			if (call != null) {
				key = k;
				// Entries with an empty label are skipped; the first key the iteration reaches
				// that compares equal wins.
				if (key.length() != 0 && collections.OZ.compare(lookup, key) == 0) {
					return call;
				}
			}
		}
		// With no font names set, a miss returns null without reporting anything.
		if (fontNames.getCount() == 0)
			return null;
		String errorText = oz.viewer.error.ErrorReporter.getErrorText(1020030011);
		errorText = errorText + ": ";
		collections.OZ.SEND_ERROR(errorText + lookup);
		return null;
	}
	public void copyTo(oz.viewer.settings.FontRegistry reg)
	{
		for (int i = 0; i < fontNames.getCount(); i++)
		{
			String fontName = (String)fontNames.get(i);
			// Appends, so names already in reg stay and duplicates can pile up.
			reg.fontNames.push(fontName);
		}
		java.lang.String key = "";
		Set<String> keys = fonts.keySet();
		oz.viewer.request.RequestSettings call;
		oz.viewer.request.RequestSettings copy;
		for (String k : keys)
		{
			call = (oz.viewer.request.RequestSettings)fonts.get(k);
			if (call != null)
			{
				copy = new oz.viewer.request.RequestSettings();
				call.copyTo(copy);
				reg.putFont(copy);
			}
		}
	}
    public void clearFontNames()
    {
        // Only the name list is emptied; the fonts map keeps its entries.
        this.fontNames.setSize(0);
        if (fonts != null) {
			java.lang.String key = "";
			Set<String> keys = fonts.keySet();
			oz.viewer.request.RequestSettings call;
			for (String k : keys)
			{
				call = (oz.viewer.request.RequestSettings)fonts.get(k);
				if (call != null) {
					call = null;
				}
			}
        }
    }




}
