/*
 * Lays out the cells of one printed sheet holding 2, 3, 4, 6 or 9 pages. The constructor runs
 * computeLayout once. computeLayout reads the canvas margins and resolution plus the page and
 * paper sizes from PrintOptions. It picks one zoom percent that fits every cell, derives the cell
 * size, and stores a top-left origin for each cell. It also writes scroll values and the zoom
 * percent onto the shared canvas, so the canvas must be set up before a grid is built. Callers
 * then call placeCell for each index to move the canvas offset onto that cell.
 */
package oz.viewer.print;

import collections.IntSize;
import collections.OZ;
import oz.client.OZPoint;
import oz.client.render.PrintCanvas;

public class PageGrid {

  private PrintOptions context;

  private PrintCanvas canvas;

  /**
   * Raw values from the canvas's applyStroke and applyFill, converted in computeLayout to
   * 72-per-inch units and taken off the page size twice as side margins.
   */
  private double pageWidth;

  private double pageHeight;

  /**
   * During fitting these hold trial cell sizes used only for the ratios; after the fit they are
   * overwritten by the paper size scaled by the chosen percent.
   */
  private int cellWidth;

  private int cellHeight;

  /**
   * Distance between neighbouring cell origins: the final cell size plus the 10-unit gap that the
   * fitting formulas also reserve.
   */
  private int horizontalStep;

  private int verticalStep;

  /**
   * Stays true when the height ratio limits the scale, which leaves spare width to centre in; it
   * becomes false when the width ratio is smaller.
   */
  private boolean scaledToFit;

  /**
   * Passed unchanged to the print method by DocumentPrinter; the constructor sets it to 0 and
   * nothing in this class changes it.
   */
  public int cursor;

  /**
   * One top-left point per cell, indexed as placeCell and getCellOrigin expect. It is filled for
   * 2, 3, 4 or 6 cells when sides is 1, and for 2, 3 or 4 cells otherwise.
   */
  private OZPoint[] cellOrigins;

  public PageGrid(PrintOptions settings,PrintCanvas canvas) {
    this.context = settings;
    this.canvas = canvas;
    this.scaledToFit = true;
    this.cursor = 0;
    computeLayout();
  }

  /**
   * Returns the stored point itself, so the x and y DocumentPrinter passes on match the offset
   * placeCell applied.
   */
  public OZPoint getCellOrigin(int index) {
    return cellOrigins[index];
  }

  // Fits the cells of one sheet into the printable area and sets the resulting zoom percent
  void computeLayout() {

    this.pageWidth = canvas.applyStroke();
    this.pageHeight = canvas.applyFill();

    PageSettings pageSettings = context.getPageSettings();
    IntSize size = new IntSize();
    IntSize paper = pageSettings.getSize();
    // Device units become 72-per-inch units: a value of 150 at a resolution of 300 gives 36, which
    // is then taken off both sides.
    int pageWidthPx = (int)OZ.roundValue(this.pageWidth * 72D / canvas.getResolutionX());
    int pageHeightPx = (int)OZ.roundValue(this.pageHeight * 72D / canvas.getResolutionY());
    int usedPageWidth = 0;
    int usedPageHeight = 0;
    int scalePercent = 100;
    int scaleValueW = 100;
    int scaleValueH = 100;

    // With sides 1 the sheet keeps its page orientation. The usable height is always the page
    // height minus both vertical margins, and the 2- and 3-cell cases stack cells in one column
    // that shares the usable width.
    if (context.getSides() == 1) {
      usedPageHeight = pageSettings.getHeight() - 2 * pageHeightPx;
      this.canvas.setScrollY(0);
      switch (context.getPagesPerSheet()) {
        case 2: {
          // When the page settings width is within 2 units of the paper width, the full width is
          // used and no horizontal margin is taken off; otherwise scroll X is reset and both
          // margins come off.
          if (Math.abs((paper.width - pageSettings.getWidth())) < 2)
            usedPageWidth = pageSettings.getWidth();
          else {
            this.canvas.setScrollX(0);
            usedPageWidth = pageSettings.getWidth() - 2 * pageWidthPx;
          }
          // Example: page settings 600 by 800, paper 600 by 800, margins of 20. The usable height
          // is 760 and the width stays 600, so the width ratio is 100. The cell height is (760 -
          // 10) / 2 = 375, so the height ratio is 375 / 800 * 100 = 46 after truncation.
          scaleValueW = (int)(((double)usedPageWidth / paper.width) * 100D);
          // The 10 is the gap between two cells; three cells need two gaps, hence the 20 in the
          // next case.
          this.cellHeight = (int)(((double)usedPageHeight - 10D) / 2D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
        case 3: {
          if (Math.abs((paper.width - pageSettings.getWidth())) < 2)
            usedPageWidth = pageSettings.getWidth();
          else {
            this.canvas.setScrollX(0);
            usedPageWidth = pageSettings.getWidth() - 2 * pageWidthPx;
          }
          scaleValueW = (int)(((double)usedPageWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 20D) / 3D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
        // Cases 4, 6 and 9 always take both horizontal margins off, for grids of 2 by 2, 2 columns
        // by 3 rows, and 3 by 3.
        case 4: {
          this.canvas.setScrollX(0);
          usedPageWidth = pageSettings.getWidth() - 2 * pageWidthPx;
          this.cellWidth = (int)(((double)usedPageWidth - 10D) / 2D);
          scaleValueW = (int)(((double)this.cellWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 10D) / 2D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
        case 6: {
          this.canvas.setScrollX(0);
          usedPageWidth = pageSettings.getWidth() - 2 * pageWidthPx;
          this.cellWidth = (int)(((double)usedPageWidth - 10D) / 2D);
          scaleValueW = (int)(((double)this.cellWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 20D) / 3D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
        case 9: {
          this.canvas.setScrollX(0);
          usedPageWidth = pageSettings.getWidth() - 2 * pageWidthPx;
          this.cellWidth = (int)(((double)usedPageWidth - 20D) / 3D);
          scaleValueW = (int)(((double)this.cellWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 20D) / 3D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
      }
      // The smaller percent wins, so the cells fit both ways, and a tie counts as height-limited.
      // In the example, 46 wins and scaledToFit stays true.
      if (scaleValueW >= scaleValueH)
        scalePercent = scaleValueH;
      else {
        scalePercent = scaleValueW;
        this.scaledToFit = false;
      }
    } else {
      // Any other sides value turns the sheet. The page height minus both vertical margins becomes
      // the usable width and the page width becomes the usable height, so 2 or 3 cells sit side by
      // side in one row.
      usedPageWidth = pageSettings.getHeight() - 2 * pageHeightPx;
      this.canvas.setScrollX(0);
      switch (context.getPagesPerSheet()) {
        case 2: {
          // Here the paper height is compared with the page settings width. When they are close,
          // that width is used whole; otherwise both horizontal margins come off.
          if (Math.abs((paper.height - pageSettings.getWidth())) < 2)
            usedPageHeight = pageSettings.getWidth();
          else {
            this.canvas.setScrollY(0);
            usedPageHeight = pageSettings.getWidth() - 2 * pageWidthPx;
          }
          this.cellWidth = (int)(((double)usedPageWidth - 10D) / 2D);
          // Multiplying before dividing gives the same ratio as elsewhere, truncated once at the
          // cast.
          scaleValueW = (int)((this.cellWidth * 100D) / paper.width);
          scaleValueH = (int)(((double)usedPageHeight / paper.height) * 100D);
          break;
        }
        case 3: {
          if (Math.abs((paper.height - pageSettings.getWidth())) < 2)
            usedPageHeight = pageSettings.getWidth();
          else {
            this.canvas.setScrollY(0);
            usedPageHeight = pageSettings.getWidth() - 2 * pageWidthPx;
          }
          this.cellWidth = (int)(((double)usedPageWidth - 20D) / 3D);
          scaleValueW = (int)((this.cellWidth * 100D) / paper.width);
          scaleValueH = (int)(((double)usedPageHeight / paper.height) * 100D);
          break;
        }
        case 4: {
          this.canvas.setScrollY(0);
          usedPageHeight = pageSettings.getWidth() - 2 * pageWidthPx;
          this.cellWidth = (int)(((double)usedPageWidth - 10D) / 2D);
          scaleValueW = (int)(((double)this.cellWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 10D) / 2D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
        // In the turned sheet, 6 cells form 3 columns by 2 rows, the reverse of the sides 1 case.
        case 6: {
          this.canvas.setScrollY(0);
          usedPageHeight = pageSettings.getWidth() - 2 * pageWidthPx;
          this.cellWidth = (int)(((double)usedPageWidth - 20D) / 3D);
          scaleValueW = (int)(((double)this.cellWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 10D) / 2D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
        case 9: {
          this.canvas.setScrollY(0);
          usedPageHeight = pageSettings.getWidth() - 2 * pageWidthPx;
          this.cellWidth = (int)(((double)usedPageWidth - 20D) / 3D);
          scaleValueW = (int)(((double)this.cellWidth / paper.width) * 100D);
          this.cellHeight = (int)(((double)usedPageHeight - 20D) / 3D);
          scaleValueH = (int)(((double)this.cellHeight / paper.height) * 100D);
          break;
        }
      }
      if (scaleValueW >= scaleValueH)
        scalePercent = scaleValueH;
      else {
        scalePercent = scaleValueW;
        this.scaledToFit = false;
      }
    }

    // Both dimensions use the one chosen percent, which keeps each page's aspect: in the example,
    // 800 * 46 / 100 = 368 high and 600 * 46 / 100 = 276 wide.
    this.cellHeight = (int)(((double)paper.height * scalePercent) / 100D);
    this.cellWidth = (int)(((double)paper.width * scalePercent) / 100D);
    this.horizontalStep = this.cellWidth + 10;
    this.verticalStep = this.cellHeight + 10;

    double initialX = 0;
    double initialY = 0;

    // Origins start at 0 and only one axis is centred: the spare width when height-limited,
    // otherwise the spare height. Integer division truncates the centring offset.
    if (context.getSides() == 1) {
      switch (context.getPagesPerSheet()) {
        case 2: {
          this.cellOrigins = new OZPoint[2];
          // In the example, (600 - 276) / 2 = 162, so the two cells start at (162, 0) and (162,
          // 378), one cell height plus the 10 gap apart.
          if (scaledToFit)
            initialX = (usedPageWidth - this.cellWidth) / 2;
          else
            initialY = (usedPageHeight - 2 * cellHeight - 10) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          double calcX = this.cellOrigins[0].x;
          double calcY = this.cellOrigins[0].y + this.verticalStep;
          this.cellOrigins[1] = new OZPoint(calcX,calcY);
          break;
        }
        case 3: {
          this.cellOrigins = new OZPoint[3];
          if (scaledToFit)
            initialX = (usedPageWidth - this.cellWidth) / 2;
          else
            initialY = (usedPageHeight - 3 * cellHeight - 20) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          double calcX = this.cellOrigins[0].x;
          double calcY = this.cellOrigins[0].y + this.verticalStep;
          this.cellOrigins[1] = new OZPoint(calcX,calcY);
          calcX = this.cellOrigins[0].x;
          calcY = this.cellOrigins[0].y + 2 * this.verticalStep;
          this.cellOrigins[2] = new OZPoint(calcX,calcY);
          break;
        }
        case 4: {
          this.cellOrigins = new OZPoint[4];
          if (scaledToFit)
            initialX = (usedPageWidth - 2 * cellWidth - 10) / 2;
          else
            initialY = (usedPageHeight - 2 * cellHeight - 10) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          // Collate 0 fills rows first, with cells 0 and 1 across the top and 2 and 3 below. Any
          // other value fills columns first, with 0 and 1 down the left and 2 and 3 down the
          // right.
          if (context.getCollate() == 0) {
            double calcX = this.cellOrigins[0].x + this.horizontalStep;
            double calcY = this.cellOrigins[0].y;
            this.cellOrigins[1] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[2] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[3] = new OZPoint(calcX,calcY);
          }
          else {
            double calcX = this.cellOrigins[0].x;
            double calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[1] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y;
            this.cellOrigins[2] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[3] = new OZPoint(calcX,calcY);
          }
          break;
        }
        case 6: {
          this.cellOrigins = new OZPoint[6];
          if (scaledToFit)
            initialX = (usedPageWidth - 2 * cellWidth - 10) / 2;
          else
            initialY = (usedPageHeight - 3 * cellHeight - 20) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          // The same two orders over 2 columns and 3 rows: collate 0 goes across then down, and
          // any other value goes down the left column first.
          if (context.getCollate() == 0) {
            double calcX = this.cellOrigins[0].x + this.horizontalStep;
            double calcY = this.cellOrigins[0].y;
            this.cellOrigins[1] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[2] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[3] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x;
            calcY = this.cellOrigins[0].y + 2 * this.verticalStep;
            this.cellOrigins[4] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + 2 * this.verticalStep;
            this.cellOrigins[5] = new OZPoint(calcX,calcY);
          }
          else {
            double calcX = this.cellOrigins[0].x;
            double calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[1] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x;
            calcY = this.cellOrigins[0].y + 2 * this.verticalStep;
            this.cellOrigins[2] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y;
            this.cellOrigins[3] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[4] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + 2 * this.verticalStep;
            this.cellOrigins[5] = new OZPoint(calcX,calcY);
          }
          break;
        }
      }
    } else {
      switch (context.getPagesPerSheet()) {
        case 2: {
          this.cellOrigins = new OZPoint[2];
          // Height-limited, the two cells and their gap are centred horizontally; otherwise one
          // cell height is centred vertically, since both cells share a row.
          if (scaledToFit)
            initialX = (usedPageWidth - 2 * cellWidth - 10) / 2;
          else
            initialY = (usedPageHeight - cellHeight) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          double calcX = this.cellOrigins[0].x + this.horizontalStep;
          double calcY = this.cellOrigins[0].y;
          this.cellOrigins[1] = new OZPoint(calcX,calcY);
          break;
        }
        case 3: {
          this.cellOrigins = new OZPoint[3];
          if (scaledToFit)
            initialX = (usedPageWidth - 3 * cellWidth - 20) / 2;
          else
            initialY = (usedPageHeight - cellHeight) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          double calcX = this.cellOrigins[0].x + this.horizontalStep;
          double calcY = this.cellOrigins[0].y;
          this.cellOrigins[1] = new OZPoint(calcX,calcY);
          calcX = this.cellOrigins[0].x + 2 * this.horizontalStep;
          calcY = this.cellOrigins[0].y;
          this.cellOrigins[2] = new OZPoint(calcX,calcY);
          break;
        }
        case 4: {
          this.cellOrigins = new OZPoint[4];
          if (scaledToFit)
            initialX = (usedPageWidth - 2 * cellWidth - 10) / 2;
          else
            initialY = (usedPageHeight - 2 * cellHeight - 10) / 2;
          this.cellOrigins[0] = new OZPoint(initialX,initialY);
          if (context.getCollate() == 0) {
            double calcX = this.cellOrigins[0].x + this.horizontalStep;
            double calcY = this.cellOrigins[0].y;
            this.cellOrigins[1] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[2] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[3] = new OZPoint(calcX,calcY);
          }
          else {
            double calcX = this.cellOrigins[0].x;
            double calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[1] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y;
            this.cellOrigins[2] = new OZPoint(calcX,calcY);
            calcX = this.cellOrigins[0].x + this.horizontalStep;
            calcY = this.cellOrigins[0].y + this.verticalStep;
            this.cellOrigins[3] = new OZPoint(calcX,calcY);
          }
          break;
        }
      }
    }
    horizontalStep = cellWidth + 10;
    verticalStep = cellHeight + 10;
    // The chosen percent is the result the canvas keeps; DocumentPrinter later reads it back
    // through getZoomPercent for the print method.
    canvas.setZoomPercent(scalePercent);
  }

  /**
   * Called once per cell before it renders; the index must be below the number of origins built
   * for this sheet count.
   */
  void placeCell(int currentCell) {
    canvas.setOffset(cellOrigins[currentCell].x,cellOrigins[currentCell].y);
  }

}
