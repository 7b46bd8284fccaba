/*
 * Evaluates four arguments and passes them to CrossTab.pivot on the interpreter target. The first
 * and third may each be an IntValue or a String, while the second and fourth must be IntValues. A
 * String becomes a dimension code: 1 for "x" in either case, 0 for anything else. Any other type
 * combination, or a target that is not a CrossTab, raises an EvalException.
 */
package oz.script.ops;

import app.client.shape.CrossTab;

public class PivotFunction extends Operator {

  public PivotFunction(FormulaContext parent, int line) {
    super(parent, line);
  }
  public PivotFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();
    getArg(2).evaluate();
    getArg(3).evaluate();
    // Popping reverses the evaluation order, so p4 is the last argument and p1 the first.
    Object p4 = interp.stack.pop();
    Object p3 = interp.stack.pop();
    Object p2 = interp.stack.pop();
    Object p1 = interp.stack.pop();
    if ( p1 instanceof IntValue  &&
         p2 instanceof IntValue  &&
         p3 instanceof IntValue  &&
         p4 instanceof IntValue ) {
      if (interp.target instanceof CrossTab) {
        ((CrossTab)interp.target).pivot( ((IntValue)p1).value(),
                                         ((IntValue)p2).value(),
                                         ((IntValue)p3).value(),
                                         ((IntValue)p4).value());
      }
      else {
        throw new EvalException(line, column,1+1,interp.name+":Pivot: Pivot can be used only by Crosstab", p4, null, null);
      }
    }
    else if ( p1 instanceof String    &&
              p2 instanceof IntValue  &&
              p3 instanceof IntValue  &&
              p4 instanceof IntValue ) {
      int dim_p1_string;
      // Example: "X" or "x" gives 1, while "y" or "row" gives 0.
      if (p1.toString().equalsIgnoreCase("x")) {
        dim_p1_string = 1;
      }
      else {
        dim_p1_string = 0;
      }
      if (interp.target instanceof CrossTab) {
        ((CrossTab)interp.target).pivot( dim_p1_string,
                                         ((IntValue)p2).value(),
                                         ((IntValue)p3).value(),
                                         ((IntValue)p4).value());
      }
      else {
        throw new EvalException(line, column, 1+1,interp.name+":Pivot: Pivot can be used only by Crosstab", p4, null, null);
      }
    }
    else if ( p1 instanceof IntValue  &&
              p2 instanceof IntValue  &&
              p3 instanceof String    &&
              p4 instanceof IntValue ) {
      // The same mapping, applied only to the third argument.
      int dim_p3_string;
      if (p3.toString().equalsIgnoreCase("x")) {
        dim_p3_string = 1;
      }
      else {
        dim_p3_string = 0;
      }
      if (interp.target instanceof CrossTab) {
        ((CrossTab)interp.target).pivot(((IntValue)p1).value(),
                                              ((IntValue)p2).value(),
                                              dim_p3_string,
                                              ((IntValue)p4).value());
      }
      else {
        throw new EvalException(line, column, 1+1,interp.name+":Pivot: Pivot can be used only by Crosstab", p4, null, null);
      }
    }
    else if ( p1 instanceof String    &&
              p2 instanceof IntValue  &&
              p3 instanceof String    &&
              p4 instanceof IntValue ) {
      // Both string positions are mapped on their own, e.g. ("x", 2, "y", 5) calls pivot(1, 2, 0,
      // 5).
      int dim_p1_string;
      if (p1.toString().equalsIgnoreCase("x")) {
        dim_p1_string = 1;
      }
      else {
        dim_p1_string = 0;
      }
      int dim_p3_string;
      if (p3.toString().equalsIgnoreCase("x")) {
        dim_p3_string = 1;
      }
      else {
        dim_p3_string = 0;
      }
      if (interp.target instanceof CrossTab) {
        ((CrossTab)interp.target).pivot( dim_p1_string,
                                         ((IntValue)p2).value(),
                                         dim_p3_string,
                                         ((IntValue)p4).value());
      }
      else {
        throw new EvalException(line, column, 1+1,interp.name+":Pivot: Pivot can be used only by Crosstab", p4, null, null);
      }
    }
    else {
      // Reached when the second or fourth argument is not an IntValue, or when the first or third
      // is neither an IntValue nor a String.
      throw new EvalException(line, column, 1+1,interp.name+":Pivot: argument must be integer or string", p4, null, null);
    }
  }
}
