package com.game.play;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * setTouch() states: 1 is drawn as pressed, 2 counts as a release. Touch y grows downward, so
 * bounds.y is flipped against viewHeight.
 */
public final class MenuButton extends Actor {
	private TextureRegion region, altRegion;
	private Rectangle bounds;
	private float anchorX, anchorY, hitMargin, touchX, touchY;
	private int touchState, frameIndex;

	/**
	 * Sets up the bounds centred at (cx, cy); the region's scaled size replaces
	 * the given width and height when a region is present.
	 */
	public MenuButton(TextureRegion region, float cx, float cy, float width, float height, TextureRegion sidedRegion, int frameIndex) {
		this.region = region;
		this.altRegion = sidedRegion;

		if (this.region != null) {
			width = this.region.getRegionWidth() * GameBoard.scale;
			height = this.region.getRegionHeight() * GameBoard.scale;
		}

		bounds = new Rectangle(cx - width / 2, cy - height / 2, width, height);
		hitMargin = 10;
		setWidth(width);
		setHeight(height);
		setAnchor(cx, cy);

		touchX = -1;
		touchY = -1;
		touchState = -1;

		this.frameIndex = frameIndex;
	}

	/**
	 * Does not call super, so the actor's width and height stay as they were; only position and
	 * bounds follow the new size.
	 */
	@Override
	public final void setSize(float width, float height) {
		setPosition(anchorX - width / 2, anchorY - height / 2);
		bounds = new Rectangle(anchorX - width / 2, anchorY - height / 2, width, height);
	}

	public final void setAnchor(float cx, float cy) {
		this.anchorX = cx;
		this.anchorY = cy;
		setPosition(cx - getWidth() / 2, cy - getHeight() / 2);
		bounds.x = cx - getWidth() / 2;
		bounds.y = cy - getHeight() / 2;
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
		TextureRegion giveRegion = region;
		// Without altRegion a pressed button shrinks by hitMargin, so 100x50 draws as 90x40, kept
		// centred. Bounds keep the full size for hit tests.
		if (isTouchInside() && touchState == 1) {
			if (altRegion == null) {
				setWidth(bounds.width - hitMargin);
				setHeight(bounds.height - hitMargin);
			} else {
				if (frameIndex < 0)
					giveRegion = altRegion;
			}
		} else {
			setWidth(bounds.width);
			setHeight(bounds.height);
		}

		// Toggle buttons (frameIndex 0 or 1) show altRegion whenever the index is 1. A negative
		// index shows it only while pressed.
		if (frameIndex >= 0 && frameIndex == 1)
			giveRegion = altRegion;

		setAnchor(anchorX, anchorY);

		if (region == null)
			batch.draw(Assets.spareRegion, getX(), getY(), getWidth(), getHeight());
		else
			batch.draw(giveRegion, getX(), getY(),getWidth(),getHeight());
	}

	@Override
	public final void act(float delta) {
		super.act(delta);

		// A release inside flips a toggle between 0 and 1. Coordinates reset to -1 so later frames
		// fail the inside test while the button's bounds start at or right of x = 0.
		if (touchState == 2) {

			if (isTouchInside()) {
				if (frameIndex >= 0)
					frameIndex = (frameIndex + 1) % 2;

			}

			touchX = -1;
			touchY = -1;
		}
	}

	private boolean isTouchInside() {
		float x = bounds.x;
		float y = GameBoard.viewHeight - bounds.y;
		float width = bounds.width;
		float height = bounds.height;
		float scaleX = 1;
		float scaleY = 1;

		if (touchX < x * scaleX)
			return false;
		if (touchX > x * scaleX + width * scaleX)
			return false;
		if (touchY > y * scaleY)
			return false;
		if (touchY < y * scaleY - height * scaleY)
			return false;

		return true;
	}

	/**
	 * Same test as isTouchInside() plus state 2. Read it before act() clears the coordinates.
	 */
	public final boolean isTapped() {

		float x = bounds.x;
		float y = GameBoard.viewHeight - bounds.y;
		float width = bounds.width;
		float height = bounds.height;
		float scaleX = 1;
		float scaleY = 1;

		if (touchX < x * scaleX)
			return false;
		if (touchX > x * scaleX + width * scaleX)
			return false;
		if (touchY > y * scaleY)
			return false;
		if (touchY < y * scaleY - height * scaleY)
			return false;

		return touchState == 2;
	}

	public final void setTouch(float x, float y, int state) {
		this.touchX = x;
		this.touchY = y;
		this.touchState = state;
	}

	public final Rectangle getBounds() {
		return bounds;
	}
}
