package oz.notify;

import java.util.Properties;

/**
 * Receives the viewer's notifications as a set of properties.
 */
public interface OZNotifyListener {
	void Notify(Properties properties);
}
