import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws actors from packed sprite tables. Each part record in the short tables is 7 values: the id
 * passed to loadImage, x and y offset from the actor origin, source x and y inside that image,
 * then width and height. A part is drawn by clipping to its on-screen rectangle and drawing the
 * whole image shifted back by the source offset with anchor 20 (TOP|LEFT), so only that region
 * shows.
 */
public class SpriteCanvas extends FullCanvas {
    /**
     * Read once at construction; these values stay fixed if the canvas size changes later.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();

    public byte[] bodyIndex;
    public byte[] cmdData;
    public byte[] argData;
    public short[] frameRecordsCl;
    public short[] endTable;
    public short[] riseFrames;
    public short[] landFrames;
    public short[] groupTable;
    public short[] bodyFrames;
    public byte[] arcPoints;
    public int[] arcColorIndices;
    public byte[] arcBounds2;
    public int[] arcColors3;
    public byte[] actionTable;
    public byte[] tileMap;
    public byte[] dataC;
    public byte[] bgmIds;
    public short[] frameRecordsCv;
    public short[] ceilingFrames;
    public short[] bonusTable;
    public short[] itemPos;
    public short[] itemSize;
    public byte[] rawA;
    public byte[] frameLengths;
    public short[] rawD;
    public short[] extraRects;
    public byte[] arcRects2;
    public byte[] childCoords;
    public int[] accentColors;
    public byte[] arcBounds;
    public int[] arcFrontColors;
    public static boolean paused = false;
    private short[][] frameTable;
    private byte layerMode;
    private short[] attrTable;
    protected int frameOffset;
    protected Image currentImage;
    private int[] origin;
    private int scrollX;
    private int[] entityOffsets;
    private int[] actorStates;
    private int[] actorFacing;
    private int[] frameIndex;
    
    /**
     * Layers are painted in order, so later ones cover earlier ones: under-layer, two body parts,
     * then state overlays. On return the clip is left at the last drawn rectangle, or the full
     * screen after state 3, so callers must set their own clip.
     */
    private void drawEntity(Graphics g, int entityIndex) {
        short frameIdx;
        
        // frameTable[2] holds a triplet per actor starting at entityOffsets: a frame value, then
        // x, then y. Only x is shifted by scrollX; y is used as a screen coordinate.
        frameIdx = frameTable[2][entityOffsets[entityIndex]];
        origin[0] = frameTable[2][entityOffsets[entityIndex] + 1];
        origin[1] = frameTable[2][entityOffsets[entityIndex] + 2];
        
        // Nothing is drawn, and frameOffset keeps its previous value, when overlaps reports the
        // actor's bgmIds[0] by bgmIds[1] box as off-screen.
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + bgmIds[0], origin[1] + bgmIds[1], 0, 0, screenWidth, screenHeight)) {
            return;
        }
        
        // A state's frames start after all lower states' runs in rawA. Example: frameLengths {4,
        // 6, 3}, state 2, frameIndex 1 gives a start of 4 + 6 = 10 and reads rawA[11].
        frameOffset = 0;
        for (int i = 0; i < actorStates[entityIndex]; ++i) {
            frameOffset += frameLengths[i];
        }
        int posIdx = rawA[frameOffset + frameIndex[entityIndex]] & 15;
        // The & 15 keeps the high nibble right for bytes of 0x80 and up, which Java sign-extends.
        // Example: 0x93 gives facing 9 and position 3.
        int facingIdx = rawA[frameOffset + frameIndex[entityIndex]] >> 4 & 15;
        // From here the field holds the raw frame byte, and it still holds it after return.
        frameOffset = rawA[frameOffset + frameIndex[entityIndex]];
        // Each frame set owns two consecutive part records. Example: dataC[facingIdx] = 3 and
        // posIdx = 1 give set 4, records 8 and 9, shorts 56 to 69 of frameRecordsCv.
        int frameSet = dataC[facingIdx] + posIdx;
        
        if (actorFacing[entityIndex] == 1) {
            // The under-layer is drawn first so the body covers it. State 6 never gets it.
            if (layerMode != 1 && actorStates[entityIndex] != 6) {
                int effectIdx = 0;
                currentImage = loadImage(ceilingFrames[effectIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + ceilingFrames[effectIdx * 7 + 1], origin[1] + ceilingFrames[effectIdx * 7 + 2], ceilingFrames[effectIdx * 7 + 5], ceilingFrames[effectIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + ceilingFrames[effectIdx * 7 + 1] - ceilingFrames[effectIdx * 7 + 3], origin[1] + ceilingFrames[effectIdx * 7 + 2] - ceilingFrames[effectIdx * 7 + 4], 20);
            }
            
            int jumpOffset = 0;
            // Only state 5 shifts the body parts vertically. The byte is signed, so negative
            // values move them up. Under-layer and overlays stay put.
            if (actorStates[entityIndex] == 5) {
                jumpOffset = bodyIndex[frameIndex[entityIndex]];
            }
            
            for (int cmdIdx = frameSet * 2; cmdIdx < (frameSet + 1) * 2; ++cmdIdx) {
                currentImage = loadImage(frameRecordsCv[cmdIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + frameRecordsCv[cmdIdx * 7 + 1], origin[1] + frameRecordsCv[cmdIdx * 7 + 2] + jumpOffset, frameRecordsCv[cmdIdx * 7 + 5], frameRecordsCv[cmdIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + frameRecordsCv[cmdIdx * 7 + 1] - frameRecordsCv[cmdIdx * 7 + 3], origin[1] + frameRecordsCv[cmdIdx * 7 + 2] + jumpOffset - frameRecordsCv[cmdIdx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(rawD[effectIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + rawD[effectIdx * 7 + 1], origin[1] + rawD[effectIdx * 7 + 2], rawD[effectIdx * 7 + 5], rawD[effectIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + rawD[effectIdx * 7 + 1] - rawD[effectIdx * 7 + 3], origin[1] + rawD[effectIdx * 7 + 2] - rawD[effectIdx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 8) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(itemPos[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + itemPos[idx * 7 + 1], origin[1] + itemPos[idx * 7 + 2], itemPos[idx * 7 + 5], itemPos[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + itemPos[idx * 7 + 1] - itemPos[idx * 7 + 3], origin[1] + itemPos[idx * 7 + 2] - itemPos[idx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 9) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(itemSize[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + itemSize[idx * 7 + 1], origin[1] + itemSize[idx * 7 + 2], itemSize[idx * 7 + 5], itemSize[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + itemSize[idx * 7 + 1] - itemSize[idx * 7 + 3], origin[1] + itemSize[idx * 7 + 2] - itemSize[idx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 10) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(bonusTable[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + bonusTable[idx * 7 + 1], origin[1] + bonusTable[idx * 7 + 2], bonusTable[idx * 7 + 5], bonusTable[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + bonusTable[idx * 7 + 1] - bonusTable[idx * 7 + 3], origin[1] + bonusTable[idx * 7 + 2] - bonusTable[idx * 7 + 4], 20);
            }
            
        } else {
            // Mirrored: parts are placed from the right edge and drawn flipped horizontally (8192)
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (layerMode != 1 && actorStates[entityIndex] != 6) {
                int effectIdx = 0;
                currentImage = loadImage(ceilingFrames[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                // Mirroring places a part at box width minus offset minus width. Example: box 40,
                // offset 5, width 10 places it at 25.
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (bgmIds[0] - ceilingFrames[effectIdx * 7 + 1] - ceilingFrames[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + ceilingFrames[effectIdx * 7 + 2], ceilingFrames[effectIdx * 7 + 5], ceilingFrames[effectIdx * 7 + 6]);
                // After flipping, the source region sits at imgWidth - srcX - width from the
                // image's left edge. Example: image 64, srcX 8, width 10 gives 46, so the image is
                // drawn 46 px left of the placed position.
                dg.drawImage(currentImage, origin[0] - scrollX + (bgmIds[0] - ceilingFrames[effectIdx * 7 + 1] - ceilingFrames[effectIdx * 7 + 5]) - (imgWidth - ceilingFrames[effectIdx * 7 + 3] - ceilingFrames[effectIdx * 7 + 5]), origin[1] + ceilingFrames[effectIdx * 7 + 2] - ceilingFrames[effectIdx * 7 + 4], 20, 8192);
            }
            
            int jumpOffset = 0;
            if (actorStates[entityIndex] == 5) {
                jumpOffset = bodyIndex[frameIndex[entityIndex]];
            }
            
            for (int cmdIdx = frameSet * 2; cmdIdx < (frameSet + 1) * 2; ++cmdIdx) {
                currentImage = loadImage(frameRecordsCv[cmdIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (bgmIds[0] - frameRecordsCv[cmdIdx * 7 + 1] - frameRecordsCv[cmdIdx * 7 + 5]), g.getTranslateY() + origin[1] + frameRecordsCv[cmdIdx * 7 + 2] + jumpOffset, frameRecordsCv[cmdIdx * 7 + 5], frameRecordsCv[cmdIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (bgmIds[0] - frameRecordsCv[cmdIdx * 7 + 1] - frameRecordsCv[cmdIdx * 7 + 5]) - (imgWidth - frameRecordsCv[cmdIdx * 7 + 3] - frameRecordsCv[cmdIdx * 7 + 5]), origin[1] + frameRecordsCv[cmdIdx * 7 + 2] + jumpOffset - frameRecordsCv[cmdIdx * 7 + 4], 20, 8192);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(rawD[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (bgmIds[0] - rawD[effectIdx * 7 + 1] - rawD[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + rawD[effectIdx * 7 + 2], rawD[effectIdx * 7 + 5], rawD[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (bgmIds[0] - rawD[effectIdx * 7 + 1] - rawD[effectIdx * 7 + 5]) - (imgWidth - rawD[effectIdx * 7 + 3] - rawD[effectIdx * 7 + 5]), origin[1] + rawD[effectIdx * 7 + 2] - rawD[effectIdx * 7 + 4], 20, 8192);
            }
            
            if (actorStates[entityIndex] == 8) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(itemPos[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (bgmIds[0] - itemPos[idx * 7 + 1] - itemPos[idx * 7 + 5]), g.getTranslateY() + origin[1] + itemPos[idx * 7 + 2], itemPos[idx * 7 + 5], itemPos[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (bgmIds[0] - itemPos[idx * 7 + 1] - itemPos[idx * 7 + 5]) - (imgWidth - itemPos[idx * 7 + 3] - itemPos[idx * 7 + 5]), origin[1] + itemPos[idx * 7 + 2] - itemPos[idx * 7 + 4], 20, 8192);
            }
            
            if (actorStates[entityIndex] == 9) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(itemSize[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (bgmIds[0] - itemSize[idx * 7 + 1] - itemSize[idx * 7 + 5]), g.getTranslateY() + origin[1] + itemSize[idx * 7 + 2], itemSize[idx * 7 + 5], itemSize[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (bgmIds[0] - itemSize[idx * 7 + 1] - itemSize[idx * 7 + 5]) - (imgWidth - itemSize[idx * 7 + 3] - itemSize[idx * 7 + 5]), origin[1] + itemSize[idx * 7 + 2] - itemSize[idx * 7 + 4], 20, 8192);
            }
            
            if (actorStates[entityIndex] == 10) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(bonusTable[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (bgmIds[0] - bonusTable[idx * 7 + 1] - bonusTable[idx * 7 + 5]), g.getTranslateY() + origin[1] + bonusTable[idx * 7 + 2], bonusTable[idx * 7 + 5], bonusTable[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (bgmIds[0] - bonusTable[idx * 7 + 1] - bonusTable[idx * 7 + 5]) - (imgWidth - bonusTable[idx * 7 + 3] - bonusTable[idx * 7 + 5]), origin[1] + bonusTable[idx * 7 + 2] - bonusTable[idx * 7 + 4], 20, 8192);
            }
        }
        
        if (actorStates[entityIndex] == 3) {
            int idx = frameIndex[entityIndex];
            
            // Reset from the last part's rectangle; without it the arcs would be clipped to that
            // part.
            g.setClip(0, 0, screenWidth, screenHeight);
            // Two 1 px rings, the second inset by one pixel on every side. Angles 0 to 180 are the
            // upper half, drawn before the accents.
            for (int i = 0; i < 2; ++i) {
                g.setColor(arcFrontColors[i]);
                g.drawArc(origin[0] - scrollX + arcBounds[idx * 4 + 0] + i, origin[1] + arcBounds[idx * 4 + 1] + i, arcBounds[idx * 4 + 2] - 2 * i, arcBounds[idx * 4 + 3] - 2 * i, 0, 180);
            }
            
            // Frame 0 has arcs only. Otherwise three quads per frame, 4 bytes each, at (3 * idx +
            // i) * 4 in childCoords.
            if (idx != 0) {
                for (int i = 0; i < 3; ++i) {
                    fillQuad(g, origin[0] - scrollX + childCoords[(3 * idx + i) * 4 + 0], 0, childCoords[(3 * idx + i) * 4 + 2], origin[1] + childCoords[(3 * idx + i) * 4 + 1], accentColors[i]);
                }
            }
            
            // The lower half is drawn after the accents so it covers them.
            for (int i = 0; i < 2; ++i) {
                g.setColor(arcFrontColors[i]);
                g.drawArc(origin[0] - scrollX + arcBounds[idx * 4 + 0] + i, origin[1] + arcBounds[idx * 4 + 1] + i, arcBounds[idx * 4 + 2] - 2 * i, arcBounds[idx * 4 + 3] - 2 * i, 180, 180);
            }
        }
        
        if (actorStates[entityIndex] == 4) {
            int idx = frameIndex[entityIndex];
            // Frames 0 to 4 play once, then 3 and 4 alternate: 5 gives 3, 6 gives 4, 7 gives 3.
            // Only the first five records of extraRects are ever read.
            if (idx > 4) {
                if (idx % 2 == 1) {
                    idx = 3;
                } else {
                    idx = 4;
                }
            }
            
            currentImage = loadImage(extraRects[idx * 7 + 0]);
            g.setClip(origin[0] - scrollX + extraRects[idx * 7 + 1], origin[1] + extraRects[idx * 7 + 2], extraRects[idx * 7 + 5], extraRects[idx * 7 + 6]);
            g.drawImage(currentImage, origin[0] - scrollX + extraRects[idx * 7 + 1] - extraRects[idx * 7 + 3], origin[1] + extraRects[idx * 7 + 2] - extraRects[idx * 7 + 4], 20);
        }
    }
    
    /**
     * Same layout as drawEntity but built from the other tables. Its box is argData, its frame
     * bytes come from actionTable and arcRects2, and frame bytes 127 and 3 are treated specially.
     * layerMode 1 swaps the under-layer for an alternating top layer.
     */
    private void drawShadowSprite(Graphics g, int entityIndex) {
        short frameIdx = frameTable[2][entityOffsets[entityIndex]];
        origin[0] = frameTable[2][entityOffsets[entityIndex] + 1];
        origin[1] = frameTable[2][entityOffsets[entityIndex] + 2];
        
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + argData[0], origin[1] + argData[1], 0, 0, screenWidth, screenHeight)) {
            return;
        }
        
        frameOffset = 0;
        for (int i = 0; i < actorStates[entityIndex]; ++i) {
            frameOffset += arcRects2[i];
        }
        
        // Unlike drawEntity, the raw byte is loaded first and then split. The field keeps it after
        // return, including 127.
        frameOffset = actionTable[frameOffset + frameIndex[entityIndex]];
        int posIdx = frameOffset & 15;
        int facingIdx = frameOffset >> 4 & 15;
        // tileMap is read before the 127 test. A byte of 127 splits into facing 7, position 15, so
        // tileMap needs at least 8 entries even for frames that draw nothing.
        int frameSet = tileMap[facingIdx] + posIdx;
        
        // 127 is the largest byte value. Such a frame draws nothing at all, not even the state
        // overlays below.
        if (frameOffset == 127) {
            return;
        }
        
        if (actorFacing[entityIndex] == 1) {
            if (layerMode != 1 && actorStates[entityIndex] != 6) {
                int effectIdx = 0;
                currentImage = loadImage(riseFrames[effectIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + riseFrames[effectIdx * 7 + 1], origin[1] + riseFrames[effectIdx * 7 + 2], riseFrames[effectIdx * 7 + 5], riseFrames[effectIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + riseFrames[effectIdx * 7 + 1] - riseFrames[effectIdx * 7 + 3], origin[1] + riseFrames[effectIdx * 7 + 2] - riseFrames[effectIdx * 7 + 4], 20);
            }
            
            int jumpOffset = 0;
            if (actorStates[entityIndex] == 5) {
                jumpOffset = bodyIndex[frameIndex[entityIndex]];
            }
            
            for (int cmdIdx = frameSet * 2; cmdIdx < (frameSet + 1) * 2; ++cmdIdx) {
                currentImage = loadImage(frameRecordsCl[cmdIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + frameRecordsCl[cmdIdx * 7 + 1], origin[1] + frameRecordsCl[cmdIdx * 7 + 2] + jumpOffset, frameRecordsCl[cmdIdx * 7 + 5], frameRecordsCl[cmdIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + frameRecordsCl[cmdIdx * 7 + 1] - frameRecordsCl[cmdIdx * 7 + 3], origin[1] + frameRecordsCl[cmdIdx * 7 + 2] + jumpOffset - frameRecordsCl[cmdIdx * 7 + 4], 20);
            }
            
            // Compares the whole byte, so only facing 0 with position 3 draws the endTable part.
            if (frameOffset == 3) {
                int effectIdx = 0;
                currentImage = loadImage(endTable[effectIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + endTable[effectIdx * 7 + 1], origin[1] + endTable[effectIdx * 7 + 2], endTable[effectIdx * 7 + 5], endTable[effectIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + endTable[effectIdx * 7 + 1] - endTable[effectIdx * 7 + 3], origin[1] + endTable[effectIdx * 7 + 2] - endTable[effectIdx * 7 + 4], 20);
            }
            
            // With layerMode 1 this layer goes on top of the body instead of under it, alternating
            // between records 0 and 1 on even and odd frames. State 6 gets neither layer.
            if (layerMode == 1 && actorStates[entityIndex] != 6) {
                int idx = frameIndex[entityIndex] % 2;
                currentImage = loadImage(landFrames[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + landFrames[idx * 7 + 1], origin[1] + landFrames[idx * 7 + 2], landFrames[idx * 7 + 5], landFrames[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + landFrames[idx * 7 + 1] - landFrames[idx * 7 + 3], origin[1] + landFrames[idx * 7 + 2] - landFrames[idx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(groupTable[effectIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + groupTable[effectIdx * 7 + 1], origin[1] + groupTable[effectIdx * 7 + 2], groupTable[effectIdx * 7 + 5], groupTable[effectIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + groupTable[effectIdx * 7 + 1] - groupTable[effectIdx * 7 + 3], origin[1] + groupTable[effectIdx * 7 + 2] - groupTable[effectIdx * 7 + 4], 20);
            }
            
        } else {
            // Mirrored: parts are placed from the right edge and drawn flipped horizontally (8192)
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (layerMode != 1 && actorStates[entityIndex] != 6) {
                int effectIdx = 0;
                currentImage = loadImage(riseFrames[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (argData[0] - riseFrames[effectIdx * 7 + 1] - riseFrames[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + riseFrames[effectIdx * 7 + 2], riseFrames[effectIdx * 7 + 5], riseFrames[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (argData[0] - riseFrames[effectIdx * 7 + 1] - riseFrames[effectIdx * 7 + 5]) - (imgWidth - riseFrames[effectIdx * 7 + 3] - riseFrames[effectIdx * 7 + 5]), origin[1] + riseFrames[effectIdx * 7 + 2] - riseFrames[effectIdx * 7 + 4], 20, 8192);
            }
            
            int jumpOffset = 0;
            if (actorStates[entityIndex] == 5) {
                jumpOffset = bodyIndex[frameIndex[entityIndex]];
            }
            
            for (int cmdIdx = frameSet * 2; cmdIdx < (frameSet + 1) * 2; ++cmdIdx) {
                currentImage = loadImage(frameRecordsCl[cmdIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (argData[0] - frameRecordsCl[cmdIdx * 7 + 1] - frameRecordsCl[cmdIdx * 7 + 5]), g.getTranslateY() + origin[1] + frameRecordsCl[cmdIdx * 7 + 2] + jumpOffset, frameRecordsCl[cmdIdx * 7 + 5], frameRecordsCl[cmdIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (argData[0] - frameRecordsCl[cmdIdx * 7 + 1] - frameRecordsCl[cmdIdx * 7 + 5]) - (imgWidth - frameRecordsCl[cmdIdx * 7 + 3] - frameRecordsCl[cmdIdx * 7 + 5]), origin[1] + frameRecordsCl[cmdIdx * 7 + 2] + jumpOffset - frameRecordsCl[cmdIdx * 7 + 4], 20, 8192);
            }
            
            if (frameOffset == 3) {
                int effectIdx = 0;
                currentImage = loadImage(endTable[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (argData[0] - endTable[effectIdx * 7 + 1] - endTable[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + endTable[effectIdx * 7 + 2], endTable[effectIdx * 7 + 5], endTable[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (argData[0] - endTable[effectIdx * 7 + 1] - endTable[effectIdx * 7 + 5]) - (imgWidth - endTable[effectIdx * 7 + 3] - endTable[effectIdx * 7 + 5]), origin[1] + endTable[effectIdx * 7 + 2] - endTable[effectIdx * 7 + 4], 20, 8192);
            }
            
            if (layerMode == 1 && actorStates[entityIndex] != 6) {
                int idx = frameIndex[entityIndex] % 2;
                currentImage = loadImage(landFrames[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (argData[0] - landFrames[idx * 7 + 1] - landFrames[idx * 7 + 5]), g.getTranslateY() + origin[1] + landFrames[idx * 7 + 2], landFrames[idx * 7 + 5], landFrames[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (argData[0] - landFrames[idx * 7 + 1] - landFrames[idx * 7 + 5]) - (imgWidth - landFrames[idx * 7 + 3] - landFrames[idx * 7 + 5]), origin[1] + landFrames[idx * 7 + 2] - landFrames[idx * 7 + 4], 20, 8192);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(groupTable[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (argData[0] - groupTable[effectIdx * 7 + 1] - groupTable[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + groupTable[effectIdx * 7 + 2], groupTable[effectIdx * 7 + 5], groupTable[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (argData[0] - groupTable[effectIdx * 7 + 1] - groupTable[effectIdx * 7 + 5]) - (imgWidth - groupTable[effectIdx * 7 + 3] - groupTable[effectIdx * 7 + 5]), origin[1] + groupTable[effectIdx * 7 + 2] - groupTable[effectIdx * 7 + 4], 20, 8192);
            }
        }
        
        if (actorStates[entityIndex] == 3) {
            int idx = frameIndex[entityIndex];
            
            // Same arc, accent and arc order as drawEntity, using arcBounds2, arcPoints and the
            // colours in arcColors3 and arcColorIndices.
            g.setClip(0, 0, screenWidth, screenHeight);
            for (int i = 0; i < 2; ++i) {
                g.setColor(arcColors3[i]);
                g.drawArc(origin[0] - scrollX + arcBounds2[idx * 4 + 0] + i, origin[1] + arcBounds2[idx * 4 + 1] + i, arcBounds2[idx * 4 + 2] - 2 * i, arcBounds2[idx * 4 + 3] - 2 * i, 0, 180);
            }
            
            if (idx != 0) {
                for (int i = 0; i < 3; ++i) {
                    fillQuad(g, origin[0] - scrollX + arcPoints[(3 * idx + i) * 4 + 0], 0, arcPoints[(3 * idx + i) * 4 + 2], origin[1] + arcPoints[(3 * idx + i) * 4 + 1], arcColorIndices[i]);
                }
            }
            
            for (int i = 0; i < 2; ++i) {
                g.setColor(arcColors3[i]);
                g.drawArc(origin[0] - scrollX + arcBounds2[idx * 4 + 0] + i, origin[1] + arcBounds2[idx * 4 + 1] + i, arcBounds2[idx * 4 + 2] - 2 * i, arcBounds2[idx * 4 + 3] - 2 * i, 180, 180);
            }
        }
        
        if (actorStates[entityIndex] == 4) {
            int idx = frameIndex[entityIndex];
            // Same frame mapping as in drawEntity: only bodyFrames records 0 to 4 are read.
            if (idx > 4) {
                if (idx % 2 == 1) {
                    idx = 3;
                } else {
                    idx = 4;
                }
            }
            
            currentImage = loadImage(bodyFrames[idx * 7 + 0]);
            g.setClip(origin[0] - scrollX + bodyFrames[idx * 7 + 1], origin[1] + bodyFrames[idx * 7 + 2], bodyFrames[idx * 7 + 5], bodyFrames[idx * 7 + 6]);
            g.drawImage(currentImage, origin[0] - scrollX + bodyFrames[idx * 7 + 1] - bodyFrames[idx * 7 + 3], origin[1] + bodyFrames[idx * 7 + 2] - bodyFrames[idx * 7 + 4], 20);
        }
    }
}
