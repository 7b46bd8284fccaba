/*
 * Pushes a system value chosen by a tag string: date and time fields read from a DateFormatter, or
 * the width of the parent component converted from points to report units. The tag is dispatched
 * on its first character, then on a later character where tags share a prefix, and is finally
 * matched with exact equals. Any tag that does not return falls through to an unknown-tag
 * EvalException.
 */
package oz.script.ops;

import java.util.Calendar;

import oz.util.DateFormatter;

public class GetSystemFunction extends Operator {
	public GetSystemFunction(FormulaContext parent, int line) {
		super(parent, line);
	}
	public GetSystemFunction(int line) {
		super(line);
	}

	@Override
	public void evaluate() {
		getArg(0).evaluate();
		// The tag is the argument's toString. An empty tag throws StringIndexOutOfBoundsException
		// from charAt(0) rather than the unknown-tag error.
		final String flag = interp.stack.pop().toString();		
		final DateFormatter now = new DateFormatter();
		int	value = -1;	
		
		switch(flag.charAt(0)) {
		case 'e':
			if((flag.equals("empty_space"))) {
				// Math.round yields a long, which is widened back to a double for DoubleValue.
				interp.stack.push(
					new DoubleValue(Math.round(
						interp.report.fromPoints(interp.currentShape.findParentComp().getWidth())
					)));
				return;
			}
			
			break;
		case 'y':
			if(flag.equals("year")) {
				value = now.getField(1);
				interp.stack.push(new IntValue(value));	
				return;
			}
			
			break;
		case 'm':
			// The second character separates "month" from "minute"; a tag of just "m" throws from
			// charAt(1).
			switch(flag.charAt(1)){
			case 'o':
				if(flag.equals("month")) {
					value = now.getField(2);
					// Maps the zero-based Calendar month constants to 1 through 12, so
					// Calendar.MARCH becomes 3; any other value becomes -1.
					switch(value){
					case Calendar.JANUARY:{
						value = 1;;
					break;
					}
					case Calendar.FEBRUARY:{
						value = 2;
						break;
					}
					case Calendar.MARCH:{
						value = 3;
						break;
					}
					case Calendar.APRIL:{
						value = 4;
						break;
					}
					case Calendar.MAY:{
						value = 5;
						break;
					}
					case Calendar.JUNE:{
						value = 6;
						break;
					}
					case Calendar.JULY:{
						value = 7;
						break;
					}
					case Calendar.AUGUST:{
						value = 8;
						break;
					}
					case Calendar.SEPTEMBER:{
						value = 9;
						break;
					}
					case Calendar.OCTOBER:{
						value = 10;
						break;
					}
					case Calendar.NOVEMBER:{
						value = 11;
						break;
					}
					case Calendar.DECEMBER:{
						value = 12;
						break;
					}
					default:{
						value = -1;
						break;
					}
				}
				interp.stack.push(new IntValue(value));	
				return;
				}
				
				break;
			case 'i':
				if((flag.equals("minute"))) {
					value = now.getField(6);
					interp.stack.push(new IntValue(value));
					return;
				}
				break;
			}
			
			break;
		case 's':
			if((flag.equals("second"))) {
				value = now.getField(7);
				interp.stack.push(new IntValue(value));
				return;
			}
			break;
		case 'h':
			if(flag.equals("hour")) {
				value = now.getField(5);
				interp.stack.push(new IntValue(value));
				return;
			}
			
			break;
		case 'd':
			// A three-letter tag can only be "day". Any other d-tag is indexed at character 5, so
			// for example "date" (length 4) throws from charAt rather than reaching the
			// unknown-tag error.
			if(flag.length() == 3){
				if((flag.equals("day"))) {
					value = now.getField(3);
					interp.stack.push(new IntValue(value));
					return;
				}
			}else{
				switch(flag.charAt(5)){
				case 'w':
					if((flag.equals("dayofweek"))) {
						value = now.getField(4);
						interp.stack.push(new IntValue(value));
						return;
					}
					break;
				}
			}
			break;
		}		
		// Reached whenever a tag's first characters matched a branch but the full tag did not, or
		// the first character matched no case.
		throw new EvalException(line, column, 2, interp.reportName+": getsystem: unknown tag: '"+flag+"'");
		
	}
}
