package oz.html.convert;

import oz.html.tags.box.BlockBox;
import oz.html.tags.box.Box;
import oz.html.tags.box.ListMarkerBox;

/**
 * One level of the walk through nested blocks: a block and the index of its child being laid
 * out now.
 */
public class DateValue
{
	private final BlockBox state;
	private int index;

	public DateValue(BlockBox state)
	{
		this.state = state;
		this.index = 0;
	}

	public BlockBox getState()
	{
		return state;
	}

	public int getIndex()
	{
		return index;
	}

	/** The child being laid out, null past the last one. */
	public Box getNode()
	{
		return index < state.childCount() ? state.getChild(index) : null;
	}

	public void advance()
	{
		index++;
	}

	public boolean isExhausted()
	{
		return index >= state.childCount();
	}

	/** The block is a list item: it starts with its marker. */
	public boolean isList()
	{
		return state.childCount() > 0 && state.getChild(0) instanceof ListMarkerBox;
	}
}
