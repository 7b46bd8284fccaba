/*
 * Wraps a plugin object whose class is loaded by name from the oz.ucomp package and driven
 * entirely through reflection. A caller first uses create or createInstance to load the class and
 * get an instance from its static factory. Later calls forward attributes, painting, measuring,
 * tooltips and splitting, and save or restore the plugin's state in the report stream. Each
 * forwarded call looks up a method by name and signature and returns a neutral result when the
 * plugin is null, the method is missing or it throws; loadPluginClass resets the shared
 * pluginClass and plugin fields.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import collections.OZ;
import collections.ObjectArray;
import oz.client.Point2D2;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.render.PrintCanvas;
import oz.viewer.resources.MessageLookup;

public class PluginHost
{

	private String pluginName;
	private Class pluginClass;
	/**
	 * Public so splitIntoBinds can attach a part to a freshly created host, and null makes every
	 * forwarded call a no-op.
	 */
	public Object plugin;

	public PluginHost()
	{
		pluginName = "";
		pluginClass = null;
		plugin = null;
	}
	
	/**
	 * Only s2 is used, as the name after the oz.ucomp. prefix. An empty name or a class that
	 * cannot be loaded leaves both fields null and returns false; a load failure also sends an
	 * error built from a localized message and the full class name.
	 */
	private boolean loadPluginClass(String s, String s1, String s2)
	{
		reset();
		if(OZ.isEmpty(s2))
			return false;
		try
		{
			pluginClass = Class.forName("oz.ucomp." + s2);
			return true;
		}
		catch(Throwable _ex)
		{
			String s3 = MessageLookup.getString("61038");
			String s4 = s3 + " - ";
			OZ.SEND_ERROR(s4 + "oz.ucomp." + s2);
		}
		plugin = null;
		return false;
	}
	
	public boolean create(String s, String s1, String s2, String s3)
	{
		return createInstance(s, s1, s2, s3, null);
	}
	
	/**
	 * Returns true as soon as the class loads, even if no instance was made, so callers must check
	 * plugin for null. With obj, the static GetCopyInstance(Object) makes the instance; otherwise
	 * the static GetNewInstance() creates one, followed by the optional setters.
	 */
	public boolean createInstance(String dllPath, String workPath, String classPath, String param, Object obj)
	{
		if(!loadPluginClass(dllPath, workPath, classPath))
			return false;
		if(obj != null) 
		{
			try
			{
			    // getDeclaredMethod throws NoSuchMethodException rather than returning null, and
			    // invoke with a null target needs a static method. Either failure is swallowed and
			    // leaves plugin null.
			    Method method1 = pluginClass.getDeclaredMethod("GetCopyInstance", Object.class);
			    if(method1 != null)
			    	plugin = method1.invoke(null, obj);
			}
			catch(Throwable _ex) { }
		} else {
			try
			{
			    Method method2 = pluginClass.getDeclaredMethod("GetNewInstance");
			    if(method2 != null)
			    {
			    	plugin = method2.invoke(null);
			    	if(plugin != null)
			    	{
				    	// Each setter is tried in its own try block, so a plugin lacking one still
				    	// receives the others.
				    	try
				    	{
				    	    Method method3 = plugin.getClass().getMethod("setWorkPath", String.class);
				    	    if(method3 != null)
				    	    	method3.invoke(plugin, workPath);
				    	}
				    	catch(Throwable _ex) {	}
				    	try
				    	{
				    	    Method method4 = plugin.getClass().getMethod("setDLLPath", String.class);
				    	    if(method4 != null)
				    	    	method4.invoke(plugin, dllPath);
				    	}
				    	catch(Throwable _ex) {	}
				    	try
				    	{
				    	    Method method5 = plugin.getClass().getMethod("setExtraParam", String.class);
				    	    if(method5 != null)
				    	    	method5.invoke(plugin, param);
				    	}
				    	catch(Throwable _ex) {	}
			    	}
			    }
			}
			catch(Throwable _ex) { }
		}
		return true;
	}

	private void reset()
	{
		plugin = null;
		pluginClass = null;
	}

	/**
	 * Returns null for a missing method so callers can fall back to an older signature; plugin
	 * must be non-null here.
	 */
	private Method findMethod(String name, Class... types)
	{
		try
		{
			return plugin.getClass().getMethod(name, types);
		}
		catch(NoSuchMethodException _ex)
		{
			return null;
		}
	}

	public boolean setAttribute(String s, String s1)
	{
		if(plugin == null)
			return false;
		try
		{
		    Method method = plugin.getClass().getMethod("setAttr", String.class, String.class);
		    if(method == null)
		    	return false;
		    // setAttr must return a Boolean. A missing method, a null or other return type, or a
		    // thrown exception all give false.
		    Boolean flag = (Boolean)method.invoke(plugin, s, s1);
		    return flag.booleanValue();
		}
		catch(Throwable _ex)
		{
			return false;
		}
	}
	
	public Object getAttribute(String s)
	{
		if(plugin == null)
			return null;
		try
		{
		    Method method = plugin.getClass().getMethod("getAttr", String.class);
		    if(method == null)
		    	return null;
		    // Any failure, including a non-String result, gives null.
		    String s1 = (String)method.invoke(plugin, s);
		    return s1;
		}
		catch(Throwable _ex)
		{
			return null;
		}
	}
	
	/**
	 * Writes a presence flag, then, for a live plugin, a length and that many bytes from writeMe:
	 * 12 bytes from writeMe produce true, 12, then the 12 bytes. Buffering in memory is what lets
	 * the length come before the data.
	 */
	public void writeState(CJDataOutputStream datauputstream, int i)
	throws IOException
	{
		if(plugin == null)
		{
			datauputstream.writeBoolean(false);
			return;
		}
		datauputstream.writeBoolean(true);
		try
		{
		    Method method = plugin.getClass().getMethod("writeMe", OutputStream.class);
		    if(method != null)
		    {
		    	ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		    	method.invoke(plugin, bytearrayoutputstream);
		    	datauputstream.writeInt(bytearrayoutputstream.size());
		    	datauputstream.write(bytearrayoutputstream.toByteArray());
		    } else
		    {
		    	datauputstream.writeInt(0);
		    }
		}
		catch(Throwable _ex)
		{
	    	// A missing writeMe or a failure writes length 0, so readState still finds a
	    	// well-formed record.
	    	datauputstream.writeInt(0);
		}
	}
	
	public void readState(CJDataInputStream datainputstream, int i)
	throws IOException
	{		
		// The bytes are read even when there is no plugin or readMe fails, so the stream stays
		// positioned at the next field. A false flag drops the current plugin.
		if(datainputstream.readBoolean())
		{
			int j = datainputstream.readInt();
			if(j > 0)
			{
				byte abyte0[] = new byte[j];
				datainputstream.read(abyte0, 0, j);
				if(plugin != null)
				{
					try
					{
					    Method method = plugin.getClass().getMethod("readMe", InputStream.class);
					    if(method != null)
					    {
					    	ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
					    	method.invoke(plugin, bytearrayinputstream);
					    }
					}
					catch(Throwable _ex) { }
				}
			}
		} else
		{
			plugin = null;
		}
	}
	
	public void paint(Canvas gc, double d, double d1, ShapeAttributes shapeattributes)
	{
	    if(plugin == null)
	    	return;
	    // Only GraphicsRenderer canvases are painted; any other canvas draws nothing.
	    if(gc instanceof GraphicsRenderer) 
	    {
		    GraphicsRenderer renderer = (GraphicsRenderer)gc;
		    if(gc instanceof PrintCanvas)  
		    {
			    try
			    {
					// Print canvases call print only; screen rendering tries paintEx first.
					// When paintEx is absent, screen rendering falls back to paint.
					Method method = plugin.getClass().getMethod("print", Graphics2D.class, String.class, double.class, double.class, double.class, double.class, double.class, double.class, double.class);
					if(method != null)
						method.invoke(plugin, renderer.getGraphics(), 
							shapeattributes.getValue(), 
							d, d1, shapeattributes.getLeftEdge(), shapeattributes.getTopEdge(),
							renderer.getScale(), renderer.getTranslateX(), renderer.getTranslateY());
			    }
			    catch(Throwable _ex) { }
		
		    } else  
		    {
			    try
			    {
					// paintEx takes the same nine arguments as print, while paint drops the two
					// translate values.
					Method method1 = findMethod("paintEx", Graphics2D.class, String.class, double.class, double.class, double.class, double.class, double.class, double.class, double.class);
			    	if(method1 != null)
			    		method1.invoke(plugin, renderer.getGraphics(), 
			    			shapeattributes.getValue(), 
			    			d, d1, shapeattributes.getLeftEdge(), shapeattributes.getTopEdge(),
			    			renderer.getScale(), renderer.getTranslateX(), renderer.getTranslateY());
			    	else
			    	{
					    Method method = plugin.getClass().getMethod("paint", Graphics2D.class, String.class, double.class, double.class, double.class, double.class, double.class);
					    if(method == null)
					    	return;
					    method.invoke(plugin, renderer.getGraphics(), 
					    	shapeattributes.getValue(), 
					    	d, d1, shapeattributes.getLeftEdge(), shapeattributes.getTopEdge(),
					    	renderer.getScale());
			    	}
			    }
			    catch(Throwable _ex) { }
		    }
	    }
	}
	
	/**
	 * The size is the shape's current left and top edges when there is no plugin, the canvas is
	 * not a GraphicsRenderer, or getAutosize is missing or fails. Otherwise it is the first two
	 * entries of the array getAutosize returns.
	 */
	public Point2D2 measure(Canvas gc, ShapeAttributes shapeattributes)
	{
	    double d = shapeattributes.getLeftEdge();
	    double d1 = shapeattributes.getTopEdge();
	    if(plugin == null)
	    	return new Point2D2(d, d1);
		if(gc instanceof GraphicsRenderer) 
		{
		    GraphicsRenderer renderer = (GraphicsRenderer)gc;
		    try
		    {
			    Method method = plugin.getClass().getMethod("getAutosize", Graphics2D.class, String.class, double.class, double.class);
			    if(method != null) {
			    	double ad[] = (double[])method.invoke(plugin, renderer.getGraphics(), 
			    		shapeattributes.getValue(), d, d1);
			    	return new Point2D2(ad[0], ad[1]);
			    }
		    }
		    catch(Throwable _ex) { }
		}
		return new Point2D2(d, d1);
	}
	
	public boolean isSupported(BaseDataSource basedatasource, int i)
	{
		return false;
	}
	
	/**
	 * Returns an empty string when there is no plugin, no getTooltip method, or the call throws.
	 */
	public String getTooltip(double d, double d1)
	{
		if(plugin == null)
			return "";
		try
		{
		    Method method = plugin.getClass().getMethod("getTooltip", double.class, double.class);
		    if(method == null)
		    	return "";
			String s = (String)method.invoke(plugin, d, d1);
			return s;
		}
		catch(Throwable _ex) { }
		return "";
	}
	
	/**
	 * s, s1 and s2 are passed on to each new host's loadPluginClass. splitBindEx also receives i,
	 * while the older splitBind does not.
	 */
	public void splitIntoBinds(String s, String s1, String s2, Canvas gc, ShapeAttributes shapeattributes, ObjectArray objectarray, double d, int i, double d1, double d2)
	{
	    if(plugin == null)
	    	return;
		if(gc instanceof GraphicsRenderer) 
		{
			GraphicsRenderer renderer = (GraphicsRenderer)gc;
		    try
		    {
			    Method method = findMethod("splitBindEx", Graphics2D.class, String.class, double.class, int.class, double.class, double.class);
			    Object aobj[] = null;
			    if(method != null)
			    {
			    	aobj = (Object[])method.invoke(plugin, renderer.getGraphics(), 
			    		shapeattributes.getValue(), 
			    		d, i, d1, d2);
			    } else 
			    {
				    Method method1 = plugin.getClass().getMethod("splitBind", Graphics2D.class, String.class, double.class, double.class, double.class);
				    if(method1 != null)
				    {
				    	aobj = (Object[])method1.invoke(plugin, renderer.getGraphics(), 
				    		shapeattributes.getValue(), 
				    		d, d1, d2);
				    }
			    }
			    // Each non-null part becomes its own host sharing this plugin's class
			    if(aobj != null)
			    	for(int j = 0; j < aobj.length; j++)
			    	{
			    		Object obj1 = aobj[j];
			    		if(obj1 != null)
			    		{
				    		// loadPluginClass resets the host, so the part must be assigned after
				    		// it. The host keeps the part even when the class fails to load, since
				    		// forwarding uses plugin.getClass().
				    		PluginHost host = new PluginHost();
				    		host.loadPluginClass(s, s1, s2);
				    		host.plugin = obj1;
				    		objectarray.appendIndex(host);
			    		} else
			    		{
			    			// Null entries are appended too, keeping positions in objectarray
			    			// aligned with the plugin's returned array.
			    			objectarray.appendIndex(null);
			    		}
			    	}

		    }
		    catch(Throwable _ex) { }
		}
	}
	
}
