/*
 * Saves three scores, reads each slot back, then saves again; 70000 needs a third byte, and a
 * second save of the same length must replace records 1 to 3 rather than add more.
 */
package newpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ScoreStoreTest {
    @Test
    void givesBackEachSlotAndASecondSaveOverwritesTheFirst() throws Exception {
        GameHost.start();
        ScoreStore store = new ScoreStore();
        store.saveScores(new int[] {150, 70000, 5});
        assertEquals(150, store.loadScore(0));
        assertEquals(70000, store.loadScore(1));
        assertEquals(5, store.loadScore(2));
        store.saveScores(new int[] {1, 2, 3});
        assertEquals(1, store.loadScore(0));
        assertEquals(2, store.loadScore(1));
        assertEquals(3, store.loadScore(2));
    }
}
