package com.game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.cyleren.stub.AdServerStandIn;
import com.game.maxspeed.MainActivity;

import game.core.platform.api.PlatformHandler;
import gpu.GLSurfaceStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The game as the app joins it: MainActivity → MainGame → GameScreen → GameBoard, on the GL surface stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

	private AdServerStandIn server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private GLSurfaceStandIn surface;
	private Sensor accelerometer;
	/**
	 * This list is synchronised because the game thread adds to it while the test thread reads it.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	/** Records the game's platform calls and passes each on to the app's PlatformBridge. */
	private final class Recorder extends PlatformHandler {
		/**
		 * This is captured at construction, which happens only after the activity set its bridge.
		 * Building the Recorder earlier would capture the wrong handler.
		 */
		final PlatformHandler bridge = PlatformHandler.instance;
		public void shareImage(String title, String desc) { calls.add("shareImage"); bridge.shareImage(title, desc); }
		public void showBanner(boolean display) { calls.add("showBanner:" + display); bridge.showBanner(display); }
		public void showInterstitial() { calls.add("showInterstitial"); bridge.showInterstitial(); }
		public void submitScore(int score) { calls.add("submitScore:" + score); bridge.submitScore(score); }
		public void trackHighScore(long score) { calls.add("trackHighScore:" + score); bridge.trackHighScore(score); }
		public void trackScreen(String name) { calls.add("trackScreen:" + name); bridge.trackScreen(name); }
		public void trackTouch(String name) { calls.add("trackTouch:" + name); bridge.trackTouch(name); }
		public void showExitDialog() { calls.add("showExitDialog"); bridge.showExitDialog(); }
		/**
		 * Getters are passed on without being recorded, so `calls` holds only actions.
		 */
		public boolean isExitDialogShowing() { return bridge.isExitDialogShowing(); }
		public String getLanguage() { return bridge.getLanguage(); }
		public String getStoragePath() { return bridge.getStoragePath(); }
	}

	@Before
	public void startApp() throws Exception {
		server = new AdServerStandIn().start();
		// Storage is mounted before the activity is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(MainActivity.class).create();
		activity = controller.get();
		// create() is split from the later steps so the accelerometer exists before the activity
		// starts and resumes.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		controller.start().postCreate(null).resume().visible();
		// The swap happens after resume, so calls made during startup are not recorded.
		PlatformHandler.instance = new Recorder();
		surface = GLSurfaceStandIn.start(activity, 720, 1280);
		waitFor(8000, () -> ((Game) Gdx.app.getApplicationListener()).getScreen() != null);
	}

	@After
	public void stop() {
		surface.stop();
		server.stop();
		// GameConfig fields are static and outlive the test, so every value a test may change is
		// put back here.
		GameConfig.debug = false;
		GameConfig.moveSpeed = GameConfig.baseMoveSpeed;
		GameConfig.scrollSpeed = GameConfig.baseScrollSpeed;
		GameConfig.gameTimeStart = GameConfig.gameTime;
		GameConfig.twentySecondsMillis = GameConfig.millisPerSecond * 20;
	}

	private void waitFor(long ms, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A failure on the game thread is reported before the timeout, so its cause shows.
		assertEquals(null, surface.failure());
		assertTrue(done.getAsBoolean());
	}

	private void frames(int count) throws InterruptedException {
		long target = surface.frames() + count;
		waitFor(5000, () -> surface.frames() >= target);
	}

	/** Runs the call on the game's (GL) thread between two frames, as Gdx.app.postRunnable does. */
	private <T> T onGame(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		// The main looper is idled while waiting. get() rethrows anything the call threw, wrapped
		// in ExecutionException.
		Gdx.app.postRunnable(task);
		waitFor(5000, task::isDone);
		return task.get();
	}

	private static GameBoard board() {
		return ((GameScreen) ((Game) Gdx.app.getApplicationListener()).getScreen()).world;
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object owner, String name) throws Exception {
		// Only fields declared on the runtime class itself are found, not inherited ones.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	private static <T> T quiet(Callable<T> call) {
		try {
			return call.call();
		} catch (Exception e) {
			// This is wrapped unchecked so reflection can run inside BooleanSupplier lambdas.
			throw new RuntimeException(e);
		}
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		((AndroidGraphics) activity.getGraphics()).getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of a board button, in screen coordinates (y down). */
	private void tapButton(int index) throws Exception {
		Rectangle bounds = ((MenuButton[]) get(board(), "buttons"))[index].getBounds();
		// Bounds are in y-up board units, so y is flipped. For example, with viewHeight 1280, y
		// 100 and height 80 this taps at 1280 - 100 - 40 = 1140.
		tap(bounds.x + bounds.width / 2, GameBoard.viewHeight - bounds.y - bounds.height / 2);
	}

	private void back() throws Exception {
		View view = ((AndroidGraphics) activity.getGraphics()).getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A few frames pass between down and up, so the game sees the key held.
		frames(3);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		long at = System.currentTimeMillis();
		// The test then waits past 550 ms of wall-clock time before going on.
		waitFor(2000, () -> System.currentTimeMillis() - at > 550);
	}

	private void tilt(float x) {
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0, 9.8f }).build());
	}

	/** Splash, Play, "TAP TO CONTINUE", countdown: the race is on. */
	private void race() throws Exception {
		// The states used in these tests: 1 splash, 2 menu, 10 "TAP TO CONTINUE", 3 countdown, 4
		// racing, 5 paused, 6 crash, 8 result panel.
		waitFor(8000, () -> GameBoard.state == 2);
		tap(360, 640);
		waitFor(3000, () -> GameBoard.state == 10);
		long at = System.currentTimeMillis();
		// A continue tap within about 1.1 seconds of state 10 is ignored, as
		// playTapThenCountdownThenRace shows.
		waitFor(3000, () -> System.currentTimeMillis() - at > 1100);
		tap(360, 1000);
		waitFor(3000, () -> GameBoard.state == 3);
		waitFor(8000, () -> GameBoard.state == 4);
	}

	/** Races until the traffic hits the car and the result panel shows. */
	private void gameOver() throws Exception {
		race();
		waitFor(40000, () -> GameBoard.state == 8);
	}

	/** The board's obstacle list; call on the game thread. */
	private List<Obstacle> obstacles() throws Exception {
		List<Obstacle> list = new ArrayList<>();
		// The copy stays fixed while later frames change the board's array.
		for (Obstacle obstacle : GameFlowTest.<Array<Obstacle>>get(board(), "obstacles")) list.add(obstacle);
		return list;
	}

	/** Sets the score and clears the spawn gap, then answers the cars spawned on the next frame. */
	private List<Obstacle> spawnAtScore(int score) throws Exception {
		// The snapshot is taken in one runnable and the spawn is read in the next, so exactly one
		// frame runs between them.
		List<Obstacle> before = onGame(() -> {
			set(board(), "score", score);
			board().spawnGap = 0;
			return obstacles();
		});
		List<Obstacle> cars = onGame(this::obstacles);
		cars.removeAll(before);
		// Only cars in the walk state count as newly spawned traffic.
		cars.removeIf(car -> car.getState() != GameConfig.stateWalk);
		return cars;
	}

	@Test
	public void splashThenMenuShowsPlayAndBanner() throws Exception {
		waitFor(8000, () -> GameBoard.state == 1);
		assertFalse(calls.contains("showBanner:true"));
		waitFor(8000, () -> GameBoard.state == 2);
		MenuButton play = ((MenuButton[]) get(board(), "buttons"))[0];
		assertTrue(board().getChildren().contains(play, true));
		// Play must be centred on 360, half of the 720 width, within a pixel.
		assertEquals(360, play.getX() + play.getWidth() / 2, 1);
		frames(2);
		// These two calls must come in this order, with no banner shown during the splash.
		assertEquals(List.of("trackScreen:GAME_VIEW", "showBanner:true"), calls);
		assertEquals(null, Assets.splashRegion);
	}

	@Test
	public void backDuringSplashExits() throws Exception {
		waitFor(8000, () -> GameBoard.state == 1);
		back();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playTapThenCountdownThenRace() throws Exception {
		waitFor(8000, () -> GameBoard.state == 2);
		// A tap at y 745 misses Play, so the menu stays; y 640 hits it.
		tap(360, 745);
		frames(3);
		assertEquals(2, GameBoard.state);
		tap(360, 640);
		waitFor(3000, () -> GameBoard.state == 10);
		waitFor(1000, () -> calls.containsAll(List.of("trackTouch:BTN_PLAY", "showBanner:false")));
		assertNotNull(Assets.shakeRegion);
		frames(2);
		assertEquals("TAP TO CONTINUE", get(board(), "countdownText"));
		tap(360, 1000);
		frames(5);
		assertEquals(10, GameBoard.state);
		long at = System.currentTimeMillis();
		waitFor(3000, () -> System.currentTimeMillis() - at > 1100);
		tap(360, 1000);
		waitFor(3000, () -> GameBoard.state == 3);
		// The shake region is released once the countdown starts.
		assertEquals(null, Assets.shakeRegion);
		List<String> shown = new ArrayList<>();
		waitFor(8000, () -> {
			String text = quiet(() -> get(board(), "countdownText"));
			if (text != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) shown.add(text);
			return GameBoard.state == 4;
		});
		assertEquals(List.of("3", "2", "1", "GO"), shown);
		ScrollingLayer track = get(board(), "track");
		assertTrue(track.scrolling);
		assertEquals(15, track.scrollSpeed, 0.01);
		assertEquals("showBanner:false", calls.get(calls.size() - 1));
	}

	@Test
	public void holdSpeedsUpTiltSteersWithinLanes() throws Exception {
		// Tests keep debug on while they need the race to go on. They switch it off when waiting
		// for a crash.
		GameConfig.debug = true;
		race();
		ScrollingLayer track = get(board(), "track");
		touch(MotionEvent.ACTION_DOWN, 360, 900);
		waitFor(5000, () -> GameConfig.moveSpeed > 12);
		// Holding raises the move and scroll speeds and shortens the spawn interval. Releasing
		// returns them to 15 and 3000.
		assertTrue(track.scrollSpeed > 19);
		assertTrue(board().spawnInterval < 2500);
		touch(MotionEvent.ACTION_UP, 360, 900);
		waitFor(5000, () -> GameConfig.moveSpeed == GameConfig.baseMoveSpeed);
		assertEquals(15, track.scrollSpeed, 0.15);
		assertEquals(3000, board().spawnInterval, 50);

		Player player = board().player;
		assertEquals(GameBoard.laneMidX, player.getX(), 0);
		// A negative x tilt steers right and a positive one steers left.
		tilt(-3);
		waitFor(3000, () -> player.getX() == GameBoard.laneRightX);
		tilt(8);
		waitFor(3000, () -> player.getX() == GameBoard.laneLeftX);
		frames(3);
		// Three frames later x is still 168, so the car stops at the lane instead of sliding past
		// it.
		assertEquals(168, player.getX(), 0);
	}

	@Test
	public void trafficFollowsTheScoreBand() throws Exception {
		GameConfig.debug = true;
		race();
		// Score bands: at 5 there is one car with minX -1, at 40 one paused car with minX set, and
		// at 121 one car in each lane.
		List<Obstacle> cars = spawnAtScore(5);
		assertEquals(1, cars.size());
		assertEquals(-1, cars.get(0).minX, 0);
		cars = spawnAtScore(40);
		assertEquals(1, cars.size());
		assertTrue(cars.get(0).paused && cars.get(0).minX != -1);
		List<Float> lanes = new ArrayList<>();
		for (Obstacle car : spawnAtScore(121)) lanes.add(car.getX());
		assertEquals(3, lanes.size());
		assertTrue(lanes.containsAll(List.of(GameBoard.laneLeftX, GameBoard.laneMidX, GameBoard.laneRightX)));
	}

	@Test
	public void crashShowsResultBestIsSavedAndReadBackRestartRacesAgain() throws Exception {
		// The test seeds a best of 500 that the app must read back and keep.
		File save = new File(activity.getFilesDir(), "data/savefile/best_score.sav");
		save.getParentFile().mkdirs();
		Files.writeString(save.toPath(), "500");
		GameConfig.debug = true;
		race();
		// A score of 7 stays below 500, so the best and the file must not change.
		onGame(() -> { set(board(), "score", 7); return null; });
		GameConfig.debug = false;
		waitFor(30000, () -> GameBoard.state == 6);
		assertFalse(board().player.getActions().isEmpty());
		Obstacle crashed = onGame(() -> {
			for (Actor child : board().getChildren()) if (child instanceof Obstacle && child.hasActions()) return (Obstacle) child;
			return null;
		});
		float y = onGame(crashed::getY);
		frames(5);
		// Within 5 frames the hit car moves back by more than its speed and fades.
		assertTrue(onGame(() -> board().getChildren().contains(crashed, true) && crashed.getY() < y - crashed.speed));
		assertTrue(crashed.getColor().a < 1);
		waitFor(5000, () -> GameBoard.state == 8);
		waitFor(1000, () -> crashed.getParent() == null);
		frames(2);
		// The result panel must leave the font white.
		assertEquals(Color.WHITE, onGame(() -> Assets.font1.getColor().cpy()));
		int score = get(board(), "score");
		ScoreHud result = board().resultPanel;
		assertTrue(board().getChildren().contains(result, true));
		assertEquals(score, result.currentScore);
		assertEquals(500, result.bestScore);
		assertEquals("500", Files.readString(save.toPath()));
		waitFor(1000, () -> calls.contains("trackHighScore:" + score));

		boolean road = Assets.roadVariant;
		// Button 4 restarts; each restart flips the road variant.
		tapButton(4);
		waitFor(2000, () -> GameBoard.state == 3);
		assertEquals(1f, board().player.getColor().a, 0f);
		assertNotEquals(road, Assets.roadVariant);
		assertEquals(0, (int) get(board(), "score"));
		GameConfig.debug = true;
		waitFor(8000, () -> GameBoard.state == 4);
		// A score of 601 beats 500, so the final score becomes the best and is written to the
		// file.
		onGame(() -> { set(board(), "score", 601); return null; });
		GameConfig.debug = false;
		waitFor(40000, () -> GameBoard.state == 8);
		int best = get(board(), "score");
		assertTrue(best >= 601);
		assertEquals(best, board().resultPanel.bestScore);
		assertEquals(String.valueOf(best), Files.readString(save.toPath()));
	}

	@Test
	public void fuelDrainsCanRefillsLowFuelBeepsThenOutOfFuel() throws Exception {
		// The fuel timers are shortened so the warning and the empty tank come within seconds.
		GameConfig.gameTimeStart = 4000;
		GameConfig.twentySecondsMillis = 3000;
		race();
		waitFor(1000, () -> quiet(() -> (float) get(board(), "lastWarnRemain")) != 0);
		GameConfig.debug = true;
		assertNotEquals(-1, ((long[]) get(board(), "soundIds"))[GameConfig.stateHit]);
		float full = get(board(), "remainTime");
		assertTrue(full <= 4000);
		frames(10);
		float drained = get(board(), "remainTime");
		assertTrue(drained < full);
		Player player = board().player;
		onGame(() -> {
			// The can is placed just right of the player so the two overlap on the next frame.
			Obstacle can = new Obstacle(player.getX() + 18 * GameBoard.scale, player.getY(), 0, -1, -1, false);
			GameFlowTest.<Array<Obstacle>>get(board(), "obstacles").add(can);
			board().addActor(can);
			return null;
		});
		frames(2);
		assertEquals(1, (int) get(board(), "coinCount"));
		float refilled = get(board(), "remainTime");
		// A can adds more than 2500 ms of fuel.
		assertTrue(refilled > drained + 2500);
		waitFor(8000, () -> quiet(() -> (float) get(board(), "remainTime")) <= 0);
		// Debug holds the race at state 4 with an empty tank. Switching it off lets the crash
		// state follow.
		assertEquals(4, GameBoard.state);
		GameConfig.debug = false;
		waitFor(1000, () -> GameBoard.state == 6);
		frames(2);
		assertEquals(0f, (float) get(board(), "fuelLevel"), 0);
		assertEquals("", get(board(), "countdownText"));
	}

	@Test
	public void policeOrFireTruckAfterLaneWarningAndOilSlickPushes() throws Exception {
		GameConfig.debug = true;
		race();
		// A score of 90 picks a lane and a pattern for a special vehicle. Polling below waits up
		// to 15 seconds for it.
		onGame(() -> { set(board(), "score", 90); return null; });
		frames(1);
		assertEquals(GameConfig.modeNormal, (int) get(board(), "specialState"));
		float lane = get(board(), "specialX");
		assertTrue(lane == GameBoard.laneLeftX || lane == GameBoard.laneMidX || lane == GameBoard.laneRightX);
		int pattern = get(board(), "patternType");
		Obstacle special = null;
		for (long end = System.currentTimeMillis() + 15000; special == null && System.currentTimeMillis() < end; ) {
			special = onGame(() -> {
				for (Obstacle obstacle : obstacles()) if (obstacle.getState() == GameConfig.stateJump) return obstacle;
				return null;
			});
		}
		assertTrue((int) get(board(), "specialState") < 0);
		assertEquals(lane, special.getX(), 0);
		// Only pattern 1 gives the special vehicle a positive speed.
		assertEquals(pattern == 1, special.speed > 0);

		Player player = board().player;
		float x = player.getX();
		Obstacle slick = onGame(() -> {
			Obstacle oil = new Obstacle(player.getX(), player.getY(), 0);
			GameFlowTest.<Array<Obstacle>>get(board(), "obstacles").add(oil);
			board().addActor(oil);
			return oil;
		});
		frames(15);
		// Driving over oil shifts the car by exactly one slick width and removes the slick.
		assertEquals(slick.getWidth(), Math.abs(player.getX() - x), 0.01);
		assertFalse(onGame(this::obstacles).contains(slick));
	}

	@Test
	public void pauseResumeRestartAndSoundToggle() throws Exception {
		GameConfig.debug = true;
		race();
		long[] sounds = get(board(), "soundIds");
		assertNotEquals(-1, sounds[GameConfig.soundMain]);
		// Button 9 turns sound off and clears the main sound id to -1.
		tapButton(9);
		frames(5);
		assertFalse((boolean) get(board(), "soundOn"));
		assertEquals(-1, sounds[GameConfig.soundMain]);

		tapButton(1);
		waitFor(2000, () -> GameBoard.state == 5);
		assertTrue(board().paused);
		tapButton(2);
		waitFor(2000, () -> GameBoard.state == 4);
		assertFalse(board().paused);
		// Back toggles pause, both ways.
		back();
		assertEquals(5, GameBoard.state);
		back();
		assertEquals(4, GameBoard.state);
		// Pausing the activity pauses the game, and resuming leaves it paused.
		controller.pause();
		waitFor(2000, () -> GameBoard.state == 5);
		controller.resume();
		frames(5);
		assertEquals(5, GameBoard.state);

		boolean road = Assets.roadVariant;
		tapButton(4);
		waitFor(2000, () -> GameBoard.state == 3);
		assertFalse(board().paused);
		assertNotEquals(road, Assets.roadVariant);
		assertFalse(board().getChildren().contains(board().resultPanel, true));
	}

	@Test
	public void exitButtonAndBackOnResultAskTheExitDialog() throws Exception {
		race();
		// When the count set here reaches the result panel, the interstitial shows and the counter
		// resets to 0. No banner is shown after it.
		board().adCounter = 4;
		waitFor(40000, () -> GameBoard.state == 8);
		frames(2);
		assertEquals(0, board().adCounter);
		assertTrue(calls.contains("showInterstitial"));
		assertFalse(calls.subList(calls.indexOf("showInterstitial"), calls.size()).contains("showBanner:true"));

		// Button 5 asks to exit. The result panel hides while the dialog shows and returns on No,
		// the positive button.
		tapButton(5);
		waitFor(2000, () -> activity.exitDialogShowing);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		frames(2);
		assertFalse(board().resultPanel.isVisible());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(2000, () -> board().resultPanel.isVisible());

		back();
		waitFor(2000, () -> activity.exitDialogShowing);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The button and back each called showExitDialog.
		assertTrue(calls.indexOf("showExitDialog") != calls.lastIndexOf("showExitDialog"));
	}

	@Test
	public void shareWritesTheBestScorePngThenSharesIt() throws Exception {
		gameOver();
		int best = board().resultPanel.bestScore;
		tapButton(6);
		waitFor(5000, () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(calls.contains("shareImage"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		BufferedImage image = ImageIO.read(new File(stream.getPath()));
		assertEquals(512, image.getWidth());
		// the digits are the gift font's glyphs, centred, from 39 % of the height down; the rest is the banner
		BitmapFont.BitmapFontData gift = new BitmapFont.BitmapFontData(Gdx.files.internal("data/font/GiftFont.fnt"), false);
		int textWidth = 0;
		for (char digit : String.valueOf(best).toCharArray()) textWidth += gift.getGlyph(digit).width;
		int minX = image.getWidth(), maxX = -1;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) != 0xff000040) {
					// The rows start at 256 * 39 / 100 = 99 with integer division and span one
					// line height.
					assertTrue(y >= 256 * 39 / 100 && y < 256 * 39 / 100 + gift.lineHeight);
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
				}
		// For example, a text width of 100 keeps the pixels in x 206 to 305.
		assertTrue(minX >= (512 - textWidth) / 2 && maxX < (512 + textWidth) / 2);
		// The drawn span covers at least half the text width, so the digits really are drawn.
		assertTrue(maxX - minX >= textWidth / 2);
	}

	@Test
	public void leaderboardSubmitsTheScore() throws Exception {
		gameOver();
		int score = get(board(), "score");
		tapButton(11);
		// Without sign-in, the score from the result panel waits as pending.
		waitFor(3000, () -> activity.scorePending);
		assertEquals(score, activity.pendingScore);
		assertTrue(calls.contains("submitScore:" + score));
	}
}
