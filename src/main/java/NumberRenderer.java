import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberRenderer {
	/**
	 * Digit d is cut from the strip at xOffset + d * charWidth. Texts shorter than minLength
	 * get leading zeros, e.g. "7" with 3 becomes "007"; empty text draws nothing.
	 */
	public static void drawNumber(Graphics graphics, Image image, int xPos,
			int yPos, int xOffset, int yOffset, String text, int charWidth,
			int charHeight, int minLength) {
		if (!text.equals("")) {
			if (text.length() < minLength) {
				int padCount = minLength - text.length();

				for (int i = 0; i < padCount; ++i) {
					text = new StringBuffer("0").append(text).toString();
				}
			}

			graphics.setClip(xPos, yPos, charWidth * text.length(), charHeight);
			int len = text.length();

			for (int i = 0; i < len; ++i) {
				int offset = xOffset + Character.digit(text.charAt(i), 10)
						* charWidth;
				ImageClip.drawFrame(graphics, image, xPos + charWidth * i,
						yPos, offset, yOffset, charWidth, charHeight);
			}

		}
	}
}
