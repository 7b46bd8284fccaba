package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.render.Canvas;
import app.client.util.DaylightRule;
import oz.client.OZPoint;

/**
 * Property model of a chart: every chart option is kept by name (upper case, without the
 * get/set/is prefix and without underscores), so an option read from the report template through
 * applyOption and the typed accessors meet on the same entry. The thirteen chart label shapes live
 * in model.
 */
public class ChartModel {
    /** Chart style id to style name. */
    public static final ChainedHashMap DEFAULT_FORMAT = new ChainedHashMap();
    /** Chart style name to style id; the inverse of DEFAULT_FORMAT. */
    public static final ChainedHashMap DEFAULT_STYLE = new ChainedHashMap();

    /** Owner report. */
    public ReportEngine report;
    /** Report whose script context runs the chart's scripts. */
    public ReportEngine owner2;
    /** Container of the chart. */
    public CompositeShape parent;
    /** The chart's label shapes (title, axis titles, legend, data labels ...), by layout index. */
    public ObjectArray model = new ObjectArray(ShapeElement.class);
    /** Time zone rules used for date axes. */
    public DaylightRule resources;
    /** Option values by normalized name. */
    protected final Map<String, Object> values;

    /** The same list as model, under the names the chart painters use. */
    public DaylightRule calendar;
    public Canvas colorMap;
    public ObjectArray labelStyles;
    public ObjectArray layoutLabels;
    public IntArrayList markFigures = new IntArrayList();
    public PlotShape metrics;
    /** The style indices of the bands drawn between the value axis ticks ("#%$oz*&^" joined in files). */
    private app.client.shape.chart.DelimitedIntList secondaryRange = new app.client.shape.chart.DelimitedIntList();

    public app.client.shape.chart.DelimitedIntList getSecondaryRange() {
        return secondaryRange;
    }

    /** The chart's line figures (an "x y" point list) and area figures (the area types). */
    private app.client.shape.chart.PointSeries lineFigures = new app.client.shape.chart.PointSeries();
    private app.client.shape.chart.DelimitedIntList areaFigures = new app.client.shape.chart.DelimitedIntList();

    public app.client.shape.chart.PointSeries getLineFigures() {
        return lineFigures;
    }

    public app.client.shape.chart.DelimitedIntList getAreaFigures() {
        return areaFigures;
    }
    public ObjectArray properties;
    public ObjectArray templates;
    public DaylightRule timeZone;
    public DaylightRule zone;

    public ChartModel(ReportEngine report, CompositeShape root, CompositeShape parent) {
        this.report = report;
        this.owner2 = report;
        this.parent = parent != null ? parent : root;
        this.values = new LinkedHashMap<String, Object>();
        // What a template leaves unset: a category axis with all categories and measures on one
        // chart, one slot each (striped), bars at most 20 wide; axis bounds and steps from the data
        // (the sentinels +-3.65441351E8 the axis scale tests for); tick steps and minor grid
        // intervals of one tick; no fill behind the plot and on its walls (-268435456 is "no colour").
        values.put("EFFECTIVECHARTTYPE", 1);
        values.put("ENDINDEX", Integer.MAX_VALUE);
        values.put("CATEGORYPAGESIZE", Integer.MAX_VALUE);
        values.put("GROUPSTRIPED", true);
        values.put("DEFAULTNUMBER", 20);
        values.put("CELLWIDTH", 255); // the series' fill opacity
        // a whole round pie: a full turn, as wide as high, slices to the centre
        values.put("PIELENGTHANGLE", 360);
        values.put("PIEXYRATIOPERCENT", 100);
        values.put("PIEAXISTHICKPERCENT", 100);
        values.put("AXISFLAGS", 0x07070700);
        values.put("MARGINTOP", -3.65441351E8);
        values.put("MARGINRIGHT", 3.65441351E8);
        values.put("MARGINBOTTOM", -3.65441351E8);
        values.put("PRIMARYMINVALUE", 3.65441351E8);
        values.put("SPACING", -3.65441351E8);
        values.put("SECONDARYMINVALUE", 3.65441351E8);
        values.put("PRIMARYSTEP", 3.65441351E8);
        values.put("SECONDARYSTEP", 3.65441351E8);
        for (String step : new String[] { "YSTEP", "VALUESTEP", "CATEGORYSTEP", "YMINORINTERVAL", "VALUEMINORINTERVAL", "CATEGORYMINORINTERVAL" })
            values.put(step, 1);
        for (String fill : new String[] { "PLOTBACKGROUNDCOLOR", "BACKWALLCOLOR", "LEFTWALLCOLOR", "RIGHTWALLCOLOR", "FLOORCOLOR", "CEILINGCOLOR" })
            values.put(fill, -268435456);
        shareLists();
        DaylightRule zone = report != null ? report.timeZone : null;
        this.resources = zone;
        this.calendar = zone;
        this.timeZone = zone;
        this.zone = zone;
    }

    /**
     * Reads the options written by writeTo: a count, then for each option its name, a type tag
     * and the value.
     */
    public ChartModel(ReportEngine report, CompositeShape root, CompositeShape parent, CJDataInputStream in, int version) throws IOException {
        this(report, root, parent);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String name = in.readUTF2();
            switch (in.readByte()) {
                case 1: values.put(name, Integer.valueOf(in.readInt())); break;
                case 2: values.put(name, Double.valueOf(in.readDouble())); break;
                case 3: values.put(name, Boolean.valueOf(in.readBoolean())); break;
                case 4: values.put(name, in.readUTF2()); break;
                case 5: values.put(name, Long.valueOf(in.readLong())); break;
                default: break;
            }
        }
    }

    /**
     * The label lists go by several names; all are the one list of label shapes: the callers read
     * the same indexes for the same labels (4/5 axis title and unit, 6 time axis labels, 9 value
     * labels, 10 plates) and cast them to ShapeElement, properties to the label's format (label 6).
     */
    private void shareLists() {
        labelStyles = model;
        layoutLabels = model;
        templates = model;
        properties = model;
    }

    /** Copies the options and the label shapes for a new container. */
    public ChartModel copy(CompositeShape parent) {
        ChartModel copy = new ChartModel(report, null, parent);
        copy.values.putAll(values);
        copy.resources = resources;
        copy.calendar = calendar;
        copy.timeZone = timeZone;
        copy.zone = zone;
        copy.colorMap = colorMap;
        copy.metrics = metrics;
        copy.secondaryRange = new app.client.shape.chart.DelimitedIntList(secondaryRange);
        copy.lineFigures = new app.client.shape.chart.PointSeries(lineFigures);
        copy.areaFigures = new app.client.shape.chart.DelimitedIntList(areaFigures);
        copy.markFigures = new IntArrayList(markFigures);
        for (int i = 0; i < model.getCount(); i++) {
            ShapeElement label = (ShapeElement) model.get(i);
            copy.model.appendIndex(label.copyWithOwner(parent, copy));
        }
        return copy;
    }

    /**
     * The chart's style for a chart shape built into the given container (ChartDataBuilder hands it
     * to each ChartRootUnit it makes): a copy for that container, as the copy constructors do.
     */
    public ChartModel getPlotStyle(CompositeShape container) {
        return copy(container);
    }

    /** Writes the options of simple type; the label shapes are written by the owner after this. */
    public void writeTo(CJDataOutputStream out, int version) throws IOException {
        int count = 0;
        for (Object v : values.values())
            if (tagOf(v) != 0)
                count++;
        out.writeInt(count);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            int tag = tagOf(v);
            if (tag == 0)
                continue;
            out.writeUTF2(e.getKey());
            out.writeByte(tag);
            switch (tag) {
                case 1: out.writeInt(((Number) v).intValue()); break;
                case 2: out.writeDouble(((Number) v).doubleValue()); break;
                case 3: out.writeBoolean(((Boolean) v).booleanValue()); break;
                case 4: out.writeUTF2((String) v); break;
                default: out.writeLong(((Long) v).longValue()); break;
            }
        }
    }

    private static int tagOf(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return 1;
        if (v instanceof Double || v instanceof Float) return 2;
        if (v instanceof Boolean) return 3;
        if (v instanceof String) return 4;
        if (v instanceof Long) return 5;
        return 0;
    }

    /**
     * Stores an option given by name in the report template when the chart model owns it; false
     * leaves the name to the chart shape (its data set, colours, frame, fonts ...).
     */
    public boolean applyOption(String name, String value) {
        if (name == null || name.length() == 0 || !OPTION_NAMES.contains(normalize(name)))
            return false;
        values.put(normalize(name), value);
        return true;
    }

    /**
     * The names the chart model owns: its accessors' names without the get/set/is prefix, as
     * normalize makes them; PATTERN and LINETHICK are the chart shape's own attributes (the value
     * label pattern, both line thicknesses).
     */
    private static final java.util.Set<String> OPTION_NAMES = new java.util.HashSet<String>();
    static {
        for (java.lang.reflect.Method m : ChartModel.class.getDeclaredMethods())
            if (java.lang.reflect.Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == (m.getName().startsWith("set") ? 1 : 0))
                OPTION_NAMES.add(normalize(m.getName().replaceFirst("^(get|set|is)(?=[A-Z0-9])", "")));
        OPTION_NAMES.remove("PATTERN");
        OPTION_NAMES.remove("LINETHICK");
    }

    /** Stores an option by name; returns the number of options held. */
    public int put(String name, String value) {
        values.put(normalize(name), value);
        return values.size();
    }

    /** The value of an option by name, or null when the chart has no such option. */
    public Object getChartProperty(String name) {
        return name == null ? null : values.get(normalize(name));
    }

    /** Formats a chart value with the chart's value format pattern, or plainly without one. */
    public String formatValue(double value) {
        String pattern = stringOf("VALUEFORMAT");
        if (Double.isNaN(value) || Double.isInfinite(value))
            return "";
        if (pattern.length() > 0) {
            try {
                return new java.text.DecimalFormat(pattern).format(value);
            } catch (IllegalArgumentException e) {
                // not a number pattern: fall through to the plain form
            }
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return Double.toString(value);
    }

    /** Formats a percentage with the chart's percent decimals, with the sign when asked. */
    public String formatPercent(double percent, boolean withSign) {
        int decimals = Math.max(0, intOf("PERCENTDECIMALS"));
        java.math.BigDecimal d = java.math.BigDecimal.valueOf(percent).setScale(decimals, java.math.RoundingMode.HALF_UP);
        return d.toPlainString() + (withSign ? "%" : "");
    }

    /** Whether a label code is one of the codes shown inside (group A) or outside (group B). */
    public boolean isCodeInGroupA(int code, boolean reversed) {
        return boolOf(indexed(reversed ? "GROUPB" : "GROUPA", code), false);
    }

    public boolean isCodeInGroupB(int code, boolean reversed) {
        return boolOf(indexed(reversed ? "GROUPA" : "GROUPB", code), false);
    }

    public boolean isInGroupA(int code, boolean reversed) {
        return isCodeInGroupA(code, reversed);
    }

    public boolean isInGroupB(int code, boolean reversed) {
        return isCodeInGroupB(code, reversed);
    }

    // ---- value access by normalized name

    /** Upper case, without underscores, spaces and dashes: "PIE_REVERSE" and "pieReverse" meet. */
    protected static String normalize(String name) {
        StringBuilder b = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c != '_' && c != ' ' && c != '-')
                b.append(Character.toUpperCase(c));
        }
        return b.toString();
    }

    /** Name of entry index of an indexed option. */
    protected static String indexed(String name, int index) {
        return name + "#" + index;
    }

    /** An indexed entry falls back to the option without index. */
    private Object lookup(String key) {
        Object v = values.get(key);
        if (v == null) {
            int hash = key.indexOf('#');
            if (hash > 0)
                v = values.get(key.substring(0, hash));
        }
        return v;
    }

    protected int intOf(String key) {
        Object v = lookup(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof String) return (int) (long) parse((String) v);
        return 0;
    }

    protected double doubleOf(String key) {
        Object v = lookup(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof String) return parse((String) v);
        return 0;
    }

    protected boolean boolOf(String key, boolean otherwise) {
        Object v = lookup(key);
        if (v instanceof Boolean) return ((Boolean) v).booleanValue();
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof String) {
            String s = ((String) v).trim();
            return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || parse(s) != 0;
        }
        return otherwise;
    }

    protected String stringOf(String key) {
        Object v = lookup(key);
        return v == null ? "" : v.toString();
    }

    /** A list option; a template's text (field names joined as SUBDATALIST joins them) becomes its list. */
    protected ObjectArray listOf(String key) {
        Object v = values.get(key);
        if (!(v instanceof ObjectArray)) {
            ObjectArray list = new ObjectArray(Object.class);
            if (v instanceof String && ((String) v).length() > 0)
                list.appendAll(oz.util.StringUtil.split("#%$oz*&^", (String) v));
            if (!(v instanceof String))
                values.put(key, list);
            v = list;
        }
        return (ObjectArray) v;
    }

    protected IntArrayList intListOf(String key) {
        Object v = values.get(key);
        if (!(v instanceof IntArrayList)) {
            v = new IntArrayList();
            values.put(key, v);
        }
        return (IntArrayList) v;
    }

    /** Number in a template option: decimal, #RRGGBB or 0x hex; 0 when it is none. */
    private static double parse(String s) {
        s = s.trim();
        try {
            if (s.startsWith("#")) return Long.parseLong(s.substring(1), 16);
            if (s.startsWith("0x") || s.startsWith("0X")) return Long.parseLong(s.substring(2), 16);
            if (s.equalsIgnoreCase("true")) return 1;
            return s.length() == 0 ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the chart's options
    public boolean areaColor2() { return boolOf("AREACOLOR2", false); }
    public int barColor() { return intOf("BARCOLOR"); }
    public double barFill() { return doubleOf("BARFILL"); }
    public double barScale() { return doubleOf("BARSCALE"); }
    public int connectorColor() { return intOf("CONNECTORCOLOR"); }
    public double connectorEndValue() { return doubleOf("CONNECTORENDVALUE"); }
    public double connectorStartValue() { return doubleOf("CONNECTORSTARTVALUE"); }
    public double connectorThickness() { return doubleOf("CONNECTORTHICKNESS"); }
    public int createFaceShapes() { return intOf("CREATEFACESHAPES"); }
    public double flagCl() { return doubleOf("FLAGCL"); }
    public int getAlignment() { return intOf("ALIGNMENT"); }
    public int getAlignMode() { return intOf("ALIGNMODE"); }
    /** The fill opacity, as getCellWidth (ArcShape, PathShape and ChartBar3D read it under this name). */
    public int getAlpha() { return getCellWidth(); }
    public int getAngle() { return intOf("ANGLE"); }
    public boolean getAngle2Enabled() { return boolOf("ANGLE2ENABLED", false); }
    /** The mark figure (symbol) code of legend entry index: markFigures, repeated when there are more entries. */
    public int getAngleAt(int index) { int n = markFigures == null ? 0 : markFigures.count(); return n == 0 ? 0 : markFigures.get(index % n); }
    public double getAngleStep() { return doubleOf("ANGLESTEP"); }
    public int getAngleX() { return intOf("ANGLEX"); }
    public int getAngleY() { return intOf("ANGLEY"); }
    public int getAngleZ() { return intOf("ANGLEZ"); }
    public int getAreaColor() { return intOf("AREACOLOR"); }
    public int getAreaFigureColor() { return intOf("AREAFIGURECOLOR"); }
    public String getAreaFill() { return stringOf("AREAFILL"); }
    public boolean getAreaScaleValue() { return boolOf("AREASCALEVALUE", false); }
    public int getAxisFlags() { return intOf("AXISFLAGS"); }
    public int getAxisMode() { return intOf("AXISMODE"); }
    public double getAxisOffset() { return doubleOf("AXISOFFSET"); }
    public int getAxisStyle() { return intOf("AXISSTYLE"); }
    public double getAxisThick() { return doubleOf("AXISTHICK"); }
    /** The category axis kind, as the script's attribute setter reads it: see getEffectiveChartType. */
    public int getAxisType() { return getEffectiveChartType(); }
    public int getBack3DAxisFaceColor() { return intOf("BACK3DAXISFACECOLOR"); }
    public int getBack3DAxisLineColor() { return intOf("BACK3DAXISLINECOLOR"); }
    public double getBack3DAxisLineThick() { return doubleOf("BACK3DAXISLINETHICK"); }
    public int getBackColor() { return intOf("BACKCOLOR"); }
    public int getBackgroundColor() { return intOf("BACKGROUNDCOLOR"); }
    public int getBackWallBorderColor() { return intOf("BACKWALLBORDERCOLOR"); }
    public int getBackWallBorderType() { return intOf("BACKWALLBORDERTYPE"); }
    public double getBackWallBorderWidth() { return doubleOf("BACKWALLBORDERWIDTH"); }
    public int getBackWallColor() { return intOf("BACKWALLCOLOR"); }
    public int getBandCount() { return intOf("BANDCOUNT"); }
    public double getBandEnd() { return doubleOf("BANDEND"); }
    public int getBandIndex() { return intOf("BANDINDEX"); }
    public double getBandOffset() { return doubleOf("BANDOFFSET"); }
    public double getBandScale() { return doubleOf("BANDSCALE"); }
    public double getBandStart() { return doubleOf("BANDSTART"); }
    public double getBandWidthValue() { return doubleOf("BANDWIDTHVALUE"); }
    public int getBarAlpha() { return intOf("BARALPHA"); }
    public int getBarBackgroundAlpha() { return intOf("BARBACKGROUNDALPHA"); }
    public boolean getBarColorEnabled() { return boolOf("BARCOLORENABLED", false); }
    public int getBarCount() { return intOf("BARCOUNT"); }
    public double getBarFill() { return doubleOf("BARFILL"); }
    public Object getBarFillAt(int index) { return values.get(indexed("BARFILL", index)); }
    public double getBarGapValue() { return doubleOf("BARGAPVALUE"); }
    public int getBarItemGap() { return intOf("BARITEMGAP"); }
    public double getBarLayout() { return doubleOf("BARLAYOUT"); }
    public double getBarOutlined() { return doubleOf("BAROUTLINED"); }
    public double getBarOutlinedValue() { return doubleOf("BAROUTLINEDVALUE"); }
    public double getBarScale() { return doubleOf("BARSCALE"); }
    public int getBarSeriesCount(int index) { return intOf(indexed("BARSERIESCOUNT", index)); }
    public double getBarSeriesGap() { return doubleOf("BARSERIESGAP"); }
    public int getBarSize() { return intOf("BARSIZE"); }
    public double getBarThick() { return doubleOf("BARTHICK"); }
    public double getBarThickness() { return doubleOf("BARTHICKNESS"); }
    public int getBarType() { return intOf("BARTYPE"); }
    public double getBarWidth() { return doubleOf("BARWIDTH"); }
    public double getBaselineX() { return doubleOf("BASELINEX"); }
    public double getBaselineY1() { return doubleOf("BASELINEY1"); }
    public double getBaselineY2() { return doubleOf("BASELINEY2"); }
    public int getBlendMode() { return intOf("BLENDMODE"); }
    /** The pie ring's thickness percent (PieChart's innerRatio). */
    public double getBlue() { return getPieAxisThickPercent(); }
    public double getBorderShade() { return doubleOf("BORDERSHADE"); }
    public int getBorderStyle(int index) { return intOf(indexed("BORDERSTYLE", index)); }
    public int getBorderWidth() { return intOf("BORDERWIDTH"); }
    public int getBottom3DAxisFaceColor() { return intOf("BOTTOM3DAXISFACECOLOR"); }
    public int getBottom3DAxisLineColor() { return intOf("BOTTOM3DAXISLINECOLOR"); }
    public double getBottom3DAxisLineThick() { return doubleOf("BOTTOM3DAXISLINETHICK"); }
    public int getBottomHitTarget() { return intOf("BOTTOMHITTARGET"); }
    public int getBottomLabelText() { return intOf("BOTTOMLABELTEXT"); }
    public double getBottomMargin() { return doubleOf("BOTTOMMARGIN"); }
    public int getBottomPadding() { return intOf("BOTTOMPADDING"); }
    public int getBottomPaddingValue() { return intOf("BOTTOMPADDINGVALUE"); }
    public int getBottomStep() { return intOf("BOTTOMSTEP"); }
    public String getBottomTitle() { return stringOf("BOTTOMTITLE"); }
    public byte getBoundaryIndex() { return (byte) intOf("BOUNDARYINDEX"); }
    /** A fresh copy of the plot area's insets (none unless set), which a layout pass then grows by its titles and labels. */
    public OZRect getBoundsCopy() { Object r = values.get("BOUNDSCOPY"); return r instanceof OZRect ? new OZRect((OZRect) r) : new OZRect(); }
    public int getCap2Color() { return intOf("CAP2COLOR"); }
    public double getCap2X() { return doubleOf("CAP2X"); }
    public double getCap2Y() { return doubleOf("CAP2Y"); }
    public double getCap2Z() { return doubleOf("CAP2Z"); }
    public int getCapColor1() { return intOf("CAPCOLOR1"); }
    public String getCaptionText() { return stringOf("CAPTIONTEXT"); }
    public double getCaptionValue() { return doubleOf("CAPTIONVALUE"); }
    public double getCapX1() { return doubleOf("CAPX1"); }
    public double getCapY1() { return doubleOf("CAPY1"); }
    public double getCapZ1() { return doubleOf("CAPZ1"); }
    public int getCategoryAxisColor() { return intOf("CATEGORYAXISCOLOR"); }
    public int getCategoryAxisLineColor() { return intOf("CATEGORYAXISLINECOLOR"); }
    public double getCategoryAxisLineDash() { return doubleOf("CATEGORYAXISLINEDASH"); }
    public int getCategoryAxisLineType() { return intOf("CATEGORYAXISLINETYPE"); }
    public double getCategoryAxisLineWidth() { return doubleOf("CATEGORYAXISLINEWIDTH"); }
    public int getCategoryMajorColor() { return intOf("CATEGORYMAJORCOLOR"); }
    public double getCategoryMajorGridDash() { return doubleOf("CATEGORYMAJORGRIDDASH"); }
    public int getCategoryMajorGridStyle() { return intOf("CATEGORYMAJORGRIDSTYLE"); }
    public int getCategoryMajorGridType() { return intOf("CATEGORYMAJORGRIDTYPE"); }
    public double getCategoryMajorGridWidth() { return doubleOf("CATEGORYMAJORGRIDWIDTH"); }
    public double getCategoryMajorTickLength() { return doubleOf("CATEGORYMAJORTICKLENGTH"); }
    public int getCategoryMajorTickType() { return intOf("CATEGORYMAJORTICKTYPE"); }
    public int getCategoryMinorColor() { return intOf("CATEGORYMINORCOLOR"); }
    public double getCategoryMinorGridDash() { return doubleOf("CATEGORYMINORGRIDDASH"); }
    public int getCategoryMinorGridStyle() { return intOf("CATEGORYMINORGRIDSTYLE"); }
    public int getCategoryMinorGridType() { return intOf("CATEGORYMINORGRIDTYPE"); }
    public double getCategoryMinorGridWidth() { return doubleOf("CATEGORYMINORGRIDWIDTH"); }
    public int getCategoryMinorInterval() { return intOf("CATEGORYMINORINTERVAL"); }
    public double getCategoryMinorTickLength() { return doubleOf("CATEGORYMINORTICKLENGTH"); }
    public int getCategoryMinorTickType() { return intOf("CATEGORYMINORTICKTYPE"); }
    public int getCategoryPageSize() { return intOf("CATEGORYPAGESIZE"); }
    public int getCategoryStep() { return intOf("CATEGORYSTEP"); }
    public double getCategoryWidth() { return doubleOf("CATEGORYWIDTH"); }
    public int getCeilingBorderType() { return intOf("CEILINGBORDERTYPE"); }
    public double getCeilingBorderWidth() { return doubleOf("CEILINGBORDERWIDTH"); }
    public int getCeilingColor() { return intOf("CEILINGCOLOR"); }
    public int getCellHeight() { return intOf("CELLHEIGHT"); }
    public int getCellHeight2() { return intOf("CELLHEIGHT2"); }
    public int getCellWidth() { return intOf("CELLWIDTH"); }
    public double getCellX() { return doubleOf("CELLX"); }
    public double getCellY() { return doubleOf("CELLY"); }
    public int getChartBackColor() { return intOf("CHARTBACKCOLOR"); }
    public String getChartColors() { return stringOf("CHARTCOLORS"); }
    public double getChartHeight() { return doubleOf("CHARTHEIGHT"); }
    public int getChartKind() { return intOf("CHARTKIND"); }
    public int getChartStyle() { return intOf("STYLE"); }
    public double getChartSubtype() { return doubleOf("CHARTSUBTYPE"); }
    /**
     * The chart's layout code: the template's STYLE (the parser reads it; its last digit picks the
     * painter, 6 and 7 the polar ones). The axis kind is getEffectiveChartType.
     */
    public int getChartType() { return intOf("STYLE"); }
    public double getChartWidth() { return doubleOf("CHARTWIDTH"); }
    public int getClipStyle() { return intOf("CLIPSTYLE"); }
    public int getColorAt(int index) { return intOf(indexed("COLOR", index)); }
    public int getColSpan() { return intOf("COLSPAN"); }
    public int getColumnIndex() { return intOf("COLUMNINDEX"); }
    public int getColumnLabelStep() { return intOf("COLUMNLABELSTEP"); }
    public int getColumnLineWidth() { return intOf("COLUMNLINEWIDTH"); }
    public int getColumnSpan(int index) { return intOf(indexed("COLUMNSPAN", index)); }
    public int getColumnStep() { return intOf("COLUMNSTEP"); }
    public double getColumnWidth() { return doubleOf("COLUMNWIDTH"); }
    public double getConnectorEnd() { return doubleOf("CONNECTOREND"); }
    public double getConnectorPaint() { return doubleOf("CONNECTORPAINT"); }
    public int getConnectorStart() { return intOf("CONNECTORSTART"); }
    public double getConnectorWidth() { return doubleOf("CONNECTORWIDTH"); }
    public OZPoint getControlPoint(int index) { return (OZPoint) values.get(indexed("CONTROLPOINT", index)); }
    public double getCountDy() { return doubleOf("COUNTDY"); }
    public double getCountDz() { return doubleOf("COUNTDZ"); }
    public ObjectArray getCustomStyles() { return listOf("CUSTOMSTYLES"); }
    public OZPoint getDashPattern(int index) { Object p = values.get(indexed("DASHPATTERN", index)); return p instanceof OZPoint ? (OZPoint) p : new OZPoint(0, 0); }
    public double getDataFormat() { return doubleOf("DATAFORMAT"); }
    public String getDataLabelPercentageFormat() { return stringOf("DATALABELPERCENTAGEFORMAT"); }
    public String getDataLabelSeparator() { return stringOf("DATALABELSEPARATOR"); }
    public int getDataLinkLineColor() { return intOf("DATALINKLINECOLOR"); }
    public double getDataLinkLineGap() { return doubleOf("DATALINKLINEGAP"); }
    public double getDataLinkLineLength() { return doubleOf("DATALINKLINELENGTH"); }
    public double getDataLinkLineThick() { return doubleOf("DATALINKLINETHICK"); }
    public String getDataLinkScript() { return stringOf("DATALINKSCRIPT"); }
    public int getDataStringPosition() { return intOf("DATASTRINGPOSITION"); }
    public int getDataToShowFlags() { return intOf("DATATOSHOWFLAGS"); }
    public int getDateStep() { return intOf("DATESTEP"); }
    public int getDateUnit() { return intOf("DATEUNIT"); }
    public int getDefaultColor() { return intOf("DEFAULTCOLOR"); }
    public int getDefaultHandleSize() { return intOf("DEFAULTHANDLESIZE"); }
    public int getDefaultNumber() { return intOf("DEFAULTNUMBER"); }
    public int getDefaultSeriesType() { return intOf("DEFAULTSERIESTYPE"); }
    public double getDepth() { return doubleOf("DEPTH"); }
    public int getDirection() { return intOf("DIRECTION"); }
    public int getDisplayMode() { return intOf("DISPLAYMODE"); }
    public int getEdgeColor() { return intOf("EDGECOLOR"); }
    /**
     * The category axis kind: 1 category (text), 2 number (log scale when asked), 3 date. The axis,
     * grid, label and data code compare with these; the parser, the chart shape and the chart script
     * commands set none, so it stays the constructor's 1.
     */
    public int getEffectiveChartType() { return intOf("EFFECTIVECHARTTYPE"); }
    public int getEndIndex() { return intOf("ENDINDEX"); }
    public int getEndLineColor() { return intOf("ENDLINECOLOR"); }
    public double getEndLineOpacity() { return doubleOf("ENDLINEOPACITY"); }
    public int getEndLineStyle() { return intOf("ENDLINESTYLE"); }
    public double getEndLineWidth() { return doubleOf("ENDLINEWIDTH"); }
    public double getEndPadding() { return doubleOf("ENDPADDING"); }
    public double getErrorBarGap() { return doubleOf("ERRORBARGAP"); }
    public double getExtraLeft() { return doubleOf("EXTRALEFT"); }
    public double getExtraTop() { return doubleOf("EXTRATOP"); }
    public int getFillAlpha() { return intOf("FILLALPHA"); }
    public int getFillColor() { return intOf("FILLCOLOR"); }
    public double getFillColorAdjustment() { return doubleOf("FILLCOLORADJUSTMENT"); }
    public int getFillStyle() { return intOf("FILLSTYLE"); }
    public double getFixedGap() { return doubleOf("FIXEDGAP"); }
    public int getFlagAt(int index) { return intOf(indexed("FLAG", index)); }
    public double getFlagCl() { return doubleOf("FLAGCL"); }
    public int getFloorBorderColor() { return intOf("FLOORBORDERCOLOR"); }
    public int getFloorBorderType() { return intOf("FLOORBORDERTYPE"); }
    public double getFloorBorderWidth() { return doubleOf("FLOORBORDERWIDTH"); }
    public int getFloorColor() { return intOf("FLOORCOLOR"); }
    public String getFooterLabel() { return stringOf("FOOTERLABEL"); }
    public double getFooterValue() { return doubleOf("FOOTERVALUE"); }
    public int getFormatCode() { return intOf("FORMATCODE"); }
    public int getFormatPattern() { return intOf("FORMATPATTERN"); }
    public double getFormatPatternValue() { return doubleOf("FORMATPATTERNVALUE"); }
    /** The attributes the mark figures are kept on: these (the scripts' MARKFIGURES set and read markFigures here; nothing set a separate one). */
    public ChartModel getFormulaAttribute() { return this; }
    public double getFrameArc() { return doubleOf("FRAMEARC"); }
    public int getFrameColor() { return intOf("FRAMECOLOR"); }
    public int getFrameFillColor() { return intOf("FRAMEFILLCOLOR"); }
    public double getFrameThickness() { return doubleOf("FRAMETHICKNESS"); }
    public double getGap() { return doubleOf("GAP"); }
    public double getGapFromPieToSideLabel() { return doubleOf("GAPFROMPIETOSIDELABEL"); }
    public int getGaugeAxisThickPercent() { return intOf("GAUGEAXISTHICKPERCENT"); }
    public int getGaugeBarPosition() { return intOf("GAUGEBARPOSITION"); }
    public int getGaugeBarThick() { return intOf("GAUGEBARTHICK"); }
    public int getGaugeDataPosition() { return intOf("GAUGEDATAPOSITION"); }
    public int getGaugeLengthAngle() { return intOf("GAUGELENGTHANGLE"); }
    public int getGaugeStartAngle() { return intOf("GAUGESTARTANGLE"); }
    public int getGradient(int index) { return intOf(indexed("GRADIENT", index)); }
    public int getGradientAt(int index) { return intOf(indexed("GRADIENT", index)); }
    public int getGradientColorDepth() { return intOf("GRADIENTCOLORDEPTH"); }
    public double getGradientShade() { return doubleOf("GRADIENTSHADE"); }
    public int getGradientStyle() { return intOf("GRADIENTSTYLE"); }
    public int getGreen() { return intOf("GREEN"); }
    public double getGridStep() { return doubleOf("GRIDSTEP"); }
    public int getGridThickness() { return intOf("GRIDTHICKNESS"); }
    public double getGridThickOriginXModel() { return doubleOf("GRIDTHICKORIGINXMODEL"); }
    public int getGroupRollupDepth() { return intOf("GROUPROLLUPDEPTH"); }
    public int getGroupSize() { return intOf("GROUPSIZE"); }
    public String getGroupTitle() { return stringOf("GROUPTITLE"); }
    public double getH() { return doubleOf("H"); }
    public double getHandleInset() { return doubleOf("HANDLEINSET"); }
    public double getHandleRadius() { return doubleOf("HANDLERADIUS"); }
    public int getHandleStyle(int index) { return intOf(indexed("HANDLESTYLE", index)); }
    public int getHatch(int index) { return intOf(indexed("HATCH", index)); }
    public int getHatchColor() { return intOf("HATCHCOLOR"); }
    public String getHeaderText() { return stringOf("HEADERTEXT"); }
    public double getHeaderX() { return doubleOf("HEADERX"); }
    public double getHighBoundWidth() { return doubleOf("HIGHBOUNDWIDTH"); }
    public double getHighlightWidth() { return doubleOf("HIGHLIGHTWIDTH"); }
    public double getHighlightWidth2() { return doubleOf("HIGHLIGHTWIDTH2"); }
    public double getHighlightX() { return doubleOf("HIGHLIGHTX"); }
    public double getHighlightX2() { return doubleOf("HIGHLIGHTX2"); }
    public double getHighlightY() { return doubleOf("HIGHLIGHTY"); }
    public double getHighlightY2() { return doubleOf("HIGHLIGHTY2"); }
    public int getHoverAlpha() { return intOf("HOVERALPHA"); }
    public int getHoverColor() { return intOf("HOVERCOLOR"); }
    public int getHoverShape() { return intOf("HOVERSHAPE"); }
    public int getHoverStyle() { return intOf("HOVERSTYLE"); }
    public double getHoverWidth() { return doubleOf("HOVERWIDTH"); }
    public int getIconHeight() { return intOf("ICONHEIGHT"); }
    public int getIconHeight2() { return intOf("ICONHEIGHT2"); }
    public double getIconWidth() { return doubleOf("ICONWIDTH"); }
    public double getIconWidth2() { return doubleOf("ICONWIDTH2"); }
    public double getIconX() { return doubleOf("ICONX"); }
    public double getIconX2() { return doubleOf("ICONX2"); }
    public int getIconY() { return intOf("ICONY"); }
    public double getIconY2() { return doubleOf("ICONY2"); }
    public double getIndexExtent() { return doubleOf("INDEXEXTENT"); }
    public double getIndexValue() { return doubleOf("INDEXVALUE"); }
    public int getInnerGap() { return intOf("INNERGAP"); }
    public int getInnerGapValue() { return intOf("INNERGAPVALUE"); }
    public int getInnerGridColor() { return intOf("INNERGRIDCOLOR"); }
    public double getInnerLeftGap() { return doubleOf("INNERLEFTGAP"); }
    public int getInnerPadding() { return intOf("INNERPADDING"); }
    public int getInnerRadiusPercent() { return intOf("INNERRADIUSPERCENT"); }
    public double getInnerRightGap() { return doubleOf("INNERRIGHTGAP"); }
    public int getInnerTickColor() { return intOf("INNERTICKCOLOR"); }
    public ObjectArray getInvertedSeries() { return listOf("INVERTEDSERIES"); }
    public ObjectArray getInvisibleDataLabelIndexes() { return listOf("INVISIBLEDATALABELINDEXES"); }
    public ObjectArray getInvisibleLegendIndexes() { return listOf("INVISIBLELEGENDINDEXES"); }
    public int getItemKind(int index) { return intOf(indexed("ITEMKIND", index)); }
    public double getItemWidth() { return doubleOf("ITEMWIDTH"); }
    public int getLabelAnchor() { return intOf("LABELANCHOR"); }
    public int getLabelFlags() { return intOf("LABELFLAGS"); }
    public double getLabelGapBottom() { return doubleOf("LABELGAPBOTTOM"); }
    public double getLabelGapTop() { return doubleOf("LABELGAPTOP"); }
    public int getLabelGroup() { return intOf("LABELGROUP"); }
    public double getLabelMarginBottom() { return doubleOf("LABELMARGINBOTTOM"); }
    public double getLabelMarginTop() { return doubleOf("LABELMARGINTOP"); }
    public int getLabelMode() { return intOf("LABELMODE"); }
    public int getLabelOption(int index) { return intOf(indexed("LABELOPTION", index)); }
    public double getLabelPadding() { return doubleOf("LABELPADDING"); }
    public int getLabelPlacement() { return intOf("LABELPLACEMENT"); }
    public String getLabelSeparator() { return stringOf("LABELSEPARATOR"); }
    public int getLabelsModel() { return intOf("LABELSMODEL"); }
    public int getLabelStep() { return intOf("LABELSTEP"); }
    public int getLayoutStyleA() { return intOf("LAYOUTSTYLEA"); }
    public int getLayoutStyleB() { return intOf("LAYOUTSTYLEB"); }
    public int getLeaderColor() { return intOf("LEADERCOLOR"); }
    public double getLeaderGap() { return doubleOf("LEADERGAP"); }
    public double getLeaderLength() { return doubleOf("LEADERLENGTH"); }
    public int getLeaderLineWidth() { return intOf("LEADERLINEWIDTH"); }
    public int getLeaderStyle() { return intOf("LEADERSTYLE"); }
    public double getLeaderWidth() { return doubleOf("LEADERWIDTH"); }
    public int getLeft3DAxisFaceColor() { return intOf("LEFT3DAXISFACECOLOR"); }
    public int getLeft3DAxisLineColor() { return intOf("LEFT3DAXISLINECOLOR"); }
    public double getLeft3DAxisLineThick() { return doubleOf("LEFT3DAXISLINETHICK"); }
    public double getLeftMargin() { return doubleOf("LEFTMARGIN"); }
    public int getLeftMarkerColor() { return intOf("LEFTMARKERCOLOR"); }
    public double getLeftMarkerDash() { return doubleOf("LEFTMARKERDASH"); }
    public int getLeftMarkerStyle() { return intOf("LEFTMARKERSTYLE"); }
    public double getLeftMarkerWidth() { return doubleOf("LEFTMARKERWIDTH"); }
    public double getLeftOffset() { return doubleOf("LEFTOFFSET"); }
    public int getLeftPadding() { return intOf("LEFTPADDING"); }
    public int getLeftPaddingValue() { return intOf("LEFTPADDINGVALUE"); }
    public int getLeftRollupDepth() { return intOf("LEFTROLLUPDEPTH"); }
    public int getLeftSecondMarkerColor() { return intOf("LEFTSECONDMARKERCOLOR"); }
    public double getLeftSecondMarkerDash() { return doubleOf("LEFTSECONDMARKERDASH"); }
    public int getLeftSecondMarkerStyle() { return intOf("LEFTSECONDMARKERSTYLE"); }
    public double getLeftSecondMarkerWidth() { return doubleOf("LEFTSECONDMARKERWIDTH"); }
    public int getLeftWallBorderColor() { return intOf("LEFTWALLBORDERCOLOR"); }
    public double getLeftWallBorderWidth() { return doubleOf("LEFTWALLBORDERWIDTH"); }
    public int getLeftWallColor() { return intOf("LEFTWALLCOLOR"); }
    public double getLegendGap() { return doubleOf("LEGENDGAP"); }
    public String getLegendLabel() { return stringOf("LEGENDLABEL"); }
    public int getLegendPosition() { return intOf("LEGENDPOSITION"); }
    public int getLegendRectBackColor() { return intOf("LEGENDRECTBACKCOLOR"); }
    public int getLegendRectLineColor() { return intOf("LEGENDRECTLINECOLOR"); }
    public double getLegendRectRound() { return doubleOf("LEGENDRECTROUND"); }
    public double getLegendRectThick() { return doubleOf("LEGENDRECTTHICK"); }
    public ObjectArray getLegendRef() { return listOf("LEGENDREF"); }
    public int getLegendShadowColor() { return intOf("LEGENDSHADOWCOLOR"); }
    public double getLegendShadowHorizontalThick() { return doubleOf("LEGENDSHADOWHORIZONTALTHICK"); }
    public double getLegendShadowVerticalThick() { return doubleOf("LEGENDSHADOWVERTICALTHICK"); }
    public double getLegendSymbolWidth() { return doubleOf("LEGENDSYMBOLWIDTH"); }
    public String getLegendTitle() { return stringOf("LEGENDTITLE"); }
    public double getLineEffect() { return doubleOf("LINEEFFECT"); }
    public double getLineThick() { return doubleOf("LINETHICK"); }
    public double getLineThickness() { return doubleOf("LINETHICKNESS"); }
    public int getLineWidth() { return intOf("LINEWIDTH"); }
    public int getLineWidthValue() { return intOf("LINEWIDTHVALUE"); }
    public int getLogMinorGridColor() { return intOf("LOGMINORGRIDCOLOR"); }
    public int getLowBoundColor() { return intOf("LOWBOUNDCOLOR"); }
    public double getLowBoundWidth() { return doubleOf("LOWBOUNDWIDTH"); }
    public int getMajorColor() { return intOf("MAJORCOLOR"); }
    public int getMajorGridMode() { return intOf("MAJORGRIDMODE"); }
    public int getMajorInterval() { return intOf("MAJORINTERVAL"); }
    public int getMajorStep() { return intOf("MAJORSTEP"); }
    public int getMajorTickColor() { return intOf("MAJORTICKCOLOR"); }
    public int getMajorTickType() { return intOf("MAJORTICKTYPE"); }
    public double getMajorWidth() { return doubleOf("MAJORWIDTH"); }
    public double getMarginBottom() { return doubleOf("MARGINBOTTOM"); }
    public double getMarginLeft() { return doubleOf("MARGINLEFT"); }
    public double getMarginRight() { return doubleOf("MARGINRIGHT"); }
    public double getMarginTop() { return doubleOf("MARGINTOP"); }
    public int getMarkerColor() { return intOf("MARKERCOLOR"); }
    public double getMarkerRadius() { return doubleOf("MARKERRADIUS"); }
    public ObjectArray getMarkerRef() { return listOf("MARKERREF"); }
    public int getMarkerScale() { return intOf("MARKERSCALE"); }
    public int getMarkerShape() { return intOf("MARKERSHAPE"); }
    public int getMarkerSize() { return intOf("MARKERSIZE"); }
    public double getMarkerStroke() { return doubleOf("MARKERSTROKE"); }
    public int getMarkerStyle(int index) { return intOf(indexed("MARKERSTYLE", index)); }
    public int getMaximumNumber() { return intOf("MAXIMUMNUMBER"); }
    public String getMaxOption() { return stringOf("MAXOPTION"); }
    public int getMaxValue() { return intOf("MAXVALUE"); }
    public double getMaxX() { return doubleOf("MAXX"); }
    public double getMaxY1() { return doubleOf("MAXY1"); }
    public double getMaxY2() { return doubleOf("MAXY2"); }
    public int getMinorColor() { return intOf("MINORCOLOR"); }
    public int getMinorGridMode() { return intOf("MINORGRIDMODE"); }
    public double getMinorInterval() { return doubleOf("MINORINTERVAL"); }
    public int getMinorPerMajor() { return intOf("MINORPERMAJOR"); }
    public int getMinorStep() { return intOf("MINORSTEP"); }
    public int getMinorTickColor() { return intOf("MINORTICKCOLOR"); }
    public int getMinorTickStyle() { return intOf("MINORTICKSTYLE"); }
    public int getMinorTickType() { return intOf("MINORTICKTYPE"); }
    public int getMinorValueTickColor() { return intOf("MINORVALUETICKCOLOR"); }
    public double getMinorWidth() { return doubleOf("MINORWIDTH"); }
    public int getMinValue() { return intOf("MINVALUE"); }
    public double getMinX() { return doubleOf("MINX"); }
    public double getMinY1() { return doubleOf("MINY1"); }
    public double getMinY2() { return doubleOf("MINY2"); }
    public int getMode() { return intOf("MODE"); }
    public int getNibble3() { return intOf("NIBBLE3"); }
    public int getNibble4() { return intOf("NIBBLE4"); }
    public double getOffset() { return doubleOf("OFFSET"); }
    public double getOffsetX() { return doubleOf("OFFSETX"); }
    public double getOffsetY() { return doubleOf("OFFSETY"); }
    public double getOrder() { return doubleOf("ORDER"); }
    public double getOrientation() { return doubleOf("ORIENTATION"); }
    public double getOriginX() { return doubleOf("ORIGINX"); }
    public double getOriginY1() { return doubleOf("ORIGINY1"); }
    public double getOriginY2() { return doubleOf("ORIGINY2"); }
    public int getOuterGap() { return intOf("OUTERGAP"); }
    public int getOuterGapValue() { return intOf("OUTERGAPVALUE"); }
    public int getOuterGroupSize() { return intOf("OUTERGROUPSIZE"); }
    public int getOuterLabelColor() { return intOf("OUTERLABELCOLOR"); }
    public double getOuterLeft() { return doubleOf("OUTERLEFT"); }
    public int getOuterLineColor() { return intOf("OUTERLINECOLOR"); }
    public int getOuterPadding() { return intOf("OUTERPADDING"); }
    public double getOuterRight() { return doubleOf("OUTERRIGHT"); }
    public int getOuterTickColor() { return intOf("OUTERTICKCOLOR"); }
    public double getOutlineColorAdjustment() { return doubleOf("OUTLINECOLORADJUSTMENT"); }
    public int getOutLineColorDepth() { return intOf("OUTLINECOLORDEPTH"); }
    public double getOutlineColorDepth() { return doubleOf("OUTLINECOLORDEPTH"); }
    public double getOutlineDepth() { return doubleOf("OUTLINEDEPTH"); }
    public double getOutlineWidth() { return doubleOf("OUTLINEWIDTH"); }
    /** The pie's start and length angles (PieChart reads them under these names). */
    public int getPackedXHigh() { return getPieStartAngle(); }
    public int getPackedXLow() { return getPieLengthAngle(); }
    public int getPackedYHigh() { return intOf("PACKEDYHIGH"); }
    public int getPackedYLow() { return intOf("PACKEDYLOW"); }
    public int getPadding() { return intOf("PADDING"); }
    public int getPageIndex() { return intOf("PAGEINDEX"); }
    public int getPattern(int index) { return intOf(indexed("PATTERN", index)); }
    public int getPieArrange() { return intOf("PIEARRANGE"); }
    public int getPieAxisLabelPosition() { return intOf("PIEAXISLABELPOSITION"); }
    public int getPieAxisThickPercent() { return intOf("PIEAXISTHICKPERCENT"); }
    public double getPieHorizontalGap() { return doubleOf("PIEHORIZONTALGAP"); }
    public int getPieLengthAngle() { return intOf("PIELENGTHANGLE"); }
    public int getPieSplitPercent() { return intOf("PIESPLITPERCENT"); }
    public int getPieStartAngle() { return intOf("PIESTARTANGLE"); }
    public int getPieSubTitlePosition() { return intOf("PIESUBTITLEPOSITION"); }
    public double getPieVerticalGap() { return doubleOf("PIEVERTICALGAP"); }
    public int getPieXYRatioPercent() { return intOf("PIEXYRATIOPERCENT"); }
    public int getPlotBackgroundColor() { return intOf("PLOTBACKGROUNDCOLOR"); }
    public int getPlotFillColor() { return intOf("PLOTFILLCOLOR"); }
    public int getPlotMode() { return intOf("PLOTMODE"); }
    public double getPlotOffset() { return doubleOf("PLOTOFFSET"); }
    /** The dash (length, gap) of the line of series index; none set is a solid line. */
    public OZPoint getDashAt(int index) { Object p = values.get(indexed("POINT", index)); return p instanceof OZPoint ? (OZPoint) p : new OZPoint(0, 0); }
    public double getPointThick() { return doubleOf("POINTTHICK"); }
    public int getPrecision() { return intOf("PRECISION"); }
    public int getPrimaryColor() { return intOf("PRIMARYCOLOR"); }
    public int getPrimaryLabel() { return intOf("PRIMARYLABEL"); }
    public double getPrimaryMinValue() { return doubleOf("PRIMARYMINVALUE"); }
    public String getPrimaryRangeText() { return stringOf("PRIMARYRANGETEXT"); }
    public int getPrimaryRef2Color() { return intOf("PRIMARYREF2COLOR"); }
    public double getPrimaryRef2Dash() { return doubleOf("PRIMARYREF2DASH"); }
    public int getPrimaryRef2Type() { return intOf("PRIMARYREF2TYPE"); }
    public double getPrimaryRef2Width() { return doubleOf("PRIMARYREF2WIDTH"); }
    public int getPrimaryRefColor() { return intOf("PRIMARYREFCOLOR"); }
    public double getPrimaryRefDash() { return doubleOf("PRIMARYREFDASH"); }
    public int getPrimaryRefType() { return intOf("PRIMARYREFTYPE"); }
    public double getPrimaryRefWidth() { return doubleOf("PRIMARYREFWIDTH"); }
    public double getPrimaryStep() { return doubleOf("PRIMARYSTEP"); }
    public double getPrimaryWidth() { return doubleOf("PRIMARYWIDTH"); }
    public double getRadarGridTypeCode() { return doubleOf("RADARGRIDTYPECODE"); }
    public double getRangeStep() { return doubleOf("RANGESTEP"); }
    public double getRank() { return doubleOf("RANK"); }
    public int getRed() { return intOf("RED"); }
    public int getRight3DAxisFaceColor() { return intOf("RIGHT3DAXISFACECOLOR"); }
    public int getRight3DAxisLineColor() { return intOf("RIGHT3DAXISLINECOLOR"); }
    public double getRight3DAxisLineThick() { return doubleOf("RIGHT3DAXISLINETHICK"); }
    public double getRightMargin() { return doubleOf("RIGHTMARGIN"); }
    public int getRightMarkerColor() { return intOf("RIGHTMARKERCOLOR"); }
    public double getRightMarkerDash() { return doubleOf("RIGHTMARKERDASH"); }
    public int getRightMarkerStyle() { return intOf("RIGHTMARKERSTYLE"); }
    public double getRightMarkerWidth() { return doubleOf("RIGHTMARKERWIDTH"); }
    public double getRightOffset() { return doubleOf("RIGHTOFFSET"); }
    public int getRightPadding() { return intOf("RIGHTPADDING"); }
    public int getRightPaddingValue() { return intOf("RIGHTPADDINGVALUE"); }
    public int getRightSecondMarkerColor() { return intOf("RIGHTSECONDMARKERCOLOR"); }
    public double getRightSecondMarkerDash() { return doubleOf("RIGHTSECONDMARKERDASH"); }
    public int getRightSecondMarkerStyle() { return intOf("RIGHTSECONDMARKERSTYLE"); }
    public double getRightSecondMarkerWidth() { return doubleOf("RIGHTSECONDMARKERWIDTH"); }
    public int getRightWallBorderColor() { return intOf("RIGHTWALLBORDERCOLOR"); }
    public double getRightWallBorderWidth() { return doubleOf("RIGHTWALLBORDERWIDTH"); }
    public int getRightWallColor() { return intOf("RIGHTWALLCOLOR"); }
    public int getRotation() { return intOf("ROTATION"); }
    public int getRotationX() { return intOf("ROTATIONX"); }
    public int getRotationY() { return intOf("ROTATIONY"); }
    public int getRotationZ() { return intOf("ROTATIONZ"); }
    public int getRoundOffX() { return intOf("ROUNDOFFX"); }
    public int getRoundOffY1() { return intOf("ROUNDOFFY1"); }
    public int getRoundOffY2() { return intOf("ROUNDOFFY2"); }
    public int getRoundUpX() { return intOf("ROUNDUPX"); }
    public int getRoundUpY1() { return intOf("ROUNDUPY1"); }
    public int getRoundUpY2() { return intOf("ROUNDUPY2"); }
    public int getRowIndex() { return intOf("ROWINDEX"); }
    public int getRowLineWidth() { return intOf("ROWLINEWIDTH"); }
    public int getRowSpan() { return intOf("ROWSPAN"); }
    public int getRowStep() { return intOf("ROWSTEP"); }
    public double getScale() { return doubleOf("SCALE"); }
    public String getScriptCodeLink() { return stringOf("SCRIPTCODELINK"); }
    public int getSecondaryColor() { return intOf("SECONDARYCOLOR"); }
    public int getSecondaryLabel() { return intOf("SECONDARYLABEL"); }
    public double getSecondaryMaxLimit() { return doubleOf("SECONDARYMAXLIMIT"); }
    public int getSecondaryMinScale() { return intOf("SECONDARYMINSCALE"); }
    public double getSecondaryMinValue() { return doubleOf("SECONDARYMINVALUE"); }
    public int getSecondaryRef2Color() { return intOf("SECONDARYREF2COLOR"); }
    public double getSecondaryRef2Dash() { return doubleOf("SECONDARYREF2DASH"); }
    public int getSecondaryRef2Type() { return intOf("SECONDARYREF2TYPE"); }
    public double getSecondaryRef2Width() { return doubleOf("SECONDARYREF2WIDTH"); }
    public int getSecondaryRefColor() { return intOf("SECONDARYREFCOLOR"); }
    public double getSecondaryRefDash() { return doubleOf("SECONDARYREFDASH"); }
    public int getSecondaryRefType() { return intOf("SECONDARYREFTYPE"); }
    public double getSecondaryRefWidth() { return doubleOf("SECONDARYREFWIDTH"); }
    public double getSecondaryStep() { return doubleOf("SECONDARYSTEP"); }
    public double getSecondaryWidth() { return doubleOf("SECONDARYWIDTH"); }
    public int getSecondColor() { return intOf("SECONDCOLOR"); }
    /** CHARTCOLORS as last parsed, and the colours parsed from it (parsed again when it changes). */
    private String seriesColorsText;
    private IntArrayList seriesColors;

    /** The colour of series index: the template's CHARTCOLORS in turn, else the default palette (ColorScheme). */
    public int getSeriesColor(int index) {
        String text = stringOf("CHARTCOLORS");
        if (!text.equals(seriesColorsText)) {
            app.client.shape.chart.ColorScheme scheme = new app.client.shape.chart.ColorScheme();
            scheme.parseValues(text);
            seriesColors = scheme.getColors();
            seriesColorsText = text;
        }
        return seriesColors.length() == 0 ? -268435456 : seriesColors.get(index % seriesColors.length());
    }
    public int getSeriesCount() { return intOf("SERIESCOUNT"); }
    public int getSeriesKind() { return intOf("SERIESKIND"); }
    public int getSeriesKind(int index) { return intOf(indexed("SERIESKIND", index)); }
    public int getSeriesLineColor() { return intOf("SERIESLINECOLOR"); }
    public double getSeriesLineDash() { return doubleOf("SERIESLINEDASH"); }
    public double getSeriesLineGap() { return doubleOf("SERIESLINEGAP"); }
    public double getSeriesLineThick() { return doubleOf("SERIESLINETHICK"); }
    public ObjectArray getSeriesRef() { return listOf("SERIESREF"); }
    public double getSeriesStyle() { return doubleOf("SERIESSTYLE"); }
    public int getSeriesStyle(int index) { return intOf(indexed("SERIESSTYLE", index)); }
    public String getSeriesTitle() { return stringOf("SERIESTITLE"); }
    public int getSeriesType() { return intOf("SERIESTYPE"); }
    public int getSeriesWidth(int index) { return intOf(indexed("SERIESWIDTH", index)); }
    public int getShadeLevel() { return intOf("SHADELEVEL"); }
    public int getShadowColor() { return intOf("SHADOWCOLOR"); }
    public int getShapeKind() { return intOf("SHAPEKIND"); }
    public int getShapeStyle(int index) { return intOf(indexed("SHAPESTYLE", index)); }
    public double getShear() { return doubleOf("SHEAR"); }
    public int getSideWallBorderType() { return intOf("SIDEWALLBORDERTYPE"); }
    public double getSideWallBorderWidth() { return doubleOf("SIDEWALLBORDERWIDTH"); }
    public int getSideWallColor() { return intOf("SIDEWALLCOLOR"); }
    public int getSize2() { return intOf("SIZE2"); }
    public double getSkew() { return doubleOf("SKEW"); }
    public double getSmoothLineAlgorithmCode() { return doubleOf("SMOOTHLINEALGORITHMCODE"); }
    public double getSpacing() { return doubleOf("SPACING"); }
    public int getStackMode() { return intOf("STACKMODE"); }
    public int getStartIndex() { return intOf("STARTINDEX"); }
    public int getStartLineColor() { return intOf("STARTLINECOLOR"); }
    public double getStartLineOpacity() { return doubleOf("STARTLINEOPACITY"); }
    public int getStartLineStyle() { return intOf("STARTLINESTYLE"); }
    public double getStartLineWidth() { return doubleOf("STARTLINEWIDTH"); }
    public double getStartOffset() { return doubleOf("STARTOFFSET"); }
    public double getStartPadding() { return doubleOf("STARTPADDING"); }
    public int getStepSize() { return intOf("STEPSIZE"); }
    public int getStepValue() { return intOf("STEPVALUE"); }
    public int getStroke(int index) { return intOf(indexed("STROKE", index)); }
    public int getStrokeColor(int index) { return intOf(indexed("STROKECOLOR", index)); }
    public double getStrokeWidth() { return doubleOf("STROKEWIDTH"); }
    public int getStyleIndex(int index) { return intOf(indexed("STYLEINDEX", index)); }
    public int getStyleValue(int index) { return intOf(indexed("STYLEVALUE", index)); }
    public int getSubGroupSize() { return intOf("SUBGROUPSIZE"); }
    public int getSubTickStyle() { return intOf("SUBTICKSTYLE"); }
    public int getSubtitleAlpha() { return intOf("SUBTITLEALPHA"); }
    public String getSubtitleAt(int index) { return stringOf(indexed("SUBTITLE", index)); }
    public double getSubtitleWidth() { return doubleOf("SUBTITLEWIDTH"); }
    public double getSubtitleX() { return doubleOf("SUBTITLEX"); }
    public double getSubtitleY() { return doubleOf("SUBTITLEY"); }
    public double getSymbolScale() { return doubleOf("SYMBOLSCALE"); }
    public int getTextStyle() { return intOf("TEXTSTYLE"); }
    public int getTextWidth() { return intOf("TEXTWIDTH"); }
    public Object getTextWidthAt(int index) { return values.get(indexed("TEXTWIDTH", index)); }
    public int getTextX() { return intOf("TEXTX"); }
    public int getTextY() { return intOf("TEXTY"); }
    public double getThickness() { return doubleOf("THICKNESS"); }
    public double getThresholdHigh() { return doubleOf("THRESHOLDHIGH"); }
    public double getThresholdLow() { return doubleOf("THRESHOLDLOW"); }
    public double getThresholdMid() { return doubleOf("THRESHOLDMID"); }
    public int getTickColor() { return intOf("TICKCOLOR"); }
    public int getTickColor2() { return intOf("TICKCOLOR2"); }
    public int getTickSpacingAt(int index) { return intOf(indexed("TICKSPACING", index)); }
    public int getTickStep() { return intOf("TICKSTEP"); }
    public int getTickStyle() { return intOf("TICKSTYLE"); }
    public double getTickStyle2() { return doubleOf("TICKSTYLE2"); }
    public int getTicksX() { return intOf("TICKSX"); }
    public int getTicksY1() { return intOf("TICKSY1"); }
    public int getTicksY2() { return intOf("TICKSY2"); }
    public double getTickUnitX() { return doubleOf("TICKUNITX"); }
    public double getTickUnitY1() { return doubleOf("TICKUNITY1"); }
    public double getTickUnitY2() { return doubleOf("TICKUNITY2"); }
    public double getTickX() { return doubleOf("TICKX"); }
    public double getTickX2() { return doubleOf("TICKX2"); }
    public double getTickY() { return doubleOf("TICKY"); }
    public double getTickY2() { return doubleOf("TICKY2"); }
    public int getTimeUnit() { return intOf("TIMEUNIT"); }
    public int getTitleAlpha() { return intOf("TITLEALPHA"); }
    public String getTitleAt(int index) { return stringOf(indexed("TITLE", index)); }
    public int getTitleColor() { return intOf("TITLECOLOR"); }
    public double getTitleTransform() { return doubleOf("TITLETRANSFORM"); }
    public double getTitleWidth() { return doubleOf("TITLEWIDTH"); }
    public double getTitleX() { return doubleOf("TITLEX"); }
    public double getTitleY() { return doubleOf("TITLEY"); }
    public double getTooltipRange() { return doubleOf("TOOLTIPRANGE"); }
    public ObjectArray getTooltipRef() { return listOf("TOOLTIPREF"); }
    public int getTopLabelText() { return intOf("TOPLABELTEXT"); }
    public double getTopMargin() { return doubleOf("TOPMARGIN"); }
    public int getTopPadding() { return intOf("TOPPADDING"); }
    /** The value axis label (major tick) step, which the axis layouts measure by and ChartAxisRenderer2 draws by as getYStep. */
    public int getTopPaddingValue() { return getYStep(); }
    public String getTopTitle() { return stringOf("TOPTITLE"); }
    public int getUnitColor() { return intOf("UNITCOLOR"); }
    public boolean getUnitKey() { return boolOf("UNITKEY", false); }
    public double getUnitTransform() { return doubleOf("UNITTRANSFORM"); }
    public double getUnitX() { return doubleOf("UNITX"); }
    public double getUnitY() { return doubleOf("UNITY"); }
    public int getValueAxisColor() { return intOf("VALUEAXISCOLOR"); }
    public int getValueAxisLineColor() { return intOf("VALUEAXISLINECOLOR"); }
    public double getValueAxisLineDash() { return doubleOf("VALUEAXISLINEDASH"); }
    public int getValueAxisLineType() { return intOf("VALUEAXISLINETYPE"); }
    public double getValueAxisLineWidth() { return doubleOf("VALUEAXISLINEWIDTH"); }
    public int getValueColor() { return intOf("VALUECOLOR"); }
    public double getValueMajorGridDash() { return doubleOf("VALUEMAJORGRIDDASH"); }
    public int getValueMajorGridType() { return intOf("VALUEMAJORGRIDTYPE"); }
    public double getValueMajorGridWidth() { return doubleOf("VALUEMAJORGRIDWIDTH"); }
    public double getValueMinorGridDash() { return doubleOf("VALUEMINORGRIDDASH"); }
    public int getValueMinorGridType() { return intOf("VALUEMINORGRIDTYPE"); }
    public double getValueMinorGridWidth() { return doubleOf("VALUEMINORGRIDWIDTH"); }
    public int getValueMinorInterval() { return intOf("VALUEMINORINTERVAL"); }
    public ObjectArray getValueRef() { return listOf("VALUEREF"); }
    public int getValueRef2Color() { return intOf("VALUEREF2COLOR"); }
    public double getValueRef2Dash() { return doubleOf("VALUEREF2DASH"); }
    public int getValueRef2Type() { return intOf("VALUEREF2TYPE"); }
    public double getValueRef2Width() { return doubleOf("VALUEREF2WIDTH"); }
    public int getValueRefColor() { return intOf("VALUEREFCOLOR"); }
    public double getValueRefDash() { return doubleOf("VALUEREFDASH"); }
    public int getValueRefType() { return intOf("VALUEREFTYPE"); }
    public double getValueRefWidth() { return doubleOf("VALUEREFWIDTH"); }
    public int getValueStep() { return intOf("VALUESTEP"); }
    public int getValueType() { return intOf("VALUETYPE"); }
    public double getXAxisBaseLineDashLength() { return doubleOf("XAXISBASELINEDASHLENGTH"); }
    public double getXAxisBaseLineDashSpace() { return doubleOf("XAXISBASELINEDASHSPACE"); }
    public double getXAxisBaseLineThick() { return doubleOf("XAXISBASELINETHICK"); }
    public String getXAxisBottomTitle() { return stringOf("XAXISBOTTOMTITLE"); }
    public int getXAxisColor() { return intOf("XAXISCOLOR"); }
    public String getXAxisLabel() { return stringOf("XAXISLABEL"); }
    public int getXAxisLineColor() { return intOf("XAXISLINECOLOR"); }
    public double getXAxisLineDash() { return doubleOf("XAXISLINEDASH"); }
    public int getXAxisLineStyle() { return intOf("XAXISLINESTYLE"); }
    public double getXAxisLineWidth() { return doubleOf("XAXISLINEWIDTH"); }
    public double getXAxisMainGridDashGap() { return doubleOf("XAXISMAINGRIDDASHGAP"); }
    public double getXAxisMainGridDashLength() { return doubleOf("XAXISMAINGRIDDASHLENGTH"); }
    public double getXAxisMainGridLineThick() { return doubleOf("XAXISMAINGRIDLINETHICK"); }
    public int getXAxisMainTickColor() { return intOf("XAXISMAINTICKCOLOR"); }
    public double getXAxisMainTickLength() { return doubleOf("XAXISMAINTICKLENGTH"); }
    public int getXAxisMainTickType() { return intOf("XAXISMAINTICKTYPE"); }
    public double getXAxisOriginLineDashLength() { return doubleOf("XAXISORIGINLINEDASHLENGTH"); }
    public double getXAxisOriginLineDashSpace() { return doubleOf("XAXISORIGINLINEDASHSPACE"); }
    public double getXAxisOriginLineThick() { return doubleOf("XAXISORIGINLINETHICK"); }
    public int getXAxisPeriod() { return intOf("XAXISPERIOD"); }
    public int getXAxisRef() { return intOf("XAXISREF"); }
    public String getXAxisRightTitle() { return stringOf("XAXISRIGHTTITLE"); }
    public double getXAxisSubGridDashGap() { return doubleOf("XAXISSUBGRIDDASHGAP"); }
    public double getXAxisSubGridDashLength() { return doubleOf("XAXISSUBGRIDDASHLENGTH"); }
    public double getXAxisSubGridLineThick() { return doubleOf("XAXISSUBGRIDLINETHICK"); }
    public int getXAxisSubPeriod() { return intOf("XAXISSUBPERIOD"); }
    public int getXAxisSubTickColor() { return intOf("XAXISSUBTICKCOLOR"); }
    public double getXAxisSubTickLength() { return doubleOf("XAXISSUBTICKLENGTH"); }
    public int getXAxisSubTickType() { return intOf("XAXISSUBTICKTYPE"); }
    public String getXAxisTitle() { return stringOf("XAXISTITLE"); }
    /** The category axis kind, as the script's attribute reader reads it: see getEffectiveChartType. */
    public int getXAxisType() { return getEffectiveChartType(); }
    public double getXAxisValueBaseLine() { return doubleOf("XAXISVALUEBASELINE"); }
    public double getXAxisValueGap() { return doubleOf("XAXISVALUEGAP"); }
    public double getXAxisValueOrigin() { return doubleOf("XAXISVALUEORIGIN"); }
    public int getXMajorColor() { return intOf("XMAJORCOLOR"); }
    public double getXMajorGridDash() { return doubleOf("XMAJORGRIDDASH"); }
    public int getXMajorGridStyle() { return intOf("XMAJORGRIDSTYLE"); }
    public double getXMajorGridWidth() { return doubleOf("XMAJORGRIDWIDTH"); }
    public int getXMajorInterval() { return intOf("XMAJORINTERVAL"); }
    public double getXMajorTickLength() { return doubleOf("XMAJORTICKLENGTH"); }
    public int getXMajorTickType() { return intOf("XMAJORTICKTYPE"); }
    public int getXMarkerColor() { return intOf("XMARKERCOLOR"); }
    public double getXMarkerDash() { return doubleOf("XMARKERDASH"); }
    public int getXMarkerStyle() { return intOf("XMARKERSTYLE"); }
    public double getXMarkerWidth() { return doubleOf("XMARKERWIDTH"); }
    public int getXMinorColor() { return intOf("XMINORCOLOR"); }
    public int getXMinorGridColor() { return intOf("XMINORGRIDCOLOR"); }
    public double getXMinorGridDash() { return doubleOf("XMINORGRIDDASH"); }
    public int getXMinorGridStyle() { return intOf("XMINORGRIDSTYLE"); }
    public double getXMinorGridWidth() { return doubleOf("XMINORGRIDWIDTH"); }
    public int getXMinorInterval() { return intOf("XMINORINTERVAL"); }
    public double getXMinorTickLength() { return doubleOf("XMINORTICKLENGTH"); }
    public int getXMinorTickType() { return intOf("XMINORTICKTYPE"); }
    public int getXSecondMarkerColor() { return intOf("XSECONDMARKERCOLOR"); }
    public double getXSecondMarkerDash() { return doubleOf("XSECONDMARKERDASH"); }
    public int getXSecondMarkerStyle() { return intOf("XSECONDMARKERSTYLE"); }
    public double getXSecondMarkerWidth() { return doubleOf("XSECONDMARKERWIDTH"); }
    public String getY2AxisLabel() { return stringOf("Y2AXISLABEL"); }
    public String getY2AxisTitle() { return stringOf("Y2AXISTITLE"); }
    public int getYAxisColor() { return intOf("YAXISCOLOR"); }
    public String getYAxisLabel() { return stringOf("YAXISLABEL"); }
    public double getYAxisLeftBaseLine() { return doubleOf("YAXISLEFTBASELINE"); }
    public int getYAxisLeftBaseLineColor() { return intOf("YAXISLEFTBASELINECOLOR"); }
    public double getYAxisLeftBaseLineDash() { return doubleOf("YAXISLEFTBASELINEDASH"); }
    public double getYAxisLeftBaseLineGap() { return doubleOf("YAXISLEFTBASELINEGAP"); }
    public double getYAxisLeftBaseLineThick() { return doubleOf("YAXISLEFTBASELINETHICK"); }
    public int getYAxisLeftOriginLineColor() { return intOf("YAXISLEFTORIGINLINECOLOR"); }
    public double getYAxisLeftOriginLineDash() { return doubleOf("YAXISLEFTORIGINLINEDASH"); }
    public double getYAxisLeftOriginLineGap() { return doubleOf("YAXISLEFTORIGINLINEGAP"); }
    public double getYAxisLeftOriginLineThick() { return doubleOf("YAXISLEFTORIGINLINETHICK"); }
    public int getYAxisLeftTickNum() { return intOf("YAXISLEFTTICKNUM"); }
    public String getYAxisLeftTitle() { return stringOf("YAXISLEFTTITLE"); }
    public String getYAxisLeftTopTitle() { return stringOf("YAXISLEFTTOPTITLE"); }
    public double getYAxisLeftValueGap() { return doubleOf("YAXISLEFTVALUEGAP"); }
    public double getYAxisLeftValueMax() { return doubleOf("YAXISLEFTVALUEMAX"); }
    public int getYAxisLeftValueMaxCheck() { return intOf("YAXISLEFTVALUEMAXCHECK"); }
    public double getYAxisLeftValueMin() { return doubleOf("YAXISLEFTVALUEMIN"); }
    public int getYAxisLeftValueMinCheck() { return intOf("YAXISLEFTVALUEMINCHECK"); }
    public double getYAxisLeftValueOrigin() { return doubleOf("YAXISLEFTVALUEORIGIN"); }
    public int getYAxisLineColor() { return intOf("YAXISLINECOLOR"); }
    public double getYAxisLineDash() { return doubleOf("YAXISLINEDASH"); }
    public int getYAxisLineStyle() { return intOf("YAXISLINESTYLE"); }
    public double getYAxisLineWidth() { return doubleOf("YAXISLINEWIDTH"); }
    public double getYAxisMainGridLineDash() { return doubleOf("YAXISMAINGRIDLINEDASH"); }
    public double getYAxisMainGridLineGap() { return doubleOf("YAXISMAINGRIDLINEGAP"); }
    public double getYAxisMainGridLineThick() { return doubleOf("YAXISMAINGRIDLINETHICK"); }
    public int getYAxisMainTickColor() { return intOf("YAXISMAINTICKCOLOR"); }
    public double getYAxisMainTickLength() { return doubleOf("YAXISMAINTICKLENGTH"); }
    public int getYAxisMainTickType() { return intOf("YAXISMAINTICKTYPE"); }
    public int getYAxisPeriod() { return intOf("YAXISPERIOD"); }
    public ObjectArray getYAxisRef() { return listOf("YAXISREF"); }
    public double getYAxisRightBaseLine() { return doubleOf("YAXISRIGHTBASELINE"); }
    public int getYAxisRightBaseLineColor() { return intOf("YAXISRIGHTBASELINECOLOR"); }
    public double getYAxisRightBaseLineDash() { return doubleOf("YAXISRIGHTBASELINEDASH"); }
    public double getYAxisRightBaseLineGap() { return doubleOf("YAXISRIGHTBASELINEGAP"); }
    public double getYAxisRightBaseLineThick() { return doubleOf("YAXISRIGHTBASELINETHICK"); }
    public int getYAxisRightOriginLineColor() { return intOf("YAXISRIGHTORIGINLINECOLOR"); }
    public double getYAxisRightOriginLineDash() { return doubleOf("YAXISRIGHTORIGINLINEDASH"); }
    public double getYAxisRightOriginLineGap() { return doubleOf("YAXISRIGHTORIGINLINEGAP"); }
    public double getYAxisRightOriginLineThick() { return doubleOf("YAXISRIGHTORIGINLINETHICK"); }
    public int getYAxisRightTickNum() { return intOf("YAXISRIGHTTICKNUM"); }
    public String getYAxisRightTitle() { return stringOf("YAXISRIGHTTITLE"); }
    public String getYAxisRightTopTitle() { return stringOf("YAXISRIGHTTOPTITLE"); }
    public double getYAxisRightValueGap() { return doubleOf("YAXISRIGHTVALUEGAP"); }
    public double getYAxisRightValueMax() { return doubleOf("YAXISRIGHTVALUEMAX"); }
    public int getYAxisRightValueMaxCheck() { return intOf("YAXISRIGHTVALUEMAXCHECK"); }
    public double getYAxisRightValueMin() { return doubleOf("YAXISRIGHTVALUEMIN"); }
    public int getYAxisRightValueMinCheck() { return intOf("YAXISRIGHTVALUEMINCHECK"); }
    public double getYAxisRightValueOrigin() { return doubleOf("YAXISRIGHTVALUEORIGIN"); }
    public double getYAxisSubGridLineDash() { return doubleOf("YAXISSUBGRIDLINEDASH"); }
    public double getYAxisSubGridLineGap() { return doubleOf("YAXISSUBGRIDLINEGAP"); }
    public double getYAxisSubGridLineThick() { return doubleOf("YAXISSUBGRIDLINETHICK"); }
    public int getYAxisSubPeriod() { return intOf("YAXISSUBPERIOD"); }
    public int getYAxisSubTickColor() { return intOf("YAXISSUBTICKCOLOR"); }
    public double getYAxisSubTickLength() { return doubleOf("YAXISSUBTICKLENGTH"); }
    public int getYAxisSubTickType() { return intOf("YAXISSUBTICKTYPE"); }
    public String getYAxisTitle() { return stringOf("YAXISTITLE"); }
    public int getYMajorColor() { return intOf("YMAJORCOLOR"); }
    public int getYMajorGridColor() { return intOf("YMAJORGRIDCOLOR"); }
    public double getYMajorGridDash() { return doubleOf("YMAJORGRIDDASH"); }
    public int getYMajorGridStyle() { return intOf("YMAJORGRIDSTYLE"); }
    public double getYMajorGridWidth() { return doubleOf("YMAJORGRIDWIDTH"); }
    public int getYMajorInterval() { return intOf("YMAJORINTERVAL"); }
    public double getYMajorTickLength() { return doubleOf("YMAJORTICKLENGTH"); }
    public int getYMajorTickType() { return intOf("YMAJORTICKTYPE"); }
    public int getYMinorColor() { return intOf("YMINORCOLOR"); }
    public int getYMinorGridColor() { return intOf("YMINORGRIDCOLOR"); }
    public double getYMinorGridDash() { return doubleOf("YMINORGRIDDASH"); }
    public int getYMinorGridStyle() { return intOf("YMINORGRIDSTYLE"); }
    public double getYMinorGridWidth() { return doubleOf("YMINORGRIDWIDTH"); }
    public int getYMinorInterval() { return intOf("YMINORINTERVAL"); }
    public double getYMinorTickLength() { return doubleOf("YMINORTICKLENGTH"); }
    public int getYMinorTickType() { return intOf("YMINORTICKTYPE"); }
    public int getYStep() { return intOf("YSTEP"); }
    public double getZAxisMainGridLineDash() { return doubleOf("ZAXISMAINGRIDLINEDASH"); }
    public double getZAxisMainGridLineGap() { return doubleOf("ZAXISMAINGRIDLINEGAP"); }
    public double getZAxisMainGridLineThick() { return doubleOf("ZAXISMAINGRIDLINETHICK"); }
    public int getZAxisMainTickColor() { return intOf("ZAXISMAINTICKCOLOR"); }
    public double getZAxisMainTickLength() { return doubleOf("ZAXISMAINTICKLENGTH"); }
    public int getZAxisMainTickType() { return intOf("ZAXISMAINTICKTYPE"); }
    public int getZAxisPeriod() { return intOf("ZAXISPERIOD"); }
    public ObjectArray getZAxisRef() { return listOf("ZAXISREF"); }
    public double getZAxisSubGridLineDashGap() { return doubleOf("ZAXISSUBGRIDLINEDASHGAP"); }
    public double getZAxisSubGridLineDashLength() { return doubleOf("ZAXISSUBGRIDLINEDASHLENGTH"); }
    public double getZAxisSubGridLineThick() { return doubleOf("ZAXISSUBGRIDLINETHICK"); }
    public int getZAxisSubPeriod() { return intOf("ZAXISSUBPERIOD"); }
    public int getZAxisSubTickColor() { return intOf("ZAXISSUBTICKCOLOR"); }
    public double getZAxisSubTickLength() { return doubleOf("ZAXISSUBTICKLENGTH"); }
    public int getZAxisSubTickType() { return intOf("ZAXISSUBTICKTYPE"); }
    public int groupSize(int index) { return intOf(indexed("GROUPSIZE", index)); }
    public int groupSizeA(int index) { return intOf(indexed("GROUPSIZEA", index)); }
    public int groupSizeB(int index) { return intOf(indexed("GROUPSIZEB", index)); }
    public boolean hasAngle() { return boolOf("ANGLE", false); }
    public boolean hasBackground() { return boolOf("BACKGROUND", false); }
    public boolean hasBandScale() { return boolOf("BANDSCALE", false); }
    public boolean hasBorder() { return boolOf("BORDER", false); }
    public boolean hasBottomHit() { return boolOf("BOTTOMHIT", false); }
    public boolean hasBottomLabels() { return boolOf("BOTTOMLABELS", false); }
    public boolean hasCaption() { return boolOf("CAPTION", false); }
    public boolean hasCategoryLabels() { return boolOf("CATEGORYLABELS", false); }
    public boolean hasColumnGrid() { return boolOf("COLUMNGRID", false); }
    public boolean hasColumnLabels() { return boolOf("COLUMNLABELS", false); }
    public boolean hasColumnLines() { return boolOf("COLUMNLINES", false); }
    public boolean hasConnectors() { return boolOf("CONNECTORS", false); }
    public boolean hasDataLabels() { return boolOf("DATALABELS", false); }
    public boolean hasDefaultNumber() { return boolOf("DEFAULTNUMBER", false); }
    public boolean hasDepth() { return boolOf("DEPTH", false); }
    public boolean hasFill() { return boolOf("FILL", false); }
    public boolean hasFixedGap() { return boolOf("FIXEDGAP", false); }
    public boolean hasFrame() { return boolOf("FRAME", false); }
    public boolean hasGridLines() { return boolOf("GRIDLINES", false); }
    public boolean hasLabels() { return boolOf("LABELS", false); }
    public boolean hasMajorTicks() { return boolOf("MAJORTICKS", false); }
    public boolean hasMajorValueTicks() { return boolOf("MAJORVALUETICKS", false); }
    public boolean hasMarkerOverlay() { return boolOf("MARKEROVERLAY", false); }
    public boolean hasMaximumNumber() { return boolOf("MAXIMUMNUMBER", false); }
    public boolean hasMinimumNumber() { return boolOf("MINIMUMNUMBER", false); }
    public boolean hasMinorTicks() { return boolOf("MINORTICKS", false); }
    public boolean hasMinorValueTicks() { return boolOf("MINORVALUETICKS", false); }
    public boolean hasNameLabel() { return boolOf("NAMELABEL", false); }
    public boolean hasPrimaryLabels() { return boolOf("PRIMARYLABELS", false); }
    public boolean hasPrimaryLabelsAlt() { return boolOf("PRIMARYLABELSALT", false); }
    public boolean hasRowLabels() { return boolOf("ROWLABELS", false); }
    public boolean hasRowLines() { return boolOf("ROWLINES", false); }
    public boolean hasSecondaryLabel() { return boolOf("SECONDARYLABEL", false); }
    public boolean hasSeriesTypes() { return boolOf("SERIESTYPES", false); }
    public boolean hasSpecialLayout() { return boolOf("SPECIALLAYOUT", false); }
    public boolean hasSubTicks() { return boolOf("SUBTICKS", false); }
    public boolean hasSubtitle() { return boolOf("SUBTITLE", false); }
    public boolean hasTextOrKind() { return boolOf("TEXTORKIND", false); }
    public boolean hasTicks() { return boolOf("TICKS", false); }
    public boolean hasTitle() { return boolOf("TITLE", false); }
    public boolean hasTopHidden() { return boolOf("TOPHIDDEN", false); }
    public boolean hasTopHit() { return boolOf("TOPHIT", false); }
    public boolean hasTopLabels() { return boolOf("TOPLABELS", false); }
    public boolean hasValueLabel() { return boolOf("VALUELABEL", false); }
    public boolean hasValueLabels() { return boolOf("VALUELABELS", false); }
    public double headerX() { return doubleOf("HEADERX"); }
    public int hoverColor() { return intOf("HOVERCOLOR"); }
    public boolean is3D() { return boolOf("3D", false); }
    public boolean is3dEnabled() { return boolOf("3DENABLED", false); }
    public boolean isAbsoluteMode() { return boolOf("ABSOLUTEMODE", false); }
    public boolean isAccumulated() { return boolOf("ACCUMULATED", false); }
    public boolean isActive() { return boolOf("ACTIVE", false); }
    public boolean isAreaColored() { return boolOf("AREACOLORED", false); }
    public boolean isAreaType(int index) { return boolOf(indexed("AREATYPE", index), false); }
    public boolean isAscending() { return boolOf("ASCENDING", false); }
    public boolean isAxisBodyShown() { return boolOf("AXISBODYSHOWN", false); }
    public boolean isBack3DAxisFaceTransparent() { return boolOf("BACK3DAXISFACETRANSPARENT", false); }
    public boolean isBackWallTransparent() { return boolOf("BACKWALLTRANSPARENT", false); }
    public boolean isBackWallVisible() { return boolOf("BACKWALLVISIBLE", true); }
    public boolean isBandEnabled() { return boolOf("BANDENABLED", false); }
    public boolean isBar3dEnabled() { return boolOf("BAR3DENABLED", false); }
    public boolean isBarGradient() { return boolOf("BARGRADIENT", false); }
    public boolean isBarOffsetEnabled() { return boolOf("BAROFFSETENABLED", false); }
    public boolean isBarOutLine() { return boolOf("BAROUTLINE", false); }
    public boolean isBarTransparent() { return boolOf("BARTRANSPARENT", false); }
    public boolean isBaseVisible() { return boolOf("BASEVISIBLE", true); }
    public boolean isBold() { return boolOf("BOLD", false); }
    public boolean isBorderDrawn() { return boolOf("BORDERDRAWN", false); }
    public boolean isBordered() { return boolOf("BORDERED", false); }
    public boolean isBottom3DAxisFaceTransparent() { return boolOf("BOTTOM3DAXISFACETRANSPARENT", false); }
    public boolean isBottomHidden() { return boolOf("BOTTOMHIDDEN", false); }
    public boolean isBottomLabelEnabled() { return boolOf("BOTTOMLABELENABLED", false); }
    public boolean isBottomLeftAligned() { return boolOf("BOTTOMLEFTALIGNED", false); }
    public boolean isBottomRotated() { return boolOf("BOTTOMROTATED", false); }
    public boolean isBoundaryEnabled() { return boolOf("BOUNDARYENABLED", false); }
    public boolean isCategoryAxisCrossing() { return boolOf("CATEGORYAXISCROSSING", false); }
    public boolean isCategoryAxisLineVisible() { return boolOf("CATEGORYAXISLINEVISIBLE", true); }
    public boolean isCategoryLabelEnabled() { return boolOf("CATEGORYLABELENABLED", false); }
    public boolean isCategoryLabelRotated() { return boolOf("CATEGORYLABELROTATED", false); }
    public boolean isCategoryLabelSlanted() { return boolOf("CATEGORYLABELSLANTED", false); }
    public boolean isCategoryLabelVertical() { return boolOf("CATEGORYLABELVERTICAL", false); }
    public boolean isCategoryLabelVisible() { return boolOf("CATEGORYLABELVISIBLE", true); }
    public boolean isCategoryMajorGridVisible() { return boolOf("CATEGORYMAJORGRIDVISIBLE", true); }
    public boolean isCategoryMinorGridVisible() { return boolOf("CATEGORYMINORGRIDVISIBLE", true); }
    public boolean isCeilingTransparent() { return boolOf("CEILINGTRANSPARENT", false); }
    public boolean isClickable() { return boolOf("CLICKABLE", false); }
    public boolean isClosed() { return boolOf("CLOSED", false); }
    public boolean isCodeAvailable(int index) { return boolOf(indexed("CODEAVAILABLE", index), false); }
    public boolean isCombined() { return boolOf("COMBINED", false); }
    public boolean isConnectorEnabled() { return boolOf("CONNECTORENABLED", false); }
    public boolean isCounterClockwise() { return boolOf("COUNTERCLOCKWISE", false); }
    public boolean isCrossAtXOrigin() { return boolOf("CROSSATXORIGIN", false); }
    public boolean isCrossAtYOrigin() { return boolOf("CROSSATYORIGIN", false); }
    public boolean isCumulative() { return boolOf("CUMULATIVE", false); }
    public boolean isCurved() { return boolOf("CURVED", false); }
    public boolean isCurvedLeader() { return boolOf("CURVEDLEADER", false); }
    public boolean isCustomColor() { return boolOf("CUSTOMCOLOR", false); }
    public boolean isCustomLayout() { return boolOf("CUSTOMLAYOUT", false); }
    public boolean isDashed() { return boolOf("DASHED", false); }
    public boolean isDashed2() { return boolOf("DASHED2", false); }
    public boolean isDataLinkEnabled() { return boolOf("DATALINKENABLED", false); }
    public boolean isDataLinkLineNone() { return boolOf("DATALINKLINENONE", false); }
    public boolean isDataTooltipEnabled() { return boolOf("DATATOOLTIPENABLED", false); }
    public boolean isDescending() { return boolOf("DESCENDING", false); }
    public boolean isDrawXLabelOnOrigin() { return boolOf("DRAWXLABELONORIGIN", false); }
    public boolean isDrawYLabelOnOrigin() { return boolOf("DRAWYLABELONORIGIN", false); }
    public boolean isElementLinkEnabled() { return boolOf("ELEMENTLINKENABLED", false); }
    public boolean isElementTooltipEnabled() { return boolOf("ELEMENTTOOLTIPENABLED", false); }
    public boolean isEnabled() { return boolOf("ENABLED", false); }
    public boolean isFillBackground() { return boolOf("FILLBACKGROUND", false); }
    public boolean isFilled() { return boolOf("FILLED", false); }
    public boolean isFilled2() { return boolOf("FILLED2", false); }
    public boolean isFilteredByPage() { return boolOf("FILTEREDBYPAGE", false); }
    public boolean isFitLabelHeight() { return boolOf("FITLABELHEIGHT", false); }
    public boolean isFitLabelWidth() { return boolOf("FITLABELWIDTH", false); }
    public boolean isFitLegendLabelWidth() { return boolOf("FITLEGENDLABELWIDTH", false); }
    public boolean isFixedColumns() { return boolOf("FIXEDCOLUMNS", false); }
    public boolean isFlag1000000() { return boolOf("FLAG1000000", false); }
    public boolean isFlag2000000() { return boolOf("FLAG2000000", false); }
    public boolean isFlag4000000() { return boolOf("FLAG4000000", false); }
    public boolean isFlagBit1() { return boolOf("FLAGBIT1", false); }
    public boolean isFlagBit2() { return boolOf("FLAGBIT2", false); }
    public boolean isFlagDl() { return boolOf("FLAGDL", false); }
    public boolean isFlat() { return boolOf("FLAT", false); }
    public boolean isFlatFill() { return boolOf("FLATFILL", false); }
    public boolean isFlipped() { return boolOf("FLIPPED", false); }
    public boolean isFloorTransparent() { return boolOf("FLOORTRANSPARENT", false); }
    public boolean isGaugeReverse() { return boolOf("GAUGEREVERSE", false); }
    public boolean isGlowing() { return boolOf("GLOWING", false); }
    public boolean isGradient() { return boolOf("GRADIENT", false); }
    public boolean isGradientFill() { return boolOf("GRADIENTFILL", false); }
    public boolean isGridVisible() { return boolOf("GRIDVISIBLE", true); }
    public boolean isGroupBordered() { return boolOf("GROUPBORDERED", false); }
    public boolean isGroupEnabled() { return boolOf("GROUPENABLED", false); }
    public boolean isGroupFilled() { return boolOf("GROUPFILLED", false); }
    public boolean isGroupFilledEnabled() { return boolOf("GROUPFILLEDENABLED", false); }
    public boolean isGroupGlowing() { return boolOf("GROUPGLOWING", false); }
    /** Whether the right value axis labels are shown (measured under this name, drawn under showRightLabels). */
    public boolean isGroupHighlighted() { return showRightLabels(); }
    public boolean isGroupRollup() { return boolOf("GROUPROLLUP", false); }
    public boolean isGroupRollupEnabled() { return boolOf("GROUPROLLUPENABLED", false); }
    /** Whether the value axis labels are shown (measured under this name, drawn under showLeftLabels). */
    public boolean isGroupSelected() { return showLeftLabels(); }
    public boolean isGroupShadowed() { return boolOf("GROUPSHADOWED", false); }
    public boolean isGroupStriped() { return boolOf("GROUPSTRIPED", false); }
    public boolean isGroupVisible() { return boolOf("GROUPVISIBLE", true); }
    public boolean isHatched() { return boolOf("HATCHED", false); }
    public boolean isHatchEnabled() { return boolOf("HATCHENABLED", false); }
    public boolean isHidden() { return boolOf("HIDDEN", false); }
    public boolean isHidden2() { return boolOf("HIDDEN2", false); }
    public boolean isHighlighted() { return boolOf("HIGHLIGHTED", false); }
    public boolean isHighlighted2() { return boolOf("HIGHLIGHTED2", false); }
    public boolean isHorizontalAxisVisible() { return boolOf("HORIZONTALAXISVISIBLE", true); }
    public boolean isHoverEnabled() { return boolOf("HOVERENABLED", false); }
    public boolean isInteractive() { return boolOf("INTERACTIVE", false); }
    public boolean isInverted() { return boolOf("INVERTED", false); }
    public boolean isItalic() { return boolOf("ITALIC", false); }
    public boolean isItemColored() { return boolOf("ITEMCOLORED", false); }
    public boolean isKeyShared() { return boolOf("KEYSHARED", false); }
    public boolean isLabelAligned() { return boolOf("LABELALIGNED", false); }
    public boolean isLabelBold() { return boolOf("LABELBOLD", false); }
    public boolean isLabelOnly() { return boolOf("LABELONLY", false); }
    public boolean isLabelPlain() { return boolOf("LABELPLAIN", false); }
    public boolean isLabelsEnabled() { return boolOf("LABELSENABLED", false); }
    public boolean isLabelsRotated() { return boolOf("LABELSROTATED", false); }
    public boolean isLabelVisible() { return boolOf("LABELVISIBLE", true); }
    public boolean isLeft3DAxisFaceTransparent() { return boolOf("LEFT3DAXISFACETRANSPARENT", false); }
    public boolean isLeftLabelSlanted() { return boolOf("LEFTLABELSLANTED", false); }
    public boolean isLeftRollup() { return boolOf("LEFTROLLUP", false); }
    public boolean isLeftRollupEnabled() { return boolOf("LEFTROLLUPENABLED", false); }
    public boolean isLeftWallTransparent() { return boolOf("LEFTWALLTRANSPARENT", false); }
    public boolean isLegendRectTransparent() { return boolOf("LEGENDRECTTRANSPARENT", false); }
    public boolean isLegendReverseArrange() { return boolOf("LEGENDREVERSEARRANGE", false); }
    public boolean isLineType(int index) { return boolOf(indexed("LINETYPE", index), false); }
    public boolean isLocked() { return boolOf("LOCKED", false); }
    public boolean isLocked2() { return boolOf("LOCKED2", false); }
    public boolean isMajorTicksShown() { return boolOf("MAJORTICKSSHOWN", false); }
    public boolean isManualLayout() { return boolOf("MANUALLAYOUT", false); }
    public boolean isMarkerType(int index) { return boolOf(indexed("MARKERTYPE", index), false); }
    public boolean isMarkerVisible() { return boolOf("MARKERVISIBLE", true); }
    public boolean isMaxAutoX() { return boolOf("MAXAUTOX", false); }
    public boolean isMaxAutoY1() { return boolOf("MAXAUTOY1", false); }
    public boolean isMaxAutoY2() { return boolOf("MAXAUTOY2", false); }
    public boolean isMaxOptionEnabled() { return boolOf("MAXOPTIONENABLED", false); }
    public boolean isMinAutoX() { return boolOf("MINAUTOX", false); }
    public boolean isMinAutoY1() { return boolOf("MINAUTOY1", false); }
    public boolean isMinAutoY2() { return boolOf("MINAUTOY2", false); }
    public boolean isMinorTicksShown() { return boolOf("MINORTICKSSHOWN", false); }
    public boolean isMirrorAxis() { return boolOf("MIRRORAXIS", false); }
    public boolean isMirrored() { return boolOf("MIRRORED", false); }
    public boolean isMirrorYAxis() { return boolOf("MIRRORYAXIS", false); }
    public boolean isOpaque() { return boolOf("OPAQUE", false); }
    public boolean isOutlined() { return boolOf("OUTLINED", false); }
    public boolean isOutlineEnabled() { return boolOf("OUTLINEENABLED", false); }
    public boolean isOutlineOnly() { return boolOf("OUTLINEONLY", false); }
    public boolean isOverlapMode() { return boolOf("OVERLAPMODE", false); }
    public boolean isParabolaStyle() { return boolOf("PARABOLASTYLE", false); }
    public boolean isPercentage() { return boolOf("PERCENTAGE", false); }
    public boolean isPercentChart() { return boolOf("PERCENTCHART", false); }
    public boolean isPercentCumulative() { return boolOf("PERCENTCUMULATIVE", false); }
    public boolean isPercentLayout() { return boolOf("PERCENTLAYOUT", false); }
    public boolean isPercentMode() { return boolOf("PERCENTMODE", false); }
    public boolean isPercentStacked() { return boolOf("PERCENTSTACKED", false); }
    public boolean isPieReverse() { return boolOf("PIEREVERSE", false); }
    public boolean isPivoted() { return boolOf("PIVOTED", false); }
    public boolean isPlainLine() { return boolOf("PLAINLINE", false); }
    public boolean isPlainStyle() { return boolOf("PLAINSTYLE", false); }
    public boolean isPlotAreaVisible() { return boolOf("PLOTAREAVISIBLE", true); }
    public boolean isPrimaryValueLabelVisible() { return boolOf("PRIMARYVALUELABELVISIBLE", true); }
    public boolean isReversed() { return boolOf("REVERSED", false); }
    public boolean isRight3DAxisFaceTransparent() { return boolOf("RIGHT3DAXISFACETRANSPARENT", false); }
    public boolean isRightLabelSlanted() { return boolOf("RIGHTLABELSLANTED", false); }
    public boolean isRightWallTransparent() { return boolOf("RIGHTWALLTRANSPARENT", false); }
    public boolean isRotatable() { return boolOf("ROTATABLE", false); }
    public boolean isRotated() { return boolOf("ROTATED", false); }
    public boolean isRotatedNeg45() { return boolOf("ROTATEDNEG45", false); }
    public boolean isRounded() { return boolOf("ROUNDED", false); }
    public boolean isSecondaryValueLabelVisible() { return boolOf("SECONDARYVALUELABELVISIBLE", true); }
    public boolean isSelected() { return boolOf("SELECTED", false); }
    public boolean isSelected2() { return boolOf("SELECTED2", false); }
    public boolean isSeriesByMeasure() { return boolOf("SERIESBYMEASURE", false); }
    public boolean isSeriesIncluded(int index) { return boolOf(indexed("SERIESINCLUDED", index), false); }
    public boolean isSeriesReversed() { return boolOf("SERIESREVERSED", false); }
    public boolean isSeriesVisible(int index) { return boolOf(indexed("SERIESVISIBLE", index), true); }
    public boolean isShadowDisabled() { return boolOf("SHADOWDISABLED", false); }
    public boolean isShadowed() { return boolOf("SHADOWED", false); }
    public boolean isShowBottomTitle() { return boolOf("SHOWBOTTOMTITLE", true); }
    public boolean isShowData() { return boolOf("SHOWDATA", true); }
    public boolean isShowFigure() { return boolOf("SHOWFIGURE", true); }
    public boolean isShowInnerGrid() { return boolOf("SHOWINNERGRID", true); }
    public boolean isShowInnerTicks() { return boolOf("SHOWINNERTICKS", true); }
    public boolean isShowLabels() { return boolOf("SHOWLABELS", true); }
    public boolean isShowLegend() { return boolOf("SHOWLEGEND", true); }
    public boolean isShowLegendRect() { return boolOf("SHOWLEGENDRECT", true); }
    public boolean isShowLegendTitle() { return boolOf("SHOWLEGENDTITLE", true); }
    public boolean isShowOppositeXAxis() { return boolOf("SHOWOPPOSITEXAXIS", true); }
    public boolean isShowOppositeYAxis() { return boolOf("SHOWOPPOSITEYAXIS", true); }
    public boolean isShowOuterLabels() { return boolOf("SHOWOUTERLABELS", true); }
    public boolean isShowOuterTickLabels() { return boolOf("SHOWOUTERTICKLABELS", true); }
    public boolean isShowOuterTicks() { return boolOf("SHOWOUTERTICKS", true); }
    public boolean isShowSeriesLine() { return boolOf("SHOWSERIESLINE", true); }
    public boolean isShowTitle() { return boolOf("SHOWTITLE", true); }
    public boolean isShowTopTitle() { return boolOf("SHOWTOPTITLE", true); }
    public boolean isShowUnit() { return boolOf("SHOWUNIT", true); }
    public boolean isShowValues() { return boolOf("SHOWVALUES", true); }
    public boolean isShowXAxis() { return boolOf("SHOWXAXIS", true); }
    public boolean isShowXAxisBottomTitle() { return boolOf("SHOWXAXISBOTTOMTITLE", true); }
    public boolean isShowXAxisLabel() { return boolOf("SHOWXAXISLABEL", true); }
    public boolean isShowXAxisMainTick() { return boolOf("SHOWXAXISMAINTICK", true); }
    public boolean isShowXAxisRightTitle() { return boolOf("SHOWXAXISRIGHTTITLE", true); }
    public boolean isShowXAxisSubTick() { return boolOf("SHOWXAXISSUBTICK", true); }
    public boolean isShowYAxis() { return boolOf("SHOWYAXIS", true); }
    public boolean isShowYAxisLeftLabel() { return boolOf("SHOWYAXISLEFTLABEL", true); }
    public boolean isShowYAxisMainTick() { return boolOf("SHOWYAXISMAINTICK", true); }
    public boolean isShowYAxisRightLabel() { return boolOf("SHOWYAXISRIGHTLABEL", true); }
    public boolean isShowYAxisSideTitle() { return boolOf("SHOWYAXISSIDETITLE", true); }
    public boolean isShowYAxisSubTick() { return boolOf("SHOWYAXISSUBTICK", true); }
    public boolean isShowYAxisTopTitle() { return boolOf("SHOWYAXISTOPTITLE", true); }
    public boolean isShowZAxis() { return boolOf("SHOWZAXIS", true); }
    public boolean isShowZAxisLabel() { return boolOf("SHOWZAXISLABEL", true); }
    public boolean isShowZAxisMainTick() { return boolOf("SHOWZAXISMAINTICK", true); }
    public boolean isShowZAxisSubTick() { return boolOf("SHOWZAXISSUBTICK", true); }
    public boolean isSideTitleVisible() { return boolOf("SIDETITLEVISIBLE", true); }
    public boolean isSideWallTransparent() { return boolOf("SIDEWALLTRANSPARENT", false); }
    public boolean isSmooth() { return boolOf("SMOOTH", false); }
    public boolean isSmoothLine() { return boolOf("SMOOTHLINE", false); }
    public boolean isSolid() { return boolOf("SOLID", false); }
    public int isSolidAt(int index) { return intOf(indexed("SOLID", index)); }
    public boolean isSolidFill() { return boolOf("SOLIDFILL", false); }
    public boolean isSpecialEnabled() { return boolOf("SPECIALENABLED", false); }
    public boolean isStackedChart() { return boolOf("STACKEDCHART", false); }
    public boolean isStackedLayout() { return boolOf("STACKEDLAYOUT", false); }
    public boolean isStackedMode() { return boolOf("STACKEDMODE", false); }
    public boolean isStackedValues() { return boolOf("STACKEDVALUES", false); }
    public boolean isStriped() { return boolOf("STRIPED", false); }
    public boolean isSymbolType(int index) { return boolOf(indexed("SYMBOLTYPE", index), false); }
    public boolean isTicksAutoX() { return boolOf("TICKSAUTOX", false); }
    public boolean isTicksAutoY1() { return boolOf("TICKSAUTOY1", false); }
    public boolean isTicksAutoY2() { return boolOf("TICKSAUTOY2", false); }
    public boolean isTitleShown() { return boolOf("TITLESHOWN", false); }
    public boolean isTooltipSameAsDataLabel() { return boolOf("TOOLTIPSAMEASDATALABEL", false); }
    public boolean isTopLabelEnabled() { return boolOf("TOPLABELENABLED", false); }
    public boolean isTopRotated() { return boolOf("TOPROTATED", false); }
    public boolean isTopTitleVisible() { return boolOf("TOPTITLEVISIBLE", true); }
    public boolean isTotalMode() { return boolOf("TOTALMODE", false); }
    public boolean isTransparent() { return boolOf("TRANSPARENT", false); }
    public boolean isUnitShown() { return boolOf("UNITSHOWN", false); }
    public boolean isUseLegendSymbolWidth() { return boolOf("USELEGENDSYMBOLWIDTH", false); }
    public boolean isValueAxisCrossing() { return boolOf("VALUEAXISCROSSING", false); }
    public boolean isValueAxisLineVisible() { return boolOf("VALUEAXISLINEVISIBLE", true); }
    public boolean isValueLabelEnabled() { return boolOf("VALUELABELENABLED", false); }
    public boolean isValueLabelRotated() { return boolOf("VALUELABELROTATED", false); }
    public boolean isValueLabelSlanted() { return boolOf("VALUELABELSLANTED", false); }
    public boolean isValueLabelVertical() { return boolOf("VALUELABELVERTICAL", false); }
    public boolean isValueMajorGridVisible() { return boolOf("VALUEMAJORGRIDVISIBLE", true); }
    public boolean isValueMinorGridVisible() { return boolOf("VALUEMINORGRIDVISIBLE", true); }
    public boolean isValueShown() { return boolOf("VALUESHOWN", false); }
    public boolean isVerticalAxisVisible() { return boolOf("VERTICALAXISVISIBLE", true); }
    public boolean isVerticalLayout() { return boolOf("VERTICALLAYOUT", false); }
    public boolean isVisible() { return boolOf("VISIBLE", true); }
    public boolean isVisible2() { return boolOf("VISIBLE2", true); }
    public boolean isXAxisLabelInclined() { return boolOf("XAXISLABELINCLINED", false); }
    public boolean isXBottomTitleVisible() { return boolOf("XBOTTOMTITLEVISIBLE", true); }
    public boolean isXMajorGridVisible() { return boolOf("XMAJORGRIDVISIBLE", true); }
    public boolean isXMinorGridVisible() { return boolOf("XMINORGRIDVISIBLE", true); }
    public boolean isXRightTitleVisible() { return boolOf("XRIGHTTITLEVISIBLE", true); }
    public boolean isYAxisLeftAutoTickNum() { return boolOf("YAXISLEFTAUTOTICKNUM", false); }
    public boolean isYAxisLeftLabelInclined() { return boolOf("YAXISLEFTLABELINCLINED", false); }
    public boolean isYAxisLeftValueAutoMax() { return boolOf("YAXISLEFTVALUEAUTOMAX", false); }
    public boolean isYAxisLeftValueAutoMin() { return boolOf("YAXISLEFTVALUEAUTOMIN", false); }
    public boolean isYAxisRightAutoTickNum() { return boolOf("YAXISRIGHTAUTOTICKNUM", false); }
    public boolean isYAxisRightLabelInclined() { return boolOf("YAXISRIGHTLABELINCLINED", false); }
    public boolean isYAxisRightValueAutoMax() { return boolOf("YAXISRIGHTVALUEAUTOMAX", false); }
    public boolean isYAxisRightValueAutoMin() { return boolOf("YAXISRIGHTVALUEAUTOMIN", false); }
    public boolean isYMajorGridVisible() { return boolOf("YMAJORGRIDVISIBLE", true); }
    public boolean isYMinorGridVisible() { return boolOf("YMINORGRIDVISIBLE", true); }
    public boolean isZAxisLabelInclined() { return boolOf("ZAXISLABELINCLINED", false); }
    public int labelPositionAt(int index) { return intOf(indexed("LABELPOSITION", index)); }
    public void setActive(boolean value) { values.put("ACTIVE", value); }
    public void setAlignment(int value) { values.put("ALIGNMENT", value); }
    public void setAreaFigureColor(int value) { values.put("AREAFIGURECOLOR", value); }
    public void setAutoAxisValue(int value) { values.put("AUTOAXISVALUE", value); }
    public void setAutoRange(boolean value) { values.put("AUTORANGE", value); }
    public void setAxisCross(int value) { values.put("AXISCROSS", value); }
    public void setAxisThick(double value) { values.put("AXISTHICK", value); }
    public void setAxisVisible(boolean value) { values.put("AXISVISIBLE", value); }
    public void setBack3DAxisFaceColor(int value) { values.put("BACK3DAXISFACECOLOR", value); }
    public void setBack3DAxisFaceTransparent(boolean value) { values.put("BACK3DAXISFACETRANSPARENT", value); }
    public void setBack3DAxisLineColor(int value) { values.put("BACK3DAXISLINECOLOR", value); }
    public void setBack3DAxisLineThick(double value) { values.put("BACK3DAXISLINETHICK", value); }
    public void setBackgroundColor(int value) { values.put("BACKGROUNDCOLOR", value); }
    public void setBandCount(int value) { values.put("BANDCOUNT", value); }
    public void setBandEnabled(boolean value) { values.put("BANDENABLED", value); }
    public void setBandEnd(double value) { values.put("BANDEND", value); }
    public void setBandOffset(double value) { values.put("BANDOFFSET", value); }
    public void setBarGradient(boolean value) { values.put("BARGRADIENT", value); }
    public void setBarItemGap(int value) { values.put("BARITEMGAP", value); }
    public void setBarOutLine(boolean value) { values.put("BAROUTLINE", value); }
    public void setBarSeriesGap(double value) { values.put("BARSERIESGAP", value); }
    public void setBarThick(double value) { values.put("BARTHICK", value); }
    public void setBarThickness(double value) { values.put("BARTHICKNESS", value); }
    public void setBarTransparent(boolean value) { values.put("BARTRANSPARENT", value); }
    public void setBarType(int value) { values.put("BARTYPE", value); }
    public void setBaselineX(double value) { values.put("BASELINEX", value); }
    public void setBaselineY1(double value) { values.put("BASELINEY1", value); }
    public void setBaselineY2(double value) { values.put("BASELINEY2", value); }
    public void setBaseValue(double value) { values.put("BASEVALUE", value); }
    public void setBottom3DAxisFaceColor(int value) { values.put("BOTTOM3DAXISFACECOLOR", value); }
    public void setBottom3DAxisFaceTransparent(boolean value) { values.put("BOTTOM3DAXISFACETRANSPARENT", value); }
    public void setBottom3DAxisLineColor(int value) { values.put("BOTTOM3DAXISLINECOLOR", value); }
    public void setBottom3DAxisLineThick(double value) { values.put("BOTTOM3DAXISLINETHICK", value); }
    public void setBottomMargin(double value) { values.put("BOTTOMMARGIN", value); }
    public void setBottomTitle(String value) { values.put("BOTTOMTITLE", value); }
    public void setCellHeight(int value) { values.put("CELLHEIGHT", value); }
    public void setCellX(int value) { values.put("CELLX", value); }
    public void setCellY(int value) { values.put("CELLY", value); }
    public void setChartBackColor(int value) { values.put("CHARTBACKCOLOR", value); }
    public void setChartColors(String value) { values.put("CHARTCOLORS", value); }
    public void setChartStyle(int value) { values.put("STYLE", value); }
    public void setChartType(int value) { values.put("STYLE", value); }
    public void setClosed(boolean value) { values.put("CLOSED", value); }
    public void setColSpan(int value) { values.put("COLSPAN", value); }
    public void setColumnIndex(int value) { values.put("COLUMNINDEX", value); }
    public void setCustomCompatibilityYCrossBetweenX(boolean value) { values.put("CUSTOMCOMPATIBILITYYCROSSBETWEENX", value); }
    public void setCustomStyles(String value) { values.put("CUSTOMSTYLES", value); }
    public void setDashed(boolean value) { values.put("DASHED", value); }
    public void setDataLabelPercentageFormat(String value) { values.put("DATALABELPERCENTAGEFORMAT", value); }
    public void setDataLabelSeparator(String value) { values.put("DATALABELSEPARATOR", value); }
    public void setDataLinkLineColor(int value) { values.put("DATALINKLINECOLOR", value); }
    public void setDataLinkLineGap(double value) { values.put("DATALINKLINEGAP", value); }
    public void setDataLinkLineLength(double value) { values.put("DATALINKLINELENGTH", value); }
    public void setDataLinkLineNone(boolean value) { values.put("DATALINKLINENONE", value); }
    public void setDataLinkLineThick(double value) { values.put("DATALINKLINETHICK", value); }
    public void setDataStringPosition(int value) { values.put("DATASTRINGPOSITION", value); }
    public void setDataToShowFlags(int value) { values.put("DATATOSHOWFLAGS", value); }
    public void setDisplayCount(int value) { values.put("DISPLAYCOUNT", value); }
    public void setDrawXLabelOnOrigin(boolean value) { values.put("DRAWXLABELONORIGIN", value); }
    public void setDrawYLabelOnOrigin(boolean value) { values.put("DRAWYLABELONORIGIN", value); }
    public void setEditable(boolean value) { values.put("EDITABLE", value); }
    public void setEnabled(boolean value) { values.put("ENABLED", value); }
    public void setEndAngle(int value) { values.put("ENDANGLE", value); }
    public void setEndIndex(int value) { values.put("ENDINDEX", value); }
    public void setFillBackground(boolean value) { values.put("FILLBACKGROUND", value); }
    public void setFilled(boolean value) { values.put("FILLED", value); }
    public void setFillMode(int value) { values.put("FILLMODE", value); }
    public void setFitLegendLabelWidth(boolean value) { values.put("FITLEGENDLABELWIDTH", value); }
    public void setFlag1000000(boolean value) { values.put("FLAG1000000", value); }
    public void setFlag2000000(boolean value) { values.put("FLAG2000000", value); }
    public void setFlag4000000(boolean value) { values.put("FLAG4000000", value); }
    public void setGapFromPieToSideLabel(double value) { values.put("GAPFROMPIETOSIDELABEL", value); }
    public void setGaugeAxisThickPercent(int value) { values.put("GAUGEAXISTHICKPERCENT", value); }
    public void setGaugeBarPosition(int value) { values.put("GAUGEBARPOSITION", value); }
    public void setGaugeBarThick(int value) { values.put("GAUGEBARTHICK", value); }
    public void setGaugeDataPosition(int value) { values.put("GAUGEDATAPOSITION", value); }
    public void setGaugeLengthAngle(int value) { values.put("GAUGELENGTHANGLE", value); }
    public void setGaugeReverse(boolean value) { values.put("GAUGEREVERSE", value); }
    public void setGaugeStartAngle(int value) { values.put("GAUGESTARTANGLE", value); }
    public void setGradientColorDepth(int value) { values.put("GRADIENTCOLORDEPTH", value); }
    public void setGridColor(int value) { values.put("GRIDCOLOR", value); }
    public void setGridVisible(boolean value) { values.put("GRIDVISIBLE", value); }
    public void setGroupStriped(boolean value) { values.put("GROUPSTRIPED", value); }
    public void setHighlighted(boolean value) { values.put("HIGHLIGHTED", value); }
    public void setIconY(int value) { values.put("ICONY", value); }
    public void setInnerLeftGap(double value) { values.put("INNERLEFTGAP", value); }
    public void setInnerRightGap(double value) { values.put("INNERRIGHTGAP", value); }
    public void setInvisibleDataLabelIndexes(ObjectArray value) { values.put("INVISIBLEDATALABELINDEXES", value); }
    public void setInvisibleLegendIndexes(ObjectArray value) { values.put("INVISIBLELEGENDINDEXES", value); }
    public void setLeft3DAxisFaceColor(int value) { values.put("LEFT3DAXISFACECOLOR", value); }
    public void setLeft3DAxisFaceTransparent(boolean value) { values.put("LEFT3DAXISFACETRANSPARENT", value); }
    public void setLeft3DAxisLineColor(int value) { values.put("LEFT3DAXISLINECOLOR", value); }
    public void setLeft3DAxisLineThick(double value) { values.put("LEFT3DAXISLINETHICK", value); }
    public void setLeftMargin(double value) { values.put("LEFTMARGIN", value); }
    public void setLeftPadding(int value) { values.put("LEFTPADDING", value); }
    public void setLegendGap(double value) { values.put("LEGENDGAP", value); }
    public void setLegendPosition(int value) { values.put("LEGENDPOSITION", value); }
    public void setLegendRectBackColor(int value) { values.put("LEGENDRECTBACKCOLOR", value); }
    public void setLegendRectLineColor(int value) { values.put("LEGENDRECTLINECOLOR", value); }
    public void setLegendRectRound(double value) { values.put("LEGENDRECTROUND", value); }
    public void setLegendRectThick(double value) { values.put("LEGENDRECTTHICK", value); }
    public void setLegendRectTransparent(boolean value) { values.put("LEGENDRECTTRANSPARENT", value); }
    public void setLegendReverseArrange(boolean value) { values.put("LEGENDREVERSEARRANGE", value); }
    public void setLegendShadowColor(int value) { values.put("LEGENDSHADOWCOLOR", value); }
    public void setLegendShadowHorizontalThick(double value) { values.put("LEGENDSHADOWHORIZONTALTHICK", value); }
    public void setLegendShadowVerticalThick(double value) { values.put("LEGENDSHADOWVERTICALTHICK", value); }
    public void setLegendSymbolWidth(double value) { values.put("LEGENDSYMBOLWIDTH", value); }
    public void setLegendTitle(String value) { values.put("LEGENDTITLE", value); }
    public void setLegendVisible(boolean value) { values.put("LEGENDVISIBLE", value); }
    public void setLineThick(double value) { values.put("LINETHICK", value); }
    public void setLineThickness(double value) { values.put("LINETHICKNESS", value); }
    public void setMarginLeft(double value) { values.put("MARGINLEFT", value); }
    public void setMarginTop(double value) { values.put("MARGINTOP", value); }
    public void setMaxAutoX(boolean value) { values.put("MAXAUTOX", value); }
    public void setMaxAutoY1(boolean value) { values.put("MAXAUTOY1", value); }
    public void setMaxAutoY2(boolean value) { values.put("MAXAUTOY2", value); }
    public void setMaxX(double value) { values.put("MAXX", value); }
    public void setMaxY1(double value) { values.put("MAXY1", value); }
    public void setMaxY2(double value) { values.put("MAXY2", value); }
    public void setMinAutoX(boolean value) { values.put("MINAUTOX", value); }
    public void setMinAutoY1(boolean value) { values.put("MINAUTOY1", value); }
    public void setMinAutoY2(boolean value) { values.put("MINAUTOY2", value); }
    public void setMinX(double value) { values.put("MINX", value); }
    public void setMinY1(double value) { values.put("MINY1", value); }
    public void setMinY2(double value) { values.put("MINY2", value); }
    public void setOriginX(double value) { values.put("ORIGINX", value); }
    public void setOriginY1(double value) { values.put("ORIGINY1", value); }
    public void setOriginY2(double value) { values.put("ORIGINY2", value); }
    public void setOutLineColorDepth(int value) { values.put("OUTLINECOLORDEPTH", value); }
    public void setOutlineThickness(double value) { values.put("OUTLINETHICKNESS", value); }
    public void setPieArrange(int value) { values.put("PIEARRANGE", value); }
    public void setPieAxisLabelPosition(int value) { values.put("PIEAXISLABELPOSITION", value); }
    public void setPieAxisThickPercent(int value) { values.put("PIEAXISTHICKPERCENT", value); }
    public void setPieHorizontalGap(double value) { values.put("PIEHORIZONTALGAP", value); }
    public void setPieLengthAngle(int value) { values.put("PIELENGTHANGLE", value); }
    public void setPieReverse(boolean value) { values.put("PIEREVERSE", value); }
    public void setPieSplitPercent(int value) { values.put("PIESPLITPERCENT", value); }
    public void setPieStartAngle(int value) { values.put("PIESTARTANGLE", value); }
    public void setPieSubTitlePosition(int value) { values.put("PIESUBTITLEPOSITION", value); }
    public void setPieVerticalGap(double value) { values.put("PIEVERTICALGAP", value); }
    public void setPieXYRatioPercent(int value) { values.put("PIEXYRATIOPERCENT", value); }
    public void setPointThick(double value) { values.put("POINTTHICK", value); }
    public void setPositionX(int value) { values.put("POSITIONX", value); }
    public void setPositionY(int value) { values.put("POSITIONY", value); }
    public void setPositionZ(int value) { values.put("POSITIONZ", value); }
    public void setPrimaryRangeText(String value) { values.put("PRIMARYRANGETEXT", value); }
    public void setRadarGridType(int value) { values.put("RADARGRIDTYPE", value); }
    public void setRight3DAxisFaceColor(int value) { values.put("RIGHT3DAXISFACECOLOR", value); }
    public void setRight3DAxisFaceTransparent(boolean value) { values.put("RIGHT3DAXISFACETRANSPARENT", value); }
    public void setRight3DAxisLineColor(int value) { values.put("RIGHT3DAXISLINECOLOR", value); }
    public void setRight3DAxisLineThick(double value) { values.put("RIGHT3DAXISLINETHICK", value); }
    public void setRightMargin(double value) { values.put("RIGHTMARGIN", value); }
    public void setRotationEnabled(boolean value) { values.put("ROTATIONENABLED", value); }
    public void setRotationX(int value) { values.put("ROTATIONX", value); }
    public void setRotationY(int value) { values.put("ROTATIONY", value); }
    public void setRotationZ(int value) { values.put("ROTATIONZ", value); }
    public void setRoundOffX(int value) { values.put("ROUNDOFFX", value); }
    public void setRoundOffY1(int value) { values.put("ROUNDOFFY1", value); }
    public void setRoundOffY2(int value) { values.put("ROUNDOFFY2", value); }
    public void setRoundUpX(int value) { values.put("ROUNDUPX", value); }
    public void setRoundUpY1(int value) { values.put("ROUNDUPY1", value); }
    public void setRoundUpY2(int value) { values.put("ROUNDUPY2", value); }
    public void setRowIndex(int value) { values.put("ROWINDEX", value); }
    public void setRowSpan(int value) { values.put("ROWSPAN", value); }
    public void setScriptCodeLink(String value) { values.put("SCRIPTCODELINK", value); }
    public void setSelected(boolean value) { values.put("SELECTED", value); }
    public void setSeriesCount(int value) { values.put("SERIESCOUNT", value); }
    public void setSeriesLineColor(int value) { values.put("SERIESLINECOLOR", value); }
    public void setSeriesLineDash(double value) { values.put("SERIESLINEDASH", value); }
    public void setSeriesLineGap(double value) { values.put("SERIESLINEGAP", value); }
    public void setSeriesLineThick(double value) { values.put("SERIESLINETHICK", value); }
    public void setShadow(boolean value) { values.put("SHADOW", value); }
    public void setShowBottomTitle(boolean value) { values.put("SHOWBOTTOMTITLE", value); }
    public void setShowData(boolean value) { values.put("SHOWDATA", value); }
    public void setShowFigure(boolean value) { values.put("SHOWFIGURE", value); }
    public void setShowLegend(boolean value) { values.put("SHOWLEGEND", value); }
    public void setShowLegendRect(boolean value) { values.put("SHOWLEGENDRECT", value); }
    public void setShowLegendTitle(boolean value) { values.put("SHOWLEGENDTITLE", value); }
    public void setShowOppositeXAxis(boolean value) { values.put("SHOWOPPOSITEXAXIS", value); }
    public void setShowOppositeYAxis(boolean value) { values.put("SHOWOPPOSITEYAXIS", value); }
    public void setShowSeriesLine(boolean value) { values.put("SHOWSERIESLINE", value); }
    public void setShowTopTitle(boolean value) { values.put("SHOWTOPTITLE", value); }
    public void setShowXAxis(boolean value) { values.put("SHOWXAXIS", value); }
    public void setShowXAxisBottomTitle(boolean value) { values.put("SHOWXAXISBOTTOMTITLE", value); }
    public void setShowXAxisLabel(boolean value) { values.put("SHOWXAXISLABEL", value); }
    public void setShowXAxisMainTick(boolean value) { values.put("SHOWXAXISMAINTICK", value); }
    public void setShowXAxisRightTitle(boolean value) { values.put("SHOWXAXISRIGHTTITLE", value); }
    public void setShowXAxisSubTick(boolean value) { values.put("SHOWXAXISSUBTICK", value); }
    public void setShowYAxis(boolean value) { values.put("SHOWYAXIS", value); }
    public void setShowYAxisLeftLabel(boolean value) { values.put("SHOWYAXISLEFTLABEL", value); }
    public void setShowYAxisMainTick(boolean value) { values.put("SHOWYAXISMAINTICK", value); }
    public void setShowYAxisRightLabel(boolean value) { values.put("SHOWYAXISRIGHTLABEL", value); }
    public void setShowYAxisSideTitle(boolean value) { values.put("SHOWYAXISSIDETITLE", value); }
    public void setShowYAxisSubTick(boolean value) { values.put("SHOWYAXISSUBTICK", value); }
    public void setShowYAxisTopTitle(boolean value) { values.put("SHOWYAXISTOPTITLE", value); }
    public void setShowZAxis(boolean value) { values.put("SHOWZAXIS", value); }
    public void setShowZAxisLabel(boolean value) { values.put("SHOWZAXISLABEL", value); }
    public void setShowZAxisMainTick(boolean value) { values.put("SHOWZAXISMAINTICK", value); }
    public void setShowZAxisSubTick(boolean value) { values.put("SHOWZAXISSUBTICK", value); }
    public void setSize(int value) { values.put("SIZE", value); }
    public void setSmooth(boolean value) { values.put("SMOOTH", value); }
    public void setSmoothLine(boolean value) { values.put("SMOOTHLINE", value); }
    public void setSmoothLineAlgorithm(int value) { values.put("SMOOTHLINEALGORITHM", value); }
    public void setSnapped(boolean value) { values.put("SNAPPED", value); }
    public void setSpacingInt(int value) { values.put("SPACINGINT", value); }
    public void setSpecialEnabled(boolean value) { values.put("SPECIALENABLED", value); }
    public void setStartAngle(int value) { values.put("STARTANGLE", value); }
    public void setStartIndex(int value) { values.put("STARTINDEX", value); }
    public void setStrokeMode(int value) { values.put("STROKEMODE", value); }
    public void setStyle(int value) { values.put("STYLE", value); }
    public void setSubEndAngle(int value) { values.put("SUBENDANGLE", value); }
    public void setSubStartAngle(int value) { values.put("SUBSTARTANGLE", value); }
    public void setTextWidth(int value) { values.put("TEXTWIDTH", value); }
    public void setTickCountX(int value) { values.put("TICKCOUNTX", value); }
    public void setTickCountY1(int value) { values.put("TICKCOUNTY1", value); }
    public void setTickCountY2(int value) { values.put("TICKCOUNTY2", value); }
    public void setTicksAutoX(boolean value) { values.put("TICKSAUTOX", value); }
    public void setTicksAutoY1(boolean value) { values.put("TICKSAUTOY1", value); }
    public void setTicksAutoY2(boolean value) { values.put("TICKSAUTOY2", value); }
    public void setTooltipRange(double value) { values.put("TOOLTIPRANGE", value); }
    public void setTooltipSameAsDataLabel(boolean value) { values.put("TOOLTIPSAMEASDATALABEL", value); }
    public void setTooltipVisible(boolean value) { values.put("TOOLTIPVISIBLE", value); }
    public void setTopMargin(double value) { values.put("TOPMARGIN", value); }
    public void setTopPadding(double value) { values.put("TOPPADDING", value); }
    public void setTopTitle(String value) { values.put("TOPTITLE", value); }
    public void setUnitOfTicksX(double value) { values.put("UNITOFTICKSX", value); }
    public void setUnitOfTicksY1(double value) { values.put("UNITOFTICKSY1", value); }
    public void setUnitOfTicksY2(double value) { values.put("UNITOFTICKSY2", value); }
    public void setUseLegendSymbolWidth(boolean value) { values.put("USELEGENDSYMBOLWIDTH", value); }
    public void setValueVisible(boolean value) { values.put("VALUEVISIBLE", value); }
    public void setXAxisBase(String value) { values.put("XAXISBASE", value); }
    public void setXAxisBaseLineDashLength(double value) { values.put("XAXISBASELINEDASHLENGTH", value); }
    public void setXAxisBaseLineDashSpace(double value) { values.put("XAXISBASELINEDASHSPACE", value); }
    public void setXAxisBaseLineThick(double value) { values.put("XAXISBASELINETHICK", value); }
    public void setXAxisBottomTitle(String value) { values.put("XAXISBOTTOMTITLE", value); }
    public void setXAxisColor(int value) { values.put("XAXISCOLOR", value); }
    public void setXAxisItem(String value) { values.put("XAXISITEM", value); }
    public void setXAxisLabelInclined(boolean value) { values.put("XAXISLABELINCLINED", value); }
    public void setXAxisMainGridDashGap(double value) { values.put("XAXISMAINGRIDDASHGAP", value); }
    public void setXAxisMainGridDashLength(double value) { values.put("XAXISMAINGRIDDASHLENGTH", value); }
    public void setXAxisMainGridLineThick(double value) { values.put("XAXISMAINGRIDLINETHICK", value); }
    public void setXAxisMainTickColor(int value) { values.put("XAXISMAINTICKCOLOR", value); }
    public void setXAxisMainTickLength(double value) { values.put("XAXISMAINTICKLENGTH", value); }
    public void setXAxisMainTickType(int value) { values.put("XAXISMAINTICKTYPE", value); }
    public void setXAxisOriginLineDashLength(double value) { values.put("XAXISORIGINLINEDASHLENGTH", value); }
    public void setXAxisOriginLineDashSpace(double value) { values.put("XAXISORIGINLINEDASHSPACE", value); }
    public void setXAxisOriginLineThick(double value) { values.put("XAXISORIGINLINETHICK", value); }
    public void setXAxisPeriod(int value) { values.put("XAXISPERIOD", value); }
    public void setXAxisRightTitle(String value) { values.put("XAXISRIGHTTITLE", value); }
    public void setXAxisSubGridDashGap(double value) { values.put("XAXISSUBGRIDDASHGAP", value); }
    public void setXAxisSubGridDashLength(double value) { values.put("XAXISSUBGRIDDASHLENGTH", value); }
    public void setXAxisSubGridLineThick(double value) { values.put("XAXISSUBGRIDLINETHICK", value); }
    public void setXAxisSubPeriod(int value) { values.put("XAXISSUBPERIOD", value); }
    public void setXAxisSubTickColor(int value) { values.put("XAXISSUBTICKCOLOR", value); }
    public void setXAxisSubTickLength(double value) { values.put("XAXISSUBTICKLENGTH", value); }
    public void setXAxisSubTickType(int value) { values.put("XAXISSUBTICKTYPE", value); }
    public void setXAxisValueBaseLine(double value) { values.put("XAXISVALUEBASELINE", value); }
    public void setXAxisValueGap(double value) { values.put("XAXISVALUEGAP", value); }
    public void setXAxisValueOrigin(double value) { values.put("XAXISVALUEORIGIN", value); }
    public void setXGrid(boolean value) { values.put("XGRID", value); }
    public void setYAxisColor(int value) { values.put("YAXISCOLOR", value); }
    public void setYAxisLeftAutoTickNum(boolean value) { values.put("YAXISLEFTAUTOTICKNUM", value); }
    public void setYAxisLeftBaseLine(double value) { values.put("YAXISLEFTBASELINE", value); }
    public void setYAxisLeftBaseLineColor(int value) { values.put("YAXISLEFTBASELINECOLOR", value); }
    public void setYAxisLeftBaseLineDash(double value) { values.put("YAXISLEFTBASELINEDASH", value); }
    public void setYAxisLeftBaseLineGap(double value) { values.put("YAXISLEFTBASELINEGAP", value); }
    public void setYAxisLeftBaseLineThick(double value) { values.put("YAXISLEFTBASELINETHICK", value); }
    public void setYAxisLeftLabelInclined(boolean value) { values.put("YAXISLEFTLABELINCLINED", value); }
    public void setYAxisLeftOriginLineColor(int value) { values.put("YAXISLEFTORIGINLINECOLOR", value); }
    public void setYAxisLeftOriginLineDash(double value) { values.put("YAXISLEFTORIGINLINEDASH", value); }
    public void setYAxisLeftOriginLineGap(double value) { values.put("YAXISLEFTORIGINLINEGAP", value); }
    public void setYAxisLeftOriginLineThick(double value) { values.put("YAXISLEFTORIGINLINETHICK", value); }
    public void setYAxisLeftTickNum(int value) { values.put("YAXISLEFTTICKNUM", value); }
    public void setYAxisLeftTitle(String value) { values.put("YAXISLEFTTITLE", value); }
    public void setYAxisLeftTopTitle(String value) { values.put("YAXISLEFTTOPTITLE", value); }
    public void setYAxisLeftValueAutoMax(boolean value) { values.put("YAXISLEFTVALUEAUTOMAX", value); }
    public void setYAxisLeftValueAutoMin(boolean value) { values.put("YAXISLEFTVALUEAUTOMIN", value); }
    public void setYAxisLeftValueGap(double value) { values.put("YAXISLEFTVALUEGAP", value); }
    public void setYAxisLeftValueMax(double value) { values.put("YAXISLEFTVALUEMAX", value); }
    public void setYAxisLeftValueMaxCheck(int value) { values.put("YAXISLEFTVALUEMAXCHECK", value); }
    public void setYAxisLeftValueMin(double value) { values.put("YAXISLEFTVALUEMIN", value); }
    public void setYAxisLeftValueMinCheck(int value) { values.put("YAXISLEFTVALUEMINCHECK", value); }
    public void setYAxisLeftValueMinRaw(double value) { values.put("YAXISLEFTVALUEMINRAW", value); }
    public void setYAxisLeftValueOrigin(double value) { values.put("YAXISLEFTVALUEORIGIN", value); }
    public void setYAxisMainGridLineDash(double value) { values.put("YAXISMAINGRIDLINEDASH", value); }
    public void setYAxisMainGridLineGap(double value) { values.put("YAXISMAINGRIDLINEGAP", value); }
    public void setYAxisMainGridLineThick(double value) { values.put("YAXISMAINGRIDLINETHICK", value); }
    public void setYAxisMainTickColor(int value) { values.put("YAXISMAINTICKCOLOR", value); }
    public void setYAxisMainTickLength(double value) { values.put("YAXISMAINTICKLENGTH", value); }
    public void setYAxisMainTickType(int value) { values.put("YAXISMAINTICKTYPE", value); }
    public void setYAxisPeriod(int value) { values.put("YAXISPERIOD", value); }
    public void setYAxisRightAutoTickNum(boolean value) { values.put("YAXISRIGHTAUTOTICKNUM", value); }
    public void setYAxisRightBaseLine(double value) { values.put("YAXISRIGHTBASELINE", value); }
    public void setYAxisRightBaseLineColor(int value) { values.put("YAXISRIGHTBASELINECOLOR", value); }
    public void setYAxisRightBaseLineDash(double value) { values.put("YAXISRIGHTBASELINEDASH", value); }
    public void setYAxisRightBaseLineGap(double value) { values.put("YAXISRIGHTBASELINEGAP", value); }
    public void setYAxisRightBaseLineThick(double value) { values.put("YAXISRIGHTBASELINETHICK", value); }
    public void setYAxisRightLabelInclined(boolean value) { values.put("YAXISRIGHTLABELINCLINED", value); }
    public void setYAxisRightOriginLineColor(int value) { values.put("YAXISRIGHTORIGINLINECOLOR", value); }
    public void setYAxisRightOriginLineDash(double value) { values.put("YAXISRIGHTORIGINLINEDASH", value); }
    public void setYAxisRightOriginLineGap(double value) { values.put("YAXISRIGHTORIGINLINEGAP", value); }
    public void setYAxisRightOriginLineThick(double value) { values.put("YAXISRIGHTORIGINLINETHICK", value); }
    public void setYAxisRightTickNum(int value) { values.put("YAXISRIGHTTICKNUM", value); }
    public void setYAxisRightTitle(String value) { values.put("YAXISRIGHTTITLE", value); }
    public void setYAxisRightTopTitle(String value) { values.put("YAXISRIGHTTOPTITLE", value); }
    public void setYAxisRightValueAutoMax(boolean value) { values.put("YAXISRIGHTVALUEAUTOMAX", value); }
    public void setYAxisRightValueAutoMin(boolean value) { values.put("YAXISRIGHTVALUEAUTOMIN", value); }
    public void setYAxisRightValueGap(double value) { values.put("YAXISRIGHTVALUEGAP", value); }
    public void setYAxisRightValueMax(double value) { values.put("YAXISRIGHTVALUEMAX", value); }
    public void setYAxisRightValueMaxCheck(int value) { values.put("YAXISRIGHTVALUEMAXCHECK", value); }
    public void setYAxisRightValueMin(double value) { values.put("YAXISRIGHTVALUEMIN", value); }
    public void setYAxisRightValueMinCheck(int value) { values.put("YAXISRIGHTVALUEMINCHECK", value); }
    public void setYAxisRightValueOrigin(double value) { values.put("YAXISRIGHTVALUEORIGIN", value); }
    public void setYAxisSubGridLineDash(double value) { values.put("YAXISSUBGRIDLINEDASH", value); }
    public void setYAxisSubGridLineGap(double value) { values.put("YAXISSUBGRIDLINEGAP", value); }
    public void setYAxisSubGridLineThick(double value) { values.put("YAXISSUBGRIDLINETHICK", value); }
    public void setYAxisSubPeriod(int value) { values.put("YAXISSUBPERIOD", value); }
    public void setYAxisSubTickColor(int value) { values.put("YAXISSUBTICKCOLOR", value); }
    public void setYAxisSubTickLength(double value) { values.put("YAXISSUBTICKLENGTH", value); }
    public void setYAxisSubTickType(int value) { values.put("YAXISSUBTICKTYPE", value); }
    public void setYLeftGrid(boolean value) { values.put("YLEFTGRID", value); }
    public void setYLeftItem(String value) { values.put("YLEFTITEM", value); }
    public void setYLeftOption(String value) { values.put("YLEFTOPTION", value); }
    public void setYRightGrid(boolean value) { values.put("YRIGHTGRID", value); }
    public void setYRightItem(String value) { values.put("YRIGHTITEM", value); }
    public void setYRightOption(String value) { values.put("YRIGHTOPTION", value); }
    public void setZAxisLabelInclined(boolean value) { values.put("ZAXISLABELINCLINED", value); }
    public void setZAxisMainGridLineDashGap(double value) { values.put("ZAXISMAINGRIDLINEDASHGAP", value); }
    public void setZAxisMainGridLineDashLength(double value) { values.put("ZAXISMAINGRIDLINEDASHLENGTH", value); }
    public void setZAxisMainGridLineThick(double value) { values.put("ZAXISMAINGRIDLINETHICK", value); }
    public void setZAxisMainTickColor(int value) { values.put("ZAXISMAINTICKCOLOR", value); }
    public void setZAxisMainTickLength(double value) { values.put("ZAXISMAINTICKLENGTH", value); }
    public void setZAxisMainTickType(int value) { values.put("ZAXISMAINTICKTYPE", value); }
    public void setZAxisPeriod(int value) { values.put("ZAXISPERIOD", value); }
    public void setZAxisSubGridLineDashGap(double value) { values.put("ZAXISSUBGRIDLINEDASHGAP", value); }
    public void setZAxisSubGridLineDashLength(double value) { values.put("ZAXISSUBGRIDLINEDASHLENGTH", value); }
    public void setZAxisSubGridLineThick(double value) { values.put("ZAXISSUBGRIDLINETHICK", value); }
    public void setZAxisSubPeriod(int value) { values.put("ZAXISSUBPERIOD", value); }
    public void setZAxisSubTickColor(int value) { values.put("ZAXISSUBTICKCOLOR", value); }
    public void setZAxisSubTickLength(double value) { values.put("ZAXISSUBTICKLENGTH", value); }
    public void setZAxisSubTickType(int value) { values.put("ZAXISSUBTICKTYPE", value); }
    public boolean showBackWall() { return boolOf("SHOWBACKWALL", true); }
    public boolean showCategoryLabels() { return boolOf("SHOWCATEGORYLABELS", true); }
    public boolean showCategoryMajorGrid() { return boolOf("SHOWCATEGORYMAJORGRID", true); }
    public boolean showCategoryMinorGrid() { return boolOf("SHOWCATEGORYMINORGRID", true); }
    public boolean showFloor() { return boolOf("SHOWFLOOR", true); }
    public boolean showLeftLabels() { return boolOf("SHOWLEFTLABELS", true); }
    public boolean showPlotBackground() { return boolOf("SHOWPLOTBACKGROUND", true); }
    public boolean showRightLabels() { return boolOf("SHOWRIGHTLABELS", true); }
    public boolean showSideWalls() { return boolOf("SHOWSIDEWALLS", true); }
    public boolean showsLabels() { return boolOf("SHOWSLABELS", true); }
    public boolean showTopLine() { return boolOf("SHOWTOPLINE", true); }
    public boolean showValueLabels() { return boolOf("SHOWVALUELABELS", true); }
    public boolean showXBottomTitle() { return boolOf("SHOWXBOTTOMTITLE", true); }
    public boolean showXMajorGrid() { return boolOf("SHOWXMAJORGRID", true); }
    public boolean showXMinorGrid() { return boolOf("SHOWXMINORGRID", true); }
    public boolean showXRightTitle() { return boolOf("SHOWXRIGHTTITLE", true); }
    public boolean showYMajorGrid() { return boolOf("SHOWYMAJORGRID", true); }
    public boolean showYMinorGrid() { return boolOf("SHOWYMINORGRID", true); }
    public boolean showYSideTitle() { return boolOf("SHOWYSIDETITLE", true); }
    public boolean showYTopTitle() { return boolOf("SHOWYTOPTITLE", true); }
    public int styleAt(int index) { return intOf(indexed("STYLE", index)); }
    public int typeAt(int index) { return intOf(indexed("TYPE", index)); }
    public boolean useAreaColor() { return boolOf("USEAREACOLOR", false); }
    public boolean usesAreaColor() { return boolOf("USESAREACOLOR", false); }
    public int getBarColor() { return intOf("BARCOLOR"); }
    public int getChartStyle(int index) { return intOf(indexed("CHARTSTYLE", index)); }
    public int getFillColor(int index) { return intOf(indexed("FILLCOLOR", index)); }
    public int getFillStyle(int index) { return intOf(indexed("FILLSTYLE", index)); }
    public int getPattern() { return intOf("PATTERN"); }
    public int getRowSpan(int index) { return intOf(indexed("ROWSPAN", index)); }
    public int getSeriesType(int index) { return intOf(indexed("SERIESTYPE", index)); }
}
