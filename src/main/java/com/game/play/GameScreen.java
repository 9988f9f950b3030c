/*
 * Hosts one scene2d Stage that holds the GameBoard actor, and each frame clears to black, then
 * steps and draws the stage. The constructor writes the screen size and scale into GameBoard's
 * static fields before building the board. show and hide attach and detach a TouchHandler, and
 * pause freezes the board only in the hit state.
 */
package com.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

public final class GameScreen implements Screen {

	private Stage stage;

	/** Game world */
	public GameBoard world;

	/** Creates new game screen */
	public GameScreen() {
		stage = new Stage();

		GameBoard.viewHeight = Gdx.graphics.getHeight();
		GameBoard.viewWidth = Gdx.graphics.getWidth();

		// Maps a 720-wide reference onto the device; for example, a 1080-pixel-wide screen gives a
		// scale of 1.5.
		GameBoard.scale = GameBoard.viewWidth / 720f;

		GameBoard.refWidth = 720f;
		GameBoard.refHeight = 1280f;

		world = new GameBoard();
		stage.addActor(world);

		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public final void resize(int width, int height) {
		// Uses the size captured in the constructor rather than the width and height passed in,
		// and centres the camera.
		stage.getViewport().update((int) GameBoard.viewWidth, (int) GameBoard.viewHeight, true);
	}

	@Override
	public final void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// color buffer bit
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(delta);
		stage.draw();

	}

	@Override
	public final void show() {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(new TouchHandler(this));
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	@Override
	public final void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public final void resume() {
		if (world != null) {
			// Clears the pause flag whatever the board state, unlike pause, which only sets it in
			// the hit state.
			GameBoard.appPaused = false;
		}
	}

	@Override
	public final void pause() {
		if (world != null) {
			if (GameBoard.state == GameConfig.stateHit) {
				GameBoard.appPaused = true;
				world.stopSounds();
				world.pauseGame();
			}
		}
	}

	public final void dispose() {
		stage.dispose();
	}
}
