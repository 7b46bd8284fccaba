/*
 * Draws a small marker symbol of a numbered type, centered on a point and scaled by size. A first
 * switch picks, per type, the fill color (the user fill, none, or a solid fill) and a one-unit
 * pen. A second switch draws the shape. At the end the values returned by selectColor and
 * selectPen are handed back to the canvas. Unknown types select nothing and draw nothing.
 */
package oz.util;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import oz.client.OZPoint;
import oz.client.render.Canvas;

public class SymbolRenderer {
    /**
     * Passes every argument through to drawSymbol unchanged.
     */
    public static void draw(Canvas g, int nSymbolType, double centerX, double centerY,
            double size, boolean fillMode, int fillUserColor, int lineUserColor, double innerlineWidth)
    {
        drawSymbol(g, nSymbolType, centerX, centerY, size, fillMode, fillUserColor, lineUserColor, innerlineWidth);
    }

    public static void drawSymbol(Canvas g, int nSymbolType, double centerX, double centerY,
            double size, boolean fillMode, int fillUserColor, int lineUserColor, double innerlineWidth)
    {
        boolean useColor= false;
        ColorValue prevColor= null, lastColor= null;

        boolean usePen= false;
        Brush newPen= null;

        // select fill color and pen for the symbol type
        switch(nSymbolType) {
            // Fillable shapes use the user fill only when fillMode is set; otherwise a null color
            // is selected and only the outline is drawn.
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 16:
            case 17:
            case 24:
                if(fillMode) {
                    lastColor= g.createFillColor(fillUserColor);
                    prevColor= g.selectColor(lastColor);
                    useColor= true;
                }
                else {
                    prevColor= g.selectColor((ColorValue) null);
                    useColor= true;
                }

                newPen= g.selectPen(g.createPen(1, lineUserColor));
                usePen= true;

                break;
            // Line-only symbols use a line pen and no fill; if no pen can be made, the method
            // returns before selecting anything.
            case 2:
            case 7:
            case 9:
                Brush tmpBrush= g.createLinePen(1, lineUserColor);
                if (tmpBrush == null) return;

                prevColor= g.selectColor((ColorValue) null);
                useColor= true;

                newPen= g.selectPen(tmpBrush);
                usePen= true;

                break;
            // Outline variants of the square, circle, triangles, diamond and star always draw with
            // a null fill.
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 25:
                prevColor= g.selectColor((ColorValue) null);
                useColor= true;

                newPen= g.selectPen(g.createPen(1, lineUserColor));
                usePen= true;

                break;
            // The outer square of type 23 starts unfilled; its inner square is filled later in the
            // shape switch.
            case 23:
                prevColor= g.selectColor((ColorValue) null);
                useColor= true;

                newPen= g.selectPen(g.createPen(1, lineUserColor));
                usePen= true;

                break;
            // Uses a solid fill and a pen of the same fill color. If no pen can be created, the
            // chosen color is handed back before returning.
            case 26:
                lastColor= g.createSolidFillColor(fillUserColor);
                prevColor= g.selectColor(lastColor);
                useColor= true;

                Brush tmpPen= g.createFillPen(1, fillUserColor);
                if (tmpPen == null) {
                    if(useColor) g.selectColor(prevColor);

                    return;
                }

                newPen= g.selectPen(tmpPen);
                usePen= true;

                break;
            default:
                break;
        }

        // draw the symbol shape
        switch(nSymbolType) {
            case 1:
            case 18:
                g.rectangle(centerX-size/2,centerY-size/2,centerX+size/2,centerY+size/2);
                break;
            // Both draw an X through the corners of the size-by-size box; type 2 adds a vertical
            // stroke to make six arms.
            case 2:
            case 7:
                g.beginPath();
                g.moveTo(centerX-size/2,centerY-size/2);
                g.lineTo(centerX+size/2,centerY+size/2);
                g.moveTo(centerX-size/2,centerY+size/2);
                g.lineTo(centerX+size/2,centerY-size/2);

                if (nSymbolType == 2) {
                    g.moveTo(centerX,centerY-size/2);
                    g.lineTo(centerX,centerY+size/2);
                }
                g.endPath();
                break;
            case 3:
            case 19:
                g.ellipse(centerX-size/2,centerY-size/2,centerX+size/2,centerY+size/2);
                break;
            // Equilateral triangle, apex up, with its centroid on the center point. For size 6,
            // the base sits about 1.73 below center and the apex about 3.46 above it, giving
            // height size*sqrt(3)/2 ≈ 5.2.
            case 4:
            case 20:
                g.polygon(new OZPoint[] { new OZPoint(centerX-size/2,centerY+size/(2*Math.sqrt(3))),
                                   new OZPoint(centerX+size/2,centerY+size/(2*Math.sqrt(3))),
                                   new OZPoint(centerX,centerY-size/(Math.sqrt(3)))}, 3);
                break;
            case 5:
            case 21:
                g.polygon(new OZPoint[] { new OZPoint(centerX,centerY-size/2),
                                   new OZPoint(centerX-size/2,centerY),
                                   new OZPoint(centerX,centerY+size/2),
                                   new OZPoint(centerX+size/2,centerY)}, 4);
                break;
            // Flat ellipse of full width and height 2; type 8 is the same at 70% width.
            case 6:
                g.ellipse(centerX-size/2,centerY-1,centerX+size/2,centerY+1);
                break;
            case 8:
                g.ellipse(centerX-size/2*0.7,centerY-1,centerX+size/2*0.7,centerY+1);
                break;
            case 9:
                g.beginPath();
                g.moveTo(centerX-size/2,centerY);
                g.lineTo(centerX+size/2,centerY);
                g.moveTo(centerX,centerY+size/2);
                g.lineTo(centerX,centerY-size/2);
                g.endPath();
                break;
            // The same triangle mirrored, apex down.
            case 17:
            case 22:
                g.polygon(new OZPoint[] { new OZPoint(centerX-size/2,centerY-size/(2*Math.sqrt(3))),
                                   new OZPoint(centerX+size/2,centerY-size/(2*Math.sqrt(3))),
                                   new OZPoint(centerX,centerY+size/(Math.sqrt(3)))}, 3);
                break;
            case 23:
                {
                    // The outer half-width is 2/3 of size, so the square spans 4/3 of size. For
                    // size 9 it runs from center-6 to center+6, and the inner square from center-3
                    // to center+3.
                    double nOutSize= size * 2 / 3;
                    double nInSize= size / 3;
                    g.rectangle(centerX-nOutSize,centerY-nOutSize,centerX+nOutSize,centerY+nOutSize);

                    // Hands back the first color before creating the user fill for the inner
                    // square; if that fill cannot be created, only the outer square is drawn.
                    if(useColor) g.selectColor(prevColor);
                    ColorValue newColor= g.createFillColor(fillUserColor);
                    if (newColor == null) return;
                    prevColor= g.selectColor(newColor);
                    useColor= true;

                    g.rectangle(centerX-nInSize,centerY-nInSize,centerX+nInSize,centerY+nInSize);
                    break;
                }
            case 26:
                {
                    double nOutSize= size * 2 / 3;
                    // The inner square is white and inset by innerlineWidth from the outer edge,
                    // so innerlineWidth acts as the colored border width.
                    double nInSize= size / 2;

                    g.rectangle(centerX-nOutSize,centerY-nOutSize,centerX+nOutSize,centerY+nOutSize);

                    if(useColor) g.selectColor(prevColor);
                    if (lastColor != null) {
                        lastColor= null;
                    }
                    ColorValue newColor= g.createSolidFillColor(OZ.rgb(0xff, 0xff, 0xff));

                    if (newColor == null) return;
                    prevColor= g.selectColor(newColor);
                    useColor= true;

                    // The inset square is drawn only while innerlineWidth - 1 < size/2. For size
                    // 12, a width of 3 gives 2 < 6 and an inner square from center-5 to center+5,
                    // while a width of 7 gives 6 < 6, which fails, so the square stays fully
                    // colored.
                    if (innerlineWidth - 1 < nInSize) {
                        g.rectangle(centerX-nOutSize+innerlineWidth,centerY-nOutSize+innerlineWidth,
                                centerX+nOutSize-innerlineWidth,centerY+nOutSize-innerlineWidth);
                    }

                    break;
                }
            case 24:
            case 25:
                {
                    g.beginPath();
                    // draw 5 star
                    g.moveTo(centerX, centerY-size/2);
                    // Ten vertices spaced 36° apart alternate between the inner radius (odd i) and
                    // the outer radius size/2 (even i), starting from the top point.
                    double nDelta = Math.PI*2/10;
                    // 0.9424777960769379 is 3π/10 (54°), so the inner radius is R·sin 18°/sin 54°
                    // ≈ 0.382·R. For size 10 that gives R = 5 and r ≈ 1.91.
                    double nR = size/2*(Math.sin(Math.PI/10)/Math.sin(0.9424777960769379));

                    for(int i=1;i<10;i++) {
                        double aR= nR;//small r

                        if(i%2 == 0) {
                            aR = size/2;// big R
                        }

                        double x= aR*Math.sin(nDelta*i);
                        double y= aR*Math.cos(nDelta*i);

                        // y is subtracted because canvas y grows downward, so i = 0 would be the
                        // top point.
                        g.lineTo(centerX + x, centerY - y);
                    }

                    g.lineTo(centerX, centerY-size/2);
                    g.closePath();
                    g.endPath();
                    break;
                }
            default:
                break;
        }

        // Hands the last selectColor result back to the canvas; in types 23 and 26 that is the
        // result of the second selection.
        if(useColor) {
            g.selectColor(prevColor);
        }

        if(usePen) {
            g.selectPen(newPen);
        }
    }
}
