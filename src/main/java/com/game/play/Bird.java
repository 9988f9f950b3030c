package com.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class Bird extends Actor {
	/**
	 * Any other value makes spawnFrom() start the bird below the view, moving up.
	 */
	public static int LEFT = 0, RIGHT = 1, TOP = 2;
	TextureRegion currentFrame;
	float frameTime;
	TextureFrames frames;
	int frameCount = 4;
	int baseScale = 1;
	public float x, y, speed;

	boolean reversed;
	public float scale;
	float width, lastOffset;
	float height;
	float angle, turnTimer, turnInterval, turnSpeed;
	int turnDirection;
	public boolean timedTurn, wandering = true;
	float stateTime;

	public Bird(int from) {
		frameCount = 4;
		initFrames();
		spawnFrom(from);
	}

	private void initFrames() {
		TextureRegion region = Assets.randomBirdRegion();
		// The region is a horizontal strip of frameCount frames. Integer division drops leftover
		// pixels: a 130-pixel strip gives 32-pixel frames and 2 unused pixels.
		int frameWidth = region.getRegionWidth() / frameCount;
		int frameHeight = region.getRegionHeight();
		TextureRegion[] allFrames = new TextureRegion[frameCount];
		for (int i = 0; i < frameCount; i++)
			allFrames[i] = new TextureRegion(region, i * frameWidth, 0, frameWidth, frameHeight);
		frames = new TextureFrames(0.2f, allFrames);

		width = frameWidth * GameBoard.scale;
		height = frameHeight * GameBoard.scale;

		setSize(width, height);
		setOrigin(width / 2, height / 2);
	}

	private void spawnFrom(int from) {
		if (from == LEFT) {
			// Starts one unit inside the off-screen limit tested in act(), so it is not respawned
			// on its first step.
			x = 1 - width;
			y = MathUtils.random(GameBoard.viewHeight - 20);
			angle = 0;
		} else if (from == RIGHT) {
			x = GameBoard.viewWidth + width - 1;
			y = MathUtils.random(GameBoard.viewHeight - 20);
			angle = 180;
			reversed = true;
		} else if (from == TOP) {
			x = MathUtils.random(GameBoard.viewWidth - 30);
			y = GameBoard.viewHeight + height - 1;
			angle = -90;
		} else {
			x = MathUtils.random(GameBoard.viewWidth - 30);
			y = 5 - height;
			angle = 90;
			reversed = true;
		}

		// Distance per act() call, not per second, so frame rate sets the speed. At one call per
		// frame, crossing the view height takes 120 frames.
		speed = GameBoard.viewHeight / 120f;
		scale = 1f;
	}

	@Override
	public final void act(float delta) {
		if (isVisible()) {

			if (wandering) {
				if (MathUtils.random(50) == 0) {
					// Direction is -1, 0 or 1. The turn is 0 to 5 degrees, tried about once in 51
					// calls.
					turnDirection = MathUtils.random(2) - 1;
					turnSpeed = MathUtils.random(5);
					angle = (angle + turnDirection * turnSpeed) % 360;
				}
			} else if (timedTurn) {
				if (turnInterval > 0) {
					turnTimer += delta;
					if (turnTimer > turnInterval) {
						angle = (angle + turnDirection * turnSpeed) % 360;
						turnTimer = 0;
					}
				} else {
					if (MathUtils.random(30) == 0) {
						angle = (angle + turnDirection * turnSpeed) % 360;
					}
				}
			}

			x += (speed - lastOffset) * MathUtils.cosDeg(angle);
			y += (speed - lastOffset) * MathUtils.sinDeg(angle);

			if (x < 0 - width || x > GameBoard.viewWidth + width || y < 0 - height || y > GameBoard.viewHeight + height) {
				initFrames();
				// Respawns only from LEFT, RIGHT or TOP, and stays hidden until something shows it
				// again.
				spawnFrom(MathUtils.random(2));
				setVisible(false);
			}

			setPosition(x, y);
		}
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		if (isVisible()) {
			frameTime += Gdx.graphics.getDeltaTime();
			stateTime += Gdx.graphics.getDeltaTime();
			// An 8-second cycle: frame 0 for the first 3 seconds, then animated until 8, then the
			// cycle restarts.
			if (stateTime < 3)
				currentFrame = frames.frames[0];
			else if (stateTime < 8) {
				currentFrame = frames.getFrame(frameTime, reversed);
			} else if (stateTime >= 8) {
				stateTime = 0;
			}

			// The origin is half the size, so x and y act as the bird's centre.
			batch.draw(currentFrame, getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(), width, height, scale, scale, angle);
		}
	}
}
