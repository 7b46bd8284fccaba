/*
 * Exposes script-callable getters and setters for settings of the ScheduleShape held in m_pComp,
 * which is inherited from OZCCompCmd. Each method checks m_pComp for null first. Without a
 * component, getters return false or "" and setters do nothing, so scripts can call them on an
 * unattached command. Fixed title, fixed row pivot, ODI name and data set name map straight onto
 * ScheduleShape properties. The right-margin fit mode is translated between a name and an integer
 * code. None of these setters calls refresh after writing.
 */
package oz.client.shape.cmd;

import collections.OZ;
import app.client.shape.ScheduleShape;

public class OZCGanttCmd
  extends OZCCompCmd
{
  public OZCGanttCmd() {}
  
  public OZCGanttCmd(Object comp)
  {
    super(comp);
  }
  
  public boolean jsFunction_IsFixTitle()
  {
    if (m_pComp == null) {
      return false;
    }
    return ((ScheduleShape)m_pComp).isFixedTitle();
  }
  
  public void jsFunction_SetFixTitle(boolean fixTitle)
  {
    if (m_pComp == null) {
      return;
    }
    ((ScheduleShape)m_pComp).setFixedTitle(fixTitle);
  }
  
  public boolean jsFunction_IsFixRowPivot()
  {
    if (m_pComp == null) {
      return false;
    }
    // The row pivot flag is kept in the shape's fixed-table property, which the setter below
    // writes too.
    return ((ScheduleShape)m_pComp).isFixedTable();
  }
  
  public void jsFunction_SetFixRowPivot(boolean fixRowPivot)
  {
    if (m_pComp == null) {
      return;
    }
    ((ScheduleShape)m_pComp).setFixedTable(fixRowPivot);
  }
  
  public String jsFunction_GetODIName()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((ScheduleShape)m_pComp).getOdiName();
  }
  
  public void jsFunction_SetODIName(String odiName)
  {
    if (m_pComp == null) {
      return;
    }
    // The value is normalized before it is stored, so GetODIName returns the normalized form
    // rather than the raw argument.
    odiName = OZ.normalize(odiName);
    ((ScheduleShape)m_pComp).setOdiName(odiName);
  }
  
  public String jsFunction_GetDataSetName()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((ScheduleShape)m_pComp).getDataset();
  }
  
  public void jsFunction_SetDataSetName(String dataSetName)
  {
    if (m_pComp == null) {
      return;
    }
    dataSetName = OZ.normalize(dataSetName);
    ((ScheduleShape)m_pComp).setDataset(dataSetName);
  }
  
  /**
   * Like the other getters this one falls back when no component is attached, reading as
   * "". Codes map 0 to "None", 1 to "LastHorizontalPage", 2 to "AllPages"; any other code
   * reads back as "None".
   */
  public String jsFunction_GetFitToRightMargin()
  {
    if (m_pComp == null) {
      return "";
    }
    int mode = ((ScheduleShape)m_pComp).getFitRightMargin();
    switch (mode)
    {
    case 0: 
      return "None";
    case 1: 
      return "LastHorizontalPage";
    case 2: 
      return "AllPages";
    }
    return "None";
  }
  
  public void jsFunction_SetFitToRightMargin(String fitToRightMargin)
  {
    if (m_pComp == null) {
      return;
    }
    // The normalized name is matched exactly with String.equals. A name other than the three
    // leaves the stored code unchanged, so a later get still reports the old mode.
    String mode = OZ.normalize(fitToRightMargin);
    if (mode.equals("None")) {
      ((ScheduleShape)m_pComp).setFitRightMargin(0);
    } else if (mode.equals("LastHorizontalPage")) {
      ((ScheduleShape)m_pComp).setFitRightMargin(1);
    } else if (mode.equals("AllPages")) {
      ((ScheduleShape)m_pComp).setFitRightMargin(2);
    }
  }
}
