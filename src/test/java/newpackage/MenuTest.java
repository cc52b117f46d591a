/*
 * Checks the main menu's six entries by key and by touch on a held game, setting the screen
 * directly before each step; entries 1 to 6 open play, high score, the menu again with sound
 * flipped, help, about and the exit confirmation.
 */
package newpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MenuTest {
    @Test
    void keysCycleTheSixEntriesAndFireOpensEach() throws Exception {
        GameCanvas game = GameHost.hold();
        game.resetGame();
        // After a reset, -2 lands on entry 1 and -1 on entry 6, and -2 from entry 6 wraps back to
        // 1.
        GameHost.key(-2);
        assertEquals(1, game.menuCursorB);
        game.resetGame();
        GameHost.key(-1);
        assertEquals(6, game.menuCursorB);
        GameHost.key(-2);
        assertEquals(1, game.menuCursorB);

        int[] opens = {5, 14, 2, 7, 9, 12};
        for (int entry = 1; entry <= 6; entry++) {
            GameConfig.screen = 2;
            game.menuCursorB = entry;
            boolean sound = GameConfig.soundOn;
            GameHost.key(-5);
            assertEquals(opens[entry - 1], GameConfig.screen);
            assertEquals(entry == 3 ? !sound : sound, GameConfig.soundOn);
        }
    }

    @Test
    void aTouchHighlightsAButtonAndItsReleaseOpensIt() throws Exception {
        GameCanvas game = GameHost.hold();
        // The six buttons form a two-column grid at x -0.4 and 0.4, rows at y 0.5, 0 and -0.5,
        // read row by row.
        float[][] buttons = {{-0.4f, 0.5f}, {0.4f, 0.5f}, {-0.4f, 0.0f}, {0.4f, 0.0f}, {-0.4f, -0.5f}, {0.4f, -0.5f}};
        int[] opens = {5, 14, 2, 7, 9, 12};
        for (int i = 0; i < 6; i++) {
            GameConfig.screen = 2;
            GameHost.press(buttons[i][0], buttons[i][1]);
            assertEquals(i + 1, game.menuCursorB);
            assertEquals(2, GameConfig.screen);
            GameHost.release(buttons[i][0], buttons[i][1]);
            assertEquals(opens[i], GameConfig.screen);
        }
        GameConfig.screen = 2;
        GameHost.frames(1);
    }
}
