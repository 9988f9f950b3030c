/*
 * The player's car. act moves it sideways by moveSpeed each frame, or by a ten-frame push while
 * one runs, clamped between GameBoard.laneLeftX and laneRightX. When flipped, a four-frame nitro
 * animation is drawn centred under the car. After die, the car spins 10 degrees per draw call
 * while it fades out and is removed.
 */
package com.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public final class Player extends Actor {

	private float moveSpeed, pushDelta;

	private int pushTimer;

	private boolean falling, pushing;

	private TextureRegion texture;

	private Rectangle bounds = new Rectangle();

	private int angle = 0;

	private TextureFrames animation;

	private float frameWidth, frameHeight;

	private float drawX, drawY;

	private boolean flipped = false;

	float elapsed = 0;

	public Player() {
		texture = Assets.playerCarRegion;

		setWidth((texture.getRegionWidth() - 5) * GameBoard.scale);
		setHeight(texture.getRegionHeight() * GameBoard.scale * GameBoard.fontScale);
		moveSpeed = 0;

		// Starts at GameBoard.laneMidX, at a quarter of the view height, or a fifth on views 320
		// pixels tall or less.
		setPosition(GameBoard.laneMidX,
				GameBoard.viewHeight > 320f ? GameBoard.viewHeight / 4
						: GameBoard.viewHeight / 5);

		falling = false;
		pushing = false;
		pushTimer = 0;
		pushDelta = 0;

		// animation stuff
		TextureRegion sheet = Assets.nitroRegion;
		final int COLS = 4;
		final int ROWS = 1;
		int frameCols = sheet.getRegionWidth() / COLS;
		int frameRows = sheet.getRegionHeight() / ROWS;

		TextureRegion[] frames = new TextureRegion[COLS * ROWS];

		for (int i = 0; i < COLS; i++) {
			frames[i] = new TextureRegion(sheet, i * frameCols, 0, frameCols,
					frameRows);
		}

		this.animation = new TextureFrames(1 / 10.f, frames);

		// size of an animation frame, converted from pixels to world units
		frameWidth = frameCols * GameBoard.scale;
		frameHeight = frameRows * GameBoard.scale;

		// add offsets to x, y for purpose of centering in actor
		drawX = getX() + (getWidth() - frameWidth) / 2;
		// drawY is set only here; act never changes y and reset restores the same y, so the value
		// stays valid.
		drawY = getY() - getHeight() / 2 - getHeight() / 15;
	}

	public final void reset() {
		clearActions();
		getColor().a = 1;
		falling = false;
		moveSpeed = 0;
		setPosition(GameBoard.laneMidX,
				GameBoard.viewHeight > 320f ? GameBoard.viewHeight / 4
						: GameBoard.viewHeight / 5);
		addAction(Actions.show());
	}

	public final void die() {
		// Parks the hit box as a 1x1 rectangle at -2,-2, off the view; act stops refreshing it
		// while falling.
		bounds.set(-2, -2, 1, 1);
		angle = 0;
		addAction(Actions.sequence(Actions.fadeOut(2.5f), Actions.removeActor()));
		falling = true;
	}

	/**
	 * Spreads delta over ten frames with a random sign. For example, delta 30 gives 3 per frame,
	 * moving the car 30 left or right in total. moveSpeed is ignored until an extra frame, with
	 * pushTimer at 0, ends the push.
	 */
	public final void push(float delta) {
		pushTimer = 10;
		if (MathUtils.random(1, 100) % 2 == 0) {
			pushDelta = delta / pushTimer;
		} else {
			pushDelta = -delta / pushTimer;
		}
		pushing = true;
	}

	public final Rectangle getBounds() {
		return bounds;
	}

	public final void setFlipped(boolean b) {
		if (flipped != b) {
			flipped = b;

			// recenter the animation horizontally in the actor
			drawX = getX() + (getWidth() - frameWidth) / 2;
		}
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor().r, getColor().g, getColor().b,
				getColor().a);

		if (!falling) {
			if (flipped) {
				float deltaTime = Gdx.graphics.getDeltaTime();

				if (animation != null) {
					// elapsed advances only while the flame is drawn, and it uses the frame time
					// from Gdx.graphics rather than the delta passed to act.
					elapsed += deltaTime;
					batch.draw(animation.getFrame(elapsed, false), drawX,
							drawY, frameWidth, frameHeight);
				}
			}

			batch.draw(texture, getX(), getY(), getWidth(),
					getHeight());
		} else {
			batch.draw(texture, getX(), getY(), getWidth() / 2,
					getHeight() / 2, getWidth(), getHeight(), 1, 1, angle);
			// The angle grows per draw call, not per unit of elapsed time.
			angle = (angle + 10) % 360;
		}
	}

	@Override
	public final void act(float deltaTime) {
		super.act(deltaTime);

		float x = getX();
		if (pushing) {
			if (pushTimer == 0) {
				pushing = false;
				pushDelta = 0;
			} else {
				--pushTimer;
			}

			x += pushDelta;
		} else {
			x += moveSpeed;
		}

		// clamp x to make sure player isn't off the screen
		if (x > GameBoard.laneRightX)
			x = GameBoard.laneRightX;
		if (x < GameBoard.laneLeftX)
			x = GameBoard.laneLeftX;

		// update bounds if not falling
		if (!falling) {
			if (flipped) {
				drawX = (getWidth() - frameWidth) / 2 + x;
			}

			setX(x);

			bounds.set(getX(), getY(), getWidth(), getHeight());
		}

	}

	public final void setMoveSpeed(float speed) {
		this.moveSpeed = speed;
	}

}
