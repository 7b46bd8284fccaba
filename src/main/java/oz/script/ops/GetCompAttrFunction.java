package oz.script.ops;

import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.ChartShape;
import app.client.shape.ReportComponent;

public class GetCompAttrFunction  extends Operator {
  public String attrName;

  public GetCompAttrFunction(int line) {
    super(line);
  }
  public GetCompAttrFunction(Context2 parent, int line) {
    super(parent, line);
  }

  /**
   * Pops a component name, finds that component near the target, and pushes the value of its
   * attrName attribute.
   */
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
        // Lookup depends on the target type: band or band shape by name, chart by title item, else
        // the linked component.
        if (interp.host instanceof Band) {
          comp = ((Band)interp.host).findByName(argument);
        }
        else if (interp.host instanceof BandShape) {
          comp = ((BandShape)interp.host).findByName(argument);
        }
        else if (interp.host instanceof ChartShape) {
          comp = ((ChartShape)interp.host).findTitleItem(argument);
        }
        else if (interp.host.getLinked() != null) {
          comp = interp.host.getLinked().findByName(argument);
        }
        else {
          throw new EvalException(line, column, 1+1,interp.title+":getcompattr: getcompattr must be called only in Bands or Labels.");
        }
      }
      catch (Throwable th) {
        throw new EvalException(line, column, 1+1,th.getMessage());
      }
      if (comp == null) {
        // When no match is found, the linked component itself matches if its title equals the
        // name.
        if (interp.host.getLinked() != null && argument.equals(interp.host.getLinked().getTitle())) {
          comp = interp.host.getLinked();
        }
        else {
          throw new EvalException(line, column, 1+1,interp.title+":getcompattr: can't find component named '"+argument+"'");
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
      throw new EvalException(line, column, 1+1,interp.title+":getcompattr: arguments must be string");
    }
  }

}
