/*
 * Shared, mutable static settings read across the game: debug and sound switches, a 360x640 design
 * size, millisecond durations, movement speeds, and integer IDs for states, sounds and difficulty
 * modes, all in one number space.
 */
package com.game.play;

public final class GameConfig {
	public static boolean debug = false, soundOn = true;

	public static int designWidth = 360, designHeight = 640;

	public static float pixelScale = 0.5f;

	/**
	 * These are computed once when the class loads, so changing millisPerSecond later leaves them
	 * as they are; gameTime, minuteMillis and gameTimeStart all start at 60000.
	 */
	public static int millisPerSecond = 1000,
			gameTime = (millisPerSecond * 60), minuteMillis = gameTime,
			tenSecondsMillis = (millisPerSecond * 10), gameTimeStart = gameTime,
			eightySecondsMillis = (millisPerSecond * 80),
			fortySecondsMillis = (millisPerSecond * 40),
			spawnIntervalMillis = (millisPerSecond * 10),
			fifteenSecondsMillis = (millisPerSecond * 15),
			twentySecondsMillis = (millisPerSecond * 20);

	/**
	 * Also fixed when the class loads, from the initial design size: 120, 480 and 270.
	 */
	public static int screenThirdWidth = designWidth / 3,
			threeQuarterHeight = designHeight * 3 / 4,
			threeQuarterWidth = designWidth * 3 / 4;

	public static int frameRate = 30;

	public static float scrollSpeed = 15, moveSpeed = 8, acceleration = 2,
			baseMoveSpeed = 8, maxMoveSpeed = 20, baseScrollSpeed = 15;

	public static int soundMain = 0, stateWalk = 1, stateJump = 2,
			soundCountdown = 3, stateHit = 4, stateDead = 5, stateWin = 6,
			stateMenu = 7;

	public static int modeEasy = 0, modeNormal = 1, modeHard = 2;

	public static int specialCooldown = -10;
}
