/*
 * Exposes one report shape to scripts through paired jsFunction_Get/Set/Is methods. They translate
 * between script-facing strings, booleans and numbers and the shape's internal integer codes,
 * colors, point values and flags. Each method works on the inherited m_pComp, cast to ReportShape
 * for properties and to ReportComponent for engine access and repainting. When m_pComp is null,
 * getters return a neutral default and setters do nothing. Most setters follow one order: an
 * engine forbidFlag or requireFlag check, the stored change, an optional applyFlags, then refresh
 * or refreshView. Several script properties share one stored value, so setting one changes what
 * another reads.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import oz.client.PathList;
import oz.client.Point2D2;
import oz.client.annotation.TextLineSet;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import app.client.shape.PluginHost;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.ReportShape;
import app.client.util.TextRenderer;

/**
 * The jsFunction_ prefix marks the script-visible surface. m_pComp must be usable as both
 * ReportShape and ReportComponent, because methods cast the same reference to each type; a
 * ClassCastException follows otherwise.
 */
public class OZCOneCmd extends OZCCompCmd {
    /**
     * Hands pComp to the OZCCompCmd constructor and sets nothing of its own, so all state the
     * methods read comes from the base class.
     */
    public OZCOneCmd(Object pComp) {
        super(pComp);
    }

    /**
     * Adds no state of its own; while m_pComp is null, each getter below returns its default and
     * each setter returns without effect.
     */
    public OZCOneCmd() {
    }

    /**
     * Returns the shape's format string, or an empty string when no component is attached, the
     * fallback most string getters in this class share.
     */
    public String jsFunction_GetFormat() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getFormat();
    }

    /**
     * Runs forbidFlag(768) first, the engine check used by most appearance setters, then stores
     * the text on the shape and refreshes with false. The getter reads the value back through
     * getFormat.
     */
    public void jsFunction_SetFormat(String sFormat) {
        if (this.m_pComp != null) {
            sFormat = OZ.nonNullString(sFormat);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setTooltip2(sFormat);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Takes no value: the shape re-applies its caption or symbol from its current settings. The
     * repaint then goes through refreshView(true, 15) rather than the plain refresh used by
     * SetFormat.
     */
    public void jsFunction_ApplyFormat() {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).applyCaptionOrSymbol();
            ((ReportComponent) this.m_pComp).refreshView(true, 15);
        }
    }

    /**
     * Only a shape whose sub kind is 5, reported as "UserComponent" by jsFunction_GetDrawingType,
     * carries custom properties, and they live on a PluginHost kept in the shape's cache field.
     * Any other sub kind returns an empty string. So does a user component whose host has not yet
     * been created, because this getter never creates one.
     */
    public String jsFunction_GetCustomProperty(String sName) {
        if (this.m_pComp == null) {
            return "";
        }
        String sName2 = OZ.nonNullString(sName);
        String strVal = "";
        if (((ReportShape) this.m_pComp).getSubKind() == 5) {
            PluginHost uniCmp = (PluginHost) ((ReportShape) this.m_pComp).cache;
            if (uniCmp == null) {
                strVal = "";
            } else {
                // The attribute is turned into text with toString, so scripts receive a string
                // whatever type the host keeps.
                strVal = uniCmp.getAttribute(sName2).toString();
            }
        }
        return strVal;
    }

    /**
     * Writes one named attribute onto the shape's PluginHost, creating the host on first use. For
     * sub kinds other than 5 the value is dropped, but the forbidFlag check and refresh(true)
     * still run.
     */
    public void jsFunction_SetCustomProperty(String sName, String sVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sName2 = OZ.nonNullString(sName);
            String sVal2 = OZ.nonNullString(sVal);
            if (((ReportShape) this.m_pComp).getSubKind() == 5) {
                PluginHost uniCmp = (PluginHost) ((ReportShape) this.m_pComp).cache;
                // The first write for this shape creates the host and stores it in the cache
                // before setAttribute. Without that step, jsFunction_GetCustomProperty would find
                // no host and return an empty string.
                if (uniCmp == null) {
                    uniCmp = new PluginHost();
                    // The host is set up from the engine's resource folder, temp folder and time
                    // zone name and from the shape's user class as it is at this moment. A later
                    // jsFunction_SetUserClass does not rebuild a host already cached here.
                    uniCmp.create(((ReportComponent) this.m_pComp).engine.getResourceFolder(), ((ReportComponent) this.m_pComp).engine.getTempFolder(), ((ReportShape) this.m_pComp).getUserClass(), ((ReportComponent) this.m_pComp).engine.timeZoneName);
                    ((ReportShape) this.m_pComp).cache = uniCmp;
                }
                uniCmp.setAttribute(sName2, sVal2);
            }
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Measures the shape and returns its preferred size in points; the two public getters convert
     * one coordinate each with fromPoints. Callers must check m_pComp for null first, because this
     * helper dereferences it directly.
     */
    private Point2D2 GetPreferedSize() {
        Point2D2 size = new Point2D2();
        // When the engine's thread flags have the bit with value 2 set, the renderer already
        // attached to the shape's view is reused. Otherwise a GraphicsRenderer is built from the
        // engine's variables, layout mode, clipX and font DPI, with print mode passed as false.
        if ((((ReportComponent) this.m_pComp).engine.getThreadFlags() & 2) != 0) {
            return ((ReportShape) this.m_pComp).measure(((ReportShape) this.m_pComp).getView().getRenderer(), 51, false);
        }
        GraphicsRenderer pRenderer = new GraphicsRenderer(null, ((ReportComponent) this.m_pComp).engine.variables, false, ((ReportComponent) this.m_pComp).engine.getLayoutMode(), ((ReportComponent) this.m_pComp).engine.clipX, ((ReportComponent) this.m_pComp).engine.getFontDpi());
        Point2D2 size2 = ((ReportShape) this.m_pComp).measure(pRenderer, 51, false);
        // The temporary renderer belongs to this call only, so it is flushed once the measurement
        // is taken; the view's renderer in the other branch is left alone.
        pRenderer.flush();
        return size2;
    }

    /**
     * Each call runs a full measurement, so a script reading both width and height measures the
     * shape twice.
     */
    public double jsFunction_GetPreferedWidth() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportComponent) this.m_pComp).engine.fromPoints(GetPreferedSize().x);
    }

    /**
     * Same path as the width getter but returns the y coordinate of a fresh measurement; 0.0 when
     * no component is attached.
     */
    public double jsFunction_GetPreferedHeight() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(GetPreferedSize().y);
    }

    /**
     * Internal margins are kept in points. The getters convert with fromPoints and the setters
     * with toPoints, so scripts work in the engine's own unit on both sides.
     */
    public double jsFunction_GetBottomInternalMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(((ReportShape) this.m_pComp).getBottomMarginValue());
    }

    /**
     * Converts to points, stores, then calls applyFlags(61440) ahead of refresh(true). All four
     * internal margin setters use this sequence and differ only in the shape setter they call.
     */
    public void jsFunction_SetBottomInternalMargin(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            double val2 = ((ReportShape) this.m_pComp).engine.toPoints(val);
            ((ReportShape) this.m_pComp).setMarginRight(val2);
            ((ReportComponent) this.m_pComp).applyFlags(61440);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Returns 0.0 both when no component is attached and when the margin really is zero, so a
     * script cannot tell the two apart from this value.
     */
    public double jsFunction_GetTopInternalMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(((ReportShape) this.m_pComp).getTopMarginValue());
    }

    /**
     * Same forbidFlag, toPoints, store, applyFlags(61440), refresh(true) sequence as the bottom
     * margin; no range check, so a negative value is converted and stored as given.
     */
    public void jsFunction_SetTopInternalMargin(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            double val2 = ((ReportShape) this.m_pComp).engine.toPoints(val);
            ((ReportShape) this.m_pComp).setMarginLeft(val2);
            ((ReportComponent) this.m_pComp).applyFlags(61440);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public double jsFunction_GetLeftInternalMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(((ReportShape) this.m_pComp).getLeftMarginValue());
    }

    public void jsFunction_SetLeftInternalMargin(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            double val2 = ((ReportShape) this.m_pComp).engine.toPoints(val);
            ((ReportShape) this.m_pComp).setMarginTop(val2);
            ((ReportComponent) this.m_pComp).applyFlags(61440);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Reads the stored point value and converts it for the script; the value written by
     * jsFunction_SetRightInternalMargin passes through toPoints first, so a round trip returns the
     * script's unit.
     */
    public double jsFunction_GetRightInternalMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(((ReportShape) this.m_pComp).getRightMarginValue());
    }

    public void jsFunction_SetRightInternalMargin(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            double val2 = ((ReportShape) this.m_pComp).engine.toPoints(val);
            ((ReportShape) this.m_pComp).setMarginBottom(val2);
            ((ReportComponent) this.m_pComp).applyFlags(61440);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Reads the shape's isAndSymbol flag. The setter uses forbidFlag(126848), the check shared
     * with the movable, editable and other behaviour switches, and refreshes with false.
     */
    public boolean jsFunction_IsPrintAMP() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isAndSymbol();
    }

    public void jsFunction_SetPrintAMP(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setReadOnly(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * The table-of-contents level is the shape's sort value, returned as is; 0 is returned both
     * without a component and for a stored 0.
     */
    public int jsFunction_GetTocLevel() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getSort();
    }

    /**
     * Guarded by engine.requireFlag(26) instead of forbidFlag. There is no range check, so any
     * int, negative included, reaches setSort before refresh(false).
     */
    public void jsFunction_SetTocLevel(int val) {
        if (this.m_pComp != null) {
            ((ReportShape) this.m_pComp).engine.requireFlag(26);
            ((ReportShape) this.m_pComp).setSort(val);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Maps kind codes 1 to 8 to names. Any other code also reads as "Normal", the name of code 1,
     * so the two cases look the same to a script.
     */
    public String jsFunction_GetDataType() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getKind()) {
            case 1:
                return "Normal";
            case 2:
                return "Data";
            case 3:
                return "System";
            case 4:
                return "Parameter";
            case 5:
                return "Expression";
            case 6:
                return "Group";
            case 7:
                return "Summary";
            case 8:
                return "Resource";
            default:
                return "Normal";
        }
    }

    /**
     * Inverse of jsFunction_GetDataType, behind requireFlag(8). A name matching none of the eight
     * falls to the last else and sets kind 1: SetDataType("Other") followed by GetDataType()
     * returns "Normal".
     */
    public void jsFunction_SetDataType(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            String str = val2;
            if (OZ.compare(str, "Normal") == 0) {
                ((ReportShape) this.m_pComp).setKind(1);
            } else if (OZ.compare(str, "Data") == 0) {
                ((ReportShape) this.m_pComp).setKind(2);
            } else if (OZ.compare(str, "System") == 0) {
                ((ReportShape) this.m_pComp).setKind(3);
            } else if (OZ.compare(str, "Parameter") == 0) {
                ((ReportShape) this.m_pComp).setKind(4);
            } else if (OZ.compare(str, "Expression") == 0) {
                ((ReportShape) this.m_pComp).setKind(5);
            } else if (OZ.compare(str, "Group") == 0) {
                ((ReportShape) this.m_pComp).setKind(6);
            } else if (OZ.compare(str, "Summary") == 0) {
                ((ReportShape) this.m_pComp).setKind(7);
            } else if (OZ.compare(str, "Resource") == 0) {
                ((ReportShape) this.m_pComp).setKind(8);
            } else {
                ((ReportShape) this.m_pComp).setKind(1);
            }
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Returns the shape's current value string, or an empty string without a component.
     */
    public String jsFunction_GetText() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getValue();
    }

    /**
     * Stores the argument as the shape's formula text and repaints through refreshView(true, 31)
     * rather than refresh.
     */
    public void jsFunction_SetText(String sText) {
        if (this.m_pComp != null) {
            String sText2 = OZ.nonNullString(sText);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setFormulaText(sText2);
            ((ReportComponent) this.m_pComp).refreshView(true, 31);
        }
    }

    /**
     * Sub kinds 4 and 6 have no name here, and any code outside the listed ones reads back as an
     * empty string.
     */
    public String jsFunction_GetDrawingType() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getSubKind()) {
            case 1:
                return "Label";
            case 2:
                return "Image";
            case 3:
                return "Barcode";
            case 5:
                return "UserComponent";
            case 7:
                return "PDF417Barcode";
            case 8:
                return "HTML";
            case 9:
                return "QRBarcode";
            case 10:
                return "DataMatrixBarcode";
            default:
                return "";
        }
    }

    /**
     * Unlike SetDataType, an unrecognised name leaves the sub kind unchanged, though refresh(true)
     * still runs. Switching to or from "UserComponent" (5) decides whether the custom property
     * methods do anything.
     */
    public void jsFunction_SetDrawingType(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            String val2 = OZ.nonNullString(val);
            if (OZ.compare(val2, "Label") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(1);
            } else if (OZ.compare(val2, "Image") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(2);
            } else if (OZ.compare(val2, "Barcode") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(3);
            } else if (OZ.compare(val2, "UserComponent") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(5);
            } else if (OZ.compare(val2, "PDF417Barcode") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(7);
            } else if (OZ.compare(val2, "HTML") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(8);
            } else if (OZ.compare(val2, "QRBarcode") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(9);
            } else if (OZ.compare(val2, "DataMatrixBarcode") == 0) {
                ((ReportShape) this.m_pComp).setSubKind(10);
            }
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Colors are stored as ints. Canvas.colorToString and Canvas.parseColor convert them to and
     * from the script's string form, a pairing every color property in this class follows.
     */
    public String jsFunction_GetBackgroundColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getBgColor());
    }

    /**
     * Parses the string into a color int before storing and refreshes with true; no applyFlags
     * step, since only appearance changes.
     */
    public void jsFunction_SetBackgroundColor(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setBackColor(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public boolean jsFunction_IsTransparent() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isTransparent();
    }

    public void jsFunction_SetTransparent(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setTransparent(bValue);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * No clamping on either side: the int passed to SetBackgroundAlpha reaches the shape as given,
     * and the getter returns the stored value.
     */
    public int jsFunction_GetBackgroundAlpha() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getOpacity3();
    }

    public void jsFunction_SetBackgroundAlpha(int val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setOpacity2(val);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public boolean jsFunction_IsClipping() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isDraggable();
    }

    public void jsFunction_SetClipping(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setHighlighted(bValue);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The stored flag has the opposite sense. The getter negates isPrintable3 and the setter
     * passes !bValue, so a visible border means that stored flag is false.
     */
    public boolean jsFunction_IsShowBorder() {
        if (this.m_pComp == null) {
            return false;
        }
        return !((ReportShape) this.m_pComp).isPrintable3();
    }

    public void jsFunction_SetShowBorder(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPrintable(!bValue);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Returns the same stored value as jsFunction_GetLeftBorderColor, so after the sides are set
     * separately this reports the left side only.
     */
    public String jsFunction_GetBorderColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getOpacity2());
    }

    /**
     * Parses the string once and writes the same color through the four setters the per-side color
     * setters use, then repaints with refreshView(true, 32) like them.
     */
    public void jsFunction_SetBorderColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            int nColor = Canvas.parseColor(OZ.nonNullString(val));
            ((ReportShape) this.m_pComp).setOpacity(nColor);
            ((ReportShape) this.m_pComp).setLineWidth(nColor);
            ((ReportShape) this.m_pComp).setZOrder(nColor);
            ((ReportShape) this.m_pComp).setDashLength(nColor);
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetLeftBorderColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getOpacity2());
    }

    public void jsFunction_SetLeftBorderColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setOpacity(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetRightBorderColor() {
        if (this.m_pComp == null) {
            return "";
        }
        String val = Canvas.colorToString(((ReportShape) this.m_pComp).getLineWidth());
        return val;
    }

    /**
     * Replaces null with an empty string inline before parsing, so Canvas.parseColor receives ""
     * when no value is passed.
     */
    public void jsFunction_SetRightBorderColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = val;
            if (val2 == null) {
                val2 = "";
            }
            ((ReportShape) this.m_pComp).setLineWidth(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    /**
     * Reads the top border color from its own stored value and formats it with
     * Canvas.colorToString.
     */
    public String jsFunction_GetTopBorderColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getZOrder());
    }

    public void jsFunction_SetTopBorderColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setZOrder(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetBottomBorderColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getDashLength());
    }

    public void jsFunction_SetBottomBorderColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setDashLength(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    /**
     * Thickness values are objects. The setter converts the script argument with
     * ChangeVariantToBorderThick, and the getter returns the stored object's toString, so scripts
     * always read a string whatever type they passed.
     */
    public String jsFunction_GetLeftBorderThickness() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getTopEdge2().toString();
    }

    /**
     * Repaints with refreshView(true, 61472). That mask equals 61440 + 32, the sum of the margin
     * setters' applyFlags value and the mask used by the border color setters.
     */
    public void jsFunction_SetLeftBorderThickness(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setTopEdge(ChangeVariantToBorderThick(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 61472);
        }
    }

    /**
     * Same conversion through toString as the left side; an empty string is returned only when no
     * component is attached.
     */
    public String jsFunction_GetTopBorderThickness() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getLeftEdge2().toString();
    }

    /**
     * Converts through ChangeVariantToBorderThick like the other three sides and repaints with the
     * 61472 mask.
     */
    public void jsFunction_SetTopBorderThickness(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLeftEdge(ChangeVariantToBorderThick(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 61472);
        }
    }

    public String jsFunction_GetRightBorderThickness() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getBottomEdge().toString();
    }

    public void jsFunction_SetRightBorderThickness(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setBottomEdge(ChangeVariantToBorderThick(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 61472);
        }
    }

    public String jsFunction_GetBottomBorderThickness() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getRightEdge().toString();
    }

    public void jsFunction_SetBottomBorderThickness(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setRightEdge(ChangeVariantToBorderThick(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 61472);
        }
    }

    /**
     * Dash patterns arrive as strings and are wrapped in a new PathList before storing; the getter
     * returns that PathList's toString, so scripts see its own text form.
     */
    public String jsFunction_GetLeftBorderDash() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getStrokeColor().toString();
    }

    /**
     * Each call builds a fresh PathList, so no pattern object is shared between sides or with a
     * previous call.
     */
    public void jsFunction_SetLeftBorderDash(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setStrokeColor(new PathList(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetTopBorderDash() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getFillColor().toString();
    }

    /**
     * Same wrap-and-store sequence as the left dash, followed by refreshView(true, 32).
     */
    public void jsFunction_SetTopBorderDash(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setFillColor(new PathList(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetRightBorderDash() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getHighlightColor().toString();
    }

    public void jsFunction_SetRightBorderDash(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setHighlightColor(new PathList(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetBottomBorderDash() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getShadowColor().toString();
    }

    public void jsFunction_SetBottomBorderDash(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setShadowColor(new PathList(val2));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    /**
     * Dash offsets are stored and returned exactly as the script passes them, with no toPoints or
     * fromPoints conversion, unlike the internal margins and barcode gaps.
     */
    public double jsFunction_GetLeftBorderDashOffset() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getPosY();
    }

    public void jsFunction_SetLeftBorderDashOffset(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPosY(val);
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public double jsFunction_GetTopBorderDashOffset() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getPosX();
    }

    public void jsFunction_SetTopBorderDashOffset(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPosX(val);
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public double jsFunction_GetRightBorderDashOffset() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getDashOffsetRight();
    }

    /**
     * Stores the raw double and repaints with refreshView(true, 32), the mask shared by the border
     * color and dash setters.
     */
    public void jsFunction_SetRightBorderDashOffset(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setHeight2(val);
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public double jsFunction_GetBottomBorderDashOffset() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getDashOffsetBottom();
    }

    public void jsFunction_SetBottomBorderDashOffset(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setWidth2(val);
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    /**
     * Code 1 reads as "Inside" and 3 as "OutSide", capital S, the spelling the setter compares
     * against. Every other code, including the 2 written by the setter's fallback, reads as
     * "Center".
     */
    public String jsFunction_GetBorderLocation() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getBorderWidth3()) {
            case 1:
                return "Inside";
            case 3:
                return "OutSide";
            default:
                return "Center";
        }
    }

    /**
     * Any string other than the two named positions, "Center" and an empty one included, stores 2.
     * The repaint uses 61472, the same mask as the thickness setters.
     */
    public void jsFunction_SetBorderLocation(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            if (OZ.compare(val2, "Inside") == 0) {
                ((ReportShape) this.m_pComp).setBorderWidth2(1);
            } else if (OZ.compare(val2, "OutSide") == 0) {
                ((ReportShape) this.m_pComp).setBorderWidth2(3);
            } else {
                ((ReportShape) this.m_pComp).setBorderWidth2(2);
            }
            ((ReportComponent) this.m_pComp).refreshView(true, 61472);
        }
    }

    public String jsFunction_GetTextColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getFgColor());
    }

    /**
     * Parses the color and hands it to applyStyle, then refresh(true). There is no applyFlags(16)
     * step, which font setters add.
     */
    public void jsFunction_SetTextColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).applyStyle(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Parses the color the same way as the other color setters and refreshes with true without
     * applyFlags(16).
     */
    public void jsFunction_SetTextLineColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setIndent(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public String jsFunction_GetFontName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getFontName();
    }

    /**
     * The font setters (name, size, bold, italic, underline, strike-out) each call applyFlags(16)
     * between storing and refresh(true). So do the alignment, spacing, wrap and most barcode
     * setters, while color-only setters skip it.
     */
    public void jsFunction_SetFontName(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setFontName(val2);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public int jsFunction_GetFontSize() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getFontSize();
    }

    /**
     * No range check: any int, zero or negative included, reaches setFontSize.
     */
    public void jsFunction_SetFontSize(int size) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setFontSize(size);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Bold is read from the shape's first low flag and written through setLowFlag1; italic below
     * uses the second.
     */
    public boolean jsFunction_IsFontBold() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).hasLowFlag1();
    }

    public void jsFunction_SetFontBold(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLowFlag1(bValue);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public boolean jsFunction_IsFontItalic() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).hasLowFlag2();
    }

    public void jsFunction_SetFontItalic(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLowFlag2(bValue);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Underline and strike-out read isPatternC and isPatternA and write the matching high flags C
     * and A.
     */
    public boolean jsFunction_IsFontUnderLine() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isPatternC();
    }

    public void jsFunction_SetFontUnderLine(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setHighFlagC(bValue);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public boolean jsFunction_IsFontStrikeOut() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isPatternA();
    }

    public void jsFunction_SetFontStrikeOut(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setHighFlagA(bValue);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Codes 1 to 6 have names, with "Vertical2Bytes" at 3 and "Horizontal2Bytes" at 6; any other
     * code returns an empty string.
     */
    public String jsFunction_GetTextDirection() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getDirection()) {
            case 1:
                return "Horizontal";
            case 2:
                return "Vertical";
            case 3:
                return "Vertical2Bytes";
            case 4:
                return "Clockwise";
            case 5:
                return "CounterClockwise";
            case 6:
                return "Horizontal2Bytes";
            default:
                return "";
        }
    }

    /**
     * Compares with String.equals, so names are case-sensitive. An unknown name leaves the
     * direction unchanged while applyFlags(16) and refresh(true) still run.
     */
    public void jsFunction_SetTextDirection(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            if (val2.equals("Horizontal")) {
                ((ReportShape) this.m_pComp).setDirection(1);
            } else if (val2.equals("Horizontal2Bytes")) {
                ((ReportShape) this.m_pComp).setDirection(6);
            } else if (val2.equals("Vertical")) {
                ((ReportShape) this.m_pComp).setDirection(2);
            } else if (val2.equals("Vertical2Bytes")) {
                ((ReportShape) this.m_pComp).setDirection(3);
            } else if (val2.equals("Clockwise")) {
                ((ReportShape) this.m_pComp).setDirection(4);
            } else if (val2.equals("CounterClockwise")) {
                ((ReportShape) this.m_pComp).setDirection(5);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Code 0 is "Center" and 1 is "Left" here, unlike the barcode horizontal alignment, where 0
     * means "Left". Codes above 4 read as an empty string.
     */
    public String jsFunction_GetHorizontalTextAlignment() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getHAlignCode()) {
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
    }

    /**
     * Written through the generic setProperty under the "HALIGN" key rather than a dedicated
     * setter. The final else catches "Justify" and every string OZ.compare does not match, so all
     * of them store 4 and read back as "Justify".
     */
    public void jsFunction_SetHorizontalTextAlignment(String halign) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String halign2 = OZ.nonNullString(halign);
            if (OZ.compare(halign2, "Left") == 0) {
                ((ReportShape) this.m_pComp).setProperty("HALIGN", OZ.toVariant(Integer.valueOf(1)));
            } else if (OZ.compare(halign2, "Center") == 0) {
                ((ReportShape) this.m_pComp).setProperty("HALIGN", OZ.toVariant(Integer.valueOf(0)));
            } else if (OZ.compare(halign2, "Right") == 0) {
                ((ReportShape) this.m_pComp).setProperty("HALIGN", OZ.toVariant(Integer.valueOf(2)));
            } else if (OZ.compare(halign2, "Distributed") == 0) {
                ((ReportShape) this.m_pComp).setProperty("HALIGN", OZ.toVariant(Integer.valueOf(3)));
            } else {
                ((ReportShape) this.m_pComp).setProperty("HALIGN", OZ.toVariant(Integer.valueOf(4)));
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Middle 0, Top 1, Bottom 2, Distributed 3, Justify 4; the zero code is the centred one, as
     * with horizontal alignment.
     */
    public String jsFunction_GetVerticalTextAlignment() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getVAlignCode()) {
            case 0:
                return "Middle";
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

    /**
     * Same scheme as horizontal alignment under the "VALIGN" key. Anything not matched as Top,
     * Middle, Bottom or Distributed stores 4, the "Justify" code.
     */
    public void jsFunction_SetVerticalTextAlignment(String valign) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String valign2 = OZ.nonNullString(valign);
            if (OZ.compare(valign2, "Top") == 0) {
                ((ReportShape) this.m_pComp).setProperty("VALIGN", OZ.toVariant(Integer.valueOf(1)));
            } else if (OZ.compare(valign2, "Middle") == 0) {
                ((ReportShape) this.m_pComp).setProperty("VALIGN", OZ.toVariant(Integer.valueOf(0)));
            } else if (OZ.compare(valign2, "Bottom") == 0) {
                ((ReportShape) this.m_pComp).setProperty("VALIGN", OZ.toVariant(Integer.valueOf(2)));
            } else if (OZ.compare(valign2, "Distributed") == 0) {
                ((ReportShape) this.m_pComp).setProperty("VALIGN", OZ.toVariant(Integer.valueOf(3)));
            } else {
                ((ReportShape) this.m_pComp).setProperty("VALIGN", OZ.toVariant(Integer.valueOf(4)));
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The name comes from the shape's getEffectName for the current fill style. The setter's table
     * is Basic 1, Shadow 2, Engrave 3, Outline 4, Hollow 5, Segments 6, 3D 7.
     */
    public String jsFunction_GetEffect() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getEffectName(((ReportShape) this.m_pComp).getFillStyle());
    }

    /**
     * An unlisted effect name changes nothing, but refresh(true) still runs; no applyFlags(16)
     * step for effects.
     */
    public void jsFunction_SetEffect(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            if (OZ.compare(val2, "Basic") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(1);
            } else if (OZ.compare(val2, "Engrave") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(3);
            } else if (OZ.compare(val2, "Hollow") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(5);
            } else if (OZ.compare(val2, "Segments") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(6);
            } else if (OZ.compare(val2, "Shadow") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(2);
            } else if (OZ.compare(val2, "Outline") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(4);
            } else if (OZ.compare(val2, "3D") == 0) {
                ((ReportShape) this.m_pComp).setFillStyle(7);
            }
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Character and line spacing are stored without toPoints conversion, and each change runs
     * applyFlags(16) before refresh(true).
     */
    public double jsFunction_GetCharacterSpacing() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getSpacing();
    }

    public void jsFunction_SetCharacterSpacing(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPaddingLeft(val);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public double jsFunction_GetLineSpacing() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getWrapSpace();
    }

    public void jsFunction_SetLineSpacing(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPaddingRight(val);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public boolean jsFunction_IsUseGradient() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isUseGradient();
    }

    /**
     * Toggles the gradient without touching its color or style, which keep their last values for
     * when it is turned back on.
     */
    public void jsFunction_SetUseGradient(boolean val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setUseGradient(val);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The gradient's second color, formatted and parsed through Canvas like every other color
     * here.
     */
    public String jsFunction_GetGradientColor() {
        if (this.m_pComp == null) {
            return "";
        }
        return Canvas.colorToString(((ReportShape) this.m_pComp).getGradientColor());
    }

    public void jsFunction_SetGradientColor(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            String str = val2;
            ((ReportShape) this.m_pComp).setGradientColor(Canvas.parseColor(val2));
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The gradient style packs a direction and a start position into one int. The setters build it
     * from a direction of 1 Vertical, 2 Horizontal, 3 BackSlash or 4 Slash plus a start offset of
     * 0 Direct, 4 FromEdge, 65536 Reverse or 65540 FromCenter. Example: 65542 is 65540 + 2, so it
     * reads as Horizontal here and as FromCenter in the start position getter. Style 0 also reads
     * as Horizontal; an unlisted value gives an empty string.
     */
    public String jsFunction_GetGradientDirection() {
        if (this.m_pComp == null) {
            return "";
        }
        String sType = "";
        switch (((ReportShape) this.m_pComp).getGradientStyle()) {
            case 0:
            case 2:
            case 6:
            case 65538:
            case 65542:
                sType = "Horizontal";
                break;
            case 1:
            case 5:
            case 65537:
            case 65541:
                sType = "Vertical";
                break;
            case 3:
            case 7:
            case 65539:
            case 65543:
                sType = "BackSlash";
                break;
            case 4:
            case 8:
            case 65540:
            case 65544:
                sType = "Slash";
                break;
        }
        return sType;
    }

    /**
     * The switch recovers the start offset from the current style, and the chosen direction number
     * is added to it. Example: current style 65542 gives base 65540, and "Vertical" adds 1 to
     * store 65541, which reads back as Vertical and FromCenter. Style 0 counts as offset 4,
     * FromEdge.
     */
    public void jsFunction_SetGradientDirection(String sType) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sType2 = OZ.nonNullString(sType);
            if (this.m_pComp != null) {
                int style = ((ReportShape) this.m_pComp).getGradientStyle();
                String sVal = "";
                int base = 0;
                // keep the current start position, replace only the direction
                switch (style) {
                    case 0:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        base = 4;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        base = 0;
                        break;
                    case 65537:
                    case 65538:
                    case 65539:
                    case 65540:
                        base = 65536;
                        break;
                    case 65541:
                    case 65542:
                    case 65543:
                    case 65544:
                        base = 65540;
                        break;
                }
                // Direction names are matched with String.equals, so they are case-sensitive.
                int base2 = 0;
                if (sType2.equals("Horizontal")) {
                    base2 = 2;
                } else if (sType2.equals("Vertical")) {
                    base2 = 1;
                } else if (sType2.equals("Slash")) {
                    base2 = 4;
                } else if (sType2.equals("BackSlash")) {
                    base2 = 3;
                }
                ((ReportShape) this.m_pComp).setGradientStyle(base2 + base);
                ((ReportComponent) this.m_pComp).refresh(true);
            }
        }
    }

    /**
     * Reads only the start offset of the packed style: 0 and 5 to 8 are FromEdge, 1 to 4 Direct,
     * 65537 to 65540 Reverse, 65541 to 65544 FromCenter; anything else gives an empty string.
     */
    public String jsFunction_GetGradientStartPosition() {
        if (this.m_pComp == null) {
            return "";
        }
        String sType = "";
        switch (((ReportShape) this.m_pComp).getGradientStyle()) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                sType = "FromEdge";
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                sType = "Direct";
                break;
            case 65537:
            case 65538:
            case 65539:
            case 65540:
                sType = "Reverse";
                break;
            case 65541:
            case 65542:
            case 65543:
            case 65544:
                sType = "FromCenter";
                break;
        }
        return sType;
    }

    /**
     * The switch extracts the current direction, 1 to 4, and the new start offset is added to it.
     * Example: style 7 is BackSlash from the edge, so base is 3; "Reverse" adds 65536 and stores
     * 65539, read back as BackSlash and Reverse. An unrecognised name adds nothing, so the bare
     * direction is stored and reads back as "Direct".
     */
    public void jsFunction_SetGradientStartPosition(String sType) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sType2 = OZ.nonNullString(sType);
            if (this.m_pComp != null) {
                int style = ((ReportShape) this.m_pComp).getGradientStyle();
                String sVal = "";
                int base = 0;
                // keep the current direction, replace only the start position
                switch (style) {
                    case 0:
                    case 2:
                    case 6:
                    case 65538:
                    case 65542:
                        base = 2;
                        break;
                    case 1:
                    case 5:
                    case 65537:
                    case 65541:
                        base = 1;
                        break;
                    case 3:
                    case 7:
                    case 65539:
                    case 65543:
                        base = 3;
                        break;
                    case 4:
                    case 8:
                    case 65540:
                    case 65544:
                        base = 4;
                        break;
                }
                // base2 starts from the extracted direction so each branch below only has to add
                // its start offset.
                int base2 = base;
                String str = sType2;
                if (str.equals("FromEdge")) {
                    base2 += 4;
                } else if (str.equals("FromCenter")) {
                    base2 += 65540;
                } else if (str.equals("Direct")) {
                    base2 += 0;
                } else if (str.equals("Reverse")) {
                    base2 += 65536;
                }
                ((ReportShape) this.m_pComp).setGradientStyle(base2);
                ((ReportComponent) this.m_pComp).refresh(true);
            }
        }
    }

    /**
     * The auto size, shrink and auto font size setters use forbidFlag(130976), a different check
     * from the 768 of the appearance setters, and refresh with false.
     */
    public boolean jsFunction_IsAutoSize() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isSelectable();
    }

    public void jsFunction_SetAutoSize(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(130976);
            ((ReportShape) this.m_pComp).setAutoSize(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_IsEnableToShrink() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isEnableToShrink();
    }

    public void jsFunction_SetEnableToShrink(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(130976);
            ((ReportShape) this.m_pComp).setEnableToShrink(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Codes 0 False, 1 True, 2 SmallerOnly, 3 LargerOnly; any other stored code returns an empty
     * string. The setter writes the same codes, matches case-sensitively, and leaves the value
     * alone for an unknown name.
     */
    public String jsFunction_GetAutoFontSize() {
        if (this.m_pComp == null) {
            return "";
        }
        int pType = ((ReportShape) this.m_pComp).getAutoFontSize();
        if (pType == 0) {
            return "False";
        }
        if (pType == 1) {
            return "True";
        }
        if (pType == 3) {
            return "LargerOnly";
        }
        if (pType == 2) {
            return "SmallerOnly";
        }
        return "";
    }

    public void jsFunction_SetAutoFontSize(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(130976);
            String val2 = OZ.nonNullString(val);
            if (val2.equals("False")) {
                ((ReportShape) this.m_pComp).setBorderWidth(0);
            } else if (val2.equals("True")) {
                ((ReportShape) this.m_pComp).setBorderWidth(1);
            } else if (val2.equals("SmallerOnly")) {
                ((ReportShape) this.m_pComp).setBorderWidth(2);
            } else if (val2.equals("LargerOnly")) {
                ((ReportShape) this.m_pComp).setBorderWidth(3);
            }
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_IsWordWrap() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isBold();
    }

    /**
     * Turning wrapping on or off changes line layout, so applyFlags(16) runs before refresh(true)
     * as for the font setters.
     */
    public void jsFunction_SetWordWrap(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setWordWrap(bValue);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The returned name is produced by the shape's getFlagsName from the stored flag value, so the
     * exact text is decided there.
     */
    public String jsFunction_GetWordWrapType() {
        if (this.m_pComp == null) {
            return "";
        }
        int flag = ((ReportShape) this.m_pComp).getRotation();
        return ((ReportShape) this.m_pComp).getFlagsName(flag);
    }

    /**
     * The argument is lower-cased, then matched by substring, so options may be combined in any
     * order or case. Examples: "Default" stores 1, "IgnoreSpace" stores 2, and
     * "NonAsciiWord,IgnoreSpace" stores 2 | 4 = 6.
     */
    public void jsFunction_SetWordWrapType(String sKind) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sKind2 = OZ.nonNullString(sKind).toLowerCase();
            if (sKind2.equals("default")) {
                ((ReportShape) this.m_pComp).setBorderType(1);
            } else {
                int flag = 0;
                if (sKind2.indexOf("ignorespace") >= 0) {
                    flag = 0 | 2;
                }
                if (sKind2.indexOf("nonasciiword") >= 0) {
                    flag |= 4;
                }
                // A zero flag is replaced by 1, so a string containing neither keyword stores the
                // same value as "default" instead of 0.
                if (flag == 0) {
                    flag = 1;
                }
                ((ReportShape) this.m_pComp).setBorderType(flag);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The switches from here through SetChangeable share one pattern: the getter returns a shape
     * boolean, and the setter runs forbidFlag(126848), stores, and refreshes with false.
     */
    public boolean jsFunction_IsRefCopy() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isWeakCopy();
    }

    public void jsFunction_SetRefCopy(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setWeakCopy(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_IsCRLFToLF() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isEditable2();
    }

    public void jsFunction_SetCRLFToLF(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setEditable2(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_IsMovable() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isMovable();
    }

    public void jsFunction_SetMovable(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setMovable(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_IsEditable() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isEditable();
    }

    public void jsFunction_SetEditable(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setEditable(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_IsChangeable() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isChangeable();
    }

    public void jsFunction_SetChangeable(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setChangeable(bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Visibility is the negation of the print-only flag. The setter passes bValue to setVisible3
     * unchanged and refreshes with true, while the printable setter below refreshes with false.
     */
    public boolean jsFunction_IsVisible() {
        if (this.m_pComp == null) {
            return false;
        }
        return !((ReportShape) this.m_pComp).isPrintOnlyFlag();
    }

    public void jsFunction_SetVisible(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setVisible3(bValue);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Stored inverted: true from the script becomes setNoPrint(false), and the getter negates
     * isNoPrintFlag.
     */
    public boolean jsFunction_IsPrintable() {
        if (this.m_pComp == null) {
            return false;
        }
        return !((ReportShape) this.m_pComp).isNoPrintFlag();
    }

    public void jsFunction_SetPrintable(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setNoPrint(!bValue);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * ODI name and parameter set name both read getFormula and write setFormula, so setting one
     * replaces the other; both setters run requireFlag(8) and refresh(false).
     */
    public String jsFunction_GetODIName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getFormula();
    }

    public void jsFunction_SetODIName(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.requireFlag(8);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setFormula(val2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public String jsFunction_GetParameterSetName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getFormula();
    }

    public void jsFunction_SetParameterSetName(String sParamSet) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.requireFlag(8);
            String sParamSet2 = OZ.nonNullString(sParamSet);
            ((ReportShape) this.m_pComp).setFormula(sParamSet2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Parameter name, field name, resource name and system field name all read getPageField and
     * write setPageField. They are views of one stored string, so writing any of them changes what
     * the others return.
     */
    public String jsFunction_GetParameterName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getPageField();
    }

    public void jsFunction_SetParameterName(String sParamName) {
        if (this.m_pComp != null) {
            String sParamName2 = OZ.nonNullString(sParamName);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            ((ReportShape) this.m_pComp).setPageField(sParamName2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * The data set name is the shape's label, written through setLabel2 behind requireFlag(8).
     */
    public String jsFunction_GetDataSetName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getLabel();
    }

    public void jsFunction_SetDataSetName(String sDS) {
        if (this.m_pComp != null) {
            String sDS2 = OZ.nonNullString(sDS);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            ((ReportShape) this.m_pComp).setLabel2(sDS2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public String jsFunction_GetFieldName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getPageField();
    }

    public void jsFunction_SetFieldName(String fieldName) {
        if (this.m_pComp != null) {
            String fieldName2 = OZ.nonNullString(fieldName);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            ((ReportShape) this.m_pComp).setPageField(fieldName2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Alias of the field name; it shares its null fallback, requireFlag(8) check and stored value.
     */
    public String jsFunction_GetResourceName() {
        return jsFunction_GetFieldName();
    }

    public void jsFunction_SetResourceName(String sResName) {
        jsFunction_SetFieldName(sResName);
    }

    /**
     * Codes 1 to 7 map to None, Slash, BackSlash, Cross, Empty, Zero and Dash; 0 or any other code
     * returns an empty string.
     */
    public String jsFunction_GetNullType() {
        if (this.m_pComp == null) {
            return "";
        }
        int type = ((ReportShape) this.m_pComp).getAlignMode();
        if (type == 1) {
            return "None";
        }
        if (type == 2) {
            return "Slash";
        }
        if (type == 3) {
            return "BackSlash";
        }
        if (type == 4) {
            return "Cross";
        }
        if (type == 5) {
            return "Empty";
        }
        if (type == 6) {
            return "Zero";
        }
        if (type == 7) {
            return "Dash";
        }
        return "";
    }

    /**
     * Guarded by requireFlag(24) and matched with equals. An unknown name keeps the current code,
     * but refresh(true) still runs.
     */
    public void jsFunction_SetNullType(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(24);
            String str = val2;
            if (str.equals("None")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(1);
            } else if (str.equals("Slash")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(2);
            } else if (str.equals("BackSlash")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(3);
            } else if (str.equals("Cross")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(4);
            } else if (str.equals("Empty")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(5);
            } else if (str.equals("Zero")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(6);
            } else if (str.equals("Dash")) {
                ((ReportShape) this.m_pComp).setAlignModeValue(7);
            }
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The distinct, condition, summary, prior label, fix-new-page and grouping getters call
     * requireFlag(26) even to read. Their setters use requireFlag(8) or 24 and do not refresh the
     * component afterwards.
     */
    public String jsFunction_GetDistinctFieldName() {
        if (this.m_pComp == null) {
            return "";
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        return ((ReportShape) this.m_pComp).getDistinctFieldName();
    }

    public void jsFunction_SetDistinctFieldName(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            ((ReportShape) this.m_pComp).setDistinctFieldName(val2);
        }
    }

    public String jsFunction_GetConditionFieldName() {
        if (this.m_pComp == null) {
            return "";
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        return ((ReportShape) this.m_pComp).getConditionFieldName();
    }

    public void jsFunction_SetConditionFieldName(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            ((ReportShape) this.m_pComp).setConditionFieldName(val2);
        }
    }

    /**
     * Codes 0 None, 1 Sum, 2 Avg, 3 Max, 4 Min and 6 Cnt. Code 5 has no name, so it reads as an
     * empty string, and the setter never writes it.
     */
    public String jsFunction_GetSummaryType() {
        if (this.m_pComp == null) {
            return "";
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        int type = ((ReportShape) this.m_pComp).getRowMode();
        if (type == 0) {
            return "None";
        }
        if (type == 1) {
            return "Sum";
        }
        if (type == 2) {
            return "Avg";
        }
        if (type == 3) {
            return "Max";
        }
        if (type == 4) {
            return "Min";
        }
        if (type == 6) {
            return "Cnt";
        }
        return "";
    }

    public void jsFunction_SetSummaryType(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(24);
            String str = val2;
            if (str.equals("None")) {
                ((ReportShape) this.m_pComp).setRowMode(0);
            } else if (str.equals("Sum")) {
                ((ReportShape) this.m_pComp).setRowMode(1);
            } else if (str.equals("Avg")) {
                ((ReportShape) this.m_pComp).setRowMode(2);
            } else if (str.equals("Max")) {
                ((ReportShape) this.m_pComp).setRowMode(3);
            } else if (str.equals("Min")) {
                ((ReportShape) this.m_pComp).setRowMode(4);
            } else if (str.equals("Cnt")) {
                ((ReportShape) this.m_pComp).setRowMode(6);
            }
        }
    }

    /**
     * An empty stored label is reported as "Root", and the setter turns "Root" back into an empty
     * string. The two stay symmetric, and the stored form of "Root" is always empty.
     */
    public String jsFunction_GetPriorLabel() {
        if (this.m_pComp == null) {
            return "";
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        String s = ((ReportShape) this.m_pComp).getPriorLabel();
        if (s.equals("")) {
            s = "Root";
        }
        return s;
    }

    public void jsFunction_SetPriorLabel(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            if (val2.equals("Root")) {
                val2 = "";
            }
            ((ReportShape) this.m_pComp).setPriorLabel(val2);
        }
    }

    /**
     * Reads the fix-new-page switch behind requireFlag(26); the setter uses requireFlag(24) and
     * stores without refreshing.
     */
    public boolean jsFunction_IsFixNewPage() {
        if (this.m_pComp == null) {
            return false;
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        return ((ReportShape) this.m_pComp).isFixNewPage();
    }

    public void jsFunction_SetFixNewPage(boolean bValue) {
        if (this.m_pComp != null) {
            ((ReportShape) this.m_pComp).engine.requireFlag(24);
            ((ReportShape) this.m_pComp).setFixNewPage(bValue);
        }
    }

    /**
     * Codes 1 Remove, 2 EmptyData, 3 EmptyDataAndRunScript, 4 Merge; 0 or any other code returns
     * an empty string, and the setter ignores unknown names.
     */
    public String jsFunction_GetGroupingRule() {
        if (this.m_pComp == null) {
            return "";
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        int nType = ((ReportShape) this.m_pComp).getGroupingRule();
        if (nType == 1) {
            return "Remove";
        }
        if (nType == 2) {
            return "EmptyData";
        }
        if (nType == 3) {
            return "EmptyDataAndRunScript";
        }
        if (nType == 4) {
            return "Merge";
        }
        return "";
    }

    public void jsFunction_SetGroupingRule(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(24);
            String str = val2;
            if (str.equals("Remove")) {
                ((ReportShape) this.m_pComp).setGroupingRule(1);
            } else if (str.equals("EmptyData")) {
                ((ReportShape) this.m_pComp).setGroupingRule(2);
            } else if (str.equals("EmptyDataAndRunScript")) {
                ((ReportShape) this.m_pComp).setGroupingRule(3);
            } else if (str.equals("Merge")) {
                ((ReportShape) this.m_pComp).setGroupingRule(4);
            }
        }
    }

    /**
     * Stored names are spelled differently from script names: "Date/Time", "Page_Number",
     * "Total_Page" and "Page_Of_Total" become "DateTime", "PageNumber", "TotalPage" and
     * "PageOfTotal". "Date" and "Time" are the same on both sides, and any other stored string
     * passes through unchanged.
     */
    public String jsFunction_GetSystemFieldName() {
        if (this.m_pComp == null) {
            return "";
        }
        String readableStr = ((ReportShape) this.m_pComp).getPageField();
        if (readableStr.equals("Date")) {
            readableStr = "Date";
        } else if (readableStr.equals("Time")) {
            readableStr = "Time";
        } else if (readableStr.equals("Date/Time")) {
            readableStr = "DateTime";
        } else if (readableStr.equals("Page_Number")) {
            readableStr = "PageNumber";
        } else if (readableStr.equals("Total_Page")) {
            readableStr = "TotalPage";
        } else if (readableStr.equals("Page_Of_Total")) {
            readableStr = "PageOfTotal";
        }
        return readableStr;
    }

    /**
     * Reverse mapping of the getter. Example: "PageOfTotal" is stored as "Page_Of_Total", which
     * reads back as "PageOfTotal"; an unlisted name, including an already stored spelling, is kept
     * as given.
     */
    public void jsFunction_SetSystemFieldName(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(8);
            if (val2.equals("Date")) {
                val2 = "Date";
            } else if (val2.equals("Time")) {
                val2 = "Time";
            } else if (val2.equals("DateTime")) {
                val2 = "Date/Time";
            } else if (val2.equals("PageNumber")) {
                val2 = "Page_Number";
            } else if (val2.equals("TotalPage")) {
                val2 = "Total_Page";
            } else if (val2.equals("PageOfTotal")) {
                val2 = "Page_Of_Total";
            }
            ((ReportShape) this.m_pComp).setPageField(val2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * The page separator is the shape's caption source; the setter uses the forbidFlag(126848)
     * check and refresh(false).
     */
    public String jsFunction_GetPageSeparator() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getCaptionSource();
    }

    public void jsFunction_SetPageSeparator(String sCaption) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            String sCaption2 = OZ.nonNullString(sCaption);
            ((ReportShape) this.m_pComp).setCaptionSource(sCaption2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Reads the expression text behind requireFlag(26). The setter uses requireFlag(24) and,
     * unlike the other group setters, refreshes with false.
     */
    public String jsFunction_GetExpression() {
        if (this.m_pComp == null) {
            return "";
        }
        ((ReportShape) this.m_pComp).engine.requireFlag(26);
        return ((ReportShape) this.m_pComp).getDataNameField();
    }

    public void jsFunction_SetExpression(String val) {
        if (this.m_pComp != null) {
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).engine.requireFlag(24);
            ((ReportShape) this.m_pComp).setDataNameField(val2);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Each variant is the plain style's code plus a higher offset. For example, 65538 is 65536 + 2
     * (CODE39 and CODE39_MOD43), 131073 is 131072 + 1, 1048578 is 1048576 + 2, and 1114114 adds
     * both 1048576 and 65536 to 2. Codes with no name, such as 4, 7 to 9, 12 or 15, return an
     * empty string.
     */
    public String jsFunction_GetBarcodeStyle() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getBarcodeStyle()) {
            case 1:
                return "CODE11";
            case 2:
                return "CODE39";
            case 3:
                return "CODE93";
            case 5:
                return "EAN8";
            case 6:
                return "EAN13";
            case 10:
                return "UPCA";
            case 11:
                return "UPCE";
            case 13:
                return "MSI";
            case 14:
                return "CODABAR";
            case 16:
                return "STANDARD2OF5";
            case 17:
                return "INDUSTRIAL2OF5";
            case 18:
                return "INTERLEAVED2OF5";
            case 19:
                return "POSTNET";
            case 20:
                return "OPC";
            case 21:
                return "CODE128A";
            case 22:
                return "CODE128B";
            case 23:
                return "CODE128C";
            case 24:
                return "CODE128AUTO";
            case 65537:
                return "CODE11_MOD11";
            case 65538:
                return "CODE39_MOD43";
            case 65539:
                return "CODE93_MOD47";
            case 65549:
                return "MSI_MOD10";
            case 65550:
                return "CODABAR_MOD16";
            case 65552:
                return "STANDARD2OF5_MOD10";
            case 65553:
                return "INDUSTRIAL2OF5_MOD10";
            case 65554:
                return "INTERLEAVED2OF5_MOD10";
            case 65556:
                return "OPC_MOD10";
            case 65569:
                return "CODE128A_MOD103";
            case 65570:
                return "CODE128B_MOD103";
            case 65571:
                return "CODE128C_MOD103";
            case 65572:
                return "CODE128AUTO_MOD103";
            case 131073:
                return "CODE11_MOD11_MOD11";
            case 131085:
                return "MSI_MOD11";
            case 262157:
                return "MSI_MOD10_MOD10";
            case 524301:
                return "MSI_MOD10_MOD11";
            case 1048578:
                return "CODE39EXTENDED";
            case 1048579:
                return "CODE93FULL";
            case 1114114:
                return "CODE39EXTENDED_MOD43";
            case 1114115:
                return "CODE93FULL_MOD47";
            case 2097157:
                return "EAN8PLUS2";
            case 2097158:
                return "EAN13PLUS2";
            case 2097162:
                return "UPCAPLUS2";
            case 2097163:
                return "UPCEPLUS2";
            case 4194309:
                return "EAN8PLUS5";
            case 4194310:
                return "EAN13PLUS5";
            case 4194314:
                return "UPCAPLUS5";
            case 4194315:
                return "UPCEPLUS5";
            default:
                return "";
        }
    }

    /**
     * Inverse table of jsFunction_GetBarcodeStyle, matched case-sensitively with equals. An
     * unlisted name leaves the style unchanged, but applyFlags(16) and refresh(true) still run.
     * The two tables must change together, or a style written here reads back as an empty string.
     */
    public void jsFunction_SetBarcodeStyle(String sType) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sType2 = OZ.nonNullString(sType);
            if (sType2.equals("CODE11")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(1);
            } else if (sType2.equals("CODE11_MOD11")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65537);
            } else if (sType2.equals("CODE11_MOD11_MOD11")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(131073);
            } else if (sType2.equals("CODE39")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(2);
            } else if (sType2.equals("CODE39_MOD43")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65538);
            } else if (sType2.equals("CODE39EXTENDED")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(1048578);
            } else if (sType2.equals("CODE39EXTENDED_MOD43")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(1114114);
            } else if (sType2.equals("CODE93")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(3);
            } else if (sType2.equals("CODE93_MOD47")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65539);
            } else if (sType2.equals("CODE93FULL")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(1048579);
            } else if (sType2.equals("CODE93FULL_MOD47")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(1114115);
            } else if (sType2.equals("EAN8")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(5);
            } else if (sType2.equals("EAN8PLUS2")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(2097157);
            } else if (sType2.equals("EAN8PLUS5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(4194309);
            } else if (sType2.equals("EAN13")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(6);
            } else if (sType2.equals("EAN13PLUS2")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(2097158);
            } else if (sType2.equals("EAN13PLUS5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(4194310);
            } else if (sType2.equals("UPCA")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(10);
            } else if (sType2.equals("UPCAPLUS2")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(2097162);
            } else if (sType2.equals("UPCAPLUS5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(4194314);
            } else if (sType2.equals("UPCE")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(11);
            } else if (sType2.equals("UPCEPLUS2")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(2097163);
            } else if (sType2.equals("UPCEPLUS5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(4194315);
            } else if (sType2.equals("MSI")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(13);
            } else if (sType2.equals("MSI_MOD10")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65549);
            } else if (sType2.equals("MSI_MOD11")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(131085);
            } else if (sType2.equals("MSI_MOD10_MOD10")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(262157);
            } else if (sType2.equals("MSI_MOD10_MOD11")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(524301);
            } else if (sType2.equals("CODABAR")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(14);
            } else if (sType2.equals("CODABAR_MOD16")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65550);
            } else if (sType2.equals("STANDARD2OF5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(16);
            } else if (sType2.equals("STANDARD2OF5_MOD10")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65552);
            } else if (sType2.equals("INDUSTRIAL2OF5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(17);
            } else if (sType2.equals("INDUSTRIAL2OF5_MOD10")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65553);
            } else if (sType2.equals("INTERLEAVED2OF5")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(18);
            } else if (sType2.equals("INTERLEAVED2OF5_MOD10")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65554);
            } else if (sType2.equals("OPC")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(20);
            } else if (sType2.equals("OPC_MOD10")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65556);
            } else if (sType2.equals("POSTNET")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(19);
            } else if (sType2.equals("CODE128A")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(21);
            } else if (sType2.equals("CODE128A_MOD103")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65569);
            } else if (sType2.equals("CODE128B")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(22);
            } else if (sType2.equals("CODE128B_MOD103")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65570);
            } else if (sType2.equals("CODE128C")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(23);
            } else if (sType2.equals("CODE128C_MOD103")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65571);
            } else if (sType2.equals("CODE128AUTO")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(24);
            } else if (sType2.equals("CODE128AUTO_MOD103")) {
                ((ReportShape) this.m_pComp).setBarcodeStyle(65572);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Stored in points and converted with fromPoints and toPoints, like the internal margins; the
     * barcode margin and scale below are passed through unconverted.
     */
    public double jsFunction_GetBarcodeDataGap() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(((ReportShape) this.m_pComp).getBarcodeDataGap());
    }

    public void jsFunction_SetBarcodeDataGap(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            double points = ((ReportShape) this.m_pComp).engine.toPoints(val);
            ((ReportShape) this.m_pComp).setBarcodeDataGap(points);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Codes 0 None, 1 Top, 2 Bottom, the same scheme as the barcode title position; other codes
     * return an empty string.
     */
    public String jsFunction_GetBarcodeDataPosition() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getBarcodeDataPosition()) {
            case 0:
                return "None";
            case 1:
                return "Top";
            case 2:
                return "Bottom";
            default:
                return "";
        }
    }

    public void jsFunction_SetBarcodeDataPosition(String sType) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sType2 = OZ.nonNullString(sType);
            if (sType2.equals("None")) {
                ((ReportShape) this.m_pComp).setBarcodeDataPosition(0);
            } else if (sType2.equals("Top")) {
                ((ReportShape) this.m_pComp).setBarcodeDataPosition(1);
            } else if (sType2.equals("Bottom")) {
                ((ReportShape) this.m_pComp).setBarcodeDataPosition(2);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Returned as stored, without fromPoints, unlike the data and title gaps.
     */
    public double jsFunction_GetBarcodeMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getBarcodeMargin();
    }

    public void jsFunction_SetBarcodeMargin(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setBarcodeMargin(val);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * 0 is "Left" here, whereas text horizontal alignment uses 0 for "Center"; an unknown name in
     * the setter keeps the current value.
     */
    public String jsFunction_GetBarcodeHorizontalAlign() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getBarcodeHorizontalAlign()) {
            case 0:
                return "Left";
            case 1:
                return "Center";
            case 2:
                return "Right";
            default:
                return "";
        }
    }

    public void jsFunction_SetBarcodeHorizontalAlign(String sType) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sType2 = OZ.nonNullString(sType);
            if (sType2.equals("Left")) {
                ((ReportShape) this.m_pComp).setBarcodeHorizontalAlign(0);
            } else if (sType2.equals("Center")) {
                ((ReportShape) this.m_pComp).setBarcodeHorizontalAlign(1);
            } else if (sType2.equals("Right")) {
                ((ReportShape) this.m_pComp).setBarcodeHorizontalAlign(2);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Ratio and scale are passed through as given, with no range check, followed by applyFlags(16)
     * and refresh(true).
     */
    public int jsFunction_GetBarcodeRatio() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getBarcodeRatio();
    }

    public void jsFunction_SetBarcodeRatio(int ratio) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setBarcodeRatio(ratio);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public double jsFunction_GetBarcodeScale() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getBarcodeScale();
    }

    public void jsFunction_SetBarcodeScale(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setBarcodeScale(val);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Unlike the other barcode setters, the printing scale setter skips applyFlags(16) and
     * refreshes with false.
     */
    public int jsFunction_GetBarcodePrintingScale() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getBarcodePrintingScale();
    }

    public void jsFunction_SetBarcodePrintingScale(int scale) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setBarcodePrintingScale(scale);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Stored as a small code: 1 reads as 90 and 2 as 270, and any other stored value, 0 included,
     * is returned unchanged.
     */
    public int jsFunction_GetBarcodeRotation() {
        if (this.m_pComp == null) {
            return 0;
        }
        int pattern = ((ReportShape) this.m_pComp).getBarcodeRotation();
        if (pattern == 1) {
            pattern = 90;
        } else if (pattern == 2) {
            pattern = 270;
        }
        return pattern;
    }

    /**
     * Only 90 and 270 are recognised. Any other angle, such as 180 or -90, stores 0, which reads
     * back as 0.
     */
    public void jsFunction_SetBarcodeRotation(int angle) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            int pattern = 0;
            if (angle == 90) {
                pattern = 1;
            } else if (angle == 270) {
                pattern = 2;
            }
            ((ReportShape) this.m_pComp).setBarcodeRotation(pattern);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public String jsFunction_GetBarcodeTitle() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getBarcodeTitle();
    }

    public void jsFunction_SetBarcodeTitle(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            ((ReportShape) this.m_pComp).setBarcodeTitle(val2);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Converted through fromPoints and toPoints like the data gap, so scripts use the engine's
     * unit for both gaps.
     */
    public double jsFunction_GetBarcodeTitleGap() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).engine.fromPoints(((ReportShape) this.m_pComp).getBarcodeTitleGap());
    }

    public void jsFunction_SetBarcodeTitleGap(double val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            double points = ((ReportShape) this.m_pComp).engine.toPoints(val);
            ((ReportShape) this.m_pComp).setBarcodeTitleGap(points);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public String jsFunction_GetBarcodeTitlePosition() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getBarcodeTitlePosition()) {
            case 0:
                return "None";
            case 1:
                return "Top";
            case 2:
                return "Bottom";
            default:
                return "";
        }
    }

    public void jsFunction_SetBarcodeTitlePosition(String sType) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sType2 = OZ.nonNullString(sType);
            if (sType2.equals("None")) {
                ((ReportShape) this.m_pComp).setBarcodeTitlePosition(0);
            } else if (sType2.equals("Top")) {
                ((ReportShape) this.m_pComp).setBarcodeTitlePosition(1);
            } else if (sType2.equals("Bottom")) {
                ((ReportShape) this.m_pComp).setBarcodeTitlePosition(2);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Bits 1, 2 and 4 map to ShowErrorData, ShowErrorSize and ShowEmptyData, and the names present
     * are joined with commas in that fixed order. Example: a stored 5 gives
     * "ShowErrorData,ShowEmptyData", and 0 gives an empty string. Higher bits are ignored.
     */
    public String jsFunction_GetBarcodeErrorOption() {
        if (this.m_pComp == null) {
            return "";
        }
        int nErrorType = ((ReportShape) this.m_pComp).getBarcodeErrorOption();
        ObjectArray errOptions = new ObjectArray(String.class);
        if ((nErrorType & 1) != 0) {
            errOptions.appendIndex("ShowErrorData");
        }
        if ((nErrorType & 2) != 0) {
            errOptions.appendIndex("ShowErrorSize");
        }
        if ((nErrorType & 4) != 0) {
            errOptions.appendIndex("ShowEmptyData");
        }
        String sValue = "";
        int i = 0;
        int len = errOptions.length();
        // A comma goes before every name except the first, so the result has no leading or
        // trailing separator.
        while (i < len) {
            if (i != 0) {
                sValue = sValue + ",";
            }
            sValue = sValue + (String) errOptions.getAt(i);
            i++;
        }
        return sValue;
    }

    /**
     * Builds the mask by substring search, so separators and order do not matter:
     * "ShowEmptyData;ShowErrorData" gives 1 | 4 = 5. A string with none of the names stores 0.
     */
    public void jsFunction_SetBarcodeErrorOption(String sOption) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sOption2 = OZ.nonNullString(sOption);
            int nErrorType = 0;
            String sOption3 = sOption2;
            if (sOption3.indexOf("ShowErrorData") >= 0) {
                nErrorType = 0 | 1;
            }
            if (sOption3.indexOf("ShowErrorSize") >= 0) {
                nErrorType |= 2;
            }
            if (sOption3.indexOf("ShowEmptyData") >= 0) {
                nErrorType |= 4;
            }
            ((ReportShape) this.m_pComp).setBarcodeErrorOption(nErrorType);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Alias of the PDF417 image alignment pair; both names read and write the same stored code.
     */
    public String jsFunction_GetImageAlign() {
        return jsFunction_GetPDF417ImageAlign();
    }

    public void jsFunction_SetImageAlign(String align) {
        jsFunction_SetPDF417ImageAlign(align);
    }

    /**
     * Codes 0 to 3 and 5 to 17 have names. No name maps to 4, so a stored 4 or any code above 17
     * reads as an empty string.
     */
    public String jsFunction_GetPDF417ImageAlign() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getImageAlign()) {
            case 0:
                return "Normal";
            case 1:
                return "Center";
            case 2:
                return "Fit";
            case 3:
                return "Tile";
            case 5:
                return "FitByWidth";
            case 6:
                return "FitByHeight";
            case 7:
                return "Isotropic";
            case 8:
                return "TopCenter";
            case 9:
                return "TopRight";
            case 10:
                return "MiddleLeft";
            case 11:
                return "MiddleRight";
            case 12:
                return "BottomLeft";
            case 13:
                return "BottomCenter";
            case 14:
                return "BottomRight";
            case 15:
                return "FitByWidth_Center";
            case 16:
                return "FitByHeight_Center";
            case 17:
                return "Isotropic_Center";
            default:
                return "";
        }
    }

    /**
     * An unlisted name keeps the current alignment; the change refreshes with true but skips
     * applyFlags(16).
     */
    public void jsFunction_SetPDF417ImageAlign(String align) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String align2 = OZ.nonNullString(align);
            if (align2.equals("Normal")) {
                ((ReportShape) this.m_pComp).setImageAlign(0);
            } else if (align2.equals("Center")) {
                ((ReportShape) this.m_pComp).setImageAlign(1);
            } else if (align2.equals("Fit")) {
                ((ReportShape) this.m_pComp).setImageAlign(2);
            } else if (align2.equals("Tile")) {
                ((ReportShape) this.m_pComp).setImageAlign(3);
            } else if (align2.equals("FitByWidth")) {
                ((ReportShape) this.m_pComp).setImageAlign(5);
            } else if (align2.equals("FitByHeight")) {
                ((ReportShape) this.m_pComp).setImageAlign(6);
            } else if (align2.equals("Isotropic")) {
                ((ReportShape) this.m_pComp).setImageAlign(7);
            } else if (align2.equals("FitByWidth_Center")) {
                ((ReportShape) this.m_pComp).setImageAlign(15);
            } else if (align2.equals("FitByHeight_Center")) {
                ((ReportShape) this.m_pComp).setImageAlign(16);
            } else if (align2.equals("Isotropic_Center")) {
                ((ReportShape) this.m_pComp).setImageAlign(17);
            } else if (align2.equals("TopCenter")) {
                ((ReportShape) this.m_pComp).setImageAlign(8);
            } else if (align2.equals("TopRight")) {
                ((ReportShape) this.m_pComp).setImageAlign(9);
            } else if (align2.equals("MiddleLeft")) {
                ((ReportShape) this.m_pComp).setImageAlign(10);
            } else if (align2.equals("MiddleRight")) {
                ((ReportShape) this.m_pComp).setImageAlign(11);
            } else if (align2.equals("BottomLeft")) {
                ((ReportShape) this.m_pComp).setImageAlign(12);
            } else if (align2.equals("BottomCenter")) {
                ((ReportShape) this.m_pComp).setImageAlign(13);
            } else if (align2.equals("BottomRight")) {
                ((ReportShape) this.m_pComp).setImageAlign(14);
            }
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The PDF417 row, column, ECC and scale settings are plain ints passed through without range
     * checks, each followed by applyFlags(16) and refresh(true).
     */
    public int jsFunction_GetPDF417RowNumber() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getPDF417RowNumber();
    }

    public void jsFunction_SetPDF417RowNumber(int nVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPDF417RowNumber(nVal);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public int jsFunction_GetPDF417ColumnNumber() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getPDF417ColumnNumber();
    }

    public void jsFunction_SetPDF417ColumnNumber(int nVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPDF417ColumnNumber(nVal);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public int jsFunction_GetPDF417ECC() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getPDF417ECC();
    }

    public void jsFunction_SetPDF417ECC(int nVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPDF417ECC(nVal);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public int jsFunction_GetPDF417XScale() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getPDF417XScale();
    }

    public void jsFunction_SetPDF417XScale(int nVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPDF417XScale(nVal);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public int jsFunction_GetPDF417YScale() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getPDF417YScale();
    }

    public void jsFunction_SetPDF417YScale(int nVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setPDF417YScale(nVal);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Codes 0 UTF8 and 1 ANSI, the same pair the Data Matrix encoding uses; other codes return an
     * empty string.
     */
    public String jsFunction_GetQREncoding() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getQREncoding()) {
            case 0:
                return "UTF8";
            case 1:
                return "ANSI";
            default:
                return "";
        }
    }

    public void jsFunction_SetQREncoding(String sValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sValue2 = OZ.nonNullString(sValue);
            if (sValue2.equals("UTF8")) {
                ((ReportShape) this.m_pComp).setQREncoding(0);
            } else if (sValue2.equals("ANSI")) {
                ((ReportShape) this.m_pComp).setQREncoding(1);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    public String jsFunction_GetDataMatrixEncoding() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getDataMatrixEncoding()) {
            case 0:
                return "UTF8";
            case 1:
                return "ANSI";
            default:
                return "";
        }
    }

    public void jsFunction_SetDataMatrixEncoding(String sValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sValue2 = OZ.nonNullString(sValue);
            if (sValue2.equals("UTF8")) {
                ((ReportShape) this.m_pComp).setDataMatrixEncoding(0);
            } else if (sValue2.equals("ANSI")) {
                ((ReportShape) this.m_pComp).setDataMatrixEncoding(1);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Error correction codes 0 to 3 map to the letters L, M, Q and H; the setter matches them
     * case-sensitively and ignores anything else.
     */
    public String jsFunction_GetQRECC() {
        if (this.m_pComp == null) {
            return "";
        }
        switch (((ReportShape) this.m_pComp).getQRECC()) {
            case 0:
                return "L";
            case 1:
                return "M";
            case 2:
                return "Q";
            case 3:
                return "H";
            default:
                return "";
        }
    }

    public void jsFunction_SetQRECC(String sValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String sValue2 = OZ.nonNullString(sValue);
            if (sValue2.equals("L")) {
                ((ReportShape) this.m_pComp).setQRECC(0);
            } else if (sValue2.equals("M")) {
                ((ReportShape) this.m_pComp).setQRECC(1);
            } else if (sValue2.equals("Q")) {
                ((ReportShape) this.m_pComp).setQRECC(2);
            } else if (sValue2.equals("H")) {
                ((ReportShape) this.m_pComp).setQRECC(3);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The user class also seeds the PluginHost created by jsFunction_SetCustomProperty, which
     * reads it only when it first builds the host.
     */
    public String jsFunction_GetUserClass() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getUserClass();
    }

    public void jsFunction_SetUserClass(String sClass) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            String sClass2 = OZ.nonNullString(sClass);
            ((ReportShape) this.m_pComp).setUserClass(sClass2);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The DPI is a plain int passed through as given; the setter uses forbidFlag(126848) and
     * refresh(false).
     */
    public int jsFunction_GetDPI() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getDPI();
    }

    public void jsFunction_SetDPI(int val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setDPI(val);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    public boolean jsFunction_GetUseThreadAtImage() {
        if (this.m_pComp == null) {
            return false;
        }
        return ((ReportShape) this.m_pComp).isUseThreadAtImage();
    }

    public void jsFunction_SetUseThreadAtImage(boolean val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(126848);
            ((ReportShape) this.m_pComp).setUseThreadAtImage(val);
            ((ReportComponent) this.m_pComp).refresh(false);
        }
    }

    /**
     * Any shape not marked write-to-right reports "ToLeft". The setter ignores names other than
     * the two listed while still refreshing.
     */
    public String jsFunction_GetHorizontalWriteDirection() {
        if (this.m_pComp == null) {
            return "";
        }
        if (((ReportShape) this.m_pComp).isWriteToRight()) {
            return "ToRight";
        }
        return "ToLeft";
    }

    public void jsFunction_SetHorizontalWriteDirection(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            if (OZ.compare(val2, "ToRight") == 0) {
                ((ReportShape) this.m_pComp).setWriteToRight(true);
            } else if (OZ.compare(val2, "ToLeft") == 0) {
                ((ReportShape) this.m_pComp).setWriteToRight(false);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Backed by the shape's vertical stretch flag: true reads as "ToBottom", false as "ToTop".
     */
    public String jsFunction_GetVerticalWriteDirection() {
        if (this.m_pComp == null) {
            return "";
        }
        if (((ReportShape) this.m_pComp).isVStretch()) {
            return "ToBottom";
        }
        return "ToTop";
    }

    public void jsFunction_SetVerticalWriteDirection(String val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            String val2 = OZ.nonNullString(val);
            if (OZ.compare(val2, "ToBottom") == 0) {
                ((ReportShape) this.m_pComp).setVStretch(true);
            } else if (OZ.compare(val2, "ToTop") == 0) {
                ((ReportShape) this.m_pComp).setVStretch(false);
            }
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * The indent is stored unconverted and triggers applyFlags(16) like the other text layout
     * setters.
     */
    public double jsFunction_GetTextIndent() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getTextIndentValue();
    }

    public void jsFunction_SetTextIndent(double fValue) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setTextIndent(fValue);
            ((ReportComponent) this.m_pComp).applyFlags(16);
            ((ReportComponent) this.m_pComp).refresh(true);
        }
    }

    /**
     * Returns 100 rather than 0 without a component, the one numeric getter here with a non-zero
     * default.
     */
    public int jsFunction_GetFontStretch() {
        if (this.m_pComp == null) {
            return 100;
        }
        return ((ReportShape) this.m_pComp).getFontWeight();
    }

    public void jsFunction_SetFontStretch(int val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            // Values outside 1 to 600 are ignored: nothing is stored and neither applyFlags nor
            // refresh runs, although forbidFlag has already been called.
            if (val >= 1 && val <= 600) {
                ((ReportShape) this.m_pComp).setFontWeight(val);
                ((ReportComponent) this.m_pComp).applyFlags(16);
                ((ReportComponent) this.m_pComp).refresh(true);
            }
        }
    }

    public String jsFunction_GetHwpCellFieldName() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getHwpCellFieldName();
    }

    /**
     * Stores the name with no engine flag check and no refresh, unlike the other setters.
     */
    public void jsFunction_SetHwpCellFieldName(String sFieldName) {
        if (this.m_pComp != null) {
            String sFieldName2 = OZ.nonNullString(sFieldName);
            ((ReportShape) this.m_pComp).setHwpCellFieldName(sFieldName2);
        }
    }

    public int jsFunction_GetTextRotation() {
        if (this.m_pComp == null) {
            return 0;
        }
        return ((ReportShape) this.m_pComp).getTextRotation();
    }

    public void jsFunction_SetTextRotation(int nVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            // Only -90 to 90 inclusive is accepted: -90 is stored, while 120 is dropped without
            // applyFlags or refresh.
            if (nVal <= 90 && nVal >= -90) {
                ((ReportShape) this.m_pComp).setRotation(nVal);
                ((ReportComponent) this.m_pComp).applyFlags(16);
                ((ReportComponent) this.m_pComp).refresh(true);
            }
        }
    }

    /**
     * Corner radii are objects like the border thicknesses. The setters convert through
     * ChangeVariantToBorderRadius, the getters return toString, and each change repaints with
     * refreshView(true, 32).
     */
    public String jsFunction_GetTopLeftBorderRadius() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getLinkSource().toString();
    }

    public void jsFunction_SetTopLeftBorderRadius(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLinkSource(ChangeVariantToBorderRadius(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetTopRightBorderRadius() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getLinkTarget().toString();
    }

    public void jsFunction_SetTopRightBorderRadius(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLinkTarget(ChangeVariantToBorderRadius(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetBottomRightBorderRadius() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getLinkExtra().toString();
    }

    public void jsFunction_SetBottomRightBorderRadius(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLinkExtra(ChangeVariantToBorderRadius(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    public String jsFunction_GetBottomLeftBorderRadius() {
        if (this.m_pComp == null) {
            return "";
        }
        return ((ReportShape) this.m_pComp).getLinkHover().toString();
    }

    public void jsFunction_SetBottomLeftBorderRadius(Object val) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setLinkHover(ChangeVariantToBorderRadius(val));
            ((ReportComponent) this.m_pComp).refreshView(true, 32);
        }
    }

    /**
     * Lays out the shape's current text and returns the runs as JSON, or "[]" when no component is
     * attached or the shape has no text renderer. A fresh GraphicsRenderer gets a TextLineSet as
     * its listener, and the shape's TextRenderer draws the value from origin 0,0. result.toJson()
     * then serialises what the listener gathered.
     */
    public String jsFunction_GetTextRuns() {
        if (this.m_pComp == null) {
            return "[]";
        }
        TextRenderer textRender = ((ReportShape) this.m_pComp).getTextRenderer();
        if (textRender == null) {
            return "[]";
        }
        ReportEngine webc = ((ReportShape) this.m_pComp).engine;
        TextLineSet result = new TextLineSet();
        // Passes webc.isPrintMode(), so the layout follows the engine's current print mode,
        // whereas the temporary renderer in GetPreferedSize passes false.
        GraphicsRenderer pRenderer = new GraphicsRenderer(null, webc.variables, webc.isPrintMode(), webc.getLayoutMode(), webc.clipX, webc.getFontDpi(), 72, 1.0d, null, 1);
        // collect the laid-out text runs instead of painting them
        pRenderer.listener = result;
        textRender.drawText(pRenderer, ((ReportShape) this.m_pComp).getValue(), (ReportShape) this.m_pComp, 0.0d, 0.0d, ((ReportShape) this.m_pComp).getLeftEdge(), ((ReportShape) this.m_pComp).getTopEdge());
        // The listener is cleared after drawing so the renderer keeps no reference to the result
        // set.
        pRenderer.listener = null;
        return result.toJson();
    }

    /**
     * The QR margin is returned as stored, without fromPoints, like the Data Matrix margin below.
     */
    public double jsFunction_GetQRBarcodeMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getQRBarcodeMargin();
    }

    public void jsFunction_SetQRBarcodeMargin(double fVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setQRBarcodeMargin(fVal);
            ((ReportShape) this.m_pComp).applyFlags(16);
            ((ReportShape) this.m_pComp).refresh(true);
        }
    }

    public double jsFunction_GetDataMatrixBarcodeMargin() {
        if (this.m_pComp == null) {
            return 0.0d;
        }
        return ((ReportShape) this.m_pComp).getDataMatrixBarcodeMargin();
    }

    /**
     * Same sequence as the QR margin: forbidFlag(768), store the raw double, applyFlags(16),
     * refresh(true), here called through the ReportShape cast of the same object.
     */
    public void jsFunction_SetDataMatrixBarcodeMargin(double fVal) {
        if (this.m_pComp != null) {
            ((ReportComponent) this.m_pComp).engine.forbidFlag(768);
            ((ReportShape) this.m_pComp).setDataMatrixBarcodeMargin(fVal);
            ((ReportShape) this.m_pComp).applyFlags(16);
            ((ReportShape) this.m_pComp).refresh(true);
        }
    }
}
