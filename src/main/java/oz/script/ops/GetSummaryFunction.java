/*
 * Builds a list of strings made of summaryName followed by every evaluated argument, in order, and
 * asks the current PivotCell to compute an aggregate from it, pushing the result as a DoubleValue.
 * An empty summary name, a non-string argument, or a current shape that is not a PivotCell each
 * throw an EvalException.
 */
package oz.script.ops;

import collections.ObjectArray;

public class GetSummaryFunction extends Operator {
	public GetSummaryFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public GetSummaryFunction(int line) {
		super(line);
	}
	public String summaryName;

	@Override
	public void evaluate() {
		// The array uses String.class as its element type, and its copy is cast to String[] before
		// it is handed to computeAggregate.
		final ObjectArray temp = new ObjectArray(String.class);
		if(summaryName != null && summaryName.length() > 0){
			temp.appendIndex(summaryName);
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":getSummary: argument 1st must be String");
		}
		// For example, summaryName "sales" with arguments "east" and "north" produces the keys
		// ["sales","east","north"].
		for(int i = 0;i < this.argCount();i++){
			getArg(i).evaluate();
			Object op1 = interp.stack.pop();
			if(op1 instanceof String){
				temp.appendIndex(op1.toString());
			}else{
				throw new EvalException(line, column, 2, interp.reportName+":getSummary: argument must be String");
			}
		}
		if(interp.currentShape instanceof app.client.shape.PivotCell){
			final double result = ((app.client.shape.PivotCell)interp.currentShape).computeAggregate((String[])temp.copy());
			interp.stack.push(new DoubleValue(result));
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":getSummary: this component is not CTValueShape");
		}
	}
}
