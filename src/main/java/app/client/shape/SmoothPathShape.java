/*
 * Sits between a path source and another Painter, buffering each subpath's points and replaying
 * them when the next moveTo or endPath arrives. Coordinates are scaled and offset on entry, and
 * each lineTo becomes a quadratic ending at the midpoint of consecutive points. At flush, a
 * two-point subpath that returns to its start is drawn as a filled dot; otherwise mode 0 replays
 * the centreline, and a positive mode builds a closed outline whose half-width follows either
 * per-point pressures or the spacing between points. beginPath selects drawing tools on the canvas
 * and endPath reselects the ones it replaced, so the two calls must be paired.
 */
package app.client.shape;

import collections.Brush;
import collections.ColorValue;
import collections.FloatArrayList;
import collections.IntArrayList;
import collections.ObjectArray;
import oz.client.render.Canvas;
import app.svg.parse.Painter;
import app.svg.parse.TransformingPathSink;

// 記録した点列から、太さの変化する輪郭パスを組み立てて描画する
public class SmoothPathShape extends Painter {
    /**
     * May be null; canvas work is then skipped and a dot becomes a zero-length line on the
     * delegate.
     */
    private Canvas graphics;
    private Painter delegate;

    /**
     * Set by setPathStyle; a positive xBits makes moveTo read a base time, and a positive yBits
     * makes each point carry a packed time and pressure.
     */
    private int xBits;
    private int yBits;

    /**
     * Each stored point is originX + x * scaleX and originY + y * scaleY; lastX and lastY keep the
     * raw, unscaled coordinates.
     */
    private float originX;
    private float originY;
    private float scaleX;
    private float scaleY;

    private float lastX;
    private float lastY;
    private int mode;

    /**
     * On-curve points of the current subpath; pathX2 and pathY2 hold the matching control points,
     * and index 0 repeats the start in both. These are null before the first moveTo and after each
     * flush.
     */
    private FloatArrayList pathX;
    private FloatArrayList pathY;
    private FloatArrayList pathX2;
    private FloatArrayList pathY2;
    private ObjectArray timeSeries;
    private IntArrayList timeSeriesCursor;

    /**
     * endBrush and endColor keep what selectBrush and selectColor returned in beginPath, so
     * endPath can select them again.
     */
    private Brush startBrush;
    private ColorValue startColor;
    private Brush endBrush;
    private ColorValue endColor;
    private float brushSize;
    private int styleId;
    private long baseTime;
    /**
     * Set once any pressure differs from 2048; it makes the outline use pressure-based widths
     * instead of spacing-based ones.
     */
    private boolean hasPending = false;
    private boolean selected = false;

    public SmoothPathShape(final TransformingPathSink sink, final float originX, final float originY, final float scaleX, final float scaleY, final float brushSize, final int styleId) {
        this.mode = 0;
        this.delegate = sink;
        this.graphics = sink.getCanvas();
        this.originX = originX;
        this.originY = originY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.lastX = 0.0f;
        this.lastY = 0.0f;
        this.brushSize = brushSize;
        this.styleId = styleId;
        this.xBits = 0;
        this.yBits = 0;
        this.baseTime = 0L;
    }

    @Override
    public void beginPath(final boolean selected) {
        // A positive mode selects a fill colour from styleId with no brush; mode 0 selects a
        // brushSize brush with no colour.
        if (this.graphics != null) {
            if (this.mode > 0) {
                this.startBrush = null;
                this.startColor = this.graphics.createColor(this.styleId);
                this.endBrush = this.graphics.selectBrush(this.startBrush);
                this.endColor = this.graphics.selectColor(this.startColor);
            }
            else {
                this.startBrush = this.graphics.createBrush(this.brushSize, this.styleId);
                this.endBrush = this.graphics.selectBrush(this.startBrush);
                this.endColor = this.graphics.selectColor((ColorValue)null);
            }
        }
        this.delegate.beginPath(selected);
        this.selected = selected;
        this.hasPending = false;
    }

    @Override
    public void endPath() {
        // Buffered points must be replayed before the delegate path ends, or the last subpath
        // would be lost.
        this.flushPath();
        this.delegate.endPath();
        if (this.graphics != null) {
            if (this.mode > 0) {
                this.startColor = null;
                this.graphics.selectBrush(this.endBrush);
                this.graphics.selectColor(this.endColor);
            }
            else {
                this.startBrush = null;
                this.graphics.selectBrush(this.endBrush);
                this.graphics.selectColor(this.endColor);
            }
        }
        this.hasPending = false;
    }

    @Override
    public boolean isRecording() {
        return true;
    }

    @Override
    public void setPathStyle(final int style) {
        // Example: style 0x21 gives xBits 2 and yBits 1; this class only checks whether each is
        // positive.
        this.xBits = (style >>> 4 & 0xF);
        this.yBits = (style & 0xF);
    }

    @Override
    public void closePath() {
        this.delegate.closePath();
    }

    @Override
    public void moveTo(final float x, final float y, final byte[] data) {
        // Replays the previous subpath first, then starts new buffers with the scaled start as
        // both point and control.
        this.flushPath();
        this.pathX = new FloatArrayList();
        this.pathY = new FloatArrayList();
        this.pathX2 = new FloatArrayList();
        this.pathY2 = new FloatArrayList();
        this.pathX.addGetIndex(this.originX + x * this.scaleX);
        this.pathY.addGetIndex(this.originY + y * this.scaleY);
        this.pathX2.addGetIndex(this.originX + x * this.scaleX);
        this.pathY2.addGetIndex(this.originY + y * this.scaleY);
        if (this.mode > 0) {
            if (this.yBits > 0) {
                this.timeSeries = new ObjectArray(Long.class);
                this.timeSeriesCursor = new IntArrayList();
            }
            if (this.xBits > 0) {
                // The base time is the big-endian int in data[0..3], multiplied by 1000.
                this.baseTime = (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
                this.baseTime *= 1000L;
            }
            if (this.yBits > 0) {
                // The top 20 bits are an offset added to baseTime, and the low 12 bits plus 1 give
                // a pressure from 1 to 4096. Example: packed 0x00003800 gives offset 3 and
                // pressure 2049, which sets hasPending.
                final int packed = (data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | (data[7] & 0xFF);
                this.timeSeries.appendIndex(Long.valueOf(this.baseTime + ((packed & 0xFFFFF000) >>> 12)));
                final int pressure = (packed & 0xFFF) + 1;
                this.timeSeriesCursor.addGetIndex(pressure);
                if (pressure != 2048) {
                    this.hasPending = true;
                }
            }
        }
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public void lineTo(final float x, final float y, final byte[] data) {
        // The previous raw point becomes the control and the midpoint to the new point becomes the
        // end. Example: after moveTo(0,0), lineTo(10,0) queues control (0,0) and end (5,0), then
        // lineTo(10,10) queues control (10,0) and end (10,5).
        this.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2.0f, (y + this.lastY) / 2.0f, data);
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public void quadTo(final float cx, final float cy, final float x, final float y, final byte[] data) {
        // Points arriving before any moveTo, or after endPath without a new moveTo, are dropped.
        if (this.pathX == null) {
            return;
        }
        this.pathX.addGetIndex(this.originX + x * this.scaleX);
        this.pathY.addGetIndex(this.originY + y * this.scaleY);
        this.pathX2.addGetIndex(this.originX + cx * this.scaleX);
        this.pathY2.addGetIndex(this.originY + cy * this.scaleY);
        if (this.mode > 0 && this.yBits > 0) {
            final int packed = (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
            this.timeSeries.appendIndex(Long.valueOf(this.baseTime + ((packed & 0xFFFFF000) >>> 12)));
            final int pressure = (packed & 0xFFF) + 1;
            this.timeSeriesCursor.addGetIndex(pressure);
            if (pressure != 2048) {
                this.hasPending = true;
            }
        }
    }

    @Override
    public void cubicTo(final float x1, final float y1, final float x2, final float y2, final float x3, final float y3, final byte[] data) {
    }

    /**
     * Replays and discards the buffered subpath; a lone start point produces nothing. The buffers
     * are cleared in every case, so a second call does nothing.
     */
    private void flushPath() {
        if (this.pathX == null) {
            return;
        }
        final int length = this.pathX.length();
        if (length > 1) {
            final float firstX = this.pathX.getAt(0);
            final float firstY = this.pathY.getAt(0);
            // pathX(1) * 2 - pathX2(1) recovers the lineTo target, so moveTo(3,4) followed by
            // lineTo(3,4) matches and draws a circle of diameter brushSize centred on the start.
            if (length == 2 && firstX == this.pathX.getAt(1) * 2.0f - this.pathX2.getAt(1) && firstY == this.pathY.getAt(1) * 2.0f - this.pathY2.getAt(1)) {
                if (this.graphics != null) {
                    // The delegate path is ended around the ellipse and reopened with the saved
                    // selected flag; in mode 0 the brush is swapped for a fill colour and then
                    // restored.
                    this.delegate.endPath();
                    if (this.mode == 0) {
                        this.startColor = this.graphics.createColor(this.styleId);
                        this.graphics.selectBrush((Brush)null);
                        this.graphics.selectColor(this.startColor);
                    }
                    this.graphics.fillEllipse(firstX - this.brushSize / 2.0f, firstY - this.brushSize / 2.0f, firstX + this.brushSize / 2.0f, firstY + this.brushSize / 2.0f);
                    if (this.mode == 0) {
                        this.graphics.selectBrush(this.startBrush);
                        this.graphics.selectColor((ColorValue)null);
                        this.startColor = null;
                    }
                    this.delegate.beginPath(this.selected);
                }
                else {
                    this.delegate.moveTo(firstX, firstY, null);
                    this.delegate.lineTo(firstX, firstY, null);
                }
            }
            else if (this.mode > 0) {
                final FloatArrayList widths = new FloatArrayList();
                if (this.hasPending) {
                    setUniformWidths(this.brushSize, widths, this.timeSeriesCursor);
                }
                else {
                    computeSpeedWidths(this.brushSize, widths, this.pathX, this.pathY, this.timeSeries);
                }
                // Each array holds 2 * length slots: index 0 starts side A, 1 to segments run
                // along it, segments + 1 caps the end, the slots from segments + 2 up to 2 *
                // segments + 1 return along side B, and the last quadTo back to slot 0 caps the
                // start. Example: 4 points give 3 segments and 8 slots, with side B in slots 5 to
                // 7.
                final float[] ctrlX = new float[length * 2];
                final float[] ctrlY = new float[length * 2];
                final float[] endX = new float[length * 2];
                final float[] endY = new float[length * 2];
                final int segments = length - 1;
                computeOutline(segments, this.pathX, this.pathY, this.pathX2, this.pathY2, widths, ctrlX, ctrlY, endX, endY);
                this.delegate.moveTo(endX[0], endY[0], null);
                for (int i = 1; i <= segments; ++i) {
                    this.delegate.quadTo(ctrlX[i], ctrlY[i], endX[i], endY[i], null);
                }
                this.delegate.quadTo(ctrlX[segments + 1], ctrlY[segments + 1], endX[segments + 1], endY[segments + 1], null);
                for (int j = segments + 2; j < segments * 2 + 2; ++j) {
                    this.delegate.quadTo(ctrlX[j], ctrlY[j], endX[j], endY[j], null);
                }
                this.delegate.quadTo(ctrlX[0], ctrlY[0], endX[0], endY[0], null);
                this.delegate.closePath();
            }
            else {
                this.delegate.moveTo(firstX, firstY, null);
                for (int k = 1; k < length; ++k) {
                    this.delegate.quadTo(this.pathX2.getAt(k), this.pathY2.getAt(k), this.pathX.getAt(k), this.pathY.getAt(k), null);
                }
            }
        }
        this.pathX = null;
        this.pathY = null;
        this.pathX2 = null;
        this.pathY2 = null;
        this.timeSeries = null;
        this.timeSeriesCursor = null;
    }

    /**
     * Maps each pressure to a half-width around size * 0.5. Pressure 2048 gives exactly size *
     * 0.5, 4096 gives size * 0.85, and 1 gives about size * 0.15.
     */
    public static void setUniformWidths(final float size, final FloatArrayList widths, final IntArrayList pressures) {
        for (int count = pressures.count(), i = 0; i < count; ++i) {
            widths.addGetIndex(size * 0.5f * (1.0f + 0.7f * (pressures.getAt(i) - 2048) / 2048.0f));
        }
    }

    /**
     * The first point gets size * 0.5, and each later point starts as its distance from the
     * previous one. A second pass maps these distances linearly onto size * 0.35 for the largest
     * up to size * 0.5 for the smallest, on each side of the average. Example: size 10 and
     * distances 2, 4 and 6 give later widths 5, 4.25 and 3.5. With fewer than two points, only one
     * width is added.
     */
    public static void computeSpeedWidths(final float size, final FloatArrayList widths, final FloatArrayList xs, final FloatArrayList ys, final ObjectArray timeStamps) {
        final int length = xs.length();
        if (length < 2) {
            widths.addGetIndex(size * 0.5f);
            return;
        }
        float total = 0.0f;
        float min = Float.MAX_VALUE;
        float max = 0.0f;
        float prevX = xs.getAt(0);
        float prevY = ys.getAt(0);
        long prevTime = 0L;
        // 時刻による速度の正規化は行わない
        ObjectArray times = null;
        if (times != null) {
            prevTime = (Long)times.getAt(0);
        }
        widths.addGetIndex(size * 0.5f);
        for (int i = 1; i < length; ++i) {
            final float x = xs.getAt(i);
            final float y = ys.getAt(i);
            float speed = (float)Math.sqrt((x - prevX) * (x - prevX) + (y - prevY) * (y - prevY));
            if (times != null) {
                long time = (Long)times.getAt(i);
                if (time == prevTime && i < length - 1) {
                    time = (time + (Long)times.getAt(i + 1)) / 2L;
                }
                if (time == prevTime) {
                    time = prevTime + 10L;
                }
                speed /= (float)(time - prevTime);
                prevTime = time;
            }
            prevX = x;
            prevY = y;
            total += speed;
            if (min > speed) {
                min = speed;
            }
            if (max < speed) {
                max = speed;
            }
            widths.addGetIndex(speed);
        }
        final float average = total / (length - 1);
        final float belowRange = average - min;
        final float aboveRange = max - average;
        for (int j = 1; j < length; ++j) {
            final float speed = widths.getAt(j);
            float offset;
            // Offsets run from +0.5 at the minimum to -0.5 at the maximum. When all distances are
            // equal the ranges are zero, and the 0.5 fallback gives the full half size.
            if (speed < average) {
                if (belowRange != 0.0f) {
                    offset = (average - speed) / belowRange / 2.0f;
                }
                else {
                    offset = 0.5f;
                }
            }
            else if (aboveRange != 0.0f) {
                offset = (average - speed) / aboveRange / 2.0f;
            }
            else {
                offset = 0.5f;
            }
            widths.put(j, size * 0.5f * (0.7f + 0.3f * (0.5f + offset)));
        }
    }

    /**
     * For each segment, offsets the start and end points by their half-widths, perpendicular to
     * the direction toward the shared control point. Side A is written forward and side B into
     * mirrored slots, with back = 2 * segments - i + 1 so that segment 0 lands in the last slot.
     * The cap controls in slots 0 and segments + 1 lie twice the half-width beyond the point, away
     * from the control, so each end bulges outward.
     */
    public static void computeOutline(final int segments, final FloatArrayList xs, final FloatArrayList ys, final FloatArrayList ctrlXs, final FloatArrayList ctrlYs, final FloatArrayList widths, final float[] ctrlX, final float[] ctrlY, final float[] endX, final float[] endY) {
        for (int i = 0; i < segments; ++i) {
            final float x0 = xs.getAt(i);
            final float y0 = ys.getAt(i);
            final float cx = ctrlXs.getAt(i + 1);
            final float cy = ctrlYs.getAt(i + 1);
            final float x1 = xs.getAt(i + 1);
            final float y1 = ys.getAt(i + 1);
            final float w0 = widths.getAt(i);
            final float w1 = widths.getAt(i + 1);
            // The angle is negated and the sine terms are subtracted from y, so the two flips
            // cancel and angle plus or minus π/2 is a true perpendicular.
            double angle0 = -Math.atan2(cy - y0, cx - x0);
            int collapsed = 0;
            // A control equal to the start gives no direction, so the direction toward the
            // segment's end is used instead, and the middle control reuses the start offsets; the
            // end-side check mirrors this.
            if (angle0 == 0.0 && cx == x0) {
                collapsed = 1;
                angle0 = -Math.atan2(y1 - y0, x1 - x0);
            }
            final float startAX = x0 + w0 * (float)Math.cos(angle0 + 1.5707963267948966);
            final float startAY = y0 - w0 * (float)Math.sin(angle0 + 1.5707963267948966);
            final float startBX = x0 + w0 * (float)Math.cos(angle0 - 1.5707963267948966);
            final float startBY = y0 - w0 * (float)Math.sin(angle0 - 1.5707963267948966);
            double angle1 = -Math.atan2(cy - y1, cx - x1);
            if (angle1 == 0.0 && cx == x1) {
                collapsed = -1;
                angle1 = -Math.atan2(y0 - y1, x0 - x1);
            }
            final float endAX = x1 + w1 * (float)Math.cos(angle1 - 1.5707963267948966);
            final float endAY = y1 - w1 * (float)Math.sin(angle1 - 1.5707963267948966);
            final float endBX = x1 + w1 * (float)Math.cos(angle1 + 1.5707963267948966);
            final float endBY = y1 - w1 * (float)Math.sin(angle1 + 1.5707963267948966);
            float midAX;
            float midAY;
            float midBX;
            float midBY;
            if (collapsed > 0) {
                midAX = startAX;
                midAY = startAY;
                midBX = startBX;
                midBY = startBY;
            }
            else if (collapsed < 0) {
                midAX = endAX;
                midAY = endAY;
                midBX = endBX;
                midBY = endBY;
            }
            else {
                final double midAngle = (angle0 + angle1) / 2.0;
                double angle;
                // For a straight segment with angles 0 and -π, the mean -π/2 is turned by π to
                // π/2, the same normal used for side A at the start.
                if (angle0 > angle1) {
                    angle = midAngle + Math.PI;
                }
                else {
                    angle = midAngle;
                }
                midAX = cx + (w0 + w1) / 2.0f * (float)Math.cos(angle);
                midAY = cy - (w0 + w1) / 2.0f * (float)Math.sin(angle);
                midBX = cx + (w0 + w1) / 2.0f * (float)Math.cos(angle - Math.PI);
                midBY = cy - (w0 + w1) / 2.0f * (float)Math.sin(angle - Math.PI);
            }
            endX[i + 1] = endAX;
            endY[i + 1] = endAY;
            ctrlX[i + 1] = midAX;
            ctrlY[i + 1] = midAY;
            final int back = segments * 2 - i + 1;
            endX[back] = startBX;
            endY[back] = startBY;
            ctrlX[back] = midBX;
            ctrlY[back] = midBY;
            if (i == 0) {
                endX[0] = startAX;
                endY[0] = startAY;
                ctrlX[0] = x0 + w0 * 2.0f * (float)Math.cos(angle0 - Math.PI);
                ctrlY[0] = y0 - w0 * 2.0f * (float)Math.sin(angle0 - Math.PI);
            }
            if (i == segments - 1) {
                endX[segments + 1] = endBX;
                endY[segments + 1] = endBY;
                ctrlX[segments + 1] = x1 + w1 * 2.0f * (float)Math.cos(angle1 - Math.PI);
                ctrlY[segments + 1] = y1 - w1 * 2.0f * (float)Math.sin(angle1 - Math.PI);
            }
        }
    }
}
