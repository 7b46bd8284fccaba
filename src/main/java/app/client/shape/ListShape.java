package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import collections.DataBuffer2;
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

/**
 * Shape type 55; a list or drop-down form control whose items live in one string property.
 */
public class ListShape extends FormInputShape {

    public ListShape(CompositeShape paramLayout) {
        super(paramLayout);
        setShapeType(55);
        // -1 means no selection; refreshSelection then shows an empty text.
        setSelectedIndex(-1);
        setColumns(10);
        setHAlign(1);
        setVAlign(1);
        setRows(2);
        setItems("");
    }

    public ListShape(ListShape paramBar, CompositeShape paramLayout) {
        super(paramBar, paramLayout);
    }

    public ListShape(CompositeShape paramLayout, CJDataInputStream paramInputStream, int paramVersion) throws IOException {
        this(paramLayout, paramInputStream, paramVersion, (DataBuffer2) null);
    }

    public ListShape(CompositeShape paramLayout, CJDataInputStream paramInputStream, int paramVersion, DataBuffer2 paramDataBuffer) throws IOException {
        super(paramLayout, paramInputStream, paramVersion, paramDataBuffer);
        if (paramDataBuffer == null) {
            setSelectedIndex(paramInputStream.readInt());
            setColumns(paramInputStream.readInt());
            // Files older than 6093 carry no row count: it is derived from the control style, with
            // style 2 giving a single row.
            if (paramVersion >= 6093) {
                setRows(paramInputStream.readInt());
            } else if (getControlStyle() == 2) {
                setRows(1);
            } else {
                setRows(2);
            }
            // Files older than 7011 carry no item string, so the current text is used as the item
            // list.
            if (paramVersion >= 7011) {
                setItems(paramInputStream.readUTF());
            } else {
                setItems(getText());
            }
        } else {
            if (paramVersion >= 6093) {
                // Newer buffered data may omit the row count; default it to 2 rows.
                if (this.properties.contains(2229555) == false) {
                    setRows(2);
                }
            } else if (getControlStyle() == 2) {
                setRows(1);
            } else {
                setRows(2);
            }
            if (paramVersion < 7011) {
                setItems(getText());
            }
        }
        // Display text is set from the index only after items and rows are known.
        refreshSelection();
    }

    @Override
    public ReportComponent copyFor(CompositeShape paramLayout) {
        refreshIndex();
        return new ListShape(this, paramLayout);
    }

    @Override
    public void write(CJDataOutputStream paramOutputStream, int paramVersion) throws IOException {
        super.write(paramOutputStream, paramVersion);
        // Field order must match the stream constructor: index, columns, rows, items.
        paramOutputStream.writeInt(getSelectedIndex());
        paramOutputStream.writeInt(getColumns());
        paramOutputStream.writeInt(getRows());
        paramOutputStream.writeUTF(getItems());
    }

    @Override
    public String copy() {
        // Falls back to the title when there is no value.
        String s = getValue2();
        if (OZ.isEmpty(s)) {
            return getTitle();
        }
        return s;
    }

    @Override
    public String getSubtitleRef() {
        if (Environment.s_beForm) {
            int i = getSelectedIndex();
            String s1 = "";
            if (i < 0) {
                return s1;
            }
            String s2 = getItems();
            DelimitedReader reader = new DelimitedReader(s2);
            reader.setQuotesEnabled(true);
            reader.setFieldSeparator(",");
            try {
                int cnt = 0;
                ObjectArray strings = new ObjectArray(String.class);
                while (true) {
                    // Empties the array before each record is read into it.
                    strings.grow(0);
                    if (reader.readRecord(strings) == false) {
                        return s1;
                    }
                    // each record is "label" or "label,value"; entries with an empty label are skipped
                    int j = strings.length();
                    if (j > 1) {
                        String s4 = (String) strings.getAt(1);
                        if (!OZ.isEmpty((String) strings.getAt(0))) {
                            if (cnt == i) {
                                return s4;
                            }
                            cnt++;
                        }
                    } else if (j > 0) {
                        String s3 = (String) strings.getAt(0);
                        if (!OZ.isEmpty(s3)) {
                            if (cnt == i) {
                                return s3;
                            }
                            cnt++;
                        }
                    }
                }
            } catch (Exception e) {
                // Any read error is treated as no selection.
                return s1;
            }
        }
        return getText();
    }

    @Override
    public void paintAt(Canvas paramContext, boolean paramBoolean1, double paramFloat1, double paramFloat2, boolean paramBoolean2) {
        if (paramBoolean2) {
            if (getLinkedControl() == null) {
                drawBackground(paramContext, paramFloat1, paramFloat2);
                drawBorder(paramContext, paramFloat1, paramFloat2);
            }
        } else {
            boolean flag = true;
            if ((ShapeUtil.controlOptions & 0x10) == 0) {
                flag = false;
            }
            drawItem(paramContext, paramBoolean1, paramFloat1, paramFloat2, flag);
        }
    }

    @Override
    public void drawAt(Canvas paramContext, double paramFloat1, double paramFloat2) {
        // Draws only for output modes 2 and 3; other modes leave the control out.
        if (paramContext.mode != 2) {
            if (paramContext.mode != 3) {
                return;
            }
        }
        boolean flag = true;
        if (getLinkedControl() != null) {
            drawBackground(paramContext, paramFloat1, paramFloat2);
        }
        if ((ShapeUtil.controlOptions & 0x1) == 0) {
            flag = false;
        }
        drawItem(paramContext, true, paramFloat1, paramFloat2, flag);
    }

    @Override
    public void paintByKind(Canvas paramContext, double paramFloat1, double paramFloat2) {
        if (paramContext.mode != 2) {
            if (paramContext.mode != 3) {
                return;
            }
        }
        boolean flag = true;
        if ((ShapeUtil.controlOptions & 0x1) == 0) {
            flag = false;
        }
        drawItem(paramContext, true, paramFloat1, paramFloat2, flag);
    }

    /**
     * Temporarily changes the shape height for layout and restores it at the end, so callers see
     * no height change.
     */
    public void drawItem(Canvas paramContext, boolean paramBoolean1, double paramFloat1, double paramFloat2, boolean paramBoolean2) {
        double d = getShapeHeight();
        double d1 = 0.75D;
        // Without render option 0x1 the height is fitted to the content plus 5 units.
        if ((ShapeUtil.renderOptions & 0x1) == 0) {
            setShapeHeight(getContentHeight() + 5.0D);
        }
        if (getLinkedControl() == null) {
            drawBackground(paramContext, paramFloat1, paramFloat2);
        }
        double d2 = getInsetLeft();
        double d3 = getInsetTop();
        double d4 = getInsetRight();
        double d5 = getInsetBottom();
        int i = getRows();
        double d6;
        double d7;
        double d8;
        double d9;
        // leaves 12 extra units for the drop-down button: on the left for a single row, on the right otherwise
        if (i == 1) {
            if (getLinkedControl() == null && ShapeUtil.isFormStyle() == false) {
                if (paramBoolean2 == false) {
                    d6 = d2 + 13.0D;
                } else {
                    d6 = d2 + 1.0D;
                }
                d7 = d3 + 1.0D;
                d8 = d4 + 1.0D;
                d9 = d5 + 1.0D;
            } else {
                if (paramBoolean2 == false) {
                    d6 = d2 + (getBorderLeft() + 12.0D);
                } else {
                    d6 = d2 + getBorderLeft();
                }
                d7 = d3 + getBorderTop();
                d8 = d4 + getBorderRight();
                d9 = d5 + getBorderBottom();
            }
        } else if (getLinkedControl() == null && ShapeUtil.isFormStyle() == false) {
            d6 = d2 + 1.0D;
            d7 = d3 + 1.0D;
            if (paramBoolean2 == false) {
                d8 = d4 + 13.0D;
            } else {
                d8 = d4 + 1.0D;
            }
            d9 = d5 + 1.0D;
        } else {
            d6 = d2 + getBorderLeft();
            d7 = d3 + getBorderTop();
            if (paramBoolean2 == false) {
                d8 = d4 + (getBorderRight() + 12.0D);
            } else {
                d8 = d4 + getBorderRight();
            }
            d9 = d5 + getBorderBottom();
        }
        // A disabled control is drawn in gray (160, 160, 160) instead of its foreground color.
        drawShape(paramContext, paramFloat1, paramFloat2, d6, d7, d8, d9, paramBoolean1 ? getForeground() : OZ.rgb(160, 160, 160));
        // The button is drawn only when the last argument is false, matching the 12 units of space
        // reserved above.
        if (paramBoolean2 == false) {
            OZRect bounds = new OZRect(paramFloat1, paramFloat2, paramFloat1 + this.width, paramFloat2 + this.height);
            // Passes the canvas scale factor, measured on 10000 units to keep precision.
            layoutBounds(bounds, paramContext.scaleLength(10000.0D) / 10000.0F);
            double d10;
            if (i == 1) {
                // The button sits at the left edge for one row and 12 units in from the right edge
                // otherwise, both shifted left by 3 units (0.75 * 4).
                d10 = bounds.left - d1 * 4.0D;
            } else {
                d10 = bounds.right - 12.0D - d1 * 4.0D;
            }
            FormControlPainter.drawSpinnerButton(this, paramContext, d10, bounds.top, bounds.getWidth(), bounds.getHeight(), paramBoolean1);
        }
        if (getLinkedControl() == null && isPrintable3() == false) {
            if (ShapeUtil.isFormStyle()) {
                drawBorder(paramContext, paramFloat1, paramFloat2);
            } else {
                FormControlPainter.drawBevel(paramContext, paramFloat1, paramFloat2, getShapeWidth(), getShapeHeight());
            }
        }
        setShapeHeight(d);
    }

    public void setSelectedIndex(int paramValue) {
        this.properties = this.properties.with(2229553, paramValue);
    }

    public int getSelectedIndex() {
        return this.properties.getInt(2229553);
    }

    public void setColumns(int paramValue) {
        this.properties = this.properties.with(2229554, paramValue);
    }

    public int getColumns() {
        return this.properties.getInt(2229554);
    }

    public void setRows(int paramValue) {
        this.properties = this.properties.with(2229555, paramValue);
    }

    public int getRows() {
        return this.properties.getInt(2229555);
    }

    @Override
    public void saveAttributes(CJOZAttributeList paramList, int paramValue) {
        paramList.putN(attributeKey(paramValue), OZ.stringOf(Integer.valueOf(getSelectedIndex())));
    }

    @Override
    public void loadAttributes(CJOZAttributeList paramList, int paramValue) {
        ResultHolder localStringHolder = new ResultHolder("");
        if (paramList.getN(attributeKey(paramValue), localStringHolder)) {
            setSelectedIndex(OZ.parseInt((String) localStringHolder.value));
            refreshSelection();
        }
    }

    /**
     * Side effects (refresh, modified mark, change event) happen only if the index actually
     * changed.
     */
    public void selectIndex(int paramValue, boolean paramBoolean) {
        int i = getSelectedIndex();
        setSelectedIndex(paramValue);
        if (i != getSelectedIndex()) {
            refreshSelection();
            if (this.viewItem != null) {
                this.viewItem.setModified(true);
            }
            if (Environment.s_beForm) {
                fireValueChanged(paramBoolean);
            }
        }
    }

    @Override
    public void setNote(String paramObject) {
        if (Environment.s_beForm == false) {
            return;
        }
        selectItem(paramObject);
    }

    public void selectItem(String paramValue) {
        String s = getItems();
        if (Environment.s_beForm) {
            DelimitedReader reader = new DelimitedReader(s);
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
                    int j = strings.length();
                    if (j > 1) {
                        String s3 = (String) strings.getAt(1);
                        String s2 = (String) strings.getAt(0);
                        if (OZ.isEmpty(s2)) {
                            // Entries with an empty label are skipped and not counted.
                            continue;
                        }
                        // Matching by value but displaying the label keeps the shown text and the
                        // stored value distinct.
                        if (((String) strings.getAt(1)).equals(paramValue)) {
                            setSelectedIndex(cnt);
                            super.setDisplayText((String) strings.getAt(0));
                            return;
                        }
                        cnt++;
                    } else if (j > 0) {
                        String s2 = (String) strings.getAt(0);
                        if (OZ.isEmpty(s2)) {
                            continue;
                        }
                        if (s2.equals(paramValue)) {
                            setSelectedIndex(cnt);
                            super.setDisplayText(paramValue);
                            return;
                        }
                        cnt++;
                    }
                }
            } catch (Exception localException) {
            }
        } else {
            int i = 0;
            // Outside form mode items are newline-separated and matched whole; StringTokenizer
            // skips empty lines.
            StringTokenizer tokenizer = new StringTokenizer(s, "\n");
            while (tokenizer.hasMoreTokens()) {
                String s1 = tokenizer.nextToken();
                if (s1.compareTo(paramValue) == 0) {
                    setSelectedIndex(i);
                    super.setDisplayText(paramValue);
                    return;
                }
                i++;
            }
        }
        // An empty request clears the selection; any other unmatched value leaves the selection
        // unchanged.
        if (OZ.isEmpty(paramValue)) {
            setSelectedIndex(-1);
            super.setDisplayText(paramValue);
        }
    }

    @Override
    public boolean isPrintable3() {
        return this.properties.getBoolean(1179654);
    }

    @Override
    public int getPaddingTop() {
        if ((ShapeUtil.renderOptions & 0x1) != 0) {
            if ((ShapeUtil.renderOptions & 0x40) != 0) {
                return super.getPaddingTop();
            }
            return 0;
        }
        return super.getPaddingTop();
    }

    @Override
    public IntRect getMargins(double paramFloat) {
        if (getLinkedControl() != null) {
            // A linked control always uses a fixed border width of 2.
            return computeRect(paramFloat, getBorderWidth3());
        }
        if (ShapeUtil.isFormStyle()) {
            if (isPrintable3()) {
                return new IntRect(0, 0, 0, 0);
            }
            return computeRect(paramFloat, getBorderWidth3());
        }
        return new IntRect(0, 0, 0, 0);
    }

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

    public void setItems(String paramString) {
        this.properties = this.properties.with(2229879, paramString);
    }

    public String getItems() {
        return this.properties.getString(2229879);
    }

    /** The template's item text (older templates give it as the element's text). */
    public void setItemsText(String paramString) {
        setItems(paramString);
    }

    /** Once the items are read, the shown text follows the selected index. */
    public void buildItems() {
        refreshSelection();
    }

    /** The list's look as the template gives it: 2 a drop-down showing one row, 1 a list box. */
    public void setListStyle(int paramValue) {
        this.attrs.put("LISTSTYLE", paramValue);
    }

    public int getControlStyle() {
        return intAttr("LISTSTYLE");
    }

    /** The height of one row of items: the height of a text line in the list's font. */
    public double getContentHeight() {
        return getFontHeight();
    }

    public void refreshSelection() {
        // Recomputes the shown text from the selected index and the item string; out-of-range
        // indexes show "".
        int i = getSelectedIndex();
        String s1 = "";
        if (i < 0) {
            super.setDisplayText(s1);
            return;
        }
        String s2 = getItems();
        if (Environment.s_beForm) {
            DelimitedReader reader = new DelimitedReader(s2);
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
                        String s3 = (String) strings.getAt(0);
                        if (OZ.isEmpty(s3)) {
                            continue;
                        }
                        if (cnt == i) {
                            super.setDisplayText(s3);
                            return;
                        }
                        cnt++;
                    }
                }
            } catch (Exception localException) {
            }
            super.setDisplayText(s1);
        } else {
            ObjectArray items = new ObjectArray(String.class);
            StringTokenizer tokenizer = new StringTokenizer(s2, "\n");
            if (tokenizer.hasMoreTokens() == false) {
                // With no tokens the whole string becomes one item, so index 0 still maps to it.
                items.appendIndex(s2);
            }
            while (tokenizer.hasMoreTokens()) {
                String s3 = tokenizer.nextToken();
                if (s3.length() == 0) {
                    continue;
                }
                items.appendIndex(s3);
            }
            if ((i >= 0) && (i < items.length())) {
                s1 = (String) items.getAt(i);
            }
            super.setDisplayText(s1);
        }
    }

    @Override
    public boolean setProperty(String paramValue, String paramString) {
        if (super.setProperty(paramValue, paramString)) {
            return true;
        }
        if (paramValue.equals("ITEMS")) {
            // Unescapes the encoded line breaks, tabs and "$OZ$" separators before storing the
            // items.
            setItems(OZ.replace(OZ.replace(OZ.replace(paramString, "~OZ#CRLF", "\n"), "~OZ#TAB", "\t"), "$OZ$", ";"));
            return true;
        }
        return false;
    }

    @Override
    public Object getProperty(String paramValue) {
        Object obj = super.getProperty(paramValue);
        if (obj != OZ.NO_VALUE) {
            return obj;
        }
        if (paramValue.equals("ITEMS")) {
            return getItems();
        }
        return OZ.NO_VALUE;
    }

    /**
     * Setting text goes through selectItem, so only text that matches an item (or empty text)
     * changes the shown value.
     */
    @Override
    public void setDisplayText(String paramString) {
        selectItem(paramString);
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
