/*
 * Scrolling road background with roadside decoration. While scrolling is on, act moves the layer
 * down by scrollSpeed each frame and wraps after one height. draw paints the road twice, one copy
 * stacked on the other, so no gap shows. Twenty decor tiles, ten at the left edge and ten
 * right-aligned at the right edge, move at the same speed. Once a tile drops below the bottom, it
 * is recycled above the last tile in its column.
 */
package com.game.play;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ScrollingLayer extends Actor {

	public float scrollY, scrollSpeed, originX;

	public int layerState;

	public boolean scrolling;

	public ShapeRenderer shapes;

	private Bird bird;

	private SizedRegion[] tiles;

	/**
	 * The next free y in the left and right columns. They scroll along with the tiles, so a
	 * recycled tile lands after its column's last tile plus a gap of 10 to 50.
	 */
	private float nextBottomY, nextTopY;

	public ScrollingLayer(float width, float height) {
		this.setWidth(width);
		this.setHeight(height);
		this.setPosition(0, 0);
		originX = 0;
		scrollY = 0;
		shapes = new ShapeRenderer();
		scrollSpeed = 0;
		layerState = 0;

		nextTopY = MathUtils.random(20, 50);
		tiles = new SizedRegion[20];
		for (int n = 0; n < 10; ++n) {
			int rndTile = MathUtils.random(1, 10);
			// random(1,10) is below 5 for 4 of its 10 values, so about 40% of left tiles come from
			// regions 0 to 4 and 60% from regions 5 or 6.
			if (rndTile < 5) {
				rndTile = MathUtils.random(0, 4);
			} else {
				rndTile = MathUtils.random(5, 6);
			}

			tiles[n] = new SizedRegion(Assets.decorRegions[rndTile]);
			tiles[n].x = 0;
			tiles[n].y = nextTopY;

			nextTopY += tiles[n].height;
			nextTopY += MathUtils.random(10, 50);
		}

		nextBottomY = MathUtils.random(20, 50);
		for (int n = 10; n < 20; ++n) {
			int rndTile = MathUtils.random(1, 10);
			if (rndTile < 5) {
				rndTile = MathUtils.random(7, 13);
			} else {
				rndTile = MathUtils.random(5, 6);
			}

			tiles[n] = new SizedRegion(Assets.decorRegions[rndTile]);
			tiles[n].x = GameBoard.viewWidth - tiles[n].width;
			tiles[n].y = nextBottomY;

			nextBottomY += tiles[n].height;
			nextBottomY += MathUtils.random(10, 50);
		}

		bird = new Bird(MathUtils.random(2));
		bird.setVisible(false);
	}

	@Override
	public final void act(float delta) {
		// super.act is skipped too, so actions on the layer wait while scrolling is off.
		if (!scrolling) {
			return;
		}
		super.act(delta);

		originX = 0;

		// Wraps once the layer has moved a full height. For example, with height 1280, y -1275 and
		// speed 15, the next y would be -1290, so y resets to 0. On the first wrap, layerState 0
		// becomes 2.
		if (getY() - scrollSpeed >= -getHeight())
			scrollY = getY() - scrollSpeed;
		else {
			scrollY = 0;

			if (layerState == GameConfig.modeEasy) {
				layerState = GameConfig.stateJump;
			}
		}
		setY(scrollY);

		for (int n = 0; n < 20; ++n) {
			tiles[n].y -= scrollSpeed;
			if (tiles[n].y + tiles[n].height < 0) {
				tiles[n] = null;

				// Without roadVariant, recycled tiles use the same region ranges as the
				// constructor; with it, the ranges change and the bird can appear.
				if (!Assets.roadVariant) {
					if (n < 10) {
						int rndTile = MathUtils.random(1, 10);
						if (rndTile < 5) {
							rndTile = MathUtils.random(0, 4);
						} else {
							rndTile = MathUtils.random(5, 6);
						}

						tiles[n] = new SizedRegion(Assets.decorRegions[rndTile]);
						tiles[n].x = 0;
						tiles[n].y = nextTopY;
						nextTopY += tiles[n].height;
						nextTopY += MathUtils.random(10, 50);
					} else {
						int rndTile = MathUtils.random(1, 10);
						if (rndTile < 5) {
							rndTile = MathUtils.random(7, 13);
						} else {
							rndTile = MathUtils.random(5, 6);
						}

						tiles[n] = new SizedRegion(Assets.decorRegions[rndTile]);
						tiles[n].x = GameBoard.viewWidth - tiles[n].width;
						tiles[n].y = nextBottomY;
						nextBottomY += tiles[n].height;
						nextBottomY += MathUtils.random(10, 50);
					}
				} else {
					if (n < 10) {
						int rndTile = MathUtils.random(1, 10);
						if (rndTile < 5) {
							rndTile = MathUtils.random(0, 3);
						} else {
							rndTile = MathUtils.random(4, 9);
						}

						tiles[n] = new SizedRegion(Assets.decorRegions[rndTile]);
						tiles[n].x = 0;
						tiles[n].y = nextTopY;
						nextTopY += tiles[n].height;
						nextTopY += MathUtils.random(10, 50);
					} else {
						int rndTile = MathUtils.random(1, 10);
						if (rndTile < 5) {
							rndTile = MathUtils.random(10, 13);
						} else {
							rndTile = MathUtils.random(7, 9);
						}

						tiles[n] = new SizedRegion(Assets.decorRegions[rndTile]);
						tiles[n].x = GameBoard.viewWidth - tiles[n].width;
						tiles[n].y = nextBottomY;
						nextBottomY += tiles[n].height;
						nextBottomY += MathUtils.random(10, 50);
					}

					// random(50) is above 48 for 2 of its 51 values, so each recycled tile has
					// about a 4% chance of showing the bird.
					int rnd = MathUtils.random(50);

					if (rnd > 48 && !bird.isVisible()) {
						bird.setVisible(true);
					}

				}
			}
		}
		nextTopY -= scrollSpeed;
		nextBottomY -= scrollSpeed;

		if (bird.isVisible()) {
			bird.act(delta);
		}
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// The second copy sits one height above, so the road stays continuous as scrollY runs from
		// 0 down to minus the height.
		batch.draw(Assets.roadRegion, originX, scrollY + getHeight(), getWidth(), getHeight());
		batch.draw(Assets.roadRegion, originX, scrollY, getWidth(),
				getHeight());

		// Tiles and the bird are drawn only while GameBoard.state is stateDead, stateWin or 8,
		// although the tiles keep scrolling in every state.
		if (GameBoard.state == GameConfig.stateDead
				|| GameBoard.state == 8
				|| GameBoard.state == GameConfig.stateWin) {
			drawTiles(batch);
		}
	}

	public final void drawTiles(Batch batch) {
		// tiles
		for (int n = 0; n < 20; ++n) {
			batch.draw(tiles[n].region, tiles[n].x, tiles[n].y,
					tiles[n].width, tiles[n].height);
		}

		if (bird.isVisible()) {
			bird.draw(batch, 1.0f);
		}
	}

}
