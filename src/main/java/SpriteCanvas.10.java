import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws one actor from packed part records. Each record is seven shorts:
 * image id, x and y offset from the actor origin, source x and y inside the image, then width and
 * height.
 */
public class SpriteCanvas extends FullCanvas {
    int busy = 0;
    public boolean dead = false;
    private short[][] frameTable;
    private byte layerMode;
    private short[] attrTable;
    /**
     * Holds two unrelated values in turn inside drawPart: first the start of the current state's
     * frames in animIndexMap, then a value read from frameTable.
     */
    protected int frameOffset;
    protected Image currentImage;
    private int[] origin;
    private int scrollX;
    private int[] entityOffsets;
    private int[] actorStates;
    private int[] actorFacing;
    private int[] frameIndex;
    public byte[] bodyIndex;
    public byte[] damageTable;
    public byte[] spriteWidths;
    public short[] bodyPartData;
    public short[] headPartData;
    public short[] armPartData;
    public short[] crouchFrames;
    public short[] countTable;
    public short[] dashFrames;
    public short[] priceTable;
    public short[] bagPartData;
    public short[] damageTable2;
    public short[] capPartData;
    public short[] blockFrames;
    public byte[] flagData;
    public byte[] animData;
    public short[] rectTable;
    public short[] curveTable;
    public byte[] animIndexMap;
    public byte[] frameCountTable;
    public byte[] tileMap;
    public short[] ceilingFrames;
    public byte[] tileData;
    public byte[] extraData;

    /**
     * Draws every part of actor slot 0 for the current state and frame. Parts are drawn in a fixed
     * order, and later draws cover earlier ones, so reordering the blocks changes which part
     * appears on top.
     */
    private void drawPart(Graphics graphics) {
        frameOffset = 0;
        // States are stored one after another in animIndexMap, so this state's frames start after
        // the frame counts of all lower states. For example, counts {4, 6, 3} and state 2 give a
        // start of 10.
        for (int layer = 0; layer < actorStates[0]; layer++) {
            frameOffset += frameCountTable[layer];
        }
        // high nibble selects the base part, low nibble the offset within it
        byte code = animIndexMap[frameOffset + frameIndex[0]];
        // The mask keeps the high nibble in 0..15 even for negative bytes. For example, code 0x23
        // selects damageTable[2] + 3. damageTable must cover every high nibble that appears in
        // animIndexMap.
        int partIndex = damageTable[code >> 4 & 0xf] + (code & 0xf);
        // Three consecutive shorts per entity are read here: a value kept in frameOffset, then
        // origin x, then origin y.
        frameOffset = frameTable[2][entityOffsets[0]];
        origin[0] = frameTable[2][entityOffsets[0] + 1];
        origin[1] = frameTable[2][entityOffsets[0] + 2];
        // Code 127 draws nothing. frameOffset and origin are still updated first. The early return
        // comes before the translation change, so nothing needs restoring.
        if (code == 127) {
            return;
        }
        // Saved so the translation removed for codes 5 and 6 can be put back at the end.
        int translateX = graphics.getTranslateX();
        int translateY = graphics.getTranslateY();
        // Codes 5 and 6 draw relative to the untranslated canvas. Any return added between here
        // and the restore would leave the translation removed.
        if (code == 5 || code == 6) {
            graphics.translate(-translateX, -translateY);
        }
        if (actorFacing[0] == 0) {
            // State 6 has no base layer. With layerMode 1 the base record is replaced by the
            // rectTable overlay, which is drawn after the body instead of before it.
            if (layerMode != 1 && actorStates[0] != 6) {
                // Record 3 is the default base. In state 12 the base comes from animData per
                // frame.
                byte blockType = 3;
                if (actorStates[0] == 12) {
                    blockType = animData[frameIndex[0]];
                }
                currentImage = loadImage(blockFrames[7 * blockType + 0]);
                // The clip limits drawing to the record's width and height at its offset. The
                // image is then shifted left and up by the source x and y, so only that
                // sub-rectangle shows. For example, offset 4, source x 16 and width 8 clip to
                // origin+4..origin+12 and draw the image at origin-12, so image columns 16..23
                // appear. Anchor 20 is TOP | LEFT.
                graphics.setClip(
                        origin[0] - scrollX + blockFrames[7 * blockType + 1],
                        origin[1] + blockFrames[7 * blockType + 2],
                            blockFrames[7 * blockType + 5],
                        blockFrames[7 * blockType + 6]);
                graphics.drawImage(currentImage,
                        origin[0] - scrollX + blockFrames[7 * blockType + 1]
                                - blockFrames[7 * blockType + 3],
                        origin[1] + blockFrames[7 * blockType + 2]
                                - blockFrames[7 * blockType + 4],
                        20);
            }
            // State 16 uses two records per frame. The even record is drawn here, behind the body.
            // The odd one is drawn last, in front of everything.
            if (actorStates[0] == 16) {
                int index = 2 * frameIndex[0];
                currentImage = loadImage(bagPartData[7 * index + 0]);
                graphics.setClip(
                        origin[0] - scrollX + bagPartData[7 * index + 1],
                        origin[1] + bagPartData[7 * index + 2],
                            bagPartData[7 * index +5],
                        bagPartData[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + bagPartData[7 * index + 1] - bagPartData[7 * index + 3],
                        origin[1] + bagPartData[7 * index + 2] - bagPartData[7 * index + 4], 20);
            }
            // This vertical shift applies only to the body records, not to other layers.
            byte yOffset = 0;
            if (actorStates[0] == 5) {
                yOffset = bodyIndex[frameIndex[0]];
            }
            if (actorStates[0] == 12) {
                yOffset = flagData[frameIndex[0]];
            }
            // Each body part has two consecutive records, 2 * partIndex and 2 * partIndex + 1,
            // drawn in that order.
            for (int index = 2 * partIndex; index < 2 * (partIndex + 1); index++) {
                currentImage = loadImage(bodyPartData[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + bodyPartData[7 * index + 1],
                        origin[1] + bodyPartData[7 * index + 2] + yOffset,
                            bodyPartData[7 * index +5],
                        bodyPartData[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + bodyPartData[7 * index + 1] - bodyPartData[7 * index + 3],
                        origin[1] + bodyPartData[7 * index + 2] + yOffset - bodyPartData[7 * index + 4], 20);
            }
            if (layerMode == 1 && actorStates[0] != 6) {
                // Records 0 and 1 alternate with frame parity. In state 12 record 2 is used unless
                // animData for the frame is 3.
                int index = frameIndex[0] % 2;
                if (actorStates[0] == 12) {
                    index = animData[frameIndex[0]] == 3 ? index : 2;
                }
                currentImage = loadImage(rectTable[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + rectTable[7 * index + 1],
                        origin[1] + rectTable[7 * index + 2],
                            rectTable[7 * index +5],
                        rectTable[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + rectTable[7 * index + 1] - rectTable[7 * index + 3],
                        origin[1] + rectTable[7 * index + 2] - rectTable[7 * index + 4], 20);
            }
            // State 2 always uses record 0. It is drawn whole at its offset, flipped horizontally
            // (8192 is DirectGraphics.FLIP_HORIZONTAL) even though this is the unflipped branch.
            // Source x and y are not applied. The mirrored branch does the reverse and draws it
            // unflipped.
            if (actorStates[0] == 2) {
                DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
                int index = 0;
                currentImage = loadImage(curveTable[7 * index + 0]);
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + curveTable[7 * index + 1],
                        graphics.getTranslateY() + origin[1] + curveTable[7 * index + 2],
                            curveTable[7 * index +5],
                        curveTable[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + curveTable[7 * index + 1], origin[1] + curveTable[7 * index + 2], 20,
                        8192);
            }
            if (actorStates[0] == 3) {
                // Only records 0 and 1 are used, alternating with frame parity.
                int index = frameIndex[0] % 2;
                currentImage = loadImage(capPartData[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + capPartData[7 * index + 1],
                        origin[1] + capPartData[7 * index + 2], capPartData[7 * index +5],
                        capPartData[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + capPartData[7 * index + 1] - capPartData[7 * index + 3],
                        origin[1] + capPartData[7 * index + 2] - capPartData[7 * index + 4], 20);
            }
            if (actorStates[0] == 7) {
                int index = frameIndex[0];
                currentImage = loadImage(headPartData[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + headPartData[7 * index + 1],
                        origin[1] + headPartData[7 * index + 2],
                            headPartData[7 * index +5],
                        headPartData[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + headPartData[7 * index + 1] - headPartData[7 * index + 3],
                        origin[1] + headPartData[7 * index + 2] - headPartData[7 * index + 4], 20);
            }
            if (actorStates[0] == 17) {
                int index = frameIndex[0];
                currentImage = loadImage(damageTable2[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + damageTable2[7 * index + 1],
                        origin[1] + damageTable2[7 * index + 2],
                            damageTable2[7 * index +5],
                        damageTable2[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + damageTable2[7 * index + 1] - damageTable2[7 * index + 3],
                        origin[1] + damageTable2[7 * index + 2] - damageTable2[7 * index + 4], 20);
            }
            // Two records per frame, drawn in order.
            if (actorStates[0] == 8) {
                int index = frameIndex[0];
                for (int subIndex = 2 * index; subIndex < 2 * (index + 1); subIndex++) {
                    currentImage = loadImage(priceTable[7 * subIndex + 0]);
                    graphics.setClip(origin[0] - scrollX + priceTable[7 * subIndex + 1],
                            origin[1] + priceTable[7 * subIndex + 2],
                                priceTable[7 * subIndex +5],
                            priceTable[7 * subIndex + 6]);
                    graphics.drawImage(currentImage, origin[0] - scrollX + priceTable[7 * subIndex + 1] - priceTable[7 * subIndex + 3],
                            origin[1] + priceTable[7 * subIndex + 2] - priceTable[7 * subIndex + 4], 20);
                }
            }
            if (actorStates[0] == 9) {
                int index = frameIndex[0];
                currentImage = loadImage(armPartData[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + armPartData[7 * index + 1],
                        origin[1] + armPartData[7 * index + 2],
                            armPartData[7 * index +5],
                        armPartData[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + armPartData[7 * index + 1] - armPartData[7 * index + 3],
                        origin[1] + armPartData[7 * index + 2] - armPartData[7 * index + 4], 20);
            }
            if (actorStates[0] == 10) {
                int index = frameIndex[0];
                currentImage = loadImage(crouchFrames[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + crouchFrames[7 * index + 1],
                        origin[1] + crouchFrames[7 * index + 2],
                            crouchFrames[7 * index +5],
                        crouchFrames[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + crouchFrames[7 * index + 1] - crouchFrames[7 * index + 3],
                        origin[1] + crouchFrames[7 * index + 2] - crouchFrames[7 * index + 4], 20);
            }
            if (actorStates[0] == 11) {
                int index = frameIndex[0];
                currentImage = loadImage(countTable[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + countTable[7 * index + 1],
                        origin[1] + countTable[7 * index + 2],
                            countTable[7 * index +5],
                        countTable[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + countTable[7 * index + 1] - countTable[7 * index + 3],
                        origin[1] + countTable[7 * index + 2] - countTable[7 * index + 4], 20);
            }
            if (actorStates[0] == 12) {
                int index = frameIndex[0];
                currentImage = loadImage(dashFrames[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + dashFrames[7 * index + 1],
                        origin[1] + dashFrames[7 * index + 2],
                            dashFrames[7 * index +5],
                        dashFrames[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + dashFrames[7 * index + 1] - dashFrames[7 * index + 3],
                        origin[1] + dashFrames[7 * index + 2] - dashFrames[7 * index + 4], 20);
            }
            // Second record of the state 16 pair, drawn last so it lies over the body and every
            // other part.
            if (actorStates[0] == 16) {
                int index = 2 * frameIndex[0] + 1;
                currentImage = loadImage(bagPartData[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + bagPartData[7 * index + 1],
                        origin[1] + bagPartData[7 * index + 2],
                            bagPartData[7 * index +5],
                        bagPartData[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + bagPartData[7 * index + 1] - bagPartData[7 * index + 3],
                        origin[1] + bagPartData[7 * index + 2] - bagPartData[7 * index + 4], 20);
            }
        } else {
            // mirrored: parts are placed from the right edge and drawn flipped horizontally
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            if (layerMode != 1 && actorStates[0] != 6) {
                byte blockType = 3;
                if (actorStates[0] == 12) {
                    blockType = animData[frameIndex[0]];
                }
                currentImage = loadImage(blockFrames[7 * blockType + 0]);
                // The image width is needed because flipping reverses the source columns. Source x
                // of a w-wide strip becomes width - sourceX - w in the flipped image.
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - blockFrames[7 * blockType + 1] - blockFrames[7 * blockType + 5]),
                        graphics.getTranslateY() + origin[1] + blockFrames[7 * blockType + 2], blockFrames[7 * blockType + 5],
                        blockFrames[7 * blockType + 6]);
                // The part's x is mirrored inside the sprite width: spriteWidths[0] - offset - w.
                // The flipped image is then shifted so the mirrored strip lines up with the clip.
                // For example, sprite width 40, offset 5, w 10, image width 64 and source x 20
                // give a clip at 25 and a draw at 25 - (64 - 20 - 10) = -9.
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - blockFrames[7 * blockType + 1] - blockFrames[7 * blockType + 5]) - (width - blockFrames[7 * blockType + 3] - blockFrames[7 * blockType + 5]),
                        origin[1] + blockFrames[7 * blockType + 2] - blockFrames[7 * blockType + 4], 20, 8192);
            }
            if (actorStates[0] == 16) {
                int index = 2 * frameIndex[0];
                currentImage = loadImage(bagPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + bagPartData[7 * index + 2], bagPartData[7 * index + 5], bagPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]) - (width - bagPartData[7 * index + 3] - bagPartData[7 * index + 5]),
                        origin[1] + bagPartData[7 * index + 2] - bagPartData[7 * index + 4], 20, 8192);
            }
            // Same per-state vertical shift as the unmirrored branch, again only for body records.
            byte yOffset = 0;
            if (actorStates[0] == 5) {
                yOffset = bodyIndex[frameIndex[0]];
            }
            if (actorStates[0] == 12) {
                yOffset = flagData[frameIndex[0]];
            }
            for (int index = 2 * partIndex; index < 2 * (partIndex + 1); index++) {
                currentImage = loadImage(bodyPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - bodyPartData[7 * index + 1] - bodyPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + bodyPartData[7 * index + 2] + yOffset, bodyPartData[7 * index + 5], bodyPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - bodyPartData[7 * index + 1] - bodyPartData[7 * index + 5]) - (width - bodyPartData[7 * index + 3] - bodyPartData[7 * index + 5]),
                        origin[1] + bodyPartData[7 * index + 2] + yOffset - bodyPartData[7 * index + 4], 20, 8192);
            }
            if (layerMode == 1 && actorStates[0] != 6) {
                int index = frameIndex[0] % 2;
                if (actorStates[0] == 12) {
                    index = animData[frameIndex[0]] == 3 ? index : 2;
                }
                currentImage = loadImage(rectTable[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - rectTable[7 * index + 1] - rectTable[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + rectTable[7 * index + 2], rectTable[7 * index + 5], rectTable[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - rectTable[7 * index + 1] - rectTable[7 * index + 5]) - (width - rectTable[7 * index + 3] - rectTable[7 * index + 5]),
                        origin[1] + rectTable[7 * index + 2] - rectTable[7 * index + 4], 20, 8192);
            }
            // In the mirrored branch state 2 is positioned as mirrored but drawn with plain
            // Graphics, so the image itself is not flipped.
            if (actorStates[0] == 2) {
                int index = 0;
                currentImage = loadImage(curveTable[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(origin[0] - scrollX + (spriteWidths[0] - curveTable[7 * index + 1] - curveTable[7 * index + 5]),
                        origin[1] + curveTable[7 * index + 2], curveTable[7 * index + 5], curveTable[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - curveTable[7 * index + 1] - curveTable[7 * index + 5]) - (width - curveTable[7 * index + 3] - curveTable[7 * index + 5]),
                        origin[1] + curveTable[7 * index + 2] - curveTable[7 * index + 4], 20);
            }
            if (actorStates[0] == 3) {
                int index = frameIndex[0] % 2;
                currentImage = loadImage(capPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                    graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - capPartData[7 * index + 1] - capPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + capPartData[7 * index + 2], capPartData[7 * index + 5], capPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - capPartData[7 * index + 1] - capPartData[7 * index + 5]) - (width - capPartData[7 * index + 3] - capPartData[7 * index + 5]),
                        origin[1] + capPartData[7 * index + 2] - capPartData[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 7) {
                int index = frameIndex[0];
                currentImage = loadImage(headPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - headPartData[7 * index + 1] - headPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + headPartData[7 * index + 2], headPartData[7 * index + 5], headPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - headPartData[7 * index + 1] - headPartData[7 * index + 5]) - (width - headPartData[7 * index + 3] - headPartData[7 * index + 5]),
                        origin[1] + headPartData[7 * index + 2] - headPartData[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 17) {
                int index = frameIndex[0];
                currentImage = loadImage(damageTable2[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - damageTable2[7 * index + 1] - damageTable2[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + damageTable2[7 * index + 2], damageTable2[7 * index + 5], damageTable2[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - damageTable2[7 * index + 1] - damageTable2[7 * index + 5]) - (width - damageTable2[7 * index + 3] - damageTable2[7 * index + 5]),
                        origin[1] + damageTable2[7 * index + 2] - damageTable2[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 8) {
                int index = frameIndex[0];
                for (int subIndex = 2 * index; subIndex < 2 * (index + 1); subIndex++) {
                    currentImage = loadImage(priceTable[7 * subIndex + 0]);
                    int width = currentImage.getWidth();
                    graphics.setClip(
                            graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - priceTable[7 * subIndex + 1] - priceTable[7 * subIndex + 5]),
                            graphics.getTranslateY() + origin[1] + priceTable[7 * subIndex + 2], priceTable[7 * subIndex + 5],
                            priceTable[7 * subIndex + 6]);
                    directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - priceTable[7 * subIndex + 1] - priceTable[7 * subIndex + 5]) - (width - priceTable[7 * subIndex + 3] - priceTable[7 * subIndex + 5]),
                            origin[1] + priceTable[7 * subIndex + 2] - priceTable[7 * subIndex + 4], 20, 8192);
                }
            }
            if (actorStates[0] == 9) {
                int index = frameIndex[0];
                currentImage = loadImage(armPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - armPartData[7 * index + 1] - armPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + armPartData[7 * index + 2], armPartData[7 * index + 5], armPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - armPartData[7 * index + 1] - armPartData[7 * index + 5]) - (width - armPartData[7 * index + 3] - armPartData[7 * index + 5]),
                        origin[1] + armPartData[7 * index + 2] - armPartData[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 10) {
                int index = frameIndex[0];
                currentImage = loadImage(crouchFrames[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - crouchFrames[7 * index + 1] - crouchFrames[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + crouchFrames[7 * index + 2], crouchFrames[7 * index + 5], crouchFrames[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - crouchFrames[7 * index + 1] - crouchFrames[7 * index + 5]) - (width - crouchFrames[7 * index + 3] - crouchFrames[7 * index + 5]),
                        origin[1] + crouchFrames[7 * index + 2] - crouchFrames[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 11) {
                int index = frameIndex[0];
                currentImage = loadImage(countTable[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - countTable[7 * index + 1] - countTable[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + countTable[7 * index + 2], countTable[7 * index + 5], countTable[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - countTable[7 * index + 1] - countTable[7 * index + 5]) - (width - countTable[7 * index + 3] - countTable[7 * index + 5]),
                        origin[1] + countTable[7 * index + 2] - countTable[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 12) {
                int index = frameIndex[0];
                currentImage = loadImage(dashFrames[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - dashFrames[7 * index + 1] - dashFrames[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + dashFrames[7 * index + 2], dashFrames[7 * index + 5], dashFrames[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - dashFrames[7 * index + 1] - dashFrames[7 * index + 5]) - (width - dashFrames[7 * index + 3] - dashFrames[7 * index + 5]),
                        origin[1] + dashFrames[7 * index + 2] - dashFrames[7 * index + 4], 20, 8192);
            }
            if (actorStates[0] == 16) {
                int index = 2 * frameIndex[0] + 1;
                currentImage = loadImage(bagPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (spriteWidths[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + bagPartData[7 * index + 2], bagPartData[7 * index + 5], bagPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (spriteWidths[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]) - (width - bagPartData[7 * index + 3] - bagPartData[7 * index + 5]),
                        origin[1] + bagPartData[7 * index + 2] - bagPartData[7 * index + 4], 20, 8192);
            }
        }
        // Restores the translation removed for codes 5 and 6, so later drawing on the same
        // Graphics is unaffected.
        if (code == 5 || code == 6) {
            graphics.translate(translateX, translateY);
        }
    }

    /**
     * With layerMode 7 only tile rows 0 and 1 are drawn, each followed by a drawLayer pass, so
     * layer content falls between and over the rows. Any other mode draws every row first and then
     * a single pass.
     */
    private void drawLayers(Graphics graphics) {
        if (layerMode != 7) {
            drawAll(graphics);
            drawLayer(graphics, 3, 1);
        } else {
            drawTileRow(graphics, 0);
            drawLayer(graphics, 3, 0);
            drawTileRow(graphics, 1);
            drawLayer(graphics, 3, 1);
        }
    }

    private void drawAll(Graphics graphics) {
        // attrTable holds two shorts per row, so the row count is half its length, rounded down. A
        // length of 7 gives 3 rows, and an empty table draws nothing.
        int count = attrTable.length >> 1;
        for (int row = 0; row < count; row++) {
            drawTileRow(graphics, row);
        }
    }
}
