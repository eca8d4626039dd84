/*
 * Small stand-in for the uk.co.silentsoftware image converter library, which no registry serves:
 * only the members that FeelingGoodLW1 calls, written from its calls.
 */
package uk.co.silentsoftware;

import android.graphics.Bitmap;

/** A picture the converter works on, kept as an Android bitmap. */
public class BufferedImage {
	private final Bitmap bitmap;

	public BufferedImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public BufferedImage(int width, int height) {
		this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public void setRGB(int x, int y, int argb) {
		bitmap.setPixel(x, y, argb);
	}

	public Bitmap toBitmap() {
		return bitmap;
	}
}
