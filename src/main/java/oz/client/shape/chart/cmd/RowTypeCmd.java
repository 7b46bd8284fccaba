/*
 * Adds per-data-point accessors to ChartCmd by treating the bound piece as a ChartLabel. Names,
 * tooltip text and the data value come from the marker reference returned by getMarkerRef. The
 * label and the parent shape are wrapped as Scriptable in the piece's scope, and the color and
 * offset act on the ChartLabel itself. Every accessor except GetParentShape casts m_pShape to
 * ChartLabel, so a bound piece of another type throws ClassCastException.
 */
package oz.client.shape.chart.cmd;

import collections.ResultHolder;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import app.client.shape.chart.ChartLabel;
import app.client.shape.chart.StringRow;

import org.mozilla.javascript.Scriptable;

public class RowTypeCmd	extends ChartCmd
{
	private static final long serialVersionUID = 4816575551332252507L;

	public RowTypeCmd (Object shape)
	{
		super(shape);
	}

	public RowTypeCmd()
	{
		this(null);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetSeriesName()
	{
		ChartLabel pShape = (ChartLabel)m_pShape;
		// The series name comes from the marker reference's getTo side, while GetItemName below
		// reads getFrom. Each result is whatever appendTo leaves in a holder that starts empty.
		StringRow itemLabel = pShape.getMarkerRef().getTo();

		ResultHolder szName = new ResultHolder("");
		itemLabel.appendTo(szName);
		return (String)szName.value;
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetItemName()
	{
		ChartLabel pShape = (ChartLabel)m_pShape;
		StringRow itemLabel = pShape.getMarkerRef().getFrom();

		ResultHolder szName = new ResultHolder("");
		itemLabel.appendTo(szName);
		return (String)szName.value;
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetLabel()
	{
		ChartLabel pShape = (ChartLabel)m_pShape;
		ShapeElement pLabelShape = pShape.getLabelShape();

		// A point without a label shape returns null to the script instead of a wrapped object.
		if(pLabelShape == null) return null;	

		return pLabelShape.toScriptable(true, m_pShape.getScope());
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetParentShape()
	{
		// No null test: a piece without a parent shape throws NullPointerException here.
		return m_pShape.getParentShape().toScriptable(true, m_pShape.getScope());
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetTooltipText()
	{
		// Reads the marker reference's display text, whereas SetTooltipText below writes through
		// ChartLabel.setText rather than through the marker reference.
		return ((ChartLabel)m_pShape).getMarkerRef().getDisplayText();
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetTooltipText(String szTooltipText)
	{
		((ChartLabel)m_pShape).setText(szTooltipText);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public double jsFunction_GetDataValue()
	{
		// The value is returned as a double straight from the marker reference, with no
		// formatting.
		return ((ChartLabel)m_pShape).getMarkerRef().getValue();
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetColor()
	{
		// Formats the color field that SetColor below fills from Canvas.parseColor; Offset below
		// moves the label with translate by the given deltas.
		return Canvas.colorToString(((ChartLabel)m_pShape).color);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetColor(String szColorText)
	{
		((ChartLabel)m_pShape).color = Canvas.parseColor(szColorText);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_Offset(double varDx, double varDy)
	{
		((ChartLabel)m_pShape).translate(varDx, varDy);
	}

};
