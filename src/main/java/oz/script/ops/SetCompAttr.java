package oz.script.ops;

/**
 * Sets the attribute named by attrName on a component found by name in the current shape.
 */
public class SetCompAttr extends Operator {
	public SetCompAttr(Context2 parent, int line) {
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
		final Object val = interp.stack.pop();
		final Object compName = interp.stack.pop();
		
		if(compName instanceof String && val instanceof String){
			final String compName_ = compName.toString();
			app.client.shape.Component comp = null;
			if(interp.host instanceof app.client.shape.BandShape){
				comp = ((app.client.shape.BandShape)interp.host).findByName(compName_);
			}else if(interp.host instanceof app.client.shape.LabelShape){
				comp = ((app.client.shape.LabelShape)interp.host).findByName(compName_);
			}else if(interp.host instanceof app.client.shape.TitledShape){
				comp = ((app.client.shape.TitledShape)interp.host).findTitleItem(compName_);
			}else{
				// Unlike setusercompattr, an unsupported shape without a link is not rejected
				// here. comp stays null and the lookup below reports it as not found.
				if(interp.host.getLinked() != null){
					comp = interp.host.getLinked().findByName(compName_);					
				}
			}
			if(comp == null){
				if(interp.host.getLinked() == null					
						|| (compName_.equals(interp.host.getLinked().getTitle()) == false)){
					throw new EvalException(line, column, 2, interp.title+":setcompattr: can't find component named '"+compName_+"'");
				}else{
					comp = interp.host.getLinked();
				}
			}
			
			// attrName must be set before evaluation; it is not taken from the arguments.
			AttributeSetter.applyAttribute(interp, comp, attrName, val.toString(), line, column);
		}else{
			throw new EvalException(line, column, 2, interp.title+":setcompattr: arguments must be string");
		}
	}		
}
