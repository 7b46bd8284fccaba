/*
 * Routes viewer commands to the hosting OZReportApplet. Every overload funnels into the
 * four-argument sendCommand, which either fires the command straight at the applet or hands it to
 * the applet's main frame as event 1127. The public method names are aliases that differ only in
 * the dispatch flag they pass, and handle drops its target argument. The flags field is state kept
 * for callers, and the sending path never reads it.
 */
package oz.viewer.event;

import javax.swing.JApplet;

import collections.ObjectArray;
import oz.main.OZReportApplet;

public class OZCommandSender
{
  /**
   * Must be an OZReportApplet when a command is sent, because sendCommand casts it and any other
   * JApplet type throws ClassCastException.
   */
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

  public void sendCommand(String protocol, ObjectArray params, boolean dispatch, boolean directsend)
  {
    // With no applet, the command is silently dropped.
    if (this.applet == null) return;

    // The host receives this copy, not the caller's array.
    ObjectArray paramList = new ObjectArray(String.class);
    paramList.appendArray(params);

    // The command fires directly when there is no main frame, or when dispatch is false and params
    // do not begin with "4","2". For example, dispatch false with params ["4","2"] and directsend
    // false reaches the frame dispatch, while directsend true fires directly instead. Dispatch
    // true always goes through the frame when one exists.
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

  /** Posts a command to the host (sendCommand without dispatch). */
  public void post(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params);
  }

  public void execute(String protocol, ObjectArray params, boolean dispatch)
  {
    sendCommand(protocol, params, dispatch);
  }

  // The names under which the viewer's parts send commands through this sender.

  public void execute(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params);
  }

  public void handleCommand(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params);
  }

  /** target names the page view the command concerns; the host receives the parameters only. */
  public void handle(String protocol, ObjectArray params, boolean dispatch, Object target)
  {
    sendCommand(protocol, params, dispatch);
  }

  public void run(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params);
  }

  public void dispatch(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params, true);
  }

  public void send(String protocol, ObjectArray params)
  {
    sendCommand(protocol, params);
  }

  public void postCommand(String protocol, ObjectArray params, boolean dispatch)
  {
    sendCommand(protocol, params, dispatch);
  }

  /** State bits of the command channel; 0x8000 is set while a report script function runs. */
  private int flags;

  public int getFlags()
  {
    return flags;
  }

  public void setFlags(int flags)
  {
    this.flags = flags;
  }
}
