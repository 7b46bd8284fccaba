/*
 * Reads one named attribute of a report component for the formula interpreter and returns it as a
 * script value. evaluate pushes the result of the static getAttribute, which it calls with the
 * interpreter, the interpreter's current component, and this operator's tag, line and column.
 * getAttribute chooses a branch by testing characters of the tag at fixed positions through nested
 * switches and three labelled blocks. It then casts the shape to the subtype that branch needs and
 * returns a string, Boolean, IntValue, DoubleValue or stored property. Tags that no branch claims
 * reach a plain getProperty lookup, which raises EvalException when the property is null. The
 * context supplies the unit formatter for lengths, and the current data label or label list for
 * the chart label tags.
 */
package oz.script.ops;

import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.NumericValue;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.AccumulatingShape;
import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.BindShape;
import app.client.shape.ChartModel;
import app.client.shape.ChartShape;
import app.client.shape.CrossTab;
import app.client.shape.DataBoundShape;
import app.client.shape.DataShape;
import app.client.shape.ReportLayout;
import app.client.shape.FormInputShape;
import app.client.shape.LineShape;
import app.client.shape.ListShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.TableShape;
import app.client.shape.chart.DataLabel;
import oz.util.StringUtil;

/**
 * Declares only the tag field and two constructors. evaluate reads tag, and neither constructor
 * assigns it, so it must be set before the operator is evaluated.
 */
public class AttributeReader extends Operator {
    /**
     * Forwards the formula context and subDepth unchanged to Operator; tag is left unset.
     */
    public AttributeReader (FormulaContext ctx, int subDepth) {
        super(ctx, subDepth);
    }

    /**
     * Variant without a formula context; subDepth goes to Operator unchanged and tag is left
     * unset.
     */
    public AttributeReader (int subDepth) {
        super(subDepth);
    }

    /**
     * Takes no operands from the stack, because the target component comes from interp.component.
     * It pushes exactly one value, so an expression using this operator grows the stack by one.
     * The source position is passed on so that any EvalException points back at the formula text.
     */
    @Override
    public void evaluate () {
        interp.stack.push(getAttribute(interp, interp.component, tag, line, column));
    }
    
    /**
     * With no value list, the summary comes back as a DoubleValue number; otherwise the result is
     * the value's string form. The margin and edge tags use this, so a single number reaches the
     * script as a number while a list reaches it as text. A null argument throws
     * NullPointerException.
     */
    public static Object toValue (NumericValue value) {
        if (value.getValues() == null)
            return new DoubleValue(value.getSummary());
        else
            return value.toString();            
    }

    /**
     * The first character picks the group and is case-sensitive, so upper- and lower-case
     * spellings reach different branches, several of which repeat the same mapping. Inside the
     * blocks, break capitalN jumps to the switch after capitalN, which tests character 1.
     * Likewise, break capitalC jumps to the switch after capitalC, which tests character 3, and
     * break propertyLookup skips to the generic lookup at the end. Casts that lack an instanceof
     * guard throw ClassCastException when a tag is used on a component of the wrong subtype,
     * rather than EvalException.
     */
    public static Object getAttribute (FormulaContext ctx, ReportComponent shape, String tag, int line, int column) {
        // formatResult holds the seed text handed to DataLabel appendTo calls and receives their
        // output; it starts empty.
        ResultHolder formatResult = new ResultHolder("");
        // str starts empty. It is the result of the kind, subkind and font-style mappings when a
        // code has no name. It is also the seed text for appendTo and the fallback of the
        // chart-style lookup.
        String str = "";

        // Tags that are not recognised here fall back to a plain property lookup at the end.
        propertyLookup: {
            capitalC: {
                capitalN: {
                    // Most cases end in a return, a labelled break, or a plain break that leads to
                    // a shared return placed after their inner switch. Only the plain breaks of
                    // the 's' and 't' cases leave this switch and reach the one that follows it.
                    switch (OZ.charAt(tag, 0)) {
                    case '#':
                        // Casts to Band and wraps the repeat count as an IntValue so scripts
                        // receive a number.
                        return new IntValue(((Band)shape).getRepeatNum());
                    case '&':
                        return ((ReportShape)shape).getTextValue();
                    case 'A':
                        // For 'A' tags, character 6 chooses the attribute; every path that doesn't
                        // return leaves through break propertyLookup after the inner switch.
                        switch (OZ.charAt(tag, 6)) {
                        case 'H':
                            // Maps the code from getBgColor to a horizontal alignment name: 0
                            // Center, 1 Left, 2 Right, 3 Distributed, 4 Justify, and any other
                            // code "". The lower-case 'h' branch repeats this table.
                            switch (((ReportShape)shape).getBgColor()) {
                            case 0:
                                return "Center";
                            case 1:
                                return "Left";
                            case 2:
                                return "Right";
                            case 3:
                                return "Distributed";
                            case 4:
                                return "Justify";
                            default:
                                return "";
                            }
                        case 'V':
                            // Same scheme for vertical alignment, read from getFgColor: 0 Center,
                            // 1 Top, 2 Bottom, 3 Distributed, 4 Justify, otherwise "". The exact
                            // tag "valign" reads the same code.
                            switch (((ReportShape)shape).getFgColor()) {
                            case 0:
                                return "Center";
                            case 1:
                                return "Top";
                            case 2:
                                return "Bottom";
                            case 3:
                                return "Distributed";
                            case 4:
                                return "Justify";
                            default:
                                return "";
                            }
                        case 'g':
                            // Only charts carry a chart model; for any other shape the break leads
                            // on to the property lookup.
                            if (shape instanceof ChartShape) {
                                return Canvas.colorToString(((ChartShape)shape).chartModel.getBackColor());
                            }
                            break;
                        case 'z':
                            // Band is tested first so that its own isSelectable is used; any other
                            // shape must be a ReportShape or the cast throws.
                            if (shape instanceof Band) {
                                return ((Band)shape).isSelectable();
                            }
                            return ((ReportShape)shape).isSelectable();
                        default:
                            break;
                        }
                        break propertyLookup;
                    case 'B':
                        // 'B' tags branch on character 1. A 'u' tag breaks straight to the
                        // BUTTONTYPE check after this switch. So does an 'a' or 'o' tag on a shape
                        // that is neither ReportShape nor ChartShape. Any other second character
                        // is handed to the 'C' handler through break capitalC.
                        switch (OZ.charAt(tag, 1)) {
                        case 'a':
                            if (shape instanceof ReportShape) {
                                // BARCODE_ROTATION must be stored as an IntValue or this cast
                                // throws. Codes 0, 1 and 2 give "0", "90" and "270". Any other
                                // code continues into the 'o' case below and returns the bottom
                                // value instead.
                                int rotation = ((IntValue)((ReportShape)shape).getProperty("BARCODE_ROTATION")).getValue();
                                if (rotation == 0) {
                                    return "0";
                                }
                                if (rotation == 1) {
                                    return "90";
                                }
                                if (rotation == 2) {
                                    return "270";
                                }
                            }
                            // falls through
                        case 'o':
                            // ReportShape is checked before ChartShape: a ReportShape returns its
                            // bottom value and a chart returns its top margin, both through
                            // toValue.
                            if (shape instanceof ReportShape) {
                                return toValue(((ReportShape)shape).getBottomValue());
                            }
                            if (shape instanceof ChartShape) {
                                return toValue(((ChartShape)shape).getTopMargin());
                            }
                            break;
                        case 'u':
                            break;
                        default:
                            break capitalC;
                        }
                        // BUTTONTYPE must hold an IntValue; 1 yields "Submit" and every other
                        // value yields "Cancel".
                        if (((IntValue)((ReportShape)shape).getProperty("BUTTONTYPE")).getValue() == 1) {
                            return "Submit";
                        }
                        return "Cancel";
                    case 'C':
                        break capitalC;
                    case 'D':
                        // 'D' tags branch on character 1: 'a' looks further at character 5, 'r'
                        // returns the subkind name, and other characters go to the property
                        // lookup.
                        switch (OZ.charAt(tag, 1)) {
                        case 'a':
                            switch (OZ.charAt(tag, 5)) {
                            case 'S':
                                return "";
                            case 'T':
                                // Kind codes 1 to 8 map to Normal, Data, System, Parameter,
                                // Expression, Group, Summary and Resource in that order; an
                                // unlisted code leaves str as "". The lower-case 'd' branch has
                                // the same table.
                                switch (((ReportShape)shape).getKind()) {
                                case 1:
                                    str = "Normal";
                                    break;
                                case 2:
                                    str = "Data";
                                    break;
                                case 3:
                                    str = "System";
                                    break;
                                case 4:
                                    str = "Parameter";
                                    break;
                                case 5:
                                    str = "Expression";
                                    break;
                                case 6:
                                    str = "Group";
                                    break;
                                case 7:
                                    str = "Summary";
                                    break;
                                case 8:
                                    str = "Resource";
                                    break;
                                default:
                                    break;
                                }
                                return str;
                            default:
                                break propertyLookup;
                            }
                        case 'r':
                            // Subkind code to name. Code 6 and codes above 8 have no entry here
                            // and give "". The lower-case 'd' table also names 9 and 10, so for
                            // those codes the result depends on which spelling of the tag reaches
                            // it.
                            switch (((ReportShape)shape).getSubKind()) {
                            case 1:
                                str = "Label";
                                break;
                            case 2:
                                str = "Image";
                                break;
                            case 3:
                                str = "Barcode";
                                break;
                            case 4:
                                str = "2DBarcode";
                                break;
                            case 5:
                                str = "User";
                                break;
                            case 7:
                                str = "PDF417";
                                break;
                            case 8:
                                str = "HTML";
                                break;
                            default:
                                break;
                            }
                            return str;
                        default:
                            break propertyLookup;
                        }
                    case 'E':
                        switch (OZ.charAt(tag, 1)) {
                        case 'd':
                            // Shape type codes 52, 53 and 54 are cast to FormInputShape and return
                            // their lock state. Every other type returns getUnitValue, which
                            // requires a ReportShape.
                            switch (shape.getType()) {
                            case 52:
                            case 53:
                            case 54:
                                return ((FormInputShape)shape).isLocked();
                            default:
                                return ((ReportShape)shape).getUnitValue();
                            }
                        case 'f':
                            return ((ReportShape)shape).getProperty("EFFECT");
                        case 'x':
                            // 'r' at index 3 selects the data name field. Otherwise character 7,
                            // and for some letters character 8, picks one export flag on the
                            // component.
                            if (OZ.charAt(tag, 3) == 'r') {
                                return ((ReportShape)shape).getDataNameField();
                            }
                            // Export flag selection. 'h' with an unmatched character 8, and 'j',
                            // break to the isExportJpg return placed after this switch. 'p' with
                            // an unmatched character 8 falls through to isExportSvg, and 't' with
                            // an unmatched character 8 falls through to isExportXls. 'B' and 'g'
                            // with no match go to the property lookup.
                            switch (OZ.charAt(tag, 7)) {
                            case 'A':
                                return shape.hasAnyExportBit();
                            case 'B':
                                if (OZ.charAt(tag, 8) == 'y') {
                                    return shape.hasNoBorder();
                                }
                                if (OZ.charAt(tag, 8) == 'a') {
                                    return shape.isExportBankbook();
                                }
                                break propertyLookup;
                            case 'N':
                                return shape.hasNoExportBits();
                            case 'c':
                                return shape.isExportCsv();
                            case 'd':
                                return shape.isExportDoc();
                            case 'g':
                                if (OZ.charAt(tag, 8) == 'u') {
                                    return shape.isExportGul();
                                }
                                if (OZ.charAt(tag, 8) == 'i') {
                                    return shape.isExportGif();
                                }
                                break propertyLookup;
                            case 'h':
                                if (OZ.charAt(tag, 8) == 'm') {
                                    return shape.isExportHml();
                                }
                                if (OZ.charAt(tag, 8) == 't') {
                                    return shape.isExportHtml();
                                }
                                break;
                            case 'j':
                                break;
                            case 'm':
                                return shape.isExportMht();
                            case 'p':
                                if (OZ.charAt(tag, 8) == 'd') {
                                    return shape.isExportPdf();
                                }
                                if (OZ.charAt(tag, 8) == 'p') {
                                    return shape.isExportPpt();
                                }
                                if (OZ.charAt(tag, 8) == 'n') {
                                    return shape.isExportPng();
                                }
                                // falls through
                            case 's':
                                return shape.isExportSvg();
                            case 't':
                                if (OZ.charAt(tag, 8) == 'x') {
                                    return shape.isExportTxt();
                                }
                                if (OZ.charAt(tag, 8) == 'i') {
                                    return shape.isExportTif();
                                }
                                // falls through
                            case 'x':
                                return shape.isExportXls();
                            default:
                                break propertyLookup;
                            }
                            return shape.isExportJpg();
                        default:
                            break propertyLookup;
                        }
                    case 'F':
                        // 'F' tags branch on character 3: 'c' is the Band's force-new-page flag,
                        // 'm' the format, and 't' the font.
                        switch (OZ.charAt(tag, 3)) {
                        case 'c':
                            return ((Band)shape).isForceNewPage();
                        case 'm':
                            return ((ReportShape)shape).getFormat();
                        case 't':
                            // A four-character tag with 't' at index 3 returns the font name. A
                            // longer one checks character 5, where 'S' returns the style name and
                            // anything else goes to the property lookup.
                            if (tag.length() == 4) {
                                return ((ReportShape)shape).getFontName();
                            }
                            switch (OZ.charAt(tag, 5)) {
                            case 'S':
                                // Font style code to name: 0 Plain, 1 Bold, 2 Italic, 3
                                // Bold&Italic; other codes give "".
                                switch (((ReportShape)shape).getFontStyle()) {
                                case 0:
                                    str = "Plain";
                                    break;
                                case 1:
                                    str = "Bold";
                                    break;
                                case 2:
                                    str = "Italic";
                                    break;
                                case 3:
                                    str = "Bold&Italic";
                                    break;
                                default:
                                    break;
                                }
                                return str;
                            default:
                                break propertyLookup;
                            }
                        default:
                            break propertyLookup;
                        }
                    case 'G':
                        return shape.getProperty("GROUPNAME");
                    case 'H':
                        // The height is passed through ctx.formatter.convert before wrapping, so
                        // the script sees it in the formatter's unit rather than as stored.
                        return new DoubleValue(ctx.formatter.convert(shape.getShapeHeight()));
                    case 'I':
                        // 'I' tags branch on character 1: 'g' and 'n' need a Band, while 'm' and
                        // 's' need a ReportShape.
                        switch (OZ.charAt(tag, 1)) {
                        case 'g':
                            return ((Band)shape).getIgnore();
                        case 'm':
                            return ((ReportShape)shape).getProperty("IMGSTYLE");
                        case 'n':
                            return ((Band)shape).isBandVisible();
                        case 's':
                            return ((ReportShape)shape).getTextValue();
                        default:
                            break propertyLookup;
                        }
                    case 'L':
                        // 'L' tags: 'a' needs a Band and 'i' reads WRAPSPACE. 'e' returns the raw
                        // left position for a four-character tag, or, with 'L' at index 4, the
                        // left value or chart left margin. Everything else reaches the property
                        // lookup, including an 'e' tag on an unsuited shape.
                        switch (OZ.charAt(tag, 1)) {
                        case 'a':
                            return ((Band)shape).isLastPageSkip();
                        case 'e':
                            if (tag.length() == 4) {
                                // Unlike the lower-case left-position tags, this DoubleValue holds
                                // the unconverted getLeft result.
                                return new DoubleValue(((ReportShape)shape).getLeft());
                            }
                            if (OZ.charAt(tag, 4) == 'L') {
                                if (shape instanceof ReportShape) {
                                    return toValue(((ReportShape)shape).getLeftValue());
                                }
                                if (shape instanceof ChartShape) {
                                    return toValue(((ChartShape)shape).getLeftMargin());
                                }
                            }
                            break;
                        case 'i':
                            return ((ReportShape)shape).getProperty("WRAPSPACE");
                        default:
                            break;
                        }
                        break propertyLookup;
                    case 'M':
                        // 'M' tags: 'o' and 'u' are answered here, and any other second character
                        // is handled like an 'N' tag through break capitalN.
                        switch (OZ.charAt(tag, 1)) {
                        case 'o':
                            return shape.isMovable();
                        case 'u':
                            return shape.getProperty("MULTILINE");
                        default:
                            break capitalN;
                        }
                    case 'N':
                        break capitalN;
                    case 'P':
                        // PROTOCOL must be an IntValue; 1 yields "POST" and anything else "GET".
                        if (((IntValue)((ReportShape)shape).getProperty("PROTOCOL")).getValue() == 1) {
                            return "POST";
                        }
                        return "GET";
                    case 'R':
                        // 'R' tags: a second character 'e' goes straight to the character 7 switch
                        // below. 'i' returns the right value, or on a chart the bottom margin, and
                        // for other shapes also reaches that switch.
                        switch (OZ.charAt(tag, 1)) {
                        case 'e':
                            break;
                        case 'i':
                            if (shape instanceof ReportShape) {
                                return toValue(((ReportShape)shape).getRightValue());
                            }
                            if (shape instanceof ChartShape) {
                                return toValue(((ChartShape)shape).getBottomMargin());
                            }
                            break;
                        default:
                            break propertyLookup;
                        }
                        // Character 7 selects a BindShape attribute: 'h' is the converted height,
                        // 'o' the bind type name, and 'v' the converted width. Each cast requires
                        // a BindShape.
                        switch (OZ.charAt(tag, 7)) {
                        case 'h':
                            return new DoubleValue(ctx.formatter.convert(((BindShape)shape).getHeight()));
                        case 'o': {
                            String bindType = "";
                            // Bind type codes 1 to 6 map to One, Horizontal, Vertical, All,
                            // H_Limit and V_Limit; other codes return "".
                            switch (((BindShape)shape).getBindType()) {
                            case 1:
                                bindType = "One";
                                break;
                            case 2:
                                bindType = "Horizontal";
                                break;
                            case 3:
                                bindType = "Vertical";
                                break;
                            case 4:
                                bindType = "All";
                                break;
                            case 5:
                                bindType = "H_Limit";
                                break;
                            case 6:
                                bindType = "V_Limit";
                                break;
                            default:
                                break;
                            }
                            return bindType;
                        }
                        case 'v':
                            return new DoubleValue(ctx.formatter.convert(((BindShape)shape).getWidth()));
                        default:
                            break propertyLookup;
                        }
                    case 'S':
                        // 'S' tags branch on character 1: 'h' needs a chart and 'i' returns the
                        // font size as an IntValue. 'e' reads SELECTEDIDX after the switch, and so
                        // does 't' on a shape that is neither Band nor BandShape.
                        switch (OZ.charAt(tag, 1)) {
                        case 'e':
                            break;
                        case 'h':
                            if (shape instanceof ChartShape) {
                                return ((ChartShape)shape).chartModel.isGroupBordered();
                            }
                            break propertyLookup;
                        case 'i':
                            return new IntValue(((ReportShape)shape).getFontSize());
                        case 't':
                            if (shape instanceof Band) {
                                // Only Band types 10, 19 and 20 accept this attribute; any other
                                // Band type stops evaluation with EvalException naming the shape.
                                // BandShape types 72 and 73 are checked the same way just below.
                                switch (((Band)shape).getType()) {
                                case 10:
                                case 19:
                                case 20:
                                    return ((Band)shape).getPageEndStop();
                                default:
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":getattr: "
                                            + "\"pageendstop\" " + "can be used only in dummy band");
                                }
                            }
                            if (shape instanceof BandShape) {
                                switch (((BandShape)shape).getType()) {
                                case 72:
                                case 73:
                                    return ((BandShape)shape).isPageEndStop();
                                default:
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":getattr: "
                                            + "\"pageendstop\" " + "can be used only in dummy expander");
                                }
                            }
                            break;
                        default:
                            break propertyLookup;
                        }
                        return shape.getProperty("SELECTEDIDX");
                    case 'T':
                        // A three-character 'T' tag returns the raw top as a DoubleValue, without
                        // unit conversion.
                        if (tag.length() == 3) {
                            return new DoubleValue(shape.getTop());
                        }
                        // Character 3: 'L' gives the top-left value or the chart out margin, and
                        // 't' gives the text direction. 'n', and 'L' on an unsuited shape, return
                        // the second bottom value after the switch.
                        switch (OZ.charAt(tag, 3)) {
                        case 'L':
                            if (shape instanceof ReportShape) {
                                return toValue(((ReportShape)shape).getTopLeftValue());
                            }
                            if (shape instanceof ChartShape) {
                                return toValue(((ChartShape)shape).getOutMargin());
                            }
                            break;
                        case 'n':
                            break;
                        case 't':
                            // Only direction code 1 is reported as "Vertical" here and every other
                            // code reads "Horizontal", whereas the lower-case direction tags name
                            // six codes.
                            if (((ReportShape)shape).getTextDirection() == 1) {
                                return "Vertical";
                            }
                            return "Horizontal";
                        default:
                            break propertyLookup;
                        }
                        return ((ReportShape)shape).getBottomValue2();
                    case 'U':
                        return shape.getProperty("URL");
                    case 'W':
                        // 'W' tags: 'i' returns the converted left edge and 'o' the word-wrap
                        // setting; others go to the property lookup.
                        switch (OZ.charAt(tag, 1)) {
                        case 'i':
                            return new DoubleValue(ctx.formatter.convert(shape.getLeftEdge()));
                        case 'o':
                            return ((ReportShape)shape).getWordWrap();
                        default:
                            break propertyLookup;
                        }
                    case 'X':
                        // The xValues label lets an 'R' tag with an unknown character 6 drop down
                        // to the caption-value return. Character 5 'B' reaches the same return. An
                        // 'R' tag with 'e' or 'i' on a non-chart shape passes both guarded returns
                        // and ends in the property lookup.
                        xValues: switch (OZ.charAt(tag, 5)) {
                        case 'B':
                            break;
                        case 'R':
                            switch (OZ.charAt(tag, 6)) {
                            case 'e':
                                if (shape instanceof ChartShape) {
                                    return ((ChartShape)shape).chartModel.isClosed();
                                }
                                break;
                            case 'i':
                                break;
                            default:
                                break xValues;
                            }
                            if (shape instanceof ChartShape) {
                                return ((ChartShape)shape).chartModel.getFooterValue();
                            }
                            break;
                        default:
                            break propertyLookup;
                        }
                        if (shape instanceof ChartShape) {
                            return ((ChartShape)shape).chartModel.getCaptionValue();
                        }
                        break propertyLookup;
                    case 'Y':
                        // yesNo and yLabels route 'Y' tags in three steps. Character 5 'L' checks
                        // character 10 first. 'L' tags that don't return there, and 'R' tags, then
                        // check character 11 for caption text, header text or the filled flag. 's'
                        // tags, and an unmatched character 11, skip to the size mapping after the
                        // block. A non-chart shape passes every guard and ends in the property
                        // lookup.
                        yesNo: {
                            yLabels: switch (OZ.charAt(tag, 5)) {
                            case 'L':
                                switch (OZ.charAt(tag, 10)) {
                                case 'e':
                                    break;
                                case 'o':
                                    // On a chart, an 'o' tag returns the footer label. The
                                    // fall-through to 'i' only runs for a non-chart shape, where
                                    // the legend check also fails and the dashed check follows.
                                    if (shape instanceof ChartShape) {
                                        return ((ChartShape)shape).chartModel.getFooterLabel();
                                    }
                                    // falls through
                                case 'i':
                                    if (shape instanceof ChartShape) {
                                        return ((ChartShape)shape).chartModel.getLegendLabel();
                                    }
                                    break;
                                default:
                                    break yLabels;
                                }
                                if (shape instanceof ChartShape) {
                                    return ((ChartShape)shape).chartModel.isDashed2();
                                }
                                break;
                            case 'R':
                                break;
                            case 's':
                                break yesNo;
                            default:
                                break propertyLookup;
                            }
                            switch (OZ.charAt(tag, 11)) {
                            case 'e':
                                break;
                            case 'i':
                                if (shape instanceof ChartShape) {
                                    return ((ChartShape)shape).chartModel.getCaptionText();
                                }
                                // falls through
                            case 'o':
                                if (shape instanceof ChartShape) {
                                    return ((ChartShape)shape).chartModel.getHeaderText();
                                }
                                break;
                            default:
                                break yesNo;
                            }
                            if (shape instanceof ChartShape) {
                                return ((ChartShape)shape).chartModel.isFilled2();
                            }
                        }
                        if (shape instanceof ChartShape) {
                            // Size code to name: 0 Default, 1 Yes, 2 No, and any other code "".
                            switch (((ChartShape)shape).chartModel.getSize2()) {
                            case 0:
                                return "Default";
                            case 1:
                                return "Yes";
                            case 2:
                                return "No";
                            default:
                                return "";
                            }
                        }
                        break propertyLookup;
                    case 'a':
                        // 'a' tags branch on character 5: 'm' returns the text value and 'n' the
                        // stroke type. 'i' asks Band, BandShape, CrossTab and TableShape in turn
                        // for their own isSelectable before falling back to a ReportShape cast.
                        switch (OZ.charAt(tag, 5)) {
                        case 'i':
                            if (shape instanceof Band) {
                                return ((Band)shape).isSelectable();
                            }
                            if (shape instanceof BandShape) {
                                return ((BandShape)shape).isSelectable();
                            }
                            if (shape instanceof CrossTab) {
                                return ((CrossTab)shape).isSelectable();
                            }
                            if (shape instanceof TableShape) {
                                return ((TableShape)shape).isSelectable();
                            }
                            return ((ReportShape)shape).isSelectable();
                        case 'm':
                            return ((ReportShape)shape).getTextValue();
                        case 'n':
                            return ((ReportShape)shape).getStrokeType();
                        default:
                            break propertyLookup;
                        }
                    case 'b':
                        // 'b' tags only return when character 6 is 'l' and the shape is a
                        // ReportShape or a chart; all others reach the property lookup.
                        switch (OZ.charAt(tag, 6)) {
                        case 'l':
                            if (shape instanceof ReportShape) {
                                return toValue(((ReportShape)shape).getBottomValue());
                            }
                            if (shape instanceof ChartShape) {
                                return toValue(((ChartShape)shape).getTopMargin());
                            }
                            break;
                        default:
                            break;
                        }
                        break propertyLookup;
                    case 'c':
                        // 'c' tags branch on character 1: caption, align value, page field or
                        // label format, or the data text case below.
                        switch (OZ.charAt(tag, 1)) {
                        case 'a':
                            if (shape instanceof ReportShape) {
                                // Type code 55 is cast to ListShape and returns its items, while
                                // other ReportShapes return their data text. A non-ReportShape
                                // gets an attribute-mismatch EvalException rather than a cast
                                // failure.
                                if (shape.getType() == 55) {
                                    return ((ListShape)shape).getItems();
                                }
                                return ((ReportShape)shape).getDataText();
                            }
                            throw new EvalException(line, column, 2, shape.getTitle() + ":getattr: "
                                    + "Component & attribute" + "pair mismatch. check available attribute set for the" + "component named '" + shape.getTitle() + "'.");
                        case 'h':
                            return ((ReportShape)shape).getCaption();
                        case 'l':
                            return ((ReportShape)shape).getAlignValue();
                        case 'o':
                            return ((ReportShape)shape).getPageField();
                        case 'r':
                            return ((ReportShape)shape).getLabelFormat();
                        default:
                            break propertyLookup;
                        }
                    case 'd':
                        // 'd' tags branch on character 4: 'r' is the accumulator's target name and
                        // 's' the data source. 't' returns kind or subkind names, picked by
                        // character 1.
                        switch (OZ.charAt(tag, 4)) {
                        case 'r':
                            return ((AccumulatingShape)shape).getTargetName();
                        case 's': {
                            String sourceKey = "DATASOURCENAME";
                            // DataBoundShape is tested before DataShape and reads a different key;
                            // a shape of neither type returns "" instead of failing.
                            if (shape instanceof DataBoundShape) {
                                return ((DataBoundShape)shape).getProperty(sourceKey);
                            }
                            if (shape instanceof DataShape) {
                                return ((DataShape)shape).getProperty("DATASET");
                            }
                            return "";
                        }
                        case 't':
                            switch (OZ.charAt(tag, 1)) {
                            case 'a':
                                switch (((ReportShape)shape).getKind()) {
                                case 1:
                                    str = "Normal";
                                    break;
                                case 2:
                                    str = "Data";
                                    break;
                                case 3:
                                    str = "System";
                                    break;
                                case 4:
                                    str = "Parameter";
                                    break;
                                case 5:
                                    str = "Expression";
                                    break;
                                case 6:
                                    str = "Group";
                                    break;
                                case 7:
                                    str = "Summary";
                                    break;
                                case 8:
                                    str = "Resource";
                                    break;
                                default:
                                    break;
                                }
                                return str;
                            case 'r':
                                // This subkind table also names 9 QRBarcode and 10
                                // DataMatrixBarcode; code 6 and unlisted codes give "".
                                switch (((ReportShape)shape).getSubKind()) {
                                case 1:
                                    str = "Label";
                                    break;
                                case 2:
                                    str = "Image";
                                    break;
                                case 3:
                                    str = "Barcode";
                                    break;
                                case 4:
                                    str = "2DBarcode";
                                    break;
                                case 5:
                                    str = "User";
                                    break;
                                case 7:
                                    str = "PDF417";
                                    break;
                                case 8:
                                    str = "HTML";
                                    break;
                                case 9:
                                    str = "QRBarcode";
                                    break;
                                case 10:
                                    str = "DataMatrixBarcode";
                                    break;
                                default:
                                    break;
                                }
                                return str;
                            default:
                                break propertyLookup;
                            }
                        default:
                            break propertyLookup;
                        }
                    case 'e':
                        // Lower-case 'e' tags behave like the 'E' branch for 'd', 'f' and 'x', and
                        // add 'm' and 'n'.
                        switch (OZ.charAt(tag, 1)) {
                        case 'd':
                            switch (shape.getType()) {
                            case 52:
                            case 53:
                            case 54:
                                return ((FormInputShape)shape).isLocked();
                            default:
                                return ((ReportShape)shape).getUnitValue();
                            }
                        case 'f':
                            return ((ReportShape)shape).getProperty("EFFECT");
                        case 'm':
                            // 'm' returns isSuppressed on a Band and isPrintOnce on a BandShape.
                            // Other shapes with 'm', and every 'n' tag, fall to getFlagValue after
                            // the switch, which casts to Band.
                            if (shape instanceof Band) {
                                return ((Band)shape).isSuppressed();
                            }
                            if (shape instanceof BandShape) {
                                return ((BandShape)shape).isPrintOnce();
                            }
                            break;
                        case 'n':
                            break;
                        case 'x':
                            if (OZ.charAt(tag, 3) == 'r') {
                                return ((ReportShape)shape).getDataNameField();
                            }
                            switch (OZ.charAt(tag, 7)) {
                            case 'A':
                                return shape.hasAnyExportBit();
                            case 'B':
                                if (OZ.charAt(tag, 8) == 'y') {
                                    return shape.hasNoBorder();
                                }
                                if (OZ.charAt(tag, 8) == 'a') {
                                    return shape.isExportBankbook();
                                }
                                break propertyLookup;
                            case 'N':
                                return shape.hasNoExportBits();
                            case 'c':
                                return shape.isExportCsv();
                            case 'd':
                                return shape.isExportDoc();
                            case 'g':
                                if (OZ.charAt(tag, 8) == 'u') {
                                    return shape.isExportGul();
                                }
                                if (OZ.charAt(tag, 8) == 'i') {
                                    return shape.isExportGif();
                                }
                                break propertyLookup;
                            case 'h':
                                if (OZ.charAt(tag, 8) == 'm') {
                                    return shape.isExportHml();
                                }
                                if (OZ.charAt(tag, 8) == 't') {
                                    return shape.isExportHtml();
                                }
                                break;
                            case 'j':
                                break;
                            case 'm':
                                return shape.isExportMht();
                            case 'p':
                                if (OZ.charAt(tag, 8) == 'd') {
                                    return shape.isExportPdf();
                                }
                                if (OZ.charAt(tag, 8) == 'p') {
                                    return shape.isExportPpt();
                                }
                                if (OZ.charAt(tag, 8) == 'n') {
                                    return shape.isExportPng();
                                }
                                // falls through
                            case 's':
                                return shape.isExportSvg();
                            case 't':
                                if (OZ.charAt(tag, 8) == 'x') {
                                    return shape.isExportTxt();
                                }
                                if (OZ.charAt(tag, 8) == 'i') {
                                    return shape.isExportTif();
                                }
                                // falls through
                            case 'x':
                                return shape.isExportXls();
                            default:
                                break propertyLookup;
                            }
                            return shape.isExportJpg();
                        default:
                            break propertyLookup;
                        }
                        return ((Band)shape).getFlagValue();
                    case 'f':
                        // 'f' tags branch on character 5. 't' tags, and 'i' tags with an unmatched
                        // character 4, continue to the character 3 switch that follows.
                        switch (OZ.charAt(tag, 5)) {
                        case 'a':
                            return ((ReportShape)shape).getFontName();
                        case 'i':
                            switch (OZ.charAt(tag, 4)) {
                            case 'l':
                                // A color equal to this particular value returns "" instead of
                                // being formatted by Canvas.colorToString.
                                if (((ReportShape)shape).getColor() == -268435456) {
                                    return "";
                                }
                                return Canvas.colorToString(((ReportShape)shape).getColor());
                            case 's':
                                return new IntValue(((ReportShape)shape).getFontSize());
                            default:
                                break;
                            }
                            break;
                        case 'n':
                            // For 'n' at index 5, character 1 'i' gives the page field; any other
                            // such tag returns the Band's force-new-page flag.
                            if (OZ.charAt(tag, 1) == 'i') {
                                return ((ReportShape)shape).getPageField();
                            }
                            return ((Band)shape).isForceNewPage();
                        case 't':
                            break;
                        default:
                            break propertyLookup;
                        }
                        // Second stage for 'f' tags that got past the first switch: 'm' returns
                        // the format and 't' the font-style name.
                        switch (OZ.charAt(tag, 3)) {
                        case 'm':
                            return ((ReportShape)shape).getFormat();
                        case 't':
                            switch (((ReportShape)shape).getFontStyle()) {
                            case 0:
                                str = "Plain";
                                break;
                            case 1:
                                str = "Bold";
                                break;
                            case 2:
                                str = "Italic";
                                break;
                            case 3:
                                str = "Bold&Italic";
                                break;
                            default:
                                break;
                            }
                            return str;
                        default:
                            break propertyLookup;
                        }
                    case 'h':
                        // 'h' tags: 'a' gives the horizontal alignment name from getBgColor and
                        // 'e' the converted height.
                        switch (OZ.charAt(tag, 1)) {
                        case 'a':
                            switch (((ReportShape)shape).getBgColor()) {
                            case 0:
                                return "Center";
                            case 1:
                                return "Left";
                            case 2:
                                return "Right";
                            case 3:
                                return "Distributed";
                            case 4:
                                return "Justify";
                            default:
                                return "";
                            }
                        case 'e':
                            return new DoubleValue(ctx.formatter.convert(shape.getShapeHeight()));
                        default:
                            break propertyLookup;
                        }
                    case 'i':
                        // 'i' tags branch on character 1: 'g' needs a Band, 'm' checks character
                        // 5, and 's' returns the text value after the switch.
                        switch (OZ.charAt(tag, 1)) {
                        case 'g':
                            return ((Band)shape).getIgnore();
                        case 'm':
                            switch (OZ.charAt(tag, 5)) {
                            case 's':
                                // ReportLayout reports its page setup for this tag. Other shapes
                                // read IMGSTYLE.
                                if (shape instanceof ReportLayout) {
                                    return ((ReportLayout)shape).getPageSetup();
                                }
                                return ((ReportShape)shape).getProperty("IMGSTYLE");
                            case 'u':
                                // This ReportLayout cast has no instanceof guard, so on another
                                // kind of shape it throws ClassCastException.
                                return ((ReportLayout)shape).getItemList();
                            default:
                                return ((ReportShape)shape).getTextValue();
                            }
                        case 's':
                            break;
                        default:
                            break propertyLookup;
                        }
                        return ((ReportShape)shape).getTextValue();
                    case 'l':
                        // 'l' tags branch on character 6. Both "leftpos" and "linedashtype" have
                        // 's' at that index (l-e-f-t-p-o-s, l-i-n-e-d-a-s). 'g', and 'n' on an
                        // unsuited shape, return the Band's last-page-skip flag after the switch.
                        switch (OZ.charAt(tag, 6)) {
                        case 'b':
                            return ((ReportShape)shape).getLabelMerge();
                        case 'g':
                            break;
                        case 'n':
                            if (shape instanceof ReportShape) {
                                return toValue(((ReportShape)shape).getLeftValue());
                            }
                            if (shape instanceof ChartShape) {
                                return toValue(((ChartShape)shape).getLeftMargin());
                            }
                            break;
                        case 's':
                            // Exact comparisons separate the tags that share 's' at index 6.
                            // "leftpos" and "leftpose" give the converted left, and "linedashtype"
                            // maps line weight 0 to Dash and 1 to RoundDot. Anything else,
                            // including other weights, goes to the property lookup.
                            if (!tag.equals("leftpose") && !tag.equals("leftpos")) {
                                if (tag.equals("linedashtype")) {
                                    if (((LineShape)shape).getWeight() == 0) {
                                        return "Dash";
                                    }
                                    if (((LineShape)shape).getWeight() == 1) {
                                        return "RoundDot";
                                    }
                                }
                                break propertyLookup;
                            }
                            return new DoubleValue(ctx.formatter.convert(shape.getLeft()));
                        default:
                            break propertyLookup;
                        }
                        return ((Band)shape).isLastPageSkip();
                    case 'm':
                        return shape.isMovable();
                    case 'n':
                        // 'n' tags branch on character 2: no-break setting, transparency, title,
                        // or the no-print flag.
                        switch (OZ.charAt(tag, 2)) {
                        case 'b':
                            return ((ReportShape)shape).getNoBreak();
                        case 'f':
                            return shape.isTransparent();
                        case 'm':
                            return shape.getTitle();
                        case 't':
                            return shape.isNoPrintFlag();
                        default:
                            break propertyLookup;
                        }
                    case 'p':
                        // pageValues lets 'e' tags with an unknown character 8 drop to the subkind
                        // mapping after this switch. 'b' returns the inverse of the no-print flag.
                        pageValues: switch (OZ.charAt(tag, 6)) {
                        case 'b':
                            return !shape.isNoPrintFlag();
                        case 'd':
                            // Same Band and BandShape type rules as the upper-case 'S' tag. A
                            // shape of neither type falls into the measurement case below.
                            if (shape instanceof Band) {
                                switch (((Band)shape).getType()) {
                                case 10:
                                case 19:
                                case 20:
                                    return ((Band)shape).getPageEndStop();
                                default:
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":getattr: "
                                            + "\"pageendstop\" " + "can be used only in dummy band");
                                }
                            }
                            if (shape instanceof BandShape) {
                                switch (((BandShape)shape).getType()) {
                                case 72:
                                case 73:
                                    return ((BandShape)shape).isPageEndStop();
                                default:
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":getattr: "
                                            + "\"pageendstop\" " + "can be used only in dummy expander");
                                }
                            }
                            // falls through
                        case 'e':
                            // Character 8 'w' returns the measured text width and 'h' the height.
                            // Both call measureText with the view's renderer, convert the result
                            // through the formatter and truncate it with the int cast, so 12.9
                            // units becomes 12.
                            switch (OZ.charAt(tag, 8)) {
                            case 'h':
                                break;
                            case 'w':
                                if (shape instanceof ReportShape) {
                                    return new IntValue((int)ctx.formatter.convert(((ReportShape)shape).measureText(((ReportShape)shape).getView().getRenderer(), 51, false).x));
                                }
                                break;
                            default:
                                break pageValues;
                            }
                            if (shape instanceof ReportShape) {
                                return new IntValue((int)ctx.formatter.convert(((ReportShape)shape).measureText(((ReportShape)shape).getView().getRenderer(), 51, false).y));
                            }
                            break;
                        case 'l': {
                            // Splits the style text on the shown separator and swaps each code
                            // piece for its name: "1" Label, "2" Image, "3" Barcode, "7" PDF417,
                            // "8" HTML, "9" QRBarcode, "10" DataMatrixBarcode. Other pieces stay
                            // as they are, and the pieces are joined with commas, so "1", "4" and
                            // "9" give "Label,4,QRBarcode".
                            String[] values = StringUtil.split("#%$oz*&^", ((ReportShape)shape).getStyleText());
                            for (int i = 0; i < values.length; i++) {
                                if (values[i].equals("1")) {
                                    values[i] = "Label";
                                } else if (values[i].equals("2")) {
                                    values[i] = "Image";
                                } else if (values[i].equals("3")) {
                                    values[i] = "Barcode";
                                } else if (values[i].equals("7")) {
                                    values[i] = "PDF417";
                                } else if (values[i].equals("8")) {
                                    values[i] = "HTML";
                                } else if (values[i].equals("9")) {
                                    values[i] = "QRBarcode";
                                } else if (values[i].equals("10")) {
                                    values[i] = "DataMatrixBarcode";
                                }
                            }
                            return StringUtil.joinArray(",", values);
                        }
                        case 'n':
                            return shape.isPrintOnlyFlag();
                        case 'y':
                            break;
                        default:
                            break propertyLookup;
                        }
                        // Reached by 'y' tags and by 'p' tags whose measurement step didn't
                        // return. The table matches the 'D' branch, leaving 6 and codes above 8 as
                        // "".
                        switch (((ReportShape)shape).getSubKind()) {
                        case 1:
                            str = "Label";
                            break;
                        case 2:
                            str = "Image";
                            break;
                        case 3:
                            str = "Barcode";
                            break;
                        case 4:
                            str = "2DBarcode";
                            break;
                        case 5:
                            str = "User";
                            break;
                        case 7:
                            str = "PDF417";
                            break;
                        case 8:
                            str = "HTML";
                            break;
                        default:
                            break;
                        }
                        return str;
                    case 'r':
                        // 'r' tags branch on character 5: 'l' gives the right value or chart
                        // bottom margin, and 'r' the accumulator's source name. 't', and 'l' on an
                        // unsuited shape, return the Band's repeat count after the switch.
                        switch (OZ.charAt(tag, 5)) {
                        case 'l':
                            if (shape instanceof ReportShape) {
                                return toValue(((ReportShape)shape).getRightValue());
                            }
                            if (shape instanceof ChartShape) {
                                return toValue(((ChartShape)shape).getBottomMargin());
                            }
                            break;
                        case 'r':
                            return ((AccumulatingShape)shape).getSourceName();
                        case 't':
                            break;
                        default:
                            break propertyLookup;
                        }
                        return new IntValue(((Band)shape).getRepeatNum());
                    case 's':
                        // 's' tags branch on character 1. Any other second character leaves the
                        // main switch and continues in the character 3 switch shared with 't'
                        // tags.
                        switch (OZ.charAt(tag, 1)) {
                        case 'h':
                            return ((ReportShape)shape).isShowHeader();
                        case 'p':
                            return ((ReportShape)shape).getProperty("SPACING");
                        case 't':
                            // Direction codes 1 to 6 map to Vertical, Horizontal, Vertical_2BYTE,
                            // Clockwise, CounterClockwise and Horizontal_2BYTE; an unknown code
                            // also reads "Horizontal".
                            if (((ReportShape)shape).getTextDirection() == 1) {
                                return "Vertical";
                            }
                            if (((ReportShape)shape).getTextDirection() == 2) {
                                return "Horizontal";
                            }
                            if (((ReportShape)shape).getTextDirection() == 3) {
                                return "Vertical_2BYTE";
                            }
                            if (((ReportShape)shape).getTextDirection() == 4) {
                                return "Clockwise";
                            }
                            if (((ReportShape)shape).getTextDirection() == 5) {
                                return "CounterClockwise";
                            }
                            if (((ReportShape)shape).getTextDirection() == 6) {
                                return "Horizontal_2BYTE";
                            }
                            return "Horizontal";
                        default:
                            break;
                        }
                        break;
                    case 't':
                        break;
                    case 'u':
                        switch (OZ.charAt(tag, 1)) {
                        case 'p':
                            // Only the exact tag "upperlabelmergeto" is answered; any other 'u'
                            // tag goes to the property lookup.
                            if (tag.equals("upperlabelmergeto")) {
                                return ((ReportShape)shape).getLabelMerge();
                            }
                            break;
                        default:
                            break;
                        }
                        break propertyLookup;
                    case 'v':
                        // "valign" is matched exactly and reuses the getFgColor table, and "value"
                        // on a ReportShape returns getValue. Other 'va' tags, and all 'vi' tags,
                        // report visibility below.
                        switch (OZ.charAt(tag, 1)) {
                        case 'a':
                            if (tag.equals("valign")) {
                                switch (((ReportShape)shape).getFgColor()) {
                                case 0:
                                    return "Center";
                                case 1:
                                    return "Top";
                                case 2:
                                    return "Bottom";
                                case 3:
                                    return "Distributed";
                                case 4:
                                    return "Justify";
                                default:
                                    return "";
                                }
                            }
                            if (tag.equals("value") && shape instanceof ReportShape) {
                                return ((ReportShape)shape).getValue();
                            }
                            break;
                        case 'i':
                            break;
                        default:
                            break propertyLookup;
                        }
                        // Band and BandShape report their band visibility; any other shape counts
                        // as visible when its print-only flag is clear.
                        if (shape instanceof Band) {
                            return ((Band)shape).isBandVisible();
                        }
                        if (shape instanceof BandShape) {
                            return ((BandShape)shape).isBandVisible();
                        }
                        return !shape.isPrintOnlyFlag();
                    case 'w':
                        // 'w' tags branch on character 2. 'd' returns the converted left edge
                        // after the switch. So does an 'r' tag with 't' at index 8 whose rotation
                        // flag has no name.
                        switch (OZ.charAt(tag, 2)) {
                        case 'a':
                            return ((ReportShape)shape).getProperty("WRAPSPACE");
                        case 'd':
                            break;
                        case 'i':
                            // Combines the two direction flags into one of four names;
                            // left-to-right false with top-to-bottom true gives
                            // "RightToLeft_TopToBottom".
                            if (((ReportShape)shape).isLeftToRight()) {
                                if (((ReportShape)shape).isTopToBottom()) {
                                    return "LeftToRight_TopToBottom";
                                }
                                return "LeftToRight_BottomToTop";
                            }
                            if (((ReportShape)shape).isTopToBottom()) {
                                return "RightToLeft_TopToBottom";
                            }
                            return "RightToLeft_BottomToTop";
                        case 'r':
                            if (OZ.charAt(tag, 8) == 't') {
                                // Flags 1, 2, 4 and 6 map to default, ignorespace, nonasciiword
                                // and "ignorespace,nonasciiword"; 6 equals 2 plus 4 and names
                                // both.
                                int flag = ((ReportShape)shape).getRotation();
                                if (flag == 1) {
                                    return "default";
                                }
                                if (flag == 2) {
                                    return "ignorespace";
                                }
                                if (flag == 4) {
                                    return "nonasciiword";
                                }
                                if (flag == 6) {
                                    return "ignorespace,nonasciiword";
                                }
                                break;
                            }
                            return ((ReportShape)shape).getWordWrap();
                        default:
                            break propertyLookup;
                        }
                        return new DoubleValue(ctx.formatter.convert(shape.getLeftEdge()));
                    default:
                        break propertyLookup;
                    }
                    // Remaining lower-case 's' and 't' tags.
                    switch (OZ.charAt(tag, 3)) {
                    // 'l' at index 3 gives the top-left value or the chart out margin; an unsuited
                    // shape falls through to the character 10 checks.
                    case 'l':
                        if (shape instanceof ReportShape) {
                            return toValue(((ReportShape)shape).getTopLeftValue());
                        }
                        if (shape instanceof ChartShape) {
                            return toValue(((ChartShape)shape).getOutMargin());
                        }
                        // falls through
                    case 'n':
                        // Character 10 't' gives transparency and 'c' the second bottom value;
                        // other tags drop to the text direction mapping below.
                        if (OZ.charAt(tag, 10) == 't') {
                            return shape.isTransparent();
                        }
                        if (OZ.charAt(tag, 10) == 'c') {
                            return ((ReportShape)shape).getBottomValue2();
                        }
                        break;
                    case 'p':
                        // The top position is converted through the formatter here, unlike the raw
                        // value of the three-character 'T' tag.
                        return new DoubleValue(ctx.formatter.convert(shape.getTop()));
                    case 't':
                        break;
                    default:
                        break propertyLookup;
                    }
                    if (((ReportShape)shape).getTextDirection() == 1) {
                        return "Vertical";
                    }
                    if (((ReportShape)shape).getTextDirection() == 2) {
                        return "Horizontal";
                    }
                    if (((ReportShape)shape).getTextDirection() == 3) {
                        return "Vertical_2BYTE";
                    }
                    if (((ReportShape)shape).getTextDirection() == 4) {
                        return "Clockwise";
                    }
                    if (((ReportShape)shape).getTextDirection() == 5) {
                        return "CounterClockwise";
                    }
                    if (((ReportShape)shape).getTextDirection() == 6) {
                        return "Horizontal_2BYTE";
                    }
                    return "Horizontal";
                }
                // Tags starting with 'N' (and unmatched 'M' tags).
                switch (OZ.charAt(tag, 1)) {
                // Handles 'N' tags and leftover 'M' tags: character 1 'a' gives the title, 'o'
                // transparency, and anything else the property lookup.
                case 'a':
                    return shape.getTitle();
                case 'o':
                    return shape.isTransparent();
                default:
                    break propertyLookup;
                }
            }
            // Tags starting with 'C' (and unmatched 'B' tags).
            switch (OZ.charAt(tag, 3)) {
            // Handles 'C' tags and 'B' tags with an unknown second character by character 3. 'c'
            // reads CHECKED after the switch, and 'r' opens the chart attributes.
            case 'F':
                return ((ReportShape)shape).getLabelFormat();
            case 'c':
                break;
            case 'n':
                return ((ReportShape)shape).getCaption();
            case 'p':
                return ((ReportShape)shape).getAlignValue();
            case 'r':
                // Character 4 'a' returns SPACING, and 't' dispatches the chart tags on character
                // 8. For example, "Chart_min_y1" has 'n' at index 8 and '1' at index 11, so it
                // returns getMinY1 as a DoubleValue. Any 'r' tag that doesn't return ends in the
                // property lookup.
                switch (OZ.charAt(tag, 4)) {
                case 'a':
                    return ((ReportShape)shape).getProperty("SPACING");
                case 't':
                    switch (OZ.charAt(tag, 8)) {
                    case 'a':
                        if (shape instanceof ChartShape) {
                            // Turns area style codes into names separated by ", ", so codes 1 and
                            // 3 give "LeftInclined, Horizontal". A null list and an empty list
                            // both yield "", and an unknown first code contributes "".
                            IntArrayList styles = ((ChartShape)shape).chartModel.getAreaFigures().values;
                            if (styles == null) {
                                return "";
                            }
                            int count = styles.size();
                            StringBuffer buffer = new StringBuffer();
                            String styleName = "";
                            if (count > 0) {
                                switch (styles.get(0)) {
                                case 1:
                                    styleName = "LeftInclined";
                                    break;
                                case 2:
                                    styleName = "Scissor";
                                    break;
                                case 3:
                                    styleName = "Horizontal";
                                    break;
                                case 4:
                                    styleName = "RightInclined";
                                    break;
                                case 5:
                                    styleName = "Plus";
                                    break;
                                case 6:
                                    styleName = "Vertical";
                                    break;
                                case 7:
                                    styleName = "LeftInclined2";
                                    break;
                                case 8:
                                    styleName = "Scissor2";
                                    break;
                                case 9:
                                    styleName = "Horizontal2";
                                    break;
                                case 10:
                                    styleName = "RightInclined2";
                                    break;
                                case 11:
                                    styleName = "Plus2";
                                    break;
                                case 12:
                                    styleName = "Vertical2";
                                    break;
                                case 13:
                                    styleName = "Empty";
                                    break;
                                default:
                                    break;
                                }
                                buffer.append(styleName);
                            }
                            // Entries after the first are preceded by ", ", which keeps the
                            // separator between names and off the front of the string.
                            for (int i = 1; i < count; i++) {
                                buffer.append(", ");
                                switch (styles.get(i)) {
                                case 1:
                                    styleName = "LeftInclined";
                                    break;
                                case 2:
                                    styleName = "Scissor";
                                    break;
                                case 3:
                                    styleName = "Horizontal";
                                    break;
                                case 4:
                                    styleName = "RightInclined";
                                    break;
                                case 5:
                                    styleName = "Plus";
                                    break;
                                case 6:
                                    styleName = "Vertical";
                                    break;
                                case 7:
                                    styleName = "LeftInclined2";
                                    break;
                                case 8:
                                    styleName = "Scissor2";
                                    break;
                                case 9:
                                    styleName = "Horizontal2";
                                    break;
                                case 10:
                                    styleName = "RightInclined2";
                                    break;
                                case 11:
                                    styleName = "Plus2";
                                    break;
                                case 12:
                                    styleName = "Vertical2";
                                    break;
                                case 13:
                                    styleName = "Empty";
                                    break;
                                default:
                                    break;
                                }
                                buffer.append(styleName);
                            }
                            return buffer.toString();
                        }
                        break;
                    case 'b':
                        // Character 17 'x', 'y' or 'z' returns the matching angle as an IntValue;
                        // the cast assumes a chart.
                        switch (OZ.charAt(tag, 17)) {
                        case 'x':
                            return new IntValue(((ChartShape)shape).chartModel.getAngleX());
                        case 'y':
                            return new IntValue(((ChartShape)shape).chartModel.getAngleY());
                        case 'z':
                            return new IntValue(((ChartShape)shape).chartModel.getAngleZ());
                        default:
                            break propertyLookup;
                        }
                    case 'e':
                        if (shape instanceof ChartShape) {
                            // Writes each point as its x and y separated by a space and joins the
                            // points with ", "; a null list gives "".
                            ObjectArray points = ((ChartShape)shape).chartModel.getLineFigures().points;
                            if (points == null) {
                                return "";
                            }
                            int count = points.size();
                            StringBuffer buffer = new StringBuffer();
                            if (count > 0) {
                                buffer.append(String.valueOf(((OZPoint)points.get(0)).x));
                                buffer.append(" ");
                                buffer.append(String.valueOf(((OZPoint)points.get(0)).y));
                            }
                            for (int i = 1; i < count; i++) {
                                buffer.append(", ");
                                buffer.append(String.valueOf(((OZPoint)points.get(i)).x));
                                buffer.append(" ");
                                buffer.append(String.valueOf(((OZPoint)points.get(i)).y));
                            }
                            return buffer.toString();
                        }
                        break;
                    case 'f':
                        // Character 16 '1' or '2' returns the Y1 or Y2 tick count;
                        // "Chart_#ofticks_y1" has '1' at that index. Other tags are compared whole
                        // below.
                        switch (OZ.charAt(tag, 16)) {
                        case '1':
                            return new IntValue(((ChartShape)shape).chartModel.getTicksY1());
                        case '2':
                            return new IntValue(((ChartShape)shape).chartModel.getTicksY2());
                        default:
                            // equalsIgnoreCase relaxes case only after dispatch. The tag must
                            // already start with 'C', or be a 'B' tag routed here, and carry 'r',
                            // 't' and 'f' at indexes 3, 4 and 8. The auto flags come back as
                            // IntValue 1 or 0.
                            if (tag.equalsIgnoreCase("Chart_#ofticks_auto_x")) {
                                return new IntValue(((ChartShape)shape).chartModel.isTicksAutoX() ? 1 : 0);
                            }
                            if (tag.equalsIgnoreCase("Chart_#ofticks_auto_y1")) {
                                return new IntValue(((ChartShape)shape).chartModel.isTicksAutoY1() ? 1 : 0);
                            }
                            if (tag.equalsIgnoreCase("Chart_#ofticks_auto_y2")) {
                                return new IntValue(((ChartShape)shape).chartModel.isTicksAutoY2() ? 1 : 0);
                            }
                            if (tag.equalsIgnoreCase("Chart_#ofticks_x")) {
                                // X-axis type 1 rejects this attribute with EvalException; other
                                // types return the X tick count.
                                if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_#ofticks_x\" "
                                            + "Item cannot be in X-axis");
                                }
                                return new IntValue(((ChartShape)shape).chartModel.getTicksX());
                            }
                            break propertyLookup;
                        }
                    case 'i':
                        switch (OZ.charAt(tag, 6)) {
                        case 'o':
                            // "Chart_origin_y1" has 'i' at 8, 'o' at 6 and '1' at 14, so it
                            // returns getOriginY1. "Chart_origin_x" follows the same type-1
                            // rejection as the other X attributes.
                            switch (OZ.charAt(tag, 14)) {
                            case '1':
                                return new DoubleValue(((ChartShape)shape).chartModel.getOriginY1());
                            case '2':
                                return new DoubleValue(((ChartShape)shape).chartModel.getOriginY2());
                            default:
                                if (tag.equalsIgnoreCase("Chart_origin_x")) {
                                    if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                        throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_origin_x\" "
                                                + "Item cannot be in X-axis");
                                    }
                                    return new DoubleValue(((ChartShape)shape).chartModel.getOriginX());
                                }
                                break propertyLookup;
                            }
                        case 'u':
                            // "Chart_unitofticks_y1" has 'i' at 8, 'u' at 6 and '1' at 19. Both
                            // '1' and '2' return the stored tick unit as a DoubleValue.
                            switch (OZ.charAt(tag, 19)) {
                            case '1':
                                if (str.equals("AUTO")) {
                                    return new DoubleValue(((ChartShape)shape).chartModel.getTickUnitY1());
                                }
                                return new DoubleValue(((ChartShape)shape).chartModel.getTickUnitY1());
                            case '2':
                                if (str.equals("AUTO")) {
                                    return new DoubleValue(((ChartShape)shape).chartModel.getTickUnitY2());
                                }
                                return new DoubleValue(((ChartShape)shape).chartModel.getTickUnitY2());
                            default:
                                // For X the axis type decides the form. Type 3 maps the unit code
                                // to a name: 101 year, 102 2year, 103 halfyear, 201 quarter, 301
                                // month, 302 2month, 401 week, 402 2week, 501 day, 502 2day, 601
                                // hour, 701 minute, 702 10minute, 801 second, 802 10second. Type 2
                                // returns the number and type 1 throws; an unlisted code or any
                                // other type reaches the property lookup.
                                if (tag.equalsIgnoreCase("Chart_unitofticks_x")) {
                                    if (((ChartShape)shape).chartModel.getXAxisType() == 3) {
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 101.0) {
                                            return "year";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 102.0) {
                                            return "2year";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 103.0) {
                                            return "halfyear";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 201.0) {
                                            return "quarter";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 302.0) {
                                            return "2month";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 301.0) {
                                            return "month";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 402.0) {
                                            return "2week";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 401.0) {
                                            return "week";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 502.0) {
                                            return "2day";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 501.0) {
                                            return "day";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 601.0) {
                                            return "hour";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 702.0) {
                                            return "10minute";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 701.0) {
                                            return "minute";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 802.0) {
                                            return "10second";
                                        }
                                        if (((ChartShape)shape).chartModel.getTickUnitX() == 801.0) {
                                            return "second";
                                        }
                                    } else {
                                        if (((ChartShape)shape).chartModel.getXAxisType() == 2) {
                                            return new DoubleValue(((ChartShape)shape).chartModel.getTickUnitX());
                                        }
                                        if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                            throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_unitofticks_x\" "
                                                    + "Item cannot be in X-axis");
                                        }
                                    }
                                }
                                break propertyLookup;
                            }
                        default:
                            break propertyLookup;
                        }
                    case 'k':
                        if (shape instanceof ChartShape) {
                            // markFigures is read directly as a field, and each marker code from 1
                            // to 26 is appended by name with ", " between entries. For example,
                            // codes 1 and 24 give "Circle, Star", and a null list gives "".
                            IntArrayList markers = ((ChartShape)shape).chartModel.markFigures;
                            if (markers == null) {
                                return "";
                            }
                            int count = markers.size();
                            StringBuffer buffer = new StringBuffer();
                            if (count > 0) {
                                switch (markers.get(0)) {
                                case 1:
                                    buffer.append("Circle");
                                    break;
                                case 2:
                                    buffer.append("Snow");
                                    break;
                                case 3:
                                    buffer.append("Rectangle");
                                    break;
                                case 4:
                                    buffer.append("Triangle");
                                    break;
                                case 5:
                                    buffer.append("Diamond");
                                    break;
                                case 6:
                                    buffer.append("LongBar");
                                    break;
                                case 7:
                                    buffer.append("Scissor");
                                    break;
                                case 8:
                                    buffer.append("ShortBar");
                                    break;
                                case 9:
                                    buffer.append("Plus");
                                    break;
                                case 10:
                                    buffer.append("HorizontalLine1");
                                    break;
                                case 11:
                                    buffer.append("HorizontalLine2");
                                    break;
                                case 12:
                                    buffer.append("HorizontalLine3");
                                    break;
                                case 13:
                                    buffer.append("HorizontalLine4");
                                    break;
                                case 14:
                                    buffer.append("HorizontalLine5");
                                    break;
                                case 15:
                                    buffer.append("Empty");
                                    break;
                                case 16:
                                    buffer.append("VerticalLine");
                                    break;
                                case 17:
                                    buffer.append("InvertedTriangle");
                                    break;
                                case 18:
                                    buffer.append("Circle_Transparent");
                                    break;
                                case 19:
                                    buffer.append("Rectangle_Transparent");
                                    break;
                                case 20:
                                    buffer.append("Triangle_Transparent");
                                    break;
                                case 21:
                                    buffer.append("Diamond_Transparent");
                                    break;
                                case 22:
                                    buffer.append("InvertedTriangle_Transparent");
                                    break;
                                case 23:
                                    buffer.append("CircleInCircle");
                                    break;
                                case 24:
                                    buffer.append("Star");
                                    break;
                                case 25:
                                    buffer.append("Star_Transparent");
                                    break;
                                case 26:
                                    buffer.append("Doughnut");
                                    break;
                                default:
                                    break;
                                }
                            }
                            for (int i = 1; i < count; i++) {
                                buffer.append(", ");
                                switch (markers.get(i)) {
                                case 1:
                                    buffer.append("Circle");
                                    break;
                                case 2:
                                    buffer.append("Snow");
                                    break;
                                case 3:
                                    buffer.append("Rectangle");
                                    break;
                                case 4:
                                    buffer.append("Triangle");
                                    break;
                                case 5:
                                    buffer.append("Diamond");
                                    break;
                                case 6:
                                    buffer.append("LongBar");
                                    break;
                                case 7:
                                    buffer.append("Scissor");
                                    break;
                                case 8:
                                    buffer.append("ShortBar");
                                    break;
                                case 9:
                                    buffer.append("Plus");
                                    break;
                                case 10:
                                    buffer.append("HorizontalLine1");
                                    break;
                                case 11:
                                    buffer.append("HorizontalLine2");
                                    break;
                                case 12:
                                    buffer.append("HorizontalLine3");
                                    break;
                                case 13:
                                    buffer.append("HorizontalLine4");
                                    break;
                                case 14:
                                    buffer.append("HorizontalLine5");
                                    break;
                                case 15:
                                    buffer.append("Empty");
                                    break;
                                case 16:
                                    buffer.append("VerticalLine");
                                    break;
                                case 17:
                                    buffer.append("InvertedTriangle");
                                    break;
                                case 18:
                                    buffer.append("Circle_Transparent");
                                    break;
                                case 19:
                                    buffer.append("Rectangle_Transparent");
                                    break;
                                case 20:
                                    buffer.append("Triangle_Transparent");
                                    break;
                                case 21:
                                    buffer.append("Diamond_Transparent");
                                    break;
                                case 22:
                                    buffer.append("InvertedTriangle_Transparent");
                                    break;
                                case 23:
                                    buffer.append("CircleInCircle");
                                    break;
                                case 24:
                                    buffer.append("Star");
                                    break;
                                case 25:
                                    buffer.append("Star_Transparent");
                                    break;
                                case 26:
                                    buffer.append("Doughnut");
                                    break;
                                default:
                                    break;
                                }
                            }
                            return buffer.toString();
                        }
                        break;
                    case 'n':
                        // "Chart_min_y1" has '1' at index 11. The min auto flags return
                        // DoubleValue 1.0 or 0.0, not IntValue as the tick auto flags do.
                        switch (OZ.charAt(tag, 11)) {
                        case '1':
                            return new DoubleValue(((ChartShape)shape).chartModel.getMinY1());
                        case '2':
                            return new DoubleValue(((ChartShape)shape).chartModel.getMinY2());
                        default:
                            if (tag.equalsIgnoreCase("Chart_min_auto_x")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.isMinAutoX() ? 1.0 : 0.0);
                            }
                            if (tag.equalsIgnoreCase("Chart_min_auto_y1")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.isMinAutoY1() ? 1.0 : 0.0);
                            }
                            if (tag.equalsIgnoreCase("Chart_min_auto_y2")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.isMinAutoY2() ? 1.0 : 0.0);
                            }
                            if (tag.equalsIgnoreCase("Chart_min_x")) {
                                if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_min_x\" "
                                            + "Item cannot be in X-axis");
                                }
                                return new DoubleValue(((ChartShape)shape).chartModel.getMinX());
                            }
                            break propertyLookup;
                        }
                    case 'o':
                        // Data label tags read the formula context, not the shape. When neither
                        // dataLabel nor dataLabels is set, or when both are, no branch returns and
                        // the tag goes to the property lookup.
                        if (ctx.dataLabel == null && ctx.dataLabels == null) {
                            break;
                        }
                        // Single-label mode, where dataLabel is set. Character 16 picks the part:
                        // 'l' leads to character 14, where 'c' gives the from text and 'v' the
                        // value. 'n' gives the subtitle, 'p' or 'x' the text, and 'w' the to text.
                        if (ctx.dataLabels == null) {
                            switch (OZ.charAt(tag, 16)) {
                            case 'l':
                                switch (OZ.charAt(tag, 14)) {
                                case 'c':
                                    formatResult.value = str;
                                    // appendTo writes into the holder, which was seeded with the
                                    // still-empty str, so the returned string is just the from
                                    // part.
                                    ctx.dataLabel.getFrom().appendTo(formatResult);
                                    return (String) formatResult.value;
                                case 'v': {
                                    String text;
                                    // A NaN value is reported as "", and any other value through
                                    // String.valueOf, so 2.5 becomes "2.5".
                                    if (Double.isNaN(ctx.dataLabel.getValue())) {
                                        text = "";
                                    } else {
                                        text = String.valueOf(ctx.dataLabel.getValue());
                                    }
                                    return text;
                                }
                                default:
                                    break;
                                }
                                break;
                            case 'n':
                                return ctx.dataLabel.getSubtitle();
                            case 'p':
                            case 'x': {
                                String text;
                                // A null text becomes "" so the script never receives null here.
                                if (ctx.dataLabel.getText() == null) {
                                    text = "";
                                } else {
                                    text = ctx.dataLabel.getText();
                                }
                                return text;
                            }
                            case 'w':
                                formatResult.value = str;
                                ctx.dataLabel.getTo().appendTo(formatResult);
                                return (String) formatResult.value;
                            default:
                                break;
                            }
                        }
                        // List mode, where dataLabels is set. Each label adds one double-quoted
                        // entry to a bracketed, comma-separated string. For two labels with values
                        // 1.5 and NaN, the value tag gives ["1.5",""]; with no labels it gives
                        // "[]".
                        if (ctx.dataLabel == null) {
                            switch (OZ.charAt(tag, 16)) {
                            case 'l':
                                switch (OZ.charAt(tag, 14)) {
                                case 'c': {
                                    int count = ctx.dataLabels.size();
                                    String result = "[";
                                    for (int i = 0; i < count; i++) {
                                        if (i > 0) {
                                            result = result + ",";
                                        }
                                        String quoted = result + "\"";
                                        // A fresh holder per label ensures that each entry carries
                                        // only that label's from text.
                                        ResultHolder holder = new ResultHolder("");
                                        ((DataLabel)ctx.dataLabels.elementAt(i)).getFrom().appendTo(holder);
                                        String category = (String) holder.value;
                                        String withValue = quoted + category;
                                        result = withValue + "\"";
                                    }
                                    return result + "]";
                                }
                                case 'v': {
                                    int count = ctx.dataLabels.size();
                                    String result = "[";
                                    for (int i = 0; i < count; i++) {
                                        if (i > 0) {
                                            result = result + ",";
                                        }
                                        String quoted = result + "\"";
                                        String text;
                                        if (Double.isNaN(((DataLabel)ctx.dataLabels.elementAt(i)).getValue())) {
                                            text = "";
                                        } else {
                                            text = String.valueOf(((DataLabel)ctx.dataLabels.elementAt(i)).getValue());
                                        }
                                        String withValue = quoted + text;
                                        result = withValue + "\"";
                                    }
                                    return result + "]";
                                }
                                default:
                                    // In list mode, an 'l' tag with an unmatched character 14 goes
                                    // straight to the property lookup.
                                    break propertyLookup;
                                }
                            case 'n': {
                                // Same bracketed form, built from each label's subtitle as
                                // returned.
                                int count = ctx.dataLabels.size();
                                String result = "[";
                                for (int i = 0; i < count; i++) {
                                    if (i > 0) {
                                        result = result + ",";
                                    }
                                    String quoted = result + "\"";
                                    String withValue = quoted + ((DataLabel)ctx.dataLabels.elementAt(i)).getSubtitle();
                                    result = withValue + "\"";
                                }
                                return result + "]";
                            }
                            case 'p':
                            case 'x': {
                                int count = ctx.dataLabels.size();
                                String result = "[";
                                for (int i = 0; i < count; i++) {
                                    if (i > 0) {
                                        result = result + ",";
                                    }
                                    String quoted = result + "\"";
                                    String withValue;
                                    // A label with null text becomes an empty quoted entry,
                                    // keeping the entry count equal to the label count.
                                    if (((DataLabel)ctx.dataLabels.elementAt(i)).getText() == null) {
                                        withValue = quoted + "";
                                    } else {
                                        withValue = quoted + ((DataLabel)ctx.dataLabels.elementAt(i)).getText();
                                    }
                                    result = withValue + "\"";
                                }
                                return result + "]";
                            }
                            case 'w': {
                                int count = ctx.dataLabels.size();
                                String result = "[";
                                for (int i = 0; i < count; i++) {
                                    if (i > 0) {
                                        result = result + ",";
                                    }
                                    String quoted = result + "\"";
                                    // Fresh holder per label, filled with that label's to text.
                                    ResultHolder holder = new ResultHolder("");
                                    ((DataLabel)ctx.dataLabels.elementAt(i)).getTo().appendTo(holder);
                                    String series = (String) holder.value;
                                    String withValue = quoted + series;
                                    result = withValue + "\"";
                                }
                                return result + "]";
                            }
                            default:
                                break;
                            }
                        }
                        break;
                    case 'r':
                        // Character 13 'x', 'y' or 'z' returns the matching rotation as an
                        // IntValue.
                        switch (OZ.charAt(tag, 13)) {
                        case 'x':
                            return new IntValue(((ChartShape)shape).chartModel.getRotationX());
                        case 'y':
                            return new IntValue(((ChartShape)shape).chartModel.getRotationY());
                        case 'z':
                            return new IntValue(((ChartShape)shape).chartModel.getRotationZ());
                        default:
                            break propertyLookup;
                        }
                    case 's':
                        // "Chart_baseline_y1" has 's' at 8 and '1' at 16. "Chart_baseline_x"
                        // throws for axis type 1 and otherwise returns getBaselineX.
                        switch (OZ.charAt(tag, 16)) {
                        case '1':
                            return new DoubleValue(((ChartShape)shape).chartModel.getBaselineY1());
                        case '2':
                            return new DoubleValue(((ChartShape)shape).chartModel.getBaselineY2());
                        default:
                            if (tag.equalsIgnoreCase("Chart_baseline_x")) {
                                if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_baseline_x\" "
                                            + "Item cannot be in X-axis");
                                }
                                return new DoubleValue(((ChartShape)shape).chartModel.getBaselineX());
                            }
                            break propertyLookup;
                        }
                    case 'u':
                        // Character 11 separates the round-off tags ('o') from the round-up tags
                        // ('u'). Their axis digit sits at index 16 and 15 respectively, so
                        // "Chart_roundup_y2" has '2' at index 15.
                        switch (OZ.charAt(tag, 11)) {
                        case 'o':
                            switch (OZ.charAt(tag, 16)) {
                            case '1':
                                return new IntValue(((ChartShape)shape).chartModel.getRoundOffY1());
                            case '2':
                                return new IntValue(((ChartShape)shape).chartModel.getRoundOffY2());
                            default:
                                if (tag.equalsIgnoreCase("Chart_roundoff_x")) {
                                    // On axis type 3 the round-off code maps to a name: 101
                                    // year_january, 104 year_april, 103 halfyear_january, 105
                                    // halfyear_april, 201 quarter, 301 month, 401 week, 501 day,
                                    // 601 hour, 701 minute, 801 second. Type 2 returns the raw
                                    // code as an IntValue and type 1 throws. Unlisted codes and
                                    // other types reach the property lookup; round-up below uses
                                    // the same table.
                                    if (((ChartShape)shape).chartModel.getXAxisType() == 3) {
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 101) {
                                            return "year_january";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 104) {
                                            return "year_april";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 103) {
                                            return "halfyear_january";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 105) {
                                            return "halfyear_april";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 201) {
                                            return "quarter";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 301) {
                                            return "month";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 401) {
                                            return "week";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 501) {
                                            return "day";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 601) {
                                            return "hour";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 701) {
                                            return "minute";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundOffX() == 801) {
                                            return "second";
                                        }
                                    } else {
                                        if (((ChartShape)shape).chartModel.getXAxisType() == 2) {
                                            return new IntValue(((ChartShape)shape).chartModel.getRoundOffX());
                                        }
                                        if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                            throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_roundoff_x\" "
                                                    + "Item cannot be in X-axis");
                                        }
                                    }
                                }
                                break propertyLookup;
                            }
                        case 'u':
                            switch (OZ.charAt(tag, 15)) {
                            case '1':
                                return new IntValue(((ChartShape)shape).chartModel.getRoundUpY1());
                            case '2':
                                return new IntValue(((ChartShape)shape).chartModel.getRoundUpY2());
                            default:
                                if (tag.equalsIgnoreCase("Chart_roundup_x")) {
                                    if (((ChartShape)shape).chartModel.getXAxisType() == 3) {
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 101) {
                                            return "year_january";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 104) {
                                            return "year_april";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 103) {
                                            return "halfyear_january";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 105) {
                                            return "halfyear_april";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 201) {
                                            return "quarter";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 301) {
                                            return "month";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 401) {
                                            return "week";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 501) {
                                            return "day";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 601) {
                                            return "hour";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 701) {
                                            return "minute";
                                        }
                                        if (((ChartShape)shape).chartModel.getRoundUpX() == 801) {
                                            return "second";
                                        }
                                    } else {
                                        if (((ChartShape)shape).chartModel.getXAxisType() == 2) {
                                            return new IntValue(((ChartShape)shape).chartModel.getRoundUpX());
                                        }
                                        if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                            throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_roundup_x\" "
                                                    + "Item cannot be in X-axis");
                                        }
                                    }
                                }
                                break propertyLookup;
                            }
                        default:
                            break propertyLookup;
                        }
                    case 'x':
                        // "Chart_max_y1" has 'x' at 8 and '1' at 11, while 'o' at 11 gives the max
                        // option. Tags matching neither are compared whole.
                        switch (OZ.charAt(tag, 11)) {
                        case '1':
                            return new DoubleValue(((ChartShape)shape).chartModel.getMaxY1());
                        case '2':
                            return new DoubleValue(((ChartShape)shape).chartModel.getMaxY2());
                        case 'o': {
                            // A trailing "_" is appended when the option is disabled, so an option
                            // whose string form is "3" reads "3_".
                            String maxOption = String.valueOf(((ChartShape)shape).chartModel.getMaxOption());
                            if (!((ChartShape)shape).chartModel.isMaxOptionEnabled()) {
                                maxOption = maxOption + "_";
                            }
                            return maxOption;
                        }
                        default:
                            if (tag.equalsIgnoreCase("Chart_max_x")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.getMaxX());
                            }
                            if (tag.equalsIgnoreCase("Chart_max_auto_x")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.isMaxAutoX() ? 1.0 : 0.0);
                            }
                            if (tag.equalsIgnoreCase("Chart_max_auto_y1")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.isMaxAutoY1() ? 1.0 : 0.0);
                            }
                            if (tag.equalsIgnoreCase("Chart_max_auto_y2")) {
                                return new DoubleValue(((ChartShape)shape).chartModel.isMaxAutoY2() ? 1.0 : 0.0);
                            }
                            if (tag.equalsIgnoreCase("Chart_max_x")) {
                                if (((ChartShape)shape).chartModel.getXAxisType() == 1) {
                                    throw new EvalException(line, column, 2, shape.getTitle() + ":setattr: \"Chart_max_x\" "
                                            + "Item cannot be in X-axis");
                                }
                                return new DoubleValue(((ChartShape)shape).chartModel.getMaxX());
                            }
                            break propertyLookup;
                        }
                    case 'y':
                        // The chart style id is looked up in DEFAULT_FORMAT (as OZCChartCmd.GetChartStyle). A missing key gives "".
                        if (ChartModel.DEFAULT_FORMAT.containsKey(((ChartShape)shape).chartModel.getChartStyle())) {
                            str = (String) ChartModel.DEFAULT_FORMAT.get(((ChartShape)shape).chartModel.getChartStyle());
                        }
                        return str;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
                break propertyLookup;
            case 's':
                // Tags with 's' at index 3 branch on character 9, and any unmatched character
                // reads CHECKED.
                switch (OZ.charAt(tag, 9)) {
                case 'f':
                    if (shape instanceof CrossTab) {
                        // Repeat modes 0, 1 and 2 become None, LastHorzPage and AllPage; other
                        // modes, and shapes that are not CrossTab, read CHECKED.
                        int repeatMode = ((CrossTab)shape).getRepeatMode();
                        if (repeatMode == 0) {
                            return "None";
                        }
                        if (repeatMode == 1) {
                            return "LastHorzPage";
                        }
                        if (repeatMode == 2) {
                            return "AllPage";
                        }
                    }
                    return shape.getProperty("CHECKED");
                case 'g':
                    // These three casts assume a CrossTab and have no instanceof guard.
                    return ((CrossTab)shape).getGroupOption();
                case 'p':
                    return ((CrossTab)shape).getPageOption();
                case 't':
                    return ((CrossTab)shape).getTitleOption();
                default:
                    return shape.getProperty("CHECKED");
                }
            case 't':
                // Type code 55 is cast to ListShape and returns its items; every other shape
                // returns ReportShape data text.
                if (shape.getType() == 55) {
                    return ((ListShape)shape).getItems();
                }
                return ((ReportShape)shape).getDataText();
            case 'u':
                return ((ReportShape)shape).getPageField();
            default:
                break propertyLookup;
            }
            return shape.getProperty("CHECKED");
        }
        // Generic fallback: the tag is used verbatim as the property key, so its case must match
        // the stored key. A null property raises EvalException with the tag in the message.
        Object oValue;
        if ((oValue = shape.getProperty(tag)) == null) {
            throw new EvalException(line, column, 2, shape.getTitle() + ":getattr[0]: unknown attribute tag: [" + tag + "]");
        }
        // Only the four margin keys are converted: the stored value's string form is parsed with
        // OZ.toNumber, passed through the formatter and wrapped as a DoubleValue. Every other
        // property is returned as stored.
        if (!tag.equals("TOPMARGIN") && !tag.equals("BOTTOMMARGIN") && !tag.equals("LEFTMARGIN") && !tag.equals("RIGHTMARGIN")) {
            return oValue;
        }
        return new DoubleValue(ctx.formatter.convert(OZ.toNumber(oValue.toString())));
    }

    /**
     * Attribute name consulted by evaluate. It is public and left unset by both constructors, so
     * it must be assigned before the operator runs.
     */
    public String tag;
}
