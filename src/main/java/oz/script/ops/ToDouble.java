/*
 * Converts one argument to a DoubleValue: Booleans become 1.0 or 0.0, ints are widened, doubles
 * are pushed back as the same object, and strings are parsed; any other type throws.
 */
package oz.script.ops;

import collections.DocumentException;
import collections.NamedDoubleValue;

public class ToDouble extends Operator
{
public ToDouble(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public ToDouble(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object source = interp.stack.pop();
	try{
	if(source instanceof Boolean)
		interp.stack.push(((Boolean)source).booleanValue() ? new DoubleValue(1.0) : new DoubleValue(0.0));
	else if(source instanceof IntValue)
		interp.stack.push(new DoubleValue(((IntValue)source).intValue()));
	else if(source instanceof DoubleValue)
		interp.stack.push(source);
	else if(source instanceof String)
		{
		try{
			// Double.valueOf accepts forms such as " 2.5 " or "1e3"; text it cannot parse is
			// reported through a NamedDoubleValue that carries the title and the text.
			interp.stack.push(new DoubleValue(Double.valueOf((String)source).doubleValue()) );
			}
		catch(NumberFormatException e)
			{
			throw new NamedDoubleValue(interp.title + ":illegal type conversion not a double representation: "+source);
			}
		}
	else
		throw new EvalException(line,column,2,interp.title + ":illegal type conversion 'unknown' to DOUBLE");
	}
catch(NumberFormatException e)
	{
	// Any NumberFormatException that escapes the branches above becomes a DocumentException with
	// the same message.
	throw new DocumentException(e.getMessage());
	}
	}
}
