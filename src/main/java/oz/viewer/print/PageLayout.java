/*
 * Fits one report page onto the print paper. computeScale compares the area inside the margins on
 * the source page settings with that on the print settings and returns the smaller ratio, plus
 * which axis gets a centring gap and its size. layoutPage multiplies that ratio by the canvas zoom
 * percent, sets the canvas zoom, and sets an offset built from the margins, a binding margin and
 * the gap. Both settings come from the ViewerState given to the constructor, and the canvas zoom
 * percent must already be set, as both steps scale by it.
 */
package oz.viewer.print;

import collections.BooleanHolder;
import collections.IntHolder;
import oz.client.OZRect;
import oz.client.render.PrintCanvas;
import app.client.shape.ShapePage;
import oz.viewer.layout.PageFrame;

public class PageLayout {

  private ViewerState layoutSource;

  public PageLayout(ViewerState layoutSource) {
    this.layoutSource = layoutSource;
  }

  void layoutPage(PrintCanvas canvas,PagePrinter pagePrinter) {
    
    ShapePage page = pagePrinter.getPage();
    PageFrame vp = page.getViewport();
    
    // computeScale fills these: flipped picks the axis that receives the centring gap, and dZoom
    // is the gap itself.
    BooleanHolder flipped = new BooleanHolder(false);
    IntHolder dZoom = new IntHolder(0);
    float currentZoom = computeScale(canvas.getZoomPercent() / 100F,flipped,dZoom,vp);
    // The fit ratio is applied on top of the zoom percent: a ratio of 0.75 at 80 percent gives
    // 0.6.
    float internalZoom = currentZoom * canvas.getZoomPercent() / 100F;
    
    canvas.setZoom(internalZoom);
    
    PageSettings settings = layoutSource.getPrimary();
    
    OZRect r = vp.getMarginsCopy();
    double mgnLeft = r.left;
    double mgnTop = r.top;
    double mgnBinding = vp.getScale();
    int pageAlign = vp.getEditState();
      
    // Binding margin goes to the left, or to the right on alternating pages
    if (pageAlign == 0) {
      mgnLeft += mgnBinding;
    }
    else
      if (pageAlign == 1) {
        if ((page.saveStatus - 1) % 2 == 0) {
          mgnLeft += mgnBinding;
        }
        else {
          mgnLeft = r.right;
        }
      }
      else 
        if (pageAlign == 2) {
          if ((page.saveStatus - 1) % 2 == 0) {
            mgnLeft = r.right;
          }
          else {
            mgnLeft += mgnBinding;
          }
        }
    
    // Margin correction for the gap between the viewport zoom factor and the zoom just set; equal
    // zooms give no shift.
    double deltaZoomLeft = ((float)mgnLeft * (vp.getZoomFactor() - internalZoom));
    double deltaZoomTop = ((float)mgnTop * (vp.getZoomFactor() - internalZoom));
    
    double shiftX;
    double shiftY;
    
    // Exactly one axis receives dZoom, chosen by the primary orientation together with flipped.
    if (settings.getOrientation() == 2) {
      shiftX = deltaZoomLeft + (flipped.value ? dZoom.value : 0);
      shiftY = deltaZoomTop + (!flipped.value ? dZoom.value : 0);
    }
    else {
      shiftX = deltaZoomLeft + (!flipped.value ? dZoom.value : 0);
      shiftY = deltaZoomTop + (flipped.value ? dZoom.value : 0);
    }
    
    canvas.setOffset((int)shiftX,(int)shiftY);
  }

  /**
   * Example at zoom 1 with no margins: a source of 600 by 800 and a print area of 800 by 600, both
   * orientation 1, give ratios 1.33 and 0.75. The method returns 0.75, leaves flipped false and
   * sets the offset to |0.75 * 600 - 800| / 2 = 175.
   */
  float computeScale(float zoom,BooleanHolder flipped,IntHolder offset,PageFrame vp) {

    PageSettings sourceSettings = layoutSource.getPrimary();
    PageSettings printSettings = layoutSource.getSecondary();
    
    OZRect r = vp.getMarginsCopy();
    double mgnLeft = r.left * zoom;
    double mgnTop = r.top * zoom;
    double mgnRight = r.right * zoom;
    double mgnBottom = r.bottom * zoom;
    double mgnBinding = vp.getScale() * zoom;
    
    // The binding margin always counts on the horizontal side, as in layoutPage.
    double marginsX = mgnLeft + mgnBinding;
    double availableSourceX = 0;
    double availableSourceY = 0;
    double availablePrintX = 0;
    double availablePrintY = 0;
    
    // Orientation 2 swaps width and height before the margins come off, for the source here and
    // the print settings below.
    if (sourceSettings.getOrientation() == 2) {
      availableSourceX = (sourceSettings.getHeight() * zoom) - marginsX - mgnRight;
      availableSourceY = (sourceSettings.getWidth() * zoom) - mgnTop - mgnBottom;
    }
    else {
      availableSourceX = (sourceSettings.getWidth() * zoom) - marginsX - mgnRight;
      availableSourceY = (sourceSettings.getHeight() * zoom) - mgnTop - mgnBottom;
    }
    
    if (printSettings.getOrientation() == 2) {
      // The print sizes are multiplied by zoom, like the margins subtracted here.
      availablePrintX = (printSettings.getHeight() * zoom) - marginsX - mgnRight;
      availablePrintY = (printSettings.getWidth() * zoom) - mgnTop - mgnBottom;
    }
    else {
      availablePrintX = (printSettings.getWidth() * zoom) - marginsX - mgnRight;
      availablePrintY = (printSettings.getHeight() * zoom) - mgnTop - mgnBottom;
    }
    
    float currentZoomX = (float)(availablePrintX / availableSourceX);
    float currentZoomY = (float)(availablePrintY / availableSourceY);
    
    // flipped becomes true when the X ratio limits and the source orientation is 1, or when the Y
    // ratio limits and it is 2. The offset is half the room left on the axis that does not limit.
    if (currentZoomX < currentZoomY) {
      if (sourceSettings.getOrientation() == 1) {
        flipped.value = true;
      }
      offset.value = (int)Math.abs(((currentZoomX * availableSourceY) - availablePrintY) / 2);
      return currentZoomX;
    }
    else {
      if (sourceSettings.getOrientation() == 2) {
        flipped.value = true;
      }
      offset.value = (int)Math.abs(((currentZoomY * availableSourceX) - availablePrintX) / 2);
      return currentZoomY;
    }
  }
}
