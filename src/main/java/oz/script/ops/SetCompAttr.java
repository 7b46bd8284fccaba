/*
 * Finds a component by name relative to the current shape and applies a named attribute value
 * through AttributeSetter. The lookup goes by the shape's kind: a band shape or band searches by
 * name, a chart searches its title items, and any other shape searches its linked composite. If
 * nothing is found, the linked shape itself is used when its title equals the requested name.
 */
package oz.script.ops;

public class SetCompAttr extends Operator {
	public SetCompAttr(FormulaContext parent, int line) {
		super(parent, line);
	}
	
	public SetCompAttr(int line) {
		super(line);
	}
	
	public IndexedLabel valueHolder = new IndexedLabel();
	public String attrName;
	
	@Override
	public void evaluate() {		
		getArg(0).evaluate();
		getArg(1).evaluate();
		// val comes from argument 1 and compName from argument 0, because the stack pops in
		// reverse order.
		final Object val = interp.stack.pop();
		final Object compName = interp.stack.pop();
		
		if(compName instanceof String && val instanceof String){
			final String compName_ = compName.toString();
			app.client.shape.ReportComponent comp = null;
			if(interp.currentShape instanceof app.client.shape.BandShape){
				comp = ((app.client.shape.BandShape)interp.currentShape).findByName(compName_);
			}else if(interp.currentShape instanceof app.client.shape.Band){
				comp = ((app.client.shape.Band)interp.currentShape).findByName(compName_);
			}else if(interp.currentShape instanceof app.client.shape.ChartShape){
				comp = ((app.client.shape.ChartShape)interp.currentShape).findTitleItem(compName_);
			}else{
				// Without a linked shape comp stays null here, and the check below then throws the
				// can't-find error.
				if(interp.currentShape.getLinked() != null){
					comp = interp.currentShape.getLinked().findByName(compName_);					
				}
			}
			// The fallback compares the name with the linked shape's title, so a script can
			// address the label's own composite by its title.
			if(comp == null){
				if(interp.currentShape.getLinked() == null					
						|| (compName_.equals(interp.currentShape.getLinked().getTitle()) == false)){
					throw new EvalException(line, column, 2, interp.reportName+":setcompattr: can't find component named '"+compName_+"'");
				}else{
					comp = interp.currentShape.getLinked();
				}
			}
			
			AttributeSetter.applyAttribute(interp, comp, attrName, val.toString(), line, column);
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":setcompattr: arguments must be string");
		}
	}		
}
