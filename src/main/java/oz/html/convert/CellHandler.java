/*
 * Handles a table data cell: inside an open table it takes the last row, starting one if there is
 * none, then adds a cell state and fills it from the element's attributes and styles.
 */
package oz.html.convert;

import oz.html.tags.box.StyleState;
import oz.html.tags.box.StyledBox;
import oz.html.tags.box.TextState;

final class CellHandler implements TagHandler {
	public void handle(ElementContext ctx) {
		StyledBox tableBlock = ctx.getOutput().top().getTable();
		if (tableBlock != null) {
			StyleState rowState = tableBlock.peekEntry();
			if (rowState == null) {
				rowState = tableBlock.pushEntry();
			}
			if (rowState != null) {
				TextState cellState = rowState.addChild();
				HtmlConverter.applyTableCellAttributes(ctx, tableBlock, cellState);
			}
		}
	}
}
