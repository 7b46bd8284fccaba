package oz.client.render;

import collections.ChainedHashMap;
import collections.ObjectArray;
import collections.ResultHolder;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.PathList;
import oz.client.Range;
import oz.client.repository.RepositoryAgent;
import oz.export.pdf.DrawingSurface;

public class BorderRenderer extends Canvas {
    private String text = "";
    private int state;
    private RepositoryAgent repositoryAgent;

    ChainedHashMap map = new ChainedHashMap();
    private DrawingSurface output;
    ObjectArray items = new ObjectArray(Object.class);

    /**
     * Builds the four edge rectangles for the given alignment (1 inside the box, 2 centred on it,
     * 3 outside it), clamps the corner radii to the box and draws the rounded outline.
     * Returns false when no corner ends up rounded.
     */
    @Override
    public boolean traceSideBorder(ResultHolder handler, int alignment, double x, double y,
                                   double width, double height,
                                   NumericValue leftWidth, NumericValue topWidth,
                                   NumericValue rightWidth, NumericValue bottomWidth,
                                   PathList leftPaths, PathList topPaths,
                                   PathList rightPaths, PathList bottomPaths,
                                   Range topLeftRadius, Range topRightRadius,
                                   Range bottomRightRadius, Range bottomLeftRadius) {
        double topEdge = 0.0, rightEdge = 0.0, bottomEdge = 0.0, leftEdge = 0.0;
        double topW = topWidth.getSummary();
        double leftW = leftWidth.getSummary();
        double bottomW = bottomWidth.getSummary();
        double rightW = rightWidth.getSummary();
        new OZRect();
        double xLeft = x;
        double yTop = y;
        double xRight = x + width;
        double yBottom = y + height;
        ObjectArray tSegs = new ObjectArray(OZRect.class);
        ObjectArray lSegs = new ObjectArray(OZRect.class);
        ObjectArray bSegs = new ObjectArray(OZRect.class);
        ObjectArray rSegs = new ObjectArray(OZRect.class);

        double spanX = 0.0;
        double spanY = 0.0;
        double boxWidth;
        double boxHeight;
        OZRect edge;
        switch (alignment) {
            case 1 -> {
                if (topW > 0.0) {
                    // Inside alignment: the top band runs from yTop down by its own width and
                    // reaches 0.125 past xRight when a right edge exists, so the bands meet
                    // without a gap.
                    edge = new OZRect(mapX(xLeft), toDeviceY(yTop),
                            mapX(xRight + (rightW != 0.0 ? 0.125 : 0.0)),
                            toDeviceY(yTop + topW));
                    traceSideBorder_handleSideY(tSegs, edge, topWidth);
                }
                if (leftW > 0.0) {
                    edge = new OZRect(mapX(xLeft), toDeviceY(yTop), mapX(xLeft + leftW),
                            toDeviceY(yBottom + (bottomW != 0.0 ? 0.125 : 0.0)));
                    traceSideBorder_handleSideX(lSegs, edge, leftWidth);
                }
                if (bottomW > 0.0) {
                    // The bottom and right bands are moved 0.125 outward so they close against the
                    // far side of the box.
                    edge = new OZRect(mapX(xLeft), toDeviceY(yBottom - bottomW + 0.125),
                            mapX(xRight + (rightW != 0.0 ? 0.125 : 0.0)),
                            toDeviceY(yBottom + 0.125));
                    traceSideBorder_handleSideMaxY(bSegs, edge, bottomWidth);
                }
                if (rightW > 0.0) {
                    edge = new OZRect(mapX(xRight - rightW + 0.125), toDeviceY(yTop),
                            mapX(xRight + 0.125),
                            toDeviceY(yBottom + (bottomW != 0.0 ? 0.125 : 0.0)));
                    traceSideBorder_handleSideMaxX(rSegs, edge, rightWidth);
                }
                // Box size in device units matches the edge rectangles above, so the radius clamps
                // below compare like with like. It includes the 0.125 extension only when the far
                // edge has width.
                boxWidth = mapX(xRight + (rightW != 0.0 ? 0.125 : 0.0)) - mapX(xLeft);
                boxHeight = toDeviceY(yBottom + (bottomW != 0.0 ? 0.125 : 0.0)) - toDeviceY(yTop);
            }
            case 2 -> {
                // Centred alignment: each band straddles the box line by half its width, and the
                // ends extend by half the neighbouring widths so corners overlap.
                if (topW > 0.0) {
                    edge = new OZRect(mapX(xLeft - leftW / 2.0), toDeviceY(yTop - topW / 2.0),
                            mapX(xRight + rightW - rightW / 2.0),
                            toDeviceY(yTop + topW - topW / 2.0));
                    // The same quarter-step shift of 0.0625 is applied to every centred band,
                    // keeping the bands aligned with each other.
                    edge.translate(0.0625, 0.0625);
                    traceSideBorder_handleSideY(tSegs, edge, topWidth);
                }
                if (leftW > 0.0) {
                    edge = new OZRect(mapX(xLeft - leftW / 2.0), toDeviceY(yTop - topW / 2.0),
                            mapX(xLeft + leftW - leftW / 2.0),
                            toDeviceY(yBottom + bottomW - bottomW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    traceSideBorder_handleSideX(lSegs, edge, leftWidth);
                }
                if (bottomW > 0.0) {
                    edge = new OZRect(mapX(xLeft - leftW / 2.0),
                            toDeviceY(yBottom - bottomW / 2.0),
                            mapX(xRight + rightW - rightW / 2.0),
                            toDeviceY(yBottom + bottomW - bottomW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    traceSideBorder_handleSideMaxY(bSegs, edge, bottomWidth);
                }
                if (rightW > 0.0) {
                    edge = new OZRect(mapX(xRight - rightW / 2.0), toDeviceY(yTop - topW / 2.0),
                            mapX(xRight + rightW - rightW / 2.0),
                            toDeviceY(yBottom + bottomW - bottomW / 2.0));
                    edge.translate(0.0625, 0.0625);
                    traceSideBorder_handleSideMaxX(rSegs, edge, rightWidth);
                }
                // Centred box size spans from half the left and top widths outside to half the
                // right and bottom widths outside.
                boxWidth = mapX(xRight + rightW - rightW / 2.0) - mapX(xLeft - leftW / 2.0);
                boxHeight = toDeviceY(yBottom + bottomW - bottomW / 2.0) - toDeviceY(yTop - topW / 2.0);
            }
            case 3 -> {
                // Outside alignment: bands sit beyond the box line, pulled back by 0.125 where the
                // neighbouring edge has width so they overlap the box edge.
                if (topW > 0.0) {
                    edge = new OZRect(mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0)),
                            toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0)),
                            mapX(xRight + rightW), toDeviceY(yTop + 0.125));
                    traceSideBorder_handleSideY(tSegs, edge, topWidth);
                }
                if (leftW > 0.0) {
                    edge = new OZRect(mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0)),
                            toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0)),
                            mapX(xLeft + 0.125), toDeviceY(yBottom + bottomW));
                    traceSideBorder_handleSideX(lSegs, edge, leftWidth);
                }
                if (bottomW > 0.0) {
                    edge = new OZRect(mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0)),
                            toDeviceY(yBottom),
                            mapX(xRight + rightW), toDeviceY(yBottom + bottomW));
                    traceSideBorder_handleSideMaxY(bSegs, edge, bottomWidth);
                }
                if (rightW > 0.0) {
                    edge = new OZRect(mapX(xRight),
                            toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0)),
                            mapX(xRight + rightW), toDeviceY(yBottom + bottomW));
                    traceSideBorder_handleSideMaxX(rSegs, edge, rightWidth);
                }
                // Outside box size includes the full right and bottom widths and the left and top
                // widths less 0.125.
                boxWidth = mapX(xRight + rightW) - mapX(xLeft - (leftW != 0.0 ? leftW - 0.125 : 0.0));
                boxHeight = toDeviceY(yBottom + bottomW) - toDeviceY(yTop - (topW != 0.0 ? topW - 0.125 : 0.0));
            }
            // Any alignment other than 1, 2 or 3 draws nothing.
            default -> {
                return false;
            }
        }

        Object topPath = null, leftPath = null, bottomPath = null, rightPath = null;

        if (topW > 0.0) {
            traceSideBorder_computeControlPointsX(tSegs, lSegs, rSegs, leftPaths, rightPaths);
        }
        if (leftW > 0.0) {
            traceSideBorder_computeControlPointsY(lSegs, tSegs, bSegs, topPaths, bottomPaths);
        }
        if (bottomW > 0.0) {
            traceSideBorder_computeControlPointsX(bSegs, lSegs, rSegs, leftPaths, rightPaths);
        }
        if (rightW > 0.0) {
            // The four passes run after every edge list is filled, since each edge's control
            // points read the two neighbouring edge lists.
            traceSideBorder_computeControlPointsY(rSegs, tSegs, bSegs, topPaths, bottomPaths);
        }
        // Both radius parts are scaled with mapY; Low is used as the horizontal radius and High as
        // the vertical radius.
        double tlRadiusX = mapY(topLeftRadius.getLow());
        double blRadiusX = mapY(bottomLeftRadius.getLow());
        double trRadiusX = mapY(topRightRadius.getLow());
        double brRadiusX = mapY(bottomRightRadius.getLow());
        double tlRadiusY = mapY(topLeftRadius.getHigh());
        double blRadiusY = mapY(bottomLeftRadius.getHigh());
        double trRadiusY = mapY(topRightRadius.getHigh());
        double brRadiusY = mapY(bottomRightRadius.getHigh());

        // A corner whose vertical radius is zero or negative is treated as square, so its
        // horizontal radius is dropped too; later checks test only the X radius.
        if (tlRadiusY <= 0.0) tlRadiusX = 0.0;
        if (blRadiusY <= 0.0) blRadiusX = 0.0;
        if (trRadiusY <= 0.0) trRadiusX = 0.0;
        if (brRadiusY <= 0.0) brRadiusX = 0.0;

        // a corner is only rounded when its adjacent edges are single plain segments
        if (tlRadiusX > 0.0) {
            if (!(leftW > 0.0) && !(topW > 0.0)) {
                tlRadiusX = 0.0;
            } else {
                if (leftW > 0.0) {
                    if (lSegs.length() != 1 || leftPaths.getPath(0) != null)
                        tlRadiusX = 0.0;
                }
                if (topW > 0.0) {
                    if (tSegs.length() != 1 || topPaths.getPath(0) != null)
                        tlRadiusX = 0.0;
                }
            }
        }
        if (blRadiusX > 0.0) {
            if (!(leftW > 0.0) && !(bottomW > 0.0)) {
                blRadiusX = 0.0;
            } else {
                if (leftW > 0.0) {
                    if (lSegs.length() != 1 || leftPaths.getPath(0) != null)
                        blRadiusX = 0.0;
                }
                if (bottomW > 0.0) {
                    if (bSegs.length() != 1 || bottomPaths.getPath(0) != null)
                        blRadiusX = 0.0;
                }
            }
        }
        if (trRadiusX > 0.0) {
            if (!(rightW > 0.0) && !(topW > 0.0)) {
                trRadiusX = 0.0;
            } else {
                if (rightW > 0.0) {
                    if (rSegs.length() != 1 || rightPaths.getPath(0) != null)
                        trRadiusX = 0.0;
                }
                if (topW > 0.0) {
                    if (tSegs.length() != 1 || topPaths.getPath(0) != null)
                        trRadiusX = 0.0;
                }
            }
        }
        if (brRadiusX > 0.0) {
            if (!(rightW > 0.0) && !(bottomW > 0.0)) {
                brRadiusX = 0.0;
            } else {
                if (rightW > 0.0) {
                    if (rSegs.length() != 1 || rightPaths.getPath(0) != null)
                        brRadiusX = 0.0;
                }
                if (bottomW > 0.0) {
                    if (bSegs.length() != 1 || bottomPaths.getPath(0) != null)
                        brRadiusX = 0.0;
                }
            }
        }

        // Each radius is capped at the box size, and a corner that lost its X radius also loses
        // its Y radius, so both axes agree on whether a corner is rounded.
        if (tlRadiusX > 0.0) {
            if (boxWidth < tlRadiusX) tlRadiusX = boxWidth;
            if (boxHeight < tlRadiusY) tlRadiusY = boxHeight;
        } else {
            tlRadiusY = 0.0;
        }
        if (blRadiusX > 0.0) {
            if (boxWidth < blRadiusX) blRadiusX = boxWidth;
            if (boxHeight < blRadiusY) blRadiusY = boxHeight;
        } else {
            blRadiusY = 0.0;
        }
        if (trRadiusX > 0.0) {
            if (boxWidth < trRadiusX) trRadiusX = boxWidth;
            if (boxHeight < trRadiusY) trRadiusY = boxHeight;
        } else {
            trRadiusY = 0.0;
        }
        if (brRadiusX > 0.0) {
            if (boxWidth < brRadiusX) brRadiusX = boxWidth;
            if (boxHeight < brRadiusY) brRadiusY = boxHeight;
        } else {
            brRadiusY = 0.0;
        }

        // When two radii on one side add up to more than the side, the smaller one (under half) is
        // kept and the other takes the rest; if both are at least half, the side is split evenly.
        // Example: boxWidth 10, tl 3, tr 9 gives tr = 7.
        if (tlRadiusX + trRadiusX > boxWidth) {
            if (tlRadiusX < boxWidth / 2.0)
                trRadiusX = boxWidth - tlRadiusX;
            else if (trRadiusX < boxWidth / 2.0)
                tlRadiusX = boxWidth - trRadiusX;
            else {
                tlRadiusX = boxWidth / 2.0;
                trRadiusX = boxWidth - tlRadiusX;
            }
        }
        // Same rule for the left side heights. Example: boxHeight 8, tl 6, bl 6 gives 4 and 4.
        if (tlRadiusY + blRadiusY > boxHeight) {
            if (tlRadiusY < boxHeight / 2.0)
                blRadiusY = boxHeight - tlRadiusY;
            else if (blRadiusY < boxHeight / 2.0)
                tlRadiusY = boxHeight - blRadiusY;
            else {
                tlRadiusY = boxHeight / 2.0;
                blRadiusY = boxHeight - tlRadiusY;
            }
        }
        if (blRadiusX + brRadiusX > boxWidth) {
            if (blRadiusX < boxWidth / 2.0)
                brRadiusX = boxWidth - blRadiusX;
            else if (brRadiusX < boxWidth / 2.0)
                blRadiusX = boxWidth - brRadiusX;
            else {
                brRadiusX = boxWidth / 2.0;
                blRadiusX = boxWidth - brRadiusX;
            }
        }
        if (trRadiusY + brRadiusY > boxHeight) {
            if (trRadiusY < boxHeight / 2.0)
                brRadiusY = boxHeight - trRadiusY;
            else if (brRadiusY < boxHeight / 2.0)
                trRadiusY = boxHeight - brRadiusY;
            else {
                brRadiusY = boxHeight / 2.0;
                trRadiusY = boxHeight - brRadiusY;
            }
        }

        // Nothing is drawn when every corner ended square, and the caller gets false.
        if (tlRadiusX <= 0.0 && trRadiusX <= 0.0 && brRadiusX <= 0.0 && blRadiusX <= 0.0) {
            return false;
        } else {
            drawBorderFill(xLeft, yTop, xRight, yBottom,
                    topW, leftW, bottomW, rightW, boxWidth, boxHeight,
                    tSegs, lSegs, bSegs, rSegs,
                    tlRadiusX, blRadiusX, trRadiusX, brRadiusX,
                    tlRadiusY, blRadiusY, trRadiusY, brRadiusY);
        }
        return true;
    }

    /**
     * Traces one closed outline clockwise from the top-left corner, fills it and strokes it.
     * Corners are taken in order top-left, top-right, bottom-right, bottom-left, and each corner
     * starts from the first segment of an adjacent edge. The caller guarantees that a rounded
     * corner has a single segment on each drawn adjacent edge.
     */
    private void drawBorderFill(double xLeft, double yTop, double xRight, double yBottom, double topW, double leftW, double bottomW, double rightW, double boxWidth, double boxHeight, ObjectArray tSegs, ObjectArray lSegs, ObjectArray bSegs, ObjectArray rSegs, double tlRadiusX, double blRadiusX, double trRadiusX, double brRadiusX, double tlRadiusY, double blRadiusY, double trRadiusY, double brRadiusY) {
        double x1, y1, xc, yc, x2, y2;
        output.beginText();
        output.clearPath();
        double right = 1.0;
        // top-left corner
        if (tlRadiusX > 0.0) {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                x1 = lSeg.left;
                y1 = lSeg.top;
                xc = x1;
                // The vertical end of the corner is limited by the opposite corner: at most the
                // box midpoint, or where the opposite radius begins when that radius is over half
                // the box.
                if (blRadiusX > 0.0) {
                    if (tlRadiusY < boxHeight / 2.0) {
                        if (blRadiusY > boxHeight / 2.0) {
                            yc = lSeg.bottom - blRadiusY;
                        } else {
                            yc = y1 + boxHeight / 2.0;
                        }
                    } else {
                        yc = y1 + tlRadiusY;
                    }
                } else {
                    yc = lSeg.bottom;
                }
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    // The horizontal end follows the same rule against the top-right radius, or
                    // runs to the segment end when that corner is square.
                    if (trRadiusX > 0.0) {
                        if (tlRadiusX < boxWidth / 2.0) {
                            if (trRadiusX > boxWidth / 2.0) {
                                x2 = tSeg.right - trRadiusX;
                            } else {
                                x2 = x1 + boxWidth / 2.0;
                            }
                        } else {
                            x2 = x1 + tlRadiusX;
                        }
                    } else {
                        x2 = tSeg.right;
                    }
                } else {
                    x2 = x1 + tlRadiusX;
                }
                y2 = y1;
            } else {
                OZRect tSeg = (OZRect) tSegs.getAt(0);
                x1 = tSeg.left;
                y1 = tSeg.top;
                if (trRadiusX > 0.0) {
                    if (tlRadiusX < boxWidth / 2.0) {
                        if (trRadiusX > boxWidth / 2.0) {
                            x2 = tSeg.right - trRadiusX;
                        } else {
                            x2 = x1 + boxWidth / 2.0;
                        }
                    } else {
                        x2 = x1 + tlRadiusX;
                    }
                } else {
                    x2 = tSeg.right;
                }
                y2 = y1;
                xc = x1;
                yc = y1 + tlRadiusY;
            }
            output.lineTo(xc, yc);
            output.moveTo(xc, y1 + tlRadiusY);
            output.drawRect(x1, y1, x1 + tlRadiusX, y2);
            output.moveTo(x2, y2);
        } else {
            // A square corner is placed at the outer point of whichever edge exists, falling back
            // to the box corner.
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                output.lineTo(lSeg.left, lSeg.top);
            } else {
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    output.lineTo(tSeg.left, tSeg.top);
                } else {
                    output.lineTo(xLeft, yTop);
                }
            }
        }

        // top-right corner
        if (trRadiusX > 0.0) {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                x1 = rSeg.right;
                y1 = rSeg.top;
                xc = x1;
                if (brRadiusX > 0.0) {
                    if (trRadiusY < boxHeight / 2.0) {
                        if (brRadiusY > boxHeight / 2.0) {
                            // On the right and bottom-left corners the end points move by 1.0 in
                            // device units, so neighbouring arcs overlap rather than leave a seam.
                            yc = rSeg.bottom - brRadiusY + 1.0;
                        } else {
                            yc = y1 + boxHeight / 2.0 + 1.0;
                        }
                    } else {
                        yc = y1 + trRadiusY + 1.0;
                    }
                } else {
                    yc = rSeg.bottom;
                }
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    if (tlRadiusX > 0.0) {
                        if (trRadiusX < boxWidth / 2.0) {
                            if (tlRadiusX > boxWidth / 2.0) {
                                x2 = tSeg.left + tlRadiusX - 1.0;
                            } else {
                                x2 = x1 - boxWidth / 2.0 - 1.0;
                            }
                        } else {
                            x2 = x1 - trRadiusX - 1.0;
                        }
                    } else {
                        x2 = tSeg.left;
                    }
                } else {
                    x2 = x1 - trRadiusX;
                }
                y2 = y1;
            } else {
                OZRect tSeg = (OZRect) tSegs.getAt(0);
                x1 = tSeg.right;
                y1 = tSeg.top;
                if (tlRadiusX > 0.0) {
                    if (trRadiusX < boxWidth / 2.0) {
                        if (tlRadiusX > boxWidth / 2.0) {
                            x2 = tSeg.left + tlRadiusX - 1.0;
                        } else {
                            x2 = x1 - boxWidth / 2.0 - 1.0;
                        }
                    } else {
                        x2 = x1 - trRadiusX - 1.0;
                    }
                } else {
                    x2 = tSeg.left;
                }
                y2 = y1;
                xc = x1;
                yc = y1 + trRadiusY;
            }
            output.moveTo(x2, y2);
            output.moveTo(x1 - trRadiusX, y2);
            output.drawRect(x1, y1, xc, y1 + trRadiusY);
            output.moveTo(xc, yc);
        } else {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                output.moveTo(rSeg.right, rSeg.top);
            } else {
                if (topW > 0.0) {
                    OZRect tSeg = (OZRect) tSegs.getAt(0);
                    output.moveTo(tSeg.right, tSeg.top);
                } else {
                    output.moveTo(xRight, yTop);
                }
            }
        }

        // bottom-right corner
        if (brRadiusX > 0.0) {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                x1 = rSeg.right;
                y1 = rSeg.bottom;
                xc = x1;
                if (trRadiusX > 0.0) {
                    if (brRadiusY < boxHeight / 2.0) {
                        if (trRadiusY > boxHeight / 2.0) {
                            yc = rSeg.top + trRadiusY;
                        } else {
                            yc = y1 - boxHeight / 2.0;
                        }
                    } else {
                        yc = y1 - brRadiusY;
                    }
                } else {
                    yc = rSeg.top;
                }
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    if (blRadiusX > 0.0) {
                        if (brRadiusX < boxWidth / 2.0) {
                            if (blRadiusX > boxWidth / 2.0) {
                                x2 = bSeg.left + blRadiusX;
                            } else {
                                x2 = x1 - boxWidth / 2.0;
                            }
                        } else {
                            x2 = x1 - brRadiusX;
                        }
                    } else {
                        x2 = bSeg.left;
                    }
                } else {
                    x2 = x1 - brRadiusX;
                }
                y2 = y1;
            } else {
                OZRect bSeg = (OZRect) bSegs.getAt(0);
                x1 = bSeg.right;
                y1 = bSeg.bottom;
                if (blRadiusX > 0.0) {
                    if (brRadiusX < boxWidth / 2.0) {
                        if (blRadiusX > boxWidth / 2.0) {
                            x2 = bSeg.left + blRadiusX;
                        } else {
                            x2 = x1 - boxWidth / 2.0;
                        }
                    } else {
                        x2 = x1 - brRadiusX;
                    }
                } else {
                    x2 = bSeg.left;
                }
                y2 = y1;
                xc = x1;
                yc = y1 - brRadiusY;
            }
            output.moveTo(xc, yc);
            output.moveTo(xc, y1 - brRadiusY);
            output.drawRect(x1, y1, x1 - brRadiusX, y2);
            output.moveTo(x2, y2);
        } else {
            if (rightW > 0.0) {
                OZRect rSeg = (OZRect) rSegs.getAt(0);
                output.moveTo(rSeg.right, rSeg.bottom);
            } else {
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    output.moveTo(bSeg.right, bSeg.bottom);
                } else {
                    output.moveTo(xRight, yBottom);
                }
            }
        }

        // bottom-left corner
        if (blRadiusX > 0.0) {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                x1 = lSeg.left;
                y1 = lSeg.bottom;
                xc = x1;
                if (tlRadiusX > 0.0) {
                    if (blRadiusY < boxHeight / 2.0) {
                        if (tlRadiusY > boxHeight / 2.0) {
                            yc = lSeg.top + tlRadiusY - 1.0;
                        } else {
                            yc = y1 - boxHeight / 2.0 - 1.0;
                        }
                    } else {
                        yc = y1 - blRadiusY - 1.0;
                    }
                } else {
                    yc = lSeg.top;
                }
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    if (brRadiusX > 0.0) {
                        if (blRadiusX < boxWidth / 2.0) {
                            if (brRadiusX > boxWidth / 2.0) {
                                x2 = bSeg.right - brRadiusX + 1.0;
                            } else {
                                x2 = x1 + boxWidth / 2.0 + 1.0;
                            }
                        } else {
                            x2 = x1 + blRadiusX + 1.0;
                        }
                    } else {
                        x2 = bSeg.right;
                    }
                } else {
                    x2 = x1 + blRadiusX;
                }
                y2 = y1;
            } else {
                OZRect bSeg = (OZRect) bSegs.getAt(0);
                x1 = bSeg.left;
                y1 = bSeg.bottom;
                if (brRadiusX > 0.0) {
                    if (blRadiusX < boxWidth / 2.0) {
                        if (brRadiusX > boxWidth / 2.0) {
                            x2 = bSeg.right - brRadiusX + 1.0;
                        } else {
                            x2 = x1 + boxWidth / 2.0 + 1.0;
                        }
                    } else {
                        x2 = x1 + blRadiusX + 1.0;
                    }
                } else {
                    x2 = bSeg.right;
                }
                y2 = y1;
                xc = x1;
                yc = y1 - blRadiusY;
            }
            output.moveTo(x2, y2);
            output.moveTo(x1 + blRadiusX, y2);
            output.drawRect(x1, y1, xc, y1 - blRadiusY);
            output.moveTo(xc, yc);
        } else {
            if (leftW > 0.0) {
                OZRect lSeg = (OZRect) lSegs.getAt(0);
                output.moveTo(lSeg.left, lSeg.bottom);
            } else {
                if (bottomW > 0.0) {
                    OZRect bSeg = (OZRect) bSegs.getAt(0);
                    output.moveTo(bSeg.left, bSeg.bottom);
                } else {
                    output.moveTo(xLeft, yBottom);
                }
            }
        }
        // The path is cleared after filling and stroking, so the next outline starts empty.
        output.fillPath();
        output.stroke();
        output.clearPath();
    }

}
