/*
 * Turns a formula string into a FormulaContext and configures it before it runs: expandFormula
 * restores newlines and escaped tabs, and the constructor binds the title, prefix, data row,
 * report flags and symbol table. These come from a ReportComponent source or, for a String source,
 * from the data source's report. setContext can later rebind the data row, run executes the script
 * and wraps any failure in an EvalException, and setHost evaluates against a given component. The
 * per-thread owner map created here is the store that GetGlobal reads, keyed by prefix plus name.
 */
package oz.script.ops;

import collections.ChainedHashMap;
import collections.DocumentException;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import app.client.shape.ReportLayout;
import app.client.shape.ReportComponent;
import app.client.shape.ReportEngine;
import app.client.shape.chart.DataLabel;

/**
 * Compiles a formula string into a script context and runs it.
 */
public class CompiledFormula
{
/**
 * The context built by the constructor; every other instance method reads or updates it.
 */
public FormulaContext code;
//=================================  public methods ============================

public CompiledFormula(Object source, String formula, DataSource dataSource,int rowIndex)
	{		
	// The expanded text is wrapped in a leading ";" and newlines before it is handed to FormulaContext.
	String expanded = expandFormula(formula);	
	String wrapped = ";\n" + expanded + "\n";
	code = new FormulaContext(wrapped);

	// The thread's owner map is created only when absent, so a later formula on the same thread
	// sees the globals already stored in it.
	if( collections.ThreadContext.current().owner == null)
		collections.ThreadContext.current().owner = new ChainedHashMap();
	// Locals, functions and the value stack are new for each compiled formula, unlike the owner
	// map.
	code.locals = new ChainedHashMap();
	code.functions = new ChainedHashMap();
	code.stack = new ObjectArray(Object.class);
	
	if(source instanceof ReportComponent)
	{
	
	ReportComponent component = (ReportComponent)source;
	// The prefix is the parent component's title, or empty when there is no parent.
	if( component.findParentComp() != null)
		code.prefix = component.findParentComp().getTitle();
	else
		code.prefix = "";
	code.title = component.getTitle();

	code.ready = true;
	code.dataContext = dataSource;
	code.rowIndex = rowIndex;
	code.host = component;
	
	if( component.report != null)
		{	
		code.report  = component.report;
		code.hasReport = true;
		}
	// A ReportEngine source is marked as the report itself, and hasReport is cleared even if a
	// report was assigned just above.
	if( source instanceof ReportEngine)
		{
		code.isReport = true;
		code.hasReport = false;
		}

	}
else {
	// for global literal
	code.prefix = "";

	// In this branch the source must be a String, and it becomes the title.
	code.title = (String)source;
	if( code.prefix == null) code.prefix = "";
	code.dataContext = dataSource;
	code.rowIndex = 0;
	code.ready = true;
	code.hasReport = false;
	code.plain = false;
	code.literal = true;
	code.host = null;
	
	// take the report from the data source and use its root container's title as prefix
	if(dataSource != null) code.report = ((BaseDataSource)dataSource).shape;
	if(code.report != null)
		{
		// The first child of the report is cast to ReportLayout; its title becomes the global
		// prefix.
		ReportLayout root = (ReportLayout)code.report.getChildren().get(0);
		if( root != null) code.prefix = root.getTitle();
		}
}
	
	if( code.symbolTable != null) code.symbolTable = null;
	
	// When the report has paramValues, that same map object becomes the symbol table; otherwise an
	// empty map is created.
	if(code.report != null) 
		code.symbolTable =
				(code.report.paramValues != null)
				? code.report.paramValues
				: new ChainedHashMap();
	else
		code.symbolTable = new ChainedHashMap();
	
	// Without a report, every feature flag is false.
	if( code.report != null)
		{
		code.exportEnabled = code.report.isExportEnabled();
		code.groupEnabled = code.report.isGroupEnabled();
		code.hiddenDisplay = code.report.isHiddenDisplay();
		code.sortEnabled = code.report.isSortEnabled();
	}
else 
	{
	code.exportEnabled = false; 
	code.groupEnabled = false; 
	code.hiddenDisplay = false; 
	code.sortEnabled = false; 
	}
	}

/**
 * Lets one compiled formula be reused for other rows; it does nothing when code is null.
 */
public void setContext( DataSource dataSource2, int rowIndex)
	{
	if( code != null)
		{
		code.dataContext = dataSource2;
		code.rowIndex = rowIndex;
		}
	}
	
public Object getResult()
	{
	return code.result;
	}
	
public void run()
	{
	try{
		code.execute(); 
		}
	catch(Throwable e )
		{
		// Any Throwable, errors included, is rethrown as an EvalException that wraps it.
		throw new EvalException(e);
	}
}

public void setHost(ReportComponent host)
	{
	try{
		code.host = host;
		code.evaluate();
		}
	catch(EvalException me){
		throw me;
		}
	catch(DocumentException e)
		{
		// A DocumentException is only reported and does not propagate, while an EvalException
		// reaches the caller unchanged.
		OZ.SEND_ERROR( e.getMessage(), e );
		}
	}
	
//================================= public static methods ============================
// separator index to index values 
//
public static IntArrayList parseIndices(String indices)
{
 IntArrayList arr = new IntArrayList();
 int begin=0,end=0;
 // Each comma closes one number, so "3,7," gives [3, 7] while "3,7" gives only [3]; text after the
 // last comma is dropped.
 for(; end<indices.length(); end++)
  if( indices.startsWith(",",end))
  {
	arr.append( OZ.parseInt(OZ.substring(indices,begin,end-begin) ));
	begin = end+1;
  }

 return arr;
}

// expand formuls
public static String expandFormula(String src)
	{
	int firstMark=src.indexOf('!');
	// Without a leading '!', the literal text "null" becomes empty and any other text is only
	// unescaped.
	if( firstMark != 0)
    return (src.equals("null") ? "" : unescapeTokens(src));

	int secondMark = src.indexOf('!',1);
	// The numbers between the first and second '!' are offsets at which newlines are restored.
	IntArrayList indices = parseIndices( OZ.substring(src, 1, secondMark) );
	
	// if no index
	if( indices.size()==0)
		return unescapeTokens( OZ.substringFrom(src,2) );

	String text = OZ.substring(src, secondMark+1, src.length() - (secondMark+1));

	// getBytes uses the platform charset, so offsets count bytes, not characters; indices [3, 7]
	// applied to "abcdefghi" give "abc", newline, "efg", newline, "i", and an offset at or past
	// the byte length is skipped.
	byte[] bytes = text.getBytes();

	for(int i = 0; i < indices.used(); i++)
	{
		if(indices.elementAt(i) < bytes.length)
		bytes[indices.elementAt(i)] = (byte)'\n';
	}
    return unescapeTokens(new String(bytes));
	}

public static String unescapeTokens(String src)
{
	// Tab tokens are replaced first, then line-break tokens.
	String newFormula = OZ.replaceLiteral( src, "~OZ#TAB", "\t" );
    return  OZ.replaceLiteral( newFormula, "~OZ#CRLF", "\n" );
}

public void setChart(DataLabel label)
	{
	code.dataLabel = label;
	}

public void setClassType(ObjectArray list)
	{
	code.classTypes = list;
	}
}
