package oz.script.ops;

public class SetLinkServletFunction extends Operator {
  public SetLinkServletFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  public SetLinkServletFunction(int line) {
    super(line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    getArg(1).evaluate();
    // The second argument is popped first: tobj is the servlet and eobj the query string.
    Object eobj = interp.stack.pop();
    Object tobj = interp.stack.pop();
    String link_type = null;
    if (tobj instanceof String) {
      link_type = tobj.toString();
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":setLinkServlet: first argument must be string");
    }
    if (eobj instanceof String) {
      String var = eobj.toString();
      // Sets the servlet link on the frame that createFrame(1) returns for the target.
      interp.target.createFrame(1).setServlet(link_type, var);
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":setLinkServlet: last argument must be string");
    }
  }
}
