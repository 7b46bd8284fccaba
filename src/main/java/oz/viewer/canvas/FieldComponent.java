package oz.viewer.canvas;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text field of the field panel bound to one data set field ("dataset,field").
 */
public class FieldComponent extends PageComponent {

	private final JTextField field = new JTextField();

	public JComponent createComponent() {
		return field;
	}

	public String getDataSetName() {
		return getNote();
	}

	public String getFieldName() {
		return getSubtitle();
	}

	public void setText(String text) {
		field.setText(text);
	}

	public String getText() {
		return field.getText();
	}
}
