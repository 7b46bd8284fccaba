/*
 * Calls beginStyle on the context, then turns on underline in the current style.
 */
package oz.html.convert;

final class UnderlineTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    context.getState().getCurrent().setUnderline(true);
  }
}
