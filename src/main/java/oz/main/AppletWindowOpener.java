/*
 * Opens browser windows from an applet by running JavaScript in its page. A popup request posts
 * its parameters as a hidden form into a named window. A plain open calls window.open directly.
 * When scripting fails for any reason, both fall back to the applet context's showDocument. Two
 * escape helpers make caller text safe to place inside the generated HTML and script strings.
 */
package oz.main;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

import collections.OZ;
import collections.ChainedHashMap;
import app.client.shape.LinkParams;

public class AppletWindowOpener
{
    private JApplet applet;

    private AppletWindowOpener(JApplet applet)
    {
        this.applet = applet;
    }

    /**
     * Returns a new wrapper on every call, so the synchronized keyword shares nothing between
     * callers; a null applet gives null.
     */
    public static synchronized AppletWindowOpener getInstance(JApplet applet)
    {
        if (applet == null) return null;
        return new AppletWindowOpener(applet);
    }

    /**
     * Clears the applet reference; both open methods and their fallback use it, so call this only
     * after the last open.
     */
    public void detach()
    {
        this.applet = null;
    }

    /**
     * Runs three scripts in order: a Content-Type meta tag, a hidden form holding the action's
     * parameters, then window.open followed by a form submit aimed at that window. Bits of
     * featuresFlag: 1 toolbar, 8 menubar, 4 location, 2 status. For example, left=10, top=-1,
     * width=300, height=-1 and flag 3 give "left=10, width=300, toolbar=yes, menubar=no,
     * location=no, status=yes".
     */
    public void openPopupWindow(String url, String windowName, int featuresFlag, int left, int top, int width, int height, String action)
            throws MalformedURLException
    {
        try
        {
            JSObject win = BrowserWindow.getWindow(this.applet);
            JSObject doc = (JSObject)win.getMember("document");

            StringBuffer script = new StringBuffer("var meta = document.createElement('meta');");

            script.append("meta.name='Content-Type';meta.content='application/x-www-form-urlencoded';");
            script.append("document.getElementsByTagName('head')[0].appendChild(meta);");

            doc.eval(script.toString());

            // The form is built as innerHTML inside a double-quoted script string, which is why
            // keys and values go through escapeFormText and not escapeScriptText.
            script = new StringBuffer("var div=document.createElement('DIV'); div.innerHTML=\"");

            script.append("<form name='ozfrm' method='post'>");

            ChainedHashMap params = LinkParams.parseParams(action);
            // Each parsed parameter becomes one hidden input, in the map's key order.
            for (String k : (Set<String>) params.keySet())
            {
                String v = (String)params.get(k);
                script.append("<input type='hidden' name='").append(escapeFormText(k)).append("' value='").append(escapeFormText(v)).append("'/>");
            }

            script.append("</form>");
            script.append("\"; document.body.appendChild(div); ");

            doc.eval(script.toString());

            StringBuffer buf = new StringBuffer();

            // A value of -1 leaves that feature out; the ", " separator is added only once
            // something is already in the buffer.
            if (left != -1) { if (buf.length() > 0) buf.append(", "); buf.append("left=").append(left); }
            if (top != -1) { if (buf.length() > 0) buf.append(", "); buf.append("top=").append(top); }
            if (width != -1) { if (buf.length() > 0) buf.append(", "); buf.append("width=").append(width); }
            if (height != -1) { if (buf.length() > 0) buf.append(", "); buf.append("height=").append(height);
            }
            // Unlike the position and size, the four bar features always appear, set to either yes
            // or no.
            if ((featuresFlag & 1) != 0) { if (buf.length() > 0) buf.append(", "); buf.append("toolbar=yes"); } else {
                if (buf.length() > 0) buf.append(", "); buf.append("toolbar=no");
            }
            if ((featuresFlag & 8) != 0) { if (buf.length() > 0) buf.append(", "); buf.append("menubar=yes"); } else {
                if (buf.length() > 0) buf.append(", "); buf.append("menubar=no");
            }
            if ((featuresFlag & 4) != 0) { if (buf.length() > 0) buf.append(", "); buf.append("location=yes"); } else {
                if (buf.length() > 0) buf.append(", "); buf.append("location=no");
            }
            if ((featuresFlag & 2) != 0) { if (buf.length() > 0) buf.append(", "); buf.append("status=yes"); } else {
                if (buf.length() > 0) buf.append(", "); buf.append("status=no");
            }
            script = new StringBuffer();
            // Opening an empty window under windowName first means the submit below loads its POST
            // into that same window.
            script.append("window.open('', '").append(escapeScriptText(windowName)).append("', '").append(buf.toString()).append("');");

            script.append("document.ozfrm.target='").append(escapeScriptText(windowName)).append("';");
            script.append("document.ozfrm.action='").append(escapeScriptText(url)).append("';");
            script.append("document.ozfrm.submit();");

            doc.eval(script.toString());
        }
        catch (Throwable e)
        {
            // Any failure, including a page with no scripting, turns the request into a GET: url
            // "a.jsp" and action "x=1" become "a.jsp?x=1".
            if (!OZ.isBlank(action)) url = url + "?" + action;

            showDocument2(url, windowName);
        }
    }

    /**
     * Opens url in windowName with no feature string, falling back to showDocument if the script
     * call throws.
     */
    public void openWindow(String url, String windowName)
            throws MalformedURLException
    {
        try
        {
            JSObject win = BrowserWindow.getWindow(this.applet);
            win = (JSObject)win.getMember("window");

            win.eval("window.open('" + escapeScriptText(url) + "', '" + escapeScriptText(windowName) + "', '')");
        }
        catch (Throwable e)
        {
            showDocument2(url, windowName);
        }
    }

    private void showDocument2(String url, String windowName)
            throws MalformedURLException
    {
        // A malformed url makes new URL throw, and that exception leaves both open methods.
        this.applet.getAppletContext().showDocument(new URL(url), windowName);
    }

    // Escapes text for a single-quoted HTML attribute placed inside a double-quoted script string
    private static String escapeFormText(String value)
    {
        // String.valueOf turns a null into the text "null" instead of failing.
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            // Markup characters become HTML entities and string-breaking characters get script
            // escapes; for example, O'Neil becomes O&#39;Neil.
            if (ch == '&') out.append("&amp;");
            else if (ch == '<') out.append("&lt;");
            else if (ch == '>') out.append("&gt;");
            else if (ch == '\'') out.append("&#39;");
            else if (ch == '"') out.append("&quot;");
            else if (ch == '\\') out.append("\\\\");
            else if (ch == '\n') out.append("\\n");
            else if (ch == '\r') out.append("\\r");
            else out.append(ch);
        }
        return out.toString();
    }

    // Escapes text for a single-quoted script string
    private static String escapeScriptText(String value)
    {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            // For example, it's becomes it\'s, and a line break becomes the two characters \n.
            if (ch == '\\' || ch == '\'' || ch == '"') out.append('\\').append(ch);
            else if (ch == '\n') out.append("\\n");
            else if (ch == '\r') out.append("\\r");
            else out.append(ch);
        }
        return out.toString();
    }
}
