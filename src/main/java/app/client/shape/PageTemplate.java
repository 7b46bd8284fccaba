package app.client.shape;

/** The page template a layout keeps (FlowLayout2.pageTemplate); the layout holds it but reads no member of it. */
public class PageTemplate {
}
