/*
 * Flushes pending text, then has the root document add a rule.
 */
package oz.html.convert;

final class HorizontalRuleHandler implements TagHandler {

  public void handle(ElementContext context) {
    context.flushText();
    context.getRootFlow().getDocument().addRule();
  }
}
