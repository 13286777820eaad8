/*
 * MIDlet entry point that owns one SudokuCanvas. The first startApp fetches the Display and starts
 * the canvas once, later calls only show the canvas again, and destroyApp stops the canvas and
 * clears the static running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private SudokuCanvas canvas = new SudokuCanvas(this);
    private Display display;
    public static boolean running;

    public GameMIDlet() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.canvas.stop();
        running = false;
    }

    public void startApp() {
        running = true;
        if (this.display == null) {
            this.display = Display.getDisplay(this);
            this.canvas.start();
        }

        this.display.setCurrent(this.canvas);
    }
}
