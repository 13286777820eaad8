/*
 * Draws a menu of count stacked buttons whose labels are horizontal bands cut from one image, plus
 * an on/off image below them. Each band is (imageHeight + 1) / count pixels tall, and buttons sit
 * 22 pixels further apart than the band height. drawOptions paints the background, then each
 * button frame, highlighted when the point (xPos, yPos) falls inside it, then its label band.
 * indexAt uses the same geometry to map a point to values[i].
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenu extends ItemRing {
	private static boolean contains(int xPos, int yPos, int x, int y, int width, int height) {
		// Strict comparisons, so a point on a button's edge counts as outside.
		return x < xPos && xPos < x + width && y < yPos && yPos < y + height;
	}

	public OptionMenu(int x, int y, Image image, byte[] itemArray) {
		// Always passes 80 and 70 to ItemRing, so top is 70 whatever x and y are given.
		super(80, 70, image, itemArray);
	}

	public final void drawOptions(Graphics graphics, boolean isOn,
								  Image imgON, Image imgOFF,
								  int xPos, int yPos) {
		int imgHeight = image.getHeight();

		measure(graphics);
		graphics.setClip(0, 0, SudokuCanvas.screenWidth, SudokuCanvas.screenHeight);
		SudokuCanvas.loadBackground(0);
		graphics.drawImage(SudokuCanvas.background, 0, 0, Graphics.TOP | Graphics.LEFT);

		// Centers the label image, then widens the button by 20 pixels on each side.
		int x2 = (SudokuCanvas.screenWidth - image.getWidth()) / 2 - 20;
		int y2 = top;// 70
		int menuWidth = image.getWidth() + (20 * 2);
		// With an image 100 pixels tall and 5 items, each band is 20 pixels tall, buttons are 42
		// pixels apart and each button is 36 pixels tall.
		int sliceHeight = (imgHeight + 1) / count;

		graphics.setClip(0, 0, SudokuCanvas.screenWidth, SudokuCanvas.screenHeight);

		// draw mode buttons
		for(int i = 0; i < count; ++i) {
			graphics.setClip(x2, y2 + (sliceHeight + 16 + 6) * i, menuWidth,
					sliceHeight + 6 + 10);

			int menuHeight = sliceHeight + 6 + 10;
			SudokuCanvas.drawButtonFrame(graphics, contains(xPos, yPos, x2, y2 + (sliceHeight + 16 + 6) * i, menuWidth, menuHeight),
					x2,
					y2 + (sliceHeight + 16 + 6) * i,
					menuWidth,
					menuHeight);

			graphics.setClip(x2 + 20, y2 + (sliceHeight + 16 + 6) * i + 8, menuWidth,
					sliceHeight);

			// Shifting the image up by i bands lets band i show through the clip set just above.
			graphics.drawImage(image, x2 + 20, y2 + (sliceHeight + 16 + 6) * i + 8 - i *
					sliceHeight, Graphics.TOP | Graphics.LEFT);
		}

		graphics.setClip(0, 0, SudokuCanvas.screenWidth, SudokuCanvas.screenHeight);
		x2 = SudokuCanvas.screenWidth / 2 + 20;
		// 開關開燈
		if (isOn) {
			// Placed at the label offset of row 4, below the fourth button.
			graphics.drawImage(imgON, x2, y2 + ((sliceHeight + 16 + 6) << 2) + 8,
					Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(imgOFF, x2, y2 + ((sliceHeight + 16 + 6) << 2) + 8,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * value of the item at the given point, or 0
	 * */
	public final int indexAt(int xPos, int yPos) {
		// Repeats the geometry of drawOptions so that hit tests match what was drawn.
		int x0 = (SudokuCanvas.screenWidth - image.getWidth()) / 2 - 20;
		int y0 = top;
		int menuWidth = image.getWidth() + (20 * 2);
		int sliceHeight = (image.getHeight() + 1) / count;

		for(int i = 0; i < count; ++i) {
			if (contains(xPos, yPos, x0, y0 + (sliceHeight + 16 + 6) * i, menuWidth,
					sliceHeight + 6 + 10)) {
				// values = byteArray
				return values[i];
			}
		}

		return 0;
	}
}
