/*
 * Plays a table of frames through drawClipped, where each row of frames holds a source x, a source
 * y and the number of drawFrame calls to hold that frame. start must run before drawFrame draws
 * anything, and drawFrame returns 1 on the call that wraps back to row 0, otherwise 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Animation extends ImageClipper {
	public boolean running = false;
	private int cycleCount = 0;
	private int framesLeft = -1;
	private int frameIndex = -1;

	final public void start() {
		running = true;
		cycleCount = 0;
		frameIndex = 0;
		framesLeft = -1;
	}

	final public void stop() {
		running = false;
		cycleCount = 0;
		framesLeft = -1;
		frameIndex = -1;
	}

	final public int drawFrame(Graphics g, Image img,
	                            int x, int y, int[][] frames,
                               int w, int h) {
		boolean wrapped = false;
		if (running) {
			if (frameIndex >= frames.length) {
				frameIndex = 0;
			}
			// A value of -1 means the hold count has not been loaded yet, as right after start.
			if (framesLeft == -1) {
				framesLeft = frames[frameIndex][2];
			}
			if (framesLeft > 0) {
				drawClipped(g, img, x, y, frames[frameIndex][0], frames[frameIndex][1], w, h);
			}
			framesLeft--;
			if (framesLeft == 0) {
				frameIndex++;
				if (frameIndex == frames.length || frames[frameIndex][2] == -1) {
					frameIndex = 0;
					wrapped = true;
					cycleCount++;
				}
				framesLeft = frames[frameIndex][2];
			}
		}
		return wrapped ? 1 : 0;
	}
}
