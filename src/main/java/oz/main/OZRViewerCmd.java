/*
 * Exposes the viewer to external callers as commands: checking a server, setting chart styles,
 * reading and writing report globals, paper size, title and script events. Most commands resolve a
 * report first, either the page found by index or the viewer's active report, and return false,
 * null, "" or 0 when none is found. Globals are kept in two places in the report engine: the
 * attributes map and the paramValues map of Variables. SetGlobal writes both of them, and
 * GetGlobal reads whichever holds the name, checking attributes first.
 */
package oz.main;

import javax.swing.JApplet;

import collections.OZ;
import oz.util.DateTime;
import oz.script.ops.NullValue;
import oz.script.ops.DoubleValue;
import oz.script.ops.IntValue;
import oz.script.ops.Variable;
import app.client.shape.ShapePage;
import app.client.shape.ChartModel;
import app.client.shape.ReportEngine;
import app.client.util.CJOZAttributeList;
import oz.client.repository.RepositoryAgent;
import oz.client.params.AppletParams;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.grid.ReportViewer;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.layout.PageManager;

import org.mozilla.javascript.NativeArray;

public class OZRViewerCmd
{
    private ViewerContext viewer;
    /**
     * Stays null until InitRA builds it from the applet's parameters.
     */
    private RepositoryAgent agent;

    public OZRViewerCmd(ViewerContext viewer)
    {
        this.viewer = viewer;
        this.agent = null;
    }

    public void InitRA(JApplet applet) {
        AppletParams params = new AppletParams();
        params.loadApplet(applet);
        this.agent = new RepositoryAgent();
        this.agent.setAttributes(params.getAttributes());
    }

    /**
     * Every call reports the command as not supported; its arguments are ignored.
     */
    public void CallExternalModule(String moduleName, String entryPoint, String paramA, String paramB, String paramC, String paramD)
    {
        OZ.notSupported();
    }

    public boolean PingOZServer(String serverUrl)
    {
        return PingOZServer(serverUrl, "");
    }

    /**
     * Uses a throwaway agent with guest credentials. If portStr parses, serverUrl is taken as host
     * with that port; otherwise it is taken as a servlet URL. For example, "8003" gives server and
     * port, while "" fails to parse and keeps -1, giving servlet. A null portStr fails at trim,
     * which the catch also absorbs.
     */
    public boolean PingOZServer(String serverUrl, String portStr)
    {
        boolean connected = false;
        CJOZAttributeList attrs = new CJOZAttributeList();
        RepositoryAgent agent = new RepositoryAgent();

        attrs.put("repository_agent.type", "FROM_OZSERVER");
        attrs.put("repository_agent.user", "guest");
        attrs.put("repository_agent.pass", "guest");

        int port = -1;
        try
        {
            port = OZ.parseInt(portStr.trim());
        }
        catch (Exception e)
        {
        }

        if (port == -1)
            attrs.put("repository_agent.ozserver.servlet", serverUrl);
        else {
            attrs.put("repository_agent.ozserver.server", serverUrl);
            attrs.put("repository_agent.ozserver.port", portStr);
        }

        agent.setAttributes(attrs);
        try
        {
            // Any throwable from the check is reported and counted as not connected.
            connected = agent.refreshServerInfo();
        } catch (Throwable ex) {
            OZ.SEND_ERROR(ErrorReporter.describe(ex));
            connected = false;
        }

        // The temporary agent is released whether or not the check succeeded.
        if (agent != null) agent.release(); agent = null;

        return connected;
    }

    /**
     * The style name must be a key of DEFAULT_STYLE whose value is not -1. The style is applied to
     * the item at every line and page position; the first exception returns false and leaves
     * earlier items already changed.
     */
    public boolean SetChartStyle(String styleName)
    {
        if (this.viewer == null) return false;

        ReportViewer rv = this.viewer.getActiveReport();
        if (rv == null) return false;

        String styleKey = styleName;
        int style = -1;
        if (!ChartModel.DEFAULT_STYLE.containsKey(styleKey)) return false;
        style = ((Integer)ChartModel.DEFAULT_STYLE.get(styleKey)).intValue();
        if (style == -1) return false;

        PageManager engine = rv.getLayoutEngine();

        for (int ln = 0; ln < engine.getLineCount(); ln++)
            for (int pg = 0; pg < engine.getPageCountAt(ln); pg++)
                try
                {
                    engine.getTree().getItemAt(ln, pg).applyAnchor(style);
                }
                catch (Throwable ex)
                {
                    return false;
                }
        // With no canvas the style is still applied and true is returned, just without a repaint.
        if (rv.getCanvas() != null)
        {
            rv.refreshView();
            rv.getCanvas().scheduleRepaint();

            rv.getCanvas().canvas.repaint();
        }

        return true;
    }

    public Object GetGlobal(String name)
    {
        return GetGlobal(name, 0);
    }

    /**
     * Looks in the page with this index, or in the active report when no page has it. Rhino
     * wrapper objects are matched by class name and converted to plain Java values, so a
     * NativeNumber showing "3.5" becomes Double 3.5. Arrays, and any type not listed here, give
     * null.
     */
    public Object GetGlobal(String name, int pageIndex)
    {
        if (this.viewer == null) return null;

        ReportViewer rv = null;
        Variable vt = null;
        ViewerCanvas vc = this.viewer.findPageById(pageIndex);

        if (vc == null)
        {
            rv = this.viewer.getActiveReport();
            if (rv == null) return null;
        }
        else {
            rv = vc.getModel();
        }
        Object result = null;
        if (rv.getReport().attributes.containsKey(name))
        {
            Object obj = rv.getReport().attributes.get(name);

            if (obj == null)
                result = null;
            else if ((obj instanceof Double) || (obj instanceof Integer)) {
                result = obj;
            }
            else if ((obj instanceof String)) {
                result = obj;
            }
            else if ((obj instanceof Boolean)) {
                result = obj;
            }
            else if (obj.getClass().getName().equals("org.mozilla.javascript.NativeNumber"))
                result = new Double(OZ.toDouble(obj.toString()));
            else if (obj.getClass().getName().equals("org.mozilla.javascript.NativeBoolean")) {
                // Only text equal to "true", ignoring case, becomes true.
                result = OZ.compareIgnoreCase(obj.toString(), "true") == 0;
            }
            else if (obj.getClass().getName().equals("org.mozilla.javascript.NativeString")) {
                result = obj.toString();
            }
            else if ((obj instanceof NativeArray))
                result = null;
        }
        else if (rv.getReport().paramValues.containsKey(name))
        {
            // A parameter value converts as follows: IntValue becomes Integer, DoubleValue becomes
            // Double, dates and NullValue become null, and any other value is returned as stored.
            vt = (Variable)rv.getReport().paramValues.get(name);
            if ((vt.value instanceof IntValue))
                result = new Integer(OZ.toInt(vt.value.toString()));
            else if ((vt.value instanceof DoubleValue))
                result = new Double(OZ.toDouble(vt.value.toString()));
            else if ((vt.value instanceof DateTime))
                result = null;
            else if ((vt.value instanceof NullValue))
                result = null;
            else
                result = vt.value;
        }
        else
            result = null;

        return result;
    }

    public boolean SetGlobal(String name, Object val)
    {
        return SetGlobal(name, val, 0);
    }

    /**
     * Short and Byte are widened to Integer. Float and Long become Double, so Long 5 is stored as
     * 5.0, and longs past 2^53 lose precision. For any other type, the attributes entry is set to
     * null before false is returned, and paramValues is left unchanged.
     */
    public boolean SetGlobal(String name, Object val, int pageIndex)
    {
        if (this.viewer == null) return false;

        ReportViewer rv = null;
        Variable vt = null;
        ViewerCanvas vc = this.viewer.findPageById(pageIndex);

        if (vc == null)
        {
            rv = this.viewer.getActiveReport();
            if (rv == null) return false;
        }
        else {
            rv = vc.getModel();
        }
        if (((val instanceof Integer)) || ((val instanceof Short)) || ((val instanceof Byte)))
            rv.getReport().attributes.put(name, new Integer(((Number)val).intValue()));
        else if (((val instanceof Float)) || ((val instanceof Double)) || ((val instanceof Long)))
            rv.getReport().attributes.put(name, new Double(((Number)val).doubleValue()));
        else if ((val instanceof String))
            rv.getReport().attributes.put(name, (String)val);
        else if ((val instanceof Boolean))
            rv.getReport().attributes.put(name, (Boolean)val);
        else {
            rv.getReport().attributes.put(name, null);
        }
        vt = new Variable(null, 0);
        if (((val instanceof Integer)) || ((val instanceof Short)) || ((val instanceof Byte)))
            vt.value = new IntValue(((Number)val).intValue());
        else if (((val instanceof Float)) || ((val instanceof Double)) || ((val instanceof Long)))
            vt.value = new DoubleValue(((Number)val).doubleValue());
        else if ((val instanceof String))
            vt.value = val;
        else if ((val instanceof Boolean))
            vt.value = val;
        else
            return false;

        // Replaces any earlier Variable under this name, so the attributes and paramValues maps
        // agree after a call that succeeds.
        rv.getReport().paramValues.put(name, vt);

        return true;
    }

    /**
     * Returns "" when there is no active report or it has no engine.
     */
    public String GetTitle()
    {
        ReportViewer rv = this.viewer.getActiveReport();
        if (rv == null) return "";

        ReportEngine re = rv.getReport();
        if (re == null) return "";

        return re.getTitle4();
    }

    /**
     * Size is read from the page that the layout engine returns for its tree width and grid span;
     * 0 when there is no report or no page.
     */
    public double GetPaperWidth()
    {
        ReportViewer rv = this.viewer.getActiveReport();
        if (rv == null) return 0.0D;

        PageManager engine = rv.getLayoutEngine();
        ShapePage page = engine.getPage(engine.getTreeWidth(), engine.getGridSpan());
        if (page == null) return 0.0D;

        return page.getViewport().getPaperSize().width;
    }

    public double GetPaperHeight()
    {
        ReportViewer rv = this.viewer.getActiveReport();
        if (rv == null) return 0.0D;

        PageManager engine = rv.getLayoutEngine();
        ShapePage page = engine.getPage(engine.getTreeWidth(), engine.getGridSpan());
        if (page == null) return 0.0D;

        return page.getViewport().getPaperSize().height;
    }

    /**
     * Runs the event script on the active report and returns its string result, or "" when there
     * is no active report.
     */
    public String TriggerExternalEvent(String eventId, String eventType, String paramA, String paramB)
    {
        if (this.viewer == null) return "";

        ReportViewer rv = this.viewer.getActiveReport();
        if (rv != null) return rv.getReport().callScriptString(eventId, eventType, paramA, paramB); return "";
    }

    /**
     * Unlike GetGlobal, an unknown page index does not fall back to the active report; it just
     * gives "".
     */
    public String TriggerExternalEventByDocIndex(int pageIndex, String eventId, String eventType, String paramA, String paramB)
    {
        if (this.viewer == null) return "";

        ReportViewer rv = null;
        ViewerCanvas vc = this.viewer.findPageById(pageIndex);
        if (vc != null)
        {
            rv = vc.getModel();
            if (rv != null) return rv.getReport().callScriptString(eventId, eventType, paramA, paramB);
        }
        return "";
    }
}
