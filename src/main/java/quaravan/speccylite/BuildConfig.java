package quaravan.speccylite;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
