import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This canvas draws actors, tiles and effects from shared data tables, and screen x is always
 * world x minus scrollX.
 */
public class SpriteCanvas extends FullCanvas {
    /**
     * The size is read once at construction, so a later size change is not picked up.
     */
    int canvasWidth = getWidth();
    int canvasHeight = getHeight();

    int busy = 0;
    int currentEntityIndex = 0;

    protected Image currentImage;
    protected int frameOffset;

    /**
     * This scratch pair is reused by every draw method for the x and y of the item being drawn.
     */
    private int[] origin;
    private int scrollX;
    private int[] actorStates;
    private int[] actorFacing;

    public short[] slotData;
    private int[] entityOffsets;
    private int[] frameIndex;
    private byte layerMode;
    private short[][] frameTable;

    public short baseIndex;
    public static boolean paused = false;

    /**
     * Draws actor i as an optional base layer, two body parts, then layers that depend on the
     * state. Everything is mirrored when actorFacing is not 1.
     */
    private void drawEntity(Graphics g, int i) {
        short entityType = frameTable[2][entityOffsets[i]];
        origin[0] = frameTable[2][entityOffsets[i] + 1];
        origin[1] = frameTable[2][entityOffsets[i] + 2];
        // An actor whose body box lies fully off screen is skipped before any frame lookup or
        // image load.
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + bodyBounds[0], origin[1] + bodyBounds[1], 0, 0, canvasWidth, canvasHeight)) {
            return;
        }
        // poseTable is laid out state by state, and this loop sums the endLengths of earlier
        // states to find where this state's run starts. With endLengths {4,6,3} and state 2 the
        // start is 10, so frame 1 reads poseTable[11].
        frameOffset = 0;
        for (int k = 0; k < actorStates[i]; k++) {
            frameOffset += endLengths[k];
        }
        frameOffset = poseTable[frameOffset + frameIndex[i]];
        // The pose byte holds the part in its low four bits and the frameBase index in the next
        // four, so 0x23 gives part 3 and index 2. Each animIndex owns two consecutive bodyFrames2
        // rows, and both are drawn by the body loop.
        int part = frameOffset & 15;
        int weaponIdx = (frameOffset >> 4) & 15;
        int animIndex = (frameBase[weaponIdx] + part);
        if (actorFacing[i] == 1) {
            // Draw order sets the layering. The base layer goes under the body and the layerMode 1
            // layer over it, and state 6 gets neither.
            if (layerMode != 1 && actorStates[i] != 6) {
        	int s = 0;

                // Every frame table here uses rows of seven values: loadImage key, clip x and y
                // offset from the origin, source x and y in the image, and clip width and height.
                // The image is drawn shifted back by the source position so only that cell shows
                // through the clip.
                currentImage = loadImage(baseFrames[0 + (7 * s)]);
                g.setClip((origin[0] - scrollX) + baseFrames[1 + (7 * s)], origin[1] + baseFrames[2 + (7 * s)], baseFrames[5 + (7 * s)], baseFrames[6 + (7 * s)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + baseFrames[1 + (7 * s)]) - baseFrames[3 + (7 * s)], (origin[1] + baseFrames[2 + (7 * s)]) - baseFrames[4 + (7 * s)], (16 | 4));
            }
            byte verticalOffset = 0;
            if (actorStates[i] == 5) {
                // In state 5 only the body parts move vertically, by bodyIndex of the frame, while
                // the other layers stay in place.
                verticalOffset = bodyIndex[frameIndex[i]];
            }
            for (int j = animIndex * 2; j < (animIndex + 1) * 2; j++) {
                currentImage = loadImage(bodyFrames2[0 + (7 * j)]);
                g.setClip((origin[0] - scrollX) + bodyFrames2[1 + (7 * j)], ((origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset), bodyFrames2[5 + (7 * j)], bodyFrames2[6 + (7 * j)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + bodyFrames2[1 + (7 * j)]) - bodyFrames2[3 + (7 * j)], ((origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset) - bodyFrames2[4 + (7 * j)], (16 | 4));
            }
            if (layerMode == 1 && actorStates[i] != 6) {
                int f = frameIndex[i] % 2;

                currentImage = loadImage(altBounds[0 + (7 * f)]);
                g.setClip((origin[0] - scrollX) + altBounds[1 + (7 * f)], origin[1] + altBounds[2 + (7 * f)], altBounds[5 + (7 * f)], altBounds[6 + (7 * f)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + altBounds[1 + (7 * f)]) - altBounds[3 + (7 * f)], (origin[1] + altBounds[2 + (7 * f)]) - altBounds[4 + (7 * f)], (16 | 4));
            }
            if (actorStates[i] == 2) {
                int m = 0;

                currentImage = loadImage(badgeBounds[0 + (7 * m)]);
                g.setClip((origin[0] - scrollX) + badgeBounds[1 + (7 * m)], origin[1] + badgeBounds[2 + (7 * m)], badgeBounds[5 + (7 * m)], badgeBounds[6 + (7 * m)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + badgeBounds[1 + (7 * m)]) - badgeBounds[3 + (7 * m)], (origin[1] + badgeBounds[2 + (7 * m)]) - badgeBounds[4 + (7 * m)], (16 | 4));
            }
            if (actorStates[i] == 7) {
                int n = frameIndex[i];

                currentImage = loadImage(overlayFrames[0 + (7 * n)]);
                g.setClip((origin[0] - scrollX) + overlayFrames[1 + (7 * n)], origin[1] + overlayFrames[2 + (7 * n)], overlayFrames[5 + (7 * n)], overlayFrames[6 + (7 * n)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + overlayFrames[1 + (7 * n)]) - overlayFrames[3 + (7 * n)], (origin[1] + overlayFrames[2 + (7 * n)]) - overlayFrames[4 + (7 * n)], (16 | 4));
            }
        } else {
            // Mirrored facing: each frame is flipped horizontally (8192) within the body width
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);

            if (layerMode != 1 && actorStates[i] != 6) {
                int e = 0;

                currentImage = loadImage(baseFrames[0 + (7 * e)]);
                int imgWidth = currentImage.getWidth();
                // After a horizontal flip, the cell that began at source x sits at imgWidth - sx -
                // w, so that value is subtracted instead of sx. For example, width 100, sx 20 and
                // w 30 put the cell at 50. The target x mirrors the layer's offset inside
                // bodyBounds[0], so the layer lands on the opposite side of the body.
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (bodyBounds[0] - baseFrames[1 + (7 * e)]) - baseFrames[5 + (7 * e)]), (g.getTranslateY() + origin[1] + baseFrames[2 + (7 * e)]), baseFrames[5 + (7 * e)], baseFrames[6 + (7 * e)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (bodyBounds[0] - baseFrames[1 + (7 * e)]) - baseFrames[5 + (7 * e)]) - (imgWidth - baseFrames[3 + (7 * e)] - baseFrames[5 + (7 * e)]), (origin[1] + baseFrames[2 + (7 * e)]) - baseFrames[4 + (7 * e)], (16 | 4), 8192);
            }
            byte verticalOffset = 0;
            if (actorStates[i] == 5) {
                verticalOffset = bodyIndex[frameIndex[i]];
            }
            for (int j = animIndex * 2; j < (animIndex + 1) * 2; j++) {
                currentImage = loadImage(bodyFrames2[0 + (7 * j)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (bodyBounds[0] - bodyFrames2[1 + (7 * j)]) - bodyFrames2[5 + (7 * j)]), (g.getTranslateY() + origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset, bodyFrames2[5 + (7 * j)], bodyFrames2[6 + (7 * j)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (bodyBounds[0] - bodyFrames2[1 + (7 * j)]) - bodyFrames2[5 + (7 * j)]) - (imgWidth - bodyFrames2[3 + (7 * j)] - bodyFrames2[5 + (7 * j)]), (origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset - bodyFrames2[4 + (7 * j)], (16 | 4), 8192);
            }
            if (layerMode == 1 && actorStates[i] != 6) {
                int f = frameIndex[i] % 2;

                currentImage = loadImage(altBounds[0 + (7 * f)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((origin[0] - scrollX) + (bodyBounds[0] - altBounds[1 + (7 * f)]) - altBounds[5 + (7 * f)], origin[1] + altBounds[2 + (7 * f)], altBounds[5 + (7 * f)], altBounds[6 + (7 * f)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (bodyBounds[0] - altBounds[1 + (7 * f)]) - altBounds[5 + (7 * f)]) - (imgWidth - altBounds[3 + (7 * f)] - altBounds[5 + (7 * f)]), (origin[1] + altBounds[2 + (7 * f)]) - altBounds[4 + (7 * f)], (16 | 4), 8192);
            }
            if (actorStates[i] == 2) {
                int m = 0;

                currentImage = loadImage(badgeBounds[0 + (7 * m)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (bodyBounds[0] - badgeBounds[1 + (7 * m)]) - badgeBounds[5 + (7 * m)]), (g.getTranslateY() + origin[1] + badgeBounds[2 + (7 * m)]), badgeBounds[5 + (7 * m)], badgeBounds[6 + (7 * m)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (bodyBounds[0] - badgeBounds[1 + (7 * m)]) - badgeBounds[5 + (7 * m)]) - (imgWidth - badgeBounds[3 + (7 * m)] - badgeBounds[5 + (7 * m)]), (origin[1] + badgeBounds[2 + (7 * m)]) - badgeBounds[4 + (7 * m)], (16 | 4), 8192);
            }
            if (actorStates[i] == 7) {
                int n = frameIndex[i];

                currentImage = loadImage(overlayFrames[0 + (7 * n)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (bodyBounds[0] - overlayFrames[1 + (7 * n)]) - overlayFrames[5 + (7 * n)]), (g.getTranslateY() + origin[1] + overlayFrames[2 + (7 * n)]), overlayFrames[5 + (7 * n)], overlayFrames[6 + (7 * n)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (bodyBounds[0] - overlayFrames[1 + (7 * n)]) - overlayFrames[5 + (7 * n)]) - (imgWidth - overlayFrames[3 + (7 * n)] - overlayFrames[5 + (7 * n)]), (origin[1] + overlayFrames[2 + (7 * n)]) - overlayFrames[4 + (7 * n)], (16 | 4), 8192);
            }
        }
        if ((actorStates[i] == 3)) {
            int f = frameIndex[i];

            // Earlier layers left a narrow clip, so the arcs get the whole canvas.
            g.setClip(0, 0, canvasWidth, canvasHeight);
            // Two arcs are drawn, the second inset by one pixel on each side and each in its own
            // colour. This pass draws the upper half from 0 to 180 degrees, and the lower half is
            // drawn after the fills so the fills sit between the two.
            for (int j = 0; j < 2; j++) {
                g.setColor(arcColors[j]);
                g.drawArc((origin[0] - scrollX) + arcBounds2[(4 * f) + 0] + j, origin[1] + arcBounds2[(4 * f) + 1] + j, arcBounds2[(4 * f) + 2] - (2 * j), arcBounds2[(4 * f) + 3] - (2 * j), 0, 180);
            }
            // Frame 0 draws only the ring, and later frames add three quads read from four bytes
            // each at arcPoints[4 * (3f + j)].
            if (f != 0) {
                for (int j = 0; j < 3; j++) {
                    fillQuad(g, (origin[0] - scrollX) + arcPoints[(4 * ((3 * f) + j)) + 0], 0, arcPoints[(4 * ((3 * f) + j)) + 2], origin[1] + arcPoints[(4 * ((3 * f) + j)) + 1], fillColors[j]);
                }
            }
            for (int j = 0; j < 2; j++) {
                g.setColor(arcColors[j]);
                g.drawArc((origin[0] - scrollX) + arcBounds2[(4 * f) + 0] + j, origin[1] + arcBounds2[(4 * f) + 1] + j, arcBounds2[(4 * f) + 2] - (2 * j), arcBounds2[(4 * f) + 3] - (2 * j), 180, 180);
            }
        }
        if ((actorStates[i] == 4)) {
            int anim = frameIndex[i];

            // Frames past 4 alternate between rows 3 and 4, with odd frames using 3 and even
            // frames 4, so frame 5 gives 3 and frame 6 gives 4.
            if (anim > 4) {
                if ((anim % 2) == 1) {
                    anim = 3;
                } else {
                    anim = 4;
                }
            }
            currentImage = loadImage(bodyFrames[0 + (7 * anim)]);
            g.setClip((origin[0] - scrollX) + bodyFrames[1 + (7 * anim)], origin[1] + bodyFrames[2 + (7 * anim)], bodyFrames[5 + (7 * anim)], bodyFrames[6 + (7 * anim)]);
            g.drawImage(currentImage, ((origin[0] - scrollX) + bodyFrames[1 + (7 * anim)]) - bodyFrames[3 + (7 * anim)], (origin[1] + bodyFrames[2 + (7 * anim)]) - bodyFrames[4 + (7 * anim)], (16 | 4));
        }
    }

    private void drawEffect(Graphics g, int i) {
        // Effects take four shorts each in frameTable[2], starting with type, x and y. Types
        // outside 257 to 263 draw nothing.
        switch (frameTable[2][4 * i]) {
            case 257:
                drawCharMarker(g, i);
                break;
            case 258:
                drawLongBar(g, i);
                break;
            case 262:
                drawShadowSprite(g, i);
                break;
            case 261:
                drawBarIcon(g, i);
                break;
            case 260:
                drawStatusLabel(g, i);
                break;
            case 263:
                drawOverlay(g, i);
                break;
            case 259:
                drawTryIcon(g, i);
        }
    }

    private void drawCharMarker(Graphics g, int i) {
        origin[0] = frameTable[2][(4 * i) + 1];
        origin[1] = frameTable[2][(4 * i) + 2];
        // Slots hold seven shorts per effect, counted from baseIndex, so i must not be below
        // baseIndex.
        short dist = slotData[3 + (7 * (i - baseIndex))];

        // The marker's y comes from slot field 3, not from the effect's own y.
        g.setClip((origin[0] - scrollX) + markerRect[0], dist + markerRect[1], markerRect[4], markerRect[5]);
        g.drawImage(loadImage(144), ((origin[0] - scrollX) + markerRect[0]) - markerRect[2], (dist + markerRect[1]) - markerRect[3], (16 | 4));
        int oldTX = g.getTranslateX();
        int oldTY = g.getTranslateY();

        // The bullet is drawn with translation removed, so its clip and position are raw screen
        // coordinates. The translation is restored afterwards so later draws are unaffected.
        g.translate(-oldTX, -oldTY);
        g.setClip(origin[0] - scrollX, origin[1], bulletSize[2], bulletSize[3]);
        g.drawImage(loadImage(138), (origin[0] - scrollX) - bulletSize[0], origin[1] - bulletSize[1], (16 | 4));
        g.translate(oldTX, oldTY);
    }

    private void drawLongBar(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        int deltaY = 0;

        if (frameOffset == 1) {
            deltaY = -10;
        }
        // The bar is centred on the stored point using half the cell size, so a 40-wide cell moves
        // 20 left. Variant 1 is also raised by 10.
        origin[0] = frameTable[2][(4 * i) + 1] - (barRects[2 + (4 * frameOffset)] >> 1);
        origin[1] = (frameTable[2][(4 * i) + 2] + deltaY) - (barRects[3 + (4 * frameOffset)] >> 1);
        g.setClip(origin[0] - scrollX, origin[1], barRects[2 + (4 * frameOffset)], barRects[3 + (4 * frameOffset)]);
        g.drawImage(loadImage(138), (origin[0] - scrollX) - barRects[0 + (4 * frameOffset)], origin[1] - barRects[1 + (4 * frameOffset)], (16 | 4));
    }

    private void drawTryIcon(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        origin[0] = frameTable[2][(4 * i) + 1] - scrollX;
        origin[1] = frameTable[2][(4 * i) + 2];

        int n = frameOffset + 1;

        // hopFrames rows are six shorts read from row frameOffset + 1. Fields 2 and 3 give the
        // source position and fields 4 and 5 the clip size.
        g.setClip(origin[0], origin[1], hopFrames[4 + (6 * n)], hopFrames[5 + (6 * n)]);
        g.drawImage(loadImage(156), origin[0] - hopFrames[2 + (6 * n)], origin[1] - hopFrames[3 + (6 * n)], (16 | 4));
    }

    private void drawStatusLabel(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        // The label is centred horizontally on the stored x, and field 1 of the row offsets y.
        origin[0] = (frameTable[2][(4 * i) + 1] - scrollX) - (fadeBounds[4 + (6 * frameOffset)] >> 1);
        origin[1] = frameTable[2][(4 * i) + 2] + fadeBounds[1 + (6 * frameOffset)];
        g.setClip(origin[0], origin[1], fadeBounds[4 + (6 * frameOffset)], fadeBounds[5 + (6 * frameOffset)]);
        g.drawImage(loadImage(156), origin[0] - fadeBounds[2 + (6 * frameOffset)], origin[1] - fadeBounds[3 + (6 * frameOffset)], (16 | 4));
    }

    private void drawShadowSprite(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        origin[0] = (frameTable[2][(4 * i) + 1] - scrollX) - (hudIcons[2] >> 1);
        origin[1] = frameTable[2][(4 * i) + 2] - (hudIcons[3] >> 1);

        int n = frameOffset;

        g.setClip(origin[0], origin[1], hudIcons[2 + (4 * n)], hudIcons[3 + (4 * n)]);
        g.drawImage(loadImage(156), origin[0] - hudIcons[0 + (4 * n)], origin[1] - hudIcons[1 + (4 * n)], (16 | 4));
    }

    private void drawOverlay(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];

        int n = frameOffset;

        // A positive slot field 1 draws the overlay unflipped, extending right of x. Otherwise it
        // is mirrored and shifted left by its width. Both cases hang above y by the row height.
        if (slotData[1 + (7 * (i - baseIndex))] > 0) {
            origin[0] = frameTable[2][(4 * i) + 1] - scrollX;
            origin[1] = frameTable[2][(4 * i) + 2] - animRects[5 + (6 * frameOffset)];
            g.setClip(origin[0], origin[1], animRects[4 + (6 * n)], animRects[5 + (6 * n)]);
            g.drawImage(loadImage(129), origin[0] - animRects[2 + (6 * n)], origin[1] - animRects[3 + (6 * n)], (16 | 4));
            return;
        } else {
            origin[0] = (frameTable[2][(4 * i) + 1] - scrollX) - animRects[4 + (6 * frameOffset)];
            origin[1] = frameTable[2][(4 * i) + 2] - animRects[5 + (6 * frameOffset)];

            DirectGraphics dg = DirectUtils.getDirectGraphics(g);

            g.setClip(g.getTranslateX() + origin[0], g.getTranslateY() + origin[1], animRects[4 + (6 * n)], animRects[5 + (6 * n)]);
            // 370 takes the place the image width holds in the flipped source offset used for
            // actor layers.
            dg.drawImage(loadImage(129), origin[0] - (370 - animRects[2 + (6 * n)] - animRects[4 + (6 * n)]), origin[1] - animRects[3 + (6 * n)], (16 | 4), 8192);
            return;
        }
    }

    private void drawBarIcon(Graphics g, int i) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        frameOffset = slotData[1 + (7 * (i - baseIndex))];
        origin[0] = frameTable[2][(4 * i) + 1] - scrollX;
        origin[1] = frameTable[2][(4 * i) + 2];
        // The sign of slot field 1 picks the facing. A negative value draws the image flipped at
        // x, and otherwise it is unflipped and shifted 30 left, with both showing through the same
        // 28 by 8 clip.
        if (frameOffset < 0) {
            g.setClip(origin[0], origin[1], 28, 8);
            dg.drawImage(loadImage(140), origin[0], origin[1], (16 | 4), 8192);
            return;
        } else {
            g.setClip(origin[0], origin[1], 28, 8);
            g.drawImage(loadImage(140), origin[0] - 30, origin[1], (16 | 4));
            return;
        }
    }

    public byte[] jumpVelocities;
    public byte[] bandData;
    public byte[] edgeData;
    public byte[] capData;
    public byte[] frameStep;
    public byte[] tileFrameCounts;
    public byte[] bodyIndex;
    public short[] animRects;
    public short[] bodyFrames;
    public byte[] arcPoints;
    public int[] fillColors;
    public byte[] arcBounds2;
    public int[] arcColors;
    public byte[] actionTable;
    public byte[] tileMap;
    public short[] hopFrames;
    public short[] fadeBounds;
    public short[] hudIcons;
    public byte[] auxData;
    public short[] bulletSize;
    public short[] markerRect;
    public short[] barRects;
    public byte[] frameBase;
    public byte[] bodyBounds;
    public short[] bodyFrames2;
    public short[] baseFrames;
    public short[] altBounds;
    public short[] badgeBounds;
    public short[] overlayFrames;
    public byte[] poseTable;
    public byte[] endLengths;

    /**
     * Draws tile entity i, cropped to the cell chosen by state and frame for types 150 and 151.
     */
    private void drawTile(Graphics g, int i) {
        byte[] bounds;
        short entityType = frameTable[2][entityOffsets[i]];

        origin[0] = frameTable[2][entityOffsets[i] + 1];
        origin[1] = frameTable[2][entityOffsets[i] + 2];
        // Each type selects a bounds array whose first two bytes are the width and height used for
        // culling and clipping. Any other type leaves bounds null, and the overlap test below then
        // throws NullPointerException.
        switch (entityType) {
            case 146:
                bounds = bandData;
                break;
            case 147:
                bounds = bandData;
                break;
            case 148:
                bounds = bandData;
                break;
            case 149:
                bounds = bandData;
                break;
            case 152:
                bounds = edgeData;
                break;
            case 153:
                bounds = capData;
                break;
            case 151:
                bounds = jumpVelocities;
                break;
            case 150:
                bounds = jumpVelocities;
                break;
            default:
                bounds = null;
        }
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + bounds[0], origin[1] + bounds[1], 0, 0, canvasWidth, canvasHeight)) {
            return;
        }
        // These types are strips. tileFrameCounts gives each state's run in frameStep, as
        // endLengths does for actors, and the frame number shifts the image left by whole cell
        // widths, so frame 3 with a 16-wide cell shifts by 48.
        if ((entityType == 150) || (entityType == 151)) {
            frameOffset = 0;
            for (int k = 0; k < actorStates[i]; k++) {
                frameOffset += tileFrameCounts[k];
            }
            frameOffset = frameStep[frameOffset + frameIndex[i]];
            // 127 marks a frame that is not drawn
            if (frameOffset == 127) {
                return;
            }
            g.setClip(origin[0] - scrollX, origin[1], bounds[0], bounds[1]);
            g.drawImage(loadImage(entityType), origin[0] - scrollX - frameOffset * jumpVelocities[0], origin[1], (16 | 4));
        } else {
            g.setClip(origin[0] - scrollX, origin[1], bounds[0], bounds[1]);
            g.drawImage(loadImage(entityType), origin[0] - scrollX, origin[1], (16 | 4));
        }
    }
}
