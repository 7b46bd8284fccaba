/*
 * Renders report pages to raster images and writes them as TIFF files through a TiffWriter, adding
 * each finished file name to the caller's output list. The constructor splits the target path into
 * a directory, a base name and an extension. export then picks pages by the settings' page mode:
 * all pages, one page, the visible pages or a numbered range. It either writes one file per page
 * or, in batch or grayscale mode, appends pages to multipage files. renderImage sizes and draws
 * each page, rotate90 turns it when the target orientation differs, and the writer dithers it. In
 * batch mode the writer stays open across export calls, counted by pendingPages, until dispose
 * closes it.
 */
package oz.export.tiff;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import app.error.AppError;
import common.io.fs.SafeFile;
import collections.BooleanHolder;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import oz.client.render.GraphicsRenderer;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.layout.PageManager;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.FaxSettings;

public class TiffExporter implements Disposable {
	/**
	 * The current TIFF writer. It is replaced each time a new output file is started. In batch
	 * mode it stays open between export calls, so later pages join the same file.
	 */
	private TiffWriter writer = null;

	/**
	 * Normalizes the target path once: trims it, turns backslashes into slashes, then peels off
	 * the extension and splits the directory from the base name. Every later file name is built
	 * from dir, baseName, path and extension. Example: "C:\out\report.tif" gives extension "tif",
	 * path "C:/out/report", dir "C:/out/" and baseName "report".
	 */
	public TiffExporter(FaxSettings settings, PageManager document, String path, ViewerContext context, ObjectArray output) {
		this.settings = settings;
		this.document = document;
		this.path = path;
		this.context = context;
		this.output = output;

		this.path = this.path.trim();
		// replace all \ with /
		this.path = OZ.replaceChar(this.path, '\\', '/');

		// get last sequence separated by . as suffix
		int x = this.path.lastIndexOf('.');
		// x > 0 excludes a dot at index 0, so ".tif" keeps its full text as path and gets the
		// default extension "tif". A name without any dot also defaults to "tif".
		if (x > 0) {
			// The suffix length is everything after the dot. For "a/b.tiff" the length is 8 and x
			// is 3, giving 8-3-1 = 4 characters, "tiff".
			this.extension = OZ.suffix(this.path, this.path.length() - x - 1);
			this.path = OZ.left(this.path, x);
		} else {
			this.extension = "tif";
		}

		String s = this.path;

		// search for directory (base path)
		x = s.lastIndexOf('/');
		// When there is no slash, dir is empty and baseName is the whole path; when the only slash
		// is at index 0, dir and baseName stay null.
		if (x > 0)
			this.dir = OZ.left(s, x + 1);
		else if (x < 0)
			this.dir = "";

		// search for real base name
		if (x > 0)
			this.baseName = OZ.substringFrom(s, x + 1);
		else if (x < 0)
			this.baseName = s;

		// Read once here, this flag decides for the exporter's lifetime two things: whether export
		// accumulates pages into one open multipage file, and whether dispose closes that file.
		this.batch = this.context.getSession().getOptions().getSettings().isBatch();
	}

	/**
	 * Falls back to dispose when the object is collected, so a batch-mode writer left open is
	 * still closed and recorded.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	protected boolean disposed = false;
	private FaxSettings settings;
	private PageManager document;
	private String path;
	private String extension;
	private ViewerContext context;
	private ObjectArray output;
	private String dir;
	private String baseName;
	/**
	 * Pages already added to the open batch writer by earlier export calls. It is the starting
	 * page index for the next call and the count that dispose passes to closeWriter.
	 */
	private int pendingPages = 0;
	private boolean batch;

	/**
	 * Only the first call does any work. In batch mode it closes the shared writer and records its
	 * file. Any failure is swallowed, so disposal always completes and later calls do nothing.
	 */
	public void dispose() {
		if (!disposed) {
			if (batch) {
				try {
					closeWriter(pendingPages);
				} catch (Throwable ignored) {

				}
			}
			disposed = true;
		}
	}

	/**
	 * Closes the writer and, when pages were added, appends its file name to output. With a count
	 * of zero the empty file is deleted and an AppError is thrown instead, so output never lists a
	 * page-less TIFF. The count comes from the caller, not from the writer.
	 */
	private void closeWriter(int pendingPages) {
		try {
			writer.close();

			if (pendingPages == 0) {
				new SafeFile(writer.fileName).delete();
				throw new Exception("multipage TIFF, no images!");
			}
			output.appendIndex(writer.fileName);
		} catch (Exception ex) {
			throw new AppError(ex);
		}
	}

	/**
	 * Writes the pages selected by the page mode. It returns false when the document has no lines,
	 * the page list is unavailable, or the clamped range is empty. Rendering failures surface as
	 * ReportableException, which stops the remaining pages, is reported at the end, and still
	 * leads to true.
	 */
	public boolean export() throws java.io.IOException {

		ObjectArray pages;
		ChainedHashMap links = null;

		// nothing to export, do nothing
		if (document.getLineCount() < 1)
			return false;

		ShapePage page = null;
		String fileName = "";
		String baseFileName = "";
		int pageNo = 0;
		int colorDepth;
		// This value is handed unchanged to writer.configure for every page rendered below.
		colorDepth = settings.getCompression();

		try {

			String lastFilename = "";
			// One map is shared by every resolveFileName call in this export, so names resolved
			// for earlier pages are visible when resolving later ones.
			links = new ChainedHashMap();
			// build multipage TIFFs in batch mode or if grayscale is requested
			if (batch || settings.isGrayscale()) {
				if (batch) {
					// In batch mode, numbering continues after pages added by earlier calls. If
					// the first call added 3 pages, a second call with two pages adds indices 3
					// and 4 and leaves pendingPages at 5.
					pageNo = pendingPages;
				}

				// Computed up front and, in batch mode, added to pendingPages at the end. It
				// counts selected positions, including any whose page turns out null.
				int pageCount = countPages();
				if (settings.getPageMode() == 1) {
					for (int lineIndex = 0; lineIndex < document.getLineCount(); lineIndex++) {
						for (int colIndex = 0; colIndex < document.getPageCountAt(lineIndex); colIndex++) {
							page = document.getPage(lineIndex, colIndex);

							if (page != null) {
								// The name that last opened a file is passed along with the base
								// name. A non-empty result starts a new file.
								baseFileName = page.computeFileName(1024, this.baseName, lastFilename);
								if (!OZ.isNullOrEmpty(baseFileName)
										&& !(batch && writer != null)) {
									lastFilename = baseFileName;

									// A nonzero pageNo means the current file already holds pages.
									// It is closed with that count and recorded in output before
									// the next file opens, and numbering restarts at 0.
									if (pageNo != 0) {
										// clean up open tiff file
										this.closeWriter(pageNo);
										pageNo = 0;
									}

									// A freshly opened writer holds no pages from earlier calls,
									// so the carried-over count starts again from zero.
									pendingPages = 0;

									baseFileName = page.resolveFileName(baseFileName, links, this.dir, 1024);
									// path now holds the full name of the new file, for example
									// "C:/out/" plus "inv1" plus ".tif".
									this.path = this.dir + baseFileName + "." + extension;

									try {
										writer = TiffWriter.create();
									} catch (Exception ex) {
										throw new AppError(ex);
									}
									writer.open(path, context.getFileAccess());
								}

								BufferedImage image = renderPage(page, this.extension, colorDepth);
								// pageNo is the page index inside the current file and grows by
								// one per added page.
								writer.addPage(pageNo++, image);
							}
						}
					}
				} else if (settings.getPageMode() == 2) {
					// Mode 2 handles a single page, taken at the position given by getTreeWidth
					// and getGridSpan.
					page = document.getPage(document.getTreeWidth(), document.getGridSpan());

					if (page != null) {
						baseFileName = page.computeFileName(1024, this.baseName, lastFilename);
						if (!OZ.isNullOrEmpty(baseFileName)
								&& !(batch && writer != null)) {

							pendingPages = 0;

							baseFileName = page.resolveFileName(baseFileName, links, this.dir, 1024);
							this.path = this.dir + baseFileName + "." + extension;

							try {
								writer = TiffWriter.create();
							} catch (Exception ex) {
								throw new AppError(ex);
							}
							writer.open(path, context.getFileAccess());
						}

						BufferedImage image = renderPage(page, this.extension, colorDepth);
						writer.addPage(pageNo++, image);
					}

				} else if (settings.getPageMode() == 3) {
					int i;

					// Visible pages arrive as a list of IntPoint positions. A null list ends the
					// export with an error report and false.
					pages = document.getVisiblePages();
					if (pages == null) {
						ErrorReporter.reportError(1020040000, 1020220001);
						return false;
					}
					for (i = 0; i < pages.sizeOf(); i++) {

						page = document.getPageAt((IntPoint) pages.getAt(i));

						if (page != null) {
							baseFileName = page.computeFileName(1024, this.baseName, lastFilename);
							if (!OZ.isNullOrEmpty(baseFileName)
									&& !(batch && writer != null)) {
								lastFilename = baseFileName;

								if (pageNo != 0) {
									// clean up open tiff file
									this.closeWriter(pageNo);
									pageNo = 0;
								}

								pendingPages = 0;

								baseFileName = page.resolveFileName(baseFileName, links, this.dir, 1024);
								this.path = this.dir + baseFileName + "." + extension;

								try {
									writer = TiffWriter.create();
								} catch (Exception ex) {
									throw new AppError(ex);
								}
								writer.open(path, context.getFileAccess());
							}

							BufferedImage image = renderPage(page, this.extension, colorDepth);
							writer.addPage(pageNo++, image);
						}
					}
				} else if (settings.getPageMode() == 4) {
					int i;

					int nFirst, nLast;

					nFirst = settings.getFirstPage();
					nLast = settings.getLastPage();
					// A first page of 0 or less becomes 1, and a last page beyond getFirstCount is
					// cut back. For example, 0..50 with 12 counted becomes 1..12. If first still
					// exceeds last, such as 20..12, the error is reported and false returned.
					if (nFirst <= 0)
						nFirst = 1;
					if (nLast > document.getFirstCount())
						nLast = document.getFirstCount();
					if (nFirst > nLast) {
						ErrorReporter.reportError(1020040000, 1020220001);
						return false;
					}
					pages = document.getEntriesInRange(nFirst, nLast);
					if (pages == null) {
						ErrorReporter.reportError(1020040000, 1020220001);
						return false;
					}

					for (i = 0; i < pages.sizeOf(); i++) {

						page = document.getPageAt((IntPoint) pages.getAt(i));

						if (page != null) {
							baseFileName = page.computeFileName(1024, this.baseName, lastFilename);
							if (!OZ.isNullOrEmpty(baseFileName)
									&& !(batch && writer != null)) {
								lastFilename = baseFileName;

								if (pageNo != 0) {
									// clean up open tiff file
									this.closeWriter(pageNo);
									pageNo = 0;
								}

								pendingPages = 0;

								baseFileName = page.resolveFileName(baseFileName, links, this.dir, 1024);
								this.path = this.dir + baseFileName + "." + extension;

								try {
									writer = TiffWriter.create();
								} catch (Exception ex) {
									throw new AppError(ex);
								}
								writer.open(path, context.getFileAccess());
							}

							BufferedImage image = renderPage(page, this.extension, colorDepth);
							writer.addPage(pageNo++, image);
						}
					}
					pages.reset();
				}

				// In batch mode the writer stays open for later calls and pendingPages grows by
				// this call's count; dispose closes the file. Otherwise the file is closed now
				// with pageNo, the number of pages it received.
				if (batch) {
					pendingPages += pageCount;

					return true;
				}

				// clean up open tiff file
				this.closeWriter(pageNo);

				return true;
			}

			try {
				// Single-file path: this one writer configures, dithers and writes every page,
				// each to its own file, through writePage.
				writer = TiffWriter.create();
			} catch (Exception ex) {
				throw new AppError(ex);
			}

			// export all pages
			if (settings.getPageMode() == 1) {
				int colIndex;
				for (int lineIndex = 0; lineIndex < document.getLineCount(); lineIndex++)
					for (colIndex = 0; colIndex < document.getPageCountAt(lineIndex); colIndex++) {
						page = document.getPage(lineIndex, colIndex);
						if (page != null) {

							// A computed name that differs from the base name is used on its own
							// in dir. One equal to the base name gets the base path, with a line
							// and column suffix on all but the first page. An empty name that
							// differs from the base name matches neither branch, so fileName keeps
							// its previous value.
							baseFileName = page.computeFileName(1024, this.baseName, "");
							if (!OZ.isNullOrEmpty(baseFileName) && !baseFileName.equals(
									this.baseName)) {
								fileName = baseFileName;
								baseFileName = page.resolveFileName(fileName, links, this.dir, 1024);
								fileName = this.dir + baseFileName + "." + extension;
							} else if (baseFileName.equals(this.baseName)) {

								fileName = page.resolveFileName(baseFileName, links, this.dir, 1024);

								if (lineIndex == 0 && colIndex == 0) {

									// == compares references, so this tests whether
									// resolveFileName returned the very string it was given. If so
									// the original path is used; otherwise the resolved name
									// replaces the part after the last slash.
									if (fileName == baseFileName)
										fileName = this.path + "." + extension;

									else
										fileName = this.path.substring(0, this.path.lastIndexOf("/") + 1) + fileName + "." + extension;

								} else {
									String sLine = String.format("%d", lineIndex + 1);
									String sCol = String.format("%d", colIndex + 1);

									if (fileName == baseFileName)
										fileName = this.path + "_" + sLine + "_" + sCol + "." + extension;
									else
										fileName = this.path.substring(0, this.path.lastIndexOf("/") + 1) + fileName + "_" + sLine + "_" + sCol + "." + extension;

									page.setOutputName(fileName);
								}

							}

							writePage(page, fileName, extension, output, colorDepth);
						}
					}
			} else

			// export first page
			if (settings.getPageMode() == 2) {
				page = document.getPage(document.getTreeWidth(), document.getGridSpan());

				if (page != null) {
					// Unlike the other modes, an empty computed name also falls into the else
					// branch here, so it is resolved and written under the base path.
					baseFileName = page.computeFileName(1024, this.baseName, "");

					if (!OZ.isNullOrEmpty(baseFileName)
							&& (!baseFileName.equals(this.baseName))) {
						fileName = baseFileName;
						baseFileName = page.resolveFileName(fileName, links, this.dir, 1024);
						fileName = this.dir + baseFileName + "." + extension;
					} else {
						fileName = page
								.resolveFileName(baseFileName, links, this.dir, 1024);

						if (fileName == baseFileName)
							fileName = this.path + "." + extension;

						else
							fileName = this.path.substring(0, this.path
									.lastIndexOf("/") + 1)
									+ fileName + "." + extension;

					}

					writePage(page, fileName, extension, output, colorDepth);
				}
			} else

			// export visible pages
			if (settings.getPageMode() == 3) {
				int i;

				pages = document.getVisiblePages();
				if (pages == null) {
					ErrorReporter.reportError(1020040000, 1020220001);
					return false;
				}

				for (i = 0; i < pages.sizeOf(); i++) {
					page = document.getPageAt((IntPoint) pages.getAt(i));
					if (page != null) {

						baseFileName = page.computeFileName(1024, this.baseName, "");
						if (!OZ.isNullOrEmpty(baseFileName)
							&& !baseFileName.equals(this.baseName)) {
							fileName = baseFileName;
							baseFileName = page.resolveFileName(fileName, links, this.dir, 1024);
							fileName = this.dir + baseFileName + "." + extension;
						} else if (baseFileName.equals(this.baseName)) {

							fileName = page.resolveFileName(baseFileName, links, this.dir, 1024);

							if (i == 0) {

								if (fileName == baseFileName)
									fileName = this.path + "." + extension;

								else
									fileName = this.path.substring(0, this.path.lastIndexOf("/") + 1) + fileName + "." + extension;

							} else {
								// Pages are suffixed by list position with a fixed "_1", and the
								// format string carries the dot. For example, the third listed
								// page of "C:/out/report" becomes "C:/out/report_3_1.tif".
								String sLine = String.format("%d_1.", i + 1);

								if (fileName == baseFileName)
									fileName = this.path + "_" + sLine + extension;
								else
									fileName = this.path.substring(0, this.path.lastIndexOf("/") + 1) + fileName + "_" + sLine + extension;

								page.setOutputName(fileName);
							}
						}

						writePage(page, fileName, extension, output, colorDepth);
					}
				}
			} else

			// export range of pages
			if (settings.getPageMode() == 4) {
				int i, nFirst, nLast;

				// Same clamping as the multipage range mode: first at least 1, last at most
				// getFirstCount, and an empty range ends with an error report.
				nFirst = settings.getFirstPage();
				nLast = settings.getLastPage();
				if (nFirst <= 0)
					nFirst = 1;
				if (nLast > document.getFirstCount())
					nLast = document.getFirstCount();
				if (nFirst > nLast) {
					ErrorReporter.reportError(1020040000, 1020220001);
					return false;
				}
				pages = document.getEntriesInRange(nFirst, nLast);
				if (pages == null) {
					ErrorReporter.reportError(1020040000, 1020220001);
					return false;
				}
				for (i = 0; i < pages.sizeOf(); i++) {
					page = document.getPageAt((IntPoint) pages.getAt(i));

					if (page != null) {
						baseFileName = page.computeFileName(1024, this.baseName, "");
						if (!OZ.isNullOrEmpty(baseFileName)
								&& !baseFileName.equals(this.baseName)) {
							fileName = baseFileName;
							baseFileName = page.resolveFileName(fileName, links, this.dir, 1024);
							fileName = this.dir + baseFileName + "." + extension;
						} else if (baseFileName.equals(this.baseName)) {

							fileName = page.resolveFileName(baseFileName, links, this.dir, 1024);

							if (i == 0) {

								if (fileName == baseFileName)
									fileName = this.path + "." + extension;

								else
									fileName = this.path.substring(0, this.path.lastIndexOf("/") + 1) + fileName + "." + extension;

							} else {
								String sLine = String.format("%d_1.", i + 1);

								if (fileName == baseFileName)
									fileName = this.path + "_" + sLine + extension;
								else
									fileName = this.path.substring(0, this.path.lastIndexOf("/") + 1) + fileName + "_" + sLine + extension;

								page.setOutputName(fileName);
							}
						}

						writePage(page, fileName, extension, output, colorDepth);
					}
				}
				pages.reset();
				pages = null;
			}

		} catch (ReportableException ex) {
			// Rendering failures from writePage or renderPage arrive here. They are logged to
			// debug output and reported with a looked-up message, and the method still reaches the
			// final return of true.
			AppError.printStackTrace_Debug(ex);
			ErrorReporter
					.reportErrorWithText(1020090000, 1020090012,
							MessageLookup.getString("61158"));
		}

		return true; // no error so far
	}

	/**
	 * Turns the image a quarter turn into a new RGB image with width and height swapped. The
	 * transform moves the original's center onto the new center and rotates by pi/2. With Java2D's
	 * downward y axis, that turns the image clockwise on screen. Example: a 200x100 image becomes
	 * 100x200, with its center (100, 50) landing on (50, 100).
	 */
	private BufferedImage rotate90(BufferedImage original) {
		int oldW = original.getWidth();
		int oldH = original.getHeight();

		BufferedImage newImage = new BufferedImage(oldH, oldW, BufferedImage.TYPE_INT_RGB);
		double theta = (Math.PI) / 2;

		AffineTransform transform = new AffineTransform();
		transform.translate(0.5 * oldH, 0.5 * oldW);
		transform.rotate(theta);
		transform.translate(-0.5 * oldW, -0.5 * oldH);

		Graphics2D g2 = newImage.createGraphics();
		g2.drawImage(original, transform, null);
		g2.dispose();

		return newImage;
	}

	/**
	 * Renders, optionally rotates and dithers one page, then writes it as its own file. A
	 * rendering failure is rethrown as ReportableException and ends the export loop. A write
	 * failure is reported here and returns without adding the name to output, so later pages are
	 * still written.
	 */
	private void writePage(ShapePage page, String fileName, String extension, ObjectArray output,
			int colorDepth) {
		BufferedImage image = null;
		try {
			BooleanHolder rotate = new BooleanHolder(false);

			image = renderImage(page, extension, colorDepth, rotate);
			// The writer is configured with the colour depth and the same getFontSize value that
			// renderImage uses as dpi in resolution mode 2, before dithering.
			writer.configure(colorDepth, this.settings.getFontSize());
			if (rotate.value) {
				image = rotate90(image);
			}

			image = this.writer.ditherImage(image);
		} catch (Throwable t) {
			ReportableException.printStackTrace_Debug(t);
			throw new ReportableException(t);
		}

		try {
			this.writer.writeImage(fileName, context.getFileAccess(), image);
		} catch (Throwable t) {
			ErrorReporter.reportErrorWithText(1020090000,
					1020090003,
					ErrorReporter.formatThrowable(t));
			return;
		} finally {
			if (image != null) {
				image = null;
			}

		}

		output.appendIndex(fileName);
	}

	/**
	 * Does the same rendering, rotation and dithering as writePage but returns the image for
	 * addPage. Any failure becomes a ReportableException without a debug trace.
	 */
	private BufferedImage renderPage(ShapePage page, String extension, int colorDepth) {

		BufferedImage image = null;
		try {
			BooleanHolder rotate = new BooleanHolder(false);

			image = renderImage(page, extension, colorDepth, rotate);
			writer.configure(colorDepth, this.settings.getFontSize());

			if (rotate.value) {
				image = rotate90(image);
			}

			return this.writer.ditherImage(image);
		} catch (Throwable t) {
			throw new ReportableException(t);
		} finally {
			if (image != null) {
				image = null;
			}
		}
	}

	/**
	 * Counts the positions export will visit, using the same selection rules per mode. Mode 2
	 * always counts 1, and a missing list or an empty clamped range gives 0. Only batch export
	 * uses the result, to advance pendingPages.
	 */
	private int countPages() {
		int pages = 0;
		if (settings.getPageMode() == 1) {
			for (int lineIndex = 0; lineIndex < document.getLineCount(); lineIndex++) {
				for (int colIndex = 0; colIndex < document.getPageCountAt(lineIndex); colIndex++) {
					pages++;
				}
			}
		} else if (settings.getPageMode() == 2) {
			pages = 1;
		} else if (settings.getPageMode() == 3) {
			ObjectArray pageMap = document.getVisiblePages();
			if (pageMap == null) {
				return 0;
			}
			for (int i = 0; i < pageMap.sizeOf(); i++) {
				pages++;
			}
		} else if (settings.getPageMode() == 4) {
			int nFirst, nLast;
			nFirst = settings.getFirstPage();
			nLast = settings.getLastPage();
			if (nFirst <= 0) {
				nFirst = 1;
			}
			if (nLast > document.getFirstCount()) {
				nLast = document.getFirstCount();
			}
			if (nFirst > nLast) {
				return 0;
			}
			ObjectArray pages2 = document.getEntriesInRange(nFirst, nLast);
			if (pages2 == null) {
				return 0;
			}

			for (int i = 0; i < pages2.sizeOf(); i++) {
				pages++;
			}
			pages2.reset();
			pages2 = null;
		}
		return pages;
	}

	/**
	 * Draws one page into a new RGB image sized by the resolution mode, and sets rotate when the
	 * fixed-size mode needs the result turned. Viewport sizes are treated as 1/72-inch units,
	 * matching the default of 72 dpi.
	 */
	private BufferedImage renderImage(ShapePage page, String extension, int colorDepth, BooleanHolder rotate) {
		// The scale setting is a percentage: 150 gives 1.5, so in the default mode a 612 x 792
		// page becomes a 918 x 1188 image.
		double scale = this.settings.getScale() / 100F;
		// default resolution in dots per inch
		int dpi = 72;

		double pageWidth = page.getViewport().getSize().width;
		double pageHeight = page.getViewport().getSize().height;
		double translateX = 0, translateY = 0;

		int width;
		int height;

		if (2 == settings.getResolutionMode()) {
			// resolution
			dpi = this.settings.getFontSize();
			width = (int) OZ.round(pageWidth * dpi / 72D);
			height = (int) OZ.round(pageHeight * dpi / 72D);

			// might as well set scale to 1
			scale = 1;
		} else if (1 == settings.getResolutionMode()) {
			// size
			width = this.settings.getOffsetX();
			height = this.settings.getOffsetY();

			// rotate if page and target orientation differ
			if (pageHeight > pageWidth) {
				if (width > height) {
					rotate.value = true;
				}

			} else if (pageHeight < pageWidth) {
				if (width < height) {
					rotate.value = true;
				}
			}

			// Example: a 1000x800 target with a 600x800 page sets rotate, so the image is drawn
			// 800x1000 and later rotated to 1000x800.
			if (rotate.value) {
				int h = height;
				height = width;
				width = h;
			}
			double factorX = width / pageWidth;
			double factorY = height / pageHeight;

			// The page is fitted inside the image keeping its aspect ratio: the smaller factor
			// wins and the leftover on the other axis is split evenly. Continuing the example,
			// 800/600 = 1.33 and 1000/800 = 1.25, so scale is 1.25 and translateX = (800 - 750)/2
			// = 25.
			if (factorX > factorY) {
				scale = factorY;
				translateX = Math.abs((width - (pageWidth * scale)) / 2D);
			} else {
				scale = factorX;
				translateY = Math.abs((height - (pageHeight * scale)) / 2D);
			}

		} else {
			width = (int) OZ.round((pageWidth * scale));
			height = (int) OZ.round((pageHeight * scale));
		}

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		// prepare GraphicsRenderer
		GraphicsRenderer g = new GraphicsRenderer((Graphics2D)image.getGraphics(), page.report.variables, page.report.isAntialiasing(), page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());
		// This first renderer only paints the whole image white. The second one carries dpi, scale
		// and the centering offsets and draws the shapes, so the background is unaffected by
		// scaling and translation.
		g.fillRect(0.0,0.0,width,height,OZ.rgb(255,255,255));
		g = new GraphicsRenderer((Graphics2D)image.getGraphics(), page.report.variables, page.report.isAntialiasing(), page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi(), dpi, scale, null,3);
		g.setTranslateX(translateX);
		g.setTranslateY(translateY);
		// let shape model draw page
		page.drawShapes(g, page, 1);

		return image;
	}

	/**
	 * Swaps in new settings and a new document while keeping writer, pendingPages, batch, dir and
	 * baseName. A batch exporter can therefore keep adding another document's pages to the file it
	 * already has open.
	 */
	public void update(FaxSettings options, PageManager doc) {
		this.settings = options;
		this.document = doc;
	}

}
