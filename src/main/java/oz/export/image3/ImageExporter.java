/*
 * Writes report pages to image files, one file per page. The constructor splits the target path
 * into a base path without extension, a directory with its trailing slash, and a file name. export
 * chooses the pages from options.getMarginLeft() and derives a file name for each page. It then
 * calls writeImage, which draws the page onto a white RGB image sized by DPI and thumbnail
 * percentage, writes it through SpanInfo and appends the path to the caller's exportedFiles list.
 */
package oz.export.image3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import collections.ChainedHashMap;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ShapePage;
import oz.util.SpanInfo;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.ThumbnailOptions;

public class ImageExporter {
	private ThumbnailOptions options;
	private PageManager pageManager;
	/**
	 * Target path with forward slashes and no extension; file names are built by appending
	 * suffixes and the extension to it.
	 */
	private String basePath;
	private ViewerContext context;
	/**
	 * Caller-owned list; writeImage appends each path only after that file is written.
	 */
	private ObjectArray exportedFiles;
	/**
	 * Ends with the slash; stays null, as fileName does, when the last slash is at position 0 or
	 * absent.
	 */
	private String dirPath;
	private String fileName;

	public ImageExporter(ThumbnailOptions options, PageManager pageManager,
			String path, ViewerContext uiSettings, ObjectArray exportedFiles) {

		this.options = options;
		this.pageManager = pageManager;
		this.basePath = path;

		basePath = OZ.trimPath(basePath);
		basePath = OZ.normalizePath(basePath);
		// use forward slashes as separator
		basePath = basePath.replace('\\', '/');

		// The extension is cut only when the dot comes after the last slash and not right after
		// it: "out/page.png" (dot 8, slash 3) becomes "out/page", while "out/.hidden" (dot 4,
		// slash 3) is kept whole.
		if (basePath.lastIndexOf('.') > basePath.lastIndexOf('/') + 1)
			basePath = OZ.left(basePath, basePath.lastIndexOf('.')); // possible
																					// extension
																					// will
																					// be
																					// appended

		String temp = basePath;
		int index = temp.lastIndexOf('/');
		if (index > 0)
			dirPath = OZ.left(temp, index + 1);
		if (index > 0)
			fileName = OZ.substringFrom(temp, index + 1);

		this.context = uiSettings;
		this.exportedFiles = exportedFiles;
	}

	/**
	 * Writes the pages selected by the options as image files with the given
	 * extension.
	 * 
	 * @param extension
	 *            file extension of the written images
	 * @return false if there are no pages or an error was reported
	 */
	public boolean export(String extension) {

		// An empty layout returns false without reporting an error.
		if (pageManager.getLineCount() < 1)
			return false; // nothing to export

		String tempName = "";
		boolean ignoreIsSingleWholeFile = true;

		// Shared by every page of this call and passed to each buildFileName call.
		ChainedHashMap usedFileNames = new ChainedHashMap();

		try {

			// Mode 1 walks every line i and every page j of that line.
			if (options.getMarginLeft() == 1) {
				// split every page to separate image

				for (int i = 0; i < pageManager.getLineCount(); i++) {
					for (int j = 0; j < pageManager.getPageCountAt(i); j++) {
						ShapePage currentPage = pageManager.getPage(i, j);

						if (currentPage != null) {
							String fileNameFromPage = currentPage
									.resolveName(2097152,
											fileName, "");
							String errorReportedFName = "";
							// An empty name is taken as fileName, so that page is named from the
							// base path like the others.
							if (OZ.isEmpty(fileNameFromPage))
								fileNameFromPage = fileName;
							// This branch takes pages that use the default name; pages with a name
							// of their own go to the else branch and are written under dirPath.
							if (OZ.isEmpty(fileNameFromPage) || fileNameFromPage.equals(fileName)) {
								if (fileNameFromPage.equals(fileName)) {
									String builtName = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);

									// The first page gets the plain base name, and later pages get
									// 1-based line and page suffixes: i=1, j=2 gives
									// "out/page_2_3.png". Only the later pages have setExportName
									// called.
									if (i == 0 && j == 0) {
										// When buildFileName returns the same reference, basePath
										// is used as it is. Otherwise the built name replaces the
										// part after the last slash.
										if(builtName == fileNameFromPage) {
											tempName = basePath + "." + extension;
										}else {
											tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "." + extension;
										}
									} else {
										if(builtName == fileNameFromPage) {
											tempName = basePath + "_" + (i+1) + "_" + (j+1) + "." + extension;
										}else {
											tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "_" + (i+1) + "_" + (j+1) + "." + extension;
										}
										currentPage.setExportName(tempName);
									}
								}
							} else {
								errorReportedFName = fileNameFromPage;
								fileNameFromPage = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
								tempName = dirPath + fileNameFromPage + "." + extension;
							}
							writeImage(currentPage, tempName, extension,
									exportedFiles);
						}
					}
				}
				// Failures inside writeImage are reported there and do not change this result.
				return true;
			} else if (options.getMarginLeft() == 2) {

				// Mode 2 writes a single page, addressed by getTreeWidth and getGridSpan. An empty
				// resolved name is not replaced by fileName here.
				ShapePage currentPage = pageManager.getPage(pageManager.getTreeWidth(),
						pageManager.getGridSpan());

				if (currentPage != null) {
					String fileNameFromPage = currentPage
							.resolveName(2097152,
									fileName, "");
					String errorReportedFName = "";
					if (OZ.isEmpty(fileNameFromPage) || fileNameFromPage.equals(fileName)) {
						String builtName = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
						if(builtName == fileNameFromPage) {
							tempName = basePath + "." + extension;
						}else {
							tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "." + extension;
						}
					} else {
						errorReportedFName = fileNameFromPage;
						fileNameFromPage = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
						tempName = dirPath + fileNameFromPage + "." + extension;
					}
					
					writeImage(currentPage, tempName,
							extension, exportedFiles);
				}
				return true;
			} else if (options.getMarginLeft() == 3) {
				// Mode 3 writes the visible pages. The suffix uses the entry index as the line
				// number and a fixed page number of 1, so the third entry gets "_3_1".
				ObjectArray entries = pageManager.getVisiblePages();
				if (entries == null){
					ErrorReporter.reportError(1020040000,
							1020220001);
					return false; 
				}

				for (int i = 0; i < entries.sizeOf(); i++) {
					IntPoint point = (IntPoint) entries.getAt(i);
					ShapePage currentPage = pageManager.getPageAt(point);
					if (currentPage != null) {
						String fileNameFromPage = currentPage
								.resolveName(2097152,
										fileName, "");
						String errorReportedFName = "";
						if (OZ.isEmpty(fileNameFromPage))
							fileNameFromPage = fileName;
						if (OZ.isEmpty(fileNameFromPage) || fileNameFromPage.equals(fileName)) {
							if (fileNameFromPage.equals(fileName)) {
								String builtName = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
								if (i == 0) {
									if(builtName == fileNameFromPage) {
										tempName = basePath + "." + extension;
									}else {
										tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "." + extension;
									}
	
								} else {
									if(builtName == fileNameFromPage) {
										tempName = basePath + "_" + (i + 1) + "_" + "1" + "." + extension;
									}else {
										tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "_" + (i + 1) + "_" + "1" + "." + extension;
									}
									
									currentPage.setExportName(tempName);
								}
							}
						} else {
							errorReportedFName = fileNameFromPage;
							fileNameFromPage = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
							tempName = dirPath + fileNameFromPage + "." + extension;
						}
						
						writeImage(currentPage, tempName, extension,
								exportedFiles);
					}
				}
				return true;
			} else if (options.getMarginLeft() == 4) {
				// Mode 4 clamps the range: min 0, max 10 with a first count of 4 becomes 1..4,
				// while min 5, max 3 is reported and returns false.
				int min = options.getMarginRight();
				int max = options.getMarginTop();

				if (min <= 0)
					min = 1;
				if (max > pageManager.getFirstCount())
					max = pageManager.getFirstCount();
				if (min > max){
					ErrorReporter.reportError(1020040000,
							1020220001);
					return false;
				}

				ObjectArray entries = pageManager.getEntriesInRange(min, max);
				if (entries != null) {
					for (int i = 0; i < entries.sizeOf(); i++) {
						IntPoint point = (IntPoint) entries.getAt(i);
						ShapePage currentPage = pageManager.getPageAt(point);

						if (currentPage != null) {
							String fileNameFromPage = currentPage
									.resolveName(2097152,
											fileName, "");
							String errorReportedFName = "";
							if (OZ.isEmpty(fileNameFromPage))
								fileNameFromPage = fileName;
							if (OZ.isEmpty(fileNameFromPage) || fileNameFromPage.equals(fileName)) {
								if (fileNameFromPage.equals(fileName)) {
									String builtName = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
									if (i == 0) {
										if(builtName == fileNameFromPage) {
											tempName = basePath + "." + extension;
										}else {
											tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "." + extension;
										}
									} else {
										if(builtName == fileNameFromPage) {
											tempName = basePath + "_" + (i + 1) + "_" + "1" + "." + extension;
										}else {
											tempName = basePath.substring(0, basePath.lastIndexOf("/") + 1) + builtName + "_" + (i + 1) + "_" + "1" + "." + extension;
										}
																				
										currentPage.setExportName(tempName);
									}
								}
							} else {
								errorReportedFName = fileNameFromPage;
								fileNameFromPage = currentPage.buildFileName(fileNameFromPage, usedFileNames, dirPath, 2097152);
								tempName = dirPath + fileNameFromPage + "." + extension;
							}
							writeImage(currentPage, tempName, extension,
									exportedFiles);
						}
					}
					// The range list is reset once all of its pages are written.
					entries.reset();
					return true;
				}
				// A null range list is reported the same way as an empty range.
				ErrorReporter.reportError(1020040000,
						1020220001);
				return false;
			}
			// Any other mode value writes nothing and still returns true.
			return true;
		} catch (Throwable t) {
			// Any throwable raised during export, including the ReportableException from
			// writeImage, ends here: it is reported with a looked-up message and the method
			// returns false.
			ErrorReporter.reportErrorWithText(1020090000, 1020090012, MessageLookup.getString("61158"));
		}
		return false;
	}

	/**
	 * Draw one page of data into an image file and record the file name.
	 */
	private void writeImage(ShapePage pInfo, String f, String format,
			ObjectArray files) {
		SpanInfo file = null;
		BufferedImage bi = null;

		// The viewport size is divided by 72 and multiplied by the DPI: a width of 595 at 144 DPI
		// gives 1190, and a thumbnail size of 50 halves that to 595 before toPixels.
		int imageResolution = context.getSettings().getDpi(); // DPI

		double width = pInfo.getViewport().getSize().width
				* imageResolution / 72.0;
		double height = pInfo.getViewport().getSize().height
				* imageResolution / 72.0;
		float size = options.getThumbnailSize()
				/ (float) 100;

		Graphics2D g = null;
		try {
			// Allocation failures, such as a huge size, are wrapped in ReportableException and
			// reach export's catch.
			bi = new BufferedImage((int) OZ.toPixels(width * size),
					(int) OZ.toPixels(height * size),
					BufferedImage.TYPE_INT_RGB);
			g = bi.createGraphics();
		} catch (Throwable t) {
			throw new ReportableException(ErrorReporter.formatThrowable(t));
		}

		// TYPE_INT_RGB has no alpha, so the area is filled white before drawing to give pages an
		// opaque background.
		g.setColor(Color.white);
		g.fillRect(0, 0, (int) OZ.toPixels(width * size),
				(int) OZ.toPixels(height * size));

		Canvas draw = null;

		// The renderer gets the image's Graphics2D together with the same DPI and scale factor, so
		// the shapes are drawn at the image's pixel size.
		draw = new GraphicsRenderer(g,
				pInfo.report.variables, pInfo.report.isAntialiasing(),
				pInfo.report.getLayoutMode(), pInfo.report.clipX,
				pInfo.report.getFontDpi(), imageResolution, size, null, 3);

		pInfo.drawShapes(draw, pInfo,
				7);

		// A failed write is reported and the method returns early, so f is not appended. The
		// finally block disposes the renderer and the graphics on both paths.
		try {
			file = new SpanInfo();
			file.open(f, context.isCompressed());
			file.writeImage(bi);
			file.close();

		} catch (Throwable t) {
			ErrorReporter.reportErrorWithText(1020090000,
					1020090012, ErrorReporter
							.formatThrowable(t));
			return;
		} finally {
			if (draw != null)
				draw.dispose();
			draw = null;
			if (g != null)
				g.dispose();
			g = null;
		}

		// Reached only after the file was written and closed.
		files.appendIndex(f);
	}
}
