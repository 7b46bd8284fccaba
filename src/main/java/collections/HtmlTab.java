package collections;

/**
 * The list of resource ids a viewer loads its texts from: ids are added with addFlag, the list is
 * handed on (copied), and finish empties it.
 */
public class HtmlTab extends IntArrayList {
    public void addFlag(int id) {
        add(id);
    }

    public void finish() {
        clear();
    }
}
