/*
 * Captures one report component's position, size and export indexes, taking the bounds from the
 * component and, for arrow shapes, from their arrow points.
 */
package oz.export.html3;

import oz.client.OZRect;
import app.client.shape.ArrowShape;
import app.client.shape.ReportComponent;

public class ExportElement
{

    public float x;
    public float y;
    public float width;
    public float height;
    public int rowIndex;
    public int columnIndex;
    public int pageIndex;
    public int groupIndex;
    public int zOrder;
    public String label;
    public String content;
    public boolean hidden;
    public ReportComponent element;

    public ExportElement(ReportComponent ze)
    {
        content = "";
        x = (float) ze.getLeft();
        y = (float) ze.getTop();
        width = (float) ze.getLeftEdge();
        height = (float) ze.getTopEdge();
        element = ze;

        // For arrows, the arrow-point rectangle replaces the size; with line type 4 the origin
        // stays at the component's corner, otherwise it shifts by the rectangle's offsets, e.g.
        // left 10, top 5 with offsets 2, 3 gives x 12, y 8.
        if (ze instanceof ArrowShape)
        {
            int style = ((ArrowShape) ze).getLineType();

            OZRect ar = new OZRect(0.0, 0.0, width, height);

            ar = ((ArrowShape) ze).getArrowPoints();

            if (style == 4)
            {
                width = (float) ar.getWidth();
                height = (float) ar.getHeight();
            }
            else
            {
                x += (float) ar.left;
                y += (float) ar.top;
                width = (float) ar.getWidth();
                height = (float) ar.getHeight();
            }
        }

        // Indexes and z-order start at -1 and the label empty until a caller assigns them.
        rowIndex = -1;
        columnIndex = -1;
        pageIndex = -1;
        groupIndex = -1;
        zOrder = -1;
        label = "";
        hidden = false;

    }
}
