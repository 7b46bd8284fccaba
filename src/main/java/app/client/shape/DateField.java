/*
 * A date input control on a form: it keeps its date as text, turns input into a DateTime through
 * the field's format, and draws a framed box with a spinner button. Text flows through
 * toDateValue, which parses with fallbacks, and formatDate, which renders with the format's date
 * prefix normalized; setDisplayText and loadAttributes both send values through them. The maximum
 * and minimum dates live in the properties map. write appends them after the base fields, and the
 * stream constructor reads them back only when no context data is given. The painting entry points
 * all end in paintContent and pass back-page state from bit 0x1 of the report's page number.
 */
package app.client.shape;

import java.io.IOException;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import collections.IntObjectMap;
import collections.IntRect;
import collections.OZ;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.util.CJOZAttributeList;
import app.client.util.FormControlPainter;
import app.client.util.ValueFormatter;
import oz.util.DateFormatter;
import oz.util.DateTime;

public class DateField extends FormInputShape
{
    /**
     * Seeds a new field with type 59, a default allowed range of 01/01/1753 to 12/31/9998, and
     * horizontal and vertical alignment 1.
     */
    public DateField(CompositeShape comp)
    {
        super(comp);
        setType(59);
        setMaxDate("12/31/9998");
        setMinDate("01/01/1753");
        setHAlign(1);
        setVAlign(1);
    }

    public DateField(DateField t, CompositeShape comp)
    {
        super(t, comp);
    }

    /**
     * Passes null context data, so the two date strings are read from the stream.
     */
    public DateField(CompositeShape comp, CJDataInputStream is, int classId) throws IOException {
        this(comp, is, classId, null);
    }

    public DateField(CompositeShape comp, CJDataInputStream is, int classId, IntObjectMap contextData) throws IOException
    {
        super(comp, is, classId);
        // The strings come max first, then min, the same order write uses. With context data
        // present they are not read at all, and the stream position stays just after the base
        // fields.
        if (contextData == null) {
            setMaxDate(is.readString());
            setMinDate(is.readString());
        }
    }

    @Override
    public ReportComponent copyFor(CompositeShape comp)
    {
        refreshIndex();
        return new DateField(this, comp);
    }

    @Override
    public void write(CJDataOutputStream os, int classId) throws IOException {
        super.write(os, classId);
        // Max then min, mirroring the stream constructor; reordering these breaks round-tripping.
        os.writeString(getMaxDate());
        os.writeString(getMinDate());
    }

    @Override
    public String getSubtitleRef()
    {
        // The subtitle reference is the field's current value text.
        return getValue();
    }

    @Override
    public void paintAt(Canvas canvas, boolean highlighted, double ypos, double xpos, boolean debugMode)
    {
        // In debug mode only the background and outline are drawn, and only when there is no span
        // info; the date text and spinner are not drawn.
        if (debugMode) {
            if (getSpanInfo() == null) {
                paintBackground(canvas, ypos, xpos);
                paintOutline(canvas, ypos, xpos);
            }
        }
        else {
            // Back-page state here uses bit 0x1 of pageNumber, as drawAt and paintByKind do.
            paintContent(canvas, highlighted, ypos, xpos, (this.report.pageNumber & 0x1) != 0);
        }
    }

    @Override
    public void drawAt(Canvas canvas, double ypos, double xpos)
    {
        // Only canvas modes 2 and 3 draw anything here. The background is painted first when span
        // info is present, because paintContent paints it itself only when span info is absent.
        if ((canvas.mode == 2) || (canvas.mode == 3)) {
            if (getSpanInfo() != null) {
                paintBackground(canvas, ypos, xpos);
            }
            paintContent(canvas, true, ypos, xpos, (this.report.pageNumber & 0x1) != 0);
        }
    }

    @Override
    public void paintByKind(Canvas canvas, double ypos, double xpos)
    {
        if ((canvas.mode == 2) || (canvas.mode == 3))
            paintContent(canvas, true, ypos, xpos, (this.report.pageNumber & 0x1) != 0);
    }

    public void paintContent(Canvas canvas, boolean highlighted, double paintX, double paintY, boolean isBackPage)
    {
        // Used only to move the spinner 4 × 0.75 = 3 units further left of its 12-unit slot.
        double inset = 0.75D;
        if (getSpanInfo() == null) {
            paintBackground(canvas, paintX, paintY);
        }
        double b1 = getLeftMarginValue();
        double l1 = getTopMarginValue();
        double b2 = getRightMarginValue();
        double l2 = getBottomMarginValue();
        double b21;
        double l21;
        double b22;
        double l22;
        // With span info or compact input, the text insets are margin plus pad. Otherwise they are
        // fixed 1-unit insets. On front pages the right inset also reserves 12 units for the
        // spinner. For example, with right margin 2 in the non-compact case, b22 is 2 + 13 = 15 on
        // a front page and 2 + 1 = 3 on a back page.
        if ((getSpanInfo() != null) || (this.report.isCompactInput())) {
            b21 = b1 + getLeftPad();
            l21 = l1 + getTopPad();
            if (!isBackPage) {
                b22 = b2 + (getRightPad() + 12.0D);
            } else {
                b22 = b2 + getRightPad();
            }
            l22 = l2 + getBottomPad();
        } else {
            b21 = b1 + 1.0D;
            l21 = l1 + 1.0D;
            if (!isBackPage) {
                b22 = b2 + 13.0D;
            } else {
                b22 = b2 + 1.0D;
            }
            l22 = l2 + 1.0D;
        }
        // Highlighted text uses the foreground colour; otherwise it is drawn in a fixed grey,
        // rgb(160,160,160).
        drawShape(canvas, paintX, paintY, b21, l21, b22, l22, highlighted ? getFgColor() : OZ.rgb(160, 160, 160));
        if (!isBackPage) {
            // The spinner sits in the shape's own bounds after layoutBounds adjusts them. The
            // scale passed is device units per unit, taken from 10000 units and divided back. With
            // ring.right at 200 the button starts at 200 − 12 − 3 = 185.
            OZRect ring = new OZRect(paintX, paintY, paintX + this.width, paintY + this.height);
            layoutBounds(ring, canvas.toDeviceUnits(10000.0D) / 10000.0F);
            FormControlPainter.drawSpinnerButton(this, canvas, ring.right - 12.0D - inset * 4.0D, ring.top, ring.getWidth(), ring.getHeight(), highlighted);
        }
        // The frame is skipped for spanned fields and when the printable flag is set.
        if ((getSpanInfo() != null) || (isPrintable3()))
            return;
        // Compact input draws the full input box from the edge, colour, link and stroke
        // properties, most of which the overrides below take from the properties map in this mode.
        // Otherwise a plain bevel is drawn from the left and top edges.
        if (report.isCompactInput()) {
            canvas.drawInputBox(getBorderWidth3(), paintX, paintY, this.width, this.height, getTopEdge2(), getLeftEdge2(), getBottomEdge(), getRightEdge(), getStrokeColor(), getFillColor(), getHighlightColor(), getShadowColor(), getPosY(), getPosX(), getDashOffsetRight(), getDashOffsetBottom(), getOpacity2(), getZOrder(), getLineWidth(), getDashLength(), getLinkSource(), getLinkTarget(), getLinkExtra(), getLinkHover());
        } else {
            FormControlPainter.drawBevel(canvas, paintX, paintY, getLeftEdge(), getTopEdge());
        }
    }

    @Override
    public void setDisplayText(String newVal)
    {
        // Empty text is stored as is. Any other text is parsed and re-rendered, so what the user
        // sees is always in the field's format; "TODAY", for instance, becomes the report's
        // last-access date.
        String val = newVal;
        if (!OZ.isEmpty(val)) {
            val = formatValue(val);
        }
        super.setDisplayText(val);
    }

    /**
     * Never returns null. Empty input or "TODAY" yields the report's last-access time. Otherwise
     * the text is parsed with the stripped format unless the format is STRING, then with
     * ValueFormatter.parseDate, and finally a default-constructed DateTime is used.
     */
    public DateTime toDateValue(String newVal)
    {
        DateTime d = null;
        String formatStr = getFormat();
        if ((OZ.isEmpty(newVal)) || (OZ.compareText(newVal, "TODAY") == 0))
        {
            d = new DateTime(this.report.getLastAccess());
        } else {
            if (OZ.compareText(formatStr, "STRING") != 0)
            {
                // Only one leading prefix is removed; "date_yyyy/MM/dd" becomes "yyyy/MM/dd", and
                // "d_MM-dd" becomes "MM-dd".
                if (formatStr.indexOf("date_") == 0) {
                    formatStr = formatStr.substring(5);
                } else if (formatStr.indexOf("d_") == 0) {
                    formatStr = formatStr.substring(2);
                } else if (formatStr.indexOf("D_") == 0) {
                    formatStr = formatStr.substring(2);
                }
                DateFormatter fmt = new DateFormatter();
                fmt.initialize(this.report.timeZone);
                ResultHolder holder = new ResultHolder(null);
                // Any parser exception is swallowed and leaves d null, so the fallbacks below take
                // over.
                try {
                    if (holder.value == null) {
                        holder.value = new DateTime();
                    }
                    fmt.parse(holder, newVal, formatStr);
                    if (holder.value != null) {
                        d = (DateTime)holder.value;
                    }
                } catch (Throwable t) {
                }
            }
            if (d == null)
                d = ValueFormatter.parseDate(newVal, this.report.timeZone);
            if (d == null) {
                d = new DateTime();
            }
        }
        return d;
    }

    public String formatValue(String newVal)
    {
        DateTime date = toDateValue(newVal);
        newVal = formatDate(date);
        return newVal;
    }

    /**
     * STRING renders as yyyy-MM-dd. Other formats lose one prefix and then get "date_" put back,
     * so formatByPattern always receives a date_ pattern; "d_MM/dd" becomes "date_MM/dd". The
     * value formatted is date.getTime2() in the report's time zone.
     */
    public String formatDate(DateTime date)
    {
        String newFormat = getFormat();
        if (OZ.compareText(newFormat, "STRING") == 0) {
            newFormat = "yyyy-MM-dd";
        } else if (newFormat.indexOf("date_") == 0) {
            newFormat = newFormat.substring(5);
        } else if (newFormat.indexOf("d_") == 0) {
            newFormat = newFormat.substring(2);
        } else if (newFormat.indexOf("D_") == 0) {
            newFormat = newFormat.substring(2);
        }
        return ValueFormatter.formatByPattern("date_" + newFormat, date.getTime2(), this.report.timeZone);
    }

    /** The field's date value as text, the value SetValueDate sets with setValue. */
    public String getValueDate()
    {
        return getValue2();
    }

    public String getMaxDate()
    {
        // The min and max strings are kept in the properties map; each setter stores back the map
        // returned by withString.
        return this.properties.getString(2229780);
    }

    public void setMaxDate(String maxDate)
    {
        this.properties = this.properties.withString(2229780, maxDate);
    }

    public String getMinDate()
    {
        return this.properties.getString(2229781);
    }

    public void setMinDate(String minDate)
    {
        this.properties = this.properties.withString(2229781, minDate);
    }

    @Override
    public void saveAttributes(CJOZAttributeList writer, int key)
    {
        // Keys from 2003 up store the date as the text of its getTime2 number, with empty values
        // kept empty. Lower keys store the displayed text unchanged. loadAttributes below undoes
        // both forms.
        if (key >= 2003) {
            String val = getValue();
            if (OZ.isEmpty(val))
                writer.putN(attributeName(key), val);
            else {
                DateTime date = toDateValue(val);
                writer.putN(attributeName(key), OZ.toStringValue(Long.valueOf(date.getTime2())));
            }
        } else {
            writer.putN(attributeName(key), getValue());
        }
    }

    @Override
    public void loadAttributes(CJOZAttributeList reader, int key)
    {
        // The holder starts as "" so its value is a String. When getN returns false the field
        // keeps its current text.
        ResultHolder val = new ResultHolder("");
        if (reader.getN(attributeName(key), val))
        {
            if (key >= 2003) {
                // For numeric keys the time is formatted here and given to the base setDisplayText
                // directly, bypassing this class's override so it is not parsed a second time.
                if (OZ.isEmpty((String)val.value))
                    super.setDisplayText((String)val.value);
                else
                    super.setDisplayText(formatDate(new DateTime(OZ.parseLong((String)val.value))));
            }
            else {
                setDisplayText((String)val.value);
            }
        }
    }

    /**
     * Stores the text without formatting. The modified flag and the change event are triggered
     * only when the value text actually changes, and the event is fired only when
     * Environment.s_beForm is set.
     */
    public void setValueAndRefresh(String newVal, boolean userChanged)
    {
        String oldVal = getValue();
        setRawValue(newVal);
        if (!oldVal.equals(getValue())) {
            if (this.viewItem != null) {
                this.viewItem.setModified(true);
            }
            if (Environment.s_beForm)
                fireValueChanged(userChanged);
        }
    }

    @Override
    public void setNote(String newVal)
    {
        // Notes go straight into the raw value, with no date parsing or formatting.
        setRawValue(newVal);
    }

    @Override
    public boolean isPrintable3()
    {
        // When true, paintContent draws no frame and getMargins returns zero margins outside the
        // span case.
        return this.properties.getBoolean(1179654);
    }

    @Override
    public int getVAlignCode()
    {
        // With input flag 0x1 set, vertical alignment is 0 (middle) unless flag 0x40 is also set.
        if ((this.report.inputFlags & 0x1) != 0) {
            if ((this.report.inputFlags & 0x40) != 0) {
                return super.getVAlignCode();
            }
            return 0;
        }

        return super.getVAlignCode();
    }

    @Override
    public IntRect getMargins(double frac)
    {
        // Border-based margins apply to spanned fields, or in compact input when the printable
        // flag is off. Every other case gets an all-zero rectangle.
        IntRect res = null;
        if (getSpanInfo() != null) {
            res = marginsFor(frac, getBorderWidth3());
        } else if ((report.isCompactInput()) && (!isPrintable3())) {
            res = marginsFor(frac, getBorderWidth3());
        } else {
            res = new IntRect(0, 0, 0, 0);
        }
        return res;
    }

    /**
     * In compact input this getter and the six after it read their value from this field's own
     * property keys; outside that mode the inherited values are used.
     */
    @Override
    public NumericValue getLeftEdge2()
    {
        if (report.isCompactInput()) {
            return (NumericValue)this.properties.getObject(1179650);
        }
        return super.getLeftEdge2();
    }

    @Override
    public NumericValue getTopEdge2() {
        if (report.isCompactInput()) {
            return (NumericValue)this.properties.getObject(1179649);
        }
        return super.getTopEdge2();
    }

    @Override
    public NumericValue getRightEdge() {
        if (report.isCompactInput()) {
            return (NumericValue)this.properties.getObject(1179652);
        }
        return super.getRightEdge();
    }

    @Override
    public NumericValue getBottomEdge() {
        if (report.isCompactInput()) {
            return (NumericValue)this.properties.getObject(1179651);
        }
        return super.getBottomEdge();
    }

    @Override
    public int getOpacity2() {
        if (report.isCompactInput()) {
            return this.properties.getInt(1179681);
        }
        return super.getOpacity2();
    }

    @Override
    public int getZOrder() {
        if (report.isCompactInput()) {
            return this.properties.getInt(1179683);
        }
        return super.getZOrder();
    }

    @Override
    public int getLineWidth() {
        if (report.isCompactInput()) {
            return this.properties.getInt(1179682);
        }
        return super.getLineWidth();
    }

    @Override
    public int getDashLength() {
        if (report.isCompactInput()) {
            return this.properties.getInt(1179684);
        }
        return super.getDashLength();
    }

    @Override
    public int getBorderWidth3() {
        // Spanned fields always report border width 2, ahead of the compact-input style value.
        if (getSpanInfo() != null) {
            return 2;
        }
        if (report.isCompactInput()) {
            return this.properties.getStyleValue(2162693);
        }
        return super.getBorderWidth3();
    }
}
