package app.client.shape;

import collections.ChainedHashMap;
import collections.ObjectArray;

/**
 * The form inputs of a report in the order their pages registered them, also found by form key,
 * so that a page read again reuses the input object it had before.
 */
public class FormInputList extends ObjectArray<FormInputShape> {
    private final ChainedHashMap byKey = new ChainedHashMap();

    public FormInputList() {
        super(FormInputShape.class);
    }

    public void register(FormInputShape shape) {
        add(shape);
        byKey.put(shape.getFormKey(), shape);
    }

    /** The input registered under the key, or null. */
    public FormInputShape find(String key) {
        return (FormInputShape) byKey.get(key);
    }
}
