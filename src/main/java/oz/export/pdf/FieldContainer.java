/*
 * Builds a tree of form-field containers addressed by dotted names such as "a.b.c", matching one
 * segment per level against each container's children by short name. getOrCreateChild adds any
 * missing containers on the way down, while findChild only looks. collectFields gathers the fields
 * under a name. writeAnnotation writes the child containers first, then this container's own
 * dictionary with its parent and kid references.
 */
package oz.export.pdf;

import collections.OZ;

public class FieldContainer extends FormField {
	
	private FormFieldList children = new FormFieldList();
	private String name;
	
	public FieldContainer(PdfPage page, String shortName) {
		super(page, shortName);
		this.name = shortName;
	}

	public FieldContainer findChild(String name) {
		String targetName = name;
		String remainingName = "";
		
		// Splits at the first dot only: "a.b.c" gives the target "a" and the remainder "b.c",
		// which the child resolves recursively.
		int ix = name.indexOf('.');
		if (ix>=0) {
			targetName = name.substring(0, ix);
			remainingName = name.substring(ix+1);
		}
		
		FieldContainer targetChild = null;
		
		for (int i=0; i<this.children.size(); i++) {
			FormField ff = children.get(i);
			if (ff.getShortName().equals(targetName)) {
				// A match that is not a container ends the search with null, since no later child
				// is examined.
				if (ff instanceof FieldContainer)
					targetChild = (FieldContainer)ff;
				break;
			}
		}
		
		if (targetChild==null) return null;
		
		if (OZ.isEmpty(remainingName))
			return targetChild;
		else
			return targetChild.findChild(remainingName);
		
	}
	
	public FieldContainer getOrCreateChild(String name) {
		String targetName = name;
		String remainingName = "";
		
		int ix = name.indexOf('.');
		if (ix>=0) {
			targetName = name.substring(0, ix);
			remainingName = name.substring(ix+1);
		}
		
		FieldContainer targetChild = null;
		
		for (int i=0; i<this.children.size(); i++) {
			FormField ff = children.get(i);
			if (ff.getShortName().equals(targetName)) {
				if (ff instanceof FieldContainer)
					targetChild = (FieldContainer)ff;
				
				// A non-container with the same name blocks creation, so null is returned instead
				// of adding a duplicate name.
				if (targetChild==null)  {
					return null;
				}
				
				break;
			}
		}
		
		if (targetChild == null) {
			targetChild = new FieldContainer(getPage(), targetName);
			targetChild.setParent(this);
			children.add(targetChild);			
		}
		
		if (OZ.isNullOrEmpty(remainingName))
			return targetChild;
		else
			return targetChild.getOrCreateChild(remainingName);
	}
		
	
	public void collectFields(String fieldName, FormFieldList collCollect, boolean deep) {
		
		if (OZ.isNullOrEmpty(fieldName)) {
			for (int i = 0; i<this.children.size(); i++) {
				FormField child = children.get(i);
				
				// With deep set, nested containers are flattened into their fields; otherwise the
				// container itself is collected.
				if (child instanceof FieldContainer && deep) {
					((FieldContainer)child).collectFields("", collCollect, deep);
				} else	{
					collCollect.add(child);
				}
				
			}
			
		} else {
			FieldContainer targetChild = this.findChild(fieldName);
			
			if (targetChild!=null) 
				targetChild.collectFields("", collCollect, deep);
		}
	}
	
	public void addChild(FormField child) {
		// Adding the same object again is ignored, so setParent runs only on the first insertion.
		if (children.indexOf(child)==-1) {
			child.setParent(this);			
			children.add(child);
		}
	}
	
	@Override
	public void writeAnnotation() {
		PdfDocument d = getPage().getDocument();
		
		for (int i=0; i<this.children.size(); i++) {
			if (children.get(i) instanceof FieldContainer) {
				children.get(i).writeAnnotation();
			}
		}
				
		// The object number must be fixed before the name is encrypted, because the RC4 key
		// depends on it.
		objectNumber = d.beginObject(objectNumber);
		// Each counted write passes the literal's character count, for example 4 for "/T (", so a
		// changed literal needs its count updated.
		d.writeTextCounted("/T (", 4);
		
		byte[] generated = Encryptor.encryptBytes(d.protectionEnabled, d.fileKey, this.objectNumber, PdfUtil.toUnicodeBytes(this.getShortName()));
		
		d.writeBytes(PdfUtil.escapeString(generated));
							
		d.writeLineCounted(")", 1);
		
		if (this.parent!=null) {
			d.writeTextCounted("/Parent ", 8);
			d.writeText(PdfUtil.formatInt(this.parent.objectNumber));
			d.writeLineCounted(" 0 R", 4);
		}
			
		// generate kids array
		d.writeTextCounted("/Kids[", 6);
		for (int i=0; i<this.children.size(); i++) 
		{
			d.writeText(PdfUtil.formatInt(children.get(i).objectNumber));
			d.writeTextCounted(" 0 R ", 5);
		}
		d.writeLineCounted("]", 1);
		
		d.writeDictEnd();		
		d.writeObjectEnd();
	}
	
}
