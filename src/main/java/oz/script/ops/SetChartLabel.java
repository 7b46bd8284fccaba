/*
 * Sets one property of a named title label on the current chart to the string form of its single
 * argument. The target must be a ChartShape, and a name that cannot be found raises an error.
 */
package oz.script.ops;

import app.client.shape.ChartLabelShape;
import app.client.shape.ChartShape;

public class SetChartLabel extends Operator {

	public String chartLabelName;
	public String labelProperty;
	
	public IndexedLabel labelStyle = new IndexedLabel();
	
	@Override
	public void evaluate() {
		getArg(0).evaluate();
		
		Object o1 = interp.stack.pop();
		if (interp.target instanceof ChartShape) {
			ChartShape cs = (ChartShape) interp.target;
			// With an empty name the argument is still evaluated and popped, but nothing is
			// applied.
			if (chartLabelName.length() > 0) {
				ChartLabelShape cls = cs.findTitleItem(chartLabelName);
				if (cls == null) {
					throw new EvalException(line, column, 2, interp.scriptName + ":setChartLabel: can't find label named '" + chartLabelName + "'");
				}
				// Any value is passed through toString, so numbers reach the setter as text.
				AttributeSetter.applyAttribute(interp, cls, labelProperty, o1.toString(), line, column);
			}
		} else {
			throw new EvalException(line, column, 2, interp.scriptName + ":setChartLabel: component must be chart");
		}
	}

	public SetChartLabel(FormulaContext interp, int tokenKind) {
		super(interp, tokenKind);
	}

	public SetChartLabel(int tokenKind) {
		super(tokenKind);
	}

}
