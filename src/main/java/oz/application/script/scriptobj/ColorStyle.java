/*
 * Holds a line color, a fill color and a line width, defaulting to black "#000000" and width 1.
 */
package oz.application.script.scriptobj;

class ColorStyle {
  String lineColor= "#000000";
  String fillColor= "#000000";
  double lineWidth= 1d;

  public ColorStyle() {}
}
