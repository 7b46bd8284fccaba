/*
 * Writes a PDF reset-form action: the /S /ResetForm dictionary, a /Fields array of field and
 * radio-group references, and an optional /Next link to a following action.
 */
package oz.export.pdf;

import collections.ObjectArray;

public class ResetFormAction extends PdfObject
{

	public ResetFormAction()
	{
		this.fields = new FormFieldList();
	}

	
	@Override
	public void write()
	{
		int i;
		FormField field;
		// The field list is written before beginObject, so its output comes before this action's
		// object.
		getWriter().getAcroForm().writeFields(this.getName(), this.fields, true);
		this.objectNumber = getWriter().beginObject(this.objectNumber);
		getWriter().writeLineCounted("/S /ResetForm", 13);
		if (this.fields.size() > 0 || this.fieldTable.length() > 0) {
			getWriter().writeTextCounted("/Fields [", 9);
			for (i = 0 ; i < this.fields.size(); i++) {
				field = this.fields.get(i);
				// Signature, check-box and button fields are left out, and radio groups are added
				// from fieldTable. Fields numbered 7 and 9, where 9 is a check box, plus a group
				// numbered 11 give "/Fields [7 0 R 11 0 R ]".
				if (!((field instanceof SignatureField)
					|| (field instanceof CheckBoxWidget)
					|| (field instanceof ButtonWidget))) {
					getWriter().writeText(PdfUtil.formatInt(field.objectNumber));
					getWriter().writeTextCounted(" 0 R ", 5);
				}
			}
			for (i = 0 ; i < this.fieldTable.length(); i++) {
				RadioGroup group = (RadioGroup) (this.fieldTable.getAt(i));
				getWriter().writeText(PdfUtil.formatInt(group.objectNumber));
				getWriter().writeTextCounted(" 0 R ", 5);
			}
			getWriter().writeLineCounted("]", 1);
		}
		if (this.next != null) {
			getWriter().writeTextCounted("/Next ", 6);
			getWriter().writeText(
				PdfUtil.formatInt(this.next.getObjectNumber()));
			getWriter().writeLineCounted(" 0 R", 4);
		}
		getWriter().writeDictEnd();
		getWriter().writeObjectEnd();
	}

	
	public String name;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}
	
	private FormFieldList fields;
	private ObjectArray fieldTable = new ObjectArray(FormField.class);
	
	
}
