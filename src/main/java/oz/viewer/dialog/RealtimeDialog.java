/*
 * Non-modal dialog for periodic report refresh: the user enters hours, minutes and seconds, then
 * starts a RefreshThread, stops it, or refreshes once. attach must be called first, because it
 * sets the ReportViewer that refreshData, startRefresh, refreshNow and close all use, and it loads
 * the saved period into the string fields. Start, stop and refresh-now each fire a "Refresh" JSON
 * event typed start, stop or refresh when the viewer has events enabled. setButtonsEnabled keeps
 * Start and Refresh in the opposite state to Stop.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import collections.OZ;
import oz.viewer.action.ViewerActions;
import oz.viewer.action.ViewerContext;
import oz.viewer.error.ReportableException;
import oz.viewer.grid.ReportViewer;
import oz.viewer.json.JsonObject;
import oz.viewer.json.NumericUtils;
import oz.viewer.resources.MessageLookup;
import oz.viewer.settings.ReportSettings;
import oz.viewer.controls.Messages;
import oz.viewer.worker.RefreshThread;

public class RealtimeDialog extends JDialog implements ActionListener{

	protected ViewerActions owner;
	/**
	 * The field text as typed; copyFields moves these strings to and from the three text fields.
	 */
	private String hours;
	private String minutes;
	private String seconds;
	/**
	 * The parsed period parts, filled in by startRefresh.
	 */
	private int hourValue;
	private int minuteValue;
	private int secondValue;
	private boolean active;
	ReportViewer controller;
	/**
	 * The current refresh thread. It is null until one is started, and stopRefresh sets it back to
	 * null.
	 */
	private RefreshThread refresher;
	ViewerContext document;

	JTextField hoursField;
	JTextField minutesField;
	JTextField secondsField;
	JButton refreshButton;
	JButton startButton;
	JButton stopButton;

	public RealtimeDialog(ViewerActions owner) {
		super(owner.viewer.frame);
		this.owner = owner;
		hoursField = new JTextField();
		minutesField = new JTextField();
		secondsField = new JTextField();
		refreshButton = new JButton();
		startButton = new JButton();
		stopButton = new JButton();

		hours = "0";
		minutes = "0";
		seconds = "0";
		document = owner.getViewer();
		hourValue = 0;
		minuteValue = 0;
		secondValue = 0;
		active = false;
		refresher = null;
		setModal(false);
		setResizable(false);
		setTitle(MessageLookup.getString("32880"));
		setSize(270, 120);
		setLayout(null);
		JPanel tempPanel;
		JLabel tempLabel;

		tempPanel = new JPanel();
		tempPanel.setLayout(null);
		TitledBorder border = BorderFactory
				.createTitledBorder(Messages.groupBorder);
		border.setTitle(Messages.get("realtime.dlg.period.label"));
		tempPanel.setBorder(border);
		tempPanel.setBounds(10, 5, 245, 55);

		// All three inputs share this row in the period group. Each unit label sits right after
		// its 40-pixel field, at x = 10/50, 90/130 and 170/210.
		int rowY = 20;

		hoursField.setText(hours);
		hoursField.setBounds(10, rowY, 40, 20);
		hoursField.setHorizontalAlignment(SwingConstants.RIGHT);
		tempPanel.add(hoursField);

		tempLabel = new JLabel();
		tempLabel.setText(Messages.get("realtime.dlg.hour.label"));
		tempLabel.setLabelFor(hoursField);
		tempLabel.setBounds(50, rowY, 20, 20);
		tempPanel.add(tempLabel);

		minutesField.setText(minutes);
		minutesField.setBounds(90, rowY, 40, 20);
		minutesField.setHorizontalAlignment(SwingConstants.RIGHT);
		tempPanel.add(minutesField);

		tempLabel = new JLabel();
		tempLabel.setText(Messages.get("realtime.dlg.min.label"));
		tempLabel.setLabelFor(minutesField);
		tempLabel.setBounds(130, rowY, 20, 20);
		tempPanel.add(tempLabel);

		secondsField.setText(seconds);
		secondsField.setBounds(170, rowY, 40, 20);
		secondsField.setHorizontalAlignment(SwingConstants.RIGHT);
		tempPanel.add(secondsField);

		tempLabel = new JLabel();
		tempLabel.setText(Messages.get("realtime.dlg.sec.label"));
		tempLabel.setLabelFor(secondsField);
		tempLabel.setBounds(210, rowY, 240, 20);
		tempPanel.add(tempLabel);
		add(tempPanel);

		refreshButton.setText(Messages.get("realtime.dlg.refresh.label"));
		refreshButton.addActionListener(this);
		refreshButton.setBounds(12, 65, 95, 20);
		add(refreshButton);

		startButton.setText(Messages.get("realtime.dlg.start.label"));
		startButton.addActionListener(this);
		startButton.setBounds(128, 65, 60, 20);
		add(startButton);

		stopButton.setText(Messages.get("realtime.dlg.stop.label"));
		stopButton.addActionListener(this);
		stopButton.setBounds(193, 65, 60, 20);
		// Stop starts disabled because no refresh is running yet.
		stopButton.setEnabled(false);
		add(stopButton);

		Messages.placeDialog(document, this, 150, 50);

		this.getRootPane().setDefaultButton(startButton);

		Messages.prepareDialog(this);
	}

	

	/**
	 * Writes the stored strings into the fields. While the layout engine has not finished loading,
	 * the Refresh button is disabled and passed to controller.setComponent.
	 */
	public void refreshData() {
		copyFields(false);
		if (!controller.getLayoutEngine().isLoaded()) {
			refreshButton.setEnabled(false);
			controller.setComponent(refreshButton);
		}
	}

	public void copyFields(boolean readFields) {
		if (readFields) {
			hours = hoursField.getText();
			minutes = minutesField.getText();
			seconds = secondsField.getText();
		} else {
			hoursField.setText(hours);
			minutesField.setText(minutes);
			secondsField.setText(seconds);
		}
	}

	/**
	 * Reads and parses the three fields. A parse failure, or a total of zero or less, returns
	 * quietly with the buttons unchanged. For example, 0 h, 0 m and 30 s sum to 30 and go on; all
	 * zeros stop here.
	 */
	public void startRefresh() {
		copyFields(true);
		ReportSettings settings;

		try {
			this.hourValue = NumericUtils.parseChecked(this.hours);
			this.minuteValue = NumericUtils.parseChecked(this.minutes);
			this.secondValue = NumericUtils.parseChecked(this.seconds);
			int totalCheck = this.hourValue + this.minuteValue
					+ this.secondValue;
			if (totalCheck <= 0) {
				return;
			}
		} catch (ReportableException re) {
			return;
		}

		// The period is saved into the report settings, and the same settings object is passed to
		// any new thread.
		settings = controller.getParams().getSettings();
		settings.setTime(hourValue, minuteValue, secondValue);
		// A new thread is created only when none exists or the previous one reports that it has
		// stopped; otherwise no thread is started.
		if (refresher == null) {
			int refreshType = 0;
			// The viewer's current page is passed to the new thread.
			int refreshOption = controller.getCurrentPage();
			refresher = new RefreshThread(controller, settings,
					refreshOption, document);
			refresher.start();
		} else if (refresher != null) {
			if (refresher.isStopped()) {
				int refreshType = 0;
				int refreshOption = controller.getCurrentPage();
				refresher = new RefreshThread(controller, settings,
						refreshOption, document);
				refresher.start();
			}
		}
		// Leaves only Stop enabled.
		setButtonsEnabled(false);

	}

	/**
	 * true enables Start and Refresh and disables Stop; false does the reverse.
	 */
	void setButtonsEnabled(boolean flag) {
		startButton.setEnabled(flag);
		stopButton.setEnabled(!flag);
		refreshButton.setEnabled(flag);
	}

	/**
	 * Stops any thread, then detaches this dialog from the controller by setting its dialog
	 * reference to null.
	 */
	public void close() {
		stopRefresh();
		controller.setRealtimeDialog((RealtimeDialog) null);
	}

	/**
	 * Unlike stop, this drops the thread reference, fires no event and leaves the viewer's
	 * realtimeRefresh flag as it was.
	 */
	void stopRefresh() {
		if (refresher != null) {
			refresher.requestStop();
			refresher = null;
		}

		setButtonsEnabled(true);
	}

	public void attach(ReportViewer ctrl) {

		controller = ctrl;

		// Fill periodic refresh dialog with saved values
		ReportSettings settings;
		// The saved numbers become field text; for example, 0, 5 and 0 show as "0", "5" and "0".
		settings = ctrl.getParams().getSettings();
		hours = String.valueOf(settings.getHour());
		minutes = String.valueOf(settings.getMinute());
		seconds = String.valueOf(settings.getSecond());
		refreshData();
	}

	/**
	 * Disables Refresh and registers it with the controller, then calls refreshWith(true). If that
	 * throws, the message goes to OZ.SEND_ERROR, and the canvas reset, the event and the ApplyTask
	 * are all skipped.
	 */
	public void refreshNow() {
		this.refreshButton.setEnabled(false);
		this.controller.setComponent(this.refreshButton);
		try {
			this.controller.refreshWith(true);
		} catch (Exception ex) {
			OZ.SEND_ERROR(ex.getMessage());
			return;
		}
		this.controller.resetCanvas();

		if (document != null && document.isEventEnabled()) {
			JsonObject jsonCmd = new JsonObject();
			jsonCmd.put("type", "refresh");
			jsonCmd.put("hhmmss", "");
			jsonCmd.put("reportname", document.getReportViewer().getParams()
					.getSettings().getReportName());
			document.fireEvent("Refresh", jsonCmd.toJsonString());
		}
		new ApplyTask(this).execute();
	}

	/**
	 * The realtime flag is set on the viewer before startRefresh runs, whatever the parsing
	 * outcome. The event's hhmmss joins the raw field texts, for example "0:5:0".
	 */
	void start() {
		document.realtimeRefresh = true;
		startRefresh();

		if (document != null && document.isEventEnabled()) {
			JsonObject jsonCmd = new JsonObject();
			jsonCmd.put("type", "start");
			jsonCmd.put("hhmmss", hours + ":" + minutes + ":" + seconds);
			jsonCmd.put("reportname", document.getReportViewer().getParams()
					.getSettings().getReportName());
			document.fireEvent("Refresh", jsonCmd.toJsonString());
		}
	}

	/**
	 * Asks the thread to stop but keeps the reference, so startRefresh replaces it only once
	 * isStopped reports true.
	 */
	public void stop() {

		if (this.refresher != null) {
			this.refresher.requestStop();
		}

		this.setButtonsEnabled(true);

		document.realtimeRefresh = false;

		if (document != null && document.isEventEnabled()) {
			JsonObject jsonCmd = new JsonObject();
			jsonCmd.put("type", "stop");
			jsonCmd.put("hhmmss", "");
			jsonCmd.put("reportname", document.getReportViewer().getParams()
					.getSettings().getReportName());
			document.fireEvent("Refresh", jsonCmd.toJsonString());
		}
	}


	/**
	 * Chooses the handler by comparing the event source with the three buttons.
	 */
	public void actionPerformed(final ActionEvent evt) {
		if (evt.getSource() == stopButton) {
			stop();
		} else if (evt.getSource() == startButton) {
			start();
		} else if (evt.getSource() == refreshButton) {
			refreshNow();
		}
	}
}
