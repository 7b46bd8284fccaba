/*
 * Maps a NumericUpDownShape's increment, maximum and minimum, held in its insets as described
 * below, to script getters and setters. Getters return 0.0 without a component. Setters do nothing
 * without a component or when Environment.s_beForm is false. Otherwise they store the double as
 * given and call refresh(true).
 */
package oz.client.shape.cmd;

import oz.cframework.cp.io.Environment;
import app.client.shape.NumericUpDownShape;
import app.client.shape.ReportComponent;

/**
 * Spinner limits are stored in NumericUpDownShape insets: increment on the left, maximum on the right,
 * minimum on top.
 */
public class OZCNumericUpDownCmd
  extends OZCOneICCmd
{
  public OZCNumericUpDownCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCNumericUpDownCmd() {}
  
  public double jsFunction_GetIncrement()
  {
    if (m_pComp == null) {
      return 0.0D;
    }
    return ((NumericUpDownShape)m_pComp).getInsetLeft();
  }
  
  public void jsFunction_SetIncrement(double increment)
  {
    if (m_pComp == null) {
      return;
    }
    // Outside form mode the value is dropped before anything is written, so no refresh happens
    // either.
    if (!Environment.s_beForm) {
      return;
    }
    ((NumericUpDownShape)m_pComp).setInsetLeft(increment);
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public double jsFunction_GetMaxVal()
  {
    if (m_pComp == null) {
      return 0.0D;
    }
    return ((NumericUpDownShape)m_pComp).getInsetRight();
  }
  
  public void jsFunction_SetMaxVal(double max)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumericUpDownShape)m_pComp).setInsetRight(max);
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public double jsFunction_GetMinVal()
  {
    if (m_pComp == null) {
      return 0.0D;
    }
    return ((NumericUpDownShape)m_pComp).getInsetTop();
  }
  
  public void jsFunction_SetMinVal(double min)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    ((NumericUpDownShape)m_pComp).setInsetTop(min);
    ((ReportComponent)m_pComp).refresh(true);
  }
}
