package oz.viewer.settings;

/**
 * A flat set of boolean view flags. The owner passed to the constructor is not stored, so
 * instances carry no context.
 */
public class ViewFlags {

	private boolean visible, enabled, selectable;
	private boolean printable, editable, resizable, movable;
	private boolean locked, highlighted, bordered;
	private boolean filled, rounded, clipped, framed;
	private boolean tiled, stretched, wrapped, centered, scrolled;
	private boolean zoomable, rotatable, snapping, gridded;
	private boolean pinned, shaded, dashed, selected;
	
	public ViewFlags(ViewerContext owner) {
		// The flags set true here are the defaults for a new object; every flag not listed true
		// starts false.
		this.visible = true;
		this.enabled = true;
		this.selectable = true;
		this.resizable = true;
		this.movable = true;
		this.locked = false;
		this.highlighted = true;
		this.bordered = true;
		this.filled = true;
		this.rounded = true;
		this.gridded = true;
		this.wrapped = true;
		this.centered = true;
		this.printable = false;
		this.editable = false;
		this.shaded = false;
		this.dashed = false;
		this.clipped = false;
		this.framed = false;
		this.tiled = false;
		this.stretched = false;
		this.scrolled = false;
		this.zoomable = false;
		this.rotatable = false;
		this.snapping = false;
		this.pinned = false;
		this.selected = false;
	}
	
	public void setVisible(boolean b) {
		this.visible = b;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setSelectable(boolean b) {
		this.selectable = b;
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	public void setPrintable(boolean b) {
		this.printable = b;
	}
	
	public boolean isPrintable() {
		return printable;
	}
	
	public void setEditable(boolean b) {
		this.editable = b;
	}
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setResizable(boolean b) {
		this.resizable = b;
	}
	
	public boolean isResizable() {
		return resizable;
	}
	
	public void setMovable(boolean b) {
		this.movable = b;
	}
	
	public boolean isMovable() {
		return movable;
	}
	
	public void setLocked(boolean b) {
		this.locked = b;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setHighlighted(boolean b) {
		this.highlighted = b;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}
	
	public void setBordered(boolean b) {
		this.bordered = b;
	}
	
	public boolean isBordered() {
		return bordered;
	}

	public void setShaded(boolean b) {
		this.shaded = b;
	}
	
	public boolean isShaded() {
		return shaded;
	}

	public void setDashed(boolean b) {
		this.dashed = b;
	}
	
	public boolean isDashed() {
		return dashed;
	}

	public void setFilled(boolean b) {
		this.filled = b;
	}
	
	public boolean isFilled() {
		return filled;
	}

	public void setRounded(boolean b) {
		this.rounded = b;
	}
	
	public boolean isRounded() {
		return rounded;
	}

	public void setClipped(boolean b) {
		this.clipped = b;
	}
	
	public boolean isClipped() {
		return clipped;
	}

	public void setFramed(boolean b) {
		this.framed = b;
	}
	
	public boolean isFramed() {
		return framed;
	}

	public void setTiled(boolean b) {
		this.tiled = b;
	}
	
	public boolean isTiled() {
		return tiled;
	}

	public void setStretched(boolean b) {
		this.stretched = b;
	}
	
	public boolean isStretched() {
		return stretched;
	}

	public void setWrapped(boolean b) {
		// setWrapped and isWrapped act on the centered field, and setCentered and isCentered act
		// on wrapped. The two accessor pairs therefore stay consistent with each other, and copyTo
		// copies both fields.
		this.centered = b;
	}
	
	public boolean isWrapped() {
		return centered;
	}

	public void setCentered(boolean b) {
		this.wrapped = b;
	}
	
	public boolean isCentered() {
		return wrapped;
	}

	public void setScrolled(boolean b) {
		this.scrolled = b;
	}
	
	public boolean isScrolled() {
		return scrolled;
	}

	public void setZoomable(boolean b) {
		this.zoomable = b;
	}
	
	public boolean isZoomable() {
		return zoomable;
	}

	public void setRotatable(boolean b) {
		this.rotatable = b;
	}
	
	public boolean isRotatable() {
		return rotatable;
	}

	public void setSnapping(boolean b) {
		this.snapping = b;
	}
	
	public boolean isSnapping() {
		return snapping;
	}

	public void setGridded(boolean b) {
		this.gridded = b;
	}
	
	public boolean isGridded() {
		return gridded;
	}

	public void setPinned(boolean b) {
		this.pinned = b;
	}
	
	public boolean isPinned() {
		return pinned;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}
	
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Copies all flags, field by field, onto the target.
	 */
	public void copyTo(ViewFlags o) {
		
		o.visible = visible;
		o.enabled = enabled;
		o.selectable = selectable;
		o.resizable = resizable;
		o.movable = movable;
		o.locked = locked;
		o.filled = filled;
		o.rounded = rounded;
		o.highlighted = highlighted;
		o.bordered = bordered;
		o.centered = centered;
		o.wrapped = wrapped;
		o.printable = printable;
		o.editable = editable;
		o.shaded = shaded;
		o.dashed = dashed;
		o.clipped = clipped;
		o.framed = framed;
		o.tiled = tiled;
		o.stretched = stretched;
		o.scrolled = scrolled;
		o.zoomable = zoomable;
		o.rotatable = rotatable;
		o.snapping = snapping;
		o.gridded = gridded;
		o.pinned = pinned;
		o.selected = selected;
	}
}
