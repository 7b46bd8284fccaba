package app.client.shape;

/**
 * A shape's grid cell as the layouts and exporters hand it round (see SpanInfo); every span a
 * shape holds is made as a Border, so both names read the same fields.
 */
public class Border extends SpanInfo {
    public Border() {
    }

    public Border(int id, int col, int row, int colSpan, int rowSpan) {
        super(id, col, row, colSpan, rowSpan);
    }

    public Border(SpanInfo other) {
        super(other);
    }
}
