package oz.client.annotation;

import app.client.shape.LinkParams;
import app.system.SystemUtils;
import collections.OZ;

/**
 * Runs a component's link from its script (the DoLink command of the input components).
 */
public final class ReportDesigner {

	private ReportDesigner() {
	}

	/**
	 * Runs link for the report the viewer shows. A URL link (kind 17, set by SetLinkURL) opens its
	 * address in the system browser; a desktop viewer has no browser frames, so the target is not
	 * used. The other kinds (report, post, table of contents, repository, program and event
	 * links) have no handler in this viewer and are not run.
	 *
	 * @return whether the link ran
	 */
	public static boolean executeLink(Object viewer, LinkParams link, Object value) {
		if (link == null || link.getKind() != 17 || OZ.isEmpty(link.getUrl()))
			return false;
		SystemUtils.openUrl(link.getUrl());
		return true;
	}
}
