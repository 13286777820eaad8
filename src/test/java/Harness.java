/*
 * Launches GameMIDlet headless, then drives it by feeding key and pointer events into
 * MicroEmulator's display. After each event it waits until the canvas has consumed it, and it
 * reads the game's private fields by reflection. Every wait goes through await, which polls a
 * condition and fails with the current screen. Puzzles come from tt.txt and are solved here by
 * backtracking, so tests can key in the right digits. Record-store helpers read and write record 1
 * as big-endian ints. launch must run first, because every helper reads the static canvas it sets.
 */
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts GameMIDlet in MicroEmulator's headless launcher and drives it through the host, as a
 * user's keys and taps would; reads what the game did from its record stores and its canvas.
 */
abstract class Harness {
    /**
     * Negative codes for the arrows, select and the soft keys; digit keys are sent as their
     * character codes, 48 for 0 up to 57 for 9.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Volatile because watcher threads in the tests read it; each start of the MIDlet replaces it.
     */
    static volatile SudokuCanvas canvas;

    static void launch() {
        System.setProperty("java.awt.headless", "true");
        // Record stores live in memory, so they outlast restart but not the JVM; the 240 by 400
        // device size is what every tap coordinate assumes.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "400",
            "GameMIDlet"});
        awaitCanvas();
    }

    /** Starts the MIDlet again in the same emulator, as its launcher does; the record stores stay. */
    static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitCanvas();
    }

    /** Waits for the new start's canvas, then for its main menu. */
    private static void awaitCanvas() {
        // Comparing with the previous canvas keeps restart from accepting the old run's canvas
        // before the new one appears.
        SudokuCanvas old = canvas;
        await("the game's canvas", () -> display() != null && display().getCurrent() instanceof SudokuCanvas
            && display().getCurrent() != old);
        canvas = (SudokuCanvas) display().getCurrent();
        awaitScreen(4);
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    static void await(String what, BooleanSupplier done) {
        // Polls every 2 ms for up to 40 s; the failure message adds screen and subScreen once a
        // canvas exists.
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + (canvas == null ? "" : " (screen " + num("screen") + ", subScreen "
                    + num("subScreen") + ")"));
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitScreen(int screen) {
        await("screen " + screen, () -> num("screen") == screen);
    }

    /** Exit ends the MIDlet: MicroEmulator shows its launcher again. */
    static void awaitLauncher() {
        await("the launcher", () -> {
            DisplayAccess d = display();
            // Any current displayable other than the game's canvas counts as the launcher, but
            // null does not.
            return d != null && d.getCurrent() != null && !(d.getCurrent() instanceof SudokuCanvas);
        });
    }

    static void awaitPlay() {
        await("play", () -> num("screen") == 11 && num("subScreen") == 6 && !(Boolean) get("needSetup"));
    }

    /**
     * Reads only fields declared on type itself; owner is null for static fields.
     */
    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(String name) {
        return field(SudokuCanvas.class, canvas, name);
    }

    static int num(String name) {
        return ((Number) get(name)).intValue();
    }

    /** Puts the game on a screen through its own setScreen, as its handlers do. */
    static void setScreen(int screen) {
        try {
            Method m = SudokuCanvas.class.getDeclaredMethod("setScreen", int.class);
            m.setAccessible(true);
            // Runs on the test's thread, not the host's event thread, then waits for the screen to
            // show.
            m.invoke(canvas, screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        awaitScreen(screen);
    }

    /**
     * Each key is pressed, released and fully handled before the next one, so a sequence such as
     * 1-7-9 arrives in order.
     */
    static void key(int... codes) {
        for (int code : codes) {
            display().keyPressed(code);
            display().keyReleased(code);
            delivered();
            // The canvas sets pendingKey back to 999 once it has handled the key.
            await("key " + code + " to be handled", () -> num("pendingKey") == 999);
        }
    }

    /** Input reaches the canvas through the host's event queue: waits until it has got there. */
    private static void delivered() {
        CountDownLatch latch = new CountDownLatch(1);
        // callSerially queues the countdown behind the events already posted, so the latch opening
        // means those events have been dispatched.
        display().getDisplay().callSerially(latch::countDown);
        try {
            if (!latch.await(40, TimeUnit.SECONDS)) {
                fail("the host's event queue is stuck");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        delivered();
        // releaseX reads -9 again once the canvas has handled the release.
        await("the tap at " + x + "," + y + " to be handled", () -> num("releaseX") == -9);
    }

    /** The screen's pixel as MicroEmulator's display holds it, as 0xRRGGBB. */
    static int pixel(int x, int y) {
        // emulatorContext is private in Common, hence the reflective read.
        EmulatorContext context = (EmulatorContext) field(Common.class, MIDletBridge.getMicroEmulator(), "emulatorContext");
        J2SEMutableImage image = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
        return ((java.awt.image.BufferedImage) image.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    static int[] puzzle(int level) {
        try (InputStream in = Harness.class.getResourceAsStream("/tt.txt")) {
            // One line per level, split on CRLF, so level 3 is the fourth line.
            String line = new String(in.readAllBytes(), StandardCharsets.US_ASCII).split("\r\n")[level];
            int[] cells = new int[81];
            for (int i = 0; i < 81; i++) {
                // Each character becomes a digit, with 0 for an empty cell.
                cells[i] = line.charAt(i) - '0';
            }
            return cells;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static int[] solution(int level) {
        int[] grid = puzzle(level);
        if (!solve(grid, 0)) {
            fail("level " + level + " has no solution");
        }
        return grid;
    }

    /**
     * Depth-first over cells 0 to 80, trying 1 to 9, and returns the first solution found; a dead
     * end resets the cell to 0 before backtracking.
     */
    private static boolean solve(int[] g, int cell) {
        if (cell == 81) {
            return true;
        }
        if (g[cell] != 0) {
            return solve(g, cell + 1);
        }
        for (int d = 1; d <= 9; d++) {
            if (fits(g, cell, d)) {
                g[cell] = d;
                if (solve(g, cell + 1)) {
                    return true;
                }
            }
        }
        g[cell] = 0;
        return false;
    }

    private static boolean fits(int[] g, int cell, int d) {
        // block is the top-left cell of the 3x3 box: cell 40 gives row 4 and column 4, so block =
        // 27 + 3 = 30, and i / 3 * 9 + i % 3 walks cells 30, 31, 32, 39, 40, 41, 48, 49 and 50.
        int row = cell / 9, col = cell % 9, block = row / 3 * 27 + col / 3 * 3;
        for (int i = 0; i < 9; i++) {
            if (g[row * 9 + i] == d || g[col + i * 9] == d || g[block + i / 3 * 9 + i % 3] == d) {
                return false;
            }
        }
        return true;
    }

    /** From the main menu: New game, then the level select's page and row keys, then select. */
    static void startLevel(int level) {
        tap(120, 195);
        awaitScreen(24);
        while (num("pageIndex") != level / 10) {
            // Pages hold ten levels each and wrap between 29 and 0; LEFT is used when the target
            // lies more than 15 pages ahead, so for level 290 from page 0 one LEFT reaches page
            // 29.
            key(level / 10 - num("pageIndex") > 15 ? LEFT : RIGHT);
        }
        while (num("levelPage") != level % 10) {
            key(num("levelPage") < level % 10 ? DOWN : UP);
        }
        key(SELECT);
        awaitPlay();
    }

    /** In the pause menu: down to the item, then select. */
    static void choose(int item) {
        // Presses only DOWN, reading the ring's index from the canvas's menu field.
        while ((int) field(ItemRing.class, get("menu"), "index") != item) {
            key(DOWN);
        }
        key(SELECT);
    }

    /** Moves the cursor with the arrow keys, which wrap within the row and the column. */
    static void moveTo(int cell) {
        // Column first, then row: from cell 1 to 40, three RIGHTs reach cell 4 and four DOWNs
        // reach 40.
        while (num("cursorIndex") % 9 != cell % 9) {
            key(RIGHT);
        }
        while (num("cursorIndex") != cell) {
            key(DOWN);
        }
    }

    static void enter(int cell, int digit) {
        moveTo(cell);
        key(48 + digit);
    }

    /** Keys in the level's solution but for its last empty cell, which is returned. */
    static int fillAllButOne(int level) {
        // Empty cells before last are filled in index order; the cursor is then left on last, so
        // one more digit key completes the board.
        int[] given = puzzle(level), solved = solution(level);
        int last = 80;
        while (given[last] != 0) {
            last--;
        }
        for (int cell = 0; cell < last; cell++) {
            if (given[cell] == 0) {
                enter(cell, solved[cell]);
            }
        }
        moveTo(last);
        return last;
    }

    /** Solves the level by keys, taking a second at least: a faster solve stores no time. */
    static void solveLevel(int level) {
        int last = fillAllButOne(level);
        // Keeps the final key back until a second of play has passed.
        await("a second of play", () -> num("elapsedMillis") >= 1000);
        key(48 + solution(level)[last]);
    }

    static byte[] record(String store) {
        try {
            // Opening with true creates an empty store if none exists; that case returns null.
            RecordStore rs = RecordStore.openRecordStore(store, true);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void putRecord(String store, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            if (rs.getNumRecords() > 0) {
                // Record 1 is overwritten when present, otherwise added as the first record.
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static byte[] ints(int... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (int v : values) {
                // Each int is written as 4 big-endian bytes: ints(7) gives 00 00 00 07.
                out.writeInt(v);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    static int[] readInts(byte[] data) {
        // A trailing group of fewer than 4 bytes is dropped.
        int[] values = new int[data.length / 4];
        try (DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data))) {
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return values;
    }
}
