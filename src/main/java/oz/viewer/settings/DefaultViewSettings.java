/*
 * Adds nothing to BaseViewSettings; the constructor only passes the owner up.
 */
package oz.viewer.settings;

public class DefaultViewSettings extends BaseViewSettings {

	public DefaultViewSettings(ViewerContext owner) {
		super(owner);
	}

}
