/*
 * A FormField built from a page and a string, reusing the inherited action dictionary and exposing
 * a JavaScriptAction destination.
 */
package oz.export.pdf;

public class PdfLink extends FormField {

    public PdfLink(PdfPage page, String s) {
        super(page, s);
    }

    @Override
    public String buildActionDict() {
        return super.buildActionDict();
    }

    public JavaScriptAction getDestination() {
        return destination;
    }

    private JavaScriptAction destination;
}
