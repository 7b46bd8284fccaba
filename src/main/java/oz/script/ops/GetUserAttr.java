/*
 * Pushes the value of a named property of the current report component. A missing property raises
 * an error.
 */
package oz.script.ops;

import app.client.shape.ReportComponent;

public class GetUserAttr extends Operator {
	public  GetUserAttr(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  GetUserAttr(int i) {
		super(i);
	}

	public String attrName;

	@Override
	public void evaluate() {
		interp.stack.push(getUserAttr(interp, interp.component, attrName, line, column));
	}

	/**
	 * Static so it can be called with any component; a null property counts as unknown and raises
	 * an error titled with the component's title rather than interp.prefix.
	 */
	public static Object getUserAttr(FormulaContext interp, ReportComponent rc, String attrName, int line, int column)
	{
		Object o;
		if((o = rc.getProperty(attrName)) == null)
		{
			throw new EvalException(line, column, 2,
					rc.getTitle() + ":getuserattr[0]: unknown attribute tag: [" + attrName + "]");
		}
		return o;
	}
}
