/*
 * Writes a radio-button field whose kids are the checkbox widgets held in kids2. The group
 * registers itself with the page classes and the AcroForm when it is built. On output it writes
 * its name, parent, selected value, kid references, flags and option list.
 */
package oz.export.pdf;

public class RadioGroup extends FormField {
	
	private FormFieldList kids2; // list of CheckBoxWidget objects
	
	public RadioGroup(PdfPage page, String fieldName) {
		super(page, fieldName);
		
				
		PdfDocument d = getPage().getDocument();
		
		d.pageClasses.appendIndex(this);
		d.getAcroForm().addField(fieldName, this);
		
		kids2 = new FormFieldList();
		
	}
	
	@Override
	public void writeAnnotation() {
		PdfDocument d = getPage().getDocument();
		
		d.getAcroForm().addField(getFieldName(), this);
		
		// generate the bytes for this annotation
		objectNumber = d.beginObject(objectNumber);
		d.writeLineCounted("/FT /Btn", 8);
		d.writeTextCounted("/T (", 4);
		
		// Encrypted after beginObject, so the key uses this object's number.
		byte[] generated = Encryptor.encryptBytes(d.protectionEnabled, d.fileKey, this.objectNumber, PdfUtil.toUnicodeBytes(getShortName()));
		
		d.writeBytes(PdfUtil.escapeString(generated));
		d.writeLineCounted(")", 1);
		
		if (this.parent!=null) {
			d.writeTextCounted("/Parent ", 8);
			d.writeText(PdfUtil.formatInt(this.parent.objectNumber));
			d.writeLineCounted(" 0 R", 4);
		}
			
		// find out which checkbox is selected
		for (int i=0; i< kids2.size(); i++) {
			CheckBoxWidget cbw = (CheckBoxWidget)kids2.get(i);
			
			if (cbw.isChecked()) {
				d.writeTextCounted("/V /", 4);
				d.writeBytes(cbw.getExportValue());
				d.writeLine("");
				
				d.writeTextCounted("/DV /", 5);
				d.writeBytes(cbw.getExportValue());
				d.writeLine("");
				break;
			}
		}
						
		d.writeTextCounted("/Kids [", 7);
		for (int i=0; i< kids2.size(); i++) {				
			d.writeText(PdfUtil.formatInt(((CheckBoxWidget)kids2.get(i)).objectNumber));
			d.writeTextCounted(" 0 R ", 5);
		}
		d.writeLineCounted("]", 1);
		
		
		int ff = 0;
		
		// The required and locked flags come from the first widget only, so kids2 must hold at
		// least one widget.
		FormField ffbj = this.kids2.get(0);
		
		if (ffbj.isRequired()) {
			ff |= 2;
		}
		if (ffbj.isLocked()) {
			ff |= 1;
		}
		
		// radio checkbox flags
		ff |= 1 << 15;
				
		d.writeTextCounted("/Ff ", 4);
		d.writeLine(PdfUtil.formatInt(ff));
		
		d.writeTextCounted("/Opt [",6);
		for (int i=0; i< kids2.size(); i++) {
			CheckBoxWidget cbw = (CheckBoxWidget)kids2.get(i);
			d.writeTextCounted("/", 1);
			d.writeBytes(cbw.getExportValue());
			d.writeTextCounted(" ", 1);
		}
		d.writeLineCounted("]", 1);
		
		d.writeDictEnd();
		
		d.writeObjectEnd();
	}
	
	FormFieldList getKids2() {
		return this.kids2;
	}
	
}
