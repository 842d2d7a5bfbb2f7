import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SpriteCanvas extends FullCanvas {
	int canvasWidth = getWidth();
	int canvasHeight = getHeight();
	private DataInputStream dataInput;
	private String currentText = "";
	private String[] resourceNames;
	private int[] intTable;
	private short[] resourceSizes;
	private int readCount;
	GameThread engine;
	int selectedIndex = 0;
	/**
	 * Maps selectedIndex to a row in the imgMagic strip.
	 */
	int[] cursorMap = new int[]{0, 5, 6, 3, 7, 2, 4, 1, 8};
	int optionIndex = 0;
	Image imgMagic;
	Image buttonImage;
	Image backgroundImage;
	Image imgPortrait;
	public String skipText = "\u8df3 \u8fc7";
	int anyKeyPressed = 0;
	int downHeld = 0;
	int dialogIndex = 0;
	int upHeld = 0;
	int bonusCount = 0;
	int eventIndex = 0;
	int actionKey = 0;
	int fireLatched = 0;
	int key0Held = 0;
	int key7Held = 0;
	int itemKey = 0;
	int enemyCount = 0;
	int itemCount = 0;
	int frameCounter2 = 0;
	int expAmount = 0;
	int dashForwardKey = 0;
	int dashBackKey = 0;
	int inputLocked = 0;
	int altActionKey = 0;
	int busy = 0;
	int cameraX = 0;
	int cameraY = 0;
	int altItemKey = 0;
	int altRightDodgeKey = 0;
	int altLeftDodgeKey = 0;
	/**
	 * Five parallel score slots: slotNames[i] belongs to slotValues[i].
	 */
	String[] slotNames = new String[5];
	int[] slotValues = new int[5];
	int frameCounter = 0;
	public boolean dead = false;
	protected boolean gameLost = false;
	protected boolean inMenu = false;
	protected boolean active3 = true;
	protected boolean moving = false;
	/**
	 * Monospace, bold, small font.
	 */
	Font font = Font.getFont(32, 1, 8);
	int fontHeight = font.getHeight();
	private Random random = new Random();
	public boolean textShown = false;
	public boolean dialogVisible = false;
	public String[] codeNames = null;
	public byte animSpeed = 0;
	public byte dirIndex = -1;
	public byte initialState = 2;
	private Image[] effectImages;
	private short[][] frameTable;
	private short[] attackData;
	private short[] attrTable;
	public short baseIndex;
	protected Image currentImage;
	private int[] imageSize;
	private int[] origin;
	private int scrollX;
	private short[] clipRect;
	private int[] entityOffsets;
	private int[] actorStates;
	private int[] actorFacing;
	private int[] actorHealth;
	public int[] actorData;
	public int[] arcColorIndices;
	public byte[] actionTable;
	public byte[] tileMap;
	public short[] ceilingFrames;
	public short[] rawData;
	public short[] colTable;
	public byte[] arcRects2;
	public byte[] extraFlags;
	public byte[] extraStates;
	public byte[] extraValues;
	private int lives;
	private int health;
	private int[] ammo;
	private int cacheIndex;
	public int currentLevel;
	public byte activeIndex;
	public static boolean paused = false;
	public boolean shakeScreen;
	public byte extraByte;
	public byte shakeOffset;

	public void drawSimpleSprite(Graphics g) {
		g.drawImage(this.backgroundImage, 0, 0, 20);
		if (this.optionIndex == 0) {
			g.drawImage(this.buttonImage, 46, 68, 20);
		} else {
			g.drawImage(this.buttonImage, 46, 119, 20);
		}

		// The clip shows one 14 pixel row of a vertical strip; cursorMap picks the row, so
		// selectedIndex 1 gives row 5 and the image is drawn at y 30 - 70.
		g.setClip((this.canvasWidth >> 1) - 25, 30, 49, 14);
		g.drawImage(this.imgMagic, (this.canvasWidth >> 1) - 25, 30 - this.cursorMap[this.selectedIndex] * 14, 20);
		// The chosen option is drawn in yellow (0xFFFF00), the other in white.
		if (this.optionIndex == 0) {
			this.drawOutlinedText(g, "\u5f00", 999, 70, 0, 16776960);
			this.drawOutlinedText(g, "\u5173", 999, 119, 0, 16777215);
		} else {
			this.drawOutlinedText(g, "\u5f00", 999, 70, 0, 16777215);
			this.drawOutlinedText(g, "\u5173", 999, 119, 0, 16776960);
		}

	}

	public void drawScoreboard(Graphics g) {
		g.drawImage(this.imgPortrait, 0, 0, 20);
		int marginX = 17;
		int marginY = 17;
		int nameX = 42;
		int valueX = 115;
		int top = 40;
		int rowHeight = this.fontHeight + 5;

		for (int row = 0; row < this.slotNames.length; ++row) {
			// Rows start one row below top: row 0 at top + rowHeight.
			g.drawString(this.slotNames[row], nameX, top + (row + 1) * rowHeight, 20);
			g.drawString("" + this.slotValues[row], valueX, top + (row + 1) * rowHeight, 20);
		}

		g.setClip((this.canvasWidth >> 1) - 25, 30, 49, 14);
		g.drawImage(this.imgMagic, (this.canvasWidth >> 1) - 25, 30 - this.cursorMap[this.selectedIndex] * 14, 20);
	}

	public void renderFrame(Graphics g) {
		// While moving, the current translation is left as it is.
		if (!this.moving) {
			// Shake the view up and down on alternate frames
			if (this.shakeScreen) {
				if (this.frameCounter % 2 == 0) {
					// Translation is set absolutely by first cancelling the current one, so
					// offsets never build up between frames.
					g.translate(-g.getTranslateX(), -this.shakeOffset - g.getTranslateY());
				} else {
					g.translate(-g.getTranslateX(), this.shakeOffset - g.getTranslateY());
				}
			} else {
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			}
		}

		this.drawLayers(g);
		this.drawSprites(g);
		this.drawPlayfield(g);
		// The HUD and overlays are drawn after resetting translation, so they do not shake with
		// the scene.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		this.drawWarning2(g);
		this.drawSelectedBar(g);
		this.drawHudTop(g);
		this.drawBottomBar(g);
		this.drawDialog2(g);
		this.drawNotice(g);
		if (this.gameLost) {
			this.drawText(g, "\u6e38 \u620f \u5931 \u8d25", 999, this.canvasHeight >> 1);
		}

		if (this.inMenu) {
		}

		if (this.dead) {
			this.drawText(g, "\u6e38 \u620f \u80dc \u5229", 999, this.canvasHeight >> 1);
		}

	}

	/**
	 * Each key sets a held flag, cleared in keyReleased, and a latched flag, cleared only by
	 * clearKeyState; soft keys -6 and -7 only latch.
	 */
	public void keyPressed(int keyCode) {
		this.anyKeyPressed = 1;
		if (keyCode == -6) {
			this.inputLocked = 1;
		} else if (keyCode == -5) {
			this.altActionKey = 1;
			this.actionKey = 1;
		} else if (keyCode == -7) {
			this.busy = 1;
		} else {
			// Game actions from Canvas: 1 up, 2 left, 5 right, 6 down, 8 fire.
			switch (this.getGameAction(keyCode)) {
				case 1:
					this.upHeld = 1;
					this.frameCounter2 = 1;
					break;
				case 2:
					this.downHeld = 1;
					this.dashForwardKey = 1;
					break;
				case 5:
					this.dialogIndex = 1;
					this.dashBackKey = 1;
					break;
				case 6:
					this.bonusCount = 1;
					this.expAmount = 1;
					break;
				case 8:
					this.actionKey = 1;
					this.altActionKey = 1;
			}

			// Codes 48 to 57 are the digit keys '0' to '9'; negative codes are device keys and are
			// skipped.
			if (keyCode > 0) {
				switch (keyCode) {
					case 48:
						this.cameraX = 1;
						this.key0Held = 1;
						break;
					case 49:
						this.altRightDodgeKey = 1;
						this.enemyCount = 1;
						break;
					case 51:
						this.altLeftDodgeKey = 1;
						this.itemCount = 1;
						break;
					case 55:
						this.cameraY = 1;
						this.key7Held = 1;
						break;
					case 57:
						this.altItemKey = 1;
						this.itemKey = 1;
				}
			}

		}
	}

	public void keyReleased(int keyCode) {
		// Releasing -5 clears only actionKey; altActionKey stays latched until clearKeyState.
		if (keyCode == -5) {
			this.actionKey = 0;
		} else {
			switch (this.getGameAction(keyCode)) {
				case 1:
					this.upHeld = 0;
					break;
				case 2:
					this.downHeld = 0;
					break;
				case 5:
					this.dialogIndex = 0;
					break;
				case 6:
					this.bonusCount = 0;
					break;
				case 8:
					this.actionKey = 0;
			}
		}

		if (keyCode > 0) {
			switch (keyCode) {
				case 48:
					this.key0Held = 0;
					break;
				case 49:
					this.enemyCount = 0;
					break;
				case 51:
					this.itemCount = 0;
					break;
				case 55:
					this.key7Held = 0;
					break;
				case 57:
					this.itemKey = 0;
			}
		}

	}

	/**
	 * Clears latched flags only; held flags follow key releases.
	 */
	public void clearKeyState() {
		this.anyKeyPressed = 0;
		this.frameCounter2 = 0;
		this.expAmount = 0;
		this.dashForwardKey = 0;
		this.dashBackKey = 0;
		this.inputLocked = 0;
		this.altActionKey = 0;
		this.busy = 0;
		this.cameraX = 0;
		this.cameraY = 0;
		this.altItemKey = 0;
		this.altLeftDodgeKey = 0;
		this.altRightDodgeKey = 0;
	}

	/**
	 * Held flags are cleared too, since releases that happen while hidden may never arrive.
	 */
	public void showNotify() {
		this.active3 = true;
		this.clearKeyState();
		this.upHeld = 0;
		this.bonusCount = 0;
		this.downHeld = 0;
		this.dialogIndex = 0;
		this.eventIndex = 0;
		this.actionKey = 0;
		this.fireLatched = 0;
		this.key0Held = 0;
		this.key7Held = 0;
		this.itemKey = 0;
		this.enemyCount = 0;
		this.itemCount = 0;
	}

	public void hideNotify() {
		this.pauseEngine();
	}

	public void pauseEngine() {
		this.engine.music.restart();
		BackgroundMusic.playing = false;
		// Setting moving freezes the view translation in renderFrame and stops the warning blink.
		this.moving = true;
	}

	/**
	 * Defaults are set first, so a missing store or failed read leaves "----" and 0 in slots not
	 * yet read.
	 */
	void loadHighScores() {
		for (int slot = 0; slot < this.slotValues.length; ++slot) {
			this.slotValues[slot] = 0;
			this.slotNames[slot] = "----";
		}

		try {
			RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
			RecordEnumeration records = store.enumerateRecords(null, null, true);
			if (records.hasPreviousElement()) {
				int recordId = records.previousRecordId();
				ByteArrayInputStream bytes = new ByteArrayInputStream(store.getRecord(recordId));
				DataInputStream input = new DataInputStream(bytes);

				for (int slot = 0; slot < this.slotValues.length; ++slot) {
					// Each slot is an int followed by a UTF string, the same order saveHighScores
					// writes.
					this.slotValues[slot] = input.readInt();
					this.slotNames[slot] = input.readUTF();
				}
			}

			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
		}

	}

	void saveHighScores() {
		// Sorted before writing, so the stored order is highest first.
		this.sortScores();

		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(bytes);

			for (int slot = 0; slot < this.slotValues.length; ++slot) {
				output.writeInt(this.slotValues[slot]);
				output.writeUTF(this.slotNames[slot]);
			}

			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
			RecordEnumeration records = store.enumerateRecords(null, null, true);
			records.reset();
			// Overwrites the first enumerated record when one exists, else adds a new one.
			if (records.hasNextElement()) {
				int recordId = records.nextRecordId();
				store.setRecord(recordId, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}

			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
		}

	}

	// Bubble sort, highest score first
	void sortScores() {
		for (int pass = 0; pass < this.slotValues.length - 1; ++pass) {
			for (int j = 0; j < this.slotValues.length - 1 - pass; ++j) {
				// Strict comparison keeps equal scores in their order; names move with their
				// values.
				if (this.slotValues[j] < this.slotValues[j + 1]) {
					int value = this.slotValues[j];
					String name = this.slotNames[j];
					this.slotValues[j] = this.slotValues[j + 1];
					this.slotNames[j] = this.slotNames[j + 1];
					this.slotValues[j + 1] = value;
					this.slotNames[j + 1] = name;
				}
			}
		}

	}

	Image loadPackedImage(String name, String pack) {
		this.openResourcePack(pack + ".bin");
		byte[] data = this.readResource(name + ".png");
		return Image.createImage(data, 0, data.length);
	}

	// Pack header: data offset, entry count, then name, relative offset and size per entry
	public void openResourcePack(String path) {
		if (!this.currentText.equals(path)) {
			try {
				this.closeResourcePack(true);
				// The path is kept before reading, so a failure part way leaves it set and a
				// second call with the same path does nothing.
				this.currentText = path;
				// A throwaway image supplies a Class object for getResourceAsStream.
				Image probe = Image.createImage(1, 1);
				this.dataInput = new DataInputStream(probe.getClass().getResourceAsStream(this.currentText));
				short headerSize = this.dataInput.readShort();
				this.resourceNames = new String[this.dataInput.readShort()];
				this.intTable = new int[this.resourceNames.length];
				this.resourceSizes = new short[this.resourceNames.length];

				for (int entry = 0; entry < this.resourceNames.length; ++entry) {
					this.resourceNames[entry] = this.dataInput.readUTF();
					// Stored offsets are relative to the end of the header; adding headerSize
					// makes them absolute stream positions, e.g. 12 + 200 = 212.
					this.intTable[entry] = this.dataInput.readInt() + headerSize;
					// Sizes are signed 16-bit, so one entry holds at most 32767 bytes.
					this.resourceSizes[entry] = this.dataInput.readShort();
				}

				// Assumes headerSize counts every header byte just read, so the stream now sits
				// exactly at headerSize.
				this.readCount = headerSize;
			} catch (Exception e) {
			}

		}
	}

	public byte[] readResource(String name) {
		int entry = 0;

		while (true) {
			// Linear search by exact name; an unknown name returns null.
			if (entry < this.resourceNames.length) {
				if (!name.equals(this.resourceNames[entry])) {
					++entry;
					continue;
				}
			} else {
				entry = -1;
			}

			if (entry == -1) {
				return null;
			}

			// Reopen the stream when the entry lies behind the current read position
			if (this.dataInput == null || this.readCount > this.intTable[entry]) {
				this.closeResourcePack(false);
				Image probe = Image.createImage(1, 1);

				try {
					this.dataInput = new DataInputStream(probe.getClass().getResourceAsStream(this.currentText));
					this.dataInput.skipBytes(this.intTable[entry]);
				} catch (Exception e) {
				}
			} else if (this.readCount <= this.intTable[entry]) {
				try {
					this.dataInput.skip((long) (this.intTable[entry] - this.readCount));
				} catch (Exception e) {
				}
			}

			byte[] data = new byte[this.resourceSizes[entry]];

			try {
				this.dataInput.readFully(data);
			} catch (Exception e) {
			}

			// Records the stream position after this entry: an entry at 100 with size 40 leaves
			// readCount at 140, so a following entry at 140 skips nothing.
			this.readCount = this.intTable[entry] + this.resourceSizes[entry];
			return data;
		}
	}

	/**
	 * With reset false only the stream is closed and the entry table stays usable for a reopen;
	 * with reset true the table and path are cleared as well.
	 */
	public void closeResourcePack(boolean reset) {
		if (this.currentText != null) {
			if (reset) {
				this.currentText = "";
				this.resourceNames = null;
				this.intTable = null;
				this.resourceSizes = null;
			}

			try {
				this.dataInput.close();
				this.dataInput = null;
			} catch (Exception e) {
			}

		}
	}

	private void drawHudTop(Graphics graphics) {
		if (!this.textShown) {
			graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
			int x = 3;
			int y = 3;
			graphics.drawImage(this.loadImage(166), x, y, 20);
			// A 12 by 12 clip with the image drawn offset shows only one cell of a larger image.
			graphics.setClip(x + 3, y + 7, 12, 12);
			graphics.drawImage(this.loadImage(129), x + 3 - 21, y + 7 - 2, 20);
			this.drawDigit(graphics, x + 89, y + 5, this.lives);

			for (int slot = 0; slot < this.ammo.length; ++slot) {
				// Ammo slots sit 17 pixels apart; the blue frame below uses the same spacing for
				// cacheIndex.
				this.drawDigit(graphics, x + 17 + slot * 17, y + 9, this.ammo[slot]);
				if (this.ammo[slot] > 0) {
					graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
					graphics.drawImage(this.loadImage(slot + 146), x + 23 + slot * 17, y + 9, 20);
				}
			}

			this.drawScore(graphics, x, y + 25);
			graphics.setClip(0, 0, this.canvasWidth, this.canvasHeight);
			graphics.setColor(7098145);
			graphics.fillRect(x + 20, y + 3, 65, 4);
			if (this.health > 0) {
				graphics.setColor(16547429);
				// Full health is 30: health 15 gives 65 * 15 / 30 = 32 pixels.
				graphics.fillRect(x + 20, y + 3, 65 * this.health / 30, 1);
				graphics.setColor(16711680);
				graphics.fillRect(x + 20, y + 3 + 1, 65 * this.health / 30, 3);
			}

			graphics.setColor(0, 0, 255);
			graphics.drawRect(x + 22 + this.cacheIndex * 17, y + 8, 11, 11);
		}
	}

	private void drawBottomBar(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		if (!this.textShown) {
			return;
		}

		g.setColor(16777215);
		// The first character of the current code name picks the speaker; 'S' places the box at
		// the top, other codes at the bottom.
		char speaker = this.codeNames[this.animSpeed].charAt(0);
		if (speaker == 'S') {
			this.fillQuad(g, 0, 0, this.canvasWidth, 39, Integer.MIN_VALUE);
			this.drawLines(g, 5, 5);
			g.setClip(3, 3, 15, 14);
			g.drawImage(this.loadImage(129), -17, 3, 20);
		} else {
			int unused = 0;
			int offsetY;
			// The bottom box sits at y 149 on levels where currentLevel % 3 is 1, and at 169
			// otherwise.
			if (this.currentLevel % 3 == 1) {
				offsetY = 0;
			} else {
				offsetY = 20;
			}

			this.fillQuad(g, 0, 149 + offsetY, this.canvasWidth, 39, Integer.MIN_VALUE);
			this.drawLines(g, 5, 154 + offsetY);
			switch (speaker) {
				case 'B':
					g.setClip(3, 152 + offsetY, 14, 14);
					// 8192 is DirectGraphics.FLIP_HORIZONTAL.
					dg.drawImage(this.loadImage(138), -230, 152 + offsetY - 12, 20, 8192);
					break;
				case 'I':
					g.setClip(3, 152 + offsetY, 14, 14);
					dg.drawImage(this.loadImage(137), -118, 152 + offsetY - 3, 20, 8192);
					break;
				case 'O':
					g.setClip(3, 152 + offsetY, 14, 14);
					dg.drawImage(this.loadImage(132), -115, 152 + offsetY - 6, 20, 8192);
					break;
				case 'P':
					g.setClip(3, 152 + offsetY, 14, 14);
					dg.drawImage(this.loadImage(131), -276, 152 + offsetY - 2, 20, 8192);
					break;
				case 'W':
					g.setClip(3, 152 + offsetY, 14, 14);
					g.drawImage(this.loadImage(133), -113, 152 + offsetY - 0, 20);
			}
		}

	}

	private void drawDialog2(Graphics g) {
		if (this.dialogVisible) {
			int width = 108;
			int height = 90;
			int x = 34;
			int y = 59;
			this.fillQuad(g, x, y, width, height, Integer.MIN_VALUE);
			g.setColor(255, 255, 255);
			this.drawLines(g, x + 5, y + 5);
		}
	}

	private void drawNotice(Graphics g) {
		// The notice sits in the bottom-right corner, its box the text size plus padding.
		if (this.dirIndex == this.initialState && paused && !this.dialogVisible) {
			// Blinks: shown on two frames out of four
			if (this.frameCounter % 4 >= 2) {
				int padding = 3;
				int textWidth = this.font.stringWidth(this.skipText);
				int textHeight = this.font.getHeight();
				int boxWidth = textWidth + padding;
				int boxHeight = textHeight + padding;
				g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
				this.fillQuad(g, this.canvasWidth - boxWidth, this.canvasHeight - boxHeight, boxWidth, boxHeight, Integer.MIN_VALUE);
				g.setColor(16777215);
				g.drawString(this.skipText, this.canvasWidth - boxWidth + padding, this.canvasHeight - textHeight, 20);
			}
		}
	}

	private void drawWarning2(Graphics graphics) {
		if (!paused) {
			if (!this.inMenu) {
				if (this.actorStates[0] != 18) {
					if (this.currentLevel != 21) {
						int[] bounds = new int[4];
						int unused = 0;

						// No warning while an enemy is on screen
						for (int entity = 1; entity < this.entityOffsets.length; ++entity) {
							short type = this.frameTable[2][this.entityOffsets[entity]];
							if (type > 129 && type < 146) {
								this.computeSpriteBounds(this.entityOffsets[entity], bounds);
								if (this.overlaps(this.scrollX, 0, this.scrollX + this.canvasWidth, this.canvasHeight, bounds[0], bounds[1], bounds[2], bounds[3])) {
									return;
								}
							}
						}

						this.loadSpriteRect(this.entityOffsets[0], this.actorFacing[0], bounds);
						// Shown only while the player's left edge is past clipRect[0].
						if (bounds[0] < this.clipRect[0]) {
							if (!this.gameLost) {
								this.currentImage = this.loadImage(168);
								int blink = this.frameCounter % 2;
								if (this.moving) {
									blink = 0;
								}

								// The clip shows one of two frames from one strip: the first 24
								// pixels, or the image shifted left 24 with a 28 wide window.
								if (blink == 0) {
									graphics.setClip(this.canvasWidth - 35, 86, 24, 14);
									graphics.drawImage(this.currentImage, this.canvasWidth - 35, 86, 20);
								} else {
									graphics.setClip(this.canvasWidth - 35, 86, 28, 14);
									graphics.drawImage(this.currentImage, this.canvasWidth - 35 - 24, 86, 20);
								}
							}
						}
					}
				}
			}
		}
	}

	private void drawPlayfield(Graphics g) {
		this.drawLayer(g, 1, 1);
	}

	private void drawSelectedBar(Graphics g) {
		if (!paused && this.activeIndex >= 0) {
			// actorData holds seven ints per actor; field 5 equal to 1 shows the bar.
			if (this.actorData[7 * this.activeIndex + 5] == 1) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				int iconX = 5;
				int iconY = 189;
				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 137) {
					g.setClip(iconX, iconY, 14, 14);
					dg.drawImage(this.loadImage(137), iconX - 121, iconY - 3, 20, 8192);
				}

				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 132) {
					g.setClip(iconX, iconY, 14, 14);
					dg.drawImage(this.loadImage(132), iconX - 84, iconY - 10, 20, 8192);
				}

				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 138) {
					g.setClip(iconX, iconY, 14, 14);
					dg.drawImage(this.loadImage(138), iconX - 232, iconY - 12, 20, 8192);
				}

				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 133) {
					g.setClip(iconX, iconY, 14, 14);
					g.drawImage(this.loadImage(133), iconX - 80, iconY - 1, 20);
				}

				int barX = 21;
				int barY = 194;
				g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 138) {
					g.setColor(7098145);
					g.fillRect(barX, barY, 99, 6);
					g.setColor(4794624);
					g.drawRect(barX, barY, 99, 6);
					g.setColor(16711680);
					// Multiplying before dividing keeps integer precision: health 50 of a base 100
					// gives 98 * 50 / 100 = 49 pixels.
					g.fillRect(barX + 1, barY + 1, 98 * this.actorHealth[this.activeIndex] / this.getBaseOffset(this.frameTable[2][this.entityOffsets[this.activeIndex]]), 5);
				} else {
					g.setColor(7098145);
					g.fillRect(barX, barY, 69, 6);
					g.setColor(4794624);
					g.drawRect(barX, barY, 69, 6);
					g.setColor(16711680);
					g.fillRect(barX + 1, barY + 1, 68 * this.actorHealth[this.activeIndex] / this.getBaseOffset(this.frameTable[2][this.entityOffsets[this.activeIndex]]), 5);
				}

			}
		}
	}

	private void drawSprites(Graphics g) {
		for (int index = 0; index < this.attackData.length; ++index) {
			// frameTable[2] holds records of four shorts: type, x, y and slot; attackData stores
			// record numbers, so record n starts at 4 * n.
			short type = this.frameTable[2][4 * this.attackData[index]];
			if (type >= 0) {
				this.origin[0] = this.frameTable[2][4 * this.attackData[index] + 1];
				this.origin[1] = this.frameTable[2][4 * this.attackData[index] + 2];
				// Type 150 becomes 151 before the range tests, so it goes to drawSpriteByType.
				if (type == 150) {
					type = 151;
				}

				// Types 99, 100 and 9 to 12 are never drawn; below 128 a plain image, 128 to 255
				// per slot, 256 and up an effect.
				if (type != 99 && type != 100 && (type < 9 || type > 12)) {
					if (type < 128) {
						// Several types share one image
						if (type == 124 || type == 125 || type == 123) {
							type = 122;
						}

						if (type == 92 || type == 94) {
							type = 95;
						}

						if (type == 111) {
							type = 110;
						}

						if (type == 72) {
							type = 71;
						}

						if (type == 69 || type == 67) {
							type = 68;
						}

						if (type == 42 || type == 45) {
							type = 43;
						}

						if (type == 21 || type == 22 || type == 23) {
							type = 20;
						}

						if (type == 24) {
							type = 25;
						}

						if (type == 52) {
							type = 53;
						}

						if (type == 119) {
							type = 118;
						}

						if (type == 16) {
							type = 14;
						}

						this.currentImage = this.loadImage(type);
						this.imageSize[0] = this.currentImage.getWidth();
						this.imageSize[1] = this.currentImage.getHeight();
						// Only sprites whose box overlaps the screen after scrolling are drawn.
						if (this.overlaps(this.origin[0] - this.scrollX, this.origin[1], this.origin[0] + this.imageSize[0] - this.scrollX, this.origin[1] + this.imageSize[1], 0, 0, this.canvasWidth, this.canvasHeight)) {
							g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
							g.drawImage(this.loadImage(type), this.origin[0] - this.scrollX, this.origin[1], 20);
						}
					} else if (type < 256) {
						this.drawSpriteByType(g, this.frameTable[2][4 * this.attackData[index] + 3]);
					} else {
						this.drawEffect(g, this.attackData[index]);
					}
				}
			}
		}

	}

	private void drawSpriteByType(Graphics g, int slot) {
		// A negative offset marks an empty slot.
		if (this.entityOffsets[slot] < 0) {
			return;
		} else {
			switch (this.frameTable[2][this.entityOffsets[slot]]) {
				case 129:
					this.drawPart(g);
					break;
				case 131:
					this.drawSpecialSprite(g, slot);
					break;
				case 132:
					this.drawBar(g, slot);
					break;
				case 133:
					this.drawByteSprite(g, slot);
					break;
				case 134:
					this.drawFrameAlt(g, slot);
					break;
				case 135:
					this.drawSprite(g, slot);
					break;
				case 136:
					this.drawSimpleSprite(g, slot);
					break;
				case 137:
					this.drawFrame2(g, slot);
					break;
				case 138:
					this.drawSprite2(g, slot);
					break;
				case 141:
					this.drawEntity(g, slot);
					break;
				// Any type not listed falls through to drawTile.
				default:
					this.drawTile(g, slot);
			}

		}
	}
}
