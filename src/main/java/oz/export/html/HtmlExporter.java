/*
 * Turns one report page into HTML. Each exportable shape becomes an absolutely positioned div
 * holding either a one-cell text table or an image, and the CSS rules those divs refer to are
 * collected in a separate style buffer. A constructor does all the work: it normalises the output
 * folder, then walks the page's shapes once and picks a text, image or rendered-picture path for
 * each. The shared ExportOptions object carries counters, dedup lists and one-time flags across
 * pages, so the header and each border, font and alignment rule are written once per export, while
 * imageCache keeps one URI per image source. Images are either written as files under the output
 * folder and referenced by a rewritten path, or embedded as base64 data URIs, as isLocalOutput
 * decides.
 */
package oz.export.html;

import common.io.fs.SafeFileInputStream;
import common.io.fs.SafeFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import collections.ChainedHashMap;
import collections.ThreadContext;
import collections.FileUtil;
import collections.IntHolder;
import collections.IntRect;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.ArrowShape;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.FormInputShape;
import app.client.shape.FormatUtil;
import app.client.shape.LinkParams;
import app.client.shape.ListShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import app.client.shape.RadioButtonShape;
import app.client.util.LabelOption;
import oz.export.hwpml.HwpmlExporter;
import oz.export.hwpml.ImageExtent;
import oz.util.Base64Codec;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.ExportConfig;
import oz.viewer.settings.HtmlExportSettings;

// 보고서 페이지를 절대 위치의 div로 구성된 HTML로 출력한다.
public class HtmlExporter {
    /**
     * Receives the title and every CSS rule (class and id selectors), kept apart from the body
     * markup that goes to bodyWriter.
     */
    private TextBuffer  styleBuffer;
    private TextBuffer  bodyWriter;

    /**
     * Shared state: sheetCount feeds each div's z-index and gates the one-time header, rowCount
     * indexes sheetBreaks, and columnCount numbers generated image files. The flag arrays and
     * value lists keep each style rule unique across every page that shares this object.
     */
    private ExportOptions state;

    /**
     * True only for exporters made by the first constructor; the nested constructor sets it false.
     */
    private boolean topLevel;
    /**
     * Page offset in points, used only for the page div; writePageBody then resets both offsets to
     * zero so that shape coordinates are relative to that div.
     */
    private int     offsetX;
    private int     offsetY;
    /**
     * When greater than zero, every text shape uses this fixed point size and a single #f_ rule
     * instead of per-shape size keys.
     */
    private int     fontSize;
    /**
     * Collects the full path of every image file written to disk by this exporter, in write order.
     */
    private ObjectArray  fileList;

    private HtmlExportSettings section;
    /**
     * Set once the fixed-size #f_ rule is written; from then on writeFontSizeStyle returns at once
     * for this exporter.
     */
    private boolean fontSizeWritten;
    private ViewerContext viewerContext;

    /**
     * Absolute output folder, always ending in '/', into which generated and copied images are
     * written by plain concatenation with a file name.
     */
    private String  outputDir;
    private String  baseDir;
    private String  baseName;
    private String  pathPrefix;
    /**
     * Maps a normalised image source key to the URI emitted for it, so the same source is copied,
     * loaded or encoded only once and later shapes reuse the stored URI.
     */
    private ChainedHashMap imageCache;

    private boolean strictMode;
    /**
     * Appended after every pixel length in CSS and inline styles; font sizes and line heights use
     * "pt" instead.
     */
    private String  unit;
    
    private boolean done = false;

    public HtmlExporter(HtmlExportSettings section, int offsetx, int offsety, ShapePage pg, TextBuffer stylewriter,
            TextBuffer bodywriter, int reportw, int reporth, int thumbw, int thumbh,
            String baseDir, String baseName, String outdir, ObjectArray filelist, int fontsize,
            ViewerContext context, ChainedHashMap cache) {
        imageCache = cache;
        strictMode = ThreadContext.current().closed;
        unit = "px";

        this.topLevel    = true;
        this.section     = section;
        this.offsetX     = offsetx;
        this.offsetY     = offsety;
        this.fileList    = filelist;
        this.state       = new ExportOptions();
        this.styleBuffer = stylewriter;
        this.bodyWriter  = bodywriter;
        this.fontSize = fontsize;

        // Backslashes become '/' and a trailing '/' is added before normalising; an empty outdir
        // makes charAt throw, so a folder must be passed.
        String dir = outdir.replace("\\", "/");
        fontSizeWritten = false;

        if (dir.charAt(dir.length() - 1) != '/' && dir.charAt(dir.length() - 1) != '\\') {
            dir += "/";   
        }
        
        this.viewerContext = context;
        // normalize and expandPath may change the ending, so the trailing '/' is checked again
        // afterwards.
        dir = OZ.normalize(dir.replace("\\","/"));
        dir = OZ.expandPath(dir);
        if (dir.lastIndexOf('/')+1 != dir.length()) {
            dir += "/";
        }
        // The folder must exist before any SafeFileOutputStream writes an image into it.
        FileUtil.ensureDirs(dir);
        this.outputDir   = dir;
        this.baseDir     = baseDir;
        this.baseName    = baseName;
        this.pathPrefix  = "";

        // The whole page is written during construction, with all three page flags set to true.
        writePage(pg, reportw, reporth, thumbw, thumbh);
    }
    
    public HtmlExporter(HtmlExportSettings section, ShapePage pg, TextBuffer stylewriter,
            TextBuffer bodywriter, int reportw, int reporth, int offsetx, int offsety, int thumbw, int thumbh,
            String baseDir, String baseName, String outdir, ExportOptions state, ObjectArray filelist, int fontsize,
            ViewerContext context, ChainedHashMap cache,
            boolean writePageHeader, boolean writePageBody, boolean writePageCSSFooter, String pathPrefix_) {
        strictMode = ThreadContext.current().closed;
        unit = "px";

        this.fontSize = fontsize;
        this.imageCache = cache;
        // A nested exporter reuses the caller's ExportOptions, so z-order, file numbering and
        // already emitted rules continue from earlier pages instead of restarting.
        this.topLevel = false;
        this.pathPrefix = pathPrefix_;
        this.section = section;
        this.offsetX = offsetx;
        this.offsetY = offsety;
        this.fileList = filelist;
        this.state = state;

        this.styleBuffer = stylewriter;
        this.bodyWriter = bodywriter;
        this.fontSizeWritten = false;

        this.fontSize = fontsize;

        // Same folder normalisation as the top-level constructor: forward slashes, normalize,
        // expandPath, trailing '/', then directory creation.
        String dir = outdir.replace("\\", "/");

        if (dir.charAt(dir.length() - 1) != '/' && dir.charAt(dir.length() - 1) != '\\') {
            dir += "/";
        }
        this.viewerContext = context;
        dir = dir.replace("\\", "/");
        dir = OZ.normalize(dir);
        dir = OZ.expandPath(dir);
        if (dir.lastIndexOf('/')+1 != dir.length()) {
            dir += "/";
        }
        FileUtil.ensureDirs(dir);
        this.outputDir   = dir;
        this.baseDir     = baseDir;
        this.baseName    = baseName;
        // Unlike the first constructor, the caller's three flags decide whether the page div is
        // relative, how many divs are closed, and whether the footer height shifts the page.
        writePageBody(pg, reportw, reporth, thumbw, thumbh, writePageHeader, writePageBody, writePageCSSFooter);
    }

    // 지정된 페이지를 HTML으로 출력한다. HTML은 background:transparent로 구성된다.
    void writePage(ShapePage page, int pageX, int pageY, int pageWidth, int pageHeight) {
        // With all three flags true, the page div is position:relative, footerTop stays zero, and
        // the closing div is written at the end.
        writePageBody(page, pageX, pageY, pageWidth, pageHeight, true, true, true);
    }

    // 지정된 페이지를 HTML으로 출력한다. 페이지는 background:transparent인 div로 감싸진다.
    void writePageBody(ShapePage page, int pageX, int pageY, int pageWidth, int pageHeight,
                boolean writePageHeader, boolean writePageBody, boolean writePageCSSFooter) {
        // A logic-only renderer built from the report's variables, layout mode and font DPI; it is
        // passed to writeTextElement as the Canvas from which shape text and text lines are
        // resolved.
        GraphicsRenderer logicGraphics = new GraphicsRenderer(null, page.report.variables, false,
                page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());

        // sheetCount is zero only before the first shape of the shared state is counted, so the
        // title and base CSS are written once per export, not once per page.
        if (state.sheetCount == 0)
            writeStyleHeader(pageX, pageY);

        // Footer relative top
        int footerTop = 0;
        // With a page header but no CSS footer, the section's footer height is added to the page's
        // top and also to the page div's height.
        if (!writePageCSSFooter && writePageHeader)
            footerTop = section.getFooterHeight();
        // Without a page header, the section's offsets are first computed by prepareOffsets and
        // then subtracted from both the vertical and horizontal page offsets.
        if (!writePageHeader) {
            section.prepareOffsets();
            offsetY = pageY + footerTop - section.getOffsetTop();
            offsetX = offsetX - section.getOffsetLeft();
        } else {
            offsetY = pageY + footerTop;
        }

        // print <div>
        if (OZ.compareText(section.getHtmlVersion(), "4.01") == 0) {
            bodyWriter.append("<div style=\"margin: 0 auto; width:");
            // The width is the difference of two rounded edges rather than a rounded width, so
            // boxes that share an edge line up. For example, an offset of 0.3pt and a width of
            // 0.9pt give edges at 0px and 2px, a width of 2px, where toPixels(0.9) alone would
            // give 1px.
            bodyWriter.appendInt(toPixels((double)offsetX + pageWidth) - toPixels((double)offsetX));
            bodyWriter.append(unit);
            bodyWriter.append("\">\n");
        }

        // Only the header form makes the page div position:relative; otherwise it keeps the
        // absolute position from the div.offset rule.
        if (writePageHeader){
            bodyWriter.append("<div class=offset style=\"position:relative;background-color:transparent;left:");
        }else{
            bodyWriter.append("<div class=offset style=\"background-color:transparent;left:");
        }
        bodyWriter.appendInt(toPixels((double)offsetX));
        bodyWriter.append(unit); 
        bodyWriter.append(";top:");
        bodyWriter.appendInt(toPixels((double)(offsetY)));
        bodyWriter.append(unit); 
        bodyWriter.append(";width:");
        bodyWriter.appendInt(toPixels((double)(offsetX + pageWidth)) - toPixels((double)offsetX));
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt(toPixels((double)(offsetY + pageHeight)) - toPixels((double)offsetY)
                                + toPixels((double)footerTop));
        bodyWriter.append(unit); 
        bodyWriter.append("\">\n");

        // From here on, shape coordinates are added to zero offsets, because the page div above
        // already carries the page offset.
        offsetX = 0;
        offsetY = 0;

        // 페이지의 Shape 배열을 나열한다.
        ObjectArray t = page.getShapes();
        // Shapes are written in page order, so each later shape gets a higher z-index than every
        // earlier one.
        for (int i=0; i < t.getSize(); i++) {
            ReportComponent     aShape = (ReportComponent)t.get(i);
            // Shapes not flagged for HTML or rejected by HwpmlExporter.isExportable are skipped
            // and advance no counter.
            if (!aShape.isExportHtml() || !HwpmlExporter.isExportable(aShape, section))
                continue;

            // Each exported shape raises sheetCount, which is then written as the z-index of its
            // wrapper div.
            state.sheetCount++;

            int shape_type = aShape.getType();
            ReportShape R_Shape;
            int bFormInputShape = 0;
            // Only tail kinds 7 and 8 are treated as ReportShape; every other component leaves
            // R_Shape null and is drawn by writeImageShape as a rendered JPEG.
            int sort = ShapeCodes.getTailKind(shape_type);
            if (sort != 7 && sort != 8) {
                R_Shape = null;
            } else {
                R_Shape = (ReportShape)aShape;
                // Type 82 with a non-empty image source is flagged, so it goes to
                // writeImageElement instead of being rendered as a picture.
                if (shape_type == 82
                        && ((FormInputShape)R_Shape).getImageSource().length() != 0)
                    bFormInputShape = 1;
            }

            if (R_Shape != null) {
                int subKind = R_Shape.getSubKind();

                // Every branch that calls writeBorderStyle, directly or through writeStyles, also
                // increments rowCount exactly once. This keeps rowCount aligned with the
                // sheetBreaks entries that borderClassAttr reads. The writeImageShape branches do
                // neither.
                if (subKind == 1 && sort != 8) {
                    writeStyles(R_Shape);
                    writeTextElement(logicGraphics, R_Shape, true, page);
                    state.rowCount++;
                } else if (shape_type != 52
                        && shape_type != 53
                        && shape_type != 59
                        && shape_type != 60) {

                    // Types 57 and 82 count as image candidates only when their FormInputShape
                    // image source is non-empty, and short-circuiting means the cast is reached
                    // only for those two types. Types 58, 54 and 51, and 57 or 82 without a
                    // source, take the text-only else branch.
                    if ((shape_type != 57 && shape_type != 82 || !OZ.isEmpty(((FormInputShape)R_Shape).getImageSource()))
                            && shape_type != 58
                            && shape_type != 54
                            && shape_type != 51) {
                        if (shape_type == 55) {
                            // For type 55, the value from getTopEdge is saved. Unless lineFlags
                            // bit 1 is set, the height is cut to the font size plus 4 points, so a
                            // 10pt font gives 14, and the text div covers one line. The saved
                            // value is restored before the rendered picture is drawn.
                            double savedHeight = ((ReportShape)aShape).getTopEdge();
                            if ((aShape.report.lineFlags & 1) == 0) {
                                float textHeight = ((ReportShape)aShape).getFontSize() + 4.0F;
                                ((ReportShape)aShape).setHeight(textHeight);
                            }
                            writeStyles(R_Shape);
                            writeTextElement(logicGraphics, R_Shape, true, page);
                            state.rowCount++;
                            // The extra increment gives the rendered picture written next a
                            // z-index one above the text div just written.
                            state.sheetCount++;
                            // 높이를 되돌린 뒤 Shape 자체를 이미지로 출력한다.
                            ((ReportShape)aShape).setHeight(savedHeight);
                            writeRenderedShape(aShape, page);
                        }
                        else if (subKind == 8) {
                            writeStyles(R_Shape);
                            writeTextElement(logicGraphics, R_Shape, true, page);
                            state.rowCount++;
                        } else if (subKind != 2 && bFormInputShape == 0) {
                            // Shapes whose subKind is neither 2 nor 8, and that have no form-input
                            // image, become rendered JPEGs. SubKind 2 or a form-input image goes
                            // through writeImageElement with a border class.
                            writeImageShape(aShape, R_Shape, page);
                        } else {
                            writeBorderStyle(R_Shape);
                            writeImageElement(R_Shape, page);
                            state.rowCount++;
                        }
                    } else {
                        // Text-only shapes still bump sheetCount a second time, so the z-index
                        // sequence advances by two for these shapes.
                        writeStyles(R_Shape);
                        writeTextElement(logicGraphics, R_Shape, true, page);
                        state.sheetCount++;
                        state.rowCount++;
                    }
                } else {
                    writeStyles(R_Shape);
                    // Types 52 and 53 pass false as the third argument and 59 and 60 pass true;
                    // writeTextElement forwards it to textContent, where it decides whether
                    // reordered text replaces the original.
                    if (shape_type != 59 && shape_type != 60)
                        writeTextElement(logicGraphics, R_Shape, false, page);
                    else
                        writeTextElement(logicGraphics, R_Shape, true, page);

                    state.sheetCount++;
                    state.rowCount++;
                    writeRenderedShape(aShape, page);
                }
            } else {
                // 문자로 표시할 수 없는 Shape은 이미지로 처리된다.
                writeImageShape(aShape, R_Shape, page);
            }
        }

        // A configured body suffix is written inside the page's divs, before any closing tag.
        if (section.getBodySuffix().length() != 0)
            bodyWriter.append(section.getBodySuffix());

        // Each of these two flags appends one closing div, so the flag combination decides how
        // many of the divs opened for this page are closed here.
        if (!writePageHeader)
            bodyWriter.append("</div>\n");

        if (writePageBody)
            bodyWriter.append("</div>\n");
    }

    /**
     * Draws the shape itself as a JPEG placed over its text div. It is used for the types that
     * also have a text rendering.
     */
    void writeRenderedShape(ReportComponent shape, ShapePage page) {
        // When compatFlags bit 1 is set, types 55, 59 and 60 keep only their text and no picture
        // is added; columnCount is not advanced in that case.
        if (((shape.report.compatFlags & 1) != 0)
                && (((ReportShape)shape).getType() == 55
                    || ((ReportShape)shape).getType() == 59
                    || ((ReportShape)shape).getType() == 60))
                return;

        // columnCount numbers generated images: baseName "rep" and the third image give
        // rep_html_3.jpg.
        state.columnCount++;
        bodyWriter.append("<div class=offset style=\"z-index:");
        bodyWriter.appendInt(state.sheetCount);
        bodyWriter.append("\"><div");

        String name = baseName + "_html_";
        name += state.columnCount;
        name += ".jpg";

        // .jpg 확장자가 붙는데, 이 이름으로 파일이 만들어진다.
        String uri = outputDir + name;

        // jpg로 변환한다. 이미지는 <img> tag의 src->"path"를 가진다.
        ImageExtent extent = new ImageExtent(0.0d, 0.0d, 12, 12);
        // The extent starts at the origin, 12 by 12, and is passed to toJpegAt. The div position
        // and size below are computed from its x, y, width and height as they stand after that
        // call.
        byte[] images = HwpmlExporter.toJpegAt(shape, extent, section.getImageOptions());

        // A null result leaves src empty, but the div is still written at the shape's position.
        if (images != null) {
            if (isLocalOutput()) {
                // With a thread suffix, the file is named from the pre-incremented thread offset,
                // so the server URI later built from the same offset names the same file.
                if (! OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                    ThreadContext.current().offset++;
                    uri = outputDir + "contains_img_" + ThreadContext.current().offset + ".jpg";
                }
                SafeFileOutputStream f = null;
                try {
                    f = new SafeFileOutputStream(uri, viewerContext.getProperties());
                    f.write(images);
                } catch (Throwable e) {
                    // A failed write empties uri, which skips file registration and path rewriting
                    // and leaves src empty.
                    uri = "";

                } finally {
                    if (f != null) {
                        try {
                            f.close();
                        } catch (IOException e2) {
                        }
                    }
                }
                // Path rewriting: a configured image prefix replaces the output folder. Otherwise,
                // when outputDir starts with baseDir, baseDir becomes "./" and a leading copy of
                // page string property 32 is removed. Example: baseDir "/out/", uri
                // "/out/img/a.jpg" and property "img/" give "./img/a.jpg" and then "./a.jpg".
                if (!OZ.isEmpty(uri)) {
                    fileList.appendIndex(uri);
                    String prefixDir = section.getImagePathPrefix();
                    if (prefixDir.length() != 0) {
                        uri = uri.replace(outputDir, prefixDir);
                    } else if (OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
                        uri = uri.replace(baseDir, "./");
                        
                        String pathForward = OZ.replaceAll(page.getStringProperty(32), "\\", "/");
                        
                        if (! OZ.isEmpty(pathForward)) {
                            int pathForwardLength = pathForward.length();
                            
                            String extracted = "";
                            // The length check keeps substring in range, and property values of
                            // two characters or fewer are never stripped.
                            if (pathForwardLength > 2 && uri.length() >= 2 + pathForwardLength) {
                                extracted = uri.substring(2, (2+pathForwardLength));
                            }
                            
                            if (extracted.equals(pathForward)) {
                                uri = uri.substring(0, 2) + uri.substring(2 + pathForwardLength, uri.length());
                            }
                        }
                    }
    
                    if (OZReportAPI.isServerAPI()) {
                        if (! OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                            uri = ThreadContext.current().suffix + ThreadContext.current().offset + ".jpg";
                        } else {
                            uri = "http://" + uri;
                        }
                    }
                }
            } else {
                // Non-local output embeds the JPEG bytes as a base64 data URI, so nothing is
                // written to disk or added to fileList.
                uri = toDataUri(images);
            }
        } else {
            uri = "";
        }

        // Each edge is rounded separately, and width and height are differences of rounded edges,
        // as in the page div arithmetic.
        int left = toPixels(shape.getLeft() + offsetX + extent.x);
        int top = toPixels(shape.getTop() + offsetY + extent.y);
        int w = toPixels(shape.getLeft() + offsetX + extent.x + extent.width) - left;
        int h = toPixels(shape.getTop() + offsetY + extent.y + extent.height) - top;

        bodyWriter.append(" style=\"left:");
        bodyWriter.appendInt(left);
        bodyWriter.append(unit); 
        bodyWriter.append(";top:");
        bodyWriter.appendInt(top);
        bodyWriter.append(unit); 
        bodyWriter.append(";width:");
        bodyWriter.appendInt(w);
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt(h);
        bodyWriter.append(unit); 
        bodyWriter.append(";");

        // The img repeats the div size, so the picture fills its box exactly.
        bodyWriter.append("\"><img src=\"");
        bodyWriter.append(uri);
        bodyWriter.append("\" style=\"width:");
        bodyWriter.appendInt(w);
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt(h);
        bodyWriter.append(unit); 
        bodyWriter.append(";\"></div></div>\n");
    }

    /**
     * Emits the title and the base CSS shared by all pages; pageX and pageY are not read here.
     */
    void writeStyleHeader(int pageX, int pageY) {
        styleBuffer.append("<title>");
        styleBuffer.append(section.getTitle());
        styleBuffer.append("</title>\n");
        styleBuffer.append("<style type=\"text/css\">\n");
        styleBuffer.append("<!--\n");

        // class offset
        styleBuffer.append("div.offset{\n");
        // div.offset is the absolutely positioned, zero-sized wrapper every shape uses as its
        // stacking layer; the inner div is placed by its own left and top.
        styleBuffer.append("position:absolute;\n");
        styleBuffer.append("background-color:transparent;\n");
        styleBuffer.append("box-sizing: border-box;\n");
        styleBuffer.append("-moz-box-sizing: border-box;\n");
        styleBuffer.append("-ms-box-sizing: border-box;\n");
        styleBuffer.append("-webkit-box-sizing: border-box;\n");
        styleBuffer.append("left:");
        styleBuffer.append("0");
        styleBuffer.append(unit); 
        styleBuffer.append(";\n");
        styleBuffer.append("top:");
        styleBuffer.append("0");
        styleBuffer.append(unit); 
        styleBuffer.append(";\n");
        styleBuffer.append("width:");
        styleBuffer.append("0");
        styleBuffer.append(unit); 
        styleBuffer.append(";\n");
        styleBuffer.append("height:");
        styleBuffer.append("0");
        styleBuffer.append(unit); 
        styleBuffer.append(";\n");
        styleBuffer.append("}\n");
        // class offset end

        styleBuffer.append("div{\n");
        // Plain divs default to a relative position and a white background, which is why
        // backgroundStyle and the subKind 8 path leave white out.
        styleBuffer.append("position:relative;\n");
        styleBuffer.append("background-color:#ffffff;\n");
        styleBuffer.append("box-sizing: border-box;\n");
        styleBuffer.append("-moz-box-sizing: border-box;\n");
        styleBuffer.append("-ms-box-sizing: border-box;\n");
        styleBuffer.append("-webkit-box-sizing: border-box;\n");
        styleBuffer.append("}\n");

        // class one
        styleBuffer.append("table.one{\n");
        // Class one leaves line-height unset, while two to five set 80, 60, 40 and 20 percent;
        // writeTextElement picks among them by font size for multi-line text.
        styleBuffer.append("width:100%;\n");
        styleBuffer.append("height:100%;\n");
        styleBuffer.append("border:0;\n");
        styleBuffer.append("}\n");
        // class one end
        // class two
        styleBuffer.append("table.two{\n");
        styleBuffer.append("width:100%;\n");
        styleBuffer.append("height:100%;\n");
        styleBuffer.append("border:0;\n");
        styleBuffer.append("line-height:80%;\n");
        styleBuffer.append("}\n");
        // class two end
        // class three
        styleBuffer.append("table.three{\n");
        styleBuffer.append("width:100%;\n");
        styleBuffer.append("height:100%;\n");
        styleBuffer.append("border:0;\n");
        styleBuffer.append("line-height:60%;\n");
        styleBuffer.append("}\n");
        // class three end
        // class four
        styleBuffer.append("table.four{\n");
        styleBuffer.append("width:100%;\n");
        styleBuffer.append("height:100%;\n");
        styleBuffer.append("border:0;\n");
        styleBuffer.append("line-height:40%;\n");
        styleBuffer.append("}\n");
        // class four end
        // class five
        styleBuffer.append("table.five{\n");
        styleBuffer.append("width:100%;\n");
        styleBuffer.append("height:100%;\n");
        styleBuffer.append("border:0;\n");
        styleBuffer.append("line-height:20%;\n");
        styleBuffer.append("}\n");
        // class five end
        styleBuffer.append("br{letter-spacing:0;}\n");
    }

    /**
     * Emits every rule a text shape needs before its markup. writeBorderStyle must run exactly
     * once per shape that later calls borderClassAttr, because it appends the sheetBreaks entry
     * that call reads.
     */
    void writeStyles(ReportShape aShape) {
        writeAlignStyles(aShape);
        writeBorderStyle(aShape);
        writeFontSizeStyle(aShape);
        writeFontFamilyStyle(aShape);
        writeVerticalAlignStyle(aShape);
    }

    /**
     * The getBgColor value selects horizontal alignment: 1 is left, 2 right, 0 center, and 3 or 4
     * are resolved by isStartAligned (true left, false right). Each of #left, #right and #center
     * is written at most once per shared state, guarded by sheetFlags.
     */
    void writeAlignStyles(ReportShape aShape) {
        int aAlign = 0;
        if (aShape.getBgColor() == 3 || aShape.getBgColor() == 4) {
            aAlign = aShape.isStartAligned() ? 1 : 2;
        }

        // left align.
        if ((aShape.getBgColor() == 1 || aAlign == 1) && !state.sheetFlags[0]) {
            styleBuffer.append("#left{\n");
            styleBuffer.append("text-align:left;\n");
            styleBuffer.append("}\n");

            state.sheetFlags[0] = true;
        }

        // right align.
        if ((aShape.getBgColor() == 2 || aAlign == 2) && !state.sheetFlags[1]) {
            styleBuffer.append("#right{\n");
            styleBuffer.append("text-align:right;\n");
            styleBuffer.append("}\n");

            state.sheetFlags[1] = true;
        }

        // center align.
        if (aShape.getBgColor() == 0 && !state.sheetFlags[2]) {
            styleBuffer.append("#center{\n");
            styleBuffer.append("text-align:center;\n");
            styleBuffer.append("}\n");

            state.sheetFlags[2] = true;
        }
    }

    // 테두리 두께와 색상으로 div.b_N 스타일을 만들고, 같은 스타일이 이미 있으면 그 번호를 재사용한다.
    void writeBorderStyle(ReportShape aShape) {
        boolean bElapsed = false;
        int i, j;

        // lastSize is both the number of stored border signatures and the index a new rule would
        // get.
        int lastSize = state.intValues.sizeOf();

        // left, right, bottom, top widths, then left, right, bottom, top colors
        int[] k = new int[8];
        // Borderless shapes get an all-zero signature, which leads to the -1 entry below.
        if (aShape.isBorderless()) {
            for (i = 0; i < 8; i++)
                k[i] = 0;
        } else {
            double  lineWidth;

            lineWidth = aShape.getLeftBorder().getWidth();
            // Any positive width yields at least one pixel: 0.3pt rounds to 0px and is raised to
            // 1, while 1.5pt gives 2px.
            if (lineWidth > 0.0) {
                k[0] = toPixels(lineWidth);
                if (k[0] == 0)
                    k[0] = 1;
            } else
                k[0] = 0;

            lineWidth = aShape.getRightBorder().getWidth();
            if (lineWidth > 0.0) {
                k[1] = toPixels(lineWidth);
                if (k[1] == 0)
                    k[1] = 1;
            } else
                k[1] = 0;

            lineWidth = aShape.getBottomBorder().getWidth();
            if (lineWidth > 0.0) {
                k[2] = toPixels(lineWidth);
                if (k[2] == 0)
                    k[2] = 1;
            } else
                k[2] = 0;

            lineWidth = aShape.getTopBorder().getWidth();
            if (lineWidth > 0.0) {
                k[3] = toPixels(lineWidth);
                if (k[3] == 0)
                    k[3] = 1;
            } else
                k[3] = 0;

            // The colour half of the signature is filled only for bordered shapes, so colours
            // matter only when some width is non-zero.
            k[4] = aShape.getLeftBorderColor();
            k[5] = aShape.getRightBorderColor();
            k[6] = aShape.getBottomBorderColor();
            k[7] = aShape.getTopBorderColor();
        }

        // With all four widths at zero, -1 is recorded and no class will be written, whatever the
        // colours are.
        if (k[0] == 0 && k[1] == 0 && k[2] == 0 && k[3] == 0) {
            bElapsed = true;
            state.sheetBreaks.add(-1);
        }

        // 현재의 style정보가 지금까지 작성된 것에 없으면 style을 정의한다.
        if (!bElapsed && lastSize != 0) {
            // A linear search over stored signatures; an exact match on all eight values reuses
            // that index as the class number.
            for (i = 0; i < lastSize; i++) {
                int[] last = (int[]) state.intValues.valueAt(i);
                boolean bSame = true;
                for (j = 0; j < 8; j++) {
                    if (k[j] != last[j]) {
                        bSame = false;
                        break;
                    }
                }

                if (bSame) {
                    bElapsed = true;
                    state.sheetBreaks.add(i);
                    break;
                }
            }
        }

        // A new signature becomes rule div.b_<lastSize>; equal sides collapse into the
        // border-width or border-color shorthand.
        if (!bElapsed) {
            styleBuffer.append("div.b_");
            styleBuffer.appendInt(lastSize);
            styleBuffer.append("{\n");

            if (k[0] == k[1] && k[1] == k[2] && k[2] == k[3]) {
                styleBuffer.append("border-width:");
                styleBuffer.appendInt(k[0]);
                styleBuffer.append(unit); 
                styleBuffer.append(";\n");
            } else {
                styleBuffer.append("border-left-width:");
                styleBuffer.appendInt(k[0]);
                styleBuffer.append(unit); 
                styleBuffer.append(";\n");

                styleBuffer.append("border-right-width:");
                styleBuffer.appendInt(k[1]);
                styleBuffer.append(unit); 
                styleBuffer.append(";\n");

                styleBuffer.append("border-bottom-width:");
                styleBuffer.appendInt(k[2]);
                styleBuffer.append(unit); 
                styleBuffer.append(";\n");

                styleBuffer.append("border-top-width:");
                styleBuffer.appendInt(k[3]);
                styleBuffer.append(unit); 
                styleBuffer.append(";\n");
            }

            if (k[4] == k[5] && k[5] == k[6] && k[6] == k[7]) {
                styleBuffer.append("border-color:");
                styleBuffer.append(toHexColor(k[4]));
                styleBuffer.append(";\n");
            } else {
                styleBuffer.append("border-left-color:");
                styleBuffer.append(toHexColor(k[4]));
                styleBuffer.append(";\n");

                styleBuffer.append("border-right-color:");
                styleBuffer.append(toHexColor(k[5]));
                styleBuffer.append(";\n");

                styleBuffer.append("border-bottom-color:");
                styleBuffer.append(toHexColor(k[6]));
                styleBuffer.append(";\n");

                styleBuffer.append("border-top-color:");
                styleBuffer.append(toHexColor(k[7]));
                styleBuffer.append(";\n");
            }
            styleBuffer.append("border-style:solid;\n");
            styleBuffer.append("box-sizing: border-box;\n");
            styleBuffer.append("-moz-box-sizing: border-box;\n");
            styleBuffer.append("-ms-box-sizing: border-box;\n");
            styleBuffer.append("-webkit-box-sizing: border-box;\n");
            // Every path through this method adds exactly one sheetBreaks entry: -1, a matched
            // index, or this new index.
            state.sheetBreaks.add(lastSize);

            // The signature array itself is stored, so its index in intValues always equals its b_
            // class number.
            state.intValues.appendIndex(k);

            styleBuffer.append("}\n");
        }
    }

    // font-size style의 작성, 정의되어 있지 않으면 자동 생성한다.
    void writeFontSizeStyle(ReportShape aShape) {
        int i;
        boolean bElapsed;
        int disHeight = aShape.getFontSize();

        // Once the fixed-size rule exists, no keyed rules are written either, because the fixed id
        // is all fontOpenTag emits in that mode.
        if (fontSizeWritten)
            return;

        // 1. 고정된 size.
        if (fontSize > 0) {
            // The rule is keyed only by the fixed size: fontSize 10 gives #f_10 with
            // font-size:10pt, matching the id f_10 that fontOpenTag writes.
            fontSizeWritten = true;
            styleBuffer.append("#f_");
            styleBuffer.appendInt(fontSize);
            styleBuffer.append("{\n");
            styleBuffer.append("font-size:");
            styleBuffer.appendInt(fontSize);
            styleBuffer.append("pt;\n");
            styleBuffer.append("}\n");
            return;
        }

        bElapsed = false;

        // 문자 높이를 구한다(line Spacing, font-height).
        double	lineHeight, letterSpacing;
        // Spacing types 1 and 6 add getHAlignCode to the base height from Canvas.getLineHeight;
        // other types use the base height alone.
        if (aShape.getLineSpacingType() == 1 ||
            aShape.getLineSpacingType() == 6) {
            lineHeight = Canvas.getLineHeight(aShape.getFontSize()) + aShape.getHAlignCode();
        } else {
            lineHeight = Canvas.getLineHeight(aShape.getFontSize());
        }

        // 문자 간격을 구한다(pt).
        letterSpacing = aShape.getLetterSpacing();
        // Letter spacing is scaled to 90 percent before it is used in the key and the rule.
        letterSpacing *= 0.9;

        // style sheet명에 .(dot)은 invalid하므로 replace한다.
        String key = String.format("#f_%03dw%07.3fs%07.3f", disHeight, lineHeight, letterSpacing);
        // The key packs size, line height and spacing into fixed-width fields. Size 10, line
        // height 12.5 and spacing 2.0 (scaled to 1.8) give #f_010w012.500s001.800, which becomes
        // #f_010w012P500s001P800.
        key = key.replace(".", "P");

        // 문자 style의 중복을 검사한다.
        if (state.stringValues.sizeOf() != 0) {
            // stringValues is shared with writeFontFamilyStyle, so size keys and family keys are
            // searched in the same list.
            for (i = 0; i < state.stringValues.sizeOf(); i++) {
                if (key.equals(state.stringValues.valueAt(i))) {
                    bElapsed = true;
                    break;
                }
            }
        }

        if (!bElapsed) {
            styleBuffer.append(key);
            styleBuffer.append("{\n");

            styleBuffer.append("font-size:"); 
            styleBuffer.appendInt(disHeight);
            styleBuffer.append("pt;\n");

            styleBuffer.append("line-height:"); styleBuffer.appendDouble(lineHeight); styleBuffer.append("pt;\n");

            styleBuffer.append("letter-spacing:");
            styleBuffer.appendDouble(letterSpacing);
            styleBuffer.append("pt;\n");

            styleBuffer.append("}\n");

            state.stringValues.appendIndex(key);
        }
    }

    // style에 대한 font-family를 정의한다.
    void writeFontFamilyStyle(ReportShape aShape) {
        int i, sizeOfVector;
        boolean bElapsed;
        String faceName;

        // The list size is taken before the search; a key is appended only after the rule has been
        // written.
        sizeOfVector = state.stringValues.sizeOf();
        bElapsed = false;
        ShapeSpec sp = aShape.getFont();

        faceName = sp.getName();
        // When the report has a physical canvas, the name is mapped through it, then combined with
        // the font style by ShapeSpec.resolveName and normalised.
        if (aShape.report.physicalCanvas != null)
            faceName = aShape.report.physicalCanvas.mapFontName(sp.getName());
        faceName = OZ.normalize(ShapeSpec.resolveName(faceName, sp.getStyle()));

        // 클래스명은 '-'로 시작할 수 없다.
        String className = faceName;
        if (className.indexOf('-') == 0)
            className = "1" + OZ.mid(className, 1, className.length() - 1);

        // Spaces become underscores so the name works as a class, as in "Sans Serif" becoming
        // Sans_Serif.
        String key = className.replace(" ", "_");
        if (state.stringValues.sizeOf() != 0) {
            for (i = 0; i < sizeOfVector; i++) {
                if (key.equals(state.stringValues.valueAt(i))) {
                    bElapsed = true;
                    break;
                }
            }
        }

        // 동일한 font name은 하나만 정의된다.
        if (!bElapsed) {
            // The selector is font.<key>, matching the class attribute fontOpenTag writes, while
            // font-family keeps the name before those replacements.
            styleBuffer.append("font.");
            styleBuffer.append(key);
            styleBuffer.append("{\n");
            styleBuffer.append("font-family:");
            styleBuffer.append(faceName);
            styleBuffer.append(";\n");
            styleBuffer.append("}\n");

            state.stringValues.appendIndex(key);
        }
    }

    /**
     * The getFgColor value selects vertical alignment: 1 is top, 2 bottom, and 3 or 4 are resolved
     * by isTopAligned. Other values emit nothing, and rowFlags keep #top and #bottom to one rule
     * each.
     */
    void writeVerticalAlignStyle(ReportShape aShape) {
        int aAlign;

        aAlign = 0;
        if (aShape.getFgColor() == 3 || aShape.getFgColor() == 4) {
            aAlign = aShape.isTopAligned() ? 1 : 2;
        }

        // above align.
        if ((aShape.getFgColor() == 1 || aAlign == 1) && !state.rowFlags[0]) {
            styleBuffer.append("#top{\n");
            styleBuffer.append("vertical-align:top;\n");
            styleBuffer.append("}\n");

            state.rowFlags[0] = true;
        }

        // lower align.
        if ((aShape.getFgColor() == 2 || aAlign == 2) && !state.rowFlags[1]) {
            styleBuffer.append("#bottom{\n");
            styleBuffer.append("vertical-align:bottom;\n");
            styleBuffer.append("}\n");

            state.rowFlags[1] = true;
        }
    }

    /**
     * Writes one text shape as an outer z-indexed offset div, an inner positioned box, and a
     * one-cell table whose row and cell ids select the alignment rules written by writeStyles. It
     * must follow writeStyles for the same shape, so that borderClassAttr finds this shape's
     * sheetBreaks entry.
     */
    void writeTextElement(Canvas c, ReportShape aShape, boolean bAddOption, ShapePage page) {
        int aAlign;

        // Html div table construction
        String	fontStream = "", sTempBuffer = "";
        boolean	bNewTable = true;
        IntRect paddings			= new IntRect(0, 0, 0, 0);
        IntRect borderAdjustments	= new IntRect(0, 0, 0, 0);

        bodyWriter.append("<div class=offset style=\"z-index:");
        bodyWriter.appendInt(state.sheetCount);
        bodyWriter.append("\"><div");

        // borderClassAttr reads the class for the current rowCount and fills borderAdjustments;
        // paddings stays at zero in this method.
        bodyWriter.append(borderClassAttr(aShape,
                paddings,
                borderAdjustments));

        // Font Opacity
        int opacity = (int) OZ.round(aShape.getOpacity3() * 0.392);
        // Opacity is getOpacity3 scaled by 0.392 and rounded. A value of 128 gives 50 and emits
        // both the FILTER form and opacity:0.5; 255 gives 100 and, like 0, adds no opacity at all.
        if (!aShape.isTransparent() && opacity != 0 && opacity != 100) {
            bodyWriter.append(" style=\"FILTER:Alpha(opacity=");
            bodyWriter.appendInt(opacity);
            bodyWriter.append(");opacity:");
            bodyWriter.appendFloat(opacity / 100f);
        } else {
            bodyWriter.append(" style=\"");
        }

        bodyWriter.append(paddingStyle(aShape, paddings));

        // Insets start at 1, and measureInsets lowers them to 0 when the right or bottom border is
        // wider than one pixel.
        IntHolder insetX = new IntHolder(1);
        IntHolder insetY = new IntHolder(1);

        measureInsets(aShape, insetX, insetY);

        // Left and top are pulled out by the border adjustment. Width and height are differences
        // of rounded edges, corrected by padding, border adjustment and inset.
        int nLeft   = toPixels(aShape.getLeft() + offsetX)	- borderAdjustments.left;
        int nTop    = toPixels(aShape.getTop() + offsetY)	- borderAdjustments.top;
        int nWidth  = toPixels(aShape.getLeft() + aShape.getLeftEdge() + offsetX) - nLeft
                - paddings.left - paddings.right + borderAdjustments.right + insetX.value;
        int nHeight = toPixels(aShape.getTop() + aShape.getTopEdge() + offsetY) - nTop
                - paddings.top - paddings.bottom + borderAdjustments.bottom + insetY.value;

        bodyWriter.append(";left:");
        bodyWriter.appendInt(nLeft);
        bodyWriter.append(unit); 
        bodyWriter.append(";top:");
        bodyWriter.appendInt(nTop);
        bodyWriter.append(unit); 
        bodyWriter.append(";width:");
        bodyWriter.appendInt(nWidth);
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt(nHeight);
        bodyWriter.append(unit); 
        // overflow:hidden clips text that does not fit the shape's box.
        bodyWriter.append(";overflow:hidden");
        bodyWriter.append(backgroundStyle(aShape));
        bodyWriter.append("\">");

        if (bNewTable) {
            aAlign = 0;
            if (aShape.getFgColor() == 3 || aShape.getFgColor() == 4) {
                aAlign = aShape.isTopAligned() ? 1 : 2;
            }
            
            // Multi-line text outside subKind 8 picks a tighter class for small fonts: up to 3pt
            // five, up to 5 four, up to 7 three, up to 9 two, otherwise one. A 6pt font gives
            // three, with 60 percent line height.
            fontStream += "<table class=";

            // 여러 줄인 경우 글자 크기에 따라 행간 class를 고른다.
            if ((aShape.getText(c).indexOf("\n") != -1) && (aShape.getSubKind() != 8)){
                if (aShape.getFontSize() <= 3) {
                    fontStream += "five ";
                }else if (aShape.getFontSize() <= 5){
                    fontStream += "four ";
                }else if (aShape.getFontSize() <= 7){
                    fontStream += "three ";
                }else if (aShape.getFontSize() <= 9){
                    fontStream += "two ";
                }else{
                    fontStream += "one ";
                }
            }else{
                fontStream += "one ";
            }
            // Because && binds tighter than ||, spacing type 1 always takes this branch, while
            // type 6 needs a non-zero getHAlignCode.
            if (aShape.getLineSpacingType() == 1
                    || aShape.getLineSpacingType() == 6
                    && aShape.getHAlignCode() != 0.0) {
                fontStream +=  "cellPadding=0 cellSpacing=0";
                // The table is shifted up by half the extra line gap, so getHAlignCode 4 gives
                // top:-02.000pt.
                double lineGap = -(aShape.getHAlignCode() / 2.0d);
                sTempBuffer = String.format(" style=\"position:relative;top:%07.3fpt;\">", lineGap);
                fontStream += sTempBuffer;
            } else
                fontStream +=  "cellPadding=0 cellSpacing=0>";

            // 세로 정렬 정보의 설정.
            fontStream += "<tr";
            // The row id matches the #top or #bottom rule from writeVerticalAlignStyle; without
            // either, no id is set.
            if ((aShape.getFgColor() == 1) || aAlign == 1) {
                fontStream += " id=top";
            } else if ((aShape.getFgColor() == 2) || aAlign == 2) {
                fontStream += " id=bottom";
            }
            fontStream += ">";

            fontStream += "<td";
            // 가로 정렬 정보의 설정. 나눔 정렬이 아니면 세로 정렬에서 구한 값이 그대로 쓰인다.
            if (aShape.getBgColor() == 3 || aShape.getBgColor() == 4) {
                aAlign = aShape.isStartAligned() ? 1 : 2;
            }

            if ((aShape.getBgColor() == 1) || aAlign == 1) {
                fontStream += " id=left";
            } else if ((aShape.getBgColor() == 2) || aAlign == 2) {
                fontStream += " id=right";
            } else {
                fontStream += " id=center";
            }
            fontStream += ">";
            bodyWriter.append(fontStream);
            fontStream = "";
        }

        // SubKind 8 is written as a self-contained styled div with escaped content and skips the
        // font tag rules. The font name "dialog" is replaced by FormatUtil.getBundleName.
        if (aShape.getSubKind() == 8){
            String textFamily = aShape.getFontName();
            if (OZ.compareText(textFamily, "dialog") == 0){
                textFamily = FormatUtil.getBundleName();
            }
            sTempBuffer = String.format("<div style=\"font-family:%s;font-size:%dpt", textFamily, aShape.getFontSize());
            if (aShape.isAndSymbol())
                sTempBuffer += ";font-style:italic";
            if (aShape.isBold())
                sTempBuffer += ";font-weight:bold";
            // White is left out because plain divs already default to white.
            if (!toHexColor(aShape.getBackgroundColor()).equals("#ffffff"))
                sTempBuffer += ";background-color:"+ toHexColor(aShape.getBackgroundColor());
            sTempBuffer += "\">"; 
            sTempBuffer += FormatUtil.escapeXml(aShape.getContent());
            sTempBuffer += "</div>"; 
            fontStream += sTempBuffer;
        } else {
            // Other text uses the font tag's id and class rules plus textContent, with link
            // behaviour taken from the section settings; the caller's flag is passed on as
            // consumeInline.
            fontStream += fontOpenTag(aShape);
            fontStream += textContent(c, aShape, bAddOption, page, false, section.isLinkEnabled(),
                    section.isReverseLinkEnabled(), section.getSettings());
            fontStream += "</font>";
        }

        if (bNewTable)
            fontStream += "</td></tr></table>";
        fontStream += "</div></div>\n";

        bodyWriter.append(fontStream);
    }

    /**
     * Reads the sheetBreaks entry at index rowCount, which writeBorderStyle appended for this same
     * shape, so rowCount must not change between the two calls. The value -1 gives no class.
     * Otherwise b_<index> is returned, and for getBorderWidth3 values 2 and 3 the stored widths
     * grow borderAdjustments: half of each width for 2, width minus one for 3. Widths of 4 with
     * mode 2 add 2 per side.
     */
    String borderClassAttr(ReportShape aShape, IntRect pad, IntRect
            borderAdjustments) {
        int bIdx = state.sheetBreaks.valueAt(state.rowCount);
        String tClass = "";

        if (bIdx >= 0) {
            tClass += " class=b_";
            tClass += bIdx;
            int[] bWidths = (int[]) state.intValues.valueAt(bIdx);
            switch (aShape.getBorderWidth3()) {
            case 2:
                borderAdjustments.left += bWidths[0] / 2;
                borderAdjustments.right += bWidths[1] / 2;
                borderAdjustments.bottom += bWidths[2] / 2;
                borderAdjustments.top += bWidths[3] / 2;
                break;
            case 3:
                borderAdjustments.left += bWidths[0] - 1;
                borderAdjustments.right += bWidths[1] - 1;
                borderAdjustments.bottom += bWidths[2] - 1;
                borderAdjustments.top += bWidths[3] - 1;
                break;
            default:
                break;
            }
        }
        return tClass;
    }

    /**
     * Builds the inline padding declarations for a text box from the shape's paddings,
     * type-specific extras and its border widths.
     */
    String paddingStyle(ReportShape aShape, IntRect pad) {
        String pStyle = "";
        int     paddingLeft, paddingRight, paddingTop, paddingBottom;

        // Top padding comes from getVAlignCode and bottom padding from getDirection, each
        // converted to pixels like left and right.
        paddingLeft = toPixels(aShape.getPaddingLeft());
        paddingRight = toPixels(aShape.getPaddingRight());
        paddingTop = toPixels(aShape.getVAlignCode());
        paddingBottom = toPixels(aShape.getDirection());
        int shape_code = aShape.getType();

        // Type-specific extras: with compatFlags bit 1 clear, type 60 with getBgColor 2 gains 15pt
        // on the right. Types 53 and 52 add getFontSize3 or getBorderWidth4 on the left for
        // getAlignment 0, or on the right plus 2pt for getAlignment 2.
        if ((aShape.report.compatFlags & 1) == 0 && shape_code == 60 && aShape.getBgColor() == 2) {
            paddingRight = toPixels(aShape.getPaddingRight() + 15.0);
        } else if (shape_code == 53) { 
            if (((BooleanCaptionShape)aShape).getAlignment() == 0) {
                paddingLeft = toPixels(aShape.getPaddingLeft() + ((BooleanCaptionShape)aShape).getFontSize3());           
            }

            if (((BooleanCaptionShape)aShape).getAlignment() == 2) {
                paddingRight = toPixels(aShape.getPaddingRight() + ((BooleanCaptionShape)aShape).getFontSize3() + 2.0);      
            }
        } else if (shape_code == 52) { 
            if (((RadioButtonShape)aShape).getAlignment() == 0) {
                paddingLeft = toPixels(aShape.getPaddingLeft() + ((RadioButtonShape)aShape).getBorderWidth4());     
            }
            if (((RadioButtonShape)aShape).getAlignment() == 2) {
                paddingRight = toPixels(aShape.getPaddingRight() + ((RadioButtonShape)aShape).getBorderWidth4() + 2.0); 
            }
        } else if ((aShape.report.compatFlags & 1) == 0 && shape_code == 55) { 
            // Type 55 with compatFlags bit 1 clear gains 15pt on the right when getRows is 2 and
            // getBgColor is 2, or on the left when both are 1.
            if (((ListShape)aShape).getRows() == 2 && aShape.getBgColor() == 2) {
                paddingRight = toPixels(aShape.getPaddingRight() + 15.0);
            } else if (((ListShape)aShape).getRows() == 1 && aShape.getBgColor() == 1) {
                paddingLeft = toPixels(aShape.getPaddingLeft() + 15.0);
            } 
        }  

        // account for current border breadth.
        double  dStroke;

        // Each side's border pixels, at least one for any positive width, are subtracted, since
        // border-box sizing puts the border inside the box. Padding of 6pt (8px) with a 1.5pt
        // border (2px) leaves padding-left:6px.
        dStroke = aShape.getLeftBorder().getWidth();
        if (dStroke > 0.0) {
            int stroke = toPixels(dStroke);
            if (stroke == 0)
                stroke = 1;
            paddingLeft -= stroke;
        }

        dStroke = aShape.getRightBorder().getWidth();
        if (dStroke > 0.0) {
            int stroke = toPixels(dStroke);
            if (stroke == 0)
                stroke = 1;
            paddingRight -= stroke;
        }

        dStroke = aShape.getTopBorder().getWidth();
        if (dStroke > 0.0) {
            int stroke = toPixels(dStroke);
            if (stroke == 0)
                stroke = 1;
            paddingTop -= stroke;
        }

        dStroke = aShape.getBottomBorder().getWidth();
        if (dStroke > 0.0) {
            int stroke = toPixels(dStroke);
            if (stroke == 0)
                stroke = 1;
            paddingBottom -= stroke;
        }

        // Only positive results are written; zero or negative padding is dropped.
        if (paddingLeft > 0) {
            pStyle += ";padding-left:";
            pStyle += paddingLeft;
            pStyle += unit; 
        }

        if (paddingRight > 0) {
            pStyle += ";padding-right:";
            pStyle += paddingRight;
            pStyle += unit; 
        }

        if (paddingTop > 0) {
            pStyle += ";padding-top:";
            pStyle += paddingTop;
            pStyle += unit; 
        }

        if (paddingBottom > 0) {
            pStyle += ";padding-bottom:";
            pStyle += paddingBottom;
            pStyle += unit; 
        }

        return pStyle;
    }

    /**
     * Transparent shapes and opacity 0 get an explicit transparent value that overrides the white
     * div default. White adds nothing, and any other colour is written out.
     */
    String backgroundStyle(ReportShape aShape) {
        String bStyle = "";

        if (aShape.isTransparent() || aShape.getOpacity3() == 0) {
            bStyle += ";background-color:transparent";
        } else if (!toHexColor(aShape.getBackgroundColor()).equals("#ffffff")){
            bStyle += ";background-color:";
            bStyle += toHexColor(aShape.getBackgroundColor());
        }

        return bStyle;
    }

    /**
     * Builds the opening font tag whose id matches the size rule and whose class matches the
     * family rule; the caller closes it with </font>.
     */
    String fontOpenTag(ReportShape aShape) {
        String fName = "", fStream = "", fStyle = "";
        int     hFontSize;
        double  hHeight, hGap;

        hFontSize = aShape.getFontSize();
        if (fontSize > 0)
            hFontSize = fontSize;

        ShapeSpec sp = aShape.getFont();

        fName = sp.getName();
        if (aShape.report.physicalCanvas != null) {
            fName = aShape.report.physicalCanvas.mapFontName(sp.getName());
        }
        fName = OZ.normalize(ShapeSpec.resolveName(fName, sp.getStyle()));

        // A leading '-' is handled the same way as in writeFontFamilyStyle, so the class attribute
        // matches the font.<key> rule.
        if (fName.indexOf('-') == 0)
            fName = "1" + OZ.mid(fName, 1, fName.length() - 1);

        String fFamily = fName.replace(" ", "_");

        String fColor = toHexColor(aShape.getFontColor());

        fStream = "";
        fStream += "<font";
        fStream += " id=f_";
        // In fixed-size mode the id is f_<size>. Otherwise the key is rebuilt with the same format
        // and dot replacement as writeFontSizeStyle, only without the leading '#'.
        if (fontSize > 0) {
            fStream += hFontSize;	// pt
        } else {
            if (aShape.getLineSpacingType() == 1 ||
                aShape.getLineSpacingType() == 6) {
                hHeight = Canvas.getLineHeight(aShape.getFontSize()) + aShape.getHAlignCode();
            } else {
                hHeight = Canvas.getLineHeight(aShape.getFontSize());
            }

            // 문자 간격을 구한다(pt).
            hGap = aShape.getLetterSpacing();
            hGap *= 0.9;

            String key = String.format("%03dw%07.3fs%07.3f", hFontSize, hHeight, hGap);
            key = key.replace(".", "P");

            fStream += key;
        }

        if (!OZ.isEmpty(fFamily))
            fStream += " class=" + fFamily;

        // Black is left out; italic comes from isAndSymbol and bold from isBold.
        if (!fColor.equals("#000000"))
            fStyle += "color:" + fColor;
        
        if(aShape.isAndSymbol())
            fStyle += ";font-style:italic"; 
    
        if(aShape.isBold())
            fStyle += ";font-weight:bold";

        // Any collected declaration gives the tag a style attribute; otherwise the tag is simply
        // closed.
        if (fStyle.length() > 2) {
            fStream += " style=\"";
            fStream += fStyle;
            fStream += "\">";
        } else
            fStream += ">";

        return fStream;
    }

    /**
     * Writes a picture shape. It resolves the source to a URI through the repository and
     * imageCache, then emits either an img scaled for the fit modes 2, 5, 15, 6, 16, 7 and 17, or
     * a background image whose repeat and position come from the attribute or the image offset.
     */
    void writeImageElement(ReportShape b, ShapePage page) {
        bodyWriter.append("<div class=offset style=\"z-index:");
        bodyWriter.appendInt(state.sheetCount);
        LinkParams pLinkParams = b.getLink(0.0d, 0.0d);
        boolean bLinked = false;
        // Only link kinds 17 and 18, with links enabled in the section, produce a real href.
        boolean bLinkTag = section.isLinkEnabled() && pLinkParams != null
                && (pLinkParams.getKind() == 17 || pLinkParams.getKind() == 18);

        int  imageAttr = b.getImageAttribute();
        double imageOffset = b.getImageOffset();

        // Background layouts start the link on the outer div. img layouts start it later, inside
        // the inner div's style attribute, so it wraps only the img.
        if (imageOffset >= 0.0 || imageAttr != 2 && imageAttr != 5 && imageAttr != 15 && imageAttr != 6
                && imageAttr != 16 && imageAttr != 7 && imageAttr != 17) {
            bLinked = writeLinkStart(b, page, pLinkParams, bLinkTag);
        }

        bodyWriter.append("\"><div");

        String uri = "";
        String name;
        // The key is the content or, for type 82, the FormInputShape image source, normalised with
        // '/' separators; it serves both as the repository lookup key and as the imageCache key.
        ResultHolder key = new ResultHolder(b.getContent());
        if (b.getType() == 82) {
            key.value = ((FormInputShape)b).getImageSource();
        }
        key.value = OZ.normalize((String) key.value);
        key.value = OZ.expandPath((String) key.value);
        key.value = ((String) key.value).replace("\\", "/");

        RepositoryAgent repository = b.report.getRepository();
        if (repository != null) {
            String ext = "";
            ImageData cliCachedImg = new ImageData();
            // resolveSourceType fills cliCachedImg and returns the source kind that selects the
            // URI strategy in the switch below.
            int imgType = repository.resolveSourceType(key, cliCachedImg);
            String szPageName = cliCachedImg.itemName;

            if (OZ.comparePrefix((String) key.value, "data:", 5) == 0) {
                int pos = ((String) key.value).indexOf(";base64", 11);
                if (OZ.comparePrefix((String) key.value, "data:image/", 11) == 0 && pos > 11) {
                    ext = ((String) key.value).substring(11, pos);
                } else {
                    ext = "tmp";
                }
            } else {
                int latestPointPos = szPageName.lastIndexOf('.');
                if (latestPointPos > -1){
                    ext = OZ.right(szPageName, szPageName.length() - latestPointPos - 1);
                }
                ext = ext.toLowerCase();
            }

            SafeFileOutputStream f = null;
            // A source that the repository holds a local copy of is forced to kind 3, which takes
            // the default load-and-write path.
            if (repository.hasLocalCopy((String) key.value)){
                imgType = 3;
            }

            switch (imgType) {
                // Kinds 2 and 5 copy the local file into outputDir. The copy is skipped when
                // source and target are the same path after separator normalisation, and a failed
                // copy empties uri.
                case 2:
                case 5:
                        if (!imageCache.containsKey(key.value)){
                            state.columnCount++;
        
                            // The file keeps the name after the last '/', so the key
                            // "/img/logo.png" gives logo.png.
                            name = OZ.right((String) key.value, ((String) key.value).length() - ((String) key.value).lastIndexOf('/') - 1);
                            uri = outputDir + name;

                            if (isLocalOutput()) {            			
                                if (! OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                                    ThreadContext.current().offset++;
                                    uri = outputDir + "contains_img_" + ThreadContext.current().offset + ".jpg";
                                }
                                if (OZ.compareText(OZ.replaceAll(cliCachedImg.localPath, "\\", "/"), OZ.replaceAll(uri, "\\", "/")) != 0
                                        && ! copyFile(cliCachedImg.localPath, uri, viewerContext.getProperties())) {
                                    uri = "";
                                }
                                if (! OZ.isNullOrEmpty(uri)) {
                                    fileList.appendIndex(uri);
                                    String prefixDir = section.getImagePathPrefix();
                                    if (prefixDir.length() != 0) {
                                        uri = uri.replace(outputDir, prefixDir);
                                    } else if (OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0){
                                        uri = uri.replace(baseDir, "./");
                                        
                                        String pathForward = OZ.replaceAll(page.getStringProperty(32), "\\", "/");
                                        
                                        if (! OZ.isEmpty(pathForward)) {
                                            int pathForwardLength = pathForward.length();
                                            
                                            String extracted = "";
                                            if (pathForwardLength > 2 && uri.length() >= 2 + pathForwardLength) {
                                                extracted = uri.substring(2, (2 + pathForwardLength));
                                            }
                                            
                                            if (extracted.equals(pathForward)) {
                                                uri = uri.substring(0, 2) + uri.substring(2 + pathForwardLength, uri.length());
                                            }
                                        }
                                    }
                
                                    if (OZReportAPI.isServerAPI()) {
                                        if (!OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                                            uri =  ThreadContext.current().suffix + ThreadContext.current().offset + ".jpg";
                                        } else {
                                            uri = "http://" + uri;
                                        }
                                    }
                                    // The final rewritten URI is cached, so later shapes with the
                                    // same key reuse it without another copy or columnCount
                                    // increment.
                                    imageCache.put(key.value, uri);
                                }
                                
                            } else {
                                // Non-local output reads the file into a base64 data URI and
                                // caches it the same way.
                                uri = fileToDataUri((String) key.value);                                
                                imageCache.put(key.value, uri);
                            }  
                        } else {
                            uri = (String) imageCache.get(key.value);
                        }
                    break;
                // Kinds 4 and 6 reference the stored server URL or web path plus item path
                // directly; nothing is written or cached.
                case 4:
                    uri = cliCachedImg.httpServer;
                    break;
                case 6:
                    uri = cliCachedImg.webPath + cliCachedImg.getItemPath();
                    break;
                default:
                    // Other kinds load the bytes through the repository. Any throwable from
                    // loadItem is swallowed, and a null result gives an empty, uncached uri, so a
                    // later shape with the same key tries again.
                    if (!imageCache.containsKey(key.value)) {
                        state.columnCount++;                        
                        ResultHolder imageData = new ResultHolder(null);
                        try {
                            repository.loadItem(key, imageData, false);
                        } catch (Throwable t) {
                        }
                        
                        if (imageData.value != null) {
                            if (isLocalOutput()) {
                                
                                // Data URIs have no file name, so the file is named
                                // tempimg<extra>, with the subtype after "data:image/" as
                                // extension ("data:image/gif;base64,..." gives gif) or ".tmp"
                                // otherwise.
                                if (OZ.comparePrefix((String) key.value, "data:", 5) == 0) {
                                    ThreadContext.current().extra++;
                                    int pos = ((String) key.value).indexOf(";base64", 11);
                                    if (OZ.comparePrefix((String) key.value, "data:image/", 11) == 0 && pos > 11) {
                                        // data:image/gif;base64,
                                        uri = outputDir + "tempimg" + ThreadContext.current().extra++ + "." +  ((String) key.value).substring(11, pos);
                                    } else {
                                        uri = outputDir + "tempimg" + ThreadContext.current().extra + ".tmp";
                                    }
                                } else {
                                    name = OZ.right((String) key.value, ((String) key.value).length() - ((String) key.value).lastIndexOf('/') - 1);
                                    uri = outputDir + name;
                                }
                                
                                try {
                                    if (! OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                                        ThreadContext.current().offset++;
                                        uri = outputDir + "contains_img_" + ThreadContext.current().offset + ".jpg";
                                    }
                                    
                                    // Exactly size bytes of the backing array are written, and the
                                    // path is listed only after the write has succeeded.
                                    f = new SafeFileOutputStream(uri, viewerContext.getProperties());
                                    f.write(((OZByteArray) imageData.value).array(), 0, ((OZByteArray) imageData.value).size());                                    
                                    fileList.appendIndex(uri);
                                    
                                    String prefixDir = section.getImagePathPrefix();
                                    if (prefixDir.length() != 0) {
                                        uri = uri.replace(outputDir, prefixDir);
                                    } else if (OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
                                        uri = uri.replace(baseDir, "./");
                                   
                                        String pathForward = OZ.replaceAll(page.getStringProperty(32), "\\", "/");                                                                                
                                        if (! OZ.isEmpty(pathForward)) {                                        
                                            int pathForwardLength = pathForward.length();                                                
                                            String extracted = "";
                                            if (pathForwardLength > 2) {
                                                extracted = uri.substring(2, (2 + pathForwardLength));                                                    
                                            }
                                                
                                            if (extracted.equals(pathForward)) {
                                                uri = uri.substring(0, 2) + uri.substring(2 + pathForwardLength, uri.length());
                                            }
                                        }                                          
                                    }

                                    if (OZReportAPI.isServerAPI()) {
                                        if (!OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                                            uri =  ThreadContext.current().suffix + ThreadContext.current().offset + ".jpg";
                                        } else {
                                            uri = "http://" + uri;
                                        }
                                    }
                                    
                                    imageCache.put(key.value, uri);
                                } catch (Throwable err) {
                                    // A failure anywhere in writing or rewriting empties uri, and
                                    // nothing is cached for the key.
                                    uri = "";
                                } finally {
                                    // The stream is closed and the loaded buffer cleared on every
                                    // path, so the image bytes are not kept after this shape.
                                    if (f != null) {
                                        try {
                                            f.close();
                                        } catch (Exception inner) {
                                        }
                                    }
                                    ((OZByteArray)imageData.value).clear();
                                    imageData.value = null;
                                }
                            } else {
                                // Non-local output encodes the loaded bytes as a data URI and
                                // caches it.
                                uri = toDataUri(((OZByteArray)imageData.value).toArray());
                                imageCache.put(key.value, uri);
                            }
                        } else {
                            uri = "";
                        }
                    } else {
                        uri = (String) imageCache.get(key.value);
                    }
                    break;
            }
        }

        // padding과 border-width 그리고 style 정의에 따른 변화된 size로 대치한다.
        IntRect pad = new IntRect(0, 0, 0, 0);
        IntRect x = new IntRect(0, 0, 0, 0);
        // Reads this shape's border class and adjustments; pad stays at zero, so only the
        // adjustments change the box.
        bodyWriter.append(borderClassAttr(b, pad, x));
        IntHolder insetX = new IntHolder(1);
        IntHolder insetY = new IntHolder(1);
        measureInsets(b, insetX, insetY);

        int nLeft   = toPixels(b.getLeft() + offsetX)				- x.left;
        int nTop    = toPixels(b.getTop() + offsetY)			- x.top;
        int nWidth  = toPixels(b.getLeft() + b.getLeftEdge() + offsetX)		- nLeft - pad.left - pad.right + x.right + insetX.value;
        int nHeight = toPixels(b.getTop() + b.getTopEdge() + offsetY)	- nTop - pad.top - pad.bottom + x.bottom + insetY.value;

        // Image opacity
        int opacity = (int) OZ.round(b.getOpacity3() * 0.392);
        if (!b.isTransparent() && opacity != 0 && opacity != 100) {
            bodyWriter.append(" style=\"FILTER:Alpha(opacity=");
            bodyWriter.appendInt(opacity);
            bodyWriter.append(");opacity:");
            bodyWriter.appendFloat(opacity / 100f);
            bodyWriter.append(";left:");
        }
        else {
            bodyWriter.append(" style=\"left:");
        }

        bodyWriter.appendInt(nLeft);
        bodyWriter.append(unit); 
        bodyWriter.append(";top:");
        bodyWriter.appendInt(nTop);
        bodyWriter.append(unit); 
        bodyWriter.append(";width:");
        bodyWriter.appendInt((nWidth));
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt((nHeight));
        bodyWriter.append(unit); 
        bodyWriter.append(backgroundStyle(b));

        // The fit modes apply only without an image offset; every other case falls to the
        // background-image branch.
        if (!(imageOffset >= 0.0) && (imageAttr == 2 || imageAttr == 5 || imageAttr == 15 || imageAttr == 6
                || imageAttr == 16 || imageAttr == 7 || imageAttr == 17)) {
            int adjW = 0;
            int adjH = 0;

            // 이미지의 원래 비율에 맞춰 크기와 가운데 정렬 여백을 구한다.
            if (imageAttr != 2) {
                // Mode 2 stretches to the box; the other modes need the picture's pixel size from
                // getImage, which is released afterwards.
                java.awt.image.BufferedImage cpB = b.getImage();
                if (null != cpB){
                    int nPixelWidth  = cpB.getWidth();
                    int nPixelHeight = cpB.getHeight();

                    // Nested tests split the modes: 5 and 15 take the outer else, 6 and 16 the
                    // inner else, and 7 and 17 the innermost block.
                    if (imageAttr != 5 && imageAttr != 15) {
                        if (imageAttr != 6 && imageAttr != 16) {
                            // Modes 7 and 17 fit the whole picture by comparing the width and
                            // height ratios and shrinking the other side, and 17 centres it. A 100
                            // by 50pt box with a 200 by 200 pixel picture gets width toPixels(50)
                            // = 67 against a 134px box (133 plus inset 1), so mode 17 gives
                            // margin-left 33.
                            if ((imageAttr == 7 || imageAttr == 17) && nPixelWidth > 0 && nPixelHeight > 0) {
                                if (b.getLeftEdge() / nPixelWidth < b.getTopEdge() / nPixelHeight) {
                                    int scaled = toPixels(b.getTop() + nPixelHeight * b.getLeftEdge() / nPixelWidth
                                            + offsetY) - nTop - pad.top - pad.bottom + x.bottom;
                                    if (imageAttr == 17)
                                        adjH = (nHeight - scaled) / 2;
                                    nHeight = scaled;
                                } else {
                                    int scaled = toPixels(b.getLeft() + nPixelWidth * b.getTopEdge() / nPixelHeight
                                            + offsetX) - nLeft - pad.left - pad.right + x.right;
                                    if (imageAttr == 17)
                                        adjW = (nWidth - scaled) / 2;
                                    nWidth = scaled;
                                }
                            }
                        } else {
                            // Modes 6 and 16 keep the height and derive the width from the
                            // picture's aspect, and 16 centres horizontally; a zero pixel height
                            // keeps the box width.
                            int scaled = nWidth;
                            if (nPixelHeight > 0) {
                                scaled = toPixels(b.getLeft() + nPixelWidth * b.getTopEdge() / nPixelHeight + offsetX)
                                        - nLeft - pad.left - pad.right + x.right;
                            }
                            if (imageAttr == 16)
                                adjW = (nWidth - scaled) / 2;
                            nWidth = scaled;
                        }
                    } else {
                        // Modes 5 and 15 keep the width and derive the height, and 15 centres
                        // vertically; a zero pixel width keeps the box height.
                        int scaled = nHeight;
                        if (nPixelWidth > 0) {
                            scaled = toPixels(b.getTop() + nPixelHeight * b.getLeftEdge() / nPixelWidth + offsetY)
                                    - nTop - pad.top - pad.bottom + x.bottom;
                        }
                        if (imageAttr == 15)
                            adjH = (nHeight - scaled) / 2;
                        nHeight = scaled;
                    }
                    // The picture is released right after its size is read, and only when getImage
                    // returned one.
                    b.releaseImage();
                }
            }

            bodyWriter.append(";overflow:hidden");
            // The link starts inside the inner div's style attribute and ends right after the img,
            // so it wraps only the picture.
            boolean bImageLinked = writeLinkStart(b, page, pLinkParams, bLinkTag);

            bodyWriter.append("\"><img src=\"");
            bodyWriter.append(uri);
            bodyWriter.append("\" style=\"width:");
            // The img is one pixel smaller than the computed box in each direction and is shifted
            // by the centring margins.
            bodyWriter.appendInt((nWidth-1));
            bodyWriter.append(unit); 
            bodyWriter.append(";height:");
            bodyWriter.appendInt((nHeight-1));
            bodyWriter.append(unit); 
            bodyWriter.append(";margin-left:");
            bodyWriter.appendInt(adjW);
            bodyWriter.append(unit); 
            bodyWriter.append(";margin-top:");
            bodyWriter.appendInt(adjH);
            bodyWriter.append(unit); 
            bodyWriter.append(";\">");
            
            if (bLinkTag || bImageLinked) {
                bodyWriter.append("</a>");
            }
            bodyWriter.append("</div></div>");
            
        } else {
            // In the background branch, the URI is also registered with the page through
            // addZipEntry under this exporter's pathPrefix.
            bodyWriter.append(";background-image:url(");
            bodyWriter.append(uri);
            page.addZipEntry(uri, pathPrefix);
            bodyWriter.append(")");
            bodyWriter.append(";background-repeat:");

            // A non-negative offset shows a vertical slice: no repeat, positioned at minus the
            // offset from the top, so offset 40 gives 0pt -40pt. Otherwise the attribute picks
            // repeat or one of the named positions.
            if (imageOffset >= 0.0) {
                bodyWriter.append("no-repeat;background-position:0pt " + OZ.toText(Integer.valueOf((int) -imageOffset)) + "pt\">");
            } else if (imageAttr == 3) {
                bodyWriter.append("repeat\">");
            } else if (imageAttr == 1) {
                bodyWriter.append("no-repeat;background-position:center center\">");
            } else if (imageAttr == 0) {
                bodyWriter.append("no-repeat\">");
            } else if (imageAttr == 8) {
                bodyWriter.append("no-repeat;background-position:top center\">");
            } else if (imageAttr == 9) {
                bodyWriter.append("no-repeat;background-position:top right\">");
            } else if (imageAttr == 10) {
                bodyWriter.append("no-repeat;background-position:center left\">");
            } else if (imageAttr == 11) {
                bodyWriter.append("no-repeat;background-position:center right\">");
            } else if (imageAttr == 12) {
                bodyWriter.append("no-repeat;background-position:bottom left\">");
            } else if (imageAttr == 13) {
                bodyWriter.append("no-repeat;background-position:bottom center\">");
            } else if (imageAttr == 14) {
                bodyWriter.append("no-repeat;background-position:bottom right\">");
            }
            
            // When either link form was opened, the closing </a> goes between the two div
            // closings.
            if (!bLinkTag && !bLinked) {
                bodyWriter.append("</div></div>");
            } else {
                bodyWriter.append("</div></a></div>");
            }
        }

        bodyWriter.append("\n");
    }

    /**
     * Copies in 1 KB chunks and returns false on any throwable, true otherwise; both streams are
     * closed in finally, and failures to close are ignored.
     */
    public static boolean copyFile(String source, String targetName, Hashtable options) {
        SafeFileInputStream fin = null;
        SafeFileOutputStream fout = null;
        
        try {
            fin = new SafeFileInputStream(source);
            if (fin == null) {
                return false;
            }
            
            fout = new SafeFileOutputStream(targetName);
            int length = 0;
            byte[] buffer = new byte[1024];                
            while ((length = fin.read(buffer)) != -1) {
                fout.write(buffer, 0, length);
            }                
        } catch (Throwable t) {
            return false;

        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ignored) {}
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ignored) {}
            }               
        }        

        return true;
    }

    /**
     * Renders any component into a JPEG through toJpegWithOptions and places it as an img inside
     * the usual two divs. b is null for components that are not ReportShapes, and measureInsets
     * and writeLinkStart both accept that.
     */
    void writeImageShape(ReportComponent aShape, ReportShape b, ShapePage page) {
        state.columnCount++;
        bodyWriter.append("<div class=offset style=\"z-index:");
        bodyWriter.appendInt(state.sheetCount);
        bodyWriter.append("\"><div");

        // Same naming scheme as writeRenderedShape, sharing the same columnCount sequence.
        String name = baseName + "_html_";
        name += state.columnCount;
        name += ".jpg";

        // .jpg 확장자가 붙는데, 이 이름으로 파일이 만들어진다.
        String uri = outputDir + name;

        byte[] imagedata = HwpmlExporter.toJpegWithOptions(aShape,
                                                           section.getImageOptions(), false, false); // jpg로 변환한다.

        // The zip entry is registered with the baseName-based path, before any renaming from the
        // thread suffix.
        page.addZipEntry(uri, pathPrefix);
        // <img>의 src->"path"를 가진다.
        if (isLocalOutput()) {
            
            if (! OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                ThreadContext.current().offset++;
                uri = outputDir + "contains_img_" + ThreadContext.current().offset + ".jpg";
            }
            
            SafeFileOutputStream o = null;
            try {
                o = new SafeFileOutputStream(uri, viewerContext.getProperties());
                o.write(imagedata);
            } catch (Throwable t) {
                uri = "";
    
            } finally {
                if (o != null) {
                    try {
                        o.close();
                    } catch (IOException e1) {
                    }
                }
            }
            if (!OZ.isEmpty(uri)) {
                fileList.appendIndex(uri);
                String prefixDir = section.getImagePathPrefix();
                if (prefixDir.length() != 0) {
                    uri = uri.replace(outputDir, prefixDir);
                } else if (OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
                    uri = uri.replace(baseDir, "./");
                    // Here the stripped prefix is this exporter's pathPrefix when it is set,
                    // falling back to page string property 32.
                    String pathForward = OZ.replaceAll(OZ.isEmpty(this.pathPrefix) ? page.getStringProperty(32) : this.pathPrefix, "\\", "/");

                    if (! OZ.isEmpty(pathForward)){
                        int pathForwardLength = pathForward.length();
                        String extracted = (pathForwardLength > 2 && uri.length() >= 2 + pathForwardLength) ? uri.substring(2, (2 + pathForwardLength)) : "";

                        if (extracted.equals(pathForward)){
                            uri = uri.substring(0, 2) + uri.substring(2 + pathForwardLength, uri.length());
                        }
                    }
                }
                
                if (OZReportAPI.isServerAPI()) {
                    if (! OZ.isNullOrEmpty(ThreadContext.current().suffix)) {
                        uri =  ThreadContext.current().suffix + ThreadContext.current().offset + ".jpg";
                    } else {
                        uri = "http://" + uri;
                    }
                }
            }
        } else {
            uri = toDataUri(imagedata);
        }

        double x1 = aShape.getLeft();
        double y1 = aShape.getTop();
        double w1 = aShape.getLeftEdge();
        double h1 = aShape.getTopEdge();

        // arrow shape 조절
        if (aShape instanceof ArrowShape) {
            // Arrow shapes are sized from the bounds of their arrow points. Line type 4 keeps the
            // shape's origin, and other types move the origin by the bounds' left and top.
            int arrowSort = ((ArrowShape)aShape).getLineType();
            new OZRect(0.0d, 0.0d, 0.0d, 0.0d);
            OZRect bounds = ((ArrowShape)aShape).getArrowPoints();

            if (arrowSort == 4) {
                w1 = bounds.getWidth();
                h1 = bounds.getHeight();
            } else {
                x1 += bounds.left;
                y1 += bounds.top;
                w1 = bounds.getWidth();
                h1 = bounds.getHeight();
            }
        }

        IntHolder insetX = new IntHolder(1);
        IntHolder insetY = new IntHolder(1);
        // With b null, both insets stay at 1.
        measureInsets(b, insetX, insetY);

        int nLeft   = toPixels(x1 + offsetX);
        int nTop    = toPixels(y1 + offsetY);
        int nWidth  = toPixels(x1 + w1 + offsetX) - nLeft + insetX.value;
        int nHeight = toPixels(y1 + h1 + offsetY) - nTop + insetY.value;

        bodyWriter.append(" style=\"left:");
        bodyWriter.appendInt(nLeft);
        bodyWriter.append(unit); 
        bodyWriter.append(";top:");
        bodyWriter.appendInt(nTop);
        bodyWriter.append(unit); 
        bodyWriter.append(";width:");
        bodyWriter.appendInt(nWidth);
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt(nHeight);
        bodyWriter.append(unit); 

        // 작성된 요소의 링크를 확인한다.
        LinkParams pLinkParams = aShape.getFrameAt(0.0d, 0.0d);
        // The link parameters come from getFrameAt here, not getLink as in the other writers.
        boolean bLinkTag = section.isLinkEnabled() && pLinkParams != null
                && (pLinkParams.getKind() == 17 || pLinkParams.getKind() == 18);
        boolean bLinked = writeLinkStart(b, page, pLinkParams, bLinkTag);
    
        bodyWriter.append("\"><img src=\"");
        bodyWriter.append(uri);
        bodyWriter.append("\" style=\"width:");
        // The img size comes from the shape's own width and height plus one pixel, not from the
        // div, so insets widen only the div.
        bodyWriter.appendInt((toPixels(w1) + 1));  
        bodyWriter.append(unit); 
        bodyWriter.append(";height:");
        bodyWriter.appendInt((toPixels(h1) + 1) );  
        bodyWriter.append(unit); 
        bodyWriter.append(";\">");
        
        if (bLinkTag || bLinked) {
            bodyWriter.append("</a>");
        }
        bodyWriter.append("</div></div>\n");
    }

    /**
     * Shorthand without an ExportConfig; reverse links then always get a plain "#" href.
     */
    public static String textContent(Canvas g, ReportShape b, boolean contentOnly, ShapePage page, boolean noInlineStyle,
            boolean showLink,
            boolean showReverseAnchor) {
        return textContent(g, b, contentOnly, page, noInlineStyle, showLink, showReverseAnchor, null);
    }

    /**
     * Builds escaped HTML for a shape's text, optionally wrapped in a link or a named anchor;
     * rawOnly returns before any link handling.
     */
    public static String textContent(Canvas g, ReportShape b, boolean consumeInline, ShapePage page,
                                     boolean rawOnly, boolean showLink, boolean showReverseAnchor, ExportConfig exportConfig) {
        String        outStream = "", txtIn = "", txtOut = "", templateWriter = "";

        // 들여쓰기가 있는 고정/상대 줄간격 텍스트는 줄 단위로 div를 만든다.
        double     lMarginWidth = b.getIndent();
        // Each line from getTextLines is a LabelOption whose enabled flag marks a line that
        // continues into the next. A new indented div opens only after a line whose flag is false,
        // and a line whose flag is false closes its div.
        if (lMarginWidth != 0.0 && (b.getLineSpacingType() == 1 || b.getLineSpacingType() == 6)){
            ObjectArray s = b.getTextLines(g);
            int labitem_cnt = 0;
            if (s != null)
                labitem_cnt = s.length();

            boolean bLineContinued = false;
            for (int lndx = 0; lndx < labitem_cnt; lndx++) {
                txtIn = ((LabelOption)s.getAt(lndx)).label.replace("\r\n", "\n");
                txtOut = "";

                if (consumeInline || rawOnly)
                    txtOut = "";

                // textFlow 1 reverses the order of lines and 4 reverses the characters in each
                // line, both through formatLines.
                if (b.getTextFlow() == 1) {
                    txtOut = formatLines(txtIn, 1);
                } else if (b.getTextFlow() == 4) {
                    txtOut = formatLines(txtIn, 4);
                }

                // With consumeInline, the reordered text replaces the original only when
                // formatLines produced something.
                if (consumeInline) {
                    if (txtOut.length() != 0)
                        txtIn = txtOut;
                } else
                    txtIn = txtOut + txtIn;

                String lineText;
                // Empty lines become a bare <BR> with no div.
                if (txtIn.length() == 0) {
                    lineText = "<BR>";
                } else {
                    if (lndx >= 1)
                        bLineContinued = ((LabelOption)s.getAt(lndx - 1)).enabled;

                    double		lIndent = 0.0d;
                    // A negative indent produces a hanging indent: -10 gives text-indent:-10.00pt
                    // and padding-left:010.000pt.
                    if (lMarginWidth < 0.0)
                         lIndent = lMarginWidth * -1.0;

                    String tStream = String.format("<div style=\"text-indent:%03.2fpt;padding-left:%07.3fpt;background-color:%s\">",
                                                    lMarginWidth, lIndent, toHexColor(b.getBackgroundColor()));

                    // Escaping happens before spaces become &nbsp;, so the entity is not escaped a
                    // second time.
                    txtIn = FormatUtil.escapeXml(txtIn).replace(" ", "&nbsp;");
                    if (bLineContinued)
                        lineText = "<BR>" + txtIn;
                    else
                        lineText = tStream + "<nobr/>" + txtIn;
                    if (!((LabelOption)s.getAt(lndx)).enabled)
                        lineText += "</div>";
                }
                templateWriter += lineText;
            }
        } else {
            txtIn = b.getText(g);
            txtIn = txtIn.replace("\r\n", "\n");
            txtOut = "";

            if (consumeInline || rawOnly)
                txtOut = "";

            if (b.getTextFlow() == 1) {
                txtOut = formatLines(txtIn, 1);
            } else if (b.getTextFlow() == 4) {
                txtOut = formatLines(txtIn, 4);
            }

            if (consumeInline) {
                if (!OZ.isEmpty(txtOut))
                    txtIn = txtOut;
            } else
                txtIn = txtOut + txtIn;

            // The text is escaped first and then newlines become <BR> and spaces &nbsp;, so the
            // inserted tags survive and the text keeps its spaces and line breaks.
            templateWriter = ("<nobr/>" + FormatUtil.escapeXml(txtIn)).replace("\n", "<BR>").replace(" ", "&nbsp;");
        }

        if (rawOnly)
            return templateWriter;

        // 현재의 위치에서 URL-linkage가 있을 경우에는, 해당 tag를 추가한다.
        LinkParams pLinkParams = b.getLink(0.0d, 0.0d);
        // A getSort value above -1 means the shape has an anchor name, which is written as a name
        // attribute in every branch.
        int anchorIdx = b.getSort();
        String result;
        // Kinds 17 and 18 with showLink give an href to the URL text, "?data" when data is
        // present, and a target.
        if (showLink && pLinkParams != null && (pLinkParams.getKind() == 17 || pLinkParams.getKind() == 18)) {
            String link = outStream + "<a href=\"";
            link += FormatUtil.escapeXml(pLinkParams.getUrlText());

            if (!OZ.isEmpty(pLinkParams.data)) {
                link += "?";
                link += FormatUtil.escapeXml(pLinkParams.data);
            }

            if (anchorIdx > -1) {
                // Without keepsAnchorPrefix, everything up to the first '/' is dropped, so
                // "sec1/total" becomes "total".
                String anchor = page.report.getDocument().getShapeSet().getAnchorName(b.getId());
                if (!page.report.getDocument().getShapeSet().getSettings().keepsAnchorPrefix()) {
                    int slashPos = anchor.indexOf('/');
                    if (slashPos >= 0) {
                        anchor = anchor.substring(slashPos + 1);
                    }
                }
                link += "\" name=\"";
                link += FormatUtil.escapeXml(anchor);
            }

            link += "\" target=\"";
            link += FormatUtil.escapeXml(pLinkParams.target);
            link += "\">";
            result = link + templateWriter + "</a>";
        } else if (showReverseAnchor && pLinkParams != null && (pLinkParams.getUrl().length() != 0)) {
            // A reverse link points to a name in the output. With an ExportConfig and prefix
            // stripping, the part before the first '/' becomes a page file when the output is not
            // PDF and either directory mode has a level above zero or protected output, or
            // split-by-file is on. "part2/summary" then gives part2.html#summary.
            String sURL = pLinkParams.getUrl();
            String link;

            if (exportConfig != null && !page.report.getDocument().getShapeSet().getSettings().keepsAnchorPrefix()) {
                String  szLinkHead = "";
                int slashPos = sURL.indexOf('/');

                if (slashPos >= 0){
                    if (!exportConfig.getOutputMode().isPdf()){
                        if (exportConfig.getDirectoryMode().isEnabled()){
                            if ((exportConfig.getDirectoryMode().getLevel() > 0) || (exportConfig.getOutputMode().isProtected())){
                                szLinkHead = sURL.substring(0, slashPos) + ".html";
                            }
                        } else if (exportConfig.getOutputMode().isSplitByFile()){
                            szLinkHead = sURL.substring(0, slashPos) + ".html";
                        }
                    }
                    sURL = sURL.substring(slashPos + 1); // link name만 구한다.
                }
                link = outStream + "<a href=\"" + FormatUtil.escapeXml(szLinkHead) + "#";
            } else {
                link = outStream + "<a href=\"#";
            }

            link += FormatUtil.escapeXml(sURL);
            if (anchorIdx > -1) {
                String anchor = page.report.getDocument().getShapeSet().getAnchorName(b.getId());
                if (!page.report.getDocument().getShapeSet().getSettings().keepsAnchorPrefix()) {
                    int slashPos = anchor.indexOf('/');
                    if (slashPos >= 0) {
                        anchor = anchor.substring(slashPos + 1);
                    }
                }
                link += "\" name=\"";
                link += FormatUtil.escapeXml(anchor);
            }
            link += "\">";
            result = link + templateWriter + "</a>";
        } else {
            // With no link, the text is wrapped in a named anchor only when getSort is above -1.
            if (anchorIdx > -1) {
                String anchor = page.report.getDocument().getShapeSet().getAnchorName(b.getId());
                if (!page.report.getDocument().getShapeSet().getSettings().keepsAnchorPrefix()) {
                    int slashPos = anchor.indexOf('/');
                    if (slashPos >= 0) {
                        anchor = anchor.substring(slashPos + 1);
                    }
                }
                outStream = "<a name=\"" + FormatUtil.escapeXml(anchor) + "\">";
            }
            result = outStream + templateWriter;
            if (anchorIdx > -1)
                result += "</a>";
        }

        return result;
    }

    /**
     * Splits on newlines: mode 4 reverses the characters of each line and keeps their order, mode
     * 1 reverses the order of lines. Each piece gets a newline and the last one is cut, so
     * "ab\ncd" gives "ba\ndc" for mode 4 and "cd\nab" for mode 1. Callers here pass only 1 or 4.
     */
    public static String formatLines(String sLine, int nHorizontalAlign) {
        String subtext = "";
        String output = "";

        String[] splits = OZ.split(sLine, "\n");

        for (int i = 0; i < splits.length; i++){
            subtext = splits[i];
            if (nHorizontalAlign == 4){
                subtext = OZ.reverse(subtext);
                subtext += "\n";
                output += subtext;
            }else if (nHorizontalAlign == 1){
                subtext += "\n";
                output = subtext + output;
            }
        }

        // cut the last '\n'
        return OZ.left(output, output.length() - 1);
    }

    /**
     * For the bottom and right borders, a positive width sets the inset to 0 when it exceeds one
     * pixel and to 1 otherwise; zero width or a null shape leaves the caller's value. 0.75pt (1px)
     * keeps 1, and 1.5pt (2px) gives 0.
     */
    void measureInsets(ReportShape rs, IntHolder insetX, IntHolder
            insetY) {
        if (rs != null) {
            double width = rs.getBottomBorder().getWidth();

            if (width > 0.0) {
                insetY.value = toPixels(width);
                if (insetY.value > 1)
                    insetY.value = 0;
                else
                    insetY.value = 1;
            }

            width = rs.getRightBorder().getWidth();
            if (width > 0.0) {
                insetX.value = toPixels(width);
                if (insetX.value > 1)
                    insetX.value = 0;
                else
                    insetX.value = 1;
            }
        }
    }

    /**
     * Builds #rrggbb with two lower-case hex digits per channel, so red 10, green 255 and blue 0
     * give #0aff00. The comparisons with "#ffffff" and "#000000" elsewhere rely on this form.
     */
    public static String toHexColor(int color) {
        StringBuffer colorWriter = new StringBuffer();

        colorWriter.setLength(0);

        colorWriter.append("#");

        String hexValueR = Integer.toHexString(OZ.getRed(color)); 

        if (hexValueR.length() < 2){
            colorWriter.append("0").append(hexValueR); 
        }
        else{       
            colorWriter.append(hexValueR);
        }
                
        String hexValueG = Integer.toHexString(OZ.getGreen(color));

        if (hexValueG.length() < 2){
            colorWriter.append("0").append(hexValueG); 
        }else {
            colorWriter.append(hexValueG); 
        }
                
        String hexValueB = Integer.toHexString(OZ.getBlue(color));  

        if (hexValueB.length() < 2){
            colorWriter.append("0").append(hexValueB); 
        }else{
            colorWriter.append(hexValueB); 
        }        

        return colorWriter.toString();
    }
 
    /**
     * Always labels the payload as image/jpg, whatever the bytes are.
     */
    private String toDataUri(byte[] imgBytes) {
        StringBuffer sb = new StringBuffer();
        sb.append("data:image/jpg;base64,");
        sb.append(new String(Base64Codec.encode(imgBytes)));
        return sb.toString();
    }
    
    /**
     * Read errors are swallowed, so a missing or unreadable file yields a data URI holding only
     * the bytes read before the failure, possibly none.
     */
    private String fileToDataUri(String filePath) {

        FileInputStream fin = null;
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        
        try {         
            fin = new SafeFileInputStream(filePath);                
            int length = 0;
            byte[] buffer = new byte[1024];                
            while ((length = fin.read(buffer)) != -1) {
                buff.write(buffer, 0, length);              
            }                
        } catch (Throwable t) {
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ignored) {}
            }
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException ignored) {}
            }               
        }       

        return toDataUri(buff.toByteArray());
    }
    
    /**
     * Files are written to disk when the thread context is locked or no server API is in use; only
     * unlocked server API use embeds data URIs.
     */
    private boolean isLocalOutput() {
        return (ThreadContext.current().locked || (! OZReportAPI.isServerAPI())) ? true : false;
    }
    
    /**
     * Converts points to CSS pixels at 96/72, that is 4/3, rounded by OZ.round: 9pt gives 12 and
     * 0.3pt gives 0.
     */
    private int toPixels(double point) {
        return (int) OZ.round(point * 4d / 3d);
    } 

    /**
     * Opens an <a> by first closing the caller's style attribute with a quote and '>', and leaves
     * its last attribute open so that the caller's next quote closes it. A direct link returns
     * false, because callers track it through bLinkTag. A reverse link or a bare anchor returns
     * true, so the caller knows to write </a>.
     */
    private boolean writeLinkStart(ReportShape shape, ShapePage page, LinkParams pLinkParams, boolean bLinkTag) {
        boolean linked = false;
        
        int anchorIdx = -1;
        if(shape!=null)
            anchorIdx = shape.getSort();
        
        if (bLinkTag) {
            bodyWriter.append("\"><a href=\"");
            bodyWriter.append(FormatUtil.escapeXml(pLinkParams.getUrlText()));

            if (!OZ.isEmpty(pLinkParams.data)) {
                bodyWriter.append("?");
                bodyWriter.append(FormatUtil.escapeXml(pLinkParams.data));
            }

            bodyWriter.append("\" target=\"");
            bodyWriter.append(FormatUtil.escapeXml(pLinkParams.target));

            if (anchorIdx > -1) {
                bodyWriter.append("\" name=\"");
            }
        } else if (section.isReverseLinkEnabled() && pLinkParams!= null && (pLinkParams.getUrl().length() != 0)) {
            linked = true;
            String sURL = pLinkParams.getUrl();

            // The same page-file head logic as in textContent, but read from the section's export
            // settings.
            if (! page.report.getDocument().getShapeSet().getSettings().keepsAnchorPrefix()) {
                String szLinkHead = "";
                int slashPos = sURL.indexOf('/');

                if (slashPos >= 0) {
                    if (!section.getSettings().getOutputMode().isPdf()) {
                        if (section.getSettings().getDirectoryMode().isEnabled()) {
                            if ((section.getSettings().getDirectoryMode().getLevel() > 0) || (section.getSettings().getOutputMode().isProtected())) {
                                    szLinkHead = sURL.substring(0, slashPos) + ".html";
                            }
                        } else if (section.getSettings().getOutputMode().isSplitByFile()) {
                            szLinkHead = sURL.substring(0, slashPos) + ".html";
                        }
                    }
                    sURL = sURL.substring(slashPos + 1); // link name만 구한다.
                }
                bodyWriter.append("\"><a href=\"");
                bodyWriter.append(FormatUtil.escapeXml(szLinkHead));
                bodyWriter.append("#");
            } else {
                bodyWriter.append("\"><a href=\"#");
            }

            bodyWriter.append(FormatUtil.escapeXml(sURL));

            if (anchorIdx > -1) {
                bodyWriter.append("\" name=\"");
            }
        } else if (anchorIdx > -1) {
            linked = true;
            bodyWriter.append("\"><a name=\"");
        }

        if (anchorIdx > -1) {
            String anchor = page.report.getDocument().getShapeSet().getAnchorName(shape.getId());
            if (! page.report.getDocument().getShapeSet().getSettings().keepsAnchorPrefix()) {
                int slashPos = anchor.indexOf('/');
                if (slashPos >= 0) {
                    anchor = anchor.substring(slashPos + 1);
                }
            }

            bodyWriter.append(FormatUtil.escapeXml(anchor));
        }
        
        return linked;
    }
}
