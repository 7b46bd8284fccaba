package oz.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hslf.extractor.PowerPointExtractor;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Silent export of a two-page form (page 1: a label, a line and a rectangle; page 2: a label) to
 * each file format, through OZReportAPI, each file read back with a reader of its format (the
 * EForm XML: FormInputTest).
 */
public class ExportJobsTest {
	private static final byte[] OLE2 = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0 };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ReportRun r;

	@Before
	public void form() throws Exception {
		r = new ReportRun(tmp.getRoot(), "plain.ozr",
				"</OZBAND>", "<OZLINE NAME=\"Line1\" LEFT=\"10\" TOP=\"40\" WIDTH=\"300\" HEIGHT=\"1\" LINETYPE=\"Horizontal\"/>"
						+ "<OZRECT NAME=\"Rect1\" LEFT=\"220\" TOP=\"10\" WIDTH=\"100\" HEIGHT=\"50\"/></OZBAND>",
				"</OZREPORT>", "<REPORTINFO NAME=\"Second\"><OZBAND NAME=\"Band2\" BANDTYPE=\"1\" LEFT=\"0\" TOP=\"0\" WIDTH=\"500\" HEIGHT=\"100\">"
						+ "<OZLABEL NAME=\"Label2\" LEFT=\"10\" TOP=\"10\" WIDTH=\"200\" HEIGHT=\"20\">Page Two</OZLABEL></OZBAND></REPORTINFO></OZREPORT>");
	}

	/** Both pages' labels stand in the text (HTML spaces and quoted-printable line breaks aside). */
	private void assertLabels(String text) {
		text = text.replace("=\r\n", "").replace("&nbsp;", " ");
		assertTrue(r.output + "\n" + text, text.contains("Hello Report") && text.contains("Page Two"));
	}

	private static Document xml(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	@Test(timeout = 120000)
	public void pdf() throws Exception {
		assertArrayEquals("%PDF".getBytes(), ReportRun.head(r.export("pdf", "pdf"), 4));
	}

	@Test(timeout = 120000)
	public void excel() throws Exception {
		File xls = r.export("xls", "xls");
		assertArrayEquals(OLE2, ReportRun.head(xls, 4));
		try (FileInputStream in = new FileInputStream(xls)) {
			assertLabels(new ExcelExtractor(new HSSFWorkbook(in)).getText());
		}
	}

	@Test(timeout = 120000)
	public void excelMergedLabel() throws Exception {
		// the label over two narrower ones is merged across their columns, in its own row
		r = new ReportRun(tmp.getRoot(), "plain.ozr", "</OZBAND>",
				"<OZLABEL NAME=\"A\" LEFT=\"10\" TOP=\"40\" WIDTH=\"90\" HEIGHT=\"20\">A</OZLABEL>"
						+ "<OZLABEL NAME=\"B\" LEFT=\"120\" TOP=\"40\" WIDTH=\"90\" HEIGHT=\"20\">B</OZLABEL></OZBAND>");
		try (FileInputStream in = new FileInputStream(r.export("xls", "xls"))) {
			assertEquals("A1:C1", new HSSFWorkbook(in).getSheetAt(0).getMergedRegion(0).formatAsString());
		}
	}

	@Test(timeout = 120000)
	public void excelPastLastColumn() throws Exception {
		// more column edges side by side than a sheet has columns
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < 140; i++)
			labels.append("<OZLABEL NAME=\"C" + i + "\" LEFT=\"" + i * 3 + "\" TOP=\"40\" WIDTH=\"2\" HEIGHT=\"20\">c</OZLABEL>\n");
		r = new ReportRun(tmp.getRoot(), "plain.ozr", "</OZBAND>", labels + "</OZBAND>");
		try (FileInputStream in = new FileInputStream(r.export("xls", "xls"))) {
			assertTrue(new ExcelExtractor(new HSSFWorkbook(in)).getText().contains("Hello Report"));
		}
	}

	@Test(timeout = 120000)
	public void excelXml() throws Exception {
		StringBuilder text = new StringBuilder();
		try (ZipFile zip = new ZipFile(r.export("xlsx", "xlsx"))) {
			for (java.util.zip.ZipEntry e : Collections.list(zip.entries()))
				text.append(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
		}
		assertLabels(text.toString());
	}

	/** The workbook part names each sheet by a worksheet relationship of its rels part. */
	@Test(timeout = 120000)
	public void excelXmlSheetRelationships() throws Exception {
		try (ZipFile zip = new ZipFile(r.export("xlsx", "xlsx"))) {
			String book = new String(zip.getInputStream(zip.getEntry("xl/workbook.xml")).readAllBytes(), StandardCharsets.UTF_8);
			String rels = new String(zip.getInputStream(zip.getEntry("xl/_rels/workbook.xml.rels")).readAllBytes(), StandardCharsets.UTF_8);
			java.util.regex.Matcher id = java.util.regex.Pattern.compile("<sheet [^>]*r:id=\"(rId\\d+)\"").matcher(book);
			assertTrue(book, id.find());
			do
				assertTrue(id.group(1) + " " + rels, rels.contains("Id=\"" + id.group(1) + "\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\""));
			while (id.find());
		}
	}

	/** A rich text (HTML) label whose text ends with "<" is still exported. */
	@Test(timeout = 120000)
	public void htmlLabelEndingWithOpenBracket() throws Exception {
		ReportRun html = new ReportRun(tmp.newFolder(), "plain.ozr", "\" >Hello Report", "\" PAINTTYPE=\"8\">Hello &lt;b&gt;Report&lt;/b&gt; &lt;");
		String text = ReportRun.text(html.export("txt", "txt"));
		assertTrue(html.output + "\n" + text, text.contains("Hello Report"));
	}

	@Test(timeout = 120000)
	public void powerPoint() throws Exception {
		File ppt = r.export("ppt", "ppt");
		assertEquals("out.ppt", ppt.getName());
		assertLabels(new PowerPointExtractor(ppt.getPath()).getText());
	}

	@Test(timeout = 120000)
	public void word() throws Exception {
		// the Word exporter writes WordprocessingML (XML)
		assertLabels(xml(r.export("doc", "doc")).getDocumentElement().getTextContent());
	}

	@Test(timeout = 120000)
	public void hwp() throws Exception {
		// HWPML
		assertLabels(xml(r.export("hwp", "hwp")).getDocumentElement().getTextContent());
	}

	@Test(timeout = 120000)
	public void hangul97() throws Exception {
		assertLabels(xml(r.export("han97", "hml")).getDocumentElement().getTextContent());
	}

	@Test(timeout = 120000)
	public void html() throws Exception {
		assertLabels(ReportRun.text(r.export("html", "html")));
	}

	@Test(timeout = 120000)
	public void mht() throws Exception {
		String mht = ReportRun.text(r.export("mht", "mht"));
		assertLabels(mht);
		// the rectangle is a picture part of the file, referenced by its content id
		assertTrue(mht, mht.contains("src=3D\"cid:image") && mht.contains("Content-ID: <image"));
	}

	@Test(timeout = 120000)
	public void svg() throws Exception {
		assertLabels(xml(r.export("svg", "svg")).getDocumentElement().getTextContent());
	}

	@Test(timeout = 120000)
	public void pageFiles() throws Exception {
		// one OZ page file a page: a page header, then the page (OPZ) with its labels' text
		r.export("opz", "opz");
		String[] names = { "out.opz", "out_2_1.opz" };
		String[] labels = { "Hello Report", "Page Two" };
		for (int i = 0; i < 2; i++) {
			byte[] all = Files.readAllBytes(new File(r.out, names[i]).toPath());
			String text = new String(all, StandardCharsets.ISO_8859_1);
			int page = text.indexOf("OPZ"), gzip = text.indexOf("\u001f\u008b", page);
			assertTrue(names[i], page > 0 && gzip > page);
			byte[] body = new GZIPInputStream(new ByteArrayInputStream(all, gzip, all.length - gzip)).readAllBytes();
			assertTrue(names[i], new String(body, StandardCharsets.UTF_8).contains(labels[i]));
		}
	}

	@Test(timeout = 120000)
	public void bitmapNamedInCapitals() throws Exception {
		// a .BMP name is kept, and the page is written as a bitmap under it
		r.output = ReportRun.run(r.loadLines() + r.exportLines("jpg").replace("filename=out", "filename=out.BMP"));
		assertNotNull(r.output, ImageIO.read(new File(r.out, "out.BMP")));
	}

	@Test(timeout = 120000)
	public void pdfUserPasswordAlone() throws Exception {
		// with no owner password the owner entry is made from the user password (the PDF standard
		// security handler), so the file does not open as its owner without a password
		assertEquals(ownerEntry("u", "u"), ownerEntry("u", ""));
	}

	private String ownerEntry(String user, String owner) throws Exception {
		File file = tmp.newFile();
		oz.export.pdf.PdfDocument pdf = new oz.export.pdf.PdfDocument();
		pdf.setFileName(file.getPath());
		pdf.setProtectionEnabled(true);
		pdf.setUserPassword(user);
		pdf.setOwnerPassword(owner);
		pdf.open(null);
		pdf.close();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		return text.substring(text.indexOf("/O ("), text.indexOf("/U ("));
	}

	@Test(timeout = 120000)
	public void images() throws Exception {
		// one image a page: the first under the export's name, the next with its report and page
		for (String format : new String[] { "png", "jpg", "gif", "tif" }) {
			r.export(format, format);
			for (String name : new String[] { "out", "out_1_2_1" })
				assertNotNull(format + " " + name, ImageIO.read(new File(r.out, name + "." + format)));
		}
	}

	@Test(timeout = 120000)
	public void pdfProtectedFieldAppearance() throws Exception {
		// a text field's appearance (a form object) is encrypted under its own object number
		File file = tmp.newFile();
		oz.export.pdf.PdfDocument pdf = new oz.export.pdf.PdfDocument();
		pdf.setFileName(file.getPath());
		pdf.setProtectionEnabled(true);
		pdf.setUserPassword("u");
		pdf.open(null);
		new oz.export.pdf.TextFieldWidget(pdf.getCurrentPage(), "T1").setValue("Hello Field");
		pdf.close();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		java.util.regex.Matcher form = java.util.regex.Pattern.compile("(\\d+) 0 obj\r\n<</Type /XObject\r\n/Subtype /Form.*?/Length (\\d+)\r\n>>\r\nstream\r\n", java.util.regex.Pattern.DOTALL).matcher(text);
		assertTrue(text, form.find());
		byte[] data = text.substring(form.end(), form.end() + Integer.parseInt(form.group(2))).getBytes(StandardCharsets.ISO_8859_1);
		String plain = new String(oz.export.pdf.Encryptor.encryptBytes(true, pdf.fileKey, Integer.parseInt(form.group(1)), data), StandardCharsets.ISO_8859_1);
		assertTrue(plain, plain.contains("(Hello Field) Tj"));
	}

	@Test(timeout = 120000)
	public void pngWriteErrorNotSuccess() throws Exception {
		// a stream that fails as a full disk does: the PNG encoding does not report success
		java.io.OutputStream full = new java.io.OutputStream() {
			public void write(int b) throws java.io.IOException {
				throw new java.io.IOException("No space left on device");
			}
		};
		boolean written;
		try {
			written = oz.util.ImageFiles.writePng(full, new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB));
		} catch (Exception e) {
			written = false;
		}
		assertTrue(!written);
	}

	@Test(timeout = 120000)
	public void pdfFieldColourAndUnicodeFont() throws Exception {
		// a navy field value in a Unicode font is drawn navy, two bytes a character; a maroon radio button maroon
		File file = tmp.newFile();
		oz.export.pdf.PdfDocument pdf = new oz.export.pdf.PdfDocument();
		pdf.setFileName(file.getPath());
		pdf.open(null);
		oz.export.pdf.TextFieldWidget field = new oz.export.pdf.TextFieldWidget(pdf.getCurrentPage(), "T1");
		field.getKids().setColor(0x000080);
		field.getKids().setEncoding(65534);
		field.setValue("\u00e9");
		oz.export.pdf.CheckBoxWidget radio = new oz.export.pdf.CheckBoxWidget(pdf.getCurrentPage(), "R1");
		radio.getTextStyle().setColor(0x800000);
		radio.setCaption("R");
		pdf.close();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text, text.contains("0 0 0.502 rg") && text.contains("(\0\u00e9) Tj") && text.contains("0.502 0 0 rg"));
	}

	/** The type of the first picture in the xls export of the shapes form, its image named by its caption. */
	private String firstXlsPicture(File image) throws Exception {
		r = new ReportRun(tmp.getRoot(), "shapes.ozr", "SRC=\"@IMAGE@\"", "CAPTION=\"" + image + "\"");
		try (FileInputStream in = new FileInputStream(r.export("xls", "xls"))) {
			return new HSSFWorkbook(in).getAllPictures().get(0).suggestFileExtension();
		}
	}

	@Test(timeout = 120000)
	public void excelGifPicture() throws Exception {
		// a workbook has no gif picture type: the gif is stored as a png picture, not under jpeg
		File gif = tmp.newFile("img.gif");
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
		assertEquals("png", firstXlsPicture(gif));
	}

	@Test(timeout = 120000)
	public void excelImagePathWithSpace() throws Exception {
		File png = new File(tmp.newFolder("My Pictures"), "img.png");
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		assertEquals("png", firstXlsPicture(png));
	}

	@Test(timeout = 120000)
	public void excelMissingImage() throws Exception {
		// the export goes on, the image shape drawn as a picture in its place
		assertEquals("jpeg", firstXlsPicture(new File(tmp.getRoot(), "none.png")));
	}
}
