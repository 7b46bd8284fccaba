package oz.export.html2;

import common.io.fs.SafeFileOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;

import collections.Disposable;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ShapePage;
import app.client.util.CJOZAttributeList;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.PageManager;
import oz.viewer.error.ErrorReporter;
import oz.viewer.settings.FlagOptions;

/**
 * Output is written at once by buildOutput, or held back until dispose when deferred write or
 * multi-report export is on.
 */
public class FormXmlExporter implements Disposable {

    CJOZAttributeList attributes;
    FlagOptions flags;
    PageManager pages;
    private String filePath;
    private ObjectArray outputList;
    private ViewerContext session;
    private boolean embedStyles;
    private boolean hasFormulas;
    private boolean compactOutput;
    private String htmlBuffer;

    /**
     * Creates a new FormXmlExporter for the specified data sources.
     *
     * @param fo  the export options
     * @param pm  the page manager
     * @param fp the output file path
     * @param cx the client session
     * @param ol  store all export files path
     */
    public FormXmlExporter(FlagOptions fo, PageManager pm, String fp, ViewerContext cx, ObjectArray ol) {
        flags = fo;
        pages = pm;
        filePath = fp;
        outputList = ol;
        session = cx;
        htmlBuffer = "";
        compactOutput = flags.getReportParams().getExportOptions().isCompact();
        attributes = new CJOZAttributeList();
    }

    @Override
    protected void finalize() throws Throwable {
        // Writes held-back output if dispose was never called. The disposed flag stops a second
        // write.
        dispose();
        super.finalize();
    }
    protected boolean disposed = false;

    /**
     * Writes any deferred output and marks this exporter as disposed.
     */
    public void dispose() {
        if (!disposed) {
            // Both flags are set only by buildOutput. If buildOutput never ran, dispose writes
            // nothing.
            if (embedStyles || hasFormulas) {
                String head = "";
                String buffer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

                // In form mode the form fragments from every report share a single ozform root
                // element.
                if (flags.isFormMode()) {
                    //Start form
                    buffer += "<ozform>";
                    buffer += htmlBuffer;
                    //Stop form
                    buffer += "</ozform>";
                } else {
                    // true skips the viewer lookup and formats only the attributes already
                    // collected.
                    buffer += buildHtml(true);
                }
                //Write built buffer to file
                writeFile(filePath, buffer);
            }
            disposed = true;
        }
    }

    /**
     * Saves the report or the current view.
     *
     * @return true on success
     */
    public boolean save() {
        //Buffer report or current view
        return buildOutput();
    }

    /**
     * Builds the export output according to the current layout.
     *
     * @return true on success
     */
    public boolean buildOutput() {
        //Check if the output is written on dispose
        embedStyles = flags.getReportParams().getExportOptions().isDeferredWrite();
        //Check if all reports of the session are exported
        hasFormulas = session.getCurrentViewer().getParams().getMultiReport().isEnabled();
        //Add file name to returns list
        outputList.appendIndex(filePath);
        //Determine how should saving take place
        if (!embedStyles && !hasFormulas) {
            //Write immediately
            String buffer = "";
            //Compile export buffer to string
            buffer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + buildHtml(false);
            //Write built buffer to file
            writeFile(filePath, buffer);
        } else {
            // This gives the same result as hasFormulas, which was read from the same setting.
            if (session.getCurrentViewer().getParams().getMultiReport().isEnabled()) {
                //Collect every report of the session
                int count = session.getViewers().length();

                // Each pass overwrites pages.viewport, so after the loop it holds the last entry
                // in the viewer list.
                for (int p = 0; p < count; p++) {
                    //Get report viewer
                    pages.viewport = (ReportViewer) session.getViewers().getAt(p);
                    //Check if current viewer is valid
                    if (pages.viewport != null) {
                        pages.viewport.fillReportAttributes(pages.viewport.getReport(), attributes);
                        //Check if in form mode
                        if (flags.isFormMode()) {
                            //Compile export buffer to string
                            htmlBuffer += session.buildFormXml(attributes, pages.viewport.getParams().getInfo().getName(), true);
                            // Clearing after each fragment keeps one report's attributes out of
                            // the next. Outside form mode they build up and are formatted once in
                            // dispose.
                            attributes.clear();
                        }
                    }
                }
            } else {
                // A single deferred report is collected now and written in dispose.
                if (embedStyles) {
                    //Store report
                    pages.viewport.fillReportAttributes(pages.viewport.getReport(), attributes);
                    if (flags.isFormMode()) {
                        //Compile export buffer to string
                        htmlBuffer += session.buildFormXml(attributes, pages.viewport.getParams().getInfo().getName(), true);
                        attributes.clear();
                    }
                }
            }
        }
        // Always returns true. Write failures are reported inside writeFile instead.
        return true;
    }

    /**
     * Sets the export context.
     *
     * @param fo flag options
     * @param pm page manager
     */
    public void setContext(FlagOptions fo, PageManager pm) {
        flags = fo;
        pages = pm;
    }

    /**
     * Writes a string to a file.
     *
     * @param filePath name of output file
     * @param buffer text buffer
     * @return true on success
     */
    boolean writeFile(String filePath, String buffer) {
        OutputStreamWriter writer = null;
        try {
            //Export to buffered stream
            writer = new OutputStreamWriter(new SafeFileOutputStream(filePath, session.getOutputContext()), "UTF-8");
            // Every "\n" in the buffer becomes "\r\n" in the file.
            writer.write(OZ.replaceText(buffer, "\n", "\r\n"));
            writer.flush();
        } catch (Throwable ex) {
            //Error writing to file
            ErrorReporter.report(1020090000, 1020090003);
            return false;
        } finally {
            if (writer != null) {
                try {
                    // A failed close is ignored because the content was already flushed.
                    writer.close();
                } catch (IOException ex1) {
                    //Nothing. Ignore
                }
            }
        }

        //Return success
        return true;
    }

    /**
     * Builds the output buffer for the current layout.
     *
     * @param head true to only format the attributes collected so far
     * @return text buffer
     */
    private String buildHtml(boolean head) {
        if (!head) {
            //Check if report is valid
            ReportViewer o = session.getCurrentViewer();
            //Check if reference is valid
            if (o == null) {
                // With no current viewer the file gets only the XML declaration.
                return "";
            }
            //Use the viewer of the current page when all reports are exported
            if (flags.getReportParams().getMultiReport().isEnabled()) {
                //Extract current page
                ShapePage p = o.getPageManager().getPageTable().findPage(o.getPageManager().getCurrentRow(), o.getPageManager().getCurrentColumn());
                //Check if page is valid
                if (p == null) {
                    return "";
                }
                // For a multi-report export, the viewer that owns the current page supplies the
                // attributes.
                o = p.report.getReportViewer();
            }

            //Header data
            o.fillReportAttributes(o.getReport(), attributes);
            //Check if in form mode
            if (flags.isFormMode()) {
                //Compile export buffer to string
                htmlBuffer = "<ozform>" + session.buildFormXml(attributes, o.getParams().getInfo().getName(), true) + "</ozform>";
                // Form mode replaces htmlBuffer rather than appending to it.
                return htmlBuffer;
            }
        }
        return session.buildXml(attributes);
    }
}
