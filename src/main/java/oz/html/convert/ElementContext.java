/*
 * Carries what a handler needs while converting one element: the converter, the element, two
 * neighbouring nodes, the shared StateStack and OutputBuffer, its own attribute map and a mode
 * flag. pushBox and pushState push onto the shared stacks and also count their own pushes, which
 * outputCount and stateCount report, so a context knows how many entries it added. Many accessors
 * hand back the same field under other names.
 */
package oz.html.convert;

import oz.html.dom.HtmlElement;
import collections.ChainedHashMap;

class ElementContext
{
	private HtmlConverter document;
	private HtmlElement reader;
	private oz.html.dom.HtmlNode primaryFont;
	private oz.html.dom.HtmlNode secondaryFont;
	private int styleDepth;
	private StateStack styleStack;
	private int elementCount;
	private OutputBuffer elementStack;
	private ChainedHashMap attributes;
	private boolean strictMode;

	public ElementContext(
		HtmlConverter document,
		HtmlElement reader,
		oz.html.dom.HtmlNode primaryFont,
		oz.html.dom.HtmlNode secondaryFont,
		StateStack styleStack,
		OutputBuffer elementStack,
		boolean strictMode)
	{
		// Each context gets its own empty map, unlike the two stacks, which are shared with the
		// caller.
		attributes = new ChainedHashMap();

		this.document = document;
		this.reader = reader;
		this.primaryFont = primaryFont;
		this.secondaryFont = secondaryFont;
		this.styleStack = styleStack;
		this.elementStack = elementStack;
		this.styleDepth = 0;
		this.elementCount = 0;
		this.strictMode = strictMode;
	}

	public HtmlConverter getTag()
	{
		return document;
	}

	public HtmlElement getElement()
	{
		return reader;
	}

	public oz.html.dom.HtmlNode getPreviousSibling()
	{
		return primaryFont;
	}

	public oz.html.dom.HtmlNode getNextSibling()
	{
		return secondaryFont;
	}

	public OutputBuffer getFlow()
	{
		return elementStack;
	}

	public void pushBox(oz.html.tags.box.BlockBox element)
	{
		elementCount++;
		elementStack.push(element);
	}

	public void pushState()
	{
		styleDepth++;
		styleStack.pushCopy();
	}

	public int stateCount()
	{
		return styleDepth;
	}

	public int outputCount()
	{
		return elementCount;
	}

	public StateStack getState()
	{
		return styleStack;
	}

	public ChainedHashMap getStyles()
	{
		return attributes;
	}

	public boolean isFragment()
	{
		return strictMode;
	}

	// The handlers name some of the members above otherwise.
	public HtmlConverter getConverter()
	{
		return document;
	}

	public OutputBuffer getOutput()
	{
		return elementStack;
	}

	public StateStack getStateStack()
	{
		return styleStack;
	}

	public StateStack getRootFlow()
	{
		return styleStack;
	}

	/**
	 * Both beginStyle and flushText only push a copy of the current state and count it.
	 */
	public void beginStyle()
	{
		pushState();
	}

	public void flushText()
	{
		pushState();
	}

	public ChainedHashMap getLocalAttributes()
	{
		return attributes;
	}

	public boolean useDefaultState()
	{
		return strictMode;
	}

	/** A FONT size given as "+n" or "-n" is relative to the inherited size. */
	public boolean isRelativeSize()
	{
		// Example: " +2" and "-1" count as relative, "3" does not; a missing attribute gives
		// false.
		String size = (String)reader.getAttributes().get("size");
		return size != null && (size.trim().startsWith("+") || size.trim().startsWith("-"));
	}
}
