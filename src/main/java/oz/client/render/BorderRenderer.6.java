package oz.client.render;

import java.awt.Graphics2D;

import collections.Brush;
import collections.ChainedHashMap;
import collections.OZ;
import collections.ObjectArray;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Point2;
import oz.client.Range;
import oz.client.repository.RepositoryAgent;
import oz.export.pdf.DrawingSurface;

public class BorderRenderer extends Canvas {
    private String text = "";
    private boolean dirty;
    private int count;
    private Graphics2D graphics;
    private RepositoryAgent style;

    ChainedHashMap glyphCache = new ChainedHashMap();
    private DrawingSurface output;
    private Brush paint;
    private int colorIndex;
    ObjectArray items = new ObjectArray(Object.class);

    /**
     * Draws the four edges of a box. Corners with a radius are filled as separate
     * paths; where two differently colored edges meet in such a corner, the corner
     * is split along its diagonal and each half is filled in its edge's color.
     */
    @Override
    public void renderTileEdges(int mode, double x, double y, double width, double height,
            NumericValue left, NumericValue top, NumericValue right, NumericValue bottom,
            PathList pathLeft, PathList pathTop, PathList pathRight, PathList pathBottom,
            double startLeft, double startTop, double startRight, double startBottom,
            int colorLeft, int colorTop, int colorRight, int colorBottom,
            Range rangeTopLeft, Range rangeTopRight, Range rangeBottomRight, Range rangeBottomLeft) {
        // Draws a box's four border edges in one of three placements. Modes 1, 2 and 3 are handled
        // below; any other mode returns before anything is drawn or any colour is changed. Each
        // edge is built only when its width, taken from getSummary(), is above zero.
        double top1 = 0.0;
        double right1 = 0.0;
        double bottom1 = 0.0;
        double left1 = 0.0;
        double topWidth = top.getSummary();
        double leftWidth = left.getSummary();
        double bottomWidth = bottom.getSummary();
        double rightWidth = right.getSummary();
        new OZRect();
        double x0 = x;
        double y0 = y;
        double x1 = x + width;
        double y1 = y + height;
        ObjectArray topRects = new ObjectArray(OZRect.class);
        ObjectArray leftRects = new ObjectArray(OZRect.class);
        ObjectArray bottomRects = new ObjectArray(OZRect.class);
        ObjectArray rightRects = new ObjectArray(OZRect.class);
        double bottomP2x = 0.0;
        double topP2x = 0.0;
        double boxWidth;
        double boxHeight;
        // Each case fills the four per-side rect lists and sets boxWidth and boxHeight, the
        // device-space extent of the whole border. The corner radii are later clamped to that
        // extent, so it must match the rects of the same mode.
        switch (mode) {
            // In mode 1 the edges lie inside the box from (x0,y0) to (x1,y1). The far right and
            // bottom coordinates reach 0.125 further when the opposite edge exists, so adjoining
            // edges meet without a gap.
            case 1:
                if (topWidth > 0.0) {
                    appendOffsetY(topRects, new OZRect(mapX(x0), toDeviceY(y0),
                            mapX(x1 + (rightWidth != 0.0 ? 0.125 : 0.0)), toDeviceY(y0 + topWidth)), top);
                }
                if (leftWidth > 0.0) {
                    appendOffsetX(leftRects, new OZRect(mapX(x0), toDeviceY(y0), mapX(x0 + leftWidth),
                            toDeviceY(y1 + (bottomWidth != 0.0 ? 0.125 : 0.0))), left);
                }
                if (bottomWidth > 0.0) {
                    appendOffsetMaxY(bottomRects, new OZRect(mapX(x0), toDeviceY(y1 - bottomWidth + 0.125),
                            mapX(x1 + (rightWidth != 0.0 ? 0.125 : 0.0)), toDeviceY(y1 + 0.125)), bottom);
                }
                if (rightWidth > 0.0) {
                    appendOffsetMaxX(rightRects, new OZRect(mapX(x1 - rightWidth + 0.125), toDeviceY(y0),
                            mapX(x1 + 0.125), toDeviceY(y1 + (bottomWidth != 0.0 ? 0.125 : 0.0))), right);
                }
                // Uses the same 0.125 extension as the rects above, so the clamping extent covers
                // exactly the drawn area.
                boxWidth = mapX(x1 + (rightWidth != 0.0 ? 0.125 : 0.0)) - mapX(x0);
                boxHeight = toDeviceY(y1 + (bottomWidth != 0.0 ? 0.125 : 0.0)) - toDeviceY(y0);
                break;
            // In mode 2 each edge is centred on the box line, half inside and half outside. Every
            // rect is shifted by 0.0625 in both axes after mapping.
            case 2:
                if (topWidth > 0.0) {
                    // For example, with topWidth 2 and y0 10 the top band runs from y 9 to 11
                    // before mapping. It runs from x0 - leftWidth/2 to x1 + rightWidth/2 so the
                    // corner squares are covered.
                    OZRect rect = new OZRect(mapX(x0 - leftWidth / 2.0), toDeviceY(y0 - topWidth / 2.0),
                            mapX(x1 + rightWidth - rightWidth / 2.0), toDeviceY(y0 + topWidth - topWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetY(topRects, rect, top);
                }
                if (leftWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x0 - leftWidth / 2.0), toDeviceY(y0 - topWidth / 2.0),
                            mapX(x0 + leftWidth - leftWidth / 2.0), toDeviceY(y1 + bottomWidth - bottomWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetX(leftRects, rect, left);
                }
                if (bottomWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x0 - leftWidth / 2.0), toDeviceY(y1 - bottomWidth / 2.0),
                            mapX(x1 + rightWidth - rightWidth / 2.0), toDeviceY(y1 + bottomWidth - bottomWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetMaxY(bottomRects, rect, bottom);
                }
                if (rightWidth > 0.0) {
                    OZRect rect = new OZRect(mapX(x1 - rightWidth / 2.0), toDeviceY(y0 - topWidth / 2.0),
                            mapX(x1 + rightWidth - rightWidth / 2.0), toDeviceY(y1 + bottomWidth - bottomWidth / 2.0));
                    rect.translate(0.0625, 0.0625);
                    appendOffsetMaxX(rightRects, rect, right);
                }
                // The extent spans from the outer half of the left and top edges to the outer half
                // of the right and bottom edges.
                boxWidth = mapX(x1 + rightWidth - rightWidth / 2.0) - mapX(x0 - leftWidth / 2.0);
                boxHeight = toDeviceY(y1 + bottomWidth - bottomWidth / 2.0) - toDeviceY(y0 - topWidth / 2.0);
                break;
            // In mode 3 the edges lie outside the box. Each outward offset is reduced by 0.125 so
            // that the band overlaps the box line by that amount.
            case 3:
                if (topWidth > 0.0) {
                    appendOffsetY(topRects, new OZRect(mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0)),
                            toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0)), mapX(x1 + rightWidth),
                            toDeviceY(y0 + 0.125)), top);
                }
                if (leftWidth > 0.0) {
                    appendOffsetX(leftRects, new OZRect(mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0)),
                            toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0)), mapX(x0 + 0.125),
                            toDeviceY(y1 + bottomWidth)), left);
                }
                if (bottomWidth > 0.0) {
                    appendOffsetMaxY(bottomRects, new OZRect(mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0)),
                            toDeviceY(y1), mapX(x1 + rightWidth), toDeviceY(y1 + bottomWidth)), bottom);
                }
                if (rightWidth > 0.0) {
                    appendOffsetMaxX(rightRects, new OZRect(mapX(x1),
                            toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0)), mapX(x1 + rightWidth),
                            toDeviceY(y1 + bottomWidth)), right);
                }
                // The left and top offsets use the same reduced width as the rects, so the extent
                // matches what is drawn.
                boxWidth = mapX(x1 + rightWidth) - mapX(x0 - (leftWidth != 0.0 ? leftWidth - 0.125 : 0.0));
                boxHeight = toDeviceY(y1 + bottomWidth) - toDeviceY(y0 - (topWidth != 0.0 ? topWidth - 0.125 : 0.0));
                break;
            // Unknown modes draw nothing and leave the output colour untouched.
            default:
                return;
        }
        ObjectArray topSegments = null;
        ObjectArray leftSegments = null;
        ObjectArray bottomSegments = null;
        ObjectArray rightSegments = null;
        // A side's segment list is computed only for a present edge, from its rects, the two
        // crossing sides' rects and their paths. A null list marks an absent edge and is never
        // read below.
        if (topWidth > 0.0) {
            topSegments = horizontalSegments(topRects, leftRects, rightRects, pathLeft, pathRight);
        }
        if (leftWidth > 0.0) {
            leftSegments = verticalSegments(leftRects, topRects, bottomRects, pathTop, pathBottom);
        }
        if (bottomWidth > 0.0) {
            bottomSegments = horizontalSegments(bottomRects, leftRects, rightRects, pathLeft, pathRight);
        }
        if (rightWidth > 0.0) {
            rightSegments = verticalSegments(rightRects, topRects, bottomRects, pathTop, pathBottom);
        }
        // Corner radii are converted to device size. A corner with no vertical radius is treated
        // as square, whatever its horizontal radius.
        double topLeftRx = toDeviceSize(rangeTopLeft.getHorizontal());
        double bottomLeftRx = toDeviceSize(rangeBottomLeft.getHorizontal());
        double topRightRx = toDeviceSize(rangeTopRight.getHorizontal());
        double bottomRightRx = toDeviceSize(rangeBottomRight.getHorizontal());
        double topLeftRy = toDeviceSize(rangeTopLeft.getVertical());
        double bottomLeftRy = toDeviceSize(rangeBottomLeft.getVertical());
        double topRightRy = toDeviceSize(rangeTopRight.getVertical());
        double bottomRightRy = toDeviceSize(rangeBottomRight.getVertical());
        if (topLeftRy <= 0.0) {
            topLeftRx = 0.0;
        }
        if (bottomLeftRy <= 0.0) {
            bottomLeftRx = 0.0;
        }
        if (topRightRy <= 0.0) {
            topRightRx = 0.0;
        }
        if (bottomRightRy <= 0.0) {
            bottomRightRx = 0.0;
        }
        // a corner is only rounded when its edges are single solid rects without a path
        if (topLeftRx > 0.0) {
            if (!(leftWidth > 0.0) && !(topWidth > 0.0)) {
                topLeftRx = 0.0;
            } else {
                if (leftWidth > 0.0 && (leftRects.length() != 1 || pathLeft.getPath(0) != null)) {
                    topLeftRx = 0.0;
                }
                if (topWidth > 0.0 && (topRects.length() != 1 || pathTop.getPath(0) != null)) {
                    topLeftRx = 0.0;
                }
            }
        }
        if (bottomLeftRx > 0.0) {
            if (!(leftWidth > 0.0) && !(bottomWidth > 0.0)) {
                bottomLeftRx = 0.0;
            } else {
                if (leftWidth > 0.0 && (leftRects.length() != 1 || pathLeft.getPath(0) != null)) {
                    bottomLeftRx = 0.0;
                }
                if (bottomWidth > 0.0 && (bottomRects.length() != 1 || pathBottom.getPath(0) != null)) {
                    bottomLeftRx = 0.0;
                }
            }
        }
        if (topRightRx > 0.0) {
            if (!(rightWidth > 0.0) && !(topWidth > 0.0)) {
                topRightRx = 0.0;
            } else {
                if (rightWidth > 0.0 && (rightRects.length() != 1 || pathRight.getPath(0) != null)) {
                    topRightRx = 0.0;
                }
                if (topWidth > 0.0 && (topRects.length() != 1 || pathTop.getPath(0) != null)) {
                    topRightRx = 0.0;
                }
            }
        }
        if (bottomRightRx > 0.0) {
            if (!(rightWidth > 0.0) && !(bottomWidth > 0.0)) {
                bottomRightRx = 0.0;
            } else {
                if (rightWidth > 0.0 && (rightRects.length() != 1 || pathRight.getPath(0) != null)) {
                    bottomRightRx = 0.0;
                }
                if (bottomWidth > 0.0 && (bottomRects.length() != 1 || pathBottom.getPath(0) != null)) {
                    bottomRightRx = 0.0;
                }
            }
        }
        // A rounded corner's radii may not exceed the box extent. A square corner gets both radii
        // zeroed, so later checks can test only the Rx value.
        if (topLeftRx > 0.0) {
            if (boxWidth < topLeftRx) {
                topLeftRx = boxWidth;
            }
            if (boxHeight < topLeftRy) {
                topLeftRy = boxHeight;
            }
        } else {
            topLeftRy = 0.0;
        }
        if (bottomLeftRx > 0.0) {
            if (boxWidth < bottomLeftRx) {
                bottomLeftRx = boxWidth;
            }
            if (boxHeight < bottomLeftRy) {
                bottomLeftRy = boxHeight;
            }
        } else {
            bottomLeftRy = 0.0;
        }
        if (topRightRx > 0.0) {
            if (boxWidth < topRightRx) {
                topRightRx = boxWidth;
            }
            if (boxHeight < topRightRy) {
                topRightRy = boxHeight;
            }
        } else {
            topRightRy = 0.0;
        }
        if (bottomRightRx > 0.0) {
            if (boxWidth < bottomRightRx) {
                bottomRightRx = boxWidth;
            }
            if (boxHeight < bottomRightRy) {
                bottomRightRy = boxHeight;
            }
        } else {
            bottomRightRy = 0.0;
        }
        // radii of two corners on one side may not exceed the side together
        if (topLeftRx + topRightRx > boxWidth) {
            if (topLeftRx < boxWidth / 2.0) {
                topRightRx = boxWidth - topLeftRx;
            } else if (topRightRx < boxWidth / 2.0) {
                topLeftRx = boxWidth - topRightRx;
            } else {
                topLeftRx = boxWidth / 2.0;
                topRightRx = boxWidth - topLeftRx;
            }
        }
        if (topLeftRy + bottomLeftRy > boxHeight) {
            if (topLeftRy < boxHeight / 2.0) {
                bottomLeftRy = boxHeight - topLeftRy;
            } else if (bottomLeftRy < boxHeight / 2.0) {
                topLeftRy = boxHeight - bottomLeftRy;
            } else {
                topLeftRy = boxHeight / 2.0;
                bottomLeftRy = boxHeight - topLeftRy;
            }
        }
        if (bottomLeftRx + bottomRightRx > boxWidth) {
            if (bottomLeftRx < boxWidth / 2.0) {
                bottomRightRx = boxWidth - bottomLeftRx;
            } else if (bottomRightRx < boxWidth / 2.0) {
                bottomLeftRx = boxWidth - bottomRightRx;
            } else {
                bottomRightRx = boxWidth / 2.0;
                bottomLeftRx = boxWidth - bottomRightRx;
            }
        }
        if (topRightRy + bottomRightRy > boxHeight) {
            if (topRightRy < boxHeight / 2.0) {
                bottomRightRy = boxHeight - topRightRy;
            } else if (bottomRightRy < boxHeight / 2.0) {
                topRightRy = boxHeight - bottomRightRy;
            } else {
                bottomRightRy = boxHeight / 2.0;
                topRightRy = boxHeight - bottomRightRy;
            }
        }
        // Opens the rounded-border state before the straight edges are stroked. The matching
        // end(null) below closes it, and both calls use the same test so they always pair.
        if (topLeftRx > 0.0 || bottomLeftRx > 0.0 || topRightRx > 0.0 || bottomRightRx > 0.0) {
            beginRoundedBorder(x0, y0, x1, y1, topWidth, leftWidth, bottomWidth, rightWidth, boxWidth, boxHeight,
                    topRects, leftRects, bottomRects, rightRects, topLeftRx, bottomLeftRx, topRightRx, bottomRightRx,
                    topLeftRy, bottomLeftRy, topRightRy, bottomRightRy);
        }
        // A straight edge is stroked only when neither of its corners is rounded. Otherwise the
        // whole edge is drawn by the corner paths below, which run from the corner to the side's
        // midpoint or to the other corner.
        if (leftWidth > 0.0 && topLeftRx == 0.0 && bottomLeftRx == 0.0) {
            output.setColor(OZ.red(colorLeft), OZ.green(colorLeft), OZ.blue(colorLeft));
            strokeVerticalEdge(true, leftRects, leftSegments, pathLeft,
                    toDeviceY(Double.isNaN(startLeft) ? y0 : startLeft));
        }
        if (rightWidth > 0.0 && topRightRx == 0.0 && bottomRightRx == 0.0) {
            output.setColor(OZ.red(colorRight), OZ.green(colorRight), OZ.blue(colorRight));
            strokeVerticalEdge(false, rightRects, rightSegments, pathRight,
                    toDeviceY(Double.isNaN(startRight) ? y0 : startRight));
        }
        if (topWidth > 0.0 && topLeftRx == 0.0 && topRightRx == 0.0) {
            output.setColor(OZ.red(colorTop), OZ.green(colorTop), OZ.blue(colorTop));
            strokeHorizontalEdge(true, topRects, topSegments, pathTop, mapX(Double.isNaN(startTop) ? x0 : startTop));
        }
        if (bottomWidth > 0.0 && bottomLeftRx == 0.0 && bottomRightRx == 0.0) {
            output.setColor(OZ.red(colorBottom), OZ.green(colorBottom), OZ.blue(colorBottom));
            strokeHorizontalEdge(false, bottomRects, bottomSegments, pathBottom,
                    mapX(Double.isNaN(startBottom) ? x0 : startBottom));
        }
        if (topLeftRx > 0.0 || bottomLeftRx > 0.0 || topRightRx > 0.0 || bottomRightRx > 0.0) {
            end((Object) null);
        }
        // Each corner block below builds one closed path. The path runs along the outer edge from
        // the start point through a quadratic curve to the end point, then back along the inner
        // edge. Corners are drawn top-left, top-right, bottom-right, bottom-left.
        double factor = 1.0;
        int counter = 0;
        if (topLeftRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            // With a left edge, the path starts on its outer line. If the bottom-left corner is
            // also rounded, the path stops where that corner's path takes over: at the split point
            // of the side or past this corner's radius. Otherwise it runs to the rect's bottom.
            if (leftWidth > 0.0) {
                OZRect rect = (OZRect) leftRects.getAt(0);
                outerX = rect.left;
                outerY = rect.top;
                innerX = rect.right;
                startX = outerX;
                if (bottomLeftRx > 0.0) {
                    if (topLeftRy < boxHeight / 2.0) {
                        if (bottomLeftRy > boxHeight / 2.0) {
                            startY = rect.bottom - bottomLeftRy;
                        } else {
                            startY = outerY + boxHeight / 2.0;
                        }
                    } else {
                        startY = outerY + topLeftRy;
                    }
                } else {
                    startY = rect.bottom;
                }
                innerStartX = innerX;
                innerStartY = startY;
                // The end point along the top follows the same rule as the start point. It reaches
                // the top-right corner's share when that corner is rounded, and the full top rect
                // otherwise.
                if (topWidth > 0.0) {
                    OZRect topRect = (OZRect) topRects.getAt(0);
                    innerY = topRect.bottom;
                    if (topRightRx > 0.0) {
                        if (topLeftRx < boxWidth / 2.0) {
                            if (topRightRx > boxWidth / 2.0) {
                                endX = topRect.right - topRightRx;
                            } else {
                                endX = outerX + boxWidth / 2.0;
                            }
                        } else {
                            endX = outerX + topLeftRx;
                        }
                    } else {
                        endX = topRect.right;
                    }
                } else {
                    // Without a top edge the inner line coincides with the outer one, and the path
                    // ends right after the curve.
                    innerY = outerY;
                    endX = outerX + topLeftRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                // Without a left edge, the outer and inner x are the same, and the path starts
                // right where the curve begins.
                OZRect rect = (OZRect) topRects.getAt(0);
                outerX = rect.left;
                outerY = rect.top;
                innerX = outerX;
                innerY = rect.bottom;
                if (topRightRx > 0.0) {
                    if (topLeftRx < boxWidth / 2.0) {
                        if (topRightRx > boxWidth / 2.0) {
                            endX = rect.right - topRightRx;
                        } else {
                            endX = outerX + boxWidth / 2.0;
                        }
                    } else {
                        endX = outerX + topLeftRx;
                    }
                } else {
                    endX = rect.right;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY + topLeftRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            // The inner ends are limited to the range of the first segment of each edge. For
            // vertical edges, Point2.x is the start of the range and y is the end. The inner
            // outline then does not run past that segment.
            if (leftWidth > 0.0) {
                Point2 segment = (Point2) leftSegments.getAt(0);
                if (innerStartY > segment.y) {
                    innerStartY = segment.y;
                }
            }
            if (topWidth > 0.0) {
                Point2 segment = (Point2) topSegments.getAt(0);
                if (innerEndX > segment.y) {
                    innerEndX = segment.y;
                }
            }
            // The inner outline gets its own curve only when the outer radius reaches past the
            // inner edge lines in both axes. Otherwise the inner corner is a sharp point.
            boolean overlaps = outerX + topLeftRx > innerX && outerY + topLeftRy > innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveTo(startX, startY));
            path.add(new LineTo(startX, outerY + topLeftRy));
            path.add(new QuadTo(outerX, outerY, outerX + topLeftRx, endY));
            path.add(new LineTo(endX, endY));
            path.add(new LineTo(OZ.max(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineTo(OZ.min(innerEndX, outerX + topLeftRx), innerEndY));
                path.add(new QuadTo(innerX, innerY, innerStartX, OZ.min(innerStartY, outerY + topLeftRy)));
                path.add(new LineTo(innerStartX, innerStartY));
            } else {
                path.add(new LineTo(innerX, innerY));
                if (innerStartY >= innerY) {
                    path.add(new LineTo(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePath());
            // When the corner joins two edges, it is split along the line from the outer corner
            // through the inner corner, and each half is filled in its own edge colour. Each clip
            // must be undone with restore before the next one.
            if (leftWidth > 0.0 && topWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    // This is where that diagonal crosses y = startY. For example, with outer
                    // (0,0), inner (4,2) and startY 10, splitX = 4*10/2 = 20. If endX is 12,
                    // splitX is capped at 12 and splitY becomes 2*12/4 = 6.
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    if (splitX < endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                clipTriangle(outerX, outerY, splitX, splitY, startX, startY);
                fillPath(path, colorLeft);
                output.restore();
                clipTriangle(outerX, outerY, splitX, splitY, endX, endY);
                fillPath(path, colorTop);
                output.restore();
            } else if (topWidth > 0.0) {
                fillPath(path, colorTop);
            } else if (leftWidth > 0.0) {
                fillPath(path, colorLeft);
            }
        }
        // This is the mirror image of the top-left corner, with x running leftward from the right
        // edge.
        if (topRightRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (rightWidth > 0.0) {
                OZRect rect = (OZRect) rightRects.getAt(0);
                outerX = rect.right;
                outerY = rect.top;
                innerX = rect.left;
                startX = outerX;
                if (bottomRightRx > 0.0) {
                    if (topRightRy < boxHeight / 2.0) {
                        if (bottomRightRy > boxHeight / 2.0) {
                            // The start and end points here reach one unit past the shared
                            // midpoint or radius. This corner's fill therefore overlaps the
                            // neighbouring corner's fill instead of leaving a seam.
                            startY = rect.bottom - bottomRightRy + 1.0;
                        } else {
                            startY = outerY + boxHeight / 2.0 + 1.0;
                        }
                    } else {
                        startY = outerY + topRightRy + 1.0;
                    }
                } else {
                    startY = rect.bottom;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (topWidth > 0.0) {
                    OZRect topRect = (OZRect) topRects.getAt(0);
                    innerY = topRect.bottom;
                    if (topLeftRx > 0.0) {
                        if (topRightRx < boxWidth / 2.0) {
                            if (topLeftRx > boxWidth / 2.0) {
                                // The end point reaches one unit past the top-left corner's share
                                // so that the two top fills overlap.
                                endX = topRect.left + topLeftRx - 1.0;
                            } else {
                                endX = outerX - boxWidth / 2.0 - 1.0;
                            }
                        } else {
                            endX = outerX - topRightRx - 1.0;
                        }
                    } else {
                        endX = topRect.left;
                    }
                } else {
                    // Without a top edge, the inner line is the outer line and the path ends at
                    // the end of the curve.
                    innerY = outerY;
                    endX = outerX - topRightRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) topRects.getAt(0);
                outerX = rect.right;
                outerY = rect.top;
                innerX = outerX;
                innerY = rect.bottom;
                if (topLeftRx > 0.0) {
                    if (topRightRx < boxWidth / 2.0) {
                        if (topLeftRx > boxWidth / 2.0) {
                            endX = rect.left + topLeftRx - 1.0;
                        } else {
                            endX = outerX - boxWidth / 2.0 - 1.0;
                        }
                    } else {
                        endX = outerX - topRightRx - 1.0;
                    }
                } else {
                    endX = rect.left;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY + topRightRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            if (rightWidth > 0.0) {
                Point2 segment = (Point2) rightSegments.getAt(0);
                if (innerStartY > segment.y) {
                    innerStartY = segment.y;
                }
            }
            if (topWidth > 0.0) {
                Point2 segment = (Point2) topSegments.getAt(0);
                // Mirrored clamp: the inner end may not go left of the top segment's start.
                if (innerEndX < segment.x) {
                    innerEndX = segment.x;
                }
            }
            // The inner curve exists only when the radius reaches past both inner lines, measured
            // leftward and downward.
            boolean overlaps = outerX - topRightRx < innerX && outerY + topRightRy > innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveTo(startX, startY));
            path.add(new LineTo(startX, outerY + topRightRy));
            path.add(new QuadTo(outerX, outerY, outerX - topRightRx, endY));
            path.add(new LineTo(endX, endY));
            path.add(new LineTo(OZ.min(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineTo(OZ.max(innerEndX, outerX - topRightRx), innerEndY));
                path.add(new QuadTo(innerX, innerY, innerStartX, OZ.min(innerStartY, outerY + topRightRy)));
                path.add(new LineTo(innerStartX, innerStartY));
            } else {
                path.add(new LineTo(innerX, innerY));
                if (innerStartY >= innerY) {
                    path.add(new LineTo(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePath());
            if (rightWidth > 0.0 && topWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    // Mirrored cap: splitX may not go left of endX.
                    if (splitX > endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                clipTriangle(outerX, outerY, splitX, splitY, startX, startY);
                fillPath(path, colorRight);
                output.restore();
                clipTriangle(outerX, outerY, splitX, splitY, endX, endY);
                fillPath(path, colorTop);
                output.restore();
            } else if (topWidth > 0.0) {
                fillPath(path, colorTop);
            } else if (rightWidth > 0.0) {
                fillPath(path, colorRight);
            }
        }
        // This is the mirror image of the top-right corner in y, measured upward from the bottom
        // edge. No one-unit extension is needed here, because the top-right and bottom-left fills
        // already extend into this corner's range.
        if (bottomRightRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (rightWidth > 0.0) {
                OZRect rect = (OZRect) rightRects.getAt(0);
                outerX = rect.right;
                outerY = rect.bottom;
                innerX = rect.left;
                startX = outerX;
                // If the top-right corner is rounded, the start point stops at that corner's share
                // of the right side.
                if (topRightRx > 0.0) {
                    if (bottomRightRy < boxHeight / 2.0) {
                        if (topRightRy > boxHeight / 2.0) {
                            startY = rect.top + topRightRy;
                        } else {
                            startY = outerY - boxHeight / 2.0;
                        }
                    } else {
                        startY = outerY - bottomRightRy;
                    }
                } else {
                    startY = rect.top;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (bottomWidth > 0.0) {
                    OZRect bottomRect = (OZRect) bottomRects.getAt(0);
                    innerY = bottomRect.top;
                    if (bottomLeftRx > 0.0) {
                        if (bottomRightRx < boxWidth / 2.0) {
                            if (bottomLeftRx > boxWidth / 2.0) {
                                endX = bottomRect.left + bottomLeftRx;
                            } else {
                                endX = outerX - boxWidth / 2.0;
                            }
                        } else {
                            endX = outerX - bottomRightRx;
                        }
                    } else {
                        endX = bottomRect.left;
                    }
                } else {
                    innerY = outerY;
                    endX = outerX - bottomRightRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) bottomRects.getAt(0);
                outerX = rect.right;
                outerY = rect.bottom;
                innerX = outerX;
                innerY = rect.top;
                if (bottomLeftRx > 0.0) {
                    if (bottomRightRx < boxWidth / 2.0) {
                        if (bottomLeftRx > boxWidth / 2.0) {
                            endX = rect.left + bottomLeftRx;
                        } else {
                            endX = outerX - boxWidth / 2.0;
                        }
                    } else {
                        endX = outerX - bottomRightRx;
                    }
                } else {
                    endX = rect.left;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY - bottomRightRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            if (rightWidth > 0.0) {
                Point2 segment = (Point2) rightSegments.getAt(0);
                // Going upward, the inner start may not rise above the start of the right
                // segment's range.
                if (innerStartY < segment.x) {
                    innerStartY = segment.x;
                }
            }
            if (bottomWidth > 0.0) {
                Point2 segment = (Point2) bottomSegments.getAt(0);
                if (innerEndX < segment.x) {
                    innerEndX = segment.x;
                }
            }
            // The inner curve exists only when the radius reaches past both inner lines, measured
            // leftward and upward.
            boolean overlaps = outerX - bottomRightRx < innerX && outerY - bottomRightRy < innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveTo(startX, startY));
            path.add(new LineTo(startX, outerY - bottomRightRy));
            path.add(new QuadTo(outerX, outerY, outerX - bottomRightRx, endY));
            path.add(new LineTo(endX, endY));
            path.add(new LineTo(OZ.min(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineTo(OZ.max(innerEndX, outerX - bottomRightRx), innerEndY));
                path.add(new QuadTo(innerX, innerY, innerStartX, OZ.max(innerStartY, outerY - bottomRightRy)));
                path.add(new LineTo(innerStartX, innerStartY));
            } else {
                path.add(new LineTo(innerX, innerY));
                if (innerStartY <= innerY) {
                    path.add(new LineTo(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePath());
            if (rightWidth > 0.0 && bottomWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    if (splitX > endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                clipTriangle(outerX, outerY, splitX, splitY, startX, startY);
                fillPath(path, colorRight);
                output.restore();
                clipTriangle(outerX, outerY, splitX, splitY, endX, endY);
                fillPath(path, colorBottom);
                output.restore();
            } else if (bottomWidth > 0.0) {
                fillPath(path, colorBottom);
            } else if (rightWidth > 0.0) {
                fillPath(path, colorRight);
            }
        }
        // This is the mirror image of the top-left corner in y. Its start and end extend one unit
        // past the shared midpoint, so this fill overlaps those of its neighbours.
        if (bottomLeftRx > 0.0) {
            double outerX;
            double outerY;
            double innerX;
            double startX;
            double startY;
            double innerStartX;
            double innerStartY;
            double innerY;
            double endX;
            double endY;
            double innerEndX;
            double innerEndY;
            if (leftWidth > 0.0) {
                OZRect rect = (OZRect) leftRects.getAt(0);
                outerX = rect.left;
                outerY = rect.bottom;
                innerX = rect.right;
                startX = outerX;
                if (topLeftRx > 0.0) {
                    if (bottomLeftRy < boxHeight / 2.0) {
                        if (topLeftRy > boxHeight / 2.0) {
                            startY = rect.top + topLeftRy - 1.0;
                        } else {
                            startY = outerY - boxHeight / 2.0 - 1.0;
                        }
                    } else {
                        startY = outerY - bottomLeftRy - 1.0;
                    }
                } else {
                    startY = rect.top;
                }
                innerStartX = innerX;
                innerStartY = startY;
                if (bottomWidth > 0.0) {
                    OZRect bottomRect = (OZRect) bottomRects.getAt(0);
                    innerY = bottomRect.top;
                    if (bottomRightRx > 0.0) {
                        if (bottomLeftRx < boxWidth / 2.0) {
                            if (bottomRightRx > boxWidth / 2.0) {
                                endX = bottomRect.right - bottomRightRx + 1.0;
                            } else {
                                endX = outerX + boxWidth / 2.0 + 1.0;
                            }
                        } else {
                            endX = outerX + bottomLeftRx + 1.0;
                        }
                    } else {
                        endX = bottomRect.right;
                    }
                } else {
                    innerY = outerY;
                    endX = outerX + bottomLeftRx;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
            } else {
                OZRect rect = (OZRect) bottomRects.getAt(0);
                outerX = rect.left;
                outerY = rect.bottom;
                innerX = outerX;
                innerY = rect.top;
                if (bottomRightRx > 0.0) {
                    if (bottomLeftRx < boxWidth / 2.0) {
                        if (bottomRightRx > boxWidth / 2.0) {
                            endX = rect.right - bottomRightRx + 1.0;
                        } else {
                            endX = outerX + boxWidth / 2.0 + 1.0;
                        }
                    } else {
                        endX = outerX + bottomLeftRx + 1.0;
                    }
                } else {
                    endX = rect.right;
                }
                endY = outerY;
                innerEndX = endX;
                innerEndY = innerY;
                startX = outerX;
                startY = outerY - bottomLeftRy;
                innerStartX = startX;
                innerStartY = startY;
            }
            if (leftWidth > 0.0) {
                Point2 segment = (Point2) leftSegments.getAt(0);
                // The inner start may not rise above the start of the left segment's range, and
                // the inner end may not pass the end of the bottom segment's range.
                if (innerStartY < segment.x) {
                    innerStartY = segment.x;
                }
            }
            if (bottomWidth > 0.0) {
                Point2 segment = (Point2) bottomSegments.getAt(0);
                if (innerEndX > segment.y) {
                    innerEndX = segment.y;
                }
            }
            // The inner curve exists only when the radius reaches past both inner lines, measured
            // rightward and upward.
            boolean overlaps = outerX + bottomLeftRx > innerX && outerY - bottomLeftRy < innerY;
            ObjectArray path = new ObjectArray(Object.class);
            path.add(new MoveTo(startX, startY));
            path.add(new LineTo(startX, outerY - bottomLeftRy));
            path.add(new QuadTo(outerX, outerY, outerX + bottomLeftRx, endY));
            path.add(new LineTo(endX, endY));
            path.add(new LineTo(OZ.max(innerEndX, innerX), innerEndY));
            if (overlaps) {
                path.add(new LineTo(OZ.min(innerEndX, outerX + bottomLeftRx), innerEndY));
                path.add(new QuadTo(innerX, innerY, innerStartX, OZ.max(innerStartY, outerY - bottomLeftRy)));
                path.add(new LineTo(innerStartX, innerStartY));
            } else {
                path.add(new LineTo(innerX, innerY));
                if (innerStartY <= innerY) {
                    path.add(new LineTo(innerStartX, innerStartY));
                }
            }
            path.add(new ClosePath());
            if (leftWidth > 0.0 && bottomWidth > 0.0) {
                double splitX = endX;
                double splitY = startY;
                if (innerY != outerY) {
                    splitX = outerX + (innerX - outerX) * (startY - outerY) / (innerY - outerY);
                    // Mirrored cap: splitX may not go left of endX when measured from the left
                    // edge.
                    if (splitX < endX) {
                        splitX = endX;
                        if (innerX != outerX) {
                            splitY = outerY + (innerY - outerY) * (endX - outerX) / (innerX - outerX);
                        }
                    }
                }
                clipTriangle(outerX, outerY, splitX, splitY, startX, startY);
                fillPath(path, colorLeft);
                output.restore();
                clipTriangle(outerX, outerY, splitX, splitY, endX, endY);
                fillPath(path, colorBottom);
                output.restore();
            } else if (bottomWidth > 0.0) {
                fillPath(path, colorBottom);
            } else if (leftWidth > 0.0) {
                fillPath(path, colorLeft);
            }
        }
        // The edge colours set above are replaced by the colour held in colorIndex, so callers
        // drawing after this method get that colour back.
        output.setColor(OZ.red(colorIndex), OZ.green(colorIndex), OZ.blue(colorIndex));
    }
}
