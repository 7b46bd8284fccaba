package oz.script.ops;

import app.client.shape.LinkParams;

/**
 * Sets a named option on the host's link parameters from two string arguments; nothing is pushed.
 */
public class SetLinkOption extends Operator
{
public SetLinkOption(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public SetLinkOption(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	getArg(1).evaluate();
	
	// The option value was evaluated last, so it is popped before the option name.
	Object v2 = interp.stack.pop();
	Object v1 = interp.stack.pop();
	
	if( v1 instanceof String)
		{
		String propName = v1.toString();
		
		if( v2 instanceof String)
			{
			String propValue = v2.toString();
			LinkParams info = interp.host.getLayout();
			// When the host has no LinkParams, the option is dropped without any error.
			if( info != null)
				info.setOption(propName,propValue);
			}
		else
			throw new EvalException(line,column,2,interp.title + ":setLinkOption: second argument must be string");
		}
	else
		throw new EvalException(line,column,2,interp.title +  ":setLinkOption: first argument must be string");
	}
}
