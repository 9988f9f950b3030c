package game.core.platform.api;

public abstract class PlatformHandler {

	/**
	 * Null until a platform assigns it; a call through it before then throws NullPointerException.
	 */
	public static PlatformHandler instance;

	public abstract void shareImage(String title, String desc);

	public abstract void showBanner(boolean display);

	public abstract void showInterstitial();

	public abstract void submitScore(int score);

	public abstract void trackHighScore(long score);

	public abstract void trackScreen(String screenName);

	public abstract void trackTouch(String eventName);

	public abstract void showExitDialog();

	public abstract boolean isExitDialogShowing();

	public abstract String getLanguage();

	public abstract String getStoragePath();
}
