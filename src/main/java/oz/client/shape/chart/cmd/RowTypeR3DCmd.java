/*
 * Adds per-data-point accessors to ChartCmd for pieces of type PointMesh. Names, tooltip text and
 * the data value come from the marker reference returned by getMarkerRef, and the label comes from
 * getSubtitle. The label and the parent shape are wrapped as Scriptable in the piece's scope.
 * Unlike RowTypeCmd, setting the tooltip writes an override text on the marker reference. Every
 * accessor except GetParentShape casts m_pShape to PointMesh, so the command must be bound to one.
 */
package oz.client.shape.chart.cmd;

import collections.ResultHolder;
import oz.client.render.Canvas;
import app.client.shape.ShapeElement;
import app.client.shape.chart.PointMesh;
import app.client.shape.chart.StringRow;

import org.mozilla.javascript.Scriptable;

public class RowTypeR3DCmd	extends ChartCmd
{
	private static final long serialVersionUID = 5264035853370257597L;

	public RowTypeR3DCmd (Object shape)
	{
		super(shape);
	}

	public RowTypeR3DCmd()
	{
		this(null);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetSeriesName()
	{
		PointMesh pShape = (PointMesh)m_pShape;
		// The series name comes from the marker reference's getTo side and the item name below
		// from getFrom. Each is what appendTo leaves in a holder that starts as the empty string.
		StringRow itemLabel = pShape.getMarkerRef().getTo();

		ResultHolder szName = new ResultHolder("");
		itemLabel.appendTo(szName);
		return (String)szName.value;
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetItemName()
	{
		PointMesh pShape = (PointMesh)m_pShape;
		StringRow itemLabel = pShape.getMarkerRef().getFrom();

		ResultHolder szName = new ResultHolder("");
		itemLabel.appendTo(szName);
		return (String)szName.value;
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetLabel()
	{
		PointMesh pShape = (PointMesh)m_pShape;
		// The subtitle serves as the label, and a point without one returns null to the script.
		ShapeElement pLabelShape = pShape.getSubtitle();

		if(pLabelShape == null) return null;	

		return pLabelShape.toScriptable(true, m_pShape.getScope());
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetParentShape()
	{
		// No null test: a piece without a parent shape throws NullPointerException here.
		return m_pShape.getParentShape().toScriptable(true, m_pShape.getScope());
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetTooltipText()
	{
		// Reads the marker reference's display text. SetTooltipText below writes to the same
		// reference through setOverrideText, so a set value is meant to surface here.
		return ((PointMesh)m_pShape).getMarkerRef().getDisplayText();
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetTooltipText(String szTooltipText)
	{
		((PointMesh)m_pShape).getMarkerRef().setOverrideText(szTooltipText);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public double jsFunction_GetDataValue()
	{
		// Returned as a double directly from the marker reference.
		return ((PointMesh)m_pShape).getMarkerRef().getValue();
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public String jsFunction_GetColor()
	{
		// Formats the color field that SetColor below fills from Canvas.parseColor; Offset below
		// moves the mesh with translate by the given deltas.
		return Canvas.colorToString(((PointMesh)m_pShape).color);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_SetColor(String szColorText)
	{
		((PointMesh)m_pShape).color = Canvas.parseColor(szColorText);
	}

	///////////////////////////////////////////////////////////////////////////
	// RowTypeR3DCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public void jsFunction_Offset(double nCX, double nCY)
	{
		((PointMesh)m_pShape).translate(nCX, nCY);
	}

};
