/*
 * Plain holder that pairs an int index with a label string, defaulting to 0 and empty.
 */
package oz.script.ops;

public class IndexedLabel
{
public int index = 0;
public String label  = "";
}
