package oz.viewer.event;

import javax.swing.JApplet;

import collections.ObjectArray;
import oz.main.OZReportApplet;

public class OZCommandSender
{
  private JApplet applet;

  public OZCommandSender(JApplet applet)
  {
    this.applet = applet;
  }

  public void sendCommand(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params, false);
  }

  public void sendCommand(String protocol, ObjectArray params, boolean dispatch) {
    sendCommand(protocol, params, dispatch, false);
  }

  /**
   * Does nothing without an applet. The command goes straight to the applet when no main frame
   * exists or when the parameters do not start with "4","2"; otherwise it is dispatched through
   * the main frame as event 1127, unless directsend is set without dispatch.
   */
  public void sendCommand(String protocol, ObjectArray params, boolean dispatch, boolean directsend)
  {
    if (this.applet == null) return;

    // Copies the parameters, so the list passed on is separate from the caller's array.
    ObjectArray paramList = new ObjectArray(String.class);
    paramList.appendArray(params);

    if ((((OZReportApplet)this.applet).getMainFrame() == null) || 
      ((!dispatch) && ((params.sizeOf() <= 0) || (((String)params.getAt(0)).compareTo("4") != 0) || 
      (((String)params.getAt(1)).compareTo("2") != 0))))
    {
      ((OZReportApplet)this.applet).FireOZCommand(protocol, paramList);
    } else if ((directsend) && (!dispatch)) {
      ((OZReportApplet)this.applet).FireOZCommand(protocol, paramList);
    } else
      ((OZReportApplet)this.applet).getMainFrame().dispatch(1127, (Object)protocol, (Object)paramList);
  }
}
