package oz.script.ops;

import collections.OZ;

/**
 * Replaces one character of a string and pushes the new string, taking the string, an index and a
 * replacement string as three arguments.
 */
public class SetChar extends Operator
{
	public SetChar(FormulaContext interp,int line)
	{
		super(interp,line);
	}	

	public SetChar(int line)
	{
		super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	getArg(1).evaluate();
	getArg(2).evaluate();
	
	// Values are popped in reverse of evaluation: the replacement first, then the index, then the
	// string.
	Object v3 = interp.stack.pop();		// char
	Object v2 = interp.stack.pop();		// index
	Object v1 = interp.stack.pop();		// string

	if( !(v1 instanceof String))
		throw new EvalException(line,column,2,interp.title +  ":setchar: first argument must be string",v1,null,null);
		
	if( !(v2 instanceof IntValue))
		throw new EvalException(line,column,2,interp.title +  ":setchar: second argument must be integer",v2,null,null);
		
	if( !(v3 instanceof String))
		throw new EvalException(line,column,2,interp.title +  ":setchar: third argument must be string",v3,null,null);

	int index = ((IntValue)v2).intValue();
	String str = (String)v1;
	
	// An out-of-range index is reported, and an empty string is pushed instead of an exception
	// being thrown.
	if(index < 0 || index >= str.length())
		{
		OZ.SEND_ERROR(interp.title + "ERROR: setchar: index out of bound.");
		interp.stack.push( "" );
		return;
		}
		
	char[] chars = str.toCharArray();
	// Only the first character of the third argument is used: setchar("abc", 1, "xy") gives "axc".
	chars[index] = ((String)v3).toCharArray()[0];
		
	interp.stack.push( new String(chars) );
	}
}
