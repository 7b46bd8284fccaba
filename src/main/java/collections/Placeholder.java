/*
 * Declares an empty class with no members; the annotation silences unused-declaration warnings.
 */
package collections;

@SuppressWarnings("UnusedDeclaration")
public class Placeholder
{

}
