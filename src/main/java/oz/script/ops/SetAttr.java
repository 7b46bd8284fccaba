/*
 * Sets a named attribute on the host component from one string argument. A colour value written as
 * "#RRGGBB" hex or "$r,g,b" decimal is first converted into the platform's colour text by
 * parseHexDigit and parseColor. checkUserAttr then passes the final text to the component and
 * turns an unknown attribute into an EvalException. Nothing is pushed onto the stack.
 */
package oz.script.ops;

import collections.OZ;
import app.client.shape.ReportComponent;

public class SetAttr extends Operator
{
/**
 * The attribute name is a field rather than an argument, so it has to be set before evaluate runs.
 */
public String attrName;
//=================================  public methods ============================

public SetAttr(FormulaContext interp,int line)
	{
	super(interp,line);
	}

public SetAttr(int line)
	{
	super(line);
	}
/**
 * An invalid character is reported and counts as 0, so parsing continues.
 */
public static int parseHexDigit(char c)
{
 switch(c)
 {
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

  case 'A':
  case 'a': return 10;
  case 'B':
  case 'b': return 11;
  case 'C':
  case 'c': return 12;
  case 'D':
  case 'd': return 13;
  case 'E':
  case 'e': return 14;
  case 'F':
  case 'f': return 15;

  default: OZ.SEND_ERROR("hex2int: setattr(\"color\", ...). invalid hex chracter:["+c+"]");
 };
 return 0;
};

public static int parseColor(ReportComponent page, int line, int column, String c)
{
 int r=0,g=0,b=0;

 switch(c.charAt(0))
 {
  case '#':
   // Each channel is two hex digits: "#FF8000" gives r = 15*16+15 = 255, g = 8*16+0 = 128 and b =
   // 0.
   r = parseHexDigit(c.charAt(1))*16 + parseHexDigit(c.charAt(2));
   g = parseHexDigit(c.charAt(3))*16 + parseHexDigit(c.charAt(4));
   b = parseHexDigit(c.charAt(5))*16 + parseHexDigit(c.charAt(6));
   break; 

  case '$':
	{
	 // $100,200,55
	 int i,j;
	 // Decimal channels are split at the first two commas: "$100,200,55" gives 100, 200 and 55.
	 r = OZ.parseInt(c.substring(1,i=c.indexOf(",")));
	 g = OZ.parseInt(c.substring(i+1,j=c.indexOf(",",i+1)));
	 b = OZ.parseInt(c.substring(j+1));
	}
	break; 

  // Any other leading character throws.
  default:
   throw new EvalException(line,column,2,page.getScriptName() + ":setattr(\"fgcolor\",...) : illigal color string: "+c);
 }
  
 return OZ.rgb(r,g,b);
};

public static void checkUserAttr(FormulaContext interp,ReportComponent component,String attrName,String attrContent,int line,int column)
{
 // setProperty returning false means the component does not know the attribute; it is reported and
 // then thrown.
 if( !component.setProperty(attrName.toString(),attrContent.toString()))
 {
  OZ.SEND_ERROR(component.getScriptName() + ":setuserattr[0]: unknown attribute tag: ["+attrName.toString()+"]");
  throw new EvalException(line,column,2,component.getScriptName() + ":setuserattr[0]: unknown attribute tag: ["+attrName.toString()+"]");
 }
}

@Override
public void evaluate()
	{
	getArg(0).evaluate();
	Object attrContent = interp.stack.pop();

	if( attrContent instanceof String)
	{
		String attrContentBuf = attrContent.toString();

		// convert color string
		if( attrName.toString().toLowerCase().indexOf("color") >= 0 )
		{
			// Conversion applies only when the name contains "color" in any case, such as
			// "fgColor", and the value starts with '#' or '$'; other values pass through
			// unchanged.
			if( attrContentBuf.charAt(0) == '#' || attrContentBuf.charAt(0) == '$' )
				attrContentBuf = OZ.toText(OZ.toColorValue(parseColor(interp.host,line,column,attrContentBuf)));
		}

		try{
		checkUserAttr(interp,interp.host,attrName,attrContentBuf,line,column);
		}
		catch(EvalException ev)
		{
			throw ev;
		}
		catch(Error e)
		{
			// A Java Error raised while setting the property becomes an EvalException carrying the
			// title; an EvalException passes through as it is.
			throw new EvalException(line,column,2,interp.title +  ":setuserattr: Unknown Exception '"+interp.title+"'.");
		}   
	}
	else
		throw new EvalException(line,column,2,interp.title +  ":setuserattr: arguments must be string");
	}


}
