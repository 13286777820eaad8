/*
 * Draws a region (u, v, width, height) of an image at (x, y). It clips to the destination
 * rectangle and shifts the image so that the region lands inside it. drawClipped also intersects
 * that clip with a stored rectangle when clipLeft is non-negative. While clipLeft holds its
 * initial -1, only the destination clip applies. drawFrame is the static form without the stored
 * rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageClip {
   private int clipLeft = -1;
   private int clipTop = -1;
   private int clipWidth = -1;
   private int clipHeight = -1;
   public static int offsetX = 0;
   public static int offsetY = 0;

   public final void drawClipped(Graphics graphics, Image image, int x, int y, int u, int v, int width, int height) {
      graphics.setClip(x, y, width, height);
      if (this.clipLeft >= 0) {
         int left = x;
         int top = y;
         int right = x + width;
         int bottom = y + height;
         if (this.clipLeft > left) {
            left = this.clipLeft;
         }

         if (this.clipTop > top) {
            top = this.clipTop;
         }

         if (this.clipLeft + this.clipWidth < right) {
            right = this.clipLeft + this.clipWidth;
         }

         if (this.clipTop + this.clipHeight < bottom) {
            bottom = this.clipTop + this.clipHeight;
         }

         graphics.setClip(left, top, right - left, bottom - top);
      }

      // Shifting by (u, v) aligns the region: with x = 10 and u = 32 the image is drawn at -22, so
      // its column 32 appears at x = 10.
      graphics.drawImage(image, x - u, y - v, 0);
   }

   public static void drawFrame(Graphics graphics, Image image, int x, int y, int u, int v, int width, int height) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - u, y - v, 0);
   }
}
