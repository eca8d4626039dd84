package quaravan.speccylite;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stands in for the device's audio output, which Robolectric lacks: the output answers the
 * sample rate current devices report, and static-mode writes of shorts take what they are given.
 */
@Implements(AudioTrack.class)
public class ShadowDeviceAudioTrack extends ShadowAudioTrack {
	@Implementation
	protected static int native_get_output_sample_rate(int streamType) {
		return 48000;
	}

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		return sizeInShorts;
	}
}
