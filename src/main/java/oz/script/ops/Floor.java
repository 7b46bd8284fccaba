package oz.script.ops;

/**
 * Pushes the floor of a double argument; an IntValue argument is rejected like any other
 * non-double.
 */
public class Floor extends Operator
{
public Floor(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public Floor(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object value = interp.stack.pop();

	// floor(-1.5) yields -2.0 and floor(2.9) yields 2.0, both still DoubleValues.
	if( value instanceof DoubleValue)
		interp.stack.push( new DoubleValue(Math.floor(((DoubleValue)value).doubleValue()) ));
	else
		throw new EvalException(line,column,2,interp.title +  ":floor: argument type must be float",value,null,null);
	}
}
