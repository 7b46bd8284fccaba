/*
 * Scroll pane that keeps a list of page canvases and shows one at a time as the viewport's view.
 * updateItem swaps the shown canvas, carrying over the scroll position when the old and new canvas
 * share the same layout object. Resize, wheel and scroll bar events go to current(), which falls
 * back to the first canvas in the list when none is selected. The canvas list is filled and
 * emptied by addItem and removeItem, which do not change the viewport themselves.
 */
package oz.viewer.controls;

import java.awt.Color;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollPane;

import collections.ObjectArray;
import oz.client.OZPoint;
import app.client.shape.ShapePage;
import oz.viewer.action.ViewerActions;
import oz.viewer.canvas.ViewerCanvas;
import oz.viewer.layout.Layout;
import oz.viewer.selection.ItemList;

public class ViewerScrollPane extends JScrollPane implements AdjustmentListener, ComponentListener, MouseWheelListener, ItemList {
    protected ViewerActions viewer;

    private ObjectArray pages;

    private ViewerCanvas current;

    public ViewerScrollPane(ViewerActions viewer) {
        this.pages = new ObjectArray(ViewerCanvas.class);

        this.viewer = viewer;
        addComponentListener(this);
        addMouseWheelListener(this);
        getVerticalScrollBar().addAdjustmentListener(this);
        getHorizontalScrollBar().addAdjustmentListener(this);
        // Also registers the pane with Messages together with the viewer.
        Messages.install(this, viewer);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // current must already be set, because its canvas is resized with the pane
        // unconditionally.
        current.canvas.setSize(width, height);
    }

    /**
     * Matches by identity. current is cleared when the removed canvas's model id equals the
     * current one's, or when the list becomes empty.
     */
    public void removeItem(ViewerCanvas canvas) {
        for (int i = 0; i < pages.sizeOf(); i++) {
            ViewerCanvas item = (ViewerCanvas) pages.getAt(i);
            if (item == canvas) {
                if (item != null) {
                    item.canvas.setVisible(false);
                }
                int currentId = -1, otherId = -1;

                if (current != null) {
                    currentId = current.getModel().getId();
                }
                int id = item.getModel().getId();
                pages.delete(i);
                if (currentId == id || pages.sizeOf() == 0) {
                    current = null;
                }
            }
        }
    }

    /**
     * Returns the first canvas without storing it in current; an empty list gives null.
     */
    public ViewerCanvas current() {
        if (current == null) {
            if (pages.sizeOf() > 0) {
                return (ViewerCanvas) pages.getAt(0);
            } else {
                return null;
            }
        }
        return current;
    }

    public ViewerCanvas get(int index) {
        return (ViewerCanvas) pages.getAt(index);
    }

    public int getCount() {
        return pages.sizeOf();
    }

    public void addItem(ViewerCanvas canvas) {
        pages.add(canvas);
    }

    public void updateItem(ViewerCanvas canvas) {
        // -1 keeps the viewport's existing background; any other value is used as an RGB int for a
        // new Color.
        if (viewer.viewer.options.getViewSettings().getBackgroundColor() != -1) {
            getViewport().setBackground(new Color(viewer.viewer.options.getViewSettings().getBackgroundColor()));
        }
        // null clears the view and current, then revalidates.
        if (canvas == null) {
            getViewport().setView(null);
            this.current = null;
            revalidate();
            return;
        }
        // Reselecting the current canvas is a no-op, so its scroll position stays.
        if (canvas == this.current) {
            return;
        }
        OZPoint offset = new OZPoint(0.0, 0.0);
        ShapePage page = null;
        Layout layout = null;

        if (this.current != null) {
            if (this.current.getModel() != null) {
                layout = this.current.getModel().getLayout();
                // The position is captured only for a non-null, empty layout whose mode is not 1;
                // findItemAndOffset at 0,0 fills offset and returns the page there.
                if (layout != null && layout.isEmpty() && layout.getLayoutMode() != 1) {
                    page = this.current.findItemAndOffset(0, 0, offset);
                }
            }
            getViewport().setView(null);
            this.current = null;
        }
        this.current = canvas;
        // The new canvas is sized to the pane before it becomes the view.
        this.current.canvas.setSize(getWidth(), getHeight());
        getViewport().setView(this.current.canvas);
        this.current.scheduleRepaint();
        this.current.canvas.requestFocusInWindow();
        // The position is restored only if the new canvas's model holds the same Layout object as
        // the old one and that layout passes the same test.
        if (this.current.getModel() != null && layout == this.current.getModel().getLayout()) {
            if (layout != null && layout.isEmpty() && layout.getLayoutMode() != 1) {
                this.current.scrollToItem(page, 0, 0, offset);
            }
        }
    }

    public void componentResized(ComponentEvent event) {
        // Resizing resets the shown canvas, or the first one if none is selected.
        if (current() != null) {
            current().reset();
        }
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
        if (current() != null) {
            current().onWheel(event);
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {

        if (current() != null) {
            current().onScroll(event);
        }
    }

    public void componentHidden(ComponentEvent event) {
    }

    public void componentMoved(ComponentEvent event) {
    }

    public void componentShown(ComponentEvent event) {
    }
}
