/*
 * Adds no members to ColumnTypeCmd; the constructors only pass a shape, or null, to the
 * superclass.
 */
package oz.client.shape.chart.cmd.ColumnType;

import oz.client.shape.chart.cmd.ColumnTypeCmd;

public class OZChartLineCmd extends ColumnTypeCmd {
  private static final long serialVersionUID = 7776677375419012221L;

  public OZChartLineCmd(Object pShape) {
    super(pShape);

  }

  public OZChartLineCmd() {
    this(null);
  }

}
