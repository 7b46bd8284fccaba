/*
 * Runs the report viewer in its own desktop window. openReport reads the report URL and
 * parameters, picks a language, a multi-frame flag and a start mode, then opens a viewer session.
 * attachViewer places the viewer's panel in the frame and sets the window state and a drop target
 * for files. Notify merges each notification into one property set and forwards that whole set to
 * the listener. main parses the command line, opens the report, and may add a shutdown hook or
 * exit.
 */
package oz.main;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;

import collections.OZ;
import oz.api.OZReportAPI;
import oz.notify.OZNotifyListener;
import oz.viewer.config.TextSource;
import oz.viewer.config.PropertyMap;
import oz.viewer.action.ViewerContext;
import oz.viewer.resources.ResourceLoader;

public class OZReportFrame extends JFrame
        implements WindowListener, OZNotifyListener
{
    private ViewerContext viewer = null;
    private OZNotifyListener listener;

    /**
     * Returns the locale tag that ResourceLoader reports after switching to language.
     */
    private String localizeLanguage(String language)
    {
        return ResourceLoader.setLocale(language);
    }

    public void openReport(String reportUrl, String params, int sourceType, OZNotifyListener listener)
    {
        this.listener = listener;

        PropertyMap pmap = new PropertyMap();

        pmap.load(reportUrl, params);

        String url = pmap.getValue("applet.baseurl");
        // defaultText is static, so a base URL set here affects every ViewerContext, not just this
        // frame's.
        if ((url != null) && (url.length() != 0)) ViewerContext.defaultText = url;

        String language = pmap.getValue("global.language");
        // global.language is tried first, then plain language.
        if ((language == null) || (language.length() == 0)) language = pmap.getValue("language");
        String tag = localizeLanguage(language);

        String strMultiFrame = pmap.getValue("viewer.allowmultiframe");
        // Looked up under viewer., then applet., then the bare key, defaulting to "false".
        if (strMultiFrame.length() == 0) {
            strMultiFrame = pmap.getValue("applet.allowmultiframe");
            if (strMultiFrame.length() == 0) {
                strMultiFrame = pmap.getValue("allowmultiframe");
            }
        }

        if (strMultiFrame.length() == 0) strMultiFrame = "false";

        // Mode comes from viewer.mode, then applet.mode. If both are empty it becomes "preview"
        // and restartViewer is used. Otherwise restartViewer is used only when the mode contains
        // "preview"; for example "export" calls startViewer.
        String viewerMode = pmap.getValue("viewer.mode");
        if (viewerMode.length() == 0) {
            viewerMode = pmap.getValue("applet.mode");
        }
        boolean startViewer = true;

        if (viewerMode.length() == 0)
            viewerMode = "preview";
        else {
            startViewer = viewerMode.indexOf("preview") != -1;
        }

        ViewerSession context = null;
        // Parameters that are empty or only "\n" use the opener that takes no parameter text.
        if ((OZ.isEmpty(params)) || (params.equals("\n")))
            context = ViewerSession.openWithSeparator(null, tag, true, reportUrl, this, sourceType == 3, "");
        else {
            context = ViewerSession.open(null, tag, true, reportUrl, this, sourceType == 3, params, "");
        }

        ViewerSession.createDefaultSource((JApplet) null, context);

        if (!startViewer)
            ViewerSession.startViewer(context, (OZ.compareIgnoreCase(strMultiFrame, "true") == 0) || (this != null), this);
        else {
            ViewerSession.restartViewer(context, (OZ.compareIgnoreCase(strMultiFrame, "true") == 0) || (this != null));
        }
    }

    /**
     * Runs viewer.init before adding its panel to the content pane. Window state 1 maps to
     * Frame.MAXIMIZED_BOTH (6), 2 to ICONIFIED (1), and anything else to NORMAL (0).
     */
    public void attachViewer(ViewerContext viewer)
    {
        this.viewer = viewer;

        this.viewer.notifyListener = this;

        addWindowListener(this);
        setLayout(new BorderLayout());

        viewer.icon = OZ.loadImage("viewer.gif");
        setIconImage(viewer.icon);

        this.viewer.init();

        getContentPane().add(this.viewer.panel);

        int state = viewer.options.getConfig().getWindowState();

        if (state == 1) setExtendedState(6);
        else if (state == 2) setExtendedState(1);
        else
            setExtendedState(0);
        setDropTarget(new DropTarget(this, new FrameDropListener(viewer)));
    }

    /**
     * Collects notification properties across calls, so later Notify calls forward earlier keys as
     * well.
     */
    private java.util.Properties properties = new Properties();
    private static boolean suppressExit;

    static
    {
        // Set in the static initializer so the Java2D rendering options take effect before any
        // frame is created.
        System.setProperty("sun.java2d.d3d", "false");
        System.setProperty("sun.java2d.noddraw", "true");

        suppressExit = false;
    }

    public void Notify(Properties properties)
    {
        if (properties != null) this.properties.putAll(properties);

        // Forwards the merged set, even when the incoming properties were null.
        if (this.listener != null) this.listener.Notify(this.properties);
    }

    public void windowClosing(WindowEvent e)
    {
        // Shuts the viewer down before releasing it; the window closing itself is left to the
        // frame's default close behaviour.
        this.viewer.shutdown();
        this.viewer.release();
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Look-and-feel failures are ignored. The report text, separator and source type come from the
     * parsed arguments, and no listener is passed in.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }
        TextSource source = new TextSource(args);
        source.processArgs();

        OZReportFrame frame = new OZReportFrame();

        frame.openReport(source.text, source.lineSeparator, source.sourceType, null);

        if (frame.viewer.options.getConfig().isShutdownHookEnabled())
        {
            Runtime.getRuntime().addShutdownHook(new CleanupThread());
        }

        // Exits only when the flag is set and the program is not running under the API.
        if ((isExitSuppressed()) && (!OZReportAPI.isAPI()))
            System.exit(0);
    }

    public static boolean isExitSuppressed()
    {
        return suppressExit;
    }

    public static void setExitSuppressed(boolean enable)
    {
        suppressExit = enable;
    }
}
