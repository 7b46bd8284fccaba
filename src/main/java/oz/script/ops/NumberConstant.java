/*
 * Pushes a new DoubleValue holding the value field each time the node is evaluated.
 */
package oz.script.ops;

public class NumberConstant extends Operator {
    public NumberConstant(int col) { super(col); }
    public NumberConstant(FormulaContext functionCode, int col) {
        super(functionCode,col);
    }
    /**
     * Literal number assigned from outside; it stays 0.0 if never set.
     */
    public double value;

    @Override
    public void evaluate() {
        interp.stack.push( new DoubleValue(value) );
    }
}
