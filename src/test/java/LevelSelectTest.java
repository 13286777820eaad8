/*
 * Drives level select with keys and taps, checking the page and row after each move. Pages wrap
 * between 0 and 29. A tap on the row that is already highlighted starts that level, here level 13.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest extends Harness {
    void at(int page, int row) {
        assertEquals(page, num("pageIndex"));
        assertEquals(row, num("levelPage"));
    }

    /** Job 3: row and page keys and taps, wrapping over pages 0 to 29; a tap on the highlighted row starts it. */
    @Test
    public void rowsAndPagesLeadToTheLevel() {
        launch();
        tap(120, 195);
        awaitScreen(24);
        key(UP);
        at(0, 0);
        key(LEFT);
        at(29, 0);
        key(RIGHT);
        at(0, 0);
        tap(73, 332);
        at(29, 0);
        tap(167, 332);
        // Here the tap has wrapped page 29 forward to 0, so RIGHT reaches page 1.
        key(RIGHT);
        at(1, 0);
        tap(100, 298);
        at(1, 9);
        key(DOWN);
        at(2, 0);
        key(UP);
        at(1, 9);
        // The first tap highlights row 3; the second, on that highlighted row, starts level 1 * 10
        // + 3 = 13.
        tap(100, 130);
        at(1, 3);
        tap(100, 130);
        await("level 13", () -> num("screen") == 11 && num("subScreen") >= 4);
        assertEquals(13, num("currentLevel"));
        assertArrayEquals(puzzle(13), (int[]) get("givenDigits"));
    }
}
