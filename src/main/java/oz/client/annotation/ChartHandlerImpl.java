package oz.client.annotation;

import java.awt.Container;

import collections.IntRect;
import collections.ResultHolder;
import oz.viewer.action.ViewerContext;

/**
 * @see PenAnnotationPanel
 */
public class ChartHandlerImpl extends ShapeEditor
{
	// the HTMLEdit Dialog box that floats on top of the clientarea
	private HtmlEditDialog panel = null;

	/**
	 * Override of ShapeEditor.readTextInto(ResultHolder).
	 * Passes the given ResultHolder to the edit dialog while it is shown.
	 */
	@Override
	public void readTextInto(ResultHolder result)
	{
		// Every call to the dialog is guarded by isCommitted(), and panel is expected to be set
		// whenever that is true.
		if(isCommitted())
		{
			panel.setContent(result);
		}
	}

	/**
	 * Override of ShapeEditor.revertChange(); does nothing here.
	 */
	@Override
	public void revertChange()
	{
	}

	/**
	 * Override of ShapeEditor.checkChange(boolean)
	 * Creates and shows the edit dialog if it is not shown yet.
	 * @return true if the requested process was successful
	 */
	@Override
	protected boolean checkChange(boolean last)
	{
		// If we are committed, then do nothing
		if(!isCommitted())
		{
			// A new dialog is built on each uncommitted check, and the result of showAt is
			// returned.
			panel = new HtmlEditDialog(this);
			panel.setShape(shape);
			// The parent rectangle is widened in place to at least 540. Example: left 100 and
			// right 400 become right 640.
			if(parentPanel.right - parentPanel.left < 540)
				parentPanel.right = parentPanel.left + 540;
			return panel.showAt(parentPanel, container);
		}

		return true;
	}

	/**
	 * Override of ShapeEditor.applyChange()
	 * Hides and removes the edit dialog.
	 */
	@Override
	public void applyChange()
	{
		// The null check lets applyChange run more than once. The dialog is hidden and removed
		// from its container before the reference is dropped.
		if(panel != null)
		{
			panel.setVisible(false);
			container.remove(panel);
			panel = null;
		}
	}

	@Override
	public void writeText(String text)
	{
		if(isCommitted())
		{
			panel.setText(text);
		}
	}

	@Override
	public void setParentPanel(IntRect rect)
	{
		super.setParentPanel(rect);
		if(isCommitted())
		{
			panel.setBoundsFrom(rect);
		}
	}

	@Override
	public Container getContainer()
	{
		Container local = super.getContainer();
		if(isCommitted())
		{
			local = panel.getParentContainer();
		}
		return local;
	}

	@Override
	public Container attach(ViewerContext context, Container found)
	{
		Container result = super.attach(context, found);
		if(isCommitted())
		{
			// While the dialog is shown, it takes over the found container and its result replaces
			// the base class result.
			result = panel.setParentContainer(found);
		}
		return result;
	}

	@Override
	public void reset()
	{
		super.reset();
		if(isCommitted())
		{
			panel.focusEditor();
		}
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		if(isCommitted())
		{
			panel.setBounds(x,y,width,height);
		}
	}
}
