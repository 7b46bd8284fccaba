package app.client.shape;

import collections.ObjectArray;
import oz.client.render.Canvas;
import oz.d.sinks.DataSink;
import oz.error.InvalidStateException;
import oz.viewer.layout.PageFrame;

/**
 * A data sink that shifts every child shape of each page by the page margins (and the page scale
 * on x), then aborts.
 */
class ShapeLayouter implements DataSink {

    public ReportEngine layer;

    public void accept(ObjectArray paramArrayList, int paramInt1, boolean paramBoolean1, boolean paramBoolean2) {
        // The new array is never kept.
        new ObjectArray(ReportComponent.class);
        for (int j = 0; j < paramArrayList.getSize(); j++) {
            ShapePage localOZLayoutBand = (ShapePage) paramArrayList.get(j);
            // Resets the save status of every page before its shapes are moved.
            localOZLayoutBand.saveStatus = 0;
            ObjectArray localArrayList = localOZLayoutBand.getChildren();
            PageFrame localOZDocumentPage = localOZLayoutBand.getViewport();
            for (int k = 0; k < localArrayList.getSize(); k++) {
                ReportComponent localOZLayoutShape = (ReportComponent) localArrayList.get(k);
                localOZLayoutShape.setLeft(localOZDocumentPage.getMarginsCopy().left
                        + localOZDocumentPage.getScale()
                        + localOZLayoutShape.getLeft());
                localOZLayoutShape.setTop(localOZDocumentPage.getMarginsCopy().top
                        + localOZLayoutShape.getTop());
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
        // Drops the engine reference; the sink is not meant to be used afterwards.
        this.layer = null;
    }

}
