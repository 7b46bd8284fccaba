/*
 * Declares an empty class with no fields or methods.
 */
package oz.export.excel;

public class ImageFileFilter {
}
