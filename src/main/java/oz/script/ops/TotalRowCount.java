/*
 * Pushes as an IntValue the row count that GroupFunction.evaluateCount returns for the resolved
 * dataset. The count uses the component's parent and group shape. A missing dataset or any failure
 * while counting raises an EvalException.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;

/**
 * Pushes the total row count of the selected dataset.
 */
public class TotalRowCount extends Operator {
	public  TotalRowCount(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  TotalRowCount(int i) {
		super(i);
	}

	public String table = "";
	public String dataset = "";
	@Override
	public void evaluate() {
		
		DataSource ds = null;
		int cnt = 0;
		IntHolder chartRows = new IntHolder(0);
		// Unlike the sum and average operators, this one neither checks for a session nor for a
		// null component before resolving.
		ds = FieldValues.resolveField(interp.session, interp.dataContext, interp.locator, interp.component, table, dataset, "", chartRows);
		if(ds == null)
		{
			throw new EvalException(line, column, 3, interp.prefix + ": You must select dataset: " + dataset);
		}
		// A negative row value from resolveField is raised to 0.
		if(chartRows.value < 0)
		{
			chartRows.value = 0;
		}
		
		try
		{
			GroupFunction gfn = new GroupFunction(interp.session,interp.component.getParent());
			// The linked CompositeShape takes precedence over the component itself as the group
			// shape.
			if(interp.component.getLinked() instanceof app.client.shape.CompositeShape)
			{
				gfn.setGroupShape(interp.component.getLinked());
			}
			else if(interp.component instanceof app.client.shape.CompositeShape)
			{
				gfn.setGroupShape((app.client.shape.CompositeShape)interp.component);
			}
			cnt = gfn.evaluateCount((BaseDataSource)ds,chartRows.value) ;
		}
		catch(oz.client.data.DataSourceException de)
		{
			throw new EvalException(line, column,2, interp.prefix + ":totalRowCount: error: '" + dataset +"'" + de.GetErrorMessageSuper());
		}
		catch(Throwable e)
		{
			EvalException.printStackTrace_Debug(e);
			throw new EvalException(line, column,2, interp.prefix + ":totalRowCount: Unknown Exception:" + e.getMessage());
		}
		// Pushed only after counting succeeds, since both catch blocks throw.
		interp.stack.push(new IntValue(cnt));
	}

}
