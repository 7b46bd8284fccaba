/*
 * Selection set of shape handles with no page owner, created locked. add, removeAt, removeItem and
 * removeByShape each recompute whether the set holds one handle of head kind 3. The set can also
 * report each handle's bounds and the tail kind that all handles share.
 */
package oz.client.annotation;

import collections.ObjectArray;
import oz.client.OZRect;
import app.client.shape.ReportComponent;
import app.client.shape.ShapeCodes;

public class SingleTypeShapeCollection extends ShapeCollection {
	private boolean singleType;

	public SingleTypeShapeCollection() {
		super(null, true);
	}

	public boolean isSingleType() {
		return singleType;
	}

	@Override
	public void add(ShapeHandles sh) {
		super.add(sh);
		refreshSingleType();
	}

	@Override
	public void removeAt(int n) {
		super.removeAt(n);
		refreshSingleType();
	}

	@Override
	public void clear() {
		super.clear();
		singleType = false;
	}

	/**
	 * The flag becomes true only for exactly one handle whose shape type has head kind 3; two or
	 * more handles clear it.
	 */
	private void refreshSingleType() {
		if (size() == 1){
			ShapeHandles sh = get(0);
			int type = sh.getShape().getType();
			if (ShapeCodes.getHeadKind(type) == 3)
				singleType = true;
		} else
			singleType = false;
	}

	/**
	 * Each rect spans x to x plus width, and y to y plus getHeight2.
	 */
	public void fillBounds(ObjectArray bounds) {
		bounds.grow(size());
		for (int i=0;i<size();i++) {
			bounds.put(i, new OZRect(((ShapeHandles)shapes.getAt(i)).getX(),((ShapeHandles)shapes.getAt(i)).getY(),
				((ShapeHandles)shapes.getAt(i)).getX()+((ShapeHandles)shapes.getAt(i)).getWidth(),
				((ShapeHandles)shapes.getAt(i)).getY()+((ShapeHandles)shapes.getAt(i)).getHeight2()));
		}
	}

	/**
	 * Example: tail kinds 4, 4, 4 give 4; tail kinds 4, 4, 5 give 0; an empty set also gives 0.
	 */
	public int getCommonType() {
		if (size() <= 0) return 0;
		int commonType = ShapeCodes.getTailKind(get(0).getShape().getType());
		for (int i=1;i<size();i++) {
			if (commonType != ShapeCodes.getTailKind(get(i).getShape().getType()))
				return 0;
		}
		return commonType;
	}

	@Override
	public void removeItem(ShapeHandles sh) {
		super.removeItem(sh);
		refreshSingleType();
	}

	@Override
	public void removeByShape(ReportComponent shape) {
		super.removeByShape(shape);
		refreshSingleType();
	}
}
