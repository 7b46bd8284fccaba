/*
 * Evaluates the dbfreq group function for the current component. It resolves a target data source
 * from interpreter state with FieldValues.resolveField, then builds a GroupFunction over the
 * current shape's parent. That function evaluates the string attribute argument, and its int
 * result is pushed as an IntValue. If no dataset resolves and nulls are allowed, the argument is
 * still consumed and 0 is pushed instead. Data-layer failures are rethrown as EvalException with a
 * "dbfreq: " prefix.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;
import oz.client.data.NullDataException;
import app.client.shape.CompositeShape;

public class DbFreq extends OpNode {
  String tableName = ""; //$NON-NLS-1$
  String datasetName = ""; //$NON-NLS-1$
  String groupField = ""; //$NON-NLS-1$
  
  public DbFreq(int token) {
    super(token);
  }
  public DbFreq(FormulaContext context, int token) {
    super(context,token);
  }
  
  
  @Override
  public void evaluate() {
    // With no data source the node returns at once without evaluating its argument or pushing a
    // result.
    if (interp.dataSource == null)
      return;
    // Group functions need a component context, and currentShape is dereferenced again below.
    if (interp.currentShape == null)
      throw new EvalException(line, column, 2,
          "group function (dbsum, dbavg, dbfreq ...) can be called only in OZ Component."); 
    
    DataSource target = null;
    int dno = -1;
    String fieldName = ""; //$NON-NLS-1$
    IntHolder rowHolder = new IntHolder(0);
    // rowHolder is read afterwards as the row number dno.
    target = FieldValues.resolveField(interp.dataSource,interp.dataSetInfo,
            interp.dataIndex,
            interp.currentShape,
            tableName, datasetName, fieldName, rowHolder);
    // No dataset resolved. Without nullAllowed this is an error. Otherwise the argument is still
    // evaluated and popped so the stack stays balanced, and a plain 0 takes the place of the
    // count.
    if (target == null) {
      if( !interp.nullAllowed)
          throw new EvalException(line, column, 3, interp.scriptName + ": You must select dataset: " //$NON-NLS-1$
                  + datasetName);
        
      
      getArg(0).evaluate();
      // The top value is peeked before popping, so a non-string stays on the stack when the
      // exception is thrown.
      if ((interp.stack.get(interp.stack.size() - 1) instanceof String)) {
          fieldName = interp.stack.pop().toString();
        } else {
          throw new EvalException(line, column, 2, "dbfreq: argument must be string!");
        }

      try {
        interp.stack.add(new IntValue(0));
      } catch (DataSourceException e) {
        throw new EvalException(line, column, 2,
            "dbfreq: "+e.GetErrorMessageSuper());        
            
      } catch(NullDataException n){
        throw new EvalException(line, column, 2,
            "dbfreq: "+n.GetErrorMessageSuper());        
        
      } catch (Throwable th) {
        throw new EvalException(line, column, 2,
            "dbfreq: "+th.getMessage());
        
      }

      
      return;
    }
    dno = rowHolder.value;
    // A negative row is clamped to the first row; for example, -1 becomes 0.
    if(dno < 0) dno = 0;
    
    GroupFunction function = new GroupFunction(interp.dataSource, interp.currentShape.getParent());
    
    // The grouping shape is the linked CompositeShape if there is one, otherwise the current shape
    // when it is composite itself. If neither holds, no group shape is set.
    if (interp.currentShape.getLinked() instanceof CompositeShape) {
      function.setGroupShape(interp.currentShape.getLinked());
    } else
      if (interp.currentShape instanceof CompositeShape) {
        function.setGroupShape((CompositeShape) interp.currentShape);
      }
    
    
    // start and end stay -1 and are passed unchanged to evaluateNamed.
    int start = -1;
    int end = -1;
    String attrName = ""; //$NON-NLS-1$
      getArg(0).evaluate();
      if ((interp.stack.get(interp.stack.size() - 1) instanceof String)) {
          attrName = interp.stack.pop().toString();
      } else {
        throw new EvalException(line, column, 2, "dbfreq: argument must be string!");
      }

    try {
      // target is cast to BaseDataSource. A failing cast is a Throwable and lands in the last
      // catch.
      interp.stack.add(new IntValue(function.evaluateNamed((BaseDataSource) target, dno, groupField, attrName, start, end)));
    } catch (DataSourceException e) {
      throw new EvalException(line, column, 2,
          "dbfreq: "+e.GetErrorMessageSuper());        
    } catch(NullDataException n){
      throw new EvalException(line, column, 2,
          "dbfreq: "+n.GetErrorMessageSuper());        
    } catch (Throwable th) {
      throw new EvalException(line, column, 2,
          "dbfreq: "+th.getMessage());
    }
  }
}
