/*
 * A road object that moves down the screen: a random traffic car, a flashing gas pickup or a
 * spike, told apart by the state field, which reuses GameConfig constants as kind tags. Each act
 * moves it down by speed. Once fully on screen, a car may slide sideways toward minX or maxX, a
 * paused one first creeps while its timer runs out, and a falling one drops at a third of its
 * speed. posX holds the horizontal position, and bounds are copied from the drawn rectangle after
 * every step.
 */
package com.game.play;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public final class Obstacle extends Actor {

	public boolean active;

	public float posX, velocityX, minX, maxX, targetX;

	public boolean moving, paused;

	private boolean falling;

	private TextureRegion texture;

	private Rectangle bounds = new Rectangle();

	private TextureRegion altTexture;

	private int state, frameCount;

	private float timer;

	public float speed;

	private boolean triggered;

	private float targetY;

	/**
	 * Traffic car using one of eight random regions, with kind stateWalk, not paused and timer -1.
	 * Its width drops 5 source pixels before scaling.
	 */
	public Obstacle(float x, float y, float minXPos, float maxXPos, float spd) {
		int n = MathUtils.random(0, 7);
		texture = Assets.nonPlayerCarRegions[n];
		setWidth((texture.getRegionWidth() - 5) * GameBoard.scale);
		setHeight(texture.getRegionHeight() * GameBoard.scale * GameBoard.fontScale);
		this.setPosition(x, y);
		speed = spd;
		moving = false;
		posX = x;
		velocityX = 3 * GameBoard.scale;

		this.minX = minXPos;
		this.maxX = maxXPos;
		targetX = minX;

		active = true;
		paused = false;

		state = GameConfig.stateWalk;
		timer = -1;
		falling = false;
		altTexture = null;
		frameCount = 0;
		triggered = false;
	}

	/**
	 * Same car, but it can start paused with timer t: a positive t is a distance to creep, and -2
	 * starts the sideways move as soon as the car is on screen.
	 */
	public Obstacle(float x, float y, float minXPos, float maxXPos,
			float spd, boolean pauseFlag, float t) {
		int n = MathUtils.random(0, 7);
		texture = Assets.nonPlayerCarRegions[n];
		setWidth((texture.getRegionWidth() - 5) * GameBoard.scale);
		setHeight(texture.getRegionHeight() * GameBoard.scale * GameBoard.fontScale);
		this.setPosition(x, y);
		speed = spd;
		moving = false;
		posX = x;
		velocityX = 3 * GameBoard.scale;

		minX = minXPos;
		maxX = maxXPos;
		targetX = minX;

		active = true;
		paused = pauseFlag;

		state = GameConfig.stateWalk;
		timer = t;
		falling = false;
		altTexture = null;
		frameCount = 0;
		triggered = false;
	}

	/**
	 * Gas pickup of kind stateWin that flashes between two regions; posX sits 18 scaled units left
	 * of x, so the first act shifts it.
	 */
	public Obstacle(float x, float y, float spd, float minXPos,
			float maxXPos, boolean activeFlag) {
		texture = Assets.gasRegion;
		altTexture = Assets.gas1Region;

		setWidth(texture.getRegionWidth() * GameBoard.scale);
		setHeight(texture.getRegionHeight() * GameBoard.scale * GameBoard.fontScale);
		this.setPosition(x, y);
		speed = spd;
		moving = false;
		posX = x - 18 * GameBoard.scale;
		velocityX = 3 * GameBoard.scale;

		this.minX = minXPos;
		this.maxX = maxXPos;
		targetX = minX;

		active = activeFlag;
		paused = false;

		state = GameConfig.stateWin;
		timer = -1;
		falling = false;
		frameCount = 0;
		triggered = false;
	}

	/**
	 * Spike using region 3, of kind stateMenu, inactive and with no lane limits, so act only moves
	 * it down.
	 */
	public Obstacle(float x, float y, float spd) {
		texture = Assets.updateRegions[3];
		setWidth(texture.getRegionWidth() * GameBoard.scale);
		setHeight(texture.getRegionHeight() * GameBoard.scale * GameBoard.fontScale);
		this.setPosition(x, y);
		speed = spd;
		moving = false;
		posX = x;
		velocityX = 3 * GameBoard.scale;

		minX = -1;
		maxX = -1;
		targetX = minX;

		active = false;
		paused = false;

		state = GameConfig.stateMenu;
		timer = -1;
		falling = false;
		frameCount = 0;
		triggered = false;
	}

	/**
	 * Turns the object into a spike of kind stateJump and keeps its position and speed; a positive
	 * speed picks region 2, otherwise region 0 or 1 at random.
	 */
	public final void reset() {
		// pick the spike texture by direction
		if (speed > 0) {
			texture = Assets.updateRegions[2];
		} else {
			int n = MathUtils.random(0, 1);
			texture = Assets.updateRegions[n];
		}

		setWidth(texture.getRegionWidth() * GameBoard.scale);
		setHeight(texture.getRegionHeight() * GameBoard.scale * GameBoard.fontScale);

		moving = false;
		velocityX = 3 * GameBoard.scale;

		minX = -1;
		maxX = -1;
		targetX = minX;

		active = false;
		paused = false;

		state = GameConfig.stateJump;
		timer = -1;
		falling = false;
		frameCount = 0;
	}

	/**
	 * Only a stateWalk car whose x equals the given x exactly is affected; act later replaces its
	 * speed with y.
	 */
	public final void trigger(float x, float y) {
		if (state != GameConfig.stateWalk || x != getX())
			return;
		triggered = true;
		targetY = y;
	}

	public final int getState() {
		return state;
	}

	public final void setTimer(float t) {
		timer = t;
	}

	@Override
	public final void act(float deltaTime) {
		super.act(deltaTime);
		// Once the counter wraps past the int range it restarts at 0, so the flash modulo never
		// sees a negative value.
		if (frameCount < 0) {
			frameCount = 0;
		}
		++frameCount;

		float newY = getY() - speed;

		// once triggered, take over the trigger speed
		if (triggered && getY() + getHeight() < GameBoard.viewHeight) {
			speed = targetY;
		}
		// check if must start moving
		else if (!moving && active
				&& getY() + getHeight() <= GameBoard.viewHeight
				&& !paused) {

			// check if we have y span for x movements
			if (minX != -1 && !paused && getY() > 2 * GameBoard.viewHeight / 3) {
				active = false;

				if (maxX != -1 && MathUtils.random(1, 50) % 2 == 0) {
					targetX = maxX;
				}
				if (posX > targetX) {
					velocityX = -velocityX;
				}
				moving = true;
			}
		}
		// check if must wait before moving
		else if (getY() + getHeight() <= GameBoard.viewHeight && paused) {
			if (timer > 0) {
				// Adding back 0.8 of speed means the object sinks at a fifth of its speed while
				// the timer drops by the same amount. With speed 10 and timer 40 it moves 2 per
				// frame and unpauses after 5 frames.
				newY += speed * 8.0f / 10;
				timer -= speed * 8.0f / 10;
				if (timer <= 0) {
					paused = false;
				}
			}
			if (timer == -2) {
				paused = false;

				if (maxX != -1 && MathUtils.random(1, 50) % 2 == 0) {
					targetX = maxX;
				}
				if (posX > targetX) {
					velocityX = -velocityX;
				}
				moving = true;
			}
		}

		// moving, check if target reached
		else if (moving) {
			float target = targetX;
			if (!falling) {
				posX += velocityX;

				// On overshoot in either direction, posX snaps to the target and movement stops,
				// so it never passes the target.
				if (posX > target && velocityX > 0 || posX < target
						&& velocityX < 0) {
					posX = target;
					moving = false;
				}
			}
		}

		if (falling) {
			setY(getY() - speed / 3);
		} else {
			setY(newY);
		}
		setX(posX);
		bounds.set(getX(), getY(), getWidth(), getHeight());
	}

	public final void startFalling() {
		falling = true;
		addAction(Actions.fadeOut(2.5f));
		// The sequence removes the actor after the same 2.5 s that the fade takes.
		addAction(Actions.sequence(Actions.moveTo(getX(), getY()), Actions.delay(2.5f), Actions.removeActor()));
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor().r, getColor().g, getColor().b,
				getColor().a);

		// With altTexture set, the two regions swap every 25 frames.
		if (altTexture != null && frameCount % 50 < 25) {
			batch.draw(altTexture, getX(), getY(), getWidth(), getHeight());
		} else {
			batch.draw(texture, getX(), getY(), getWidth(), getHeight());
		}
	}

	/**
	 * Returns the same Rectangle each time, and every act overwrites it.
	 */
	public final Rectangle getBounds() {
		return bounds;
	}
}
