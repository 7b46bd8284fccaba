package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Form input components (OZICTEXTBOX) are built from the form and their value is output. */
public class FormInputTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void textBoxValueIsExported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "input.ozr");
		assertTrue(ReportRun.text(r.export("txt", "txt")).contains("typed input"));
	}

	@Test(timeout = 120000)
	public void inputValuesExportAsXml() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "input.ozr", "NOPRINT=", "DATASETNAME=\"DS\" COLNAME=\"name\" NOPRINT=");
		// export.format=xml writes the input XML: the value nests under its data set and field
		org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(r.export("xml", "xml"));
		assertEquals(r.output, "typed input", xml.getElementsByTagName("DS").item(0).getFirstChild().getTextContent());
	}
}
