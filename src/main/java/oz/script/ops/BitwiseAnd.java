/*
 * Evaluates two arguments and pushes their bitwise AND as an IntValue; a double or any other
 * non-int operand is rejected.
 */
package oz.script.ops;

public class BitwiseAnd extends Operator
{
	public BitwiseAnd(FormulaContext interp,int line)
	{
		super(interp,line);
	}	

	public BitwiseAnd(int line)
	{
		super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	getArg(1).evaluate();
	Object o2 = interp.stack.pop();
	Object o1 = interp.stack.pop();
	
	if( o1 instanceof IntValue && o2 instanceof IntValue)
		{
		int a1 = ((IntValue)o1).intValue();
		int a2 = ((IntValue)o2).intValue();
		
		// Example: 12 & 10 keeps only the shared bit 8, so 8 is pushed.
		interp.stack.push(new IntValue(a1 & a2));
		}
	else
		throw new EvalException(line,column,2,interp.title +  ":Bitwise AND must got integer argument",o1," & ",o2);
	}
}
