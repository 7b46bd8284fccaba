package oz.viewer.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

import common.io.fs.SafeFile;
import collections.ChainedHashMap;
import collections.IntSize;
import collections.Disposable;
import collections.IntArrayList;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.PrintCanvas;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.app.AppConstants;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.grid.ReportViewer;
import oz.viewer.layout.PageFrame;
import oz.viewer.settings.PrintSettings;

/**
 * Manages printing to a printer: print job creation, printer selection,
 * media attributes and collection of the pages to be printed.
 */
public class PrintController implements Disposable {

	private ViewerContext viewerContext; // embedding environment

	private PrinterRegistry printers; // list of printers and their infos
	private PaperSizeTable mediaInfo;
	private PageLayout spooler;
	private PageGrid pageCounter;

	private String lastPrinterName; // printer of the last media lookup

	private String defaultPrinterName; // selected printer

	private int pageCount; // pages in current job

	private boolean jobOpen; // print job prepared
	private PrintSettings options; // user settings
	public ReportViewer sourcePage; // page specified
	private boolean spooling; // if spooling is ongoing
	private int collateCount; // number of sets
	private boolean frontSide; // true if next sheet is a front
	private PrintCanvas jobSettings;

	// printer control objects
	private DocPrintJob printJob = null; // print job
	private PrintRequestAttributeSet attributes = null; // job attributes
	private Doc document = null; // doc containing the book
	private Book book = new Book(); // print book
	private int sidesMode; // one-/two-sided
	private String lastSignature = ""; // last page settings
	private PageFormat pageFormat = null; // print format
	private Attribute chromaticity; // color modality

	private final ChainedHashMap cache = new ChainedHashMap(); // caches
																// media

	public PrintController(ViewerContext viewerContext, ReportViewer sourcePage) {
		this.lastPrinterName = "";
		this.printers = new PrinterRegistry(getDefaultPrinterName());
		this.mediaInfo = null;
		this.spooler = null;
		this.pageCount = 0;
		this.pageCounter = null;
		this.jobOpen = false;
		this.options = null;
		this.viewerContext = viewerContext;
		getPrinterList();
		this.spooling = false;
		this.sourcePage = sourcePage; // which pages to print
		collateCount = 0;
		frontSide = true;
		sidesMode = 0;
		this.chromaticity = null;
	}

	/**
	 * returns name of the system default printer
	 * 
	 * @return printer name, empty if there is none
	 */

	public String getDefaultPrinterName() {
		PrintService printService;
		printService = PrintServiceLookup.lookupDefaultPrintService();
		return (printService != null) ? printService.getName() : "";
	}

	public boolean isSpooling() {
		return spooling;
	}

	/**
	 * 
	 * prepares a print job for printing
	 * 
	 * @param name
	 *            job name
	 * @param outfile
	 *            output file name
	 * 
	 * @return true if successfull
	 */

	public boolean startJob(final String name, final String outfile) {
		// Sets a file destination so the job is written to that file; a bad path reports an error
		// and aborts before the job name is set.
		if (outfile != null && outfile.length() > 0)
			try {
				attributes.add(new Destination(new SafeFile(outfile).toURI()));
			} catch (final Throwable e) {
				reportError(1020020007,
						ErrorReporter.describe(e));
				return false;
			}
		attributes.add(new JobName(name, Locale.getDefault()));
		document = new SimpleDoc(book, DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				null);

		try { // external module: prepare print
			if (!OZ.isEmpty(options.getExternalModuleEx())) {
				Class module = viewerContext.loadModule(options.getExternalModuleEx());
				if (module == null) {
					return false; // Plug-in Error
				}
				Object object = null;
				Method prepareMethod = null;

				try {
					prepareMethod = module.getMethod("OZ_PreparePrint", Object.class,
							PrintService.class, String.class, String.class,
							int.class);
				}

				catch (Exception e1) {
					prepareMethod = null;
				}

				if (prepareMethod == null) {
					reportError(1020020007,
							"OZ_PreparePrint load error"); // Plug-in Error
					return false;
				}

				Object extra;
				int totalPageCount;
				String printerInfo = printers
						.getPrinterInfo(defaultPrinterName);
				if (sourcePage != null) {
					totalPageCount = sourcePage.getLayoutEngine().getTotalPageCount();
					extra = sourcePage.extra;
				} else {
					totalPageCount = viewerContext.getActiveViewer().getLayoutEngine()
							.getTotalPageCount();
					extra = viewerContext.getActiveViewer().extra;
				}
				// In multi-report mode each document is announced separately with the difference
				// between its page count and the previous document's count.
				if (viewerContext.getMainView().getOptions().isMultiReport()) {
					int pageHist = 0;
					for (int i = 0; i < viewerContext.pageList.getCount(); i++) {
						ReportViewer v = viewerContext.pageList.get(i).getViewer();
						int pageCnt = v
								.getLayoutEngine().getPageManager().getPageCount(v.getDisplayMode());

						// Plug-in methods are invoked with a null target, so they must be static.
						if (!((Boolean) prepareMethod.invoke(
								object,
								new Object[] {
										v.extra,
										printers.getPrintService(defaultPrinterName),
										defaultPrinterName, printerInfo,
										pageCnt - pageHist })).booleanValue()) {
							reportError(1020020007,
									"OZ_PreparePrint call error");
							return false;
						}
						pageHist = pageCnt;
					}
				} else
					if (!((Boolean) prepareMethod.invoke(
							object,
							new Object[] {
									extra,
									printers.getPrintService(defaultPrinterName),
									defaultPrinterName, printerInfo,
									totalPageCount })).booleanValue()) {
						reportError(1020020007,
								"OZ_PreparePrint call error"); // Plug-in Error
						return false;
					}
			}
			if (!OZ.isEmpty(options.getExternalModuleEx())) {
				Class module = viewerContext.loadModule(options.getExternalModuleEx());
				Method spoolMethod = null;
				if (module != null)

					try {

						spoolMethod = module.getMethod(
								"StartSpoolControl", Object.class,
								ViewerCanvas.class, PrintService.class,
								Integer.TYPE, String.class);
					}

					catch (Exception e1) {
						spoolMethod = null;
					}

				// Spooling is marked active before the call and cleared if the module returns
				// false; dispose only notifies the module while this flag is set.
				if (spoolMethod != null) {
					spooling = true;

					Object extra = 0;
					ViewerCanvas canvas = null;
					if (sourcePage != null) {
						extra = sourcePage.extra;
						canvas = sourcePage.getCanvas();
					} else {
						ReportViewer view;
						if (viewerContext.options.getGlobalOptions().isMultiDocument()
								&& viewerContext.getMainView()
										.getOptions().isMultiReport()) {
							int visiblePageNo = viewerContext.getMainView().getPagePanel()
									.getVisiblePageIndex();
							int page;
							// A visible page index below 0 means none is visible, so the first
							// viewer is used.
							if (visiblePageNo > -1)
								page = visiblePageNo;
							else
								page = 0;
							view = ((ReportViewer) viewerContext.viewerList
									.getAt(page));
						} else {
							view = (viewerContext.getActiveViewer());
						}
						canvas = view.getCanvas();
					}
					if (!((Boolean) spoolMethod.invoke(
							null,
							new Object[] {
									extra,
									canvas,
									printers.getPrintService(defaultPrinterName),
									1, defaultPrinterName }))
							.booleanValue()) {
						spooling = false;
					}
				}
			}

		} catch (Exception e) {
			return false;
		} // Plug-in Error
		return true;
	}

	/**
	 * 
	 * error handler; does nothing
	 * 
	 * @param code
	 *            error code
	 * @param data
	 *            auxiliary data (caller specified)
	 * 
	 * @return none
	 */
	public void handleError(int code, int data) {
		return;
	}

	/**
	 * 
	 * applies media settings to the print job
	 * 
	 * @param orientation
	 *            orientation of paper
	 * @param width
	 *            width of page size
	 * @param height
	 *            height of page size
	 * @param paperIndex
	 *            index of paper size
	 * @param sidesmode
	 *            1-sided or 2-sided print
	 * @param collate
	 *            if true, the printer's default media is used
	 * @param bins
	 *            bin to print to
	 * @param mono
	 *            if black and white
	 * 
	 * @return media size name
	 */
	private MediaSizeName configureMedia(int orientation, int width, int height,
			int paperIndex, int sidesmode,
			boolean collate,
			String bins, boolean mono)
	{
		return applyMediaSettings(orientation, width, height, paperIndex, sidesmode,
				true, collate, bins, mono);

	}

	private MediaSizeName applyMediaSettings(int orientation, int width, int height,
			int paperIndex, int sidesmode, boolean nUnit, boolean collate,
			String bins, boolean mono)
	{
		MediaSizeName r = null;
		// Sides is only added when the printer supports it and a mode above 0 is requested; 0 or
		// less leaves the printer's own setting. Unknown positive values fall through to
		// one-sided.
		if (printJob.getPrintService().isAttributeCategorySupported(
				Sides.class) && (sidesmode > 0))
			switch (sidesmode) {
			default:
			case 1:
				attributes
						.add(Sides.ONE_SIDED);
				break;
			case 2:
				attributes
						.add(Sides.TWO_SIDED_LONG_EDGE);
				break;
			case 3:
				attributes
						.add(Sides.TWO_SIDED_SHORT_EDGE);
				break;

			}

		switch (orientation) {
		case 2:
			attributes
					.add(OrientationRequested.LANDSCAPE);
			break;
		default:
			attributes
					.add(OrientationRequested.PORTRAIT);
			break;
		}

		double pageWidth = 0, pageHeight = 0;
		int jobWidth, jobHeight;

		if (!collate) {
			// A paper index of 0 or less means a custom size, so the media is looked up from the
			// given width and height; orientation 1 keeps width by height, any other value swaps
			// them.
			if (paperIndex <= 0) { // custom size
				jobWidth = pointsToHundredthsMm(width);
				jobHeight = pointsToHundredthsMm(height);
				if (mediaInfo.isRotated()) {
					if (orientation == 1) {
						r = MediaSize.findMedia(jobWidth, jobHeight,
								MediaSize.MM / 10);
						pageWidth = width;
						pageHeight = height;
					} else {
						r = MediaSize.findMedia(jobHeight, jobWidth,
								MediaSize.MM / 10);
						pageWidth = height;
						pageHeight = width;
					}
				} else {
					if (orientation == 1) {
						r = MediaSize.findMedia(jobWidth, jobHeight,
								MediaSize.MM / 10);
						pageWidth = width;
						pageHeight = height;
					} else {
						r = MediaSize.findMedia(jobHeight, jobWidth,
								MediaSize.MM / 10);
						pageWidth = height;
						pageHeight = width;
					}
				}
			} else {
				r = PaperSizeMapper.toMediaSizeName(paperIndex);

				IntSize size = mediaInfo.getPaperDimension(paperIndex);
				// A stored size of 0 x 0 means the table has no size for this paper, so the
				// standard size is used, converted from inches to points (A4 at 8.27 in wide gives
				// about 595 pt).
				if (size.width == 0 && size.height == 0) {
					// no stored size: use the standard size of the media
					float[] mediaSize = MediaSize.getMediaSizeForName(
							PaperSizeMapper.toMediaSizeName(paperIndex)).getSize(
							MediaSize.INCH);
					pageWidth = mediaSize[0] * 72.0F;
					pageHeight = mediaSize[1] * 72.0F;
				} else {
					pageWidth = size.width;
					pageHeight = size.height;
				}
			}
		} else { // printer's default media
			r = getDefaultMediaSize();
			IntSize size = mediaInfo.getPaperDimension(getDefaultMediaId());
			pageWidth = size.width;
			pageHeight = size.height;
		}

		// Set paper size
		attributes.add(r);

		MediaPrintableArea[] printableAreaList = ((MediaPrintableArea[]) printers
				.getPrintService(defaultPrinterName)
				.getSupportedAttributeValues(
						MediaPrintableArea.class,
						DocFlavor.SERVICE_FORMATTED.PAGEABLE, attributes));

		if (printableAreaList != null) {
			// Uses the first printable area the service reports for the current attributes, so it
			// has to come after media and orientation are added.
			MediaPrintableArea printableArea = printableAreaList[0];
			attributes.add(printableArea);
		}

		if (options.isGray()
				&& printJob.getPrintService().isAttributeCategorySupported(
						Chromaticity.class))
			attributes.add(Chromaticity.MONOCHROME);

		// The first chromaticity seen is kept across calls, so later colour jobs restore it after
		// a monochrome page.
		if (chromaticity == null)
			chromaticity = attributes
					.get(Chromaticity.class);

		// Reloads media info for the current printer before the tray lookup; a tray id of -1 means
		// no match and no tray is added.
		mediaInfo = getMediaInfo(defaultPrinterName);
		short trayID = mediaInfo.getTrayId(options.getTrayName());
		if (trayID != -1) {
			attributes.add(mediaInfo.getTray(trayID));

		}
		if (mono) {
			attributes
					.add(Chromaticity.MONOCHROME);
		} else if (chromaticity != null)
			attributes.add(chromaticity);

		pageFormat = new PageFormat();

		pageFormat.setOrientation(orientation == 1 ? PageFormat.PORTRAIT
				: PageFormat.LANDSCAPE);

		Paper format = new Paper();
		System.out.println("orient : " + orientation);
		System.out.println("IsHandOut : " + options.isHandOut());

		// For custom paper in hand-out mode the paper is set up with width and height swapped.
		if (paperIndex == 0 && options.isHandOut()) {

			format.setSize(pageHeight, pageWidth);
			format.setImageableArea(0, 0, pageHeight, pageWidth);
		} else {
			format.setSize(pageWidth, pageHeight);

			format.setImageableArea(0, 0, pageWidth, pageHeight);
		}

		pageFormat.setPaper(format);

		// save current printer & paper size
		options.setPrinterName(defaultPrinterName);
		options.setTrayName(mediaInfo.getTrayName(trayID));
		options.setPaperSize(mediaInfo.getPaperName(paperIndex));
		return r;
	}

	private int pointsToHundredthsMm(int points) {

		// Converts typographic points (1/72 inch) to tenths of a millimetre: 72 pt gives floor(72
		// * 254 / 72) = 254, i.e. 25.4 mm. The result is passed to MediaSize.findMedia with
		// MediaSize.MM / 10, the unit of a tenth of a millimetre.
		return (int) Math.floor(points * 254.0F / 72.0F);
	}

	/**
	 * 
	 * creates the print job and applies the job settings
	 * 
	 * @param nUnit
	 *            passed to the print canvas
	 * @param orientation
	 *            orientation
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @param paperIdx
	 *            paper index
	 * @param sides
	 *            if 1- or 2-sided print
	 * @param scale
	 *            passed to the media settings
	 * @param doCollate
	 *            if true, the printer's default media is used
	 * @param bin
	 *            bin no
	 * @param monochrome
	 *            color
	 * @param print
	 *            passed to the print canvas
	 * 
	 * @return true if successful
	 */
	public boolean prepareJob(boolean nUnit, int orientation, int width, int height,
			int paperIdx, int sides, boolean scale, boolean doCollate,
			String bin, boolean monochrome, boolean print) {

		// Only the first call builds a job; later calls return true without touching settings, so
		// per-page changes go through updatePageSettings instead.
		if (printJob == null)
			try {
				sidesMode = sides;
				// Records the settings used for the job so updatePageSettings can skip identical
				// requests; the format must stay the same as there.
				lastSignature = String.format(
						"%d/%d/%d/%d/%d/%d/%s/%d", orientation, width, height,
						paperIdx, sides, doCollate ? 1 : 0, bin,
						monochrome ? 1 : 0);

				PrintService printService = printers
						.getPrintService(defaultPrinterName);

				// Compared by identity, which works because PrinterIsAcceptingJobs values are
				// shared enumeration constants.
				if (printService.getAttribute(PrinterIsAcceptingJobs.class) != PrinterIsAcceptingJobs.ACCEPTING_JOBS)
					throw new Exception("This printer don't accept print job"); // Printer
																				// Error.

				printJob = printService.createPrintJob();
				// Must exist before applyMediaSettings, which writes every attribute into this
				// set.
				attributes = new HashPrintRequestAttributeSet();
				MediaSizeName mediaName = applyMediaSettings(orientation, width, height,
						paperIdx, sides, scale, doCollate, bin, monochrome);

				jobSettings = new PrintCanvas(nUnit, print);
				jobSettings.setMonochrome(monochrome);
				if (options != null) {
					jobSettings.setAdvancedPrint(options.isAdvancedPrint());
					if (options.isAlternatePrint()) {
					}
				}

				jobSettings.setup(printService, mediaName, print);

				jobOpen = true;
			} catch (Throwable e) {
				ReportableException.printStackTrace_Debug(e);
				reportError(1020020006,
						ErrorReporter.describe(e)); // Printer Error.
				return false;
			}

		return true;
	}

	/**
	 * 
	 * sends the collected pages and resets the print job
	 * 
	 * @param none
	 * 
	 * @return none
	 */
	public void reset() {
		// Only a book holding pages is sent. sendToPrinter needs
		// printJob, document and attributes still set, so it must come before they are cleared.
		if (book != null && book.getNumberOfPages() > 0) {
			sendToPrinter(false);
			attributes.clear();
			attributes = null;
			document = null;
			book = null;
			printJob = null;
			book = new Book();
		}
	}

	/**
	 * 
	 * updates page settings if they changed since the last call
	 * 
	 * @param orientation
	 *            orientation
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @param paperIdx
	 *            paper index
	 * @param sidesMode
	 *            if 1- or 2-sided print
	 * @param doCollate
	 *            if true, the printer's default media is used
	 * @param bin
	 *            bin no
	 * @param monochrome
	 *            color
	 * 
	 * @return none
	 */
	public void updatePageSettings(int orientation, int width, int height,
			int paperIdx, int sidesMode, boolean doCollate,
			String bin, boolean monochrome) {
		String currentSignature = String.format("%d/%d/%d/%d/%d/%d/%s/%d",
				orientation, width, height,
				paperIdx, sidesMode, doCollate ? 1 : 0, bin, monochrome ? 1 : 0);

		// The signature covers every argument, so the attribute set is rebuilt only when some page
		// setting differs from the previous call or from prepareJob.
		if (currentSignature.equals(lastSignature)) {
			return;
		}
		lastSignature = currentSignature;
		this.sidesMode = sidesMode;
		// Attributes are cleared before reapplying so values from the previous media, such as
		// orientation or tray, do not stay in the set.
		Attribute destination = attributes.get(Destination.class);
		Attribute jobName = attributes.get(JobName.class);
		attributes.clear();
		if (destination != null)
			attributes.add(destination);
		if (jobName != null)
			attributes.add(jobName);
		try {
			configureMedia(orientation, width, height, paperIdx, sidesMode,
					doCollate, bin, monochrome);
		} catch (Throwable e) {
			reportError(1020020006, ErrorReporter.describe(e)); // Printer
																// Error
		}
	}

	/**
	 * 
	 * returns current printer's job settings
	 * 
	 * @param none
	 * 
	 * @return job settings
	 */
	public PrintCanvas getJobSettings() {
		return jobSettings;
	}

	/**
	 * 
	 * returns media info of the selected printer
	 * 
	 * @param printerName
	 *            printer name
	 * 
	 * @return media infos
	 */
	public PaperSizeTable getMediaInfo(final String printerName) {
		// Results are cached per printer name, so later changes to a printer's media are not
		// picked up during this controller's lifetime.
		if (cache.containsKey(printerName))
			return (PaperSizeTable) cache.get(printerName);
		if (!OZ.isEmpty(printerName)) {
			// Also returns the current table when the same printer is asked again before it
			// reaches the cache.
			if (lastPrinterName.equals(printerName) && mediaInfo != null)
				return mediaInfo;
			lastPrinterName = printerName;
			PrintService printer = printers
					.getPrintService(printerName);
			// An unknown printer gets an empty table, but that table is not cached and the method
			// returns early.
			if (printer == null) {
				mediaInfo = new PaperSizeTable(0);
				return mediaInfo;
			}

			Object[] media = (Object[]) printer
					.getSupportedAttributeValues(
							Media.class, null,
							null);
			ObjectArray trayNames = new ObjectArray(
					String.class);
			ObjectArray trays = new ObjectArray(MediaTray.class);
			ObjectArray paperNames = new ObjectArray(
					String.class);
			// The printer's own sizes count their values from 0 too, so the standard names go first
			// and keep their codes.
			Arrays.sort(media, Comparator.comparing(m -> m.getClass() != MediaSizeName.class));
			IntArrayList paperIds = new IntArrayList();
			IntArrayList trayIds = new IntArrayList();
			ObjectArray paperSizes = new ObjectArray(IntPoint.class);

			for (int i = 0; i < media.length; i++) {
				if (media[i] instanceof MediaSizeName) {
					MediaSizeName sizeName = (MediaSizeName) media[i];
					int id = sizeName.getValue();

					// Media names are de-duplicated by value, a standard name before the printer's
					// own; names without a size are skipped and leave no label or id.
					if (!OZ.contains(paperIds, id)) {
						MediaSize mediaSize = MediaSize.getMediaSizeForName(sizeName);

						if (mediaSize != null) {
							float[] size = mediaSize
									.getSize(MediaSize.MM);

							// The cast binds before the multiply, so millimetres are truncated
							// first and then scaled to tenths, e.g. 210.0 mm gives 2100.
							paperSizes.add(new IntPoint((int) size[0] * 10,
									(int) size[1] * 10));

							paperNames.add(MediaSizeLabels.getLabel(sizeName));
							paperIds.add(id);
						}
					}
				} else if (media[i] instanceof MediaTray) {
					MediaTray tray = (MediaTray) media[i];
					trayNames.add(tray.toString().trim());
					trayIds.add(tray.getValue());
					trays.add(tray);
				}
			}
			int paperCount = paperSizes.getCount();
			int trayCount = trayNames.getCount();
			mediaInfo = new PaperSizeTable(paperCount);
			for (int i = 0; i < paperCount; i++) {
				mediaInfo.addPaper(paperIds.get(i), new IntSize(
						((IntPoint) paperSizes.get(i)).x,
						((IntPoint) paperSizes.get(i)).y), (String) paperNames
						.getAt(i));
			}
			for (int i = 0; i < trayCount; i++) {
				mediaInfo.addTray(trayIds.get(i),
						(String) trayNames.getAt(i),
						(MediaTray) trays.getAt(i));
			}
		} else {
			lastPrinterName = printerName;
			mediaInfo = new PaperSizeTable(0);

		}
		cache.put(printerName, mediaInfo);

		return mediaInfo;
	}

	/**
	 * 
	 * returns name of printer
	 * 
	 * @param none
	 * 
	 * @return printer name
	 */
	public String getPrinterName() {
		return defaultPrinterName;
	}

	/**
	 * 
	 * sets user settings during printing
	 * 
	 * @param settings
	 *            print settings
	 * 
	 * @return none
	 */
	public void setOptions(PrintSettings settings) {
		options = settings;
	}

	/**
	 * 
	 * returns default paper size of the selected printer
	 * 
	 * @param none
	 * 
	 * @return paper size ID
	 */
	public int getDefaultMediaId() {
		return getMediaId(defaultPrinterName);
	}

	public MediaSizeName getDefaultMediaSize() {
		return (MediaSizeName) printers.getPrintService(defaultPrinterName)
				.getDefaultAttributeValue(Media.class);
	}

	/**
	 * 
	 * returns the default media id of a printer
	 * 
	 * @param name
	 *            printer name
	 * 
	 * @return media id
	 */

	public int getMediaId(String name) {
		int mediaId = -1;
		// With no printer selected, falls back to the system default; if there is none either,
		// reports the error and returns -1.
		if (defaultPrinterName == null || defaultPrinterName.compareTo("") == 0) {
			defaultPrinterName = getDefaultPrinterName();
			if (defaultPrinterName.compareTo("") == 0) {
				reportError(1020020005);
				return mediaId;
			}
		}
		Object mediaDefault = printers.getPrintService(name)
				.getDefaultAttributeValue(Media.class);
		if (mediaDefault instanceof MediaSizeName) {
			MediaSizeName mediaSizeName = (MediaSizeName) mediaDefault;
			mediaId = mediaSizeName.getValue();
		}
		return mediaId;
	}

	/**
	 * 
	 * reports error
	 * 
	 * @param code
	 *            error code
	 * 
	 * @return none
	 */
	public void reportError(int code) {
		reportError(code, "", "");
	}

	/**
	 * 
	 * reports error
	 * 
	 * @param code
	 *            error code
	 * @param spec
	 *            auxiliary data for error message
	 * 
	 * @return none
	 */
	public void reportError(int code, String spec) {
		reportError(code, spec, "");

	}

	/**
	 * 
	 * reports error
	 * 
	 * @param code
	 *            error code
	 * @param spec
	 *            auxiliary data for error message
	 * @param caption
	 *            error message caption
	 * 
	 * @return none
	 */
	public void reportError(int code, String spec, String caption) {
		// Errors are only shown when options are set and not silent; the caption argument is not
		// used.
		if (options != null) {
			if (!options.isSilent()) {
				ErrorReporter.reportErrorWithText(1020020000, code, spec);
			}
		}
	}

	/**
	 * 
	 * set collate num
	 * 
	 * @param count
	 *            collate value
	 * 
	 * @return none
	 */
	public void setCopies(int count) {
		collateCount = count;
	}

	/**
	 * 
	 * obtains printer list
	 * 
	 * @param none
	 * 
	 * @return list of printers
	 */
	public ObjectArray getPrinterList() {
		if (printers != null && printers.getPrinterNames().sizeOf() > 0) {
			return printers.getPrinterNames();
		} else if (!loadPrintServices())
			return null;

		return printers.getPrinterNames();
	}

	/**
	 * 
	 * load print service list
	 * 
	 * @param none
	 * 
	 * @return true
	 */

	private boolean loadPrintServices() {
		PrintService printService[] = PrintServiceLookup.lookupPrintServices(
				null, null);

		for (int x = 0; x < printService.length; ++x) {
			printers.registerPrinter(printService[x], printService[x].getName(),
					"", ""); //$NON-NLS-1$ //$NON-NLS-2$
			PrintServiceSupport.initialize(printService[x]);
		}

		return true;
	}

	/**
	 * 
	 * returns tray id
	 * 
	 * @param dName
	 *            printer name
	 * 
	 * @return tray id
	 */
	public int getTrayId(String dName) {
		int trayId = -1;
		// Same fallback as getMediaId: without any printer the tray id is -1.
		if (defaultPrinterName.compareTo("") == 0) {
			defaultPrinterName = getDefaultPrinterName();
			if (defaultPrinterName.compareTo("") == 0) {

				reportError(1020020005);
				return trayId;
			}
		}
		Object trayDefault = printers.getPrintService(dName)
				.getDefaultAttributeValue(MediaTray.class);
		if (trayDefault instanceof MediaTray) {
			MediaTray mediaTray = (MediaTray) trayDefault;
			trayId = mediaTray.getValue();
		}
		return trayId;
	}

	public PrinterRegistry getPrinterRegistry() {
		return printers;
	}

	/**
	 * 
	 * sets printer name
	 * 
	 * @param printerPath
	 *            printer name
	 * 
	 * @return none
	 */
	public void setPrinter(final String printerPath) {
		// resolve printerPath to a registered printer name
		final String printerName = getPrinterRegistry()
				.getPrinterLocation(printerPath);
		// If the path resolves to no registered name, the given string itself is used as the
		// printer name.
		if (!OZ.isEmpty(printerName))
			defaultPrinterName = printerName;
		else
			defaultPrinterName = printerPath;
	}

	private boolean checkPageStart() {
		return checkPageStart((PagePrinter) null);
	}

	/**
	 * 
	 * determines flow of print page (start page)
	 * 
	 * @param pp
	 *            page to be printed
	 * 
	 * @return true if successful
	 */
	private boolean checkPageStart(PagePrinter pp) {
		return true;
	}

	private boolean checkPageAbort() {
		return checkPageAbort((PagePrinter) null);
	}

	/**
	 * 
	 * check page if still valid (not modified)
	 * 
	 * @param pp
	 *            page to be checked
	 * 
	 * @return true if ok
	 */
	private boolean checkPageAbort(PagePrinter pp) {
		// Clears the modified flag after reporting it, so only the first check after a change
		// returns false; later calls pass until the viewer is modified again.
		if (viewerContext.getActiveViewer().modified) {
			viewerContext.getActiveViewer().modified = false;
			return false;
		}
		return true;
	}

	private IntSize getPageDimensions(ShapePage container) {

		int SelectedPageSize = mediaInfo.getPaperIdByName(options.getPaperSize());
		int index = PaperSizeMapper.toPaperIndex(SelectedPageSize);
		IntSize pageDimension;
		if (index == 0)
			pageDimension = container.getViewport().getScaledPixelSize();
		else {
			pageDimension = PaperSizeMapper.getPaperDimensions(index);

			if (options.getOrientation() == 0) {
				// swap width and height
				int width = pageDimension.width;
				pageDimension.width = pageDimension.height;
				pageDimension.height = width;
			}
		}

		return pageDimension;
	}

	private ObjectArray splitIntoTiles(ShapePage container) {

		IntSize pageDimension = container.getViewport()
				.getScaledPixelSize();

		// getScaling() is divided by 100 before multiplying; if it returns an integer type, any
		// value below 100 makes the factor 0 and collapses the page size.
		pageDimension.width *= (options.getScaling() / 100);
		pageDimension.height *= (options.getScaling() / 100);

		IntSize containerDimension = getPageDimensions(container);

		// Integer division counts how many whole paper-sized tiles fit; the loops below run from 0
		// to this count inclusive, so a partial remainder still gets its own tile. Example: a
		// 1500-wide page on 600-wide paper gives 2, producing tiles at 0, 600 and 1200.
		int maxHorizontalTiles = pageDimension.width / containerDimension.width;
		int maxVerticalTiles = pageDimension.height / containerDimension.height;

		// if pageDimension.W is divisible by container.W, range will be like:
		// 0-1-2-3. waste a page.
		if (pageDimension.width == containerDimension.width)
			maxHorizontalTiles--;
		if (pageDimension.height == containerDimension.height)
			maxVerticalTiles--;

		ObjectArray subContainer = new ObjectArray(
				OZRect.class);

		int subContainerPageTop = 0;
		for (int i = 0; i <= maxVerticalTiles; i++) {
			int subContainerPageLeft = 0;
			int subContainerPageBottom = subContainerPageTop
					+ containerDimension.height;
			for (int j = 0; j <= maxHorizontalTiles; j++) {
				int subContainerPageRight = subContainerPageLeft
						+ containerDimension.width;

				subContainer.appendIndex(new OZRect(
						subContainerPageLeft, subContainerPageTop,
						subContainerPageRight, subContainerPageBottom));

				subContainerPageLeft += containerDimension.width;
			}
			subContainerPageTop += containerDimension.height;
		}
		return subContainer;
	}

	/**
	 * 
	 * adds page to the print book
	 * 
	 * @param pj
	 *            page to be printed
	 * 
	 * @return true if successful
	 */
	public boolean printItem(PagePrinter pj) {

		pj.setDecorator(this);
		if (options.isTilePrint() && options.getPaperIndex() != -100) {
			// page is split into tiles of paper size
			ObjectArray subContainer = splitIntoTiles(pj
					.getPage());

			double controlWidth, controlHeight;
			controlWidth = controlHeight = 0;
			int currentResolution = jobSettings.getResolutionX();
			double clipWidth = jobSettings.applyStroke();
			double clipHeight = jobSettings.applyStroke();
			IntSize containerDimension = getPageDimensions(pj
					.getPage());
			double tempControlW = 0;
			double tempControlH = 0;

			for (int i = 0; i < subContainer.length(); i++) {

				OZRect container = (OZRect) subContainer
						.getAt(i);

				PagePrinter newPP = new PagePrinter(pj.pageSource,
						pj.getPage(), pj.getLocationX(), pj.getLocationY(),
						viewerContext, pj.getTitle(), pj.document);

				newPP.setDecorator(this);
				newPP.setRefresher(pj.getRefresher());

				if (!checkPageAbort(newPP))
					return false;

				// Converts the tile's left edge from points to device pixels at the job
				// resolution, e.g. left 600 at 300 dpi gives 600 * 300 / 72 = 2500.
				tempControlW = container.left * currentResolution / 72.0;

				if (container.left > 0) {
					// Each preceding tile column loses twice the stroke clip width, so the device
					// offset moves back by that amount per full column to the left of this tile.
					tempControlW -= ((clipWidth * 2) * (int) (container.left / containerDimension.width));
				}

				tempControlH = container.top * currentResolution / 72.0;

				if (container.top > 0) {
					tempControlH -= ((clipHeight * 2) * (int) (container.top / containerDimension.height));
				}

				// The offset is only applied when the page really is split; a single tile prints
				// at the canvas's own origin.
				if (subContainer.length() > 1) {
					jobSettings.setOffsetX(tempControlW);
					jobSettings.setOffsetY(tempControlH);
				}

				// Tiles are widened by 50 units on each inner edge so neighbouring sheets overlap;
				// the outer top-left edge is not pushed below 0. This mutates the rectangle held
				// in subContainer.
				if (container.left > 0)
					container.left -= 50;

				if (container.top > 0)
					container.top -= 50;

				container.right += 50;
				container.bottom += 50;

				newPP.setView(container);

				newPP.setCanvas(jobSettings);

				newPP.saveState(); // save page for printing

				book.append(newPP, pageFormat);

				if (!checkPageStart(newPP))
					return false;
			}
		} else { // Normal
			if (!checkPageAbort(pj))
				return false; // check for modifications etc.

			pj.setView((OZRect) null);
			pj.setCanvas(jobSettings);
			pj.saveState(); // save page for printing
			book.append(pj, pageFormat);
			pageCount++;
			if (!checkPageStart(pj))
				return false;

			if (options.isCollate()
					|| options.getCopies() > 1) {
				// Extra checkpoint at the end of each collated set in duplex mode when the set has
				// an odd page count, so the next set starts on a fresh sheet. collateCount must be
				// non-zero here or the modulo throws.
				if (sidesMode != 1
						&& options.isDuplex()
						&& pageCount % collateCount == 0
						&& (collateCount % 2 == 1)) {
					if (!checkPageAbort(pj))
						return false;
					if (!checkPageStart(pj))
						return false;
				}

			}
		}

		return true;
	}

	/**
	 * 
	 * derives page settings from the page, lays it out and adds it to the
	 * print book
	 * 
	 * @param pp
	 *            printer
	 * @param vs
	 *            viewer status
	 * 
	 * @return true if ok
	 */
	public boolean printWithSetup(PagePrinter pp, ViewerState vs) {
		PageSettings pgs = new PageSettings();
		PageFrame dp = pp.getPage().getViewport();

		IntSize pgSize = new IntSize();
		// A visible viewport is treated as portrait (1); otherwise width and height are swapped
		// and orientation 2 is used.
		if (dp.isVisible()) {
			// Portrait

			pgSize.width = (int) dp.getSizeCopy().x;
			pgSize.height = (int) dp.getSizeCopy().y;
			pgs.copySizeFrom(pgSize);
			pgs.setOrientation(1);
		} else { // landscape
			pgSize.width = (int) dp.getSizeCopy().y;
			pgSize.height = (int) dp.getSizeCopy().x;
			pgs.copySizeFrom(pgSize);
			pgs.setOrientation(2);
		}
		vs.setPrimary(pgs);
		clearSpooler();
		spooler = new PageLayout(vs); // create layout engine
		spooler.layoutPage(jobSettings, pp);

		return printItem(pp);
	}

	private void clearSpooler() {
		// Drops the previous layout so each printWithSetup builds a fresh one for its page.
		if (spooler != null)
			spooler = null;
	}

	/**
	 * 
	 * print designated pages
	 * 
	 * @param pages
	 *            pages to be printed
	 * @param pageSize
	 *            size of pages in their arrayed format
	 * @param lastIsSingle
	 *            if last is single
	 * @param rotate
	 *            if rotation is applied
	 * 
	 * @return true if successful
	 */
	public boolean printBatch(ObjectArray pages, IntSize pageSize,
			boolean lastIsSingle, boolean rotate)
	{
		if (!checkPageAbort())
			return false;

		DocumentPrinter dv = new DocumentPrinter(viewerContext,
				pages.sizeOf(), options, pageSize,
				jobSettings);

		dv.setDecorator(this);

		Method mf = null;
		if (!OZ.isEmpty(options.getExternalModuleEx()))
		{
			try {
				Class module = viewerContext.loadModule(options
						.getExternalModuleEx());
				if (module != null) {
					try {
						mf = module.getMethod("OZ_PrintPerOZPage",
								Object.class, Graphics2D.class,
								PrintService.class, Integer.TYPE, Integer.TYPE,
								Double.TYPE, Double.TYPE, Float.TYPE,
								Boolean.TYPE, Boolean.TYPE, String.class);
					}

					catch (Exception e) {
						mf = null;
					}
				}

				dv.configure(mf, pages,
						pageSize, rotate,
						printers.getPrintService(defaultPrinterName));

			} catch (Exception e) {
				return false;
			} // Plug-in Error
		}

		// Pages are placed into the printer by position; the book gets one entry for the whole
		// batch while pageCount grows by the batch size.
		for (int i = 0; i < pages.sizeOf(); i++) {
			dv.setPage(i, (PagePrinter) pages.getAt(i));
		}

		book.append(dv, pageFormat);

		if (pageCounter != null)

			pageCounter.cursor++;
		pageCount += pages.sizeOf();
		if (!checkPageStart())
			return false;

		// In multi-copy duplex, an odd single page on a front side leaves the back blank; the
		// extra checkpoint accounts for that blank side before the next copy. getPagesPerSheet()
		// must be non-zero.
		if (options.getCopies() > 1
				&& sidesMode != 1
				&& options.isDuplex() && frontSide && lastIsSingle && pageCount
				% options.getPagesPerSheet() != 0) {
			if (!checkPageAbort())
				return false;
			if (!checkPageStart())
				return false;
		}

		// Alternates on every batch so the duplex check above knows whether the batch just added
		// sits on a front or back side.
		frontSide = !frontSide;
		return true;
	}

	public boolean isPrinterAvailable() {
		return PrintServiceSupport.supportsMonochrome(printers
				.getPrintService(defaultPrinterName));
	}

	/**
	 * 
	 * sends print job to printer
	 * 
	 * @param doCollate
	 *            true if collated
	 * 
	 * @return none
	 */
	public void sendToPrinter(boolean doCollate) {
		try {
			// Collation is only requested when the service supports it; send errors are reported,
			// not thrown.
			if (printJob.getPrintService().isAttributeCategorySupported(
					SheetCollate.class)) {
				attributes
						.add(doCollate ? SheetCollate.COLLATED
								: SheetCollate.UNCOLLATED);
			}

			printJob.print(document, attributes);

		} catch (Throwable e) {
			reportError(1020020009, ErrorReporter.describe(e));
		}
	}

	/**
	 * 
	 * notifies the external module that spooling has ended
	 * 
	 * @return none
	 */
	public void dispose() {
		try {
			if (!OZ.isEmpty(options.getExternalModuleEx())) {
				Class module = viewerContext.loadModule(options
						.getExternalModuleEx());
				if (module != null) {
					Object object = null;
					Method mf = null;

					try {
						mf = module.getMethod("EndSpoolControl",
								Object.class);
					}

					catch (Exception e1) {
						mf = null;
					}

					if (mf != null) {
						Object oz_extra = 0;
						if (sourcePage != null) {
							oz_extra = sourcePage.extra;
						}
						// EndSpoolControl is only called when StartSpoolControl succeeded in
						// startJob.
						if (spooling)
							mf.invoke(object, oz_extra);
					}
				}
			}
		}

		catch (Exception e) {
		}
	}

	/**
	 * 
	 * checks if a print job exists
	 * 
	 * @param none
	 * 
	 * @return true if a print job exists
	 */
	public boolean isJobOpen() {
		return printJob != null;
	}

	/**
	 * 
	 * lets the external module draw a watermark
	 * 
	 * @param p
	 *            what is doing the printing
	 * @param g
	 *            canvas
	 * 
	 * @return none
	 */
	public void printWatermark(Printable p, Graphics g) {
		Object object = null;
		Method mf = null;
		try {
			if (!OZ.isEmpty(options.getExternalModuleEx())) {
				Class module = viewerContext.loadModule(options
						.getExternalModuleEx());
				if (module != null) {
					try {
						mf = module.getMethod("OZ_PrintWatermark",
								Graphics2D.class, PrintService.class);
					} catch (Exception e) {
						mf = null;
					}

					if (mf != null)
						mf.invoke(object, g,
								printers.getPrintService(defaultPrinterName));

				}
			}

		} catch (Exception e) {
			throw new ReportableException(e);
		}
	}

	public void printPage(Printable p, Graphics g) {
		try {
			Method mf = null;
			if (p instanceof PagePrinter && options.isTilePrint()) {

				// A paper index of -100 turns off per-tile plug-in drawing even in tile mode.
				if (options.getPaperIndex() != -100) {
					PagePrinter page = (PagePrinter) p;
					Class module = viewerContext.loadModule(options
							.getExternalModuleEx());
					mf = null;
					if (module != null)
						try {
							mf = module.getMethod("OZ_PrintPerOZPage",
									Object.class, Graphics2D.class,
									PrintService.class, int.class, int.class,
									double.class, double.class, float.class,
									boolean.class, boolean.class, String.class);
						}

						catch (Exception e1) {
							mf = null;
						}

					if (mf != null) {
						Object oz_extra;
						int pageIndex = -1;
						int Count = 0;
						oz_extra = page.document.extra;

						ReportViewer curDv = page.document;

						ObjectArray row_pages = curDv
								.getLayoutEngine().getPageManager().getPageRows(
										curDv.getDisplayMode());

						Object item_page;
						// find the index of the page among all pages
						for (int i = 0; i < row_pages.getSize(); i++) {
							ObjectArray p_arr = (ObjectArray) row_pages.get(i);

							for (int j = 0; j < p_arr.getSize(); j++) {
								item_page = p_arr.get(j);
								if (item_page == page.getPage()) {
									pageIndex = Count;
									break;
								}
								Count++;
							}

							if (pageIndex >= 0) {
								break;
							}
						}

						if (pageIndex < 0)
							pageIndex = 0;
						mf.invoke(null, oz_extra, (Graphics2D) g,
								printers.getPrintService(defaultPrinterName),
								pageIndex, 0, 0d, 0d, 100f,
								page.isPaginating(), true, null);
					}

				}

			}

			if (!OZ.isEmpty(options.getExternalModuleEx())) {
				Object oz_extra = 0;
				if (sourcePage != null) {
					oz_extra = sourcePage.extra;
				} else {
					if (p instanceof PagePrinter) {
						oz_extra = ((PagePrinter) p).document.extra;
					}
				}
				Class module = viewerContext.loadModule(options
						.getExternalModuleEx());
				mf = null;

				if (module != null) {
					if (module != null) {
						try {
							mf = module.getMethod("OZ_PrintPerOZPage",
									Object.class, Graphics2D.class,
									PrintService.class, int.class, int.class,
									double.class, double.class, float.class,
									boolean.class, boolean.class, String.class);
						} catch (Exception e) {
							mf = null;
						}
					}

					// Falls back from OZ_PrintPerOZPage to OZ_PrintPageEx and then OZ_PrintPage,
					// calling only the first one the module provides.
					if (mf == null) {
						try {
							mf = module.getMethod("OZ_PrintPageEx",
									Object.class, Graphics2D.class,
									PrintService.class);
						}

						catch (Exception e1) {
							mf = null;
						}

						if (mf != null) {

							if (viewerContext.getMainView().getOptions().isMultiReport()) {
								oz_extra = viewerContext
										.getActiveViewer().extra;
							}
							mf.invoke(
									null,
									new Object[] {
											oz_extra,
											g,
											printers.getPrintService(defaultPrinterName) });
						} else {
							mf = null;

							try {
								mf = module.getMethod("OZ_PrintPage",
										Object.class, Graphics2D.class,
										PrintService.class);
							}

							catch (Exception e1) {
								mf = null;
							}

							if (mf != null)
								mf.invoke(
										null,
										oz_extra,
										(Graphics2D) g,
										printers.getPrintService(defaultPrinterName));
						}
					}
				}
			}

			Method m;
			Class moduleClass;
			if (!OZ.isEmpty(options.getExternalModule())) {
				moduleClass = options.getHandlerClass();
				// Only reports the error and continues, so a null class or method leads to an
				// exception below that is rethrown as ReportableException.
				if (moduleClass == null) {
					reportError(
							1020020009,
							"ExternalModule Error"); //$NON-NLS-1$
				}

				try {
					m = moduleClass.getMethod("OZ_OnStartPagePrint", //$NON-NLS-1$
							Graphics2D.class, PrintService.class, String.class,
							String.class, String.class, int.class, String.class);
				} catch (Exception e) {
					m = null;
				}

				if (m == null) {
					reportError(
							1020020009,
							"OZ_OnStartPagePrint load error"); //$NON-NLS-1$
				}

				String BaseDir = viewerContext.environment.getBaseDir()
						+ AppConstants.PATH_SEPARATOR;
				String fname = BaseDir
						+ options.getReport().getDocument().getFileName();

				if (p instanceof PagePrinter) {
					m.invoke(
							null,
							new Object[] {
									g,
									printers.getPrintService(defaultPrinterName),
									defaultPrinterName,
									((PagePrinter) p).getTitle(), fname, 0, "" });
				}
			}

		} catch (Exception e) {
			throw new ReportableException(e);
		}
	}

	// ---- names the print dialogs use ----

	/** The printer side of this controller: its printers' settings by name. */
	public PrintController getPrinter() {
		return this;
	}

	/**
	 * The default paper orientation of the named printer, "landscape" or "portrait" (the words of
	 * print.orientation); "" when the printer is not registered.
	 */
	public String getPageOrientation(String printerName) {
		PrintService service = getPrinterRegistry().getPrintService(printerName);
		if (service == null)
			return "";
		Object orientation = service.getDefaultAttributeValue(OrientationRequested.class);
		return OrientationRequested.LANDSCAPE.equals(orientation) ? "landscape" : "portrait";
	}

	/** The registered printers (getPrinterRegistry). */
	public PrinterRegistry getPrinterInfo() {
		return getPrinterRegistry();
	}

	/** The printer names (getPrinterList). */
	public ObjectArray getPrinterNames() {
		return getPrinterList();
	}

	/** Selects the printer (setPrinter). */
	public void setPrinterInfo(String printerPath) {
		setPrinter(printerPath);
	}

	/** The default tray of the named printer (getTrayId). */
	public int getDefaultTrayCode(String printerName) {
		return getTrayId(printerName);
	}

	/** A printer is there to print on (isPrinterAvailable). */
	public boolean isReady() {
		return isPrinterAvailable();
	}

	/** The print job was prepared on the printer (the printer took the job's settings). */
	public boolean isSucceeded() {
		return jobOpen;
	}

	/** Pages are being spooled to the printer. */
	public boolean isRunning() {
		return spooling;
	}

	private int progressTotal;

	/** Pages done so far of the current job, and of how many. */
	public void setPageProgress(int done, int total) {
		pageCount = done;
		progressTotal = total;
	}

	public int getProgressTotal() {
		return progressTotal;
	}
}
