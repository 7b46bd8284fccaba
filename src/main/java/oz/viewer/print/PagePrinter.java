/*
 * Draws one report page onto a shared PrintCanvas and serves as a Printable for it. The page is
 * either fetched by grid location from a PageManager at every render or given directly. renderPage
 * draws it, then adds the optional watermark box and footer, both placed from the page's scaled
 * size. print reports progress on the first call for each sheet and passes the sheet index to a
 * print object when a page key resolves. It then restores the canvas state captured by saveState
 * and renders. A canvas, refresher and decorator must therefore be set, and saveState called,
 * before printing.
 */
package oz.viewer.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.lang.reflect.Field;

import collections.Anchor;
import collections.Disposable;
import collections.OZ;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.render.PrintCanvas;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerContext;
import oz.viewer.layout.PageManager;
import oz.viewer.grid.ReportViewer;

public class PagePrinter implements Printable, Disposable {

  /**
   * Grid position passed to pageSource.getPage; it is not used when there is no page manager.
   */
  private Anchor location = new Anchor();

  private ViewerContext owner;

  private String title;

  private boolean paginating;

  public boolean watermarked;

  public ReportViewer document;

  public PageManager pageSource;

  private ShapePage page;

  private PrintJob refresher;

  public PagePrinter(PageManager pageSource,ShapePage page,int x, int y, ViewerContext owner, String title,ReportViewer document) {
    this.pageSource = pageSource;
    this.location.x = x;
    this.location.y = y;
    this.page = page;
    this.owner = owner;
    this.title = title;
    this.document = document;
    // Read once from the owner's settings here; later changes reach this printer only through the
    // public field.
    this.watermarked = this.owner.settings.isWatermarked();
    this.paginating = false;
  }

  public void dispose() {
  }

  private PrintCanvas canvas;

  public void setCanvas(PrintCanvas canvas) {
    this.canvas = canvas;
  }

  private OZRect view;

  public void setView(OZRect rect) {
    this.view = rect;
  }

  public void setRefresher(PrintJob refresher) {
    this.refresher = refresher;
  }

  public PrintJob getRefresher() {
    return this.refresher;
  }

  /** The print job hands itself to its pages in this form: the job print() reports progress to. */
  public void setCanvas(PrintJob job) {
    setRefresher(job);
  }

  private double savedX;

  private double savedY;

  private float savedZoom;

  private double savedOffsetX;

  private double savedOffsetY;

  /**
   * Captures scroll, zoom and offset so print can put the canvas back before each render; it does
   * nothing until a canvas is set.
   */
  public void saveState() {
    if (canvas == null) {
      return;
    }
    savedX = this.canvas.getScrollX();
    savedY = this.canvas.getScrollY();
    savedZoom = this.canvas.getZoom();
    savedOffsetX = this.canvas.getOffsetX();
    savedOffsetY = this.canvas.getOffsetY();
  }

  /**
   * Applies whatever saveState captured; before any capture the fields hold zeros, including a
   * zoom of 0.
   */
  public void restoreState() {
    if (canvas == null) {
      return;
    }
    this.canvas.setScrollX(this.savedX);
    this.canvas.setScrollY(this.savedY);
    this.canvas.setZoom(this.savedZoom);
    this.canvas.setOffset(this.savedOffsetX,this.savedOffsetY);
  }

  public void renderPage() {
    if (pageSource != null) {
      // With a page manager the page is fetched fresh at every render and kept in the field, so
      // getPage reflects the last fetch.
      this.page = pageSource.getPage(location.x,location.y);
      canvas.backdropPainter = page;
      // The render context comes from the page's report and is set before drawPage, which draws
      // through it.
      canvas.setRenderContext(page.report.variables, page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());
      page.drawPage(canvas, page, 0, view);
      // The watermark and footer size themselves from the page field through getPageSize, so the
      // fetched page is kept there; printPage still reads it after this.
      drawWatermark(canvas);
      drawFooter(canvas);
    }
    else {
      canvas.backdropPainter = this.page;
      canvas.setRenderContext(page.report.variables, page.report.getLayoutMode(), page.report.clipX, page.report.getFontDpi());
      this.page.drawPage(canvas, this.page, 0, view);
      drawWatermark(canvas);
      drawFooter(canvas);
      // This branch clears the page after drawing, so getPage returns null from then on.
      this.page = null;
    }
  }

  public int getLocationX() {
    return this.location.x;
  }

  public int getLocationY() {
    return this.location.y;
  }

  public String getTitle() {
    return this.title;
  }

  public ShapePage getPage() {
    return page;
  }

  public void setPaginating(boolean state) {
    this.paginating = state;
  }

  public boolean isPaginating() {
    return this.paginating;
  }

  /**
   * Both decorations are positioned back from the bottom-right corner of the page's scaled size.
   */
  private Point2D2 getPageSize() {
    return page.getViewport().getScaledSize();
  }

  private  void drawWatermark(Canvas canvas) {
    if (!watermarked) {
      return;
    }
    Point2D2 size = getPageSize();
    int color1 = 0;
    int color2 = 16777215;
    // The box is 170 by 25, starting 200 left of and 45 above the bottom-right corner; the two
    // text lines start at its top and 10 lower.
    canvas.fillRect(size.x - 200.0,size.y - 45.0,170.0,25.0,color1);
    // The colour and font returned by these setters are handed back at the end, so later drawing
    // keeps the canvas's earlier style.
    int oc = canvas.setColorInt(color2);
    ShapeSpec font = new ShapeSpec("Arial",0,10);
    if (font == null) {
      return;
    }
    ShapeSpec oldFont = canvas.setFont(font);
    canvas.drawString(size.x - 200.0,size.y - 45.0,this.owner.settings.getWatermarkText());
    canvas.drawString(size.x - 200.0,size.y - 35.0,"http://www.vendor.example");
    canvas.setColorInt(oc);
    canvas.setFont(oldFont);
    font.dispose();
  }

  private void drawFooter(Canvas canvas) {
    if (!owner.settings.isFooterVisible()) {
      return;
    }
    Point2D2 size = getPageSize();
    int color1 = 13882323;
    ShapeSpec font = new ShapeSpec("Arial",0,12);
    if (font == null) {
      return;
    }
    ShapeSpec oldFont = canvas.setFont(font);
    int oc = canvas.setColorInt(color1);
    // The footer text starts 160 left of and 40 above the bottom-right corner.
    canvas.drawString(size.x - 160.0, size.y - 40.0,"Printed by OZ Designer");
    canvas.setColorInt(oc);
    canvas.setFont(oldFont);
    font.dispose();
  }

  /**
   * Sheet index for which progress was last reported; starting at -1 makes the first call a
   * progress-only call.
   */
  private int lastPageIndex = -1;

  private PrintController decorator;

  public int print(Graphics graphics,PageFormat format,int pageIndex) {
    // The skip flag is consumed: this call answers no page and clears it for the next one.
    if (owner.getPrintState().skipNext) {
      owner.getPrintState().skipNext = false;
      return Printable.NO_SUCH_PAGE;
    }

    // Several page indices share one sheet: with 4 pages per sheet, indices 0 to 3 map to sheet 0
    // and 5 maps to sheet 1. A pages-per-sheet value of 0 throws ArithmeticException.
    int nPageIndex = pageIndex / document.getParams().getPrintSettings().getPagesPerSheet();

    // The first call for a new sheet only reports progress
    if (nPageIndex != lastPageIndex) {
      lastPageIndex = nPageIndex;
      refresher.updateProgress();
      return Printable.PAGE_EXISTS;
    }

    // This runs only when a page key is set and the owner finds a page for it; any reflection
    // failure below is swallowed, so printing goes on.
    if (!OZ.isEmpty(document.getParams().getPrintSettings().getPageKey()) && owner.findPage(document.getParams().getPrintSettings().getPageKey()) != null) {
      Object printObject = owner.getPrintState().printObject;
      if (printObject != null) {
        // Pass the sheet index on to the print object's private field
        try {
          Field pageIndexField = printObject.getClass().getDeclaredField("m_nPageIndex");
          pageIndexField.setAccessible(true);
          pageIndexField.set(printObject, nPageIndex);
        }
        catch (Exception e) {
        }
      }
    }

    // The graphics must be attached before the decorator and renderPage draw through the canvas.
    this.canvas.attachGraphics((Graphics2D) graphics);

    decorator.printWatermark(this, graphics);

    // Restoring first undoes zoom, scroll and offset changes left by earlier renders or by grid
    // placement on the shared canvas.
    restoreState();
    renderPage();
    // The decorator's page hook runs after the page, watermark and footer are drawn.
    decorator.printPage(this, graphics);
    return Printable.PAGE_EXISTS;
  }

  public void setDecorator(PrintController decorator) {
    this.decorator = decorator;
  }
}
