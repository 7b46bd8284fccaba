/*
 * Builds a check-box form field as a PDF widget annotation. The constructor captions the field
 * with its name and registers it in the document's AcroForm. writeAnnotation first has
 * drawAppearances draw an "on" and an "off" appearance into two separate PdfPage objects, finishes
 * both, and paints the off one onto the owning page. It then writes the widget dictionary, which
 * refers to both appearances by object id. The setters must run before writeAnnotation, because
 * checked and onState decide /V, /AS, /DV and the /AP keys. drawAppearances sets fontResource,
 * which /DA reads later in the same call.
 */
package oz.export.pdf;

import collections.IntRect;
import collections.OZ;

public class CheckBox extends PdfLink {
    /**
     * Chooses whether /V and /AS name the onState appearance or /Off.
     */
    private boolean checked = false;

    /**
     * Name bytes written after a slash: the key of the "on" entry in /AP /N, the /V and /AS value
     * when checked, and /DV when there is a parent; when null, /AP holds only /Off.
     */
    private byte[] onState;
    private byte[] offState;
    /** The widget's text style, which the caption and the /DA entry use. */
    private final TextStyle font = getKids();
    /** Resource name of the caption font, set while the appearances are drawn. */
    private String fontResource = "";

    /**
     * Registers the field in the AcroForm under the same name it uses as caption and later as /T.
     */
    public CheckBox(PdfPage page, String name) {
        super(page, name);
        setCaption(name);
        getPage().getDocument().getAcroForm().addField(name, this);
    }

    @Override
    public void writeAnnotation() {
        PdfDocument doc = getPage().getDocument();
        // Each appearance is its own PdfPage of the same document, so its pageObjectId can be
        // referenced from the page and from /AP below.
        PdfPage onAppearance = new PdfPage(getPage().getDocument());
        onAppearance.watermark = true;
        PdfPage offAppearance = new PdfPage(doc);
        offAppearance.watermark = true;
        drawAppearances(onAppearance, offAppearance);
        // Both pages are finished after drawing and before their pageObjectId values are used.
        onAppearance.finishPage();
        offAppearance.finishPage();

        // draw the off appearance onto the page itself
        PdfPage page = getPage();
        IntRect pr = getRect();
        page.pushGraphicsState();
        // Moves the origin to the widget's lower-left corner so the off appearance lands on the
        // field; push/pop confines the move to this drawing.
        page.translateTo(pr.left, pr.bottom);
        page.pixelImages.add(offAppearance.pageObjectId);
        page.drawPixelXObject(offAppearance.pageObjectId);
        page.popGraphicsState();

        // beginObject hands back the object number; it is stored because /T, /MK and /DA
        // encryption below are keyed by it.
        objectNumber = doc.beginObject(objectNumber);
        doc.writeLineCounted("/Type /Annot", 12);
        doc.writeLineCounted("/Subtype /Widget", 16);

        // /H /T selects the toggle highlighting mode.
        doc.writeLineCounted("/H /T", 5);

        doc.writeTextCounted("/Rect [", 7);
        doc.writeText(PdfUtil.formatInt(left));
        doc.writeTextCounted(" ", 1);
        doc.writeText(PdfUtil.formatInt(bottom));
        doc.writeTextCounted(" ", 1);
        doc.writeText(PdfUtil.formatInt(right));
        doc.writeTextCounted(" ", 1);
        doc.writeText(PdfUtil.formatInt(top));
        doc.writeLineCounted("]", 1);

        doc.writeTextCounted("/P ", 3);
        doc.writeText(PdfUtil.formatInt(getPage().pageObjectId));
        doc.writeLineCounted(" 0 R", 4);

        // Under a parent the default value /DV is the on state; this entry is written without a
        // line end of its own.
        if (parent != null) {
            doc.writeTextCounted("/Parent ", 8);
            doc.writeText(PdfUtil.formatInt(parent.objectNumber));
            doc.writeLineCounted(" 0 R", 4);

            doc.writeTextCounted("/DV /", 5);
            doc.writeBytes(onState);
        }

        // A viewer shows the /AP /N appearance whose key matches /AS, so checked shows the onState
        // drawing and unchecked the /Off drawing.
        if (checked) {
            doc.writeTextCounted("/V /", 4);
            doc.writeBytes(onState);
            doc.writeTextCounted("/AS /", 5);
            doc.writeBytes(onState);
            doc.writeLine("");
        } else {
            doc.writeTextCounted("/V /Off", 7);
            doc.writeLineCounted("/AS /Off", 8);
        }
        doc.writeTextCounted("/T (", 4);

        // The name becomes Unicode bytes, is encrypted with this object's number when
        // protectionEnabled is set, and is then escaped for a literal string.
        doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(doc.protectionEnabled, doc.fileKey, objectNumber, PdfUtil.toUnicodeBytes(getName()))));
        doc.writeLineCounted(")", 1);

        doc.writeLineCounted("/FT /Btn", 8);

        doc.writeTextCounted("/F ", 3);
        doc.writeLine(PdfUtil.formatInt(getFlags()));

        // Field flags bit 1 is ReadOnly and bit 2 is Required; a read-only, required box writes
        // /Ff 3.
        int flags = 0;
        if (isReadOnly()) flags |= 1;
        if (isRequired()) flags |= 2;
        doc.writeTextCounted("/Ff ", 4);
        doc.writeLine(PdfUtil.formatInt(flags));

        // Maps the on-state name and /Off to the two appearance objects drawn above.
        doc.writeTextCounted("/AP <</N << ", 12);
        if (onState != null) {
            doc.writeTextCounted("/", 1);
            doc.writeBytes(onState);
            doc.writeTextCounted(" ", 1);
            doc.writeText(PdfUtil.formatInt(onAppearance.pageObjectId));
            doc.writeTextCounted(" 0 R ", 5);
        }
        doc.writeTextCounted("/Off", 4);
        doc.writeTextCounted(" ", 1);
        doc.writeText(PdfUtil.formatInt(offAppearance.pageObjectId));
        doc.writeTextCounted(" 0 R >> ", 8);
        doc.writeLineCounted(">>", 2);

        doc.writeText(buildActionDict());

        // Closes the /AA dictionary that buildActionDict leaves open.
        doc.writeLineCounted(">>", 2);

        // The caption strings /CA, /AC and /RC are each encrypted and escaped the same way as /T.
        doc.writeTextCounted("/MK <<", 6);

        doc.writeTextCounted("/CA (", 5);
        doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(doc.protectionEnabled, doc.fileKey, objectNumber, "4")));
        doc.writeTextCounted(") ", 2);

        doc.writeTextCounted("/AC (", 5);
        doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(doc.protectionEnabled, doc.fileKey, objectNumber, "?")));
        doc.writeTextCounted(")/RC (", 6);
        doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(doc.protectionEnabled, doc.fileKey, objectNumber, "?")));
        doc.writeTextCounted(")", 1);

        // A colour of -1 leaves the entry out; each 0–255 component is scaled to 0–1, so a
        // component of 128 becomes about 0.502.
        if (getBorderColor() != -1) {
            doc.writeTextCounted("/BC [", 5);
            doc.writeText(PdfUtil.formatDouble(OZ.getRed(borderColor) / 255.0));
            doc.writeTextCounted(" ", 1);
            doc.writeText(PdfUtil.formatDouble(OZ.getGreen(borderColor) / 255.0));
            doc.writeTextCounted(" ", 1);
            doc.writeText(PdfUtil.formatDouble(OZ.getBlue(borderColor) / 255.0));
            doc.writeTextCounted(" ]", 2);
        }
        if (getBackgroundColor() != -1) {
            doc.writeTextCounted("/BG [", 5);
            doc.writeText(PdfUtil.formatDouble(OZ.getRed(getBackgroundColor()) / 255.0));
            doc.writeTextCounted(" ", 1);
            doc.writeText(PdfUtil.formatDouble(OZ.getGreen(getBackgroundColor()) / 255.0));
            doc.writeTextCounted(" ", 1);
            doc.writeText(PdfUtil.formatDouble(OZ.getBlue(getBackgroundColor()) / 255.0));
            doc.writeTextCounted(" ]", 2);
        }

        doc.writeLineCounted(">>", 2);

        // Default appearance "/<resource> <size> Tf r g b rg" reuses the font resource picked in
        // drawAppearances, so that method must already have run; black text gives colour ratios 0
        // 0 0.
        doc.writeTextCounted("/DA (", 5);
        doc.writeBytes(PdfUtil.escapeString(Encryptor.encryptString(doc.protectionEnabled, doc.fileKey, objectNumber,
                "/" + fontResource + " " + PdfUtil.formatInt(font.getSize())
                + " Tf " + PdfUtil.formatDouble(OZ.getRed(getTextStyle().getColor()) / 255.0)
                + " " + PdfUtil.formatDouble(OZ.getGreen(getTextStyle().getColor()) / 255.0)
                + " " + PdfUtil.formatDouble(OZ.getBlue(getTextStyle().getColor()) / 255.0)
                + " rg")));
        doc.writeLineCounted(")", 1);

        // The dictionary closes before the object does.
        doc.writeDictEnd();

        doc.writeObjectEnd();
    }

    /**
     * col1 holds the caption colour and col3 a fixed outline colour, each as 0–255 components that
     * are divided by 255 where used.
     */
    protected void drawAppearances(PdfPage onAppearance, PdfPage offAppearance) {
        int col1[] = new int[3];
        int col2[] = new int[3];
        int col3[] = new int[3];
        col1[0] = OZ.getRed(font.getColor());
        col1[1] = OZ.getGreen(font.getColor());
        col1[2] = OZ.getBlue(font.getColor());

        col2[0] = OZ.getRed(getBackgroundColor());
        col2[1] = OZ.getGreen(getBackgroundColor());
        col2[2] = OZ.getBlue(getBackgroundColor());

        col3[0] = OZ.getRed(4473924);
        col3[1] = OZ.getGreen(4473924);
        col3[2] = OZ.getBlue(4473924);
        // pageHeight takes the rect's horizontal extent and pageWidth its vertical one; below,
        // pageWidth is the vertical size used for centring and pageHeight the right limit of the
        // caption.
        onAppearance.pageHeight = Math.abs(right - left);
        onAppearance.pageWidth = Math.abs(bottom - top);

        // For a field 20 units tall, startPointY = 20/2 − 10/2 + 1 = 6, so the 10-unit box spans y
        // 6 to 16 at x 1 to 11.
        double boxSize = 10;

        double startPointX = 1;
        // vertically centre the box
        double startPointY = onAppearance.pageWidth / 2 - boxSize / 2 + 1;

        // The square is appended twice because fill consumes the path: first a white fill, then
        // the outline.
        onAppearance.setLineWidth(1);
        onAppearance.setFillColor(1, 1, 1);
        onAppearance.appendRectCorners(startPointX, startPointY, startPointX + boxSize, startPointY + boxSize);
        onAppearance.fill();
        onAppearance.setLineDash(col3[0] / 255d, col3[1] / 255d, col3[2] / 255d);
        onAppearance.appendRectCorners(startPointX, startPointY, startPointX + boxSize, startPointY + boxSize);
        onAppearance.stroke();

        // check mark drawn as ZapfDingbats glyph "4"
        onAppearance.beginText();
        // Selects ZapfDingbats at size 8 (boxSize − 2) for the mark glyph.
        onAppearance.showText("ZapfDingbats", 0, (int) (boxSize - 2), 0);
        onAppearance.setLineDash(0, 0, 0);
        onAppearance.drawAlignedText(new IntRect(3, 3, (int) (boxSize - 2), onAppearance.pageWidth - 3), OZ.toBytes("4"), 0, 1);
        onAppearance.setFillColor(col1[0] / 255d, col1[1] / 255d, col1[2] / 255d);

        // Switches to the caption font; the cache's current entry is then that font, so its
        // resourceKey is captured at once for /DA.
        onAppearance.showText(font.getName(), font.getStyle(), font.getSize(), font.getEncoding());
        fontResource = onAppearance.getDocument().getFonts().getCurrent().resourceKey;

        byte fBytes[];
        // Standard or single-byte fonts take single-byte caption encoding, others multi-byte; the
        // bytes are reused for the off appearance.
        FontEntry currentFont = onAppearance.getDocument().getFonts().getCurrent();
        if (currentFont.standardFont || !currentFont.multiByte) {
            fBytes = FontFiles.encodeSingleByte(caption);
        } else {
            fBytes = FontFiles.encodeMultiByte(caption);
        }

        // The caption starts at x = boxSize + 4 = 14, right of the box.
        onAppearance.drawAlignedText(new IntRect((int) (boxSize + 4), 0, onAppearance.pageHeight, onAppearance.pageWidth - 2), fBytes, 0, 1);

        onAppearance.endText();


        // The off appearance repeats the box and caption without the mark glyph.
        offAppearance.pageHeight = Math.abs(right - left);
        offAppearance.pageWidth = Math.abs(bottom - top);

        offAppearance.setLineWidth(1);
        offAppearance.setFillColor(1, 1, 1);
        offAppearance.appendRectCorners(startPointX, startPointY, startPointX + boxSize, startPointY + boxSize);
        offAppearance.fill();
        offAppearance.setStrokeColor(col3[0] / 255d, col3[1] / 255d, col3[2] / 255d);
        offAppearance.appendRectCorners(startPointX, startPointY, startPointX + boxSize, startPointY + boxSize);
        offAppearance.stroke();
        offAppearance.beginText();
        offAppearance.setFillColor(col1[0] / 255d, col1[1] / 255d, col1[2] / 255d);

        // Uses the same font arguments as the on appearance, so the bytes encoded above still fit
        // it.
        offAppearance.showText(font.getName(), font.getStyle(), font.getSize(), font.getEncoding());

        offAppearance.drawAlignedText(new IntRect((int) (boxSize + 4), 0, offAppearance.pageHeight, offAppearance.pageWidth - 2), fBytes, 0, 1);
        offAppearance.endText();
    }

    /**
     * Read by writeAnnotation to choose the /V and /AS values.
     */
    public void setChecked(boolean state) {
        this.checked = state;
    }

    /**
     * Must be set when the box is checked or has a parent, since onState is then written for /V,
     * /AS or /DV.
     */
    public void setOnState(byte[] state) {
        this.onState = state;
    }

    public void setOffState(byte[] state) {
        this.offState = state;
    }
}
