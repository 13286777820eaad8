/*
 * Static drawing helpers: text centered in a box, filled triangular arrows in two sizes, and
 * numbers drawn digit by digit from a sprite strip. Each method sets its own clip and color on g
 * and leaves them set, so code that draws afterwards must set its own.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

    public static void drawCenteredText(Graphics g, String text, int color, int x,
            int y, int boxWidth, int boxHeight) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        int labelWidth = g.getFont().stringWidth(text);
        int labelHeight = g.getFont().getHeight();

        // Centers by splitting the spare room evenly. For example, a 60-pixel box and a 40-pixel
        // label give dx = x+10. A label wider than the box gets a negative offset and is cut by
        // the clip.
        int dx = x + (boxWidth - labelWidth) / 2;
        int dy = y + (boxHeight - labelHeight) / 2;

        g.setClip(x, y, boxWidth, boxHeight);
        g.setColor(color);
        g.drawString(text, dx, dy, 0);
    }

    /**
     * direction 0 points left, 1 right, 2 up and 3 down. Any other value draws nothing but still
     * sets the color and the 9 by 12 clip. The arrow is filled with lines that widen by 1 pixel on
     * each side per step, then its three edges are outlined in highlightColor.
     */
    public static void drawArrow(Graphics g, int x, int y, int direction, int fillColor,
            int highlightColor) {
        g.setColor(fillColor);

        int clipWidth = 9;
        int clipHeight = 12;

        g.setClip(x, y, clipWidth, clipHeight);

        switch (direction) {
            case 0:
                for (int col = 0; col < 5; col++) {
                    g.drawLine(x + col, y + 4 - col, x + col, y + 4 + col);
                }
                g.setColor(highlightColor);
                g.drawLine(x, y + 4, x + 4, y);
                g.drawLine(x, y + 4, x + 4, y + 8);
                g.drawLine(x + 4, y, x + 4, y + 8);
                break;
            case 1:
                for (int col = 0; col < 5; col++) {
                    g.drawLine(x + col, y + col, x + col, y + 8 - col);
                }
                g.setColor(highlightColor);
                g.drawLine(x, y, x + 4, y + 4);
                g.drawLine(x, y + 8, x + 4, y + 4);
                g.drawLine(x, y, x, y + 8);
                break;
            case 2:
                for (int row = 0; row < 5; row++) {
                    g.drawLine(x + 4 - row, y + row, x + 4 + row, y + row);
                }
                g.setColor(highlightColor);
                g.drawLine(x + 4, y, x, y + 4);
                g.drawLine(x + 4, y, x + 8, y + 4);
                g.drawLine(x, y + 4, x + 8, y + 4);
                break;
            case 3:
                for (int row = 0; row < 5; row++) {
                    g.drawLine(x + row, y + row, x + 8 - row, y + row);
                }
                g.setColor(highlightColor);
                g.drawLine(x, y, x + 4, y + 4);
                g.drawLine(x + 8, y, x + 4, y + 4);
                g.drawLine(x, y, x + 8, y);
                break;
        }
    }

    /**
     * The box top is fixed at y 177, so only x places this arrow. direction uses the same codes as
     * drawArrow, and the triangle is 5 pixels across instead of 9.
     */
    public static void drawSmallArrow(Graphics g, int text, int x, int y, int direction,
            int fillColor, int highlightColor) {
        g.setColor(fillColor);

        int boxX, boxY = 177;

        boxX = x;

        g.setClip(boxX, boxY, 9, 12);

        switch (direction) {
            case 0:
                for (int col = 0; col < 3; col++) {
                    g.drawLine(boxX + col, boxY + 2 - col, boxX + col, boxY + 2 + col);
                }
                g.setColor(highlightColor);
                g.drawLine(boxX, boxY + 2, boxX + 2, boxY);
                g.drawLine(boxX, boxY + 2, boxX + 2, boxY + 4);
                g.drawLine(boxX + 2, boxY, boxX + 2, boxY + 4);
                break;
            case 1:
                for (int col = 0; col < 3; col++) {
                    g.drawLine(boxX + col, boxY + col, boxX + col, boxY + 4 - col);
                }
                g.setColor(highlightColor);
                g.drawLine(boxX, boxY, boxX + 2, boxY + 2);
                g.drawLine(boxX, boxY + 4, boxX + 2, boxY + 2);
                g.drawLine(boxX, boxY, boxX, boxY + 4);
                break;
            case 2:
                for (int row = 0; row < 3; row++) {
                    g.drawLine(boxX + 2 - row, boxY + row, boxX + 2 + row, boxY + row);
                }
                g.setColor(highlightColor);
                g.drawLine(boxX + 2, boxY, boxX, boxY + 2);
                g.drawLine(boxX + 2, boxY, boxX + 4, boxY + 2);
                g.drawLine(boxX, boxY + 2, boxX + 4, boxY + 2);
                break;
            case 3:
                for (int row = 0; row < 3; row++) {
                    g.drawLine(boxX + row, boxY + row, boxX + 4 - row, boxY + row);
                }
                g.setColor(highlightColor);
                g.drawLine(boxX, boxY, boxX + 2, boxY + 2);
                g.drawLine(boxX + 4, boxY, boxX + 2, boxY + 2);
                g.drawLine(boxX, boxY, boxX + 4, boxY);
                break;
        }
    }

    public static void drawNumber(Graphics g, Image img, int x, int y, int clipX, int clipY,
            String text, int charWidth, int charHeight, int minLength) {
        // An empty string draws nothing and leaves the clip untouched.
        if (text.equals("")) {
            return;
        }
        // Pads with leading zeros. For example, "7" with minLength 3 becomes "007".
        if (text.length() < minLength) {
            int padCount = minLength - text.length();
            for (int i = 0; i < padCount; i++) {
                text = "0" + text;
            }
        }
        g.setClip(x, y, charWidth * text.length(), charHeight);
        for (int i = 0; i < text.length(); i++) {
            // Each digit d is taken from the strip at clipX + d*charWidth. For example, with a
            // charWidth of 8, '3' comes from clipX+24.
            ImageClipper.drawSprite(g, img, x + i * charWidth, y, clipX +
                    Character.digit(text.charAt(i), 10) * charWidth, clipY, charWidth,
                    charHeight);
        }
    }
}
