package oz.viewer.progress;

import oz.api.OZLogger;

/**
 * Reports data loading progress when no viewer panel or host listens (render mode 2): the same
 * three values that the OZProgressCommand carries go to the log.
 */
public class ProgressReporter {

	public static void report(String loader, String ops, String reportName) {
		OZLogger.info("OZProgressCommand " + loader + "," + ops + "," + reportName);
	}
}
