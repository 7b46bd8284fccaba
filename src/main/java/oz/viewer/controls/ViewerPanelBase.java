/*
 * Builds a fixed, non-floating horizontal status bar laid out in one GridBagLayout row. From left
 * to right it holds a stretching ready field, a message field, a grey centred page-info field and
 * a progress bar. The fields are public so callers can update them. All three fields are
 * read-only, and the first two start with localized text.
 */
package oz.viewer.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import oz.viewer.action.ViewerActions;

public class ViewerPanelBase extends JToolBar
{

	public JTextField readyField=null;
	
	public JTextField messageField=null;
	
	public JTextField pageInfoField=null;
	
	public JProgressBar progressBar=null;
	
	protected ViewerActions viewerActions=null;
	
	public  ViewerPanelBase(ViewerActions viewerActions)
	{
		
		super();
    this.viewerActions=viewerActions;
		setOrientation(SwingConstants.HORIZONTAL);
		setFloatable(false);
		// Width 0 leaves the width to the surrounding layout; only the 22-pixel height is
		// requested.
		setPreferredSize(new Dimension(0,22));
		setLayout(new GridBagLayout());
		
		// One constraints object is reused for every cell, so ipadx and ipady values set for one
		// cell carry into the next unless changed.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 1, 10, 1);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		
		gbc.gridx=0;
		// Only this cell has weight, so it takes all the spare width when the bar grows.
		gbc.weightx=1.0;
		readyField = new JTextField();
		addField(readyField,gbc,"ready.message");
		

		//this is the message field
		gbc.gridx=1;
		gbc.weightx=0.0;
		// ipadx adds 400 pixels to the field's minimum width rather than setting its width
		// outright.
		gbc.ipadx=400;
		messageField = new JTextField();
	  addField(messageField,gbc,"message.message");
		
		
	  gbc.gridx=2;
		gbc.weightx=0.0;
		gbc.ipadx=100;
		pageInfoField = new JTextField();
		pageInfoField.setHorizontalAlignment(JTextField.CENTER);
    pageInfoField.setForeground(Color.GRAY);
		addField(pageInfoField,gbc);
		
		
		gbc.gridx=3;
		gbc.weightx=0.0;
		gbc.ipady=3;
		gbc.ipadx=75;
		progressBar= new JProgressBar();
		progressBar.setMaximum(10);
		progressBar.setMaximum(0);
		
		add(progressBar,gbc);
		
	
			
		
	}  
	
	
		private void addField(JTextField field,GridBagConstraints gbc)
	{
		addField(field,gbc,null);
	}

	private void addField(JTextField field,GridBagConstraints gbc, String message)
	{
		// Read-only, so the user cannot type into status text; only code changes it.
		field.setEditable(false);

		if (message!=null)
		{
      // A key missing from the bundle shows the key itself as the initial text.
      field.setText(Messages.getLocalizedString(message));
		}
		
		field.setAutoscrolls(false);
		
		add(field,gbc);
			
	}
	
}
