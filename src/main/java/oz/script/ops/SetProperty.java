/*
 * Sets the report property named by the propName field to one string argument, through the
 * context's report; nothing is pushed, and propName must be set before evaluation.
 */
package oz.script.ops;

public class SetProperty extends Operator
{
public String propName;
//=================================  public methods ============================

public SetProperty(FormulaContext interp,int line)
	{
	super(interp,line);
	}

public SetProperty(int line)
	{
	super(line);
	}
	
@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object propValue = interp.stack.pop();

	// A non-string value, even a number, is rejected rather than converted.
	if( propValue instanceof String)
		interp.report.setReportProperty( propName,(String)propValue);
	else
		throw new EvalException(line,column,2,interp.title +  ":setprop: arguments must be string");
	}
}
