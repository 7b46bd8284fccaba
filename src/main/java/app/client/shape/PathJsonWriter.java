package app.client.shape;

import collections.OZ;
import oz.util.TextBuffer;
import app.svg.parse.Painter;

/**
 * Streams painted strokes as JSON path objects into the buffer; each stroke opens with moveTo and
 * is closed by the next moveTo or by endPath.
 */
public class PathJsonWriter extends Painter {

    private TextBuffer writer;
    private int pointMode;
    private int timeMode;
    private long baseTime;
    private boolean open;

    public PathJsonWriter(TextBuffer paramContext) {
        this.writer = paramContext;
        this.pointMode = 0;
        this.timeMode = 0;
        this.baseTime = 0L;
        this.open = false;
    }

    @Override
    public void beginPath(boolean paramBoolean) {
        // Reset so the first moveTo does not emit a closing "]}," before any stroke exists.
        this.open = false;
        this.writer.append(",\"paths\":[");
    }

    @Override
    public void endPath() {
        // Only close a stroke object when a moveTo actually opened one; an empty path yields just
        // "[]".
        if (this.open) {
            this.writer.append("]}");
        }
        this.writer.append("]");
    }

    @Override
    public boolean isRecording() {
        return true;
    }

    @Override
    public void setPathStyle(int paramInt) {
        // high nibble: a base time precedes the first point, low nibble: points carry time and pressure
        this.pointMode = (paramInt >>> 4 & 0xF);
        this.timeMode = (paramInt & 0xF);
    }

    @Override
    public void closePath() {
    }

    @Override
    public void moveTo(float paramFloat1, float paramFloat2, byte[] paramArrayOfByte) {
        if (this.open) {
            this.writer.append("]},");
        }
        this.open = true;
        this.writer.append("{\"points\":[{\"x\":");
        this.writer.appendFloat(paramFloat1);
        this.writer.append(",\"y\":");
        this.writer.appendFloat(paramFloat2);
        // The base time is kept across later lineTo calls of the same stroke, so points carry
        // absolute times.
        if (this.pointMode > 0) {
            this.baseTime = ((paramArrayOfByte[0] & 0xFF) << 24 | (paramArrayOfByte[1] & 0xFF) << 16 | (paramArrayOfByte[2] & 0xFF) << 8 | paramArrayOfByte[3] & 0xFF);
            // Seconds to milliseconds; the value is widened to long first, so large base times do
            // not overflow int.
            this.baseTime *= 1000L;
        }
        int i;
        long l;
        if (this.timeMode > 0) {
            // upper 20 bits: time offset from the base time, lower 12 bits: pressure - 1
            i = (paramArrayOfByte[4] & 0xFF) << 24 | (paramArrayOfByte[5] & 0xFF) << 16 | (paramArrayOfByte[6] & 0xFF) << 8 | paramArrayOfByte[7] & 0xFF;
            // The unsigned shift keeps the offset non-negative; for example a word 0x00003800
            // gives offset 3 and pressure 0x800 + 1 = 2049.
            l = this.baseTime + ((i & 0xFFFFF000) >>> 12);
            // Pressure is stored minus one, so the written range is 1 to 4096.
            int j = (i & 0xFFF) + 1;
            this.writer.append(",\"t\":");
            this.writer.append(OZ.stringOf(Long.valueOf(l)));
            this.writer.append(",\"p\":");
            this.writer.appendInt(j);
            this.writer.appendChar('}');
        } else {
            // Points without time data get a zero time and a fixed pressure of 2048.
            this.writer.append(",\"t\":0,\"p\":2048}");
        }
    }

    @Override
    public void lineTo(float paramFloat1, float paramFloat2, byte[] paramArrayOfByte) {
        this.writer.append(",{\"x\":");
        this.writer.appendFloat(paramFloat1);
        this.writer.append(",\"y\":");
        this.writer.appendFloat(paramFloat2);
        int i;
        long l;
        if (this.timeMode > 0) {
            i = (paramArrayOfByte[0] & 0xFF) << 24 | (paramArrayOfByte[1] & 0xFF) << 16 | (paramArrayOfByte[2] & 0xFF) << 8 | paramArrayOfByte[3] & 0xFF;
            l = this.baseTime + ((i & 0xFFFFF000) >>> 12);
            int j = (i & 0xFFF) + 1;
            this.writer.append(",\"t\":");
            this.writer.append(OZ.stringOf(Long.valueOf(l)));
            this.writer.append(",\"p\":");
            this.writer.appendInt(j);
            this.writer.appendChar('}');
        } else {
            this.writer.append(",\"t\":0,\"p\":2048}");
        }
    }

    /**
     * Curves are not recorded; only straight segments reach the JSON.
     */
    @Override
    public void quadTo(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, byte[] paramArrayOfByte) {
    }

    @Override
    public void cubicTo(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, byte[] paramArrayOfByte) {
    }
}
