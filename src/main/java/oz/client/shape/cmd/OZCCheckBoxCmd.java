/*
 * Script-facing commands for a checkbox or radio form input. Each getter reads a property of the
 * wrapped component and turns integer codes into names, and each setter normalizes its input,
 * writes it back and refreshes the component. Most setters add remodify flags to the owning report
 * and return early when Environment.s_beForm is false. SetCheckedValue and SetUnCheckedValue add
 * their flags before that test, while the style setters test first. Every method returns "", false
 * or 0.0, or does nothing, when m_pComp is null. The same object is cast to BooleanCaptionShape,
 * FormInputShape and ReportComponent, so those casts fail unless it is all three.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.render.Canvas;
import app.client.shape.FormInputShape;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.ReportComponent;

/**
 * ODICheckBoxComponent 커맨드 클래스 정의
 */

public class OZCCheckBoxCmd extends OZCOneICCmd 
{
	public OZCCheckBoxCmd(Object p_pComp)  
	{
		super(p_pComp);
	}

	public OZCCheckBoxCmd() 
	{
	}

	public boolean jsFunction_IsChecked()
	{
		if (m_pComp == null) return false;

		return ((BooleanCaptionShape)m_pComp).isValue();
	}

	/**
	 * Works whether or not form mode is on, unlike most setters here. It marks the report with
	 * flags 768, stores the value, then redraws through refreshView(true, 15) rather than refresh.
	 */
	public void jsFunction_SetChecked(boolean p_newVal)
	{
		if (m_pComp == null) return; 

		int remodifyFlags = 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		((BooleanCaptionShape)m_pComp).setValue(p_newVal);
		((ReportComponent)m_pComp).refreshView(true, 15);
	}

	public String jsFunction_GetCheckedValue()
	{
		if (m_pComp == null) return "";

		return ((BooleanCaptionShape)m_pComp).getTrueCaption();
	}

	/**
	 * Uses remodify flags 2816 rather than the 768 most setters use, and adds them before the
	 * form-mode test. A call outside form mode therefore still marks the report but leaves the
	 * caption unchanged.
	 */
	public void jsFunction_SetCheckedValue(String p_bstrNewVal)
	{
		if (m_pComp == null) return; 

		int remodifyFlags = 2816;

		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		if( Environment.s_beForm== false) return ;

		String newStr = OZ.normalize(p_bstrNewVal);

		((BooleanCaptionShape)m_pComp).setTrueCaption(newStr);
		((ReportComponent)m_pComp).refresh(false);
	}

	public String jsFunction_GetUnCheckedValue()
	{
		if (m_pComp == null) return "";

		return ((BooleanCaptionShape)m_pComp).getFalseCaption();
	}

	/**
	 * Mirrors SetCheckedValue, writing the false caption instead of the true one, with the same
	 * flags and the same ordering of steps.
	 */
	public void jsFunction_SetUnCheckedValue(String p_bstrNewVal)
	{
		if (m_pComp == null) return; 
		int remodifyFlags = 2816;

		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);
		if( Environment.s_beForm== false) return ;

		String newStr = OZ.normalize(p_bstrNewVal);

		((BooleanCaptionShape)m_pComp).setFalseCaption(newStr);
		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * Stores the normalized text as the component's group name and refreshes with false; no
	 * remodify flags are added.
	 */
	public void jsFunction_SetFormPDFScript(String p_bstrNewVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;

		String newStr = OZ.normalize(p_bstrNewVal);
		((FormInputShape)m_pComp).setGroupName(newStr);
		((ReportComponent)m_pComp).refresh(false);
	}

	/**
	 * Codes 0, 1 and 2 map to Left, Center and Right; any other code gives "".
	 */
	public String jsFunction_GetHorizontalCheckAlignment()
	{
		if (m_pComp == null) return "";

		String strRet = "";
		switch(((BooleanCaptionShape)m_pComp).getAlignment())
		{
		case 0:
			strRet = "Left";
			break;
		case 1:
			strRet = "Center";
			break;
		case 2:
			strRet = "Right";
			break;
		}
		return strRet;
	}

	/**
	 * Names are compared after normalization. An unrecognized one, e.g. "Middle", leaves the
	 * alignment unchanged but still adds the flags and refreshes.
	 */
	public void jsFunction_SetHorizontalCheckAlignment(String p_bstrNewVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;

		int remodifyFlags = 768;

		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		String newStr = OZ.normalize(p_bstrNewVal);
		if( OZ.compare(newStr, "Left") == 0)
		{
			((BooleanCaptionShape)m_pComp).setAlignment(0);
		}
		else if( OZ.compare(newStr, "Center") == 0)
		{
			((BooleanCaptionShape)m_pComp).setAlignment(1);
		} 
		else if( OZ.compare(newStr, "Right")== 0)
		{
			((BooleanCaptionShape)m_pComp).setAlignment(2);
		}
		((ReportComponent)m_pComp).refresh(true);
	}

	@Override
	public boolean jsFunction_IsEditable()
	{
		if (m_pComp == null) return false;

		return ((FormInputShape)m_pComp).isEditable();
	}

	/**
	 * Applies in any mode and uses the larger flag value 126848 before writing the editable state
	 * and calling refresh(true).
	 */
	@Override
	public void jsFunction_SetEditable( boolean p_newVal)
	{
		if (m_pComp == null) return; 
		int remodifyFlags = 126848;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		((FormInputShape)m_pComp).setEditable(p_newVal);

		((ReportComponent)m_pComp).refresh(true);
	}
	/**
	 * Frame style names are kept in the vertical alignment field: Standard 0, WindowsXP 1, Flat 2.
	 * GetCheckFrameStyle maps the codes back and gives "" for any other code.
	 */
	public void jsFunction_SetCheckFrameStyle(String p_newVal)
	{
		if (m_pComp == null) return; 

		if( Environment.s_beForm== false) return ;
		int remodifyFlags = 768;

		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		String newStr = OZ.normalize(p_newVal);
		if( OZ.compare(newStr, "Standard")== 0)
		{
			((BooleanCaptionShape)m_pComp).setVerticalAlignment(0);
		}
		else if( OZ.compare(newStr, "WindowsXP")== 0)
		{
			((BooleanCaptionShape)m_pComp).setVerticalAlignment(1);
		}
		else if( OZ.compare(newStr, "Flat")== 0)
		{
			((BooleanCaptionShape)m_pComp).setVerticalAlignment(2);
		}
		((ReportComponent)m_pComp).refresh(true);

	}
	public String jsFunction_GetCheckFrameStyle()
	{
		if (m_pComp == null) return "";

		String strRet ="";

		switch( ((BooleanCaptionShape)m_pComp).getVerticalAlignment())
		{
		case 0:
			strRet = "Standard";
			break;
		case 1:
			strRet = "WindowsXP";
			break;
		case 2:
			strRet = "Flat";
			break;
		}
		return strRet;
	}

	/**
	 * Canvas.parseColor turns the normalized text into an int color, and GetCheckFrameColor
	 * formats the stored int back with Canvas.formatColor.
	 */
	public void jsFunction_SetCheckFrameColor( String p_newVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;
		int remodifyFlags= 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		String newStr = OZ.normalize(p_newVal);
		int lColor = Canvas.parseColor(newStr);
		((BooleanCaptionShape)m_pComp).setColor(lColor);
		((ReportComponent)m_pComp).refresh(true);

	}

	public String jsFunction_GetCheckFrameColor()
	{
		if (m_pComp == null) return "";

		return Canvas.formatColor(((BooleanCaptionShape)m_pComp).getColor()); 
	}

	/**
	 * The frame size is stored in the component's font size field.
	 */
	public void jsFunction_SetCheckFrameSize(double p_newVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;
		int remodifyFlags= 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		((BooleanCaptionShape)m_pComp).setFontSize(p_newVal);
		((ReportComponent)m_pComp).refresh(true); 
	}

	public double jsFunction_GetCheckFrameSize()
	{
		if (m_pComp == null) return 0.0;

		return ((BooleanCaptionShape)m_pComp).getFontSize(); 
	}

	/**
	 * The thickness is stored as the component's border width.
	 */
	public void jsFunction_SetCheckFrameThickness( double p_newVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;
		int remodifyFlags= 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		((BooleanCaptionShape)m_pComp).setBorderWidth(p_newVal);
		((ReportComponent)m_pComp).refresh(true);
	}

	public double jsFunction_GetCheckFrameThickness()
	{
		if (m_pComp == null) return 0.0;

		return ((BooleanCaptionShape)m_pComp).getFgLineColor();
	}

	/**
	 * The parsed mark color is written with setShadowColor.
	 */
	public void jsFunction_SetCheckMarkColor(String p_newVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;
		int remodifyFlags= 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		String newStr = OZ.normalize(p_newVal);
		int uColor = Canvas.parseColor(newStr);
		((BooleanCaptionShape)m_pComp).setShadowColor(uColor);
		((ReportComponent)m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckMarkColor()
	{
		if (m_pComp == null) return "";

		return Canvas.formatColor(((BooleanCaptionShape)m_pComp).getShadowColor2());
	}

	/**
	 * The parsed color becomes the component's back color, which GetCheckFrameBackgroundColor
	 * formats back.
	 */
	public  void jsFunction_SetCheckFrameBackgroundColor(String p_newVal)
	{
		if (m_pComp == null) return; 
		if( Environment.s_beForm== false) return ;
		int remodifyFlags= 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		String newStr = OZ.normalize(p_newVal);
		int uColor = Canvas.parseColor(newStr);

		((BooleanCaptionShape)m_pComp).setBackColor(uColor);
		((ReportComponent)m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckFrameBackgroundColor()
	{
		if (m_pComp == null) return "";

		return Canvas.formatColor(((BooleanCaptionShape)m_pComp).getBackColor());
	}

	/**
	 * "Check" stores border style 1 and "Radio" stores 0. Any other name leaves the style
	 * unchanged but still adds flags and refreshes.
	 */
	public void jsFunction_SetCheckStyle(String p_newVal)
	{
		if (m_pComp == null) return; 

		if( Environment.s_beForm== false) return ;
		int remodifyFlags= 768;
		((ReportComponent)m_pComp).report.addRemodifyFlags(remodifyFlags);

		String newStr = OZ.normalize(p_newVal);
		if( OZ.compare(newStr, "Check")== 0)
		{
			((BooleanCaptionShape)m_pComp).setBorderStyle(1);
		}
		else if( OZ.compare(newStr, "Radio")== 0)
		{
			((BooleanCaptionShape)m_pComp).setBorderStyle(0);
		} 
		((ReportComponent)m_pComp).refresh(true);
	}

	/**
	 * Reverses SetCheckStyle: 0 gives "Radio", 1 gives "Check", anything else "".
	 */
	public String jsFunction_GetCheckStyle()
	{
		if (m_pComp == null) return "";

		String strRet ="";
		switch(((BooleanCaptionShape)m_pComp).getBorderStyle())
		{
		case 0:
			strRet = "Radio";
			break;
		case 1:
			strRet = "Check";
			break;
		}
		return strRet;
	}

}
