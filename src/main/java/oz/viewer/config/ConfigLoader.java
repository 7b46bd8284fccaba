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
			root.getViewerOptions().setChildCount(children);

		String name = source.lookup("connection.reportname", "", "", found);
		if (found.value != 0) {
			root.getSource().setReportName(name);
			root.getSource().setFilePathNormalized(name); // the form's path, which DataLoader loads (getFilePath)
		}
		// The server connection: connection.* as the viewer reads it, repository_agent.ozserver.*
		// as the API hands the same values to the repository agent (OZReportAPI sets both).
		String server = source.lookup("connection.server", "repository_agent.ozserver.server", "", found);
		if (found.value != 0)
			root.getSource().setHost(server);
		String port = source.lookup("connection.port", "repository_agent.ozserver.port", "", found);
		if (found.value != 0)
			root.getSource().setPort(NumericUtils.parseInt(port));
		for (int i = 0; i < ViewerContext.PARAMETER_KEYS.length; i++) {
			String key = ViewerContext.PARAMETER_KEYS[i];
			String value = source.lookup(key, key.equals("connection.servlet") ? "repository_agent.ozserver.servlet" : "", "", found);
			if (found.value != 0)
				root.setParameter(key, value);
		}
		// The export job: formats (ExportTask reads them as its export codes), target folder and file name.
		String export = source.lookup("export.format", "", "", found);
		if (found.value != 0)
			root.getExportSettings().setFormat(export);
		export = source.lookup("export.path", "", "", found);
		if (found.value != 0)
			root.getExportSettings().setDirectory(export);
		export = source.lookup("export.filename", "", "", found);
		if (found.value != 0)
			root.getExportSettings().setFileName(export);
		// The repository agent's settings, read back by DataLoader.loadFromRepository.
		String agent = source.lookup("repository_agent.type", "", "", found);
		if (found.value != 0)
			root.getSource().setRepositoryType(agent);
		agent = source.lookup("repository_agent.webserver.root_path", "", "", found);
		if (found.value != 0)
			root.getSource().setWebRoot(agent);
		agent = source.lookup("repository_agent.local.root_path", "", "", found);
		if (found.value != 0)
			root.getSource().setLocalRoot(agent);
		agent = source.lookup("repository_agent.clientcachetype", "", "", found);
		if (found.value != 0)
			root.getSource().setCacheType(agent);
		agent = source.lookup("repository_agent.server_baseline_datetime", "", "", found);
		if (found.value != 0)
			root.getSource().setBaselineDateTime(agent);
		// The report's arguments: connection.pcount=n, then connection.args1..n as "name=value"
		// (the form DataLoader.buildConnectionParams writes).
		String count = source.lookup("connection.pcount", "", "", found);
		if (found.value != 0) {
			StringBuilder args = new StringBuilder("connection.pcount=").append(count);
			int n = NumericUtils.parseInt(count);
			for (int i = 1; i <= n; i++)
				args.append('\n').append("connection.args").append(i).append('=')
						.append(source.lookup("connection.args" + i, "", "", found));
			root.getSource().parseParamLines(args.toString());
		}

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
