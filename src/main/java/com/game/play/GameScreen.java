package com.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

public final class GameScreen implements Screen {

	private Stage stage;

	/** Game world */
	public GameBoard world;

	/** Creates new game screen */
	public GameScreen() {
		stage = new Stage();

		GameBoard.viewHeight = Gdx.b.getHeight();
		GameBoard.viewWidth = Gdx.b.getWidth();

		GameBoard.scale = GameBoard.viewWidth / 720f;

		GameBoard.refWidth = 720f;
		GameBoard.refHeight = 1280f;

		world = new GameBoard();
		stage.a(world);

		Gdx.d.setCatchBackKey(true);
	}

	@Override
	public final void a() {
		stage.a(GameBoard.viewWidth, GameBoard.viewHeight);
	}

	@Override
	public final void a(float delta) {
		Gdx.g.glClearColor(0, 0, 0, 1);
		// color buffer bit
		Gdx.g.glClear(16384);

		stage.a(delta);
		stage.a();

	}

	@Override
	public final void b() {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.a(new TouchHandler(this));
		Gdx.d.setInputProcessor(inputMultiplexer);
	}

	@Override
	public final void c() {
		Gdx.d.setInputProcessor(null);
	}

	@Override
	public final void e() {
		if (world != null) {
			GameBoard.isDebug = false;
		}
	}

	@Override
	public final void d() {
		if (world != null) {
			if (GameBoard.state == GameConfig.stateHit) {
				GameBoard.isDebug = true;
				world.stopSounds();
				world.pauseGame();
			}
		}
	}

	public final void f() {
		stage.dispose();
	}
}
