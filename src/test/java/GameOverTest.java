/*
 * Plays a started game into a pause, a trip to the menu, a lost life and game over, and checks the
 * canvas's fields and pixels after each. inGame is the shared start. dieWith primes lives and
 * health so that the next hit ends a life or the game, and nameForm builds on it to reach the
 * high-score form.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** Pause, back to the menu, lives, game over and the high-score name entry, from a started game. */
public class GameOverTest {

    static Field field(String name) throws Exception {
        // getDeclaredField finds private fields too, but only those that SpriteCanvas itself
        // declares.
        Field f = SpriteCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static boolean at(GameHarness h, int screen) {
        // A screen counts as reached only once its transition has finished; the wait lasts 10 s at
        // most.
        return GameHarness.waitFor(() -> h.canvas.screenState == screen && h.canvas.transitionPhase == 0, 10000);
    }

    /** Starts a game from the menu, skips the intro (right soft) and dismisses the key hints. */
    static GameHarness inGame() {
        GameHarness h = GameHarness.atMenu();
        h.press(-5);
        assertTrue(at(h, 1));
        h.press(-7);
        // KEY_NUM5 (53) pages the key hints: 20 presses at most, about 2.4 s.
        for (int i = 0; i < 20 && SpriteCanvas.paused; i++) {
            h.press(53);
        }
        assertFalse(SpriteCanvas.paused);
        return h;
    }

    /** The player's next hit takes the last health; with lives 0 that ends the game. */
    static void dieWith(GameHarness h, int lives, int score) throws Exception {
        // Health 1 makes the next hit the last. With lives 2 the player comes back on 1 life; with
        // 0 the game is lost.
        field("lives").setInt(h.canvas, lives);
        field("health").setInt(h.canvas, 1);
        h.canvas.score = score;
    }

    /** Green of a ground pixel near the bottom left: the scene alone, or the whole paint with its overlays. */
    static int pixel(GameHarness h, boolean paint) {
        Image img = Image.createImage(h.canvas.getWidth(), h.canvas.getHeight());
        if (paint) h.canvas.paint(img.getGraphics()); else h.canvas.renderFrame(img.getGraphics());
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, 5, h.canvas.getHeight() - 30, 1, 1);
        // The green byte stays shifted by 8, so callers shift it down to get 0 to 255.
        return rgb[0] & 0xff00;
    }

    @Test
    public void pauseAndResume() throws Exception {
        BackgroundMusic.musicEnabled = true;
        GameHarness h = inGame();
        h.press(-7);
        assertTrue(GameHarness.waitFor(() -> h.canvas.gamePaused && !BackgroundMusic.playing, 2000));
        // Cloned so that the snapshot stays fixed while the live array is read again later.
        int[] frames = ((int[]) field("frameIndex").get(h.canvas)).clone();
        GameHarness.sleep(300);
        assertArrayEquals(frames, (int[]) field("frameIndex").get(h.canvas));
        int green = pixel(h, false) >> 8;
        // The overlay halves the scene's green, within 2: a green of 128 must paint as 62 to 66.
        assertEquals(green / 2, pixel(h, true) >> 8, 2);
        h.press(-7);
        assertTrue(GameHarness.waitFor(() -> !h.canvas.gamePaused && BackgroundMusic.playing, 2000));
        h.stop();
    }

    @Test
    public void backToTheMenuAndContinue() throws Exception {
        GameHarness h = inGame();
        Object level = field("frameTable").get(h.canvas);
        // Left soft (-6) leaves for the menu; both right soft and select then continue the game.
        for (int key : new int[] {-7, -5}) {
            h.press(-6);
            assertTrue(at(h, 3));
            assertTrue(h.canvas.gameOver);
            h.press(key);
            assertTrue(at(h, 1));
            // The same frameTable object shows that continuing kept the level instead of loading
            // it anew.
            assertSame(level, field("frameTable").get(h.canvas));
            assertFalse(SpriteCanvas.paused);
        }
        assertNull(GameHarness.failure);
        h.stop();
    }

    @Test
    public void aLifeIsLostAndThePlayerRespawnsProtected() throws Exception {
        GameHarness h = inGame();
        dieWith(h, 2, 0);
        assertTrue(GameHarness.waitFor(() -> h.canvas.respawning, 10000));
        assertEquals(1, field("lives").getInt(h.canvas));
        assertEquals(30, field("health").getInt(h.canvas));
        assertTrue(GameHarness.waitFor(() -> !h.canvas.respawning, 2000));
        assertEquals(1, h.canvas.screenState);
        h.stop();
    }

    /** Plays to game over with a score beating the fifth of the given table; returns the form. */
    static NameInputForm nameForm(GameHarness h, int score) throws Exception {
        // A fixed table whose fifth score, 100, is beaten by a score of 500.
        h.canvas.slotValues = new int[] {900, 400, 300, 200, 100};
        dieWith(h, 0, score);
        assertTrue(GameHarness.waitFor(() -> h.canvas.gameLost, 10000));
        // The form hides the canvas, whose hideNotify pauses it (gamePaused) before a soft key can be pressed.
        assertTrue(GameHarness.waitFor(() -> h.canvas.display.getCurrent() instanceof NameInputForm && h.canvas.gamePaused, 5000));
        return h.canvas.engine.nameForm;
    }

    @Test
    public void gameOverNameEntryOkSavesTheSortedTable() throws Exception {
        GameHarness h = inGame();
        NameInputForm form = nameForm(h, 500);
        form.nameField.setString("Zed");
        form.commandAction(form.okCommand, form);
        // Screen 11 is the high-score table.
        assertTrue(at(h, 11));
        // Reloading reads back what was saved: 500 slots in after 900, 100 drops off, and the name
        // sits with its score at index 1.
        h.canvas.loadHighScores();
        assertArrayEquals(new int[] {900, 500, 400, 300, 200}, h.canvas.slotValues);
        assertEquals("Zed", h.canvas.slotNames[1]);
        h.stop();
    }

    @Test
    public void cancelShowsTheTableAndSavesNothing() throws Exception {
        GameHarness h = inGame();
        NameInputForm form = nameForm(h, 777);
        form.commandAction(form.cancelCommand, form);
        assertTrue(at(h, 11));
        h.canvas.loadHighScores();
        for (int v : h.canvas.slotValues) assertNotEquals(777, v);
        h.stop();
    }

    @Test
    public void anEmptyNameIsSavedAsTheDefaultName() {
        GameHarness h = GameHarness.atMenu();
        // The form is built directly over the menu with a zeroed table, so 50 takes slot 0 and the
        // blank name is saved as the default name asserted below.
        h.canvas.enteringName = true;
        h.canvas.slotValues = new int[5];
        NameInputForm form = new NameInputForm(h.canvas.display, h.canvas, 50);
        form.nameField.setString("  ");
        form.commandAction(form.okCommand, form);
        h.canvas.loadHighScores();
        assertEquals("\u73a9\u5bb6", h.canvas.slotNames[0]);
        h.stop();
    }

    @Test
    public void aLowScoreGoesToTheMenuAndStartGameBeginsAgain() throws Exception {
        GameHarness h = inGame();
        Object level = field("frameTable").get(h.canvas);
        int reached = h.canvas.currentLevel;
        dieWith(h, 0, 0);
        assertTrue(GameHarness.waitFor(() -> h.canvas.gameLost, 10000));
        assertTrue(at(h, 3));
        // A score of 0 brings no form. With gameOver false, select starts a new game: a fresh
        // frameTable, dialogCount at the level reached, and 3 lives.
        assertNull(h.canvas.engine.nameForm);
        assertFalse(h.canvas.gameOver);
        h.press(-5);
        assertTrue(at(h, 1));
        assertNotSame(level, field("frameTable").get(h.canvas));
        assertEquals(reached, h.canvas.dialogCount);
        assertEquals(3, field("lives").getInt(h.canvas));
        h.stop();
    }
}
