import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws actors from packed tables. Each 7-short record is an image id, the x and y offset from the
 * actor origin, the x and y of the part inside the image, then width and height. The clip is set
 * to the destination rectangle and the image is drawn shifted back by the source position, so only
 * that part shows.
 */
public
class SpriteCanvas extends FullCanvas {
    /**
     * Read once when the canvas is created. The visibility tests and the bar widths use these
     * stored values.
     */
    int canvasWidth = getWidth();
    int canvasHeight = getHeight();

    private short[][] frameTable; // stores all frames
    private byte layerMode;
    protected int frId;
    protected Image currentImage;
    private int[] imageOrigin; // position of the current sprite

    private int[] entityOffsets; //offset to frame table
    private int[] actorStates;
    private int[] actorFacing;
    private int[] actorAction;
    private int[] frameIndex;
    public byte[] bodyIndex;
    public short[] bodyFrames;
    public byte[] arcPoints;
    public int[] arcColorIndices;
    public byte[] arcBounds2;
    public int[] arcColors3;
    public byte[] tileMap;
    public byte[] arcRects2;
    public byte[] emptyBytes;
    public byte[] baseOffset;
    public short[] extraShortH;
    public short[] extraShortI;
    public byte[] extraO;
    public byte[] extraP;
    public byte[] extraZ;
    public byte[] anchorOffset;
    public short[] extraShortO;
    public short[] extraShortP;
    public short[] extraShortQ;
    public short[] extraShortR;
    public byte[] extraAB;
    public int[] extraIntG;
    public short[] blockFrameData;
    public byte[] extraAC;
    public byte[] extraAD;
    public short[] extraShortT;
    public short[] extraShortU;
    public byte[] arcRects;
    public int[] arcStrokeColors;
    public byte[] arcFrames;
    public int[] arcColorPair;
    public byte[] dizzyCodes;
    public byte[] dizzyTimes;
    public short[] extraShortV;
    public short[] buffer;
    public static boolean paused = false;

    /**
     * Draws one actor of table type 2 back to front. Later draws cover earlier ones, so reordering
     * these blocks changes the layering. Every image draw sets its own clip first.
     */
    private void drawSprite2(Graphics graphics, int index) {
        final int type = 2;
        // The entry at entityOffsets[index] holds three shorts; the second and third are the
        // origin x and y.
        short lastFrame = frameTable[type][entityOffsets[index]];
        imageOrigin[0] = frameTable[type][entityOffsets[index] + 1];
        imageOrigin[1] = frameTable[type][entityOffsets[index] + 2];

        // State 9 is drawn even when its box misses the canvas, because its bars run to a screen
        // edge and can still show. The box uses anchorOffset as width and height. Only x is
        // shifted by centerOffsetX; y is used as is.
        if (!overlaps(imageOrigin[0] - centerOffsetX, imageOrigin[1],
            imageOrigin[0] - centerOffsetX + anchorOffset[0], imageOrigin[1] + anchorOffset[1], 0, 0, canvasWidth, canvasHeight) &&
            (actorStates[index] != 9))
        {// off screen
            return;
        }

        // frId first becomes the start of this state's run in dizzyCodes, which is the sum of
        // dizzyTimes over all lower states. With dizzyTimes {4, 6, 3}, state 2 starts at 10, so
        // frameIndex 1 reads dizzyCodes[11].
        frId = 0;
        for (int t = 0; t < actorStates[index]; t++) {
            frId += dizzyTimes[t];
        }
        // A code byte packs the column in its low nibble and the row in its high nibble. Code 0x23
        // gives row 2, column 3, so frame = extraZ[2] + 3. Masking with 15 keeps both in 0..15
        // even when the byte is negative.
        final int xFr = dizzyCodes[frId + frameIndex[index]] & 15;
        final int yFr = (dizzyCodes[frId + frameIndex[index]] >> 4) & 15;
        // frId now holds the raw code byte. The translation reset below and the restore at the end
        // both test it, so it must not be reassigned in between.
        frId = dizzyCodes[frId + frameIndex[index]];
        final int frame = extraZ[yFr] + xFr;
        // The translation is saved before code 4 resets it to zero, so the same values can be put
        // back at the end.
        final int translateX = graphics.getTranslateX();
        final int translateY = graphics.getTranslateY();
        if (frId == 4) {
            graphics.translate( -translateX, -translateY);
        }

        if (actorFacing[index] == 1) {
            // Drawn first so every later part covers it. It is skipped in layer mode 1 and in
            // state 6.
            if ((layerMode != 1) &&
                (actorStates[index] != 6)) {
                final int d = (actorStates[index] == 10) ? extraAD[frameIndex[index]] : 0;

                currentImage = loadImage( (int) extraShortP[d*7 + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortP[d*7 + 1],
                                 imageOrigin[1] + extraShortP[d*7 + 2],
                                 extraShortP[d*7 + 5], extraShortP[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + extraShortP[d*7 + 1] - extraShortP[d*7 + 3],
                                   imageOrigin[1] + extraShortP[d*7 + 2] - extraShortP[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            // State 11 draws record 2 * frameIndex behind the body and record 2 * frameIndex + 1
            // in front of it. For example, frameIndex 3 uses records 6 and 7.
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index];

                currentImage = loadImage((int)extraShortQ[d*7 + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortQ[d*7 + 1],
                                 imageOrigin[1] + extraShortQ[d*7 + 2],
                                 extraShortQ[d*7 + 5], extraShortQ[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + extraShortQ[d*7 + 1] - extraShortQ[d*7 + 3],
                                   imageOrigin[1] + extraShortQ[d*7 + 2] - extraShortQ[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 9) {
                final int d = frameIndex[index];

                currentImage = loadImage((int)extraShortR[d*7 + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortR[d*7 + 1],
                                 imageOrigin[1] + extraShortR[d*7 + 2],
                                 extraShortR[d*7 + 5], extraShortR[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + extraShortR[d*7 + 1] - extraShortR[d*7 + 3],
                                   imageOrigin[1] + extraShortR[d*7 + 2] - extraShortR[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
                // colored bars from the left screen edge
                graphics.setClip(0, 0, canvasWidth, canvasHeight);
                // The clip was just widened to the whole canvas because the previous setClip left
                // it around one sprite part.
                for (int i = 0; i < 4; i++) {
                    graphics.setColor(extraIntG[i]);
                    // Each bar is 4 bytes (x, y, width, height), with 4 bars per frame, so bar i
                    // of frame d starts at 4 * (4 * d + i). Frame 1, bar 2 reads bytes 24..27.
                    // Here the bar spans from x 0 to the sprite's bar offset, and extraIntG needs
                    // at least 4 colors.
                    graphics.fillRect(0, imageOrigin[1] + extraAB[4 * (4 * d + i) + 1],
                                      imageOrigin[0] - centerOffsetX + extraAB[4 * (4 * d + i) + 0],
                                      extraAB[4 * (4 * d + i) + 3]);
                }
            }

            if (actorStates[index] != 7) {
                // This is the vertical shift of the body: from extraAC in state 10, from bodyIndex
                // in state 5, and 0 otherwise. It moves the clip and the image together.
                final int d = (actorStates[index] == 10) ? extraAC[frameIndex[index]]:
                    (actorStates[index] == 5) ? bodyIndex[frameIndex[index]] : 0;

                // Each frame has two records in extraShortO, drawn back then front. Frame 5 draws
                // records 10 and 11.
                for (int i = 2 * frame; i < 2 * (frame + 1); i++) {
                    currentImage = loadImage((int)extraShortO[i*7 + 0]);
                    graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortO[i*7 + 1],
                                     imageOrigin[1] + extraShortO[i*7 + 2] + d,
                                     extraShortO[i*7 + 5], extraShortO[i*7 + 6]);
                    graphics.drawImage(currentImage,
                                       imageOrigin[0] - centerOffsetX + extraShortO[i*7 + 1] - extraShortO[i*7 + 3],
                                       imageOrigin[1] + extraShortO[i*7 + 2] + d - extraShortO[i*7 + 4],
                                       Graphics.TOP | Graphics.LEFT);
                }
            }
            else {
                // At most dizzyTimes[7] - 3 buffer entries are drawn. With dizzyTimes[7] = 10 that
                // is 7, even when frameIndex is larger.
                int n = (frameIndex[index] <= dizzyTimes[7] - 3) ? frameIndex[index] : (dizzyTimes[7] - 3);
                for (int i = 0; i < n; i++) {
                    // Buffer entries are 4 shorts: a flag, a part index, x and y. Only entries
                    // flagged 1 are drawn.
                    if (buffer[4*i] != 1) {
                        continue;
                    }
                    drawParts(graphics, buffer[4 * i + 1],
                              buffer[4 * i + 2], buffer[4 * i + 3],
                              actorAction[index]);
                }

                // The part at the actor's own origin is drawn last, over the buffered copies.
                // Mirroring in drawParts follows actorAction, not actorFacing.
                drawParts(graphics, 2, imageOrigin[0], imageOrigin[1], actorAction[index]);
            }

            if (actorStates[index] == 2) {
                final int d = 0;

                currentImage = loadImage((int)extraShortV[7*d + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortV[7*d + 1],
                                 imageOrigin[1] + extraShortV[7*d + 2],
                                 extraShortV[7*d + 5], extraShortV[7*d + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + extraShortV[7*d + 1] - extraShortV[7*d + 3],
                                   imageOrigin[1] + extraShortV[7*d + 2] - extraShortV[7*d + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 8) {
                final int d = frameIndex[index];

                currentImage = loadImage((int)blockFrameData[d*7 + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + blockFrameData[d*7 + 1],
                                 imageOrigin[1] + blockFrameData[d*7 + 2],
                                 blockFrameData[d*7 + 5], blockFrameData[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + blockFrameData[d*7 + 1] - blockFrameData[d*7 + 3],
                                   imageOrigin[1] + blockFrameData[d*7 + 2] - blockFrameData[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index] + 1;
                currentImage = loadImage((int)extraShortQ[d*7 + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortQ[d*7 + 1],
                                 imageOrigin[1] + extraShortQ[d*7 + 2],
                                 extraShortQ[d*7 + 5], extraShortQ[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + extraShortQ[d*7 + 1] - extraShortQ[d*7 + 3],
                                   imageOrigin[1] + extraShortQ[d*7 + 2] - extraShortQ[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
        }

        else {
            // mirrored: offsets are reflected within the sprite width
            DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

            if ((layerMode != 1)
                && (actorStates[index] != 6)) {
                final int d = (actorStates[index] == 10) ? extraAD[frameIndex[index]] : 0;

                currentImage = loadImage((int)extraShortP[7*d + 0]);

                final int tmpp = currentImage.getWidth();
                // Mirroring reflects each part within the sprite width anchorOffset[0]. With width
                // 40, x offset 5 and part width 10, the part covers 25..35 instead of 5..15.
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortP[
                    7*d + 1]
                    - extraShortP[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortP[7*d + 2], extraShortP[
                    7*d + 5],
                    extraShortP[7*d + 6]);

                // The image is drawn flipped, so a part's source column counts from the image's
                // right edge. For an image 64 wide with source x 8 and part width 10, the part
                // starts 64 - 8 - 10 = 46 pixels in, and subtracting 46 puts it inside the clip.
                dg.drawImage(currentImage, imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortP[7*d + 1] -
                    extraShortP[7*d + 5]) - (tmpp - extraShortP[7*d + 3] - extraShortP[7*d + 5]),
                             imageOrigin[1] + extraShortP[7*d + 2] - extraShortP[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index];
                currentImage = loadImage((int)extraShortQ[7*d + 0]);
                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortQ[
                    7*d + 1]
                    - extraShortQ[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortQ[7*d + 2], extraShortQ[
                    7*d + 5],
                    extraShortQ[7*d + 6]);
                dg.drawImage(currentImage,
                             imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortQ[7*d + 1] - extraShortQ[7*d + 5]) -
                             (tmpp - extraShortQ[7*d + 3] - extraShortQ[7*d + 5]),
                             imageOrigin[1] + extraShortQ[7*d + 2] - extraShortQ[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 9) {
                final int d = frameIndex[index];
                currentImage = loadImage((int)extraShortR[7*d + 0]);

                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortR[
                    7*d + 1]
                    - extraShortR[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortR[7*d + 2], extraShortR[7*d +
                    5],
                    extraShortR[7*d + 6]);

                dg.drawImage(currentImage,
                             imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortR[7*d + 1] - extraShortR[7*d + 5]) -
                             (tmpp - extraShortR[7*d + 3] - extraShortR[7*d + 5]),
                             imageOrigin[1] + extraShortR[7*d + 2] - extraShortR[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                // colored bars up to the right screen edge
                graphics.setClip(0, 0, canvasWidth, canvasHeight);
                for (int i = 0; i < 4; i++) {
                    graphics.setColor(extraIntG[i]);
                    // The bar's x is reflected like the sprite parts. The bar then reaches the
                    // right screen edge with width canvasWidth - xx.
                    final int xx = imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraAB[4*(4*d + i) + 0] -
                                                                   extraAB[4*(4*d +
                        i) + 2]);
                    graphics.fillRect(xx, imageOrigin[1] + extraAB[4*(4*d + i) + 1],
                                      canvasWidth - xx,
                                      extraAB[4*(4*d + i) + 3]);
                }
            }
            if (actorStates[index] != 7) {
                final int d = (actorStates[index] == 10) ? extraAC[frameIndex[index]]:
                    (actorStates[index] == 5) ? bodyIndex[frameIndex[index]] : 0;

                for (int i = 2 * frame; i < 2 * (frame + 1); i++) {
                    currentImage = loadImage((int)extraShortO[7*i + 0]);

                    final int tmpp = currentImage.getWidth();
                    graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortO[
                        7*i + 1]
                        - extraShortO[7*i + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortO[7*i + 2] + d, extraShortO[
                        7*i + 5],
                        extraShortO[7*i + 6]);

                    dg.drawImage(currentImage,
                                 imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortO[7*i + 1] - extraShortO[7*i + 5]) -
                                 (tmpp - extraShortO[7*i + 3] - extraShortO[7*i + 5]),
                                 imageOrigin[1] + extraShortO[7*i + 2] + d - extraShortO[7*i + 4],
                                 Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
            else {
                int n = (frameIndex[index] <= dizzyTimes[7] - 3) ? frameIndex[index] : dizzyTimes[7] - 3;

                for (int i = 0; i < n; i++) {
                    if (buffer[4 * i] != 1) {
                        continue;
                    }
                    drawParts(graphics, buffer[4 * i + 1],
                              buffer[4 * i + 2], buffer[4 * i + 3],
                              actorAction[index]);
                }

                // type is 2, so this draws the same part as the unmirrored branch.
                drawParts(graphics, type, imageOrigin[0], imageOrigin[1], actorAction[index]);
            }

            if (actorStates[index] == 2) {
                final int d = 0;

                currentImage = loadImage((int)extraShortV[7*d + 0]);

                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortV[7*
                    d + 1]
                    - extraShortV[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortV[7*d + 2], extraShortV[7*d + 5],
                    extraShortV[7*d + 6]);
                dg.drawImage(currentImage,
                             imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortV[7*d + 1] - extraShortV[7*d + 5]) -
                             (tmpp - extraShortV[7*d + 3] - extraShortV[7*d + 5]),
                             imageOrigin[1] + extraShortV[7*d + 2] - extraShortV[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 8) {
                final int d = frameIndex[index];

                currentImage = loadImage((int)blockFrameData[7*d + 0]);

                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - blockFrameData[
                    7*d + 1]
                    - blockFrameData[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + blockFrameData[7*d + 2], blockFrameData[
                    7*d + 5],
                    blockFrameData[7*d + 6]);
                dg.drawImage(currentImage,
                             imageOrigin[0] - centerOffsetX + (anchorOffset[0] - blockFrameData[7*d + 1] - blockFrameData[7*d + 5]) -
                             (tmpp - blockFrameData[7*d + 3] - blockFrameData[7*d + 5]),
                             imageOrigin[1] + blockFrameData[7*d + 2] - blockFrameData[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index] + 1;

                currentImage = loadImage((int)extraShortQ[7*d + 0]);
                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortQ[
                    7*d + 1]
                    - extraShortQ[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortQ[7*d + 2], extraShortQ[
                    7*d + 5],
                    extraShortQ[7*d + 6]);

                dg.drawImage(currentImage,
                             imageOrigin[0] - centerOffsetX + (anchorOffset[0] - extraShortQ[7*d + 1] - extraShortQ[7*d + 5]) -
                             (tmpp - extraShortQ[7*d + 3] - extraShortQ[7*d + 5]),
                             imageOrigin[1] + extraShortQ[7*d + 2] - extraShortQ[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
        }


        if (actorStates[index] == 3) {
            final int d = frameIndex[index];
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // upper half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColorPair[i]);
                // Each half is drawn as two arcs, the second inset by one pixel on each side (x +
                // 1, y + 1, width - 2, height - 2). arcFrames holds 4 bytes of bounds per frame.
                graphics.drawArc(imageOrigin[0] - centerOffsetX + arcFrames[4 * d + 0] + i,
                                 imageOrigin[1] + arcFrames[4 * d + 1] + i,
                                 arcFrames[4 * d + 2] - 2 * i, arcFrames[4 * d + 3] - 2 * i,
                                 0, 180);
            }
            // The upper half is drawn before the beams and the lower half after them, so the beams
            // cover the upper half and pass under the lower. Frame 0 has no beams. Beam i of frame
            // d starts at 4 * (3 * d + i) in arcRects.
            if (d != 0) {
                for (int i = 0; i < 3; i++) {
                    drawBeam(graphics, imageOrigin[0] - centerOffsetX +
                              arcRects[4 * (d * 3 + i) + 0], 0,
                              arcRects[4 * (d * 3 + i) + 2],
                              imageOrigin[1] + arcRects[4 * (d * 3 + i) + 1], arcStrokeColors[i]);
                }
            }
            // lower half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColorPair[i]);
                graphics.drawArc(imageOrigin[0] - centerOffsetX + arcFrames[4 * d + 0] + i,
                                 imageOrigin[1] + arcFrames[4 * d + 1] + i,
                                 arcFrames[4 * d + 2] - 2 * i, arcFrames[4 * d + 3] - 2 * i,
                                 180, 180);
            }
        }
        if (actorStates[index] == 4) {
            int d = frameIndex[index];
            // Past frame 4 the record alternates: odd frames use 3 and even frames use 4, so 5 →
            // 3, 6 → 4, 7 → 3. extraShortU therefore only needs records 0..4.
            if (d > 4) {
                if ( (d % 2) == 1) {
                    d = 3;
                }
                else {
                    d = 4;
                }
            }

            currentImage = loadImage((int)extraShortU[7*d + 0]);
            graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortU[7*d + 1],
                             imageOrigin[1] + extraShortU[7*d + 2], extraShortU[7*d + 5],
                             extraShortU[7*d + 6]);
            graphics.drawImage(currentImage, imageOrigin[0] - centerOffsetX + extraShortU[7*d + 1] - extraShortU[7*d + 3],
                               imageOrigin[1] + extraShortU[7*d + 2] - extraShortU[7*d + 4],
                               Graphics.TOP | Graphics.LEFT);
        }
        // Puts back the saved translation. Both early returns come before the reset, so reset and
        // restore always pair up.
        if (frId == 4) {
            graphics.translate( translateX, translateY);
        }
    }

    /**
     * Draws the three records 3 * index to 3 * index + 2 of extraShortT at (xx, yy); index 2 uses
     * records 6, 7 and 8. A non-zero mode mirrors them within anchorOffset[0].
     */
    private void drawParts(Graphics graphics, int index, int xx, int yy, int mode) {
        if (mode != 0) {
            DirectGraphics dgg = DirectUtils.getDirectGraphics(graphics);

            for (int i = 3 * index; i < 3 * (index + 1); i++) {
                currentImage = loadImage((int)extraShortT[7*i + 0]);

                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + xx - centerOffsetX + (anchorOffset[0] - extraShortT[7*i + 1] -
                    extraShortT[7*i + 5]),
                                 graphics.getTranslateY() + yy + extraShortT[7*i + 2], extraShortT[7*i + 5], extraShortT[7*i + 6]);
                dgg.drawImage(currentImage,
                              xx - centerOffsetX + (anchorOffset[0] - extraShortT[7*i + 1] - extraShortT[7*i + 5]) -
                              (tmpp - extraShortT[7*i + 3] - extraShortT[7*i + 5]),
                              yy + extraShortT[7*i + 2] - extraShortT[7*i + 4],
                              Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
        }
        else {
            for (int i = 3 * index; i < 3 * (index + 1); i++) {
                currentImage = loadImage((int)extraShortT[7*i + 0]);

                graphics.setClip(xx - centerOffsetX + extraShortT[7*i + 1],
                                 yy + extraShortT[7*i + 2], extraShortT[7*i + 5],
                                 extraShortT[7*i + 6]);
                graphics.drawImage(currentImage,
                                   xx - centerOffsetX + extraShortT[7*i + 1] - extraShortT[7*i + 3],
                                   yy + extraShortT[7*i + 2] - extraShortT[7*i + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws a simpler actor: an optional back record from extraShortI and one body record from
     * extraShortH, with baseOffset as its size. The arc and state 4 overlays come from this
     * method's own tables. Unlike drawSprite2, there is no state 9 exception to the visibility
     * test and no translation reset.
     */
    private void drawSimpleSprite(Graphics graphics, int index) {
        short lastFrame = frameTable[2][entityOffsets[index]];
        imageOrigin[0] = frameTable[2][entityOffsets[index] + 1];
        imageOrigin[1] = frameTable[2][entityOffsets[index] + 2];

        if (!overlaps(imageOrigin[0] - centerOffsetX, imageOrigin[1],
            imageOrigin[0] - centerOffsetX + baseOffset[0], imageOrigin[1] + baseOffset[1], 0, 0, canvasWidth, canvasHeight))
        {// off screen
            return;
        }
        frId = 0;
        for (int t = 0; t < actorStates[index]; t++) {
            frId += extraP[t];
        }
        // This is the same lookup as drawSprite2, with extraP for run lengths, extraO for codes
        // and emptyBytes for row starts.
        frId = extraO[frId + frameIndex[index]];
        final int xFr = frId & 15;
        final int yFr = (frId >> 4) & 15;
        int ii = emptyBytes[yFr] + xFr;
        // Facing 0 takes the unmirrored path here, while drawSprite2 takes it for facing 1.
        if (actorFacing[index] == 0) {
            if ((layerMode != 1) &&
                (actorStates[index] != 6)) {
                final int d = 0;
                currentImage = loadImage((int)extraShortI[7*d + 0]);
                graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortI[7*d + 1],
                                 imageOrigin[1] + extraShortI[7*d + 2],
                                 extraShortI[7*d + 5], extraShortI[7*d + 6]);
                graphics.drawImage(currentImage,
                                   imageOrigin[0] - centerOffsetX + extraShortI[7*d + 1] - extraShortI[7*d + 3],
                                   imageOrigin[1] + extraShortI[7*d + 2] - extraShortI[7*d + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            currentImage = loadImage((int)extraShortH[7*ii + 0]);
            graphics.setClip(imageOrigin[0] - centerOffsetX + extraShortH[7*ii + 1],
                             imageOrigin[1] + extraShortH[7*ii + 2], extraShortH[7*ii + 5],
                             extraShortH[7*ii + 6]);
            graphics.drawImage(currentImage, imageOrigin[0] - centerOffsetX + extraShortH[7*ii + 1] - extraShortH[7*ii + 3],
                               imageOrigin[1] + extraShortH[7*ii + 2] - extraShortH[7*ii + 4],
                               Graphics.TOP | Graphics.LEFT);
        }


        else {
            // mirrored: offsets are reflected within the sprite width
            DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

            if ((layerMode != 1) &&
                (actorStates[index] != 6)) {
                final int d = 0;
                currentImage = loadImage((int)extraShortI[7*d + 0]);

                final int tmpp = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (baseOffset[0] - extraShortI[7*d +
                    1]
                    - extraShortI[7*d + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortI[7*d + 2], extraShortI[7*d + 5],
                    extraShortI[7*d + 6]);
                dg.drawImage(currentImage,
                             imageOrigin[0] - centerOffsetX + (baseOffset[0] - extraShortI[7*d + 1] - extraShortI[7*d + 5]) -
                             (tmpp - extraShortI[7*d + 3] - extraShortI[7*d + 5]),
                             imageOrigin[1] + extraShortI[7*d + 2] - extraShortI[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }

            currentImage = loadImage((int)extraShortH[7*ii + 0]);

            final int tmpp = currentImage.getWidth();
            graphics.setClip(graphics.getTranslateX() + imageOrigin[0] - centerOffsetX + (baseOffset[0] - extraShortH[7*ii +
                1]
                - extraShortH[7*ii + 5]), graphics.getTranslateY() + imageOrigin[1] + extraShortH[7*ii + 2], extraShortH[7*ii + 5],
                extraShortH[7*ii + 6]);
            dg.drawImage(currentImage,
                         imageOrigin[0] - centerOffsetX + (baseOffset[0] - extraShortH[7*ii + 1] - extraShortH[7*ii + 5]) -
                         (tmpp - extraShortH[7*ii + 3] - extraShortH[7*ii + 5]),
                         imageOrigin[1] + extraShortH[7*ii + 2] - extraShortH[7*ii + 4],
                         Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }

        if (actorStates[index] == 3) {
            final int d = frameIndex[index];
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // upper half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColors3[i]);
                graphics.drawArc(imageOrigin[0] - centerOffsetX + arcBounds2[4 * d + 0] + i,
                                 imageOrigin[1] + arcBounds2[4 * d + 1] + i,
                                 arcBounds2[4 * d + 2] - 2 * i, arcBounds2[4 * d + 3] - 2 * i,
                                 0, 180);
            }
            if (d != 0) {
                for (int i = 0; i < 3; i++) {
                    drawBeam(graphics, imageOrigin[0] - centerOffsetX +
                              arcPoints[4 * (d * 3 + i) + 0], 0,
                              arcPoints[4 * (d * 3 + i) + 2],
                              imageOrigin[1] + arcPoints[4 * (d * 3 + i) + 1], arcColorIndices[i]);
                }
            }
            // lower half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColors3[i]);
                graphics.drawArc(imageOrigin[0] - centerOffsetX + arcBounds2[4 * d + 0] + i,
                                 imageOrigin[1] + arcBounds2[4 * d + 1] + i,
                                 arcBounds2[4 * d + 2] - 2 * i, arcBounds2[4 * d + 3] - 2 * i,
                                 180, 180);
            }
        }
        if (actorStates[index] == 4) {
            int d = frameIndex[index];

            // Folded the same way as in drawSprite2, so bodyFrames needs only records 0..4.
            if (d > 4) {
                if ( (d % 2) == 1) {
                    d = 3;
                }
                else {
                    d = 4;
                }
            }

            currentImage = loadImage((int)bodyFrames[7*d + 0]);
            graphics.setClip(imageOrigin[0] - centerOffsetX + bodyFrames[7*d + 1],
                             imageOrigin[1] + bodyFrames[7*d + 2], bodyFrames[7*d + 5],
                             bodyFrames[7*d + 6]);
            graphics.drawImage(currentImage,
                               imageOrigin[0] - centerOffsetX + bodyFrames[7*d + 1] - bodyFrames[7*d + 3],
                               imageOrigin[1] + bodyFrames[7*d + 2] - bodyFrames[7*d + 4],
                               Graphics.TOP | Graphics.LEFT);
        }

    }
}
