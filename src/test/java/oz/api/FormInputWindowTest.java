package oz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.client.shape.FormInputShape;
import oz.client.shape.input.DateSpinner;
import oz.client.shape.input.ScrollTextField;
import oz.main.OZReportFrame;
import oz.viewer.action.ViewerContext;
import oz.viewer.grid.ReportViewer;

/**
 * The form's text input (OZICTEXTBOX of input.ozr) in the window, OZReportFrame /file PARAMS: the
 * page's canvas shows it as an editable widget, and what is typed there becomes the input's value,
 * which the exports read. It needs a display.
 */
public class FormInputWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theInputIsAWidgetWhoseTextBecomesTheValue() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ReportRun r = new ReportRun(tmp.getRoot(), "input.ozr");
		r.startWindow();
		Field field = OZReportFrame.class.getDeclaredField("viewer");
		field.setAccessible(true);
		Frame frame = null;
		ReportViewer report = null;
		ScrollTextField box = null;
		for (int i = 0; i < 120 && box == null; i++) {
			Thread.sleep(500);
			for (Frame f : Frame.getFrames()) {
				ViewerContext viewer = f instanceof OZReportFrame && f.isVisible() ? (ViewerContext) field.get(f) : null;
				if (viewer == null || viewer.getActiveReport() == null)
					continue;
				for (Component c : viewer.getActiveReport().getCanvas().canvas.getComponents())
					if (c instanceof ScrollTextField) {
						frame = f;
						report = viewer.getActiveReport();
						box = (ScrollTextField) c;
					}
			}
		}
		try {
			assertNotNull("no input widget on the form's page", box);
			assertEquals("typed input", box.editor.getText());
			ScrollTextField typed = box;
			SwingUtilities.invokeAndWait(() -> typed.editor.setText("Hello Quokka"));
			// the edit reaches the shape in a task queued after it
			SwingUtilities.invokeAndWait(() -> { });
			FormInputShape input = (FormInputShape) report.getEngine().getInputComponents().get(0);
			assertEquals("Hello Quokka", input.getValue());
		} finally {
			if (frame != null)
				frame.dispose();
		}
	}

	/** A date input whose FORMAT has an AM/PM marker is a date widget showing the marker. */
	@Test
	public void dateInputWithAmPmFormatIsAWidget() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		new ReportRun(tmp.getRoot(), "input.ozr", ">typed input</OZICTEXTBOX>", " FORMAT=\"yyyy-MM-dd hh:mm a\"/>",
				"OZICTEXTBOX", "OZICDATETIMEPICKER").startWindow();
		Field field = OZReportFrame.class.getDeclaredField("viewer");
		field.setAccessible(true);
		Frame frame = null;
		DateSpinner date = null;
		for (int i = 0; i < 120 && date == null; i++) {
			Thread.sleep(500);
			for (Frame f : Frame.getFrames()) {
				ViewerContext viewer = f instanceof OZReportFrame && f.isVisible() ? (ViewerContext) field.get(f) : null;
				if (viewer != null && viewer.getActiveReport() != null)
					for (Component c : viewer.getActiveReport().getCanvas().canvas.getComponents())
						if (c instanceof DateSpinner) {
							frame = f;
							date = (DateSpinner) c;
						}
			}
		}
		try {
			assertNotNull("no date widget on the form's page", date);
			assertTrue(date.getTextField3().getText(), date.getTextField3().getText().matches(".* [AP]M"));
		} finally {
			if (frame != null)
				frame.dispose();
		}
	}
}
