/*
 * Wraps a text box component held in m_pComp so scripts can read and change it through jsFunction_
 * methods. Each method casts that one object to PasswordField, FormInputShape, ReportShape or
 * ReportComponent, depending on where the property is stored. Most methods first return a neutral
 * value (false, 0, -1, an empty string or null) when no component is attached. Many setters and
 * the caret and selection methods also do nothing unless Environment.s_beForm is set, and several
 * call report.checkFeatureForEdit or checkFeature first. Most setters end by refreshing the
 * component; SetText uses refreshView instead.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import app.client.shape.FormInputShape;
import app.client.shape.PasswordField;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;

import org.mozilla.javascript.Scriptable;

public class OZCTextBoxCmd extends OZCOneICCmd {

	public OZCTextBoxCmd(Object comp) {
		super(comp);
	}

	public OZCTextBoxCmd() {
		super();
	}

	/**
	 * The multi-line setting is read from the PasswordField's isVisible6 flag, the same flag
	 * SetMultiLine writes.
	 */
	public boolean jsFunction_IsMultiLine() {

		if (m_pComp == null) {
			return false;
		}
		return ((PasswordField) m_pComp).isVisible6();
	}

	public void jsFunction_SetMultiLine(boolean val) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeatureForEdit(126080);

		((PasswordField) m_pComp).setVisible6(val);

		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * 水平方向の文字の配置を取得します。
	 *
	 * @return 水平方向のテキストの揃え設定
	 */
	public String jsFunction_GetHorizontalAlign() {
		// Delegates to the inherited horizontal text alignment getter and does no null check of
		// its own, so the no-component result is whatever that method returns.
		return jsFunction_GetHorizontalTextAlignment();
	}

	/**
	 * 水平方向の文字の配置を設定します。
	 *
	 * @param horizontalAlign 水平方向の文字の配置
	 */
	public void jsFunction_SetHorizontalAlign(String horizontalAlign ) {
		// Delegates to the inherited horizontal text alignment setter; no normalization or null
		// check happens here.
		jsFunction_SetHorizontalTextAlignment( horizontalAlign );
	}

	/**
	 * 最大文字数を取得します。
	 *
	 * @return 最大文字数
	 */
	public int jsFunction_GetMaxLength() {

		if (m_pComp == null) {
			return 0;
		}

		// The maximum length is stored as the PasswordField's lineWidth2 value and is returned
		// unchanged.
		return ((PasswordField) m_pComp).getLineWidth2();
	}

	/**
	 * 最大文字数を設定します。
	 *
	 * @param iMaxLength 最大文字数
	 */
	public void jsFunction_SetMaxLength(int iMaxLength ) {

		// iMaxLength is stored as given, with no range check, so 0 or a negative value is written
		// as is before refresh(true).
		if (m_pComp == null) {
			return;
		}

		((PasswordField) m_pComp).setLineWidth2(iMaxLength);

		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * 非表示設定が有効かを取得します。
	 *
	 * @return 非表示設定が有効ならtrue,それ以外ならfalse
	 */
	public boolean jsFunction_IsHidden() {

		if (m_pComp == null) {
			return false;
		}

		// Hidden state is held in the HIDDEN flag.
		return ((PasswordField) m_pComp).isFieldHidden();
	}

	/**
	 * 非表示設定を有効/無効に設定します。
	 *
	 * @param isHidden 非表示設定を有効/無効
	 */
	public void jsFunction_SetHidden(boolean isHidden ) {

		if (m_pComp == null) {
			return;
		}

		// Outside form mode the call is silently ignored, while IsHidden can still read the flag.
		if (!Environment.s_beForm) {
			return;
		}

		((PasswordField) m_pComp).setFieldHidden(isHidden);

		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * PDFフォーム用のスクリプトを設定します。
	 *
	 * @param value PDFフォーム用のスクリプト
	 */
	public void jsFunction_SetFormPDFScript(String value ) {

		if (m_pComp == null) {
			return;
		}

		if (!Environment.s_beForm) {
			return;
		}

		// The PDF script is normalized and then stored through FormInputShape.setGroupName; it is
		// only accepted in form mode and refreshed with false.
		value = OZ.normalizeString(value);

		((FormInputShape) m_pComp).setGroupName(value);

		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * キーボード種別を取得します。
	 *
	 * @return "Default" or "English" or "Numeric" or "External" or "Address" or "Email" or "Phone" or "URL" or "Native" or "English_Full" or "Katakana" or "Katakana_Half"
	 */
	public String jsFunction_GetKeyboardType() {

	    if( m_pComp==null )
	        return ""; // なにもしません。

	    // Maps the stored layer2 code back to a name, using the same codes SetKeyboardType passes
	    // to setLayer; for example 113 gives "External" and 10 gives "Native". Any other code
	    // gives an empty string.
	    int type = ((PasswordField)m_pComp).getLayer2();

	    if( type== 0 )
	        return "Default";
	    else if( type== 1 )
	        return "English";
	    else if( type== 2 )
	        return "Numeric";
	    else if( type== 113 )
	        return "External";
	    else if( type== 3 )
	        return "Address";
	    else if( type== 4 )
	        return "Email";
	    else if( type== 5 )
	        return "Phone";
	    else if( type== 6 )
	        return "URL";
	    else if( type== 10 )
	        return "Native";
	    else if( type== 11 )
	        return "English_Full";
	    else if( type== 12 )
	        return "Katakana";
	    else if( type== 13 )
	        return "Katakana_Half";
	    else
	        return "";

	}

	/**
	 * キーボード種別を設定します。
	 *
	 * @param type "Default" or "English" or "Numeric" or "External" or "Address" or "Email" or "Phone" or "URL" or "Native" or "English_Full" or "Katakana" or "Katakana_Half"
	 */
	public void jsFunction_SetKeyboardType(String type ) {

	    if( m_pComp==null )
	        return; // なにもしません。

	    type = OZ.normalizeString( type );

	    // Names are matched case-sensitively with String.equals. An unrecognised name matches no
	    // branch, so the stored type is kept, but refresh(true) below still runs.
	    if( "Default".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 0 );
	    else if( "English".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 1 );
	    else if( "Numeric".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 2 );
	    else if( "External".equals(type) )
            ((PasswordField)m_pComp).setLayer( 113 );
	    else if( "Address".equals(type) )
	    	((PasswordField)m_pComp).setLayer( 3 );
	    else if( "Email".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 4 );
	    else if( "Phone".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 5 );
	    else if( "URL".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 6 );
	    else if( "Native".equals(type) )
	        ((PasswordField)m_pComp).setLayer( 10 );
	    else if( "English_Full".equals(type) )
            ((PasswordField)m_pComp).setLayer( 11 );
	    else if( "Katakana".equals(type) )
            ((PasswordField)m_pComp).setLayer( 12 );
	    else if( "Katakana_Half".equals(type) )
            ((PasswordField)m_pComp).setLayer( 13 );

	    ((ReportComponent)m_pComp).refresh(true);

	}

	/**
	 * キーボードパラメータを取得します。
	 *
	 * @return キーボードパラメータ
	 */
	public String jsFunction_GetKeyboardParameter() {

	    if( m_pComp==null )
	        return ""; // なにもしません。

	    // The keyboard parameter is kept in the component's altText and returned without
	    // conversion.
	    return ((PasswordField)m_pComp).getAltText();

	}

	/**
	 * キーボードパラメータを設定します。
	 *
	 * @param parameter キーボードパラメータ
	 */
	public void jsFunction_SetKeyboardParameter(String parameter ) {

	    if( m_pComp==null )
	        return; // なにもしません。

	    // The parameter is normalized before it is stored in altText; this setter does not check
	    // form mode or a feature, and it refreshes with false.
	    parameter = OZ.normalizeString( parameter );

	    ((PasswordField)m_pComp).setAltText(parameter);

	    ((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * ユーザからの入力を許可するかを取得します。
	 *
	 * @return ユーザからの入力を許可ならtrue、それ以外はfalse
	 */
	@Override
	public boolean jsFunction_IsEditable() {
		if (m_pComp == null) {

			return false;
		}
		// Editable state is stored in the ENABLE flag of FormInputShape.
		return ((FormInputShape) m_pComp).isInputEnabled();
	}

	/**
	 * ユーザからの入力を許可するか否かを設定します。
	 *
	 * @param bEnabled ユーザからの入力を許可
	 */
	@Override
	public void jsFunction_SetEditable(boolean bEnabled ) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeatureForEdit(126848);

		((FormInputShape) m_pComp).setInputEnabled(bEnabled);

		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * 数式を設定します。
	 *
	 * @param sFormulaText 設定する数式テキスト.
	 */
	@Override
	public void jsFunction_SetText(String sFormulaText ) {

		if (m_pComp == null) {
			return;
		}

		// The value is treated as formula text: it is normalized, checked against the edit
		// feature, stored with setFormulaText, and then the view is redrawn with refreshView(true,
		// 15).
		sFormulaText = OZ.normalizeString(sFormulaText);

		((ReportComponent)m_pComp).report.checkFeatureForEdit(768);

		((ReportShape)m_pComp).setFormulaText(sFormulaText);

		((ReportComponent)m_pComp).refreshView(true, 15);
	}

	/**
	 * 文字列の描画を文字ごとに“●”に置き換えるかを取得します。
	 *
	 * @return 文字ごとに置換する->true,置換しない->false
	 */
	public boolean jsFunction_IsShowPasswordChar() {

		if (m_pComp == null) {
			return false;
		}
		// Password masking is read from the PasswordField's isPassword flag.
		return ((PasswordField) m_pComp).isPassword();
	}

	/**
	 * 文字列の描画を文字ごとに“●”に置き換えるかを設定します。
	 *
	 * @param val 文字ごとに置換する->true,文字列そのまま描画->false
	 */
	public void jsFunction_SetShowPasswordChar(boolean val ) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeatureForEdit(126080);

		// The feature check above runs even outside form mode; only the write and the refresh are
		// skipped there.
		if (!Environment.s_beForm) {
			return;
		}

		// Returns early when the requested state already holds, so repeated calls with the same
		// value cause no refresh.
		if (((PasswordField) m_pComp).isPassword() == val) {
			return;
		}

		((PasswordField) m_pComp).setPassword(val);

		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * カーソルのある文字位置を取得します。
	 * @return 文字位置
	 */
	public int jsFunction_GetCaretIndex() {

		if (m_pComp == null) {
			return -1;
		}

		((ReportComponent)m_pComp).report.checkFeature(8320);

		if (!Environment.s_beForm) {
			return -1;
		}

		// Caret position comes from queryState(1); GetSelectionStart and GetSelectionLength use
		// codes 2 and 3 of the same call, and all three return -1 without a component or outside
		// form mode.
		return ((FormInputShape) m_pComp)
				.queryState(1);
	}

	/**
	 * 指定した位置にカーソルを移動させます。
	 *
	 * @param iIndex 文字位置
	 */
	public void jsFunction_SetCaretIndex(int iIndex ) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeature(8320);

		if (!Environment.s_beForm) {
			return;
		}

		// Negative indexes are clamped, so -5 becomes dispatchPoint(0, 0); an index past the end
		// of the text is passed on unchanged.
		if (iIndex < 0) {
			iIndex = 0;
		}

		((FormInputShape) m_pComp).dispatchPoint(iIndex, 0);
	}

	/**
	 * 選択開始位置を取得します。
	 *
	 * @return 選択開始位置
	 */
	public int jsFunction_GetSelectionStart() {

		if (m_pComp == null) {
			return -1;
		}

		((ReportComponent)m_pComp).report.checkFeature(8320);

		if (!Environment.s_beForm) {
			return -1;
		}

		return ((FormInputShape) m_pComp)
				.queryState(2);
	}

	/**
	 * 選択した文字数を取得します。
	 * @return 選択した文字数
	 */
	public int jsFunction_GetSelectionLength() {

		if (m_pComp == null) {
			return -1;
		}

		((ReportComponent)m_pComp).report.checkFeature(8320);

		if (!Environment.s_beForm) {
			return -1;
		}

		return ((FormInputShape) m_pComp)
				.queryState(3);
	}

	/**
	 * 選択部分を設定します。
	 *
	 * @param iStart 選択開始位置
	 * @param iEnd 選択終了位置
	 */
	public void jsFunction_SetSelection(int iStart, int iEnd ) {

		if (m_pComp == null) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeature(8320);

		if (!Environment.s_beForm) {
			return;
		}

		// Only the start is clamped; the length passed is iEnd minus the start, and the caret
		// setter uses the same call with length 0.
		if (iStart < 0) {
			// For example (-2, 5) becomes start 0 with length 5, while (4, 2) keeps start 4 and
			// passes length -2.
			iStart = 0;
		}

		((FormInputShape) m_pComp).dispatchPoint(iStart, iEnd - iStart);
	}

	/**
	 * 意味属性フィルタ名を設定します。
	 *
	 * @param value 意味属性フィルタ名
	 */
	public void jsFunction_SetTextFilterName(String value ) {

		if (m_pComp == null) {
			return;
		}

		if (!Environment.s_beForm) {
			return;
		}

		// The filter name is normalized and stored as the PasswordField's styleName; the filter
		// object itself is read separately through getTextStyle in GetTextFilter.
		value = OZ.normalizeString(value);

		((PasswordField) m_pComp).setStyleName(value);

		((PasswordField) m_pComp).refresh(false);
	}

	/**
	 * 意味属性フィルタ名を取得します。
	 *
	 * @return 意味属性フィルタ名
	 */
	public String jsFunction_GetTextFilterName() {

		if (m_pComp == null) {
			return "";
		}

		return ((PasswordField) m_pComp).getStyleName();
	}

	/**
	 * 意味属性フィルタを取得します。
	 *
	 * @return 意味属性フィルタ
	 */
	public Scriptable jsFunction_GetTextFilter() {

		if (m_pComp == null) {
			return null;
		}

		if (!Environment.s_beForm) {
			return null;
		}

		// Returns the scriptable form of getTextStyle(); the result is null without a component or
		// outside form mode.
		return ((PasswordField) m_pComp).getTextStyle().getScriptable(true);
	}

	/**
	 * 文字列入力方法を設定します。
	 *
	 * @param value "Keyboard" or "Barcode"
	 */
	public void jsFunction_SetTextInputMode(String value ) {

		if (m_pComp == null) {
			return;
		}

		if (!Environment.s_beForm) {
			return;
		}

		((ReportComponent)m_pComp).report.checkFeature(4122);

		// The input mode is stored as the PasswordField tab index, Keyboard as 1 and Barcode as 2.
		// The value is not normalized, and any other string leaves the index unchanged but still
		// triggers the refresh.
		if (value.equals(TextInputModeConst.Keyboard)) {
			((PasswordField) m_pComp).setTabIndex(1);
		} else if (value.equals(TextInputModeConst.Barcode)) {
			((PasswordField) m_pComp).setTabIndex(2);
		}

		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * 文字列入力方法を取得します。
	 *
	 * @return "Keyboard" or "Barcode"
	 */
	public String jsFunction_GetTextInputMode() {

		if (m_pComp == null) {
			return "";
		}

		// Reverses SetTextInputMode's mapping; a tab index other than 1 or 2, such as 0, gives an
		// empty string.
		int iTabIndex = ((PasswordField) m_pComp).getTabIndex();

		if (iTabIndex == 1) {
			return TextInputModeConst.Keyboard;
		} else if (iTabIndex == 2) {
			return TextInputModeConst.Barcode;
		}

		return "";
	}

	/**
	 * バーコード走査フィルタ名を設定します。
	 *
	 * @param value バーコード走査フィルタ名
	 */
	public void jsFunction_SetBarcodeScanFilterName(String value ) {

		if (m_pComp == null) {
			return;
		}

		if (!Environment.s_beForm) {
			return;
		}

		((PasswordField) m_pComp).setFormatName(value);

		((ReportComponent) m_pComp).refresh(false);
	}

	/**
	 * バーコード走査フィルタ名を取得します。
	 *
	 * @return バーコード走査フィルタ名
	 */
	public String jsFunction_GetBarcodeScanFilterName() {

		if (m_pComp == null) {
			return "";
		}

		return ((PasswordField) m_pComp).getFormatName();
	}

	/**
	 * バーコード走査フィルタを取得します。
	 *
	 * @return バーコード走査フィルタ
	 */
	public Scriptable jsFunction_GetBarcodeScanFilter() {

		if (m_pComp == null) {
			return null;
		}

		if (!Environment.s_beForm) {
			return null;
		}

		// Returns the scriptable form of the component's getFormat2() object, or null when there
		// is no component or when not in form mode.
		return ((PasswordField) m_pComp).getFormat2().getScriptable(true);
	}
}
