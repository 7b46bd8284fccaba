/*
 * Draws a pen picker: a grid of colour swatches to the right and a grid of pen-size cells
 * below-left, with a label and a fill-blended arc preview on top. The constructor fixes the layout
 * numbers (cell size, grid rows and columns, offsets) and finds which palette entry matches the
 * starting colour. Mouse movement hit-tests both grids and sets the shared selectedColor and
 * penSize, falling back to the starting values when the pointer is over neither grid. updateLayout
 * then pushes those values into the preview panel for repainting. A click hands the current pair
 * to the owning dialog's viewer and hides the dialog.
 */
package oz.viewer.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import collections.IntSize;
import collections.IntPoint;
import collections.IntRect;
import collections.OZ;

/**
 * Listens to its own mouse events. Both palettes are built, but only the one chosen by wideSet is
 * ever drawn or hit-tested.
 */
public class ColourPickerPanel extends JPanel
        implements MouseMotionListener, MouseInputListener {
    private int colorCount;
    private int sizeCount;
    private int columns;
    private int rows;
    private int sizeRows;
    private int sizeColumns;
    private int cellSize;
    private int margin;
    private int offsetX;
    private int offsetY;
    private int sizeOffsetX;
    /**
     * Index in the active palette whose colour equals the starting colour, or -1 when none does;
     * drawSwatch outlines only this swatch.
     */
    private int selectedIndex;
    /**
     * Size cell matching the starting stroke, which is outlined only when oddSize is false.
     */
    private int selectedSizeIndex;
    private int penSize;
    /**
     * Fade percentage taken from zComponent; 100 keeps the palette colour and 0 turns it fully
     * white.
     */
    private int percent;
    private double scale;
    private int defaultSize;
    private String label = "";
    private int defaultColor;
    private boolean oddSize;
    /**
     * Together with penSize, this is the hover state that mouseMoved writes and that updateLayout
     * and confirm read.
     */
    private int selectedColor;
    private boolean initialized = false;
    private final ColourSwatch[] wideColors;
    private final ColourSwatch[] narrowColors;
    private final SizeItem[] sizes;
    private ColourDialog dialog;
    private boolean painted;
    private boolean wideSet;
    final ColourDialog owner;

    IntRect previewArea = new IntRect();
    IntRect previewBounds = new IntRect();
    IntPoint origin = new IntPoint();
    IntPoint extent = new IntPoint();
    IntRect spareBounds = new IntRect();
    SpinnerPanel previewPanel;

    /**
     * Sets both palettes and the size list, then derives the grid geometry from them. With the
     * wide set, 20 colours in 4 columns give 5 rows, and 12 sizes in 4 columns give 3 rows.
     */
    public ColourPickerPanel(final ColourDialog owner, final ColourDialog colourDialog,
                             final IntPoint position, final int selectedColor,
                             final int selectedStroke, final int zComponent,
                             final String s, final String s2,
                             final boolean useWideLayout) {
        super();
        this.owner = owner;
        this.wideColors = new ColourSwatch[]{
                new ColourSwatch(this.owner, OZ.rgb(0, 0, 0), "Black"),
                new ColourSwatch(this.owner, OZ.rgb(152, 152, 152), "Pale green "),
                new ColourSwatch(this.owner, OZ.rgb(192, 192, 192), "Light grey"),
                new ColourSwatch(this.owner, OZ.rgb(255, 255, 255), "White"),
                new ColourSwatch(this.owner, OZ.rgb(255, 0, 0), "Red"),
                new ColourSwatch(this.owner, OZ.rgb(0, 255, 0), "Green"),
                new ColourSwatch(this.owner, OZ.rgb(0, 0, 255), "Blue"),
                new ColourSwatch(this.owner, OZ.rgb(255, 255, 0), "yellow"),
                new ColourSwatch(this.owner, OZ.rgb(0, 255, 255), ""),
                new ColourSwatch(this.owner, OZ.rgb(255, 0, 255), ""),
                new ColourSwatch(this.owner, OZ.rgb(113, 143, 143), ""),
                new ColourSwatch(this.owner, OZ.rgb(16, 97, 163), ""),
                new ColourSwatch(this.owner, OZ.rgb(80, 66, 92), ""),
                new ColourSwatch(this.owner, OZ.rgb(94, 63, 48), ""),
                new ColourSwatch(this.owner, OZ.rgb(245, 99, 86), ""),
                new ColourSwatch(this.owner, OZ.rgb(93, 125, 77), ""),
                new ColourSwatch(this.owner, OZ.rgb(182, 33, 107), ""),
                new ColourSwatch(this.owner, OZ.rgb(46, 165, 252), ""),
                new ColourSwatch(this.owner, OZ.rgb(130, 123, 0), ""),
                new ColourSwatch(this.owner, OZ.rgb(166, 126, 133), "")
        };
        // colorAt reads only the color of each swatch, so the text passed here never reaches the
        // screen.
        this.narrowColors = new ColourSwatch[]{
                new ColourSwatch(this.owner, OZ.rgb(0, 0, 0), "Black"),
                new ColourSwatch(this.owner, OZ.rgb(148, 148, 148), ""),
                new ColourSwatch(this.owner, OZ.rgb(255, 3, 0), "Light grey"),
                new ColourSwatch(this.owner, OZ.rgb(15, 255, 38), "White"),
                new ColourSwatch(this.owner, OZ.rgb(20, 0, 249), "Red"),
                new ColourSwatch(this.owner, OZ.rgb(255, 255, 64), "Green"),
                new ColourSwatch(this.owner, OZ.rgb(75, 255, 255), "Blue"),
                new ColourSwatch(this.owner, OZ.rgb(255, 23, 254), "yellow"),
                new ColourSwatch(this.owner, OZ.rgb(112, 210, 247), ""),
                new ColourSwatch(this.owner, OZ.rgb(255, 249, 163), ""),
                new ColourSwatch(this.owner, OZ.rgb(224, 246, 199), ""),
                new ColourSwatch(this.owner, OZ.rgb(255, 154, 233), ""),
                new ColourSwatch(this.owner, OZ.rgb(213, 213, 213), ""),
                new ColourSwatch(this.owner, OZ.rgb(244, 155, 194), ""),
                new ColourSwatch(this.owner, OZ.rgb(230, 245, 157), ""),
                new ColourSwatch(this.owner, OZ.rgb(255, 179, 156), ""),
                new ColourSwatch(this.owner, OZ.rgb(226, 189, 255), ""),
                new ColourSwatch(this.owner, OZ.rgb(187, 191, 255), ""),
                new ColourSwatch(this.owner, OZ.rgb(193, 240, 255), ""),
                new ColourSwatch(this.owner, OZ.rgb(140, 249, 249), "")
        };

        // Each size is 2 × (index + 1). mouseMoved relies on this when it turns a size-cell index
        // back into a pen width.
        this.sizes = new SizeItem[]{
                new SizeItem(this.owner, 2, "2"),
                new SizeItem(this.owner, 4, "4"),
                new SizeItem(this.owner, 6, "6"),
                new SizeItem(this.owner, 8, "8"),
                new SizeItem(this.owner, 10, "10"),
                new SizeItem(this.owner, 12, "12"),
                new SizeItem(this.owner, 14, "14"),
                new SizeItem(this.owner, 16, "16"),
                new SizeItem(this.owner, 18, "18"),
                new SizeItem(this.owner, 20, "20"),
                new SizeItem(this.owner, 22, "22"),
                new SizeItem(this.owner, 24, "24"),
        };
        this.painted = false;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);

        // The preview panel gets fixed bounds here, and updateLayout sets the same bounds again on
        // every layout pass.
        previewPanel = new SpinnerPanel(this.owner);
        this.add(previewPanel);
        previewPanel.setBounds(15, 35, 178, 86);
        this.dialog = colourDialog;
        this.wideSet = useWideLayout;
        if (this.wideSet) {
            this.colorCount = this.wideColors.length;
        } else {
            this.colorCount = this.narrowColors.length;
        }
        this.sizeCount = this.sizes.length;
        // Caps the colour count at 100 cells whatever the palette length.
        if (this.colorCount > 100) {
            this.colorCount = 100;
        }
        this.offsetX = 10;
        this.offsetY = 10;
        this.scale = 1.33;
        this.columns = 0;
        this.rows = 0;
        this.sizeOffsetX = 0;
        // (int)(35 × 1.33) truncates 46.55 to a 46-pixel cell.
        this.cellSize = (int) (35 * this.scale);
        this.margin = 2;
        this.selectedIndex = -1;
        this.percent = zComponent;
        this.origin = new IntPoint(0, 0);
        this.extent = new IntPoint(0, 0);
        // Keeps at least 5 pixels of fill once the margins and frame are removed. The smallest
        // allowed cell is 5 + 4 + 2 = 11, so 46 passes unchanged.
        if (this.cellSize - 2 * this.margin - 2 < 5) {
            this.cellSize = 5 + 2 * this.margin + 2;
        }
        this.defaultSize = selectedStroke;
        this.label = s2;
        this.defaultColor = selectedColor;
        // Maps even strokes to a size cell: stroke 8 gives 8/2 − 1 = 3, the "8" entry. Stroke 1
        // gives −1, which is clamped to 0, and oddSize is set so no size cell is outlined.
        this.selectedSizeIndex = selectedStroke / 2 - 1;
        this.oddSize = (selectedStroke % 2 != 0 || selectedStroke < 1);

        if (this.selectedSizeIndex < 0) {
            this.selectedSizeIndex = 0;
        }
        this.columns = 4;
        this.sizeColumns = 4;
        // The colour grid is pushed right past the four size columns plus three margins: 4 × 46 +
        // 6 = 190.
        this.sizeOffsetX = ((this.sizeColumns * this.cellSize > 0) ? (this.sizeColumns * this.cellSize + this.margin * 3) : 0);
        // Rounds up with integer division, so 21 colours would give 5 rows plus one for the
        // remainder.
        this.rows = this.colorCount / this.columns;
        this.sizeRows = this.sizeCount / this.sizeColumns;
        if (this.colorCount % this.columns != 0) {
            ++this.rows;
        }
        if (this.sizeCount % this.sizeColumns != 0) {
            ++this.sizeRows;
        }
        // Must run after wideSet and colorCount are set, because colorAt and the search loop both
        // depend on them.
        this.selectColor(this.defaultColor);
        this.penSize = this.defaultSize;
        this.selectedColor = this.defaultColor;

    }

    /**
     * Refreshes the layout before drawing so the preview uses the latest hover state. Sizes are
     * drawn before swatches, and painted is set only after a full pass.
     */
    @Override
    public void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        this.updateLayout(false);
        this.drawPreview(graphics);
        this.drawLabel(graphics);
        for (int i = 0; i < this.sizeCount; ++i) {
            this.drawSize(graphics, i);
        }
        for (int j = 0; j < this.colorCount; ++j) {
            this.drawSwatch(graphics, j);
        }
        this.painted = true;
    }

    /**
     * Builds the preview rectangle from the grid corners. Cell 0 gives left 2 and top 22, cell 3
     * gives right 186, and cell 7 in the colour grid gives bottom (7/4) × 46 + 22 + 46 = 114. The
     * redraw argument does not change what it does.
     */
    private void updateLayout(final boolean redraw) {
        int n3;
        int n4;
        int n5;
        int n6;
        final IntRect cellBounds = new IntRect();
        this.computeCellBounds(0, cellBounds, false);
        n3 = cellBounds.left;
        this.computeCellBounds(0, cellBounds, true);
        n4 = cellBounds.top;
        this.computeCellBounds(this.sizeColumns - 1, cellBounds, false);
        n5 = cellBounds.right;
        this.computeCellBounds(this.sizeColumns * 2 - 1, cellBounds, true);
        n6 = cellBounds.bottom;
        this.previewBounds.left = n3;
        this.previewBounds.top = n4;
        this.previewBounds.right = n5;
        this.previewBounds.bottom = n6;
        // The left and top, each shifted by the 10-pixel offsets, go to setSize, and then the
        // rectangle shrinks by margin + 1 = 3 on each axis.
        this.previewBounds.setSize(
                this.previewBounds.left + this.offsetX,
                this.previewBounds.top + this.offsetY);
        this.previewBounds.shrink(new IntSize(this.margin + 1, this.margin + 1));
        final IntRect previewArea = new IntRect();
        final IntPoint origin = new IntPoint();
        final IntPoint extent = new IntPoint();
        // The arc area is inset 20 pixels from the left, top and bottom, and 10 pixels from the
        // right.
        previewArea.left = this.previewBounds.left + 20;
        previewArea.top = this.previewBounds.top + 20;
        previewArea.right = this.previewBounds.right - 10;
        previewArea.bottom = this.previewBounds.bottom - 20;
        origin.x = previewArea.left;
        origin.y = previewArea.top;
        // extent.x ends up as the arc sweep in drawPreview, and extent.y is only passed on to the
        // preview panel.
        extent.x = previewArea.right - 15;
        extent.y = previewArea.top + 30;
        this.previewArea = previewArea;
        this.origin = origin;
        this.extent = extent;
        this.previewPanel.setBounds(15, 35, 178, 86);
        this.initialized = true;
        // The preview panel reads these fields when it repaints; mouseMoved calls its repaint
        // right after this method.
        previewPanel.position = previewArea;
        previewPanel.strokeWidth = penSize;
        previewPanel.fadePercent = this.percent;
        previewPanel.colorValue = this.selectedColor;
        previewPanel.outerRing = this.origin;
        previewPanel.innerRing = this.extent;
    }

    private void drawPreview(final Graphics g) {
        int n2;
        int n3;
        int n4;

        // blend each channel towards white by the fade percentage
        n2 = OZ.red(this.selectedColor) +
                (int) ((255 - OZ.red(this.selectedColor)) *
                        (100 - this.percent) / 100.0);
        n3 = OZ.green(this.selectedColor) +
                (int) ((255 - OZ.green(this.selectedColor)) *
                        (100 - this.percent) / 100.0);
        n4 = OZ.blue(this.selectedColor) +
                (int) ((255 - OZ.blue(this.selectedColor)) *
                        (100 - this.percent) / 100.0);

        // All three channels are non-negative whenever percent is between 0 and 100, so the arc is
        // drawn in that range.
        if (n2 > -1 && n3 > -1 && n4 > -1) {
            g.setColor(new Color(n2, n3, n4));
            // drawArc reads origin.x as the start angle and extent.x as the arc angle, both in
            // degrees.
            g.drawArc(previewArea.left, previewArea.top,
                    previewArea.getWidth(), previewArea.getHeight(),
                    origin.x, extent.x);
        }
    }

    /**
     * Draws one colour cell. An index outside the combined range is skipped because
     * computeCellBounds returns false.
     */
    private void drawSwatch(final Graphics g, final int index) {
        final IntRect intRect = new IntRect();

        if (!this.computeCellBounds(index, intRect, true)) {
            return;
        }
        intRect.setSize(intRect.left + this.offsetX, intRect.top + this.offsetY);
        g.setColor(new Color(255, 0, 255));
        // Both branches outline the cell in magenta only when it is the starting-colour index.
        if (this.sizeOffsetX > 0) {
            if (this.selectedIndex == index) {
                g.drawRect(intRect.left, intRect.top, intRect.getWidth(), intRect.getHeight());
            }
        } else if (this.selectedIndex == index) {
            g.drawRect(intRect.left, intRect.top, intRect.getWidth(), intRect.getHeight());
        }
        int pColor = this.colorAt(index);
        int pR = OZ.red(pColor);
        int n4 = (int) ((255 - OZ.red(pColor)) * (100 - this.percent) / 100.0);
        int n5 = 255 - OZ.red(pColor);
        int n6 = (int) ((100 - this.percent) / 100.0);
        // Blends toward white the same way drawPreview does. For example, red 200 at 60 percent
        // gives 200 + (int)(55 × 40 / 100.0) = 222.
        int n7 = OZ.red(pColor) + (int) ((255 - OZ.red(pColor)) * (100 - this.percent) / 100.0);
        int n8 = OZ.green(pColor) + (int) ((255 - OZ.green(pColor)) * (100 - this.percent) / 100.0);
        int n9 = OZ.blue(pColor) + (int) ((255 - OZ.blue(pColor)) * (100 - this.percent) / 100.0);
        // Shrinks by 3 pixels, then frames the fill one pixel outside it in black.
        intRect.shrink(new IntSize(this.margin + 1, this.margin + 1));
        g.setColor(Color.BLACK);
        g.drawRect(intRect.left - 1, intRect.top - 1, intRect.getWidth() + 2, intRect.getHeight() + 2);
        // If a channel were negative, the fill would keep the black set for the frame.
        if (n7 > -1 && n8 > -1 && n9 > -1) {
            g.setColor(new Color(n7, n8, n9));
        }
        g.fillRect(intRect.left, intRect.top, intRect.getWidth(), intRect.getHeight());
    }

    /**
     * Expects an index from 0 to colorCount − 1; the array access is not checked.
     */
    private int colorAt(final int n) {
        if (this.wideSet) {
            return this.wideColors[n].color;
        }
        return this.narrowColors[n].color;
    }

    /**
     * Draws size cell n as a grey disc scaled by 1.33, centred in a framed white cell.
     */
    private void drawSize(final Graphics g, final int n) {
        if (n < 0) {
            return;
        }
        final IntRect intRect = new IntRect();
        if (!this.computeCellBounds(n, intRect, false)) {
            return;
        }
        intRect.setSize(intRect.left + this.offsetX, intRect.top + this.offsetY);
        // the size grid sits two rows below the top of the colour grid
        final IntRect intRect2 = intRect;
        // intRect2 and intRect3 are the same object as intRect, so the whole cell moves down 2 ×
        // 46 = 92 pixels.
        intRect2.top += this.cellSize * 2;
        final IntRect intRect3 = intRect;
        intRect3.bottom += this.cellSize * 2;
        g.setColor(new Color(255, 255, 255));
        // Disc diameter; for example, size 10 gives (int)13.3 = 13.
        final int n2 = (int) (this.sizes[n].size * this.scale);
        if (this.selectedIndex == n) {
            g.fillRect(intRect.left, intRect.top, intRect.getWidth(), intRect.getHeight());
        } else {
            g.fillRect(intRect.left, intRect.top, intRect.getWidth(), intRect.getHeight());
        }
        if (this.sizeOffsetX > 0) {
            g.setColor(new Color(255, 0, 255));
            // Highlights the starting size only when the stroke was even and at least 1.
            if (this.selectedSizeIndex == n && !this.oddSize) {
                g.drawRect(intRect.left, intRect.top, intRect.getWidth() - 1, intRect.getHeight() - 1);
            }
        }
        g.setColor(Color.DARK_GRAY);
        intRect.shrink(new IntSize(this.margin + 1, this.margin + 1));
        g.drawRect(intRect.left, intRect.top, intRect.getWidth(), intRect.getHeight());
        final IntRect intRect4 = new IntRect();
        // Centres the disc. For a 40-pixel-wide cell and a diameter of 13, the left edge is left +
        // 20 − 6.
        intRect4.left = intRect.left + (intRect.right - intRect.left) / 2 - n2 / 2;
        intRect4.top = intRect.top + (intRect.bottom - intRect.top) / 2 - n2 / 2;
        intRect4.right = intRect4.left + n2;
        intRect4.bottom = intRect4.top + n2;
        g.setColor(new Color(134, 134, 134));
        g.fillOval(intRect4.left, intRect4.top, intRect4.getWidth(), intRect4.getHeight());
    }

    private void drawLabel(final Graphics graphics) {
        graphics.setColor(Color.BLACK);
        // Draws the label text with its baseline at y = 25, above the preview panel's top edge at
        // 35.
        graphics.drawChars(this.label.toCharArray(), 0, this.label.length(), 15, 25);
    }

    /**
     * Fills intRect with the cell for index i. When b is true, the cell goes into the colour grid,
     * shifted by sizeOffsetX. For example, i = 5 with b true gives left 190 + 46 + 2 = 238, top 46
     * + 2 + 20 = 68 and a 46-pixel square. Returns false for indices outside colorCount +
     * sizeCount.
     */
    private boolean computeCellBounds(final int i, final IntRect intRect, final boolean b) {
        if (i < 0 || i >= this.colorCount + this.sizeCount) {
            return false;
        }
        if (b) {
            intRect.left = this.sizeOffsetX + this.columnOf(i, this.columns) * this.cellSize + this.margin;
        } else {
            intRect.left = this.columnOf(i, this.columns) * this.cellSize + this.margin;
        }
        // The extra 20 pixels leave room for the label row.
        intRect.top = this.rowOf(i) * this.cellSize + this.margin;
        intRect.top += 20;
        intRect.right = intRect.left + this.cellSize;
        intRect.bottom = intRect.top + this.cellSize;
        return true;
    }

    /**
     * Returns −1 beyond colorCount. computeCellBounds uses the result directly, so any such index
     * lands one cell above or left of the grid origin.
     */
    private int rowOf(final int n) {
        if (n < 0 || n >= this.colorCount) {
            return -1;
        }
        return n / this.columns;
    }

    private int columnOf(final int n, final int n2) {
        if (n < 0 || n >= this.colorCount) {
            return -1;
        }
        return n % n2;
    }

    /**
     * Linear search of the active palette; the first matching index wins, and −1 means the colour
     * is not in the palette.
     */
    private void selectColor(final int n) {
        for (int i = 0; i < this.colorCount; ++i) {
            if (this.colorAt(i) == n) {
                this.selectedIndex = i;
                return;
            }
        }
        this.selectedIndex = -1;
    }

    public void mouseDragged(final MouseEvent mouseEvent) {
    }

    /**
     * Hit-tests the colour grid first, then the size grid, and otherwise restores the starting
     * colour and size. Every move updates the preview, and a later click applies whatever this
     * left behind.
     */
    public void mouseMoved(final MouseEvent mouseEvent) {
        final IntPoint intPoint = new IntPoint(mouseEvent.getPoint().x, mouseEvent.getPoint().y);
        final int n = -1;
        // n3 and n4 are the colour grid's origin, 202 and 32. n7 and n8 are the size grid's
        // origin, 12 and 124, which is two cells lower.
        final int n2 = 20 + this.margin;
        final int n3 = this.sizeOffsetX + this.offsetX + this.margin;
        final int n4 = n2 + this.offsetY;
        // Integer division truncates toward zero, so x = 200 still gives column 0. The range check
        // below then rejects it because 200 < 202.
        final int n5 = (intPoint.x - n3) / this.cellSize;
        final int n6 = (intPoint.y - n4) / this.cellSize;
        final int n7 = this.offsetX + this.margin;
        final int n8 = n2 + this.cellSize * 2 + this.offsetY;
        final int n9 = (intPoint.x - n7) / this.cellSize;
        final int n10 = (intPoint.y - n8) / this.cellSize;
        // Vertically, the band ignores margin + 1 pixels at the top and bottom of each cell. For
        // example, (260, 90) gives column 1 and row 1, lands inside 81..121 and selects index 5.
        if (intPoint.x >= n3 + n5 * this.cellSize &&
                intPoint.x <= n3 + n5 * this.cellSize + this.cellSize
                && intPoint.y >= n4 + n6 * this.cellSize + (this.margin + 1)
                && intPoint.y <= n4 + n6 * this.cellSize + this.cellSize - (this.margin + 1)) {
            int n11 = n6;
            int n12 = n5;
            // Clamps overshoot to the last row or column. Negative values are not clamped, and
            // indexAt rejects them.
            if (n11 >= this.rows) {
                n11 = this.rows - 1;
            }
            if (n12 >= this.columns) {
                n12 = this.columns - 1;
            }
            final int indexAt = this.indexAt(n11, n12);
            if (indexAt >= 0) {
                this.selectedColor = this.colorAt(indexAt);
                this.penSize = this.defaultSize;
            }
        } else if (intPoint.x >= n7 + n9 * this.cellSize &&
                intPoint.x <= n7 + n9 * this.cellSize + this.cellSize
                && intPoint.y >= n8 + n10 * this.cellSize + (this.margin + 1)
                && intPoint.y <= n8 + n10 * this.cellSize + this.cellSize - (this.margin + 1)) {
            int n13 = n10;
            int n14 = n9;
            if (n13 >= this.sizeRows) {
                n13 = this.sizeRows - 1;
            }
            if (n14 >= this.sizeColumns) {
                n14 = this.sizeColumns - 1;
            }
            final int indexAt2 = this.indexAt(n13, n14);
            if (indexAt2 >= 0) {
                this.selectedColor = this.defaultColor;
                // Inverts the sizes table: index k gives pen width 2(k + 1).
                this.penSize = (indexAt2 + 1) * 2;
            }
        } else {
            this.selectedColor = this.defaultColor;
            this.penSize = this.defaultSize;
        }
        this.updateLayout(true);
        previewPanel.repaint();
    }

    /**
     * Row-major index checked against rows, columns and colorCount; returns −1 when out of range
     * or past the last filled cell.
     */
    private int indexAt(final int n, final int n2) {
        if (n >= 0 && n2 >= 0 && n < this.rows && n2 < this.columns) {
            if (n * this.columns + n2 >= this.colorCount) {
                return -1;
            }
            return n * this.columns + n2;
        }
        return -1;
    }

    /**
     * Sends the hovered colour and width to the dialog's viewer, widening the width to long, then
     * hides the dialog. The argument is not read.
     */
    private void confirm(final int n) {
        dialog.viewer.applyPenColor(this.selectedColor, (long) this.penSize);
        dialog.dialog.setVisible(false);
    }

    /**
     * Every click confirms, even outside both grids, in which case the starting colour and size
     * are applied.
     */
    public void mouseClicked(final MouseEvent mouseEvent) {
        this.confirm(1004);
    }

    public void mouseEntered(final MouseEvent mouseEvent) {
    }

    public void mouseExited(final MouseEvent mouseEvent) {
    }

    public void mousePressed(final MouseEvent mouseEvent) {
    }

    public void mouseReleased(final MouseEvent mouseEvent) {
    }

}
