/*
 * Models a PDF form field: its dotted name, locked and required flags, colour and border settings,
 * a shared text style, and six action slots, of which addAction fills the down slot as a linked
 * chain. buildActionDict turns whichever action slots are set into dictionary entries that
 * reference each action by object number, so those actions need numbers before it runs. The name
 * helpers split the dotted name at its last dot into a parent path and a short name.
 */
package oz.export.pdf;

import collections.OZ;

public class FormField extends CustomAnnotation
{
	public FormField(PdfPage writer, String name)
	{
		super(writer);
		this.parent = null;
		this.locked = false;
		this.required = false;
		this.fieldName = name;
		// kids and style refer to one TextStyle object, so a change made through either field is
		// seen through the other.
		this.kids = new TextStyle();
		this.style = this.kids;
		this.annotations = new FormFieldList();
		// Both colours start at -1, the value meaning none, so a new field has neither background
		// nor border until they are set.
		this.index3 = -1;
		this.index = -1;
		this.downAction = null;
		this.exitAction = null;
		this.enterAction = null;
		this.clickAction = null;
		this.blurAction = null;
		this.focusAction = null;
	}

	public FormField(PdfDocument writer)
	{
		super(writer);
		this.parent = null;
		this.locked = false;
		this.required = false;
		this.kids = new TextStyle();
		this.style = this.kids;
		this.annotations = new FormFieldList();
		// This constructor sets index to 0 instead of -1, and leaves index3 at 0 and fieldName at
		// its empty default.
		this.index = 0;
		this.downAction = null;
		this.exitAction = null;
		this.enterAction = null;
		this.clickAction = null;
		this.blurAction = null;
		this.focusAction = null;
	}

	private boolean locked;
	private boolean required;
	
	public String buildActionDict()
	{
		// The /A entry for the click action sits outside /AA, and the returned text leaves the /AA
		// dictionary open, so the caller must append the closing >>. With a click action numbered
		// 12 and an enter action numbered 15 the result is "/A 12 0 R\r\n/AA <</E 15 0 R"; with no
		// actions it is just "/AA <<".
		String result = "";
		if (this.getClickAction() != null) {
			result += "/A " + PdfUtil.formatInt(this.getClickAction()
					.getObjectNumber()) + " 0 R\r\n";
		}
		result += "/AA <<";
		if (this.getEnterAction() != null) {
			result += "/E " + PdfUtil.formatInt(this.getEnterAction()
					.getObjectNumber()) + " 0 R";
		}
		if (this.getExitAction() != null) {
			result += "/X " + PdfUtil.formatInt(this.getExitAction()
					.getObjectNumber()) + " 0 R";
		}
		if (this.getDownAction() != null) {
			result += "/D " + PdfUtil.formatInt(this.getDownAction()
					.getObjectNumber()) + " 0 R";
		}
		if (this.getBlurAction() != null) {
			result += "/Bl " + PdfUtil.formatInt(this.getBlurAction()
					.getObjectNumber()) + " 0 R";
		}
		if (this.getFocusAction() != null) {
			result += "/Fo " + PdfUtil.formatInt(this.getFocusAction()
					.getObjectNumber()) + " 0 R";
		}
		return result;
	}
	
	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public boolean isRequired()
	{
		return this.required;
	}

	public boolean isLocked()
	{
		return this.locked;
	}	
	
	private String fieldName = "";

	public void setFieldName(String name)
	{
		this.fieldName = name;
	}

	public String getShortName()
	{
		int idx;
		idx = this.fieldName.lastIndexOf('.');
		// idx > 0 rather than >= 0, so a dot at position 0 is not a separator: "form.address.city"
		// gives "city", while ".x" is returned whole.
		if (idx > 0) {
			return this.fieldName.substring(idx + 1);
		}
		return this.fieldName;
	}
	
	public String getParentName()
	{
		int idx;
		idx = this.fieldName.lastIndexOf('.');
		// For "form.address.city" the parent is "form.address"; a name with no dot, or whose only
		// dot comes first, has the parent "".
		if (idx > 0) {
			return this.fieldName.substring(0, idx);
		}
		return "";
	}
	
	public String getFieldName()
	{
		return this.fieldName;
	}

	public String fontName = "";
	public int index3;
	/** Border color of the widget; -1 for none. */
	public int index;

	public void setIndex(int value)
	{
		this.index = value;
	}

	public int getIndex()
	{
		return this.index;
	}

	/**
	 * The index2 accessors read and write index3; there is no field named index2.
	 */
	public void setIndex2(int value)
	{
		this.index3 = value;
	}

	public int getIndex2()
	{
		return this.index3;
	}
	
	protected FormField parent;

	public void setParent(FormField value)
	{
		this.parent = value;
	}

	public TextStyle kids;

	/** The same text style as kids, under the name the widgets draw with. */
	protected TextStyle style;

	public TextStyle getKids()
	{
		return this.kids;
	}
			
	private PdfObject downAction;
	private PdfObject exitAction;
	private PdfObject enterAction;
	private PdfObject clickAction;
	private PdfObject blurAction;
	private PdfObject focusAction;
	public FormFieldList annotations;

	public void addAction(PdfObject action)
	{
		// Pushes onto the front of a chain: after adding A and then B, downAction is B and B.next
		// is A. Every added action is also handed to the page's document.
		if (this.downAction == null) {
			this.downAction = action;
		}
		else {
			action.next = this.downAction;
			this.downAction = action;
		}
		this.getPage().getDocument().addAction(action);
	}

	public PdfObject getDownAction()
	{
		return this.downAction;
	}
		 
	public PdfObject getEnterAction()
	{
		return this.enterAction;
	}

	 public PdfObject getExitAction()
	 {
		 return this.exitAction;
	 }
	 
	 public PdfObject getClickAction()
	 {
		 return this.clickAction;
	 }
	 
	 public PdfObject getBlurAction()
	 {
		 return this.blurAction;
	 }
	 
	 public PdfObject getFocusAction()
	 {
		 return this.focusAction;
	 }

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	/** Read-only is the locked state of the field. */
	public boolean isReadOnly()
	{
		return this.locked;
	}

	public String getName()
	{
		return getFieldName();
	}

	public void setName(String name)
	{
		setFieldName(name);
	}

	/** Border width of the widget, in points. */
	private int borderWidth = 1;

	public void setBorderWidth(int width)
	{
		this.borderWidth = width;
	}

	public int getBorderWidth()
	{
		return this.borderWidth;
	}

	/** Background of the widget as 0xRRGGBB; -1 for none. */
	private int backgroundColor = -1;

	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
	}

	public int getBackgroundColor()
	{
		return this.backgroundColor;
	}

	public int getFillColor()
	{
		return this.backgroundColor;
	}

	/** Code page the field's text is written in. */
	private int codePage;

	public void setCodePage(int codePage)
	{
		this.codePage = codePage;
	}

	public int getCodePage()
	{
		return this.codePage;
	}

	/** The text style of the widget (its kids style). */
	public TextStyle getTextStyle()
	{
		return this.kids;
	}
}
