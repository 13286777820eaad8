import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FinaleTest extends Harness {
    /** Job 8: with the other 299 levels holding times, solving the last shows the banner, the credits, the main menu. */
    @Test
    public void lastLevelSolvedShowsCredits() {
        launch();
        int[] times = new int[300];
        Arrays.fill(times, 0, 299, 100);
        putRecord("erdosudul", ints(times));
        startLevel(299);
        solveLevel(299);
        await("the banner", () -> num("screen") == 11 && num("subScreen") == 9);
        await("the credits", () -> num("screen") == 22 && !(Boolean) get("firstEntry"));
        assertTrue(readInts(record("erdosudul"))[299] >= 1);
        key(SELECT);
        awaitScreen(4);
    }
}
