/*
 * Implements the setattr script operation. evaluate pops one string argument and passes it to
 * applyAttribute, together with the tag stored in value, the interpreter and its current shape.
 * applyAttribute picks a handler by reading single tag characters at fixed indices, starting with
 * the first. Each handler turns the string into the typed value that a report shape, band, chart
 * model, cross tab or schedule setter expects. Nested labelled blocks let a branch hand the tag on
 * to a shared image, barcode or alignment handler, or to a generic tail that passes the text to
 * setProperty. hexDigitValue, parseColor and parseBoolean are the value parsers these branches
 * share.
 */
package oz.script.ops;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.PathList;
import oz.client.OZPoint;
import app.client.shape.AccumulatingShape;
import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.BindShape;
import app.client.shape.ChartShape;
import app.client.shape.ChartModel;
import app.client.shape.ColoredShape;
import app.client.shape.CrossTab;
import app.client.shape.FormInputShape;
import app.client.shape.ImageShape;
import app.client.shape.LineShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ScheduleShape;
import app.client.shape.TableShape;
import app.client.shape.ListShape;
import app.client.util.ValueFormatter;
import oz.util.StringUtil;

public class AttributeSetter
  extends OpNode
{
  /**
   * Attribute tag this node applies. evaluate passes it to applyAttribute as the tag, while the
   * evaluated argument supplies the value.
   */
  public String value;
  public IndexedLabel chartProps = new IndexedLabel();

  /**
   * Passes the context and script line to OpNode. line and column later locate any EvalException
   * that evaluate raises.
   */
  public AttributeSetter(FormulaContext g, int line)
  {
    super(g, line);
  }

  public AttributeSetter(int d)
  {
    super(d);
  }

  /**
   * Maps one hex digit to 0..15 and accepts either case for a to f. Decimal digits use c - '0', so
   * '7' gives 7 and 'C' gives 12. Any other character goes to OZ.SEND_ERROR and the method returns
   * 0 without throwing, so a bad digit adds 0 to the colour component that parseColor is building.
   */
  public static int hexDigitValue(char c) {
    switch (c) {
    case '0':
    case '1':
    case '2':
    case '3':
    case '4':
    case '5':
    case '6':
    case '7':
    case '8':
    case '9':
      return c - '0';
    case 'a':
    case 'A':
      return 10;
    case 'b':
    case 'B':
      return 11;
    case 'c':
    case 'C':
      return 12;
    case 'd':
    case 'D':
      return 13;
    case 'e':
    case 'E':
      return 14;
    case 'f':
    case 'F':
      return 15;
    }
    OZ.SEND_ERROR("hex2int: setattr(\"color\", ...). invalid hex chracter:[" + c + "]");
    return 0;
  }

  @Override
  public void evaluate()
  {
    // The argument is evaluated first because its result is left on the interpreter stack. The pop
    // on the next line takes exactly that one result.
    getArg(0).evaluate();
    Object obj = interp.stack.pop();
    // Only a String result is accepted. It is applied with this node's tag to the interpreter's
    // current shape, and a number or any other object ends in an EvalException naming the
    // interpreter.
    if (obj instanceof String) {
      applyAttribute(interp, this.interp.currentShape, this.value, (String)obj, this.line, this.column);
    } else {
      throw new EvalException(this.line, this.column, 2, this.interp.name + ":setattr: arguments must be string");
    }
  }

  /**
   * Turns a colour string into the int returned by OZ.rgb. The '#' form reads six hex digits in
   * pairs: "#FF8000" gives 15*16+15=255, 8*16+0=128 and 0*16+0=0. The '$' form is "$a,b,c", and
   * each of its three comma-separated parts goes through OZ.parseComponent. Any other first
   * character throws an EvalException naming the shape. The string must not be empty, a '#' string
   * needs at least seven characters and a '$' string needs two commas, or String indexing throws.
   */
  public static int parseColor(ReportComponent obj, int line, int column, String color) {
    switch (color.charAt(0)) {
    case '#':
      return OZ.rgb(hexDigitValue(color.charAt(1)) * 16 + hexDigitValue(color.charAt(2)), hexDigitValue(color.charAt(3)) * 16 + hexDigitValue(color.charAt(4)), hexDigitValue(color.charAt(5)) * 16 + hexDigitValue(color.charAt(6)));
    case '$':
      // idx1 is searched from just after idx0, so the two commas split the text into three parts.
      // Everything after the second comma, further commas included, becomes the third part.
      int idx0 = color.indexOf(",");
      int idx1 = color.indexOf(",", idx0 + 1);
      return OZ.rgb(OZ.parseComponent(color.substring(1, idx0)), OZ.parseComponent(color.substring(idx0 + 1, idx1)), OZ.parseComponent(color.substring(idx1 + 1)));
    }

    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr(\"fgcolor\",...) : illigal color string: " + color);
  }

  /**
   * Accepts only "true" or "false" in any letter case, compared with String.equalsIgnoreCase.
   * result is true for anything except "false", so the test throws for text that is neither. "Yes"
   * gives result true, fails the "true" check and throws naming the tag. "FALSE" returns false and
   * "True" returns true.
   */
  public static boolean parseBoolean(ReportComponent obj, String tag, String value, int line, int column) {
    boolean result = !value.equalsIgnoreCase("false");
    if((value.equalsIgnoreCase("true") == false) && result) {
      throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"" + tag + "\" " + "unknown value: " + value);
    }
    return result;
  }

  /**
   * Applies one attribute string to obj. Many branches test obj with instanceof, return without
   * change for other types, and so skip the generic tail. A branch that cannot place the tag uses
   * break to jump to a labelled block: break image runs the image handler, break barcode the
   * barcode handler, break alignment the alignment handler, and break generic the setProperty
   * tail. Each handler sits right after the closing brace of its own block. line and column go
   * into every EvalException thrown here.
   */
  public static void applyAttribute(FormulaContext g, ReportComponent obj, String tag, String value, int line, int column)
  {
    // A number parse anywhere below may throw NumberFormatException. The catch at the end turns it
    // into an EvalException quoting value as it stands at that moment, which some branches have
    // already rewritten, for example to "0".
    try {
      // The blocks nest generic around alignment around barcode around image. A break to a label
      // leaves that block and runs the code placed after it, and each inner handler can itself end
      // with break generic.
      generic: {
        alignment: {
          barcode: {
            // The first tag character picks the family, and case matters: "Chart_min_x" takes 'C'
            // while lowercase tags take separate branches that sometimes call the same setter. A
            // new tag must not collide with the characters existing tags have at each index read
            // below.
            image: switch (OZ.charAt(tag, 0)) {
            // The value is stored unchanged under ANDSYMBOL on a report shape. Other shape types
            // ignore it.
            case '&':
              if (obj instanceof ReportShape) {
                ((ReportShape)obj).setAttribute("ANDSYMBOL", value.toString());
              }
              return;
            // 'A' tags go straight to the alignment handler, which reads index 6: 'H' horizontal,
            // 'V' vertical, 'g' chart grid colour, 'z' auto size.
            case 'A':
              break alignment;
            // 'B' tags go straight to the barcode handler, which reads index 8, the first
            // character after an eight-character prefix such as "BarCode_".
            case 'B':
              break barcode;
            // 'C' tags dispatch on index 3. In "Chart_min_x" index 3 is 'r' and index 4 is 't',
            // which leads to the chart branch below.
            case 'C':
              switch (OZ.charAt(tag, 3)) {
              case 'F': {
                // The boolean is validated before the type test. A bad value throws even when obj
                // is not a ReportShape and would otherwise be left alone.
                boolean canFlow = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setCanFlow(canFlow);
                }
                return;
              }
              case 'c':
                obj.setAttribute("CHECKED", value.toString());
                return;
              case 'n':
                obj.setChangeable(parseBoolean(obj, tag, value, line, column));
                return;
              case 'p': {
                boolean clip = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setClip(clip);
                }
                return;
              }
              // Index 4 separates the 'a' tags, stored unchanged as SPACING, from tags whose index
              // 4 is 't', as in "Chart_". Chart tags then dispatch on index 8, the third character
              // after "Chart_".
              case 'r':
                switch (OZ.charAt(tag, 4)) {
                case 'a':
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setAttribute("SPACING", value.toString());
                  }
                  return;
                case 't':
                  // Index 8 is 'f' for "Chart_#ofticks_y1", 'i' for "Chart_origin_x", 'n' for
                  // "Chart_min_x", 'x' for "Chart_max_x", 's' for "Chart_baseline_x" and 'u' for
                  // "Chart_roundoff_x", matching the cases below.
                  switch (OZ.charAt(tag, 8)) {
                  case 'a':
                    // Converts a comma list of figure names into codes 1 to 13 in the order
                    // listed, so "Plus,Vertical" gives [5, 6]. Entries that are empty after
                    // OZ.trim are skipped. Names are compared with String.equals, so the case must
                    // match. An empty value stores nothing. The finished list replaces the area
                    // figures' values field directly.
                    if (obj instanceof ChartShape) {
                      if (value.length() > 0) {
                        IntArrayList kt = new IntArrayList();
                        ObjectArray ota = new ObjectArray(String.class, StringUtil.split(",", value));
                        int sz = ota.length();
                        for (int k = 0; k < sz; k++) {
                          ota.set(k, OZ.trim((String)ota.get(k)));
                          if (((String)ota.get(k)).length() != 0) {
                            int cc;
                            if (((String)ota.get(k)).equals("LeftInclined")) cc = 1;
                            else if (((String)ota.get(k)).equals("Scissor")) cc = 2;
                            else if (((String)ota.get(k)).equals("Horizontal")) cc = 3;
                            else if (((String)ota.get(k)).equals("RightInclined")) cc = 4;
                            else if (((String)ota.get(k)).equals("Plus")) cc = 5;
                            else if (((String)ota.get(k)).equals("Vertical")) cc = 6;
                            else if (((String)ota.get(k)).equals("LeftInclined2")) cc = 7;
                            else if (((String)ota.get(k)).equals("Scissor2")) cc = 8;
                            else if (((String)ota.get(k)).equals("Horizontal2")) cc = 9;
                            else if (((String)ota.get(k)).equals("RightInclined2")) cc = 10;
                            else if (((String)ota.get(k)).equals("Plus2")) cc = 11;
                            else if (((String)ota.get(k)).equals("Vertical2")) cc = 12;
                            else {
                              // An unknown name returns from the whole method. The chart keeps its
                              // previous figure list, and the generic tail is not reached.
                              if (!((String)ota.get(k)).equals("Empty")) return;
                              cc = 13;
                            }
                            kt.add(cc);
                          }
                        }
                        ((ChartShape)obj).chartModel.getAreaFigures().values = kt;
                      }
                      return;
                    }
                    // A shape that is not a chart goes on to the generic tail here, where many
                    // other chart branches would simply return.
                    break generic;
                  case 'b':
                    // Index 17 picks the X, Y or Z chart position setter, each of which receives
                    // the OZ.parseInt result. A different character at 17 goes to the generic
                    // tail.
                    switch (OZ.charAt(tag, 17)) {
                    case 'x':
                      if (obj instanceof ChartShape)
                        ((ChartShape)obj).chartModel.setPositionX(OZ.parseInt(value));
                      return;
                    case 'y':
                      if (obj instanceof ChartShape)
                        ((ChartShape)obj).chartModel.setPositionY(OZ.parseInt(value));
                      return;
                    case 'z':
                      if (obj instanceof ChartShape)
                        ((ChartShape)obj).chartModel.setPositionZ(OZ.parseInt(value));
                      return;
                    default:
                      break generic;
                    }
                  case 'e':
                    // Index 10 selects the end angle ('a'), the line figure points ('i') or the
                    // start angle ('s').
                    switch (OZ.charAt(tag, 10)) {
                    case 'a':
                      if (obj instanceof ChartShape) {
                        // The angle is clamped into 0..360: -30 becomes 0, 400 becomes 360, and 90
                        // is kept.
                        int angle = OZ.parseInt(value);
                        if (angle < 0) angle = 0;
                        else if (angle > 360) angle = 360;
                        ((ChartShape)obj).chartModel.setEndAngle(angle);
                      }
                      return;
                    case 'i':
                      // Expects comma-separated "x y" pairs. Each non-empty pair is split at its
                      // first space, so "10 20,30 40" yields the points (10,20) and (30,40). An
                      // empty value leaves the existing points untouched.
                      if (obj instanceof ChartShape && value.length() > 0) {
                        ObjectArray ota_1 = new ObjectArray(OZPoint.class);
                        ObjectArray ota_2 = new ObjectArray(String.class, StringUtil.split(",", value));
                        int sz = ota_2.length();
                        for (int k = 0; k < sz; k++) {
                          ota_2.set(k, OZ.trim((String)ota_2.get(k)));
                          if (((String)ota_2.get(k)).length() != 0) {
                            int mid_1 = ((String)ota_2.get(k)).indexOf(' ');
                            // mid_1 is -1 when a pair has no space. The whole value is then
                            // reported as malformed, and points built so far are dropped because
                            // the list is assigned only after the loop.
                            if (mid_1 <= 0) {
                              throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: attribute value format is illigal: [" + value + "]");
                            }
                            ota_1.add(new OZPoint(OZ.toDouble(OZ.left((String)ota_2.get(k), mid_1)),
                                OZ.toDouble(OZ.right((String)ota_2.get(k), ((String)ota_2.get(k)).length() - mid_1 - 1))));
                          }
                        }
                        ((ChartShape)obj).chartModel.getLineFigures().points = ota_1;
                      }
                      return;
                    case 's':
                      if (obj instanceof ChartShape) {
                        int angle = OZ.parseInt(value);
                        if (angle < 0) angle = 0;
                        else if (angle > 360) angle = 360;
                        ((ChartShape)obj).chartModel.setStartAngle(angle);
                      }
                      return;
                    default:
                      break generic;
                    }
                  case 'f':
                    // Index 16 is '1' or '2' for the Y1 and Y2 tick counts, as in
                    // "Chart_#ofticks_y1". The parsed double is cast to int, which drops the
                    // fraction, so 4.9 becomes 4. Tags without either digit there are matched
                    // below by full name.
                    switch (OZ.charAt(tag, 16)) {
                    case '1': {
                      int cnt = (int)OZ.parseDouble(value);
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setTickCountY1(cnt);
                      return;
                    }
                    case '2': {
                      int cnt = (int)OZ.parseDouble(value);
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setTickCountY2(cnt);
                      return;
                    }
                    default:
                      if (OZ.equalsIgnoreCase(tag, "Chart_#ofticks_auto_x")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setTicksAutoX(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_#ofticks_auto_y1")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setTicksAutoY1(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_#ofticks_auto_y2")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setTicksAutoY2(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_#ofticks_x")) {
                        // Axis type 1 refuses an explicit X tick count and throws before the count
                        // is parsed. Types 2 and 3 accept it.
                        if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                          throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_#ofticks_x\" " + "Item cannot be in X-axis");
                        }
                        int cnt = (int)OZ.parseDouble(value);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setTickCountX(cnt);
                        return;
                      }
                      break generic;
                    }
                  case 'i':
                    // Index 6 separates origin tags ('o', as in "Chart_origin_x") from
                    // unit-of-ticks tags ('u'). Anything else goes to the generic tail.
                    switch (OZ.charAt(tag, 6)) {
                    case 'o':
                      switch (OZ.charAt(tag, 14)) {
                      case '1':
                        // MAX and MIN store the same fixed constant 3.65441351E08 with opposite
                        // signs: negative for MAX, positive for MIN. Any other value must parse as
                        // a number. The Y2 case below follows the same rule.
                        if (OZ.equalsIgnoreCase(value, "MAX")) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginY1(-3.65441351E08);
                          return;
                        }
                        if (OZ.equalsIgnoreCase(value, "MIN")) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginY1(3.65441351E08);
                          return;
                        }
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginY1(OZ.parseDouble(value));
                        return;
                      case '2':
                        if (OZ.equalsIgnoreCase(value, "MAX")) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginY2(-3.65441351E08);
                          return;
                        }
                        if (OZ.equalsIgnoreCase(value, "MIN")) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginY2(3.65441351E08);
                          return;
                        }
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginY2(OZ.parseDouble(value));
                        return;
                      default:
                        // The X origin depends on the axis type. Type 3 parses the value as a date
                        // with the chart model's resources and stores its numeric value, type 2
                        // parses a plain number, and type 1 throws. Any other type returns without
                        // a change.
                        if (OZ.equalsIgnoreCase(tag, "Chart_origin_x")) {
                          if (OZ.equalsIgnoreCase(value, "MAX")) {
                            if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginX(-3.65441351E08);
                            return;
                          }
                          if (OZ.equalsIgnoreCase(value, "MIN")) {
                            if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginX(3.65441351E08);
                            return;
                          }
                          if (obj instanceof ChartShape) {
                            if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                              double dv = ValueFormatter.parseDate(value, ((ChartShape)obj).chartModel.resources).getValue();
                              ((ChartShape)obj).chartModel.setOriginX(dv);
                              return;
                            }
                            if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                              if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setOriginX(OZ.parseDouble(value));
                              return;
                            }
                            if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                              throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_origin_x\" " + "Item cannot be in X-axis");
                            }
                          }
                          return;
                        }
                        break generic;
                      }
                    case 'u':
                      // The length test keeps index 19 inside the tag. "Chart_unitofticks_y1" has
                      // 20 characters with '1' at index 19, while "Chart_unitofticks_x" has only
                      // 19 and goes on to the full-name check below.
                      if (tag.length() > 19) {
                        switch (OZ.charAt(tag, 19)) {
                        case '1':
                          // AUTO stores the positive constant 3.65441351E08, the same value MIN
                          // stores for an origin. Any other value must be numeric.
                          if (OZ.equalsIgnoreCase(value, "AUTO")) {
                            if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setUnitOfTicksY1(3.65441351E08);
                            return;
                          }
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setUnitOfTicksY1(OZ.parseDouble(value));
                          return;
                        case '2':
                          if (OZ.equalsIgnoreCase(value, "AUTO")) {
                            if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setUnitOfTicksY2(3.65441351E08);
                            return;
                          }
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setUnitOfTicksY2(OZ.parseDouble(value));
                          return;
                        default:
                          break;
                        }
                      }
                      // On a type-3 axis the value names a period, which maps to a code: year 101,
                      // 2year 102, quarter 201, month 301, week 401, day 501, hour 601, minute
                      // 701, second 801. A name not in the list changes nothing and still returns.
                      // A type-2 axis takes a number, and type 1 throws.
                      if (OZ.equalsIgnoreCase(tag, "Chart_unitofticks_x")) {
                        if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                          if (obj instanceof ChartShape) {
                            if (OZ.equalsIgnoreCase(value, "year")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(101.0);
                            } else if (OZ.equalsIgnoreCase(value, "2year")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(102.0);
                            } else if (OZ.equalsIgnoreCase(value, "halfyear")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(103.0);
                            } else if (OZ.equalsIgnoreCase(value, "quarter")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(201.0);
                            } else if (OZ.equalsIgnoreCase(value, "2month")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(302.0);
                            } else if (OZ.equalsIgnoreCase(value, "month")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(301.0);
                            } else if (OZ.equalsIgnoreCase(value, "2week")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(402.0);
                            } else if (OZ.equalsIgnoreCase(value, "week")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(401.0);
                            } else if (OZ.equalsIgnoreCase(value, "2day")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(502.0);
                            } else if (OZ.equalsIgnoreCase(value, "day")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(501.0);
                            } else if (OZ.equalsIgnoreCase(value, "hour")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(601.0);
                            } else if (OZ.equalsIgnoreCase(value, "10minute")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(702.0);
                            } else if (OZ.equalsIgnoreCase(value, "minute")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(701.0);
                            } else if (OZ.equalsIgnoreCase(value, "10second")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(802.0);
                            } else if (OZ.equalsIgnoreCase(value, "second")) {
                              ((ChartShape)obj).chartModel.setUnitOfTicksX(801.0);
                            }
                          }
                          return;
                        }
                        if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setUnitOfTicksX(OZ.parseDouble(value));
                          return;
                        }
                        if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                          throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_unitofticks_x\" " + "Item cannot be in X-axis");
                        }
                        return;
                      }
                      break generic;
                    default:
                      break generic;
                    }
                  case 'k':
                    // Uses the same scheme as the area figures, with 26 mark names mapped to 1..26
                    // in the order listed. An unknown name returns without storing anything, and
                    // the finished list replaces markFigures directly rather than going through a
                    // setter.
                    if (obj instanceof ChartShape) {
                      if (value.length() > 0) {
                        IntArrayList kt = new IntArrayList();
                        ObjectArray ota = new ObjectArray(String.class, StringUtil.split(",", value));
                        int sz = ota.length();
                        for (int k = 0; k < sz; k++) {
                          ota.set(k, OZ.trim((String)ota.get(k)));
                          if (((String)ota.get(k)).length() > 0) {
                            int cc;
                            if (((String)ota.get(k)).equals("Circle")) cc = 1;
                            else if (((String)ota.get(k)).equals("Snow")) cc = 2;
                            else if (((String)ota.get(k)).equals("Rectangle")) cc = 3;
                            else if (((String)ota.get(k)).equals("Triangle")) cc = 4;
                            else if (((String)ota.get(k)).equals("Diamond")) cc = 5;
                            else if (((String)ota.get(k)).equals("LongBar")) cc = 6;
                            else if (((String)ota.get(k)).equals("Scissor")) cc = 7;
                            else if (((String)ota.get(k)).equals("ShortBar")) cc = 8;
                            else if (((String)ota.get(k)).equals("Plus")) cc = 9;
                            else if (((String)ota.get(k)).equals("HorizontalLine1")) cc = 10;
                            else if (((String)ota.get(k)).equals("HorizontalLine2")) cc = 11;
                            else if (((String)ota.get(k)).equals("HorizontalLine3")) cc = 12;
                            else if (((String)ota.get(k)).equals("HorizontalLine4")) cc = 13;
                            else if (((String)ota.get(k)).equals("HorizontalLine5")) cc = 14;
                            else if (((String)ota.get(k)).equals("Empty")) cc = 15;
                            else if (((String)ota.get(k)).equals("VerticalLine")) cc = 16;
                            else if (((String)ota.get(k)).equals("InvertedTriangle")) cc = 17;
                            else if (((String)ota.get(k)).equals("Circle_Transparent")) cc = 18;
                            else if (((String)ota.get(k)).equals("Rectangle_Transparent")) cc = 19;
                            else if (((String)ota.get(k)).equals("Triangle_Transparent")) cc = 20;
                            else if (((String)ota.get(k)).equals("Diamond_Transparent")) cc = 21;
                            else if (((String)ota.get(k)).equals("InvertedTriangle_Transparent")) cc = 22;
                            else if (((String)ota.get(k)).equals("CircleInCircle")) cc = 23;
                            else if (((String)ota.get(k)).equals("Star")) cc = 24;
                            else if (((String)ota.get(k)).equals("Star_Transparent")) cc = 25;
                            else {
                              if (!((String)ota.get(k)).equals("Doughnut")) return;
                              cc = 26;
                            }
                            kt.add(cc);
                          }
                        }
                        ((ChartShape)obj).chartModel.markFigures = kt;
                      }
                      return;
                    }
                    break generic;
                  case 'l':
                    // Builds a colour list from a semicolon-separated string. Each entry is passed
                    // through OZ.trim, and each non-empty entry goes through parseColor and
                    // OZ.normalizeColor and is written as text. The separator "#%$oz*&^" is
                    // appended after every entry except the last, so an empty entry still keeps
                    // its slot. The joined text goes to the secondary range's setFromString.
                    if (obj instanceof ChartShape) {
                      ObjectArray ota = new ObjectArray(String.class, StringUtil.split(";", value));
                      // value is reused as the output buffer. If a later parse throws, the catch
                      // quotes the partly built text rather than the original.
                      value = "";
                      for (int k = 0; k < ota.length(); k++) {
                        ota.set(k, OZ.trim((String)ota.get(k)));
                        if (((String)ota.get(k)).length() > 0)
                          value = value + OZ.toText(Integer.valueOf(OZ.normalizeColor(parseColor(obj, line, column, (String)ota.get(k)))));
                        if (k != ota.length() - 1)
                          value = value + "#%$oz*&^";
                      }
                      ota.reset();
                      ((ChartShape)obj).chartModel.getSecondaryRange().setFromString(value);
                      return;
                    }
                    break generic;
                  case 'n':
                    // Index 11 is '1' or '2' for the Y1 and Y2 minimum, as in "Chart_min_y1". AUTO
                    // stores the negative constant, while the Y maxima under case 'x' store the
                    // positive one.
                    switch (OZ.charAt(tag, 11)) {
                    case '1':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinY1(OZ.equalsIgnoreCase(value, "AUTO") ? -3.65441351E08 : OZ.parseDouble(value));
                      return;
                    case '2':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinY2(OZ.equalsIgnoreCase(value, "AUTO") ? -3.65441351E08 : OZ.parseDouble(value));
                      return;
                    default:
                      if (OZ.equalsIgnoreCase(tag, "Chart_min_auto_x")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinAutoX(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_min_auto_y1")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinAutoY1(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_min_auto_y2")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinAutoY2(auto);
                        return;
                      }
                      // For Chart_min_x, AUTO stores the positive constant, the opposite sign from
                      // the Y minima. Other values follow the X-origin rules: a date for axis type
                      // 3, a number for type 2, an error for type 1.
                      if (OZ.equalsIgnoreCase(tag, "Chart_min_x")) {
                        if (OZ.equalsIgnoreCase(value, "AUTO")) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinX(3.65441351E08);
                          return;
                        }
                        if (obj instanceof ChartShape) {
                          if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                            double dv = ValueFormatter.parseDate(value, ((ChartShape)obj).chartModel.resources).getValue();
                            ((ChartShape)obj).chartModel.setMinX(dv);
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                            if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMinX(OZ.parseDouble(value));
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                            throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_min_x\" " + "Item cannot be in X-axis");
                          }
                        }
                        return;
                      }
                      break generic;
                    }
                  case 'o':
                    // At index 16, 'l', 'n' and 'w' mark tags that only getattr may use, and they
                    // throw. 'p' passes the value to g.handler.handle when a handler is set, and
                    // falls to the generic tail otherwise.
                    switch (OZ.charAt(tag, 16)) {
                    case 'l':
                    case 'n':
                    case 'w':
                      throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr[2]: the attribute '" + tag + "' works only with getattr.");
                    case 'p':
                      if (g.handler == null) {
                        break generic;
                      }
                      g.handler.handle(value.toString());
                      return;
                    default:
                      break generic;
                    }
                  case 'r':
                    // Index 13 chooses the rotation switch ('t', validated as a boolean) or the X,
                    // Y and Z rotations, each parsed with OZ.parseInt.
                    switch (OZ.charAt(tag, 13)) {
                    case 't':
                      if (obj instanceof ChartShape) {
                        boolean rotate = parseBoolean(obj, tag, value, line, column);
                        ((ChartShape)obj).chartModel.setRotationEnabled(rotate);
                      }
                      return;
                    case 'x':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRotationX(OZ.parseInt(value));
                      return;
                    case 'y':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRotationY(OZ.parseInt(value));
                      return;
                    case 'z':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRotationZ(OZ.parseInt(value));
                      return;
                    default:
                      break generic;
                    }
                  case 's':
                    // Index 15 holds the axis letter of "Chart_baseline_x" and
                    // "Chart_baseline_y1", and index 16 holds the Y axis number. MAX stores the
                    // negative constant and MIN the positive one. An X baseline on an axis type
                    // other than 2 or 3 throws, while a 'y' tag with neither '1' nor '2' at index
                    // 16 does nothing.
                    switch (OZ.charAt(tag, 15)) {
                    case 'x':
                      if (obj instanceof ChartShape) {
                        if (OZ.equalsIgnoreCase(value, "MAX")) {
                          ((ChartShape)obj).chartModel.setBaselineX(-3.65441351E08);
                          return;
                        }
                        if (OZ.equalsIgnoreCase(value, "MIN")) {
                          ((ChartShape)obj).chartModel.setBaselineX(3.65441351E08);
                          return;
                        }
                        if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                          double dv = ValueFormatter.parseDate(value, ((ChartShape)obj).chartModel.resources).getValue();
                          ((ChartShape)obj).chartModel.setBaselineX(dv);
                          return;
                        }
                        if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                          ((ChartShape)obj).chartModel.setBaselineX(OZ.parseDouble(value));
                          return;
                        }
                        throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_baseline_x\" " + "X-axis cannot be Item");
                      }
                      return;
                    case 'y':
                      if (obj instanceof ChartShape) {
                        if (OZ.charAt(tag, 16) == '1') {
                          if (OZ.equalsIgnoreCase(value, "MAX")) {
                            ((ChartShape)obj).chartModel.setBaselineY1(-3.65441351E08);
                            return;
                          }
                          if (OZ.equalsIgnoreCase(value, "MIN")) {
                            ((ChartShape)obj).chartModel.setBaselineY1(3.65441351E08);
                            return;
                          }
                          ((ChartShape)obj).chartModel.setBaselineY1(OZ.parseDouble(value));
                          return;
                        }
                        if (OZ.charAt(tag, 16) == '2') {
                          if (OZ.equalsIgnoreCase(value, "MAX")) {
                            ((ChartShape)obj).chartModel.setBaselineY2(-3.65441351E08);
                            return;
                          }
                          if (OZ.equalsIgnoreCase(value, "MIN")) {
                            ((ChartShape)obj).chartModel.setBaselineY2(3.65441351E08);
                            return;
                          }
                          ((ChartShape)obj).chartModel.setBaselineY2(OZ.parseDouble(value));
                          return;
                        }
                      }
                      return;
                    default:
                      break generic;
                    }
                  case 'u':
                    // Index 11 splits three groups. '_' marks the sub-angle tags, where index 12
                    // 'a' is the end angle and 's' the start angle, both clamped to 0..360. 'o'
                    // matches "Chart_roundoff_..." and 'u' matches "Chart_roundup_...".
                    switch (OZ.charAt(tag, 11)) {
                    case '_':
                      switch (OZ.charAt(tag, 12)) {
                      case 'a':
                        if (obj instanceof ChartShape) {
                          int angle = OZ.parseInt(value);
                          if (angle < 0) angle = 0;
                          else if (angle > 360) angle = 360;
                          ((ChartShape)obj).chartModel.setSubEndAngle(angle);
                        }
                        return;
                      case 's':
                        if (obj instanceof ChartShape) {
                          int angle = OZ.parseInt(value);
                          if (angle < 0) angle = 0;
                          else if (angle > 360) angle = 360;
                          ((ChartShape)obj).chartModel.setSubStartAngle(angle);
                        }
                        return;
                      default:
                        break generic;
                      }
                    case 'o':
                      switch (OZ.charAt(tag, 16)) {
                      case '1': {
                        int data = (int)OZ.parseDouble(value);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRoundOffY1(data);
                        return;
                      }
                      case '2': {
                        int data = (int)OZ.parseDouble(value);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRoundOffY2(data);
                        return;
                      }
                      default:
                        // Y1 and Y2 round-off values are doubles cast to int. On a type-3 X axis
                        // the value names a period and a starting month: "year_january" 101,
                        // "year_april" 104, "halfyear_january" 103, "quarter" 201, "second" 801.
                        // Unknown names change nothing. A type-2 axis takes a number, and type 1
                        // throws.
                        if (OZ.equalsIgnoreCase(tag, "Chart_roundoff_x")) {
                          if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                            if (obj instanceof ChartShape) {
                              if (OZ.equalsIgnoreCase(value, "year_january")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(101);
                              } else if (OZ.equalsIgnoreCase(value, "year_april")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(104);
                              } else if (OZ.equalsIgnoreCase(value, "halfyear_january")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(103);
                              } else if (OZ.equalsIgnoreCase(value, "halfyear_april")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(105);
                              } else if (OZ.equalsIgnoreCase(value, "quarter")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(201);
                              } else if (OZ.equalsIgnoreCase(value, "month")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(301);
                              } else if (OZ.equalsIgnoreCase(value, "week")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(401);
                              } else if (OZ.equalsIgnoreCase(value, "day")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(501);
                              } else if (OZ.equalsIgnoreCase(value, "hour")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(601);
                              } else if (OZ.equalsIgnoreCase(value, "minute")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(701);
                              } else if (OZ.equalsIgnoreCase(value, "second")) {
                                ((ChartShape)obj).chartModel.setRoundOffX(801);
                              }
                            }
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                            if (obj instanceof ChartShape) {
                              int data = (int)OZ.parseDouble(value);
                              ((ChartShape)obj).chartModel.setRoundOffX(data);
                            }
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                            throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_roundoff_x\" " + "Item cannot be in X-axis");
                          }
                          return;
                        }
                        break generic;
                      }
                    case 'u':
                      switch (OZ.charAt(tag, 15)) {
                      case '1': {
                        int data = (int)OZ.parseDouble(value);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRoundUpY1(data);
                        return;
                      }
                      case '2': {
                        int data = (int)OZ.parseDouble(value);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setRoundUpY2(data);
                        return;
                      }
                      default:
                        // Uses the same period names, codes and axis-type rules as
                        // Chart_roundoff_x, stored through setRoundUpX. For Y1 and Y2, index 15
                        // holds the digit, because "roundup" is one character shorter than
                        // "roundoff".
                        if (OZ.equalsIgnoreCase(tag, "Chart_roundup_x")) {
                          if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                            if (obj instanceof ChartShape) {
                              if (OZ.equalsIgnoreCase(value, "year_january")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(101);
                              } else if (OZ.equalsIgnoreCase(value, "year_april")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(104);
                              } else if (OZ.equalsIgnoreCase(value, "halfyear_january")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(103);
                              } else if (OZ.equalsIgnoreCase(value, "halfyear_april")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(105);
                              } else if (OZ.equalsIgnoreCase(value, "quarter")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(201);
                              } else if (OZ.equalsIgnoreCase(value, "month")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(301);
                              } else if (OZ.equalsIgnoreCase(value, "week")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(401);
                              } else if (OZ.equalsIgnoreCase(value, "day")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(501);
                              } else if (OZ.equalsIgnoreCase(value, "hour")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(601);
                              } else if (OZ.equalsIgnoreCase(value, "minute")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(701);
                              } else if (OZ.equalsIgnoreCase(value, "second")) {
                                ((ChartShape)obj).chartModel.setRoundUpX(801);
                              }
                            }
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                            if (obj instanceof ChartShape) {
                              int data = (int)OZ.parseDouble(value);
                              ((ChartShape)obj).chartModel.setRoundUpX(data);
                            }
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                            throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_roundoff_x\" " + "Item cannot be in X-axis");
                          }
                          return;
                        }
                        break generic;
                      }
                    default:
                      break generic;
                    }
                  case 'x':
                    // Index 11 picks the Y1 or Y2 maximum ('1' or '2'), whose AUTO stores the
                    // positive constant, or the display-count tag ('o'). Anything else is matched
                    // by full name.
                    switch (OZ.charAt(tag, 11)) {
                    case '1':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxY1(OZ.equalsIgnoreCase(value, "AUTO") ? 3.65441351E08 : OZ.parseDouble(value));
                      return;
                    case '2':
                      if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxY2(OZ.equalsIgnoreCase(value, "AUTO") ? 3.65441351E08 : OZ.parseDouble(value));
                      return;
                    case 'o':
                      if (obj instanceof ChartShape) {
                        // A value with '_' after its first character turns auto range off and
                        // takes the count from the text before the '_', so "5_a" gives false and
                        // 5. Otherwise auto range is on and the whole value is the count, so "12"
                        // gives true and 12. A value starting with '_' is parsed whole.
                        int division = value.indexOf("_");
                        if (division > 0) {
                          ((ChartShape)obj).chartModel.setAutoRange(false);
                          ((ChartShape)obj).chartModel.setDisplayCount(OZ.parseInt(value.substring(0, division)));
                          return;
                        }
                        ((ChartShape)obj).chartModel.setAutoRange(true);
                        ((ChartShape)obj).chartModel.setDisplayCount(OZ.parseInt(value));
                      }
                      return;
                    default:
                      if (OZ.equalsIgnoreCase(tag, "Chart_max_auto_x")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxAutoX(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_max_auto_y1")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxAutoY1(auto);
                        return;
                      }
                      if (OZ.equalsIgnoreCase(tag, "Chart_max_auto_y2")) {
                        boolean auto = parseBoolean(obj, tag, value, line, column);
                        if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxAutoY2(auto);
                        return;
                      }
                      // For Chart_max_x, AUTO stores the negative constant, the mirror of
                      // Chart_min_x. Other values follow the X-origin rules for each axis type.
                      if (OZ.equalsIgnoreCase(tag, "Chart_max_x")) {
                        if (OZ.equalsIgnoreCase(value, "AUTO")) {
                          if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxX(-3.65441351E08);
                          return;
                        }
                        if (obj instanceof ChartShape) {
                          if (((ChartShape)obj).chartModel.getAxisType() == 3) {
                            double dv = ValueFormatter.parseDate(value, ((ChartShape)obj).chartModel.resources).getValue();
                            ((ChartShape)obj).chartModel.setMaxX(dv);
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 2) {
                            if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setMaxX(OZ.parseDouble(value));
                            return;
                          }
                          if (((ChartShape)obj).chartModel.getAxisType() == 1) {
                            throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Chart_max_x\" " + "Item cannot be in X-axis");
                          }
                        }
                        return;
                      }
                      break generic;
                    }
                  // The value is looked up as a key in ChartModel.DEFAULT_STYLE. A missing key
                  // leaves style 0.
                  case 'y': {
                    int style = 0;
                    if (ChartModel.DEFAULT_STYLE.containsKey(value)) {
                      style = (Integer)ChartModel.DEFAULT_STYLE.get(value);
                    }
                    ((ChartShape)obj).chartModel.setChartStyle(style);
                    return;
                  }
                  default:
                    break generic;
                  }
                default:
                  break generic;
                }
              // Cross-tab tags read index 9. 'f' maps None, LastHorzPage and AllPage to fix modes
              // 0, 1 and 2 and ignores other values. 'g', 'p' and 't' set the grand total, paging
              // and subtotal flags.
              case 's':
                switch (OZ.charAt(tag, 9)) {
                case 'f':
                  if (obj instanceof CrossTab) {
                    if (OZ.equalsIgnoreCase(value, "None")) {
                      ((CrossTab)obj).setFixMode(0);
                      return;
                    }
                    if (OZ.equalsIgnoreCase(value, "LastHorzPage")) {
                      ((CrossTab)obj).setFixMode(1);
                      return;
                    }
                    if (OZ.equalsIgnoreCase(value, "AllPage")) {
                      ((CrossTab)obj).setFixMode(2);
                      return;
                    }
                  }
                  return;
                case 'g': {
                  boolean boolSet = parseBoolean(obj, tag, value, line, column);
                  if (obj instanceof CrossTab) {
                    ((CrossTab)obj).setGrandTotal(boolSet);
                  }
                  return;
                }
                case 'p': {
                  boolean boolSet = parseBoolean(obj, tag, value, line, column);
                  if (obj instanceof CrossTab) {
                    ((CrossTab)obj).setPaging(boolSet);
                  }
                  return;
                }
                case 't': {
                  boolean boolSet = parseBoolean(obj, tag, value, line, column);
                  if (obj instanceof CrossTab) {
                    ((CrossTab)obj).setSubTotal(boolSet);
                  }
                  return;
                }
                default:
                  break generic;
                }
              case 't':
                if (obj instanceof ReportShape) {
                  // Type 55 (ListShape) keeps its text as its items, as AttributeReader reads them.
                  if (obj.getType() == 55) {
                    ((ListShape)obj).setItems(value);
                    return;
                  }
                  ((ReportShape)obj).setCaption(value);
                }
                return;
              case 'u':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setColumn(value.toString());
                }
                return;
              default:
                break generic;
              }
            case 'D':
              // 'D' tags read index 1. For 'a' tags, index 5 then picks: 'P' stores DATAPOSITION
              // unchanged, 'S' is accepted and does nothing, and 'T' sets the data type.
              switch (OZ.charAt(tag, 1)) {
              case 'a':
                switch (OZ.charAt(tag, 5)) {
                case 'P':
                  obj.setAttribute("DATAPOSITION", value.toString());
                  return;
                case 'S':
                  return;
                case 'T': {
                  int dataType;
                  // Only the value's first character decides the type: "Data" gives 2,
                  // "Expression" 5, "Normal" 1 and "Parameter" 4. An 'S' value gives 7 for
                  // "Summary" and 3 for anything else, such as "System". An empty value throws
                  // StringIndexOutOfBoundsException from charAt(0), which the
                  // NumberFormatException catch does not handle.
                  switch (value.charAt(0)) {
                  case 'D':
                    dataType = 2;
                    break;
                  case 'E':
                    dataType = 5;
                    break;
                  case 'G':
                    dataType = 6;
                    break;
                  case 'N':
                    dataType = 1;
                    break;
                  case 'P':
                    dataType = 4;
                    break;
                  case 'R':
                    dataType = 8;
                    break;
                  case 'S':
                    if (OZ.equalsIgnoreCase(value, "Summary"))
                      dataType = 7;
                    else
                      dataType = 3;
                    break;
                  default:
                    throw new EvalException(line, column, 2,
                      new StringBuilder().append(obj.getScriptName()).append(":setattr: \"datatype\" ").append("unknown value: ").append("'").append(value).append("'. ").append(" candidats are Normal, Data, System, Parameter,").append(" Expression.").toString());
                  }
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setDataType(dataType);
                  }
                  return;
                }
                default:
                  break generic;
                }
              // Label, Image, Barcode, 2DBarcode, PDF417 and HTML map to 1, 2, 3, 4, 7 and 8, and
              // User maps to 5. The result goes to setPaintType. The lowercase draw-type branch
              // also accepts QRBarcode (9) and DataMatrixBarcode (10) and calls setDrawType
              // instead.
              case 'r': {
                int paintType;
                if (OZ.equalsIgnoreCase(value, "Label"))
                  paintType = 1;
                else if (OZ.equalsIgnoreCase(value, "Image"))
                  paintType = 2;
                else if (OZ.equalsIgnoreCase(value, "Barcode"))
                  paintType = 3;
                else if (OZ.equalsIgnoreCase(value, "2DBarcode"))
                  paintType = 4;
                else if (OZ.equalsIgnoreCase(value, "PDF417"))
                  paintType = 7;
                else if (OZ.equalsIgnoreCase(value, "HTML"))
                  paintType = 8;
                else {
                  if (!OZ.equalsIgnoreCase(value, "User")) {
                    throw new EvalException(line, column, 2,
                      new StringBuilder().append(obj.getScriptName()).append(":setattr: \"drawtype\" ").append("unknown paint type: ").append(value).toString());
                  }
                  paintType = 5;
                }
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setPaintType(paintType);
                }
                return;
              }
              default:
                break generic;
              }
            case 'E':
              // 'E' tags read index 1: 'd' the editable flag, 'f' EFFECT stored unchanged, 'x' an
              // expression or an export flag.
              switch (OZ.charAt(tag, 1)) {
              case 'd': {
                boolean editable = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  // Shape types 52, 53 and 54 are cast to FormInputShape for setEditable. Other
                  // report shapes use ReportShape.setEditable.
                  switch (obj.getType()) {
                  case 52:
                  case 53:
                  case 54:
                    ((FormInputShape)obj).setEditable(editable);
                    return;
                  default:
                    ((ReportShape)obj).setEditable(editable);
                    return;
                  }
                }
                return;
              }
              case 'f':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("EFFECT", value.toString());
                }
                return;
              case 'x': {
                // Index 3 separates the expression tag from the export tags: "Expr" has 'r' there
                // and "Export" has 'o'. Export tags are validated as booleans first, then
                // dispatched on index 7, with index 8 separating formats that share a letter.
                if (OZ.charAt(tag, 3) == 'r') {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setExpression(value);
                  }
                  return;
                }
                boolean export = parseBoolean(obj, tag, value, line, column);
                switch (OZ.charAt(tag, 7)) {
                case 'A':
                  obj.setExportAll(export);
                  return;
                case 'B':
                  if (OZ.charAt(tag, 8) == 'y') {
                    obj.setExportByPrintable(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'a') {
                    obj.setExportBankbook(export);
                  }
                  return;
                case 'N':
                  obj.setExportNothing(export);
                  return;
                case 'c':
                  obj.setExportCsv(export);
                  return;
                case 'd':
                  obj.setExportDoc(export);
                  return;
                case 'g':
                  if (OZ.charAt(tag, 8) == 'u') {
                    obj.setExportGul(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'i') {
                    obj.setExportGif(export);
                  }
                  return;
                case 'h':
                  if (OZ.charAt(tag, 8) == 'm') {
                    obj.setExportHml(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 't') {
                    obj.setExportHtml(export);
                    return;
                  }
                  // An 'h' tag with neither 'm' nor 't' at index 8, and every 'j' tag, leave this
                  // switch and set the JPG flag below it.
                  break;
                case 'j':
                  break;
                case 'm':
                  obj.setExportMht(export);
                  return;
                case 'p':
                  if (OZ.charAt(tag, 8) == 'd') {
                    obj.setExportPdf(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'p') {
                    obj.setExportPpt(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'n') {
                    obj.setExportPng(export);
                    return;
                  }
                  // falls through
                case 's':
                  // Also reached from 'p' when index 8 is not 'd', 'p' or 'n', so such tags set
                  // the SVG flag.
                  obj.setExportSvg(export);
                  return;
                case 't':
                  if (OZ.charAt(tag, 8) == 'x') {
                    obj.setExportTxt(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'i') {
                    obj.setExportTif(export);
                    return;
                  }
                  // falls through
                case 'x':
                  // Also reached from 't' when index 8 is neither 'x' nor 'i', so such tags set
                  // the XLS flag.
                  obj.setExportXls(export);
                  return;
                default:
                  break generic;
                }
                // Only the 'h' and 'j' breaks above lead here.
                obj.setExportJpg(export);
                return;
              }
              default:
                break generic;
              }
            case 'F':
              // Through the font label, 't' tags and 'm' tags with no frame case continue to the
              // font handling after this switch. Any other index-3 character goes to the generic
              // tail.
              font: switch (OZ.charAt(tag, 3)) {
              case 'c': {
                boolean fixed = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setFixed(fixed);
                }
                return;
              }
              case 'l': {
                // parseColor runs before the type test, so a malformed colour throws even for
                // shapes that would ignore it.
                int color = parseColor(obj, line, column, value);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFillColor(color);
                }
                return;
              }
              case 'm':
                switch (OZ.charAt(tag, 5)) {
                // Frame position maps Inside to 1, Center to 2 and Outside to 3. Other values
                // change nothing.
                case 'D':
                  if (obj instanceof ReportShape) {
                    if (OZ.equalsIgnoreCase(value, "Inside")) {
                      ((ReportShape)obj).setFramePosition(1);
                      return;
                    }
                    if (OZ.equalsIgnoreCase(value, "Center")) {
                      ((ReportShape)obj).setFramePosition(2);
                      return;
                    }
                    if (OZ.equalsIgnoreCase(value, "Outside")) {
                      ((ReportShape)obj).setFramePosition(3);
                      return;
                    }
                  }
                  return;
                case 't':
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setFrameType(value);
                  }
                  return;
                default:
                  break font;
                }
              case 't':
                break;
              default:
                break generic;
              }
              // A four-character tag such as "Font" sets the font name. Longer tags read index 5:
              // 'C' for the colour and 'S' for the style.
              if (tag.length() == 4) {
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFontName(value.toString());
                }
                return;
              }
              switch (OZ.charAt(tag, 5)) {
              case 'C': {
                int color = parseColor(obj, line, column, value);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFontColor(color);
                }
                return;
              }
              case 'S': {
                int fontStyle;
                // BOLD&ITALIC gives 3. Otherwise only the first character counts: "Bold" gives 1,
                // "Italic" 2 and "Plain" 0, and any other first letter throws. An empty value
                // makes charAt(0) throw.
                if (OZ.equalsIgnoreCase(value, "BOLD&ITALIC")) {
                  fontStyle = 3;
                } else {
                  switch (value.charAt(0)) {
                  case 'B':
                    fontStyle = 1;
                    break;
                  case 'I':
                    fontStyle = 2;
                    break;
                  case 'P':
                    fontStyle = 0;
                    break;
                  default:
                    throw new EvalException(line, column, 2,
                      new StringBuilder().append(obj.getScriptName()).append(":setattr: \"fontstyle\" ").append("unknown font style: ").append(value).toString());
                  }
                }
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFontStyle(fontStyle);
                }
                return;
              }
              default:
                break generic;
              }
            case 'G':
              // 'G' tags with 'r' at index 1 store GROUPNAME. All others read index 10, which
              // selects either a repeat count for bands or a Gantt setting applied only to a
              // ScheduleShape. A value whose first letter matches no case leaves for the alignment
              // handler.
              switch (OZ.charAt(tag, 1)) {
              case 'r':
                obj.setAttribute("GROUPNAME", value.toString());
                return;
              default:
                switch (OZ.charAt(tag, 10)) {
                case '#':
                  // Band types 10, 19 and 20 take a repeat count, a parsed double cast to int.
                  // Other band types throw, and shapes that are not bands are ignored.
                  if (obj instanceof Band) {
                    switch (((Band)obj).getType()) {
                    case 10:
                    case 19:
                    case 20: {
                      int data = (int)OZ.parseDouble(value);
                      ((Band)obj).setRepeatCount(data);
                      return;
                    }
                    default:
                      throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"repeatnum\" " + "can be used only in dummy band");
                    }
                  }
                  return;
                case 'a':
                  // Each Gantt case maps the value's first letter to a fixed mode code and applies
                  // it only to a ScheduleShape. For the anchor mode, "Auto" gives 31, "Parameter"
                  // 32 and "Setting" 33. An empty value makes charAt(0) throw.
                  switch (value.charAt(0)) {
                  case 'A':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setAnchorMode(31);
                    }
                    return;
                  case 'P':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setAnchorMode(32);
                    }
                    return;
                  case 'S':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setAnchorMode(33);
                    }
                    return;
                  default:
                    break alignment;
                  }
                case 'b':
                  switch (value.charAt(0)) {
                  case 'A':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setBarMode(53);
                    }
                    return;
                  case 'S':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setBarMode(51);
                    }
                    return;
                  case 'U':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setBarMode(52);
                    }
                    return;
                  default:
                    break alignment;
                  }
                case 'd':
                  switch (value.charAt(0)) {
                  case 'D':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setDateMode(141);
                    }
                    return;
                  case 'O':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setDateMode(142);
                    }
                    return;
                  default:
                    break alignment;
                  }
                case 'n':
                  switch (value.charAt(0)) {
                  case 'D':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setNameMode(61);
                    }
                    return;
                  default:
                    break alignment;
                  }
                case 's':
                  switch (value.charAt(0)) {
                  case 'D':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setTimeScale(45);
                    }
                    return;
                  case 'M':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setTimeScale(43);
                    }
                    return;
                  case 'Q':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setTimeScale(42);
                    }
                    return;
                  case 'W':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setTimeScale(44);
                    }
                    return;
                  case 'Y':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setTimeScale(41);
                    }
                    return;
                  default:
                    break alignment;
                  }
                case 't':
                  // Index 6 splits the direction ('h': H gives 1, V gives 2), the start date ('s')
                  // and the week start ('w': M gives 102, S gives 101).
                  switch (OZ.charAt(tag, 6)) {
                  case 'h':
                    switch (value.charAt(0)) {
                    case 'H':
                      if (obj instanceof ScheduleShape) {
                        ((ScheduleShape)obj).setDirection(1);
                      }
                      return;
                    case 'V':
                      if (obj instanceof ScheduleShape) {
                        ((ScheduleShape)obj).setDirection(2);
                      }
                      return;
                    default:
                      break alignment;
                    }
                  case 's':
                    // The start date differs from the other Gantt cases. A ScheduleShape with an
                    // unknown first letter throws, while a shape that is not a ScheduleShape goes
                    // on to the alignment handler.
                    if (obj instanceof ScheduleShape) {
                      switch (value.charAt(0)) {
                      case 'A':
                        ((ScheduleShape)obj).setStartDate(21);
                        return;
                      case 'P':
                        ((ScheduleShape)obj).setStartDate(22);
                        return;
                      case 'S':
                        ((ScheduleShape)obj).setStartDate(23);
                        return;
                      default:
                        throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"Gantt_startdate\" " + "Auto/Parameter/Setting is valid -  unknown value: " + value);
                      }
                    }
                    break alignment;
                  case 'w':
                    switch (value.charAt(0)) {
                    case 'M':
                      if (obj instanceof ScheduleShape) {
                        ((ScheduleShape)obj).setWeekStart(102);
                      }
                      return;
                    case 'S':
                      if (obj instanceof ScheduleShape) {
                        ((ScheduleShape)obj).setWeekStart(101);
                      }
                      return;
                    default:
                      break alignment;
                    }
                  default:
                    break alignment;
                  }
                case 'y':
                  switch (value.charAt(0)) {
                  case 'D':
                    if (obj instanceof ScheduleShape) {
                      ((ScheduleShape)obj).setYearMode(81);
                    }
                    return;
                  default:
                    break alignment;
                  }
                default:
                  break alignment;
                }
              }
            case 'H':
              // Height is converted through g.units.toPixels before setHeight, the same as in the
              // lowercase height branch.
              obj.setHeight(g.units.toPixels(OZ.parseDouble(value)));
              return;
            case 'I':
              // 'I' tags read index 1: 'g' the ignore flag and 'n' the visible flag, both only on
              // bands, and 'm' IMGSTYLE and 's' ANDSYMBOL, both only on report shapes.
              switch (OZ.charAt(tag, 1)) {
              case 'g': {
                boolean ignore = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setIgnore(ignore);
                }
                return;
              }
              case 'm':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("IMGSTYLE", value.toString());
                }
                return;
              case 'n': {
                boolean visible = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setVisible(visible);
                }
                return;
              }
              case 's':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("ANDSYMBOL", value.toString());
                }
                return;
              default:
                break generic;
              }
            case 'L':
              switch (OZ.charAt(tag, 1)) {
              case 'a': {
                boolean boolSet = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setLastPage(boolSet);
                }
                return;
              }
              case 'e':
                // A four-character 'Le' tag passes the parsed number to setLeft without unit
                // conversion, while the lowercase "leftpose" branch converts through toPixels.
                // Index 4 'L' sets the left line from a NumericValue.
                if (tag.length() == 4) {
                  obj.setLeft(OZ.parseDouble(value));
                  return;
                }
                if (OZ.charAt(tag, 4) == 'L') {
                  // Report shapes are tested first. A ChartShape gets the same NumericValue only
                  // when it is not a ReportShape.
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setLeftLine(new NumericValue(value.toString()));
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setLeftLine(new NumericValue(value.toString()));
                  }
                  return;
                }
                break generic;
              case 'i':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("WRAPSPACE", value.toString());
                }
                return;
              default:
                break generic;
              }
            case 'M':
              // Index 1 of 'M' tags: 'a' stores MARGIONS unchanged, 'o' the movable flag, 'u'
              // MULTILINE unchanged.
              switch (OZ.charAt(tag, 1)) {
              case 'a':
                obj.setAttribute("MARGIONS", value.toString());
                return;
              case 'o':
                obj.setMovable(parseBoolean(obj, tag, value, line, column));
                return;
              case 'u':
                obj.setAttribute("MULTILINE", value.toString());
                return;
              default:
                break generic;
              }
            case 'N':
              obj.setNoFocus(parseBoolean(obj, tag, value, line, column));
              return;
            case 'P':
              switch (OZ.charAt(tag, 2)) {
              case 'i':
                obj.setAttribute("APRINTSCALE", value.toString());
                return;
              case 'o': {
                // POST stores "1" and GET stores "2" under PROTOCOL. String.equals makes the match
                // case sensitive, and any other value changes nothing.
                String one = "1";
                String two = "2";
                String protocol = value.toString();
                if (protocol.equals("POST")) {
                  obj.setAttribute("PROTOCOL", one);
                  return;
                }
                if (protocol.equals("GET")) {
                  obj.setAttribute("PROTOCOL", two);
                }
                return;
              }
              default:
                break generic;
              }
            case 'R':
              switch (OZ.charAt(tag, 1)) {
              case 'a':
                obj.setAttribute("RATIO", value.toString());
                return;
              case 'e':
                // Index 7 of the region tags: 'h' the horizontal gap and 'v' the vertical gap,
                // both converted to pixels, and 'o' the out direction, as in
                // "Region_out_direction".
                switch (OZ.charAt(tag, 7)) {
                case 'h':
                  if (obj instanceof BindShape) {
                    ((BindShape)obj).setHorizontalGap(g.units.toPixels(OZ.parseDouble(value)));
                  }
                  return;
                case 'o': {
                  int direction;
                  // One 1, Horizontal 2, Vertical 3, All 4, H_Limit 5, V_Limit 6. Any other value
                  // throws, even when obj is not a BindShape.
                  if (OZ.equalsIgnoreCase(value, "One"))
                    direction = 1;
                  else if (OZ.equalsIgnoreCase(value, "Horizontal"))
                    direction = 2;
                  else if (OZ.equalsIgnoreCase(value, "Vertical"))
                    direction = 3;
                  else if (OZ.equalsIgnoreCase(value, "All"))
                    direction = 4;
                  else if (OZ.equalsIgnoreCase(value, "H_Limit"))
                    direction = 5;
                  else {
                    if (!OZ.equalsIgnoreCase(value, "V_Limit")) {
                      throw new EvalException(line, column, 2,
                        new StringBuilder().append(obj.getScriptName()).append(":setattr: \"Region_out_direction\" ").append("unknown bind type: ").append(value).toString());
                    }
                    direction = 6;
                  }
                  if (obj instanceof BindShape) {
                    ((BindShape)obj).setOutDirection(direction);
                  }
                  return;
                }
                case 'v':
                  if (obj instanceof BindShape) {
                    ((BindShape)obj).setVerticalGap(g.units.toPixels(OZ.parseDouble(value)));
                  }
                  return;
                default:
                  break generic;
                }
              case 'i':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setRightLine(new NumericValue(value.toString()));
                  return;
                }
                if (obj instanceof ChartShape) {
                  ((ChartShape)obj).setRightLine(new NumericValue(value.toString()));
                }
                return;
              default:
                break generic;
              }
            case 'S':
              // Index 1 of 'S' tags: 'c' SCALE, 'e' SELECTEDIDX, 'h' the chart shadow flag, 'i'
              // the font size, 't' the page-end stop.
              switch (OZ.charAt(tag, 1)) {
              case 'c':
                obj.setAttribute("SCALE", value.toString());
                return;
              case 'e':
                obj.setAttribute("SELECTEDIDX", value.toString());
                return;
              case 'h':
                if (obj instanceof ChartShape) {
                  boolean shadow = parseBoolean(obj, tag, value, line, column);
                  ((ChartShape)obj).chartModel.setShadow(shadow);
                  return;
                }
                break generic;
              case 'i': {
                // The font size is the parsed double cast to int, with no unit conversion.
                int data = (int)OZ.parseDouble(value);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFontSize(data);
                }
                return;
              }
              case 't':
                // A Band must be of type 10, 19 or 20, and a BandShape of type 72 or 73, or an
                // EvalException is thrown. Other shapes are ignored. The lowercase 'p' branch
                // applies the same rule.
                if (obj instanceof Band) {
                  switch (((Band)obj).getType()) {
                  case 10:
                  case 19:
                  case 20: {
                    boolean isPageEndStop = parseBoolean(obj, tag, value, line, column);
                    ((Band)obj).setPageEndStop(isPageEndStop);
                    return;
                  }
                  default:
                    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"pageendstop\" " + "can be used only in dummy band");
                  }
                }
                if (obj instanceof BandShape) {
                  switch (((BandShape)obj).getType()) {
                  case 72:
                  case 73: {
                    boolean isPageEndStop = parseBoolean(obj, tag, value, line, column);
                    ((BandShape)obj).setPageEndStop(isPageEndStop);
                    return;
                  }
                  default:
                    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"pageendstop\" " + "can be used only in dummy expander");
                  }
                }
                return;
              default:
                break generic;
              }
            case 'T':
              // A three-character 'T' tag such as "Top" passes the raw number to setTop, without
              // the pixel conversion of the lowercase branch. Longer tags read index 3. Through
              // the tab label, 'n' tags and 'e' tags whose index 1 is neither 'i' nor 'y' fall to
              // setTabOrder, which needs an integer.
              if (tag.length() == 3) {
                obj.setTop(OZ.parseDouble(value));
                return;
              }
              tab: switch (OZ.charAt(tag, 3)) {
              case 'L':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setTopLine(new NumericValue(value.toString()));
                  return;
                }
                if (obj instanceof ChartShape) {
                  ((ChartShape)obj).setTopLine(new NumericValue(value.toString()));
                }
                return;
              case 'e':
                switch (OZ.charAt(tag, 1)) {
                case 'i':
                  obj.setAttribute("TEXTPOSITION", value.toString());
                  return;
                case 'y':
                  obj.setAttribute("STYLE", value.toString());
                  return;
                default:
                  break tab;
                }
              case 'l':
                obj.setAttribute("TEXTGAP", value.toString());
                return;
              case 'n':
                break;
              // Only "Horizontal" stores STRETCH "2", and every other value stores "1". The
              // lowercase stretch branches accept more names.
              case 't':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("STRETCH", OZ.equalsIgnoreCase(value, "Horizontal") ? "2" : "1");
                }
                return;
              default:
                break generic;
              }
              ((ReportShape)obj).setTabOrder(OZ.parseInt(value));
              return;
            case 'U':
              obj.setAttribute("URL", value.toString());
              return;
            case 'W':
              switch (OZ.charAt(tag, 1)) {
              case 'i':
                obj.setWidth(g.units.toPixels(OZ.parseDouble(value)));
                return;
              case 'o': {
                boolean boolSet = parseBoolean(obj, tag, value, line, column);
                // Rich-text report shapes skip word wrap, although the boolean is still validated.
                if ((obj instanceof ReportShape) && !((ReportShape)obj).isRichText()) {
                  ((ReportShape)obj).setWordWrap(boolSet);
                }
                return;
              }
              default:
                break generic;
              }
            case 'X':
              // 'X' tags read index 5. 'B' sets the X axis base. 'R' reads index 6 for the grid
              // flag ('e') or the axis item ('i'), and any other character there also falls back
              // to setting the base.
              xAxis: switch (OZ.charAt(tag, 5)) {
              case 'B':
                break;
              case 'R':
                switch (OZ.charAt(tag, 6)) {
                case 'e':
                  if (obj instanceof ChartShape) {
                    boolean gridOn = parseBoolean(obj, tag, value, line, column);
                    ((ChartShape)obj).chartModel.setXGrid(gridOn);
                  }
                  return;
                case 'i':
                  if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setXAxisItem(value.toString());
                  return;
                default:
                  break xAxis;
                }
              default:
                break generic;
              }
              if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setXAxisBase(value.toString());
              return;
            case 'Y':
              // Two labels route the Y tags. break rightAxis ends the first switch and runs the
              // right-axis switch after it, and break crossing skips to the axis-cross code. 'L'
              // tags read index 10 and also reach the right-axis switch when nothing matches, 'R'
              // tags go straight to it, and 's' tags go to axis cross.
              crossing: {
                rightAxis: switch (OZ.charAt(tag, 5)) {
                case 'L':
                  switch (OZ.charAt(tag, 10)) {
                  case 'e':
                    if (obj instanceof ChartShape) {
                      boolean gridOn = parseBoolean(obj, tag, value, line, column);
                      ((ChartShape)obj).chartModel.setYLeftGrid(gridOn);
                    }
                    return;
                  case 'i':
                    if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setYLeftItem(value.toString());
                    return;
                  case 'o':
                    if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setYLeftOption(value.toString());
                    return;
                  default:
                    break rightAxis;
                  }
                case 'R':
                  break;
                case 's':
                  break crossing;
                default:
                  break generic;
                }
                // Right-axis tags read index 11. A tag with no match here drops out of the
                // crossing block into the axis-cross code as well.
                switch (OZ.charAt(tag, 11)) {
                case 'e':
                  if (obj instanceof ChartShape) {
                    boolean gridOn = parseBoolean(obj, tag, value, line, column);
                    ((ChartShape)obj).chartModel.setYRightGrid(gridOn);
                  }
                  return;
                case 'i':
                  if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setYRightItem(value.toString());
                  return;
                case 'o':
                  if (obj instanceof ChartShape) ((ChartShape)obj).chartModel.setYRightOption(value.toString());
                  return;
                default:
                  break;
                }
              }
              if (obj instanceof ChartShape) {
                int axisCross;
                // Maps Default to 0, Yes to 1 and No to 2 by exact String.equals. Any other value
                // returns without a change.
                if (value.equals("Default")) { axisCross = 0; } else
                if (value.equals("Yes")) { axisCross = 1; } else
                if (value.equals("No")) { axisCross = 2; } else return;
                ((ChartShape)obj).chartModel.setAxisCross(axisCross);
              }
              return;
            case 'a':
              // Lowercase 'a' tags read index 5: 'i' auto size, 'm' ANDSYMBOL, 'n'
              // ALTERNATIVETEXT, 'o' AUTOFONTSIZE.
              switch (OZ.charAt(tag, 5)) {
              case 'i': {
                // The type tests run in a fixed order and the first match wins, so a Band is never
                // treated as a CrossTab or TableShape here.
                boolean autoSize = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setAutoSize(autoSize);
                  return;
                }
                if (obj instanceof BandShape) {
                  ((BandShape)obj).setAutoSize(autoSize);
                  return;
                }
                if (obj instanceof CrossTab) {
                  ((CrossTab)obj).setAutoSize(autoSize);
                  return;
                }
                // Any other shape takes it only as an AccumulatingShape, as the AUTOSIZE tag does.
                if (obj instanceof TableShape) {
                  ((TableShape)obj).setAutoSize(autoSize);
                  return;
                }
                if (obj instanceof AccumulatingShape) {
                  ((AccumulatingShape)obj).setAutoSize(autoSize);
                }
                return;
              }
              case 'm':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("ANDSYMBOL", value.toString());
                }
                return;
              case 'n':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("ALTERNATIVETEXT", value.toString());
                }
                return;
              case 'o':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("AUTOFONTSIZE", value.toString());
                }
                return;
              default:
                break generic;
              }
            case 'b':
              // 'b' tags read index 6: 'b' the two bottom-border-dash tags, matched by their full
              // names; 'c' the border colour; 'l' the bottom line; 'r' the fill colour.
              switch (OZ.charAt(tag, 6)) {
              case 'b':
                if (tag.equals("bottomborderdash")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setBottomBorderDash(new PathList(value.toString()));
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setBottomBorderDash(new PathList(value.toString()));
                  }
                  return;
                }
                if (tag.equals("bottomborderdashoffset")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setBottomBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setBottomBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                  }
                  return;
                }
                break generic;
              case 'c': {
                // One colour goes to all four border sides of a report shape. A ColoredShape that
                // is not a ReportShape gets setBorderColor instead.
                int bc = parseColor(obj, line, column, value);
                if (obj instanceof ReportShape) {
                  ReportShape param = (ReportShape)obj;
                  param.setTopBorderColor(bc);
                  param.setLeftBorderColor(bc);
                  param.setBottomBorderColor(bc);
                  param.setRightBorderColor(bc);
                  return;
                }
                if (obj instanceof ColoredShape) {
                  ((ColoredShape)obj).setBorderColor(bc);
                }
                return;
              }
              case 'l':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setBottomLine(new NumericValue(value.toString()));
                  return;
                }
                if (obj instanceof ChartShape) {
                  ((ChartShape)obj).setBottomLine(new NumericValue(value.toString()));
                }
                return;
              case 'r': {
                int bc = parseColor(obj, line, column, value);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFillColor(bc);
                  return;
                }
                if (obj instanceof ColoredShape) {
                  ((ColoredShape)obj).setFillColor(bc);
                }
                return;
              }
              default:
                break generic;
              }
            case 'c':
              // Lowercase 'c' tags read index 1. 'a' follows the 'C' caption rule, which stores
              // list items for type 55, and the others set the changeable, clip, column and
              // can-flow values.
              switch (OZ.charAt(tag, 1)) {
              case 'a':
                if (obj instanceof ReportShape) {
                  if (obj.getType() == 55) {
                    ((ListShape)obj).setItems(value.toString());
                    return;
                  }
                  ((ReportShape)obj).setCaption(value.toString());
                }
                return;
              case 'h':
                obj.setChangeable(parseBoolean(obj, tag, value, line, column));
                return;
              case 'l': {
                boolean clip = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setClip(clip);
                }
                return;
              }
              case 'o':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setColumn(value.toString());
                }
                return;
              case 'r': {
                boolean canFlow = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setCanFlow(canFlow);
                }
                return;
              }
              default:
                break generic;
              }
            case 'd':
              // 'd' tags read index 4: 'r' the data fields, and 't' then index 1, 'a' for
              // "datatype" and 'r' for the draw type.
              switch (OZ.charAt(tag, 4)) {
              case 'r': {
                // The comma-separated field names are joined again with the separator "#%$oz*&^",
                // the same one the other list branches here use, before they reach setDataFields.
                String fields = StringUtil.joinArray("#%$oz*&^", StringUtil.split(",", value.toString()));
                if (obj instanceof AccumulatingShape) {
                  ((AccumulatingShape)obj).setDataFields(fields);
                }
                return;
              }
              case 't':
                switch (OZ.charAt(tag, 1)) {
                case 'a': {
                  int dataType;
                  switch (value.charAt(0)) {
                  case 'D':
                    dataType = 2;
                    break;
                  case 'E':
                    dataType = 5;
                    break;
                  case 'G':
                    dataType = 6;
                    break;
                  case 'N':
                    dataType = 1;
                    break;
                  case 'P':
                    dataType = 4;
                    break;
                  case 'R':
                    dataType = 8;
                    break;
                  case 'S':
                    if (OZ.equalsIgnoreCase(value, "Summary"))
                      dataType = 7;
                    else
                      dataType = 3;
                    break;
                  default:
                    throw new EvalException(line, column, 2,
                      new StringBuilder().append(obj.getScriptName()).append(":setattr: \"datatype\" ").append("unknown value: ").append("'").append(value).append("'. ").append(" candidats are Normal, Data, System, Parameter,").append(" Expression.").toString());
                  }
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setDataType(dataType);
                  }
                  return;
                }
                case 'r': {
                  int paintType;
                  // Accepts the same names as the uppercase draw-type branch plus QRBarcode (9)
                  // and DataMatrixBarcode (10). Unknown names throw, and the result goes to
                  // setDrawType, not setPaintType.
                  if (OZ.equalsIgnoreCase(value, "Label"))
                    paintType = 1;
                  else if (OZ.equalsIgnoreCase(value, "Image"))
                    paintType = 2;
                  else if (OZ.equalsIgnoreCase(value, "Barcode"))
                    paintType = 3;
                  else if (OZ.equalsIgnoreCase(value, "2DBarcode"))
                    paintType = 4;
                  else if (OZ.equalsIgnoreCase(value, "PDF417"))
                    paintType = 7;
                  else if (OZ.equalsIgnoreCase(value, "QRBarcode"))
                    paintType = 9;
                  else if (OZ.equalsIgnoreCase(value, "DataMatrixBarcode"))
                    paintType = 10;
                  else if (OZ.equalsIgnoreCase(value, "HTML"))
                    paintType = 8;
                  else {
                    if (!OZ.equalsIgnoreCase(value, "User")) {
                      throw new EvalException(line, column, 2,
                        new StringBuilder().append(obj.getScriptName()).append(":setattr: \"drawtype\" ").append("unknown paint type: ").append(value).toString());
                    }
                    paintType = 5;
                  }
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setDrawType(paintType);
                  }
                  return;
                }
                default:
                  break generic;
                }
              default:
                break generic;
              }
            case 'e':
              switch (OZ.charAt(tag, 1)) {
              case 'd': {
                boolean editable = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  switch (obj.getType()) {
                  case 52:
                  case 53:
                  case 54:
                    ((FormInputShape)obj).setEditable(editable);
                    return;
                  default:
                    ((ReportShape)obj).setEditable(editable);
                    return;
                  }
                }
                return;
              }
              case 'f':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("EFFECT", value.toString());
                }
                return;
              case 'n': {
                // A Band is tried before a BandShape. Other shapes ignore the value once it has
                // been validated.
                boolean enabled = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setEnabled(enabled);
                  return;
                }
                if (obj instanceof BandShape) {
                  ((BandShape)obj).setEnabled(enabled);
                }
                return;
              }
              case 'x': {
                if (OZ.charAt(tag, 3) == 'r') {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setExpression(value.toString());
                  }
                  return;
                }
                // Dispatches the same way as the uppercase export branch. Index 7 picks the format
                // and index 8 separates formats that share a letter. 'p' falls through to SVG and
                // 't' to XLS, and the 'h' and 'j' breaks reach the JPG flag below.
                boolean export = parseBoolean(obj, tag, value, line, column);
                switch (OZ.charAt(tag, 7)) {
                case 'A':
                  obj.setExportAll(export);
                  return;
                case 'B':
                  if (OZ.charAt(tag, 8) == 'y') {
                    obj.setExportByPrintable(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'a') {
                    obj.setExportBankbook(export);
                  }
                  return;
                case 'N':
                  obj.setExportNothing(export);
                  return;
                case 'c':
                  obj.setExportCsv(export);
                  return;
                case 'd':
                  obj.setExportDoc(export);
                  return;
                case 'g':
                  if (OZ.charAt(tag, 8) == 'u') {
                    obj.setExportGul(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'i') {
                    obj.setExportGif(export);
                    return;
                  }
                  return;
                case 'h':
                  if (OZ.charAt(tag, 8) == 'm') {
                    obj.setExportHml(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 't') {
                    obj.setExportHtml(export);
                    return;
                  }
                  break;
                case 'j':
                  break;
                case 'm':
                  obj.setExportMht(export);
                  return;
                case 'p':
                  if (OZ.charAt(tag, 8) == 'd') {
                    obj.setExportPdf(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'p') {
                    obj.setExportPpt(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'n') {
                    obj.setExportPng(export);
                    return;
                  }
                  // falls through
                case 's':
                  obj.setExportSvg(export);
                  return;
                case 't':
                  if (OZ.charAt(tag, 8) == 'x') {
                    obj.setExportTxt(export);
                    return;
                  }
                  if (OZ.charAt(tag, 8) == 'i') {
                    obj.setExportTif(export);
                    return;
                  }
                  // falls through
                case 'x':
                  obj.setExportXls(export);
                  return;
                default:
                  break generic;
                }
                // Only the 'h' and 'j' breaks above lead here.
                obj.setExportJpg(export);
                return;
              }
              default:
                break generic;
              }
            case 'f':
              // Lowercase 'f' tags read index 5. 'o' with 'g' or 'o' at index 1 sets the font
              // colour, as for "fgcolor", the tag parseColor's message names. 'o' with 'i' at
              // index 1 sets the fill colour.
              switch (OZ.charAt(tag, 5)) {
              case 'a':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setFontName(value.toString());
                }
                return;
              case 'c': {
                int color = parseColor(obj, line, column, value);
                if (obj instanceof ReportShape) {
                  ReportShape param = (ReportShape)obj;
                  param.setTopBorderColor(color);
                  param.setLeftBorderColor(color);
                  param.setBottomBorderColor(color);
                  param.setRightBorderColor(color);
                  return;
                }
                if (obj instanceof ColoredShape) {
                  ((ColoredShape)obj).setBorderColor(color);
                }
                return;
              }
              case 'd':
                if (obj instanceof ReportShape) {
                  if (OZ.equalsIgnoreCase(value.toString(), "Inside")) {
                    ((ReportShape)obj).setFramePosition(1);
                    return;
                  }
                  if (OZ.equalsIgnoreCase(value.toString(), "Center")) {
                    ((ReportShape)obj).setFramePosition(2);
                    return;
                  }
                  if (OZ.equalsIgnoreCase(value.toString(), "Outside")) {
                    ((ReportShape)obj).setFramePosition(3);
                    return;
                  }
                }
                return;
              case 'i':
                switch (OZ.charAt(tag, 4)) {
                case 'l': {
                  int color;
                  // An empty value gives OZ.rgb(0, 0, 0) without calling parseColor.
                  if (value.length() > 0) {
                    color = parseColor(obj, line, column, value);
                  } else {
                    color = OZ.rgb(0, 0, 0);
                  }
                  ((ReportShape)obj).setLineColor(color);
                  return;
                }
                case 's':
                  // An empty font size is ignored. Otherwise the value goes through OZ.toNumber
                  // and is cast to int.
                  if (value.length() > 0) {
                    int data = (int)OZ.toNumber(value);
                    if (obj instanceof ReportShape) {
                      ((ReportShape)obj).setFontSize(data);
                      return;
                    }
                  }
                  return;
                default:
                  break generic;
                }
              case 'n': {
                boolean fixed = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setFixed(fixed);
                  return;
                }
                if (obj instanceof BandShape) {
                  ((BandShape)obj).setFixed(fixed);
                }
                return;
              }
              case 'o':
                switch (OZ.charAt(tag, 1)) {
                case 'g':
                case 'o': {
                  int color = parseColor(obj, line, column, value);
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setFontColor(color);
                    return;
                  }
                  if (obj instanceof ColoredShape) {
                    ((ColoredShape)obj).setFontColor(color);
                  }
                  return;
                }
                case 'i': {
                  int color = parseColor(obj, line, column, value);
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setFillColor(color);
                    return;
                  }
                  if (obj instanceof ColoredShape) {
                    ((ColoredShape)obj).setFillColor(color);
                  }
                  return;
                }
                default:
                  break generic;
                }
              case 't':
                switch (OZ.charAt(tag, 3)) {
                case 'm':
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setFrameType(value.toString());
                  }
                  return;
                case 't': {
                  // An 'e' at index 9 selects the extended style: None 0, UnderLine 1, StrikeOut
                  // 2, DoubleStrikeOut 3, and anything else throws. Without it the plain style
                  // rule applies: Bold&Italic 3, or the first letter B 1, I 2, P 0.
                  if (OZ.charAt(tag, 9) == 'e') {
                    int styleEx;
                    if (OZ.equalsIgnoreCase(value, "None"))
                      styleEx = 0;
                    else if (OZ.equalsIgnoreCase(value, "UnderLine"))
                      styleEx = 1;
                    else if (OZ.equalsIgnoreCase(value, "StrikeOut"))
                      styleEx = 2;
                    else {
                      if (!OZ.equalsIgnoreCase(value, "DoubleStrikeOut")) {
                        throw new EvalException(line, column, 2,
                          new StringBuilder().append(obj.getScriptName()).append(":setattr: \"fontstyleEx\" ").append("unknown font styleEx: ").append(value).toString());
                      }
                      styleEx = 3;
                    }
                    if (obj instanceof ReportShape) {
                      ((ReportShape)obj).setFontStyleEx(styleEx);
                    }
                    return;
                  }
                  int fontStyle;
                  if (OZ.equalsIgnoreCase(value, "Bold&Italic")) {
                    fontStyle = 3;
                  } else {
                    switch (value.charAt(0)) {
                    case 'B':
                      fontStyle = 1;
                      break;
                    case 'I':
                      fontStyle = 2;
                      break;
                    case 'P':
                      fontStyle = 0;
                      break;
                    default:
                      throw new EvalException(line, column, 2,
                        new StringBuilder().append(obj.getScriptName()).append(":setattr: \"fontstyle\" ").append("unknown font style: ").append(value).toString());
                    }
                  }
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setFontStyle(fontStyle);
                  }
                  return;
                }
                default:
                  break generic;
                }
              default:
                break generic;
              }
            case 'h':
              switch (OZ.charAt(tag, 1)) {
              // Center 0, Left 1, Right 2, Distributed 3 and Justify 4 are stored as HALIGN text,
              // and anything else throws. 'e' sets the height in pixels, and other index-1
              // characters go to the image handler.
              case 'a': {
                String halign;
                if (OZ.equalsIgnoreCase(value.toString(), "Center"))
                  halign = "0";
                else if (OZ.equalsIgnoreCase(value.toString(), "Left"))
                  halign = "1";
                else if (OZ.equalsIgnoreCase(value.toString(), "Right"))
                  halign = "2";
                else if (OZ.equalsIgnoreCase(value.toString(), "Distributed"))
                  halign = "3";
                else {
                  if (!OZ.equalsIgnoreCase(value.toString(), "Justify")) {
                    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"halign\" " + "unknown value: " + value);
                  }
                  halign = "4";
                }
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("HALIGN", halign);
                }
                return;
              }
              case 'e':
                obj.setHeight(g.units.toPixels(OZ.parseDouble(value)));
                return;
              default:
                break image;
              }
            case 'i':
              break;
            case 'l': {
              // 'l' tags read index 6. 'g' tags, and 'r' tags other than the two left-border-dash
              // names, drop to the last-page flag after this switch.
              switch (OZ.charAt(tag, 6)) {
              case 'b':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setLabelText(value.toString());
                }
                return;
              case 'g':
                break;
              case 'n':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setLeftLine(new NumericValue(value.toString()));
                  return;
                }
                if (obj instanceof ChartShape) {
                  ((ChartShape)obj).setLeftLine(new NumericValue(value.toString()));
                }
                return;
              case 'r':
                if (tag.equals("leftborderdash")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setLeftBorderDash(new PathList(value.toString()));
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setLeftBorderDash(new PathList(value.toString()));
                  }
                  return;
                }
                if (tag.equals("leftborderdashoffset")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setLeftBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setLeftBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                  }
                  return;
                }
                break;
              case 's':
                // "leftpose" converts its number to pixels. "linedashtype" maps Dash to 0 and
                // RoundDot to 1 on a LineShape and ignores other values.
                if (tag.equals("leftpose")) {
                  obj.setLeft(g.units.toPixels(OZ.parseDouble(value)));
                  return;
                }
                if (tag.equals("linedashtype")) {
                  if (OZ.compareIgnoreCase(value, "Dash") == 0) {
                    ((LineShape)obj).setDashType(0);
                    return;
                  }
                  if (OZ.compareIgnoreCase(value, "RoundDot") == 0) {
                    ((LineShape)obj).setDashType(1);
                  }
                  return;
                }
                break generic;
              default:
                break generic;
              }
              // Reached only by the 'g' and 'r' breaks above. The boolean is validated, and the
              // last-page flag is set only on a Band.
              boolean boolSet = parseBoolean(obj, tag, value, line, column);
              if (obj instanceof Band) {
                ((Band)obj).setLastPage(boolSet);
              }
              return;
            }
            case 'm':
              obj.setMovable(parseBoolean(obj, tag, value, line, column));
              return;
            case 'n':
              // 'n' tags read index 2: 'b' the no-border flag on report shapes, 'f' the no-focus
              // flag, 't' the not-print flag.
              switch (OZ.charAt(tag, 2)) {
              case 'b': {
                boolean noBorder = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setNoBorder(noBorder);
                }
                return;
              }
              case 'f':
                obj.setNoFocus(parseBoolean(obj, tag, value, line, column));
                return;
              case 't':
                obj.setNotPrint(parseBoolean(obj, tag, value, line, column));
                return;
              default:
                break generic;
              }
            case 'p':
              switch (OZ.charAt(tag, 6)) {
              case 'b':
                // The flag is inverted, so "true" here clears notPrint and "false" sets it.
                obj.setNotPrint(!parseBoolean(obj, tag, value, line, column));
                return;
              case 'd':
                if (obj instanceof Band) {
                  switch (((Band)obj).getType()) {
                  case 10:
                  case 19:
                  case 20: {
                    boolean isPageEndStop = parseBoolean(obj, tag, value, line, column);
                    ((Band)obj).setPageEndStop(isPageEndStop);
                    return;
                  }
                  default:
                    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"pageendstop\" " + "can be used only in dummy band");
                  }
                }
                if (obj instanceof BandShape) {
                  switch (((BandShape)obj).getType()) {
                  case 72:
                  case 73: {
                    boolean isPageEndStop = parseBoolean(obj, tag, value, line, column);
                    ((BandShape)obj).setPageEndStop(isPageEndStop);
                    return;
                  }
                  default:
                    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"pageendstop\" " + "can be used only in dummy expander");
                  }
                }
                return;
              case 'l': {
                // Each comma entry has OZ.trimLeft and OZ.trimRight applied and is replaced by its
                // paint-type code: Label 1, Image 2, Barcode 3, PDF417 7, HTML 8, QRBarcode 9,
                // DataMatrixBarcode 10. Names not in the list keep their text.
                String[] data = StringUtil.split(",", value);
                for (int k = 0; k < data.length; k++) {
                  data[k] = OZ.trimLeft(data[k]);
                  data[k] = OZ.trimRight(data[k]);
                  if (data[k].equals("Label"))
                    data[k] = "1";
                  else if (data[k].equals("Image"))
                    data[k] = "2";
                  else if (data[k].equals("Barcode"))
                    data[k] = "3";
                  else if (data[k].equals("PDF417"))
                    data[k] = "7";
                  else if (data[k].equals("HTML"))
                    data[k] = "8";
                  else if (data[k].equals("QRBarcode"))
                    data[k] = "9";
                  else if (data[k].equals("DataMatrixBarcode")) {
                    data[k] = "10";
                  }
                }

                // The codes are joined with "#%$oz*&^", so "Label,Image" becomes "1", the
                // separator, then "2".
                String data2 = StringUtil.joinArray("#%$oz*&^", data);

                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setPaintTypes(data2);
                }
                return;
              }
              case 'n':
                obj.setHidden(parseBoolean(obj, tag, value, line, column));
                return;
              default:
                break generic;
              }
            case 'r':
              // 'r' tags read index 5: 'b' the two right-border-dash names, 'l' the right line,
              // 'r' the row fields. 't', and any 'b' tag that is not one of the dash names, go on
              // to the repeat count below.
              switch (OZ.charAt(tag, 5)) {
              case 'b':
                if (tag.equals("rightborderdash")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setRightBorderDash(new PathList(value.toString()));
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setRightBorderDash(new PathList(value.toString()));
                  }
                  return;
                }
                if (tag.equals("rightborderdashoffset")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setRightBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setRightBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                  }
                  return;
                }
                break;
              case 'l':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setRightLine(new NumericValue(value.toString()));
                  return;
                }
                if (obj instanceof ChartShape) {
                  ((ChartShape)obj).setRightLine(new NumericValue(value.toString()));
                }
                return;
              case 'r': {
                String fields = StringUtil.joinArray("#%$oz*&^", StringUtil.split(",", value.toString()));
                if (obj instanceof AccumulatingShape) {
                  ((AccumulatingShape)obj).setRowFields(fields);
                }
                return;
              }
              case 't':
                break;
              default:
                break generic;
              }
              // Band types 4, 10, 19, 20 and 75, and BandShape types 14, 71, 72 and 73, take the
              // repeat count, a double cast to int. Other types of either kind throw. This set is
              // wider than the 'G' branch, which accepts only band types 10, 19 and 20.
              if (obj instanceof Band) {
                switch (((Band)obj).getType()) {
                case 4:
                case 10:
                case 19:
                case 20:
                case 75: {
                  int data = (int)OZ.parseDouble(value);
                  ((Band)obj).setRepeatCount(data);
                  return;
                }
                default:
                  throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"repeatnum\" " + "can be used only in dummy band");
                }
              }
              if (obj instanceof BandShape) {
                switch (((BandShape)obj).getType()) {
                case 14:
                case 71:
                case 72:
                case 73: {
                  int data = (int)OZ.parseDouble(value);
                  ((BandShape)obj).setRepeatCount(data);
                  return;
                }
                default:
                  throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"repeatnum\" " + "can be used only in dummy band");
                }
              }
              return;
            case 's':
              // Index 1 of lowercase 's' tags: 'h' the shrink flag, 'p' SPACING, 't' the stretch
              // direction.
              switch (OZ.charAt(tag, 1)) {
              case 'h': {
                boolean shrink = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setShrink(shrink);
                }
                return;
              }
              case 'p':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("SPACING", value.toString());
                }
                return;
              case 't':
                if (obj instanceof ReportShape) {
                  String stretch;
                  // Vertical 1, Horizontal 2, Vertical_2BYTE 3, Clockwise 4, CounterClockwise 5,
                  // Horizontal_2BYTE 6. Any other text falls back to 1, and matching uses exact
                  // String.equals.
                  if (value.equals("Vertical")) {
                    stretch = "1";
                  } else if (value.equals("Horizontal")) {
                    stretch = "2";
                  } else if (value.equals("Vertical_2BYTE")) {
                    stretch = "3";
                  } else if (value.equals("Clockwise")) {
                    stretch = "4";
                  } else if (value.equals("CounterClockwise")) {
                    stretch = "5";
                  } else if (value.equals("Horizontal_2BYTE")) {
                    stretch = "6";
                  } else {
                    stretch = "1";
                  }
                  ((ReportShape)obj).setAttribute("STRETCH", String.valueOf(stretch));
                }
                return;
              default:
                break generic;
              }
            case 't':
              // 't' tags read index 3: 'b' the top-border-dash names, 'l' the top line, 'p' the
              // top position converted to pixels, 't' the stretch direction. 'n', and any 'b' tag
              // that is not a dash name, go on to the focus and tab-order code after the switch.
              switch (OZ.charAt(tag, 3)) {
              case 'b':
                if (tag.equals("topborderdash")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setTopBorderDash(new PathList(value.toString()));
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setTopBorderDash(new PathList(value.toString()));
                  }
                  return;
                }
                if (tag.equals("topborderdashoffset")) {
                  if (obj instanceof ReportShape) {
                    ((ReportShape)obj).setTopBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                    return;
                  }
                  if (obj instanceof ChartShape) {
                    ((ChartShape)obj).setTopBorderDashOffset(value.length() > 0 ? OZ.toDouble(value) : Double.NaN);
                  }
                  return;
                }
                break;
              case 'l':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setTopLine(new NumericValue(value.toString()));
                  return;
                }
                if (obj instanceof ChartShape) {
                  ((ChartShape)obj).setTopLine(new NumericValue(value.toString()));
                }
                return;
              case 'n':
                break;
              case 'p':
                obj.setTop(g.units.toPixels(OZ.parseDouble(value)));
                return;
              case 't':
                if (obj instanceof ReportShape) {
                  String stretch;
                  if (value.equals("Vertical")) {
                    stretch = "1";
                  } else if (value.equals("Horizontal")) {
                    stretch = "2";
                  } else if (value.equals("Vertical_2BYTE")) {
                    stretch = "3";
                  } else if (value.equals("Clockwise")) {
                    stretch = "4";
                  } else if (value.equals("CounterClockwise")) {
                    stretch = "5";
                  } else if (value.equals("Horizontal_2BYTE")) {
                    stretch = "6";
                  } else {
                    stretch = "1";
                  }
                  ((ReportShape)obj).setAttribute("STRETCH", String.valueOf(stretch));
                }
                return;
              default:
                break generic;
              }
              // Index 10 decides: 't' sets the no-focus flag from a boolean, 'c' sets an integer
              // tab order, and any other character returns with nothing changed.
              if (OZ.charAt(tag, 10) == 't') {
                obj.setNoFocus(parseBoolean(obj, tag, value, line, column));
                return;
              }
              if (OZ.charAt(tag, 10) == 'c') {
                ((ReportShape)obj).setTabOrder(OZ.parseInt(value));
              }
              return;
            case 'u':
              switch (OZ.charAt(tag, 1)) {
              case 'p':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setUpdateScript(value.toString());
                }
                return;
              default:
                break generic;
              }
            case 'v':
              switch (OZ.charAt(tag, 1)) {
              case 'a': {
                String valign;
                if (OZ.equalsIgnoreCase(value, "Center"))
                  valign = "0";
                else if (OZ.equalsIgnoreCase(value, "Top"))
                  valign = "1";
                else if (OZ.equalsIgnoreCase(value, "Bottom"))
                  valign = "2";
                else if (OZ.equalsIgnoreCase(value, "Distributed"))
                  valign = "3";
                else {
                  if (!OZ.equalsIgnoreCase(value, "Justify")) {
                    throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: \"valign\" " + "unknown value: " + value);
                  }
                  valign = "4";
                }
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("VALIGN", valign);
                }
                return;
              }
              // A Band or BandShape takes the flag directly. Any other shape stores its inverse as
              // hidden, so "false" hides it.
              case 'i': {
                boolean visible = parseBoolean(obj, tag, value, line, column);
                if (obj instanceof Band) {
                  ((Band)obj).setVisible(visible);
                  return;
                }
                if (obj instanceof BandShape) {
                  ((BandShape)obj).setVisible(visible);
                  return;
                }
                obj.setHidden(!visible);
                return;
              }
              default:
                break generic;
              }
            case 'w':
              // 'w' tags read index 2: 'a' WRAPSPACE, 'd' the width in pixels, 'i' the writing
              // direction, 'r' the word wrap. Other characters go to the barcode handler.
              switch (OZ.charAt(tag, 2)) {
              case 'a':
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("WRAPSPACE", value.toString());
                }
                return;
              case 'd':
                obj.setWidth(g.units.toPixels(OZ.parseDouble(value)));
                return;
              case 'i':
                if (obj instanceof ReportShape) {
                  // Each of the four direction names sets both HSTRETCH and VSTRETCH. Starting
                  // left to right gives HSTRETCH "true", and starting top to bottom gives VSTRETCH
                  // "true". Other values change nothing.
                  if (value.equals("LeftToRight_TopToBottom")) {
                    ((ReportShape)obj).setAttribute("HSTRETCH", String.valueOf("true"));
                    ((ReportShape)obj).setAttribute("VSTRETCH", String.valueOf("true"));
                    return;
                  }
                  if (value.equals("LeftToRight_BottomToTop")) {
                    ((ReportShape)obj).setAttribute("HSTRETCH", String.valueOf("true"));
                    ((ReportShape)obj).setAttribute("VSTRETCH", String.valueOf("false"));
                    return;
                  }
                  if (value.equals("RightToLeft_TopToBottom")) {
                    ((ReportShape)obj).setAttribute("HSTRETCH", String.valueOf("false"));
                    ((ReportShape)obj).setAttribute("VSTRETCH", String.valueOf("true"));
                    return;
                  }
                  if (value.equals("RightToLeft_BottomToTop")) {
                    ((ReportShape)obj).setAttribute("HSTRETCH", String.valueOf("false"));
                    ((ReportShape)obj).setAttribute("VSTRETCH", String.valueOf("false"));
                    return;
                  }
                }
                return;
              case 'r':
                // A 't' at index 8 marks the wrap-type tag. "default" stores 1. Otherwise flags
                // are OR-ed from the comma list, ignorespace adding 2 and nonasciiword adding 4,
                // so "ignorespace,nonasciiword" gives 6. A list with neither word also stores 1.
                if (OZ.charAt(tag, 8) == 't') {
                  if (obj instanceof ReportShape) {
                    if (OZ.equalsIgnoreCase(value, "default")) {
                      ((ReportShape)obj).setAttribute("WORDWRAPTYPE", String.valueOf("1"));
                      return;
                    }
                    int data = 0;
                    String[] flag = StringUtil.split(",", String.valueOf(value));
                    for (int k = 0; k < flag.length; ++k) {
                      flag[k] = OZ.trim(flag[k]);
                      if (OZ.compareIgnoreCase(flag[k], "ignorespace") == 0) {
                        data |= 2;
                      } else if (OZ.compareIgnoreCase(flag[k], "nonasciiword") == 0) {
                        data |= 4;
                      }
                    }
                    if (data == 0) {
                      data = 1;
                    }
                    ((ReportShape)obj).setAttribute("WORDWRAPTYPE", OZ.toText(Integer.valueOf(data)));
                  }
                  return;
                }
                // Other 'r' tags store WORDWRAP unchanged.
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("WORDWRAP", value.toString());
                }
                return;
              default:
                break barcode;
              }
            default:
              break generic;
            }
            // Image handler, reached by break image from lowercase 'h' tags and directly from
            // lowercase 'i' tags. It reads index 1: 'g' the ignore flag on bands, 'm' image tags
            // read again at index 5, 's' ANDSYMBOL.
            switch (OZ.charAt(tag, 1)) {
            case 'g': {
              boolean ignore = parseBoolean(obj, tag, value, line, column);
              if (obj instanceof Band) {
                ((Band)obj).setIgnore(ignore);
              }
              return;
            }
            case 'm':
              switch (OZ.charAt(tag, 5)) {
              case 's':
                // An ImageShape is tested first and stores the value as STYLE. Other report shapes
                // store it as IMGSTYLE, and 'u' at index 5 sets the image URL on an ImageShape.
                if (obj instanceof ImageShape) {
                  ((ImageShape)obj).setAttribute("STYLE", value.toString());
                  return;
                }
                if (obj instanceof ReportShape) {
                  ((ReportShape)obj).setAttribute("IMGSTYLE", value.toString());
                }
                return;
              case 'u':
                if (obj instanceof ImageShape) {
                  ((ImageShape)obj).setImageUrl(value.toString());
                }
                return;
              default:
                break generic;
              }
            case 's':
              if (obj instanceof ReportShape) {
                ((ReportShape)obj).setAttribute("ANDSYMBOL", value.toString());
              }
              return;
            default:
              break generic;
            }
          }
          // Barcode handler, reached from 'B' tags and from 'w' tags with no match. It reads index
          // 8, the character after "BarCode_". 'h' tags leave this switch for the
          // horizontal-alignment mapping that follows it.
          halign: switch (OZ.charAt(tag, 8)) {
          case 'a':
            if (obj instanceof ReportShape) {
              ((ReportShape)obj).setAttribute("APRINTSCALE", value.toString());
            }
            return;
          case 'd':
            // At index 12, 'g' stores the gap, converted to pixels, as text under DATAGAP
            // ("BarCode_datagap" has 'g' there). 'p' maps None to 0, Top to 1 and Bottom to 2
            // under DATAPOSITION and throws on anything else.
            switch (OZ.charAt(tag, 12)) {
            case 'g':
              obj.setAttribute("DATAGAP", String.valueOf(g.units.toPixels(OZ.parseDouble(value))));
              return;
            case 'p':
              if (OZ.equalsIgnoreCase(value, "None")) {
                value = "0";
              } else if (OZ.equalsIgnoreCase(value, "Top")) {
                value = "1";
              } else {
                if (!OZ.equalsIgnoreCase(value, "Bottom")) {
                  throw new EvalException(line, column, 2,
                    new StringBuilder().append(obj.getScriptName()).append(":setattr: \"BarCode_dataposition\" ").append("unknown value: ").append(value).toString());
                }
                value = "2";
              }
              obj.setAttribute("DATAPOSITION", value.toString());
              return;
            // Other index-12 characters also reach the horizontal-alignment mapping after this
            // switch.
            default:
              break halign;
            }
          case 'h':
            break;
          case 'm':
            obj.setAttribute("MARGIONS", value.toString());
            return;
          case 'n':
            if (obj instanceof ReportShape) {
              ((ReportShape)obj).setBottomLine(new NumericValue(value.toString()));
              return;
            }
            if (obj instanceof ChartShape) {
              ((ChartShape)obj).setBottomLine(new NumericValue(value.toString()));
            }
            return;
          // The colour goes to all four borders of a report shape. Other types still have it
          // validated and then ignore it.
          case 'o': {
            int color = parseColor(obj, line, column, value);
            if (obj instanceof ReportShape) {
              ReportShape param = (ReportShape)obj;
              param.setTopBorderColor(color);
              param.setLeftBorderColor(color);
              param.setBottomBorderColor(color);
              param.setRightBorderColor(color);
            }
            return;
          }
          case 'p': {
            // Submit stores "1" and Cancel stores "2" as BUTTONTYPE. Other values change nothing.
            String buttonType = value.toString();
            String one = "1";
            String two = "2";
            if (buttonType.equals("Submit")) {
              obj.setAttribute("BUTTONTYPE", one);
              return;
            }
            if (buttonType.equals("Cancel")) {
              obj.setAttribute("BUTTONTYPE", two);
            }
            return;
          }
          case 'r':
            switch (OZ.charAt(tag, 9)) {
            case 'a':
              obj.setAttribute("RATIO", value.toString());
              return;
            case 'o':
              // Rotations 0, 90 and 270 become "0", "1" and "2", and any other value is stored as
              // given. An index-9 character other than 'a' or 'o' returns without storing
              // anything, where most unmatched tags go to the generic tail.
              if (OZ.equalsIgnoreCase(value, "0")) {
                value = "0";
              } else if (OZ.equalsIgnoreCase(value, "90")) {
                value = "1";
              } else if (OZ.equalsIgnoreCase(value, "270")) {
                value = "2";
              }
              obj.setAttribute("BARCODE_ROTATION", value.toString());
              return;
            default:
              return;
            }
          case 's':
            obj.setAttribute("SCALE", value.toString());
            return;
          case 't':
            switch (OZ.charAt(tag, 9)) {
            case 'y': {
              // names and codes are parallel arrays. The first name matching the value picks the
              // code at the same index, which is stored as text under STYLE. The two arrays must
              // keep the same length and order, and a value matching no name throws.
              String[] names = {"CODABAR", "CODABAR_MOD16", "CODE11", "CODE11_MOD11",
                  "CODE11_MOD11_MOD11", "CODE39", "CODE39_MOD43", "CODE39EXTENDED",
                  "CODE39EXTENDED_MOD43", "CODE93", "CODE93_MOD47", "CODE93FULL",
                  "CODE93FULL_MOD47", "EAN8", "EAN8PLUS2", "EAN8PLUS5", "EAN13",
                  "EAN13PLUS2", "EAN13PLUS5", "STANDARD2OF5", "STANDARD2OF5_MOD10",
                  "INDUSTRIAL2OF5", "INDUSTRIAL2OF5_MOD10", "INTERLEAVED2OF5",
                  "INTERLEAVED2OF5_MOD10", "MSI", "MSI_MOD10", "MSI_MOD11",
                  "MSI_MOD10_MOD10", "MSI_MOD10_MOD11", "OPC", "OPC_MOD10", "POSTNET",
                  "UPCA", "UPCAPLUS2", "UPCAPLUS5", "UPCE", "UPCEPLUS2", "UPCEPLUS5",
                  "CODE128A", "CODE128A_MOD103", "CODE128B", "CODE128B_MOD103",
                  "CODE128C", "CODE128C_MOD103", "CODE128AUTO", "CODE128AUTO_MOD103"};
              int[] codes = {14, 65550, 1, 65537, 131073, 2, 65538, 1048578, 1114114, 3, 65539,
                  1048579, 1114115, 5, 2097157, 4194309, 6, 2097158, 4194310, 16, 65552,
                  17, 65553, 18, 65554, 13, 65549, 131085, 262157, 524301, 20, 65556, 19,
                  10, 2097162, 4194314, 11, 2097163, 4194315, 21, 65569, 22, 65570, 23,
                  65571, 24, 65572};
              int length = codes.length;
              int k;
              // stop at the first name matching the value
              for (k = 0; k < length && OZ.compareIgnoreCase(names[k], value.toString()) != 0; k++) {}
              if (k >= length) {
                throw new EvalException(line, column, 2,
                  new StringBuilder().append(obj.getScriptName()).append(":setattr: \"BarCode_type\" ").append("unknown value: ").append(value).toString());
              }
              obj.setAttribute("STYLE", OZ.toText(Integer.valueOf(codes[k])));
              return;
            }
            default:
              // Other index-9 characters read index 13. 'a' or 'g' store the gap, converted to
              // pixels, as text under TEXTGAP. 'o' or 'p' map None to 0, Top to 1 and Bottom to 2
              // under TEXTPOSITION and throw on anything else.
              switch (OZ.charAt(tag, 13)) {
              case 'a':
              case 'g':
                obj.setAttribute("TEXTGAP", String.valueOf(g.units.toPixels(OZ.parseDouble(value))));
                return;
              case 'o':
              case 'p':
                if (OZ.equalsIgnoreCase(value, "None")) {
                  value = "0";
                } else if (OZ.equalsIgnoreCase(value, "Top")) {
                  value = "1";
                } else {
                  if (!OZ.equalsIgnoreCase(value, "Bottom")) {
                    throw new EvalException(line, column, 2,
                      new StringBuilder().append(obj.getScriptName()).append(":setattr: \"BarCode_dataposition\" ").append("unknown value: ").append(value).toString());
                  }
                  value = "2";
                }
                obj.setAttribute("TEXTPOSITION", value.toString());
                return;
              default:
                break generic;
              }
            }
          default:
            break generic;
          }
          // H_ALIGNMENT numbers its values differently from HALIGN: here left is 0 and center is
          // 1, while the HALIGN branches give Center 0 and Left 1. Justify is 4 in both, and
          // unknown values throw.
          if (OZ.equalsIgnoreCase(value, "left")) {
            value = "0";
          } else if (OZ.equalsIgnoreCase(value, "center")) {
            value = "1";
          } else if (OZ.equalsIgnoreCase(value, "right")) {
            value = "2";
          } else if (OZ.equalsIgnoreCase(value, "distributed")) {
            value = "3";
          } else {
            if (!OZ.equalsIgnoreCase(value, "Justify")) {
              throw new EvalException(line, column, 2,
                new StringBuilder().append(obj.getScriptName()).append(":setattr: \"BarCode_halignment\" ").append("unknown value: ").append(value).toString());
            }
            value = "4";
          }
          obj.setAttribute("H_ALIGNMENT", value.toString());
          return;
        }
        // Alignment handler, reached from 'A' tags and from 'G' tags whose value matched no Gantt
        // case. It reads index 6, and an unmatched character passes the closing brace into the
        // generic tail.
        switch (OZ.charAt(tag, 6)) {
        case 'H':
          if (OZ.equalsIgnoreCase(value, "Center")) {
            value = "0";
          } else if (OZ.equalsIgnoreCase(value, "Left")) {
            value = "1";
          } else if (OZ.equalsIgnoreCase(value, "Right")) {
            value = "2";
          } else if (OZ.equalsIgnoreCase(value, "Distributed")) {
            value = "3";
          } else {
            if (!OZ.equalsIgnoreCase(value, "Justify")) {
              throw new EvalException(line, column, 2,
                new StringBuilder().append(obj.getScriptName()).append(":setattr: \"halign\" ").append("unknown value: ").append(value).toString());
            }
            value = "4";
          }
          if (obj instanceof ReportShape) {
            ((ReportShape)obj).setAttribute("HALIGN", value.toString());
          }
          return;
        case 'V':
          if (OZ.equalsIgnoreCase(value, "Center")) {
            value = "0";
          } else if (OZ.equalsIgnoreCase(value, "Top")) {
            value = "1";
          } else if (OZ.equalsIgnoreCase(value, "Bottom")) {
            value = "2";
          } else if (OZ.equalsIgnoreCase(value, "Distributed")) {
            value = "3";
          } else {
            if (!OZ.equalsIgnoreCase(value, "Justify")) {
              throw new EvalException(line, column, 2,
                new StringBuilder().append(obj.getScriptName()).append(":setattr: \"valign\" ").append("unknown value: ").append(value).toString());
            }
            value = "4";
          }
          if (obj instanceof ReportShape) {
            ((ReportShape)obj).setAttribute("VALIGN", value.toString());
          }
          return;
        case 'g':
          // A chart's grid colour is parsed and set. A shape that is not a chart drops to the
          // generic tail.
          if (obj instanceof ChartShape) {
            int color = parseColor(obj, line, column, value);
            ((ChartShape)obj).chartModel.setGridColor(color);
            return;
          }
          break;
        case 'z': {
          // Only a Band or an AccumulatingShape takes this auto size. Other shapes ignore it once
          // the boolean has been validated.
          boolean autoSize = parseBoolean(obj, tag, value, line, column);
          if (obj instanceof Band) {
            ((Band)obj).setAutoSize(autoSize);
            return;
          }
          if (obj instanceof AccumulatingShape) {
            ((AccumulatingShape)obj).setAutoSize(autoSize);
          }
          return;
        }
        default:
          break;
        }
      }
      // Generic tail for every tag the branches above did not consume. The four margin tags,
      // matched exactly in upper case by String.equals, have their number converted to pixels and
      // stored as text.
      if ((tag.equals("TOPMARGIN")) || (tag.equals("BOTTOMMARGIN")) || (tag.equals("RIGHTMARGIN")) || (tag.equals("LEFTMARGIN")))
      {
        value = String.valueOf(g.units.toPixels(OZ.parseDouble(value)));
      }
      // Any value starting with '#' or '$' is treated as a colour and stored as a normalised
      // integer, whatever the tag. An empty value is stored as it is.
      if ((OZ.charAt(value, 0) == '#') || (OZ.charAt(value, 0) == '$'))
      {
        int color = OZ.normalizeColor(parseColor(obj, line, column, value));
        value = OZ.toText(Integer.valueOf(color));
      }
      // setProperty receives the text after any conversion. A false result is treated as an
      // unknown tag: the message goes to OZ.SEND_ERROR and is then thrown as an EvalException.
      boolean isValid = obj.setProperty(tag.toString(), value.toString());
      if (!isValid) {
        String error_str = obj.getScriptName() + ":setattr[0]: unknown attribute tag: [" + tag.toString() + "]";
        OZ.SEND_ERROR(error_str);
        throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr[0]: unknown attribute tag: [" + tag.toString() + "]");
      }
      return;
    } catch (NumberFormatException ex) {
      // Any NumberFormatException from the parsing above ends here. Its message goes to
      // OZ.SEND_ERROR, and the EvalException quotes value as it stood when parsing failed.
      OZ.SEND_ERROR(ex.getMessage());
      throw new EvalException(line, column, 2, obj.getScriptName() + ":setattr: attribute value number format is illigal: [" + value + "]");
    }
  }
}
