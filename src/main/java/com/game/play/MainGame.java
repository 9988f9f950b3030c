/*
 * Entry point that stores the platform handler, loads assets from "data/" and shows a single
 * GameScreen; exitApp goes through the platform handler's interstitial.
 */
package com.game.play;

import com.badlogic.gdx.Game;
import game.core.platform.api.PlatformHandler;

public final class MainGame extends Game {

	private GameScreen screen;

	public static boolean verbose = true;

	public static String storagePath;

	public MainGame() {

	}

	public MainGame(PlatformHandler platform) {
		PlatformHandler.instance = platform;
	}

	@Override
	public final void create() {

		// The prefix must be set before load, and load must run before GameScreen is created,
		// because actors read Assets regions in their constructors.
		Assets.assetPrefix = "data/";

		Assets.load();

		screen = new GameScreen();
		setScreen(screen);

		// Reads PlatformHandler.instance, so with the no-argument constructor it must already have
		// been set by some other means.
		storagePath = PlatformHandler.instance.getStoragePath();
	}

	@Override
	public final void dispose() {
		super.dispose();

		try {
			screen.dispose();

			Assets.unload();
		} catch (Exception e) {
			super.dispose();
		}
	}

	public static void exitApp() {
		PlatformHandler.instance.showInterstitial();
	}
}
