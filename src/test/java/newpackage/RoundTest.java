/*
 * Plays rounds from a fresh new game at stage 1, score 0 and health 3, holding keys and painting
 * frames until a flag changes. Fields are set directly to pick a lane, a stage or the timer, and
 * framesUntil gives up after 2000 frames, so an event that never comes fails the next assertion.
 */
package newpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RoundTest {
    @Test
    void aRoundFromNewGameToGameOver() throws Exception {
        GameCanvas game = GameHost.newGame();
        assertEquals(5, GameConfig.screen);
        assertEquals(1, game.stage);
        assertEquals(1, game.difficulty);
        assertEquals(0, game.score);
        assertEquals(3, game.health);

        // Holding -5 until enemy A falls scores 10 with no health lost.
        game.keyPressed(-5);
        GameHost.framesUntil(() -> game.enemyADefeated);
        assertEquals(10, game.score);
        assertEquals(3, game.health);

        // With -5 released the next touch costs a health point and five points: 10 - 5 = 5.
        game.keyReleased(-5);
        GameHost.framesUntil(() -> game.health < 3);
        assertEquals(2, game.health);
        assertEquals(5, game.score);

        // Touches go on until health reaches 0, which leads to the game-over screen with the stage
        // unchanged.
        GameHost.framesUntil(() -> GameConfig.screen != 5);
        assertEquals(8, GameConfig.screen);
        assertEquals(0, game.health);
        assertEquals(1, game.difficulty);
    }

    @Test
    void theTimerStartsTheNextStageAndPastSixDrawsOneToSix() throws Exception {
        GameCanvas game = GameHost.newGame();
        // With one tick left the next frame ends the stage: stage 2 starts on the play screen, the
        // timer back at 60 and health refilled from 1 to 3.
        game.timeLeft = 1;
        game.timeTicks = 1;
        game.health = 1;
        GameHost.frames(1);
        assertEquals(2, game.difficulty);
        assertEquals(5, GameConfig.screen);
        assertEquals(60, game.timeLeft);
        assertEquals(3, game.health);

        // Ending stage 6 picks a stage from 1 to 6 instead of going on to 7.
        game.difficulty = 6;
        game.timeLeft = 1;
        game.timeTicks = 1;
        GameHost.frames(2);
        assertTrue(game.difficulty >= 1 && game.difficulty <= 6, "stage " + game.difficulty);
    }

    @Test
    void fireKnocksTheEnemyAwayOnEitherLane() throws Exception {
        for (int lane = 1; lane <= 2; lane++) {
            GameCanvas game = GameHost.newGame();
            game.lane = lane;
            game.groundLevelA = lane == 1 ? -0.1f : -0.4f;
            game.keyPressed(-5);
            GameHost.framesUntil(() -> game.enemyADefeated || game.playerHitA);
            assertTrue(game.enemyADefeated, "lane " + lane);
            assertEquals(10, game.score);
        }
    }

    @Test
    void upOrDownOnTheEnemysLaneLetsItPass() throws Exception {
        int[] keys = {-2, -1};
        for (int lane = 1; lane <= 2; lane++) {
            GameCanvas game = GameHost.newGame();
            game.lane = lane;
            game.groundLevelA = lane == 1 ? -0.1f : -0.4f;
            // On lane 1 key -2 sets upHeld, on lane 2 key -1 sets downHeld; either lets posMinX
            // pass 0.5 with no touch.
            game.keyPressed(keys[lane - 1]);
            assertTrue(lane == 1 ? game.upHeld : game.downHeld);
            GameHost.framesUntil(() -> game.posMinX > 0.5f || game.playerHitA);
            assertFalse(game.playerHitA, "lane " + lane);
        }
    }

    @Test
    void aTouchTakesFivePointsButNeverBelowZero() throws Exception {
        // 7 - 5 leaves 2, while 3 - 5 would go below zero, so a score of 3 stays 3.
        int[] before = {7, 3};
        int[] after = {2, 3};
        for (int i = 0; i < 2; i++) {
            GameCanvas game = GameHost.newGame();
            game.score = before[i];
            GameHost.framesUntil(() -> game.playerHitA);
            assertEquals(after[i], game.score);
        }
    }

    @Test
    void leftAndRightTurnThePlayerAndFireKnocksEnemyBAwayOnStageTwo() throws Exception {
        GameCanvas game = GameHost.newGame();
        game.difficulty = 2;
        // key() presses and releases, yet the flag stays set, and setting one direction clears the
        // other; the two taps near the lower left corner set the same flags.
        GameHost.key(-4);
        assertTrue(game.moveLeftHeld && !game.moveRightHeld);
        GameHost.key(-3);
        assertTrue(game.moveRightHeld && !game.moveLeftHeld);
        GameHost.tap(-0.6f, -0.88f);
        assertTrue(game.moveLeftHeld && !game.moveRightHeld);
        GameHost.tap(-0.87f, -0.88f);
        assertTrue(game.moveRightHeld && !game.moveLeftHeld);

        // Enemy B on lane 2 at ground -0.4, with the player turned by -4, falls to a held -5 for
        // 10 points while posMaxX stays below 1.
        game.laneAlt = 2;
        game.groundLevelB = -0.4f;
        GameHost.key(-4);
        game.keyPressed(-5);
        GameHost.framesUntil(() -> game.enemyBDefeated);
        assertTrue(game.enemyBDefeated);
        assertEquals(10, game.score);
        assertTrue(game.posMaxX < 1.0f);
    }

    @Test
    void onStageTwoEnemyBsTouchCostsAHealthPoint() throws Exception {
        GameCanvas game = GameHost.newGame();
        game.difficulty = 2;
        // bombHit is set for the touch and cleared afterwards, by which time health has dropped
        // from 3 to 2.
        GameHost.framesUntil(() -> game.bombHit);
        assertTrue(game.bombHit);
        GameHost.framesUntil(() -> !game.bombHit);
        assertEquals(2, game.health);
    }

    @Test
    void aDragReleasedOffTheCentreButtonThrowsOnce() throws Exception {
        // A new launch instead of the running game, so the ball starts parked below -99.
        GameHost.launch();
        GameCanvas game = GameHost.newGame();
        assertTrue(game.ball.posX < -99.0f);
        // One press at (0.2, 0.3) and release at (-0.3, 0.1) moves posX to exactly -0.9.
        GameHost.press(0.2f, 0.3f);
        GameHost.release(-0.3f, 0.1f);
        assertEquals(-0.9f, game.ball.posX);
    }
}
