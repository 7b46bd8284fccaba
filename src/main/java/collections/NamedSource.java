/*
 * Marker interface that adds nothing to ByteReader.
 */
package collections;

public interface NamedSource extends ByteReader {
}
