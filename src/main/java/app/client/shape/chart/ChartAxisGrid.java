/*
 * Builds the vertex list for a 3D chart's x-axis grid lines, two visible-range bound lines and the
 * depth grid planes in the constructor, then draws them by vertex offset in draw. Each line or
 * plane is four vertices, so draw finds x line k at offset 8 + k*4, and the planes after the tick
 * lines and the two bound lines. The x lines use one of three layouts: calendar steps on a time
 * axis, powers of ten with their 2 to 9 multiples on a log scale, or evenly spaced ticks
 * otherwise. For the log scale, draw recounts the sequence from minValue and maxValue in the
 * constructor's order so its offsets line up.
 */
package app.client.shape.chart;

import oz.client.render.Canvas;
import app.client.util.ZonedCalendar;
import app.client.util.ChartSeriesData;

public class ChartAxisGrid
extends Bar3dBase {
    /**
     * Number of x lines the linear and time layouts emit; draw also uses it to find the bound
     * lines at 8 + tickCount*4 and the planes at 16 + tickCount*4.
     */
    protected int tickCount;
    /**
     * Number of depth planes, each four vertices placed after the bound lines.
     */
    protected int gridCount;
    protected double scale;
    protected ChartSeriesData labelFormat;
    /**
     * Kept with maxValue and logScale so draw can rebuild the log line sequence; the log math
     * needs both positive, since Math.log10 of zero gives -Infinity and of a negative gives NaN.
     */
    protected long minValue;
    protected long maxValue;
    protected boolean logScale;
    protected double spacing;

    /**
     * On the time axis a value difference of valueRange maps to xstep; on the log scale the full
     * min-to-max span maps to xstep * maxRowHeight; minVisible and maxVisible place the two bound
     * lines.
     */
    public ChartAxisGrid(String id, String label, PlotBounds plotBounds, int tickCount, double xstep, int gridCount, double gridStep, double valueRange, long minValue, long maxValue, double minVisible, double maxVisible, double xRange, ChartSeriesData labelFormat, int maxRowHeight, boolean logScale) {
        // The 16 covers the eight-vertex lead-in that draw's offsets start after, plus the two
        // four-vertex bound lines; each tick and each plane adds four more.
        super(id, 16 + tickCount * 4 + gridCount * 4, plotBounds);
        this.labelFormat = labelFormat;
        boolean reversed = shape.isReversed();
        scale = plotBounds.height;
        spacing = xRange;
        this.tickCount = tickCount;
        this.gridCount = gridCount;
        this.logScale = logScale;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // x origin of the vertical lines
        double originX = plotBounds.x;
        // Chart types 91, 282, 284 and 286 shift the lines by half a category width, so they sit
        // in the middle of each category rather than on its edge.
        switch (shape.getChartType()) {
            case 91: 
            case 282: 
            case 284: 
            case 286: {
                originX += shape.getAxisOffset() + shape.getCategoryWidth() / 2.0;
                break;
            }
            default: {
                originX += shape.getAxisOffset();
            }
        }
        double offset = 0.0;
        // Effective type 3 starts the calendar at minValue and advances one time unit per tick;
        // each line sits at (time - minValue) / valueRange * xstep, or is measured from maxValue
        // when reversed. Example: daily units, a valueRange of one day and xstep 20 put the third
        // tick at 40.
        if (shape.getEffectiveChartType() == 3) {
            // time axis: one line per calendar step starting at minValue
            ZonedCalendar calendar = new ZonedCalendar(shape.timeZone);
            calendar.setTimeInMillis(minValue);
            for (int i = 0; i < tickCount; ++i) {
                long time = calendar.getTimeInMillis();
                // Each line is a vertical rectangle through the plot depth: bottom-back,
                // bottom-front, top-front, top-back, with z negated so -z - depth is the back.
                if (reversed) {
                    this.addVertex(originX + (maxValue - time) / valueRange * xstep, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(originX + (maxValue - time) / valueRange * xstep, plotBounds.y, -plotBounds.z);
                    this.addVertex(originX + (maxValue - time) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(originX + (maxValue - time) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                } else {
                    this.addVertex(originX + (time - minValue) / valueRange * xstep, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(originX + (time - minValue) / valueRange * xstep, plotBounds.y, -plotBounds.z);
                    this.addVertex(originX + (time - minValue) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(originX + (time - minValue) / valueRange * xstep, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                }
                calendar.add(shape.getTimeUnit(), 1);
            }
        } else if (logScale) {
            // Example with minValue 30 and maxValue 5000: decadeSpan is 3 - 2 = 1 and decadeBase
            // starts at 10. This loop emits 30 to 90 (20 is below the minimum), the decade loop
            // emits 100, then 200 to 900, then 1000, and the tail loop emits 2000 to 5000, for 21
            // lines in all.
            double decadeSpan = Math.floor(Math.log10(maxValue)) - Math.ceil(Math.log10(minValue));
            double decadeBase = Math.pow(10.0, Math.ceil(Math.log10(minValue)) - 1.0);
            int multiplier = 2;
            while (multiplier <= 9) {
                if (decadeBase * (double) multiplier < (double) minValue) {
                    ++multiplier;
                    continue;
                }
                // Guard for non-positive inputs, where log10 would give -Infinity or NaN: the line
                // goes to the start of the span, or to its end when reversed.
                if (maxValue <= 0L || decadeBase * (double) multiplier <= 0.0 || minValue <= 0L) {
                    offset = reversed ? xstep * (double) maxRowHeight : 0.0;
                } else {
                    // The position is the line's share of the log span times xstep * maxRowHeight.
                    // With 30 to 5000 and a span of 200, the line at 90 gets log10(3) /
                    // log10(5000/30) ≈ 0.477 / 2.222 ≈ 0.215, about 43. A value before the start,
                    // or a zero span, clamps to 0.
                    double logOffset = reversed ? Math.log10(maxValue) - Math.log10(decadeBase * (double) multiplier) : Math.log10(decadeBase * (double) multiplier) - Math.log10((double) minValue);
                    if (logOffset < 0.0) {
                        offset = 0.0;
                    } else {
                        double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                        offset = log10dx <= 0.0 ? 0.0 : logOffset / log10dx * (xstep * (double) maxRowHeight);
                    }
                }
                this.addVertex(originX + offset, plotBounds.y, -plotBounds.z - plotBounds.depth);
                this.addVertex(originX + offset, plotBounds.y, -plotBounds.z);
                this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z);
                this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                ++multiplier;
            }
            // Emits one line at each power of ten from the first full power up to
            // floor(log10(maxValue)). Each power is followed by its 2 to 9 multiples, except the
            // last power, whose multiples the tail loop handles so it can stop at maxValue.
            for (int decade = 0; decade <= decadeSpan; ++decade) {
                decadeBase = Math.pow(10.0, Math.ceil(Math.log10(minValue)) + (double) decade);
                if (maxValue <= 0L || decadeBase <= 0.0 || minValue <= 0L) {
                    offset = reversed ? xstep * (double) maxRowHeight : 0.0;
                } else {
                    double logOffset = reversed ? Math.log10(maxValue) - Math.log10(decadeBase) : Math.log10(decadeBase) - Math.log10((double) minValue);
                    if (logOffset < 0.0) {
                        offset = 0.0;
                    } else {
                        double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                        offset = log10dx <= 0.0 ? 0.0 : logOffset / log10dx * (xstep * (double) maxRowHeight);
                    }
                }
                this.addVertex(originX + offset, plotBounds.y, -plotBounds.z - plotBounds.depth);
                this.addVertex(originX + offset, plotBounds.y, -plotBounds.z);
                this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z);
                this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                if (decade >= decadeSpan) continue;
                for (multiplier = 2; multiplier <= 9; ++multiplier) {
                    if (maxValue <= 0L || decadeBase * (double) multiplier <= 0.0 || minValue <= 0L) {
                        offset = reversed ? xstep * (double) maxRowHeight : 0.0;
                    } else {
                        double logOffset = reversed ? Math.log10(maxValue) - Math.log10(decadeBase * (double) multiplier) : Math.log10(decadeBase * (double) multiplier) - Math.log10((double) minValue);
                        if (logOffset < 0.0) {
                            offset = 0.0;
                        } else {
                            double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                            offset = log10dx <= 0.0 ? 0.0 : logOffset / log10dx * (xstep * (double) maxRowHeight);
                        }
                    }
                    this.addVertex(originX + offset, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(originX + offset, plotBounds.y, -plotBounds.z);
                    this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                }
            }
            // decadeBase still holds the last power of ten from the loop above, and multiples past
            // maxValue are skipped; when decadeSpan is not positive nothing is added here.
            if (decadeSpan > 0.0) {
                for (multiplier = 2; multiplier <= 9; ++multiplier) {
                    if (decadeBase * (double) multiplier > (double) maxValue) continue;
                    if (maxValue <= 0L || decadeBase * (double) multiplier <= 0.0 || minValue <= 0L) {
                        offset = reversed ? xstep * (double) maxRowHeight : 0.0;
                    } else {
                        double logOffset = reversed ? Math.log10(maxValue) - Math.log10(decadeBase * (double) multiplier) : Math.log10(decadeBase * (double) multiplier) - Math.log10((double) minValue);
                        if (logOffset < 0.0) {
                            offset = 0.0;
                        } else {
                            double log10dx = Math.log10(maxValue) - Math.log10((double) minValue);
                            offset = log10dx <= 0.0 ? 0.0 : logOffset / log10dx * (xstep * (double) maxRowHeight);
                        }
                    }
                    this.addVertex(originX + offset, plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(originX + offset, plotBounds.y, -plotBounds.z);
                    this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                }
            }
        } else {
            // Tick i sits at i * xstep, or at (tickCount - 1 - i) * xstep when reversed, so
            // vertices stay in tick order while their positions run right to left.
            for (int i = 0; i < tickCount; ++i) {
                if (reversed) {
                    this.addVertex(originX + xstep * (double) (tickCount - 1 - i), plotBounds.y, -plotBounds.z - plotBounds.depth);
                    this.addVertex(originX + xstep * (double) (tickCount - 1 - i), plotBounds.y, -plotBounds.z);
                    this.addVertex(originX + xstep * (double) (tickCount - 1 - i), plotBounds.y + plotBounds.height, -plotBounds.z);
                    this.addVertex(originX + xstep * (double) (tickCount - 1 - i), plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
                    continue;
                }
                this.addVertex(originX + xstep * (double) i, plotBounds.y, -plotBounds.z - plotBounds.depth);
                this.addVertex(originX + xstep * (double) i, plotBounds.y, -plotBounds.z);
                this.addVertex(originX + xstep * (double) i, plotBounds.y + plotBounds.height, -plotBounds.z);
                this.addVertex(originX + xstep * (double) i, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
            }
        }
        // In every layout the two bound lines use a linear fraction of valueRange, scaled by
        // maxRowHeight on the log scale and measured from maxValue when reversed. They land at 8 +
        // tickCount*4 and 8 + (tickCount + 1)*4 only when exactly tickCount lines came before
        // them.
        double maxVisibleOffset;
        if (reversed) {
            if (logScale) {
                offset = ((double) maxValue - minVisible) / valueRange * xstep * (double) maxRowHeight;
                maxVisibleOffset = ((double) maxValue - maxVisible) / valueRange * xstep * (double) maxRowHeight;
            } else {
                offset = ((double) maxValue - minVisible) / valueRange * xstep;
                maxVisibleOffset = ((double) maxValue - maxVisible) / valueRange * xstep;
            }
        } else if (logScale) {
            offset = (minVisible - (double) minValue) / valueRange * xstep * (double) maxRowHeight;
            maxVisibleOffset = (maxVisible - (double) minValue) / valueRange * xstep * (double) maxRowHeight;
        } else {
            offset = (minVisible - (double) minValue) / valueRange * xstep;
            maxVisibleOffset = (maxVisible - (double) minValue) / valueRange * xstep;
        }
        this.addVertex(originX + offset, plotBounds.y, -plotBounds.z - plotBounds.depth);
        this.addVertex(originX + offset, plotBounds.y, -plotBounds.z);
        this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z);
        this.addVertex(originX + offset, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
        this.addVertex(originX + maxVisibleOffset, plotBounds.y, -plotBounds.z - plotBounds.depth);
        this.addVertex(originX + maxVisibleOffset, plotBounds.y, -plotBounds.z);
        this.addVertex(originX + maxVisibleOffset, plotBounds.y + plotBounds.height, -plotBounds.z);
        this.addVertex(originX + maxVisibleOffset, plotBounds.y + plotBounds.height, -plotBounds.z - plotBounds.depth);
        // Plane i is a rectangle across the full plot width and height, pushed back by gridStep *
        // i, so plane 0 lies on the front face.
        for (int i = 0; i < gridCount; ++i) {
            this.addVertex(plotBounds.x, plotBounds.y, -plotBounds.z - gridStep * (double) i);
            this.addVertex(plotBounds.x + plotBounds.width, plotBounds.y, -plotBounds.z - gridStep * (double) i);
            this.addVertex(plotBounds.x + plotBounds.width, plotBounds.y + plotBounds.height, -plotBounds.z - gridStep * (double) i);
            this.addVertex(plotBounds.x, plotBounds.y + plotBounds.height, -plotBounds.z - gridStep * (double) i);
        }
         // The plot fill color is stored in fillColor, which draw also uses for major x lines.
         fillColor = shape.getPlotFillColor();
    }

    /**
     * Nothing is drawn in the overlay pass.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
            if (!isVisible()) {
                return;
            }
        // The inherited body is drawn only when the plot area is shown; the grid lines below are
        // drawn either way.
        if (shape.isPlotAreaVisible()) {
            super.draw( canvas);
        }
        // Every xMajorInterval-th tick is a major line; minor ones fall every minorInterval-th tick
        // between them.
        int xMajorInterval = shape.getXMajorInterval();
        int minorInterval = shape.getXMinorInterval();
        int minorIndex = 0;
        // index of the next major line
        int nextMajor = xMajorInterval;
        // Replays the constructor's log sequence. lineIndex must advance for every line, drawn or
        // hidden, or later offsets would point at the wrong vertices.
        if (this.logScale) {
            int decade;
            double decadeSpan = Math.floor(Math.log10(this.maxValue)) - Math.ceil(Math.log10(this.minValue));
            double decadeBase = Math.pow(10.0, Math.ceil(Math.log10(this.minValue)) - 1.0);
            int multiplier = 2;
            int lineIndex = 1;
            while (multiplier <= 9) {
                if (decadeBase * (double) multiplier < (double) this.minValue) {
                    ++multiplier;
                    continue;
                }
                if (shape.isXMinorGridVisible()) {
                    // Index 8 + (lineIndex - 1) * 4 follows the vertex order of the
                    // constructor's log loops; the loops must stay in step.
                    this.drawCapSides( canvas, 8 + (lineIndex - 1) * 4, shape.getLogMinorGridColor());
                }
                ++lineIndex;
                ++multiplier;
            }
            for (decade = 0; decade <= decadeSpan; ++decade) {
                decadeBase = Math.pow(10.0, Math.ceil(Math.log10(this.minValue)) + (double) decade);
                if (shape.isXMajorGridVisible()) {
                    this.drawCapSides( canvas, 8 + (lineIndex - 1) * 4, fillColor);
                }
                ++lineIndex;
                if (decade >= decadeSpan) continue;
                for (multiplier = 2; multiplier <= 9; ++multiplier) {
                    if (shape.isXMinorGridVisible()) {
                        this.drawCapSides( canvas, 8 + (lineIndex - 1) * 4, shape.getLogMinorGridColor());
                    }
                    ++lineIndex;
                }
            }
            // The tail multiples come last, so skipping them when minor lines are hidden shifts no
            // later offset.
            if (shape.isXMinorGridVisible() && decadeSpan > 0.0) {
                for (multiplier = 2; multiplier <= 9; ++multiplier) {
                    if (decadeBase * (double) multiplier > (double) this.maxValue) continue;
                    this.drawCapSides( canvas, 8 + (lineIndex - 1) * 4, shape.getLogMinorGridColor());
                    ++lineIndex;
                }
            }
        } else {
            for (int tick = 1; tick < this.tickCount + 1; ++tick) {
                if (tick == 1 || tick - 1 == nextMajor) {
                    if (shape.isXMajorGridVisible()) {
                        this.drawCapSides( canvas, 8 + (tick - 1) * 4, fillColor);
                    }
                    if (tick != 1) {
                        nextMajor+=xMajorInterval;
                    }
                    minorIndex = 0;
                    continue;
                }
                if ((minorIndex + 1) % minorInterval == 0) {
                    ++minorIndex;
                    if (shape.isXMinorGridVisible()) {
                        this.drawCapSides( canvas, 8 + (tick - 1) * 4, shape.getXMinorGridColor());
                        continue;
                    }
                    continue;
                }
                ++minorIndex;
            }
            // The bound lines get their own width, style, opacity and color; they are drawn only
            // in the linear branch and only when the major x grid is shown.
            if (shape.isXMajorGridVisible()) {
                this.drawCapSidesWithColor( canvas, 8 + this.tickCount * 4, shape.getStartLineWidth(), shape.getStartLineStyle(), shape.getStartLineOpacity(), shape.getStartLineColor());
                this.drawCapSidesWithColor( canvas, 8 + (this.tickCount + 1) * 4, shape.getEndLineWidth(), shape.getEndLineStyle(), shape.getEndLineOpacity(), shape.getEndLineColor());
            }
        }
        int yMajorInterval = shape.getYMajorInterval();
        minorInterval = shape.getYMinorInterval();
        int yMinorIndex = 0;
        int nextYMajor = yMajorInterval;
        // Planes start after the eight lead-in vertices, the tickCount lines and the two bound
        // lines.
        int planeStart = 16 + this.tickCount * 4;
        // Depth planes follow the same major and minor counting as the linear ticks, using the y
        // intervals and colors.
        for (int i = 1; i < this.gridCount + 1; ++i) {
            if (i == 1 || i - 1 == nextYMajor) {
                if (shape.isYMajorGridVisible()) {
                    this.drawCapSides( canvas, planeStart + (i - 1) * 4, shape.getYMajorGridColor());
                }
                if (i != 1) {
                    nextYMajor+=yMajorInterval;
                }
                yMinorIndex = 0;
                continue;
            }
            if ((yMinorIndex + 1) % minorInterval == 0) {
                ++yMinorIndex;
                if (shape.isYMinorGridVisible()) {
                    this.drawCapSides( canvas, planeStart + (i - 1) * 4, shape.getYMinorGridColor());
                    continue;
                }
                continue;
            }
            ++yMinorIndex;
        }
    }
}
