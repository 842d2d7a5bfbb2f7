import com.nokia.mid.ui.FullCanvas;

public class SpriteCanvas extends FullCanvas {

	/* -- resolution -- */

	int screenWidth = getWidth();
	int screenHeight = getHeight();

	/* -- timers -- */

	int frameCounter;

	/* -- game flags -- */

	public boolean dead;

	/* -- entities -- */

	private short[][] frameTable;
	private short[] bounds;
	public short baseIndex;
	public short slotCount;
	public short[] slotData;
	protected int frameOffset;
	private int scrollX;
	private int[] entityOffsets;
	private int[] actorStates;
	private int[] actorFacing;
	private int[] actorAction;
	private int[] frameIndex;

	/* -- data tables -- */

	public int[] actorData;
	public byte[] spriteWidths;
	public byte[] tileMap;
	public byte[] bgmIds;
	public byte[] attackBoxes;
	public short[] extraShortC;
	public byte[] extraByteB;
	public byte[] boundsSize;
	public byte[] emoteCodes;
	public byte[] delayTimes;
	public byte[] emoteRates;
	public byte[] extraY;
	public byte[] anchorOffset;
	public byte[] extraAB;
	public byte[] dizzyTimes;

	/* -- combat -- */

	public byte[] attackOffsets;
	public short[] buffer;
	public short[] bulletSize;
	public byte[] bounceOffsets;
	public byte[] bounceSteps;
	private int health;
	private int damage;

	/* -- state flags -- */

	public boolean invulnerable;
	public static boolean paused = false;
	public boolean extraFlagC;
	public byte extraByteD;

	private void updateAttacker(int actor) {
		// Only the first min(frameIndex, dizzyTimes[7] - 3) buffer entries are aged, at a stride
		// of 4. An entry whose first value is 1 is active; its second value counts updates, and on
		// reaching 2 the entry is cleared (first 0, second -1). So an active entry lasts two
		// calls.
		int limit = frameIndex[actor] <= dizzyTimes[7] - 3 ? frameIndex[actor] : dizzyTimes[7] - 3;

		for (int j = 0; j < limit; j++) {
			if (buffer[4 * j] == 1) {
				buffer[4 * j + 1]++;

				if (buffer[4 * j + 1] >= 2) {
					buffer[4 * j + 1] = -1;
					buffer[4 * j] = 0;
				}
			}
		}

		if (actorStates[actor] == 10 && frameIndex[actor] == 6) {
			extraFlagC = true;
			extraByteD = 25;
			int hits = 0;

			// shuffle both offset tables in step
			for (int k = 0; k < this.bounceOffsets.length; k++) {
				int randomIndex = randomBelow(this.bounceOffsets.length);
				byte swapByte = this.bounceOffsets[randomIndex];
				this.bounceOffsets[randomIndex] = this.bounceOffsets[k];
				this.bounceOffsets[k] = swapByte;

				randomIndex = randomBelow(this.bounceSteps.length);
				swapByte = this.bounceSteps[randomIndex];
				this.bounceSteps[randomIndex] = this.bounceSteps[k];
				this.bounceSteps[k] = swapByte;
			}

			// Spawns up to two drops. Each takes the first free slot (first value below 0) in
			// baseIndex .. baseIndex + slotCount - 1 and then stops. If no slot is free, no drop
			// spawns.
			for (int i = 0; i < 2; i++) {
				for (int j = this.baseIndex; j < this.baseIndex + this.slotCount; j++) {
					if (frameTable[2][4 * j] < 0) {
						frameTable[2][4 * j] = 256 + 1;
						// Slot value 4 holds i, so after the shuffle only entries 0 and 1 of each
						// bounce table are used.
						slotData[7 * (j - this.baseIndex) + 4] = (short)i;
						int[] box = new int[4];
						int[] centerBox = this.loadSpriteRect(entityOffsets[0], actorFacing[0], box);
						// + binds tighter than >>, so this averages the edges: 40 and 60 give 50.
						int centerX = (centerBox[0] + centerBox[2] >> 1);
						int centerY = (centerBox[1] + centerBox[3] >> 1);
						frameTable[2][4 * j + 1] = (short)(centerX + this.bounceOffsets[slotData[7 * (j - this.baseIndex) + 4]]);
						// The drop starts bulletSize[3] above y = 0. Its landing y, stored in slot
						// value 3, is kept within bounds[1]..bounds[3].
						frameTable[2][4 * j + 2] = (short)-bulletSize[3];
						slotData[7 * (j - this.baseIndex) + 0] = 0;
						slotData[7 * (j - this.baseIndex) + 2] = 10;
						centerY = centerY + this.bounceSteps[slotData[7 * (j - this.baseIndex) + 4]];

						if (centerY < this.bounds[1]) {
							centerY = this.bounds[1];
						} else if (centerY > this.bounds[3]) {
							centerY = this.bounds[3];
						}

						slotData[7 * (j - this.baseIndex) + 3] = (short)centerY;
						break;
					}
				}
			}
		}

		// States 7 and 14-17 protect the player from all hits in this method.
		boolean playerBusy = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17;
		int attackType = -1;

		if (actorStates[actor] == 7 && frameIndex[actor] >= 1 && frameIndex[actor] <= 4) {
			attackType = 0;
		}

		if (actorStates[actor] == 8 && frameIndex[actor] == 1) {
			attackType = 1;
		}

		if (actorStates[actor] == 11 && frameIndex[actor] >= 3 && frameIndex[actor] <= 5) {
			attackType = 2;
		}

		if (actorStates[actor] == 9 && frameIndex[actor] >= 2 && frameIndex[actor] <= 4) {
			attackType = 3;
		}

		// States 5 and 6 are the ones set below on a hit. The player cannot be hit again until it
		// leaves them, or while invulnerable.
		if (!playerBusy && attackType != -1 && actorStates[0] != 2 && actorStates[0] != 5 && !invulnerable && actorStates[0] != 6) {
			int[] box = new int[4];

			if (attackType <= 2) {
				if (actorFacing[actor] == 1) {
					// Offsets are rows of 4 (left, top, right, bottom) per attack type, measured
					// for facing 1.
					box[0] = frameTable[2][entityOffsets[actor] + 1] + attackOffsets[4 * attackType + 0];
					box[1] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 1];
					box[2] = frameTable[2][entityOffsets[actor] + 1] + attackOffsets[4 * attackType + 2];
					box[3] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 3];
				} else {
					// Other facings mirror the box within sprite width anchorOffset[0]. With width
					// 40 and offsets 5..20, the box becomes 20..35.
					box[0] = frameTable[2][entityOffsets[actor] + 1]
							+ (anchorOffset[0] - attackOffsets[4 * attackType + 2]);
					box[1] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 1];
					box[2] = frameTable[2][entityOffsets[actor] + 1]
							+ (anchorOffset[0] - attackOffsets[4 * attackType + 0]);
					box[3] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 3];
				}
			} else if (attackType == 3) {
				int anim = frameIndex[actor];

				if (actorFacing[actor] == 1) {
					// Type 3 spans from the sprite's edge to the edge of the view it faces:
					// scrollX for facing 1, scrollX + screenWidth otherwise.
					box[0] = this.scrollX;
					box[1] = frameTable[2][entityOffsets[actor] + 2] + extraAB[4 * (4 * anim + 0) + 1];
					box[2] = box[0] + (frameTable[2][entityOffsets[actor] + 1] + extraAB[4 * (4 * anim + 0) + 0] - this.scrollX);
					box[3] = box[1] + extraAB[4 * (4 * anim + 0) + 3];
				} else {
					box[0] = frameTable[2][entityOffsets[actor] + 1] + (anchorOffset[0] - extraAB[4 * (4 * anim + 0) + 0])
							- extraAB[4 * (4 * anim + 0) + 2];
					box[1] = frameTable[2][entityOffsets[actor] + 2] + extraAB[4 * (4 * anim + 0) + 1];
					box[2] = this.scrollX + this.screenWidth;
					box[3] = box[1] + extraAB[4 * (4 * anim + 0) + 3];
				}
			}

			if (this.collides(box, this.computeSpriteBounds(entityOffsets[0], new int[4]))) {
				// Both adjustments are applied before the death check, so their net result decides
				// between state 6 and state 5.
				this.health -= getInstructionSize(this.frameTable[2][entityOffsets[actor]], 7);
				this.health += getCodeLength(this.damage);

				if (this.health <= 0) {
					actorStates[0] = 6;
					frameIndex[0] = 0;
				} else {
					actorStates[0] = 5;
					frameIndex[0] = 0;

					// The player is turned opposite to the attacker's facing.
					if (actorFacing[actor] == 1) {
						actorFacing[0] = 0;
						actorAction[0] = 1;
					} else {
						actorFacing[0] = 1;
						actorAction[0] = 0;
					}
				}
			}
		}

		// While in attack states 7-14 the AI picks no movement, so the attack animation is not
		// interrupted.
		if (actorStates[actor] == 7 || actorStates[actor] == 8 || actorStates[actor] == 9 || actorStates[actor] == 10
				|| actorStates[actor] == 11 || actorStates[actor] == 12 || actorStates[actor] == 13
				|| actorStates[actor] == 14) {
		} else {
			int centerX = frameTable[2][entityOffsets[actor] + 1] + (anchorOffset[0] >> 1);
			int centerY = frameTable[2][entityOffsets[actor] + 2] + (anchorOffset[1] >> 1);
			int[] centerBox = new int[4];
			// Proximity box is 100 by 80 around the sprite's centre.
			centerBox[0] = centerX - 50;
			centerBox[1] = centerY - 40;
			centerBox[2] = centerX + 50;
			centerBox[3] = centerY + 40;
			int[] attackBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], attackBox);
			// The player's rect is widened on both sides by a margin that depends on the queued
			// attack in actorData slot 3.
			attackBox[0] -= this.getTimingOffset(frameTable[2][entityOffsets[actor]],
					actorData[7 * actor + 3]);
			attackBox[2] += this.getTimingOffset(frameTable[2][entityOffsets[actor]],
					actorData[7 * actor + 3]);

			// Queued attack 10 ignores vertical position; attacks 9 and 10 also treat the whole
			// visible width as in reach.
			if (actorData[7 * actor + 3] == 10) {
				attackBox[1] = 0;
				attackBox[3] = this.screenHeight;
			}

			if (actorData[7 * actor + 3] == 9 || actorData[7 * actor + 3] == 10) {
				attackBox[0] = this.scrollX;
				attackBox[2] = this.scrollX + this.screenWidth;
			}

			// actorData slot 6 is the AI mode. 0 rolls a random move every 5th frame. 2 roams and
			// 1 closes in. Any nonzero mode is re-chosen every frame from the proximity test.
			if (actorData[7 * actor + 6] == 0) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) < 5) {
						actorData[7 * actor + 6] = 2;
					}

					int randomIndex = randomBelow(5);

					// A roll of 4 stands still (state 0). Rolls 0-3 walk with that action, and
					// rolls 0-1 also set facing to match.
					if (randomIndex == 4) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					}
				}
			} else {
				if (!this.collides(centerBox, attackBox)) {
					actorData[7 * actor + 6] = 2;
				} else {
					actorData[7 * actor + 6] = 1;
				}
			}

			// On screen it picks a new random action. Fully off screen it is steered back: action
			// 0 from the left side, action 1 from the right.
			if (actorData[7 * actor + 6] == 2 && this.frameCounter % 5 == 0) {
				int randomIndex = randomBelow(5);

				if (randomIndex == 4) {
					actorStates[actor] = 0;
				} else {
					actorStates[actor] = 1;
					int[] bounds = this.computeSpriteBounds(entityOffsets[actor], new int[4]);

					if (overlaps(this.scrollX, 0, this.scrollX + this.screenWidth, this.screenHeight, bounds[0],
							bounds[1], bounds[2], bounds[3])) {
						randomIndex = randomBelow(4);
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					} else {
						if (bounds[2] <= this.scrollX) {
							actorAction[actor] = 0;
							actorFacing[actor] = 0;
						}

						if (bounds[0] >= this.scrollX + this.screenWidth) {
							actorAction[actor] = 1;
							actorFacing[actor] = 1;
						}
					}
				}
			}

			// Every 5th frame there is a 1-in-5 roll to stand instead of walk.
			if (actorData[7 * actor + 6] == 1) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) == 0) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
					}
				}

				int[] box = new int[4];
				this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], box);

				// Horizontal alignment is fixed first, then vertical. The attack starts only when
				// the rects touch.
				if (!overlaps(box[0], box[1], box[2], box[3], attackBox[0], 0, attackBox[2], this.screenHeight)) {
					if (box[2] > attackBox[2]) {
						actorFacing[actor] = 1;
						actorAction[actor] = 1;
					} else {
						actorFacing[actor] = 0;
						actorAction[actor] = 0;
					}
				} else {
					if (!this.collides(box, attackBox)) {
						// Action 2 is chosen when the sprite's bottom has a greater y than the
						// target's, 3 otherwise.
						if (box[3] > attackBox[3]) {
							actorAction[actor] = 2;
						} else {
							actorAction[actor] = 3;
						}
					} else {
						int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (spriteWidths[0] >> 1);

						if (box[0] > playerCenterX) {
							actorFacing[actor] = 1;
							actorAction[actor] = 1;
						} else {
							actorFacing[actor] = 0;
							actorAction[actor] = 0;
						}

						// The queued attack must be read before slot 3 is overwritten with the
						// next one. Mode then returns to 0.
						actorStates[actor] = actorData[7 * actor + 3];
						actorData[7 * actor + 3] = this.getFrameDelay(
								frameTable[2][entityOffsets[actor]], false);
						actorData[7 * actor + 6] = 0;
					}
				}
			}
		}
	}

	private void updateProjectile(int actor) {
		boolean playerBusy = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17;

		if (!playerBusy && actorStates[0] != 2 && actorStates[0] != 8 && !invulnerable && actorStates[0] != 6
				&& actorStates[0] != 5) {
			this.frameOffset = 0;
			int k = 0;

			// frameOffset first sums delayTimes over all states before the current one, giving
			// where this state's frames start in emoteCodes. Then it is replaced by the code for
			// the current frame. With delayTimes 3, 4, state 2 and frame 1, it reads
			// emoteCodes[8].
			while (true) {
				if (k >= actorStates[actor]) {
					break;
				}

				this.frameOffset += this.delayTimes[k];
				k++;
			}

			this.frameOffset = this.emoteCodes[this.frameOffset + frameIndex[actor]];
			int[] playerBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
			int[] projBox = new int[4];
			this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], projBox);

			// Only frame codes 19, 35 and 50 can hit, and only when the two rects share vertical
			// range. These codes select extraY rows 0, 1 and 2.
			if (overlaps(this.scrollX, playerBox[1], this.scrollX + this.screenWidth, playerBox[3], this.scrollX,
					projBox[1], this.scrollX + this.screenWidth, projBox[3])
					&& (this.frameOffset == 19 || this.frameOffset == 35 || this.frameOffset == 50)) {
				int emoteIndex = 0;

				if (this.frameOffset == 19) {
					emoteIndex = 0;
				} else if (this.frameOffset == 35) {
					emoteIndex = 1;
				} else if (this.frameOffset == 50) {
					emoteIndex = 2;
				}

				if (actorFacing[actor] == 1) {
					projBox[0] = frameTable[2][entityOffsets[actor] + 1] + this.extraY[emoteIndex * 4 + 0];
					projBox[1] = frameTable[2][entityOffsets[actor] + 2] + this.extraY[emoteIndex * 4 + 1];
					projBox[2] = frameTable[2][entityOffsets[actor] + 1] + this.extraY[emoteIndex * 4 + 2];
					projBox[3] = frameTable[2][entityOffsets[actor] + 2] + this.extraY[emoteIndex * 4 + 3];
				} else {
					// Mirrored within sprite width boundsSize[0], as in the attacker's boxes.
					projBox[0] = frameTable[2][entityOffsets[actor] + 1]
							+ (this.boundsSize[0] - this.extraY[emoteIndex * 4 + 2]);
					projBox[1] = frameTable[2][entityOffsets[actor] + 2] + this.extraY[emoteIndex * 4 + 1];
					projBox[2] = frameTable[2][entityOffsets[actor] + 1]
							+ (this.boundsSize[0] - this.extraY[emoteIndex * 4 + 0]);
					projBox[3] = frameTable[2][entityOffsets[actor] + 2] + this.extraY[emoteIndex * 4 + 3];
				}

				if (this.collides(this.computeSpriteBounds(entityOffsets[0], new int[4]), projBox)) {
					this.health -= getInstructionSize(frameTable[2][entityOffsets[actor]], 7);
					this.health += getCodeLength(this.damage);

					if (this.health <= 0) {
						actorStates[0] = 6;
						frameIndex[0] = 0;
					} else {
						actorStates[0] = 5;
						frameIndex[0] = 0;

						if (actorFacing[actor] == 0) {
							actorFacing[0] = 1;
							actorAction[0] = 0;
						} else {
							actorFacing[0] = 0;
							actorAction[0] = 1;
						}
					}
				}
			}
		}

		if (actorStates[actor] == 7 || actorStates[actor] == 8 || actorStates[actor] == 9 || actorStates[actor] == 10
				|| actorStates[actor] == 11 || actorStates[actor] == 12 || actorStates[actor] == 13
				|| actorStates[actor] == 14) {
		} else {
			int centerX = frameTable[2][entityOffsets[actor] + 1] + (this.boundsSize[0] >> 1);
			int centerY = frameTable[2][entityOffsets[actor] + 2] + (this.boundsSize[1] >> 1);
			int[] centerBox = new int[4];
			// The proximity box half-sizes come from emoteRates[0] and [1].
			centerBox[0] = centerX - this.emoteRates[0];
			centerBox[1] = centerY - this.emoteRates[1];
			centerBox[2] = centerX + this.emoteRates[0];
			centerBox[3] = centerY + this.emoteRates[1];
			int[] threatBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], threatBox);
			threatBox[0] -= this.getTimingOffset(frameTable[2][entityOffsets[actor]],
					actorData[7 * actor + 3]);
			threatBox[2] += this.getTimingOffset(frameTable[2][entityOffsets[actor]],
					actorData[7 * actor + 3]);

			if (actorData[7 * actor + 6] == 0) {
				if (this.frameCounter % 5 == 0) {
					// Mode 2 is entered when randomBelow(5) returns below 4.
					if (randomBelow(5) < 4) {
						actorData[7 * actor + 6] = 2;
					}

					int randomIndex = randomBelow(5);

					if (randomIndex == 4) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					}
				}
			} else {
				if (!this.collides(centerBox, threatBox)) {
					actorData[7 * actor + 6] = 2;
				} else {
					actorData[7 * actor + 6] = 1;
				}
			}

			if (actorData[7 * actor + 6] == 2 && this.frameCounter % 5 == 0) {
				int randomIndex = randomBelow(5);

				if (randomIndex == 4) {
					actorStates[actor] = 0;
				} else {
					actorStates[actor] = 1;
					int[] bounds = this.computeSpriteBounds(entityOffsets[actor], new int[4]);

					if (this.overlaps(this.scrollX, 0, this.scrollX + this.screenWidth, this.screenHeight, bounds[0],
							bounds[1], bounds[2], bounds[3])) {
						// The same roll is reused here; it is already below 4 since a roll of 4
						// stood still above.
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					} else {
						if (bounds[2] <= this.scrollX) {
							actorAction[actor] = 0;
							actorFacing[actor] = 0;
						}

						if (bounds[0] >= this.scrollX + this.screenWidth) {
							actorAction[actor] = 1;
							actorFacing[actor] = 1;
						}
					}
				}
			}

			if (actorData[7 * actor + 6] == 1) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) == 0) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
					}
				}

				int[] projBox = new int[4];
				this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], projBox);

				if (!overlaps(projBox[0], projBox[1], projBox[2], projBox[3], threatBox[0], 0, threatBox[2],
						this.screenHeight)) {
					if (projBox[2] > threatBox[2]) {
						actorFacing[actor] = 1;
						actorAction[actor] = 1;
					} else {
						actorFacing[actor] = 0;
						actorAction[actor] = 0;
					}
				} else {
					if (!this.collides(projBox, threatBox)) {
						if (projBox[3] > threatBox[3]) {
							actorAction[actor] = 2;
						} else {
							actorAction[actor] = 3;
						}
					} else {
						int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (spriteWidths[0] >> 1);

						if (projBox[0] > playerCenterX) {
							actorFacing[actor] = 1;
							actorAction[actor] = 1;
						} else {
							actorFacing[actor] = 0;
							actorAction[actor] = 0;
						}

						actorStates[actor] = actorData[7 * actor + 3];
						actorData[7 * actor + 3] = this.getFrameDelay(
								frameTable[2][entityOffsets[actor]], false);
						actorData[7 * actor + 6] = 0;
					}
				}
			}
		}
	}

	private void updateSpecialMove(int actor) {
		boolean playerBusy = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17;
		int attackType = -1;

		// Types 0 and 2 stay active for every later frame of their state; type 1 only for frames
		// 2-7.
		if (actorStates[actor] == 8 && frameIndex[actor] >= 1) {
			attackType = 0;
		}

		if (actorStates[actor] == 9 && frameIndex[actor] >= 2 && frameIndex[actor] <= 7) {
			attackType = 1;
		}

		if (actorStates[actor] == 10 && frameIndex[actor] >= 3) {
			attackType = 2;
		}

		if (!playerBusy && attackType != -1 && actorStates[0] != 2 && actorStates[0] != 5 && !invulnerable && actorStates[0] != 6) {
			int[] box = new int[4];

			if (actorFacing[actor] == 1) {
				box[0] = frameTable[2][entityOffsets[actor] + 1] + attackBoxes[4 * attackType + 0];
				box[1] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 1];
				box[2] = frameTable[2][entityOffsets[actor] + 1] + attackBoxes[4 * attackType + 2];
				box[3] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 3];
			} else {
				// Mirrored within sprite width bgmIds[0].
				box[0] = frameTable[2][entityOffsets[actor] + 1]
						+ (this.bgmIds[0] - attackBoxes[4 * attackType + 2]);
				box[1] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 1];
				box[2] = frameTable[2][entityOffsets[actor] + 1]
						+ (this.bgmIds[0] - attackBoxes[4 * attackType + 0]);
				box[3] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 3];
			}

			if (this.collides(box, this.computeSpriteBounds(entityOffsets[0], new int[4]))) {
				this.health -= getInstructionSize(frameTable[2][entityOffsets[actor]], 7);
				this.health += getCodeLength(this.damage);

				if (this.health <= 0) {
					actorStates[0] = 6;
					frameIndex[0] = 0;
				} else {
					actorStates[0] = 5;
					frameIndex[0] = 0;

					if (actorFacing[actor] == 1) {
						actorFacing[0] = 0;
						actorAction[0] = 1;
					} else {
						actorFacing[0] = 1;
						actorAction[0] = 0;
					}
				}
			}
		}

		// State 15 also suspends movement choice for this kind, unlike the other two.
		if (actorStates[actor] == 7 || actorStates[actor] == 8 || actorStates[actor] == 9 || actorStates[actor] == 10
				|| actorStates[actor] == 11 || actorStates[actor] == 12 || actorStates[actor] == 13 || actorStates[actor] == 14 || actorStates[actor] == 15) {
		} else {
			int centerX = frameTable[2][entityOffsets[actor] + 1] + (this.bgmIds[0] >> 1);
			int centerY = frameTable[2][entityOffsets[actor] + 2] + (this.bgmIds[1] >> 1);
			int[] centerBox = new int[4];
			// Proximity box is 110 by 70 around the sprite's centre.
			centerBox[0] = centerX - 55;
			centerBox[1] = centerY - 35;
			centerBox[2] = centerX + 55;
			centerBox[3] = centerY + 35;
			int[] threatBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], threatBox);
			threatBox[0] -= this.getTimingOffset(frameTable[2][entityOffsets[actor]],
					actorData[7 * actor + 3]);
			threatBox[2] += this.getTimingOffset(frameTable[2][entityOffsets[actor]],
					actorData[7 * actor + 3]);

			if (actorData[7 * actor + 6] == 0) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(2) == 0) {
						actorData[7 * actor + 6] = 2;
					}

					int randomIndex = randomBelow(5);

					if (randomIndex == 4) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					}
				}
			} else {
				if (!this.collides(centerBox, threatBox)) {
					actorData[7 * actor + 6] = 2;
				} else {
					actorData[7 * actor + 6] = 1;
				}
			}

			if (actorData[7 * actor + 6] == 2 && this.frameCounter % 5 == 0) {
				int randomIndex = randomBelow(5);

				if (randomIndex == 4) {
					actorStates[actor] = 0;
				} else {
					actorStates[actor] = 1;
					int[] bounds = this.computeSpriteBounds(entityOffsets[actor], new int[4]);

					if (this.overlaps(this.scrollX, 0, this.scrollX + this.screenWidth, this.screenHeight, bounds[0],
							bounds[1], bounds[2], bounds[3])) {
						randomIndex = randomBelow(4);
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					} else {
						if (bounds[2] <= this.scrollX) {
							actorAction[actor] = 0;
							actorFacing[actor] = 0;
						}

						if (bounds[0] >= this.scrollX + this.screenWidth) {
							actorAction[actor] = 1;
							actorFacing[actor] = 1;
						}
					}
				}
			}

			if (actorData[7 * actor + 6] == 1) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) == 0) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
					}
				}

				int[] box = new int[4];
				this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], box);

				if (!overlaps(box[0], box[1], box[2], box[3], threatBox[0], 0, threatBox[2], this.screenHeight)) {
					if (box[2] > threatBox[2]) {
						actorFacing[actor] = 1;
						actorAction[actor] = 1;
					} else {
						actorFacing[actor] = 0;
						actorAction[actor] = 0;
					}
				} else {
					if (!this.collides(box, threatBox)) {
						if (box[3] > threatBox[3]) {
							actorAction[actor] = 2;
						} else {
							actorAction[actor] = 3;
						}
					} else {
						int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (spriteWidths[0] >> 1);

						if (box[0] > playerCenterX) {
							actorFacing[actor] = 1;
							actorAction[actor] = 1;
						} else {
							actorFacing[actor] = 0;
							actorAction[actor] = 0;
						}

						// The queued attack must be read before slot 3 is overwritten with the
						// next one.
						actorStates[actor] = actorData[7 * actor + 3];
						actorData[7 * actor + 3] = this.getFrameDelay(frameTable[2][entityOffsets[actor]], false);
						actorData[7 * actor + 6] = 0;
					}
				}
			}
		}
	}

}
