/*
 * Checks Imager loading a named file, scaling by a factor and rotating by degrees. A two-colour
 * test image shows where pixels end up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

// Loading, scaling and rotating images.
public class ImagerTest {

	@Test
	public void loadGivesTheImageOrReportsTheMissingFile() {
		assertEquals(30, Imager.loadImage("ball.png").getWidth());
		// A missing file gives null and a message on System.err rather than an exception.
		String errors = GameManagerTest.errorsOf(() -> assertNull(Imager.loadImage("missing.png")));
		assertTrue(errors.contains("ERROR: Could not load file: missing.png"));
	}

	@Test
	public void scaleAndRotateByDegrees() {
		// 10x20: red on top, blue below
		BufferedImage image = new BufferedImage(10, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 10, 10);
		g.setColor(Color.blue);
		g.fillRect(0, 10, 10, 10);
		g.dispose();

		BufferedImage scaled = Imager.scaleImage(image, 2);
		assertEquals(20, scaled.getWidth());
		assertEquals(40, scaled.getHeight());
		// Factor 2 maps source (5,15), in the blue lower half, to (10,30).
		assertEquals(Color.blue.getRGB(), scaled.getRGB(10, 30));

		// a quarter turn clockwise, as Sprite turns: the top goes to the right
		BufferedImage rotated = Imager.rotateImage(image, 90);
		assertEquals(20, rotated.getWidth());
		assertEquals(10, rotated.getHeight());
		// Turning the 10x20 image by 90 swaps it to 20x10. The red top rows now fill x 10-19 and
		// the blue rows fill x 0-9, checked at two corners of each.
		assertEquals(Color.red.getRGB(), rotated.getRGB(19, 0));
		assertEquals(Color.red.getRGB(), rotated.getRGB(10, 9));
		assertEquals(Color.blue.getRGB(), rotated.getRGB(0, 9));
		assertEquals(Color.blue.getRGB(), rotated.getRGB(9, 0));
	}
}
