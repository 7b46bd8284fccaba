package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

import collections.IntObjectMap;
import collections.IntHolder;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.Point2D2;
import oz.client.PathList;
import oz.client.Range;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import oz.client.AsyncImage;
import oz.client.ShapeSpec;
import app.client.util.TextRenderer;
import java.awt.image.BufferedImage;

/**
 * The concrete report shape: a text shape with its formula and display text, its frame, padding,
 * image and barcode settings. Settings registered by ReportComponent live in the property bag
 * under their ids; the others are kept by name in attrs, which setProperty also fills from the
 * report template.
 */
public class ReportShape extends ShapeBase {
    /** Settings kept by name: upper case, without the get/set/is prefix. */
    protected Map<String, Object> attrs = new HashMap<String, Object>();
    /** Formula text; the display text is rendered from it. */
    protected String formulaText = "";

    private static int idCounter;

    public ReportShape(CompositeShape parent) {
        this(parent, true);
    }

    /**
     * With reset the formula and display text start empty; without it they are left to the
     * subclass.
     */
    public ReportShape(CompositeShape parent, boolean reset) {
        super(parent);
        // A new shape is a label (type 44, as ReportLayout turns notes into labels and the script
        // classes read it). Its registered text settings (ids 0x12xxxx, 0x13xxxx) and its own
        // (0x21xxxx) start empty, the background white as on ColoredShape (same BGCOLOR), the font
        // that of a new memo label, drawn as a label (drawing type 1) of data type Normal (1); the
        // four corner radii (2230018-2230021, unregistered) zero as TableShape starts them.
        setType(44);
        putDefaults(0x12);
        putDefaults(0x13);
        putDefaults(0x21);
        setLinkSource(Range.getZero());
        setLinkTarget(Range.getZero());
        setLinkExtra(Range.getZero());
        setLinkHover(Range.getZero());
        setBackColor(collections.OZ.rgb(255, 255, 255));
        setFontName(FormatUtil.getBundleName());
        setFontSize(10);
        setKind(1);
        setSubKind(1);
        setDirection(1); // STRETCHTYPE 1: text in rows (TextBoxStyle's default stretch type "1")
        setVStretch(true); // VSTRETCH and HSTRETCH "true", as TextBoxStyle's defaults
        setAutoSize(true);
        properties = properties.setInt(2162693, 1); // FrameDrawingMode "1", TextBoxStyle's default
        if (reset) {
            this.formulaText = "";
            this.text = "";
        }
    }

    public ReportShape(ReportShape source, CompositeShape parent) {
        super(source, parent);
        this.attrs = new HashMap<String, Object>(source.attrs);
        this.formulaText = source.formulaText;
        this.text = source.text;
        this.span = source.span == null ? null : new Border(source.span);
    }

    public ReportShape(CompositeShape parent, CJDataInputStream in, int version) throws IOException {
        this(parent, in, version, null);
    }

    public ReportShape(CompositeShape parent, CJDataInputStream in, int version, IntObjectMap buffer) throws IOException {
        super(parent, in, version, buffer);
        // the text follows the common record in both layouts (write, writeWithProperties)
        this.formulaText = in.readUTF2();
        this.text = in.readUTF2();
    }

    @Override
    public void write(CJDataOutputStream out, int version) throws IOException {
        super.write(out, version);
        out.writeUTF2(formulaText);
        out.writeUTF2(text);
    }

    @Override
    public void writeWithProperties(CJDataOutputStream out, IntObjectMap buffer, int version) throws IOException {
        super.writeWithProperties(out, buffer, version);
        out.writeUTF2(formulaText);
        out.writeUTF2(text);
    }

    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        prepareCopy();
        return new ReportShape(this, parent);
    }

    /** Brings the display text up to date so that a copy made next starts from it. */
    protected void prepareCopy() {
        refreshText();
    }

    protected void refreshIndex() {
        prepareCopy();
    }

    protected void beforeCopy() {
        prepareCopy();
    }

    protected void commitPendingEdits() {
        prepareCopy();
    }

    /** A new id from the shared counter. */
    public static synchronized int nextId() {
        return ++idCounter;
    }

    /** While draggable, the bounds at which the text was drawn, to outline afterwards. */
    @Override
    protected Object createOverlay(Canvas canvas, double x, double y) {
        return new OZRect(x, y, x + width, y + height);
    }

    @Override
    protected void drawOverlay(Object state, Canvas canvas) {
        OZRect r = (OZRect) state;
        canvas.drawRect(r.left, r.top, r.right, r.bottom);
    }

    // ---- text

    public void setDisplayText(String value) {
        this.text = value == null ? "" : value;
    }

    public String getDisplayText() {
        return this.text;
    }

    /** Sets the formula and renders the display text from it. */
    public boolean setFormulaText(String value) {
        this.formulaText = value == null ? "" : value;
        return renderContent();
    }

    public String getFormula() {
        return formulaText;
    }

    public void setFormula(String value) {
        setFormulaText(value);
    }

    public void setExpression(String value) {
        setFormulaText(value);
    }

    /**
     * Renders the display text: the value bound to the shape's data field when it has one,
     * else the formula text. True when the text changed.
     */
    public boolean renderContent() {
        String old = this.text;
        String value = formulaText;
        IntHolder row = new IntHolder(0);
        BaseDataSource source = resolveValue(row);
        // a shape naming a data set other than its band's (OZFormParam, OZSystem ...) looks it up itself
        if (getDataSetName().length() != 0 && (source == null || !getDataSetName().equals(source.getDataSetName())))
            source = resolveBinding(getOdiName(), getDataSetName(), row);
        // a shape with no field (a plain label in a data band) keeps its own text
        if (source != null && getFieldName().length() != 0) {
            int field = source.getFieldIndex(getFieldName());
            // a cursor not on a row yet (a set read outside its data band) reads its first row and
            // goes back before it, as FieldValues.readFieldValue does; a set with no row reads ""
            if (field >= 0) {
                boolean fetched = source.getRowNumber(row.value) < 1 && source.hasNextRow(row.value);
                value = source.getRowNumber(row.value) < 1 ? "" : source.getString(row.value, field);
                if (fetched)
                    source.resetRow(row.value);
            }
        }
        // an expression label (OZEXPLABEL, data type 5) shows the value of its EXP
        if (getKind() == 5 && getExpressionText().length() != 0)
            value = evaluateExpression(getExpressionText(), source, row.value);
        this.text = value == null ? "" : value;
        return !this.text.equals(old);
    }

    /** EXP (2162697): an expression label's formula. */
    public String getExpressionText() {
        return properties.hasKey(2162697) ? properties.getString(2162697) : stringAttr("EXP");
    }

    /** The value of a formula-language expression at the row; an error is reported and gives "". */
    private String evaluateExpression(String exp, BaseDataSource source, int row) {
        oz.script.ops.CompiledFormula formula = new oz.script.ops.CompiledFormula(this, exp + ";", source, row);
        try {
            formula.run();
            formula.setHost(this);
        } catch (oz.script.ops.EvalException e) {
            collections.OZ.SEND_ERROR(getScriptName() + e.GetErrorMessageSuper());
            return "";
        }
        // the expression statement leaves its value on the stack
        ObjectArray stack = formula.code.stack;
        Object v = stack.size() == 0 ? null : stack.get(stack.size() - 1);
        return v instanceof Double ? collections.OZ.valueToString((Double) v) : collections.OZ.valueToString(v);
    }

    public void refreshText() {
        renderContent();
    }

    public void refreshDataSource() {
        renderContent();
        refreshView(false);
    }

    public void refresh() {
        refreshView(false);
    }

    public void refresh(boolean purge) {
        if (purge)
            releaseCachedImage();
        refreshView(purge);
    }

    /** Takes the value of the bound field at the given row as the display text. */
    public void bindData(BaseDataSource source, int row) {
        if (source == null)
            return;
        int field = getFieldName().length() == 0 ? -1 : source.getFieldIndex(getFieldName());
        setDisplayText(field < 0 ? formulaText : source.getString(row, field));
    }

    public String bindDataSource(BaseDataSource source, int row) {
        bindData(source, row);
        return this.text;
    }

    public void bindSource(BaseDataSource source, int row) {
        bindData(source, row);
    }

    /** Drops the rendered text layout and image so they are made again at the next paint. */
    public void prepareChange() {
        this.cache = null;
        releaseCachedImage();
    }

    public void clearImage() {
        attrs.remove("IMAGE");
        attrs.remove("CACHEDIMAGE");
        attrs.remove("RASTERIMAGE");
    }

    public void clearImageCache() {
        attrs.remove("CACHEDIMAGE");
    }

    public void releaseCachedImage() {
        attrs.remove("CACHEDIMAGE");
    }

    public void releaseImage() {
        clearImage();
    }

    /** Sets a setting by its template name. */
    public void setAttribute(String name, String value) {
        setProperty(name, value);
    }

    /** Names the registered properties take; others are kept by name. */
    @Override
    public boolean setProperty(String name, String value) {
        if (name.equals("CAPTION")) {
            setCaption(value);
            return true;
        }
        // FRAMECOLOR is each side's frame colour, as the stored form spreads it (ReportComponent)
        if (name.equals("FRAMECOLOR"))
            for (String side : new String[] { "FRAMECOLORLEFT", "FRAMECOLORTOP", "FRAMECOLORRIGHT", "FRAMECOLORBOTTOM" })
                super.setProperty(side, value);
        if (super.setProperty(name, value))
            return true;
        attrs.put(name.toUpperCase(), value);
        return true;
    }

    @Override
    public Object getProperty(String name) {
        Object v = super.getProperty(name);
        // a name the registered properties do not know comes back as OZ.UNDEFINED: then the
        // value kept by name (setProperty puts unregistered names there) answers, if there is one
        if (v == null || v == collections.OZ.UNDEFINED) {
            Object kept = attrs.get(name.toUpperCase());
            if (kept != null)
                v = kept;
        }
        return v;
    }

    public Scriptable toScriptable(boolean create) {
        return getScriptable(create);
    }

    public LinkParams getLink(double x, double y) {
        return getFrameAt(x, y);
    }

    public LinkParams getLinkAt(double x, double y) {
        return getFrameAt(x, y);
    }

    public String getQrEccName(int ecc) {
        return getErrorCorrectionName(ecc);
    }

    /** The grid cell this shape takes, or null when it stands in no grid. */
    protected Border span;

    public Border getSpanInfo() {
        return span;
    }

    public Border getSpan() {
        return span;
    }

    public Border getBorder() {
        return span;
    }

    /** Puts the shape in a grid cell: group id, first column and row, column and row spans. */
    public void setSpan(int id, int col, int row, int colSpan, int rowSpan) {
        span = new Border(id, col, row, colSpan, rowSpan);
    }

    public void assignSpan(int id, int col, int row, int colSpan, int rowSpan) {
        setSpan(id, col, row, colSpan, rowSpan);
    }

    /*
     * The script's border line, dash and dash offset attributes set the registered DRAW*, DASH* and
     * DASHOFFSET* properties the border drawing reads (ShapeBase keeps the DASH ones under
     * setFillColor/setStrokeColor/... and setPosX/setPosY/setWidth2/setHeight2).
     */
    public void setTopBorderDashOffset(double v) { setPosX(v); }
    public void setLeftBorderDashOffset(double v) { setPosY(v); }
    public void setRightBorderDashOffset(double v) { setHeight2(v); }
    public void setBottomBorderDashOffset(double v) { setWidth2(v); }

    /** A number property, stored as a Float (setProperty) or a Double (ShapeBase's setters, the defaults). */
    protected double num(int id) {
        return ((Number) properties.getObject(id)).doubleValue();
    }

    // ---- values kept by name

    private Object attr(String key) {
        Object v = attrs.get(key);
        if (v == null) {
            int hash = key.indexOf('#');
            if (hash > 0)
                v = attrs.get(key.substring(0, hash));
        }
        return v;
    }

    protected int intAttr(String key) {
        Object v = attr(key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof String) return (int) parseAttr((String) v);
        return 0;
    }

    protected double doubleAttr(String key) {
        Object v = attr(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String) return parseAttr((String) v);
        return 0;
    }

    protected boolean boolAttr(String key) {
        Object v = attr(key);
        if (v instanceof Boolean) return ((Boolean) v).booleanValue();
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof String) return ((String) v).trim().equalsIgnoreCase("true") || parseAttr((String) v) != 0;
        return false;
    }

    protected String stringAttr(String key) {
        Object v = attr(key);
        return v == null ? "" : v.toString();
    }

    private static double parseAttr(String s) {
        s = s.trim();
        try {
            if (s.startsWith("#")) return Long.parseLong(s.substring(1), 16);
            return s.length() == 0 ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- settings
    public double getAlignValue() { return doubleAttr("ALIGNVALUE"); }
    public AsyncImage getAsyncImage() { return (AsyncImage) attrs.get("ASYNCIMAGE"); }
    public int getBackColor() { return intAttr("BACKCOLOR"); }
    public int getBackgroundAlpha() { return intAttr("BACKGROUNDALPHA"); }
    public int getBackgroundMode() { return intAttr("BACKGROUNDMODE"); }
    public double getBackgroundOffset() { return doubleAttr("BACKGROUNDOFFSET"); }
    public double getBarcodeDataGap() { return doubleAttr("BARCODEDATAGAP"); }
    public int getBarcodeDataPosition() { return intAttr("BARCODEDATAPOSITION"); }
    /* The barcode, PDF417 and QR settings are the registered BARCODE_*, PDF417_* and QR_* properties the template sets. */
    public int getBarcodeErrorOption() { return properties.getInt(2162957); }
    public int getBarcodeHorizontalAlign() { return intAttr("BARCODEHORIZONTALALIGN"); }
    public double getBarcodeMargin() { return doubleAttr("BARCODEMARGIN"); }
    public int getBarcodePrintingScale() { return intAttr("BARCODEPRINTINGSCALE"); }
    public int getBarcodeRatio() { return intAttr("BARCODERATIO"); }
    public int getBarcodeRotation() { return properties.getInt(2162956); }
    /** A barcode turns by its BARCODE_ROTATION (Hyperlink.printVertical reads it so). */
    @Override
    public int getRotation() { return getSubKind() == 3 ? getBarcodeRotation() : super.getRotation(); }
    public double getBarcodeScale() { return doubleAttr("BARCODESCALE"); }
    /** The barcode symbology (STYLE 2162954, as the script's BarCode_type sets it; BarcodeFactory's codes). */
    public int getBarcodeStyle() { return properties.hasKey(2162954) ? properties.getInt(2162954) : 0; }
    public String getBarcodeTitle() { return stringAttr("BARCODETITLE"); }
    public double getBarcodeTitleGap() { return doubleAttr("BARCODETITLEGAP"); }
    public int getBarcodeTitlePosition() { return intAttr("BARCODETITLEPOSITION"); }
    public int getBarcodeType() { return intAttr("BARCODETYPE"); }
    public int getBorderColor() { return intAttr("BORDERCOLOR"); }
    /** FrameDrawingMode (2162693): where the side frames lie, 1 inside the box, 2 on its edges, 3 outside. */
    public int getBorderWidth3() { return properties.getInt(2162693); }
    public NumericValue getBottomBorder() { return (NumericValue) properties.getObject(1179652); }
    public int getBottomBorderColor() { return intAttr("BOTTOMBORDERCOLOR"); }
    public int getBottomColor() { return intAttr("BOTTOMCOLOR"); }
    public PathList getBottomDash() { return (PathList) attrs.get("BOTTOMDASH"); }
    public double getBottomInset() { return doubleAttr("BOTTOMINSET"); }
    public PathList getBottomLine() { return (PathList) attrs.get("BOTTOMLINE"); }
    public int getBottomLineColor() { return intAttr("BOTTOMLINECOLOR"); }
    public double getBottomMargin() { return properties.hasKey(1245456) ? num(1245456) : 0; }
    public double getBottomOffset() { return doubleAttr("BOTTOMOFFSET"); }
    public NumericValue getBottomThickness() { return (NumericValue) attrs.get("BOTTOMTHICKNESS"); }
    public NumericValue getBottomValue() { return (NumericValue) attrs.get("BOTTOMVALUE"); }
    public double getBottomValue2() { return doubleAttr("BOTTOMVALUE2"); }
    public BufferedImage getCachedImage() { return (BufferedImage) attrs.get("CACHEDIMAGE"); }
    /** CAPTION: the shape's text (a barcode's data), as the script's caption and GanttBarLayout take it. */
    public String getCaption() { return formulaText; }
    public String getCaptionSource() { return stringAttr("CAPTIONSOURCE"); }
    public double getCharacterWidth() { return doubleAttr("CHARACTERWIDTH"); }
    public int getColor() { return intAttr("COLOR"); }
    public String getComponentName() { return stringAttr("COMPONENTNAME"); }
    public String getConditionFieldName() { return stringAttr("CONDITIONFIELDNAME"); }
    public String getContent() { return stringAttr("CONTENT"); }
    public int getCropMode() { return intAttr("CROPMODE"); }
    public double getCropOffset() { return doubleAttr("CROPOFFSET"); }
    public double getCropValue() { return doubleAttr("CROPVALUE"); }
    public double getDataGap() { return properties.hasKey(2162953) ? num(2162953) : 0; }
    public double getDataMatrixBarcodeMargin() { return doubleAttr("DATAMATRIXBARCODEMARGIN"); }
    public int getDataMatrixEncoding() { return intAttr("DATAMATRIXENCODING"); }
    public double getDataMatrixMargin() { return doubleAttr("DATAMATRIXMARGIN"); }
    public String getDataNameField() { return stringAttr("DATANAMEFIELD"); }
    public int getDataPosition() { return properties.hasKey(2162952) ? properties.getInt(2162952) : 0; }
    public String getDataSetName() { return properties.hasKey(2162694) ? properties.getString(2162694) : ""; }
    public String getDataText() { return stringAttr("DATATEXT"); }
    public String getDistinctFieldName() { return stringAttr("DISTINCTFIELDNAME"); }
    public int getDPI() { return intAttr("DPI"); }
    public int getErrorOption() { return intAttr("ERROROPTION"); }
    public String getFieldName() { return properties.hasKey(2162696) ? properties.getString(2162696) : ""; }
    public int getFontColor() { return intAttr("FONTCOLOR"); }
    /** The shape's font (exporters resolve its name with the vertical flag). */
    public ShapeSpec getFontSpec() { return getFont(); }
    public int getFontStyle() { return properties.hasKey(1179663) ? properties.getInt(1179663) : 0; }
    public int getFormatCode() { return intAttr("FORMATCODE"); }
    public int getGradientColor() { return properties.hasKey(1179674) ? properties.getInt(1179674) : 0; }
    public int getGradientStyle() { return intAttr("GRADIENTSTYLE"); }
    public int getGradientType() { return properties.hasKey(1179675) ? properties.getInt(1179675) : 0; }
    public int getGroupingRule() { return properties.hasKey(2162708) ? properties.getInt(2162708) : 0; }
    public int getHAlign() { return properties.hasKey(1245445) ? properties.getInt(1245445) : 0; }
    public String getHorizontalMergeKey() { return stringAttr("HORIZONTALMERGEKEY"); }
    public String getHwpCellFieldName() { return stringAttr("HWPCELLFIELDNAME"); }
    public BufferedImage getImage() { return (BufferedImage) attrs.get("IMAGE"); }
    public int getImageAlign() { return intAttr("IMAGEALIGN"); }
    public int getImageAttribute() { return intAttr("IMAGEATTRIBUTE"); }
    public int getImageFit() { return intAttr("IMAGEFIT"); }
    public AsyncImage getImageObject() { return (AsyncImage) attrs.get("IMAGEOBJECT"); }
    public double getImageOffset() { return doubleAttr("IMAGEOFFSET"); }
    public int getImageStyle() { return intAttr("IMAGESTYLE"); }
    public String getImageStyleName(int a0) { return stringAttr("IMAGESTYLENAME#" + a0); }
    public String getImageUrl() { return stringAttr("IMAGEURL"); }
    /** IMAGEURL: the image's source address (a script's IMAGEURL; exports read it back as the image link). */
    public void setImageUrl(String url) { attrs.put("IMAGEURL", url); }
    public int getIndexLevel() { return intAttr("INDEXLEVEL"); }
    /** The data type (DATATYPE 2162690: 1 Normal, 2 Data, 3 System, ... 8 Resource), as setDataType and the script's datatype set it. */
    public int getKind() { return properties.hasKey(2162690) ? properties.getInt(2162690) : 0; }
    public String getLabel() { return stringAttr("LABEL"); }
    public String getLabelFormat() { return stringAttr("LABELFORMAT"); }
    public boolean getLabelMerge() { return boolAttr("LABELMERGE"); }
    public NumericValue getLeftBorder() { return (NumericValue) properties.getObject(1179649); }
    public int getLeftBorderColor() { return intAttr("LEFTBORDERCOLOR"); }
    public int getLeftColor() { return intAttr("LEFTCOLOR"); }
    public PathList getLeftDash() { return (PathList) attrs.get("LEFTDASH"); }
    public double getLeftMargin() { return properties.hasKey(1245453) ? num(1245453) : 0; }
    public NumericValue getLeftThickness() { return (NumericValue) attrs.get("LEFTTHICKNESS"); }
    public NumericValue getLeftValue() { return (NumericValue) attrs.get("LEFTVALUE"); }
    public NumericValue getTopValue() { return (NumericValue) attrs.get("TOPVALUE"); }
    public double getLetterSpacing() { return doubleAttr("LETTERSPACING"); }
    public int getLineSpacingType() { return intAttr("LINESPACINGTYPE"); }
    public double getLineSpacingValue() { return doubleAttr("LINESPACINGVALUE"); }
    public int getLineWidth2() { return intAttr("LINEWIDTH2"); }
    public int getLookStyle() { return intAttr("LOOKSTYLE"); }
    public double getMargin() { return doubleAttr("MARGIN"); }
    public boolean getNoBreak() { return boolAttr("NOBREAK"); }
    public long getNumericValue() { return (long) doubleAttr("NUMERICVALUE"); }
    public int getOpacity3() { return intAttr("OPACITY3"); }
    public double getPaddingLeft() { return properties.hasKey(2230022) ? num(2230022) : 0; }
    public double getPaddingRight() { return properties.hasKey(2230024) ? num(2230024) : 0; }
    public String getPageField() { return stringAttr("PAGEFIELD"); }
    public String getPattern() { return stringAttr("PATTERN"); }
    public int getPDF417ColumnNumber() { return properties.getInt(2163202); }
    public int getPDF417ECC() { return properties.getInt(2163203); }
    public int getPDF417RowNumber() { return properties.getInt(2163201); }
    public int getPDF417XScale() { return properties.getInt(2163204); }
    public int getPDF417YScale() { return properties.getInt(2163205); }
    /** APRINTSCALE (2162949, an int property), as the barcode dialog and scripts set it. */
    public int getPrintScale() { return properties.getInt(2162949); }
    public String getPriorLabel() { return stringAttr("PRIORLABEL"); }
    public double getQRBarcodeMargin() { return (properties.hasKey(2163217) ? num(2163217) : 0); }
    public int getQRECC() { return properties.getInt(2163209); }
    public int getQrEcc() { return properties.getInt(2163209); }
    public int getQREncoding() { return properties.getInt(2163208); }
    public int getQrEncoding() { return properties.getInt(2163208); }
    public double getQrMargin() { return (properties.hasKey(2163217) ? num(2163217) : 0); }
    public BufferedImage getRasterImage() { return (BufferedImage) attrs.get("RASTERIMAGE"); }
    /** RATIO (2162946, an int property). */
    public int getRatio() { return properties.getInt(2162946); }
    public String getReference() { return stringAttr("REFERENCE"); }
    public boolean getResetFlag() { return intAttr("RESETFLAG") != 0; }
    public int getResolution() { return intAttr("RESOLUTION"); }
    public NumericValue getRightBorder() { return (NumericValue) properties.getObject(1179651); }
    public int getRightBorderColor() { return intAttr("RIGHTBORDERCOLOR"); }
    public int getRightBorderStyle() { return intAttr("RIGHTBORDERSTYLE"); }
    public int getRightColor() { return intAttr("RIGHTCOLOR"); }
    public PathList getRightDash() { return (PathList) attrs.get("RIGHTDASH"); }
    public double getRightInset() { return doubleAttr("RIGHTINSET"); }
    public PathList getRightLine() { return (PathList) attrs.get("RIGHTLINE"); }
    public int getRightLineColor() { return intAttr("RIGHTLINECOLOR"); }
    public double getRightMargin() { return properties.hasKey(1245455) ? num(1245455) : 0; }
    public double getRightOffset() { return doubleAttr("RIGHTOFFSET"); }
    public NumericValue getRightPadding() { return (NumericValue) attrs.get("RIGHTPADDING"); }
    public NumericValue getRightThickness() { return (NumericValue) attrs.get("RIGHTTHICKNESS"); }
    public NumericValue getRightValue() { return (NumericValue) attrs.get("RIGHTVALUE"); }
    public int getRowMode() { return intAttr("ROWMODE"); }
    public double getScale() { return properties.hasKey(2162958) ? num(2162958) : 0; }
    public String getSeparator() { return properties.hasKey(2162698) ? properties.getString(2162698) : ""; }
    public String getShapeId() { return stringAttr("SHAPEID"); }
    public ShapeSpec getShapeSpec() { return getFont(); }
    public int getSort() { return intAttr("SORT"); }
    public double getSpacingB() { return doubleAttr("SPACINGB"); }
    public double getSpacingC() { return doubleAttr("SPACINGC"); }
    public int getStrokeType() { return intAttr("STROKETYPE"); }
    public String getStyleText() { return stringAttr("STYLETEXT"); }
    /** The drawing type (PAINTTYPE 2162691: 1 Label, 2 Image, 3 Barcode, ... 8 HTML), as setPaintType and the script's drawtype set it. */
    public int getSubKind() { return properties.hasKey(2162691) ? properties.getInt(2162691) : 0; }
    public String getText() { return getDisplayText(); }
    /** The text as output shows it (a password field masks it). */
    public String getMaskedText(Canvas canvas) { return getDisplayText(); }
    public String getText(Canvas canvas) { return getMaskedText(canvas); }
    /** The text direction code (1 Vertical, 2 Horizontal ... 6 Horizontal_2BYTE) of STRETCHTYPE. */
    public int getTextDirection() { return getCodedAlignment(); }
    public int getTextFlow() { return intAttr("TEXTFLOW"); }
    public double getTextGap() { return properties.hasKey(2162951) ? num(2162951) : 0; }
    public double getTextIndent() { return properties.hasKey(1245457) ? num(1245457) : 0; }
    public int getTextPosition() { return properties.hasKey(2162950) ? properties.getInt(2162950) : 0; }
    /** The rich text (sub kind 8) layout of this shape, made at first use. */
    public TextRenderer getTextRenderer() {
        if (richText == null)
            richText = new TextRenderer();
        return richText;
    }
    public int getTextStretch() { return intAttr("TEXTSTRETCH"); }
    public String getTextValue() { return stringAttr("TEXTVALUE"); }
    public NumericValue getTopBorder() { return (NumericValue) properties.getObject(1179650); }
    public int getTopBorderColor() { return intAttr("TOPBORDERCOLOR"); }
    public int getTopBorderStyle() { return intAttr("TOPBORDERSTYLE"); }
    public int getTopColor() { return intAttr("TOPCOLOR"); }
    public PathList getTopDash() { return (PathList) attrs.get("TOPDASH"); }
    /** The script's TOPLINE: the top border line (DRAWTOP 1179650), as setTopBorder writes it. */
    public NumericValue getTopLeftValue() { return getTopBorder(); }
    public PathList getTopLine() { return (PathList) attrs.get("TOPLINE"); }
    public double getTopMargin() { return properties.hasKey(1245454) ? num(1245454) : 0; }
    public NumericValue getTopPadding() { return (NumericValue) attrs.get("TOPPADDING"); }
    public NumericValue getTopThickness() { return (NumericValue) attrs.get("TOPTHICKNESS"); }
    public double getUnitValue() { return doubleAttr("UNITVALUE"); }
    public String getUserClass() { return stringAttr("USERCLASS"); }
    public int getVAlign() { return properties.hasKey(1245446) ? properties.getInt(1245446) : 0; }
    public String getVerticalMergeKey() { return stringAttr("VERTICALMERGEKEY"); }
    public int getWidthPercentage() { return intAttr("WIDTHPERCENTAGE"); }
    public boolean getWordWrap() { return properties.hasKey(1245441) ? properties.getBool(1245441) : false; }
    public boolean isBorderHidden() { return boolAttr("BORDERHIDDEN"); }
    public boolean isBorderless() { return boolAttr("BORDERLESS"); }
    public boolean isEnableToShrink() { return boolAttr("ENABLETOSHRINK"); }
    public boolean isFixedWidth() { return boolAttr("FIXEDWIDTH"); }
    public boolean isFixNewPage() { return boolAttr("FIXNEWPAGE"); }
    public boolean isGrowable() { return boolAttr("GROWABLE"); }
    public boolean isHorzStretch() { return boolAttr("HORZSTRETCH"); }
    public boolean isNoStroke() { return boolAttr("NOSTROKE"); }
    /** HSTRETCH and VSTRETCH, the direction flags that the exporters read (true: left to right, top to bottom). */
    public boolean isReversedX() { return isHStretch(); }
    public boolean isReversedY() { return isVStretch(); }
    public boolean isRichText() { return boolAttr("RICHTEXT"); }
    public boolean isSelected() { return boolAttr("SELECTED"); }
    public boolean isShowHeader() { return boolAttr("SHOWHEADER"); }
    public boolean isStartAligned() { return boolAttr("STARTALIGNED"); }
    public boolean isStretchable() { return boolAttr("STRETCHABLE"); }
    public boolean isTopAligned() { return boolAttr("TOPALIGNED"); }
    public boolean isUseGradient() { return properties.hasKey(1179673) ? properties.getBool(1179673) : false; }
    public boolean isUseThreadAtImage() { return boolAttr("USETHREADATIMAGE"); }
    public boolean isVertStretch() { return boolAttr("VERTSTRETCH"); }
    public boolean isWriteToRight() { return boolAttr("WRITETORIGHT"); }
    public void setBackgroundAlpha(int a0) { attrs.put("BACKGROUNDALPHA", a0); }
    public void setBarcodeDataGap(double a0) { attrs.put("BARCODEDATAGAP", a0); }
    public void setBarcodeDataPosition(int a0) { attrs.put("BARCODEDATAPOSITION", a0); }
    public void setBarcodeErrorOption(int a0) { properties = properties.withInt(2162957, a0); }
    public void setBarcodeHorizontalAlign(int a0) { attrs.put("BARCODEHORIZONTALALIGN", a0); }
    public void setBarcodeMargin(double a0) { attrs.put("BARCODEMARGIN", a0); }
    public void setBarcodePrintingScale(int a0) { attrs.put("BARCODEPRINTINGSCALE", a0); }
    public void setBarcodeRatio(int a0) { attrs.put("BARCODERATIO", a0); }
    public void setBarcodeRotation(int a0) { properties = properties.withInt(2162956, a0); }
    public void setBarcodeScale(double a0) { attrs.put("BARCODESCALE", a0); }
    public void setBarcodeStyle(int a0) { properties = properties.withInt(2162954, a0); }
    public void setBarcodeTitle(String a0) { attrs.put("BARCODETITLE", a0); }
    public void setBarcodeTitleGap(double a0) { attrs.put("BARCODETITLEGAP", a0); }
    public void setBarcodeTitlePosition(int a0) { attrs.put("BARCODETITLEPOSITION", a0); }
    public void setBorderA(Range a0) { attrs.put("BORDERA", a0); }
    public void setBorderB(Range a0) { attrs.put("BORDERB", a0); }
    public void setBorderC(Range a0) { attrs.put("BORDERC", a0); }
    public void setBorderD(Range a0) { attrs.put("BORDERD", a0); }
    public void setBorderWidth2(int a0) { attrs.put("BORDERWIDTH2", a0); }
    public void setBottomBorderColor(int a0) { attrs.put("BOTTOMBORDERCOLOR", a0); }
    public void setBottomBorderDash(PathList a0) { setShadowColor(a0); }
    public void setBottomColor(int a0) { attrs.put("BOTTOMCOLOR", a0); }
    public void setBottomDash(PathList a0) { attrs.put("BOTTOMDASH", a0); }
    public void setBottomInset(Object a0) { attrs.put("BOTTOMINSET", a0); }
    public void setBottomLine(NumericValue a0) { setBottomBorder(a0); }
    public void setBottomLine(PathList a0) { attrs.put("BOTTOMLINE", a0); }
    public void setBottomLineColor(int a0) { attrs.put("BOTTOMLINECOLOR", a0); }
    public void setBottomMargin(double a0) { properties = properties.setFloat(1245456, a0); }
    public void setBottomOffset(Object a0) { attrs.put("BOTTOMOFFSET", a0); }
    public void setBottomPadding(NumericValue a0) { attrs.put("BOTTOMPADDING", a0); }
    public void setBottomThickness(NumericValue a0) { attrs.put("BOTTOMTHICKNESS", a0); }
    public void setCanFlow(boolean a0) { attrs.put("CANFLOW", a0); }
    public void setCaption(String a0) { properties = properties.setString(2162945, a0); setFormulaText(a0); this.cache = null; }
    public void setCaptionSource(String a0) { attrs.put("CAPTIONSOURCE", a0); }
    public void setClip(boolean a0) { properties = properties.setBool(1179653, a0); }
    public void setColumn(String a0) { properties = properties.setString(2229618, a0); }
    public void setConditionFieldName(String a0) { attrs.put("CONDITIONFIELDNAME", a0); }
    public void setDataMatrixBarcodeMargin(double a0) { attrs.put("DATAMATRIXBARCODEMARGIN", a0); }
    public void setDataMatrixEncoding(int a0) { attrs.put("DATAMATRIXENCODING", a0); }
    public void setDataNameField(String a0) { attrs.put("DATANAMEFIELD", a0); }
    public void setDataType(int a0) { properties = properties.setInt(2162690, a0); }
    public void setDistinctFieldName(String a0) { attrs.put("DISTINCTFIELDNAME", a0); }
    public void setDPI(int a0) { attrs.put("DPI", a0); }
    public void setDrawType(int a0) { setPaintType(a0); }
    public void setEnableToShrink(boolean a0) { attrs.put("ENABLETOSHRINK", a0); }
    public void setErrorOption(int a0) { attrs.put("ERROROPTION", a0); }
    public void setFixNewPage(boolean a0) { attrs.put("FIXNEWPAGE", a0); }
    public void setFontColor(int a0) { attrs.put("FONTCOLOR", a0); }
    public void setFontStyle(int a0) { properties = properties.setInt(1179663, a0); }
    public void setFontStyleEx(int a0) { attrs.put("FONTSTYLEEX", a0); }
    public void setFrameMode(int a0) { attrs.put("FRAMEMODE", a0); }
    public void setFramePosition(int a0) { attrs.put("FRAMEPOSITION", a0); }
    public void setFrameType(String a0) { attrs.put("FRAMETYPE", a0); }
    public void setGradientColor(int a0) { properties = properties.setInt(1179674, a0); }
    public void setGradientStyle(int a0) { attrs.put("GRADIENTSTYLE", a0); }
    public void setGradientType(int a0) { properties = properties.setInt(1179675, a0); }
    public void setGroupingRule(int a0) { properties = properties.setInt(2162708, a0); }
    public void setHorzStretch(boolean a0) { attrs.put("HORZSTRETCH", a0); }
    public void setHwpCellFieldName(String a0) { attrs.put("HWPCELLFIELDNAME", a0); }
    public void setImageAlign(int a0) { attrs.put("IMAGEALIGN", a0); }
    public void setKind(int a0) { setDataType(a0); }
    public void setLabel2(String a0) { attrs.put("LABEL2", a0); }
    public void setLabelText(String a0) { attrs.put("LABELTEXT", a0); }
    public void setLeftBorderColor(int a0) { attrs.put("LEFTBORDERCOLOR", a0); }
    public void setLeftBorderDash(PathList a0) { setStrokeColor(a0); }
    public void setLeftColor(int a0) { attrs.put("LEFTCOLOR", a0); }
    public void setLeftDash(PathList a0) { attrs.put("LEFTDASH", a0); }
    public void setLeftLine(NumericValue a0) { setLeftBorder(a0); }
    public void setLeftLine(PathList a0) { attrs.put("LEFTLINE", a0); }
    public void setLeftLineColor(int a0) { attrs.put("LEFTLINECOLOR", a0); }
    public void setLeftMargin(double a0) { properties = properties.setFloat(1245453, a0); }
    public void setLeftPadding(NumericValue a0) { attrs.put("LEFTPADDING", a0); }
    public void setLeftThickness(NumericValue a0) { attrs.put("LEFTTHICKNESS", a0); }
    public void setLineColor(int a0) { attrs.put("LINECOLOR", a0); }
    public void setLineSpacing(double a0) { attrs.put("LINESPACING", a0); }
    public void setLookStyle(int a0) { attrs.put("LOOKSTYLE", a0); }
    public void setOpacity2(int a0) { attrs.put("OPACITY2", a0); }
    public void setPageField(String a0) { attrs.put("PAGEFIELD", a0); }
    public void setPaintType(int a0) { properties = properties.setInt(2162691, a0); }
    public void setPaintTypes(String a0) { attrs.put("PAINTTYPES", a0); }
    public void setPattern(String a0) { attrs.put("PATTERN", a0); }
    public void setPDF417ColumnNumber(int a0) { properties = properties.withInt(2163202, a0); }
    public void setPDF417ECC(int a0) { properties = properties.withInt(2163203, a0); }
    public void setPDF417RowNumber(int a0) { properties = properties.withInt(2163201, a0); }
    public void setPDF417XScale(int a0) { properties = properties.withInt(2163204, a0); }
    public void setPDF417YScale(int a0) { properties = properties.withInt(2163205, a0); }
    public void setPriorLabel(String a0) { attrs.put("PRIORLABEL", a0); }
    public void setQRBarcodeMargin(double a0) { properties = properties.withDouble(2163217, a0); }
    public void setQRECC(int a0) { properties = properties.withInt(2163209, a0); }
    public void setQREncoding(int a0) { properties = properties.withInt(2163208, a0); }
    public void setReference(String a0) { attrs.put("REFERENCE", a0); }
    public void setResetFlag(boolean a0) { attrs.put("RESETFLAG", a0); }
    public void setRightBorderColor(int a0) { attrs.put("RIGHTBORDERCOLOR", a0); }
    public void setRightBorderDash(PathList a0) { setHighlightColor(a0); }
    public void setRightBorderStyle(Object a0) { attrs.put("RIGHTBORDERSTYLE", a0); }
    public void setRightColor(int a0) { attrs.put("RIGHTCOLOR", a0); }
    public void setRightDash(PathList a0) { attrs.put("RIGHTDASH", a0); }
    public void setRightInset(Object a0) { attrs.put("RIGHTINSET", a0); }
    public void setRightLine(NumericValue a0) { setRightBorder(a0); }
    public void setRightLine(PathList a0) { attrs.put("RIGHTLINE", a0); }
    public void setRightLineColor(int a0) { attrs.put("RIGHTLINECOLOR", a0); }
    public void setRightMargin(double a0) { properties = properties.setFloat(1245455, a0); }
    public void setRightOffset(Object a0) { attrs.put("RIGHTOFFSET", a0); }
    public void setRightPadding(NumericValue a0) { attrs.put("RIGHTPADDING", a0); }
    public void setRightThickness(NumericValue a0) { attrs.put("RIGHTTHICKNESS", a0); }
    public void setRowMode(int a0) { attrs.put("ROWMODE", a0); }
    public void setShrink(boolean a0) { attrs.put("SHRINK", a0); }
    public void setSort(int a0) { attrs.put("SORT", a0); }
    public void setSource(String a0) { attrs.put("SOURCE", a0); }
    public void setSpacingA(double a0) { attrs.put("SPACINGA", a0); }
    public void setSpacingB(double a0) { attrs.put("SPACINGB", a0); }
    public void setSpacingC(double a0) { attrs.put("SPACINGC", a0); }
    public void setSpacingD(double a0) { attrs.put("SPACINGD", a0); }
    public void setSubKind(int a0) { setPaintType(a0); }
    public void setTabOrder(int a0) { attrs.put("TABORDER", a0); }
    public void setText(String a0) { setDisplayText(a0); }
    public void setTextIndent(double a0) { properties = properties.setFloat(1245457, a0); }
    public void setTopBorderColor(int a0) { attrs.put("TOPBORDERCOLOR", a0); }
    public void setTopBorderDash(PathList a0) { setFillColor(a0); }
    /** A script's fill colour is the background colour (BGCOLOR). */
    public void setFillColor(int color) { setBackColor(color); }
    public void setTopBorderStyle(Object a0) { attrs.put("TOPBORDERSTYLE", a0); }
    public void setTopColor(int a0) { attrs.put("TOPCOLOR", a0); }
    public void setTopDash(PathList a0) { attrs.put("TOPDASH", a0); }
    public void setTopLine(NumericValue a0) { setTopBorder(a0); }
    public void setTopLine(PathList a0) { attrs.put("TOPLINE", a0); }
    public void setTopLineColor(int a0) { attrs.put("TOPLINECOLOR", a0); }
    public void setTopMargin(double a0) { properties = properties.setFloat(1245454, a0); }
    public void setTopPadding(NumericValue a0) { attrs.put("TOPPADDING", a0); }
    public void setTopThickness(NumericValue a0) { attrs.put("TOPTHICKNESS", a0); }
    public void setUpdateScript(String a0) { attrs.put("UPDATESCRIPT", a0); }
    public void setUseGradient(boolean a0) { properties = properties.setBool(1179673, a0); }
    public void setUserClass(String a0) { attrs.put("USERCLASS", a0); }
    public void setUseThreadAtImage(boolean a0) { attrs.put("USETHREADATIMAGE", a0); }
    public void setVertStretch(boolean a0) { attrs.put("VERTSTRETCH", a0); }
    public void setVisible3(boolean a0) { attrs.put("VISIBLE3", a0); }
    public void setWordWrap(boolean a0) { properties = properties.setBool(1245441, a0); }
    public void setWriteToRight(boolean a0) { attrs.put("WRITETORIGHT", a0); }

    public void setSpan(SpanInfo value) {
        span = value == null ? null : value instanceof Border ? (Border) value : new Border(value);
    }

    // ---- frame settings, under the ids the template registers (DRAW*, DASH*, link ranges)
    public void setLeftBorder(NumericValue v) { properties = properties.withObject(1179649, v); }
    public void setTopBorder(NumericValue v) { properties = properties.withObject(1179650, v); }
    public void setRightBorder(NumericValue v) { properties = properties.withObject(1179651, v); }
    public void setBottomBorder(NumericValue v) { properties = properties.withObject(1179652, v); }
    public void setFooterText(PathList v) { properties = properties.withObject(1179665, v); }
    public void setHeaderText(PathList v) { properties = properties.withObject(1179666, v); }
    public void setSummaryText(PathList v) { properties = properties.withObject(1179667, v); }
    public void setGroupText(PathList v) { properties = properties.withObject(1179668, v); }
    public void setFillPaint(Range v) { properties = properties.withObject(2230018, v); }
    public void setBorderPaint(Range v) { properties = properties.withObject(2230019, v); }
    public void setTextPaint(Range v) { properties = properties.withObject(2230020, v); }
    public void setShadowPaint(Range v) { properties = properties.withObject(2230021, v); }

    private boolean locked;
    private boolean linkable = true;

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setLinkable(boolean value) {
        this.linkable = value;
    }

    public boolean isLinkable() {
        return this.linkable;
    }

    public void setShown(boolean shown) {
        setHidden(!shown);
    }

    public boolean isMultiLine() {
        return properties.hasKey(2229585) && properties.getBoolean(2229585);
    }

    public String getOdiName() {
        return properties.hasKey(2162695) ? properties.getString(2162695) : "";
    }

    /** The band a kind 6 shape refers to: its link source's name; empty or "Self" for its own band. */
    public String getReferenceTarget() {
        return stringAttr("REFERENCETARGET");
    }

    /** How repeated values of the field are merged (the grouping rule): 3 never, 4 merges cells. */
    public int getMergeMode() {
        return getGroupingRule();
    }

    public int getTitleMode() {
        return getGroupingRule();
    }

    /** Whether a value equal to the one above is merged (a grouping rule is set). */
    public boolean isDuplicate() {
        return getGroupingRule() != 0;
    }

    public boolean isMergeable() {
        return isDuplicate();
    }

    /** Puts the caption (CAPTION, with "{0}" standing for the text) round the display text. */
    public void formatText() {
        String caption = properties.hasKey(2162945) ? properties.getString(2162945) : "";
        if (caption.length() == 0)
            return;
        int at = caption.indexOf("{0}");
        this.text = at < 0 ? this.text : caption.substring(0, at) + this.text + caption.substring(at + 3);
    }

    public void applyCaptionOrSymbol() {
        formatText();
    }

    /** Forgets the row the shape was bound to. */
    public void clearDataSource() {
        this.boundSource = null;
        this.boundRow = 0;
    }

    protected BaseDataSource boundSource;
    protected int boundRow;

    /**
     * Binds the shape to a row of a data source as its band is placed: renders its text, then runs
     * its formula and its OnBind script (runScript); true when the text changed.
     */
    public boolean loadData(BaseDataSource source, int row) {
        this.boundSource = source;
        this.boundRow = row;
        String old = this.text;
        bindData(source, row);
        runScript(getScriptCode(), source, row);
        return !this.text.equals(old);
    }

    /** Puts the text into the caption pattern (see formatText), as the layouts do before drawing it. */
    public void applyFormat() {
        formatText();
    }

    /** FGCOLOR, the colour the text is drawn in. */
    public void setTextColor(int color) {
        applyStyle(color);
    }

    /** COLNAME: the data field the shape shows. */
    public void setLabelField(String fieldName) {
        properties = properties.withString(2162696, fieldName);
    }

    /** MULTILINE: the text runs over several lines (see isMultiLine). */
    public void setMultiLine(boolean multiLine) {
        properties = properties.withBoolean(2229585, multiLine);
    }

    public boolean isMultiline() {
        return isMultiLine();
    }

    /** Lays out the text for the canvas; with mode 51 the shape may grow to hold it. */
    public void applyFormat(Canvas canvas, int mode) {
        this.cache = null;
        updateCache(canvas, getLeftMarginValue(), getTopMarginValue(), getRightMarginValue(), getBottomMarginValue());
        if (mode == 51) {
            Point2D2 size = measure(canvas, mode, false);
            if (size.y > getTopEdge())
                setHeight(size.y);
        }
    }

    public void fitToCanvas(Canvas canvas, int mode) {
        applyFormat(canvas, mode);
    }

    /** The size the text needs (width x, height y) at the given measure level. */
    public Point2D2 measure(Canvas canvas, int mode, boolean keepBounds) {
        return computeBounds(canvas, mode, keepBounds);
    }

    public Point2D2 measureText(Canvas canvas, int mode, boolean keepBounds) {
        return measure(canvas, mode, keepBounds);
    }

    @Override
    public boolean invalidate() {
        prepareChange();
        return super.invalidate();
    }

    @Override
    public void evaluate() {
        refreshText();
    }

    /**
     * Fills the shape's background at (x, y), the shape's position (drawDefault and the PDF
     * exporter pass getLeft()/getTop()); transparent shapes leave it.
     */
    public void paintBackground(Canvas canvas, double x, double y) {
        if (isTransparent())
            return;
        canvas.fillRect(x, y, getLeftEdge(), getTopEdge(), getBgColor());
    }

    /**
     * Draws the shape's content at (x, y) by its drawing type (PAINTTYPE): 2 its image (SRC), 3 the
     * 1D barcode of its text, else its text laid out within the margins.
     */
    public void paintByKind(Canvas canvas, double x, double y) {
        if (getSubKind() == 2)
            paintImage(canvas, x, y);
        else if (getSubKind() == 3)
            paintBarcode(canvas, x, y);
        else
            drawShape(canvas, x, y, getLeftMarginValue(), getTopMarginValue(), getRightMarginValue(), getBottomMarginValue(), getFgColor());
    }

    /** The image of SRC (setSource), loaded through the report's image cache, in the shape's box. */
    protected void paintImage(Canvas canvas, double x, double y) {
        String src = getSourceText();
        if (src.trim().length() != 0 && report != null && report.imageLoader != null)
            canvas.drawImage(report.imageLoader.getOrCreate(src, false, 72), x, y, width, height, 17);
    }

    public String getSourceText() {
        return stringAttr("SOURCE");
    }

    /**
     * The bars of the shape's text in the symbology of STYLE (CODE39 when none is set), across the
     * box, or down it when turned by 90 or 270 degrees; TEXTPOSITION 1 puts the text above the
     * bars, 2 below (beside turned bars), 0 none.
     */
    protected void paintBarcode(Canvas canvas, double x, double y) {
        String data = getDisplayText();
        if (data.length() == 0)
            return;
        barcode.Barcode code;
        try {
            code = barcode.BarcodeFactory.create(getBarcodeStyle() == 0 ? 2 : getBarcodeStyle());
            code.setData(data);
        } catch (collections.DocumentException e) {
            collections.OZ.SEND_ERROR(getScriptName() + ": " + e.getMessage());
            return;
        }
        ShapeSpec oldFont = canvas.useFont(getFont());
        int oldColor = canvas.setColor(getFgColor());
        double textHeight = getTextPosition() == 0 ? 0 : canvas.getFontHeight();
        OZRect box = new OZRect(x, y, x + width, y + height);
        int rotation = getBarcodeRotation();
        if (rotation == 90 || rotation == 270) {
            // turned bars keep the text's room on their left at 90 degrees, on their right at 270
            oz.client.util.Hyperlink.printVertical(canvas, this, code, x, y, box, height,
                    rotation == 90 ? x + canvas.getAscent() : x + width - textHeight, y, textHeight);
        } else {
            if (getTextPosition() == 1)
                box.top += textHeight;
            oz.client.util.Hyperlink.print(canvas, this, code, x, y, box, height, x,
                    (getTextPosition() == 1 ? y : y + height - textHeight) + canvas.getAscent(), getTextPosition() == 1 ? 0 : textHeight);
        }
        canvas.setColor(oldColor);
        canvas.useFont(oldFont);
    }

    /**
     * The frame of the shape's sides (DRAWLEFT/TOP/RIGHT/BOTTOM, DASH*, DASHOFFSET*,
     * FRAMECOLORLEFT ...), as FormInputShape draws it.
     */
    public void drawBorder(Canvas canvas, double x, double y) {
        canvas.drawBorder(getBorderWidth3(), x, y, width, height, getTopEdge2(), getLeftEdge2(), getBottomEdge(),
                getRightEdge(), getStrokeColor(), getFillColor(), getHighlightColor(), getShadowColor(), getPosY(),
                getPosX(), getDashOffsetRight(), getDashOffsetBottom(), getOpacity2(), getZOrder(), getLineWidth(),
                getDashLength(), getLinkSource(), getLinkTarget(), getLinkExtra(), getLinkHover());
    }

    public void drawBackground(Canvas canvas, double x, double y) {
        paintBackground(canvas, x, y);
    }

    public void drawForeground(Canvas canvas, double x, double y) {
        paintByKind(canvas, x, y);
    }

    @Override
    public void drawAt(Canvas canvas, double x, double y) {
        paintBackground(canvas, x, y);
        paintByKind(canvas, x, y);
        drawBorder(canvas, x, y);
    }

    /**
     * A field whose repeated values are merged: it counts as changed (a new value, not a repeat of
     * the row above) when its text differs from the one the state kept or a field it depends on
     * changed. The state keeps the text for the next row; the result goes to the dependent fields.
     */
    public boolean applyState(ShapeState state, boolean changed) {
        String value = getDisplayText();
        state.dirty = changed || !value.equals(state.marker);
        state.marker = value;
        state.owner = state.dirty ? this : state.owner;
        return state.dirty;
    }

    /**
     * Splits the text down the page into pieces: the first piece fits in firstSize, each later one
     * in nextSize (a whole page). Each piece is a copy of this shape holding its share of the lines,
     * sized to them. A text that fits, or a compact layout, gives this shape alone; null when not
     * even one line fits in a whole page.
     */
    public ObjectArray splitRows(Canvas canvas, double firstSize, double nextSize, double width, boolean compact) {
        ObjectArray pieces = new ObjectArray(ReportShape.class);
        String all = getDisplayText();
        applyFormat(canvas, 51);
        if (compact || measure(canvas, 51, false).y <= firstSize) {
            pieces.add(this);
            return pieces;
        }
        String[] lines = all.split("\n", -1);
        StringBuilder piece = new StringBuilder();
        double room = firstSize;
        int inPiece = 0;
        for (int i = 0; i < lines.length; i++) {
            String tried = inPiece == 0 ? lines[i] : piece + "\n" + lines[i];
            setDisplayText(tried);
            applyFormat(canvas, 51);
            double needed = measure(canvas, 51, false).y;
            if (needed > room && inPiece > 0) {
                pieces.add(makePiece(canvas, piece.toString(), room));
                piece.setLength(0);
                inPiece = 0;
                room = nextSize;
                i--;
                continue;
            }
            if (needed > room && room == nextSize) {
                setDisplayText(all);
                applyFormat(canvas, 51);
                return pieces.getSize() == 0 ? null : pieces;
            }
            if (needed > room) {
                // not even one line fits in the room left: the text starts on the next page
                pieces.add(null);
                room = nextSize;
                i--;
                continue;
            }
            piece.setLength(0);
            piece.append(tried);
            inPiece++;
        }
        if (inPiece > 0)
            pieces.add(makePiece(canvas, piece.toString(), room));
        setDisplayText(all);
        applyFormat(canvas, 51);
        return pieces;
    }

    private ReportShape makePiece(Canvas canvas, String text, double room) {
        ReportShape part = (ReportShape) duplicate();
        part.setDisplayText(text);
        part.applyFormat(canvas, 51);
        part.setHeight(Math.min(room, part.measure(canvas, 51, false).y));
        return part;
    }

    // ---- the shared borders of a grid of cells (ShapePage.drawMergedGroup)

    /** The border weight of a side (1 left, 2 right, 3 top, 4 bottom): DRAWLEFT, DRAWRIGHT, DRAWTOP, DRAWBOTTOM. */
    private NumericValue sideWeight(int side) {
        NumericValue v = side == 1 ? getTopEdge2() : side == 2 ? getBottomEdge() : side == 3 ? getLeftEdge2() : getRightEdge();
        return v != null ? v : new NumericValue(0);
    }

    /** DASHLEFT, DASHRIGHT, DASHTOP, DASHBOTTOM. */
    private PathList sideDash(int side) {
        PathList p = side == 1 ? getStrokeColor() : side == 2 ? getHighlightColor() : side == 3 ? getFillColor() : getShadowColor();
        return p != null ? p : new PathList("");
    }

    /** FRAMECOLORLEFT, FRAMECOLORRIGHT, FRAMECOLORTOP, FRAMECOLORBOTTOM. */
    private int sideColor(int side) {
        return side == 1 ? getOpacity2() : side == 2 ? getLineWidth() : side == 3 ? getZOrder() : getDashLength();
    }

    /**
     * Adds a SortKey for each side of this cell that has a border (type = side 1 left, 2 right,
     * 3 top, 4 bottom; the cell's box, its four weights, the side's dash pattern in shape and
     * colour in sequence; layer = the cell's index). Where a neighbouring cell of the grid
     * (layout, column-major, lastRow - firstRow cells a column) draws the same edge at least as
     * heavily, the key is marked pinned (skipped): of two equal edges the right or lower cell's
     * left or top one is left out.
     */
    public void collectBorders(ObjectArray layout, int firstCol, int firstRow, int lastCol, int lastRow, ObjectArray keys, int index) {
        SpanInfo span = getSpan();
        if (span == null)
            return;
        int rows = lastRow - firstRow;
        for (int side = 1; side <= 4; side++) {
            NumericValue weight = sideWeight(side);
            if (weight.getSummary() <= 0)
                continue;
            // the cells across this side, along the whole edge
            boolean vertical = side <= 2;
            int across = side == 1 ? span.col - 1 : side == 2 ? span.col + span.colSpan : side == 3 ? span.row - 1 : span.row + span.rowSpan;
            int from = vertical ? span.row : span.col;
            int count = vertical ? span.rowSpan : span.colSpan;
            boolean covered = vertical ? (across >= firstCol && across < lastCol) : (across >= firstRow && across < lastRow);
            int opposite = side == 1 ? 2 : side == 2 ? 1 : side == 3 ? 4 : 3;
            for (int k = 0; covered && k < count; k++) {
                int col = vertical ? across : from + k;
                int row = vertical ? from + k : across;
                Object other = layout.getAt((col - firstCol) * rows + row - firstRow);
                if (!(other instanceof ReportShape) || other == this) {
                    covered = false;
                    break;
                }
                double mine = weight.getSummary();
                double theirs = ((ReportShape) other).sideWeight(opposite).getSummary();
                covered = theirs > mine || (theirs == mine && (side == 1 || side == 3));
            }
            SortKey key = new SortKey();
            key.type = side;
            key.sortX = getX();
            key.sortY = getY();
            key.width = width;
            key.height = height;
            key.handleOne = sideWeight(1);
            key.handleThree = sideWeight(3);
            key.handleTwo = sideWeight(2);
            key.handleFour = sideWeight(4);
            key.shape = sideDash(side);
            key.sequence = sideColor(side);
            key.layer = index;
            key.pinned = covered;
            keys.add(key);
        }
    }

    // ---- the text as output shows it (exporters, index entries)

    private TextRenderer richText;
    /** The text richText was laid out from; another text makes it lay out again. */
    private String richTextSource;

    /** The rich text laid out in the shape's box (PaddedBox of lines), or null when it has none. */
    public oz.render.box.PaddedBox buildBox(Canvas canvas) {
        TextRenderer renderer = getTextRenderer();
        String text = getDisplayText();
        if (!text.equals(richTextSource)) {
            renderer.invalidateAll();
            richTextSource = text;
        }
        return renderer.layoutText(canvas, text, this, width, height);
    }

    public oz.render.box.PaddedBox toBox(Canvas canvas) { return buildBox(canvas); }
    public oz.render.box.PaddedBox layoutText(Canvas canvas) { return buildBox(canvas); }

    /** The plain text of the laid out rich text. */
    public String renderText(Canvas canvas) {
        oz.render.box.PaddedBox box = buildBox(canvas);
        if (box == null)
            return "";
        StringBuffer buf = new StringBuffer();
        box.appendTo(buf);
        return buf.toString();
    }

    public String getRenderedText(Canvas canvas) { return renderText(canvas); }
    public String formatValue(Canvas canvas) { return renderText(canvas); }
    public String evaluateText(Canvas canvas) { return renderText(canvas); }

    public String getTextFor(Canvas canvas) { return getText(canvas); }

    /** The text an index (table of contents) entry shows: rich text as laid out, else the text as output shows it. */
    public String getIndexText(Canvas canvas) {
        return getSubKind() == 8 ? renderText(canvas) : getText(canvas);
    }

    /** The label lines the text is laid out in within the margins, as drawShape draws them. */
    public ObjectArray getTextLines(Canvas canvas) {
        updateCache(canvas, getLeftMarginValue(), getTopMarginValue(), getRightMarginValue(), getBottomMarginValue());
        return (ObjectArray) this.cache;
    }

    /** Paints the shape's content with its own position at x, y. */
    public void paintShape(Canvas canvas, double x, double y) {
        drawForeground(canvas, x, y);
    }

    /** The page the shape stands on (its view). */
    public ShapePage getView() {
        return viewItem;
    }

    /** A script's "setmyself": the shape takes its bound field's value again, for the row it is bound to. */
    public void applyMyself() {
        if (boundSource != null)
            bindData(boundSource, boundRow);
    }

    /** Moves the right and the bottom edge (the width and height follow from left and top). */
    public void setRight(double right) { setWidth(right - getLeft()); }
    public void setBottom(double bottom) { setHeight(bottom - getTop()); }

    /** Fixed: not movable, editable or changeable (the inverse of isFixed). */
    public void setFixed(boolean fixed) {
        setMovable(!fixed);
        setEditable(!fixed);
        setChangeable(!fixed);
    }

    /** SELECTED, as isSelected reads it. */
    public void setSelected(boolean selected) { attrs.put("SELECTED", selected); }

    /** MODE (2163465, an int property). */
    public void setMode(int mode) { properties = properties.withInt(2163465, mode); }
}
