/*
 * Walks the children of one BlockBox by index, starting at a given position or zero. isAtLast is
 * also true past the end and, for a box with no children, at position zero.
 */
package oz.html.convert;

class ElementCursor
{
	private oz.html.tags.box.BlockBox element;
	private int position;

	public ElementCursor(oz.html.tags.box.BlockBox element)
	{
		this(element, 0);
	}

	public ElementCursor(oz.html.tags.box.BlockBox element, int position)
	{
		this.element = element;
		this.position = position;
	}

	public oz.html.tags.box.BlockBox getElement()
	{
		return element;
	}

	public oz.html.tags.box.Box getCurrentChild()
	{
		return element.getChild(position);
	}

	public void advance()
	{
		position++;
	}

	public boolean atEnd()
	{
		return position >= element.childCount();
	}

	public boolean isAtLast()
	{
		return position >= (element.childCount() - 1);
	}

	public int getChildCount()
	{
		return element.childCount();
	}
}
