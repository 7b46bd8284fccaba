/*
 * Holds the placement state of a viewer element: visibility, selectability, two lock flags and a
 * placement code, plus three export flags. It reuses the BaseOptions read-only and lock accessors
 * for its own fields. setReadOnly and isReadOnly read and write printable, and setLocked and
 * isLocked read and write resizable. The locked field is reached from outside only through
 * setLocked4 and isLocked4. copyTo fills a PlacementSettings target through these setters.
 */
package oz.viewer.settings;

public class PlacementSettings extends oz.viewer.settings.BaseOptions
{
	private boolean selectable = false;
	private boolean visible;
	private boolean printable;
	private boolean resizable;
	private boolean locked;
	private int placement;
	/**
	 * Shared by all instances and filled by each constructor call, so it stays empty until the
	 * first PlacementSettings is built.
	 */
	public static final collections.ChainedHashMap placements = new collections.ChainedHashMap();
	
	public PlacementSettings(oz.viewer.settings.ViewerContext owner)
	{
		super(owner);
		visible = true;
		printable = true;
		resizable = true;
		locked = false;
		placements.put("in_front_of_text", 0);
		placements.put("behind_text", 1);
		locked = false;
		placement = 0;
	}
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	public boolean isVisible()
	{
		return visible;
	}
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}
	public boolean isSelectable()
	{
		return selectable;
	}
	public void setLocked4(boolean locked)
	{
		this.locked = locked;
	}
	public boolean isLocked4()
	{
		return locked;
	}
	/**
	 * The name must be a key in placements, such as "behind_text", which gives 1.
	 */
	public void setPlacementByName(String placement)
	{
		Integer val = (Integer)placements.get(placement);
		this.placement = val.intValue();
	}
	public void setPlacement(int placement)
	{
		this.placement = placement;
	}
	public int getPlacement()
	{
		return placement;
	}
	@Override
	public void copyTo(oz.viewer.settings.BaseOptions in)
	{
		super.copyTo(in);
		// Throws ClassCastException unless the target is a PlacementSettings.
		oz.viewer.settings.PlacementSettings place = (oz.viewer.settings.PlacementSettings)in;
		copyExportFieldsTo(place);
		place.setSelectable(selectable);
		place.setVisible(visible);
		// These calls go to the overrides below, so printable and resizable land in the target's
		// own fields.
		place.setReadOnly(printable);
		place.setLocked(resizable);
		place.setLocked4(locked);
		place.setPlacement(placement);
	}
	@Override
	public void setReadOnly(boolean readonly)
	{
		printable = readonly;
	}
	@Override
	public boolean isReadOnly()
	{
		return printable;
	}
	@Override
	public void setLocked(boolean locked)
	{
		resizable = locked;
	}
	@Override
	public boolean isLocked()
	{
		return resizable;
	}    

	// ---- members named as the exporters and the export events read them ----
	private boolean standaloneBreak;
	private boolean saveAsXml;
	private boolean flatOutput;
	public boolean isStandaloneBreak() { return standaloneBreak; }
	public void setStandaloneBreak(boolean v) { standaloneBreak = v; }
	public boolean isSaveAsXml() { return saveAsXml; }
	public void setSaveAsXml(boolean v) { saveAsXml = v; }
	public boolean isFlatOutput() { return flatOutput; }
	public void setFlatOutput(boolean v) { flatOutput = v; }
	private void copyExportFieldsTo(PlacementSettings o) {
	   o.standaloneBreak = standaloneBreak; o.saveAsXml = saveAsXml; o.flatOutput = flatOutput;
	}
}
