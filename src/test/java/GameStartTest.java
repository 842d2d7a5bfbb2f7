/*
 * Boots the MIDlet to the main menu and checks that its engine thread is alive and that nothing
 * escaped any thread.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void startsThroughSplashAndLoadingToTheMainMenu() {
        GameHarness h = GameHarness.atMenu();
        assertTrue(h.canvas.engine.isAlive());
        assertNull(GameHarness.failure);
        h.stop();
    }
}
