/*
 * Stores the value of the second argument into the variable named by the first, converting it to
 * the type set by the stored variable's index. The right side is evaluated and popped first. The
 * left side is never evaluated; it only supplies a name and, through its class, which table is
 * searched. The Variable found there is updated in place and put back under the same name. Failed
 * conversions, unknown names and a non-Variable left side all end in an EvalException.
 */
package oz.script.ops;

import collections.ChainedHashMap;
import collections.OZ;

/**
 * Assigns the value of the right-hand expression to a declared variable,
 * converting it to the variable's type.
 */
public class AssignVariable extends Operator {
	public  AssignVariable(FormulaContext ctx, int i) {
		super(ctx, i);
	}
	public  AssignVariable(int i) {
		super(i);
	}
@Override
	public void evaluate() {
		// Only the right-hand side is evaluated, and its result is the one value this operator
		// pops.
		getArg(1).evaluate();
		Object val = interp.stack.pop();
		if(getArg(0) instanceof Variable)
		{
			Variable target = (Variable)getArg(0);
			String id = target.name;

			ChainedHashMap dicHash;
			Variable v;

			// A GlobalSymbol target is looked up only in the globals table and any other Variable
			// only in locals, so a local name never reaches a global of the same name.
			if(target instanceof GlobalSymbol)
			{
				dicHash = interp.globals;
			}else
			{
				dicHash = interp.locals;
			}
			// The table's own Variable, not the parsed target, carries the declared type in index
			// and receives the new value.
			if((v = (Variable)dicHash.get(id))!= null)
			{
				try
				{
				// Each pair of cases converts to the one type named in its error messages. An
				// index matching no case leaves the value unchanged but still re-stores the
				// variable.
				switch(v.index)
				{
				case 1:
				case 51:
					// Numbers become true when non-zero, so IntValue 5 gives true and DoubleValue
					// 0.0 gives false. Strings go through Boolean.valueOf, which gives true only
					// for "true" in any letter case, so "yes" gives false.
					if(val instanceof Boolean)
					{
						v.value = val;
					}else if(val instanceof IntValue)
					{
						v.value = ((IntValue)val).getValue() != 0;
					}else if(val instanceof DoubleValue)
					{
						v.value = ((DoubleValue)val).getValue() != 0.0;
					}else if(val instanceof String)
					{
						v.value = Boolean.valueOf((String)val);
					}else if(val == null)
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ": 'null' value assignment is illegal");
					}else
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ": illegal type conversion '" + val + "' to BOOL");
					}
					break;
				case 2:
				case 52:
					if(val instanceof Boolean)
					{
						v.value = ((Boolean)val).booleanValue() ? new IntValue(1) : new IntValue(0);
					}else if(val instanceof IntValue)
					{
						v.value = val;
					}else if(val instanceof DoubleValue)
					{
						v.value = new IntValue(((DoubleValue)val).getInt());
					}else if(val instanceof String)
					{
						// If OZ.parseInt throws, the string is parsed as a double and truncated
						// toward zero by intValue, so "3.9" gives 3 on that path. If that parse
						// fails too, the outer catch reports the INT message.
						try
						{
							//Integer
							v.value = new IntValue(OZ.parseInt((String)val));
						}
						catch(Exception nfe)
						{
							v.value = new IntValue(Double.valueOf((String)val).intValue());
						}
					}else
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ":illegal type conversion '" + val + "' to INT");
					}
					break;
				case 3:
				case 53:
					if(val instanceof Boolean)
					{
						v.value = ((Boolean)val).booleanValue() ? new DoubleValue(1.0) : new DoubleValue(0.0);
					}else if(val instanceof IntValue)
					{
						v.value = new DoubleValue(((IntValue)val).getValue());
					}else if(val instanceof DoubleValue)
					{
						v.value = val;
					}else if(val instanceof String)
					{
						// Double.valueOf throws NumberFormatException for non-numeric text such as
						// "abc", which the outer catch turns into the DOUBLE message.
						v.value = new DoubleValue(Double.valueOf((String)val));
					}
					else if (val == NullValue.INSTANCE) {
						throw new EvalException(line, column, 2,
								interp.prefix + ": 'null' value assignment is illegal");
					}else
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ":illegal type conversion '" + val + "' to DOUBLE");
					}
					break;
				case 4:
				case 54:
					if(val instanceof IntValue)
					{
						v.value = String.valueOf(((IntValue)val).getValue());
					}else if(val instanceof DoubleValue)
					{
						v.value = ((DoubleValue)val).toString();
					}else if(val instanceof String)
					{
						v.value = val;
					}
					else if(val instanceof Boolean)
					{
						v.value = ((Boolean)val).booleanValue() ? "true" : "false";
					}else if(val instanceof oz.util.DateTime) {
						v.value = ((oz.util.DateTime)val).toString();
					} else if(val == null)
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ": 'null' value assignment is illegal");
					}else
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ":illegal type conversion '" + val + "' to STRING");
					}
					break;
				case 5:
				case 55:
					if(val instanceof oz.util.DateTime) {
						// A new DateTime is built from the source's getTime2 value, so the
						// variable does not share the popped object.
						v.value = new oz.util.DateTime(((oz.util.DateTime)val).getTime2());
					} else if(val == null)
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ": 'null' value assignment is illegal");
					}else
					{
						throw new EvalException(line, column, 2,
								interp.prefix + ":illegal type conversion '" + val + "' to Date.");
					}
					break;
				}
				dicHash.put(id, v);
				}catch(Exception ne)
				{
					// Conversion exceptions are reported by the variable's type: INT and DOUBLE
					// variables get the number-representation message, and any other type gets a
					// generic casting message.
					switch(v.index)
					{
					case 2:
					case 52:
						throw new EvalException(line, column, 2,
								interp.prefix + ":string is not a INT type number representation"
								+" or excess the representaion limit.\n"
								+"sym: ["+id+"] <= val: [" + val + "]");
					case 3:
					case 53:
						throw new EvalException(line, column, 2,
								interp.prefix + ":string is not a DOUBLE type number representation"
								+" or excess the representaion limit.\n"
								+"sym: ["+id+"] <= val :[" + val + "]");
					default :
						throw new EvalException(line, column, 2,
								interp.prefix + ": unknown error occured while type casting: "
								+"sym: ["+id+"] <= val: [" + val + "]");
					}
				}
			}else
			{
				throw new EvalException(line, column, 2,
						interp.prefix + ":undefied L-value symbol : " + id +"[" + val + "]");
			}
		}else
		{
			throw new EvalException(line, column, 2,
					interp.prefix + ":illegal context error occured while type casting: " + val + "");
		}
	}
}
