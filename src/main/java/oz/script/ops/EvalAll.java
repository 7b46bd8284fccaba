package oz.script.ops;

/**
 * Evaluates each argument in order for its side effects; nothing is popped, so every value the
 * arguments push stays on the stack.
 */
public class EvalAll extends Operator
{
public EvalAll(FormulaContext interp,int line)
	{
	super(interp,line);
	}	

public EvalAll(int line)
	{
	super(line);
	}	
//=================================  public methods ============================

@Override
public void evaluate()
	{
	int iLen = argCount();

	for(int i=0; i < iLen; i++)
		getArg(i).evaluate();
	}
}
