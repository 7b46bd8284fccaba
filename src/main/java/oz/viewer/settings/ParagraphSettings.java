/*
 * Adds no state to ViewSettings; its copyTo overload passes straight to ViewSettings' copy.
 */
package oz.viewer.settings;

public class ParagraphSettings extends oz.viewer.settings.ViewSettings
{
	public ParagraphSettings(oz.viewer.settings.ViewerContext context)
	{
		super(context);
	}
	public void copyTo(oz.viewer.settings.ParagraphSettings in)
	{
		super.copyTo(in);
	}
}
