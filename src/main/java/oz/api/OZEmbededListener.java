package oz.api;

import java.util.EventListener;

/**
 * Receives the viewer's events when the viewer is embedded in another Java program
 * (OZReportViewer.init) instead of a web page.
 */
public interface OZEmbededListener extends EventListener
{
	void action(OZEmbededEvent event);
}
