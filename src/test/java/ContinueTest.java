/*
 * Saves a game of level 3 from screen 17, exits the MIDlet and starts it again in the same
 * emulator, then continues from main menu screen 4. It checks that the level, cursor, mark mode,
 * digits, cell 40's notes, time and givens come back. It then writes a save that names level 300
 * and checks that continuing still gives level 3.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest extends Harness {
    /**
     * Leaves play for screen 17 with the left soft key, then taps through to main menu screen 4.
     */
    void quitToMainMenu() {
        key(SOFT_LEFT);
        awaitScreen(17);
        tap(120, 298);
        awaitScreen(4);
    }

    /** Job 10: the saved game comes back after a new start; a saved level out of range keeps the selected one. */
    @Test
    public void continueRestoresTheSavedGame() {
        launch();
        startLevel(3);
        int[] solved = solution(3), given = puzzle(3);
        // a ends on the first empty cell and b on the last, so both entries land on cells the
        // player can change.
        int a = 0, b = 80;
        while (given[a] != 0) {
            a++;
        }
        while (given[b] != 0) {
            b--;
        }
        enter(a, solved[a]);
        // solved[b] % 9 + 1 always differs from solved[b] and stays in 1..9 (9 gives 1, 4 gives
        // 5), so cell b holds a wrong digit.
        enter(b, solved[b] % 9 + 1);
        moveTo(40);
        // Key 0 turns mark mode on, so 7 and 2 go in as notes of cell 40 rather than as a digit.
        key(48, 55, 50);
        await("a second and a half of play", () -> num("elapsedMillis") >= 1500);
        int[] digits = ((int[]) get("playerDigits")).clone();
        int[] notes = ((int[][]) get("candidates"))[40].clone();
        key(SOFT_LEFT);
        awaitScreen(17);
        choose(2);
        awaitScreen(18);
        awaitScreen(17);
        // Read only once the save is back on screen 17, since bonusTime after continuing must
        // equal this value.
        int elapsed = num("elapsedMillis");
        tap(120, 298);
        awaitScreen(4);
        key(UP, SELECT);
        awaitLauncher();
        restart();
        tap(120, 230);
        awaitPlay();
        assertEquals(3, num("currentLevel"));
        assertEquals(40, num("cursorIndex"));
        assertTrue((Boolean) get("markMode"));
        assertArrayEquals(digits, (int[]) get("playerDigits"));
        assertArrayEquals(notes, ((int[][]) get("candidates"))[40]);
        assertEquals(elapsed, num("bonusTime"));
        assertArrayEquals(given, (int[]) get("givenDigits"));

        quitToMainMenu();
        // Levels run 0 to 299, so 300 is out of range.
        putRecord("erdosuduk", ints(300, 0, 0, -1, 0, 0, 0));
        tap(120, 230);
        awaitPlay();
        assertEquals(3, num("currentLevel"));
        assertArrayEquals(given, (int[]) get("givenDigits"));
    }
}
