package oz.script.ops;


/**
 * Looks up a string argument, prefixed with the script prefix, in the thread's owner map and
 * pushes the stored value; a tag that is not there throws.
 */
public class GetGlobal extends Operator
{
public GetGlobal(int line)
	{
	super(line);
	}
public GetGlobal(FormulaContext interp,int line)
	{
	super(interp,line);
	}
	
@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object value = interp.stack.pop();

	// With prefix "Report1", the tag "total" is looked up as "Report1total".
	if( value instanceof String)
	{
		// globals are stored under the script prefix
		if( collections.ThreadContext.current().owner.containsKey(interp.prefix+value))
			value = collections.ThreadContext.current().owner.get(interp.prefix+value);
		else
			throw new EvalException(line,column,2, "getglobal: unregistered global tag: ",value,null,null);
			
		interp.stack.push( value );
	
		// A key that is present but maps to null is also reported as unregistered, after the value
		// has already been pushed.
		if(value == null)
		{
			throw new EvalException(line,column,2, "getglobal: unregistered global tag: ",value,null,null);
		}
	}
	else
		throw new EvalException(line,column,2,interp.title +  ":getglobal: argument must be string: ",value,null,null);
	}
}
