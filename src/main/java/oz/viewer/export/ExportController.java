/*
 * Drives report export for one viewer: an entry point such as openFile or exportWith wraps the
 * request in an ExportTask and runs it inline or behind a progress dialog, and the per-format
 * methods each build an output path with buildFileName, hand the page source to one format
 * exporter and report the outcome through notifyExport, which posts a command or a script event.
 * Exporters are cached in fields; outside batch mode each is released after a successful write,
 * while in batch mode it is kept and rebound to new options and pages, without a new path, on the
 * next call. In ZIP mode prepareSave swaps out the viewer's image map, buildZipBundle packs the
 * files gathered in it and finishSave puts the saved map back, so these three calls must come in
 * that order. setDocument must run before any export, since nearly every method reads the
 * settings, report and page source it stores.
 */
package oz.viewer.export;

import common.io.DataStreamException;
import common.io.fs.SafeFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.CodepageInfo;
import collections.IntObjectMap;
import collections.Disposable;
import collections.FileUtil;
import collections.OZ;
import collections.ObjectArray;
import oz.api.OZReportAPI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import app.client.shape.ReportEngine;
import oz.export.excel.WorkbookExporter;
import oz.export.text.FileExportTask;
import oz.export.file.ExportJob;
import oz.export.file2.PageFileExporter;
import oz.export.html.HtmlPageExporter;
import oz.export.html2.FormXmlExporter;
import oz.export.html3.MhtExporter;
import oz.export.hwpml.HwpExporter;
import oz.export.hwpml.PageExporter;
import oz.export.pdf.ImageExporter;
import oz.export.pdf.PdfPageExporter;
import oz.export.ppt.PptExporter;
import oz.export.svg.SvgExporter;
import oz.export.tiff.TiffExporter;
import oz.export.word.WordExporter;
import oz.viewer.action.ExportSession;
import oz.viewer.action.ViewerContext;
import oz.viewer.app.ReportWorkspace;
import oz.viewer.error.ErrorReporter;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.IoUtils;
import oz.viewer.json.JsonArray;
import oz.viewer.json.JsonObject;
import oz.viewer.layout.PageManager;
import oz.viewer.report2.ReportDocument;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.BaseOptions;
import oz.viewer.settings.ExportSettings2;
import oz.viewer.settings.ExportSettings;
import oz.viewer.settings.ProjectSettings;
import oz.viewer.settings.PageNumberSettings;
import oz.viewer.dialog.MailSendDialog;
import oz.viewer.dialog.OverwriteConfirmDialog;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.widget.BackgroundTask;
import oz.viewer.event.ReportMessages;
import oz.viewer.progress.ProgressReporter;

/**
 * Implements Disposable so the cached exporters, the progress dialog and any unfinished merged
 * document can be released; finalize calls dispose as a last resort.
 */
public class ExportController implements Disposable {

    /**
     * Owning viewer context; it supplies messages, events, the command bus, the image map, the
     * report tabs and the export session used throughout. The default constructor leaves it null,
     * so any path touching the viewer then throws.
     */
    ViewerContext viewer;
    /**
     * Passed to every exporter and task; notifyExport joins its entries with '|' for the event,
     * and exportReportDocument appends the merged file's path to it itself.
     */
    ObjectArray paramList;         //실제 파일생성 결과 나열 목록
    /**
     * Extension picked by the last buildFileName call: the file's own one when kept, otherwise the
     * expected one. exportBinary, exportHtmlPages, exportSwf and exportMail pass it to their
     * exporters, and notifyExport appends it to the reported name while extensionChanged is set.
     */
    private String extension;
    //Define objects
    private PdfPageExporter pdfExporter;			//PDF 내보너기
    private TiffExporter tiffExporter;		//TIFF 문서 내보내기 
    private WorkbookExporter excelExporter;	//엑셀 문서 내보내기 	
    private WordExporter wordExporter; 		//MS 워드 문서 내보내기
    private PptExporter pptExporter;   		//MS 파워포인트 내보내기 
    private FileExportTask fileExportTask;// 텍스트 문서 내보내기 
    private HtmlPageExporter htmlPageExporter; 	//HTML 내보내기 
    private HwpExporter hwpExporter;
    private PageExporter pageExporter;
    private MhtExporter mhtExporter;
    private FormXmlExporter htmlExporter;
    private SvgExporter svgExporter;
    /**
     * Created once and never rebound; exportBinary and clearSavedExport only drop the reference to
     * it.
     */
    private PageFileExporter pageFileExporter;
    /**
     * Separate workbook exporter for the code-23 sheet path, so it can stay cached in batch mode
     * next to excelExporter without one replacing the other.
     */
    private WorkbookExporter calcExporter;
    /**
     * Cached task for exportText(false); it is released together with fileExportTask by
     * disposeTextExport.
     */
    private FileExportTask csvExportTask;

    /**
     * Report being exported, set by setDocument; its params feed the ZIP checks in openFile and
     * prepareSave and the accept-target check in notifyExport.
     */
    ReportViewer document;
    /**
     * openFile only tests it against zero and hands the outcome to ExportTask.
     */
    public int exportState;
    /**
     * Image map saved by prepareSave and restored by finishSave; while it is non-null,
     * buildZipBundle stores finished archives in it instead of writing them to disk.
     */
    Hashtable savedFiles;
    protected boolean disposed = false;
    String exportPath = "";
    public boolean enabled;
    public boolean saveRequested;
    public boolean ready;
    /**
     * Set by buildFileName when it appends the expected extension; notifyExport consumes and
     * clears it, and a name chosen in the overwrite dialog clears it as well.
     */
    public boolean extensionChanged;
    /**
     * Target path; buildFileName reads it as its starting point, turns backslashes into '/', adds
     * the extension and writes the result back, so each call starts from whatever the previous
     * call left here.
     */
    public String outputFile;
    /**
     * Only with this set does progress mode 1 show a dialog, both in runExportWithProgress and in
     * sendMailWithProgress.
     */
    private boolean interactive;
    /**
     * Options used by every export; setDocument takes them from the report, exportWith replaces
     * them with caller parameters, and complete and sendMailWithProgress fill them in only when
     * still null.
     */
    oz.viewer.settings.ViewerContext settings;
    /**
     * Page source taken from the report's layout engine and handed to every exporter; exportWith
     * leaves it unchanged.
     */
    private PageManager documentInfo;
    int counter;
    boolean failed;
    boolean aborted;
    boolean idle;
    /**
     * While false and the options ask for it, buildFileName asks before overwriting an existing
     * file.
     */
    private boolean fileChecked;
    /**
     * Set by prepareSave in batch mode so the image map is swapped only once per batch; finishSave
     * clears it once no reports are pending.
     */
    private boolean stateSaved;
    /**
     * Export code held back by notifyExport when an accept target is set in batch mode; -1 means
     * none is held.
     */
    int pendingMode;
    /**
     * Merged document that exportReportDocument builds across batch calls; null between merges.
     */
    private ReportDocument sessionForm;
    /**
     * Created lazily by runExportWithProgress and reused across passes; confirmOverwrite and
     * dispatchExport hide it, and dispose detaches and releases it.
     */
    PrintProgressDialog progressDialog;

    //Default constructor: interactive mode without a viewer
    public ExportController() {
        this(true, null);
    }

    //Constructor parameters : interactive, viewer
    public ExportController(boolean interactiveMode, ViewerContext viewerContext) {
        // Starts with no document, settings or page source, so setDocument (or exportWith for the
        // settings) must come before any export; only the result list is allocated here and
        // pendingMode starts at -1.
        document = null;
        viewer = viewerContext;
        settings = null;
        documentInfo = null;
        outputFile = "";
        failed = false;
        aborted = false;
        counter = 0;
        progressDialog = null;
        idle = true;
        sessionForm = null;
        saveRequested = true;
        enabled = true;
        ready = true;
        interactive = interactiveMode;
        extensionChanged = false;
        pdfExporter = null;
        tiffExporter = null;
        excelExporter = null;
        wordExporter = null;
        pptExporter = null;
        fileExportTask = null;
        htmlPageExporter = null;
        hwpExporter = null;
        pageExporter = null;
        mhtExporter = null;
        htmlExporter = null;
        svgExporter = null;
        pageFileExporter = null;

        exportState = 0;
        fileChecked = false;
        pendingMode = -1;
        stateSaved = false;
        savedFiles = null;
        //리포트에서 생성한 결과 파일 목록 
        paramList = new ObjectArray(String.class);
    }

    //Dispose cached objects
    @Override
    protected void finalize() throws Throwable {
        // dispose is guarded by the disposed flag, so if it already ran explicitly this call does
        // nothing.
        dispose();
        super.finalize();
    }

    /**
     * Idempotent: the disposed flag is set at the end, so a second call skips everything. Each
     * helper below nulls its field after releasing it, so the helpers can also run alone
     * mid-session and the matching export method then builds a new exporter.
     */
    public void dispose() {
        if (!disposed) {
            //
            if (progressDialog != null) {
                // Hidden and detached from its parent container before it is released, so the UI
                // no longer holds it.
                progressDialog.setVisible(false);
                if (progressDialog.getParent() != null) {
                    progressDialog.getParent().remove(progressDialog);
                }
                //
                progressDialog.dispose();
                progressDialog = null;
            }

            //
            if (sessionForm != null) {
                // Releases a merged document that exportReportDocument left unfinished, for
                // example when an add failed.
                sessionForm.dispose();
                sessionForm = null;
            }

            //Dispose PDF exporter
            disposeHashtable();

            //Dispose TIFF exporter
            disposeExcelExport();

            //Dispose sheet exporter
            disposeListExport();

            //Dispose Word exporter
            disposeBinaryExport();

            //Dispose PPT exporter
            disposePptExport();

            //Dispose file exporter
            disposeTextExport();

            //Dispose HTML page exporter
            disposeCsvExport();

            //Dispose HWP exporter
            disposeHtmlExport();

            //Dispose page exporter
            disposeSwfExport();

            //Dispose MHT exporter
            disposeImageExport();

            //Dispose HTML exporter
            disposePdfExport();

            //Dispose SVG exporter
            disposeMailExport();

            //Clear page file exporter
            clearSavedExport();

            //dispose
            disposed = true;
        }
    }

    /**
     * Releases the cached PDF exporter and clears the field, so exportPdf builds a new one next
     * time.
     */
    final void disposeHashtable() {
        if (pdfExporter != null) {
            pdfExporter.dispose();
            pdfExporter = null;
        }
    }

    final void disposeExcelExport() {
        if (tiffExporter != null) {
            tiffExporter.dispose();
            tiffExporter = null;
        }
    }

    /**
     * Releases both workbook exporters, the one of exportSheet and the one of exportCalcSheet.
     */
    final void disposeListExport() {
        if (excelExporter != null) {
            excelExporter.dispose();
            excelExporter = null;
        }
        if (calcExporter != null) {
            calcExporter.dispose();
            calcExporter = null;
        }
    }

    final void disposeBinaryExport() {
        if (wordExporter != null) {
            wordExporter.dispose();
            wordExporter = null;
        }
    }

    final void disposePptExport() {
        if (pptExporter != null) {
            pptExporter.dispose();
            pptExporter = null;
        }
    }

    /**
     * Releases both text tasks, TXT and CSV, since exportText caches them separately.
     */
    final void disposeTextExport() {
        if (fileExportTask != null) {
            fileExportTask.dispose();
            fileExportTask = null;
        }
        if (csvExportTask != null) {
            csvExportTask.dispose();
            csvExportTask = null;
        }
    }

    final void disposeCsvExport() {
        if (htmlPageExporter != null) {
            htmlPageExporter.dispose();
            htmlPageExporter = null;
        }
    }

    final void disposeHtmlExport() {
        if (hwpExporter != null) {
            hwpExporter.dispose();
            hwpExporter = null;
        }
    }

    final void disposeSwfExport() {
        if (pageExporter != null) {
            pageExporter.dispose();
            pageExporter = null;
        }
    }

    final void disposeImageExport() {
        if (mhtExporter != null) {
            mhtExporter.dispose();
            mhtExporter = null;
        }
    }

    final void disposePdfExport() {
        if (htmlExporter != null) {
            htmlExporter.dispose();
            htmlExporter = null;
        }
    }

    /**
     * Releases the SVG exporter by calling its export method, the same call exportSvg makes
     * outside batch mode, then drops it.
     */
    final void disposeMailExport() {
        if (svgExporter != null) {
            svgExporter.export();
            svgExporter = null;
        }
    }

    /**
     * Only drops the reference; exportBinary likewise clears the field without another call on it.
     */
    final void clearSavedExport() {
        if (pageFileExporter != null) {
            pageFileExporter = null;
        }
    }

    //Start export tasks with progress monitor
    public void runExportWithProgress(BackgroundTask task, boolean force) {
        //progress display mode
        int format = settings.getExportOptions().getProgressMode();
        // Progress mode 3 or API use runs the task inline on the caller's thread with no dialog;
        // otherwise the dialog carries the task and show decides whether it is visible: mode 1
        // only when interactive and the environment is active, mode 2 always, any other value
        // hidden. In both branches flushState and prepareSave run before the task, so in ZIP mode
        // the image map is already swapped before any file is written.
        boolean show = false;

        //check for API mode
        if (OZReportAPI.isAPI()
                || format == 3) {
            //register the ImageIO plugins
            ImageIO.scanForPlugins();

            //save the info before clearing other session exporters
            viewer.flushState();
            //
            prepareSave();

            //run inline
            task.execute();
        } else {
            //create progress dialog if not yet
            if (progressDialog == null) {
                //create object
                progressDialog = new PrintProgressDialog(viewer);
            }

            // Texts come from the viewer's message table; an empty title falls back to
            // MessageLookup, while an empty message leaves the dialog's second line as it was.
            String title = "";
            String message = "";
            title = viewer.getMessages().getString("EXPORT_PROGRESSBAR_TITLE");
            message = viewer.getMessages().getString("EXPORT_PROGRESSBAR_MESSAGE");

            //update title
            if (OZ.isEmpty(title)) {
                title = MessageLookup.getString("61045");
            }
            // The dialog is reused across passes, so slot 1 keeps a previous message when the new
            // one is empty.
            progressDialog.setMessage(0, title);

            //update message
            if (message.length() > 0) progressDialog.setMessage(1, message);

            //set steps
            progressDialog.setTotal(3);

            //check code
            if (format == 1 && interactive) {
                show = viewer.environment.isActive();
            } else if (format == 2) {
                show = true;
            } else {
                show = false;
            }
            //
            progressDialog.advance();

            //save the info before clearing other session exporters
            viewer.flushState();

            //save the info before clearing other session exporters
            prepareSave();

            //Show export progress dialog
            progressDialog.displayAsync(show, task, force);
        }
    }

    //Set a document for export
    public void setDocument(ReportViewer report) {
        // All three fields come from the same report, so switching reports here also switches the
        // settings and page source of every later call.
        document = report;
        documentInfo = report.getLayoutEngine();
        settings = report.getParams();
    }

    //Build basic parameters
    public void fillBasicParams(JsonObject obj) {
        // Splits outputFile at the last '/' after turning backslashes into slashes: "C:\out\r.pdf"
        // gives folder "C:/out/", trailing slash kept, and name "r.pdf". With no slash at all both
        // stay empty, so a bare file name is sent with an empty filename.
        String path = OZ.replace(outputFile, "\\", "/");
        String folder = "";
        String name = "";

        //
        int slash = path.lastIndexOf('/');
        if (slash >= 0 && slash < path.length()) {
            folder = path.substring(0, slash + 1);
            name = path.substring(slash + 1, path.length());
        }

        //Put
        obj.put("filename", name);
        obj.put("path", folder);

        //
        obj.putWithFlag("zip", Boolean.valueOf(false), true);

        //
        obj.putWithFlag("zippassword", Boolean.valueOf(false), true);

        //
        obj.put("zippath", "");
        // The ZIP keys are always present, here as false flags and empty strings, so a receiver
        // finds values even for a plain export.
        obj.put("zipfilename", "");
    }

    //Build basic parameters for ZIP export
    public void fillZipParams(JsonObject obj, boolean success, BaseOptions options) {
        // Same folder and name split as fillBasicParams; the ZIP fields below are derived from the
        // export options with fallbacks.
        String path = OZ.replace(outputFile, "\\", "/");
        String folder = "";
        String name = "";

        //
        int slash = path.lastIndexOf('/');
        if (slash >= 0 && slash < path.length()) {
            folder = path.substring(0, slash + 1);
            name = path.substring(slash + 1, path.length());
        }

        //
        oz.viewer.settings.ViewerContext repSettings = settings;
        repSettings.getExportOptions().getFormat();

        //Put
        obj.putWithFlag("zip", Boolean.valueOf(repSettings.getExportOptions().isZip()), true);

        //
        obj.putWithFlag("zippassword", Boolean.valueOf(!OZ.isEmpty(repSettings.getExportOptions().getZipPassword())), true);

        //
        String zipFolder = "";
        String zipFilePath = "";
        // Only in ZIP mode does an empty zip path fall back, first to the options' folder and then
        // to the general export path; outside ZIP mode the configured zip path is sent as is,
        // possibly empty.
        String zipName = repSettings.getExportOptions().getZipPath();

        //
        if (repSettings.getExportOptions().isZip() && OZ.isEmpty(zipName)) {
            zipName = options.getFolder();
            if (OZ.isEmpty(zipName)) {
                zipName = repSettings.getExportOptions().getPath();
            }
        }

        //
        zipFolder = zipName;

        //
        zipName = repSettings.getExportOptions().getZipFileName();
        // The zip file name falls back the same way: configured zip name, then the options' file
        // name, then the general file name.
        if (repSettings.getExportOptions().isZip() && OZ.isEmpty(zipName)) {
            zipName = options.getFileName();
            if (OZ.isEmpty(zipName)) {
                zipName = repSettings.getExportOptions().getFileName();
            }
        }

        //
        if (zipName.length() > 4) {
            // Names longer than four characters get ".zip" unless they already end with it in any
            // case: "bundle" becomes "bundle.zip" and "Out.ZIP" stays. A name of four characters
            // or fewer, such as "ab", is left unchanged.
            String zipExt = zipName.substring(zipName.length() - 4, zipName.length());
            if (OZ.compareNoCase(zipExt, ".zip") != 0) zipName += ".zip";
        }

        //
        zipFilePath = zipName;

        //Put filename
        obj.put("filename", name);
        // In ZIP mode path reports the zip folder, otherwise the folder split from outputFile.
        obj.put("path", repSettings.getExportOptions().isZip() ? zipFolder : folder);

        // 생성될 zip파일의 폴더와 파일 이름
        obj.put("zippath", zipFolder);
        obj.put("zipfilename", zipFilePath);

        // code carries the success flag of the finished pass.
        obj.putWithFlag("code", success, true);

        obj.putWithFlag("largebundle", options.isLargeBundle(), true);
        obj.putWithFlag("exportbypage", options.isExportByPage(), true);

        obj.putWithFlag("executefile", repSettings.getExportOptions().isExecuteFile(), true);

        obj.putWithFlag("convertedimagedpi", options.getConvertedImageDpi(), false);

        obj.putWithFlag("saveonefile", options.isSaveOneFile(), true);
        obj.putWithFlag("savemultidoc", repSettings.getExportOptions().isSaveMultiDoc(), true);
        obj.putWithFlag("silentexecute", viewer.silent, true);

        //Mode
        int xx = options.getPageMode();
        String mode = "";

        // Page mode 1 sends All, 2 Current, 3 Selected and 4 Range; only Range adds pagerange, so
        // start 3 and end 7 give "3-7". Any other code sends an empty mode.
        if (xx == 1) mode = "All";
        else if (xx == 2) mode = "Current";
        else if (xx == 3) mode = "Selected";
        else if (xx == 4) {
            mode = "Range";

            obj.put("pagerange", String.format("%d-%d", options.getStartPage(), options.getEndPage()));
        }

        //
        obj.put("pagemode", mode);

        //
        obj.putWithFlag("savelabel", options.isSaveLabel(), true);

        //
        obj.putWithFlag("saveimage", options.isSaveImage(), true);
        obj.putWithFlag("savebarcode", options.isSaveBarcode(), true);

        //
        obj.putWithFlag("savepdf417", options.isSavePdf417(), true);
        obj.putWithFlag("saveqrbarcode", options.isSaveQrBarcode(), true);
        obj.putWithFlag("savedatamatrixbarcode", options.isSaveDataMatrixBarcode(), true);

        //
        obj.putWithFlag("savehtml", options.isSaveHtml(), true);
        obj.putWithFlag("savechart", options.isSaveChart(), true);
        obj.putWithFlag("saveline", options.isSaveLine(), true);
        obj.putWithFlag("savecircle", options.isSaveCircle(), true);
        obj.putWithFlag("savearrow", options.isSaveArrow(), true);
        obj.putWithFlag("saverect", options.isSaveRect(), true);
    }

    //Build layout parameters
    public void fillKeepLabelParams(JsonObject obj) {
        //
        oz.viewer.settings.ViewerContext repSettings = settings;
        // Copies the HWP options' layout flags under their lower-case option names.
        obj.putWithFlag("keeplabelsize", repSettings.getHwpOptions().isKeepLabelSize(), true);
        obj.putWithFlag("saveastable", repSettings.getHwpOptions().isSaveAsTable(), true);
        obj.putWithFlag("verttoparagraph", repSettings.getHwpOptions().isVertToParagraph(), true);
        obj.putWithFlag("savetobackground", repSettings.getHwpOptions().isSaveToBackground(), true);

        //
        obj.putWithFlag("savetoheaderfooter", repSettings.getHwpOptions().isSaveToHeaderFooter(), true);
        obj.putWithFlag("savelinkurl", repSettings.getHwpOptions().isSaveLinkUrl(), true);
        obj.putWithFlag("savelinktoc", repSettings.getHwpOptions().isSaveLinkToc(), true);
    }

    //Build Excel parameters
    public void fillExcelParams(JsonObject obj) {
        //
        String saveMode = "";

        int modeCode = settings.getExcelOptions().getSaveMode();

        // Save mode (as PageSettings parses it): 1 keepform, 2 ignoreblank, 3 ignoreprops. Any other
        // value sends an empty text.
        if (modeCode == 1) saveMode = "keepform";
        else if (modeCode == 2) saveMode = "ignoreblank";
        else if (modeCode == 3) saveMode = "ignoreprops";

        //Put
        obj.put("savemode", saveMode);

        //unmatched values keep the previous mode text
        String matchMode = saveMode;

        //
        modeCode = settings.getExcelOptions().getMatchMode();

        // With save mode 2 and an unmatched match mode, matchmode is sent as "ignoreblank"; an
        // unmatched sub mode likewise inherits the match mode's text.
        if (modeCode == 1) matchMode = "pagepersheet";
        else if (modeCode == 2) matchMode = "columnpersheet";

        //
        obj.put("matchmode", matchMode);

        //
        String mode = matchMode;

        //
        modeCode = settings.getExcelOptions().getMatchSubMode();

        //
        if (modeCode == 1) mode = "rowfirst";
        else if (modeCode == 2) mode = "columnfirst";

        //
        obj.put("matchsubmode", mode);

        //
        obj.putWithFlag("removeblank", settings.getExcelOptions().isRemoveBlank(), true);

        //
        obj.putWithFlag("usesavefont", settings.getExcelOptions().isUseSaveFont(), true);

        //
        obj.put("savefont", settings.getExcelOptions().getSaveFont());

        //
        obj.put("savefontsize", Integer.valueOf(settings.getExcelOptions().getSaveFontSize()));

        //
        obj.put("removeoption", settings.getExcelOptions().getRemoveOption());

        //
        String range = settings.getExcelOptions().getRemoveRange();
        // An empty or null range, by OZ.isEmpty, is replaced with the options' default range.
        obj.put("removerange", OZ.isEmpty(range) ? settings.getExcelOptions().getDefaultRemoveRange() : range);

        //
        obj.putWithFlag("savetointeger", settings.getExcelOptions().isSaveToInteger(), true);

        //
        obj.putWithFlag("savenumbertype", settings.getExcelOptions().isSaveNumberType(), true);
        obj.put("savenumberformat", settings.getExcelOptions().getSaveNumberFormat());

        //
        obj.putWithFlag("autofit", settings.getExcelOptions().isAutoFit(), true);

        obj.put("autofitwidth", Integer.valueOf(settings.getExcelOptions().getAutoFitWidth()));
        obj.put("autofitheight", Integer.valueOf(settings.getExcelOptions().getAutoFitHeight()));

        obj.put("minimumcellwidth", Integer.valueOf(settings.getExcelOptions().getMinimumCellWidth()));
        obj.put("minimumcellheight", Integer.valueOf(settings.getExcelOptions().getMinimumCellHeight()));

        // HTML 텍스트로 변환 저장
        obj.putWithFlag("savebyhtml", settings.getExcelOptions().isSaveByHtml(), true);

        // 하이퍼링크 url 들어감
        obj.putWithFlag("savelinkurl", settings.getExcelOptions().isSaveLinkUrl(), true);

        // 일반 텍스트로 저장
        obj.putWithFlag("savetogeneral", settings.getExcelOptions().isSaveToGeneral(), true);

        //
        obj.putWithFlag("showgridlines", settings.getExcelOptions().isShowGridLines(), true);
        obj.putWithFlag("shrinktofit", settings.getExcelOptions().isShrinkToFit(), true);
    }

    //Build Calc sheet parameters
    public void fillCalcParams(JsonObject obj) {
        //
        String saveMode = "";

        // Mirrors fillExcelParams for the Calc options with the same code-to-text mapping and the
        // same inheritance of unmatched mode texts, but sends no savetointeger or savebyhtml keys.
        int modeCode = settings.getCalcOptions().getSaveMode();

        if (modeCode == 1) saveMode = "keepform";
        else if (modeCode == 2) saveMode = "ignoreblank";
        else if (modeCode == 3) saveMode = "ignoreprops";

        //Put
        obj.put("savemode", saveMode);

        //unmatched values keep the previous mode text
        String matchMode = saveMode;

        modeCode = settings.getCalcOptions().getMatchMode();

        if (modeCode == 1) matchMode = "pagepersheet";
        else if (modeCode == 2) matchMode = "columnpersheet";

        //
        obj.put("matchmode", matchMode);

        //
        String mode = matchMode;

        //
        modeCode = settings.getCalcOptions().getMatchSubMode();

        //
        if (modeCode == 1) mode = "rowfirst";
        else if (modeCode == 2) mode = "columnfirst";

        //
        obj.put("matchsubmode", mode);

        //
        obj.putWithFlag("removeblank", settings.getCalcOptions().isRemoveBlank(), true);

        //
        obj.putWithFlag("usesavefont", settings.getCalcOptions().isUseSaveFont(), true);

        //
        obj.put("savefont", settings.getCalcOptions().getSaveFont());

        //
        obj.put("savefontsize", Integer.valueOf(settings.getCalcOptions().getSaveFontSize()));

        //
        obj.put("removeoption", settings.getCalcOptions().getRemoveOption());

        //
        String range = settings.getCalcOptions().getRemoveRange();
        // An empty range falls back to the Calc options' default range.
        obj.put("removerange", range.length() == 0 ? settings.getCalcOptions().getDefaultRemoveRange() : range);

        //
        obj.putWithFlag("savenumbertype", settings.getCalcOptions().isSaveNumberType(), true);
        obj.put("savenumberformat", settings.getCalcOptions().getSaveNumberFormat());

        //
        obj.putWithFlag("autofit", settings.getCalcOptions().isAutoFit(), true);

        //
        obj.put("autofitwidth", Integer.valueOf(settings.getCalcOptions().getAutoFitWidth()));
        obj.put("autofitheight", Integer.valueOf(settings.getCalcOptions().getAutoFitHeight()));

        //
        obj.put("minimumcellwidth", Integer.valueOf(settings.getCalcOptions().getMinimumCellWidth()));
        obj.put("minimumcellheight", Integer.valueOf(settings.getCalcOptions().getMinimumCellHeight()));

        // 하이퍼링크 url 들어감
        obj.putWithFlag("savelinkurl", settings.getCalcOptions().isSaveLinkUrl(), true);

        // 일반 텍스트로 저장
        obj.putWithFlag("savetogeneral", settings.getCalcOptions().isSaveToGeneral(), true);

        //
        obj.putWithFlag("showgridlines", settings.getCalcOptions().isShowGridLines(), true);
        obj.putWithFlag("shrinktofit", settings.getCalcOptions().isShrinkToFit(), true);
    }

    //Build path
    public String getPath() {
        // Reflects the last buildFileName result, extension included, or the name picked in the
        // overwrite dialog.
        return outputFile;
    }

    //Clear path
    public void clearPath() {
        // Starts an export with an empty path and no forcing, the same call exportPages makes.
        openFile("", false);
    }

    //Start export tasks with path
    public void openFile(String path, boolean force) {
        //check security policy
        if (document.getParams().getExportOptions().isZip()
                && (path.indexOf("ozd") != -1 || path.indexOf("hdm") != -1)) {
            //normalize path
            String ext = path;
            // In ZIP mode a request naming ozd or hdm is refused when anything else in it matches
            // a known export extension: both words are cut out and the remainder is searched for
            // every name in the extension table. If the table holds "pdf", "ozd,pdf" is rejected
            // with an error and a failed notification under code -1, while "ozd" alone passes.
            ext = OZ.replace(ext, "ozd", "");
            ext = OZ.replace(ext, "hdm", "");

            //full code list
            IntObjectMap items = ExportSettings2.extensions;
            for (CodepageInfo it = items.keys().iterator(); it.hasNext(); ) {
                String name = (String) items.get(it.next());
                if (ext.indexOf(name, 0) != -1) {
                    ErrorReporter.reportError(1020090000, 1020090015);
                    notifyExport(0, -1);
                    return;
                }
            }
        }

        //execution context
        boolean hasExportState = exportState != 0;
        ExportTask task;
        oz.viewer.settings.ViewerContext repSettings = null;
        // A ZIP pass gets its own ViewerContext filled by copyTo from the current settings; any
        // other pass hands the task null.
        if (document.getParams().getExportOptions().isZip()) {
            //
            repSettings = new oz.viewer.settings.ViewerContext();
            settings.copyTo(repSettings);
        }

        //
        task = new ExportTask(this, paramList, path, hasExportState, repSettings);
        //
        runExportWithProgress(task, force);
    }

    public boolean confirmOverwrite() {
        //get first export setting
        String journal = settings.getExportOptions().getFormat();
        // Proceeds only when the configured format contains the extension stored at code 18; any
        // other format returns false without touching the dialog. Otherwise it marks the
        // controller busy, shows the viewer's user form between two progress advances, hides the
        // progress dialog and returns false only if aborted is set.
        boolean badDoc = journal.indexOf((String) ExportSettings2.extensions.get(18)) == -1;
        if (badDoc) return false;

        if (progressDialog != null) progressDialog.advance();

        //level trace
        if (document.getParams().getDebugOptions().isTraceEnabled()) {
            // Trace lines with an IoUtils header bracket the user form when tracing is on.
            viewer.trace(MessageLookup.getString("61077") + IoUtils.buildHeader());
        }

        //Show the user form for this format
        if (journal.indexOf((String) ExportSettings2.extensions.get(18)) != -1) {
            //set flag
            idle = false;

            //show form	
            viewer.showUserForm();
        }
        if (progressDialog != null) progressDialog.advance();

        //level trace
        if (document.getParams().getDebugOptions().isTraceEnabled())
            viewer.trace(MessageLookup.getString("61078") + IoUtils.buildHeader());

        if (progressDialog != null) progressDialog.setVisible(false);

        //
        return !aborted;
    }

    public boolean acceptViewer(ReportViewer view, int mode) {
        // Always refuses, so in notifyExport a successful non-batch export with an accept target
        // becomes a failure result.
        return false;
    }

    //Send an mail
    private void sendMail(boolean force, ExportSettings mail, ObjectArray list) {
        //make json object
        JsonObject obj = new JsonObject();
        // Nothing is posted unless the viewer is licensed. With mail or list null every text field
        // is empty and only code carries the flag; otherwise the mail option getters fill the
        // fields as written below and filename becomes an array of base names.
        JsonArray array = new JsonArray();

        //check license
        if (viewer.isLicensed()) {
            //check parameters	
            if (mail == null || list == null) {
                obj.putWithFlag("code", force, true);
                obj.put("from", "");
                obj.put("sendto", "");
                obj.put("cc", "");
                obj.put("bcc", "");
                obj.put("title", "");
                obj.put("contents", "");
                obj.put("filename", "");
            } else {
                obj.putWithFlag("code", force, true);
                // Field mapping as the options store it: from takes the subject, sendto the
                // keywords, cc the header text, bcc the footer text, title the creator and
                // contents the producer.
                obj.put("from", mail.getSubject());
                obj.put("sendto", mail.getKeywords());
                obj.put("cc", mail.getHeaderText());
                obj.put("bcc", mail.getFooterText());
                obj.put("title", mail.getCreator());
                obj.put("contents", mail.getProducer());

                //Convert all paths
                int count = list.length();
                for (int i = 0; i < count; i++) {
                    //normalize name
                    String path = OZ.replaceChar((String) list.getAt(i), '\\', '/');

                    //get attachment name
                    int pos = path.lastIndexOf('/');
                    // Backslashes are turned into '/' first, and only the part after the last '/'
                    // goes into the filename array.
                    String dir = OZ.left(path, pos + 1);
                    String baseName = OZ.mid(path, pos + 1, path.length());

                    //output the path
                    array.add(baseName);
                }

                //Output as string array
                obj.put("filename", array);
            }

            //Do post
            viewer.fireEvent("Mail", obj.finish());
        }
    }

    //Export simple sheet document
    //@param defaultMode
    public boolean exportSheet(boolean defaultMode) {
        //save state
        idle = false;

        //set sheet name
        String taskName = settings.getReportInfo().getSheetName();

        //check length
        if (taskName.length() > 28)
            taskName = taskName.substring(0, 28);

        //build output path
        String filePath = buildFileName(defaultMode ? 17 : 0);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //create object
        if (excelExporter == null) {
            // Sheet names are cut to 28 characters first, and the path comes from code 17 in
            // default mode or 0 otherwise; an empty path means the overwrite question was declined
            // and already notified. A new exporter is made on first use, else the cached one is
            // reset below.
            excelExporter = new WorkbookExporter(settings.getExcelOptions(), documentInfo, filePath, viewer, paramList, taskName, defaultMode);
        } else {
            // reset takes new options, page source and sheet name but no path, so a cached
            // exporter keeps the path it was created with.
            excelExporter.reset(settings.getExcelOptions(), documentInfo, taskName);
        }

        //export to sheet
        if (excelExporter.export(false)) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                // Outside batch mode the exporter lives for one call; in batch mode it stays
                // cached so the next report is written through reset.
                excelExporter.dispose();
                excelExporter = null;
            }

            //success
            return notifyExport(1, 0);
        }

        //error
        notifyExport(0, 0);
        // Success and failure are both reported under code 0, even when the path was built with
        // code 17.
        return false;
    }

    //Export Calc sheet document
    public boolean exportCalcSheet() {
        //save state
        idle = false;

        //set sheet name
        String taskName = settings.getReportInfo().getSheetName();

        //build output path
        String filePath = buildFileName(23);

        //check abort
        if (filePath.length() == 0) return false;

        //create object
        if (calcExporter == null) {
            // Calc pass: code 23 for both path and notifications, a separate cached exporter, and
            // export(true) where exportSheet passes false; the sheet name is not shortened here.
            calcExporter = new WorkbookExporter(settings.getCalcOptions(), documentInfo, filePath, viewer, paramList, taskName, false);
        } else {
            calcExporter.reset(settings.getCalcOptions(), documentInfo, taskName);
        }

        //export to sheet
        if (calcExporter.export(true)) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                calcExporter.dispose();
                calcExporter = null;
            }

            //success
            return notifyExport(1, 23);
        }

        //error
        notifyExport(0, 23);
        return false;
    }

    //Export simple text file with CSV
    //@param defaultMode
    public boolean exportText(boolean defaultMode) {
        //get the page setting
        PageNumberSettings repSettings;
        // mode serves as both path code and notification code: 4 with the text options, 5 with the
        // CSV options.
        final int mode;

        //Get mode
        if (defaultMode) {
            repSettings = settings.getTextOptions();
            mode = 4;
        } else {
            repSettings = settings.getCsvOptions();
            mode = 5;
        }

        //save state
        idle = false;

        //build output path
        String filePath = buildFileName(defaultMode ? 4 : 5);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //create object
        FileExportTask task = defaultMode ? fileExportTask : csvExportTask;
        // Picks the cached task of the requested kind; setContext on a cached one passes only
        // options and page source, no path.
        if (task == null) {
            if (defaultMode) {
                // TXT and CSV each keep their own cached task with the kind it was created with.
                task = fileExportTask = new FileExportTask(repSettings, documentInfo, filePath, "TXT", viewer, paramList);
            } else {
                task = csvExportTask = new FileExportTask(repSettings, documentInfo, filePath, "CSV", viewer, paramList);
            }
        } else {
            task.setContext(repSettings, documentInfo);
        }

        //export to text(CSV)
        if (task.export()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                // Only the field of the kind just written is cleared after disposal, so the other
                // kind's cached task survives.
                task.dispose();
                if (defaultMode) fileExportTask = null;
                else csvExportTask = null;
            }

            //success
            return notifyExport(1, mode);
        }

        //failed
        notifyExport(0, mode);
        return false;
    }

    /**
     * CSV export: the same result as exportText(false).
     */
    public boolean exportTextSimple() {
        if (exportText(false)) return true;
        return false;
    }

    /**
     * TXT export through exportText(true).
     */
    public boolean exportTextDefault() {
        return exportText(true);
    }

    /**
     * Writes through HtmlPageExporter with the HTML page options, code 8 for both path and
     * notifications; a cached exporter is rebound through setSource in batch mode.
     */
    public boolean exportCsv() {
        //save state
        idle = false;

        //build output path
        String filePath = buildFileName(8);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //create object
        if (htmlPageExporter == null) {
            htmlPageExporter = new HtmlPageExporter(settings.getHtmlPageOptions(), documentInfo, filePath, viewer, paramList);
        } else {
            htmlPageExporter.setSource(settings.getHtmlPageOptions(), documentInfo);
        }

        //do export
        if (htmlPageExporter.export()) {
            // cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                htmlPageExporter.dispose();
                htmlPageExporter = null;
            }
            return notifyExport(1, 8);
        }

        notifyExport(0, 8);
        return false;
    }

    //Export an SVG image
    public boolean exportSvg(boolean compress) {
        //save state
        idle = false;

        //build output path
        int exportID = 6;
        // Code 6 throughout; the compress flag only takes effect when a new exporter is made,
        // since bind on a cached one does not receive it.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (svgExporter == null) {
            svgExporter = new SvgExporter(settings.getSvgOptions(),
                    documentInfo, filePath, compress, viewer, paramList);
        } else {
            svgExporter.bind(settings.getSvgOptions(), documentInfo);
        }

        //write all pages
        if (svgExporter.writePages()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                if (svgExporter != null) {
                    // Outside batch mode the exporter's export method runs after writePages
                    // succeeds, and the field is then cleared.
                    svgExporter.export();
                }
                svgExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export with the HTML exporter
    public boolean exportImage() {
        //save state
        idle = false;

        //build output path
        int exportID = 22;
        // Writes through FormXmlExporter with the HTML export options under code 22, using save
        // rather than export.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (htmlExporter == null) {
            htmlExporter = new FormXmlExporter(settings.getHtmlExportOptions(), documentInfo, filePath, viewer, paramList);
        } else {
            htmlExporter.setContext(settings.getHtmlExportOptions(), documentInfo);
        }

        //write all pages
        if (htmlExporter.save()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                htmlExporter.dispose();
                htmlExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    /**
     * Code 26 through PageFileExporter, which receives the extension buildFileName just chose. A
     * cached instance is reused with no rebinding call, so it keeps the options, page source and
     * path it was created with.
     */
    public boolean exportBinary() {
        //save state
        idle = false;

        //build output path
        int exportID = 26;
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isEmpty(filePath)) return false;

        //setup
        if (pageFileExporter == null) {
            pageFileExporter = new PageFileExporter(settings.getPageFileOptions(), documentInfo, filePath, viewer, paramList);
        }

        //write all pages
        if (pageFileExporter.export(extension)) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
            	pageFileExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export TIFF images
    public boolean exportList()  {
        //save state
        idle = false;

        //build output path
        int exportID = 10;
        // TIFF pass under code 10; in batch mode the cached exporter is refreshed through update.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (tiffExporter == null) {
            tiffExporter = new TiffExporter(settings.getTiffOptions(),
                    documentInfo, filePath, viewer, paramList);
        } else {
            tiffExporter.update(settings.getTiffOptions(), documentInfo);
        }

        try {
        //write all pages
        if (tiffExporter.export()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                if (tiffExporter != null) {
                    tiffExporter.dispose();
                }
                tiffExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
        } catch (IOException e1) {
			// An I/O failure of the TIFF write leaves as an unchecked DataStreamException rather
			// than a false result, so no failure notification is sent for it.
			throw new DataStreamException(e1);
		}
    }

    //Export images
    public boolean exportHtmlPages() {
        //save state
        idle = false;

        //build output path
        int exportID = 24;
        // Code 24: a new image2 exporter per call with the image list options, never cached, so
        // batch mode also builds one for each report.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        oz.export.image2.ImageExporter exporter = new oz.export.image2.ImageExporter(settings.getImageListOptions(),
                documentInfo, filePath, viewer, paramList);

        //write all pages
        if (exporter.export(extension)) {
            //notify
            return notifyExport(1, exportID);
        }
        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export images
    public boolean exportSwf() {
        //save state
        idle = false;
        // Code 25 with the image3 exporter and the image set options, also built anew on every
        // call.
        int exportID = 25;

        //build output path
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //create exporter
        oz.export.image3.ImageExporter exporter = new oz.export.image3.ImageExporter(settings.getImageSetOptions(),
                documentInfo, filePath, viewer, paramList);

        //write all pages
        if (exporter.export(extension)) {
            //
            return notifyExport(1, exportID);
        }
        //report
        notifyExport(0, exportID);
        return false;
    }

    //Export images
    public boolean exportMail() {
        //save state
        idle = false;

        //build output path
        int exportID = 9;
        // Code 9 with the pdf package's ImageExporter and the image options, built anew on every
        // call and given the chosen extension.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        ImageExporter exporter = new ImageExporter(settings.getImageOptions(),
                documentInfo, filePath, viewer, paramList);

        //write all pages
        if (exporter.export(extension)) {
            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export to PowerPoint
    public boolean exportPpt() {
        //save state
        idle = false;

        //build output path
        int exportID = 1;
        // Code 1; a cached PptExporter is rebound through rebind and writes through exportSlides.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (pptExporter == null) {
            pptExporter = new PptExporter(settings.getPptOptions(),
                    documentInfo,
                    filePath, viewer, paramList);
        } else {
            pptExporter.rebind(settings.getPptOptions(), documentInfo);
        }

        //write all pages
        if (pptExporter.exportSlides()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                pptExporter.dispose();
                pptExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export a Word document
    public boolean exportExcel() {
        //save state
        idle = false;

        //build output path
        int exportID = 2;
        // Code 2 through WordExporter with the Word options; the font embedding flag is set only
        // when the exporter is created, since setSource on a cached one does not take it.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (wordExporter == null) {
            wordExporter = new WordExporter(settings.getWordOptions(), documentInfo, filePath, viewer, paramList, settings.getDocumentOptions().isEmbedFonts());
        } else {
            wordExporter.setSource(settings.getWordOptions(), documentInfo);
        }

        //write all pages
        if (wordExporter.export()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                wordExporter.dispose();
                wordExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export PDF
    public boolean exportPdf() {
        //save state
        idle = false;

        //drop a cached exporter outside batch mode
        if (pdfExporter != null && !settings.getExportOptions().isBatchMode()) {
            // Because a cached exporter is dropped here outside batch mode, every normal pass
            // writes through a new PdfPageExporter.
            if (pdfExporter != null) {
                pdfExporter.dispose();
            }
            pdfExporter = null;
        }

        //build output path
        int exportID = 3;
        // Code 3 for both the path and the notifications.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (pdfExporter == null) {
            //
            pdfExporter = new PdfPageExporter(settings.getPdfOptions(),
                    documentInfo, filePath, viewer, paramList);
        } else {
            // Reached only in batch mode, since outside it the cached exporter was dropped above.
            pdfExporter.reset(settings.getPdfOptions(), documentInfo);
        }

        //write all pages
        if (pdfExporter.export()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                pdfExporter.dispose();
                pdfExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export the merged report document
    public boolean exportReportDocument() {
        // Merges reports into one document at the path of code 11. The first call creates and
        // opens sessionForm; later calls while it exists add the current report, and the merge
        // finishes, by storing the image map, recording the path and notifying success, once no
        // reports are pending.
        ProjectSettings options = settings.getMergeOptions();

        //build output path
        String filePath = buildFileName(11);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        String title = options.getTitle();
        boolean overwrite = options.isOverwrite();
        boolean allDocuments = options.isAllDocuments();
        try {
            if (sessionForm == null) {
                // Title, overwrite and all-documents flags are set at creation; later calls only
                // refresh the options.
                sessionForm = new ReportDocument(filePath, title, overwrite, allDocuments, viewer);
                sessionForm.setOptions(options);
                sessionForm.open();

                //add every open report or only the current one
                if (allDocuments && !viewer.isInBatch(document)) {
                    // With all documents requested outside a batch, every tab whose viewer is not
                    // closed is added in tab order; the first failing add returns false and leaves
                    // sessionForm in place for a later call.
                    for (int i = 0; i < viewer.tabs.getCount(); i++) {
                        ReportViewer view = viewer.tabs.getTab(i).getViewer();
                        if (!view.isClosed() && !sessionForm.addReport(view.getLayoutEngine(), view.getParams().getReportInfo())) {
                            return false;
                        }
                    }
                } else {
                    ReportViewer view = document;
                    // Otherwise the current report's tab is selected by document name and only
                    // that report is added, with the current settings' report info.
                    viewer.selectDocument(settings.getViewerOptions().getDocumentName());
                    if (!sessionForm.addReport(view.getLayoutEngine(), settings.getReportInfo())) {
                        return false;
                    }
                }

                //finish the document
                if (!allDocuments || viewer.getPendingCount() == 0 || !viewer.isInBatch(document)) {
                    // The merge finishes at once unless all documents were asked for inside a
                    // batch with reports still pending; sessionForm is then cleared so the next
                    // call starts a new document.
                    sessionForm.setImages(viewer.getImageMap());
                    paramList.appendIndex(filePath);
                    notifyExport(1, 11);
                    if (sessionForm != null) {
                        sessionForm = null;
                    }
                }
            } else {
                // Continuing a batch merge: only the current report is added, and the document
                // finishes after the last pending one.
                sessionForm.setOptions(options);
                ReportViewer view = document;
                if (!sessionForm.addReport(view.getLayoutEngine(), settings.getReportInfo())) {
                    return false;
                }

                //finish the document after the last pending report
                if (viewer.getPendingCount() == 0) {
                    sessionForm.setImages(viewer.getImageMap());
                    paramList.appendIndex(filePath);
                    notifyExport(1, 11);
                    if (sessionForm != null) {
                        sessionForm = null;
                    }
                }
            }
            // Returns true whether or not the merge was finished in this call.
            idle = false;
            return true;
        } catch (Throwable e) {
            // Any error, whether from opening or adding, notifies failure, reports an error with
            // the exception's text and discards the merge in progress.
            notifyExport(0, 11);
            ErrorReporter.reportErrorWithText(1020090000, 1020090009, ErrorReporter.describe(e));
            if (sessionForm != null) {
                sessionForm = null;
            }
            return false;
        }
    }

    //Export HDM file
    public boolean exportHdm() {
        //save
        idle = false;

        //
        int exportID = 13;
        // Code 13 needs the layout engine's report engine and reports failure without building a
        // path when there is none. ExportJob gets the HDM options, the path, the type text and
        // that engine, and is built anew on each call.
        String type = "HDM";

        //get export document
        ReportEngine doc = documentInfo.getEngine();
        if (doc == null) {
            notifyExport(0, exportID);
            return false;
        }

        //output path
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //make exporter
        ExportJob exporter = new ExportJob(settings.getHdmOptions(),
                filePath, type, doc, paramList);

        //setup context
        exporter.setContext(viewer);

        //export
        if (exporter.export()) {
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export HWP document
    public boolean exportHwp(boolean isFormPdf) {
        //save state
        idle = false;

        //build output path
        int exportID = 14;
        // The path comes from code 15 for a form PDF request and 14 otherwise, but notifications
        // always use 14, so the HWP options' folder and name are reported.
        String filePath = buildFileName(isFormPdf ? 15 : 14);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (hwpExporter == null) {
            hwpExporter = new HwpExporter(settings.getHwpOptions(), documentInfo, filePath, viewer, paramList, settings.getDocumentOptions().isEmbedFonts());
        } else {
            hwpExporter.setSource(settings.getHwpOptions(), documentInfo);
        }

        //write all pages
        if (hwpExporter.exportDocument()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                hwpExporter.dispose();
                hwpExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export with the page exporter
    public boolean exportChart() {
        //save state
        idle = false;

        //build output path
        int exportID = 16;
        // The path is built with code 14 (16 - 2), the table entry exportHwp uses, while
        // notifications use 16 and so report the page options.
        String filePath = buildFileName(exportID-2);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (pageExporter == null) {
            pageExporter = new PageExporter(settings.getPageOptions(), documentInfo, filePath, viewer, paramList);
        } else {
            pageExporter.setViewer(settings.getPageOptions(), documentInfo);
        }

        //write all pages
        if (pageExporter.export()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                pageExporter.dispose();
                pageExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    //Export using MHT
    public boolean exportDiagram() {
        //save state
        idle = false;

        //build output path
        int exportID = 19;
        // MHT pass under code 19 with a cached exporter rebound through setContext in batch mode.
        String filePath = buildFileName(exportID);

        //check abort
        if (OZ.isNullOrEmpty(filePath)) return false;

        //setup
        if (mhtExporter == null) {
            mhtExporter = new MhtExporter(settings.getMhtOptions(), documentInfo, filePath, viewer, paramList);
        } else {
            mhtExporter.setContext(settings.getMhtOptions(), documentInfo);
        }

        //write all pages
        if (mhtExporter.export()) {
            //cleanup
            if (!settings.getExportOptions().isBatchMode()) {
                mhtExporter.dispose();
                mhtExporter = null;
            }

            //notify
            return notifyExport(1, exportID);
        }

        //notify
        notifyExport(0, exportID);
        return false;
    }

    /**
     * Maps an export code to its options for notifyExport and for writing back a renamed file in
     * buildFileName. Codes 2 and 21 share the Word options; 13 and 20 give null, as do codes with
     * no case such as 15, 17 and 26, so callers must handle null, and code 13 falls back to the
     * HDM options in both callers.
     */
    private BaseOptions optionsFor(int exportID) {
        switch (exportID) {
            case 0: return settings.getExcelOptions();
            case 1: return settings.getPptOptions();
            case 2:
            case 21:
                return settings.getWordOptions();
            case 3: return settings.getPdfOptions();
            case 4: return settings.getTextOptions();
            case 5: return settings.getCsvOptions();
            case 6: return settings.getSvgOptions();
            case 8: return settings.getHtmlPageOptions();
            case 9: return settings.getImageOptions();
            case 10: return settings.getTiffOptions();
            case 11: return settings.getMergeOptions();
            case 13: return null;
            case 14: return settings.getHwpOptions();
            case 16: return settings.getPageOptions();
            case 19: return settings.getMhtOptions();
            case 20: return null;
            case 22: return settings.getHtmlExportOptions();
            case 23: return settings.getCalcOptions();
            case 24: return settings.getImageListOptions();
            case 25: return settings.getImageSetOptions();
            default: return null;
        }
    }

    //Start silent export
    public void runSilentExport(oz.viewer.settings.ViewerContext source, boolean force) {
        // The copy, not source, is marked silent, export-only, dialog-free and in silent export
        // mode before the report runs; any failure of the run surfaces as AppError.
        oz.viewer.settings.ViewerContext repSettings = new oz.viewer.settings.ViewerContext();
        source.copyTo(repSettings);

        //set flags
        repSettings.getViewerOptions().setSilent(true);
        repSettings.getViewerOptions().setAction("export");
        repSettings.getExportOptions().setMode("silent");
        repSettings.getExportOptions().setShowDialog(false);
        repSettings.getExportOptions().setExportOnly(true);

        //check for global settings
        if (repSettings.getReportInfo().isUseSessionDir() && !repSettings.getReportInfo().isFormLoaded()) {
            //fill session dir
            String filePath = String.format("%s%s%s", viewer.environment.getSessionDir(),
                    ReportWorkspace.SEPARATOR, repSettings.getReportInfo().getFormFileName());
            // With session files in use and the form not loaded, both form and data file names get
            // the session directory and separator as prefix and are marked not local; directory D
            // and form f.ozr give D + SEPARATOR + f.ozr. A loaded form leaves only the data file
            // redirected.
            repSettings.getReportInfo().setFormFileName(filePath);
            String path = String.format("%s%s%s", viewer.environment.getSessionDir(),
                    ReportWorkspace.SEPARATOR, repSettings.getReportInfo().getDataFileName());
            repSettings.getReportInfo().setDataFileName(path);
            repSettings.getReportInfo().setFormLocal(false);
            repSettings.getReportInfo().setDataLocal(false);
        }//check for path
        else if (repSettings.getReportInfo().isUseSessionDir()) {
            //fill session dir
            String path = String.format("%s%s%s", viewer.environment.getSessionDir(),
                    ReportWorkspace.SEPARATOR, repSettings.getReportInfo().getDataFileName());
            repSettings.getReportInfo().setDataFileName(path);
            repSettings.getReportInfo().setDataLocal(false);
        }

        //run with settings
        try {
            //Execution code
            viewer.runReport(repSettings, true, force);
        } catch (Throwable e) {
            //Wrap and rethrow
        	throw new AppError(e);
        }
    }

    //Start silent export
    public void runSilentExportDefault(oz.viewer.settings.ViewerContext source, boolean force) {
        // Same as runSilentExport except the copy stays non-silent and is marked print-only
        // instead of export-only.
        oz.viewer.settings.ViewerContext repSettings = new oz.viewer.settings.ViewerContext();
        source.copyTo(repSettings);

        //set flags
        repSettings.getViewerOptions().setSilent(false);
        repSettings.getViewerOptions().setAction("export");
        repSettings.getExportOptions().setMode("silent");
        repSettings.getExportOptions().setShowDialog(false);
        repSettings.getExportOptions().setPrintOnly(true);

        //check for global settings
        if (repSettings.getReportInfo().isUseSessionDir() && !repSettings.getReportInfo().isFormLoaded()) {
            //fill session dir
            String filePath = String.format("%s%s%s", viewer.environment.getSessionDir(),
                    ReportWorkspace.SEPARATOR, repSettings.getReportInfo().getFormFileName());
            repSettings.getReportInfo().setFormFileName(filePath);
            String path = String.format("%s%s%s", viewer.environment.getSessionDir(),
                    ReportWorkspace.SEPARATOR, repSettings.getReportInfo().getDataFileName());
            repSettings.getReportInfo().setDataFileName(path);
            repSettings.getReportInfo().setFormLocal(false);
            repSettings.getReportInfo().setDataLocal(false);
        }//check for path
        else if (repSettings.getReportInfo().isUseSessionDir()) {
            //fill session dir
            String path = String.format("%s%s%s", viewer.environment.getSessionDir(),
                    ReportWorkspace.SEPARATOR, repSettings.getReportInfo().getDataFileName());
            repSettings.getReportInfo().setDataFileName(path);
            repSettings.getReportInfo().setDataLocal(false);
        }

        //run with settings
        try {
            //Execution code
            viewer.runReport(repSettings, true, force);
        } catch (Throwable e) {
            //Wrap and rethrow
        	throw new AppError(e);
        }
    }

    /**
     * Always true; isAvailable forwards here.
     */
    public boolean isEnabled() {
        return true;
    }

    //Build a full filename
    private String buildFileName(int code) {
        //get default name
        String baseName = (String) ExportSettings2.extensions.get(code);
        String filename = OZ.replace(outputFile, "\\", "/"); // the options keep '\\' folders (BaseOptions.setFolder); the exporters split on '/'
        // pos is the last '.' anywhere in the path, found before a report name can be appended
        // below and not recomputed afterwards.
        int pos = filename.lastIndexOf('.');

        // Every code whose table entry is not "hdm" keeps its table extension; in save-multi-doc
        // mode with no file name set, the report name is appended first, so folder "out/" and
        // report "sales" give "out/sales".
        if (OZ.compareNoCase(baseName, "hdm") != 0) {
            //append the report name when saving multiple documents without a file name
            if (settings.getExportOptions().isSaveMultiDoc()) {
                if (settings.getExportOptions().getFileName().length() == 0) {
                    filename += settings.getReportInfo().getReportName();
                }
            }
        } else {
            // For HDM the expected extension is the file's own one, or the HDM default when it has
            // none; anything but txt, csv, xla or xls in any case, an empty one included, becomes
            // txt.
            if (pos != -1) {
                baseName = OZ.substringFrom(filename, (pos + 1));
            } else {
                baseName = settings.getHdmOptions().getDefaultExtension();
            }
            //special case for text
            if (baseName.length() < 1
                    || (baseName.compareToIgnoreCase("txt") != 0
                    && baseName.compareToIgnoreCase("csv") != 0
                    && baseName.compareToIgnoreCase("xla") != 0
                    && baseName.compareToIgnoreCase("xls") != 0)) {
                baseName = "txt";
            }
        }

        // 1. there is a file extension
        if (pos != -1) {
            // A file extension equal to the expected one, or bmp, jpg, jpeg, html or htm in any
            // case, is kept; any other gets the expected one appended. With "pdf" expected,
            // "out/r.PDF" and "out/r.jpg" stay as they are while "out/r.doc" becomes
            // "out/r.doc.pdf".
            extension = OZ.substringFrom(filename, (pos + 1));
            //append the expected extension unless it matches or is an allowed one
            if (baseName.compareToIgnoreCase(extension) != 0
                    && extension.compareToIgnoreCase("bmp") != 0
                    && extension.compareToIgnoreCase("jpg") != 0
                    && extension.compareToIgnoreCase("jpeg") != 0
                    && extension.compareToIgnoreCase("html") != 0
                    && extension.compareToIgnoreCase("htm") != 0) {
                //build new file path
                filename += ".";
                filename += baseName;

                //set exporter
                extension = baseName;

                //update state for change
                extensionChanged = true;
            }
        }//add extension
        else {
            //build new file path
            filename += ".";
            // With no dot at all the expected extension is added, so "out/r" becomes "out/r.pdf".
            filename += baseName;

            //set exporter
            extension = baseName;

            //update state for change
            extensionChanged = true;
        }

        //set filename first
        outputFile = filename;

        //2. 경로 중복 확인
        if (!fileChecked && settings.getExportOptions().isConfirmOverwrite()) {
            // Only an existing regular file triggers the question; a directory of that name or a
            // missing file goes straight on.
            File file = new File(outputFile);
            if (file.exists() && !file.isDirectory()) {
                OverwriteConfirmDialog dlg = new OverwriteConfirmDialog(viewer);

                //set document
                dlg.setFilePath(outputFile);

                //display
                if (dlg.showDialog() != 0) {
                    // A declined overwrite notifies failure and returns an empty path, which every
                    // caller treats as an abort.
                    notifyExport(0, code);
                    idle = false;
                    return "";
                }

                //get new changed name, the existed state's directory
                outputFile = filename = dlg.filePath;
                // The dialog may return another name; it becomes the target and is split at the
                // last platform separator to write folder and file name back into the format's
                // options, or the HDM options for code 13, so the notification reports the chosen
                // file. extensionChanged is then cleared because that name is taken as given.
                pos = outputFile.lastIndexOf(File.separatorChar);

                //normalize mask
                if (code == 13) {
                    settings.getHdmOptions().setFolder(outputFile.substring(0, (pos + 1)));
                    settings.getHdmOptions().setFileName(outputFile.substring((pos + 1), outputFile.length()));
                }//update global settings
                else {
                    //Set directory and file name
                    BaseOptions options = optionsFor(code);
                    if (options != null) {
                        options.setFilePath(outputFile.substring((pos + 1), outputFile.length()));
                        options.setFolder(outputFile.substring(0, (pos + 1)));
                    }
                }

                //reset change flag
                extensionChanged = false;
            }
        }

        //base name
        return filename;
    }

    //Validate the export path
    private boolean validateDirectory(BaseOptions options, int code) {
        String folder = "";

        //get path
        if (options == null) {
            // With null options the HDM folder is checked.
            folder = settings.getHdmOptions().getFolder();
        } else {
            folder = options.getFolder();
        }

        //get zip option
        String zipParam = "";
        // In ZIP mode, except for codes 11 and 13, an empty folder takes the zip path and the
        // result is written back into the options.
        zipParam = settings.getExportOptions().isZip() ? settings.getExportOptions().getZipPath() : "";

        //check zip settings
        if (settings.getExportOptions().isZip() && code != 11 && code != 13) {
            //Check for default dir
            if (OZ.isEmpty(folder) && !OZ.isEmpty(zipParam)) {
                folder = zipParam;
            }

            options.setFolder(folder);
        }

        //Check if bad
        if (viewer.exportSession == null
                && !FileUtil.ensureDirs(OZ.isEmpty(zipParam) ? folder : zipParam)) {
            // Directories are created only while the viewer has no export session, using the zip
            // path when set and the folder otherwise; prepareSave creates a session in ZIP mode,
            // so a ZIP pass skips this step. Failure reports the folder, notifies failure for the
            // code and returns false.
            ErrorReporter.reportErrorWithText(1020090000, 1020090008, folder);
            notifyExport(0, code);
            idle = false;
            return false;
        }

        //confirmed
        return true;
    }

    //Validate an export file name
    private boolean validateFileName(BaseOptions options, int code) {
        //set validator
        if (settings.getExportOptions().isSaveMultiDoc()) {
            // Save-multi-doc mode skips every name check.
            return true;
        }

        //create variables
        String filePath = "";
        if (options == null) {
            // Null options mean the HDM file name is checked.
            filePath = settings.getHdmOptions().getFileName();
        } else {
            filePath = options.getFileName();
        }

        //get zip option
        if (settings.getExportOptions().isZip() && code != 11 && code != 13) {
            //Check for default name
            String zipParam = settings.getExportOptions().getZipFileName();
            if (OZ.isEmpty(filePath) && !OZ.isEmpty(zipParam)) {
                // In ZIP mode, except codes 11 and 13, an empty name borrows the zip file name
                // without a trailing ".zip", so "pack.zip" becomes "pack", and that is stored in
                // the options.
                filePath = zipParam;
                if (OZ.compareNoCase(filePath.substring(filePath.length() - 4, filePath.length()), ".zip") == 0) {
                    filePath = filePath.substring(0, filePath.length() - 4);
                }

                options.setFilePath(filePath);
            }
        }

        //create scanner
        boolean bad = false;
        // A name that is empty or starts with '.' is rejected with a single error.
        if (filePath.length() == 0 || filePath.indexOf('.') == 0) {
            bad = true;
            ErrorReporter.reportError(1020090000, 1020090010);
        } else {
            String bads = "\\/:*?\"<>|";
            // Each forbidden character present raises its own error, scanning the list from its
            // end, so "a:b?.pdf" reports twice, each time with the whole name.
            for (int i = bads.length() - 1; i >= 0; i--) {
                if (filePath.indexOf(bads.charAt(i)) >= 0) {
                    bad = true;
                    ErrorReporter.reportErrorWithText(1020090000, 1020090013, filePath);
                }
            }
        }

        //check for bad
        if (bad) {
            notifyExport(0, code);
            idle = false;
            return false;
        }

        //validated
        return true;
    }

    //Notify the export state
    boolean notifyExport(int result, int code) {
        //reset pending mode
        if (result != 0
                && !OZ.isEmpty(document.getParams().getExportOptions().getAcceptTarget())) {
            //interaction mode
            if (!settings.getExportOptions().isBatchMode()) {
                // A success with an accept target set goes to acceptViewer outside batch mode, and
                // its answer replaces the result; a refusal also shows an error. In batch mode the
                // code is only stored in pendingMode and the result stands.
                result = acceptViewer(document, code)
                        ? 1 : 0;
                if (result == 0) {
                    ErrorReporter.reportError(1020090000, 1020090004);
                }
            }//pending until an interactive mode
            else {
                pendingMode = code;
            }
        }

        //check for sending mode
        if (settings.getExportOptions().isNotifyExport()
                || settings.getViewerOptions().isExportEventEnabled()) {
            //create values
            String path = "";
            // The event is built only when export notification or the viewer's export event is on;
            // otherwise only the boolean result comes back.
            String baseName = "";
            BaseOptions options = optionsFor(code);
            String pages = "";

            //make the data
            if (options != null) {
                path = options.getFolder();
                baseName = options.getFileName();
                // Page count text: mode 1 sends the document's page count, mode 2 "1", mode 4 end
                // - start + 1, so pages 3 to 7 give "5"; mode 3 and any other value send an empty
                // string.
                int type = options.getPageMode();
                if (type == 1) {
                    pages = String.valueOf(documentInfo.getPageCount());
                } else if (type == 2) {
                    pages = String.valueOf(1);
                } else if (type == 4) {
                    pages = String.valueOf(options.getEndPage() - options.getStartPage() + 1);
                }
            } else {
                if (code == 13) {
                    // Code 13 has no entry in optionsFor and reports the HDM folder and name;
                    // other codes without options send empty values.
                    path = settings.getHdmOptions().getFolder();
                    baseName = settings.getHdmOptions().getFileName();
                }
            }

            //
            if (extensionChanged) {
                // When buildFileName appended an extension it is added to the reported name, so
                // "report" with "pdf" gives "report.pdf"; the flag is cleared so the next
                // notification does not add it again.
                baseName += ".";
                baseName = baseName + extension;

                //Reset flag
                extensionChanged = false;
            }

            //paramList
            String filesStr = "";
            // All recorded files are joined with '|', giving "a.pdf|b.pdf" with no trailing
            // separator; an empty list gives an empty string.
            int count = paramList.sizeOf();
            for (int i = 0; i < count; i++) {
                filesStr = filesStr + (String) paramList.getAt(i);
                if (i != count - 1) filesStr += '|';
            }

            // Environment mode 2 receives a script event; any other mode posts OZExportCommand
            // with result, folder, name, pages and files in that order.
            if (viewer.environment.mode != 2) {
                ObjectArray params = new ObjectArray(String.class);
                params.appendIndex(String.valueOf(result));
                params.appendIndex(path);
                params.appendIndex(baseName);
                params.appendIndex(pages);
                params.appendIndex(filesStr);
                viewer.commandBus.post("OZExportCommand", params);
            } else {
                //Send a JS event
                ReportMessages.sendExportDialogEvent(
                        String.valueOf(result), path, baseName, pages, filesStr);
            }
        }

        //
        return result != 0;
    }

    //Send mail with client
    final void sendMailOnly(boolean attacked) {
        // Posts a mail event with empty fields, carrying only the flag, and only when licensed.
        sendMail(attacked, null, null);
    }

    /**
     * A code of "0" first shows the error; the event itself goes out only when mail events are
     * enabled, as OZMailCommand with the code or, in environment mode 2, as a script event.
     */
    final void sendMailEvent(String codes, int titleKey, int key, String text) {
        //send error
        if (codes.compareTo("0") == 0) {
            ErrorReporter.reportErrorWithText(titleKey, key, text);
        }
        //check security
        if (!settings.getViewerOptions().isMailEventEnabled()) {
            return;
        }

        //
        if (viewer.environment.mode != 2) {
        	ObjectArray params = new ObjectArray(String.class);
            params.appendIndex(codes); 
            viewer.commandBus.post("OZMailCommand", params);
        } else {
        	//Send a JS event
        	ReportMessages.sendMail(codes); 
        }
    }

    //Send mail with progress monitor
    private void sendMailWithProgress(ObjectArray list, oz.viewer.settings.ViewerContext xset) {
		// When no document was set yet, the passed settings are adopted for this and all later
		// calls.
		if (settings == null) {
			settings = xset;
		}
        //
        ExportSettings mail = settings.getMailOptions();
        PrintProgressDialog xdlg = null;
        
        //check for critical 
        if (mail.getTitle().length() == 0) {
            // Title, keywords and subject are required in that order; the first empty one sends a
            // failure event with its own message plus an empty mail event, and no mail task runs.
            sendMailEvent("0", 1020280000, 1020280001, ErrorReporter.translate("61154"));
            sendMailOnly(false);
            return;
        }
        //check for critical
        if (mail.getKeywords().length() == 0) {
            sendMailEvent("0", 1020280000, 1020280001, ErrorReporter.translate("61155"));
            sendMailOnly(false);
            return;
        }
        //check for critical
        if (mail.getSubject().length() == 0) {
            sendMailEvent("0", 1020280000, 1020280001, ErrorReporter.translate("61156"));
            sendMailOnly(false);
            return;
        }

        //-----------------------------------------------------------------------
        if (!OZReportAPI.isAPI()) {
            //create dialog if later
            int progressMode = settings.getExportOptions().getProgressMode();
            // No dialog under API use; otherwise progress mode 1 needs interactive use and an
            // active environment, and mode 2 always gets one. A new dialog is made on every call,
            // unlike progressDialog.
            boolean interaction = false;
            if (progressMode == 1 && interactive) {
                interaction = viewer.environment.isActive();
                if (interaction) {
                    //create progress dialog if not yet
                    xdlg = new PrintProgressDialog(viewer);
                }
            } else if (progressMode == 2) {
                //create progress dialog if not yet
                xdlg = new PrintProgressDialog(viewer);
            }
        }

        //create task
        MailTask xtask = new MailTask(this, mail, xdlg, list);
        //
        boolean runnable = true;

        // With a dialog the task runs through display with three steps; without one it runs
        // inline. flushState is called before the task in both cases.
        if (xdlg != null) {
            xdlg.setMessage(0, MessageLookup.getString("61153"));
            xdlg.setTotal(3);
            //run
            runnable  = true;
            viewer.flushState();
            //
            xdlg.display(runnable, xtask);
        } else {
            //run inline
            viewer.flushState();
            //
            xtask.execute();
        }
    }

    //Dispatch mail as automatic mode
    public void dispatchExport(ObjectArray list, int exportID, oz.viewer.settings.ViewerContext xset) {
        //
        if (settings.getExportOptions().isZip()) {
            //Get named items
            list.reset();
            // In ZIP mode the list is rebuilt from the viewer's zip entry names, skipping empty
            // ones, so the archive names replace the individual files.
            ChainedHashMap names = viewer.getZipEntries();
            for (Object key : names.keySet()) {
                if (!OZ.isEmpty((String) key)) {
                    list.appendIndex((String) key);
                }
            }
        }
        //check the mail list to send
        boolean server = xset.getExportOptions().isBatchMode();
        // Nothing happens for a missing or empty list, export code 0, or a batch pass with reports
        // still pending; the last test reduces to batch mode with a non-zero pending count. Only
        // codes 1 and 2 go on to mail.
        if (list == null
                || list.sizeOf() <= 0
                || exportID == 0
                || ((server && (!server || viewer.getPendingCount() != 0)))) {
            return;
        }

        //check for variants
        if (exportID == 1
                || exportID == 2) {
            //make list for server
            ObjectArray aparam = new ObjectArray(String.class);
            // The entries are copied so the mail task works on its own array.
            for (int i = 0, count = list.sizeOf(); i < count; i++) {
                aparam.appendIndex((String) list.getAt(i));
            }

            //make default values
            ExportSettings mail = xset.getMailOptions();
            // An empty creator, which sendMail sends as the title, defaults to the report name.
            if (mail.getCreator().length() == 0) {
                mail.setCreator(xset.getReportInfo().getReportName());
            }

            //get export option
            if (mail.getVerbosity() == 2) {
                // Verbosity 2 sends without asking; otherwise the progress dialog is hidden and
                // the mail dialog shown, registered in viewer.mailDialog while open and cleared
                // afterwards, and only a result of 0 sends.
                sendMailWithProgress(aparam, xset);
            } else {
                //hide the print dialog
                if (progressDialog != null) {
                    progressDialog.setVisible(false);
                }

                //create mail dialog
                MailSendDialog mailDlg = new MailSendDialog(viewer);
                mailDlg.bind(mail, aparam);

                //display mail dialog
                viewer.mailDialog = mailDlg;
                int state = mailDlg.showDialog();

                //send peroperly
                if (state == 0) {
                    viewer.mailDialog = null;

                    sendMailWithProgress(aparam, xset);
                } else {
                    //Fix sending state
                    viewer.mailDialog = null;
                }
            }
        }
    }

    //Build a zip file
    public void buildZipBundle() {
        // Turns each key of the viewer's zip entry map into an archive built in memory, then keeps
        // it in savedFiles or writes it to the file named by the key. Both the entry map and the
        // image map, which holds the bytes to pack, must exist.
        oz.viewer.settings.ViewerContext repSettings = settings;
        if (!repSettings.getExportOptions().isZip()) return;

        //
        ChainedHashMap list = viewer.getZipEntries();
        repSettings.getExportOptions().getFormat();
        if (list == null || viewer.getImageMap() == null) return;

        // Each key is a zip file name mapped to a ZipEntryList that lists the files to pack.
        for (Object o : list.keySet()) {
            //
            String zipName = (String) o;

            //get item
            ZipEntryList entry = (ZipEntryList) list.get(zipName);
            // Keys without a ZipEntryList are skipped.
            if (entry == null) continue;

            //make the stream to use
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            ZipOutputStream zos = new ZipOutputStream(buffer);

            try {
                // 1.Html에서 관련 파일 위치 설정을 위한 텍스트 작성
                // 2.실제 파일정보 Copy
                if (HtmlPageExporter.isAsciiSafe(entry.getComment())) {
                    //Make header.txt
                    zos.setComment(entry.getComment());
                }

                //Zip....
                ObjectArray fileArray = entry.getFileNames();
                // File names and paths are parallel arrays: entry i packs the bytes stored for
                // pathArray[i] + fileArray[i].
                ObjectArray pathArray = entry.getPaths();
                for (int loop = 0; loop < fileArray.length(); loop++) {
                    String fileName = (String) fileArray.getAt(loop);
                    String path = (String) pathArray.getAt(loop);
                	// 윈도우/리눅스 호환용 (\ -> /)
                    path = OZ.replace(path + fileName, "\\", "/");
					
                    // Files absent from the image map under both the bare name and the joined path
                    // are left out silently; bytes are looked up by name first, then by path.
                    if (!viewer.getImageMap().containsKey(fileName)
                			&& !viewer.getImageMap().containsKey(path)) {
                		continue;
                	}
                		Hashtable imgMap = viewer.getImageMap();

                        //Get the bytes
                        byte[] buf = (byte[]) imgMap.get(fileName);
                        if(buf == null) buf =(byte[]) imgMap.get(path);

                        //add zip entry
                        String entryName = path.substring(path.lastIndexOf('/') + 1, path.length());
                        zos.putNextEntry(new ZipEntry(entryName));

                        //Write all datas to output stream
                        zos.write(buf);

                        //close
                        zos.closeEntry();
                }

                //Cleanup the zipper objects
                zos.finish();

            } catch (IOException e) {
                // An I/O failure only prints the trace; whatever bytes were gathered are still
                // saved below.
                e.printStackTrace();
            } finally {
                //
                if (zos != null) {
                    try {
                        zos.close();
                        zos = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Zip save mode 2 keeps archives in memory, using the current image map when no saved
            // map exists. After prepareSave, savedFiles holds the viewer's earlier map when it had
            // one, and archives then go into that map, which finishSave puts back.
            if ((repSettings.getExportOptions().getZipSaveMode() == 2) && savedFiles == null) {
                savedFiles = viewer.getImageMap();
            }

            //keep the zip in memory or write it to disk
            if (savedFiles != null) {
                //save
                savedFiles.put(zipName, buffer.toByteArray());
            } else
            {
                // Without any map the archive is written to disk under its key as file name; a
                // failure surfaces as AppError with the cause's message.
                try {
                    //make output stream
                    SafeFileOutputStream xstream = new SafeFileOutputStream(zipName);

                    //save
                    xstream.write(buffer.toByteArray(), 0, buffer.size());

                    //close
                    xstream.close();
                } catch (Exception e) {
                    throw new AppError(e, "Couldn't create zip file: " + e.getMessage());
                }
            }

            //
            if (savedFiles != null) {
            }
        }
    }

    //Prepare export before doing
    public void prepareSave() {
        // ZIP only. Saves the viewer's image map in savedFiles, clears it, ensures an export
        // session and, unless the format is ozd or hdm, loads a new image map to collect the
        // pass's files. In batch mode stateSaved makes this happen once per batch; outside it
        // every call swaps again.
        oz.viewer.settings.ViewerContext repSettings = settings;
        if (!repSettings.getExportOptions().isZip()) return;

        //
        if (!stateSaved) {
            //save the state
            savedFiles = viewer.getImageMap();

            //reset the current state
            viewer.setImageMap((Hashtable) null);

            //create the export session
            if (viewer.exportSession == null) viewer.exportSession = new ExportSession();

            if ((viewer.getImageMap() == null)
                    && OZ.compareNoCase(settings.getExportOptions().getFormat(), "ozd") != 0
                    && OZ.compareNoCase(settings.getExportOptions().getFormat(), "hdm") != 0) {
                viewer.loadImageMap();
            }

            //mark state
            if (document.getParams().getExportOptions().isBatchMode()) {
                stateSaved = true;
            }
        }
    }

    //Finish export with saved context
    public void finishSave() {
        // ZIP only. Clears the pass's image map and restores the saved one, every time outside
        // batch mode and in batch mode only once no reports are pending, then lets the next
        // prepareSave save again.
        oz.viewer.settings.ViewerContext repSettings = settings;
        if (!repSettings.getExportOptions().isZip()) return;

        //
        if (!stateSaved
                || (stateSaved && viewer.getPendingCount() == 0)) {
            //removeImages
            viewer.clearImageMap();

            //
            viewer.setImageMap(savedFiles);

            //reset state
            stateSaved = false;
        }
    }

    // The names under which the viewer's actions, tasks and dialogs reach this controller.

    /** Mail headers ("Name: value" lines) for the attachments; null uses the viewer's defaults. */
    public String attachHeaders;
    /** Set for an export that is handed on by the print module (1: the ozd file is sent). */
    public int destination;
    /** Direction code of the export dialog's last run. */
    public int direction;
    /** This build carries the PDF, Excel and TIFF exporters. */
    public final boolean pdfSupported = true;
    public final boolean excelSupported = true;
    public final boolean tiffSupported = true;
    /** Set by ExportTask from the general options: the pass writes no files. */
    boolean skipSave;
    /** Gates of ExportTask's xls/nxl/xlsx, pdf and tif blocks; no option turns them off. */
    boolean autoSave = true;
    boolean pdfMode = true;
    boolean batchSave = true;
    /** When set, ExportTask reports the finished pass. */
    boolean verbose;
    /** Page to show again after a close-on-finish pass; -1 when none. */
    int pendingIndex = -1;
    /** Files written in the current ExportTask pass. */
    int exportCount;
    /** Export format that ExportTask read from the general options. */
    String exportFormat;
    /** Output path that ExportTask built for the current pass. */
    String baseName;

    /**
     * setReport and attach are both plain aliases of setDocument.
     */
    public void setReport(ReportViewer report) {
        setDocument(report);
    }

    public void attach(ReportViewer report) {
        setDocument(report);
    }

    /** Exports the document in the given formats ("" uses the configured one). */
    public void export(String formats, boolean force) {
        // Both export and exportAs hand the format list to openFile as its path argument, so the
        // ZIP extension check applies to it.
        openFile(formats, force);
    }

    public void exportAs(String formats, boolean force) {
        openFile(formats, force);
    }

    /** Draws the document's pages (appending: takes the loaded ones) and exports them after the last one (applyCommand, as the export dialog's route). */
    public void startExport() {
        document.applyCommand(this, document.getParams().getExportSettings().isAppend());
    }

    /** Exports the document once its pages are loaded (formats from its export settings). */
    public void exportPages() {
        openFile("", false);
    }

    public boolean isAvailable() {
        return isEnabled();
    }

    /** Exports a report of a local format by running it silently with a copy of its parameters. */
    public void exportLocal(oz.viewer.settings.ViewerContext params, boolean force) {
        runSilentExport(params, force);
    }

    /**
     * exportLocal and exportReport run silently as export-only; exportAsp and appendReport below
     * use the non-silent, print-only variant.
     */
    public void exportReport(oz.viewer.settings.ViewerContext params, boolean force) {
        runSilentExport(params, force);
    }

    public void exportAsp(oz.viewer.settings.ViewerContext params, boolean force) {
        runSilentExportDefault(params, force);
    }

    public void appendReport(oz.viewer.settings.ViewerContext params, boolean force) {
        runSilentExportDefault(params, force);
    }

    /** Exports the set document with these parameters, in the formats they name. */
    private void exportWith(oz.viewer.settings.ViewerContext params, boolean force) {
        // Replaces the controller's settings until the next replacement, so later passes and
        // notifications read these parameters; the page source stays the one from setDocument.
        settings = params;
        openFile(params.getExportOptions().getFormat(), force);
    }

    public void exportSingle(oz.viewer.settings.ViewerContext params, boolean force) {
        exportWith(params, force);
    }

    public void exportMulti(oz.viewer.settings.ViewerContext params, boolean force) {
        exportWith(params, force);
    }

    public void exportCombined(oz.viewer.settings.ViewerContext params, boolean force) {
        exportWith(params, force);
    }

    public void exportPaged(oz.viewer.settings.ViewerContext params, boolean force) {
        exportWith(params, force);
    }

    /**
     * Chosen over the BackgroundTask overload by argument type; it sets the parameters and goes
     * through openFile, which then calls that overload.
     */
    public void runExportWithProgress(oz.viewer.settings.ViewerContext params, boolean force) {
        exportWith(params, force);
    }

    public void runStreamExport(oz.viewer.settings.ViewerContext params, boolean force) {
        exportWith(params, force);
    }

    /**
     * Give package classes the private name and folder checks; both can notify failure and clear
     * idle as side effects.
     */
    boolean isFormatEnabled(BaseOptions options, int code) {
        return validateFileName(options, code);
    }

    boolean confirmTarget(BaseOptions options, int code) {
        return validateDirectory(options, code);
    }

    void reportStatus(String code, int group, int error, String text) {
        sendMailEvent(code, group, error, text);
    }

    void setExporting(boolean exporting) {
        viewer.exporting = exporting;
    }

    /**
     * Static entry to the private sendMail for callers holding a controller.
     */
    static void finishMail(ExportController owner, boolean code, ExportSettings mail, ObjectArray list) {
        owner.sendMail(code, mail, list);
    }

    /** Repaints the exported document's view after a pass. */
    void refreshView() {
        // Does nothing without a document or a canvas.
        if (document != null && document.getCanvas() != null) {
            document.getCanvas().repaint();
        }
    }

    /** Shows the given page of the report again; false when the report has no page view. */
    boolean restorePage(ReportViewer report, int pageIndex) {
        if (report == null || report.getPageView() == null) {
            return false;
        }
        report.getPageView().goToPage(pageIndex, true, true);
        return true;
    }

    /** Closes the report of a list-mode pass. */
    void closeDocuments() {
        // Asks the viewer to close this controller's report; the document field keeps its value.
        if (document != null) {
            viewer.closeReport(document);
        }
    }

    /**
     * Ends an export pass: bundles the written files in ZIP mode, puts back the image map saved
     * for it and, when the pass started on a given page, shows that page again.
     */
    public void complete(ProgressReporter monitor, int pageIndex, oz.viewer.settings.ViewerContext params) {
        // Adopts the given parameters only when no settings exist yet.
        if (settings == null) {
            settings = params;
        }
        // The bundle is built before finishSave because it reads the pass's image map, which
        // finishSave clears and replaces with the saved one.
        buildZipBundle();
        finishSave();
        // A page index of 0 or less restores no page.
        if (document != null && pageIndex > 0) {
            restorePage(document, pageIndex);
        }
        if (monitor != null) {
            monitor.reset();
        }
    }

    /** Exports the report with these parameters copies more times, one progress step each. */
    public void exportCopies(ProgressReporter progress, int copies, oz.viewer.settings.ViewerContext params) {
        // Each copy is a full export with force set and the same parameters; zero or negative
        // copies do nothing, and the progress step follows each pass being started.
        for (int i = 0; i < copies; i++) {
            exportWith(params, true);
            progress.step();
        }
    }
}
