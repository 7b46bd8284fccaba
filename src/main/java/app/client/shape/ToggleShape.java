/*
 * Report shape that can draw a diagonal dividing line across its box, from top-left to
 * bottom-right, on top of the base drawing. The flag sits in property storage and is off for new
 * shapes. It is written after the base data as one boolean, which the stream constructor reads
 * back only when no buffer is given.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import collections.IntObjectMap;
import oz.client.render.Canvas;

public class ToggleShape extends ReportShape {

    public ToggleShape(CompositeShape parent) {
        super(parent);
        setShapeType(61);
        setShowDividingLine(false);
    }

    public ToggleShape(ToggleShape source, CompositeShape parent) {
        super(source, parent);
    }

    public ToggleShape(CompositeShape parent, CJDataInputStream in, int version) throws IOException {
        this(parent, in, version, (IntObjectMap) null);
    }

    public ToggleShape(CompositeShape parent, CJDataInputStream in, int version, IntObjectMap buffer) throws IOException {
        super(parent, in, version, buffer);
        // With a buffer the flag is not read here and keeps whatever value the base constructor
        // left.
        if (buffer == null) {
            setShowDividingLine(in.readBoolean());
        }
    }

    @Override
    public ReportComponent copyFor(CompositeShape parent) {
        refreshIndex();
        return new ToggleShape(this, parent);
    }

    public void setShowDividingLine(boolean enabled) {
        this.properties = this.properties.with(2229601, enabled);
    }

    public boolean isShowDividingLine() {
        return this.properties.getBoolean(2229601);
    }

    @Override
    public void drawAt(Canvas canvas, double x, double y) {
        super.drawAt(canvas, x, y);
        if (isShowDividingLine()) {
            canvas.drawLine(x, y, x + this.width, y + this.height, 0.125D, 0.0D, 0.0D, getOpacity2());
        }
    }

    @Override
    public void write(CJDataOutputStream out, int version) throws IOException {
        // The boolean follows the base data, matching the read order in the stream constructor.
        super.write(out, version);
        out.writeBoolean(isShowDividingLine());
    }

}
