/*
 * Calls beginStyle on the context, then turns on italic in the current style.
 */
package oz.html.convert;

final class ItalicTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    context.getState().getCurrent().setItalic(true);
  }
}
