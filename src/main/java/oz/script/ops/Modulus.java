/*
 * Pops two evaluated operands and pushes their integer remainder; every accepted pairing yields an
 * IntValue. DoubleValue operands are converted with getIntValue and a Boolean counts as 1 or 0. A
 * zero divisor, a String operand or two Booleans throws EvalException. Any other throwable raised
 * during the type checks is rethrown as an EvalException.
 */
package oz.script.ops;

import collections.OZ;

public class Modulus extends Operator {
    public Modulus(FormulaContext functionCode, int col) {
        super(functionCode,col);
    }

    public Modulus(int col) { super(col); }

    @Override
    public void evaluate() {
        getArg(0).evaluate();
        getArg(1).evaluate();

        // Argument 1 is pushed last, so t2 is the divisor and t1 the dividend.
        Object t2 = interp.stack.pop();
        Object t1 = interp.stack.pop();
        try {
            if (t1 instanceof IntValue) {
                if (t2 instanceof IntValue) {
                    if( ((IntValue)t2).getValue() == 0)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);
                    // Java's % takes the sign of the dividend: 7 % 3 is 1, -7 % 3 is -1 and 7 % -3
                    // is 1.
                    interp.stack.push(new IntValue(((IntValue)t1).getValue() % ((IntValue)t2).getValue()));
                    return;
                }
                else if (t2 instanceof DoubleValue) {
                    // The zero check runs after conversion, so any DoubleValue whose getIntValue
                    // is 0 counts as a zero divisor.
                    int used = ((DoubleValue)t2).getIntValue();
                    if( used == 0)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);

                    interp.stack.push(new IntValue(((IntValue)t1).getValue() % used));
                    return;
                }
                else if (t2 instanceof Boolean) {
                    // Only true passes this check, and any value % 1 is 0, so this branch always
                    // pushes 0.
                    if( ((Boolean)t2).booleanValue() == false)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);
                    interp.stack.push(new IntValue(((IntValue)t1).getValue() % (((Boolean)t2).booleanValue() ? 1 : 0)));
                    return;
                }
                else if (t2 instanceof String) {
                    throw new EvalException(line, column, 2,
                                            interp.name + ":modulus with string! ", t1, " % ", t2);
                }

            }
            else if (t1 instanceof DoubleValue) {
                if (t2 instanceof IntValue) {
                    if( ((IntValue)t2).getValue() == 0)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);

                    interp.stack.push(new IntValue(((DoubleValue)t1).getIntValue() % ((IntValue)t2).getValue()));
                    return;
                }
                else if (t2 instanceof DoubleValue) {
                    int used = ((DoubleValue)t2).getIntValue();
                    if( used == 0)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);
                    // Zero was already caught, so this rejects negative divisors, and it does so
                    // only in the DoubleValue % DoubleValue case; IntValue % DoubleValue accepts
                    // them.
                    if( used < 1 )
                        throw new EvalException(line, column, 2,
                                                interp.name + ":devided "
                                                + OZ.formatDouble(Double.valueOf(((DoubleValue)t2).getValue()))
                                                + " smaller than 1", t1, " % ", t2);

                    interp.stack.push(new IntValue(((DoubleValue)t1).getIntValue() % ((DoubleValue)t2).getIntValue()));
                    return;
                }
                else if (t2 instanceof Boolean) {
                    if( ((Boolean)t2).booleanValue() == false)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);

                    interp.stack.push(new IntValue(((DoubleValue)t1).getIntValue() %
                                                   (((Boolean)t2).booleanValue() ? 1 : 0)));
                    return;
                }
                else if (t2 instanceof String) {
                    throw new EvalException(line, column, 2,
                                            interp.name + ":modulus with string! ", t1, " % ", t2);
                }
            }
            else if (t1 instanceof Boolean) {
                if (t2 instanceof IntValue) {
                    if( ((IntValue)t2).getValue() == 0)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);

                    // True divides as 1, so true % 3 pushes 1 and false % 3 pushes 0.
                    interp.stack.push(new IntValue((((Boolean)t1).booleanValue() ? 1 : 0) %
                                                   ((IntValue)t2).getValue()));
                    return;
                }
                else if (t2 instanceof DoubleValue) {
                    if( ((DoubleValue)t2).getIntValue( ) == 0)
                        throw new EvalException(line, column, 2,
                                                interp.name + "modulus with zero !", t1, " % ", t2);

                    interp.stack.push(new IntValue((((Boolean)t1).booleanValue() ? 1 : 0) %
                                                   ((DoubleValue)t2).getIntValue()));
                    return;
                }
                else if (t2 instanceof Boolean) {
                    // Boolean % Boolean is rejected even when the divisor is true.
                    throw new EvalException(line, column, 2,
                                            interp.name + ":modulus between Boolean type: ", t1, " % ", t2);
                }
                else if (t2 instanceof String) {
                    throw new EvalException(line, column, 2,
                                            interp.name +  ":modulus with string type: ", t1, " % ", t2);
                }
            }
            else if (t1 instanceof String) {
                // A String dividend is rejected whatever the divisor is.
                throw new EvalException(line, column, 2,
                                        interp.name +  ":modulus with string type: ", t1, " % ", t2);
            }
        }
        catch( Throwable t)
        {
            // EvalExceptions pass through unchanged, while any other throwable is replaced by one
            // message that quotes t2.
            if( t instanceof EvalException ) throw (EvalException)t;
            else
             throw new EvalException(line, column, 2,
                                     interp.name + ":devidend " + t2.toString() + " smaller than 1");
        }

        // Reached for pairings with an unlisted type, for example an IntValue dividend with a
        // divisor of some other class.
        throw new EvalException(line, column, 2,
                                interp.name + ":modulus invalid type: ", t1, " % ", t2);
    }


}
