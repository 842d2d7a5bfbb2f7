import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws animated actors from packed tables. Actors scroll horizontally by scrollX, but their y is
 * used unchanged. Each part record in the short tables is 7 values: [0] the image id passed to
 * loadImage, [1],[2] the clip offset from the actor origin, [3],[4] the part's source x,y inside
 * the image, and [5],[6] the clip width and height.
 */
public class SpriteCanvas extends FullCanvas {

	/**
	 * Both sizes are read once, when the canvas is constructed.
	 */
	int canvasWidth = getWidth();
	int canvasHeight = getHeight();

	private short[][] frameTable;
	private byte layerMode;
	protected int frameOffset;

	protected Image currentImage;

	private int[] origin;

	private int scrollX;

	private int[] entityOffsets;
	private int[] actorStates;
	private int[] actorFacing;
	private int[] frameIndex;

	public byte[] bodyIndex;
	public byte[] extraByteTable;
	public byte[] extraF;
	public byte[] boxSize;

	public short[] bodyRects;
	public short[] extraShortC;
	public short[] altRects;
	public short[] deathFrames;
	public short[] extraRects;

	public byte[] extraH;
	public int[] extraIntC;
	public byte[] arcRects2;
	public int[] arcColors2;

	public byte[] extraJ;
	public byte[] animTimes;
	public short[] bodyAltRects;

	public byte[] baseIndexTable;

	public byte[] boundsSize;
	public short[] offsetPairs;
	public short[] extraShortK;
	public short[] extraShortL;
	public short[] extraShortM;
	public short[] extraShortN;

	public byte[] childCoords;
	public int[] accentColors;
	public byte[] arcBounds;
	public int[] arcFrontColors;

	public byte[] emoteCodes;
	public byte[] delayTimes;

	public static boolean paused = false;

	/**
	 * Draws actor i from its entry in frameTable[2] (x at +1, y at +2). It returns without drawing
	 * when overlaps is false for the box shifted by scrollX against the canvas. The clip is left
	 * set to the last drawn part, and currentImage keeps the last image loaded.
	 */
	private void drawFrame2(Graphics graphics, int i) {

		short k = frameTable[2][entityOffsets[i]];
		int l = frameTable[2][entityOffsets[i] + 1];
		int i1 = frameTable[2][entityOffsets[i] + 2];
		origin[0] = l;
		origin[1] = i1;

		if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + boundsSize[0], origin[1] + boundsSize[1],
				0, 0, canvasWidth, canvasHeight)) {
			return;
		}

		frameOffset = 0;

		// Adds up delayTimes for every state below the actor's state, so delayTimes[s] is the
		// frame count of state s in the concatenated emoteCodes. With {3, 4}, state 2 starts at 7.
		for (int j1 = 0; j1 < actorStates[i]; j1++) {
			frameOffset += delayTimes[j1];
		}

		// low nibble: frame within group, high nibble: group
		int k1 = emoteCodes[frameOffset + frameIndex[i]] & 0xf;
		// The mask is needed because the byte is signed. Code 0xA3 is negative, so a bare >> 4
		// would keep sign bits instead of giving 10.
		int l1 = (emoteCodes[frameOffset + frameIndex[i]] >> 4) & 0xf;

		// Each frame has two parts, at records 2f and 2f+1. Code 0x21 with baseIndexTable[2] = 5
		// gives f = 6, so offsetPairs records 12 and 13 (shorts 84..97).
		int f = baseIndexTable[l1] + k1;

		// The protected frameOffset field ends up holding the raw frame code, not the table
		// offset.
		frameOffset = emoteCodes[frameOffset + frameIndex[i]];

		if (actorFacing[i] == 1) {

			// This back layer is drawn before the body parts so that they paint over it. Layer
			// mode 1 and state 6 skip it.
			if (layerMode != 1 && actorStates[i] != 6) {

				int j2 = 0;

				currentImage = loadImage(extraShortK[j2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + extraShortK[j2 * 7 + 1], origin[1] + extraShortK[j2 * 7 + 2],
						extraShortK[j2 * 7 + 5], extraShortK[j2 * 7 + 6]);
				// Anchor 20 is TOP|LEFT. The image is placed at the clip corner minus the source
				// offset, so only the part's source rectangle shows through the clip.
				graphics.drawImage(currentImage, origin[0] - scrollX + extraShortK[j2 * 7 + 1] - extraShortK[j2 * 7 + 3],
						origin[1] + extraShortK[j2 * 7 + 2] - extraShortK[j2 * 7 + 4], 20);

			}

			int i2 = 0;

			if (actorStates[i] == 5) {
				// In state 5 the per-frame value from bodyIndex moves the body parts vertically.
				// It is subtracted here and added in the mirrored branch.
				i2 = bodyIndex[frameIndex[i]];
			}

			for (int k2 = 2 * f; k2 < 2 * (f + 1); k2++) {

				currentImage = loadImage(offsetPairs[k2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + offsetPairs[k2 * 7 + 1], origin[1] + offsetPairs[k2 * 7 + 2]  
						- i2, offsetPairs[k2 * 7 + 5],
						offsetPairs[k2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + offsetPairs[k2 * 7 + 1] - offsetPairs[k2 * 7 + 3],
						origin[1] + offsetPairs[k2 * 7 + 2]- i2 - offsetPairs[k2 * 7 + 4], 20);

			}

			int l2 = 0;

			if (actorStates[i] == 2) {

				currentImage = loadImage(extraShortN[l2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + extraShortN[l2 * 7 + 1], origin[1] + extraShortN[l2 * 7 + 2],
						extraShortN[l2 * 7 + 5], extraShortN[l2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + extraShortN[l2 * 7 + 1] - extraShortN[l2 * 7 + 3],
						origin[1] + extraShortN[l2 * 7 + 2] - extraShortN[l2 * 7 + 4], 20);

			}

			if (actorStates[i] == 8) {

				l2 = frameIndex[i];

				currentImage = loadImage(extraShortL[l2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + extraShortL[l2 * 7 + 1], origin[1] + extraShortL[l2 * 7 + 2],
						extraShortL[l2 * 7 + 5], extraShortL[l2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + extraShortL[l2 * 7 + 1] - extraShortL[l2 * 7 + 3],
						origin[1] + extraShortL[l2 * 7 + 2] - extraShortL[l2 * 7 + 4], 20);

			}

			if (actorStates[i] == 9) {

				l2 = frameIndex[i];

				currentImage = loadImage(extraShortM[l2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + extraShortM[l2 * 7 + 1], origin[1] + extraShortM[l2 * 7 + 2],
						extraShortM[l2 * 7 + 5], extraShortM[l2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + extraShortM[l2 * 7 + 1] - extraShortM[l2 * 7 + 3],
						origin[1] + extraShortM[l2 * 7 + 2] - extraShortM[l2 * 7 + 4], 20);

			}

		} else {

			// mirrored: draw flipped horizontally within the bounds box
			DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

			if (layerMode != 1 && actorStates[i] != 6) {

				int j2 = 0;

				currentImage = loadImage(extraShortK[j2 * 7 + 0]);

				int k2 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boundsSize[0] - extraShortK[j2 * 7 + 1] - extraShortK[j2 * 7
						+ 5]), origin[1] + extraShortK[j2 * 7 + 2], extraShortK[j2 * 7 + 5], extraShortK[j2 * 7 + 6]);
				// A mirrored part goes in a clip at boxWidth - x - w, and the flipped image is
				// shifted by (imageWidth - srcX - w) so that the same source columns land in it.
				// With box width 40, x 5, w 10, image width 64 and srcX 20, the clip starts at 25
				// and the image at 25 - 34 = -9. The flipped columns 34..44 then give screen
				// 25..35.
				dg.drawImage(currentImage, origin[0] - scrollX + (boundsSize[0] - extraShortK[j2 * 7 + 1] - extraShortK[j2 * 7 + 5])
						- (k2 - extraShortK[j2 * 7 + 3] - extraShortK[j2 * 7 + 5]), origin[1] + extraShortK[j2 * 7 + 2] - extraShortK[j2 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			int i2 = 0;

			if (actorStates[i] == 5) {
				i2 = bodyIndex[frameIndex[i]];
			}

			for (int k2 = 2 * f; k2 < 2 * (f + 1); k2++) {

				currentImage = loadImage(offsetPairs[k2 * 7 + 0]);

				int l2 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boundsSize[0] - offsetPairs[k2 * 7 + 1] - offsetPairs[k2 * 7
						+ 5]), origin[1] + offsetPairs[k2 * 7 + 2] + i2, offsetPairs[k2 * 7 + 5],
						offsetPairs[k2 * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (boundsSize[0] - offsetPairs[k2 * 7 + 1] - offsetPairs[k2 * 7 + 5])
						- (l2 - offsetPairs[k2 * 7 + 3] - offsetPairs[k2 * 7 + 5]), origin[1] + offsetPairs[k2 * 7 + 2] + i2 - offsetPairs[k2 * 7 + 4], 20,
						DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 2) {

				int j3 = 0;

				currentImage = loadImage(extraShortN[j3 * 7 + 0]);

				int width = currentImage.getWidth();

				graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (boundsSize[0] - extraShortN[j3 * 7 + 1] - extraShortN[j3 * 7
						+ 5]), graphics.getTranslateY() + origin[1] + extraShortN[j3 * 7 + 2], extraShortN[j3 * 7 + 5],
						extraShortN[j3 * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (boundsSize[0] - extraShortN[j3 * 7 + 1] - extraShortN[j3 * 7 + 5])
						- (width - extraShortN[j3 * 7 + 3] - extraShortN[j3 * 7 + 5]), origin[1] + extraShortN[j3 * 7 + 2] - extraShortN[j3 * 7 + 4], 20,
						DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 8) {

				int l2 = frameIndex[i];

				currentImage = loadImage(extraShortL[l2 * 7 + 0]);

				int k3 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boundsSize[0] - extraShortL[l2 * 7 + 1] - extraShortL[l2
						* 7 + 5]), origin[1] + extraShortL[l2 * 7 + 2], extraShortL[l2 * 7 + 5],
						extraShortL[l2 * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (boundsSize[0] - extraShortL[l2 * 7 + 1] - extraShortL[l2 * 7 + 5])
						- (k3 - extraShortL[l2 * 7 + 3] - extraShortL[l2 * 7 + 5]), origin[1] + extraShortL[l2 * 7 + 2]
						- extraShortL[l2 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 9) {

				int l2 = frameIndex[i];

				currentImage = loadImage(extraShortM[l2 * 7 + 0]);

				int k3 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boundsSize[0] - extraShortM[l2 * 7 + 1] - extraShortM[l2
						* 7 + 5]), origin[1] + extraShortM[l2 * 7 + 2], extraShortM[l2 * 7 + 5],
						extraShortM[l2 * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (boundsSize[0] - extraShortM[l2 * 7 + 1] - extraShortM[l2 * 7 + 5])
						- (k3 - extraShortM[l2 * 7 + 3] - extraShortM[l2 * 7 + 5]), origin[1] + extraShortM[l2 * 7 + 2]
						- extraShortM[l2 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

		}

		// arc drawn in two halves with the quads in between
		if (actorStates[i] == 3) {

			int k2 = frameIndex[i];

			// Earlier part draws leave the clip narrowed to one part, so it is reset to the whole
			// canvas before the arcs are drawn.
			graphics.setClip(0, 0, canvasWidth, canvasHeight);

			for (int i3 = 0; i3 < 2; i3++) {
				graphics.setColor(arcFrontColors[i3]);
				// The upper half (0 to 180 degrees) is drawn first, then the quads, then the lower
				// half, so the quads sit between the two halves. The second pass is inset 1 px on
				// each side in the second colour, giving a two-pixel outline.
				graphics.drawArc(origin[0] - scrollX + arcBounds[4 * k2 + 0] + i3,
						origin[1] + arcBounds[4 * k2 + 1] + i3, arcBounds[4 * k2 + 2] - 2 * i3, arcBounds[4 * k2 + 3] - 2
								* i3, 0, 180);

			}

			// Frame 0 of this state draws only the arc.
			if (k2 != 0) {

				for (int j3 = 0; j3 < 3; j3++) {
					// There are three 4-byte entries per frame. For frame 1 and entry 2 this reads
					// childCoords[20..23].
					fillQuad(graphics, origin[0] - scrollX + childCoords[4 * (3 * k2 + j3) + 0], 0, childCoords[4 * (3 * k2 + j3)
							+ 2], origin[1] + childCoords[4 * (3 * k2 + j3) + 1], accentColors[j3]);
				}

			}

			for (int i3 = 0; i3 < 2; i3++) {

				graphics.setColor(arcFrontColors[i3]);
				graphics.drawArc(origin[0] - scrollX + arcBounds[4 * k2 + 0] + i3,
						origin[1] + arcBounds[4 * k2 + 1] + i3, arcBounds[4 * k2 + 2] - 2 * i3, arcBounds[4 * k2 + 3] - 2
								* i3, 180, 180);
			}

		}

		if (actorStates[i] == 4) {

			int k2 = frameIndex[i];
			// Frames 0..4 use their own record. Later frames alternate between record 3 (odd) and
			// record 4 (even), so 7 gives 3 and 8 gives 4.
			if (k2 > 4) {

				if (k2 % 2 == 1) {
					k2 = 3;
				} else {
					k2 = 4;
				}

			}

			currentImage = loadImage(extraRects[k2 * 7 + 0]);
			graphics.setClip(origin[0] - scrollX + extraRects[k2 * 7 + 1], origin[1] + extraRects[k2 * 7 + 2],
					extraRects[k2 * 7 + 5], extraRects[k2 * 7 + 6]);
			graphics.drawImage(currentImage, origin[0] - scrollX + extraRects[k2 * 7 + 1] - extraRects[k2 * 7 + 3],
					origin[1] + extraRects[k2 * 7 + 2] - extraRects[k2 * 7 + 4], 20);

		}

	}

	/**
	 * Does the same as drawFrame2, but with its own tables and with boxSize as the box. It first
	 * resets the graphics translation to zero.
	 */
	private void drawFrameAlt(Graphics graphics, int i) {

		short k = frameTable[2][entityOffsets[i]];
		int l = frameTable[2][entityOffsets[i] + 1];
		int i1 = frameTable[2][entityOffsets[i] + 2];
		origin[0] = l;
		origin[1] = i1;

		if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + boxSize[0], origin[1] + boxSize[1], 0, 0,
				canvasWidth, canvasHeight)) {
			return;
		}

		// Cancels any translation set by the caller, so the coordinates below are absolute canvas
		// pixels. This also applies when the 0x2f check returns early.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

		frameOffset = 0;

		for (int j1 = 0; j1 < actorStates[i]; j1++) {
			frameOffset += animTimes[j1];
		}

		frameOffset = extraJ[frameOffset + frameIndex[i]];

		int k1 = frameOffset & 0xf;
		int l1 = frameOffset >> 4 & 0xf;

		int f = extraF[l1] + k1;

		// A frame code of 0x2f draws nothing, though the translation has already been reset.
		if (frameOffset == 0x2f) {
			return;
		}


		if (actorFacing[i] == 1) {

			if (layerMode != 1 && actorStates[i] != 6) {

				int j2 = 1;

				// In state 0 the frame's low nibble picks the back-layer record. Every other state
				// uses record 1.
				if (actorStates[i] == 0) {
					j2 = k1;
				}

				currentImage = loadImage(extraShortC[j2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + extraShortC[j2 * 7 + 1], origin[1] + extraShortC[j2 * 7 + 2],
						extraShortC[j2 * 7 + 5], extraShortC[j2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + extraShortC[j2 * 7 + 1] - extraShortC[j2 * 7 + 3],
						origin[1] + extraShortC[j2 * 7 + 2] - extraShortC[j2 * 7 + 4], 20);

			}

			int i2 = 0;

			if (actorStates[i] == 0) {

				// In state 0 the body moves down by the low nibble minus one: nibble 0 lifts it 1
				// px and nibble 3 lowers it 2 px.
				i2 = -1 + k1;

			}

			currentImage = loadImage(bodyRects[f * 7 + 0]);
			graphics.setClip(origin[0] - scrollX + bodyRects[f * 7 + 1], origin[1] + bodyRects[f * 7 + 2] + i2,
					bodyRects[f * 7 + 5], bodyRects[f * 7 + 6]);
			graphics.drawImage(currentImage, origin[0] - scrollX + bodyRects[f * 7 + 1] - bodyRects[f * 7 + 3],
					origin[1] + bodyRects[f * 7 + 2] + i2 - bodyRects[f * 7 + 4], 20);

			// In layer mode 1 this overlay replaces the back layer and is drawn after the body, so
			// it covers it. Even and odd frames alternate between records 0 and 1.
			if (layerMode == 1 && actorStates[i] != 6) {

				int k2 = frameIndex[i] % 2;

				currentImage = loadImage(altRects[k2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + altRects[k2 * 7 + 1], origin[1] + altRects[k2 * 7 + 2],
						altRects[k2 * 7 + 5], altRects[k2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + altRects[k2 * 7 + 1] - altRects[k2 * 7 + 3],
						origin[1] + altRects[k2 * 7 + 2] - altRects[k2 * 7 + 4], 20);

			}

			if (actorStates[i] == 2) {

				int l2 = 0;

				currentImage = loadImage(bodyAltRects[l2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + bodyAltRects[l2 * 7 + 1], origin[1] + bodyAltRects[l2 * 7 + 2],
						bodyAltRects[l2 * 7 + 5], bodyAltRects[l2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + bodyAltRects[l2 * 7 + 1] - bodyAltRects[l2 * 7 + 3],
						origin[1] + bodyAltRects[l2 * 7 + 2] - bodyAltRects[l2 * 7 + 4], 20);

			}

			if (actorStates[i] == 7) {

				int l2 = frameIndex[i];

				currentImage = loadImage(deathFrames[l2 * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + deathFrames[l2 * 7 + 1], origin[1] + deathFrames[l2 * 7 + 2],
						deathFrames[l2 * 7 + 5], deathFrames[l2 * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + deathFrames[l2 * 7 + 1] - deathFrames[l2 * 7 + 3],
						origin[1] + deathFrames[l2 * 7 + 2] - deathFrames[l2 * 7 + 4], 20);

			}

		} else {

			// mirrored: draw flipped horizontally within the box
			DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

			if (layerMode != 1 && actorStates[i] != 6) {

				int j2 = 1;

				if (actorStates[i] == 0) {
					j2 = k1;
				}

				currentImage = loadImage(extraShortC[j2 * 7 + 0]);

				int k2 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boxSize[0] - extraShortC[j2 * 7 + 1] - extraShortC[j2 * 7
						+ 5]), origin[1] + extraShortC[j2 * 7 + 2], extraShortC[j2 * 7 + 5], extraShortC[j2 * 7 + 6]);
				dg.drawImage(currentImage,
						origin[0] - scrollX + (boxSize[0] - extraShortC[j2 * 7 + 1] - extraShortC[j2 * 7 + 5])
								- (k2 - extraShortC[j2 * 7 + 3] - extraShortC[j2 * 7 + 5]), origin[1] + extraShortC[j2 * 7 + 2]
								- extraShortC[j2 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			int i2 = 0;

			if (actorStates[i] == 0) {
				i2 = -1 + k1;
			}

			currentImage = loadImage(bodyRects[f * 7 + 0]);

			int j3 = currentImage.getWidth();

			graphics.setClip(origin[0] - scrollX + (boxSize[0] - bodyRects[f * 7 + 1] - bodyRects[f * 7 + 5]),
					origin[1] + bodyRects[f * 7 + 2] + i2, bodyRects[f * 7 + 5], bodyRects[f * 7 + 6]);
			dg.drawImage(currentImage,
					origin[0] - scrollX + (boxSize[0] - bodyRects[f * 7 + 1] - bodyRects[f * 7 + 5])
							- (j3 - bodyRects[f * 7 + 3] - bodyRects[f * 7 + 5]), origin[1] + bodyRects[f * 7 + 2] + i2
							- bodyRects[f * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			if (layerMode == 1 && actorStates[i] != 6) {

				int k2 = frameIndex[i] % 2;

				currentImage = loadImage(altRects[k2 * 7 + 0]);

				int l2 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boxSize[0] - altRects[k2 * 7 + 1] - altRects[k2 * 7 + 5]),
						origin[1] + altRects[k2 * 7 + 2], altRects[k2 * 7 + 5], altRects[k2 * 7 + 6]);
				dg.drawImage(currentImage,
						origin[0] - scrollX + (boxSize[0] - altRects[k2 * 7 + 1] - altRects[k2 * 7 + 5])
								- (l2 - altRects[k2 * 7 + 3] - altRects[k2 * 7 + 5]), origin[1] + altRects[k2 * 7 + 2]
								- altRects[k2 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 2) {

				int i3 = 0;

				currentImage = loadImage(bodyAltRects[i3 * 7 + 0]);

				int k3 = currentImage.getWidth();

				graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (boxSize[0] - bodyAltRects[i3 * 7 + 1] - bodyAltRects[i3
						* 7 + 5]), graphics.getTranslateY() + origin[1] + bodyAltRects[i3 * 7 + 2], bodyAltRects[i3 * 7 + 5],
						bodyAltRects[i3 * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (boxSize[0] - bodyAltRects[i3 * 7 + 1] - bodyAltRects[i3 * 7 + 5])
						- (k3 - bodyAltRects[i3 * 7 + 3] - bodyAltRects[i3 * 7 + 5]), origin[1] + bodyAltRects[i3 * 7 + 2]
						- bodyAltRects[i3 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 7) {

				int i3 = frameIndex[i];

				currentImage = loadImage(deathFrames[i3 * 7 + 0]);

				int j4 = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (boxSize[0] - deathFrames[i3 * 7 + 1] - deathFrames[i3 * 7
						+ 5]), origin[1] + deathFrames[i3 * 7 + 2], deathFrames[i3 * 7 + 5], deathFrames[i3 * 7 + 6]);
				dg.drawImage(currentImage,
						origin[0] - scrollX + (boxSize[0] - deathFrames[i3 * 7 + 1] - deathFrames[i3 * 7 + 5])
								- (j4 - deathFrames[i3 * 7 + 3] - deathFrames[i3 * 7 + 5]), origin[1] + deathFrames[i3 * 7 + 2]
								- deathFrames[i3 * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

		}

		// arc drawn in two halves with the quads in between
		if (actorStates[i] == 3) {

			int k2 = frameIndex[i];

			graphics.setClip(0, 0, canvasWidth, canvasHeight);

			for (int i3 = 0; i3 < 2; i3++) {
				graphics.setColor(arcColors2[i3]);
				graphics.drawArc(origin[0] - scrollX + arcRects2[4 * k2 + 0] + i3,
						origin[1] + arcRects2[4 * k2 + 1] + i3, arcRects2[4 * k2 + 2] - 2 * i3, arcRects2[4 * k2 + 3] - 2
								* i3, 0, 180);

			}

			if (k2 != 0) {

				for (int j3 = 0; j3 < 3; j3++) {
					fillQuad(graphics, origin[0] - scrollX + extraH[4 * (3 * k2 + j3) + 0], 0, extraH[4 * (3 * k2 + j3)
							+ 2], origin[1] + extraH[4 * (3 * k2 + j3) + 1], extraIntC[j3]);
				}

			}

			for (int i3 = 0; i3 < 2; i3++) {

				graphics.setColor(arcColors2[i3]);
				graphics.drawArc(origin[0] - scrollX + arcRects2[4 * k2 + 0] + i3,
						origin[1] + arcRects2[4 * k2 + 1] + i3, arcRects2[4 * k2 + 2] - 2 * i3, arcRects2[4 * k2 + 3] - 2
								* i3, 180, 180);
			}

		}

		if (actorStates[i] == 4) {

			int k2 = frameIndex[i];
			if (k2 > 4) {

				if (k2 % 2 == 1) {
					k2 = 3;
				} else {
					k2 = 4;
				}

			}

			currentImage = loadImage(extraRects[k2 * 7 + 0]);
			graphics.setClip(origin[0] - scrollX + extraRects[k2 * 7 + 1], origin[1] + extraRects[k2 * 7 + 2],
					extraRects[k2 * 7 + 5], extraRects[k2 * 7 + 6]);
			graphics.drawImage(currentImage, origin[0] - scrollX + extraRects[k2 * 7 + 1] - extraRects[k2 * 7 + 3],
					origin[1] + extraRects[k2 * 7 + 2] - extraRects[k2 * 7 + 4], 20);

		}

	}



}
