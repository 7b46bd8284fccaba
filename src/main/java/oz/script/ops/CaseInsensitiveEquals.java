/*
 * Compares two string arguments while ignoring case and pushes a Boolean; the first argument is
 * checked before the second, so the error names whichever is wrong first.
 */
package oz.script.ops;

public class CaseInsensitiveEquals  extends Operator
{
public CaseInsensitiveEquals(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public CaseInsensitiveEquals(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();	
	getArg(1).evaluate();	
	Object second = interp.stack.pop();
	Object first = interp.stack.pop();
	
	if( first instanceof String)
		{
		// "ABC" against "abc" pushes true; a number or NullValue as the second argument throws
		// instead of yielding false.
		if( second instanceof String)
			interp.stack.push(Boolean.valueOf(((String)first).equalsIgnoreCase((String)second)));
		else
			throw new EvalException(line,column,2,interp.title +  ":stricmp: second argument must be string: ",second,null,null);
		}
	else
		throw new EvalException(line,column,2, interp.title +  ":stricmp: first argument must be string: ",first,null,null);
	}
}
