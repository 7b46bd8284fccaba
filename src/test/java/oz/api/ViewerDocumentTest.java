package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import collections.OZByteArray;
import oz.project.ProjectFile;
import oz.viewer.grid.ReportViewer;
import oz.viewer.report2.ReportDocument;
import oz.viewer.settings.ReportSettings;

/**
 * A viewer document (OZD) saved by a silent export is opened again as the viewer opens it
 * (ViewerContext.parseData): read by the document readers, its report handed to a new page.
 */
public class ViewerDocumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void savedDocumentOpensItsReportAgain() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		File ozd = r.export("ozd", "ozd");
		ReportDocument doc = new ReportDocument(new OZByteArray(Files.readAllBytes(ozd.toPath())), ozd.getPath(), null,
				null, false);
		assertTrue(r.output, doc.load(new ProjectFile()));
		assertEquals(1, doc.getCount());

		ReportViewer page = new ReportViewer((oz.viewer.canvas.ViewerCanvas) null);
		ReportSettings settings = page.getParams().getReportSettings();
		doc.applyTo(page, settings);
		File form = new File(r.repository, "plain.ozr");
		assertEquals(form.getPath(), new File(page.getReportPath()).getPath());
		assertEquals(form.getParentFile().getPath(), new File(settings.getBasePath()).getPath());
		assertEquals("plain.ozr", settings.getFilePath());
		assertEquals("FROM_LOCAL", settings.getRepositoryType());
		assertEquals(new File(tmp.getRoot(), "root").getPath(), new File(settings.getLocalRoot()).getPath());
	}
}
