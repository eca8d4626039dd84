/*
 * Small stand-in for the uk.co.silentsoftware image converter library, which no registry serves:
 * only the members that FeelingGoodLW1 calls, written from its calls.
 */
package uk.co.silentsoftware.config;

import uk.co.silentsoftware.core.colourstrategy.FullPaletteStrategy;

/** The converter's settings, shared by every conversion. */
public class OptionsObject {
	private static final ScalingObject ZX_DEFAULT_SCALING = new ScalingObject(256, 192);
	private static final ScalingObject[] SCALINGS = { ZX_DEFAULT_SCALING };

	private static FullPaletteStrategy colourMode = new FullPaletteStrategy();
	private static float brightness = 0;

	public static void setColourMode(FullPaletteStrategy mode) {
		colourMode = mode;
	}

	public static FullPaletteStrategy getColourMode() {
		return colourMode;
	}

	/** From -1 (black) through 0 (unchanged): the factor 1 + brightness on every channel. */
	public static void setBrightness(float value) {
		brightness = value;
	}

	public static float getBrightness() {
		return brightness;
	}

	public static ScalingObject getZXDefaultScaling() {
		return ZX_DEFAULT_SCALING;
	}

	/** The scaling chosen: nothing here chooses another than the first. */
	public static ScalingObject getScaling() {
		return SCALINGS[0];
	}

	public static ScalingObject[] getScalings() {
		return SCALINGS;
	}
}
