/*
 * Checks ImageUtils.scaleTransform and addWatermark on solid-colour images written into a
 * temporary folder. Scaling fits the longer side to the given size, and unnamed output gets a
 * generated .jpg name. Logos must land at each alignment. Missing inputs raise
 * FileNotFoundException and unwritable outputs raise ImagingOpException.
 */
package com.norbevo.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a one-colour image in the format named by the text after the last dot of name, e.g.
	 * PNG for wide.PNG, and returns its path.
	 */
	private String image(String name, int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		File file = new File(tmp.getRoot(), name);
		ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
		return file.getPath();
	}

	private static BufferedImage read(String path) throws Exception {
		return ImageIO.read(new File(path));
	}

	@Test
	public void scalesTheLongerSideToScale() throws Exception {
		String output = tmp.newFolder("out").getPath();
		// The longer side goes to 50 and the other keeps the ratio: 200x100 becomes 50x25, and
		// 100x200 becomes 25x50.
		BufferedImage wide = read(ImageUtils.scaleTransform(image("wide.PNG", 200, 100, Color.BLUE), "wide", output, 50));
		assertEquals(50, wide.getWidth());
		assertEquals(25, wide.getHeight());
		BufferedImage tall = read(ImageUtils.scaleTransform(image("tall.jpg", 100, 200, Color.GREEN), "tall", output, 50));
		assertEquals(25, tall.getWidth());
		assertEquals(50, tall.getHeight());
	}

	@Test
	public void namesAnUnnamedImageByTimeAndRandomCharacters() throws Exception {
		String path = ImageUtils.scaleTransform(image("a.bmp", 20, 20, Color.RED), tmp.getRoot().getPath(), 10);
		// Thirteen digits, the width of a millisecond timestamp, then nineteen letters or digits.
		assertTrue(path, new File(path).getName().matches("\\d{13}[A-Za-z0-9]{19}\\.jpg"));
		assertEquals(10, read(path).getWidth());
	}

	@Test(expected = FileNotFoundException.class)
	public void scalingAMissingSourceIsFileNotFound() throws Exception {
		ImageUtils.scaleTransform(new File(tmp.getRoot(), "none.jpg").getPath(), tmp.getRoot().getPath(), 10);
	}

	@Test(expected = ImagingOpException.class)
	public void scalingAnotherTypeIsRefused() throws Exception {
		// The empty .txt file exists but holds no image, which is refused as an imaging error
		// rather than as not found.
		ImageUtils.scaleTransform(tmp.newFile("a.txt").getPath(), tmp.getRoot().getPath(), 10);
	}

	@Test
	public void drawsTheLogoAtEachAlignment() throws Exception {
		String source = image("source.jpg", 100, 80, Color.WHITE);
		String logo = image("logo.png", 10, 10, Color.RED);
		// Each row is an alignment and a point inside where the 10x10 logo should sit on the
		// 100x80 source, e.g. (95, 75) for bottom right.
		int[][] cases = {{ImageUtils.TOP_LEFT, 5, 5}, {ImageUtils.TOP_RIGHT, 95, 5}, {ImageUtils.BOTTOM_LEFT, 5, 75},
				{ImageUtils.BOTTOM_RIGHT, 95, 75}, {ImageUtils.CENTER, 50, 40}};
		for (int[] c : cases) {
			BufferedImage marked = read(ImageUtils.addWatermark(source, logo, "m" + c[0], tmp.getRoot().getPath(), c[0]));
			assertEquals(100, marked.getWidth());
			Color logoPixel = new Color(marked.getRGB(c[1], c[2]));
			// The thresholds leave room for JPEG loss: red stays high and green low only where the
			// logo was drawn.
			assertTrue("align " + c[0], logoPixel.getRed() > 200 && logoPixel.getGreen() < 80);
			// The mirrored point lies in the opposite corner, which must stay white; for CENTER
			// the mirror of (50, 40) is the same point, so the check is skipped.
			Color sourcePixel = new Color(marked.getRGB(100 - c[1], 80 - c[2]));
			assertTrue("align " + c[0], c[0] == ImageUtils.CENTER || sourcePixel.getGreen() > 200);
		}
	}

	@Test
	public void anImageThatCannotBeWrittenIsAnImagingError() throws Exception {
		String source = image("source.jpg", 10, 10, Color.WHITE);
		String missing = new File(tmp.getRoot(), "none").getPath();
		try {
			// The output folder does not exist, so writing the result fails, and both methods
			// report this as ImagingOpException.
			ImageUtils.scaleTransform(source, missing, 5);
			fail("scaled into a missing folder");
		} catch (ImagingOpException expected) {
		}
		try {
			ImageUtils.addWatermark(source, image("logo.png", 2, 2, Color.RED), missing, ImageUtils.CENTER);
			fail("watermarked into a missing folder");
		} catch (ImagingOpException expected) {
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingLogoIsFileNotFound() throws Exception {
		ImageUtils.addWatermark(image("source.jpg", 10, 10, Color.WHITE), new File(tmp.getRoot(), "none.png").getPath(),
				tmp.getRoot().getPath(), ImageUtils.CENTER);
	}
}
