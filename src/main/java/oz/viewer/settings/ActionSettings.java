package oz.viewer.settings;

/**
 * Plain holder of action options; the constructor ignores its owner argument and keeps the field
 * defaults.
 */
public class ActionSettings
{
	private String target = "";
	private String direction = "down";
	private boolean locked = false;
	private boolean autoRun = false;
	
	public ActionSettings(oz.viewer.settings.ViewerContext owner)
	{
	}
	public String getTarget()
	{
		return target;
	}
	public void setTarget(String target)
	{
		this.target = target;
	}
	public String getDirection()
	{
		return direction;
	}
	public void setDirection(String direction)
	{
		this.direction = direction;
	}
	public boolean isLocked()
	{
		return locked;
	}
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
	public boolean isAutoRun()
	{
		return autoRun;
	}
	public void setAutoRun(boolean autoRun)
	{
		this.autoRun = autoRun;
	}

	/**
	 * Copies the string references as they are; strings are immutable, so sharing them is
	 * harmless.
	 */
	public void copyTo(oz.viewer.settings.ActionSettings in)
	{
		in.target = target;
		in.direction = direction;
		in.locked = locked;
		in.autoRun = autoRun;
	}

	/**
	 * The find dialog's settings as the find action reads them: the text to find is the target,
	 * match case is the locked flag and wrap around the auto run flag (the same bits the silent
	 * find command builds from them).
	 */
	public String getText() { return getTarget(); }
	public boolean isMatchCase() { return isLocked(); }
	public boolean isWrapAround() { return isAutoRun(); }
}
