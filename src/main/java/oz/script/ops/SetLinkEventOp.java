/*
 * Sets an event on the target's link, taking the event type and its value from two String
 * arguments. The type is checked before the value, and a non-String in either argument throws an
 * EvalException.
 */
package oz.script.ops;

/**
 * BOZScript setLinkEvent
 *
 */
public class SetLinkEventOp extends Operator {
  public SetLinkEventOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }

  public SetLinkEventOp( int lookahead ) { super(lookahead); }
  
  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();

    // Argument 1 pops first as the value, and argument 0 pops second as the type.
    Object value = interp.stack.pop();
    Object type = interp.stack.pop();
    String type_str = null;  

    if(!(type instanceof String))
      throw new EvalException( this.line, this.column, 2, interp.name+":setLinkEvent: first argument must be string");
    
    type_str = type.toString();
    
    if ( value instanceof String ) {
      String candid = value.toString();
      interp.target.getLink(97).setEvent(type_str, candid);
    }
    else {
      throw new EvalException( this.line, this.column, 2, interp.name+":setLinkEvent: second argument must be string");
    }
  }
}
