/*
 * Score panel centred in the view. draw paints the panel, then stacks two score boxes upward from
 * baseY, each with its number and a label above it: the best score in red first, then the current
 * score.
 */
package com.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ScoreHud extends Actor {
	int bestScore, currentScore;

	float offsetX, baseY;

	Color color;

	public ScoreHud() {
		super();

		float width = Assets.panelRegion.getRegionWidth()
				* GameBoard.scale;
		float height = Assets.panelRegion.getRegionHeight()
				* GameBoard.scale;

		this.setWidth(width);
		this.setHeight(height);
		this.setPosition(GameBoard.viewWidth / 2 - width / 2,
				GameBoard.viewHeight / 2 - height / 2);

		baseY = 0;
		currentScore = 123;
		bestScore = 456;
		// A copy of the shared font's colour, used to restore the font after the red best score,
		// since setColor changes font1 for every other user too.
		color = new Color(Assets.font1.getColor());
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {

		batch.setColor(getColor().r, getColor().g, getColor().b,
				getColor().a);

		batch.draw(Assets.panelRegion, getX(), getY(),
				Assets.panelRegion.getRegionWidth()
						* GameBoard.scale,
				Assets.panelRegion.getRegionHeight()
						* GameBoard.scale);

		// draw current score
		float x = getX() + offsetX, y = baseY;

		// Each number is drawn a quarter of a line height below the top edge of its box.
		float edge = Assets.font1.getLineHeight() * 0.25f;
		batch.draw(Assets.scoreBoxRegion, x, y,
				Assets.scoreBoxRegion.getRegionWidth()
						* GameBoard.scale,
				Assets.scoreBoxRegion.getRegionHeight()
						* GameBoard.scale);

		y += Assets.scoreBoxRegion.getRegionHeight()
				* GameBoard.scale;

		Assets.font1.setColor(Color.RED);

		Assets.font1
				.draw(batch, bestScore + "", x + 10 * GameBoard.scale, y - edge);

		Assets.font1.setColor(color);

		// Each label sits 10 scaled units above its box, and the next box starts 20 scaled units
		// above that label.
		y += 10 * GameBoard.scale;
		batch.draw(Assets.bestScoreRegion, x, y,
				Assets.bestScoreRegion.getRegionWidth()
						* GameBoard.scale,
				Assets.bestScoreRegion.getRegionHeight()
						* GameBoard.scale);

		y += (Assets.bestScoreRegion.getRegionHeight() + 20)
				* GameBoard.scale;
		batch.draw(Assets.scoreBoxRegion, x, y,
				Assets.scoreBoxRegion.getRegionWidth()
						* GameBoard.scale,
				Assets.scoreBoxRegion.getRegionHeight()
						* GameBoard.scale);

		y += Assets.scoreBoxRegion.getRegionHeight()
				* GameBoard.scale;

		Assets.font1.draw(batch, currentScore + "", x + 10 * GameBoard.scale,
				y - edge);

		y += 10 * GameBoard.scale;
		batch.draw(Assets.highScoreRegion, x, y,
				Assets.highScoreRegion.getRegionWidth()
						* GameBoard.scale,
				Assets.highScoreRegion.getRegionHeight()
						* GameBoard.scale);
	}

}
