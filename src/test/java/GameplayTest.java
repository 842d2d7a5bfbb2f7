/*
 * Exercises play in two ways. The first tests drive the live MIDlet with key codes and poll
 * private arrays of the canvas through reflection. The later ones stop the engine after loading a
 * level and call the canvas's private update methods themselves, so only the test advances the
 * game. Every helper reads the static c that started or level sets. Actors live as records in
 * layer 2 of frameTable, found through entityOffsets, and a type of -1 marks one as removed.
 */
import static org.junit.Assert.*;

import java.lang.reflect.*;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** Play through the started MIDlet, then the rules it rests on, on /1.bin and the test level /all.bin. */
public class GameplayTest {
    static SpriteCanvas c;

    static Field field(String name) throws NoSuchFieldException {
        Field f = SpriteCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object f(String name) {
        // Reflection failures become AssertionError, so f, i and a can run inside BooleanSupplier
        // lambdas.
        try { return field(name).get(c); } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /**
     * Going through Number lets i read byte, short or int fields alike.
     */
    static int i(String name) { return ((Number) f(name)).intValue(); }
    static int[] a(String name) { return (int[]) f(name); }

    /** Calls the game's own method, throwing what it throws. */
    static Object call(String name, Object... args) throws Throwable {
        for (Method m : SpriteCanvas.class.getDeclaredMethods()) {
            // Takes the first declared method with this name and argument count; among overloads
            // with the same count, getDeclaredMethods gives no fixed order.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // Rethrowing the cause makes a test fail on the game's own exception rather than
                // on the wrapper.
                try { return m.invoke(c, args); } catch (InvocationTargetException e) { throw e.getCause(); }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Layer 2 of the level: records of type, x, y, slot; actor k's record starts at at(k). */
    static short[] rec() { return ((short[][]) f("frameTable"))[2]; }
    static int at(int k) { return a("entityOffsets")[k]; }
    static int x(int k) { return rec()[at(k) + 1]; }
    static int y(int k) { return rec()[at(k) + 2]; }
    static void place(int k, int x, int y) { rec()[at(k) + 1] = (short) x; rec()[at(k) + 2] = (short) y; }
    /**
     * Actor 0 is the player, so this is the player's state.
     */
    static int state() { return a("actorStates")[0]; }
    static boolean waitFor(BooleanSupplier b) { return GameHarness.waitFor(b, 10000); }

    /** Starts a game from the menu and waits for the first tutorial page. */
    static GameHarness started() {
        GameHarness h = GameHarness.atMenu();
        c = h.canvas;
        h.press(-5);
        assertTrue(waitFor(() -> c.screenState == 1 && c.transitionPhase == 0 && c.sceneStep == 1));
        return h;
    }

    /** Skips the tutorial with right soft and pages the key hints away with any key. */
    static GameHarness inGame() {
        GameHarness h = started();
        h.press(-7);
        for (int n = 0; n < 20 && SpriteCanvas.paused; n++) h.press(53);
        assertFalse(SpriteCanvas.paused);
        return h;
    }

    /** Once the player stands or walks, holds a key until the condition holds. */
    static boolean hold(int key, BooleanSupplier b) {
        // The wait's result is ignored, so after 10 s the key is pressed anyway. The release
        // always follows, even on failure, so no key stays down for the next hold.
        waitFor(() -> state() < 2);
        c.keyPressed(key);
        boolean ok = waitFor(b);
        c.keyReleased(key);
        return ok;
    }

    @Test
    public void levelOneStartsWithTheTutorialWhichPagesWithAnyKey() {
        GameHarness h = started();
        assertEquals(720, ((short[]) f("bounds"))[2]);
        assertTrue(SpriteCanvas.paused);
        assertEquals(c.storyScene, c.sceneKind);
        // KEY_NUM2 (50) turns the pages. 60 rounds of about 220 ms each allow some 13 s before
        // sceneStep must stand at 6.
        for (int n = 0; n < 60 && SpriteCanvas.paused; n++) {
            h.press(50);
            GameHarness.sleep(100);
        }
        assertEquals(6, c.sceneStep);
        assertFalse(SpriteCanvas.paused);
        assertEquals(-1, c.activeIndex);
        h.stop();
    }

    @Test
    public void rightSoftSkipsTheTutorialToTheKeyHints() {
        GameHarness h = started();
        int scene = c.activeIndex;
        h.press(-7);
        assertTrue(c.keyHelpShown && SpriteCanvas.paused);
        // The scene actor read before the skip has now been removed.
        assertEquals(-1, rec()[at(scene)]);
        for (int n = 0; n < 20 && SpriteCanvas.paused; n++) h.press(53);
        assertFalse(SpriteCanvas.paused);
        h.stop();
    }

    @Test
    public void keysWalkWithTheCameraAttackJumpSlashDashAndCastMagic() {
        GameHarness h = inGame();
        for (int k = 1; k < a("entityOffsets").length; k++) rec()[at(k)] = -1; // the player alone
        int x = x(0), y = y(0);
        // Right must both scroll the camera past 30 and move the player more than 60.
        assertTrue(hold(-4, () -> i("scrollX") > 30 && x(0) > x + 60));
        assertTrue(hold(-2, () -> y(0) > y));
        int back = x(0);
        // Facing 1 is left and 0 is right, as the KEY_NUM1 (49) and KEY_NUM3 (51) checks below
        // also show.
        assertTrue(hold(-3, () -> x(0) < back - 20 && a("actorFacing")[0] == 1));
        assertTrue(hold(-5, () -> state() == 11));
        assertTrue(hold(49, () -> state() == 12 && a("actorFacing")[0] == 1));
        assertTrue(hold(51, () -> state() == 12 && a("actorFacing")[0] == 0));
        waitFor(() -> state() < 2);
        for (int n = 0; n < 2; n++) { // a double tap: presses on frames n and n + 2
            for (int k = 0; k < 2; k++) {
                // Waiting for frameCounter to change puts every press and release on a new frame,
                // so the two taps read as a dash, state 8.
                int frame = c.frameCounter;
                while (c.frameCounter == frame) GameHarness.sleep(1);
                if (k == 0) c.keyPressed(-4); else c.keyReleased(-4);
            }
        }
        assertTrue(waitFor(() -> state() == 8));
        // KEY_NUM7 (55) selects slot 1 and KEY_NUM9 (57) casts, state 15, which leaves only slot 1
        // one short.
        assertTrue(hold(55, () -> i("cacheIndex") == 1));
        assertTrue(hold(57, () -> state() == 15));
        assertArrayEquals(new int[] {3, 2, 3, 3}, a("ammo"));
        h.stop();
    }

    @Test
    public void attackingAnAdjacentEnemyLowersItsHealthAndAKillAddsScore() {
        GameHarness h = inGame();
        c.respawning = true; // keeps the enemies' moves and hits out of the way for a while
        c.respawnTimer = 127;
        for (int health : new int[] {26, 2}) {
            assertTrue(waitFor(() -> a("actorStates")[1] == 0));
            a("actorHealth")[1] = health;
            // 40 to the right at the same y: the offset the box test hits with facing 0.
            place(1, x(0) + 40, y(0));
            h.press(-5);
            // Health 26 survives the blow. Health 2 dies, so the actor's type becomes -1 and the
            // kill adds 10.
            assertTrue(waitFor(() -> a("actorHealth")[1] < health));
        }
        assertTrue(waitFor(() -> rec()[at(1)] == -1));
        assertEquals(10, c.score);
        assertEquals(1, i("enemiesLeft"));
        h.stop();
    }

    @Test
    public void theLevelEndsAtTheEndPictureWhenItsEnemiesAreGoneThenTheMenu() {
        GameHarness h = inGame();
        assertTrue(hold(-2, () -> y(0) >= 110)); // below the containers
        c.keyPressed(-4);
        assertTrue(GameHarness.waitFor(() -> {
            for (int k = 1; k < a("entityOffsets").length; k++) {
                // At every poll, actors of type 130 to 145 are put into state 6, dying, so the
                // walk right meets no living enemy; the score of 50 is five kills at 10 each.
                if (rec()[at(k)] > 129 && rec()[at(k)] < 146) a("actorStates")[k] = 6;
            }
            return c.screenState == 888;
        }, 30000));
        c.keyReleased(-4);
        assertEquals(50, c.score);
        assertTrue(waitFor(() -> c.screenState == 3 && c.transitionPhase == 0));
        assertNull(GameHarness.failure);
        h.stop();
    }

    /** A level loaded by the game's own loading, the engine stopped: the test runs each tick. */
    static GameHarness level(String path) throws Throwable {
        GameHarness h = GameHarness.atMenu();
        c = h.canvas;
        // The engine thread gets up to 2 s to end, after which only the test's calls move the
        // game.
        h.stop();
        c.engine.join(2000);
        c.initLevel(1);
        call("loadLevel", path);
        call("setupLevel");
        // paused is static, and the tutorial shown at level start sets it.
        SpriteCanvas.paused = false;
        return h;
    }

    /** Actors (131, 134, 141: four death frames) on their last one, then the tick that removes them. */
    static void kill(int... actors) throws Throwable {
        for (int k : actors) {
            a("actorStates")[k] = a("playingStates")[k] = 6;
            // Frame 3 is the last death frame, so one updateEnemyAnimations removes these actors.
            a("frameIndex")[k] = 3;
        }
        call("updateEnemyAnimations");
    }

    /** updateState with the player at x, y in a state on frame 1: the hitting frame of attack 11. */
    static void tick(int x, int y, int state, int facing) throws Throwable {
        place(0, x, y);
        a("actorStates")[0] = state;
        // One updateState on frame 1 of attack 11 resolves the blow.
        a("frameIndex")[0] = 1;
        a("actorFacing")[0] = facing;
        call("updateState");
    }

    static int[] box(int k, int facing) throws Throwable { return (int[]) call("loadSpriteRect", at(k), facing, new int[4]); }
    static boolean blocked(int facing, int way) throws Throwable { return (Boolean) call("collidesWithObject", 0, 6, facing, way); }

    @Test
    public void hitAndCollisionBoxesAreMirroredByFacing() throws Throwable {
        GameHarness h = level("/all.bin");
        int[] right = box(0, 0), left = box(0, 1);
        // Mirroring is about x + 18.5. With x at 100, a right-facing box starting at 110 ends at
        // 127 when facing left, and 110 + 127 is 237.
        assertEquals(2 * x(0) + 37, right[0] + left[2]); // mirrored across the player's width
        for (int facing = 0; facing < 2; facing++) {
            for (int dx : new int[] {40, -40}) {
                place(1, 100 + dx, 100);
                a("actorHealth")[1] = 26;
                tick(100, 100, 11, facing);
                // The enemy is hurt only on the side the player faces: +40 for facing 0, -40 for
                // facing 1.
                assertEquals(dx > 0 == (facing == 0), a("actorHealth")[1] < 26);
            }
        }
        ((short[]) f("scrollLimits"))[1] = 528;
        place(0, 262, 90); // the container at 297 stops a step right, not one left
        // With the clip moved out to 528, only the container can block: facing and stepping right
        // is blocked, facing and stepping left is not.
        assertTrue(blocked(0, 0));
        assertFalse(blocked(1, 1));
        h.stop();
    }

    @Test
    public void theGateHoldsUntilItsEnemiesAreDeadAndTheRightEndEndsTheLevel() throws Throwable {
        GameHarness h = level("/1.bin");
        c.activeIndex = -1; // as the tutorial leaves the scene actor
        rec()[at(2)] = -1;
        place(0, 300, 60);
        // With neither the scene actor nor actor 2 present, updateFrame closes a gate at 400 while
        // two enemies live.
        call("updateFrame");
        short[] clip = (short[]) f("scrollLimits");
        assertEquals(400, clip[1]);
        assertEquals(2, i("enemiesLeft"));
        for (int n = 0; n < 30; n++) call("moveRight", 6);
        // 30 steps of 6 would pass 480, yet the box's right edge stays within 6 of 400.
        assertEquals(400, box(0, 0)[2], 6);
        kill(1, 3);
        call("updateFrame");
        // Killing 1 and 3 opens the limit to 720, and enemiesLeft counts 2 again for the next
        // pair.
        assertEquals(720, clip[1]);
        assertEquals(2, i("enemiesLeft"));
        place(0, 680, 60);
        call("updateFrame");
        // At 680 with actors 5 and 7 alive, nothing starts; their deaths set nextStage to 888 and
        // start transition 3.
        assertEquals(0, c.transitionPhase);
        kill(5, 7);
        call("updateFrame");
        assertEquals(888, c.nextStage);
        assertEquals(3, c.transitionPhase);
        h.stop();
    }

    @Test
    public void containersBreakIntoPickupsThatGiveMagicAndHealth() throws Throwable {
        GameHarness h = level("/all.bin");
        tick(250, 95, 11, 0);
        // Up to 10 animation steps let container actor 10, struck from 250, turn into type 146.
        for (int n = 0; n < 10 && rec()[at(10)] != 146; n++) call("updateEnemyAnimations");
        assertEquals(146, rec()[at(10)]);
        tick(280, 95, 0, 0);
        // Touching it at 280 raises the first ammo slot from 3 to 4 and removes the pickup.
        assertArrayEquals(new int[] {4, 3, 3, 3}, a("ammo"));
        assertEquals(-1, rec()[at(10)]);
        // actorData holds 7 values per actor, the fifth being the type its container leaves
        // behind, so actor 11 becomes that pickup without its container being broken.
        rec()[at(11)] = (short) a("actorData")[7 * 11 + 4]; // as its container leaves it
        field("health").setInt(c, 5);
        tick(315, 95, 0, 0);
        assertEquals(30, i("health"));
        assertEquals(-1, rec()[at(11)]);
        h.stop();
    }

    static final String[] TICK = {"updateActorAi", "updateState", "checkCollisions", "updatePlayer", "updateEnemyAnimations",
        "moveHero", "updateAllSprites", "moveProjectiles", "updateEffects", "updateTimers", "updateFrame", "sortObjectsByKey"};

    @Test
    public void everyActorTypeUpdatesAndDrawsInItsFirstStatesAndTheHudShowsHealth() throws Throwable {
        GameHarness h = level("/all.bin");
        short[] start = rec().clone();
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        for (int s = 0; s < 8; s++) {
            // Restoring the records on each pass keeps moves made in earlier states from carrying
            // over.
            System.arraycopy(start, 0, rec(), 0, start.length);
            for (int k = 0; k < a("entityOffsets").length; k++) {
                if (s < 7 || rec()[at(k)] < 146) { // containers have states 0 to 6
                    a("actorStates")[k] = a("playingStates")[k] = s;
                    a("frameIndex")[k] = 0;
                }
            }
            for (String m : TICK) call(m);
            // Scrolling one screen width at a time up to 528 draws every actor somewhere.
            for (int scroll = 0; scroll < 528; scroll += c.getWidth()) {
                field("scrollX").setInt(c, scroll);
                c.renderFrame(img.getGraphics());
            }
        }
        int[] rgb = new int[1];
        for (int health : new int[] {30, 15}) {
            field("health").setInt(c, health);
            c.renderFrame(img.getGraphics());
            img.getRGB(rgb, 0, 1, 80, 8, 1, 1);
            // Pixel (80, 8) is pure red only at full health; at 15 of 30 the bar stops short of
            // it.
            assertEquals(health == 30, (rgb[0] & 0xffffff) == 0xff0000);
        }
        h.stop();
    }
}
