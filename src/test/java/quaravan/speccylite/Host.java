package quaravan.speccylite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import uk.co.silentsoftware.config.SpectrumDefaults;

/** What Android does to the wallpaper: starts it, shows it, hands it frames, touches and shakes. */
class Host {
	final FeelingGoodLW1 service;
	final FeelingGoodLW1.CubeEngine engine;
	/** Text drawn by the last frame, and its pixels. */
	String text;
	Bitmap pixels;
	/** Where the last frame drew its first character. */
	float textX;
	/** The bitmaps the last frame drew. */
	final List<Bitmap> bitmaps = new ArrayList<>();

	Host() throws Exception {
		FeelingGoodLW1.spTask = null;
		for (String name : new String[] { "estado", "instate", "posinicial", "galeriaSETTINGS" }) set(name, 0);
		set("firsttime", true);
		set("imagencargada", false);
		set("recargarimagen", false);
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		service = Robolectric.setupService(FeelingGoodLW1.class);
		engine = (FeelingGoodLW1.CubeEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		waitLoaded();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(FeelingGoodLW1.SHARED_PREFS_NAME, 0);
	}

	static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	/** A 512x256 picture file, red on its left half and blue on its right. */
	static String pictureFile() throws Exception {
		Bitmap picture = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
		new Canvas(picture).drawColor(0xFF0000FF);
		Canvas left = new Canvas(picture);
		left.clipRect(0, 0, 256, 256);
		left.drawColor(0xFFFF0000);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	void waitLoaded() throws Exception {
		if (FeelingGoodLW1.spTask != null) FeelingGoodLW1.spTask.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass as the device's clock does, then draws one frame as the host would. */
	Host frame(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		StringBuilder drawn = new StringBuilder();
		pixels = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		textX = Float.NaN;
		bitmaps.clear();
		engine.drawCube(new Canvas(pixels) {
			@Override
			public void drawText(String t, float x, float y, Paint paint) {
				if (drawn.length() == 0) textX = x;
				drawn.append(t);
				super.drawText(t, x, y, paint);
			}

			@Override
			public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
				bitmaps.add(b);
				super.drawBitmap(b, src, dst, paint);
			}
		});
		text = drawn.toString();
		return this;
	}

	/** Frames of the given length until the engine reaches the state, at most the given count. */
	Host runTo(int estado, long ms, int frames) {
		for (int i = 0; i < frames && estado() != estado; i++) frame(ms);
		if (estado() != estado) throw new AssertionError("state " + estado() + " instead of " + estado);
		return this;
	}

	/** Whether the last frame has a pixel of that colour. */
	boolean shows(int colour) {
		int[] all = new int[pixels.getWidth() * pixels.getHeight()];
		pixels.getPixels(all, 0, pixels.getWidth(), 0, 0, pixels.getWidth(), pixels.getHeight());
		for (int p : all) if (p == colour) return true;
		return false;
	}

	/**
	 * The engine's converted picture: its 6912-byte screen gives back every pixel (a set bit takes
	 * the cell's ink, else its paper, both of the cell's brightness), and the monochrome copy
	 * shows the same bits. Answers the picture's colours.
	 */
	static Set<Integer> assertSpectrumPicture() {
		Bitmap spec = FeelingGoodLW1.spec;
		byte[] screen = FeelingGoodLW1.screenstream;
		assertEquals(256, spec.getWidth());
		assertEquals(192, spec.getHeight());
		assertEquals(6912, screen.length);
		Set<Integer> colours = new HashSet<>();
		for (int y = 0; y < 192; y++) {
			for (int x = 0; x < 256; x++) {
				int attribute = screen[6144 + y / 8 * 32 + x / 8];
				int address = ((y & 0xC0) << 5) | ((y & 0x07) << 8) | ((y & 0x38) << 2) | x / 8;
				boolean ink = (screen[address] & (0x80 >> x % 8)) != 0;
				int[] palette = (attribute & 64) != 0 ? SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT : SpectrumDefaults.SPECTRUM_COLOURS_REDUCED_HALF_BRIGHT;
				assertEquals(palette[ink ? attribute & 7 : (attribute >> 3) & 7], spec.getPixel(x, y));
				assertEquals(ink ? 0xFFBDBDBD : 0xFF000000, FeelingGoodLW1.specmono.getPixel(x, y));
				colours.add(spec.getPixel(x, y));
			}
		}
		return colours;
	}

	int estado() {
		return (Integer) get("estado");
	}

	void doubleTap() {
		long t = SystemClock.uptimeMillis();
		for (long at : new long[] { t, t + 100 }) {
			engine.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
			engine.onTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		}
	}

	/** An accelerometer reading that jumps by the given strength above gravity. */
	void shake(float strength) {
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH + strength }).build());
	}

	static boolean playing(String track) {
		return ((AudioTrack) get(track)).getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	/** A field of the service or of its engine. */
	Object field(String name) {
		try {
			Field f = find(name);
			return f.get(f.getDeclaringClass() == FeelingGoodLW1.class ? service : engine);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object get(String name) {
		try {
			return find(name).get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(String name, Object value) {
		try {
			find(name).set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A field of the service or, failing that, of its engine. */
	private static Field find(String name) throws NoSuchFieldException {
		Field f;
		try {
			f = FeelingGoodLW1.class.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			f = FeelingGoodLW1.CubeEngine.class.getDeclaredField(name);
		}
		f.setAccessible(true);
		return f;
	}
}
