package quaravan.speccylite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Offers the picture that the wallpaper wrote to speccy_tmp.jpg to the sharing apps
 * (Facebook, G+, Gmail...) through a chooser, then closes. The file is private: the chosen app
 * reads it through FBImgProvider.
 */
public class FBImgSub extends Activity {
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try{
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(android.content.Intent.EXTRA_STREAM, FBImgProvider.IMG_URI);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Speccy LITE Live Wallpaper");
			i.putExtra(android.content.Intent.EXTRA_TEXT,
					"Created with Speccy LITE Live Wallpaper: https://play.google.com/store/apps/details?id=quaravan.speccylite");

			startActivity(Intent.createChooser(i, "Choose the program to share this picture"));
		} catch (Exception e) {
		}
		finish();
	}
}
