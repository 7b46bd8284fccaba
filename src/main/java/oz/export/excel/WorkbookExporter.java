/*
 * Turns the pages of a PageManager into spreadsheet files. With page selection enabled,
 * exportSheets collects each sheet's HTML and images into maps, and writeMimeMessage packs them
 * into a MIME web archive. Otherwise exportWorkbook streams sheets into one shared SheetWriter,
 * which finishWriting closes. Both passes first mark the chosen pages in selectionGrid, then walk
 * them either one sheet per row of pages or one sheet per page (column-major or row-major),
 * feeding a per-sheet writer picked by exportMode. A non-empty page name key ends the current file
 * and starts another. With skipExisting set, dispose writes the last file instead of export.
 */
package oz.export.excel;

import app.error.AppError;
import common.io.fs.SafeFileOutputStream;
import collections.BooleanArrayList;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.DocumentException;
import collections.FileUtil;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageFrame;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.PageSettings;
import oz.viewer.error.ErrorReporter;
import oz.util.SpanInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

/**
 * Creates Excel workbook files from the PageManager model.
 */
public class WorkbookExporter implements Disposable {

	/**
	 * Read for every layout decision; exportSheets also assigns its zoomPercent, so an archive
	 * export changes the caller's settings object.
	 */
	private PageSettings viewerSettings;
	/**
	 * Grid of pages addressed as (column, row): the loops treat getLineCount as the number of
	 * columns and getPageCountAt(col) as the number of pages in that column, and fetch each page
	 * with getPage(col, row).
	 */
	private PageManager sheetModel;
	/**
	 * Current target path. The 4096-sheet branches replace it with a numbered name built from the
	 * starting path, and exportWorkbook replaces it with the path of each named file it opens.
	 * Each finished file records this value in outputFiles.
	 */
	private String filePath;
	private ViewerContext context;
	/**
	 * Caller-owned list that receives the path of every file finished by this exporter; the end of
	 * each pass adds a path only when it wrote the file itself or when the list is still empty.
	 */
	private ObjectArray outputFiles;
	/**
	 * Becomes true once any sheet has been handed to a writer, and returns to false after every
	 * finished file. writeMimeMessage refuses to write while it is false, and finishWriting
	 * reports an error and returns false in that state.
	 */
	private boolean writing;
	/**
	 * Reset to -1 when an export pass starts; configureWriter stores the value returned by
	 * openChart here.
	 */
	private long writeOffset;
	/**
	 * Taken from settings.isStreamed(). It selects the PageLayout or PageSplitter writer variants
	 * for exportMode 1 and decides whether shapes are placed with the page pixel height or with a
	 * running vertical offset. It also blocks applyWriterOptions.
	 */
	private boolean streamMode;
	/**
	 * Selects the per-sheet writer family: 1 uses tabWriter or xlsWriter, 2 uses nxlWriter or
	 * htmlWriter, 3 uses xmlSheetWriter or xmlWriter. No per-sheet writer is created for any other
	 * value.
	 */
	private int exportMode;
	/**
	 * Working prefix for generated sheet names. When empty it becomes "Col" on the row-per-sheet
	 * paths or "Page" on the page-per-sheet paths, and it is restored from originalPrefix whenever
	 * an output file is finished.
	 */
	private String sheetNamePrefix = "";
	/**
	 * Directory of the constructor's file name, with forward slashes and a trailing slash. It
	 * stays empty when no slash occurs after the first character. Output archive and workbook
	 * paths are built from it.
	 */
	private String folderPath = "";
	private String baseName = "";
	/**
	 * Directory of filePath up to its last backslash, set by exportSheets. Temporary .files
	 * directories are created under it, and writeMimeMessage strips it from every Content-Location
	 * path.
	 */
	private String outputDir = "";
	/**
	 * Directory "<outputDir>\<base>.files" that receives the sheet pages before they are packed.
	 * It is set to "" whenever a new output file begins, which makes the next page create a fresh
	 * directory. It is removed after each archive is written.
	 */
	private String filesDir = "";
	/**
	 * File extension including its dot, for example ".xls" from "out/report.xls". It stays empty
	 * when the name has no dot after its first character. exportWorkbook appends it to saved
	 * names, and the 4096-sheet branches replace it with a numbered suffix.
	 */
	private String fileExtension = "";
	private String originalPrefix = "";
	private ObjectArray selectionGrid; // selection flags per column and page
	/**
	 * Per-sheet writers used by exportWorkbook. Each is built for one sheet, filled with shapes,
	 * flushed into workbookWriter and then dropped.
	 */
	private SheetExporter xlsWriter;
	private SheetShapeExporter htmlWriter;
	private ColumnSplitter xmlWriter;
	/**
	 * Per-sheet writers used by exportSheets. Each writes one sheet page into filesDir and adds
	 * its content to the shared html maps, and is disposed after flushing.
	 */
	private ExcelHtmlWriter tabWriter = null;
	private ExcelHtmlExporter nxlWriter = null;
	private HistogramLayout xmlSheetWriter = null;
	/**
	 * Single writer shared by every sheet of exportWorkbook. It is created lazily by ReaderFactory
	 * from streamFlag, and setFile retargets it each time a new output file starts.
	 */
	private SheetWriter workbookWriter = null;
	/**
	 * Relative paths such as "rep.files/Sheet001", one per flushed archive sheet. writeMimeMessage
	 * uses them for sheet links and worksheet sources, and reset() empties the list after each
	 * file.
	 */
	private ObjectArray sheetFiles = new ObjectArray(String.class);
	/**
	 * XML fragments that the per-sheet writers append, one per sheet. writeMimeMessage merges them
	 * into the workbook XML block after substituting sheet titles.
	 */
	private ObjectArray sheetXml = new ObjectArray(String.class);
	/**
	 * Visible sheet names, matched to sheetFiles by position. writeMimeMessage also reads them by
	 * the 1-based SheetIndex found in each sheetXml fragment.
	 */
	private ObjectArray sheetTitles = new ObjectArray(String.class);
	/**
	 * Read from the session's export options. When set, only the first named key may split a file
	 * or retarget the workbook, and the final archive or workbook write is left for dispose.
	 */
	private boolean skipExisting;
	/**
	 * Set by exportWorkbook. The disposal branches release workbookWriter only while it is true.
	 */
	private boolean workbookOpen;
	/**
	 * Derived from the first page frame of a run as the inverse of isVisible(); configureWriter
	 * passes it to setReverse for every sheet.
	 */
	private boolean reverseOrder;
	/**
	 * Starts at -1, meaning not yet derived. The first page sets it to the
	 * SpanInfo.paperSizeIndexes entry for the frame's zoom mode, and configureWriter passes it to
	 * setStyleId.
	 */
	private int encodingCode;
	/**
	 * 1-based running sheet number used in "SheetNNN" names and generated titles. A value of 1
	 * also marks the first page of a page-per-sheet pass. It is never reset, so a reused exporter
	 * continues counting.
	 */
	private int sheetIndex;
	/**
	 * Collected by the sheet writers and passed to writeMimeMessage. writeMimeMessage clears
	 * htmlCells and writes each htmlStyles entry as an HTML part and each htmlLinks entry as a
	 * base64 image part, keyed by file path.
	 */
	private ChainedHashMap htmlCells;
	private ChainedHashMap htmlStyles;
	private ChainedHashMap htmlLinks;
	/**
	 * Maps each sheet name already handed out in the current file to a use count, so repeats get a
	 * "_n" suffix. It is cleared whenever a file is finished.
	 */
	private ChainedHashMap sharedNames = new ChainedHashMap();
	/**
	 * Passed to exportSheet together with the html maps; writeMimeMessage clears it and sets it to
	 * null, which is why exportSheets recreates it before each file.
	 */
	private ChainedHashMap pageLinks;
	/**
	 * Set when exportWorkbook names a sheet after an edge-limit split. It keeps later pages from
	 * overwriting that range name, and configureWriter clears it when the sheet is opened.
	 */
	private boolean namedByRange;
	/**
	 * Makes writeMimeMessage use ".nxl" instead of ".xls" for the archive name and omit the tab
	 * strip table.
	 */
	private boolean nxlFormat;
	/**
	 * Set by export. It selects the 1048576-edge sheet limit instead of 65536, the kind of writer
	 * ReaderFactory builds and the saveToFolder flag, and it enables the header and footer logic
	 * in applyDocumentProperties.
	 */
	private boolean streamFlag = false;

	/**
	 * Constructs a SheetExporter used to export the model into a file.
	 * @param settings The settings for the export process.
	 * @param model The model to export.
	 * @param fileName The file path to write to.
	 * @param context The context to provide contextual services (export options).
	 * @param outputFiles An array to store the files created during the export process.
	 * @param originalPrefix The prefix used for sheet names.
	 * @param nxlFormat True to write .nxl files instead of .xls files.
	 */
	public WorkbookExporter(PageSettings settings, PageManager model, String fileName, ViewerContext context, ObjectArray outputFiles, 
		String originalPrefix, boolean nxlFormat) {
		// Only stores references and derives path parts; no file or writer is opened until export
		// runs.
		this.context = context;
		this.viewerSettings = settings;
		this.sheetModel = model;
		this.filePath = fileName;
		this.outputFiles = outputFiles;
		this.workbookOpen = false;
		// -1 is the marker that the row-per-sheet loops test before deriving the paper size index
		// from the first page frame.
		this.encodingCode = -1;
		this.sheetIndex = 1;
		this.namedByRange = false;
		this.nxlFormat = nxlFormat;

		// Backslashes become forward slashes so that one separator splits the name. For example
		// "D:\out\rep.xls" becomes "D:/out/rep.xls", giving fileExtension ".xls", folderPath
		// "D:/out/" and baseName "rep".
		String path = OZ.replaceChar(fileName, '\\', '/');
		int index = path.lastIndexOf('.');
		// A dot at index 0 or no dot at all leaves fileExtension empty and the path unchanged.
		if (index > 0) {
			this.fileExtension = OZ.substringFrom(path, index);
			path = OZ.left(path, path.lastIndexOf('.'));
		}
		int slashIndex = path.lastIndexOf('/');
		// With no slash past the first character, folderPath and baseName keep their empty
		// defaults.
		if (slashIndex > 0) {
			this.folderPath = OZ.left(path, slashIndex + 1);
			this.baseName = OZ.substringFrom(path, slashIndex + 1);
		}
		this.streamMode = settings.isStreamed();
		this.exportMode = settings.getExportMode();
		this.sheetNamePrefix = originalPrefix;
		this.originalPrefix = originalPrefix;
		this.writing = false;
		// Requires the context to supply a session with export options when the exporter is built.
		this.skipExisting = this.context.getSession().getOptions().getExportOptions().isSkipExisting();
	}

	/**
	 * Garbage collection also runs dispose; the disposed flag keeps a second call from writing
	 * again.
	 */
	@Override
	protected void finalize() throws Throwable {
		this.dispose();
		super.finalize();
	} // finalize()

	protected boolean disposed = false;

	/**
	 * Finishes work that export leaves for later when skipExisting is set. The archive path writes
	 * the collected sheets under baseName and deletes the temporary directory. The workbook path
	 * calls finishWriting on the shared writer and then clears the reference. Without skipExisting
	 * this only marks the exporter as disposed.
	 */
	public void dispose() {
		if (!this.disposed) {
			if (this.skipExisting) {
				if (this.viewerSettings.isPageSelectionEnabled()) {
					writeMimeMessage(this.baseName, this.htmlCells, this.htmlStyles, this.htmlLinks);
					FileUtil.removePath(this.filesDir);
				}
				else {
					// The result is not used; finishWriting reports its own errors, and disposal
					// continues either way.
					if (this.finishWriting(this.workbookWriter))
						;
					if (this.workbookWriter != null && workbookOpen) {
						this.workbookWriter = null;
					}
				}
			}
			this.disposed = true;
		}
	} // dispose()

	/**
	 * Exports the PageManager model into an excel file.
	 * @param streamFlag True to export in XLSX format.
	 * @return True on success.
	 */
	public boolean export(boolean streamFlag) {
		// Stored before choosing a path, because exportWorkbook and applyDocumentProperties read
		// the field rather than a parameter.
		this.streamFlag = streamFlag;
		if (this.viewerSettings.isPageSelectionEnabled())
			return this.exportSheets();
		return this.exportWorkbook();
	} // export()

	/**
	 * Opens a new sheet on the shared writer and applies page setup before a per-sheet writer
	 * pushes its cells, so every flush in exportWorkbook calls this first. It sets writing so that
	 * a later finishWriting succeeds, and clears namedByRange. The formatCells argument receives
	 * the page's OverThenDown flag from every caller.
	 */
	private void configureWriter(SheetWriter writer, String sheetName, PageFrame viewport, String header, String footer, boolean formatCells) {
		writing = true;
		namedByRange = false;
		writeOffset = writer.openChart(sheetName);
		// A non-empty header rejected by checkFont, or a footer rejected by checkFormat, only
		// sends a message; the sheet is still written.
		if (header.length() != 0 && !writer.checkFont(header)) {
			OZ.SEND_ERROR(ErrorReporter.getViewer().getStrings().getString(1020130002));
		}
		if (footer.length() != 0 && !writer.checkFormat(footer)) {
			OZ.SEND_ERROR(ErrorReporter.getViewer().getStrings().getString(1020130003));
		}
		// setWrap is called only for true, so a false flag leaves the writer's own default.
		if (formatCells) {
			writer.setWrap(formatCells);
		}
		writer.setBorder(65535, 0.0);
		writer.setHeaderMargin(0.0);
		writer.setFooterMargin(0.0);
		writer.setReverse(reverseOrder);
		writer.setStyleId(encodingCode);

		// Auto layout applies only to mode 1 without streaming, when auto-scale is on and the
		// split mode is 1 or 2. For example, split mode 2 with auto-scale applies the options, and
		// split mode 3 never does.
		if (exportMode == 1 && !streamMode) {
			if (viewerSettings.getSheetSplitMode() == 2) {
				if (viewerSettings.isAutoScale())
					applyWriterOptions(writer);
			}
			else if (viewerSettings.getSheetSplitMode() == 1 && viewerSettings.isAutoScale())
				applyWriterOptions(writer);
		}

		writer.setLineStyle(viewerSettings.getLineStyle());
	}


	/**
	 * Closes the current workbook file in two steps. First it points the writer at the output root
	 * if any sheet was written; otherwise it reports an error and marks failure but still
	 * finishes. An exception in that step returns false at once without calling finish. Second,
	 * finish runs, and any throwable from it gives false. The result is true only when writing was
	 * set and both steps completed.
	 */
	private boolean finishWriting(SheetWriter writer) {
		boolean success = true;
		try {
			if (writing) {
				writer.setOutput(context.getOutputRoot());
			}
			else {
				ErrorReporter.reportError(1020090000, 1020090002);
				success = false;
			}

		} catch (AppError error) {
			AppError.printStackTrace_Debug(error);
			ErrorReporter.reportError(1020090000, 1020090004,
				ErrorReporter.describe(error));
			return false;

		} catch (Throwable e) {
			AppError.printStackTrace_Debug(e);
			ErrorReporter.reportError(1020090000, 1020090003);
			return false;
		}

		try {
			writer.finish();
			return success;
		} catch (Throwable e) {
			ErrorReporter.reportError(1020090000, 1020090004);
			return false;
		}
	}

	/**
	 * Prepares the selections array, based on pages selected for export.
	 *@param width The width of the model.
	 *@param depth The depth of the model.
	 *@return True on successful completion.
	 */
	private boolean prepareSelection(int width, int depth) {
		// Builds width boolean lists of depth entries each, clears them, then marks pages by range
		// type: 1 all, 2 the single page at (getTreeWidth, getGridSpan), 3 each visible IntPoint
		// as (x column, y row), 4 a numbered range. It returns false when the visible list is null
		// or the clamped range is empty; any other range type leaves every page unmarked.
		selectionGrid = new ObjectArray(BooleanArrayList.class, width);
		for (int j = 0; j < width; j++)
			selectionGrid.set(j, new BooleanArrayList(depth));

		for (int j = 0; j < width; j++)
			for (int i = 0; i < depth; i++)
				((BooleanArrayList)selectionGrid.get(j)).set(i, false);

		// Select all pages.
		if (viewerSettings.getRangeType() == 1) {
			for (int col = 0; col < width; col++)
				for (int row = 0; row < sheetModel.getPageCountAt(col); row++)
					((BooleanArrayList)selectionGrid.get(col)).set(row, true);
		}
		// Select a single page.
		else if (viewerSettings.getRangeType() == 2)
			((BooleanArrayList)selectionGrid.get(sheetModel.getTreeWidth()))
				.set(sheetModel.getGridSpan(), true);
		// Select visible pages.
		else if (viewerSettings.getRangeType() == 3) {
			ObjectArray visiblePages = sheetModel.getVisiblePages();
			if (visiblePages == null) return false;
			for (int i = 0; i < visiblePages.sizeOf(); i++)
				((BooleanArrayList)selectionGrid.get(
				((IntPoint)visiblePages.valueAt(i)).x)).set(
				((IntPoint)visiblePages.valueAt(i)).y, true);
		}
		// Select a range of pages.
		else if (viewerSettings.getRangeType() == 4) {
			// Range numbers count pages from 1 column by column, whatever the export order. For
			// example, with columns of 3 and 2 pages and from=2, to=4, the loop marks (0,1), (0,2)
			// and (1,0). from is raised to at least 1 and to is capped at getFirstCount.
			int from = viewerSettings.getRangeFrom();
			int to = viewerSettings.getRangeTo();
			if (from <= 0) from = 1;
			if (to > sheetModel.getFirstCount()) to = sheetModel.getFirstCount();
			int counter = 1;
			if (from > to) {
				ErrorReporter.reportError(1020130000, 1020220001);
				return false;
			}
			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				for (int row = 0; row < sheetModel.getPageCountAt(col); row++) {
					if (counter >= from && counter <= to)
						((BooleanArrayList)selectionGrid.get(col)).set(row, true);
					counter++;
				}
			}
		}
		return true;
	}


	/**
	 * Prepares the selections array, based on pages selected for export.
	 *@param width The width of the model.
	 *@param depth The depth of the model.
	 */
	private void fillSelection(int width, int depth) {
		// Same marking rules as prepareSelection, but an empty range or a null visible list
		// returns quietly and leaves pages unmarked, so the caller walks an all-false grid and
		// writes no sheets.
		selectionGrid = new ObjectArray(BooleanArrayList.class, width);
		for (int j = 0; j < width; j++)
			selectionGrid.set(j, new BooleanArrayList(depth));

		for (int j = 0; j < width; j++)
			for (int i = 0; i < depth; i++)
				((BooleanArrayList)selectionGrid.get(j)).set(i, false);

		// Select all pages.
		if (viewerSettings.getRangeType() == 1) {
			for (int col = 0; col < width; col++)
				for (int row = 0; row < sheetModel.getPageCountAt(col); row++)
					((BooleanArrayList)selectionGrid.get(col)).set(row, true);
		}
		// Select a single page.
		else if (viewerSettings.getRangeType() == 2)
			((BooleanArrayList)selectionGrid.get(sheetModel.getTreeWidth()))
				.set(sheetModel.getGridSpan(), true);
		// Select visible pages.
		else if (viewerSettings.getRangeType() == 3) {
			ObjectArray visiblePages = sheetModel.getVisiblePages();
			if (visiblePages == null) return;
			for (int i = 0; i < visiblePages.sizeOf(); i++)
				((BooleanArrayList)selectionGrid.get(
				((IntPoint)visiblePages.valueAt(i)).x)).set(
				((IntPoint)visiblePages.valueAt(i)).y, true);
		}
		// Select a range of pages.
		else if (viewerSettings.getRangeType() == 4) {
			int from = viewerSettings.getRangeFrom();
			int to = viewerSettings.getRangeTo();
			if (from <= 0) from = 1;
			if (to > sheetModel.getFirstCount()) to = sheetModel.getFirstCount();
			int counter = 1;
			if (from > to) {
				return;
			}
			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				for (int row = 0; row < sheetModel.getPageCountAt(col); row++) {
					if (counter >= from && counter <= to)
						((BooleanArrayList)selectionGrid.get(col)).set(row, true);
					counter++;
				}
			}
		}
	}


	/**
	 * Prepares the selections array, based on pages selected for export.
	 *@param width The width of the model.
	 */
	private void initSelectionGrid(int width) {
		// Sizes each column list to that column's own page count instead of a shared depth, which
		// fits the column-major loop that only reads rows below getPageCountAt(col).
		selectionGrid = new ObjectArray(BooleanArrayList.class, width);
		for (int j = 0; j < width; j++)
			selectionGrid.set(j, new BooleanArrayList(sheetModel.getPageCountAt(j)));

		for (int j = 0; j < width; j++)
			for (int i = 0; i < sheetModel.getPageCountAt(j); i++)
				((BooleanArrayList)selectionGrid.get(j)).set(i, false);

		// Select all pages.
		if (viewerSettings.getRangeType() == 1) {
			for (int col = 0; col < width; col++)
				for (int row = 0; row < sheetModel.getPageCountAt(col); row++)
					((BooleanArrayList)selectionGrid.get(col)).set(row, true);
		}
		// Select a single page.
		else if (viewerSettings.getRangeType() == 2)
			((BooleanArrayList)selectionGrid.get(sheetModel.getTreeWidth()))
				.set(sheetModel.getGridSpan(), true);
		// Select visible pages.
		else if (viewerSettings.getRangeType() == 3) {
			ObjectArray visiblePages = sheetModel.getVisiblePages();
			if (visiblePages == null) return;
			for (int i = 0; i < visiblePages.sizeOf(); i++)
				((BooleanArrayList)selectionGrid.get(
				((IntPoint)visiblePages.valueAt(i)).x)).set(
				((IntPoint)visiblePages.valueAt(i)).y, true);
		}
		// Select a range of pages.
		else if (viewerSettings.getRangeType() == 4) {
			int from = viewerSettings.getRangeFrom();
			int to = viewerSettings.getRangeTo();
			if (from <= 0) from = 1;
			if (to > sheetModel.getFirstCount()) to = sheetModel.getFirstCount();
			int counter = 1;
			if (from > to) {
				return;
			}
			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				for (int row = 0; row < sheetModel.getPageCountAt(col); row++) {
					if (counter >= from && counter <= to)
						((BooleanArrayList)selectionGrid.get(col)).set(row, true);
					counter++;
				}
			}
		}
	}


	/**
	 * Clears the selections array.
	 *@param width The width of the model.
	 */
	private void clearSelection(int width) {
		// Empties each column list and then the outer array before dropping the grid, so every
		// export pass must rebuild it. Null column entries are skipped, and width must not exceed
		// the grid's size.
		for (int j = 0; j < width; j++) {
			if ((BooleanArrayList) selectionGrid.get(j) == null) continue;
			((BooleanArrayList) selectionGrid.get(j)).clear();
		}
		if (selectionGrid != null) selectionGrid.clear();
		selectionGrid = null;
	}


	/**
	 * Turns on auto layout and passes each offset only when it is zero or more, so a negative
	 * setting keeps the writer's default. Exceptions are logged at debug level and never stop the
	 * export.
	 */
	private void applyWriterOptions(SheetWriter writer) {
		try {
			writer.setAutoLayout(true);
			if (viewerSettings.getOffsetX() >= 0)
				writer.setOffsetX(viewerSettings.getOffsetX());
			if (viewerSettings.getOffsetY() >= 0)
				writer.setOffsetY(viewerSettings.getOffsetY());
		} catch (Exception e) {
			OZ.SEND_DEBUG(ErrorReporter.describe(e));
		}
	}


	/**
	 * Exports selected pages as MIME encoded Excel web archives.
	 * @return True on successful completion.
	 */
	private boolean exportSheets() {
		// Builds one or more web archives. Each selected page is drawn into a per-sheet writer
		// that writes its page under filesDir and fills the html maps, and every finished sheet
		// adds an entry to sheetFiles and sheetTitles. writeMimeMessage then packs everything into
		// "<folderPath><name>.xls" or ".nxl". Returns false only for an empty model or an invalid
		// page range.
		ShapePage shape = null;
		if (sheetModel.getFirstCount() < 1) {
			ErrorReporter.reportError(1020130000, 1020130001);
			return false;
		}

		writeOffset = -1L;
		String sheetName = "";
		String sheetFile = "";
		int shapeTotal = 0;
		int lastRow = -1;
		// The target is split on backslashes here, unlike the constructor. For example
		// "D:\out\rep.xls" gives outputDir "D:\out", firstFileName "rep.xls" and baseFileName
		// "rep"; the cut is at the first dot, so "rep.v2.xls" also gives "rep".
		int sepIndex = this.filePath.lastIndexOf('\\');
		this.outputDir = OZ.left(this.filePath, sepIndex);
		String firstFileName = OZ.substring(this.filePath, sepIndex + 1, this.filePath.length());
		String baseFileName = OZ.left(firstFileName, firstFileName.indexOf("."));
		this.baseName = baseFileName;
		String firstFilePath = this.filePath;

		if (this.htmlCells == null) this.htmlCells = new ChainedHashMap();
		if (this.htmlStyles == null) this.htmlStyles = new ChainedHashMap();
		// pageLinks is checked on its own, because writing an archive drops it while htmlLinks is
		// kept, so both are present after this point.
		if (this.htmlLinks == null) {
			this.htmlLinks = new ChainedHashMap();
		}
		if (this.pageLinks == null) this.pageLinks = new ChainedHashMap();

		// Fixed zoom applied to the shared settings before any sheet writer is created.
		viewerSettings.zoomPercent = 125;

		PageFrame previousPageFrame = null;
		String previousKey = "";
		// One map for the whole pass, passed to every saveToFolder call that starts a named file.
		ChainedHashMap nameToFileMapping = new ChainedHashMap();
		ChainedHashMap sheetNameMapping = new ChainedHashMap();
		String tmpText = "";
		String tmpText2 = "";
		int rowCounter = 0;

		//
		//  One sheet per row of pages.
		//
		if (viewerSettings.getSheetSplitMode() == 2) {
			// Holds the first page placed on the current sheet; a named-file split hands it to
			// exportSheet as the sheet's page.
			ShapePage firstShape = null;

			// Rows run up to the longest column. Shorter columns have unmarked entries past their
			// end, so those rows are skipped for them.
			int maxLineCount = 0;
			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				if (maxLineCount < sheetModel.getPageCountAt(col))
					maxLineCount = sheetModel.getPageCountAt(col);
			}
			if (!prepareSelection(sheetModel.getLineCount(), maxLineCount))
				return false;

			// Becomes 1 after the first named key; with skipExisting set, later keys no longer
			// split files.
			int namedCount = 0;
			for (int row = 0; row < maxLineCount; row++) {

				String headerText = "";
				String footerText = "";
				boolean overThenDown = false;

				// Names for the sheet this row starts. For example sheetIndex 3 and base "rep"
				// give "rep.files/Sheet003" and "Sheet003"; %03d pads to three digits and widens
				// past 999.
				String rowSheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(this.sheetIndex));
				String rowSheetName = String.format("Sheet%03d", Integer.valueOf(this.sheetIndex));
				// The writer may be built while filesDir is still empty; the directory is assigned
				// to it once filesDir has been created further down.
				if (this.exportMode == 1) {
					if (streamMode)
						tabWriter = new PageLayout(this.viewerSettings, context, filesDir, rowSheetName);
					else
						tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, rowSheetName);
					tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
				} else if (this.exportMode == 2) {
					nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, rowSheetName);
				} else if (this.exportMode == 3) {
					xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, rowSheetName);
				}

				// Per-row state: shapeCount counts shapes on the current sheet, rowEdgeCount sums
				// their edges against the limit, pageCounter counts extra sheets split off this
				// row, and topY is the running vertical offset.
				int shapeCount = 0;
				int rowEdgeCount = 0;
				int pageCounter = 0;
				int topY = 0;
				int namedSplit = 0;
				String prevSharedName = "";
				for (int col = 0; col < sheetModel.getLineCount(); col++) {
					if (((BooleanArrayList)selectionGrid.get(col)).get(row) == false)
						continue;

					// This is the first shape on the sheet.
					boolean firstShapeAdded = shapeCount == 0;

					// Marked cells can still hold no page; these are skipped without touching any
					// counter.
					shape = sheetModel.getPage(col, row);
					if (shape == null)
						continue;
					if (firstShapeAdded) firstShape = shape;

					// Store the shape's viewport.
					if (previousPageFrame == null ||
						previousPageFrame != shape.getViewport())
						previousPageFrame = shape.getViewport();

					// Derived from the first page that reaches this point, and kept for the rest
					// of the exporter's life.
					if (encodingCode == -1) {
						this.reverseOrder = !previousPageFrame.isVisible();
						encodingCode = SpanInfo.paperSizeIndexes[previousPageFrame.getZoomMode()];
					}

					// Get margins.
					double leftMargin = previousPageFrame.getMarginsCopy().left;
					// Margins and pixel height come from the frame of the page being placed,
					// because previousPageFrame has just been set to its viewport.
					double topMargin = previousPageFrame.getMarginsCopy().top;
					int pixelHeight = previousPageFrame.getPixelSize().height;

					// A non-empty key means this page begins a new named output file; previousKey
					// lets formatName compare against the name of the last one.
					String key = shape.formatName(4, this.baseName, previousKey);

					if (!OZ.isEmpty(key) && (!this.skipExisting || namedCount == 0)) {
						namedCount = 1;
						// Finish the previous file.
						if (!firstShapeAdded) {
							// Before the new file starts, the open sheet is flushed if it holds
							// shapes, the writer is disposed, the archive for previousKey is
							// written, its temporary directory is removed and filePath is
							// recorded.
							if (exportMode == 1) {
								if (tabWriter.hasEntries()) {
									writing = true;
									tabWriter.setDimensions(previousPageFrame.getSizeCopy());
									tabWriter.exportSheet(this.htmlCells,
											this.htmlStyles,
											this.htmlLinks,
											this.pageLinks,
											sheetNameMapping,
											firstShape,
											sheetModel,
											this.sheetXml,
											headerText,
											footerText,
											overThenDown);
									headerText = "";
									footerText = "";
									overThenDown = false;
									sheetFiles.appendIndex(rowSheetFile);
								}
								tabWriter.dispose();
								tabWriter = null;
							} else if (exportMode == 2) {
								if (nxlWriter.checkHasEntries()) {
									writing = true;
									nxlWriter.writeSheet(this.htmlCells,
											this.htmlStyles,
											this.htmlLinks,
											shape,
											sheetModel,
											this.sheetXml,
											headerText,
											footerText,
											overThenDown);
									headerText = "";
									footerText = "";
									overThenDown = false;
									sheetFiles.appendIndex(rowSheetFile);
								}
								nxlWriter.dispose();
								nxlWriter = null;
							} else if (exportMode == 3) {
								if (xmlSheetWriter.hasPending()) {
									writing = true;
									xmlSheetWriter.writeSheet(this.htmlCells,
											this.htmlStyles,
											this.htmlLinks,
											shape,
											sheetModel,
											this.sheetXml,
											headerText,
											footerText,
											overThenDown);
									headerText = "";
									footerText = "";
									overThenDown = false;
									sheetFiles.appendIndex(rowSheetFile);
								}
								xmlSheetWriter.dispose();
								xmlSheetWriter = null;
							}

							writeMimeMessage(previousKey, this.htmlCells, this.htmlStyles, this.htmlLinks);

							FileUtil.removePath(this.filesDir);
							this.outputFiles.add(this.filePath);

							// Fresh maps are needed because writeMimeMessage has cleared the old
							// ones and set pageLinks to null.
							this.htmlCells = new ChainedHashMap();
							this.htmlStyles = new ChainedHashMap();
							this.sheetXml = new ObjectArray(String.class);
							this.htmlLinks = new ChainedHashMap();
							this.pageLinks = new ChainedHashMap();
							this.sheetFiles.reset();
							this.sheetTitles.reset();
							this.sharedNames.clear();
							sheetNamePrefix = originalPrefix;
							this.writing = false;

							shapeCount = 0;
							rowEdgeCount = 0;
							pageCounter = 0;
							topY = 0;

							// The row continues in the new file, so a writer for the same sheet
							// name is created at once.
							if (exportMode == 1) {
								if (streamMode)
									tabWriter = new PageLayout(this.viewerSettings, context, filesDir, rowSheetName);
								else
									tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, rowSheetName);
								tabWriter.setGridSpacing(viewerSettings.getGridSpacingX(), viewerSettings.getGridSpacingY());
							} else if (this.exportMode == 2) {
								nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, rowSheetName);
							} else if (this.exportMode == 3) {
								xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, rowSheetName);
							}
						}

						// The stored key is prefixed with the page's setting value 4, so the next
						// archive is written under that combined name.
						previousKey = shape.getSettingValue(4) + key;
						// saveToFolder supplies the base name of the new file, and clearing
						// filesDir makes the next step create "<outputDir>\<name>.files".
						baseFileName = shape.saveToFolder(key, nameToFileMapping, folderPath, streamFlag ? 524288 : 4);
						filesDir = "";
					}

					String uniqueName = "";
					String tmpName = "";
					String usedKey;
					// A non-empty prefix is used alone only when there is a single row of pages;
					// otherwise the sheet number is appended, for example "Col2" for sheetIndex 2
					// with an empty prefix.
					if (sheetNamePrefix.length() != 0 && maxLineCount == 1) {
						usedKey = sheetNamePrefix;
					} else {
						String suffix = String.format("%d", Integer.valueOf(this.sheetIndex));
						if (sheetNamePrefix.length() == 0) sheetNamePrefix = "Col";
						usedKey = sheetNamePrefix + suffix;
					}
					boolean trackShapes = shape.matchesPrefix(prevSharedName);
					// For the first shape of an untracked sheet, a repeated name gets a counter.
					// If "Col2" already has count 0, the count becomes 1, the name becomes
					// "Col2_1", and "Col2_1" is recorded with count 0.
					if (!trackShapes && firstShapeAdded) {
						if (sharedNames.containsKey(usedKey)) {
							int value = (Integer) sharedNames.get(usedKey);
							value++;
							sharedNames.put(usedKey, value);
							usedKey = usedKey + "_" + OZ.intText(Integer.valueOf(value));
							sharedNames.put(usedKey, 0);
						}
						else sharedNames.put(usedKey, 0);
					}
					// When uniqueName yields a name, this page starts its own sheet. The open
					// sheet is flushed if it holds shapes, pageCounter advances, and the next
					// sheet's names use sheetIndex + pageCounter.
					if (trackShapes) {
						ResultHolder result = new ResultHolder("");
						uniqueName = shape.uniqueName(sharedNames, usedKey, result);

						if (uniqueName.length() != 0) {
							prevSharedName = (String) result.value;
							// The first shape of a sheet has nothing before it to flush, so
							// pageCounter only moves when a sheet was already open.
							if (!firstShapeAdded) {
								if (exportMode == 1) {
									if (this.tabWriter.hasEntries()) {
										writing = true;
										tabWriter.setDimensions(previousPageFrame.getSizeCopy());
										tabWriter.exportSheet(this.htmlCells,
												this.htmlStyles,
												this.htmlLinks,
												this.pageLinks,
												sheetNameMapping,
												shape,
												sheetModel,
												this.sheetXml,
												headerText,
												footerText,
												overThenDown);
										headerText = "";
										footerText = "";
										overThenDown = false;
										sheetFiles.appendIndex(rowSheetFile);
									}
								} else if (exportMode == 2) {
									if (nxlWriter.checkHasEntries()) {
										writing = true;
										nxlWriter.writeSheet(this.htmlCells,
												this.htmlStyles,
												this.htmlLinks,
												shape,
												sheetModel,
												this.sheetXml,
												headerText,
												footerText,
												overThenDown);
										headerText = "";
										footerText = "";
										overThenDown = false;
										sheetFiles.appendIndex(rowSheetFile);
									}
								} else if (exportMode == 3 && xmlSheetWriter.hasPending()) {
									writing = true;
									xmlSheetWriter.writeSheet(this.htmlCells,
											this.htmlStyles,
											this.htmlLinks,
											shape,
											sheetModel,
											this.sheetXml,
											headerText,
											footerText,
											overThenDown);
									headerText = "";
									footerText = "";
									overThenDown = false;
									sheetFiles.appendIndex(rowSheetFile);
								}
								pageCounter++;
							}
							// For example sheetIndex 3 with pageCounter 1 gives
							// "rep.files/Sheet004" and "Sheet004".
							rowSheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(this.sheetIndex + pageCounter));
							rowSheetName = String.format("Sheet%03d", Integer.valueOf(this.sheetIndex + pageCounter));
							// After a named split, later pages in this row no longer append
							// generated titles.
							namedSplit = 1;

							sheetTitles.appendIndex(uniqueName);
						} else if (namedSplit == 0) {
							sheetTitles.appendIndex(usedKey);
							prevSharedName = "";
						}
					} else if (namedSplit == 0) {
						// A title is appended only for the first shape, giving one title per
						// sheet.
						if (shapeCount == 0)
							sheetTitles.appendIndex(usedKey);
						prevSharedName = "";
					}
					// A named split always gets a new writer and zeroed counters, so the page is
					// placed as the first shape of its sheet.
					if (uniqueName.length() != 0) {
						if (exportMode == 1) {
							if (streamMode)
								tabWriter = new PageLayout(this.viewerSettings, context, filesDir, rowSheetName);
							else
								tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, rowSheetName);
							tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
						} else if (this.exportMode == 2) {
							nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, rowSheetName);
						} else if (this.exportMode == 3) {
							xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, rowSheetName);
						}
						shapeCount = 0;
						rowEdgeCount = 0;
						topY = 0;
					}

					// Created lazily after a new file begins. For example outputDir "D:\out" and
					// base "east" give "D:\out\east.files", and the sheet path is rebuilt with the
					// plain sheetIndex.
					if (OZ.isEmpty(filesDir)) {
						filesDir = String.format("%s\\%s.files", outputDir, baseFileName);
						FileUtil.ensureDirs(filesDir);
						rowSheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(this.sheetIndex));
					}

					// Each page's edge count is added before the limit test, and printed borders
					// add one more edge.
					if (this.exportMode == 1) {
						rowEdgeCount += tabWriter.countColumnEdges(shape, leftMargin, topMargin);
						if (viewerSettings.isPrintBorders()) rowEdgeCount++;
						// Passes the directory to the writer, which may have been created before
						// filesDir existed.
						tabWriter.filePath = filesDir;
					} else if (this.exportMode == 2) {
						rowEdgeCount += nxlWriter.countSpan(shape, leftMargin, topMargin);
						nxlWriter.directory = filesDir;
					} else if (this.exportMode == 3) {
						rowEdgeCount += xmlSheetWriter.countSpan(shape, leftMargin, topMargin);
						xmlSheetWriter.directory = filesDir;
					}

					// Add the shape to the current sheet while it stays below 65536 edges.
					if (rowEdgeCount < 65536) {
						// The shape fits, so it is added to the open sheet. The streamed writer
						// gets the page pixel height, while the HTML writer gets the running
						// offset topY.
						shapeCount++;
						if (this.exportMode == 1 && streamMode) {
							tabWriter.collectCells(shape, leftMargin, topMargin, pixelHeight, shapeCount, firstShapeAdded);
						} else if (this.exportMode == 1 && !streamMode) {
							tabWriter.collectCells(shape, leftMargin, topMargin, topY, shapeCount, firstShapeAdded);
						} else if (this.exportMode == 2) {
							nxlWriter.addShapesPaged(shape, leftMargin, topMargin, pixelHeight, shapeCount, firstShapeAdded);
						} else if (this.exportMode == 3) {
							xmlSheetWriter.addShapesPaged(shape, leftMargin, topMargin, pixelHeight, shapeCount, firstShapeAdded);
						}
					} else {
						// The page would push the sheet to 65536 edges or more, so the open sheet
						// is flushed, a new one is named, and the page becomes that sheet's first
						// shape.
						if (this.exportMode == 1) {
							if (tabWriter.hasEntries()) {
								writing = true;
								tabWriter.setDimensions(previousPageFrame.getSizeCopy());
								tabWriter.exportSheet(this.htmlCells,
										this.htmlStyles,
										this.htmlLinks,
										this.pageLinks,
										sheetNameMapping,
										shape,
										sheetModel,
										this.sheetXml,
										headerText,
										footerText,
										overThenDown);
								headerText = "";
								footerText = "";
								overThenDown = false;
								sheetFiles.appendIndex(rowSheetFile);
							}
							tabWriter.dispose();
							tabWriter = null;
						} else if (this.exportMode == 2) {
							if (nxlWriter.checkHasEntries()) {
								writing = true;
								nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, shape, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								headerText = "";
								footerText = "";
								overThenDown = false;
								sheetFiles.appendIndex(rowSheetFile);
							}
							nxlWriter.dispose();
							nxlWriter = null;
						} else if (this.exportMode == 3) {
							if (xmlSheetWriter.hasPending()) {
								writing = true;
								xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, shape, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								headerText = "";
								footerText = "";
								overThenDown = false;
								sheetFiles.appendIndex(rowSheetFile);
							}
							xmlSheetWriter.dispose();
							xmlSheetWriter = null;
						}
						pageCounter++;

						// Split sheets are titled with literal braces. For example an empty
						// prefix, sheetIndex 3 and pageCounter 1 give "Col{3}-{1}", which
						// uniqueName may replace.
						String rangeSuffix = String.format("{%d}-{%d}",
							Integer.valueOf(this.sheetIndex), Integer.valueOf(pageCounter));

						if (sheetNamePrefix.length() == 0)
							sheetNamePrefix = "Col";
						String rangeKey = sheetNamePrefix + rangeSuffix;

						String rangeName = shape.uniqueName(sharedNames, rangeKey);

						if (rangeName.length() != 0)
							sheetTitles.appendIndex(rangeName);
						else
							sheetTitles.appendIndex(rangeKey);

						rowSheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(this.sheetIndex + pageCounter));
						rowSheetName = String.format("Sheet%03d", Integer.valueOf(this.sheetIndex + pageCounter));
						// Counters restart for the new sheet, and the page's edges are counted
						// again against the fresh writer.
						shapeCount = 0;
						rowEdgeCount = 0;
						topY = 0;
						if (this.exportMode == 1) {
							if (streamMode)
								tabWriter = new PageLayout(this.viewerSettings, context, filesDir, rowSheetName);
							else
								tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, rowSheetName);
							tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
						} else if (this.exportMode == 2) {
							nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, rowSheetName);
						} else if (this.exportMode == 3) {
							xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, rowSheetName);
						}

						if (shape == null) continue;

						if (this.exportMode == 1) {
							rowEdgeCount += tabWriter.countColumnEdges(shape, leftMargin, topMargin);
							if (viewerSettings.isPrintBorders()) rowEdgeCount++;
						} else if (this.exportMode == 2) {
							rowEdgeCount += nxlWriter.countSpan(shape, leftMargin, topMargin);
						} else if (this.exportMode == 3) {
							rowEdgeCount += xmlSheetWriter.countSpan(shape, leftMargin, topMargin);
						}

						shapeCount++;
						if (this.exportMode == 1 && streamMode) {
							tabWriter.collectCells(shape, leftMargin, topMargin, pixelHeight, shapeCount, firstShapeAdded);
						} else if (this.exportMode == 1 && !streamMode) {
							tabWriter.collectCells(shape, leftMargin, topMargin, topY, shapeCount, firstShapeAdded);
						} else if (this.exportMode == 2) {
							nxlWriter.addShapesPaged(shape, leftMargin, topMargin, pixelHeight, shapeCount, firstShapeAdded);
						} else if (this.exportMode == 3) {
							xmlSheetWriter.addShapesPaged(shape, leftMargin, topMargin, pixelHeight, shapeCount, firstShapeAdded);
						}
					}
					// Each placed page moves the next one down by its height less 30. With pages
					// 1000 pixels high, offsets run 0, 970, 1940.
					topY += pixelHeight - 30;

					// The first non-empty header and footer seen on the sheet are kept, and the
					// OverThenDown flag stays true once any page sets it.
					if (headerText.length() == 0)
						headerText = shape.getHeader();

					if (footerText.length() == 0)
						footerText = shape.getFooter();
					if (!overThenDown) {
						overThenDown = OZ.compareStrings(shape.getOrderMode(),
							"OverThenDown") == 0;
					}
				}
				// The last sheet of the row is flushed even if no split happened. The writer is
				// disposed here, so a new one must be built at the start of the next row.
				if (this.exportMode == 1) {
					if (tabWriter.hasEntries()) {
						writing = true;
						tabWriter.setDimensions(previousPageFrame.getSizeCopy());
						tabWriter.exportSheet(this.htmlCells,
								this.htmlStyles,
								this.htmlLinks,
								this.pageLinks,
								sheetNameMapping,
								shape,
								sheetModel,
								this.sheetXml,
								headerText,
								footerText,
								overThenDown);
						sheetFiles.appendIndex(rowSheetFile);
					}
					tabWriter.dispose();
					tabWriter = null;
				} else if (this.exportMode == 2) {
					if (nxlWriter.checkHasEntries()) {
						writing = true;
						nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, shape, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
						sheetFiles.appendIndex(rowSheetFile);
					}
					nxlWriter.dispose();
					nxlWriter = null;
				} else if (this.exportMode == 3) {
					if (xmlSheetWriter.hasPending()) {
						writing = true;
						xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, shape, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
						sheetFiles.appendIndex(rowSheetFile);
					}
					xmlSheetWriter.dispose();
					xmlSheetWriter = null;
				}

				int lastColumn = 0;

				// Incremented once per row even when no page in the row was selected, so sheet
				// numbers can skip.
				this.sheetIndex++;
			}

			clearSelection(sheetModel.getLineCount());

		} else if (viewerSettings.getPageOrder() == 1) {
			//
			//  One sheet per page, column by column.
			//
			int pageCounter = 1;
			// Numbers the "-n" suffix used when a new file is started by the sheet-count branch.
			int fileCounter = 1;
			// The numbered name is always built from the first target path, not from the previous
			// numbered one.
			String basePath = firstFilePath;

			// Column-major walking reads only rows that exist in each column, which matches this
			// per-column sizing.
			initSelectionGrid(sheetModel.getLineCount());

			for (int col = 0; col < sheetModel.getLineCount(); col++) {

				for (int row = 0; row < sheetModel.getPageCountAt(col); row++) {

					if (((BooleanArrayList)selectionGrid.get(col)).get(row) == false)
						continue;

					// Here first means the very first sheet of the whole export, not the first
					// sheet of a file.
					boolean firstShapeAdded = sheetIndex == 1;

					ShapePage page = sheetModel.getPage(col, row);
					if (page == null)
						continue;

					// Store the shape's viewport.
					if (previousPageFrame == null ||
						previousPageFrame != page.getViewport())
						previousPageFrame = page.getViewport();

					// Header, footer and order come from each page alone, since every page is its
					// own sheet.
					String headerText = page.getHeader();
					String footerText = page.getFooter();
					boolean overThenDown = OZ.compareStrings(
						page.getOrderMode(), "OverThenDown") == 0;

					// Get margins.
					double leftMargin = previousPageFrame.getMarginsCopy().left;
					double topMargin = previousPageFrame.getMarginsCopy().top;
					int pixelHeight = previousPageFrame.getPixelSize().height;

					String key = page.formatName(4, this.baseName, previousKey);

					// With skipExisting set, only a key seen while sheetIndex is still 1 or less
					// starts a new file.
					if (!OZ.isEmpty(key) && (!skipExisting || sheetIndex <= 1)) {
						// Finish the previous file.
						if (!firstShapeAdded) {
							if (this.exportMode == 1) {
								if (tabWriter.hasEntries()) {
									writing = true;
									tabWriter.setDimensions(previousPageFrame.getSizeCopy());
									tabWriter.exportSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, this.pageLinks, sheetNameMapping, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
									sheetFiles.appendIndex(sheetFile);
								}
								tabWriter.dispose();
								tabWriter = null;
							} else if (this.exportMode == 2) {
								if (nxlWriter.checkHasEntries()) {
									writing = true;
									nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
									sheetFiles.appendIndex(sheetFile);
								}
								nxlWriter.dispose();
								nxlWriter = null;
							} else if (this.exportMode == 3) {
								if (xmlSheetWriter.hasPending()) {
									writing = true;
									xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
									sheetFiles.appendIndex(sheetFile);
								}
								xmlSheetWriter.dispose();
								xmlSheetWriter = null;
							}

							// The archive for the previous key is written from the collected maps,
							// and its directory is removed before the new key's name is chosen.
							writeMimeMessage(previousKey, this.htmlCells, this.htmlStyles, this.htmlLinks);

							FileUtil.removePath(this.filesDir);

							this.outputFiles.add(filePath);
							this.htmlCells = new ChainedHashMap();
							this.htmlStyles = new ChainedHashMap();
							this.htmlLinks = new ChainedHashMap();
							this.sheetXml = new ObjectArray(String.class);
							this.pageLinks = new ChainedHashMap();
							this.sheetFiles.reset();
							this.sheetTitles.reset();
							this.sharedNames.clear();
							sheetNamePrefix = originalPrefix;
							this.writing = false;

							// Writers built here use the previous page's sheetName; the branch
							// below replaces them before any shape is added.
							if (this.exportMode == 1) {
								if (streamMode)
									tabWriter = new PageLayout(this.viewerSettings, context, filesDir, sheetName);
								else
									tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, sheetName);
								tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							} else if (this.exportMode == 2) {
								nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, sheetName);
							} else if (this.exportMode == 3) {
								xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, sheetName);
							}
						}
						previousKey = page.getSettingValue(4) + key;
						baseFileName = page.saveToFolder(key, nameToFileMapping, folderPath, streamFlag ? 524288 : 4);
						filesDir = "";
					}

					if (OZ.isEmpty(filesDir)) {
						filesDir = String.format("%s\\%s.files", outputDir, baseFileName);
						FileUtil.ensureDirs(filesDir);
						String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(sheetIndex));
					}

					// Start a new file after 4096 sheets.
					if (pageCounter > 4096) {
						// Writes the current archive under its base name and clears everything,
						// then opens a numbered file.
						writeMimeMessage(baseFileName, this.htmlCells,
							this.htmlStyles, this.htmlLinks);

						// Delete temporary directories.
						FileUtil.removePath(filesDir);

						this.outputFiles.add(filePath);

						this.htmlCells = new ChainedHashMap();
						this.htmlStyles = new ChainedHashMap();
						this.htmlLinks = new ChainedHashMap();
						this.sheetXml = new ObjectArray(String.class);
						this.pageLinks = new ChainedHashMap();
						this.sheetFiles.reset();
						this.sheetTitles.reset();
						this.sharedNames.clear();
						sheetNamePrefix = originalPrefix;
						this.writing = false;

						// Setup new output names.
						filePath = basePath;
						// Inserts "-n" before the extension of the starting path. For example
						// "D:\out\rep.xls" with fileCounter 1 becomes "D:\out\rep-1.xls", and the
						// next split uses "-2".
						int dotIndex = filePath.lastIndexOf('.');
						String version = String.format("-%d", Integer.valueOf(fileCounter));
						String name = version +
							OZ.substringFrom(filePath, dotIndex);
						filePath = OZ.replace(filePath,
							this.fileExtension, name);
						fileCounter++;
						int newSepIndex = filePath.lastIndexOf('\\');
						this.outputDir = OZ.substring(this.filePath, 0,
							newSepIndex);
						String newFileName = OZ.substring(this.filePath, newSepIndex + 1,
							this.filePath.length());
						baseFileName = OZ.left(newFileName, newFileName.indexOf("."));
						String newFilePath = filePath;
						// The numbered file gets its own temporary directory, for example
						// "D:\out\rep-1.files".
						this.filesDir = String.format("%s\\%s.files", this.outputDir, baseFileName);
						FileUtil.ensureDirs(filesDir);

						pageCounter = 1;
						String tmpName = "";
						String usedKey;
						// A non-empty prefix is used alone only for a model with one column
						// holding one page; otherwise the sheet number is appended, for example
						// "Page5".
						if (sheetNamePrefix.length() != 0 &&
							sheetModel.getLineCount() == 1 &&
							sheetModel.getPageCountAt(col) == 1) {
							usedKey = sheetNamePrefix;
						} else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (sheetNamePrefix.length() == 0)
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						// uniqueName may supply a different title; an empty result falls back to
						// the generated key.
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							sheetTitles.appendIndex(uniqueName);
						else
							sheetTitles.appendIndex(usedKey);
						sheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(sheetIndex));
						sheetName = String.format("Sheet%03d", Integer.valueOf(sheetIndex));

						// Every page gets a fresh writer, all of its shapes at once through
						// addShapes, and an immediate flush and dispose, so exactly one sheet is
						// written per page.
						if (this.exportMode == 1) {
							if (streamMode)
								tabWriter = new PageLayout(this.viewerSettings, context, filesDir, sheetName);
							else
								tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, sheetName);
							tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							tabWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 2) {
							nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, sheetName);
							nxlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 3) {
							xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, sheetName);
							xmlSheetWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (this.exportMode == 1) {
							if (tabWriter.hasEntries()) {
								writing = true;
								tabWriter.setDimensions(previousPageFrame.getSizeCopy());
								tabWriter.exportSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, this.pageLinks, sheetNameMapping, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							tabWriter.dispose();
							tabWriter = null;
						} else if (this.exportMode == 2) {
							if (nxlWriter.checkHasEntries()) {
								writing = true;
								nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							nxlWriter.dispose();
							nxlWriter = null;
						} else if (this.exportMode == 3) {
							if (xmlSheetWriter.hasPending()) {
								writing = true;
								xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							xmlSheetWriter.dispose();
							xmlSheetWriter = null;
						}
						sheetIndex++;
						pageCounter++;
					} else {
						// Regular case: title, names, writer, shapes and flush follow the same
						// steps as after a file split, but the file stays the same.
						String tmpName = "";
						String usedKey;
						if (sheetNamePrefix.length() != 0 &&
							sheetModel.getLineCount() == 1 &&
							sheetModel.getPageCountAt(col) == 1) {
							usedKey = sheetNamePrefix;
						} else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (sheetNamePrefix.length() == 0)
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							sheetTitles.appendIndex(uniqueName);
						else
							sheetTitles.appendIndex(usedKey);
						sheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(sheetIndex));
						sheetName = String.format("Sheet%03d", Integer.valueOf(sheetIndex));

						if (this.exportMode == 1) {
							if (streamMode)
								tabWriter = new PageLayout(this.viewerSettings, context, filesDir, sheetName);
							else
								tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, sheetName);
							tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							tabWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 2) {
							nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, sheetName);
							nxlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 3) {
							xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, sheetName);
							xmlSheetWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (this.exportMode == 1) {
							if (tabWriter.hasEntries()) {
								writing = true;
								tabWriter.setDimensions(previousPageFrame.getSizeCopy());
								tabWriter.exportSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, this.pageLinks, sheetNameMapping, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							tabWriter.dispose();
							tabWriter = null;
						} else if (this.exportMode == 2) {
							if (nxlWriter.checkHasEntries()) {
								writing = true;
								nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							nxlWriter.dispose();
							nxlWriter = null;
						} else if (this.exportMode == 3) {
							if (xmlSheetWriter.hasPending()) {
								writing = true;
								xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							xmlSheetWriter.dispose();
							xmlSheetWriter = null;
						}
						sheetIndex++;
					}
				}
			}

			clearSelection(sheetModel.getLineCount());

		} else {
			//
			//  One sheet per page, row by row.
			//
			int maxLineCount = 0;
			// Rows run up to the longest column; fillSelection marks pages so that rows past a
			// column's end stay unmarked.
			int pageCounter = 1;
			int fileCounter = 1;
			String basePath = firstFilePath;

			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				if (maxLineCount < sheetModel.getPageCountAt(col))
					maxLineCount = sheetModel.getPageCountAt(col);
			}

			fillSelection(sheetModel.getLineCount(), maxLineCount);

			// Row-major order: all columns of the first page row, then the next row, so sheet
			// numbers follow reading order across columns.
			for (int row = 0; row < maxLineCount; row++) {

				for (int col = 0; col < sheetModel.getLineCount(); col++) {
					if (((BooleanArrayList)selectionGrid.get(col)).get(row) == false)
						continue;

					boolean firstShapeAdded = sheetIndex == 1;

					ShapePage page = sheetModel.getPage(col, row);
					if (page == null)
						continue;

					// Store the shape's viewport.
					if (previousPageFrame == null ||
						previousPageFrame != page.getViewport())
						previousPageFrame = page.getViewport();

					String headerText = page.getHeader();
					String footerText = page.getFooter();
					boolean overThenDown = OZ.compareStrings(page.getOrderMode(), "OverThenDown") == 0;

					// Get margins.
					double leftMargin = previousPageFrame.getMarginsCopy().left;
					double topMargin = previousPageFrame.getMarginsCopy().top;
					int pixelHeight = previousPageFrame.getPixelSize().height;

					// Same key handling as the column-major loop: a non-empty key finishes the
					// previous archive and takes a new base name from saveToFolder.
					String key = page.formatName(4, this.baseName, previousKey);

					if (!OZ.isEmpty(key) && (!skipExisting || sheetIndex <= 1)) {
						// Finish the previous file.
						if (!firstShapeAdded) {
							if (this.exportMode == 1) {
								if (tabWriter.hasEntries()) {
									writing = true;
									tabWriter.setDimensions(previousPageFrame.getSizeCopy());
									tabWriter.exportSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, this.pageLinks, sheetNameMapping, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
									sheetFiles.appendIndex(sheetFile);
								}
								tabWriter.dispose();
								tabWriter = null;
							} else if (this.exportMode == 2) {
								if (nxlWriter.checkHasEntries()) {
									writing = true;
									nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
									sheetFiles.appendIndex(sheetFile);
								}
								nxlWriter.dispose();
								nxlWriter = null;
							} else if (this.exportMode == 3) {
								if (xmlSheetWriter.hasPending()) {
									writing = true;
									xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
									sheetFiles.appendIndex(sheetFile);
								}
								xmlSheetWriter.dispose();
								xmlSheetWriter = null;
							}

							writeMimeMessage(previousKey, this.htmlCells, this.htmlStyles, this.htmlLinks);

							FileUtil.removePath(this.filesDir);

							this.outputFiles.add(filePath);

							this.htmlCells = new ChainedHashMap();
							this.htmlStyles = new ChainedHashMap();
							this.htmlLinks = new ChainedHashMap();
							this.sheetXml = new ObjectArray(String.class);
							this.pageLinks = new ChainedHashMap();
							this.sheetFiles.reset();
							this.sheetTitles.reset();
							this.sharedNames.clear();
							sheetNamePrefix = originalPrefix;
							this.writing = false;

							if (this.exportMode == 1) {
								if (streamMode)
									tabWriter = new PageLayout(this.viewerSettings, context, filesDir, sheetName);
								else
									tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, sheetName);
								tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							} else if (this.exportMode == 2) {
								nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, sheetName);
							} else if (this.exportMode == 3) {
								xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, sheetName);
							}
						}
						previousKey = page.getSettingValue(4) + key;
						baseFileName = page.saveToFolder(key, nameToFileMapping, folderPath, streamFlag ? 524288 : 4);
						filesDir = "";
					}

					if (OZ.isEmpty(filesDir)) {
						filesDir = String.format("%s\\%s.files", outputDir, baseFileName);
						FileUtil.ensureDirs(filesDir);
						String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(sheetIndex));
					}

					// Start a new file after 4096 sheets.
					if (pageCounter > 4096) {
						writeMimeMessage(baseFileName, this.htmlCells,
							this.htmlStyles, this.htmlLinks);

						// Delete temporary directories.
						FileUtil.removePath(filesDir);

						this.outputFiles.add(filePath);

						this.htmlCells = new ChainedHashMap();
						this.htmlStyles = new ChainedHashMap();
						this.htmlLinks = new ChainedHashMap();
						this.pageLinks = new ChainedHashMap();
						this.sheetFiles.reset();
						this.sheetXml = new ObjectArray(String.class);
						this.sheetTitles.reset();
						this.sharedNames.clear();
						sheetNamePrefix = originalPrefix;
						this.writing = false;

						// Setup new output names.
						filePath = basePath;
						int dotIndex = filePath.lastIndexOf('.');
						String version = String.format("-%d", Integer.valueOf(fileCounter));
						String name = version +
							OZ.substringFrom(filePath, dotIndex);
						filePath = OZ.replace(filePath,
							this.fileExtension, name);
						fileCounter++;
						int newSepIndex = filePath.lastIndexOf('\\');
						this.outputDir = OZ.substring(this.filePath, 0,
							newSepIndex);
						String newFileName = OZ.substring(this.filePath, newSepIndex + 1,
							this.filePath.length());
						baseFileName = OZ.left(newFileName, newFileName.indexOf("."));
						String newFilePath = filePath;
						this.filesDir = String.format("%s\\%s.files", this.outputDir, baseFileName);
						FileUtil.ensureDirs(filesDir);
						pageCounter = 1;
						String tmpName = "";
						String usedKey;
						if (sheetNamePrefix.length() != 0 &&
							sheetModel.getLineCount() == 1 &&
							sheetModel.getPageCountAt(row) == 1) {
							usedKey = sheetNamePrefix;
						} else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (sheetNamePrefix.length() == 0)
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						// Unlike the column-major loop, the title is folded into usedKey before it
						// is appended.
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							usedKey = uniqueName;
						sheetTitles.appendIndex(usedKey);
						sheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(sheetIndex));
						sheetName = String.format("Sheet%03d", Integer.valueOf(sheetIndex));

						if (this.exportMode == 1) {
							if (streamMode)
								tabWriter = new PageLayout(this.viewerSettings, context, filesDir, sheetName);
							else
								tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, sheetName);
							tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							tabWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 2) {
							nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, sheetName);
							nxlWriter.addShapes(page, leftMargin,
								topMargin, firstShapeAdded);
						} else if (this.exportMode == 3) {
							xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, sheetName);
							xmlSheetWriter.addShapes(page, leftMargin,
								topMargin, firstShapeAdded);
						}

						if (this.exportMode == 1) {
							if (tabWriter.hasEntries()) {
								writing = true;
								tabWriter.setDimensions(previousPageFrame.getSizeCopy());
								tabWriter.exportSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, this.pageLinks, sheetNameMapping, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							tabWriter.dispose();
							tabWriter = null;
						} else if (this.exportMode == 2) {
							if (nxlWriter.checkHasEntries()) {
								writing = true;
								nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							nxlWriter.dispose();
							nxlWriter = null;
						} else if (this.exportMode == 3) {
							if (xmlSheetWriter.hasPending()) {
								writing = true;
								xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							xmlSheetWriter.dispose();
							xmlSheetWriter = null;
						}
						sheetIndex++;
						pageCounter++;
					} else {
						String tmpName = "";
						String usedKey;
						if (sheetNamePrefix.length() != 0 &&
							sheetModel.getLineCount() == 1 &&
							sheetModel.getPageCountAt(row) == 1) {
							usedKey = sheetNamePrefix;
						} else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (sheetNamePrefix.length() == 0)
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							usedKey = uniqueName;
						sheetTitles.appendIndex(usedKey);
						sheetFile = String.format("%s.files/Sheet%03d", baseFileName, Integer.valueOf(sheetIndex));
						sheetName = String.format("Sheet%03d", Integer.valueOf(sheetIndex));

						if (this.exportMode == 1) {
							if (streamMode)
								tabWriter = new PageLayout(this.viewerSettings, context, filesDir, sheetName);
							else
								tabWriter = new ExcelHtmlWriter(this.viewerSettings, context, filesDir, sheetName);
							tabWriter.setGridSpacing(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							tabWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 2) {
							nxlWriter = new ExcelHtmlExporter(this.viewerSettings, context, filesDir, sheetName);
							nxlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (this.exportMode == 3) {
							xmlSheetWriter = new HistogramLayout(this.viewerSettings, context, filesDir, sheetName);
							xmlSheetWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (this.exportMode == 1) {
							if (tabWriter.hasEntries()) {
								writing = true;
								tabWriter.setDimensions(previousPageFrame.getSizeCopy());
								tabWriter.exportSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, this.pageLinks, sheetNameMapping, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							tabWriter.dispose();
							tabWriter = null;
						} else if (this.exportMode == 2) {
							if (nxlWriter.checkHasEntries()) {
								writing = true;
								nxlWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							nxlWriter.dispose();
							nxlWriter = null;
						} else if (this.exportMode == 3) {
							if (xmlSheetWriter.hasPending()) {
								writing = true;
								xmlSheetWriter.writeSheet(this.htmlCells, this.htmlStyles, this.htmlLinks, page, sheetModel, this.sheetXml, headerText, footerText, overThenDown);
								sheetFiles.appendIndex(sheetFile);
							}
							xmlSheetWriter.dispose();
							xmlSheetWriter = null;
						}
						sheetIndex++;
					}
				}
			}

			clearSelection(sheetModel.getLineCount());
		}

		// Without skipExisting, the last archive is written now under the latest base name and
		// recorded. With skipExisting, dispose writes it later, and filePath is recorded here only
		// if nothing was recorded yet.
		if (!this.skipExisting) {
			writeMimeMessage(baseFileName, this.htmlCells, this.htmlStyles, this.htmlLinks);
			FileUtil.removePath(this.filesDir);
			this.outputFiles.appendIndex(filePath);
		} else if (this.outputFiles.length() == 0) {
			// dispose writes the deferred archive under baseName, so it is set to the last file's
			// base name.
			this.baseName = baseFileName;
			this.outputFiles.appendIndex(this.filePath);
		}
		return true;
	}


	/**
	 * Exports the selected pages into Excel workbooks.
	 * @return True on successful completion.
	 */
	private boolean exportWorkbook() {
		// Writes the selected pages into one or more workbook files through the shared
		// workbookWriter. Each sheet is collected by a per-sheet writer and flushed by
		// configureWriter followed by exportCells or writeTo. finishWriting closes a file whenever
		// a named key or the sheet-count limit starts another. Returns false on an empty model, an
		// invalid range or a failed close.
		ShapePage shape = null;
		int shapeTotal = 0;
		int maxEdges;
		// A sheet holding this many edges is split; the streamed format allows 1048576, the other
		// format 65536.
		if (streamFlag) {
			maxEdges = 1048576;
		} else {
			maxEdges = 65536;
		}
		if (sheetModel.getFirstCount() < 1) {
			ErrorReporter.reportError(1020130000, 1020130001);
			return false;
		}

		try {
			// The writer is created only once and reused by later calls; a DocumentException
			// leaves it null.
			if (workbookWriter == null) workbookWriter = ReaderFactory.create(streamFlag);
		} catch (DocumentException de) {
			workbookWriter = null;
		}
		// Lets the failure paths and the end of the pass dispose the shared writer.
		this.workbookOpen = true;
		writeOffset = -1L;

		// Index reported by workbookWriter when the current file was opened, handed to every
		// per-sheet flush.
		int startingIndex = 0;
		// Name given to the next sheet flushed from this row; it carries across pages until a new
		// name is chosen.
		String sheetName = "";
		String tmpText = "";
		String tmpText2 = "";
		int tmpCount = 0;
		int tmpCount2 = 0;
		Object tmpObject = null;
		PageFrame pageFrame = null;
		String previousKey = "";
		ChainedHashMap nameToFileMapping = new ChainedHashMap();

		//
		//  One sheet per row of pages.
		//
		if (viewerSettings.getSheetSplitMode() == 2) {

			int maxLineCount = 0;
			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				if (maxLineCount < sheetModel.getPageCountAt(col))
					maxLineCount = sheetModel.getPageCountAt(col);
			}

			if (!prepareSelection(sheetModel.getLineCount(), maxLineCount))
				return false;

			int namedCount = 0;
			// Each row gets a new per-sheet writer, because the previous row's writer was dropped
			// after its flush.
			for (int row = 0; row < maxLineCount; row++) {

				String headerText = "";
				String footerText = "";
				boolean overThenDown = false;
				if (exportMode == 1) {
					if (streamMode) {
						xlsWriter = new PageSplitter(this.viewerSettings, this.context);
					} else {
						xlsWriter = new SheetExporter(this.viewerSettings, this.context);
					}
					xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
				} else if (exportMode == 2) {
					htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
				} else if (exportMode == 3) {
					xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
				}

				int rowShapeCount = 0;
				int rowEdgeCount = 0;
				int pageCounter = 0;
				int rowEdgeOffset = 0;
				int namedSplit = 0;
				String prevSharedName = "";
				for (int col = 0; col < sheetModel.getLineCount(); col++) {

					if (((BooleanArrayList)selectionGrid.get(col)).get(row) == false)
						continue;

					// First means no shape has been placed on the current sheet yet, which happens
					// at the row start and after every split.
					boolean firstShapeAdded = rowShapeCount == 0;

					shape = sheetModel.getPage(col, row);

					if (shape == null)
						continue;

					if (pageFrame == null ||
							pageFrame != shape.getViewport())
						pageFrame = shape.getViewport();
					if (encodingCode == -1) {
						this.reverseOrder = !pageFrame.isVisible();
						this.encodingCode = SpanInfo.paperSizeIndexes[pageFrame.getZoomMode()];
					}
					// Header, footer and order are taken from the first page of each sheet and
					// refreshed when a named page starts a sheet.
					if (firstShapeAdded) {
						headerText = shape.getHeader();
						footerText = shape.getFooter();
						overThenDown =
								shape.getOrderMode().equals("OverThenDown");
					}

					double leftMargin = pageFrame.getMarginsCopy().left;
					double topMargin = pageFrame.getMarginsCopy().top;
					int pixelHeight = pageFrame.getPixelSize().height;

					String key = shape.formatName(4, this.baseName, previousKey);

					// The stored key is the bare key, unlike the archive path, which prefixes the
					// page's setting value.
					if (!OZ.isEmpty(key) && (!skipExisting || namedCount == 0)) {
						namedCount = 1;
						previousKey = key;
						// Finish the previous workbook.
						if (!firstShapeAdded) {
							// Flushes the open sheet, then closes the file. If closing fails, the
							// shared writer is disposed and the whole export returns false.
							if (exportMode == 1) {
								if (xlsWriter.checkHasCells()) {
									xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
									configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
									xlsWriter.exportCells(workbookWriter, startingIndex,
										shape, sheetModel);
								}
								xlsWriter = null;
							} else if (exportMode == 2) {
								if (htmlWriter.refreshHasShapes()) {
									configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
									htmlWriter.writeTo(workbookWriter, startingIndex, shape, sheetModel);
								}
								htmlWriter = null;
							} else if (exportMode == 3) {
								if (xmlWriter.isReady()) {
									configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
									xmlWriter.writeTo(workbookWriter, startingIndex, shape, sheetModel);
								}
								xmlWriter = null;
							}
							if (!finishWriting(workbookWriter)) {
								if (this.workbookWriter != null && workbookOpen) {
									this.workbookWriter.dispose();
									this.workbookWriter = null;
								}
								return false;
							}
							// Only after a successful close are names, the writing flag and the
							// prefix reset and the finished path recorded.
							sharedNames.clear();
							writing = false;
							this.outputFiles.appendIndex(filePath);
							sheetNamePrefix = originalPrefix;
						}

						// For example folderPath "D:/out/", saved name "east" and ".xls" give
						// "D:/out/east.xls".
						String savedName = shape.saveToFolder(key, nameToFileMapping, folderPath, streamFlag ? 524288 : 4);
						String newPath = folderPath + savedName + this.fileExtension;
						// With skipExisting set, the writer is pointed at a new file only while
						// sheetIndex is 1 or less; later keys keep writing into the file already
						// set.
						if (!skipExisting || sheetIndex <= 1) {
							this.filePath = newPath;
							workbookWriter.setFile(filePath);
							workbookWriter.setFlags(viewerSettings.getFlags());
							applyDocumentProperties(shape, workbookWriter);
						}
						startingIndex = workbookWriter.getIndex();

						// The flush above dropped the per-sheet writer, so a new one is needed
						// before this page is placed.
						if (!firstShapeAdded) {
							if (exportMode == 1) {
								if (streamMode) {
									this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
								} else {
									this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
								}
								this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							} else if (exportMode == 2) {
								htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							} else if (exportMode == 3) {
								xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							}
						}
						rowShapeCount = 0;
						rowEdgeCount = 0;
						rowEdgeOffset = 0;
					}

					String uniqueName = "";
					String tmpName = "";
					String usedKey;
					// Naming follows the archive path: a non-empty prefix alone for a single row
					// of pages, otherwise prefix plus sheet number, defaulting to "Col".
					if (this.sheetNamePrefix.length() != 0 && maxLineCount == 1) {
						usedKey = this.sheetNamePrefix;
					} else {
						String suffix = String.format("%d", Integer.valueOf(this.sheetIndex));
						if (this.sheetNamePrefix.length() == 0)
							this.sheetNamePrefix = "Col";
						usedKey = this.sheetNamePrefix + suffix;
					}

					// Pages matching the previous shared name continue that named sheet; other
					// pages may start one through uniqueName.
					boolean trackShapes = shape.matchesPrefix(prevSharedName);
					if (!trackShapes && firstShapeAdded) {
						if (this.sharedNames.containsKey(usedKey)) {
							int value = (Integer) this.sharedNames.get(usedKey);
							value++;
							this.sharedNames.put(usedKey, value);
							usedKey = usedKey + "_" + OZ.intText(Integer.valueOf(value));
							this.sharedNames.put(usedKey, 0);
						}
						else this.sharedNames.put(usedKey, 0);
					}
					if (trackShapes) {
						ResultHolder result = new ResultHolder("");
						uniqueName = shape.uniqueName(this.sharedNames, usedKey, result);
						if (uniqueName.length() != 0) {
							prevSharedName = (String) result.value;

							// A named page closes the open sheet first, under the name that sheet
							// already had, before sheetName is replaced below.
							if (!firstShapeAdded) {
								if (exportMode == 1) {
									if (this.xlsWriter.checkHasCells()) {
										configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
										this.xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
										this.xlsWriter.exportCells(this.workbookWriter,
											startingIndex, shape, this.sheetModel);
									}
								} else if (exportMode == 2) {
									if (htmlWriter.refreshHasShapes()) {
										configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
										htmlWriter.writeTo(this.workbookWriter, startingIndex, shape, this.sheetModel);
									}
								} else if (exportMode == 3 && xmlWriter.isReady()) {
									configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
									xmlWriter.writeTo(this.workbookWriter, startingIndex,
										shape, this.sheetModel);
								}
							}
							sheetName = uniqueName;
							headerText = shape.getHeader();
							footerText = shape.getFooter();
							overThenDown = shape.getOrderMode().equals("OverThenDown");
							namedSplit = 1;
						} else if (namedSplit == 0 && !namedByRange) {
							sheetName = usedKey;
							prevSharedName = "";
						}
					} else if (namedSplit == 0 && !namedByRange) {
						if (firstShapeAdded)
							sheetName = usedKey;
						prevSharedName = "";
					}

					// A named page starts on a fresh writer with zeroed counters; pageCounter
					// counts the extra sheets of the row.
					if (uniqueName.length() != 0) {
						if (exportMode == 1) {
							if (streamMode) {
								this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
							} else {
								this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
							}
							this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
						} else if (exportMode == 2) {
							htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
						} else if (exportMode == 3) {
							xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
						}
						pageCounter++;
						rowShapeCount = 0;
						rowEdgeCount = 0;
						rowEdgeOffset = 0;
					}

					// The page's cell count is added before the limit test, and printed borders
					// add one more.
					if (exportMode == 1) {
						rowEdgeCount += this.xlsWriter.countCells(shape, leftMargin, topMargin);
						if (viewerSettings.isPrintBorders())
							rowEdgeCount++;
					} else if (exportMode == 2) {
						rowEdgeCount += htmlWriter.countUniqueCells(shape, leftMargin, topMargin);
					} else if (exportMode == 3) {
						rowEdgeCount += xmlWriter.countUniqueCells(shape, leftMargin, topMargin);
					}
					// Add the shape while the sheet stays below the row limit.
					if (rowEdgeCount < maxEdges) {
						// The shape fits, so it is placed. Non-streamed sheets are given the
						// running offset, while streamed sheets and the other modes get the page
						// height.
						++rowShapeCount;
						if (exportMode == 1 && streamMode) {
							this.xlsWriter.paginate(shape, leftMargin,
								topMargin, pixelHeight, rowShapeCount,
								firstShapeAdded);
						} else if (exportMode == 1 && !streamMode) {
							this.xlsWriter.paginate(shape, leftMargin,
								topMargin, rowEdgeOffset, rowShapeCount,
								firstShapeAdded);
						} else if (exportMode == 2) {
							this.htmlWriter.addShapesAt(shape, leftMargin, topMargin,
								pixelHeight, rowShapeCount, firstShapeAdded);
						} else if (exportMode == 3) {
							this.xmlWriter.addShapesAt(shape, leftMargin, topMargin,
								pixelHeight, rowShapeCount, firstShapeAdded);
						}
					} else {
						// The sheet would reach maxEdges, so it is flushed under its current name
						// and a new writer takes the page.
						if (exportMode == 1) {
							if (xlsWriter.checkHasCells()) {
								configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
								xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
								xlsWriter.exportCells(workbookWriter,
									startingIndex, shape, sheetModel);
							}
							this.xlsWriter = null;
						} else if (exportMode == 2) {
							if (this.htmlWriter.refreshHasShapes()) {
								configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
								this.htmlWriter.writeTo(this.workbookWriter, startingIndex, shape, this.sheetModel);
							}
							this.htmlWriter = null;
						} else if (exportMode == 3) {
							if (this.xmlWriter.isReady()) {
								configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
								this.xmlWriter.writeTo(this.workbookWriter, startingIndex, shape, this.sheetModel);
							}
							this.xmlWriter = null;
						}
						if (exportMode == 1) {
							if (streamMode) {
								this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
							} else {
								this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
							}
							this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
						} else if (exportMode == 2) {
							htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
						} else if (exportMode == 3) {
							xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
						}

						// Split sheets use a dash without braces, unlike the archive path. For
						// example an empty prefix, sheetIndex 2 and pageCounter 1 give "Col2-1".
						pageCounter++;
						String rangeSuffix = String.format("%d-%d", Integer.valueOf(this.sheetIndex), Integer.valueOf(pageCounter));

						if (OZ.isEmpty(this.sheetNamePrefix))
							this.sheetNamePrefix = "Col";
						sheetName = this.sheetNamePrefix + rangeSuffix;

						namedByRange = true;
						rowShapeCount = 0;
						rowEdgeCount = 0;
						rowEdgeOffset = 0;

						if (shape == null)
							continue;

						// Edges are counted again on the new writer, so the limit test for the
						// next page starts from this page's count.
						if (exportMode == 1) {
							rowEdgeCount += this.xlsWriter.countCells(shape, leftMargin, topMargin);
							if (viewerSettings.isPrintBorders())
								rowEdgeCount++;
						} else if (exportMode == 2) {
							rowEdgeCount += htmlWriter.countUniqueCells(shape,
								leftMargin, topMargin);
						} else if (exportMode == 3) {
							rowEdgeCount += xmlWriter.countUniqueCells(shape,
								leftMargin, topMargin);
						}

						++rowShapeCount;
						if (exportMode == 1 && streamMode) {
							this.xlsWriter.paginate(shape, leftMargin,
								topMargin, pixelHeight, rowShapeCount,
								firstShapeAdded);
						} else if (exportMode == 1 && !streamMode) {
							this.xlsWriter.paginate(shape, leftMargin,
								topMargin, rowEdgeOffset, rowShapeCount,
								firstShapeAdded);
						} else if (exportMode == 2) {
							this.htmlWriter.addShapesAt(shape, leftMargin, topMargin,
								pixelHeight, rowShapeCount, firstShapeAdded);
						} else if (exportMode == 3) {
							this.xmlWriter.addShapesAt(shape,
								leftMargin, topMargin, pixelHeight,
								rowShapeCount, firstShapeAdded);
						}
					}
					// Each page moves the next one down by its height less 30, as in the archive
					// path.
					rowEdgeOffset += pixelHeight - 30;
				}

				// The row's last sheet is flushed into the same workbook; files are closed only by
				// a named key, the sheet limit or the end of the pass.
				if (exportMode == 1) {
					if (xlsWriter.checkHasCells()) {
						configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
						xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
						xlsWriter.exportCells(workbookWriter, startingIndex,
							shape, sheetModel);
					}
					this.xlsWriter = null;
				} else if (exportMode == 2) {
					if (this.htmlWriter.refreshHasShapes()) {
						configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
						this.htmlWriter.writeTo(this.workbookWriter, startingIndex, shape, this.sheetModel);
					}
					this.htmlWriter = null;
				} else if (exportMode == 3) {
					if (this.xmlWriter.isReady()) {
						configureWriter(workbookWriter, sheetName, pageFrame, headerText, footerText, overThenDown);
						this.xmlWriter.writeTo(this.workbookWriter, startingIndex, shape, this.sheetModel);
					}
					this.xmlWriter = null;
				}
				int lastColumn = 0;

				// One step per row, even for rows with no selected page.
				this.sheetIndex++;
			}

			clearSelection(sheetModel.getLineCount());

		} else if (viewerSettings.getPageOrder() == 1) {
			//
			//  One sheet per page, column by column.
			//
			int pageCounter = 1;
			int fileCounter = 1;
			// Numbered files are always derived from the path in effect when this loop starts.
			String basePath = filePath;

			initSelectionGrid(sheetModel.getLineCount());

			for (int col = 0; col < sheetModel.getLineCount(); col++) {

				for (int row = 0; row < sheetModel.getPageCountAt(col); row++) {

					if (((BooleanArrayList)selectionGrid.get(col)).get(row) == false)
						continue;

					// The first sheet of the pass also resets the reverse flag and paper size
					// index from its frame.
					boolean firstShapeAdded = sheetIndex == 1;

					ShapePage page = sheetModel.getPage(col, row);

					if (page == null)
						continue;

					if (pageFrame == null ||
							pageFrame != page.getViewport())
						pageFrame = page.getViewport();
					if (firstShapeAdded) {
						this.reverseOrder = !pageFrame.isVisible();
						this.encodingCode = SpanInfo.paperSizeIndexes[pageFrame.getZoomMode()];
					}
					String headerText = page.getHeader();
					String footerText = page.getFooter();
					boolean overThenDown = page.getOrderMode().equals("OverThenDown");

					double leftMargin = pageFrame.getMarginsCopy().left;
					double topMargin = pageFrame.getMarginsCopy().top;
					int pixelHeight = pageFrame.getPixelSize().height;

					String key = page.formatName(4, this.baseName, previousKey);

					// With skipExisting set, only keys met while sheetIndex is 1 or less open a
					// new file.
					if (!OZ.isEmpty(key) && (!skipExisting || sheetIndex <= 1)) {
						previousKey = key;
						// Finish the previous workbook.
						if (!firstShapeAdded) {
							// The name is built from the current page and sheetIndex in case a
							// sheet is still open when the file is closed.
							String usedKey;
							if (!OZ.isEmpty(sheetNamePrefix) &&
									sheetModel.getLineCount() == 1 &&
									sheetModel.getPageCountAt(col) == 1)
								usedKey = sheetNamePrefix;
							else {
								String suffix = String.format("%d", Integer.valueOf(sheetIndex));
								if (OZ.isEmpty(sheetNamePrefix))
									sheetNamePrefix = "Page";
								usedKey = sheetNamePrefix + suffix;
							}
							String uniqueName = page.uniqueName(sharedNames, usedKey);
							if (uniqueName.length() != 0)
								usedKey = uniqueName;

							if (exportMode == 1) {
								if (xlsWriter.checkHasCells()) {
									xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
									configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
									xlsWriter.exportCells(workbookWriter,
										startingIndex, page, sheetModel);
								}
								xlsWriter = null;
							} else if (exportMode == 2) {
								if (htmlWriter.refreshHasShapes()) {
									configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
									htmlWriter.writeTo(workbookWriter,
											startingIndex, page, sheetModel);
								}
								htmlWriter = null;
							} else if (exportMode == 3) {
								if (xmlWriter.isReady()) {
									configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
									xmlWriter.writeTo(workbookWriter,
										startingIndex, page, sheetModel);
								}
								xmlWriter = null;
							}

							// A failed close disposes the shared writer and stops the export with
							// false.
							if (!this.finishWriting(workbookWriter)) {
								if (this.workbookWriter != null && workbookOpen) {
									this.workbookWriter.dispose();
									this.workbookWriter = null;
								}
								return false;
							}
							this.sharedNames.clear();
							this.writing = false;
							this.outputFiles.appendIndex(filePath);
							this.sheetNamePrefix = this.originalPrefix;
						}
						// The new file is named from the key, and startingIndex is taken again
						// from the writer after setFile.
						String savedName = page.saveToFolder(key, nameToFileMapping, folderPath, streamFlag ? 524288 : 4);
						String newPath = folderPath + savedName + fileExtension;
						if (!skipExisting || sheetIndex <= 1) {
							this.filePath = newPath;
							workbookWriter.setFile(filePath);
							workbookWriter.setFlags(viewerSettings.getFlags());
							applyDocumentProperties(page, workbookWriter);
						}
						startingIndex = workbookWriter.getIndex();
						if (!firstShapeAdded) {
							if (exportMode == 1) {
								if (streamMode) {
									this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
								} else {
									this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
								}
								this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							} else if (exportMode == 2) {
								htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							} else if (exportMode == 3) {
								xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							}
						}
					}

					// Start a new file after 4096 sheets.
					if (pageCounter > 4096) {
						// Closes the current workbook, records it and opens a numbered one such as
						// "rep-1.xls"; the same page then becomes its first sheet.
						if (!this.finishWriting(workbookWriter)) {
							if (this.workbookWriter != null && workbookOpen) {
								this.workbookWriter.dispose();
								this.workbookWriter = null;
							}
							return false;
						}
						this.sharedNames.clear();
						this.writing = false;
						this.outputFiles.appendIndex(filePath);
						this.sheetNamePrefix = this.originalPrefix;

						// Setup new output names.
						filePath = basePath;
						int dotIndex = filePath.lastIndexOf('.');
						String version = String.format("-%d", Integer.valueOf(fileCounter));
						String name = version + OZ.substringFrom(filePath, dotIndex);
						filePath = OZ.replace(filePath, this.fileExtension, name);
						fileCounter++;
						// With skipExisting set, the numbered file replaces the target only while
						// sheetIndex is 1 or less.
						if (!skipExisting || sheetIndex <= 1) {
							workbookWriter.setFile(filePath);
							workbookWriter.setFlags(viewerSettings.getFlags());
							applyDocumentProperties(page, workbookWriter);
						}
						startingIndex = workbookWriter.getIndex();
						pageCounter = 1;
						String usedKey;
						if (!OZ.isEmpty(sheetNamePrefix) &&
								sheetModel.getLineCount() == 1 &&
								sheetModel.getPageCountAt(col) == 1)
							usedKey = sheetNamePrefix;
						else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (OZ.isEmpty(sheetNamePrefix))
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							usedKey = uniqueName;

						if (exportMode == 1) {
							if (streamMode) {
								this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
							} else {
								this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
							}
							this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							this.xlsWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 2) {
							htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							htmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 3) {
							xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							xmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (exportMode == 1) {
							if (xlsWriter.checkHasCells()) {
								xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xlsWriter.exportCells(workbookWriter, startingIndex, page, sheetModel);
							}
							xlsWriter = null;
						} else if (exportMode == 2) {
							if (htmlWriter.refreshHasShapes()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								htmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							htmlWriter = null;
						} else if (exportMode == 3) {
							if (xmlWriter.isReady()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							xmlWriter = null;
						}
						sheetIndex++;
						pageCounter++;
					} else {
						// Regular case: one sheet per page written into the current workbook; the
						// page's shapes are added at once and flushed under usedKey.
						String usedKey;
						if (!OZ.isEmpty(sheetNamePrefix) &&
								sheetModel.getLineCount() == 1 &&
								sheetModel.getPageCountAt(col) == 1)
							usedKey = sheetNamePrefix;
						else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (OZ.isEmpty(sheetNamePrefix))
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							usedKey = uniqueName;

						if (exportMode == 1) {
							if (streamMode) {
								this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
							} else {
								this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
							}
							this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							this.xlsWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 2) {
							htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							htmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 3) {
							xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							xmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (exportMode == 1) {
							if (xlsWriter.checkHasCells()) {
								xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xlsWriter.exportCells(workbookWriter, startingIndex, page, sheetModel);
							}
							xlsWriter = null;
						} else if (exportMode == 2) {
							if (htmlWriter.refreshHasShapes()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								htmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							htmlWriter = null;
						} else if (exportMode == 3) {
							if (xmlWriter.isReady()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							xmlWriter = null;
						}
						sheetIndex++;
					}
				}
			}

			clearSelection(sheetModel.getLineCount());

		} else {
			//
			//  One sheet per page, row by row.
			//
			int maxLineCount = 0;
			// pageCounter and fileCounter follow the column-major loop, but pages are visited row
			// by row.
			int pageCounter = 1;
			int fileCounter = 1;
			String basePath = filePath;

			for (int col = 0; col < sheetModel.getLineCount(); col++) {
				if (maxLineCount < sheetModel.getPageCountAt(col))
					maxLineCount = sheetModel.getPageCountAt(col);
			}

			// Marks pages for row-major walking; rows past a column's end stay unmarked.
			fillSelection(sheetModel.getLineCount(), maxLineCount);

			for (int row = 0; row < maxLineCount; row++) {

				for (int col = 0; col < sheetModel.getLineCount(); col++) {

					if (((BooleanArrayList)selectionGrid.get(col)).get(row) == false)
						continue;

					boolean firstShapeAdded = sheetIndex == 1;

					ShapePage page = sheetModel.getPage(col, row);

					if (page == null)
						continue;

					if (pageFrame == null ||
							pageFrame != page.getViewport())
						pageFrame = page.getViewport();
					if (firstShapeAdded) {
						this.reverseOrder = !pageFrame.isVisible();
						this.encodingCode = SpanInfo.paperSizeIndexes[pageFrame.getZoomMode()];
					}

					double leftMargin = pageFrame.getMarginsCopy().left;
					double topMargin = pageFrame.getMarginsCopy().top;
					int pixelHeight = pageFrame.getPixelSize().height;

					String headerText = page.getHeader();
					String footerText = page.getFooter();
					boolean overThenDown = page.getOrderMode().equals("OverThenDown");

					String key = page.formatName(4, this.baseName, previousKey);

					// Same key handling as the column-major loop: finish the open file, then
					// retarget the writer to the saved name.
					if (!OZ.isEmpty(key) && (!skipExisting || sheetIndex <= 1)) {
						previousKey = key;
						// Finish the previous workbook.
						if (!firstShapeAdded) {
							String usedKey;
							if (!OZ.isEmpty(sheetNamePrefix) &&
									sheetModel.getLineCount() == 1 &&
									sheetModel.getPageCountAt(row) == 1)
								usedKey = sheetNamePrefix;
							else {
								String suffix = String.format("%d", Integer.valueOf(sheetIndex));
								if (OZ.isEmpty(sheetNamePrefix))
									sheetNamePrefix = "Page";
								usedKey = sheetNamePrefix + suffix;
							}
							String uniqueName = page.uniqueName(sharedNames, usedKey);
							if (uniqueName.length() != 0)
								usedKey = uniqueName;

							if (exportMode == 1) {
								if (xlsWriter.checkHasCells()) {
									xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
									configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
									xlsWriter.exportCells(workbookWriter, startingIndex, page, sheetModel);
								}
								xlsWriter = null;
							} else if (exportMode == 2) {
								if (htmlWriter.refreshHasShapes()) {
									configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
									htmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
								}
								htmlWriter = null;
							} else if (exportMode == 3) {
								if (xmlWriter.isReady()) {
									configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
									xmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
								}
								xmlWriter = null;
							}

							if (!this.finishWriting(workbookWriter)) {
								if (this.workbookWriter != null && workbookOpen) {
									this.workbookWriter.dispose();
									this.workbookWriter = null;
								}
								return false;
							}
							this.sharedNames.clear();
							this.writing = false;
							this.outputFiles.appendIndex(filePath);
							this.sheetNamePrefix = this.originalPrefix;
						}
						String savedName = page.saveToFolder(key, nameToFileMapping, folderPath, streamFlag ? 524288 : 4);
						String newPath = folderPath + savedName + fileExtension;
						if (!skipExisting || sheetIndex <= 1) {
							this.filePath = newPath;
							workbookWriter.setFile(filePath);
							workbookWriter.setFlags(viewerSettings.getFlags());
							applyDocumentProperties(page, workbookWriter);
						}
						startingIndex = workbookWriter.getIndex();
						if (!firstShapeAdded) {
							if (exportMode == 1) {
								if (streamMode) {
									this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
								} else {
									this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
								}
								this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							} else if (exportMode == 2) {
								htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							} else if (exportMode == 3) {
								xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							}
						}
					}

					// Start a new file after 4096 sheets.
					if (pageCounter > 4096) {
						// Same numbered-file handling as the column-major loop, naming the new
						// sheet with this row-major page.
						if (!this.finishWriting(workbookWriter)) {
							if (this.workbookWriter != null && workbookOpen) {
								this.workbookWriter.dispose();
								this.workbookWriter = null;
							}
							return false;
						}
						this.sharedNames.clear();
						this.writing = false;
						this.outputFiles.appendIndex(filePath);
						this.sheetNamePrefix = this.originalPrefix;

						// Setup new output names.
						filePath = basePath;
						int dotIndex = filePath.lastIndexOf('.');
						String version = String.format("-%d", Integer.valueOf(fileCounter));
						String name = version + OZ.substringFrom(filePath, dotIndex);
						filePath = OZ.replace(filePath, this.fileExtension, name);
						fileCounter++;
						if (!skipExisting || sheetIndex <= 1) {
							workbookWriter.setFile(filePath);
							workbookWriter.setFlags(viewerSettings.getFlags());
							applyDocumentProperties(page, workbookWriter);
						}
						startingIndex = workbookWriter.getIndex();
						pageCounter = 1;
						String usedKey;
						if (!OZ.isEmpty(sheetNamePrefix) &&
								sheetModel.getLineCount() == 1 &&
								sheetModel.getPageCountAt(row) == 1)
							usedKey = sheetNamePrefix;
						else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (OZ.isEmpty(sheetNamePrefix))
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							usedKey = uniqueName;

						if (exportMode == 1) {
							if (streamMode) {
								this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
							} else {
								this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
							}
							this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							this.xlsWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 2) {
							htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							htmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 3) {
							xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							xmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (exportMode == 1) {
							if (xlsWriter.checkHasCells()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
								xlsWriter.exportCells(workbookWriter, startingIndex, page, sheetModel);
							}
							xlsWriter = null;
						} else if (exportMode == 2) {
							if (htmlWriter.refreshHasShapes()) {
								xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								htmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							htmlWriter = null;
						} else if (exportMode == 3) {
							if (xmlWriter.isReady()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							xmlWriter = null;
						}
						sheetIndex++;
						pageCounter++;
					} else {
						String usedKey;
						if (!OZ.isEmpty(sheetNamePrefix) &&
								sheetModel.getLineCount() == 1 &&
								sheetModel.getPageCountAt(row) == 1)
							usedKey = sheetNamePrefix;
						else {
							String suffix = String.format("%d", Integer.valueOf(sheetIndex));
							if (OZ.isEmpty(sheetNamePrefix))
								sheetNamePrefix = "Page";
							usedKey = sheetNamePrefix + suffix;
						}
						String uniqueName = page.uniqueName(sharedNames, usedKey);
						if (uniqueName.length() != 0)
							usedKey = uniqueName;

						if (exportMode == 1) {
							if (streamMode) {
								this.xlsWriter = new PageSplitter(this.viewerSettings, this.context);
							} else {
								this.xlsWriter = new SheetExporter(this.viewerSettings, this.context);
							}
							this.xlsWriter.setScale(this.viewerSettings.getGridSpacingX(), this.viewerSettings.getGridSpacingY());
							this.xlsWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 2) {
							htmlWriter = new SheetShapeExporter(this.viewerSettings, this.context);
							htmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						} else if (exportMode == 3) {
							xmlWriter = new ColumnSplitter(this.viewerSettings, this.context);
							xmlWriter.addShapes(page, leftMargin, topMargin, firstShapeAdded);
						}

						if (exportMode == 1) {
							if (xlsWriter.checkHasCells()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xlsWriter.buildGridEdges(pageFrame.getSizeCopy());
								xlsWriter.exportCells(workbookWriter, startingIndex, page, sheetModel);
							}
							xlsWriter = null;
						} else if (exportMode == 2) {
							if (htmlWriter.refreshHasShapes()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								htmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							htmlWriter = null;
						} else if (exportMode == 3) {
							if (xmlWriter.isReady()) {
								configureWriter(workbookWriter, usedKey, pageFrame, headerText, footerText, overThenDown);
								xmlWriter.writeTo(workbookWriter, startingIndex, page, sheetModel);
							}
							xmlWriter = null;
						}
						sheetIndex++;
					}
				}
			}

			clearSelection(sheetModel.getLineCount());
		}

		// Without skipExisting, the last workbook is closed, recorded and the writer disposed; a
		// failed close disposes the writer and returns false. With skipExisting, dispose closes
		// it, and filePath is recorded only if the list is empty.
		if (!this.skipExisting) {
			if (!this.finishWriting(workbookWriter)) {
				if (workbookWriter != null && workbookOpen) {
					workbookWriter.dispose();
					workbookWriter = null;
				}
				return false;
			}

			this.outputFiles.appendIndex(this.filePath);

			if (workbookWriter != null && workbookOpen) {
				workbookWriter.dispose();
				workbookWriter = null;
			}
		}
		else if (this.outputFiles.length() == 0) {
			this.outputFiles.appendIndex(this.filePath);
		}
		return true;
	}


	/**
	 * Writes the collected sheets as a MIME encoded Excel web archive.
	 */
	private boolean writeMimeMessage(String fileName, ChainedHashMap sheetNameMapping, ChainedHashMap htmlPages, ChainedHashMap imagePages) {
		// Packs the collected sheets into one multipart/related document and writes it as UTF-8 to
		// "<folderPath><fileName>.xls" or ".nxl" under the output root. Its parts are a frameset
		// page, a tab strip, one HTML part per htmlPages entry, one base64 image part per
		// imagePages entry and a file list. Both on success and on write failure it clears the
		// three maps and sets pageLinks to null.
		if (this.writing == false) {
			ErrorReporter.reportError(1020090000, 1020090002);
			return false;
		}

		StringBuffer tmpSB = new StringBuffer();
		String usedName = ".xls";
		if (this.nxlFormat) usedName = ".nxl";
		// For example folderPath "D:/out/" and fileName "rep" give "D:/out/rep.xls".
		String usedKey = folderPath + fileName + usedName;

		// Composite workbook.
		tmpSB.append("MIME-Version: 1.0\n");
		// Each part below opens with "--" plus this boundary, and the document ends with the
		// boundary followed by "--".
		tmpSB.append("X-Document-Type: Workbook\n");
		tmpSB.append("Content-Type: multipart/related; boundary=\"----=_NextPart_01C78B1B.AE668280\"\n");
		tmpSB.append("\n");

		tmpSB.append("------=_NextPart_01C78B1B.AE668280\n");

		String tmpFilePath = usedKey;
		// Both paths are given forward slashes before the prefix replace so that the match
		// compares the same separators; Content-Location paths then start with the fixed root
		// string instead of the real output directory.
		this.filesDir = OZ.replaceChar(this.filesDir, '\\', '/');
		this.outputDir = OZ.replaceChar(this.outputDir, '\\', '/');
		String relativePath = OZ.replace(
				OZ.replaceChar(tmpFilePath, '\\', '/'),
				this.outputDir, "C:/CE594992");
		tmpSB.append(String.format("Content-Location: file:///%s\n", relativePath));
		// The part is declared quoted-printable, so every "=" in its HTML is written as "=3D".
		tmpSB.append("Content-Transfer-Encoding: quoted-printable\n");
		tmpSB.append("Content-Type: text/html; charset=\"utf-8\"\n");
		tmpSB.append("\n");

		tmpSB.append(
				"<html xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
		tmpSB.append(
				"xmlns:x=3D\"urn:schemas-microsoft-com:office:excel\"\n");
		tmpSB.append("xmlns:v=3D\"urn:schemas-microsoft-com:vml\"\n");
		tmpSB.append(
				"xmlns=3D\"http://www.w3.org/TR/REC-html40\">\n");
		tmpSB.append("\n");

		tmpSB.append("<head>\n");

		tmpSB.append(
				"<meta name=3D\"Excel Workbook Frameset\">\n");
		tmpSB.append(
				"<meta http-equiv=3DContent-Type content=3D\"text/html; charset=3Dutf-8\">\n");
		tmpSB.append(
				"<meta name=3DProgId content=3DExcel.Sheet>\n");
		tmpSB.append(
				"<meta name=3DGenerator content=3D\"Microsoft Excel 11\">\n");
		// Links are relative to "<fileName>.files", the directory whose pages are packed below.
		tmpSB.append(String.format("<link rel=3DFile-List href=3D\"%s.files/filelist.xml\">\n", fileName));
		tmpSB.append(String.format("<link rel=3DEdit-Time-Data href=3D\"%s.files/editdata.mso\">\n", fileName));
		tmpSB.append(String.format("<link rel=3DOLE-Object-Data href=3D\"%s.files/oledata.mso\">\n", fileName));

		tmpSB.append("<!--[if gte mso 9]><xml>\n");
		tmpSB.append("<o:DocumentProperties>\n");
		tmpSB.append("<o:LastAuthor>docwriter</o:LastAuthor> \n");
		tmpSB.append("<o:Created>2007-05-01T00:19:01Z</o:Created>\n");
		tmpSB.append("<o:LastSaved>2007-05-01T00:19:01Z</o:LastSaved>\n");
		tmpSB.append("<o:Version>11.6568</o:Version>\n");
		tmpSB.append("</o:DocumentProperties>\n");
		tmpSB.append("</xml><![endif]--><![if !supportTabStrip]>\n");

		// The sheet count comes from sheetFiles, and sheetTitles is read at the same positions, so
		// both lists must hold an entry for each sheet.
		int sheetCount = this.sheetFiles.length();
		for (int i = 0; i < sheetCount; i++) {
			tmpSB.append(String.format("<link id=3D\"shLink\" href=3D\"%s\">\n", this.sheetFiles.getAt(i)));
		}

		tmpSB.append("\n");
		tmpSB.append("<link id=3D\"shLink\">\n");
		tmpSB.append("\n");
		tmpSB.append("<![endif]><!--[if gte mso 9]><xml>\n");
		tmpSB.append(" <x:ExcelWorkbook>\n");
		tmpSB.append("  <x:ExcelWorksheets>\n");
		for (int i = 0; i < sheetCount; i++) {
			tmpSB.append("   <x:ExcelWorksheet>\n");
			tmpSB.append(String.format("    <x:Name>%s</x:Name>\n", this.sheetTitles.getAt(i)));
			tmpSB.append(String.format("    <x:WorksheetSource HRef=3D\"%s.htm\"/>\n", this.sheetFiles.getAt(i)));
			tmpSB.append("   </x:ExcelWorksheet>\n");
		}
		tmpSB.append("  </x:ExcelWorksheets>\n");
		tmpSB.append("  <x:WindowHeight>7005</x:WindowHeight>\n");
		tmpSB.append("  <x:WindowWidth>10005</x:WindowWidth>\n");
		tmpSB.append("  <x:WindowTopX>105</x:WindowTopX>\n");
		tmpSB.append("  <x:WindowTopY>105</x:WindowTopY>\n");
		tmpSB.append("  <x:ActiveSheet>0</x:ActiveSheet>\n");
		tmpSB.append("  <x:ProtectStructure>False</x:ProtectStructure>\n");
		tmpSB.append("  <x:ProtectWindows>False</x:ProtectWindows>\n");
		tmpSB.append(" </x:ExcelWorkbook>\n");
		// Each fragment's "<x:SheetIndex>n</x:SheetIndex>" gives a 1-based title position; 14 is
		// the length of the opening tag. For n=2 the placeholder token is replaced with the second
		// title in quotes, such as 'Col2'. Fragments without the tag, with the tag at position 0
		// or with an empty title are left out.
		for (int i = 0; i < this.sheetXml.length(); i++) {
			String tmpName = "";
			String tmpSheetXml = (String)this.sheetXml.getAt(i);
			int index = tmpSheetXml.indexOf("<x:SheetIndex>");
			int index2 = tmpSheetXml.indexOf("</x:SheetIndex>");
			if (index > 0 && index2 > 0 && index2 > index) {
				int sheetIndex = OZ.parseInt(tmpSheetXml.substring(index + 14, index2));
				if (sheetIndex > -1) {
					tmpName = (String)this.sheetTitles.getAt(sheetIndex - 1);
					if (tmpName.length() != 0) {
						tmpSB.append(OZ.replace(tmpSheetXml, "%$#@!~SheetName~!@#$%", "'" + tmpName + "'"));
					}
				}
			}
		}
		tmpSB.append("</xml><![endif]-->\n");

		tmpSB.append("</head>\n");
		tmpSB.append(
				"<frameset rows=3D\"*,39\" border=3D0 width=3D0 frameborder=3Dno framespacing=3D0>\n");
		// The frameset opens on the first entry of sheetFiles.
		tmpSB.append(String.format(" <frame src=3D\"%s.htm\" name=3D\"frSheet\">\n", this.sheetFiles.getAt(0)));
		tmpSB.append(String.format(" <frame src=3D\"%s.files/tabstrip.htm\" name=3D\"frTabs\" marginwidth=3D0 marginheight=3D0>\n", fileName));
		tmpSB.append(" <noframes>\n");
		tmpSB.append("  <body>\n");
		tmpSB.append("   <p></p>\n");
		tmpSB.append("  </body>\n");
		tmpSB.append(" </noframes>\n");
		tmpSB.append("</frameset>\n");
		tmpSB.append("</html>\n");

		String tmpStr4 = String.format("%s/tabstrip.htm", this.filesDir);

		tmpSB.append("------=_NextPart_01C78B1B.AE668280\n");
		// The tab strip path gets the same root replacement and forward slashes as the main part.
		String relativePath2 = OZ.replaceChar(
				OZ.replace(tmpStr4, this.outputDir, "C:/CE594992"), '\\', '/');
		tmpSB.append(String.format("Content-Location: file:///%s\n", relativePath2));
		tmpSB.append("Content-Transfer-Encoding: quoted-printable\n");
		tmpSB.append("Content-Type: text/html; charset=\"utf-8\"\n");
		tmpSB.append("\n");

		tmpSB.append("<html>\n");
		tmpSB.append("<head>\n");
		tmpSB.append(
				"<meta http-equiv=3DContent-Type content=3D\"text/html; charset=3Dutf-8\">\n");
		tmpSB.append(
				"<meta name=3DProgId content=3DExcel.Sheet>\n");
		tmpSB.append(
				"<meta name=3DGenerator content=3D\"Microsoft Excel 11\">\n");
		String.format(
				"<link id=3DMain-File rel=3DMain-File href=3D\"../%s.xls\">\n", fileName);
		tmpSB.append("<![if IE]>\n");
		tmpSB.append(String.format("file:///%s\n", relativePath2));
		tmpSB.append("id=3D\"webarch_temp_base_tag\">\n");
		tmpSB.append(
				"<![endif]>\n");
		tmpSB.append(
				"<script language=3D\"JavaScript\">\n");
		tmpSB.append(
				"<!--\n");
		tmpSB.append(
				"if (window.name!=3D\"frTabs\")\n");
		tmpSB.append(
				"window.location.replace(document.all.item(\"Main-File\").href);\n");
		tmpSB.append(
				"//-->\n");
		tmpSB.append("</script>\n");
		tmpSB.append("<style>\n");
		tmpSB.append("<!--\n");
		tmpSB.append("A {\n");
		tmpSB.append("    text-decoration:none;\n");
		tmpSB.append("    color:#000000;\n");
		tmpSB.append("    font-size:9pt;\n");
		tmpSB.append("}\n");
		tmpSB.append("-->\n");
		tmpSB.append("</style>\n");
		tmpSB.append("</head>\n");
		tmpSB.append("<body topmargin=3D0 leftmargin=3D0 bgcolor=3D\"#808080\">\n");
		// The clickable tab row is written only for .xls archives; each tab links "sheetNNN.htm"
		// and is labelled "Page" plus its 1-based position.
		if (this.nxlFormat == false) {
			tmpSB.append("<table border=3D0 cellspacing=3D1>\n");
			tmpSB.append(" <tr>\n");
			for (int i = 0; i < sheetCount; i++) {
				tmpSB.append(String.format(" <td bgcolor=3D\"#FFFFFF\" nowrap><b><small><small>&nbsp;<a href=3D\"sheet%03d.htm\" target=3D\"frSheet\"><font face=3D\"\uad74\ub9bc\" color=3D\"#000000\">Page%d</font></a>&nbsp;</small></small></b></td>",
						Integer.valueOf(i + 1), Integer.valueOf(i + 1)));
			}
			tmpSB.append(" </tr>\n");
			tmpSB.append("</table>\n");
		}
		tmpSB.append("</body>\n");
		tmpSB.append("</html>\n");

		// Add sheet pages.
		for (Map.Entry tmpEntry : (Set<Map.Entry>) htmlPages.entrySet()) {
			// Each key is the file path and each value the page content, appended as is. These
			// headers use CRLF endings, unlike the other parts.
			String pageName = (String)tmpEntry.getKey();
			String style = (String)tmpEntry.getValue();
			tmpSB.append("------=_NextPart_01C78B1B.AE668280\r\n");
			relativePath = OZ.replace(
					OZ.replaceChar(pageName, '\\', '/'),
					this.outputDir, "C:/CE594992");
			tmpSB.append(String.format("Content-Location: file:///%s\r\n",
					relativePath));
			tmpSB.append("Content-Transfer-Encoding: quoted-printable\r\n");
			tmpSB.append("Content-Type: text/html; charset=\"utf-8\"\r\n");
			tmpSB.append("\r\n");

			tmpSB.append(style);
		}

		tmpSB.append("\r\n");
		// Add images.
		for (Map.Entry tmpEntry : (Set<Map.Entry>) imagePages.entrySet()) {
			// The content type comes from the text after the last dot of the key. For example
			// "rep.files/img1.png" gives "image/png".
			String pageName = (String)tmpEntry.getKey();
			String imageData = (String)tmpEntry.getValue();
			tmpSB.append("\n");
			tmpSB.append("------=_NextPart_01C78B1B.AE668280\n");
			relativePath = OZ.replace(
					OZ.replaceChar(pageName, '\\', '/'),
					this.outputDir, "C:/CE594992");
			tmpSB.append(String.format("Content-Location: file:///%s\n",
					relativePath));
			tmpSB.append("Content-Transfer-Encoding: base64\n");
			String extension = OZ.substring(pageName,
					pageName.lastIndexOf('.') + 1, pageName.length());
			tmpSB.append(String.format("Content-Type: image/%s\n", extension));
			tmpSB.append("\n");

			tmpSB.append(imageData);
		}

		tmpSB.append("\n");
		// Add file list.
		tmpSB.append("------=_NextPart_01C78B1B.AE668280\n");
		// The file list lists tabstrip.htm, one "sheetNNN.htm" per sheet counted from 1, and
		// itself.
		String relativePath3 = OZ.replaceChar(
				OZ.replace(this.filesDir, this.outputDir, "C:/CE594992"),
				'\\', '/');

		tmpSB.append(String.format("Content-Location: file:///%s/filelist.xml\n", relativePath3));
		tmpSB.append("Content-Transfer-Encoding: quoted-printable\n");
		tmpSB.append("Content-Type: text/xml; charset=\"utf-8\"\n");
		tmpSB.append("\n");

		tmpSB.append("<xml xmlns:o=3D\"urn:schemas-microsoft-com:office:office\">\n");
		tmpSB.append(String.format("<o:MainFile HRef=3D\"../%s.xls\"/>\n", fileName));
		tmpSB.append("<o:File HRef=3D\"tabstrip.htm\"/>\n");
		for (int i = 0; i < sheetCount; i++) {
			tmpSB.append(String.format("<o:File HRef=3D\"sheet%03d.htm\"/>\n", Integer.valueOf(i + 1)));
		}
		tmpSB.append("<o:File HRef=3D\"filelist.xml\"/>\n");
		tmpSB.append("</xml>\n");
		tmpSB.append("------=_NextPart_01C78B1B.AE668280--\n");

		// Write to file.
		OutputStream tmpFout = null;
		try {
			// SafeFileOutputStream is given the output root as well as the target path; the
			// finally block closes the stream again if the first close was not reached.
			tmpFout = new SafeFileOutputStream(usedKey, this.context.getOutputRoot());
			tmpFout.write(tmpSB.toString().getBytes("utf-8"));
			tmpFout.close();
		} catch (IOException ioe) {
			// On failure the same maps are released as on success before returning false.
			ErrorReporter.reportError(1020090000, 1020090003);

			// Release all allocated resources.
			sheetNameMapping.clear();
			sheetNameMapping = null;
			htmlPages.clear();
			htmlPages = null;
			imagePages.clear();
			imagePages = null;
			pageLinks.clear();
			pageLinks = null;

			return false;
		} finally {
			try {
				if (tmpFout != null) {
					tmpFout.close();
					tmpFout = null;
				}
			} catch (Exception exc) {}
		}

		// Release all allocated resources.
		sheetNameMapping.clear();
		sheetNameMapping = null;
		htmlPages.clear();
		htmlPages = null;
		imagePages.clear();
		imagePages = null;
		pageLinks.clear();
		pageLinks = null;
		return true;
	}

	/**
	 * Resets the SheetExporter for another export operation.
	 * 
	 * @param settings
	 *            The settings for the export process.
	 * @param model
	 *            The model to export.
	 * @param prefix
	 *            The prefix used for sheet names.
	 */
	public void reset(PageSettings settings, PageManager model, String prefix) {
		// Swaps in new settings, model and prefix for another run. sheetIndex, outputFiles,
		// sharedNames, filePath and the disposed flag are kept.
		this.viewerSettings = settings;
		this.sheetModel = model;
		this.sheetNamePrefix = prefix;
		this.originalPrefix = prefix;
	}


	/**
	 * Only for the streamed format. The header is the page's header text, or the settings prefix
	 * when that text is empty; the footer is the page's footer text with the page alignment, or
	 * the settings suffix with the settings delimiter. When neither source has text nothing is set
	 * and no error is sent; a rejected value sends an error prefixed " XLSX: ".
	 */
	public void applyDocumentProperties(ShapePage page, SheetWriter writer) {
		if (streamFlag) {
			boolean headerSet = true;
			boolean footerSet = true;
			String tmp = page.getHeaderText();
			if (tmp.length() != 0) {
				headerSet = writer.setHeader(tmp);
			}
			else {
				String prefix = this.viewerSettings.getPrefix();
				if (prefix.length() != 0) headerSet = writer.setHeader(prefix);
			}
			if (!headerSet) OZ.SEND_ERROR(" XLSX: " + ErrorReporter.getViewer().getStrings().getString(1020130004));

			String footer = page.getFooterText();
			if (footer.length() != 0) {
				footerSet = writer.setFooter(footer, page.getFooterAlign());
			}
			else {
				String suffix = this.viewerSettings.getSuffix();
				if (suffix.length() != 0) footerSet = writer.setFooter(suffix, viewerSettings.getDelimiter());
			}
			if (!footerSet) OZ.SEND_ERROR(" XLSX: " + ErrorReporter.getViewer().getStrings().getString(1020130005));
		}
	}
}
