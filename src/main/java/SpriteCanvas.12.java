import com.nokia.mid.ui.FullCanvas;

/**
 * Game canvas holding the sprite tables and the per-tick enemy logic.
 */
public class SpriteCanvas extends FullCanvas {
    /**
     * Both sizes are read once, when the canvas is constructed.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int phase = 0;
    int frameTick = 0;
    private short[][] mapData;
    private short[] levelBounds;
    protected int frameId;
    private int cameraX;
    private int[] spriteOffsets;
    private int[] currentAnim;
    private int[] nextAnim;
    private int[] facing;
    private int[] moveDir;
    private int[] animFrame;
    private int[] hitPoints;
    public int[] aiData;
    public byte[] animLengths150;
    public byte[] playerSize;
    public byte[] enemySize;
    public byte[] frameSequence131;
    public byte[] animLengths131;
    public short[] shortTable;
    public byte[] animLengths132;
    public byte[] edgeMargin;
    public byte[] animLengths133;
    public byte[] spawnOffset;
    public byte[] animLengths135;
    public byte[] animLengths134;
    public byte[] animLengths136;
    public byte[] animLengths137;
    public byte[] animLengths138;
    public short[] effects;
    public byte[] animLengths141;
    public byte[] attackBox;
    public byte[] sightRange;
    protected int score;
    private int playerHealth;
    private int armorLevel;
    public boolean playerProtected;
    private int enemiesLeft;
    public byte eventState;
    public static boolean globalFlag = false;

    /**
     * Advances the animation state of every enemy sprite. Slot 0 is the player and is skipped.
     * A sprite whose type is set to -1 is removed; killing one adds to the score.
     */
    public void updateEnemyAnimations() {
        Object current = null;
        Object previous = null;
        for (int i = 1; i < spriteOffsets.length; i++) {
            // A negative type marks an empty or removed slot, which is skipped, so a sprite
            // removed on one tick is not processed again.
            if (mapData[2][spriteOffsets[i]] >= 0) {
                switch (mapData[2][spriteOffsets[i]]) {
                    case 131:
                        // Animations 7 and 2 to 5 play once and then return the sprite to idle 0.
                        // When 3 ends, the sprite goes to 6 if it has at most 1 hit point,
                        // otherwise to 5. hitPoints itself is not changed here.
                        if ((currentAnim[i] == 7 || currentAnim[i] == 2 || currentAnim[i] == 3 || currentAnim[i] == 4
                                || currentAnim[i] == 5) && animFrame[i] + 1 == animLengths131[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        // Removal happens on the last frame of death animation 6. A sprite that
                        // has only just switched to 6 has animFrame 0 here, so it plays the whole
                        // animation first unless that animation is one frame long.
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths131[nextAnim[i]]) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        // The frame advances modulo the length of the animation about to play, so
                        // every length used here must be non-zero. If the animation changes, the
                        // reset below makes the new one start at frame 0.
                        animFrame[i] = (animFrame[i] + 1) % animLengths131[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 132:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 8 || currentAnim[i] == 9 || currentAnim[i] == 10
                                || currentAnim[i] == 2 || currentAnim[i] == 3 || currentAnim[i] == 4
                                || currentAnim[i] == 5) && animFrame[i] + 1 == animLengths132[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        // Types 132, 133, 137 and 138 are removed only while eventState is -1.
                        // Until then the modulo below wraps animation 6 back to frame 0, so the
                        // death animation replays.
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths132[nextAnim[i]] && eventState == -1
                                && mapData[2][spriteOffsets[i]] != -1) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 30;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths132[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 133:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 8 || currentAnim[i] == 9 || currentAnim[i] == 10
                                || currentAnim[i] == 11 || currentAnim[i] == 2 || currentAnim[i] == 3
                                || currentAnim[i] == 4 || currentAnim[i] == 5)
                                && animFrame[i] + 1 == animLengths133[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                            if (currentAnim[i] == 8) {
                                // Reappear beside the player, on the side it faces away from,
                                // unless that would leave the level bounds.
                                if (facing[0] == 0) {
                                    facing[i] = 0;
                                    moveDir[i] = 0;
                                    // Coordinates are shorts, so the cast wraps any sum beyond the
                                    // short range.
                                    mapData[2][spriteOffsets[i] + 1] = (short) (mapData[2][spriteOffsets[0] + 1] + spawnOffset[0]);
                                    mapData[2][spriteOffsets[i] + 2] = (short) (mapData[2][spriteOffsets[0] + 2] + spawnOffset[1]);
                                    // Landing within edgeMargin[0] of the left bound moves the
                                    // sprite to the player's other side, at player x +
                                    // playerSize[0] - spawnOffset[0].
                                    if (mapData[2][spriteOffsets[i] + 1] - edgeMargin[0] <= levelBounds[0]) {
                                        facing[i] = 1;
                                        moveDir[i] = 1;
                                        mapData[2][spriteOffsets[i] + 1] = (short) (mapData[2][spriteOffsets[0] + 1]
                                                + (playerSize[0] - spawnOffset[0]));
                                        mapData[2][spriteOffsets[i] + 2] = (short) (mapData[2][spriteOffsets[0] + 2] + spawnOffset[1]);
                                    }
                                } else {
                                    facing[i] = 1;
                                    moveDir[i] = 1;
                                    mapData[2][spriteOffsets[i] + 1] = (short) (mapData[2][spriteOffsets[0] + 1]
                                            + (playerSize[0] - spawnOffset[0]));
                                    mapData[2][spriteOffsets[i] + 2] = (short) (mapData[2][spriteOffsets[0] + 2] + spawnOffset[1]);
                                    // This mirrors the left-bound check: within edgeMargin[0] of
                                    // the right bound, the sprite goes back to player x +
                                    // spawnOffset[0].
                                    if (mapData[2][spriteOffsets[i] + 1] + edgeMargin[0] >= levelBounds[2]) {
                                        facing[i] = 0;
                                        moveDir[i] = 0;
                                        mapData[2][spriteOffsets[i] + 1] = (short) (mapData[2][spriteOffsets[0] + 1] + spawnOffset[0]);
                                        mapData[2][spriteOffsets[i] + 2] = (short) (mapData[2][spriteOffsets[0] + 2] + spawnOffset[1]);
                                    }
                                }
                                // Landing at least a third of the screen width from the player
                                // picks 11, and closer picks 7; a 240-pixel-wide screen gives a
                                // threshold of 80.
                                if (Math.abs(mapData[2][spriteOffsets[i] + 1] - mapData[2][spriteOffsets[0] + 1]) >= screenWidth / 3) {
                                    nextAnim[i] = 11;
                                } else {
                                    nextAnim[i] = 7;
                                }
                            }
                            // Animation 9 chains straight into 7 instead of idle.
                            if (currentAnim[i] == 9) {
                                nextAnim[i] = 7;
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths133[nextAnim[i]] && eventState == -1
                                && mapData[2][spriteOffsets[i]] != -1) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 30;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths133[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 134:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 2 || currentAnim[i] == 3 || currentAnim[i] == 4
                                || currentAnim[i] == 5) && animFrame[i] + 1 == animLengths134[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths134[nextAnim[i]]) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 20;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths134[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 135:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 2 || currentAnim[i] == 3 || currentAnim[i] == 4
                                || currentAnim[i] == 5) && animFrame[i] + 1 == animLengths135[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths135[nextAnim[i]]) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths135[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 136:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 3 || currentAnim[i] == 4)
                                && animFrame[i] + 1 == animLengths136[currentAnim[i]]) {
                            // This type returns to 1 rather than 0 and does not clear animFrame
                            // here; the change check below still restarts it at frame 0.
                            nextAnim[i] = 1;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths136[nextAnim[i]]) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths136[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 137:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 8 || currentAnim[i] == 9 || currentAnim[i] == 2
                                || currentAnim[i] == 3 || currentAnim[i] == 4 || currentAnim[i] == 5)
                                && animFrame[i] + 1 == animLengths137[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths137[nextAnim[i]] && eventState == -1
                                && mapData[2][spriteOffsets[i]] != -1) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 30;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths137[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 138:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 8 || currentAnim[i] == 9 || currentAnim[i] == 10
                                || currentAnim[i] == 11 || currentAnim[i] == 2 || currentAnim[i] == 3
                                || currentAnim[i] == 4 || currentAnim[i] == 5)
                                && animFrame[i] + 1 == animLengths138[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                            // For this type, surviving a hit (animation 5) leads into 11 instead
                            // of idle.
                            if (currentAnim[i] == 5) {
                                nextAnim[i] = 11;
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths138[nextAnim[i]] && eventState == -1
                                && mapData[2][spriteOffsets[i]] != -1) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 50;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        // While attacking, each frame spawns an effect record of four shorts at its own slot.
                        if (currentAnim[i] == 7 && animFrame[i] < animLengths138[7] - 3) {
                            // Using the frame as the slot means effects needs 4 *
                            // (animLengths138[7] - 3) entries; a length of 10 fills slots 0 to 6,
                            // which is 28 shorts. animFrame is read here before the increment
                            // below.
                            int slot = animFrame[i];
                            effects[4 * slot + 0] = 1;
                            effects[4 * slot + 1] = 0;
                            effects[4 * slot + 2] = mapData[2][spriteOffsets[i] + 1];
                            effects[4 * slot + 3] = mapData[2][spriteOffsets[i] + 2];
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths138[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 141:
                        if ((currentAnim[i] == 7 || currentAnim[i] == 2 || currentAnim[i] == 3 || currentAnim[i] == 4
                                || currentAnim[i] == 5) && animFrame[i] + 1 == animLengths141[currentAnim[i]]) {
                            nextAnim[i] = 0;
                            animFrame[i] = 0;
                            if (currentAnim[i] == 3) {
                                if (hitPoints[i] <= 1) {
                                    nextAnim[i] = 6;
                                } else {
                                    nextAnim[i] = 5;
                                }
                            }
                        }
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths141[nextAnim[i]]) {
                            mapData[2][spriteOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths141[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    case 150:
                    case 151:
                        // At the end of this animation the sprite turns into the stored type,
                        // re-centred horizontally and bottom-aligned to its old size.
                        if (nextAnim[i] == 6 && animFrame[i] + 1 == animLengths150[nextAnim[i]]) {
                            // The old size has to be read before the next line overwrites the
                            // type; after that the slot holds the new type.
                            byte[] oldSize = getSpriteSize(mapData[2][spriteOffsets[i]]);
                            // A stored type of -1 removes the sprite here with no score and no
                            // change to enemiesLeft.
                            mapData[2][spriteOffsets[i]] = (short) aiData[7 * i + 4];
                            nextAnim[i] = 0;
                            if (mapData[2][spriteOffsets[i]] != -1) {
                                byte[] newSize = getSpriteSize(mapData[2][spriteOffsets[i]]);
                                // Shift binds more loosely than minus, so this adds half the width
                                // difference. An old width of 24 and a new one of 16 add 4 to x,
                                // which keeps the centre in place.
                                mapData[2][spriteOffsets[i] + 1] += oldSize[0] - newSize[0] >> 1;
                                mapData[2][spriteOffsets[i] + 2] += oldSize[1] - newSize[1];
                            }
                        }
                        animFrame[i] = (animFrame[i] + 1) % animLengths150[nextAnim[i]];
                        if (currentAnim[i] != nextAnim[i]) {
                            currentAnim[i] = nextAnim[i];
                            animFrame[i] = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Melee hit test against the player and the movement AI of enemy slot i.
     * aiData holds seven ints per slot: [3] chosen attack, [4] type to turn into,
     * [6] mode (0 wander, 1 chase the player, 2 roam).
     */
    private void updateEnemyAi(int i) {
        // The melee test is skipped while the player is in any of these animations or protected.
        // Once a hit sets 2 or 6, the player cannot be hit again until it leaves that animation.
        if (nextAnim[0] != 7 && nextAnim[0] != 14 && nextAnim[0] != 15 && nextAnim[0] != 16 && nextAnim[0] != 17
                && nextAnim[0] != 2 && nextAnim[0] != 8 && !playerProtected && nextAnim[0] != 6 && nextAnim[0] != 5) {
            frameId = 0;
            // frameSequence131 holds all animations back to back. Summing the lengths of the
            // animations before nextAnim[i] gives the start of the current one: with lengths 4 and
            // 6 ahead of animation 2 and animFrame 3, the index is 4 + 6 + 3 = 13.
            for (int k = 0; k < nextAnim[i]; k++) {
                frameId += animLengths131[k];
            }
            frameId = frameSequence131[frameId + animFrame[i]];
            // The animFrame 0 test limits the hit to the first tick of the animation, so one swing
            // deals damage at most once.
            if (frameId == 7 && animFrame[i] == 0) {
                int[] hitBox = new int[4];
                if (facing[i] == 1) {
                    // hitBox is left, top, right, bottom. For facing 1 the attack box is measured
                    // from x minus the enemy width. The other branch mirrors it and swaps
                    // attackBox[0] and [2], so left stays smaller than right.
                    hitBox[0] = mapData[2][spriteOffsets[i] + 1] - enemySize[0] + attackBox[0];
                    hitBox[1] = mapData[2][spriteOffsets[i] + 2] + attackBox[1];
                    hitBox[2] = mapData[2][spriteOffsets[i] + 1] - enemySize[0] + attackBox[2];
                    hitBox[3] = mapData[2][spriteOffsets[i] + 2] + attackBox[3];
                    if (intersects(hitBox, getSpriteBounds(spriteOffsets[0], new int[4]))) {
                        // The net loss is damage minus the armour bonus. Damage 5 with bonus 2
                        // costs 3 points, and a bonus larger than the damage raises health.
                        playerHealth -= getAttackDamage(mapData[2][spriteOffsets[i]], 7);
                        playerHealth += getDefenseBonus(armorLevel);
                        if (playerHealth <= 0) {
                            nextAnim[0] = 6;
                            animFrame[0] = 0;
                        } else {
                            nextAnim[0] = 2;
                            animFrame[0] = 0;
                            facing[0] = 0;
                            moveDir[0] = 1;
                        }
                    }
                } else {
                    hitBox[0] = mapData[2][spriteOffsets[i] + 1] + enemySize[0] + (enemySize[0] - attackBox[2]);
                    hitBox[1] = mapData[2][spriteOffsets[i] + 2] + attackBox[1];
                    hitBox[2] = mapData[2][spriteOffsets[i] + 1] + enemySize[0] + (enemySize[0] - attackBox[0]);
                    hitBox[3] = mapData[2][spriteOffsets[i] + 2] + attackBox[3];
                    if (intersects(hitBox, getSpriteBounds(spriteOffsets[0], new int[4]))) {
                        playerHealth -= getAttackDamage(mapData[2][spriteOffsets[i]], 7);
                        playerHealth += getDefenseBonus(armorLevel);
                        if (playerHealth <= 0) {
                            nextAnim[0] = 6;
                            animFrame[0] = 0;
                        } else {
                            nextAnim[0] = 2;
                            facing[0] = 1;
                            moveDir[0] = 0;
                        }
                    }
                }
            }
        }
        // Movement choices are made only outside animations 7 to 14, so those animations are never
        // cut short by a new choice.
        if (nextAnim[i] != 7 && nextAnim[i] != 8 && nextAnim[i] != 9 && nextAnim[i] != 10 && nextAnim[i] != 11
                && nextAnim[i] != 12 && nextAnim[i] != 13 && nextAnim[i] != 14) {
            // The sight box is centred on the enemy and extends sightRange on each side;
            // sightRange {60, 20} gives a 120 by 40 box.
            int centerX = mapData[2][spriteOffsets[i] + 1] + (enemySize[0] >> 1);
            int centerY = mapData[2][spriteOffsets[i] + 2] + (enemySize[1] >> 1);
            int[] sightBox = new int[4];
            sightBox[0] = centerX - sightRange[0];
            sightBox[1] = centerY - sightRange[1];
            sightBox[2] = centerX + sightRange[0];
            sightBox[3] = centerY + sightRange[1];
            int[] playerBox = new int[4];
            getFacingBounds(spriteOffsets[0], facing[0], playerBox);
            // The player's box is widened on both sides by the range of the enemy's next attack,
            // so the enemy counts as in reach at that distance, not only on contact.
            playerBox[0] -= getAttackRange(mapData[2][spriteOffsets[i]], aiData[7 * i + 3]);
            playerBox[2] += getAttackRange(mapData[2][spriteOffsets[i]], aiData[7 * i + 3]);
            // Wander mode decides only on every fifth frameTick and never looks at sight; it
            // leaves only through the random switch to roam. Roll 4 idles, any other roll becomes
            // the walking direction, and only 0 and 1 also set facing.
            if (aiData[7 * i + 6] == 0) {
                if (frameTick % 5 == 0) {
                    if (random(2) == 0) {
                        aiData[7 * i + 6] = 2;
                    }
                    int roll = random(5);
                    if (roll == 4) {
                        nextAnim[i] = 0;
                    } else {
                        nextAnim[i] = 1;
                        moveDir[i] = roll;
                        if (roll < 2) {
                            facing[i] = roll;
                        }
                    }
                }
            } else if (!intersects(sightBox, playerBox)) {
                // Modes other than 0 are re-chosen on every tick from sight alone: roam while the
                // player is outside the sight box, chase once inside.
                aiData[7 * i + 6] = 2;
            } else {
                aiData[7 * i + 6] = 1;
            }
            if (aiData[7 * i + 6] == 2 && frameTick % 5 == 0) {
                if (random(5) == 0) {
                    nextAnim[i] = 0;
                } else {
                    nextAnim[i] = 1;
                    int[] enemyBox = getSpriteBounds(spriteOffsets[i], new int[4]);
                    // Enemies overlapping the camera view, cameraX to cameraX + screenWidth, pick
                    // any of four directions. Off-screen ones only steer horizontally back, and
                    // one outside the view only vertically keeps its old direction.
                    if (rectsOverlap(cameraX, 0, cameraX + screenWidth, screenHeight, enemyBox[0], enemyBox[1],
                            enemyBox[2], enemyBox[3])) {
                        int roll = random(4);
                        moveDir[i] = roll;
                        if (roll < 2) {
                            facing[i] = roll;
                        }
                    } else {
                        // Off screen: walk back towards the visible area.
                        if (enemyBox[2] <= cameraX) {
                            moveDir[i] = 0;
                            facing[i] = 0;
                        }
                        if (enemyBox[0] >= cameraX + screenWidth) {
                            moveDir[i] = 1;
                            facing[i] = 1;
                        }
                    }
                }
            }
            if (aiData[7 * i + 6] == 1) {
                if (frameTick % 5 == 0) {
                    if (random(2) == 0) {
                        nextAnim[i] = 0;
                    } else {
                        nextAnim[i] = 1;
                    }
                }
                int[] enemyBox = new int[4];
                getFacingBounds(spriteOffsets[i], facing[i], enemyBox);
                // The player's band spans the full screen height, so this tests horizontal
                // alignment only. When aligned but not touching, the enemy moves on the other
                // axis, using 2 or 3 depending on which bottom edge is lower.
                if (rectsOverlap(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3], playerBox[0], 0, playerBox[2],
                        screenHeight)) {
                    if (!intersects(enemyBox, playerBox)) {
                        if (enemyBox[3] > playerBox[3]) {
                            moveDir[i] = 2;
                        } else {
                            moveDir[i] = 3;
                        }
                    } else {
                        // In reach: turn to the player and start the chosen attack.
                        int playerCenterX = mapData[2][spriteOffsets[0] + 1] + (playerSize[0] >> 1);
                        // Facing is chosen against the player's centre: an enemy whose left edge
                        // lies past it turns to facing 1.
                        if (enemyBox[0] > playerCenterX) {
                            facing[i] = 1;
                            moveDir[i] = 1;
                        } else {
                            facing[i] = 0;
                            moveDir[i] = 0;
                        }
                        // The stored attack starts before it is replaced, so the attack picked now
                        // is the one used on the next reach. The enemy then drops back to wander
                        // mode.
                        nextAnim[i] = aiData[7 * i + 3];
                        aiData[7 * i + 3] = pickAttack(mapData[2][spriteOffsets[i]], false);
                        aiData[7 * i + 6] = 0;
                    }
                } else if (enemyBox[2] > playerBox[2]) {
                    facing[i] = 1;
                    moveDir[i] = 1;
                } else {
                    facing[i] = 0;
                    moveDir[i] = 0;
                }
            }
        }
    }
}
