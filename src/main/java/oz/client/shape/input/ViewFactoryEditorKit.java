/*
 * Styled editor kit whose getViewFactory returns a new Hyperlink on every call in place of the
 * inherited factory.
 */
package oz.client.shape.input;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

class ViewFactoryEditorKit  extends StyledEditorKit {

	@Override
	public ViewFactory getViewFactory() {
		return new Hyperlink();
	}
	
}
