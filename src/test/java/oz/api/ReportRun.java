package oz.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a report form from src/test/resources/forms headlessly, the way a caller of the API does:
 * the form is copied into a local repository folder and OZReportAPI.runToAPI gets the key=value
 * lines that choose that folder (repository_agent.*), the form (connection.reportname) and the job.
 */
final class ReportRun {
	final File repository;
	final File out;
	private final String form;
	/** What the latest export run wrote. */
	String output = "";

	/** Copies forms/NAME into a fresh folder under root; pairs replace text in the form (@MARKER@ ...). */
	ReportRun(File root, String name, String... pairs) throws IOException {
		repository = new File(root, "repository");
		out = new File(root, "out");
		repository.mkdirs();
		String text;
		try (InputStream in = ReportRun.class.getResourceAsStream("/forms/" + name)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (int i = 0; i + 1 < pairs.length; i += 2)
			text = text.replace(pairs[i], pairs[i + 1]);
		Files.write(new File(repository, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		form = name;
	}

	/** The parameter lines that load the form by its absolute path, with a local repository root
	 * beside its folder (as the README's example). */
	String loadLines() {
		return "connection.reportname=" + new File(repository, form).getAbsolutePath() + "\n"
				+ "repository_agent.type=FROM_LOCAL\n"
				+ "repository_agent.local.root_path=" + new File(repository.getParentFile(), "root").getAbsolutePath() + "\n";
	}

	/** The lines of a silent export to out/out.FORMAT. */
	String exportLines(String format) {
		return "viewer.mode=export\nexport.mode=silent\nexport.confirmsave=false\n"
				+ "export.format=" + format + "\n"
				+ "export.path=" + out.getAbsolutePath() + "\n"
				+ "export.filename=out\n";
	}

	/** Starts the window as its users do, OZReportFrame.main("/file", PARAMS), on the lines that load the form. */
	void startWindow() throws IOException {
		File params = new File(repository.getParentFile(), "params.txt");
		Files.write(params.toPath(), loadLines().getBytes(StandardCharsets.UTF_8));
		Thread start = new Thread(() -> oz.main.OZReportFrame.main(new String[] { "/file", params.getAbsolutePath() }));
		start.setDaemon(true);
		start.start();
	}

	/** Runs the job; returns what the run wrote (errors come back as "errorcode" events). */
	static String run(String lines) {
		return new OZReportAPI().runToAPI(lines, "\n", null);
	}

	/** Runs a silent export and returns the file written with the format's extension. */
	File export(String format, String extension) {
		output = run(loadLines() + exportLines(format));
		File[] files = out.listFiles((d, n) -> n.toLowerCase().endsWith("." + extension));
		if (files == null || files.length == 0 || files[0].length() == 0)
			throw new AssertionError("no (or an empty) ." + extension + " file in " + out + "; run wrote:\n" + output);
		return files[0];
	}

	static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static byte[] head(File file, int n) throws IOException {
		byte[] all = Files.readAllBytes(file.toPath());
		return java.util.Arrays.copyOf(all, Math.min(n, all.length));
	}
}
