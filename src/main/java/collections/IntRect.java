/*
 * A mutable integer rectangle kept as four edges. As contains shows, right and bottom are
 * exclusive, and width, height, size and center are all derived from the edges.
 */
package collections;

import java.awt.Rectangle;

public final class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    
    public IntRect() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }
    
    public IntRect(int _left, int _top, int _right, int _bottom) {
        left = _left;
        top = _top;
        right = _right;
        bottom = _bottom;
    }
    
    public IntRect(IntPoint p, IntSize s) {
        left = p.x;
        top = p.y;
        right = left + s.width;
        bottom = top + s.height;
    }
    
    public IntRect(IntRect rect) {
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;
    }
    public IntRect(Rectangle rectangle) {
        left = rectangle.x;
        top = rectangle.y;
        right = rectangle.x + rectangle.width;
        bottom = rectangle.y + rectangle.height;
    }
    
    public int getWidth() {
        return right - left;
    }
    
    public int getHeight() {
        return bottom - top;
    }
    
    public IntSize getSize() {
        return new IntSize(right - left,bottom - top);
    }
    
    public IntPoint getCenter() {
        // Integer division truncates toward zero; e.g. left -3 and right 0 give a center x of -1.
        return new IntPoint((left + right) / 2, (top + bottom) / 2);
    }
    
    public boolean isEmpty() {
        // Zero or negative width or height counts as empty.
        return left >= right || top >= bottom;
    }
    
    public boolean contains(IntPoint p) {
        // A point on the left or top edge is inside and one on the right or bottom edge is not;
        // e.g. with left 0 and right 10, x 10 is outside.
        return left > p.x || right <= p.x || top > p.y || bottom <= p.y ? false : true;
    }
    
    public void shrink(IntSize s) {
        // Each side moves inward by s, so width falls by 2*s.width; a negative size grows the
        // rectangle.
        left += s.width;
        top += s.height;
        right -= s.width;
        bottom -= s.height;
    }
    
    public void translate(IntPoint o) {
        left += o.x;
        top += o.y;
        right += o.x;
        bottom += o.y;
    }

    public boolean intersect(IntRect a, IntRect b) {
        // Stores the overlap of a and b in this and returns whether it is non-empty; this may be a
        // or b, since each field of a and b is read before its own assignment.
        left = Math.max(a.left,b.left);
        top = Math.max(a.top,b.top);
        right = Math.min(a.right,b.right);
        bottom = Math.min(a.bottom,b.bottom);
        return !this.isEmpty();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        IntRect _r = (IntRect)obj;
        return left == _r.left && top == _r.top && right == _r.right && bottom == _r.bottom;
    }
    
    public String toString() {
        // Prints left, right, width and height; top is not shown.
        return "["+left+" , "+right+" , "+getWidth()+" , "+getHeight()+"]";
    }

	// moves the rectangle to (x, y), keeping its width and height
	public void setSize(int x, int y) {
		// Right and bottom are set before left and top because getWidth and getHeight must still
		// read the old edges.
		right = x + getWidth();
		left = x;
		bottom = y + getHeight();
		top = y;
	}


}
