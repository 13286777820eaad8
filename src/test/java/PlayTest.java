import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Level 0 of tt.txt: cell 0 holds a given 7, cells 1 and 21 are empty. */
public class PlayTest extends Harness {
    @BeforeClass
    public static void start() {
        launch();
        startLevel(0);
    }

    @Before
    public void clearCursorCell() {
        moveTo(1);
        if (((int[]) get("playerDigits"))[1] != 0) {
            tap(83, 310);
        }
    }

    int digit(int cell) {
        return ((int[]) get("playerDigits"))[cell];
    }

    int[] notes(int cell) {
        return ((int[][]) get("candidates"))[cell];
    }

    /** Job 4: the cursor wraps; a digit fills and empties a cell; givens stay; the keypad does the same. */
    @Test
    public void cursorKeysAndDigitsFillTheBoard() {
        moveTo(0);
        key(LEFT);
        assertEquals(8, num("cursorIndex"));
        key(RIGHT);
        assertEquals(0, num("cursorIndex"));
        key(UP);
        assertEquals(72, num("cursorIndex"));
        key(DOWN);
        assertEquals(0, num("cursorIndex"));
        key(53);
        assertEquals(0, digit(0));
        key(RIGHT);
        int filled = num("filledTotal");
        key(50);
        assertEquals(2, digit(1));
        assertEquals(filled + 1, num("filledTotal"));
        key(50);
        assertEquals(0, digit(1));
        assertEquals(filled, num("filledTotal"));
        tap(188, 300);
        assertEquals(3, digit(1));
        tap(188, 300);
        assertEquals(0, digit(1));
        tap(153, 362);
        assertEquals(7, digit(1));
        tap(83, 310);
        assertEquals(0, digit(1));
        assertEquals(filled, num("filledTotal"));
    }

    /** Job 5: mark mode by key 0 and by the mark button; four sorted notes, the largest replaced, a repeat removed. */
    @Test
    public void notesKeepFourSortedDigits() {
        key(48);
        assertTrue((Boolean) get("markMode"));
        key(53, 51, 56, 49);
        assertArrayEquals(new int[] {1, 3, 5, 8}, notes(1));
        key(50);
        assertArrayEquals(new int[] {1, 2, 3, 5}, notes(1));
        key(51);
        assertArrayEquals(new int[] {1, 2, 5, 999}, notes(1));
        tap(30, 290);
        assertFalse((Boolean) get("markMode"));
        key(52);
        assertArrayEquals(new int[] {999, 999, 999, 999}, notes(1));
    }

    /** Job 6: the zoom button and a board tap open the popup; a popup tap moves the cursor; a tap outside closes it. */
    @Test
    public void zoomPopupMovesTheCursor() {
        tap(30, 330);
        assertTrue((Boolean) get("zoomToggle"));
        tap(119, 148);
        assertEquals(40, num("cursorIndex"));
        assertTrue((Boolean) get("zoomMode"));
        tap(80, 112);
        assertEquals(30, num("cursorIndex"));
        assertTrue((Boolean) get("zoomMode"));
        tap(20, 50);
        assertFalse((Boolean) get("zoomMode"));
        assertEquals(30, num("cursorIndex"));
        tap(30, 330);
        assertFalse((Boolean) get("zoomToggle"));
    }

    /** The conflict mark: a digit repeated in its row, its column or its block, and not a free one. */
    @Test
    public void conflictMarksARepeatedDigit() {
        enter(21, 8);
        await("8 unmarked", () -> !(Boolean) get("conflictFound"));
        for (int repeated : new int[] {1, 7, 9}) {
            key(48 + repeated);
            await(repeated + " marked", () -> (Boolean) get("conflictFound"));
            key(56);
            await("8 unmarked", () -> !(Boolean) get("conflictFound"));
        }
        key(56);
    }
}
