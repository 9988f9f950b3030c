package com.game.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Static holders for all game graphics, fonts and sounds. Set assetPrefix before load(), because
 * every atlas path is built from it; a null prefix is joined as the text "null".
 */
public final class Assets {
	/**
	 * Starts true, and unload() sets it back to true. load() calls loadRoad(false), so this
	 * mismatch forces the road atlas to load, even though unload() leaves roadAtlas non-null after
	 * disposing it.
	 */
	public static boolean roadVariant = true;
	// HUD
	public static TextureRegion[] borderRegions;
	public static TextureRegion scoreBoxRegion;
	public static TextureRegion panelRegion;
	public static TextureAtlas borderAtlas;
	public static TextureAtlas logoAtlas;
	public static TextureRegion logoRegion;
	public static TextureRegion spareRegion;
	public static BitmapFont smallFont;

	/** Background textures **/
	public static TextureAtlas roadAtlas;
	public static TextureRegion roadRegion;
	public static TextureRegion[] decorRegions;
	public static TextureRegion scoreBgRegion;
	public static TextureRegion scoreFontRegion;
	public static TextureAtlas scoreFontAtlas;

	/** Splash Screen textures **/
	public static TextureAtlas splashAtlas;
	public static TextureRegion splashRegion;
	public static TextureRegion titleRegion;

	/** Texture file prefix **/
	public static String assetPrefix;

	/** Road element textures **/
	public static TextureAtlas carAtlas;
	public static TextureAtlas updateAtlas;
	public static TextureRegion playerCarRegion;
	public static TextureRegion gasRegion;
	public static TextureRegion gas1Region;
	public static TextureRegion[] nonPlayerCarRegions;
	public static TextureRegion[] updateRegions;
	public static TextureAtlas birdAtlas;
	public static TextureAtlas fuelAtlas;
	public static TextureRegion nitroRegion;
	public static TextureRegion[] birdRegions;
	public static TextureRegion[] fuelRegions;
	// another elements
	public static TextureRegion bestScoreRegion;
	public static TextureRegion highScoreRegion;
	// font
	public static BitmapFont font1;
	//shake textures
	public static TextureAtlas shakeAtlas;
	public static TextureRegion shakeRegion = null;
	
	// sounds
	public static Sound[] sounds;
	
	//particle
	public static ParticleEffect particleEffect;

	public static void load() {
		// font
		font1 = new BitmapFont(Gdx.files.internal("data/font/font1.fnt"), Gdx.files.internal("data/font/font1.png"), false);
		smallFont = new BitmapFont(Gdx.files.internal("data/font/SmallFont.fnt"), Gdx.files.internal("data/font/SmallFont.png"), false);

		// Load Splash Screen
		splashAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "BackGround/txSplash.atlas"));
		splashRegion = splashAtlas.findRegion("splash");
		titleRegion = splashAtlas.findRegion("title");

		// Load logo props
		logoAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "BackGround/Logo.atlas"));
		logoRegion = logoAtlas.findRegion("Logo");

		// Load border props
		borderAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "Border/borderImg.atlas"));
		// Callers pick a slot by its fixed index. Index 3 is never assigned and stays null.
		borderRegions = new TextureRegion[12];
		borderRegions[2] = borderAtlas.findRegion("Resume");
		borderRegions[4] = borderAtlas.findRegion("Restart");
		borderRegions[5] = borderAtlas.findRegion("Exit");
		borderRegions[6] = borderAtlas.findRegion("MoreGame");
		borderRegions[0] = borderAtlas.findRegion("play");
		borderRegions[8] = borderAtlas.findRegion("play1");
		borderRegions[1] = borderAtlas.findRegion("Pause");
		borderRegions[7] = borderAtlas.findRegion("Pause1");
		borderRegions[9] = borderAtlas.findRegion("sound");
		borderRegions[10] = borderAtlas.findRegion("sound1");
		borderRegions[11] = borderAtlas.findRegion("LeaderBoard");
		scoreBoxRegion = borderAtlas.findRegion("BO");

		panelRegion = borderAtlas.findRegion("Nen");
		bestScoreRegion = borderAtlas.findRegion("Bestscore");
		highScoreRegion = borderAtlas.findRegion("Highscore");

		// Load road props and another props
		loadRoad(false);

		// Load Elements
		loadBird();
		loadFuel();
		loadCar();

		//load update
		updateAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "update1/update1.atlas"));
		updateRegions = new TextureRegion[7];
		updateRegions[0] = updateAtlas.findRegion("Police");
		updateRegions[1] = updateAtlas.findRegion("Police1");
		updateRegions[2] = updateAtlas.findRegion("Police2");
		updateRegions[3] = updateAtlas.findRegion("Dirty");
		updateRegions[4] = updateAtlas.findRegion("Warning");
		updateRegions[5] = updateAtlas.findRegion("Dirty1");
		updateRegions[6] = updateAtlas.findRegion("Dirty11");

		//loading sounds
		sounds = new Sound[GameConfig.stateMenu];
		sounds[GameConfig.stateWalk] = Gdx.audio.newSound(Gdx.files.internal("data/sound/crash.mp3"));
		sounds[GameConfig.soundMain] = Gdx.audio.newSound(Gdx.files.internal("data/sound/main.mp3"));
		sounds[GameConfig.stateJump] = Gdx.audio.newSound(Gdx.files.internal("data/sound/GetFuel.mp3"));
		sounds[GameConfig.soundCountdown] = Gdx.audio.newSound(Gdx.files.internal("data/sound/Countdown.mp3"));
		sounds[GameConfig.stateHit] = Gdx.audio.newSound(Gdx.files.internal("data/sound/warning.mp3"));
		sounds[GameConfig.stateDead] = Gdx.audio.newSound(Gdx.files.internal("data/sound/police.mp3"));
		sounds[GameConfig.stateWin] = Gdx.audio.newSound(Gdx.files.internal("data/sound/fire-truck.mp3"));
		
		//loading effect
		particleEffect = new ParticleEffect();
		// The second handle is the directory where the effect's images are looked up.
		particleEffect.load(Gdx.files.internal("data/eff.p"), Gdx.files.internal("data"));
	}

	public static void unload() {
		// HUD
		borderAtlas.dispose();
		// Regions point into the disposed atlas textures; they are nulled so nothing draws from
		// freed textures.
		borderRegions[2] = null;
		borderRegions[4] = null;
		borderRegions[5] = null;
		borderRegions[6] = null;
		borderRegions[0] = null;
		borderRegions[8] = null;
		borderRegions[1] = null;
		borderRegions[7] = null;
		borderRegions[9] = null;
		borderRegions[10] = null;
		borderRegions[11] = null;
		scoreBoxRegion = null;
		panelRegion = null;
		bestScoreRegion = null;
		highScoreRegion = null;

		// Props
		roadVariant = true;
		roadAtlas.dispose();
		scoreFontAtlas.dispose();
		roadRegion = null;

		for (int i = 0; i < decorRegions.length; i++) {
			decorRegions[i] = null;
		}
		scoreBgRegion = null;
		// A null scoreFontRegion makes the next loadRoad() reload the score font atlas disposed
		// above.
		scoreFontRegion = null;

		// Elements
		birdAtlas.dispose();
		for (int i = 0; i < birdRegions.length; i++) {
			birdRegions[i] = null;
		}

		fuelAtlas.dispose();
		for (int i = 0; i < fuelRegions.length; i++) {
			fuelRegions[i] = null;
		}

		carAtlas.dispose();
		playerCarRegion = null;
		gasRegion = null;
		gas1Region = null;
		for (int i = 0; i < nonPlayerCarRegions.length; i++) {
			nonPlayerCarRegions[i] = null;
		}
		updateAtlas.dispose();
		for (int i = 0; i < updateRegions.length; i++) {
			updateRegions[i] = null;
		}

		// Sounds and fonts
		for (int i = 0; i < sounds.length; i++) {
			sounds[i].dispose();
		}
		font1.dispose();
		smallFont.dispose();
		
		// destroy effect.
		particleEffect.dispose();
	}

	/**
	 * Disposes only atlases made by load(), so it must follow load(). Call it once the splash and
	 * logo are no longer drawn.
	 */
	public static void disposeSplash() {
		splashAtlas.dispose();
		logoAtlas.dispose();
		splashRegion = null;
		titleRegion = null;
		logoRegion = null;
	}

	private static void loadFuel() {
		// load fuel props
		fuelAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "Border/fuel.atlas"));
		fuelRegions = new TextureRegion[7];
		String fuelString = null;
		// Names run "Xang", "Xang1" … "Xang6": the first has no suffix.
		for (int i = 0; i < 7; i++) {
			if(i ==0)
				fuelString = "Xang";
			else
				fuelString = "Xang" + i;
			fuelRegions[i] = fuelAtlas.findRegion(fuelString);
		}
	}

	/**
	 * true loads roadImg2, false loads roadImg. Nothing reloads unless no atlas exists yet or the
	 * variant differs from the one last loaded.
	 */
	public static void loadRoad(boolean tutorial) {
		if (roadAtlas == null || roadVariant != tutorial) {
			roadVariant = tutorial;
			if (tutorial)
				roadAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "Road/roadImg2.atlas"));
			else
				roadAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "Road/roadImg.atlas"));

			roadRegion = roadAtlas.findRegion("Road");
			decorRegions = new TextureRegion[14];
			for (int i = 0; i < decorRegions.length; i++) {
				// Names run "decor1" to "decor14", one above the index.
				decorRegions[i] = roadAtlas.findRegion("decor" + (i + 1));
			}

			scoreBgRegion = roadAtlas.findRegion("BG_Score");
			// The score font atlas is shared by both road variants. It loads once and again only
			// after unload() nulls the region.
			if (scoreFontRegion == null) {
				scoreFontAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "Road/font_score.atlas"));
				scoreFontRegion = scoreFontAtlas.findRegion("Font_Score");
			}
		}
	}

	private static void loadBird() {
		// load bird
		birdAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "bird/bird.atlas"));
		birdRegions = new TextureRegion[3];
		for (int i = 0; i < 3; i++) {
			birdRegions[i] = birdAtlas.findRegion("bird" + i);
		}

		nitroRegion = birdAtlas.findRegion("nitro");
	}

	/**
	 * MathUtils.random(2) returns 0, 1 or 2, matching the three regions.
	 */
	public static TextureRegion randomBirdRegion() {
		if (birdRegions == null)
			loadBird();
		return birdRegions[MathUtils.random(2)];
	}

	private static void loadCar() {
		// car
		carAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "Car/carImg.atlas"));
		playerCarRegion = carAtlas.findRegion("PlayerCar");
		gasRegion = carAtlas.findRegion("Gas");
		gas1Region = carAtlas.findRegion("Gas1");
		nonPlayerCarRegions = new TextureRegion[8];
		for (int i = 0; i < nonPlayerCarRegions.length; i++) {
			// Names run "NonPlayerCar1" to "NonPlayerCar8".
			nonPlayerCarRegions[i] = carAtlas.findRegion("NonPlayerCar" + (i + 1));
		}
	}
	
	/**
	 * Kept outside load() and unload(). Pair every loadShake() with one disposeShake();
	 * disposeShake() first fails on a null atlas.
	 */
	public static void loadShake(){
		shakeAtlas = new TextureAtlas(Gdx.files.internal(assetPrefix + "BackGround/shake.atlas"));
		shakeRegion = shakeAtlas.findRegion("shake");
	}
	
	public static void disposeShake(){
		shakeAtlas.dispose();
		shakeRegion = null;
	}
}
