/*
 * Spaces three or more shapes evenly along one axis, keeping the first and last in place.
 * sortNodes builds an array-backed linked list of TabPanel nodes ordered by each shape's left or
 * top, and next() walks that list one call at a time, returning handle indexes. distribute sums
 * the sizes in that order to find the gap. place then re-sorts and sets each later shape's
 * position from the running end of the shape before it.
 */
package oz.client.annotation;

import collections.ObjectArray;

public class HandleDistributor {
	private ObjectArray nodes;
	private int head, currPointer;

	public HandleDistributor() {
		head = 0;
		// -10 marks a walk not yet started, so the next call to next() returns the head; -1 marks
		// the end of the list.
		currPointer = -10;
	}

	private void resetCursor(){
		currPointer = -10;
	};

	/**
	 * Returns the handles' indexes in ascending key order, then -1 once the node whose next is -1
	 * has been returned; sortNodes must run first.
	 */
	public int next() {
		if (currPointer == -1)
			return -1;
		
		if (currPointer == -10) {
			currPointer = ((TabPanel) nodes.getAt(head)).next;
			return ((TabPanel) nodes.getAt(head)).index;
		}

		int rc = currPointer;
		currPointer = ((TabPanel) nodes.getAt(currPointer)).next;
		return ((TabPanel) nodes.getAt(rc)).index;
	}
	
	public void sortNodes(ObjectArray handles, String direction){
		currPointer = -10;
		nodes = new ObjectArray(TabPanel.class);
		nodes.truncate(handles.sizeOf());
		for (int i = 0; i < nodes.sizeOf(); i++)
			nodes.put(i, new TabPanel());
			
		head = 0;
		int prev = -1; 
		
		if (direction.equals("horizontal")) {
			for (int i = 0;i < handles.sizeOf(); i++) {
				((TabPanel) nodes.getAt(i)).key = ((ShapeHandles) handles.getAt(i)).getX();
				((TabPanel) nodes.getAt(i)).index = i;	
			}
		} else if (direction.equals("vertical")) {
			for (int i = 0; i < handles.sizeOf(); i++) {
				((TabPanel) nodes.getAt(i)).key = ((ShapeHandles) handles.getAt(i)).getY();
				((TabPanel) nodes.getAt(i)).index = i;
			}
		}

		// Reads nodes 0 and 1 unconditionally, so at least two handles are needed; on equal keys
		// node 1 goes first.
		if (((TabPanel) nodes.getAt(0)).key < ((TabPanel) nodes.getAt(1)).key) {
			((TabPanel) nodes.getAt(0)).next = 1;
			head = 0;
		} else {
			((TabPanel) nodes.getAt(1)).next = 0;
			head = 1;
		}
		
		// Insertion sort into the linked list: a key smaller than the head's becomes the new head.
		// Otherwise the walk stops before the first node with a strictly larger key, so equal keys
		// keep their input order.
		for (int i = 2; i < handles.sizeOf(); i++) {
			if (((TabPanel) nodes.getAt(i)).key < ((TabPanel) nodes.getAt(head)).key) {
				((TabPanel) nodes.getAt(i)).next = head;
				head = i; 
			} else {
				prev = head;
				while (true) {
					if (((TabPanel) nodes.getAt(prev)).next == -1) {
						((TabPanel) nodes.getAt(prev)).next = i;
						break;
					} else if (((TabPanel) nodes.getAt(((TabPanel) nodes.getAt(prev)).next)).key > ((TabPanel) nodes.getAt(i)).key) {
						((TabPanel) nodes.getAt(i)).next = ((TabPanel) nodes.getAt(prev)).next;
						((TabPanel) nodes.getAt(prev)).next = i;
						break;
					}	
						prev = ((TabPanel) nodes.getAt(prev)).next;
				}
			}
		}
	}

	public void distribute(ObjectArray handles, String hv) {
		int height = 0, firstPointer;
		double width = 0.0, initX, initY;
		double space = 0.0;

		if (handles.sizeOf() <= 2)
			return;

		sortNodes(handles, hv);

		if (hv.equals("horizontal")) {
			firstPointer = next();
			width += ((ShapeHandles) handles.getAt(firstPointer)).getWidth();
			initX = ((ShapeHandles) handles.getAt(firstPointer)).getX();

			for (int i = 1; i < handles.sizeOf() - 1; i++) {
				width += ((ShapeHandles) handles.getAt(next())).getWidth();
			}

			// The gap is (last left − first left − widths of all shapes but the last) / (n−1).
			// Example: lefts 0, 30 and 100 with widths 10 and 10 give (100−0−20)/2 = 40.
			space = (((ShapeHandles) handles.getAt(next())).getX() - initX - width) / (handles.sizeOf() - 1);
			resetCursor();   
		} else if (hv.equals("vertical")) {
			firstPointer = next();
			
			// Each height is truncated to an int before summing, so a height of 10.7 counts as 10.
			height += (int) ((ShapeHandles) handles.getAt(firstPointer)).getHeight2();
			initY = ((ShapeHandles) handles.getAt(firstPointer)).getY();

			for (int i = 1;i  < handles.sizeOf() - 1; i++) {
				height += (int) ((ShapeHandles) handles.getAt(next())).getHeight2();
			}

			space = (((ShapeHandles) handles.getAt(next())).getY() - initY - height) / (handles.sizeOf() - 1);
			resetCursor();   
		}
        place(handles, hv, space);  
	}

	public void place(ObjectArray handles, String direction, double space) {
		int firstPointer;
		double k = 0;
				
		if (handles.sizeOf() <= 2)
			return;

		sortNodes(handles, direction);
		
		if (direction.equals("horizontal")) {
			firstPointer = next();
			// k is the running right edge. In the example above, the second shape moves to 50, k
			// becomes 60, and the third shape lands at 100. k advances from the computed position
			// even when setLeft skips a shape that is not editable.
			k = ((ShapeHandles) handles.getAt(firstPointer)).getX() + ((ShapeHandles) handles.getAt(firstPointer)).getWidth();

			for (int i = 1; i < handles.sizeOf(); i++) {
				firstPointer = next();
				((ShapeHandles) handles.getAt(firstPointer)).setLeft(k + space);
				((ShapeHandles) handles.getAt(firstPointer)).getOwner().setNeedsLayout(true);		
				k += space + ((ShapeHandles) handles.getAt(firstPointer)).getWidth();
			}		
		} else if (direction.equals("vertical")) {
			firstPointer = next();
			k = ((ShapeHandles) handles.getAt(firstPointer)).getY() + ((ShapeHandles) handles.getAt(firstPointer)).getHeight2();
			for (int i = 1; i < handles.sizeOf(); i++) {
				firstPointer = next();
				((ShapeHandles) handles.getAt(firstPointer)).setTop(k + space);
				((ShapeHandles) handles.getAt(firstPointer)).getOwner().setNeedsLayout(true);
				k += space + ((ShapeHandles) handles.getAt(firstPointer)).getHeight2();
			}					
		}
	}
}
