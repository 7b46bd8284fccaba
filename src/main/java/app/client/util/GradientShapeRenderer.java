/*
 * Fills a rectangle on a Canvas with a two-color gradient by drawing a run of straight lines, each
 * in a brush color stepped linearly from the start color toward the end color. drawGradient makes
 * a fresh renderer bound to the canvas and forwards its arguments to renderShape. renderShape
 * picks the line layout by pattern number. For each line, advanceColor selects a new brush and
 * opens a path, then commitPixel closes the path and restores the brush. The canvas selections
 * taken before drawing are reselected afterward.
 */
package app.client.util;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.render.Canvas;

public class GradientShapeRenderer {

  /**
   * Loop counters for the line loops; case 3 counts with a local variable instead.
   */
  int counterX;
  int counterY;
  /**
   * Length of the corner triangles in the diagonal patterns: the shorter side of the rectangle.
   */
  int spanLimit;
  /**
   * Number of color steps over which the start color travels toward the end color.
   */
  int steps;
  /**
   * Current channels in fixed point, advanced by the step values after each line.
   */
  int curRed;
  int curGreen;
  int curBlue;
  int startRed;
  int startGreen;
  int startBlue;
  int endRed;
  int endGreen;
  int endBlue;
  int stepRed;
  int stepGreen;
  int stepBlue;
  /**
   * sampleBlock is the brush made for the current line; sampleData is the brush it replaced, which
   * commitPixel reselects.
   */
  Brush sampleBlock;
  Brush sampleData;
  /**
   * The canvas selections taken before drawing, reselected when renderShape ends.
   */
  ColorValue paletteHandle;
  Brush brushHandle;
  Canvas canvas;

  /**
   * A new renderer per call, so no field state carries from one gradient to the next.
   */
  public static void drawGradient(
    Canvas canvas, int x, int y, int width, int height, int pattern, int c1, int c2) {
    GradientShapeRenderer gradient = new GradientShapeRenderer();
    gradient.canvas = canvas;
    gradient.renderShape(x, y, width, height, pattern, c1, c2);
  }

  /**
   * Treats (x0, y0) and (x1, y1) as opposite corners. Type 1 draws lines top to bottom and type 2
   * left to right. Types 3 and 4 draw diagonals from the bottom-left or top-left corner to the
   * opposite corner. Types 5 and 6 draw from both horizontal or both vertical edges toward the
   * middle. Types 7 and 8 draw diagonals from two opposite corners toward the center. Any other
   * value draws nothing.
   */
  public void renderShape(
    int x0, int y0, int x1, int y1, int shapeType, int startColor, int endColor) {
    // Color channels are kept in 16.16 fixed point.
    this.startRed = OZ.getRed(startColor) << 16;
    this.startGreen = OZ.getGreen(startColor) << 16;
    this.startBlue = OZ.getBlue(startColor) << 16;
    this.endRed = OZ.getRed(endColor) << 16;
    this.endGreen = OZ.getGreen(endColor) << 16;
    this.endBlue = OZ.getBlue(endColor) << 16;
    // These are reselected after the switch, including when a case draws nothing or breaks early.
    this.paletteHandle = this.canvas.selectColor((ColorValue)null);
    this.brushHandle = this.canvas.selectBrush((Brush)null);

    switch (shapeType) {
      case 1:
        this.steps = y1 - y0;

        // No height means nothing to draw; the check also keeps the divisions below from dividing
        // by zero.
        if (this.steps < 1) {
          break;
        }

        // Integer step per line. Example: red 0 to 255 over 100 lines gives an end of 16711680 and
        // a step of 167116. The last line (counter 99) gets 16544484>>>16 = 252, so the end color
        // is approached but not drawn exactly.
        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;

        // advanceColor runs before each line; if it cannot make a brush the loop stops and the
        // rest of the gradient is skipped.
        for (this.counterY = 0; this.counterY < this.steps && this.advanceColor();
             this.counterY++) {
          this.canvas.moveTo(x0, y0 + this.counterY);
          this.canvas.lineTo(x1, y0 + this.counterY);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        break;

      // As case 1, turned sideways: vertical lines from x0 toward x1.
      case 2:
        this.steps = x1 - x0;

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;

        for (this.counterX = 0; this.counterX < this.steps && this.advanceColor();
             this.counterX++) {
          this.canvas.moveTo(x0 + this.counterX, y0);
          this.canvas.lineTo(x0 + this.counterX, y1);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        break;

      // Diagonals from the bottom-left corner to the top-right one, with one line per step over
      // width plus height.
      case 3:
        this.steps = x1 + y1 - (x0 + y0);

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;
        this.spanLimit = Math.min(x1 - x0, y1 - y0);

        // First a growing triangle in the bottom-left corner, each line running from the left edge
        // down-right to the bottom edge.
        for (int counter = 0; counter < this.spanLimit && this.advanceColor(); counter++) {
          this.canvas.moveTo(x0, y1 - counter);
          this.canvas.lineTo(x0 + counter, y1);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        int counter;

        // The middle part depends on which side of the shape is longer.
        if (x1 - x0 > y1 - y0) {
          // Wider than tall: each line spans the full height, its top end starting height pixels
          // left of x0 + counter.
          for (counter = this.spanLimit; counter < this.steps - this.spanLimit && this.advanceColor();
               counter++) {
            this.canvas.moveTo(x0 - y1 + y0 + counter, y0);
            this.canvas.lineTo(x0 + counter, y1);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        } else {
          // Taller than wide: each line spans the full width.
          for (counter = this.spanLimit; counter < this.steps - this.spanLimit && this.advanceColor();
               counter++) {
            this.canvas.moveTo(x0, y1 - counter);
            this.canvas.lineTo(x1, y1 + x1 - x0 - counter);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        }

        // Last comes the shrinking triangle at the top-right corner, over the final spanLimit
        // steps.
        for (counter = this.steps - this.spanLimit; counter < this.steps && this.advanceColor();
             counter++) {
          this.canvas.moveTo(x0 - y1 + y0 + counter, y0);
          this.canvas.lineTo(x1, y1 + x1 - x0 - counter);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        break;

      // Mirror of case 3: starts in the top-left corner with lines running up-right, and ends in
      // the bottom-right corner.
      case 4:
        this.steps = x1 + y1 - (x0 + y0);

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;
        this.spanLimit = Math.min(x1 - x0, y1 - y0);

        for (this.counterY = 0; this.counterY < this.spanLimit && this.advanceColor();
             this.counterY++) {
          this.canvas.moveTo(x0, y0 + this.counterY);
          this.canvas.lineTo(x0 + this.counterY, y0);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        if (x1 - x0 > y1 - y0) {
          for (this.counterY = this.spanLimit; this.counterY < this.steps - this.spanLimit
                 && this.advanceColor(); this.counterY++) {
            this.canvas.moveTo(x0 - y1 + y0 + this.counterY, y1);
            this.canvas.lineTo(x0 + this.counterY, y0);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        } else {
          for (this.counterY = this.spanLimit; this.counterY < this.steps - this.spanLimit
                 && this.advanceColor(); this.counterY++) {
            this.canvas.moveTo(x0, y0 + this.counterY);
            this.canvas.lineTo(x1, y0 - x1 + x0 + this.counterY);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        }

        for (this.counterY = this.steps - this.spanLimit; this.counterY < this.steps
               && this.advanceColor(); this.counterY++) {
          this.canvas.moveTo(x0 - y1 + y0 + this.counterY, y1);
          this.canvas.lineTo(x1, y0 - x1 + x0 + this.counterY);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        break;

      // Horizontal lines drawn in pairs from the top and bottom edges inward, so both edges get
      // the start color and the middle the end color. The loop runs to steps inclusive, so the
      // final pair gets start plus steps times step, at or just short of the end color.
      case 5:
        this.steps = (y1 - y0) / 2;

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;

        for (this.counterY = 0; this.counterY <= this.steps && this.advanceColor();
             this.counterY++) {
          this.canvas.moveTo(x0, y0 + this.counterY);
          this.canvas.lineTo(x1, y0 + this.counterY);
          this.canvas.moveTo(x0, y1 - this.counterY);
          this.canvas.lineTo(x1, y1 - this.counterY);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        break;

      // As case 5, with vertical lines from the left and right edges.
      case 6:
        this.steps = (x1 - x0) / 2;

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;

        for (this.counterX = 0; this.counterX <= this.steps && this.advanceColor();
             this.counterX++) {
          this.canvas.moveTo(x0 + this.counterX, y0);
          this.canvas.lineTo(x0 + this.counterX, y1);
          this.canvas.moveTo(x1 - this.counterX, y0);
          this.canvas.lineTo(x1 - this.counterX, y1);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        break;

      // Two diagonal fronts from the top-right and bottom-left corners meeting in the middle, with
      // steps half of width plus height. After the corner triangles one loop runs to steps
      // inclusive; no closing triangle follows, since the fronts meet.
      case 7:
        this.steps = (x1 + y1 - (x0 + y0)) / 2;

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;
        this.spanLimit = Math.min(x1 - x0, y1 - y0);

        for (this.counterY = 0; this.counterY < this.spanLimit && this.advanceColor();
             this.counterY++) {
          this.canvas.moveTo(x1 - this.counterY, y0);
          this.canvas.lineTo(x1, y0 + this.counterY);
          this.canvas.moveTo(x0, y1 - this.counterY);
          this.canvas.lineTo(x0 + this.counterY, y1);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        if (x1 - x0 > y1 - y0) {
          for (this.counterY = this.spanLimit; this.counterY <= this.steps
                 && this.advanceColor(); this.counterY++) {
            this.canvas.moveTo(x1 - this.counterY, y0);
            this.canvas.lineTo(x1 + y1 - y0 - this.counterY, y1);
            this.canvas.moveTo(x0 - y1 + y0 + this.counterY, y0);
            this.canvas.lineTo(x0 + this.counterY, y1);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        } else {
          for (this.counterY = this.spanLimit; this.counterY <= this.steps
                 && this.advanceColor(); this.counterY++) {
            this.canvas.moveTo(x0, y0 - x1 + x0 + this.counterY);
            this.canvas.lineTo(x1, y0 + this.counterY);
            this.canvas.moveTo(x0, y1 - this.counterY);
            this.canvas.lineTo(x1, y1 + x1 - x0 - this.counterY);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        }

        break;

      // As case 7, from the top-left and bottom-right corners.
      case 8:
        this.steps = (x1 + y1 - (x0 + y0)) / 2;

        if (this.steps < 1) {
          break;
        }

        this.stepRed = (this.endRed - this.startRed) / this.steps;
        this.stepGreen = (this.endGreen - this.startGreen) / this.steps;
        this.stepBlue = (this.endBlue - this.startBlue) / this.steps;
        this.curRed = this.startRed;
        this.curGreen = this.startGreen;
        this.curBlue = this.startBlue;
        this.spanLimit = Math.min(x1 - x0, y1 - y0);

        for (this.counterY = 0; this.counterY < this.spanLimit && this.advanceColor();
             this.counterY++) {
          this.canvas.moveTo(x0, y0 + this.counterY);
          this.canvas.lineTo(x0 + this.counterY, y0);
          this.canvas.moveTo(x1 - this.counterY, y1);
          this.canvas.lineTo(x1, y1 - this.counterY);
          this.commitPixel();
          this.curRed += this.stepRed;
          this.curGreen += this.stepGreen;
          this.curBlue += this.stepBlue;
        }

        if (x1 - x0 > y1 - y0) {
          for (this.counterY = this.spanLimit; this.counterY <= this.steps
                 && this.advanceColor(); this.counterY++) {
            this.canvas.moveTo(x0 - y1 + y0 + this.counterY, y1);
            this.canvas.lineTo(x0 + this.counterY, y0);
            this.canvas.moveTo(x1 - this.counterY, y1);
            this.canvas.lineTo(x1 + y1 - y0 - this.counterY, y0);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        } else {
          for (this.counterY = this.spanLimit; this.counterY <= this.steps
                 && this.advanceColor(); this.counterY++) {
            this.canvas.moveTo(x0, y0 + this.counterY);
            this.canvas.lineTo(x1, y0 - x1 + x0 + this.counterY);
            this.canvas.moveTo(x0, y1 + x1 - x0 - this.counterY);
            this.canvas.lineTo(x1, y1 - this.counterY);
            this.commitPixel();
            this.curRed += this.stepRed;
            this.curGreen += this.stepGreen;
            this.curBlue += this.stepBlue;
          }
        }

        break;
    }

    this.canvas.selectColor(this.paletteHandle);
    this.canvas.selectBrush(this.brushHandle);
  }

  // Creates and selects a brush in the current color; false if none could be created.
  boolean advanceColor() {
    // The unsigned shift takes the integer part of each fixed-point channel.
    int c = OZ.rgb(this.curRed >>> 16, this.curGreen >>> 16, this.curBlue >>> 16);

    // A null result ends the calling loop through its condition, with nothing selected or opened.
    this.sampleBlock = this.canvas.createBrush(1, c);
    
    if (this.sampleBlock == null) {
    	return false;
    }
    
    // advanceColor and commitPixel are called in pairs around each line's moveTo/lineTo; the
    // replaced brush is held until then.
    this.sampleData = this.canvas.selectBrush(this.sampleBlock);
    this.canvas.beginPath();
    
    return true;
  }

  /**
   * Closes the path advanceColor opened and reselects the brush it replaced.
   */
  void commitPixel() {
    this.canvas.endPath();
    this.canvas.selectBrush(this.sampleData);
  }
}
