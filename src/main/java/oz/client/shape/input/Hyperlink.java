package oz.client.shape.input;

import javax.swing.text.AbstractDocument;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The views of a single-field text pane (ViewFactoryEditorKit): the usual styled-text views, with
 * the section laid out by CenteredBoxView so the text stands in the middle of the field.
 */
class Hyperlink implements ViewFactory {

	public View create(Element elem) {
		String kind = elem.getName();
		if (AbstractDocument.ContentElementName.equals(kind))
			return new LabelView(elem);
		if (AbstractDocument.ParagraphElementName.equals(kind))
			return new ParagraphView(elem);
		if (AbstractDocument.SectionElementName.equals(kind))
			return new CenteredBoxView(elem, View.Y_AXIS);
		if (StyleConstants.ComponentElementName.equals(kind))
			return new ComponentView(elem);
		if (StyleConstants.IconElementName.equals(kind))
			return new IconView(elem);
		return new LabelView(elem);
	}
}
