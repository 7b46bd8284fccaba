/*
 * Declares a single no-argument dispose method with no return value, for implementers to define.
 */
package collections;

public interface Disposable{

    void dispose();

}
