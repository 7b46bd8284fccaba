/*
 * Holds one data label's row references, subtitle, text and value, and turns them either into the
 * text shown on the chart or into one delimited string. getDisplayText prefers a non-empty
 * override, then the raw text for plain labels, then a newline-joined text built from the two rows
 * and the subtitle.
 */
package app.client.shape.chart;

import collections.ResultHolder;
import app.client.shape.LinkParams;
import oz.util.TextBuffer;

/**
 * Data label
 * 
 * Small class that manages the data labels.
 */
public class DataLabel
{

	// attributes
	protected StringRow startPoint;
	protected StringRow endPoint;
	// an arbitrary subtext to be displayed in the label along with other text
	// elements
	protected String subtitle;
	protected boolean noText;
	protected String text;
	// the text to be actually displayed
	protected String overrideText;
	protected double value;

	protected boolean plainText;

	public boolean selected;
	public LinkParams marker;

	// indicates whether the label is visible or not
	public boolean visible;

	// Constructor
	public DataLabel(DataLabel originalLabel, boolean noText, boolean ignoreLinebreaks)
	{

		// Copies position, subtitle, text and value, but takes noText from the argument and resets
		// override text, selection, marker and visibility.
		startPoint = originalLabel.startPoint;
		endPoint = originalLabel.endPoint;
		subtitle = originalLabel.subtitle;
		this.noText = noText;
		this.text = originalLabel.text;
		value = originalLabel.value;
		overrideText = "";
		selected = false;
		marker = null;
		plainText = ignoreLinebreaks;
		visible = true;
	}

	public DataLabel(
		StringRow startPoint,
		StringRow endPoint,
		String subtitle,
		String text,
		double value)
	{
		// The short form sets plainText false, so display text is built from the rows, and makes
		// the label visible.
		this(startPoint, endPoint, subtitle, text, value, false, true);
	}

	public DataLabel(
		StringRow startPoint,
		StringRow endPoint,
		String subtitle,
		String text,
		double value,
		boolean ignoreSpacing,
		boolean visible)
	{

		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.subtitle = subtitle;

		// A null or empty text is stored as "" with noText set, so getText then returns null.
		if ((text == null) || (text.equals("")))
		{
			this.text = "";
			noText = true;
		}
		else
		{
			this.text = text;
			noText = false;
		}

		overrideText = "";
		selected = false;
		marker = null;
		this.value = value;
		plainText = ignoreSpacing;
		this.visible = visible;
	}

	public void setOverrideText(String text)
	{
		overrideText = text;
	}

	public StringRow getFrom()
	{
		return startPoint;
	}

	public StringRow getTo()
	{
		return endPoint;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public String getText()
	{
		if (noText)
			return null;

		return text;
	}

	public String getDisplayText()
	{
		if ((overrideText != null) && !overrideText.equals(""))
		{
			return overrideText;
		}
		// Plain labels return the stored text as is, which is "" when no text was given; on the
		// other path the text field is not used at all.
		if (plainText)
		{
			return text;
		}
		ResultHolder result0 = new ResultHolder("");
		getTo().appendTo(result0);
		String row2 = (String) result0.value;
		ResultHolder result1 = new ResultHolder("");
		getFrom().appendTo(result1);
		String row = (String) result1.value;
		// Empty parts are dropped and the rest joined top to bottom as to-row, from-row, subtitle;
		// e.g. to "Q1", from "" and subtitle "Sales" give "Q1\nSales". subtitle must be non-null
		// here.
		if (subtitle.equals(""))
		{
			if (row2.equals(""))
			{
				return row;
			}
			else
				return (row2 + "\n" + row);
		}
		else if (row2.equals(""))
		{
			if (row.equals(""))
			{
				return subtitle;
			}
			else
				return (row + "\n" + subtitle);
		}
		else if (row.equals(""))
		{
			return (row2 + "\n" + subtitle);
		}
		else
			return (row2 + "\n" + row + "\n" + subtitle);
	}

	public String serialize()
	{

		// Writes five fields (to-row, from-row, subtitle, text, value), separated by one marker
		// string. Each row joins its own parts with a different marker passed to appendTo. When
		// noText is set, the text field is left empty but its separators stay, so the field count
		// does not change.
		ResultHolder result0 = new ResultHolder("");
		getTo().appendTo(result0, "#%$oz*&^");
		String row2 = (String) result0.value;

		ResultHolder result1 = new ResultHolder("");
		getFrom().appendTo(result1, "#%$oz*&^");
		String row = (String) result1.value;

		TextBuffer bf = new TextBuffer();

		bf.append(row2);
		bf.append("#%$oz2*&^");
		bf.append(row);
		bf.append("#%$oz2*&^");
		bf.append(subtitle);
		bf.append("#%$oz2*&^");
		if (noText == false)
			bf.append(text);

		bf.append("#%$oz2*&^");
		bf.appendDouble(value);

		return bf.toString();
	}

	/**
	 * Gets the value of the label.
	 */
	public double getValue()
	{
		return value;
	}
}
