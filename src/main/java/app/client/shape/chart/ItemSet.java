/*
 * Holds an array of integer points together with a separate count; the array is stored as passed,
 * and count is not checked against its length.
 */
package app.client.shape.chart;

import collections.IntPoint;

public class ItemSet
{

    public ItemSet()
    {
        items = null;
        count = 0;
    }

    public ItemSet(IntPoint aintpoint[], int i)
    {
        items = null;
        count = 0;
        items = aintpoint;
        count = i;
    }

    public IntPoint[] getItems()
    {
        return items;
    }

    public int getCount()
    {
        return count;
    }

    private IntPoint items[];
    private int count;
}
