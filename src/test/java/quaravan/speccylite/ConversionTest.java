package quaravan.speccylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The picture the wallpaper loads, converted to the Spectrum's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversionTest {
	@Test
	public void zxMuseumConvertsADemoPictureToTheSpectrumScreen() throws Exception {
		Host host = new Host();
		assertEquals("", host.field("fn_actual"));
		assertEquals("a 320x240 demo drawable", 240, FeelingGoodLW1.bmp.getHeight());
		assertTrue("the demo's shape and ground", Host.assertSpectrumPicture().size() >= 2);
	}

	@Test
	public void aPictureFileThatCannotBeReadFallsBackToADemoPicture() throws Exception {
		Host.prefs().edit().putString("linkfileselector", "/no/such/picture.jpg").putString("bluelake_galeria", "0").commit();
		Host host = new Host();
		assertEquals("/no/such/picture.jpg", host.field("fn_actual"));
		assertEquals(240, FeelingGoodLW1.bmp.getHeight());
		assertTrue(Host.assertSpectrumPicture().size() >= 2);
		host.shake(20);
		host.runTo(8, 200, 1000);
	}
}
