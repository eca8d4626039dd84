/*
 * Drives the launcher activity from its dialog to its close. setup() shows the dialog, and the
 * positive button shows a toast and starts the live-wallpaper chooser for a result. The launcher
 * finishes only when that result comes back.
 */
package quaravan.speccylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	@Test
	public void okOpensTheWallpaperChooserAndItsResultClosesTheLauncher() {
		// setup() runs create, start and resume, so the dialog is already showing when the next
		// line reads it.
		FeelingGoodLW1Launch launch = Robolectric.buildActivity(FeelingGoodLW1Launch.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Speccy LITE Live Wallpaper"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work posted by the click run: the toast and the chooser
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Speccy LW LITE!"));
		ShadowActivity.IntentForResult chooser = shadowOf(launch).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
		// The launcher must still be alive here to receive the chooser's result.
		assertFalse(launch.isFinishing());
		// Even a cancelled chooser closes the launcher.
		shadowOf(launch).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertTrue(launch.isFinishing());
	}
}
