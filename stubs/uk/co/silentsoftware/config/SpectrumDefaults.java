/*
 * Small stand-in for the uk.co.silentsoftware image converter library, which no registry serves:
 * only the members that FeelingGoodLW1 calls, written from its calls.
 */
package uk.co.silentsoftware.config;

/** The Spectrum's palette in its colour order: black, blue, red, magenta, green, cyan, yellow, white. */
public class SpectrumDefaults {
	/** The colours with the BRIGHT attribute set. */
	public static final int[] SPECTRUM_COLOURS_BRIGHT = {
		0xFF000000, 0xFF0000FF, 0xFFFF0000, 0xFFFF00FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFFFF00, 0xFFFFFFFF };

	/** The colours without BRIGHT. */
	public static final int[] SPECTRUM_COLOURS_REDUCED_HALF_BRIGHT = {
		0xFF000000, 0xFF0000CD, 0xFFCD0000, 0xFFCD00CD, 0xFF00CD00, 0xFF00CDCD, 0xFFCDCD00, 0xFFCDCDCD };
}
