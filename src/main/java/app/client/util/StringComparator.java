/*
 * Subclasses supply compare, which rates two strings as an int.
 */
package app.client.util;

abstract class StringComparator 
{
    public abstract int compare(String key1, String key2);
}
