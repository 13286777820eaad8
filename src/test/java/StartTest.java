/*
 * A watcher thread records each distinct screen from launch until the main menu, skipping screen 3
 * and the time before a canvas exists. The test expects the order 2, 0, 4.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends Harness {
    /** Job 1: the logo, then the loading bar, then the main menu. */
    @Test
    public void startShowsLogoThenLoadingThenMainMenu() {
        List<Integer> seen = new ArrayList<>();
        // Started before launch so the first screens are not missed; it stops once it reads screen
        // 4.
        Thread watcher = new Thread(() -> {
            int screen = -1;
            while (screen != 4) {
                screen = canvas == null ? -1 : num("screen");
                // Adds a screen only when it differs from the last one added, so repeats collapse.
                if (screen >= 0 && screen != 3 && (seen.isEmpty() || seen.get(seen.size() - 1) != screen)) {
                    seen.add(screen);
                }
                Thread.onSpinWait();
            }
        });
        watcher.start();
        launch();
        await("the watcher", () -> !watcher.isAlive());
        assertEquals(List.of(2, 0, 4), seen);
        assertEquals(89, num("subScreen"));
    }
}
