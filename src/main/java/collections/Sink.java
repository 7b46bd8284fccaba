package collections;

/**
 * Marker for a byte target that SummaryBand joins with its reader and writer sides.
 */
public interface Sink {
}
