package oz.viewer.ui.tools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Stroke;

import collections.IntRect;
import oz.viewer.widget.RubberBand;

/**
 * The selection marquee of the page grid: the rubber band under the names the grid uses. press
 * starts it, update draws it (visible while dragging), getSelectionRect is the marked rectangle.
 */
public class SelectionTool extends RubberBand {

  public SelectionTool(Stroke stroke, Color color, Color xorColor) {
    super(stroke, color, xorColor);
  }

  public void press(Point where) {
    beginAt(where);
  }

  public void update(Graphics graphics, Point where, boolean visible) {
    draw(graphics, where, visible);
  }

  /** True while the marquee is shown, i.e. a drag is going on. */
  public boolean isDragging() {
    return isVisible();
  }

  public IntRect getSelectionRect() {
    return getSelection();
  }
}
