/*
 * Draws help text in two ways on a screen of fixed size. paintPage shows the text a page at a time
 * with a scroll bar, and the static scrollDown and scrollUp step through the pages. paintScrolling
 * rolls the text upward like credits, one step for every 100 ms of passed time. setLines must run
 * before either paint method, because both read lines. Most of the state is static, so every
 * instance shares the page, the scroll position and the timing, and paintPage draws only while
 * repaintNeeded is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class HelpScreen {

    private int height = 0;
    private int width = 0;
    private String[] lines;
    private static int pageCounter = 0;
    private static int titleHeight = 30;
    private static int lineTextHeight = 15;
    private static int lineGap = 2;
    private static int textColor = 0xf7ff1a;
    private static boolean repaintNeeded = true;
    private static int scrollBarWidth = 5;
    private static int scrollBarColor = 0xf7ff1a;
    private static int padding = 4;
    /**
     * Set to minus one line height, so the rolling text is laid out from one line above the top
     * edge.
     */
    private static int startYOffset = 0 - lineTextHeight;
    private static int topLine = 0;
    private static int scrollPosition = 0;
    private static int elapsed = 0;
    public static boolean scrolledToEnd = false;
    /**
     * height is still 0 when this runs, so scrollY starts at 0 until setLines resets it to half
     * the height.
     */
    private int scrollY = height / 2;
    private static boolean centerText = true;

    public HelpScreen(int aWidth, int aHeight) {
        width = aWidth;
        height = aHeight;
    }

    public final void setLines(String[] aLines) {
        repaintNeeded = true;

        topLine = 0;
        scrollPosition = 0;
        elapsed = 0;
        scrolledToEnd = false;
        scrollY = height / 2;

        lines = aLines;

        centerText = true;
    }

    /**
     * Changes only the counters. paintPage clamps them to 0..numPages-1 on its next draw, so calls
     * past either end settle at the first or last page.
     */
    public static void scrollDown() {
        repaintNeeded = true;
        topLine++;
        scrollPosition += 1;
    }

    public static void scrollUp() {
        repaintNeeded = true;
        topLine--;
        scrollPosition -= 1;
    }

    public final void paintPage(Graphics g, Image img) {
        if (repaintNeeded) {
            int lineHeight = lineTextHeight + lineGap;
            // Rows that fit below the 30-pixel title with a 15-pixel bottom margin. For example,
            // height 208 gives (208-15-30)/17 = 9 rows.
            int linesPerPage = (height - 15 - titleHeight) / lineHeight;

            int numPages;
            // Ceiling division: 20 lines at 9 per page gives 20/9+1 = 3 pages, and 18 lines gives
            // exactly 2.
            if (lines.length % linesPerPage == 0) {
                numPages = lines.length / linesPerPage;
            } else {
                numPages = lines.length / linesPerPage + 1;
            }
            // In this method topLine is a page number rather than a line number.
            if (topLine > numPages - 1) {
                topLine = numPages - 1;
            } else if (topLine < 0) {
                topLine = 0;
            }

            g.setClip(0, 0, SudokuCanvas.screenWidth, SudokuCanvas.screenHeight);
            g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);

            g.setColor(255, 255, 255);
            // The white track runs from y 30 down to 15 pixels above the bottom edge, 9 pixels in
            // from the right.
            g.fillRect(width - 9, 30, scrollBarWidth, height - 30 - 15);
            g.setColor(scrollBarColor);

            int scrollBarThumbY = 0;
            if (scrollPosition > numPages - 1) {
                scrollPosition = numPages - 1;
            } else if (scrollPosition < 0) {
                scrollPosition = 0;
            }
            // The thumb moves over the track minus its own 10 pixels; e.g. height 208, 3 pages,
            // page 1 gives 1 * 151 / 2 = 75. A single page keeps the thumb at the top.
            if (numPages > 1) {
                scrollBarThumbY = scrollPosition * ((height - 30 - 15 - 2) - 10) / (numPages - 1);
            }
            g.setColor(8, 133, 203);
            g.fillRect(width - 8, 30 + scrollBarThumbY + 1, scrollBarWidth - 2, 10);

            textColor = 0xffffff;
            g.setColor(textColor);
            g.drawString("Help", 88, 3, Graphics.HCENTER | Graphics.TOP);

            // Stops after linesPerPage rows or at the end of lines, so the last page may be short.
            for (int i = 0; (i < linesPerPage) && (topLine * linesPerPage + i < lines.length); i++) {
                int lineWidth = g.getFont().stringWidth(lines[topLine * linesPerPage + i]);
                // Centers the line in the width that is left beside the scroll bar. Lines wider
                // than that start at 0, and when centerText is false they start at 0 too.
                int x = (width - lineWidth - scrollBarWidth - 1) / 2;
                if (x < 0) {
                    x = 0;
                }
                if (!centerText) {
                    x = 0;
                }
                // The box is exactly the line's width, so the x above sets the horizontal place
                // and the box only centers the text vertically in its 15-pixel row.
                Painter.drawCenteredText(g, lines[topLine * linesPerPage + i], textColor, x, titleHeight + i * lineHeight, lineWidth, lineTextHeight);
            }
        }
    }

    /**
     * millis is added to a counter, and a step runs only once 100 has built up; the counter then
     * restarts. Nothing moves after scrolledToEnd.
     */
    public final void paintScrolling(Graphics g, long millis) {
        // Time is summed across calls, so short frames still add up to one step.
        elapsed = (int) (elapsed + millis);
        if (elapsed < 100 || scrolledToEnd) {
            return;
        }
        elapsed = 0;
        int lineHeight = lineTextHeight + lineGap;
        // Enough rows to cover the screen plus two spare. For example, height 208 gives
        // (208+15)/17+2 = 15.
        int linesPerScreen = (height - startYOffset) / lineHeight + 2;

        g.setClip(0, 0, width, height);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);

        textColor = 0xffffff;

        for (int i = 0; i < linesPerScreen; i++) {
            if (topLine + i < lines.length) {
                int lineWidth = g.getFont().stringWidth(lines[topLine + i]);
                int x = (width - lineWidth) / 2;
                if (x < 0) {
                    x = 0;
                }
                Painter.drawCenteredText(g, lines[topLine + i], textColor, x, startYOffset + scrollY + i * lineHeight, lineWidth, lineTextHeight);
            }
        }
        // The text rises 2 pixels per step. When scrollY reaches 0, it is reset to one line height
        // and topLine moves on by one, so the next line takes over the same place.
        scrollY -= 2;
        if (scrollY <= 0) {
            scrollY = lineHeight;
            topLine++;
        }
        // Stops once about half a screen of lines is left. For example, 40 lines and 15 rows give
        // a last topLine of 40-7-1 = 32, after which nothing moves.
        if (topLine > lines.length - (linesPerScreen / 2) - 1) {
            topLine = lines.length - (linesPerScreen / 2) - 1;
            scrolledToEnd = true;
        }
    }
}
