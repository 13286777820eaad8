/*
 * Exercises screen 17's items and the hint key sequences on level 0. setup launches once and
 * starts level 0. Before each test, level 0 is started again if a test has quit to screen 4, and
 * the left soft key is pressed unless screen 17 already shows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PauseTest extends Harness {
    @BeforeClass
    public static void start() {
        launch();
        startLevel(0);
    }

    @Before
    public void pause() {
        if (num("screen") == 4) {
            startLevel(0);
        }
        if (num("screen") != 17) {
            key(SOFT_LEFT);
            awaitScreen(17);
        }
    }

    /** Job 9: Resume without the paused time, Help, Music, Save game, Reset and Quit; the button pauses too. */
    @Test
    public void pauseMenuItemsDoTheirJobs() {
        // Waiting a full second from pauseStart makes the pausedTotal check below meaningful.
        await("a second of pause", () -> System.currentTimeMillis() - (Long) get("pauseStart") >= 1000);
        choose(0);
        awaitPlay();
        assertTrue((Long) get("pausedTotal") >= 1000);
        enter(1, 2);
        // The tap on play's button must reopen screen 17.
        tap(35, 370);
        awaitScreen(17);
        choose(3);
        awaitScreen(19);
        for (int page = 1; page < 3; page++) {
            // Each SELECT turns one help page; the third returns to screen 17.
            key(SELECT);
            assertEquals(page, num("helpPage"));
        }
        key(SELECT);
        awaitScreen(17);
        choose(4);
        // Option 2 of erdosuduo flips on each selection, 1 and then 0.
        assertEquals(1, readInts(record("erdosuduo"))[2]);
        key(SELECT);
        assertEquals(0, readInts(record("erdosuduo"))[2]);
        choose(2);
        // Saving passes through screen 18 before coming back, and leaves a record in erdosuduk.
        awaitScreen(18);
        awaitScreen(17);
        assertNotNull(record("erdosuduk"));
        choose(1);
        awaitPlay();
        // The reset keeps the level and empties every player digit.
        assertEquals(0, num("currentLevel"));
        assertArrayEquals(new int[81], (int[]) get("playerDigits"));
        key(SOFT_LEFT);
        awaitScreen(17);
        tap(120, 298);
        awaitScreen(4);
    }

    /** Job 11: 1-7-9 and 6-3-5-9 turn their hint modes on and off, a broken sequence turns hints off; mode 1 draws candidates. */
    @Test
    public void keySequencesToggleHints() {
        // Codes 49, 55, 57 are keys 1-7-9 and 54, 51, 53, 57 are 6-3-5-9; -1 means no hint mode.
        key(49, 55, 57);
        assertEquals(1, num("hintMode"));
        key(49, 55, 57);
        assertEquals(-1, num("hintMode"));
        key(54, 51, 53, 57);
        assertEquals(2, num("hintMode"));
        key(54, 51, 53, 57);
        assertEquals(-1, num("hintMode"));
        // 1-7-9 turns mode 1 on, and the 1 and 3 that follow break a sequence, so hints end off.
        key(49, 55, 57, 49, 51);
        assertEquals(-1, num("hintMode"));
        key(49, 55, 57, SOFT_RIGHT);
        awaitPlay();
        enter(1, solution(0)[1]);
        int[][] hints = (int[][]) get("hintCandidates");
        await("candidates", () -> hints[80][0] != 0 || hints[79][0] != 0);
        int cell = hints[80][0] != 0 ? 80 : 79;
        // A cell's sample point is x = 14 + column * 25 and y = 43 + row * 25: cell 80 gives (214,
        // 243).
        await("candidates drawn in cell " + cell, () -> pixel(14 + cell % 9 * 25, 43 + cell / 9 * 25) == 0xFAE6AA);
    }
}
