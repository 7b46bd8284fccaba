/*
 * Pushes the lower-case form of a string argument; non-strings throw.
 */
package oz.script.ops;

public class ToLowerCase extends Operator
{
public ToLowerCase(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public ToLowerCase(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object value = interp.stack.pop();

	// toLowerCase() without arguments follows the default locale, so the result for some letters
	// can differ between locales.
	if( value instanceof String)
		interp.stack.push( ((String)value).toLowerCase() );
	else
		throw new EvalException(line,column,2,interp.title +  ":strlower: argument must be string: ",value,null,null);
	}
}
