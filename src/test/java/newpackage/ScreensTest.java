/*
 * Walks the screens around play: pause, game over, high score, help, about, sound and exit,
 * driving each by soft keys, touches and frames on the shared canvas, with GameConfig.screen set
 * directly between steps.
 */
package newpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class ScreensTest {
    @Test
    void pauseBySoftKeyButtonOrLeavingTheScreenAndItsTwoEntries() throws Exception {
        GameCanvas game = GameHost.newGame();
        // -7 pauses play; on the pause screen -2 then -5 resumes it.
        GameHost.key(-7);
        assertEquals(10, GameConfig.screen);
        GameHost.frames(1);
        GameHost.key(-2);
        GameHost.key(-5);
        assertEquals(5, GameConfig.screen);

        // A tap at the top right corner pauses, and the pause screen's left button at (-0.3, -0.4)
        // resumes.
        GameHost.tap(0.9f, 0.85f);
        assertEquals(10, GameConfig.screen);
        GameHost.tap(-0.3f, -0.4f);
        assertEquals(5, GameConfig.screen);

        // Hiding the shown canvas behind another screen pauses the game by itself; the wait allows
        // up to ten seconds.
        Display display = Display.getDisplay(GameHost.midlet);
        display.setCurrent(game);
        while (!game.isShown()) {
            Thread.sleep(10);
        }
        display.setCurrent(new Form("call"));
        assertTrue(GameHost.waitForScreen(10));

        // The pause screen's right button, and -1 then -5 from a cleared cursor, both lead to the
        // main menu.
        GameHost.tap(0.3f, -0.4f);
        assertEquals(2, GameConfig.screen);
        GameConfig.screen = 10;
        game.menuCursorB = 0;
        GameHost.key(-1);
        GameHost.key(-5);
        assertEquals(2, GameConfig.screen);
    }

    @Test
    void gameOverRetriesOrGoesToTheMenu() throws Exception {
        GameCanvas game = GameHost.newGame();
        game.health = 0;
        // With health 0 one frame reaches game over; -7 there retries, clearing the score of 40
        // and refilling health to 3.
        GameHost.frames(1);
        assertEquals(8, GameConfig.screen);
        game.score = 40;
        GameHost.key(-7);
        assertEquals(5, GameConfig.screen);
        assertEquals(0, game.score);
        assertEquals(3, game.health);

        game.health = 0;
        GameHost.frames(2);
        // -6 on game over goes to the main menu, as does a tap at the lower left; a press alone at
        // the lower right retries.
        GameHost.key(-6);
        assertEquals(2, GameConfig.screen);

        GameConfig.screen = 8;
        GameHost.tap(-0.8f, -0.8f);
        assertEquals(2, GameConfig.screen);
        GameConfig.screen = 8;
        game.score = 40;
        game.health = 0;
        GameHost.press(0.8f, -0.8f);
        assertEquals(5, GameConfig.screen);
        assertEquals(0, game.score);
        assertEquals(3, game.health);
    }

    @Test
    void highScoreShowsTheBestScoreAndGoesBack() throws Exception {
        GameCanvas game = GameHost.newGame();
        // A score above the best is copied into bestScore on the next frame, and a lower score
        // later leaves it as it was.
        game.score = game.bestScore + 30;
        GameHost.frames(1);
        int best = game.score;
        assertEquals(best, game.bestScore);
        game.score = 0;
        GameHost.frames(1);
        assertEquals(best, game.bestScore);

        GameConfig.screen = 2;
        game.menuCursorB = 1;
        // From entry 1, -2 moves to entry 2, which opens the high-score screen; -7 and the lower
        // right corner both return to the menu.
        GameHost.key(-2);
        GameHost.key(-5);
        assertEquals(14, GameConfig.screen);
        GameHost.frames(1);
        GameHost.key(-7);
        assertEquals(2, GameConfig.screen);
        GameConfig.screen = 14;
        GameHost.tap(0.85f, -0.85f);
        assertEquals(2, GameConfig.screen);
    }

    @Test
    void helpAndAboutShowAndGoBack() throws Exception {
        for (int screen : new int[] {7, 9}) {
            GameHost.hold();
            GameConfig.screen = screen;
            GameHost.frames(1);
            GameHost.key(-7);
            assertEquals(2, GameConfig.screen);
            GameConfig.screen = screen;
            // A press only highlights, setting menuIndex to 100; the release is what returns to
            // the menu.
            GameHost.press(0.85f, -0.85f);
            assertEquals(100, GameHost.canvas.menuIndex);
            GameHost.frames(1);
            GameHost.release(0.85f, -0.85f);
            assertEquals(2, GameConfig.screen);
        }
    }

    @Test
    void soundFlipsFromTheMenuTheSoftKeyAndTheCornerAndOffStartsNoMusic() throws Exception {
        GameCanvas game = GameHost.hold();
        boolean sound = GameConfig.soundOn;
        game.menuCursorB = 2;
        // Sound flips three times: menu entry 3, then -6 in the game the Play tap starts, then a
        // tap at the lower left corner.
        GameHost.key(-2);
        GameHost.key(-5);
        assertEquals(!sound, GameConfig.soundOn);
        GameHost.tap(-0.4f, 0.5f);
        GameHost.key(-6);
        assertEquals(sound, GameConfig.soundOn);
        GameHost.tap(-0.85f, -0.9f);
        assertEquals(!sound, GameConfig.soundOn);

        // The players are read by reflection; with sound off neither background nor game-over
        // music starts, with it on game-over music does.
        Field field = GameCanvas.class.getDeclaredField("bgPlayer");
        field.setAccessible(true);
        GameConfig.soundOn = false;
        game.stopBgMusic();
        game.playBgMusic();
        assertNotEquals(Player.STARTED, ((Player) field.get(game)).getState());
        game.playGameOverMusic();
        field = GameCanvas.class.getDeclaredField("gameOverPlayer");
        field.setAccessible(true);
        assertNotEquals(Player.STARTED, ((Player) field.get(game)).getState());
        GameConfig.soundOn = true;
        game.playGameOverMusic();
        assertEquals(Player.STARTED, ((Player) field.get(game)).getState());
        game.stopGameOverMusic();
    }

    @Test
    void exitAsksFirstAndEndsTheGameByKeyOrTouch() throws Exception {
        GameCanvas game = GameHost.hold();
        game.resetGame();
        GameHost.key(-1);
        GameHost.key(-5);
        assertEquals(12, GameConfig.screen);
        GameHost.frames(1);
        GameHost.key(-7);
        assertEquals(2, GameConfig.screen);
        GameConfig.screen = 12;
        // drawnAt paints one frame to find where the No picture is drawn, so the touch lands on it
        // wherever the layout puts it.
        int[] no = GameHost.drawnAt(game.noImage);
        game.pointerPressed(no[0], no[1]);
        game.pointerReleased(no[0], no[1]);
        assertEquals(2, GameConfig.screen);
        assertTrue(GameHost.running());

        GameConfig.screen = 12;
        // -6 on the confirmation ends the game, and so does a press alone on Yes; hold() then
        // starts a new one.
        GameHost.key(-6);
        assertFalse(GameHost.running());

        game = GameHost.hold();
        GameConfig.screen = 12;
        int[] yes = GameHost.drawnAt(game.yesImage);
        game.pointerPressed(yes[0], yes[1]);
        assertFalse(GameHost.running());

        GameHost.hold();
        // On the main menu -7 ends the game without asking.
        GameHost.key(-7);
        assertFalse(GameHost.running());
    }
}
