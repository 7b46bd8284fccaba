/*
 * Pops one argument, encodes it with UrlEncoder.encodeQuery and pushes the encoded string. A
 * non-string argument is not converted; it raises EvalException instead.
 */
package oz.script.ops;

import oz.util.UrlEncoder;

public class EncodeURI extends OpNode {
	public EncodeURI(int token) {
		super(token);
	}
	public EncodeURI(FormulaContext context, int token) {
	  super(context, token);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
    Object strObj = interp.stack.pop();
		String str = "";
		if(strObj instanceof String){
		  str = (String)strObj;
		}else{
		  throw new EvalException(line, column, 2,
		      interp.scriptName + 
			  ":encodeURI: argument must be string: ");
		}
		
		str = UrlEncoder.encodeQuery(str);
		interp.stack.push(str);
	}
}
