/*
 * Adds no state to BaseOptions; copyTo only delegates to the base class copy.
 */
package oz.viewer.settings;

public class FrameSettings extends oz.viewer.settings.BaseOptions
{
	public FrameSettings(oz.viewer.settings.ViewerContext owner)
	{
		super(owner);
	}
	@Override
	public void copyTo(oz.viewer.settings.BaseOptions in)
	{
		super.copyTo(in);
	}
}
