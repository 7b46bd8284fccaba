/*
 * Holds one shape's sort attributes and orders lists of them with a private comparator and an
 * in-place quicksort over an ObjectArray. Pinned keys come first, ordered by layer and then type.
 * The rest are ordered by the summary of the handle their type selects, then by type, by whether
 * they have paths and values, by layer, and finally by Y and then X.
 */
package app.client.shape;

import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.PathList;

public class SortKey
{
    public int type;
    public double sortX;
    public double sortY;
    public double width;
    public double height;
    public NumericValue handleOne;
    public NumericValue handleThree;
    public NumericValue handleTwo;
    public NumericValue handleFour;
    public PathList shape;
    public int sequence;
    public int layer;
    public boolean pinned;
    
    public SortKey()
    {
    }
    
    /**
     * Shallow copy: the NumericValue handles and the PathList are shared with the source.
     */
    public SortKey(final SortKey sortKeyShape) {
        this.type = sortKeyShape.type;
        this.sortX = sortKeyShape.sortX;
        this.sortY = sortKeyShape.sortY;
        this.width = sortKeyShape.width;
        this.height = sortKeyShape.height;
        this.handleOne = sortKeyShape.handleOne;
        this.handleThree = sortKeyShape.handleThree;
        this.handleTwo = sortKeyShape.handleTwo;
        this.handleFour = sortKeyShape.handleFour;
        this.shape = sortKeyShape.shape;
        this.sequence = sortKeyShape.sequence;
        this.layer = sortKeyShape.layer;
        this.pinned = sortKeyShape.pinned;
    }
    
    /**
     * Equal layer and type, or equal coordinates, return −1 rather than 0, so ties are never
     * reported as equal. A non-pinned type outside 1 to 4 returns 0. The handle that a key's type
     * selects, and its shape, must be non-null.
     */
    private static int compare(final SortKey sortKey1, final SortKey sortKey2) {
        if (sortKey1.pinned) {
            if (sortKey2.pinned) {
                if (sortKey1.layer == sortKey2.layer) {
                    return (sortKey1.type > sortKey2.type) ? 1 : -1;
                }
                return (sortKey1.layer > sortKey2.layer) ? 1 : -1;
            }
            else {
                // Pinned keys sort before unpinned ones, whatever their other fields.
                return -1;
            }
        }
		else if (sortKey2.pinned) {
			return 1;
		}
		else {
            final int type1 = sortKey1.type;
            final NumericValue handle1;
            switch (type1) {
                case 1: {
                    handle1 = sortKey1.handleOne;
                    break;
                }
                case 2: {
                    handle1 = sortKey1.handleTwo;
                    break;
                }
                case 3: {
                    handle1 = sortKey1.handleThree;
                    break;
                }
                case 4: {
                    handle1 = sortKey1.handleFour;
                    break;
                }
				default:
					return 0;
			}
            final NumericValue handle2;
            switch (sortKey2.type) {
                case 1: {
                    handle2 = sortKey2.handleOne;
                    break;
                }
                case 2: {
                    handle2 = sortKey2.handleTwo;
                    break;
                }
                case 3: {
                    handle2 = sortKey2.handleThree;
                    break;
                }
                case 4: {
                    handle2 = sortKey2.handleFour;
                    break;
                }
				default:
					return 0;
			}
            final double n2 = handle1.getSummary();
            final double n3 = handle2.getSummary();
            if (n2 > n3) {
                return 1;
            }
            if (n2 < n3) {
                return -1;
            }
            // When summaries are equal, the lower type sorts first.
            if (type1 > sortKey2.type) {
                return 1;
            }
            if (type1 < sortKey2.type) {
                return -1;
            }
            // Keys with paths sort after keys without them; handle values are compared only when
            // neither key has paths.
            if (sortKey1.shape.getPaths() != null) {
                if (sortKey2.shape.getPaths() == null) {
                    return 1;
                }
            }
			else {
				if (sortKey2.shape.getPaths() != null) {
					return -1;
				}
                if (handle1.getValues() != null) {
                    if (handle2.getValues() == null) {
                        return 1;
                    }
                }
				else if (handle2.getValues() != null) {
					return -1;
				}
            }
            // The last tie-breakers are layer, then sortY, then sortX; fully equal keys still
            // return −1.
            if (sortKey1.layer == sortKey2.layer) {
                if (sortKey1.sortY == sortKey2.sortY) {
                    return (sortKey1.sortX > sortKey2.sortX) ? 1 : -1;
                }
                return (sortKey1.sortY > sortKey2.sortY) ? 1 : -1;
            }
			else {
				return (sortKey1.layer > sortKey2.layer) ? 1 : -1;
			}
        }
    }
    
    /**
     * Sorts the inclusive range from n to n2, taking the first element as the pivot. Elements move
     * into a moving hole, and the pivot is dropped into the final hole at the point where the
     * indices meet.
     */
    public static void quickSort(final ObjectArray objectArray, int n, int n2) {
        final int n3 = n;
        final int n4 = n2;
        if (n >= n2) {
            return;
        }
        final SortKey value = (SortKey)objectArray.getAt(n);
        final SortKey sortKey = value;
        while (n < n2) {
            while (compare((SortKey)objectArray.getAt(n2), value) >= 0 && n < n2) {
                --n2;
            }
            if (n != n2) {
                objectArray.put(n, objectArray.getAt(n2));
                ++n;
            }
            while (compare((SortKey)objectArray.getAt(n), value) < 0 && n < n2) {
                ++n;
            }
            if (n != n2) {
                objectArray.put(n2, objectArray.getAt(n));
                --n2;
            }
        }
        objectArray.put(n, sortKey);
        // Each side is recursed into only when its endpoint compares on that side of the pivot; a
        // range of one element or less returns at the first check.
        if (compare((SortKey)objectArray.getAt(n3), value) < 0) {
            quickSort(objectArray, n3, n - 1);
        }
        if (compare((SortKey)objectArray.getAt(n4), value) >= 0) {
            quickSort(objectArray, n + 1, n4);
        }
    }
}
