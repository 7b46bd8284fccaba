package oz.client.annotation;

import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;

/*
Keeps a dragged point inside the page limits. Depending on the mode, the point itself,
a resize handle, or the whole bounds of the parts being moved are kept inside.
*/
public class BoundaryChecker {
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int boundMinX;
	private int boundMinY;
	private int boundMaxX;
	private int boundMaxY;
	private int anchorX;
	private int anchorY;
	private int pointX;
	private int pointY;
	private int mode;
	private int cachedHandle;
	private boolean cacheValid;

	/*
	Mode:
		1 = move
		2 = resize by a handle
		3 = move within the bounds of the parts
	*/
	public BoundaryChecker() {
		this.cacheValid = false;
		this.mode = 1;
		this.left = this.right = this.top = this.bottom = 0;
		// Starts min at 100000 and max at 0, so the first extendBounds call takes its values from
		// that rectangle.
		this.boundMinX = this.boundMinY = 100000;
		this.boundMaxX = this.boundMaxY = 0;
	}

	/*
	The anchor defines the cursor position relative to the shape or handle being modified.
	*/
	public void setAnchor(OZPoint p) {
		this.anchorX = (int)p.x;
		this.anchorY = (int)p.y;
	}

	/*
	Clear the bounds box of the parts being adjusted, but not the page limits.
	*/
	public void reset() {
		this.boundMinX = this.boundMinY = 100000;
		this.boundMaxX = this.boundMaxY = 0;
		this.mode = 1;
		this.cacheValid = false;
	}

	/*
	Set the outer limits of movement.
	*/
	public void setLimits(OZRect r) {
		this.cacheValid = false;
		this.left   = (int)r.left;
		this.top    = (int)r.top;
		this.right  = (int)r.right;
		this.bottom = (int)r.bottom;
	}

	public void setMode(int m) {
		this.cacheValid = false;
		this.mode = m;
	}

	/*
	Check the position against the limits for the current mode and fix the point in place.
	*/
	public OZPoint constrain(OZPoint pt) {
		this.pointX = (int)pt.x;
		this.pointY = (int)pt.y;
		int position = -1;
		switch (this.mode) {
			case 1: // move
				// The X check uses else-if and the Y check uses two plain ifs; with limits where
				// top is not above bottom, the bottom limit wins.
				if (this.pointX < this.left) 
					pt.x = this.left;
				else if (this.pointX > this.right) 
					pt.x = this.right;
				if (this.pointY < this.top)
					pt.y = this.top;
				if (this.pointY > this.bottom)
					pt.y = this.bottom;
				break;
			case 2: // resize by a handle
				// The handle is computed once per drag from the anchor and cached until the
				// limits, mode or bounds change.
				switch (cacheValid ? this.cachedHandle : this.computeHandle()) {
					case 0: // upper left
						if (this.pointX < this.left) {
							pt.x = this.left;
						}
						else if (this.pointX > (this.boundMaxX - 15)) {
							pt.x = (this.boundMaxX - 15.0);
						}
						if (this.pointY < this.top) {
							pt.y = this.top;
						}
						else if (this.pointY > (this.boundMaxY - 15)) {
							pt.y = (this.boundMaxY - 15.0);
						}
						break;
					case 1: // top
						if (this.pointY < this.top)	{
							pt.y = this.top;
						}
						else if (this.pointY > (this.boundMaxY - 15)) {
							pt.y = this.boundMaxY - 15.0;
						}
						break;
					case 2: // upper right
						if (this.pointX > this.right) {
							pt.x = this.right;
						}
						// A plain if, not else-if, so the 15-unit minimum wins over the page's
						// right limit when the two conflict.
						if (this.pointX < (this.boundMinX + 15)) {
							pt.x = (this.boundMinX + 15.0);
						}
						if (this.pointY < this.top) {
							pt.y = this.top;
						}
						else if (this.pointY > (this.boundMaxY - 15)) {
							pt.y = (this.boundMaxY - 15.0);
						}
						break;
					case 3: // right
						if (this.pointX > this.right) {
							pt.x = this.right;
						}
						if (this.pointX < (this.boundMinX + 15)) {
							pt.x = (this.boundMinX + 15.0);
						}
						break;
					case 4: // lower right
						if (this.pointX > this.right)	{
							pt.x = this.right;
						}
						if (this.pointX < (this.boundMinX + 15)) {
							pt.x = (this.boundMinX + 15.0);
						}
						if (this.pointY > this.bottom) {
							pt.y = this.bottom;
						}
						else if (this.pointY < (this.boundMinY + 15)) {
							pt.y = (this.boundMinY + 15.0);
						}
						break;
					case 5: // bottom
						if (this.pointY > this.bottom) {
							pt.y = this.bottom;
						}
						if (this.pointY < (this.boundMinY + 15)) {
							pt.y = (this.boundMinY + 15.0);
						}
						break;
					case 6: // lower left
						if (this.pointX < this.left) {
							pt.x = this.left;
						}
						else if (this.pointX > (this.boundMaxX - 15)) {
							pt.x = (this.boundMaxX - 15.0);
						}
						if (this.pointY > this.bottom) {
							pt.y = this.bottom;
						}
						if (this.pointY < (this.boundMinY + 15)) {
							pt.y = (this.boundMinY + 15.0);
						}
						break;
					case 7: // left
						if (this.pointX < this.left) {
							pt.x = this.left;
						}
						else if (this.pointX > (this.boundMaxX - 15)) {
							pt.x = (this.boundMaxX - 15.0);
						}
						break;
					default:
						OZ.SEND_ERROR("error in OZGuideShape");
						break;
				}
				break;
			case 3: // the bounds of the parts cannot be dragged out of the limits
				// The anchor-to-point offset moves the whole box. For example with minX 50, anchor
				// 100, point 40 and left 0, the box would reach -10, so the point is set to 0 +
				// 100 - 50 = 50.
				if (((this.boundMinX + this.pointX) - this.anchorX) < this.left) {
					pt.x = ((double)this.left + this.anchorX) - this.boundMinX;
				}
				else if (((this.boundMaxX + this.pointX) - this.anchorX) > this.right) {
					pt.x = ((double)this.right - this.boundMaxX) + this.anchorX;
				}
				if (((this.boundMinY + this.pointY) - this.anchorY) < this.top) {
					pt.y = ((double)this.top + this.anchorY) - this.boundMinY;
				}
				else if (((this.boundMaxY + this.pointY) - this.anchorY) > this.bottom) {
					pt.y = ((double)this.bottom - this.boundMaxY) + this.anchorY;
				}
				break;
			default:
				break;
		}
		return pt;
	}

	/*
	Set the mode and the bounds of the parts. In mode 3 with sizing set, the bounds are
	extended instead of replaced.
	*/
	public void updateBounds(OZRect r, boolean sizing, int type) {
		this.cacheValid = false;
		this.mode = type;
		switch (type) {
			case 2:
				this.boundMinX = (int)r.left;
				this.boundMinY = (int)r.top;
				this.boundMaxX = (int)r.right;
				this.boundMaxY = (int)r.bottom;
				break;
			case 3:
				if (!sizing) {
					this.boundMinX = (int)r.left;
					this.boundMinY = (int)r.top;
					this.boundMaxX = (int)r.right;
					this.boundMaxY = (int)r.bottom;
				}
				else {
					// In sizing mode the box only grows to take in r, as in extendBounds.
					this.boundMinX = (this.boundMinX < r.left )? this.boundMinX : (int)r.left;
					this.boundMinY = (this.boundMinY < r.top )? this.boundMinY : (int)r.top;
					this.boundMaxX = (this.boundMaxX > r.right )? this.boundMaxX : (int)r.right;
					this.boundMaxY = (this.boundMaxY > r.bottom )? this.boundMaxY : (int)r.bottom;
				}
				break;
			default:
				break;
		}
	}

	/*
	Extend the bounding limits to accommodate the specified part.
	*/
	public void extendBounds(OZRect r) {
		this.boundMinX = (this.boundMinX < (int)r.left )? this.boundMinX : (int)r.left;
		this.boundMinY = (this.boundMinY < (int)r.top )? this.boundMinY : (int)r.top;
		this.boundMaxX = (this.boundMaxX > (int)r.right )? this.boundMaxX : (int)r.right;
		this.boundMaxY = (this.boundMaxY > (int)r.bottom )? this.boundMaxY : (int)r.bottom;
	}

	/*
	Work out which handle of the bounds the anchor lies on (0 upper left, clockwise to 7 left)
	and cache it.
	*/
	public int computeHandle() {
		// The anchor must lie within 2 units of a bounds edge, exclusive, to pick that edge. The
		// left edge is tested before the right, so on a very narrow box left wins.
		int code = 0;
		int width2 = 2;
		int nudge = -1;
		if (((this.anchorX - width2) < this.boundMinX) && (this.boundMinX < (this.anchorX + width2))) {
			nudge = 0;
		}
		else if (((this.anchorX - width2) < this.boundMaxX) && (this.boundMaxX < (this.anchorX + width2))) {
			nudge = 2;
		}
		else {
			nudge = 1;
		}
		switch (nudge) {
			case 0:
				if (((this.anchorY - width2) < this.boundMinY) && (this.boundMinY < (this.anchorY + width2))) {
					code = 0;
					break;
				}
				else if (((this.anchorY - width2) < this.boundMaxY) && (this.boundMaxY < (this.anchorY + width2))) {
					code = 6;
					break;
				}
				else {
					code = 7;
				}
				break;
			case 1:
				if (((this.anchorY - width2) < this.boundMinY) && (this.boundMinY < (this.anchorY + width2))) {
					code = 1;
					break;
				}
				else if (((this.anchorY - width2) < this.boundMaxY) && (this.boundMaxY < (this.anchorY + width2))) {
					code = 5;
					break;
				}
				else {
					// An anchor not near any edge sends an error and the handle becomes 0, upper
					// left.
					OZ.SEND_ERROR("error in OZBoundaryChecker");
				}
				break;
			case 2:
				// Case 2 ends with a break on every path, so it never falls into default.
				if (((this.anchorY - width2) >= this.boundMinY) || (this.boundMinY >= (this.anchorY + width2))) {
					if (((this.anchorY - width2) < this.boundMaxY) && (this.boundMaxY < (this.anchorY + width2))) {
						code = 4;
						break;
					}
					else {
						code = 3;
						break;
					}
				}
				else {
					code = 2;
					break;
				}
			default:
				OZ.SEND_ERROR("error in OZBoundaryChecker");
				break;
		}
		this.cachedHandle = code;
		this.cacheValid = true;
		return code;
	}
}
