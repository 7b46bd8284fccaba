/*
 * Holds an ordered list of ShapeHandles for a page, with lookup by index, by handle identity or by
 * the shape a handle wraps. It also owns a TextLineSet history and may reference a
 * PenAnnotationPanel; dispose resets the history, disposes every handle and detaches the panel.
 * removeItem and removeByShape go through removeAt so subclasses can react, while removeShape
 * deletes directly.
 */
package oz.client.annotation;

import collections.IntArrayList;
import collections.ObjectArray;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;

/*
Collection of shape handles belonging to a page.
*/
public class ShapeCollection {
	protected ObjectArray shapes; // of ShapeHandles objects
	private boolean locked;
	protected ShapePage owner;
	private IntArrayList context;
	public PenAnnotationPanel handler;
	public TextLineSet history;

	public ShapeCollection(ShapePage owner0) {
		this(owner0, false);
	}

	public ShapeCollection(ShapePage owner0, boolean locked) {
		this.history = new TextLineSet();
		this.owner = owner0;
		this.shapes = new ObjectArray(ShapeHandles.class);
		this.locked = locked;
		this.context = null;
	}

	public void dispose() {
		this.history.reset();
		destroyShapes();
		if (handler != null) {
			handler.detach();
			handler = null;
		}
	}

	public void destroyShapes() {
		if (this.shapes != null) {
			int len0 = this.shapes.length();
			for (int n = 0; n < len0; n++) {
				ShapeHandles sh = (ShapeHandles)this.shapes.getAt(n);
				sh.dispose();
			}
			// A null array marks the collection as destroyed; size then returns -1 rather than a
			// count.
			this.shapes = null;
		}
	}

	public void add(ShapeHandles sh) {
		this.shapes.appendIndex(sh);
	}

	/**
	 * The new array holds the same handle objects, not copies of them.
	 */
	public ObjectArray copy() {
		ObjectArray oa = new ObjectArray(ShapeHandles.class);
		int len0 = shapes.length();
		oa.truncate(len0);
		for (int n = 0; n < len0; n++) {
			ShapeHandles sh = (ShapeHandles)shapes.getAt(n);
			oa.put(n, sh);
		}
		return oa;
	}

	public ShapeHandles get(int n) {
		return (ShapeHandles)this.shapes.getAt(n);
	}

	public ReportComponent getShapeAt(int n) {
		return ((ShapeHandles)this.shapes.getAt(n)).getShape();
	}

	public void removeAt(int n) {
		this.shapes.delete(n);
	}

	/**
	 * Replaces the array without disposing the handles it held.
	 */
	public void clear() {
		this.shapes = new ObjectArray(ShapeHandles.class);
	}

	/**
	 * Compares by identity, so equal but distinct handles do not match.
	 */
	public boolean contains(ShapeHandles i) {
		int length = this.shapes.length();
		for (int j = 0; j < length; j++) {
			if ((ShapeHandles)this.shapes.getAt(j) == i) return true;
		}
		return false;
	}

	public int size() {
		if (this.shapes == null)
			return -1;
		return this.shapes.length();
	}

	/**
	 * Matches by identity and deletes straight from the array, bypassing removeAt, so overrides of
	 * removeAt do not run.
	 */
	public void removeShape(ReportComponent shape) {
		int len0 = shapes.length();
		for (int n = 0; n < len0; n++) {
			ShapeHandles sh = (ShapeHandles)this.shapes.getAt(n);
			if (sh.getShape() == shape) {
				Object cx = null;
				this.shapes.delete(n);
				return;
			}
		}
	}

	/**
	 * Compares handles by identity and removes only the first match, through removeAt.
	 */
	public void removeItem(ShapeHandles sh) {
		int len0 = shapes.length();
		for (int n = 0; n < len0; n++) {
			ShapeHandles sh0 = (ShapeHandles)this.shapes.getAt(n);
			if (sh0 == sh) {
				this.removeAt(n);
				return;
			}
		}
	}

	/*
	Remove the first entry whose shape is the given one, through removeAt().
	*/
	public void removeByShape(ReportComponent shape) {
		int len0 = shapes.length();
		for (int n = 0; n < len0; n++) {
			ShapeHandles sh = (ShapeHandles)this.shapes.getAt(n);
			if (sh.getShape() == shape) {
				this.removeAt(n);
				return;
			}
		}
	}

	public ShapePage getOwner() {
		return owner;
	}

	/* ShapeEditDialog reads the selection under these names. */
	public ReportComponent getShape(int n) {
		return getShapeAt(n);
	}

	public int getCount() {
		return size();
	}
}
