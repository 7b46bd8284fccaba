/*
 * Holds three boolean flags, all false after construction: setSorted and isEmpty write and read
 * active, setClosed and isFull selected, setVisible and isLast locked.
 */
package oz.viewer.layout;

public class BandFlags {

    protected boolean active;
    protected boolean selected;
    protected boolean locked;

public BandFlags() {
    active = false;
    selected = false;
    locked = false;
}

public void setSorted(boolean bValue) {
    active = bValue;
}

public boolean isEmpty() {
    return active;
}

public void setClosed(boolean bValue) {
    selected = bValue;
}

public boolean isFull() {
    return selected;
}

public void setVisible(boolean pos) {
    locked = pos;
}

public boolean isLast() {
    return locked;
}
}
