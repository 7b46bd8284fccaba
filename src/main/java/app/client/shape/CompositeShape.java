/*
 * Holds an ordered list of child report components and passes lifecycle and data calls on to them.
 * Copying builds a new container and asks each child to copy itself for that container. Release,
 * init, attach, applyState and setEngine act on the container first and then on each child. Title
 * lookups check the direct children first and only then search deeper. Event, start, stop and
 * field-update calls reach only children whose type code is 42, cast to ReportLayout. layoutBars
 * snaps the spanned child shapes of chosen groups onto shared grid edges, and two static helpers
 * order component lists.
 */
package app.client.shape;

import collections.ChainedHashMap;
import collections.IntIntMap;
import collections.IntObjectMap;
import collections.IntSize;
import collections.DoubleArray;
import collections.ElementNode;
import collections.OZ;
import collections.ObjectArray;
import collections.IntRect;
import oz.client.render.Canvas;

public class CompositeShape extends ReportComponent {

	/**
	 * Each entry is cast to ReportComponent when read, so anything else put here fails at that
	 * cast.
	 */
	protected ObjectArray children;

	CompositeShape(CompositeShape compositeshape) {
		super(compositeshape);
		children = new ObjectArray(ReportComponent.class);
	}

	CompositeShape(CompositeShape compositeshape, CompositeShape compositeshape1) {
		super(compositeshape, compositeshape1);
		children = new ObjectArray(ReportComponent.class);
		int i = compositeshape.children.getCount();
		for (int j = 0; j < i; j++) {
			// The copy gets its own list, and each entry is what the source child's copyFor
			// returns with this new container as the parent.
			ReportComponent reportcomponent = ((ReportComponent) compositeshape.children.get(j)).copyFor(this);
			children.push(reportcomponent);
		}

	}

	public String getLabel() {
		return "";
	}

	public ObjectArray getChildren() {
		return children;
	}

	public ReportComponent getChild(int i) {
		return (ReportComponent) children.get(i);
	}

	public int getChildCount() {
		return children.getCount();
	}

	@Override
	public ReportComponent copyFor(CompositeShape compositeshape) {
		// Copies this container and, through the copy constructor, its whole child tree.
		return new CompositeShape(this, compositeshape);
	}

	@Override
	public CompositeShape getLinked() {
		return this;
	}

	public void addChild(ReportComponent reportcomponent) {
		children.add(reportcomponent);
	}

	public void removeChild(Object obj) {
		// Matches by identity rather than equals and removes only the first occurrence; an object
		// that is not a child leaves the list unchanged.
		int i = children.getCount();
		for (int j = 0; j < i; j++) {
			if (obj == children.get(j)) {
				children.removeAt(j);
				return;
			}
		}

	}

	/** The component with the given title: a child first, else one found deeper in the children. */
	public ReportComponent findComponent(String name) {
		ReportComponent found = findByName(name);
		// The loop stops once a nested container returns a match, so earlier children win and the
		// search goes depth-first.
		for (int i = 0; found == null && i < children.getCount(); i++) {
			if (children.get(i) instanceof CompositeShape)
				found = ((CompositeShape) children.get(i)).findComponent(name);
		}
		return found;
	}

	public ReportComponent findByName(String s) {
		int i = children.getCount();
		// First pass covers only the direct children, compared by getTitle with equals, so the
		// first child with that exact title is returned.
		for (int j = 0; j < i; j++)
			if (((ReportComponent) children.get(j)).getTitle().equals(s))
				return (ReportComponent) children.get(j);

		// This second pass runs only when no direct child matched. TableShape, CrossTab and
		// ScheduleShape children are searched through their own findByName; nested containers of
		// other kinds are not entered here, since findComponent does that.
		for (int k = 0; k < i; k++) {
			if (children.get(k) instanceof TableShape) {
				ReportComponent reportcomponent = ((TableShape) children.get(k)).findByName(s);
				if (reportcomponent != null)
					return reportcomponent;
			} else if (children.get(k) instanceof CrossTab) {
				ReportComponent reportcomponent1 = ((CrossTab) children.get(k)).findByName(s);
				if (reportcomponent1 != null)
					return reportcomponent1;
			} else if (children.get(k) instanceof ScheduleShape) {
				ReportComponent reportcomponent2 = ((ScheduleShape) children.get(k)).findByName(s);
				if (reportcomponent2 != null)
					return reportcomponent2;
			}
		}

		return null;
	}

	public void collectByNames(ObjectArray objectarray, ObjectArray objectarray1) {
		int i = children.getCount();
		// Output follows the order of the requested names, not of the children. For each name the
		// first child with that title is appended and the scan breaks. A name no child has adds
		// nothing; a name given twice appends its child twice.
		for (int j = 0; j < objectarray.getCount(); j++) {
			for (int k = 0; k < i; k++) {
				String s = ((ReportComponent) children.get(k)).getTitle();
				if (((String) objectarray.get(j)).equals(s)) {
					objectarray1.append(children.get(k));
					break;
				}
			}

		}

	}

	/**
	 * The master bound to (odiName, dataSetName) moved to a row: the nested layouts (type 42) of
	 * this shape move the cells bound to it (old and new position, label of the master band).
	 */
	public void bindRow(String odiName, String dataSetName, int row, int col, int newRow, int newCol, String label) {
		for (int i = 0; i < children.getCount(); i++) {
			ReportComponent c = (ReportComponent) children.get(i);
			// Each type-42 child is cast to ReportLayout, so a type-42 child of another class
			// would fail the cast.
			if (c.getType() == 42)
				((ReportLayout) c).updateFields(odiName, dataSetName, row, col, newRow, newCol, label);
		}
	}

	/** Whether a layout inside this shape is bound to the data set (the test bindRow's layouts make). */
	public boolean isBoundTo(String odiName, String dataSetName) {
		for (int i = 0; i < children.getCount(); i++) {
			ReportComponent c = (ReportComponent) children.get(i);
			// An empty third argument goes to hasMatch, where dispatchCommand passes a container
			// title instead.
			if (c.getType() == 42 && ((ReportLayout) c).hasMatch(odiName, dataSetName, ""))
				return true;
		}
		return false;
	}

	public void collectByType(int i, ObjectArray objectarray) {
		int j = children.getCount();
		// Matches are appended in child order, and the output list is not cleared first, so
		// repeated calls accumulate.
		for (int k = 0; k < j; k++)
			if (((ReportComponent) children.get(k)).getType() == i)
				objectarray.append(children.get(k));

	}

	@Override
	public void release() {
		// The container is released before its children.
		super.release();
		int i = children.getCount();
		for (int j = 0; j < i; j++)
			((ReportComponent) children.get(j)).release();

	}

	@Override
	public void drawAt(Canvas canvas, double d, double d1) {
	}

	@Override
	public void init() {
		// super.init runs first. Each child then receives this container's linked value before its
		// own init, so nested components initialise with the same link.
		super.init();
		int i = children.getCount();
		for (int j = 0; j < i; j++) {
			ReportComponent reportcomponent = (ReportComponent) children.get(j);
			reportcomponent.setLinked(linked);
			reportcomponent.init();
		}

	}

	public void handleEvent(CompositeShape compositeshape, ChainedHashMap chainedhashmap) {
		// Each type-42 layout receives this container as its first argument, not the container
		// passed in.
		int i = children.getSize();
		for (int j = 0; j < i; j++) {
			ReportComponent reportcomponent = (ReportComponent) children.get(j);
			if (reportcomponent.getType() == 42)
				((ReportLayout) reportcomponent).handleEvent(this, chainedhashmap);
		}

	}

	public void start() {
		int i = children.getSize();
		for (int j = 0; j < i; j++) {
			ReportComponent reportcomponent = (ReportComponent) children.get(j);
			// Only type-42 children are started; the other children are left alone.
			if (reportcomponent.getType() == 42)
				((ReportLayout) reportcomponent).start();
		}

	}

	public void stop() {
		int i = children.getSize();
		for (int j = 0; j < i; j++) {
			ReportComponent reportcomponent = (ReportComponent) children.get(j);
			if (reportcomponent.getType() == 42) {
				// The link is set again just before stop, so the layout stops against this
				// container's current linked value.
				reportcomponent.setLinked(linked);
				((ReportLayout) reportcomponent).stop();
			}
		}

	}

	// Aligns spanned shapes of each selected group on shared column and row edges.
	public void layoutBars(IntIntMap codepagetable) {
		// With no group selected there is nothing to align.
		if (codepagetable.size() < 1) {
			return;
		}
		// For each selected group, holds the list of its spanned shapes, keyed by the group value.
		IntObjectMap databuffer2 = new IntObjectMap();
		// For each group, holds the grid size: columns as width and rows as height. Both are
		// folded through OZ.maxInt over col+colSpan and row+rowSpan of the group's shapes,
		// starting from -1.
		IntObjectMap databuffer21 = new IntObjectMap();
		ObjectArray objectarray = getChildren();
		Object obj = null;
		for (int i = 0; i < objectarray.getCount(); i++) {
			ReportComponent reportcomponent = (ReportComponent) objectarray.get(i);
			// Only children with type code 44 or an arrow-marker code take part, and only when
			// they carry span info.
			if (reportcomponent.getType() == 44 || ShapeCodes.isArrowMarker(reportcomponent.getType())) {
				ReportShape barshape = (ReportShape) reportcomponent;
				Border border = barshape.getSpanInfo();
				if (border != null) {
					// the high byte of the id selects the group
					int j = border.id & ~0xffffff;
					if (codepagetable.contains(j)) {
						ObjectArray objectarray1;
						if (databuffer2.containsKey(j)) {
							objectarray1 = (ObjectArray) databuffer2.get(j);
						} else {
							objectarray1 = new ObjectArray(ReportShape.class);
							databuffer2.put(j, objectarray1);
						}
						IntSize dimension2;
						if (databuffer21.containsKey(j)) {
							dimension2 = (IntSize) databuffer21.get(j);
						} else {
							dimension2 = new IntSize(-1, -1);
							databuffer21.put(j, dimension2);
						}
						objectarray1.push(barshape);
						dimension2.width = OZ.maxInt(dimension2.width, border.col + border.colSpan);
						dimension2.height = OZ.maxInt(dimension2.height, border.row + border.rowSpan);
					}
				}
			}
		}

		ElementNode elementnode = databuffer2.entries().iterator();
		while (elementnode.hasNext()) {
			int k = elementnode.next().getKey();
			ObjectArray objectarray2 = (ObjectArray) databuffer2.get(k);
			if (databuffer21.containsKey(k)) {
				IntSize dimension2 = (IntSize) databuffer21.get(k);
				// A group is laid out only when its grid has at least one column and one row.
				if (dimension2.width >= 1 && dimension2.height >= 1) {
					ObjectArray objectarray3 = new ObjectArray(ReportShape.class);
					// The grid is column-major: cell (col, row) sits at index col*height + row.
					// For example, with height 2 the cell at column 2, row 1 is index 5. Every
					// cell a shape spans points to that shape.
					objectarray3.setSize(dimension2.width * dimension2.height);
					int l = objectarray2.getCount();
					// Starting values for the first column edge and first row edge, folded through
					// OZ.max with the left of shapes in column 0 and the top of shapes in row 0.
					double d = -1.7976931348623157E308D;
					double d1 = -1.7976931348623157E308D;
					for (int j1 = 0; j1 < l; j1++) {
						ReportShape barshape1 = (ReportShape) objectarray2.get(j1);
						Border border1 = barshape1.getSpanInfo();
						for (int l1 = 0; l1 < border1.colSpan; l1++) {
							for (int i2 = 0; i2 < border1.rowSpan; i2++)
								objectarray3.set((border1.col + l1) * dimension2.height + border1.row + i2, barshape1);

						}

						if (border1.col == 0)
							d = OZ.max(d, barshape1.getLeft());
						if (border1.row == 0)
							d1 = OZ.max(d1, barshape1.getTop());
					}

					// Holds width+1 column edges and height+1 row edges, all NaN (0.0/0.0) until
					// known, except edge 0, which takes the starting value. Edge i is the left of
					// column i, and the last edge is the right end.
					DoubleArray doublearray = new DoubleArray(dimension2.width + 1, (0.0D / 0.0D));
					DoubleArray doublearray1 = new DoubleArray(dimension2.height + 1, (0.0D / 0.0D));
					doublearray.set(0, d);
					doublearray1.set(0, d1);
					double d2 = 0.0D;
					// Columns are scanned left to right, so an edge is set before the shapes
					// starting on it are handled. Each shape is handled once, at its anchor cell,
					// where the scan position equals its own col and row.
					for (int k1 = 0; k1 < dimension2.width; k1++) {
						for (int i3 = 0; i3 < dimension2.height; i3++) {
							if (objectarray3.get(k1 * dimension2.height + i3) == null)
								continue;
							ReportShape barshape2 = (ReportShape) objectarray3.get(k1 * dimension2.height + i3);
							Border border2 = barshape2.getSpanInfo();
							if (k1 != border2.col || i3 != border2.row)
								continue;
							double d3;
							// Comparing with == against NaN is always false in Java, so this
							// branch and the similar NaN tests below use Double.isNaN to find
							// an unknown edge.
							if (Double.isNaN(doublearray.get(border2.col))) {
								// An unknown left edge takes the shape's current left, and every
								// later edge is set to it when unknown or folded with it through
								// OZ.max when known.
								d3 = barshape2.getLeft();
								doublearray.set(border2.col, d3);
								for (int i5 = border2.col + 1; i5 <= dimension2.width; i5++)
									if (Double.isNaN(doublearray.get(i5)))
										doublearray.set(i5, d3);
									else
										doublearray.set(i5, OZ.max(d3, doublearray.get(i5)));

							} else {
								d3 = doublearray.get(border2.col);
							}
							// The far edge is the left edge plus getLeftEdge(). It is folded with
							// any value already at col+colSpan, and every later edge is updated
							// from it the same way.
							double d4 = d3 + barshape2.getLeftEdge();
							if (!Double.isNaN(doublearray.get(border2.col + border2.colSpan)))
								d4 = OZ.max(d4, doublearray.get(border2.col + border2.colSpan));
							doublearray.set(border2.col + border2.colSpan, d4);
							for (int j5 = border2.col + border2.colSpan + 1; j5 <= dimension2.width; j5++)
								if (Double.isNaN(doublearray.get(j5)))
									doublearray.set(j5, d4);
								else
									doublearray.set(j5, OZ.max(d4, doublearray.get(j5)));

						}

					}

					// The same pass for rows, scanning top to bottom with getTop and getTopEdge.
					for (int j3 = 0; j3 < dimension2.height; j3++) {
						for (int k3 = 0; k3 < dimension2.width; k3++) {
							if (objectarray3.get(k3 * dimension2.height + j3) == null)
								continue;
							ReportShape barshape3 = (ReportShape) objectarray3.get(k3 * dimension2.height + j3);
							Border border3 = barshape3.getSpanInfo();
							if (k3 != border3.col || j3 != border3.row)
								continue;
							double d5;
							if (Double.isNaN(doublearray1.get(border3.row))) {
								d5 = barshape3.getTop();
								doublearray1.set(border3.row, d5);
								for (int k5 = border3.row + 1; k5 <= dimension2.height; k5++)
									if (Double.isNaN(doublearray1.get(k5)))
										doublearray1.set(k5, d5);
									else
										doublearray1.set(k5, OZ.max(d5, doublearray1.get(k5)));

							} else {
								d5 = doublearray1.get(border3.row);
							}
							double d6 = d5 + barshape3.getTopEdge();
							if (!Double.isNaN(doublearray1.get(border3.row + border3.rowSpan)))
								d6 = OZ.max(d6, doublearray1.get(border3.row + border3.rowSpan));
							doublearray1.set(border3.row + border3.rowSpan, d6);
							for (int l5 = border3.row + border3.rowSpan + 1; l5 <= dimension2.height; l5++)
								if (Double.isNaN(doublearray1.get(l5)))
									doublearray1.set(l5, d6);
								else
									doublearray1.set(l5, OZ.max(d6, doublearray1.get(l5)));

						}

					}

					Object obj1 = null;
					// Writes the edges back in this order: left, width as the gap between the
					// shape's two column edges, top, then height. Writing stops at the first edge
					// that is still NaN, so the shape keeps the rest of its bounds.
					for (int l3 = 0; l3 < l; l3++) {
						ReportShape barshape4 = (ReportShape) objectarray2.get(l3);
						Border border4 = barshape4.getSpanInfo();
						double d7 = doublearray.get(border4.col);
						if (!Double.isNaN(d7)) {
							barshape4.setLeft(d7);
							double d9 = doublearray.get(border4.col + border4.colSpan);
							if (!Double.isNaN(d9)) {
								barshape4.setWidth(d9 - d7);
								double d11 = doublearray1.get(border4.row);
								if (!Double.isNaN(d11)) {
									barshape4.setTop(d11);
									double d13 = doublearray1.get(border4.row + border4.rowSpan);
									if (!Double.isNaN(d13))
										barshape4.setHeight(d13 - d11);
								}
							}
						}
					}

				}
			}
		}
	}

	public void reset() {
	}

	public void onResize(int i, int j) {
	}

	public void handleSelect(int i, IntRect rect) {
	}

	@Override
	public void applyState(int i) {
		setState(i);
		int j = children.getSize();
		for (int k = 0; k < j; k++)
			((ReportComponent) children.get(k)).applyState(i);

	}

	private static int comparePosition(ReportComponent reportcomponent, ReportComponent reportcomponent1) {
		// Compares top first, then left; each is passed through OZ.round and cast to int. Returns
		// 0 only when both pairs match.
		int i = (int) OZ.round(reportcomponent.getTop());
		int j = (int) OZ.round(reportcomponent1.getTop());
		if (i < j)
			return -1;
		if (i > j)
			return 1;
		int k = (int) OZ.round(reportcomponent.getLeft());
		int l = (int) OZ.round(reportcomponent1.getLeft());
		if (k < l)
			return -1;
		if (k > l)
			return 1;
		return 0;
	}

	// bubble sort by rounded top, then rounded left
	public static void sortByPosition(ObjectArray objectarray) {
		// Each pass swaps out-of-order neighbours and clears the done flag; passes repeat until
		// one makes no swap. Equal elements never swap, so the order of ties is kept, and the cost
		// is quadratic.
		int i = objectarray.size();
		int j = 0;
		while (j == 0) {
			j = 1;
			for (int k = 1; k < i; k++) {
				if (comparePosition((ReportComponent) objectarray.get(k - 1), (ReportComponent) objectarray.get(k)) > 0) {
					ReportComponent reportcomponent = (ReportComponent) objectarray.get(k - 1);
					objectarray.set(k - 1, objectarray.get(k));
					objectarray.set(k, reportcomponent);
					j = 0;
				}
			}

		}
	}

	public void sendMessage(String s, String s1, int i, int j, int k, int l, String s2) {
		// Same dispatch as bindRow: each type-42 child gets updateFields with the arguments in
		// order.
		int i1 = children.getSize();
		for (int j1 = 0; j1 < i1; j1++) {
			ReportComponent reportcomponent = (ReportComponent) children.get(j1);
			if (reportcomponent.getType() == 42)
				((ReportLayout) reportcomponent).updateFields(s, s1, i, j, k, l, s2);
		}

	}

	public boolean dispatchCommand(String s, String s1) {
		// The title passed to hasMatch is the enclosing container's when there is one, else this
		// shape's own.
		CompositeShape shapecontainer = getContainer();
		String s2;
		if (shapecontainer == null)
			s2 = getTitle();
		else
			s2 = shapecontainer.getTitle();
		int i = children.getSize();
		for (int j = 0; j < i; j++) {
			ReportComponent reportcomponent = (ReportComponent) children.get(j);
			if (reportcomponent.getType() == 42 && ((ReportLayout) reportcomponent).hasMatch(s, s1, s2))
				return true;
		}

		return false;
	}

	// orders by row, then column, then the given index
	static int compareOrder(ReportComponent reportcomponent, int i, ReportComponent reportcomponent1, int j) {
		// Both components are cast to ReportShape and must carry span info.
		Border border = ((ReportShape) reportcomponent).getSpanInfo();
		Border border1 = ((ReportShape) reportcomponent1).getSpanInfo();
		if (border.row < border1.row)
			return -1;
		if (border.row == border1.row) {
			if (border.col < border1.col)
				return -1;
			if (border.col == border1.col) {
				if (i < j)
					return -1;
				if (i == j)
					return 0;
				return 1;
			}
			return 1;
		}
		return 1;
	}

	public static void sortBySpan(ObjectArray objectarray) {
		// Sorts the whole list in place, from index 0 to size-1, with ShapeComparator.
		objectarray.sort(0, objectarray.getSize() - 1, true, new ShapeComparator());
	}

	@Override
	public void attach(ReportEngine reportcontext) {
		// The engine is attached to the container before its children.
		super.attach(reportcontext);
		int i = children.getSize();
		for (int j = 0; j < i; j++)
			((ReportComponent) children.get(j)).attach(reportcontext);

	}


	/**
	 * Moves this container and everything in it to another report (DataLoader hands a sub
	 * report's header or footer band to the main report this way).
	 */
	public void setEngine(ReportEngine engine) {
		// Nested containers recurse so their whole subtree moves; other components get setReport
		// directly.
		setReport(engine);
		for (int i = 0; i < children.getCount(); i++) {
			Object child = children.get(i);
			if (child instanceof CompositeShape)
				((CompositeShape) child).setEngine(engine);
			else if (child instanceof ReportComponent)
				((ReportComponent) child).setReport(engine);
		}
	}
}
