/*
 * Modal progress window for a print job, with a title, a progress bar, a detail line and a stop
 * button. Callers post numbered messages into a thread-safe queue. A 100 ms Swing timer, created
 * in componentShown, drains that queue through ProgressTimerListener and processMessages, which
 * show or hide the window or move the bar. Showing the window begins printing on the
 * ViewerContext, starts the pending background task and starts the timer; hiding or disposing it
 * ends printing and stops the timer. display shows the window before the task starts, while
 * displayAsync with async true only queues the show request and runs the task at once.
 */
package oz.viewer.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import collections.OZ;
import collections.OZAwtExceptionHandler;
import oz.viewer.action.ViewerMessage;
import oz.viewer.widget.BackgroundTask;

public class PrintProgressDialog extends JDialog implements ActionListener, ComponentListener {

	public JProgressBar progressBar = new JProgressBar();
	private int maximum;
	private JLabel titleLabel = new JLabel();
	private JLabel detailLabel = new JLabel();
	private JButton stopButton = new JButton();
	private Timer updateTimer;
	private String caption, message;
	private boolean stoppable;
	/**
	 * Ends printing, then clears the job, viewer and task references and stops the timer, so the
	 * disposed window keeps none of them.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if (printJob != null)
			printJob.endPrinting();
		printJob = null;
		parentViewer=null;
		pendingTask = null;
		if (updateTimer != null)
		{
			updateTimer.stop();
			updateTimer = null;
		}
	}

	private oz.viewer.action.ViewerContext printJob;
	protected oz.viewer.action.ViewerActions parentViewer;

	public PrintProgressDialog(oz.viewer.action.ViewerContext newJob)
	{
		// The ViewerContext's frame becomes the owner window.
		super(newJob.frame);

		printJob = newJob;
		parentViewer = newJob.getActions();
		maximum = 0;
		message = "";
		caption = "";

		addComponentListener(this);
		setModal(true);
		setResizable(false);
		setTitle("");
		setSize(350, 130);
		setLayout(null);
		// The window's close box does nothing, so the window goes away only through
		// setVisible(false), for example from cancel or message 16.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setCursor(oz.viewer.controls.Messages.waitCursor);

		titleLabel.setBounds(10, 5, 300, 20);
		add(titleLabel);

		progressBar.setBounds(10, 35, 320, 20);
		progressBar.setIndeterminate(false);
		add(progressBar);

		detailLabel.setBounds(10, 70, 300, 20);
		add(detailLabel);

		stopButton.setText(oz.viewer.controls.Messages.getMessage("progress.dlg.print.stop.label"));
		stopButton.addActionListener(this);
		stopButton.setBounds(240, 70, 90, 20);
		stopButton.setVisible(false);
		add(stopButton);

		oz.viewer.controls.Messages.localize(this);

		getRootPane().setDefaultButton(stopButton);
	}

	public PrintProgressDialog(oz.viewer.action.ViewerContext newJob,
			boolean stoppable, boolean makeModal)
	{
		this(newJob);
		if (makeModal)
			setModal(true);

		this.stoppable = stoppable;
	}

	/**
	 * A LinkedBlockingQueue lets post be called from other threads while the timer polls the queue
	 * on the event thread.
	 */
	private final Queue messageQueue = new LinkedBlockingQueue();

	public void post(int message, Object arg1, Object arg2)
	{
		messageQueue.offer(new ViewerMessage(message, arg1, arg2));
	}

	final void processMessages()
	{
		// Drains every message queued so far on each timer tick; ids that match no case are
		// dropped.
		while (messageQueue.size() > 0)
		{
			ViewerMessage m = (ViewerMessage) messageQueue.poll();
			int message = m.id;
			Object arg1 = m.arg1;
			Object arg2 = m.arg2;

			// 1137 shows the dialog, 16 hides it; 1138 and 1139 drive the progress bar
			switch (message)
			{
			case 1137:
				setVisible(true);
				break;
			case 16:
				setVisible(false);
				break;
			case 1138:
				onSetTotal(arg1, arg2);
				break;
			case 1139:
				onAdvance(arg1, arg2);
				break;
			}
		}
	}

	/**
	 * Steps the bar by one and wraps to 0 once it reaches the maximum. With a maximum of 30, value
	 * 29 becomes 30 and then 0, so an unknown total makes the bar cycle.
	 */
	public void advance()
	{
		setProgress(progressBar.getValue() + 1);

		int max = progressBar.getMaximum();

		if (progressBar.getValue() == max)
			setProgress(0);
	}

	public void setProgress(int progress)
	{
		progressBar.setValue(progress);
	}

	/**
	 * A total of -1 means unknown and sets a maximum of 30 for advance to cycle through.
	 */
	public void setTotal(int total)
	{
		if (total == -1)
			maximum = 30;
		else
			maximum = total;

		progressBar.setMinimum(0);
		progressBar.setMaximum(maximum);
	}

	/**
	 * Applies the same -1 rule as setTotal, but takes the minimum from the caller.
	 */
	public void setRange(int minimum, int total)
	{
		if (total == -1)
			maximum = 30;
		else
			maximum = total;

		progressBar.setMinimum(minimum);
		progressBar.setMaximum(maximum);
	}

	/** Repaints the dialog, e.g. after another dialog covered it. */
	public void refresh()
	{
		repaint();
	}

	public void setComplete()
	{
		setProgress(maximum);
	}

	/**
	 * labelId 1 sets the detail line; every other id sets the title.
	 */
	public void setMessage(int labelId, String message)
	{
		if (labelId == 1)
		{
			detailLabel.setText(message);
			detailLabel.updateUI();
		}
		else
		{
			titleLabel.setText(message);
			titleLabel.updateUI();
		}
	}

	public void onAdvance(Object arg1, Object arg2)
	{
		advance();
	}

	/**
	 * arg1 must be an Integer that holds the total.
	 */
	public void onSetTotal(Object arg1, Object arg2)
	{
		setTotal(((Integer) arg1).intValue());
	}

	/**
	 * Raises the print session's stop flag and hides the window. Hiding also clears the queue and,
	 * through componentHidden, ends printing.
	 */
	public void cancel()
	{
		printJob.getPrintSession().stopRequested = true;
		setVisible(false);
	}

	public void actionPerformed(ActionEvent ea)
	{
		if (ea.getSource() == stopButton)
			cancel();
	}

	/**
	 * Runs on every hide, whether from cancel, message 16 or displayAsync. It fills the bar, ends
	 * printing and stops the timer.
	 */
	public void componentHidden(ComponentEvent ce)
	{
		progressBar.setValue(maximum);

		if (printJob != null)
			printJob.endPrinting();

		if (updateTimer != null)
		{
			updateTimer.stop();
			updateTimer = null;
		}
	}

	public void componentMoved(ComponentEvent ce)
	{
	}

	public void componentResized(ComponentEvent ce)
	{
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Hiding drops any unprocessed messages, so a queued advance or show cannot act after the
		// hide.
		if (visible == false)
		    messageQueue.clear();

		super.setVisible(visible);
	}

	public void showModal()
	{
		setModal(true);
		setVisible(true);
	}

	/**
	 * The order is: begin printing, start the pending task, then create the timer if none exists.
	 * The stop button stays hidden unless the dialog is stoppable and the print options ask to
	 * show progress. In that case the title comes from the job's resources, with a message lookup
	 * used when that text is empty.
	 */
	public void componentShown(ComponentEvent ce)
	{
		toFront();

		if (printJob != null)
			printJob.beginPrinting();

		if (pendingTask != null)
			pendingTask.start();

		if (updateTimer == null)
		{
			updateTimer = new Timer(100, new ProgressTimerListener(this));
			updateTimer.start();
		}

		 stopButton.setVisible(false);

		if (stoppable && printJob != null
				&& printJob.getPrintSession().getOptions().getPrintOptions().isShowProgress())
		{
				stopButton.setVisible(true);
				String caption = printJob.getResources().getString("PRINT_PROGRESSBAR_TITLE");

				if (OZ.isNullOrEmpty(caption))
					caption = oz.viewer.resources.MessageLookup.getString("61043");

				titleLabel.setText(caption);
		}
	}

	static
	{
		// Runs once when the class loads. It names OZAwtExceptionHandler as the event-thread
		// exception handler through the sun.awt.exception.handler system property.
		System.setProperty("sun.awt.exception.handler", OZAwtExceptionHandler.class.getName());
	}

	public void display(boolean show, BackgroundTask action)
	{
		displayAsync(show, action, false);
	}

	private BackgroundTask pendingTask = null;

	/**
	 * In async mode the show request is only queued, so the window appears on a later timer tick
	 * while action.execute() runs at once; action must not be null there. Otherwise pendingTask
	 * must be set before setVisible(true), because componentShown starts it. For a hide, the task
	 * runs after the window is hidden.
	 */
	public void displayAsync(boolean show, BackgroundTask action, boolean async)
	{
		if (async)
		{
			if (show)
				post(1137, null, null);

			if (printJob != null)
				printJob.beginPrinting();

			if (updateTimer == null)
			{
				updateTimer = new Timer(100, new AsyncProgressTimerListener(this));
				updateTimer.start();
			}

			action.execute();
		}
		else
		{
			if (show)
			{
				pendingTask = action;
				setVisible(true);
			}
			else
			{
				setVisible(false);

				if (action != null)
					action.execute();
			}
		}
	}
}
