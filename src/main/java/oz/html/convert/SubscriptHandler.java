package oz.html.convert;

/**
 * Opens a style scope whose text is lowered: a tight gap, which HtmlDocument.drawText draws half a
 * descent lower at a smaller size.
 */
final class SubscriptHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    context.getState().getCurrent().addTightGap();
  }
}
