/*
 * Holds a selection index over a byte array of values and moves it with wrap-around in both
 * directions; current returns the selected byte. The constructor takes count from the array
 * length. It measures on the Graphics of a 1×1 offscreen image to record the image width and the
 * small system font height as maxWidth and maxHeight.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemRing {
	protected Image image;
	private int index;
	protected byte[] values;
	private int maxWidth = 0;
	private int maxHeight = 0;
	protected int top;
	int count = 5;

	public ItemRing(int x, int y, Image image, byte[] byteArray) {
		this.top = y;
		this.values = byteArray;
		this.image = image;
		this.count = byteArray.length;

		// 建立容器 measure 可以偵測 pixel
		measure(Image.createImage(1, 1).getGraphics());
		// 后面的1,1 是长和宽
	}

	public final void previous() {
		// With count 5, stepping back from index 0 gives 4, and next from 4 gives 0.
		if (this.index == 0) {
			this.index = this.count - 1;
		} else {
			--this.index;
		}
	}

	public final void next() {
		if (this.index == this.count - 1) {
			this.index = 0;
		} else {
			++this.index;
		}
	}

	public final int current() {
		return this.values[this.index];
	}

	protected final void measure(Graphics graphics) {
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		// buttons
		for(int i = 0; i < this.count; ++i) {
			// The same image is measured on every pass, so maxWidth ends up as the image width.
			int imageWidth = image.getWidth();
			if (this.maxWidth < imageWidth) {
				this.maxWidth = imageWidth;
			}

			int fontHeight = graphics.getFont().getHeight();
			if (this.maxHeight < fontHeight) {
				this.maxHeight = fontHeight;
			}
		}

	}
}
