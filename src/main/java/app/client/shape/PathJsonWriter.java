/*
 * Turns painter path callbacks into JSON text appended to a TextBuffer. beginPath opens a "paths"
 * array, each moveTo starts a path object with a "points" array, lineTo adds points to it, and
 * endPath closes both. Each point carries x, y, a time t and a pressure p, decoded from its byte
 * data when setPathStyle has enabled that, or fixed at 0 and 2048 otherwise. The open flag records
 * whether a path object is still unclosed. beginPath's text starts with a comma, so for valid JSON
 * it must follow earlier members of an enclosing object.
 */
package app.client.shape;

import collections.OZ;
import oz.util.TextBuffer;
import app.svg.parse.Painter;

public class PathJsonWriter extends Painter {

    private TextBuffer writer;
    private int pointMode;
    private int timeMode;
    private long baseTime;
    private boolean open;

    public PathJsonWriter(TextBuffer writer) {
        this.writer = writer;
        this.pointMode = 0;
        this.timeMode = 0;
        this.baseTime = 0L;
        this.open = false;
    }

    @Override
    public void beginPath(boolean recording) {
        this.open = false;
        this.writer.append(",\"paths\":[");
    }

    @Override
    public void endPath() {
        // A path object left open by the last moveTo is closed before the array.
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
    public void setPathStyle(int attrs) {
        // high nibble: a base time precedes the first point, low nibble: points carry time and pressure
        this.pointMode = (attrs >>> 4 & 0xF);
        this.timeMode = (attrs & 0xF);
    }

    @Override
    public void closePath() {
    }

    @Override
    public void moveTo(float x, float y, byte[] data) {
        // Closes the previous path object and adds the separating comma.
        if (this.open) {
            this.writer.append("]},");
        }
        this.open = true;
        this.writer.append("{\"points\":[{\"x\":");
        this.writer.appendFloat(x);
        this.writer.append(",\"y\":");
        this.writer.appendFloat(y);
        if (this.pointMode > 0) {
            // The first four bytes are a big-endian count multiplied by 1000: bytes 0,0,0,2 give a
            // base time of 2000.
            this.baseTime = ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF);
            this.baseTime *= 1000L;
        }
        int word;
        long time;
        if (this.timeMode > 0) {
            // upper 20 bits: time offset from the base time, lower 12 bits: pressure - 1
            word = (data[4] & 0xFF) << 24 | (data[5] & 0xFF) << 16 | (data[6] & 0xFF) << 8 | data[7] & 0xFF;
            // E.g. word 0x00003005 gives offset 3 and pressure 6, so pressure runs from 1 to 4096.
            // Here the word is in bytes 4 to 7, after the base time.
            time = this.baseTime + ((word & 0xFFFFF000) >>> 12);
            int pressure = (word & 0xFFF) + 1;
            this.writer.append(",\"t\":");
            this.writer.append(OZ.stringOf(Long.valueOf(time)));
            this.writer.append(",\"p\":");
            this.writer.appendInt(pressure);
            this.writer.appendChar('}');
        } else {
            this.writer.append(",\"t\":0,\"p\":2048}");
        }
    }

    @Override
    public void lineTo(float x, float y, byte[] data) {
        this.writer.append(",{\"x\":");
        this.writer.appendFloat(x);
        this.writer.append(",\"y\":");
        this.writer.appendFloat(y);
        int word;
        long time;
        if (this.timeMode > 0) {
            word = (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
            time = this.baseTime + ((word & 0xFFFFF000) >>> 12);
            int pressure = (word & 0xFFF) + 1;
            this.writer.append(",\"t\":");
            this.writer.append(OZ.stringOf(Long.valueOf(time)));
            this.writer.append(",\"p\":");
            this.writer.appendInt(pressure);
            this.writer.appendChar('}');
        } else {
            this.writer.append(",\"t\":0,\"p\":2048}");
        }
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2, byte[] data) {
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, byte[] data) {
    }
}
