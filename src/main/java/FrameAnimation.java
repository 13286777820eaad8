/*
 * Plays a frame sequence cut from one image. Each frame row holds a source x, a source y and a
 * duration in calls. animate draws the current frame and counts its duration down by one on each
 * call. Only a running animation draws, so start must come first, and reset stops it. animate
 * returns 1 on the call where the sequence wraps back to frame 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimation extends ImageClip {
   private int loops;// 循環次數
   private int frameIndex;
   private int frameTimer;
   public boolean running;

   public FrameAnimation() {
      this.running = false;
      this.loops = 0;
      this.frameTimer = -1;
      this.frameIndex = -1;
   }

   public final void start() {
      this.running = true;
      this.loops = 0;
      this.frameIndex = 0;
      this.frameTimer = -1;
   }

   public final void reset() {
      this.running = false;
      this.loops = 0;
      this.frameTimer = -1;
      this.frameIndex = -1;
   }

   public final int animate(Graphics graphics, Image image, int x, int y, int[][] frames, int w, int h) {
      int wrapped = 0;
      if (this.running) {
         if (this.frameIndex >= frames.length) {
            this.frameIndex = 0;
         }

         if (this.frameTimer == -1) {
            this.frameTimer = frames[this.frameIndex][2];
         }

         if (this.frameTimer > 0) {
            this.drawClipped(graphics, image, x, y, frames[this.frameIndex][0], frames[this.frameIndex][1], w, h);
         }

         --this.frameTimer;
         if (this.frameTimer == 0) {
            ++this.frameIndex;
            // Wraps at the end of the array or at a row whose duration is -1. With
            // {{0,0,2},{16,0,3},{0,0,-1}}, frame 1 starts after 2 calls, and 3 calls later the -1
            // row sends it back to frame 0 and the method returns 1.
            if (this.frameIndex == frames.length || frames[this.frameIndex][2] == -1) {
               this.frameIndex = 0;
               wrapped = 1;
               ++this.loops;
            }

            this.frameTimer = frames[this.frameIndex][2];
         }
      }

      return wrapped;
   }
}
