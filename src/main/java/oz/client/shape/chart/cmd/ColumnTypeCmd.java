/*
 * Adds column-series accessors to ChartCmd by treating the bound piece as a LabeledShape. Its
 * formatter supplies the series name, its handler layer lists the pieces, and its color field
 * backs the color getter and setter. Each piece lookup wraps a ChartElement for script use in the
 * shape's own scope. Every method casts m_pShape without a null test, so the command must be bound
 * to a LabeledShape.
 */
package oz.client.shape.chart.cmd;

import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.render.Canvas;
import app.client.shape.chart.ChartElement;
import app.client.shape.chart.ChartLayer;
import app.client.shape.chart.LabeledShape;
import app.client.shape.chart.StringRow;

import org.mozilla.javascript.Scriptable;

public class ColumnTypeCmd	extends ChartCmd
{
	private static final long serialVersionUID = -629866351539278338L;

	public ColumnTypeCmd (Object shape)
	{
		super(shape);
	}

	public ColumnTypeCmd()
	{
		this(null);
	}

	///////////////////////////////////////////////////////////////////////////
	// ColumnTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetSeriesName()
	{
		// The name is whatever formatter.appendTo leaves in a holder that starts as the empty
		// string, so a formatter that appends nothing yields "".
		LabeledShape pColumnTypeShape = (LabeledShape)m_pShape;
		StringRow pSeriesName = pColumnTypeShape.formatter;

		ResultHolder szName = new ResultHolder("");
		pSeriesName.appendTo(szName);
		return (String)szName.value;
	}

	///////////////////////////////////////////////////////////////////////////
	// ColumnTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetPieceCount()
	{
		LabeledShape pColumnTypeShape = (LabeledShape)m_pShape;
		ChartLayer pColumnMassiveShape = pColumnTypeShape.handler;
		// A shape without a handler layer counts as having no pieces and returns 0 instead of
		// throwing. Only visible items are counted, and GetPiece indexes into that same list.
		if(pColumnMassiveShape == null) return 0;

		ObjectArray pPieceArray = pColumnMassiveShape.getVisibleItems();
		return pPieceArray.length();
	}

	///////////////////////////////////////////////////////////////////////////
	// ColumnTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetPiece(int nIndex)
	{
		// Negative indices, and indices at or beyond the visible count, return null. With 3
		// visible pieces, index 2 gives the last piece and index 3 gives null.
		if(nIndex < 0) return null;

		LabeledShape pColumnTypeShape = (LabeledShape)m_pShape;
		ChartLayer pColumnMassiveShape = pColumnTypeShape.handler;
		if(pColumnMassiveShape == null) return null;
		ObjectArray p_Array = pColumnMassiveShape.getVisibleItems();
		if(p_Array.length() <= nIndex) return null;

		ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);

		return pShape.toScriptable(true, ((LabeledShape)m_pShape).getScope());
	}

	///////////////////////////////////////////////////////////////////////////
	// ColumnTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetColor()
	{
		// Formats the same color field that SetColor below fills from Canvas.parseColor.
		return Canvas.colorToString(((LabeledShape)m_pShape).color);
	}

	///////////////////////////////////////////////////////////////////////////
	// ColumnTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetColor(String szColorText)
	{
		((LabeledShape)m_pShape).color = Canvas.parseColor(szColorText);
	}
};
