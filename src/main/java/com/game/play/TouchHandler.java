/*
 * Passes touches to the GameBoard of its GameScreen: touchDown records the coordinates and mode 1,
 * touchUp sets mode 2, and both then call handleButtons. Every method returns false, so events
 * still reach any later processor in the multiplexer.
 */
package com.game.play;

import com.badlogic.gdx.InputProcessor;

public final class TouchHandler implements InputProcessor {

	GameScreen screen;

	/**
	 * Create touch handler for the given screen.
	 */
	public TouchHandler(GameScreen gameScreen) {
		screen = gameScreen;
	}

	@Override
	public final boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public final boolean keyTyped(char character) {
		return false;
	}

	@Override
	public final boolean touchDown(int x, int y, int pointer, int button) {
		// pointer is ignored, so every finger writes the same fields.
		screen.world.touchX = x;
		screen.world.touchY = y;
		screen.world.touchMode = 1;

		screen.world.handleButtons();

		return false;
	}

	@Override
	public final boolean touchUp(int x, int y, int pointer, int button) {
		// Coordinates are not updated on release, so handleButtons sees the position of the last
		// press.
		screen.world.touchMode = 2;

		screen.world.handleButtons();

		return false;
	}

	@Override
	public final boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public final boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public final boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
