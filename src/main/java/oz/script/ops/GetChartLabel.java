/*
 * When the host component is a chart, looks up the title item named by labelName and pushes the
 * attribute that format selects through AttributeReader; any other host, or a label name that is
 * not found, throws.
 */
package oz.script.ops;

import collections.OZ;
import app.client.shape.ChartLabelShape;
import app.client.shape.ChartShape;

public class GetChartLabel extends Operator
{
public String labelName, format;

public GetChartLabel(int line)
	{
	super(line);
	}
public GetChartLabel(FormulaContext interp,int line)
	{
	super(interp,line);
	}
	
@Override
public void evaluate()
	{	
	if( interp.host instanceof ChartShape  )
		{
		ChartShape chartShape = (ChartShape)interp.host;

		// A blank labelName returns without pushing anything, so the caller gets no result instead
		// of an error.
		if( OZ.isBlank(labelName)) return;
			
		ChartLabelShape item = chartShape.findTitleItem(labelName);
				
		if( item == null)
			throw new EvalException(line,column,2,interp.title + ":getChartLabel: can't find label named '"+labelName+"'");		
			
		interp.stack.push(AttributeReader.getAttribute(interp, item, format,line,column));
		}
	else
		throw new EvalException(line,column,2,interp.title + ":getChartLabel: component must be chart");
	}
}
