package oz.script.ops;

import app.client.shape.CrossTab;

/**
 * Removes a pivot from the host CrossTab, taking an axis and a position from two evaluated
 * arguments; nothing is pushed.
 */
public class RemovePivot extends Operator
{
public RemovePivot(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public RemovePivot(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	getArg(1).evaluate();
	
	Object v2 = interp.stack.pop();
	Object v1 = interp.stack.pop();
	
	// An int axis is passed through unchanged. As a string, "x" in any case maps to axis 1 and
	// every other string maps to 0, so removePivot("X", 2) calls removePivot(1, 2); any other
	// argument types throw, and the message shows only the second argument.
	if( v1 instanceof IntValue  && v2 instanceof IntValue)
		{
		if( interp.host instanceof CrossTab)
			((CrossTab)interp.host).removePivot(((IntValue)v1).intValue(), ((IntValue)v2).intValue());
		else
			throw new EvalException(line,column,2,interp.title +  ":removePivot: removePivot can be used only by Crosstab",v2,null,null);
		}
	else if( v1 instanceof String  && v2 instanceof IntValue)
		{
		if( interp.host instanceof CrossTab)
			((CrossTab)interp.host).removePivot(v1.toString().equalsIgnoreCase("x") ? 1 : 0, ((IntValue)v2).intValue());
		else
			throw new EvalException(line,column,2,interp.title +  ":removePivot: removePivot can be used only by Crosstab",v2,null,null);
		}	
	else
		throw new EvalException(line,column,2,interp.title +  ":removePivot: argument must be integer",v2,null,null);
	}
}
