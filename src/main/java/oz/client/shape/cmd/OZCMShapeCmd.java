/*
 * Lets scripts query and toggle whether a ToggleShape shows its dividing line. A null m_pComp
 * yields false or no change, and a change is redrawn with refresh(true).
 */
package oz.client.shape.cmd;

import app.client.shape.ToggleShape;
import app.client.shape.ReportComponent;

public class OZCMShapeCmd
  extends OZCOneCmd
{
  public OZCMShapeCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCMShapeCmd() {}
  
  public boolean jsFunction_IsShowDividingLine()
  {
    if (m_pComp == null) {
      return false;
    }
    return ((ToggleShape)m_pComp).isShowDividingLine();
  }
  
  public void jsFunction_SetShowDividingLine(boolean show)
  {
    if (m_pComp == null) {
      return;
    }
    ((ToggleShape)m_pComp).setShowDividingLine(show);
    ((ReportComponent)m_pComp).refresh(true);
  }
}
