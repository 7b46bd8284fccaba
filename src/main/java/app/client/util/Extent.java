/*
 * Holds X and Y start/end bounds plus running maxima of the start values: setStartX, setStartY and
 * expandStartX raise maxX or maxY when a start exceeds them, and setMaxX and setMaxY overwrite
 * them.
 */
package app.client.util;

public class Extent {

  private double startX = 0;
  private double endX = 0;
  private double startY = 0;
  private double endY = 0;
  /**
   * Both maxima begin at 0, so negative starts never change them.
   */
  private double maxY = 0;
  private double maxX = 0;

  public Extent() {
    this(0, 0);
  }

  public Extent(double startX, double endX) {
    this.startX = startX;
    this.endX = endX;
  }

  public double getStartX() {
    return this.startX;
  }

  public void setStartX(double start) {
    this.startX = start;

    if (this.startX > this.maxX) {
      this.maxX = this.startX;
    }
  }

  public double getMaxX() {
    return this.maxX;
  }

  public double getStartY() {
    return this.startY;
  }

  public void setStartY(double start) {
    this.startY = start;

    if (this.startY > this.maxY) {
      this.maxY = this.startY;
    }
  }

  public void setMaxX(double max) {
    this.maxX = max;
  }

  public void setMaxY(double max) {
    this.maxY = max;
  }

  public double getMaxY() {
    return this.maxY;
  }

  public double getEndY() {
    return this.endY;
  }

  public void setEndY(double end) {
    this.endY = end;
  }

  public double getEndX() {
    return this.endX;
  }

  public void setEndX(double end) {
    this.endX = end;
  }

  /**
   * Negative when the end lies before the start.
   */
  public double getWidth() {
    return this.endX - this.startX;
  }

  public double getHeight() {
    return this.endY - this.startY;
  }

  /**
   * Moves startX only forward, ignoring smaller values, then raises maxX as setStartX does.
   */
  public void expandStartX(double start) {
    if (this.startX < start) {
      this.startX = start;
    }

    if (this.startX > this.maxX) {
      this.maxX = this.startX;
    }
  }
}
