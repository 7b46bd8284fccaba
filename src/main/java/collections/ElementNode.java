/*
 * Passes its IntObjectMap to FontSpec and keeps it; getBinding and next both return getEntry().
 */
package collections;

public class ElementNode extends FontSpec {

    final IntObjectMap props;

    public ElementNode(IntObjectMap _props) {
        super(_props);
        this.props = _props;
    }

    public MutableEntry getBinding() {
        return this.getEntry();
    }

    public MutableEntry next() {
        return this.getEntry();
    }
}
