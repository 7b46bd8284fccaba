/*
 * Keeps characters in a char array plus a count of used entries. Whenever an append or setLength
 * needs more room, the array grows to at least twice its size. clear and shrinking only lower the
 * count.
 */
package oz.util;

import collections.OZ;

/**
 * A growable character buffer.
 */

public class TextBuffer
{
    /**
     * The array starts with room for 32 chars; only the first count entries are content.
     */
    private char[] buffer = new char[32];
    private int count;

    /**
     * Negative lengths are ignored. Growing past the capacity reallocates to max(2 * capacity,
     * nc); for example, capacity 32 and nc 40 give 64. New positions are filled with char 0, while
     * shrinking only lowers count and leaves the old chars in the array.
     */
    public void setLength(int nc)
    {
        if (nc < 0) { return; }
        if (nc > buffer.length)
            {
                char[] old = buffer;
                buffer = new char[OZ.max(buffer.length << 1, nc)];
                java.lang.System.arraycopy(old, 0, buffer, 0, count);
            }
        if (count < nc)
            {
                while (count < nc)
                    {
                        buffer[count] = 0;
                        count += 1;
                    }
            }
        count = nc;
    }

    public int length() { return count; }

    public void append(String text)
    { appendRange(text, 0, text.length()); }

    public void appendString(String text)
    { appendRange(text, 0, text.length()); }

    public void appendRange(String text, int start, int count)
    {
        // Returns early only for an empty range with a non-negative start. Other ranges go to
        // String.getChars, which throws IndexOutOfBoundsException if they fall outside text.
        if ((start >= 0) &&
            (count >= 0) &&
            (start + count >= 0) &&
            (count == 0))
            { return; }
        int nc = this.count + count;
        if (nc > this.buffer.length)
            {
                char[] old = this.buffer;
                // Example: capacity 32 holding 30 chars; appending 5 gives nc 35 and a new array
                // of 64.
                this.buffer = new char[OZ.max(this.buffer.length << 1, nc)];
                java.lang.System.arraycopy(old, 0, this.buffer, 0, this.count);
            }
        text.getChars(start, start + count, this.buffer, this.count);
        this.count = nc;
    }

    public void appendChars(char[] text, int start, int count)
    {
        if ((start >= 0) &&
            (count >= 0) &&
            (start + count >= 0) &&
            (count == 0))
            { return; }
        int nc = this.count + count;
        if (nc > this.buffer.length)
            {
                char[] old = this.buffer;
                this.buffer = new char[OZ.max(buffer.length << 1, nc)];
                java.lang.System.arraycopy(old, 0, this.buffer, 0, this.count);
            }
        java.lang.System.arraycopy(text, start, this.buffer, this.count, count);
        this.count = nc;
    }

    @Override
    public String toString()
    {
        return new String(this.buffer, 0, this.count);
    }

    public void clear() { this.count = 0; }

    public void appendChar(char c)
    {
        int nc = this.count + 1;
        if (nc > this.buffer.length)
            {
                char[] old = this.buffer;
                this.buffer = new char[OZ.max(this.buffer.length << 1, nc)];
                java.lang.System.arraycopy(old, 0, this.buffer, 0, this.count);
            }
        this.buffer[this.count] = c;
        this.count = nc;
    }

    /**
     * The index is checked only against the array's capacity, not against length(), so positions
     * between count and capacity read or write leftover or zero chars.
     */
    public char charAt(int index)
    { return this.buffer[index]; }

    public void setCharAt(int index, char c)
    { this.buffer[index] = c; }

    public void appendInt(int val)
    { append(OZ.toText(Integer.valueOf(val))); }

    /**
     * The value is narrowed to float before it is formatted, so digits beyond float precision are
     * lost.
     */
    public void appendFloat(double val)
    { append(OZ.toText(Float.valueOf((float)val))); }

    public void appendDouble(double val)
    { append(OZ.toText(Double.valueOf(val))); }

    public String substring(int start, int end)
    {
        // An end past the length, or an end not after start, yields an empty string instead of an
        // exception.
        if ((end > this.count) || (end <= start))
            { return ""; }
        return (new String(this.buffer, start, end-start));
    }

    public void deleteFirst(int count)
    {
        if (count > this.count) { count = this.count; }
        if (count == this.count)
            {
                this.count = 0;
                return;
            }
        // A partial delete copies the remaining chars into a fresh array of the same capacity; for
        // example, deleting 2 from "abcdef" leaves "cdef" with count 4. Deleting all the chars, or
        // more, only sets count to zero.
        char[] arr = new char[this.buffer.length];
        java.lang.System.arraycopy(this.buffer, count, arr, 0, this.count - count);
        this.buffer = arr;
        this.count -= count;
    }

}

/* end of file */
