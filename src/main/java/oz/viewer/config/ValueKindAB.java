/*
 * An empty class; TypeRegistry keeps one instance in a static final field.
 */
package oz.viewer.config;

public class ValueKindAB {
}
