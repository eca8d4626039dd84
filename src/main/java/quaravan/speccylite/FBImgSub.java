package quaravan.speccylite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Offers the picture that the wallpaper wrote to speccy_tmp.jpg to the sharing apps
 * (Facebook, G+, Gmail...) through a chooser, then closes.
 */
public class FBImgSub extends Activity {
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try{
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(getFileStreamPath("speccy_tmp.jpg")));
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Speccy LITE Live Wallpaper");
			i.putExtra(android.content.Intent.EXTRA_TEXT,
					"Created with Speccy LITE Live Wallpaper: https://play.google.com/store/apps/details?id=quaravan.speccylite");

			startActivity(Intent.createChooser(i, "Choose the program to share this picture"));
		} catch (Exception e) {
		}
		finish();
	}
}
