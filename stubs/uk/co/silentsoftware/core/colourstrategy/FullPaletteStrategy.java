/*
 * Small stand-in for the uk.co.silentsoftware image converter library, which no registry serves:
 * only the members that FeelingGoodLW1 calls, written from its calls.
 */
package uk.co.silentsoftware.core.colourstrategy;

import uk.co.silentsoftware.config.SpectrumDefaults;

/**
 * Colours a cell with the whole palette: of every ink and paper pair of one brightness, the pair
 * nearest to the cell's own pixels.
 */
public class FullPaletteStrategy {
	private static final int[][] PALETTES = {
		SpectrumDefaults.SPECTRUM_COLOURS_REDUCED_HALF_BRIGHT, SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT };

	/** Replaces each of the cell's pixels by the nearer of the best pair. */
	public void colourCell(int[] cell) {
		long bestError = Long.MAX_VALUE;
		int first = 0, second = 0;
		for (int[] palette : PALETTES) {
			for (int a = 0; a < palette.length; a++) {
				for (int b = a; b < palette.length; b++) {
					long error = 0;
					for (int argb : cell) {
						error += Math.min(distance(argb, palette[a]), distance(argb, palette[b]));
					}
					if (error < bestError) {
						bestError = error;
						first = palette[a];
						second = palette[b];
					}
				}
			}
		}
		for (int i = 0; i < cell.length; i++) {
			cell[i] = distance(cell[i], first) <= distance(cell[i], second) ? first : second;
		}
	}

	private static int distance(int c1, int c2) {
		int r = ((c1 >> 16) & 0xFF) - ((c2 >> 16) & 0xFF);
		int g = ((c1 >> 8) & 0xFF) - ((c2 >> 8) & 0xFF);
		int b = (c1 & 0xFF) - (c2 & 0xFF);
		return r * r + g * g + b * b;
	}
}
