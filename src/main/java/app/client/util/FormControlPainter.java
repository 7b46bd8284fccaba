/*
 * Paints small form controls onto a Canvas: check boxes, radio buttons, sunken and tinted bevel
 * frames, and spinner arrow buttons. The check box and radio button paths work in three stages.
 * They read box style, box alignment, size, bevel depth and color, box and mark colors and checked
 * state from the shape, casting it to RadioButtonShape or BooleanCaptionShape by its shape type.
 * They then derive a vertical position from the cell height, font height and VALIGN property, and
 * finally draw the box, frame and mark and return that aligned y. Frames are built from thin
 * filled strips layered from the outside in. Round shapes and arrows are drawn by installing a pen
 * and fill on the canvas and putting the previous ones back afterwards.
 */
package app.client.util;

import collections.Brush;
import collections.ColorValue;
import collections.IntTriple;
import collections.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.BooleanCaptionShape;
import app.client.shape.ShapeObj;
import app.client.shape.ShapeUtil;
import app.client.shape.RadioButtonShape;

/**
 * Holds no fields; every method is static and works only on the canvas and the values passed in.
 */
public class FormControlPainter
{
    public FormControlPainter()
    {
    }
    
    /**
     * Passes bCenterVert as false, so drawY equals the computed position and the box is drawn
     * exactly at the y this returns.
     */
    static public double drawCheckBox (ShapeObj fShObj, Canvas can,
        double xStart, double yStart, double cellHeight, boolean bColorized)
    {
        return FormControlPainter.drawCheckBoxAligned (
            fShObj, can, xStart, yStart, cellHeight, bColorized, false);
    }
    
    /** A radio button (RadioButtonShape) drawn in form style with a check style set: a check box. */
    static public double paintFormStyle (ShapeObj fShObj, Canvas can,
        double xStart, double yStart, double cellHeight, boolean bColorized)
    {
        // Goes through drawCheckBox, so the shape's type decides the cast: type 52 is read as
        // RadioButtonShape, any other type as BooleanCaptionShape.
        return drawCheckBox (fShObj, can, xStart, yStart, cellHeight, bColorized);
    }

    /** A radio button (RadioButtonShape) in its own look. */
    static public double paintPlainStyle (ShapeObj fShObj, Canvas can,
        double xStart, double yStart, double cellHeight, boolean bColorized)
    {
        // Routed through drawRadioButton, where any shape not of type 53 is read as
        // RadioButtonShape.
        return drawRadioButton (fShObj, can, xStart, yStart, cellHeight, bColorized);
    }

    // Returns the aligned y position of the box.
    static public double drawCheckBoxAligned (ShapeObj fShObj,
        Canvas can, double xStart, double yStart, double cellHeight,
        boolean bColorized, boolean bCenterVert)
    {
        // verticalAlign receives the box style and later serves as the bevel style;
        // horizontalAlign receives the box alignment and only decides whether the VALIGN property
        // is consulted.
        int verticalAlign = 0, horizontalAlign = 0, bevelColor = 0;
        double boxSize = 0, bevelDepth = 0;
        int boxBkColor = 0, tickColor = 0;
        int alignMethod = 0;
        boolean bChecked;
        
        // Shape type 52 is read as a RadioButtonShape and every other type as a BooleanCaptionShape; the
        // radio button method maps its types the other way round.
        if (fShObj.getShapeType() == 52)
        {
            verticalAlign = ((RadioButtonShape)fShObj).getBoxStyle();
            horizontalAlign = ((RadioButtonShape)fShObj).getBoxAlign();
            boxSize = ((RadioButtonShape)fShObj).getBoxSize();
            bevelDepth = ((RadioButtonShape)fShObj).getBevelDepth();
            bevelColor = ((RadioButtonShape)fShObj).getBevelColor();
            // Without bColorized the shape's own colors are ignored and a fixed light gray box
            // with a mid gray tick is used.
            boxBkColor = (bColorized ?
                ((RadioButtonShape)fShObj).getBoxColor() : OZ.rgb(240, 240, 240));
            tickColor = (bColorized ?
                ((RadioButtonShape)fShObj).getMarkColor() : OZ.rgb(160, 160, 160));
            bChecked = ((RadioButtonShape)fShObj).isChecked();
        }
        else
        {
            verticalAlign = ((BooleanCaptionShape)fShObj).getBoxStyle();
            horizontalAlign = ((BooleanCaptionShape)fShObj).getBoxAlign();
            boxSize = ((BooleanCaptionShape)fShObj).getBoxSize();
            bevelDepth = ((BooleanCaptionShape)fShObj).getBevelDepth();
            bevelColor = ((BooleanCaptionShape)fShObj).getBevelColor();
            boxBkColor = (bColorized ?
                ((BooleanCaptionShape)fShObj).getBoxColor() : OZ.rgb(240, 240, 240));
            tickColor = (bColorized ?
                ((BooleanCaptionShape)fShObj).getMarkColor() : OZ.rgb(160, 160, 160));
            bChecked = ((BooleanCaptionShape)fShObj).isChecked();
        }
        
        double currentX = xStart, currentY = yStart;
        
        // The font height, an int, is treated as the height of one text line when the box is
        // centred on a line instead of on the whole cell.
        int fontSizeCm = fShObj.getFontHeight();
        double rectSize = boxSize;
        
        // Worked example with yStart 100, cellHeight 20, box size 10 and font height 12: methods
        // 0, 3 and 4 give 105, method 1 gives 101, and method 2 gives 100 + 20 - 12 + 1 = 109. Any
        // other parsed value leaves the box at yStart.
        if (horizontalAlign == 0)
        {
            // getProperty must return a non-null value here, since toString is called on it
            // directly.
            String vertAlignBuf = fShObj.getProperty("VALIGN").toString();
            alignMethod = OZ.parseAlign (vertAlignBuf);
            if (alignMethod == 0 ||
                alignMethod == 3 ||
                alignMethod == 4)
            {
                currentY += (cellHeight - rectSize) / 2;
            }
            else if (alignMethod == 1)
            {
                // centred on a text line at the top of the cell
                currentY += (fontSizeCm - rectSize) / 2;
            }
            else if (alignMethod == 2)
            {
                // centred on a text line at the bottom of the cell
                currentY = currentY + cellHeight - fontSizeCm + (fontSizeCm - rectSize) / 2;
            }
        }
        else
        {
            // Any nonzero box alignment skips VALIGN entirely and centres the box in the cell.
            currentY += (cellHeight - rectSize) / 2;
        }
        
        // the box is drawn at the aligned position unless centring is left to the caller
        double drawY = yStart;
        // With canvas mode 2 or bCenterVert false the box is drawn where the returned y says;
        // otherwise it is drawn at yStart while the caller still receives the aligned y.
        if (can.mode == 2 || !bCenterVert)
            drawY = currentY;
        
        // A zero or negative size draws nothing but still reports the aligned position.
        if (rectSize <= 0)
            return currentY;
        double squareSize = rectSize;
        
        int backgroundColor = OZ.rgb(255, 255, 255);
        // The face is filled first so that the frame strips drawn next lie over its edges.
        can.fillRect(currentX, drawY, squareSize, squareSize, boxBkColor);
        
        // style 0 falls back to the environment default
        int bevelStyle = verticalAlign;
        // Only style 2 draws an outline; every other value, including the fallback 1, gets the 3D
        // frame.
        if (bevelStyle == 0)
            bevelStyle = (Environment.s_beForm ? 2 : 1);
        
        // A depth of zero or less leaves the box without any frame.
        if (bevelDepth > 0)
        {
            if (bevelStyle == 2) // outline
            {
                // All four border widths equal the bevel depth, in the shape's bevel color.
                can.drawBorder(1, currentX, drawY,
                    squareSize, squareSize, bevelDepth, bevelDepth, bevelDepth, bevelDepth, bevelColor);
            }
            else // 3D
            {
                // Each 3D ring is one and a half times the bevel depth. With depth 1 and a 12
                // square the ring is 1.5: white covers the bottom and right 1.5, and gray covers
                // the top and left up to 10.5, meeting the white without overlap. Next comes a
                // light gray inner ring whose bottom strip starts at 9, then dark gray inner
                // strips 7.5 long starting at 1.5, giving a sunken look.
                double newBevelDepth = 3 * bevelDepth / 2;
                can.fillRect(currentX, drawY + squareSize - newBevelDepth, squareSize, newBevelDepth, backgroundColor);
                can.fillRect(currentX + squareSize - newBevelDepth, drawY, newBevelDepth, squareSize, backgroundColor);
                
                int outlineColor = OZ.rgb(160, 160, 160);
                can.fillRect(currentX, drawY, squareSize - newBevelDepth, newBevelDepth, outlineColor);
                can.fillRect(currentX, drawY, newBevelDepth, squareSize - newBevelDepth, outlineColor);
                
                can.fillRect(currentX + newBevelDepth, drawY + squareSize - 2 * newBevelDepth,
                    squareSize - 2 * newBevelDepth, newBevelDepth, OZ.rgb(227, 227, 227));
                can.fillRect(currentX + squareSize - 2 * newBevelDepth, drawY + newBevelDepth,
                    newBevelDepth, squareSize - 2 * newBevelDepth, OZ.rgb(227, 227, 227));
                
                can.fillRect(currentX + newBevelDepth, drawY + newBevelDepth,
                    squareSize - 3 * newBevelDepth, newBevelDepth, OZ.rgb(105, 105, 105));
                can.fillRect(currentX + newBevelDepth, drawY + newBevelDepth,
                    newBevelDepth, squareSize - 3 * newBevelDepth, OZ.rgb(105, 105, 105));
            }
        }
        
        // tick mark
        if (bChecked)
        {
            // The tick is stroked with a 1.5 wide pen. The fill is cleared so the open polyline is
            // not filled, and the previous pen and fill are put back afterwards. If the pen cannot
            // be created the tick is skipped.
            Brush br = can.createLinePen (1.5, tickColor);
            if (br != null)
            {
                ColorValue cv = can.setFill ((ColorValue)null);
                Brush orig = can.setPen (br);
                can.beginPath();
                // The three points lie at fixed fractions of the square; for a 12 square they are
                // (3, 5.4), (4.8, 9.6) and (9, 2.4) from its top left corner.
                can.moveTo (currentX + squareSize * 0.25, drawY + squareSize * 0.45f);
                can.lineTo (currentX + squareSize * 0.40f, drawY + squareSize * 0.80f);
                can.lineTo (currentX + squareSize * 0.75, drawY + squareSize * 0.20f);
                can.endPath();
                can.setFill (cv);
                can.setPen (orig);
            }
        }
        
        // The aligned position is returned even when the box was drawn at yStart.
        return currentY;
    }
    
    
    /**
     * bCenterVert is fixed to false, so the button is drawn at the y this returns.
     */
    static public double drawRadioButton (ShapeObj fShObj, Canvas can,
        double xStart, double yStart, double cellHeight, boolean bColorized)
    {
        return FormControlPainter.drawRadioButtonAligned (
            fShObj, can, xStart, yStart, cellHeight, bColorized, false);
    }
    
    // Returns the aligned y position of the button.
    static public double drawRadioButtonAligned (ShapeObj fShObj,
        Canvas can, double xStart, double yStart, double cellHeight,
        boolean bColorized, boolean bCenterVert)
    {
        int verticalAlign = 0, horizontalAlign = 0, bevelColor = 0;
        double boxSize = 0, bevelDepth = 0;
        int frameColor = 0, fillColor = 0;
        int alignMethod = 0;
        boolean bOn;
        
        // Shape type 53 is read as a BooleanCaptionShape and every other type as a RadioButtonShape.
        if (fShObj.getShapeType() == 53)
        {
            verticalAlign = ((BooleanCaptionShape)fShObj).getBoxStyle();
            horizontalAlign = ((BooleanCaptionShape)fShObj).getBoxAlign();
            boxSize = ((BooleanCaptionShape)fShObj).getBoxSize();
            bevelDepth = ((BooleanCaptionShape)fShObj).getBevelDepth();
            bevelColor = ((BooleanCaptionShape)fShObj).getBevelColor();
            // The mark color becomes frameColor, which paints the selection dot, and the box color
            // becomes fillColor, which fills the circle; without bColorized both are fixed grays.
            frameColor = (bColorized ?
                ((BooleanCaptionShape)fShObj).getMarkColor() : OZ.rgb(160, 160, 160));
            fillColor = (bColorized ?
                ((BooleanCaptionShape)fShObj).getBoxColor() : OZ.rgb(240, 240, 240));
            bOn = ((BooleanCaptionShape)fShObj).isChecked();
        }
        else
        {
            verticalAlign = ((RadioButtonShape)fShObj).getBoxStyle();
            horizontalAlign = ((RadioButtonShape)fShObj).getBoxAlign();
            boxSize = ((RadioButtonShape)fShObj).getBoxSize();
            bevelDepth = ((RadioButtonShape)fShObj).getBevelDepth();
            bevelColor = ((RadioButtonShape)fShObj).getBevelColor();
            frameColor = (bColorized ?
                ((RadioButtonShape)fShObj).getMarkColor() : OZ.rgb(160, 160, 160));
            fillColor = (bColorized ?
                ((RadioButtonShape)fShObj).getBoxColor() : OZ.rgb(240, 240, 240));
            bOn = ((RadioButtonShape)fShObj).isChecked();
        }
        
        double currentX = xStart, currentY = yStart;
        
        int fontSizeCm = fShObj.getFontHeight();
        double rectSize = boxSize;
        
        // Same alignment rules as the check box: box alignment 0 reads VALIGN, and any other value
        // centres the button in the cell.
        if (horizontalAlign == 0)
        {
            String vertAlignBuf = fShObj.getProperty("VALIGN").toString();
            alignMethod = OZ.parseAlign (vertAlignBuf);
            if (alignMethod == 0 ||
                alignMethod == 3 ||
                alignMethod == 4)
            {
                currentY += (cellHeight - rectSize) / 2;
            }
            else if (alignMethod == 1)
            {
                // centred on a text line at the top of the cell
                currentY += (fontSizeCm - rectSize) / 2;
            }
            else if (alignMethod == 2)
            {
                // centred on a text line at the bottom of the cell
                currentY = currentY + cellHeight - fontSizeCm + (fontSizeCm - rectSize) / 2;
            }
        }
        else
        {
            currentY += (cellHeight - rectSize) / 2;
        }
        
        // the button is drawn at the aligned position unless centring is left to the caller
        double drawY = yStart;
        if (can.mode == 2 || !bCenterVert)
            drawY = currentY;
        
        // Nothing is drawn for a zero or negative diameter.
        if (rectSize <= 0)
            return currentY;
        double diameter = rectSize;
        
        // style 0 falls back to the environment default
        int bevelStyle = verticalAlign;
        if (bevelStyle == 0)
            bevelStyle = (Environment.s_beForm ? 2 : 1);
        
        // With no bevel depth the pen is set to null, so drawEllipse paints only a filled disc.
        // Its four arguments are the left, top, right and bottom of the bounding square.
        // createFill yields the fill to install, and setFill returns the previous fill, which is
        // restored afterwards.
        if (bevelDepth <= 0)
        {
            int backColor = OZ.rgb(255, 255, 255);
            ColorValue oldFillCv = can.createFill (fillColor);
            // If the fill cannot be created the method returns before any drawing, so the
            // selection dot is skipped as well.
            if (oldFillCv == null)
                return currentY;
            
            Brush oldLineBrush = can.setPen ((Brush)null);
            ColorValue oldLineCv = can.setFill (oldFillCv);
            can.drawEllipse (currentX, drawY, currentX + diameter, drawY + diameter);
            can.setPen (oldLineBrush);
            can.setFill (oldLineCv);
        }
        else if (bevelStyle == 2) // outline
        {
            int backColor = OZ.rgb(255, 255, 255);
            ColorValue oldFillCv = can.createFill (fillColor);
            if (oldFillCv == null)
                return currentY;
            
            // The pen is as wide as the bevel, and the ellipse is inset by half that width so the
            // stroke stays inside the square: with diameter 12 and depth 2 the ellipse runs from 1
            // to 11.
            Brush newLineBrush = can.createPen (bevelDepth, bevelColor);
            if (newLineBrush == null)
                return currentY;
            Brush oldLineBrush = can.setPen (newLineBrush);
            ColorValue oldLineCv = can.setFill (oldFillCv);
            can.drawEllipse (currentX + bevelDepth / 2, drawY + bevelDepth / 2,
                currentX + diameter - bevelDepth / 2, drawY + diameter - bevelDepth / 2);
            can.setPen (oldLineBrush);
            can.setFill (oldLineCv);
        }
        else // 3D
        {
            // With depth 1 and diameter 12 the ring width is 1.5. The white pen, 3 wide, centred
            // on an ellipse inset by 1.5, covers the band from the edge to 3 in, while the
            // installed fill fills the middle. The light gray pen, 1.5 wide at inset 2.25, then
            // covers the band from 1.5 to 3 in.
            double newBevelDepth = 3 * bevelDepth / 2;
            
            int backColor = OZ.rgb(255, 255, 255);
            ColorValue oldFillCv = can.createFill (fillColor);
            if (oldFillCv == null)
                return currentY;
            
            // light outer and inner rings
            Brush newLineBrush2 = can.createPen (2 * newBevelDepth, backColor);
            if (newLineBrush2 == null)
                return currentY;
            Brush oldLineBrush2 = can.setPen (newLineBrush2);
            ColorValue oldLineCv2 = can.setFill (oldFillCv);
            can.drawEllipse (currentX + newBevelDepth, drawY + newBevelDepth,
                currentX + diameter - newBevelDepth, drawY + diameter - newBevelDepth);
            can.setPen (oldLineBrush2);
            Brush newLineBrush3 = can.createPen (newBevelDepth, OZ.rgb(227, 227, 227));
            if (newLineBrush3 == null)
                return currentY;
            Brush oldLineBrush3 = can.setPen (newLineBrush3);
            can.drawEllipse (currentX + 3 * newBevelDepth / 2, drawY + 3 * newBevelDepth / 2,
                currentX + diameter - 3 * newBevelDepth / 2, drawY + diameter - 3 * newBevelDepth / 2);
            can.setPen (oldLineBrush3);
            can.setFill (oldLineCv2);
            
            // dark arcs over the upper left half
            int frameGray = OZ.rgb(160, 160, 160);
            Brush newLineBrush = can.createPen (2 * newBevelDepth, frameGray);
            if (newLineBrush == null)
                return currentY;
            Brush oldLineBrush = can.setPen (newLineBrush);
            // The fill is cleared so the arcs are stroked only. The angles are 45 and 180 degrees
            // converted by pi over 180. The gray arc reuses the white band's geometry and the dark
            // gray arc the light gray band's, so the darker pair overlays the lighter rings only
            // along the arc.
            ColorValue newFillCv = can.setFill ((ColorValue)null);
            double degreesToRadians = 0.017453292519943295;
            can.drawArc (currentX + newBevelDepth, drawY + newBevelDepth,
                currentX + diameter - newBevelDepth, drawY + diameter - newBevelDepth,
                45.0 * degreesToRadians, 180.0 * degreesToRadians);
            can.setPen (oldLineBrush);
            can.setFill (newFillCv);
            
            int darkGray = OZ.rgb(105, 105, 105);
            newLineBrush = can.createPen (newBevelDepth, darkGray);
            if (newLineBrush == null)
                return currentY;
            oldLineBrush = can.setPen (newLineBrush);
            newFillCv = can.setFill ((ColorValue)null);
            can.drawArc (currentX + 3 * newBevelDepth / 2, drawY + 3 * newBevelDepth / 2,
                currentX + diameter - 3 * newBevelDepth / 2, drawY + diameter - 3 * newBevelDepth / 2,
                45.0 * degreesToRadians, 180.0 * degreesToRadians);
            can.setPen (oldLineBrush);
            can.setFill (newFillCv);
        }
        
        // selection dot
        if (bOn)
        {
            // The dot covers the middle third of the button: for diameter 12 it spans 4 to 8 on
            // each axis. frameColor is used as both pen and fill, and both are restored
            // afterwards; if the fill cannot be created the dot is skipped.
            ColorValue dotOldFillCv = can.createFill (frameColor);
            if (dotOldFillCv != null)
            {
                ColorValue dotNewLineCv = can.setFill (dotOldFillCv);
                Brush backLineBrush = can.setPen (can.createColorPen (frameColor));
                can.drawEllipse (currentX + diameter / 3, drawY + diameter / 3,
                    currentX + 2 * diameter / 3, drawY + 2 * diameter / 3);
                can.setPen (backLineBrush);
                can.setFill (dotNewLineCv);
            }
        }
        
        return currentY;
    }
    
    // Draws a bevel in shades of the shape's face color.
    static public void drawTintedBevel (ShapeObj fShObj,
        Canvas can, double xStart, double yStart,
        double fixedWidth, double fixedHeight)
    {
        // The frame depth is fixed at 0.75 whatever the shape's own bevel settings are.
        double currentX = xStart, currentY = yStart;
        int bevelColor = fShObj.getFaceColor();
        double bevelDepth = 0.75;
        
        Object obj;
        // The third component of the face color's triple is scaled by four factors and capped at
        // 255. oldC keeps the original value, so every factor applies to it rather than to the
        // previous result, even though the triple is changed in place. Example with a third
        // component of 200: 87, 189, 133 and 213.
        IntTriple triple = OZ.colorToTriple (bevelColor);
        int oldC = triple.third;
        double factor;
        
        // The darkest tone goes on the outer bottom and right strips.
        factor = 0.436;
        triple.third = OZ.min (255, (int)OZ.round (oldC * factor));
        int c = OZ.tripleToColor (triple);
        can.fillRect (currentX, currentY + fixedHeight - bevelDepth, fixedWidth, bevelDepth, c);
        can.fillRect (currentX + fixedWidth - bevelDepth, currentY, bevelDepth, fixedHeight, c);
        
        // The outer top and left strips stop one depth short of the far edges, so they meet the
        // dark strips at the corners.
        factor = 0.944;
        triple.third = OZ.min (255, (int)OZ.round (oldC * factor));
        c = OZ.tripleToColor (triple);
        can.fillRect (currentX, currentY, fixedWidth - bevelDepth, bevelDepth, c);
        can.fillRect (currentX, currentY, bevelDepth, fixedHeight - bevelDepth, c);
        
        // The inner bottom and right strips sit one depth inside the outer ring.
        factor = 0.665;
        triple.third = OZ.min (255, (int)OZ.round (oldC * factor));
        c = OZ.tripleToColor (triple);
        can.fillRect (currentX + bevelDepth, currentY + fixedHeight - 2 * bevelDepth,
            fixedWidth - 2 * bevelDepth, bevelDepth, c);
        can.fillRect (currentX + fixedWidth - 2 * bevelDepth, currentY + bevelDepth,
            bevelDepth, fixedHeight - 2 * bevelDepth, c);
        
        // This is the only factor above 1, so only this tone can reach the 255 cap, for example
        // from an original of 240 or more.
        factor = 1.064;
        triple.third = OZ.min (255, (int)OZ.round (oldC * factor));
        c = OZ.tripleToColor (triple);
        can.fillRect (currentX + bevelDepth, currentY + bevelDepth,
            fixedWidth - 3 * bevelDepth, bevelDepth, c);
        can.fillRect (currentX + bevelDepth, currentY + bevelDepth,
            bevelDepth, fixedHeight - 3 * bevelDepth, c);
    }
    
    // Draws a sunken gray bevel.
    static public void drawBevel (Canvas can, double xStart, double yStart,
        double fixedWidth, double fixedHeight)
    {
        double currentX = xStart, currentY = yStart;
        double bevelDepth = 0.75;
        
        // Uses the same strip layout and colors as the check box's 3D frame, but the ring is the
        // fixed 0.75 rather than 1.5 times a shape's depth. The outer ring takes the first 0.75 on
        // each side and the inner ring the next 0.75.
        double newBevelDepth = bevelDepth;
        int backgroundColor = OZ.rgb(255, 255, 255);
        can.fillRect(currentX, currentY + fixedHeight - newBevelDepth, fixedWidth, newBevelDepth, backgroundColor);
        can.fillRect(currentX + fixedWidth - newBevelDepth, currentY, newBevelDepth, fixedHeight, backgroundColor);
        
        int outlineColor = OZ.rgb(160, 160, 160);
        can.fillRect(currentX, currentY, fixedWidth - newBevelDepth, newBevelDepth, outlineColor);
        can.fillRect(currentX, currentY, newBevelDepth, fixedHeight - newBevelDepth, outlineColor);
        
        can.fillRect(currentX + newBevelDepth, currentY + fixedHeight - 2 * newBevelDepth,
            fixedWidth - 2 * newBevelDepth, newBevelDepth, OZ.rgb(227, 227, 227));
        can.fillRect(currentX + fixedWidth - 2 * newBevelDepth, currentY + newBevelDepth,
            newBevelDepth, fixedHeight - 2 * newBevelDepth, OZ.rgb(227, 227, 227));
        
        can.fillRect(currentX + newBevelDepth, currentY + newBevelDepth,
            fixedWidth - 3 * newBevelDepth, newBevelDepth, OZ.rgb(105, 105, 105));
        can.fillRect(currentX + newBevelDepth, currentY + newBevelDepth,
            newBevelDepth, fixedHeight - 3 * newBevelDepth, OZ.rgb(105, 105, 105));
    }
    
    
    // Draws a single button with a downward arrow.
    static public void drawSpinnerButton (ShapeObj shObj, Canvas can,
        double xStart, double yStart, double imageWidth,
        double imageHeight, boolean bUpButton)
    {
        // unless the shape is of type 59 or flag bit 1 is set, the height follows the font height
        if (shObj.getShapeType() != 59 &&
            (ShapeUtil.renderOptions & 1) == 0)
            imageHeight = shObj.getFontHeight() + 5;
        
        // The face is inset 1.5 from the origin, has a fixed width of 12, and its height is
        // imageHeight minus 3. With font height 10, imageHeight becomes 15 and the face is 12 by
        // 12.
        double bevelDepth = 0.75;
        double currentX = xStart + 2 * bevelDepth;
        double currentY = yStart + 2 * bevelDepth;
        double fixedWidth = 12;
        double fixedHeight = imageHeight - 4 * bevelDepth;
        
        int bkColor = OZ.rgb(240, 240, 240);
        can.fillRect(currentX, currentY, fixedWidth, fixedHeight, bkColor);
        
        // This is a raised look, the reverse of drawBevel: dark outer bottom and right, light
        // outer top and left, gray inner bottom and right, white inner top and left.
        int outlineColor = OZ.rgb(105, 105, 105);
        can.fillRect(currentX, currentY + fixedHeight - bevelDepth,
            fixedWidth, bevelDepth, outlineColor);
        can.fillRect(currentX + fixedWidth - bevelDepth, currentY,
            bevelDepth, fixedHeight, outlineColor);
        
        outlineColor = OZ.rgb(227, 227, 227);
        can.fillRect(currentX, currentY, fixedWidth - bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX, currentY, bevelDepth, fixedHeight - bevelDepth, outlineColor);
        
        outlineColor = OZ.rgb(160, 160, 160);
        can.fillRect(currentX + bevelDepth, currentY + fixedHeight - 2 * bevelDepth,
            fixedWidth - 2 * bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX + fixedWidth - 2 * bevelDepth, currentY + bevelDepth,
            bevelDepth, fixedHeight - 2 * bevelDepth, outlineColor);
        
        outlineColor = OZ.rgb(255, 255, 255);
        can.fillRect(currentX + bevelDepth, currentY + bevelDepth,
            fixedWidth - 3 * bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX + bevelDepth, currentY + bevelDepth,
            bevelDepth, fixedHeight - 3 * bevelDepth, outlineColor);
        
        // bUpButton only selects the arrow color, black when true and gray otherwise; the triangle
        // below always points down.
        int arrowColor = (bUpButton ?
            OZ.rgb(0, 0, 0) : OZ.rgb(160, 160, 160));
        // Pen and fill both use the arrow color. If either cannot be created the method returns
        // with the face drawn and no arrow. setFill and setPen return the previous fill and pen,
        // which are put back once the polygon is drawn.
        Brush oldLineBrush = can.createColorPen (arrowColor);
        if (oldLineBrush == null)
            return;
        
        ColorValue newFillCv = can.createFill (arrowColor);
        if (newFillCv == null)
            return;
        ColorValue oldFillCv = can.setFill (newFillCv);
        Brush oldLineBrush2 = can.setPen (oldLineBrush);
        
        OZPoint[] alPts = new OZPoint[3];
        // The base corners sit at 5/16 and 11/16 of the width, 1.5 above the middle, and the apex
        // sits at the centre 1.5 below it. For a 12 by 12 face this gives (3.75, 4.5), (6, 7.5)
        // and (8.25, 4.5).
        alPts[0] = new OZPoint(
            currentX + 5 * fixedWidth / 16,
            currentY + (fixedHeight / 2) - 1.5);
        alPts[1] = new OZPoint(
            currentX + fixedWidth / 2,
            currentY + (fixedHeight / 2) + 1.5);
        alPts[2] = new OZPoint(
            currentX + 11 * fixedWidth / 16,
            currentY + (fixedHeight / 2) - 1.5);
        can.drawPolygon (alPts, 3);
        
        can.setFill (oldFillCv);
        can.setPen (oldLineBrush2);
    }
    
    // Draws two stacked buttons, the upper one with an upward arrow, the lower one with a downward arrow.
    static public void drawSpinnerPair (ShapeObj shObj, Canvas can,
        double xStart, double yStart, double width, double height, boolean bUpButton)
    {
        // The height left after the 1.5 insets on top and bottom is split evenly: a height of 27
        // gives two 12 high faces, the lower one starting 12 below the upper.
        double bevelDepth = 0.75;
        double currentX = xStart + 2.0 * bevelDepth;
        double currentY = yStart + 2.0 * bevelDepth;
        double buttonWidth = 12;
        double buttonHeight = (height - 4.0 * bevelDepth) / 2.0;
        
        int buttonBackColor = OZ.rgb(240, 240, 240);
        can.fillRect(currentX, currentY, buttonWidth, buttonHeight, buttonBackColor);
        
        int outlineColor = OZ.rgb(105, 105, 105);
        can.fillRect(currentX, currentY + buttonHeight - bevelDepth,
            buttonWidth, bevelDepth, outlineColor);
        can.fillRect(currentX + buttonWidth - bevelDepth, currentY,
            bevelDepth, buttonHeight, outlineColor);
        
        outlineColor = OZ.rgb(227, 227, 227);
        can.fillRect(currentX, currentY, buttonWidth - bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX, currentY, bevelDepth, buttonHeight - bevelDepth, outlineColor);
        
        outlineColor = OZ.rgb(160, 160, 160);
        can.fillRect(currentX + bevelDepth, currentY + buttonHeight - 2 * bevelDepth,
            buttonWidth - 2 * bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX + buttonWidth - 2 * bevelDepth, currentY + bevelDepth,
            bevelDepth, buttonHeight - 2 * bevelDepth, outlineColor);
        
        outlineColor = OZ.rgb(255, 255, 255);
        can.fillRect(currentX + bevelDepth, currentY + bevelDepth,
            buttonWidth - 3 * bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX + bevelDepth, currentY + bevelDepth,
            bevelDepth, buttonHeight - 3 * bevelDepth, outlineColor);
        
        // As in drawSpinnerButton, bUpButton only sets the color shared by both arrows.
        int arrowColor = (bUpButton ?
            OZ.rgb(0, 0, 0) : OZ.rgb(160, 160, 160));
        Brush oldLineBrush = can.createColorPen (arrowColor);
        if (oldLineBrush == null)
            return;
        
        ColorValue newFillCv = can.createFill (arrowColor);
        if (newFillCv == null)
            return;
        ColorValue oldFillCv = can.setFill (newFillCv);
        Brush oldLineBrush2 = can.setPen (oldLineBrush);
        
        OZPoint[] alPts = new OZPoint[3];
        // The apex sits 1.5 above the middle and the base 1.5 below, so this arrow points up. For
        // a 12 square face the points are (3.75, 7.5), (6, 4.5) and (8.25, 7.5).
        alPts[0] = new OZPoint(
            currentX + 5 * buttonWidth / 16,
            currentY + (buttonHeight / 2) + 1.5);
        alPts[1] = new OZPoint(
            currentX + buttonWidth / 2,
            currentY + (buttonHeight / 2) - 1.5);
        alPts[2] = new OZPoint(
            currentX + 11 * buttonWidth / 16,
            currentY + (buttonHeight / 2) + 1.5);
        can.drawPolygon (alPts, 3);
        
        can.setFill (oldFillCv);
        can.setPen (oldLineBrush2);
        
        // lower button
        currentY += buttonHeight;
        
        // The lower face repeats the same strips and colors, shifted down by one button height.
        buttonBackColor = OZ.rgb(240, 240, 240);
        can.fillRect(currentX, currentY, buttonWidth, buttonHeight, buttonBackColor);
        
        outlineColor = OZ.rgb(105, 105, 105);
        can.fillRect(currentX, currentY + buttonHeight - bevelDepth,
            buttonWidth, bevelDepth, outlineColor);
        can.fillRect(currentX + buttonWidth - bevelDepth, currentY,
            bevelDepth, buttonHeight, outlineColor);
        
        outlineColor = OZ.rgb(227, 227, 227);
        can.fillRect(currentX, currentY, buttonWidth - bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX, currentY, bevelDepth, buttonHeight - bevelDepth, outlineColor);
        
        outlineColor = OZ.rgb(160, 160, 160);
        can.fillRect(currentX + bevelDepth, currentY + buttonHeight - 2 * bevelDepth,
            buttonWidth - 2 * bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX + buttonWidth - 2 * bevelDepth, currentY + bevelDepth,
            bevelDepth, buttonHeight - 2 * bevelDepth, outlineColor);
        
        outlineColor = OZ.rgb(255, 255, 255);
        can.fillRect(currentX + bevelDepth, currentY + bevelDepth,
            buttonWidth - 3 * bevelDepth, bevelDepth, outlineColor);
        can.fillRect(currentX + bevelDepth, currentY + bevelDepth,
            bevelDepth, buttonHeight - 3 * bevelDepth, outlineColor);
        
        // A fresh pen and fill are created for the lower arrow; if this fails the upper arrow
        // stays drawn and the lower one is missing.
        oldLineBrush = can.createColorPen (arrowColor);
        if (oldLineBrush == null)
            return;
        
        newFillCv = can.createFill (arrowColor);
        if (newFillCv == null)
            return;
        oldFillCv = can.setFill (newFillCv);
        oldLineBrush2 = can.setPen (oldLineBrush);
        
        OZPoint[] alPtsB = new OZPoint[3];
        // The lower arrow mirrors the upper one, with its apex below the middle, so it points
        // down.
        alPtsB[0] = new OZPoint(
            currentX + 5 * buttonWidth / 16,
            currentY + (buttonHeight / 2) - 1.5);
        alPtsB[1] = new OZPoint(
            currentX + buttonWidth / 2,
            currentY + (buttonHeight / 2) + 1.5);
        alPtsB[2] = new OZPoint(
            currentX + 11 * buttonWidth / 16,
            currentY + (buttonHeight / 2) - 1.5);
        can.drawPolygon (alPtsB, 3);
        
        can.setFill (oldFillCv);
        can.setPen (oldLineBrush2);
    }
    
};
