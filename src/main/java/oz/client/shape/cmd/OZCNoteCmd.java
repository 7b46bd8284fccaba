/*
 * Exposes the top and bottom note margins of a NoteSettings component as doubles. Every getter and
 * setter calls report.checkLevel(24) after the null check and before touching the margin. Without
 * a component the getters return 0.0 and the setters do nothing. No refresh follows a change.
 */
package oz.client.shape.cmd;

import app.client.shape.NoteSettings;

public class OZCNoteCmd
  extends OZCOneCmd
{
  public OZCNoteCmd(Object comp)
  {
    super(comp);
  }
  
  public OZCNoteCmd() {}
  
  public double jsFunction_GetTopNoteMargin()
  {
    if (m_pComp == null) {
      return 0.0D;
    }
    ((NoteSettings)m_pComp).report.checkLevel(24);
    return ((NoteSettings)m_pComp).getTopMargin();
  }
  
  public void jsFunction_SetTopNoteMargin(double margin)
  {
    if (m_pComp == null) {
      return;
    }
    ((NoteSettings)m_pComp).report.checkLevel(24);
    ((NoteSettings)m_pComp).setTopMargin(margin);
  }
  
  public double jsFunction_GetBottomNoteMargin()
  {
    if (m_pComp == null) {
      return 0.0D;
    }
    ((NoteSettings)m_pComp).report.checkLevel(24);
    return ((NoteSettings)m_pComp).getBottomMargin();
  }
  
  public void jsFunction_SetBottomNoteMargin(double margin)
  {
    if (m_pComp == null) {
      return;
    }
    ((NoteSettings)m_pComp).report.checkLevel(24);
    ((NoteSettings)m_pComp).setBottomMargin(margin);
  }
}
