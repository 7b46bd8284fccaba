package oz.viewer.canvas;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One parameter field of the form panel: a caption and the input component a subclass creates.
 * The name is the data set, the title the parameter and the value the value it started with;
 * the kind says what the input is (0 combo, 1 text input, 2 label).
 */
public abstract class PageComponent {

	private JPanel panel;
	private JComponent input;
	private final JLabel caption = new JLabel();
	private int kind;
	private String name = "";
	private String title = "";
	private String value = "";

	/** the input component shown right of the caption */
	public abstract JComponent createComponent();

	public JComponent getPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout(4, 0));
			panel.add(caption, BorderLayout.WEST);
			input = createComponent();
			panel.add(input, BorderLayout.CENTER);
		}
		return panel;
	}

	public void setAlignment(int kind) {
		this.kind = kind;
	}

	public int getIndex() {
		return kind;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	/** the data set name */
	public String getNote() {
		return name;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		caption.setText(this.title);
	}

	/** the parameter name */
	public String getSubtitle() {
		return title;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	/** the value the field started with */
	public String getTitle() {
		return value;
	}

	/** the data set name (getNote), as the hub's form refresh reads it */
	public String getDataSetName() {
		return getNote();
	}

	/** the parameter name (getSubtitle), as the hub's form refresh reads it */
	public String getFieldName() {
		return getSubtitle();
	}

	/**
	 * Shows a new value in the input: the text of a text field or label, the matching entry of a
	 * combo box (by its text).
	 */
	public void setText(String text) {
		getPanel();
		if (input instanceof javax.swing.text.JTextComponent)
			((javax.swing.text.JTextComponent) input).setText(text);
		else if (input instanceof JLabel)
			((JLabel) input).setText(text);
		else if (input instanceof javax.swing.JComboBox) {
			javax.swing.JComboBox combo = (javax.swing.JComboBox) input;
			for (int i = 0; i < combo.getItemCount(); i++)
				if (String.valueOf(combo.getItemAt(i)).equals(text))
					combo.setSelectedIndex(i);
		}
	}
}
