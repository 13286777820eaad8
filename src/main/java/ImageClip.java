import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageClip {
   private int clipLeft = -1;
   private int clipTop = -1;
   private int clipWidth = -1;
   private int clipHeight = -1;
   public static int offsetX = 0;
   public static int offsetY = 0;

   /**
    * Draws the width-by-height window at (u, v) of the image at (x, y), narrowed further by the
    * stored clip rectangle when clipLeft is not negative.
    */
   public final void drawClipped(Graphics graphics, Image image, int x, int y, int u, int v, int width, int height) {
      int cx = this.clipLeft;
      int cy = this.clipTop;
      int cw = this.clipWidth;
      int ch = this.clipHeight;
      graphics.setClip(x, y, width, height);
      // A negative clipLeft means no stored clip, so the default -1 skips this step.
      if (cx >= 0) {
         int cx2 = x;
         int cy2 = y;
         int cw2 = x + width;
         int ch2 = y + height;
         if (cx > cx2) {
            cx2 = cx;
         }

         if (cy > cy2) {
            cy2 = cy;
         }

         if (cx + cw < cw2) {
            cw2 = cx + cw;
         }

         if (cy + ch < ch2) {
            ch2 = cy + ch;
         }

         graphics.setClip(cx2, cy2, cw2 - cx2, ch2 - cy2);
      }

      graphics.drawImage(image, x - u, y - v, 0);
   }

   /**
    * Same drawing without the stored clip; the caller's clip is replaced.
    */
   public static void drawFrame(Graphics graphics, Image image, int x, int y, int u, int v, int width, int height) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - u, y - v, 0);
   }
}
