/*
 * Declares a subtype that adds no members to ItemIteratorBase.
 */
package oz.export.excel;

public class StringRecordVariant extends ItemIteratorBase {

}
