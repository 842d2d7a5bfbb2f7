import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
    int canvasWidth = this.getWidth();
    int canvasHeight = this.getHeight();
    Image fallbackImage;
    Image backgroundImage;
    int downHeld = 0;
    int dialogIndex = 0;
    int upHeld = 0;
    int bonusCount = 0;
    int actionKey = 0;
    int frameCounter2 = 0;
    int animCounter = 0;
    protected boolean gameLost = false;
    public byte dirIndex = -1;
    public byte blinkState = 0;
    public byte initialState = 2;
    private Image[] fighterImages;
    private Image[] effectImages;
    private short[] enemyTable;
    private short[][] frameTable;
    private short[] attackData;
    private short[][] columnIndex;
    private short[] bounds;
    public int scrollStep;
    private byte cellSize;
    private byte layerMode;
    private short[] attrTable;
    public short baseIndex;
    public short slotCount;
    protected int frameOffset;
    protected Image currentImage;
    private int[] imageSize;
    private int currentRound;
    private int scrollX;
    private int[] entityOffsets;
    private int[] actorStates;
    private int[] alphaTable;
    private int[] actorFacing;
    private int[] actorAction;
    private int[] frameIndex;
    private int[] actorHealth;
    public int[] actorData;
    public byte[] frameCountTable;
    public byte[] tileMap;
    public short[] ceilingFrames;
    public byte[] arcRects2;
    private int[] timers;
    public byte[] extraBytes;
    public byte[] spareBytes;
    protected int score;
    private int lives;
    private int health;
    private int[] ammo;
    private int cacheIndex;
    private int attackDelay;
    public boolean respawning;
    public byte chargeTimer;
    private Image[] bossImages;
    public int dialogCount;
    public byte activeIndex;
    public static boolean paused = false;

    private void drawTileRow(Graphics g, int x) {
        // Each attrTable pair is an image id and a y. Ids that loadTileImages never loads are
        // redirected to a loaded image, or the row is skipped, so no null image is drawn.
        if (this.attrTable[2 * x] == 150) {
            this.attrTable[2 * x] = 151;
        }
        if (this.attrTable[2 * x] == 99 || this.attrTable[2 * x] == 100 || this.attrTable[2 * x] >= 9 && this.attrTable[2 * x] <= 12) {
            return;
        }
        if (this.attrTable[2 * x] == 124 || this.attrTable[2 * x] == 125 || this.attrTable[2 * x] == 123) {
            this.attrTable[2 * x] = 122;
        }
        if (this.attrTable[2 * x] == 92 || this.attrTable[2 * x] == 94) {
            this.attrTable[2 * x] = 95;
        }
        if (this.attrTable[2 * x] == 111) {
            this.attrTable[2 * x] = 110;
        }
        if (this.attrTable[2 * x] == 72) {
            this.attrTable[2 * x] = 71;
        }
        if (this.attrTable[2 * x] == 69 || this.attrTable[2 * x] == 67) {
            this.attrTable[2 * x] = 68;
        }
        if (this.attrTable[2 * x] == 42 || this.attrTable[2 * x] == 45) {
            this.attrTable[2 * x] = 43;
        }
        if (this.attrTable[2 * x] == 21 || this.attrTable[2 * x] == 22 || this.attrTable[2 * x] == 23) {
            this.attrTable[2 * x] = 20;
        }
        if (this.attrTable[2 * x] == 24) {
            this.attrTable[2 * x] = 25;
        }
        if (this.attrTable[2 * x] == 52) {
            this.attrTable[2 * x] = 53;
        }
        if (this.attrTable[2 * x] == 119) {
            this.attrTable[2 * x] = 118;
        }
        if (this.attrTable[2 * x] == 16) {
            this.attrTable[2 * x] = 14;
        }
        this.currentImage = this.fighterImages[this.attrTable[2 * x]];
        this.imageSize[0] = this.currentImage.getWidth();
        this.imageSize[1] = this.currentImage.getHeight();
        // Tiles start at or left of x = 0. For example, with canvasWidth 176, tile width 50 and
        // scrollX 120, n2 is -20 and n3 is ceil(196/50) = 4, giving tiles at -20, 30, 80 and 130.
        int n2 = -(this.scrollX % this.imageSize[0]);
        int n3 = (this.canvasWidth - n2) % this.imageSize[0] == 0 ? (this.canvasWidth - n2) / this.imageSize[0] : (this.canvasWidth - n2) / this.imageSize[0] + 1;
        for (int i = 0; i < n3; ++i) {
            // Anchor 20 is TOP | LEFT.
            g.drawImage(this.currentImage, n2 + i * this.imageSize[0], this.attrTable[2 * x + 1], 20);
        }
    }

    private void drawScore(Graphics g, int x, int y) {
        // Only the low six digits are shown, zero-padded. For example, 1234567 shows as 234567 and
        // 42 as 000042.
        String s = new StringBuffer().append("").append(this.score % 1000000).toString();
        String padding = "";
        for (int i = 0; i < 6 - s.length(); ++i) {
            padding = new StringBuffer().append("0").append(padding).toString();
        }
        String padded = new StringBuffer().append(padding).append(s).toString();
        byte[] digits = padded.getBytes();
        for (int i = 0; i < digits.length; ++i) {
            // getBytes yields ASCII, so subtracting 48 ('0') gives the digit value.
            int n2 = digits[i] - 48;
            drawDigit(g, x + 5 * i, y, n2);
        }
    }

    private void drawDigit(Graphics g, int x, int y, int digit) {
        if (digit > 9) {
            digit = 9;
        }
        Image image = this.loadImage(167);
        if (image == null) {
            image = this.fallbackImage;
        }
        // Image 167 is a strip of 5-pixel-wide digits. The clip shows one cell; digit 3 is drawn
        // shifted 15 px left. The clip is left set, which is why drawLayer resets it first.
        g.setClip(x, y, 5, 8);
        g.drawImage(image, x - 5 * digit, y, 20);
    }

    private void drawLayer(Graphics g, int n, int n2) {
        g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        int n3 = 0;
        int n4 = this.scrollX / this.cellSize + 1;
        short n5 = (short)(n4 - 3 < 0 ? 0 : this.columnIndex[n][n4 - 3]);
        // Only objects from three columns left of the visible column to one column right of it are
        // visited. The view is clamped at both ends of the column table.
        short n6 = (short)(n4 + 1 >= this.columnIndex[n].length ? this.columnIndex[n][n4] : this.columnIndex[n][n4 + 1]);
        short n7 = this.columnIndex[n][n4 - 1];
        short n8 = this.columnIndex[n][n4];
        for (int i = n5; i < n6; ++i) {
            short n9 = (short)this.frameTable[n][3 * i];
            if (n9 == 124 || n9 == 125 || n9 == 123) {
                n9 = 122;
            }
            if (n9 == 92 || n9 == 94) {
                n9 = 95;
            }
            if (n9 == 111) {
                n9 = 110;
            }
            if (n9 == 72) {
                n9 = 71;
            }
            if (n9 == 69 || n9 == 67) {
                n9 = 68;
            }
            if (n9 == 42 || n9 == 45) {
                n9 = 43;
            }
            if (n9 == 21 || n9 == 22 || n9 == 23) {
                n9 = 20;
            }
            if (n9 == 24) {
                n9 = 25;
            }
            if (n9 == 52) {
                n9 = 53;
            }
            if (n9 == 119) {
                n9 = 118;
            }
            if (n9 == 150) {
                n9 = 151;
            }
            if (n9 == 16) {
                n9 = 14;
            }
            // Remapping runs before this skip, so ids 67 and 69 become 68 and are skipped too.
            if (n9 == 99 || n9 == 100 || n9 >= 9 && n9 <= 12 || n9 == 68) {
                continue;
            }
            // In layer mode 7, layer 3 is drawn in two passes. Pass 0 keeps only ids 10–12 and
            // 122–125; pass 1 keeps the rest.
            if (n2 == 0 && n == 3 && this.layerMode == 7 && (n9 < 10 || n9 > 12) && (n9 < 122 || n9 > 125)) continue;
            if (n2 == 1 && n == 3 && this.layerMode == 7 && ((n9 >= 10 && n9 <= 12) || (n9 >= 122 && n9 <= 125))) continue;
            // Objects indexed before n7 start left of the view; they are drawn only if their right
            // edge, x - scrollX + width, is past 0.
            if (i >= n5 && i < n7) {
                this.currentImage = this.loadImage(n9);
                this.frameOffset = this.frameTable[n][3 * i + 1] - this.scrollX + this.currentImage.getWidth();
                if (this.frameOffset <= 0) continue;
                g.drawImage(this.currentImage, this.frameOffset - this.currentImage.getWidth(), this.frameTable[n][3 * i + 2], 20);
                continue;
            }
            if (i >= n7 && i < n8) {
                this.currentImage = this.loadImage(n9);
                g.drawImage(this.currentImage, this.frameTable[n][3 * i + 1] - this.scrollX, this.frameTable[n][3 * i + 2], 20);
                continue;
            }
            // Objects from n8 up to n6 start right of the view; they are drawn only while x -
            // scrollX is still less than canvasWidth.
            if (i < n8 || i >= n6) continue;
            this.currentImage = this.loadImage(n9);
            this.frameOffset = this.frameTable[n][3 * i + 1] - this.scrollX - this.canvasWidth;
            if (this.frameOffset >= 0) continue;
            g.drawImage(this.currentImage, this.frameOffset + this.canvasWidth, this.frameTable[n][3 * i + 2], 20);
        }
    }

    private Image loadImage(int id) {
        // Returns null until all three image arrays exist. Ids below 128 index fighterImages,
        // 128–161 index effectImages, and ids from 166 up index bossImages.
        if (this.fighterImages == null || this.effectImages == null || this.bossImages == null) {
            return null;
        }
        if (id < 128) {
            return this.fighterImages[id];
        }
        if (id <= 161) {
            // Effect slot 22 (id 150) is never loaded by loadPanelImages, so it reuses 151.
            if (id == 150) {
                id = 151;
            }
            return this.effectImages[id - 128];
        }
        if (id <= 194) {
            return this.bossImages[id - 166];
        }
        return null;
    }

    public void loadLevel(String path) {
        try {
            DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(path));
            this.frameOffset = dataInputStream.readByte();
            for (int i = 0; i < this.frameOffset; ++i) {
                // Each count here is read as a signed byte, so it must be 0–127.
                this.frameTable = new short[this.frameOffset][];
                this.columnIndex = new short[this.frameOffset][];
            }
            this.frameOffset = dataInputStream.readByte();
            for (int i = 0; i < this.columnIndex.length; ++i) {
                this.columnIndex[i] = new short[this.frameOffset];
            }
            this.cellSize = dataInputStream.readByte();
            for (int i = 0; i < 4; ++i) {
                this.bounds[i] = dataInputStream.readShort();
            }
            // The shift binds after the addition, so this is the midpoint of bounds[1] and
            // bounds[3]; scrollStep is an eighth of their span. For example, 40 and 120 give 80
            // and 10.
            this.bounds[4] = (short)(this.bounds[1] + this.bounds[3] >> 1);
            this.scrollStep = this.bounds[3] - this.bounds[1] >> 3;
            this.layerMode = dataInputStream.readByte();
            this.frameOffset = dataInputStream.readByte();
            this.attrTable = new short[2 * this.frameOffset];
            for (int i = 0; i < this.attrTable.length; ++i) {
                this.attrTable[i] = dataInputStream.readShort();
            }
            this.frameOffset = dataInputStream.readByte();
            this.enemyTable = new short[this.frameOffset];
            for (int i = 0; i < this.enemyTable.length; ++i) {
                this.enemyTable[i] = dataInputStream.readShort();
            }
            this.currentRound = 0;
            for (int i = 0; i < this.frameTable.length; ++i) {
                this.frameOffset = dataInputStream.readShort();
                if (i == 2) {
                    this.baseIndex = (short)this.frameOffset;
                    // Layer 2 rows are stored four shorts wide, with the fourth holding the actor
                    // slot (-1 for none). slotCount extra rows are kept at -1, so slotCount must
                    // be set before loading.
                    this.frameTable[i] = new short[4 * (this.baseIndex + this.slotCount)];
                    for (int j = 0; j < this.baseIndex; ++j) {
                        this.frameTable[i][4 * j] = dataInputStream.readShort();
                        // Ids above 128 are counted here; initLevel sizes every per-actor array
                        // from this count.
                        if (this.frameTable[i][4 * j] > 128) {
                            ++this.currentRound;
                        }
                        this.frameTable[i][4 * j + 1] = dataInputStream.readShort();
                        this.frameTable[i][4 * j + 2] = dataInputStream.readShort();
                        this.frameTable[i][4 * j + 3] = -1;
                    }
                    for (int j = this.baseIndex; j < this.baseIndex + this.slotCount; ++j) {
                        this.frameTable[i][4 * j] = -1;
                        this.frameTable[i][4 * j + 1] = -1;
                        this.frameTable[i][4 * j + 2] = -1;
                        this.frameTable[i][4 * j + 3] = -1;
                    }
                } else {
                    this.frameTable[i] = new short[3 * this.frameOffset];
                    for (int j = 0; j < this.frameTable[i].length; ++j) {
                        this.frameTable[i][j] = dataInputStream.readShort();
                    }
                }
                for (int j = 0; j < this.columnIndex[i].length; ++j) {
                    this.columnIndex[i][j] = dataInputStream.readShort();
                }
            }
            dataInputStream.close();
        }
        catch (IOException e) {
            // empty catch block
        }
    }

    private void initLevel() {
        this.frameOffset = this.frameTable[2].length;
        this.attackData = new short[this.frameOffset / 4];
        for (int i = 0; i < this.attackData.length; ++i) {
            this.attackData[i] = (short)i;
        }
        this.entityOffsets = new int[this.currentRound];
        this.actorStates = new int[this.currentRound];
        this.alphaTable = new int[this.currentRound];
        this.actorFacing = new int[this.currentRound];
        this.actorAction = new int[this.currentRound];
        this.frameIndex = new int[this.currentRound];
        this.actorHealth = new int[this.currentRound];
        this.actorData = new int[7 * this.currentRound];
        for (int i = 0; i < this.entityOffsets.length; ++i) {
            this.entityOffsets[i] = -1;
            this.actorStates[i] = 0;
            this.alphaTable[i] = 0;
            this.actorFacing[i] = 1;
            this.actorAction[i] = 1;
            this.frameIndex[i] = this.randomBelow(3);
        }
        byte b = 1;
        // Slot 0 is the player (id 129); ids above 130 take slots 1 upward in file order. Column 3
        // of each row records its slot.
        this.frameOffset = this.frameTable[2].length / 4;
        for (int i = 0; i < this.frameOffset; ++i) {
            if (this.frameTable[2][4 * i] > 130) {
                this.entityOffsets[b] = 4 * i;
                this.actorHealth[b] = this.getBaseOffset(this.frameTable[2][4 * i]);
                this.frameTable[2][4 * i + 3] = (short)b;
                // The last such actor in file order becomes activeIndex, unless dialogCount is 17
                // or 20.
                if (this.frameTable[2][4 * i] == 132 || this.frameTable[2][4 * i] == 133 || this.frameTable[2][4 * i] == 137 || this.frameTable[2][4 * i] == 138) {
                    if (this.dialogCount == 17 || this.dialogCount == 20) {
                        this.activeIndex = -1;
                    } else {
                        this.activeIndex = b;
                    }
                }
                ++b;
                continue;
            }
            if (this.frameTable[2][4 * i] != 129) continue;
            this.entityOffsets[0] = 4 * i;
            this.frameTable[2][4 * i + 3] = 0;
            this.actorStates[0] = 0;
            this.alphaTable[0] = 0;
            this.actorFacing[0] = 0;
            this.actorAction[0] = 0;
        }
        for (int i = 1; i < this.currentRound; ++i) {
            this.actorData[7 * i + 5] = 2;
            this.actorData[7 * i + 6] = 2;
            this.actorData[7 * i + 0] = 0;
            this.actorData[7 * i + 1] = this.frameTable[2][this.entityOffsets[0] + 1];
            this.actorData[7 * i + 2] = this.frameTable[2][this.entityOffsets[0] + 2];
            this.actorData[7 * i + 3] = this.getFrameDelay(this.frameTable[2][this.entityOffsets[i]], false);
            this.actorData[7 * i + 4] = -1;
            // Ids 146–149, 152 and 153 keep their own id in field 4 of actorData before the row's
            // id is overwritten.
            if (this.frameTable[2][this.entityOffsets[i]] >= 146 && this.frameTable[2][this.entityOffsets[i]] <= 149 || this.frameTable[2][this.entityOffsets[i]] == 152 || this.frameTable[2][this.entityOffsets[i]] == 153) {
                this.actorData[7 * i + 4] = this.frameTable[2][this.entityOffsets[i]];
                this.frameTable[2][this.entityOffsets[i]] = (short)(150 + this.randomBelow(2));
            }
        }
        this.scrollX = 0;
        this.frameOffset = this.frameTable[0].length / 3;
        for (int i = 0; i < this.frameOffset; ++i) {
            // Only the first id-2 marker on layer 0 is used. It is cleared, and it starts the
            // intro with the game paused and the player placed at x = -37.
            if (this.frameTable[0][3 * i] != 2) continue;
            this.frameTable[0][3 * i] = -1;
            GameCanvas.paused = true;
            this.dirIndex = this.initialState;
            this.blinkState = 0;
            this.frameTable[2][this.entityOffsets[0] + 1] = -37;
            this.actorStates[0] = 1;
            this.actorAction[0] = 0;
            this.actorFacing[0] = 0;
            break;
        }
    }

    private void loadTileImages() {
        for (int i = 0; i < this.fighterImages.length; ++i) {
            if (i == 0 || i == 1 || i == 2 || i == 3 || i == 7 || i == 99 || i == 100 || (i >= 9 && i <= 12) || i == 124 || i == 125 || i == 123 || i == 92 || i == 94 || i == 111 || i == 72 || i == 69 || i == 67 || i == 42 || i == 45 || i == 21 || i == 22 || i == 23 || i == 24 || i == 52 || i == 119 || i == 150 || i == 16) continue;
            this.fighterImages[i] = this.loadPackedImage(new StringBuffer().append("").append(i).toString(), "/p");
        }
    }

    private void loadPanelImages() {
        for (int i = 0; i < this.effectImages.length; ++i) {
            // Panel slots 0 and 22 are not loaded.
            if (i >= 1 && i <= 21 || i >= 23 && i <= 33) {
                try {
                    this.effectImages[i] = Image.createImage(new StringBuffer().append("/").append(i + 128).append(".png").toString());
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadLargeImages() {
        try {
            for (int i = 0; i < this.bossImages.length; ++i) {
                this.bossImages[i] = Image.createImage(new StringBuffer().append("/").append(i + 166).append(".png").toString());
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean overlaps(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        // Rectangles are (left, top, right, bottom). The comparisons are strict, so rectangles
        // that only share an edge do not overlap.
        if (x3 < x2 && y3 < y2 && x4 > x1 && y4 > y1) {
            return true;
        }
        return false;
    }

    public void updateTimers() {
        // Timers come in pairs: an odd slot counts down, and when it reaches 0, the even slot
        // before it is cleared.
        if (this.timers[1] > 0) {
            --this.timers[1];
        }
        if (this.timers[1] == 0) {
            this.timers[0] = 0;
        }
        if (this.timers[3] > 0) {
            --this.timers[3];
        }
        if (this.timers[3] == 0) {
            this.timers[2] = 0;
        }
    }

    private boolean collides(int[] lhs, int[] rhs) {
        // Arrays shorter than four values never collide.
        if (lhs.length < 4) {
            return false;
        }
        if (rhs.length < 4) {
            return false;
        }
        return this.overlaps(lhs[0], lhs[1], lhs[2], lhs[3], rhs[0], rhs[1], rhs[2], rhs[3]);
    }

    private boolean isBlocked() {
        if (GameCanvas.paused) {
            return true;
        }
        if (this.downHeld == 1) return true;
        if (this.dialogIndex == 1) return true;
        if (this.upHeld == 1) return true;
        if (this.bonusCount == 1) return true;
        return false;
    }

    public void updatePlayer() {
        // State 1 ends on its last frame only while nothing blocks input.
        if (this.actorStates[0] == 1 && !this.isBlocked() && this.frameIndex[0] + 1 == this.frameCountTable[this.actorStates[0]]) {
            this.actorStates[0] = 0;
            this.frameIndex[0] = 0;
        }
        if ((this.alphaTable[0] == 2 || this.alphaTable[0] == 3 || this.alphaTable[0] == 4 || this.alphaTable[0] == 5 || this.alphaTable[0] == 7 || this.alphaTable[0] == 8 || this.alphaTable[0] == 9 || this.alphaTable[0] == 10 || this.alphaTable[0] == 11 || this.alphaTable[0] == 12 || this.alphaTable[0] == 13 || this.alphaTable[0] == 14 || this.alphaTable[0] == 15 || this.alphaTable[0] == 16 || this.alphaTable[0] == 17) && this.frameIndex[0] + 1 == this.frameCountTable[this.alphaTable[0]]) {
            this.actorStates[0] = 0;
            this.frameIndex[0] = 0;
            if (this.attackDelay > 0) {
                if (this.alphaTable[0] == 11 && this.actionKey == 1) {
                    this.actorStates[0] = 10;
                }
                if (this.alphaTable[0] == 10 && this.actionKey == 1) {
                    this.actorStates[0] = 9;
                }
            }
            // Each use of state 7 spends one charge of the selected ammo kind and plays state 14 +
            // cacheIndex. When that kind is empty, selection moves to the next kind that still has
            // charges; if none is left, it stays put.
            if (this.alphaTable[0] == 7 && this.ammo[this.cacheIndex] > 0) {
                this.ammo[this.cacheIndex]--;
                this.actorStates[0] = 14 + this.cacheIndex;
                if (this.ammo[this.cacheIndex] <= 0) {
                    for (int i = 1; i < this.ammo.length; ++i) {
                        if (this.ammo[(this.cacheIndex + i) % this.ammo.length] <= 0) continue;
                        this.cacheIndex = (this.cacheIndex + i) % this.ammo.length;
                        break;
                    }
                }
            }
            if (this.alphaTable[0] == 16 && this.respawning) {
                this.respawning = false;
            }
        }
        // With no lives left, the player goes to state 4 and the game is lost. Otherwise a life is
        // spent on the death animation's last frame, and the player respawns with health 30, three
        // charges of every ammo kind and state 16.
        if (this.actorStates[0] == 6) {
            if (this.lives <= 0) {
                this.actorStates[0] = 4;
                this.gameLost = true;
                this.animCounter = 30;
            } else if (this.frameIndex[0] + 1 == this.frameCountTable[this.actorStates[0]]) {
                --this.lives;
                this.actorStates[0] = 16;
                this.health = 30;
                this.respawning = true;
                this.chargeTimer = 10;
                for (int i = 0; i < this.ammo.length; ++i) {
                    this.ammo[i] = 3;
                }
                this.actorFacing[0] = 0;
                this.actorAction[0] = 0;
            }
        }
        // The frame advances modulo the requested state's frame count before any state change is
        // applied, so the index always stays inside the new state's frames; the reset to 0 below
        // then starts the new state from its first frame. Every state used needs a nonzero count
        // here.
        this.frameIndex[0] = ++this.frameIndex[0] % this.frameCountTable[this.actorStates[0]];
        if (this.alphaTable[0] != this.actorStates[0]) {
            this.alphaTable[0] = this.actorStates[0];
            this.frameIndex[0] = 0;
        }
    }
}
