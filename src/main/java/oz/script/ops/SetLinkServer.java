/*
 * Configures the server of a link on the frame returned by currentShape.createFrame(1), taking a
 * string link id, an integer port and a string host. The arguments are type-checked in order:
 * first, then second, then last. The first argument of the wrong type throws an EvalException
 * naming it.
 */
package oz.script.ops;

public class SetLinkServer extends Operator {
	public SetLinkServer(FormulaContext parent, int line) {
		super(parent, line);
	}
	public SetLinkServer(int line) {
		super(line);
	}
	
	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		getArg(2).evaluate();
		// The pops run in reverse order, so host is argument 2, port is argument 1 and linkId is
		// argument 0.
		final Object host = interp.stack.pop();
		final Object port = interp.stack.pop();
		final Object linkId = interp.stack.pop();
		if(linkId instanceof String){
			final String linkId_ = linkId.toString();
			if(port instanceof IntValue){
				final int port_ = ((IntValue)port).getValue();
				if(host instanceof String){
					final String host_ = host.toString();
					interp.currentShape.createFrame(1).setServer(linkId_, port_, host_);
				}else{
					throw new EvalException(line, column, 2, interp.reportName+":setLinkServer: last argument must be string");
				}
			}else{
				throw new EvalException(line, column, 2, interp.reportName+":setLinkServer: second argument must be integer type");
			}
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":setLinkServer: first argument must be string");
		}
		
	}
}
