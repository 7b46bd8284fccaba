package oz.viewer.config;

import collections.IntHolder;
import oz.viewer.json.NumericUtils;
import oz.viewer.param.ParamSource;
import oz.viewer.settings.PrintSettings;
import oz.viewer.settings.ViewerContext;

/**
 * Reads a report's parameters from a parameter source into a parameter root. The source is asked
 * for each key the loader knows (lookup also records the pairs it finds, so the source can be
 * serialized for child reports); keys it does not hold leave the setting at its default.
 */
public class ConfigLoader {

	/** the print keys that PrintSettings.loadSettings applies */
	private static final String[] PRINT_KEYS = { "print.adjust", "print.alldocument",
			"print.backgroundalphadpi", "print.chart_areafigures_at_grayscale", "print.close",
			"print.collate", "print.command", "print.copies", "print.dividepage", "print.duplex",
			"print.externalmodule", "print.gray", "print.ignoreerror", "print.imagecache",
			"print.imagedisposable", "print.inversepaper", "print.jobname", "print.lockfileprint",
			"print.lockopt", "print.mode", "print.noprintermessage", "print.once",
			"print.onprinterror", "print.orientation", "print.pageorder", "print.pageorient",
			"print.pagerange", "print.pages", "print.pagesinone", "print.per_page_in_largebundle",
			"print.printbypage", "print.printername", "print.properties", "print.scaling",
			"print.shownoprinter", "print.size", "print.spoolpages", "print.style",
			"print.trayname", "print.usedefaultpaper", "print.usedialogopt", "print.useprintstop",
			"print.usespoolpercollate" };

	/** the parameters of the main report */
	public ViewerContext loadMhtSettings(ParamSource source) {
		return loadReport(source, null);
	}

	/** the parameters a started viewer process reads */
	public ViewerContext loadCircleSettings(ParamSource source) {
		return loadReport(source, null);
	}

	public ViewerContext load(ParamSource source) {
		return loadReport(source, null);
	}

	public ViewerContext load(ParamSource source, ViewerContext target) {
		return loadReport(source, target);
	}

	/**
	 * Fills target (a new root when null) from the source and returns it.
	 */
	public ViewerContext loadReport(ParamSource source, ViewerContext target) {
		ViewerContext root = target != null ? target : new ViewerContext();
		IntHolder found = new IntHolder(0);

		String mode = source.lookup("viewer.mode", "applet.mode", "", found);
		if (found.value != 0)
			root.getViewerOptions().setMode(mode);
		String children = source.lookup("viewer.childcount", "", "", found);
		if (found.value != 0)
			root.getViewerOptions().setPageNumber(children);

		String name = source.lookup("connection.reportname", "", "", found);
		if (found.value != 0)
			root.getSource().setReportName(name);
		String server = source.lookup("connection.server", "", "", found);
		if (found.value != 0)
			root.getSource().setHost(server);
		String port = source.lookup("connection.port", "", "", found);
		if (found.value != 0)
			root.getSource().setPort(NumericUtils.parseInt(port));

		// The print keys go to the print settings in their own "key=value$oz$" form.
		StringBuilder print = new StringBuilder();
		for (int i = 0; i < PRINT_KEYS.length; i++) {
			String value = source.lookup(PRINT_KEYS[i], "", "", found);
			if (found.value != 0)
				print.append(PRINT_KEYS[i]).append('=').append(value).append("$oz$");
		}
		if (print.length() != 0) {
			PrintSettings settings = root.getPrintSettings();
			settings.loadSettings(print.toString());
		}
		return root;
	}
}
