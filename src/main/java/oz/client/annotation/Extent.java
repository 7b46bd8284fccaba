/*
 * Holds a ratio together with a start index and an end index.
 */
package oz.client.annotation;

class Extent
{
    public double  ratio;
    public int     startIndex;
    public int     endIndex;
}
