/*
 * A char buffer whose logical length can differ from its array's capacity: setLength grows the
 * array through ensureCapacity and fills new positions with the fill char, while toString,
 * hashCode and equals look only at the first length chars.
 */
package collections;

import app.error.AppError;

import java.util.Arrays;

public class GrowableCharArray {
    private char[] chars;
    private int length;
    private char fillChar;
    private final boolean wrapped;

    public GrowableCharArray() {
        this(0);
    }

    public GrowableCharArray(int l) {
        this(l, (char)0);
    }

    public GrowableCharArray(int l, char fill) {
        this.wrapped = false;
        this.fillChar = fill;
        this.length = l;
        char[] array = (this.chars = new char[l]);
        Arrays.fill(array, fill);
    }
    
    public final void ensureCapacity(int desired) {
        int minimum;
        if (this.chars.length < desired) {
            // Grows to 1.33 times the request, truncated; e.g. desired 100 gives 133. Only the
            // first length chars are copied, and length does not change.
            int newCapacity = (int)(desired * 1.33);
            if ((minimum = desired) < 10) {
                minimum = 10;
            }
            char[] dest = new char[newCapacity];
            System.arraycopy(this.chars, 0, dest, 0, this.length);
            this.chars = dest;
        }
    }
    
    public final int getLength() {
        return this.length;
    }
    
    public final void setLength(int l) {
        if (this.wrapped) {
            throw new AppError("OZLongArray : Can't resize wrap array!");
        }
        this.ensureCapacity(l);
        // Positions from the old length up to l get fillChar, so chars left past a shrunken length
        // are overwritten rather than revived.
        if (l > this.length) {
            char[] la = this.chars;
            char fill = this.fillChar;
            int i = this.length;
            while (i < l) {
            	la[i++] = fill;
            }
        }
        this.length = l;
    }
    
    public final void setCharAt(int index, char value) {
       	// The index is bounded only by the array's capacity, not by length.
       	this.chars[index] = value;
     }
    
    public String toString() {
    	char[] data = this.chars;
    	StringBuilder builder = new StringBuilder();
    	for (int i = 0; i < this.length; i++) {
    		builder.append(data[i]);
    		// The NUL is appended before the loop stops, so the chars a, b, NUL, c give a
    		// three-char string ending in NUL.
    		if (data[i]=='\0') {
    			break;
    		}
    	}
    	return builder.toString();
    }
    
	@Override
	public int hashCode() {
		char[] ints;
		int len2;
		if ((len2 = this.length) == 0) {
			return 0;
		}
		int _hash = 1;
		ints = this.chars;
		int i = 0;
		while (i < len2) {
			// Uses the 31-based scheme of Arrays.hashCode over the first length chars; e.g. "ab"
			// gives 31*(31+97)+98 = 4066.
			_hash = 31 * _hash + ints[i];
			i++;
		}
		return _hash;

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof GrowableCharArray) {
			int len2;
			// fillChar and capacity are not compared; only length and the first length chars
			// decide equality.
			if ((len2 = this.length) == 0 & ((GrowableCharArray)obj).length == 0) {
				return true;
			}
			if (len2 != ((GrowableCharArray)obj).length) {
				return false;
			}
			int offset = 0;
			char[] ints = this.chars;
			char[] ints2 = ((GrowableCharArray)obj).chars;
			int i = 0;
			while (i < len2) {
				if (ints[i] != ints2[offset++]) {
					return false;
				}
				i++;
			}
			return true;
		}
		return false;
	}
}
