/*
 * Sets the browser option named by optionName to the string argument on the current shape's layout
 * parameters. Nothing happens when the shape has no layout, and a non-string argument throws an
 * EvalException.
 */
package oz.script.ops;

public class SetBrowserOption extends Operator {
	/**
	 * Not assigned in this class; evaluate passes it unchanged as the option name.
	 */
	public String optionName;
	public SetBrowserOption(FormulaContext parent, int line) {
		super(parent, line);
	}
	public SetBrowserOption(int line) {
		super(line);
	}
	
	@Override
	public void evaluate() {
		getArg(0).evaluate();
		final Object option = interp.stack.pop();
		if(option instanceof String){
			final String option_ = option.toString();
			
			final app.client.shape.LinkParams temp = interp.currentShape.getLayout();
			if(temp != null){
				temp.setBrowserOption(optionName, option_);
			}
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":setLinkOption: second argument must be string");
		}
	}
}
