/*
 * Evaluates two arguments, widens each int to double, and pushes Math.atan2 of them as a
 * DoubleValue; a non-numeric argument on either side raises an EvalException that shows both
 * operands.
 */
package oz.script.ops;

public class ArcTangent2 extends Operator
{
public ArcTangent2(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public ArcTangent2(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	getArg(1).evaluate();
	// Arguments were pushed left to right, so the top of the stack holds the second argument and
	// is popped first.
	Object second = interp.stack.pop();
	Object first = interp.stack.pop();

	double a1;
	double a2;
	
	if( first instanceof IntValue)
		a1 = ((IntValue)first).intValue();
	else if( first instanceof DoubleValue)
		a1 = ((DoubleValue)first).doubleValue();
	else
		throw new EvalException(line,column,2,interp.title +  ":atan2: arguments type must be double or int",first,",",second);
		
	if( second instanceof IntValue)
		a2 = ((IntValue)second).intValue();
	else if( second instanceof DoubleValue)
		a2 = ((DoubleValue)second).doubleValue();
	else
		throw new EvalException(line,column,2,interp.title +  ":atan2: arguments type must be double or int",first,",",second);

	// The first argument is the y coordinate: atan2(1, 1) gives about 0.785 and atan2(1, 0) about
	// 1.571.
	interp.stack.push(new DoubleValue(Math.atan2(a1,a2) ));
	}
}
