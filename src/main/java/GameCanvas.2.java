import com.nokia.mid.ui.FullCanvas;

/**
 * Full-screen canvas that lays out actor sprites from frameData[2] entries. Each entry holds a
 * type code at its offset, an x at offset+1 and a y at offset+2, and the box tables hold offsets
 * relative to that point.
 */
public class GameCanvas extends FullCanvas {
   /**
    * Width and height are read once when the field is initialised, so a later change in canvas
    * size is not picked up.
    */
   int screenWidth = getWidth();
   int screenHeight = getHeight();
   private short[][] frameData;
   public short baseIndex;
   public short[] slotData;
   private int offsetX;
   private short[] clipRect;
   private int[] frameOffsets;
   private int[] partType;
   private int[] actorFacing;
   private int[] actorAction;
   private int[] frameIndex;
   public byte[] jumpVelocities;
   public byte[] bandData;
   public byte[] edgeData;
   public byte[] capData;
   public byte[] spriteWidths;
   public byte[] flagData;
   public byte[] anchorB;
   public byte[] actionTable;
   public byte[] tileMap;
   public byte[] anchorA;
   public short[] ceilingFrames;
   public byte[] altBgmIds;
   public byte[] attackBox2;
   public byte[] boxSize;
   public short[] extraShortC;
   public byte[] arcRects2;
   public byte[] baseOffset;
   public byte[] boundsSize;
   public byte[] anchorOffset;
   public byte[] bodyBounds;
   public byte[] boxType5;
   public byte[] boxType6;
   public byte[] boxType14;
   public byte[] boxType15;
   public byte[] boxType16;
   public byte[] boxType17;
   public byte[] boxType34;
   public byte[] boxType37;
   public byte[] boxType38;
   public byte[] boxType39;
   public byte[] boxType58;
   public byte[] boxType59;
   public byte[] boxType60;
   public byte[] boxType77;
   public byte[] boxType78;
   public byte[] boxType79;
   public byte[] boxType87;
   public byte[] boxType89;
   public byte[] boxType98;
   public byte[] boxType108;
   public byte[] boxType116;
   public byte[] boxType118;
   public byte[] boxType129;
   public byte[] boxType131;
   public byte[] boxType132;
   public byte[] boxType133;
   public byte[] boxType134;
   public byte[] boxType135;
   public byte[] boxType136;
   public byte[] boxType137;
   public byte[] boxType138;
   public byte[] boxType141;
   public byte[] boxType146;
   public byte[] boxType147;
   public byte[] boxType148;
   public byte[] boxType149;
   public byte[] boxType150;
   public byte[] boxType151;
   public byte[] boxType152;
   public byte[] boxType153;
   public boolean updatesSuspended;
   /**
    * Working copy that loadSpriteRect overwrites on every call. The copy loop runs to its length,
    * so every boxTypeN table must be at least that long.
    */
   public byte[] scratchBox;
   public byte[] activeBuffer;
   public static boolean globalFlag = false;

   /**
    * Fills rect with the box for the entry's type, placed at the entry's x/y and flipped
    * horizontally when mirror is 1. A type with no case leaves scratchBox as the previous call
    * left it. The box is copied before flipping so that mirroring never changes the shared
    * boxTypeN table.
    */
   private int[] loadSpriteRect(int offset, int mirror, int[] rect) {
      switch(this.frameData[2][offset]) {
      case 5:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType5[idx];
         }
         break;
      case 6:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType6[idx];
         }
         break;
      case 14:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType14[idx];
         }
         break;
      case 15:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType15[idx];
         }
         break;
      case 16:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType16[idx];
         }
         break;
      case 17:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType17[idx];
         }
         break;
      case 34:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType34[idx];
         }
         break;
      case 37:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType37[idx];
         }
         break;
      case 38:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType38[idx];
         }
         break;
      case 39:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType39[idx];
         }
         break;
      case 58:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType58[idx];
         }
         break;
      case 59:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType59[idx];
         }
         break;
      case 60:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType60[idx];
         }
         break;
      case 77:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType77[idx];
         }
         break;
      case 78:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType78[idx];
         }
         break;
      case 79:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType79[idx];
         }
         break;
      case 87:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType87[idx];
         }
         break;
      case 89:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType89[idx];
         }
         break;
      case 98:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType98[idx];
         }
         break;
      case 108:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType108[idx];
         }
         break;
      case 116:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType116[idx];
         }
         break;
      case 118:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType118[idx];
         }
         break;
      case 129:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType129[idx];
         }
         break;
      case 131:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType131[idx];
         }
         break;
      case 132:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType132[idx];
         }
         break;
      case 133:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType133[idx];
         }
         break;
      case 134:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType134[idx];
         }
         break;
      case 135:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType135[idx];
         }
         break;
      case 136:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType136[idx];
         }
         break;
      case 137:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType137[idx];
         }
         break;
      case 138:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType138[idx];
         }
         break;
      case 141:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType141[idx];
         }
         break;
      case 146:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType146[idx];
         }
         break;
      case 147:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType147[idx];
         }
         break;
      case 148:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType148[idx];
         }
         break;
      case 149:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType149[idx];
         }
         break;
      case 150:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType150[idx];
         }
         break;
      case 151:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType151[idx];
         }
         break;
      case 152:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType152[idx];
         }
         break;
      case 153:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.boxType153[idx];
         }
      }

      // mirrored: flip left and right edges within the box width stored at index 4
      if(mirror == 1) {
         // Index 0 is overwritten first, so the original left edge is saved for computing the new
         // right edge. For example, a box {1,0,5,8,12} becomes left 12-5=7 and right 12-1=11. At
         // x=100, y=50 this gives rect {107,50,111,58}.
         byte left = this.scratchBox[0];
         this.scratchBox[0] = (byte)(this.scratchBox[4] - this.scratchBox[2]);
         this.scratchBox[2] = (byte)(this.scratchBox[4] - left);
      }

      // rect is the caller's array, filled in place and returned.
      rect[0] = this.frameData[2][offset + 1] + this.scratchBox[0];
      rect[1] = this.frameData[2][offset + 2] + this.scratchBox[1];
      rect[2] = this.frameData[2][offset + 1] + this.scratchBox[2];
      rect[3] = this.frameData[2][offset + 2] + this.scratchBox[3];
      return rect;
   }

   /**
    * Returns the bottom edge of the entry, which is its y plus index 3 of its box. Types with no
    * case return 0. For example, y=40 with a box bottom of 16 gives 56.
    */
   private int getSpriteOffset(int offset) {
      int bottom;
      switch(this.frameData[2][offset]) {
      case 5:
         bottom = this.frameData[2][offset + 2] + this.boxType5[3];
         break;
      case 6:
         bottom = this.frameData[2][offset + 2] + this.boxType6[3];
         break;
      case 14:
         bottom = this.frameData[2][offset + 2] + this.boxType14[3];
         break;
      case 15:
         bottom = this.frameData[2][offset + 2] + this.boxType15[3];
         break;
      case 16:
         bottom = this.frameData[2][offset + 2] + this.boxType16[3];
         break;
      case 17:
         bottom = this.frameData[2][offset + 2] + this.boxType17[3];
         break;
      case 34:
         bottom = this.frameData[2][offset + 2] + this.boxType34[3];
         break;
      case 37:
         bottom = this.frameData[2][offset + 2] + this.boxType37[3];
         break;
      case 38:
         bottom = this.frameData[2][offset + 2] + this.boxType38[3];
         break;
      case 39:
         bottom = this.frameData[2][offset + 2] + this.boxType39[3];
         break;
      case 58:
         bottom = this.frameData[2][offset + 2] + this.boxType58[3];
         break;
      case 59:
         bottom = this.frameData[2][offset + 2] + this.boxType59[3];
         break;
      case 60:
         bottom = this.frameData[2][offset + 2] + this.boxType60[3];
         break;
      case 77:
         bottom = this.frameData[2][offset + 2] + this.boxType77[3];
         break;
      case 78:
         bottom = this.frameData[2][offset + 2] + this.boxType78[3];
         break;
      case 79:
         bottom = this.frameData[2][offset + 2] + this.boxType79[3];
         break;
      case 87:
         bottom = this.frameData[2][offset + 2] + this.boxType87[3];
         break;
      case 89:
         bottom = this.frameData[2][offset + 2] + this.boxType89[3];
         break;
      case 98:
         bottom = this.frameData[2][offset + 2] + this.boxType98[3];
         break;
      case 108:
         bottom = this.frameData[2][offset + 2] + this.boxType108[3];
         break;
      case 116:
         bottom = this.frameData[2][offset + 2] + this.boxType116[3];
         break;
      case 118:
         bottom = this.frameData[2][offset + 2] + this.boxType118[3];
         break;
      case 129:
         bottom = this.frameData[2][offset + 2] + this.boxType129[3];
         break;
      case 131:
         bottom = this.frameData[2][offset + 2] + this.boxType131[3];
         break;
      case 132:
         bottom = this.frameData[2][offset + 2] + this.boxType132[3];
         break;
      case 133:
         bottom = this.frameData[2][offset + 2] + this.boxType133[3];
         break;
      case 134:
         bottom = this.frameData[2][offset + 2] + this.boxType134[3];
         break;
      case 135:
         bottom = this.frameData[2][offset + 2] + this.boxType135[3];
         break;
      case 136:
         bottom = this.frameData[2][offset + 2] + this.boxType136[3];
         break;
      case 137:
         bottom = this.frameData[2][offset + 2] + this.boxType137[3];
         break;
      case 138:
         bottom = this.frameData[2][offset + 2] + this.boxType138[3];
         break;
      case 141:
         bottom = this.frameData[2][offset + 2] + this.boxType141[3];
         break;
      case 146:
         bottom = this.frameData[2][offset + 2] + this.boxType146[3];
         break;
      case 147:
         bottom = this.frameData[2][offset + 2] + this.boxType147[3];
         break;
      case 148:
         bottom = this.frameData[2][offset + 2] + this.boxType148[3];
         break;
      case 149:
         bottom = this.frameData[2][offset + 2] + this.boxType149[3];
         break;
      case 150:
         bottom = this.frameData[2][offset + 2] + this.boxType150[3];
         break;
      case 151:
         bottom = this.frameData[2][offset + 2] + this.boxType151[3];
         break;
      case 152:
         bottom = this.frameData[2][offset + 2] + this.boxType152[3];
         break;
      case 153:
         bottom = this.frameData[2][offset + 2] + this.boxType153[3];
         break;
      // These codes are above the byte range, so they are read from slotData instead of a byte
      // table.
      case 257:
      case 258:
      case 259:
      case 260:
      case 261:
      case 262:
      case 263:
         // slot entries are 7 shorts wide; entry index is relative to baseIndex
         bottom = this.slotData[(offset / 4 - this.baseIndex) * 7 + 3];
         break;
      default:
         bottom = 0;
      }

      return bottom;
   }

   /**
    * Places a box of size activeBuffer[0] by activeBuffer[1] at the entry's x/y. activeBuffer is a
    * field, so a type with no case reuses the last selected table. rect comes back unchanged only
    * while no table has ever been selected.
    */
   private int[] computeSpriteBounds(int offset, int[] rect) {
      switch(this.frameData[2][offset]) {
      case 129:
         this.activeBuffer = this.spriteWidths;
         break;
      case 131:
         this.activeBuffer = this.anchorB;
         break;
      case 132:
         this.activeBuffer = this.anchorA;
         break;
      case 133:
         this.activeBuffer = this.altBgmIds;
         break;
      case 134:
         this.activeBuffer = this.boxSize;
         break;
      case 135:
         this.activeBuffer = this.attackBox2;
         break;
      case 136:
         this.activeBuffer = this.baseOffset;
         break;
      case 137:
         this.activeBuffer = this.boundsSize;
         break;
      case 138:
         this.activeBuffer = this.anchorOffset;
         break;
      case 141:
         this.activeBuffer = this.bodyBounds;
         break;
      case 146:
      case 147:
      case 148:
      case 149:
         this.activeBuffer = this.bandData;
         break;
      case 150:
      case 151:
         this.activeBuffer = this.jumpVelocities;
         break;
      case 152:
         this.activeBuffer = this.edgeData;
         break;
      case 153:
         this.activeBuffer = this.capData;
      }

      if(this.activeBuffer == null) {
         return rect;
      } else {
         rect[0] = this.frameData[2][offset + 1];
         rect[1] = this.frameData[2][offset + 2];
         rect[2] = rect[0] + this.activeBuffer[0];
         rect[3] = rect[1] + this.activeBuffer[1];
         // For type 129 while actor 0 has partType 12, the box moves by flagData[frameIndex[0]].
         // Top and bottom get the same shift, so the height stays the same. For example, top 30,
         // bottom 46 and shift -4 give 26 and 42.
         if(this.frameData[2][offset] == 129 && this.partType[0] == 12) {
            byte yShift = this.flagData[this.frameIndex[0]];
            rect[1] += yShift;
            rect[3] += yShift;
         }

         return rect;
      }
   }

   /**
    * Updates each actor from index 1 upward. Actor 0 is never dispatched here and only gates the
    * whole pass. Nothing runs while updatesSuspended is set or actor 0 has partType 6, 2 or 5.
    */
   public void processCommands() {
      if(!this.updatesSuspended) {
         if(this.partType[0] != 6 && this.partType[0] != 2 && this.partType[0] != 5) {
            // One array is allocated per pass and reused by every actor's bounds computation.
            int[] bounds = new int[4];

            for(int actor = 1; actor < this.frameOffsets.length; ++actor) {
               // Negative type codes and partType values 2 to 6 are skipped before any bounds are
               // computed.
               if(this.frameData[2][this.frameOffsets[actor]] >= 0 && this.partType[actor] != 2 && this.partType[actor] != 3 && this.partType[actor] != 4 && this.partType[actor] != 5 && this.partType[actor] != 6) {
                  bounds = this.computeSpriteBounds(this.frameOffsets[actor], bounds);
                  // Only actors whose bounds pass the overlaps test against the area of width
                  // clipRect[1] and screen height are considered further.
                  if(overlaps(0, 0, this.clipRect[1], this.screenHeight, bounds[0], bounds[1], bounds[2], bounds[3])) {
                     // too far ahead of the view: reset instead of updating
                     if(bounds[0] - this.offsetX >= 2 * this.screenWidth) {
                        this.partType[actor] = 0;
                        this.actorFacing[actor] = 1;
                        this.actorAction[actor] = 1;
                     } else {
                        // Types 129 and 146 to 153 get bounds above but have no per-actor update
                        // here.
                        switch(this.frameData[2][this.frameOffsets[actor]]) {
                        case 131:
                           this.updateActor(actor);
                           break;
                        case 132:
                           this.updateSpecialMove(actor);
                           break;
                        case 133:
                           this.updateAttacks(actor);
                           break;
                        case 134:
                           this.updateRangedAttack(actor);
                           break;
                        case 135:
                           this.spawnAndSteer(actor);
                           break;
                        case 136:
                           this.updateSprite(actor);
                           break;
                        case 137:
                           this.updateProjectile(actor);
                           break;
                        case 138:
                           this.updateAttacker(actor);
                           break;
                        case 141:
                           this.updateMeleeAttack(actor);
                        }
                     }
                  }
               }
            }

         }
      }
   }

}
