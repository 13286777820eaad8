/*
 * Paints the menu screen of a Pager: the background image, a marker icon beside the row of the
 * current page, and a sound on or off image chosen by musicEnabled. Every position comes from the
 * static images and screen size of SudokuCanvas, with offsets that depend on
 * SudokuCanvas.language, where the values 5 and 7 get their own placements.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class PageView extends Pager {

    private Image background;

    public PageView(int x, int y, String[] titles, byte[] vals, Image background) {
        // The rows are laid out from a base y of 50, because 50 is the y that goes to Pager.
        super(80, 50, titles, vals);

        this.background = background;
    }

    public final void paintButtons(Graphics g, boolean musicEnabled) {
        // Also sets the small system font on g, which later text drawing inherits.
        measureLabels(g);

        // The current row's y: 20 pixels per page plus 5. For example, pageIndex 2 gives 50+40+5 =
        // 95.
        int borderHeight = baseY + 20 * pageIndex + 5;

        int drawX, drawY = borderHeight;

        g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);

        if (SudokuCanvas.language == 5 || SudokuCanvas.language == 7) {
            if (SudokuCanvas.language == 7) {
                drawX = (SudokuCanvas.screenWidth - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 - 15;
                drawY = borderHeight - 12;
                g.drawImage(SudokuCanvas.iconImage, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
            } else {
                drawY = borderHeight + 4;
                drawX = (SudokuCanvas.screenWidth - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 - 3;
                g.drawImage(SudokuCanvas.iconImage, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            drawX = (SudokuCanvas.screenWidth - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 - 3;
            drawY = borderHeight - 10;
            g.drawImage(SudokuCanvas.iconImage, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
        }

        // Replaces any clip left by earlier drawing with the whole screen plus 16 pixels above and
        // below, so the sound image is not cut.
        g.setClip(0, -16, SudokuCanvas.screenWidth, SudokuCanvas.screenHeight + 32);

        // Every branch uses the same x. Only y differs: 122 for most languages and 137 for
        // language 5.
        if (SudokuCanvas.language != 5) {
            if (musicEnabled) {
                drawX = (SudokuCanvas.screenWidth - 60 - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 + SudokuCanvas.soundIcon.getWidth() + 60;
                drawY = 122;
                g.drawImage(SudokuCanvas.soundOnImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
            } else {
                drawX = (SudokuCanvas.screenWidth - 60 - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 + SudokuCanvas.soundIcon.getWidth() + 60;
                drawY = 122;
                g.drawImage(SudokuCanvas.soundOffImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (musicEnabled) {
            drawX = (SudokuCanvas.screenWidth - 60 - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 + SudokuCanvas.soundIcon.getWidth() + 60;
            drawY = 137;
            g.drawImage(SudokuCanvas.soundOnImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            drawX = (SudokuCanvas.screenWidth - 60 - SudokuCanvas.menuSprite1Alt.getWidth()) / 2 + SudokuCanvas.soundIcon.getWidth() + 60;
            drawY = 137;
            g.drawImage(SudokuCanvas.soundOffImage, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
