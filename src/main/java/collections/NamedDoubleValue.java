/*
 * A DataException subclass that carries only a message.
 */
package collections;

import oz.util.DataException;

public class NamedDoubleValue extends DataException {

    public NamedDoubleValue(String message) {
        super(message);
    }
}
