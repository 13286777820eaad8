/*
 * Runs a 9×9 Sudoku game on a full-screen MIDP canvas: language choice, logo and loading sequence,
 * main menu, level list, board intro animation, play with digits, notes, zoom and hints, a pause
 * menu with saving, help pages, options and credits. The thread started by start() only calls
 * repaint() and measures frameDelta, while paint() is a state machine on screen (and on subScreen
 * inside the game screen 11) that draws, advances animations and consumes input. keyPressed and
 * the pointer callbacks only record pendingKey and the press and release points; paint acts on
 * them and resets them to 999 or -9, and setScreen and setSubScreen raise the flags each state
 * uses for one-time setup and redraws. Frame pacing comes from the shared accumulator in
 * tickElapsed. Puzzles are read from a text resource, and the language, the best times and one
 * saved game are kept in record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas supplies painting and the key and pointer callbacks; Runnable lets start() run this
 * object on its own thread, whose loop only requests repaints, so all game logic executes inside
 * paint() on the UI side.
 */
public final class SudokuCanvas extends Canvas implements Runnable {

    private int flags = 0;

    /**
     * Nine rows of nine values, read only by drawSampleGrid, which draws rows sampleRow, sampleRow
     * + 1 and sampleRow + 2 on the main menu; each value picks a 7-px frame of digitSheet through
     * drawDigit.
     */
    private static final byte[][] digitTable = new byte[][] {
        new byte[] {5, 1, 3, 8, 2, 9, 6, 4, 7},
        new byte[] {8, 6, 7, 4, 1, 3, 2, 9, 5},
        new byte[] {4, 9, 2, 5, 6, 7, 3, 8, 1},
        new byte[] {8, 6, 7, 4, 1, 3, 2, 9, 5},
        new byte[] {4, 9, 2, 5, 6, 7, 3, 8, 1},
        new byte[] {5, 1, 9, 8, 2, 9, 6, 4, 7},
        new byte[] {4, 8, 2, 5, 6, 7, 3, 8, 1},
        new byte[] {5, 1, 3, 8, 2, 9, 6, 4, 7},
        new byte[] {8, 6, 7, 4, 1, 3, 2, 9, 5}};

    /**
     * Folder name and file suffix for each language's images, indexed by langIndex;
     * loadLanguageImages builds paths such as /fr/soft_fr.png from entry 1. The array length, 7,
     * is also used as the number of stacked rows in the langImage and selectImage strips.
     */
    private static String[] languageCodes = new String[] {
        "en", "fr", "it", "de", "se", "ru", "pt"};

    /**
     * Indexed by language index, not by menu position. drawOptionsScreen adds half of the entry to
     * the centre x of the language name, so entry 0 (36) moves it 18 px right and entry 6 (0) adds
     * nothing beyond the fixed 5 px.
     */
    private static int[] langTextOffsets = new int[] {
        36, 40, 42, 38, 36, 36, 0};

    /**
     * Languages offered by the language and options menus, in menu order: position 0 is language
     * 0, position 1 is language 4, position 2 is language 6. menuSelection indexes this array, and
     * saveLanguage stores langSlots[menuSelection] as the new langIndex.
     */
    private static final int[] langSlots = new int[] {
        0, 4, 6};

    /**
     * Active language as an index into languageCodes and the per-language tables. It is chosen
     * from the locale in start(), replaced by the byte in the MY_LANG record when one exists, and
     * changed by saveLanguage.
     */
    private byte langIndex;

    /**
     * Highlighted position in langSlots on the language and options screens, kept in 0..2 by
     * wrap-around checks; it is a byte, so the wrap to the last entry casts back.
     */
    private byte menuSelection;

    /**
     * Tick counter for the 40-step banner slides in the board intro and on the solved screen;
     * those subscreens reset it to 0 during setup and move on once it reaches 40.
     */
    private int animStep;

    private GameMIDlet midlet;

    /**
     * Thread created in start() to execute run(); the loop inside run() is governed by
     * GameMIDlet.running.
     */
    private volatile Thread gameThread;

    /**
     * Last key code from keyPressed, held until paint handles it; 999 means no key waiting. There
     * is a single slot, so a second key pressed before the next paint replaces the first.
     */
    private static int pendingKey = 999;

    /**
     * Screen entered by each of the five main-menu buttons, top to bottom. menuCursor and the
     * tapped row index this array; when the chosen entry is 12 the menu first sets menuSelection
     * to the current language's position in langSlots.
     */
    private byte[] menuScreens;

    /**
     * Texts for the pause menu; only entry 4 is changed at run time, switching between Music:ON
     * and Music:OFF to follow OptionStore.options[2].
     */
    private String[] menuLabels;

    /**
     * Action code for each pause-menu entry, handed to OptionMenu; the pause screen switches on
     * the code returned by menu.current() or menu.indexAt(), treating -1 as the music toggle and
     * the other codes as screens to enter.
     */
    private byte[] pauseMenuCodes;

    /**
     * Time of the previous pass of run(); start() sets it right before starting the thread so the
     * first frameDelta stays small.
     */
    private long lastTime;

    /**
     * Only element 0 is used, by tickElapsed, as one accumulator that every screen's frame pacing
     * shares.
     */
    private long[] timers;

    /**
     * Milliseconds between the last two passes of run(). tickElapsed adds it to the accumulator on
     * every call, and the credits screen hands it to CreditsScroller.render.
     */
    private int frameDelta;

    /**
     * Step inside a subscreen: on the solved screen it turns 1 once the 40-step banner ends, and
     * on the all-cleared banner it runs 0 to 3; setSubScreen resets it to 0.
     */
    private int subStep;

    /**
     * True right after setScreen; each screen does its one-time setup under this flag and clears
     * it, which is how a screen tells its first paint from later ones.
     */
    private boolean firstEntry;

    /**
     * Set by setScreen; the options and pause screens redraw only while it is true and clear it
     * after drawing.
     */
    private boolean needRedraw;

    /**
     * Set by setScreen and again by tickElapsed on the main menu, help slideshow and level list,
     * which draw only when it is true, limiting them to one frame per tick interval.
     */
    private boolean needRepaint;

    /**
     * Set by setSubScreen and when play resumes from the pause menu; subscreens 4, 6, 7 and 9 of
     * screen 11 run their setup once under it, so resuming reruns play setup such as music and
     * hint clearing.
     */
    private boolean needSetup;

    /**
     * Frame gate for the game subscreens and the help pages: set by setSubScreen and whenever the
     * tick interval elapses, cleared when a frame is drawn.
     */
    private boolean frameReady;

    private CreditsScroller creditsScreen;

    /**
     * Top-level state switched on in paint(). The constructor sets 1 and start() sets 2; 16 makes
     * run() end the application.
     */
    private int screen;

    /**
     * On the loading screen 0, a step counter increased on every paint, with step 88 ending the
     * load. Inside screen 11 it is the game phase: 0 initialise, 2 load board, 4 intro, 6 play, 7
     * solved, 9 all-cleared banner.
     */
    private int subScreen;

    /**
     * Drives the three-stage text banner shown when every level has a best time; created on
     * loading step 13.
     */
    private SliderAnimation banner;

    /**
     * Options wrapper created on loading step 12; the screens mostly read and write the static
     * OptionStore.options array directly.
     */
    private OptionStore settings;

    /**
     * Pause-menu widget created on loading step 12 from menuImage and pauseMenuCodes; the options
     * screen replaces its image after a language change so the pause menu shows the new language.
     */
    private OptionMenu menu;

    public static String gameId;

    /**
     * Record store whose record 1 holds the best-time table written by saveScores.
     */
    private static String scoreStoreName;

    /**
     * Record store whose record 1 holds the single saved game written by saveGame.
     */
    private static String gameStoreName;

    /**
     * Resource that loadPuzzle reads levels from; the name has no leading slash, so
     * getResourceAsStream resolves it against this class's package.
     */
    private static String puzzleFile;

    /**
     * Fixed logical screen size used for almost all layout; only a few clip calls use getWidth()
     * and getHeight().
     */
    public static int screenWidth;

    public static int screenHeight;

    /**
     * Number of levels: sizes bestTimes, bounds the level list to 30 pages of 10, limits level
     * advancement and validates the level read back by loadGame.
     */
    private static int levelCount;

    /**
     * Zero-based level being played: it selects the puzzle line in loadPuzzle and the bestTimes
     * slot, and is shown on screen as currentLevel + 1.
     */
    private int currentLevel;

    /**
     * Always recomputed as pageIndex / 3 where it is set from the level list, so pages 0–2 give 0
     * and pages 27–29 give 9; drawn as one digit in the HUD and on the level list, and saved with
     * the game.
     */
    private int pageGroup;

    /**
     * Page of ten levels shown on the level list; left and right wrap it between 0 and levelCount
     * / 10 - 1 (29).
     */
    private int pageIndex;

    /**
     * Lines handed to CreditsScroller when the credits screen opens.
     */
    private String[] creditLines;

    /**
     * True while the enlarged 3×3 block popup covers the board; it is opened by tapping the board
     * while zoomToggle is set and closed by tapping the board outside the popup.
     */
    private boolean zoomMode;

    /**
     * Sheet for the zoom popup: digits 18 px wide in rows at y 0 (given), 25 (player) and 50
     * (conflict), notes 12 px apart at y 77, and the six 43-px cursor frames at y 93.
     */
    private Image bigNumbers;

    /**
     * Popup background for blocks whose row and column sum is even; popupFrameB is used for the
     * odd ones, so neighbouring blocks alternate.
     */
    private Image popupFrameA;

    private Image popupFrameB;

    /**
     * Per-language strip of soft-key labels laid side by side; drawSoftButtons cuts one label out
     * with its x and width tables.
     */
    private Image softKeys;

    private Image menuLeftButton;

    private Image menuRightButton;

    /**
     * Holds two arrows side by side; drawOptionsScreen shows the left half on one side of the
     * language name and the right half on the other.
     */
    private Image arrowImage;

    /**
     * Loaded on first entry to the level list and drawn over whichever page arrow is being
     * pressed.
     */
    private Image signImage;

    /**
     * Cue names passed to OptionStore.playMusic or playMusicIfIdle: startCue when the board intro
     * ends, firstCue at play start and for credits, levelUpCue on solving.
     */
    private static String startCue;

    private static String firstCue;

    private static String levelUpCue;

    /**
     * Id of the image currently held in background, -1 before the first load; loadBackground
     * compares against it to skip reloading.
     */
    private static int loadedBackground;

    /**
     * Full-screen backdrop shared by every screen; loadBackground swaps it between the help, game
     * and level-list images as screens change.
     */
    static Image background;

    private static Image logoImage;

    private static Image helpBackground;

    private static Image loadingImage;

    private static Image helpPage1;

    private static Image helpPage2;

    private static Image helpPage3;

    /**
     * Source of the all-cleared banner, drawn as a 158×22 frame by SliderAnimation.
     */
    private static Image gameTextImage;

    /**
     * Main board sheet: 25-px digits in rows at y 0 (given), 25 (player) and 50 (conflict), timer
     * digits at y 75 with the colon at x 80, level digits from x 130 at y 75, 5-px notes at x 130
     * + 5·d, y 87, the cursor cell at (168, 98) and 28-px cursor frames at y 99 or 127.
     */
    private static Image numberImage;

    /**
     * Two halves and a middle piece of the banner that slides together and apart when the board
     * intro finishes; gameOver1–3 do the same on the solved screen.
     */
    private static Image gameStart1;

    private static Image gameStart2;

    private static Image gameStart3;

    private static Image gameOver1;

    private static Image gameOver2;

    private static Image gameOver3;

    /**
     * Box drawn behind savingImage while the game is being saved.
     */
    private static Image popupBox;

    private static Image savingImage;

    /**
     * Highlight bar of the level list; its size also sets each row's hit box and it is loaded on
     * loading step 1.
     */
    private static Image barImage;

    /**
     * Strip of 7-px digits used only by drawDigit for the main-menu sample grid.
     */
    private static Image digitSheet;

    /**
     * Small 7×8 digits for the level list, with the colon frame at x 70 and a page-group row at y
     * 9.
     */
    private static Image number2;

    /**
     * Result of the last completion check; true only when every cell is filled and every row,
     * column and block holds 1–9, which sends play to subscreen 7.
     */
    private boolean solved;

    /**
     * When true, digit input edits the cell's notes instead of its value; it also picks the cursor
     * frame row and is saved with the game.
     */
    private boolean markMode;

    /**
     * Set by the zoom button; while true, tapping the board opens the zoom popup instead of only
     * moving the cursor.
     */
    private boolean zoomToggle;

    /**
     * Work flag for note entry: stays true when the entered digit was not already a note, which
     * means it should be added.
     */
    private boolean candidateFree;

    private boolean conflictFound;

    private boolean allFilled;

    private boolean animSkip;

    /**
     * Set by every digit or note entry; the hint modes rebuild their data only on the frame after
     * it is set, then clear it.
     */
    private boolean checkPending;

    /**
     * Page 0..2 on the in-game help screen.
     */
    private int helpPage;

    /**
     * Counts written by saveGame just before the digit and note records, and read back by loadGame
     * as the number of records to read.
     */
    private int filledCount;

    private int noteCount;

    /**
     * Time at which the board intro's digit drop began; each column starts after its dropDelays
     * entry has passed since then.
     */
    private long dropStart;

    private int shortSequenceStep;

    private int longSequenceStep;

    /**
     * -1 hints off, 1 draws candidate lists for cells with at most four options, 2 draws
     * single-value hints; play only recomputes them after an entry sets checkPending.
     */
    private int hintMode;

    /**
     * State 0..8 of the help slideshow on screens 7 and 14: 0, 2 and 4 reveal pages 1–3, 1, 3 and
     * 5 hold them, 6, 7 and 8 show them still after the user skipped.
     */
    private int animState;

    /**
     * Play time shown on the timer, in milliseconds; it is also the value saved with the game and,
     * divided by 1000, the value stored as a best time.
     */
    private int elapsedMillis;

    /**
     * Milliseconds carried in from a saved game and added to the running clock; board loads that
     * are not continuing set it to 0.
     */
    private int bonusTime;

    private long nowTime;

    /**
     * Start of the play clock; it is cleared only when a board is loaded, so returning from the
     * pause menu keeps counting from the same start.
     */
    private long startTime;

    /**
     * Total time spent on the pause screen since the board was loaded, subtracted from the clock;
     * each resume adds the time since pauseStart.
     */
    private long pausedTotal;

    private long pauseStart;

    private long resumeTime;

    /**
     * Phase of the board intro: 0 horizontal lines slide in, 1 vertical lines drop, 2 the board
     * image is revealed, 3 digits drop per column, 4 start banner.
     */
    private int shiftPhase;

    private int bannerPhase;

    /**
     * Moving end of each of the 10 horizontal grid lines (x) and of the 10 vertical ones (y, in
     * colOffsetY) during the intro, seeded from the slide targets at every board load.
     */
    private int[] rowOffsetX;

    private int[] colOffsetY;

    /**
     * Best time per level in whole seconds; 0 means the level has not been cleared, which the
     * all-cleared check relies on.
     */
    private int[] bestTimes;

    /**
     * Highlighted row 0..9 on the current level-list page; the level chosen is pageIndex * 10 +
     * levelPage.
     */
    private int levelPage;

    /**
     * How screen 11 starts: 0 opens the level list, 1 loads the saved game, 2 restarts the current
     * level with an empty board.
     */
    private int nextScreen;

    /**
     * Highlighted main-menu entry for key input, wrapping through menuScreens.
     */
    private int menuCursor;

    /**
     * Start positions of the ten lines in the board intro: horizontal lines begin this far right
     * and move left, vertical lines begin at the negative values above and move down.
     */
    private int[] slideTargetsRight;

    private int[] slideTargetsLeft;

    /**
     * Extra vertical offset added to the HUD, board and bottom controls; it is 1, giving timerY 16
     * and boardY 36.
     */
    private static int topMargin;

    /**
     * Timer position on screen and its digit geometry in numberImage: digits 8×18 at source y 75,
     * colons 7 px wide.
     */
    private static int timerX;

    private static int timerY;

    private static int timerDigitY;

    private static int digitWidth;

    private static int digitHeight;

    private static int colonWidth;

    /**
     * Position of the level number and the page-group digit in the HUD, plus the 7×11 small-digit
     * frame size they use.
     */
    private static int levelLabelX;

    private static int levelLabelY;

    private static int smallDigitY;

    private static int smallDigitW;

    private static int smallDigitH;

    /**
     * Notes in numberImage: digit d sits at x 130 + 5·d, y 87, each 5×9 px.
     */
    private static int noteBaseX;

    private static int noteBaseY;

    private static int noteW;

    private static int noteH;

    private static int groupLabelX;

    /**
     * Source of the static cursor cell in numberImage, and of the animated cursor: frames of 28 px
     * at y 99, or at y 127 in mark mode.
     */
    private static int cursorSrcX;

    private static int cursorSrcY;

    private static int cursorFrameY;

    private static int cursorFrameSize;

    /**
     * Board origin and cell size: the 9×9 board spans x 7..232 and y 36..261.
     */
    private static int boardX;

    private static int boardY;

    private static int cellSize;

    /**
     * Intro line speed in pixels per frame and the offset at which a slide phase ends (−1500
     * leftward, +1500 downward).
     */
    private static int slideStep;

    private static int slideLimitLeft;

    /**
     * Clue digits of the loaded puzzle, 0 for an empty cell, row-major; static and filled by
     * loadPuzzle.
     */
    private static int[] givenDigits;

    /**
     * Frame counter reused by the help reveal, the board reveal and the help pages; each user
     * resets it before starting.
     */
    private int animFrame;

    /**
     * Selected cell 0..80, row-major: row = index / 9, column = index % 9.
     */
    private int cursorIndex;

    /**
     * Digit the player placed in each cell, 0 when empty; cells with a given digit are never
     * written by input.
     */
    private int[] playerDigits;

    /**
     * Scratch board of givens plus player digits, with givens taking precedence, rebuilt before
     * each hint computation and completion check.
     */
    private int[] mergedDigits;

    /**
     * Number of non-empty cells, givens included; reaching 81 triggers the completion check.
     */
    private int filledTotal;

    /**
     * Four note slots per cell, 999 marking an empty slot; normalizeCandidates keeps each cell
     * sorted so notes come first and 999s last.
     */
    private int[][] candidates;

    /**
     * Candidate lists computed by hint mode 1, up to four per cell with 0 for an empty slot;
     * hintDigits holds the single value found by hint mode 2.
     */
    private int[][] hintCandidates;

    private int[] hintDigits;

    /**
     * Rows already dropped in each column during the intro, and the delay in milliseconds before
     * each column starts dropping.
     */
    private int[] dropRows;

    private int[] dropDelays;

    /**
     * Frame animators: spriteA drives the play cursor and the help holds, spriteB the zoom popup
     * cursor, and cellSprites one drop per column in the intro.
     */
    private FrameAnimation spriteA;

    private FrameAnimation spriteB;

    private FrameAnimation spriteC;

    private FrameAnimation[] cellSprites;

    private Image langImage;

    private Image iconImage;

    private Image selectImage;

    private Image titleImage;

    private Image menuBackground;

    private Image menuButtonsImage;
    
    private Image pageImage;

    /**
     * Height of one label row in the five-row menu2 strip, computed as (height + 1) / 5 after it
     * is loaded.
     */
    private int menuRowStep;

    private Image menuImage;

    private Image logoImage2;

    private Image button01;

    private Image button04;

    private Image zoomBack;

    private Image numBack;

    private Image xBack;

    private Image markBack;

    private Image selectMap;

    private Image button03;

    private Image soundOnImage;

    private Image soundOffImage;

    /**
     * Row selected by keys on the options screen: 0 music, 1 language.
     */
    private int optionsRow;

    /**
     * First digitTable row shown by the sample grid, cycling 0, 3, 6.
     */
    private int sampleRow;

    /**
     * Vertical anchors of the options screen: menuBottom is the music row, and menuTop +
     * menuBottom (170) the language row.
     */
    private static int menuTop;

    private static int menuBottom;

    /**
     * Last pointer press and release positions, -9 meaning none; paint checks releaseX != -9 to
     * see whether a tap is waiting.
     */
    private int pressX;

    private int pressY;

    private int releaseX;

    private int releaseY;

    static {
        // Fixed configuration for a 240×400 layout; the derived positions give timerY = 16,
        // levelLabelY = 16 and boardY = 36.
        gameId = "erdosuduo";
        scoreStoreName = "erdosudul";
        gameStoreName = "erdosuduk";
        puzzleFile = "tt.txt";
        screenWidth = 240;
        screenHeight = 400;
        levelCount = 300;
        startCue = "start";
        firstCue = "first";
        levelUpCue = "levelup";
        loadedBackground = -1;
        topMargin = 1;
        timerX = 37;
        timerY = 10 + topMargin + 5;
        timerDigitY = 75;
        digitWidth = 8;
        digitHeight = 18;
        colonWidth = 7;
        levelLabelX = 164;
        levelLabelY = 15 + topMargin;
        smallDigitY = 75;
        smallDigitW = 7;
        smallDigitH = 11;
        noteBaseX = 130;
        noteBaseY = 87;
        noteW = 5;
        noteH = 9;
        groupLabelX = 222;
        cursorSrcX = 168;
        cursorSrcY = 98;
        cursorFrameY = 99;
        cursorFrameSize = 28;
        boardX = 7;
        boardY = 35 + topMargin;
        cellSize = 25;
        slideStep = 80;
        slideLimitLeft = -1500;
        givenDigits = new int[81];
        menuTop = 50;
        menuBottom = 120;
    }

    /**
     * Draws the left soft button when the last decimal digit of leftLabel is nonzero, and the
     * right one when rightLabel is nonzero. That digit selects the label from the language's
     * soft-key strip. A pressed button gets the highlighted frame.
     */
    private void drawSoftButtons(Graphics graphics, int leftLabel, int rightLabel) {
        int[] labelX;
        int[] labelWidth;

        // Per language, labelX gives each label's x in the soft-key strip and labelWidth its
        // width. Index 0 is unused because 0 means "no button". Languages 4 and 6 have six
        // entries, so labels above 5 would need more entries.
        switch (this.langIndex) {
            case 1:
                labelX = new int[] {0, 0, 55, 72, 105, 192, 249};
                labelWidth = new int[] {0, 54, 16, 32, 86, 56, 48};
                break;

            case 2:
                labelX = new int[] {0, 0, 47, 64, 100, 141, 172};
                labelWidth = new int[] {0, 46, 16, 32, 40, 30, 60};
                break;

            case 3:
                labelX = new int[] {0, 0, 33, 48, 71, 95, 141};
                labelWidth = new int[] {0, 32, 14, 22, 23, 45, 47};
                break;

            case 4:
                labelX = new int[] {0, 0, 37, 53, 83, 113};
                labelWidth = new int[] {0, 37, 15, 30, 30, 43};
                break;

            case 5:
                labelX = new int[] {0, 0, 22, 34, 57, 113, 154};
                labelWidth = new int[] {0, 21, 11, 22, 55, 40, 38};
                break;

            case 6:
                labelX = new int[] {0, 0, 45, 62, 93, 145};
                labelWidth = new int[] {0, 43, 15, 29, 50, 43};
                break;

            default:
                labelX = new int[] {0, 0, 30, 46, 76, 106};
                labelWidth = new int[] {0, 29, 15, 29, 29, 29};
                break;
        }

        // 400 - 12 - 37 = 351: the buttons are 37 px tall and sit 12 px above the bottom edge.
        int buttonY = screenHeight - 12 - 37;
        int leftValue = leftLabel % 10;

        if (leftValue != 0) {
            graphics.setClip(3, buttonY, 61, 37);
            graphics.drawImage(menuLeftButton, 3, buttonY, Graphics.TOP | Graphics.LEFT);
            // The pressed highlight appears only while a press is recorded and lies inside the
            // 60×37 button.
            if (pressX != -9 && this.isPressedIn(3, buttonY, 60, 37)) {
                drawButtonFrame(graphics, true, 3, buttonY, 60, 37);
            }
            // The clip is the label's width centred in the 60-px button and the strip is shifted
            // left by the label's x. With language 0 and label 3 (x 46, width 29): clip starts at
            // 3 + 15 = 18, the strip is drawn at 18 - 46 = -28, so strip pixels 46..74 appear.
            graphics.setClip(3 + (60 - labelWidth[leftValue]) / 2, buttonY + 15, labelWidth[leftValue], softKeys.getHeight());
            graphics.drawImage(softKeys, 3 + (60 - labelWidth[leftValue]) / 2 - labelX[leftValue], buttonY + 15, Graphics.TOP | Graphics.LEFT);
        }

        if (rightLabel != 0) {
            int rightValue = rightLabel % 10;
            // 240 - 5 - 60 + 2 = 177, the right button's left edge.
            int buttonRightX = screenWidth - 5 - 60 + 2;

            graphics.setClip(buttonRightX, buttonY, 61, 37);
            graphics.drawImage(menuRightButton, buttonRightX, buttonY, Graphics.TOP | Graphics.LEFT);
            if (pressX != -9 && this.isPressedIn(buttonRightX, buttonY, 60, 37)) {
                drawButtonFrame(graphics, true, buttonRightX, buttonY, 60, 37);
            }
            // Centring here uses the right button image's width instead of the fixed 60 used on
            // the left.
            graphics.setClip(buttonRightX + (menuRightButton.getWidth() - labelWidth[rightValue]) / 2, buttonY + 15, labelWidth[rightValue], softKeys.getHeight());
            graphics.drawImage(softKeys, buttonRightX + (menuRightButton.getWidth() - labelWidth[rightValue]) / 2 - labelX[rightValue], buttonY + 15, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Every screen tests releaseX against -9, so calling this after handling a tap makes one
     * release act only once.
     */
    private void resetPointer() {
        pressX = -9;
        pressY = -9;
        releaseX = -9;
        releaseY = -9;
    }

    // 100 for the left soft key, 200 for the right one, 0 otherwise
    private int checkMenuTap() {
        // Hit boxes are 5 px from each side and 12 px above the bottom edge and are sized from the
        // button images; only the release point is tested.
        if (this.isReleasedIn(5, screenHeight - 12 - menuLeftButton.getHeight(), menuLeftButton.getWidth(), menuLeftButton.getHeight())) {
            return 100;
        }
        if (this.isReleasedIn(screenWidth - menuRightButton.getWidth() - 5, screenHeight - 12 - menuLeftButton.getHeight(), menuRightButton.getWidth(), menuRightButton.getHeight())) {
            return 200;
        }
        return 0;
    }

    /**
     * Reads the whole resource into memory, passes the bytes with the colour pair to
     * CrcPatcher.remapPngPalette, then decodes the altered bytes, giving a recoloured copy of an
     * image. Returns null when reading throws IOException; other failures propagate to the caller.
     */
    private Image loadTintedImage(String path, int fromColor, int toColor) {
        Image image = null;

        try {
            InputStream stream = this.getClass().getResourceAsStream(path);
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            CrcPatcher.remapPngPalette(data, 0, data.length, fromColor, toColor);
            image = Image.createImage(data, 0, data.length);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Caches by id: asking for the image already loaded does nothing. The id is recorded before
     * loading, so an id that failed to load, or one outside 0..2, is not retried while it stays
     * current.
     */
    static void loadBackground(int id) {
        if (id == loadedBackground) {
            return;
        }
        loadedBackground = id;
        try {
            switch (id) {
                case 0:
                    background = Image.createImage("/help-0.png");
                    break;
                case 1:
                    background = Image.createImage("/0.png");
                    break;
                case 2:
                    background = Image.createImage("/maptable.png");
            }
        }
        catch (IOException e) {
        }
    }

    /**
     * Only builds state and switches to full-screen mode; images are loaded by the loading screen
     * in paint() and start() launches the game thread.
     */
    public SudokuCanvas(GameMIDlet midlet) {
        this.gameThread = null;
        // Five main-menu targets and six pause-menu codes; the pause labels and codes are matched
        // by position.
        this.menuScreens = new byte[] {10, 9, 12,
            14, 16};
        this.menuLabels = new String[] {"Resume",
            "Reset",
            "Save game",
            "Help",
            "Music:ON", "Quit"};
        this.pauseMenuCodes = new byte[] {11, 23, 18,
            19, -1, 4};
        this.lastTime = 0L;
        this.timers = new long[5];
        this.frameDelta = 0;
        this.subStep = 0;
        this.firstEntry = true;
        this.needRedraw = true;
        this.needRepaint = true;
        this.needSetup = true;
        this.frameReady = true;
        // Language screen as the initial value; start() moves it to the logo screen 2 before the
        // thread runs.
        this.screen = 1;
        this.subScreen = 0;
        this.currentLevel = 0;
        this.pageGroup = 0;
        this.pageIndex = 0;

        String[] helpLines = new String[] {"",
                                           "",
                                           "-=====Help=====-",
                                           "",
                                           "++Game Introduction++",
                                           "",
                                           "Unique Number is a math",
                                           "puzzle game originated ",
                                           "in Switzerland in ",
                                           "the 18th century.",
                                           "",
                                           "",
                                           "It was later brought",
                                           "to the United States ",
                                           "and became popular in",
                                           "Japan. The game is",
                                           "based on a simple logic",
                                           "method but has ",
                                           "indefinite permutations ",
                                           "of numbers. It is an",
                                           "excellent game ",
                                           "",
                                           "",
                                           "for you to tap ",
                                           "into your intelligence",
                                           "potential and ",
                                           "challenge the ",
                                           "limits of brain.",
                                           "The game also offers save",
                                           "function for players",
                                           "to continue game",
                                           "after interruption.",
                                           "",
                                           "",
                                           "++++Game Rules++++",
                                           "",
                                           "The game has nine square",
                                           "boxes(3\u22603). Every box is",
                                           "divided in to nine minor",
                                           "boxes. Player has",
                                           "to fill in each of the",
                                           "minor boxes with a",
                                           "number from 1 to 9.",
                                           "",
                                           "",
                                           "The numbers in any two",
                                           "neighboring boxes in the",
                                           "same vertical or",
                                           "horizontal line should",
                                           "not repeat.",
                                           "",
                                           "++Control Summary++",
                                           "",
                                           "Use the four direction",
                                           "",
                                           "",
                                           "keys to move the cursor.",
                                           "Fill in number with the",
                                           "keys from 1 to 9 and",
                                           "click the same key again",
                                           "to delete the number.",
                                           "Use key 0 to switch",
                                           "between the modes of",
                                           "input and mark. Under",
                                           "the \u201cmark\u201d mode, player",
                                           "",
                                           "",
                                           "can enter a maximum of",
                                           "four marks in every box."};

        String[] aboutLines = new String[] {"",
                                            "",
                                            "-====About====-",
                                            "",
                                            "Example Games",
                                            "",
                                            "www.studio.example",
                                            "ver 1.0"};

        this.creditLines = new String[] {"",
                                         "",
                                         "-=Present=-",
                                         "",
                                         "=Game Design=",
                                         "Alex",
                                         "",
                                         "=Programer=",
                                         "Sam",
                                         "",
                                         "=Actist=",
                                         "Kim",
                                         "",
                                         "=Music=",
                                         "Lee",
                                         "",
                                         "=Tester=",
                                         "Pat",
                                         "",
                                         "2008 Example Games"};

        this.solved = false;
        this.markMode = false;
        this.zoomToggle = false;
        this.checkPending = false;
        this.shortSequenceStep = -1;
        this.longSequenceStep = -1;
        this.hintMode = -1;
        this.rowOffsetX = new int[10];
        this.colOffsetY = new int[10];
        this.levelPage = 0;
        this.nextScreen = 0;
        this.menuCursor = 0;
        this.slideTargetsRight = new int[] {176, 500, 1000,
            450, 676, 300,
            820, 1170, 1330,
            1500};

        this.slideTargetsLeft = new int[] {-176, -500, -1000,
            -450, -676, -300,
            -820, -1170, -1330,
            -1500};

        this.hintCandidates = new int[81][4];
        this.hintDigits = new int[81];
        // Delay in milliseconds before each of the nine columns starts its digit drop; column 6
        // starts at once and column 1 last, after 2.5 s.
        this.dropDelays = new int[] {1000, 2500, 1500,
            800, 2000, 400,
            0, 2200, 800};

        this.optionsRow = 0;
        this.sampleRow = 0;
        this.midlet = midlet;
        // Full-screen mode so the canvas gets the whole display for the 240×400 layout and the
        // drawn soft buttons.
        setFullScreenMode(true);
    }

    /**
     * Picks the starting language from a substring of microedition.locale. Locales without a
     * match, or an absent property, keep index 0. A language saved in "MY_LANG" takes precedence.
     * Starts at the logo screen.
     */
    public final void start() {
        this.langIndex = 0;
        String locale;
        if ((locale = System.getProperty("microedition.locale")) != null) {
            if (locale.indexOf("es") >= 0) {
                this.langIndex = 4;
            }
            else if (locale.indexOf("pt") >= 0) {
                this.langIndex = 6;
            }
        }
        try {
            RecordStore store = RecordStore.openRecordStore("MY_LANG", true);
            if (store.getNumRecords() >= 1) {
                this.langIndex = store.getRecord(1)[0];
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }

        // Logo screen; it loads the per-language images now because the main menu and options use
        // them later.
        screen = 2;
        loadLanguageImages();
        gameThread = new Thread(this);

        // lastTime is set just before the thread starts so the first frameDelta measures only
        // startup delay.
        lastTime = System.currentTimeMillis();
        gameThread.start();
    }

    /**
     * Each pass asks for a repaint and stores the time since the previous pass in frameDelta for
     * paint's pacing; all game logic runs in paint(). The loop ends when GameMIDlet.running is
     * cleared or when paint selects the quit screen 16.
     */
    public final void run() {
        while (GameMIDlet.running) {
            repaint();
            long currentTime = System.currentTimeMillis();
            frameDelta = (int) (currentTime - lastTime);
            lastTime = currentTime;

            // Screen 16 is the quit entry of the main menu: it tells the MIDlet it is destroyed
            // and clears the running flag before leaving.
            if (screen == 16) {
                this.midlet.notifyDestroyed();
                GameMIDlet.running = false;
                return;
            }

            try {
                // A 1 ms sleep lets the UI thread run paint between repaint requests.
                Thread.sleep(1L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads every image whose file name depends on langIndex, using the pattern
     * /<code>/<name>_<code>.png. It is called again after a language change, so those fields are
     * replaced, while the two shared soft-button images load only the first time.
     */
    private void loadLanguageImages() {
        System.gc();
        try {
            softKeys = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/soft_").append(languageCodes[langIndex]).append(".png").toString());
            menuBackground = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/menu2_").append(languageCodes[langIndex]).append(".png").toString());
            // The same menu2 file is loaded a second time, recoloured from 0xFFFFFF to 0x9AC1E1;
            // the main menu draws this copy for buttons that are not pressed and the plain copy
            // for the pressed one.
            menuButtonsImage = this.loadTintedImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/menu2_").append(languageCodes[langIndex]).append(".png").toString(),
                0xFFFFFF, 0x9AC1E1);
            pageImage = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/page_").append(languageCodes[langIndex]).append(".png").toString());
            savingImage = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/saving_").append(languageCodes[langIndex]).append(".png").toString());
            // menu2 stacks five label rows, one per main-menu button, so one row is (height + 1) /
            // 5 px tall.
            menuRowStep = (menuBackground.getHeight() + 1) / 5;
            menuImage = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/menu1_").append(languageCodes[langIndex]).append(".png").toString());
            gameStart1 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/gamestart1_").append(languageCodes[langIndex]).append(".png").toString());
            gameStart2 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/gamestart2_").append(languageCodes[langIndex]).append(".png").toString());
            gameStart3 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/gamestart3_").append(languageCodes[langIndex]).append(".png").toString());
            helpPage1 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/help-1_").append(languageCodes[langIndex]).append(".png").toString());
            helpPage2 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/help-2_").append(languageCodes[langIndex]).append(".png").toString());
            helpPage3 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/help-3_").append(languageCodes[langIndex]).append(".png").toString());
            gameOver1 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/gameover1_").append(languageCodes[langIndex]).append(".png").toString());
            gameOver2 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/gameover2_").append(languageCodes[langIndex]).append(".png").toString());
            gameOver3 = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/gameover3_").append(languageCodes[langIndex]).append(".png").toString());
            selectMap = Image.createImage(
                new StringBuffer().append("/").append(languageCodes[langIndex]).
                append("/select_map_").append(languageCodes[langIndex]).append(".png").toString());
            // The soft-button images are the same for every language, so a reload after a language
            // change stops here.
            if (menuLeftButton != null) {
                return;
            }
            menuLeftButton = Image.createImage("/menu_botton_left.png");
            menuRightButton = Image.createImage("/menu_botton_right.png");
        }
        catch (Exception e) {
        }
    }

    /**
     * Loads the language-independent menu images only where a field is still null, so repeated
     * calls from the per-frame drawing code cost little after the first.
     */
    private void loadCommonImages() {
        try {
            loadBackground(0);
            if (langImage == null) {
                langImage = Image.createImage("/lang.png");
            }
            if (iconImage == null) {
                iconImage = Image.createImage("/icon.png");
            }
            if (selectImage == null) {
                selectImage = Image.createImage("/select.png");
            }
            if (popupBox != null) {
                return;
            }
            popupBox = Image.createImage("/popup.png");
        }
        catch (Exception e) {
        }
    }

    /**
     * Draws the first-run language chooser and handles its keys in the same call. Each choice is
     * one row of the stacked langImage, shown through a clip 40 px below the previous one, with
     * the icon beside the row at menuSelection.
     */
    private void drawLanguageMenu(Graphics graphics) {
        loadCommonImages();

        int startX = (this.getWidth() - langImage.getWidth()) / 2;
        int startY = this.getHeight() / 2 - 60;
        // langImage stacks one row per entry of languageCodes (7), so one row is (height + 1) / 7
        // px tall.
        int rowHeight = (langImage.getHeight() + 1) / languageCodes.length;

        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(16777215);
        graphics.setClip(45, 40, selectImage.getWidth(), (selectImage.getHeight() + 1) / languageCodes.length);
        graphics.drawImage(selectImage, 45, 40, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        for (int row = 0; row < langSlots.length; row++) {
            graphics.setClip(0, startY + row * 40, screenWidth, rowHeight);
            // The strip is shifted up by langSlots[row] rows so the clip shows that language's
            // name; for menu row 1 this is language 4, so the strip moves up 4·rowHeight.
            graphics.drawImage(langImage, startX, startY + row * 40 - rowHeight * langSlots[row], Graphics.TOP | Graphics.LEFT);
            if (row == menuSelection) {
                graphics.drawImage(iconImage, startX - 20, startY + row * 40 + 7, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Fire or 5 saves the choice and moves to the logo screen with fresh per-language images;
        // down and up move the selection with wrap-around.
        switch (pendingKey) {
        case -5: case KEY_NUM5:
            saveLanguage();
            this.screen = 2;
            loadLanguageImages();
            break;
        case -2:
            menuSelection++;
            if (menuSelection >= langSlots.length) {
                menuSelection = 0;
            }
            break;
        case -1:
            menuSelection--;
            if (menuSelection < 0) {
                menuSelection = (byte)(langSlots.length - 1);
            }
            break;
        default:
            break;
        }
        pendingKey = 999;
    }

    /**
     * Turns the menu position into a language index through langSlots, makes it the active
     * language, and writes that single byte to record 1 of MY_LANG, adding the record when the
     * store is empty. Failures are ignored, so the choice then lasts only for this run.
     */
    private void saveLanguage() {
        try {
            byte[] data = new byte[1];
            data[0] = langIndex = (byte) langSlots[menuSelection];
            RecordStore store = RecordStore.openRecordStore("MY_LANG", true);
            if (store.getNumRecords() >= 1) {
                store.setRecord(1, data, 0, 1);
            }
            else {
                store.addRecord(data, 0, 1);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    /**
     * Called for every repaint: resets any vertical translation, then runs the current screen's
     * logic, which draws, advances timers and animations, and consumes pendingKey and the pointer
     * points. Any exception is printed so one bad frame does not stop later frames.
     */
    protected final void paint(Graphics graphics) {
        int translate = graphics.getTranslateY();
        if (translate != 0) {
            graphics.translate(0, 0 - translate);
        }

        try {
            switch (this.screen) {

            case 0:
                // The first frame of loading clears the screen to black once; later frames draw
                // only the progress marker, so earlier marker positions stay visible.
                if (this.firstEntry) {
                    this.firstEntry = false;
                    try {
                        loadingImage = Image.createImage("/loading.png");
                    }
                    catch (Exception e) {
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);

                    this.subScreen = 0;
                }

                // Each paint loads one batch of images, spreading the load over many frames; steps
                // with no case only move the progress marker. Step 88 enters screen 3, about 89
                // paints after loading began.
                switch (this.subScreen) {

                case 0:
                    logoImage = null;
                    break;

                case 1:
                    barImage = Image.createImage("/bar.png");
                    arrowImage = Image.createImage("/arrow.png");
                    break;

                case 3:
                    helpBackground = Image.createImage("/help-0.png");
                    number2 = Image.createImage("/number2.png");
                    button01 = Image.createImage("/button_01.png");
                    break;

                case 6:
                    popupFrameA = Image.createImage("/game_popup.png");
                    popupFrameB = Image.createImage("/game_popup_1.png");
                    bigNumbers = Image.createImage("/number_big.png");
                    numberImage = Image.createImage("/number.png");
                    break;

                case 7:
                    markBack = Image.createImage("/mark_back.png");
                    zoomBack = Image.createImage("/zoom_back.png");
                    xBack = Image.createImage("/x_back.png");
                    numBack = Image.createImage("/num_back.png");
                    button04 = Image.createImage("/button_04.png");
                    break;

                case 8:
                    Image.createImage("/button_02.png");
                    button03 = Image.createImage("/button_03.png");
                    break;

                case 9:
                    gameTextImage = Image.createImage("/gametext.png");
                    soundOnImage = Image.createImage("/sound_on.png");
                    soundOffImage = Image.createImage("/sound_off.png");
                    break;

                case 10:
                    titleImage = Image.createImage("/title.png");
                    break;

                case 11:
                    digitSheet = Image.createImage("/menu1.png");
                    break;

                case 12:
                    // OptionStore is created before the pause menu so the Music label can follow
                    // options[2] from the start.
                    this.settings = new OptionStore();
                    if (OptionStore.options[2] == 1) {
                        this.menuLabels[4] = "Music:OFF";
                    }
                    this.menu = new OptionMenu(80, 70, this.menuImage, this.pauseMenuCodes);

                    this.creditsScreen = new CreditsScroller(screenWidth, screenHeight);

                    new ExtraSlots();
                    break;

                case 13:
                    this.banner = new SliderAnimation();
                    this.spriteA = new FrameAnimation();
                    this.spriteB = new FrameAnimation();
                    this.spriteC = new FrameAnimation();
                    this.cellSprites = new FrameAnimation[9];
                    break;

                case 88:
                    // 88 is the last loading step; setScreen(3) takes effect on the next paint.
                    setScreen(3);
                    break;

                default:
                    break;
                }

                this.subScreen++;
                resetPointer();
                // The marker moves 2 px per step from x 20: at step 10 it is at 20 + 20 = 40.
                int xPos = (screenWidth - 200) / 2 + (subScreen << 1);
                int yPos = screenHeight - 40;
                ImageClip.drawFrame(graphics, loadingImage, xPos, yPos, 0, 0, 34, 15);
                break;

            case 1:
                drawLanguageMenu(graphics);
                break;

            case 2:
                // The logo is drawn once on the first frame onto a white background that also
                // covers 16 px above the top; later frames only wait.
                loadCommonImages();
                if (this.firstEntry) {
                    this.firstEntry = false;
                    try {
                        logoImage = Image.createImage("/logo1.png");
                        logoImage2 = Image.createImage("/logo2.png");
                    }
                    catch (Exception e) {
                    }
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(0, -16, screenWidth, screenHeight + 16);
                    ImageClip.drawFrame(graphics, logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2 - 10, 0, 0, logoImage.getWidth(), logoImage.getHeight());
                    ImageClip.drawFrame(graphics, logoImage2, (screenWidth - logoImage2.getWidth()) / 2, screenHeight - logoImage2.getHeight() - 3, 0, 0, logoImage2.getWidth(), logoImage2.getHeight());

                    this.subScreen = 0;
                }

                // After 2000 ms of accumulated frame time the loading screen begins.
                if (this.tickElapsed(2000, 0)) {
                    setScreen(0);
                }
                break;

            case 3:
                // Runs once after loading: clears stale input, frees the loading strip, updates
                // OptionStore option 0 and saves it, then continues straight into the main menu
                // below in the same paint.
                this.firstEntry = false;
                pendingKey = 999;
                loadingImage = null;

                settings.decrementOption(0);
                OptionStore.save();
                setScreen(4);
                // falls through to the main menu

            case 4:
                // Both animators are restarted each time the main menu is entered.
                if (this.firstEntry) {
                    this.firstEntry = false;
                    this.spriteA.start();
                    this.spriteB.start();
                }

                // Redraws only once per tick interval, or after setScreen; the sample grid
                // advances three digitTable rows on each of these redraws.
                if (this.needRepaint) {
                    this.needRepaint = false;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    ImageClip.drawFrame(graphics, helpBackground, 0, 0, 0, 0, screenWidth, screenHeight);
                    graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 50, Graphics.TOP | Graphics.LEFT);
                    drawSampleGrid(graphics, 43, 100);

                    int buttonWidth = this.menuButtonsImage.getWidth() + 40;
                    int buttonHeight = 30;
                    int buttonSpacing = 35;
                    int buttonX = (screenWidth - buttonWidth) / 2;
                    // Vertical offset that centres one menuRowStep-tall label inside a 30-px
                    // button.
                    int buttonTop = (buttonHeight - (this.menuBackground.getHeight() + 1) / 5) / 2 + 1;

                    for (int buttonIndex = 0; buttonIndex < 5; buttonIndex++) {
                        graphics.setClip(buttonX, 180 + buttonIndex * buttonSpacing, buttonWidth, buttonHeight);

                        if (this.isPressedIn(buttonX, 180 + buttonIndex * buttonSpacing, buttonWidth, buttonHeight)) {
                            this.drawButtonFrame(graphics, true, buttonX, 180 + buttonIndex * buttonSpacing, buttonWidth, buttonHeight);

                            graphics.setClip(0, buttonTop + 180 + buttonIndex * buttonSpacing, screenWidth, this.menuRowStep);
                            // The strip is drawn at the button's label top minus
                            // buttonIndex·menuRowStep, so label row buttonIndex falls inside the
                            // clip: with menuRowStep 20, button 2's clip starts at buttonTop + 250
                            // and the strip is drawn at buttonTop + 210.
                            graphics.drawImage(this.menuBackground, buttonX + 20, buttonTop + 180 + buttonIndex * (buttonSpacing - this.menuRowStep), Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            this.drawButtonFrame(graphics, false, buttonX, 180 + buttonIndex * buttonSpacing, buttonWidth, buttonHeight);

                            graphics.setClip(0, buttonTop + 180 + buttonIndex * buttonSpacing, screenWidth, this.menuRowStep);
                            graphics.drawImage(this.menuButtonsImage, buttonX + 20, buttonTop + 180 + buttonIndex * (buttonSpacing - this.menuRowStep), Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    graphics.setColor(0xFFFFFF);
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                    graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                    drawSoftButtons(graphics, 0, 0);
                }

                // The interval is (options[1] · 30) + 20 ms, so options[1] = 2 gives 80 ms between
                // frames.
                if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                    this.needRepaint = true;
                }

                if (pendingKey != 999) {
                    switch (pendingKey) {

                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // Entering the options screen first points menuSelection at the current
                        // language so its display starts on the active choice.
                        if (this.menuScreens[this.menuCursor] == 12) {
                            for (int index = 0; index < langSlots.length; index++) {
                                if (langSlots[index] == this.langIndex) {
                                    this.menuSelection = (byte)index;
                                }
                            }
                        }
                        this.setScreen(this.menuScreens[this.menuCursor]);
                        break;

                    case -2:
                    case KEY_NUM8:
                        this.menuCursor++;
                        if (this.menuCursor >= this.menuScreens.length) {
                            this.menuCursor = 0;
                        }
                        break;

                    case -1:
                    case KEY_NUM2:
                        this.menuCursor--;
                        if (this.menuCursor < 0) {
                            this.menuCursor = (this.menuScreens.length - 1);
                        }
                        break;

                    default:
                        break;
                    }

                    pendingKey = 999;
                }

                // A release on one of the five 30-px buttons spaced 35 px apart from y 180 enters
                // that button's screen.
                if (this.releaseX != -9) {
                    int buttonWidth = this.menuButtonsImage.getWidth() + 40;
                    int buttonHeight = 30;
                    int buttonSpacing = 35;
                    int buttonX = (screenWidth - buttonWidth) / 2;
                    for (int buttonIndex = 0; buttonIndex < 5; buttonIndex++) {
                        if (this.isReleasedIn(buttonX, 180 + buttonIndex * buttonSpacing, buttonWidth, buttonHeight)) {
                            if (this.menuScreens[buttonIndex] == 12) {
                                for (int index = 0; index < langSlots.length; index++) {
                                    if (langSlots[index] == this.langIndex) {
                                        this.menuSelection = (byte)index;
                                    }
                                }
                            }
                            setScreen(this.menuScreens[buttonIndex]);
                            resetPointer();
                            break;
                        }
                    }
                    resetPointer();
                }
                break;

            case 7: case 14:
                // Screens 7 and 14 share this slideshow; it restarts from page 1 on each entry.
                if (this.firstEntry) {
                    this.animSkip = false;
                    this.animState = 0;
                    this.animFrame = 0;
                    this.firstEntry = false;
                }

                if (this.needRepaint) {
                    this.needRepaint = false;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    loadBackground(0);
                    ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);

                    // Reveal states paint the page down to animFrame·10 px and leave after 41
                    // frames, once 410 > 400. The following state holds the page until spriteA's
                    // single 200-count frame finishes, then reveals the next page; after page 3
                    // the menu returns.
                    switch (this.animState) {
                    case 0:
                        ImageClip.drawFrame(graphics, helpPage1, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                        ++this.animFrame;
                        if (this.animFrame * 10 > screenHeight) {
                            this.animFrame = 0;
                            // If the user has already skipped, a finished reveal stops on the
                            // still page instead of starting the timed hold.
                            if (this.animSkip) {
                                this.animState = 6;
                                break;
                            }
                            this.animState = 1;
                            this.spriteA.start();
                        }
                        break;
                    case 1:
                        if (1 == this.spriteA.animate(graphics, helpPage1, 0, 0, new int[][] {
                                new int[] {
                                0, 0, 200}}, screenWidth, screenHeight)) {
                            this.animState = 2;
                        }
                        break;
                    case 2:
                        ImageClip.drawFrame(graphics, helpPage2, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                        ++this.animFrame;
                        if (this.animFrame * 10 > screenHeight) {
                            this.animFrame = 0;
                            if (this.animSkip) {
                                this.animState = 7;
                                break;
                            }
                            this.animState = 3;
                        }
                        break;
                    case 3:
                        if (1 == this.spriteA.animate(graphics, helpPage2, 0, 0, new int[][] {
                                new int[] {
                                0, 0, 200}}, screenWidth, screenHeight)) {
                            this.animState = 4;
                        }
                        break;
                    case 4:
                        ImageClip.drawFrame(graphics, helpPage3, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                        ++this.animFrame;
                        if (this.animFrame * 10 > screenHeight) {
                            this.animFrame = 0;
                            if (this.animSkip) {
                                this.animState = 8;
                                break;
                            }
                            this.animState = 5;
                        }
                        break;
                    case 5:
                        if (1 == this.spriteA.animate(graphics, helpPage3, 0, 0, new int[][] {
                                new int[] {
                                0, 0, 200}}, screenWidth, screenHeight)) {
                            this.nextScreen = 0;
                            this.setScreen(4);
                        }
                        break;
                    case 6:
                        ImageClip.drawFrame(graphics, helpPage1, 0, 0, 0, 0, screenWidth, screenHeight);
                        break;
                    case 7:
                        ImageClip.drawFrame(graphics, helpPage2, 0, 0, 0, 0, screenWidth, screenHeight);
                        break;
                    case 8:
                        ImageClip.drawFrame(graphics, helpPage3, 0, 0, 0, 0, screenWidth, screenHeight);
                        break;
                    default:
                        break;
                    }
                    drawSoftButtons(graphics, 2, 1);
                }

                if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                    this.needRepaint = true;
                }

                // Any key first stops the automatic slideshow: a timed hold turns into its still
                // page. Forward keys then step from one still page to the next reveal or, on the
                // last page, to the menu; back keys go to the previous page's reveal; the right
                // soft key leaves at once.
                if (pendingKey != 999) {
                    animSkip = true;
                    if (animState == 1) {
                        animState = 6;
                    }
                    if (animState == 3) {
                        animState = 7;
                    }
                    if (animState == 5) {
                        animState = 8;
                    }
                    switch (pendingKey) {
                        case -7:
                            this.nextScreen = 0;
                            this.setScreen(4);
                            break;
                        case -6: case -5: case -2: case KEY_NUM5: case KEY_NUM8:
                            if (animState == 8) {
                                this.nextScreen = 0;
                                this.setScreen(4);
                            }
                            if (animState == 6) {
                                animState = 2;
                            }
                            if (animState == 7) {
                                animState = 4;
                            }
                            break;
                        case -1: case KEY_NUM2:
                            if (animState == 7) {
                                animState = 0;
                            }
                            if (animState == 8) {
                                animState = 2;
                            }
                            break;
                        default:
                            break;
                    }
                    pendingKey = 999;
                }
                // A tap does the same as a forward key, one step per tap, except that the right
                // soft button returns straight to the menu.
                if (this.releaseX != -9) {
                    animSkip = true;
                    if (this.checkMenuTap() == 200) {
                        this.nextScreen = 0;
                        this.setScreen(4);
                    } else if (animState == 1) {
                        animState = 6;
                    } else if (animState == 3) {
                        animState = 7;
                    } else if (animState == 5) {
                        animState = 8;
                    } else if (animState == 6) {
                        animState = 2;
                    } else if (animState == 7) {
                        animState = 4;
                    } else if (animState == 8) {
                        this.nextScreen = 0;
                        this.setScreen(4);
                    }
                    resetPointer();
                }
                break;

            case 9:
                // Continue: nextScreen 1 makes screen 11 load the saved game.
                nextScreen = 1;
                setScreen(10);
                break;

            case 10:
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Passing through screen 10 resets subScreen to 0 so screen 11 starts with
                // initialisation.
                this.setScreen(11);
                this.setSubScreen(0);
                break;

            case 11:
                switch (this.subScreen) {
                case 0:
                    // Scores are zeroed first, so slots missing from a short record stay 0,
                    // meaning not cleared.
                    this.bestTimes = new int[levelCount];
                    for (int idx = 0; idx < levelCount; ++idx) {
                        bestTimes[idx] = 0;
                    }
                    loadScores();
                    this.playerDigits = new int[81];

                    this.candidates = new int[81][4];
                    for (int idx = 0; idx < 81; ++idx) {
                        this.playerDigits[idx] = 0;

                        for (int k = 0; k < 4; ++k) {
                            // All four note slots are set to 999, the empty marker
                            // normalizeCandidates and the drawing loops rely on.
                            this.candidates[idx][k] = 999;
                        }
                    }

                    this.cursorIndex = 0;
                    this.markMode = false;
                    this.bonusTime = 0;

                    // nextScreen 0 opens the level list, 1 loads the saved game into the fresh
                    // arrays then loads its board, 2 goes straight to loading the board.
                    switch (this.nextScreen) {

                    case 0:
                        this.setScreen(24); break;

                    case 1:
                        loadGame();
                        this.setSubScreen(2); break;

                    case 2:
                        this.setSubScreen(2); break;

                    default:
                        break;
                    }
                    break;

                case 2:
                    // Only a continued game keeps the cells, notes, cursor and bonus time just
                    // restored by loadGame; any other start clears them again.
                    if (nextScreen != 1) {
                        this.playerDigits = new int[81];

                        this.candidates = new int[81][4];

                        for (int idx = 0; idx < 81; ++idx) {
                            this.playerDigits[idx] = 0;

                            for (int k = 0; k < 4; ++k) {
                                this.candidates[idx][k] = 999;
                            }
                        }

                        this.bonusTime = 0;

                        this.cursorIndex = 0;
                        this.markMode = false;
                    }
                    nextScreen = 0;

                    // The slide start positions are copied in each time, so the intro plays from
                    // the beginning for every board.
                    for (int idx = 0; idx < 10; ++idx) {
                        this.rowOffsetX[idx] = this.slideTargetsRight[idx];
                        this.colOffsetY[idx] = this.slideTargetsLeft[idx];
                    }

                    // startTime 0 tells play setup to start a new clock, and pausedTotal restarts
                    // from 0.
                    this.shiftPhase = 0;
                    this.pausedTotal = 0L;
                    this.startTime = 0L;
                    this.hintMode = -1;
                    this.longSequenceStep = -1;

                    this.animFrame = 0;

                    this.loadPuzzle();
                    // Counts given and player-filled cells together: a puzzle with 30 givens and a
                    // continued game with 20 placed digits gives 50, and 81 means the board is
                    // full.
                    filledTotal = 0;

                    for (int idx = 0; idx < 81; ++idx) {

                        if (this.playerDigits[idx] != 0) {
                            ++filledTotal;
                        }

                        if (givenDigits[idx] != 0) {
                            ++filledTotal;
                        }
                    }

                    this.setSubScreen(4);
                    break;

                case 4: {
                    // Intro setup: fresh column animators and drop counters, and the game
                    // background image.
                    if (this.needSetup) {
                        this.animStep = 0;
                        this.needSetup = false;
                        this.spriteA.start();
                        this.spriteC.start();
                        for (int idx = 0; idx < 9; ++idx) {
                            this.cellSprites[idx] = new FrameAnimation();
                            this.cellSprites[idx].start();
                        }
                        this.dropRows = new int[9];
                        for (int idx = 0; idx < 9; ++idx) {
                            this.dropRows[idx] = 0;
                        }
                        loadBackground(1);
                    }
                    // One intro frame per tick interval; phases are checked in order, so a phase
                    // that ends can hand over to the next in the same frame.
                    if (this.frameReady) {
                        this.frameReady = false;
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        if (this.shiftPhase == 0) {
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                            drawBoardBackground(graphics);
                            for (int idx = 0; idx < 10; ++idx) {
                                // A line whose moving end is over the board is drawn from that end
                                // to the right edge; once the end has passed the left edge the
                                // line is drawn full width. An end at x 100 draws from 100 to 232.
                                if (boardX < this.rowOffsetX[idx] && this.rowOffsetX[idx] < boardX + 9 * cellSize) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawLine(this.rowOffsetX[idx], boardY + idx * cellSize, boardX + 9 * cellSize, boardY + idx * cellSize);
                                }
                                else if (this.rowOffsetX[idx] < boardX) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawLine(boardX, idx * cellSize + boardY, boardX + 9 * cellSize, idx * cellSize + boardY);
                                }
                                this.rowOffsetX[idx] -= slideStep;
                                if (this.rowOffsetX[idx] < slideLimitLeft) {
                                    this.shiftPhase = 1;
                                }
                            }
                        }
                        if (this.shiftPhase == 1) {
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                            drawBoardBackground(graphics);
                            for (int idx = 0; idx < 10; ++idx) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                graphics.setColor(255, 255, 255);
                                graphics.drawLine(boardX, idx * cellSize + boardY, boardX + 9 * cellSize, idx * cellSize + boardY);
                            }

                            for (int idx = 0; idx < 10; ++idx) {

                                // Vertical lines grow downward from the board top to their moving
                                // end, and are drawn full height once the end passes the bottom
                                // edge at 261.
                                if (boardY < this.colOffsetY[idx] && this.colOffsetY[idx] < boardY + 9 * cellSize) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawLine(boardX + idx * cellSize, boardY, boardX + idx * cellSize, this.colOffsetY[idx]);
                                }
                                else if (this.colOffsetY[idx] > boardY + 9 * cellSize) {
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawLine(boardX + idx * cellSize, boardY, boardX + idx * cellSize, boardY + 9 * cellSize);
                                }

                                this.colOffsetY[idx] = this.colOffsetY[idx] + slideStep;

                                if (this.colOffsetY[idx] > 0 - slideLimitLeft) {
                                    this.shiftPhase = 2;
                                }
                            }
                        }

                        if (this.shiftPhase == 2) {

                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                            drawBoardBackground(graphics);

                            for (int idx = 0; idx < 10; ++idx) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                graphics.setColor(255, 255, 255);
                                graphics.drawLine(boardX, boardY + idx * cellSize, boardX + 9 * cellSize, idx * cellSize + boardY);
                                graphics.drawLine(boardX + idx * cellSize, boardY, boardX + idx * cellSize, boardY + 9 * cellSize);
                            }

                            // Redraws the board area of the background as a square growing 8 px
                            // per frame from the top-left corner; once 8·animFrame exceeds 225 (at
                            // 29 frames) the digits start dropping.
                            ImageClip.drawFrame(graphics, background, boardX, boardY, boardX, boardY, this.animFrame << 3, this.animFrame << 3);
                            ++this.animFrame;
                            if (this.animFrame << 3 > 9 * cellSize) {
                                this.shiftPhase = 3;
                                this.dropStart = System.currentTimeMillis();
                            }
                        }

                        if (this.shiftPhase == 3) {
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                            for (int idx = 0; idx < 9; ++idx) {
                                // A column starts after its delay since dropStart; its animator
                                // plays a two-frame drop into the next row, and each completed
                                // drop moves that column one row lower.
                                if (System.currentTimeMillis() > this.dropStart + dropDelays[idx] && this.dropRows[idx] < 9) {
                                    if (1 == this.cellSprites[idx].animate(graphics, numberImage, boardX + idx * cellSize, boardY + this.dropRows[idx] * cellSize, new int[][] {
                                                    new int[] {
                                                    0, cellSize << 1, 2},
                                                    new int[] {
                                                    0, 0, 1}}, cellSize, cellSize)) {
                                        ++this.dropRows[idx];
                                    }
                                }
                            }

                            this.allFilled = true;

                            for (int idx = 0; idx < 9; ++idx) {
                                for (int j = 0; j < this.dropRows[idx]; ++j) {
                                    // Cells already reached show their given digit; a 0 given
                                    // selects the frame at x 0 of the sheet.
                                    ImageClip.drawFrame(graphics, numberImage, boardX + idx * cellSize, boardY + j * cellSize, givenDigits[j * 9 + idx] * cellSize, 0, cellSize, cellSize);
                                }
                                // The intro moves on once every column has reached row 8.
                                if (this.dropRows[idx] < 8) {
                                    this.allFilled = false;
                                }
                            }

                            if (this.allFilled) {
                                this.shiftPhase = 4;
                                this.bannerPhase = 1;
                                MusicPlayer.stop();
                                OptionStore.playMusic(startCue);
                                this.spriteA.start();
                                this.spriteC.start();
                            }
                        }

                        if (this.shiftPhase == 4) {
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                            // From here the full grid of givens is drawn every frame under the
                            // banner.
                            for (int idx = 0; idx < 81; ++idx)
                                ImageClip.drawFrame(graphics, numberImage, boardX + idx % 9 * cellSize, boardY + idx / 9 * cellSize, givenDigits[idx] * cellSize, 0, cellSize, cellSize);
                            if (this.bannerPhase == 1) {
                                int startX = (screenWidth - gameStart1.getWidth()) / 2;
                                int startY = (screenHeight - gameStart1.getHeight()) / 2 - 20;
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                // Banner timing in frames: 0–9 the two halves slide 5 px per frame
                                // from 50 px apart to meet, 10–29 they hold with the middle piece,
                                // 30–39 they slide apart, and at 40 play begins.
                                if (this.animStep < 10) {
                                    graphics.drawImage(gameStart1, startX, startY - 50 + this.animStep * 5, Graphics.TOP | Graphics.LEFT);
                                    graphics.drawImage(gameStart2, startX, startY + 50 - this.animStep * 5, Graphics.TOP | Graphics.LEFT);
                                }
                                else if (this.animStep < 30) {
                                    graphics.drawImage(gameStart1, startX, startY, Graphics.TOP | Graphics.LEFT);
                                    graphics.drawImage(gameStart2, startX, startY, Graphics.TOP | Graphics.LEFT);
                                    graphics.drawImage(gameStart3, startX, startY, Graphics.TOP | Graphics.LEFT);
                                }
                                else if (this.animStep < 40) {
                                    graphics.drawImage(gameStart2, startX, startY + (this.animStep - 30) * 5, Graphics.TOP | Graphics.LEFT);
                                    graphics.drawImage(gameStart1, startX, startY - (this.animStep - 30) * 5, Graphics.TOP | Graphics.LEFT);
                                }

                                this.animStep += 1;
                                if (this.animStep >= 40) {
                                    this.setSubScreen(6);

                                    this.spriteA.start();
                                    this.spriteC.start();
                                    OptionStore.playMusic(startCue);
                                }
                            }
                            // With bannerPhase 2 the halves are moved by the animators' offset
                            // tables instead, and play begins when spriteC's table finishes.
                            if (this.bannerPhase == 2) {
                                this.spriteA.animate(graphics, gameStart1, (screenWidth - gameStart1.getWidth()) / 2, (screenHeight - gameStart1.getHeight()) / 2, new int[][] {
                                      new int[] {
                                      0, -21, 1}, 
                                      new int[] {
                                      0, -13, 1}, 
                                      new int[] {
                                      0, -6, 1}, 
                                      new int[] {
                                      0, 1, 1}, 
                                      new int[] {
                                      0, 8, 1}, 
                                      new int[] {
                                      0, 15, 1}, 
                                      new int[] {
                                      0, 22, 1}, 
                                      new int[] {
                                      0, 29, 1}, 
                                      new int[] {
                                      0, 36, 1}, 
                                      new int[] {
                                      0, 43, 1}, 
                                      new int[] {
                                      0, 50, 1}}, 75, 69);
                                if (1 == this.spriteC.animate(graphics, gameStart2, (screenWidth - gameStart2.getWidth()) / 2, (screenHeight - gameStart2.getHeight()) / 2 + 21, new int[][] {
                                  new int[] {
                                  0, 0, 1}, 
                                  new int[] {
                                  0, -7, 1}, 
                                  new int[] {
                                  0, -14, 1}, 
                                  new int[] {
                                  0, -21, 1}, 
                                  new int[] {
                                  0, -28, 1}, 
                                  new int[] {
                                  0, -35, 1}, 
                                  new int[] {
                                  0, -42, 1}, 
                                  new int[] {
                                  0, -49, 1}, 
                                  new int[] {
                                  0, -56, 1}, 
                                  new int[] {
                                  0, -63, 1}, 
                                  new int[] {
                                  0, -70, 1}}, 75, 69)) {
                                    this.setSubScreen(6);
                                }
                            }
                        }
                        this.drawSoftButtons(graphics, 0, 0);
                    }
                    this.resetPointer();

                    if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                        this.frameReady = true;
                    }
                    break;
                }

                case 6: {
                    if (this.needSetup) {
                        this.needSetup = false;
                        this.spriteA.start();
                        pendingKey = 999;
                        // Only a freshly loaded board starts a new clock; resuming from pause
                        // keeps startTime and relies on pausedTotal.
                        if (this.startTime == 0L) {
                            this.startTime = System.currentTimeMillis();
                            this.elapsedMillis = 0;
                            this.nowTime = 0L;
                        }

                        // Any hint data from before is cleared on entering play, so hints reappear
                        // only after the next entry sets checkPending.
                        for (int idx = 0; idx < 81; ++idx) {
                            this.hintDigits[idx] = 0;
                        }

                        for (int idx = 0; idx < 81; ++idx) {
                            for (int k = 0; k < 4; ++k) {
                                this.hintCandidates[idx][k] = 0;
                            }
                        }

                        MusicPlayer.stop();
                        OptionStore.playMusicIfIdle(firstCue);

                        loadBackground(1);
                    }
                    if (this.frameReady) {
                        this.frameReady = false;
                        // Runs on the frame after a digit or note entry; mergedDigits is rebuilt
                        // with given digits overriding player ones before candidates are counted.
                        if (this.hintMode == 1 && this.checkPending) {
                            this.checkPending = false;
                            this.mergedDigits = new int[81];

                            for (int idx = 0; idx < 81; ++idx) {

                                if (this.playerDigits[idx] != 0) {
                                    this.mergedDigits[idx] = this.playerDigits[idx];
                                }

                                if (givenDigits[idx] != 0) {
                                    this.mergedDigits[idx] = givenDigits[idx];
                                }
                            }

                            for (int idx = 0; idx < 81; ++idx) {
                                for (int k = 0; k < 4; ++k) {
                                    this.hintCandidates[idx][k] = 0;
                                }
                            }

                            // Hint mode 1 lists candidates for each empty cell. used[d-1] is
                            // set to d when d already appears in the cell's row, column or 3×3
                            // block. The zero entries left over are the digits that can still go
                            // in the cell.
                            for (int idx = 0; idx < 81; ++idx) {
                                if (this.mergedDigits[idx] == 0) {
                                    boolean foundInRow;
                                    boolean foundInCol;
                                    boolean foundInBlock;
                                    int col = idx % 9;
                                    int row = idx / 9;
                                    int blockCol = idx % 9 / 3;
                                    int blockRow = idx / 27;
                                    int[] used = new int[9];

                                    for (int digit = 1; digit < 10; ++digit) {

                                        foundInRow = false;
                                        foundInCol = false;
                                        foundInBlock = false;

                                        for (int k = 0; k < 9; ++k) {
                                            if (digit == this.mergedDigits[row * 9 + k]) {
                                                foundInRow = true;
                                                break;
                                            }
                                        }

                                        if (foundInRow) {
                                            used[digit - 1] = digit;
                                        }

                                        for (int k = 0; k < 9; ++k) {
                                            if (digit == this.mergedDigits[col + k * 9]) {
                                                foundInCol = true;
                                                break;
                                            }
                                        }

                                        if (foundInCol) {
                                            used[digit - 1] = digit;
                                        }

                                        for (int j2 = 0; j2 < 3; ++j2) {

                                            for (int k = 0; k < 3; ++k) {

                                                if (digit == this.mergedDigits[blockRow * 27 + blockCol * 3 + j2 * 9 + k]) {

                                                    foundInBlock = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (foundInBlock) {
                                            used[digit - 1] = digit;
                                        }
                                    }

                                    int availableCount = 0;

                                    for (int k = 0; k < 9; ++k) {
                                        if (used[k] == 0) {
                                            ++availableCount;
                                        }
                                    }

                                    // There are only four slots, so a cell with five or more
                                    // possible digits gets no list. If its row, column and block
                                    // already hold 1, 2, 3, 4, 6 and 8, the zeros left are 5, 7
                                    // and 9, availableCount is 3, and slots 0..2 get 5, 7, 9.
                                    if (availableCount < 5) {

                                        int index = 0;
                                        for (int k = 0; k < 9; ++k) {
                                            if (used[k] == 0) {

                                                this.hintCandidates[idx][index] = k + 1;
                                                ++index;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // For each digit d, the board is copied, every empty cell that shares a
                        // row, column or block with a d is marked -1, and any row, column or block
                        // with exactly one empty cell left gets d as its hint there. The candidate
                        // scan is then repeated, and a cell with a single candidate also gets that
                        // value.
                        if (this.hintMode == 2 && this.checkPending) {
                            this.checkPending = false;
                            int[] digits = new int[81];
                            for (int idx = 0; idx < 81; ++idx) {
                                this.hintDigits[idx] = 0;
                            }

                            for (int digit = 1; digit < 10; ++digit) {

                                for (int idx = 0; idx < 81; ++idx) {
                                    digits[idx] = 0;
                                }

                                // digits is rebuilt from the board for every d, so -1 marks for
                                // one digit never affect the next.
                                for (int j = 0; j < 81; ++j) {

                                    if (this.playerDigits[j] != 0) {
                                        digits[j] = this.playerDigits[j];
                                    }

                                    if (givenDigits[j] != 0) {
                                        digits[j] = givenDigits[j];
                                    }
                                }

                                // cells that cannot hold this digit are marked with -1
                                for (int idx = 0; idx < 81; ++idx) {
                                    if (digits[idx] == digit) {
                                        int blockCol = idx % 9 / 3;
                                        int blockRow = idx / 27;

                                        int rowStart = idx / 9 * 9;
                                        int rowEnd = (idx / 9 + 1) * 9;

                                        for (int k = rowStart; k < rowEnd; ++k) {
                                            if (digits[k] == 0) {
                                                digits[k] = -1;
                                            }
                                        }

                                        int colStart = idx % 9;
                                        int colEnd = 81;

                                        for (int k = colStart; k < colEnd; k += 9) {
                                            if (digits[k] == 0) {
                                                digits[k] = -1;
                                            }
                                        }

                                        for (int j2 = 0; j2 < 3; ++j2) {

                                            for (int k = 0; k < 3; ++k) {

                                                if (digits[blockRow * 27 + blockCol * 3 + j2 * 9 + k] == 0) {
                                                    digits[blockRow * 27 + blockCol * 3 + j2 * 9 + k] = -1;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Rows start at multiples of 9; when exactly one cell of a row is
                                // still 0, lastEmpty holds its index.
                                for (int j = 0; j < 81; j += 9) {

                                    int count = 0;
                                    int lastEmpty = 0;
                                    for (int k = j; k < j + 9; ++k) {

                                        if (digits[k] == 0) {
                                            lastEmpty = k;
                                            ++count;
                                        }
                                    }
                                    if (count == 1) {
                                        this.hintDigits[lastEmpty] = digit;
                                    }
                                }

                                // Columns step by 9 from their top cell.
                                for (int j = 0; j < 9; ++j) {

                                    int count = 0;
                                    int lastEmpty = 0;
                                    for (int k = j; k < 81; k += 9) {

                                        if (digits[k] == 0) {
                                            lastEmpty = k;
                                            ++count;
                                        }
                                    }
                                    if (count == 1) {
                                        this.hintDigits[lastEmpty] = digit;
                                    }
                                }

                                // Block base index is j·27 + i1·3: block row 2, column 1 starts at
                                // cell 57 (row 6, column 3), and k2·9 + k walks its nine cells.
                                for (int i1 = 0; i1 < 3; ++i1) {

                                    for (int j = 0; j < 3; ++j) {

                                        int count = 0;
                                        int lastEmpty = 0;
                                        for (int k = 0; k < 3; ++k) {

                                            for (int k2 = 0; k2 < 3; ++k2) {

                                                if (digits[j * 27 + i1 * 3 + k2 * 9 + k] == 0) {
                                                    lastEmpty = j * 27 + i1 * 3 + k2 * 9 + k;
                                                    ++count;
                                                }
                                            }
                                        }
                                        if (count == 1) {
                                            this.hintDigits[lastEmpty] = digit;
                                        }
                                    }
                                }
                            }

                            this.mergedDigits = new int[81];

                            for (int idx = 0; idx < 81; ++idx) {

                                if (this.playerDigits[idx] != 0) {
                                    this.mergedDigits[idx] = this.playerDigits[idx];
                                }

                                if (givenDigits[idx] != 0) {
                                    this.mergedDigits[idx] = givenDigits[idx];
                                }
                            }

                            for (int idx = 0; idx < 81; ++idx) {
                                for (int k = 0; k < 4; ++k) {
                                    this.hintCandidates[idx][k] = 0;
                                }
                            }

                            for (int idx = 0; idx < 81; ++idx) {
                                if (this.mergedDigits[idx] == 0) {
                                    boolean foundInRow;
                                    boolean foundInCol;
                                    boolean foundInBlock;
                                    int col = idx % 9;
                                    int row = idx / 9;
                                    int blockCol = idx % 9 / 3;
                                    int blockRow = idx / 27;
                                    int[] used = new int[9];

                                    for (int digit = 1; digit < 10; ++digit) {

                                        foundInRow = false;
                                        foundInCol = false;
                                        foundInBlock = false;

                                        for (int k = 0; k < 9; ++k) {
                                            if (digit == this.mergedDigits[row * 9 + k]) {
                                                foundInRow = true;
                                                break;
                                            }
                                        }

                                        if (foundInRow) {
                                            used[digit - 1] = digit;
                                        }

                                        for (int k = 0; k < 9; ++k) {
                                            if (digit == this.mergedDigits[col + k * 9]) {
                                                foundInCol = true;
                                                break;
                                            }
                                        }

                                        if (foundInCol) {
                                            used[digit - 1] = digit;
                                        }

                                        for (int j2 = 0; j2 < 3; ++j2) {

                                            for (int k = 0; k < 3; ++k) {

                                                if (digit == this.mergedDigits[blockRow * 27 + blockCol * 3 + j2 * 9 + k]) {

                                                    foundInBlock = true;
                                                    break;
                                                }
                                            }
                                        }

                                        if (foundInBlock) {
                                            used[digit - 1] = digit;
                                        }
                                    }

                                    int availableCount = 0;

                                    for (int k = 0; k < 9; ++k) {
                                        if (used[k] == 0) {
                                            ++availableCount;
                                        }
                                    }

                                    if (availableCount < 5) {

                                        int index = 0;
                                        for (int k = 0; k < 9; ++k) {
                                            if (used[k] == 0) {

                                                this.hintCandidates[idx][index] = k + 1;
                                                ++index;
                                            }
                                        }
                                    }
                                }
                            }

                            // A cell whose list holds exactly one non-zero value gets that value
                            // as its hint; index ends on that value's slot.
                            for (int idx = 0; idx < 81; ++idx) {
                                int count = 0;
                                int index = 0;
                                for (int k = 0; k < 4; ++k) {

                                    if (this.hintCandidates[idx][k] != 0) {
                                        ++count;
                                        index = k;
                                    }
                                }

                                if (count == 1) {
                                    this.hintDigits[idx] = this.hintCandidates[idx][index];
                                }
                            }
                        }

                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                        this.nowTime = System.currentTimeMillis();

                        // Wall time since play started, minus time spent paused, plus bonusTime.
                        // bonusTime carries the milliseconds restored from a saved game, so a
                        // resumed game keeps counting from where it was saved.
                        this.elapsedMillis = (int)(this.nowTime - this.startTime - this.pausedTotal + this.bonusTime);
                        // The cap is 99:59:59.999, the largest value the two-digit hour field can
                        // show.
                        if (this.elapsedMillis > 359999999) {
                            this.elapsedMillis = 359999999;
                        }

                        // Digits come from elapsedMillis by division and modulo: tens of hours
                        // /36000000, hours /3600000, tens of minutes /600000 % 6, minutes /60000,
                        // tens of seconds /10000 % 6, seconds /1000. 3,725,000 ms shows 01:02:05.
                        ImageClip.drawFrame(graphics, numberImage, timerX, timerY, this.elapsedMillis / 36000000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + digitWidth, timerY, this.elapsedMillis / 3600000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 1), timerY, digitWidth * 10, timerDigitY, colonWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 1) + colonWidth, timerY, this.elapsedMillis / 600000 % 6 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + digitWidth * 3 + colonWidth, timerY, this.elapsedMillis / 60000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 2) + colonWidth, timerY, digitWidth * 10, timerDigitY, colonWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 2) + (colonWidth << 1), timerY, this.elapsedMillis / 10000 % 6 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + digitWidth * 5 + (colonWidth << 1), timerY, this.elapsedMillis / 1000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        // The level number is passed as text, so level index 0 shows as 1; the
                        // page-group digit beside it is cut from x 130 + 7·pageGroup.
                        NumberRenderer.drawNumber(graphics, numberImage, levelLabelX, levelLabelY, 130, 75, (this.currentLevel + 1) + "", smallDigitW, smallDigitH, 3);
                        ImageClip.drawFrame(graphics, numberImage, groupLabelX, levelLabelY, 130 + this.pageGroup * smallDigitW, smallDigitY, smallDigitW, smallDigitH);

                        int cursorOffsetX = boardX + this.cursorIndex % 9 * cellSize;
                        int cursorOffsetY = boardY + this.cursorIndex / 9 * cellSize;

                        // Cursor cell background goes under the digits; the animated cursor frame
                        // is drawn on top later.
                        ImageClip.drawFrame(graphics, numberImage, cursorOffsetX, cursorOffsetY, cursorSrcX, cursorSrcY, cellSize, cellSize);

                        for (int idx = 0; idx < 81; ++idx) {
                            if (givenDigits[idx] != 0) {
                                ImageClip.drawFrame(graphics, numberImage, boardX + idx % 9 * cellSize, boardY + idx / 9 * cellSize, givenDigits[idx] * cellSize, 0, cellSize, cellSize);
                            }
                        }

                        for (int idx = 0; idx < 81; ++idx) {
                            if (this.playerDigits[idx] != 0) {
                                ImageClip.drawFrame(graphics, numberImage, boardX + idx % 9 * cellSize, boardY + idx / 9 * cellSize, this.playerDigits[idx] * cellSize, cellSize, cellSize, cellSize);
                            }
                        }
                        // Only a player digit under the cursor is checked. Any equal digit, given
                        // or placed, elsewhere in its row, column or 3×3 block redraws it from the
                        // sheet's third row to mark the conflict.
                        if (givenDigits[this.cursorIndex] == 0 && this.playerDigits[this.cursorIndex] != 0) {

                            this.conflictFound = false;
                            for (int idx = 0; idx < 9; ++idx) {
                                if (this.cursorIndex != this.cursorIndex / 9 * 9 + idx) {
                                    if (this.playerDigits[this.cursorIndex] == givenDigits[this.cursorIndex / 9 * 9 + idx] || this.playerDigits[this.cursorIndex] == this.playerDigits[this.cursorIndex / 9 * 9 + idx]) {
                                        this.conflictFound = true;
                                    }
                                }
                            }
                            for (int idx = 0; idx < 9; ++idx) {
                                if (this.cursorIndex != this.cursorIndex % 9 + idx * 9) {
                                    if (this.playerDigits[this.cursorIndex] == givenDigits[this.cursorIndex % 9 + idx * 9] || this.playerDigits[this.cursorIndex] == this.playerDigits[this.cursorIndex % 9 + idx * 9]) {
                                        this.conflictFound = true;
                                    }
                                }
                            }
                            for (int j = 0; j < 3; ++j) {
                                for (int k = 0; k < 3; ++k) {

                                    // (cursorIndex / 9 / 3 · 3 + j) is the block's j-th row and
                                    // cursorIndex % 9 / 3 · 3 + k its k-th column; for cursor 40
                                    // the block covers rows 3–5 and columns 3–5.
                                    if (this.cursorIndex != (this.cursorIndex / 9 / 3 * 3 + j) * 9 + this.cursorIndex % 9 / 3 * 3 + k) {

                                        if (this.playerDigits[this.cursorIndex] == givenDigits[(this.cursorIndex / 9 / 3 * 3 + j) * 9 + this.cursorIndex % 9 / 3 * 3 + k] || this.playerDigits[this.cursorIndex] == this.playerDigits[(this.cursorIndex / 9 / 3 * 3 + j) * 9 + this.cursorIndex % 9 / 3 * 3 + k]) {
                                            this.conflictFound = true;
                                        }
                                    }
                                }
                            }
                            if (this.conflictFound) {
                                ImageClip.drawFrame(graphics, numberImage, boardX + this.cursorIndex % 9 * cellSize, boardY + this.cursorIndex / 9 * cellSize, this.playerDigits[this.cursorIndex] * cellSize, cellSize << 1, cellSize, cellSize);
                            }
                        }

                        // Notes sit in a 2×2 layout inside the cell: slot k is offset 10 px right
                        // for odd k and 11 px down for k ≥ 2, so slot 3 is drawn at (boardX + 15,
                        // boardY + 14) within column 0, row 0. Drawing stops at the first 999
                        // because notes are kept sorted.
                        for (int idx = 0; idx < 81; idx++) {
                            for (int k = 0; k < 4 &&
                                         this.candidates[idx][k] != 999; ++k) {
                                ImageClip.drawFrame(graphics, numberImage, boardX + 5 + idx % 9 * cellSize + k % 2 * 10, boardY + 3 + idx / 9 * cellSize + k / 2 * 11, noteBaseX + this.candidates[idx][k] * noteW, noteBaseY, noteW, noteH);
                            }
                        }

                        if (this.hintMode == 1) {

                            for (int idx = 0; idx < 81; idx++) {
                                for (int k = 0; k < 4 && this.hintCandidates[idx][k] != 0; ++k) {
                                    ImageClip.drawFrame(graphics, numberImage, boardX + 5 + idx % 9 * cellSize + k % 2 * 10, boardY + 3 + idx / 9 * cellSize + k / 2 * 11, noteBaseX + this.hintCandidates[idx][k] * noteW, noteBaseY, noteW, noteH);
                                }
                            }
                        }

                        // Single-value hints are drawn as one small digit at the cell's top-left
                        // corner.
                        if (this.hintMode == 2) {

                            for (int idx = 0; idx < 81; ++idx) {
                                if (this.hintDigits[idx] != 0)  {
                                    ImageClip.drawFrame(graphics, numberImage, boardX + 3 + idx % 9 * cellSize, boardY + 3 + idx / 9 * cellSize, noteBaseX + this.hintDigits[idx] * noteW, noteBaseY, noteW, noteH);
                                }
                            }
                        }

                        // cursorFrameY is static and switched here every frame, so the cursor
                        // animation shows the frame row for the current input mode.
                        if (this.markMode) {
                            cursorFrameY = 127;
                        }
                        else {
                            cursorFrameY = 99;
                        }

                        // Six 28-px frames cycle; when the animator reports the sequence finished
                        // it is restarted so the cursor keeps animating.
                        if (1 == this.spriteA.animate(graphics, numberImage, boardX + this.cursorIndex % 9 * cellSize - 1, boardY + this.cursorIndex / 9 * cellSize - 1, new int[][] {
                                        new int[] {cursorFrameSize * 0, cursorFrameY, 1}, new int[] {cursorFrameSize * 1, cursorFrameY, 1}, new int[] {cursorFrameSize * 2, cursorFrameY, 1}, new int[] {cursorFrameSize * 3, cursorFrameY, 1}, new int[] {cursorFrameSize * 4, cursorFrameY, 1}, new int[] {cursorFrameSize * 5, cursorFrameY, 1}}, cursorFrameSize, cursorFrameSize)) {
                            this.spriteA.start();
                        }

                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        // markBack and button01 are drawn while mark mode is off, and zoomBack and
                        // button04 while zoomToggle is on.
                        if (!this.markMode) {
                            graphics.drawImage(markBack, 4, 291 + topMargin - 21, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(button01, 25, 302 + topMargin - 21, Graphics.TOP | Graphics.LEFT);
                        }
                        if (this.zoomToggle) {
                            graphics.drawImage(zoomBack, 4, 331 + topMargin - 21, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(button04, 18, 339 + topMargin - 21, Graphics.TOP | Graphics.LEFT);
                        }
                        if (this.zoomMode) {
                            this.drawBlock(graphics, this.cursorIndex);
                        }
                        this.drawSoftButtons(graphics, 3, 0);
                    }

                    if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                        this.frameReady = true;
                    }

                    // -6 pauses; -1 to -4 move the cursor.
                    if (pendingKey != 999) {

                        switch (pendingKey) {
                            case -6:
                                // pauseStart is recorded so the pause screen can add the paused
                                // time to pausedTotal when play resumes.
                                pauseStart = System.currentTimeMillis();
                                setScreen(17);
                                break;
                            // Cursor moves wrap within the board: right from column 8 returns to
                            // column 0 of the same row, and down from row 8 returns to row 0
                            // (cursor 80 goes to 8).
                            case -4: 
                                if (this.cursorIndex % 9 == 8) {
                                    this.cursorIndex -= 8;
                                }
                                else {
                                    this.cursorIndex += 1;
                                } 
                                break;
                            case -3: 
                                if (this.cursorIndex % 9 == 0) {
                                    this.cursorIndex += 8;
                                }
                                else {
                                    this.cursorIndex -= 1;
                                } 
                                break;
                            case -2: 
                                if (this.cursorIndex < 72) {
                                    this.cursorIndex += 9;
                                }
                                else {
                                    this.cursorIndex -= 72;
                                } 
                                break;
                            case -1: 
                                if (this.cursorIndex > 8) {
                                    this.cursorIndex -= 9;
                                }
                                else {
                                    this.cursorIndex += 72;
                                } 
                                break;
                            case KEY_NUM0:
                                this.markMode = !this.markMode;
                                break;
                            case KEY_NUM1: 
                            case KEY_NUM2: 
                            case KEY_NUM3: 
                            case KEY_NUM4: 
                            case KEY_NUM5: 
                            case KEY_NUM6: 
                            case KEY_NUM7: 
                            case KEY_NUM8: 
                            case KEY_NUM9: 
                                // Given cells ignore digit input, but checkPending and the
                                // completion check below still run.
                                if (givenDigits[this.cursorIndex] == 0) {
                                    if (!this.markMode) {
                                        for (int idx = 0; idx < 4; ++idx) {
                                            this.candidates[this.cursorIndex][idx] = 999;
                                        }

                                        // In input mode the cell's notes are cleared; pressing the
                                        // digit already in the cell empties it, anything else
                                        // writes it. filledTotal changes only when the cell goes
                                        // between empty and filled.
                                        if (this.playerDigits[this.cursorIndex] == pendingKey - KEY_NUM0) {
                                            --filledTotal;
                                            this.playerDigits[this.cursorIndex] = 0;
                                        }
                                        else {

                                            if (this.playerDigits[this.cursorIndex] == 0) {
                                                ++filledTotal;
                                            }

                                            this.playerDigits[this.cursorIndex] = pendingKey - KEY_NUM0;
                                        }
                                    }
                                    else {
                                        // In mark mode a digit already among the notes is removed.
                                        // Otherwise the cell's digit is cleared and the new note
                                        // goes into slot 3 before sorting, so with four notes it
                                        // replaces the largest: notes 2, 5, 7, 8 plus 3 become 2,
                                        // 3, 5, 7.
                                        this.candidateFree = true;
                                        for (int idx = 0; idx < 4; ++idx) {
                                            if (this.candidates[this.cursorIndex][idx] == pendingKey - KEY_NUM0) {
                                                this.candidates[this.cursorIndex][idx] = 999;
                                                this.candidates[this.cursorIndex] = normalizeCandidates(this.candidates[this.cursorIndex]);
                                                this.candidateFree = false;
                                            }
                                        }
                                        if (this.candidateFree) {

                                            if (this.playerDigits[this.cursorIndex] != 0) {
                                                --filledTotal;
                                                this.playerDigits[this.cursorIndex] = 0;
                                            }
                                            this.candidates[this.cursorIndex][3] = pendingKey - KEY_NUM0;
                                            this.candidates[this.cursorIndex] = normalizeCandidates(this.candidates[this.cursorIndex]);
                                        }
                                    }
                                }
                                this.checkPending = true;
                                this.solved = false;

                                // The completion check runs only when every cell is filled. It
                                // rebuilds the merged board, given digits taking precedence.
                                // solved ends true only if every row, column and block holds
                                // 1–9.
                                if (this.filledTotal == 81) {
                                    this.mergedDigits = new int[81];

                                    for (int idx = 0; idx < 81; ++idx) {

                                        if (this.playerDigits[idx] != 0) {
                                            this.mergedDigits[idx] = this.playerDigits[idx];
                                        }

                                        if (givenDigits[idx] != 0) {
                                            this.mergedDigits[idx] = givenDigits[idx];
                                        }
                                    }

                                    this.solved = true;

                                    if (this.solved) {

                                        for (int idx = 0; idx < 9; ++idx) {
                                            int[] digits = new int[9];
                                            for (int k = 0; k < 9; ++k) {
                                                digits[k] = this.mergedDigits[idx * 9 + k];
                                            }
                                            if (!containsAllDigits(digits)) {
                                                this.solved = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (this.solved) {

                                        for (int idx = 0; idx < 9; ++idx) {
                                            int[] digits = new int[9];
                                            for (int k = 0; k < 9; ++k) {
                                                digits[k] = this.mergedDigits[k * 9 + idx];
                                            }
                                            if (!containsAllDigits(digits)) {
                                                this.solved = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (this.solved) {

                                        for (int idx = 0; idx < 9; ++idx) {
                                            int blockStart = idx / 3 * 27 + idx % 3 * 3;
                                            int[] digits = new int[9];
                                            digits[0] = this.mergedDigits[blockStart];
                                            digits[1] = this.mergedDigits[blockStart + 1];
                                            digits[2] = this.mergedDigits[blockStart + 2];
                                            digits[3] = this.mergedDigits[blockStart + 9];
                                            digits[4] = this.mergedDigits[blockStart + 10];
                                            digits[5] = this.mergedDigits[blockStart + 11];
                                            digits[6] = this.mergedDigits[blockStart + 18];
                                            digits[7] = this.mergedDigits[blockStart + 19];
                                            digits[8] = this.mergedDigits[blockStart + 20];
                                            if (!containsAllDigits(digits)) {
                                                this.solved = false;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // A solved board moves to the solved screen and plays the level-up
                                // cue.
                                if (this.solved) {
                                    this.setSubScreen(7);

                                    MusicPlayer.stop();
                                    OptionStore.playMusic(levelUpCue);
                                    this.spriteA.start();
                                    this.spriteC.start();
                                }
                                break;
                            default:
                                break;
                        }

                        pendingKey = 999;
                    }

                    // The bottom controls use the same -20 shift (topMargin - 21) as the mark and
                    // zoom indicators.
                    int actionButtonY = topMargin - 21;
                    for (int idx = 0; idx < 10; idx++) {
                        // Ten buttons in two rows of five, 35 px apart horizontally and 63 px
                        // vertically; a pressed one gets numBack, then its own digit cut from
                        // numberImage, and button 0 gets xBack and button03 instead.
                        if (this.isPressedIn(68 + idx % 5 * 35 - 1, 291 + idx / 5 * 63 - 1 + actionButtonY, 30, 57)) {

                            graphics.setClip(68 + idx % 5 * 35 - 1, 291 + idx / 5 * 63 - 1 + actionButtonY, 30, 57);
                            graphics.drawImage(numBack, 68 + idx % 5 * 35 - 1, 291 + idx / 5 * 63 - 1 + actionButtonY, Graphics.TOP | Graphics.LEFT);

                            graphics.setClip(75 + idx % 5 * 35, 310 + idx / 5 * 63 + actionButtonY, 13, 18);
                            switch (idx) {
                                case 0:
                                    graphics.setClip(68 + idx % 5 * 35 - 1, 291 + idx / 5 * 63 - 1 + actionButtonY, 30, 57);
                                    graphics.drawImage(xBack, 68 + idx % 5 * 35 - 1, 291 + idx / 5 * 63 - 1 + actionButtonY, Graphics.TOP | Graphics.LEFT);
                                    graphics.drawImage(button03, 75 + idx % 5 * 35 - 1, 310 + idx / 5 * 63 - 1 + 3 + actionButtonY, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 1:
                                    // The whole sheet is drawn shifted so the 13×18 clip shows
                                    // digit idx: for idx 3 the clip starts at x 180 and the sheet
                                    // at x 98, exposing sheet x 82..95 inside the 25-px frame of
                                    // digit 3.
                                    graphics.drawImage(numberImage, 75 + idx % 5 * 35 - 7 - idx * 25 + 1, 310 + idx / 5 * 63 - 5 + actionButtonY, Graphics.TOP | Graphics.LEFT);
                                    break;
                                case 4:
                                    graphics.drawImage(numberImage, 75 + idx % 5 * 35 - 7 - idx * 25 - 1, 310 + idx / 5 * 63 - 5 + actionButtonY, Graphics.TOP | Graphics.LEFT);
                                    break;
                                default:
                                    graphics.drawImage(numberImage, 75 + idx % 5 * 35 - 7 - idx * 25, 310 + idx / 5 * 63 - 5 + actionButtonY, Graphics.TOP | Graphics.LEFT);
                                    break;
                            }
                        }
                    }
                    if (this.releaseX != -9) {
                        actionButtonY = topMargin - 21;

                        // Tapping the mark indicator switches input mode; tapping the zoom
                        // indicator switches zoomToggle (final else); any other tap falls through
                        // to the digit keys, clear key and board.
                        if (this.isReleasedIn(4, 291 + topMargin - 21, markBack.getWidth(), markBack.getHeight())) {
                            this.markMode = !this.markMode;
                        }
                        else if (!this.isReleasedIn(4, 331 + topMargin - 21, zoomBack.getWidth(), zoomBack.getHeight())) {
                            if (this.isReleasedIn(actionButtonY + 266, 291, 17, 22)) {
                                for (int idx = 0; idx < 4; ++idx) {
                                    this.candidates[this.cursorIndex][idx] = 999;
                                }
                                if (this.playerDigits[this.cursorIndex] != 0) {
                                    --filledTotal;
                                    this.playerDigits[this.cursorIndex] = 0;
                                }
                            } else {
                                // The tap path repeats the key path's digit entry and completion
                                // check using pendingKey = digit + KEY_NUM0. The two must be kept
                                // in step. pendingKey is cleared before leaving, so the key handler
                                // does not apply the digit a second time.
                                for (int button = 1; button < 10; button++) {
                                    // Button n sits at column n % 5 and row n / 5, so 1–4 fill the
                                    // top row from column 1 and 5–9 the bottom row.
                                    if (this.isReleasedIn(68 + button % 5 * 35, 291 + button / 5 * 63 + actionButtonY, 30, 57)) {
                                        pendingKey = button % 10 + KEY_NUM0;

                                        if (givenDigits[this.cursorIndex] == 0) {
                                            if (!this.markMode) {
                                                for (int j = 0; j < 4; ++j) {
                                                    this.candidates[this.cursorIndex][j] = 999;
                                                }
                                                if (this.playerDigits[this.cursorIndex] == pendingKey - KEY_NUM0) {
                                                    --filledTotal;
                                                    this.playerDigits[this.cursorIndex] = 0;
                                                }
                                                else {

                                                    if (this.playerDigits[this.cursorIndex] == 0) {
                                                        ++filledTotal;
                                                    }

                                                    this.playerDigits[this.cursorIndex] = pendingKey - KEY_NUM0;
                                                }
                                            }
                                            else {
                                                this.candidateFree = true;
                                                for (int slot = 0; slot < 4; ++slot) {
                                                    if (this.candidates[this.cursorIndex][slot] == pendingKey - KEY_NUM0) {
                                                        this.candidates[this.cursorIndex][slot] = 999;
                                                        this.candidates[this.cursorIndex] = normalizeCandidates(this.candidates[this.cursorIndex]);
                                                        this.candidateFree = false;
                                                    }
                                                }
                                                if (this.candidateFree) {

                                                    if (this.playerDigits[this.cursorIndex] != 0) {
                                                        --filledTotal;
                                                        this.playerDigits[this.cursorIndex] = 0;
                                                    }
                                                    this.candidates[this.cursorIndex][3] = pendingKey - KEY_NUM0;
                                                    this.candidates[this.cursorIndex] = normalizeCandidates(this.candidates[this.cursorIndex]);
                                                }
                                            }
                                        }
                                        this.checkPending = true;
                                        this.solved = false;

                                        if (this.filledTotal == 81) {
                                            this.mergedDigits = new int[81];

                                            for (int j = 0; j < 81; ++j) {

                                                if (this.playerDigits[j] != 0) {
                                                    this.mergedDigits[j] = this.playerDigits[j];
                                                }

                                                if (givenDigits[j] != 0) {
                                                    this.mergedDigits[j] = givenDigits[j];
                                                }
                                            }

                                            this.solved = true;

                                            if (this.solved) {

                                                for (int j = 0; j < 9; ++j) {
                                                    int[] digits = new int[9];
                                                    for (int k = 0; k < 9; ++k) {
                                                        digits[k] = this.mergedDigits[j * 9 + k];
                                                    }
                                                    if (!containsAllDigits(digits)) {
                                                        this.solved = false;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (this.solved) {

                                                for (int j = 0; j < 9; ++j) {
                                                    int[] digits = new int[9];
                                                    for (int k = 0; k < 9; ++k) {
                                                        digits[k] = this.mergedDigits[k * 9 + j];
                                                    }
                                                    if (!containsAllDigits(digits)) {
                                                        this.solved = false;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (this.solved) {

                                                for (int j = 0; j < 9; ++j) {
                                                    int blockStart = j / 3 * 27 + j % 3 * 3;
                                                    int[] digits = new int[9];
                                                    digits[0] = this.mergedDigits[blockStart];
                                                    digits[1] = this.mergedDigits[blockStart + 1];
                                                    digits[2] = this.mergedDigits[blockStart + 2];
                                                    digits[3] = this.mergedDigits[blockStart + 9];
                                                    digits[4] = this.mergedDigits[blockStart + 10];
                                                    digits[5] = this.mergedDigits[blockStart + 11];
                                                    digits[6] = this.mergedDigits[blockStart + 18];
                                                    digits[7] = this.mergedDigits[blockStart + 19];
                                                    digits[8] = this.mergedDigits[blockStart + 20];
                                                    if (!containsAllDigits(digits)) {
                                                        this.solved = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (this.solved) {
                                            this.setSubScreen(7);

                                            MusicPlayer.stop();
                                            OptionStore.playMusic(levelUpCue);
                                            this.spriteA.start();
                                            this.spriteC.start();
                                        }
                                        pendingKey = 999;

                                        break;
                                    }
                                }
                                // The clear key empties the cell in input mode, or removes all its
                                // notes in mark mode.
                                if (this.isReleasedIn(68, 291, 30, 57) && givenDigits[this.cursorIndex] == 0) {
                                    if (!this.markMode) {
                                        for (int slot = 0; slot < 4; ++slot) {
                                            this.candidates[this.cursorIndex][slot] = 999;
                                        }
                                        if (this.playerDigits[this.cursorIndex] != 0) {
                                            --filledTotal;
                                            this.playerDigits[this.cursorIndex] = 0;
                                        }
                                    }
                                    else {
                                        this.candidateFree = true;
                                        for (int slot = 0; slot < 4; ++slot) {
                                            if (this.candidates[this.cursorIndex][slot] != 999) {
                                                this.candidates[this.cursorIndex][slot] = 999;
                                                this.candidateFree = false;
                                            }
                                        }
                                    }
                                }

                                // While the popup is open, a tap inside it selects one of its nine
                                // 38×36 cells; a tap on the board outside it closes the popup. The
                                // popup position repeats drawBlock's placement so taps match what
                                // was drawn.
                                if (this.zoomMode) {
                                    int blockRow = this.cursorIndex / 9 / 3;
                                    int blockCol = this.cursorIndex % 9 / 3;
                                    int zoomX = boardX + cellSize * 3 * blockCol;
                                    int zoomY = boardY + cellSize * 3 * blockRow;
                                    int extraW = cellSize * 3 - this.popupFrameA.getWidth();
                                    int extraH = cellSize * 3 - this.popupFrameA.getHeight();
                                    switch (blockCol) {
                                        case 0:
                                            zoomX -= 2;
                                            break;

                                        case 1:
                                            zoomX += extraW / 2;
                                            break;

                                        case 2:
                                            zoomX += extraW + 2;
                                            break;

                                        default:
                                            break;
                                    }

                                    switch (blockRow) {
                                        case 0:
                                            zoomY -= 2;
                                            break;

                                        case 1:
                                            zoomY += extraH / 2;
                                            break;

                                        case 2:
                                            zoomY += extraH;
                                            zoomY += 2;
                                            break;

                                        default:
                                            break;
                                    }
                                    if (this.isReleasedIn(zoomX, zoomY, this.popupFrameA.getWidth(), this.popupFrameA.getHeight())) {

                                        for (int row = 0; row < 3; ++row) {

                                            for (int k = 0; k < 3; ++k) {

                                                if (this.isReleasedIn(zoomX + k * 38 + 1, zoomY + row * 36 + 1, 39, 36)) {

                                                    // Block row 1, column 2 with popup row 2, column 0
                                                    // gives 27 + 18 + 6 + 0 = 51. The return ends this
                                                    // paint immediately after the selection.
                                                    this.cursorIndex = blockRow * 27 + row * 9 + blockCol * 3 + k;
                                                    this.resetPointer();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    else if (this.isReleasedIn(boardX, boardY, 9 * cellSize, 9 * cellSize)) {

                                        this.zoomMode = false;
                                        this.resetPointer();
                                    }
                                }
                                else {
                                    // Without the popup, a tap on a cell moves the cursor there
                                    // and, when zoomToggle is set, opens the popup for its block.
                                    for (int cell = 0; cell < 81; cell++) {
                                        if (this.isReleasedIn(boardX + cell % 9 * cellSize, boardY + cell / 9 * cellSize, cellSize, cellSize)) {
                                            this.cursorIndex = cell;
                                            if (this.zoomToggle) {
                                                this.zoomMode = true;
                                            }
                                            break;
                                        }
                                    }
                                    // isReleasedIn excludes borders, so a tap exactly on a line
                                    // between cells hits no cell; with zoomToggle set the
                                    // containing block still opens.
                                    if (this.zoomToggle && !this.zoomMode) {

                                        for (int j = 0; j < 3; ++j) {

                                            for (int k = 0; k < 3; ++k) {

                                                // Block row j, column k puts the cursor on j·27 +
                                                // k·3 + 10: block row 1, column 2 gives 43, row 4,
                                                // column 7.
                                                if (this.isReleasedIn(boardX + k * 3 * cellSize, boardY + j * 3 * cellSize, 3 * cellSize, 3 * cellSize)) {

                                                    this.zoomMode = true;
                                                    // centre cell of the tapped block
                                                    this.cursorIndex = j * 27 + k * 3 + 9 + 1;
                                                    j = 3;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {
                            this.zoomToggle = !this.zoomToggle;
                        }
                        // The left soft button pauses the game, recording pauseStart as the key
                        // path does.
                        if (this.checkMenuTap() == 100) {
                            pauseStart = System.currentTimeMillis();
                            setScreen(17);
                        }
                        resetPointer();
                    }
                    break;
                }

                case 7: {
                    if (this.needSetup) {
                        this.animStep = 0;
                        this.needSetup = false;
                        this.spriteA.start();
                        this.spriteC.start();
                        this.banner.startAt((screenWidth - 50) / 2, -30);
                        this.subStep = 0;
                        // Advances the level-list highlight to the next level unless the current
                        // one is the last; passing row 9 moves to row 0 of the next page.
                        // Finishing at page 1, row 9 leads to page 2, row 0, group 0.
                        if (this.pageIndex * 10 + this.levelPage < levelCount - 1) {
                            this.levelPage++;
                        }
                        if (this.levelPage > 9) {
                            this.levelPage = 0;
                            this.pageIndex++;
                            this.pageGroup = this.pageIndex / 3;
                        }
                        loadBackground(1);
                    }
                    if (this.frameReady) {
                        this.frameReady = false;
                        ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX, timerY, this.elapsedMillis / 36000000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + digitWidth, timerY, this.elapsedMillis / 3600000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 1), timerY, digitWidth * 10, timerDigitY, colonWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 1) + colonWidth, timerY, this.elapsedMillis / 600000 % 6 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + digitWidth * 3 + colonWidth, timerY, this.elapsedMillis / 60000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 2) + colonWidth, timerY, digitWidth * 10, timerDigitY, colonWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + (digitWidth << 2) + (colonWidth << 1), timerY, this.elapsedMillis / 10000 % 6 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        ImageClip.drawFrame(graphics, numberImage, timerX + digitWidth * 5 + (colonWidth << 1), timerY, this.elapsedMillis / 1000 % 10 * digitWidth, timerDigitY, digitWidth, digitHeight);
                        NumberRenderer.drawNumber(graphics, numberImage, levelLabelX, levelLabelY, 130, 75, (this.currentLevel + 1) + "", smallDigitW, smallDigitH, 3);
                        ImageClip.drawFrame(graphics, numberImage, groupLabelX, levelLabelY, 130 + this.pageGroup * smallDigitW, smallDigitY, smallDigitW, smallDigitH);
                        ImageClip.drawFrame(graphics, numberImage, boardX + this.cursorIndex % 9 * cellSize, boardY + this.cursorIndex / 9 * cellSize, cursorSrcX, cursorSrcY, cellSize, cellSize);
                        for (int idx = 0; idx < 81; ++idx) {
                            if (givenDigits[idx] != 0) {
                                ImageClip.drawFrame(graphics, numberImage, boardX + idx % 9 * cellSize, boardY + idx / 9 * cellSize, givenDigits[idx] * cellSize, 0, cellSize, cellSize);
                            }
                        }
                        for (int idx = 0; idx < 81; ++idx) {
                            if (this.playerDigits[idx] != 0) {
                                ImageClip.drawFrame(graphics, numberImage, boardX + idx % 9 * cellSize, boardY + idx / 9 * cellSize, this.playerDigits[idx] * cellSize, cellSize, cellSize, cellSize);
                            }
                        }
                        // The solved banner reuses the intro's 40-frame timing with gameOver1–3.
                        int overX = (screenWidth - gameStart1.getWidth()) / 2;
                        int overY = (screenHeight - gameStart1.getHeight()) / 2 - 20;
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        if (this.animStep < 10) {
                            graphics.drawImage(gameOver1, overX, overY - 50 + this.animStep * 5, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(gameOver2, overX, overY + 50 - this.animStep * 5, Graphics.TOP | Graphics.LEFT);
                        }
                        else if (this.animStep < 30) {
                            graphics.drawImage(gameOver1, overX, overY, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(gameOver2, overX, overY, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(gameOver3, overX, overY, Graphics.TOP | Graphics.LEFT);
                        }
                        else if (this.animStep < 40) {
                            graphics.drawImage(gameOver1, overX, overY + (this.animStep - 30) * 5, Graphics.TOP | Graphics.LEFT);
                            graphics.drawImage(gameOver2, overX, overY - (this.animStep - 30) * 5, Graphics.TOP | Graphics.LEFT);
                        }
                        this.animStep++;
                        if (this.animStep >= 40) {
                            this.subStep = 1;
                            pendingKey = 999;
                        }
                        // The banner's final frame records the time, saving scores only for a
                        // first or faster clear, then opens the level list, or the all-cleared
                        // banner once every level has a non-zero best time.
                        if (this.subStep == 1) {
                            // best times are stored in seconds
                            if (bestTimes[this.currentLevel] == 0 || this.elapsedMillis / 1000 < bestTimes[this.currentLevel]) {
                                bestTimes[this.currentLevel] = this.elapsedMillis / 1000;
                                saveScores();
                            }
                            boolean allCleared = true;
                            for (int idx = 0; idx < levelCount; idx++) {
                                if (bestTimes[idx] == 0) {
                                    allCleared = false;
                                    break;
                                }
                            }
                            if (allCleared) {
                                this.setSubScreen(9);
                            }
                            else {
                                this.setScreen(24);
                            }
                        }
                        this.drawSoftButtons(graphics, 3, 0);
                    }
                    this.resetPointer();
                    if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                        this.frameReady = true;
                    }
                    break;
                }

                case 9:
                    if (this.needSetup) {
                        this.needSetup = false;
                    }
                    if (this.frameReady) {
                        this.frameReady = false;
                        // The banner moves through three stages: slide to y 80, step to y 77, then
                        // a 30-count hold; when the last stage completes the credits screen opens.
                        if (this.subStep == 0) {
                            this.subStep = 1;
                            this.banner.startAt((screenWidth - 158) / 2, -20);
                        }
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, screenWidth, screenHeight);
                        if (this.subStep == 1) {
                            if (this.banner.advance(graphics, gameTextImage, new int[][] {
                                    new int[] {0, 0, 1}}, 158, 22, (screenWidth - 158) / 2, 80, 0, 15) >= 2) {
                                this.subStep = 2;
                            }
                        }
                        if (this.subStep == 2) {
                            if (this.banner.advance(graphics, gameTextImage, new int[][] {
                                    new int[] {0, 0, 1}}, 158, 22, (screenWidth - 158) / 2, 77, 0, -1) >= 2) {
                                this.subStep = 3;
                                this.banner.start();
                            }
                        }
                        if (this.subStep == 3) {
                            if (this.banner.advance(graphics, gameTextImage, new int[][] {
                                    new int[] {0, 0, 30}}, 158, 22, (screenWidth - 158) / 2, 80, 0, 1) > 2) {
                                this.banner.stop();
                                this.setScreen(22);
                            }
                        }
                    }
                    this.resetPointer();
                    if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                        this.frameReady = true;
                    }
                    break;

                default:
                    break;
                }
                break;

            case 12:
                if (this.firstEntry) {
                    this.firstEntry = false;
                }
                if (this.needRedraw) {
                    this.needRedraw = false;
                    drawOptionsScreen(graphics, this.menuSelection);
                }
                // The right soft key leaves without saving the language; fire, 5 or the left soft
                // key save it, reload the language images and give the pause menu the new strip.
                if (pendingKey != 999) {
                    this.needRedraw = true;
                    switch (pendingKey) {
                        case -7:
                            setScreen(4);
                            break;
                        case -6: case -5: case KEY_NUM5:
                            saveLanguage();
                            loadLanguageImages();
                            menu.image = this.menuImage;
                            setScreen(4);
                            break;
                        // With row 0 (optionsRow 0) selected, left and right toggle music. With row 1
                        // they cycle the language choice. Up and down pick the row.
                        case -4: case -3: case KEY_NUM4: case KEY_NUM6:
                            if (this.optionsRow == 0) {
                                OptionStore.options[2] = 1 - OptionStore.options[2];
                                OptionStore.save();
                                break;
                            }
                            this.menuSelection++;
                            if (this.menuSelection >= langSlots.length) {
                                this.menuSelection = 0;
                            }
                            break;
                        // Down and up only pick the row; they do not change either setting.
                        case -2:
                            this.optionsRow = 1;
                            break;
                        case -1:
                            this.optionsRow = 0;
                            break;
                        default:
                            break;
                    }
                    pendingKey = 999;
                }
                // Any press or release forces a redraw so pressed frames appear and disappear.
                if (this.pressX != -9 || this.releaseX != -9) {
                    this.needRedraw = true;
                }
                if (this.releaseX != -9) {
                    int langY = menuTop + menuBottom;
                    // Hit boxes: the music button at (89, 111), and the two 32-px arrow buttons 20
                    // px beyond each side of the language name on the row at y 194.
                    if (this.isReleasedIn(89, menuBottom - 1 - 5 - 3, 36, 36)) {
                        OptionStore.options[2] = 1 - OptionStore.options[2];
                        OptionStore.save();
                    }
                    else if (this.isReleasedIn((screenWidth - langImage.getWidth()) / 2 - 20 - 10, langY + 30 - 6, 32, 32)) {
                        this.menuSelection--;
                        if (this.menuSelection < 0) {
                            this.menuSelection = (byte)(langSlots.length - 1);
                        }
                    }
                    else if (this.isReleasedIn((screenWidth + langImage.getWidth()) / 2 + 20 - 10, langY + 30 - 6, 32, 32)) {
                        this.menuSelection++;
                        if (this.menuSelection >= langSlots.length) {
                            this.menuSelection = 0;
                        }
                    }
                    // Left soft button saves and returns, right soft button returns without
                    // saving; the language already shown stays in menuSelection either way.
                    int tap = this.checkMenuTap();
                    if (tap == 100) {
                        saveLanguage();
                        loadLanguageImages();
                        menu.image = this.menuImage;
                        setScreen(4);
                    }
                    else if (tap == 200) {
                        setScreen(4);
                    }
                    resetPointer();
                }
                break;

            case 17:
                // Entering the pause screen syncs the Music label, stops music and resets the
                // 6-3-5-9 progress.
                if (this.firstEntry) {
                    this.firstEntry = false;
                    if (OptionStore.options[2] == 1) {
                        this.menuLabels[4] = "Music:OFF";
                    }
                    else {
                        this.menuLabels[4] = "Music:ON";
                    }
                    this.longSequenceStep = -1;
                    MusicPlayer.stop();
                }
                if (this.needRedraw) {
                    this.needRedraw = false;
                    menu.drawOptions(graphics, OptionStore.options[2] == 0, soundOnImage, soundOffImage, pressX, pressY);
                    drawSoftButtons(graphics, 0, 1);
                }
                if (pendingKey != 999) {
                    this.needRedraw = true;
                    // the key sequences 1-7-9 and 6-3-5-9 toggle the hint modes
                    keyHandling: {
                        // Two counters track the secret sequences. shortSequenceStep tracks 1-7-9:
                        // -1 means none yet, 0 means "1" seen, 1 means "1 7" seen. longSequenceStep
                        // tracks 6-3-5-9: -1, 0, 1, 2 as each key arrives. A completed sequence
                        // toggles hintMode between its mode and -1. A key that does not continue
                        // a sequence clears both counters and also sets hintMode back to -1, so
                        // hints turn off.
                        switch (pendingKey) {
                            // Resuming adds the time since pauseStart to pausedTotal, so the play
                            // clock excludes the pause: paused at 100,000 ms and resumed at
                            // 130,000 ms adds 30,000.
                            case -7:
                                setScreen(11);
                                resumeTime = System.currentTimeMillis();
                                pausedTotal += resumeTime - pauseStart;
                                needSetup = true;
                                break keyHandling;
                            case -6: case -5: case KEY_NUM5:
                                if (this.longSequenceStep == 1) {
                                    this.longSequenceStep = 2;
                                    this.shortSequenceStep = -1;
                                    break keyHandling;
                                }
                                this.shortSequenceStep = -1;
                                this.longSequenceStep = -1;
                                this.hintMode = -1;
                                // The codes handled here are the entries of pauseMenuCodes, in label
                                // order: Resume 11, Reset 23, Save game 18, Help 19, Music -1,
                                // Quit 4.
                                switch (menu.current()) {
                                case -1:
                                    OptionStore.options[2] = 1 - OptionStore.options[2];
                                    if (OptionStore.options[2] == 1) {
                                        this.menuLabels[4] = "Music:OFF";
                                    }
                                    else {
                                        this.menuLabels[4] = "Music:ON";
                                    }
                                    OptionStore.save();
                                    break;
                                case 4:
                                    MusicPlayer.stop();
                                    setScreen(4);
                                    break;
                                case 11:
                                    setScreen(11);
                                    needSetup = true;
                                    resumeTime = System.currentTimeMillis();
                                    pausedTotal += resumeTime - pauseStart;
                                    break;
                                case 18:
                                    setScreen(18);
                                    break;
                                case 19:
                                    setScreen(19);
                                    break;
                                case 23:
                                    setScreen(23);
                                    break;
                                default:
                                    break;
                                }
                                break keyHandling;
                            // Plain break here reaches the reset after the switch, so moving
                            // through the menu also clears both sequences and turns hints off.
                            case -2: case KEY_NUM8:
                                menu.next();
                                break;
                            case -1: case KEY_NUM2:
                                menu.previous();
                                break;
                            case KEY_NUM1:
                                if (this.shortSequenceStep == -1) {
                                    this.shortSequenceStep = 0;
                                    this.longSequenceStep = -1;
                                    break keyHandling;
                                }
                                this.longSequenceStep = -1;
                                this.shortSequenceStep = -1;
                                this.hintMode = -1;
                                break keyHandling;
                            case KEY_NUM3:
                                if (this.longSequenceStep == 0) {
                                    this.longSequenceStep = 1;
                                    this.shortSequenceStep = -1;
                                    break keyHandling;
                                }
                                this.shortSequenceStep = -1;
                                this.longSequenceStep = -1;
                                this.hintMode = -1;
                                break keyHandling;
                            case KEY_NUM6:
                                if (this.longSequenceStep == -1) {
                                    this.longSequenceStep = 0;
                                    this.shortSequenceStep = -1;
                                    break keyHandling;
                                }
                                this.shortSequenceStep = -1;
                                this.longSequenceStep = -1;
                                this.hintMode = -1;
                                break keyHandling;
                            case KEY_NUM7:
                                if (this.shortSequenceStep == 0) {
                                    this.shortSequenceStep = 1;
                                    this.longSequenceStep = -1;
                                    break keyHandling;
                                }
                                this.shortSequenceStep = -1;
                                this.hintMode = -1;
                                this.longSequenceStep = -1;
                                break keyHandling;
                            case KEY_NUM9:
                                if (this.longSequenceStep == 2) {
                                    this.longSequenceStep = -1;
                                    this.shortSequenceStep = -1;
                                    if (this.hintMode != 2) {
                                        this.hintMode = 2;
                                        break keyHandling;
                                    }
                                    this.hintMode = -1;
                                    break keyHandling;
                                }
                                if (this.shortSequenceStep == 1) {
                                    this.shortSequenceStep = -1;
                                    this.longSequenceStep = -1;
                                    if (this.hintMode != 1) {
                                        this.hintMode = 1;
                                        break keyHandling;
                                    }
                                    this.hintMode = -1;
                                    break keyHandling;
                                }
                                // A 9 that completes no sequence also falls through to the reset
                                // below.
                                break;
                            default:
                                break keyHandling;
                        }
                        this.shortSequenceStep = -1;
                        this.longSequenceStep = -1;
                        this.hintMode = -1;
                    }
                    pendingKey = 999;
                }
                if (this.releaseX != -9) {
                    // Taps select an entry by position through OptionMenu.indexAt and act as on
                    // fire; the right soft button resumes play.
                    switch (menu.indexAt(this.releaseX, this.releaseY)) {
                    case -1:
                        OptionStore.options[2] = 1 - OptionStore.options[2];
                        if (OptionStore.options[2] == 1) {
                            menuLabels[4] = "Music:OFF";
                        }
                        else {
                            menuLabels[4] = "Music:ON";
                        }
                        OptionStore.save();
                        break;
                    case 4:
                        MusicPlayer.stop();
                        setScreen(4);
                        break;
                    case 11:
                        setScreen(11);
                        needSetup = true;
                        resumeTime = System.currentTimeMillis();
                        pausedTotal += resumeTime - pauseStart;
                        break;
                    case 18:
                        setScreen(18);
                        break; 
                    case 19:
                        setScreen(19);
                        break; 
                    case 23:
                        setScreen(23);
                        break; 
                    default:
                        break;
                    }
                    int tap = this.checkMenuTap();
                    if (tap == 200) {
                        setScreen(11);
                        resumeTime = System.currentTimeMillis();
                        pausedTotal += resumeTime - pauseStart;
                        needSetup = true;
                    }
                    resetPointer();
                    break;
                }
                this.needRedraw = true;
                break;

            case 18:
                if (this.firstEntry) {
                    this.firstEntry = false;
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                    graphics.setClip(0, 0, screenWidth, screenHeight);

                    // The saving box is drawn once, centred, and the save runs in the same frame;
                    // after 500 ms of frame time the pause menu returns.
                    graphics.drawImage(popupBox, (screenWidth - popupBox.getWidth()) / 2, (screenHeight - popupBox.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(savingImage, (screenWidth - popupBox.getWidth()) / 2 + (popupBox.getWidth() - savingImage.getWidth()) / 2, (screenHeight - popupBox.getHeight()) / 2 + (popupBox.getHeight() - savingImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

                    saveGame();
                }

                if (this.tickElapsed(500, 0)) {
                    setScreen(17);
                }
                break;

            case 19:
                if (this.firstEntry) {
                    this.firstEntry = false;
                    this.helpPage = 0;
                    this.animFrame = 0;
                    loadBackground(0);
                }

                if (this.frameReady) {
                    this.frameReady = false;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    // Each help page is revealed 10 px per frame and stays fully shown once
                    // animFrame·10 reaches the screen height.
                    switch (this.helpPage) {
                        case 0:
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                            ImageClip.drawFrame(graphics, helpPage1, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                            if (this.animFrame * 10 < screenHeight) {
                                ++this.animFrame;
                            }
                            break;
                        case 1:
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                            ImageClip.drawFrame(graphics, helpPage2, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                            if (this.animFrame * 10 < screenHeight) {
                                ++this.animFrame;
                            }
                            break;
                        case 2:
                            ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                            ImageClip.drawFrame(graphics, helpPage3, 0, 0, 0, 0, screenWidth, this.animFrame * 10);
                            if (this.animFrame * 10 < screenHeight) {
                                ++this.animFrame;
                            }
                            break;
                        default:
                            break;
                    }
                    
                    this.drawSoftButtons(graphics, 2, 1);
                }

                if (pendingKey != 999) {
                    switch (pendingKey) {
                        case -7:
                            setScreen(17);
                            break;
                        // Fire moves to the next page and leaves from the last one; down and up
                        // change page without leaving.
                        case -6: case -5:
                            if (this.helpPage < 2) {
                                this.animFrame = 0;
                                ++this.helpPage;
                                break;
                            }
                            setScreen(17);
                            break;
                        case -2: case KEY_NUM8:
                            if (this.helpPage < 2) {
                                this.animFrame = 0;
                                ++this.helpPage;
                            }
                            break;
                        case -1: case KEY_NUM2:
                            if (this.helpPage > 0) {
                                this.animFrame = 0;
                                --this.helpPage;
                            }
                            break;
                        default:
                            break;
                    }
                    pendingKey = 999;
                }
                // Any tap moves to the next page or leaves from the last; a tap on the right soft
                // button leaves at once.
                if (this.releaseX != -9) {
                    if (this.helpPage < 2) {
                        this.animFrame = 0;
                        ++this.helpPage;
                    }
                    else {
                        setScreen(17);
                    }
                    if (this.checkMenuTap() == 200) {
                        setScreen(17);
                    }
                    resetPointer();
                }

                if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                    this.frameReady = true;
                }
                break;

            case 22:
                if (this.firstEntry) {
                    this.firstEntry = false;
                    pendingKey = 999;
                    // Credits open with the scroller loaded with creditLines and the first music
                    // cue; any confirming key sets CreditsScroller.finished, and 500 ms of frame
                    // time after that the main menu returns.
                    this.creditsScreen.setLines(this.creditLines);
                    MusicPlayer.stop();
                    OptionStore.playMusicIfIdle(firstCue);
                }

                if (pendingKey != 999) {

                    switch (pendingKey) {
                    case -7: case -6: case -5: case KEY_NUM5:
                        CreditsScroller.finished = true;
                        break;
                    default:
                        break;
                    }

                    pendingKey = 999;
                }

                this.creditsScreen.render(graphics, this.frameDelta);
                this.drawSoftButtons(graphics, 4, 4);
                if (CreditsScroller.finished && this.tickElapsed(500, 0)) {
                    MusicPlayer.stop();
                    setScreen(4);
                }
                break;

            case 23:
                this.nextScreen = 2;
                this.setScreen(10);
                break;

            case 24: {
                int barWidth = barImage.getWidth();
                int barHeight = barImage.getHeight();
                if (this.firstEntry) {
                    this.firstEntry = false;
                    // pageGroup is re-derived on entry because pageIndex may have moved on the
                    // solved screen.
                    this.pageGroup = this.pageIndex / 3;
                    this.signImage = Image.createImage("/sign.png");
                }
                if (this.needRepaint) {
                    this.needRepaint = false;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    loadBackground(2);
                    ImageClip.drawFrame(graphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    graphics.setColor(795193);
                    graphics.fillRect(0, 0, screenWidth, 20);
                    ImageClip.drawFrame(graphics, this.selectMap, (screenWidth - this.selectMap.getWidth()) / 2, 5, 0, 0, screenWidth, screenHeight);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    ImageClip.drawFrame(graphics, number2, 105, 320, this.pageGroup * 6, 9, 6, 8);
                    // Ten rows 28 px apart from y 34 show level number, page group and best time;
                    // a pressed row gets three pressed frames behind its columns.
                    for (int idx = 0; idx < 10; idx++) {
                        int rowY = 34 + idx * 28;
                        if (this.isPressedIn(14, rowY, barWidth, barHeight)) {
                            graphics.setClip(14, rowY, barWidth, barHeight);

                            this.drawButtonFrame(graphics, true, 14, rowY, 66, 24);
                            this.drawButtonFrame(graphics, true, 84, rowY, 62, 24);
                            this.drawButtonFrame(graphics, true, 150, rowY, 75, 24);
                        }
                        if (idx == this.levelPage) {
                            ImageClip.drawFrame(graphics, barImage, 14, 34 + this.levelPage * 28, 0, 0, barWidth, barHeight);
                        }

                        NumberRenderer.drawNumber(graphics, number2, 37, rowY + 8, 0, 0, (this.pageIndex * 10 + idx + 1) + "", 7, 8, 3);
                        NumberRenderer.drawNumber(graphics, number2, 111, rowY + 8, 0, 0, this.pageGroup + "", 7, 8, 1);
                        // Best times are in seconds: 754 s shows as 00:12:34 through the hour,
                        // ten-minute, minute, ten-second and second digits.
                        int val = bestTimes[this.pageIndex * 10 + idx];
                        if (val > 0) {
                            ImageClip.drawFrame(graphics, number2, 159, rowY + 8, val / 36000 % 10 * 7, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 167, rowY + 8, val / 3600 % 10 * 7, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 175, rowY + 8, 70, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 179, rowY + 8, val / 600 % 10 * 7, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 187, rowY + 8, val / 60 % 10 * 7, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 195, rowY + 8, 70, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 199, rowY + 8, val / 10 % 6 * 7, 0, 7, 8);
                            ImageClip.drawFrame(graphics, number2, 207, rowY + 8, val % 10 * 7, 0, 7, 8);
                        }
                    }
                    
                    // The sign image marks a pressed page arrow, at x 62 or x 156.
                    if (this.isPressedIn(62, 315, 22, 34)) {
                        graphics.setClip(62, 315, 22, 34);
                        graphics.drawImage(this.signImage, 62, 315, Graphics.TOP | Graphics.LEFT);
                    }
                    else if (this.isPressedIn(156, 315, 22, 34)) {
                        graphics.setClip(156, 315, 22, 34);
                        graphics.drawImage(this.signImage, 134, 315, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                    graphics.drawImage(pageImage, (screenWidth - pageImage.getWidth()) / 2, 334, Graphics.TOP | Graphics.LEFT);
                    drawSoftButtons(graphics, 2, 1);
                }

                if (this.tickElapsed((OptionStore.options[1] * 30) + 20, 0)) {
                    this.needRepaint = true;
                }

                if (pendingKey != 999) {
                    switch (pendingKey) {
                        case -7:
                            setScreen(4);
                            break;
                        case -6: case -5: case KEY_NUM5:
                            // Fire starts the highlighted level: currentLevel is set and screen 11
                            // begins directly at board loading, skipping initialisation.
                            this.currentLevel = this.pageIndex * 10 + this.levelPage;
                            this.setScreen(11);
                            this.setSubScreen(2);
                            break;
                        case -4: case KEY_NUM6:
                            // Left and right change page with wrap-around between 0 and 29 and
                            // keep the highlighted row.
                            pageIndex += 1;
                            if (pageIndex > levelCount / 10 - 1) {
                                pageIndex = 0;
                            }
                            pageGroup = (pageIndex / 3);
                            break;
                        case -3: case KEY_NUM4:
                            pageIndex -= 1;

                            if (pageIndex < 0) {
                                pageIndex = (levelCount / 10 - 1);
                            }

                            pageGroup = (pageIndex / 3);
                            break;
                        case -2: case KEY_NUM8:
                            // Down stops at the last level and moves to the next page after row 9;
                            // up stops at level 0 and moves to row 9 of the previous page.
                            if (this.pageIndex * 10 + this.levelPage < levelCount - 1) {
                                this.levelPage += 1;
                            }

                            if (this.levelPage > 9) {
                                this.levelPage = 0;
                                this.pageIndex = this.pageIndex + 1;
                                this.pageGroup = this.pageIndex / 3;
                            }
                            break;
                        case -1: case KEY_NUM2:
                            if (this.pageIndex * 10 + this.levelPage > 0) {
                                this.levelPage--;
                            }

                            if (this.levelPage < 0) {
                                this.levelPage = 9;
                                this.pageIndex--;

                                this.pageGroup = this.pageIndex / 3;
                            }
                            break;
                        default:
                            break;
                    }
                    pendingKey = 999;
                }

                if (this.releaseX != -9) {
                    for (int idx = 0; idx < 10; idx++) {
                        // A row counts only if both press and release fall inside it; the first
                        // tap highlights a row and a second tap on the highlighted row starts it.
                        if (this.isReleasedIn(14, 34 + idx * 28, barWidth, barHeight) && this.isPressedIn(14, 34 + idx * 28, barWidth, barHeight)) {
                            if (this.levelPage == idx) {
                                this.currentLevel = this.pageIndex * 10 + this.levelPage;
                                this.setScreen(11);
                                this.setSubScreen(2);
                            }
                            else {
                                this.levelPage = idx;
                            }
                            break;
                        }
                    }

                    if (this.isReleasedIn(62, 315, 22, 34)) {
                        this.pageIndex--;
                        if (this.pageIndex < 0) {
                            this.pageIndex = (levelCount / 10 - 1);
                        }
                        this.pageGroup = (this.pageIndex / 3);
                    }
                    else if (this.isReleasedIn(156, 315, 22, 34)) {
                        this.pageIndex++;
                        if (this.pageIndex > levelCount / 10 - 1) {
                            this.pageIndex = 0;
                        }
                        this.pageGroup = (this.pageIndex / 3);
                    }
                    // Left soft button starts the highlighted level, right soft button returns to
                    // the main menu.
                    int tap = this.checkMenuTap();
                    if (tap == 100) {
                        this.currentLevel = this.pageIndex * 10 + this.levelPage;
                        this.setScreen(11);
                        this.setSubScreen(2);
                    }
                    else if (tap == 200) {
                        this.setScreen(4);
                    }

                    resetPointer();
                }
                break;
            }

            default:
                break;
            } 

            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the zoom popup for the cursor's 3×3 block: a larger view of its nine cells with
     * digits, conflict marking and notes, and an animated cursor on the selected cell.
     */
    private void drawBlock(Graphics graphics, int index) {
        int blockRow = index / 9 / 3;
        int blockCol = index % 9 / 3;
        // extraW and extraH are 75 minus the popup size. Block column 0 is shifted 2 px left,
        // column 1 centred on the block, column 2 aligned to the block's right edge plus 2 px;
        // rows follow the same rule vertically.
        int extraW = cellSize * 3 - this.popupFrameA.getWidth();
        int extraH = cellSize * 3 - this.popupFrameA.getHeight();
        int zoomX = boardX + cellSize * 3 * blockCol;
        int zoomY = boardY + cellSize * 3 * blockRow;

        switch (blockCol) {
            case 0:
                zoomX -= 2;
                break;

            case 1:
                zoomX += extraW / 2;
                break;

            case 2:
                zoomX += extraW + 2;
                break;

            default:
                break;
        } 

        switch (blockRow) {
            case 0:
                zoomY -= 2;
                break;

            case 1:
                zoomY += extraH / 2;
                break;

            case 2:
                zoomY += extraH;
                zoomY += 2;
                break;

            default:
                break;
        } 

        // Blocks whose row and column sum is even use popupFrameA, the others popupFrameB, giving
        // a checkerboard.
        if ((blockRow + blockCol) % 2 == 0) {
            graphics.drawImage(this.popupFrameA, zoomX, zoomY, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.drawImage(this.popupFrameB, zoomX, zoomY, Graphics.TOP | Graphics.LEFT);
        } 

        // Position of the cursor inside its block: cursor 40 gives subRow (40 - 27) / 9 = 1 and
        // subCol 4 - 3 = 1, the centre cell.
        int subRow = (index - blockRow * 27) / 9;
        int subCol = index % 9 - blockCol * 3;

        graphics.setColor(0, 154, 0);
        graphics.setClip(zoomX + subCol * 38 + 1, zoomY + subRow * 36 + 1, 39, 36);
        graphics.fillRect(zoomX + subCol * 38 + 1, zoomY + subRow * 36 + 1, 39, 36);
        // Six 43-px frames from y 93 of bigNumbers; when the animator finishes it restarts so the
        // popup cursor keeps animating.
        if (1 == this.spriteB.animate(graphics, this.bigNumbers, zoomX + subCol * 38 - 1, zoomY + subRow * 36 - 1, new int[][] {
                        new int[] {43 * 0, 93, 1}, new int[] {43 * 1, 93, 1}, new int[] {43 * 2, 93, 1}, new int[] {43 * 3, 93, 1}, new int[] {43 * 4, 93, 1}, new int[] {43 * 5, 93, 1}}, 43, 41)) {
            this.spriteB.start();
        }
        for (int idx = 0; idx < 3; ++idx) {
            for (int j = 0; j < 3; ++j) {

                int cellIndex = blockRow * 27 + idx * 9 + blockCol * 3 + j;
                // A player digit is drawn from bigNumbers row y 25 and skips the given check;
                // givens come from row y 0.
                if (this.playerDigits[cellIndex] != 0) {
                    ImageClip.drawFrame(graphics, this.bigNumbers, zoomX + j * 38 + 12, zoomY + idx * 36 + 8, this.playerDigits[cellIndex] * 18, 25, 18, 25);
                    continue;
                }
                if (givenDigits[cellIndex] != 0) {
                    ImageClip.drawFrame(graphics, this.bigNumbers, zoomX + j * 38 + 12, zoomY + idx * 36 + 8, givenDigits[cellIndex] * 18, 0, 18, 25);
                }
            }
        }
        // The same row, column and block conflict test as on the board, drawing the digit from
        // bigNumbers row y 50 when it clashes.
        if (givenDigits[this.cursorIndex] == 0 && this.playerDigits[this.cursorIndex] != 0) {

            this.conflictFound = false;
            for (int idx = 0; idx < 9; ++idx) {
                if (this.cursorIndex != this.cursorIndex / 9 * 9 + idx) {
                    if (this.playerDigits[this.cursorIndex] == givenDigits[this.cursorIndex / 9 * 9 + idx] || this.playerDigits[this.cursorIndex] == this.playerDigits[this.cursorIndex / 9 * 9 + idx]) {
                        this.conflictFound = true;
                    }
                }
            }

            for (int idx = 0; idx < 9; ++idx) {
                if (this.cursorIndex != this.cursorIndex % 9 + idx * 9) {
                    if (this.playerDigits[this.cursorIndex] == givenDigits[this.cursorIndex % 9 + idx * 9] || this.playerDigits[this.cursorIndex] == this.playerDigits[this.cursorIndex % 9 + idx * 9]) {
                        this.conflictFound = true;
                    }
                }
            }

            for (int idx = 0; idx < 3; ++idx) {
                for (int j = 0; j < 3; ++j) {

                    if (this.cursorIndex != (this.cursorIndex / 9 / 3 * 3 + idx) * 9 + this.cursorIndex % 9 / 3 * 3 + j) {

                        if (this.playerDigits[this.cursorIndex] == givenDigits[(this.cursorIndex / 9 / 3 * 3 + idx) * 9 + this.cursorIndex % 9 / 3 * 3 + j] || this.playerDigits[this.cursorIndex] == this.playerDigits[(this.cursorIndex / 9 / 3 * 3 + idx) * 9 + this.cursorIndex % 9 / 3 * 3 + j]) {
                            this.conflictFound = true;
                        }
                    }
                }
            }
            if (this.conflictFound) {
                ImageClip.drawFrame(graphics, this.bigNumbers, zoomX + subCol * 38 + 12, zoomY + subRow * 36 + 8, this.playerDigits[this.cursorIndex] * 18, 50, 18, 25);
            }
        }

        // noteIdx walks the block's nine cells; notes use a 2×2 layout with 15 px and 17 px steps
        // and stop at the first empty slot.
        for (int idx = 0; idx < 9; idx++) {
            int noteIdx = blockRow * 27 + idx / 3 * 9 + blockCol * 3 + idx % 3;
            for (int k = 0; k < 4; k++) {
                if (this.candidates[noteIdx][k] != 999) {
                    ImageClip.drawFrame(graphics, this.bigNumbers, zoomX + idx % 3 * 38 + 7 + k % 2 * 15, zoomY + idx / 3 * 36 + 4 + k / 2 * 17, this.candidates[noteIdx][k] * 12, 77, 11, 15);
                }
                else {
                    break;
                }
            }
        }
    }

    /**
     * Draws three rows of nine digits inside the fixed box at (43, 100), with dotted lines between
     * cells, then advances sampleRow so each redraw of the main menu shows the next three rows.
     */
    private void drawSampleGrid(Graphics graphics, int startX, int startY) {
        graphics.setColor(0x019BE4);
        graphics.drawRect(43, 100, 154, 52);
        graphics.setStrokeStyle(Graphics.DOTTED);

        for (int idx = 1; idx < 9; idx++) {
            // Vertical dotted lines every 17 px; only the two horizontal lines between the three
            // rows are drawn.
            graphics.drawLine(43 + idx * 17, 100, 43 + idx * 17, 152);
            if (idx < 3) {
                graphics.drawLine(43, 100 + idx * 17, 197, 100 + idx * 17);
            }
        }
        graphics.setStrokeStyle(Graphics.SOLID);
        for (int idx = 0; idx < 9; idx++) {
            drawDigit(graphics, digitTable[this.sampleRow][idx], 43 + 5 + idx * 17, 104);
            drawDigit(graphics, digitTable[this.sampleRow + 1][idx], 43 + 5 + idx * 17, 121);
            drawDigit(graphics, digitTable[this.sampleRow + 2][idx], 43 + 5 + idx * 17, 138);
        }
        // Cycles sampleRow through 0, 3, 6, so each repaint shows the next three rows of digitTable.
        this.sampleRow += 3;
        if (this.sampleRow > 6) {
            this.sampleRow = 0;
        }
    }

    /**
     * Clips to one 7×10 cell and shifts the strip left by digit·7, so digit 4 shows strip x
     * 28..34.
     */
    private static void drawDigit(Graphics graphics, int digit, int x, int y) {
        graphics.setClip(x, y, 7, 10);
        graphics.drawImage(digitSheet, x - digit * 7, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills the body and 1-px side columns inset by one pixel top and bottom, leaving the four
     * corner pixels empty, then draws an inner bevel in a second colour; pressed buttons use the
     * brighter pair. The filled area reaches x + width, one pixel past width.
     */
    public static void drawButtonFrame(Graphics graphics, boolean isPressed, int x, int y, int width, int height) {
        if (isPressed) {
            graphics.setColor(0x0092FF);
        }
        else {
            graphics.setColor(0x0166B9);
        } 

        graphics.fillRect(x + 1, y, width - 1, height);
        graphics.fillRect(x, y + 1, 1, height - 2);
        graphics.fillRect(x + width, y + 1, 1, height - 2);
        if (isPressed) {
            graphics.setColor(0x00DBFF);
        }
        else {
            graphics.setColor(0x018BBB);
        } 

        graphics.fillRect(x + 1, y + 2, 1, height - 4);
        graphics.fillRect(x + width - 1, y + 2, 1, height - 4);
        graphics.fillRect(x + 2, y + 1, width - 3, 1);
        graphics.fillRect(x + 2, y + height - 2, width - 3, 1);
    }

    /**
     * Fills the board area behind the grid lines during the intro.
     */
    private static void drawBoardBackground(Graphics graphics) {
        graphics.setColor(0x204C8C);
        graphics.fillRect(6, 33 + topMargin, 228, 226);
    }

    /**
     * Draws the options screen: background, the Music label row of menuImage with the sound toggle
     * button, a heading row of menuBackground, the active language's row of selectImage, arrow
     * buttons and the highlighted language name.
     */
    private void drawOptionsScreen(Graphics graphics, int highlight) {
        int btnY = menuBottom;

        int langY = menuTop + menuBottom;

        // menuImage stacks one row per pause-menu entry (6), so this is one row's height.
        int itemHeight = (this.menuImage.getHeight() + 1) / this.pauseMenuCodes.length;

        loadBackground(0);

        loadCommonImages();
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.drawSoftButtons(graphics, 2, 1);

        graphics.setClip(30, btnY, menuImage.getWidth(), itemHeight);
        // Per-language shift of the label strip: 5 px for language 0, 22 px for 4, 21 px for 6.
        int labelShift = 0;
        switch (this.langIndex) {
            case 0: 
                labelShift = 5;
                break;
            case 4: 
                labelShift = 22;
                break;
            case 6: 
                labelShift = 21;
                break;
            default:
                break;
        }

        // Shifting the strip up four rows shows row 4, the Music entry.
        graphics.drawImage(menuImage, 30 - labelShift, btnY - (itemHeight << 2), Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(16711680);

        this.drawButtonFrame(graphics, this.isPressedIn(89, btnY - 1 - 5 - 3, 36, 36), 109, btnY - 1 - 5 - 3, 32, 32);
        if (OptionStore.options[2] == 0) {
            graphics.drawImage(soundOnImage, 120, btnY - 1, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.drawImage(soundOffImage, 120, btnY - 1, Graphics.TOP | Graphics.LEFT);
        }

        // Heading cut from row 2 of the five-row menuBackground strip.
        int labelHeight = (this.menuBackground.getHeight() + 1) / this.menuScreens.length;

        graphics.setClip(0, 50, screenWidth, labelHeight);
        graphics.drawImage(this.menuBackground, screenWidth / 2, 50 - (labelHeight << 1), Graphics.HCENTER | Graphics.TOP);

        int optionHeight = (this.selectImage.getHeight() + 1) / languageCodes.length;

        graphics.setClip(0, langY, screenWidth, optionHeight);
        // selectImage stacks one row per language; shifting by langIndex rows shows the active
        // one.
        graphics.drawImage(selectImage, 30, langY - this.langIndex * optionHeight, Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        this.drawButtonFrame(graphics, this.isPressedIn((screenWidth - langImage.getWidth()) / 2 - 20 - 10, langY + 30 - 6, 32, 32), (screenWidth - langImage.getWidth()) / 2 - 20 - 10, langY + 30 - 6, 32, 32);
        this.drawButtonFrame(graphics, this.isPressedIn((screenWidth + langImage.getWidth()) / 2 + 20 - 10, langY + 30 - 6, 32, 32), (screenWidth + langImage.getWidth()) / 2 + 20 - 10, langY + 30 - 6, 32, 32);
        // Each arrow clip is half the arrow image wide, so the left arrow is the image's left half
        // and the right arrow its right half.
        graphics.setClip((screenWidth - langImage.getWidth()) / 2 - 20, langY + 30, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight());
        graphics.drawImage(this.arrowImage, (screenWidth - langImage.getWidth()) / 2 - 20 - this.arrowImage.getWidth() / 2, langY + 30, Graphics.TOP | Graphics.LEFT);
        graphics.setClip((screenWidth + langImage.getWidth()) / 2 + 20, langY + 30, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight());
        graphics.drawImage(this.arrowImage, (screenWidth + langImage.getWidth()) / 2 + 20, langY + 30, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, langY + 30, screenWidth, (this.langImage.getHeight() + 1) / languageCodes.length);
        // Shows the langImage row for the highlighted language. The anchor centres it, with
        // langTextOffsets nudging the centre per language.
        graphics.drawImage(langImage, screenWidth / 2 + langTextOffsets[langSlots[highlight]] / 2 + 5, langY + 30 - langSlots[highlight] * (this.langImage.getHeight() + 1) / languageCodes.length, Graphics.HCENTER | Graphics.TOP);

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Records only the key code; paint handles it on its next pass and clears it to 999.
     */
    protected final void keyPressed(int keyCode) {
        pendingKey = keyCode;
    }

    /**
     * Pointer callbacks only store coordinates; paint reads them and resetPointer clears them.
     */
    protected final void pointerPressed(int x, int y) {
        pressX = x;
        pressY = y;
    }

    protected final void pointerReleased(int x, int y) {
        releaseX = x;
        releaseY = y;
    }

    /**
     * Strict inequalities leave borders out: a box at x 10 with width 20 accepts x 11..29, and the
     * -9 'no press' value never falls inside a box on screen.
     */
    private boolean isPressedIn(int x, int y, int width, int height) {
        return (x < pressX && pressX < x + width &&
                y < pressY && pressY < y + height);
    }

    private boolean isReleasedIn(int x, int y, int width, int height) {
        return (x < releaseX && releaseX < x + width &&
                y < releaseY && releaseY < y + height);
    }

    /**
     * Enters a new top-level screen; firstEntry, needRedraw and needRepaint make the next paint do
     * that screen's setup and a full redraw.
     */
    private void setScreen(int screen) {
        this.firstEntry = true;
        this.needRedraw = true;
        this.needRepaint = true;
        this.screen = screen;
    }

    /**
     * Switches the game phase within screen 11 and arms needSetup and frameReady so the new phase
     * sets up and draws on the next paint; subStep restarts at 0.
     */
    private void setSubScreen(int subScreen) {
        this.needSetup = true;
        this.frameReady = true;
        this.subStep = 0;

        this.subScreen = subScreen;
    }

    /**
     * Adds frameDelta to the one shared accumulator and reports true, resetting it, once the total
     * exceeds interval. With interval 80 and deltas of 30 it returns false, false, true. Every
     * call adds frameDelta, so calling it more than once in a frame advances it more than once.
     */
    private boolean tickElapsed(int interval, int unused) {
        timers[0] += frameDelta;
        if (timers[0] > interval) {
            timers[0] = 0L;
            return true;
        }
        return false;
    }

    /**
     * Clears the thread reference only.
     */
    final synchronized void stop() {
        this.gameThread = null;
    }

    /**
     * When the display is hidden during play, the game pauses as the pause key does, recording
     * pauseStart so the hidden time is left off the clock, and stops the music.
     */
    public final void hideNotify() {
        if (screen == 11 && subScreen == 6) {
            pauseStart = System.currentTimeMillis();
            setScreen(17);
            MusicPlayer.stop();
        }
    }

    /**
     * First turns any value outside 1..9 into 999, then sorts the four slots ascending in place,
     * so notes come first and empty slots last. {2, 5, 999, 3} becomes {2, 3, 5, 999}. Returns the
     * same array it was given.
     */
    private static int[] normalizeCandidates(int[] candidates) {
        for (int idx = 0; idx < 4; ++idx) {
            if ((candidates[idx] < 1 || candidates[idx] > 9) &&
                candidates[idx] != 999) {

                candidates[idx] = 999;
            }
        }

        for (int idx = 0; idx < 3; ++idx) {

            for (int k = idx + 1; k < 4; ++k) {

                if (candidates[idx] > candidates[k]) {

                    int temp = candidates[idx];
                    candidates[idx] = candidates[k];
                    candidates[k] = temp;
                }
            }
        }

        return candidates;
    }

    /**
     * Writes all levelCount best times as 4-byte ints, 1200 bytes, into record 1 of the score
     * store, creating the record on first save; failures are ignored.
     */
    private void saveScores() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bytes);
        try {
            for (int idx = 0; idx < levelCount; idx++) {
                stream.writeInt(this.bestTimes[idx]);
            }
        }
        catch (Exception e) {
        }
        byte[] data = bytes.toByteArray();

        try {
            RecordStore store = RecordStore.openRecordStore(scoreStoreName, true);
            if (store.getNumRecords() < 1) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    /**
     * Reads record 1 of the score store back into bestTimes; if the store is empty nothing
     * changes, and a record shorter than expected fills only the leading entries before the read
     * exception ends the loop.
     */
    private void loadScores() {
        int recordSize = -1;
        byte[] data = null;

        try {
            RecordStore store = RecordStore.openRecordStore(scoreStoreName, true);
            if (store.getNumRecords() > 0) {
                recordSize = store.getRecordSize(1);
                data = new byte[recordSize];
                store.getRecord(1, data, 0);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }

        if (recordSize > 0) {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(bytes);
            try {
                for (int idx = 0; idx < levelCount; idx++) {
                    this.bestTimes[idx] = stream.readInt();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Serialises the game as ints: level, page group, cursor, mark mode as 1 or -1, the two
     * counts, one record per placed digit, one per cell with notes, then elapsedMillis. loadGame
     * must read them in this exact order.
     */
    private void saveGame() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bytes);
        try {
            stream.writeInt(this.currentLevel);
            stream.writeInt(this.pageGroup);
            stream.writeInt(this.cursorIndex);
            if (this.markMode) {
                stream.writeInt(1);
            }
            else {
                stream.writeInt(-1);
            }
            this.filledCount = 0;

            this.noteCount = 0;

            for (int idx = 0; idx < 81; ++idx) {

                if (this.playerDigits[idx] != 0) {
                    ++this.filledCount;
                }

                // Notes are sorted, so a cell has at least one note exactly when slot 0 is not
                // 999.
                if (this.candidates[idx][0] != 999) {
                    ++this.noteCount;
                }
            }

            stream.writeInt(this.filledCount);
            stream.writeInt(this.noteCount);
            // each digit is stored as cell * 10 + digit
            for (int idx = 0; idx < 81; ++idx) {
                if (this.playerDigits[idx] != 0) {
                    stream.writeInt(idx * 10 + this.playerDigits[idx]);
                }
            }

            // each note set is stored as cell * 10000 followed by four digits, 0 for an empty slot
            for (int idx = 0; idx < 81; ++idx) {
                if (this.candidates[idx][0] != 999) {
                    int[] values = new int[4];
                    for (int k = 0; k < 4; ++k) {
                        values[k] = this.candidates[idx][k];
                    }

                    for (int k = 0; k < 4; ++k) {

                        if (values[k] == 999) {
                            values[k] = 0;
                        }
                    }
                    // Notes 2, 5 in cell 12 give 120000 + 2000 + 500 = 122500; the 999 slots were
                    // turned into 0 just before.
                    stream.writeInt(idx * 10000 + values[0] * 1000 + values[1] * 100 + values[2] * 10 + values[3]);
                }
            }
            stream.writeInt(this.elapsedMillis);
        }
        catch (Exception e) {
        }
        byte[] data = bytes.toByteArray();

        try {
            RecordStore store = RecordStore.openRecordStore(gameStoreName, true);
            if (store.getNumRecords() < 1) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    /**
     * Reads the layout written by saveGame. Only the level number is range-checked; the digit and
     * note counts decide how many records follow, and the saved elapsedMillis becomes bonusTime so
     * the clock continues. Any read failure stops early and leaves the values read so far.
     */
    private void loadGame() {
        int dataLength = -1;
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(gameStoreName, true);
            if (store.getNumRecords() > 0) {
                dataLength = store.getRecordSize(1);
                data = new byte[dataLength];
                store.getRecord(1, data, 0);
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
        if (dataLength > 0) {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(bytes);
            try {
                int value = 0;
                if ((value = stream.readInt()) < levelCount && value > -1) {
                    this.currentLevel = value;
                }
                this.pageGroup = stream.readInt();
                this.cursorIndex = stream.readInt();
                if ((value = stream.readInt()) == 1) {
                    this.markMode = true;
                }
                else if (value == -1) {
                    this.markMode = false;
                }
                this.filledCount = stream.readInt();
                this.noteCount = stream.readInt();
                for (int idx = 0; idx < this.filledCount; idx++) {
                    value = stream.readInt();
                    // 407 restores digit 7 in cell 40.
                    this.playerDigits[value / 10] = value % 10;
                }
                for (int idx = 0; idx < this.noteCount; idx++) {
                    value = stream.readInt();
                    // 122500 decodes to cell 12 with slots 2, 5, 0, 0; the zero slots become 999
                    // below.
                    this.candidates[value / 10000][0] = value % 10000 / 1000;
                    this.candidates[value / 10000][1] = value % 1000 / 100;
                    this.candidates[value / 10000][2] = value % 100 / 10;
                    this.candidates[value / 10000][3] = value % 10;
                    if (value % 10000 / 1000 == 0) {
                        this.candidates[value / 10000][0] = 999;
                    }
                    if (value % 1000 / 100 == 0) {
                        this.candidates[value / 10000][1] = 999;
                    }
                    if (value % 100 / 10 == 0) {
                        this.candidates[value / 10000][2] = 999;
                    }
                    if (value % 10 == 0) {
                        this.candidates[value / 10000][3] = 999;
                    }
                }
                this.bonusTime = stream.readInt();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Clears the givens, then reads the 81 characters of line currentLevel from the puzzle
     * resource. Any exception leaves the board all empty.
     */
    private void loadPuzzle() {
        for (int idx = 0; idx < 81; idx++) {
            givenDigits[idx] = 0;
        }
        try {
            // each puzzle line holds 81 digits plus a line terminator
            long offset = 83 * currentLevel;
            InputStream stream = this.getClass().getResourceAsStream(puzzleFile);
            // Level 2 starts at byte 166. If the skip falls short, the givens stay all zero.
            // Character '0' becomes 0, which marks an empty cell.
            if (stream.skip(offset) == offset) {
                for (int idx = 0; idx < 81; ++idx) {
                    // Each character becomes its digit value by subtracting '0', so '7' gives 7.
                    givenDigits[idx] = stream.read() - '0';
                }
            }
            stream.close();
            System.gc();
        }
        catch (Exception e) {}
    }

    /**
     * Returns true only if each digit 1..9 appears among the nine entries; it stops at the first
     * missing digit. With nine entries this means each appears exactly once.
     */
    private static boolean containsAllDigits(int[] digits) {
        boolean foundDigit = false;
        for (int idx = 1; idx < 10; ++idx) {
            foundDigit = false;

            for (int j = 0; j < 9; ++j) {

                if (digits[j] == idx) {
                    foundDigit = true;
                    break;
                }
            }

            if (!foundDigit) {
                return foundDigit;
            }
        }
        return foundDigit;
    }
}
