/*
 * Keeps LinkParams entries in an ObjectArray and looks them up by mode or by name. Lookups return
 * the matching entry's mode as its id, or -1 when nothing matches.
 */
package oz.client.annotation;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.LinkParams;

/**
 * List of shapes
 *
 */
public class ShapeList
{
    private ObjectArray shapes;

    public ShapeList()
    {
        shapes = new ObjectArray(LinkParams.class);
    }

    public void add(LinkParams link)
    {
        shapes.add(link);
    }

    /**
     * Locate entry with the same mode as the given link
     */
    public int findMatchingId(LinkParams link)
    {
        int i, cnt = shapes.getCount();
        LinkParams current;
        for (i=0; i < cnt; i++)
        {
            current = (LinkParams)shapes.get(i);
            // The returned mode equals the given link's mode, so a hit only confirms that mode is
            // present; the first match ends the scan.
            if (current.getMode() == link.getMode())
                return current.getMode();
        }
        return -1;
    }

    /**
     * Locate id associated with shape name
     */
    public int findIdByName(String name)
    {
        int i, cnt = shapes.getCount();
        LinkParams current;
        for (i=0; i < cnt; i++)
        {
            current = (LinkParams)shapes.get(i);
            // The name is compared with each entry's data through OZ.compare, and the first entry
            // comparing equal gives its mode.
            if (OZ.compare(name, current.data) == 0)
                return current.getMode();
        }
        return -1;
    }

    /*
     * Remove member from the array
     */
    public void removeById(int id)
    {
        int i;
        LinkParams current;
        // The count is read again on each pass rather than cached, so the bound follows the array
        // as removeAt is called.
        for (i=0; i < shapes.getCount(); i++)
        {
            current = (LinkParams)shapes.get(i);
            // Entries are matched by mode, the same value the find methods return as the id.
            if (current.getMode() == id)
                shapes.removeAt(i);
        }
    }
}
