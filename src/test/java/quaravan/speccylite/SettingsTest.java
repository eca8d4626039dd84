/*
 * Taps through the wallpaper's preference screen as a user would, and checks that each stored
 * value reaches a running engine. A Host is built first so an engine is live, and then open()
 * starts the settings activity. click() finds a row by its preference key, and choose() also taps
 * a list entry by its value. The fake media provider Gallery answers the path of a picked picture,
 * so a picker result can be traced into prefs, the loader and the converted screen.
 */
package quaravan.speccylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import uk.co.silentsoftware.config.SpectrumDefaults;

/** The wallpaper's settings screen, as a user taps it, and the engine that follows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Frames are checked for entries of this palette, which assertSpectrumPicture also uses for
	 * cells with the bright bit.
	 */
	private static final int[] BRIGHT = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT;
	/**
	 * A media-store image id. Gallery gives a row only for this URI.
	 */
	private static final Uri PICKED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

	/** The gallery: answers the picked picture's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because the system, not the test, creates the provider. Each test sets it before
		 * registering the provider, and null yields a row whose path is null.
		 */
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow the caller's projection, so the single value fills whatever
			// column the settings screen asks for.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any other URI gets an empty cursor, which is the no-row case.
			if (uri.equals(PICKED)) cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Idling after setup lets work posted during creation run before the test taps anything.
	 */
	private static FeelingGoodLW1Settings open() {
		FeelingGoodLW1Settings settings = Robolectric.buildActivity(FeelingGoodLW1Settings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private static void click(FeelingGoodLW1Settings settings, String key) {
		ListView list = settings.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// The instanceof check skips adapter items that are not preferences. Only the row with
			// a matching key is clicked.
			if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
				// performItemClick with a null view and position i makes the list dispatch that
				// preference's click.
				list.performItemClick(null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// An unknown key fails the test instead of silently doing nothing.
		fail("no row " + key);
	}

	/** Taps the list setting and then the entry with that value. */
	private static void choose(FeelingGoodLW1Settings settings, String key, String value) {
		click(settings, key);
		ListPreference list = (ListPreference) settings.findPreference(key);
		// The dialog lists entries in entryValues order, so the index of the value is the item to
		// tap.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(list.getEntryValues()).indexOf(value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownPictureFromTheGalleryIsStoredAndConverted() throws Exception {
		Host host = new Host();
		FeelingGoodLW1Settings settings = open();
		click(settings, "linkfileselector");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// While the gallery setting is still at its default, the file row first asks to turn that
		// gallery off.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("disable ZX Museum"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picker targets the external images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		Gallery.path = Host.pictureFile();
		// Registering under MediaStore's authority routes the settings screen's query for the
		// returned URI to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Both stored values come from this result alone: the path Gallery answers, and the
		// gallery setting "0".
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
		assertEquals(Gallery.path, Host.prefs().getString("linkfileselector", null));
		assertEquals("0", Host.prefs().getString("bluelake_galeria", null));

		// The change of prefs makes the engine reload. waitLoaded joins spTask and then idles the
		// looper.
		host.waitLoaded();
		assertEquals(Gallery.path, host.field("fn_actual"));
		// The file is 512x256, a 2:1 ratio. Fitting its width to 256 gives a height of 128, which
		// fits inside 256x192.
		assertEquals("the 2:1 file fitted into 256x192", 128, FeelingGoodLW1.bmp.getHeight());
		Host.assertSpectrumPicture();
		// At half scale, x 10 comes from source x 20 in the red half, and x 245 comes from source
		// x 490 in the blue half.
		assertEquals(0xFFCD0000, FeelingGoodLW1.spec.getPixel(10, 100));
		assertEquals(0xFF0000CD, FeelingGoodLW1.spec.getPixel(245, 100));
	}

	@Test
	public void fileSelectorAsksFirstOnlyWhileZxMuseumIsOnAndNoOrACancelledPickOrAPickWithNoPathChangesNothing() throws Exception {
		// The Host is not kept; building it only makes an engine live.
		new Host();
		FeelingGoodLW1Settings settings = open();
		click(settings, "linkfileselector");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button starts no picker.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(settings).getNextStartedActivityForResult());

		// Choosing "0" shows a list dialog. Keeping a reference to it proves the file row then
		// opens no new dialog.
		choose(settings, "bluelake_galeria", "0");
		AlertDialog museum = ShadowAlertDialog.getLatestAlertDialog();
		click(settings, "linkfileselector");
		assertSame("no confirmation while ZX Museum is off", museum, ShadowAlertDialog.getLatestAlertDialog());
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A cancelled pick stores no path, and the gallery setting keeps the "0" chosen above.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(Host.prefs().contains("linkfileselector"));
		assertEquals("0", Host.prefs().getString("bluelake_galeria", null));

		// Three picks that give no path: a row with a null path, id 8 with no row, and an
		// authority with no provider. Each one must leave linkfileselector unset.
		Gallery.path = null;
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Uri noRow = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
		for (Uri picked : new Uri[] { PICKED, noRow, Uri.parse("content://no.provider/7") }) {
			shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
			assertFalse("a pick with no file path changes nothing", Host.prefs().contains("linkfileselector"));
		}
	}

	@Test
	public void engineFollowsEverySetting() throws Exception {
		// The engine starts with a chosen file, so the first picture is the 128-high conversion.
		Host.prefs().edit().putString("linkfileselector", Host.pictureFile()).putString("bluelake_galeria", "0").commit();
		Host host = new Host();
		assertEquals(128, FeelingGoodLW1.bmp.getHeight());
		FeelingGoodLW1Settings settings = open();
		// "1" turns the demo gallery back on, and the engine reloads a 240-high demo.
		choose(settings, "bluelake_galeria", "1");
		host.waitLoaded();
		assertEquals("ZX Museum back on: a demo picture", 240, FeelingGoodLW1.bmp.getHeight());

		choose(settings, "bluelake_load", "1");
		// textX is where the first text of the frame starts; load style "1" is the one with a
		// green start screen.
		float turned = host.frame(100).textX;
		assertTrue("green start screen", host.shows(0xFF00FF00));
		choose(settings, "bluelake_landscapeview", "2");
		choose(settings, "bluelake_screen", "0");
		float wide = host.frame(100).textX;
		choose(settings, "bluelake_screen", "2");
		float none = host.frame(100).textX;
		// Traced: with the landscape view turned, the text starts left of 0. With screen "2" it
		// starts right of 0, and with screen "0" further right still.
		assertTrue(turned + " " + wide + " " + none, turned < 0 && 0 < none && none < wide);

		// With shake "0", a jump of 10 leaves state 0 unchanged but 20 starts the load. Under the
		// fallback value 2, a jump of 5 is already enough.
		choose(settings, "bluelake_shake", "0");
		host.shake(10);
		assertEquals(0, host.estado());
		host.shake(20);
		assertEquals(1, host.estado());

		// With frameshow "0", state 2 frames show both BRIGHT[3] and BRIGHT[4].
		choose(settings, "bluelake_frameshow", "0");
		host.runTo(2, 200, 100).frame(200);
		assertTrue(host.shows(BRIGHT[3]) && host.shows(BRIGHT[4]));
		assertTrue(Host.playing("pilot"));
		// Sound "10" stops the pilot track at once, and no track plays again up to state 8.
		choose(settings, "bluelake_sound", "10");
		assertFalse(Host.playing("pilot"));
		for (int i = 0; i < 1000 && host.estado() != 8; i++) {
			host.frame(200);
			assertFalse(Host.playing("pilot") || Host.playing("cabecera") || Host.playing("track"));
		}
		host.frame(50);
		// With these settings the final screen draws the converted spec but not the original bmp.
		// WallpaperTest's default run draws both.
		assertTrue(host.bitmaps.contains(FeelingGoodLW1.spec));
		assertFalse("no thumbnail of the original", host.bitmaps.contains(FeelingGoodLW1.bmp));
	}

	@Test
	public void valuesThatAreNotNumbersFallBackAsTheEngineSays() throws Exception {
		// Every list setting gets a value that is not a number.
		String[] keys = { "bluelake_sound", "bluelake_galeria", "bluelake_load", "bluelake_frameshow", "bluelake_shake", "bluelake_screen", "bluelake_landscapeview" };
		for (String key : keys) Host.prefs().edit().putString(key, "x").commit();
		Host host = new Host();
		// Load falls back to the green style.
		assertTrue("load falls back to 1, the green one", host.frame(100).shows(0xFF00FF00));
		host.shake(5);
		// A jump of 5 starts the load, which it does under shake setting 2.
		assertEquals("shake falls back to 2", 1, host.estado());
		host.runTo(2, 200, 100).frame(200);
		// Sound falls back to on, so the pilot plays in state 2.
		assertTrue("sound falls back to on", Host.playing("pilot"));
	}

	@Test
	public void linksOpenTheirPagesAndShareOffersTheApp() {
		String store = "https://play.google.com/store/apps/details?id=";
		// Pairs of a row key with the page its ACTION_VIEW intent must open.
		String[][] links = {
			{ "linkbl", store + "quaravan.FeelingGoodLW.bluelake" }, { "linkvi", store + "quaravan.FeelingGoodLW.village" },
			{ "linkre", store + "quaravan.FeelingGoodLW.reeds" }, { "linkgl", store + "quaravan.FeelingGoodLW.goldenlake" },
			{ "linkoc", store + "quaravan.FeelingGoodLW.oldcity" }, { "linklh", store + "quaravan.FeelingGoodLW.lighthouse" },
			{ "linkapp", "https://sites.example/appmaker" }, { "linkface", "http://social.example/appmaker" },
			{ "linkstars", store + "quaravan.speccylite" }, { "linkca", store + "quaravan.FeelingGoodLW.castlesquarelite" },
			{ "linkspeccy", store + "quaravan.speccy" } };
		FeelingGoodLW1Settings settings = open();
		for (String[] link : links) {
			click(settings, link[0]);
			Intent page = shadowOf(settings).getNextStartedActivity();
			assertEquals(link[0], Intent.ACTION_VIEW, page.getAction());
			assertEquals(link[1], page.getDataString());
		}
		click(settings, "linkshare");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store + "quaravan.speccylite"));
	}
}
