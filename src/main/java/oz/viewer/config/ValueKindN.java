/*
 * An empty class whose explicit constructor only calls Object's; TypeRegistry holds an instance.
 */
package oz.viewer.config;

public class ValueKindN {

	public ValueKindN() {
		super();
	}
}
