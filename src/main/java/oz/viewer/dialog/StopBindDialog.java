/*
 * Modal dialog with one button that stops a report's data binding by setting reportLoaded on the
 * target's engine, then hides itself. setTarget must be called before the button is pressed.
 * beforeShow puts the message given at construction into the label each time the dialog opens.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import collections.BaseDialog;
import app.client.shape.ReportEngine;
import oz.viewer.action.ViewerActions;
import oz.viewer.grid.ReportViewer;
import oz.viewer.controls.Messages;

public class StopBindDialog extends BaseDialog
implements ActionListener {
		
	protected ViewerActions parentContext;
	private ReportViewer target;
	private String message;
	private JButton stopButton;
	private JLabel messageLabel;	
	
	public StopBindDialog(ViewerActions context, String text) {
		
		super(context.viewer.owner);

		parentContext= context;
		message= text;
		setModal(true);
		setTitle(Messages.getMessage("bindstop.dlg.stop.label"));
		setLayout(null);
		setSize(190, 105);
		setResizable(false);
		
		Messages.localize(this);
		
		messageLabel= new JLabel();
		messageLabel.setBounds(10, 10, 165, 20);
		add(messageLabel);
		
		stopButton= new JButton();
		stopButton.setText(Messages.getMessage("bindstop.dlg.stop.label"));
		stopButton.addActionListener(this);
		stopButton.setBounds(10, 40, 165, 25);
		add(stopButton);
		
		getRootPane().setDefaultButton(stopButton);
	}
	
	/** Shows the dialog (showDialog). */
	public void open() {
		showDialog();
	}

	public void setTarget(ReportViewer report) {
		target= report;
	}
	
	@Override
	protected boolean beforeShow() {		
		messageLabel.setText(message);
		Messages.localize(this);
		return true;
	}	
	
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == stopButton) {
			stopBinding();
		}
	}

	public void stopBinding() {		
		
		ReportEngine engine= target.getLayoutEngine().getEngine();
	
		// The write holds the engine's lock, so it cannot interleave with code synchronized on the
		// same engine.
		synchronized (engine) {
			engine.reportLoaded= true;
		}
		
		this.setVisible(false);
	}
}
