/*
 * Unchecked error raised when an annotation is created without a page or document.
 */
package oz.export.pdf;

public class AnnotationCreateError extends Error {
	public AnnotationCreateError(String msg) {
		super(msg);
	}
}
