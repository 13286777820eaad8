import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SolveTest extends Harness {
    /** Keys in the level's solution, with a wrong digit in its last cell first; returns the stored times. */
    int[] solve(int level, int seconds) {
        int last = fillAllButOne(level), right = solution(level)[last], wrong = right % 9 + 1;
        key(48 + wrong);
        assertEquals(81, num("filledTotal"));
        assertEquals("a board with a wrong digit completes", 6, num("subScreen"));
        key(48 + wrong);
        await(seconds + " s of play", () -> num("elapsedMillis") >= seconds * 1000);
        key(48 + right);
        assertEquals(7, num("subScreen"));
        awaitScreen(24);
        return readInts(record("erdosudul"));
    }

    /** Job 7: the solved banner, the time stored and kept over a slower one, the next level highlighted. */
    @Test
    public void solvedBoardStoresItsTime() {
        launch();
        int[] times = new int[300];
        times[1] = 1;
        putRecord("erdosudul", ints(times));
        startLevel(0);
        times = solve(0, 1);
        assertTrue(times[0] >= 1);
        assertEquals(1, times[1]);
        assertEquals(1, num("levelPage"));
        key(SELECT);
        awaitPlay();
        assertEquals(1, num("currentLevel"));
        times = solve(1, 2);
        assertEquals(1, times[1]);
        assertEquals(2, num("levelPage"));
    }
}
