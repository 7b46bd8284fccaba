package app.client.util;

import collections.IntArrayList;
import collections.IntHolder;
import collections.IntRect;
import collections.ObjectArray;
import oz.client.shape.format.FormatPattern;

/**
 * Mask format of a cell value ("mask_" formats): the mask's literal characters with the value's
 * characters in its placeholders, as a mask field shows it (oz.client.shape.format.MaskShape).
 */
public class SpanInfo {
    private ObjectArray segments;
    private final IntArrayList segmentLens = new IntArrayList();

    /** Reads the mask; false when it holds no pattern. */
    public boolean parse(String mask) {
        segmentLens.clear();
        segments = FormatPattern.parse(mask, segmentLens);
        return segments != null && segments.size() > 0 && ((ObjectArray) segments.getAt(0)).getCount() > 0;
    }

    /** The value put into the mask; placeholders the value does not fill stay blank. */
    public String format(String value) {
        ObjectArray seg = (ObjectArray) segments.getAt(0);
        return FormatPattern.format(value, 0, seg, segmentLens.getAt(0), ' ', new IntHolder(0), new IntRect(), true, true);
    }
}
