package quaravan.speccylite;

import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's window surface, which Robolectric lacks: the wallpaper's surface
 * hands out no canvas, as it does here already, but at once instead of after a real-time pause
 * that the test clock never lets pass. The tests draw the engine's frames on a Bitmap instead.
 */
@Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
public class ShadowWindowlessSurfaceHolder {
	@Implementation
	protected Canvas lockCanvas() {
		return null;
	}
}
