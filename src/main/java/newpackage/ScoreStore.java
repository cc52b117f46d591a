package newpackage;

import javax.microedition.rms.RecordStore;

// The score slots, kept on the phone in a record store: slot i is record i + 1, four bytes.
final class ScoreStore {
    private static final String STORE_NAME = "scores";

    final void saveScores(int[] scores) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                for (int i = 0; i < scores.length; i++) {
                    byte[] data = new byte[4];
                    for (int b = 0; b < 4; b++) {
                        data[b] = (byte) (scores[i] >> (24 - 8 * b));
                    }
                    if (i < store.getNumRecords()) {
                        store.setRecord(i + 1, data, 0, data.length);
                    } else {
                        store.addRecord(data, 0, data.length);
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception error) {
            // A full or missing store leaves the scores unsaved.
        }
    }

    // Returns slot i, or 0 when it was never saved.
    final int loadScore(int i) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                byte[] data = store.getRecord(i + 1);
                int score = 0;
                for (int b = 0; b < 4; b++) {
                    score = score << 8 | data[b] & 0xff;
                }
                return score;
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception error) {
            return 0;
        }
    }
}
