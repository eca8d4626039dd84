/*
 * Runs the wallpaper through the states counted by the static field estado: 0 is the start screen,
 * the load follows, and 8 is the final screen. Host supplies fixed-length frames, shakes and
 * double taps. The tests check what each state draws and which track plays. They also cover
 * sharing the final screen as a JPEG through FBImgSub and FBImgProvider, releasing tracks when
 * engines change, and muting by ringer mode. Pausing while hidden and waiting for the picture
 * before the load's last stretch are covered too.
 */
package quaravan.speccylite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import uk.co.silentsoftware.config.SpectrumDefaults;

/** The wallpaper as the host runs it: start screen, the tape load and the final screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	private static final int[] BRIGHT = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT;

	@Test
	public void startScreenShowsTheCopyrightLineAndBlinksTheShakeMessage() throws Exception {
		Host host = new Host().frame(100);
		assertEquals("\u00a9 1982 Sinclair Research Ltd", host.text);
		assertTrue(host.shows(0xFFBDBDBD));
		// After 3.6 s the shake message shows in BRIGHT[2], and 3.5 s later it is gone, so the
		// message blinks.
		host.frame(3500);
		assertTrue(host.text, host.text.contains("Shake to start screen load"));
		assertTrue(host.shows(BRIGHT[2]));
		host.frame(3500);
		assertFalse(host.text.contains("Shake"));
	}

	@Test
	public void shakeOnTheStartScreenPlaysTheWholeTapeLoad() throws Exception {
		Host host = new Host();
		host.shake(20);
		assertEquals(1, host.estado());
		// frame() returns the Host, so this shake comes after a 200 ms frame in state 1.
		host.frame(200).shake(20);
		assertEquals("a shake while loading changes nothing", 1, host.estado());
		StringBuilder texts = new StringBuilder();
		Set<String> seen = new HashSet<>();
		boolean pixelsBeforeColours = false;
		// At most 1000 frames of 200 ms, which is 200 s of test time, to reach state 8.
		for (int i = 0; i < 1000 && host.estado() != 8; i++) {
			// The state is read before the frame because the frame may advance it. Each check then
			// belongs to the state the frame was drawn in.
			int estado = host.estado();
			host.frame(200);
			texts.append(host.text).append('|');
			if (estado == 2 && host.shows(BRIGHT[5]) && host.shows(BRIGHT[2])) seen.add("pilot stripes");
			if (estado == 3 && host.shows(BRIGHT[6]) && host.shows(BRIGHT[1])) seen.add("data stripes");
			// A state-5 frame that draws only specmono marks the pixel pass. A later state-5 frame
			// that draws spec marks the colour pass, so the order is proven.
			if (estado == 5 && host.bitmaps.size() == 1 && host.bitmaps.get(0) == FeelingGoodLW1.specmono) pixelsBeforeColours = true;
			if (estado == 5 && pixelsBeforeColours && host.bitmaps.contains(FeelingGoodLW1.spec)) seen.add("pixels then colours");
			if (estado == 6 && host.bitmaps.contains(FeelingGoodLW1.spec)) seen.add("zoom");
			for (String track : new String[] { "pilot", "cabecera", "track" }) if (Host.playing(track)) seen.add(track);
		}
		assertEquals(8, host.estado());
		for (String text : new String[] { "LOAD \"\"", "Program: ZXPIC", "LOADING IMAGE..." }) {
			assertTrue(text, texts.indexOf(text) >= 0);
		}
		// Set equality: every phase and all three tracks were observed.
		assertEquals(Set.of("pilot stripes", "data stripes", "pixels then colours", "zoom", "pilot", "cabecera", "track"), seen);
		host.frame(50);
		// With default settings, the final screen draws both the converted spec and the original
		// bmp.
		assertTrue(host.bitmaps.contains(FeelingGoodLW1.spec) && host.bitmaps.contains(FeelingGoodLW1.bmp));
	}

	@Test
	public void doubleTapWhileLoadingOpensTheSettings() throws Exception {
		Host host = new Host();
		host.doubleTap();
		// On the start screen, a double tap acts like a shake.
		assertEquals("a double tap on the start screen starts the load", 1, host.estado());
		host.frame(500).doubleTap();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FeelingGoodLW1Settings.class.getName(), started.getComponent().getClassName());
		// The engine starts the activity from a service context, where FLAG_ACTIVITY_NEW_TASK is
		// needed.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opening the settings leaves the load where it was.
		assertEquals(1, host.estado());
	}

	@Test
	public void doubleTapOnTheFinalScreenSharesTheJpeg() throws Exception {
		Host host = new Host();
		host.shake(20);
		host.runTo(8, 200, 1000);
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		host.doubleTap();
		File jpeg = RuntimeEnvironment.getApplication().getFileStreamPath("speccy_tmp.jpg");
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		byte[] bytes = Files.readAllBytes(jpeg.toPath());
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		// The shared JPEG is 800x600.
		assertEquals(800, bounds.outWidth);
		assertEquals(600, bounds.outHeight);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FBImgSub.class.getName(), started.getComponent().getClassName());

		FBImgSub sub = Robolectric.buildActivity(FBImgSub.class, started).create().get();
		Intent chooser = shadowOf(sub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		// Reading through the content resolver reaches FBImgProvider.openFile, which must give
		// back exactly the bytes written.
		try (InputStream shared = sub.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(bytes, shared.readAllBytes());
		}
		// FBImgSub finishes right after it starts the chooser.
		assertTrue(sub.isFinishing());
	}

	@Test
	public void eachNewEngineReleasesTheTracksBeforeItAndTheServiceReleasesTheLastOnes() throws Exception {
		Host host = new Host();
		AudioTrack first = (AudioTrack) Host.get("pilot");
		// A second engine replaces the tracks held in the static fields.
		host.service.onCreateEngine();
		AudioTrack[] last = { (AudioTrack) Host.get("pilot"), (AudioTrack) Host.get("cabecera"), (AudioTrack) Host.get("track") };
		// The first engine's pilot track has been released, while the new one is initialized.
		assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
		assertEquals(AudioTrack.STATE_INITIALIZED, last[0].getState());
		// The service's onDestroy releases all three tracks of the last engine.
		host.service.onDestroy();
		for (AudioTrack track : last) assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}

	@Test
	public void shakeOnTheFinalScreenGoesBackAndTheNextLoadTakesAnotherPicture() throws Exception {
		Host host = new Host();
		host.shake(20);
		host.runTo(8, 200, 1000);
		// Remembers the demo index and its bitmap, to compare them after going back.
		Object picture = host.field("numimagen");
		Bitmap bmp = FeelingGoodLW1.bmp;
		host.shake(20);
		assertEquals(0, host.estado());
		host.frame(200);
		assertTrue(host.text.startsWith("\u00a9 1982"));
		// The shake back to state 0 starts a reload, and waitLoaded joins it before the
		// comparison.
		host.waitLoaded();
		assertNotEquals(picture, host.field("numimagen"));
		assertNotSame(bmp, FeelingGoodLW1.bmp);
	}

	@Test
	public void ringerNotNormalStopsTheSoundUntilItIsNormalAgain() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		Host host = new Host();
		host.shake(20);
		host.runTo(2, 200, 100).frame(200);
		assertTrue(Host.playing("pilot"));
		// After the ringer goes silent and one 1000 ms frame passes, neither pilot nor header
		// plays for the rest of state 2.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		host.frame(1000);
		while (host.estado() == 2) {
			assertFalse(Host.playing("pilot") || Host.playing("cabecera"));
			host.frame(200);
		}
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		boolean played = false;
		// Once the ringer is normal again, one of the two tracks plays within 20 frames of state
		// 3.
		for (int i = 0; i < 20 && host.estado() == 3; i++) {
			played |= Host.playing("pilot") || Host.playing("cabecera");
			host.frame(200);
		}
		assertTrue(played);
	}

	@Test
	public void hiddenStopsDrawingSoundAndSensorAndHoldsTheLoadClock() throws Exception {
		Host host = new Host();
		host.shake(20);
		host.runTo(2, 200, 100).frame(200);
		assertTrue(Host.playing("pilot"));
		// The engine's handler and its draw runnable form the frame loop. Hiding must remove that
		// callback.
		Handler handler = (Handler) host.field("mHandler");
		Runnable draw = (Runnable) host.field("mDrawCube");
		host.engine.onVisibilityChanged(false);
		assertFalse(Host.playing("pilot"));
		assertFalse(handler.hasCallbacks(draw));
		assertTrue(Host.sensors().getListeners().isEmpty());
		// Ten seconds pass while the wallpaper is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		host.engine.onVisibilityChanged(true);
		assertTrue(handler.hasCallbacks(draw));
		assertFalse(Host.sensors().getListeners().isEmpty());
		host.frame(200);
		assertEquals(2, host.estado());
		// The load clock did not run while hidden, so the frame is still in state 2 with its pilot
		// stripes.
		assertTrue("still the pilot stripes of the first 3 s", host.shows(BRIGHT[5]) && host.shows(BRIGHT[2]));
	}

	@Test
	public void loadWaitsInItsLastStretchUntilThePictureIsReady() throws Exception {
		Host host = new Host();
		host.shake(20);
		host.runTo(4, 200, 200);
		// Clearing imagencargada stands for a picture that is still loading.
		Host.set("imagencargada", false);
		for (int i = 0; i < 100; i++) {
			host.frame(200);
			assertEquals(4, host.estado());
		}
		Host.set("imagencargada", true);
		// Once the picture is ready, state 5 follows within 20 frames.
		host.runTo(5, 200, 20);
	}
}
