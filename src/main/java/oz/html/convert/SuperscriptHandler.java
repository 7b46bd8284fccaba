package oz.html.convert;

/**
 * Opens a style scope whose text is raised: a spacing gap, which HtmlDocument.drawText draws half
 * an ascent higher at a smaller size.
 */
final class SuperscriptHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    context.getState().getCurrent().addSpacingGap();
  }
}
