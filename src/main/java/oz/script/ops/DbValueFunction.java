/*
 * Reads one field of the data set bound to the current shape and pushes its value, either at the
 * cursor's current row or at an explicit row given as the single argument. When a row argument is
 * given, the data set's position is saved, moved for the read, and then restored, so the caller's
 * cursor is left where it was. Rows out of range, and row arguments that are not integers, yield
 * NullValue instead of an error. Two static helpers split a "table.field" name and test a
 * concatenated table/field/source key against a list.
 */
package oz.script.ops;

import collections.IntHolder;
import oz.client.data.DataSource;
import oz.client.data.DataSourceException;
import oz.client.data.FieldValues;

public class DbValueFunction extends Operator {
	public DbValueFunction(int line) {
		super(line);
	}
	public DbValueFunction(FormulaContext parent, int line){
		super(parent, line);
	}
	
	//dbvalue(table_alias.field , row)
	public String table = "";
	public String dataSource  = "";
	public String dataSet = "";	
	public String fieldName = "";
	public boolean flag;
	
	/**
	 * Holds the result of getFieldType for the resolved field, not the index that was passed to
	 * it.
	 */
	int fieldIndex;
	
	@Override
	public void evaluate() {
		// Any Exception escaping the body is rethrown as an EvalException with code 3 that carries
		// its message.
		try{
	
			int datasetType = -1;
			DataSource ods = null;	
			final IntHolder rowLevel = new IntHolder(0);
			// When interp.dataSource is null, ods stays null; with no row argument this leads to
			// the "ods is null" error further down.
			if(interp.dataSource != null){
				ods = FieldValues.resolveField(interp.dataSource
						, interp.dataEnv, interp.dataRoot
						, interp.currentShape, dataSource, dataSet, fieldName, rowLevel);
				if(ods != null){
			
				}else{
					// When ods cannot be resolved and a dataset is selected, NullValue is pushed,
					// and evaluation returns before the ods dereferences below.
					if(interp.datasetSelected){
					
					}else{
						throw new EvalException(line, column, 3, interp.reportName+": You must select dataset: "+dataSet);				
					}
					// The row argument is still evaluated and popped so the stack stays balanced
					// before NullValue is pushed.
					if(args != null && args.getSize() > 0){
						getArg(0).evaluate();
						final Object op1 = interp.stack.pop();				
						if(op1 instanceof IntValue){
							((IntValue)op1).getValue();
							if(rowLevel.value < 0){
								rowLevel.value = 0;
							}
						}
						
						interp.stack.push(NullValue.INSTANCE);
					}else{
						if(ods != null){
							interp.stack.push(NullValue.INSTANCE);
						}else{
							throw new EvalException(line, column, 3, interp.reportName+": unknown error occurred: "+dataSet+": ods is null");
						}
					}
					return;
				}
	
				try{
					// Looking up the field's index and type up front turns an unknown field name
					// into an EvalException that names the field.
					fieldIndex = ods.getFieldType(ods.getFieldIndex(fieldName));
				}catch(DataSourceException e){
					final String msg = e.GetErrorMessageSuper();
					throw new EvalException(line, column, 3, interp.reportName+": "+msg);
				}catch(Throwable e){
					throw new EvalException(line, column, 3, interp.reportName+": Illigal field name '"+fieldName+"'."
							+"\nDataSet infomation seems to be destoryed.[1]");
				}
			}
			if(args != null && args.getSize() > 0){
				getArg(0).evaluate();
				final Object op1 = interp.stack.pop();				
				if(op1 instanceof IntValue){
					final int rowPosition = ((IntValue)op1).getValue();
					try{
						if(rowLevel.value < 0){
							rowLevel.value = 0;
						}
						
						// isWithin decides whether the row exists at this level; if it does not,
						// NullValue is pushed and the cursor is never moved.
						if(ods.isWithin(rowLevel.value, rowPosition)){							
							final int savePosition = ods.getPosition();
							// moveTo returns a value that is passed back as the row position when
							// restoring, so the row at this level is put back first and the
							// overall position second.
							final int saveRowLevel = ods.moveTo(rowLevel.value, rowPosition, true);					
							final Object result = FieldValues.readFieldValue(interp.currentShape
									, interp.reportName, fieldName, ods, rowLevel.value, ods.getFieldType(ods.getFieldIndex(fieldName)), line, column);
							interp.stack.push(result);
							ods.moveTo(rowLevel.value, saveRowLevel, true);
							ods.setPosition(savePosition);
						}else{
							interp.stack.push(NullValue.INSTANCE);
						}
					}catch(Throwable e){
						throw new EvalException(line, column, 3, interp.reportName+": unknown error occurred: "+dataSet+": "+e.getMessage());
					}
				}else{
					interp.stack.push(NullValue.INSTANCE);
				}
			}else{
				// With no row argument the value is read at whatever row the data set is currently
				// positioned on.
				if(ods != null){
					final Object result = FieldValues.readFieldValue(interp.currentShape
							, interp.reportName, fieldName, ods, rowLevel.value, ods.getFieldType(ods.getFieldIndex(fieldName)), line, column);
					interp.stack.push(result);
				}else{
					throw new EvalException(line, column, 3, interp.reportName+": unknown error occurred: "+dataSet+": ods is null");
				}
			}
		}catch(Exception e){
			throw new EvalException(line, column, 3, interp.reportName+": unknown error occurred: "+dataSet+": "+e.getMessage());
		}
	}
	/**
	 * Splits at the first dot found from index 1, so a leading dot is never treated as a
	 * separator: "emp.name" gives {"emp","name"}, "a.b.c" gives {"a","b.c"}, and ".name" gives
	 * {null,".name"}.
	 */
	public static String[] splitTableField(final String fullFieldName){
		final String fullField[] = new String[2];
		final int dotPoint = fullFieldName.indexOf(".", 1); 
		if(dotPoint > 0){
			fullField[0] = fullFieldName.substring(0, dotPoint);
			fullField[1] = fullFieldName.substring(dotPoint+1, fullFieldName.length());
		}else{
			fullField[0] = null;
			fullField[1] = fullFieldName;
		}
		return fullField;
	}
	/**
	 * A null list matches everything, and null parts count as empty strings. The key is the plain
	 * concatenation with no separator, so "emp","name","ds1" is compared as "empnameds1", using
	 * exact, case-sensitive equals.
	 */
	public static boolean matchesAny(String dataFlowList[], String tableName, String field, String dataSource){
		boolean result = false;
		if(dataFlowList == null) {
			return true;
		}
		if(tableName == null) {
			tableName = "";
		}
		if(field == null) {
			field = "";
		}
		if(dataSource == null) {
			dataSource = "";
		}
		final String fullField = tableName + field + dataSource;
		for(int i = 0;i < dataFlowList.length;i++){
			if(dataFlowList[i].equals(fullField)){
				result = true;
				break;
			}
		}
		return result;
	}
}
