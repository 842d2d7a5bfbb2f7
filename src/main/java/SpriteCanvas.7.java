import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws actors from packed frame tables. Every sprite record is seven shorts: image id, x and y of
 * the part inside the actor box, x and y of the part inside the image, then width and height. A
 * part is drawn by clipping to its screen rectangle and drawing the whole image shifted so that
 * only that region shows.
 */
public class SpriteCanvas extends FullCanvas {

    /**
     * Read once when the object is built, so later size changes reach neither the culling test nor
     * the full-screen clip.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    public static boolean paused = false;

    private short[][] frameData;
    private byte layoutMode;
    protected int frameOffset;
    protected Image currentImage;
    private int[] origin;
    private int[] entityOffsets;
    private int[] actorStates;
    private int[] actorFacing;
    private int[] frameIndex;
    public short[] baseFrames;
    public short[] airFrames;
    public short[] counterFrames;
    public short[] colTable;
    public short[] bonusFrames;
    public short[] barFrames;
    public short[] bonusFrames2;
    public short[] frameRecordsCp;
    public short[] flipFrames;
    public byte[] rawJ;
    public byte[] hitSparkIds;
    public byte[] rawK;
    public byte[] childOffsets;
    public byte[] childCoords;
    public byte[] attackBox2;
    public byte[] hitCounts;
    public byte[] altBgmIds;
    public byte[] arcBounds;
    public byte[] arcRects2;
    public byte[] arcBounds3;
    public byte[] extraC;
    public byte[] tileMap;
    public byte[] cycleLengths;
    public int[] arcColors;
    public int[] accentColors;
    public int[] arcFrontColors;
    public int[] colorTable;
    public short[] bodyFrames;
    public short[] extraRects;
    private int scrollX;

    /**
     * Draws one actor in layers: the base, the body, an optional air frame, then the parts for its
     * state. Facing picks plain or mirrored placement.
     */
    private void drawSprite(Graphics g, int iterator) {
        short parser1 = frameData[2][entityOffsets[iterator]];
        // The actor's x and y follow the first short of its entry in frameData[2]. origin is
        // shared scratch and is overwritten on every call.
        origin[0] = frameData[2][entityOffsets[iterator] + 1];
        origin[1] = frameData[2][entityOffsets[iterator] + 2];
        // Nothing is drawn when overlaps rejects the actor box against the screen. The box starts
        // at the scrolled x and is attackBox2[0] wide and attackBox2[1] tall.
        if (!overlaps(origin[0] - this.scrollX, origin[1], origin[0] - this.scrollX + attackBox2[0], origin[1] + attackBox2[1], 0, 0, screenWidth, screenHeight))
            return;
        // Clears any translation left on g, so every coordinate below is in screen space.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // frameOffset first adds up the cycle lengths of all states before the actor's state,
        // which gives where that state's run starts in extraC. With cycleLengths {4, 6, 3} and
        // state 2 the run starts at 10, and frame 1 reads extraC[11].
        this.frameOffset = 0;
        for (int k = 0; k < actorStates[iterator]; ++k) {
            this.frameOffset += cycleLengths[k];
        }
        this.frameOffset = extraC[this.frameOffset + frameIndex[iterator]];
        // The entry packs two nibbles. The high one picks a base from hitCounts and the low one is
        // added to it, so 0x23 gives hitCounts[2] + 3. The masks keep both nibbles in 0..15 even
        // for negative bytes.
        int mY = this.frameOffset & 0x0F;
        int frameCombineY = this.frameOffset >> 4 & 0x0F;
        int k = this.hitCounts[frameCombineY] + mY;
        // An entry of 47 draws nothing for this frame. k has already been computed by then.
        if (this.frameOffset == 47)
            return;
        if (actorFacing[iterator] == 0) {
            // The base layer is skipped in layoutMode 1 and in state 6. State 0 uses base record
            // mY, all other states use record 1.
            if (this.layoutMode != 1 && actorStates[iterator] != 6) {
                int l = 1;
                if (actorStates[iterator] == 0) {
                    l = mY;
                }
                currentImage = loadImage(baseFrames[l * 7 + 0]);
                // Take origin x 100, scrollX 40, part x 5, image x 20 and width 10. The clip then
                // covers 65 to 74 and the image is drawn at 45, so image columns 20 to 29 show.
                g.setClip(origin[0] - this.scrollX + baseFrames[l * 7 + 1], origin[1] + baseFrames[l * 7 + 2], baseFrames[l * 7 + 5],
                        baseFrames[l * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + baseFrames[l * 7 + 1] - baseFrames[l * 7 + 3],
                        origin[1] + baseFrames[l * 7 + 2] - baseFrames[l * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }

            // In state 0 the body moves down by mY - 1 pixels, so an mY of 0 raises it by one.
            // Other states use no shift.
            int l = 0;
            if (actorStates[iterator] == 0) {
                l = mY - 1;
            }
            currentImage = loadImage(frameRecordsCp[k * 7 + 0]);
            g.setClip(origin[0] - this.scrollX + frameRecordsCp[k * 7 + 1], origin[1] + frameRecordsCp[k * 7 + 2] + l, frameRecordsCp[k * 7 + 5],
                    frameRecordsCp[k * 7 + 6]);
            g.drawImage(this.currentImage, origin[0] - this.scrollX + frameRecordsCp[k * 7 + 1] - frameRecordsCp[k * 7 + 3],
                    origin[1] + frameRecordsCp[k * 7 + 2] + l - frameRecordsCp[k * 7 + 4], Graphics.TOP | Graphics.LEFT);

            // In layoutMode 1 the air record alternates between 0 and 1 on each frame.
            if (this.layoutMode == 1 && actorStates[iterator] != 6) {
                int l1 = frameIndex[iterator] % 2;
                currentImage = loadImage(airFrames[l1 * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + airFrames[l1 * 7 + 1], origin[1] + airFrames[l1 * 7 + 2], airFrames[l1 * 7 + 5],
                        airFrames[l1 * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + airFrames[l1 * 7 + 1] - airFrames[l1 * 7 + 3],
                        origin[1] + airFrames[l1 * 7 + 2] - airFrames[l1 * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }
            // The state 2 part is drawn flipped even though the actor faces the plain way.
            if (actorStates[iterator] == 2) {
                DirectGraphics m = DirectUtils.getDirectGraphics(g);
                int i1 = 0;
                currentImage = loadImage(counterFrames[i1 * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + counterFrames[i1 * 7 + 1], origin[1] + counterFrames[i1 * 7 + 2], counterFrames[i1 * 7 + 5],
                        counterFrames[i1 * 7 + 6]);
                m.drawImage(this.currentImage, origin[0] - this.scrollX + counterFrames[i1 * 7 + 1] - counterFrames[i1 * 7 + 3],
                        origin[1] + counterFrames[i1 * 7 + 2] - counterFrames[i1 * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            // State 7 picks its bar record straight from frameIndex, so barFrames needs one record
            // for each frame of that state.
            if (actorStates[iterator] == 7) {
                int j1 = frameIndex[iterator];
                currentImage = loadImage(barFrames[j1 * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + barFrames[j1 * 7 + 1], origin[1] + barFrames[j1 * 7 + 2], barFrames[j1 * 7 + 5],
                        barFrames[j1 * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + barFrames[j1 * 7 + 1] - barFrames[j1 * 7 + 3],
                        origin[1] + barFrames[j1 * 7 + 2] - barFrames[j1 * 7 + 4], Graphics.TOP | Graphics.LEFT);

            }
        } else {
            // facing the other way: clip rectangles are mirrored inside the sprite box
            DirectGraphics m = DirectUtils.getDirectGraphics(g);
            if (this.layoutMode != 1 && actorStates[iterator] != 6) {
                int m1 = 1;
                if (actorStates[iterator] == 0) {
                    m1 = mY;
                }
                currentImage = loadImage(baseFrames[m1 * 7 + 0]);
                int k2 = currentImage.getWidth();
                // The mirrored rectangle x is box width - part x - part width. A box 40 wide with
                // part x 5 and width 10 gives 25.
                g.setClip(origin[0] - this.scrollX + (attackBox2[0] - baseFrames[m1 * 7 + 1] - baseFrames[m1 * 7 + 5]), origin[1] + baseFrames[m1 * 7 + 2],
                        baseFrames[m1 * 7 + 5], baseFrames[m1 * 7 + 6]);
                // Flipping moves the region that starts at image x to imageWidth - imageX - width.
                // With 64, 20 and 10 that is 34, so the image is drawn 34 pixels left of the clip.
                m.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (attackBox2[0] - baseFrames[m1 * 7 + 1] - baseFrames[m1 * 7 + 5])
                                - (k2 - baseFrames[m1 * 7 + 3] - baseFrames[m1 * 7 + 5]),
                        origin[1] + baseFrames[m1 * 7 + 2] - baseFrames[m1 * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            int n1 = 0;
            if (actorStates[iterator] == 0) {
                n1 = mY - 1;
            }
            currentImage = loadImage(frameRecordsCp[k * 7 + 0]);
            int l2 = currentImage.getWidth();
            g.setClip(origin[0] - this.scrollX + (attackBox2[0] - frameRecordsCp[k * 7 + 1] - frameRecordsCp[k * 7 + 5]),
                    origin[1] + frameRecordsCp[k * 7 + 2] + n1, frameRecordsCp[k * 7 + 5], frameRecordsCp[k * 7 + 6]);
            m.drawImage(this.currentImage,
                    origin[0] - this.scrollX + (attackBox2[0] - frameRecordsCp[k * 7 + 1] - frameRecordsCp[k * 7 + 5])
                            - (l2 - frameRecordsCp[k * 7 + 3] - frameRecordsCp[k * 7 + 5]),
                    origin[1] + frameRecordsCp[k * 7 + 2] + n1 - frameRecordsCp[k * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

            if (this.layoutMode == 1 && actorStates[iterator] != 6) {
                int l1 = frameIndex[iterator] % 2;
                currentImage = loadImage(airFrames[l1 * 7 + 0]);
                int l3 = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (attackBox2[0] - airFrames[l1 * 7 + 1] - airFrames[l1 * 7 + 5]), origin[1] + airFrames[l1 * 7 + 2],
                        airFrames[l1 * 7 + 5], airFrames[l1 * 7 + 6]);
                m.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (attackBox2[0] - airFrames[l1 * 7 + 1] - airFrames[l1 * 7 + 5])
                                - (l3 - airFrames[l1 * 7 + 3] - airFrames[l1 * 7 + 5]),
                        origin[1] + airFrames[l1 * 7 + 2] - airFrames[l1 * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[iterator] == 2) {
                int i2 = 0;
                currentImage = loadImage(counterFrames[i2 * 7 + 0]);
                int i3 = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (attackBox2[0] - counterFrames[i2 * 7 + 1] - counterFrames[i2 * 7 + 5]),
                        origin[1] + counterFrames[i2 * 7 + 2], counterFrames[i2 * 7 + 5], counterFrames[i2 * 7 + 6]);
                g.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (attackBox2[0] - counterFrames[i2 * 7 + 1] - counterFrames[i2 * 7 + 5])
                                - (i3 - counterFrames[i2 * 7 + 3] - counterFrames[i2 * 7 + 5]),
                        origin[1] + counterFrames[i2 * 7 + 2] - counterFrames[i2 * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[iterator] == 7) {
                int j2 = frameIndex[iterator];
                currentImage = loadImage(barFrames[j2 * 7 + 0]);
                int j3 = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (attackBox2[0] - barFrames[j2 * 7 + 1] - barFrames[j2 * 7 + 5]), origin[1] + barFrames[j2 * 7 + 2],
                        barFrames[j2 * 7 + 5], barFrames[j2 * 7 + 6]);
                m.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (attackBox2[0] - barFrames[j2 * 7 + 1] - barFrames[j2 * 7 + 5])
                                - (j3 - barFrames[j2 * 7 + 3] - barFrames[j2 * 7 + 5]),
                        origin[1] + barFrames[j2 * 7 + 2] - barFrames[j2 * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

            }
        }

        // The clip goes back to the whole screen because the parts above leave a part-sized clip
        // in place.
        if (actorStates[iterator] == 3) {
            int k3 = frameIndex[iterator];
            g.setClip(0, 0, screenWidth, screenHeight);
            // The second arc is inset one pixel on each side and is two pixels smaller, which
            // gives a two-colour rim. The upper half, 0 to 180 degrees, is drawn first.
            for (int k4 = 0; k4 < 2; ++k4) {
                g.setColor(this.colorTable[k4]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds3[k3 * 4 + 0] + k4, origin[1] + this.arcBounds3[k3 * 4 + 1] + k4,
                        this.arcBounds3[k3 * 4 + 2] - 2 * k4, this.arcBounds3[k3 * 4 + 3] - 2 * k4, 0, 180);
            }
            // Frame 0 has no quads. Every other frame uses three 4-byte entries starting at 4 * (3
            // * frame), so frame 2 starts at byte 24.
            if (k3 != 0) {
                for (int l4 = 0; l4 < 3; ++l4) {
                    fillQuad(g,
                            origin[0] - this.scrollX + this.childOffsets[4 * (3 * k3 + l4) + 0],
                            0, this.childOffsets[4 * (3 * k3 + l4) + 2],
                            origin[1] + this.childOffsets[4 * (3 * k3 + l4) + 1],
                            arcColors[l4]);
                }
            }
            // The lower half is drawn after the quads so that it lies over them.
            for (int l4 = 0; l4 < 2; ++l4) {
                g.setColor(this.colorTable[l4]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds3[k3 * 4 + 0] + l4, origin[1] + this.arcBounds3[k3 * 4 + 1] + l4,
                        this.arcBounds3[k3 * 4 + 2] - 2 * l4, this.arcBounds3[k3 * 4 + 3] - 2 * l4, 180, 180);
            }

        }
        if (actorStates[iterator] == 4) {
            int flag = frameIndex[iterator];
            int l5;
            // Frames 0 to 4 map straight to records. Later frames alternate between records 3 and
            // 4 by parity, so 5 gives 3 and 6 gives 4.
            if (flag > 4) {
                if (flag % 2 == 1) {
                    l5 = 3;
                } else {
                    l5 = 4;
                }
            } else {
                l5 = flag;
            }
            currentImage = loadImage(this.bodyFrames[l5 * 7 + 0]);
            g.setClip(origin[0] - this.scrollX + this.bodyFrames[l5 * 7 + 1], origin[1] + this.bodyFrames[l5 * 7 + 2], this.bodyFrames[l5 * 7 + 5],
                    this.bodyFrames[l5 * 7 + 6]);
            g.drawImage(this.currentImage,
                    origin[0] - this.scrollX + this.bodyFrames[l5 * 7 + 1] - this.bodyFrames[l5 * 7 + 3],
                    origin[1] + this.bodyFrames[l5 * 7 + 2] - this.bodyFrames[l5 * 7 + 4], Graphics.TOP | Graphics.LEFT);
        }
    }

    // Same drawing steps as drawSprite, using the second set of frame tables
    private void drawByteSprite(Graphics g, int iterator) {
        short parser1 = frameData[2][entityOffsets[iterator]];
        origin[0] = frameData[2][entityOffsets[iterator] + 1];
        origin[1] = frameData[2][entityOffsets[iterator] + 2];
        // Culling uses altBgmIds as the box size. g is not untranslated here, so any translation
        // it carries still applies.
        if (!overlaps(origin[0] - this.scrollX, origin[1], origin[0] - this.scrollX + altBgmIds[0], origin[1] + altBgmIds[1], 0, 0, screenWidth, screenHeight))
            return;
        this.frameOffset = 0;
        // This is the same start-of-run sum, using rawK for the lengths, rawJ for the packed
        // entries and hitSparkIds for the bases.
        for (int k = 0; k < actorStates[iterator]; ++k) {
            this.frameOffset += rawK[k];
        }
        this.frameOffset = rawJ[this.frameOffset + frameIndex[iterator]];
        int mY = this.frameOffset & 0x0F;
        int frameCombineY = this.frameOffset >> 4 & 0x0F;
        int k = this.hitSparkIds[frameCombineY] + mY;
        if (this.frameOffset == 47)
            return;
        if (actorFacing[iterator] == 0) {
            // State 7 draws three flipFrames records for each frame, at index 3 * frame + part, so
            // frame 2 uses records 6, 7 and 8.
            if (actorStates[iterator] == 7) {
                int j1 = frameIndex[iterator];
                for (int m1 = 0; m1 < 3; ++m1) {
                    currentImage = loadImage(flipFrames[(3 * j1 + m1) * 7 + 0]);
                    g.setClip(origin[0] - this.scrollX + flipFrames[(3 * j1 + m1) * 7 + 1], origin[1] + flipFrames[(3 * j1 + m1) * 7 + 2],
                            flipFrames[(3 * j1 + m1) * 7 + 5], flipFrames[(3 * j1 + m1) * 7 + 6]);
                    g.drawImage(this.currentImage, origin[0] - this.scrollX + flipFrames[(3 * j1 + m1) * 7 + 1] - flipFrames[(3 * j1 + m1) * 7 + 3],
                            origin[1] + flipFrames[(3 * j1 + m1) * 7 + 2] - flipFrames[(3 * j1 + m1) * 7 + 4], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // The body's vertical shift is always zero here.
                int k1 = 0;
                currentImage = loadImage(bonusFrames2[k * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + bonusFrames2[k * 7 + 1], origin[1] + bonusFrames2[k * 7 + 2] + k1, bonusFrames2[k * 7 + 5],
                        bonusFrames2[k * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + bonusFrames2[k * 7 + 1] - bonusFrames2[k * 7 + 3],
                        origin[1] + bonusFrames2[k * 7 + 2] + k1 - bonusFrames2[k * 7 + 4], Graphics.TOP | Graphics.LEFT);
                // Body records 9 and 10 get an overlay from colTable record 0 or 1 respectively.
                if (k == 9 || k == 10) {
                    int n1 = k - 9;
                    currentImage = loadImage(colTable[n1 * 7 + 0]);
                    g.setClip(origin[0] - this.scrollX + colTable[n1 * 7 + 1], origin[1] + colTable[n1 * 7 + 2], colTable[n1 * 7 + 5],
                            colTable[n1 * 7 + 6]);
                    g.drawImage(this.currentImage, origin[0] - this.scrollX + colTable[n1 * 7 + 1] - colTable[n1 * 7 + 3],
                            origin[1] + colTable[n1 * 7 + 2] - colTable[n1 * 7 + 4], Graphics.TOP | Graphics.LEFT);
                }
            }
            // The state 2 part is bonusFrames record 0, drawn flipped.
            if (actorStates[iterator] == 2) {
                DirectGraphics m = DirectUtils.getDirectGraphics(g);
                int i1 = 0;
                currentImage = loadImage(bonusFrames[i1 * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + bonusFrames[i1 * 7 + 1], origin[1] + bonusFrames[i1 * 7 + 2], bonusFrames[i1 * 7 + 5],
                        bonusFrames[i1 * 7 + 6]);
                m.drawImage(this.currentImage, origin[0] - this.scrollX + bonusFrames[i1 * 7 + 1] - bonusFrames[i1 * 7 + 3],
                        origin[1] + bonusFrames[i1 * 7 + 2] - bonusFrames[i1 * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
        } else {
            DirectGraphics m = DirectUtils.getDirectGraphics(g);
            if (actorStates[iterator] == 7) {
                int flag2 = frameIndex[iterator];
                for (int m2 = 0; m2 < 3; ++m2) {
                    currentImage = loadImage(flipFrames[(3 * flag2 + m2) * 7 + 0]);
                    int n4 = currentImage.getWidth();
                    // The mirror uses altBgmIds[0] as the box width, matching the culling box.
                    g.setClip(origin[0] - this.scrollX + (altBgmIds[0] - flipFrames[(3 * flag2 + m2) * 7 + 1] - flipFrames[(3 * flag2 + m2) * 7 + 5]),
                            origin[1] + flipFrames[(3 * flag2 + m2) * 7 + 2],
                            flipFrames[(3 * flag2 + m2) * 7 + 5], flipFrames[(3 * flag2 + m2) * 7 + 6]);
                    m.drawImage(this.currentImage,
                            origin[0] - this.scrollX + (altBgmIds[0] - flipFrames[(3 * flag2 + m2) * 7 + 1] - flipFrames[(3 * flag2 + m2) * 7 + 5])
                                    - (n4 - flipFrames[(3 * flag2 + m2) * 7 + 3] - flipFrames[(3 * flag2 + m2) * 7 + 5]),
                            origin[1] + flipFrames[(3 * flag2 + m2) * 7 + 2] - flipFrames[(3 * flag2 + m2) * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            } else {
                int k2 = 0;
                currentImage = loadImage(bonusFrames2[k * 7 + 0]);
                int i3 = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (altBgmIds[0] - bonusFrames2[k * 7 + 1] - bonusFrames2[k * 7 + 5]),
                        origin[1] + bonusFrames2[k * 7 + 2] + k2, bonusFrames2[k * 7 + 5], bonusFrames2[k * 7 + 6]);
                m.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (altBgmIds[0] - bonusFrames2[k * 7 + 1] - bonusFrames2[k * 7 + 5])
                                - (i3 - bonusFrames2[k * 7 + 3] - bonusFrames2[k * 7 + 5]),
                        origin[1] + bonusFrames2[k * 7 + 2] + k2 - bonusFrames2[k * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                if (k == 9 || k == 10) {
                    int l3 = k - 9;
                    currentImage = loadImage(colTable[l3 * 7 + 0]);
                    int l4 = currentImage.getWidth();
                    g.setClip(origin[0] - this.scrollX + (altBgmIds[0] - colTable[l3 * 7 + 1] - colTable[l3 * 7 + 5]),
                            origin[1] + colTable[l3 * 7 + 2], colTable[l3 * 7 + 5], colTable[l3 * 7 + 6]);
                    m.drawImage(this.currentImage,
                            origin[0] - this.scrollX + (altBgmIds[0] - colTable[l3 * 7 + 1] - colTable[l3 * 7 + 5])
                                    - (l4 - colTable[l3 * 7 + 3] - colTable[l3 * 7 + 5]),
                            origin[1] + colTable[l3 * 7 + 2] - colTable[l3 * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
            if (actorStates[iterator] == 2) {
                int n3 = 0;
                currentImage = loadImage(bonusFrames[n3 * 7 + 0]);
                int j4 = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (altBgmIds[0] - bonusFrames[n3 * 7 + 1] - bonusFrames[n3 * 7 + 5]),
                        origin[1] + bonusFrames[n3 * 7 + 2], bonusFrames[n3 * 7 + 5], bonusFrames[n3 * 7 + 6]);
                g.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (altBgmIds[0] - bonusFrames[n3 * 7 + 1] - bonusFrames[n3 * 7 + 5])
                                - (j4 - bonusFrames[n3 * 7 + 3] - bonusFrames[n3 * 7 + 5]),
                        origin[1] + bonusFrames[n3 * 7 + 2] - bonusFrames[n3 * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }
        }
        if (actorStates[iterator] == 3) {
            int l2 = frameIndex[iterator];
            // The clip is reset to the whole screen because the part clips above would otherwise
            // cut off the arcs.
            g.setClip(0, 0, screenWidth, screenHeight);
            for (int l4 = 0; l4 < 2; ++l4) {
                g.setColor(this.arcFrontColors[l4]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds[l2 * 4 + 0] + l4, origin[1] + this.arcBounds[l2 * 4 + 1] + l4, this.arcBounds[l2 * 4 + 2] - 2 * l4,
                        this.arcBounds[l2 * 4 + 3] - 2 * l4, 0, 180);
            }
            if (l2 != 0) {
                for (int i5 = 0; i5 < 3; ++i5) {
                    fillQuad(g, origin[0] - this.scrollX + this.childCoords[4 * (3 * l2 + i5) + 0], 0, this.childCoords[4 * (3 * l2 + i5) + 2],
                            origin[1] + this.childCoords[4 * (3 * l2 + i5) + 1], accentColors[i5]);
                }
            }
            // The lower arc halves come after the accent quads so that they cover them.
            for (int i5 = 0; i5 < 2; ++i5) {
                g.setColor(this.arcFrontColors[i5]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds[l2 * 4 + 0] + i5, origin[1] + this.arcBounds[l2 * 4 + 1] + i5, this.arcBounds[l2 * 4 + 2] - 2 * i5,
                        this.arcBounds[l2 * 4 + 3] - 2 * i5, 180, 180);
            }

        }
        if (actorStates[iterator] == 4) {
            int frameLay = frameIndex[iterator];
            int l5;
            // This uses the same frame-to-record mapping as the drawSprite state 4 part: 0 to 4
            // directly, then 3 and 4 alternating.
            if (frameLay > 4) {
                if (frameLay % 2 == 1) {
                    l5 = 3;
                } else {
                    l5 = 4;
                }
            } else {
                l5 = frameLay;
            }
            currentImage = loadImage(this.extraRects[l5 * 7 + 0]);
            g.setClip(origin[0] - this.scrollX + this.extraRects[l5 * 7 + 1], origin[1] + this.extraRects[l5 * 7 + 2], this.extraRects[l5 * 7 + 5],
                    this.extraRects[l5 * 7 + 6]);
            g.drawImage(this.currentImage,
                    origin[0] - this.scrollX + this.extraRects[l5 * 7 + 1] - this.extraRects[l5 * 7 + 3],
                    origin[1] + this.extraRects[l5 * 7 + 2] - this.extraRects[l5 * 7 + 4], Graphics.TOP | Graphics.LEFT);
        }
    }
}
