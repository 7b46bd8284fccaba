/*
 * Calls beginStyle on the context, then turns on bold in the current style.
 */
package oz.html.convert;

final class BoldTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    context.getState().getCurrent().setBold(true);
  }
}
