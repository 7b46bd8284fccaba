/*
 * Writes a check box widget annotation into the PDF output. The constructor joins the box to the
 * RadioGroup in the document's pageClasses with a matching name, or creates a new group, and adds
 * itself to that group's kids. writeAnnotation first draws the checked and unchecked appearances
 * into two separate PdfPage streams through drawAppearance, which also records fontResource. It
 * then merges the fonts used into the AcroForm list and writes the annotation dictionary that
 * refers to both streams, so drawAppearance must run before any dictionary text that uses
 * fontResource or the stream object ids. setExportValue rejects values that clash with sibling
 * boxes.
 */
package oz.export.pdf;

import collections.IntRect;
import collections.OZ;
import collections.ObjectArray;

/**
 * This is a CheckBox widget.  The box is drawn as a round mark followed by
 * its caption, with separate appearances for the checked and unchecked state.
 */
public class CheckBoxWidget extends PdfLink {

  // the RadioGroup this check box belongs to
  private RadioGroup field;

  /**
   * Selects whether /AS names the export value or /Off.
   */
  private boolean checked = false;

  // the export string - identifying this check box in the RadioGroup
  private byte [] exportValue;

  /** Resource name of the caption font, set while the appearances are drawn. */
  private String fontResource = "";

  /**
   * Creates an instance of CheckBox.  For checkbox named the same as others,
   * they are in the same RadioGroup.
   *
   * @param page page on which the checkbox locates.
   * @param name name of the field
   */
  public CheckBoxWidget(PdfPage page, String name) {

    super(page, name);

    field = null;

    setName(name);
    // The export value starts as an empty array; setExportValue is the only way to give it
    // content.
    exportValue = new byte[0];
    boolean found = false;
    // The search is linear and the first name match wins; the cast needs every entry of
    // pageClasses to be a RadioGroup.
    ObjectArray pageClasses = getPage().getDocument().pageClasses;
    for (int i = 0; i < pageClasses.length(); i++) {
      RadioGroup other = (RadioGroup) pageClasses.getAt(i);
      if (0 == OZ.compareNames(name, other.getName())) {
        field = other;
        found = true;
        break;
      }
    }

    if (!found) {
      field = new RadioGroup(getPage(), name);
    }
    // Joining the group's kids lets later siblings see this box when checkExportValue compares
    // export values.
    field.getKids2().add(this);
    setParent(field);

    exportValue = new byte[0];
  }

  @Override
  public void writeAnnotation() {

    PdfDocument writer = getPage().getDocument();
    // The two appearances are built as separate PdfPage streams, each with its own object id.
    PdfPage onStream = new PdfPage(writer);
    onStream.watermark = true;
    PdfPage offStream = new PdfPage(writer);
    offStream.watermark = true;

    // drawAppearance must run before finishPage, and before the /DA entry below, which reads the
    // fontResource it sets.
    drawAppearance(onStream, offStream);
    onStream.finishPage();
    offStream.finishPage();
    PdfPage page = getPage();
    IntRect rect = getRect();
    // The unchecked appearance is also painted into the page content at the rect's lower-left
    // corner, inside a saved graphics state.
    page.pushGraphicsState();
    page.translateTo(rect.left, rect.bottom) ;
    page.pixelImages.add(offStream.pageObjectId);
    page.drawPixelXObject(offStream.pageObjectId);
    page.popGraphicsState();

    // add any font resources that have been used to the form font resource list
    for (int i = 0; i < onStream.fonts.length(); i++) {
      // Fonts are matched by identity, so each FontEntry from the checked stream is appended to
      // the AcroForm list at most once.
      ObjectArray acroFonts = writer.getAcroForm().getFonts();
      FontEntry fontEntry = (FontEntry) onStream.fonts.getAt(i);
      boolean found = false;
      for (int j = 0; j < acroFonts.length(); j++) {
        if (fontEntry == acroFonts.getAt(j)) {
          found = true;
          break;
        }
      }
      if (!found) {
        acroFonts.appendIndex(fontEntry);
      }
    }

    // The object number returned here is also the key for encrypting every caption and /DA string
    // written below.
    objectNumber = writer.beginObject(objectNumber);
    writer.writeLineCounted("/Type /Annot", 12);
    writer.writeLineCounted("/Subtype /Widget", 16);
    writer.writeTextCounted("/Rect [", 7);
    // The rect is written in the order left, top, right, bottom.
    writer.writeText(PdfUtil.formatInt(left));
    writer.writeTextCounted(" ", 1);
    writer.writeText(PdfUtil.formatInt(top));
    writer.writeTextCounted(" ", 1);
    writer.writeText(PdfUtil.formatInt(right));
    writer.writeTextCounted(" ", 1);
    writer.writeText(PdfUtil.formatInt(bottom));
    writer.writeLineCounted("]", 1);
    if (parent != null) {
      writer.writeTextCounted("/Parent ", 8);
      writer.writeText(PdfUtil.formatInt(parent.objectNumber));
      writer.writeLineCounted(" 0 R", 4);
    }
    writer.writeTextCounted("/P ", 3);
    writer.writeText(PdfUtil.formatInt(getPage().pageObjectId));
    writer.writeLineCounted(" 0 R", 4);
    // AS (appearance state)
    if (checked) {
      writer.writeTextCounted("/AS /", 5);
      writer.writeBytes(exportValue);
      writer.writeLine("");
    } else {
      writer.writeLineCounted("/AS /Off", 8);
    }

    writer.writeTextCounted("/MK <<", 6);
    // normal caption
    writer.writeTextCounted("/CA (", 5);
    writer.writeText(
        PdfUtil.escapeString(Encryptor.encryptString(writer.protectionEnabled, writer.fileKey,
            objectNumber, "l")));
    writer.writeTextCounted(") ", 2);
    /* alternate caption ("down" caption), (when pushing checkbox) */
    writer.writeTextCounted("/AC (", 5);
    writer.writeText(
        PdfUtil.escapeString(Encryptor.encryptString(writer.protectionEnabled, writer.fileKey,
            objectNumber, "?")));
    // rollover caption ("hover" caption)
    writer.writeTextCounted(")/RC (", 6);
    writer.writeText(
        PdfUtil.escapeString(Encryptor.encryptString(writer.protectionEnabled, writer.fileKey,
            objectNumber, "?")));
    writer.writeTextCounted(")", 1);
    // A value of -1 means no border colour, and /BC is left out. Each channel is divided by 255,
    // so 255 becomes 1 and 51 becomes 0.2.
    if (getIndex() != -1) {
      writer.writeTextCounted("/BC [", 5);
      writer.writeText(PdfUtil.formatDouble(OZ.red(getIndex()) / 255.0));
      writer.writeTextCounted(" ", 1);
      writer.writeText(PdfUtil.formatDouble(OZ.green(getIndex()) / 255.0));
      writer.writeTextCounted(" ", 1);
      writer.writeText(PdfUtil.formatDouble(OZ.blue(getIndex()) / 255.0));
      writer.writeTextCounted(" ]", 2);
    }
    // The same -1 rule and channel scaling apply to the background colour in /BG.
    if (getBackgroundColor() != -1) {
      writer.writeTextCounted("/BG [", 5);
      writer.writeText(
          PdfUtil.formatDouble(OZ.red(getBackgroundColor()) / 255.0));
      writer.writeTextCounted(" ", 1);
      writer.writeText(
          PdfUtil.formatDouble(OZ.green(getBackgroundColor()) / 255.0));
      writer.writeTextCounted(" ", 1);
      writer.writeText(
          PdfUtil.formatDouble(OZ.blue(getBackgroundColor()) / 255.0));
      writer.writeTextCounted(" ]", 2);
    }
    writer.writeLineCounted(">>", 2);

    writer.writeTextCounted("/DA (", 5);
    // The default appearance names the font resource recorded by drawAppearance. It takes the size
    // from style and the colour from getTextStyle.
    writer.writeText(
        PdfUtil.escapeString(Encryptor.encryptString(writer.protectionEnabled, writer.fileKey,
            objectNumber, "/" + fontResource + " " + PdfUtil.formatInt(style.getSize()) + " Tf "
                + PdfUtil.formatDouble(OZ.red(getTextStyle().getColor()) / 255.0) + " "
                + PdfUtil.formatDouble(OZ.green(getTextStyle().getColor()) / 255.0) + " "
                + PdfUtil.formatDouble(OZ.blue(getTextStyle().getColor()) / 255.0)
                + " rg")));
    writer.writeLineCounted(")", 1);
    // flags
    writer.writeTextCounted("/F ", 3);
    writer.writeLine(PdfUtil.formatInt(getFlags()));
    // appearance state and dictionaries
    writer.writeTextCounted("/AP <</N << /", 13);
    writer.writeBytes(exportValue);
    writer.writeTextCounted(" ", 1);
    writer.writeText(PdfUtil.formatInt(onStream.pageObjectId));
    writer.writeTextCounted(" 0 R ", 5);
    writer.writeTextCounted("/Off  ", 6);
    writer.writeText(PdfUtil.formatInt(offStream.pageObjectId));
    writer.writeTextCounted(" 0 R >> ", 8);
    writer.writeTextCounted("/D << /", 7);
    writer.writeBytes(exportValue);
    writer.writeTextCounted(" ", 1);
    writer.writeText(PdfUtil.formatInt(onStream.pageObjectId));
    writer.writeTextCounted(" 0 R ", 5);
    writer.writeTextCounted("/Off  ", 6);
    writer.writeText(PdfUtil.formatInt(offStream.pageObjectId));
    writer.writeTextCounted(" 0 R >> ", 8);
    writer.writeLineCounted(">>", 2);

    // /H /T selects toggle highlighting.
    writer.writeLineCounted("/H /T", 5);
    // resources
    writer.writeLine(resourceDict() + ">>");
    writer.writeDictEnd();

    writer.writeObjectEnd();
  }

  /**
   * Spaces become underscores and the value is upper-cased before it is compared with each kid's
   * export value, including this box's own; a match throws AnnotationCreateError and leaves
   * exportValue unchanged. For example, "yes no" is stored as "YES_NO". If the kid list is empty,
   * the loop never runs and the value is stored without upper-casing.
   */
  private void checkExportValue(byte[] toCheck) {

    String checkString = OZ.toText(toCheck);

    // replace ' ' with '_'
    checkString = checkString.replace(" ", "_");

    for (int i = 0; i < field.getKids2().size(); i++) {
      CheckBoxWidget other = (CheckBoxWidget) field.getKids2().get(i);
      String otherExportValue = other.getValueText().toUpperCase();
      checkString = checkString.toUpperCase();
      if (otherExportValue.equals(checkString)) {
        throw new AnnotationCreateError("SExportValuePresent");
      }
    }
    exportValue = OZ.toBytes(checkString);
  }

  /**
   * The grey constants colour the frame, and size 8 gives an outer circle of radius 4.
   */
  protected void drawAppearance(PdfPage onStream, PdfPage offStream) {
    int shadow = 0x808080;
    int shiny = 0xc0c0c0;
    int dark = 0x404040;
    int penColor = 0x444444;
    double size = 8;

    int[] penColorRgb = new int[3];
    int[] fillColorRgb = new int[3];
    int[] brushColorRgb = new int[3];

    penColorRgb[0] = OZ.red(style.getColor());
    penColorRgb[1] = OZ.green(style.getColor());
    penColorRgb[2] = OZ.blue(style.getColor());
    fillColorRgb[0] = OZ.red(getBackgroundColor());
    fillColorRgb[1] = OZ.green(getBackgroundColor());
    fillColorRgb[2] = OZ.blue(getBackgroundColor());
    brushColorRgb[0] = OZ.red(penColor);
    brushColorRgb[1] = OZ.green(penColor);
    brushColorRgb[2] = OZ.blue(penColor);

    // pageHeight holds the rect's horizontal extent and pageWidth its vertical extent; the code
    // below uses them in that sense.
    onStream.pageHeight = Math.abs(right - left);
    onStream.pageWidth = Math.abs(top - bottom);
    // for alignment the check symbol to the center of rectangle
    double x = size / 2 + 0.5;
    double y = onStream.pageWidth / 2.0 + 0.5;

    if (OZ.isEmpty(caption)) {
      // Without a caption, the mark is centred horizontally, so a box 40 wide gives x 19.75.
      x = onStream.pageHeight / 2.0 - 0.25;
    }

    onStream.setLineWidth(1.0);
    onStream.setFillColor(1.0, 1.0, 1.0);
    onStream.setStrokeColor(OZ.red(shiny) / 255.0,
        OZ.green(shiny) / 255.0, OZ.blue(shiny) / 255.0);
    onStream.appendCircleAt(x, y, size / 2.0);
    onStream.fillStroke();
    onStream.setLineWidth(0.5);
    onStream.setStrokeColor(OZ.red(shadow) / 255.0,
        OZ.green(shadow) / 255.0, OZ.blue(shadow) / 255.0);
    onStream.transformPoint(x - size / 2, y - size / 2, x - size / 2 + size, y + size / 2, 45, 225);
    onStream.stroke();
    onStream.setLineWidth(0.8);
    onStream.setStrokeColor(OZ.red(dark) / 255.0,
        OZ.green(dark) / 255.0, OZ.blue(dark) / 255.0);
    onStream.transformPoint(x - size / 2 + 0.5, y - size / 2 + 0.5, x - size / 2 - 0.5 + size,
        y + size / 2 - 0.5, 45, 225);
    onStream.stroke();
    onStream.setFillColor(penColorRgb[0] / 255.0, penColorRgb[1] / 255.0,
        penColorRgb[2] / 255.0);
    // The inner dot, of radius 1.9 in the style colour, is drawn only in the checked stream and is
    // the only drawn difference between the two states.
    onStream.appendCircleAt(x, y, size / 2 - 2.1f);
    onStream.fill();

    onStream.beginText();
    onStream.showText(style.getFontName(), style.getStyle(), style.getSize(),
        style.getEncoding());
    // The resource key is read after showText has made the font current; the /DA entry and
    // resourceDict both depend on it.
    fontResource = onStream.getDocument().getFonts().getCurrent().resourceKey;
    onStream.setLineDash(0, 0, 0);
    FontEntry font = onStream.getDocument().getFonts().getCurrent();
    byte[] captionBytes;
    // Non-symbolic, WinAnsi-compatible fonts use decodeText and all others use encodeText; the
    // same bytes are reused for the unchecked stream.
    if (!font.symbolic && font.winAnsiCompatible) {
      captionBytes = PdfOutputWriter.decodeText(caption);
    } else {
      captionBytes = PdfOutputWriter.encodeText(caption);
    }
    // The caption box starts at x 12, to the right of the mark, spans the full width and stops 2
    // units short of the height.
    onStream.drawAlignedText(
        new IntRect((int) (size / 2 * 2.0 + 4.0), 0, onStream.pageHeight, onStream.pageWidth - 2),
        captionBytes, 0, 1);
    onStream.endText();

    // The unchecked stream repeats the geometry and frame but has no inner dot; it reuses the x, y
    // and captionBytes worked out for the checked stream.
    offStream.pageHeight = Math.abs(right - left);
    offStream.pageWidth = Math.abs(top - bottom);
    offStream.setLineWidth(1.0);
    offStream.setFillColor(1.0, 1.0, 1.0);
    offStream.setStrokeColor(OZ.red(shiny) / 255.0,
        OZ.green(shiny) / 255.0, OZ.blue(shiny) / 255.0);
    offStream.appendCircleAt(x, y, size / 2.0);
    offStream.fillStroke();
    offStream.setLineWidth(0.5);
    offStream.setStrokeColor(OZ.red(shadow) / 255.0,
        OZ.green(shadow) / 255.0, OZ.blue(shadow) / 255.0);
    offStream.transformPoint(x - size / 2, y - size / 2, x - size / 2 + size, y + size / 2, 45, 225);
    offStream.stroke();
    offStream.setLineWidth(0.8);
    offStream.setStrokeColor(OZ.red(dark) / 255.0,
        OZ.green(dark) / 255.0, OZ.blue(dark) / 255.0);
    offStream.transformPoint(x - size / 2 + 0.5, y - size / 2 + 0.5, x - size / 2 - 0.5 + size,
        y + size / 2 - 0.5, 45, 225);
    offStream.stroke();

    offStream.beginText();
    offStream.showText(style.getFontName(), style.getStyle(), style.getSize(),
        style.getEncoding());
    offStream.setLineDash(0, 0, 0);
    offStream.drawAlignedText(
        new IntRect((int) (size / 2 * 2.0 + 4.0), 0, offStream.pageHeight, offStream.pageWidth - 2),
        captionBytes, 0, 1);
    offStream.endText();
  }

  public void setExportValue(byte[] value) {
    // This can throw AnnotationCreateError when the value clashes with a sibling's value.
    checkExportValue(value);
  }

  public byte[] getExportValue() {
    return exportValue;
  }

  public void setChecked(boolean isChecked) {
    checked = isChecked;
  }

  public boolean isChecked() {
    return checked;
  }

  /** The export value as text. */
  public String getValueText() {
    // Sibling boxes call this from checkExportValue to compare their export values.
    return OZ.toText(exportValue);
  }

  /** The /DR entry naming the caption font; the caller closes the dictionary. */
  private String resourceDict() {
    // Searches the document font cache for the key recorded in drawAppearance; with no match, the
    // font dictionary is written empty. Both /DR and /Font are opened, but only /Font is closed
    // here.
    FontCache fonts = getPage().getDocument().getFonts();
    for (int i = 0; i < fonts.size(); i++) {
      if (fonts.getEntry(i).resourceKey.equals(fontResource)) {
        return "/DR << /Font << /" + fontResource + " " + fonts.getEntry(i).objectNumber + " 0 R >>";
      }
    }
    return "/DR << /Font << >>";
  }
}
