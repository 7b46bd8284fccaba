package oz.client.shape.cmd;

import collections.OZ;
import oz.util.StringUtil;
import oz.client.render.Canvas;
import oz.client.NumericValue;
import app.client.shape.ChartShape;
import app.client.shape.ChartTextShape;
import app.client.shape.ReportComponent;

/**
 * These are script-facing accessors for chart and chart-text components. Every method first checks
 * m_pComp. With no component, getters return 0, "", or false, and setters do nothing. Each setter
 * records change 832 before writing, then rebuilds with reMake or redraws with refresh.
 */
public class OZCChartCmd extends OZCCompCmd {
/*
	XAxisValueMaxCheck.title=最大値
*/
	public void jsFunction_SetXAxisValueMaxCheck(int arg) {

		// With no component attached this returns before recording a change, so nothing is marked
		// modified.
		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setLeftPadding(arg);
		reMake();
	}

/*
	XAxisValueMinCheck.title=最小値
*/
	public int jsFunction_GetXAxisValueMinCheck() {

		if (m_pComp == null) return 0;
		return getChartProperty().getTopPadding();
	}

/*
	XAxisValueMinCheck.title=最小値
*/
	public void jsFunction_SetXAxisValueMinCheck(int arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setTopPadding(arg);
		reMake();
	}

/*
	XAxisTickNum.title=メモリ個数
*/
	public int jsFunction_GetXAxisTickNum() {

		if (m_pComp == null) return 0;
		return getChartProperty().getColumnIndex();
	}

/*
	XAxisTickNum.title=メモリ個数
*/
	public void jsFunction_SetXAxisTickNum(int arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setColumnIndex(arg);
		reMake();
	}

/*
	XAxisOriginLineColor.title=Origin ライン
*/
	public String jsFunction_GetXAxisOriginLineColor() {

		if (m_pComp == null) return "";
		return Canvas.colorToString(getChartProperty().getTextWidth());
	}

/*
	XAxisOriginLineColor.title=Origin ライン
*/
	public void jsFunction_SetXAxisOriginLineColor(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		// A null argument is treated as an empty string before parsing, so parseColor never
		// receives null.
		String arg2 = OZ.nullToEmpty(arg);
		getChartProperty().setTextWidth(Canvas.parseColor(arg2));
		reMake();
	}

/*
	XAxisBaseLineColor.title=ベースライン
*/
	public String jsFunction_GetXAxisBaseLineColor() {

		if (m_pComp == null) return "";
		return Canvas.colorToString(getChartProperty().getIconY());
	}

/*
	XAxisBaseLineColor.title=ベースライン
*/
	public void jsFunction_SetXAxisBaseLineColor(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		// A null argument becomes an empty string, the same treatment as in the other color
		// setters.
		if (arg == null) arg = "";
		getChartProperty().setIconY(Canvas.parseColor(arg));
		reMake();
	}

/*
	XAxisOriginLineThickness.title=Origin ラインの太さ
*/
	public String jsFunction_GetXAxisOriginLine_Thick() {

		if (m_pComp == null) return "";
		return OZ.formatNumber(getChartProperty().getXAxisOriginLineThick());
	}

/*
	XAxisOriginLineThickness.title=Origin ラインの太さ
*/
	public void jsFunction_SetXAxisOriginLine_Thick(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		// A null argument becomes an empty string before parseNumber.
		if (arg == null) arg = "";
		getChartProperty().setXAxisOriginLineThick(OZ.parseNumber(arg));
		reMake();
	}

/*
	XAxisBaseLineThickness.title=ベースライン ラインの太さ
*/
	public String jsFunction_GetXAxisBaseLine_Thick() {

		if (m_pComp == null) return "";
		return OZ.formatNumber(getChartProperty().getXAxisBaseLineThick());
	}

/*
	XAxisBaseLineThickness.title=ベースライン ラインの太さ
*/
	public void jsFunction_SetXAxisBaseLine_Thick(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);

		String arg2 = OZ.nullToEmpty(arg);
		getChartProperty().setXAxisBaseLineThick(OZ.parseNumber(arg2));
		reMake();
	}

/*
	XAxisOriginLineDash.title=Origin ラインのダッシュ設定
*/
	public String jsFunction_GetXAxisOriginLine_Dash() {

		if (m_pComp == null) return "";
		// The output is length and space joined by a single blank, the same shape the setter
		// accepts. A value read here can therefore be passed straight back.
		return OZ.formatNumber(getChartProperty().getXAxisOriginLineDashLength()) + " " + OZ.formatNumber(getChartProperty().getXAxisOriginLineDashSpace());
	}

/*
	XAxisOriginLineDash.title=Origin ラインのダッシュ設定
*/
	public void jsFunction_SetXAxisOriginLine_Dash(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(arg);

		String[] arr = StringUtil.split(" ", arg2);
		// The dash is applied only when the text splits into exactly two parts, length then space.
		// For example, "3 2" sets length 3 and space 2. Input such as "3", "" or "3 2 1" changes
		// nothing and skips reMake.
		if(arr.length == 2) {
			getChartProperty().setXAxisOriginLineDashLength(OZ.parseNumber(arr[0]));
			getChartProperty().setXAxisOriginLineDashSpace(OZ.parseNumber(arr[1]));
			reMake();
		}
	}

/*
	XAxisBaseLineDash.title=ベースラインのダッシュ設定
*/
	public String jsFunction_GetXAxisBaseLine_Dash() {

		if (m_pComp == null) return "";
		// Same "length space" format as the setter below, so the string round-trips.
		return OZ.formatNumber(getChartProperty().getXAxisBaseLineDashLength()) + " " + OZ.formatNumber(getChartProperty().getXAxisBaseLineDashSpace());
	}

/*
	XAxisBaseLineDash.title=ベースラインのダッシュ設定
*/
	public void jsFunction_SetXAxisBaseLine_Dash(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(arg);

		String[] arr = StringUtil.split(" ", arg2);
		// Exactly two space-separated numbers are required. Anything else leaves both values and
		// the chart unchanged.
		if(arr.length == 2) {
			getChartProperty().setXAxisBaseLineDashLength(OZ.parseNumber(arr[0]));
			getChartProperty().setXAxisBaseLineDashSpace(OZ.parseNumber(arr[1]));
			reMake();
		}
	}

/*
	XAxisValueAutoMax.title=最大値・自動
*/
	public boolean jsFunction_IsXAxisValueAutoMax() {

		if (m_pComp == null) return false;
		return getChartProperty().isFlag1000000();
	}

/*
	XAxisValueAutoMax.title=最大値・自動
*/
	public void jsFunction_SetXAxisValueAutoMax(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setFlag1000000(arg);
		reMake();
	}

/*
	XAxisValueAutoMin.title=最小値・自動
*/
	public boolean jsFunction_IsXAxisValueAutoMin() {

		if (m_pComp == null) return false;
		return getChartProperty().isFlag2000000();
	}

/*
	XAxisValueAutoMin.title=最小値・自動
*/
	public void jsFunction_SetXAxisValueAutoMin(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setFlag2000000(arg);
		reMake();
	}

/*
	XAxisAutoTickNum.title=メモリ個数・自動
*/
	public boolean jsFunction_IsXAxisAutoTickNum() {

		if (m_pComp == null) return false;
		return getChartProperty().isFlag4000000();
	}

/*
	XAxisAutoTickNum.title=メモリ個数・自動
*/
	public void jsFunction_SetXAxisAutoTickNum(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setFlag4000000(arg);
		reMake();
	}


/*
	IsClip.title=クリップ
*/
	public boolean jsFunction_IsClip() {

		if (m_pComp == null) return false;

		// The clip state is read from isDraggable on the component.
		return (((ReportComponent)m_pComp).isDraggable());
	}

/*
	IsClip.title=クリップ
*/
	public void jsFunction_SetClip(boolean arg) {

		if (m_pComp == null) return;

		((ReportComponent) m_pComp).status.addChange(832);

		(((ReportComponent)m_pComp)) . setHighlighted(arg);
		(((ReportComponent)m_pComp)) . refresh(true);
	}
/*
	GetDrawTop.title=Top余白サイズ取得
*/
	public double jsFunction_GetDrawTop() {
		// With no component attached, the result is 0.
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		// Text shapes use their own border accessors. Every other component is cast to ChartShape,
		// so a component of neither type throws ClassCastException here.
		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getTopBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getLeftMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawTop.title=Top余白サイズ設定
*/
	public void jsFunction_SetDrawTop(double arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		// Dispatch must match the getter's branch so that a value written here reads back through
		// GetDrawTop.
		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setTopBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setLeftMargin(new NumericValue(arg));
		}

	}

/*
	GetDrawLeft.title=Left余白サイズ取得
*/
	public double jsFunction_GetDrawLeft() {
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getLeftBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getRightMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawLeft.title=Left余白サイズ設定
*/
	public void jsFunction_SetDrawLeft(double arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		// Dispatch must match GetDrawLeft so the value reads back.
		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setLeftBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setRightMargin(new NumericValue(arg));
		}

	}

/*
	GetDrawBottom.title=Bottom余白サイズ取得
*/
	public double jsFunction_GetDrawBottom() {
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getBottomBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getTopMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawBottom.title=Bottom余白サイズ設定
*/
	public void jsFunction_SetDrawBottom(double arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		// Dispatch must match GetDrawBottom so the value reads back.
		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setBottomBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setTopMargin(new NumericValue(arg));
		}

	}

/*
	GetDrawRight.title=Right余白サイズ取得
*/
	public double jsFunction_GetDrawRight() {
		if (m_pComp == null)
			return 0;

		double rv = 0.0;

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getRightBorderThick().getSummary();
		} else {
			rv = ((ChartShape) m_pComp ).getBottomMargin().getSummary();
		}

		return rv;
	}

/*
	SetDrawRight.title=Right余白サイズ設定
*/
	public void jsFunction_SetDrawRight(double arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		// Dispatch must match GetDrawRight so the value reads back.
		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setRightBorderThick(new NumericValue(arg));
		} else {
			((ChartShape) m_pComp).setBottomMargin(new NumericValue(arg));
		}
	}

/*
	GetScriptCodeLink.title=Javascriptリンク
*/
	public String jsFunction_GetScriptCodeLink() {

		if (m_pComp == null) return "";
		return (getChartProperty().getScriptCodeLink());
	}

/*
	SetScriptCodeLink.title=Javaスクリプトリンク
*/
	public void jsFunction_SetScriptCodeLink(String arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);

		// Null becomes an empty string, so the stored link is never null.
		String arg2 = OZ.nullToEmpty(arg);
		(((ReportComponent)m_pComp)) . status.addEvent(26);
		getChartProperty().setScriptCodeLink(arg2);
		(((ReportComponent)m_pComp)) . refresh(false);
	}

/*
	GetYCrossBetweenX.title=XY軸で切片
*/
	public String jsFunction_GetYCrossBetweenX() {
		if (m_pComp == null)
			return "";

		String rv = "";

		// Only codes 0, 1 and 2 have names. Any other stored value comes back as an empty string.
		switch (getChartProperty().getSize2()) {
		case 0:
			rv = "Default";
			break;
		case 1:
			rv = "Yes";
			break;
		case 2:
			rv = "No";
			break;
		}

		return rv;
	}

/*
	SetYCrossBetweenX.title=XY軸で切片
	SetYCrossBetweenX.parameterList=String (String) str:'Default'|'Yes'|'No'
*/
	public void jsFunction_SetYCrossBetweenX(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		String arg2 = OZ.nullToEmpty(arg);

		// The accepted strings are exactly "Default", "Yes" and "No", mapped to 0, 1 and 2. The
		// match is case-sensitive, so "yes" falls through to the early return.
		int size2 = 0;
		if (arg2.equals("Default")) {
			size2 = 0;
		} else if (arg2.equals("Yes")) {
			size2 = 1;
		} else if (arg2.equals("No")) {
			size2 = 2;
		} else {
			// An unknown string leaves the stored value and the chart untouched. Change 832 has
			// still been recorded.
			return;
		}

		getChartProperty().setSize(size2);
		reMake();
	}

/*
	IsXAxisReverse.title=X軸反転
*/
	public boolean jsFunction_IsXAxisReverse() {

		if (m_pComp == null) return false;
		return getChartProperty().isClosed();
	}

/*
	IsXAxisReverse.title=X軸反転
*/
	public void jsFunction_SetXAxisReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setClosed(arg);
		reMake();
	}

/*
	IsYAxisLeftReverse.title=Y(左)反転
*/
	public boolean jsFunction_IsYAxisLeftReverse() {

		if (m_pComp == null) return false;
		return getChartProperty().isDashed2();
	}

/*
	IsYAxisLeftReverse.title=Y(左)反転
*/
	public void jsFunction_SetYAxisLeftReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setDashed(arg);
		reMake();
	}

/*
	IsYAxisRightReverse.title=Y(右)反転
*/
	public boolean jsFunction_IsYAxisRightReverse() {

		if (m_pComp == null) return false;
		return getChartProperty().isFilled2();
	}

/*
	IsYAxisRightReverse.title=Y(右)反転
*/
	public void jsFunction_SetYAxisRightReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);
		getChartProperty().setFilled(arg);
		reMake();
	}

/*
	IsYReverse.title=Y反転
*/
	public boolean jsFunction_IsYReverse() {

		if (m_pComp == null) return false;
		// This reports the same flag as IsYAxisLeftReverse.
		return getChartProperty().isDashed2();
	}

/*
	IsYReverse.title=Y反転
*/
	public void jsFunction_SetYReverse(boolean arg) {

		if (m_pComp == null) return ;

		((ReportComponent) m_pComp).status.addChange(832);

		// Both Y flags are set together. The getter above reads only the flag shared with
		// IsYAxisLeftReverse.
		getChartProperty().setDashed(arg);
		getChartProperty().setFilled(arg);
		reMake();
	}

/*
	GetBottomBorderThickness.title=Bottom罫線太さ
*/
	public String jsFunction_GetBottomBorderThickness() {
		// With no component attached, the result is an empty string. Otherwise the border or
		// margin value is returned as text via toString.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getBottomBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getTopMargin().toString();
		}

		return rv;
	}

/*
	SetBottomBorderThickness.title=Bottom罫線太さ
*/
	public void jsFunction_SetBottomBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		// The argument is converted by ChangeVariantToBorderThick on both branches. Its value
		// shows up again through the matching getter's toString.
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setBottomBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setTopMargin(ChangeVariantToBorderThick(arg));
		}

	}

/*
	GetLeftBorderThickness.title=Left罫線太さ
*/
	public String jsFunction_GetLeftBorderThickness() {
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getLeftBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getRightMargin().toString();
		}

		return rv;
	}

/*
	SetLeftBorderThickness.title=Left罫線太さ
*/
	public void jsFunction_SetLeftBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setLeftBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setRightMargin(ChangeVariantToBorderThick(arg));
		}

	}

/*
	GetTopBorderThickness.title=Top罫線太さ
*/
	public String jsFunction_GetTopBorderThickness() {
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ((ChartTextShape) m_pComp ).getTopBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getLeftMargin().toString();
		}

		return rv;
	}

/*
	SetTopBorderThickness.title=Top罫線太さ
*/
	public void jsFunction_SetTopBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setTopBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setLeftMargin(ChangeVariantToBorderThick(arg));
		}
	}

/*
	GetRightBorderThickness.title=Right罫線太さ
*/
	public String jsFunction_GetRightBorderThickness() {
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape) {
			rv = ((ChartTextShape) m_pComp ).getRightBorderThick().toString();
		} else {
			rv = ((ChartShape) m_pComp ).getBottomMargin().toString();
		}

		return rv;
	}

/*
	SetRightBorderThickness.title=Right罫線太さ
*/
	public void jsFunction_SetRightBorderThickness(Object arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setRightBorderThick(ChangeVariantToBorderThick(arg));
		} else {
			( (ChartShape) m_pComp ).setBottomMargin(ChangeVariantToBorderThick(arg));
		}
	}
/*
	GetBottomBorderDash.title=Bottomダッシュ設定
*/
	public String jsFunction_GetBottomBorderDash() {
		// With no component attached, the result is an empty string.
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getBottomBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getTopCaption().toString();
		}

		return rv;
	}

/*
	SetBottomBorderDash.title=Bottomダッシュ設定
*/
	public void jsFunction_SetBottomBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(arg);

		// Null becomes an empty string, so a PathList is always built from a non-null string.
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setBottomBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setBottomBorderDash(new oz.client.PathList(arg2));
		}

	}

/*
	GetLeftBorderDash.title=Leftダッシュ設定
*/
	public String jsFunction_GetLeftBorderDash() {
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getLeftBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getLeftBorderDash().toString();
		}

		return rv;
	}

/*
	SetLeftBorderDash.title=Leftダッシュ設定
*/
	public void jsFunction_SetLeftBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setLeftBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setLeftBorderDash(new oz.client.PathList(arg2));
		}

	}

/*
	GetTopBorderDash.title=Topダッシュ設定
*/
	public String jsFunction_GetTopBorderDash() {
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getTopBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getLeftCaption().toString();
		}

		return rv;
	}

/*
	SetTopBorderDash.title=Topダッシュ設定
*/
	public void jsFunction_SetTopBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setTopBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setTopBorderDash(new oz.client.PathList(arg2));
		}
	}

/*
	GetRightBorderDash.title=Rightダッシュ設定
*/
	public String jsFunction_GetRightBorderDash() {
		if (m_pComp == null)
			return "";

		String rv = "";

		if ( m_pComp instanceof ChartTextShape ) {
			rv = ( (ChartTextShape) m_pComp ).getRightBorderDash().toString();
		} else {
			rv = ( (ChartShape) m_pComp ).getBottomCaption().toString();
		}

		return rv;
	}

/*
	SetRightBorderDash.title=Rightダッシュ設定
*/
	public void jsFunction_SetRightBorderDash(String arg) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(arg);

		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setRightBorderDash(new oz.client.PathList(arg2));
		} else {
			( (ChartShape) m_pComp ).setRightBorderDash(new oz.client.PathList(arg2));
		}
	}

/*
	SetBottomBorderDashOffset.title=Bottomダッシュオフセット値
*/
	public void jsFunction_SetBottomBorderDashOffset(String value) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(value);

		// An empty or null offset is stored as NaN instead of being parsed. This keeps "no offset"
		// distinct from an explicit 0.
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setBottomBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setTopSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}

	}

/*
	SetLeftBorderDashOffset.title=Leftダッシュオフセット値
*/
	public void jsFunction_SetLeftBorderDashOffset(String value) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(value);
		// An empty or null value becomes NaN; any other text is parsed as a number.
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setLeftBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setRightSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}
	}

/*
	SetTopBorderDashOffset.title=Topダッシュオフセット値
*/
	public void jsFunction_SetTopBorderDashOffset(String value) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(value);
		// An empty or null value becomes NaN; any other text is parsed as a number.
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setTopBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setLeftSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}

	}

/*
	SetRightBorderDashOffset.title=Rightダッシュオフセット値
*/
	public void jsFunction_SetRightBorderDashOffset(String value) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(value);

		// An empty or null value becomes NaN; any other text is parsed as a number.
		if (m_pComp instanceof ChartTextShape) {
			( (ChartTextShape) m_pComp ).setRightBorderDashOffset(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		} else {
			( (ChartShape) m_pComp ).setBottomSpacing(arg2.length() > 0 ? OZ.parseNumber(arg2) : Double.NaN );
		}
	}

/*
	SetUseGradient.title=グラデーション使用
*/
	public void jsFunction_SetUseGradient(boolean value) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);

		// Text shapes store a gradient switch, and other shapes store the data-visibility flag.
		// IsUseGradient reads the same pair back.
		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setUseGradient(value);
		} else {
			((ChartShape) m_pComp).setDataVisible(value);
		}

		(((ReportComponent) m_pComp)) . refresh(true);
	}

/*
	IsUseGradient.title=グラデーション使用
*/
	public boolean jsFunction_IsUseGradient() {
		if (m_pComp == null)
			return false;

		// This mirrors the dispatch in SetUseGradient, so a value written there reads back here.
		if (m_pComp instanceof ChartTextShape) {
			return ((ChartTextShape) m_pComp).isUseGradient();
		} else {
			return ((ChartShape) m_pComp).isDataVisible();
		}
	}

/*
	SetGradientColor.title=グラデーション色
*/
	public void jsFunction_SetGradientColor(String value) {
		// Null becomes an empty string before color parsing. The component is then redrawn with
		// refresh(true).
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		String arg2 = OZ.nullToEmpty(value);

		if (m_pComp instanceof ChartTextShape) {
			((ChartTextShape) m_pComp).setGradientColor(Canvas.parseColor(arg2));
		} else {
			((ChartShape) m_pComp).setGradientColor(Canvas.parseColor(arg2));
		}

		(((ReportComponent) m_pComp)) . refresh(true);
	}

/*
	GetGradientColor.title=グラデーション色
*/
	public String jsFunction_GetGradientColor() {
		if (m_pComp == null)
			return "";

		// Each branch reads the field that SetGradientColor's matching branch parses into.
		if (m_pComp instanceof ChartTextShape) {
			return Canvas.colorToString(((ChartTextShape) m_pComp).getGradientColor());
		} else {
			return Canvas.colorToString(((ChartShape) m_pComp).getOutlineWidth());
		}
	}

/*
	SetGradientType.title=グラデーション種類
	SetGradientType.parameterList=String (String) str:'Default'|'Top_Bottom'|'Bottom_Top'|'Top_Center_Bottom'|'Bottom_Center_Top'|'Left_Right'|'Right_Left'|'Left_Center_Right'|'Right_Center_Left'|'LeftTop_BottomRight'|'BottomRight_LeftTop'|'LeftBottom_RightTop'|'RightTop_LeftBottom'|'LeftTop_Center_BottomRight'|'BottomRight_Center_LeftTop'|'LeftBottom_Center_RightTop'|'RightTop_Center_LeftBottom'
*/
	public void jsFunction_SetGradientType(String value) {
		if (m_pComp == null)
			return;
		((ReportComponent) m_pComp).status.addChange(832);
		// Null becomes an empty string, which is not a known name and so returns below.
		String arg2 = OZ.nullToEmpty(value);

		int bandCount = 0;

		// the reversed direction is the forward value plus 65536
		if (arg2.equals("Default")) {
			// "Default" maps to 0 and has no reversed counterpart.
			bandCount = 0;
		} else if (arg2.equals("Left_Right")) {
			bandCount = 2;
		} else if (arg2.equals("Right_Left")) {
			bandCount = 65538;
		} else if (arg2.equals("Left_Center_Right")) {
			bandCount = 6;
		} else if (arg2.equals("Right_Center_Left")) {
			bandCount = 65542;
		} else if (arg2.equals("Top_Bottom")) {
			bandCount = 1;
		} else if (arg2.equals("Bottom_Top")) {
			bandCount = 65537;
		} else if (arg2.equals("Top_Center_Bottom")) {
			bandCount = 5;
		} else if (arg2.equals("Bottom_Center_Top")) {
			bandCount = 65541;
		} else if (arg2.equals("LeftTop_BottomRight")) {
			bandCount = 4;
		} else if (arg2.equals("BottomRight_LeftTop")) {
			bandCount = 65540;
		} else if (arg2.equals("LeftTop_Center_BottomRight")) {
			bandCount = 8;
		} else if (arg2.equals("BottomRight_Center_LeftTop")) {
			bandCount = 65544;
		} else if (arg2.equals("LeftBottom_RightTop")) {
			bandCount = 3;
		} else if (arg2.equals("RightTop_LeftBottom")) {
			bandCount = 65539;
		} else if (arg2.equals("LeftBottom_Center_RightTop")) {
			bandCount = 7;
		} else if (arg2.equals("RightTop_Center_LeftBottom")) {
			bandCount = 65543;
		} else {
			return;
		}

		// Each name maps to a fixed code, and the reversed direction adds 65536 to its forward
		// code. For example, Right_Center_Left is 6 + 65536 = 65542. An unrecognised name returns
		// above, so no band count is stored and no refresh happens, although change 832 has
		// already been recorded.
		getChartProperty().setBandCount(bandCount);
		(((ReportComponent) m_pComp)) . refresh(true);
	}
}
