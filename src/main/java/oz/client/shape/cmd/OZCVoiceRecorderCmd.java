/*
 * Gives scripts access to a voice recorder component: the caption shown after recording, whether a
 * recording exists, and a Flat or Standard style. Getters return neutral values when no component
 * is attached. The caption setter works only in form mode and refreshes both the shape display and
 * the component.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import app.client.shape.ReportComponent;
import app.client.shape.VoiceRecorderShape;

public class OZCVoiceRecorderCmd extends OZCOneICCmd {

	public OZCVoiceRecorderCmd(Object comp) {
		super(comp);
	}

	public OZCVoiceRecorderCmd() {
		super();
	}

	/**
	 * 録音後に表示するキャプションを取得します。
	 *
	 * @return 録音後に表示するキャプション
	 */
	public String jsFunction_GetTextAfterRecord() {

		if (m_pComp == null) {
			return "";
		}

		// The caption shown after recording is kept in the shape's name3 value.
		return ((VoiceRecorderShape) m_pComp).getName3();
	}

	/**
	 * 録音後に表示するキャプションを設定します。
	 *
	 * @param caption 録音後に表示するキャプション
	 */
	public void jsFunction_SetTextAfterRecord(String caption ) {

		if (m_pComp == null) {
			return;
		}

		if (!Environment.s_beForm) {
			return;
		}

		caption = OZ.normalizeString(caption);

		((VoiceRecorderShape) m_pComp).setName3(caption);

		((VoiceRecorderShape) m_pComp).refreshDisplay();

		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * 録音が行われたかどうかを取得します。
	 *
	 * @return 録音が行われたか
	 */
	public boolean jsFunction_IsRecorded() {
		if (m_pComp == null) {
			return false;
		}

		// A recording counts as present when getSubtitleRef returns a non-empty string.
		String sSubtitleRef = ((VoiceRecorderShape) m_pComp).getSubtitleRef();

		if (sSubtitleRef.length() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void jsFunction_SetFlatStyle(String flatstyle) {

		if (m_pComp == null) {
			return;
		}

		((VoiceRecorderShape)m_pComp).report.checkFeatureForEdit(768);

		String eVal = flatstyle;
		// Flat stores 0 and Standard stores 1, compared with OZ.compareStrings. Any other value
		// keeps the style but still refreshes, and unlike the caption setter this does not require
		// form mode.
		if (OZ.compareStrings(eVal, "Flat") == 0) {
			((VoiceRecorderShape) m_pComp).setStyle(0);
		} else if (OZ.compareStrings(eVal, "Standard") == 0) {
			((VoiceRecorderShape) m_pComp).setStyle(1);
		}
		((ReportComponent)m_pComp).refresh(true);
	}

	public String jsFunction_GetFlatStyle() {
		if (m_pComp == null) {
			return "";
		}
		// Style codes other than 0 and 1 give an empty string.
		int iStyle = ((VoiceRecorderShape) m_pComp).getStyle2();
		switch (iStyle) {
		case 0:
			return "Flat";
		case 1:
			return "Standard";
		}
		return "";
	}
}
