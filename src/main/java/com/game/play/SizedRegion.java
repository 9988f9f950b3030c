package com.game.play;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A TextureRegion together with its scaled width and height and a position.
 */
public final class SizedRegion {
	public float width, height, x, y;
	public TextureRegion region;

	/**
	 * region must be non-null. x and y start at 0 and are set by callers.
	 */
	public SizedRegion(TextureRegion region) {
		this.region = region;
		this.width = region.getRegionWidth() * GameBoard.scale;
		this.height = region.getRegionHeight() * GameBoard.scale;
	}
}
