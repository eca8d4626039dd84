/*
 * Shows a message dialog as soon as the activity is created, and leaves it only through its Ok
 * button, which shows a toast and opens the system live-wallpaper chooser for a result. When a
 * result with the matching request code comes back, the activity finishes, so it stays open only
 * while the dialog and the chooser are in use.
 */
package quaravan.speccylite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class FeelingGoodLW1Launch extends Activity {
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		showInfoDialog();
	}

	private void showInfoDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Because the dialog is not cancelable, Back does not dismiss it, so Ok is the only
			// way on to the chooser.
			builder
			.setMessage("Speccy LITE Live Wallpaper\n\n* Remember! Shake the terminal to start/reset the screen load.\n\n* Double Tap for sharing the image on Facebook/G+/Gmail or for Settings\n\nENJOY IT!")
			.setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					setLiveWallpaper();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
	}

	/**
	 * Both the chooser launch and the check in onActivityResult read this field, which keeps the
	 * two in step.
	 */
	private int REQUEST_CODE_SET_LW = 2;

	/** Invoke Android Live Wallpaper Chooser */
	private void setLiveWallpaper() {
		Toast toast = Toast.makeText(this, "Choose 'Speccy LW LITE!' in the list to start the Live Wallpaper.", Toast.LENGTH_LONG);
		toast.show();
		
		Intent intent = new Intent();
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		this.startActivityForResult(intent, REQUEST_CODE_SET_LW);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result code finishes the activity, including a cancelled chooser, as long as the
		// request code matches.
		if (requestCode == REQUEST_CODE_SET_LW) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
