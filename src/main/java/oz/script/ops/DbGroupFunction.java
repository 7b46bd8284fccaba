/*
 * Computes a database group aggregate for the current report component and pushes it onto the
 * interpreter stack as a DoubleValue. It resolves the data set bound to the current shape with
 * FieldValues.resolveField, then builds a GroupFunction over interp.dataSource and the shape's
 * parent, using a composite shape as the grouping shape when one is available. Two optional
 * arguments supply the start and end positions. Nothing is pushed when interp.dataSource is null,
 * and data-layer exceptions are rethrown as EvalException.
 */
package oz.script.ops;

import java.io.IOException;

import collections.IntHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;
import oz.client.data.NullDataException;

public class DbGroupFunction extends Operator {
	public DbGroupFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public DbGroupFunction(int line) {
		super(line);
	}

	public String table = "";
	public String dataSource = "";
	public String fieldName = "";
	@Override
	public void evaluate() {
		if(interp.dataSource != null){
			if(interp.currentShape == null){
				// Group functions need a component context, because the shape's parent and linked
				// composite are used below.
				throw new EvalException(line, column, 2, "group function (dbsum, dbavg, ... etc) can be called only in OZ Component.");
			}
			int datasetType = -1;
			DataSource ods = null;
			int flag = -1;
			Object op1 = null;
			// resolveField fills rowLevel as an out-parameter, and the aggregate is later computed
			// at that level.
			final IntHolder rowLevel = new IntHolder(0);
			ods = FieldValues.resolveField(interp.dataSource
					, interp.dataEnv, interp.dataRoot
					, interp.currentShape, table, dataSource, "", rowLevel);
			if(ods != null){
		
			}else{
				// An unresolved data set is an error unless a data set has been selected; in that
				// case 0 is pushed below.
				if(interp.datasetSelected){
				
				}else{
					throw new EvalException(line, column, 3, interp.reportName+": You must select dataset: "+dataSource);				
				}
				if(args != null && args.getCount() > 0){
					getArg(0).evaluate();
					getArg(1).evaluate();
					final Object op_1 = interp.stack.pop();
					final Object op_2 = interp.stack.pop();
				
					flag = ((IntValue)op_1).getValue();
					final int rowPosition = ((IntValue)op_2).getValue();
				}
				try{
					// Pushes 0 for an unresolved dataset and returns without evaluating below
					// with a null ods.
					interp.stack.push(new DoubleValue(0));
					return;
				}catch(DataSourceException e){
					throw new EvalException(line, column, 2, "dbmin: "+e.GetErrorMessageSuper());
				}catch(NullDataException e){
					throw new EvalException(line, column, 2, "dbmin: "+e.GetErrorMessageSuper());
				}
			}
			
			// A negative level coming back from resolveField is clamped to 0 before it is passed
			// to evaluateFunction.
			if(rowLevel.value < 0){
				rowLevel.value = 0;
			}
			final GroupFunction group = new GroupFunction(interp.dataSource, interp.currentShape.getParent());
			// The linked composite is preferred as the grouping shape; otherwise the current shape
			// is used when it is itself a composite, and otherwise no grouping shape is set.
			if(interp.currentShape.getLinked() instanceof app.client.shape.CompositeShape){
				group.setGroupShape(interp.currentShape.getLinked());
			}else if(interp.currentShape instanceof app.client.shape.CompositeShape){
				group.setGroupShape((app.client.shape.CompositeShape)interp.currentShape);
			}
			
			// With no arguments both positions stay -1 and are passed to evaluateFunction
			// unchanged.
			int startPos = -1;
			int endPos = -1;
			
			if(args != null && args.getCount() > 0){
				getArg(0).evaluate();
				getArg(1).evaluate();
				// The stack is last-in first-out, so op_1 holds argument 1's value and op_2 holds
				// argument 0's value.
				final Object op_1 = interp.stack.pop();
				final Object op_2 = interp.stack.pop();
			
				startPos = ((IntValue)op_1).getValue();
				endPos = ((IntValue)op_2).getValue();
			}
			
			try{
				interp.stack.push(new DoubleValue(group.evaluateFunction(
					4, (BaseDataSource)ods, rowLevel.value, fieldName, -1, -1
					, true, startPos, endPos)));
			}catch(DataSourceException e){
				throw new EvalException(line, column, 2, "dbmin: "+e.GetErrorMessageSuper());
			}catch(NullDataException e){
				throw new EvalException(line, column, 2, "dbmin: "+e.GetErrorMessageSuper());					
			}
		}
	}
}
