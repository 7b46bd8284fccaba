/*
 * A data sink whose accept shifts every child shape of each page by the page viewport's margins
 * and then throws InvalidStateException, so accept never returns normally. finish does nothing,
 * getTask gives no canvas, and dispose drops the engine reference.
 */
package app.client.shape;

import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.d.sinks.DataSink;
import oz.error.InvalidStateException;
import oz.viewer.layout.PageFrame;

class ShapeLayouter implements DataSink {

    public ReportEngine layer;

    public void accept(ObjectArray pages, int number, boolean dynamic, boolean secondary) {
        new ObjectArray(ReportComponent.class);
        for (int j = 0; j < pages.getSize(); j++) {
            ShapePage page = (ShapePage) pages.get(j);
            // Each page's saveStatus is reset to 0 before its shapes are moved.
            page.saveStatus = 0;
            ObjectArray children = page.getChildren();
            PageFrame frame = page.getViewport();
            for (int k = 0; k < children.getSize(); k++) {
                ReportComponent shape = (ReportComponent) children.get(k);
                shape.setLeft(frame.getMarginsCopy().left
                        + frame.getScale()
                        + shape.getLeft());
                shape.setTop(frame.getMarginsCopy().top
                        + shape.getTop());
            }
        }
        // the shapes are moved into page coordinates, then the sink always aborts
        throw new InvalidStateException();
    }

    public void finish() {
    }

    public Canvas getTask() {
        return null;
    }

    public void dispose() {
        this.layer = null;
    }

}
