import com.nokia.mid.ui.FullCanvas;

public class SpriteCanvas extends FullCanvas
{
    int screenWidth = getWidth();
    int healthMax = 6;
    
    int anyKeyPressed = 0;
    
    int inputLocked = 0;
    
    int busy = 0;
  
    public boolean active2 = false;
    public boolean textShown = false;


    public String[] codeNames = null;
    public byte[] frameTable2 = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};
    public byte stageIndex = 0;
    public byte animSpeed = 0;
    public byte animLoop = 0;
    public byte stepIndex = 0;
    public byte blinkState = 0;
   
    private short[][] frameData; // Details for all animation frame states
    private int scrollX; // Current X scroll position
    private int[] frameOffsets; // Index offset for each frame
    private int[] actorStates; // State index for each actor
    private int[] actorFacing; // Facing for each actor
    private int[] actorAction; // Action ID for each actor
    private int[] frameIndex; // Frame index for each actor
    public int[] actorData; // State data for each actor
    public byte[] costTable;
    public byte[] spriteOffsetY;
    public byte[] tileMap;
    public short[] primaryRects;
    public short[] extraShortC;
    public byte extraByteA; // Toggle shared by several actions in getFrameDelay
    private int damage;
    public boolean useShortSlot;
    public int area;
    public byte activeIndex; 
    public static boolean paused = false;


    /**
     * Runs once per update as a small state machine on blinkState: 0 scrolls the view onto the
     * active actor, 1 pages through its text, 2 waits for the actor to walk past the right edge of
     * the view.
     */
    public void scrollToTarget() {
        if (blinkState == 0) {
            int[] bounds = computeSpriteBounds(frameOffsets[activeIndex], new int[4]);
            
            // bounds[0] and bounds[2] are used as the sprite's left and right edges; no scroll is
            // needed when both are already inside the view.
            if (bounds[0] >= scrollX && bounds[2] <= scrollX + screenWidth) {
                blinkState++;
                // Each stage starts its text at frameTable2[stageIndex] and runs up to one before
                // the next entry. Example: stage 0 shows texts 0 to 3 because the next entry is 4.
                animSpeed = frameTable2[stageIndex];
                stageIndex++;
            } else if (bounds[0] < scrollX) {
                // Scrolls 3 per call and snaps on the last step so scrollX lands exactly on the
                // edge. Example: left edge 10, scrollX 20 gives 17, 14, 11, then a gap of 1 snaps
                // it to 10.
                if (scrollX - bounds[0] >= 3) {
                    scrollX -= 3;
                } else {
                    scrollX = bounds[0];
                    blinkState++;
                    animSpeed = frameTable2[stageIndex];
                    stageIndex++;
                }
            } else if (bounds[2] > scrollX + screenWidth) {
                if (bounds[2] - scrollX - screenWidth >= 3) {
                    scrollX += 3;
                } else {
                    scrollX = bounds[2] - screenWidth;
                    blinkState++;
                    animSpeed = frameTable2[stageIndex];
                    stageIndex++;
                }
            }
        }
        if (blinkState == 1) {
            // textShown makes this setup run only once per stage; stepIndex must count down to 0
            // before a key press is accepted.
            if (!textShown) {
                textShown = true;
                
                stepIndex = 5;
                healthMax = 2;
                
                wrapText(codeNames[animSpeed], 166);
            }
            if (anyKeyPressed == 1 && stepIndex <= 0 && busy == 0 && inputLocked == 0) {
                // The last text of the stage is the one just before the next table entry; only
                // then does a key press end the stage instead of advancing.
                if (animSpeed + 1 == frameTable2[stageIndex]) {
                    textShown = false;
                    // In area 3 the actor is reset and sent into state 2 to leave the screen;
                    // elsewhere the stage ends at once.
                    if (area == 3) {
                        blinkState++;
                        actorStates[activeIndex] = 1;
                        actorFacing[activeIndex] = 0;
                        actorAction[activeIndex] = 0;
                    } else {
                        paused = false;
                        active2 = false;
                        // actorData holds 7 ints per actor, so this clears field 5 of the active
                        // actor.
                        actorData[7 * activeIndex + 5] = 0;
                    }
                } else {
                    stepIndex = 5;
                    animSpeed++;
                }
            }
            // animLoop remembers which text was last wrapped, so wrapText runs again only when
            // animSpeed changes.
            if (animLoop != animSpeed) {
                wrapText(codeNames[animSpeed], 166);
                animLoop = animSpeed;
            }
        }
        if (blinkState == 2 && computeSpriteBounds(frameOffsets[activeIndex], new int[4])[0] > scrollX + screenWidth) {
        
            paused = false;
            active2 = false;
            actorData[7 * activeIndex + 5] = 0;
        }
    }
        
    private int getActionCost(int actionId, int difficulty, int index) {
        int result = 0;
        // Actors in state 5 are costed by their current frame id rather than by actionId; an
        // unlisted actionId costs 0.
        if (actorStates[index] != 5) {
            switch (actionId) {
                case 129:
                    // Difficulty 0 or 1 gives the higher cost.
                    if (difficulty == 1 || difficulty == 0) {
                        result = 6;
                        if (actorStates[0] == 2) {
                            result++;
                        }
                        // Only one of these state checks can match actor 0, so state 12 replaces
                        // the base cost outright while states 2 and 8 add to 6.
                        if (actorStates[0] == 12) {
                            result = spriteOffsetY[frameIndex[0]];
                        }
                        if (actorStates[0] == 8) {
                            result += 3;
                        }
                    } else {
                        result = 3;
                    }
                    break;
                case 131:
                case 134:
                case 135:
                case 141:
                    if (difficulty == 1 || difficulty == 0) {
                        result = 3;
                    } else {
                        result = 2;
                    }
                    break;
                case 132:
                case 133:
                case 136:
                case 137:
                    if (difficulty == 1 || difficulty == 0) {
                        result = 4;
                    } else {
                        result = 2;
                    }
                    break;
                case 138:
                    if (difficulty == 1 || difficulty == 0) {
                        result = 4;
                    } else {
                        result = 2;
                    }
                    break;
            }
        } else {
            short frameId = frameData[2][frameOffsets[index]];
            boolean isAttack = frameId == 136 || frameId == 134 || frameId == 133 || frameId == 135;
            
            if (isAttack) {
                result = 9;
            } else {
                result = costTable[frameIndex[index]];
            }
        }
        return result;
    }
    
    /**
     * For 132, 137 and 138 each short call flips extraByteA, so the weighted ten-way roll and the
     * plainer roll take turns.
     */
    private int getFrameDelay(int actionId, boolean isLong) { // Returns a partly random delay for an action
        int result = 0;
        switch (actionId) {
            case 131:
                result = 7 + randomBelow(1);
                break;
            case 132:
                if (isLong) {
                    result = 9;
                } else if (extraByteA == 1) {
                    extraByteA = 0;
                    int roll = randomBelow(10);
                    // Rolls 0 to 4 give 9, 5 to 7 give 8, 8 and up give 10.
                    if (roll < 5) {
                        result = 9;
                    } else if (roll < 8) {
                        result = 8;
                    } else {
                        result = 10;
                    }
                } else {
                    extraByteA = 1;
                    if (randomBelow(2) == 0) {
                        result = 8;
                    } else {
                        result = 10;
                    }
                }
                break;
            case 133:
                if (isLong) {
                    result = 8;
                } else {
                    int roll = randomBelow(3);
                    if (roll == 0) {
                        result = 7;
                    } else if (roll == 1) {
                        result = 8;
                    } else {
                        result = 11;
                    }
                }
                break;
            case 134:
                result = 7 + randomBelow(1);
                break;
            case 135:
                result = 7 + randomBelow(1);
                break;
            case 136:
                result = 7 + randomBelow(1);
                break;
            case 137:
                if (isLong) {
                    result = 7;
                } else if (extraByteA == 1) {
                    extraByteA = 0;
                    int roll = randomBelow(10);
                    if (roll < 5) {
                        result = 7;
                    } else if (roll < 8) {
                        result = 8;
                    } else {
                        result = 9;
                    }
                } else {
                    extraByteA = 1;
                    result = 8 + randomBelow(2);
                }
                break;
            case 138:
                // activeIndex is -1 when no actor is active, so the actorData lookup is guarded.
                if (activeIndex != -1 && actorData[7 * activeIndex + 5] == 2) {
                    result = 7 + randomBelow(2);
                } else if (extraByteA == 1) {
                    extraByteA = 0;
                    int roll = randomBelow(10);
                    if (roll < 5) {
                        result = 10;
                    } else if (roll < 7) {
                        result = 7;
                    } else if (roll < 8) {
                        result = 8;
                    } else {
                        result = 9;
                    }
                } else {
                    extraByteA = 1;
                    result = 7 + randomBelow(3);
                }
                break;
            case 141:
                result = 7 + randomBelow(1);
        }
        return result;
    }
    
    private byte getInstructionSize(int code, int index) {
    
        switch (code) {
            case 131:
                return 6;
            case 132:
                switch (index) {
                    case 7:
                        return 5;
                    case 8:
                        return 5;
                    case 9:
                        return 5;
                    default:
                        return 5;
                }
            case 133:
                return 10;
            case 134:
                return 8;
            case 135:
                return 5;
            case 136:
                return 5;
            case 137:
                if (index == 7) {
                    return 5;
                }
                return 8;
            case 138:
                switch (index) {
                    case 7:
                        return 8;
                    case 8:
                        return 8;
                    case 9:
                        return 8;
                    case 10:
                        return 8;
                    default:
                        return 8;
                }
            case 141:
                return 6;
                        
        }
        // Any code not listed returns 127.
        return 0x7F;
    }
    
    private byte getSlotWidth(int kind) {
        switch (kind) {
            case 7:
                return 0;
            case 8:
                return 3;
            case 9:
                // Kinds 9, 10 and 11 are one wider when damage is not positive. Example: kind 9
                // with damage 0 gives 4.
                return (byte)(3 + (damage > 0 ? 0 : 1));
            case 10:
            case 11:
                return (byte)(2 + (damage > 0 ? 0 : 1));
            case 12:
                return 3;
            case 13:
                return 0;
            case 14:
                return 10;
            case 15:
                return 10;
            case 16:
                if (useShortSlot) {
                    return 1;
                }
                return 2;
            default:
                return 0;
        } 
    } 
        
    private byte getCodeLength(int code) {
        if (code == 0) {
            return (byte)3;
        } else if (code == 1) {
            return (byte)3;
        } else if (code == 2) {
            return (byte)4;
        } else {
            return (byte)0;
        }
    } 
 

    private int getBaseOffset(int code) {
        switch (code) {
            case 131:
                return 26;
            case 132:
                // Codes 132, 133 and 137 each move to 121 in one specific area; unknown codes give
                // 1.
                if (area == 16)
                    return 121;
                return 101;
            case 133:
                if (area == 18)
                    return 121;
                return 101;
            case 134:
                return 41;
            case 135:
                return 21;
            case 136:
                return 2;
            case 137:
                if (area == 6)
                    return 121;
                return 101;
            case 138:
                return 161;
            case 141:
                return 21;
        } 
        return 1;
    } 
    
    // Cases without a matching index fall through to the next code's checks
    private int getTimingOffset(int code, int index) {
        int result = 0;
        switch (code) {
            case 131:
                if (index == 7)
                    return 24;
            case 132:
                if (index == 7)
                    return 10;
                if (index == 8)
                    return 16;
                if (index == 9)
                    return 35;
                if (index == 10)
                    return 30;
            case 133:
                switch (index) {
                    case 7:
                        return 20;
                    case 8:
                        return 20;
                    case 9:
                        return 20;
                    case 10:
                        return 20;
                }
                return 20;
            case 134:
                if (index == 7)
                    return 10;
            case 135:
                if (index == 7)
                    return 60;
            case 136:
                if (index == 7)
                    return 10;
            case 137:
                if (index == 7)
                    return 50;
                if (index == 8)
                    return 20;
                if (index == 9)
                    return 20;
            case 138:
                switch (index) {
                    case 7:
                        return 40;
                    case 8:
                        return 10;
                    case 9:
                        return 176;
                    case 10:
                        return 176;
                }
            case 141:
                if (index == 7) {
                    return 8;
                }
                break;
        }
        return result;
    }

    
}
