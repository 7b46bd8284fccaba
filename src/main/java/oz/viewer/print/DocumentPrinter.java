/*
 * Prints a set of report pages, several to a sheet, through java.awt.print. Each PagePrinter slot
 * is filled by setPage, and setDecorator and configure supply the watermark hook, the optional
 * static print method and the document. On each print call, a set skip flag answers no page. The
 * first call for a new page index only reports progress. A repeated call lays out every slot on
 * the shared PrintCanvas with a fresh PageGrid, renders it, and hands the result to the reflective
 * print method.
 */
package oz.viewer.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.reflect.Method;

import javax.print.PrintService;

import collections.IntSize;
import collections.ObjectArray;
import oz.client.render.PrintCanvas;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.PrintSettings;

public class DocumentPrinter implements Printable {
  
  /**
   * Sized by the constructor's count; print dereferences every slot, so setPage must fill all of
   * them before printing starts.
   */
  private PagePrinter[] pages = null;
  
  private PrintCanvas canvas;
  
  private ViewerContext owner;
  
  private PrintSettings options;
  
  public DocumentPrinter(ViewerContext owner,int count,PrintSettings options,IntSize paperSize,PrintCanvas canvas) {
    this.owner = owner;
    pages = new PagePrinter[count];
    this.options = options;
    this.paperSize = paperSize;
    this.canvas = canvas;
  }
  
  public void setPage(int index,PagePrinter page) {
    pages[index] = page;
  }
  
  private Method printMethod = null;
  
  private ObjectArray document;
  
  private boolean collate;
  
  private PrintService printService;
  
  /**
   * Set by the constructor and replaced by configure; each cell's PageSettings copies its size
   * from here before taking the viewport's own pixel size.
   */
  private IntSize paperSize;
  
  /**
   * The document is read only to flag the last cell for the print method, so it matters only when
   * printMethod is not null.
   */
  public void configure(Method printMethod,ObjectArray document,IntSize paperSize,boolean collate,PrintService printService) {
    this.printMethod = printMethod;
    this.document = document;
    this.collate = collate;
    this.printService = printService;
    this.paperSize = paperSize;
  }
  
  /**
   * Page index for which progress was last reported; starting at -1 makes the first call for page
   * 0 a progress-only call.
   */
  int lastPrintedPage = -1;
  
  private PrintController decorator;
  
  public int print(Graphics g,PageFormat format,int pageIndex) throws PrinterException {
    // Unlike PagePrinter.print, this does not clear the skip flag, so it keeps answering no page
    // while the flag stays set.
    if (owner.getPrintState().skipNext) {
      return Printable.NO_SUCH_PAGE;
    }
    this.canvas.attachGraphics((Graphics2D)g);
    for (int i = 0;i < pages.length;i++) {
      // The first call for a new pageIndex only reports progress and returns. Cells are
      // rendered when the same index is requested again.
      if (pageIndex != lastPrintedPage) {
        lastPrintedPage = pageIndex;
        pages[i].getRefresher().updateProgress();
        return Printable.PAGE_EXISTS;
      }
      PageSettings pageSettings = new PageSettings();
      pageSettings.copySizeFrom(paperSize);
      pageSettings.setSize(pages[i].getPage().getViewport().getScaledPixelSize());
      pageSettings.setOrientation(pages[i].getPage().getViewport().isVisible() ? 1 : 2);
      PrintOptions options = new PrintOptions();
      options.setPageSettings(pageSettings);
      options.setSides(this.options.getPageOrient());
      options.setPagesPerSheet(this.options.getPagesInOne());
      options.setCollate(this.options.getPageOrder());
      // Constructing the grid runs its whole layout and sets the canvas zoom percent; placeCell
      // then moves the canvas offset onto this cell's origin.
      PageGrid grid = new PageGrid(options,canvas);
      grid.placeCell(i);
      this.pages[i].setCanvas(canvas);
      decorator.printWatermark(pages[i],g);
      // A viewport zoom other than 1 is multiplied into the canvas zoom only for this render, and
      // the saved zoom is put back so the next cell starts from the grid's value.
      if (pages[i].getPage().getViewport().getZoomFactor() != 1) {
        float saveZoom = this.canvas.getZoom();
        this.canvas.setZoom((float)(saveZoom * pages[i].getPage().getViewport().getZoomFactor()));
        pages[i].renderPage();
        this.canvas.setZoom(saveZoom);
      }
      else {
        pages[i].renderPage();
      }
      // Hand the rendered cell over to the external print hook
      if (printMethod != null) {
        Object report = pages[i].document.extra;
        try {
          // invoke with a null target needs a static method taking these eleven arguments in this
          // order; the grid cursor is always 0 here and the tenth argument is true only for the
          // cell whose index is the document's last index.
          printMethod.invoke(null, 
                             new Object[] {
              report,
              this.canvas.getGraphics(),
              this.printService,
              grid.cursor,
              i,
              grid.getCellOrigin(i).x,
              grid.getCellOrigin(i).y,
              this.canvas.getZoomPercent(),
              this.collate,
              i == this.document.sizeOf() - 1,
              null
          });
        }
        catch (Exception ex) {
          // Only the message of the reflective failure is carried into the PrinterException.
          throw new PrinterException(ex.getMessage());
        }
      }
    }
    return Printable.PAGE_EXISTS;
  }
  
  public void setDecorator(PrintController decorator) {
    this.decorator = decorator;
  }
}
