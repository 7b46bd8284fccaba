/*
 * Implements >= for script values. Both arguments are evaluated left to right, so the right
 * operand is popped first. Int and double operands compare as numbers in any mix, an int being
 * widened to double when paired with a double, and the result is pushed as a Boolean. Boolean or
 * String operands raise an EvalException whose message names the pair, and any other combination
 * falls through to the general illegal-comparison error.
 */
package oz.script.ops;

public class GreaterEqualFunction extends Operator {

  public GreaterEqualFunction(int line) {
    super(line);
  }
  public GreaterEqualFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();
    Object arg2 = interp.stack.pop();
    Object arg1 = interp.stack.pop();
    if (arg1 instanceof IntValue) {
      if (arg2 instanceof IntValue) {
        interp.stack.push(Boolean.valueOf(((IntValue) arg1).value() >= ((IntValue) arg2).value()));
        return;
      }
      if (arg2 instanceof DoubleValue) {
        // Example: 3 >= 2.5 widens 3 to 3.0 and pushes true.
        interp.stack.push(Boolean.valueOf(((IntValue) arg1).value() >= ((DoubleValue) arg2).value()));
        return;
      }
      else if (arg2 instanceof Boolean) {
        throw new EvalException(line, column, 1+1,interp.name+":size comarison between int and Boolean: ", arg1, " >= ", arg2);
      }
      else if (arg2 instanceof String) {
        throw new EvalException(line, column, 1+1,interp.name+":size comarison between int and string: ", arg1, " >= ", arg2);
      }
    }
    else if (arg1 instanceof DoubleValue) {
      if (arg2 instanceof IntValue) {
        interp.stack.push(Boolean.valueOf(((DoubleValue) arg1).value() >= ((IntValue) arg2).value()));
        return;
      }
      if (arg2 instanceof DoubleValue) {
        interp.stack.push(Boolean.valueOf(((DoubleValue) arg1).value() >= ((DoubleValue) arg2).value()));
        return;
      }
      else if (arg2 instanceof Boolean) {
        throw new EvalException(line, column, 1+1,interp.name+":size comarison between double and booean: ", arg1, " >= ", arg2);
      }
      else if (arg2 instanceof String) {
        throw new EvalException(line, column, 1+1,interp.name+":size comarison between double and string: ", arg1, " >= ", arg2);
      }
    }
    else if (arg1 instanceof Boolean) {
      throw new EvalException(line, column, 1+1,interp.name+":Boolean is not size comparable: ", arg1, " >= ", arg2);
    }
    else if (arg1 instanceof String) {
      throw new EvalException(line, column, 1+1,interp.name+":string is not size comparable: ", arg1, " >= ", arg2);
    }
    // Reached for any pair that no branch above returns on, such as an IntValue compared with a
    // NullValue.
    throw new EvalException(line, column, 1+1,interp.name+": illigal size comparison: ", arg1, " >= ", arg2);
  }
}
