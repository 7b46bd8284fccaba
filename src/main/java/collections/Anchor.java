package collections;

/** A position a page is fetched or drawn at: column x and row y. */
public class Anchor {
    public int x;
    public int y;
}
