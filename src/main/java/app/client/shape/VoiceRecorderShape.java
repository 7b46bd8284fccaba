/*
 * A form input shape of type 58 that keeps recorded text in a field and its name, title and style
 * in the property map. The shown text follows refreshDisplay: the name once recorded text exists,
 * else the title, and setDisplayText writes back into whichever of the two is active. write emits
 * recorded text, name, the 2229771 string, title and style, the order in which the stream
 * constructor reads them when no template is given. With a template, only the recorded text
 * follows the inherited data, matching writeWithProperties.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.IntObjectMap;
import collections.OZ;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.NumericValue;
import oz.client.render.Canvas;
import app.client.util.CJOZAttributeList;

public class VoiceRecorderShape extends FormInputShape {
    private String recordedText;


    public VoiceRecorderShape(CompositeShape parent) {
        super(parent);
        setType(58);
        setName3("");
        setTitle2("");
        setStyle(1);
        setBackColor(OZ.rgb(240, 240, 240));
        recordedText = "";
        // Key 2229771 starts empty; it is read and written as UTF data.
        properties = properties.put(2229771, "");
    }


    public VoiceRecorderShape(VoiceRecorderShape source, CompositeShape parent) {
        super(source, parent);
        recordedText = source.recordedText;
    }


    public VoiceRecorderShape(CompositeShape parent, CJDataInputStream i, int version) throws IOException {
        this(parent, i, version, null);
    }


    public VoiceRecorderShape(CompositeShape parent, CJDataInputStream i, int version, IntObjectMap template) throws IOException {
        super(parent, i, version, template);
        // Recorded text is read with or without a template, as both write paths emit it.
        recordedText = i.readString();
        if (template == null) {
            setName3(i.readString());
            properties = properties.put(2229771, i.readUTF());
            // Files before 7011 carry no title, so the title is taken from the current display
            // text; before 7013 the style defaults to 1.
            if (version >= 7011) {
                setTitle2(i.readString());
            } else {
                setTitle2(getDefaultText());
            }
            if (version >= 7013) {
                setStyle(i.readInt());
            } else {
                setStyle(1);
            }
        } else {
            // With a template, title and style are defaulted only when the template data did not
            // set them.
            if (!properties.contains(2229880)) {
                properties = properties.put(2229880, getDefaultText());
            }
            if (!properties.contains(2229881)) {
                setStyle(1);
            }
        }
    }


    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        // prepareCopy runs on this shape before the copy constructor reads it.
        prepareCopy();
        return new VoiceRecorderShape(this, parent);
    }


    @Override
    public void write(CJDataOutputStream o, int version) throws IOException {
        super.write(o, version);
        o.writeString(recordedText);
        o.writeString(getName3());
        o.writeUTF(properties.getString(2229771));
        o.writeString(getTitle6());
        o.writeInt(getStyle2());
    }


    @Override
    public void writeWithProperties(CJDataOutputStream o, IntObjectMap template, int version) throws IOException {
        super.writeWithProperties(o, template, version);
        o.writeString(recordedText);
    }


    @Override
    public String copy() {
        String u = getValue2();
        // Example: a value of "" or null gives the title, while "abc" gives "abc".
        if (OZ.isNullOrEmpty(u)) {
            return getTitle();
        }
        return u;
    }


    @Override
    public String getSubtitleRef() {
        return recordedText;
    }


    public void setRecordedText(String value) {
        recordedText = value;
        // The display is refreshed on every set, even when the value is unchanged.
        refreshDisplay();
    }


    @Override
    public void paintAt(Canvas canvas, boolean selected, double scrollX, double scrollY, boolean readOnly) {
        handleClick(canvas, selected, scrollX, scrollY);
    }


    @Override
    public void drawAt(Canvas canvas, double scrollX, double scrollY) {
        // Only canvas modes 2 and 3 draw; paintBackground is empty in this class, so the span
        // check leads to no drawing here.
        if ((canvas.mode == 2) || (canvas.mode == 3)) {
            if (getSpanInfo() != null) {
                paintBackground(canvas, scrollX, scrollY);
            }
            handleClick(canvas, true, scrollX, scrollY);
        }
    }


    @Override
    public void paintByKind(Canvas canvas, double scrollX, double scrollY) {
        if ((canvas.mode == 2) || (canvas.mode == 3)) {
            handleClick(canvas, true, scrollX, scrollY);
        }
    }


    public void handleClick(Canvas canvas, boolean selected, double scrollX, double scrollY) {
        // An opaque shape is filled with its background color first, and style 1 then draws the
        // selection look. Default drawing needs no span info and key 1179654 off, whether the
        // shape is transparent or opaque with another style. The frame is drawn last in every
        // case.
        if (!isTransparent()) {
            drawAligned(canvas, scrollX, scrollY, getBgColor());
            if (getStyle2() == 1) {
                EmbeddedFormShape.drawSelection(this, canvas, scrollX, scrollY);
            } else if ((getSpanInfo() == null) && !isPrintable3()) {
                drawDefaultAt(canvas, scrollX, scrollY);
            }
        } else if ((getSpanInfo() == null) && !isPrintable3()) {
            drawDefaultAt(canvas, scrollX, scrollY);
        }
        EmbeddedFormShape.drawWithFrame(this, canvas, selected, scrollX, scrollY);
    }


    @Override
    public void paintBackground(Canvas canvas, double scrollX, double scrollY) {
    }


    /** The text the shape shows now; files older than 7011 keep their title in it. */
    public String getDefaultText() {
        return getDisplayText();
    }


    public String getName3() {
        return properties.getString(2229793);
    }


    public void setName3(String value) {
        properties = properties.put(2229793, value);
    }


    public String getTitle6() {
        return properties.getString(2229880);
    }


    public void setTitle2(String value) {
        properties = properties.put(2229880, value);
    }


    // shows the recorded text once one exists, else the title
    public void refreshDisplay() {
        if (recordedText.length() > 0) {
            super.setDisplayText(getName3());
        } else {
            super.setDisplayText(getTitle6());
        }
    }


    @Override
    public void saveAttributes(CJOZAttributeList list, int options) {
        list.putN(getAttributeKey(options), recordedText);
    }


    @Override
    public void loadAttributes(CJOZAttributeList list, int options) {
        ResultHolder r = new ResultHolder("");
        // recordedText changes only when the key is present, and the display is not refreshed
        // here.
        if (list.getN(getAttributeKey(options), r)) {
            recordedText = (String) r.value;
        }
    }


    public void setTextAndNotify(String value, boolean notify) {
        String oldText = recordedText;
        setRecordedText(value);
        // Only a real change marks the view item dirty and, in form mode, fires valueChanged with
        // the notify flag.
        if (!oldText.equals(recordedText)) {
            if (viewItem != null) {
                viewItem.setDirty(true);
            }
            if (Environment.s_beForm) {
                fireValueChanged(notify);
            }
        }
    }


    @Override
    public void setNote(String value) {
        setRecordedText(value);
    }


    @Override
    public boolean setProperty(String name, String value) {
        if (super.setProperty(name, value)) {
            return true;
        }
        if (name.equals("RECORDEDTEXT")) {
            // The tokens become newline, tab and semicolon, in that order, so "a~OZ#TABb" becomes
            // a tab between a and b. The result is stored as the name, not as the recorded text.
            setName3(OZ.replace(OZ.replace(OZ.replace(value, "~OZ#CRLF", "\n"), "~OZ#TAB", "\t"), "$OZ$", ";"));
            return true;
        }
        return false;
    }


    @Override
    public Object getProperty(String propertyName) {
        Object obj = super.getProperty(propertyName);
        if (obj != OZ.NOT_FOUND) {
            return obj;
        }
        if (propertyName.equals("RECORDEDTEXT")) {
            // Returns the stored name without putting the tokens back.
            return getName3();
        }
        return OZ.NOT_FOUND;
    }


    @Override
    public void setDisplayText(String value) {
        // Example: with no recorded text, "Tap to record" is stored as the title and shown.
        if (recordedText.length() > 0) {
            setName3(value);
        } else {
            setTitle2(value);
        }
        super.setDisplayText(value);
    }


    public int getStyle2() {
        return properties.getInt(2229881);
    }


    public void setDateMode(int style) {
        setStyle(style);
    }

    public void setStyle(int style) {
        properties = properties.put(2229881, style);
    }


    @Override
    public boolean isPrintable3() {
        return properties.getBool(1179654);
    }


    @Override
    public NumericValue getLeftEdge2() {
        return (NumericValue) properties.getObject(1179650);
    }


    @Override
    public NumericValue getTopEdge2() {
        return (NumericValue) properties.getObject(1179649);
    }


    @Override
    public NumericValue getRightEdge() {
        return (NumericValue) properties.getObject(1179652);
    }


    @Override
    public NumericValue getBottomEdge() {
        return (NumericValue) properties.getObject(1179651);
    }


    @Override
    public int getOpacity2() {
        return properties.getIntValue(1179681);
    }


    @Override
    public int getLineWidth() {
        return properties.getIntValue(1179682);
    }


    @Override
    public int getZOrder() {
        return properties.getIntValue(1179683);
    }


    @Override
    public int getDashLength() {
        return properties.getIntValue(1179684);
    }


    @Override
    public int getBorderWidth3() {
        // Shapes with span info always report width 2; others read key 2162693.
        if (getSpanInfo() != null) {
            return 2;
        }
        return properties.getInt(2162693);
    }
}
