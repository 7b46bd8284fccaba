/*
 * Pops one evaluated argument, widens an int to double, and pushes its arc sine as a DoubleValue;
 * any other type raises an EvalException.
 */
package oz.script.ops;

public class ArcSine extends Operator
{
public ArcSine(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public ArcSine(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object value = interp.stack.pop();

	if( value instanceof IntValue)
		{
		double dvalue = ((IntValue)value).intValue();
		// Math.asin returns NaN for input outside -1..1, so asin(2) pushes NaN rather than
		// failing.
		interp.stack.push(new DoubleValue(Math.asin(dvalue) ));
		}
	else if( value instanceof DoubleValue)
		interp.stack.push(new DoubleValue(Math.asin(((DoubleValue)value).doubleValue()) ));		
	else
		throw new EvalException(line,column,2,interp.title +  ":asin: arguments type must be double or int",value,null,null);
	}
}
