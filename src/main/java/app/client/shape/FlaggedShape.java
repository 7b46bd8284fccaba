package app.client.shape;

import common.io.CJDataInputStream;

import java.io.IOException;

import collections.IntObjectMap;

/**
 * Shape whose lock, hidden, depth and opacity values live in the inherited property map under
 * fixed keys.
 */
public class FlaggedShape extends ReportShape {
	public FlaggedShape(CompositeShape grp) {
		this(grp, true);
	}

	/**
	 * With these defaults a new shape starts unlocked, visible, at depth 0 and opacity 0.
	 */
	public FlaggedShape(CompositeShape grp, boolean reset) {
		super(grp, reset);
		setLocked(false);
		setHidden3(false);
		setDepth(0);
		setOpacity3(0);
	}

	public FlaggedShape(FlaggedShape source, CompositeShape grp) {
		super(source, grp);
	}

	public FlaggedShape(CompositeShape grp, CJDataInputStream str, int version) throws IOException {
		this(grp, str, version, null);
	}

	public FlaggedShape(CompositeShape grp, CJDataInputStream str, int version, IntObjectMap buffer) throws IOException {
		// Only keys the stream did not supply are defaulted, so values read by the superclass are
		// kept.
		super(grp, str, version, buffer);
		// Properties missing from the stream fall back to their defaults
		if (!super.properties.has(2229649))
			setLocked(false);
		if (!super.properties.has(2229650))
			setHidden3(false);
		if (!super.properties.has(2229652))
			setDepth(0);
		if (!super.properties.has(2229653))
			setOpacity3(0);
	}

	@Override
	public ReportComponent copyFor(CompositeShape grp) {
		// prepareCopy runs before the copy constructor, so the copy sees whatever state it sets
		// up.
		prepareCopy();
		return new FlaggedShape(this, grp);
	}

	public boolean isLocked() {
		return super.properties.getBoolean(2229649);
	}

	public void setLocked(boolean locked) {
		// The setters store the result of with() back into the field instead of editing the map in
		// place.
		super.properties = super.properties.with(2229649, locked);
	}

	public boolean isHidden() {
		return super.properties.getBoolean(2229650);
	}

	public void setHidden3(boolean hidden) {
		super.properties = super.properties.with(2229650, hidden);
	}

	public int getOpacity4() {
		return super.properties.getInt(2229653);
	}

	public void setOpacity3(int opacity) {
		super.properties = super.properties.with(2229653, opacity);
	}

	/** AUTOSPLIT: a table column whose cells may split a record over pages. */
	public boolean isSplittable() {
		return isLocked();
	}

	/** GROUPING: a table column whose repeated values group the rows. */
	public boolean getSubtitleRef() {
		return isHidden();
	}

	/** The name of the column this grouping column is nested in (template GROUPPARENT). */
	public String getGroupParent() {
		return stringAttr("GROUPPARENT");
	}

	/** How many columns to the right (MERGERIGHT) or left (MERGELEFT) a cell of the column takes over. */
	public int getMergeRight() {
		return intAttr("MERGERIGHT");
	}

	public int getMergeLeft() {
		return intAttr("MERGELEFT");
	}

	public int getDepth() {
		return super.properties.getInt(2229652);
	}

	public void setDepth(int depth) {
		super.properties = super.properties.with(2229652, depth);
	}
}
