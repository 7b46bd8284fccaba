/*
 * Evaluates one argument and, when it is a String, pushes the string that
 * AbstractDataSource.convertCharCode returns for it. Any other type raises an EvalException naming
 * convertCharCode.
 */
package oz.script.ops;

import oz.client.data.AbstractDataSource;

public class ConvertCharCodeFunction extends Operator {

  public ConvertCharCodeFunction(FormulaContext parent, int line) {
    super(parent, line);
  }
  public ConvertCharCodeFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    Object aarg = interp.stack.pop();
    if (aarg instanceof String) {
      String orig = (String)aarg;
      String tmp = "";
      // The conversion is done by AbstractDataSource.
      interp.stack.push(AbstractDataSource.convertCharCode(orig));
    }
    else {
      // Values that are not Strings, an IntValue included, are not turned into text here.
      throw new EvalException(line, column, 1+1,interp.name+":convertCharCode: argument must be string: ", aarg, null, null);
    }
  }
}
