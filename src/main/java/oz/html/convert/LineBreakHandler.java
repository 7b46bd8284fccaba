/*
 * Flushes pending text, then has the root document add a line break.
 */
package oz.html.convert;

final class LineBreakHandler implements TagHandler {

  public void handle(ElementContext context) {
    context.flushText();
    context.getRootFlow().getDocument().addLineBreak();
  }
}
