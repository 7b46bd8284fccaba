/*
 * Exposes the centre of a wrapped PointShape to script callers; each getter casts m_pShape and
 * reads shape2, so a shape of another class, or the null from the no-argument constructor, throws.
 */
package oz.client.shape.chart.cmd.RowType;

import app.client.shape.chart.PointShape;
import oz.client.shape.chart.cmd.RowTypeCmd;

public class OZChartPointPieceCmd extends RowTypeCmd {
  private static final long serialVersionUID = 5898897799568102380L;

  public OZChartPointPieceCmd(Object pShape) {
    super(pShape);

  }

  public OZChartPointPieceCmd() {
    this(null);
  }

  public double jsFunction_GetCenterX() {
    return ((PointShape) m_pShape).shape2.centerX;
  }

  public double jsFunction_GetCenterY() {
    return ((PointShape) m_pShape).shape2.centerY;
  }
}
