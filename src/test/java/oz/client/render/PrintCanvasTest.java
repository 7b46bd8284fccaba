package oz.client.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The printer canvas of a print job (PrintController.prepareJob), drawn into an image at 72 dpi: a
 * mono print (print.gray) draws its colours as grey levels, and its gradient fills are painted.
 */
public class PrintCanvasTest {

	private static BufferedImage draw(boolean mono) throws Exception {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 100);
		PrintCanvas canvas = new PrintCanvas(false, true);
		canvas.setMonochrome(mono);
		// no printer here for setup(): 600 dpi device pixels per point, so points land 1:1 on the image
		java.lang.reflect.Field scale = PrintCanvas.class.getDeclaredField("pointScale");
		scale.setAccessible(true);
		scale.setFloat(canvas, 600f / 72f);
		canvas.attachGraphics(g);
		canvas.fillRect(0, 0, 40, 40, 0xFF0000);
		// a translucent gradient with nothing under it, top (0, 0, 255) down to (255, 0, 0)
		canvas.drawTiledRenderer(50, 0, 40, 40, 0x0000FF, 0xFF0000, 1, 128, null);
		return image;
	}

	@Test
	public void monoPrintDrawsGreyAndGradientsArePainted() throws Exception {
		int red = draw(false).getRGB(20, 20) & 0xFFFFFF, grey = draw(true).getRGB(20, 20) & 0xFFFFFF;
		assertEquals(0xFF0000, red);
		assertEquals(0x4C4C4C, grey);
		// the gradient runs from blue at its top to red at its bottom
		Color top = new Color(draw(false).getRGB(70, 2)), bottom = new Color(draw(false).getRGB(70, 37));
		assertTrue(top + " " + bottom, top.getBlue() > 200 && top.getRed() < 50 && bottom.getRed() > 200 && bottom.getBlue() < 50);
	}
}
