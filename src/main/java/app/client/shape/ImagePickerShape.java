/*
 * Represents a form input box whose text value, text3, is used as an image source. While text3 is
 * empty it paints a background and frame; once set, it loads that text through an AsyncImage and
 * draws the picture into the box with the stored align flags. The texts, margins, flags and
 * alignment live in the inherited properties map, and each put returns a map that must be assigned
 * back to properties or the change is lost. The shape is read and written either as inline stream
 * fields or, when a property buffer is supplied, through the map, with text3 stored separately in
 * both forms.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import collections.IntObjectMap;
import collections.OZ;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import oz.client.AsyncImage;
import oz.client.NumericValue;
import oz.client.render.Canvas;
import app.client.util.CJOZAttributeList;

//文本框
public class ImagePickerShape extends FormInputShape {
    /**
     * Image source string; the default constructor sets it to empty, and an empty value selects
     * the placeholder drawing in drawText.
     */
    private String text3;
    private boolean changed;

    /**
     * Starts with empty texts, align flags 17, margins 0, 0 and 3 and alignment 0; the stream
     * constructor falls back to the same flag and margin values for fields that older data lacks.
     */
    public ImagePickerShape(final CompositeShape compositeShape) {
        super(compositeShape);
        this.changed = false;
        this.setShapeType(82);
        this.text3 = "";
        this.properties = this.properties.putString(2229771, "");
        this.setPrimaryText("");
        this.setSecondaryText("");
        this.setAlignFlags(17);
        this.setMarginLeft(0);
        this.setMarginTop(0);
        this.setMarginRight(3);
        this.setAlignment(0);
    }

    public ImagePickerShape(final ImagePickerShape shape, final CompositeShape compositeShape) {
        super(shape, compositeShape);
        this.changed = false;
        this.text3 = shape.text3;
    }

    public ImagePickerShape(final CompositeShape compositeShape, final CJDataInputStream cjDataInputStream, final int n) throws IOException {
        this(compositeShape, cjDataInputStream, n, null);
    }

    /**
     * Reads text3 first in both formats. Without a property buffer, three strings and then
     * version-gated ints follow inline in the order write emits them; with a buffer, only keys
     * missing from the map receive defaults, so values already present are kept.
     */
    public ImagePickerShape(final CompositeShape compositeShape, final CJDataInputStream cjDataInputStream, final int version, final IntObjectMap dataBuffer2) throws IOException {
        super(compositeShape, cjDataInputStream, version, dataBuffer2);
        this.text3 = cjDataInputStream.readString();
        if (dataBuffer2 == null) {
            this.properties = this.properties.putString(2229771, cjDataInputStream.readUTF());
            this.properties = this.properties.putString(2229825, cjDataInputStream.readUTF());
            this.properties = this.properties.putString(2229826, cjDataInputStream.readUTF());
            // Streams older than version 6027 carry no align flags, so 17 is used.
            if (version >= 6027) {
                this.setAlignFlags(cjDataInputStream.readInt());
            }
            else {
                this.setAlignFlags(17);
            }
            // Margins and alignment arrive together from version 6051 on; older streams get
            // margins 0, 0 and 3, and alignment is not set here.
            if (version >= 6051) {
                this.setMarginLeft(cjDataInputStream.readInt());
                this.setMarginTop(cjDataInputStream.readInt());
                this.setMarginRight(cjDataInputStream.readInt());
                this.setAlignment(cjDataInputStream.readInt());
            }
            else {
                this.setMarginLeft(0);
                this.setMarginTop(0);
                this.setMarginRight(3);
            }
        }
        else {
            // Presence is tested key by key, so a buffer holding only some of these values keeps
            // them and defaults the rest; alignment gets no default on this path.
            if (!this.properties.contains(2229825)) {
                this.properties = this.properties.putString(2229825, "");
            }
            if (!this.properties.contains(2229826)) {
                this.properties = this.properties.putString(2229826, "");
            }
            if (!this.properties.contains(2163713)) {
                this.setAlignFlags(17);
            }
            if (!this.properties.contains(2229843)) {
                this.setMarginLeft(0);
            }
            if (!this.properties.contains(2229844)) {
                this.setMarginTop(0);
            }
            if (!this.properties.contains(2229845)) {
                this.setMarginRight(3);
            }
        }
    }

    @Override
    public ReportComponent copyFor(final CompositeShape compositeShape) {
        // prepareCopy runs on this shape before the copy constructor reads its state.
        this.prepareCopy();
        return new ImagePickerShape(this, compositeShape);
    }

    @Override
    public void write(final CJDataOutputStream cjDataOutputStream, final int n) throws IOException {
        // The field order here must match the inline read path. Alignment is written last and is
        // read back after the margins.
        super.write(cjDataOutputStream, n);
        // text3 uses writeString while the property strings use writeUTF, matching readString and
        // readUTF in the stream constructor; swapping them would misalign every later field.
        cjDataOutputStream.writeString(this.text3);
        cjDataOutputStream.writeUTF(this.properties.getString(2229771));
        cjDataOutputStream.writeUTF(this.properties.getString(2229825));
        cjDataOutputStream.writeUTF(this.properties.getString(2229826));
        cjDataOutputStream.writeInt(this.getAlignFlags());
        cjDataOutputStream.writeInt(this.getMarginLeft());
        cjDataOutputStream.writeInt(this.getMarginTop());
        cjDataOutputStream.writeInt(this.getMarginRight());
        cjDataOutputStream.writeInt(this.getAlignment());
    }

    @Override
    public void writeWithProperties(final CJDataOutputStream cjDataOutputStream, final IntObjectMap dataBuffer2, final int n) throws IOException {
        // On the property path only text3 follows the superclass data; the other settings are not
        // written here.
        super.writeWithProperties(cjDataOutputStream, dataBuffer2, n);
        cjDataOutputStream.writeString(this.text3);
    }

    @Override
    public String getSubtitleRef() {
        // With an image source set, returns the primary text, or the source itself if the primary
        // text is empty; with no source, returns the secondary text. Example: text3 "a.png" and an
        // empty primary text give "a.png".
        if (!OZ.isEmpty(this.text3)) {
            final String primaryText = this.getPrimaryText();
            if (OZ.isEmpty(primaryText)) {
                return this.text3;
            }
            return primaryText;
        }
        else {
            return this.getSecondaryText();
        }
    }

    @Override
    public void setText(final String text3) {
        this.text3 = text3;
    }

    @Override
    public String getText() {
        return this.text3;
    }

    @Override
    public void paintAt(final Canvas canvas, final boolean active, final double x, final double y, final boolean plain) {
        this.drawText(canvas, active, x, y, null, false);
    }

    @Override
    public void drawAt(final Canvas canvas, final double x, final double y) {
        // Draws only when the canvas mode is 2 or 3; other modes leave the shape unpainted.
        if (canvas.mode == 2 || canvas.mode == 3) {
            if (this.getLinkedItem() != null) {
                this.paintBackground(canvas, x, y);
            }
            this.drawText(canvas, true, x, y, null, false);
        }
    }

    @Override
    public void paintByKind(final Canvas canvas, final double x, final double y) {
        if (canvas.mode == 2 || canvas.mode == 3) {
            this.drawText(canvas, true, x, y, null, false);
        }
    }

    @Override
    public void paintBackground(final Canvas canvas, final double x, final double y) {
    }

    /**
     * Empty text3: a non-transparent box is filled with the background colour (white when plain),
     * alignment 1 adds a selection mark, and a frame is drawn unless plain. Non-empty: the box is
     * filled and the image is drawn with getLeftEdge, getTopEdge and the align flags. Either way,
     * paintDefault follows when there is no linked item and isPrintable3 is false.
     */
    public void drawText(final Canvas canvas, final boolean active, final double x, final double y, final AsyncImage image, final boolean plain) {
        int color = 0;
        if (this.text3.length() == 0) {
            if (!this.isTransparent()) {
                color = this.getBgColor();
                if (plain) {
                    color = OZ.rgb(255, 255, 255);
                }
                this.paintWithColor(canvas, x, y, color);
                if (this.getAlignment() == 1) {
                    EmbeddedFormShape.drawSelection(this, canvas, x, y);
                }
            }
            if (!plain) {
                EmbeddedFormShape.drawWithFrame(this, canvas, active, x, y);
            }
        }
        else {
            color = this.getBgColor();
            if (!OZ.isEmpty(this.text3)) {
                color = OZ.rgb(255, 255, 255);
            }
            this.paintWithColor(canvas, x, y, color);
            final double drawX = x;
            final double drawY = y;
            final double leftEdge = this.getLeftEdge();
            final double topEdge = this.getTopEdge();
            // Every caller in this class passes null, so each paint builds a new AsyncImage from
            // the report's resource loader and document base, with text3 as its source.
            if (image != null) {
                canvas.drawImage(image, drawX, drawY, leftEdge, topEdge, this.getAlignFlags());
            }
            else {
                final AsyncImage asyncImage2 = new AsyncImage(this.report.getResourceLoader(), this.report.getDocumentBase(), false, 72, false);
                asyncImage2.setSource(this.text3);
                canvas.drawImage(asyncImage2, drawX, drawY, leftEdge, topEdge, this.getAlignFlags());
            }
        }
        if (this.getLinkedItem() == null && !this.isPrintable3()) {
            this.paintDefault(canvas, x, y);
        }
    }

    @Override
    public void saveAttributes(final CJOZAttributeList ozAttributeList, final int n) {
        // Stores text3 under the attribute name derived from index n, the same name loadAttributes
        // reads.
        ozAttributeList.putN(super.getAttributeName(n), this.text3);
    }

    @Override
    public void loadAttributes(final CJOZAttributeList ozAttributeList, final int n) {
        final ResultHolder holder = new ResultHolder("");
        // When getN reports no match, text3 keeps its current value; the holder's empty default is
        // not applied.
        if (ozAttributeList.getN(super.getAttributeName(n), holder)) {
            this.text3 = (String)holder.value;
        }
    }

    /**
     * Reacts only to a real change: viewItem, if present, is marked modified, and in form mode a
     * value-changed event fires with the notify flag. Setting the same string again does neither.
     */
    public void applyText(final String s, final boolean notify) {
        final String text3 = this.text3;
        this.setText(s);
        if (!text3.equals(this.text3)) {
            if (super.viewItem != null) {
                super.viewItem.setModified(true);
            }
            if (Environment.s_beForm) {
                super.fireValueChanged(notify);
            }
        }
    }

    @Override
    public void setNote(final String s) {
        // A note equal to the secondary text clears the value instead of storing it, so the prompt
        // text never becomes an image source.
        if (this.getSecondaryText().equals(s)) {
            this.setText("");
        }
        else {
            this.setText(s);
        }
    }

    /**
     * These overrides read position, opacity, z-order and line settings straight from the
     * properties map with no defaults applied here.
     */
    @Override
    public NumericValue getLeftEdge2() {
        return (NumericValue)this.properties.getObject(1179650);
    }

    @Override
    public NumericValue getTopEdge2() {
        return (NumericValue)this.properties.getObject(1179649);
    }

    @Override
    public NumericValue getRightEdge() {
        return (NumericValue)this.properties.getObject(1179652);
    }

    @Override
    public NumericValue getBottomEdge() {
        return (NumericValue)this.properties.getObject(1179651);
    }

    @Override
    public int getOpacity2() {
        return this.properties.getIntValue(1179681);
    }

    @Override
    public int getZOrder() {
        return this.properties.getIntValue(1179683);
    }

    @Override
    public int getLineWidth() {
        return this.properties.getIntValue(1179682);
    }

    @Override
    public int getDashLength() {
        return this.properties.getIntValue(1179684);
    }

    @Override
    public int getBorderWidth3() {
        // A linked item forces a border width of 2 regardless of the stored value.
        if (this.getLinkedItem() != null) {
            return 2;
        }
        return this.properties.getInt(2162693);
    }

    @Override
    public boolean isPrintable3() {
        return this.properties.getBoolean(1179654);
    }

    /** How the image sits in the box (align flags, 17 by default). */
    public void setAlignFlags(final int n) {
        this.properties = this.properties.putInt(2163713, n);
    }

    public int getAlignFlags() {
        return this.properties.getInt(2163713);
    }

    public void setPrimaryText(final String s) {
        this.properties = this.properties.putString(2229825, s);
    }

    public String getPrimaryText() {
        return this.properties.getString(2229825);
    }

    public void setSecondaryText(final String s) {
        this.properties = this.properties.putString(2229826, s);
    }

    public String getSecondaryText() {
        return this.properties.getString(2229826);
    }

    public void setMarginLeft(final int n) {
        this.properties = this.properties.putInt(2229843, n);
    }

    public int getMarginLeft() {
        return this.properties.getInt(2229843);
    }

    public void setMarginTop(final int n) {
        this.properties = this.properties.putInt(2229844, n);
    }

    public int getMarginTop() {
        return this.properties.getInt(2229844);
    }

    public void setMarginRight(final int n) {
        this.properties = this.properties.putInt(2229845, n);
    }

    public int getMarginRight() {
        return this.properties.getInt(2229845);
    }

    public int getAlignment() {
        return this.properties.getInt(2229881);
    }

    public void setAlignment(final int n) {
        this.properties = this.properties.putInt(2229881, n);
    }
}
