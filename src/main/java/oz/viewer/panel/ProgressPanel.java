package oz.viewer.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import oz.viewer.action.ViewerActions;

/**
 * Status bar of the viewer: a row of status texts, a progress bar that runs while reports are
 * bound, and one entry per open report (by display index) that shows the report on a click.
 */
public class ProgressPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ViewerActions actions;
	private final JPanel labelRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
	private final JPanel reportRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private final JProgressBar progress = new JProgressBar();
	private JLabel[] labels = new JLabel[0];
	private final Map<Integer, JLabel> reports = new TreeMap<Integer, JLabel>();
	private int selected = -1;

	public ProgressPanel(ViewerActions actions) {
		this.actions = actions;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		add(labelRow, BorderLayout.CENTER);
		add(reportRow, BorderLayout.WEST);
		add(progress, BorderLayout.EAST);
		progress.setVisible(false);
	}

	/** Makes count status texts and sets the progress bar range. */
	public void setProgressRange(int count, int min, int max) {
		labelRow.removeAll();
		labels = new JLabel[count];
		for (int i = 0; i < count; i++) {
			labels[i] = new JLabel(" ");
			labelRow.add(labels[i]);
		}
		progress.setMinimum(min);
		progress.setMaximum(max);
		revalidate();
	}

	public void setLabelText(int index, String text) {
		if (index >= 0 && index < labels.length)
			labels[index].setText(text == null || text.length() == 0 ? " " : text);
	}

	/** Shows a new status text at once, also when called off the event thread. */
	public void updateLabel(int index, String text) {
		setLabelText(index, text);
		if (index >= 0 && index < labels.length)
			labels[index].paintImmediately(labels[index].getVisibleRect());
	}

	/** Paints the status texts and report entries at once, also from a background task. */
	public void update() {
		paintImmediately(getVisibleRect());
	}

	/** Runs the progress bar while reports are being bound. */
	public void setRunning(boolean running) {
		progress.setIndeterminate(running);
		progress.setVisible(running);
	}

	/**
	 * Adds or updates the entry of the report with this display index. The entry shows label; a
	 * page title and subtitle, when set, become its tooltip.
	 */
	public void setHighlight(int index, String label, boolean flag, boolean firstPage, boolean marked,
			String subtitle, String title) {
		JLabel entry = reports.get(Integer.valueOf(index));
		if (entry == null) {
			entry = new JLabel();
			entry.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			entry.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					for (Map.Entry<Integer, JLabel> r : reports.entrySet())
						if (r.getValue() == e.getSource())
							actions.viewer.showPage(r.getKey().intValue());
				}
			});
			reports.put(Integer.valueOf(index), entry);
			rebuildReports();
		}
		entry.setText(label);
		String tip = (title == null ? "" : title) + (subtitle == null || subtitle.length() == 0 ? "" : " - " + subtitle);
		entry.setToolTipText(tip.length() == 0 ? null : tip);
		if (firstPage)
			selectNodeByIndex(index);
	}

	/** Marks the entry of the report with this display index as the shown one. */
	public void selectNodeByIndex(int index) {
		selected = index;
		for (Map.Entry<Integer, JLabel> e : reports.entrySet()) {
			JLabel l = e.getValue();
			l.setFont(l.getFont().deriveFont(e.getKey().intValue() == selected ? Font.BOLD : Font.PLAIN));
		}
	}

	/** Drops the entry of a closed report; the entries after it move down by one index. */
	public void removeIndex(int index) {
		reports.remove(Integer.valueOf(index));
		Map<Integer, JLabel> rest = new TreeMap<Integer, JLabel>();
		for (Map.Entry<Integer, JLabel> e : reports.entrySet()) {
			int k = e.getKey().intValue();
			rest.put(Integer.valueOf(k > index ? k - 1 : k), e.getValue());
		}
		reports.clear();
		reports.putAll(rest);
		if (selected == index)
			selected = -1;
		rebuildReports();
	}

	private void rebuildReports() {
		reportRow.removeAll();
		for (JLabel l : reports.values())
			reportRow.add(l);
		reportRow.setVisible(reports.size() > 1);
		revalidate();
		repaint();
	}
}
