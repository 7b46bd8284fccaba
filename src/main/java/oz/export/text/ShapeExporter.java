/*
 * Turns a page's exportable shapes into separator-delimited lines of text or CSV. The constructor
 * runs buildEntries, which collects one CellEntry per cell into entries, expanding tables into
 * their grid cells, and sorts the list into reading order. It then runs writeEntries, which
 * formats each cell's text, joins the cells of one row with the separator and starts a new CRLF
 * line whenever the row position grows. The count field links the two steps: nothing is written
 * while it stays 0. Number-formatted cells pass through formatNumber and formatThousands for digit
 * grouping.
 */
package oz.export.text;

import java.io.IOException;
import java.io.Writer;

import collections.AbstractTree;
import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.GraphicsRenderer;
import app.client.shape.Border;
import app.client.shape.FormInputShape;
import app.client.shape.LayoutState;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import oz.export.excel.NumberFormatChecker;
import oz.export.hwpml.HwpmlExporter;
import oz.viewer.settings.PageNumberSettings;

/**
 * Exports shapes in the page (consider grid table) as text file.
 */
public class ShapeExporter {

    private PageNumberSettings view;
    private CellEntry current;
    private ObjectArray entries = new ObjectArray(CellEntry.class);

    private int count;
    private String format;

    public ShapeExporter(PageNumberSettings view, ShapePage page, Writer writer,
                         boolean firstPage, boolean lastPage, int pageIndex, String format, boolean alternative) throws IOException {

        this.view = view;
        this.format = format;

        // Only "txt" and "csv", as OZ.compare matches them, build entries; txt passes the caller's
        // alternative flag on, while CSV never uses alternative text. Any other format leaves
        // count at 0, so nothing is written.
        if (OZ.compare(this.format, "txt") == 0)
            buildEntries(page, true, alternative);
        else if (OZ.compare(this.format, "csv") == 0)
            buildEntries(page, false, false);

        if (count > 0)
            writeEntries(writer, firstPage, lastPage, pageIndex);
    }


    /**
     * Collects one CellEntry per exported cell and sorts them by row, then column. is64 picks
     * which flag a shape must carry: isExportTxt for text, isExportCsv for CSV.
     */
    void buildEntries(ShapePage page, boolean is64, boolean alternative) {
        ReportComponent shape;
        String text, style;

        // The renderer serves only to format cells of sub kind 8 through formatValue.
        GraphicsRenderer dc = new GraphicsRenderer
                (null, page.report.variables, false, page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());
        int kind;
        count = 0;

        ObjectArray list = page.getShapes();
        ObjectArray list2;

        // With isAlignRight the list is rebuilt from flagged shapes of head kind 7: shapes with
        // span info are grouped through HwpmlExporter and reordered by arrangeShapes, and the rest
        // are appended as they are.
        if (view.isAlignRight()) {
            ChainedHashMap h = new ChainedHashMap();
            list2 = new ObjectArray(ReportComponent.class);

            for (int i = 0, max = list.getSize(); i < max; i++) {
                shape = (ReportComponent) list.get(i);
                if (is64 ? shape.isExportTxt() : shape.isExportCsv()) {

                    kind = ShapeCodes.getHeadKind(shape.getType());
                    if (kind == 7) {
                        Border info = ((ReportShape) shape).getSpanInfo();
                        if (info != null) {
                            HwpmlExporter.addShapeToGroup(h, list2, page, new Border(info), (ReportShape) shape);
                        } else list2.add(shape);
                    }
                }
            }
            HwpmlExporter.arrangeShapes(h, list2);
            list = list2;
        }

        entries = new ObjectArray(CellEntry.class);

        for (int i = 0, max = list.getSize(); i < max; i++) {

            shape = (ReportComponent) list.get(i);
            if (is64 ? shape.isExportTxt() : shape.isExportCsv()) {
                if (isExportable(shape)) {

                    ReportShape cell = (ReportShape) shape;
                    // Text priority: non-empty alternative text when requested, else the formatted
                    // value for sub kind 8, else the masked text.
                    text = cell.getAlternativeText();
                    if (alternative && text.length() != 0) {
                        // keep the alternative text
                    } else if (cell.getSubKind() == 8) {
                        text = cell.formatValue(dc);
                    } else text = HwpmlExporter.maskedText(cell);

                    style = cell.getFormat();
                    // Left and top become column and row, so the sort orders cells by pixel
                    // position rather than by grid index.
                    current = new CellEntry((int) cell.getLeft(), (int) cell.getTop(), text, style);

                    entries.appendIndex(current);
                    // count tracks entries added here and bounds the sort below; alternative-text
                    // entries for non-exportable shapes raise count as well.
                    count++;

                } else if (shape.getType() == 56) {

                    // Type 56 is a table: its grid is a list of rows holding a cell or null per
                    // column, and cellSizes maps a cell to a Border whose row and col, when
                    // smaller than the grid position, mark that position as covered from above or
                    // from the left.
                    LayoutState table = (LayoutState) shape;
                    ObjectArray array = HwpmlExporter.buildGrid(table, new OZRect());
                    // A table without a grid is skipped; the remaining shapes are still built.
                    if (array == null)
                        continue;
                    int width = table.columnIndex;
                    int height = table.rowIndex;

                    ReportShape report;
                    Border info;

                    // isBoldText chooses between repeating a merged cell's text at every covered
                    // position (true) and emitting it once with blank padding (false).
                    boolean showall = view.isBoldText();

                    double x, y;
                    int row, spacing;
                    AbstractTree map = new AbstractTree();

                    // remember the top of each row that starts a merged cell
                    if (showall) {
                        for (int Y = 0; Y < height; Y++) {
                            for (int X = 0; X < width; X++) {
                                report = (ReportShape) ((ObjectArray) array.get(Y)).getAt(X);
                                if (report != null) {
                                    info = (Border) table.cellSizes.get(report);
                                    if (info != null)
                                        map.put(info.row, (int) (report.getTop()));
                                }
                            }
                        }
                    }

                    // spacing counts the positions in this row that were skipped because they are
                    // covered from above; it resets after each emitted cell.
                    for (int Y = 0; Y < height; Y++) {
                        spacing = 0;
                        for (int X = 0; X < width; X++) {

                            report = (ReportShape) ((ObjectArray) array.get(Y)).getAt(X);
                            if (report == null) continue;
                            info = (Border) table.cellSizes.get(report);
                            if (info == null) info = new Border();

                            if (!showall && info.row < Y) {
                                spacing++;
                                continue;
                            }

                            text = report.getAlternativeText();
                            if (alternative && text.length() != 0) {
                                // keep the alternative text
                            } else if (report.getSubKind() == 8) {
                                text = report.formatValue(dc);
                            } else if (isExportable(report))
                                text = HwpmlExporter.maskedText(report);
                            else text = "";

                            x = report.getLeft();
                            y = report.getTop();

                            // Shifting x by one makes a covered position sort just after the cell
                            // it repeats, which has the same left.
                            if (info.col < X) {
                                x = x + 1;
                                if (!showall) text = "";
                            }

                            // For a position covered from above, y comes from the map entry keyed
                            // by this grid row when one exists, so the cell sorts into that row's
                            // line.
                            if (info.row < Y) {
                                row = 0;
                                if (map.containsKey(Y))
                                    y = ((Integer) map.get(Y)).intValue();
                            }

                            style = report.getFormat();
                            current = new CellEntry((int) x, (int) y, text, style);

                            entries.appendIndex(current);
                            count++;

                            if (showall) continue;
                            // fill the cells covered by the merged cell to the left
                            for (int k = 1; k <= spacing; k++) {
                                // Padding lands 1, 2, ... pixels left of the cell: with spacing 2
                                // and x 100, empty entries at 99 and 98 precede it in the same
                                // row.
                                current = new CellEntry((int) (x - k), (int) y, "", style);
                                entries.appendIndex(current);
                                count++;
                            }

                            spacing = 0;
                        }
                    }

                    if (array != null) {
                        for (int j = 0, max2 = array.length(); j < max2; )
                            ((ObjectArray) array.get(j++)).clear();
                        array.reset();
                        array = null;
                    }

                } else if (alternative) {
                    // Other flagged shapes contribute only their non-empty alternative text, with
                    // an empty format.
                    text = shape.getAlternativeText();
                    if (text.length() != 0) {
                        current = new CellEntry((int) shape.getLeft(), (int) shape.getTop(), text, "");
                        entries.appendIndex(current);
                        count++;
                    }
                }
            }
        }

        // With no entries nothing is sorted, which also keeps the upper bound count - 1 from going
        // negative.
        if (count < 1) return;
        NumberFormatChecker.sortRange(entries, 0, count - 1);
    }


    public static boolean isExportable(ReportComponent shape) {

        // Tail kind 7 with sub kind 1 or 8 is exportable; types 82 and 57 are exportable only
        // while their string value is blank; any other tail kind 8 type is exportable. Everything
        // else is not, including tail kind 7 with other sub kinds.
        int type = shape.getType();
        int k = ShapeCodes.getTailKind(type);

        if (k == 7 || k == 8) {

            int s = ((ReportShape) shape).getSubKind();
            if (k == 7)
                if (s == 1 || s == 8) return true;
            if (82 == type || 57 == type) {
                if (OZ.isBlank(((FormInputShape) shape).getStringValue())) return true;
                else return false;
            }
            if (k == 8 && 82 != type && 57 != type) return true;
        }

        return false;
    }


    void writeEntries(Writer writer, boolean first, boolean last, int pageIndex) throws IOException {
        String temp, page;
        temp = page = "";
        int count = 1;
        CellEntry entry;
        boolean datetime, csv;

        datetime = csv = false;

        boolean showall = view.isRangeValid();
        boolean detail = view.isShowNumber();
        boolean bold = view.isShowLabel();
        int fcount = view.getFirstPage();
        int lcount = view.getLastPage();

        String fchar, footer;
        fchar = view.getSeparatorChar();

        footer = view.formatPageNumber(pageIndex);

        int row = 0;
        int pcount = 0;
        boolean title = true;
        end:
        {
            // Seeds row with the first entry's row so the first cell starts no new line; the loop
            // breaks after its first pass, and row stays 0 when there are no entries.
            for (pcount = 0; pcount < entries.sizeOf(); pcount++) {
                entry = (CellEntry) entries.getAt(pcount);
                row = entry.row;
                break end;
            }
        }

        title = true;
        // Matches "csv" the same way the constructor compared it.
        csv = OZ.compare(format, "csv") == 0;

        long encoding = 0;
        if (view.getEncoding() == "unicode")
            encoding = 1200;
        end:
        {
            for (pcount = 0; pcount < entries.sizeOf(); pcount++) {
                entry = (CellEntry) entries.getAt(pcount);

                temp = entry.text;
                // Cells whose format passes isPlainFormat get number handling: text without the
                // alternate separator is regrouped when isShowLabel is set, and text containing it
                // has it stripped when isShowPageTotal is set.
                datetime = NumberFormatChecker.isPlainFormat(entry.style);
                BooleanHolder need = new BooleanHolder(false);

                if (datetime) {

                    int pos = temp.indexOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0));
                    if (pos == -1 && bold)
                        temp = formatNumber(temp, format, need);
                    if (pos > -1 && view.isShowPageTotal())
                        temp = temp.replace(String.valueOf(NumberFormatChecker.ALT_SEPARATOR.charAt(0)), "");
                }

                // CSV quoting: a cell containing the separator, a double quote or a newline, or
                // one flagged by formatNumber, is wrapped in quotes, with inner quotes doubled and
                // carriage returns dropped, so He said "hi" becomes "He said ""hi""". Text output
                // turns CR and LF into spaces instead.
                if (csv) {

                    if (temp.indexOf(fchar) != -1 && fchar.length() != 0)
                        need.value = true;

                    if (temp.indexOf('\"') != -1) {
                        temp = OZ.replace(temp, "\"", "\"\"");
                        need.value = true;
                    }

                    if (temp.indexOf('\n') != -1) {
                        temp = OZ.replace(temp, "\r", "");
                        need.value = true;
                    }

                    if (need.value)
                        temp = "\"" + temp + "\"";

                } else
                    temp = OZ.replaceChar(OZ.replaceChar(temp, '\r', ' '), '\n', ' ');

                // With isRangeValid, rows are numbered from 1 and rows fcount through lcount are
                // dropped; for fcount 2 and lcount 3, rows 1 and 4 stay. On the first page with
                // isShowNumber set, every row is kept.
                if (showall) {

                    if (detail && first) {
                        if (row < ((CellEntry) entries.getAt(pcount)).row) {

                            page = page + "\r\n" + temp;
                            row = ((CellEntry) entries.getAt(pcount)).row;
                        } else {
                            if (!title) page = page + fchar;
                            page = page + temp;
                            title = false;
                        }
                    } else if (row < ((CellEntry) entries.getAt(pcount)).row) {
                        if (++count < fcount || count > lcount) {

                            if (title) page = page + temp;
                            else page = page + "\r\n" + temp;
                            title = false;
                        }
                        row = ((CellEntry) entries.getAt(pcount)).row;
                    } else if (count < fcount || count > lcount) {

                        if (!title) page = page + fchar;
                        page = page + temp;
                        title = false;
                    }

                } else {

                    // A larger row starts a CRLF line; a cell in the same row is preceded by the
                    // separator, except the very first cell written, which title marks.
                    if (row < ((CellEntry) entries.getAt(pcount)).row) {
                        page = page + "\r\n" + temp;
                        row = ((CellEntry) entries.getAt(pcount)).row;
                    } else {
                        if (!title) page = page + fchar;
                        page = page + temp;
                        title = false;
                    }
                }

                if (encoding == 1200) {
                    // Each cell's piece is written as soon as it is built and page is cleared, so
                    // afterwards page holds only the trailer.
                    writer.write(page);
                } else (writer).write(page);

                page = "";
            }
        }

        // After the cells come the formatted page number when it is non-empty and, unless this is
        // the last page, getStartNumber() + 1 CRLFs, so a start number of 1 gives two line breaks
        // between pages.
        if (footer.length() > 0)
            page = page + "\r\n" + footer;
        if (!last) {
            for (int i = 0; i < view.getStartNumber() + 1; i++)
                page = page + "\r\n";
        }
        if (encoding == 1200) {
            writer.write(page);
        } else writer.write(page);
    }

    /**
     * Rebuilds the digit string from the right, putting ALT_SEPARATOR before every third digit:
     * "1234567" becomes 1, separator, 234, separator, 567. A string of three or fewer characters
     * comes back without separators.
     */
    String formatThousands(String string) {
        int count = 0;
        String text = OZ.normalize(OZ.stripSeparators(string));
        String result = "";

        for (int i = 0; i < text.length(); i++) {
            if (count == 3) {
                count = 0;
                result = OZ.substring(text, text.length() - 1 - i, 1) + NumberFormatChecker.ALT_SEPARATOR + result;
            } else result = OZ.substring(text, text.length() - 1 - i, 1) + result;
            count++;
        }

        return result;
    }


    /**
     * NumberFormatChecker.classify picks the case. Kinds 3, 4, 8 and 9 drop the first character
     * and prefix a minus; kinds 6 and 8 split at the first ZERO_STRING into integer part and
     * fraction; kinds 1, 3, 6 and 8 group integer parts longer than three characters. For example,
     * kind 3 on "x12345" gives -, 12, separator, 345. Kind 5 yields "0", kind 10 yields "0" +
     * ZERO_STRING + "0", kind -1 yields empty text, and kind 0 or any unknown kind leaves the text
     * unchanged.
     */
    String formatNumber(String temp, String format, BooleanHolder need) {
        String name, n, plus, minus, fraction;
        name = n = "";
        plus = NumberFormatChecker.ZERO_STRING;
        minus = "-";
        fraction = "";

        int kind = NumberFormatChecker.classify(temp);

        switch (kind) {

            case -1:
                name = "";
                break;

            case 0:
                name = temp;
                break;

            case 1:
                n = OZ.normalize(OZ.stripSeparators(temp));
                if (n.length() > 3) name = formatThousands(n);
                else name = n;
                break;

            case 2:
                n = OZ.normalize(OZ.stripSeparators(temp));
                name = n;
                break;

            case 3:
                n = OZ.substringFrom(temp.trim(), 1).trim();
                if (n.length() > 3) name = minus + formatThousands(n);
                else name = minus + n;
                break;

            case 4:
                n = OZ.substringFrom(temp.trim(), 1).trim();
                name = minus + n;
                break;

            case 5:
                name = "0";
                break;

            case 6:
                n = OZ.normalize(OZ.stripSeparators(temp));
                name = OZ.left(n, n.indexOf(plus));
                fraction = OZ.substringFrom(n, n.indexOf(plus));
                if (name.length() > 3) name = formatThousands(name) + fraction;
                else name = name + fraction;
                break;

            case 7:
                n = OZ.normalize(OZ.stripSeparators(temp));
                name = n;
                break;

            case 8:
                n = OZ.substringFrom(temp.trim(), 1).trim();
                name = OZ.left(n, n.indexOf(plus));
                fraction = OZ.substringFrom(n, n.indexOf(plus));
                if (name.length() > 3) name = minus + formatThousands(name) + fraction;
                else name = minus + name + fraction;
                break;

            case 9:
                n = OZ.substringFrom(temp.trim(), 1).trim();
                name = minus + n;
                break;

            case 10:
                name = "0" + plus + "0";
                break;

            default:
                name = temp;
                break;
        }

        // Kinds 1 to 10 set need only when format equals "CSV" in upper case, which makes
        // writeEntries quote the result.
        if (kind >= 1 && kind <= 10) {
            if (format.equals("CSV")) need.value = true;
        }

        return name;
    }
}
