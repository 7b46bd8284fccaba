/*
 * Script bridge for a ListShape covering selection, drop-down item count, button and label
 * alignment, the item list, and a form script stored as a group name. Without a component, getters
 * give 0 or "" and setters do nothing. Selection and item-list setters refresh the selection and
 * then call refreshView(true, 15). The other setters call refresh instead. Text and Items are
 * aliases for the same item string.
 */
package oz.client.shape.cmd;

import collections.OZ;
import oz.cframework.cp.io.Environment;
import app.client.shape.ListShape;
import app.client.shape.FormInputShape;
import app.client.shape.ReportComponent;

public class OZCListBoxCmd
  extends OZCOneICCmd
{
  public OZCListBoxCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCListBoxCmd() {}
  
  public int jsFunction_GetSelectedIndex()
  {
    if (m_pComp == null) {
      return 0;
    }
    return ((ListShape)m_pComp).getSelectedIndex();
  }
  
  public void jsFunction_SetSelectedIndex(int index)
  {
    if (m_pComp == null) {
      return;
    }
    ((ListShape)m_pComp).setSelectedIndex(index);
    ((ListShape)m_pComp).refreshSelection();
    ((ReportComponent)m_pComp).refreshView(true, 15);
  }
  
  public int jsFunction_GetDropDownItemCount()
  {
    if (m_pComp == null) {
      return 0;
    }
    // The drop-down item count is stored in the shape's columns field.
    return ((ListShape)m_pComp).getColumns();
  }
  
  public void jsFunction_SetDropDownItemCount(int count)
  {
    if (m_pComp == null) {
      return;
    }
    ((ListShape)m_pComp).setColumns(count);
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public String jsFunction_GetButtonAlign(int unused)
  {
    if (m_pComp == null) {
      return "";
    }
    // Button alignment is encoded in the rows field: 1 reads as Left, and any other value reads as
    // Right.
    if (((ListShape)m_pComp).getRows() == 1) {
      return "Left";
    }
    return "Right";
  }
  
  public void jsFunction_SetButtonAlign(String align)
  {
    if (m_pComp == null) {
      return;
    }
    align = OZ.normalize(align);
    // Any name other than "Left", including an empty one, sets rows to 2 and so reads back as
    // "Right".
    if (align.equals("Left")) {
      ((ListShape)m_pComp).setRows(1);
    } else {
      ((ListShape)m_pComp).setRows(2);
    }
    // the label goes to the side opposite the button
    if (((ListShape)m_pComp).getRows() == 1) {
      ((ListShape)m_pComp).setLabelAlign(2);
    } else {
      ((ListShape)m_pComp).setLabelAlign(1);
    }
    ((ReportComponent)m_pComp).refresh(true);
  }
  
  public void jsFunction_SetFormPDFScript(String script)
  {
    if (m_pComp == null) {
      return;
    }
    if (!Environment.s_beForm) {
      return;
    }
    script = OZ.normalize(script);
    ((FormInputShape)m_pComp).setGroupName(script);
    ((ReportComponent)m_pComp).refresh(false);
  }
  
  public String jsFunction_GetSelectedItemText()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((ListShape)m_pComp).getSelectedItemText();
  }
  
  @Override
  public String jsFunction_GetText()
  {
    if (m_pComp == null) {
      return "";
    }
    return ((ListShape)m_pComp).getItems();
  }
  
  @Override
  public void jsFunction_SetText(String text)
  {
    if (m_pComp == null) {
      return;
    }
    text = OZ.normalize(text);
    ((ReportComponent)m_pComp).report.checkFeature(768);
    ((ListShape)m_pComp).setItems(text);
    ((ListShape)m_pComp).refreshSelection();
    ((ReportComponent)m_pComp).refreshView(true, 15);
  }
  
  public String jsFunction_GetItems()
  {
    // GetItems and SetItems delegate to the overridden text methods, so both pairs reach the same
    // item string.
    return jsFunction_GetText();
  }
  
  public void jsFunction_SetItems(String items)
  {
    jsFunction_SetText(items);
  }
}
