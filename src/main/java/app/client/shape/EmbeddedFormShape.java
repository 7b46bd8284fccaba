/*
 * Represents an embedded form area on a report, holding left, top, a label, a mode and two string
 * properties, one of which is a script that runAsync executes through the report's ScriptContext.
 * A shape is built with defaults, copied, or read from a versioned stream whose order write
 * reproduces for the newest layout. Drawing frames the area, adds a tinted bevel in mode 1, and
 * finishes with the static drawWithFrame, which any FormInputShape can reuse along with
 * drawSelection. A ParamSet collects attributes and is cleared by closeForm, and both of those act
 * only in form mode.
 */
package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import collections.IntObjectMap;
import collections.OZ;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import oz.client.NumericValue;
import oz.client.render.Canvas;
import app.client.util.FormControlPainter;
import oz.datamodule.ParamSet;
import oz.script.ops.EvalException;
import oz.script.ops.ScriptContext;

public class EmbeddedFormShape
extends FormInputShape
{
	/**
	 * Field initializers run in every constructor, so each instance, copies included, starts with
	 * its own empty ParamSet.
	 */
	private ParamSet embeddedForm = new ParamSet();

	public EmbeddedFormShape(CompositeShape parentShape)
	{
		super(parentShape);
		setType(51);
		setLeft(1);
		setTop(1);
		setLabel("");
		setMode(1);
		setBackColor(OZ.rgb(240, 240, 240));
		// 2229786 holds the script runAsync runs, and an empty value makes runAsync return at
		// once.
		properties = properties.put(2229771, "");
		properties = properties.put(2229786, "");
	}

	public EmbeddedFormShape(EmbeddedFormShape shape, CompositeShape compositeshape)
	{
		super(shape, compositeshape);
	}

	public EmbeddedFormShape(CompositeShape compositeshape, CJDataInputStream datainputstream, int i)
	throws IOException
	{
		this(compositeshape, datainputstream, i, null);
	}

	/**
	 * Reads left, top and label first, then the version-gated fields in the order write emits
	 * them. When databuffer is supplied, the superclass has filled properties and only the two
	 * string keys are defaulted, so mode keeps whatever the buffer held.
	 */
	public EmbeddedFormShape(CompositeShape compositeshape, CJDataInputStream datainputstream, int i, IntObjectMap databuffer)
	throws IOException
	{
		super(compositeshape, datainputstream, i, databuffer);
		if(databuffer == null)
		{
			setLeft(datainputstream.readInt());
			setTop(datainputstream.readInt());
			setLabel(datainputstream.readString());
			if(i >= 5073)
			{
				properties = properties.put(2229771, datainputstream.readUTF());
			} else
			{
				properties = properties.put(2229771, "");
			}
			if(i >= 6093)
			{
				properties = properties.put(2229786, datainputstream.readUTF());
			} else
			{
				properties = properties.put(2229786, "");
			}
			// Files before 7013 have no mode and get 1, the same default as a new shape, which
			// turns on the bevel in drawSelf.
			if(i >= 7013)
			{
				setMode(datainputstream.readInt());
			} else
			{
				setMode(1);
			}
		} else
		{
			if(!properties.has(2229771))
			{
				properties = properties.put(2229771, "");
			}
			if(!properties.has(2229786))
			{
				properties = properties.put(2229786, "");
			}
		}
	}

	@Override
	public ReportComponent copyFor(CompositeShape compositeshape)
	{
		prepareCopy();
		return new EmbeddedFormShape(this, compositeshape);
	}

	@Override
	public void write(CJDataOutputStream datauputstream, int i)
	throws IOException
	{
		super.write(datauputstream, i);
		datauputstream.writeInt(getLeft2());
		datauputstream.writeInt(getTop2());
		datauputstream.writeString(getLabel3());
		datauputstream.writeUTF(properties.getString(2229771));
		datauputstream.writeUTF(properties.getString(2229786));
		datauputstream.writeInt(getMode());
	}

	@Override
	public String copy()
	{
		return "";
	}

	@Override
	public String getSubtitleRef()
	{
		return "";
	}

	@Override
	public void paintAt(Canvas canvas, boolean flag, double d, double d1, boolean flag1)
	{
		drawSelf(canvas, flag, d, d1);
	}

	@Override
	public void drawAt(Canvas canvas, double x, double y)
	{
		if(canvas.mode == 2 || canvas.mode == 3)
		{
			if(getInnerBorder() != null)
			{
				paintBackground(canvas, x, y);
			}
			drawSelf(canvas, true, x, y);
		}
	}
	
	@Override
	public void paintByKind(Canvas canvas, double x, double y)
	{
		if(canvas.mode == 2 || canvas.mode == 3)
		{
			drawSelf(canvas, true, x, y);
		}
	}
	
	public void drawSelf(Canvas canvas, boolean selected, double x, double y)
	{
		// A transparent shape draws no frame. In both branches drawDefault runs only when there is
		// no inner border and isPrintable3 is false, and in mode 1 the bevel is drawn instead of
		// drawDefault.
		if(isTransparent())
		{
			if(getInnerBorder() == null && !isPrintable3())
			{
				drawDefault(canvas, x, y);
			}
		} else
		{
			drawFrame(canvas, x, y, getBgColor());
			if(getMode() == 1)
			{
				drawSelection(this, canvas, x, y);
			} else
			if(getInnerBorder() == null && !isPrintable3())
			{
				drawDefault(canvas, x, y);
			}
		}
		// drawWithFrame always runs last, after the frame or bevel.
		drawWithFrame(this, canvas, selected, x, y);
	}

	/**
	 * Left empty, so the paintBackground call in drawAt draws nothing for this shape.
	 */
	@Override
	public void paintBackground(Canvas gc, double x, double y)
	{
	}

	/**
	 * Unlike BooleanCaptionShape, pads are added only with an inner border and not for a form
	 * layout. An unselected shape uses grey 160.
	 */
	public static void drawWithFrame(FormInputShape shape, Canvas canvas, boolean selected, double x, double y)
	{
		double d4 = shape.getLeftMarginValue();
		double d5 = shape.getTopMarginValue();
		double d6 = shape.getRightMarginValue();
		double d7 = shape.getBottomMarginValue();
		if(shape.getInnerBorder() != null)
		{
			d4 += shape.getLeftPad();
			d5 += shape.getTopPad();
			d6 += shape.getRightPad();
			d7 += shape.getBottomPad();
		}
		shape.drawShape(canvas, x, y, d4, d5, d6, d7, selected ? shape.getFgColor() : OZ.rgb(160, 160, 160));
	}

	/**
	 * Each edge value is reduced by both pads on its axis when an inner border exists, so an edge
	 * of 50 with pads 2 and 3 becomes 45 before FormControlPainter draws the tinted bevel.
	 */
	public static void drawSelection(FormInputShape shape, Canvas canvas, double x, double y)
	{
		double x1 = x;
		double y1 = y;
		double d4 = shape.getLeftEdge();
		double d5 = shape.getTopEdge();
		if(shape.getInnerBorder() != null)
		{
			x1 += shape.getLeftPad();
			y1 += shape.getTopPad();
			d4 = d4 - shape.getLeftPad() - shape.getRightPad();
			d5 = d5 - shape.getTopPad() - shape.getBottomPad();
		}
		FormControlPainter.drawTintedBevel(shape, canvas, x1, y1, d4, d5);
	}

	public int getLeft2()
	{
		return properties.getInt(2229521);
	}

	public void setLeft(int i)
	{
		properties = properties.put(2229521, i);
	}

	public int getTop2()
	{
		return properties.getInt(2229522);
	}

	public void setTop(int i)
	{
		properties = properties.put(2229522, i);
	}

	public String getLabel3()
	{
		return properties.getString(2229523);
	}

	public void setLabel(String s)
	{
		properties = properties.put(2229523, s);
	}

	// Runs the stored script, switching to the event dispatch thread when called from elsewhere
	public void runAsync(boolean first, int state, String parameter)
	{
	    // Returns without running anything when the script key is absent or empty, or when the
	    // report has no ScriptContext.
	    if(!properties.has(2229786))
			return;
	    String script = properties.getString(2229786);
		if(script.length() == 0)
			return;
		ScriptContext context = report.getScriptContext();
		if(context == null)
			return;
		Runnable runnable = new EmbeddedFormScriptTask(this, context, script, parameter, state, first);
		// Runs inline in API mode, on the event dispatch thread, or on the context's own thread.
		// Otherwise invokeAndWait blocks the caller until the task finishes on the event dispatch
		// thread, and an interruption or a failure inside the task is reported, not rethrown.
		if(OZReportAPI.isAPI() || SwingUtilities.isEventDispatchThread() || context.threadId == Thread.currentThread().getId())
		{
			runnable.run();
		} else
		{
			try
			{
				SwingUtilities.invokeAndWait(runnable);
			}
			catch(InterruptedException interruptedexception)
			{
				OZ.SEND_ERROR(interruptedexception.getMessage());
				EvalException.printStackTrace_Debug(interruptedexception);
			}
			catch(InvocationTargetException invocationtargetexception)
			{
				OZ.SEND_ERROR(invocationtargetexception.getMessage());
				EvalException.printStackTrace_Debug(invocationtargetexception);
			}
		}
	}

	/**
	 * Ignored unless Environment.s_beForm is set.
	 */
	public void setAttribute(String s, String s1)
	{
		if(!Environment.s_beForm)
		{
			return;
		}
		if(embeddedForm != null)
		{
			embeddedForm.put(s, s1);
		}
	}

	public void closeForm()
	{
		if(!Environment.s_beForm)
		{
			return;
		}
		if(embeddedForm != null)
		{
			embeddedForm.clear();
		}
	}

	public ParamSet getEmbeddedForm()
	{
		return embeddedForm;
	}

	public int getMode()
	{
		return properties.getInt(2229881);
	}

	/**
	 * Alias for setMode.
	 */
	public void setEmbedMode(int i)
	{
		setMode(i);
	}

	public void setMode(int i)
	{
		properties = properties.put(2229881, i);
	}
	
	/**
	 * These overrides read their values straight from the property map by key. The edge getters
	 * cast the stored object to NumericValue, so a key holding another type throws
	 * ClassCastException.
	 */
	@Override
    public boolean isPrintable3()
    {
        return properties.getBoolean(1179654);
    }	
	
	@Override
	public NumericValue getLeftEdge2()
	{
		return (NumericValue) properties.getObject(1179650);
	}

	@Override
	public NumericValue getTopEdge2()
	{
		return (NumericValue) properties.getObject(1179649);
	}

	@Override
	public NumericValue getRightEdge()
	{
		return (NumericValue) properties.getObject(1179652);
	}

	@Override
	public NumericValue getBottomEdge()
	{
		return (NumericValue) properties.getObject(1179651);
	}
	
	@Override
	public int getOpacity2()
	{
		return properties.getIntValue(1179681);
	}
	
	@Override
	public int getLineWidth()
	{
		return properties.getIntValue(1179682);
	}	

	@Override
	public int getZOrder()
	{
		return properties.getIntValue(1179683);
	}

	@Override
	public int getDashLength()
	{
		return properties.getIntValue(1179684);
	}

	/**
	 * An inner border takes precedence over a form layout, which reads key 2162693; otherwise the
	 * superclass decides.
	 */
	@Override
	public int getBorderWidth3()
	{
		if(getInnerBorder() != null)
			return 2;
		if(report.isFormLayout())
			return properties.getInt(2162693);
		return super.getBorderWidth3();
	}

	/** Whether the report was ready when the form button last posted its open event. */
	private boolean readyState;

	/**
	 * Neither written by write nor set by the copy constructor, so every new or copied instance
	 * starts false.
	 */
	public void setReadyState(boolean ready)
	{
		this.readyState = ready;
	}

	public boolean isReadyState()
	{
		return readyState;
	}
}
