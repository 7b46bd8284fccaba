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
import oz.client.Point2;

/**
 * Property model of a chart: every chart option is kept by name (upper case, without the
 * get/set/is prefix and without underscores), so an option read from the report template through
 * applyOption and the typed accessors meet on the same entry. The thirteen chart label shapes live
 * in model.
 */
public class ShapeAttributes2 {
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

    public ShapeAttributes2(ReportEngine report, CompositeShape root, CompositeShape parent) {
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
    public ShapeAttributes2(ReportEngine report, CompositeShape root, CompositeShape parent, CJDataInputStream in, int version) throws IOException {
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
    public ShapeAttributes2 copy(CompositeShape parent) {
        ShapeAttributes2 copy = new ShapeAttributes2(report, null, parent);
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
    public ShapeAttributes2 getPlotStyle(CompositeShape container) {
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
        for (java.lang.reflect.Method m : ShapeAttributes2.class.getDeclaredMethods())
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
    public int barSpacingAt(int a0) { return getSeriesColor(a0); }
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
    /** The mark figure (symbol) code of legend entry a0: markFigures, repeated when there are more entries. */
    public int getAngleAt(int a0) { int n = markFigures == null ? 0 : markFigures.count(); return n == 0 ? 0 : markFigures.get(a0 % n); }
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
    public int getBarColor(int a0) { return getSeriesColor(a0); }
    public boolean getBarColorEnabled() { return boolOf("BARCOLORENABLED", false); }
    public int getBarCount() { return intOf("BARCOUNT"); }
    public double getBarFill() { return doubleOf("BARFILL"); }
    public Object getBarFillAt(int a0) { return (Object) values.get(indexed("BARFILL", a0)); }
    public double getBarGapValue() { return doubleOf("BARGAPVALUE"); }
    public int getBarItemGap() { return intOf("BARITEMGAP"); }
    public double getBarLayout() { return doubleOf("BARLAYOUT"); }
    public double getBarOutlined() { return doubleOf("BAROUTLINED"); }
    public double getBarOutlinedValue() { return doubleOf("BAROUTLINEDVALUE"); }
    public double getBarScale() { return doubleOf("BARSCALE"); }
    public int getBarSeriesCount(int a0) { return intOf(indexed("BARSERIESCOUNT", a0)); }
    public double getBarSeriesGap() { return doubleOf("BARSERIESGAP"); }
    public int getBarSize() { return intOf("BARSIZE"); }
    /** The colour of item or series a0 (the pie, polar and gauge painters read it under this name). */
    public int getBarSpacingAt(int a0) { return getSeriesColor(a0); }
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
    public int getBorderStyle(int a0) { return intOf(indexed("BORDERSTYLE", a0)); }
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
    public int getColorAt(int a0) { return intOf(indexed("COLOR", a0)); }
    public int getColSpan() { return intOf("COLSPAN"); }
    public int getColumnIndex() { return intOf("COLUMNINDEX"); }
    public int getColumnLabelStep() { return intOf("COLUMNLABELSTEP"); }
    public int getColumnLineWidth() { return intOf("COLUMNLINEWIDTH"); }
    public int getColumnSpan(int a0) { return intOf(indexed("COLUMNSPAN", a0)); }
    public int getColumnStep() { return intOf("COLUMNSTEP"); }
    public double getColumnWidth() { return doubleOf("COLUMNWIDTH"); }
    public double getConnectorEnd() { return doubleOf("CONNECTOREND"); }
    public double getConnectorPaint() { return doubleOf("CONNECTORPAINT"); }
    public int getConnectorStart() { return intOf("CONNECTORSTART"); }
    public double getConnectorWidth() { return doubleOf("CONNECTORWIDTH"); }
    public Point2 getControlPoint(int a0) { return (Point2) values.get(indexed("CONTROLPOINT", a0)); }
    public double getCountDy() { return doubleOf("COUNTDY"); }
    public double getCountDz() { return doubleOf("COUNTDZ"); }
    public ObjectArray getCustomStyles() { return listOf("CUSTOMSTYLES"); }
    public Point2 getDashPattern(int a0) { Object p = values.get(indexed("DASHPATTERN", a0)); return p instanceof Point2 ? (Point2) p : new Point2(0, 0); }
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
    public int getFlagAt(int a0) { return intOf(indexed("FLAG", a0)); }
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
    public ShapeAttributes2 getFormulaAttribute() { return this; }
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
    public int getGradient(int a0) { return intOf(indexed("GRADIENT", a0)); }
    public int getGradientAt(int a0) { return intOf(indexed("GRADIENT", a0)); }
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
    public int getHandleStyle(int a0) { return intOf(indexed("HANDLESTYLE", a0)); }
    public int getHatch(int a0) { return intOf(indexed("HATCH", a0)); }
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
    public int getItemKind(int a0) { return intOf(indexed("ITEMKIND", a0)); }
    public double getItemWidth() { return doubleOf("ITEMWIDTH"); }
    public int getLabelAnchor() { return intOf("LABELANCHOR"); }
    public int getLabelFlags() { return intOf("LABELFLAGS"); }
    public double getLabelGapBottom() { return doubleOf("LABELGAPBOTTOM"); }
    public double getLabelGapTop() { return doubleOf("LABELGAPTOP"); }
    public int getLabelGroup() { return intOf("LABELGROUP"); }
    public double getLabelMarginBottom() { return doubleOf("LABELMARGINBOTTOM"); }
    public double getLabelMarginTop() { return doubleOf("LABELMARGINTOP"); }
    public int getLabelMode() { return intOf("LABELMODE"); }
    public int getLabelOption(int a0) { return intOf(indexed("LABELOPTION", a0)); }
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
    public int getMarkerStyle(int a0) { return intOf(indexed("MARKERSTYLE", a0)); }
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
    public int getPattern(int a0) { return intOf(indexed("PATTERN", a0)); }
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
    /** The dash (length, gap) of series a0's line; none set is a solid line. */
    public Point2 getPointAt(int a0) { Object p = values.get(indexed("POINT", a0)); return p instanceof Point2 ? (Point2) p : new Point2(0, 0); }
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

    /** The colour of series a0: the template's CHARTCOLORS in turn, else the default palette (ColorScheme). */
    public int getSeriesColor(int a0) {
        String text = stringOf("CHARTCOLORS");
        if (!text.equals(seriesColorsText)) {
            app.client.shape.chart.ColorScheme scheme = new app.client.shape.chart.ColorScheme();
            scheme.parseValues(text);
            seriesColors = scheme.getColors();
            seriesColorsText = text;
        }
        return seriesColors.length() == 0 ? -268435456 : seriesColors.get(a0 % seriesColors.length());
    }
    public int getSeriesCount() { return intOf("SERIESCOUNT"); }
    public int getSeriesKind() { return intOf("SERIESKIND"); }
    public int getSeriesKind(int a0) { return intOf(indexed("SERIESKIND", a0)); }
    public int getSeriesLineColor() { return intOf("SERIESLINECOLOR"); }
    public double getSeriesLineDash() { return doubleOf("SERIESLINEDASH"); }
    public double getSeriesLineGap() { return doubleOf("SERIESLINEGAP"); }
    public double getSeriesLineThick() { return doubleOf("SERIESLINETHICK"); }
    public ObjectArray getSeriesRef() { return listOf("SERIESREF"); }
    public double getSeriesStyle() { return doubleOf("SERIESSTYLE"); }
    public int getSeriesStyle(int a0) { return intOf(indexed("SERIESSTYLE", a0)); }
    public String getSeriesTitle() { return stringOf("SERIESTITLE"); }
    public int getSeriesType() { return intOf("SERIESTYPE"); }
    public int getSeriesWidth(int a0) { return intOf(indexed("SERIESWIDTH", a0)); }
    public int getShadeLevel() { return intOf("SHADELEVEL"); }
    public int getShadowColor() { return intOf("SHADOWCOLOR"); }
    public int getShapeKind() { return intOf("SHAPEKIND"); }
    public int getShapeStyle(int a0) { return intOf(indexed("SHAPESTYLE", a0)); }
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
    public int getStroke(int a0) { return intOf(indexed("STROKE", a0)); }
    public int getStrokeColor(int a0) { return intOf(indexed("STROKECOLOR", a0)); }
    public double getStrokeWidth() { return doubleOf("STROKEWIDTH"); }
    public int getStyleIndex(int a0) { return intOf(indexed("STYLEINDEX", a0)); }
    public int getStyleValue(int a0) { return intOf(indexed("STYLEVALUE", a0)); }
    public int getSubGroupSize() { return intOf("SUBGROUPSIZE"); }
    public int getSubTickStyle() { return intOf("SUBTICKSTYLE"); }
    public int getSubtitleAlpha() { return intOf("SUBTITLEALPHA"); }
    public String getSubtitleAt(int a0) { return stringOf(indexed("SUBTITLE", a0)); }
    public double getSubtitleWidth() { return doubleOf("SUBTITLEWIDTH"); }
    public double getSubtitleX() { return doubleOf("SUBTITLEX"); }
    public double getSubtitleY() { return doubleOf("SUBTITLEY"); }
    public double getSymbolScale() { return doubleOf("SYMBOLSCALE"); }
    public int getTextStyle() { return intOf("TEXTSTYLE"); }
    public int getTextWidth() { return intOf("TEXTWIDTH"); }
    public Object getTextWidthAt(int a0) { return (Object) values.get(indexed("TEXTWIDTH", a0)); }
    public int getTextX() { return intOf("TEXTX"); }
    public int getTextY() { return intOf("TEXTY"); }
    public double getThickness() { return doubleOf("THICKNESS"); }
    public double getThresholdHigh() { return doubleOf("THRESHOLDHIGH"); }
    public double getThresholdLow() { return doubleOf("THRESHOLDLOW"); }
    public double getThresholdMid() { return doubleOf("THRESHOLDMID"); }
    public int getTickColor() { return intOf("TICKCOLOR"); }
    public int getTickColor2() { return intOf("TICKCOLOR2"); }
    public int getTickSpacingAt(int a0) { return intOf(indexed("TICKSPACING", a0)); }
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
    public String getTitleAt(int a0) { return stringOf(indexed("TITLE", a0)); }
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
    public int groupSize(int a0) { return intOf(indexed("GROUPSIZE", a0)); }
    public int groupSizeA(int a0) { return intOf(indexed("GROUPSIZEA", a0)); }
    public int groupSizeB(int a0) { return intOf(indexed("GROUPSIZEB", a0)); }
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
    public boolean isAreaType(int a0) { return boolOf(indexed("AREATYPE", a0), false); }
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
    public boolean isCodeAvailable(int a0) { return boolOf(indexed("CODEAVAILABLE", a0), false); }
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
    /** The series' colour: the bar layouts take it where the others call getSeriesColor. */
    public int isInvertedAt(int a0) { return getSeriesColor(a0); }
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
    public boolean isLineType(int a0) { return boolOf(indexed("LINETYPE", a0), false); }
    public boolean isLocked() { return boolOf("LOCKED", false); }
    public boolean isLocked2() { return boolOf("LOCKED2", false); }
    public boolean isMajorTicksShown() { return boolOf("MAJORTICKSSHOWN", false); }
    public boolean isManualLayout() { return boolOf("MANUALLAYOUT", false); }
    public boolean isMarkerType(int a0) { return boolOf(indexed("MARKERTYPE", a0), false); }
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
    public boolean isSeriesIncluded(int a0) { return boolOf(indexed("SERIESINCLUDED", a0), false); }
    public boolean isSeriesReversed() { return boolOf("SERIESREVERSED", false); }
    public boolean isSeriesVisible(int a0) { return boolOf(indexed("SERIESVISIBLE", a0), true); }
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
    public int isSolidAt(int a0) { return intOf(indexed("SOLID", a0)); }
    public boolean isSolidFill() { return boolOf("SOLIDFILL", false); }
    public boolean isSpecialEnabled() { return boolOf("SPECIALENABLED", false); }
    public boolean isStackedChart() { return boolOf("STACKEDCHART", false); }
    public boolean isStackedLayout() { return boolOf("STACKEDLAYOUT", false); }
    public boolean isStackedMode() { return boolOf("STACKEDMODE", false); }
    public boolean isStackedValues() { return boolOf("STACKEDVALUES", false); }
    public boolean isStriped() { return boolOf("STRIPED", false); }
    public boolean isSymbolType(int a0) { return boolOf(indexed("SYMBOLTYPE", a0), false); }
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
    public int labelPositionAt(int a0) { return intOf(indexed("LABELPOSITION", a0)); }
    public void setActive(boolean a0) { values.put("ACTIVE", a0); }
    public void setAlignment(int a0) { values.put("ALIGNMENT", a0); }
    public void setAreaFigureColor(int a0) { values.put("AREAFIGURECOLOR", a0); }
    public void setAutoAxisValue(int a0) { values.put("AUTOAXISVALUE", a0); }
    public void setAutoRange(boolean a0) { values.put("AUTORANGE", a0); }
    public void setAxisCross(int a0) { values.put("AXISCROSS", a0); }
    public void setAxisThick(double a0) { values.put("AXISTHICK", a0); }
    public void setAxisVisible(boolean a0) { values.put("AXISVISIBLE", a0); }
    public void setBack3DAxisFaceColor(int a0) { values.put("BACK3DAXISFACECOLOR", a0); }
    public void setBack3DAxisFaceTransparent(boolean a0) { values.put("BACK3DAXISFACETRANSPARENT", a0); }
    public void setBack3DAxisLineColor(int a0) { values.put("BACK3DAXISLINECOLOR", a0); }
    public void setBack3DAxisLineThick(double a0) { values.put("BACK3DAXISLINETHICK", a0); }
    public void setBackgroundColor(int a0) { values.put("BACKGROUNDCOLOR", a0); }
    public void setBandCount(int a0) { values.put("BANDCOUNT", a0); }
    public void setBandEnabled(boolean a0) { values.put("BANDENABLED", a0); }
    public void setBandEnd(double a0) { values.put("BANDEND", a0); }
    public void setBandOffset(double a0) { values.put("BANDOFFSET", a0); }
    public void setBarGradient(boolean a0) { values.put("BARGRADIENT", a0); }
    public void setBarItemGap(int a0) { values.put("BARITEMGAP", a0); }
    public void setBarOutLine(boolean a0) { values.put("BAROUTLINE", a0); }
    public void setBarSeriesGap(double a0) { values.put("BARSERIESGAP", a0); }
    public void setBarThick(double a0) { values.put("BARTHICK", a0); }
    public void setBarThickness(double a0) { values.put("BARTHICKNESS", a0); }
    public void setBarTransparent(boolean a0) { values.put("BARTRANSPARENT", a0); }
    public void setBarType(int a0) { values.put("BARTYPE", a0); }
    public void setBaselineX(double a0) { values.put("BASELINEX", a0); }
    public void setBaselineY1(double a0) { values.put("BASELINEY1", a0); }
    public void setBaselineY2(double a0) { values.put("BASELINEY2", a0); }
    public void setBaseValue(double a0) { values.put("BASEVALUE", a0); }
    public void setBottom3DAxisFaceColor(int a0) { values.put("BOTTOM3DAXISFACECOLOR", a0); }
    public void setBottom3DAxisFaceTransparent(boolean a0) { values.put("BOTTOM3DAXISFACETRANSPARENT", a0); }
    public void setBottom3DAxisLineColor(int a0) { values.put("BOTTOM3DAXISLINECOLOR", a0); }
    public void setBottom3DAxisLineThick(double a0) { values.put("BOTTOM3DAXISLINETHICK", a0); }
    public void setBottomMargin(double a0) { values.put("BOTTOMMARGIN", a0); }
    public void setBottomTitle(String a0) { values.put("BOTTOMTITLE", a0); }
    public void setCellHeight(int a0) { values.put("CELLHEIGHT", a0); }
    public void setCellX(int a0) { values.put("CELLX", a0); }
    public void setCellY(int a0) { values.put("CELLY", a0); }
    public void setChartBackColor(int a0) { values.put("CHARTBACKCOLOR", a0); }
    public void setChartColors(String a0) { values.put("CHARTCOLORS", a0); }
    public void setChartStyle(int a0) { values.put("STYLE", a0); }
    public void setChartType(int a0) { values.put("STYLE", a0); }
    public void setClosed(boolean a0) { values.put("CLOSED", a0); }
    public void setColSpan(int a0) { values.put("COLSPAN", a0); }
    public void setColumnIndex(int a0) { values.put("COLUMNINDEX", a0); }
    public void setCustomCompatibilityYCrossBetweenX(boolean a0) { values.put("CUSTOMCOMPATIBILITYYCROSSBETWEENX", a0); }
    public void setCustomStyles(String a0) { values.put("CUSTOMSTYLES", a0); }
    public void setDashed(boolean a0) { values.put("DASHED", a0); }
    public void setDataLabelPercentageFormat(String a0) { values.put("DATALABELPERCENTAGEFORMAT", a0); }
    public void setDataLabelSeparator(String a0) { values.put("DATALABELSEPARATOR", a0); }
    public void setDataLinkLineColor(int a0) { values.put("DATALINKLINECOLOR", a0); }
    public void setDataLinkLineGap(double a0) { values.put("DATALINKLINEGAP", a0); }
    public void setDataLinkLineLength(double a0) { values.put("DATALINKLINELENGTH", a0); }
    public void setDataLinkLineNone(boolean a0) { values.put("DATALINKLINENONE", a0); }
    public void setDataLinkLineThick(double a0) { values.put("DATALINKLINETHICK", a0); }
    public void setDataStringPosition(int a0) { values.put("DATASTRINGPOSITION", a0); }
    public void setDataToShowFlags(int a0) { values.put("DATATOSHOWFLAGS", a0); }
    public void setDisplayCount(int a0) { values.put("DISPLAYCOUNT", a0); }
    public void setDrawXLabelOnOrigin(boolean a0) { values.put("DRAWXLABELONORIGIN", a0); }
    public void setDrawYLabelOnOrigin(boolean a0) { values.put("DRAWYLABELONORIGIN", a0); }
    public void setEditable(boolean a0) { values.put("EDITABLE", a0); }
    public void setEnabled(boolean a0) { values.put("ENABLED", a0); }
    public void setEndAngle(int a0) { values.put("ENDANGLE", a0); }
    public void setEndIndex(int a0) { values.put("ENDINDEX", a0); }
    public void setFillBackground(boolean a0) { values.put("FILLBACKGROUND", a0); }
    public void setFilled(boolean a0) { values.put("FILLED", a0); }
    public void setFillMode(int a0) { values.put("FILLMODE", a0); }
    public void setFitLegendLabelWidth(boolean a0) { values.put("FITLEGENDLABELWIDTH", a0); }
    public void setFlag1000000(boolean a0) { values.put("FLAG1000000", a0); }
    public void setFlag2000000(boolean a0) { values.put("FLAG2000000", a0); }
    public void setFlag4000000(boolean a0) { values.put("FLAG4000000", a0); }
    public void setGapFromPieToSideLabel(double a0) { values.put("GAPFROMPIETOSIDELABEL", a0); }
    public void setGaugeAxisThickPercent(int a0) { values.put("GAUGEAXISTHICKPERCENT", a0); }
    public void setGaugeBarPosition(int a0) { values.put("GAUGEBARPOSITION", a0); }
    public void setGaugeBarThick(int a0) { values.put("GAUGEBARTHICK", a0); }
    public void setGaugeDataPosition(int a0) { values.put("GAUGEDATAPOSITION", a0); }
    public void setGaugeLengthAngle(int a0) { values.put("GAUGELENGTHANGLE", a0); }
    public void setGaugeReverse(boolean a0) { values.put("GAUGEREVERSE", a0); }
    public void setGaugeStartAngle(int a0) { values.put("GAUGESTARTANGLE", a0); }
    public void setGradientColorDepth(int a0) { values.put("GRADIENTCOLORDEPTH", a0); }
    public void setGridColor(int a0) { values.put("GRIDCOLOR", a0); }
    public void setGridVisible(boolean a0) { values.put("GRIDVISIBLE", a0); }
    public void setGroupStriped(boolean a0) { values.put("GROUPSTRIPED", a0); }
    public void setHighlighted(boolean a0) { values.put("HIGHLIGHTED", a0); }
    public void setIconY(int a0) { values.put("ICONY", a0); }
    public void setInnerLeftGap(double a0) { values.put("INNERLEFTGAP", a0); }
    public void setInnerRightGap(double a0) { values.put("INNERRIGHTGAP", a0); }
    public void setInvisibleDataLabelIndexes(ObjectArray a0) { values.put("INVISIBLEDATALABELINDEXES", a0); }
    public void setInvisibleLegendIndexes(ObjectArray a0) { values.put("INVISIBLELEGENDINDEXES", a0); }
    public void setLeft3DAxisFaceColor(int a0) { values.put("LEFT3DAXISFACECOLOR", a0); }
    public void setLeft3DAxisFaceTransparent(boolean a0) { values.put("LEFT3DAXISFACETRANSPARENT", a0); }
    public void setLeft3DAxisLineColor(int a0) { values.put("LEFT3DAXISLINECOLOR", a0); }
    public void setLeft3DAxisLineThick(double a0) { values.put("LEFT3DAXISLINETHICK", a0); }
    public void setLeftMargin(double a0) { values.put("LEFTMARGIN", a0); }
    public void setLeftPadding(int a0) { values.put("LEFTPADDING", a0); }
    public void setLegendGap(double a0) { values.put("LEGENDGAP", a0); }
    public void setLegendPosition(int a0) { values.put("LEGENDPOSITION", a0); }
    public void setLegendRectBackColor(int a0) { values.put("LEGENDRECTBACKCOLOR", a0); }
    public void setLegendRectLineColor(int a0) { values.put("LEGENDRECTLINECOLOR", a0); }
    public void setLegendRectRound(double a0) { values.put("LEGENDRECTROUND", a0); }
    public void setLegendRectThick(double a0) { values.put("LEGENDRECTTHICK", a0); }
    public void setLegendRectTransparent(boolean a0) { values.put("LEGENDRECTTRANSPARENT", a0); }
    public void setLegendReverseArrange(boolean a0) { values.put("LEGENDREVERSEARRANGE", a0); }
    public void setLegendShadowColor(int a0) { values.put("LEGENDSHADOWCOLOR", a0); }
    public void setLegendShadowHorizontalThick(double a0) { values.put("LEGENDSHADOWHORIZONTALTHICK", a0); }
    public void setLegendShadowVerticalThick(double a0) { values.put("LEGENDSHADOWVERTICALTHICK", a0); }
    public void setLegendSymbolWidth(double a0) { values.put("LEGENDSYMBOLWIDTH", a0); }
    public void setLegendTitle(String a0) { values.put("LEGENDTITLE", a0); }
    public void setLegendVisible(boolean a0) { values.put("LEGENDVISIBLE", a0); }
    public void setLineThick(double a0) { values.put("LINETHICK", a0); }
    public void setLineThickness(double a0) { values.put("LINETHICKNESS", a0); }
    public void setMarginLeft(double a0) { values.put("MARGINLEFT", a0); }
    public void setMarginTop(double a0) { values.put("MARGINTOP", a0); }
    public void setMaxAutoX(boolean a0) { values.put("MAXAUTOX", a0); }
    public void setMaxAutoY1(boolean a0) { values.put("MAXAUTOY1", a0); }
    public void setMaxAutoY2(boolean a0) { values.put("MAXAUTOY2", a0); }
    public void setMaxX(double a0) { values.put("MAXX", a0); }
    public void setMaxY1(double a0) { values.put("MAXY1", a0); }
    public void setMaxY2(double a0) { values.put("MAXY2", a0); }
    public void setMinAutoX(boolean a0) { values.put("MINAUTOX", a0); }
    public void setMinAutoY1(boolean a0) { values.put("MINAUTOY1", a0); }
    public void setMinAutoY2(boolean a0) { values.put("MINAUTOY2", a0); }
    public void setMinX(double a0) { values.put("MINX", a0); }
    public void setMinY1(double a0) { values.put("MINY1", a0); }
    public void setMinY2(double a0) { values.put("MINY2", a0); }
    public void setOriginX(double a0) { values.put("ORIGINX", a0); }
    public void setOriginY1(double a0) { values.put("ORIGINY1", a0); }
    public void setOriginY2(double a0) { values.put("ORIGINY2", a0); }
    public void setOutLineColorDepth(int a0) { values.put("OUTLINECOLORDEPTH", a0); }
    public void setOutlineThickness(double a0) { values.put("OUTLINETHICKNESS", a0); }
    public void setPieArrange(int a0) { values.put("PIEARRANGE", a0); }
    public void setPieAxisLabelPosition(int a0) { values.put("PIEAXISLABELPOSITION", a0); }
    public void setPieAxisThickPercent(int a0) { values.put("PIEAXISTHICKPERCENT", a0); }
    public void setPieHorizontalGap(double a0) { values.put("PIEHORIZONTALGAP", a0); }
    public void setPieLengthAngle(int a0) { values.put("PIELENGTHANGLE", a0); }
    public void setPieReverse(boolean a0) { values.put("PIEREVERSE", a0); }
    public void setPieSplitPercent(int a0) { values.put("PIESPLITPERCENT", a0); }
    public void setPieStartAngle(int a0) { values.put("PIESTARTANGLE", a0); }
    public void setPieSubTitlePosition(int a0) { values.put("PIESUBTITLEPOSITION", a0); }
    public void setPieVerticalGap(double a0) { values.put("PIEVERTICALGAP", a0); }
    public void setPieXYRatioPercent(int a0) { values.put("PIEXYRATIOPERCENT", a0); }
    public void setPointThick(double a0) { values.put("POINTTHICK", a0); }
    public void setPositionX(int a0) { values.put("POSITIONX", a0); }
    public void setPositionY(int a0) { values.put("POSITIONY", a0); }
    public void setPositionZ(int a0) { values.put("POSITIONZ", a0); }
    public void setPrimaryRangeText(String a0) { values.put("PRIMARYRANGETEXT", a0); }
    public void setRadarGridType(int a0) { values.put("RADARGRIDTYPE", a0); }
    public void setRight3DAxisFaceColor(int a0) { values.put("RIGHT3DAXISFACECOLOR", a0); }
    public void setRight3DAxisFaceTransparent(boolean a0) { values.put("RIGHT3DAXISFACETRANSPARENT", a0); }
    public void setRight3DAxisLineColor(int a0) { values.put("RIGHT3DAXISLINECOLOR", a0); }
    public void setRight3DAxisLineThick(double a0) { values.put("RIGHT3DAXISLINETHICK", a0); }
    public void setRightMargin(double a0) { values.put("RIGHTMARGIN", a0); }
    public void setRotationEnabled(boolean a0) { values.put("ROTATIONENABLED", a0); }
    public void setRotationX(int a0) { values.put("ROTATIONX", a0); }
    public void setRotationY(int a0) { values.put("ROTATIONY", a0); }
    public void setRotationZ(int a0) { values.put("ROTATIONZ", a0); }
    public void setRoundOffX(int a0) { values.put("ROUNDOFFX", a0); }
    public void setRoundOffY1(int a0) { values.put("ROUNDOFFY1", a0); }
    public void setRoundOffY2(int a0) { values.put("ROUNDOFFY2", a0); }
    public void setRoundUpX(int a0) { values.put("ROUNDUPX", a0); }
    public void setRoundUpY1(int a0) { values.put("ROUNDUPY1", a0); }
    public void setRoundUpY2(int a0) { values.put("ROUNDUPY2", a0); }
    public void setRowIndex(int a0) { values.put("ROWINDEX", a0); }
    public void setRowSpan(int a0) { values.put("ROWSPAN", a0); }
    public void setScriptCodeLink(String a0) { values.put("SCRIPTCODELINK", a0); }
    public void setSelected(boolean a0) { values.put("SELECTED", a0); }
    public void setSeriesCount(int a0) { values.put("SERIESCOUNT", a0); }
    public void setSeriesLineColor(int a0) { values.put("SERIESLINECOLOR", a0); }
    public void setSeriesLineDash(double a0) { values.put("SERIESLINEDASH", a0); }
    public void setSeriesLineGap(double a0) { values.put("SERIESLINEGAP", a0); }
    public void setSeriesLineThick(double a0) { values.put("SERIESLINETHICK", a0); }
    public void setShadow(boolean a0) { values.put("SHADOW", a0); }
    public void setShowBottomTitle(boolean a0) { values.put("SHOWBOTTOMTITLE", a0); }
    public void setShowData(boolean a0) { values.put("SHOWDATA", a0); }
    public void setShowFigure(boolean a0) { values.put("SHOWFIGURE", a0); }
    public void setShowLegend(boolean a0) { values.put("SHOWLEGEND", a0); }
    public void setShowLegendRect(boolean a0) { values.put("SHOWLEGENDRECT", a0); }
    public void setShowLegendTitle(boolean a0) { values.put("SHOWLEGENDTITLE", a0); }
    public void setShowOppositeXAxis(boolean a0) { values.put("SHOWOPPOSITEXAXIS", a0); }
    public void setShowOppositeYAxis(boolean a0) { values.put("SHOWOPPOSITEYAXIS", a0); }
    public void setShowSeriesLine(boolean a0) { values.put("SHOWSERIESLINE", a0); }
    public void setShowTopTitle(boolean a0) { values.put("SHOWTOPTITLE", a0); }
    public void setShowXAxis(boolean a0) { values.put("SHOWXAXIS", a0); }
    public void setShowXAxisBottomTitle(boolean a0) { values.put("SHOWXAXISBOTTOMTITLE", a0); }
    public void setShowXAxisLabel(boolean a0) { values.put("SHOWXAXISLABEL", a0); }
    public void setShowXAxisMainTick(boolean a0) { values.put("SHOWXAXISMAINTICK", a0); }
    public void setShowXAxisRightTitle(boolean a0) { values.put("SHOWXAXISRIGHTTITLE", a0); }
    public void setShowXAxisSubTick(boolean a0) { values.put("SHOWXAXISSUBTICK", a0); }
    public void setShowYAxis(boolean a0) { values.put("SHOWYAXIS", a0); }
    public void setShowYAxisLeftLabel(boolean a0) { values.put("SHOWYAXISLEFTLABEL", a0); }
    public void setShowYAxisMainTick(boolean a0) { values.put("SHOWYAXISMAINTICK", a0); }
    public void setShowYAxisRightLabel(boolean a0) { values.put("SHOWYAXISRIGHTLABEL", a0); }
    public void setShowYAxisSideTitle(boolean a0) { values.put("SHOWYAXISSIDETITLE", a0); }
    public void setShowYAxisSubTick(boolean a0) { values.put("SHOWYAXISSUBTICK", a0); }
    public void setShowYAxisTopTitle(boolean a0) { values.put("SHOWYAXISTOPTITLE", a0); }
    public void setShowZAxis(boolean a0) { values.put("SHOWZAXIS", a0); }
    public void setShowZAxisLabel(boolean a0) { values.put("SHOWZAXISLABEL", a0); }
    public void setShowZAxisMainTick(boolean a0) { values.put("SHOWZAXISMAINTICK", a0); }
    public void setShowZAxisSubTick(boolean a0) { values.put("SHOWZAXISSUBTICK", a0); }
    public void setSize(int a0) { values.put("SIZE", a0); }
    public void setSmooth(boolean a0) { values.put("SMOOTH", a0); }
    public void setSmoothLine(boolean a0) { values.put("SMOOTHLINE", a0); }
    public void setSmoothLineAlgorithm(int a0) { values.put("SMOOTHLINEALGORITHM", a0); }
    public void setSnapped(boolean a0) { values.put("SNAPPED", a0); }
    public void setSpacingInt(int a0) { values.put("SPACINGINT", a0); }
    public void setSpecialEnabled(boolean a0) { values.put("SPECIALENABLED", a0); }
    public void setStartAngle(int a0) { values.put("STARTANGLE", a0); }
    public void setStartIndex(int a0) { values.put("STARTINDEX", a0); }
    public void setStrokeMode(int a0) { values.put("STROKEMODE", a0); }
    public void setStyle(int a0) { values.put("STYLE", a0); }
    public void setSubEndAngle(int a0) { values.put("SUBENDANGLE", a0); }
    public void setSubStartAngle(int a0) { values.put("SUBSTARTANGLE", a0); }
    public void setTextWidth(int a0) { values.put("TEXTWIDTH", a0); }
    public void setTickCountX(int a0) { values.put("TICKCOUNTX", a0); }
    public void setTickCountY1(int a0) { values.put("TICKCOUNTY1", a0); }
    public void setTickCountY2(int a0) { values.put("TICKCOUNTY2", a0); }
    public void setTicksAutoX(boolean a0) { values.put("TICKSAUTOX", a0); }
    public void setTicksAutoY1(boolean a0) { values.put("TICKSAUTOY1", a0); }
    public void setTicksAutoY2(boolean a0) { values.put("TICKSAUTOY2", a0); }
    public void setTooltipRange(double a0) { values.put("TOOLTIPRANGE", a0); }
    public void setTooltipSameAsDataLabel(boolean a0) { values.put("TOOLTIPSAMEASDATALABEL", a0); }
    public void setTooltipVisible(boolean a0) { values.put("TOOLTIPVISIBLE", a0); }
    public void setTopMargin(double a0) { values.put("TOPMARGIN", a0); }
    public void setTopPadding(double a0) { values.put("TOPPADDING", a0); }
    public void setTopTitle(String a0) { values.put("TOPTITLE", a0); }
    public void setUnitOfTicksX(double a0) { values.put("UNITOFTICKSX", a0); }
    public void setUnitOfTicksY1(double a0) { values.put("UNITOFTICKSY1", a0); }
    public void setUnitOfTicksY2(double a0) { values.put("UNITOFTICKSY2", a0); }
    public void setUseLegendSymbolWidth(boolean a0) { values.put("USELEGENDSYMBOLWIDTH", a0); }
    public void setValueVisible(boolean a0) { values.put("VALUEVISIBLE", a0); }
    public void setXAxisBase(String a0) { values.put("XAXISBASE", a0); }
    public void setXAxisBaseLineDashLength(double a0) { values.put("XAXISBASELINEDASHLENGTH", a0); }
    public void setXAxisBaseLineDashSpace(double a0) { values.put("XAXISBASELINEDASHSPACE", a0); }
    public void setXAxisBaseLineThick(double a0) { values.put("XAXISBASELINETHICK", a0); }
    public void setXAxisBottomTitle(String a0) { values.put("XAXISBOTTOMTITLE", a0); }
    public void setXAxisColor(int a0) { values.put("XAXISCOLOR", a0); }
    public void setXAxisItem(String a0) { values.put("XAXISITEM", a0); }
    public void setXAxisLabelInclined(boolean a0) { values.put("XAXISLABELINCLINED", a0); }
    public void setXAxisMainGridDashGap(double a0) { values.put("XAXISMAINGRIDDASHGAP", a0); }
    public void setXAxisMainGridDashLength(double a0) { values.put("XAXISMAINGRIDDASHLENGTH", a0); }
    public void setXAxisMainGridLineThick(double a0) { values.put("XAXISMAINGRIDLINETHICK", a0); }
    public void setXAxisMainTickColor(int a0) { values.put("XAXISMAINTICKCOLOR", a0); }
    public void setXAxisMainTickLength(double a0) { values.put("XAXISMAINTICKLENGTH", a0); }
    public void setXAxisMainTickType(int a0) { values.put("XAXISMAINTICKTYPE", a0); }
    public void setXAxisOriginLineDashLength(double a0) { values.put("XAXISORIGINLINEDASHLENGTH", a0); }
    public void setXAxisOriginLineDashSpace(double a0) { values.put("XAXISORIGINLINEDASHSPACE", a0); }
    public void setXAxisOriginLineThick(double a0) { values.put("XAXISORIGINLINETHICK", a0); }
    public void setXAxisPeriod(int a0) { values.put("XAXISPERIOD", a0); }
    public void setXAxisRightTitle(String a0) { values.put("XAXISRIGHTTITLE", a0); }
    public void setXAxisSubGridDashGap(double a0) { values.put("XAXISSUBGRIDDASHGAP", a0); }
    public void setXAxisSubGridDashLength(double a0) { values.put("XAXISSUBGRIDDASHLENGTH", a0); }
    public void setXAxisSubGridLineThick(double a0) { values.put("XAXISSUBGRIDLINETHICK", a0); }
    public void setXAxisSubPeriod(int a0) { values.put("XAXISSUBPERIOD", a0); }
    public void setXAxisSubTickColor(int a0) { values.put("XAXISSUBTICKCOLOR", a0); }
    public void setXAxisSubTickLength(double a0) { values.put("XAXISSUBTICKLENGTH", a0); }
    public void setXAxisSubTickType(int a0) { values.put("XAXISSUBTICKTYPE", a0); }
    public void setXAxisValueBaseLine(double a0) { values.put("XAXISVALUEBASELINE", a0); }
    public void setXAxisValueGap(double a0) { values.put("XAXISVALUEGAP", a0); }
    public void setXAxisValueOrigin(double a0) { values.put("XAXISVALUEORIGIN", a0); }
    public void setXGrid(boolean a0) { values.put("XGRID", a0); }
    public void setYAxisColor(int a0) { values.put("YAXISCOLOR", a0); }
    public void setYAxisLeftAutoTickNum(boolean a0) { values.put("YAXISLEFTAUTOTICKNUM", a0); }
    public void setYAxisLeftBaseLine(double a0) { values.put("YAXISLEFTBASELINE", a0); }
    public void setYAxisLeftBaseLineColor(int a0) { values.put("YAXISLEFTBASELINECOLOR", a0); }
    public void setYAxisLeftBaseLineDash(double a0) { values.put("YAXISLEFTBASELINEDASH", a0); }
    public void setYAxisLeftBaseLineGap(double a0) { values.put("YAXISLEFTBASELINEGAP", a0); }
    public void setYAxisLeftBaseLineThick(double a0) { values.put("YAXISLEFTBASELINETHICK", a0); }
    public void setYAxisLeftLabelInclined(boolean a0) { values.put("YAXISLEFTLABELINCLINED", a0); }
    public void setYAxisLeftOriginLineColor(int a0) { values.put("YAXISLEFTORIGINLINECOLOR", a0); }
    public void setYAxisLeftOriginLineDash(double a0) { values.put("YAXISLEFTORIGINLINEDASH", a0); }
    public void setYAxisLeftOriginLineGap(double a0) { values.put("YAXISLEFTORIGINLINEGAP", a0); }
    public void setYAxisLeftOriginLineThick(double a0) { values.put("YAXISLEFTORIGINLINETHICK", a0); }
    public void setYAxisLeftTickNum(int a0) { values.put("YAXISLEFTTICKNUM", a0); }
    public void setYAxisLeftTitle(String a0) { values.put("YAXISLEFTTITLE", a0); }
    public void setYAxisLeftTopTitle(String a0) { values.put("YAXISLEFTTOPTITLE", a0); }
    public void setYAxisLeftValueAutoMax(boolean a0) { values.put("YAXISLEFTVALUEAUTOMAX", a0); }
    public void setYAxisLeftValueAutoMin(boolean a0) { values.put("YAXISLEFTVALUEAUTOMIN", a0); }
    public void setYAxisLeftValueGap(double a0) { values.put("YAXISLEFTVALUEGAP", a0); }
    public void setYAxisLeftValueMax(double a0) { values.put("YAXISLEFTVALUEMAX", a0); }
    public void setYAxisLeftValueMaxCheck(int a0) { values.put("YAXISLEFTVALUEMAXCHECK", a0); }
    public void setYAxisLeftValueMin(double a0) { values.put("YAXISLEFTVALUEMIN", a0); }
    public void setYAxisLeftValueMinCheck(int a0) { values.put("YAXISLEFTVALUEMINCHECK", a0); }
    public void setYAxisLeftValueMinRaw(double a0) { values.put("YAXISLEFTVALUEMINRAW", a0); }
    public void setYAxisLeftValueOrigin(double a0) { values.put("YAXISLEFTVALUEORIGIN", a0); }
    public void setYAxisMainGridLineDash(double a0) { values.put("YAXISMAINGRIDLINEDASH", a0); }
    public void setYAxisMainGridLineGap(double a0) { values.put("YAXISMAINGRIDLINEGAP", a0); }
    public void setYAxisMainGridLineThick(double a0) { values.put("YAXISMAINGRIDLINETHICK", a0); }
    public void setYAxisMainTickColor(int a0) { values.put("YAXISMAINTICKCOLOR", a0); }
    public void setYAxisMainTickLength(double a0) { values.put("YAXISMAINTICKLENGTH", a0); }
    public void setYAxisMainTickType(int a0) { values.put("YAXISMAINTICKTYPE", a0); }
    public void setYAxisPeriod(int a0) { values.put("YAXISPERIOD", a0); }
    public void setYAxisRightAutoTickNum(boolean a0) { values.put("YAXISRIGHTAUTOTICKNUM", a0); }
    public void setYAxisRightBaseLine(double a0) { values.put("YAXISRIGHTBASELINE", a0); }
    public void setYAxisRightBaseLineColor(int a0) { values.put("YAXISRIGHTBASELINECOLOR", a0); }
    public void setYAxisRightBaseLineDash(double a0) { values.put("YAXISRIGHTBASELINEDASH", a0); }
    public void setYAxisRightBaseLineGap(double a0) { values.put("YAXISRIGHTBASELINEGAP", a0); }
    public void setYAxisRightBaseLineThick(double a0) { values.put("YAXISRIGHTBASELINETHICK", a0); }
    public void setYAxisRightLabelInclined(boolean a0) { values.put("YAXISRIGHTLABELINCLINED", a0); }
    public void setYAxisRightOriginLineColor(int a0) { values.put("YAXISRIGHTORIGINLINECOLOR", a0); }
    public void setYAxisRightOriginLineDash(double a0) { values.put("YAXISRIGHTORIGINLINEDASH", a0); }
    public void setYAxisRightOriginLineGap(double a0) { values.put("YAXISRIGHTORIGINLINEGAP", a0); }
    public void setYAxisRightOriginLineThick(double a0) { values.put("YAXISRIGHTORIGINLINETHICK", a0); }
    public void setYAxisRightTickNum(int a0) { values.put("YAXISRIGHTTICKNUM", a0); }
    public void setYAxisRightTitle(String a0) { values.put("YAXISRIGHTTITLE", a0); }
    public void setYAxisRightTopTitle(String a0) { values.put("YAXISRIGHTTOPTITLE", a0); }
    public void setYAxisRightValueAutoMax(boolean a0) { values.put("YAXISRIGHTVALUEAUTOMAX", a0); }
    public void setYAxisRightValueAutoMin(boolean a0) { values.put("YAXISRIGHTVALUEAUTOMIN", a0); }
    public void setYAxisRightValueGap(double a0) { values.put("YAXISRIGHTVALUEGAP", a0); }
    public void setYAxisRightValueMax(double a0) { values.put("YAXISRIGHTVALUEMAX", a0); }
    public void setYAxisRightValueMaxCheck(int a0) { values.put("YAXISRIGHTVALUEMAXCHECK", a0); }
    public void setYAxisRightValueMin(double a0) { values.put("YAXISRIGHTVALUEMIN", a0); }
    public void setYAxisRightValueMinCheck(int a0) { values.put("YAXISRIGHTVALUEMINCHECK", a0); }
    public void setYAxisRightValueOrigin(double a0) { values.put("YAXISRIGHTVALUEORIGIN", a0); }
    public void setYAxisSubGridLineDash(double a0) { values.put("YAXISSUBGRIDLINEDASH", a0); }
    public void setYAxisSubGridLineGap(double a0) { values.put("YAXISSUBGRIDLINEGAP", a0); }
    public void setYAxisSubGridLineThick(double a0) { values.put("YAXISSUBGRIDLINETHICK", a0); }
    public void setYAxisSubPeriod(int a0) { values.put("YAXISSUBPERIOD", a0); }
    public void setYAxisSubTickColor(int a0) { values.put("YAXISSUBTICKCOLOR", a0); }
    public void setYAxisSubTickLength(double a0) { values.put("YAXISSUBTICKLENGTH", a0); }
    public void setYAxisSubTickType(int a0) { values.put("YAXISSUBTICKTYPE", a0); }
    public void setYLeftGrid(boolean a0) { values.put("YLEFTGRID", a0); }
    public void setYLeftItem(String a0) { values.put("YLEFTITEM", a0); }
    public void setYLeftOption(String a0) { values.put("YLEFTOPTION", a0); }
    public void setYRightGrid(boolean a0) { values.put("YRIGHTGRID", a0); }
    public void setYRightItem(String a0) { values.put("YRIGHTITEM", a0); }
    public void setYRightOption(String a0) { values.put("YRIGHTOPTION", a0); }
    public void setZAxisLabelInclined(boolean a0) { values.put("ZAXISLABELINCLINED", a0); }
    public void setZAxisMainGridLineDashGap(double a0) { values.put("ZAXISMAINGRIDLINEDASHGAP", a0); }
    public void setZAxisMainGridLineDashLength(double a0) { values.put("ZAXISMAINGRIDLINEDASHLENGTH", a0); }
    public void setZAxisMainGridLineThick(double a0) { values.put("ZAXISMAINGRIDLINETHICK", a0); }
    public void setZAxisMainTickColor(int a0) { values.put("ZAXISMAINTICKCOLOR", a0); }
    public void setZAxisMainTickLength(double a0) { values.put("ZAXISMAINTICKLENGTH", a0); }
    public void setZAxisMainTickType(int a0) { values.put("ZAXISMAINTICKTYPE", a0); }
    public void setZAxisPeriod(int a0) { values.put("ZAXISPERIOD", a0); }
    public void setZAxisSubGridLineDashGap(double a0) { values.put("ZAXISSUBGRIDLINEDASHGAP", a0); }
    public void setZAxisSubGridLineDashLength(double a0) { values.put("ZAXISSUBGRIDLINEDASHLENGTH", a0); }
    public void setZAxisSubGridLineThick(double a0) { values.put("ZAXISSUBGRIDLINETHICK", a0); }
    public void setZAxisSubPeriod(int a0) { values.put("ZAXISSUBPERIOD", a0); }
    public void setZAxisSubTickColor(int a0) { values.put("ZAXISSUBTICKCOLOR", a0); }
    public void setZAxisSubTickLength(double a0) { values.put("ZAXISSUBTICKLENGTH", a0); }
    public void setZAxisSubTickType(int a0) { values.put("ZAXISSUBTICKTYPE", a0); }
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
    public int styleAt(int a0) { return intOf(indexed("STYLE", a0)); }
    public int typeAt(int a0) { return intOf(indexed("TYPE", a0)); }
    public boolean useAreaColor() { return boolOf("USEAREACOLOR", false); }
    public boolean usesAreaColor() { return boolOf("USESAREACOLOR", false); }
    public int getBarColor() { return intOf("BARCOLOR"); }
    public int getChartStyle(int a0) { return intOf(indexed("CHARTSTYLE", a0)); }
    public int getFillColor(int a0) { return intOf(indexed("FILLCOLOR", a0)); }
    public int getFillStyle(int a0) { return intOf(indexed("FILLSTYLE", a0)); }
    public int getPattern() { return intOf("PATTERN"); }
    public int getRowSpan(int a0) { return intOf(indexed("ROWSPAN", a0)); }
    public int getSeriesType(int a0) { return intOf(indexed("SERIESTYPE", a0)); }
}
