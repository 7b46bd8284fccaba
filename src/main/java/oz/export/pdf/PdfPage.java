/*
 * Builds one PDF page, or a watermark form XObject, by appending content-stream operators to an
 * in-memory buffer. finishPage then writes the resources, the content stream and the page or form
 * dictionary through the owning PdfDocument. Public drawing methods take caller coordinates with y
 * measured downward and convert them with fromPoints and fromPointsY, which divide by unitScale
 * (dpi/72) and flip y against pageWidth. Text operators must sit between beginText and endText:
 * text helpers throw when no text object is open, and path helpers and concatMatrix throw when one
 * is. Fonts, images, alpha states, shading patterns and forms used while drawing are collected and
 * listed as resources by finishPage. addForm and endForm push and pop PdfFormXObject targets on
 * streamStack, and while one is on top, output goes to it instead of the page buffer.
 */
package oz.export.pdf;

import common.io.ExposedByteArrayOutputStream;
import collections.IntObjectMap;
import collections.DoublePoint;
import collections.ElementNode;
import collections.IntArrayList;
import collections.IntRect;
import collections.MutableEntry;
import collections.OZ;
import collections.ObjectArray;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.DeflateStream;

public class PdfPage {

    /**
     * Separator written between the numeric operands that the byte-level writers emit one by one.
     */
    private static final byte[] SPACE_BYTES = {32};

    /**
     * Each of these suffix arrays starts with a separator and ends one operator line; appendRect,
     * setFillColor, setStrokeColor, concatMatrix, setTextMatrix and setTextOrigin write one of
     * them after their last number, then call newLine.
     */
    private static final byte[] SPACE_RE_BYTES = {32, 114, 101};

    private static final byte[] SPACE_RG_BYTES = {32, 114, 103};

    private static final byte[] SPACE_RGB_BYTES = {32, 82, 71};

    private static final byte[] SPACE_CM_BYTES = {32, 99, 109};

    private static final byte[] SPACE_TM_BYTES = {32, 84, 109};

    /**
     * Scratch space for PdfUtil.formatDoubleBytes, shared by every numeric writer; each formatted
     * number is written out before the next format call overwrites it.
     */
    private byte[] buffer;

    private PdfDocument document;

    /**
     * Page content stream. finishPage reads it through getBuffer and size, so only the first
     * size() bytes are content, and it swaps in a fresh buffer once the stream has been copied
     * out.
     */
    private ExposedByteArrayOutputStream contentBuffer;

    /**
     * Nested pages created with the document and a true flag. finishPage finishes each of them
     * first, then lists their pageObjectId values under /XObject.
     */
    private PdfPageList forms;

    /**
     * Holds the size code last given to setPageSize; setPageWidth and setPageHeight reset it to 0
     * when they change a dimension.
     */
    public int pageNumber;

    /**
     * Last point written by moveTo, lineTo, the curve helpers or appendRect, in PDF units.
     * quadCurveTo reads it as the start of the curve.
     */
    public double currentX;

    public double currentY;

    /**
     * Selects the /Rotate entry in the page dictionary: 1, 2 and 3 give 90, 180 and 270, and any
     * other value writes no entry.
     */
    private int rotation;

    /**
     * Images this page draws, each held once and compared by identity; finishPage writes any
     * unwritten one and names each under /XObject.
     */
    private ObjectArray images;

    /**
     * Every form created by addForm on this page, kept after endForm pops it, so finishPage can
     * finish it and list it as a resource.
     */
    private ObjectArray xObjects;

    /**
     * Object numbers listed as /PX resources; the same number serves as both the name suffix and
     * the object reference, matching drawPixelXObject.
     */
    public IntArrayList pixelImages;

    /**
     * Forms currently receiving output; the last element is the active target for write, newLine,
     * writeLine and writeOperator.
     */
    private ObjectArray streamStack;

    /**
     * Resources object number, reserved by finishPage and then passed to beginObject before the
     * dictionary is written.
     */
    private int resourcesRef;

    private int contentsRef;

    /**
     * Style flags set from the font style bits in setFontAndSize. showBytes reads outlineMode,
     * underlineMode and strikeMode; beginText and setSkew read shadowMode.
     */
    private boolean outlineMode;

    private boolean shadowMode;

    private boolean underlineMode;

    private boolean strikeMode;

    /**
     * Mirrors the last Tm written in the open text object. showBytes reads its translation to
     * place underline and strike bars and rewrites it after reopening BT.
     */
    private AffineMatrix textMatrix;

    /**
     * Holds only the operands of the last cm, not the accumulated transform, since cm composes
     * with the current matrix in the viewer.
     */
    private AffineMatrix lineMatrix;

    private String dashPattern;

    /**
     * Percentage applied to glyph widths in measureText; 100 means unscaled.
     */
    private double horizontalScale;

    private double charSpacing;

    private double wordSpacing;

    public double fontKey;

    /**
     * Chooses how showBytes paints underline and strike bars: 1 strokes, 2 fills and strokes, and
     * 0 or any other value fills.
     */
    private int textRenderMode;

    /**
     * Set once setFontAndSize has emitted Tf. drawText, showBytes and measureText throw until
     * then.
     */
    private boolean fontSet;

    /**
     * True between BT and ET. Text helpers require it, path and matrix helpers refuse it, and
     * showBytes clears and restores it around bar drawing.
     */
    private boolean textObjectOpen;

    public double strokeWidth;

    /**
     * Count of open q levels. The constructor's push makes it 1, and popGraphicsState never lowers
     * it below that base level.
     */
    public int graphicsStateDepth;

    /**
     * Angle the text matrix is taken to be rotated by; drawText calls setRotation only when a new
     * direction differs from it.
     */
    private double angle;

    /**
     * Last text angle in degrees, used by showBytes to rotate the underline and strike bars with
     * the text.
     */
    private double textRotation;

    private int orientation;

    /**
     * Set by any coordinate conversion. Once true, setPageSize, setOrientation, setPageWidth and
     * setPageHeight throw, so the page geometry must be fixed before drawing.
     */
    private boolean pageInProgress;

    /**
     * Index into document.xObjects of a form drawn beneath the page content, or -1 for none.
     */
    private int formId;

    /**
     * Index into the document image table of the thumbnail image, or -1 for none.
     */
    private int thumbnailId;

    public boolean initialized;

    public int fontSize;

    /**
     * Gates whether setFontAndSize updates the underline, strike, outline and shadow flags from
     * the style bits.
     */
    public boolean textFlagsEnabled;

    /**
     * Counts setSkew calls made in shadow mode since resetTextState, so the extra 7-degree slant
     * is added only on the first call.
     */
    public int spaceCount;

    public ObjectArray annotations;

    public ObjectArray fonts;

    /**
     * Maps an alpha key (alpha times 255) to bit flags: bit 1 means a fill-alpha state is used and
     * bit 2 a stroke-alpha state. finishPage writes one /ExtGState entry per set bit.
     */
    public IntObjectMap extGStates;

    public ObjectArray patterns;

    public int fontIndex;

    public int pageObjectId;

    public int dpi;

    /**
     * Points per caller unit are 1/unitScale; fromPoints divides by it and toPoints multiplies by
     * it.
     */
    public double unitScale;

    /**
     * Page dimensions in points. The y flip uses pageWidth, and finishPage writes pageHeight as
     * the MediaBox x extent and pageWidth as its y extent.
     */
    public int pageWidth;

    public int pageHeight;

    /**
     * When true, finishPage writes a form XObject under pageObjectId instead of a page with its
     * own contents object, and addUrlLink and addGotoLink throw.
     */
    public boolean watermark;

    public boolean clipPending;

    /**
     * Written as the /Matrix of the watermark form; the constructor sets it to the identity.
     */
    public AffineMatrix formMatrix;

    /**
     * Sets the defaults in an order that matters: setPageSize must run while pageInProgress is
     * still false, and pushGraphicsState must write the base q into the empty buffer so that
     * finishPage's final Q balances it.
     */
    public PdfPage(PdfDocument pdfDocument) {
        this.buffer = new byte[256];
        this.contentBuffer = new ExposedByteArrayOutputStream();
        this.images = new ObjectArray(PdfImage.class);
        this.xObjects = new ObjectArray(PdfFormXObject.class);
        this.pixelImages = new IntArrayList();
        this.streamStack = new ObjectArray(PdfFormXObject.class);
        this.textMatrix = new AffineMatrix();
        this.formMatrix = new AffineMatrix();
        this.watermark = false;
        this.annotations = new ObjectArray(CustomAnnotation.class);
        this.fonts = new ObjectArray(FontEntry.class);
        this.extGStates = new IntObjectMap();
        this.patterns = new ObjectArray(Entity.class);
        this.forms = new PdfPageList(pdfDocument, true);
        this.document = pdfDocument;
        // The page object number is reserved up front; finishPage later writes the page, or the
        // watermark form, under this same number.
        this.pageObjectId = this.document.newObjectNumber();
        this.dashPattern = "[] 0";
        this.dpi = this.document.getResolution();
        // A dpi of 96 gives 1.333..., 144 gives 2 and 36 gives 0.5.
        this.unitScale = this.dpi / 72.0;
        this.pageInProgress = false;
        this.orientation = 0;
        // Size code 2 maps to index 1, giving 842 by 595; setOrientation(0) keeps pageWidth as the
        // larger side, so no swap happens.
        this.setPageSize(2);
        this.rotation = 0;
        this.charSpacing = 0.0;
        this.wordSpacing = 0.0;
        this.clipPending = false;
        this.textFlagsEnabled = true;
        this.horizontalScale = 100.0;
        this.fontSet = false;
        this.fontSize = 10;
        this.strokeWidth = 0.0;
        this.textRenderMode = 0;
        this.fontKey = 0.0;
        this.textObjectOpen = false;
        this.graphicsStateDepth = 0;
        // Leaves graphicsStateDepth at 1 with a q at the start of the content stream.
        this.pushGraphicsState();
        this.resetTextState();
        this.pageInProgress = false;
        this.formId = -1;
        this.thumbnailId = -1;
        this.formMatrix.scaleX = 1.0;
        this.formMatrix.shearY = 0.0;
        this.formMatrix.shearX = 0.0;
        this.formMatrix.scaleY = 1.0;
        this.formMatrix.translateX = 0.0;
        this.formMatrix.translateY = 0.0;
        // lineMatrix is a matrix of its own, so concatMatrix leaves the watermark form's /Matrix
        // (formMatrix, the identity above) as it is.
        this.lineMatrix = new AffineMatrix();
        this.initialized = true;
    }

    /**
     * Appends one Bezier segment of an ellipse arc covering sweepAngle radians from startAngle,
     * with sweeps of at most a quarter turn. The segment is first built symmetric about angle 0
     * and then rotated to the middle of the sweep. Point 0 lands at (cx + rx cos start, cy - ry
     * sin start) and point 3 at the end angle, with y negated to match the flipped page.
     */
    private void appendArc(double centerX, double centerY, double radiusX, double radiusY, double startAngle, double sweepAngle, boolean firstSegment, boolean reverse) {
        DoublePoint[] controlPoints = new DoublePoint[]{new DoublePoint(), new DoublePoint(), new DoublePoint(), new DoublePoint()};
        DoublePoint[] transformedPoints = new DoublePoint[]{new DoublePoint(), new DoublePoint(), new DoublePoint(), new DoublePoint()};
        // A zero sweep only marks the start point with a moveTo and a zero-length lineTo, and only
        // when it begins a new subpath.
        if (sweepAngle == 0.0) {
            if (firstSegment) {
                moveTo(centerX + radiusX * Math.cos(startAngle), centerY - radiusY * Math.sin(startAngle));
                lineTo(centerX + radiusX * Math.cos(startAngle), centerY - radiusY * Math.sin(startAngle));
            }
        } else {
            // For a quarter turn, halfSin and halfCos are both about 0.7071, handle is (1 -
            // 0.7071) * 4/3 ≈ 0.3905, and controlY is 0.7071 - 0.3905 ≈ 0.3166.
            double halfSin = Math.sin(sweepAngle / 2.0);
            double halfCos = Math.cos(sweepAngle / 2.0);
            double handle = (1.0 - halfCos) * 4.0 / 3.0;
            double controlY = halfSin - handle * halfCos / halfSin;
            double midSin = Math.sin(startAngle + sweepAngle / 2.0);
            double midCos = Math.cos(startAngle + sweepAngle / 2.0);
            controlPoints[0].x = halfCos;
            controlPoints[0].y = halfSin;
            controlPoints[1].x = halfCos + handle;
            controlPoints[1].y = controlY;
            controlPoints[2].x = halfCos + handle;
            controlPoints[2].y = -controlY;
            controlPoints[3].x = halfCos;
            controlPoints[3].y = -halfSin;
            // Rotates each unit point by the mid angle and scales it by the radii. Point 0 comes
            // out at angle start and point 3 at start + sweep.
            for (int i = 0; i < 4; i++) {
                transformedPoints[i].x = centerX + radiusX * (controlPoints[i].x * midCos + controlPoints[i].y * midSin);
                transformedPoints[i].y = centerY + radiusY * (-controlPoints[i].x * midSin + controlPoints[i].y * midCos);
            }
            // Only a new subpath gets a moveTo; later segments continue from where the previous
            // curve ended.
            if (firstSegment) {
                moveTo(transformedPoints[0].x, transformedPoints[0].y);
            }
            // In reverse mode the curve runs from point 3 back to point 0 through the control
            // points swapped, so the current point must already sit at the end angle.
            if (reverse) {
                cubicCurveTo(transformedPoints[2].x, transformedPoints[2].y, transformedPoints[1].x, transformedPoints[1].y, transformedPoints[0].x, transformedPoints[0].y);
            } else {
                cubicCurveTo(transformedPoints[1].x, transformedPoints[1].y, transformedPoints[2].x, transformedPoints[2].y, transformedPoints[3].x, transformedPoints[3].y);
            }
        }
    }

    /**
     * Writes a Tm that keeps the current scale and shear but sets a new origin. Because Tm
     * replaces the text matrix rather than composing with it, the origin is absolute; the stored
     * translation is then updated to match.
     */
    private void setTextOrigin(double x, double y) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else {
            int len = PdfUtil.formatDoubleBytes(this.buffer, this.textMatrix.scaleX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, this.textMatrix.shearY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, this.textMatrix.shearX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, this.textMatrix.scaleY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, x);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, y);
            this.write(this.buffer, 0, len);
            this.write(SPACE_TM_BYTES);
            this.newLine();
            this.textMatrix.translateX = x;
            this.textMatrix.translateY = y;
        }
    }

    /**
     * Positions, optionally rotates and vertically scales, then shows one byte string; the caller
     * must have opened a text object and set a font.
     */
    private void drawText(double x, double y, double direction, byte[] text, int textScale) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else if (!this.fontSet) {
            throw new AnnotationCreateError("SActiveFontNotSetting");
        } else {
            this.setTextOrigin(x, y);
            // setRotation composes a rotation by the difference from this.angle onto the matrix
            // that setTextOrigin has just written.
            if (direction != this.angle) {
                this.setRotation(direction);
            }

            // A negative textScale other than -100 stretches glyphs vertically by -textScale/100;
            // for example, -150 composes a 1.5 y scale. Positive values and -100 leave the matrix
            // as it is.
            if (textScale < 0 && textScale != -100) {
                this.concatTextMatrix(1.0, 0.0, 0.0, -1.0 * (double) textScale / 100.0, 0.0, 0.0);
            }

            this.showBytes(text);
            // Composes the reciprocal scale after showing the text; for -150 that is 100/150 ≈
            // 0.667, which returns the matrix to its earlier scale.
            if (textScale < 0 && textScale != -100) {
                this.concatTextMatrix(1.0, 0.0, 0.0, 100.0 / (-1.0 * (double) textScale), 0.0, 0.0);
            }

        }
    }

    /**
     * Emits an l operator in PDF units and updates the current point; refuses to run inside a text
     * object.
     */
    private void lineTo(double x, double y) {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeLine(PdfUtil.formatDouble(x) + " " + PdfUtil.formatDouble(y) + " l");
            this.currentX = x;
            this.currentY = y;
        }
    }

    private void moveTo(double x, double y) {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeLine(PdfUtil.formatDouble(x) + " " + PdfUtil.formatDouble(y) + " m");
            this.currentX = x;
            this.currentY = y;
        }
    }

    /**
     * Emits x, y, width and height followed by the rectangle suffix. Width or height may be
     * negative, which extends the rectangle left or down, as appendRectCorners relies on.
     */
    private void appendRect(double x, double y, double width, double height) {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        }
        int len = PdfUtil.formatDoubleBytes(this.buffer, x);
        this.write(this.buffer, 0, len);
        this.write(SPACE_BYTES);
        len = PdfUtil.formatDoubleBytes(this.buffer, y);
        this.write(this.buffer, 0, len);
        this.write(SPACE_BYTES);
        len = PdfUtil.formatDoubleBytes(this.buffer, width);
        this.write(this.buffer, 0, len);
        this.write(SPACE_BYTES);
        len = PdfUtil.formatDoubleBytes(this.buffer, height);
        this.write(this.buffer, 0, len);
        this.write(SPACE_RE_BYTES);
        this.newLine();
        this.currentX = x;
        this.currentY = y;
    }

    /**
     * Appends an arc path inside the box (x1,y1)-(x2,y2) and returns the point on the ellipse at
     * the start angle, which is where the path begins.
     */
    private DoublePoint computeArcEnd(double x1, double y1, double x2, double y2, double startAngleDeg, double endAngleDeg) {
        DoublePoint endPoint = new DoublePoint();
        double ax = (x1 + x2) / 2.0;
        double ay = (y1 + y2) / 2.0;
        double awidth = Math.abs(x1 - x2) / 2.0;
        double aheight = Math.abs(y1 - y2) / 2.0;
        // Math.abs already makes the radii non-negative, so these clamps never change them.
        if (awidth < 0.0) {
            awidth = 0.0;
        }
        if (aheight < 0.0) {
            aheight = 0.0;
        }
        double angleStart = startAngleDeg * Math.PI / 180.0;
        double angleEnd = endAngleDeg * Math.PI / 180.0;
        // Wraps a negative sweep into one turn: start 300° and end 30° give -270° + 360° = 90°.
        // Equal angles give a zero sweep, so only a degenerate point is drawn, not a full ellipse.
        double angle = angleEnd - angleStart;
        if (angle < 0.0) {
            angle += 2.0 * Math.PI;
        }

        // Start point uses the same formula as control point 0 in appendArc, with y subtracted
        // because the page is flipped.
        endPoint.x = ax + awidth * Math.cos(angleStart);
        endPoint.y = ay - aheight * Math.sin(angleStart);
        boolean firstSegment = true;
        // The outer loop runs once. Whole quarter turns are emitted first, then the remainder;
        // only the first emitted segment is flagged to start a subpath. For example, 200° becomes
        // two 90° segments plus one 20° segment.
        while (true) {
            while (angle > Math.PI / 2) {
                this.appendArc(ax, ay, awidth, aheight, angleStart, Math.PI / 2, firstSegment, false);
                angle -= Math.PI / 2;
                angleStart += Math.PI / 2;
                firstSegment = false;
            }
            if (angle >= 0.0) {
                this.appendArc(ax, ay, awidth, aheight, angleStart, angle, firstSegment, false);
            }
            return endPoint;
        }
    }

    /**
     * Like computeArcEnd, but it never starts a subpath, so the arc connects to the current point.
     * When reverse is set, the arc is traced from the end angle back toward the start angle.
     */
    private void appendArcs(double x1, double y1, double x2, double y2, double startAngleDeg, double endAngleDeg, boolean reverse) {
        double ax = (x1 + x2) / 2.0;
        double ay = (y1 + y2) / 2.0;
        double awidth = Math.abs(x1 - x2) / 2.0;
        double aheight = Math.abs(y1 - y2) / 2.0;
        if (awidth < 0.0) {
            awidth = 0.0;
        }
        if (aheight < 0.0) {
            aheight = 0.0;
        }
        double angleStart = startAngleDeg * Math.PI / 180.0;
        double angleEnd = endAngleDeg * Math.PI / 180.0;
        // Same wrap rule as computeArcEnd: a negative difference gains 2π, and equal angles give a
        // zero sweep that appends nothing.
        double angle = angleEnd - angleStart;
        if (angle < 0.0) {
            angle += 2.0 * Math.PI;
        }

        double currentStart;
        // Reverse mode walks backward from angleEnd one quarter turn at a time. Each call receives
        // the segment's own start angle (currentStart minus its sweep), and appendArc draws that
        // segment from its end point to its start point.
        if (reverse) {
            currentStart = angleEnd;
            while (angle > Math.PI / 2) {
                this.appendArc(ax, ay, awidth, aheight, currentStart - Math.PI / 2, Math.PI / 2, false, reverse);
                angle -= Math.PI / 2;
                currentStart -= Math.PI / 2;
            }

            if (angle >= 0.0) {
                this.appendArc(ax, ay, awidth, aheight, currentStart - angle, angle, false, reverse);
            }
        } else {
            currentStart = angleStart;

            while (angle > Math.PI / 2) {
                this.appendArc(ax, ay, awidth, aheight, currentStart, Math.PI / 2, false, reverse);
                angle -= Math.PI / 2;
                currentStart += Math.PI / 2;
            }

            if (angle >= 0.0) {
                this.appendArc(ax, ay, awidth, aheight, currentStart, angle, false, reverse);
            }
        }
    }

    /**
     * Draws the arc, then a radius from the arc's end to the box centre, then a separate subpath
     * from the arc's start to the centre, giving the outline of a pie wedge.
     */
    private void appendArcSegment(double x1, double y1, double x2, double y2, double startAngleDeg, double endAngleDeg) {
        DoublePoint endPoint = this.computeArcEnd(x1, y1, x2, y2, startAngleDeg, endAngleDeg);
        // The midpoint of the box equals the ellipse centre that computeArcEnd uses.
        double midX = x1 + (x2 - x1) / 2.0;
        double midY = y1 + (y2 - y1) / 2.0;
        this.lineTo(midX, midY);
        this.moveTo(endPoint.x, endPoint.y);
        this.lineTo(midX, midY);
    }

    /**
     * Four quarter-circle Beziers, counterclockwise in PDF space, starting and ending at (cx + r,
     * cy); the subpath is not explicitly closed.
     */
    private void appendCircle(double cx, double cy, double r) {
        // Bezier control distance for a quarter circle of radius 1
        double control = 0.5522847771644592;
        this.moveTo(cx + r, cy);
        this.cubicCurveTo(cx + r, cy + control * r, cx + control * r, cy + r, cx, cy + r);
        this.cubicCurveTo(cx - control * r, cy + r, cx - r, cy + control * r, cx - r, cy);
        this.cubicCurveTo(cx - r, cy - control * r, cx - control * r, cy - r, cx, cy - r);
        this.cubicCurveTo(cx + control * r, cy - r, cx + r, cy - control * r, cx + r, cy);
    }

    /**
     * Same four-curve construction as appendCircle, using the half extents of the box. If x2 < x1
     * or y2 < y1 a half extent is negative, which reverses the direction the curves run.
     */
    private void appendEllipse(double x1, double y1, double x2, double y2) {
        double control = 0.5522847771644592;
        double arx2 = (x2 - x1) / 2.0;
        double ary2 = (y2 - y1) / 2.0;
        double cx = x1 + arx2;
        double cy = y1 + ary2;
        this.moveTo(cx + arx2, cy);
        this.cubicCurveTo(cx + arx2, cy + control * ary2, cx + control * arx2, cy + ary2, cx, cy + ary2);
        this.cubicCurveTo(cx - control * arx2, cy + ary2, cx - arx2, cy + control * ary2, cx - arx2, cy);
        this.cubicCurveTo(cx - arx2, cy - control * ary2, cx - control * arx2, cy - ary2, cx, cy - ary2);
        this.cubicCurveTo(cx + control * arx2, cy - ary2, cx + arx2, cy - control * ary2, cx + arx2, cy);
    }

    /**
     * Outlines a rectangle rotated by angle degrees about (x, y): the width runs along (cos, sin)
     * and the height along (-sin, cos). The multiplier turns degrees into radians. Only three
     * edges are drawn, so a fill closes the shape implicitly.
     */
    private void appendSkewRect(double x, double y, double width, double height, double angle) {
        double angleRad = angle * 0.017453292519943295;
        double cosA = Math.cos(angleRad);
        double sinA = Math.sin(angleRad);
        double mx = 0.0;
        double my = 0.0;
        this.moveTo(x, y);
        this.lineTo(x + cosA * width, y + sinA * width);
        this.lineTo(x + (cosA * width - sinA * height), y + (sinA * width + cosA * height));
        this.lineTo(x + -sinA * height, y + cosA * height);
    }

    /**
     * Draws a table image inside its own q/Q pair: translate to the lower-left corner, optionally
     * rotate, then scale the unit image square to width by height before Do. The image is also
     * recorded for the resources dictionary.
     */
    private void drawXObject(int imageIndex, double x, double y, double width, double height, double angle) {
        // Throws SOutOfRange when the index fails this bounds check; a negative index is rejected.
        if (imageIndex >= 0 && imageIndex <= this.document.getImageTable().size()) {
            this.pushGraphicsState();
            this.translate(x, y);
            if (Math.abs(angle) > 0.001) {
                this.rotate(angle);
            }

            // Image XObjects occupy the unit square, so scaling by width and height sizes the
            // image without changing its position.
            this.concatMatrix(width, 0.0, 0.0, height, 0.0, 0.0);
            this.writeLine("/" + this.document.getImageTable().get(imageIndex).name + " Do");
            this.popGraphicsState();
            // Records the image once per page, compared by identity, so repeated draws share one
            // /XObject entry.
            boolean found = false;
            for (int i = 0; i < this.images.getSize(); i++) {
                if ((PdfImage) this.images.get(i) == this.document.getImageTable().get(imageIndex)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.images.add(this.document.getImageTable().get(imageIndex));
            }
        } else {
            throw new AnnotationCreateError("SOutOfRange");
        }
    }

    /**
     * Emits a cm with the six operands and records them in lineMatrix. The viewer composes cm with
     * the current transform, so successive calls accumulate until the next Q.
     */
    private void concatMatrix(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.lineMatrix.scaleX = scaleX;
            this.lineMatrix.shearY = shearY;
            this.lineMatrix.shearX = shearX;
            this.lineMatrix.scaleY = scaleY;
            this.lineMatrix.translateX = translateX;
            this.lineMatrix.translateY = translateY;
            int len = PdfUtil.formatDoubleBytes(this.buffer, scaleX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, shearY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, shearX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, scaleY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, translateX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, translateY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_CM_BYTES);
            this.newLine();
        }
    }

    private void translate(double dx, double dy) {
        this.concatMatrix(1.0, 0.0, 0.0, 1.0, dx, dy);
    }

    /**
     * Converts a quadratic curve from the current point through control (x2,y2) to (x3,y3) into a
     * cubic, placing each cubic control two thirds of the way from an end point toward the
     * quadratic control.
     */
    private void quadCurveTo(double x2, double y2, double x3, double y3) {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            // For example, start (0,0), control (3,3) and end (6,0) give cubic controls (2,2) and
            // (4,2).
            double cpx2 = this.currentX + 0.6666666666666666 * (x2 - this.currentX);
            double cpy2 = this.currentY + 0.6666666666666666 * (y2 - this.currentY);
            double cpx3 = x3 + 0.6666666666666666 * (x2 - x3);
            double cpy3 = y3 + 0.6666666666666666 * (y2 - y3);
            this.writeLine("" + PdfUtil.formatDouble(cpx2) + " " + PdfUtil.formatDouble(cpy2) + " " + PdfUtil.formatDouble(cpx3) + " " + PdfUtil.formatDouble(cpy3) + " " + PdfUtil.formatDouble(x3) + " " + PdfUtil.formatDouble(y3) + " c");
            this.currentX = x3;
            this.currentY = y3;
        }
    }

    /**
     * Emits a c operator and moves the current point to the curve's end, which later quadCurveTo
     * calls read.
     */
    private void cubicCurveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeLine("" + PdfUtil.formatDouble(x1) + " " + PdfUtil.formatDouble(y1) + " " + PdfUtil.formatDouble(x2) + " " + PdfUtil.formatDouble(y2) + " " + PdfUtil.formatDouble(x3) + " " + PdfUtil.formatDouble(y3) + " c");
            this.currentX = x3;
            this.currentY = y3;
        }
    }

    /**
     * Composes a change onto the text matrix. The combined fields are then written as a full Tm
     * because Tm replaces the matrix rather than composing with it.
     */
    private void concatTextMatrix(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else {
            AffineMatrix matrix = new AffineMatrix();
            matrix.scaleX = scaleX;
            matrix.shearY = shearY;
            matrix.shearX = shearX;
            matrix.scaleY = scaleY;
            matrix.translateX = translateX;
            matrix.translateY = translateY;
            // setTextMatrix reads textMatrix's fields after this call, so the product has to end
            // up in textMatrix for the composition to take effect.
            PdfUtil.multiplyMatrix(this.textMatrix, matrix);
            this.setTextMatrix(this.textMatrix.scaleX, this.textMatrix.shearY, this.textMatrix.shearX, this.textMatrix.scaleY, this.textMatrix.translateX, this.textMatrix.translateY);
        }
    }

    /**
     * Writes an absolute Tm and stores the same six values in textMatrix, keeping the mirror equal
     * to what the viewer holds.
     */
    private void setTextMatrix(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else {
            int len = PdfUtil.formatDoubleBytes(this.buffer, scaleX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, shearY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, shearX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, scaleY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, translateX);
            this.write(this.buffer, 0, len);
            this.write(SPACE_BYTES);
            len = PdfUtil.formatDoubleBytes(this.buffer, translateY);
            this.write(this.buffer, 0, len);
            this.write(SPACE_TM_BYTES);
            this.newLine();
            this.textMatrix.scaleX = scaleX;
            this.textMatrix.shearY = shearY;
            this.textMatrix.shearX = shearX;
            this.textMatrix.scaleY = scaleY;
            this.textMatrix.translateX = translateX;
            this.textMatrix.translateY = translateY;
        }
    }

    /**
     * Returns the text-matrix mirror to identity and clears the angle and skew counter; BT also
     * resets the viewer's text matrix to identity, so beginText calls this to keep them in step.
     */
    private void resetTextState() {
        this.spaceCount = 0;
        this.textMatrix.scaleX = 1.0;
        this.textMatrix.shearY = 0.0;
        this.textMatrix.shearX = 0.0;
        this.textMatrix.scaleY = 1.0;
        this.textMatrix.translateX = 0.0;
        this.textMatrix.translateY = 0.0;
        this.angle = 0.0;
        this.textRotation = 0.0;
    }

    /**
     * Gives every font and annotation without an object number (-1) a fresh number, and writes
     * each unwritten image and the thumbnail into the document. This runs first in finishPage so
     * the references written later are valid.
     */
    private void resolveReferences() {
        int i;
        PdfImage image;
        for (i = 0; i < this.fonts.getSize(); ++i) {
            FontEntry fontEntry = (FontEntry) this.fonts.get(i);
            if (fontEntry.objectNumber == -1) {
                fontEntry.objectNumber = this.document.newObjectNumber();
            }
        }

        for (i = 0; i < this.images.getSize(); ++i) {
            image = (PdfImage) this.images.get(i);
            if (image.objectNumber == -1) {
                image.writeTo(this.document);
            }
        }

        CustomAnnotation annotation;
        for (i = 0; i < this.annotations.getSize(); ++i) {
            annotation = (CustomAnnotation) this.annotations.get(i);
            if (annotation.objectNumber == -1) {
                annotation.objectNumber = this.document.newObjectNumber();
            }
        }

        // The thumbnail is written only when it is set and not yet written, because it may already
        // have been written for another page.
        if (this.thumbnailId >= 0 && this.document.getImageTable().get(this.thumbnailId).objectNumber == -1) {
            this.document.getImageTable().get(this.thumbnailId).writeTo(this.document);
        }

    }

    /**
     * Writes a whole array through the offset/length overload, so it follows the same routing.
     */
    public final void write(byte[] bytes) {
        this.write(bytes, 0, bytes.length);
    }

    /**
     * True while streamStack has a form; addForm and endForm keep it in step with the stack so
     * write and newLine route like writeLine.
     */
    boolean redirected = false;

    /**
     * All byte output passes through here: to the top form when redirected, otherwise to the page
     * buffer.
     */
    public final void write(byte[] bytes, int offset, int length) {
        if (this.redirected) {
            int count = this.streamStack.length();
            if (count > 0) {
                ((PdfFormXObject) this.streamStack.getAt(count - 1)).writeBytes(bytes, offset, length);
            } else {
                this.contentBuffer.write(bytes, offset, length);
            }

        } else {
            this.contentBuffer.write(bytes, offset, length);
        }

    }

    /**
     * Encodes the string with the platform default charset before writing, so non-ASCII text
     * depends on that charset.
     */
    public final void writeString(String code) {
        byte[] codeBytes = code.getBytes();
        this.write(codeBytes, 0, codeBytes.length);
    }

    /**
     * Line terminator that newLine writes after each operator line.
     */
    private static final byte[] NEWLINE_BYTES = new byte[]{13, 10};

    /**
     * Routes the terminator the same way write routes bytes, so a line ends in the same target
     * that received its operands.
     */
    public final void newLine() {
        if (this.redirected) {
            int count = this.streamStack.length();
            if (count > 0) {
                ((PdfFormXObject) this.streamStack.getAt(count - 1)).writeBytes(NEWLINE_BYTES, 0, NEWLINE_BYTES.length);
            } else {
                this.contentBuffer.write(NEWLINE_BYTES, 0, NEWLINE_BYTES.length);
            }
        } else {
            this.contentBuffer.write(NEWLINE_BYTES, 0, NEWLINE_BYTES.length);
        }
    }

    /**
     * Writes a whole operator line. It checks streamStack directly and lets the form write its own
     * line ending.
     */
    public final void writeLine(String code) {
        int count = this.streamStack.length();
        if (count > 0) {
            ((PdfFormXObject) this.streamStack.getAt(count - 1)).writeLine(code);
        } else {
            this.writeString(code);
            this.newLine();
        }
    }

    /**
     * Same routing as writeLine; the length argument is not used.
     */
    public final void writeOperator(String code, int code_length) {
        int count = this.streamStack.length();
        if (count > 0) {
            ((PdfFormXObject) this.streamStack.getAt(count - 1)).writeLine(code);
        } else {
            this.writeString(code);
            this.newLine();
        }
    }

    /**
     * Empty hooks with no work of their own at this level.
     */
    public void onPageStart() {
    }

    public void onPageEnd() {
    }

    /**
     * Closes the page and writes its PDF objects, in this order: resolve object numbers, close
     * graphics states, finish nested pages, write annotations and forms, write the resources
     * object, then the content stream and page dictionary (or a single form object for a
     * watermark). Afterward the content buffer is empty.
     */
    public void finishPage() {
        BufferStream bufStream;
        Object buffer = null;
        this.resolveReferences();

        // Pops every level above the base; at depth 1 popGraphicsState writes nothing, so the last
        // pass of the loop is a no-op.
        for (int i = this.graphicsStateDepth; i > 0; --i) {
            this.popGraphicsState();
        }

        // Nested pages are finished first so their pageObjectId values are written before this
        // page's /XObject entries reference them.
        for (int i = 0; i < this.forms.size(); ++i) {
            this.forms.get(i).finishPage();
        }

        // The contents object is reserved only for a normal page; a watermark's stream goes into
        // the form object under pageObjectId.
        this.resourcesRef = this.document.newObjectNumber();
        if (!this.watermark) {
            this.contentsRef = this.document.newObjectNumber();
        }

        // Forcing the depth to 2 lets this pop write the Q that matches the constructor's base q,
        // which popGraphicsState would otherwise refuse.
        this.graphicsStateDepth = 2;
        this.popGraphicsState();
        if (this.clipPending) {
        }

        int i;
        // Annotations that are FieldContainer instances are skipped here; each of the others
        // writes its own object.
        for (i = 0; i < this.annotations.getSize(); ++i) {
            if (!(this.annotations.get(i) instanceof FieldContainer)) {
                ((CustomAnnotation) this.annotations.get(i)).writeAnnotation();
            }
        }

        // Each form created on this page finishes its own object before the resources dictionary
        // names it.
        for (i = 0; i < this.xObjects.length(); ++i) {
            ((PdfFormXObject) this.xObjects.getAt(i)).finish();
        }

        int flags;
        int key;
        this.resourcesRef = this.document.beginObject(this.resourcesRef);
        ElementNode iterator;
        // Each alpha key can yield two entries, GS<key>F with /ca for fill and GS<key>S with /CA
        // for stroke, depending on which bits setFillAlpha and setStrokeAlpha set. The counts
        // passed to the counted writers match the literals' lengths, e.g. 14 for the /ExtGState
        // opener.
        if (this.extGStates.size() > 0) {
            this.document.writeLineCounted(" /ExtGState <<", 14);
            iterator = this.extGStates.entries().iterator();
            while (iterator.hasNext()) {
                MutableEntry entry = iterator.getBinding();
                int max_alpha = 255;
                int min_alpha = 0;
                key = entry.getKey();
                int data = (Integer) entry.getValue();
                // The key is turned back into an alpha in 0..1; a key of 128 is written as 128/255
                // ≈ 0.502.
                double adjusted = key / 255.0;
                if ((data & 1) != 0) {
                    document.writeTextCounted("/GS", 3);
                    document.writeText(PdfUtil.formatInt(key));
                    document.writeTextCounted("F <</ca ", 8);
                    document.writeText(PdfUtil.formatDouble(adjusted));
                    document.writeTextCounted(" /OP true ", 10);
                    document.writeLineCounted(">>", 2);
                }
                if ((data & 2) != 0) {
                    document.writeTextCounted("/GS", 3);
                    document.writeText(PdfUtil.formatInt(key));
                    document.writeTextCounted("S <</CA ", 8);
                    document.writeText(PdfUtil.formatDouble(adjusted));
                    document.writeTextCounted(" /OP true ", 10);
                    document.writeLineCounted(">>", 2);
                }
            }
            this.document.writeLineCounted(">>", 2);
        }

        // Each pattern is written as an axial shading (ShadingType 2) between its two points,
        // running from the first RGB colour to the second with both ends extended.
        if (this.patterns.length() > 0) {
            this.document.writeLineCounted(" /Pattern <<", 12);

            for (i = 0; i < this.patterns.length(); ++i) {
                Entity pattern = (Entity) this.patterns.getAt(i);
                this.document.writeTextCounted("/", 1);
                this.document.writeText(pattern.name);
                this.document.writeTextCounted(" <</PatternType 2 /Shading << /ShadingType 2 /Coords[", 53);
                this.document.writeText(PdfUtil.formatDouble(pattern.x0));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.y0));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.x1));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.y1));
                this.document.writeTextCounted("] /ColorSpace/DeviceRGB /Extend[true true] /Function <</C0[", 59);
                this.document.writeText(PdfUtil.formatDouble(pattern.r0));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.g0));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.b0));
                this.document.writeTextCounted("] /FunctionType 2 /C1[", 22);
                this.document.writeText(PdfUtil.formatDouble(pattern.r1));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.g1));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatDouble(pattern.b1));
                this.document.writeLineCounted("] /Domain[0 1]/N 1>> >> >>", 26);
            }

            this.document.writeLineCounted(">>", 2);
        }

        // Each font is named by its resourceKey, matching the name that setFontAndSize wrote in
        // its Tf.
        if (this.fonts.getSize() > 0) {
            this.document.writeLineCounted(" /Font <<", 9);

            for (i = 0; i < this.fonts.getSize(); ++i) {
                FontEntry font = (FontEntry) this.fonts.get(i);
                this.document.writeTextCounted("/", 1);
                this.document.writeText(font.resourceKey);
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(String.valueOf(font.objectNumber));
                this.document.writeLineCounted(" 0 R", 4);
            }

            this.document.writeLineCounted(">>", 2);
        }

        // The /XObject dictionary is written only when at least one of the five sources is
        // present: images, forms created on the page, pixel objects, the underlying form, or
        // nested pages.
        if (this.images.getSize() > 0 || this.formId >= 0 || this.forms.size() > 0 || this.xObjects.length() > 0 || this.pixelImages.count() > 0) {
            this.document.writeLineCounted(" /XObject <<", 12);

            for (i = 0; i < this.images.getSize(); ++i) {
                PdfImage image = (PdfImage) this.images.get(i);
                this.document.writeTextCounted("/", 1);
                this.document.writeText(image.name);
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(String.valueOf(image.objectNumber));
                this.document.writeLineCounted(" 0 R", 4);
            }

            for (i = 0; i < this.xObjects.length(); ++i) {
                PdfFormXObject form = (PdfFormXObject) this.xObjects.getAt(i);
                this.document.writeTextCounted("/", 1);
                this.document.writeBytes(form.getData());
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatInt(form.getObjectNumber()));
                this.document.writeLineCounted(" 0 R", 4);
            }

            // The pixel number is used both after /PX and as the object number, so /PX7 refers to
            // object 7 0 R.
            for (i = 0; i < this.pixelImages.count(); ++i) {
                flags = this.pixelImages.getAt(i);
                this.document.writeTextCounted("/PX", 3);
                this.document.writeText(PdfUtil.formatInt(flags));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(PdfUtil.formatInt(flags));
                this.document.writeLineCounted(" 0 R", 4);
            }

            // The underlying form is named /Form<formId> and points at the page object number of
            // that entry in the document's xObjects.
            if (this.formId >= 0) {
                this.document.writeTextCounted("/Form", 5);
                this.document.writeText(String.valueOf(this.formId));
                this.document.writeTextCounted(" ", 1);
                this.document.writeText(String.valueOf(this.document.xObjects.get(this.formId).pageObjectId));
                this.document.writeLineCounted(" 0 R", 4);
            }

            // Each nested page is referenced by its pageObjectId, which was written when the page
            // was finished above.
            for (i = 0; i < this.forms.size(); ++i) {
                this.document.writeTextCounted("/IF 0 ", 6);
                this.document.writeText(String.valueOf(this.forms.get(i).pageObjectId));
                this.document.writeLineCounted(" 0 R", 4);
            }

            this.document.writeLineCounted(">>", 2);
        }

        this.document.writeDictEnd();
        this.document.writeObjectEnd();
        // For a normal page, the content stream gets its own object, then the page dictionary
        // refers to it and to the resources object.
        if (!this.watermark) {
            if (this.formId >= 0) {
                // Rebuilds the buffer so that drawing the underlying form comes before the
                // existing content, placing the form beneath everything drawn on the page.
                String code = "q /Form" + String.valueOf(this.formId) + " Do   Q";
                byte[] bytes = this.contentBuffer.getBuffer();
                int count = this.contentBuffer.size();
                this.contentBuffer = new ExposedByteArrayOutputStream();
                this.writeLine(code);
                this.write(bytes, 0, count);
            }

            this.contentsRef = this.document.beginObject(this.contentsRef);
            // At level 1 the content is deflated into a BufferStream first, so the compressed
            // /Length is known before the dictionary closes. The stream is then encrypted in
            // place, using the contents object number, and copied to the document.
            if (this.document.getCompressionLevel() == 1) {
                bufStream = new BufferStream();
                DeflateStream deflateStream = new DeflateStream(bufStream);
                this.writeTo(deflateStream);
                deflateStream.flush();
                deflateStream = null;
                document.writeTextCounted("/Length ", 8);
                this.document.writeLine(String.valueOf(bufStream.getLength()));
                this.document.writeLineCounted("/Filter /FlateDecode", 20);
                this.document.writeDictEnd();
                this.document.writeStreamStart();
                bufStream.setPosition(0);
                // The object number is passed along because standard PDF encryption derives a key
                // for each object.
                Encryptor.encryptStream(this.document.isProtectionEnabled(), this.document.fileKey, this.contentsRef, bufStream);
                this.document.stream.copyFrom(bufStream, 0, bufStream.getLength());
                bufStream.flush();
                bufStream = null;
            } else {
                // Uncompressed, /Length is simply the byte count of the content buffer.
                document.writeTextCounted("/Length ", 8);
                this.document.writeLine(String.valueOf(contentBuffer.size()));
                this.document.writeDictEnd();
                this.document.writeStreamStart();
                bufStream = new BufferStream();
                this.writeTo(bufStream);
                bufStream.setPosition(0);
                Encryptor.encryptStream(this.document.isProtectionEnabled(), this.document.fileKey, this.contentsRef, bufStream);
                this.document.stream.copyFrom(bufStream, 0, bufStream.getLength());
            }

            if (this.contentBuffer != null) {
                this.contentBuffer = null;
            }

            // A fresh buffer replaces the written one, so any later output starts a new, empty
            // stream.
            this.contentBuffer = new ExposedByteArrayOutputStream();
            this.document.writeStreamEnd();
            this.document.writeObjectEnd();
            // The page dictionary reuses the number reserved in the constructor, which is the
            // number nested-page and form references point to.
            this.pageObjectId = this.document.beginObject(this.pageObjectId);
            this.document.writeLineCounted("/Type /Page", 11);
            this.document.writeTextCounted("/Parent ", 8);
            this.document.writeText(String.valueOf(this.document.pagesRootNum));
            this.document.writeLineCounted(" 0 R", 4);
            this.document.writeTextCounted("/Resources ", 11);
            this.document.writeText(String.valueOf(this.resourcesRef));
            this.document.writeLineCounted(" 0 R", 4);
            this.document.writeTextCounted("/Contents [", 11);
            this.document.writeText(String.valueOf(this.contentsRef));
            this.document.writeLineCounted(" 0 R]", 5);
            // Declares an RGB transparency group for the page, which the alpha states written in
            // /ExtGState take part in.
            this.document.writeLineCounted("/Group <</S /Transparency  /CS /DeviceRGB >>", 44);
            if (this.thumbnailId >= 0) {
                this.document.writeTextCounted("/Thumb ", 7);
                this.document.writeText(String.valueOf(this.document.getImageTable().get(this.thumbnailId).objectNumber));
                this.document.writeLineCounted(" 0 R", 4);
            }

            // The MediaBox's upper-right corner is (pageHeight, pageWidth), consistent with the y
            // flip against pageWidth in the conversion methods.
            this.document.writeTextCounted("/MediaBox [0 0 ", 15);
            this.document.writeText(String.valueOf(this.pageHeight));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(String.valueOf(this.pageWidth));
            this.document.writeLineCounted("]", 1);
            // Rotation values 1 to 3 map to 90, 180 and 270 degrees; 0 and any other value write
            // no /Rotate.
            switch (this.rotation) {
                case 1:
                    this.document.writeLineCounted("/Rotate 90", 10);
                    break;
                case 2:
                    this.document.writeLineCounted("/Rotate 180", 11);
                    break;
                case 3:
                    this.document.writeLineCounted("/Rotate 270", 11);
                    break;
                case 0:
                default:
                    break;
            }

            if (this.annotations.getSize() != 0) {
                this.document.writeLineCounted("/Annots [", 9);

                for (i = 0; i < this.annotations.getSize(); ++i) {
                    this.document.writeText(String.valueOf(((CustomAnnotation) this.annotations.get(i)).objectNumber));
                    this.document.writeLineCounted(" 0 R", 4);
                }

                this.document.writeLineCounted("]", 1);
            }

            this.document.writeDictEnd();
            this.document.writeObjectEnd();
        } else {
            // A watermark becomes one form XObject whose dictionary holds the resources, /Matrix,
            // /BBox and its stream; there is no separate contents object and no /Page dictionary.
            this.pageObjectId = this.document.beginObject(this.pageObjectId);
            this.document.writeLineCounted("/Type /XObject", 14);
            this.document.writeLineCounted("/Subtype /Form", 14);
            this.document.writeTextCounted("/Resources ", 11);
            this.document.writeText(String.valueOf(this.resourcesRef));
            this.document.writeLineCounted(" 0 R", 4);
            // formMatrix, not lineMatrix, supplies the /Matrix, so cm calls made while drawing do
            // not change it.
            this.document.writeTextCounted("/Matrix [", 9);
            this.document.writeText(PdfUtil.formatDouble(this.formMatrix.scaleX));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(PdfUtil.formatDouble(this.formMatrix.shearY));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(PdfUtil.formatDouble(this.formMatrix.shearX));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(PdfUtil.formatDouble(this.formMatrix.scaleY));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(PdfUtil.formatDouble(this.formMatrix.translateX));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(PdfUtil.formatDouble(this.formMatrix.translateY));
            this.document.writeLineCounted(" ]", 2);
            this.document.writeTextCounted("/BBox [0 0 ", 11);
            this.document.writeText(String.valueOf(this.pageHeight));
            this.document.writeTextCounted(" ", 1);
            this.document.writeText(String.valueOf(this.pageWidth));
            this.document.writeLineCounted("]", 1);
            // Same deflate and encrypt sequence as the page branch, but keyed by pageObjectId
            // because the stream belongs to the form object.
            if (this.document.getCompressionLevel() == 1) {
                bufStream = new BufferStream();
                DeflateStream deflateStream = new DeflateStream(bufStream);
                this.writeTo(deflateStream);
                deflateStream.flush();
                deflateStream = null;
                this.document.writeTextCounted("/Length ", 8);
                this.document.writeLine(String.valueOf(bufStream.getLength()));
                this.document.writeLineCounted("/Filter /FlateDecode", 20);
                this.document.writeDictEnd();
                this.document.writeStreamStart();
                bufStream.setPosition(0);
                Encryptor.encryptStream(this.document.isProtectionEnabled(), this.document.fileKey, this.pageObjectId, bufStream);
                this.document.stream.copyFrom(bufStream, 0, bufStream.getLength());
                this.document.writeLineCounted("", 0);
                bufStream.flush();
                bufStream = null;
            } else {
                document.writeTextCounted("/Length ", 8);
                this.document.writeLine(String.valueOf(contentBuffer.size()));
                this.document.writeDictEnd();
                this.document.writeStreamStart();
                bufStream = new BufferStream();
                this.writeTo(bufStream);
                bufStream.setPosition(0);
                Encryptor.encryptStream(this.document.protectionEnabled, this.document.fileKey, this.pageObjectId, bufStream);
                this.document.stream.copyFrom(bufStream, 0, bufStream.getLength());
            }

            if (this.contentBuffer != null) {
                this.contentBuffer = null;
            }

            this.contentBuffer = new ExposedByteArrayOutputStream();
            this.document.writeStreamEnd();
            this.document.writeObjectEnd();
        }

    }

    public PdfDocument getDocument() {
        return this.document;
    }

    /**
     * Multiplies by unitScale, the reverse of fromPoints. Like every conversion here, it also sets
     * pageInProgress, which locks the page geometry.
     */
    public double toPoints(double value) {
        double result = value * this.unitScale;
        this.pageInProgress = true;
        return result;
    }

    /**
     * Reverses fromPointsY: with pageWidth 842 and dpi 72, a PDF y of 742 gives (842 - 742) × 1 =
     * 100.
     */
    public double toPointsY(double value) {
        double result = ((double) this.pageWidth - value) * this.unitScale;
        this.pageInProgress = true;
        return result;
    }

    /**
     * Divides by unitScale; at dpi 96, 96 units become 72.
     */
    public double fromPoints(double value) {
        double result = value / this.unitScale;
        this.pageInProgress = true;
        return result;
    }

    /**
     * Flips y against pageWidth after scaling: at dpi 96 with pageWidth 595, 96 units become 595 -
     * 72 = 523.
     */
    public double fromPointsY(double value) {
        double result = (double) this.pageWidth - value / this.unitScale;
        this.pageInProgress = true;
        return result;
    }

    /**
     * Builds a link annotation with a URI action and an empty border array; watermark pages refuse
     * it.
     */
    public CustomAnnotation addUrlLink(IntRect bounds, String url) {
        if (this.watermark) {
            throw new AnnotationCreateError("SCannotCreateURLToWatermark");
        } else {
            LinkAnnotation link = new LinkAnnotation(this);
            // The rectangle is copied, so later changes to the caller's bounds do not move the
            // link.
            link.setRect(new IntRect(bounds.left, bounds.top, bounds.right, bounds.bottom));
            PdfUriAction action = new PdfUriAction();
            link.setDestination(action);
            action.setUri(url);
            link.border = "[]";
            CustomAnnotation annotation = link;
            return annotation;
        }
    }

    /**
     * Normalizes bounds, picks a top-left point for the text from the alignment codes, and shows
     * it unrotated at 100 scale. A text object must already be open with a font set.
     */
    public void drawAlignedText(IntRect bounds, byte[] text, int alignX, int alignY) {
        PdfUtil.normalizeRect(bounds);
        double x = bounds.left;
        double y = bounds.top;
        // 0 aligns left, 1 centres, 2 aligns right, and any other value stays left. For example,
        // left 100, right 300 and a text width of 50 centre to 100 + (200 - 50)/2 = 175.
        switch (alignX) {
            case 0:
                x = bounds.left;
                break;
            case 1:
                x = bounds.left + (bounds.right - bounds.left - this.measureText(text)) / 2.0;
                break;
            case 2:
                x = bounds.right - this.measureText(text);
        }

        // Vertical placement uses fontSize as the line height: 0 aligns top, 1 centres, 2 puts the
        // top fontSize above bottom, and any other value stays at top.
        switch (alignY) {
            case 0:
                y = bounds.top;
                break;
            case 1:
                y = bounds.top + (bounds.bottom - bounds.top - this.fontSize) / 2;
                break;
            case 2:
                y = bounds.bottom - this.fontSize;
        }

        // showTextAt subtracts fontSize from the flipped y, so y here is the top of the text
        // rather than its baseline.
        this.showTextAt(x, y, 0.0, text, 100);
    }

    /**
     * Opens a text object; a second call before endText throws. The text-matrix mirror is reset
     * because BT resets the viewer's matrix.
     */
    public void beginText() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("SCannotBeginTextObjectTwice");
        } else {
            this.writeOperator("BT", 2);
            this.textObjectOpen = true;
            this.resetTextState();
            // With a shadow-style font already set, the initial setSkew call applies the 7-degree
            // slant, since resetTextState has just cleared spaceCount.
            if (this.fontSet && this.shadowMode) {
                this.setSkew(0.0, 0.0);
            }

        }
    }

    /**
     * Writes ET and clears the outline and shadow flags, so they apply only within the text object
     * they were set for. It does not check whether a text object is open.
     */
    public void endText() {
        this.spaceCount = 0;
        this.writeOperator("ET", 2);
        this.textObjectOpen = false;
        this.shadowMode = false;
        this.outlineMode = false;
    }

    /**
     * Composes a rotation by the difference between angle and the stored angle. For example, with
     * 30 stored, a request for 45 composes 15°. The difference, not the requested angle, is then
     * stored, and showTextAt overwrites it with the requested direction afterwards.
     */
    public void setRotation(double angle) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else {
            this.textRotation = angle;
            double delta = angle - this.angle;
            double radians = Math.PI * delta / 180.0;
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            this.concatTextMatrix(cos, sin, -sin, cos, 0.0, 0.0);
            this.angle = delta;
        }
    }

    /**
     * Selects a font at 100 percent horizontal scale; it writes Tf and Tz but shows no text.
     */
    public void showText(String postScriptName, int style, int size, int encoding) {
        this.setFontAndSize(postScriptName, style, size, encoding, 100);
    }

    /**
     * Selects the font in the document's font table, registers it with this page, and writes Tf
     * and Tz. If no text object is open, the operators are wrapped in their own BT and ET, and
     * each branch below writes the matching ET.
     */
    public void setFontAndSize(String postScriptName, int style, int size, int encoding, int horizontalScale) {
        if (!this.textObjectOpen) {
            this.writeOperator("BT", 2);
        }

        boolean found = false;
        this.document.getFonts().selectFont(postScriptName, style, encoding);
        FontEntry entry = this.document.getFonts().getCurrent();

        // Registers the font once per page, by identity of both the entry and its font, so
        // finishPage lists it once under /Font.
        for (int i = 0; i < this.fonts.getSize(); ++i) {
            if (this.fonts.get(i) == entry && ((FontEntry) this.fonts.get(i)).font == entry.font) {
                found = true;
                break;
            }
        }

        if (!found) {
            this.fonts.add(entry);
        }

        this.writeLine("/" + this.document.getFonts().getCurrent().resourceKey + " " + String.valueOf(size) + " Tf " + String.valueOf(horizontalScale) + " Tz");
        this.fontIndex = this.document.getFonts().getCurrentIndex();
        this.fontSize = size;
        this.fontSet = true;
        // Style bit 4 turns on underline and bit 8 strike; for example, style 12 sets both.
        if (this.textFlagsEnabled) {
            this.underlineMode = (style & 4) != 0;
            this.strikeMode = (style & 8) != 0;
        }

        // A style-locked font clears outline and shadow regardless of the requested style bits.
        if (this.document.getFonts().getCurrent().styleLocked) {
            this.outlineMode = false;
            this.shadowMode = false;
            if (!this.textObjectOpen) {
                this.writeOperator("ET", 2);
            }
        } else if (this.textFlagsEnabled) {
            // Bits 1 and 2 request outline and shadow only when the font's styleMask does not
            // already supply that style. For example, style 3 with styleMask 1 gives shadow but no
            // outline.
            this.outlineMode = (style & 1) != 0 && (this.document.getFonts().getCurrent().styleMask & 1) == 0;
            this.shadowMode = (style & 2) != 0 && (this.document.getFonts().getCurrent().styleMask & 2) == 0;

            if (!this.textObjectOpen) {
                this.writeOperator("ET", 2);
            } else {
                this.setSkew(0.0, 0.0);
            }
        } else if (!this.textObjectOpen) {
            this.writeOperator("ET", 2);
        }

    }

    /**
     * Writes the line-join style number as a j operator.
     */
    public void setLineJoin(int lineJoin) {
        this.writeLine(String.valueOf(lineJoin) + " j");
    }

    public void setLineCap(int lineCap) {
        this.writeLine(String.valueOf(lineCap) + " J");
    }

    /**
     * Composes a shear: tan(angleX) goes to the y-shear slot and tan(angleY) to the x-shear slot.
     * In shadow mode the first call after resetTextState adds 7° to angleY, so setSkew(0,0) slants
     * glyphs by tan 7° ≈ 0.123.
     */
    public void setSkew(double angleX, double angleY) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else {
            if (this.shadowMode) {
                // Later calls in the same text object skip the extra 7 degrees, so the slant is
                // not compounded.
                if (this.spaceCount == 0) {
                    angleY += 7.0;
                }

                ++this.spaceCount;
            }

            this.concatTextMatrix(1.0, Math.tan(Math.PI * angleX / 180.0), Math.tan(Math.PI * angleY / 180.0), 1.0, 0.0, 0.0);
        }
    }

    /**
     * Converts the caller's top-left point and draws the text fontSize below it. For example, with
     * dpi 72, pageWidth 842, y 100 and fontSize 10, the baseline is at 842 - 100 - 10 = 732.
     * this.angle is then set to the direction, ready for the next comparison in drawText.
     */
    public void showTextAt(double x, double y, double direction, byte[] text, int textScale) {
        this.drawText(this.fromPoints(x), this.fromPointsY(y) - (double) this.fontSize, direction, text, textScale);
        this.angle = direction;
        if (this.document.isCompressed() && !this.watermark && this.angle == 0.0) {
        }

    }

    /**
     * Shows escaped text with Tj. If underline or strike is on, it leaves the text object to paint
     * the bars as filled paths and then reopens it with the same matrix.
     */
    public void showBytes(byte[] text) {
        if (!this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectNotInited");
        } else if (!this.fontSet) {
            throw new AnnotationCreateError("SActiveFontNotSetting");
        } else {
            // Outline mode shows the text in render mode 2 (fill and stroke) with a 0.25 line
            // width, then returns to mode 0. The cap, join and width it sets stay in effect
            // afterward.
            if (this.outlineMode) {
                this.writeOperator("2 Tr 0 J 0 j 0.25 w", 19);
                this.writeString("(");
                this.write(PdfUtil.escapeString(text));
                this.writeString(") Tj");
                this.newLine();
                this.writeOperator("0 Tr", 4);
            } else {
                this.writeString("(");
                this.write(PdfUtil.escapeString(text));
                this.writeString(") Tj");
                this.newLine();
            }

            // Path operators throw while a text object is open, so it is closed here; unlike
            // endText, this keeps the outline and shadow flags.
            if (this.underlineMode || this.strikeMode) {
                this.writeOperator("ET", 2);
                this.textObjectOpen = false;
            }

            // The bar lies 3 units below the baseline, offset perpendicular to the text angle. Its
            // length is the text width in PDF units (measureText's result divided by unitScale
            // again) and its thickness is 5 percent of the font size, 0.5 for size 10.
            if (this.underlineMode) {
                this.appendSkewRect(this.textMatrix.translateX + 3.0 * Math.sin(0.017453292519943295 * this.textRotation), this.textMatrix.translateY - 3.0 * Math.cos(0.017453292519943295 * this.textRotation), this.measureText(text) / this.unitScale, (float) this.fontSize * 0.05F, this.textRotation);
            }

            // The strike bar is raised a quarter of the font size (2.5 for size 10) along the
            // text's upward direction, with the same length and thickness as the underline.
            if (this.strikeMode) {
                this.appendSkewRect(this.textMatrix.translateX - (float) this.fontSize / 4.0F * Math.sin(0.017453292519943295 * this.textRotation), this.textMatrix.translateY + (float) this.fontSize / 4.0F * Math.cos(0.017453292519943295 * this.textRotation), this.measureText(text) / this.unitScale, (float) this.fontSize * 0.05F, this.textRotation);
            }

            // One painting operator covers both bars, chosen by textRenderMode.
            if (this.underlineMode || this.strikeMode) {
                switch (this.textRenderMode) {
                    case 0:
                        this.fill();
                        break;
                    case 1:
                        this.stroke();
                        break;
                    case 2:
                        this.fillStroke();
                        break;
                    default:
                        this.fill();
                }

                // BT resets the text matrix to identity, so the saved mirror is written back as a
                // Tm to keep later text in the same place.
                this.writeOperator("BT", 2);
                this.textObjectOpen = true;
                this.writeLine(PdfUtil.formatDouble(this.textMatrix.scaleX) + " " + PdfUtil.formatDouble(this.textMatrix.shearY) + " " + PdfUtil.formatDouble(this.textMatrix.shearX) + " " + PdfUtil.formatDouble(this.textMatrix.scaleY) + " " + PdfUtil.formatDouble(this.textMatrix.translateX) + " " + PdfUtil.formatDouble(this.textMatrix.translateY) + " Tm");
            }

        }
    }

    /**
     * Sums per-byte glyph widths scaled by fontSize/1000, applies horizontal scale, character
     * spacing and word spacing, then converts the total through toPoints. A font must be set.
     */
    public double measureText(byte[] text) {
        if (!this.fontSet) {
            throw new AnnotationCreateError("SActiveFontNotSetting");
        } else {
            double totalWidth = 0.0;
            int textLen = 0;
            double charWidth = 0.0;
            FontEntry fontEntry = document.getFonts().getEntry(fontIndex);
            int i;
            byte textChar;
            // Multi-byte fonts decide per lead byte whether a character takes one or two bytes.
            // Two-byte characters count as a full em, which is 1000 units and therefore fontSize;
            // for size 12 that is 12.
            if (fontEntry.multiByte) {
                i = 0;
                while (i < text.length) {
                    textChar = text[i];
                    // lead-byte checks need the unsigned byte value
                    int unsignedChar = textChar & 0xFF;
                    // Type 1: bytes below 128 are single-byte characters with table widths; any
                    // higher byte starts a two-byte character.
                    if (fontEntry.encodingType == 1) {
                        if (unsignedChar < 128) {
                            charWidth = (double) (fontEntry.getWidth(textChar) * fontSize / 1000);
                            ++i;
                        } else {
                            charWidth = (double) (1000 * fontSize / 1000);
                            i += 2;
                        }
                    } else if (fontEntry.encodingType == 2) {
                        // Type 2: lead bytes 128 to 159 and 224 and above start two-byte
                        // characters; others, such as 165, are single bytes with table widths.
                        if (unsignedChar >= 128 && (unsignedChar < 160 || unsignedChar >= 224)) {
                            charWidth = (double) (1000 * fontSize / 1000);
                            i += 2;
                        } else {
                            charWidth = (double) (fontEntry.getWidth(textChar) * fontSize / 1000);
                            ++i;
                        }
                    }

                    // For example, a horizontal scale of 80 turns a width of 10 into 8.
                    if (this.horizontalScale != 100.0) {
                        charWidth = charWidth * this.horizontalScale / 100.0;
                    }

                    // Character spacing is added only to glyphs with a positive width; zero-width
                    // and negative widths count as 0.
                    if (charWidth > 0.0) {
                        charWidth += this.charSpacing;
                    } else {
                        charWidth = 0.0;
                    }

                    // Word spacing is added for space bytes. In the multi-byte loop i has already
                    // moved past the byte, so a space at the very end gets none.
                    if (textChar == 32 && this.wordSpacing > 0.0 && i != text.length) {
                        charWidth += this.wordSpacing;
                    }

                    totalWidth += charWidth;
                }
            } else {
                // Single-byte fonts take each byte's width straight from the font's width table.
                for (i = 0; i < text.length; ++i) {
                    textChar = text[i];
                    charWidth = (double) (fontEntry.getWidth(textChar) * fontSize / 1000);
                    if (this.horizontalScale != 100.0) {
                        charWidth = charWidth * this.horizontalScale / 100.0;
                    }

                    if (charWidth > 0.0) {
                        charWidth = charWidth + this.charSpacing;
                    } else {
                        charWidth = 0.0;
                    }
                    if (textChar == 32 && this.wordSpacing > 0.0 && i != text.length) {
                        charWidth = charWidth + this.wordSpacing;
                    }

                    totalWidth += charWidth;
                }
            }

            // Removes the spacing added after the last character. Empty text therefore gives
            // -charSpacing before conversion.
            totalWidth -= this.charSpacing;
            return this.toPoints(totalWidth);
        }
    }

    /**
     * Writes W, which marks the current path as a clip; it takes effect with the next
     * path-painting operator, such as n from endPath. Unlike the painting operators, it does not
     * check for an open text object.
     */
    public void clip() {
        this.writeOperator("W", 1);
    }

    /**
     * Fills with the even-odd rule; refuses to run inside a text object, like the other painting
     * operators.
     */
    public void fillEvenOdd() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("f*", 2);
        }
    }

    public void fillStrokeEvenOdd() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("B*", 2);
        }
    }

    /**
     * Fills the current path with the nonzero winding rule.
     */
    public void fill() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("f", 1);
        }
    }

    public void fillStroke() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("B", 1);
        }
    }

    /**
     * Ends the path without painting; this is the usual partner of clip.
     */
    public void endPath() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("n", 1);
        }
    }

    public void closePath() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("h", 1);
        }
    }

    public void stroke() {
        if (this.textObjectOpen) {
            throw new AnnotationCreateError("STextObjectInited");
        } else {
            this.writeOperator("S", 1);
        }
    }

    /**
     * Public path methods convert caller coordinates first, which also locks the page geometry
     * through pageInProgress.
     */
    public void lineToPoint(double x, double y) {
        this.lineTo(this.fromPoints(x), this.fromPointsY(y));
    }

    public void moveToPoint(double x, double y) {
        this.moveTo(this.fromPoints(x), this.fromPointsY(y));
    }

    /**
     * Both the control and end points are converted before the quadratic-to-cubic conversion,
     * which starts from the current point.
     */
    public void curveToPoint(double x1, double y1, double x2, double y2) {
        this.quadCurveTo(this.fromPoints(x1), this.fromPointsY(y1), this.fromPoints(x2), this.fromPointsY(y2));
    }

    /**
     * Normalizes the corners, then builds the rectangle from the top-left in caller space. The
     * flipped height is negative, so the PDF rectangle extends downward: with dpi 72 and pageWidth
     * 842, corners (10,20) and (110,70) give x 10, y 822, width 100 and height -50.
     */
    public void appendRectCorners(double x1, double y1, double x2, double y2) {
        double lx1 = Math.min(x1, x2);
        double ly1 = Math.min(y1, y2);
        double lx2 = Math.max(x1, x2);
        double ly2 = Math.max(y1, y2);
        double width = lx2 - lx1;
        double height = ly2 - ly1;
        width = this.fromPoints(lx1 + width) - this.fromPoints(lx1);
        height = this.fromPointsY(ly1 + height) - this.fromPointsY(ly1);
        this.appendRect(this.fromPoints(lx1), this.fromPointsY(ly1), width, height);
    }

    /**
     * The radius is converted with fromPoints alone, since it is a length rather than a y
     * position.
     */
    public void appendCircleAt(double cx, double cy, double r) {
        this.appendCircle(this.fromPoints(cx), this.fromPointsY(cy), this.fromPoints(r));
    }

    public void appendEllipseAt(double x1, double y1, double x2, double y2) {
        this.appendEllipse(this.fromPoints(x1), this.fromPointsY(y1), this.fromPoints(x2), this.fromPointsY(y2));
    }

    /**
     * Appends the arc path and returns its starting point in caller coordinates. Angles are
     * negated and swapped for the y flip, so the returned point lies at the caller's end angle:
     * for 0 to 90 it is the top of the ellipse.
     */
    public DoublePoint transformPoint(double x1, double y1, double x2, double y2, double startAngleDeg, double endAngleDeg) {
        DoublePoint endPoint = new DoublePoint();
        endPoint = this.computeArcEnd(this.fromPoints(x1), this.fromPointsY(y1), this.fromPoints(x2), this.fromPointsY(y2), -endAngleDeg, -startAngleDeg);
        endPoint.x = this.toPoints(endPoint.x);
        endPoint.y = this.toPointsY(endPoint.y);
        return endPoint;
    }

    /**
     * Negates the angles for the flipped y axis. Clockwise arcs also swap start and end and are
     * traced backward, so the path still runs from the caller's start angle. In both cases the arc
     * continues the current subpath.
     */
    public void appendArcAt(double x1, double y1, double x2, double y2, double startAngleDeg, double endAngleDeg, boolean clockwise) {
        if (clockwise) {
            this.appendArcs(this.fromPoints(x1), this.fromPointsY(y1), this.fromPoints(x2), this.fromPointsY(y2), -endAngleDeg, -startAngleDeg, clockwise);
        } else {
            this.appendArcs(this.fromPoints(x1), this.fromPointsY(y1), this.fromPoints(x2), this.fromPointsY(y2), -startAngleDeg, -endAngleDeg, clockwise);
        }

    }

    /**
     * Draws the arc plus the two radii of a pie wedge, using the same angle negation and swap as
     * transformPoint.
     */
    public void appendEllipseArc(double x1, double y1, double x2, double y2, double startAngleDeg, double endAngleDeg) {
        this.appendArcSegment(this.fromPoints(x1), this.fromPointsY(y1), this.fromPoints(x2), this.fromPointsY(y2), -endAngleDeg, -startAngleDeg);
    }

    /**
     * Writes Q only above the base level from the constructor; at depth 1 it does nothing, so
     * unbalanced pops cannot undo that base q.
     */
    public void popGraphicsState() {
        if (this.graphicsStateDepth != 1) {
            this.writeOperator("Q", 1);
            --this.graphicsStateDepth;
        }

    }

    /**
     * Increments the depth and writes q; each call needs a matching popGraphicsState or the pop
     * loop in finishPage.
     */
    public void pushGraphicsState() {
        ++this.graphicsStateDepth;
        this.writeOperator("q", 1);
    }

    /**
     * Sets the fill colour and the stroke colour to the same three components.
     */
    public void setLineDash(double p1, double p2, double p3) {
        this.setFillColor(p1, p2, p3);
        this.setStrokeColor(p1, p2, p3);
    }

    /**
     * Writes three components followed by the SPACE_RG_BYTES suffix; the values are written as
     * given, without range checks.
     */
    public void setFillColor(double red, double green, double blue) {
        byte len = 0;
        int len1 = PdfUtil.formatDoubleBytes(this.buffer, red);
        this.write(this.buffer, len, len1);
        this.write(SPACE_BYTES);
        len1 = PdfUtil.formatDoubleBytes(this.buffer, green);
        this.write(this.buffer, len, len1);
        this.write(SPACE_BYTES);
        len1 = PdfUtil.formatDoubleBytes(this.buffer, blue);
        this.write(this.buffer, len, len1);
        this.write(SPACE_RG_BYTES);
        this.newLine();
    }

    /**
     * Same as setFillColor, but ends with the SPACE_RGB_BYTES suffix.
     */
    public void setStrokeColor(double red, double green, double blue) {
        byte len = 0;
        int len1 = PdfUtil.formatDoubleBytes(this.buffer, red);
        this.write(this.buffer, len, len1);
        this.write(SPACE_BYTES);
        len1 = PdfUtil.formatDoubleBytes(this.buffer, green);
        this.write(this.buffer, len, len1);
        this.write(SPACE_BYTES);
        len1 = PdfUtil.formatDoubleBytes(this.buffer, blue);
        this.write(this.buffer, len, len1);
        this.write(SPACE_RGB_BYTES);
        this.newLine();
    }

    /**
     * Converts the width to PDF units: at dpi 144, a width of 4 becomes 2.
     */
    public void setLineWidth(double lineWidth) {
        this.writeLine(PdfUtil.formatDouble(lineWidth / this.unitScale) + " w");
    }

    /**
     * Composes a scale with cm; it accumulates with earlier transforms until the next Q.
     */
    public void setScale(double scaleX, double scaleY) {
        this.concatMatrix(scaleX, 0.0, 0.0, scaleY, 0.0, 0.0);
    }

    /**
     * Composes a rotation by angle degrees with cm. It throws inside a text object, like
     * concatMatrix.
     */
    public void rotate(double angle) {
        double radians = angle * Math.PI / 180.0;
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        // Rounding to four decimals makes right angles exact: cos 90° ≈ 6e-17 becomes 0. The
        // division by a float keeps only float precision.
        sin = Math.round(sin * 10000.0) / 10000.0F;
        cos = Math.round(cos * 10000.0) / 10000.0F;
        this.concatMatrix(cos, sin, -sin, cos, 0.0, 0.0);
    }

    /**
     * Converts the point and composes a translation to it.
     */
    public void translateTo(double px, double py) {
        this.translate(this.fromPoints(px), this.fromPointsY(py));
    }

    /**
     * Converts the top-left corner and sizes to PDF units and drops y by the height to get the
     * lower-left corner. With dpi 72, pageWidth 842, y 100 and height 50, the image spans y 692 to
     * 742.
     */
    public void drawImageAt(int imageIndex, double x, double y, double width, double height, double rAngle) {
        this.drawXObject(imageIndex, this.fromPoints(x), this.fromPointsY(y) - height / this.unitScale, width / this.unitScale, height / this.unitScale, rAngle);
    }

    /**
     * Stores the orientation and swaps the dimensions when needed: 0 makes pageWidth the larger
     * side and 1 the smaller. Other values only store the code.
     */
    public void setOrientation(int orientation) {
        if (this.pageInProgress) {
            throw new AnnotationCreateError("SPageInProgress");
        } else {
            this.orientation = orientation;
            int temp;
            // For example, 595 wide by 842 high under orientation 0 becomes 842 by 595.
            if (orientation == 0 && this.pageHeight > this.pageWidth) {
                temp = this.pageWidth;
                this.pageWidth = this.pageHeight;
                this.pageHeight = temp;
            }

            if (orientation == 1 && this.pageHeight < this.pageWidth) {
                temp = this.pageWidth;
                this.pageWidth = this.pageHeight;
                this.pageHeight = temp;
            }

        }
    }

    /**
     * Codes 1 to 19 pick entry code - 1 from the two tables; any other code leaves the size
     * unchanged but is still stored in pageNumber. The stored orientation is then applied again.
     */
    public void setPageSize(int size) {
        if (this.pageInProgress) {
            throw new AnnotationCreateError("SPageInProgress");
        } else {
            byte index = -1;
            this.pageNumber = size;
            switch (size) {
                case 1:
                    index = 0;
                    break;
                case 2:
                    index = 1;
                    break;
                case 3:
                    index = 2;
                    break;
                case 4:
                    index = 3;
                    break;
                case 5:
                    index = 4;
                    break;
                case 6:
                    index = 5;
                    break;
                case 7:
                    index = 6;
                    break;
                case 8:
                    index = 7;
                    break;
                case 9:
                    index = 8;
                    break;
                case 10:
                    index = 9;
                    break;
                case 11:
                    index = 10;
                    break;
                case 12:
                    index = 11;
                    break;
                case 13:
                    index = 12;
                    break;
                case 14:
                    index = 13;
                    break;
                case 15:
                    index = 14;
                    break;
                case 16:
                    index = 15;
                    break;
                case 17:
                    index = 16;
                    break;
                case 18:
                    index = 17;
                    break;
                case 19:
                    index = 18;
            }

            // The tables are parallel: entry i of integratedWidth pairs with entry i of
            // integratedHeight, in points.
            int[] integratedWidth = new int[]{792, 842, 1190, 1008, 728, 649, 792, 1031, 595, 936, 756, 1031, 708, 459, 623, 540, 639, 684, 747};
            int[] integratedHeight = new int[]{612, 595, 842, 612, 516, 459, 595, 728, 419, 612, 522, 728, 499, 323, 312, 279, 279, 297, 324};
            if (index != -1) {
                this.pageWidth = integratedWidth[index];
                this.pageHeight = integratedHeight[index];
            }

            // Applies the orientation to the new dimensions, which may swap them.
            this.setOrientation(this.orientation);
        }
    }

    /**
     * Converts the width from caller units to points, rounded: at dpi 96, 1123 becomes 842. The
     * comparison is made against the stored value before conversion.
     */
    public void setPageWidth(int width) {
        if (this.pageInProgress) {
            throw new AnnotationCreateError("SPageInProgress");
        } else {
            if (this.pageWidth != width) {
                this.pageWidth = (int) Math.round((double) width / this.unitScale);
                this.pageNumber = 0;
            }

        }
    }

    /**
     * Same conversion as setPageWidth: at dpi 96, 800 becomes 600.
     */
    public void setPageHeight(int height) {
        if (this.pageInProgress) {
            throw new AnnotationCreateError("SPageInProgress");
        } else {
            if (this.pageHeight != height) {
                this.pageHeight = (int) Math.round((double) height / this.unitScale);
                this.pageNumber = 0;
            }

        }
    }

    /**
     * Copies only the filled part of the content buffer, because getBuffer may return a larger
     * array.
     */
    private void writeTo(BaseStream stream) {
        stream.write(this.contentBuffer.getBuffer(), 0, this.contentBuffer.size());
    }

    /**
     * Builds a link that jumps to a page index with a top offset. Unlike addUrlLink, it uses the
     * caller's rectangle directly; watermark pages refuse it.
     */
    public CustomAnnotation addGotoLink(IntRect bounds, int page, int offset) {
        if (this.watermark) {
            throw new AnnotationCreateError("SCannotCreateLinkToPageToWatermark");
        } else {
            LinkAnnotation link = new LinkAnnotation(this);
            link.setRect(bounds);
            PdfGoToAction action = new PdfGoToAction();
            action.setPageIndex(page);
            action.setTopOffset(offset);
            link.setDestination(action);
            link.border = "[]";
            CustomAnnotation annotation = link;
            return annotation;
        }
    }

    /**
     * Looks up the entry at fontIndex, which setFontAndSize updates.
     */
    public FontEntry getCurrentFontEntry() {
        return this.document.getFonts().getEntry(this.fontIndex);
    }

    /**
     * Adds a linear gradient pattern named P plus its list index (P0 for the first), converting
     * both end points to PDF space, and selects it at once as the fill colour. finishPage writes
     * its shading into /Pattern.
     */
    public void addShadingPattern(double x1, double y1, double r1, double g1, double b1, double x2, double y2, double r2, double g2, double b2) {
        int index = this.patterns.appendIndex(new Entity(this));
        Entity pattern = (Entity) this.patterns.getAt(index);
        pattern.name = "P" + Integer.toString(index);
        pattern.x0 = this.fromPoints(x1);
        pattern.y0 = this.fromPointsY(y1);
        pattern.x1 = this.fromPoints(x2);
        pattern.y1 = this.fromPointsY(y2);
        pattern.r0 = r1;
        pattern.g0 = g1;
        pattern.b0 = b1;
        pattern.r1 = r2;
        pattern.g1 = g2;
        pattern.b1 = b2;
        // Switches the fill colour space to Pattern and selects this pattern by name.
        this.writeLine("/Pattern cs /" + pattern.name + " scn");
    }

    /**
     * Marks the alpha key as used for fill and applies GS<key>F with gs. The key is alpha times
     * 255 passed through OZ.round.
     */
    public void setFillAlpha(double alpha) {
        int key = (int) OZ.round(alpha * 255.0);
        int value = 0;
        if (this.extGStates.containsKey(key)) {
            value = (Integer) this.extGStates.get(key);
        }

        // ORing the bit keeps a stroke flag set earlier for the same key: fill 0.5 followed by
        // stroke 0.5 stores 3, and both entries are written.
        this.extGStates.put(key, Integer.valueOf(value | 1));
        this.writeString("/GS");
        this.writeString(PdfUtil.formatInt(key));
        this.writeString("F gs");
        this.newLine();
    }

    /**
     * Same as setFillAlpha but sets bit 2 and applies the S variant.
     */
    public void setStrokeAlpha(double alpha) {
        int key = (int) OZ.round(alpha * 255.0);
        int value = 0;
        if (this.extGStates.containsKey(key)) {
            value = (Integer) this.extGStates.get(key);
        }

        this.extGStates.put(key, Integer.valueOf(value | 2));
        this.writeString("/GS");
        this.writeString(PdfUtil.formatInt(key));
        this.writeString("S gs");
        this.newLine();
    }

    /**
     * Creates a form, keeps it in xObjects for the resources dictionary, and pushes it on
     * streamStack so later output goes into it. Returns its object number.
     */
    public int addForm() {
        PdfFormXObject form = new PdfFormXObject(this.getDocument(), this);
        this.xObjects.appendIndex(form);
        this.streamStack.appendIndex(form);
        this.redirected = this.streamStack.length() > 0;
        return form.getObjectNumber();
    }

    /**
     * Pops the current form and recomputes redirected; output returns to the enclosing form, or to
     * the page once the stack is empty. Calling it with an empty stack does nothing.
     */
    public void endForm() {
        this.redirected = this.streamStack.length() > 0;
        if (this.redirected) {
            this.streamStack.delete(this.streamStack.length() - 1);
            this.redirected = this.streamStack.length() > 0;
        }

    }

    /**
     * Writes /XF<id> Do in the current target; this page's /XObject resources list no XF names.
     */
    public void drawExternalXObject(int form_id) {
        this.writeString("/XF");
        this.writeString(PdfUtil.formatInt(form_id));
        this.writeString(" Do");
        this.newLine();
    }

    /**
     * Writes /PX<n> Do; the name resolves through the pixelImages entry that finishPage lists as
     * /PX<n> n 0 R.
     */
    public void drawPixelXObject(int pixel_xobject) {
        this.writeString("/PX");
        this.writeString(PdfUtil.formatInt(pixel_xobject));
        this.writeString(" Do");
        this.newLine();
    }
}
