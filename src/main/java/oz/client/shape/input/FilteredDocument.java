/*
 * Plain document that only accepts a NumericDocumentFilter. Any other filter, null included, is
 * dropped, so a numeric filter that has been set stays in place.
 */
package oz.client.shape.input;

import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

class FilteredDocument extends PlainDocument
{
    final ShapeSpinner owner;

    FilteredDocument(ShapeSpinner owner)
    {
        this.owner = owner;
    }

    public void setDocumentFilter(DocumentFilter documentFilter)
    {
        if (documentFilter instanceof NumericDocumentFilter)
        {
            super.setDocumentFilter(documentFilter);
        }
    }
}
