/*
 * Pushes the average of a dataset field for the current report component. resolveField finds the
 * data source named by table and dataset. A GroupFunction bound to the component's parent and
 * group shape computes the value over an optional argument range. In design mode a missing dataset
 * yields 0.0 instead of an error.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;

public class DbAvg extends Operator {
	public  DbAvg(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  DbAvg(int i) {
		super(i);
	}

	public String table = "";
	public String dataset = "";
	public String field = "";

	@Override
	public void evaluate() {
		// Without a session the method returns and pushes nothing.
		if (interp.session == null) {
			return;
		}
		if (interp.component == null)
			throw new EvalException(line, column, 2,
					"group function (dbsum, dbavg, ... etc) can be called only in OZ Component.");
		DataSource ds = null;
		IntHolder chartRows = new IntHolder(0);

		int level = -1;
		int col = -1;

		// chartRows is passed as a holder that resolveField can fill; negative values are raised
		// to 0 before use.
		ds = FieldValues.resolveField(interp.session, interp.dataContext, interp.locator, interp.component, table,
				dataset, "", chartRows);

		if (ds == null) {
			// in design mode a missing dataset yields 0.0
			if (interp.designMode) {
				// In this path both arguments are evaluated and cast to IntValue, but their values
				// are discarded.
				if (args != null && args.size() > 0) {
					getArg(0).evaluate();
					getArg(1).evaluate();
					Object rowObj = interp.stack.pop();
					Object colObj = interp.stack.pop();
					((IntValue) rowObj).getValue();
					((IntValue) colObj).getValue();
				}

				try {
					interp.stack.push(new DoubleValue(0.0));
				}catch (oz.client.data.DataSourceException de) {
					throw new EvalException(line, column, 2,
							"dbavg: " + de.GetErrorMessageSuper());
				}catch (oz.client.data.NullDataException nde) {
					throw new EvalException(line, column, 2,
							"dbavg: " + nde.GetErrorMessageSuper());
				}catch (Throwable IOe) {
					throw new EvalException(line, column, 2,
							"dbavg: " + IOe.getMessage());
				}
				return;
			} else {
				throw new EvalException(line, column, 3,
						interp.prefix + ": You must select dataset: " + dataset);
			}
		}

		if (chartRows.value < 0) {
			chartRows.value = 0;
		}

		GroupFunction gfn = new GroupFunction(interp.session, interp.component.getParent());
		// The group shape is the linked CompositeShape if there is one, otherwise the component
		// itself when it is a CompositeShape. When neither holds, no group shape is set.
		if (interp.component.getLinked() instanceof app.client.shape.CompositeShape) {
			gfn.setGroupShape(interp.component.getLinked());
		} else if (interp.component instanceof app.client.shape.CompositeShape) {
			gfn.setGroupShape((app.client.shape.CompositeShape) interp.component);
		}

		int from = -1;
		int to = -1;
		if (args != null && args.size() > 0) {
			this.getArg(0).evaluate();
			this.getArg(1).evaluate();
			// The second argument's value is popped first, so from takes the second argument and
			// to takes the first. Both stay -1 when there are no arguments.
			Object fromObj = interp.stack.pop();
			Object toObj = interp.stack.pop();

			from = ((IntValue) fromObj).getValue();
			to = ((IntValue) toObj).getValue();

		}

		try {
			// Function code 2 is passed with -1 for the two int parameters that follow the field.
			double avg = gfn.evaluateFunction(2, (BaseDataSource) ds, chartRows.value, field, -1, -1, true, from, to);
			interp.stack.push(new DoubleValue(avg));
		} catch (oz.client.data.DataSourceException de) {
			throw new EvalException(line, column, 2, "dbavg: " + de.GetErrorMessageSuper());
		} catch (oz.client.data.NullDataException nde) {
			throw new EvalException(line, column, 2, "dbavg: " + nde.GetErrorMessageSuper());
		} catch (Throwable IOe) {
			throw new EvalException(line, column, 2, "dbavg: " + IOe.getMessage());
		}
	}
}
