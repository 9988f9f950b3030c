package com.game.play;

import com.badlogic.gdx.Game;
import app.platform.api.bridge.PlatformApi;

public final class MainGame extends Game {

	private GameScreen screen;

	public static boolean verbose = true;

	public static String storagePath;

	public MainGame() {

	}

	public MainGame(PlatformApi platform) {
		PlatformApi.instance = platform;
	}

	@Override
	public final void a() {

		Assets.basePath = "data/";

		Assets.load();

		screen = new GameScreen();
		a(screen);

		storagePath = PlatformApi.instance.getStoragePath();
	}

	@Override
	public final void f() {
		super.f();

		try {
			screen.f();

			Assets.unload();
		} catch (Exception e) {
			super.f();
		}
	}

	public static void exitApp() {
		PlatformApi.instance.exit();
	}
}
