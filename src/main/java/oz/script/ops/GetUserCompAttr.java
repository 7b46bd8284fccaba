/*
 * Reads a user attribute from a component found by name relative to the current shape. The name
 * comes from the single argument. Band and BandShape search by name, ChartShape searches its title
 * items, and any other shape searches its linked component. The attribute named by attrName is
 * then read through GetUserAttr.getUserAttr and pushed.
 */
package oz.script.ops;

import app.client.shape.Band;
import app.client.shape.BandShape;
import app.client.shape.ChartShape;
import app.client.shape.ReportComponent;

public class GetUserCompAttr extends OpNode {

	/**
	 * Name of the attribute to read, taken from this field rather than from the stack.
	 */
	public String attrName;

	public GetUserCompAttr(FormulaContext context, int token) {
	  super(context, token);
	}

	public GetUserCompAttr(int token) {
		super(token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		Object nameObj = interp.stack.pop();
		String name = null;
		ReportComponent dataItem = null;
		
		if (nameObj instanceof String) {
			name = (String)nameObj;
		} else {
			throw new EvalException(	line, column, 2,
					interp.scriptName + ":getusercompattr: arguments must be string");
		}
			
		try {
			if (interp.currentShape instanceof Band) {
				dataItem = ((Band) interp.currentShape).findByName(name);
			} else if (interp.currentShape instanceof BandShape) {
				dataItem = ((BandShape) interp.currentShape).findByName(name);
			} else if(interp.currentShape instanceof ChartShape){
			  dataItem = ((ChartShape)interp.currentShape).findTitleItem(name);
			} else {
				// maybe Label.
				if (interp.currentShape.getLinked() != null)
				  dataItem = interp.currentShape.getLinked().findByName(name);
				else 
					throw new EvalException(line, column, 2,
							interp.scriptName
									+ ":getusercompattr: getusercompattr must be called only in Bands or Labels.");
			}
		} catch (Throwable t) {
			// Any failure during the lookup is rethrown as a new EvalException with only its
			// message. This includes the exception for a shape with no linked component.
			throw new EvalException(line, column, 2, t
					.getMessage());
		}
		
		// When nothing is found, a name equal to the linked component's title selects that linked
		// component itself.
		if(dataItem == null){
		  // fall back to the linked component when the name is its title
		  if (interp.currentShape.getLinked() != null && name.equals(interp.currentShape.getLinked().getTitle())) {
		    dataItem = interp.currentShape.getLinked();
		  } else {
			  throw new EvalException(line, column, 2, interp.scriptName + ":getusercompattr: can't find component named '" + name + "'");
			}
		}
		try{
		  // An EvalException from getUserAttr passes through unchanged. Any other failure is
		  // reported with the component title.
		  interp.stack.push(GetUserAttr.getUserAttr(interp, dataItem, attrName, line, column));
		}catch(EvalException e){
		  throw e;
		}catch(Throwable th){
		  throw new EvalException(line, column, 2, dataItem.getTitle()+": Unknown Exception '"+dataItem.getTitle()+"'.");
		}
	}
}
