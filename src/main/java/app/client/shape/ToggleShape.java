package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import collections.DataBuffer2;
import oz.client.render.Canvas;

/**
 * Shape type 61; when enabled it draws a diagonal line across its box on top of the base drawing.
 */
public class ToggleShape extends ReportShape {

    public ToggleShape(CompositeShape paramLayout) {
        super(paramLayout);
        setShapeType(61);
        setEnabled3(false);
    }

    public ToggleShape(ToggleShape paramBar, CompositeShape paramLayout) {
        super(paramBar, paramLayout);
    }

    public ToggleShape(CompositeShape paramLayout, CJDataInputStream paramInputStream, int paramVersion) throws IOException {
        this(paramLayout, paramInputStream, paramVersion, (DataBuffer2) null);
    }

    public ToggleShape(CompositeShape paramLayout, CJDataInputStream paramInputStream, int paramVersion, DataBuffer2 paramDataBuffer) throws IOException {
        super(paramLayout, paramInputStream, paramVersion, paramDataBuffer);
        // With a data buffer the flag comes from the property set, so the stream holds no extra
        // boolean for it.
        if (paramDataBuffer == null) {
            setEnabled3(paramInputStream.readBoolean());
        }
    }

    @Override
    public ReportComponent copyFor(CompositeShape paramLayout) {
        // Runs before the copy is built, presumably so the copy starts from a current index.
        refreshIndex();
        return new ToggleShape(this, paramLayout);
    }

    public void setEnabled3(boolean paramBoolean) {
        this.properties = this.properties.with(2229601, paramBoolean);
    }

    public boolean isEnabled3() {
        return this.properties.getBoolean(2229601);
    }

    @Override
    public void drawAt(Canvas paramContext, double paramFloat1, double paramFloat2) {
        super.drawAt(paramContext, paramFloat1, paramFloat2);
        if (isEnabled3()) {
            // Line goes from the top-left to the bottom-right corner of the shape.
            paramContext.drawLine(paramFloat1, paramFloat2, paramFloat1 + this.width, paramFloat2 + this.height, 0.125D, 0.0D, 0.0D, getOpacity2());
        }
    }

    @Override
    public void write(CJDataOutputStream paramOutputStream, int paramVersion) throws IOException {
        super.write(paramOutputStream, paramVersion);
        // Written after the base fields; the stream constructor reads it back in the same order.
        paramOutputStream.writeBoolean(isEnabled3());
    }

}
