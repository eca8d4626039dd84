/*
 * Small stand-in for the uk.co.silentsoftware image converter library, which no registry serves:
 * only the members that FeelingGoodLW1 calls, written from its calls.
 */
package uk.co.silentsoftware.config;

/** The size a picture is scaled to before it is converted. */
public class ScalingObject {
	private final int width;
	private final int height;

	public ScalingObject(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
