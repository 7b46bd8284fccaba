/*
 * Describes an inclusive range of glyph codes from first to last, linked to the BidiTextRenderer
 * given at construction, with its size, the codes just outside it, and a membership test.
 */
package oz.client.render;

class CodePage {
    final BidiTextRenderer owner;

    CodePage(BidiTextRenderer btr) {
        owner = btr;
    }

    public int first;
    public int last;
    
    public void setFirst(int value) {
        first = value;
    }

    public void setLast(int value) {
        last = value;
    }

    /**
     * Both ends count, so a page from 32 to 126 holds 95 glyphs, and last equal to first - 1 gives
     * zero.
     */
    public int getSize() {
        return last - first + 1;
    }

    public int getPrevious() {
        return first - 1;
    }

    public int getNext() {
        return last + 1;
    }

    @Override
    public String toString() {
        return "CodePage [" + first + ", " + last + "]";
    }

    public boolean contains(int glyph) {
        return glyph >= first && glyph <= last;
    }
}
