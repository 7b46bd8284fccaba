/*
 * Finds a component relative to the current shape, normalises colour values, and passes the
 * attribute to SetAttr.checkUserAttr. The component lookup matches SetCompAttr, except that an
 * unsupported shape with no linked composite is rejected immediately. For attributes whose name
 * contains "color" in any case, values starting with '#' or '$' are parsed into an RGB integer by
 * the static helpers and re-encoded through the OZ colour functions. Any other value is passed
 * through unchanged.
 */
package oz.script.ops;

import collections.OZ;

public class SetUserCompAttr extends Operator {
	public SetUserCompAttr(FormulaContext parent, int line) {
		super(parent, line);
	}
	public SetUserCompAttr(int line) {
		super(line);
	}

	/**
	 * Returns 0 through 15 for a hex digit in either case. An invalid character is reported
	 * through OZ.SEND_ERROR and counts as 0, so parsing carries on; for example, 'g' gives 0.
	 */
	public static int parseHexDigit(final char c) {
	    switch (c) {
	        case '0': return 0;
	        case '1': return 1;
	        case '2': return 2;
	        case '3': return 3;
	        case '4': return 4;
	        case '5': return 5;
	        case '6': return 6;
	        case '7': return 7;
	        case '8': return 8;
	        case '9': return 9;
	        case 'a': case 'A': return 10;
	        case 'b': case 'B': return 11;
	        case 'c': case 'C': return 12;
	        case 'd': case 'D': return 13;
	        case 'e': case 'E': return 14;
	        case 'f': case 'F': return 15;
	        default:
	        	final String errorMessage = "hex2int: setattr(\"color\", ...). invalid hex chracter:["+c+"]";
	        	OZ.SEND_ERROR(errorMessage);
	            return 0;
	    }
	}

	/**
	 * "#rrggbb" combines each pair as high*16+low, so "#1A2B3C" gives 26, 43 and 60, characters
	 * after index 6 are ignored, and a shorter string throws from charAt. "$r,g,b" is decimal:
	 * "$255,128,0" has commas at 4 and 8 and gives 255, 128 and 0. An empty string throws from
	 * charAt(0).
	 */
	public static int parseColor(final app.client.shape.ReportComponent target, final int line, final int col, final String color) {
		switch (color.charAt(0)) {
			case '#':
				return OZ.rgb(parseHexDigit(color.charAt(1)) * 16 + parseHexDigit(color.charAt(2))
						, parseHexDigit(color.charAt(3)) * 16 + parseHexDigit(color.charAt(4))
						, parseHexDigit(color.charAt(5)) * 16 + parseHexDigit(color.charAt(6)));
			case '$':
			{
				// "$r,g,b" decimal components
				final int index0 = color.indexOf(",");
				final int index1 = color.indexOf(",", index0+1);
				return OZ.rgb(OZ.parseInt(color.substring(1, index0)),
						OZ.parseInt(color.substring(index0+1, index1)),
						OZ.parseInt(color.substring(index1+1)));
			}
			default:
				// The message uses the target component's script name, and code 2 matches the
				// other argument errors.
				throw new EvalException(line, col, 2, target.getScriptName()
						+ ":setattr(\"fgcolor\",...) : illigal color string: "
						+ color);
		}
	}
	/**
	 * Matched case-insensitively against "color" in evaluate to decide whether colour parsing
	 * applies.
	 */
	public String attrName = "";
	@Override
	public void evaluate() {
		getArg(0).evaluate();
		getArg(1).evaluate();
		final Object val = interp.stack.pop();
		final Object compName = interp.stack.pop();
		String prop = "";
		if(compName instanceof String && val instanceof String){
			final String compName_ = compName.toString();
			app.client.shape.ReportComponent comp = null;
			if(interp.currentShape instanceof app.client.shape.BandShape){
				comp = ((app.client.shape.BandShape)interp.currentShape).findByName(compName_);
			}else if(interp.currentShape instanceof app.client.shape.Band){
				comp = ((app.client.shape.Band)interp.currentShape).findByName(compName_);
			}else if(interp.currentShape instanceof app.client.shape.ChartShape){
				comp = ((app.client.shape.ChartShape)interp.currentShape).findTitleItem(compName_);
			}else{
				if(interp.currentShape.getLinked() != null){
					comp = interp.currentShape.getLinked().findByName(compName_);					
				}else{
					// Unlike SetCompAttr, a shape that is not a band, band shape or chart must
					// have a linked composite here.
					throw new EvalException(line, column, 2, interp.reportName+":setusercompattr: setusercompattr must be called only in Bands or Labels.");
				}
			}
			if(comp == null){
				if(interp.currentShape.getLinked() == null					
						|| (compName_.equals(interp.currentShape.getLinked().getTitle()) == false)){
					throw new EvalException(line, column, 2, interp.reportName+":setusercompattr: can't find component named '"+compName_+"'");
				}else{
					comp = interp.currentShape.getLinked();
				}
			}
			final String value = val.toString();
			String newVal = value;
			// toLowerCase lets names such as "FgColor" match. An empty value throws from charAt(0)
			// on this path.
			if(attrName.toLowerCase().indexOf("color") >= 0){
				if(value.charAt(0) == '#'
						|| value.charAt(0) == '$'){
					// The current shape, not the found component, is the target whose script name
					// appears in colour errors.
					final int color = parseColor(interp.currentShape, line, column, value);
					// The parsed integer is converted back to the colour string form, so "#1A2B3C"
					// and "$26,43,60" both reach checkUserAttr as the same encoded value.
					newVal = OZ.toColorString(Integer.valueOf(OZ.toColorValue(color)));
				}
			}
			SetAttr.checkUserAttr(interp, comp, attrName, newVal, line, column);
		}else{
			throw new EvalException(line, column, 2, interp.reportName+":setusercompattr: arguments must be string");
		}	
	}
}
