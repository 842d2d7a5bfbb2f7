import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

/**
 * Game canvas holding the entity tables and the game update logic.
 * Entities are tracked with multiple parallel arrays by index.
 */
public class SpriteCanvas extends FullCanvas {

    /**
     * Read once at construction; later size changes are not picked up.
     */
    int screenWidth = this.getWidth();
    protected int nextStage = -1;
    protected int mode = 0;

    int[] cursorMap = {0, 5, 6, 3, 7, 2, 4, 1, 8};

    int dialogStep = 0;
    int healthMax = 6;

    Image backgroundImage;
    int anyKeyPressed = 0;
    int fireLatched = 0;
    int inputLocked = 0;
    int busy = 0;
    int animCounter = 0;
    public boolean dead = false;
    protected boolean inMenu = false;
    public boolean textShown = false;
    public boolean dialogVisible = false;

    public String[] codeNames = null;
    /**
     * Start index in codeNames of each dialog block. The next entry ends the block, so the last
     * entry only marks an end.
     */
    public byte[] frameTable2 = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42,
                                 53, 55, 61, 63, 65, 69, 71, 73, 81,
                                 83, 85, 89};
    public byte stageIndex = 0;

    public byte animSpeed = 0;
    public byte animLoop = 0;

    public byte dirIndex = -1;
    public byte stepIndex = 0;
    public byte blinkState = 0;

    /**
     * Actor indexes of the two companions used by the tutorial.
     */
    public int[] pairBuffer = new int[2];

    /**
     * Values dirIndex is compared with in updateMode.
     */
    public byte modeEnter = 0;
    public byte modeRun = 1;
    public byte initialState = 2;

    public short[] hpTable;
    /**
     * frameTable[0] holds trigger triples {flag, x, ...}. frameTable[2] holds 4-short records {id,
     * x, y, ...}, where id -1 marks a removed record, and entityOffsets point at these id fields.
     */
    private short[][] frameTable;
    private short[] attackData;
    /**
     * World edges: [0] left, [1] top, [2] right, [3] bottom.
     */
    private short[] bounds;
    public short baseIndex;
    public short slotCount;
    /**
     * Seven shorts per slot, indexed by slot - baseIndex.
     */
    public short[] slotData;
    protected int frameOffset;
    protected Image currentImage;
    private int[] imageSize;
    private int[] origin;
    private int currentRound;
    private int scrollX;
    /**
     * [0] holds the previous scroll limit and [1] the current one that rightward moves may not
     * pass.
     */
    private short[] clipRect;
    private int[] entityOffsets;
    private int[] actorStates;
    private int[] actorFacing;
    private int[] actorAction;
    private int[] frameIndex;
    private int[] actorHealth;
    /**
     * Seven ints per actor. Field 5 is the scene stage and field 3 the knockback delay.
     */
    public int[] actorData;
    public byte[] spriteWidths;
    public short[] animRects;
    public byte[] tileMap;
    public short[] primaryRects;
    public short[] extraShortC;
    public short[] ambientFrames;
    public short[] bulletSize;
    protected int score;
    private int lives;
    private int health;
    private int cacheSize;
    private int damage;
    private int attackDelay;
    public boolean invincible;
    public byte chargeTimer;
    public int currentLevel;
    public int dialogCount;
    private int pendingCount;
    private boolean active;
    public byte activeIndex;
    /**
     * Static, so it is shared by every instance.
     */
    public static boolean paused = false;
    public boolean extraFlagC;
    public byte extraByteD;


    /**
     * Resolves hits for projectile slots baseIndex to baseIndex + slotCount - 1. Ids 257, 260 and
     * 261 can hurt the player, and id 263 is tested against every other actor. The id checks run
     * in sequence on the same slot, so a slot cleared to -1 by one branch is ignored by the later
     * ones.
     */
    public void checkCollisions() {
        for (int slot = baseIndex; slot < baseIndex + slotCount; slot++) {
            if (frameTable[2][4*slot] != -1) {
                if (frameTable[2][4*slot] == 257) {

                    int special;
                    // Player states 7 and 14 to 17 give immunity to these attacks. States 2, 5 and
                    // 6 are excluded in the hit test itself.
                    if (actorStates[0] == 7 || actorStates[0] == 14 ||
                            actorStates[0] == 15 || actorStates[0] == 16 ||
                            actorStates[0] == 17) {
                        special = 1;
                    } else {
                        special = 0;
                    }

                    // Load player's sprite box.
                    int[] boxSprite = computeSpriteBounds(entityOffsets[0],
                            new int[4]);

                    // Load player's stomp box.
                    int[] boxStomp = loadSpriteRect(entityOffsets[0],
                            actorFacing[0], new int[4]);
                    // The first overlap test below compares this box with a flat line at slotY
                    // across the visible screen, so only a player in the attack's lane is hit.
                    // Growing the box 3 pixels each way gives that lane 3 pixels of tolerance on
                    // either side.
                    boxStomp[1] -= 3;
                    boxStomp[3] += 3;
                    short slotY = slotData[7 * (slot - baseIndex) + 3];

                    // Checks if attack connects with player.
                    if (special == 0 &&
                            (actorStates[0] != 2 && actorStates[0] !=5) &&
                            actorStates[0] != 6 && !invincible &&
                            overlaps(boxStomp[0], boxStomp[1],
                                boxStomp[2], boxStomp[3],
                                scrollX, slotY, scrollX + screenWidth, slotY) &&
                                overlaps(
                                    boxSprite[0], boxSprite[1],
                                    boxSprite[2], boxSprite[3],
                                    frameTable[2][4 * slot + 1],
                                    frameTable[2][4 * slot + 2],
                                    frameTable[2][4 * slot + 1] + bulletSize[2],
                                    frameTable[2][4 * slot + 2] + bulletSize[3]
                                )) {

                        // Drop health based on attack strength.
                        health -= 7;
                        // The net loss is 7 minus whatever getCodeLength(damage) returns. For
                        // example, a return of 2 costs 5 health.
                        health += getCodeLength(damage);

                        // Set player state based on remaining health.
                        if (health <= 0) {
                            // State 6 marks a defeated actor; the scene code in updateFrame
                            // removes actors in that state. Resetting frameIndex starts the new
                            // animation from its first frame.
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 5;
                            frameIndex[0] = 0;
                        }
                    }
                }
                if (frameTable[2][4*slot] == 260) {

                    int special;
                    if (actorStates[0] == 7 || actorStates[0] == 14 ||
                            actorStates[0] == 15 || actorStates[0] == 16 ||
                            actorStates[0] == 17) {
                        special = 1;
                    } else {
                        special = 0;
                    }

                    // Load player's sprite box.
                    int[] boxSprite = computeSpriteBounds(entityOffsets[0],
                            new int[4]);

                    // Load player's stomp box.
                    int[] boxStomp = loadSpriteRect(entityOffsets[0],
                            actorFacing[0], new int[4]);
                    boxStomp[1] -= 3;
                    boxStomp[3] += 3;
                    short slotY = slotData[7 * (slot - baseIndex) + 3];
                    // This also stores into the shared frameOffset field, which keeps this slot's
                    // value after the loop. Only values 1 and 2 can hit. The hit box is 20 pixels
                    // wide, centred on the slot's x, and 163 pixels tall downward from its y.
                    frameOffset = slotData[7 * (slot - baseIndex) + 0];

                    // Checks if attack connects with player.
                    if (special == 0 &&
                            (frameOffset == 1 || frameOffset == 2) &&
                            (actorStates[0] != 2 && actorStates[0] !=5) &&
                            actorStates[0] != 6 && !invincible &&
                            overlaps(boxStomp[0], boxStomp[1],
                                boxStomp[2], boxStomp[3], scrollX, slotY,
                                scrollX + screenWidth, slotY)
                                && overlaps(
                                boxSprite[0], boxSprite[1],
                                boxSprite[2], boxSprite[3],
                                frameTable[2][4 * slot + 1] - 10,
                                frameTable[2][4 * slot + 2],
                                frameTable[2][4 * slot + 1] + 10,
                                frameTable[2][4 * slot + 2] + 163
                            )) {

                        health -= 7;
                        health += getCodeLength(damage);

                        // Set player state based on remaining health.
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 5;
                            frameIndex[0] = 0;
                            // The knockback action is the opposite of the facing value: facing 1
                            // gives action 0.
                            if (actorFacing[0] == 1) {
                                actorAction[0] = 0;
                            } else {
                                actorAction[0] = 1;
                            }
                        }
                    }
                }
                if (frameTable[2][4*slot] == 261) {

                    int special;
                    if (actorStates[0] == 7 || actorStates[0] == 14 ||
                            actorStates[0] == 15 || actorStates[0] == 16 ||
                            actorStates[0] == 17) {
                        special = 1;
                    } else {
                        special = 0;
                    }

                    // Load player's sprite box.
                    int[] boxSprite = computeSpriteBounds(entityOffsets[0],
                            new int[4]);

                    // Load player's stomp box.
                    int[] boxStomp = loadSpriteRect(entityOffsets[0],
                            actorFacing[0], new int[4]);
                    boxStomp[1] -= 3;
                    boxStomp[3] += 3;
                    short slotY = slotData[7 * (slot - baseIndex) + 3];
                    // Field 1 is the projectile's direction, and its sign decides how the player
                    // is turned on a hit.
                    frameOffset = slotData[7 * (slot - baseIndex) + 1];

                    // Checks if attack connects with player.
                    if (special == 0 &&
                            (actorStates[0] != 2 && actorStates[0] !=5) &&
                            actorStates[0] != 6 && !invincible &&
                            overlaps(boxStomp[0], boxStomp[1],
                                boxStomp[2], boxStomp[3], scrollX, slotY,
                                scrollX + screenWidth, slotY)
                                && overlaps(
                                boxSprite[0], boxSprite[1],
                                boxSprite[2], boxSprite[3],
                                frameTable[2][4 * slot + 1],
                                frameTable[2][4 * slot + 2],
                                frameTable[2][4 * slot + 1] + 28,
                                frameTable[2][4 * slot + 2] + 8
                            )) {

                        // This attack uses a 28 by 8 box and a base loss of 6. On a hit the
                        // projectile is set to -1, so it cannot hit again and the 263 check below
                        // skips it.
                        health -= 6;
                        health += getCodeLength(damage);

                        // Set player state based on remaining health.
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            // State 2 here, not 5. tryMoveUp and tryMoveDown give extra vertical
                            // speed in state 2 when actorData field 0 is 1.
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            if (frameOffset > 0) {
                                actorFacing[0] = 1;
                                actorAction[0] = 0;
                            } else {
                                actorFacing[0] = 0;
                                actorAction[0] = 1;
                            }
                        }

                        // Remove projectile after it hits.
                        frameTable[2][4 * slot] = -1;
                    }
                }

                if (frameTable[2][4 * slot] == 263) {

                    short slotY = slotData[7 * (slot - baseIndex) + 3];

                    // Direction of the projectile.
                    short slotDir = slotData[7 * (slot - baseIndex) + 1];

                    // Projectile type.
                    short slotType = slotData[7 * (slot - baseIndex) + 0];

                    // Skip if type not valid or game is paused.
                    if (slotType < 0 || paused) {
                        // This continues the outer slot loop, so no player projectile hits
                        // anything while paused.
                        continue;
                    }

                    // Build projectile box, considering flip state.
                    int[] bulletBox = new int[4];
                    // The slot's (x, y) is the box's bottom corner on the shooting side, and the
                    // box extends in the direction of travel. For example, x 100, y 50, width 20
                    // and height 8 give [100, 42, 120, 50] for a positive direction and [80, 42,
                    // 100, 50] otherwise.
                    if (slotDir > 0) {
                        bulletBox[0] = frameTable[2][4 * slot + 1];
                        bulletBox[1] = frameTable[2][4 * slot + 2] -
                            animRects[6 * slotType + 5];
                        bulletBox[2] = frameTable[2][4 * slot + 1] +
                            animRects[6 * slotType + 4];
                        bulletBox[3] = frameTable[2][4 * slot + 2];
                    } else {
                        bulletBox[0] = frameTable[2][4 * slot + 1] -
                            animRects[6 * slotType + 4];
                        bulletBox[1] = frameTable[2][4 * slot + 2] -
                            animRects[6 * slotType + 5];
                        bulletBox[2] = frameTable[2][4 * slot + 1];
                        bulletBox[3] = frameTable[2][4 * slot + 2];
                    }

                    // Load other characters' sprite boxes.
                    int[] targetBox = new int[4];
                    // Index 0 is the player, so the scan starts at 1. foeRect and targetBox are
                    // refilled for each actor.
                    int[] foeRect = new int[4];

                    // Check each enemy for collision with bullet.
                    for (int index = 1; index < entityOffsets.length; index++) {

                        // Skip removed actors.
                        if (frameTable[2][entityOffsets[index]] < 0) {
                            continue;
                        }

                        // Skip actors already being knocked back.
                        if (actorStates[index] == 5) {
                            continue;
                        }

                        foeRect = loadSpriteRect(entityOffsets[index],
                                actorFacing[index], foeRect);

                        // Skip if not within the projectile's lane on screen.
                        if (!overlaps(foeRect[0], foeRect[1],
                                    foeRect[2], foeRect[3],
                                    scrollX, slotY - 3, scrollX + screenWidth,
                                    slotY + 3)) {
                            continue;
                        }

                        // Load hitbox and check for overlap.
                        targetBox = computeSpriteBounds(entityOffsets[index],
                            targetBox);
                        if (!collides(bulletBox, targetBox)) {
                            continue;
                        }

                        // Only certain actor types can be hit.
                        if (frameTable[2][entityOffsets[index]] != 150 &&
                                frameTable[2][entityOffsets[index]] != 151 &&
                                frameTable[2][entityOffsets[index]] >= 146) {
                            // Reached for ids of 146 or more other than 150 and 151; every lower
                            // id is hittable.
                            continue;
                        }

                        // Apply damage and set delay.
                        attackDelay = 5;
                        // Damage depends on the player's current state, not the projectile's type.
                        actorHealth[index] -= getSlotWidth(actorStates[0]);

                        // Knock back or kill depending on health.
                        if (actorHealth[index] <= 1) {
                            // The threshold is 1, not 0, so an actor left with exactly 1 health is
                            // also defeated.
                            actorStates[index] = 6;
                            frameIndex[index] = 0;
                        } else {
                            actorStates[index] = 5;
                            frameIndex[index] = 0;
                            // The knockback length comes from getFrameDelay for the actor's id.
                            // The projectile stays in place after a hit, so it can strike every
                            // actor in its lane; actors in state 5 are skipped above.
                            actorData[7 * index + 3] =
                                getFrameDelay(frameTable[2][entityOffsets[
                                    index]], false);

                            // Facing follows the projectile's direction, with the action opposite,
                            // as for the player above.
                            if (slotDir > 0) {
                                actorFacing[index] = 1;
                                actorAction[index] = 0;
                            } else {
                                actorFacing[index] = 0;
                                actorAction[index] = 1;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Moves an actor left by one step. It returns false only when collidesWithObject blocks the
     * move; a move refused by the world's left edge still returns true. Direction codes 0 right, 1
     * left, 2 up and 3 down are shared with getActionCost and collidesWithObject.
     */
    private boolean tryPushLeft(int actor) {
        // Get movement amount.
        int amount = getActionCost(frameTable[2][entityOffsets[actor]], 1, actor);

        // Type-specific speed boosts for special states.
        if (frameTable[2][entityOffsets[actor]] == 138 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 8) {
            amount += 8;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 9) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 136 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 137 &&
                actorStates[actor] == 7) {
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 1)) {
            return false;
        }

        // Get sprite bounds and stop at world edge.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // There is no partial step. If the full amount would cross the edge, the actor stays put:
        // with the edge at 0, the left side at 3 and amount 5, it stays at 3. The local bounds
        // shadows the field, and this.bounds holds the world's edges.
        if (bounds[0] - amount >= this.bounds[0]) {
            frameTable[2][entityOffsets[actor] + 1] -= amount;
        }

        return true;
    }

    private boolean tryPushRight(int actor) {
        // Get movement amount.
        int amount = getActionCost(frameTable[2][entityOffsets[actor]], 0, actor);

        // Type-specific speed boosts for special states.
        if (frameTable[2][entityOffsets[actor]] == 138 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 8) {
            amount += 8;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 9) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 136 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 137 &&
                actorStates[actor] == 7) {
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 0)) {
            return false;
        }

        // Get sprite bounds and stop at the current scroll limit.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // The right limit is the current scroll limit clipRect[1], not the world edge, so actors
        // stop there until updateFrame advances it. While paused, the limit is ignored.
        if (bounds[2] + amount <= clipRect[1] || paused) {
            frameTable[2][entityOffsets[actor] + 1] += amount;
        }

        return true;
    }

    private boolean tryMoveUp(int actor) {
        int amount = getActionCost(frameTable[2][entityOffsets[actor]], 2, actor);

        // Extra vertical speed in state 2.
        if (actorStates[actor] == 2 && actorData[7 * actor + 0] == 1) {
            // This is the same rule as in tryMoveDown and must stay in step with it.
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 2)) {
            return false;
        }

        // Check if the sprite would go above bounds.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // The same all-or-nothing rule as the horizontal moves, applied against the world's top
        // edge.
        if (bounds[1] - amount >= this.bounds[1]) {
            frameTable[2][entityOffsets[actor] + 2] -= amount;
        }

        return true;
    }

    private boolean tryMoveDown(int actor) {
        int amount = getActionCost(frameTable[2][entityOffsets[actor]], 3, actor);

        // Extra vertical speed in state 2.
        if (actorStates[actor] == 2 && actorData[7 * actor + 0] == 1) {
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 3)) {
            return false;
        }

        // Check if the sprite would go below bounds.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // The same all-or-nothing rule, applied against the world's bottom edge.
        if (bounds[3] + amount <= this.bounds[3]) {
            frameTable[2][entityOffsets[actor] + 2] += amount;
        }

        return true;
    }

    public void updateFrame() {
        // cacheSize is the next thousand-mark that pays a life. With cacheSize 3, a score from
        // 3000 to 3999 adds a life and moves the mark to 4. Only an exact match pays, so one call
        // grants at most one life.
        if (score / 1000 == cacheSize) {
            cacheSize++;
            lives++;
        }

        // Count down the timer of the extra flag.
        if (extraFlagC) {
            // The flag stays on while extraByteD is positive; a timer already at 0 clears it on
            // the next frame.
            if (extraByteD > 0) {
                extraByteD--;
            }
            if (extraByteD <= 0) {
                extraFlagC = false;
            }
        }

        // Count down the invincibility timer.
        if (invincible) {
            if (chargeTimer > 0) {
                chargeTimer--;
            }
            if (chargeTimer <= 0) {
                invincible = false;
            }
        }

        int[] bounds = computeSpriteBounds(entityOffsets[0], new int[4]);

        // Handle level scrolling.
        if (pendingCount == 0) {
            // A new scroll limit is taken only when no counted enemies remain before the current
            // one.
            active = true;
        }
        if (active) {
            active = false;
            // The old limit is kept in clipRect[0]. The off-screen cleanup below runs only while
            // it lies right of scrollX.
            clipRect[0] = clipRect[1];

            boolean found = false;
            int count = frameTable[0].length / 3;

            // Take the next unused trigger as the new scroll limit.
            for (int k = 0; k < count; k++) {
                // Triggers are {flag, x, ...} triples taken in array order, not sorted by x.
                // Setting the flag to -1 makes each trigger usable only once.
                if (frameTable[0][3 * k] == 1) {
                    clipRect[1] = frameTable[0][3 * k + 1];
                    frameTable[0][3 * k] = -1;
                    found = true;
                    break;
                }
            }

            if (!found) {
                // No triggers left; the limit is the level's end.
                clipRect[1] = this.bounds[2];
            } else {
                // Pull the view up to the player if needed.
                computeSpriteBounds(entityOffsets[0], bounds);
                // This runs only when a trigger was found. If the player's right edge is past
                // scrollX + hpTable[1], the view moves so the edge sits exactly there: scrollX
                // 100, hpTable[1] 120 and a right edge of 250 give scrollX 130.
                if (bounds[2] > scrollX + hpTable[1]) {
                    scrollX += bounds[2] - scrollX - hpTable[1];
                }
            }

            // Count enemies left before the new scroll limit.
            pendingCount = 0;
            // Counts ids 130 to 145 left of the new limit whatever their state; removed records
            // (-1) fall outside the range. In this method it is decremented only when the scene
            // actor finishes.
            for (int k = 0; k < entityOffsets.length; k++) {
                if (
                        frameTable[2][entityOffsets[k]] > 129 &&
                        frameTable[2][entityOffsets[k]] < 146 &&
                        frameTable[2][entityOffsets[k] + 1] < clipRect[1]
                ) {
                    pendingCount++;
                }
            }
        }

        // If the level is complete, start the end dialog.
        if (clipRect[1] == this.bounds[2] && pendingCount <= 0 && !dead) {
            // Check if the player is at the edge of the level.
            int[] foeRect = new int[4];
            loadSpriteRect(entityOffsets[0], actorFacing[0], foeRect);

            // The level ends when the player's right edge is within one rightward step of id 129
            // of the world's right edge.
            if (foeRect[2] + getActionCost(129, 0, 0) >= this.bounds[2]) {
                inMenu = true;

                // Restore player health every 3 levels.
                if (currentLevel % 3 == 0) {
                    // This runs on every frame the player stays at the edge, not once.
                    health = 30;
                }

                // Manage transition into end dialog.
                if (dialogCount < 1) {
                    // The first frame at the edge only counts. The switch to stage 888 in mode 3
                    // happens on the next frame.
                    dialogCount++;
                } else {
                    nextStage = 888;
                    animCounter = 0;
                    mode = 3;
                }

                if (dialogCount > 21) {
                    dead = true;
                    animCounter = 30;
                }
            }
        }

        // Remove objects scrolled off-screen to the left.
        if (clipRect[0] > scrollX) {
            // attackData holds record numbers into frameTable[2], four shorts each.
            for (int index = 0; index < attackData.length; index++) {
                short spriteId = frameTable[2][4 * attackData[index]];
                if (spriteId >= 0) {
                    origin[0] = frameTable[2][4 * attackData[index] + 1];
                    origin[1] = frameTable[2][4 * attackData[index] + 2];

                    if (spriteId == 150) {
                        spriteId = 151;
                    }

                    // Only plain sprite ids are checked.
                    if (
                        spriteId != 99 &&
                        spriteId != 100 &&
                        (spriteId < 9 || spriteId > 12) &&
                        spriteId < 128
                    ) {
                        // Map variant ids to the image they share.
                        if (
                            spriteId == 124 ||
                            spriteId == 125 ||
                            spriteId == 123
                        ) {
                            spriteId = 122;
                        }
                        if (spriteId == 92 || spriteId == 94) {
                            spriteId = 95;
                        }
                        if (spriteId == 111) {
                            spriteId = 110;
                        }
                        if (spriteId == 72) {
                            spriteId = 71;
                        }
                        if (spriteId == 69 || spriteId == 67) {
                            spriteId = 68;
                        }
                        if (spriteId == 42 || spriteId == 45) {
                            spriteId = 43;
                        }
                        if (spriteId == 21 || spriteId == 22 || spriteId ==
                                23) {
                            spriteId = 20;
                        }
                        if (spriteId == 24) {
                            spriteId = 25;
                        }
                        if (spriteId == 52) {
                            spriteId = 53;
                        }
                        if (spriteId == 119) {
                            spriteId = 118;
                        }
                        if (spriteId == 16) {
                            spriteId = 14;
                        }

                        // Remove if the object is off-screen.
                        currentImage = loadImage(spriteId);
                        // Width comes from the shared image, so a variant id mapped above is
                        // measured by its base image. An object is removed only once its right
                        // edge is at or left of scrollX.
                        imageSize[0] = currentImage.getWidth();
                        imageSize[1] = currentImage.getHeight();
                        if (origin[0] + imageSize[0] <= scrollX) {
                            frameTable[2][4 * attackData[index]] = -1;
                        }
                    }
                }
            }
        }

        // Handle the scripted scene actor.
        if (activeIndex > 0) {
            // Start the scene once the actor is within a screen of the
            // player.
            if (actorData[7 * activeIndex + 5] == 2) {
                // Scene stages live in actorData field 5: 2 waits, 1 fights and 0 finishes. Stage
                // 2 starts when the actor's right edge is within screenWidth of the player's left
                // edge.
                int[] rect0 = computeSpriteBounds(entityOffsets[0], new int[4]);
                int[] rect1 =
                    computeSpriteBounds(entityOffsets[activeIndex],
                        new int[4]);
                if (rect1[2] - rect0[0] <= screenWidth) {
                    // While paused, moves get 2 extra pixels, the right scroll limit is ignored
                    // and player projectiles are not tested. modeEnter makes updateMode run
                    // scrollToTarget.
                    paused = true;
                    dirIndex = modeEnter;
                    blinkState = 0;

                    // Clear out all actor states.
                    for (int index = 0; index < entityOffsets.length; index++) {
                        // Defeated actors (state 6) keep their state here.
                        if (actorStates[index] != 6) {
                            actorStates[index] = 0;
                            if (index == 0) {
                                actorFacing[index] = 0;
                            } else {
                                actorFacing[index] = 1;
                            }
                        }
                    }
                }
            }

            // Start the scene that follows the actor's defeat.
            if (
                    actorData[7 * activeIndex + 5] == 1 &&
                    actorStates[activeIndex] == 6
            ) {

                if (currentLevel != 21) {
                    paused = true;
                    dirIndex = modeRun;
                    blinkState = 0;

                    // Clear out all actor states.
                    for (int index = 0; index < entityOffsets.length; index++)
                    {
                        // Unlike the approach reset, this clears state 6 as well, on every actor
                        // including the defeated scene actor.
                        actorStates[index] = 0;
                    }

                    // Turn the two actors to face each other.
                    int[] rect0 =
                        computeSpriteBounds(entityOffsets[0], new int[4]);
                    int[] rect1 =
                        computeSpriteBounds(entityOffsets[activeIndex],
                            new int[4]);
                    // The two actors always get opposite facing values, chosen by whose right edge
                    // is further left.
                    if (rect1[2] < rect0[2]) {
                        actorFacing[activeIndex] = 0;
                        actorFacing[0] = 1;
                    } else {
                        actorFacing[activeIndex] = 1;
                        actorFacing[0] = 0;
                    }
                } else {
                    // Remove the actor once its frame index reaches 3.
                    if (frameIndex[activeIndex] == 3) {

                        // Level 21 waits for frame 3 of the defeated actor before removing it.
                        frameTable[2][entityOffsets[activeIndex]] = -1;

                        paused = true;
                        dirIndex = modeRun;
                        blinkState = 0;

                        // Remove dead actors and reset the others.
                        for (int index = 1; index < entityOffsets.length; index++) {
                            // The loop starts at 1, so the player's state is kept.
                            if (actorStates[index] == 6) {
                                frameTable[2][entityOffsets[index]] = -1;
                            } else {
                                actorStates[index] = 0;
                            }
                        }
                    }
                }
            }

            // Scene finished: remove the actor and award points.
            if (actorData[7 * activeIndex + 5] == 0) {
                // Ends the scene: removes the actor, adds 30 points, and sets every actor with id
                // 131 to 138 or 141 to state 6.
                frameTable[2][entityOffsets[activeIndex]] = -1;
                score += 30;
                if (pendingCount > 0) {
                    pendingCount--;
                }
                // -1 stops this block on later frames, since it tests activeIndex > 0.
                activeIndex = -1;
                for (int index = 0; index < entityOffsets.length; index++) {
                    short spriteId = frameTable[2][entityOffsets[index]];
                    if (
                        (spriteId >= 131 && spriteId <= 138) ||
                        spriteId == 141
                    ) {
                        actorStates[index] = 6;
                        frameIndex[index] = 0;
                    }
                }

                if (currentLevel == 21) {
                    inMenu = true;

                    // Manage transition into end dialog.
                    if (dialogCount < 1) {
                        dialogCount++;
                    } else {
                        nextStage = 888;
                        animCounter = 0;
                        mode = 3;
                    }

                    // Setting dead stops the normal level-end check above, which requires !dead.
                    dead = true;
                    animCounter = 30;
                }
                return;
            }
        }
    }

    public void updateMode() {
        // stepIndex is a frame countdown. Dialog input is ignored until it reaches 0, and each new
        // line sets it to 5.
        if (stepIndex > 0) {
            stepIndex--;
        }
        // dirIndex picks at most one handler. Its initial value of -1 matches none.
        if (dirIndex == modeEnter) {
            scrollToTarget();
        }
        if (dirIndex == modeRun) {
            updateDefeatScene();
        }
        if (dirIndex == initialState) {
            updateStory();
        }
    }

    public void updateStory() {
        // Determine which tutorial to run.
        if (currentLevel == 1) {
            updateTutorial();
        } else {
            updateDialogOnly();
        }
    }

    /**
     * Story scene driven by blinkState 0 to 6. The stages are sequential ifs, so a stage change
     * can let the following stage run in the same call.
     */
    public void updateTutorial() {
        // Walk in from the left edge until the player reaches the
        // first quarter of the screen.
        if (blinkState == 0) {
            int[] foeRect =
                computeSpriteBounds(entityOffsets[0], new int[4]);
            // With screenWidth 176, the walk ends when the player's right edge reaches 44.
            if (foeRect[2] >= screenWidth / 4) {
                actorStates[0] = 0;
                blinkState++;
                animSpeed = frameTable2[stageIndex];
                stageIndex++;
            } else {
                actorStates[0] = 1;
            }
        }

        // Show the first block of dialog lines.
        if (blinkState == 1) {
            if (!textShown) {
                textShown = true;
                stepIndex = 5;
                healthMax = 2;
                wrapText(codeNames[animSpeed], 166);
            }

            if (
                    anyKeyPressed == 1 && stepIndex <= 0 && busy == 0 &&
                    inputLocked == 0
            ) {
                // This block advances to the next dialog.
                if (animSpeed + 1 == frameTable2[stageIndex]) {

                    // This is reached only on the block's last line, where animSpeed + 1 equals
                    // the start of the next block.
                    textShown = false;
                    blinkState++;

                    // Send the scene actor in from the right edge.
                    actorStates[activeIndex] = 1;
                    actorFacing[activeIndex] = 1;
                    actorAction[activeIndex] = 1;

                    // x is set to screenWidth in world units, the right edge of the view when
                    // scrollX is 0.
                    frameTable[2][entityOffsets[activeIndex] + 1] =
                        (short) screenWidth;
                } else {
                    stepIndex = 5;
                    animSpeed++;
                }
            }

            // animLoop remembers the line last wrapped, so wrapText runs only when the line
            // changes.
            if (animLoop != animSpeed) {
                wrapText(codeNames[animSpeed], 166);
                animLoop = animSpeed;
            }
        }

        // Once the scene actor is on screen, send in its companions.
        if (blinkState == 2) {
            int[] foeRect =
                computeSpriteBounds(entityOffsets[activeIndex],
                    new int[4]);

            if (foeRect[2] <= screenWidth) {
                blinkState++;

                // Collect the companion actors.
                int foundCount = 0;
                for (int j = 1; j < entityOffsets.length; j++) {
                    if (
                            frameTable[2][entityOffsets[j]] == 131 ||
                            frameTable[2][entityOffsets[j]] == 134 ||
                            frameTable[2][entityOffsets[j]] == 141
                    ) {
                        // pairBuffer has two slots. Entries not filled by this search keep their
                        // previous contents and are still used below.
                        pairBuffer[foundCount++] = j;
                        if (foundCount == pairBuffer.length) {
                            break;
                        }
                    }
                }

                // Start them from the right edge.
                for (int j = 0; j < pairBuffer.length; j++) {
                    actorStates[pairBuffer[j]] = 1;
                    actorFacing[pairBuffer[j]] = 1;
                    actorAction[pairBuffer[j]] = 1;

                    frameTable[2][entityOffsets[pairBuffer[j]] + 1] =
                        (short) screenWidth;
                }
            } else {
                actorStates[activeIndex] = 1;
            }
        }

        // Walk the actors in until three quarters of the screen.
        if (blinkState == 3) {
            int[] foeRect =
                computeSpriteBounds(entityOffsets[activeIndex],
                    new int[4]);

            // Keeps walking while the right edge is past three quarters of the screen, which is
            // 132 for a width of 176.
            if (foeRect[2] > 3 * screenWidth / 4) {
                actorStates[activeIndex] = 1;
                for (int index = 0; index < pairBuffer.length; index++) {
                    actorStates[pairBuffer[index]] = 1;
                }
            } else {
                actorStates[activeIndex] = 0;
                for (int index = 0; index < pairBuffer.length; index++) {
                    actorStates[pairBuffer[index]] = 0;
                }
                blinkState++;
                animSpeed = frameTable2[stageIndex];
                stageIndex++;
            }
        }

        // Show the second block of dialog lines.
        if (blinkState == 4) {
            if (!textShown) {
                textShown = true;
                stepIndex = 5;
                healthMax = 2;
                wrapText(codeNames[animSpeed], 166);
            }

            if (
                    anyKeyPressed == 1 && stepIndex <= 0 && busy == 0 &&
                    inputLocked == 0
            ) {
                // This block advances to the next dialog.
                if (animSpeed + 1 == frameTable2[stageIndex]) {

                    textShown = false;
                    blinkState++;

                    // Make the scene actor face left and walk off.
                    actorStates[activeIndex] = 1;
                    actorFacing[activeIndex] = 0;
                    actorAction[activeIndex] = 0;
                } else {
                    stepIndex = 5;
                    animSpeed++;
                }
            }

            if (animLoop != animSpeed) {
                wrapText(codeNames[animSpeed], 166);
                animLoop = animSpeed;
            }
        }

        // Walk the actors until the scene actor leaves the screen.
        if (blinkState == 5) {
            int[] foeRect =
                computeSpriteBounds(entityOffsets[activeIndex],
                    new int[4]);

            if (foeRect[0] < screenWidth) {
                actorStates[activeIndex] = 1;
                for (int index = 0; index < pairBuffer.length; index++) {
                    actorStates[pairBuffer[index]] = 1;
                }
            } else {

                blinkState++;

                // Remove the scene actor and stop its companions.
                frameTable[2][entityOffsets[activeIndex]] = -1;
                currentRound--;

                activeIndex = -1;
                for (int index = 0; index < pairBuffer.length; index++) {
                    actorStates[pairBuffer[index]] = 0;
                }
            }
        }

        // Skip the scene and go to the controls explanation.
        if (blinkState != 6) {
            // Skipping works from any stage below 6 and jumps straight to the key hints.
            if (busy == 1 || fireLatched == 1) {

                dialogVisible = false;
                textShown = false;
                blinkState = 6;

                // Bring the player to the first quarter onscreen.
                int[] foeRect =
                    computeSpriteBounds(entityOffsets[0], new int[4]);
                if (foeRect[2] < screenWidth / 4) {
                    // Sets x so that x + spriteWidths[0] lands on the quarter mark: scrollX 0,
                    // screenWidth 176 and spriteWidths[0] 20 give x 24.
                    frameTable[2][entityOffsets[0] + 1] = (short)
                        (scrollX + screenWidth / 4 -
                            spriteWidths[0]);
                }
                actorStates[0] = 0;

                // Remove the scene actor.
                frameTable[2][entityOffsets[activeIndex]] = -1;
                // This must come after the removal above. Once activeIndex is -1,
                // entityOffsets[activeIndex] would throw ArrayIndexOutOfBoundsException.
                activeIndex = -1;

                // Place the companion actors at a fixed spot.
                int foundCount = 0;
                for (int j = 1; j < entityOffsets.length; j++) {
                    if (
                            frameTable[2][entityOffsets[j]] == 131 ||
                            frameTable[2][entityOffsets[j]] == 134 ||
                            frameTable[2][entityOffsets[j]] == 141
                    ) {
                        foundCount++;

                        actorStates[j] = 0;

                        actorFacing[j] = 1;
                        actorAction[j] = 1;

                        // Companions stop at a fixed 66 pixels into the view.
                        frameTable[2][entityOffsets[j] + 1] =
                        (short) (scrollX + 66);
                        if (foundCount == pairBuffer.length) {
                            break;
                        }
                    }
                }
            }
        }

        // Show the key hints dialog.
        if (blinkState == 6) {
            if (!dialogVisible) {
                dialogVisible = true;
                stepIndex = 5;
                healthMax = 5;
                wrapText(this.keyHelpText, 100);
            }

            if (
                    anyKeyPressed == 1 && stepIndex <= 0 && busy == 0 &&
                    inputLocked == 0
            ) {
                // This block advances to the next dialog.
                if (dialogStep == 1) {
                    // The first press only advances dialogStep, and the second ends the scene.
                    // dialogStep is not reset here.
                    paused = false;
                    dialogVisible = false;
                    textShown = false;
                }

                dialogStep++;
                stepIndex = 5;
            }
        }
    }

    public void updateDialogOnly() {
        // Walk in from the left edge until the player reaches the
        // first quarter of the screen.
        if (blinkState == 0) {
            int[] foeRect =
                computeSpriteBounds(entityOffsets[0], new int[4]);

            if (foeRect[2] >= screenWidth / 4) {
                actorStates[0] = 0;
                blinkState++;
                animSpeed = frameTable2[stageIndex];
                stageIndex++;
            } else {
                actorStates[0] = 1;
            }
        }

        // Show the dialog lines.
        if (blinkState == 1) {
            if (!textShown) {
                textShown = true;
                stepIndex = 5;
                healthMax = 2;
                wrapText(codeNames[animSpeed], 166);
            }

            if (
                    anyKeyPressed == 1 && stepIndex <= 0 && busy == 0 &&
                    inputLocked == 0
            ) {
                // This block advances to the next dialog.
                if (animSpeed + 1 == frameTable2[stageIndex]) {
                    // Ends the block but leaves blinkState at 1.
                    paused = false;
                    dialogVisible = false;
                    textShown = false;
                } else {
                    stepIndex = 5;
                    animSpeed++;
                }
            }

            if (animLoop != animSpeed) {
                wrapText(codeNames[animSpeed], 166);
                animLoop = animSpeed;
            }
        }

        // Skip the dialog and restore the player.
        if (busy == 1 || fireLatched == 1) {

            // This check runs on every call, even after the dialog has ended.
            paused = false;
            dialogVisible = false;
            textShown = false;
            int[] foeRect =
                computeSpriteBounds(entityOffsets[0], new int[4]);

            if (foeRect[2] < screenWidth / 4) {
                frameTable[2][entityOffsets[0] + 1] = (short)
                    (scrollX + screenWidth / 4 - spriteWidths[0]);
            }
            actorStates[0] = 0;
        }
    }

    /**
     * Entry scene for the scene actor: scroll to the player, show a dialog block, then set the
     * actor's stage to 1.
     */
    public void scrollToTarget() {
        // Scroll the view until it reaches the player.
        if (blinkState == 0) {
            // Steps 3 pixels a frame, then snaps. For example, scrollX 100 and a player x of 110
            // go 103, 106, 109, then 110.
            if (frameTable[2][entityOffsets[0] + 1] - scrollX >= 3) {
                scrollX += 3;
            } else {
                scrollX = frameTable[2][entityOffsets[0] + 1];
                blinkState++;
                animSpeed = frameTable2[stageIndex];
                stageIndex++;
            }
        }

        // Show the dialog lines.
        if (blinkState == 1) {
            if (!textShown) {
                textShown = true;
                stepIndex = 5;
                healthMax = 2;
                wrapText(codeNames[animSpeed], 166);
            }

            if (
                    anyKeyPressed == 1 && stepIndex <= 0 && busy == 0 &&
                    inputLocked == 0
            ) {
                // This block advances to the next dialog.
                if (animSpeed + 1 == frameTable2[stageIndex]) {
                    textShown = false;
                    paused = false;
                    // Stage 1 enables the defeat check in updateFrame. The return skips the rewrap
                    // below.
                    actorData[7 * activeIndex + 5] = 1;
                    return;
                } else {
                    stepIndex = 5;
                    animSpeed++;
                }
            }

            if (animLoop != animSpeed) {
                wrapText(codeNames[animSpeed], 166);
                animLoop = animSpeed;
            }
        }
    }
}
