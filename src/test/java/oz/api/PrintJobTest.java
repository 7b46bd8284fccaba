package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.print.Pageable;
import java.lang.reflect.Proxy;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A silent print job. No machine that runs the tests has a printer named so, so the job must lay
 * out the report, look the printer up and report that it is not there, without a dialog.
 */
public class PrintJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void silentPrintToMissingPrinterIsReported() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		String out = ReportRun.run(r.loadLines() + "viewer.mode=print\nprint.mode=silent\nprint.copies=1\n"
				+ "print.printername=NoSuchPrinter-" + System.nanoTime() + "\n");
		assertTrue(out, out.contains("errorcode"));
		assertFalse(out, out.contains("Exception"));
	}

	/** A print.lockfileprint value other than none, invisible or disable leaves the job as it was. */
	@Test(timeout = 120000)
	public void unknownLockFilePrintValueKeepsTheJob() throws Exception {
		ReportRun r = new ReportRun(tmp.getRoot(), "plain.ozr");
		String out = ReportRun.run(r.loadLines() + "viewer.mode=print\nprint.mode=silent\nprint.copies=1\n"
				+ "print.lockfileprint=yes\nprint.printername=NoSuchPrinter-" + System.nanoTime() + "\n");
		assertTrue(out, out.contains("errorcode"));
		assertFalse(out, out.contains("Exception"));
	}

	/**
	 * A printer that, as CUPS does, lists one of its own sizes (16 x 20 in) under the value of
	 * ISO A4 before A4 itself: an A4 form must still ask for A4 and lay out a 595 x 842 pt page.
	 */
	@Test(timeout = 120000)
	public void standardPaperCodeGetsStandardPaper() throws Exception {
		MediaSizeName own = new MediaSizeName(MediaSizeName.ISO_A4.getValue()) {};
		new MediaSize(16, 20, MediaSize.INCH, own);
		Object[] asked = new Object[2];
		String out = printTo("", new Media[] { own, MediaSizeName.ISO_A4 }, (doc, set) -> {
			asked[0] = set.get(Media.class);
			asked[1] = ((Pageable) doc.getPrintData()).getPageFormat(0);
		});
		assertEquals(out, MediaSizeName.ISO_A4, asked[0]);
		java.awt.print.PageFormat page = (java.awt.print.PageFormat) asked[1];
		assertEquals(595, page.getWidth(), 1);
		assertEquals(842, page.getHeight(), 1);
	}

	/** An adjusted (fit to paper) print is then scaled by print.scaling: 50 draws half as wide. */
	@Test(timeout = 120000)
	public void adjustedPrintKeepsItsScaling() throws Exception {
		int full = printedWidth("");
		int half = printedWidth("print.scaling=50\n");
		assertTrue(full + " / " + half, full > 0 && Math.abs(full - 2 * half) <= full / 10);
	}

	/** Prints plain.ozr adjusted to an A4 printer; the rightmost drawn pixel of page 1. */
	private int printedWidth(String lines, String... form) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(600, 850, java.awt.image.BufferedImage.TYPE_INT_RGB);
		printTo("print.adjust=true\n" + lines, new Media[] { MediaSizeName.ISO_A4 }, (doc, set) -> {
			Pageable book = (Pageable) doc.getPrintData();
			for (int pass = 0; pass < 2; pass++) {
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(java.awt.Color.WHITE);
				g.fillRect(0, 0, 600, 850);
				book.getPrintable(0).print(g, book.getPageFormat(0), 0);
				g.dispose();
			}
		}, form);
		int right = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
					right = x;
		return right;
	}

	interface PrintCall {
		void print(Doc doc, PrintRequestAttributeSet set) throws Exception;
	}

	/** Registers a printer with these sizes (A4 its default) and silently prints plain.ozr to it. */
	private String printTo(String lines, Media[] sizes, PrintCall onPrint, String... form) throws Exception {
		String name = "Probe-" + System.nanoTime();
		PrintService[] service = new PrintService[1];
		DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DocPrintJob.class }, (p, m, a) -> {
					if (m.getName().equals("print")) {
						onPrint.print((Doc) a[0], (PrintRequestAttributeSet) a[1]);
					}
					return m.getName().equals("getPrintService") ? service[0] : null;
				});
		service[0] = (PrintService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PrintService.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getName": case "toString": return name;
					case "createPrintJob": return job;
					case "getAttribute": return a[0] == PrinterIsAcceptingJobs.class ? PrinterIsAcceptingJobs.ACCEPTING_JOBS : null;
					case "getAttributes": return new HashAttributeSet();
					case "getSupportedDocFlavors": return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE };
					case "getSupportedAttributeCategories": return new Class<?>[0];
					case "getSupportedAttributeValues": return a[0] == Media.class ? sizes : null;
					case "getDefaultAttributeValue": return a[0] == Media.class ? MediaSizeName.ISO_A4 : null;
					case "isDocFlavorSupported": return true;
					case "equals": return p == a[0];
					case "hashCode": return System.identityHashCode(p);
					default: return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
				});
		PrintServiceLookup.registerService(service[0]);
		ReportRun r = new ReportRun(tmp.newFolder(), "plain.ozr", form);
		return ReportRun.run(r.loadLines() + "viewer.mode=print\nprint.mode=silent\nprint.copies=1\n"
				+ lines + "print.printername=" + name + "\n");
	}

	/** Adjusted to the "User defined" paper, the form's own paper type: a 300 x 400 A4 form fills A4. */
	@Test(timeout = 120000)
	public void adjustedUserDefinedPaperFitsTheFormsPaper() throws Exception {
		int w = printedWidth("print.size=User defined\n", "<REPORTINFO ", "<REPORTINFO PAPERSIZE=\"1\" PAPERWIDTH=\"300\" PAPERHEIGHT=\"400\" ");
		assertTrue("" + w, w > 500);
	}

	/** A print of the current page with print.useprintstop ends, its page sent to the printer. */
	@Test(timeout = 120000)
	public void currentPageWithPrintStopIsPrinted() throws Exception {
		int[] jobs = new int[1];
		printTo("print.pagerange=current\nprint.useprintstop=true\n", new Media[] { MediaSizeName.ISO_A4 }, (doc, set) -> jobs[0]++);
		assertEquals(1, jobs[0]);
	}
}
