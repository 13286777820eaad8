/*
 * Adds vertical movement to FrameAnimation. Each advance call moves the draw position by stepY
 * until it reaches limit, then draws the current frame in a 158×22 box. startAt sets the position
 * and starts playback. advance returns 0 to 3. It counts one when posX equals targetX and one when
 * the vertical limit is reached, drops a lone 1 to 0, and adds one when the frame sequence wraps.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SliderAnimation extends FrameAnimation {
	private int posX;
	private int posY;

	public SliderAnimation() {
		this.posX = this.posY = -1;
	}

	public final void startAt(int x, int y) {
		this.posX = x;
		this.posY = y;
		this.start();
	}

	public final void stop() {
		this.reset();
	}

	public final int advance(Graphics graphics, Image image, int[][] frames,
			int x, int y, int targetX, int limit, int stepX, int stepY) {
		int arrivedFlag = 0;
		if (this.running) {
			// only the vertical position moves; the horizontal one is compared as is
			int newY = this.posY + stepY;

			if (this.posX == targetX) {
				++arrivedFlag;
			}

			// With posY 100, stepY -8 and limit 96, the new value 92 is clamped to 96 and counts
			// as arrived.
			if (stepY < 0 && newY <= limit) {
				newY = limit;
				++arrivedFlag;
			}

			if (stepY > 0 && newY >= limit) {
				newY = limit;
				++arrivedFlag;
			}

			if (stepY == 0 && newY == limit) {
				++arrivedFlag;
			}

			// counts only when both coordinates have arrived
			if (arrivedFlag == 1) {
				arrivedFlag = 0;
			}

			this.posY = newY;
			if (this.animate(graphics, image, this.posX, this.posY, frames, 158,
					22) == 1) {
				++arrivedFlag;// 動畫播完一輪
			}

			return arrivedFlag;
		} else {
			return 0;
		}
	}
}
