package app.client.shape.chart;

import oz.client.render.Canvas;
import app.client.util.Calendar2;
import app.client.util.ChartSeriesData;

public class GridLines
extends Bar3dBase {
    protected int tickCount;
    protected int gridCount;
    protected double scale;
    protected ChartSeriesData labelFormat;
    protected long minValue;
    protected long maxValue;
    protected boolean logScale;
    protected double spacing;

    /**
     * Vertex layout: 4 per vertical line for tickCount lines, 8 for the two visible-range lines,
     * then 4 per depth plane, matching the capacity passed to super.
     */
    public GridLines(String id, String label, PlotBounds plotBounds, int tickCount, double xstep, int gridCount, double gridStep, double valueRange, long minValue, long maxValue, double minVisible, double maxVisible, double xRange, ChartSeriesData labelFormat, int maxRowHeight, boolean logScale) {
        super(id, 16 + tickCount * 4 + gridCount * 4, plotBounds);
        this.labelFormat = labelFormat;
        boolean endr = shape.isReversed();
        scale = plotBounds.height;
        spacing = xRange;
        this.tickCount = tickCount;
        this.gridCount = gridCount;
        this.logScale = logScale;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // x origin of the vertical lines
        double log10 = plotBounds.x;
        // These chart types centre vertical lines within a category by adding half the category
        // width.
        switch (shape.getChartType()) {
            case 91: 
            case 282: 
            case 284: 
            case 286: {
                log10 += shape.getAxisOffset() + shape.getCategoryWidth() / 2.0;
                break;
            }
            default: {
                log10 += shape.getAxisOffset();
            }
        }
        double akg = 0.0;
        // Lines advance one calendar step per tick; the x position is the elapsed time scaled by
        // valueRange to xstep.
        if (shape.getEffectiveChartType() == 3) {
            // time axis: one line per calendar step starting at minValue
            Calendar2 calendar = new Calendar2(shape.timeZone);
            calendar.setTimeInMillis(minValue);
            for (int i = 0; i < tickCount; ++i) {
                long time = calendar.getTimeInMillis();
                if (endr) {
                    this.addVertex(log10 + (maxValue - time) / valueRange * xstep, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(log10 + (maxValue - time) / valueRange * xstep, plotBounds.y, -plotBounds.z);
                    this.addVertex(log10 + (maxValue - time) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(log10 + (maxValue - time) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                } else {
                    this.addVertex(log10 + (time - minValue) / valueRange * xstep, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(log10 + (time - minValue) / valueRange * xstep, plotBounds.y, -plotBounds.z);
                    this.addVertex(log10 + (time - minValue) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(log10 + (time - minValue) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                }
                calendar.add((int) shape.getTimeUnit(), 1);
            }
        } else if (logScale) {
            // Number of whole decades between minValue and maxValue, e.g. min 5, max 2000 gives 3
            // - 1 = 2.
            double sgm = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
            // Base of the decade below the first power of ten, e.g. min 5 gives 1, so minor lines
            // are at 5..9.
            double alj = Math.pow(10.0, Math.ceil(Math.log10(minValue)) - 1.0);
            int solKey = 2;
            // Minor lines below minValue are skipped, so the count here varies; draw repeats this
            // exact loop to find the same vertex indices.
            while (solKey <= 9) {
                if (alj * (double) solKey < (double) minValue) {
                    ++solKey;
                    continue;
                }
                // Non-positive values have no logarithm, so the line is pinned to the start or,
                // reversed, the end.
                if (maxValue <= 0L || alj * (double) solKey <= 0.0 || minValue <= 0L) {
                    akg = endr ? xstep * (double) maxRowHeight : 0.0;
                } else {
                    double log102 = endr ? Math.log10(maxValue) - Math.log10(alj * (double) solKey) : Math.log10((double) (alj * (double) solKey)) - Math.log10((double) minValue);
                    if (log102 < 0.0) {
                        akg = 0.0;
                    } else {
                        double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                        akg = log10dx <= 0.0 ? 0.0 : log102 / log10dx * (xstep * (double) maxRowHeight);
                    }
                }
                this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z - plotBounds.depth);
                this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z);
                this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z);
                this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                ++solKey;
            }
            // One major line per power of ten, followed by 2..9 minor lines except after the last
            // decade.
            for (int roundOffIdx = 0; roundOffIdx <= sgm; ++roundOffIdx) {
                alj = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + (double) roundOffIdx);
                if (maxValue <= 0L || alj <= 0.0 || minValue <= 0L) {
                    akg = endr ? xstep * (double) maxRowHeight : 0.0;
                } else {
                    double log103 = endr ? Math.log10(maxValue) - Math.log10(alj) : Math.log10(alj) - Math.log10((double) minValue);
                    if (log103 < 0.0) {
                        akg = 0.0;
                    } else {
                        double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                        akg = log10dx <= 0.0 ? 0.0 : log103 / log10dx * (xstep * (double) maxRowHeight);
                    }
                }
                this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z - plotBounds.depth);
                this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z);
                this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z);
                this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                if (roundOffIdx >= sgm) continue;
                for (solKey = 2; solKey <= 9; ++solKey) {
                    if (maxValue <= 0L || alj * (double) solKey <= 0.0 || minValue <= 0L) {
                        akg = endr ? xstep * (double) maxRowHeight : 0.0;
                    } else {
                        double log104 = endr ? Math.log10(maxValue) - Math.log10(alj * (double) solKey) : Math.log10((double) (alj * (double) solKey)) - Math.log10((double) minValue);
                        if (log104 < 0.0) {
                            akg = 0.0;
                        } else {
                            double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                            akg = log10dx <= 0.0 ? 0.0 : log104 / log10dx * (xstep * (double) maxRowHeight);
                        }
                    }
                    this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z);
                    this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                }
            }
            // Trailing minor lines past the last power of ten, up to maxValue.
            if (sgm > 0.0) {
                for (solKey = 2; solKey <= 9; ++solKey) {
                    if (alj * (double) solKey > (double) maxValue) continue;
                    if (maxValue <= 0L || alj * (double) solKey <= 0.0 || minValue <= 0L) {
                        akg = endr ? xstep * (double) maxRowHeight : 0.0;
                    } else {
                        double log105 = endr ? Math.log10(maxValue) - Math.log10(alj * (double) solKey) : Math.log10((double) (alj * (double) solKey)) - Math.log10((double) minValue);
                        if (log105 < 0.0) {
                            akg = 0.0;
                        } else {
                            double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                            akg = log10dx <= 0.0 ? 0.0 : log105 / log10dx * (xstep * (double) maxRowHeight);
                        }
                    }
                    this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z);
                    this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                }
            }
        } else {
            for (int i = 0; i < tickCount; ++i) {
                if (endr) {
                    this.addVertex(log10 + xstep * (double) (tickCount - 1 - i), plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(log10 + xstep * (double) (tickCount - 1 - i), plotBounds.y, -plotBounds.z);
                    this.addVertex(log10 + xstep * (double) (tickCount - 1 - i), plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(log10 + xstep * (double) (tickCount - 1 - i), plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                    continue;
                }
                this.addVertex(log10 + xstep * (double) i, plotBounds.y, -plotBounds.z - plotBounds.depth);
                this.addVertex(log10 + xstep * (double) i, plotBounds.y, -plotBounds.z);
                this.addVertex(log10 + xstep * (double) i, plotBounds.y + plotBounds.height, -plotBounds.z);
                this.addVertex(log10 + xstep * (double) i, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
            }
        }
        // Two lines marking minVisible and maxVisible; on a log scale the offset is multiplied by
        // maxRowHeight too.
        double kj;
        if (endr) {
            if (logScale) {
                akg = ((double) maxValue - minVisible) / valueRange * xstep * (double) maxRowHeight;
                kj = ((double) maxValue - maxVisible) / valueRange * xstep * (double) maxRowHeight;
            } else {
                akg = ((double) maxValue - minVisible) / valueRange * xstep;
                kj = ((double) maxValue - maxVisible) / valueRange * xstep;
            }
        } else if (logScale) {
            akg = (minVisible - (double) minValue) / valueRange * xstep * (double) maxRowHeight;
            kj = (maxVisible - (double) minValue) / valueRange * xstep * (double) maxRowHeight;
        } else {
            akg = (minVisible - (double) minValue) / valueRange * xstep;
            kj = (maxVisible - (double) minValue) / valueRange * xstep;
        }
        this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z - plotBounds.depth);
        this.addVertex(log10 + akg, plotBounds.y, -plotBounds.z);
        this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z);
        this.addVertex(log10 + akg, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
        this.addVertex(log10 + kj, plotBounds.y, -plotBounds.z - plotBounds.depth);
        this.addVertex(log10 + kj, plotBounds.y, -plotBounds.z);
        this.addVertex(log10 + kj, plotBounds.y + plotBounds.height, -plotBounds.z);
        this.addVertex(log10 + kj, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
        // Depth planes, one per grid step into z, each a rectangle spanning the full plot width
        // and height.
        for (int i = 0; i < gridCount; ++i) {
            this.addVertex(plotBounds.x, plotBounds.y, -plotBounds.z - gridStep * (double) i);
            this.addVertex(plotBounds.x + plotBounds.width, plotBounds.y, -plotBounds.z - gridStep * (double) i);
            this.addVertex(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height, -plotBounds.z - gridStep * (double) i);
            this.addVertex(plotBounds.x, plotBounds.y + plotBounds.height, -plotBounds.z - gridStep * (double) i);
        }
         fillColor = shape.getPlotFillColor();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
            if (!isVisible()) {
                return;
            }
        if (shape.isPlotAreaVisible()) {
            super.draw( canvas);
        }
        // Every minSolid-th tick is a major line; minor ones fall every slopeScale-th tick between
        // them.
        int minSolid = shape.getXMajorInterval();
        int slopeScale = shape.getXMinorInterval();
        int minorIndex = 0;
        // index of the next major line
        int mrhValue = minSolid;
        if (this.logScale) {
            int counter2;
            double counter3 = Math.floor(Math.log10(this.maxValue)) - Math.ceil(Math.log10(this.minValue));
            double alj = Math.pow(10.0, Math.ceil(Math.log10(this.minValue)) - 1.0);
            int solKey = 2;
            int roundOffIdx = 1;
            while (solKey <= 9) {
                if (alj * (double) solKey < (double) this.minValue) {
                    ++solKey;
                    continue;
                }
                if (shape.isXMinorGridVisible()) {
                    // Index 8 + (roundOffIdx - 1) * 4 follows the vertex order of the
                    // constructor's log loops; the loops must stay in step.
                    this.drawCapSides( canvas, 8 + (roundOffIdx - 1) * 4, shape.getLogMinorGridColor());
                }
                ++roundOffIdx;
                ++solKey;
            }
            for (counter2 = 0; counter2 <= counter3; ++counter2) {
                alj = Math.pow(10.0, Math.ceil(Math.log10(this.minValue)) + (double) counter2);
                if (shape.isXMajorGridVisible()) {
                    this.drawCapSides( canvas, 8 + (roundOffIdx - 1) * 4, fillColor);
                }
                ++roundOffIdx;
                if (counter2 >= counter3) continue;
                for (solKey = 2; solKey <= 9; ++solKey) {
                    if (shape.isXMinorGridVisible()) {
                        this.drawCapSides( canvas, 8 + (roundOffIdx - 1) * 4, shape.getLogMinorGridColor());
                    }
                    ++roundOffIdx;
                }
            }
            if (shape.isXMinorGridVisible() && counter3 > 0.0) {
                for (solKey = 2; solKey <= 9; ++solKey) {
                    if (alj * (double) solKey > (double) this.maxValue) continue;
                    this.drawCapSides( canvas, 8 + (roundOffIdx - 1) * 4, shape.getLogMinorGridColor());
                    ++roundOffIdx;
                }
            }
        } else {
            for (int result = 1; result < this.tickCount + 1; ++result) {
                // Tick 1 and each multiple of the major interval are major lines; the minor
                // counter resets there.
                if (result == 1 || result - 1 == mrhValue) {
                    if (shape.isXMajorGridVisible()) {
                        this.drawCapSides( canvas, 8 + (result - 1) * 4, fillColor);
                    }
                    if (result != 1) {
                        mrhValue+=minSolid;
                    }
                    minorIndex = 0;
                    continue;
                }
                if ((minorIndex + 1) % slopeScale == 0) {
                    ++minorIndex;
                    if (shape.isXMinorGridVisible()) {
                        this.drawCapSides( canvas, 8 + (result - 1) * 4, shape.getXMinorGridColor());
                        continue;
                    }
                    continue;
                }
                ++minorIndex;
            }
            if (shape.isXMajorGridVisible()) {
                // The two visible-range lines follow the tickCount vertical lines, at
                // tickCount*4+8 and +12.
                this.drawCapSidesWithColor( canvas, 8 + this.tickCount * 4, shape.getStartLineWidth(), shape.getStartLineStyle(), shape.getStartLineOpacity(), shape.getStartLineColor());
                this.drawCapSidesWithColor( canvas, 8 + (this.tickCount + 1) * 4, shape.getEndLineWidth(), shape.getEndLineStyle(), shape.getEndLineOpacity(), shape.getEndLineColor());
            }
        }
        int kj = shape.getYMajorInterval();
        slopeScale = shape.getYMinorInterval();
        int endr = 0;
        int intersect = kj;
        // Depth-plane vertices start after all vertical and range-line vertices.
        int result = 16 + this.tickCount * 4;
        for (int i = 1; i < this.gridCount + 1; ++i) {
            if (i == 1 || i - 1 == intersect) {
                if (shape.isYMajorGridVisible()) {
                    this.drawCapSides( canvas, result + (i - 1) * 4, shape.getYMajorGridColor());
                }
                if (i != 1) {
                    intersect+=kj;
                }
                endr = 0;
                continue;
            }
            if ((endr + 1) % slopeScale == 0) {
                ++endr;
                if (shape.isYMinorGridVisible()) {
                    this.drawCapSides( canvas, result + (i - 1) * 4, shape.getYMinorGridColor());
                    continue;
                }
                continue;
            }
            ++endr;
        }
    }
}
