/*
 * Lets scripts configure a NumberShape: thousand grouping, minus sign, empty input, required and
 * maximum digits after the point, prefix and suffix. It also runs text through the shape's format
 * method. Every setter returns early when m_pComp is null or Environment.s_beForm is false, and
 * none of them refreshes. Unattached getters fall back to false, 0 or "", except IsEmptyAllowed,
 * which returns true.
 */
package oz.client.shape.cmd;

import collections.IntHolder;
import oz.cframework.cp.io.Environment;
import oz.client.shape.format.NumberShape;

public class OZCNumberFilterCmd
  extends OZCCompCmd
{
  public OZCNumberFilterCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCNumberFilterCmd() {}
  
  public void jsFunction_SetShowThousandSeparator(boolean show)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setGrouping(show);
  }
  
  public boolean jsFunction_IsShowThousandSeparator()
  {
    if (m_pComp == null) {
      return false;
    }
    return ((NumberShape)m_pComp).isGrouping();
  }
  
  public void jsFunction_SetMinusSignAllowed(boolean allowed)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setAllowNegative(allowed);
  }
  
  public boolean jsFunction_IsMinusSignAllowed()
  {
    if (m_pComp == null) {
      return false;
    }
    return ((NumberShape)m_pComp).isAllowNegative();
  }
  
  public void jsFunction_SetEmptyAllowed(boolean allowed)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setEnabled(allowed);
  }
  
  public boolean jsFunction_IsEmptyAllowed()
  {
    if (m_pComp == null) {
      // With no component attached, empty input counts as allowed.
      return true;
    }
    return ((NumberShape)m_pComp).isEnabled();
  }
  
  public void jsFunction_SetRequiredScale(int scale)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setDecimals(scale);
  }
  
  public int jsFunction_GetRequiredScale()
  {
    if (m_pComp == null) {
      return 0;
    }
    return ((NumberShape)m_pComp).getDecimals();
  }
  
  public void jsFunction_SetMaxScale(int scale)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setMaxDigits(scale);
  }
  
  public int jsFunction_GetMaxScale()
  {
    if (m_pComp == null) {
      return 0;
    }
    return ((NumberShape)m_pComp).getMaxDigits();
  }
  
  public void jsFunction_SetPrefix(String prefix)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setPrefix(prefix);
  }
  
  public String jsFunction_GetPrefix()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((NumberShape)m_pComp).getPrefix();
  }
  
  public void jsFunction_SetPostfix(String postfix)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumberShape)m_pComp).setSuffix(postfix);
  }
  
  public String jsFunction_GetPostfix()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((NumberShape)m_pComp).getSuffix();
  }
  
  public String jsFunction_GetFilteredText(String text)
  {
    if (m_pComp == null) {
      return "";
    }
    // format gets a position holder starting at 0. Whatever it leaves in the holder is discarded,
    // and only the formatted string is returned.
    IntHolder pos = new IntHolder(0);
    return ((NumberShape)m_pComp).format(text, pos);
  }
}
