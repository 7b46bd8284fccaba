/*
 * Groups the exporter's shape anchors into column bands and row bands, and stores the row bands as
 * page breaks. computePageBreaks sorts the anchors' lefts and tops and merges close values into
 * bands. It then tags each anchor with its band index in each direction. getMaxRowCount reads the
 * column bands, so it needs computePageBreaks to run first.
 */
package oz.export.excel;

import collections.DoubleArray;
import collections.OZ;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.PageSettings;

public class HistogramLayout extends ExcelHtmlExporter {

    /**
     * Sorted start values of the column bands, one per band; null until computePageBreaks fills
     * it.
     */
    private DoubleArray levels;

    public HistogramLayout(PageSettings pageSettings,
                           ViewerContext context,
                           String workDir,
                           String filename) {
        super(pageSettings, context, workDir, filename);
    }

    /**
     * Clears the column bands only when entries exist.
     */
    @Override
    public void dispose() {
        if (hasEntries) {
            levels = null;
        }
    }

    @Override
    protected void computePageBreaks() {
        // Sort entry lefts and tops
        DoubleArray lefts = new DoubleArray(count);
        DoubleArray tops=new DoubleArray(count);
        for (int i = 0; i < count; i++) {
            lefts.set(i, ((ShapeAnchor) entries.get(i)).left);
            tops.set(i, ((ShapeAnchor) entries.get(i)).top);
        }
        OZ.quickSort(lefts.getData(), 0, count - 1);

        // Collect column levels
        levels = new DoubleArray();
        // A new band starts only when a value exceeds the last band start plus gap, so with gap 5
        // the lefts 10, 12, 30 give bands 10 and 30.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                levels.append(lefts.get(i));
            } else {
                if (lefts.get(i) > (levels.get(levels.getSize() - 1) + gap)) {
                    levels.append(lefts.get(i));
                }
            }
        }
        lefts=null;

       
         OZ.quickSort(tops.getData(), 0, count - 1);

         // Collect row levels
         pageBreaks= new DoubleArray();
         for (int i = 0; i < count; i++) {
             if (i == 0) {
            	 pageBreaks.append(tops.get(i));
             } else {
                 if (tops.get(i) > (pageBreaks.get(pageBreaks.getSize() - 1) + gap)) {
                	 pageBreaks.append(tops.get(i));
                 }
             }
         }
         tops = null;

        // Assign each entry to a column and a row
        int numColumns = levels.getSize();
        int numTops =pageBreaks.getSize();
        double left=0;
        // Band starts differ by more than gap, so their ranges never overlap, and every sorted
        // value falls in one; the entry at left 12 skips band 30 and matches band 0.
        for (int i = 0; i < count; i++) {
         left = ((ShapeAnchor) entries.get(i)).left;

            for (int j = numColumns - 1; j >= 0; j--) {
                if (left >= levels.get(j) && left <= (levels.get(j) + gap)) {
                    ((ShapeAnchor) entries.get(i)).startColumn = j;
                    break;
                }
            }
             // The same variable now holds the top, which is matched against the row bands.
             left = ((ShapeAnchor) entries.get(i)).top;

            for (int j = numTops - 1; j >= 0; j--) {
                if (left >= pageBreaks.get(j) && left <= (pageBreaks.get(j) + gap)) {
                    ((ShapeAnchor) entries.get(i)).startRow= j;
                    break;
                }
            }
        }
    }

    @Override
    protected int getMaxRowCount() {
        return levels.count();
    }

	/** The name WorkbookExporter uses for checkHasEntries. */
	public boolean hasPending() {
		return checkHasEntries();
	}
}
