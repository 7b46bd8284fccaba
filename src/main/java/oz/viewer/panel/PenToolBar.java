package oz.viewer.panel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import oz.viewer.action.ViewerActions;
import oz.viewer.controls.ViewerToolBarBase;
import oz.viewer.settings.CommentOptions;

/**
 * Comment toolbar of the viewer: pen, highlighter and eraser tools, pen width, pen colours and
 * the commands that clear or reset the comments. It shows the tools the comment options allow;
 * clicks go to the viewer's action handler.
 */
public class PenToolBar extends ViewerToolBarBase {

	private static final long serialVersionUID = 1L;

	public JButton penButton, highlightPenButton, eraserButton;
	public JButton decreasePenButton, increasePenButton, increaseEraserButton;
	public JButton blackButton, redButton, blueButton;
	public JButton clearAllButton, resetCommentButton;

	/** Button of the active comment tool; null while no tool is shown. */
	public JButton activeItem;

	private CommentOptions options;
	private Color penColor = Color.BLACK;

	public PenToolBar(ViewerActions viewer) {
		super(viewer);
		buttonSize = new Dimension(23, 22);
	}

	public void setOptions(CommentOptions options) {
		this.options = options;
	}

	public void setSettings(CommentOptions options) {
		setOptions(options);
	}

	/** Takes the options and lays the toolbar out again. */
	public void updateSettings(CommentOptions options) {
		setOptions(options);
		rebuild();
	}

	public void setButtonIcon(AbstractButton button, String icon, String tooltip) {
		applyIconText(button, icon, tooltip);
	}

	private JButton toolButton(JButton button, String icon, String tooltip) {
		if (button == null) {
			button = new JButton();
			registerToolButton(button, icon, tooltip);
		} else {
			addStyledButton(button);
		}
		return button;
	}

	private JButton textButton(JButton button, String text, String tooltip) {
		if (button == null) {
			button = new JButton(text);
			button.setToolTipText(tooltip);
			button.setFocusPainted(false);
			button.addActionListener(viewer.menuFactory);
		}
		addStyledButton(button);
		return button;
	}

	/** Adds the buttons that the comment options allow; none while comments are off. */
	public void rebuild() {
		removeAll();
		if (options != null && options.isEnabled()) {
			if (options.hasPen())
				penButton = toolButton(penButton, options.isPenSelected() ? "pensel.gif" : "pen.gif", "pen.tooltip");
			if (options.hasHighlighter())
				highlightPenButton = toolButton(highlightPenButton,
						options.isHighlightSelected() ? "hpensel.gif" : "hpen.gif", "hpen.tooltip");
			if (options.hasEraser())
				eraserButton = toolButton(eraserButton, "eraserpen.gif", "eraserpen.tooltip");
			decreasePenButton = textButton(decreasePenButton, "-", "pen width -");
			increasePenButton = textButton(increasePenButton, "+", "pen width +");
			if (options.hasEraser())
				increaseEraserButton = textButton(increaseEraserButton, "E+", "eraser size +");
			blackButton = textButton(blackButton, "\u25A0", "black");
			redButton = textButton(redButton, "\u25A0", "red");
			redButton.setForeground(Color.RED);
			blueButton = textButton(blueButton, "\u25A0", "blue");
			blueButton.setForeground(Color.BLUE);
			clearAllButton = textButton(clearAllButton, "C", "clear comments");
			resetCommentButton = textButton(resetCommentButton, "R", "reset comment mode");
			refreshPenButtons();
		}
		revalidate();
		repaint();
	}

	/** Shows which tool is active and the current pen colour. */
	public void refreshPenButtons() {
		activeItem = null;
		if (options == null)
			return;
		if (options.isEnabled()) {
			int tool = options.getTool();
			activeItem = tool == 0 ? penButton : tool == 1 ? highlightPenButton : tool == 2 ? eraserButton : null;
		}
		if (penButton != null)
			penButton.setSelected(options.getTool() == 0);
		if (highlightPenButton != null)
			highlightPenButton.setSelected(options.getTool() == 1);
		if (eraserButton != null)
			eraserButton.setSelected(options.getTool() == 2);
		if (blackButton != null) {
			blackButton.setSelected(Color.BLACK.equals(penColor));
			redButton.setSelected(Color.RED.equals(penColor));
			blueButton.setSelected(Color.BLUE.equals(penColor));
		}
		repaint();
	}

	/** Marks the colour button of the current pen colour. */
	public void setPenColor(Color color) {
		penColor = color;
		refreshPenButtons();
	}

	/** Shows the pen colour of the options on the toolbar. */
	public void applyPenColor() {
		if (options != null)
			setPenColor(new Color(options.getPenColor()));
	}
}
