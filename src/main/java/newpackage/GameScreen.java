/*
 * Draws every screen of a small touch-driven brawler and turns pointer events into state changes,
 * with GameConfig.screen choosing the branch in both paint and handlePointer. Positions are
 * written in a normalized space where -1..1 spans the screen and y grows upward; toScreenX and
 * toScreenY turn them into pixels for drawing and for the box tests in hitTest. During play, paint
 * hands off to paintPlayer, which draws the stage, moves enemies, runs the stage timer and then
 * calls updateGame for collisions, so game logic advances once per repaint rather than on its own
 * clock. Pointer handling only sets flags and cursors on the shared GameCanvas, which the next
 * paint reads.
 */
package newpackage;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Screen manager used by GameCanvas.
// Handles intro, menus, game view, high score, and the pause/game-over screens.
public final class GameScreen {
    /**
     * The canvas holds all shared game state (score, positions, held-button flags, images); this
     * class reads and writes those fields directly and keeps almost none of its own.
     */
    private GameCanvas gameState;   // owner
    /**
     * Pointer position stored on a press (action 0) during play; a later release compares against
     * it to decide whether the finger moved on both axes before a throw.
     */
    private float touchX;
    private float touchY;
    /**
     * Counts intro frames in paint; it is never reset, so the logo and splash sequence plays only
     * once for each GameScreen.
     */
    private int frameCount = 0;
    private int animTick = 0;
    /**
     * cycleIndex and subTick form a slow counter stepped once per gameplay frame in paintPlayer.
     */
    private int cycleIndex = 0;
    private int subTick = 0;
    /**
     * Sway direction, +1 or -1. updateGame flips it at the swayOffset bounds and adds 0.03 times
     * it each frame, and every release during play also flips it.
     */
    int direction = 1;
    private boolean actionPending = false;
    private boolean animationEnabled = true;
    /**
     * Scratch holder reused for each text row of the about screen.
     */
    private String label;
    /**
     * Loops 0..14 in paintPlayer while animationEnabled is true.
     */
    private int animFrame = 0;

    /**
     * Only keeps the canvas reference; every image paint uses is read from the canvas at draw
     * time, so those images need to exist before the first paint.
     */
    GameScreen(GameCanvas gc) {
          this.gameState = gc;
    }

    // Draws an image centred at normalized coordinates (-1..1).
    private void drawImageAt(Graphics g, Image img, float x, float y) {
          // The VCENTER|HCENTER anchor makes (x, y) the image's centre. For a 240-pixel-wide
          // screen, x = -0.4 lands at pixel 72.
          g.drawImage(img, toScreenX(x), toScreenY(y), Graphics.VCENTER | Graphics.HCENTER);
    }

    // Draws an image after applying a rotation to the bitmap buffer.
    private void drawScaledImageAt(Graphics g, Image img, float x, float y, float angle) {
          // The rotated result is anchored at its centre like drawImageAt, so rotation keeps the
          // sprite's midpoint at (x, y).
          Image rotated = GameCanvas.rotateImage(img, angle);
          g.drawImage(rotated, toScreenX(x), toScreenY(y), Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Each call draws the screen picked by GameConfig.screen; screens 4, 13 and unlisted values
     * draw nothing. Several branches also start or stop music, so those calls repeat on every
     * repaint while that screen is shown.
     */
    public final void paint(Graphics g) {
          switch (GameConfig.screen) {
                case 0: {
                      // Trace: calls 1 to 24 show the logo, 25 to 50 the splash, and call 51
                      // switches to the main menu without drawing anything that frame.
                      frameCount++;
                      // The switch only takes effect on the next paint, since this branch returns
                      // straight after changing the screen.
                      if (frameCount > 50) {
                            GameConfig.screen = 2;
                      } else if (frameCount < 25) {
                            drawImageAt(g, gameState.logoImage, 0.0f, 0.0f);
                      } else {
                            drawImageAt(g, gameState.splashImage, 0.0f, 0.0f);
                      }
                      return;
                }

                // All four tracks are stopped on every menu repaint, so arriving here from play,
                // pause or game over silences the game.
                case 2: {
                      gameState.stopBgMusic();
                      gameState.stopTrackOne();
                      gameState.stopTrackTwo();
                      gameState.stopGameOverMusic();
                      // Same dark purple as the other menu screens; filling the whole canvas
                      // clears whatever the previous screen left.
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());

                      // Main menu (Play / Highscore / Sound / Help / About / Exit).
                      if (gameState.menuCursorB == 1) {
                            // A selected button is drawn twice: the plain image, then its
                            // highlight overlay at the same centre. menuCursorB values 1 to 6 come
                            // from the matching hit boxes in handlePointer.
                            drawImageAt(g, gameState.playImage, -0.4f, 0.5f);
                            drawImageAt(g, gameState.selectionPlay, -0.4f, 0.5f);
                      } else {
                            drawImageAt(g, gameState.playImage, -0.4f, 0.5f);
                      }
                      if (gameState.menuCursorB == 2) {
                            drawImageAt(g, gameState.highscoreImage, 0.4f, 0.5f);
                            drawImageAt(g, gameState.selectionHighscore, 0.4f, 0.5f);
                      } else {
                            drawImageAt(g, gameState.highscoreImage, 0.4f, 0.5f);
                      }
                      if (gameState.menuCursorB == 3) {
                            // The sound button shows soundOffImage while sound is on and
                            // soundOnImage while it is off, and the highlight image follows the
                            // same state.
                            if (GameConfig.soundOn) {
                                  drawImageAt(g, gameState.soundOffImage, -0.4f, 0.0f);
                                  drawImageAt(g, gameState.selectionSoundOn, -0.4f, 0.0f);
                            } else {
                                  drawImageAt(g, gameState.soundOnImage, -0.4f, 0.0f);
                                  drawImageAt(g, gameState.selectionSoundOff, -0.4f, 0.0f);
                            }
                      } else if (GameConfig.soundOn) {
                            drawImageAt(g, gameState.soundOffImage, -0.4f, 0.0f);
                      } else if (!GameConfig.soundOn) {
                            drawImageAt(g, gameState.soundOnImage, -0.4f, 0.0f);
                      }
                      if (gameState.menuCursorB == 4) {
                            drawImageAt(g, gameState.helpButtonImage, 0.4f, 0.0f);
                            drawImageAt(g, gameState.selectionHelp, 0.4f, 0.0f);
                      } else {
                            drawImageAt(g, gameState.helpButtonImage, 0.4f, 0.0f);
                      }
                      if (gameState.menuCursorB == 5) {
                            drawImageAt(g, gameState.aboutUsImage, -0.4f, -0.5f);
                            drawImageAt(g, gameState.selectionAboutUs, -0.4f, -0.5f);
                      } else {
                            drawImageAt(g, gameState.aboutUsImage, -0.4f, -0.5f);
                      }
                      if (gameState.menuCursorB == 6) {
                            drawImageAt(g, gameState.exitImage, 0.4f, -0.5f);
                            drawImageAt(g, gameState.selectionExit, 0.4f, -0.5f);
                            // Returning here skips the plain exit draw below, which would
                            // otherwise paint over the highlight.
                            return;
                      }
                      drawImageAt(g, gameState.exitImage, 0.4f, -0.5f);
                      return;
                }
                case 3:
                      // Screen 3 draws only the back button, over whatever the canvas already
                      // holds.
                      paintMenuButton(g);
                      return;

                case 4:
                      return;
                      
                case 5: {
                      // Gameplay: paintPlayer draws the frame and then advances the game through
                      // updateGame.
                      paintPlayer(g);
                      return;
                }

                case 7: {
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      // Anchor 0 is treated as TOP|LEFT, so the help picture sits at the canvas
                      // corner instead of being centred.
                      g.drawImage(gameState.helpImage, 0, 0, 0);
                      paintMenuButton(g);
                      return;
                }

                case 8: {
                      // Game-over music is requested and the other tracks stopped on every repaint
                      // of this screen.
                      gameState.playGameOverMusic();
                      gameState.stopBgMusic();
                      gameState.stopTrackOne();
                      gameState.stopTrackTwo();
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      // The banner sits above centre at y 0.2 and the score row below it, leaving
                      // the bottom corners for the two buttons.
                      drawImageAt(g, gameState.gameOverImage, 0.0f, 0.2f);
                      drawImageAt(g, gameState.scoreTextImage, -0.2f, -0.28f);
                      // The digits start at x 0.13, to the right of the score label drawn at -0.2.
                      drawText(g, String.valueOf(gameState.score), 0.13f, -0.287f);
                      if (gameState.menuCursorB == 1) {
                            // In menuIcons and retryIcons, index 0 is the button and index 1 its
                            // highlight overlay.
                            drawImageAt(g, gameState.menuIcons[0], -0.8f, -0.8f);
                            drawImageAt(g, gameState.menuIcons[1], -0.8f, -0.8f);
                      } else {
                            drawImageAt(g, gameState.menuIcons[0], -0.8f, -0.8f);
                      }
                      if (gameState.menuCursorB == 2) {
                            drawImageAt(g, gameState.retryIcons[0], 0.8f, -0.8f);
                            drawImageAt(g, gameState.retryIcons[1], 0.8f, -0.8f);
                            return;
                      }
                      drawImageAt(g, gameState.retryIcons[0], 0.8f, -0.8f);
                      return;
                }

                case 9: {
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      // Text here uses fixed pixel positions with anchor 20 (TOP|LEFT) instead of
                      // the normalized placement used elsewhere, so its layout does not follow the
                      // screen size.
                      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                      g.setColor(255, 0, 0);
                      label = "Lost Battle Man";
                      g.drawString(label, 35, 40, 20);
                      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                      g.setColor(255, 255, 255);
                      label = "About Us";
                      g.drawString(label, 76, 10, 20);
                      label = "Version - 1.0";
                      g.drawString(label, 67, 80, 20);
                      label = "Copyright 2017-18";
                      g.drawString(label, 40, 110, 20);
                      label = "Developed & Published By:";
                      g.drawString(label, 5, 140, 20);
                      label = "Sample Studio       ";
                      g.drawString(label, 65, 170, 20);
                      label = "www.samplestudio.example";
                      g.drawString(label, 27, 200, 20);
                      paintMenuButton(g);
                      return;
                }

                case 10: {
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      // Pausing stops every track; the background music starts again when
                      // paintPlayer next runs on screen 5.
                      gameState.stopBgMusic();
                      gameState.stopTrackOne();
                      gameState.stopTrackTwo();
                      gameState.stopGameOverMusic();
                      // Resume and main menu sit side by side at x ±0.3, the positions the pause
                      // handler tests.
                      drawImageAt(g, gameState.pauseImage, 0.0f, 0.2f);
                      if (gameState.menuCursorB == 1) {
                            drawImageAt(g, gameState.resumeImage, -0.3f, -0.4f);
                            drawImageAt(g, gameState.selectionResume, -0.3f, -0.4f);
                      } else {
                            drawImageAt(g, gameState.resumeImage, -0.3f, -0.4f);
                      }
                      if (gameState.menuCursorB == 2) {
                            drawImageAt(g, gameState.mainMenuImage, 0.3f, -0.4f);
                            drawImageAt(g, gameState.selectionMainMenu, 0.3f, -0.4f);
                            return;
                      }
                      drawImageAt(g, gameState.mainMenuImage, 0.3f, -0.4f);
                      return;
                }

                case 12: {
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      // On the exit prompt, yes is marked by cursor 1 and no by cursor 100, the
                      // values handlePointer writes for those two boxes.
                      if (gameState.menuCursorB == 1) {
                            drawImageAt(g, gameState.yesImage, -0.8f, -0.8f);
                            drawImageAt(g, gameState.selectionText, -0.8f, -0.8f);
                      } else {
                            drawImageAt(g, gameState.yesImage, -0.8f, -0.8f);
                      }
                      if (gameState.menuCursorB == 100) {
                            drawImageAt(g, gameState.noImage, 0.8f, -0.8f);
                            drawImageAt(g, gameState.selectionNo, 0.8f, -0.8f);
                      } else {
                            drawImageAt(g, gameState.noImage, 0.8f, -0.8f);
                      }
                      // The prompt image is drawn last, on top of both buttons.
                      drawImageAt(g, gameState.textImage, 0.0f, 0.0f);
                      return;
                }

                case 13:
                      return;

                case 14: {
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      drawImageAt(g, gameState.highscoreTextImage, 0.0f, 0.6f);
                      // Scores of 100 or more start 0.1 further left so a three-digit number stays
                      // near the centre.
                      if (gameState.bestScore >= 100) {
                            drawText(g, String.valueOf(gameState.bestScore), -0.1f, -0.13f);
                      } else {
                            drawText(g, String.valueOf(gameState.bestScore), 0.0f, -0.13f);
                      }
                      paintMenuButton(g);
                      return;
                }

                case 18: {
                      // Screen 18 stops all music and shows only the resume button; its handler
                      // returns to the main menu.
                      gameState.stopBgMusic();
                      gameState.stopTrackOne();
                      gameState.stopTrackTwo();
                      gameState.stopGameOverMusic();
                      g.setColor(55, 12, 80);
                      g.fillRect(0, 0, gameState.getWidth(), gameState.getHeight());
                      // The button sits at y -0.5, where the screen-18 handler tests for it.
                      drawImageAt(g, gameState.resumeImage, 0.0f, -0.5f);
                      return;
                }

                default:
                      return;
          }
    }

    /**
     * Handles a pointer event at pixel (x, y): action 0 is a press and 2 a release, and any other
     * value only runs the hit tests. Most screens move a cursor on any event inside a button and
     * act on release, so the action taken is the one the cursor holds when the finger lifts. Every
     * path returns true.
     */
    public final boolean handlePointer(int action, int x, int y) {
          float px = x;
          float py = y;
          switch (GameConfig.screen) {
                case 2: {
                      float sx = px;
                      float sy = py;
                      int eventType = action;

                      // Each box is the button's half size plus 5 pixels, centred where paint
                      // draws that button. Later tests overwrite earlier ones, so where boxes
                      // overlap the last match wins.
                      if (hitTest(toScreenX(-0.4f), toScreenY(0.5f), gameState.playImage.getWidth() / 2,
                                  gameState.playImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 1;
                      }
                      if (hitTest(toScreenX(0.4f), toScreenY(0.5f), gameState.highscoreImage.getWidth() / 2,
                                  gameState.highscoreImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 2;
                      }
                      // The sound box takes its size from the sound highlight image, and the help
                      // box pairs the help button's width with the help highlight's height.
                      if (hitTest(toScreenX(-0.4f), toScreenY(0.0f), gameState.selectionSoundOn.getWidth() / 2,
                                  gameState.selectionSoundOn.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 3;
                      }
                      if (hitTest(toScreenX(0.4f), toScreenY(0.0f), gameState.helpButtonImage.getWidth() / 2,
                                  gameState.selectionHelp.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 4;
                      }
                      if (hitTest(toScreenX(-0.4f), toScreenY(-0.5f), gameState.aboutUsImage.getWidth() / 2,
                                  gameState.aboutUsImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 5;
                      }
                      if (hitTest(toScreenX(0.4f), toScreenY(-0.5f), gameState.exitImage.getWidth() / 2,
                                  gameState.exitImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 6;
                      }

                      // Menu selection handler for the main menu.
                      if (eventType == 2) {
                            // The cursor keeps its last value between events, so a release outside
                            // every box still triggers the button that was last touched.
                            switch (gameState.menuCursorB) {
                                  case 1:
                                        // Start a new game from the beginning.
                                        gameState.score = 0;
                                        // Play resets score and stage and runs initLevel before
                                        // resetGame; retry on the game-over screen does the same
                                        // apart from leaving stage unchanged.
                                        gameState.stage = 1;
                                        GameConfig.screen = 5;
                                        gameState.initLevel();
                                        gameState.resetGame();
                                        break;
                                  case 2:
                                        // The high-score screen only shows bestScore, which
                                        // updateGame keeps current during play.
                                        GameConfig.screen = 14;
                                        break;
                                  case 3:
                                        // Only a release reaches this switch, so one tap toggles
                                        // sound once.
                                        GameConfig.soundOn = !GameConfig.soundOn;
                                        break;
                                  case 4:
                                        GameConfig.screen = 7;
                                        break;
                                  case 5:
                                        GameConfig.screen = 9;
                                        break;
                                  case 6:
                                        // Exit first shows the confirmation screen instead of
                                        // leaving at once.
                                        GameConfig.screen = 12;
                                        break;
                            }
                      }
                      return true;
                }

                case 5: {
                      // Gameplay input using on-screen touch buttons.
                      float sx = px;
                      float sy = py;
                      int eventType = action;

                      // Gameplay buttons use no inflation, so only touches on the button image
                      // count. Every event type, presses and drags included, sets the held flags,
                      // so a finger sliding onto a button holds it.
                      if (hitTest(toScreenX(-0.87f), toScreenY(-0.88f), gameState.moveArrows[0].getWidth() / 2,
                                  gameState.moveArrows[0].getHeight() / 2, sx, sy, 0.0f)) {
                            // The right-move box clears every other flag, so moving cancels
                            // firing, ducking and jumping; the left-move box below does the same
                            // for its own direction.
                            gameState.moveRightHeld = true;
                            gameState.moveLeftHeld = false;
                            gameState.fireHeld = false;
                            gameState.downHeld = false;
                            gameState.upHeld = false;
                            gameState.downAltHeld = false;
                            gameState.upAltHeld = false;
                      }
                      if (hitTest(toScreenX(-0.6f), toScreenY(-0.88f), gameState.moveArrows[1].getWidth() / 2,
                                  gameState.moveArrows[1].getHeight() / 2, sx, sy, 0.0f)) {
                            // Facing left is what makes paintPlayer choose the left-facing sprites
                            // and updateGame run the left-facing collision checks.
                            gameState.moveLeftHeld = true;
                            gameState.moveRightHeld = false;
                            gameState.fireHeld = false;
                            gameState.downHeld = false;
                            gameState.upHeld = false;
                            gameState.downAltHeld = false;
                            gameState.upAltHeld = false;
                      }
                      if (hitTest(toScreenX(0.9f), toScreenY(-0.88f), gameState.shootImage.getWidth() / 2,
                                  gameState.shootImage.getHeight() / 2, sx, sy, 0.0f)) {
                            // Fire only sets its flag and leaves movement held; the release branch
                            // below and the knock-away code in updateGame clear it.
                            gameState.fireHeld = true;
                      }
                      if (hitTest(toScreenX(0.9f), toScreenY(0.85f), gameState.pauseButtonImage.getWidth() / 2,
                                  gameState.pauseButtonImage.getHeight() / 2, sx, sy, 0.0f)) {
                            // menuIndex 100 makes paintPlayer draw the pause button highlighted;
                            // the pause itself happens on release.
                            gameState.menuIndex = 100;
                      }
                      // The centre button takes its meaning from where the enemies are, using the
                      // ground levels updateGame assigns at respawn: -0.1 is the upper lane and
                      // -0.4 the lower. On stage 5 enemy A runs upper and enemy B lower, so the
                      // button sets upHeld for A and downAltHeld for B while each is inside ±1.2.
                      if (gameState.difficulty == 5) {
                            // These exact float comparisons match only while a ground level holds
                            // the value stored at respawn; the 0.01 steps during a knock-away move
                            // it off those values.
                            if (gameState.groundLevelA == -0.1f && gameState.posMinX > -1.2f
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  // Setting one vertical flag clears its opposite so paintPlayer
                                  // never sees both up and down for the same enemy.
                                  gameState.upHeld = true;
                                  gameState.downHeld = false;
                            }
                            if (gameState.groundLevelB == -0.4f && gameState.posMaxX < 1.2f
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  // Enemy B uses the separate Alt flags, so both enemies can hold
                                  // a vertical pose at the same time.
                                  gameState.downAltHeld = true;
                                  gameState.upAltHeld = false;
                            }
                      }
                      // On stages 1, 3 and 4 the centre button follows enemy A's lane. When both
                      // conditions hold, for example lane 1 with groundLevelA at -0.4, the second
                      // test runs last and leaves downHeld set with upHeld cleared.
                      if (gameState.difficulty == 1 || gameState.difficulty == 3 || gameState.difficulty == 4) {
                            if ((gameState.lane == 1 || gameState.groundLevelA == -0.1f)
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  gameState.upHeld = true;
                                  gameState.downHeld = false;
                            }
                            if ((gameState.lane == 2 || gameState.groundLevelA == -0.4f)
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  gameState.downHeld = true;
                                  gameState.upHeld = false;
                            }
                      }
                      // Stages 2, 3 and 4 apply the same rule to enemy B with laneAlt and
                      // groundLevelB, setting the Alt flags.
                      if (gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4) {
                            if ((gameState.laneAlt == 1 || gameState.groundLevelB == -0.1f)
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  gameState.upAltHeld = true;
                                  gameState.downAltHeld = false;
                            }
                            if ((gameState.laneAlt == 2 || gameState.groundLevelB == -0.4f)
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  gameState.downAltHeld = true;
                                  gameState.upAltHeld = false;
                            }
                      }
                      // Stage 6 mirrors stage 5: enemy A is on the lower lane and B on the upper,
                      // so the button sets downHeld and upAltHeld.
                      if (gameState.difficulty == 6) {
                            if (gameState.groundLevelA == -0.4f && gameState.posMinX > -1.2f
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  gameState.downHeld = true;
                                  gameState.upHeld = false;
                            }
                            if (gameState.groundLevelB == -0.1f && gameState.posMaxX <= 1.2f
                                        && hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                  gameState.upAltHeld = true;
                                  gameState.downAltHeld = false;
                            }
                      }

                      // Only press and release act further; other actions return after the flag
                      // updates above.
                      switch (eventType) {
                            case 0:
                                // The press point is kept so the release can tell whether the
                                // finger moved in both x and y.
                                touchX = sx;
                                touchY = sy;
                                return true;

                            case 2: {
                                  // Release: sound toggle, pause, fire release and aiming.
                                  double dx = toScreenX(-0.85f) - sx;
                                  double dy = toScreenY(-0.9f) - sy;
                                  float dist = (float) Math.sqrt(dx * dx + dy * dy);

                                  // Worked example: a release 12 pixels right of and 16 pixels
                                  // below the point at (-0.85, -0.9) is exactly 20 away, which is
                                  // not below 20, so sound stays as it was.
                                  if (dist < 20.0f) {
                                        GameConfig.soundOn = !GameConfig.soundOn;
                                  }
                                  if (hitTest(toScreenX(0.9f), toScreenY(0.85f), gameState.pauseButtonImage.getWidth() / 2,
                                              gameState.pauseButtonImage.getHeight() / 2, sx, sy, 0.0f)) {
                                        // The release on the pause button opens the pause screen;
                                        // the press only highlighted it.
                                        GameConfig.screen = 10;
                                  }
                                  if (hitTest(toScreenX(0.9f), toScreenY(-0.88f), gameState.shootImage.getWidth() / 2,
                                              gameState.shootImage.getHeight() / 2, sx, sy, 0.0f)) {
                                        // Lifting on the fire button ends the held fire; lifting
                                        // elsewhere leaves it held.
                                        gameState.fireHeld = false;
                                  }
                                  // Releasing on the centre button drops every up and down flag.
                                  // Otherwise a release that moved on both axes since the press
                                  // launches a throw, but only while ball.posX is below
                                  // -99; the launch then sets it to -0.9.
                                  if (hitTest(toScreenX(0.0f), toScreenY(-0.85f),
                                              gameState.jumpButtons[0].getWidth() / 2,
                                              gameState.jumpButtons[0].getHeight() / 2, sx, sy, 0.0f)) {
                                        // All four vertical flags are dropped together, so lifting
                                        // on the centre button returns the player to the walking
                                        // pose.
                                        gameState.downHeld = false;
                                        gameState.upHeld = false;
                                        gameState.downAltHeld = false;
                                        gameState.upAltHeld = false;
                                  } else if (gameState.ball.posX < -99.0f && touchX != sx && touchY != sy) {
                                        // Aim from the bottom centre toward the touch point.
                                        touchX = GameConfig.screenWidth / 2.0f;
                                        touchY = GameConfig.screenHeight * 0.95f;
                                        // The start point is the bottom centre at 95% of the
                                        // screen height. Overwriting touchX and touchY means a
                                        // later release without a new press compares against this
                                        // point, not the press. dxBall is how far the release lies
                                        // below the start in pixels, dyBall how far to its right.
                                        double dxBall = -(touchY - sy);
                                        double dyBall = -(touchX - sx);
                                        double angle;
                                        // Adding π when dxBall is not positive moves the result
                                        // into the other half-turn, and a dxBall of exactly 0
                                        // takes ±π/2 directly, which avoids dividing by zero.
                                        // Example: a release straight above the start gives dxBall
                                        // below 0 and dyBall 0, so angle is π, sin gives 0 and
                                        // -cos gives +speed.
                                        if (dxBall != 0.0) {
                                              double ratio = dyBall / dxBall;
                                              angle = dxBall > 0.0 ? MathUtil.atan(ratio)
                                                          : MathUtil.atan(ratio) + Math.PI;
                                        } else {
                                              angle = dyBall >= 0.0 ? 1.570796326794897 : -1.570796326794897;
                                        }
                                        // The launch speed is the radius of the hitbox indexed by
                                        // startState.
                                        float speed = gameState.hitboxes[gameState.startState].radius;
                                        float vx = (float) Math.sin(angle) * speed;
                                        float vy = -(float) Math.cos(angle) * speed;
                                        // Setting posX to -0.9 lifts it above the -99 threshold,
                                        // so no second throw starts until ball.posX drops below
                                        // -99 again.
                                        gameState.ball.posX = -0.9f;
                                  }
                                  // Every release during play flips the sway direction that
                                  // updateGame applies to swayOffset.
                                  if (direction == 1) {
                                        direction = -1;
                                        return true;
                                  }
                                  direction = 1;
                                  return true;
                            }
                      }
                      return true;
                }

                case 7:
                case 9: {
                      float sx = px;
                      float sy = py;
                      int eventType = action;
                      // menuIndex is cleared on every event and set again only inside the back
                      // box, so unlike the main menu a release acts only when it lands on the
                      // button itself.
                      gameState.menuIndex = 0;

                      if (hitTest(toScreenX(0.85f), toScreenY(-0.85f), gameState.backButtonImage.getWidth() / 2,
                                  gameState.backButtonImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuIndex = 100;
                      }
                      if (eventType == 2) {
                            switch (gameState.menuIndex) {
                                  case 100:
                                        // The help and about screens both return to the main menu.
                                        GameConfig.screen = 2;
                                        break;
                            }
                            // Clearing after the release also drops the highlight paintMenuButton
                            // would draw.
                            gameState.menuIndex = 0;
                      }
                      return true;
                }

                case 8: {
                      // Game-over screen actions.
                      float sx = px;
                      float sy = py;
                      int eventType = action;

                      // On game over the menu box only moves the cursor; the action waits for the
                      // release.
                      if (hitTest(toScreenX(-0.8f), toScreenY(-0.8f), gameState.menuIcons[0].getWidth() / 2,
                                  gameState.menuIcons[0].getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 1;
                      }
                      if (hitTest(toScreenX(0.8f), toScreenY(-0.8f), gameState.retryIcons[0].getWidth() / 2,
                                  gameState.retryIcons[0].getHeight() / 2, sx, sy, 5.0f)) {
                            // Any event in the retry box restarts at once, the press included; the
                            // matching release then arrives with screen already 5 and is handled
                            // by the gameplay branch.
                            gameState.menuCursorB = 2;
                            gameState.score = 0;
                            gameState.initLevel();
                            // Score is cleared but stage is left as it was, unlike starting from
                            // the main menu.
                            GameConfig.screen = 5;
                            gameState.resetGame();
                      }
                      if (eventType == 2) {
                            switch (gameState.menuCursorB) {
                                  case 1:
                                        GameConfig.screen = 2;
                                        break;
                                  case 2:
                                        gameState.score = 0;
                                        // This release path runs when an earlier event left the
                                        // cursor on retry.
                                        gameState.initLevel();
                                        GameConfig.screen = 5;
                                        gameState.resetGame();
                                        break;
                            }
                      }
                      return true;
                }

                case 10: {
                      // Pause menu actions.
                      float sx = px;
                      float sy = py;
                      int eventType = action;

                      // Resume returns to screen 5 without resetting anything, so play continues
                      // from the paused state.
                      if (hitTest(toScreenX(-0.3f), toScreenY(-0.4f), gameState.resumeImage.getWidth() / 2,
                                  gameState.resumeImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 1;
                      }
                      if (hitTest(toScreenX(0.3f), toScreenY(-0.4f), gameState.mainMenuImage.getWidth() / 2,
                                  gameState.mainMenuImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 2;
                      }
                      if (eventType == 2) {
                            switch (gameState.menuCursorB) {
                                  case 1:
                                        // paintPlayer restarts the background music on its first
                                        // frame back.
                                        GameConfig.screen = 5;
                                        break;
                                  case 2:
                                        GameConfig.screen = 2;
                                        break;
                            }
                            // Clearing menuIndex drops the pause-button highlight set by the press
                            // during play.
                            gameState.menuIndex = 0;
                      }
                      return true;
                }

                case 12: {
                      // Exit confirmation screen.
                      float sx = px;
                      float sy = py;
                      int eventType = action;

                      // Any event inside the yes box calls exitGame straight away, without waiting
                      // for the release; the box takes its size from menuIcons[0].
                      if (hitTest(toScreenX(-0.8f), toScreenY(-0.8f), gameState.menuIcons[0].getWidth() / 2,
                                  gameState.menuIcons[0].getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.exitGame();
                            gameState.menuCursorB = 1;
                      }
                      // Shift binds after division, so each half size is (size / 2) << 1, the full
                      // image size rounded down to even. The no box is therefore about twice as
                      // large as the yes box in each direction.
                      if (hitTest(toScreenX(0.8f), toScreenY(-0.8f), gameState.menuIcons[0].getWidth() / 2 << 1,
                                  gameState.menuIcons[0].getHeight() / 2 << 1, sx, sy, 5.0f)) {
                            gameState.menuCursorB = 100;
                      }
                      if (eventType == 2) {
                            switch (gameState.menuCursorB) {
                                  // Only no has a release action, which returns to the main menu.
                                  case 100:
                                        GameConfig.screen = 2;
                                        break;
                            }
                      }
                      return true;
                }

                case 14: {
                      float sx = px;
                      float sy = py;
                      int eventType = action;
                      // Same back-button pattern as the help and about screens.
                      gameState.menuIndex = 0;

                      if (hitTest(toScreenX(0.85f), toScreenY(-0.85f), gameState.backButtonImage.getWidth() / 2,
                                  gameState.backButtonImage.getHeight() / 2, sx, sy, 5.0f)) {
                            gameState.menuIndex = 100;
                      }
                      if (eventType == 2) {
                            switch (gameState.menuIndex) {
                                  case 100:
                                        // The back button here also returns to the main menu.
                                        GameConfig.screen = 2;
                                        break;
                            }
                            gameState.menuIndex = 0;
                      }
                      return true;
                }

                case 18: {
                      float sx = px;
                      float sy = py;
                      int eventType = action;

                      // An inflation of 0.1 barely widens the box; a release inside it resets the
                      // game and returns to the main menu.
                      if (hitTest(toScreenX(0.0f), toScreenY(-0.5f), gameState.resumeImage.getWidth() / 2,
                                  gameState.resumeImage.getHeight() / 2, sx, sy, 0.1f) && eventType == 2) {
                            GameConfig.screen = 2;
                            // resetGame runs after the screen change, so the menu's next paint
                            // sees the reset state.
                            gameState.resetGame();
                      }
                      return true;
                }
          }
          return true;
    }

    // Advances the first effect animation and returns its current frame.
    private Image nextSpriteA() {
          // bottleTick is the frame delay and bottleFrame the frame index. The frame advances
          // on every second call. The index climbs to at most 4: with five or fewer frames it
          // wraps to 0 after the last one, and with more it holds at 4.
          if (gameState.bottleTick > 1) {
                if (gameState.bottleFrame < gameState.bottleFrames.length - 1) {
                      if (gameState.bottleFrame < 4) {
                            gameState.bottleFrame++;
                      }
                } else {
                      gameState.bottleFrame = 0;
                }
                gameState.bottleTick = 0;
          }
          // The tick rises after the check, so with both counters at 0 the frame changes on calls
          // 3, 5, 7 and so on. Every draw of this effect in one paint advances it again.
          gameState.bottleTick++;
          return gameState.bottleFrames[gameState.bottleFrame];
    }

    // Advances the blast animation and returns its current frame.
    private Image nextSpriteB() {
          // This uses the same scheme, with blastTick as the delay and blastFrame as the index,
          // capped at 5. A blastFrames array of six or fewer entries wraps, and a longer one holds
          // at frame 5.
          if (gameState.blastTick > 1) {
                // nextSpriteB is called from several places in paintPlayer (hurt player, defeated
                // enemies), so when two of them draw in one frame the blast advances twice as
                // fast.
                if (gameState.blastFrame < gameState.blastFrames.length - 1) {
                      if (gameState.blastFrame < 5) {
                            gameState.blastFrame++;
                      }
                } else {
                      gameState.blastFrame = 0;
                }
                gameState.blastTick = 0;
          }
          // Incrementing after the reset makes the counter read 1 after a frame change, so the
          // next change comes two calls later.
          gameState.blastTick++;
          return gameState.blastFrames[gameState.blastFrame];
    }

    /**
     * Draws one gameplay frame in a fixed order: background, player, enemies, HUD and on-screen
     * buttons, while also moving enemies, running the stage timer and switching screens.
     * updateGame runs last, so collisions found in this frame change the sprites drawn in the next
     * one.
     */
    private void paintPlayer(Graphics g) {
          // animTick cycles 0 to 11, one step per frame.
          if (animTick > 10) {
                animTick = 0;
            } else {
                animTick++;
            }

            // Past the last stage a random stage is picked.
            if (gameState.difficulty >= 7) {
                // randomRange(1, 7) yields 1 to 6, so after the sixth stage each new stage is one
                // of the first six picked at random.
                gameState.difficulty = randomRange(1, 7);
            }

            // Every stage from 1 to 7 draws the same background image; a difficulty of 0 draws
            // none.
            switch (gameState.difficulty % 8) {
                case 1:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
                case 2:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
                case 3:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
                case 4:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
                case 5:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
                case 6:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
                case 7:
                    drawImageAt(g, gameState.backgroundImage, 0, 0);
                    break;
            }

            // Player sprite, chosen from facing, held buttons and hit state.
            if (gameState.bombHit) {
                // Player sprites are scaled by maxJumpSpeed on both axes through scaleImage every
                // frame. The checks below give bombHit first priority, then facing left, then hits
                // from enemy B and enemy A while facing right, then the plain right-facing poses.
                Image scaledBomb = scaleImage(gameState.playerLeftFrames[3], gameState.maxJumpSpeed, gameState.maxJumpSpeed);
                drawImageAt(g, scaledBomb, 0.0f, gameState.playerY - 0.2f);
                // Shadows follow the pose: raised 0.2 with hurt and jump poses, left at shadowY
                // when crouching.
                drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY - 0.2f);
                if ((gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                        || gameState.difficulty == 5 || gameState.difficulty == 6) && gameState.enemyTypeB == 1) {
                    // The bottle effect is drawn over the player for type-1 enemy B and the blast
                    // for type 2, on the stages where enemy B appears.
                    drawImageAt(g, nextSpriteA(), 0.0f, gameState.playerY);
                }
                if ((gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                        || gameState.difficulty == 5 || gameState.difficulty == 6) && gameState.enemyTypeB == 2) {
                    drawImageAt(g, nextSpriteB(), 0.0f, gameState.playerY);
                }
            } else if (gameState.moveLeftHeld) {
                // Holding down shows the crouch pose 0.2 lower and holding up the jump pose 0.2
                // higher; either one clears bombHit, playerHitLeftA and enemyBDefeated.
                if (!gameState.downHeld && !gameState.downAltHeld) {
                    if (!gameState.upHeld && !gameState.upAltHeld) {
                        if (gameState.fireHeld) {
                            // The left attack pose matches enemy B's lane: frame 4 for the upper
                            // lane, frame 0 for the lower. If enemy B's lane matches neither test,
                            // no player sprite is drawn that frame.
                            if (gameState.laneAlt != 1 && gameState.groundLevelB != -0.1f) {
                                if (gameState.laneAlt == 2 || gameState.groundLevelB == -0.4f) {
                                    drawImageAt(g, scaleImage(gameState.playerLeftFrames[0], gameState.maxJumpSpeed,
                                            gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                                    drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                                }
                            } else {
                                drawImageAt(g, scaleImage(gameState.playerLeftFrames[4], gameState.maxJumpSpeed,
                                        gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                                drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                            }
                        } else if (gameState.playerHitLeftA) {
                            drawImageAt(g, scaleImage(gameState.playerLeftFrames[3], gameState.maxJumpSpeed,
                                    gameState.maxJumpSpeed), 0.0f, gameState.playerY - 0.2f);
                            drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY - 0.2f);
                            if ((gameState.difficulty == 1 || gameState.difficulty == 3 || gameState.difficulty == 4
                                    || gameState.difficulty == 5 || gameState.difficulty == 6)
                                    && gameState.enemyTypeA == 2) {
                                drawImageAt(g, nextSpriteB(), 0.0f, gameState.playerY);
                            }
                        } else if (gameState.leftWalkTick < 8) {
                            gameState.leftWalkTick++;
                            drawImageAt(g, scaleImage(gameState.playerLeftFrames[1], gameState.maxJumpSpeed,
                                    gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                            drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                        } else if (gameState.leftWalkTick > 4) {
                            gameState.leftWalkTick = 0;
                            drawImageAt(g, scaleImage(gameState.playerLeftFrames[2], gameState.maxJumpSpeed,
                                    gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                            drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                        }
                    } else {
                        gameState.bombHit = false;
                        gameState.playerHitLeftA = false;
                        gameState.enemyBDefeated = false;
                        drawImageAt(g, scaleImage(gameState.leftUpFrames[0], gameState.maxJumpSpeed,
                                gameState.maxJumpSpeed), 0.0f, gameState.playerY - 0.2f);
                        drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY - 0.2f);
                    }
                } else {
                    gameState.bombHit = false;
                    gameState.playerHitLeftA = false;
                    gameState.enemyBDefeated = false;
                    drawImageAt(g, scaleImage(gameState.leftDownFrames[0], gameState.maxJumpSpeed,
                            gameState.maxJumpSpeed), 0.0f, gameState.playerY + 0.2f);
                    drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                }
            } else if (gameState.playerHitB) {
                drawImageAt(g, scaleImage(gameState.playerRightFrames[4], gameState.maxJumpSpeed,
                        gameState.maxJumpSpeed), 0.0f, gameState.playerY - 0.2f);
                drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY - 0.2f);
                if ((gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                        || gameState.difficulty == 5 || gameState.difficulty == 6) && gameState.enemyTypeB == 1) {
                    drawImageAt(g, nextSpriteA(), 0.0f, gameState.playerY);
                }
                if ((gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                        || gameState.difficulty == 5 || gameState.difficulty == 6) && gameState.enemyTypeB == 2) {
                    drawImageAt(g, nextSpriteB(), 0.0f, gameState.playerY);
                }
            } else if (gameState.playerHitA) {
                drawImageAt(g, scaleImage(gameState.playerRightFrames[4], gameState.maxJumpSpeed,
                        gameState.maxJumpSpeed), 0.0f, gameState.playerY - 0.2f);
                drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY - 0.2f);
                if ((gameState.difficulty == 1 || gameState.difficulty == 3 || gameState.difficulty == 4
                        || gameState.difficulty == 5 || gameState.difficulty == 6) && gameState.enemyTypeA == 2) {
                    drawImageAt(g, nextSpriteB(), 0.0f, gameState.playerY);
                }
            } else if (!gameState.downHeld && !gameState.downAltHeld) {
                // The right-facing branch mirrors the left one with playerRightFrames: frame 3
                // attacks the upper lane, frame 2 the lower, frames 0 and 1 form the walk cycle,
                // and a vertical flag clears playerHitA and playerHitB instead.
                if (!gameState.upHeld && !gameState.upAltHeld) {
                    if (gameState.fireHeld) {
                        if (gameState.lane != 1 && gameState.groundLevelA != -0.1f) {
                            if (gameState.lane == 2 || gameState.groundLevelA == -0.4f) {
                                drawImageAt(g, scaleImage(gameState.playerRightFrames[2], gameState.maxJumpSpeed,
                                        gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                                drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                            }
                        } else {
                            drawImageAt(g, scaleImage(gameState.playerRightFrames[3], gameState.maxJumpSpeed,
                                    gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                            drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                        }
                    } else if (gameState.rightWalkTick < 8.0f) {
                        gameState.rightWalkTick += 1.0f;
                        drawImageAt(g, scaleImage(gameState.playerRightFrames[0], gameState.maxJumpSpeed,
                                gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                        drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                    } else if (gameState.rightWalkTick > 4.0f) {
                        gameState.rightWalkTick = 0.0f;
                        drawImageAt(g, scaleImage(gameState.playerRightFrames[1], gameState.maxJumpSpeed,
                                gameState.maxJumpSpeed), 0.0f, gameState.playerY);
                        drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
                    }
                } else {
                    gameState.playerHitA = false;
                    gameState.playerHitB = false;
                    drawImageAt(g, scaleImage(gameState.rightUpFrames[0], gameState.maxJumpSpeed,
                            gameState.maxJumpSpeed), 0.0f, gameState.playerY - 0.2f);
                    drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY - 0.2f);
                }
            } else {
                gameState.playerHitA = false;
                gameState.playerHitB = false;
                drawImageAt(g, scaleImage(gameState.rightDownFrames[0], gameState.maxJumpSpeed,
                        gameState.maxJumpSpeed), 0.0f, gameState.playerY + 0.2f);
                drawImageAt(g, gameState.shadowFrames[0], 0.0f, gameState.shadowY);
            }

            // Enemy A walks in from the left on stage 1.
            if (gameState.difficulty == 1) {
                // Stage 1: enemy A crosses left to right. speedA 1 moves it 0.06 per frame, 2 and
                // 3 move 0.02, and other values leave it in place. At 0.06 it takes about 41
                // frames from -1.2 to pass 1.2, then jumps back to -1.2.
                if (gameState.posMinX <= 1.2f) {
                    switch (gameState.speedA) {
                        case 1:
                            gameState.posMinX += 0.06f;
                            break;
                        case 2:
                            gameState.posMinX += 0.02f;
                            break;
                        case 3:
                            gameState.posMinX += 0.02f;
                            break;
                    }
                } else {
                    // The wrap puts it back at -1.2, the position at which updateGame rolls a new
                    // lane and path.
                    gameState.posMinX = -1.2f;
                }
            }

            // On stages 3 to 6 only the active enemy moves.
            switch (gameState.activeEnemy) {
                // activeEnemy 1 moves enemy A and any other value moves enemy B, so on stages 3 to
                // 6 only one enemy travels at a time. updateGame wraps positions that pass the far
                // edge.
                case 1:
                    if ((gameState.difficulty == 3 || gameState.difficulty == 4 || gameState.difficulty == 5
                            || gameState.difficulty == 6) && gameState.posMinX <= 1.2f) {
                        switch (gameState.speedA) {
                            case 1:
                                gameState.posMinX += 0.06f;
                                break;
                            case 2:
                                gameState.posMinX += 0.02f;
                                break;
                            case 3:
                                gameState.posMinX += 0.02f;
                                break;
                        }
                    }
                    break;
                case 2:
                default:
                    if ((gameState.difficulty == 3 || gameState.difficulty == 4 || gameState.difficulty == 5
                            || gameState.difficulty == 6) && gameState.posMaxX >= -1.2f) {
                        // Enemy B has its own table: speedB 1 moves 0.02 per frame, 2 and 3 move
                        // 0.03.
                        switch (gameState.speedB) {
                            case 1:
                                gameState.posMaxX -= 0.02f;
                                break;
                            case 2:
                                gameState.posMaxX -= 0.03f;
                                break;
                            case 3:
                                gameState.posMaxX -= 0.03f;
                                break;
                        }
                    }
                    break;
            }

            if (gameState.difficulty == 1 || gameState.difficulty == 3 || gameState.difficulty == 4
                    || gameState.difficulty == 5 || gameState.difficulty == 6) {
                // enemyTypeA 1 to 4 picks the sprite, and each type keeps its own spin counter.
                // Trace: a counter at 24 is set to 1 and then raised to 2, so after the first wrap
                // it runs 2..24 and the enemy turns from 15 to 345 degrees in 15-degree steps.
                switch (gameState.enemyTypeA) {
                    case 1:
                        if (gameState.spinTickA1 >= 24) {
                            gameState.spinTickA1 = 1;
                        }
                        gameState.spinTickA1++;
                        drawSpinningEnemy(g, gameState.enemyFrames[0], gameState.posMinX, gameState.groundLevelA,
                                gameState.spinTickA1 % 25, false);
                        break;
                    case 2:
                        if (gameState.spinTickA2 >= 24) {
                            gameState.spinTickA2 = 1;
                        }
                        gameState.spinTickA2++;
                        drawSpinningEnemy(g, gameState.enemyAltFrames[0], gameState.posMinX, gameState.groundLevelA,
                                gameState.spinTickA2 % 25, false);
                        break;
                    case 3:
                        if (gameState.spinTickA3 >= 24) {
                            gameState.spinTickA3 = 1;
                        }
                        gameState.spinTickA3++;
                        drawSpinningEnemy(g, gameState.enemyFrames[2], gameState.posMinX, gameState.groundLevelA,
                                gameState.spinTickA3 % 25, false);
                        break;
                    case 4:
                        if (gameState.spinTickA4 >= 24) {
                            gameState.spinTickA4 = 1;
                        }
                        gameState.spinTickA4++;
                        drawSpinningEnemy(g, gameState.enemyFrames[3], gameState.posMinX, gameState.groundLevelA,
                                gameState.spinTickA4 % 25, false);
                        break;
                }
            }

            // Enemy B walks in from the right on stage 2.
            if (gameState.difficulty == 2) {
                // Stage 2: enemy B crosses right to left and wraps back to 1.2 once it passes
                // -1.2.
                if (gameState.posMaxX >= -1.2f) {
                    switch (gameState.speedB) {
                        case 1:
                            gameState.posMaxX -= 0.02f;
                            break;
                        case 2:
                            gameState.posMaxX -= 0.03f;
                            break;
                        case 3:
                            gameState.posMaxX -= 0.03f;
                            break;
                    }
                } else {
                    // Resetting to exactly 1.2 lets the exact equality tests in updateGame respawn
                    // it.
                    gameState.posMaxX = 1.2f;
                }
            }

            if (gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                    || gameState.difficulty == 5 || gameState.difficulty == 6) {
                // Enemy B's rotation is reversed so it rolls toward the left. All four types share
                // spinTickB.
                switch (gameState.enemyTypeB) {
                    case 1:
                        if (!gameState.enemyBDefeated && !gameState.enemyBDefeatedAlt) {
                            if (gameState.spinTickB >= 24) {
                                gameState.spinTickB = 1;
                            }
                            gameState.spinTickB++;
                            drawSpinningEnemy(g, gameState.enemyFrames[1], gameState.posMaxX, gameState.groundLevelB,
                                    gameState.spinTickB % 25, true);
                        } else if (gameState.posMaxX >= 0.3f) {
                            if (gameState.hitTick < 4) {
                                gameState.hitTick++;
                                drawImageAt(g, nextSpriteA(), gameState.effectX, gameState.groundLevelB);
                                drawScaledImageAt(g, scaleImage(gameState.shadowFrames[0], gameState.shadowScale,
                                        gameState.shadowScale), gameState.effectX, gameState.shadowLevel, 0.0f);
                            }
                        } else {
                            // The reset of hitTick here also restarts any hit timer updateGame is
                            // running on the same counter.
                            gameState.hitTick = 0;
                            drawScaledImageAt(g, gameState.enemyFrames[1], gameState.posMaxX, gameState.groundLevelB,
                                    -15.0f);
                            drawScaledImageAt(g, scaleImage(gameState.shadowFrames[0], gameState.shadowScale,
                                    gameState.shadowScale), gameState.posMaxX, gameState.shadowLevel, 0.0f);
                        }
                        break;
                    case 2:
                        if (gameState.spinTickB >= 24) {
                            gameState.spinTickB = 1;
                        }
                        gameState.spinTickB++;
                        drawSpinningEnemy(g, gameState.enemyAltFrames[0], gameState.posMaxX, gameState.groundLevelB,
                                gameState.spinTickB % 25, true);
                        break;
                    case 3:
                        if (gameState.spinTickB >= 24) {
                            gameState.spinTickB = 1;
                        }
                        gameState.spinTickB++;
                        drawSpinningEnemy(g, gameState.enemyFrames[2], gameState.posMaxX, gameState.groundLevelB,
                                gameState.spinTickB % 25, true);
                        break;
                    case 4:
                        if (gameState.spinTickB >= 24) {
                            gameState.spinTickB = 1;
                        }
                        gameState.spinTickB++;
                        drawSpinningEnemy(g, gameState.enemyFrames[3], gameState.posMaxX, gameState.groundLevelB,
                                gameState.spinTickB % 25, true);
                        break;
                }
            }

            // While a defeated type-2 enemy A passes between -0.9 and -1.1 the blast plays at its
            // position; once it is at or past -1.2, randomRange(1, 3) picks enemy 1 or 2 to move
            // next.
            if (gameState.enemyADefeated || gameState.enemyADefeatedAlt) {
                if (gameState.enemyTypeA == 2 && gameState.posMinX <= -0.9f && gameState.posMinX >= -1.1f) {
                    drawImageAt(g, nextSpriteB(), gameState.posMinX, gameState.groundLevelA);
                }
                if (gameState.posMinX <= -1.2f) {
                    // The pick repeats every frame the enemy stays at -1.2, so the choice can
                    // change until it leaves.
                    gameState.activeEnemy = randomRange(1, 3);
                }
            }
            // The mirror case for enemy B, watching 0.9 to 1.1 and the right edge at 1.2.
            if (gameState.enemyBDefeated || gameState.enemyBDefeatedAlt) {
                if (gameState.enemyTypeB == 2 && gameState.posMaxX >= 0.9f && gameState.posMaxX <= 1.1f) {
                    drawImageAt(g, nextSpriteB(), gameState.posMaxX, gameState.groundLevelB);
                }
                if (gameState.posMaxX >= 1.2f) {
                    gameState.activeEnemy = randomRange(1, 3);
                }
            }

            // HUD: score and health.
            g.drawImage(gameState.hudImage, 0, -8, 0);
            // The same score shows on the HUD, the game-over screen and the high-score
            // screen.
            drawImageAt(g, gameState.scoreTextImage, -0.75f, 0.91f);
            // drawText draws only digit glyphs from the font atlas; score stays at 0 or above
            // since every penalty checks score >= 5 first.
            drawText(g, String.valueOf(gameState.score), -0.48f, 0.91f);
            // Health is drawn to the right of its label on the same top row as the score.
            drawImageAt(g, gameState.healthTextImage, 0.25f, 0.91f);
            drawText(g, String.valueOf(gameState.health), 0.51f, 0.91f);

            // Running out of health switches to game over and sets difficulty back to 1; the rest
            // of this frame still runs, updateGame included.
            if (gameState.health <= 0) {
                GameConfig.screen = 8;
                gameState.difficulty = 1;
            }

            // Stage timer: when it runs out the next stage starts.
            gameState.timeTicks--;
            // timeTicks counts frames: when it reaches 0 one unit of timeLeft is spent and it
            // restarts at 60. The inner test cannot be true right after the reset to 60.
            if (gameState.timeTicks == 0) {
                gameState.timeLeft--;
                gameState.timeTicks = 60;
                if (gameState.timeTicks == 0) {
                    gameState.timeLeft--;
                }
            }
            // The stage ends once timeLeft is 0 and either the tick count has come down to 1 or
            // enemy A is outside ±1.1. Example: timeLeft 1, timeTicks 1; next frame ticks hit 0,
            // timeLeft becomes 0 and ticks 60; the stage ends as soon as enemy A is off screen, or
            // 59 frames later.
            if (gameState.timeLeft == 0 && (gameState.timeTicks == 1 || gameState.posMinX < -1.1f
                    || gameState.posMinX > 1.1f)) {
                GameConfig.screen = 5;
                gameState.resetGame();
                // resetGame runs before difficulty is raised, and the new stage starts on the next
                // paint.
                gameState.difficulty++;
            }
            // Background music is requested every frame while play continues; a screen switch
            // earlier in this frame skips it.
            if (GameConfig.screen == 5) {
                gameState.playBgMusic();
                gameState.stopTrackOne();
                gameState.stopTrackTwo();
            }

            if (gameState.moveRightHeld) {
                // A held movement arrow is drawn shrunk to about 70% as press feedback.
                drawImageAt(g, GameCanvas.scaleImage(gameState.moveArrows[0], 0.699999988079071, 0.699999988079071),
                        -0.85f, -0.85f);
            } else {
                drawImageAt(g, gameState.moveArrows[0], -0.85f, -0.85f);
            }
            if (gameState.moveLeftHeld) {
                drawImageAt(g, GameCanvas.scaleImage(gameState.moveArrows[1], 0.699999988079071, 0.699999988079071),
                        -0.55f, -0.85f);
            } else {
                drawImageAt(g, gameState.moveArrows[1], -0.55f, -0.85f);
            }

            // animFrame cycles 0..14 while animationEnabled is true, and actionPending is cleared
            // each frame.
            if (animationEnabled) {
                animFrame++;
                if (animFrame >= 15) {
                    animFrame = 0;
                }
                actionPending = false;
            }
            // cycleIndex advances once every six frames: subTick counts 0..5, and on reaching 5 it
            // resets and cycleIndex rises; once cycleIndex passes 5 it returns to 0.
            if (cycleIndex > 5) {
                cycleIndex = 0;
            } else if (subTick < 5) {
                subTick++;
            } else {
                subTick = 0;
                cycleIndex++;
            }
            // A bonus that reaches x 1.0 is switched off and parked at -1.2.
            if (gameState.bonusX >= 1.0) {
                gameState.bonusActive = false;
                gameState.bonusX = -1.2f;
            }

            if (gameState.menuIndex == 100) {
                drawImageAt(g, gameState.pauseButtonImage, 0.88f, 0.9f);
                drawImageAt(g, gameState.selectionPauseButton, 0.88f, 0.9f);
            } else {
                drawImageAt(g, gameState.pauseButtonImage, 0.88f, 0.9f);
            }
            // The centre button shows its pressed overlay while any up or down flag is held.
            if (!gameState.downHeld && !gameState.upHeld && !gameState.downAltHeld && !gameState.upAltHeld) {
                drawImageAt(g, gameState.jumpButtons[0], 0.0f, -0.85f);
            } else {
                drawImageAt(g, gameState.jumpButtons[0], 0.0f, -0.85f);
                drawImageAt(g, gameState.jumpButtons[1], 0.0f, -0.85f);
            }
            if (gameState.fireHeld) {
                drawImageAt(g, gameState.shootImage, 0.86f, -0.85f);
                drawImageAt(g, gameState.jumpButtons[1], 0.86f, -0.85f);
            } else {
                drawImageAt(g, gameState.shootImage, 0.86f, -0.85f);
            }
            // updateGame runs after all drawing for the frame.
            gameState.stopTrackOne();
            updateGame();
    }

    // Draws one of 24 rotation steps (15 degrees apart) of a rolling enemy, then its shadow.
    private void drawSpinningEnemy(Graphics g, Image frame, float x, float y, int step, boolean reverse) {
          // Steps outside 1..24 draw nothing. Example: step 7 gives (7 - 1) × 15 = 90, or -90 with
          // reverse set. The shadow is drawn unrotated at shadowLevel, scaled by shadowScale.
          if (step >= 1 && step <= 24) {
                float angle = (step - 1) * 15.0f;
                if (reverse) {
                      angle = 0.0f - angle;
                }
                drawScaledImageAt(g, frame, x, y, angle);
                drawScaledImageAt(g, scaleImage(gameState.shadowFrames[0], gameState.shadowScale,
                            gameState.shadowScale), x, gameState.shadowLevel, 0.0f);
          }
    }

    // Moves enemies, respawns them and resolves collisions with the player.
    private void updateGame() {
          // Hit flags are timed on the shared hitTick: each frame a flag is set hitTick rises, and
          // when it passes 4 one health point is lost, the flag cleared and a new lane rolled.
          // With two hit flags set at once the counter rises faster. While the flag stays set
          // enemy A is held at -1.2, off the left edge.
          if (gameState.playerHitA) {
                gameState.hitTick++;
                if (gameState.hitTick > 4) {
                      gameState.hitTick = 0;
                      gameState.health--;
                      gameState.playerHitA = false;
                      // randomRange(1, 3) gives lane 1 or 2.
                      gameState.lane = randomRange(1, 3);
                }
                gameState.posMinX = -1.2f;
          }
          // A knocked enemy A flies back left at 0.06 per frame and fire is released. Path 2
          // raises its ground level by 0.01 per frame while it is at or right of -1.2, path 3
          // lowers it while at or right of -1.0, and past those points a new lane is rolled.
          if (gameState.enemyADefeated) {
                gameState.fireHeld = false;
                switch (gameState.pathA) {
                      case 1:
                            gameState.posMinX -= 0.06f;
                            break;
                      case 2:
                            gameState.posMinX -= 0.06f;
                            if (gameState.posMinX >= -1.2) {
                                  gameState.groundLevelA += 0.01f;
                                  break;
                            }
                            gameState.lane = randomRange(1, 3);
                            break;
                      case 3:
                            gameState.posMinX -= 0.06f;
                            if (gameState.posMinX >= -1.0) {
                                  gameState.groundLevelA -= 0.01f;
                                  break;
                            }
                            gameState.lane = randomRange(1, 3);
                            break;
                }
                // At -1.2 it respawns with type 1..4 and path 1..3; randomRange(1, 2) always gives
                // lane 1.
                if (gameState.posMinX <= -1.2f) {
                      gameState.enemyADefeated = false;
                      gameState.posMinX = -1.2f;
                      gameState.enemyTypeA = randomRange(1, 5);
                      gameState.pathA = randomRange(1, 4);
                      gameState.lane = randomRange(1, 2);
                }
          }
          // Attacks set both defeated flags together, so this block runs in the same frame as the
          // one above and the enemy travels 0.12 per frame in total.
          if (gameState.enemyADefeatedAlt) {
                gameState.fireHeld = false;
                switch (gameState.pathA) {
                      case 1:
                            gameState.posMinX -= 0.06f;
                            break;
                      case 2:
                            gameState.posMinX -= 0.06f;
                            if (gameState.posMinX >= -1.2) {
                                  gameState.groundLevelA += 0.01f;
                                  break;
                            }
                            gameState.lane = randomRange(1, 3);
                            break;
                      case 3:
                            gameState.posMinX -= 0.06f;
                            if (gameState.posMinX >= -1.0) {
                                  gameState.groundLevelA -= 0.01f;
                                  break;
                            }
                            gameState.lane = randomRange(1, 3);
                            break;
                }
                if (gameState.posMinX <= -1.2f) {
                      gameState.enemyADefeatedAlt = false;
                      gameState.posMinX = -1.2f;
                      gameState.enemyTypeA = randomRange(1, 5);
                      gameState.pathA = randomRange(1, 4);
                      gameState.lane = randomRange(1, 2);
                }
          }
          if (gameState.playerHitLeftA) {
                gameState.hitTick++;
                if (gameState.hitTick > 4) {
                      gameState.hitTick = 0;
                      gameState.health--;
                      gameState.playerHitLeftA = false;
                      gameState.lane = randomRange(1, 3);
                }
                gameState.posMinX = -1.2f;
          }
          // On stages 3 to 6 an enemy that crosses the far edge wraps to its starting edge.
          if (gameState.difficulty == 3 || gameState.difficulty == 4 || gameState.difficulty == 5
                      || gameState.difficulty == 6) {
                if (gameState.posMaxX <= -1.2f) {
                      gameState.posMaxX = 1.2f;
                }
                if (gameState.posMinX >= 1.2f) {
                      gameState.posMinX = -1.2f;
                }
          }
          // Enemy B hits use the same five-frame timer but hold B at 1.2 and roll laneAlt.
          if (gameState.playerHitB) {
                gameState.hitTick++;
                if (gameState.hitTick > 4) {
                      gameState.hitTick = 0;
                      gameState.health--;
                      gameState.playerHitB = false;
                      gameState.laneAlt = randomRange(1, 3);
                }
                // Holding at exactly 1.2 keeps the respawn tests for enemy B true while the hit
                // timer runs.
                gameState.posMaxX = 1.2f;
          }
          if (gameState.bombHit) {
                gameState.hitTick++;
                if (gameState.hitTick > 4) {
                      gameState.hitTick = 0;
                      gameState.health--;
                      gameState.bombHit = false;
                      gameState.laneAlt = randomRange(1, 3);
                }
                gameState.posMaxX = 1.2f;
          }
          // Knocked enemy B flies right. pathB 1 lowers groundLevelB by 0.01 per frame up to x
          // 1.0, path 3 raises it, path 2 keeps it level; past 1.0 a new laneAlt is rolled.
          if (gameState.enemyBDefeated) {
                gameState.fireHeld = false;
                switch (gameState.pathB) {
                      case 1:
                            gameState.posMaxX += 0.06f;
                            if (gameState.posMaxX <= 1.0) {
                                  gameState.groundLevelB -= 0.01f;
                                  break;
                            }
                            gameState.laneAlt = randomRange(1, 3);
                            break;
                      case 2:
                            gameState.posMaxX += 0.06f;
                            break;
                      case 3:
                            gameState.posMaxX += 0.06f;
                            if (gameState.posMaxX <= 1.0) {
                                  gameState.groundLevelB += 0.01f;
                                  break;
                            }
                            gameState.laneAlt = randomRange(1, 3);
                            break;
                }
                // Respawn at 1.2 with a new path 1..3, type 1..4 and laneAlt 1.
                if (gameState.posMaxX >= 1.2f) {
                      gameState.posMaxX = 1.2f;
                      gameState.enemyBDefeated = false;
                      gameState.pathB = randomRange(1, 4);
                      gameState.enemyTypeB = randomRange(1, 5);
                      gameState.laneAlt = randomRange(1, 2);
                }
          }
          if (gameState.enemyBDefeatedAlt) {
                switch (gameState.pathB) {
                      case 1:
                            gameState.posMaxX += 0.06f;
                            if (gameState.posMaxX <= 1.0) {
                                  gameState.groundLevelB -= 0.01f;
                                  break;
                            }
                            gameState.laneAlt = randomRange(1, 3);
                            break;
                      case 2:
                            gameState.posMaxX += 0.06f;
                            break;
                      case 3:
                            gameState.posMaxX += 0.06f;
                            if (gameState.posMaxX <= 1.0) {
                                  gameState.groundLevelB += 0.01f;
                                  break;
                            }
                            gameState.laneAlt = randomRange(1, 3);
                            break;
                }
                gameState.fireHeld = false;
                if (gameState.posMaxX >= 1.2f) {
                      gameState.posMaxX = 1.2f;
                      gameState.enemyTypeB = randomRange(1, 5);
                      gameState.pathB = randomRange(1, 4);
                      gameState.laneAlt = randomRange(1, 2);
                      gameState.enemyBDefeatedAlt = false;
                }
          }
          // A new Random is created on each update for the speed and lane rolls below.
          Random random = new Random();
          // bestScore keeps the best score seen, and the high-score screen draws it.
          if (gameState.score > gameState.bestScore) {
                // bestScore only rises, so it holds the highest score reached in any game.
                gameState.bestScore = gameState.score;
          }
          // swayOffset swings between about -0.52 and 0.6: direction flips at those bounds and the
          // 0.03 step is applied further down.
          if (gameState.swayOffset > 0.6f) {
                direction = -1;
          }
          if (gameState.swayOffset < -0.52f) {
                direction = 1;
          }
          // The stage scroll moves only while stage is 1.
          if (gameState.stage == 1) {
                gameState.stageScroll -= 0.02f;
          }

          // Respawn enemy A on the left with a new lane.
          if (gameState.difficulty == 1 && gameState.posMinX <= -1.2f) {
                // Stage 1 respawn: every frame enemy A sits at or left of -1.2, a new lane 1..2
                // and path 1..3 are rolled and all up and down flags cleared. Lane 1 puts it on
                // the upper ground (-0.1), lanes 2 and 3 on the lower (-0.4).
                if (gameState.stage == 1) {
                      gameState.lane = randomRange(1, 3);
                      gameState.pathA = randomRange(1, 4);
                      gameState.upHeld = false;
                      gameState.downHeld = false;
                      gameState.upAltHeld = false;
                      gameState.downAltHeld = false;
                }
                switch (gameState.lane) {
                      case 1:
                            // These exact values are what the centre button and collision checks
                            // compare against.
                            gameState.groundLevelA = -0.1f;
                            break;
                      case 2:
                            gameState.groundLevelA = -0.4f;
                            break;
                      case 3:
                            gameState.groundLevelA = -0.4f;
                            gameState.downHeld = false;
                            break;
                }
          }
          // Stages 3 and 6 keep enemy A on lane 2, the lower ground, and stages 4 and 5 on lane 1,
          // the upper ground; the lane from the random roll is overwritten at once. With enemy B's
          // rules below: stage 3 both lower, stage 4 both upper, stage 5 A upper and B lower,
          // stage 6 A lower and B upper, matching handlePointer's centre-button rules.
          if ((gameState.difficulty == 3 || gameState.difficulty == 6) && gameState.posMinX == -1.2f) {
                if (gameState.stage == 1) {
                      gameState.pathA = randomRange(1, 4);
                      gameState.lane = Math.abs(random.nextInt(3));
                }
                // The exact test against -1.2 matches the value stored by every respawn and wrap
                // of enemy A.
                gameState.lane = 2;
                gameState.groundLevelA = -0.4f;
          }
          if ((gameState.difficulty == 4 || gameState.difficulty == 5) && gameState.posMinX == -1.2f) {
                if (gameState.stage == 1) {
                      gameState.pathA = randomRange(1, 4);
                      gameState.lane = Math.abs(random.nextInt(3));
                }
                gameState.lane = 1;
                gameState.groundLevelA = -0.1f;
          }
          if (gameState.posMinX <= -1.2f) {
                if (gameState.stage == 1) {
                      // nextInt(3) yields 0..2 and Math.abs leaves that unchanged. A speed of 0
                      // matches no case in paintPlayer's movement switch, so the enemy stays at
                      // -1.2 and the roll repeats next frame.
                      gameState.speedA = Math.abs(random.nextInt(3));
                }
          }

          // Respawn enemy B on the right with a new lane.
          if (gameState.difficulty == 2 && gameState.posMaxX >= 1.2f) {
                if (gameState.stage == 1) {
                      // Rolls happen only while stage is 1; otherwise the lane from the last roll
                      // is reused.
                      gameState.laneAlt = randomRange(1, 3);
                      gameState.pathB = randomRange(1, 4);
                      gameState.downHeld = false;
                      gameState.upHeld = false;
                      gameState.downAltHeld = false;
                      gameState.upAltHeld = false;
                }
                // laneAlt 1 puts enemy B on the upper ground and 2 or 3 on the lower.
                switch (gameState.laneAlt) {
                      case 1:
                            gameState.groundLevelB = -0.1f;
                            break;
                      case 2:
                            gameState.groundLevelB = -0.4f;
                            break;
                      case 3:
                            gameState.groundLevelB = -0.4f;
                            break;
                }
          }
          if ((gameState.difficulty == 3 || gameState.difficulty == 5) && gameState.posMaxX == 1.2f) {
                if (gameState.stage == 1) {
                      gameState.pathB = randomRange(1, 4);
                      gameState.laneAlt = Math.abs(random.nextInt(3));
                }
                // The random laneAlt rolled just above is replaced at once by the stage's fixed
                // lane.
                gameState.laneAlt = 2;
                gameState.groundLevelB = -0.4f;
          }
          if ((gameState.difficulty == 4 || gameState.difficulty == 6) && gameState.posMaxX == 1.2f) {
                if (gameState.stage == 1) {
                      gameState.pathB = randomRange(1, 4);
                      gameState.laneAlt = Math.abs(random.nextInt(3));
                }
                gameState.laneAlt = 1;
                gameState.groundLevelB = -0.1f;
          }
          // The exact test against 1.2 matches every respawn and wrap of enemy B, which all store
          // 1.2; speedB is rolled 0..2 like speedA.
          if (gameState.posMaxX == 1.2f) {
                if (gameState.stage == 1) {
                      gameState.speedB = Math.abs(random.nextInt(3));
                }
          }
          // Sway advances 0.03 in the current direction, which a release during play may have
          // flipped since the last update.
          gameState.swayOffset += 0.03f * direction;

          // Enemy B touching the player.
          if (hitTest(toScreenX(gameState.posMaxX), toScreenY(gameState.groundLevelB),
                      gameState.playerLeftFrames[1].getWidth() / 2, gameState.playerLeftFrames[1].getHeight() / 2,
                      toScreenX(gameState.playerX), toScreenY(gameState.playerY), 0.0f)) {
                // Enemy B overlapping the player, tested with the player's walk-frame size and no
                // inflation. Without fire held, ducking or jumping on the matching lane only
                // clears the knock-away flags; holding neither counts as a bomb hit.
                if (gameState.difficulty == 1 && !gameState.fireHeld) {
                      if (gameState.downHeld) {
                            if (gameState.laneAlt == 1 || gameState.groundLevelA == -0.1f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else if (gameState.upHeld) {
                            if (gameState.laneAlt == 2 || gameState.groundLevelA == -0.4f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else {
                            // bombHit starts the five-frame timer near the top of this method on
                            // the next update.
                            gameState.bombHit = true;
                      }
                }
                if ((gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                            || gameState.difficulty == 5 || gameState.difficulty == 6) && !gameState.fireHeld) {
                      if (gameState.downAltHeld) {
                            if (gameState.lane == 1 || gameState.groundLevelB == -0.1f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else if (gameState.upAltHeld) {
                            if (gameState.lane == 2 || gameState.groundLevelB == -0.4f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else {
                            gameState.bombHit = true;
                      }
                }
          }

          // Enemy A touching the player.
          float enemyAX = toScreenX(gameState.posMinX);
          float enemyAY = toScreenY(gameState.groundLevelA);
          float enemyAHalfW = gameState.enemyFrames[0].getWidth() / 2;
          float enemyAHalfH = gameState.enemyFrames[0].getHeight() / 2;
          // Enemy A against the player with 15 extra pixels. Holding down is still hit by an enemy
          // on the upper ground and holding up by one on the lower ground; with neither held the
          // hit also costs 5 points, and the score >= 5 test keeps it from going negative.
          if (hitTest(enemyAX, enemyAY, enemyAHalfW, enemyAHalfH, toScreenX(0.0f), toScreenY(gameState.playerY), 15.0f)) {
                if (gameState.downHeld) {
                      if (gameState.groundLevelA == -0.1f) {
                            // The health loss itself comes later, when the playerHitA timer at the
                            // top of this method runs out.
                            gameState.playerHitA = true;
                      }
                } else if (gameState.upHeld) {
                      if (gameState.groundLevelA == -0.4f) {
                            gameState.playerHitA = true;
                      }
                } else {
                      gameState.playerHitA = true;
                      if (gameState.score >= 5) {
                            gameState.score -= 5;
                      }
                }
          }
          // On stage 2 a right-facing player touching enemy B is hit by the same rules, using
          // enemy B's sprite size and 5 extra pixels.
          if (gameState.moveRightHeld) {
                float enemyBX = toScreenX(gameState.posMaxX);
                float enemyBY = toScreenY(gameState.groundLevelB);
                float enemyBHalfW = gameState.enemyFrames[1].getWidth() / 2;
                float enemyBHalfH = gameState.enemyFrames[1].getHeight() / 2;
                if (hitTest(enemyBX, enemyBY, enemyBHalfW, enemyBHalfH, toScreenX(0.0f), toScreenY(gameState.playerY), 5.0f)
                            && gameState.difficulty == 2) {
                      if (gameState.downAltHeld) {
                            if (gameState.laneAlt == 1 || gameState.groundLevelB == -0.1f) {
                                  // playerHitB holds enemy B at 1.2 until its timer ends.
                                  gameState.playerHitB = true;
                            }
                      } else if (gameState.upAltHeld) {
                            if (gameState.laneAlt == 2 || gameState.groundLevelB == -0.4f) {
                                  gameState.playerHitB = true;
                            }
                      } else {
                            gameState.playerHitB = true;
                            if (gameState.score >= 5) {
                                  gameState.score -= 5;
                            }
                      }
                }
          }
          // A left-facing player touching enemy B gets the same treatment as the earlier enemy B
          // check, plus the 5-point penalty on a bomb hit.
          if (gameState.moveLeftHeld && hitTest(toScreenX(gameState.posMaxX), toScreenY(gameState.groundLevelB),
                      gameState.playerLeftFrames[1].getWidth() / 2, gameState.playerLeftFrames[1].getHeight() / 2,
                      toScreenX(gameState.playerX), toScreenY(gameState.playerY), 0.0f)) {
                if (gameState.difficulty == 1 && !gameState.fireHeld) {
                      if (gameState.downHeld) {
                            if (gameState.laneAlt == 1 || gameState.groundLevelA == -0.1f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else if (gameState.upHeld) {
                            if (gameState.laneAlt == 2 || gameState.groundLevelA == -0.4f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else {
                            gameState.bombHit = true;
                            if (gameState.score >= 5) {
                                  gameState.score -= 5;
                            }
                      }
                }
                if ((gameState.difficulty == 2 || gameState.difficulty == 3 || gameState.difficulty == 4
                            || gameState.difficulty == 5 || gameState.difficulty == 6) && !gameState.fireHeld) {
                      if (gameState.downAltHeld) {
                            if (gameState.lane == 1 || gameState.groundLevelB == -0.1f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else if (gameState.upAltHeld) {
                            if (gameState.lane == 2 || gameState.groundLevelB == -0.4f) {
                                  gameState.enemyBDefeated = false;
                                  gameState.enemyBDefeatedAlt = false;
                            }
                      } else {
                            gameState.bombHit = true;
                            if (gameState.score >= 5) {
                                  gameState.score -= 5;
                            }
                      }
                }
          }

          // Player attacks that knock enemies away.
          if ((gameState.laneAlt == 1 || gameState.groundLevelB == -0.1f) && gameState.moveLeftHeld) {
                // Attacks: with fire held, an enemy on the lane the attack pose covers and within
                // its box plus 5 pixels is knocked away for 10 points, and any pending hit from it
                // is cancelled. Enemy B can only be attacked while facing left. The knock-away
                // blocks near the top clear fireHeld on the next update, so holding fire does not
                // score every frame.
                float enemyBX = toScreenX(gameState.posMaxX);
                float enemyBY = toScreenY(gameState.groundLevelB);
                float halfW = gameState.playerLeftFrames[4].getWidth() / 2;
                float halfH = gameState.playerLeftFrames[4].getHeight() / 2;
                if (hitTest(enemyBX, enemyBY, halfW, halfH, toScreenX(0.0f), toScreenY(gameState.playerY), 5.0f)
                            && gameState.fireHeld) {
                      // Setting both flags runs both knock-away blocks for enemy B on the
                      // following updates.
                      gameState.enemyBDefeated = true;
                      gameState.enemyBDefeatedAlt = true;
                      gameState.score += 10;
                      gameState.bombHit = false;
                }
          }
          if ((gameState.laneAlt == 2 || gameState.groundLevelB == -0.4f) && gameState.moveLeftHeld) {
                float enemyBX = toScreenX(gameState.posMaxX);
                float enemyBY = toScreenY(gameState.groundLevelB);
                float halfW = gameState.playerLeftFrames[0].getWidth() / 2;
                float halfH = gameState.playerLeftFrames[0].getHeight() / 2;
                if (hitTest(enemyBX, enemyBY, halfW, halfH, toScreenX(0.0f), toScreenY(gameState.playerY), 5.0f)
                            && gameState.fireHeld) {
                      gameState.enemyBDefeatedAlt = true;
                      gameState.enemyBDefeated = true;
                      gameState.score += 10;
                      gameState.bombHit = false;
                }
          }
          // Right-facing attacks on enemy A use frame 3 for the upper ground and frame 2 for the
          // lower, the same poses paintPlayer draws.
          if (gameState.lane == 1 || gameState.groundLevelA == -0.1f) {
                float enemyX = toScreenX(gameState.posMinX);
                float enemyY = toScreenY(gameState.groundLevelA);
                float halfW = gameState.playerRightFrames[3].getWidth() / 2;
                float halfH = gameState.playerRightFrames[3].getHeight() / 2;
                if (hitTest(enemyX, enemyY, halfW, halfH, toScreenX(0.0f), toScreenY(gameState.playerY), 5.0f)
                            && gameState.fireHeld) {
                      // Clearing playerHitA stops the hit timer, so a hit and a successful attack
                      // in one frame cost no health.
                      gameState.enemyADefeated = true;
                      gameState.enemyADefeatedAlt = true;
                      gameState.score += 10;
                      gameState.playerHitA = false;
                }
          }
          if (gameState.lane == 2 || gameState.groundLevelA == -0.4f) {
                float enemyX = toScreenX(gameState.posMinX);
                float enemyY = toScreenY(gameState.groundLevelA);
                float halfW = gameState.playerRightFrames[2].getWidth() / 2;
                float halfH = gameState.playerRightFrames[2].getHeight() / 2;
                if (hitTest(enemyX, enemyY, halfW, halfH, toScreenX(0.0f), toScreenY(gameState.playerY), 5.0f)
                            && gameState.fireHeld) {
                      gameState.enemyADefeatedAlt = true;
                      gameState.enemyADefeated = true;
                      gameState.score += 10;
                      gameState.playerHitA = false;
                }
          }
          // A left-facing player touching enemy A is hurt through playerHitLeftA, whose timer runs
          // near the top of this method; ducking or jumping on the matching lane also cancels any
          // knock-away in progress.
          if (gameState.moveLeftHeld) {
                float enemyX = toScreenX(gameState.posMinX);
                float enemyY = toScreenY(gameState.groundLevelA);
                float halfW = gameState.playerLeftFrames[1].getWidth() / 2;
                float halfH = gameState.playerLeftFrames[1].getHeight() / 2;
                if (hitTest(enemyX, enemyY, halfW, halfH, toScreenX(0.0f), toScreenY(gameState.playerY), 5.0f)) {
                      if (gameState.downHeld) {
                            if (gameState.lane == 1 || gameState.groundLevelA == -0.1f) {
                                  gameState.playerHitLeftA = true;
                                  gameState.enemyADefeated = false;
                                  gameState.enemyADefeatedAlt = false;
                            }
                      } else if (gameState.upHeld) {
                            if (gameState.lane == 2 || gameState.groundLevelA == -0.4f) {
                                  gameState.playerHitLeftA = true;
                                  gameState.enemyADefeated = false;
                                  gameState.enemyADefeatedAlt = false;
                            }
                      } else {
                            gameState.playerHitLeftA = true;
                            if (gameState.score >= 5) {
                                  gameState.score -= 5;
                            }
                      }
                }
          }
    }

    /**
     * Draws the back button used by screens 3, 7, 9 and 14, highlighted while menuIndex is 100,
     * the value their pointer handlers set inside its box.
     */
    private void paintMenuButton(Graphics g) {
          if (gameState.menuIndex == 100) {
                drawImageAt(g, gameState.backButtonImage, 0.85f, -0.85f);
                drawImageAt(g, gameState.selectionBack, 0.85f, -0.85f);
                return;
          }
          drawImageAt(g, gameState.backButtonImage, 0.85f, -0.85f);
    }

    // Rectangular hit test in screen pixels; inflate widens the box.
    private static boolean hitTest(float buttonX, float buttonY, float halfW, float halfH, float px, float py, float inflate) {
          // Inclusive on both axes. Example: a button at (72, 80) with half size 30 by 15 and
          // inflate 5 accepts x from 37 to 107 and y from 60 to 100.
          if (Math.abs(px - buttonX) <= halfW + inflate && Math.abs(py - buttonY) <= halfH + inflate) {
                return true;
          }
          return false;
    }

    // Coordinate conversion helpers for the normalized UI space.
    private static int toScreenX(float nx) {
          // Maps -1 to 0 and 1 to the screen width. Example: 240 wide, nx -0.4 gives 0.6 × 240 / 2
          // = 72; the cast truncates toward zero.
          return (int) ((nx + 1.0f) * GameConfig.screenWidth / 2.0f);
    }

    /**
     * y is flipped so 1 is the top row and -1 the bottom. Example: 320 high, ny 0.5 gives 0.5 ×
     * 320 / 2 = 80.
     */
    private static int toScreenY(float ny) {
          return (int) ((1.0f - ny) * GameConfig.screenHeight / 2.0f);
    }

    // Draws a string using the numeric font atlas.
    private void drawText(Graphics g, String text, float x, float y) {
          // Glyphs are laid left to right, each charSpacing further along, and drawn centred by
          // drawImageAt, so x is the centre of the first digit.
          int glyphWidth = gameState.largeFont[0].getWidth();
          float charSpacing = glyphWidth / GameConfig.screenWidth * 2.0f;
          for (int i = 0; i < text.length(); i++) {
                // Subtracting 47 maps '0' (48) to glyph 1 and '9' to glyph 10. A '.' (46) gives -1
                // and is drawn with glyph 0, as '/' is; any other character falls outside the
                // atlas and is skipped but still takes its slot in the spacing.
                int idx = text.charAt(i) - 47;
                if (idx == -1) {
                      drawImageAt(g, gameState.largeFont[0], x + i * charSpacing, y);
                }
                if (idx >= 0 && idx < gameState.largeFont.length) {
                      drawImageAt(g, gameState.largeFont[idx], x + i * charSpacing, y);
                }
          }
    }

    // Scales a bitmap by arbitrary factors using nearest-neighbour sampling.
    private static Image scaleImage(Image src, double scaleW, double scaleH) {
          // The output size is the truncated product, for example 0.7 × 40 = 28. Source and target
          // are walked with integer error terms, so no floating point is used per pixel.
          int srcW = src.getWidth();
          int srcH = src.getHeight();
          int dstW = (int) (scaleW * srcW);
          int dstH = (int) (scaleH * srcH);
          int[] srcRgb = new int[srcW * srcH];
          src.getRGB(srcRgb, 0, srcW, 0, 0, srcW, srcH);
          int[] dstRgb = new int[dstW * dstH];
          // Each output row advances si by exactly srcW (dxStep per pixel plus the dxRemainder
          // carries), so this adds the further whole rows to skip. Example: 10×10 to 5×5 gives
          // dxStep 2, remainder 0 and dstRowAdvance 10, so each output row moves 20 pixels, two
          // source rows.
          int dstRowAdvance = (srcH / dstH) * srcW - srcW;
          int dyRemainder = srcH % dstH;
          int dxStep = srcW / dstW;
          int dxRemainder = srcW % dstW;
          int di = 0;
          int si = 0;
          int dyErr = 0;
          for (int y = dstH; y > 0; y--) {
                int dxErr = 0;
                for (int x = dstW; x > 0; x--) {
                      dstRgb[di++] = srcRgb[si];
                      si += dxStep;
                      dxErr += dxRemainder;
                      // When enlarging, dxStep is 0 and the carry alone moves si. Example: 4 wide
                      // to 8 wide adds 4 per pixel against 8, so si moves every second output
                      // pixel and each source pixel appears twice.
                      if (dxErr >= dstW) {
                            dxErr -= dstW;
                            si++;
                      }
                }
                si += dstRowAdvance;
                dyErr += dyRemainder;
                // The same carry on rows: for 4 to 8 high dstRowAdvance is -4, returning to the
                // row start, and every second output row adds srcW, so each source row is used
                // twice.
                if (dyErr >= dstH) {
                      dyErr -= dstH;
                      si += srcW;
                }
          }
          // The alpha flag keeps the source transparency in the scaled copy.
          return Image.createRGBImage(dstRgb, dstW, dstH, true);
    }
    /**
     * Returns min..max-1 when min < max, so randomRange(1, 3) gives 1 or 2. Every call here passes
     * min < max; with min equal to max, nextInt(0) throws IllegalArgumentException. A new Random
     * is created per call.
     */
    private static int randomRange(int min, int max) {
          if (min < max) {

                return min + new Random().nextInt(Math.abs(max - min));
          }

          return min - new Random().nextInt(Math.abs(max - min));
    }
}
