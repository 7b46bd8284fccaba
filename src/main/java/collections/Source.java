/*
 * Declares one accessor, getStore, which returns a Countable.
 */
package collections;

public interface Source {
    public Countable getStore();
}
