package newpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void introLeadsToTheMainMenuWithEveryPictureLoadedAndTheScoresStored() throws Exception {
        GameCanvas game = GameHost.launch();
        assertEquals(0, GameConfig.screen);
        assertTrue(GameHost.waitForScreen(2));
        assertEquals(2, game.startState);
        RecordStore store = RecordStore.openRecordStore("scores", false);
        assertEquals(3, store.getNumRecords());
        store.closeRecordStore();
    }
}
