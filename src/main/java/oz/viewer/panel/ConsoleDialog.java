package oz.viewer.panel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oz.viewer.action.ViewerContext;

/**
 * Console window of the viewer: shows the log and trace lines of the viewer, newest at the end.
 */
public class ConsoleDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextArea text = new JTextArea(20, 80);

	public ConsoleDialog(ViewerContext viewer) {
		setTitle("Console");
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		pack();
	}

	/** Adds one line at the end and scrolls to it. */
	public void append(String line) {
		text.append(line);
		text.append("\n");
		text.setCaretPosition(text.getDocument().getLength());
	}
}
