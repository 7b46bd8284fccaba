package oz.main;

import java.applet.Applet;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * Stands in for the browser plug-in's JSObject.getWindow(Applet), which the JDK dropped with the
 * browser plug-in (jdk.jsobject keeps JSObject itself). No browser hosts an applet on Java 17, so
 * there is no page window: the call fails as the plug-in did without script access, and the
 * callers fall back (plain URL, no cookie, no page handler).
 */
final class BrowserWindow
{
    private BrowserWindow() {}

    static JSObject getWindow(Applet applet) throws JSException
    {
        throw new JSException("no browser window for " + (applet == null ? "null" : applet.getClass().getName()));
    }
}
