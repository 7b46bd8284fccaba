package oz.export.file;

import common.io.fs.SafeFile;

import java.io.File;

import javax.swing.JOptionPane;

import collections.OZ;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import app.client.shape.ReportEngine;
import oz.export.report.CsvExporter;
import oz.export.report.SpreadsheetExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.CsvSettings;

/**
 * ExportJob is used to export a Report as a CSV or excel file.
 */
public class ExportJob {

    private CsvSettings viewer;
    private String filePath;
    private ReportEngine layout;
    private String format;
    private ObjectArray outputList;
    private ViewerContext context;

    /**
     * Constructor
     *
     * @param viewerHost the host viewer
     * @param filePath the output file path
     * @param fType the export file format
     * @param rangeLayout the range shape layout
     * @param outList store all export files path
     */
    public ExportJob(CsvSettings viewerHost, String filePath, String fType, ReportEngine rangeLayout, ObjectArray outList) {
        this.viewer = viewerHost;
        this.filePath = filePath;
        this.layout = rangeLayout;
        this.format = fType;
        this.outputList = outList;
        this.context = null;
    }

    /**
     * Sets the viewer context used for messages and error reporting.
     *
     * @param session the client session
     */
    public void setContext(ViewerContext session) {
        this.context = session;
    }

    /**
     * Starts the export process.
     *
     * @return the spreadsheet exporter's result for xls files, true for other formats,
     *         false on an unexpected error
     */
    public boolean export() {
        //Output file name extension
        if (format.equals("TXT")) {
            // TXT output always gets a "txt" extension: "out/report.csv" becomes "out/report.txt",
            // and "report" becomes "report.txt".
            int txtDot = filePath.lastIndexOf('.');
            filePath = txtDot > -1 ? OZ.left(filePath, txtDot + 1) : filePath + ".";
            filePath += "txt";
        }
        boolean canSave = true;

        //Get file extension
        String extension;
        int dotPos = filePath.lastIndexOf('.');
        // Without a dot in the path, the viewer's default extension chooses the exporter. After
        // the TXT step a TXT path always has a dot.
        if (dotPos > -1) {
            extension = OZ.substringFrom(filePath, dotPos + 1);
        } else {
            extension = viewer.getDefaultExtension();
        }

        try {
            int errCode = 0;

            //Write lines
            File file = new SafeFile(filePath);
            boolean written;
            // The check ignores case, so "XLS" also selects the spreadsheet exporter. Only this
            // branch can set canSave to false.
            if (extension.compareToIgnoreCase("xls") == 0) {
                SpreadsheetExporter exporter = null;
                try {
                    //Create new exporter
                    exporter = new SpreadsheetExporter(viewer, filePath, layout);
                    written = exporter.hasWritten();
                    canSave = exporter.isSucceeded();
                } finally{
                    // The exporter does its writing in its constructor. If the constructor throws,
                    // exporter stays null and nothing is disposed.
                    if(exporter!=null){
                        exporter.dispose();
                    }
                }
            } else {
                //Create destination file
                if (!OZReportAPI.isMemFileAPI()) {// ***Server Side
                    // The destination file is created up front only when the in-memory file API is
                    // off.
                    file.createNewFile();
                }
                CsvExporter csvExporter = null;
                try {
                    //Create new exporter
                    csvExporter = new CsvExporter(viewer, filePath, layout, extension, outputList);
                    written = csvExporter.hasWritten();
                } finally{
                    if(csvExporter!=null){
                        csvExporter.dispose();
                    }
                }
            }

            // context must have been set with setContext before a failed write. Otherwise the
            // lookup below throws, the catch handles it, and export returns false.
            if (!written) {
                //Write to file failed. Delete file
                if (!OZReportAPI.isMemFileAPI()) {// ***Server Side
                    // Removes the empty or partial file so a failed export leaves no output
                    // behind.
                    file.delete();
                }
                //Building error message
                String errBuf = context.getMessages().getMessage(1020070001, "60013");
                //Check if remote client is allowed to display messages
                if (context.getCurrentViewer().getParams().getDisplayOptions().isMessageBoxEnabled()) {
                    String label = MessageLookup.getString("60012");
                    JOptionPane.showMessageDialog(context.frame, errBuf, label, JOptionPane.INFORMATION_MESSAGE);
                }
                //Report this error
                ErrorReporter.logError(OZ.asString(Integer.valueOf(1020070001)),
                        errBuf, "", context.getCurrentViewer().getParams().getInfo().getName(),
                        context.getCurrentViewer().getParams().getDisplayOptions().getErrorHandler());
                OZ.SEND_ERROR(errBuf);
            } else {
                //Record the exported file path
                this.outputList.appendIndex(filePath);
            }

            //Return save state
            return canSave;
        } catch (Throwable ex) {
            // Any Throwable, including one thrown from an exporter constructor, is reported here
            // and ends up as a false return.
            ErrorReporter.reportDetail(1020090000, 1020090004, ErrorReporter.getStackTrace(ex));
        }
        //Unexpected error
        return false;
    }
}
