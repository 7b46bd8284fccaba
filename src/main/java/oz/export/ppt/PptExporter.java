/*
 * Exports selected viewer pages as presentation files in one of two ways: through the OZPPTwrapper
 * slide-show calls, or as a quoted-printable MIME HTML document made of slide parts, a pres.xml
 * slide list and base64 image parts. exportSlides picks the way from source.isEnabled(). Both ways
 * resolve a name for each page, and when a page names a new output they switch outputPath and
 * report finished paths to the listener array. In animated mode the final write waits for dispose,
 * which flushes either the open slide show or the collected MIME body. Buffers, counters and image
 * maps live on the instance and keep growing across pages until writeDocument clears the buffers.
 */
package oz.export.ppt;

import common.io.fs.SafeFile;
import common.io.fs.SafeFileOutputStream;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

import collections.BooleanArrayList;
import collections.ChainedHashMap;
import collections.Disposable;
import collections.FileUtil;
import collections.IntPoint;
import collections.IntSize;
import collections.OZ;
import collections.ObjectArray;
import collections.DoublePoint;
import app.client.shape.ShapePage;
import oz.export.hwpml.BinDataRegistry;
import oz.export.hwpml.HwpExporter;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.ToggleSettings;

/**
 * Implements Disposable because in animated mode the output file is written only inside dispose,
 * so callers must dispose the exporter to get the file.
 */
public class PptExporter implements Disposable {

	/**
	 * Exports pages either through the PowerPoint wrapper or as a MIME HTML
	 * presentation document.
	 */

	private ToggleSettings source;
	private PageManager document;
	private ViewerContext session;

	/**
	 * Starts as the caller's path and is replaced by baseDir plus a built name whenever a page
	 * starts a new output; the current value is the path that gets written and reported.
	 */
	private String outputPath = "";
	/**
	 * Collects output paths through appendIndex; the length() == 0 checks add the path only when
	 * nothing has been reported yet.
	 */
	private ObjectArray listener;

	private String baseDir = "";
	private String fileName = "";
	/**
	 * Set by exportAnimated: outputDir is the output path's folder and filesDir the ".files"
	 * folder the MIME parts are located under.
	 */
	private String outputDir = "";
	private String filesDir = "";

	/**
	 * The header, body, footer and image buffers are joined in that order into outputBuf by
	 * writeDocument, which then clears all five.
	 */
	private TextBuffer outputBuf = new TextBuffer();
	private TextBuffer headerBuf = new TextBuffer();
	private TextBuffer bodyBuf = new TextBuffer();
	private TextBuffer footerBuf = new TextBuffer();
	private TextBuffer imageBuf = new TextBuffer();
	private BinDataRegistry mediaRegistry;
	/**
	 * Maps image keys to base64 text that writeDocument emits as image parts; it is created lazily
	 * in exportAnimated and cleared in dispose.
	 */
	private ChainedHashMap imageData;
	private ChainedHashMap imageLinks;
	private boolean animated;

	private OZPPTwrapper pptWrapper;
	private Object pptHandle;
	/**
	 * Starts at 1 and grows by one per slide, so with animation on, the slideCount <= 1 test lets
	 * only the first slide start a new output.
	 */
	private int slideCount;

	/**
	 * Counts the pages rendered by exportAnimated; it numbers the slide parts and gives the slide
	 * total for the deferred write in dispose.
	 */
	private int slideNumber;
	private ShapePage firstShape;

	public PptExporter(ToggleSettings source, PageManager document,
			String outputPath, ViewerContext session, ObjectArray listener) {

		this.session = session;
		this.source = source;
		this.document = document;
		this.outputPath = outputPath;
		this.listener = listener;
		this.pptWrapper = null;
		this.pptHandle = null;
		this.slideCount = 1;
		this.slideNumber = 0;
		this.firstShape = null;
		this.imageData = null;

		// Splits the path, e.g. "C:\out\report.ppt" becomes "C:/out/report", then baseDir
		// "C:/out/" and fileName "report"; with no slash after index 0 both stay empty.
		String s = outputPath.replace('\\', '/');
		if (s.indexOf('.') > 0) {
			s = OZ.left(s, s.lastIndexOf('.'));
		}
		int n = s.lastIndexOf('/');
		if (n > 0) {
			baseDir = OZ.left(s, n + 1);
		}
		if (n > 0) {
			fileName = OZ.substringFrom(s, n + 1);
		}
		// Read once here; it decides whether output is written during export or deferred to
		// dispose.
		this.animated = session.getSettings().getPresentation().getExport()
				.isAnimated();
		this.mediaRegistry = new BinDataRegistry();		

	}

	/**
	 * Enabled source goes to the MIME HTML writer, otherwise to the wrapper slide show.
	 */
	public boolean exportSlides() {
		if (source.isEnabled()) {
			return exportAnimated();
		}
		return exportPlain();
	}

	boolean exportPlain() {
		String newPath = "";
		ShapePage shape = null;
		Object slide = null;
		IntSize size = new IntSize();
		int i, n;

		// A null page list is reported as an error and nothing is exported.
		ObjectArray pages = HwpExporter.selectPages(source, document);
		if (pages == null) {
			ErrorReporter.reportError(1020120000, 1020220001);
			return false;
		}
		n = pages.sizeOf();

		pptWrapper = OZPPTwrapper.getInstance();
		String currentName = "";
		ChainedHashMap imageRegistry = new ChainedHashMap();
		ChainedHashMap hyperlinkRegistry = new ChainedHashMap();
		for (i = 0; i < n; i++) {
			shape = document.getPageAt((IntPoint) pages.getAt(i));
			if (shape == null)
				continue;
			newPath = shape.resolveName(16, fileName, currentName);

			// Only a page that resolves to a name (and, when animated, only the first slide) opens
			// a new slide show; other pages append to the current one.
			if (!OZ.isNullOrEmpty(newPath)
					&& (!animated || slideCount <= 1)) {
				currentName = newPath;
				// a new output file starts here: save and release the previous one
				if (null != pptHandle) {
					pptWrapper.writeSlideShow(pptHandle, outputPath,
							session.getProperties());
					pptWrapper.releaseSlideShow(pptHandle);
					pptHandle = null;
					listener.appendIndex(outputPath);
				}
				// imageRegistry is local and persists across pages, so names built for earlier
				// outputs stay known while later ones are built.
				String fullFileName = shape.buildPath(newPath,
						imageRegistry, baseDir, 16);
				// the export's own name keeps the path it was given (as SvgExporter does)
				if (!fullFileName.equals(fileName))
					outputPath = baseDir + fullFileName + "";
				if (null == pptHandle) {
					pptHandle = pptWrapper.createSlideShow();
				}
				// Page size comes from the page viewport, truncated to int, and is set once per
				// slide show.
				size.width = (int) shape.getViewport().getSizeCopy().x;
				size.height = (int) shape.getViewport().getSizeCopy().y;
				pptWrapper.setPageSize2(pptHandle, size);
			}

			// create the next slide and render the page into it
			slide = pptWrapper.createSlide2(pptHandle);
			// Constructing PptSlideExporter renders the page into the new slide; the instance is
			// not kept.
			new PptSlideExporter(source, shape,
					slide, pptHandle, session, hyperlinkRegistry);
			slideCount++;
		}

		pages.clear();
		slide = null;
		// write slideShow to exportPath and clean up
		if (!animated) {
			try {
				SafeFile f = new SafeFile(outputPath);
				// An existing file is deleted first; if deletion fails the error is reported and
				// nothing is written, yet the handle is still released.
				if (f.exists() && !f.delete())
					ErrorReporter.reportError(1020090000, 1020090003);
				else
					pptWrapper.writeSlideShow(pptHandle, outputPath, session
							.getProperties());
				pptWrapper.releaseSlideShow(pptHandle);
			} catch (Throwable ex) {
				ErrorReporter.reportError(1020090000, 1020090003);
				pptWrapper.releaseSlideShow(pptHandle);
				return false;
			}
			listener.appendIndex(outputPath);
		} else if (listener.length() == 0) {
			listener.appendIndex(outputPath);
		}
		return true;
	}

	/**
	 * Replaces the page source and document so the next export reads new pages while keeping
	 * buffers and counters.
	 */
	public void rebind(ToggleSettings source, PageManager document) {
		this.source = source;
		this.document = document;
	}

	/**
	 * The disposed flag stops dispose from writing output twice if it already ran.
	 */
	protected void finalize() throws Throwable {
		this.dispose();
		super.finalize();
	}

	protected boolean disposed = false;

	public void dispose() {
		if (!disposed) {
			disposed = true;

			if (animated) {
				// Enabled source means exportAnimated collected a MIME body: the files folder is
				// removed and the whole document is written with outputPageNo -1, i.e. slides 1 to
				// slideNumber.
				if (source.isEnabled()) {
					FileUtil.removePath(filesDir);
					writeDocument(VmlWriter.escapeChars(fileName),
							slideNumber, -1, firstShape);
				} else {
					try {
						SafeFile f = new SafeFile(outputPath);
						if (f.exists() && !f.delete())
							ErrorReporter.reportError(1020090000, 1020090003);
						else
							pptWrapper.writeSlideShow(pptHandle, outputPath, session.getProperties());
						pptWrapper.releaseSlideShow(pptHandle);
					} catch (Throwable ex) {
						ErrorReporter.reportError(1020090000, 1020090003);
						pptWrapper.releaseSlideShow(pptHandle);
					}
				}
			}

			/* Disposing objects */
			if (mediaRegistry != null) {
				mediaRegistry = null;
			}
			// imageData is cleared after the deferred write above, since writeDocument reads it.
			if (imageData != null) {
				imageData.clear();
				imageData = null;
			}
		}
	}

	boolean exportAnimated() {
		String newName = "";
		ShapePage shape = null;
		Object slide = null;
		ObjectArray pages;
		int i, cnt;

		pages = HwpExporter.selectPages(source, document);
		if (pages == null) {
			ErrorReporter.reportError(1020120000, 1020220001);
			return false;
		}

		cnt = pages.sizeOf();
		// Zero pages is reported as an error separately from a null list.
		if (cnt < 1) {
			ErrorReporter.reportError(1020120000, 1020120001);
			return false;
		}

		// Created once and kept, so images gathered over several exportAnimated calls end up in
		// one document.
		if (imageData == null) {
			imageData = new ChainedHashMap();
			imageLinks = new ChainedHashMap();
		}

		// outputDir is the text before the last backslash, or before the last slash if there is
		// none, without the separator.
		int n = outputPath.lastIndexOf('\\');
		if (n == -1) {
			n = outputPath.lastIndexOf('/');
		}
		if (n != -1) {
			outputDir = OZ.left(outputPath, n);
		}

		String currentName = "";
		BooleanArrayList pageBreaks = new BooleanArrayList();
		// One entry more than the pages, so the pageBreaks.getAt(i + 1) lookup for the last page
		// hits the false sentinel set after the loop.
		pageBreaks.setSize(cnt + 1);
		for (i = 0; i < cnt; i++) {
			shape = document.getTree().getPage(
					((IntPoint) pages.getAt(i)).x,
					((IntPoint) pages.getAt(i)).y);
			if (shape == null)
				continue;

			// shape data have been changed
			if (shape.isPendingRefresh()) {
				// A page pending refresh is fetched again through document.getPage to get its
				// updated data.
				shape = document.getPage(((IntPoint) pages.getAt(i)).x,
						((IntPoint) pages.getAt(i)).y);
			}

			newName = shape.resolveName(16, fileName, currentName);
			// A break marks a page whose resolved name differs from the export's own name.
			if (!OZ.isNullOrEmpty(newName) && !newName.equals(fileName)) {
				pageBreaks.put(i, true);
				currentName = newName;
			} else {
				pageBreaks.put(i, false);
			}
		}
		pageBreaks.put(i, false);

		boolean lastPage;
		currentName = "";
		int outputPageNo = -1;
		ChainedHashMap hyperlinkRegistry = new ChainedHashMap();
		for (i = 0; i < cnt; i++) {
			// Without animation the final page closes the document; with animation it does so only
			// when the session has no page count.
			lastPage = ((i == cnt - 1)
					&& (!animated || session.getPageCount() <= 0));

			shape = document.getPage(((IntPoint) pages.getAt(i)).x,
					((IntPoint) pages.getAt(i)).y);

			if (shape == null)
				continue;
			slideNumber++;

			if (animated && firstShape == null)
				firstShape = shape;

			// If the next page starts another file, this page ends the current one and its path is
			// reported.
			if (pageBreaks.getAt(i + 1)) {
				lastPage = true;
				listener.appendIndex(outputPath);
			}

			newName = shape.resolveName(16, fileName, currentName);
			if (!OZ.isNullOrEmpty(newName)
					&& (!animated || slideCount <= 1)) {
				currentName = newName;
				// outputPageNo counts outputs with their own name and selects the single pres.xml
				// entry in writeDocument.
				if (!fileName.equals(currentName)) {
					outputPageNo++;
				}
				String fullFileName = shape.buildPath(newName,
						hyperlinkRegistry, baseDir, 16);
				outputPath = baseDir + fullFileName + "";
				filesDir = "";
			}
			// Resetting filesDir above forces a new ".files" folder for each new output name.
			if (OZ.isNullOrEmpty(filesDir)) {
				filesDir = String.format("%s\\%s.files", outputDir, newName);
			}

			// html body
			bodyBuf.append("\n");
			bodyBuf.append("");
			String slidePath = outputPath;
			filesDir = filesDir.replace('\\', '/');
			outputDir = outputDir.replace('\\', '/');
			slidePath = slidePath.replace('\\', '/');
			// The "000" prefix is literal, not padding: slide 3 gives slide0003.htm and slide 12
			// gives slide00012.htm; writeDocument uses the same pattern so links match.
			String temp = String.format("%s/slide000%d.htm", filesDir,
					slideNumber).replace(outputDir, "").replace('\\', '/');
			temp = String.format("Content-Location: file:///%s\n", temp);
			bodyBuf.append(temp);
			bodyBuf.append("Content-Transfer-Encoding: quoted-printable\n");
			bodyBuf.append("Content-Type: text/xml; charset=\"utf-8\"\n");
			bodyBuf.append("\n");
			bodyBuf.append("");
			// "=3D" is the quoted-printable encoding of "=", matching the
			// Content-Transfer-Encoding declared above.
			bodyBuf
					.append("xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
			bodyBuf
					.append("xmlns:p=3D\"urn:schemas-microsoft-com:office:powerpoint\"\n");
			bodyBuf
					.append("xmlns:oa=3D\"urn:schemas-microsoft-com:office:activation\"\n");
			bodyBuf.append("");
			bodyBuf.append("\n");
			bodyBuf.append("<body>\n");
			// slide
			bodyBuf.append("<div>\n");
			TextBuffer slideBuf = new TextBuffer();
			// VmlWriter renders the page into slideBuf and receives the shared imageData and
			// imageLinks maps that writeDocument later reads.
			new VmlWriter(source, shape, slideBuf, document, mediaRegistry, session,
					imageData, imageLinks);

			bodyBuf.append(slideBuf.toString());
			// The document name falls back to fileName when the page resolved no name, then is
			// escaped.
			temp = newName;
			temp = OZ.isNullOrEmpty(temp) ? fileName : temp;
			temp = VmlWriter.escapeChars(temp);
			slide = null;
			slideCount++;
			bodyBuf.append("</div>\n");
			bodyBuf.append("</body>\n");
			bodyBuf.append("</html>\n");
			// Without animation the document is written at the last page of each output, with the
			// first selected page giving the slide size.
			if (!animated) {
				if (lastPage) {
					writeDocument(temp, slideNumber, outputPageNo,
							document.getPageAt((IntPoint) pages.getAt(0)));
				}
			}
		}
		slide = null;
		return true;
	}

	/**
	 * Builds the root HTML part and pres.xml into headerBuf, adds image parts, then writes header,
	 * collected body and images to outputPath. The fileName parameter shadows the field, so
	 * filePath and the pres.xml link use the passed name.
	 */
	boolean writeDocument(String fileName, int pageCnt, int outputPageNo,
			ShapePage shape) {
		String temp, temp2;
		int i, start, end;

		String filePath = baseDir + fileName + "";

		// MIME header
		headerBuf.append("MIME-Version: 1.0\n");
		headerBuf
				.append("Content-Type: multipart/related; boundary=\"----=_NextPart_01C78B1B.AE668280\"\n");
		headerBuf.append("\n");
		headerBuf.append("");
		temp = filePath;

		filesDir = filesDir.replace('\\', '/');
		outputDir = outputDir.replace('\\', '/');
		temp = temp.replace('\\', '/');
		// Content-Location paths are made relative by removing the outputDir prefix after
		// switching to forward slashes.
		temp = temp.replace(outputDir, "");

		temp = String.format("Content-Location: file:///%s\n", temp);
		headerBuf.append(temp);
		headerBuf.append("Content-Transfer-Encoding: quoted-printable\n");
		headerBuf.append("Content-Type: text/html; charset=\"utf-8\"\n");
		headerBuf.append("\n");
		headerBuf.append("");
		headerBuf.append("xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
		headerBuf.append("xmlns:p=3D\"urn:schemas-microsoft-com:office:powerpoint\"\n");
		headerBuf.append("xmlns:oa=3D\"urn:schemas-microsoft-com:office:activation\"\n");
		headerBuf.append("");
		headerBuf.append("\n");
		headerBuf.append("<head>\n");
		headerBuf.append("<meta name=3DProgId content=3DPowerPoint.Slide>\n");
		headerBuf.append("<meta name=3DGenerator content=3D\"Microsoft PowerPoint 11\">\n");
		headerBuf.append("");
		headerBuf.append("<o:DocumentProperties>\n");
		headerBuf.append("<o:LastAuthor>docwriter</o:LastAuthor> \n");
		headerBuf.append("<o:Created>2010-05-01T00:10:00Z</o:Created>\n");
		headerBuf.append("</o:DocumentProperties>\n");
		headerBuf.append("</xml><![endif]-->\n");
		temp = String.format(
				"<link rel=3DPresentation-XML href=3D\"%s.files/pres.xml\">\n",
				fileName);
		headerBuf.append(temp);
		headerBuf.append("</head>\n");
		// html body
		headerBuf.append("<body>\n");
		headerBuf.append("</body>\n");
		headerBuf.append("</html>\n");

		// pres.xml
		headerBuf.append("\n");
		String presPath = String.format("%s/pres.xml", filesDir);
		headerBuf.append("");
		temp = presPath.replace(outputDir, "");
		temp = temp.replace('\\', '/');
		temp = String.format("Content-Location: file:///%s\n", temp);
		headerBuf.append(temp);
		headerBuf.append("Content-Transfer-Encoding: quoted-printable\n");
		headerBuf.append("Content-Type: text/html; charset=\"utf-8\"\n");
		headerBuf.append("\n");
		headerBuf.append("");
		headerBuf.append("xmlns:o=3D\"urn:schemas-microsoft-com:office:office\"\n");
		headerBuf.append("xmlns:p=3D\"urn:schemas-microsoft-com:office:powerpoint\"\n");
		headerBuf.append("xmlns:oa=3D\"urn:schemas-microsoft-com:office:activation\">\n");

		// The viewport size is multiplied by 8 for the slidesizex and slidesizey values.
		oz.client.Point2D2 size = shape.getViewport().getSizeCopy();
		size.x *= 8;
		size.y *= 8;
		temp = String.format(
				"<p:presentation slidesizex=3D\"%f\" slidesizey=3D\"%f\">\n",
				size.x, size.y);
		headerBuf.append(temp);
		if (pageCnt > 0) {
			// A given outputPageNo lists one slide, e.g. 2 gives id 3 with href slide0003.htm; -1
			// lists slides 1 to pageCnt.
			if (outputPageNo != -1) {
				start = outputPageNo;
				end = start + 1;
			} else {
				start = 0;
				end = pageCnt;
			}
			for (i = start; i < end; i++) {
				temp2 = String.format("slide000%d.htm", i + 1);
				temp = String.format(
						"<p:slide id=3D\"%d\" href=3D\"%s\"/>\n", i + 1, temp2);
				headerBuf.append(temp);
			}

		}
		headerBuf.append("</p:presentation>\n");
		headerBuf.append("</xml>\n");

		// image, generate content from imageData
		for (String key : (Set<String>) imageData.keySet()) {
			String data = (String) imageData.get(key);
			imageBuf.append("\r\n");
			imageBuf.append("");

			temp = String.format("", filesDir, key);
			temp = temp.replace(outputDir, "");
			temp = temp.replace('\\', '/');
			temp = String.format("Content-Location: file:///%s\r\n", temp);
			imageBuf.append(temp);
			imageBuf.append("Content-Transfer-Encoding: base64\r\n");
			// The MIME image type is the text after the key's last dot, e.g. "pic.png" gives
			// image/png.
			temp2 = key;
			temp2 = OZ.substring(temp2, temp2.lastIndexOf('.') + 1, temp2.length());
			temp2 = String.format("Content-Type: image/%s\r\n", temp2);
			imageBuf.append(temp2);
			imageBuf.append("\r\n");

			imageBuf.append(data);
		}

		// compose all parts of the document
		outputBuf.append(headerBuf.toString());
		outputBuf.append(bodyBuf.toString());
		outputBuf.append(footerBuf.toString());
		outputBuf.append(imageBuf.toString());
		outputBuf.append("");
		// With animation and no first page, nothing is written; only the path is recorded once and
		// the buffers are emptied.
		if (animated && firstShape == null) {
			if (listener.length() == 0) {
				listener.appendIndex(outputPath);
				headerBuf.clear();
				bodyBuf.clear();
				imageBuf.clear();
				footerBuf.clear();
				outputBuf.clear();
			}
		} else {
			OutputStreamWriter writer = null;

			try {
				// A failure while writing is reported; the finally block still reports the path
				// and clears the buffers.
				writer = new OutputStreamWriter(new SafeFileOutputStream(outputPath, session.getProperties()), "UTF-8");
				writer.write(outputBuf.toString());
				writer.flush();
			} catch (Throwable ex) {
				ErrorReporter.reportError(1020090000, 1020090003);

			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException ex) {
					}
				}
				// Clearing here empties the buffers for the next output document whether or not
				// the write succeeded.
				listener.appendIndex(outputPath);
				headerBuf.clear();
				bodyBuf.clear();
				imageBuf.clear();
				footerBuf.clear();
				outputBuf.clear();
			}
		}
		return true;
	}

}
