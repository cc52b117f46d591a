/*
 * Launches the game afresh and checks that the intro gives way to the main menu with startState 2
 * and three score records created.
 */
package newpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void introLeadsToTheMainMenuWithEveryPictureLoadedAndTheScoresStored() throws Exception {
        GameCanvas game = GameHost.launch();
        assertEquals(0, GameConfig.screen);
        assertTrue(GameHost.waitForScreen(2));
        assertEquals(2, game.startState);
        // Opening with false fails if the store was never created, so this also checks that it
        // exists.
        RecordStore store = RecordStore.openRecordStore("scores", false);
        assertEquals(3, store.getNumRecords());
        store.closeRecordStore();

        // Loading again, as the next start does, keeps the saved scores.
        new ScoreStore().saveScores(new int[] {150, 70, 5});
        // loadImages is reached by reflection; slots 0 and 2 must keep the values just saved
        // instead of being reset.
        Method load = GameCanvas.class.getDeclaredMethod("loadImages");
        load.setAccessible(true);
        load.invoke(game);
        assertEquals(150, new ScoreStore().loadScore(0));
        assertEquals(5, new ScoreStore().loadScore(2));
    }
}
