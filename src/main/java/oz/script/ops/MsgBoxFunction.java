/*
 * Evaluates two string arguments and hands them to ReportSender.sendReport as a title and a
 * content; any other argument types throw an EvalException.
 */
package oz.script.ops;

import oz.calc.report.ReportSender;

public class MsgBoxFunction extends Operator {
	public MsgBoxFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public MsgBoxFunction(int line) {
		super(line);
	}	

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		// op2 is popped first, so the title comes from argument 1 and the content from argument 0.
		final Object op2 = interp.stack.pop();
		final Object op1 = interp.stack.pop();
		if((op2 instanceof String) && (op1 instanceof String)){
			final String title = (String)op2;
			final String content = (String)op1;
			ReportSender.sendReport(title, content);
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":msgBox: argument must be (string, string, boolean)");
		}
	}
}
