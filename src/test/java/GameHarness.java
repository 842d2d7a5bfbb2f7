/*
 * Boots the game MIDlet with MicroEmulator's Headless launcher inside the test JVM and keeps its
 * Game and gameCanvas, which tests drive with press and poll with waitFor. An exception escaping
 * any thread is kept in the static failure, which each new harness clears. stop clears loopRunning
 * to halt the game loop.
 */
import java.util.function.BooleanSupplier;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless mode, in this JVM, and drives it with device key codes. */
class GameHarness {
    static Throwable failure;
    final Game game;
    final SpriteCanvas canvas;

    GameHarness() {
        failure = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure = e);
        // The system class loader gives the game the test's own classes, so static fields such as
        // SpriteCanvas.paused and BackgroundMusic.musicEnabled are shared with the game.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Game"});
        game = (Game) MIDletBridge.getCurrentMIDlet();
        canvas = game.gameCanvas;
    }

    /** Waits up to ms milliseconds for the condition; true when it holds. */
    static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the deadline, so ms 0 still tests it once; after that it
        // is polled every 20 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the MIDlet and waits for the main menu. */
    static GameHarness atMenu() {
        GameHarness h = new GameHarness();
        if (!waitFor(() -> h.canvas.screenState == 3 && h.canvas.transitionPhase == 0, 20000)) {
            throw new AssertionError("menu not reached, screenState " + h.canvas.screenState);
        }
        return h;
    }

    /** Presses and releases a key as the device sends it, a frame or two apart. */
    void press(int keyCode) {
        canvas.keyPressed(keyCode);
        sleep(60);
        canvas.keyReleased(keyCode);
        sleep(60);
    }

    void stop() {
        canvas.loopRunning = false;
    }
}
