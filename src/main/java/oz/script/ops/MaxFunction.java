/*
 * Pushes as a DoubleValue the result of GroupFunction.evaluateFunction with code 3, which its
 * errors report as dbmax, over column column2. The data source is resolved from the group and
 * dataset names. It acts only when the interpreter has a report, and nothing is pushed without
 * one. When no source resolves but a dataset was selected, it pushes 0.0. Otherwise the
 * GroupFunction is built over the target's parent and narrowed to a CompositeShape when one is
 * linked to the target or is the target.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;
import oz.client.data.NullDataException;
import app.client.shape.CompositeShape;

public class MaxFunction  extends Operator {

  public MaxFunction(FormulaContext parent, int line) {
    super(parent, line);
  }
  public MaxFunction(int line) {
    super(line);
  }

  /**
   * group and dataset choose the data source, and column2 the column to evaluate; all are set
   * before evaluate runs.
   */
  public String group = "";
  public String dataset = "";
  public String column2 = "";

  @Override
  public void evaluate() {
    if (interp.report != null) {
      if (interp.target == null) {
        throw new EvalException(line, column, 1+1,"group function (dbsum, dbavg, ... etc) can be called only in OZ Component.");
      }
      DataSource source = null;
      int columnNo = -1;
      int rowNo = -1;
      IntHolder rowNoHolder = new IntHolder(0);
      // rowNoHolder receives the row number for the resolved source; a negative value is raised to
      // 0 below.
      source = FieldValues.resolveField(interp.report, interp.groupName, interp.tableName, interp.target, this.group, dataset, "", rowNoHolder);
      if (source == null) {
        if (!interp.datasetSelected) {
          throw new EvalException(line, column, 1+2,interp.name+": You must select dataset: "+dataset);
        }
        if (args != null && args.size() > 0) {
          getArg(0).evaluate();
          getArg(1).evaluate();
          Object eobj = interp.stack.pop();
          Object tobj = interp.stack.pop();
          IntValue e = (IntValue)eobj;
          IntValue t = (IntValue)tobj;
          int s = e.value();
          int ed = t.value();
        }
        try {
          interp.stack.push(new DoubleValue(0.0));
        }
        catch (DataSourceException de) {
          throw new EvalException(line, column, 1+1,"dbmax: "+de.GetErrorMessageSuper());
        }
        catch (NullDataException me) {
          throw new EvalException(line, column, 1+1,"dbmax: "+me.GetErrorMessageSuper());
        }
        return;
      }
      if (rowNoHolder.value < 0) {
        rowNoHolder.value = 0;
      }
      GroupFunction func = new GroupFunction(interp.report, interp.target.getParent());
      if (interp.target.getLinked() instanceof CompositeShape) {
        func.setGroupShape(interp.target.getLinked());
      }
      else if (interp.target instanceof CompositeShape) {
        CompositeShape parent  = (CompositeShape)interp.target;
        func.setGroupShape(parent);
      }
      int s = -1;
      int e = -1;
      // The second argument is popped first, so s takes the second argument and e the first.
      // Without arguments both stay -1.
      if (args != null && args.size() > 0) {
        getArg(0).evaluate();
        getArg(1).evaluate();
        Object eobj = interp.stack.pop();
        Object tobj = interp.stack.pop();
        IntValue t = (IntValue)eobj;
        IntValue ed = (IntValue)tobj;
        s = t.value();
        e = ed.value();
      }
      try {
        interp.stack.push(new DoubleValue(func.evaluateFunction(3, (BaseDataSource)source,  rowNoHolder.value, column2,-1, -1, true, s, e)));
      }
      catch (DataSourceException de) {
        throw new EvalException(line, column, 1+1,"dbmax: "+de.GetErrorMessageSuper());
      }
      catch (NullDataException me) {
        throw new EvalException(line, column, 1+1,"dbmax: "+me.GetErrorMessageSuper());
      }
    }
  }
}
