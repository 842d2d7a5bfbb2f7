import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * Canvas holding the level as parallel per-sprite arrays; index 0 is always the hero. frameData[2]
 * stores 4 shorts per object, [0] type (negative means empty or removed), [1] x, [2] y, and
 * frameOffsets[i] points at sprite i's group.
 */
public class SpriteCanvas extends FullCanvas {

	int screenWidth = getWidth();
	int screenHeight = getHeight();
	private Random random = new Random();

	// key flags, 1 while the key is active
	int downHeld = 0;
	int dialogIndex = 0;
	int upHeld = 0;
	int bonusCount = 0;
	int actionKey = 0;
	int itemKey = 0;
	int enemyCount = 0;
	int itemCount = 0;
	int dashForwardKey = 0;
	int dashBackKey = 0;
	int altActionKey = 0;
	int cameraY = 0;
	int altItemKey = 0;
	int altRightDodgeKey = 0;
	int altLeftDodgeKey = 0;

	// level attributes
	private int offsetX; //view starting point
	public short[] hpTable; //camera pan thresholds

	// sprite table
	private short[][] frameData;

	// sprite attributes
	private int[] partType; //which player state that sprite index has
	private int[] drawMode; //viewing facing
	private int[] actorAction; //movement direction
	private int[] frameIndex; //which animation frame that sprite index has
	private int[] actorHealth; //how much health that sprite has
	public int[] actorData; //7 values per sprite; [3] frame delay, [6] hit flag

	Image spriteSheet;

	public byte[] jumpVelocities;
	public byte[] bandData;
	public byte[] edgeData;
	public byte[] capData;
	public byte[] spriteWidths;
	public byte[] codeData;
	public byte[] collisionBoxes; //hit boxes, 4 values per attack key

	private short[] clipRect; //horizontal scroll limits {xMin, xMax}

	private int[] frameOffsets; //object list per frame

	// sprite arrays
	private short[] attackData; //object draw order, sorted by getSpriteOffset

	// sprite locations
	private short[][] columnIndex; //column locations table per column in sprite array

	private short[] bounds; //vertical movement limits; [1] top, [3] bottom, [4] steering line
	private byte cellSize; //column width in pixels

	// spawned object slots
	public short baseIndex;
	public short slotCount;
	public short[] slotData;

	// scratch value for movement checks
	protected int frameOffset;

	public byte[] tileMap;
	public byte[] extraQ;
	public short[] primaryRects;
	public short[] deathFrames;
	public byte[] flagBytes;
	/**
	 * Layout is [0] left press count, [1] left dash window, [2] right press count, [3] right dash
	 * window.
	 */
	private int[] extraIntJ; //double tap counters for dashing
	public byte[] levelBytes;
	private int health; //remaining player health
	private int[] ammo; //count per item type 146..149
	private int cacheIndex; //currently selected item type
	private int attackDelay; //cooldown tick after a hit

	public static boolean paused = false;

	/**
	 * One game tick. Move effects and hits run before item pickup and spawning, and input is read
	 * last, so a key press takes effect on the following tick.
	 */
	public void updateState() {
		if (attackDelay > 0)
			attackDelay--;

		//hits every creature on screen
		if (partType[0] == 14 && frameIndex[0] == 0) {
			int xmin, ymin, xmax, ymax;
			int[] boxA = new int[4];
			for (int i = 1; i < frameOffsets.length; i++) {
				if (frameData[2][frameOffsets[i]] >= 0) {
					computeSpriteBounds(frameOffsets[i], boxA);
					xmin = boxA[0];
					ymin = boxA[1];
					xmax = boxA[2];
					ymax = boxA[3];
					if (overlaps(offsetX, 0, offsetX + screenWidth,
							screenHeight, xmin, ymin, xmax, ymax)) {
						//object is on screen
						if (frameData[2][frameOffsets[i]] < 146) {
							if (partType[i] != 6) //if the creature is not dying
							{
								partType[i] = 3;
								frameIndex[i] = 0;
								actorData[i * 7 + 3] = getFrameDelay(
										frameData[2][frameOffsets[i]], false);
								actorHealth[i] -= getSlotWidth(partType[0]);
								if (drawMode[i] == 1)
									actorAction[i] = 0;
								else
									actorAction[i] = 1;
							}
						}
					}
				}
			}
		}

		//affects every creature on screen
		if (partType[0] == 17 && frameIndex[0] == 0) {
			int xmin, ymin, xmax, ymax;
			int[] boxA = new int[4];
			for (int i = 1; i < frameOffsets.length; i++) {
				if (frameData[2][frameOffsets[i]] >= 0) {
					computeSpriteBounds(frameOffsets[i], boxA);
					xmin = boxA[0];
					ymin = boxA[1];
					xmax = boxA[2];
					ymax = boxA[3];
					if (overlaps(offsetX, 0, offsetX + screenWidth,
							screenHeight, xmin, ymin, xmax, ymax)) {
						//object is on screen
						if (frameData[2][frameOffsets[i]] < 146) {
							partType[i] = 4;
							frameIndex[i] = 0;
							actorData[i * 7 + 3] = getFrameDelay(
									frameData[2][frameOffsets[i]], false);
						}
					}
				}
			}
		}

		//hit box of the current move against creatures
		if (partType[0] == 16 && frameIndex[0] >= 2) {
			int xminA, yminA, xmaxA, ymaxA;
			// Row 5 of collisionBoxes, so that table needs at least 24 bytes (4 per row).
			int key = 5;
			int[] boxA = new int[4];
			int[] boxB = new int[4];
			// Facing 1 mirrors the box across the sprite width. With width 30 and box x 20..28,
			// the mirrored box is x 2..10.
			if (drawMode[0] == 0) {
				xminA = frameData[2][frameOffsets[0] + 1]
						+ collisionBoxes[key * 4 + 0];
				yminA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 1];
				xmaxA = frameData[2][frameOffsets[0] + 1]
						+ collisionBoxes[key * 4 + 2];
				ymaxA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 3];
			} else {
				xminA = frameData[2][frameOffsets[0] + 1]
						+ (spriteWidths[0] - collisionBoxes[key * 4 + 2]);
				yminA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 1];
				xmaxA = frameData[2][frameOffsets[0] + 1]
						+ (spriteWidths[0] - collisionBoxes[key * 4 + 0]);
				ymaxA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 3];
			}
			boxA[0] = xminA;
			boxA[1] = yminA;
			boxA[2] = xmaxA;
			boxA[3] = ymaxA;
			for (int i = 1; i < frameOffsets.length; i++) {
				// Sprites already in state 5 are skipped, so one sprite is not hit again while it
				// is still in that state.
				if (frameData[2][frameOffsets[i]] >= 0 && partType[i] != 5) {
					loadSpriteRect(frameOffsets[i], drawMode[i], boxB);
					if (collides(boxA, boxB)) {
						//collision between two object
						if (frameData[2][frameOffsets[i]] == 150
								|| frameData[2][frameOffsets[i]] == 151
								|| frameData[2][frameOffsets[i]] < 146) {
							actorHealth[i] -= getSlotWidth(partType[0]);
							// Health of 1 or less already counts as dead.
							if (actorHealth[i] <= 1) {
								partType[i] = 6;
								frameIndex[i] = 0;
							} else {
								partType[i] = 5;
								frameIndex[i] = 0;
								actorData[i * 7 + 3] = getFrameDelay(
										frameData[2][frameOffsets[i]], false);
								actorData[i * 7 + 6] = 1;
								// The target is pushed away from the hero's centre; a sprite whose
								// left edge is right of that centre is set to move right.
								int mid = frameData[2][frameOffsets[0] + 1]
										+ (spriteWidths[0] >> 1);
								if (boxB[0] > mid) {
									drawMode[i] = 1;
									actorAction[i] = 0;
								} else {
									drawMode[i] = 0;
									actorAction[i] = 1;
								}
							}
						}
					}
				}
			}
		}

		//used to check collision with attack & creature
		int keyA = -1;
		int xminA, yminA, xmaxA, ymaxA;
		int[] boxA = new int[4];
		int[] boxB = new int[4];
		int[] boxC = new int[4];
		// Maps hero state and frame to a collisionBoxes row (0..4); the states are exclusive, so
		// at most one assignment applies.
		if (partType[0] == 12 && frameIndex[0] >= 3)
			keyA = 0;
		if (partType[0] == 8 && frameIndex[0] >= 3)
			keyA = 1;
		if (partType[0] == 9 && frameIndex[0] >= 2)
			keyA = 2;
		if (partType[0] == 10 && frameIndex[0] >= 2)
			keyA = 3;
		if (partType[0] == 11 && frameIndex[0] == 1)
			keyA = 4;
		if (keyA != -1) {
			if (drawMode[0] == 0) {
				xminA = frameData[2][frameOffsets[0] + 1]
						+ collisionBoxes[keyA * 4 + 0];
				yminA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 1];
				xmaxA = frameData[2][frameOffsets[0] + 1]
						+ collisionBoxes[keyA * 4 + 2];
				ymaxA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 3];
			} else {
				xminA = frameData[2][frameOffsets[0] + 1]
						+ (spriteWidths[0] - collisionBoxes[keyA * 4 + 2]);
				yminA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 1];
				xmaxA = frameData[2][frameOffsets[0] + 1]
						+ (spriteWidths[0] - collisionBoxes[keyA * 4 + 0]);
				ymaxA = frameData[2][frameOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 3];
			}
			boxA[0] = xminA;
			boxA[1] = yminA;
			boxA[2] = xmaxA;
			boxA[3] = ymaxA;
			loadSpriteRect(frameOffsets[0], drawMode[0], boxC);
			// widen the vertical reach by 3 pixels each side
			boxC[1] -= 3;
			boxC[3] += 3;
			for (int i = 1; i < frameOffsets.length; i++) {
				if (frameData[2][frameOffsets[i]] >= 0 && partType[i] != 5) {
					// These type and state pairs cannot be hit by the hero's attacks.
					if (frameData[2][frameOffsets[i]] == 133
							&& (partType[i] == 8 || partType[i] == 9))
						continue;
					if (frameData[2][frameOffsets[i]] == 137
							&& partType[i] == 7)
						continue;
					if (frameData[2][frameOffsets[i]] == 132
							&& partType[i] == 9)
						continue;
					if (frameData[2][frameOffsets[i]] == 138
							&& (partType[i] == 10 || partType[i] == 11))
						continue;
					loadSpriteRect(frameOffsets[i], drawMode[i], boxB);
					// Both rectangles use the same screen x range, so this tests only the vertical
					// overlap against the widened hero box.
					if (overlaps(offsetX, boxC[1], offsetX + screenWidth,
							boxC[3], offsetX, boxB[1], offsetX + screenWidth,
							boxB[3])) //tests for vertical overlap of hero & enemy
					{
						// boxB is overwritten here, so the final hit test uses computeSpriteBounds
						// rather than loadSpriteRect.
						computeSpriteBounds(frameOffsets[i], boxB);
						if (collides(boxA, boxB)) {
							//collision detection between two object
							if (frameData[2][frameOffsets[i]] == 150
									|| frameData[2][frameOffsets[i]] == 151
									|| frameData[2][frameOffsets[i]] < 146) {
								attackDelay = 5;
								actorHealth[i] -= getSlotWidth(partType[0]);
								if (actorHealth[i] <= 1) {
									partType[i] = 6;
									frameIndex[i] = 0;
								} else {
									// Rows 0..2 (states 12, 8, 9) put the target in state 5. Rows
									// 3..4 (states 10, 11) put it in state 2.
									if (keyA <= 2) {
										partType[i] = 5;
										actorData[i * 7 + 6] = 1;
										actorData[i * 7 + 3] = getFrameDelay(
												frameData[2][frameOffsets[i]],
												true);
									} else {
										partType[i] = 2;
										actorData[i * 7 + 6] = 1;
										actorData[i * 7 + 3] = getFrameDelay(
												frameData[2][frameOffsets[i]],
												false);
									}
									frameIndex[i] = 0;
									// Knockback follows the hero's facing here, not the target's
									// position.
									if (drawMode[0] == 0) {
										drawMode[i] = 1;
										actorAction[i] = 0;
									} else {
										drawMode[i] = 0;
										actorAction[i] = 1;
									}
								}
							}
						}
					}
				}
			}
		}

		//used to check collision with hero & item
		loadSpriteRect(frameOffsets[0], drawMode[0], boxA);
		for (int i = 1; i < frameOffsets.length; i++) {
			// Only pickups are collected here; 150 and 151 are excluded.
			if ((frameData[2][frameOffsets[i]] > 145 && frameData[2][frameOffsets[i]] < 150)
					|| (frameData[2][frameOffsets[i]] > 151 && frameData[2][frameOffsets[i]] < 154)) {
				loadSpriteRect(frameOffsets[i], drawMode[i], boxB);
				if (collides(boxA, boxB)) {
					//collision between two object
					switch (frameData[2][frameOffsets[i]]) {
					case 146:
					case 147:
					case 148:
					case 149:
						// Type 146..149 maps to ammo index 0..3.
						ammo[frameData[2][frameOffsets[i]] - 146]++;
						boolean flag = false;
						// Walks the other ammo slots with wraparound. The picked type becomes
						// selected only when every other slot is empty. For example, picking up
						// 147 with all else at zero selects index 1.
						for (int k = 1; k < ammo.length; k++) {
							if (ammo[(frameData[2][frameOffsets[i]] - 146 + k)
									% ammo.length] > 0) {
								flag = true;
								break;
							}
						}
						if (flag == false)
							cacheIndex = frameData[2][frameOffsets[i]] - 146;
						break;
					case 152:
						// Health is capped at 30, so 152 always refills fully.
						health += 30;
						if (health > 30)
							health = 30;
						break;
					case 153:
						health += 20;
						if (health > 30)
							health = 30;
						break;
					}
					// Setting the type to -1 removes the pickup, so it is skipped on later ticks.
					frameData[2][frameOffsets[i]] = -1;
				}
			}
		}

		//spawns up to three objects of type 263 in free slots
		if (partType[0] == 15 && frameIndex[0] == 0) {
			// Each of the three spawns takes the first free slot in
			// baseIndex..baseIndex+slotCount-1. When no slot is free, that spawn is dropped.
			// codeData needs 6 bytes, as (dx, dy) pairs.
			for (int d = 0; d < 3; d++) {
				if (drawMode[0] == 0) {
					for (int i = baseIndex; i < baseIndex + slotCount; i++) {
						if (frameData[2][i * 4] < 0) {
							frameData[2][i * 4] = 263;
							slotData[(i - baseIndex) * 7 + 0] = -1;
							// x starts at heroX + dx - 20 when facing 0, and at heroX + (width -
							// dx) + 20 when facing 1. slotData[3] keeps the spawn y.
							slotData[(i - baseIndex) * 7 + 1] = 20;
							frameData[2][i * 4 + 1] = (short) (frameData[2][frameOffsets[0] + 1]
									+ codeData[d * 2 + 0] - slotData[(i - baseIndex) * 7 + 1]);
							frameData[2][i * 4 + 2] = (short) (frameData[2][frameOffsets[0] + 2] + codeData[d * 2 + 1]);
							slotData[(i - baseIndex) * 7 + 3] = frameData[2][i * 4 + 2];
							break;
						}
					}
				} else {
					for (int i = baseIndex; i < baseIndex + slotCount; i++) {
						if (frameData[2][i * 4] < 0) {
							frameData[2][i * 4] = 263;
							slotData[(i - baseIndex) * 7 + 0] = -1;
							slotData[(i - baseIndex) * 7 + 1] = -20;
							frameData[2][i * 4 + 1] = (short) (frameData[2][frameOffsets[0] + 1]
									+ (spriteWidths[0] - codeData[d * 2 + 0]) - slotData[(i - baseIndex) * 7 + 1]);
							frameData[2][i * 4 + 2] = (short) (frameData[2][frameOffsets[0] + 2] + codeData[d * 2 + 1]);
							slotData[(i - baseIndex) * 7 + 3] = frameData[2][i * 4 + 2];
							break;
						}
					}
				}
			}
		}

		// States 2..18 ignore input until they end; only the other states accept keys.
		if (partType[0] == 2 || partType[0] == 3 || partType[0] == 4
				|| partType[0] == 5 || partType[0] == 6 || partType[0] == 7
				|| partType[0] == 8 || partType[0] == 9 || partType[0] == 10
				|| partType[0] == 11 || partType[0] == 12 || partType[0] == 13
				|| partType[0] == 14 || partType[0] == 15 || partType[0] == 16
				|| partType[0] == 17 || partType[0] == 18) {
			// if not interruptable
		} else {
			// move left
			if (downHeld == 1 && partType[0] != 8) {
				if (drawMode[0] == 1) {
					partType[0] = 1;
					drawMode[0] = 1;
				} else {
					partType[0] = 0;
					drawMode[0] = 1;
					extraIntJ[3] = 0;
					frameData[2][frameOffsets[0] + 1] += 11;
				}
				actorAction[0] = 1;
			}
			// move right
			if (dialogIndex == 1 && partType[0] != 8) {
				if (drawMode[0] == 0) {
					partType[0] = 1;
					drawMode[0] = 0;
				} else {
					partType[0] = 0;
					drawMode[0] = 0;
					extraIntJ[1] = 0;
					frameData[2][frameOffsets[0] + 1] -= 11;
				}
				actorAction[0] = 0;
			}
			// move up
			if (upHeld == 1 && partType[0] != 8) {
				partType[0] = 1;
				actorAction[0] = 2;
			}
			// move down
			if (bonusCount == 1 && partType[0] != 8) {
				partType[0] = 1;
				actorAction[0] = 3;
			}
			// second press starts a dash to the right
			if (dashBackKey == 1) {
				if (extraIntJ[3] == 0)
					extraIntJ[3] = 3;
				if (extraIntJ[3] > 0)
					extraIntJ[2]++;
				if (extraIntJ[2] >= 2) {
					extraIntJ[3] = 0;
					extraIntJ[2] = 0;
					partType[0] = 8;
					actorAction[0] = 0;
					drawMode[0] = 0;
				}
			}
			// second press starts a dash to the left
			if (dashForwardKey == 1) {
				if (extraIntJ[1] == 0)
					extraIntJ[1] = 3;
				if (extraIntJ[1] > 0)
					extraIntJ[0]++;
				if (extraIntJ[0] >= 2) {
					extraIntJ[1] = 0;
					extraIntJ[0] = 0;
					partType[0] = 8;
					actorAction[0] = 1;
					drawMode[0] = 1;
				}
			}
			// attack
			if (actionKey == 1 || altActionKey == 1) {
				if (partType[0] == 1
						&& (actorAction[0] == 1 || actorAction[0] == 0)) // move
																			// attack
				{
					// While walking horizontally, an attack picks state 9 or 11 with equal odds.
					if (randomBelow(2) == 0)
						partType[0] = 9;
					else
						partType[0] = 11;
				} else
					partType[0] = 11;
			}
			if ((itemKey == 1 || altItemKey == 1)
					&& ammo[cacheIndex] > 0) // use selected item
				partType[0] = 7;
			if (itemCount == 1 || altLeftDodgeKey == 1) // attack right
			{
				partType[0] = 12;
				drawMode[0] = 0;
				actorAction[0] = 0;
			}
			if (enemyCount == 1 || altRightDodgeKey == 1) // attack left
			{
				partType[0] = 12;
				drawMode[0] = 1;
				actorAction[0] = 1;
			}
			if (cameraY == 1) // cycle selected item
			{
				// When the next slot is empty, this finds the next slot with ammo. If none has
				// any, the empty index stays selected.
				cacheIndex++;
				cacheIndex = cacheIndex % 4;
				if (ammo[cacheIndex] <= 0)
					for (int i = 1; i < ammo.length; i++)
						if (ammo[(cacheIndex + i) % ammo.length] > 0) {
							cacheIndex = (cacheIndex + i) % ammo.length;
							break;
						}
			}
		}
	}

	/**
	 * Moves the hero in actorAction's direction (0 right, 1 left, 2 up, 3 down). A blocked
	 * horizontal move slides vertically toward the line bounds[4], with ties moving up. A blocked
	 * vertical move slides along the facing.
	 */
	public void moveHero() {
		if (partType[0] == 1 || partType[0] == 2 || partType[0] == 8
				|| partType[0] == 12 || partType[0] == 18 || partType[0] == 5) {
			int ymax;
			if (actorAction[0] == 1)
			// left
			{
				int range = getActionCost(frameData[2][frameOffsets[0]], 1, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveLeft(range) == false) {
					int[] bounds2 = new int[4];
					loadSpriteRect(frameOffsets[0], drawMode[0], bounds2);
					ymax = bounds2[3];
					if (ymax >= bounds[4])
						moveUp(getActionCost(frameData[2][frameOffsets[0]], 2,
								0));
					else if (ymax <= bounds[4])
						moveDown(getActionCost(frameData[2][frameOffsets[0]],
								3, 0));
				}
			}
			if (actorAction[0] == 0)
			// right
			{
				int range = getActionCost(frameData[2][frameOffsets[0]], 0, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveRight(range) == false) {
					int[] bounds2 = new int[4];
					loadSpriteRect(frameOffsets[0], drawMode[0], bounds2);
					ymax = bounds2[3];
					if (ymax >= bounds[4])
						moveUp(getActionCost(frameData[2][frameOffsets[0]], 2,
								0));
					else
						moveDown(getActionCost(frameData[2][frameOffsets[0]],
								3, 0));
				}
			}
			if (actorAction[0] == 2)
			// up
			{
				int range = getActionCost(frameData[2][frameOffsets[0]], 2, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveUp(range) == false) {
					if (drawMode[0] == 1)
						moveLeft(getActionCost(frameData[2][frameOffsets[0]],
								1, 0));
					else
						moveRight(getActionCost(frameData[2][frameOffsets[0]],
								0, 0));
				}
			}
			if (actorAction[0] == 3)
			// down
			{
				int range = getActionCost(frameData[2][frameOffsets[0]], 3, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveDown(range) == false) {
					if (drawMode[0] == 1)
						moveLeft(getActionCost(frameData[2][frameOffsets[0]],
								1, 0));
					else
						moveRight(getActionCost(frameData[2][frameOffsets[0]],
								0, 0));
				}
			}
		}
	}

	/**
	 * Returns false only when an object blocks the move and the hero is not dashing. A dash (state
	 * 8) that hits an object or the limit drops to state 0 and returns true, so no slide follows.
	 */
	private boolean moveLeft(int pixels) {
		if (collidesWithObject(0, pixels, drawMode[0], 1) == false) {
			frameOffset = loadSpriteRect(frameOffsets[0], drawMode[0], new int[4])[0] - pixels;
			if (frameOffset >= clipRect[0]) // minimum x-axis boundary of the
											// scroll state
				frameData[2][frameOffsets[0] + 1] -= pixels;
			else if (frameOffset >= offsetX)
				frameData[2][frameOffsets[0] + 1] -= pixels;
			else if (partType[0] == 8) {
				partType[0] = 0;
				return true;
			}
			// The camera scrolls left only while the view start stays at or beyond clipRect[0] and
			// the hero is within hpTable[0] pixels of the view's left edge.
			frameOffset = (offsetX) - pixels; //check offset of map
			if (frameOffset >= clipRect[0]) //minimum x-axis boundary of the scroll state
			{
				if (frameData[2][frameOffsets[0] + 1] <= hpTable[0] + offsetX)
					offsetX -= pixels;
			}
			return true;
		} else if (partType[0] == 8) {
			partType[0] = 0;
			return true;
		}
		return false;
	}

	private boolean moveRight(int pixels) {
		if (collidesWithObject(0, pixels, drawMode[0], 0) == false) {
			frameOffset = loadSpriteRect(frameOffsets[0], drawMode[0], new int[4])[2] + pixels;

			// Maximum X-axis boundary of the scroll state
			if (frameOffset <= clipRect[1] || paused) {
				frameData[2][frameOffsets[0] + 1] += pixels;
			} else if (partType[0] == 8) {
				partType[0] = 0;
				return true;
			}
			frameOffset = (offsetX + screenWidth) + pixels;

			// Maximum X-axis boundary of the scroll state
			if (frameOffset <= clipRect[1]) //maximum x-axis boundary of the scroll state
			{
				// The camera scrolls right when the hero's right edge reaches hpTable[1] pixels
				// past offsetX.
				if (frameData[2][frameOffsets[0] + 1] + spriteWidths[0] >= hpTable[1]
						+ offsetX)
					offsetX += pixels;
			}
			return true;
		} else if (partType[0] == 8) {
			partType[0] = 0;
			return true;
		}
		return false;
	}

	/**
	 * Returns true even when bounds[1] stops the move; only an object collision returns false.
	 */
	private boolean moveUp(int pixels) {
		if (collidesWithObject(0, pixels, drawMode[0], 2) == false) {
			frameOffset = loadSpriteRect(frameOffsets[0], drawMode[0], new int[4])[1] - pixels;
			if (frameOffset >= bounds[1]) // minimum y-axis boundary
			{
				frameData[2][frameOffsets[0] + 2] -= pixels;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true even when bounds[3] stops the move; only an object collision returns false.
	 */
	private boolean moveDown(int pixels) {
		if (collidesWithObject(0, pixels, drawMode[0], 3) == false) {
			frameOffset = loadSpriteRect(frameOffsets[0], drawMode[0], new int[4])[3] + pixels;
			if (frameOffset <= bounds[3]) // maximum y-axis boundary
			{
				frameData[2][frameOffsets[0] + 2] += pixels;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 when limit is 0; otherwise the sign of limit is ignored.
	 */
	private int randomBelow(int limit) {
		return limit == 0 ? 0 : Math.abs(random.nextInt()) % Math.abs(limit);
	}

	/**
	 * A roll of 0..15 minus 8 returns -1 in half of all cases. Values 3, 4 and 5 are remapped, so
	 * the odds in 16 are: 146 2, 147 2, 148 1, 152 1, 153 2. Type 149 is never returned.
	 */
	private int randomPickupType() {
		int roll = randomBelow(16);
		roll -= 8;
		if (roll < 0)
			return -1;
		if (roll == 3)
			roll = 0;
		if (roll == 4)
			roll = 1;
		if (roll == 5)
			roll = 7;
		return 146 + roll;
	}

	private byte[] tilesForType(int type) {
		switch (type) {
		case 146:
		case 147:
		case 148:
		case 149:
			return bandData;
		case 150:
		case 151:
			return jumpVelocities;
		case 152:
			return edgeData;
		case 153:
			return capData;
		}
		// Types outside 146..153 have no table.
		return null;
	}

	private int getFixedDelay() {
		return 20;
	}

	/**
	 * Swap-based selection sort, ascending by getSpriteOffset. Only live entries (type 0 or more)
	 * are compared and moved, and empty entries keep their positions.
	 */
	public void sortObjectsByKey() {
		int posA = 0;
		int posB = 0;
		int temp = 0;
		int A = 0;
		int B = 0;
		for (int i = 0; i < attackData.length; i++) {
			if (frameData[2][attackData[i] * 4] >= 0) {
				A = getSpriteOffset(attackData[i] * 4);
				for (int j = i + 1; j < attackData.length; j++) {
					if (frameData[2][attackData[j] * 4] >= 0) {
						B = getSpriteOffset(attackData[j] * 4);
						if (A > B) {
							temp = attackData[i];
							attackData[i] = attackData[j];
							attackData[j] = (short) temp;
							A = B;
						}
					}
				}
			}
		}
	}

	/**
	 * checkMode shifts the box like actorAction (0 right, 1 left, 2 up, 3 down). Only types
	 * 0..128, 150 and 151 block movement.
	 */
	private boolean collidesWithObject(int index, int pixels, int mode,
			int checkMode) {
		int[] boxA = new int[4];
		loadSpriteRect(frameOffsets[index], mode, boxA);

		// Check objects with frames <=128
		int[] boxB = new int[4];
		switch (checkMode) {
		case 0:
			boxA[0] += pixels;
			boxA[2] += pixels;
			break;
		case 1:
			boxA[0] -= pixels;
			boxA[2] -= pixels;
			break;
		case 2:
			boxA[1] -= pixels;
			boxA[3] -= pixels;
			break;
		case 3:
			boxA[1] += pixels;
			boxA[3] += pixels;
			break;
		}
		// The scan starts from the smaller of offsetX and clipRect[0].
		int x1 = (offsetX > clipRect[0]) ? clipRect[0] : offsetX;
		int x2 = clipRect[1];
		int startIndex = (x1 / cellSize);
		int endIndex = (x2 / cellSize);
		// endIndex is kept at least 1, so endIndex - 1 is never negative.
		endIndex = endIndex < 1 ? 1 : endIndex;
		// columnIndex[2][c] is the end object index of column c. With cellSize 16 and x1 40, the
		// scan starts at columnIndex[2][1]. With x2 160 it ends at columnIndex[2][9]; with x2 170
		// it ends at columnIndex[2][10].
		int startPos = (startIndex > 0 ? columnIndex[2][(startIndex - 1)]
				: (short) 0);
		int endPos = x2 % cellSize == 0 ? columnIndex[2][(endIndex - 1)]
				: columnIndex[2][endIndex];

		for (int i = startPos; i < endPos; i++) {
			if ((frameData[2][i * 4] <= 128 || frameData[2][i * 4] == 150 || frameData[2][i * 4] == 151)
					&& frameData[2][i * 4] >= 0) {
				loadSpriteRect(i * 4, 0, boxB);

				if (collides(boxA, boxB)) //for sprite-to-sprite collisions
					return true;
			}
		}
		return false;
	}

}
