/*
 * Draws one rectangle of a sprite sheet at a screen position. It clips to the target rectangle and
 * shifts the whole image so the chosen source corner lands there. drawClipped can further limit
 * drawing to a window kept per instance, and drawSprite is the static form without that window.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageClipper {

	public static int originX = 0;
	public static int originY = 0;
	private int clipX = -1, clipY = -1, clipWidth = -1, clipHeight = -1;

	final public void drawClipped(Graphics g, Image img,
			int drawX, int drawY, int clipX, int clipY,
			int clipW, int clipH) {
		g.setClip(drawX, drawY, clipW, clipH);
		// narrow the clip further to the stored clip window when one is set
		if (this.clipX >= 0) {
			int clipLeft = drawX;
			int clipTop = drawY;
			int clipRight = clipLeft + clipW;
			int clipBottom = clipTop + clipH;
			// Intersection of the two rectangles: the larger left and top edges and the smaller
			// right and bottom edges.
			if (this.clipX > clipLeft) {
				clipLeft = this.clipX;
			}
			if (this.clipY > clipTop) {
				clipTop = this.clipY;
			}
			if (this.clipX + this.clipWidth < clipRight) {
				clipRight = this.clipX + this.clipWidth;
			}
			if (this.clipY + this.clipHeight < clipBottom) {
				clipBottom = this.clipY + this.clipHeight;
			}
			g.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
		}
		// Drawing at (drawX-clipX, drawY-clipY) puts image pixel (clipX, clipY) at (drawX, drawY).
		// For example, source (32,0) drawn at (10,10) places the image origin at (-22,10).
		g.drawImage(img, drawX - clipX, drawY - clipY, 0);
	}

	public static void drawSprite(Graphics g, Image img,
			int drawX, int drawY, int clipX, int clipY, int clipW, int clipH) {
		g.setClip(drawX, drawY, clipW, clipH);
		g.drawImage(img, drawX - clipX, drawY - clipY, 0);
	}
}
