/*
 * Calls beginStyle on the context, then turns on strike in the current style.
 */
package oz.html.convert;

final class StrikeTagHandler
  implements TagHandler
{
  public void handle(ElementContext context)
  {
    context.beginStyle();
    context.getState().getCurrent().setStrike(true);
  }
}
