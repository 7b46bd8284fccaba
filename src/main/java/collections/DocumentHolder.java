package collections;

/**
 * Hands out the container's root on request.
 */
public class DocumentHolder {
   final DocumentContainer source;

   public DocumentHolder(DocumentContainer container) {
      this.source = container;
   }

   public Hyperlink getRoot() {
      return this.source.getRoot();
   }
}
