/*
 * Writes a signature form field as a widget annotation. The constructor registers it in the
 * document's AcroForm. writeAnnotation emits the /FT/Sig dictionary with its rectangle, an
 * encrypted /T name, an optional /Parent reference and the action dictionary.
 */
package oz.export.pdf;

public class SignatureField extends PdfLink {
   public SignatureField(PdfPage p, String n) {
      super(p, n);
      getPage().getDocument().getAcroForm().addField(n, this);
   }

   @Override
   public void writeAnnotation() {
      PdfDocument w = getPage().getDocument();
     objectNumber = w.beginObject(objectNumber);
      w.writeLineCounted("/Type/Annot/Subtype/Widget", 26);
      w.writeLineCounted("/FT/Sig", 7);

      w.writeTextCounted("/Rect [", 7);
      w.writeText(PdfUtil.formatInt(left));
      w.writeTextCounted(" ", 1);
      w.writeText(PdfUtil.formatInt(bottom));
      w.writeTextCounted(" ", 1);
      w.writeText(PdfUtil.formatInt(right));
      w.writeTextCounted(" ", 1);
      w.writeText(PdfUtil.formatInt(top));
      w.writeLineCounted("]", 1);
      w.writeTextCounted("/T (", 4);
      // /T uses the short name, encrypted with this object's number when protection is on, then
      // escaped.
      w.writeBytes(PdfUtil.escapeString(Encryptor.encryptBytes(w.protectionEnabled, w.fileKey, objectNumber, PdfUtil.toUnicodeBytes(getShortName()))));
      w.writeLineCounted(")", 1);

      // Parent reference, if any
      if (parent != null) {
         w.writeTextCounted("/Parent ", 8);
         w.writeText(PdfUtil.formatInt(parent.objectNumber));
         w.writeLineCounted(" 0 R", 4);
      }

      // Actions
      w.writeText(buildActionDict());

      // Closes the dictionary buildActionDict leaves open, before the annotation dictionary ends.
      w.writeLineCounted(">>", 2);
      w.writeDictEnd();
      w.writeObjectEnd();
   }
}
