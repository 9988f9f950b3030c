/*
 * Runs a lane-based driving game on a scene2d Table. A static state code advanced by act() moves
 * it through setup, splash, a tap-to-continue prompt, a countdown, a speed ramp, the running game,
 * pause, crash and the result screen, and draw() paints the matching overlay for each state. While
 * running, act() steers the player from the accelerometer, spawns obstacle batches and bonuses
 * whenever the spawnGap distance budget runs out, scores over time and drains a time-based fuel
 * gauge. checkCollisions() turns overlaps into coins, pushes or a crash, and handleButtons() turns
 * the public touchX, touchY and touchMode fields into button taps for the menus laid out by
 * layoutResult(). Speeds are shared through GameConfig's static fields, and view sizes and lane X
 * positions are static fields here that the constructor may rewrite.
 */
package com.game.play;

import game.core.platform.api.PlatformHandler;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

/* ---------------------------
   Main gameplay board table
   --------------------------- */
public final class GameBoard extends Table
{
    /**
     * Global state code read by act() and draw(). act() moves it from 0 to 1 to 2, the play button
     * sets 10, then come 3 (countdown), 9 (speed ramp) and 4 (running), with 5 for pause, 6 after
     * a crash or empty tank, and 8 for the result screen. Because it is static, every GameBoard
     * shares it, and the constructor resets it to 0.
     */
    public static int state           = 0;
    /**
     * Only the constructor changes this, and only when viewHeight is 320. For example, with scale
     * 0.25 it becomes 320 / (1280 × 0.25) = 1.
     */
    public static float fontScale           = 1;
    /**
     * Multiplier applied to texture region sizes and speeds. Region sizes are in reference pixels
     * and are multiplied by this before they are drawn or used for layout.
     */
    public static float scale               = 1;
    /**
     * Logical view size. The constructor sizes the table to it, and button, HUD and text positions
     * are derived from it.
     */
    public static float viewWidth           = 360;
    public static float viewHeight          = 640;
    /**
     * Only compared with 720 in the constructor. A 720-wide reference switches the lane X
     * positions to values scaled from that layout.
     */
    public static float refWidth            = 360;
    public static float refHeight           = 640;
    /**
     * X positions of the three lanes used by every obstacle, bonus and special marker. Random
     * picks of 1, 2 and 3 map to left, middle and right throughout act().
     */
    public static float laneLeftX           = 84;
    public static float laneMidX            = 154;
    public static float laneRightX          = 226;
    public static boolean appPaused         = false;

    /**
     * Created in state 0 and re-added by reset() at the end of the child list, so it draws above
     * actors added before it.
     */
    public Player player;

    public  int gameTicks                      = 0;
    /**
     * Track speed in scaled units, set by updateSpeed() as GameConfig.scrollSpeed × scale and
     * copied to the track.
     */
    float scrollSpeed                           ;

    private ScrollingLayer track;
    private BitmapFont titleFont;
    private BitmapFont hintFont;
    private String countdownText;
    private boolean countdownPending;
    /**
     * Set to 1 when a special obstacle is placed from the bottom. It adds another quarter height
     * to that batch's gap and is cleared after the next regular batch.
     */
    private int extraSpawn              ;
    /**
     * Kind of the upcoming special obstacle, chosen at random as 1 or 2 when the warning starts.
     * Kind 1 is placed above the view and kind 2 at the bottom edge; the kind also selects which
     * sound plays.
     */
    private int patternType             ;
    /**
     * Start of the timed run in millis. While it is -1 the score and remaining-time block in the
     * running step is skipped.
     */
    private long runStartTime                          = 0;
    /**
     * Moment pauseGame() ran. Resuming shifts every timer forward by the time elapsed since then.
     */
    private long pauseStartTime                        = 0;
    /**
     * Speed given to new regular obstacles. The ramp sets it to GameConfig.moveSpeed × scale, and
     * it is raised in steps when a batch spawns on a score that is a multiple of 200.
     */
    public float obstacleSpeed                       = 0;

    // Spawn timing state
    private boolean spawnPending                       = false;
    /**
     * Millis between bonus pickups. Once this long has passed since lastSpawnTime, spawnPending is
     * set and the next regular batch adds a bonus. State 0 sets it to 18000, giving roughly one
     * bonus every 18 seconds.
     */
    private float spawnDelay                           = 0;
    /**
     * Time the last bonus was placed. Resume shifts it forward so that paused time does not count
     * toward spawnDelay.
     */
    private long lastSpawnTime                         = 0;
    /**
     * Millis per score point, computed as baseMoveSpeed / moveSpeed × 3000. Driving at twice the
     * base speed therefore scores a point every 1500 ms instead of every 3000 ms.
     */
    float spawnInterval                         ;

    /**
     * Every live obstacle, coin and special car. Each one is also a child actor, so removing it
     * means dropping it from this list and from the children.
     */
    private Array<Obstacle> obstacles;

    // Time / fuel / collectibles
    private float remainTime                           = 0;
    /**
     * remainTime mapped onto 0 to 196, where 196 is a full tank. Reaching exactly 0 ends the run
     * outside debug mode.
     */
    private float fuelLevel                            = 0;
    /**
     * Pickup counts that each add a fixed amount of time in the remainTime formula. Only coinCount
     * is raised in this class, when an obstacle in state 6 is hit.
     */
    private int bonusTimeOne                           = 0;
    private int bonusTimeTwo                           = 0;
    private int coinCount                              = 0;

    // Gameplay state
    private long stateStartTime                        = 0;
    /**
     * Time of the last score point. A value of 0 means not started, and the running step then
     * seeds it with the current time.
     */
    private long lastDistanceTick                      = 0;
    private long lastFrameTime                         = 0;
    /**
     * remainTime at the last low-fuel beep. A value of 0 means no beep yet this run, so the first
     * beep sounds at once.
     */
    private float lastWarnRemain                       = 0;

    // Scoring / persistence
    private int score                                  = 0;
    /**
     * -1 until layoutResult() first reads the save file; after that it is never reloaded from
     * disk.
     */
    private int bestScore                              = -1;

    // UI / Input
    public boolean paused                             = false;
    /**
     * Touch input consumed by handleButtons(), where -1 coordinates mean no touch. While running,
     * touchMode 1 speeds the car up and 2 slows it down. Mode 2 also counts as the release on the
     * tap-to-continue screen, and 3 is the neutral value set by the play button.
     */
    public float touchX                               = -1;
    public float touchY                               = -1;
    public int touchMode                              = 3;
    /**
     * Distance left before the next obstacle batch. Each running frame subtracts baseMoveSpeed ×
     * scale, and a batch spawns once it is 0 or less. For example, a gap of 300 with 5 subtracted
     * per frame waits 60 frames.
     */
    public float spawnGap                             = 0;
    /**
     * Created on the first pause or crash and reused afterward. The pause/result step in act()
     * reads it, so it must exist before state 5 or 8 is reached.
     */
    ScoreHud resultPanel                                = null;

    // Audio
    private boolean soundStarted                       = false;
    private boolean soundOn                            = true;

    // Animation / Ads
    private int animTick                               = 0;
    /**
     * adShown limits the state 8 handling to once per result screen, and adCounter counts result
     * screens between calls to MainGame.exitApp().
     */
    boolean adShown                                     = false;
    int adCounter                                       = 0;

    // Special system
    private long lastSpecialTime                       = -1;
    /**
     * Phase of the special-obstacle cycle. modeEasy is idle, modeNormal is the flashing warning,
     * modeHard means place the special on the next batch, and specialCooldown is set once it is
     * placed. While the value is below modeEasy, each batch that spawns raises it by one.
     */
    private int specialState                          = GameConfig.modeEasy;
    /**
     * Lane X of the warning marker and of the special obstacle, chosen when the warning starts.
     */
    private float specialX                            = 0;
    /**
     * Target lane X handed to trigger() on obstacles spawned in the next batch.
     */
    private float nextLaneX                           = -1;

    // Result panel / back key
    private boolean menuOpen;
    /**
     * Last accepted back-key press. isKeyPressed stays true while the key is held, so presses
     * within 500 ms of this are ignored.
     */
    private long lastBackPressTime;

    // Visual FX helpers
    private int lastPattern          = -1;
    /**
     * Texture of the score digit strip, fetched on first HUD draw and kept afterward.
     */
    Texture barTexture                   = null;
    /**
     * Source row offsets into the digit strip, indexed by a digit 0 to 9. Each score counter
     * scrolls toward barSteps[digit].
     */
    private final int[] barSteps     = {0, 81, 168, 252, 335, 417, 500, 583,  667, 750};

    private PlatformHandler platformBridge;
    /**
     * Per-slot flag: 1 while the button is a child and receives touches, -1 while it is removed.
     */
    private int[] buttonStates;
    /**
     * Names passed to trackTouch when the matching button is tapped.
     */
    public String[] buttonNames;
    /**
     * Only slots 0, 1, 2, 4, 5, 6, 9 and 11 are filled; the rest stay null.
     */
    private MenuButton[] buttons;

    /**
     * Id from the last play of each sound, indexed by GameConfig sound constants. -1 means nothing
     * recorded, which stopSounds() and the main-loop check rely on.
     */
    private long[] soundIds;
    /**
     * Current animated source offset of each score counter, with index 0 the ones digit.
     */
    private int[] barLevels;
    /**
     * Decimal digits of the score, least significant first.
     */
    private int[] scoreDigits;
    private String hintText;

    /**
     * Builds the table and its buttons only. The track, player and obstacle list are created
     * later, in state 0 of act(). Because static state is set to 0 here, constructing a board
     * restarts the whole flow.
     */
    public GameBoard()
    {
        setBounds(0, 0, viewWidth, viewHeight);
        // Clipping keeps obstacles spawned above the top edge hidden until they scroll in.
        setClip(true);

        state = 0;
        paused = false;
        // 196 is the full-tank value, the same constant used by the fuel formula in act().
        fuelLevel = 196;
        remainTime = GameConfig.gameTimeStart;

        this.platformBridge = PlatformHandler.instance;
        this.buttonStates = new int[12];
        this.buttonNames = new String[12];

        for (int i = 0; i < 12; ++i) {
            this.buttonStates[i] = -1;
            this.buttonNames[i] = "NULL";
        }

        buttons = new MenuButton[12];

        // Play button
        buttons[0] = new MenuButton(Assets.borderRegions[0], GameBoard.viewWidth / 2, GameBoard.viewHeight / 2, 100, 100, Assets.borderRegions[8], -1);
        this.buttonNames[0] = "BTN_PLAY";
        buttons[0].setSize(GameBoard.viewWidth / 4, GameBoard.viewWidth / 4);

        // Pause button
        buttons[1] = new MenuButton(Assets.borderRegions[1], GameBoard.viewWidth - Assets.borderRegions[1].getRegionWidth() * scale / 2, GameBoard.viewHeight - Assets.borderRegions[1].getRegionHeight() * scale / 2, 50, 50, Assets.borderRegions[7], -1);
        this.buttonNames[1] = "BTN_PAUSE";

        // Resume, restart, exit, share, leaderboard, sound
        buttons[2] = new MenuButton(Assets.borderRegions[2], GameBoard.viewWidth / 2, GameBoard.viewHeight / 2, 100, 100, null, -1);
        this.buttonNames[2] = "BTN_RESUME";

        buttons[4] = new MenuButton(Assets.borderRegions[4], GameBoard.viewWidth / 2, GameBoard.viewHeight / 2, 100, 100, null, -1);
        this.buttonNames[4] = "BTN_RESTART";

        buttons[5] = new MenuButton(Assets.borderRegions[5], GameBoard.viewWidth / 2, GameBoard.viewHeight / 2, 100, 100, null, -1);
        this.buttonNames[5] = "BTN_EXIT";

        buttons[6] = new MenuButton(Assets.borderRegions[6], GameBoard.viewWidth / 2, GameBoard.viewHeight / 2, 100, 100, null, -1);
        this.buttonNames[6] = "BTN_SHARE";

        // Anchored half a region in from the left and top edges, so the sound button sits in the
        // top-left corner.
        float soundY = GameBoard.viewHeight - Assets.borderRegions[9].getRegionHeight() * GameBoard.scale / 2;
        float soundX = Assets.borderRegions[9].getRegionWidth() * GameBoard.scale / 2;
        buttons[9] = new MenuButton(Assets.borderRegions[9], soundX, soundY, 50, 50, Assets.borderRegions[10], 0);
        this.buttonNames[9] = "BTN_SOUND";

        buttons[11] = new MenuButton(Assets.borderRegions[11], GameBoard.viewWidth / 2, GameBoard.viewHeight / 2, 100, 100, null, -1);
        this.buttonNames[11] = "BTN_LBOARD";

        // Layout adjustments based on reference resolution
        if (GameBoard.refWidth == 720) {
            GameBoard.laneLeftX = 168 * GameBoard.scale;
            GameBoard.laneMidX = (GameBoard.viewWidth-Assets.playerCarRegion.getRegionWidth() * GameBoard.scale) / 2;
            GameBoard.laneRightX = 460 * GameBoard.scale;
        }

        if (GameBoard.viewHeight == 320) {
            GameBoard.fontScale = GameBoard.viewHeight / (1280 * GameBoard.scale);
        }

        // One id slot per sound, all starting at -1.
        this.soundIds = new long[GameConfig.stateMenu];
        for (int j = 0; j < GameConfig.stateMenu; ++j) 
        {
            this.soundIds[j] = -1;
        }

        this.barLevels = new int[5];
        this.scoreDigits = new int[5];
        for (int j = 0; j < 5; ++j) {
            this.barLevels[j] = 0;
            this.scoreDigits[j] = 0;
        }

        this.hintText = "Touch and hold to accelerate";
    }

    /**
     * Stops each sound that has a recorded id and clears all ids to -1, so the running step can
     * restart the main loop later. It runs every frame on the pause/result path and when sound is
     * switched off.
     */
    public final void stopSounds() {
        for (int i = 0; i < GameConfig.stateMenu; ++i) {
            if (this.soundIds[i] != -1) {
                Assets.sounds[i].stop();
            }
            this.soundIds[i] = -1;
        }
    }

    /**
     * Lays out the panel's buttons upward from the panel's bottom edge. Exit goes on the right of
     * the first row (skipped on iOS), share and leaderboard go on the left of that row only when
     * pause is false, restart sits above, and resume goes higher still only when pausing. It also
     * removes the pause button, loads or saves the best score and hands the scores to the panel,
     * which must already be added and sized.
     */
    private void layoutResult(boolean pause) 
    {
        // Horizontal margin: a quarter of the panel width left over after two exit-button widths.
        // For example, a 300-wide panel with 60-wide buttons gives (300 − 120) / 4 = 45.
        float spacing = (this.resultPanel.getWidth() - this.buttons[5].getBounds().width * 2) / 4;
        // Centre X that puts the button's right edge one margin inside the panel's right edge.
        float centerX = this.resultPanel.getX() + this.resultPanel.getWidth() - this.buttons[5].getBounds().width / 2 - spacing;

        // The first row's centre sits three quarters of a button height above the panel's bottom.
        float rowY = this.resultPanel.getY() + this.buttons[5].getBounds().height * 3 / 4;
        if (Gdx.app.getType() != Application.ApplicationType.iOS) 
        {
            this.buttons[5].setAnchor(centerX, rowY);
            this.addActor(this.buttons[5]);
            this.buttonStates[5] = 1;
        }

        if (!pause) 
        {
            float shareX = this.resultPanel.getX() + this.buttons[6].getBounds().width;
            this.buttons[6].setAnchor(shareX, rowY);
            this.addActor(this.buttons[6]);
            this.buttonStates[6] = 1;
            float leaderboardX = shareX + (this.buttons[6].getBounds().width / 2 + this.buttons[11].getBounds().width);
            this.buttons[11].setAnchor(leaderboardX, rowY);
            this.addActor(this.buttons[11]);
            this.buttonStates[11] = 1;
        }
        // Rows step up by three quarters of a button height. The panel receives this height and
        // the margin to place its own content.
        rowY += this.buttons[5].getBounds().height * 3 / 4;
        this.resultPanel.offsetX = spacing;
        this.resultPanel.baseY = rowY;
        centerX = this.resultPanel.getX() + this.resultPanel.getWidth() - this.buttons[4].getBounds().width / 2 - spacing;
        rowY += Assets.scoreBoxRegion.getRegionHeight() * scale / 2;
        this.buttons[4].setAnchor(centerX, rowY);
        this.addActor(this.buttons[4]);
        this.buttonStates[4] = 1;
        if (pause) 
        {
            centerX = this.resultPanel.getX() + this.resultPanel.getWidth() - this.buttons[2].getBounds().width / 2 - spacing;
            // Resume clears the score box and best-score images plus fixed padding, so it sits
            // above the panel's score display.
            rowY += (Assets.scoreBoxRegion.getRegionHeight() + 10) * scale + (Assets.bestScoreRegion.getRegionHeight() + 20) * scale;
            this.buttons[2].setAnchor(centerX, rowY);
            this.addActor(this.buttons[2]);
            this.buttonStates[2] = 1;
        }
        this.removeActor(this.buttons[1]);
        this.buttonStates[1] = -1;
        // The best score is loaded only once. The file must hold a plain decimal integer, because
        // Integer.valueOf throws on anything else. A missing file counts as 0.
        if (this.bestScore == -1) 
        {
            FileHandle saveFile = Gdx.files.local("data/savefile/best_score.sav");
            if (saveFile.exists()) 
            {
                String saved = saveFile.readString();
                this.bestScore = Integer.valueOf(saved);
            } 
            else
            {
                this.bestScore = 0;
            }
        }
        // Only a finished run, never a pause, may set and save a new best. The write replaces the
        // file contents.
        if (!pause && this.score > this.bestScore) 
        {
            this.bestScore = this.score;
            Gdx.files.local("data/savefile/best_score.sav").writeString(Integer.toString(this.bestScore), false);
        }
        // If this run's score beats the panel's current bestScore, that field takes the score;
        // otherwise it takes the stored best. For example, a panel holding 55 with a score of 40
        // ends up showing 55.
        ScoreHud hud = this.resultPanel;
        int current = this.score;
        int best = this.bestScore;
        hud.currentScore = current;
        if (hud.currentScore > hud.bestScore) 
        {
            hud.bestScore = hud.currentScore;
            return;
        }
        hud.bestScore = best;
    }

    /**
     * Removes the buttons that layoutResult(pause) added, so callers must pass the same pause flag
     * used for layout. It does not restore the pause button; callers add that back themselves.
     */
    private void hideButtons(boolean pause) 
    {
        if (pause) 
        {
            this.removeActor(this.buttons[2]);
            this.buttonStates[2] = -1;
        }
        if (!pause) 
        {
            this.removeActor(this.buttons[6]);
            this.buttonStates[6] = -1;
            this.removeActor(this.buttons[11]);
            this.buttonStates[11] = -1;
        }
        this.removeActor(this.buttons[4]);
        this.buttonStates[4] = -1;
        this.removeActor(this.buttons[5]);
        this.buttonStates[5] = -1;
    }

    /**
     * Passes the current touch to every existing button, then acts on each one that reports a tap.
     * Inactive slots get -1, -1 so a removed button cannot register a hit. Each tap check is
     * independent, so one call can handle several buttons.
     */
    public final void handleButtons() 
    {
        int i;
        for (i = 0; i < 12; ++i) 
        {
            if (buttons[i] != null) 
            {
                if (this.buttonStates[i] != -1) 
                {
                    buttons[i].setTouch(this.touchX, this.touchY, this.touchMode);
                } 
                else 
                {
                    buttons[i].setTouch(-1, -1, this.touchMode);
                }
            }
        }
        // A release is delivered once: after the buttons have seen it, the coordinates are
        // cleared.
        if (this.touchMode == 2) 
        {
            this.touchX = -1;
            this.touchY = -1;
        }
        // Play goes to the tap-to-continue state 10, loads its shake image and hides the banner.
        if (this.buttons[0].isTapped()) 
        {
            this.touchMode = 3;
            this.stateStartTime = TimeUtils.millis();
            this.removeActor(this.buttons[0]);
            this.buttonStates[0] = -1;
            GameBoard.state = 10;
            PlatformHandler.instance.trackTouch(this.buttonNames[0]); //Game start
            Assets.loadShake();
            PlatformHandler.instance.showBanner(false);
        }
        if (this.buttons[1].isTapped()) 
        {
            this.pauseGame();
            PlatformHandler.instance.trackTouch(this.buttonNames[1]); //Game pause
        }
        // Resume shifts every timestamp by the paused duration. A 4000 ms pause moves all four
        // forward by 4000, so spawn, score and fuel timers ignore the pause.
        if (this.buttons[2].isTapped()) 
        {
            this.hideButtons(this.paused);
            this.addActor(this.buttons[1]);
            this.buttonStates[1] = 1;
            long time = TimeUtils.millis() - this.pauseStartTime;
            this.stateStartTime += time;
            this.lastSpawnTime += time;
            this.runStartTime += time;
            this.lastDistanceTick += time;
            this.removeActor(this.resultPanel);
            this.paused = false;
            GameBoard.state = 4;
            PlatformHandler.instance.trackTouch(this.buttonNames[2]); //Game resume
        }
        // Restart flips the road variant and calls reset(), which returns the game to countdown
        // state 3.
        if (this.buttons[4].isTapped()) 
        {
            this.hideButtons(this.paused);
            this.addActor(this.buttons[1]);
            this.buttonStates[1] = 1;
            this.removeActor(this.resultPanel);
            this.paused = false;
            Assets.loadRoad(!Assets.roadVariant);
            this.reset();
            PlatformHandler.instance.trackTouch(this.buttonNames[4]); //Game restart
        }
        // Exit requests the platform dialog and hides the panel. menuOpen keeps it hidden until
        // the dialog has appeared and closed.
        if (this.buttons[5].isTapped()) 
        {
            PlatformHandler.instance.trackTouch(this.buttonNames[5]); //Game exit
            PlatformHandler.instance.showExitDialog();
            this.setPanelVisible(false);
            this.menuOpen = true;

        }
        // Draws the best score onto a banner image using glyphs copied from the bitmap font's page
        // image, then writes the image out and shares it.
        if (this.buttons[6].isTapped()) 
        {
            PlatformHandler.instance.trackTouch(this.buttonNames[6]); //Game share
            int best = this.bestScore;
            Pixmap banner = new Pixmap(Gdx.files.internal("data/banner.png"));
            BitmapFont.BitmapFontData fontData = new BitmapFont.BitmapFontData(Gdx.files.internal("data/font/GiftFont.fnt"), false);
            Pixmap fontPixmap = new Pixmap(Gdx.files.internal(fontData.imagePaths[0]));
            String text = String.valueOf(best);
            // The first pass adds up glyph widths so the text can be centred. For example, a
            // 600-wide banner with 90 pixels of text starts at (600 − 90) / 2 = 255.
            int textWidth = 0;
            int charIndex = 0;
            while (charIndex < text.length()) 
            {
                textWidth += fontData.getGlyph(text.charAt(charIndex)).width;
                ++charIndex;
            }
            int textX = (banner.getWidth() - textWidth) / 2;
            // The text's top edge sits at 39% of the banner height. Glyphs are copied unscaled and
            // placed side by side by width only.
            int textY = banner.getHeight() * 39 / 100;
            int glyphIndex = 0;
            while (glyphIndex < text.length()) 
            {
                BitmapFont.Glyph glyph = fontData.getGlyph(text.charAt(glyphIndex));
                banner.drawPixmap(fontPixmap, textX, textY, glyph.srcX, glyph.srcY, glyph.width, glyph.height);
                textX += glyph.width;
                ++glyphIndex;
            }
            fontPixmap.dispose();
            // An encoder failure is ignored; whether sharing happens depends only on
            // saveShareImage().
            try {
                PngEncoder.encode(banner);
            }
            catch (Exception ignored) {}
            if (GameBoard.saveShareImage(banner)) 
            {
                PlatformHandler.instance.shareImage("I've got new best score on MaxSpeed. Catch me if you can!", "https://play.google.com/store/apps/details?id=com.game.maxspeed");
            }
            banner.dispose();
        }
        // Submits the current run's score, not the stored best.
        if (this.buttons[11].isTapped()) 
        {
            PlatformHandler.instance.trackTouch(this.buttonNames[11]); //Game leaderboard
            PlatformHandler.instance.submitScore(this.score);
        }
        // Sounds are stopped before soundOn turns false, so nothing keeps playing. Turning sound
        // back on lets the running step restart the main loop.
        if (this.buttons[9].isTapped()) 
        {
            if (this.soundOn) 
            {
                this.stopSounds();
            }
            this.soundOn = !this.soundOn;
            PlatformHandler.instance.trackTouch(this.buttonNames[9]);
        }
    }

    /**
     * Advances the game by one frame. The labeled blocks route each state: break clock skips
     * straight to the back-key check, break running goes to the running-game step, and a plain
     * break (states 5 and 8) goes to the pause/result step.
     */
    @Override
    public final void act(float delta) 
    {
        if (!this.paused) 
        {
            super.act(delta);
        }
        // Past the int maximum the counter wraps negative, which would push the modulo blink tests
        // below zero; clamping restarts the count at 0.
        if (this.animTick < 0) 
        {
            this.animTick = 0;
        }
        ++this.animTick;
        clock:
        {
            running:
            {
                switch (GameBoard.state) {
                    // One-time setup: creates the track (not yet scrolling), the player, fonts,
                    // the obstacle list and the play button, then moves to the splash.
                    case 0: 
                    {
                        this.track = new ScrollingLayer(this.getWidth(), this.getHeight());
                        this.player = new Player();
                        this.track.scrolling = false;
                        this.addActor(this.track);
                        // Integer.MAX_VALUE clamps to the end of the child list, so the player
                        // draws above the track.
                        this.addActorAt(Integer.MAX_VALUE, player);
                        this.titleFont = Assets.font1;
                        this.titleFont.getData().setScale(scale);
                        this.hintFont = Assets.smallFont;
                        this.hintFont.getData().setScale(scale);
                        this.countdownText = "3";
                        this.spawnDelay = 18000;
                        this.stateStartTime = TimeUtils.millis();
                        // The obstacle list exists only from here on, and checkCollisions() and
                        // reset() require it.
                        this.obstacles = new Array<>();
                        this.addActor(this.buttons[0]);
                        this.buttonStates[0] = 1;
                        GameBoard.state = 1;
                        break clock;
                    }
                    case 1: 
                    {
                        // The splash lasts 4 s. draw() shows the title for the first 2 s and the
                        // splash with logo after that.
                        if (TimeUtils.millis() - this.stateStartTime > 4000) 
                        {
                            GameBoard.state = 2;
                            Assets.disposeSplash();
                            PlatformHandler.instance.trackScreen("GAME_VIEW"); 
                            PlatformHandler.instance.showBanner(true);
                        }
                        break clock;
                    }
                    // Countdown: the label shows 3 after 1 s, 2 after 2 s, 1 after 3 s and GO
                    // after 4 s. At 5 s the track starts scrolling and ramp state 9 begins. The
                    // checks run in order, so the latest threshold passed wins.
                    case 3: 
                    {
                        // These run on every countdown frame, so each run starts with no beep
                        // recorded and the result-screen handling re-armed.
                        this.lastFrameTime = 0;
                        this.lastWarnRemain = 0;
                        this.adShown = false;
                        if (TimeUtils.millis() - this.stateStartTime > 1000) 
                        {
                            this.countdownText = "3";
                            this.countdownPending = true;
                        }
                        if (TimeUtils.millis() - this.stateStartTime > 2000) 
                        {
                            this.countdownText = "2";
                            this.countdownPending = true;
                        }
                        if (TimeUtils.millis() - this.stateStartTime > 3000) 
                        {
                            this.countdownText = "1";
                            this.countdownPending = true;
                        }
                        if (TimeUtils.millis() - this.stateStartTime > 4000) 
                        {
                            this.countdownText = "GO";
                            this.countdownPending = true;
                        }
                        if (TimeUtils.millis() - this.stateStartTime > 5000) 
                        {
                            GameBoard.state = 9;
                            this.track.scrolling = true;
                            this.runStartTime = TimeUtils.millis();
                            this.stateStartTime = TimeUtils.millis();
                            this.countdownText = null;
                            this.lastSpawnTime = TimeUtils.millis();
                            this.countdownPending = false;
                            PlatformHandler.instance.showBanner(false);
                        }
                        // The countdown sound starts once, on the first frame past 1 s, and only
                        // with sound on.
                        if (this.soundOn && !this.soundStarted && this.countdownPending) 
                        {
                            this.soundIds[GameConfig.soundCountdown] = Assets.sounds[GameConfig.soundCountdown].play();
                            this.soundStarted = true;
                        }
                        break clock;
                    }
                    case 4: 
                    {
                        break running;
                    }
                    // A plain break falls through to the pause/result step below the switch.
                    case 5: 
                    {
                        break;
                    }
                    // After a crash or an empty tank, obstacles are still checked for removal and
                    // overlap. After 2.5 s the result panel appears with share and leaderboard
                    // buttons, and the state moves to 8.
                    case 6: 
                    {
                        this.player.setFlipped(false);
                        this.checkCollisions();
                        if (TimeUtils.millis() - this.stateStartTime > 2500) 
                        {
                            if (this.resultPanel == null) 
                            {
                                this.resultPanel = new ScoreHud();
                            }
                            this.addActor(this.resultPanel);
                            this.layoutResult(false);
                            GameBoard.state = 8;
                            PlatformHandler.instance.trackHighScore(this.score);
                        }
                        break clock;
                    }
                    // Runs once per result screen because adShown is cleared only during the
                    // countdown. Every fifth result calls MainGame.exitApp() and resets the
                    // counter; the other results show the banner.
                    case 8: 
                    {
                        if (!this.adShown) 
                        {
                            this.adShown = true;
                            ++this.adCounter;
                            if (this.adCounter > 4) 
                            {
                                MainGame.exitApp();
                                this.adCounter = 0;
                            }
                            else 
                            {
                                PlatformHandler.instance.showBanner(true);
                            }
                        }
                        break;
                    }
                    case 9: 
                    {
                        // Ramp: the track speeds up until it reaches GameConfig.scrollSpeed ×
                        // scale. break running lets the full running step execute during the ramp
                        // too.
                        if (this.track.scrollSpeed < GameConfig.scrollSpeed * scale) 
                        {
                            // Whole seconds since run start, multiplied by acceleration. The long
                            // division drops the fraction, so 2500 ms counts as 2 seconds.
                            // Reaching the cap switches to running state 4.
                            float speed = (TimeUtils.millis() - this.runStartTime) / 1000L * GameConfig.acceleration;
                            if (speed >= GameConfig.scrollSpeed * scale) 
                            {
                                speed = GameConfig.scrollSpeed * scale;
                                GameBoard.state = 4;
                            }
                            this.track.scrollSpeed = speed;
                            // Once the ramped speed reaches moveSpeed × scale, the run and spawn
                            // clocks restart. Below it, runStartTime is -1, which skips scoring
                            // and the fuel countdown for this frame.
                            if (speed >= GameConfig.moveSpeed * scale) 
                            {
                                this.stateStartTime = 0;
                                this.lastSpawnTime = TimeUtils.millis();
                                this.runStartTime = TimeUtils.millis();
                            } 
                            else 
                            {
                                this.stateStartTime = TimeUtils.millis();
                                this.runStartTime = -1;
                            }
                        }
                        this.obstacleSpeed = GameConfig.moveSpeed * scale;
                        // Score rate for the current speed, matching the formula used by
                        // updateSpeed().
                        this.spawnInterval = (GameConfig.baseMoveSpeed / GameConfig.moveSpeed) * 3000;
                        break running;
                    }
                    case 10: 
                    {
                        // Tap-to-continue: after at least 1 s, a release (touchMode 2) drops the
                        // shake image and starts the countdown.
                        if (TimeUtils.millis() - this.stateStartTime > 1000 && this.touchMode == 2) 
                        {
                            Assets.disposeShake();
                            this.countdownText = "3";
                            this.stateStartTime    = TimeUtils.millis();
                            GameBoard.state = 3;
                        }
                        break clock;
                    }
                    default:
                    {
                        break clock;
                    }
                }
                // Paused or result screen
                if (PlatformHandler.instance.isExitDialogShowing()) 
                {
                    menuOpen = false;
                }
                if (!this.resultPanel.isVisible() && !PlatformHandler.instance.isExitDialogShowing() && !this.menuOpen) 
                {
                    this.setPanelVisible(true);
                }
                this.stopSounds();
                break clock;
            }

            // Running game
            if (this.touchMode == 1) 
            {
                if (GameConfig.moveSpeed < GameConfig.maxMoveSpeed) 
                {
                    GameConfig.moveSpeed += 0.1f;
                    GameConfig.scrollSpeed += 0.1f;
                    this.updateSpeed();
                    this.player.setFlipped(true);
                } 
                else 
                {
                    GameConfig.moveSpeed = GameConfig.maxMoveSpeed;
                }
            } 
            else if (this.touchMode == 2) 
            {
                if (GameConfig.moveSpeed > GameConfig.baseMoveSpeed) 
                {
                    GameConfig.moveSpeed -= 0.1f;
                    GameConfig.scrollSpeed -= 0.1f;
                    this.updateSpeed();
                    this.player.setFlipped(false);
                } 
                else 
                {
                    GameConfig.moveSpeed = GameConfig.baseMoveSpeed;
                    GameConfig.scrollSpeed = GameConfig.baseScrollSpeed;
                }
            }
            // Restores the pause and sound buttons after reset() or layoutResult() removed them.
            if (this.buttonStates[1] == -1) 
            {
                this.addActor(this.buttons[1]);
                this.buttonStates[1] = 1;
            }
            if (this.buttonStates[9] == -1) 
            {
                this.addActor(this.buttons[9]);
                this.buttonStates[9] = 1;
            }
            // Starts the main loop once and records its id, so it is not restarted every frame.
            if (this.soundOn && this.soundIds[GameConfig.soundMain] == -1) 
            {
                this.soundIds[GameConfig.soundMain] = Assets.sounds[GameConfig.soundMain].loop(0.1f);
            }

            // Accelerometer X becomes sideways speed: within ±5 it is multiplied by 4.5, beyond
            // that by 6.5. For example, 3 gives 13.5 and 6 gives 39. The sign is flipped except on
            // iOS.
            float accelerometerX = Gdx.input.getAccelerometerX();
            float tilt;
            if (!(accelerometerX < -5) && !(accelerometerX > 5)) 
            {
                tilt = (float) (accelerometerX * 4.5);
            } 
            else 
            {
                tilt = (float) (accelerometerX * 6.5);
            }

            if (Gdx.app.getType() == Application.ApplicationType.iOS) 
            {
                this.player.setMoveSpeed(tilt * GameBoard.scale); // speed for ios
            } 
            else 
            {
                this.player.setMoveSpeed(-tilt * GameBoard.scale);
            }

            if (this.lastDistanceTick == 0) 
            {
                this.lastDistanceTick = TimeUtils.millis();
            }
            long time = TimeUtils.millis();
            // A special event starts when the cycle is idle and the score is a multiple of 30
            // above 80, such as 90, 120 or 150. If the random lane equals lastPattern it steps to
            // the next lane, with 3 wrapping to 1.
            if (this.specialState == GameConfig.modeEasy && this.score % 30 == 0 && this.score > 80) 
            {
                this.lastSpecialTime = time;
                int specialLane = MathUtils.random(1, 3);
                if (specialLane == this.lastPattern) 
                {
                    ++specialLane;
                    if (specialLane > 3) 
                    {
                        specialLane -= 3;
                    }
                }

                if (specialLane == 1) 
                {
                    this.specialX = GameBoard.laneLeftX;
                }
                if (specialLane == 2) 
                {
                    this.specialX = GameBoard.laneMidX;
                }
                if (specialLane == 3) 
                {
                    this.specialX = GameBoard.laneRightX;
                }
                this.specialState = GameConfig.modeNormal;
                // The special's kind is chosen here, and the matching sound announces it.
                this.patternType = MathUtils.random(1, 2);
                if (this.patternType == 1) 
                {
                    this.soundIds[GameConfig.stateWin] = Assets.sounds[GameConfig.stateWin].play();
                } 
                else 
                {
                    this.soundIds[GameConfig.stateDead] = Assets.sounds[GameConfig.stateDead].play();
                }
            }
            // After a 3 s warning the special is armed and is placed on the next batch.
            if (this.specialState == GameConfig.modeNormal && TimeUtils.millis() - this.lastSpecialTime > 3000) 
            {
                this.specialState = GameConfig.modeHard;
            }
            // spawnGap has run out, so the next batch spawns. Lane picks of 1, 2 or 3 set
            // nextLaneX, the lane that triggered obstacles head for.
            if (this.spawnGap <= 0) 
            {
                int lane = MathUtils.random(1, 100);
                lane %= 10;
                if (lane == 0) 
                {
                    lane = this.score;
                }
                lane = MathUtils.random(1, 3);
                if (lane == this.lastPattern) 
                {
                    this.nextLaneX = -1;
                }
                if (lane == 1) 
                {
                    this.nextLaneX = GameBoard.laneLeftX;
                }
                if (lane == 2) 
                {
                    this.nextLaneX = GameBoard.laneMidX;
                }
                if (lane == 3) 
                {
                    this.nextLaneX = GameBoard.laneRightX;
                }
                // While a special event is active, no regular batch spawns. In modeHard the
                // special obstacle is placed. Either way the gap resets to a quarter of the
                // height, plus another quarter when extraSpawn is set.
                if (this.specialState > GameConfig.modeEasy) 
                {
                    if (this.specialState == GameConfig.modeHard) 
                    {
                        int pattern = this.patternType;
                        float topY = this.getHeight() + this.player.getHeight();
                        Obstacle special;
                        if (pattern != 1) 
                        {
                            // Kind 2 starts at the bottom edge with negative speed, but only if no
                            // obstacle in state 1 is present. Otherwise nothing is placed and
                            // modeHard carries over to the next batch.
                            int found = 0;
                            for (Obstacle other : this.obstacles) 
                            {
                                found = other.getState();
                                if (found == 1) 
                                {
                                    break;
                                }
                            }
                            if (found != 1) 
                            {
                                special = new Obstacle(this.specialX, 0, -this.track.scrollSpeed);
                                this.extraSpawn = 1;
                            }
                            else 
                            {
                                special = null;
                            }
                        } 
                        else 
                        {
                            // Kind 1 starts one player height above the top at twice the scroll
                            // speed.
                            special = new Obstacle(this.specialX, topY, 2 * this.track.scrollSpeed);
                        }
                        if (special != null) 
                        {
                            // Placing the special starts its cooldown.
                            special.reset();
                            this.obstacles.add(special);
                            this.addActor(special);
                            this.specialState = GameConfig.specialCooldown;
                        }
                    }
                    this.spawnGap = this.getHeight() / 4;
                    if (this.extraSpawn == 1) { this.spawnGap += this.getHeight() / 4; }
                } 
                else if (this.score > 120) 
                {
                    int pattern = MathUtils.random(1, 3);
                    this.lastPattern = pattern;

                    Obstacle left = null;
                    Obstacle middle = null;
                    Obstacle right = null;
                    float gapHeight = Assets.nonPlayerCarRegions[4].getRegionHeight() * GameBoard.scale;

                    // A batch spawned on a multiple of 200 speeds up new obstacles and the track
                    // by 2.
                    if (this.score % 200 == 0) 
                    {
                        this.obstacleSpeed += 2;
                        this.track.scrollSpeed += 2;
                    }
                    if (pattern == 1) 
                    {
                        left = new Obstacle(GameBoard.laneLeftX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        left.paused = true;
                        middle = new Obstacle(GameBoard.laneMidX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        right = new Obstacle(GameBoard.laneRightX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        middle.trigger(this.nextLaneX, this.track.scrollSpeed);
                        right.trigger(this.nextLaneX, this.track.scrollSpeed);
                    } 
                    else if (pattern == 2) 
                    {
                        left = new Obstacle(GameBoard.laneLeftX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        middle = new Obstacle(GameBoard.laneMidX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        middle.paused = true;
                        right = new Obstacle(GameBoard.laneRightX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        left.trigger(this.nextLaneX, this.track.scrollSpeed);
                        right.trigger(this.nextLaneX, this.track.scrollSpeed);
                    } 
                    else if (pattern == 3) 
                    {
                        left = new Obstacle(GameBoard.laneLeftX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        middle = new Obstacle(GameBoard.laneMidX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        right = new Obstacle(GameBoard.laneRightX, this.getHeight(), -1, -1, this.obstacleSpeed);
                        right.paused = true;
                        left.trigger(this.nextLaneX, this.track.scrollSpeed);
                        middle.trigger(this.nextLaneX, this.track.scrollSpeed);
                    }

                    this.obstacles.add(left);
                    this.addActor(left);
                    float lastHeight = left.getHeight();
                    // The gap becomes the tallest of the three new cars.
                    this.spawnGap = Math.max(this.spawnGap, lastHeight);
                    this.obstacles.add(middle);
                    this.addActor(middle);
                    lastHeight = middle.getHeight();
                    this.spawnGap = Math.max(this.spawnGap, lastHeight);
                    this.obstacles.add(right);
                    this.addActor(right);
                    lastHeight = right.getHeight();
                    this.spawnGap = Math.max(this.spawnGap, lastHeight);

                    // The paused car's timer covers the batch gap plus three player heights.
                    if (pattern == 1) 
                    {
                        left.setTimer(this.spawnGap + 3 * this.player.getHeight());
                        lastHeight = left.getHeight();
                    } 
                    else if (pattern == 2) 
                    {
                        middle.setTimer(this.spawnGap + 3 * this.player.getHeight());
                        lastHeight = middle.getHeight();
                    } 
                    else if (pattern == 3) 
                    {
                        right.setTimer(this.spawnGap + 3 * this.player.getHeight());
                        lastHeight = right.getHeight();
                    }
                    float nextY;
                    // If the paused car is less than 5 units shorter than region 4 (or taller),
                    // three more player heights are added to the gap here as well.
                    if (lastHeight - gapHeight > -5)
                    {
                        nextY = this.spawnGap + 3 * this.player.getHeight();
                        this.spawnGap += 3 * this.player.getHeight();
                    }
                    else
                    {
                        nextY = this.spawnGap + 3 * this.player.getHeight();
                    }
                    this.spawnGap += this.player.getHeight() + gapHeight;
                    this.spawnGap += 3 * this.player.getHeight();
                    // A pending bonus is placed above this batch. The side-lane arguments name the
                    // neighbouring lanes, with -1 where there is none, so the outer lanes name
                    // only the middle. A random flag is passed too, and placing the bonus restarts
                    // the bonus timer.
                    if (this.spawnPending) 
                    {
                        float laneX = GameBoard.laneLeftX;
                        float bonusY = lastHeight + (nextY + this.getHeight());
                        float sideLaneX = -1;
                        float otherLaneX = -1;
                        int bonusLane = MathUtils.random(1, 3);
                        if (bonusLane == 1) 
                        {
                            laneX = GameBoard.laneLeftX;
                            sideLaneX = GameBoard.laneMidX;
                            otherLaneX = -1;
                        }
                        if (bonusLane == 2) 
                        {
                            laneX = GameBoard.laneMidX;
                            sideLaneX = GameBoard.laneLeftX;
                            otherLaneX = GameBoard.laneRightX;
                        }
                        if (bonusLane == 3) 
                        {
                            laneX = GameBoard.laneRightX;
                            sideLaneX = GameBoard.laneMidX;
                            otherLaneX = -1;
                        }
                        boolean coinFlip = MathUtils.random(1, 100) % 2 == 0;
                        Obstacle bonus = new Obstacle(laneX, bonusY, this.obstacleSpeed, sideLaneX, otherLaneX, coinFlip);
                        this.obstacles.add(bonus);
                        this.addActor(bonus);
                        this.spawnPending = false;
                        this.lastSpawnTime = TimeUtils.millis();
                        this.spawnGap += this.player.getHeight();
                    }
                    // May add one more obstacle further up, gated by score inside
                    // spawnRandomObstacle().
                    this.spawnRandomObstacle();
                    this.stateStartTime = TimeUtils.millis();
                    this.extraSpawn = 0;
                }
                else
                {
                    // Up to score 120: a single car with optional side lanes up to 45, then two of
                    // three lanes blocked.
                    int laneCount = 0;
                    float sideLaneX = -1;
                    float otherLaneX = -1;
                    int dense = 0;

                    // The score > 0 test keeps the opening batch at score 0 from raising speed.
                    if (this.score > 0 && this.score % 200 == 0) 
                    {
                        this.obstacleSpeed += 1;
                        this.track.scrollSpeed ++;
                    }

                    // Above 60 the dense layout is used. Between 61 and 75 there is a 33-in-100
                    // chance (random values divisible by 3) of falling back to the plain two-lane
                    // layout.
                    if (this.score > 60) 
                    {
                        dense = 1;
                        if (this.score <= 75) 
                        {
                            if (MathUtils.random(1, 100) % 3 == 0) 
                            {
                                dense = 0;
                            }
                        }
                    }

                    // Up to score 45, one car goes in a random lane. Above 25, or above 10 with a
                    // one-in-three chance, it also receives its neighbouring lane positions.
                    if (this.score <= 45) 
                    {
                        float laneX = GameBoard.laneLeftX;
                        boolean withSides = false;
                        float extra = -1;
                        int pick = MathUtils.random(1, 3);
                        if (pick == 1) 
                        {
                            laneX = GameBoard.laneLeftX;
                        }
                        if (pick == 2) 
                        {
                            laneX = GameBoard.laneMidX;
                        }
                        if (pick == 3) 
                        {
                            laneX = GameBoard.laneRightX;
                        }
                        int sides = this.score > 10 && MathUtils.random(1, 100) % 3 == 0 ? 1 : dense;
                        if (this.score > 25 || sides != 0) 
                        {
                            withSides = true;
                            extra = -2;
                            if (laneX == GameBoard.laneLeftX) 
                            {
                                sideLaneX = GameBoard.laneMidX;
                            } 
                            else if (laneX == GameBoard.laneMidX) 
                            {
                                sideLaneX = GameBoard.laneLeftX;
                                otherLaneX = GameBoard.laneRightX;
                            } 
                            else if (laneX == GameBoard.laneRightX) 
                            {
                                sideLaneX = GameBoard.laneMidX;
                            }
                        }
                        Obstacle piece = new Obstacle(laneX, this.getHeight(), sideLaneX, otherLaneX, this.obstacleSpeed, withSides, extra);
                        this.obstacles.add(piece);
                        this.addActor(piece);
                        this.spawnGap = piece.getHeight();
                    } 
                    else if (this.score > 45 && this.score <= 60 || dense == 0) 
                    {
                        int leftOn = MathUtils.random(0, 1);
                        int onCount;
                        if (leftOn == 1) 
                        {
                            onCount = 1;
                        }
                        else 
                        {
                            onCount = 0;
                        }
                        int middleOn;
                        if (onCount == 0) 
                        {
                            middleOn = 1;
                        } 
                        else 
                        {
                            middleOn = MathUtils.random(0, 1);
                        }
                        if (middleOn == 1) 
                        {
                            ++onCount;
                        }
                        this.spawnGap = this.spawnLane(leftOn, GameBoard.laneLeftX, -1, -1);
                        int rightOn = onCount == 1 ? 1 : onCount == 2 ? 0 : middleOn;
                        float middleHeight = this.spawnLane(middleOn, GameBoard.laneMidX, -1, -1);
                        this.spawnGap = Math.max(this.spawnGap, middleHeight);
                        float rightHeight = this.spawnLane(rightOn, GameBoard.laneRightX, -1, -1);
                        this.spawnGap = Math.max(this.spawnGap, rightHeight);
                    } 
                    else 
                    {
                        // Same two-of-three choice, but each car is told the open lane beside it.
                        // When the middle is open, half the time the left car's side points at it
                        // (middleGap); otherwise the right car's does.
                        int middleGap = 0;
                        int leftOn = MathUtils.random(0, 1);
                        if (leftOn == 1) 
                        {
                            laneCount = 1;
                        }
                        int middleOn;
                        if (laneCount == 0) 
                        {
                            middleOn = 1;
                        } 
                        else 
                        {
                            middleOn = MathUtils.random(0, 1);
                        }
                        if (middleOn == 1) 
                        {
                            ++laneCount;
                        }
                        if (middleOn == 0 && MathUtils.random(1, 100) % 2 == 0) 
                        {
                            middleGap = 1;
                            sideLaneX = GameBoard.laneMidX;
                        }
                        this.spawnGap = this.spawnLane(leftOn, GameBoard.laneLeftX, sideLaneX, -1);
                        float middleSide;
                        // When left is open, the middle car's side points left; if right is open
                        // too, that lane goes in as well.
                        if (leftOn == 0) 
                        {
                            middleSide = GameBoard.laneLeftX;
                        } 
                        else 
                        {
                            middleSide = -1;
                        }
                        int rightOn;
                        if (laneCount == 1) 
                        {
                            rightOn = 1;
                        } 
                        else if (laneCount == 2) 
                        {
                            rightOn = 0;
                        } 
                        else 
                        {
                            rightOn = middleOn;
                        }
                        if (rightOn == 0) 
                        {
                            if (middleSide == -1) 
                            {
                                middleSide = GameBoard.laneRightX;
                            } 
                            else 
                            {
                                otherLaneX = GameBoard.laneRightX;
                            }
                        }
                        float middleHeight = this.spawnLane(middleOn, GameBoard.laneMidX, middleSide, otherLaneX);
                        this.spawnGap = Math.max(this.spawnGap, middleHeight);
                        // The right car takes the middle as its side lane only when the middle is
                        // open and was not already given to the left car.
                        if (middleOn == 0 && middleGap == 0) 
                        {
                            sideLaneX = GameBoard.laneMidX;
                        } 
                        else 
                        {
                            sideLaneX = -1;
                        }
                        otherLaneX = -1;
                        float rightHeight = this.spawnLane(rightOn, GameBoard.laneRightX, sideLaneX, -1);
                        this.spawnGap = Math.max(this.spawnGap, rightHeight);
                    }
                    // A pending bonus sits two player heights above the new batch's gap, and its
                    // height is added to the gap.
                    if (this.spawnPending) 
                    {
                        float laneX = GameBoard.laneLeftX;
                        float baseY = this.getHeight() + this.spawnGap;
                        float bonusY = 2 * this.player.getHeight() + baseY;
                        int bonusLane = MathUtils.random(1, 3);
                        if (bonusLane == 1) 
                        {
                            laneX = GameBoard.laneLeftX;
                            sideLaneX = GameBoard.laneMidX;
                            otherLaneX = -1;
                        }
                        if (bonusLane == 2) 
                        {
                            laneX = GameBoard.laneMidX;
                            sideLaneX = GameBoard.laneLeftX;
                            otherLaneX = GameBoard.laneRightX;
                        }
                        if (bonusLane == 3) 
                        {
                            laneX = GameBoard.laneRightX;
                            sideLaneX = GameBoard.laneMidX;
                            otherLaneX = -1;
                        }
                        boolean coinFlip = MathUtils.random(1, 100) % 2 == 0;
                        Obstacle bonus = new Obstacle(laneX, bonusY, this.obstacleSpeed, sideLaneX, otherLaneX, coinFlip);
                        this.obstacles.add(bonus);
                        this.addActor(bonus);
                        this.spawnGap += bonus.getHeight();
                        this.spawnPending = false;
                        this.lastSpawnTime = TimeUtils.millis();
                    }
                    // Spacing before the next batch: two player heights plus the height of region
                    // 4.
                    this.spawnGap += 2 * this.player.getHeight() + Assets.nonPlayerCarRegions[4].getRegionHeight() * GameBoard.scale;
                    this.spawnRandomObstacle();
                    this.stateStartTime = TimeUtils.millis();
                    this.extraSpawn = 0;
                }
                // The cooldown counts back up to idle by one per regular batch.
                if (this.specialState < GameConfig.modeEasy) 
                {
                    ++this.specialState;
                }
            }
            // Bonus timer: once spawnDelay has passed, the next regular batch adds a bonus.
            if (time - this.lastSpawnTime > this.spawnDelay) 
            {
                this.spawnPending = true;
            }
            this.checkCollisions();
            // Score and fuel update only once the run clock has started.
            if (this.runStartTime != -1) 
            {
                long elapsed = time - this.runStartTime;
                // One point per spawnInterval of running time.
                if (time - this.lastDistanceTick > this.spawnInterval) 
                {
                    this.lastDistanceTick = time;
                    ++this.score;
                    // For example, 1234 gives 4, 3, 2, 1, 0. Only five digits are kept, so 123456
                    // shows as 23456.
                    this.scoreDigits[0] = this.score % 10;
                    this.scoreDigits[1] = this.score / 10 % 10;
                    this.scoreDigits[2] = this.score / 100 % 10;
                    this.scoreDigits[3] = this.score / 1000 % 10;
                    this.scoreDigits[4] = this.score / 10000 % 10;
                }
                // Each kind of pickup adds its fixed bonus time to the starting time, and the
                // elapsed run time is subtracted.
                this.remainTime = GameConfig.gameTimeStart +
                    bonusTimeOne * GameConfig.spawnIntervalMillis +
                    bonusTimeTwo * GameConfig.fifteenSecondsMillis +
                    coinCount * GameConfig.twentySecondsMillis -
                    elapsed;

                System.out.println("time == " + elapsed);
                System.out.println("remainTime == " + this.remainTime);
            }
            // Fuel scales remaining time to the 196-unit tank. For example, half of gameTimeStart
            // left gives 98; a negative result is held at 0.
            this.fuelLevel = this.remainTime * 196 / GameConfig.gameTimeStart;
            if (this.fuelLevel < 0.0f) 
            {
                this.fuelLevel = 0.0f;
            }
            // The gap shrinks by a fixed base amount per frame whatever the current speed.
            this.spawnGap -= GameConfig.baseMoveSpeed * GameBoard.scale;
            // In debug mode fuel never ends the run and no warning sounds.
            if (!GameConfig.debug) 
            {
                if (this.fuelLevel == 0) 
                {
                    GameBoard.state = 6;
                } 
                else if (this.soundOn && 
                        this.remainTime < 10000 && 
                        (this.lastWarnRemain - this.remainTime > 1500 || this.lastWarnRemain == 0)) 
                {
                    // Low-fuel beep below 10 s remaining. The first sounds at once, and each later
                    // one waits until more than 1.5 s has drained since the previous beep.
                    this.lastWarnRemain = this.remainTime;
                    this.soundIds[GameConfig.stateHit] = Assets.sounds[GameConfig.stateHit].play();
                }
            }
        }
        // Android back key
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) 
        {
            long time2 = TimeUtils.millis();
            if (time2 - this.lastBackPressTime > 500) 
            {
                this.lastBackPressTime = time2;
                if (GameBoard.state == 4) 
                {
                    this.pauseGame();
                } 
                else if (GameBoard.state == 5) 
                {
                    this.hideButtons(this.paused);
                    this.addActor(this.buttons[1]);
                    this.buttonStates[1] = 1;
                    long time3 = TimeUtils.millis() - this.pauseStartTime;
                    this.stateStartTime += time3;
                    this.lastSpawnTime += time3;
                    this.runStartTime += time3;
                    this.lastDistanceTick += time3;
                    this.removeActor(this.resultPanel);
                    this.paused = false;
                    GameBoard.state = 4;
                } 
                else if (GameBoard.state == 1) 
                {
                    Gdx.app.exit();
                } 
                else if (GameBoard.state != 3) 
                {
                    if (GameBoard.state == 8) 
                    {
                        this.setPanelVisible(false);
                        this.menuOpen = true;
                    }
                    PlatformHandler.instance.showExitDialog();
                }
            }
        }
    }

    /**
     * Shows or hides the panel together with every pause/result button, whether or not each one is
     * currently a child.
     */
    private void setPanelVisible(boolean visible) 
    {
        this.resultPanel.setVisible(visible);
        this.buttons[2].setVisible(visible);
        this.buttons[4].setVisible(visible);
        this.buttons[5].setVisible(visible);
        this.buttons[6].setVisible(visible);
        this.buttons[11].setVisible(visible);
    }

    /**
     * Has no effect after a crash (state 6). Otherwise it lays out the pause panel, freezes child
     * actors and records the pause time used by resume.
     */
    public final void pauseGame() 
    {
        if (GameBoard.state != 6) 
        {
            if (this.resultPanel == null) 
            {
                this.resultPanel = new ScoreHud();
            }
            this.addActor(this.resultPanel);
            this.layoutResult(true);
            this.paused = true;
            this.pauseStartTime = TimeUtils.millis();
            GameBoard.state = 5;
        }
    }

    /**
     * Copies GameConfig.scrollSpeed × scale to the track and recomputes the score interval for the
     * current moveSpeed.
     */
    private void updateSpeed() 
    {
        this.scrollSpeed = GameConfig.scrollSpeed * GameBoard.scale;
        this.track.scrollSpeed = this.scrollSpeed;
        this.spawnInterval = (GameConfig.baseMoveSpeed / GameConfig.moveSpeed) * 3000;
    }

    /**
     * Walks all obstacles once. Those below the bottom edge, or above the view in state 2 with
     * negative speed, are dropped. The rest are tested against the player with a strict box
     * overlap, so touching edges do not count. An overlapping obstacle leaves the list and is
     * handled by its state.
     */
    private void checkCollisions() 
    {
        Iterator<Obstacle> iterator = this.obstacles.iterator();
        while (iterator.hasNext()) 
        {
            Obstacle nextObstacle = iterator.next();
            if (nextObstacle.getBounds().y + nextObstacle.getHeight() <= 0
                    || (nextObstacle.getBounds().y > viewHeight && nextObstacle.getState() == 2 && nextObstacle.speed < 0)) 
            {
                iterator.remove();
                this.removeActor(nextObstacle);
                continue;
            }
            Rectangle obstacleBounds = nextObstacle.getBounds();
            Rectangle playerBounds = this.player.getBounds();
            boolean intersects =
                    obstacleBounds.x < playerBounds.x + playerBounds.width
                            && obstacleBounds.x + obstacleBounds.width > playerBounds.x
                            && obstacleBounds.y < playerBounds.y + playerBounds.height
                            && obstacleBounds.height + obstacleBounds.y > playerBounds.y;
            if (!intersects)
            {
                continue;
            }

            iterator.remove();
            // State 6 is a coin that adds time and disappears. State 7 pushes the player by the
            // obstacle's width. Any other state is a crash.
            if (nextObstacle.getState() == 6) 
            {
                if (this.soundOn) 
                {
                    this.soundIds[GameConfig.stateJump] = Assets.sounds[GameConfig.stateJump].play();
                }
                ++this.coinCount;
                this.removeActor(nextObstacle);
            } 
            else if (nextObstacle.getState() == 7) 
            {
                this.player.push(nextObstacle.getWidth());
            } 
            else 
            {
                if (this.soundOn) 
                {
                    this.soundIds[GameConfig.stateWalk] = Assets.sounds[GameConfig.stateWalk].play();
                }
                // A crash stops the main loop and clears its id.
                if (this.soundIds[GameConfig.soundMain] != -1) 
                {
                    Assets.sounds[GameConfig.soundMain].stop();
                }
                this.soundIds[GameConfig.soundMain] = -1;
                // Outside debug mode a crash kills the player, drops the obstacle and moves to
                // state 6. In debug mode the obstacle is just removed.
                if (!GameConfig.debug) 
                {
                    this.player.die();
                    nextObstacle.startFalling();
                    GameBoard.state = 6;
                    this.stateStartTime = TimeUtils.millis();
                } 
                else 
                {
                    this.removeActor(nextObstacle);
                }
            }
        }
    }

    /**
     * Clears all obstacles, puts the player back, rewinds the track, counters, fuel time, score
     * and GameConfig speeds, and removes the sound and pause buttons, which the running step adds
     * back. It ends in countdown state 3.
     */
    @Override
    public final void reset() 
    {
        Iterator<Obstacle> iterator = this.obstacles.iterator();
        while (iterator.hasNext()) 
        {
            Obstacle piece = iterator.next();
            iterator.remove();
            this.removeActor(piece);
        }
        this.player.reset();
        this.addActorAt(Integer.MAX_VALUE, this.player);
        this.countdownText = "3";
        this.track.scrolling = false;
        this.track.layerState = 0;
        this.track.setPosition(0, 0);
        this.track.originX = 0;
        this.track.scrollY = 0;
        this.track.scrollSpeed = 0;
        this.gameTicks = 0;
        this.bonusTimeOne = 0;
        this.bonusTimeTwo = 0;
        this.coinCount = 0;
        this.remainTime = GameConfig.gameTimeStart;
        this.stateStartTime = TimeUtils.millis();
        this.lastFrameTime = 0;
        this.score = 0;
        this.lastDistanceTick = 0;
        this.spawnPending = false;
        GameConfig.moveSpeed = GameConfig.baseMoveSpeed;
        GameConfig.scrollSpeed = GameConfig.baseScrollSpeed;
        for (int i = 0; i < 5; ++i) 
        {
            this.barLevels[i] = 0;
            this.scoreDigits[i] = 0;
        }
        this.soundStarted = false;
        if (this.buttonStates[9] == 1) 
        {
            this.removeActor(this.buttons[9]);
            this.buttonStates[9] = -1;
        }
        if (this.buttonStates[1] == 1) 
        {
            this.removeActor(this.buttons[1]);
            this.buttonStates[1] = -1;
        }
        GameBoard.state = 3;
    }

    /**
     * Adds one plain car at random based on score. Below 30 none is added. Below 100 it needs
     * random(30) ≤ 10 and another random(30) ≤ 20, a chance of 11/31 × 21/31. From 100 to 149 only
     * the second check applies, and from 150 a car is always added.
     */
    private void spawnRandomObstacle() 
    {
        if (score < 30 || (score < 100 && MathUtils.random(30) > 10) || (score < 150 && MathUtils.random(30) > 20)) 
        {
            return;
        }

        float laneX = GameBoard.laneLeftX;
        // Placed three player heights beyond the batch gap above the top edge.
        float spawnY = this.getHeight() + this.spawnGap + 3 * this.player.getHeight();
        int pick = MathUtils.random(1, 3);
        if (pick == 1) { laneX = GameBoard.laneLeftX; }
        if (pick == 2) { laneX = GameBoard.laneMidX; }
        if (pick == 3) { laneX = GameBoard.laneRightX; }
        Obstacle obj = new Obstacle(laneX, spawnY, this.track.scrollSpeed);
        this.obstacles.add(obj);
        // Inserted at child index 1, so it draws beneath actors added later.
        this.addActorAt(1, obj);
    }

    /**
     * Places one triggered car at the top edge in lane leftBound when lanePattern is 1 and returns
     * its height; otherwise it returns 0, so callers can take the max over three lanes as the next
     * gap. The other two bounds go to the obstacle as neighbouring lane positions, with -1 meaning
     * none.
     */
    private float spawnLane(int lanePattern, float leftBound, float rightBound, float extraBound) 
    {
        float spawnedLaneWidth = 0;
        switch (lanePattern) 
        {
            case 1:
            {
                Obstacle firstPiece = new Obstacle(leftBound, this.getHeight(), rightBound, extraBound, this.obstacleSpeed);
                this.obstacles.add(firstPiece);
                this.addActor(firstPiece);
                firstPiece.trigger(this.nextLaneX, track.scrollSpeed);
                spawnedLaneWidth = firstPiece.getHeight();
                break;
            }
            default:
                break;
        }
        return spawnedLaneWidth;
    }

    /**
     * Draws the children first, then a state-specific overlay on top of them.
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) 
    {
        batch.setColor(Color.WHITE);
        super.draw(batch, parentAlpha);
        switch (GameBoard.state) {
            case 1: {
                // For the first 2 s of the splash the title fills the whole screen. After that,
                // the splash is drawn with the logo centred at the top.
                if (TimeUtils.millis() - this.stateStartTime <= 2000) 
                {
                    batch.draw(Assets.titleRegion, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    break;
                }
                batch.draw(Assets.splashRegion, 0, 0, GameBoard.viewWidth, GameBoard.viewHeight);
                TextureRegion logo = Assets.logoRegion;
                float logoX = (GameBoard.viewWidth - Assets.logoRegion.getRegionWidth() * GameBoard.scale) / 2;
                float logoY = GameBoard.viewHeight - Assets.logoRegion.getRegionHeight() * GameBoard.scale;
                float logoWidth = Assets.logoRegion.getRegionWidth();
                float scaledWidth = GameBoard.scale * logoWidth;
                float logoHeight = Assets.logoRegion.getRegionHeight();
                batch.draw(logo, logoX, logoY, scaledWidth, GameBoard.scale * logoHeight);
                break;
            }
            case 2: 
            {
                this.track.drawTiles(batch);
                break;
            }
            case 3: 
            {
                // Centres the countdown label two thirds of the way up the view.
                float textX = GameBoard.viewWidth / 2 - new GlyphLayout(this.titleFont, this.countdownText).width / 2;
                this.titleFont.draw(batch, this.countdownText, textX, GameBoard.viewHeight * 2 / 3);
                this.track.drawTiles(batch);
                break;
            }
            case 4: 
            case 9: 
            {
                this.track.drawTiles(batch);
                this.buttons[1].draw(batch, parentAlpha);
                this.buttons[9].draw(batch, parentAlpha);
                int i = 0;
                // Each counter climbs 10 source rows per frame toward its digit's offset and snaps
                // down when it is above it. Going from digit 1 to 2, for example, runs 81, 91 up
                // to 161, then clamps 171 to 168.
                while (i < 5) 
                {
                    if (this.barLevels[i] < this.barSteps[this.scoreDigits[i]]) 
                    {
                        this.barLevels[i] += 10;
                    }
                    if (this.barLevels[i] > this.barSteps[this.scoreDigits[i]]) 
                    {
                        this.barLevels[i] = this.barSteps[this.scoreDigits[i]];
                    }
                    ++i;
                }
                float slotWidth = Assets.scoreBgRegion.getRegionWidth() * GameBoard.scale;
                float slotHeight = Assets.scoreBgRegion.getRegionHeight() * GameBoard.scale;
                // Five score slots, centred horizontally along the bottom edge.
                float slotsX = (GameBoard.viewWidth - 5 * slotWidth) / 2;
                batch.draw(Assets.scoreBgRegion, slotsX, 0, slotWidth, slotHeight);
                batch.draw(Assets.scoreBgRegion, slotsX + slotWidth, 0, slotWidth, slotHeight);
                batch.draw(Assets.scoreBgRegion, slotsX + 2 * slotWidth, 0, slotWidth, slotHeight);
                batch.draw(Assets.scoreBgRegion, slotsX + 3 * slotWidth, 0, slotWidth, slotHeight);
                batch.draw(Assets.scoreBgRegion, slotsX + 4 * slotWidth, 0, slotWidth, slotHeight);
                if (this.barTexture == null) 
                {
                    this.barTexture = Assets.scoreFontRegion.getTexture();
                }
                float fillSourceWidth = Assets.scoreFontRegion.getRegionWidth();
                float fillWidth = fillSourceWidth * GameBoard.scale;
                float fillHeight = (65 * GameBoard.scale);
                float fillY = (Assets.scoreBgRegion.getRegionHeight() * GameBoard.scale - fillHeight) / 2;
                // Insets centre each 65-row strip in its slot, and fillStep works out to exactly
                // one slot width.
                float fillInset = (Assets.scoreBgRegion.getRegionWidth() * GameBoard.scale - fillWidth) / 2;
                float fillStep = fillWidth + 2 * fillInset;
                // The leftmost slot gets barLevels[4], so the most significant digit appears on
                // the left. The source rectangle starts at the counter's offset row.
                batch.draw(this.barTexture, slotsX + fillInset, fillY, fillWidth, fillHeight, 0, this.barLevels[4], (int) fillSourceWidth, 65, false, false);
                batch.draw(this.barTexture, slotsX + fillInset + fillStep, fillY, fillWidth, fillHeight, 0, this.barLevels[3], (int) fillSourceWidth, 65, false, false);
                batch.draw(this.barTexture, 2 * fillStep + (slotsX + fillInset), fillY, fillWidth, fillHeight, 0, this.barLevels[2], (int) fillSourceWidth, 65, false, false);
                batch.draw(this.barTexture, 3 * fillStep + (slotsX + fillInset), fillY, fillWidth, fillHeight, 0, this.barLevels[1], (int) fillSourceWidth, 65, false, false);
                batch.draw(this.barTexture, fillInset + slotsX + 4 * fillStep, fillY, fillWidth, fillHeight, 0, this.barLevels[0], (int) fillSourceWidth, 65, false, false);
                // Six equal bands of gameTimeStart choose the gauge image. For example, with 60000
                // each band is 10000, so 35000 left uses index 2, and nothing left uses index 6.
                float fuelStep = GameConfig.gameTimeStart / 6;
                float gaugeWidth = Assets.fuelRegions[0].getRegionWidth() * GameBoard.scale;
                float gaugeHeight = Assets.fuelRegions[0].getRegionHeight() * GameBoard.viewHeight / 1280;
                float gaugeX = GameBoard.viewWidth - gaugeWidth;
                int gaugeIndex;
                if (this.remainTime > 5 * fuelStep) 
                {
                    gaugeIndex = 0;
                } 
                else if (this.remainTime > 4 * fuelStep) 
                {
                    gaugeIndex = 1;
                } 
                else if (this.remainTime > 3 * fuelStep) 
                {
                    gaugeIndex = 2;
                } 
                else if (this.remainTime > 2 * fuelStep) 
                {
                    gaugeIndex = 3;
                } 
                else if (this.remainTime > fuelStep) 
                {
                    gaugeIndex = 4;
                } 
                else if (this.remainTime > 0) 
                {
                    gaugeIndex = 5;
                } 
                else 
                {
                    gaugeIndex = 6;
                }
                // Below 10 s the gauge blinks: shown for 25 frames, hidden for 25.
                if (this.remainTime >= 10000 || this.animTick % 50 < 25) 
                {
                    batch.draw(Assets.fuelRegions[gaugeIndex], gaugeX, 0, gaugeWidth, gaugeHeight);
                }
                // During the special warning, the marker over its lane flashes every 5 frames.
                if (this.specialState == GameConfig.modeNormal && this.animTick % 10 < 5) 
                {
                    TextureRegion marker = Assets.updateRegions[4];
                    float markerX = this.specialX;
                    float markerY = 3 * GameBoard.viewHeight / 4;
                    float markerWidth = Assets.updateRegions[4].getRegionWidth();
                    float scaledMarkerWidth = GameBoard.scale * markerWidth;
                    float markerHeight = Assets.updateRegions[4].getRegionHeight();
                    batch.draw(marker, markerX, markerY, scaledMarkerWidth, GameBoard.scale * markerHeight);
                }
                break;
            }
            case 6: 
            {
                // Only an empty tank shows this label; a crash in state 6 draws no text.
                if (this.fuelLevel == 0) 
                {
                    this.countdownText = "Out Of Fuel";
                    float textX = GameBoard.viewWidth / 2 -
                           new GlyphLayout(this.titleFont, this.countdownText).width / 2;
                    this.titleFont.draw(batch, this.countdownText, textX, GameBoard.viewHeight / 2);
                    this.countdownText = "";
                }
                break;
            }
            case 7: 
            {
                this.titleFont.draw(batch, "RESTART", (GameBoard.viewWidth / 2), GameBoard.viewHeight / 2);
                break;
            }
            case 10: 
            {
                this.track.drawTiles(batch);
                if (Assets.shakeRegion != null) 
                {
                    batch.draw(Assets.shakeRegion, 0, 0, GameBoard.viewWidth, GameBoard.viewHeight);
                }
                // The tap-to-continue label blinks near the bottom, and the hint stays steady
                // above it.
                this.countdownText = "TAP TO CONTINUE";
                float textX = GameBoard.viewWidth / 2 -
                       new GlyphLayout(this.titleFont, this.countdownText).width / 2;
                if (this.animTick % 50 < 25) 
                {
                    this.titleFont.draw(batch, this.countdownText, textX, GameBoard.viewHeight / 10);
                }
                float hintX = GameBoard.viewWidth / 2 - new GlyphLayout(this.hintFont, this.hintText).width / 2;
                this.hintFont.draw(batch, this.hintText, hintX, 9 * GameBoard.viewHeight / 50);
                break;
            }
            default: 
            {
                break;
            }
        }
    }

    /**
     * Writes the banner as a PNG named share.png under MainGame.storagePath when external storage
     * is reported available. It returns true only if the write finished without an exception.
     */
    private static boolean saveShareImage(Pixmap banner) {
        boolean result = false;
        try {
            if (Gdx.files.isExternalStorageAvailable()) {
                FileHandle shareFile = new FileHandle(new StringBuilder(String.valueOf(MainGame.storagePath))
                        .append("/share.png").toString());
                PixmapIO.writePNG(shareFile, banner);
                result = true;
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
