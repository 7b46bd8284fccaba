/*
 * DocumentException that carries only a message.
 */
package oz.util;

import collections.DocumentException;

public class DataException extends DocumentException {
	public DataException(String aMessage) {
		super(aMessage);
	}
}
