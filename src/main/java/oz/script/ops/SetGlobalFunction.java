/*
 * Puts the second String argument into the current ThreadContext's owner map, keyed by
 * interp.prefix plus the first. aarg, popped first, is the value and sarg the key.
 */
package oz.script.ops;

public class SetGlobalFunction extends Operator {

  public SetGlobalFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public SetGlobalFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();
    Object aarg = interp.stack.pop();
    Object sarg = interp.stack.pop();
    if (sarg instanceof String && aarg instanceof String) {
      collections.ThreadContext.current().owner.put(interp.prefix+sarg, aarg);
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":setglobal: arguments must be string: ", sarg, " ", aarg);
    }
  }
}
