/*
 * Gives scripts read access to the parts of a whole chart: series shapes, axis labels, legend
 * labels and title labels, each wrapped as a Scriptable in the scope from getHost. Every method
 * first returns 0 or null when the bound ChartRootUnit has no chartRenderer. Axis and axis-title
 * lookups then take one of two routes. When the renderer reports a shape list, they scan
 * backPane.shapes from the last entry back and use the first non-null answer from a Bar3dBase;
 * otherwise they read the renderer's own axis or title layers. Each count and its indexed getter
 * walk the same route, so an index below a count obtained earlier selects from that list while the
 * chart is unchanged.
 */
package oz.client.shape.chart.cmd;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapeElement;
import app.client.shape.chart.Bar3dBase;
import app.client.shape.chart.ChartElement;
import app.client.shape.chart.ChartRootUnit;
import app.client.shape.chart.ShapeList;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class OZChartRootUnitCmd	extends ScriptableObject
{								   
	private static final long serialVersionUID = 8074037624222685609L;

	/**
	 * Set only by the constructor. Every jsFunction_ method reads it through getMShape without a
	 * null test, so an instance made with the no-argument constructor throws NullPointerException
	 * from any of them.
	 */
	private ChartRootUnit m_pShape = null;

	public OZChartRootUnitCmd (Object shape)
	{
		m_pShape = (ChartRootUnit)shape;
	}

	public OZChartRootUnitCmd()
	{
		this(null);
	}

	private ChartRootUnit getMShape()
	{
		return m_pShape;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetShapeCount()
	{
		// Counts only visible series items, which is the same list that GetShape indexes.
		if(getMShape().chartRenderer == null) return 0;

		ObjectArray pPieceArray = getMShape().chartRenderer.layerSeries.getVisibleItems();
		return pPieceArray.length();
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetShape(int nIndex)
	{
		if(getMShape().chartRenderer == null) return null;
		// The renderer check comes first, and negative indices then return null before any list is
		// fetched.
		if(nIndex < 0) return null;

		ObjectArray p_Array = getMShape().chartRenderer.layerSeries.getVisibleItems();

		// With 4 visible items, indices 0 to 3 resolve and index 4 returns null.
		if(p_Array.length() <= nIndex) return null;

		ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);

		return pShape.toScriptable(true, getMShape().getHost());
	}
	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetXAxisLabelCount()
	{
		if(getMShape().chartRenderer == null) return 0;
		ObjectArray pPieceArray;
		// In the shape-list route the count comes from the last backPane entry whose getOutlinePen
		// array is non-null. Null entries, and shapes that return null, are skipped, and if none
		// answer the count is 0.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					// Every non-null entry is cast to Bar3dBase, so an entry of another type in
					// backPane.shapes throws ClassCastException; the same holds for each scan
					// below.
					pPieceArray = ((Bar3dBase)(pShapeList.shapes.get(i))).getOutlinePen();
					if(pPieceArray != null)
						return pPieceArray.length();
				}
			}
			return 0;
		} else
		{
			// Without a shape list, the x-axis layer is read with getItems rather than the
			// getVisibleItems used for series.
			pPieceArray = getMShape().chartRenderer.xAxis.getItems(); 
			return pPieceArray.length();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetXAxisLabel(int nIndex)
	{
		if(getMShape().chartRenderer == null) return null;
		if(nIndex < 0) return null;
		ObjectArray p_Array;
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				// The index is checked only against the first non-null array found from the end.
				// An index past that array's end returns null without consulting earlier shapes.
				if(pShapeList.shapes.get(i) != null)
				{
					p_Array = ((Bar3dBase)(pShapeList.shapes.get(i))).getOutlinePen();
					if(p_Array != null)
					{
						if(p_Array.length() <= nIndex) return null;
						// Elements from the shape-list route are cast to ShapeElement, while the
						// axis-layer route below casts to ChartElement.
						return ((ShapeElement)p_Array.getAt(nIndex)).toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.xAxis.getItems(); 
			if(p_Array.length() <= nIndex) return null;
			ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);
			return pShape.toScriptable(true, getMShape().getHost());
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetYLeftAxisLabelCount()
	{
		// Same two routes as the x-axis count, with getYLeftAxisLabels in the shape-list route and
		// the yLeftAxis layer otherwise.
		if(getMShape().chartRenderer == null) return 0;

		ObjectArray pPieceArray;
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					pPieceArray = ((Bar3dBase)(pShapeList.shapes.get(i))).getYLeftAxisLabels();
					if(pPieceArray != null)
						return pPieceArray.length();
				}
			}
			return 0;
		} else
		{
			pPieceArray = getMShape().chartRenderer.yLeftAxis.getItems();
			return pPieceArray.length();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetYLeftAxisLabel(int nIndex)
	{
		if(getMShape().chartRenderer == null) return null;
		if(nIndex < 0) return null;

		ObjectArray p_Array;
		// Mirrors GetYLeftAxisLabelCount step for step, so the indices a script derives from that
		// count stay in range here.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					p_Array = ((Bar3dBase)(pShapeList.shapes.get(i))).getYLeftAxisLabels();
					if(p_Array != null)
					{
						if(p_Array.length() <= nIndex) return null;
						return ((ShapeElement)p_Array.getAt(nIndex)).toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.yLeftAxis.getItems();
			if(p_Array.length() <= nIndex) return null;

			ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);

			return pShape.toScriptable(true, getMShape().getHost());
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetYRightAxisLabelCount()
	{
		// Same scheme for the right y-axis, using getYRightAxisLabels and the yRightAxis layer.
		if(getMShape().chartRenderer == null) return 0;

		ObjectArray pPieceArray;
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					pPieceArray = ((Bar3dBase)(pShapeList.shapes.get(i))).getYRightAxisLabels();
					if(pPieceArray != null)
						return pPieceArray.length();
				}
			}
		} else
		{
			pPieceArray = getMShape().chartRenderer.yRightAxis.getItems();
			return pPieceArray.length();
		}
		// Reached only when the shape-list scan finds no non-null array, because the layer route
		// returns from inside its own branch.
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetYRightAxisLabel(int nIndex)
	{
		if(getMShape().chartRenderer == null) return null;
		if(nIndex < 0) return null;

		ObjectArray p_Array;
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					p_Array = ((Bar3dBase)(pShapeList.shapes.get(i))).getYRightAxisLabels();
					if(p_Array != null)
					{
						if(p_Array.length() <= nIndex) return null;
						return ((ShapeElement)p_Array.getAt(nIndex)).toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.yRightAxis.getItems();
			if(p_Array.length() <= nIndex) return null;
			ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);
			return pShape.toScriptable(true, getMShape().getHost());
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetZAxisLabelCount()
	{
		// The z-axis count uses getTextPen in the shape-list route and the zAxis layer otherwise.
		if(getMShape().chartRenderer == null) return 0;

		ObjectArray pPieceArray;
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					pPieceArray = ((Bar3dBase)(pShapeList.shapes.get(i))).getTextPen();
					if(pPieceArray != null)
						return pPieceArray.length();
				}
			}
		} else
		{
			pPieceArray = getMShape().chartRenderer.zAxis.getItems();
			return pPieceArray.length();
		}
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetZAxisLabel(int nIndex)
	{
		if(getMShape().chartRenderer == null) return null;
		if(nIndex < 0) return null;

		ObjectArray p_Array;
		// Follows the same route as GetZAxisLabelCount, so an index below that count addresses the
		// same array.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					p_Array = ((Bar3dBase)(pShapeList.shapes.get(i))).getTextPen();
					if(p_Array != null)
					{
						if(p_Array.length() <= nIndex) return null;
						return ((ShapeElement)p_Array.getAt(nIndex)).toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.zAxis.getItems();
			if(p_Array.length() <= nIndex) return null;

			ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);

			return pShape.toScriptable(true, getMShape().getHost());
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public int jsFunction_GetLegendLabelCount()
	{
		// Legend labels come from the layerPoints layer whether or not the renderer has a shape
		// list.
		if(getMShape().chartRenderer == null) return 0;

		ObjectArray pPieceArray = getMShape().chartRenderer.layerPoints.getItems();
		return pPieceArray.length();
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetLegendLabel(int nIndex)
	{
		if(getMShape().chartRenderer == null) return null;
		if(nIndex < 0) return null;

		// Both bounds are checked against the same layerPoints list that GetLegendLabelCount
		// measures.
		ObjectArray p_Array = getMShape().chartRenderer.layerPoints.getItems();

		if(p_Array.length() <= nIndex) return null;

		ChartElement pShape = (ChartElement)p_Array.getAt(nIndex);

		return pShape.toScriptable(true, getMShape().getHost());
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetTopTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;

		// Scans layerBackground in order and returns the first element whose getStyleFlags() is 0.
		// A later element with the same flag is never reached, and no match gives null.
		ObjectArray p_Array = getMShape().chartRenderer.layerBackground.getItems();

		for(int i = 0; i < p_Array.length(); i++)
		{
			ChartElement pShape = (ChartElement)p_Array.getAt(i);
			if(pShape.getStyleFlags() == 0)
			{
				return pShape.toScriptable(true, getMShape().getHost());
			}
		}

		return null;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetBottomTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;

		// Same scan as GetTopTitleLabel, but it matches style flag 1.
		ObjectArray p_Array = getMShape().chartRenderer.layerBackground.getItems();

		for(int i = 0; i < p_Array.length(); i++)
		{
			ChartElement pShape = (ChartElement)p_Array.getAt(i);
			if(pShape.getStyleFlags() == 1)
			{
				return pShape.toScriptable(true, getMShape().getHost());
			}
		}

		return null;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetLegendTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;

		// Same scan, matching style flag 11.
		ObjectArray p_Array = getMShape().chartRenderer.layerBackground.getItems();

		for(int i = 0; i < p_Array.length(); i++)
		{
			ChartElement pShape = (ChartElement)p_Array.getAt(i);
			if(pShape.getStyleFlags() == 11)
			{
				return pShape.toScriptable(true, getMShape().getHost());
			}
		}

		return null;
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetXAxisBottomTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;
		ObjectArray p_Array;
		ChartElement pShape;
		// In the shape-list route this title comes from getTopLabel on the last Bar3dBase entry
		// that returns one. Otherwise it is the first layerBackground element with style flag 3.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					ShapeElement sMap = ((Bar3dBase)(pShapeList.shapes.get(i))).getTopLabel();
					if(sMap != null)
					{
						 return sMap.toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.layerBackground.getItems();

			for(int i = 0; i < p_Array.length(); i++)
			{
				pShape = (ChartElement)p_Array.getAt(i);
				if(pShape.getStyleFlags() == 3)
				{
					return pShape.toScriptable(true, getMShape().getHost());
				}
			}

			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetXAxisRightTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;
		ObjectArray p_Array;
		ChartElement pShape;
		// The shape-list route uses getValueLabel, and the layer route matches style flag 2 in
		// layerBackground.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					ShapeElement sMap = ((Bar3dBase)(pShapeList.shapes.get(i))).getValueLabel();
					if(sMap != null)
					{
						 return sMap.toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.layerBackground.getItems();

			for(int i = 0; i < p_Array.length(); i++)
			{
				pShape = (ChartElement)p_Array.getAt(i);
				if(pShape.getStyleFlags() == 2)
				{
					return pShape.toScriptable(true, getMShape().getHost());
				}
			}

			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetYAxisLeftTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;
		ObjectArray p_Array;
		ChartElement pShape;
		// The shape-list route uses getYAxisLeftTitle, and the layer route matches style flag 5 in
		// layerBackground.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					ShapeElement sMap = ((Bar3dBase)(pShapeList.shapes.get(i))).getYAxisLeftTitle();
					if(sMap != null)
					{
						 return sMap.toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.layerBackground.getItems();

			for(int i = 0; i < p_Array.length(); i++)
			{
				pShape = (ChartElement)p_Array.getAt(i);
				if(pShape.getStyleFlags() == 5)
				{
					return pShape.toScriptable(true, getMShape().getHost());
				}
			}

			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetYAxisLeftTopTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;
		ObjectArray p_Array;
		ChartElement pShape;
		// The shape-list route uses getYAxisLeftTopTitle, and the layer route matches style flag 4
		// in layerBackground.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					ShapeElement sMap = ((Bar3dBase)(pShapeList.shapes.get(i))).getYAxisLeftTopTitle();
					if(sMap != null)
					{
						 return sMap.toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.layerBackground.getItems();

			for(int i = 0; i < p_Array.length(); i++)
			{
				pShape = (ChartElement)p_Array.getAt(i);
				if(pShape.getStyleFlags() == 4)
				{
					return pShape.toScriptable(true, getMShape().getHost());
				}
			}

			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetYAxisRightTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;
		ObjectArray p_Array;
		ChartElement pShape;
		// The shape-list route uses getYAxisRightTitle. The layer route scans yRightTitles rather
		// than layerBackground, so its flag 5 never competes with the left title's flag 5.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					ShapeElement sMap = ((Bar3dBase)(pShapeList.shapes.get(i))).getYAxisRightTitle();
					if(sMap != null)
					{
						 return sMap.toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.yRightTitles.getItems();

			for(int i = 0; i < p_Array.length(); i++)
			{
				pShape = (ChartElement)p_Array.getAt(i);
				if(pShape.getStyleFlags() == 5)
				{
					return pShape.toScriptable(true, getMShape().getHost());
				}
			}
			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	public Scriptable jsFunction_GetYAxisRightTopTitleLabel()
	{
		if(getMShape().chartRenderer == null) return null;
		ObjectArray p_Array;
		ChartElement pShape;
		// The shape-list route uses getYAxisRightTopTitle, and the layer route matches style flag
		// 4 in yRightTitles.
		if(getMShape().chartRenderer.hasShapeList())
		{
			ShapeList pShapeList = getMShape().chartRenderer.backPane;
			for(int i = pShapeList.shapes.length()-1; i > -1; i--)
			{
				if(pShapeList.shapes.get(i) != null)
				{
					ShapeElement sMap = ((Bar3dBase)(pShapeList.shapes.get(i))).getYAxisRightTopTitle();
					if(sMap != null)
					{
						 return sMap.toScriptable(true, getMShape().getHost());
					}
				}
			}
			return null;
		} else
		{
			p_Array = getMShape().chartRenderer.yRightTitles.getItems();

			for(int i = 0; i < p_Array.length(); i++)
			{
				pShape = (ChartElement)p_Array.getAt(i);
				if(pShape.getStyleFlags() == 4)
				{
					return pShape.toScriptable(true, getMShape().getHost());
				}
			}

			return null;
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// OZChartRootUnitCmd 함수
	///////////////////////////////////////////////////////////////////////////
	@Override
	public String getClassName()
	{
		// This class extends ScriptableObject directly rather than OZChartRootCmd, so it carries
		// its own copy of the name derivation; a packaged OZChartRootUnitCmd yields
		// OZChartRootUnitCmd.
		String szClassFullName = getClass().getName();
		int nIndex = szClassFullName.lastIndexOf(".");
		if(nIndex != -1)
			return OZ.substringFrom(szClassFullName, nIndex+1);
		return szClassFullName;
	}
};
