/*
 * Exposes a report page to scripts: the jsFunction_ methods cast the held component m_pComp to
 * ShapePage and forward to it, returning 0, null or an empty string, or doing nothing, when no
 * component is held. Export options arrive as strings and become a format bit mask, sheet names or
 * passwords on the page. Component lookups pass the viewer's checkStatus gate first and return
 * scriptable wrappers. Freeze pane sizes live in one rectangle on the page, created on the first
 * set, and go through the viewer's user-unit conversion both ways. Page images are drawn into an
 * in-memory bitmap, encoded, and returned as Base64 text.
 */
package oz.client.shape.cmd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

import collections.OZ;
import oz.util.Base64Encoder;
import oz.util.ImageFiles;
import oz.util.SpanInfo;
import oz.cframework.cp.io.Environment;
import oz.client.render.GraphicsRenderer;
import oz.client.render.Canvas;
import oz.client.OZRect;
import app.client.shape.ShapePage;
import app.client.shape.ReportComponent;
import oz.viewer.canvas.ViewerCanvas;

import org.mozilla.javascript.Scriptable;

public class OZCPageCmd
    extends OZCmd
{
    public OZCPageCmd()
    {
    }

    public OZCPageCmd(Object p_obj)
    {
        super(p_obj);
    }

    public void jsFunction_SetExportFileName(String p_format,
                                             String p_strFileName,
                                             String p_strDirName)
    {
        // Delegates with an empty encoding, the same value the four-argument form falls back to
        // when its encoding is omitted.
        jsFunction_SetExportFileName(p_format, p_strFileName, p_strDirName,
                                     "");
    }

    public void jsFunction_SetExportFileName(String p_format,
                                             String p_strFileName,
                                             String p_strDirName,
                                             Object p_encoding)
    {
        String encoding;
        String formats;
        String strFileName;
        String strDirName;
        boolean all;
        int type;

        if (m_pComp == null) {
            return;
        }

        // An omitted encoding falls back to an empty string.
        encoding = OZ.toStringValue(p_encoding, "");

        formats = OZ.toJavaString(p_format);
        strFileName = OZ.toJavaString(p_strFileName);
        strDirName = OZ.toJavaString(p_strDirName);

        // Only the exact, case-sensitive text All selects every format; otherwise each format is
        // found as a substring anywhere in formats, so any separator or none works.
        all = false;
        if (formats.equals("All")) {
            all = true;
        }

        // Each matched format ORs its own bit into type. Because matching is by substring, XLSX
        // also matches XLS: "PDF,XLSX" gives 2 | 4 | 0x80000 = 0x80006, and a string naming no
        // known format leaves type at 0.
        type = 0;
        if (all || formats.indexOf("PDF") >= 0) {
            type |= 2;
        }
        if (all || formats.indexOf("XLS") >= 0) {
            type |= 4;
        }
        if (all || formats.indexOf("XLSX") >= 0) {
            type |= 0x80000;
        }
        if (all || formats.indexOf("DOC") >= 0) {
            type |= 8;
        }
        if (all || formats.indexOf("PPT") >= 0) {
            type |= 0x10;
        }
        if (all || formats.indexOf("HTML") >= 0) {
            type |= 0x20;
        }
        if (all || formats.indexOf("TXT") >= 0) {
            type |= 0x40;
        }
        if (all || formats.indexOf("CSV") >= 0) {
            type |= 0x80;
        }
        if (all || formats.indexOf("JPG") >= 0) {
            type |= 0x100;
        }
        if (all || formats.indexOf("PNG") >= 0) {
            type |= 0x100000;
        }
        if (all || formats.indexOf("GIF") >= 0) {
            type |= 0x200000;
        }
        if (all || formats.indexOf("SVG") >= 0) {
            type |= 0x200;
        }
        if (all || formats.indexOf("TIF") >= 0) {
            type |= 0x400;
        }
        if (all || formats.indexOf("HML") >= 0) {
            type |= 0x800;
        }
        if (all || formats.indexOf("MHT") >= 0) {
            type |= 0x10000;
        }
        if (all || formats.indexOf("GUL") >= 0) {
            type |= 0x40000;
        }

        ((ShapePage)m_pComp).setExportFileName(type, strFileName, strDirName, encoding);
    }

    public int jsFunction_GetVerticalPageIndex()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getPageIndex();
    }

    public int jsFunction_GetHorizontalPageIndex()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getPageSub();
    }

    public int jsFunction_GetPageIndex()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getXOrigin();
    }

    public int jsFunction_GetVerticalPageCount()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getBottomEdge();
    }

    public int jsFunction_GetHorizontalPageCount()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getRightEdge();
    }

    public int jsFunction_GetPageCount()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getPrintRange();
    }

    public void jsFunction_SetExcelSheetName(String p_sheetName,
                                             Object p_areaName,
                                             Object p_worksheetName,
                                             Object p_pageOrder)
    {
        if (m_pComp == null) {
            return;
        }

        String sheetName;
        String areaName;
        String worksheetName;
        String pageOrder;

        sheetName = OZ.toJavaString(p_sheetName);
        // Area name and worksheet name default to empty strings and page order to DownThenOver
        // when the script omits them.
        areaName = OZ.toStringValue(p_areaName, "");
        worksheetName = OZ.toStringValue(p_worksheetName, "");
        pageOrder = OZ.toStringValue(p_pageOrder, "DownThenOver");

        ((ShapePage)m_pComp).setExcelSheetName(sheetName, areaName, worksheetName, pageOrder);
    }

    /**
     * Runs the viewer's checkStatus(130208) gate before searching, then returns the scriptable
     * wrapper of the component findShapeByName yields, or null when it yields none.
     */
    public Scriptable jsFunction_GetComponentByName(String p_name)
    {
        if (m_pComp == null) {
            return null;
        }

        ((ShapePage)m_pComp).viewer.checkStatus(130208);

        String compName = OZ.toJavaString(p_name);
        ReportComponent retComp = null;

        retComp = ((ShapePage)m_pComp).findShapeByName(compName);
            if (retComp != null) {
            return retComp.getScriptable(true);
        } else {
            return null;
        }
    }

    /**
     * Same gate and result rule as GetComponentByName, but findShapeByNameAndIndex also receives
     * p_index to choose among components sharing the name.
     */
    public Scriptable jsFunction_GetComponentByNameNIndex(String p_name,
        int p_index)
    {
        if (m_pComp == null) {
            return null;
        }

        ((ShapePage)m_pComp).viewer.checkStatus(130208);

        String compName = OZ.toJavaString(p_name);
        ReportComponent retComp = null;

        retComp = ((ShapePage)m_pComp).findShapeByNameAndIndex(compName, p_index);
            if (retComp != null) {
            return retComp.getScriptable(true);
        } else {
            return null;
        }
    }

    /**
     * Looks up by position through getShapeAt after the same gate; no component at that position
     * gives null.
     */
    public Scriptable jsFunction_GetComponentByIndex(int p_index)
    {
        if (m_pComp == null) {
            return null;
        }

        ((ShapePage)m_pComp).viewer.checkStatus(130208);

        ReportComponent retComp = null;

        retComp = ((ShapePage)m_pComp).getShapeAt(p_index);
            if (retComp != null) {
            return retComp.getScriptable(true);
        } else {
            return null;
        }
    }

    /**
     * Both counters pass the same checkStatus gate before asking the page.
     */
    public int jsFunction_GetComponentCountByName(String p_name)
    {
        if (m_pComp == null) {
            return 0;
        }

        ((ShapePage)m_pComp).viewer.checkStatus(130208);

        String compName = OZ.toJavaString(p_name);

        return ((ShapePage)m_pComp).countShapesNamed(compName);
    }

    public int jsFunction_GetComponentCount()
    {
        if (m_pComp == null) {
            return 0;
        }

        ((ShapePage)m_pComp).viewer.checkStatus(130208);

        return ((ShapePage)m_pComp).getComponentCount();
    }

    public int jsFunction_GetPageIndexInReportTemplate()
    {
        if (m_pComp == null) {
            return 0;
        }
        return ((ShapePage)m_pComp).getYOrigin();
    }

    /**
     * While activeTool is unset the viewport's left margin is reported; once any freeze setter has
     * run, the stored rectangle's left edge is used. Either value goes through toUserUnit, so
     * scripts always see user units.
     */
    public double jsFunction_GetLeftFreezePaneSize()
    {
        if (m_pComp == null) {
            return 0f;
        }

        if (((ShapePage)m_pComp).activeTool == null) {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).getViewport().getMargins().left);
        } else {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).activeTool.left);
        }
    }

    public void jsFunction_SetLeftFreezePaneSize(double p_value)
    {
        if (m_pComp == null) {
            return;
        }
        // The script value is in user units and is converted with fromUserUnit before it is
        // stored.
        double value = ((ShapePage)m_pComp).viewer.fromUserUnit(p_value);

        // The first setter call on any side builds activeTool from the viewport margins, so the
        // other three sides start at those margins and later getters read activeTool instead of
        // the margins.
        if (((ShapePage)m_pComp).activeTool == null) {
            ((ShapePage)m_pComp).activeTool = new OZRect(((ShapePage)m_pComp).getViewport().getMargins());
        }
        ((ShapePage)m_pComp).activeTool.left = value;
    }

    /**
     * Same rule as the left side, reading the top edge.
     */
    public double jsFunction_GetTopFreezePaneSize()
    {
        if (m_pComp == null) {
            return 0f;
        }

        if (((ShapePage)m_pComp).activeTool == null) {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).getViewport().getMargins().top);
        } else {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).activeTool.top);
        }
    }

    /**
     * Same as SetLeftFreezePaneSize, writing the top edge.
     */
    public void jsFunction_SetTopFreezePaneSize(double p_value)
    {
        if (m_pComp == null) {
            return;
        }
        double value = ((ShapePage)m_pComp).viewer.fromUserUnit(p_value);

        if (((ShapePage)m_pComp).activeTool == null) {
            ((ShapePage)m_pComp).activeTool = new OZRect(((ShapePage)m_pComp).getViewport().getMargins());
        }
        ((ShapePage)m_pComp).activeTool.top = value;
    }

    /**
     * Same rule as the left side, reading the right edge.
     */
    public double jsFunction_GetRightFreezePaneSize()
    {
        if (m_pComp == null) {
            return 0f;
        }

        if (((ShapePage)m_pComp).activeTool == null) {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).getViewport().getMargins().right);
        } else {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).activeTool.right);
        }
    }

    /**
     * Same as SetLeftFreezePaneSize, writing the right edge.
     */
    public void jsFunction_SetRightFreezePaneSize(double p_value)
    {
        if (m_pComp == null) {
            return;
        }
        double value = ((ShapePage)m_pComp).viewer.fromUserUnit(p_value);

        if (((ShapePage)m_pComp).activeTool == null) {
            ((ShapePage)m_pComp).activeTool = new OZRect(((ShapePage)m_pComp).getViewport().getMargins());
        }
        ((ShapePage)m_pComp).activeTool.right = value;
    }

    /**
     * Same rule as the left side, reading the bottom edge.
     */
    public double jsFunction_GetBottomFreezePaneSize()
    {
        if (m_pComp == null) {
            return 0f;
        }

        if (((ShapePage)m_pComp).activeTool == null) {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).getViewport().getMargins().bottom);
        } else {
            return ((ShapePage)m_pComp).viewer.toUserUnit(((ShapePage)m_pComp).activeTool.bottom);
        }
    }

    /**
     * Same as SetLeftFreezePaneSize, writing the bottom edge.
     */
    public void jsFunction_SetBottomFreezePaneSize(double p_value)
    {
        if (m_pComp == null) {
            return;
        }
        double value = ((ShapePage)m_pComp).viewer.fromUserUnit(p_value);

        if (((ShapePage)m_pComp).activeTool == null) {
            ((ShapePage)m_pComp).activeTool = new OZRect(((ShapePage)m_pComp).getViewport().getMargins());
        }
        ((ShapePage)m_pComp).activeTool.bottom = value;
    }

    /**
     * Stores p_value through setModified after the checkStatus gate; the thumbnail panel is
     * repainted only when the view state shares at least one bit with 0x1ec80.
     */
    public void jsFunction_SetPageThumbnailMarker(boolean p_value)
    {
        if (m_pComp == null) {
            return;
        }

        ((ShapePage)m_pComp).viewer.checkStatus(130208);

        ((ShapePage)m_pComp).setModified(p_value);

        if ((((ShapePage)m_pComp).viewer.getViewState() & 0x1ec80) != 0) {
            ((ShapePage)m_pComp).viewer.getFrame().thumbnailPanel.repaint();
        }
    }

    /**
     * Uses a different gate value, checkStatus(4096), then passes both names to replaceShape and
     * returns the scriptable wrapper of the component it yields, or null.
     */
    public Scriptable jsFunction_AddCloneInputComponent(String p_oldName,
                                                        String p_newName)
    {
        if (m_pComp == null) {
            return null;
        }
        ((ShapePage)m_pComp).viewer.checkStatus(4096);

        String oldName = OZ.toJavaString(p_oldName);
        String newName = OZ.toJavaString(p_newName);
        ReportComponent retComp = null;

        retComp = ((ShapePage)m_pComp).replaceShape(oldName, newName);

        if (retComp != null) {
            return retComp.getScriptable(true);
        } else {
            return null;
        }
    }

    /**
     * Renders the whole viewport at 72 dpi. encoding defaults to jpg and quality to 1.0; quality
     * is passed on as the resize factor, so 0.5 halves both pixel dimensions.
     */
    public String jsFunction_GetImage(Object p_encoding, Object p_quality)
    {
        if (m_pComp == null) {
            return "";
        }

        String encoding = OZ.getArgument(null, p_encoding, "jpg");

        double quality = OZ.getArgument(null, p_quality, 1.0);

        return makePageImage((ShapePage)m_pComp, 72, quality,
                             encoding, 0, 0,
                             ((ShapePage)m_pComp).getViewport().getSize().width,
                             ((ShapePage)m_pComp).getViewport().getSize().height);
    }

    /**
     * left, top, width and height are in the same units as the viewport size, with no user-unit
     * conversion; makePageImage clips the area at the viewport's right and bottom edges.
     */
    public String jsFunction_GetCroppedImage(double left, double top,
                                             double width, double height,
                                             Object p_encoding, Object p_quality)
    {
        if (m_pComp == null) {
            return "";
        }

        String encoding = OZ.getArgument(null, p_encoding, "jpg");

        double quality = OZ.getArgument(null, p_quality, 1.0);

        return makePageImage((ShapePage)m_pComp, 72, quality,
                             encoding, left, top, width, height);
    }

    /**
     * ドキュメントを開くためのパスワードを指定する。<br>
     * Excelに出力された帳票を開く時にユーザにパスワードを要求する
     *  for example : "pc"
     * @param password
     */
    public void jsFunction_SetExcelOpenPassword(String password)
    {
        if (m_pComp == null) {
            return;
        }
        ((ShapePage)m_pComp).setExcelOpenPassword(password);
    }

    /**
     * ドキュメントを編集するためのパスワードを指定する。<br>
     * Excelに出力された帳票を開く時にユーザにパスワードを要求する
     *  for example : "pc"
     * @param password
     */
    public void jsFunction_SetExcelModifyPassword(String password)
    {
        // Passes null as the second password, whereas the two-argument form passes an empty string
        // when its second argument is omitted.
        if (m_pComp == null) {
            return;
        }
        ((ShapePage)m_pComp).setExcelModifyPassword(password, null);
    }

    /**
     * ドキュメントを編集するためのパスワードを指定する。<br>
     * Excelに出力された帳票を開く時にユーザにパスワードを要求する
     *  for example : "pc","pc2"
     * @param password1　 protect needed password
     * @param password2　 open file needed password
     */
    public void jsFunction_SetExcelModifyPassword(String password1, Object password2)
    {
        if (m_pComp == null) {
            return;
        }
        String strPassword2;
        // An omitted password2 becomes an empty string, not null.
        strPassword2= OZ.getArgument(null, password2, "");
        ((ShapePage)m_pComp).setExcelModifyPassword(password1, strPassword2);
    }

    /**
     * Returns Base64 text of the encoded image, or an empty string when the clipped size is under
     * one pixel, the type is not jpg, jpeg, bmp, gif or png, any Throwable is raised, or nothing
     * was written.
     */
    private static String makePageImage(ShapePage page, int dpi, double resize,
                                 String type, double p_left, double p_top,
                                 double p_width, double p_height)
    {
        // The scale is dpi / 72 * resize; both callers pass a dpi of 72, so it reduces to resize.
        final double m_pixelPerPoints = 72.0;
        // Width is clipped at the viewport's right edge before scaling: viewport width 600, left
        // 100, width 800 and resize 0.5 give (min(600, 900) - 100) * 72 / 72 * 0.5 = 250 pixels. A
        // left at or past the viewport edge gives zero or less.
        int lWidth  = (int)OZ.round((OZ.min(page.getViewport().getSize().width,p_left + p_width) - p_left) * dpi / m_pixelPerPoints * resize);
        int lHeight = (int)OZ.round((OZ.min(page.getViewport().getSize().height,p_top + p_height) - p_top) * dpi / m_pixelPerPoints * resize);

        // incorrect value
        if ((lWidth<1)||(lHeight<1)) {
            return "";
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Graphics2D g2d = null;
        Canvas c = null;

        try {
    		// The bitmap is filled white first because a new TYPE_INT_RGB image starts black and
    		// has no alpha, so areas without shapes would otherwise come out black.
    		BufferedImage bi = new BufferedImage(lWidth, lHeight, BufferedImage.TYPE_INT_RGB);
            g2d = bi.createGraphics();
            g2d.setColor(Color.white);
            g2d.fillRect(0,0,lWidth,lHeight);
            c = new GraphicsRenderer(g2d,
                                     page.viewer.variables,
                                     page.viewer.isAntialiasing(),
                                     page.viewer.getLayoutMode(),
                                     page.viewer.clipX,
                                     page.viewer.getFontDpi(),
                                     dpi,
                                     resize,
                                     null,
                                     3); // Use Graphics
            // Offsets the canvas by p_left and p_top for all drawing below; the offset is reversed
            // at the end of the try block.
            c.translate(p_left,p_top);

        	// output
            if ((type.compareToIgnoreCase("jpg")==0)||(type.compareToIgnoreCase("jpeg")==0)) {
                page.drawShapes(c, page, 4);
                ImageFiles.writeJpeg(out, bi, 100);  // JPEG, 100% quality
            } else if  (type.compareToIgnoreCase("bmp")==0) {
                page.drawShapes(c, page, 4);
                // Takes the first registered BMP writer; if none is registered, next() throws and
                // the catch turns that into an empty result. setUseCache(false) is a process-wide
                // ImageIO setting that makes the stream created next buffer in memory rather than
                // in temporary files.
                Iterator iter = ImageIO.getImageWritersByFormatName("bmp");
                ImageWriter writer = (ImageWriter)iter.next();
                ImageIO.setUseCache(false);
                writer.setOutput(ImageIO.createImageOutputStream(out));
                writer.write(null, new IIOImage(bi, null, null), null);
            } else if (type.compareToIgnoreCase("gif")==0) {
                page.drawShapes(c, page, 7);
                SpanInfo g = new SpanInfo(); // GIF writer
                g.start(out);
                g.addFrame(bi);
                g.finish();
            } else if (type.compareToIgnoreCase("png")==0) {
                page.drawShapes(c, page, 6);
                ImageFiles.writePng(out, bi);
            } else {
                // An unknown format returns before anything is written, and the finally block
                // still disposes the canvas and graphics.
                return "";
            }
            c.translate(-p_left,-p_top);
        } catch (Throwable  e) {
            // Any failure, including an Error, reaches the script as an empty string instead of
            // propagating.
            return "";
        } finally {
            // The renderer is disposed before the Graphics2D it draws through.
            if (c != null) {
                c.dispose();
            }
            if (g2d != null) {
                g2d.dispose();
            }
        }

        // An encoder that wrote no bytes also gives an empty string, so callers only need to test
        // for empty.
        if (out.size() < 1) {
            return "";
        }
        // Base64 text lets the binary image travel back to script as a String.
        return new Base64Encoder().encode(out.toByteArray());
    }

    /**
     * 本ページの注釈データを設定します。
     * フォーム環境の場合のみ使用可能です。<br/>
     * data: コンテントデータ内の注釈データの部分で、Viewerの注釈の手書き入力データを設定します。<br/>
     * // Example:
<pre>
    function CopyComment(targetPage) {
            viewer.currentDocument.getComponentByName('p'+targetPage).setCommentData(viewer.currentDocument.getComponentByName('p'+1).getCommentData());
    }
</pre>
     * @param p_comment data
     * @return none
     */
    public void jsFunction_SetCommentData(String p_comment)
    {
        if (m_pComp == null) {
            return;
        }
        ((ShapePage)m_pComp).viewer.checkStatus(130208);
        // The checkStatus gate runs before the form-environment test, so it applies even when the
        // call then returns without changing anything.
        if (!Environment.s_beForm)
            return;

        String strDraw = OZ.toJavaString(p_comment);
        // The view state is read once and tested only after the drawing text is set and layout is
        // requested.
        int iKind = ((ShapePage)m_pComp).viewer.getViewState();

        ((ShapePage)m_pComp).setDrawingText(strDraw);

        ((ShapePage)m_pComp).setNeedsLayout(true);

        // Only when the view state shares a bit with 0x1eca0 is the page selected in the current
        // canvas. A different active canvas also selects it when pen options are enabled.
        if ((iKind)!=0 && ((iKind) & 0x1eca0)!=0) {
            ViewerCanvas oldCanvas = ((ShapePage)m_pComp).viewer.getFrame().getActiveCanvas();

            ViewerCanvas newCanvas = ((ShapePage)m_pComp).viewer.getFrame().getCurrentCanvas();

            newCanvas.selectItem(((ShapePage)m_pComp));
            if (oldCanvas != null && oldCanvas != newCanvas  &&
                  ((ShapePage)m_pComp).viewer.getFrame().getOptions().getPenOptions().isEnabled()) {
                oldCanvas.selectItem(((ShapePage)m_pComp));
            }
        }
    }

    /**
     * 本ページから注釈データを取得します。<br/>
     * Viewerの注釈の手書き入力データを取得します。<br/>
     * @param none
     * @return String 注釈データ
     */
    public String jsFunction_GetCommentData()
    {
        if (m_pComp == null) {
            return "";
        }

        // Unlike SetCommentData there is no checkStatus gate here; outside the form environment an
        // empty string is returned.
        if (!Environment.s_beForm)
            return "";
        return ((ShapePage)m_pComp).getDrawingXml();
    }

    /**
     * エクスポートパラメータを設定します。<br/>
     * パスワード付きExcel変換の場合等に使用可能です。<br/>
     * parmName: パラメータ名称。<br/>
     * paramValue: パラメータ値。<br/>
     * // Example:
<pre>
    function jscript_afterexport(page,fileName) {
        // EXCEL
        if (viewer.getExportMode()==3) {
            // for Excel2007
            page.setExportParameter("XLS_MAXIMUMNUMBEROFROWS",399999);

            // Excel Password
            page.setExportParameter("XLS_OPENPASSWORD","pc");

            // CSV Password
            page.setExportParameter("CSV_OPENPASSWORD","pc");
        }
    }
</pre>
     * @param name
     * @param value
     * @return none
     */
    public void jsFunction_SetExportParameter(String name, String value)
    {
        // Every name and value pair goes to setPasswordField unchanged, whatever the parameter
        // name.
        if (m_pComp == null) {
            return;
        }
        ((ShapePage)m_pComp).setPasswordField(name, value);
    }
}
