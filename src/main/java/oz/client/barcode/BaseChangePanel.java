/*
 * Abstract base for the tabs of a LineStyleDialog. It keeps the owning dialog, a titled preview
 * panel with absolute layout, and a loaded flag that subclasses set once their widgets are filled.
 */
package oz.client.barcode;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oz.viewer.controls.Messages;

public abstract
class BaseChangePanel extends JPanel
{	
	protected
	LineStyleDialog dialog;
	
	protected
	JPanel previewPanel;
	
	protected
	boolean loaded = false;
	
	public BaseChangePanel()
	{
		super();
		previewPanel = new JPanel();
        previewPanel.setLayout(null);
        previewPanel.setBorder(BorderFactory.createTitledBorder(Messages.panelBorder, Messages.getText("chart.format.change.preview")));
	}
	
	public void setDialog(LineStyleDialog dlg)
	{	
		this.dialog = dlg;
	}
	
	public LineStyleDialog getDialog()
	{
		return dialog;
	}
	
	/**
	 * Fills the widgets on first use; in the shown subclasses, commit does nothing until this has
	 * run.
	 */
	protected abstract boolean ensureLoaded();
	public abstract void commit();
	public abstract boolean close();	
	public abstract String getTitle();
}
