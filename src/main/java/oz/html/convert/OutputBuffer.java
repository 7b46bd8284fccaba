/*
 * A stack of BlockBox nodes: push and pop work at the top, peek and its other names return the top
 * box, and getResult returns the bottom one, the first box pushed.
 */
package oz.html.convert;

class OutputBuffer
{
	private collections.ObjectArray stack;

	public OutputBuffer()
	{
		stack = new collections.ObjectArray(oz.html.tags.box.BlockBox.class);
		stack.setSize(0);
	}

	public oz.html.tags.box.BlockBox peek()
	{
		return (oz.html.tags.box.BlockBox)stack.get(stack.getCount() - 1);
	}

	public oz.html.tags.box.BlockBox getResult()
	{
		// The bottom entry stays the same while later boxes are pushed and popped above it.
		return (oz.html.tags.box.BlockBox)stack.get(0);
	}

	public void push(oz.html.tags.box.BlockBox element)
	{
		stack.push(element);
	}

	public void pop()
	{
		stack.pop();
	}

	public oz.html.tags.box.BlockBox currentBlock()
	{
		return peek();
	}

	// The handlers name the current block otherwise.
	public oz.html.tags.box.BlockBox top()
	{
		return peek();
	}

	public oz.html.tags.box.BlockBox getBoxes()
	{
		return peek();
	}

	public oz.html.tags.box.BlockBox getRoot()
	{
		return peek();
	}

	public oz.html.tags.box.BlockBox getCurrent()
	{
		return peek();
	}
}
