/*
 * Checks which picture the wallpaper converts when it starts. With no file chosen, the wallpaper
 * takes a built-in 320x240 demo. A chosen file that cannot be decoded, or does not exist, also
 * falls back to a demo while its path stays recorded in fn_actual.
 */
package quaravan.speccylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The picture the wallpaper loads, converted to the Spectrum's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversionTest {
	@Test
	public void zxMuseumConvertsADemoPictureToTheSpectrumScreen() throws Exception {
		Host host = new Host();
		// An empty fn_actual means no user file was chosen.
		assertEquals("", host.field("fn_actual"));
		assertEquals("a 320x240 demo drawable", 240, FeelingGoodLW1.bmp.getHeight());
		// A one-colour result would give a set of size 1.
		assertTrue("the demo's shape and ground", Host.assertSpectrumPicture().size() >= 2);
	}

	@Test
	public void aPictureFileThatCannotBeReadOrDecodedFallsBackToADemoPicture() throws Exception {
		File corrupt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "corrupt.jpg");
		Files.write(corrupt.toPath(), "not a picture".getBytes());
		Host host = null;
		for (String path : new String[] { corrupt.getPath(), "/no/such/picture.jpg" }) {
			// Sets bluelake_galeria to "0" so the engine uses the linkfileselector path. The write
			// uses commit() so the next Host reads the value at once.
			Host.prefs().edit().putString("linkfileselector", path).putString("bluelake_galeria", "0").commit();
			host = new Host();
			assertEquals(path, host.field("fn_actual"));
			assertEquals(240, FeelingGoodLW1.bmp.getHeight());
			assertTrue(Host.assertSpectrumPicture().size() >= 2);
		}
		// A shake of 20 above gravity starts the load, and runTo requires the final state within
		// 1000 frames, so the fallback picture loads all the way through.
		host.shake(20);
		host.runTo(8, 200, 1000);
	}
}
