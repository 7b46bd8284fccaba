/*
 * Prints a report's pages to a printer or to a print file through a PrintController. A caller
 * first attaches a page manager and print settings. That step picks the printer, paper and
 * orientation and fills the primary and secondary page settings in the job queue. print or
 * printChecked then confirms, prepares a printer job, and lets printByMode run one of four page
 * loops: all pages, the current page, a parsed page range, or the selected pages. Each loop hands
 * every page and copy to printPageWithFlag. That method can open a new numbered job and output
 * file after a set number of pages, and then sends the page directly, sends it with the job's page
 * setup, or gathers it into batches printed several to a sheet. Before the loops, an external
 * module loaded by name can be given per-page barcode data through reflection. Progress goes to an
 * optional dialog, and the result is reported as an event and as a print command or printer
 * message.
 */
package oz.viewer.print;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;
import collections.IntSize;
import collections.Disposable;
import collections.IntArrayList;
import collections.IntHolder;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import app.client.shape.ReportEngine;
import oz.api.OZReportAPI;
import oz.client.OZRect;
import oz.client.Point2D2;
import app.client.shape.ReportLayout;
import app.client.shape.ShapePage;
import oz.export.text2.TextExporter;
import oz.export.text.ShapeExporter;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.event.ReportMessages;
import oz.viewer.export.ExportController;
import oz.viewer.json.IoUtils;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.layout.Layout;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.grid.ReportViewer;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.PrintSettings;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.widget.BackgroundTask;

import oz.util.Base64Encoder;

public class PrintJob implements Disposable {
  /**
   * Zero-based position of the next block handed to printPageBlock in range mode 3; it is compared
   * with the zero-based numbers of the parsed page set.
   */
  private int pageCounter;
  /**
   * Holds two page settings: the primary one built by initLayout from the layout's own page, and
   * the secondary one for the chosen paper or for the current page. sendQueuedPage passes the
   * whole queue to the engine.
   */
  private ViewerState jobQueue;
  /**
   * Name that getPrinter uses to look up paper information; it starts as the engine's default
   * printer and is changed by setPrinterName and applyPrintOption.
   */
  private String printerName;
  /**
   * Frame of the page chosen in attach; its zoom mode, visibility and scaled sizes are the
   * fallback paper size, paper code and orientation wherever the settings give none.
   */
  private PageFrame pageInfo;
  /**
   * Gathered pages waiting for printSpoolList; disposeQueue disposes each of them and empties the
   * list after every batch.
   */
  private ObjectArray jobList;
  /**
   * Pages that printPageWithFlag has sent or queued; compared with pages-per-job times sequence to
   * decide when a new job starts, and reported in logPrintStatus.
   */
  int printedCount;
  /**
   * Set when a job could not be prepared or a page range parsed to nothing; isAccepted reads it.
   */
  boolean failed;
  /**
   * -1 until a print mode computes pages times copies; printWithProgress gives it to a newly
   * created dialog.
   */
  private int progressTotal;
  /**
   * Visible pages as IntPoint (line, index) pairs; printBySelection refreshes it before use.
   */
  private ObjectArray pageList;
  private PageManager document;
  /**
   * Constructor flag; progress mode 1 shows the dialog only when it is true.
   */
  private boolean showProgress;
  /**
   * Empty while output goes to the printer; otherwise the numbered file name of the current job,
   * passed to startJob.
   */
  private String outputFileName;
  /**
   * One-based number of the current printer job; it appears in generated job names and, multiplied
   * by the pages per job, marks where the next job starts.
   */
  int sequence;
  /**
   * Makes dispose run its work only once.
   */
  protected boolean disposed = false;
  /**
   * The print-file name as set (with forward slashes); every numbered output file name is built
   * from it.
   */
  private String baseFileName = "";
  public ViewerContext context;
  public PrintSettings settings;
  private PrintController engine;
  /**
   * Set once a failure status was logged, so printChecked does not log a second time.
   */
  public boolean errorReported;
  /**
   * Created only by printWithProgress when the dialog is shown; every update checks it for null.
   */
  public PrintProgressDialog progressDialog;
  /**
   * Number placed in the output file name; prepareOutput uses it as it is, printPageWithFlag
   * raises it before each new job's file.
   */
  public int fileIndex;
  /**
   * When true, a document printed while the engine's job is open joins that job: printChecked
   * skips prepareOutput and startPrint, and printPageWithFlag updates page setup for every page.
   */
  public boolean directMode;

  /**
   * Job with progress shown and no context or viewer.
   */
  public PrintJob() {
    this(true, null, null);
  }

  public PrintJob(boolean sp, ViewerContext desc) {
    this(sp, desc, null);
  }

  /**
   * Builds the controller from the context and viewer, an empty job queue, and counters at their
   * start values: job and file numbers 1, nothing printed, no total yet.
   */
  public PrintJob(boolean sp, ViewerContext desc, ReportViewer client) {
    super();
    this.context = desc;
    settings = null;
    document = null;
    showProgress = sp;
    engine = new PrintController(desc, client);
    progressDialog = null;
    jobQueue = new ViewerState();
    sequence = 1;
    fileIndex = 1;
    printedCount = 0;
    progressTotal = -1;
    failed = false;
    // Reads getEngine(), so engine must already be assigned above.
    printerName = getEngine().getDefaultPrinterName();
    pageCounter = 0;
    pageList = null;
    outputFileName = "";
    errorReported = false;
    // The list holds only PagePrinter items.
    jobList = new ObjectArray(PagePrinter.class);
    baseFileName = "";
    directMode = false;
  }

  public PrintController getEngine() {
    return engine;
  }

  public ViewerState getJobQueue() {
    return jobQueue;
  }

  /**
   * Looked up on every call, so a printer change through setPrinterName is seen at once.
   */
  public PaperSizeTable getPrinter() {
    return getEngine().getMediaInfo(printerName);
  }

  public boolean isReady() {
    return getEngine().isPrinterAvailable();
  }

  /** The job's state as its callers read it (isAccepted). */
  public PrintJob getStatus() {
    return this;
  }

  /** Nothing failed and no error was reported for this job so far, so it may be kept. */
  public boolean isAccepted() {
    return !failed && !errorReported;
  }

  public PageFrame getPageInfo() {
    return pageInfo;
  }

  public ObjectArray getPageList() {
    return pageList;
  }

  public PrintSettings getSettings() {
    return settings;
  }

  public String getPrinterName() {
    return printerName;
  }

  public void setPrinterName(String s) {
    printerName = s;
  }

  /**
   * Runs the task either directly on the calling thread or under a progress dialog. In stop mode
   * no dialog is created here at all.
   */
  public void printWithProgress(BackgroundTask task) {
    if (settings.isUseStop()) {
      task.run();
      return;
    }
    int printProgressMode = context.getViewer().getOptions().getPrintOptions().getProgressMode();
    // mode 1 shows the dialog only when requested and not called through the API, mode 2 always
    boolean showDialog = (!OZReportAPI.isAPI() && showProgress && printProgressMode == 1) || printProgressMode == 2;
    if (!showDialog) {
      task.run();
    } else {
      // Title and message come from viewer parameters; an empty title falls back to a localized
      // string, and an empty message leaves the dialog's second line unset.
      String progressTitle = "", progressMsg = "";
      progressTitle = context.getParameters().getValue("PRINT_PROGRESSBAR_TITLE");
      progressMsg = context.getParameters().getValue("PRINT_PROGRESSBAR_MESSAGE");
      if (OZ.isNullOrEmpty(progressTitle))
        progressTitle = MessageLookup.getString("61043");
      progressDialog = new PrintProgressDialog(context);
      progressDialog.setMessage(0, progressTitle);
      if (progressMsg.length() > 0)
        progressDialog.setMessage(1, progressMsg);
      // progressTotal is the total computed by the mode that just ran; startPrint calls this after
      // printByMode.
      progressDialog.setTotal(progressTotal);
      // The dialog runs the task; hideProgress ends this display when printing finishes.
      progressDialog.display(true, task);
    }
  }

  /**
   * Called once per page: in stop mode a message goes to an existing dialog, otherwise the dialog
   * advances by one step.
   */
  public void updateProgress() {
    if (settings.isUseStop() && progressDialog != null) {
      progressDialog.post(1139, Integer.valueOf(0), Integer.valueOf(0));
    } else if (progressDialog != null && !settings.isUseStop()) {
      progressDialog.advance();
    }
  }

  /**
   * Batch jobs print every added document; otherwise the document given to attach is printed and
   * sent.
   */
  public boolean print() {
    if (batch) return printDocuments();
    return printChecked(true);
  }

  /** Runs the job (print). */
  public boolean execute() {
    return print();
  }

  // A batch job prints the documents added to it one after another (in direct mode on the one
  // printer job that the first of them opens).
  private final ObjectArray batchDocuments = new ObjectArray(ReportEngine.class);
  /**
   * Parallel to batchDocuments: the settings at index i belong to the report at index i.
   */
  private final ObjectArray batchSettings = new ObjectArray(PrintSettings.class);
  private boolean batch;

  /**
   * Appends both at the same index so printDocuments can read them as pairs.
   */
  public void addDocument(ReportEngine report, PrintSettings pc) {
    batchDocuments.appendIndex(report);
    batchSettings.appendIndex(pc);
  }

  public void setBatch(boolean b) {
    batch = b;
  }

  /**
   * An empty batch returns false; otherwise the result is true only if every document printed.
   */
  private boolean printDocuments() {
    boolean ok = batchDocuments.sizeOf() > 0;
    for (int i = 0; i < batchDocuments.sizeOf(); i++) {
      ReportEngine report = (ReportEngine) batchDocuments.getAt(i);
      // Each attach replaces the document, page frame and settings, so each document prints with
      // its own settings.
      attach(report.getReportViewer().getPageManager(), (PrintSettings) batchSettings.getAt(i));
      // printChecked is called before the && so a failed document does not stop the remaining
      // ones.
      ok = printChecked(true) && ok;
    }
    return ok;
  }

  /**
   * Confirms, prepares output and prints by mode. With send false it stops after preparing and
   * returns false.
   */
  public boolean printChecked(boolean send) {
    boolean ok = true;
    // Confirmation is asked only when not printing the whole document; a refusal returns false
    // without logging anything.
    if (!settings.isAllDocument()) {
      ok = context.confirmPrint(false, settings.getCopies(), document.viewport.getState());
      if (!ok)
        return false;
    }
    try {
      // In direct mode with a job already open, preparation is skipped so this document is added
      // to that job. A failed preparation logs the failure status at most once.
      if ((!directMode || !getEngine().isJobOpen()) && !prepareOutput()) {
        if (!errorReported) {
          logPrintStatus(NumericUtils.intToString(1));
          errorReported = true;
        }
        return false;
      }
      if (!send)
        return false;
      // If the engine is already spooling, nothing is printed here, yet the call counts as
      // success.
      if (!getEngine().isSpooling()) {
        printByMode();
        // In direct mode startPrint is left out, so the open job can take further documents.
        if (!directMode) {
          startPrint();
        }
      }
      return true;
    } catch (ReportableException rt) {
      errorReported = true;
      logPrintStatus(NumericUtils.intToString(1));
      ErrorReporter.reportErrorWithText(1020240000, 1020240001, ErrorReporter.describe(rt));
      startPrint(); // Abnormal termination
      return false;
    }
  }

  /**
   * Chooses the printer, builds the job name and output file name, and opens the printer job
   * through preparePrint. Returns false without a viewer or when the job cannot be prepared.
   */
  public boolean prepareOutput() {
    ReportViewer viewer;
    String printJobName;
    String fileName, fileExt;
    int i;
    viewer = context.getViewer();
    if (viewer == null)
      return false;
    if (viewer.getOptions().getTraceOptions().isEnabled()) {
      context.trace(MessageLookup.getString("61073") + IoUtils.buildHeader());
    }
    // A printer name that is not in the registry is handled by the error setting. With 1 the error
    // is reported and printing goes on; with 2 it is reported and the job stops; with 3 the user
    // is asked and a No answer (JOptionPane value 1) stops. In every case that continues,
    // including ignore-error, the default printer is used.
    if (!OZ.isNullOrEmpty(getEngine().getPrinterName())
            && getEngine().getPrinterRegistry().indexOf(getEngine().getPrinterName()) == -1) {
      if (!settings.isIgnoreError()) {
        if (settings.getOnPrinterError() == 1) {
          ErrorReporter.reportErrorOrNot(1020020000, 1020020002, false);
        } else if (settings.getOnPrinterError() == 2) {
          ErrorReporter.reportError(1020020000, 1020020013);
          return false;
        } else if (settings.getOnPrinterError() == 3) {
          if (JOptionPane.showConfirmDialog(null,
                  MessageLookup.getString("61157"), "",
                  JOptionPane.YES_NO_OPTION) == 1)
            return false;
        }
      }
      getEngine().setPrinter(getEngine().getDefaultPrinterName());
    } else {
      getEngine().setPrinter(getEngine().getPrinterName());
    }
    // Without a job name in the settings, the name is the sequence number, a fixed label and the
    // document title.
    printJobName = settings.getJobName();
    if (OZ.isEmpty(printJobName)) {
      printJobName = OZ.stringOf(Integer.valueOf(sequence)) + " - OZ Viewer / "
              + document.getTitle();
    }
    // Only when printing to a file: the name is built from the current fileIndex without raising
    // it, e.g. base "out.prn" with index 1 gives "out_1.prn".
    if (outputFileName.length() != 0) {
      i = baseFileName.lastIndexOf('.');
      fileName = baseFileName;
      fileExt = "";
      if (i > -1) {
        fileName = baseFileName.substring(0, i);
        fileExt = baseFileName.substring(i, baseFileName.length());
      }
      outputFileName = fileName + "_"
              + OZ.stringOf(Integer.valueOf(fileIndex)) + fileExt;
    }
    // Unlike a failure in printPageWithFlag, a failure here also sets failed.
    if (!preparePrint(viewer.getReport().isColor(), printJobName)) {
      logPrintStatus(NumericUtils.intToString(1));
      errorReported = true;
      // could not prepare print job
      failed = true;
      return false;
    }
    return true;
  }

  /**
   * Prints any pages still gathered (the cleanup flag set), then runs the status task under
   * progress handling.
   */
  public void startPrint() {
    if (settings.isGather() && !settings.isDividePage()) {
      printSpoolList(false, true);
    }
    PrintStatusTask task = new PrintStatusTask(this);
    context.getViewer();
    printWithProgress(task);
  }

  /**
   * Backslashes become forward slashes, e.g. "C:\out\a.prn" becomes "C:/out/a.prn". A non-empty
   * name turns file output on, and later names are numbered from it.
   */
  public void setBaseFileName(String str) {
    outputFileName = str.replace("\\", "/");
    baseFileName = outputFileName;
  }

  /**
   * The page frame must be set before settings are applied, because initSettings and
   * applyPrintOption read its zoom mode, visibility and sizes.
   */
  public void attach(PageManager doc, PrintSettings pc) {
    document = doc;
    // When the tree has pages, the frame comes from the page at the manager's tree width and grid
    // span; otherwise it comes from the page setup of the source's first layout.
    if (document.getTree().getItems(0) != null
            && document.getTree().getItems(0).getSize() > 0) {
      int w = document.getTreeWidth();
      int h = document.getGridSpan();
      ShapePage page0 = document.getTree().getItemAt(w, h);
      pageInfo = page0.getViewport();
    } else {
      pageInfo = ((ReportLayout) document.getSource()
              .getChildren().get(0)).getPageSetup();
    }
    if (document != null) {
      pageList = document.getVisiblePages();
    }
    // Settings go to this job and to the engine before initSettings, which reads and rewrites
    // them.
    settings = pc;
    getEngine().setOptions(pc);
    initSettings();
  }

  /**
   * Ordinary page send, not the first page of a repeated copy.
   */
  public boolean printPage(PagePrinter printlayout) {
    return printPageWithFlag(printlayout, false);
  }

  /**
   * Sends or queues one page and, when enough pages have gone out, first starts a new numbered
   * job. setupCall is true for the first page of each repeated collated copy; in gathered mode it
   * flushes the current batch before the page is queued.
   */
  public boolean printPageWithFlag(PagePrinter printlayout,
                                   boolean setupCall) {
    IntHolder pageCount;
    int i;
    int orientation;
    IntSize pageSize;
    int pageCategory;
    int rangeMode;
    PageSettings jobSetting;
    Class c;
    Method method;
    boolean acceptor;
    // rMode is the number of pages in one job. With a range in use it becomes all pages (mode 1),
    // one page (mode 2) or the parsed page count (mode 3).
    int rMode = settings.getSpoolPages();
    PageFrame pageInfo;

    if (settings.isUseRange()) {
      rangeMode = settings.getRangeMode();
      if (rangeMode == 1) {
        rMode = document.getFirstCount();
      } else if (rangeMode == 2) {
        rMode = 1;
      } else if (rangeMode == 3) {
        pageCount = new IntHolder(0);
        parsePageSet(pageCount, settings.getPages());
        rMode = pageCount.value;
      }
    }
    // This local frame belongs to the page being printed and hides the field of the same name.
    pageInfo = printlayout.getPage().getViewport();
    // Page setup is set per page in direct mode, or when the paper follows each page's own size
    // ("By Report Option", -100) and pages are not gathered.
    if (directMode
            || (settings.getPaperIndex() == -100 && !settings
            .isGather())) {
      pageSize = new IntSize();
      // For report-option paper, orientation follows the page's visibility (visible is 1,
      // otherwise 2). The size is the page's scaled size, rounded. The paper code comes from the
      // zoom mode; only a code of 0 is replaced by the printer paper that matches the size, so a
      // negative code stays as it is.
      if (settings.getPaperIndex() == -100
              && !settings.isGather()) {
        if (pageInfo.isVisible()) {
          orientation = 1;
        } else {
          orientation = 2;
        }
        pageSize.width = (int) OZ.round(pageInfo.getScaledSize().x);
        pageSize.height = (int) OZ.round(pageInfo.getScaledSize().y);
        pageCategory = PaperSizeMapper.toPaperCode(pageInfo
                .getZoomMode());
        if (pageCategory <= 0) {
          // try to map layout mode to system paper category
          String paperName = getPrinter().findPaperName(pageSize);
          int systemCategory = getPrinter().getPaperIdByName(paperName);
          if (pageCategory == 0 && systemCategory != -1) {
            pageCategory = systemCategory;
          }
        }
      } else {
        // Otherwise settings orientation 1 stays 1 and 0 becomes 2. The size is the settings
        // offset, or the attached page's scaled size when both dimensions are 0 or less.
        orientation = settings.getOrientation();
        if (orientation == 1) {
          orientation = 1;
        } else if (orientation == 0) {
          orientation = 2;
        }
        pageSize = settings.getOffset();
        if (pageSize.width <= 0 && pageSize.height <= 0) {
          pageSize = getPageInfo().getScaledPixelSize();
        }
        pageCategory = settings.getPaperIndex();
        // Paper -1 (none) or -100 is mapped from the zoom mode, with the same size-matching
        // fallback for a code of 0.
        if (pageCategory == -1 || pageCategory == -100) {
          pageCategory = PaperSizeMapper
                  .toPaperCode(getPageInfo().getZoomMode());
          if (pageCategory <= 0) { // try to map layout mode to system paper
            // category
            String paperName = getPrinter().findPaperName(pageSize);
            int systemCategory = getPrinter().getPaperIdByName(
                    paperName);
            if (pageCategory == 0 && systemCategory != -1) {
              pageCategory = systemCategory;
            }
          }
        }
      }
      getEngine().updatePageSettings(orientation, pageSize.width,
              pageSize.height, pageCategory, settings.getDuplex(),
              settings.isUseDefaultPaper(),
              settings.getTrayName(), settings.isGray());
      // For orientation 2 width and height are swapped before they go to the secondary setting,
      // e.g. 2100 by 2970 becomes 2970 by 2100; the engine above received them unswapped.
      if (orientation == 2) {
        i = pageSize.width;
        pageSize.width = pageSize.height;
        pageSize.height = i;
      }
      jobSetting = new PageSettings();
      jobSetting.copySizeFrom(pageSize);
      jobSetting.setOrientation(orientation);
      jobQueue.setSecondary(jobSetting);
    }
    // A new job starts when the printed count reaches rMode times sequence. For example, with 5
    // pages per job and 2 copies, the 6th page opens job 2 and the 11th opens job 3. The first
    // page opens no job, because prepareOutput has opened one.
    acceptor = printedCount == rMode * sequence;
    // The module's static OZ_UseSpoolPages, given the viewer's extra object, may override the
    // decision. A missing method or any failure keeps the decision made above.
    if (acceptor && !OZ.isNullOrEmpty(settings
            .getExternalModuleEx())) {
      method = null;
      c = context.loadModule(settings
              .getExternalModuleEx());
      try {
        if (c != null) {
          try {
            method = c.getMethod("OZ_UseSpoolPages",
                    new Class[] { Object.class });
          } catch (Exception e) {
            method = null;
          }
        }
        if (method != null) {
          acceptor = ((Boolean) method.invoke(null,
                  new Object[] { context.getViewer().extra })).booleanValue();
        }
      } catch (Exception e) {
      }
    }
    if (acceptor) {
      // Gathered pages of the ending job are printed and released before the next job opens.
      if (settings.isGather() && !settings.isDividePage()) {
        printSpooled();
        disposeQueue();
      }
      // Reports progress for the finished job and resets the engine; sequence is raised afterwards
      // so the new job name carries the new number.
      setEngineProgress(0, settings.getSpoolPages() * sequence);
      sequence = sequence + 1;
      String printJobName;
      if (!OZ.isEmpty(settings.getJobName())) {
        printJobName = settings.getJobName();
      } else {
        printJobName = OZ.stringOf(Integer.valueOf(sequence)) + " - OZ Viewer / "
                + document.getTitle();
      }
      // The per-job output file name is the base name with "_" and the next file index put before
      // the extension. For example, "out.prn" with index 2 becomes "out_2.prn", and a base name
      // without a dot becomes "out_2".
      if (outputFileName.length() != 0) {
        int i1 = baseFileName.lastIndexOf('.');
        String str1 = baseFileName;
        String str2 = "";
        if (i1 > -1) {
          str1 = baseFileName.substring(0, i1);
          str2 = baseFileName.substring(i1);
        }
        outputFileName = str1 + "_"
                + OZ.stringOf(Integer.valueOf(++fileIndex)) + str2;
      }
      // A new job that cannot be prepared logs the failure and returns false; this page is neither
      // sent nor counted.
      if (!preparePrint(printlayout.getPage().report
              .isColor(), printJobName)) {
        logPrintStatus(NumericUtils.intToString(1));
        errorReported = true;
        return false;
      } else {
        // The combined page factor and zoom decide the scale. When their product is not 1, the job
        // scale is scaling times factor times zoom over 100, e.g. 100, 0.5 and 1 give 0.5.
        // Otherwise scaling percent is set only for ungathered adjust or divide printing.
        ReportViewer client = printlayout.document;
        if (client.getFactor(printlayout.getPage().getViewport()
                .getPageIndex())
                * client.getZoomFactor() != 1.0) {
          getEngine().getJobSettings().setScale(
                  (float) (settings.getScaling()
                          * client
                          .getFactor(printlayout.getPage().getViewport()
                                  .getPageIndex())
                          * client.getZoomFactor() / 100.0));
        } else {
          if (!settings.isGather()
                  && (settings.isAdjust() || settings.isDividePage()))
            getEngine().getJobSettings().setScalingPercent(
                    settings.getScaling());
        }
      }
    }
    // Gathered pages are queued. Adjusted pages with the dialog option and a set paper are sent
    // with the queue's page settings. All others are sent directly.
    if (settings.isGather() && !settings.isDividePage()) {
      queuePage(printlayout, setupCall);
    } else if (settings.isDialogEnabled() && settings.isAdjust() && settings.getPaperIndex() != -100) {
      if (!sendQueuedPage(printlayout)) {
        return false;
      }
    } else {
      if (!sendPage(printlayout)) {
        return false;
      }
    }
    // Counted only after a successful send or queue, so a failed page does not move the job
    // boundaries.
    printedCount = printedCount + 1;
    return true;
  }

  /**
   * Turns a paper label from the dialog or settings into a paper index and size (offset) in the
   * settings, then sets the orientation.
   */
  public void applyPrintOption(String printOptionName) {
    int actualCategory;
    IntSize physSize;
    int paperCode;
    // A named printer other than "DEFAULT_PRINTER" becomes the printer that paper names are looked
    // up on.
    if (!OZ.isEmpty(settings.getPrinterName())
            && settings.getPrinterName().compareTo("DEFAULT_PRINTER") != 0) {
      setPrinterName(settings.getPrinterName());
    }
    paperCode = PaperSizeMapper.toPaperCode(getPageInfo().getZoomMode());
    actualCategory = getPrinter().getPaperIdByName(printOptionName);
    // "By Report Option" stores -100, which makes printPageWithFlag and preparePrint take size and
    // paper from each page.
    if (OZ.compare(printOptionName,
            "By Report Option") == 0) {
      settings.setPaperIndex(-100);
    } else if (settings.isUseDefaultPaper()) {
      settings.setOffset(getPageInfo().getScaledPixelSize());
      paperCode = PaperSizeMapper.toPaperCode(getPageInfo().getZoomMode());
      settings.setPaperIndex(paperCode);
    } else {
      if (paperCode == actualCategory) {
        settings.setOffset(getPageInfo().getScaledPixelSize());
        paperCode = PaperSizeMapper.toPaperCode(getPageInfo().getZoomMode());
        settings.setPaperIndex(paperCode);
      } else {
        // A known printer paper different from the layout's stores that paper's size and id and
        // enables the dialog flag. With adjust on, that flag sends pages through sendQueuedPage.
        if (actualCategory != 0 && actualCategory != -1) {
          settings.setOffset(getPrinter().getScaledPaperSizeByName(
                  printOptionName));
          settings.setPaperIndex(getPrinter().getPaperIdByName(
                  printOptionName));
          settings.setDialogEnabled(true);
        } else {
          // An empty label on borderless printing takes the printer's default media id and its
          // name.
          if (printOptionName.length() == 0 && settings.isBorderless()) {
            settings.setPaperIndex(getEngine().getDefaultMediaId());
            settings.setPaperSize(getPrinter().getPaperNameById(
                    getEngine().getDefaultMediaId()));
          } else {
            // Otherwise the page's size is kept, and a zero code is replaced by the printer paper
            // matching that size.
            physSize = getPageInfo().getScaledPixelSize();
            settings.setOffset(physSize);
            paperCode = PaperSizeMapper
                    .toPaperCode(getPageInfo().getZoomMode());
            if (paperCode <= 0) { // try to map printer paper type to layout mode
              String paperName = getPrinter().findPaperName(physSize);
              int systemCategory = getPrinter().getPaperIdByName(
                      paperName);
              if (paperCode == 0 && systemCategory != -1) {
                paperCode = systemCategory;
              }
            }
            settings.setPaperIndex(paperCode);
          }
        }
      }
    }
    // without a page order setting the orientation follows the page
    if (settings.getPageOrderSetting() == -1) {
      if (getPageInfo().isVisible()) {
        settings.setOrientation(1);
      } else {
        settings.setOrientation(0);
      }
    } else {
      // A page order setting other than -1 is stored directly as the orientation.
      settings.setOrientation(settings.getPageOrderSetting());
    }
  }

  /**
   * Sets the secondary page setting to the size of the chosen paper. With adjust on, two localized
   * labels are handled specially: one takes the printer's media, the other resolves the paper kept
   * in the settings.
   */
  public void applyPageSelection(String actualPaperName) {
    PageSettings jobSetting;
    int userOrientation;
    int unitPaperCode;
    // get system paper size associated with paper selection
    IntSize paperSize = getPrinter().getScaledPaperSizeByName(
            actualPaperName);
    // The resolution tries the settings paper as an index, then as a printer paper name, then the
    // page's zoom mode. Only a code not found by name is mapped; if the printer has no name for
    // the code, the printer's media is used.
    if (settings.isAdjust()) {
      if (actualPaperName.equals(MessageLookup
              .getString("61018"))) {
        int unitPaperCode1 = getEngine().getMediaId(
                settings.getPrinterName());
        paperSize = getPrinter().getScaledPaperSizeById(
                unitPaperCode1);
      } else if (actualPaperName.equals(MessageLookup
              .getString("61016"))) {
        String tmpPaper;
        tmpPaper = settings.getPaperSize();
        if (tmpPaper.compareTo("") != 0) {
          unitPaperCode = PaperSizeMapper.parsePaperIndex(tmpPaper);
          boolean isAlreadyMapped = false;
          if (unitPaperCode == 0) {
            unitPaperCode = getPrinter().getPaperIdByName(tmpPaper);
            if (unitPaperCode > 0) {
              isAlreadyMapped = true;
            }
          }
          if (unitPaperCode <= 0) {
            unitPaperCode = getPageInfo().getZoomMode();
          }
          if (!isAlreadyMapped && unitPaperCode > 0) {
            unitPaperCode = PaperSizeMapper.toPaperCode(unitPaperCode);
          }
          String unitPaperName = getPrinter().getPaperNameById(
                  unitPaperCode);
          if (OZ.isEmpty(unitPaperName)) {
            unitPaperCode = getEngine().getMediaId(
                    settings.getPrinterName());
            paperSize = getPrinter().getScaledPaperSizeById(
                    unitPaperCode);
          } else {
            paperSize = getPrinter().getScaledPaperSizeByName(
                    unitPaperName);
          }
        }
      }
    }
    // Nothing changes unless both dimensions are positive. Orientation 0 becomes 2, any other set
    // value becomes 1, and -1 keeps the primary setting's orientation.
    if (paperSize.width > 0 && paperSize.height > 0) {
      jobSetting = new PageSettings();
      jobSetting.copySizeFrom(paperSize);
      if (settings.getOrientation() != -1) {
        if (settings.getOrientation() == 0)
          userOrientation = 2;
        else
          userOrientation = 1;
      } else
        userOrientation = jobQueue.getPrimary().getOrientation();
      jobSetting.setOrientation(userOrientation);
      jobQueue.setSecondary(jobSetting);
    }
  }

  /**
   * Builds the primary setting from the page's unscaled size: a visible page keeps width and
   * height with orientation 1, otherwise they are swapped and orientation is 2. The secondary
   * setting starts from the primary one.
   */
  public void initLayout() {
    PageSettings s = new PageSettings();
    PageFrame v = getPageInfo();
    IntSize d = new IntSize();
    if (v.isVisible()) {
      d.width = (int) v.getSizeCopy().x;
      d.height = (int) v.getSizeCopy().y;
      s.copySizeFrom(d);
      s.setOrientation(1);
    } else {
      d.width = (int) v.getSizeCopy().y;
      d.height = (int) v.getSizeCopy().x;
      s.copySizeFrom(d);
      s.setOrientation(2);
    }
    jobQueue.setPrimary(s);
    jobQueue.setSecondary(new PageSettings(s));
  }

  public void logPrintStatus(String status) {
    JsonObject json;
    boolean success;
    // The event is fired only when events are enabled and printing is not silent. Its code tells
    // success: status "1" (a failure) is reported as code false.
    if (context.isEventEnabled() && !context.getViewer().getOptions().getPrintOptions().isSilent()) {
      json = new JsonObject();
      success = status.compareToIgnoreCase("1") == 0;
      json.putWithFlag("code", Boolean.valueOf(!success), true);
      ViewerContext.appendPrintInfo(json, context.getViewer(), this);
      context.fireEvent("Print", json.finish());
    }
    // The command or message below is sent only in command mode or when the server asks to be
    // notified of printing.
    if (!settings.isCommand()
            && !settings.getOwner().getServer().isNotifyPrint())
      return;
    String msg;
    // Status "1" is a failure and gets an error text; any other status gets a localized message.
    if (status.compareToIgnoreCase("1") == 0) {
      msg = ErrorReporter.getErrorText(1020020003);
    } else {
      msg = MessageLookup.getString("61111");
    }
    // Target 2 sends a printer message; any other target sends the print command. Both take the
    // same ten strings in the same order: message, status, title, printer, copies, printed count,
    // page range, document name, printer description and annotation.
    if (context.exportParams.target != 2) {
      ObjectArray a = new ObjectArray(String.class);
      a.appendIndex(msg);
      a.appendIndex(status);
      a.appendIndex(document.getTitle());
      a.appendIndex(getEngine().getPrinterName());
      a.appendIndex(NumericUtils.intToString(settings.getCopies()));
      a.appendIndex(NumericUtils.intToString(printedCount));
      a.appendIndex(settings.getPageRangeText());
      a.appendIndex(settings.getOwner().getDocumentInfo().getName());
      a.appendIndex(getEngine().getPrinterRegistry()
              .getDescription(getEngine().getPrinterName()));
      a.appendIndex(settings.getAnnotation());
      context.commandHandler.sendCommand("OZPrintCommand", a);
    } else {
      ReportMessages.sendPrinterEvent(msg, status, document
              .getTitle(), getEngine().getPrinterName(),
              NumericUtils.intToString(settings.getCopies()), NumericUtils
                      .intToString(printedCount), settings.getPageRangeText(),
              settings.getOwner().getDocumentInfo().getName(), getEngine()
                      .getPrinterRegistry().getDescription(
                              getEngine().getPrinterName()), settings
                      .getAnnotation());
    }
  }

  /**
   * Returns the engine's result; the page is not disposed here.
   */
  private boolean sendPage(PagePrinter printlayout) {
    boolean c = getEngine().printItem(printlayout);
    if (!c) {
      return false;
    }
    return true;
  }

  /**
   * Prints with the queue's primary and secondary page settings and disposes the page whether or
   * not it printed.
   */
  private boolean sendQueuedPage(PagePrinter queuedItem) {
    boolean c = getEngine().printWithSetup(queuedItem, jobQueue);
    if (!c) {
      queuedItem.dispose();
      return false;
    }
    queuedItem.dispose();
    return true;
  }

  /**
   * The batch is printed before appending when it already holds pages-in-one pages or a setup call
   * starts a new copy. So a batch never exceeds that number, e.g. with 4 per sheet the fifth page
   * first flushes four.
   */
  private void queuePage(PagePrinter print_context, boolean multijob) {
    if (jobList.sizeOf() == settings.getPagesInOne() || multijob) {
      flushSpool(multijob);
    }
    jobList.appendIndex(print_context);
  }

  /**
   * Flush during queuing; the setup flag reaches the engine as multijob.
   */
  private boolean flushSpool(boolean multijob) {
    return printSpoolList(multijob, false);
  }

  /**
   * Flush at a job boundary, with neither flag set.
   */
  private boolean printSpooled() {
    return printSpoolList(false, false);
  }

  final void hideProgress() {
    if (progressDialog != null)
      progressDialog.setComplete();
    // the dialog's timer hides it (message 16), which ends its modal show in printWithProgress
    if (progressDialog != null)
      progressDialog.post(16, null, null);
  }

  /**
   * Prints every page of the document, line by line, for all copies.
   */
  private void printByPageOrder() {
    boolean delta;
    // Total is first-count pages times copies, e.g. 5 pages and 3 copies give 15.
    progressTotal = document.getFirstCount()
            * settings.getCopies();
    if (settings.isUseStop() && progressDialog != null) {
      progressDialog.post(
              1138,
              Integer.valueOf(progressTotal), Integer.valueOf(0));
    } else {
      if (progressDialog != null && !settings.isUseStop()) {
        progressDialog.setTotal(progressTotal);
      }
    }
    // 2D barcode data is handed to the external module
    Class barcodeclass = null;
    String externModName = settings.getExternalModuleEx();
    if (!OZ.isNullOrEmpty(externModName)) {
      barcodeclass = context.loadModule(externModName);
    }
    Object cell = null;
    int type = 1;
    // The module gets the engine's source page extra object when there is one, else the viewer's.
    // Its data type comes from OZ_Get2DCodeDataType and stays 1 if the method is missing.
    if (barcodeclass != null) {
      if (getEngine().sourcePage != null) {
        cell = getEngine().sourcePage.extra;
      } else {
        cell = context.getViewer().extra;
      }
      try {
        Method typeMethod;
        try {
          typeMethod = barcodeclass.getMethod("OZ_Get2DCodeDataType",
                  new Class[] { Object.class, String.class });
        } catch (Exception e2) {
          typeMethod = null;
        }
        if (typeMethod != null) {
          type = ((Integer) typeMethod.invoke(null,
                  new Object[] { cell, null })).intValue();
        }
      } catch (Exception exp) {
        throw new ReportableException(exp);
      }
    }
    // Barcode data is built when the document has a barcode option, the context asks for barcodes,
    // or the module reports a type above 1.
    if (!OZ.isNullOrEmpty(settings.getOwner().getDocumentInfo()
            .getBarcodeOption())
            || context.useBarcode || type > 1) {
      try {
        // determine if module is present
        Method dataMethod;
        try {
          // Each lookup that fails, including when no module was loaded, is caught and leaves
          // null, so nothing is sent unless one of the three entry points exists.
          dataMethod = barcodeclass.getMethod("OZ_Get2DCodeData",
                  new Class[] { Object.class, int.class, String[].class,
                          int.class, boolean.class, double.class, double.class,
                          double.class, double.class, double.class, double.class,
                          String.class, String.class });
        } catch (Exception ex) {
          dataMethod = null;
        }
        Method dataExMethod;
        try {
          dataExMethod = barcodeclass.getMethod("OZ_Get2DCodeDataEx",
                  new Class[] { Object.class, int.class, String[].class,
                          int.class, boolean.class, double.class, double.class,
                          double.class, double.class, double.class, double.class,
                          String.class, String.class });
        } catch (Exception ext) {
          dataExMethod = null;
        }
        Method dataEx2Method;
        try {
          dataEx2Method = barcodeclass.getMethod("OZ_Get2DCodeDataEx2",
                  new Class[] { Object.class, int.class, int.class, String[].class,
                          int.class, boolean.class, double.class, double.class,
                          double.class, double.class, double.class, double.class,
                          String.class, String.class });
        } catch (Exception ext) {
          dataEx2Method = null;
        }

        if ((barcodeclass != null && dataMethod != null)
                || dataExMethod != null || dataEx2Method != null) {
          // headLen starts at 4 and grows by each page's data, so the last returned value covers
          // every page.
          int headLen = 4;
          ObjectArray txt = new ObjectArray(String.class);
          for (int i = 0; i < document.getLineCount(); i++) {
            for (int j = 0; j < document.getPageCountAt(i); j++) {
              try {
                headLen = appendPageData(document.getPage(i, j),
                        txt, type, headLen, settings
                                .getCopies(), settings.getOwner());
              } catch (Exception ex) {
                throw new ReportableException(ex);
              }
            }
          }
          // A refused or failed send aborts printing through the handler in printChecked.
          if (!sendBarcodeData(barcodeclass, txt, headLen, cell)) {
            throw new ReportableException(
                    "Error: Fail to print 2DBarcode");
          }
        }
      } catch (Exception ext) {
        throw new ReportableException(ext);
      }
    }
    // Collated: every copy prints all pages in order, and the engine is told the full count of
    // pages times copies.
    if (settings.isCollate()) {
      // Collate
      delta = false;
      engine.setCopies(document.getFirstCount()
              * settings.getCopies());
      for (int i = 0; i < settings.getCopies(); i++) {
        // delta marks the first page of each copy after the first and is cleared after every page;
        // in gathered mode that page flushes the batch first, so a copy starts on a new sheet.
        if (i > 0)
          delta = true;
        for (int j = 0; j < document.getLineCount(); j++) {
          for (int k = 0; k < document.getPageCountAt(j); k++) {
            try {
              PagePrinter pl;
              ReportViewer client;
              pl = document.layoutAt(j, k);
              pl.setCanvas(this);
              client = pl.document;
              if (client.getFactor(pl.getPage().getViewport()
                      .getPageIndex()) * client.getZoomFactor() != 1.0) {
                getEngine().getJobSettings().setScale(
                        (float) (settings.getScaling()
                                * client.getFactor(pl.getPage().getViewport()
                                .getPageIndex()) * client
                                .getZoomFactor() / 100.0));
              } else {
                if (!settings.isGather()
                        && (settings.isAdjust() || settings.isDividePage()))
                  getEngine().getJobSettings().setScalingPercent(settings.getScaling());
              }
              // mark the last page of the document
              if (j == document.getLineCount() - 1
                      && k == document.getPageCountAt(j) - 1) {
                pl.setPaginating(true);
              }

              // A false result ends the whole print quietly; only a thrown failure reaches the
              // handler in printChecked.
              if (!printPageWithFlag(pl, delta))
                return;
            } catch (Throwable rt) {
              throw new ReportableException(rt);
            }
            delta = false;
          }
        }

      }
    } else {
      // Not Collate
      for (int i = 0; i < document.getLineCount(); i++) {
        for (int k = 0; k < document.getPageCountAt(i); k++) {
          for (int j = 0; j < settings.getCopies(); j++) {
            try {
              PagePrinter pl = document.layoutAt(i, k);
              pl.setCanvas(this);
              ReportViewer client = pl.document;
              if (client.getFactor(pl.getPage().getViewport()
                      .getPageIndex()) * client.getZoomFactor() != 1.0) {
                getEngine().getJobSettings().setScale(
                        (float) (settings.getScaling()
                                * client.getFactor(pl.getPage().getViewport()
                                .getPageIndex()) * client
                                .getZoomFactor() / 100.0));
              } else {
                if (!settings.isGather()
                        && (settings.isAdjust() || settings.isDividePage()))
                  getEngine().getJobSettings().setScalingPercent(
                          settings.getScaling());
              }
              // mark the last page of the document
              if (i == document.getLineCount() - 1
                      && k == document.getPageCountAt(i) - 1) {
                pl.setPaginating(true);
              }
              if (!printPage(pl))
                return;
            } catch (Throwable rt) {
              throw new ReportableException(rt);
            }
          }
        }
      }
    }
    // The annotation is the whole range, e.g. "1-12" for 12 pages.
    String pageRangeStr = String.format("1-%d",
            Integer.valueOf(document.getFirstCount()));
    settings.setAnnotation(pageRangeStr);
  }

  /**
   * Prints only the current page, once per copy, with the same barcode step as the other modes.
   */
  private void printByPageIndex() {
    boolean delta;
    progressTotal = 1 * settings.getCopies();
    // In stop mode the total is posted only to a dialog that exists, as in the other print modes:
    // printWithProgress creates none in that mode, so a wait for one would never end.
    if (settings.isUseStop() && progressDialog != null) {
      // wait until the progress dialog exists
      while (progressDialog == null) {
        try {
          Thread.sleep(50);
        } catch (InterruptedException e1) {
        }
      }
      progressDialog.post(
              1138,
              Integer.valueOf(progressTotal), Integer.valueOf(0));
    } else {
      if (progressDialog != null) {
        progressDialog.setTotal(progressTotal);
      }
    }
    // 2D barcode data is handed to the external module
    Class barcodeclass = null;
    String externModName = settings.getExternalModuleEx();
    if (!OZ.isNullOrEmpty(externModName)) {
      barcodeclass = context.loadModule(externModName);
    }
    Object cell = null;
    int type = 1;
    if (barcodeclass != null) {
      if (getEngine().sourcePage != null) {
        cell = getEngine().sourcePage.extra;
      } else {
        cell = context.getViewer().extra;
      }
      try {
        Method typeMethod;
        try {
          typeMethod = barcodeclass.getMethod("OZ_Get2DCodeDataType",
                  new Class[] { Object.class, String.class });
        } catch (Exception e2) {
          typeMethod = null;
        }
        if (typeMethod != null) {
          type = ((Integer) typeMethod.invoke(null,
                  new Object[] { cell, null })).intValue();
        }
      } catch (Exception exp) {
        throw new ReportableException(exp);
      }
    }
    if (!OZ.isNullOrEmpty(settings.getOwner().getDocumentInfo()
            .getBarcodeOption())
            || context.useBarcode || type > 1) {
      try {
        // determine if module is present
        if (barcodeclass != null
                && (hasMethod(barcodeclass, "OZ_Get2DCodeData")
                || hasMethod(barcodeclass, "OZ_Get2DCodeDataEx")
                || hasMethod(barcodeclass, "OZ_Get2DCodeDataEx2"))) {
          int headLen = 4;
          ObjectArray txt = new ObjectArray(String.class);
          try {
            // Barcode data is taken from the page at the manager's tree width and grid span.
            int j1 = document.getTreeWidth();
            int l1 = document.getGridSpan();
            headLen = appendPageData(document.getPage(j1, l1),
                    txt, type, headLen, settings.getCopies(), settings
                            .getOwner());
          } catch (Exception ex) {
            throw new ReportableException(ex);
          }
          if (!sendBarcodeData(barcodeclass, txt, headLen, cell)) {
            throw new ReportableException(
                    "Error: Fail to print 2DBarcode");
          }
        }
      } catch (Exception ext) {
        throw new ReportableException(ext);
      }
    }
    // Only collated printing tells the engine the copy count here.
    if (settings.isCollate()) {
      engine.setCopies(1 * settings.getCopies());
    }
    delta = false;
    // print the current page once per copy
    for (int i = 0; i < settings.getCopies(); i++) {
      if (i > 0)
        delta = true;
      PagePrinter pl = document.getCurrentLayout();
      pl.setCanvas(this);
      ReportViewer client = pl.document;
      if (client.getFactor(pl.getPage().getViewport()
              .getPageIndex()) * client.getZoomFactor() != 1.0) {
        getEngine().getJobSettings().setScale(
                (float) (settings.getScaling() * client.getFactor(pl
                        .getPage().getViewport().getPageIndex())
                        * client.getZoomFactor() / 100.0));
      } else {
        if (!settings.isGather()
                && (settings.isAdjust() || settings.isDividePage()))
          getEngine().getJobSettings().setScalingPercent(settings.getScaling());
      }
      // The single page is always marked as the document's last.
      pl.setPaginating(true);
      if (!printPageWithFlag(pl, delta))
        return;
    }
    // The annotation is getTreeDepth() plus one, as text.
    String pageRangeStr = OZ.stringOf(Integer.valueOf(document
            .getTreeDepth() + 1));
    settings.setAnnotation(pageRangeStr);
  }

  /**
   * Prints the pages of the settings' page set, given as one-based pages and ranges separated by
   * commas. A set that parses to nothing marks the job failed and prints nothing.
   */
  private void printByPageRange() {
    IntArrayList pages;
    IntHolder pageCount;
    String pageRangeStr;
    boolean delta;
    pageCount = new IntHolder(0);
    pages = parsePageSet(pageCount, settings.getPages());
    if (pageCount.value == 0) {
      progressTotal = 0;
      // could not parse page set
      failed = true;
      return;
    }

    // 2D barcode data is handed to the external module
    Class barcodeclass = null;
    String externModName = settings.getExternalModuleEx();
    if (!OZ.isNullOrEmpty(externModName)) {
      barcodeclass = context.loadModule(externModName);
    }
    Object cell = null;
    int type = 1;
    if (barcodeclass != null) {
      if (getEngine().sourcePage != null) {
        cell = getEngine().sourcePage.extra;
      } else {
        cell = context.getViewer().extra;
      }
      try {
        Method typeMethod;
        try {
          typeMethod = barcodeclass.getMethod("OZ_Get2DCodeDataType",
                  new Class[] { Object.class, String.class });
        } catch (Exception e2) {
          typeMethod = null;
        }
        if (typeMethod != null) {
          type = ((Integer) typeMethod.invoke(null,
                  new Object[] { cell, null })).intValue();
        }
      } catch (Exception exp) {
        throw new ReportableException(exp);
      }
    }
    if (!OZ.isNullOrEmpty(settings.getOwner().getDocumentInfo()
            .getBarcodeOption())
            || context.useBarcode || type > 1) {
      try {
        // determine if module is present
        if (barcodeclass != null
                && (hasMethod(barcodeclass, "OZ_Get2DCodeData")
                || hasMethod(barcodeclass, "OZ_Get2DCodeDataEx")
                || hasMethod(barcodeclass, "OZ_Get2DCodeDataEx2"))) {
          int headLen = 4;

          ObjectArray txt = new ObjectArray(String.class);

          for (int i = 0; i < pageCount.value; i++) {
            int hi = 0;
            boolean stop = false;
            for (int j = 0; j < document.getLineCount()
                    && !stop; j++)
              for (int k1 = 0; k1 < document.getPageCountAt(j); k1++) {
                if (pages.get(i) != hi) {
                  hi++;
                  continue;
                }
                try {
                  headLen = appendPageData(document.getPage(j, k1),
                          txt, type, headLen, settings
                                  .getCopies(), settings
                                  .getOwner());
                  stop = true;
                } catch (Exception cex) {
                  throw new ReportableException(cex);
                }
                break;
              }
          }

          if (!sendBarcodeData(barcodeclass, txt, headLen, cell)) {
            throw new ReportableException(
                    "Error: Fail to print 2DBarcode");
          }
        }
      } catch (Exception ext) {
        throw new ReportableException(ext);
      }
    }
    // The total is set after the barcode step, e.g. "1-3,5" with 2 copies gives 4 times 2, that is
    // 8.
    progressTotal = pageCount.value * settings.getCopies();
    if (settings.isUseStop() && progressDialog != null) {
      progressDialog.post(
              1138,
              Integer.valueOf(progressTotal), Integer.valueOf(0));
    } else {
      if (progressDialog != null && !settings.isUseStop()) {
        progressDialog.setTotal(progressTotal);
      }
    }
    // Collated: each copy walks the whole page set in its given order, and the engine is told the
    // total.
    if (settings.isCollate()) {
      // Collate = true
      engine.setCopies(progressTotal);
      delta = false;
      for (int i = 0; i < settings.getCopies(); i++) {
        if (i > 0)
          delta = true;
        for (int j = 0; j < pageCount.value; j++) {
          int hi;
          hi = 0;
          boolean stop = false;
          for (int l = 0; l < document.getLineCount()
                  && !stop; l++) {
            for (int k = 0; k < document.getPageCountAt(l); k++) {
              if (pages.get(j) != hi) {
                hi++;
                continue;
              }
              try {
                PagePrinter pl = document.layoutAt(l, k);
                pl.setCanvas(this);
                ReportViewer client = pl.document;
                if (client.getFactor(pl.getPage().getViewport()
                        .getPageIndex())
                        * client.getZoomFactor() != 1.0) {
                  getEngine().getJobSettings().setScale(
                          (float) (settings.getScaling()
                                  * client.getFactor(pl.getPage()
                                  .getViewport().getPageIndex())
                                  * client.getZoomFactor() / 100.0));
                } else {
                  if (!settings.isGather()
                          && (settings.isAdjust() || settings
                          .isDividePage()))
                    getEngine().getJobSettings()
                            .setScalingPercent(settings.getScaling());
                }
                if (l == document.getLineCount() - 1
                        && k == document.getPageCountAt(l) - 1) {
                  pl.setPaginating(true);
                }
                // After a page prints, the search for it stops and the copy marker is cleared.
                if (printPageWithFlag(pl, delta)) {
                  stop = true;
                  delta = false;
                  break;
                } else
                  return;
              } catch (Throwable rt) {
                throw new ReportableException(rt);
              }
            }
          }
        }

      }
    } else {
      // Collate = false
      for (int i = 0; i < pageCount.value; i++) {
        int hi;
        hi = 0;
        boolean stop = false;
        for (int l = 0; l < document.getLineCount()
                && !stop; l++) {
          for (int k = 0; k < document.getPageCountAt(l); k++) {
            if (pages.get(i) != hi) {
              hi++;
              continue;
            }
            for (int j = 0; j < settings.getCopies(); j++) {
              try {
                PagePrinter pl = document.layoutAt(l, k);
                pl.setCanvas(this);
                ReportViewer client = pl.document;
                if (client.getFactor(pl.getPage().getViewport()
                        .getPageIndex())
                        * client.getZoomFactor() != 1.0) {
                  getEngine().getJobSettings().setScale(
                          (float) (settings.getScaling()
                                  * client.getFactor(pl.getPage()
                                  .getViewport().getPageIndex())
                                  * client.getZoomFactor() / 100.0));
                } else {
                  if (!settings.isGather()
                          && (settings.isAdjust() || settings
                          .isDividePage()))
                    getEngine().getJobSettings()
                            .setScalingPercent(settings.getScaling());
                }
                if (l == document.getLineCount() - 1
                        && k == document.getPageCountAt(l) - 1) {
                  pl.setPaginating(true);
                }
                if (printPage(pl)) {
                  stop = true;
                } else
                  return;
              } catch (Throwable rt) {
                throw new ReportableException(rt);
              }
            }
            break;
          }
        }
      }
    }
    // Spaces are removed from the user's range, e.g. "1 - 3, 5" becomes "1-3,5".
    pageRangeStr = OZ.replaceAll(settings.getPages(), " ",
            "");
    settings.setAnnotation(pageRangeStr);
  }

  /**
   * Prints the pages selected in the viewer. With no visible page list it resets progress, reports
   * an error and prints nothing.
   */
  private void printBySelection() {
    if (document != null) {
      pageList = document.getVisiblePages();
    }
    if (pageList == null) {
      progressTotal = 0;
      setEngineProgress(1, 0);
      ErrorReporter.reportError(1020020000, 1020020001);
      return;
    }
    progressTotal = pageList.sizeOf() * settings.getCopies();
    if (settings.isUseStop() && progressDialog != null) {
      progressDialog.post(
              1138,
              Integer.valueOf(progressTotal), Integer.valueOf(0));
    } else {
      if (progressDialog != null && !settings.isUseStop()) {
        progressDialog.setTotal(progressTotal);
      }
    }

    IntPoint p;
    IntArrayList pageOrderList = new IntArrayList();
    if (settings.isCollate()) {
      for (int i = 0; i < settings.getCopies(); i++)
        for (int j = 0; j < pageList.sizeOf(); j++) {
          p = (IntPoint) pageList.getAt(j);
          try {
            PagePrinter pl = document.layoutAt(p.x, p.y);
            pl.setCanvas(this);
            // Records each printed page's one-based number for the annotation below.
            pageOrderList.addGetIndex(pl.getPage().getXOrigin() + 1);
            ReportViewer client = pl.document;
            if (client.getFactor(pl.getPage().getViewport()
                    .getPageIndex())
                    * client.getZoomFactor() != 1.0) {
              getEngine().getJobSettings().setScale(
                      (float) (settings.getScaling()
                              * client.getFactor(pl.getPage()
                              .getViewport().getPageIndex())
                              * client.getZoomFactor() / 100.0));
            } else {
              if (!settings.isGather()
                      && (settings.isAdjust() || settings.isDividePage()))
                getEngine().getJobSettings().setScalingPercent(settings.getScaling());
            }
            if (!printPage(pl))
              return;
          } catch (Error rt) {
            throw new ReportableException(rt);
          }
        }
    } else {
      for (int i = 0; i < pageList.sizeOf(); i++)
        for (int j = 0; j < settings.getCopies(); j++) {
          p = (IntPoint) pageList.getAt(i);
          try {
            PagePrinter pl = document.layoutAt(p.x, p.y);
            pl.setCanvas(this);
            pageOrderList.addGetIndex(pl.getPage().getXOrigin() + 1);
            ReportViewer client = pl.document;
            if (client.getFactor(pl.getPage().getViewport()
                    .getPageIndex())
                    * client.getZoomFactor() != 1.0) {
              getEngine().getJobSettings().setScale(
                      (float) (settings.getScaling()
                              * client.getFactor(pl.getPage()
                              .getViewport().getPageIndex())
                              * client.getZoomFactor() / 100.0));
            } else {
              if (!settings.isGather()
                      && (settings.isAdjust() || settings.isDividePage()))
                getEngine().getJobSettings().setScalingPercent(settings.getScaling());
            }
            if (!printPage(pl))
              return;
          } catch (Error rt) {
            throw new ReportableException(rt);
          }
        }
    }
    // build the printed page list, joining consecutive pages into ranges
    boolean delta = false;
    String msg = "";
    String pageIndex = "";
    int temp = 0;
    int previous = 0;
    int count = pageOrderList.count();
    // Consecutive numbers are merged into ranges. For example, 1, 2, 3, 5 gives "1-3,5", and
    // collated copies of 1, 2 give "1-2,1-2".
    for (int i = 0; i < count; i++) {
      temp = pageOrderList.getAt(i);
      if (i == 0) {
        pageIndex = String.format("%d", Integer.valueOf(temp));
      } else if (temp == previous + 1) {
        delta = true;
      } else {
        if (delta) {
          msg = String.format("-%d,%d",
                  Integer.valueOf(previous), Integer.valueOf(temp));
          pageIndex += msg;
          delta = false;
        } else {
          msg = String.format(",%d", Integer.valueOf(temp));
          pageIndex += msg;
        }
      }
      previous = pageOrderList.getAt(i);
    }
    if (delta) {
      msg = String.format("-%d", Integer.valueOf(previous));
      pageIndex += msg;
    }
    settings.setAnnotation(pageIndex);
  }

  /**
   * Works out orientation, size and paper code from the settings, prepares the engine and starts a
   * job under the given name and output file (empty meaning the printer). Any failure resets the
   * engine and returns false.
   */
  private boolean preparePrint(boolean color, String jobName) {
    int uOrientation;
    IntSize pageSize;
    int pageCategory;
    uOrientation = settings.getOrientation();
    if (uOrientation == 1) {
      uOrientation = 1;
    } else if (uOrientation == 0) {
      uOrientation = 2;
    }
    // Both dimensions 0 or less means no size is set, so the attached page's scaled size is used.
    pageSize = settings.getOffset();
    if (pageSize.width <= 0 && pageSize.height <= 0) {
      pageSize = getPageInfo().getScaledPixelSize();
    }
    pageCategory = settings.getPaperIndex();
    if (pageCategory == -1) {
      // no paper set: map the document layout mode to a printer paper type
      pageCategory = PaperSizeMapper.toPaperCode(getPageInfo().getZoomMode());
    }
    // gathered pages use the page orientation setting
    if (settings.isGather() && !settings.isDividePage()) {
      uOrientation = settings.getPageOrient();
      if (pageCategory == -100) {
        pageCategory = PaperSizeMapper.toPaperCode(getPageInfo().getZoomMode());
      }
    }
    if (!getEngine().prepareJob(color, uOrientation,
            pageSize.width, pageSize.height, pageCategory, settings.getDuplex(),
            true, settings.isUseDefaultPaper(), settings.getTrayName(),
            settings.isGray(), settings.isAutoCenter())) {
      getEngine().reset();
      return false;
    }
    boolean success = getEngine().startJob(jobName, outputFileName);
    if (!success) {
      getEngine().reset();
      return false;
    }
    return true;
  }

  /**
   * Prints the gathered pages on one paper size, then disposes them. Returns false with nothing
   * queued.
   */
  private boolean printSpoolList(boolean multijob, boolean isCleanup) {
    if (jobList.sizeOf() <= 0)
      return false;
    IntSize jobPaperSize, globalMask;
    // The starting sheet size is the printer's size for the settings paper; the layout size is the
    // adjusted offset when set, else the page's scaled size.
    jobPaperSize = getPrinter().getScaledPaperSizeByName(
            settings.getPaperSize());
    globalMask = getPageInfo().getScaledPixelSize();
    if (settings.isAdjust()) {
      globalMask = settings.getOffset();
      if (globalMask.width <= 0 && globalMask.height <= 0) {
        globalMask = getPageInfo().getScaledPixelSize();
      }
    }
    // if default printer paper type overriding document layout mode then
    // use the physical printer paper size
    // otherwise use the overriding paper size for current page

    int category = PaperSizeMapper.toPaperCode(getPageInfo().getZoomMode());
    int systemCategory = getPrinter().getPaperIdByName(
            settings.getPaperSize());
    // The layout size is used instead with the default paper, when the printer paper matches the
    // layout's code, or when the printer does not know the paper (-1).
    if (settings.isUseDefaultPaper()
            || (category != 0 && systemCategory != 0 && category == systemCategory)
            || (category != 0 && systemCategory == -1)
            || systemCategory == -1) {
      // use print layout dimensions
      if (getPageInfo().isVisible()) {
        jobPaperSize.width = globalMask.width;
        jobPaperSize.height = globalMask.height;
      } else { // Landscape
        jobPaperSize.width = globalMask.height;
        jobPaperSize.height = globalMask.width;
      }
    }
    // The batch goes out before disposeQueue, which disposes the pages and empties the list.
    getEngine().printBatch(jobList, jobPaperSize, multijob, isCleanup);
    disposeQueue();
    return true;
  }

  /**
   * Every progress report also resets the engine.
   */
  private void setEngineProgress(int n, int total) {
    getEngine().setPageProgress(n, total);
    getEngine().reset();
  }

  /**
   * Order matters: printer, paper name, paper option, primary layout, then paper selection, since
   * each step reads what the one before stored.
   */
  private void initSettings() {
    String printerName;
    printerName = settings.getPrinterName();
    if (OZ.isNullOrEmpty(printerName)
            || printerName.compareTo("DEFAULT_PRINTER") == 0) {
      printerName = getEngine().getDefaultPrinterName();
    }
    // set printer name from settings
    getEngine().setPrinter(printerName);

    // set printer paper size by name from settings
    if (!OZ.isNullOrEmpty(settings.getPaperSize())) {
      // A paper setting that parses as an index is replaced by the printer's name for its mapped
      // code.
      int defaultCategory = PaperSizeMapper.parsePaperIndex(settings.getPaperSize());
      if (defaultCategory != 0) {
        String paperName = getPrinter().getPaperNameById(PaperSizeMapper.toPaperCode(defaultCategory));
        settings.setPaperSize(paperName);
      }
    }
    // When pages differ in zoom mode or orientation, the paper follows each page.
    if (hasMixedLayout()) {
      applyPrintOption("By Report Option");
    } else {
      applyPrintOption(settings.getPaperSize());
    }
    // Runs before applyPageSelection, which may copy the primary orientation from here.
    initLayout();
    if (settings.isDialogEnabled()
            && (settings.isAdjust() || !settings.isDividePage())) {
      applyPageSelection(settings.getPaperSize());
    }
  }

  private void disposeQueue() {
    for (int i = 0; i < jobList.sizeOf(); i++) {
      ((PagePrinter) jobList.getAt(i)).dispose();
    }
    jobList.reset();
  }

  // tears input string into integer page range or multiple page ranges
  // returns integer array containing page numbers specified by user
  public IntArrayList parsePageSet(IntHolder count, String commaSeparatedRange) {
    // Tokens are split on commas; each one parses to zero-based page numbers, appended in order.
    // For example "1-3,5" gives 0, 1, 2, 4 and adds 4 to count. Tokens that do not parse are
    // skipped.
    StringTokenizer st = new StringTokenizer(commaSeparatedRange, ",");
    IntArrayList pages = new IntArrayList();
    int offset = 0;
    int i;
    IntArrayList tmpPages;
    IntHolder n;
    boolean shouldParse = true;
    n = new IntHolder(0);
    while (st.hasMoreTokens()) {
      tmpPages = parseRange(st.nextToken(), n);
      if (tmpPages != null) {
        pages = mergePageSets(pages, offset, tmpPages, n.value);
        // count is added to rather than set, so callers pass a holder starting at 0.
        offset += n.value;
        count.value += n.value;
      }
      // Any token turns off the fallback; a string with none, such as "" or ",,", is parsed whole
      // instead.
      shouldParse = false;
    }
    // without any token the whole string is parsed as one range
    if (shouldParse) {
      tmpPages = parseRange(commaSeparatedRange, n);
      if (tmpPages != null) {
        pages = mergePageSets(pages, offset, tmpPages, n.value);
        i = offset + n.value;
        count.value += n.value;
      }
    }
    return pages;
  }

  // parses the specified range which can be a single page number like "1" or a
  // range like "2-7"
  public IntArrayList parseRange(String range, IntHolder count) {
    int start, end;
    int index;
    IntArrayList pages;
    // Only a dash after the first character splits a range, so "-3" is read as one number.
    index = range.indexOf("-");
    try {
      if (index > 0) {
        start = NumericUtils.parseChecked(
                OZ.substring(range, 0, index)) - 1;
        end = NumericUtils.parseChecked(
                OZ.substringFrom(range, index + 1)) - 1;
      } else {
        // Numbers are one-based in the text and zero-based in the result; a failed parse returns
        // null.
        start = end = NumericUtils.parseChecked(range) - 1;
      }
    } catch (Throwable exp) {
      return null;
    }
    // A start below page one is raised to 0, e.g. "0-2" gives 0 and 1. A reversed range such as
    // "7-2" returns null; so does "-3", read as -4 and raised to a start of 0 above an end of -4.
    if (start < 0)
      start = 0;
    if (start > end) {
      return null;
    }
    pages = new IntArrayList();
    if (start == end) {
      count.value = 1;
      pages.setLength(1);
      pages.set(0, start);
    } else {
      count.value = (end - start) + 1;
      pages.setLength(count.value);
      for (int i = 0; i < count.value; i++) {
        pages.set(i, start + i);
      }
    }
    return pages;
  }

  // merges two arrays of integers retaining order
  private IntArrayList mergePageSets(IntArrayList a, int aLen, IntArrayList b,
                                     int bLen) {
    int aDim;
    IntArrayList mergedArray;
    aDim = aLen;
    // Sized for both parts; the first aLen values of a come first, then the first bLen values of
    // b.
    mergedArray = new IntArrayList(aDim + bLen);
    for (int i = 0; i < aDim; i++) {
      mergedArray.set(i, a.get(i));
    }
    for (int i = 0; i < bLen; i++) {
      mergedArray.set(aDim + i, b.get(i));
    }
    return mergedArray;
  }

  // prints the given page block according to the range mode
  public void printPageBlock(ShapePage block) {
    // Mode 1 prints the block once per copy.
    if (settings.getRangeMode() == 1) {
      for (int i = 0; i < settings.getCopies(); i++) {
        PagePrinter pl = document.layoutOf(block);
        pl.setCanvas(this);
        printPage(pl);
      }

    } else if (settings.getRangeMode() == 3) {

      // Mode 3 parses the page set on every call and prints the block once per copy for each time
      // its position appears in the set. It then moves the position on whether the block printed
      // or not.
      IntHolder n = new IntHolder(0);
      IntArrayList pages = parsePageSet(n, settings.getPages());
      progressTotal = n.value * settings.getCopies();
      if (settings.isUseStop() && progressDialog != null) {
        progressDialog.post(
                1138,
                Integer.valueOf(progressTotal), Integer.valueOf(0));
      } else {
        if (progressDialog != null && !settings.isUseStop()) {
          progressDialog.setTotal(progressTotal);
        }
      }
      if (n.value == 0) {
        progressTotal = 0;
        // could not parse page set
        failed = true;
        return;
      }
      for (int j = 0; j < n.value; j++) {
        if (pages.get(j) == pageCounter) {
          for (int k = 0; k < settings.getCopies(); k++) {
            printPage(document.layoutOf(block));
          }
        }
      }
      pageCounter++;
    }
  }

  /**
   * Sets the plain scaling percent when neither adjusting nor dividing pages, then runs the loop
   * for range mode 1 to 4; any other mode prints nothing.
   */
  public void printByMode() {
    if (!settings.isAdjust() && !settings.isDividePage())
      getEngine().getJobSettings().setScalingPercent(settings.getScaling());
    if (settings.getRangeMode() == 1) {
      printByPageOrder();
    } else if (settings.getRangeMode() == 2) {
      printByPageIndex();
    } else if (settings.getRangeMode() == 3) {
      printByPageRange();
    } else if (settings.getRangeMode() == 4) {
      printBySelection();
    }
  }

  /**
   * In stop mode the dialog is left as it is; otherwise it is hidden, removed from its parent,
   * disposed and cleared.
   */
  public void dispose() {
    if (!disposed) {
      disposed = true;
      if (!settings.isUseStop() && progressDialog != null) {
        progressDialog.setVisible(false);
        if (progressDialog.getParent() != null)
          progressDialog.getParent().remove(progressDialog);
        progressDialog.dispose();
        progressDialog = null;
      }
    }
  }

  /**
   * Hands the collected page data to the module and returns false on refusal or any exception. If
   * the module asks for it, the current document is first exported to an ozd file and its path is
   * sent.
   */
  public boolean sendBarcodeData(Class b, ObjectArray txt, int headLen,
                                 Object cell) {
    String bCopy = "";
    Method mSend, m, m2, m3;
    ExportController ec;
    String targetFile = "";
    String[] s;
    int count;
    int len;
    try {
      // ask the module whether the ozd file has to be sent
      try {
        mSend = b.getMethod("OZ_IsSendOzd",
                new Class[] { Object.class, String.class });
      } catch (Exception e2) {
        mSend = null;
      }
      if (mSend != null
              && ((Boolean) mSend.invoke(null, new Object[] { cell, bCopy })).booleanValue()) {
        // export the current document to an ozd file
        ec = context.createExporter(true);
        ec.setDocument(context.getViewer());
        ec.destination = 1;
        ec.openFile("ozd", false);
        targetFile = ec.getPath();
        try {
          m = b.getMethod("OZ_SendOzd",
                  new Class[] { Object.class, String.class, String.class });
        } catch (Exception e2) {
          m = null;
        }
        if (m != null
                && !((Boolean) m.invoke(null, new Object[] { cell, targetFile, bCopy })).booleanValue())
          return false;
      }
      // one entry per page and copy
      s = null;
      // The page entries are expanded by copies. Pages A and B with 2 copies give A, B, A, B when
      // collated and A, A, B, B otherwise.
      count = txt.length();
      len = count * settings.getCopies();
      if (len > 0) {
        s = new String[len];
      }
      int j = 0;
      if (settings.isCollate()) {
        for (int i = 0; i < settings.getCopies(); i++) {
          for (int l = 0; l < len / settings.getCopies(); l++) {
            s[j] = (String) txt.getAt(l);
            j++;
          }
        }
      } else {
        for (int l = 0; l < len / settings.getCopies(); l++) {
          String tmp = (String) txt.getAt(l);
          for (int i = 0; i < settings.getCopies(); i++) {
            s[j] = tmp;
            j++;
          }
        }
      }
      // Paper size, margins and orientation sent to the module come from the source's first
      // layout.
      PageFrame pd = ((ReportLayout) document.getSource()
              .getChildren().get(0)).getPageSetup();

      Point2D2 pSize = pd.getSizeCopy();
      OZRect rMargin = pd.getMarginsCopy();

      // The newest entry point is preferred; it also receives the page count before copies. Then
      // the extended entry point is tried, then the original one.
      try {
        m2 = b.getMethod(
                "OZ_Get2DCodeDataEx2",
                new Class[] { Object.class, int.class, int.class, String[].class,
                        int.class, boolean.class, double.class, double.class,
                        double.class, double.class, double.class, double.class,
                        String.class, String.class });
      } catch (Exception e2) {
        m2 = null;
      }
      if (m2 != null) {
        Object result = m2.invoke(null, new Object[] { cell, Integer.valueOf(count),
                Integer.valueOf(len), s, Integer.valueOf(headLen),
                Boolean.valueOf(pd.isVisible()), Double.valueOf(pSize.x),
                Double.valueOf(pSize.y), Double.valueOf(rMargin.left),
                Double.valueOf(rMargin.top), Double.valueOf(rMargin.right),
                Double.valueOf(rMargin.bottom),
                settings.getOwner().getDocumentInfo().getBarcodeOption(),
                context.exportParams.getOption() });
        if (!((Boolean) result).booleanValue())
          return false;
      } else {
        try {
          m3 = b.getMethod(
                  "OZ_Get2DCodeDataEx",
                  new Class[] { Object.class, int.class, String[].class, int.class,
                          boolean.class, double.class, double.class,
                          double.class, double.class, double.class, double.class,
                          String.class, String.class });
        } catch (Exception e2) {
          m3 = null;
        }
        if (m3 != null) {
          Object result = m3.invoke(null, new Object[] { cell, Integer.valueOf(len),
                  s, Integer.valueOf(headLen), Boolean.valueOf(pd.isVisible()),
                  Double.valueOf(pSize.x), Double.valueOf(pSize.y),
                  Double.valueOf(rMargin.left), Double.valueOf(rMargin.top),
                  Double.valueOf(rMargin.right), Double.valueOf(rMargin.bottom),
                  settings.getOwner().getDocumentInfo().getBarcodeOption(),
                  context.exportParams.getOption() });
          if (!((Boolean) result).booleanValue())
            return false;
        } else {
          // fall back to the original entry point
          Method m1;
          try {
            m1 = b.getMethod("OZ_Get2DCodeData", new Class[] { Object.class,
                    int.class, String[].class, int.class, boolean.class,
                    double.class, double.class, double.class, double.class,
                    double.class, double.class, String.class, String.class });
          } catch (Exception e2) {
            m1 = null;
          }
          Object result = m1.invoke(null, new Object[] { cell, Integer.valueOf(len),
                  s, Integer.valueOf(headLen), Boolean.valueOf(pd.isVisible()),
                  Double.valueOf(pSize.x), Double.valueOf(pSize.y),
                  Double.valueOf(rMargin.left), Double.valueOf(rMargin.top),
                  Double.valueOf(rMargin.right), Double.valueOf(rMargin.bottom),
                  settings.getOwner().getDocumentInfo().getBarcodeOption(),
                  context.exportParams.getOption() });
          if (!((Boolean) result).booleanValue()) {
            for (int i = 0; i < len; i++)
              s[i] = null;
            return false;
          }
        }
      }

      // Array entries are cleared after use.
      for (int i = 0; i < len; i++)
        s[i] = null;

      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  // true when the module has a public method of this name, whatever its parameters
  private static boolean hasMethod(Class c, String name) {
    Method[] methods = c.getMethods();
    for (int i = 0; i < methods.length; i++)
      if (methods[i].getName().equals(name))
        return true;
    return false;
  }

  // writes the barcode data of one page and returns the updated header length
  public int appendPageData(ShapePage page,
                            ObjectArray txt, int type, int headLen, int copy,
                            oz.viewer.settings.ViewerContext scp) {
    try {
      int txtCount = 0;
      IntHolder datalen = new IntHolder(0);
      // Bit 1 adds the page as XML text, bit 2 a file of the base64 encoding of the page's
      // rendered text, and bit 4 or 8 a UTF-8 text file; the two text exports differ only in their
      // last flag.
      if ((type & 1) == 1) {
        // page data as xml
        String xmlData = "";
        String pageDivPos = "-1";
        String settingOption = scp.getDocumentInfo()
                .getPrintOption();
        // A "page_divide_pos=N" entry in the print option sets the divide position, e.g.
        // "a=1,page_divide_pos=3,b" gives "3". An entry without "=" gives "", and no entry gives
        // "-1".
        int nPos = settingOption.indexOf("page_divide_pos");
        if (nPos >= 0) {
          int nNext = settingOption.indexOf(",", nPos);
          if (nNext == -1)
            nNext = settingOption.length();
          String tmpOption = settingOption.substring(nPos, nNext);
          if (tmpOption.indexOf("=") >= 0)
            pageDivPos = tmpOption.substring(tmpOption.indexOf("=") + 1,
                    tmpOption.length());
          else
            pageDivPos = "";
        }
        xmlData = page.toXml(true, datalen, OZ
                .parseInt(pageDivPos));
        txt.appendIndex(xmlData);
        txtCount = txtCount + datalen.value;
        txtCount = txtCount + 29;
        txtCount = txtCount * copy;
        headLen = headLen + txtCount;
      }
      if ((type & 2) == 2) {
        // page data as base64 encoded optimal text file
        String optmData = "";
        TextExporter optmCon = new TextExporter(
                null, null, settings.getOwner().getTextRuleSettings());
        optmData = optmCon.render(page);
        String tmpFile = page.getName() + ".opt";
        SafeFile outputFile;
        SafeFileOutputStream os;
        Writer out;
        ByteArrayOutputStream oa;
        os = null;
        oa = new ByteArrayOutputStream();
        try {
          // The rendered text is encoded in memory, and the encoding is written to a file named
          // after the page; txt gets that file name and the file's length counts as data length.
          os = new SafeFileOutputStream(tmpFile);
          out = new OutputStreamWriter(oa);
          out.write(optmData);
          out.flush();
          Base64Encoder bsen = new Base64Encoder();
          out = new OutputStreamWriter(os);
          out.write(bsen.encode(oa.toByteArray()));
          out.close();
        } finally {
          if (os != null)
            os.close();
        }
        outputFile = new SafeFile(tmpFile);
        datalen.value = (int) outputFile.length();
        if (datalen.value < 0) {
          throw new ReportableException(
                  "Error: Fail to print 2DBarcode(Fail to Create page files)");
        }
        txt.appendIndex(tmpFile);
        txtCount = txtCount + datalen.value;
        txtCount = txtCount + 29;
        txtCount = txtCount * copy;
        headLen = headLen + txtCount;
      }
      if ((type & 4) == 4 || (type & 8) == 8) {
        // page data as utf-8 text file
        String tmpFile = page.getName() + ".txt";
        Writer out;
        SafeFileOutputStream os;
        os = null;
        try {
          os = new SafeFileOutputStream(tmpFile);
          out = new OutputStreamWriter(os, "utf-8");
          if ((type & 4) == 4) {
            new ShapeExporter(
                    scp.getExportContext(),
                    page, out, false, false, 0,
                    "TXT", false);
          } else {
            new ShapeExporter(
                    scp.getExportContext(),
                    page, out, false, false, 0,
                    "TXT", true);
          }
          out.close();
        } finally {
          if (os != null) {
            os.close();
            // The length is read only after the stream is closed, so it counts everything written.
            datalen.value = (int) (new SafeFile(tmpFile)
                    .length());
          }
        }
        txt.appendIndex(tmpFile);
        txtCount = txtCount + datalen.value;
        txtCount = txtCount + 29;
        headLen = headLen + (txtCount * copy);
      }
      return headLen;
    } catch (Throwable t) {
      // The original throwable is thrown unchanged, checked or not, rather than wrapped.
      throw rethrow(t);
    }
  }

  /**
   * True when any page differs from the first page in zoom mode or visibility. Returns false for
   * an empty first row, or as soon as a row holds a null page.
   */
  public boolean hasMixedLayout() {
    Layout contents;
    ObjectArray firstRow;
    int i, j;
    ObjectArray row;
    int columns;
    ShapePage item;
    ShapePage firstShape = null;
    int firstShapeZM = -1;
    boolean firstShapeVisible = true;
    contents = document.getTree();
    firstRow = contents.getItems(0);
    if (firstRow == null || firstRow.getSize() <= 0)
      return false;
    int rows = contents.getSize();
    for (i = 0; i < rows; i++) {
      row = contents.getRow(i);
      if (row != null) {
        columns = contents.getSizeAt(i);
        for (j = 0; j < columns; j++) {
          item = (ShapePage) row.get(j);
          if (item == null) {
            return false;
          } else {
            if (i == 0 && j == 0) {
              firstShape = item;
              firstShapeZM = firstShape.getViewport().getZoomMode();
              firstShapeVisible = firstShape.getViewport().isVisible();
            } else {
              if (item.getViewport().getZoomMode() != firstShapeZM
                      || firstShapeVisible != item.getViewport().isVisible()) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type and the cast is erased, so any Throwable passes without a
    // throws clause; the RuntimeException return type lets callers write "throw rethrow(t)".
    throw (T) thrown;
  }

  // ---- names the print dialogs use ----

  /** The file a print to file goes to (setBaseFileName). */
  public void setOutputFile(String path) {
    setBaseFileName(path);
  }

  /** The paper chosen in the dialog, or "By Report Option" (applyPrintOption). */
  public void setPaperLabel(String label) {
    applyPrintOption(label);
  }

  /** The paper name kept in the job's settings. */
  public void setPaperName(String name) {
    settings.setPaperName(name);
  }

  /** The page frame of the job's first page (getPageInfo). */
  public PageFrame getPageSetup() {
    return getPageInfo();
  }
}
