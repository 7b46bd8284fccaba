/*
 * Looks up a report component by the name in its one String argument and pushes the attribute
 * attrName, read from that component by AttributeReader. Where it searches depends on the
 * interpreter target. A Band or BandShape is searched by name, a ChartShape is searched among its
 * title items, and any other target has its linked component searched. If nothing is found, the
 * linked component itself is used when its title equals the name.
 */
package oz.script.ops;

import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.ChartShape;
import app.client.shape.ReportComponent;

public class GetCompAttrFunction  extends Operator {
  /**
   * Name of the attribute passed to AttributeReader; it is set before evaluate runs.
   */
  public String attrName;

  public GetCompAttrFunction(int line) {
    super(line);
  }
  public GetCompAttrFunction(FormulaContext parent, int line) {
    super(parent, line);
  }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    String argument = null;
    Object aarg = interp.stack.pop();
    Object out = null;
    if (aarg instanceof String) {
      argument = aarg.toString();
      ReportComponent comp = null;
      try {
        if (interp.target instanceof Band) {
          comp = ((Band)interp.target).findByName(argument);
        }
        else if (interp.target instanceof BandShape) {
          comp = ((BandShape)interp.target).findByName(argument);
        }
        else if (interp.target instanceof ChartShape) {
          comp = ((ChartShape)interp.target).findTitleItem(argument);
        }
        else if (interp.target.getLinked() != null) {
          comp = interp.target.getLinked().findByName(argument);
        }
        else {
          throw new EvalException(line, column, 1+1,interp.name+":getcompattr: getcompattr must be called only in Bands or Labels.");
        }
      }
      catch (Throwable th) {
        throw new EvalException(line, column, 1+1,th.getMessage());
      }
      if (comp == null) {
        if (interp.target.getLinked() != null && argument.equals(interp.target.getLinked().getTitle())) {
          comp = interp.target.getLinked();
        }
        else {
          throw new EvalException(line, column, 1+1,interp.name+":getcompattr: can't find component named '"+argument+"'");
        }
      }
      try {
        out = AttributeReader.getAttribute(interp,comp,attrName, line, column);
        interp.stack.push(out);
      }
      catch (EvalException e) {
        throw e;
      }
      catch (Throwable th) {
        throw new EvalException(line, column, 1+1,comp.getTitle()+": Unknown Exception '"+comp.getTitle()+"'.");
      }
    }
    else {
      throw new EvalException(line, column, 1+1,interp.name+":getcompattr: arguments must be string");
    }
  }

}
