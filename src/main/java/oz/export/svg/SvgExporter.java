/*
 * Exports report pages to SVG files and serves as the shape visitor while each page is drawn. In
 * flat mode every page becomes its own SVG file sized to that page. Otherwise pages are stacked
 * vertically on one shared canvas and centred horizontally, and a page carrying its own export
 * name starts a new file. writePages picks pages and save paths, exportShape appends each page's
 * markup to the shared body buffer and defs map through an SvgPainter, and writeSvg adds the
 * header and defs, writes the file and clears both buffers. When the export config enables export,
 * the stacked canvas is not written by writePages but by export(), which runs at most once.
 */
package oz.export.svg;

import common.io.fs.SafeFileOutputStream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

import javax.imageio.ImageIO;

import collections.Brush;
import collections.ChainedHashMap;
import collections.ColorValue;
import collections.IntSize;
import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import app.client.shape.ShapeVisitor;
import oz.export.hwpml.HwpExporter;
import oz.export.hwpml.HwpmlExporter;
import oz.util.TextBuffer;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportableException;
import oz.viewer.layout.PageManager;
import oz.viewer.settings.LayoutOptions;

public class SvgExporter implements ShapeVisitor {

  /**
   * Splits the output path into a directory part and a file stem, and takes the page margins from
   * the layout's gap and line spacing.
   */
  public SvgExporter (
      LayoutOptions inLayout, PageManager inPages, String inPath, boolean bSkipWrite,
      ViewerContext inContext, ObjectArray inFolders) {
    options = inLayout;
    document = inPages;
    outputPath = inPath;

    skipWrite = bSkipWrite;

    session = inContext;
    folder = inFolders;
    svgCount = 0;
    body = new TextBuffer ();

    originX = 0;
    originY = 0;

    pageIndex = 1;
    offsetY = 0;
    canvasSize = null;
    defs = new ChainedHashMap ();

    // Example: once normalized and resolved, "C:\out\report.svg" becomes "C:/out/report.svg", and
    // then "C:/out/report" once the text after the last dot is cut.
    outputPath = OZ.normalizePath (outputPath);
    outputPath = OZ.resolvePath (outputPath);
    outputPath = OZ.replaceChar (outputPath, '\\', '/');
    if (outputPath.lastIndexOf ('.') > 0) {
    	outputPath = OZ.safeSubstring (outputPath, 0, outputPath.lastIndexOf ('.'));
    }

    String path = outputPath;
    int pos = path.lastIndexOf ('/');

    // baseDir keeps its trailing slash ("C:/out/") and fileName becomes "report"; both stay null
    // when the only slash is at index 0 or there is none.
    if (pos > 0) {
    	baseDir = OZ.safeSubstring (path, 0, pos + 1);
    }

    if (pos > 0) {
    	fileName = OZ.substringFrom (path, pos + 1);
    }

    folder = inFolders;
    marginX = inLayout.getGap ();
    marginY = inLayout.getLineSpacing ();

    exportEnabled = session.getViewer ().getConfig ().getExportConfig ().isExportEnabled ();

    // Flat output is used only when text wrapping is off and export is not enabled in the config,
    // so an enabled export always stacks pages on one canvas.
    flat = !inLayout.isWrapText ();
    if (exportEnabled) {
    	flat = false;
    }
  }

  private LayoutOptions options = null;
  private PageManager document = null;
  private String outputPath = null;
  private boolean skipWrite;
  private ViewerContext session = null;
  private ObjectArray folder = null;

  private String baseDir;
  private String fileName;
  /**
   * Counts the shapes that visit renders as images.
   */
  private int svgCount;

  private boolean exportEnabled;
  private boolean flat;
  /**
   * 1-based count of pages placed on the stacked canvas; only page 1 may switch file names when
   * export is enabled.
   */
  private int pageIndex;

  /**
   * Symbol definitions collected by the painter for the current file, keyed by element text with
   * the id as the value; emptied by writeSvg.
   */
  private ChainedHashMap defs;
  private TextBuffer body;

  /**
   * Size of the canvas being built; null means the next stacked page starts a new canvas.
   */
  private IntSize canvasSize;
  /**
   * Vertical position where the next stacked page goes, relative to the top of the current canvas.
   */
  private int offsetY;
  /**
   * These defaults are always overwritten by the constructor from the layout options.
   */
  private int marginX = 10;
  private int marginY = 10;

  /**
   * Painter origin carried from one stacked page to the next.
   */
  private int originX;
  private int originY;

  /**
   * Swaps in new layout options and pages only; margins, flat mode, paths and buffers keep the
   * values the constructor derived from the first layout.
   */
  public void bind (LayoutOptions inLayout, PageManager inPages) {
    options = inLayout;
    document = inPages;
  }

  protected boolean started = false;

  /**
   * The started flag makes repeat calls no-ops. It writes the stacked canvas that writePages left
   * unwritten when export is enabled, and reports any failure instead of throwing it.
   */
  public void export () {
    if (started) {
        return;
    }
    started = true;

    if (!exportEnabled) {
        return;
    }

    try {
        writeSvg (outputPath);
    }
    catch (Throwable throwable) {
      ErrorReporter.reportError (1020090000, 1020090003);
    }
  }

  /**
   * Returns false when there are no lines or no page list could be built. Flat mode writes one
   * file per page; the other mode fills the shared canvas.
   */
  public boolean writePages () {
    if (document.getLineCount () < 1) {
      return false;
    }

    int lineStart = 0, rowCount = 0;
    ShapePage page = null;
    // savePath starts as "". A page whose export name is empty but differs from fileName matches
    // neither naming branch below and reuses the previous page's path.
    String savePath = "", temName = "";
    String intName, resolved;
    // One map is shared by every resolveFileName call of this run, so names resolved for earlier
    // pages can affect later ones.
    ChainedHashMap gpos = new ChainedHashMap ();

    // 1대1 페이지 출력시
    if (flat) {
      // Mode 1 walks every page of every line.
      if (options.getPageRangeMode () == 1) {
        // 저장 이름을 생성하고 (저장시 번호 첨가)

        for (lineStart = 0; lineStart < document.getLineCount (); lineStart++) {
          for (rowCount = 0; rowCount < document.getPageCountAt (lineStart); rowCount++) {
            // 페이지 하나를 꺼내오고
            page = document.getPage (lineStart, rowCount);

            if (page != null) {
              intName = page.getExportName (512, fileName, "");
              // A page with its own export name is saved under baseDir. A page that keeps the
              // default name gets outputPath on the very first page and a numbered suffix on the
              // others.
              if (!OZ.isEmpty (intName) && !intName.equals (fileName)) {
                resolved = page.resolveFileName (intName, gpos, baseDir, 512);
                savePath = baseDir + resolved;
              }
              else if (intName.equals (fileName)) {
                resolved = page.resolveFileName (intName, gpos, baseDir, 512);
                if (lineStart == 0 && rowCount == 0) {
                  // This compares identity: the branch applies only when resolveFileName hands
                  // back the same String object it was given.
                  if (resolved == intName) {
                    savePath = outputPath;
                  }
                  else {
                    savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved;
                  }
                }
                else {
                  if (resolved == intName) {
                    savePath = outputPath + "_" + (lineStart + 1) + "_" + (rowCount + 1) + ".";
                  }
                  else {
                    savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved + "_" + (lineStart + 1) + "_" + (rowCount + 1);
                  }
                  page.setExportName (savePath);
                }
              }
              // 저장한다
              exportShape (page, savePath);
            }
          }
        }

      }
      else if (options.getPageRangeMode () == 2) {
        // Mode 2 exports the single page addressed by the tree width and grid span.
        page = document.getPage (document.getTreeWidth (), document.getGridSpan ());

        if (page != null) {
          intName = page.getExportName (512, fileName, "");
          if (!OZ.isEmpty (intName) && !intName.equals (fileName)) {
            resolved = page.resolveFileName (intName, gpos, baseDir, 512);
            savePath = baseDir + resolved;
          }
          else {
            resolved = page.resolveFileName (intName, gpos, baseDir, 512);
            if (resolved == intName) {
              savePath = outputPath;
            }
            else {
              savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved;
            }
          }
          // 저장한다
          exportShape (page, savePath);
        }

      }
      else if (options.getPageRangeMode () == 3) {
        //현재 보이는 페이지 기준 저장
        ObjectArray pageList = document.getVisiblePages ();

        // Mode 3 exports the visible pages in list order; only the first list entry may use
        // outputPath unchanged.
        if (pageList == null) {
          ErrorReporter.reportError (1020040000, 1020220001);
          return false;
        }

        for (lineStart = 0; lineStart < pageList.sizeOf (); lineStart++) {
          page = document.getPageAt ( (IntPoint) pageList.getAt (lineStart));

          if (page != null) {
            intName = page.getExportName (512, fileName, "");
            if (!OZ.isEmpty (intName) && !intName.equals (fileName)) {
              resolved = page.resolveFileName (intName, gpos, baseDir, 512);
              savePath = baseDir + resolved;
            }
            else if (intName.equals (fileName)) {
              resolved = page.resolveFileName (intName, gpos, baseDir, 512);
              if (lineStart == 0) {
                if (resolved == intName) {
                  savePath = outputPath;
                }
                else {
                  savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved;
                }
              }
              else {
                if (resolved == intName) {
                  // Example: the third visible page on the default name becomes "/out/report_3_1",
                  // and writeSvg adds ".svg".
                  savePath = outputPath + "_" + (lineStart + 1) + "_" + 1;
                }
                else {
                  savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved + "_" + (lineStart + 1) + "_" + 1;
                }
                page.setExportName (savePath);
              }
            }
            // 저장한다
            exportShape (page, savePath);
          }
        }

      }
      else if (options.getPageRangeMode () == 4) {
        //지정한 범위로 저장
        int startPage = 0, endPage = 0;
        // Example: start 0, end 99 and 12 entries become the range 1..12. An end of 0 or below
        // still fails, because the start is raised to 1.
        startPage = options.getStartPage ();
        endPage = options.getEndPage ();

        // 입력값이 0 이면 전체로 처리
        if (startPage <= 0) {
            startPage = 1;
        }
        // 입력값이 최대를 넘어도 전체로 처리
        if (endPage > document.getFirstCount ()) {
            endPage = document.getFirstCount ();
        }

        // 범위가 이상한 경우
        if (startPage > endPage) {
          ErrorReporter.reportError (1020040000, 1020220001);
          return false;
        }

        // 페이지 정보를 얻어온다
        ObjectArray pageList = document.getEntriesInRange (startPage, endPage);

        // 페이지 정보가 없다
        if (pageList == null) {
          ErrorReporter.reportError (1020040000, 1020220001);
          return false;
        }

        for (lineStart = 0; lineStart < pageList.sizeOf (); lineStart++) {
          page = document.getPageAt ( (IntPoint) pageList.getAt (lineStart));

          if (page != null) {
            intName = page.getExportName (512, fileName, "");
            if (!OZ.isEmpty (intName) && !intName.equals (fileName)) {
              resolved = page.resolveFileName (intName, gpos, baseDir, 512);
              savePath = baseDir + resolved;
            }
            else if (intName.equals (fileName)) {
              resolved = page.resolveFileName (intName, gpos, baseDir, 512);
              if (lineStart == 0) {
                if (resolved == intName) {
                  savePath = outputPath;
                }
                else {
                  savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved;
                }
              }
              else {
                if (resolved == intName) {
                  savePath = outputPath + "_" + (lineStart + 1) + "_" + 1;
                }
                else {
                  savePath = outputPath.substring (0, outputPath.lastIndexOf ("/") + 1) + resolved + "_" + (lineStart + 1) + "_" + 1;
                }
                page.setExportName (savePath);
              }
            }
            // 저장한다
            exportShape (page, savePath);
          }
        }

        // 메모리 반환
        pageList.reset ();
        pageList = null;

      }
    }
    else {
      // Set to 1 while the canvas already includes the current page's size, so that page is not
      // added a second time below.
      int newCanvas = 0;

      // Stacked mode takes its page selection from the HWP exporter.
      ObjectArray pageList = HwpExporter.selectPages (options, document);

      if (pageList == null) {
        ErrorReporter.reportError (1020040000, 1020220001);
        return false;
      }

      int endPage = pageList.sizeOf ();

      for (lineStart = 0; lineStart < endPage; lineStart++) {
        page = document.getPageAt ( (IntPoint) pageList.getAt (lineStart));

        if (page != null) {

          int height = page.getViewport ().getSize ().height;
          int width = page.getViewport ().getSize ().width;

          // Example: a 600x800 page with margins of 10 opens a 620x820 canvas.
          if (canvasSize == null) {
            canvasSize = new IntSize (width + (marginX * 2), height + (marginY * 2));
            newCanvas = 1;
          }

          intName = page.getExportName (512, fileName, temName);
          // When export is enabled, only the first page may rename the output, so all pages go
          // into one file.
          if (!OZ.isEmpty (intName) && (!exportEnabled || pageIndex <= 1)) {
            temName = intName;
            // A named page after the first flushes the current canvas under the old path before
            // starting a fresh canvas under the new name.
            if (pageIndex != 1) {

              // 기존 값을 파일로 저장한다
              writeSvg (outputPath);

              // 새 파일은 현재 페이지 크기부터 다시 잡는다
              canvasSize = new IntSize (width + (marginX * 2), height + (marginY * 2));
              newCanvas = 1;
              offsetY = 0;
            }

            resolved = page.resolveFileName (intName, gpos, baseDir, 512);

            // 새로운 경로를 잡아본다
            outputPath = baseDir + resolved;
          }

          // Later pages widen the canvas to the widest page and add height plus one margin: a
          // second 600x800 page grows 620x820 to 620x1630.
          if (newCanvas == 0) {
            canvasSize.width = OZ.max (canvasSize.width, width + (marginX * 2));
            canvasSize.height += height + marginY;
          }
          else {
            newCanvas = 0;
          }

          // savePath is not used by exportShape in stacked mode.
          exportShape (page, savePath);
          pageIndex++;
        }
      }

      // When export is enabled, the finished canvas stays in the buffers until export() writes it.
      if (!exportEnabled) {
        writeSvg (outputPath);
      }
    }

    return true;
  }

  /**
   * Needs a non-null canvasSize. The canvas is reset to null here, so the next stacked page opens
   * a new one.
   */
  private void writeSvg(String path) {
    TextBuffer header = new TextBuffer ();
    header.append ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");

    header.append ("<svg" +
              " xmlns=\"http://www.w3.org/2000/svg\"" + " xmlns:xlink=\"http://www.w3.org/1999/xlink\"" +
              " xml:space=\"preserve\"" + " width=\"" + OZ.toText (Integer.valueOf (canvasSize.width)));
    header.append ("px\" " + "height=\"" + OZ.toText (Integer.valueOf (canvasSize.height)));
    header.append ("px\" " + "viewBox=\"0 0 " + OZ.toText (Integer.valueOf (canvasSize.width)));
    header.append (" " + OZ.toText (Integer.valueOf (canvasSize.height)));
    header.append ("\">\n");
    IntSize size = new IntSize (canvasSize.width, canvasSize.height);
    canvasSize = null;


    header.append ("<defs>\n");

    // Each value is written as the id, and the key supplies the rest of the element text after it.
    // Values containing "svg_img_" open a symbol element; all others open a group.
    for (String key : (Set<String>) defs.keySet ()) {
      String value = (String) defs.get (key);
      if (value.indexOf ("svg_img_") >= 0) {
        header.append ("<symbol");
      } else {
        header.append ("<g");
      }
      header.append (" id=\"");
      header.append (value);
      header.append ("\"");
      header.append (key);
      header.append ("\n");
    }
    header.append ("</defs>\n");

    OutputStreamWriter writer = null;
    // When skipWrite is set, nothing is written or listed, but the buffers are still cleared
    // below.
    if (!skipWrite) {
      // Records the written file in the caller's folder list.
      folder.appendIndex (path + ".svg");

      try {
        writer = new OutputStreamWriter (new SafeFileOutputStream (path + ".svg", session.getFileAccess ()), "UTF-8");
        writer.write (header.toString ());
        String bodyStr = body.toString ();

        if (!flat) {
          // 자리표시 사이의 값을 캔버스 중앙 기준 가로 위치로 바꿔 쓴다
          final int markerLength = "%%%oztranshori_st".length ();
          // Replaces each placeholder pair left by exportShape with a horizontal offset. Text
          // outside the pairs is copied unchanged.
          int start = 0, end = 0, from = 0;
          while (true) {
            start = bodyStr.indexOf ("%%%oztranshori_st", from);
            if (start < 0) {
              if (end < body.length ()) {
                writer.write (body.substring (end, body.length ()));
              }
              break;
            }
            if (end < start) {
              writer.write (body.substring (end, start));
            }
            int close = bodyStr.indexOf ("%%%oztranshori_ed", start);
            // Both markers are 17 characters long, so the start marker's length also skips the end
            // marker.
            end = close + markerLength;

            // Example: a 620-wide canvas with a 600-wide page gives 310 - 300 = 10; a 400-wide
            // page in the same canvas gives 310 - 200 = 110, which centres it.
            writer.write (OZ.toText (Double.valueOf (size.width / 2.0F - OZ.toDouble (bodyStr.substring (start + markerLength, close)))));
            from = end;
          }
        }
        else {
          writer.write (bodyStr);
        }

        writer.write ("</svg>\n");
        writer.flush ();
      }
      catch (Throwable throwable) {
        // Any write failure reaches the caller as a ReportableException; the writer is still
        // closed in the finally block.
        throw new ReportableException (throwable);
      }
      finally {
        if (writer != null) {
          try {
            writer.close ();
          }
          catch (IOException ignored) {
          }
        }
      }
    }
    // Reached only when writing did not throw, so a failed write leaves the body and defs in
    // place.
    body.clear ();
    defs.clear ();
  }

  /**
   * Draws one page into the shared body. In flat mode it writes the page straight to path; in
   * stacked mode it wraps the page in a positioned group.
   */
  private void exportShape (ShapePage page, String path) {
    String innerText;
    int height, width;
    width = page.getViewport ().getSize ().width;
    height = page.getViewport ().getSize ().height;

    if (!flat) {
      body.append ("<g ");

      body.append (" transform=\"translate(");
      // 가로 위치는 저장 시 캔버스 너비를 알고 나서 채워 넣는다
      body.append ("%%%oztranshori_st");
      // Half the page width sits between the markers, because the canvas width is known only when
      // writeSvg runs.
      body.appendFloat (width / 2f);
      body.append ("%%%oztranshori_ed, ");
      // Example: margin 10 puts the first 800-high page at y=10 and the second at y=820.
      body.appendInt (offsetY + marginY);
      body.append (")\">");

      offsetY += height + marginY;

      innerText = "<svg width=\"" + width;
      innerText += "px\" height=\"" + height;
      innerText += "px\" viewBox=\"0 0 " + width;
      innerText += " " + height;
      innerText += "\">\n";
      body.append (innerText);
    }

    // The painter writes into the same body buffer and defs map that writeSvg later emits.
    SvgPainter painter = new SvgPainter (
            page.report.getMode(), body, width, height, 3, session, defs,
            page.report.variables, page.report.getLayoutMode (), page.report.clipX, page.report.getFontDpi ());

    // Only stacked pages continue from the previous page's origin; a flat page starts from the
    // painter's own origin.
    if (!flat) {
      painter.originX = originX;
      painter.originY = originY;
    }

    // This exporter is passed as the visitor, so each shape is drawn through visit.
    page.drawShapes (painter, this, 2);

    originX = painter.originX;
    originY = painter.originY;

    // 페이지 테두리를 그린다
    if (!flat) {
      // Draws a dark grey outline around the page with no fill, then restores the previous brush
      // and fill.
      Brush savedBrush = painter.setBrush (painter.createBrush (OZ.rgb (64, 64, 64)));
      ColorValue savedState = painter.setFillColor ( (ColorValue) null);
      painter.beginPath ();
      painter.moveTo (0.0D, 0.0D);
      painter.lineTo (width, 0.0D);
      painter.lineTo (width, height);
      painter.lineTo (0.0D, height);
      painter.closePath ();
      painter.stroke ();
      painter.setBrush (savedBrush);
      painter.setFillColor (savedState);
    }

    painter.dispose ();
    painter = null;

    // A flat page is written at exactly its own size, with no margins.
    if (flat) {
      canvasSize = new IntSize (width, height);
      writeSvg (path);
    }
    else {
      body.append ("</svg>\n");
      body.append ("</g>\n");
    }
  }

  /**
   * Shapes of head kind 7 and sub kind 5 are encoded to image bytes, decoded, and drawn as a
   * bitmap at the shape's position and edge size. All other shapes are painted directly.
   */
  public void visit (Canvas g, ReportComponent shape, boolean showResult, int flag) {
    int dropHighlightIndex = -1;
    if (ShapeCodes.getHeadKind (shape.getType ()) == 7
        && ( (ReportShape) shape).getSubKind () == 5) {
      ResultHolder strResult = new ResultHolder ("");

      byte[] buf = encodeShape (shape, true, strResult);

      ++svgCount;

      // decodeImage returns null when the bytes cannot be read, and that null is passed on to
      // drawImage.
      g.drawImage (
              decodeImage (buf),
              (String) strResult.value,
              (int) shape.getLeft (), (int) shape.getTop () + 1,
              (int) shape.getLeftEdge (), (int) shape.getTopEdge (),
              0, 0, (int) shape.getLeftEdge (), (int) shape.getTopEdge ()
      );

      // Without showResult, the shape's own painting is drawn over the image.
      if (!showResult) {
        ( (ReportShape) shape).paintShape (g, shape.getLeft (), shape.getTop ());
      }
    }
    else {
      // With showResult, the background is painted first, then the kind-specific content.
      if (showResult) {
          ( (ReportShape) shape).paintBackground (g, shape.getLeft (), shape.getTop ());
          ( (ReportShape) shape).paintByKind (g, shape.getLeft (), shape.getTop ());
      } else {
          shape.drawDefault (g);
      }
    }
  }

  /**
   * Encodes through the HWPML exporter with the layout's image option; the flat argument shadows
   * the field of the same name.
   */
  byte[] encodeShape (ReportComponent picRef, boolean flat, ResultHolder extOut) {
    return HwpmlExporter.encodeImage (picRef, options.getImageOption (), false, flat);
  }

  BufferedImage decodeImage (byte[] encoded) {
    try {
      // Turns off ImageIO's disk cache so the stream is read in memory. Any failure, including
      // unreadable bytes, makes the method return null.
      ImageIO.setUseCache (false);
      return ImageIO.read (new ByteArrayInputStream (encoded));
    }
    catch (Throwable ignored) {
    }
    return null;
  }

}
