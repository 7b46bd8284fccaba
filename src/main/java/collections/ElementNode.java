package collections;

/**
 * Font spec that also keeps its property buffer.
 */
public class ElementNode extends FontSpec {

    final DataBuffer2 props;

    public ElementNode(DataBuffer2 _props) {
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
