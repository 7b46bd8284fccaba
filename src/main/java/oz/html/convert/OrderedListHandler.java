/*
 * Opens an ordered list. A top-level list gets block-level spacing before it; a new OL block is
 * then added and pushed as the current output for the items. The start number, less one, is stored
 * in the converter's style map under the element.
 */
package oz.html.convert;

import collections.OZ;
import oz.html.tags.box.BlockBox;
import oz.html.tags.box.VerticalSpace;

final class OrderedListHandler implements TagHandler {
	public void handle(ElementContext ctx) {
		BlockBox block = new BlockBox(ctx.getStateStack().current());
		block.setTagName("OL");

		if (!HtmlConverter.isListTag(ctx.getElement().getParent())) {
			if (ctx.useDefaultState()) {
			    HtmlDocument doc = new HtmlDocument();
				ctx.getOutput().currentBlock().addBox(new VerticalSpace(doc, true));
			} else {
				ctx.getOutput().currentBlock().addBox(new VerticalSpace(ctx.getStateStack().current(), true));
			}
		}

		ctx.getOutput().currentBlock().addBox(block);
		ctx.pushBox(block);

		ctx.getConverter().getStyleMap().put(ctx.getElement(), 0);
		// start="5" stores 4; without a start attribute the value stays 0.
		if (ctx.getElement().getAttributes().containsKey("start")) {
			ctx.getConverter().getStyleMap().put(ctx.getElement(), OZ.parseInt((String) ctx.getElement().getAttributes().get("start")) - 1);
		}

		block.setLang(HtmlConverter.buildStyleAttribute(ctx));
	}
}
