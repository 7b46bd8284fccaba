/*
 * Exposes a chart label shape to script through two methods that both switch on the label's
 * integer style flag (0 to 12). GetChartLabelType maps the flag to a type name. GetNodeName
 * returns the label's subtitle reference, passed through OZ.replace with a marker sequence and a
 * comma, but only for flags 6, 8 and 10 or values outside 0 to 12; every other listed flag gives
 * "". Both methods read the same wrapped component m_pComp and return "" when it is null.
 */
package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.ReportComponent;
import app.client.shape.ChartLabelShape;

/**
 * ODIChartLabelComponent 커맨드 클래스 정의
 */

public class OZCChartLabelCmd extends OZCOneCmd 
{
	public OZCChartLabelCmd(Object p_pComp)  
	{
		super(p_pComp);	
	}

	public OZCChartLabelCmd()
	{
	}

	/**
	 * Adds access flag 64 to the owning report before the switch, so the flag is recorded even
	 * when the result is empty; e.g. style 7 returns "" and style 8 returns the processed
	 * subtitle, but both mark the report.
	 */
	public String jsFunction_GetNodeName()
	{
		if (m_pComp == null) return "";

		((ReportComponent)m_pComp).report.addAccessFlags(64);
		switch( ((ChartLabelShape)m_pComp).getStyleFlags())
		{
		case 0:
			return "";
		case 1:
			return "";
		case 2:
			return "";
		case 3:
			return "";
		case 4:
			return "";
		case 5:
			return "";
		case 6:
			return OZ.replace(((ChartLabelShape)m_pComp).getSubtitleRef(), "#%$oz*&^", ",");
		case 7:
			return "";
		case 8:
			return OZ.replace(((ChartLabelShape)m_pComp).getSubtitleRef(), "#%$oz*&^", ",");
		case 9:
			return "";
		case 10:
			return OZ.replace(((ChartLabelShape)m_pComp).getSubtitleRef(), "#%$oz*&^", ",");
		case 11:
			return "";
		case 12:
			return "";
		}
		// Style values outside the listed cases, such as 13 or -1, fall through to here and also
		// yield the processed subtitle.
		return OZ.replace(((ChartLabelShape)m_pComp).getSubtitleRef(), "#%$oz*&^", ",");
	}

	/**
	 * Unlike GetNodeName, this adds no access flag. Values outside 0 to 12 (e.g. 13) give "".
	 */
	public String jsFunction_GetChartLabelType()
	{
		if (m_pComp == null) return "";

		switch( ((ChartLabelShape)m_pComp).getStyleFlags())
		{
		case 0:
			return "TopTitle";
		case 1:
			return "BottomTitle";
		case 2:
			return "XAxisRightTitle";
		case 3: 
			return "XAxisBottomTitle";
		case 4:
			return "YAxisTopTitle";
		case 5:
			return "YAxisLeftTitle";
		case 6:
			return "XAxisLabel";
		case 7:
			return "YLeftAxisLabel";
		case 8:
			return "Legend";
		case 9:
			return "DataLabel";
		case 10:
			return "ZAxisLabel";
		case 11:
			return "LegendTitle";
		case 12:
			return "YRightAxisLabel";
		}
		return "";
	}

}
