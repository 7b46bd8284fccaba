package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.client.shape.ChartShape;
import app.client.shape.ShapeAttributes2;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;

/**
 * Script-facing command object for a chart component. m_pComp is either a ChartTextShape or, in
 * every other case, cast to ChartShape, so any other component type throws ClassCastException.
 * Every method returns a neutral value or does nothing while m_pComp is null.
 */
public class OZCChartCmd extends OZCCompCmd {
	/**
	 * Maps the band count to a gradient pattern name. Values above 65536 are the reversed forms of
	 * the low values; for example, 65538 = 65536 + 2 reverses "Left_Right". Any unlisted value
	 * returns "".
	 */
	public String jsFunction_GetGradientType() {
		if (m_pComp == null)
			return "";

		String sPattern = "";
		switch (getChartProperty().getBandCount()) {
		case 2:
			sPattern = "Left_Right";
			break;

		case 6:
			sPattern = "Left_Center_Right";
			break;

		case 1:
			sPattern = "Top_Bottom";
			break;

		case 5:
			sPattern = "Top_Center_Bottom";
			break;

		case 3:
			sPattern = "LeftBottom_RightTop";
			break;

		case 7:
			sPattern = "LeftBottom_Center_RightTop";
			break;

		case 4:
			sPattern = "LeftTop_BottomRight";
			break;

		case 8:
			sPattern = "LeftTop_Center_BottomRight";
			break;

		case 65538:
			sPattern = "Right_Left";
			break;

		case 65542:
			sPattern = "Right_Center_Left";
			break;

		case 65537:
			sPattern = "Bottom_Top";
			break;

		case 65541:
			sPattern = "Bottom_Center_Top";
			break;

		case 65539:
			sPattern = "RightTop_LeftBottom";
			break;

		case 65543:
			sPattern = "RightTop_Center_LeftBottom";
			break;

		case 65540:
			sPattern = "BottomRight_LeftTop";
			break;

		case 65544:
			sPattern = "BottomRight_Center_LeftTop";
			break;

		case 0:
			sPattern = "Default";
			break;
		}

		return sPattern;
	}

	public int jsFunction_GetSeriesMaxNum() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getStartIndex();
	}

	/**
	 * The change flag is set before the property changes so the report records the edit even if
	 * the refresh that follows fails.
	 */
	public void jsFunction_SetSeriesMaxNum(int nCount) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);
		getChartProperty().setStartIndex(nCount);

		((ReportComponent) m_pComp).refresh(false);
	}

	public int jsFunction_GetXAxisMaxTickNum() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getEndIndex();
	}

	/**
	 * The modified flag is set first, then the value is stored, then the chart is rebuilt so the
	 * new value is shown.
	 */
	public void jsFunction_SetXAxisMaxTickNum(int nCount) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		getChartProperty().setEndIndex(nCount);

		reMake();
	}

	public double jsFunction_GetLeftBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getLeftDashOffset();
		else
			size = ((ChartShape) m_pComp).getRightSpacing();

		return size;
	}

	public void jsFunction_SetLeftBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setLeftDashOffset(size);
		else
			((ChartShape) m_pComp).setLeftDashOffset(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	public double jsFunction_GetTopBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getTopDashOffset();
		else
			size = ((ChartShape) m_pComp).getLeftSpacing();

		return size;
	}

	public void jsFunction_SetTopBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setTopDashOffset(size);
		else
			((ChartShape) m_pComp).setTopDashOffset(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	public double jsFunction_GetRightBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getRightDashOffset();
		else
			size = ((ChartShape) m_pComp).getBottomSpacing();

		return size;
	}

	public void jsFunction_SetRightBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setRightDashOffset(size);
		else
			((ChartShape) m_pComp).setRightDashOffset(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	public double jsFunction_GetBottomBorderDashOffset() {
		if (m_pComp == null)
			return 0;

		double size = 0;
		if (m_pComp instanceof ChartTextShape)
			size = ((ChartTextShape) m_pComp).getBottomDashOffset();
		else
			size = ((ChartShape) m_pComp).getTopSpacing();

		return size;
	}

	public void jsFunction_SetBottomBorderDashOffset(double size) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);
		if (m_pComp instanceof ChartTextShape)
			((ChartTextShape) m_pComp).setBottomDashOffset(size);
		else
			((ChartShape) m_pComp).setBottomDashOffset(size);

		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Reads the gradient code and reports only its direction part. The code is a start-position
	 * base plus a direction subtype: 1 Vertical, 2 Horizontal, 3 BackSlash, 4 Slash. The bases are
	 * 0 Direct, 4 FromEdge, 65536 Reverse and 65540 FromCenter. For example, 65540 + 3 = 65543
	 * reads as BackSlash. Code 0 counts as Horizontal, and any code outside the listed cases
	 * returns "".
	 */
	public String jsFunction_GetGradientDirection() {
		if (m_pComp == null)
			return "";

		int nType = 0;
		if (m_pComp instanceof ChartTextShape)
			nType = ((ChartTextShape) m_pComp).getGradientType();
		else
			nType = ((ChartShape) m_pComp).getFontSize();

		String sMode = "";
		switch (nType) {
		case 0:
		case 2:
		case 6:
		case 65538:
		case 65542:
			sMode = "Horizontal";
			break;

		case 3:
		case 7:
		case 65539:
		case 65543:
			sMode = "BackSlash";
			break;

		case 1:
		case 5:
		case 65537:
		case 65541:
			sMode = "Vertical";
			break;

		case 4:
		case 8:
		case 65540:
		case 65544:
			sMode = "Slash";
			break;
		}
		return sMode;
	}

	/**
	 * Replaces the direction subtype and keeps the current start position. The current code is
	 * reduced to its base, then the subtype for sMode is added. For example, current 65541
	 * (FromCenter, Vertical) set to "Slash" gives 65540 + 4 = 65544. An unrecognized sMode adds 0,
	 * so the stored code becomes the bare base.
	 */
	public void jsFunction_SetGradientDirection(String sMode) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sMode = OZ.normalize(sMode);
		if (m_pComp != null) {
			int nStyle = 0;
			if (m_pComp instanceof ChartTextShape)
				nStyle = ((ChartTextShape) m_pComp).getGradientType();
			else
				nStyle = ((ChartShape) m_pComp).getFontSize();

			// 현재 시작 위치는 유지하고 방향만 바꾼다.
			int nType = 0;
			// Code 0 is grouped with the FromEdge codes, so a default gradient gets base 4 here.
			// This matches GetGradientStartPosition, which reports 0 as "FromEdge".
			switch (nStyle) {
			case 0:
			case 5:
			case 6:
			case 7:
			case 8:
				nType = 4;
				break;

			case 1:
			case 2:
			case 3:
			case 4:
				nType = 0;
				break;

			case 65537:
			case 65538:
			case 65539:
			case 65540:
				nType = 65536;
				break;

			case 65541:
			case 65542:
			case 65543:
			case 65544:
				nType = 65540;
				break;
			}

			int nSubType = 0;
			if (sMode.equals("Horizontal"))
				nSubType = 2;
			else if (sMode.equals("Vertical"))
				nSubType = 1;
			else if (sMode.equals("Slash"))
				nSubType = 4;
			else if (sMode.equals("BackSlash"))
				nSubType = 3;

			// The same value goes to the setter of either shape type, so both types must use the
			// one encoding read by the getters above.
			int nValue = nType + nSubType;
			if (m_pComp instanceof ChartTextShape)
				((ChartTextShape) m_pComp).setGradientType(nValue);
			else
				((ChartShape) m_pComp).setGradientType(nValue);

			((ReportComponent) m_pComp).refresh(true);
		}
	}

	/**
	 * 그라데이션 시작 위치를 반환한다.
	 * 
	 * @return 그라데이션 시작 위치
	 */
	public String jsFunction_GetGradientStartPosition() {
		// Reports only the start-position part of the gradient code, using the same
		// base-plus-subtype layout as GetGradientDirection. Codes 1 to 4 are Direct, 0 and 5 to 8
		// FromEdge, 65537 to 65540 Reverse, and 65541 to 65544 FromCenter.
		if (m_pComp == null)
			return "";

		int nType = 0;
		if (m_pComp instanceof ChartTextShape)
			nType = ((ChartTextShape) m_pComp).getGradientType();
		else
			nType = ((ChartShape) m_pComp).getFontSize();

		String sValue = "";
		switch (nType) {
		case 1:
		case 2:
		case 3:
		case 4:
			sValue = "Direct";
			break;

		case 0:
		case 5:
		case 6:
		case 7:
		case 8:
			sValue = "FromEdge";
			break;

		case 65537:
		case 65538:
		case 65539:
		case 65540:
			sValue = "Reverse";
			break;

		case 65541:
		case 65542:
		case 65543:
		case 65544:
			sValue = "FromCenter";
			break;
		}
		return sValue;
	}

	/**
	 * Replaces the start-position base and keeps the current direction subtype. For example,
	 * current 3 (Direct, BackSlash) set to "Reverse" gives 3 + 65536 = 65539.
	 */
	public void jsFunction_SetGradientStartPosition(String sMode) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sMode = OZ.normalize(sMode);
		if (m_pComp != null) {
			int nStyle = 0;
			if (m_pComp instanceof ChartTextShape)
				nStyle = ((ChartTextShape) m_pComp).getGradientType();
			else
				nStyle = ((ChartShape) m_pComp).getFontSize();

			// 현재 방향은 유지하고 시작 위치만 바꾼다.
			int nType = 0;
			// Code 0 yields subtype 2, so a default gradient is treated as Horizontal, matching
			// GetGradientDirection.
			switch (nStyle) {
			case 0:
			case 2:
			case 6:
			case 65538:
			case 65542:
				nType = 2;
				break;
			case 1:
			case 5:
			case 65537:
			case 65541:
				nType = 1;
				break;
			case 3:
			case 7:
			case 65539:
			case 65543:
				nType = 3;
				break;
			case 4:
			case 8:
			case 65540:
			case 65544:
				nType = 4;
				break;
			}

			// An unrecognized sMode adds nothing, so the result is the bare subtype, which reads
			// back as "Direct".
			int nValue = nType;
			if (sMode.equals("FromEdge"))
				nValue += 4;
			else if (sMode.equals("FromCenter"))
				nValue += 65540;
			else if (sMode.equals("Direct"))
				nValue += 0;
			else if (sMode.equals("Reverse"))
				nValue += 65536;

			if (m_pComp instanceof ChartTextShape)
				((ChartTextShape) m_pComp).setGradientType(nValue);
			else
				((ChartShape) m_pComp).setGradientType(nValue);

			((ReportComponent) m_pComp).refresh(true);
		}
	}

	public boolean jsFunction_IsMovable() {
		if (m_pComp == null)
			return false;

		return ((ReportComponent) m_pComp).isMovable();
	}

	public void jsFunction_SetMovable(boolean bMovable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setMovable(bMovable);
		((ReportComponent) m_pComp).refresh(false);
	}

	public boolean jsFunction_IsEditable() {
		if (m_pComp == null)
			return false;

		return ((ReportComponent) m_pComp).isEditable();
	}

	public void jsFunction_SetEditable(boolean bEditable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setEditable(bEditable);
		((ReportComponent) m_pComp).refresh(false);
	}

	public boolean jsFunction_IsChangeable() {
		if (m_pComp == null)
			return false;

		return ((ReportComponent) m_pComp).isChangeable();
	}

	public void jsFunction_SetChangeable(boolean bChangeable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setChangeable(bChangeable);
		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * Visible is the inverse of the print-only flag.
	 */
	public boolean jsFunction_IsVisible() {
		if (m_pComp == null)
			return false;

		boolean value = !((ReportComponent) m_pComp).isPrintOnly();
		return value;
	}

	/**
	 * Storing the negation keeps SetVisible(x) followed by IsVisible() returning x.
	 */
	public void jsFunction_SetVisible(boolean bVisible) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setPrintOnly(!bVisible);
		((ReportComponent) m_pComp).refresh(true);
	}

	/**
	 * Printable is the inverse of the no-print flag.
	 */
	public boolean jsFunction_IsPrintable() {
		if (m_pComp == null)
			return false;

		boolean value = !((ReportComponent) m_pComp).isNoPrint();
		return value;
	}

	/**
	 * Stored negated so a value that is set reads back the same.
	 */
	public void jsFunction_SetPrintable(boolean bPrintable) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		((ReportComponent) m_pComp).setNoPrint(!bPrintable);
		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * 차트 시리즈간 세로 간격을 반환한다.
	 * 
	 * @return 차트 시리즈간 세로 간격
	 */
	public double jsFunction_GetChartVerticalGap() {
		if (m_pComp == null)
			return 0.0f;

		// The band offset is stored in internal units and converted to the report's user unit on
		// the way out. The setter converts back before storing, so a value that is set and then
		// read comes back in the same unit.
		return ((ReportComponent) m_pComp).report.toUserUnit(getChartProperty().getBandOffset());
	}

	/**
	 * 차트 시리즈간 세로 간격을 지정한다.
	 * 
	 * @param nValue
	 *            시리즈간 세로 간격
	 */
	public void jsFunction_SetChartVerticalGap(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);

		// Converts before storing so the property always holds internal units.
		nValue = ((ReportComponent) m_pComp).report.fromUserUnit(nValue);
		getChartProperty().setBandOffset(nValue);
	}

	/**
	 * 차트 시리즈간 가로 간격을 반환한다.
	 * 
	 * @return 차트 시리즈간 가로 간격
	 */
	public double jsFunction_GetChartHorizontalGap() {
		if (m_pComp == null)
			return 0.0f;

		return ((ReportComponent) m_pComp).report.toUserUnit(getChartProperty().getBandEnd());
	}

	/**
	 * 차트 시리즈간 가로 간격을 지정한다.
	 * 
	 * @param nValue
	 *            시리즈간 가로 간격
	 */
	public void jsFunction_SetChartHorizontalGap(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);

		// Converts back to internal units, the inverse of the conversion in GetChartHorizontalGap.
		nValue = ((ReportComponent) m_pComp).report.fromUserUnit(nValue);
		getChartProperty().setBandEnd(nValue);
	}

	/**
	 * 참조하고 있는 컴포넌트의 차트 속성을 반환한다.
	 * 
	 * @return 차트 속성
	 */
	private ShapeAttributes2 getChartProperty() {
		if (m_pComp == null)
			return null;

		if (m_pComp instanceof ChartTextShape)
			return ((ChartTextShape) m_pComp).getChartBuilder().getProperty();
		else
			return ((ChartShape) m_pComp).chartModel;
	}

	/**
	 * 데이터가 없는 경우 차트가 보여지는지 전환하여 반환한다.
	 * 
	 * @return 데이터가 없는 경우 차트가 보여질 경우 true, 보여지지 않을 경우 false
	 */
	public boolean jsFunction_IsShowEmptyChart() {
		// A ChartTextShape has no empty-chart setting, so it always reports false.
		if (m_pComp == null)
			return false;

		boolean value = false;
		((ReportComponent) m_pComp).report.setChangeFlag(26);
		if (!(m_pComp instanceof ChartTextShape))
			value = ((ChartShape) m_pComp).isShowEmptyChart();

		return value;
	}

	/**
	 * 데이터가 없는 경우 차트를 보여줄 것인지 설정한다.
	 * 
	 * @param bShow
	 *            데이터가 없는 경우 차트가 보여질 경우 true, 보여지지 않을 경우 false
	 */
	public void jsFunction_SetShowEmptyChart(boolean bShow) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);
		// Has no effect on a ChartTextShape beyond setting the change flag.
		if (!(m_pComp instanceof ChartTextShape))
			((ChartShape) m_pComp).setShowEmptyChart(bShow);
	}

	public String jsFunction_GetODIName() {
		if (m_pComp == null)
			return "";

		String value = "";
		if (m_pComp instanceof ChartTextShape)
			value = ((ChartTextShape) m_pComp).getOdiName();
		else
			value = ((ChartShape) m_pComp).getOdiName();

		return value;
	}

	public String jsFunction_GetDataSetName() {
		if (m_pComp == null)
			return "";

		String value = "";
		if (m_pComp instanceof ChartTextShape)
			value = ((ChartTextShape) m_pComp).getDatasetName();
		else
			value = ((ChartShape) m_pComp).getDatasetName();

		return value;
	}

	public boolean jsFunction_IsLogYAxisLeft() {
		if (m_pComp == null)
			return false;

		return getChartProperty().isHighlighted2();
	}

	public void jsFunction_SetLogYAxisLeft(boolean value) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setHighlighted(value);
		reMake();
	}

	public boolean jsFunction_IsLogYAxisRight() {
		if (m_pComp == null)
			return false;

		return getChartProperty().isSelected2();
	}

	public void jsFunction_SetLogYAxisRight(boolean value) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setSelected(value);
		reMake();
	}

	public boolean jsFunction_IsLogXAxis() {
		if (m_pComp == null)
			return false;

		return getChartProperty().isActive();
	}

	public void jsFunction_SetLogXAxis(boolean value) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setActive(value);
		reMake();
	}

	/**
	 * 차트 데이터가 데이터 영역을 벗어나서 그려지는 방향을 반환한다.
	 * 
	 * @return 차트 벗어남 방향
	 */
	public String jsFunction_GetChartOutDirection() {
		if (m_pComp == null)
			return "";

		String direction = "";
		// The out-direction is held as a small code in the series-count field. Any code outside 1
		// to 6 returns "".
		switch (getChartProperty().getSeriesCount()) {
		case 4:
			direction = "One";
			break;
		case 3:
			direction = "Horizontal";
			break;
		case 5:
			direction = "HorizontalLimited";
			break;
		case 2:
			direction = "Vertical";
			break;
		case 6:
			direction = "VerticalLimited";
			break;
		case 1:
			direction = "Both";
			break;
		}
		return direction;
	}

	/**
	 * 차트 데이터가 데이터 영역을 벗어나서 그려지는 방향을 지정한다.
	 * 
	 * @param strValue
	 *            차트 벗어남 방향
	 */
	public void jsFunction_SetChartOutDirection(String strValue) {
		if (m_pComp == null)
			return;

		strValue = OZ.normalize(strValue);

		((ReportComponent) m_pComp).report.setChangeFlag(26);

		// 알 수 없는 값이면 기존 방향을 그대로 둔다.
		int type = 0;
		if (OZ.compare(strValue, "One") == 0)
			type = 4;
		else if (OZ.compare(strValue, "Horizontal") == 0)
			type = 3;
		else if (OZ.compare(strValue, "HorizontalLimited") == 0)
			type = 5;
		else if (OZ.compare(strValue, "Vertical") == 0)
			type = 2;
		else if (OZ.compare(strValue, "VerticalLimited") == 0)
			type = 6;
		else if (OZ.compare(strValue, "Both") == 0)
			type = 1;

		if (type != 0)
			getChartProperty().setSeriesCount(type);
	}

	/**
	 * 차트를 고정 영역에서 이동시킬 것인지 전환하여 반환한다.
	 * 
	 * @return 차트을 고정 영역에서 이동시킬 경우 true, 이동시키지 않을 경우 false
	 */
	public boolean jsFunction_IsFixPosition() {
		// Casts straight to ChartShape, so a ChartTextShape target throws ClassCastException here.
		if (m_pComp == null)
			return false;

		return ((ChartShape) m_pComp).isFixedPosition();
	}

	/**
	 * 차트를 고정 영역에서 이동시킬 것인지 설정한다.
	 * 
	 * @param bFixed
	 *            차트을 고정 영역에서 이동시킬 경우 true, 이동시키지 않을 경우 false
	 */
	public void jsFunction_SetFixPosition(boolean bFixed) {
		// Same direct ChartShape cast as IsFixPosition.
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setChangeFlag(26);
		((ChartShape) m_pComp).setFixedPosition(bFixed);
	}

	/**
	 * X축의 큰눈금의 길이를 반환한다.
	 * 
	 * @return X축의 큰눈금의 길이
	 */
	public double jsFunction_GetXAxisMainTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getXAxisMainTickLength();
	}

	public void jsFunction_SetXAxisMainTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setXAxisMainTickLength(nValue);
		reMake();
	}

	/**
	 * X축의 작은눈금의 길이를 반환한다.
	 * 
	 * @return X축의 작은눈금의 길이
	 */
	public double jsFunction_GetXAxisSubTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getXAxisSubTickLength();
	}

	public void jsFunction_SetXAxisSubTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setXAxisSubTickLength(nValue);
		reMake();
	}

	/**
	 * Y축의 큰눈금의 길이를 반환한다.
	 * 
	 * @return Y축의 큰눈금의 길이
	 */
	public double jsFunction_GetYAxisMainTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getYAxisMainTickLength();
	}

	public void jsFunction_SetYAxisMainTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setYAxisMainTickLength(nValue);
		reMake();
	}

	/**
	 * Y축의 작은눈금의 길이를 반환한다.
	 * 
	 * @return Y축의 작은눈금의 길이
	 */
	public double jsFunction_GetYAxisSubTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getYAxisSubTickLength();
	}

	public void jsFunction_SetYAxisSubTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setYAxisSubTickLength(nValue);
		reMake();
	}

	/**
	 * Z축의 큰눈금의 길이를 반환한다.
	 * 
	 * @return Z축의 큰눈금의 길이
	 */
	public double jsFunction_GetZAxisMainTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getZAxisMainTickLength();
	}

	public void jsFunction_SetZAxisMainTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setZAxisMainTickLength(nValue);
		reMake();
	}

	/**
	 * Z축의 작은눈금의 길이를 반환한다.
	 * 
	 * @return Z축의 작은눈금의 길이
	 */
	public double jsFunction_GetZAxisSubTickLength() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getZAxisSubTickLength();
	}

	public void jsFunction_SetZAxisSubTickLength(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setZAxisSubTickLength(nValue);
		reMake();
	}

	/**
	 * 속성 변경 후, 차트를 재생성한다.
	 */
	public void reMake() {
		if (m_pComp == null)
			return;

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).getChartBuilder().rebuild();
			((ReportComponent) m_pComp).refresh(true);
		}
	}

	public String jsFunction_GetLegendRect_ShadowColor() {
		if (m_pComp == null)
			return "";

		return Canvas.colorToString(getChartProperty().getLegendShadowColor());
	}

	/**
	 * The color string is normalized, then parsed into the int color form that
	 * Canvas.colorToString turns back into a string in the getter.
	 */
	public void jsFunction_SetLegendRect_ShadowColor(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		int nValue = Canvas.parseColor(sValue);
		getChartProperty().setLegendShadowColor(nValue);
		reMake();
	}

	public double jsFunction_GetLegendRect_ShadowHorizontalThick() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getLegendShadowHorizontalThick();
	}

	public void jsFunction_SetLegendRect_ShadowHorizontalThick(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setLegendShadowHorizontalThick(nValue);
		reMake();
	}

	public double jsFunction_GetLegendRect_ShadowVerticalThick() {
		if (m_pComp == null)
			return 0;

		return getChartProperty().getLegendShadowVerticalThick();
	}

	public void jsFunction_SetLegendRect_ShadowVerticalThick(double nValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		getChartProperty().setLegendShadowVerticalThick(nValue);
		reMake();
	}

	public String jsFunction_GetXAxisLine_Thick() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getOffset());
	}

	/**
	 * The string is normalized and parsed to an int before it is stored, so fractional input is
	 * reduced to whatever OZ.parseNumber returns.
	 */
	public void jsFunction_SetXAxisLine_Thick(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		int nValue = OZ.parseNumber(sValue);
		getChartProperty().setStartIndex(nValue);
		reMake();
	}

	/**
	 * Returns the two numbers joined by a single space so the string can be passed back to the
	 * setter.
	 */
	public String jsFunction_GetXAxisLine_Dash() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getAngle()) + " " + OZ.formatNumber(getChartProperty().getScale());
	}

	/**
	 * Expects exactly two space-separated numbers, the same "a b" form the getter returns. Any
	 * other token count leaves the chart untouched, although the modified flag has already been
	 * set.
	 */
	public void jsFunction_SetXAxisLine_Dash(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		ObjectArray vtDashValue = new ObjectArray(String.class);
		SplitStringToArray(sValue, vtDashValue);
		if (vtDashValue.length() == 2) {
			int nValueDash1 = OZ.parseNumber((String) vtDashValue.getAt(0));
			getChartProperty().setRowSpan(nValueDash1);

			int nValueDash2 = OZ.parseNumber((String) vtDashValue.getAt(1));
			getChartProperty().setColSpan(nValueDash2);

			reMake();
		}
	}

	public String jsFunction_GetYAxisLine_Thick() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getShear());
	}

	/**
	 * Parsed to an int in the same way as SetXAxisLine_Thick.
	 */
	public void jsFunction_SetYAxisLine_Thick(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		int nValue = OZ.parseNumber(sValue);
		getChartProperty().setAlignment(nValue);
		reMake();
	}

	public String jsFunction_GetYAxisLine_Dash() {
		if (m_pComp == null)
			return "";

		return OZ.formatNumber(getChartProperty().getRotation()) + " " + OZ.formatNumber(getChartProperty().getSkew());
	}

	/**
	 * Same two-token rule as SetXAxisLine_Dash. A string without exactly two parts changes nothing
	 * except the modified flag.
	 */
	public void jsFunction_SetYAxisLine_Dash(String sValue) {
		if (m_pComp == null)
			return;

		((ReportComponent) m_pComp).report.setModifiedFlag(832);

		sValue = OZ.normalize(sValue);
		ObjectArray vtDashValue = new ObjectArray(String.class);
		SplitStringToArray(sValue, vtDashValue);
		if (vtDashValue.length() == 2) {
			int nValueDash1 = OZ.parseNumber((String) vtDashValue.getAt(0));
			getChartProperty().setFillMode(nValueDash1);

			int nValueDash2 = OZ.parseNumber((String) vtDashValue.getAt(1));
			getChartProperty().setStrokeMode(nValueDash2);

			reMake();
		}
	}
}
