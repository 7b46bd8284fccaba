/*
 * Looks up a named server parameter through the report's repository agent and pushes its value. It
 * pushes NullValue.INSTANCE when there is no agent, no parameter list or no matching name, and a
 * non-String name throws an EvalException.
 */
package oz.script.ops;

import app.client.util.CJOZAttributeList;
import collections.ResultHolder;
import oz.client.repository.RepositoryAgent;
import oz.cframework.cp.LoginInfo;

/**
 * BOZScript getUSLServerParam
 *
 */
public class GetUslServerParamOp extends Operator {
  public GetUslServerParamOp( FormulaContext context, int lookahead ) {
    super(context, lookahead);
  }
  public GetUslServerParamOp( int lookahead ) { super(lookahead); }

  @Override
  public void evaluate() {
    getArg(0).evaluate();
    
    Object attributeName = interp.stack.pop();
    
    String attributeData = "";

    if ( !(attributeName instanceof String))
      throw new EvalException( this.line, this.column, 2, interp.name+":getUSLServerParam: argument must be string: ",
         attributeName, null, null );

    RepositoryAgent repository = interp.target.report.getAgent();

    if (repository != null) {
      // The list is read while holding the lock of the global cache object, so the lookup is
      // serialized with any other code that synchronizes on that same object.
      synchronized (LoginInfo.global_OZCPCache()) {
        CJOZAttributeList serverParamList = repository.getServerParams();
        if (serverParamList != null){
          ResultHolder attrb = new ResultHolder(attributeData);
          // find reports a match with a non-negative index and fills attrb.value; attrb starts out
          // holding the empty string.
          int index = serverParamList.find((String) attributeName, attrb);
          if(index >= 0)
            interp.stack.push(attrb.value);
          else
            interp.stack.push(NullValue.INSTANCE);
        }else
          interp.stack.push(NullValue.INSTANCE);
      }
    }
    else {
      interp.stack.push(NullValue.INSTANCE);
    }
  }
}
