/*
 * Pushes as an IntValue the row count of the data source resolved from groupName and datasetName,
 * together with the interpreter's current group, table and target. When no source resolves, it
 * pushes 0 if a dataset was selected and raises an EvalException otherwise. With no report it
 * pushes nothing.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;

public class RowCountFunction extends Operator {
  public RowCountFunction(int line) {
    super(line);
  }

  public RowCountFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public String groupName = "";
  public String datasetName = "";

  @Override
  public void evaluate() {
    if (interp.report != null) {
      DataSource source = null;
      IntHolder rowNoHolder = new IntHolder(0);
      source = FieldValues.resolveField(interp.report, interp.groupName, interp.tableName, interp.target, this.groupName, datasetName, "", rowNoHolder);

      if (source == null) {
        if (interp.datasetSelected) {
          interp.stack.push(new IntValue(0));
          return;
        }
        else {
          throw new EvalException(line, column, 1+2,interp.name+": You must select dataset: "+datasetName);
        }
      }
      int res;
      try {
        // A negative row number takes the total row count; otherwise it takes the count
        // at that row.
        if (rowNoHolder.value < 0) {
          res = source.getRowCount();
        }
        else {
          res = source.getRowCountAt(rowNoHolder.value);
        }
      }
      catch (Error pe) {
        throw new EvalException(line, column, 1+1,interp.name+":currentRowCount: unknown data set '"+datasetName+"'");
      }
      interp.stack.push(new IntValue(res));
    }
  }
}
