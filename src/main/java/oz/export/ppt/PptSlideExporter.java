/*
 * Converts the shapes of one report page into PowerPoint slide objects created through a shared
 * OZPPTwrapper. The constructor stores the settings and runs the whole export. exportShapes
 * filters the page's children and collects them, with merged-cell handling from HwpmlExporter,
 * into one ordered list. It then turns each shape into one of four things: a native autoshape or
 * line, a table (writeTable), a text box (writeTextBody or writeTextRuns plus writeBorders), or a
 * picture. A picture is either rendered from the shape or loaded from the report repository and
 * cropped. Every object is created, configured, added to the slide and then released. Loaded image
 * bytes are cached by path in a map the caller passes in.
 */
package oz.export.ppt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import common.io.fs.SafeFile;
import collections.ChainedHashMap;
import collections.DoubleArray;
import collections.OZ;
import collections.OZByteArray;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.AsyncImage;
import oz.client.OZRect;
import oz.client.ShapeSpec;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.repository.ImageData;
import oz.client.repository.RepositoryAgent;
import app.client.shape.ArrowShape;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.Border;
import app.client.shape.BoxShape;
import app.client.shape.FormInputShape;
import app.client.shape.LayoutState;
import app.client.shape.LineShape;
import app.client.shape.ListShape;
import app.client.shape.ReportComponent;
import app.client.shape.ReportShape;
import app.client.shape.ShapeCodes;
import app.client.shape.ShapePage;
import app.client.shape.RadioButtonShape;
import app.client.shape.ValueShape;
import oz.export.hwpml.HwpmlExporter;
import oz.export.hwpml.ImageExtent;
import oz.util.ImageFiles;
import oz.render.box.LineBox;
import oz.render.box.PaddedBox;
import oz.render.box.TextNode;
import oz.viewer.action.ViewerContext;
import oz.viewer.settings.ToggleSettings;

/**
 * Exports the shapes of one report page onto a PowerPoint slide.
 */

public class PptSlideExporter {
    /**
     * Taken from OZPPTwrapper.getInstance() in the constructor. Every slide object here is
     * created, changed, added and released through this one instance.
     */
    private OZPPTwrapper wrapper;
    private ToggleSettings viewer;
    /**
     * Reset to 0 at the start of the build loop in exportShapes and incremented once per
     * merged-list entry, including entries that end up producing nothing.
     */
    private long shapeIndex;                            // shape Index
    private ViewerContext document;                           //document

    /**
     * @param viewer viewer settings
     * @param jpage  get page of Report
     * @param mainSlide MS slide control instance of MS application
     * @param presentation PowerPoint Document control instance
     * @param doc get document of Report
     * @param imageCaches Image ChainedHashMap
     */
    public PptSlideExporter(ToggleSettings viewer, ShapePage jpage, Object mainSlide, Object presentation, ViewerContext doc, ChainedHashMap imageCaches) {
        // The fields are assigned before exportShapes runs because the export reads viewer and
        // wrapper. When the constructor returns, every qualifying shape of jpage has already been
        // added to mainSlide, and imageCaches may hold new entries.
        document = doc;
        this.viewer = viewer;
        wrapper = OZPPTwrapper.getInstance();
        exportShapes(jpage, mainSlide, presentation, imageCaches);
    }

    /**
     * Report shape extraction & MS Office Shape object conversion method
     * @param jpage    open report page
     * @param mainSlide MS slide control instance of MS application
     * @param presentation PowerPoint Document control instance
     * @param imageCaches Image ChainedHashMap
     */
    void exportShapes(ShapePage jpage, Object mainSlide, Object presentation, ChainedHashMap imageCaches) {
        // Get graphics from appropriate jpage
        GraphicsRenderer canvas = new GraphicsRenderer(null, jpage.report.variables, false, jpage.report.getLayoutMode(), jpage.report.clipX, jpage.report.getFontDpi());
        // Holds the wrapper object for the current shape only. It is set back to null at the top
        // of each build-loop iteration.
        Object mso;
        // mergedList fixes the order in which shapes reach the slide, and later additions lie on
        // top of earlier ones. mergeComponentMap is shared between addMergedCell and
        // arrangeShapes, so both must be given the same map.
        ObjectArray mergedList = new ObjectArray(ReportComponent.class);
        ObjectArray shapes = jpage.getChildren();
        ChainedHashMap mergeComponentMap = new ChainedHashMap();

        // First pass: filter and collect. No slide objects are created until arrangeShapes has run
        // over the full list.
        int size = shapes.getSize();
        for (int i = 0; i < size; i++) {
            // Get Report component from shape list
            ReportComponent element = (ReportComponent) shapes.get(i);
            // Only components that pass isExportPpt and are exportable for these viewer settings are
            // written.
            if (!element.isExportPpt()) continue;

            // A component is dropped if either isExportPpt or HwpmlExporter.isExportable rejects
            // it for the current viewer settings. A dropped component is never counted in
            // shapeIndex.
            if (!HwpmlExporter.isExportable(element, viewer)) continue;

            // Only head kind 7 is treated as a ReportShape that may carry span information. When
            // getSpanInfo returns a value and the viewer is visible by default, the cell goes
            // through addMergedCell. The element itself is then listed only if hasBorder is false.
            // With no span info, or when not visible by default, it is listed as is.
            int subKind = ShapeCodes.getHeadKind(element.getType());
            if (subKind == 7) {
                ReportShape jshape = (ReportShape)element;

                Border rs = jshape.getSpanInfo();
                if (rs != null && viewer.isVisibleByDefault()) {
                    HwpmlExporter.addMergedCell(mergeComponentMap, mergedList, jpage, rs, jshape);
                    if (!HwpmlExporter.hasBorder(jshape)) mergedList.add(element);

                } else {
                    mergedList.add(element);
                }
            } else {        // general ReportComponent shape add.
                mergedList.add(element);
            }
        }
        // set Layout Component
        HwpmlExporter.arrangeShapes(mergeComponentMap, mergedList);
        // Second pass: build slide objects from the arranged list, in list order.
        shapeIndex = 0;
        // build shape from converted collection
        for (int i = 0, m = mergedList.getSize(); i < m; i++) {

            // get shape from shape list
            ReportComponent shape = (ReportComponent) mergedList.get(i);
            shapeIndex++;
            mso = null;
            int Default2chart = -1;

            // Each coordinate is multiplied by 1000 and truncated to int. For example, getTop() of
            // 12.3456 gives Ltop 12345. Lwidth comes from getLeftEdge() and Lheight from
            // getTopEdge(). These four values are reused as-is by every branch below.
            int Rtype = shape.getType();
            int Ltop = (int) (shape.getTop() * 1000);
            int Lwidth = (int) (shape.getLeftEdge() * 1000);
            int Lheight = (int) (shape.getTopEdge() * 1000);
            int Lleft = (int) (shape.getLeft() * 1000);
            // The tail kind of the type picks the path. Kinds 7 and 8 go to the text/image branch
            // further down. Kind 2 gives native shapes, type 56 gives a table, and everything else
            // becomes a rendered picture.
            int control = ShapeCodes.getTailKind(Rtype);

            if (control != 7 && control != 8) {
                // Only types 23, 24, 25 and 49 produce anything under kind 2. Any other kind-2
                // type falls to the default case and adds nothing to the slide.
                if (control == 2) {
                    switch (Rtype) {
                        case 23: {
                            ValueShape valueShape = (ValueShape) shape;
                            OZRect rect = new OZRect();

                            // A zero corner radius gives autoshape kind 1. Any other radius gives
                            // kind 2 plus an adjustment value written to property 327.
                            if (valueShape.getCornerRadius() == 0) {
                                mso = wrapper.createAutoShape(1);
                                rect.left = Lleft;
                                rect.bottom = Ltop;
                                rect.right = Lwidth;
                                rect.top = Lheight;
                                wrapper.setAutoShapeBounds(mso, rect);
                            } else {
                                // The adjustment is radius × 10,000,000 divided by the smaller of
                                // Lwidth and Lheight; on a tie Lwidth is used. For example, radius
                                // 5, Lwidth 100000 and Lheight 50000 divide by 50000, giving 1000.
                                long adjust = 0;
                                if (Lwidth <= Lheight)
                                    adjust = (long) (valueShape.getCornerRadius() * 10000 * 1000 / Lwidth);
                                else
                                    adjust = (long) (valueShape.getCornerRadius() * 10000 * 1000 / Lheight);

                                mso = wrapper.createAutoShape(2);
                                rect.left = Lleft;
                                rect.bottom = Ltop;
                                rect.right = Lwidth;
                                rect.top = Lheight;
                                wrapper.setAutoShapeBounds(mso, rect);
                                wrapper.setShapeProperty(mso, 327, adjust);
                            }
                            // A line width of exactly 0 sets property 449 and skips both the width
                            // and the colour calls. Any nonzero width sets the width and the RGB
                            // line colour taken from getLineColor.
                            if (valueShape.getLineWidth() == 0)
                                wrapper.setShapeProperty(mso, 449, 1L);
                            else {
                                wrapper.setLineWidth3(mso, valueShape.getLineWidth());
                                int rgb = valueShape.getLineColor();
                                wrapper.setLineColor2(mso, OZ.getRed(rgb),
                                        OZ.getGreen(rgb), OZ.getBlue(rgb));
                            }
                            // Transparency only sets property 386. The fill colour below is still
                            // written either way.
                            if (valueShape.isTransparent())
                                wrapper.setShapeProperty(mso, 386, 1L);

                            int fillrgb = valueShape.getFillColor();
                            wrapper.setAutoShapeFillColor(mso, OZ.getRed(fillrgb),
                                    OZ.getGreen(fillrgb), OZ.getBlue(fillrgb));


                            // The shape is added to the slide before it is released. Releasing
                            // first would leave nothing to add.
                            wrapper.addShape2(mainSlide, mso);

                            wrapper.releaseAutoShape(mso);
                        }
                        break;

                        case 24: {
                            // Box shapes use autoshape kind 3 with the same bounds, line,
                            // transparency and fill steps as type 23, but with no corner handling.
                            BoxShape jbox = (BoxShape) shape;
                            mso = wrapper.createAutoShape(3);

                            OZRect rect = new OZRect();
                            rect.left = Lleft;
                            rect.bottom = Ltop;
                            rect.right = Lwidth;
                            rect.top = Lheight;
                            wrapper.setAutoShapeBounds(mso, rect);
                            if (jbox.getLineWidth() == 0)
                                wrapper.setShapeProperty(mso, 449, 1L);
                            else {
                                wrapper.setLineWidth3(mso, jbox.getLineWidth());
                                int rgb = jbox.getLineColor();
                                wrapper.setLineColor2(mso, OZ.getRed(rgb),
                                        OZ.getGreen(rgb), OZ.getBlue(rgb));
                            }
                            if (jbox.isTransparent())
                                wrapper.setShapeProperty(mso, 386, 1L);

                            int fillrgb = jbox.getFillColor();
                            wrapper.setAutoShapeFillColor(mso, OZ.getRed(fillrgb),
                                    OZ.getGreen(fillrgb), OZ.getBlue(fillrgb));

                            wrapper.addShape2(mainSlide, mso);
                            wrapper.releaseAutoShape(mso);
                        }
                        break;

                        case 25: {
                            // A line is drawn from a rect whose fields depend on getLineType.
                            // Unknown line types keep the all-zero rect set just above.
                            LineShape jline = (LineShape) shape;
                            mso = wrapper.createLine();
                            OZRect rect = new OZRect();
                            rect.left = 0;
                            rect.top = 0;
                            rect.right = 0;
                            rect.bottom = 0;

                            switch (jline.getLineType()) {
                                case 1:
                                    rect.left = Lleft;
                                    // Type 1 moves the line down by half its width in scaled
                                    // units: lineWidth × 500 equals lineWidth / 2 × 1000. A width
                                    // of 2 therefore adds 1000.
                                    rect.bottom = Ltop + jline.getLineWidth() * 500;
                                    rect.right = Lwidth;
                                    rect.top = 0;
                                    break;
                                case 2:
                                    // Type 2 moves the line right by half its width in the same
                                    // way and sets right to 0.
                                    rect.left = Lleft + jline.getLineWidth() * 500;
                                    rect.bottom = Ltop;
                                    rect.right = 0;
                                    rect.top = Lheight;
                                    break;
                                case 3:
                                    rect.left = Lleft;
                                    // Type 3 starts at the lower edge (Ltop + Lheight) and uses a
                                    // negative top value, so the line runs from bottom-left
                                    // upward. Type 4 passes the values unchanged.
                                    rect.bottom = Ltop + Lheight;
                                    rect.right = Lwidth;
                                    rect.top = -Lheight;
                                    break;
                                case 4:
                                    rect.left = Lleft;
                                    rect.bottom = Ltop;
                                    rect.right = Lwidth;
                                    rect.top = Lheight;
                                    break;
                                default:
                            }

                            wrapper.setLineBounds(mso, rect);

                            wrapper.setLineWidth3(mso, jline.getLineWidth());
                            // Weight 1 sets properties 462 and 471. Otherwise, property 462 gets a
                            // different value only when both getLengthY and getLengthX are
                            // positive.
                            if (jline.getWeight() == 1) {
                                wrapper.setShapeProperty(mso, 462, 5L);
                                wrapper.setShapeProperty(mso, 471, 0L);

                            } else if (jline.getLengthY() > 0 && jline.getLengthX() > 0)
                                wrapper.setShapeProperty(mso, 462, 6L);

                            int rgb = jline.getLineColor();

                            wrapper.setLineColor2(mso, OZ.getRed(rgb),
                                    OZ.getGreen(rgb), OZ.getBlue(rgb));


                            wrapper.addShape2(mainSlide, mso);

                            wrapper.releaseLine(mso);

                        }
                        break;

                        case 49: {
                            // Arrows are autoshape kind 20. Their rect is built exactly like a
                            // line's, from getLineType and half the line width.
                            ArrowShape jarrow = (ArrowShape) shape;
                            mso = wrapper.createAutoShape(20);
                            OZRect rect = new OZRect();
                            rect.left = 0;
                            rect.top = 0;
                            rect.right = 0;
                            rect.bottom = 0;

                            switch (jarrow.getLineType()) {
                                case 1:
                                    rect.left = Lleft;
                                    rect.bottom = Ltop + jarrow.getLineWidth() * 500;
                                    rect.right = Lwidth;
                                    rect.top = 0;
                                    break;
                                case 2:
                                    rect.left = Lleft + jarrow.getLineWidth() * 500;
                                    rect.bottom = Ltop;
                                    rect.right = 0;
                                    rect.top = Lheight;
                                    break;
                                case 3:
                                    rect.left = Lleft;
                                    rect.bottom = Ltop + Lheight;
                                    rect.right = Lwidth;
                                    rect.top = -Lheight;
                                    break;
                                case 4:
                                    rect.left = Lleft;
                                    rect.bottom = Ltop;
                                    rect.right = Lwidth;
                                    rect.top = Lheight;
                                    break;
                                default:
                            }

                            wrapper.setLineBounds(mso, rect);
                            wrapper.setLineWidth3(mso, jarrow.getLineWidth());

                            if (jarrow.getLengthY() > 0 && jarrow.getLengthX() > 0)
                                wrapper.setShapeProperty(mso, 462, 6L);

                            // Tail style 1 writes only properties 468, 469 and 465, and tail style
                            // 2 writes only 466, 467 and 464. Any other tail style writes all six
                            // with the same values.
                            if (jarrow.getTailStyle() == 1) {
                                // Sizes are bucketed: above 10 gives 2, above 6 gives 1, otherwise
                                // 0. For example, size 8 gives 1 and size 10 also gives 1.
                                if ((jarrow.getSize()) > 10) {
                                    wrapper.setShapeProperty(mso, 468, 2L);
                                    wrapper.setShapeProperty(mso, 469, 2L);

                                } else if (jarrow.getSize() > 6) {
                                    wrapper.setShapeProperty(mso, 468, 1L);
                                    wrapper.setShapeProperty(mso, 469, 1L);

                                } else {
                                    wrapper.setShapeProperty(mso, 468, 0L);
                                    wrapper.setShapeProperty(mso, 469, 0L);
                                }

                                // Head styles map as 1→1, 2→2, 3→5, 4→3, and both 5 and 6→4. Any
                                // other head style leaves the property unset. The same mapping is
                                // repeated in the other two tail-style branches.
                                switch (jarrow.getHeadStyle()) {
                                    case 1:
                                        wrapper.setShapeProperty(mso, 465, 1L);
                                        break;
                                    case 2:
                                        wrapper.setShapeProperty(mso, 465, 2L);
                                        break;
                                    case 3:
                                        wrapper.setShapeProperty(mso, 465, 5L);
                                        break;
                                    case 4:
                                        wrapper.setShapeProperty(mso, 465, 3L);
                                        break;
                                    case 5:
                                    case 6:
                                        wrapper.setShapeProperty(mso, 465, 4L);
                                        break;
                                    default:
                                }

                            } else if (jarrow.getTailStyle() == 2) {
                                if ((jarrow.getSize()) > 10) {
                                    wrapper.setShapeProperty(mso, 466, 2L);
                                    wrapper.setShapeProperty(mso, 467, 2L);

                                } else if (jarrow.getSize() > 6) {
                                    wrapper.setShapeProperty(mso, 466, 1L);
                                    wrapper.setShapeProperty(mso, 467, 1L);

                                } else {
                                    wrapper.setShapeProperty(mso, 466, 0L);
                                    wrapper.setShapeProperty(mso, 467, 0L);
                                }

                                switch (jarrow.getHeadStyle()) {
                                    case 1:
                                        wrapper.setShapeProperty(mso, 464, 1L);
                                        break;
                                    case 2:
                                        wrapper.setShapeProperty(mso, 464, 2L);
                                        break;
                                    case 3:
                                        wrapper.setShapeProperty(mso, 464, 5L);
                                        break;
                                    case 4:
                                        wrapper.setShapeProperty(mso, 464, 3L);
                                        break;
                                    case 5:
                                    case 6:
                                        wrapper.setShapeProperty(mso, 464, 4L);
                                        break;
                                    default:
                                }

                            } else {
                                if ((jarrow.getSize()) > 10) {
                                    wrapper.setShapeProperty(mso, 466, 2L);
                                    wrapper.setShapeProperty(mso, 467, 2L);
                                    wrapper.setShapeProperty(mso, 468, 2L);
                                    wrapper.setShapeProperty(mso, 469, 2L);

                                } else if (jarrow.getSize() > 6) {
                                    wrapper.setShapeProperty(mso, 466, 1L);
                                    wrapper.setShapeProperty(mso, 467, 1L);
                                    wrapper.setShapeProperty(mso, 468, 1L);
                                    wrapper.setShapeProperty(mso, 469, 1L);

                                } else {
                                    wrapper.setShapeProperty(mso, 466, 0L);
                                    wrapper.setShapeProperty(mso, 467, 0L);
                                    wrapper.setShapeProperty(mso, 468, 0L);
                                    wrapper.setShapeProperty(mso, 469, 0L);
                                }

                                switch (jarrow.getHeadStyle()) {
                                    case 1:
                                        wrapper.setShapeProperty(mso, 464, 1L);
                                        wrapper.setShapeProperty(mso, 465, 1L);
                                        break;
                                    case 2:
                                        wrapper.setShapeProperty(mso, 464, 2L);
                                        wrapper.setShapeProperty(mso, 465, 2L);
                                        break;
                                    case 3:
                                        wrapper.setShapeProperty(mso, 464, 5L);
                                        wrapper.setShapeProperty(mso, 465, 5L);
                                        break;
                                    case 4:
                                        wrapper.setShapeProperty(mso, 464, 3L);
                                        wrapper.setShapeProperty(mso, 465, 3L);
                                        break;
                                    case 5:
                                    case 6:
                                        wrapper.setShapeProperty(mso, 464, 4L);
                                        wrapper.setShapeProperty(mso, 465, 4L);
                                        break;
                                    default:
                                }
                            }

                            int rgb = jarrow.getLineColor();
                            wrapper.setLineColor2(mso, OZ.getRed(rgb),
                                    OZ.getGreen(rgb), OZ.getBlue(rgb));

                            wrapper.addShape2(mainSlide, mso);
                            wrapper.releaseAutoShape(mso);
                        }
                        break;

                        default:
                            break;
                    }
                } else if (Rtype == 56) {

                    // Type 56 is handed over whole to writeTable. writeTable adds and releases its
                    // own table object, so mso stays null here.
                    writeTable(canvas, (LayoutState) shape, mainSlide);

                } else {
                    // Any other non-text shape is rendered to image bytes. Nothing is added when
                    // the bytes are null or empty.
                    byte[] byteimage = encodeShape(shape);
                    if (null != byteimage && byteimage.length > 0) {

                        try {
                            // The bytes are first registered with the presentation. The returned
                            // index creates the picture, which is then positioned with the same
                            // scaled bounds as the autoshapes.
                            int idx = wrapper.addPicture2(presentation, byteimage);
                            mso = wrapper.createPicture(idx);
                            OZRect rect = new OZRect();
                            rect.left = Lleft;
                            rect.bottom = Ltop;
                            rect.right = Lwidth;
                            rect.top = Lheight;
                            wrapper.setPictureBounds(mso, rect);
                            wrapper.addShape2(mainSlide, mso);
                            // A transparent shape hands its background colour to
                            // setTransparentColor. This happens after the picture is on the slide.
                            if (shape.isTransparent())
                                wrapper.setTransparentColor(mso, shape.getBackgroundColor());
                            wrapper.releasePicture(mso);
                        } catch (Throwable e) {
                            // Any throwable from the picture calls moves on to the next shape. If
                            // the throw happens before releasePicture, that call is skipped for
                            // this shape.
                            continue;
                        }
                    }
                }
            } else {
                // Kinds 7 and 8 are handled as ReportShape. noValue is true only for type 82 with
                // a non-empty source. It later blocks the picture fill colour and steers the
                // choice between rendering and loading an image.
                ReportShape js = (ReportShape) shape;
                boolean noValue = false;
                if (Rtype == 82 && 0 != ((FormInputShape) js).getSource().length())
                    noValue = true;

                // Because && binds tighter than ||, a text box is produced in three cases: kind 7
                // with sub-kind 1; type 82 or 57 with an empty source; or kind 8 of any type other
                // than 82 and 57.
                if (control == 7 && js.getSubKind() == 1 ||
                        (82 == Rtype || 57 == Rtype) && OZ.isEmpty(((FormInputShape) js).getSource()) ||
                        control == 8 && 82 != Rtype && 57 != Rtype) {
                    double lastHeight = 0;
                    // For type 55, the current height is saved. Unless bit 0 of sizeFlags is set,
                    // both Lheight and the shape's height are temporarily set to (fontSize + 4) ×
                    // 1000 for the text box. For example, font size 10 gives 14000.
                    if (55 == Rtype) {
                        lastHeight = shape.getTopEdge();
                        if ((shape.report.sizeFlags & 1) == 0) {
                            Lheight = (js.getFontSize() + 4) * 1000;
                            shape.setHeight(Lheight);
                        }
                    }

                    // The shape's text from getText(canvas) is passed as the third argument of
                    // writeTextBody, whose parameter is named fontname.
                    mso = wrapper.createTextBox();
                    OZRect rect = new OZRect();
                    rect.left = Lleft;
                    rect.bottom = Ltop;
                    rect.right = Lwidth;
                    rect.top = Lheight;
                    wrapper.setBounds(mso, rect);

                    String text = "";
                    text = js.getText(canvas);
                    writeTextBody(js, mso, text);
                    wrapper.addShape2(mainSlide, mso);
                    // For types 52, 53, 59, 60 and 55, a rendered picture of the shape is added
                    // after the text box, so it lies above it. For type 55 the saved height is
                    // restored first, so the picture uses the original height.
                    if (52 == Rtype || 53 == Rtype || 59 == Rtype || 60 == Rtype || 55 == Rtype) {
                        if (55 == Rtype)
                            shape.setHeight(lastHeight);
                        exportImageShape(shape, mainSlide, presentation);
                    }
                    // writeBorders runs after the text box is on the slide. It may style the box's
                    // own outline or add separate line shapes to the slide.
                    writeBorders(mso, mainSlide, js);
                    wrapper.releaseTextBox(mso);

                } else if (js.getSubKind() == 8) {
                    mso = wrapper.createTextBox();
                    OZRect rect = new OZRect();
                    rect.left = Lleft;
                    rect.bottom = Ltop;
                    rect.right = Lwidth;
                    rect.top = Lheight;
                    wrapper.setBounds(mso, rect);
                    writeTextRuns(js, mso, canvas);
                    wrapper.addShape2(mainSlide, mso);

                    writeBorders(mso, mainSlide, js);
                    wrapper.releaseTextBox(mso);

                } else if (js.getSubKind() != 2 && !noValue || js.getImageOffset() < 0 && js.getImageAlign() == 3) {
                    byte[] byteimage = encodeShape(shape);
                    if (null != byteimage && byteimage.length > 0) {

                        try {
                            int idx = wrapper.addPicture2(presentation, byteimage);
                            mso = wrapper.createPicture(idx);
                            OZRect rect = new OZRect();
                            rect.left = Lleft;
                            rect.bottom = Ltop;
                            rect.right = Lwidth;
                            rect.top = Lheight;
                            wrapper.setPictureBounds(mso, rect);
                            wrapper.addShape2(mainSlide, mso);
                            if (shape.isTransparent())
                                wrapper.setTransparentColor(mso, shape.getBackgroundColor());
                            wrapper.releasePicture(mso);
                        } catch (Throwable e) {
                            continue;
                        }
                    }

                } else {
                    // Remaining shapes load an image by name: the image URL, or for type 82 the
                    // form source. The name is passed through OZ.cleanPath and OZ.expandPath
                    // before use.
                    String softlink = js.getImageUrl();

                    ResultHolder strFileName = new ResultHolder(softlink);

                    if (Rtype == 82)
                        strFileName.value = ((FormInputShape) js).getSource();

                    strFileName.value = OZ.cleanPath((String) strFileName.value);
                    strFileName.value = OZ.expandPath((String) strFileName.value);

                    if (!OZ.isEmpty((String) strFileName.value)) {

                        byte[] image = null;

                        // Without a repository, nothing is added for this shape.
                        RepositoryAgent repoMan = shape.report.getRepository();

                        if (repoMan != null) {

                            ImageData imgdata = new ImageData();
                            // resolveSourceType fills imgdata and returns a source-type code.
                            // stype becomes "tmp" for names starting with "data:". Otherwise it is
                            // the lower-cased text after the last '.' of itemName, or "" when
                            // itemName has no dot.
                            int stypeServer = repoMan.resolveSourceType(strFileName, imgdata);

                            String slocal = imgdata.itemName;
                            String stype = "";
                            if (OZ.comparePrefix((String) strFileName.value, new String("data:"), 5) == 0) {
                                stype = "tmp";
                            } else {
                                int pos = slocal.lastIndexOf('.');
                                if (pos > -1) {
                                    // The count passed to OZ.right is the number of characters
                                    // after the last dot. For example, "logo.PNG" has pos 4 and
                                    // length 8, giving 8 - 4 - 1 = 3; the result is then
                                    // lower-cased at the next line.
                                    stype = OZ.right(slocal, slocal.length() - pos - 1);
                                }
                                stype = stype.toLowerCase();
                            }

                            int ifform = 0;

                            // A name for which hasLocalCopy is true is forced to code 3, which
                            // sends it to the repository-load branch below whatever
                            // resolveSourceType returned.
                            if (repoMan.hasLocalCopy((String) strFileName.value)) {
                                stypeServer = 3;
                            }

                            // Codes 2 and 5 read the file at imgdata.fullPath. A missing file
                            // empties the name, so no picture is added. Bytes are taken from
                            // imageCaches when the path is already a key. Otherwise they are read
                            // and cached. A failed read leaves image null and does not touch the
                            // cache.
                            if (stypeServer == 2) {
                                strFileName.value = imgdata.fullPath;
                                SafeFile encodeFile = new SafeFile((String) strFileName.value);
                                if (!encodeFile.exists()) {
                                    strFileName.value = "";
                                } else {
                                    if (imageCaches.containsKey(strFileName.value)) {
                                        image = (byte[]) imageCaches.get(strFileName.value);
                                    } else {
                                        try {
                                            image = OZ.readFileAsBytes((String) strFileName.value);
                                            imageCaches.put(strFileName.value, image);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else if (stypeServer == 5) {
                                strFileName.value = imgdata.fullPath;
                                SafeFile encodeFile = new SafeFile((String) strFileName.value);
                                if (!encodeFile.exists()) {
                                    strFileName.value = "";
                                } else {
                                    if (imageCaches.containsKey(strFileName.value)) {
                                        image = (byte[]) imageCaches.get(strFileName.value);
                                    } else {
                                        try {
                                            image = OZ.readFileAsBytes((String) strFileName.value);
                                            imageCaches.put(strFileName.value, image);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else {

                                // All other codes load the item through the repository using the
                                // resolved name, again checking imageCaches first. loadItem errors
                                // are ignored. A null result empties the name so no picture is
                                // added.
                                if (imageCaches.containsKey(strFileName.value)) {
                                    image = (byte[]) imageCaches.get(strFileName.value);
                                } else {
                                    ResultHolder strFormID = new ResultHolder(strFileName.value);
                                    ResultHolder val = new ResultHolder(null);
                                    try {
                                        repoMan.loadItem(strFormID, val, false);
                                    } catch (Throwable e) {

                                    }
                                    if (val.value != null) {

                                        // The bytes are copied out with toArray before clear()
                                        // empties the repository buffer. Clearing first would
                                        // leave nothing to copy.
                                        image = ((OZByteArray) val.value).toArray();
                                        ((OZByteArray) val.value).clear();
                                        val.value = null;
                                    } else {
                                        strFileName.value = "";
                                    }
                                    // The cache is written even after a failed load. In that case
                                    // the key is the emptied name and the value is null.
                                    imageCaches.put(strFileName.value, image);
                                }
                            }

                            // A picture is inserted only while the name is still non-empty. Every
                            // failure path above sets it to "".
                            if (!OZ.isEmpty((String) strFileName.value)) {
                                // For "emf" names, the shape's async image is drawn at its own
                                // size onto a white RGB canvas and re-encoded as JPEG at quality
                                // 100. This replaces both image and the cache entry, so later
                                // shapes with the same path get the JPEG. With no async image, the
                                // original bytes are kept.
                                if (stype.equals("emf")) {
                                    // EMF images are drawn onto a white background and re-encoded as JPEG.
                                    AsyncImage osImage = js.getAsyncImage();
                                    if (osImage != null) {
                                        int w = osImage.getWidth(), h = osImage.getHeight();
                                        BufferedImage orgImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                                        Graphics2D gc = orgImage.createGraphics();
                                        gc.setColor(new Color(255, 255, 255));
                                        gc.fillRect(0, 0, w, h);
                                        gc.drawImage(osImage.getImageBlocking(), 0, 0, w, h, null);

                                        // writeJpeg result to out;
                                        ByteArrayOutputStream bi = new ByteArrayOutputStream();
                                        try {
                                            ImageFiles.writeJpeg(bi, orgImage, 100);
                                            image = bi.toByteArray();
                                            imageCaches.put(strFileName.value, image);
                                        } catch (Throwable e) {
                                        }
                                    }
                                }
                                // Any throwable while inserting or cropping the picture is
                                // ignored, and the loop moves on to the next shape.
                                try {
                                    int idx = wrapper.addPicture2(presentation, image);
                                    mso = wrapper.createPicture(idx);
                                    OZRect rect = new OZRect();
                                    rect.left = Lleft;
                                    rect.bottom = Ltop;
                                    rect.right = Lwidth;
                                    rect.top = Lheight;
                                    wrapper.setPictureBounds(mso, rect);
                                    wrapper.addShape2(mainSlide, mso);
                                    // Borders are applied right after the picture is placed. After
                                    // that, a transparent shape gets setTransparentColor, and an
                                    // opaque one gets a fill colour unless noValue is set.
                                    writeBorders(mso, mainSlide, js);

                                    if (shape.isTransparent())
                                        wrapper.setTransparentColor(mso, shape.getBackgroundColor());
                                    else {
                                        if (!noValue)
                                            wrapper.setFillColor2(mso, js.getBackgroundColor());
                                    }

                                    // Cropping runs unless the offset is negative and the align is
                                    // 2.
                                    if (js.getImageOffset() >= 0 || js.getImageAlign() != 2) {
                                        // The image size comes from the shape's cached image, or
                                        // from decoding the bytes. Pixels are scaled by 72/96,
                                        // truncated, then multiplied by 1000. For example, 200 px
                                        // gives 150, then 150000. The cached image is released
                                        // once its size has been read.
                                        BufferedImage osImage = js.getCachedImage();

                                        if (osImage == null) {
                                            try {

                                                osImage = AsyncImage.decodeImage(image);
                                            } catch (Throwable e) {

                                            }
                                        }
                                        float w = 0;
                                        float h = 0;
                                        if (osImage != null) {
                                            w = (osImage != null ? (int) (osImage.getWidth() * 72 / 96.0) * 1000 : -1);
                                            h = (osImage != null ? (int) (osImage.getHeight() * 72 / 96.0) * 1000 : -1);

                                            js.releaseCachedImage();
                                        }

                                        // All four sizes must be positive. Otherwise no crop is
                                        // applied and the picture keeps its full extent.
                                        if (w > 0 && h > 0 && Lwidth > 0 && Lheight > 0) {
                                            double offsetValue = js.getImageOffset();
                                            int alignValue = js.getImageAlign();

                                            // A non-negative offset always forces align 0. A
                                            // negative offset keeps the stored align and is
                                            // replaced by 0.
                                            if (offsetValue >= 0) {
                                                alignValue = 0;
                                            } else {
                                                offsetValue = 0;
                                            }

                                            if (alignValue == 0)                                        // X, Y
                                            {
                                                // Crop amounts are fractions of the image scaled by
                                                // 65536. For align 0, with w 150000 and Lwidth
                                                // 100000, the right crop is 65536 × 50000 / 150000 =
                                                // 21845. The top is cropped by the offset and the
                                                // bottom by what is left below the box.
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w - Lwidth) / w));
                                                wrapper.setCropFromTop(mso, (int) (65536.0 * (offsetValue * 1000) / h));
                                                wrapper.setCropFromBottom(mso, (int) (65536.0 * (h - Lheight - offsetValue * 1000) / h));

                                            } else if (alignValue == 1)                                // VStretch
                                            {
                                                // Align 1 splits the excess in width and height
                                                // evenly, cropping half from each side.
                                                wrapper.setCropFromLeft(mso, (int) (65536.0F * (w - Lwidth) / 2.0F / w));
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w - Lwidth) / 2.0F / w));
                                                wrapper.setCropFromTop(mso, (int) (65536.0F * (h - Lheight) / 2.0F / h));
                                                wrapper.setCropFromBottom(mso, (int) (65536.0F * (h - Lheight) / 2.0F / h));

                                            } else if (alignValue == 5)                                // WStretch
                                            {
                                                // Align 5 scales the height by Lwidth / w and crops
                                                // the excess from the bottom. For example, with w
                                                // 200000, h 100000, Lwidth 100000 and Lheight 40000:
                                                // the scaled height is 50000, the excess 10000 is
                                                // 0.2 of h after rescaling, giving 13107.
                                                wrapper.setCropFromBottom(mso, (int) (65536.0F * (h * Lwidth / w - Lheight) * w / Lwidth / h));

                                            } else if (alignValue == 15)                                // WStretchAlign
                                            {
                                                // Align 15 uses the align-5 excess but halves it and
                                                // crops the same amount from top and bottom.
                                                int dotValue = (int) (65536.0F * ((h * Lwidth / w - Lheight) * w / Lwidth / 2.0F) / h);
                                                wrapper.setCropFromTop(mso, dotValue);
                                                wrapper.setCropFromBottom(mso, dotValue);

                                            } else if (alignValue == 6)                                // HStretch
                                            {
                                                // Align 6 mirrors align 5 for width. The width is
                                                // scaled by Lheight / h and the excess is cropped
                                                // from the right.
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w * Lheight / h - Lwidth) * h / Lheight / w));

                                            } else if (alignValue == 16)                                // HStrechAlign
                                            {
                                                // Align 16 is the centred form of align 6, cropping
                                                // half the excess from each side.
                                                int dotValue = (int) (65536.0F * ((w * Lheight / h - Lwidth) * h / Lheight / 2.0F) / w);
                                                wrapper.setCropFromLeft(mso, dotValue);
                                                wrapper.setCropFromRight(mso, dotValue);

                                            } else if (alignValue == 7)                                // PStretch
                                            {
                                                // Align 7 compares Lwidth / w with Lheight / h. The
                                                // smaller ratio marks the limiting dimension, and
                                                // the other dimension's excess is cropped from the
                                                // bottom or the right.
                                                if ((Lwidth / w) < (Lheight / h))
                                                    wrapper.setCropFromBottom(mso, (int) (65536.0F * (h * Lwidth / w - Lheight) * w / Lwidth / h));
                                                else
                                                    wrapper.setCropFromRight(mso, (int) (65536.0F * (w * Lheight / h - Lwidth) * h / Lheight / w));

                                            } else if (alignValue == 17)                                // PStretchAlign
                                            {
                                                // Align 17 uses the same ratio test as align 7 but
                                                // splits the crop evenly, top and bottom or left and
                                                // right.
                                                if ((Lwidth / w) < (Lheight / h)) {
                                                    int dotValue = (int) (65536.0F * ((h * Lwidth / w - Lheight) * w / Lwidth / 2.0F) / h);
                                                    wrapper.setCropFromTop(mso, dotValue);
                                                    wrapper.setCropFromBottom(mso, dotValue);
                                                } else {
                                                    int dotValue = (int) (65536.0F * ((w * Lheight / h - Lwidth) * h / Lheight / 2.0F) / w);
                                                    wrapper.setCropFromLeft(mso, dotValue);
                                                    wrapper.setCropFromRight(mso, dotValue);
                                                }
                                            } else if (alignValue == 8) {
                                                // Aligns 8 to 14 crop the unscaled excess toward
                                                // fixed sides. For example, 8 centres horizontally
                                                // and trims the bottom, 9 trims left and bottom, and
                                                // 14 trims left and top.
                                                wrapper.setCropFromLeft(mso, (int) (65536.0F * (w - Lwidth) / 2.0F / w));
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w - Lwidth) / 2.0F / w));
                                                wrapper.setCropFromBottom(mso, (int) (65536.0F * (h - Lheight) / h));

                                            } else if (alignValue == 9) {
                                                wrapper.setCropFromLeft(mso, (int) (65536.0F * (w - Lwidth) / w));
                                                wrapper.setCropFromBottom(mso, (int) (65536.0F * (h - Lheight) / h));

                                            } else if (alignValue == 10) {
                                                wrapper.setCropFromTop(mso, (int) (65536.0F * (h - Lheight) / 2.0F / h));
                                                wrapper.setCropFromBottom(mso, (int) (65536.0F * (h - Lheight) / 2.0F / h));
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w - Lwidth) / w));

                                            } else if (alignValue == 11) {
                                                wrapper.setCropFromLeft(mso, (int) (65536.0F * (w - Lwidth) / w));
                                                wrapper.setCropFromTop(mso, (int) (65536.0F * (h - Lheight) / 2.0F / h));
                                                wrapper.setCropFromBottom(mso, (int) (65536.0F * (h - Lheight) / 2.0F / h));

                                            } else if (alignValue == 12) {
                                                wrapper.setCropFromTop(mso, (int) (65536.0F * (h - Lheight) / h));
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w - Lwidth) / w));

                                            } else if (alignValue == 13) {
                                                wrapper.setCropFromLeft(mso, (int) (65536.0F * (w - Lwidth) / 2.0F / w));
                                                wrapper.setCropFromRight(mso, (int) (65536.0F * (w - Lwidth) / 2.0F / w));
                                                wrapper.setCropFromTop(mso, (int) (65536.0F * (h - Lheight) / h));

                                            } else if (alignValue == 14) {
                                                wrapper.setCropFromLeft(mso, (int) (65536.0F * (w - Lwidth) / w));
                                                wrapper.setCropFromTop(mso, (int) (65536.0F * (h - Lheight) / h));
                                            }
                                        }
                                    }
                                    // The picture is released only after every crop call.
                                    wrapper.releasePicture(mso);
                                } catch (Throwable e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param strOrg Original String
     * @param strCompare String to compare with
     * @Return Reversed string
     **/
    public static String reverseSplit(String strOrg, String strCompare) {
        // The string is split at the first match. The recursively processed remainder comes first,
        // then strCompare, then the head, so segment order is reversed. For example, "a\rb\rc"
        // becomes "c\rb\ra". The remainder starts one character after the match, so strCompare is
        // treated as one character long. Recursion depth equals the number of matches.
        String strReturn = "";
        int nPos = strOrg.indexOf(strCompare);
        if (nPos > -1) {
            String strRight = strOrg.substring(nPos + 1, strOrg.length());
            strReturn = reverseSplit(strRight, strCompare) + strCompare + strOrg.substring(0, nPos);
        } else {
            strReturn = strOrg;
        }
        return strReturn;
    }

    byte[] encodeShape(ReportComponent shape) {
        byte[] image;

        // Renders the shape with the viewer's image mode. Callers treat a null or empty result as
        // nothing to insert.
        image = HwpmlExporter.toImageBytes(shape, viewer.getImageMode());
        return image;
    }

    // Replace Shape to Image
    void exportImageShape(ReportComponent shape, Object slide, Object slideshow) {
        // The extent starts at (0, 0, 12, 12) and is read back after toImageBytesWithExtent for
        // placement. Left and top add the extent's x and y to the shape position, and width and
        // height are the extent's size, all scaled by 1000.
        ImageExtent ip = new ImageExtent(0, 0, 12, 12);
        byte[] imageByte = HwpmlExporter.toImageBytesWithExtent(shape, ip, viewer.getImageMode());
        int oleft = (int) ((shape.getLeft() + ip.x) * 1000);
        int otop = (int) ((shape.getTop() + ip.y) * 1000);
        int owidth = ip.width * 1000;
        int oheight = ip.height * 1000;

        Object mso;

        if (null != imageByte && imageByte.length > 0) {
            try {
                int idx = wrapper.addPicture2(slideshow, imageByte);
                mso = wrapper.createPicture(idx);
                OZRect rect = new OZRect();
                rect.left = oleft;
                rect.bottom = otop;
                rect.right = owidth;
                rect.top = oheight;
                wrapper.setPictureBounds(mso, rect);
                wrapper.addShape2(slide, mso);
                wrapper.releasePicture(mso);
            } catch (Throwable e) {
                // A failure while inserting returns quietly. The text box already added by the
                // caller stays on the slide.
                return;
            }
        }
    }

    void writeHyperlink(Object textShape, int fontsize, String fontname, int color, ReportShape jshape) {
        // Writes the font in a fixed order: size, then name, then colour. The name goes through
        // the report's fontMapper when one exists, then through ShapeSpec.resolveName with the
        // font's mirrored flag.
        wrapper.setFontSize3(textShape, fontsize);

        // Font configure print
        ShapeSpec font = jshape.getFontSpec();
        String fontName = fontname;
        if (jshape.report.fontMapper != null) {
            fontName = jshape.report.fontMapper.mapFont(fontName);
        }
        fontName = ShapeSpec.resolveName(fontName, font.isMirrored());
        wrapper.setFontName2(textShape, fontName);


        wrapper.setFontColor2(textShape, color);

    }

    void writeBorders(Object mso, Object slide, ReportShape jshape) {
        // The geometry is computed before the hidden check. A shape with hidden borders gets
        // neither an outline nor extra lines.
        int Ltop = (int) (jshape.getTop() * 1000);
        int Lwidth = (int) (jshape.getLeftEdge() * 1000);
        int Lheight = (int) (jshape.getTopEdge() * 1000);
        int Lleft = (int) (jshape.getLeft() * 1000);

        if (jshape.isBorderHidden()) return;

        int rgb;

        // When all four sides have a positive width, the text box's own outline is styled, using
        // the widths folded through OZ.min and the colour from getUniformBorderColor. No separate
        // lines are created in that case.
        if (jshape.getTopBorder().getWidth() > 0 && jshape.getRightBorder().getWidth() > 0 && jshape.getBottomBorder().getWidth() > 0 && jshape.getLeftBorder().getWidth() > 0) {
            float minWidth = (float) OZ.min((float) jshape.getTopBorder().getWidth(), jshape.getRightBorder().getWidth());
            minWidth = (float) OZ.min(minWidth, jshape.getBottomBorder().getWidth());
            minWidth = (float) OZ.min(minWidth, jshape.getLeftBorder().getWidth());

            wrapper.setLineWidth3(mso, minWidth);
            rgb = HwpmlExporter.getUniformBorderColor(jshape);
            wrapper.setLineColor2(mso, OZ.getRed(rgb),
                    OZ.getGreen(rgb), OZ.getBlue(rgb));
        } else {
            // Otherwise, each side with a positive width becomes its own line shape on the slide,
            // using that side's width and colour. The box outline itself is left as it was.
            if (jshape.getTopBorder().getWidth() > 0) {
                Object line = wrapper.createLine();
                OZRect rect = new OZRect();
                rect.left = Lleft;
                rect.bottom = Ltop;
                rect.right = Lwidth;
                rect.top = 0;
                wrapper.setLineBounds(line, rect);

                wrapper.setLineWidth3(line, jshape.getTopBorder().getWidth());
                rgb = jshape.getTopBorderColor();
                wrapper.setLineColor2(line, OZ.getRed(rgb),
                        OZ.getGreen(rgb), OZ.getBlue(rgb));


                wrapper.addShape2(slide, line);

                wrapper.releaseLine(line);
            }
            if (jshape.getRightBorder().getWidth() > 0) {
                Object line = wrapper.createLine();
                OZRect rect = new OZRect();
                // The right edge is placed at Lleft + Lwidth and the bottom edge at Ltop +
                // Lheight. The top and left edges start at the shape's own left and top.
                rect.left = Lleft + Lwidth;
                rect.bottom = Ltop;
                rect.right = 0;
                rect.top = Lheight;
                wrapper.setLineBounds(line, rect);

                wrapper.setLineWidth3(line, jshape.getRightBorder().getWidth());
                rgb = jshape.getRightBorderColor();
                wrapper.setLineColor2(line, OZ.getRed(rgb),
                        OZ.getGreen(rgb), OZ.getBlue(rgb));


                wrapper.addShape2(slide, line);

                wrapper.releaseLine(line);
            }
            if (jshape.getBottomBorder().getWidth() > 0) {
                Object line = wrapper.createLine();
                OZRect rect = new OZRect();
                rect.left = Lleft;
                rect.bottom = Ltop + Lheight;
                rect.right = Lwidth;
                rect.top = 0;
                wrapper.setLineBounds(line, rect);

                wrapper.setLineWidth3(line, jshape.getBottomBorder().getWidth());
                rgb = jshape.getBottomBorderColor();
                wrapper.setLineColor2(line, OZ.getRed(rgb),
                        OZ.getGreen(rgb), OZ.getBlue(rgb));


                wrapper.addShape2(slide, line);

                wrapper.releaseLine(line);
            }
            if (jshape.getLeftBorder().getWidth() > 0) {
                Object line = wrapper.createLine();
                OZRect rect = new OZRect();
                rect.left = Lleft;
                rect.bottom = Ltop;
                rect.right = 0;
                rect.top = Lheight;
                wrapper.setLineBounds(line, rect);

                wrapper.setLineWidth3(line, jshape.getLeftBorder().getWidth());
                rgb = jshape.getLeftBorderColor();
                wrapper.setLineColor2(line, OZ.getRed(rgb),
                        OZ.getGreen(rgb), OZ.getBlue(rgb));


                wrapper.addShape2(slide, line);

                wrapper.releaseLine(line);
            }
        }
    }

    void writeTextFormat(Object textShape, ReportShape jshape) {
        float nleft = (float) jshape.getLeftEdge();
        float ntop = (float) jshape.getTopEdge();

        // A transparent box only sets property 386. An opaque one gets the background colour as
        // fill.
        if (jshape.isTransparent()) {
            wrapper.setShapeProperty(textShape, 386, 1L);
        } else {
            wrapper.setFillColor2(textShape, jshape.getBackgroundColor());
        }

        // Bottom, left and top margins always come straight from the shape. The right margin, and
        // sometimes the left, depends on the type.
        wrapper.setMarginBottom2(textShape, OZ.toUnits(jshape.getBottomMargin()));

        wrapper.setMarginLeft2(textShape, OZ.toUnits(jshape.getLeftMargin()));

        int Xtype = jshape.getType();
        // Type 60 with bit 0 of wrapFlags clear and getBgColor 2 reserves 12 extra on the right.
        if ((jshape.report.wrapFlags & 1) == 0 && Xtype == 60 && jshape.getBgColor() == 2)
            wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin() + 12));
        else if (Xtype == 53) {
            // Type 53 widens the left margin (position 0) or right margin (position 2) by boxSize
            // + 2. For other positions it sets no right margin at all.
            if (((BooleanCaptionShape) jshape).getCaptionPosition() == 0)
                wrapper.setMarginLeft2(textShape, OZ.toUnits(jshape.getLeftMargin() + ((BooleanCaptionShape) jshape).getBoxSize() + 2));
            if (((BooleanCaptionShape) jshape).getCaptionPosition() == 2)
                wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin() + ((BooleanCaptionShape) jshape).getBoxSize() + 2));

        } else if (Xtype == 52) {
            // Type 52 does the same with getLabelSize, depending on its label position.
            if (((RadioButtonShape) jshape).getLabelPosition() == 0)
                wrapper.setMarginLeft2(textShape, OZ.toUnits(jshape.getLeftMargin() + ((RadioButtonShape) jshape).getLabelSize() + 2));
            if (((RadioButtonShape) jshape).getLabelPosition() == 2)
                wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin() + ((RadioButtonShape) jshape).getLabelSize() + 2));

        } else if ((jshape.report.wrapFlags & 1) == 0 && Xtype == 55) {
            // Type 55, when bit 0 of wrapFlags is clear, adds 12 on the right for two rows with
            // code 2, or 12 on the left for one row with code 1. Otherwise the right margin is
            // plain.
            if (((ListShape) jshape).getRows() == 2 && jshape.getBgColor() == 2)
                wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin() + 12));
            else if (((ListShape) jshape).getRows() == 1 && jshape.getBgColor() == 1) {
                wrapper.setMarginLeft2(textShape, OZ.toUnits(jshape.getLeftMargin() + 12));
                wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin()));
            } else {
                wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin()));
            }

        } else {
            wrapper.setMarginRight2(textShape, OZ.toUnits(jshape.getRightMargin()));
        }

        wrapper.setMarginTop2(textShape, OZ.toUnits(jshape.getTopMargin()));

    }

    private void writeTextBody(ReportShape jshape, Object textShape, String fontname) {
        String strFont;
        boolean isVert = false;

        // Word wrap mode 2 applies to directions 1 and 3, or whenever getBgColor is not 4.
        // Otherwise mode 0 is used and every "\n" is removed from the text before further
        // processing.
        if (jshape.getTextDirection() == 1 || jshape.getTextDirection() == 3 || jshape.getBgColor() != 4) {
            wrapper.setWordWrap2(textShape, 2);
        } else {
            wrapper.setWordWrap2(textShape, 0);
            fontname = fontname.replace("\n", "");
        }

        // All line breaks become "\r", with "\r\n" pairs first so they do not turn into two
        // breaks. This makes "\r" the only separator reverseSplit must handle below.
        strFont = fontname.replace("\r\n", "\r");    // M$ support character.
        strFont = strFont.replace("\n", "\r");

        // Direction 5, directions 2 and 6, and all other directions each pick a different
        // combination of the reversed-X and reversed-Y flags. That combination decides which of
        // the two reverseSplit transforms run, and in what order.
        if (jshape.getTextDirection() == 5) {
            if (jshape.isReversedY())
                strFont = OZ.reverse(reverseSplit(strFont, "\r"));
            if (!jshape.isReversedX())
                strFont = OZ.reverse(reverseSplit(OZ.reverse(strFont), "\r"));

        } else if (jshape.getTextDirection() == 2 || jshape.getTextDirection() == 6) { // horizontal only
            if (!jshape.isReversedX())
                strFont = OZ.reverse(reverseSplit(strFont, "\r"));
            if (!jshape.isReversedY())
                strFont = OZ.reverse(reverseSplit(OZ.reverse(strFont), "\r"));

        } else {
            if (!jshape.isReversedY())
                strFont = OZ.reverse(reverseSplit(strFont, "\r"));
            if (jshape.isReversedX())
                strFont = OZ.reverse(reverseSplit(OZ.reverse(strFont), "\r"));
        }

        // Directions 1 and 3 set property 137. Direction 4 writes one value to property 4 and
        // direction 5 another. Directions 1, 3, 4 and 5 mark the text as vertical. The alignment
        // set here survives only when the alignment block below matches none of its codes.
        if (jshape.getTextDirection() == 1 || jshape.getTextDirection() == 3) {
            wrapper.setAlignment2(textShape, 0);
            isVert = true;
            wrapper.setShapeProperty(textShape, 137, 1L);

        } else if (jshape.getTextDirection() == 2) {        // horizontal
            wrapper.setAlignment2(textShape, 0);

        } else if (jshape.getTextDirection() == 4) {
            wrapper.setAlignment2(textShape, 2);
            wrapper.setShapeProperty(textShape, 4, 5900000L);
            isVert = true;

        } else if (jshape.getTextDirection() == 5) {
            wrapper.setAlignment2(textShape, 2);
            wrapper.setShapeProperty(textShape, 4, 17700000L);
            isVert = true;

        } else if (jshape.getTextDirection() == 6) {
            wrapper.setAlignment2(textShape, 0);
        }

        strFont = strFont.replace("\n", "\r\n");    // M$ support character.

        // Margins and fill are applied before the text is written.
        writeTextFormat(textShape, jshape);

        // Vertical text takes its vertical alignment from getBgColor, and horizontal text from
        // getFgColor. A code other than 0, 1 or 2 falls back to reversed-X (vertical text) or
        // reversed-Y (horizontal text): a set flag gives 0, a clear one gives 2.
        if (isVert) {
            if (jshape.getBgColor() == 0)
                wrapper.setVerticalAlignment2(textShape, 1);
            else if (jshape.getBgColor() == 1)
                wrapper.setVerticalAlignment2(textShape, 0);
            else if (jshape.getBgColor() == 2)
                wrapper.setVerticalAlignment2(textShape, 2);
            else {
                if (jshape.isReversedX())
                    wrapper.setVerticalAlignment2(textShape, 0);
                else
                    wrapper.setVerticalAlignment2(textShape, 2);
            }
        } else {
            if (jshape.getFgColor() == 0)
                wrapper.setVerticalAlignment2(textShape, 1);
            else if (jshape.getFgColor() == 1)
                wrapper.setVerticalAlignment2(textShape, 0);
            else if (jshape.getFgColor() == 2)
                wrapper.setVerticalAlignment2(textShape, 2);
            else if (jshape.isReversedY())
                wrapper.setVerticalAlignment2(textShape, 0);
            else
                wrapper.setVerticalAlignment2(textShape, 2);
        }

        // The horizontal alignment uses the opposite getter, with codes mapped 0→1, 1→0, 2→2, 3→4
        // and 4→3.
        if (isVert) {
            if (jshape.getFgColor() == 0)
                wrapper.setAlignment2(textShape, 1);
            else if (jshape.getFgColor() == 1)
                wrapper.setAlignment2(textShape, 0);
            else if (jshape.getFgColor() == 2)
                wrapper.setAlignment2(textShape, 2);
            else if (jshape.getFgColor() == 3)
                wrapper.setAlignment2(textShape, 4);
            else if (jshape.getFgColor() == 4)
                wrapper.setAlignment2(textShape, 3);
        } else {
            if (jshape.getBgColor() == 0)
                wrapper.setAlignment2(textShape, 1);
            else if (jshape.getBgColor() == 1)
                wrapper.setAlignment2(textShape, 0);
            else if (jshape.getBgColor() == 2)
                wrapper.setAlignment2(textShape, 2);
            else if (jshape.getBgColor() == 3)
                wrapper.setAlignment2(textShape, 4);
            else if (jshape.getBgColor() == 4)
                wrapper.setAlignment2(textShape, 3);
        }

        // The text is set before spacing and font, so those apply to the whole body. A nonzero
        // getHAlignCode is added to Canvas.getLineHeight(fontSize) to give the line spacing. Zero
        // leaves spacing untouched.
        wrapper.setText4(textShape, strFont);
        double dLineSpacing = jshape.getHAlignCode();
        if (dLineSpacing != 0) {
            dLineSpacing = Canvas.getLineHeight(jshape.getFontSize()) + dLineSpacing;
            wrapper.setLineSpacing(textShape, dLineSpacing);
        }

        writeHyperlink(textShape, jshape.getFontSize(), jshape.getFontName(), jshape.getFontColor(), jshape);

        boolean fontStyle = false;
        // the style of the shape's font, as the canvases draw it
        ShapeSpec font = jshape.getFont();
        // Bold, italic and underline are written only when at least one is on. When all are off,
        // the box keeps whatever the wrapper defaults to.
        if (font.isBold() || font.isItalic() || font.isUnderline())
            fontStyle = true;

        if (fontStyle) {
            wrapper.setBold2(textShape, font.isBold());
            wrapper.setItalic2(textShape, font.isItalic());
            wrapper.setUnderlined2(textShape, font.isUnderline());
        }


    }

    private void writeTextRuns(ReportShape jshape, Object textShape, GraphicsRenderer canvas) {
        boolean isFirst = true;
        // Alignment 0 and the shared margins and fill are set before any text exists. Each run
        // below then overrides the alignment.
        wrapper.setAlignment2(textShape, 0);
        writeTextFormat(textShape, jshape);

        // layoutText may return null. In that case no text is written and only the vertical
        // alignment at the end is applied.
        PaddedBox outterBox = jshape.layoutText(canvas);
        StringBuffer textbuffer;
        String strText = "";

        textbuffer = new StringBuffer();
        if (null != outterBox)
            outterBox.appendText(textbuffer);
        strText = textbuffer.toString();
        strText = strText.replace("\n", "\r");

        if (null != outterBox) {
            // Only LineBox children are exported, one paragraph each. Non-leaf children inside a
            // line are skipped.
            for (int i1 = 0; i1 < outterBox.childCount(); i1++) {
                if (outterBox.getChild(i1) instanceof LineBox) {
                    LineBox lineBox = (LineBox) outterBox.getChild(i1);
                    double lineSpacing = jshape.getHAlignCode();
                    int numChild = lineBox.childCount();
                    int lineheight = 0;
                    // With a nonzero getHAlignCode, the spacing is Canvas.getLineHeight of the
                    // largest run font size in the line plus that value. Otherwise lineheight
                    // stays 0 and no spacing call is made for the line.
                    if (lineSpacing != 0) {
                        for (int i2 = 0; i2 < numChild; i2++) {
                            if (lineBox.getChild(i2).isLeaf()) {
                                lineheight = OZ.max(lineheight, ((TextNode) lineBox.getChild(i2)).getOwner().getFontSize());
                            }
                        }
                        lineSpacing = Canvas.getLineHeight(lineheight) + lineSpacing;
                    }
                    // Every exported line after the first starts with a "\r" paragraph break. A
                    // line with no leaf runs leaves isFirst true, so the next line gets no break.
                    if (!isFirst) {
                        wrapper.appendText2(textShape, "\r");
                        if (lineheight > 0) {
                            wrapper.setLineSpacing(textShape, lineSpacing);
                        }
                    }
                    int talign = lineBox.getAlignment();
                    for (int i2 = 0; i2 < numChild; i2++) {
                        if (lineBox.getChild(i2).isLeaf()) {
                            TextNode run = (TextNode) lineBox.getChild(i2);

                            strText = run.getText();
                            // The first run replaces the box text with setText4, and later runs
                            // append. Font, style, alignment and script calls follow each run's
                            // text.
                            if (isFirst) {
                                wrapper.setText4(textShape, strText);
                                isFirst = false;
                            } else {
                                wrapper.appendText2(textShape, strText);
                            }

                            if (lineheight > 0) {
                                wrapper.setLineSpacing(textShape, lineSpacing);
                            }
                            writeHyperlink(textShape, run.getOwner().getFontSize(), run.getOwner().getFontFamily(), run.getOwner().getColor(), jshape);

                            boolean fontStyle = false;
                            if (run.getOwner().isBold() || run.getOwner().isItalic() || run.getOwner().isUnderline())
                                fontStyle = true;

                            if (fontStyle) {
                                wrapper.setBold2(textShape, run.getOwner().isBold());
                                wrapper.setItalic2(textShape, run.getOwner().isItalic());
                                wrapper.setUnderlined2(textShape, run.getOwner().isUnderline());
                            }

                            // Paragraph alignment of the line (not of the shape)
                            if (talign == 0)
                                wrapper.setAlignment2(textShape, 1);
                            else if (talign == 1)
                                wrapper.setAlignment2(textShape, 0);
                            else if (talign == 2)
                                wrapper.setAlignment2(textShape, 2);
                            else if (talign == 3)
                                wrapper.setAlignment2(textShape, 4);
                            else if (talign == 4)
                                wrapper.setAlignment2(textShape, 3);
                            else
                                wrapper.setAlignment2(textShape, 0);


                            //subscript, Superscript
                            boolean spscript = false;
                            boolean sbscript = false;
                            // Only the first script entry counts. true gives character offset 30
                            // and false gives -25. With no entries, no offset is set.
                            if (run.getOwner().getScripts().getCount() > 0) {
                                boolean temp = (boolean) run.getOwner().getScripts().getAt(0);
                                if (temp) spscript = true;
                                else sbscript = true;
                            }
                            if (spscript)
                                wrapper.setCharOffset(textShape, 30);
                            else if (sbscript)
                                wrapper.setCharOffset(textShape, -25);

                        }
                    }
                }
            }
        }

        // The vertical alignment comes from getFgColor, with every code other than 0, 1 and 2
        // giving 0. There is no reversed-flag fallback as in writeTextBody.
        if (jshape.getFgColor() == 0)
            wrapper.setVerticalAlignment2(textShape, 1);
        else if (jshape.getFgColor() == 1)
            wrapper.setVerticalAlignment2(textShape, 0);
        else if (jshape.getFgColor() == 2)
            wrapper.setVerticalAlignment2(textShape, 2);
        else
            wrapper.setVerticalAlignment2(textShape, 0);

    }

    // Table extract Functions
    private void writeTable(GraphicsRenderer gc, LayoutState layoutState, Object slide) {
        ObjectArray shapes = layoutState.getChildren();
        OZRect bounds = new OZRect();

        int numCol, numShape;
        double nLeft, nTop, nWidth, nHeight;

        // buildCellGrid fills bounds and returns one row array per grid row, indexed as
        // adjShapes.get(row).getAt(col). A null grid means no table is created.
        ObjectArray adjShapes = HwpmlExporter.buildCellGrid(layoutState, bounds);

        if (adjShapes == null) return;

        nLeft = bounds.left * 1000;
        nTop = bounds.top * 1000;
        nWidth = bounds.getWidth() * 1000;
        nHeight = bounds.getHeight() * 1000;

        numShape = 0;
        // numShape counts the non-null children. The table is created with that many cells, so
        // each non-null child gets exactly one cell.
        for (int i = 0, m = shapes.getSize(); i < m; i++) {
            ReportShape js = (ReportShape) shapes.get(i);
            if (js != null) {
                numShape++;
            }
        }
        numCol = layoutState.columnIndex;

        int numRow = layoutState.rowIndex;
        DoubleArray rowHeights = new DoubleArray();
        DoubleArray colWidths = new DoubleArray();

        // measureGrid fills colWidths and rowHeights. The row heights go into createTable, and
        // both arrays later build the border positions.
        HwpmlExporter.measureGrid(layoutState, adjShapes, colWidths, rowHeights);

        Object mso;
        mso = wrapper.createTable(numRow, rowHeights.toArray(), numShape);

        wrapper.setTableBounds(mso, nLeft, nHeight, nWidth - nLeft, nTop - nHeight);

        // Cells are filled in child order. cellnum advances only for non-null children, so the
        // n-th non-null child goes into cell n.
        int cellnum = 0;
        for (int i = 0, m = shapes.getSize(); i < m; i++) {
            ReportShape js = (ReportShape) shapes.get(i);
            if (js == null) continue;

            double nLeftCell, nTopCell, nWidthCell, nHeightCell;

            nLeftCell = js.getLeft() * 1000;
            nTopCell = js.getTop() * 1000;
            nWidthCell = js.getLeftEdge() * 1000;
            nHeightCell = js.getTopEdge() * 1000;

            Object cellTarget = wrapper.getCell2(mso, cellnum);
            cellnum++;
            wrapper.setShapeRect(cellTarget, nLeftCell, nHeightCell, nWidthCell - nLeftCell, nTopCell - nHeightCell);

            // Sub-kind 8 cells are written run by run. Other cells get text only when hasBorder is
            // true, and an empty string otherwise.
            if (js.getSubKind() == 8) {
                writeTextRuns(js, cellTarget, gc);

            } else {
                double lastHeight = 0;
                // Type-55 cells get the same temporary height as in exportShapes, (fontSize + 4) ×
                // 1000 unless bit 0 of sizeFlags is set. The height is restored after the text is
                // written.
                if (js.getType() == 55) {
                    lastHeight = js.getTopEdge();
                    if ((js.report.sizeFlags & 1) == 0) {
                        js.setHeight((js.getFontSize() + 4) * 1000);
                    }
                }

                String strText = "";
                if (HwpmlExporter.hasBorder(js)) {
                    strText = js.getText(gc);
                }
                writeTextBody(js, cellTarget, strText);

                if (js.getType() == 55)
                    js.setHeight(lastHeight);
            }
        }
        // The table is added to the slide before any border lines are attached through
        // addTableShape.
        wrapper.addShape2(slide, mso);

        double curLeft, curTop;

        // colBorder holds cumulative x positions with one more entry than colWidths. For example,
        // left 10 with widths 20 and 30 gives 10, 30 and 60. rowBorder below is built the same way
        // from bounds.top.
        curLeft = bounds.left;
        DoubleArray colBorder = new DoubleArray();
        colBorder.addAndGetIndex(curLeft);
        for (int i = 0; i < colWidths.getSize(); i++) {
            curLeft += colWidths.getAt(i);
            colBorder.addAndGetIndex(curLeft);
        }

        curTop = bounds.top;
        DoubleArray rowBorder = new DoubleArray();
        rowBorder.addAndGetIndex(curTop);
        for (int i = 0; i < rowHeights.getSize(); i++) {
            curTop += rowHeights.getAt(i);
            rowBorder.addAndGetIndex(curTop);
        }

        // Every grid position is visited. size holds the cell's origin row and column and its
        // spans from cellSizes. When js is null, thickness is 0, so the short-circuiting && never
        // reads size.
        for (int rr = 0; rr < numRow; rr++)
            for (int cc = 0; cc < numCol; cc++) {
                ReportShape js = (ReportShape) ((ObjectArray) adjShapes.get(rr)).getAt(cc);
                Border size = js == null ? null : (Border) layoutState.cellSizes.get(js);
                Object line = null;
                double thickness;
                int rgb;

                // Outer top and bottom edges are drawn only at the cell's origin column and
                // stretch across colSpan columns. A spanned cell therefore produces one line, not
                // one per column.
                if (rr == 0) {
                    thickness = js != null && !js.isBorderHidden() ? js.getTopBorder().getWidth() : 0;

                    if (thickness > 0 && size.col == cc) {
                        line = wrapper.createTableBorder(mso);
                        double x = colBorder.getAt(cc) * 1000;
                        double y = bounds.top * 1000;
                        double x2 = colBorder.getAt(cc + size.colSpan) * 1000 - x;
                        double y2 = 0;
                        wrapper.setShapeRect(line, x, y2, x2 - x, y - y2);

                        wrapper.setLineWidth3(line, thickness);
                        rgb = js != null ? js.getTopBorderColor() : 0;
                        wrapper.setLineColor2(line, OZ.getRed(rgb),
                                OZ.getGreen(rgb), OZ.getBlue(rgb));


                        wrapper.addTableShape(mso, line);

                        wrapper.releaseLine(line);
                    }
                }
                // Outer left and right edges are drawn only at the cell's origin row and stretch
                // across rowSpan rows.
                if (cc == 0) {
                    thickness = js != null && !js.isBorderHidden() ? js.getLeftBorder().getWidth() : 0;

                    if (thickness > 0 && size.row == rr) {
                        line = wrapper.createTableBorder(mso);

                        double x = bounds.left * 1000;
                        double y = rowBorder.getAt(rr) * 1000;
                        double x2 = 0;
                        double y2 = rowBorder.getAt(rr + size.rowSpan) * 1000 - y;
                        wrapper.setShapeRect(line, x, y2, x2 - x, y - y2);
                        wrapper.setLineWidth3(line, thickness);
                        rgb = js != null ? js.getLeftBorderColor() : 0;
                        wrapper.setLineColor2(line, OZ.getRed(rgb),
                                OZ.getGreen(rgb), OZ.getBlue(rgb));


                        wrapper.addTableShape(mso, line);

                        wrapper.releaseLine(line);
                    }
                }
                if (rr == numRow - 1) {
                    thickness = js != null && !js.isBorderHidden() ? js.getBottomBorder().getWidth() : 0;

                    if (thickness > 0 && size.col == cc) {
                        line = wrapper.createTableBorder(mso);

                        double x = colBorder.getAt(cc) * 1000;
                        double y = bounds.bottom * 1000;
                        double x2 = colBorder.getAt(cc + size.colSpan) * 1000 - x;
                        double y2 = 0;
                        wrapper.setShapeRect(line, x, y2, x2 - x, y - y2);
                        wrapper.setLineWidth3(line, thickness);
                        rgb = js != null ? js.getBottomBorderColor() : 0;
                        wrapper.setLineColor2(line, OZ.getRed(rgb),
                                OZ.getGreen(rgb), OZ.getBlue(rgb));
                        wrapper.addTableShape(mso, line);
                        wrapper.releaseLine(line);
                    }
                }
                if (cc == numCol - 1) {
                    thickness = js != null && !js.isBorderHidden() ? js.getRightBorder().getWidth() : 0;

                    if (thickness > 0 && size.row == rr) {
                        line = wrapper.createTableBorder(mso);
                        double x = bounds.right * 1000;
                        double y = rowBorder.getAt(rr) * 1000;
                        double x2 = 0;
                        double y2 = rowBorder.getAt(rr + size.rowSpan) * 1000 - y;
                        wrapper.setShapeRect(line, x, y2, x2 - x, y - y2);
                        wrapper.setLineWidth3(line, thickness);

                        rgb = js != null ? js.getRightBorderColor() : 0;
                        wrapper.setLineColor2(line, OZ.getRed(rgb),
                                OZ.getGreen(rgb), OZ.getBlue(rgb));
                        wrapper.addTableShape(mso, line);
                        wrapper.releaseLine(line);
                    }
                }

                // Inner horizontal edges: a visible cell uses its top border only in its first
                // row. thicknessLen extends the line across later span columns until a visible
                // cell above starts a new column. A hidden or empty position instead uses the
                // bottom border of the cell above, unless that cell is the same shape.
                if (rr > 0) {
                    int thicknessLen = 1;

                    if (js != null && !js.isBorderHidden()) {
                        if (size.row == rr) {
                            thickness = js.getTopBorder().getWidth();
                            rgb = js.getTopBorderColor();
                        } else {
                            thickness = 0;
                            rgb = 0;
                        }
                        if (size.col == cc) {
                            for (int i = 1; i < size.colSpan; i++) {
                                ReportShape js_adj = (ReportShape) ((ObjectArray) adjShapes.get(rr - 1)).getAt(cc + i);
                                if (js_adj != null && !js_adj.isBorderHidden() &&
                                        ((Border) layoutState.cellSizes.get(js_adj)).col == cc + i)
                                    break;
                                thicknessLen++;
                            }
                        } else {
                            ReportShape js_adj = (ReportShape) ((ObjectArray) adjShapes.get(rr - 1)).getAt(cc);
                            if (js_adj != null && !js_adj.isBorderHidden()) {
                                if (((Border) layoutState.cellSizes.get(js_adj)).col == cc) {
                                    // When the current column is inside the span, a line is drawn
                                    // only if the cell above starts exactly here. It runs to the
                                    // span's end, size.col + size.colSpan - cc columns, stopping
                                    // early at the next visible cell above that starts a column.
                                    for (int i = 1; i < size.colSpan + size.col - cc; i++) {
                                        ReportShape js_adjs = (ReportShape) ((ObjectArray) adjShapes.get(rr - 1)).getAt(cc + i);
                                        if (js_adjs != null && !js_adjs.isBorderHidden() &&
                                                ((Border) layoutState.cellSizes.get(js_adjs)).col == cc + i)
                                            break;

                                        thicknessLen++;
                                    }
                                } else
                                    thickness = 0;
                            } else
                                thickness = 0;
                        }
                    } else {
                        ReportShape js_adj = (ReportShape) ((ObjectArray) adjShapes.get(rr - 1)).getAt(cc);
                        if (js_adj == js)
                            js_adj = null;
                        thickness =
                                js_adj != null && !js_adj.isBorderHidden() ?
                                        js_adj.getBottomBorder().getWidth() : 0;

                        rgb = js_adj != null ?
                                js_adj.getBottomBorderColor() : 0;
                    }
                    if (thickness > 0) {
                        line = wrapper.createTableBorder(mso);
                        double x = colBorder.getAt(cc) * 1000;
                        double y = rowBorder.getAt(rr) * 1000;
                        // The line ends at the column boundary thicknessLen columns to the right.
                        // For example, cc 1 with thicknessLen 2 ends at colBorder entry 3.
                        double x2 = colBorder.getAt(cc + thicknessLen) * 1000 - x;
                        double y2 = 0;
                        wrapper.setShapeRect(line, x, y2, x2 - x, y - y2);
                        wrapper.setLineWidth3(line, thickness);

                        wrapper.setLineColor2(line, OZ.getRed(rgb),
                                OZ.getGreen(rgb), OZ.getBlue(rgb));


                        wrapper.addTableShape(mso, line);

                        wrapper.releaseLine(line);
                    }
                }

                // Inner vertical edges mirror the horizontal case, using left borders, rowSpan and
                // the cell to the left. A hidden or empty position uses the right border of the
                // cell to the left.
                if (cc > 0) {
                    int thicknessLen = 1;

                    if (js != null && !js.isBorderHidden()) {
                        if (size.col == cc) {
                            thickness = js.getLeftBorder().getWidth();
                            rgb = js.getLeftBorderColor();
                        } else {
                            thickness = 0;
                            rgb = 0;
                        }

                        if (size.row == rr) {
                            for (int i = 1; i < size.rowSpan; i++) {
                                ReportShape js_adj = (ReportShape) ((ObjectArray) adjShapes.get(rr + i)).getAt(cc - 1);
                                if (js_adj != null && !js_adj.isBorderHidden() &&
                                        ((Border) layoutState.cellSizes.get(js_adj)).row == rr + i)
                                    break;

                                thicknessLen++;
                            }
                        } else {
                            ReportShape js_adj = (ReportShape) ((ObjectArray) adjShapes.get(rr)).getAt(cc - 1);
                            if (js_adj != null && !js_adj.isBorderHidden()) {
                                if (((Border) layoutState.cellSizes.get(js_adj)).row == rr) {
                                    for (int i = 1; i < size.rowSpan + size.row - rr; i++) {
                                        ReportShape js_adjs = (ReportShape) ((ObjectArray) adjShapes.get(rr + i)).getAt(cc - 1);
                                        if (js_adjs != null && !js_adjs.isBorderHidden() &&
                                                ((Border) layoutState.cellSizes.get(js_adjs)).row == rr + i)
                                            break;
                                        thicknessLen++;
                                    }
                                } else
                                    thickness = 0;
                            } else
                                thickness = 0;
                        }
                    } else {
                        ReportShape js_adj = (ReportShape) ((ObjectArray) adjShapes.get(rr)).getAt(cc - 1);
                        if (js_adj == js)
                            js_adj = null;

                        thickness =
                                js_adj != null && !js_adj.isBorderHidden() ?
                                        js_adj.getRightBorder().getWidth() : 0;

                        rgb = js_adj != null ?
                                js_adj.getRightBorderColor() : 0;
                    }

                    if (thickness > 0) {
                        line =
                                wrapper.createTableBorder(mso);

                        double x = colBorder.getAt(cc) * 1000;
                        double y = rowBorder.getAt(rr) * 1000;
                        double x2 = 0;
                        double y2 = rowBorder.getAt(rr + thicknessLen) * 1000 - y;
                        wrapper.setShapeRect(line, x, y2, x2 - x, y - y2);
                        wrapper.setLineWidth3(line, thickness);
                        wrapper.setLineColor2(line, OZ.getRed(rgb),
                                OZ.getGreen(rgb), OZ.getBlue(rgb));
                        wrapper.addTableShape(mso, line);
                        wrapper.releaseLine(line);
                    }
                }
            }
        // The table is released only after every border line has been attached and released.
        wrapper.releaseTable(mso);
    }
}
