/*
 * Wraps an ImagePickerShape for scripts. Picked and unpicked values map to the shape's primary and
 * secondary text, and the camera, pick-mode and style settings live in the margin and alignment
 * fields described below. Without a component, every getter returns a neutral value and every
 * setter does nothing. Every setter except SetFlatStyle also returns early unless
 * Environment.s_beForm is set. The two value setters call report.checkFeature first and
 * refresh(false) after writing, while SetFlatStyle uses refresh(true). Mode and style names become
 * integer codes through OZ.compare.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import app.client.shape.ImagePickerShape;
import app.client.shape.ReportComponent;

/**
 * Picker settings are kept in ImagePickerShape fields of other names: DPI in the left margin, zoom in
 * the top margin, pick mode in the right margin, flat style in alignment.
 */
public class OZCImagePickerCmd
  extends OZCOneICCmd
{
  public OZCImagePickerCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCImagePickerCmd() {}
  
  public boolean jsFunction_IsPicked()
  {
    if (m_pComp == null) {
      return false;
    }
    // The picked state comes from the shape's text being non-empty, not from the primary text that
    // GetPickedValue returns.
    return ((ImagePickerShape)m_pComp).getText().length() != 0;
  }
  
  public String jsFunction_GetPickedValue()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((ImagePickerShape)m_pComp).getPrimaryText();
  }
  
  public void jsFunction_SetPickedValue(String value)
  {
    if (m_pComp == null) {
      return;
    }
    ((ReportComponent)m_pComp).report.checkFeature(2048);
    if (!Environment.s_beForm) {
      return;
    }
    value = OZ.normalize(value);
    ((ImagePickerShape)m_pComp).setPrimaryText(value);
    ((ReportComponent)m_pComp).refresh(false);
  }
  
  public String jsFunction_GetUnPickedValue()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((ImagePickerShape)m_pComp).getSecondaryText();
  }
  
  public void jsFunction_SetUnPickedValue(String value)
  {
    if (m_pComp == null) {
      return;
    }
    ((ReportComponent)m_pComp).report.checkFeature(2048);
    if (!Environment.s_beForm) {
      return;
    }
    value = OZ.normalize(value);
    ((ImagePickerShape)m_pComp).setSecondaryText(value);
    ((ReportComponent)m_pComp).refresh(false);
  }
  
  public int jsFunction_GetCameraDPI()
  {
    if (m_pComp == null) {
      return 0;
    }
    return ((ImagePickerShape)m_pComp).getMarginLeft();
  }
  
  public void jsFunction_SetCameraDPI(int dpi)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((ImagePickerShape)m_pComp).setMarginLeft(dpi);
  }
  
  public int jsFunction_GetCameraZoom()
  {
    if (m_pComp == null) {
      return 0;
    }
    return ((ImagePickerShape)m_pComp).getMarginTop();
  }
  
  public void jsFunction_SetCameraZoom(int zoom)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((ImagePickerShape)m_pComp).setMarginTop(zoom);
  }
  
  public void jsFunction_SetImagePickMode(String mode)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    mode = OZ.normalize(mode);
    // Codes run 0 to 7, except that "Choice" is stored as 100. A name that matches none of them
    // leaves the previous code in place.
    if (OZ.compare(mode, "Default") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(0);
    } else if (OZ.compare(mode, "Explorer") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(1);
    } else if (OZ.compare(mode, "Gallery") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(2);
    } else if (OZ.compare(mode, "Camera") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(3);
    } else if (OZ.compare(mode, "Seal") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(4);
    } else if (OZ.compare(mode, "Fax") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(5);
    } else if (OZ.compare(mode, "Scan") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(6);
    } else if (OZ.compare(mode, "Choice") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(100);
    } else if (OZ.compare(mode, "ID") == 0) {
      ((ImagePickerShape)m_pComp).setMarginRight(7);
    }
  }
  
  public String jsFunction_GetImagePickMode()
  {
    if (m_pComp == null) {
      return "";
    }
    String mode = "";
    // Codes outside 0 to 7 and 100 match no case, so mode stays "". For example, a stored 8 reads
    // back as "".
    switch (((ImagePickerShape)m_pComp).getMarginRight())
    {
    case 0: 
      mode = "Default";
      break;
    case 1: 
      mode = "Explorer";
      break;
    case 2: 
      mode = "Gallery";
      break;
    case 3: 
      mode = "Camera";
      break;
    case 4: 
      mode = "Seal";
      break;
    case 5: 
      mode = "Fax";
      break;
    case 6: 
      mode = "Scan";
      break;
    case 7: 
      mode = "ID";
      break;
    case 100: 
      mode = "Choice";
      break;
    }
    return mode;
  }
  
  /**
   * Unlike the other setters here, this one has no s_beForm check. It calls refresh(true) even
   * when neither name matches and the alignment is unchanged.
   */
  public void jsFunction_SetFlatStyle(String style)
  {
    if (m_pComp == null) {
      return;
    }
    ((ImagePickerShape)m_pComp).report.checkFeature(768);
    if (OZ.compare(style, "Flat") == 0) {
      ((ImagePickerShape)m_pComp).setAlignment(0);
    } else if (OZ.compare(style, "Standard") == 0) {
      ((ImagePickerShape)m_pComp).setAlignment(1);
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public String jsFunction_GetFlatStyle()
  {
    if (m_pComp == null) {
      return "";
    }
    switch (((ImagePickerShape)m_pComp).getAlignment())
    {
    case 0: 
      return "Flat";
    case 1: 
      return "Standard";
    }
    // Alignment codes other than 0 and 1 read back as "".
    return "";
  }
}
