package oz.viewer.progress;

import oz.api.OZLogger;

/**
 * Progress of the viewer's long runs. An instance counts the exports of one export pass (reset
 * before the pass, one step per finished export); the static report() logs data loading progress
 * when no viewer panel or host listens (render mode 2), with the values the OZProgressCommand
 * carries.
 */
public class ProgressReporter {

	private int count;

	public void reset() {
		count = 0;
	}

	public void step() {
		count++;
	}

	/** Exports finished since the last reset. */
	public int getCount() {
		return count;
	}

	public static void report(String loader, String ops, String reportName) {
		OZLogger.info("OZProgressCommand " + loader + "," + ops + "," + reportName);
	}
}
