/*
 * A stack of text states that starts with one, a default HtmlDocument when none is given. pushCopy
 * pushes a copy of the top, so changes made to it leave the states below untouched until pop.
 */
package oz.html.convert;

class StateStack
{
	private collections.ObjectArray stack;

	public StateStack(HtmlDocument initialState)
	{
		stack = new collections.ObjectArray(HtmlDocument.class);
		if (initialState == null)
			initialState = new HtmlDocument();
		stack.setSize(0);
		stack.push(initialState);
	}

	public HtmlDocument peek()
	{
		return (HtmlDocument)stack.get(stack.getCount() - 1);
	}

	public HtmlDocument peekBottom()
	{
		return (HtmlDocument)stack.get(0);
	}

	public void pushCopy()
	{
		stack.push(peek().copy());
	}

	public void pop()
	{
		stack.pop();
	}

	public HtmlDocument current()
	{
		return peek();
	}

	public HtmlDocument getCurrent()
	{
		return peek();
	}

	public HtmlDocument getDocument()
	{
		return peek();
	}

	/** The state the top one was copied from: the inherited font a relative size scales. */
	public HtmlDocument getFontState()
	{
		// With three states this is index 1; with one, max(0, -1) keeps it at the bottom.
		return (HtmlDocument)stack.get(Math.max(0, stack.getCount() - 2));
	}
}
