/*
 * Handles a header cell like a data cell, but first pushes a bold text state for its content and
 * marks the cell state underlined, which the serializer reads back to write a th tag.
 */
package oz.html.convert;

import oz.html.tags.box.StyleState;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.TextState;

final class HeaderCellHandler implements TagHandler {
	public void handle(ElementContext ctx) {
		StyledBox tableBlock = ctx.getOutput().top().getTable();
		if (tableBlock != null) {
			StyleState rowState = tableBlock.peekEntry();
			if (rowState == null) {
				rowState = tableBlock.pushEntry();
			}
			if (rowState != null) {
				ctx.pushState();
				ctx.getStateStack().current().setBold(true);

				TextState cellState = rowState.addChild();
				cellState.setUnderlined(true);
				HtmlConverter.applyTableCellAttributes(ctx, tableBlock, cellState);
			}
		}
	}
}
