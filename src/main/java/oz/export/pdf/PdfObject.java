/*
 * Base for numbered PDF objects: it holds an object number that is 0 until assigned, the owning
 * document, and a next link used to chain objects.
 */
package oz.export.pdf;

public class PdfObject
{

	public PdfObject()
	{
		this.objectNumber = 0;
	}

	public void write()
	{
		// overridden by subclasses that write an object
	}
		
	public void ensureRegistered()
	{
		// Numbers below 1 count as unassigned; setWriter must have been called first.
		if (this.objectNumber < 1) {
			this.objectNumber = this.writer.newObjectNumber();
		}
		if (this.next != null) {
			this.writer.addAction(next);
		}
	}

	protected int objectNumber;

	public int getObjectNumber()
	{
		return this.objectNumber;
	}

	public void setObjectNumber(int value)
	{
		this.objectNumber = value;
	}
	
	private PdfDocument writer;

	public void setWriter(PdfDocument parent)
	{
		this.writer = parent;
	}

	public PdfDocument getWriter()
	{
		return this.writer;
	}
		
	public PdfObject next = null;

}
