/*
 * Pushes the value of a name. A plain variable is looked up in interp.variables, and the stored
 * Variable's value is pushed. A field reference is resolved against the current data source and
 * shape, and its field type is read. FieldValues.readFieldValue then supplies the value for the
 * resolved row.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;

public class Variable extends OpNode {

	public Variable(int id) {
		super(id);
		// Both constructors leave isField false: this one sets it, and the other keeps the boolean
		// default.
		isField = false;
	}
	public Variable(FormulaContext context, int token) {
	  super(context, token);
	}


	public String name = "";
  public String datasetName = "";
  public String tableName = "";
  public String fieldName = "";
	boolean isField;
	/**
	 * Holds the variable's value; it is read from the entry stored in interp.variables, not from
	 * the node being evaluated.
	 */
	public Object value;			// if not isField.
  public int index = 0;
  
	@Override
	public void evaluate() {
		Object fn;
		if (!isField) {
			// The entry is cast to Variable. An unknown name raises EvalException.
			Variable avar = (Variable) interp.variables.get(name);
			if (avar == null) {
				throw new EvalException(line, column, 2, interp.scriptName + ": undefied symbol: '" + name + "'");
			} else {
				interp.stack.push(avar.value);
			}
		} else {
			int type = 0;
			DataSource t = null;
			IntHolder dno = new IntHolder(0);
			// Without a data source, t stays null and type stays 0, and readFieldValue is still
			// called with them.
			if(interp.dataSource != null){
	      t = FieldValues.resolveField(interp.dataSource, interp.dataSetInfo, interp.dataIndex,interp.currentShape, datasetName , tableName , fieldName, dno);
	      if (t == null) 
	      {
	          // A missing dataset pushes NullValue.INSTANCE when nullAllowed and is an error
	          // otherwise.
	          if (!interp.nullAllowed) throw new EvalException(line, column, 3,
	                  interp.scriptName + ": You must select dataset: " + tableName);
	          interp.stack.push(NullValue.INSTANCE);
	          return;
	      }
				int ft = -1;
				try{
					// Failures here are reported as EvalException with the data-source message or
					// the field name.
					ft = t.getFieldIndex(fieldName);
					type = t.getFieldType(ft);
				}catch(DataSourceException e){
					String errmsg = e.GetErrorMessageSuper();
					throw new EvalException(line, column, 3,
										interp.scriptName +": "+errmsg);
				}catch(Throwable x){
					throw new EvalException(line, column, 3,
											interp.scriptName +": Illigal field name '" + fieldName + "'." + "\n"
											+"DataSet infomation seems to be destoryed.[1]");
				}
			}
			// dno.value is the row found by resolveField, or 0 if no data source was consulted.
			fn = FieldValues.readFieldValue(interp.currentShape, interp.scriptName,
                fieldName, t, dno.value, type, line, column);
			interp.stack.push(fn);
		}
	}

}
