package app.client.util;

/**
 * One slot of a CJOZAttributeList: a name, its value, the slot's place in the list's order, and
 * the next free slot while it is unused.
 */
public class CellHandle {
    public String name = "";
    public String value = "";
    public int index;
    public int nextFree = -1;
}
