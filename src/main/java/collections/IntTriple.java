/*
 * Plain holder of three public int fields, each 0 until set.
 */
package collections;

public class IntTriple {
   public int first;
   public int second;
   public int third;
}
