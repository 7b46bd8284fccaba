package oz.html.convert;

import oz.html.dom.Element2;
import collections.ChainedHashMap;

/**
 * Bundles the converter, the reader, both fonts and the two stacks used while handling one
 * element.
 */
class ElementContext
{
	private HtmlConverter document;
	private Element2 reader;
	private oz.html.dom.Node2 primaryFont;
	private oz.html.dom.Node2 secondaryFont;
	private int styleDepth;
	private StateStack styleStack;
	private int elementCount;
	private OutputBuffer elementStack;
	private ChainedHashMap attributes;
	private boolean strictMode;

	public ElementContext(
		HtmlConverter document,
		Element2 reader,
		oz.html.dom.Node2 primaryFont,
		oz.html.dom.Node2 secondaryFont,
		StateStack styleStack,
		OutputBuffer elementStack,
		boolean strictMode)
	{
		attributes = new ChainedHashMap();

		this.document = document;
		this.reader = reader;
		this.primaryFont = primaryFont;
		this.secondaryFont = secondaryFont;
		this.styleStack = styleStack;
		// Both stacks are shared references, so pushes made through this context stay on them
		// after it is gone.
		this.elementStack = elementStack;
		this.styleDepth = 0;
		this.elementCount = 0;
		this.strictMode = strictMode;
	}

	public HtmlConverter getDocument()
	{
		return document;
	}

	public Element2 getReader()
	{
		return reader;
	}

	public oz.html.dom.Node2 getPrimaryFont()
	{
		return primaryFont;
	}

	public oz.html.dom.Node2 getSecondaryFont()
	{
		return secondaryFont;
	}

	public OutputBuffer getElementStack()
	{
		return elementStack;
	}

	public void pushElement(oz.html.tags.box.BlockBox element)
	{
		// The counters only grow here; they record how many pushes went through this context, not
		// the stack sizes.
		elementCount++;
		elementStack.push(element);
	}

	public void pushStyle()
	{
		styleDepth++;
		styleStack.pushCopy();
	}

	public int getStyleDepth()
	{
		return styleDepth;
	}

	public int getElementCount()
	{
		return elementCount;
	}

	public StateStack getStyleStack()
	{
		return styleStack;
	}

	public ChainedHashMap getAttributes()
	{
		return attributes;
	}

	public boolean isStrictMode()
	{
		return strictMode;
	}
}
