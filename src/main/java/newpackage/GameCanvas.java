/*
 * Runs a MIDP game canvas. It loads picture, font and MIDI assets, keeps round state in
 * package-visible fields, and turns key presses into screen changes and held-movement flags.
 * GameConfig.screen is the shared state value. keyPressed first acts on the raw key code and then
 * on the game action for whichever screen is current at that point, while pointer events and
 * painting are passed to GameScreen. The constructor must create the ScoreStore before loadImages
 * runs, because loading ends by reading saved scores and calling resetGame. run repaints every 25
 * ms until interrupted, and two static helpers build scaled and rotated copies of images.
 */
package newpackage;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Serves as both the display and, through run, the repaint loop; run does nothing until some
 * caller starts it on a thread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private MIDlet midlet;
    /**
     * Receives every pointer event and paint call, and its direction field is flipped by
     * reverseDirection; it stays null if its constructor throws.
     */
    private GameScreen gameScreen;
    /**
     * Must exist before loadImages, which reads and may rewrite the three saved score slots
     * through it.
     */
    private ScoreStore recordStore;

    /**
     * Sets starting values, switches to full screen, records the canvas size in GameConfig, and
     * then builds the collaborators and assets inside one try block. Any exception in that block
     * is swallowed, so later members can see null fields.
     */
    public GameCanvas(MIDlet parent) {
        gameScreen = null;
        menuIndex = 1;
        velocityY = 0.0f;
        shadowScale = 1.1f;
        maxJumpSpeed = 1.5f;
        bonusX = -1.2f;
        stage = 1;
        gameOver = false;
        optionIndex = 0;
        score = 0;
        bestScore = 0;
        spawnDelay = 5;
        startState = 0;
        angle = 0.0f;
        // These values, like shadowScale above, are replaced by resetGame (timeLeft 60,
        // timeTicks 9, shadowScale 1.20) once loadImages finishes without an exception.
        timeLeft = 59;
        timeTicks = 19;
        posMinX = -1.2f;
        groundLevelA = -0.1f;
        shadowLevel = -0.53f;
        posMaxX = 1.2f;
        effectX = 0.30f;
        groundLevelB = -0.40f;
        difficulty = 1;
        midlet = parent;
        // Full-screen mode is requested before getWidth and getHeight are read, so the sizes
        // stored in GameConfig are those of the full-screen canvas.
        setFullScreenMode(true);
        GameConfig.screenWidth = getWidth();
        GameConfig.screenHeight = getHeight();
        GameConfig.viewWidth = GameConfig.screenWidth;
        GameConfig.viewHeight = GameConfig.screenHeight;

        // Screen 0 is the starting state; none of the key handling here moves the game out of it.
        GameConfig.screen = 0;
        try {
            // If GameScreen or ScoreStore throws, loadImages is skipped and every image field
            // stays null.
            gameScreen = new GameScreen(this);
            recordStore = new ScoreStore();
            loadImages();
            try {
                // Both players are only created here; playBgMusic and playGameOverMusic start
                // them, and only when GameConfig.soundOn is set.
                bgPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gover.mid"), "audio/midi");
            } catch (MediaException mediaException) {
                // Ignore missing music assets.
            } catch (IOException ignored) {
                // Ignore missing music assets.
            }
        } catch (Exception exception) {
            // Swallow initialization errors to keep game running.
        }
    }

    /**
     * Fills every image array and the hitboxes, loads saved scores and finishes with resetGame.
     * loadImage returns null instead of throwing, so a missing picture leaves a null slot and
     * loading goes on. A null font strip throws at getWidth, which skips everything after it,
     * including the score load and resetGame.
     */
    private void loadImages() {
        try {
            leftDownFrames = new Image[1];
            leftDownFrames[0] = loadImage("downplayer.png");

            rightDownFrames = new Image[1];
            rightDownFrames[0] = loadImage("downplayerright.png");

            leftUpFrames = new Image[1];
            leftUpFrames[0] = loadImage("jumpplayer.png");

            rightUpFrames = new Image[1];
            rightUpFrames[0] = loadImage("jumpplayerright.png");

            playerLeftFrames = new Image[5];
            playerLeftFrames[0] = loadImage("bunny0.png");
            playerLeftFrames[1] = loadImage("bunny1.png");
            playerLeftFrames[2] = loadImage("kick.png");
            playerLeftFrames[3] = loadImage("hand.png");
            playerLeftFrames[4] = loadImage("collide.png");

            playerRightFrames = new Image[5];
            playerRightFrames[0] = loadImage("bunnyright.png");
            playerRightFrames[1] = loadImage("bunnyright1.png");
            playerRightFrames[2] = loadImage("bunnyright2.png");
            playerRightFrames[3] = loadImage("collideRight.png");
            playerRightFrames[4] = loadImage("bunnyrightpunch.png");

            bottleFrames = new Image[4];
            bottleFrames[0] = loadImage("bottle2.png");
            bottleFrames[1] = loadImage("bottle3.png");
            bottleFrames[2] = loadImage("bottle4.png");
            bottleFrames[3] = loadImage("bottle5.png");

            blastFrames = new Image[5];
            blastFrames[0] = loadImage("blast/blast0.png");
            blastFrames[1] = loadImage("blast/blast1.png");
            blastFrames[2] = loadImage("blast/blast2.png");
            blastFrames[3] = loadImage("blast/blast3.png");
            blastFrames[4] = loadImage("blast/blast4.png");

            enemyAltFrames = new Image[1];
            enemyAltFrames[0] = loadImage("bomb.png");

            enemyFrames = new Image[4];
            enemyFrames[0] = loadImage("egg0.png");
            enemyFrames[1] = loadImage("egg1.png");
            enemyFrames[2] = loadImage("egg2.png");
            enemyFrames[3] = loadImage("egg3.png");

            shadowFrames = new Image[1];
            shadowFrames[0] = loadImage("shadow.png");

            fontStripWide = loadImage("fontstripw.png");
            // Splits the strip into 11 equal cells by integer division. For example, a 130 px
            // strip gives 11 px glyphs at x = 0, 11, …, 110, and the last 9 columns are never
            // used.
            int glyphWidth = fontStripWide.getWidth() / 11;
            int glyphHeight = fontStripWide.getHeight();
            smallFont = new Image[11];
            for (int i = 0; i < 11; i++) {
                smallFont[i] = Image.createImage(fontStripWide, glyphWidth * i, 0, glyphWidth, glyphHeight, Sprite.TRANS_NONE);
            }

            moveArrows = new Image[2];
            moveArrows[0] = loadImage("moveleft.png");
            moveArrows[1] = loadImage("moveright.png");

            highscoreImage = loadImage("highscore.png");
            selectionHighscore = loadImage("selection.png");

            aboutUsImage = loadImage("aboutUsText.png");
            selectionAboutUs = loadImage("selection.png");

            highscoreTextImage = loadImage("highscoreText.png");

            jumpButtons = new Image[2];
            jumpButtons[0] = loadImage("jump.png");
            jumpButtons[1] = loadImage("selection.png");

            noImage = loadImage("no.png");
            selectionNo = loadImage("selection.png");

            yesImage = loadImage("yes.png");
            selectionText = loadImage("selection.png");

            textImage = loadImage("text.png");

            menuIcons = new Image[2];
            // Index 1 holds the highlight image and index 0 the plain one; retryIcons uses the
            // same layout.
            menuIcons[1] = loadImage("selection.png");
            menuIcons[0] = loadImage("menu_unselect.png");

            retryIcons = new Image[2];
            retryIcons[1] = loadImage("selection.png");
            retryIcons[0] = loadImage("retry_unselect.png");

            gameOverImage = loadImage("game_over.png");

            hudImage = loadImage("score.png");
            scoreTextImage = loadImage("scoretext.png");
            loadImage("time.png");
            healthTextImage = loadImage("lifetext.png");

            selectionSoundOn = loadImage("selection.png");
            soundOnImage = loadImage("sound2.png");

            soundOffImage = loadImage("sound1.png");
            selectionSoundOff = loadImage("selection.png");

            playImage = loadImage("play.png");
            selectionPlay = loadImage("selection.png");

            helpButtonImage = loadImage("help.png");
            selectionHelp = loadImage("selection.png");

            shootImage = loadImage("shoot2.png");

            pauseButtonImage = loadImage("Pause.png");
            selectionPauseButton = loadImage("Pause1.png");
            pauseImage = loadImage("game_paused.png");

            resumeImage = loadImage("resume.png");
            selectionResume = loadImage("selection.png");

            mainMenuImage = loadImage("main_menu.png");
            selectionMainMenu = loadImage("selection.png");

            exitImage = loadImage("exit.png");
            selectionExit = loadImage("selection.png");

            loadImage("exit.png");
            logoImage = loadImage("logo.jpg");
            splashImage = loadImage("splash.png");

            backgroundImage = loadImage("bg.jpg");
            helpImage = loadImage("helpimg.jpg");

            loadImage("Pause.png");

            backButtonImage = loadImage("backbutton.png");
            selectionBack = loadImage("selection.png");

            largeFont = new Image[11];
            Image fontStrip = loadImage("fontstrip.png");
            for (int i = 0; i < largeFont.length; i++) {
                // Multiplies before dividing, so cell offsets spread the remainder across the
                // strip. With a 130 px strip, cell 10 starts at 1300 / 11 = 118 and ends at 129,
                // unlike the small font above, whose last cell starts at 110.
                largeFont[i] = Image.createImage(
                    fontStrip,
                    i * fontStrip.getWidth() / largeFont.length,
                    0,
                    fontStrip.getWidth() / largeFont.length,
                    fontStrip.getHeight(),
                    Sprite.TRANS_NONE
                );
            }

            ball = new Ball(this);

            hitboxes = new Hitbox[3];
            hitboxes[0] = new Hitbox(0.20f, -0.1f, -0.28f, 0.1f);
            hitboxes[1] = new Hitbox(0.14f, 0.15f, -0.01f, 0.11f);
            hitboxes[2] = new Hitbox(0.08f, 0.4f, 0.30f, 0.12f);

            highScores = new int[3];
            // A zero in slot 0 makes the store write three zeros before reading, so a saved best
            // of 0 cannot be told apart from an empty store.
            if (recordStore.loadScore(0) == 0) {
                recordStore.saveScores(new int[3]);
            }

            for (int i = 0; i < highScores.length; i++) {
                highScores[i] = recordStore.loadScore(i);
            }

            // Set only after every step above has succeeded; if any exception occurs earlier,
            // startState keeps the 0 given by the constructor.
            startState = 2;
            resetGame();
        } catch (Exception e) {
            // Asset loading failures are non-fatal for the game loop.
        }
    }

    /**
     * Resets only the spawn delay, to the same 5 that each new-game path in keyPressed assigns.
     */
    final void initLevel() {
        spawnDelay = 5;
    }

    /**
     * Restores per-round state. difficulty, screen and score are not touched and carry
     * over, and stage changes only through the wrap below.
     */
    final void resetGame() {
        // Walking, path, speed and spin counters restart from their first values, so animations
        // begin at frame 0 each round.
        leftWalkTick = 0;
        speedA = 1;
        speedB = 1;
        pathA = 1;
        pathB = 1;
        velocityAlt = 0.0f;
        shadowY = -0.47f;
        swayOffset = 0.5f;
        stageScroll = -0.1f;
        playerX = 0.0f;
        playerY = -0.25f;
        menuCursorB = 0;
        spinTickA1 = 0;
        spinTickA2 = 0;
        spinTickA3 = 0;
        spinTickA4 = 0;
        hitTick = 0;
        laneAlt = 1;
        lane = 1;
        enemyTypeA = 1;
        enemyTypeB = 1;
        spinTickB = 0;
        playerHitA = false;
        enemyBDefeated = false;
        playerHitB = false;
        playerHitLeftA = false;
        enemyADefeated = false;
        enemyBDefeatedAlt = false;
        bombHit = false;
        enemyADefeatedAlt = false;
        bottleTick = 0;
        bottleFrame = 0;
        // Each round starts with three lives, whatever was left in the last round.
        health = 3;
        blastTick = 0;
        blastFrame = 0;
        posMinX = -1.2f;

        // Difficulty 2 matches neither test and keeps whatever groundLevelA already held.
        if (difficulty == 1 || difficulty == 4 || difficulty == 5) {
            groundLevelA = -0.1f;
        }
        if (difficulty == 3 || difficulty == 6) {
            groundLevelA = -0.4f;
        }

        shadowLevel = -0.53f;
        posMaxX = 1.2f;
        effectX = 0.30f;

        if (difficulty == 2 || difficulty == 3 || difficulty == 5 || difficulty == 5) {
            groundLevelB = -0.40f;
        }
        // groundLevelB is set only for difficulties 2 to 6; difficulty 1 keeps the previous value.
        if (difficulty == 4 || difficulty == 6) {
            groundLevelB = -0.10f;
        }

        rightWalkTick = 0.0f;
        inAir = false;
        bonusActive = false;

        // Stage wraps back to 1 from 6 upward, so for any positive stage the switch sees 1 to 5,
        // and each of those gives timeTicks 9 and timeLeft 60. A stage of 0 or below keeps
        // the previous values.
        if (stage >= 6) {
            stage = 1;
        }

        switch (stage % 7) {
            case 1:
            case 2:
                timeTicks = 9;
                timeLeft = 60;
                break;
            case 3:
                timeTicks = 9;
                timeLeft = 60;
                break;
            case 4:
                timeTicks = 9;
                timeLeft = 60;
                break;
            case 5:
                timeTicks = 9;
                timeLeft = 60;
                break;
            case 6:
                timeTicks = 9;
                timeLeft = 60;
                break;
        }

        // Clears every held input except moveRightHeld, which is set, so a round begins with
        // rightward movement held.
        fireHeld = false;
        downAltHeld = false;
        upAltHeld = false;
        downHeld = false;
        upHeld = false;
        moveLeftHeld = false;
        moveRightHeld = true;
        // The rotation angle goes back to 0 and gameOver is cleared, so a finished round does not
        // carry its end state into the next one.
        angle = 0.0f;
        gameOver = false;
        shadowScale = 1.20f;
        bonusX = -1.20f;
        maxJumpSpeed = 1.50f;
        velocityY = 0.0f;
    }

    /**
     * Does nothing while sound is off, and does not stop music that is already playing. A player
     * left PREFETCHED, which is the state Player.stop returns to, is closed and rebuilt from
     * /bg.mid, so music restarts from the beginning instead of resuming. Any failure, including a
     * null player, is swallowed.
     */
    public final void playBgMusic() {
        try {
            if (GameConfig.soundOn) {
                if (bgPlayer != null && bgPlayer.getState() == Player.PREFETCHED) {
                    bgPlayer.deallocate();
                    bgPlayer.close();
                    bgPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                }
                if (bgPlayer.getState() != Player.STARTED) {
                    bgPlayer.start();
                }
            }
        } catch (Exception error) {
            // Ignore sound playback issues.
        }
    }

    /**
     * After stop the player sits in PREFETCHED, which is what makes the next playBgMusic rebuild
     * it.
     */
    public final void stopBgMusic() {
        try {
            bgPlayer.stop();
        } catch (Exception error) {
            // Ignore sound playback issues.
        }
    }

    public final void stopTrackOne() {
        try {
            Player liveMusic = null;
            liveMusic.stop();
        } catch (Exception error) {
            // Ignore sound playback issues.
        }
    }

    public final void stopTrackTwo() {
        try {
            Player backgroundMusic = null;
            backgroundMusic.stop();
        } catch (Exception error) {
            // Ignore sound playback issues.
        }
    }

    /**
     * Works like playBgMusic for /gover.mid, including the rebuild of a PREFETCHED player and the
     * soundOn check.
     */
    public final void playGameOverMusic() {
        try {
            if (GameConfig.soundOn) {
                if (gameOverPlayer != null && gameOverPlayer.getState() == Player.PREFETCHED) {
                    gameOverPlayer.deallocate();
                    gameOverPlayer.close();
                    gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gover.mid"), "audio/midi");
                }
                if (gameOverPlayer.getState() != Player.STARTED) {
                    gameOverPlayer.start();
                }
            }
        } catch (Exception error) {
            // Ignore sound playback issues.
        }
    }

    public final void stopGameOverMusic() {
        try {
            gameOverPlayer.stop();
        } catch (Exception error) {
            // Ignore sound playback issues.
        }
    }

    /**
     * Phase code 0 marks a press; pointerDragged passes 1 and pointerReleased passes 2 for the
     * same coordinates.
     */
    public final void pointerPressed(int x, int y) {
        gameScreen.handlePointer(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        gameScreen.handlePointer(1, x, y);
    }

    public final void pointerReleased(int x, int y) {
        gameScreen.handlePointer(2, x, y);
    }

    /**
     * During screen 5 each auto-repeat flips the direction again, so holding a key makes it
     * alternate.
     */
    protected final void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        if (GameConfig.screen == 5) {
            reverseDirection(action);
        }
    }

    /**
     * Any key release clears fire and all four vertical flags but leaves moveLeftHeld and
     * moveRightHeld as they are, so the horizontal heading persists.
     */
    protected final void keyReleased(int keyCode) {
        fireHeld = false;
        downHeld = false;
        upHeld = false;
        downAltHeld = false;
        upAltHeld = false;
    }

    /**
     * Handles the press in two passes. The raw key code can change the screen or set held flags,
     * and the game action is then applied to the menu of the current screen. Key codes -1 to -4 do
     * the same as KEY_NUM2, KEY_NUM8, KEY_NUM4 and KEY_NUM6, in that order.
     */
    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        switch (keyCode) {
            case -7:
                switch (GameConfig.screen) {
                    // Starts a new round with the score cleared. Unlike the main menu's play
                    // entry, stage is left as it is, so resetGame uses the current stage.
                    case 8:
                        score = 0;
                        spawnDelay = 5;
                        GameConfig.screen = 5;
                        resetGame();
                        break;
                    case 5:
                        GameConfig.screen = 10;
                        break;
                    case 9:
                        GameConfig.screen = 2;
                        break;
                    case 7:
                        GameConfig.screen = 2;
                        break;
                    case 3:
                        GameConfig.screen = 2;
                        break;
                    case 4:
                        GameConfig.screen = 2;
                        break;
                    case 18:
                        GameConfig.screen = 2;
                        resetGame();
                        break;
                    case 14:
                        GameConfig.screen = 2;
                        break;
                    case 13:
                        GameConfig.screen = 2;
                        break;
                    case 12:
                        GameConfig.screen = 2;
                        break;
                    case 2:
                        // On the main menu this key ends the MIDlet.
                        midlet.notifyDestroyed();
                        break;
                    default:
                        break;
                }
                // Runs for every screen on this key, so the screen-3 cursor is back on its first
                // entry after any screen change made here.
                menuIndex = 1;
                break;
            case -6:
                switch (GameConfig.screen) {
                    case 12:
                        midlet.notifyDestroyed();
                        break;
                    case 8:
                        GameConfig.screen = 2;
                        break;
                    case 5:
                        // Only the flag is toggled; no player is started or stopped here.
                        GameConfig.soundOn = !GameConfig.soundOn;
                        break;
                    default:
                        break;
                }
                break;
            case -5:
                fireHeld = true;
                break;
            case -4:
                moveLeftHeld = true;
                moveRightHeld = false;
                fireHeld = false;
                downHeld = false;
                upHeld = false;
                downAltHeld = false;
                upAltHeld = false;
                break;
            case -3:
                moveRightHeld = true;
                moveLeftHeld = false;
                fireHeld = false;
                downHeld = false;
                upHeld = false;
                downAltHeld = false;
                upAltHeld = false;
                break;
            case -2:
                // Exact float equality matches only while the field holds exactly the literal that
                // resetGame assigns. For difficulty 5 the up key drives the A flags and the down
                // key drives the B flags; difficulty 6 is the reverse.
                if (difficulty == 5 && groundLevelA == -0.1f && posMinX > -1.2f) {
                    upHeld = true;
                    downHeld = false;
                }
                // Difficulties 3 and 4 are in both this test and the next, so one press can set
                // upHeld and upAltHeld together. For example, difficulty 3 with lane 1 and laneAlt
                // 1 sets both.
                if ((difficulty == 1 || difficulty == 3 || difficulty == 4) && (lane == 1 || groundLevelA == -0.1f)) {
                    upHeld = true;
                    downHeld = false;
                }
                if ((difficulty == 2 || difficulty == 3 || difficulty == 4) && (laneAlt == 1 || groundLevelB == -0.1f)) {
                    upAltHeld = true;
                    downAltHeld = false;
                }
                if (difficulty == 6 && groundLevelB == -0.10f && posMaxX <= 1.2f) {
                    upAltHeld = true;
                    downAltHeld = false;
                }
                break;
            case -1:
                // Mirrors the up handling for the down flags, again setting both pairs for
                // difficulties 3 and 4 when both conditions hold.
                if ((difficulty == 1 || difficulty == 3 || difficulty == 4) && (lane == 2 || groundLevelA == -0.4f)) {
                    downHeld = true;
                    upHeld = false;
                }
                if (difficulty == 5 && groundLevelB == -0.40f && posMaxX < 1.2f) {
                    downAltHeld = true;
                    upAltHeld = false;
                }
                if ((difficulty == 2 || difficulty == 3 || difficulty == 4) && (laneAlt == 2 || groundLevelB == -0.40f)) {
                    downAltHeld = true;
                    upAltHeld = false;
                }
                if (difficulty == 6 && groundLevelA == -0.4f && posMinX > -1.2f) {
                    downHeld = true;
                    upHeld = false;
                }
                break;
            // Same tests and effects as key code -1.
            case KEY_NUM2:
                if ((difficulty == 1 || difficulty == 3 || difficulty == 4) && (lane == 2 || groundLevelA == -0.4f)) {
                    downHeld = true;
                    upHeld = false;
                }
                if (difficulty == 5 && groundLevelB == -0.40f && posMaxX < 1.2f) {
                    downAltHeld = true;
                    upAltHeld = false;
                }
                if ((difficulty == 2 || difficulty == 3 || difficulty == 4) && (laneAlt == 2 || groundLevelB == -0.40f)) {
                    downAltHeld = true;
                    upAltHeld = false;
                }
                if (difficulty == 6 && groundLevelA == -0.4f && posMinX > -1.2f) {
                    downHeld = true;
                    upHeld = false;
                }
                break;
            // Same effect as key code -3: it sets moveRightHeld, not left.
            case KEY_NUM4:
                moveRightHeld = true;
                moveLeftHeld = false;
                fireHeld = false;
                downHeld = false;
                upHeld = false;
                downAltHeld = false;
                upAltHeld = false;
                break;
            case KEY_NUM5:
                fireHeld = true;
                break;
            // Same effect as key code -4, setting moveLeftHeld.
            case KEY_NUM6:
                moveLeftHeld = true;
                moveRightHeld = false;
                fireHeld = false;
                downHeld = false;
                upHeld = false;
                downAltHeld = false;
                upAltHeld = false;
                break;
            // Same tests and effects as key code -2.
            case KEY_NUM8:
                if (difficulty == 5 && groundLevelA == -0.1f && posMinX > -1.2f) {
                    upHeld = true;
                    downHeld = false;
                }
                if ((difficulty == 1 || difficulty == 3 || difficulty == 4) && (lane == 1 || groundLevelA == -0.1f)) {
                    upHeld = true;
                    downHeld = false;
                }
                if ((difficulty == 2 || difficulty == 3 || difficulty == 4) && (laneAlt == 1 || groundLevelB == -0.1f)) {
                    upAltHeld = true;
                    downAltHeld = false;
                }
                if (difficulty == 6 && groundLevelB == -0.10f && posMaxX <= 1.2f) {
                    upAltHeld = true;
                    downAltHeld = false;
                }
                break;
            default:
                break;
        }
        // This switch reads screen after the key-code switch may have changed it, so one press
        // can both switch state and be handled by the new state's menu. Actions 1, 6 and 8 are
        // Canvas.UP, DOWN and FIRE as returned by getGameAction.
        switch (GameConfig.screen) {
            // A two-entry menu with its cursor in 1..2. resetGame leaves menuCursorB at 0, so the
            // first DOWN gives 1 and the first UP goes to -1 and wraps to 2. FIRE with 0 hits the
            // default case and moves the cursor to 1.
            case 10:
                switch (action) {
                    case UP:
                        menuCursorB--;
                        if (menuCursorB <= 0) {
                            menuCursorB = 2;
                        }
                        break;
                    case DOWN:
                        menuCursorB++;
                        if (menuCursorB > 2) {
                            menuCursorB = 1;
                        }
                        break;
                    case FIRE:
                        switch (menuCursorB) {
                            case 1:
                                // Returns to screen 5 without resetGame, so the round continues
                                // where it stopped.
                                GameConfig.screen = 5;
                                menuCursorB = 1;
                                break;
                            case 2:
                                GameConfig.screen = 2;
                                menuCursorB = 1;
                                break;
                            default:
                                menuCursorB = 1;
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Both entries restart the round through resetGame with score and stage unchanged; the
            // cursor cycles in 1..2 like the screen-10 menu.
            case 13:
                switch (action) {
                    case UP:
                        optionIndex--;
                        if (optionIndex <= 0) {
                            optionIndex = 2;
                        }
                        break;
                    case DOWN:
                        optionIndex++;
                        if (optionIndex > 2) {
                            optionIndex = 1;
                        }
                        break;
                    case FIRE:
                        switch (optionIndex) {
                            case 2:
                                GameConfig.screen = 5;
                                resetGame();
                                break;
                            case 1:
                                GameConfig.screen = 5;
                                resetGame();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The main menu shares menuCursorB with the screen-10 menu and cycles it in 1..6. UP
            // from 1 gives 0, which wraps to 6.
            case 2:
                switch (action) {
                    case UP:
                        menuCursorB--;
                        if (menuCursorB <= 0) {
                            menuCursorB = 6;
                        }
                        break;
                    case DOWN:
                        menuCursorB++;
                        if (menuCursorB > 6) {
                            menuCursorB = 1;
                        }
                        break;
                    case FIRE:
                        switch (menuCursorB) {
                            // A new game starts from stage 1. Stage is set before resetGame
                            // because resetGame derives timeTicks and timeLeft from it.
                            case 1:
                                score = 0;
                                stage = 1;
                                GameConfig.screen = 5;
                                spawnDelay = 5;
                                resetGame();
                                break;
                            case 2:
                                GameConfig.screen = 14;
                                break;
                            case 3:
                                // Only the flag changes here; music is started or stopped
                                // elsewhere.
                                GameConfig.soundOn = !GameConfig.soundOn;
                                break;
                            case 4:
                                GameConfig.screen = 7;
                                break;
                            case 5:
                                GameConfig.screen = 9;
                                break;
                            case 6:
                                GameConfig.screen = 12;
                                break;
                            default:
                                break;
                        }
                        menuIndex = 1;
                        break;
                    default:
                        break;
                }
                break;
            // During play, game actions only reach reverseDirection; movement comes from the raw
            // key codes in the first switch.
            case 5:
                reverseDirection(action);
                break;
            // Every entry from 1 to 4 goes to screen 5 without resetGame, and the cursor returns
            // to 1.
            case 3:
                switch (action) {
                    case UP:
                        menuIndex--;
                        if (menuIndex <= 0) {
                            menuIndex = 4;
                        }
                        break;
                    case DOWN:
                        menuIndex++;
                        if (menuIndex > 4) {
                            menuIndex = 1;
                        }
                        break;
                    case FIRE:
                        switch (menuIndex) {
                            case 4:
                            case 3:
                            case 2:
                            case 1:
                                GameConfig.screen = 5;
                                menuIndex = 1;
                                break;
                            default:
                                menuIndex = 1;
                                break;
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    /**
     * Flips gameScreen.direction between 1 and -1 for the three listed actions. Any value other
     * than 1 becomes 1, so a direction of 0 also becomes 1.
     */
    private void reverseDirection(int action) {
        switch (action) {
            case -5:
            case RIGHT:
            case FIRE:
                if (gameScreen.direction == 1) {
                    gameScreen.direction = -1;
                } else {
                    gameScreen.direction = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the whole canvas to black before GameScreen draws, so nothing from the previous frame
     * is left where GameScreen does not draw. It also requests garbage collection after every
     * frame.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        gameScreen.paint(graphics);
        Runtime.getRuntime().gc();
    }

    /**
     * Sleeping 25 ms between repaint requests caps the loop at about 40 frames per second. An
     * interrupt during sleep ends the loop, and nothing restarts it.
     */
    public final void run() {
        try {
            while (true) {
                Thread.sleep(25L);
                repaint();
                Runtime.getRuntime().gc();
            }
        } catch (InterruptedException interruptedException) {
            // Exit loop when the thread is interrupted.
        }
    }

    /**
     * The leading slash resolves the name from the root of the application's resources. Any
     * failure, such as a missing file or bad data, returns null instead of throwing.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (Exception error) {
            return null;
        }
    }

    // Scales the image down to 70% of its size; the scale arguments are not used.
    public static Image scaleImage(Image source, double scaleX, double scaleY) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        // The float constant 0.7 is widened to double, so a 100 px side gives (int) 69.99… = 69. A
        // source only 1 px wide or high gives a size of 0, and the divisions below then throw
        // ArithmeticException.
        int dstWidth = (int) (0.699999988079071 * srcWidth);
        int dstHeight = (int) (0.699999988079071 * srcHeight);

        int[] pixels = new int[srcWidth * srcHeight];
        source.getRGB(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        int[] resized = new int[dstWidth * dstHeight];
        // Nearest-neighbour stepping with error terms. Each destination row advances exactly one
        // source row, because dstWidth × skipX + extraX = srcWidth, and skipY adds the whole rows
        // beyond that. For 100 → 69, skipX is 1 and extraX is 31, giving 69 + 31 = 100 per row;
        // skipY is 0 and extraY is 31, so 31 of the 69 rows skip one extra source row.
        int skipY = srcHeight / dstHeight * srcWidth - srcWidth;
        int extraY = srcHeight % dstHeight;
        int skipX = srcWidth / dstWidth;
        int extraX = srcWidth % dstWidth;

        int dstIndex = 0;
        int srcIndex = 0;
        int accumY = 0;

        for (int y = dstHeight; y > 0; y--) {
            int errorX = 0;
            for (int x = dstWidth; x > 0; x--) {
                resized[dstIndex++] = pixels[srcIndex];
                srcIndex += skipX;
                errorX += extraX;
                if (errorX >= dstWidth) {
                    errorX -= dstWidth;
                    srcIndex++;
                }
            }
            srcIndex += skipY;
            accumY += extraY;
            if (accumY >= dstHeight) {
                accumY -= dstHeight;
                srcIndex += srcWidth;
            }
        }

        // The true flag keeps the alpha channel read by getRGB, so transparent pixels stay
        // transparent.
        return Image.createRGBImage(resized, dstWidth, dstHeight, true);
    }

    /**
     * Inverse mapping in 8.8 fixed point: each destination pixel's offset from the centre is
     * rotated and used to pick a source pixel. The output has the same size as the input. At 90
     * degrees, sinFixed is 256 and cosFixed truncates to 0, so rotX = srcY and rotY = -srcX.
     */
    public static Image rotateImage(Image source, float angleDegrees) {
        int width = source.getWidth();
        int height = source.getHeight();

        int[] original = new int[width * height];
        source.getRGB(original, 0, width, 0, 0, width, height);

        int[] rotated = new int[width * height];
        double radians = angleDegrees * Math.PI / 180.0;
        float sin = (float) Math.sin(radians);
        float cos = (float) Math.cos(radians);
        int sinFixed = (int) (sin * 256.0f);
        int cosFixed = (int) (cos * 256.0f);

        int srcY = -(height >> 1);

        for (int y = 0; y < height; y++) {
            int srcX = -(width >> 1);
            for (int x = 0; x < width; x++) {
                // Because >> binds more loosely than + and *, the whole sum is shifted, which
                // divides by 256 and rounds toward negative infinity.
                int rotX = srcX * cosFixed + srcY * sinFixed >> 8;
                int rotY = -srcX * sinFixed + srcY * cosFixed >> 8;
                int finalX = rotX + (width >> 1);
                int finalY = rotY + (height >> 1);
                // Clamping rather than skipping means destination pixels whose source falls
                // outside the image repeat the nearest edge pixel instead of becoming transparent.
                if (finalX < 0) {
                    finalX = 0;
                }
                if (finalY < 0) {
                    finalY = 0;
                }
                if (finalX > width - 1) {
                    finalX = width - 1;
                }
                if (finalY > height - 1) {
                    finalY = height - 1;
                }
                rotated[x + y * width] = original[finalX + finalY * width];
                srcX++;
            }
            srcY++;
        }

        return Image.createRGBImage(rotated, width, height, true);
    }

    /**
     * Leaving the canvas during play (screen 5) switches to screen 10, whose first entry returns
     * to play without resetting the round.
     */
    protected final void hideNotify() {
        if (GameConfig.screen == 5) {
            GameConfig.screen = 10;
        }
    }

    protected final void showNotify() {
    }

    final void exitGame() {
        midlet.notifyDestroyed();
    }

    /**
     * Cursor for the screen-3 menu, cycled in 1..4 and put back to 1 by the -7 key and by the main
     * menu's FIRE.
     */
    int menuIndex;
    /**
     * Holds the three saved score slots read at the end of loadImages.
     */
    private int[] highScores;
    /**
     * Eleven glyph cells cut from fontstrip.png, with offsets computed so that cell edges spread
     * the strip's remainder.
     */
    Image[] largeFont;

    Image backgroundImage;
    Image helpImage;
    Image selectionText;
    Image yesImage;
    Image noImage;
    Image selectionNo;
    Image textImage;
    Image splashImage;
    Image shootImage;
    Image backButtonImage;
    Image selectionBack;
    Image playImage;
    Image selectionPlay;
    Image helpButtonImage;
    Image selectionHelp;
    Image exitImage;
    Image selectionExit;
    Image selectionSoundOn;
    Image soundOffImage;
    Image soundOnImage;
    Image selectionSoundOff;
    Image gameOverImage;
    Image[] menuIcons;
    Image[] jumpButtons;
    Image[] retryIcons;
    Image hudImage;
    Image scoreTextImage;
    Image pauseButtonImage;
    Image selectionPauseButton;
    Image pauseImage;
    Image mainMenuImage;
    Image selectionMainMenu;
    Image resumeImage;
    Image selectionResume;

    /**
     * Either player can stay null if creation failed; every method that uses them swallows the
     * resulting exception.
     */
    private Player bgPlayer;
    private Player gameOverPlayer;

    float velocityY;
    float shadowScale;
    float maxJumpSpeed;
    float bonusX;

    /**
     * resetGame wraps values of 6 and above back to 1, so after a reset a positive stage lies in
     * 1..5.
     */
    int stage;
    boolean gameOver;

    Image highscoreImage;
    Image selectionHighscore;
    Image aboutUsImage;
    Image selectionAboutUs;
    Image logoImage;
    Image highscoreTextImage;

    private int optionIndex;
    int score;
    int bestScore;
    /**
     * Set to 5 by initLevel and by each new-game path in keyPressed; resetGame does not touch it.
     */
    int spawnDelay;
    Ball ball;

    /**
     * 0 until loadImages has run through to its end, then 2.
     */
    int startState;
    Hitbox[] hitboxes;
    private float angle;
    Image[] moveArrows;
    /**
     * After any horizontal key press exactly one of these two flags is set; key releases do not
     * clear them.
     */
    boolean moveLeftHeld;
    boolean moveRightHeld;
    private Image fontStripWide;
    private Image[] smallFont;
    /**
     * Both timers are set to 60 and 9 by resetGame for any positive stage.
     */
    int timeLeft;
    int timeTicks;
    boolean fireHeld;
    boolean downHeld;
    boolean downAltHeld;
    boolean upAltHeld;
    boolean upHeld;
    boolean bonusActive;
    boolean inAir;
    Image healthTextImage;
    Image[] playerLeftFrames;
    Image[] leftUpFrames;
    Image[] rightUpFrames;
    Image[] leftDownFrames;
    Image[] rightDownFrames;
    float rightWalkTick;
    Image[] enemyFrames;
    float posMinX;
    float groundLevelA;
    float shadowLevel;
    float posMaxX;
    float effectX;
    float groundLevelB;
    Image[] blastFrames;
    Image[] enemyAltFrames;
    Image[] bottleFrames;
    Image[] shadowFrames;
    int blastTick;
    int blastFrame;
    boolean playerHitA;
    boolean enemyBDefeated;
    int bottleTick;
    int bottleFrame;
    int health;
    Image[] playerRightFrames;
    int spinTickB;
    boolean enemyADefeated;
    boolean enemyBDefeatedAlt;
    boolean bombHit;
    boolean enemyADefeatedAlt;
    /**
     * The up and down keys compare these lanes with 1 and 2 to decide which held flags may be set.
     */
    int lane;
    int laneAlt;
    int enemyTypeA;
    int enemyTypeB;
    boolean playerHitLeftA;
    boolean playerHitB;
    int hitTick;
    int spinTickA1;
    int spinTickA2;
    int spinTickA3;
    int spinTickA4;
    /**
     * The key and reset logic tests values 1 to 6. Here it is set only by the constructor, to 1.
     */
    int difficulty;
    float stageScroll;
    float playerX;
    float playerY;
    float velocityAlt;
    float shadowY;
    float swayOffset;
    /**
     * Shared by the main menu (range 1..6) and the screen-10 menu (range 1..2), and zeroed by each
     * resetGame.
     */
    int menuCursorB;
    int activeEnemy;
    int pathA;
    int pathB;
    int speedA;
    int speedB;
    int leftWalkTick;
}
