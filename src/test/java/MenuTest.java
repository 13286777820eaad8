import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Harness {
    @BeforeClass
    public static void start() {
        launch();
    }

    @Before
    public void mainMenu() {
        if (!(display().getCurrent() instanceof SudokuCanvas)) {
            restart();
        }
        if (num("screen") > 4) {
            setScreen(4);
        }
        awaitScreen(4);
    }

    /** Job 2: New game opens level select by keys and by taps; Exit ends the MIDlet. */
    @Test
    public void mainMenuOpensLevelSelectAndExits() {
        while (num("menuCursor") != 0) {
            key(DOWN);
        }
        key(SELECT);
        awaitScreen(24);
        key(SOFT_RIGHT);
        awaitScreen(4);
        tap(120, 195);
        awaitScreen(24);
        tap(205, 370);
        awaitScreen(4);
        key(UP, SELECT);
        awaitLauncher();
        assertFalse(GameMIDlet.running);
    }

    /** Job 12: help's pages go forward and back by keys and taps; the right soft key leaves. */
    @Test
    public void helpPagesTurnByKeysAndTaps() {
        tap(120, 300);
        awaitScreen(14);
        key(DOWN);
        await("page 1 held", () -> num("animState") == 6);
        key(DOWN);
        await("page 2 held", () -> num("animState") == 7);
        key(UP);
        await("page 1 revealed again", () -> num("animState") == 0);
        await("page 1 held", () -> num("animState") == 6);
        tap(120, 200);
        await("page 2 held", () -> num("animState") == 7);
        tap(120, 200);
        await("page 3 held", () -> num("animState") == 8);
        key(UP);
        await("page 2 held", () -> num("animState") == 7);
        key(SOFT_RIGHT);
        awaitScreen(4);
    }

    /** Help text that fits on one page is painted, with the scroll bar's thumb at the top of its track. */
    @Test
    public void helpScreenPaintsASinglePage() {
        Image screen = Image.createImage(240, 400);
        HelpScreen help = new HelpScreen(240, 400);
        help.setLines(new String[] {"one line"});
        help.paintPage(screen.getGraphics(), Image.createImage(240, 400));
        int[] thumb = new int[1];
        screen.getRGB(thumb, 0, 1, 232, 31, 1, 1);
        assertEquals(0x0885CB, thumb[0] & 0xFFFFFF);
    }

    /** Job 13: music toggle, language arrows and keys, confirm saves and loads, the next start uses it. */
    @Test
    public void optionsSaveMusicAndLanguage() {
        tap(120, 265);
        awaitScreen(12);
        key(RIGHT);
        assertEquals(1, readInts(record("erdosuduo"))[2]);
        tap(107, 129);
        assertEquals(0, readInts(record("erdosuduo"))[2]);
        key(DOWN, RIGHT);
        assertEquals(1, num("menuSelection"));
        tap(56, 210);
        assertEquals(0, num("menuSelection"));
        tap(196, 210);
        tap(196, 210);
        assertEquals(2, num("menuSelection"));
        Image english = (Image) get("menuImage");
        key(SELECT);
        awaitScreen(4);
        assertArrayEquals(new byte[] {6}, record("MY_LANG"));
        assertEquals(6, num("langIndex"));
        assertNotSame(english, get("menuImage"));
        assertSame(get("menuImage"), field(ItemRing.class, get("menu"), "image"));
        tap(120, 335);
        awaitLauncher();
        restart();
        assertEquals(6, num("langIndex"));
    }

    /** OptionStore reads what a record holds: a short record fills the leading options, none keeps them. */
    @Test
    public void optionStoreReadsShortAndMissingRecords() throws Exception {
        putRecord("erdosuduo", ints(7));
        OptionStore.options = new int[] {9, 9, 9};
        new OptionStore();
        assertArrayEquals(new int[] {7, 9, 9}, OptionStore.options);
        RecordStore.deleteRecordStore("erdosuduo");
        new OptionStore();
        assertArrayEquals(new int[] {7, 9, 9}, OptionStore.options);
        OptionStore.options = new int[3];
    }
}
