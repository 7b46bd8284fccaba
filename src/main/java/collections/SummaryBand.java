/*
 * Combines NamedSource, Sink and Sequence into one type without adding members.
 */
package collections;

public interface SummaryBand extends NamedSource, Sink, Sequence {
}
