/*
 * Small stand-in for the uk.co.silentsoftware image converter library, which no registry serves:
 * only the members that FeelingGoodLW1 calls, written from its calls.
 */
package uk.co.silentsoftware.dispatcher;

import android.graphics.Bitmap;

import java.util.Arrays;

import uk.co.silentsoftware.BufferedImage;
import uk.co.silentsoftware.config.OptionsObject;
import uk.co.silentsoftware.config.ScalingObject;
import uk.co.silentsoftware.config.SpectrumDefaults;

/** Turns a picture into a Spectrum picture and into the Spectrum's screen memory. */
public class WorkProcessor {
	private static final int CELL = 8;

	/** The picture scaled to the scaling's size, with the brightness set applied. */
	public BufferedImage preProcessImage(BufferedImage image, ScalingObject scaling) {
		Bitmap scaled = Bitmap.createScaledBitmap(image.toBitmap(), scaling.getWidth(), scaling.getHeight(), true);
		int[] pixels = pixels(scaled);
		float factor = 1 + OptionsObject.getBrightness();
		for (int i = 0; i < pixels.length; i++) {
			int argb = pixels[i];
			pixels[i] = 0xFF000000 | (channel(argb >> 16, factor) << 16) | (channel(argb >> 8, factor) << 8) | channel(argb, factor);
		}
		return image(pixels, scaled.getWidth(), scaled.getHeight());
	}

	/** The picture in Spectrum colours: every 8x8 cell coloured by the colour mode set. */
	public BufferedImage convertImage(BufferedImage image) {
		Bitmap bitmap = image.toBitmap();
		int width = bitmap.getWidth();
		int[] pixels = pixels(bitmap);
		int[] cell = new int[CELL * CELL];
		for (int top = 0; top < bitmap.getHeight(); top += CELL) {
			for (int left = 0; left < width; left += CELL) {
				for (int i = 0; i < cell.length; i++) {
					cell[i] = pixels[(top + i / CELL) * width + left + i % CELL];
				}
				OptionsObject.getColourMode().colourCell(cell);
				for (int i = 0; i < cell.length; i++) {
					pixels[(top + i / CELL) * width + left + i % CELL] = cell[i];
				}
			}
		}
		return image(pixels, width, bitmap.getHeight());
	}

	/**
	 * The Spectrum's screen memory for a converted 256x192 picture: 6144 pixel bytes in the
	 * Spectrum's order (bit 7 leftmost, a set bit is ink), then, with attributes, 768 attribute
	 * bytes (ink + 8 x paper + 64 x bright). A cell's ink is its lighter colour, so that the set
	 * bits are the picture's light pixels; a cell of one colour is all ink when light, all paper
	 * when dark.
	 */
	public byte[] convertScreen(BufferedImage image, boolean attributes) {
		int[] pixels = pixels(image.toBitmap());
		byte[] screen = new byte[6912];
		for (int row = 0; row < 24; row++) {
			for (int column = 0; column < 32; column++) {
				int first = pixels[row * CELL * 256 + column * CELL];
				int second = first;
				for (int i = 0; i < CELL * CELL; i++) {
					int argb = pixels[(row * CELL + i / CELL) * 256 + column * CELL + i % CELL];
					if (argb != first) second = argb;
				}
				boolean firstLighter = luminance(first) >= luminance(second);
				int ink = firstLighter ? first : second;
				int paper = firstLighter ? second : first;
				boolean inkSet = ink != paper || luminance(ink) >= 128;
				for (int line = 0; line < CELL; line++) {
					int y = row * CELL + line;
					int address = ((y & 0xC0) << 5) | ((y & 0x07) << 8) | ((y & 0x38) << 2) | column;
					for (int bit = 0; bit < CELL; bit++) {
						if (inkSet && pixels[y * 256 + column * CELL + bit] == ink) {
							screen[address] |= 0x80 >> bit;
						}
					}
				}
				boolean bright = isBright(ink) || isBright(paper);
				screen[6144 + row * 32 + column] = (byte) (index(ink, bright) + 8 * index(paper, bright) + (bright ? 64 : 0));
			}
		}
		return attributes ? screen : Arrays.copyOf(screen, 6144);
	}

	private static int luminance(int argb) {
		return (299 * ((argb >> 16) & 0xFF) + 587 * ((argb >> 8) & 0xFF) + 114 * (argb & 0xFF)) / 1000;
	}

	private static boolean isBright(int argb) {
		return argb != SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[0] && index(argb, true) >= 0;
	}

	private static int index(int argb, boolean bright) {
		int[] palette = bright ? SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT : SpectrumDefaults.SPECTRUM_COLOURS_REDUCED_HALF_BRIGHT;
		for (int i = 0; i < palette.length; i++) {
			if (palette[i] == argb) return i;
		}
		return -1;
	}

	private static int channel(int value, float factor) {
		return Math.max(0, Math.min(255, Math.round((value & 0xFF) * factor)));
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static BufferedImage image(int[] pixels, int width, int height) {
		return new BufferedImage(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}
}
