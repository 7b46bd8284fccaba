/*
 * Models a list or drop-down form control whose selected index, column count, row count and item
 * text are kept in the shape's properties and are written and read in that order. The item text is
 * parsed in one of two ways. In form mode (Environment.s_beForm) it is comma-separated records
 * with quotes, each a label with an optional value, and empty labels are skipped. Otherwise it is
 * newline-separated lines. refreshSelection maps the selected index to the shown label, while
 * selectItem and setDisplayText map a value back to an index, so both must parse the items the
 * same way to stay in step. Drawing goes through drawItem, which sizes the content area around an
 * optional button and restores the shape height afterwards.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import collections.IntObjectMap;
import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.util.CJOZAttributeList;
import app.client.util.FormControlPainter;
import oz.util.DelimitedReader;

public class ListShape extends FormInputShape {

    /**
     * New lists start with no selection (-1), 10 columns, 2 rows, alignment codes 1 and an empty
     * item string.
     */
    public ListShape(CompositeShape parent) {
        super(parent);
        setShapeType(55);
        setSelectedIndex(-1);
        setColumns(10);
        setHAlign(1);
        setVAlign(1);
        setRows(2);
        setItems("");
    }

    public ListShape(ListShape source, CompositeShape parent) {
        super(source, parent);
    }

    public ListShape(CompositeShape parent, CJDataInputStream stream, int version) throws IOException {
        this(parent, stream, version, (IntObjectMap) null);
    }

    public ListShape(CompositeShape parent, CJDataInputStream stream, int version, IntObjectMap buffer) throws IOException {
        super(parent, stream, version, buffer);
        // Without a buffer, the list fields follow the base data in the stream, in the same order
        // write emits them.
        if (buffer == null) {
            setSelectedIndex(stream.readInt());
            setColumns(stream.readInt());
            // Streams older than 6093 carry no row count, so it is derived from the control style:
            // style 2 gets a single row, any other style gets two.
            if (version >= 6093) {
                setRows(stream.readInt());
            } else if (getControlStyle() == 2) {
                setRows(1);
            } else {
                setRows(2);
            }
            // Before 7011 there is no separate items string, so the element's text serves as the
            // item list.
            if (version >= 7011) {
                setItems(stream.readUTF());
            } else {
                setItems(getText());
            }
        } else {
            if (version >= 6093) {
                // Nothing is read on the buffer path; the row count gets the default of 2 only
                // when the properties hold none, so a stored value is kept.
                if (this.properties.contains(2229555) == false) {
                    setRows(2);
                }
            } else if (getControlStyle() == 2) {
                setRows(1);
            } else {
                setRows(2);
            }
            if (version < 7011) {
                setItems(getText());
            }
        }
        // Makes the shown text match whatever index and items were just loaded; an index of -1
        // shows an empty text.
        refreshSelection();
    }

    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        refreshIndex();
        return new ListShape(this, parent);
    }

    @Override
    public void write(CJDataOutputStream stream, int version) throws IOException {
        // Base data comes first, then the four list fields in the order the stream constructor
        // reads them back; changing this order breaks reading.
        super.write(stream, version);
        stream.writeInt(getSelectedIndex());
        stream.writeInt(getColumns());
        stream.writeInt(getRows());
        stream.writeUTF(getItems());
    }

    @Override
    public String copy() {
        // The value text is copied, falling back to the title when the value is empty.
        String value = getValue2();
        if (OZ.isEmpty(value)) {
            return getTitle();
        }
        return value;
    }

    @Override
    public String getSubtitleRef() {
        // Outside form mode the shape's text is returned unchanged. In form mode the selected
        // index is counted over non-empty labels only: for records "A,1", ",x", "B" and index 1,
        // the skipped ",x" makes the answer "B". No selection, an index past the last record, or
        // any parse exception gives an empty string.
        if (Environment.s_beForm) {
            int selected = getSelectedIndex();
            String empty = "";
            if (selected < 0) {
                return empty;
            }
            String items = getItems();
            DelimitedReader reader = new DelimitedReader(items);
            reader.setQuotesEnabled(true);
            reader.setFieldSeparator(",");
            try {
                int cnt = 0;
                ObjectArray strings = new ObjectArray(String.class);
                while (true) {
                    strings.grow(0);
                    if (reader.readRecord(strings) == false) {
                        return empty;
                    }
                    // each record is "label" or "label,value"; entries with an empty label are skipped
                    int fields = strings.length();
                    if (fields > 1) {
                        // A two-field record answers with its second field, the value, not with
                        // the label.
                        String value = (String) strings.getAt(1);
                        if (!OZ.isEmpty((String) strings.getAt(0))) {
                            if (cnt == selected) {
                                return value;
                            }
                            cnt++;
                        }
                    } else if (fields > 0) {
                        String label = (String) strings.getAt(0);
                        if (!OZ.isEmpty(label)) {
                            if (cnt == selected) {
                                return label;
                            }
                            cnt++;
                        }
                    }
                }
            } catch (Exception e) {
                return empty;
            }
        }
        return getText();
    }

    /**
     * With backgroundOnly, only background and border are painted, and only when there is no
     * linked control. Otherwise the full item is drawn, with the button hidden only when bit 0x10
     * of ShapeUtil.controlOptions is set.
     */
    @Override
    public void paintAt(Canvas canvas, boolean enabled, double x, double y, boolean backgroundOnly) {
        if (backgroundOnly) {
            if (getLinkedControl() == null) {
                drawBackground(canvas, x, y);
                drawBorder(canvas, x, y);
            }
        } else {
            boolean hideButton = true;
            if ((ShapeUtil.controlOptions & 0x10) == 0) {
                hideButton = false;
            }
            drawItem(canvas, enabled, x, y, hideButton);
        }
    }

    /**
     * Draws only for canvas modes 2 and 3. Here the button is hidden when bit 0x1 of
     * controlOptions is set, not 0x10 as in paintAt. A linked control gets its background drawn
     * here because drawItem draws it only when there is no linked control.
     */
    @Override
    public void drawAt(Canvas canvas, double x, double y) {
        if (canvas.mode != 2) {
            if (canvas.mode != 3) {
                return;
            }
        }
        boolean hideButton = true;
        if (getLinkedControl() != null) {
            drawBackground(canvas, x, y);
        }
        if ((ShapeUtil.controlOptions & 0x1) == 0) {
            hideButton = false;
        }
        drawItem(canvas, true, x, y, hideButton);
    }

    /**
     * Same as drawAt, except that no background is drawn for a linked control.
     */
    @Override
    public void paintByKind(Canvas canvas, double x, double y) {
        if (canvas.mode != 2) {
            if (canvas.mode != 3) {
                return;
            }
        }
        boolean hideButton = true;
        if ((ShapeUtil.controlOptions & 0x1) == 0) {
            hideButton = false;
        }
        drawItem(canvas, true, x, y, hideButton);
    }

    public void drawItem(Canvas canvas, boolean enabled, double x, double y, boolean hideButton) {
        // The stored height is replaced for the duration of the drawing and put back by the last
        // statement.
        double savedHeight = getShapeHeight();
        double inset = 0.75D;
        // Unless bit 0x1 of renderOptions is set, the drawing height is one text row plus 5 units,
        // e.g. a 12-unit font gives 17, whatever the stored height.
        if ((ShapeUtil.renderOptions & 0x1) == 0) {
            setShapeHeight(getContentHeight() + 5.0D);
        }
        if (getLinkedControl() == null) {
            drawBackground(canvas, x, y);
        }
        double insetLeft = getInsetLeft();
        double insetTop = getInsetTop();
        double insetRight = getInsetRight();
        double insetBottom = getInsetBottom();
        int rows = getRows();
        double contentLeft;
        double contentTop;
        double contentRight;
        double contentBottom;
        // leaves 12 extra units for the drop-down button: on the left for a single row, on the right otherwise
        if (rows == 1) {
            // Without a linked control and outside form style, the content is padded by a fixed 1
            // unit (13 on the button side). Otherwise the border widths are the padding.
            if (getLinkedControl() == null && ShapeUtil.isFormStyle() == false) {
                if (hideButton == false) {
                    contentLeft = insetLeft + 13.0D;
                } else {
                    contentLeft = insetLeft + 1.0D;
                }
                contentTop = insetTop + 1.0D;
                contentRight = insetRight + 1.0D;
                contentBottom = insetBottom + 1.0D;
            } else {
                if (hideButton == false) {
                    contentLeft = insetLeft + (getBorderLeft() + 12.0D);
                } else {
                    contentLeft = insetLeft + getBorderLeft();
                }
                contentTop = insetTop + getBorderTop();
                contentRight = insetRight + getBorderRight();
                contentBottom = insetBottom + getBorderBottom();
            }
        } else if (getLinkedControl() == null && ShapeUtil.isFormStyle() == false) {
            contentLeft = insetLeft + 1.0D;
            contentTop = insetTop + 1.0D;
            if (hideButton == false) {
                contentRight = insetRight + 13.0D;
            } else {
                contentRight = insetRight + 1.0D;
            }
            contentBottom = insetBottom + 1.0D;
        } else {
            contentLeft = insetLeft + getBorderLeft();
            contentTop = insetTop + getBorderTop();
            if (hideButton == false) {
                contentRight = insetRight + (getBorderRight() + 12.0D);
            } else {
                contentRight = insetRight + getBorderRight();
            }
            contentBottom = insetBottom + getBorderBottom();
        }
        // Disabled items are drawn in a fixed grey (160,160,160) instead of the foreground colour.
        drawShape(canvas, x, y, contentLeft, contentTop, contentRight, contentBottom, enabled ? getForeground() : OZ.rgb(160, 160, 160));
        // The button is drawn only when hideButton is false, matching the 12 units of space
        // reserved above.
        if (hideButton == false) {
            OZRect bounds = new OZRect(x, y, x + this.width, y + this.height);
            // The layout scale passed is the canvas's scaling of one unit, taken as
            // scaleLength(10000) divided by 10000.
            layoutBounds(bounds, canvas.scaleLength(10000.0D) / 10000.0F);
            double buttonX;
            // A single-row list puts the button at the left edge, moved left by 3 units (inset
            // 0.75 times 4). Otherwise the button sits 12 units in from the right edge, moved by
            // the same 3 units.
            if (rows == 1) {
                buttonX = bounds.left - inset * 4.0D;
            } else {
                buttonX = bounds.right - 12.0D - inset * 4.0D;
            }
            FormControlPainter.drawSpinnerButton(this, canvas, buttonX, bounds.top, bounds.getWidth(), bounds.getHeight(), enabled);
        }
        // The frame is drawn last, over the content: a border in form style, a bevel otherwise,
        // and none for linked or isPrintable3 shapes.
        if (getLinkedControl() == null && isPrintable3() == false) {
            if (ShapeUtil.isFormStyle()) {
                drawBorder(canvas, x, y);
            } else {
                FormControlPainter.drawBevel(canvas, x, y, getShapeWidth(), getShapeHeight());
            }
        }
        setShapeHeight(savedHeight);
    }

    /**
     * Each list field lives in the shared property set; with(...) returns a new set, so every
     * setter reassigns the field.
     */
    public void setSelectedIndex(int value) {
        this.properties = this.properties.with(2229553, value);
    }

    public int getSelectedIndex() {
        return this.properties.getInt(2229553);
    }

    public void setColumns(int value) {
        this.properties = this.properties.with(2229554, value);
    }

    public int getColumns() {
        return this.properties.getInt(2229554);
    }

    public void setRows(int value) {
        this.properties = this.properties.with(2229555, value);
    }

    public int getRows() {
        return this.properties.getInt(2229555);
    }

    /**
     * Only the selected index is kept as an attribute, as its decimal string.
     */
    @Override
    public void saveAttributes(CJOZAttributeList list, int version) {
        list.putN(attributeKey(version), OZ.stringOf(Integer.valueOf(getSelectedIndex())));
    }

    /**
     * A missing attribute changes nothing; a present one is parsed with OZ.parseInt and the shown
     * text is recomputed.
     */
    @Override
    public void loadAttributes(CJOZAttributeList list, int version) {
        ResultHolder holder = new ResultHolder("");
        if (list.getN(attributeKey(version), holder)) {
            setSelectedIndex(OZ.parseInt((String) holder.value));
            refreshSelection();
        }
    }

    /**
     * Nothing more happens when the index is unchanged. Otherwise the shown text is refreshed, the
     * view item (when there is one) is marked modified, and in form mode a value change is fired
     * with the redraw flag.
     */
    public void selectIndex(int index, boolean redraw) {
        int previous = getSelectedIndex();
        setSelectedIndex(index);
        if (previous != getSelectedIndex()) {
            refreshSelection();
            if (this.viewItem != null) {
                this.viewItem.setModified(true);
            }
            if (Environment.s_beForm) {
                fireValueChanged(redraw);
            }
        }
    }

    /**
     * Outside form mode notes are ignored; in form mode the note is a value to select.
     */
    @Override
    public void setNote(String value) {
        if (Environment.s_beForm == false) {
            return;
        }
        selectItem(value);
    }

    /**
     * In form mode a two-field record matches on its value but shows its label, and a one-field
     * record matches and shows its label. Outside form mode each line is compared whole. With no
     * match the selection stays as it was, unless the value is empty, which clears it to -1. A
     * parse exception stops the search and falls through to that empty check.
     */
    public void selectItem(String value) {
        String items = getItems();
        if (Environment.s_beForm) {
            DelimitedReader reader = new DelimitedReader(items);
            reader.setQuotesEnabled(true);
            reader.setFieldSeparator(",");
            try {
                int cnt = 0;
                ObjectArray strings = new ObjectArray(String.class);
                while (true) {
                    strings.grow(0);
                    if (reader.readRecord(strings) == false) {
                        break;
                    }
                    int fields = strings.length();
                    if (fields > 1) {
                        String label = (String) strings.getAt(0);
                        // continue skips cnt++, so records with an empty label don't count toward
                        // the index, as in refreshSelection and getSubtitleRef.
                        if (OZ.isEmpty(label)) {
                            continue;
                        }
                        if (((String) strings.getAt(1)).equals(value)) {
                            setSelectedIndex(cnt);
                            super.setDisplayText((String) strings.getAt(0));
                            return;
                        }
                        cnt++;
                    } else if (fields > 0) {
                        String label = (String) strings.getAt(0);
                        if (OZ.isEmpty(label)) {
                            continue;
                        }
                        if (label.equals(value)) {
                            setSelectedIndex(cnt);
                            super.setDisplayText(value);
                            return;
                        }
                        cnt++;
                    }
                }
            } catch (Exception e) {
            }
        } else {
            int index = 0;
            StringTokenizer tokenizer = new StringTokenizer(items, "\n");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // StringTokenizer yields no empty lines, so blank lines don't shift the index:
                // with items "a\n\nb", "b" gets index 1.
                if (token.compareTo(value) == 0) {
                    setSelectedIndex(index);
                    super.setDisplayText(value);
                    return;
                }
                index++;
            }
        }
        if (OZ.isEmpty(value)) {
            setSelectedIndex(-1);
            super.setDisplayText(value);
        }
    }

    @Override
    public boolean isPrintable3() {
        return this.properties.getBoolean(1179654);
    }

    /**
     * Bit 0x1 of renderOptions is the same flag that makes drawItem keep the full stored height
     * instead of one row; with it set, the code is 0 unless bit 0x40 is also set.
     */
    @Override
    public int getVAlignCode() {
        if ((ShapeUtil.renderOptions & 0x1) != 0) {
            if ((ShapeUtil.renderOptions & 0x40) != 0) {
                return super.getVAlignCode();
            }
            return 0;
        }
        return super.getVAlignCode();
    }

    /**
     * Margins come from the border width only for a linked control or for a form-style shape that
     * is not isPrintable3; every other case has zero margins.
     */
    @Override
    public IntRect getMargins(double scale) {
        if (getLinkedControl() != null) {
            return computeRect(scale, getBorderWidth3());
        }
        if (ShapeUtil.isFormStyle()) {
            if (isPrintable3()) {
                return new IntRect(0, 0, 0, 0);
            }
            return computeRect(scale, getBorderWidth3());
        }
        return new IntRect(0, 0, 0, 0);
    }

    /**
     * In form style the four edges, opacity, z-order, line width and dash length are read directly
     * from the properties instead of from the base getters.
     */
    @Override
    public NumericValue getLeftEdge2() {
        if (ShapeUtil.isFormStyle()) {
            return (NumericValue) this.properties.getObject(1179650);
        }
        return super.getLeftEdge2();
    }

    @Override
    public NumericValue getTopEdge2() {
        if (ShapeUtil.isFormStyle()) {
            return (NumericValue) this.properties.getObject(1179649);
        }
        return super.getTopEdge2();
    }

    @Override
    public NumericValue getRightEdge() {
        if (ShapeUtil.isFormStyle()) {
            return (NumericValue) this.properties.getObject(1179652);
        }
        return super.getRightEdge();
    }

    @Override
    public NumericValue getBottomEdge() {
        if (ShapeUtil.isFormStyle()) {
            return (NumericValue) this.properties.getObject(1179651);
        }
        return super.getBottomEdge();
    }

    @Override
    public int getOpacity2() {
        if (ShapeUtil.isFormStyle()) {
            return this.properties.getColor(1179681);
        }
        return super.getOpacity2();
    }

    @Override
    public int getZOrder() {
        if (ShapeUtil.isFormStyle()) {
            return this.properties.getColor(1179683);
        }
        return super.getZOrder();
    }

    @Override
    public int getLineWidth() {
        if (ShapeUtil.isFormStyle()) {
            return this.properties.getColor(1179682);
        }
        return super.getLineWidth();
    }

    @Override
    public int getDashLength() {
        if (ShapeUtil.isFormStyle()) {
            return this.properties.getColor(1179684);
        }
        return super.getDashLength();
    }

    /**
     * A linked control reports border width 2, ahead of the form-style property.
     */
    @Override
    public int getBorderWidth3() {
        if (getLinkedControl() != null) {
            return 2;
        }
        if (ShapeUtil.isFormStyle()) {
            return this.properties.getInt(2162693);
        }
        return super.getBorderWidth3();
    }

    public void setItems(String items) {
        this.properties = this.properties.with(2229879, items);
    }

    public String getItems() {
        return this.properties.getString(2229879);
    }

    /** The template's item text (older templates give it as the element's text). */
    public void setItemsText(String items) {
        setItems(items);
    }

    /** Once the items are read, the shown text follows the selected index. */
    public void buildItems() {
        refreshSelection();
    }

    /** The list's look as the template gives it: 2 a drop-down showing one row, 1 a list box. */
    public void setListStyle(int style) {
        this.attrs.put("LISTSTYLE", style);
    }

    /**
     * Reads the LISTSTYLE attribute stored by setListStyle; the stream constructor uses it to pick
     * a row count for streams older than 6093.
     */
    public int getControlStyle() {
        return intAttr("LISTSTYLE");
    }

    /** The height of one row of items: the height of a text line in the list's font. */
    public double getContentHeight() {
        return getFontHeight();
    }

    /**
     * A negative index clears the shown text. In form mode the first field of the index-th record
     * with a non-empty label is shown, and an index past the last record or a parse error clears
     * the text. Outside form mode a string with no lines at all (empty or only newlines) becomes
     * one single item, and an out-of-range index shows an empty text.
     */
    public void refreshSelection() {
        int index = getSelectedIndex();
        String shown = "";
        if (index < 0) {
            super.setDisplayText(shown);
            return;
        }
        String itemString = getItems();
        if (Environment.s_beForm) {
            DelimitedReader reader = new DelimitedReader(itemString);
            reader.setQuotesEnabled(true);
            reader.setFieldSeparator(",");
            try {
                int cnt = 0;
                ObjectArray strings = new ObjectArray(String.class);
                while (true) {
                    strings.grow(0);
                    if (reader.readRecord(strings) == false) {
                        break;
                    }
                    if (strings.length() > 0) {
                        String item = (String) strings.getAt(0);
                        if (OZ.isEmpty(item)) {
                            continue;
                        }
                        if (cnt == index) {
                            super.setDisplayText(item);
                            return;
                        }
                        cnt++;
                    }
                }
            } catch (Exception e) {
            }
            super.setDisplayText(shown);
        } else {
            ObjectArray items = new ObjectArray(String.class);
            StringTokenizer tokenizer = new StringTokenizer(itemString, "\n");
            if (tokenizer.hasMoreTokens() == false) {
                items.appendIndex(itemString);
            }
            while (tokenizer.hasMoreTokens()) {
                String item = tokenizer.nextToken();
                if (item.length() == 0) {
                    continue;
                }
                items.appendIndex(item);
            }
            if ((index >= 0) && (index < items.length())) {
                shown = (String) items.getAt(index);
            }
            super.setDisplayText(shown);
        }
    }

    /**
     * The base class gets the first chance, and ITEMS is handled only when it declines. Escape
     * tokens are turned back: ~OZ#CRLF to a newline, ~OZ#TAB to a tab and $OZ$ to a semicolon, so
     * "a~OZ#CRLFb" becomes the two lines a and b.
     */
    @Override
    public boolean setProperty(String name, String value) {
        if (super.setProperty(name, value)) {
            return true;
        }
        if (name.equals("ITEMS")) {
            setItems(OZ.replace(OZ.replace(OZ.replace(value, "~OZ#CRLF", "\n"), "~OZ#TAB", "\t"), "$OZ$", ";"));
            return true;
        }
        return false;
    }

    /**
     * OZ.NO_VALUE from the base means it does not know the name, so ITEMS is checked next; any
     * other name also gives NO_VALUE.
     */
    @Override
    public Object getProperty(String name) {
        Object value = super.getProperty(name);
        if (value != OZ.NO_VALUE) {
            return value;
        }
        if (name.equals("ITEMS")) {
            return getItems();
        }
        return OZ.NO_VALUE;
    }

    /**
     * Setting the display text selects the matching item instead, so a non-empty text that matches
     * no item leaves index and text as they were. selectItem and refreshSelection call
     * super.setDisplayText so this override is not re-entered.
     */
    @Override
    public void setDisplayText(String value) {
        selectItem(value);
    }

    /** The text of the selected item ("" when none is selected). */
    public String getSelectedItemText() {
        refreshSelection();
        return this.text;
    }

    /** The horizontal alignment (HALIGN) of the list's text, set opposite the button. */
    public void setLabelAlign(int align) {
        setHAlign(align);
    }
}
