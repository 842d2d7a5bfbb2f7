import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public class SpriteCanvas extends FullCanvas{

	int canvasWidth= getWidth();
	int canvasHeight= getHeight();

    public byte[] offsetTable = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};

    //Sprite table used by the sprite engine; row 2 holds the active sprites
    //as groups of 4 shorts: <FRAME, X, Y, ...>
    private short[][] frameTable;

    //Sprite array index of the first slot and number of slots that
    //are used for special effects like bombs and projectiles
    public short baseIndex;
    public short slotCount;

    //Auxiliary data for each effect slot, 7 shorts per slot
    public short[] slotData;

    // index of each actor's entry in frameTable[2]; actor 0 is the player
	private int[] entityOffsets;

    // player sprite size; [0] is the width
	public byte[] spriteWidths;

    // play-field limits; [1] and [3] bound the Y coordinate
    private short[] bounds;

    private short[] auxShorts;

    public byte[] attackBox;             //<X1, Y1, X2, Y2>
    public byte[] secondAttackBox;                        //<X1, Y1, X2, Y2>
    public byte[] dizzyTimes;

    public byte[] baseOffset;									//<Width, Height>

    public byte[] altBgmIds;							//<Width, Height>
    public short[]  bulletSize;                                             //[2] width, [3] height
    public short[]  hopFrames;
    public short[] animRects;                        //6 shorts per frame; [4] width, [5] height
    public short[] fadeBounds;

    public byte[] bounceOffsets;                                   //<X>
    public byte[] bounceSteps;                                   //<Y>
    public short[] explosionFrames;

    public byte[] auxBytes;
    public byte[] extraBytes;
    public short[] extraShorts;
    public byte[] miscBytes;

    private int scrollX;

	// when set, the player takes no damage
    public boolean invincible;

	//animation counter
    int frameCounter = 0;

    /**
     * updateSprite and updateAttacks declare their own local busy, so this field is not the one
     * they test.
     */
    int busy = 0;

    // player health
    private int health;

    private int damage;

    // state of each actor
    private int[] actorStates;
    
    // facing of each actor
    private int[] actorFacing;
    
    // movement of each actor: 0 and 1 horizontal, 2 and 3 vertical
    private int[] actorAction;
    
    // animation frame of each actor
    private int[] frameIndex;

    // slot used as anchor for the line effect
    public int anchorSlot;

	// AI data for each actor, 7 ints per actor
    public int[] actorData;
	// pause condition
	public static boolean paused=false;
    
	// background image
    Image backgroundImage;

    private void updateSprite(int index) {
        // This local shadows the field of the same name. It is 1 while the player is in a state
        // where sprite attacks are not tested.
        int busy = 0;

        // if the character is not in one of these states, check for collisions between the character and the sprites
        if(actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17)
            busy = 1;

        // check for collisions with the sprite's attack boxes
        int kol = -1;
        
        {
        	// sprite attacking
            if (actorStates[index]==7 && frameIndex[index]>=0) kol = 0;
        	// attack impacting on character
            if (busy == 0 && kol != -1)
            {
            	// The player takes no hit in states 2, 5 and 6 or while invincible.
            	if(actorStates[0] != 2 && actorStates[0] != 5 && invincible == false && actorStates[0] != 6)
            	{

            	int [] CRAug2 = new int[4];
            	// Facing 1 uses the box as stored. Otherwise the box is mirrored across the sprite
            	// width so X1 stays below X2. Example: x=100, width 40, box X 5..25 gives 105..125
            	// facing 1, and 100+40-25=115..135 otherwise.
            	if(actorFacing[index] == 1)
            	{
            		CRAug2[0] = frameTable[2][entityOffsets[index] + 1] + secondAttackBox[4*kol] ;
    				CRAug2[1] = frameTable[2][entityOffsets[index] + 2] + secondAttackBox[4*kol +1] ;
    				CRAug2[2] = frameTable[2][entityOffsets[index] + 1] + secondAttackBox[4*kol +2] ;
    				CRAug2[3] = frameTable[2][entityOffsets[index] + 2] + secondAttackBox[4*kol +3] ;
            	}
            	else
            	{
            		CRAug2[0] = frameTable[2][entityOffsets[index] + 1] + baseOffset[0] -  secondAttackBox[4*kol+2] ;
                    CRAug2[1] = frameTable[2][entityOffsets[index] + 2] + secondAttackBox[4*kol+1] ;
                    CRAug2[2] = frameTable[2][entityOffsets[index] + 1] + baseOffset[0] - secondAttackBox[4*kol] ;
                    CRAug2[3] = frameTable[2][entityOffsets[index] + 2] + secondAttackBox[4*kol +3] ;
            	}

				if(collides(CRAug2,computeSpriteBounds(entityOffsets[0], new int[4])))
                {
                    // Health loses the first value and gets the second back, so the net loss is
                    // their difference.
                    health -= getInstructionSize(frameTable[2][entityOffsets[index]], 7);
                    health += getCodeLength(damage);
                    // if health <= 0
                    if(health <= 0){
                        // kill character
                        actorStates[0] = 6;
                        // Resetting the frame makes the new state's animation start from its first
                        // frame.
                        frameIndex[0] = 0;
                    }
                    else
                    {
                        // damaged
                        actorStates[0] = 3;
                        frameIndex[0] = 0;
                    }

                    // the attacker stops its attack after a hit
                    actorStates[index] = 6;
                    frameIndex[index] = 0;
                }
            	}
            }
        }
        // While attacking, no AI decision is made, so the attack animation plays through.
        if (actorStates[index] == 7)
            return;

        // bounding box of the sprite
         int CRAug5 = (int) frameTable[2][entityOffsets[index]+1] + (baseOffset[0]>>1);
        int CRAug6 = (int)  frameTable[2][entityOffsets[index]+2] + (baseOffset[1]>>1);

        int []CRAug3 = new int[4];

        CRAug3[0] = (CRAug5 - 45);
        CRAug3[1] =  (CRAug6 - 30);
        CRAug3[2] =  (CRAug5 + 45);
        CRAug3[3] =  (CRAug6 + 30);

        // character bounding box widened by the sprite's reach
        int[] CRAug4 = new int[4];

        loadSpriteRect(entityOffsets[0],actorFacing[0],CRAug4);

        // The player's box is widened on both sides by the reach of the stored attack, so the
        // actor stops at attack distance.
        CRAug4[0] = CRAug4[0] - (int) getTimingOffset(frameTable[2][entityOffsets[index]], actorData[7*index + 3]);
        CRAug4[2] = CRAug4[2] +  (int )getTimingOffset(frameTable[2][entityOffsets[index]], actorData[7*index + 3]);

        // actorData[7*index+6] is the mode: 0 undecided, 1 chase, 2 wander. actorData[7*index+3]
        // holds the next attack state.
        if(actorData[7*index +6] == 0)
        {
            if(frameCounter % 5 == 0)
            {
                if(randomBelow(5) < 4)
                {
                    actorData[7*index +6] = 2;
                }

                int CRAug60 = randomBelow(4);
                actorStates[index] = 1;
                actorAction[index] = CRAug60;

                // Only actions 0 and 1 are horizontal, so only they change the facing.
                if(CRAug60 < 2)
                {
                    actorFacing[index] = CRAug60;
                }
            }
        }
        else if(collides(CRAug3, CRAug4) == false)
        {
            // the character is out of range: wander
            actorData[7*index +6] =2;
        }
        else
        {
            // sprites close to the character approach and attack it
            actorData[7*index +6] =1;
        }

        if(actorData[7*index +6] == 2)
        {
            actorStates[index] = 1;

            if(frameCounter % 5 == 0)
            {
                randomBelow(4);

                // if the sprite is inside the visible area pick a random direction,
                // otherwise walk back towards the visible area
                int[] CRAug7 = computeSpriteBounds(entityOffsets[index], new int[4]);
                // The visible area in world coordinates is scrollX to scrollX+canvasWidth.
                if(overlaps(scrollX, 0, scrollX + canvasWidth, canvasHeight, CRAug7[0], CRAug7[1], CRAug7[2], CRAug7[3]))
                {
                    int CRAug61 = randomBelow(4);
                    actorAction[index] = CRAug61;
                    if(CRAug61 < 2)
                    {
                        actorFacing[index] = CRAug61;
                    }
                }
                else
                {
                	// sprite is beyond the left limit of the screen
                    if(CRAug7[2] <= scrollX)
                    {
                        actorAction[index] = 0;
                        actorFacing[index] = 0;
                    }
                    // sprite is beyond the right limit of the screen
                    if(CRAug7[0] >= scrollX + canvasWidth)
                    {
                        actorAction[index] = 1;
                        actorFacing[index] = 1;
                    }
                }
            }
        }

        if(actorData[7*index +6] == 1)
        {
            actorStates[index] = 1;

            int[] CRAug7 = new int[4];
            loadSpriteRect(entityOffsets[index], actorFacing[index], CRAug7);

            // Using the full canvas height tests horizontal overlap only.
            if(overlaps(CRAug7[0], CRAug7[1], CRAug7[2], CRAug7[3], CRAug4[0], 0, CRAug4[2], canvasHeight))
            {
                // if the sprite and character have a horizontal overlap, then:

                // line up vertically with the character
                if(!collides(CRAug7, CRAug4))
                {
                    // Y grows downwards. An actor whose bottom is below the player's moves up
                    // (action 2), otherwise down (action 3).
                    if(CRAug7[3] > CRAug4[3])
                    {
                        actorAction[index] = 2;
                    }
                    else
                    {
                        actorAction[index] = 3;
                    }
                }
                else
                {
                	// attack left or right
                    int CRAug11 = (int)frameTable[2][entityOffsets[0]+1] + (spriteWidths[0]>>1);

                    if(CRAug7[0] > CRAug11) // if sprite is on the right of the character attack to the left
                    {
                        actorFacing[index] = 1;
                        actorAction[index] = 1;
                    }
                    else // if sprite is on the left of the character attack to the right
                    {
                        actorFacing[index] = 0;
                        actorAction[index] = 0;
                    }

                    // start the stored attack and pick the next one
                    actorStates[index] = actorData[7*index +3];
                    actorData[7*index +3] = getFrameDelay(frameTable[2][entityOffsets[index]], false);

                    actorData[7*index +6] = 0;
                }
            }
            else
            {
            	// if they don't overlap horizontally then:
            	
            	// right or left movement to achieve said overlap
                if(CRAug7[2] > CRAug4[2]) // move to left
                {
                    actorFacing[index] = 1;
                    actorAction[index] = 1;
                }
                else // move to right
                {
                    actorFacing[index] = 0;
                    actorAction[index] = 0;
                }
            }
        }
    }

    
    
    /**
     * On frame 4 of state 11 the actor launches a rising object (259) and places a marker (262) at
     * the player's center.
     */
    private void updateAttacks(int index)
    {

    	if(actorStates[index] == 11 && frameIndex[index] ==  4)
    	{
            // Pass 0 takes the first free slot for the rising object, and pass 1 takes the next
            // free slot for the marker. The break only leaves the inner loop. With no free slot
            // nothing is spawned, and anchorSlot keeps its old value unless pass 1 finds a slot.
            for(int j = 0; j < 2; j++)
            {
                for(int i = baseIndex ; i < baseIndex + slotCount; i++)
                {

                    // A negative sprite id marks a free slot.
                    if(frameTable[2][4*i +0] < 0)
                    {
                        if(j == 0)
                        {
                            int drop_height = 2;
                            frameTable[2][4*i +0] = 259;
                            frameTable[2][4*i +1] = (short)(frameTable[2][entityOffsets[index]+1] + (int)hopFrames[6*drop_height+0]);
                            frameTable[2][4*i +2] = (short)(frameTable[2][entityOffsets[index]+2] + (int)hopFrames[6*drop_height+1]);

                            // [0] is the animation timer, [2] the upward speed used by
                            // moveProjectiles, [3] a value from getSpriteOffset.
                            slotData[7*(i-baseIndex)] = (short)(drop_height-1);
                            slotData[7*(i-baseIndex)+2] = 30;
                            slotData[7*(i-baseIndex)+3] = (short)getSpriteOffset(entityOffsets[index]);
                            break;
                        }
                        else if(j == 1)
                        {
                            frameTable[2][4*i +0] = 262;
                            int[] bounds = new int[4];
                            int[] CRAug7 = loadSpriteRect(entityOffsets[0], actorFacing[0], bounds);

                            int CRAug5 = (CRAug7[0] + CRAug7[2])>>1;
                            int CRAug6 = (CRAug7[1] + CRAug7[3])>>1;

                            frameTable[2][4*i +1] = (short)CRAug5;
                            frameTable[2][4*i +2] = (short)CRAug6;

                            slotData[7*(i-baseIndex)] = 0;
                            slotData[7*(i-baseIndex)+3] = (short)(CRAug6);

                            // updateEffects reads anchorSlot when the rising object leaves the top
                            // of the screen, so the line drop lands on this marker.
                            anchorSlot = i;
                            break;
                        }
                    }
                }
            }
        }
        int busy = 0;

        // the character can only be hit when it is not in one of these states
        if(actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17)
            busy = 1;

    	int kol=-1;
        // Damage only counts from frame 2 of the attack onwards.
        if (actorStates[index]==7 && frameIndex[index]>=2) kol = 0;
        if (busy == 0 && kol!=-1){
        	if(actorStates[0] != 2 && actorStates[0] != 5 && invincible == false && actorStates[0] != 6){
        		
        		// check for collisions between the attack box of the attacker and character
        		
        	int [] CRAug2 = new int[4];
        	if(actorFacing[index] == 1)
        	{
        		CRAug2[0] = frameTable[2][entityOffsets[index] + 1] + attackBox[4*kol] ;
				CRAug2[1] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol +1] ;
				CRAug2[2] = frameTable[2][entityOffsets[index] + 1] + attackBox[4*kol +2] ;
				CRAug2[3] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol +3] ;
        	}
        	else
        	{
        		// Same mirroring as above, using altBgmIds[0] as the width.
        		CRAug2[0] = frameTable[2][entityOffsets[index] + 1] + altBgmIds[0] -  attackBox[4*kol+2] ;
                CRAug2[1] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol+1] ;
                CRAug2[2] = frameTable[2][entityOffsets[index] + 1] + altBgmIds[0] - attackBox[4*kol] ;
                CRAug2[3] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol +3] ;
        	}

        	int[] CRAug7=computeSpriteBounds(entityOffsets[0], new int[4]);


        	
			if(collides(CRAug2,CRAug7))
            {
                health -= getInstructionSize(frameTable[2][entityOffsets[index]], 7);
                  health += getCodeLength(damage);
                // if health <= 0
                if(health <= 0){
                    // kill character
                    actorStates[0] = 6;
                    frameIndex[0] = 0;
                }
                else
                {
                    // damage character
                    actorStates[0] = 5;
                    frameIndex[0] = 0;
                    if(actorFacing[index] == 1)
                    {
                        actorFacing[0] = 0;
                        actorAction[0] = 1;
                    }
                    else
                    {
                        actorFacing[0] = 1;
                        actorAction[0] = 0;
                    }
                }

            }
        }

        	}
        
        // No AI decision is made while the actor is in states 7 to 14.
        if(actorStates[index] == 7 || actorStates[index] == 8 || actorStates[index] == 9 || actorStates[index] == 10 || actorStates[index] == 11 || actorStates[index] == 12 || actorStates[index] == 13  || actorStates[index] == 14)
            return;

        int CRAug5 = (int) frameTable[2][entityOffsets[index]+1] + (altBgmIds[0]>>1);
        int CRAug6 = (int)  frameTable[2][entityOffsets[index]+2] + (altBgmIds[1]>>1);


        int []CRAug3 = new int[4];

        // range around the sprite in which it engages the character

        CRAug3[0] = (CRAug5 - 55);
        // Reach box of 110x70 around the actor's center.
        CRAug3[1] =  (CRAug6 - 35);
        CRAug3[2] =  (CRAug5 + 55);
        CRAug3[3] =  (CRAug6 + 35);

        int[] CRAug4 = new int[4];

        loadSpriteRect(entityOffsets[0],actorFacing[0],CRAug4);

        CRAug4[0] = CRAug4[0] - (int) getTimingOffset(frameTable[2][entityOffsets[index]],actorData[7*index + 3]);
        CRAug4[2] = CRAug4[2] +  (int )getTimingOffset(frameTable[2][entityOffsets[index]], actorData[7*index + 3]);

        // For stored attacks 8 and 11 the target becomes the whole visible screen, so the actor
        // engages and attacks from anywhere on screen.
        if(actorData[7*index +3] == 8 || actorData[7*index +3] == 11)
        {
            CRAug4[0] = scrollX;
            CRAug4[1] = 0;
            CRAug4[2] = scrollX + canvasWidth;
            CRAug4[3] = canvasHeight;
        }

        if(actorData[7*index +6] == 0)
        {

            if(frameCounter % 5 == 0)
            {
                if(randomBelow(5) < 5)
                {
                    actorData[7*index +6] = 2;
                }

                // A value of 4 makes the actor stand; 0 to 3 are movement directions.
                int CRAug60 = randomBelow(5);

                if(CRAug60 == 4)
                {
                    actorStates[index] = 0;
                }
                else
                {
                    actorStates[index] = 1;
                    actorAction[index] = CRAug60;

                    if(CRAug60 < 2)
                    {
                        actorFacing[index] = CRAug60;
                    }
                }
            }
        }
        else if(collides(CRAug3, CRAug4) == false)
        {
            actorData[7*index +6] =2;
        }
        else
        {
            actorData[7*index +6] =1;
        }

        if(actorData[7*index +6] == 2)
        {

            if(frameCounter % 5 == 0)
            {
                // Wandering actors sometimes stop: state 0 is not moved by updateAllSprites.
                if(randomBelow(5) == 4)
                {
                    actorStates[index] = 0;
                }
                else
                {
                    actorStates[index] = 1;
                    int[] CRAug7 = computeSpriteBounds(entityOffsets[index], new int[4]);
                    if(overlaps(scrollX, 0, scrollX + canvasWidth, canvasHeight, CRAug7[0], CRAug7[1], CRAug7[2], CRAug7[3]))
                    {
                        int CRAug61 = randomBelow(4);
                        actorAction[index] = CRAug61;
                        if(CRAug61 < 2)
                        {
                            actorFacing[index] = CRAug61;
                        }
                    }
                    else
                    {
                        if(CRAug7[2] <= scrollX)
                        {
                            actorAction[index] = 0;
                            actorFacing[index] = 0;
                        }
                        if(CRAug7[0] >= scrollX + canvasWidth)
                        {
                            actorAction[index] = 1;
                            actorFacing[index] = 1;
                        }
                    }
                }
            }
        }

        if(actorData[7*index +6] == 1)
        {
            // Every fifth frame a chasing actor may pause for a while, keeping the direction it
            // chose.
            if(frameCounter % 5 == 0)
            {
                if(randomBelow(5) == 0)
                {
                    actorStates[index] = 0;
                }
                else
                {
                    actorStates[index] = 1;
                }
            }

            // move towards the target
            int[] CRAug7 = new int[4];
            loadSpriteRect(entityOffsets[index], actorFacing[index], CRAug7);

            if(overlaps(CRAug7[0], CRAug7[1], CRAug7[2], CRAug7[3], CRAug4[0], 0, CRAug4[2], canvasHeight))
            {
                // if there's horizontal overlap then:
                if(!collides(CRAug7, CRAug4))
                {
                    // vertical movement
                    if(CRAug7[3] > CRAug4[3])
                    {
                        actorAction[index] = 2;
                    }
                    else
                    {
                        actorAction[index] = 3;
                    }
                }
                else
                {
                	// then attack
                	
                    int CRAug11 = (int)frameTable[2][entityOffsets[0]+1] + (spriteWidths[0]>>1);

                    if(CRAug7[0] > CRAug11) // if sprite is to the right, attack left
                    {
                        actorFacing[index] = 1;
                        actorAction[index] = 1;
                    }
                    else // if sprite is to the left, attack right
                    {
                        actorFacing[index] = 0;
                        actorAction[index] = 0;
                    }

                    actorStates[index] = actorData[7*index +3];
                    actorData[7*index +3] = getFrameDelay(frameTable[2][entityOffsets[index]], false);


                    actorData[7*index +6] = 0;
                }
            }
            else
            {
                if(CRAug7[2] > CRAug4[2]) // sprite is to the right
                {
                    actorFacing[index] = 1;
                    actorAction[index] = 1;
                }
                else // sprite is to the left
                {
                    actorFacing[index] = 0;
                    actorAction[index] = 0;
                }
            }
        }
    }

    /**
     * Index 0 is the player, so actors start at 1. Free entries and actors in state 3 are not
     * moved. Besides state 1, some sprite ids keep moving during given states and frames.
     */
    public void updateAllSprites() {
        int[] bounds = new int[4];
        for(int i = 1; i < entityOffsets.length; i++) {
            if(frameTable[2][entityOffsets[i]]>=0) {
            
            								if (actorStates[i] !=3 )   
            			{
                        int singleE5 = (actorStates[i] == 5) ? 1 : 0;
                        int singleE7 = (frameTable[2][entityOffsets[i]] == 137 && actorStates[i] == 7) ? 1 : 0;
                        // Sprite 138 keeps moving in state 7 until 3 frames before dizzyTimes[7].
                        int singleE1 = (frameTable[2][entityOffsets[i]] == 138 && actorStates[i] == 7 && frameIndex[i] <= (dizzyTimes[7]-3)) ? 1 : 0;
                        int singleE8 = (frameTable[2][entityOffsets[i]] != 132 || actorStates[i] != 8 || frameIndex[i] < 2 || frameIndex[i] > 3) ? 0 : 1;
                        int singleE9 = (frameTable[2][entityOffsets[i]] != 132 || actorStates[i] != 9 || frameIndex[i] < 1 || frameIndex[i] > 6) ? 0 : 1;
                        int singleE2 = (frameTable[2][entityOffsets[i]] == 136 && actorStates[i] == 7) ? 1 : 0;
                    
                    if(actorStates[i] == 1 || singleE5 != 0 || singleE7 != 0 || singleE1 != 0 || singleE8 !=0 || singleE9 != 0  || singleE2 != 0){
			
                        // When blocked horizontally the actor sidesteps vertically: up when its
                        // bottom is at or below bounds[4], otherwise down.
                        if(actorAction[i] == 1 && !tryPushLeft(i)){
                            loadSpriteRect(entityOffsets[i], actorFacing[i], bounds);
                            if(bounds[3] >= this.bounds[4])
                                tryMoveUp(i);
                            else
                                tryMoveDown(i);
                        }

                        if(actorAction[i] == 0 && !tryPushRight(i)){
                            loadSpriteRect(entityOffsets[i], actorFacing[i], bounds);
                            if(bounds[3] >= this.bounds[4])
                                tryMoveUp(i);
                            else
                                tryMoveDown(i);
                        }

                        // When blocked vertically the actor steps sideways in the direction it
                        // faces.
                        if(actorAction[i] == 2 && !tryMoveUp(i)) {
                            if(actorFacing[i] == 0)
                                tryPushRight(i);
                            else
                                tryPushLeft(i);
                        }

                        if(actorAction[i] == 3 && !tryMoveDown(i)) {
                            if(actorFacing[i] == 0)
                                tryPushRight(i);
                            else
                                tryPushLeft(i);
                        }
                    }
}
            }
        }
    }

    /**
     * 257 falls and 259 rises by slotData[2] each frame. 261 and 263 move sideways by slotData[1],
     * whose sign gives the direction.
     */
    public void moveProjectiles() {
        for(int i = baseIndex; i < baseIndex + slotCount; i++) {
            if(frameTable[2][4*i +0] == 257)
                frameTable[2][4*i +2] += slotData[7*(i-baseIndex)+2];

            if(frameTable[2][4*i +0] == 259)
                frameTable[2][4*i +2] -= slotData[7*(i-baseIndex)+2];

            if(frameTable[2][4*i +0] == 261)
                frameTable[2][4*i +1] += slotData[7*(i-baseIndex)+1];

            if(frameTable[2][4*i +0] == 263)
                frameTable[2][4*i +1] += slotData[7*(i-baseIndex)+1];
        }
    }

    /**
     * Effect states per slot: 257 falls, then becomes 258 (explosion), then the slot is freed. 259
     * rises, then becomes 260 (line drop). 262 is a marker, and 261 and 263 are freed once off
     * screen.
     */
    public void updateEffects() {
        for(int i = baseIndex; i < baseIndex + slotCount; i++) {

            // FALLING OBJECT

            if(frameTable[2][4*i +0] == 257) {
                // increase animation time
                slotData[7*(i-baseIndex)] ++;

                // check if we have to drop more objects
                if(slotData[7*(i-baseIndex)+4] < 4 && slotData[7*(i-baseIndex)] == 2)
                {
                    // drop new object
                    int j = baseIndex;

                    while(j < baseIndex + slotCount)
                    {
                        // find free index
                        if(frameTable[2][4*j +0] >= 0 )
                        {
                            j++;
                            continue;
                        }

                        frameTable[2][4*j +0] = 257;
                        // store drop count
                        slotData[7*(j-baseIndex)+4] = (short)(slotData[7*(i-baseIndex)+4]+2);
                        int[] bounds = new int[4];
                        int[] CRAug7 = loadSpriteRect(entityOffsets[0], actorFacing[0], bounds);

                        int CRAug5 = (CRAug7[0] + CRAug7[2])>>1;
                        int CRAug6 = (CRAug7[1] + CRAug7[3])>>1;

                        frameTable[2][4*j +1] = (short)(CRAug5 + (int)bounceOffsets[slotData[7*(j-baseIndex)+4]]);
                        // start at the top of the screen
                        frameTable[2][4*j +2] = (short)(-bulletSize[3]);

                        // A slot above i is handled later in this same pass and gets its timer
                        // incremented once more before it is drawn, so -1 here and 0 below both
                        // leave the new bomb at 0 after this frame.
                        if(j > i)
                            slotData[7*(j-baseIndex)] = -1;
                        else if(j < i)
                            slotData[7*(j-baseIndex)] = 0;

                        slotData[7*(j-baseIndex)+2] = 10;

                        // Ground Y is the player's center plus an offset, clamped to rows
                        // bounds[1]..bounds[3].
                        int groundBombZ = CRAug6 + (int)bounceSteps[slotData[7*(j-baseIndex)+4]];

                        if (groundBombZ < this.bounds[1]) groundBombZ = this.bounds[1];
                        else if (groundBombZ > this.bounds[3]) groundBombZ = this.bounds[3];

                        slotData[7*(j-baseIndex)+3] = (short)groundBombZ;
                        break;
                    }

                    // Set to 4 whether or not a free slot was found, so each bomb tries to spawn
                    // its successor only once. With a first bomb at count 0 the chain is 0, 2, 4:
                    // three bombs in all.
                    slotData[7*(i-baseIndex)+4] = 4;
                }

                // object explodes on the ground

                if(frameTable[2][4*i +2] + bulletSize[3] >= slotData[7*(i-baseIndex)+3]) {
                    frameTable[2][4*i +0] = 258;
                    // compensate for changing the size of explosion sprites
                    frameTable[2][4*i +1] += bulletSize[2]>>1;
                    frameTable[2][4*i +2] = (short)slotData[7*(i-baseIndex)+3];
                    // The 258 branch below runs in this same iteration and increments the timer,
                    // so the explosion starts at frame 0.
                    slotData[7*(i-baseIndex)] = -1;
                }
            }

            // explosion
            if(frameTable[2][4*i +0] == 258) {
                slotData[7*(i-baseIndex)] ++;
                // explosionFrames holds 4 shorts per frame; for example, 24 shorts give 6 frames
                // and the slot is freed when the timer reaches 6.
                if(slotData[7*(i-baseIndex)] == (int)explosionFrames.length / 4)
                    frameTable[2][4*i +0] = -1;
            }

            // RISING OBJECT
            if(frameTable[2][4*i +0] ==  259) {

                slotData[7*(i-baseIndex)]++;
                // The timer alternates between 0 and 1, giving a two-frame animation.
                slotData[7*(i-baseIndex)] = (short)(slotData[7*(i-baseIndex)] % 2);


                if(frameTable[2][4*i +2] + hopFrames[11] < 0) // if it is beyond the top of the screen, then start line drop
                {
                    frameTable[2][4*i +0] = 260;
                    frameTable[2][4*i +1] = frameTable[2][4*anchorSlot +1];
                    // The line drop starts 163 above the anchor and ends at the anchor's Y, kept
                    // in [3]. Slot [5] remembers the anchor so both are freed together.
                    frameTable[2][4*i +2] = (short)(frameTable[2][4*anchorSlot +2] - (163));

                    // The 260 branch below runs in this same iteration and increments this to 0,
                    // so the line drop starts at step 0.
                    slotData[7*(i-baseIndex)] = -1;
                    slotData[7*(i-baseIndex)+3] = frameTable[2][4*anchorSlot +2];
                    slotData[7*(i-baseIndex)+4] = 0;
                    slotData[7*(i-baseIndex)+5] = (short)anchorSlot;
                }
            }
            // LINE DROP

            if(frameTable[2][4*i +0] == 260) {
                // increment time
                slotData[7*(i-baseIndex)]++;

                // fadeBounds holds 6 shorts per step.
                int stepCount = (int)(fadeBounds.length/6);

                // On the second-to-last step, a line drop with generation [4] below 2 spawns a
                // marker near the player and a new line drop of generation+1. Starting at 0 this
                // gives three line drops in all. Setting [4] to 99 afterwards makes the spawn
                // happen only once.
                if(slotData[7*(i-baseIndex)] == stepCount -1 && slotData[7*(i-baseIndex)+4] < 2)
                {
                    for(int j = 0; j < 2; j++)
                    {
                        for(int k = baseIndex ; k < baseIndex + slotCount; k++)
                        {

                            if(frameTable[2][4*k +0] < 0)
                            {
                                if(j == 0)
                                {
                                    frameTable[2][4*k +0] = 262;
                                    int[] bounds = new int[4];
                                    int[] CRAug7 = loadSpriteRect(entityOffsets[0], actorFacing[0], bounds);
                                    int CRAug5 = (CRAug7[0] + CRAug7[2])>>1;
                                    int CRAug6 = (CRAug7[1] + CRAug7[3])>>1;
                                    // randomBelow(9)-4 scatters the marker in steps of 10 around
                                    // the player's center; the Y is then clamped to the play-field
                                    // rows.
                                    frameTable[2][4*k +1] = (short)(CRAug5 + 10*(randomBelow(9)-4));
                                    frameTable[2][4*k +2] = (short)(CRAug6 + 10*(randomBelow(9)-4));

                                    if(frameTable[2][4*k +2] < this.bounds[1])
                                        frameTable[2][4*k +2] = this.bounds[1];
                                    else if(frameTable[2][4*k +2] > this.bounds[3])
                                        frameTable[2][4*k +2] = this.bounds[3];

                                    slotData[7*(k-baseIndex)] = 0;
                                    slotData[7*(k-baseIndex)+3] = (short)(CRAug6);

                                    anchorSlot = k;
                                    break;
                                }
                                else if(j == 1)
                                {
                                    frameTable[2][4*k +0] = 260;
                                    frameTable[2][4*k +1] = frameTable[2][4*anchorSlot +1];
                                    frameTable[2][4*k +2] = (short)(frameTable[2][4*anchorSlot +2] - (163));
                                    if(k > i)
                                        slotData[7*(k-baseIndex)] = -1;
                                    else
                                        slotData[7*(k-baseIndex)] = 0;

                                    slotData[7*(k-baseIndex)+3] = frameTable[2][4*anchorSlot +2];
                                    slotData[7*(k-baseIndex)+4] = (short)(slotData[7*(i-baseIndex)+4] + 1);
                                    slotData[7*(k-baseIndex)+5] = (short)anchorSlot;
                                    break;
                                }
                            }
                        }
                    }
                    slotData[7*(i-baseIndex)+4] = 99;
                }

                // At the last step, free this slot and the marker it was aimed at.
                if(slotData[7*(i-baseIndex)] == stepCount)
                {
                    frameTable[2][4*i +0] = -1;
                    frameTable[2][4*slotData[7*(i-baseIndex)+5] +0] = -1;
                }
            }
            if(frameTable[2][4*i +0] ==  261) {
                int[] CRAug10 = new int[4];
                CRAug10[0] = frameTable[2][4*i + 1];
                CRAug10[1] = frameTable[2][4*i + 2];
                CRAug10[2] = frameTable[2][4*i + 1] + 28;
                CRAug10[3] = frameTable[2][4*i + 2] + 8;

                // if projectile is outside the screen, kill it
                if(!overlaps(CRAug10[0] - scrollX, CRAug10[1], CRAug10[2] - scrollX, CRAug10[3],0,0,canvasWidth, canvasHeight))
                    frameTable[2][4*i +0] = -1;
            }

            if(frameTable[2][4*i +0] ==  262) {
                slotData[7*(i-baseIndex)]++;
                slotData[7*(i-baseIndex)] = (short)(slotData[7*(i-baseIndex)] % 2);
            }
            if(frameTable[2][4*i +0] ==  263) {

                // Advance through the animRects frames and hold on the last one.
                if(slotData[7*(i-baseIndex)] < (int)(animRects.length/6) -1)
                    slotData[7*(i-baseIndex)]++;
                short frame =  slotData[7*(i-baseIndex)];

                int[] bounds = new int[4];
                // projectile moving right
                if(slotData[7*(i-baseIndex)+1] > 0) {
                    bounds[0] = frameTable[2][4*i + 1];
                    bounds[1] = frameTable[2][4*i + 2] - animRects[6*frame+5];
                    bounds[2] = frameTable[2][4*i + 1] + animRects[6*frame+4];
                    bounds[3] = frameTable[2][4*i + 2];
                }
                else { // projectile moving left
                    bounds[0] = frameTable[2][4*i + 1] - animRects[6*frame+4];
                    bounds[1] = frameTable[2][4*i + 2] - animRects[6*frame+5];
                    bounds[2] = frameTable[2][4*i + 1];
                    bounds[3] = frameTable[2][4*i + 2];
                }

                // if projectile is outside the screen, kill it
                if(!overlaps(bounds[0] - scrollX, bounds[1], bounds[2] - scrollX, bounds[3],0,0,canvasWidth, canvasHeight))
                    frameTable[2][4*i +0] = -1;
	
				
            }
		
        }
    }
}
