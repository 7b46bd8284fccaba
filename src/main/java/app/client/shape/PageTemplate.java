package app.client.shape;

/** The page template a layout keeps (ReportLayout.pageTemplate); the layout holds it but reads no member of it. */
public class PageTemplate {
}
