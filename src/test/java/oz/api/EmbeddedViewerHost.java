package oz.api;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * A Swing program that embeds the viewer: OZReportAPI.getOZReport with a table of the key=value
 * lines of a file, the viewer's panel in its JFrame, and init with a listener that prints the
 * viewer's events. Run: EmbeddedViewerHost PARAMS.txt
 */
public class EmbeddedViewerHost {
	public static void main(String[] args) throws Exception {
		Properties lines = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
			lines.load(in);
		}
		OZReportViewer viewer = OZReportAPI.getOZReport(new Hashtable<Object, Object>(lines));
		JFrame frame = new JFrame("getOZReport host");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(900, 700);
		frame.add(viewer.getPanel());
		frame.setVisible(true);
		viewer.init(e -> System.out.println("event " + e.getCommand() + " " + Arrays.toString(e.getArgs())));
		frame.validate();
		System.out.println("pages: " + viewer.GetInformation("TOTAL_PAGE"));
	}
}
