/*
 * Declares no behaviour beyond ColumnTypeCmd; the no-argument constructor delegates with a null
 * shape.
 */
package oz.client.shape.chart.cmd.ColumnType;

import oz.client.shape.chart.cmd.ColumnTypeCmd;

public class OZChartRadiantCmd extends ColumnTypeCmd {
  private static final long serialVersionUID = 6831744322183354243L;

  public OZChartRadiantCmd(Object pShape) {
    super(pShape);

  }

  public OZChartRadiantCmd() {
    this(null);
  }

}
