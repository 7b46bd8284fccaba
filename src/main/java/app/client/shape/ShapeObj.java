package app.client.shape;

/**
 * A form control as the form control painter (app.client.util.FormControlPainter) sees it: its
 * type, font height, named properties and face colour. The radio-button and check-box shapes
 * (RadioButtonShape, type 52, and BooleanCaptionShape) add the box settings the painter reads
 * after a cast.
 */
public interface ShapeObj {
    int getShapeType();

    /** The height of one text line in the control's font. */
    int getFontHeight();

    Object getProperty(String name);

    /** The colour the control's bevel is shaded from. */
    int getFaceColor();
}
