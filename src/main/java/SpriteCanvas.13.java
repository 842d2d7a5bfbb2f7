import com.nokia.mid.ui.FullCanvas;

/**
 * Per-actor state lives in parallel arrays indexed by actor number. Actor 0 is the one the others
 * chase and strike.
 */
public class SpriteCanvas extends FullCanvas {
    /**
     * These values are read once at construction, so later size changes are not picked up.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int frameCounter = 0;
    private short[][] frameTable;
    public short baseIndex;
    public short slotCount;
    public short[] slotData;
    protected int frameOffset;
    private int scrollX;
    /**
     * Each entry is the start of an actor's record in frameTable[2]. The entries 1 and 2 past it
     * hold the horizontal and vertical positions.
     */
    private int[] entityOffsets;

    private int[] actorStates;                   // state machine for each actor
    private int[] actorFacing;                   // facing direction (0=R,1=L)
    private int[] actorAction;                   // movement direction
    private int[] frameIndex;                    // current frame counter
    private int health;
    private int damage;
    public boolean hitsDisabled;
    public static boolean globalFlag = false;

    public int[] actorData;
    // size of each actor data slot; entry 3 holds a stored state, entry 6 the AI mode
    // (0 random walk, 1 player in range, 2 player out of range)
    private static final int ACTOR_SLOTS = 7;

    public byte[] endLengths;
    public byte[] meleeFrameEvents;
    public byte[] extraTable;
    public byte[] bodyBox;
    public byte[] bodyOffsets;
    public byte[] dodgeBox;
    public byte[] actionTable;
    public byte[] spriteWidths;
    public byte[] attackBox2;
    public byte[] attackOffsets2;
    public byte[] tileMap;
    public byte[] boxSize;
    public byte[] rangedFrameEvents;
    public byte[] animTimes;
    public byte[] cueTimes;
    public byte[] bodyBounds;


    private void updateMeleeAttack(int i) {
        boolean isAttack = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15
                           || actorStates[0] == 16 || actorStates[0] == 17;
        // A hit is skipped while actor 0 is in state 2, 5, 6, 8 or an attack state, or while
        // hitsDisabled is set. A landing hit moves actor 0 into state 2 or 6, so the same event
        // frame cannot strike it again until it leaves those states.
        if (!isAttack && actorStates[0] != 2 && actorStates[0] != 8
                && !hitsDisabled
                && actorStates[0] != 6 && actorStates[0] != 5) {
            frameOffset = 0;
            // The run of events for a state starts after the lengths of all lower-numbered states.
            // With endLengths {4, 6, 3} and state 2, the run starts at 10, so frame 1 reads entry
            // 11. actorStates[i] must stay below endLengths.length and frameIndex[i] below that
            // state's length, or the read lands in the next state's run or past the array.
            for (int k = 0; k < actorStates[i]; k++) frameOffset += endLengths[k];
            frameOffset = meleeFrameEvents[frameOffset + frameIndex[i]];

            if (frameOffset == 10) {
                int[] hitBox = new int[4];
                if (actorFacing[i] == 1) {
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] - bodyBounds[0] + bodyBox[0];
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + bodyBox[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] - bodyBounds[0] + bodyBox[2];
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + bodyBox[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        // Health drops by the first call's result less the second's. If the second
                        // is larger, the hit raises health.
                        health -= getInstructionSize(frameTable[2][entityOffsets[i]], 7);
                        health += getCodeLength(damage);
                        // Health at zero or below gives state 6. Otherwise actor 0 gets state 2, a
                        // facing opposite to the attacker's, and an action equal to the attacker's
                        // facing.
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            actorFacing[0] = 0;
                            actorAction[0] = 1;
                        }
                    }
                } else {
                    // This box mirrors the facing-1 box about the point half of bodyBounds[0] past
                    // the actor's x. With x 100, bodyBounds[0] 20, bodyBox[0] 4 and bodyBox[2] 12,
                    // facing 1 spans 84 to 92 and this side spans 128 to 136. Both lie 18 from the
                    // centre at 110.
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] + bodyBounds[0] + (bodyBounds[0] - bodyBox[2]);
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + bodyBox[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] + bodyBounds[0] + (bodyBounds[0] - bodyBox[0]);
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + bodyBox[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        health -= getInstructionSize(frameTable[2][entityOffsets[i]], 7);
                        health += getCodeLength(damage);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            actorFacing[0] = 1;
                            actorAction[0] = 0;
                        }
                    }
                }
            }
        }

        // During states 7 to 14 the actor keeps its current movement and no steering decision is
        // made.
        boolean cond2 = actorStates[i] == 7 || actorStates[i] == 8 || actorStates[i] == 9
                        || actorStates[i] == 10 || actorStates[i] == 11 || actorStates[i] == 12
                        || actorStates[i] == 13 || actorStates[i] == 14;
        if (cond2) return;

        // The detection box is the body centre plus and minus dodgeBox as half extents. With x
        // 100, bodyBounds[0] 20 and dodgeBox[0] 30, it spans 80 to 140.
        int attackBoxX = frameTable[2][entityOffsets[i] + 1] + (bodyBounds[0] >> 1);
        int attackBoxY = frameTable[2][entityOffsets[i] + 2] + (bodyBounds[1] >> 1);

        int[] attackBox = new int[4];
        attackBox[0] = attackBoxX - dodgeBox[0];
        attackBox[1] = attackBoxY - dodgeBox[1];
        attackBox[2] = attackBoxX + dodgeBox[0];
        attackBox[3] = attackBoxY + dodgeBox[1];

        int[] playerBox = new int[4];
        loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
        playerBox[0] -= getTimingOffset(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
        playerBox[2] += getTimingOffset(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);

        if (actorData[ACTOR_SLOTS * i + 6] == 0) {
            if (frameCounter % 5 == 0) {
                // Every fifth frame a coin flip may switch to mode 2. Then a roll of 4 idles and
                // any other roll walks with that action. Only actions 0 and 1 also set facing;
                // actions 2 and 3 leave it unchanged.
                if (randomBelow(2) == 0) {
                    actorData[ACTOR_SLOTS * i + 6] = 2;
                }
                int r = randomBelow(5);
                if (r == 4) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                }
            }
        } else if (!collides(attackBox, playerBox)) {
            actorData[ACTOR_SLOTS * i + 6] = 2;
        } else {
            actorData[ACTOR_SLOTS * i + 6] = 1;
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
            if (randomBelow(5) == 0) {
                actorStates[i] = 0;
            } else {
                actorStates[i] = 1;
                int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight,
                        enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3])) {
                    int r = randomBelow(4);
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                } else {
                    // Off screen, an actor wholly left of the view gets action 0 and one wholly
                    // right gets action 1, turning it back toward the view. Both tests cannot hold
                    // at once while the view has positive width.
                    if (enemyBox[2] < scrollX) {
                        actorAction[i] = 0;
                        actorFacing[i] = 0;
                    }
                    if (enemyBox[0] > scrollX + screenWidth) {
                        actorAction[i] = 1;
                        actorFacing[i] = 1;
                    }
                }
            }
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 1) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                }
            }
            int[] enemyBox = new int[4];
            loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
            // The second box is the player's column over the full screen height. The vertical step
            // below therefore runs whenever the two share horizontal space, whatever their
            // heights.
            if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3],
                    playerBox[0], 0, playerBox[2], screenHeight)) {
                if (!collides(enemyBox, playerBox)) {
                    // A larger bottom edge means the actor sits lower, so it takes action 2;
                    // otherwise it takes 3.
                    if (enemyBox[3] > playerBox[3]) {
                        actorAction[i] = 2;
                    } else {
                        actorAction[i] = 3;
                    }
                } else {
                    // This is the horizontal centre of actor 0. The actor turns toward it
                    // according to which side its left edge lies on.
                    int cx = frameTable[2][entityOffsets[0] + 1] + (spriteWidths[0] >> 1);
                    if (enemyBox[0] > cx) {
                        actorFacing[i] = 1;
                        actorAction[i] = 1;
                    } else {
                        actorFacing[i] = 0;
                        actorAction[i] = 0;
                    }
                    // On contact the actor enters the state stored in slot 3, and slot 3 is
                    // refilled for the next contact. The mode drops back to 0, so random walking
                    // resumes.
                    actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                    actorData[ACTOR_SLOTS * i + 3] = getFrameDelay(frameTable[2][entityOffsets[i]], false);
                    actorData[ACTOR_SLOTS * i + 6] = 0;
                }
            } else if (enemyBox[2] > playerBox[2]) {
                actorFacing[i] = 1;
                actorAction[i] = 1;
            } else {
                actorFacing[i] = 0;
                actorAction[i] = 0;
            }
        }
    }

    private void spawnAndSteer(int i) {
        // A projectile is launched only while state 7 shows frame 2.
        if (actorStates[i] == 7 && frameIndex[i] == 2) {
            // take the first free projectile slot
            for (int n = baseIndex; n < baseIndex + slotCount; n++) {
                // A negative first entry marks a free slot, and writing 261 claims it. Each slot
                // spans four shorts in frameTable[2] and seven in slotData, indexed from
                // baseIndex. If every slot is taken, no projectile is fired.
                if (frameTable[2][4 * n] < 0) {
                    int p = 2;
                    frameTable[2][4 * n] = 261;
                    if (actorFacing[i] == 0) {
                        // The short casts wrap any sum outside the short range.
                        frameTable[2][4 * n + 1] = (short)(frameTable[2][entityOffsets[i] + 1] + attackOffsets2[6 * p + 0] + 10);
                        frameTable[2][4 * n + 2] = (short)(frameTable[2][entityOffsets[i] + 2] + attackOffsets2[6 * p + 1]);
                        slotData[7 * (n - baseIndex) + 0] = 0;
                        slotData[7 * (n - baseIndex) + 1] = 10;
                    } else {
                        // Facing 1 mirrors the spawn point across attackBox2[0] using offset entry
                        // 4, and shifts it 10 the other way. Entry 1 of the slot data gets -10
                        // here and +10 on the other side. p 2 selects the third six-byte row of
                        // attackOffsets2.
                        frameTable[2][4 * n + 1] = (short)(frameTable[2][entityOffsets[i] + 1]
                                + (attackBox2[0] - attackOffsets2[6 * p + 0] - attackOffsets2[6 * p + 4]) - 10);
                        frameTable[2][4 * n + 2] = (short)(frameTable[2][entityOffsets[i] + 2] + attackOffsets2[6 * p + 1]);
                        slotData[7 * (n - baseIndex) + 0] = 0;
                        slotData[7 * (n - baseIndex) + 1] = -10;
                    }
                    slotData[7 * (n - baseIndex) + 3] = (short)getSpriteOffset(entityOffsets[i]);
                    break;
                }
            }
        }

        boolean cond2 = actorStates[i] == 7 || actorStates[i] == 8 || actorStates[i] == 9
                        || actorStates[i] == 10 || actorStates[i] == 11 || actorStates[i] == 12
                        || actorStates[i] == 13 || actorStates[i] == 14;
        if (cond2) return;

        int attackBoxX = frameTable[2][entityOffsets[i] + 1] + (attackBox2[0] >> 1);
        int attackBoxY = frameTable[2][entityOffsets[i] + 2] + (attackBox2[1] >> 1);

        int[] attackBox = new int[4];
        // Fixed half extents replace a table here, so the detection box is 176 wide and 80 tall
        // around the actor's centre.
        final int range = 88;
        final int height = 40;
        attackBox[0] = attackBoxX - range;
        attackBox[1] = attackBoxY - height;
        attackBox[2] = attackBoxX + range;
        attackBox[3] = attackBoxY + height;

        int[] playerBox = new int[4];
        loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
        playerBox[0] -= getTimingOffset(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
        playerBox[2] += getTimingOffset(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);

        if (actorData[ACTOR_SLOTS * i + 6] == 0) {
            // Here mode 0 re-rolls every tenth frame, with a one-in-three chance of moving to mode
            // 2.
            if (frameCounter % 10 == 0) {
                if (randomBelow(3) == 0) {
                    actorData[ACTOR_SLOTS * i + 6] = 2;
                }
                int r = randomBelow(5);
                if (r == 4) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                }
            }
        } else if (!collides(attackBox, playerBox)) {
            actorData[ACTOR_SLOTS * i + 6] = 2;
        } else {
            actorData[ACTOR_SLOTS * i + 6] = 1;
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
            // One roll in five idles, as in the other two methods, though this one tests 4 rather
            // than 0.
            if (randomBelow(5) == 4) {
                actorStates[i] = 0;
            } else {
                actorStates[i] = 1;
                int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight,
                        enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3])) {
                    int r = randomBelow(4);
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                } else {
                    // These edge tests are inclusive, unlike the melee version, so an actor
                    // exactly touching a view edge counts as outside.
                    if (enemyBox[2] <= scrollX) {
                        actorAction[i] = 0;
                        actorFacing[i] = 0;
                    }
                    if (enemyBox[0] >= scrollX + screenWidth) {
                        actorAction[i] = 1;
                        actorFacing[i] = 1;
                    }
                }
            }
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 1) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                }
            }
            int[] enemyBox = new int[4];
            loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
            if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3],
                    playerBox[0], 0, playerBox[2], screenHeight)) {
                if (!collides(enemyBox, playerBox)) {
                    if (enemyBox[3] > playerBox[3]) {
                        actorAction[i] = 2;
                    } else {
                        actorAction[i] = 3;
                    }
                } else {
                    int cx = frameTable[2][entityOffsets[0] + 1] + (spriteWidths[0] >> 1);
                    if (enemyBox[0] > cx) {
                        actorFacing[i] = 1;
                        actorAction[i] = 1;
                    } else {
                        actorFacing[i] = 0;
                        actorAction[i] = 0;
                    }
                    actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                    actorData[ACTOR_SLOTS * i + 3] = getFrameDelay(frameTable[2][entityOffsets[i]], false);
                    actorData[ACTOR_SLOTS * i + 6] = 0;
                }
            } else if (enemyBox[2] > playerBox[2]) {
                actorFacing[i] = 1;
                actorAction[i] = 1;
            } else {
                actorFacing[i] = 0;
                actorAction[i] = 0;
            }
        }
    }

    private void updateRangedAttack(int i) {
        boolean isAttack = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15
                           || actorStates[0] == 16 || actorStates[0] == 17;
        if (!isAttack && actorStates[0] != 2 && actorStates[0] != 8
                && !hitsDisabled
                && actorStates[0] != 6 && actorStates[0] != 5) {
            frameOffset = 0;
            // The run layout matches the melee table, with animTimes giving each state's length.
            for (int k = 0; k < actorStates[i]; k++) frameOffset += animTimes[k];
            frameOffset = rangedFrameEvents[frameOffset + frameIndex[i]];

            // Damage happens only on event 3 from frame 3 onward. Earlier frames carrying the same
            // event do nothing.
            if (frameOffset == 3 && frameIndex[i] >= 3) {
                int[] hitBox = new int[4];
                if (actorFacing[i] == 1) {
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] - boxSize[0] + bodyOffsets[0];
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + bodyOffsets[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] - boxSize[0] + bodyOffsets[2];
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + bodyOffsets[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        health -= getInstructionSize(frameTable[2][entityOffsets[i]], 7);
                        health += getCodeLength(damage);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            actorFacing[0] = 0;
                            actorAction[0] = 1;
                        }
                    }
                } else {
                    // This uses the same mirroring as the melee box, about the point half of
                    // boxSize[0] past the actor's x.
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] + boxSize[0] + (boxSize[0] - bodyOffsets[2]);
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + bodyOffsets[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] + boxSize[0] + (boxSize[0] - bodyOffsets[0]);
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + bodyOffsets[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        health -= getInstructionSize(frameTable[2][entityOffsets[i]], 7);
                        health += getCodeLength(damage);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            actorFacing[0] = 1;
                            actorAction[0] = 0;
                        }
                    }
                }
            }
        }

        boolean cond2 = actorStates[i] == 7 || actorStates[i] == 8 || actorStates[i] == 9
                        || actorStates[i] == 10 || actorStates[i] == 11 || actorStates[i] == 12
                        || actorStates[i] == 13 || actorStates[i] == 14;
        if (cond2) return;

        int attackBoxX = frameTable[2][entityOffsets[i] + 1] + (boxSize[0] >> 1);
        int attackBoxY = frameTable[2][entityOffsets[i] + 2] + (boxSize[1] >> 1);

        int[] attackBox = new int[4];
        // cueTimes gives the half extents of the detection box around the actor's centre.
        attackBox[0] = attackBoxX - cueTimes[0];
        attackBox[1] = attackBoxY - cueTimes[1];
        attackBox[2] = attackBoxX + cueTimes[0];
        attackBox[3] = attackBoxY + cueTimes[1];

        int[] playerBox = new int[4];
        loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
        playerBox[0] -= getTimingOffset(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
        playerBox[2] += getTimingOffset(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);

        if (actorData[ACTOR_SLOTS * i + 6] == 0) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorData[ACTOR_SLOTS * i + 6] = 2;
                }
                int r = randomBelow(5);
                if (r == 4) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                }
            }
        } else if (!collides(attackBox, playerBox)) {
            actorData[ACTOR_SLOTS * i + 6] = 2;
        } else {
            actorData[ACTOR_SLOTS * i + 6] = 1;
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
            if (randomBelow(5) == 0) {
                actorStates[i] = 0;
            } else {
                actorStates[i] = 1;
                int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight,
                        enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3])) {
                    int r = randomBelow(4);
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                } else {
                    if (enemyBox[2] <= scrollX) {
                        actorAction[i] = 0;
                        actorFacing[i] = 0;
                    }
                    if (enemyBox[0] >= scrollX + screenWidth) {
                        actorAction[i] = 1;
                        actorFacing[i] = 1;
                    }
                }
            }
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 1) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                }
            }
            int[] enemyBox = new int[4];
            loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
            if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3],
                    playerBox[0], 0, playerBox[2], screenHeight)) {
                if (!collides(enemyBox, playerBox)) {
                    if (enemyBox[3] > playerBox[3]) {
                        actorAction[i] = 2;
                    } else {
                        actorAction[i] = 3;
                    }
                } else {
                    int cx = frameTable[2][entityOffsets[0] + 1] + (spriteWidths[0] >> 1);
                    if (enemyBox[0] > cx) {
                        actorFacing[i] = 1;
                        actorAction[i] = 1;
                    } else {
                        actorFacing[i] = 0;
                        actorAction[i] = 0;
                    }
                    actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                    actorData[ACTOR_SLOTS * i + 3] = getFrameDelay(frameTable[2][entityOffsets[i]], false);
                    actorData[ACTOR_SLOTS * i + 6] = 0;
                }
            } else if (enemyBox[2] > playerBox[2]) {
                actorFacing[i] = 1;
                actorAction[i] = 1;
            } else {
                actorFacing[i] = 0;
                actorAction[i] = 0;
            }
        }
    }

}
