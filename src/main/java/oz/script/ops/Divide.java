/*
 * Evaluates the script division operator. Both operand expressions are evaluated, their results
 * popped from the interpreter stack and the quotient pushed back. Integer over integer gives a
 * truncated integer, any double operand gives a double, and a Boolean counts as 1 or 0. A zero
 * divisor raises DocumentException, while string operands, two Booleans or any other type mix
 * raise EvalException.
 */
package oz.script.ops;

import collections.DocumentException;

public class Divide extends Operator {

    public Divide(int argCount) {
        super(argCount);
    }

    public Divide(FormulaContext context, int argCount) {
        super(context, argCount);
    }

    @Override
    public void evaluate() {
        // The left operand is evaluated first, so the right operand ends up on top of the stack.
        getArg(0).evaluate();
        getArg(1).evaluate();

        // The first pop is therefore the divisor and the second the dividend.
        Object c2 = interp.stack.pop();
        Object c1 = interp.stack.pop();

        //c1은 정수형일 경우
        if (c1 instanceof IntValue) {
            //쌍방이 정수형일 경우
            if (c2 instanceof IntValue) {
                if (((IntValue) c2).getValue() == 0) {
                    throw new DocumentException("divide by zero !");
                }
                // Java integer division truncates toward zero, e.g. 7 / 2 gives 3 and -7 / 2 gives
                // -3.
                interp.stack.push(new IntValue(((IntValue) c1).getValue() /
                        ((IntValue) c2).getValue()));
                return;
            }
            //c1은 정수형이고 c2는 실수형일 경우
            else if (c2 instanceof DoubleValue) {
                // Comparing with 0f also catches -0.0, since -0.0 == 0 is true.
                if (((DoubleValue) c2).getValue() == 0f) {
                    throw new DocumentException("divide by zero !");
                }
                interp.stack.push(new DoubleValue(((IntValue) c1).getValue() /
                        ((DoubleValue) c2).getValue()));
                return;
            }
            //c1은 정수형이고 c2는 논리형일 경우.
            else if (c2 instanceof Boolean) {
                // A false divisor counts as zero. A true divisor leaves the dividend unchanged,
                // e.g. 7 / true gives 7.
                if (((Boolean) c2).booleanValue() == false) {
                    throw new DocumentException("divide by zero !");
                }
                interp.stack.push(new IntValue(((IntValue) c1).getValue() /
                        ((((Boolean) c2).booleanValue() ? 1 : 0))));
                return;
            } else if (c2 instanceof String) {
                //c1은 정수형이고 c2는 문자열일 경우.
                throw new EvalException(line, column, 2,
                        interp.prefix + ":division with string! ", c1, " / ", c2);
            }
        }
        //c1은 실수형일 경우
        else if (c1 instanceof DoubleValue) {
            if (c2 instanceof IntValue) {
                if (((IntValue) c2).getValue() == 0) {
                    throw new DocumentException("divide by zero !");
                }
                interp.stack.push(new DoubleValue(((DoubleValue) c1).getValue() /
                        ((IntValue) c2).getValue()));
                return;
            } else if (c2 instanceof DoubleValue) {
                if (((DoubleValue) c2).getValue() == 0f) {
                    throw new DocumentException("divide by zero !");
                }
                interp.stack.push(new DoubleValue(((DoubleValue) c1).getValue() /
                        ((DoubleValue) c2).getValue()));
                return;
            } else if (c2 instanceof Boolean) {
                if (((Boolean) c2).booleanValue() == false) {
                    throw new DocumentException("divide by zero !");
                }
                interp.stack.push(new DoubleValue(((DoubleValue) c1).getValue() /
                        (((Boolean) c2).booleanValue() ? 1.0f : 0f)));
                return;

            } else if (c2 instanceof String) {
                //c1은 실수형이고 c2는 문자열일 경우.
                throw new EvalException(line, column, 2,
                        interp.prefix + ":division with string! ", c1, " / ", c2);
            }
        } else if (c1 instanceof Boolean) {
            if (c2 instanceof IntValue) {
                if (((IntValue) c2).getValue() == 0) {
                    throw new DocumentException("divide by zero !");
                }
                // The Boolean becomes 1 or 0 before the integer division, e.g. true / 4 gives 0.
                interp.stack.push(new IntValue(((((Boolean) c1).booleanValue() ? 1 : 0)) /
                        ((IntValue) c2).getValue()));
                return;
            } else if (c2 instanceof DoubleValue) {
                if (((DoubleValue) c2).getValue() == 0f) {
                    throw new DocumentException("divide by zero !");
                }
                interp.stack.push(new DoubleValue(((((Boolean) c1).booleanValue() ? 1.0f : 0f)) /
                        ((DoubleValue) c2).getValue()));
                return;
            } else if (c2 instanceof Boolean) {
                // Two Booleans are rejected even though each would map to a number.
                throw new EvalException(line, column, 2,
                        interp.prefix + ":division between Boolean type: ", c1, " / ", c2);
            } else if (c2 instanceof String) {
                //c1은 논리형이고 c2는 문자열일 경우.
                throw new EvalException(line, column, 2,
                        interp.prefix + ":division with string type: ", c1, " / ", c2);
            }
        } else if (c1 instanceof String) {
            //c1이 문자열일 경우.
            throw new EvalException(line, column, 2,
                    interp.prefix + ":division with string type: ", c1, " / ", c2);
        }


        // Reached when an operand is none of the handled types, e.g. null or another value class,
        // including an IntValue or DoubleValue dividend paired with such a divisor.
        throw new EvalException(line, column, 2,
                interp.prefix + ":division invalid type: ", c1, " / ", c2);
    }
}
