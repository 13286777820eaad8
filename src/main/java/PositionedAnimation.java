/*
 * Animation at a stored position that drawAndMove shifts vertically by dir on each call toward
 * targetY, clamping at the target. setPosition also starts the animation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PositionedAnimation extends Animation {

	private int posX = -1;
	private int posY = -1;

	final public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		start();
	}

	final public void halt() {
		stop();
	}

	final public int drawAndMove(Graphics g, Image img, int[][] src,
	                              int dx, int dy, int targetX, int targetY,
                                 int startY, int dir) {
		if (!running) {
			return 0;
		}
		int status = 0;
		posY += dir;
		if (posX == targetX) {
			status++;
		}
		if (dir < 0 && posY <= targetY) {
			posY = targetY;
			status++;
		}
		if (dir > 0 && posY >= targetY) {
			posY = targetY;
			status++;
		}
		if (dir == 0 && posY == targetY) {
			status++;
		}
		// A single match, on either x or y, counts as nothing. So the result is 2 once both match,
		// plus 1 on the call where the frames wrap.
		if (status == 1) {
			status = 0;
		}
		if (drawFrame(g, img, posX, posY, src, dx, dy) == 1) {
			status++;
		}
		return status;
	}
}
