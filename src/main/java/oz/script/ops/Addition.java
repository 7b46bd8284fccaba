/*
 * Pops two evaluated operands from the interpreter stack and pushes their sum, choosing the result
 * type from the operand types. Two IntValues give an IntValue, and any DoubleValue operand gives a
 * DoubleValue. A Boolean counts as 1 or 0 when paired with a number, and two Strings are
 * concatenated. Every other pairing throws EvalException.
 */
package oz.script.ops;

public class Addition extends Operator {
    public Addition(int col) { super(col); }
    public Addition(FormulaContext functionCode, int col) {
        super(functionCode,col);
    }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        getArg(1).evaluate();
        // Argument 1 is pushed last, so the first pop yields the right operand t2 and the second
        // pop yields the left operand t1.
        Object t2 = interp.stack.pop();
        Object t1 = interp.stack.pop();

        if (t1 instanceof IntValue) {
            if (t2 instanceof IntValue) {
                interp.stack.push(new IntValue(((IntValue)t1).getValue() + ((IntValue)t2).getValue()));
                return;
            }
            else if (t2 instanceof DoubleValue) {
                interp.stack.push(new DoubleValue(((IntValue)t1).getValue() + ((DoubleValue)t2).getValue()));
                return;
            }
            else if (t2 instanceof Boolean) {
                // A Boolean adds as 1 or 0 and keeps the integer type, so IntValue 3 + true pushes
                // IntValue 4.
                interp.stack.push(new IntValue( ((IntValue)t1).getValue() +
                                                ( ((Boolean)t2).booleanValue() ? 1 : 0) ) );

                return;
            }
            else if (t2 instanceof String) {
                throw new EvalException(line, column, 2,
                                        interp.name +  ":string addtion with nonstring type: ", t1, " + ", t2);
            }
        }
        else if (t1 instanceof DoubleValue) {
            if (t2 instanceof IntValue) {
                interp.stack.push(new DoubleValue(((DoubleValue)t1).getValue() + ((IntValue)t2).getValue()));
                return;
            }
            else if (t2 instanceof DoubleValue) {
                interp.stack.push(new DoubleValue(((DoubleValue)t1).getValue() + ((DoubleValue)t2).getValue()));
                return;
            }
            else if (t2 instanceof Boolean) {
                // Here the Boolean adds as 1.0 or 0.0, so DoubleValue 2.5 + true pushes
                // DoubleValue 3.5.
                interp.stack.push(new DoubleValue(((DoubleValue)t1).getValue() +
                                                ( ((Boolean)t2).booleanValue() ? 1.0 : 0.0) ) );

                return;
            }
            else if (t2 instanceof String) {
                throw new EvalException(line, column, 2,
                                        interp.name +  ":string addition with nonstring type: ", t1, " + ", t2);
            }
        }
        else if (t1 instanceof Boolean) {
            if (t2 instanceof IntValue) {
                interp.stack.push(new IntValue(( ((Boolean)t1).booleanValue() ? 1 : 0) +
                                               ((IntValue)t2).getValue() ) );
                return;
            }
            else if (t2 instanceof DoubleValue) {
                interp.stack.push(new DoubleValue(( ((Boolean)t1).booleanValue() ? 1.0 : 0.0) +
                                                  ((DoubleValue)t2).getValue() ) );
                return;
            }
            else if (t2 instanceof Boolean) {
                // A Boolean is numeric only against a number, so Boolean + Boolean is rejected
                // rather than summed.
                throw new EvalException(line, column, 2,
                                        interp.name + ":addition between Boolean type: ", t1, " + ", t2);

            }
            else if (t2 instanceof String) {
                throw new EvalException(line, column, 2,
                                        interp.name +  ":string addition with nonstring type: ", t1, " + ", t2);
            }
        }
        else if (t1 instanceof String) {
            if (t2 instanceof String) {
                // Concatenation happens only when both sides are Strings. A String on the right of
                // a number is rejected in that number's branch, and a String on the left with any
                // non-String lands in the else below.
                interp.stack.push(new String((String)t1 + (String)t2));
                return;
            }
            else {
                throw new EvalException(line, column, 2,
                                        interp.name +  ":string addition with nonstring type: ", t1, " + ", t2);
            }
        }

        // Reached for any pairing no branch above handled, for example an IntValue, DoubleValue or
        // Boolean plus an object of another type, or a left operand of any unlisted type.
        throw new EvalException(line, column, 2,
                                interp.name +  ":addition invalid type: ", t1, " + ", t2);
    }
}
