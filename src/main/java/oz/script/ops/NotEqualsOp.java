package oz.script.ops;

import oz.util.DateTime;

/**
 * Evaluates two arguments and pushes true when they differ, choosing the comparison from the type
 * of the first operand. Numbers are compared numerically, Booleans by value, and strings and
 * DateTime values through equals. NullValue.INSTANCE differs from every value except itself, and
 * any other pairing of unlike types throws an EvalException that names both operands.
 */
public class NotEqualsOp extends Operator
{
public NotEqualsOp(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public NotEqualsOp(int line)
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

	// Int and double mix freely: 1 != 1.0 is false because the int is widened to double before
	// comparing.
	if( v1 instanceof IntValue)
	{
		if( v2 instanceof IntValue)
			interp.stack.push(Boolean.valueOf(
							((IntValue)v1).intValue() 
								!= ((IntValue)v2).intValue() ));
		else if( v2 instanceof DoubleValue)
			interp.stack.push(Boolean.valueOf(
							((IntValue)v1).intValue() 
								!= ((DoubleValue)v2).doubleValue() ));			
		else if( v2 instanceof Boolean)
			throw new EvalException(line,column,2,interp.title + ":equality test between int and Boolean: ",v1," != ",v2);
		else if( v2 instanceof String)
			throw new EvalException(line,column,2,interp.title + ":equality test between int and string: ",v1," != ",v2);
		else if( v2 == NullValue.INSTANCE ) 
			interp.stack.push(Boolean.valueOf(true));
		else
			throw new EvalException(line,column,2,interp.title + ":equality test invalid type:",v1," != ",v2);
	}
	else if( v1 instanceof DoubleValue)
	{
		// The same numeric rules hold with a double on the left, so 2.5 != 2 is true.
		if( v2 instanceof IntValue)
			interp.stack.push(Boolean.valueOf(
							((DoubleValue)v1).doubleValue() 
								!= ((IntValue)v2).intValue() ));
		else if( v2 instanceof DoubleValue)
			interp.stack.push(Boolean.valueOf(
							((DoubleValue)v1).doubleValue() 
								!= ((DoubleValue)v2).doubleValue() ));			
		else if( v2 instanceof Boolean)
			throw new EvalException(line,column,2,interp.title + ":equality test between double and booean: ",v1," != ",v2);
		else if( v2 instanceof String)
			throw new EvalException(line,column,2,interp.title + ":equality test between double and string: ",v1," != ",v2);
		else if( v2 == NullValue.INSTANCE )
			interp.stack.push(Boolean.valueOf(true));		
		else
			throw new EvalException(line,column,2,interp.title + ":equality test invalid type:",v1," != ",v2);
	}
	else if( v1 instanceof Boolean)
	{
		// Booleans compare only with Booleans; true != false is true.
		if( v2 instanceof Boolean)
			interp.stack.push(Boolean.valueOf(
							((Boolean)v1).booleanValue() 
								!= ((Boolean)v2).booleanValue() ));
		else if( v2 == NullValue.INSTANCE ) 
			interp.stack.push(Boolean.valueOf(true));
		else
			throw new EvalException(line,column,2,interp.title + ":equality test between Boolean and non-Boolean",v1," != ",v2);
	}
	else if( v1 instanceof String)
	{
		// String comparison is case-sensitive, so "a" != "A" is true.
		if( v2 instanceof String)
			interp.stack.push(Boolean.valueOf(
								!((String)v1).equals(((String)v2))));
		else if( v2 == NullValue.INSTANCE ) 
			interp.stack.push(Boolean.valueOf(true));
		else
			throw new EvalException(line,column,2,interp.title + ":equality test between string and non-string",v1," != ",v2);							
	}
	else if( v1 instanceof DateTime)
	{
		// DateTime inequality is the negation of whatever DateTime.equals decides for the other
		// object.
		if( v2 instanceof DateTime)
			interp.stack.push(Boolean.valueOf(
								!((DateTime)v1).equals(v2)));
		else if( v2 == NullValue.INSTANCE ) 
			interp.stack.push(Boolean.valueOf(true));
		else
			throw new EvalException(line,column,2,interp.title + ":equality test is not allowed between Date and non-Date",v1," != ",v2);
	}
	else if( v1 == NullValue.INSTANCE ) 
	{
		// Two nulls are equal and push false; null against anything else pushes true, even against
		// types that would throw if they were on the left.
		if( v2 == NullValue.INSTANCE )
			interp.stack.push(Boolean.valueOf(false));
		else
			interp.stack.push(Boolean.valueOf(true));
	}
	else
		throw new EvalException(line,column,2,interp.title + ":equality test invalid type:",v1," != ",v2);							
}
}
