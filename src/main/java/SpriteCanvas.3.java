import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteCanvas extends FullCanvas {
    /**
     * These are read once when the object is built. Later size changes are not picked up.
     */
    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();

    int blinkTick = 0;

    protected int screenState = -3;
    protected int mode = 0;
    protected int frameCount = 0;
    protected int moveSpeed = 4;
    protected int barStep = 0;
    protected int stage = 0;

    Display display;

    int selectedIndex = 0;
    int[] cursorMap = {0, 5, 6, 3, 7, 2, 4, 1, 8};

    int menuCursor = 0;
    int optionIndex = 0;

    String[] lines = new String[80];
    int charPos = 0;
    int flashTimer = 0;
    int dialogStep = 0;
    int healthMax = 6;

    Image imgFont;
    Image imgHero;
    Image imgEnemy;
    Image endingImage;
    Image demoImage;
    Image imgMagic;
    Image imgEffects;
    Image arrowImage;
    Image imgSkill;
    Image bannerImage;
    Image cornerBottom;
    Image cornerTopLeft;
    Image cornerTop;
    Image cornerLeft;
    Image boundImage;
    Image imgIce;
    Image imgLight;
    Image imgShadow;
    Image buttonImage;
    Image imgArrow;
    Image fallbackImage;
    Image imgDoor;
    Image imgChest;

    Image backgroundImage;
    Image imgPortrait;

    int frameCounter2 = 0;
    int busy = 0;
    int difficulty = 1;
    int rowHeight = 21;
    int frameCounter = 0;
    int animCounter = 0;

    protected boolean gameLost = false;
    protected boolean inMenu = false;
    protected boolean moving = false;
    protected boolean gameOver = false;

    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    int fontHeight = font.getHeight();

    public boolean dialogVisible = false;
    public boolean textShown = false;
    public byte[] stageOffsets = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};
    public byte[] animTable = {0, -1, 2, 4, -1, 5, 7, -1, 8, 10, -1, 11, 13, -1, 14, 16, -1, 17, -1, -1, 19};
    public byte stageIndex = 0;
    public byte subStageIndex = 0;
    public final byte screenLayout;
    private short[][] frameTable;
    private short[] tileIndices;
    private int[] tileColors;
    private short[] clipRect;
    public int[] actorData;
    public byte[] blockFlags;
    public short[] blockTiles;
    public byte[] spriteTypes;
    public short[] spriteCoords;
    public byte[] spriteStates;
    public byte[] eventData;
    public byte[] itemData;
    public byte[] switchData;
    protected int score;
    private int lives;
    private int health;
    private int cacheSize;
    private int[] ammo;
    private int cacheIndex;
    private int damage;
    public byte[] progressData;
    public boolean levelDone;
    public int currentLevel;
    public int dialogCount;
    private int pendingCount;
    private boolean active;
    public byte activeIndex;
    public static boolean paused = false;
    public boolean extraFlagC;

    public void show() {
        this.display.setCurrent(this);
    }

    public void loadImages() {
        // The splash, warning and logo screens draw these images, so this must run before paint
        // reaches those states.
        imgFont = loadPackedImage("mbox", "/l");
        imgHero = loadPackedImage("xinreli", "/l");
        imgEnemy = loadPackedImage("simlife", "/l");
    }

    public void loadStageImages(int level) {
        // An IOException stops the rest of the current branch. Images already assigned keep their
        // values, and the later ones stay as they were.
        try {
            if (level != 3) {
                if (level == 8) {
                    imgEffects = loadPackedImage("logo", "/l");
                    bannerImage = loadPackedImage("banner", "/l");
                    imgMagic = loadPackedImage("menu", "/l");
                } else if (level == 16) {
                    imgLight = loadPackedImage("bg3", "/l");
                    imgShadow = loadPackedImage("bg4", "/l");
                } else if (level == 22) {
                    cornerBottom = loadPackedImage("corner0", "/l");
                    cornerTopLeft = loadPackedImage("corner1", "/l");
                    cornerTop = loadPackedImage("corner2", "/l");
                    cornerLeft = loadPackedImage("corner3", "/l");
                } else if (level == 29) {
                    boundImage = loadPackedImage("commandBound", "/l");
                    imgIce = loadPackedImage("title0", "/l");
                    buttonImage = loadPackedImage("optSelected", "/l");
                    imgArrow = loadPackedImage("optUnselected", "/l");
                    fallbackImage = Image.createImage("/167.png");
                    arrowImage = loadPackedImage("arrow", "/l");
                    imgSkill = loadPackedImage("updown", "/l");
                } else if (level == 36) {
                    loadTileImages();
                } else if (level == 42) {
                    loadPanelImages();
                    loadLargeImages();
                } else if (level == 45) {
                    // Both builders draw with imgLight and imgShadow (stage 16), the corner images
                    // (stage 22), imgIce and boundImage (stage 29) and imgMagic (stage 8). Those
                    // stages must be loaded before this one.
                    buildOverlay();
                    buildBackdrop();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void changeStage(int toStage) {
        // Nothing is done once currentLevel matches dialogCount. Stage 40 records that match, and
        // initLevel clears it by setting currentLevel to -1.
        if (currentLevel != this.dialogCount && toStage != 3) {
            if (toStage == 8) {
                releaseLevelData();
            } else if (toStage == 16) {
                this.activeIndex = -1;
                // dialogCount picks both the level file and the animTable entry, so it must be 1
                // to 21. For example, dialogCount 3 loads "/3.bin" and takes animTable[2] = 2.
                loadLevel("/" + this.dialogCount + ".bin");
                this.stageIndex = animTable[this.dialogCount - 1];
                setupLevel();
                // This runs after setupLevel, so it overrides whatever setupLevel put in the first
                // two entries.
                this.clipRect[0] = this.clipRect[1] = 0;
            } else if (toStage == 22) {
            } else if (toStage == 29) {
            } else if (toStage == 36) {
            } else if (toStage == 40) {
                currentLevel = this.dialogCount;
            }
        }
    }

    public void buildBackdrop() {
        backgroundImage = Image.createImage(screenWidth, screenHeight);
        Graphics g2d = backgroundImage.getGraphics();
        DirectGraphics g = DirectUtils.getDirectGraphics(g2d);

        int left = 17;
        int top = 17;
        int w0 = 36;
        int h0 = 174;

        for (int c = 0; c < 3; c++)
            for (int i = 0; i < 5; i++) {
                g2d.drawImage(imgShadow, left + c * 70, top + i * 35, 20);
            }

        for (int c = 0; c < 4; c++) {
            g2d.drawImage(imgLight, c * 44, top, 36);
            g2d.drawImage(imgLight, c * 44, top + h0, 20);
        }

        for (int i = 0; i < 5; i++) {
            g.drawImage(imgLight, left, i * 44, 24, 90);
            // 17 + 36 + 80 + 26 = 159 is the right column. Rotations of 90 and 270 degrees turn
            // the horizontal strip into the side borders. Four 44-pixel tiles span 176 pixels
            // across.
            g.drawImage(imgLight, left + w0 + 80 + 26, i * 44, 20, 270);
        }

        // The anchors are MIDP Graphics flags: 6 is VCENTER|LEFT, 10 is VCENTER|RIGHT, 17 is
        // TOP|HCENTER, 33 is BOTTOM|HCENTER, 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT and 24 is
        // TOP|RIGHT.
        g2d.drawImage(cornerLeft, 0, screenHeight >> 1, 6);
        g.drawImage(cornerLeft, screenWidth, screenHeight >> 1, 10, DirectGraphics.FLIP_HORIZONTAL);
        g2d.drawImage(cornerTop, screenWidth >> 1, 0, 17);
        g2d.drawImage(cornerBottom, screenWidth >> 1, screenHeight, 33);
        g2d.drawImage(cornerTopLeft, 0, 0, 20);
        g.drawImage(cornerTopLeft, 0, screenHeight, 36, 90);
        g.drawImage(cornerTopLeft, screenWidth, screenHeight, 40, 180);
        g.drawImage(cornerTopLeft, screenWidth, 0, 24, 270);
        g2d.drawImage(imgIce, screenWidth >> 1, 19, 17);
        g2d.drawImage(boundImage, screenWidth >> 1, 63, 17);
        g2d.drawImage(boundImage, screenWidth >> 1, 112, 17);
        g2d.drawImage(boundImage, 108, 163, 20);
        g2d.drawImage(boundImage, 20, 163, 20);

        // The clip window is 25 by 14. With the image drawn at (96, 57), image pixels x 24..49 and
        // y 112..126 show through, which is the ninth 14-pixel row. The second window picks the
        // same row at x 0..25.
        g2d.setClip(120, 169, 25, 14);
        g2d.drawImage(imgMagic, 96, 57, 20);

        g2d.setClip(32, 169, 25, 14);
        g2d.drawImage(imgMagic, 32, 57, 20);
    }

    public void buildOverlay() {
        imgPortrait = Image.createImage(screenWidth, screenHeight);
        Graphics g2d = imgPortrait.getGraphics();

        DirectGraphics g = DirectUtils.getDirectGraphics(g2d);

        int left = 17;
        int top = 17;
        int w0 = 36;
        int h0 = 174;

        g2d.setColor(11901834);
        g2d.fillRect(0, 0, screenWidth, screenHeight);

        for (int i2 = 0; i2 < 4; i2++) {
            g2d.drawImage(imgLight, i2 * 44, top, 36);
            g2d.drawImage(imgLight, i2 * 44, top + h0, 20);
        }
        for (int i3 = 0; i3 < 5; i3++) {
            g.drawImage(imgLight, left, i3 * 44, 24, 90);
            g.drawImage(imgLight, left + w0 + 80 + 26, i3 * 44, 20, 270);
        }
        g2d.drawImage(cornerLeft, 0, screenHeight >> 1, 6);
        g.drawImage(cornerLeft, screenWidth, screenHeight >> 1, 10, DirectGraphics.FLIP_HORIZONTAL);
        g2d.drawImage(cornerTop, screenWidth >> 1, 0, 17);
        g2d.drawImage(cornerBottom, screenWidth >> 1, screenHeight, 33);
        g2d.drawImage(cornerTopLeft, 0, 0, 20);
        g.drawImage(cornerTopLeft, 0, screenHeight, 36, 90);
        g.drawImage(cornerTopLeft, screenWidth, screenHeight, 40, 180);
        g.drawImage(cornerTopLeft, screenWidth, 0, 24, 270);
        g2d.drawImage(imgIce, screenWidth >> 1, 19, 17);
        g2d.drawImage(boundImage, 108, 163, 20);

        g2d.setClip(120, 169, 25, 14);
        g2d.drawImage(imgMagic, 96, 57, 20);
    }

    public void releaseLevelData() {
        this.frameTable = null;
        this.actorData = null;
    }

    public void prevPage() {
        if (dialogStep > 0) dialogStep--;
    }

    public void nextPage() {
        dialogStep++;
    }

    // Draws the current page of wrapped lines
    public void drawLines(Graphics g, int x, int y) {
        // Callers leave narrow clips behind, so the clip is reset to the full screen.
        g.setClip(0, 0, screenWidth, screenHeight);
        String str = "";

        if (dialogStep * healthMax > flashTimer) {
            dialogStep = flashTimer / healthMax;
        }

        int line = dialogStep * healthMax;
        while (line < (dialogStep + 1) * healthMax) {
            if (line > flashTimer) {
                break;
            }
            g.drawString(lines[line], x, y + ((line - dialogStep * healthMax) * (fontHeight + 2)), 20);
            line++;
        }
    }

    // Splits text into lines that fit within maxWidth
    public void wrapText(String text, int maxWidth) {
        for (int k = 0; k < lines.length; k++)
            lines[k] = "";

        charPos = 0;
        flashTimer = 0;

        // Each character is appended first and the width checked after, so the character that
        // overflows stays on its line. A line may therefore run one glyph past maxWidth - 10. The
        // lines array has 80 slots, so the text must wrap to at most 80 lines.
        while (charPos < text.length()) {
            if (text.charAt(charPos) == '\n') {
                flashTimer++;
            } else {
                lines[flashTimer] = lines[flashTimer] + text.charAt(charPos);
                if (font.stringWidth(lines[flashTimer]) > maxWidth - 10) {
                    flashTimer++;
                    // A newline right after an automatic wrap is skipped, so it does not leave an
                    // empty line.
                    if (charPos + 1 < text.length() && text.charAt(charPos + 1) == '\n') {
                        charPos++;
                    }
                }
            }
            charPos++;
        }

        // Every new text starts on the first page. Empty text leaves flashTimer at 0 and one empty
        // line.
        dialogStep = 0;
    }

    public void fillQuad(Graphics g, int x, int y, int w, int h, int color) {
        DirectUtils.getDirectGraphics(g).fillPolygon(new int[]{x, x + w, x + w, x}, 0, new int[]{y, y, y + h, y + h}, 0, 4,
                color);
    }

    /**
     * Align 0 grows the bands from nothing as frameCount rises. Align 1 starts at a quarter of the
     * screen and shrinks them. The edge bands plus the doubled centre bands cover the whole screen
     * once hx reaches screenWidth / 4. At frameCount 0, align 0 covers nothing and align 1 covers
     * everything.
     */
    void drawFrame(Graphics g, int align) {
        int hx = 0, hy = 0;

        if (align == 0) {
            hx = 5 * frameCount;
            hy = 6 * frameCount;
        } else {
            hx = (screenWidth >> 2) - 5 * frameCount;
            hy = (screenHeight >> 2) - 6 * frameCount;
        }

        g.setColor(7098145);
        g.fillRect(0, 0, hx, screenHeight);
        g.fillRect(0, 0, screenWidth, hy);
        g.fillRect((screenWidth >> 1) - hx, 0, 2 * hx, screenHeight);
        g.fillRect(screenWidth - hx, 0, hx, screenHeight);
        g.fillRect(0, (screenHeight >> 1) - hy, screenWidth, 2 * hy);
        g.fillRect(0, screenHeight - hy, screenWidth, hy);

        // These lines trace the inner edges of the four panels left between the bands.
        g.setColor(4794624);

        g.drawLine(0, (screenHeight >> 1) - hy, (screenWidth >> 1) - hx, (screenHeight >> 1) - hy);
        g.drawLine(hx, 0, hx, (screenHeight >> 1) - hy);
        g.drawLine(hx, hy, screenWidth - hx, hy);
        g.drawLine((screenWidth >> 1) - hx, hy, (screenWidth >> 1) - hx, screenHeight - hy);
        g.drawLine((screenWidth >> 1) + hx, hy, (screenWidth >> 1) + hx, screenHeight - hy);
        g.drawLine(screenWidth - hx, 0, screenWidth - hx, (screenHeight >> 1) - hy);
        g.drawLine((screenWidth >> 1) + hx, (screenHeight >> 1) - hy, screenWidth, (screenHeight >> 1) - hy);
        g.drawLine(0, (screenHeight >> 1) + hy, (screenWidth >> 1) - hx, (screenHeight >> 1) + hy);
        g.drawLine(hx, (screenHeight >> 1) + hy, hx, screenHeight);
        g.drawLine(hx, screenHeight - hy, screenWidth - hx, screenHeight - hy);
        g.drawLine(screenWidth - hx, (screenHeight >> 1) + hy, screenWidth - hx, screenHeight);
        g.drawLine((screenWidth >> 1) + hx, (screenHeight >> 1) + hy, screenWidth, (screenHeight >> 1) + hy);
    }

    public void drawOverlay(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(7098145);

        if (mode == 3) {
            // Taken together, these nested tests draw the frame only when moveSpeed is 4.
            if (moveSpeed != 0 && moveSpeed != 1 && moveSpeed != 2 && moveSpeed != 3) {
                if (moveSpeed == 4) {
                    drawFrame(g, 0);
                }
            }
        } else if (mode == 2) {
            g.fillRect(0, 0, screenWidth, screenHeight);
            String info = "载入中.....";
            if (stage == 1 && dialogCount % 3 == 1) {
                info = chapterTitles[(dialogCount / 3)];
            }
            drawOutlinedText(g, info, screenWidth - font.stringWidth(info) >> 1,
                    screenHeight - 15 >> 1, 38655, 15198183);
        } else if (mode == 1) {
            if (moveSpeed != 0 && moveSpeed != 1 && moveSpeed != 2 && moveSpeed != 3) {
                if (moveSpeed == 4) {
                    drawFrame(g, 1);
                }
            }
        }
    }

    // Text with a one-pixel outline; x == 999 centres it horizontally
    public void drawOutlinedText(Graphics g, String text, int x, int y,
                                 int shadowColor, int textColor) {
        // 999 is the centring sentinel, so a literal x of 999 cannot be used. The shift binds
        // looser than the minus, so this is (screenWidth - width) / 2.
        if (x == 999) {
            x = screenWidth - font.stringWidth(text) >> 1;
        }

        g.setClip(0, 0, screenWidth, screenHeight);
        // Four copies offset by one pixel in the shadow colour form the outline, and the text
        // colour goes on top.
        g.setColor(shadowColor);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x, y + 1, 20);

        g.setColor(textColor);
        g.drawString(text, x, y, 20);
    }

    public void drawText(Graphics g, String text, int x, int y) {
        drawOutlinedText(g, text, x, y, 0, 16777215);
    }

    public void resetInput() {
        gameLost = false;
        inMenu = false;
        gameOver = true;
        moving = false;
    }

    public void initLevel(int level) {
        score = 0;
        cacheSize = 1;
        lives = 3;
        health = 30;
        ammo = new int[]{3, 3, 3, 3};
        cacheIndex = 0;
        damage = 0;
        currentLevel = -1;
        dialogCount = level;
        pendingCount = 0;
        active = true;

        // clipRect must already be allocated before this loop runs.
        for (int i = 0; i < clipRect.length; i++) {
            clipRect[i] = 0;
        }

        paused = false;
        textShown = false;
        dialogVisible = false;
        levelDone = false;
        extraFlagC = false;
    }

    public void paint(Graphics g) {
        try {
            g.setFont(font);
            g.setColor(255, 255, 255);

            // Mode 3 skips the background, and modes 2 and 3 skip the screen itself; only the
            // overlay paints in those passes. Order matters: overlay, then pause dimming, then the
            // badge, each on top of the last.
            if (mode != 3) {
                drawBackground(g);
            }

            if (mode != 2 && mode != 3) {
                if (screenState == -3) {
                    drawSplash(g);
                } else if (screenState == -2) {
                    drawLogo(g);
                } else if (screenState == -1) {
                    drawWarning(g);
                } else if (screenState == 0) {
                    drawLoading(g);
                } else if (screenState == 3) {
                    drawMenu(g);
                } else if (screenState == 8) {
                    drawDialog(g);
                } else if (screenState != 6) {
                    if (screenState == 7) {
                        drawMainBackdrop(g);
                    } else if (screenState == 10) {
                        drawOnOffMenu(g);
                    } else if (screenState == 11) {
                        drawScoreboard(g);
                    } else if (screenState == 888) {
                        g.setColor(0);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(endingImage, (screenWidth - endingImage.getWidth()) / 2, (screenHeight - endingImage.getHeight()) / 2, 20);
                    } else if (screenState == 1) {
                        renderFrame(g);
                    }
                }
            }

            if (mode != 0) {
                drawOverlay(g);
            }

            if (moving) {
                g.setClip(0, 0, screenWidth, screenHeight);
                // -2147483648 is 0x80000000, which is black at half alpha. It goes through
                // fillQuad because fillPolygon on DirectGraphics takes an ARGB colour. This dims
                // the finished frame under the pause text, which reads "game paused" and "press
                // the right soft key to continue".
                fillQuad(g, 0, 0, screenWidth, screenHeight, -2147483648);
                drawOutlinedText(g, "游戏暂停中", 999, (screenHeight / 2) - 25, 16777215,
                        255);
                drawOutlinedText(g, "按右功能键继续", 999, screenHeight / 2, 16777215,
                        255);
            }

            // The badge appears only while blinkTick is odd.
            if (blinkTick % 2 > 0) {
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawImage(demoImage, screenWidth - demoImage.getWidth() - 2, 0, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawBackground(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (screenState == 1) {
            g.setColor(0);
        } else {
            g.setColor(16777215);
        }
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void drawSplash(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(imgFont, screenWidth - imgFont.getWidth() >> 1, screenHeight - imgFont.getHeight() >> 1, 20);
    }

    public void drawLogo(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(imgEnemy, screenWidth >> 1, screenHeight >> 1, 3);
    }

    public void drawWarning(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(imgHero, screenWidth >> 1, 52, 17);
    }

    public void drawLoading(Graphics g) {
        g.setColor(7098145);
        g.fillRect(0, 0, screenWidth, screenHeight);
        String info = "载入中.....";
        if (stage == 1 && dialogCount % 3 == 1) {
            info = chapterTitles[(dialogCount / 3)];
        }
        int midX = screenWidth - font.stringWidth(info) >> 1;
        int midY = screenHeight - 15 >> 1;
        drawOutlinedText(g, info, midX, midY, 38655, 15198183);

        // barStep cycles through 0 to 6, one step per paint, so the bar animates only while
        // repaints keep coming.
        if (barStep >= 6) {
            barStep = 0;
        } else {
            barStep++;
        }

        // Loading bar
        Rect bar = new Rect(screenWidth - 70 >> 1, midY + 20, 70, 8);
        g.setColor(255, 255, 255);
        g.fillRect(bar.x - 1, bar.y - 1, bar.width + 2, bar.height + 2);
        g.setColor(255, 2, 2);
        g.fillRect(bar.x, bar.y, bar.width, bar.height);

        // Four 10-pixel blocks, darkest in front, trail the head at barStep. Math.max stacks the
        // trailing ones at the left edge at first. At barStep 6 they sit at 30, 40, 50 and 60, and
        // the last one ends at 70, the bar width.
        g.setColor(220, 7, 7);
        g.fillRect(bar.x + 10 * Math.max(barStep - 3, 0), bar.y, 10, 8);

        g.setColor(190, 6, 6);
        g.fillRect(bar.x + 10 * Math.max(barStep - 2, 0), bar.y, 10, 8);

        g.setColor(162, 5, 5);
        g.fillRect(bar.x + 10 * Math.max(barStep - 1, 0), bar.y, 10, 8);

        g.setColor(130, 5, 5);
        g.fillRect(bar.x + 10 * barStep, bar.y, 10, 8);
    }

    public void drawMenu(Graphics g) {
        int x = 0, y = 0;

        g.drawImage(imgEffects, 0, 0, 20);

        y = 155;

        g.drawImage(bannerImage, screenWidth >> 1, y, 17);

        y += 7;

        x = 21;

        int mx = 129;

        // The selected arrow bounces outwards
        if (menuCursor == 1) x -= (animCounter < 4 ? animCounter : 6 - animCounter);
        else if (menuCursor == 2) mx += (animCounter < 4 ? animCounter : 6 - animCounter);

        g.drawImage(arrowImage, x, y, 20);
        g.drawImage(arrowImage, mx, y, 20);

        x = (screenWidth >> 1) - 25;
        y = 155 + 7;
        // Only one 14-pixel row of imgMagic shows through this clip. cursorMap picks the row, so
        // selectedIndex must be 0 to 8.
        g.setClip(x, y, 50, 14);

        // While gameOver is set, row 1 is shown in place of row 0.
        if (gameOver && cursorMap[selectedIndex] == 0)
            g.drawImage(imgMagic, screenWidth >> 1, y - 14, 17);
        else
            g.drawImage(imgMagic, screenWidth >> 1, y - cursorMap[selectedIndex] * 14, 17);
    }

    public void drawDialog(Graphics g) {
        g.drawImage(imgPortrait, 0, 0, 20);

        int x = 0, y = 0;

        int left = 17;
        int top = 17;
        int w9 = 66;
        int h9 = 53;

        g.setColor(12165003);
        // The outer box is 132 by 107. The inner fill is inset by 2 pixels on each side, making it
        // 128 by 103.
        g.fillRect((screenWidth >> 1) - w9, (screenHeight >> 1) + 2 - h9, w9 * 2,
                107);
        g.setColor(8805709);
        g.fillRect((screenWidth >> 1) - w9 + 2, (screenHeight >> 1) + 2 - h9 + 2, w9 * 2 - 4,
                103);

        g.setColor(16777215);
        x = (screenWidth >> 1) - 25;
        y = 30;
        g.setClip((screenWidth >> 1) - 25, y, 49, 14);
        g.drawImage(imgMagic, x, y - 14 * cursorMap[selectedIndex], 20);

        drawLines(g, left + 8 + 9, top + 31 + 9);

        // Blinking scroll arrows when more pages exist
        if (dialogStep > 0 && frameCounter % 2 == 0) {
            x = 85;
            y = 48;
            // The up arrow shows image rows 0 to 5. The down arrow below is drawn at y 155 but
            // clipped from y 160, so it shows rows 5 to 10 of the same image. Both arrows blink on
            // even frameCounter values.
            g.setClip(x, y, 7, 6);
            g.drawImage(imgSkill, x, y, 20);
        }

        if ((dialogStep + 1) * healthMax < flashTimer && frameCounter % 2 == 0) {
            x = 85;
            y = 155;
            g.setClip(x, 160, 7, 6);
            g.drawImage(imgSkill, x, y, 20);
        }
    }

    public void drawMainBackdrop(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int left = 17;
        int top = 17;
        int w0 = 36;

        for (int h = 0; h < 3; h++) {
            for (int j = 0; j < 5; j++) {
                g.drawImage(imgShadow, left + h * 70, top + j * 35, 20);
            }
        }

        for (int h = 0; h < 4; h++) {
            g.drawImage(imgLight, h * 44, top, 36);
            g.drawImage(imgLight, h * 44, top + 174, 20);
        }

        for (int i = 0; i < 5; i++) {
            dg.drawImage(imgLight, left, i * 44, 24, 90);
            dg.drawImage(imgLight, left + w0 + 80 + 26, i * 44, 20, 270);
        }

        g.drawImage(cornerLeft, 0, screenHeight >> 1, 6);
        dg.drawImage(cornerLeft, screenWidth, screenHeight >> 1, 10, DirectGraphics.FLIP_HORIZONTAL);
        g.drawImage(cornerTop, screenWidth >> 1, 0, 17);
        g.drawImage(cornerBottom, screenWidth >> 1, screenHeight, 33);
        g.drawImage(cornerTopLeft, 0, 0, 20);
        dg.drawImage(cornerTopLeft, 0, screenHeight, 36, 90);
        dg.drawImage(cornerTopLeft, screenWidth, screenHeight, 40, 180);
        dg.drawImage(cornerTopLeft, screenWidth, 0, 24, 270);

        g.drawImage(imgIce, screenWidth >> 1, 60 - 41, 17);

        g.drawImage(boundImage, screenWidth >> 1, 93, 17);

        // The first draw defaults to the left option looking selected. After that, a menuCursor
        // other than 1 or 2 keeps the previous pair.
        if (imgDoor == null || imgChest == null) {
            imgDoor = buttonImage;
            imgChest = imgArrow;
        }

        top = 100;
        left = 42;
        int right = 119;

        // The chosen option is highlighted and bounces outwards
        if (menuCursor == 1) {
            left -= (animCounter < 4 ? animCounter : 6 - animCounter);
            imgDoor = buttonImage;
            imgChest = imgArrow;
        } else if (menuCursor == 2) {
            right += (animCounter < 4 ? animCounter : 6 - animCounter);
            imgDoor = imgArrow;
            imgChest = buttonImage;
        }

        g.drawImage(imgDoor, left, top, 20);
        g.drawImage(imgChest, right, top, 20);

        g.drawImage(boundImage, 108, 163, 20);
        g.drawImage(boundImage, 20, 163, 20);

        g.setClip(120, 169, 25, 14);
        g.drawImage(imgMagic, 96, 57, 20);

        g.setClip(32, 169, 25, 14);
        g.drawImage(imgMagic, 32, 57, 20);

        g.setClip((screenWidth >> 1) - 25, 30, 49, 14);
        g.drawImage(imgMagic, (screenWidth >> 1) - 25, 30 - cursorMap[selectedIndex] * 14, 20);

        // Up to two digits are drawn, centred about 6 pixels apart, so optionIndex must stay below
        // 100.
        if (optionIndex < 10) {
            drawDigit(g, (screenWidth >> 1) - 3, 102, optionIndex);
        } else {
            int tens = optionIndex / 10;
            int units = optionIndex % 10;
            drawDigit(g, (screenWidth >> 1) - 3 - 3, 102, tens);
            drawDigit(g, (screenWidth >> 1) - 3 + 3, 102, units);
        }
    }

}
