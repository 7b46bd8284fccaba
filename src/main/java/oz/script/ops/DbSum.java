/*
 * Pushes the sum of a dataset field for the current report component, using the same resolution,
 * group-shape and range steps as the average operator. When no dataset resolves, it sends an error
 * through OZ.SEND_ERROR and still pushes 0.0 rather than throwing.
 */
package oz.script.ops;

import collections.IntHolder;
import collections.OZ;
import java.io.IOException;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;

public class DbSum extends Operator {
	public  DbSum(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  DbSum(int i) {
		super(i);
	}

	public String table = "";
	public String dataset = "";
	public String field = "";

	@Override
	public void evaluate() {
		// Without a session the method returns and pushes nothing.
		if(interp.session == null)
		{
			return ;
		}
		if (interp.component == null)
			throw new EvalException(line, column, 2,
					"group function (dbsum, dbavg, ... etc) can be called only in OZ Component.");
		DataSource ds = null;
		IntHolder chartRows = new IntHolder(0);

		ds = FieldValues.resolveField(interp.session, interp.dataContext, interp.locator,
				interp.component, table, dataset, "", chartRows);

		// resolveField may leave a negative row value in the holder; it is clamped to 0.
		if(chartRows.value < 0)
		{
			chartRows.value = 0;
		}

		GroupFunction gfn = new GroupFunction(interp.session, interp.component.getParent());
		if (interp.component.getLinked() instanceof app.client.shape.CompositeShape) {
			gfn.setGroupShape(interp.component.getLinked());
		} else if (interp.component instanceof app.client.shape.CompositeShape) {
			gfn.setGroupShape((app.client.shape.CompositeShape)interp.component);
		}

		int from = -1;
		int to = -1;
		if (args != null && args.size() > 0) {
			this.getArg(0).evaluate();
			this.getArg(1).evaluate();
			// Popped last-in first-out: from takes the second argument's value and to the first.
			// Both stay -1 with no arguments.
			Object fromObj = interp.stack.pop();
			Object toObj = interp.stack.pop();

			from = ((IntValue)fromObj).getValue();
			to = ((IntValue)toObj).getValue();

		}

		try
		{
			if (false) {
				throw (IOException) null;
			}
			double sum = 0;
			// A missing data source leaves sum at 0, which is then pushed after the error is sent.
			if (ds != null) {
				sum = gfn.evaluateFunction(1, (BaseDataSource)ds, chartRows.value, field, -1, -1, true, from, to);
			} else {
				OZ.SEND_ERROR(interp.prefix + ": You must select dataset: " + dataset);
			}
			interp.stack.push(new DoubleValue(sum));
		}
		catch(oz.client.data.DataSourceException de)
		{
			throw new EvalException(line, column, 2, "dbsum: " + de.GetErrorMessageSuper());
		}
		catch(oz.client.data.NullDataException nde)
		{
			throw new EvalException(line, column, 2, "dbsum: " + nde.GetErrorMessageSuper());
		}
		catch(java.io.IOException IOe)
		{
			throw new EvalException(line, column, 2, "dbsum: " + IOe.getMessage());
		}
	}
}
