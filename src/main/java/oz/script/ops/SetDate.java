/*
 * Sets one field of a DateTime argument to an int argument and pushes a new DateTime built from
 * the result's time. Which field is set comes from the field property, not from the stack. For the
 * month field, script values 1 to 12 are mapped to Calendar month constants.
 */
package oz.script.ops;

import oz.util.DateTime;

public class SetDate extends OpNode {
	public SetDate(FormulaContext context, int token) {
	  super(context,token);
	}
	public SetDate(int token) {
		super(token);
	}

	/**
	 * Field number selecting what is changed. With the default -1, or any value outside 1 to 7, no
	 * field is set.
	 */
	public int field = -1;


	@Override
	public void evaluate() {
		Object dateObj = null;
		DateTime dt = null;
		Object fieldObj = null;

		getArg(0).evaluate();
		dateObj = interp.stack.pop();
		try{
			// A wrong type fails the cast with ClassCastException, which becomes an EvalException.
			dt = (DateTime)dateObj;
		}catch(Throwable t){
			throw new EvalException(line, column, 2,
				interp.scriptName + ": setDate: 1th argument must be 'Date' type: '"
				+ dateObj + "'");
		}
		getArg(1).evaluate();
		fieldObj = interp.stack.pop();
		int val = 0;
		try{
			val = ((IntValue)fieldObj).value();
		}catch(Throwable t){
			throw new EvalException(line, column, 2,
				interp.scriptName + ": setDate: 3th argument must be 'int' type: '"
				+ fieldObj + "'");
		}
		// Script months are 1-based: 3 maps to Calendar.MARCH, which is 2. Values outside 1 to 12
		// are rejected.
		if(field == 2){
			switch(val){
			case 1: val = java.util.Calendar.JANUARY; break;
			case 2: val = java.util.Calendar.FEBRUARY; break;
			case 3: val = java.util.Calendar.MARCH; break;
			case 4: val = java.util.Calendar.APRIL; break;
			case 5: val = java.util.Calendar.MAY; break;
			case 6: val = java.util.Calendar.JUNE; break;
			case 7: val = java.util.Calendar.JULY; break;
			case 8: val = java.util.Calendar.AUGUST; break;
			case 9: val = java.util.Calendar.SEPTEMBER; break;
			case 10: val = java.util.Calendar.OCTOBER; break;
			case 11: val = java.util.Calendar.NOVEMBER; break;
			case 12: val = java.util.Calendar.DECEMBER; break;
			default:
				throw new EvalException(line, column, 2,
					interp.scriptName + ": setDate: illigal month(1..12) value '"
					+ dateObj + "'");
			}
		}

		// Field 4 is refused. Fields 1, 2, 3, 5, 6 and 7 are written into dt, which is the same
		// object that was popped as the argument.
		switch(field){
		case 	4:
				throw new EvalException(line, column, 2,
					interp.scriptName + ": setDate: to set day_of_week is not allowed '"
					+ dateObj + "'");
		case	1 :
						dt.set(field, val); break;
		case	2:
						dt.set(field, val); break;
		case	3: 
						dt.set(field, val); break;
		case	5: 
						dt.set(field, val); break;
		case	6:
						dt.set(field, val); break;
		case	7:
						dt.set(field, val); break;
		}

		// The pushed value is a new DateTime from dt's time, but the argument object has been
		// modified as well.
		DateTime ret = new DateTime(dt.getTime2());
		interp.stack.push(ret);
	}
}
