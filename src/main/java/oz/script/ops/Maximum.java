package oz.script.ops;

/**
 * Returns the largest of two or more numeric arguments, evaluating them left to right and popping
 * each one before the next; the type of the first argument decides the type of the result.
 */
public class Maximum extends Operator
{
public Maximum(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public Maximum(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	// Fewer than two arguments throws before anything is evaluated.
	if(args.getCount() < 2) throw new EvalException(line,column,2,interp.title + ":max: too small arguments.");

	getArg(0).evaluate();
	Object value = interp.stack.pop();
	
	// An int first argument keeps the result an IntValue, so a later double is read through its
	// intValue() and stored as an int.
	if(value instanceof IntValue)
	{
	int iresult = ((IntValue)value).intValue();
	// loop aruments
	for(int i=1; i < args.getCount(); i++)
		{		
		getArg(i).evaluate();
		value = interp.stack.pop();

		if(value instanceof IntValue)
			{			
			int temp = ((IntValue)value).intValue();
			if(iresult < temp) iresult=temp;			
			}
		else if(value instanceof DoubleValue)
			{			
			double temp = ((DoubleValue)value).intValue();
			if(iresult < temp) iresult=(int)temp;
			}
		else
			throw new EvalException(line,column,2,interp.title + ":max: arguments type must be int or double");
		}
	
	interp.stack.push( new IntValue(iresult));
	}
	else if(value instanceof DoubleValue)
	{
	// A double first argument gives a DoubleValue: max(1.5, 3) compares 1.5 with 3, keeps 3 and
	// pushes 3.0.
	double dresult = ((DoubleValue)value).doubleValue();
	// loop aruments
	for(int i=1; i < args.getCount(); i++)
		{		
		getArg(i).evaluate();
		value = interp.stack.pop();

		if(value instanceof IntValue)
			{			
			int temp = ((IntValue)value).intValue();
			if(dresult < temp) dresult=temp;			
			}
		else if(value instanceof DoubleValue)
			{			
			double temp = ((DoubleValue)value).doubleValue();
			if(dresult < temp) dresult=temp;
			}
		else
			throw new EvalException(line,column,2,interp.title + ":max: arguments type must be int or double");
		}
	
	interp.stack.push( new DoubleValue(dresult));
	}
	else
		throw new EvalException(line,column,2,interp.title + ":max: arguments type must be int or double");
	}
}
