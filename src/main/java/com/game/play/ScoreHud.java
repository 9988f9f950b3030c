package com.game.play;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ScoreHud extends Actor {
	int score, lives;

	float offsetX, baseY;

	Color color;

	public ScoreHud() {
		super();

		float width = Assets.panelTexture.n()
				* GameBoard.scale;
		float height = Assets.panelTexture.o()
				* GameBoard.scale;

		this.setWidth(width);
		this.setHeight(height);
		this.setPosition(GameBoard.viewWidth / 2 - width / 2,
				GameBoard.viewHeight / 2 - height / 2);

		baseY = 0;
		lives = 123;
		score = 456;
		color = Assets.font.a();
	}

	@Override
	public final void draw(SpriteBatch batch, float parentAlpha) {

		batch.a(getColor().p, getColor().q, getColor().r,
				getColor().s);

		batch.a(Assets.panelTexture, getX(), getY(),
				Assets.panelTexture.n()
						* GameBoard.scale,
				Assets.panelTexture.o()
						* GameBoard.scale);

		// draw current score
		float x = getX() + offsetX, y = baseY;

		float edge = Assets.font.d() * 0.25f;
		batch.a(Assets.iconTexture, x, y,
				Assets.iconTexture.n()
						* GameBoard.scale,
				Assets.iconTexture.o()
						* GameBoard.scale);

		y += Assets.iconTexture.o()
				* GameBoard.scale;

		Assets.font.a(Color.d);

		Assets.font
				.a(batch, score + "", x + 10 * GameBoard.scale, y - edge);

		Assets.font.a(color);

		y += 10 * GameBoard.scale;
		batch.a(Assets.barTexture, x, y,
				Assets.barTexture.n()
						* GameBoard.scale,
				Assets.barTexture.o()
						* GameBoard.scale);

		y += (Assets.barTexture.o() + 20)
				* GameBoard.scale;
		batch.a(Assets.iconTexture, x, y,
				Assets.iconTexture.n()
						* GameBoard.scale,
				Assets.iconTexture.o()
						* GameBoard.scale);

		y += Assets.iconTexture.o()
				* GameBoard.scale;

		Assets.font.a(batch, lives + "", x + 10 * GameBoard.scale,
				y - edge);

		y += 10 * GameBoard.scale;
		batch.a(Assets.clockTexture, x, y,
				Assets.clockTexture.n()
						* GameBoard.scale,
				Assets.clockTexture.o()
						* GameBoard.scale);
	}

}
