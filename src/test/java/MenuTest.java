/*
 * Works the main menu of a running MIDlet with device key codes: sound on and off, level select,
 * the high-score table and its storage, help pages, exit, a host pause and wrapping. Music counts
 * as running only when the MIDI player is started and its media time moves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.microemu.MIDletBridge;
import org.junit.Before;
import org.junit.Test;

/** The main menu's entries, driven from the started MIDlet with device key codes. */
public class MenuTest {

    /** The music's switches are static: each test starts with them as a new MIDlet has them. */
    @Before
    public void musicOn() {
        BackgroundMusic.musicEnabled = true;
        BackgroundMusic.playing = false;
    }

    static boolean at(GameHarness h, int screen) {
        return GameHarness.waitFor(() -> h.canvas.screenState == screen && h.canvas.transitionPhase == 0, 3000);
    }

    /** Moves down to the menu item and confirms it with the left soft key. */
    static void open(GameHarness h, int item, int screen) {
        // Down steps from the current item; items 1 to 4 open screens 10, 7, 11 and 8.
        while (h.canvas.selectedIndex != item) {
            h.press(-2);
        }
        h.press(-6);
        assertTrue("screen " + screen, at(h, screen));
    }

    static void backToMenu(GameHarness h) {
        h.press(-7);
        assertTrue("menu", at(h, 3));
        assertNull(GameHarness.failure);
    }

    static Graphics offscreen(GameHarness h) {
        return Image.createImage(h.canvas.getWidth(), h.canvas.getHeight()).getGraphics();
    }

    /** Started, and the MIDI sequencer moves on. */
    static boolean runs(Player p) {
        long t = p.getMediaTime();
        GameHarness.sleep(300);
        // Requiring the media time to move over 300 ms rules out a player that reports STARTED but
        // stands still.
        return p.getState() == Player.STARTED && p.getMediaTime() > t;
    }

    static boolean musicRuns(GameHarness h) {
        return runs(h.canvas.engine.music.player);
    }

    @Test
    public void soundOnOff() {
        GameHarness h = GameHarness.atMenu();
        assertTrue(GameHarness.waitFor(() -> musicRuns(h), 3000));
        // Both this first player and the current one must be silent after switching off.
        Player first = h.canvas.engine.music.player;
        open(h, 1, 10);
        // Option 0 is on and 1 is off; left soft applies the choice and returns to the menu.
        assertEquals(0, h.canvas.optionIndex);
        h.canvas.drawOnOffMenu(offscreen(h));
        h.press(-2);
        assertEquals(1, h.canvas.optionIndex);
        h.press(-6);
        assertTrue(at(h, 3));
        assertFalse(BackgroundMusic.musicEnabled);
        assertFalse(runs(first) || musicRuns(h));

        open(h, 1, 10);
        // Reopened, the screen shows the current setting, off.
        assertEquals(1, h.canvas.optionIndex);
        h.press(-1);
        assertEquals(0, h.canvas.optionIndex);
        h.press(-6);
        assertTrue(GameHarness.waitFor(() -> musicRuns(h), 3000));
        assertTrue(BackgroundMusic.musicEnabled);

        open(h, 1, 10);
        // Choosing off and leaving with right soft discards it, so the music stays on.
        h.press(-2);
        backToMenu(h);
        assertTrue(BackgroundMusic.musicEnabled);
        h.stop();
    }

    @Test
    public void levelSelectStartsAGameAtTheShownLevel() {
        GameHarness h = GameHarness.atMenu();
        // The level a lost game reached, offered on the level screen.
        h.canvas.startLevel = 2;
        open(h, 2, 7);
        // The selection opens at startLevel; right stays at 2, and two presses of left stop at 1.
        assertEquals(2, h.canvas.optionIndex);
        h.canvas.drawMainBackdrop(offscreen(h));
        h.press(-4); // right: no level past the one reached
        assertEquals(2, h.canvas.optionIndex);
        backToMenu(h);
        open(h, 2, 7);
        h.press(-3); // left: one level lower, and none below 1
        h.press(-3);
        assertEquals(1, h.canvas.optionIndex);
        h.press(-6);
        // Screen 0 is loading, aimed at level 1, and dialogCount follows the chosen level.
        assertTrue(at(h, 0));
        assertEquals(1, h.canvas.loadingTarget);
        assertEquals(1, h.canvas.dialogCount);
        h.stop();
    }

    @Test
    public void highScoreTableShowsTheLoadedScoresSorted() {
        GameHarness h = GameHarness.atMenu();
        for (int i = 0; i < 5; i++) {
            assertEquals("----", h.canvas.slotNames[i]);
            assertEquals(0, h.canvas.slotValues[i]);
        }
        h.canvas.slotValues = new int[] {10, 30, 0, 10, 20};
        h.canvas.slotNames = new String[] {"a", "b", "c", "d", "e"};
        open(h, 3, 11);
        // Names move with their scores; equal scores keep their order.
        assertArrayEquals(new int[] {30, 20, 10, 10, 0}, h.canvas.slotValues);
        assertArrayEquals(new String[] {"b", "e", "a", "d", "c"}, h.canvas.slotNames);
        h.canvas.drawScoreboard(offscreen(h));
        backToMenu(h);
        h.stop();
    }

    @Test
    public void savedScoresLoadInANewCanvas() {
        GameHarness h = GameHarness.atMenu();
        h.canvas.slotValues = new int[] {5, 300, 0, 40, 20};
        h.canvas.slotNames = new String[] {"e", "a", "---", "b", "c"};
        h.canvas.saveHighScores();
        // The new canvas reads the saved scores back from the record store, sorted and with their
        // names. loopRunning is cleared at once, as stop does for the harness.
        SpriteCanvas loaded = new SpriteCanvas(h.game, h.game.display);
        loaded.loopRunning = false;
        assertArrayEquals(new int[] {300, 40, 20, 5, 0}, loaded.slotValues);
        assertArrayEquals(new String[] {"a", "b", "c", "e", "---"}, loaded.slotNames);
        h.stop();
    }

    @Test
    public void helpPagesTurnWithDownAndUp() {
        GameHarness h = GameHarness.atMenu();
        open(h, 4, 8);
        assertEquals(0, h.canvas.pageIndex);
        // More lines than one page holds gives down a second page to turn to; two presses of up
        // stop at page 0.
        assertTrue(h.canvas.lastLine > h.canvas.linesPerPage);
        h.press(-2);
        assertEquals(1, h.canvas.pageIndex);
        h.canvas.drawDialog(offscreen(h));
        h.press(-1);
        h.press(-1);
        assertEquals(0, h.canvas.pageIndex);
        backToMenu(h);
        h.stop();
    }

    @Test
    public void exitEndsTheMidlet() {
        GameHarness h = GameHarness.atMenu();
        // Up from the first item wraps to the last, exit, which left soft confirms.
        h.press(-1);
        h.press(-6);
        assertTrue(GameHarness.waitFor(() -> !h.canvas.engine.isAlive(), 3000));
        // Exiting drops the Game's canvas, and MicroEmulator no longer reports the Game as the
        // current MIDlet.
        assertNull(h.game.gameCanvas);
        assertNotSame(h.game, MIDletBridge.getCurrentMIDlet());
        h.stop();
    }

    @Test
    public void hostPausesAndRightSoftResumes() {
        GameHarness h = GameHarness.atMenu();
        assertTrue(GameHarness.waitFor(() -> musicRuns(h), 3000));
        Image menu = Image.createImage(h.canvas.getWidth(), h.canvas.getHeight());
        h.canvas.paint(menu.getGraphics());
        // Called as the host would call it; the canvas must pause and the music stop.
        h.game.pauseApp();
        assertTrue(h.canvas.gamePaused);
        assertFalse(musicRuns(h));
        Image paused = Image.createImage(h.canvas.getWidth(), h.canvas.getHeight());
        h.canvas.paint(paused.getGraphics());
        int[] before = new int[1], after = new int[1];
        menu.getRGB(before, 0, 1, 10, 100, 1, 1);
        paused.getRGB(after, 0, 1, 10, 100, 1, 1);
        // The overlay dims the frame by half.
        assertEquals(before[0] >> 17 & 0x7f, after[0] >> 16 & 0xff, 2);
        // showNotify, as when the canvas is shown again, comes before right soft resumes.
        h.canvas.showNotify();
        h.press(-7);
        assertFalse(h.canvas.gamePaused);
        assertTrue(GameHarness.waitFor(() -> musicRuns(h), 3000));
        h.stop();
    }

    @Test
    public void menuWrapsAndSkipsItemFive() {
        GameHarness h = GameHarness.atMenu();
        // Up from 0 wraps to 6, then skips 5 to reach 4; down goes from 4 to 6, then wraps to 0.
        int[] up = {6, 4}, down = {6, 0};
        for (int i : up) {
            h.press(-1);
            assertEquals(i, h.canvas.selectedIndex);
        }
        for (int i : down) {
            h.press(-2);
            assertEquals(i, h.canvas.selectedIndex);
        }
        h.stop();
    }
}
