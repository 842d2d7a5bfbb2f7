import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * FullCanvas, from the Nokia UI API, draws over the whole display with no soft-key command area,
 * so any on-screen labels have to be drawn by this class.
 * <p>
 * The level lives in parallel per-actor arrays indexed by actor number; actor 0 is the player, the
 * one the others chase and strike. frameTable[2] stores 4 shorts per object: [0] type (negative
 * means empty or removed), [1] x, [2] y; entityOffsets[i] points at actor i's group, and screen x
 * is always world x minus scrollX.
 * <p>
 * Actors are drawn from packed part records of seven shorts: the image id passed to loadImage, the
 * x and y offset from the actor origin, the source x and y inside the image, then width and height.
 * A part is drawn by clipping to its on-screen rectangle and drawing the whole image shifted back
 * by the source offset, so only that region shows.
 */
public class SpriteCanvas extends FullCanvas {
    /**
     * Allocated once at 10240 bytes when the canvas is built; any data written into it has to fit
     * in that size.
     */
    byte[] frameBuffer = new byte[10240];
    /**
     * Read once when the object is built, so later size changes reach neither the culling test nor
     * the full-screen clip.
     */
    /* -- resolution -- */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int blinkTick = 0;
    private DataInputStream packStream;
    /**
     * Starts as an empty string rather than null, so openResourcePack can compare it before any
     * pack is opened.
     */
    private String packPath = "";
    private String[] resourceNames;
    private int[] resourceOffsets;
    private short[] resourceSizes;
    private int readPosition;
    protected int screenState = -3;
    protected int nextStage = -1;
    protected int transitionPhase = 0;
    protected int transitionFrame = 0;
    protected int transitionKind = 4;
    protected int barStep = 0;
    protected int loadingTarget = 0;
    /**
     * These three references stay null until something assigns them, so no drawing or input code
     * may use them before setup has run.
     */
    Game game;
    GameThread engine;
    Display display;
    int selectedIndex = 0;
    String[] mainMenuItems = {"\u5f00\u59cb\u6e38\u620f", "\u58f0\u97f3\u8bbe\u7f6e", "\u5173\u5361\u9009\u62e9",
         "\u96be\u5ea6\u9009\u62e9", "\u6e38\u620f\u6392\u884c", "\u6e38\u620f\u5e2e\u52a9",
         "\u5bfb\u5b9d\u884c\u52a8", "\u9000\u51fa\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f"};
    /**
     * Holds nine distinct values from 0 to 8, one for each of the nine entries in mainMenuItems, so
     * every cursor position reaches a different item. Adding or removing a menu item means editing
     * this table too, or a lookup runs past one of the arrays.
     * Maps selectedIndex to a row in the menuImage strip.
     */
    int[] cursorMap = {0, 5, 6, 3, 7, 2, 4, 1, 8};
    int menuCursor = 0;
    int optionIndex = 0;
    /**
     * Fixed at 80 slots; storing an 81st line throws ArrayIndexOutOfBoundsException, so anything
     * that fills this array must stop at 80.
     */
    String[] lines = new String[80];
    int charPos = 0;
    int lastLine = 0;
    int pageIndex = 0;
    int linesPerPage = 6;
    Image imgBackground;
    Image mboxImage;
    Image xinreliImage;
    Image simlifeImage;
    Image endingImage;
    Image demoImage;
    Image menuImage;
    Image logoImage;
    Image imgLogo;
    Image arrowImage;
    Image upDownImage;
    Image bannerImage;
    Image imgBoss;
    Image cornerBottom;
    Image cornerTopLeft;
    Image cornerTop;
    Image cornerLeft;
    Image boundImage;
    Image titleImage;
    Image bg3Image;
    Image bg4Image;
    Image optionSelectedImage;
    Image optionUnselectedImage;
    Image fallbackImage;
    Image leftOptionImage;
    Image rightOptionImage;
    // background image
    Image backgroundImage;
    Image overlayImage;
    public String storyText = "      \u7f57\u7279\u5e1d\u4e9a\u5e1d\u56fd\u662f\u5927\u9646\u4e0a\u6700\u5f3a\u5927\u7684\u56fd\u5bb6\u3002\u5728\u7f57\u7279\u5e1d\u4e9a\u738b\u4e0e\u5927\u90aa\u795e\u7684\u5bf9\u6297\u4e2d\u5f97\u5230\u4e86\u4e00\u4e2a\u5947\u5f02\u7684\u5a74\u513f\uff0c\u4ed6\u5c31\u662f\u73b0\u5728\u7684\u7f57\u7279\u5e1d\u4e9a\u5927\u738b\u5b50\u2014\u2014\u7d22\u5c14\u3002\u800c\u5728\u8fd9\u7247\u4eba\u7c7b\u3001\u7cbe\u7075\u3001\u517d\u65cf\u3001\u9b54\u65cf\u5171\u540c\u751f\u6d3b\u7684\u5927\u9646\u4e0a\uff0c\u7f57\u7279\u5e1d\u4e9a\u5e1d\u56fd\u7684\u5efa\u7acb\u53ea\u4e0d\u8fc7\u7ed9\u4e86\u4eba\u7c7b\u4e00\u4e2a\u77ed\u6682\u7684\u5b89\u5b81\u548c\u6682\u65f6\u7684\u6816\u606f\u5730\u3002\u968f\u7740\u9b54\u65cf\u548c\u517d\u65cf\u7684\u91cd\u65b0\u5d1b\u8d77\uff0c\u7f57\u7279\u5e1d\u4e9a\u5e1d\u56fd\u6ce8\u5b9a\u518d\u6b21\u9677\u5165\u65e0\u8fb9\u7684\u6050\u60e7\u548c\u6218\u4e71\u4e2d\u2026\u2026\n\u64cd\u4f5c\u8bf4\u660e\uff1a\n\u65b9\u5411\u952e\u63a7\u5236\u4e3b\u89d2\u56db\u5411\u79fb\u52a8\u3002\n5\u952e\u653b\u51fb\u3002\n7\u952e\u5207\u6362\u9b54\u6cd5\u3002\n9\u952e\u4f7f\u7528\u9b54\u6cd5\u3002\n1\u952e\u5de6\u8df3\u780d\n3\u952e\u53f3\u8df3\u780d\n\u5feb\u901f\u53cc\u51fb4\u952e\u6216\u5de6\u952e\u4e3a\u5411\u5de6\u51b2\u523a\u3002\n\u5feb\u901f\u53cc\u51fb6\u952e\u6216\u53f3\u952e\u4e3a\u5411\u53f3\u51b2\u523a\u3002\n\u9b54\u6cd5\u4ecb\u7ecd\uff1a\n\u5149\u9b54\u6cd5\uff1a\u53ec\u5524\u592a\u9633\u795e\uff0c\u5168\u5c4f\u5149\u675f\u653b\u51fb\uff0c\u4f46\u5a01\u529b\u8f83\u5c0f\u3002\n\u706b\u9b54\u6cd5\uff1a\u53ec\u5524\u706b\u795e\uff0c\u53d1\u5c04\u65e0\u654c\u706b\u7130\uff0c\u5a01\u529b\u5de8\u5927\u3002\n\u6c34\u9b54\u6cd5\uff1a\u53ec\u5524\u6c34\u795e\uff0c\u8d85\u5f3a\u4fdd\u547d\u62db\uff0c\u53ef\u5c06\u56db\u5468\u654c\u4eba\u5f39\u5f00\u3002\n\u5b9a\u8eab\u9b54\u6cd5\uff1a\u53d1\u51fa\u5f3a\u5927\u5149\u6ce2\uff0c\u5c06\u654c\u4eba\u5b9a\u4f4f\uff0c\u65b9\u4fbf\u6211\u65b9\u653b\u51fb\u3002\n\u5173\u4e8e: \n\u661f\u6cb3\nwww.studio.example\n\u5ba2\u670d\u7535\u8bdd\u53ca\u90ae\u7bb1\n010-55501234\nservice@studio.example\n\u5185\u5bb9\u63d0\u4f9b\n\u84dd\u6e56";
    public String skipText = "\u8df3 \u8fc7";
    /**
     * Seven titles, so valid indexes run from 0 to 6; an index taken from a stage counter must stay
     * within that range.
     */
    public String[] chapterTitles = {"\u7b2c\u4e00\u5e55 \u51fa\u9003", "\u7b2c\u4e8c\u5e55 \u5723\u7269",
         "\u7b2c\u4e09\u5e55 \u57ce\u5821\u5916\u7684\u6218\u573a", "\u7b2c\u56db\u5e55 \u91ce\u86ee\u5c9b",
         "\u7b2c\u4e94\u5e55 \u771f\u6b63\u7684\u5251\u5723", "\u7b2c\u516d\u5e55 \u706b\u9f99\u8bde\u751f",
         "\u7b2c\u4e03\u5e55 \u6700\u540e\u7684\u51b3\u6218"};
    int anyKeyPressed = 0;
    // key flags, 1 while the key is active
    int leftHeld = 0;
    int rightHeld = 0;
    int upHeld = 0;
    int downHeld = 0;
    int eventIndex = 0;
    int fireHeld = 0;
    int fireLatched = 0;
    int key0Held = 0;
    int key7Held = 0;
    int key9Held = 0;
    int key1Held = 0;
    int key3Held = 0;
    int upPressed = 0;
    int downPressed = 0;
    int leftPressed = 0;
    int rightPressed = 0;
    int leftSoftPressed = 0;
    int firePressed = 0;
    int rightSoftPressed = 0;
    int key0Pressed = 0;
    int key7Pressed = 0;
    int key9Pressed = 0;
    int key1Pressed = 0;
    int key3Pressed = 0;
    /**
     * slotNames and slotValues both hold five entries. If one is resized and the other is not, an
     * index shared between them runs past the end of the shorter array.
     * Five parallel score slots: slotNames[i] belongs to slotValues[i].
     */
    String[] slotNames = new String[5];
    int[] slotValues = new int[5];
    int startLevel = 1;
    /**
     * Fixed at 21 pixels and not derived from fontHeight, so choosing a larger font does not add
     * space between rows.
     */
    int rowHeight = 21;
    int keyPressed = 0;
    int keyHeld = 0;
    /* -- timers -- */
    //animation counter
    int frameCounter = 0;
    int animCounter = 0;
    /* -- game flags -- */
    public boolean dead = false;
    protected boolean gameLost = false;
    protected boolean inMenu = false;
    protected boolean enteringName = false;
    protected boolean showDialog = false;
    protected boolean loopRunning = true;
    protected boolean gamePaused = false;
    protected boolean gameOver = false;
    /**
     * The constants ask for a monospace face (32), bold style (1) and small size (8). The device
     * may return its closest match, so measure text with fontHeight and not with a fixed pixel
     * count.
     * Monospace, bold, small font.
     */
    Font font = Font.getFont(32, 1, 8);
    /**
     * Field initializers run in the order they are written, so this must stay below font; moving it
     * above would read a null font and throw while the canvas is being built.
     */
    int fontHeight = font.getHeight();
    private Random random = new Random();
    boolean ready = false;
    public int savedPage = 0;
    public boolean active2 = false;
    public boolean sceneTextShown = false;
    public boolean keyHelpShown = false;
    public String keyHelpText = "\u65b9\u5411\u952e\u63a7\u5236\u4e3b\u89d2\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8;\n\u63095\u952e\u653b\u51fb;\n\u63091\u952e\u5de6\u8df3\u780d;\n\u63093\u952e\u53f3\u8df3\u780d;\n\u53cc\u51fb4\u952e\u5f80\u5de6\u51b2\u523a;\n\u53cc\u51fb6\u952e\u5f80\u53f3\u51b2\u523a;\n\u63097\u952e\u5207\u6362\u9b54\u6cd5;\n\u63099\u952e\u4f7f\u7528\u9b54\u6cd5;";
    /**
     * Starts out null, unlike the other string fields, so readers must check it before taking its
     * length or indexing it.
     * Stays null until initTables fills it. Each call to initTables builds a new array and
     * replaces the old one.
     */
    public String[] dialogLines = null;
    /**
     * The 22 values rise steadily from 0 to 89. Being bytes, no entry can go above 127 without
     * wrapping to a negative number.
     * Start index in dialogLines of each dialog block. The next entry ends the block, so the last
     * entry only marks an end.
     */
    public byte[] dialogBlockStarts = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};
    /**
     * Several entries are -1, so any value read from this table has to be checked for a negative
     * before it is used as an array index.
     */
    public byte[] animTable = {0, -1, 2, 4, -1, 5, 7, -1, 8, 10, -1, 11, 13, -1, 14, 16, -1, 17, -1, -1, 19};
    public byte dialogBlock = 0;
    public byte dialogLine = 0;
    public byte animLoop = 0;
    public byte sceneKind = -1;
    public byte inputDelay = 0;
    public byte sceneStep = 0;
    /**
     * Actor indexes of the two companions used by the tutorial.
     */
    public int[] companionIndexes = new int[2];
    /**
     * Values sceneKind is compared with in updateScene.
     */
    public byte approachScene = 0;
    public byte defeatScene = 1;
    public byte storyScene = 2;
    /**
     * These ids are instance finals, not static, so each canvas carries its own copy. They run 0
     * to 18 with no gaps.
     */
    public final byte ANIM_IDLE = 0;
    public final byte ANIM_WALK = 1;
    public final byte ANIM_JUMP = 2;
    public final byte ANIM_ATTACK = 3;
    public final byte ANIM_HURT = 4;
    public final byte ANIM_FALL = 5;
    public final byte ANIM_LAND = 6;
    public final byte ANIM_DASH = 7;
    public final byte ANIM_GUARD = 8;
    public final byte ANIM_CROUCH = 9;
    public final byte ANIM_BLOCK = 10;
    public final byte ANIM_SPECIAL = 11;
    public final byte ANIM_THROW = 12;
    public final byte ANIM_KNOCKDOWN = 13;
    public final byte ANIM_RISE = 14;
    public final byte ANIM_TAUNT = 15;
    public final byte ANIM_WIN = 16;
    public final byte ANIM_LOSE = 17;
    public final byte ANIM_DEAD = 18;
    public final byte FACING_LEFT = 0;
    public final byte FACING_RIGHT = 1;
    public final byte FACING_UP = 2;
    public final byte FACING_DOWN = 3;
    public short[] layoutData;
    /**
     * Fixed capacity. Valid indexes are 0 to 127 here and 0 to 63 in effectImages, and anything
     * outside throws ArrayIndexOutOfBoundsException. Every slot is null until it is filled.
     */
    private Image[] fighterImages = new Image[128];
    private Image[] effectImages = new Image[64];
    /**
     * These four start as null. Indexing any of them before it is assigned throws
     * NullPointerException.
     */
    private short[] enemyTable = null;
    //object draw order, sorted by getBottomEdge
    private short[] drawOrder = null;
    private short[][] rowTable;
    // play-field limits: [0] left, [1] top, [2] right, [3] bottom, [4] steering line
    private short[] bounds = new short[5];
    public int scrollX2 = 8;
    public int scrollStep = 0;
    //column width in pixels
    private byte cellSize = 0;
    private byte layerMode = 0;
    private short[] spriteTable = null;
    // spawned object slots
    //Sprite array index of the first slot and number of slots that
    //are used for special effects like bombs and projectiles
    public short baseIndex = 0;
    /**
     * slotData below is sized from this value while the field initializers run in textual order.
     * It must stay declared above slotData; if it were declared after, it would still be 0 there
     * and slotData would get length 0.
     */
    public short slotCount = 30;
    /**
     * Auxiliary data for each effect slot: seven shorts per slot, indexed by slot - baseIndex, so
     * 7 * 30 = 210 entries. Assigning slotCount later does not resize this array.
     */
    public short[] slotData = new short[7 * slotCount];
    // animation frame of each actor
    private int[] frameIndex;
    protected Image currentImage;
    private int[] imageSize = new int[2];
    /**
     * This scratch pair is reused by every draw method for the x and y of the item being drawn.
     */
    private int[] origin = new int[2];
    private int actorCount;
    // level attributes
    /**
     * Horizontal scroll limits: [0] holds the previous limit and [1] the current one that
     * rightward moves may not pass.
     */
    private short[] scrollLimits = new short[2];
    // state whose animation each actor is playing
    private int[] playingStates;
    // sprite attributes
    // movement of each actor: 0 right, 1 left, 2 up, 3 down
    private int[] actorAction;
    private int[] partIndex;
    //how much health that sprite has
    private int[] actorHealth;
    /* -- data tables -- */
    /**
     * AI data, ACTOR_SLOTS ints per actor: [3] the next attack (or the knockback delay), [4] the
     * type to turn into, [5] the scene stage, [6] the AI mode.
     */
    public int[] actorData;
    public byte[] containerSize = new byte[] {18, 17};
    public byte[] magicSize = new byte[] {10, 10};
    public byte[] size152 = new byte[] {12, 14};
    public byte[] size153 = new byte[] {10, 10};
    /**
     * 127 is the largest value a byte holds. A larger literal in any byte[] table here needs a
     * cast and then wraps to a negative number.
     */
    public byte[] frameStep = new byte[] {0, 0, 0, 0, 0, 0, 1, 127, 1, 127};
    public byte[] animLengths150 = new byte[] {1, 1, 1, 1, 1, 1, 4};
    public byte[] state5Steps = new byte[] {3, 13, 7, 18, 8, 4, 0, 0, 0, 0};
    public byte[] partOffsets;
    public byte[] partBases = new byte[] {0, 10, 20, 22, 25};
    // player sprite size; [0] is the width
    public byte[] playerSize = new byte[] {37, 30};
    /**
     * The frame tables below are flat short arrays with seven values per row, so each length must
     * stay a multiple of 7. Shorts are needed because x positions reach 560 and row ends reach
     * 595, which is past the byte range.
     */
    public short[] bodyPartData = null;
    /**
     * Laid out as 7-short records, like most short tables in this class. These 28 values make 4
     * records, each starting with 130. Values like 130 and 304 exceed the byte range, which is why
     * these tables are short[] rather than byte[].
     */
    public short[] headPartData = new short[] {130, 0, 0, 0, 0, 0, 0, 130, 19, -23, 0, 0, 12, 23, 130, 2, -17, 34, 0, 45, 33, 130, 8, -23, 79, 0, 32, 45};
    public short[] armPartData = new short[] {129, -12, 6, 304, 147, 19, 23, 129, -7, -13, 88, 134, 32, 36, 129, 37, -15, 0, 127, 46, 43, 129, 37, -8, 46, 134, 41, 36};
    public short[] crouchFrames = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 14, -13, 90, 60, 52, 37, 129, 14, -13, 143, 60, 47, 30};
    public short[] state11Frames = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 19, 12, 299, 30, 63, 11, 129, 24, 12, 299, 41, 49, 11, 129, 0, 0, 0, 0, 0, 0};
    public short[] dashFrames = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 161, 7, -32, 0, 2, 53, 60, 161, 32, -21, 53, 12, 28, 51, 161, 35, -3, 80, 30, 25, 33};
    /**
     * 112 values, so 16 records of 7. Records that are zero apart from their leading 129 sit
     * between the filled ones, and the record count stays a multiple of 7.
     */
    public short[] state8Frames = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, -2, 21, 333, 147, 37, 8, 129, -17, 18, 148, 154, 88, 4, 129, 0, 21, 329, 155, 41, 8, 129, -42, 18, 124, 158, 112, 4, 129, 0, 22, 335, 163, 35, 7, 129, 0, 18, 167, 162, 70, 4, 129, 0, 0, 0, 0, 0, 0, 129, 23, 19, 187, 166, 47, 3, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0};
    public short[] bagPartData = new short[] {129, 0, 0, 0, 0, 0, 0, 129, -6, 23, 0, 90, 62, 11, 129, -12, 15, 0, 101, 69, 12, 129, -11, 23, 0, 113, 73, 11, 129, -6, 12, 73, 100, 69, 20, 129, -9, 20, 73, 120, 65, 14, 129, -10, 10, 142, 91, 74, 20, 129, -11, 19, 142, 111, 73, 15, 129, -17, 5, 216, 93, 73, 23, 129, -14, 7, 215, 116, 82, 27, 129, -10, 10, 142, 91, 74, 20, 129, -11, 19, 142, 111, 73, 15, 129, -6, 12, 73, 100, 69, 20, 129, -9, 20, 73, 120, 65, 14, 129, -10, 10, 142, 91, 74, 20, 129, -11, 19, 142, 111, 73, 15, 129, -17, 5, 216, 93, 73, 23, 129, -14, 7, 215, 116, 82, 27};
    public short[] state17Frames = new short[] {129, 2, 19, 161, 127, 12, 13, 129, 3, 23, 173, 128, 24, 12, 129, 5, 26, 161, 144, 38, 9, 129, 27, 21, 199, 138, 17, 15};
    public short[] dataD;
    public short[] blockFrames = new short[] {144, 0, 0, 0, 0, 0, 0, 144, 18, 25, 5, 6, 15, 5, 144, 16, 25, 3, 0, 19, 6, 144, 12, 25, 0, 15, 27, 6};
    public byte[] flagData = new byte[] {0, -20, -25, 0, 0, 0};
    public byte[] state12Steps = new byte[] {0, 6, 8, 0, 0, 0};
    public byte[] animData = new byte[] {3, 2, 1, 3, 3, 3};
    public short[] rectTable = new short[] {160, 15, 17, 0, 0, 21, 15, 160, 15, 17, 21, 0, 21, 15, 160, 0, 0, 0, 0, 0, 0};
    public short[] curveTable = new short[] {157, 29, 7, 0, 0, 16, 16};
    //6 shorts per frame; [4] width, [5] height
    public short[] animRects = new short[] {0, 0, 296, 86, 31, 7, 0, 0, 289, 93, 45, 12, 0, 0, 297, 106, 61, 15};
    public byte[] codeData = new byte[] {40, 20, 40, 30, 40, 40};
    public byte[] animIndexMap = new byte[] {0, 1, 2, 1, 3, 4, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            49, 49, 49, 49, 49, 49, 49, 7, 7, 48, 48, 48, 48, 48, 48, 48, 48, 64, 65, 66, 67, 21, 22, 22, 22, 4, 24,
            33, 33, 33, 33, 33, 33, 18, 19, 20, 20, 8, 16, 17, 17, 32, 33, 33, 32, 9, 5, 6, 25, 25, 25, 8, 24, 25,
            25, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23,
            3, 4};
    /**
     * 19 entries, the same count as the ANIM_ ids 0 to 18.
     */
    public byte[] animLengths129 = new byte[] {4, 2, 2, 24, 7, 10, 4, 4, 8, 4, 4, 4, 6, 4, 5, 7, 9, 4, 2};
    //hit boxes, 4 values per attack key
    public byte[] collisionBoxes = new byte[] {39, -20, 54, 20, 37, 17, 72, 22, 44, -13, 78, 26, 37, -10, 67, 24, 48, 17, 69, 23, -23, 5, 72, 42};
    public byte[] stepTable;
    public short[] partRectsB;
    public short[] extraRectsB;
    public short[] partRectsA;
    public short[] altRects = new short[] {160, 9, 34, 0, 0, 21, 15, 160, 9, 34, 21, 0, 21, 15};
    public short[] extraRectsA;
    public short[] overlayRects;
    /**
     * Records of 4 bytes. The third byte of records 3 to 11 (21, 13, 6, 13, 9, 4, 2, 2, 2) equals
     * arcHeights set in the constructor. childOffsets holds the same 48 bytes in a separate array,
     * so an edit here does not reach it.
     */
    public byte[] arcPoints = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 5, 30, 21, 0, 9, 30, 13, 0, 12, 30, 6, 0, 9, 30, 13, 0, 10, 30, 9, 0, 13, 30, 4, 0, 14, 30, 2, 0, 14, 30, 2, 0, 14, 30, 2, 0};
    /**
     * These ints are negative because their top bit is set. arcColors, arcTints, lineColors,
     * arcStrokeColors and beamColors hold the same three values, but each one is its own array
     * object, and changing one leaves the others as they were.
     */
    public int[] arcColorIndices = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcBounds = new byte[] {0, 0, 0, 0, -10, 6, 54, 14, -18, 2, 71, 12, -33, -4, 101, 11};
    /**
     * colorTable, arcColors2, strokeColors, arcColorPair and glowColors hold these same two values
     * in separate arrays.
     */
    public int[] arcColors3 = new int[] {10288119, 13041663};
    public byte[] frameSequence131 = new byte[] {0, 1, 2, 1, 4, 5, 6, 3, 3, 3, 3, 3, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 3, 3, 8, 8, 8, 8, 8, 8, 8, 8, 16, 17, 18, 19, 7, 7};
    public byte[] animLengths131 = new byte[] {4, 3, 4, 4, 24, 10, 4, 2};
    public byte[] indexMap;
    public short[] partRectsC;
    public short[] primaryRects;
    public short[] lowerRects = new short[] {155, 32, 4, 0, 0, 8, 29, 155, 29, -1, 8, 0, 18, 23, 155, -9, -6, 26, 0, 33, 40, 155, -44, -4, 59, 0, 44, 39, 155, -46, 20, 59, 39, 46, 15, 155, -46, 22, 59, 54, 46, 13, 155, -46, 27, 59, 67, 46, 8};
    public short[] upperRects;
    public short[] sideRects = new short[] {155, 0, 0, 0, 0, 0, 0, 155, -7, -1, 0, 42, 55, 36, 155, 5, 0, 0, 78, 28, 35, 155, -7, -1, 0, 42, 55, 36, 155, 5, 0, 0, 78, 33, 35, 155, -7, -1, 0, 42, 55, 36, 155, 5, 0, 0, 78, 33, 35, 155, 15, 0, 34, 77, 35, 35, 155, 15, 15, 70, 76, 31, 20, 155, 15, 27, 70, 96, 27, 9, 155, 0, 0, 0, 0, 0, 0};
    public byte[] animLengths132 = new byte[] {4, 4, 4, 4, 24, 10, 4, 2, 6, 10, 7};
    public byte[] attackBoxes = new byte[] {-11, 20, 22, 26, 5, 0, 32, 35, -46, 20, 0, 35};
    public short[] topRects;
    public byte[] hitSparkIds = new byte[] {0, 16, 17};
    //<Width, Height>
    public byte[] size133 = new byte[] {35, 35};
    public short[] bonusFrames2 = null;
    public short[] colTable = new short[] {133, 0, -8, 595, 0, 35, 8, 133, 0, -8, 595, 8, 35, 8};
    public short[] flipFrames = new short[] {133, 0, 0, 0, 0, 35, 25, 156, 11, 25, 0, 174, 15, 9, 156, 0, 0, 0, 0, 0, 0, 133, 0, 0, 0, 0,
            35, 25, 156, 11, 25, 15, 174, 47, 9, 156, 0, 0, 0, 0, 0, 0, 133, 0, 0, 0, 0, 35, 25, 156, 11, 25, 15,
            174, 47, 9, 156, 26, 20, 62, 168, 39, 14, 133, 0, 0, 0, 0, 35, 25, 156, 11, 25, 15, 174, 43, 9, 156, 27,
            26, 104, 175, 27, 8};
    //<X1, Y1, X2, Y2>
    public byte[] attackBox = new byte[] {-30, 20, 9, 34};
    public byte[] offsets = new byte[] {-27, -4, 38, 30};
    public short[] bonusFrames = new short[] {157, 16, 7, 0, 0, 16, 16};
    public short[] hopFrames = new short[] {13, -19, 131, 0, 8, 8, 7, -37, 150, 0, 23, 23, 7, -47, 150, 25, 23, 23};
    public short[] fadeBounds = new short[] {0, 0, 0, 0, 28, 123, 0, 0, 28, 0, 49, 163, 0, 97, 77, 0, 49, 81, 0, 84, 82, 85, 93, 79};
    public short[] hudIcons = new short[] {152, 55, 19, 10, 152, 65, 19, 10};
    // slot used as anchor for the line effect
    public int anchorSlot = 0;
    public byte[] hitBoxFrames;
    public short[] frameRecordsCp;
    public short[] baseFrames = new short[] {144, 7, 30, 6, 11, 13, 4, 144, 7, 30, 5, 6, 15, 5, 144, 5, 31, 3, 0, 19, 6};
    public short[] airFrames = new short[] {160, 4, 24, 0, 0, 21, 15, 160, 4, 24, 21, 0, 21, 15};
    public short[] barFrames = new short[] {140, 15, 7, 0, 0, 30, 8, 140, 12, 7, 3, 0, 27, 8, 140, 7, 7, 1, 0, 29, 8};
    public byte[] childOffsets = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 5, 30, 21, 0, 9, 30, 13, 0, 12, 30, 6, 0, 9, 30, 13, 0, 10, 30, 9, 0, 13, 30, 4, 0, 14, 30, 2, 0, 14, 30, 2, 0, 14, 30, 2, 0};
    public int[] arcIndexTable;
    public byte[] arcBounds3 = new byte[] {0, 0, 0, 0, -12, 6, 54, 14, -20, 2, 71, 12, -35, -4, 101, 11};
    public int[] colorTable = new int[] {10288119, 13041663};
    public byte[] animLengths135 = new byte[] {4, 4, 4, 4, 24, 5, 4, 3};
    public short[] counterFrames = new short[] {157, 17, 1, 0, 0, 16, 16};
    public byte[] attackOffsets2 = new byte[] {15, 7, 0, 0, 30, 8, 12, 7, 3, 0, 27, 8, 7, 7, 1, 0, 29, 8};
    public byte[] size134 = new byte[] {35, 35};
    public short[] bodyRects = null;
    public short[] altRectsB;
    public short[] deathFrames = new short[] {142, 0, 0, 0, 0, 0, 0, 142, 0, 0, 0, 0, 0, 0, 142, -15, 26, 23, 0, 16, 13, 142, -38, 27, 2, 14,
            37, 20, 142, -38, 25, 1, 34, 37, 22, 142, -38, 27, 2, 14, 37, 20, 142, -38, 25, 1, 34, 37, 22, 142, 0,
            0, 0, 0, 0, 0};
    public short[] tailRects = new short[] {129, 16, -60, 154, 134, 1, 19, 129, 15, -38, 155, 128, 3, 25, 129, 15, -16, 158, 142, 3, 11, 129, 12, -15, 134, 141, 9, 10, 129, 11, -16, 143, 140, 11, 13};
    public byte[] arcRects2 = new byte[] {0, 0, 0, 0, -10, 6, 54, 14, -18, 2, 71, 12, -33, -4, 101, 11};
    public int[] arcColors2 = new int[] {10288119, 13041663};
    public byte[] animLengths134 = new byte[] {4, 4, 4, 4, 24, 5, 4, 8};
    public short[] bodyAltRects = new short[] {157, -2, 8, 0, 0, 16, 16};
    public byte[] frameCache;
    /**
     * This holds one element, so its length is 1, not 0.
     */
    public byte[] emptyBytes = {0};
    //<Width, Height>
    public byte[] size136 = new byte[] {30, 30};
    public short[] bodyFrames136;
    public byte[] extraQ;
    public byte[] baseIndexTable = new byte[] {0, 4, 8, 12, 16, 17};
    public byte[] size137 = new byte[] {35, 35};
    public short[] ambientFrames = null;
    public byte[] linePoints;
    public int[] lineColors = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcBoxes;
    public int[] strokeColors = new int[] {10288119, 13041663};
    public byte[] emoteCodes = new byte[] {0, 1, 2, 1, 0, 3, 16, 17, 32, 32, 32, 32, 32, 32, 32, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 32, 64, 64, 64, 64, 64, 64, 64, 64, 80, 81, 82, 83, 18, 19, 19, 19,
            19, 19, 33, 34, 35, 48, 49, 50, 51};
    public byte[] animLengths137 = new byte[] {4, 4, 4, 4, 24, 10, 4, 6, 3, 4};
    public byte[] emoteRates = new byte[] {60, 50};
    public byte[] size138 = new byte[] {50, 50};
    public short[] bodyFrames138;
    public short[] blockFrameData = new short[] {138, 0, 0, 0, 0, 0, 0, 154, -7, -6, 0, 0, 57, 56, 138, -7, 10, 207, 229, 39, 40};
    // sprite locations
    private short[][] columnIndex; //column locations table per column in sprite array
    public byte[] arcRects = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 15, 50, 21, 0, 19, 50, 13, 0, 22, 50, 6, 0, 19, 50, 13, 0, 20, 50, 9, 0, 23, 50, 4, 0, 24, 50, 2, 0, 24, 50, 2, 0, 24, 50, 2, 0};
    public int[] arcStrokeColors = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcFrames = new byte[] {0, 0, 0, 0, -2, 6, 54, 14, -10, 2, 71, 12, -25, -4, 101, 11};
    public int[] arcColorPair = new int[] {10288119, 13041663};
    public byte[] dizzyCodes = new byte[] {0, 1, 2, 1, 0, 3, 16, 17, 18, 18, 18, 18, 18, 18, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 18, 18, 64, 64, 64, 64, 64, 64, 64, 64, 80, 81, 82, 83, 19, 19, 19, 19,
            19, 19, 19, 32, 33, 33, 34, 35, 49, 49, 49, 49, 49, 48, 50, 4, 4, 4, 4, 51, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] animLengths138 = new byte[] {4, 4, 4, 4, 24, 10, 4, 7, 3, 7, 7, 9};
    /* -- combat -- */
    public byte[] attackOffsets = new byte[] {0, 19, 23, 42, -7, 22, 23, 50, -20, 23, 65, 53};
    public short[] buffer = new short[16];
    //[2] width, [3] height
    public short[] bulletSize = new short[] {211, 210, 26, 21};
    /**
     * Six entries, stepping by 8 from -24 to 16.
     */
    //<X>
    public byte[] bounceOffsets = new byte[] {-24, -16, -8, 0, 8, 16};
    /**
     * Thirteen entries, stepping by 3 from -18 to 18. Index 6 is the 0 in the middle.
     */
    //<Y>
    public byte[] bounceSteps = new byte[] {-18, -15, -12, -9, -6, -3, 0, 3, 6, 9, 12, 15, 18};
    public short[] extraShortY;
    public short[] extraShortZ;
    public byte[] extraAL;
    public short[] bodyFrames2 = null;
    public short[] extraShortAB;
    public short[] altBounds = new short[] {160, 5, 17, 0, 0, 21, 15, 160, 5, 17, 21, 0, 21, 15};
    public short[] badgeBounds = new short[] {157, -11, 5, 0, 0, 16, 16};
    public short[] extraShortAE;
    public byte[] extraAN;
    public byte[] animLengths141 = new byte[] {4, 4, 4, 4, 24, 10, 4, 3};
    private int[] extraIntA;
    public byte[] idleBox;
    public byte[] walkBox;
    public byte[] jumpBox;
    public byte[] kickBox;
    public byte[] punchBox;
    public byte[] crouchBox;
    public byte[] dashBox;
    public byte[] guardBox;
    public byte[] throwBox;
    public byte[] tauntBox;
    public byte[] bossBox;
    public byte[] knifeBox;
    public byte[] runnerBox;
    public byte[] giantBox;
    public byte[] dogBox;
    public byte[] birdBox;
    public byte[] thugBox;
    public byte[] barrelBox;
    public byte[] crateBox;
    public byte[] bikerBox;
    public byte[] brawlerBox;
    public byte[] fencerBox;
    public byte[] archerBox;
    public byte[] lancerBox;
    public byte[] monkBox;
    public byte[] ninjaBox;
    public byte[] sumoBox;
    public byte[] rogueBox;
    public byte[] sentryBox;
    public byte[] captainBox;
    public byte[] chiefBox;
    public byte[] scoutBox;
    public byte[] dartBox;
    public byte[] pelletBox;
    public byte[] shardBox;
    public byte[] sparkBox;
    public byte[] flameBox;
    public byte[] smokeBox;
    public byte[] stoneBox;
    public byte[] coinBox;
    public byte[] attackBox131;
    public byte[] attackBox141;
    public byte[] attackBox134;
    public byte[] sightRange131;
    public byte[] sightRange141;
    /**
     * A static final int with a constant value is inlined into the classes that read it when they
     * are compiled, so changing it requires recompiling those classes as well.
     */
    private static final int MAX_LEVEL_COUNT = 30;
    protected int score;
    private int lives;
    //remaining player health
    private int health;
    private int cacheSize;
    //count per item type 146..149
    private int[] ammo;
    //currently selected item type
    private int cacheIndex;
    private int armorLevel;
    //cooldown tick after a hit
    private int attackDelay;
    public byte[] arcHeights;
    public int[] beamColors;
    public byte[] beamRects;
    public int[] glowColors;
    public byte[] bobOffsets;
    public byte respawnTimer;
    private Image[] extraImages;
    public int currentLevel;
    public int dialogCount;
    private int enemiesLeft;
    private boolean active;
    public byte[] extraAS2;
    public byte[] boundsSize;
    public byte activeIndex;
    /**
     * Static, so the flag is shared by every instance and keeps its value while the class stays
     * loaded; a newly built canvas starts with whatever the last one left here, not with false.
     */
    // pause condition
    public static boolean paused = false;
    public byte shakeTimer;

    //camera pan thresholds
    public short[] scrollEdges = new short[] {66, 110};
    /**
     * frameTable[0] holds trigger triples {flag, x, ...}. frameTable[2] holds 4-short records {id,
     * x, y, ...}, where id -1 marks a removed record, and entityOffsets point at these id fields.
     */
    /* -- entities -- */
    //Sprite table used by the sprite engine; row 2 holds the active sprites
    //as groups of 4 shorts: <FRAME, X, Y, ...>
    private short[][] frameTable = null;
    private short[][] pairFrames = null;
    /**
     * Holds two unrelated values in turn inside drawPlayer: first the start of the current state's
     * frames in animIndexMap, then a value read from frameTable.
     */
    // scratch value for movement checks
    protected int frameOffset;
    // Current X scroll position
    private int scrollX;
    /**
     * Each entry is the start of an actor's record in frameTable[2]. The entries 1 and 2 past it
     * hold the horizontal and vertical positions.
     */
    // index of each actor's entry in frameTable[2]; actor 0 is the player
    private int[] entityOffsets;
    // state of each actor
    private int[] actorStates;
    private int[] actorFacing;                   // facing direction (0=R,1=L)
    public byte[] bodyIndex = new byte[] {0, -3, -5, 0, 0, 0, 0, 0, 0, 0};
    public short[] dropRects = new short[] {129, 22, -18, 354, 127, 9, 14, 129, 23, -20, 363, 125, 7, 17};
    public byte[] cmdData = new byte[] {0, 9};
    public byte[] size131 = new byte[] {30, 30};
    public short[] frameRecords = null;
    public short[] endTable = new short[] {131, 30, 19, 285, 27, 4, 3};
    public short[] riseFrames = new short[] {144, 3, 24, 0, 15, 27, 6};
    public short[] landFrames = new short[] {160, 5, 17, 0, 0, 21, 15, 160, 5, 17, 21, 0, 21, 15};
    public short[] groupTable = new short[] {157, -4, 6, 0, 0, 16, 16};
    public short[] bodyFrames = new short[] {129, 14, -60, 154, 134, 1, 19, 129, 13, -38, 155, 128, 3, 25, 129, 13, -16, 158, 142, 3, 11, 129, 10, -15, 134, 141, 9, 10, 129, 9, -16, 143, 140, 11, 13};
    /**
     * The same 16 bytes as arcBounds3, as a separate array. It is made of 4-byte records, and the
     * first record is all zero.
     */
    public byte[] arcBounds2 = new byte[] {0, 0, 0, 0, -12, 6, 54, 14, -20, 2, 71, 12, -35, -4, 101, 11};
    public byte[] stepOffsets = new byte[] {0, 4, 8, 12, 16, 20};
    public byte[] size132 = new byte[] {35, 35};
    public short[] partRects = null;
    public short[] ceilingFrames = new short[] {144, 4, 31, 0, 15, 27, 6};
    public short[] itemPos = new short[] {155, 0, 0, 0, 0, 0, 0, 155, 0, 0, 0, 0, 0, 0, 155, -19, 20, 0, 113, 93, 7, 155, -15, 20, 0, 120, 80, 6, 155, -16, 20, 0, 126, 66, 5, 155, 0, 0, 0, 0, 0, 0};
    public byte[] stateFrameMap = new byte[] {0, 1, 2, 1, 3, 16, 17, 18, 19, 19, 19, 19, 19, 19, 19, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 19, 19, 67, 67, 67, 67, 67, 67, 67, 67, 80, 81, 82, 83, 32, 33, 32,
            33, 33, 33, 33, 33, 35, 66, 66, 66, 66, 66, 66, 35, 35, 35, 35, 51, 64, 65, 65, 65, 65, 65};
    public short[] iconRect = new short[] {157, -4, 11, 0, 0, 16, 16};
    public byte[] actionFrameMap = new byte[] {0, 1, 2, 1, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 32, 33, 34, 35, 0, 0, 0, 0, 13, 14, 15, 16, 16, 15, 14, 13, 6, 8, 8, 8,
            11, 12, 6, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10};
    public byte[] animLengths133 = new byte[] {4, 2, 4, 4, 24, 5, 4, 4, 4, 4, 4, 21};
    public byte[] hitCounts = new byte[] {0, 7};
    public byte[] size135 = new byte[] {30, 30};
    public short[] cachedFrames = null;
    public int[] arcColors = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] moveFrameMap = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 6, 6, 6, 6, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 6, 6, 6, 16, 17, 18, 19, 3, 4, 5};
    public byte[] effectIds = new byte[] {0, 5};
    public short[] groundFrames = new short[] {144, 10, 45, 6, 11, 13, 4, 144, 11, 44, 5, 6, 15, 5, 144, 9, 44, 3, 0, 19, 6};
    public byte[] arcOffsets = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 7, 40, 21, 0, 11, 40, 13, 0, 14, 40, 6, 0, 11, 40, 13, 0, 12, 40, 9, 0, 15, 40, 4, 0, 16, 40, 2, 0, 16, 40, 2, 0, 16, 40, 2, 0};
    public int[] arcTints = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] walkFrameMap = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 4, 4, 4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 16, 17, 18, 19, 0, 1, 3, 3, 3, 3, 3, 1};
    public byte[] sightRange134 = new byte[] {60, 40};
    public short[] loadedRects = null;
    public short[] standFrames = new short[] {144, 1, 19, 0, 15, 27, 6};
    public byte[] poseFrameMap = new byte[] {0, 0, 0, 0, 0, 1, 2, 3, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 0, 7, 8, 9, 4, 5, 6};
    public byte[] animLengths136 = new byte[] {4, 4, 1, 4, 24, 1, 3, 3};
    public byte[] hitRect = new byte[] {9, 7, 23, 23};
    public short[] shadowFrames = new short[] {144, 5, 32, 0, 15, 27, 6};
    public short[] swingRects = new short[] {145, 0, 0, 0, 0, 0, 0, 145, 9, -18, 28, 15, 27, 17, 145, -18, -17, 56, 10, 18, 40};
    public short[] strikeRects = new short[] {145, 0, 0, 0, 0, 0, 0, 145, 28, -7, 50, 8, 6, 7, 145, -21, 4, 0, 32, 56, 18, 145, -10, -13, 0, 0, 26, 30};
    public short[] markerRect = new short[] {157, -5, 3, 0, 0, 16, 16};
    public byte[] childCoords = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 7, 35, 21, 0, 11, 35, 13, 0, 14, 35, 6, 0, 11, 35, 13, 0, 12, 35, 9, 0, 15, 35, 4, 0, 16, 35, 2, 0, 16, 35, 2, 0, 16, 35, 2, 0};
    public byte[] hitBoxes = new byte[] {-17, 21, 16, 12, -14, 18, 14, 20, -22, 11, 22, 11};
    // Toggle shared by several actions in pickAttack
    public byte rollToggle = 1;
    public byte[] phaseOffsets = new byte[] {0, 5, 10, 15, 19, 20};
    public short[] bossRects = null;
    public short[] bossShadowFrames = new short[] {159, 1, 43, 0, 0, 45, 9, 159, 4, 43, 3, 9, 39, 9, 159, 8, 43, 6, 18, 31, 8};
    public short[] bossBodyFrames = new short[] {138, 0, 0, 0, 0, 0, 0, 138, -8, 42, 0, 267, 62, 11, 138, -14, 34, 0, 278, 69, 12, 138, -13, 42,
            0, 290, 73, 11, 138, -8, 31, 73, 270, 67, 20, 138, -12, 39, 72, 290, 65, 14, 138, -13, 29, 141, 274, 74,
            20, 138, -14, 38, 141, 294, 73, 15, 138, -20, 23, 0, 305, 73, 23, 138, -16, 26, 0, 328, 81, 27, 138,
            -13, 29, 141, 274, 74, 20, 138, -14, 38, 141, 294, 73, 15, 138, -8, 31, 73, 270, 67, 20, 138, -12, 39,
            72, 290, 65, 14, 138, -13, 29, 141, 274, 74, 20, 138, -14, 38, 141, 294, 73, 15, 138, -20, 23, 0, 305,
            73, 23, 138, -16, 26, 0, 328, 81, 27};
    public short[] bossArmFrames = new short[] {138, 0, 0, 0, 0, 0, 0, 138, 0, 0, 0, 0, 0, 0, 138, -33, 22, 208, 150, 36, 15, 138, -33, 20,
            208, 164, 36, 19, 138, -33, 17, 208, 183, 36, 24, 138, -33, 17, 208, 183, 36, 24, 138, -33, 17, 208,
            183, 36, 24};
    public byte[] bossArmOffsets = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            -33, 26, 0, 7, -33, 28, 0, 3, -33, 29, 0, 1, -33, 32, 0, 0, -33, 24, 0, 12, -33, 26, 0, 8, -33, 28, 0,
            4, -33, 29, 0, 2, -33, 20, 0, 18, -33, 22, 0, 14, -33, 24, 0, 10, -33, 27, 0, 4, -33, 20, 0, 18, -33,
            22, 0, 14, -33, 24, 0, 10, -33, 27, 0, 4, -33, 20, 0, 18, -33, 22, 0, 14, -33, 24, 0, 10, -33, 27, 0, 4};
    public int[] flameColors = new int[] {16739883, 16759614, 16769178, 15333620};
    public byte[] liftOffsets = new byte[] {0, 0, -5, -8, -10, -8, 0};
    public byte[] liftFrames = new byte[] {0, 0, 0, 1, 2, 1, 0};
    public short[] bossPartFrames = new short[] {138, 0, 0, 200, 50, 50, 50, 138, -20, 28, 136, 209, 20, 20, 138, -16, 37, 87, 323, 66, 12, 138,
            0, 0, 200, 100, 50, 50, 138, -20, 28, 156, 208, 20, 20, 138, -16, 37, 87, 311, 66, 12, 138, 0, 0, 150,
            50, 50, 50, 138, -20, 28, 116, 200, 20, 20, 138, -16, 37, 87, 335, 66, 12};
    public short[] bossTailRects = new short[] {129, 24, -60, 154, 134, 1, 19, 129, 23, -38, 155, 128, 3, 25, 129, 23, -16, 158, 142, 3, 11, 129, 20, -15, 134, 141, 9, 10, 129, 19, -16, 143, 140, 11, 13};
    public short[] bossIconRect = new short[] {158, -7, 4, 0, 0, 30, 30};
    public short[] shadowRect = new short[] {1, 0, 5, 6, 15, 5};
    public short[] bossStepRects = new short[] {11, 240, 36, 26, 50, 233, 48, 34, 98, 237, 50, 30, 148, 238, 51, 30, 98, 237, 50, 30, 148, 238,
            51, 30, 98, 237, 50, 30, 148, 238, 51, 30};
    public byte[] bossEffectIds = new byte[] {0, 12};
    public byte[] size141 = new byte[] {30, 30};
    public short[] lastShadowFrames = new short[] {144, 2, 26, 0, 15, 27, 6};
    public short[] lastBodyFrames = new short[] {143, 0, 0, 0, 0, 0, 0, 143, 13, -10, 0, 0, 27, 19, 143, -19, -14, 0, 19, 27, 35};
    public byte[] lastFrameMap = new byte[] {0, 1, 2, 1, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 11, 11, 11, 11, 11, 11, 11, 11, 16, 17, 18, 19, 8, 9, 10};
    /**
     * Layout is [0] left press count, [1] left dash window, [2] right press count, [3] right dash
     * window.
     */
    //double tap counters for dashing
    private int[] counters = new int[] {0, 0, 0, 0};


    /**
     * Field initializers run before this body, after the superclass constructor. Every table above
     * already exists when the assignments below run. game and display are set before the loaders
     * are called, and the engine is started last.
     */
    public SpriteCanvas(Game parent, Display d)
    {
        this.idleBox = new byte[] {0, 29, 25, 37, 25};
        this.walkBox = new byte[] {0, 33, 33, 41, 33};
        this.jumpBox = new byte[] {0, 3, 32, 24, 32};
        this.kickBox = new byte[] {0, 8, 28, 22, 28};
        this.punchBox = new byte[] {0, 3, 32, 24, 32};
        this.crouchBox = new byte[] {0, 30, 23, 38, 23};
        this.dashBox = new byte[] {0, 13, 30, 25, 30};
        this.guardBox = new byte[] {0, 0, 32, 26, 32};
        this.throwBox = new byte[] {0, 0, 32, 20, 32};
        this.tauntBox = new byte[] {0, 0, 32, 25, 32};
        this.bossBox = new byte[] {2, 2, 61, 29, 65};
        this.knifeBox = new byte[] {0, 0, 21, 17, 21};
        this.runnerBox = new byte[] {0, 29, 27, 37, 27};
        this.giantBox = new byte[] {9, 59, 16, 62, 26};
        this.dogBox = new byte[] {0, 2, 21, 15, 21};
        this.birdBox = new byte[] {0, 7, 10, 12, 12};
        this.thugBox = new byte[] {0, 29, 27, 39, 27};
        this.barrelBox = new byte[] {0, 0, 16, 15, 16};
        this.crateBox = new byte[] {0, 0, 37, 21, 37};
        this.bikerBox = new byte[] {0, 51, 14, 58, 14};
        this.brawlerBox = new byte[] {0, 17, 31, 25, 31};
        this.fencerBox = new byte[] {0, 0, 31, 16, 31};
        this.archerBox = new byte[] {10, 26, 37, 32, 37};
        this.lancerBox = new byte[] {1, 26, 28, 32, 30};
        this.monkBox = new byte[] {11, 32, 26, 35, 35};
        this.ninjaBox = new byte[] {8, 31, 28, 34, 35};
        this.sumoBox = new byte[] {-1, 44, 26, 49, 35};
        this.rogueBox = new byte[] {6, 26, 20, 29, 30};
        this.sentryBox = new byte[] {5, 21, 25, 24, 30};
        this.captainBox = new byte[] {3, 32, 30, 38, 35};
        this.chiefBox = new byte[] {9, 46, 47, 49, 50};
        this.scoutBox = new byte[] {1, 26, 28, 32, 30};
        this.dartBox = new byte[] {0, 0, 9, 10, 9};
        this.pelletBox = new byte[] {0, 0, 10, 10, 10};
        this.shardBox = new byte[] {0, 0, 10, 10, 10};
        this.sparkBox = new byte[] {0, 0, 10, 10, 10};
        this.flameBox = new byte[] {0, 0, 18, 17, 18};
        this.smokeBox = new byte[] {0, 0, 18, 17, 18};
        this.stoneBox = new byte[] {0, 0, 12, 14, 12};
        this.coinBox = new byte[] {0, 0, 10, 10, 10};
        this.attackBox131 = new byte[] {2, 12, 20, 25};
        this.attackBox141 = new byte[] {13, 20, 28, 33, 30};
        this.attackBox134 = new byte[] {3, 32, 30, 42};
        this.sightRange131 = new byte[] {60, 40};
        this.sightRange141 = new byte[] {60, 40};
        this.score = 1987654;
        this.lives = 9;
        this.health = 30;
        this.cacheSize = 1;
        this.ammo = new int[] {0, 1, 2, 0};
        this.cacheIndex = 2;
        this.armorLevel = 0;
        this.attackDelay = 0;
        // Equal to the third byte of arcPoints records 3 to 11.
        this.arcHeights = new byte[] {21, 13, 6, 13, 9, 4, 2, 2, 2};
        // The same three values as arcColorIndices, held in a new array.
        this.beamColors = new int[] {-2138771473, -2137195529, -2134441985};
        // Equal to the last two bytes of arcBounds records 1 to 3: 54,14 then 71,12 then 101,11.
        this.beamRects = new byte[] {54, 14, 71, 12, 101, 11};
        // The same two values as arcColors3, held in a new array.
        this.glowColors = new int[] {10288119, 13041663};
        this.bobOffsets = new byte[] {6, 2, -4};
        this.respawning = false;
        this.respawnTimer = 0;
        this.bossImages = new Image[3];
        this.currentLevel = -1;
        this.dialogCount = 1;
        this.enemiesLeft = 0;
        this.active = true;
        this.scratchBox = new byte[5];
        this.boundsSize = null;
        this.activeIndex = -1;
        this.shakeScreen = false;
        this.shakeTimer = 0;
        this.shakeOffset = 1;
        this.game = parent;
        this.display = d;
        // These three run before the images below are loaded and before the engine exists.
        // Anything they read must therefore have been assigned above.
        this.loadImages();
        this.loadHighScores();
        this.initTables();
        // If the first load throws, the second is never attempted and both fields stay null. If
        // only the second throws, endingImage is set and demoImage stays null.
        try {
            this.endingImage = Image.createImage("/endys.png");
            this.demoImage = Image.createImage("/demo.png");
        }
        catch (IOException e) {
            // A load failure is only printed. Construction continues and the engine still starts,
            // so later code must cope with either image being null.
            e.printStackTrace();
        }
        // This is the last step, so every field this body assigns is written before start() is
        // called. The thread is handed this canvas before the constructor returns, so nothing it
        // reads may be assigned after this call.
        this.engine = new GameThread(this, parent);
        this.engine.start();
    }
    public byte[] stageOffsets = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};
    public byte subStageIndex = 0;
    public final byte screenLayout = 0;
    private short[] tileIndices;
    private int[] tileColors;
    public byte[] blockFlags;
    public short[] blockTiles;
    public byte[] spriteTypes;
    public short[] spriteCoords;
    public byte[] spriteStates;
    public byte[] eventData;
    public byte[] itemData;
    public byte[] switchData;
    public byte[] progressData;
    public boolean levelDone;


    public void show() {
        this.display.setCurrent(this);
    }


    public void loadImages() {
        // The splash, warning and logo screens draw these images, so this must run before paint
        // reaches those states.
        mboxImage = loadPackedImage("mbox", "/l");
        xinreliImage = loadPackedImage("xinreli", "/l");
        simlifeImage = loadPackedImage("simlife", "/l");
    }


    public void loadStageImages(int level) {
        // An IOException stops the rest of the current branch. Images already assigned keep their
        // values, and the later ones stay as they were.
        try {
            if (level != 3) {
                if (level == 8) {
                    logoImage = loadPackedImage("logo", "/l");
                    bannerImage = loadPackedImage("banner", "/l");
                    menuImage = loadPackedImage("menu", "/l");
                } else if (level == 16) {
                    bg3Image = loadPackedImage("bg3", "/l");
                    bg4Image = loadPackedImage("bg4", "/l");
                } else if (level == 22) {
                    cornerBottom = loadPackedImage("corner0", "/l");
                    cornerTopLeft = loadPackedImage("corner1", "/l");
                    cornerTop = loadPackedImage("corner2", "/l");
                    cornerLeft = loadPackedImage("corner3", "/l");
                } else if (level == 29) {
                    boundImage = loadPackedImage("commandBound", "/l");
                    titleImage = loadPackedImage("title0", "/l");
                    optionSelectedImage = loadPackedImage("optSelected", "/l");
                    optionUnselectedImage = loadPackedImage("optUnselected", "/l");
                    fallbackImage = Image.createImage("/167.png");
                    arrowImage = loadPackedImage("arrow", "/l");
                    upDownImage = loadPackedImage("updown", "/l");
                } else if (level == 36) {
                    loadTileImages();
                } else if (level == 42) {
                    loadPanelImages();
                    loadLargeImages();
                } else if (level == 45) {
                    // Both builders draw with bg3Image and bg4Image (stage 16), the corner images
                    // (stage 22), titleImage and boundImage (stage 29) and menuImage (stage 8). Those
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
                this.dialogBlock = animTable[this.dialogCount - 1];
                setupLevel();
                // This runs after setupLevel, so it overrides whatever setupLevel put in the first
                // two entries.
                this.scrollLimits[0] = this.scrollLimits[1] = 0;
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
        int innerWidthBase = 36;
        int innerHeight = 174;

        for (int c = 0; c < 3; c++)
            for (int i = 0; i < 5; i++) {
                g2d.drawImage(bg4Image, left + c * 70, top + i * 35, 20);
            }

        for (int c = 0; c < 4; c++) {
            g2d.drawImage(bg3Image, c * 44, top, 36);
            g2d.drawImage(bg3Image, c * 44, top + innerHeight, 20);
        }

        for (int i = 0; i < 5; i++) {
            g.drawImage(bg3Image, left, i * 44, 24, 90);
            // 17 + 36 + 80 + 26 = 159 is the right column. Rotations of 90 and 270 degrees turn
            // the horizontal strip into the side borders. Four 44-pixel tiles span 176 pixels
            // across.
            g.drawImage(bg3Image, left + innerWidthBase + 80 + 26, i * 44, 20, 270);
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
        g2d.drawImage(titleImage, screenWidth >> 1, 19, 17);
        g2d.drawImage(boundImage, screenWidth >> 1, 63, 17);
        g2d.drawImage(boundImage, screenWidth >> 1, 112, 17);
        g2d.drawImage(boundImage, 108, 163, 20);
        g2d.drawImage(boundImage, 20, 163, 20);

        // The clip window is 25 by 14. With the image drawn at (96, 57), image pixels x 24..49 and
        // y 112..126 show through, which is the ninth 14-pixel row. The second window picks the
        // same row at x 0..25.
        g2d.setClip(120, 169, 25, 14);
        g2d.drawImage(menuImage, 96, 57, 20);

        g2d.setClip(32, 169, 25, 14);
        g2d.drawImage(menuImage, 32, 57, 20);
    }


    public void buildOverlay() {
        overlayImage = Image.createImage(screenWidth, screenHeight);
        Graphics g2d = overlayImage.getGraphics();

        DirectGraphics g = DirectUtils.getDirectGraphics(g2d);

        int left = 17;
        int top = 17;
        int innerWidthBase = 36;
        int innerHeight = 174;

        g2d.setColor(11901834);
        g2d.fillRect(0, 0, screenWidth, screenHeight);

        for (int borderCol = 0; borderCol < 4; borderCol++) {
            g2d.drawImage(bg3Image, borderCol * 44, top, 36);
            g2d.drawImage(bg3Image, borderCol * 44, top + innerHeight, 20);
        }
        for (int borderRow = 0; borderRow < 5; borderRow++) {
            g.drawImage(bg3Image, left, borderRow * 44, 24, 90);
            g.drawImage(bg3Image, left + innerWidthBase + 80 + 26, borderRow * 44, 20, 270);
        }
        g2d.drawImage(cornerLeft, 0, screenHeight >> 1, 6);
        g.drawImage(cornerLeft, screenWidth, screenHeight >> 1, 10, DirectGraphics.FLIP_HORIZONTAL);
        g2d.drawImage(cornerTop, screenWidth >> 1, 0, 17);
        g2d.drawImage(cornerBottom, screenWidth >> 1, screenHeight, 33);
        g2d.drawImage(cornerTopLeft, 0, 0, 20);
        g.drawImage(cornerTopLeft, 0, screenHeight, 36, 90);
        g.drawImage(cornerTopLeft, screenWidth, screenHeight, 40, 180);
        g.drawImage(cornerTopLeft, screenWidth, 0, 24, 270);
        g2d.drawImage(titleImage, screenWidth >> 1, 19, 17);
        g2d.drawImage(boundImage, 108, 163, 20);

        g2d.setClip(120, 169, 25, 14);
        g2d.drawImage(menuImage, 96, 57, 20);
    }


    public void releaseLevelData() {
        this.frameTable = null;
        this.actorData = null;
    }


    public void prevPage() {
        if (pageIndex > 0) pageIndex--;
    }


    public void nextPage() {
        pageIndex++;
    }


    // Draws the current page of wrapped lines
    public void drawLines(Graphics g, int x, int y) {
        // Callers leave narrow clips behind, so the clip is reset to the full screen.
        g.setClip(0, 0, screenWidth, screenHeight);
        String str = "";

        if (pageIndex * linesPerPage > lastLine) {
            pageIndex = lastLine / linesPerPage;
        }

        int line = pageIndex * linesPerPage;
        while (line < (pageIndex + 1) * linesPerPage) {
            if (line > lastLine) {
                break;
            }
            g.drawString(lines[line], x, y + ((line - pageIndex * linesPerPage) * (fontHeight + 2)), 20);
            line++;
        }
    }


    // Splits text into lines that fit within maxWidth
    public void wrapText(String text, int maxWidth) {
        for (int k = 0; k < lines.length; k++)
            lines[k] = "";

        charPos = 0;
        lastLine = 0;

        // Each character is appended first and the width checked after, so the character that
        // overflows stays on its line. A line may therefore run one glyph past maxWidth - 10. The
        // lines array has 80 slots, so the text must wrap to at most 80 lines.
        while (charPos < text.length()) {
            if (text.charAt(charPos) == '\n') {
                lastLine++;
            } else {
                lines[lastLine] = lines[lastLine] + text.charAt(charPos);
                if (font.stringWidth(lines[lastLine]) > maxWidth - 10) {
                    lastLine++;
                    // A newline right after an automatic wrap is skipped, so it does not leave an
                    // empty line.
                    if (charPos + 1 < text.length() && text.charAt(charPos + 1) == '\n') {
                        charPos++;
                    }
                }
            }
            charPos++;
        }

        // Every new text starts on the first page. Empty text leaves lastLine at 0 and one empty
        // line.
        pageIndex = 0;
    }


    public void fillQuad(Graphics g, int x, int y, int w, int h, int color) {
        DirectUtils.getDirectGraphics(g).fillPolygon(new int[]{x, x + w, x + w, x}, 0, new int[]{y, y, y + h, y + h}, 0, 4,
                color);
    }


    /**
     * Align 0 grows the bands from nothing as transitionFrame rises. Align 1 starts at a quarter of the
     * screen and shrinks them. The edge bands plus the doubled centre bands cover the whole screen
     * once hx reaches screenWidth / 4. At transitionFrame 0, align 0 covers nothing and align 1 covers
     * everything.
     */
    void drawFrame(Graphics g, int align) {
        int hx = 0, hy = 0;

        if (align == 0) {
            hx = 5 * transitionFrame;
            hy = 6 * transitionFrame;
        } else {
            hx = (screenWidth >> 2) - 5 * transitionFrame;
            hy = (screenHeight >> 2) - 6 * transitionFrame;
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

        if (transitionPhase == 3) {
            // Taken together, these nested tests draw the frame only when transitionKind is 4.
            if (transitionKind != 0 && transitionKind != 1 && transitionKind != 2 && transitionKind != 3) {
                if (transitionKind == 4) {
                    drawFrame(g, 0);
                }
            }
        } else if (transitionPhase == 2) {
            g.fillRect(0, 0, screenWidth, screenHeight);
            String info = "载入中.....";
            if (loadingTarget == 1 && dialogCount % 3 == 1) {
                info = chapterTitles[(dialogCount / 3)];
            }
            drawOutlinedText(g, info, screenWidth - font.stringWidth(info) >> 1,
                    screenHeight - 15 >> 1, 38655, 15198183);
        } else if (transitionPhase == 1) {
            if (transitionKind != 0 && transitionKind != 1 && transitionKind != 2 && transitionKind != 3) {
                if (transitionKind == 4) {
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
        gamePaused = false;
    }


    public void initLevel(int level) {
        score = 0;
        cacheSize = 1;
        lives = 3;
        health = 30;
        ammo = new int[]{3, 3, 3, 3};
        cacheIndex = 0;
        armorLevel = 0;
        currentLevel = -1;
        dialogCount = level;
        enemiesLeft = 0;
        active = true;

        // scrollLimits must already be allocated before this loop runs.
        for (int i = 0; i < scrollLimits.length; i++) {
            scrollLimits[i] = 0;
        }

        paused = false;
        sceneTextShown = false;
        keyHelpShown = false;
        levelDone = false;
        shakeScreen = false;
    }


    public void paint(Graphics g) {
        try {
            g.setFont(font);
            g.setColor(255, 255, 255);

            // Mode 3 skips the background, and modes 2 and 3 skip the screen itself; only the
            // overlay paints in those passes. Order matters: overlay, then pause dimming, then the
            // badge, each on top of the last.
            if (transitionPhase != 3) {
                drawBackground(g);
            }

            if (transitionPhase != 2 && transitionPhase != 3) {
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

            if (transitionPhase != 0) {
                drawOverlay(g);
            }

            if (gamePaused) {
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
        g.drawImage(mboxImage, screenWidth - mboxImage.getWidth() >> 1, screenHeight - mboxImage.getHeight() >> 1, 20);
    }


    public void drawLogo(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(simlifeImage, screenWidth >> 1, screenHeight >> 1, 3);
    }


    public void drawWarning(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(xinreliImage, screenWidth >> 1, 52, 17);
    }


    public void drawLoading(Graphics g) {
        g.setColor(7098145);
        g.fillRect(0, 0, screenWidth, screenHeight);
        String info = "载入中.....";
        if (loadingTarget == 1 && dialogCount % 3 == 1) {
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

        g.drawImage(logoImage, 0, 0, 20);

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
        // Only one 14-pixel row of menuImage shows through this clip. cursorMap picks the row, so
        // selectedIndex must be 0 to 8.
        g.setClip(x, y, 50, 14);

        // While gameOver is set, row 1 is shown in place of row 0.
        if (gameOver && cursorMap[selectedIndex] == 0)
            g.drawImage(menuImage, screenWidth >> 1, y - 14, 17);
        else
            g.drawImage(menuImage, screenWidth >> 1, y - cursorMap[selectedIndex] * 14, 17);
    }


    public void drawDialog(Graphics g) {
        g.drawImage(overlayImage, 0, 0, 20);

        int x = 0, y = 0;

        int left = 17;
        int top = 17;
        int halfBoxWidth = 66;
        int halfBoxHeight = 53;

        g.setColor(12165003);
        // The outer box is 132 by 107. The inner fill is inset by 2 pixels on each side, making it
        // 128 by 103.
        g.fillRect((screenWidth >> 1) - halfBoxWidth, (screenHeight >> 1) + 2 - halfBoxHeight, halfBoxWidth * 2,
                107);
        g.setColor(8805709);
        g.fillRect((screenWidth >> 1) - halfBoxWidth + 2, (screenHeight >> 1) + 2 - halfBoxHeight + 2, halfBoxWidth * 2 - 4,
                103);

        g.setColor(16777215);
        x = (screenWidth >> 1) - 25;
        y = 30;
        g.setClip((screenWidth >> 1) - 25, y, 49, 14);
        g.drawImage(menuImage, x, y - 14 * cursorMap[selectedIndex], 20);

        drawLines(g, left + 8 + 9, top + 31 + 9);

        // Blinking scroll arrows when more pages exist
        if (pageIndex > 0 && frameCounter % 2 == 0) {
            x = 85;
            y = 48;
            // The up arrow shows image rows 0 to 5. The down arrow below is drawn at y 155 but
            // clipped from y 160, so it shows rows 5 to 10 of the same image. Both arrows blink on
            // even frameCounter values.
            g.setClip(x, y, 7, 6);
            g.drawImage(upDownImage, x, y, 20);
        }

        if ((pageIndex + 1) * linesPerPage <= lastLine && frameCounter % 2 == 0) {
            x = 85;
            y = 155;
            g.setClip(x, 160, 7, 6);
            g.drawImage(upDownImage, x, y, 20);
        }
    }


    public void drawMainBackdrop(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int left = 17;
        int top = 17;
        int innerWidthBase = 36;

        for (int col = 0; col < 3; col++) {
            for (int j = 0; j < 5; j++) {
                g.drawImage(bg4Image, left + col * 70, top + j * 35, 20);
            }
        }

        for (int col = 0; col < 4; col++) {
            g.drawImage(bg3Image, col * 44, top, 36);
            g.drawImage(bg3Image, col * 44, top + 174, 20);
        }

        for (int i = 0; i < 5; i++) {
            dg.drawImage(bg3Image, left, i * 44, 24, 90);
            dg.drawImage(bg3Image, left + innerWidthBase + 80 + 26, i * 44, 20, 270);
        }

        g.drawImage(cornerLeft, 0, screenHeight >> 1, 6);
        dg.drawImage(cornerLeft, screenWidth, screenHeight >> 1, 10, DirectGraphics.FLIP_HORIZONTAL);
        g.drawImage(cornerTop, screenWidth >> 1, 0, 17);
        g.drawImage(cornerBottom, screenWidth >> 1, screenHeight, 33);
        g.drawImage(cornerTopLeft, 0, 0, 20);
        dg.drawImage(cornerTopLeft, 0, screenHeight, 36, 90);
        dg.drawImage(cornerTopLeft, screenWidth, screenHeight, 40, 180);
        dg.drawImage(cornerTopLeft, screenWidth, 0, 24, 270);

        g.drawImage(titleImage, screenWidth >> 1, 60 - 41, 17);

        g.drawImage(boundImage, screenWidth >> 1, 93, 17);

        // The first draw defaults to the left option looking selected. After that, a menuCursor
        // other than 1 or 2 keeps the previous pair.
        if (leftOptionImage == null || rightOptionImage == null) {
            leftOptionImage = optionSelectedImage;
            rightOptionImage = optionUnselectedImage;
        }

        top = 100;
        left = 42;
        int right = 119;

        // The chosen option is highlighted and bounces outwards
        if (menuCursor == 1) {
            left -= (animCounter < 4 ? animCounter : 6 - animCounter);
            leftOptionImage = optionSelectedImage;
            rightOptionImage = optionUnselectedImage;
        } else if (menuCursor == 2) {
            right += (animCounter < 4 ? animCounter : 6 - animCounter);
            leftOptionImage = optionUnselectedImage;
            rightOptionImage = optionSelectedImage;
        }

        g.drawImage(leftOptionImage, left, top, 20);
        g.drawImage(rightOptionImage, right, top, 20);

        g.drawImage(boundImage, 108, 163, 20);
        g.drawImage(boundImage, 20, 163, 20);

        g.setClip(120, 169, 25, 14);
        g.drawImage(menuImage, 96, 57, 20);

        g.setClip(32, 169, 25, 14);
        g.drawImage(menuImage, 32, 57, 20);

        g.setClip((screenWidth >> 1) - 25, 30, 49, 14);
        g.drawImage(menuImage, (screenWidth >> 1) - 25, 30 - cursorMap[selectedIndex] * 14, 20);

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
    /**
     * Read once when the canvas is created. The visibility tests and the bar widths use these
     * stored values.
     * Both sizes are read once, when the canvas is constructed.
     * The size is read once at construction, so a later size change is not picked up.
     */
    int canvasWidth = getWidth();
    int canvasHeight = getHeight();
    private short[] attrTable;
    public short[] rawData;
    public byte[] extraFlags;
    public byte[] extraStates;
    public byte[] extraValues;
    public boolean shakeScreen;
    public byte shakeOffset;


	public void drawOnOffMenu(Graphics g) {
		g.drawImage(this.backgroundImage, 0, 0, 20);
		if (this.optionIndex == 0) {
			g.drawImage(this.optionSelectedImage, 46, 68, 20);
		} else {
			g.drawImage(this.optionSelectedImage, 46, 119, 20);
		}

		// The clip shows one 14 pixel row of a vertical strip; cursorMap picks the row, so
		// selectedIndex 1 gives row 5 and the image is drawn at y 30 - 70.
		g.setClip((this.canvasWidth >> 1) - 25, 30, 49, 14);
		g.drawImage(this.menuImage, (this.canvasWidth >> 1) - 25, 30 - this.cursorMap[this.selectedIndex] * 14, 20);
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
		g.drawImage(this.overlayImage, 0, 0, 20);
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
		g.drawImage(this.menuImage, (this.canvasWidth >> 1) - 25, 30 - this.cursorMap[this.selectedIndex] * 14, 20);
	}


	public void renderFrame(Graphics g) {
		// While gamePaused, the current translation is left as it is.
		if (!this.gamePaused) {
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

		this.drawBackLayers(g);
		this.drawSprites(g);
		this.drawForeground(g);
		// The HUD and overlays are drawn after resetting translation, so they do not shake with
		// the scene.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		this.drawGoArrow(g);
		this.drawBossHealthBar(g);
		this.drawHudTop(g);
		this.drawSceneText(g);
		this.drawKeyHelp(g);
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
			this.leftSoftPressed = 1;
		} else if (keyCode == -5) {
			this.firePressed = 1;
			this.fireHeld = 1;
		} else if (keyCode == -7) {
			this.rightSoftPressed = 1;
		} else {
			// Game actions from Canvas: 1 up, 2 left, 5 right, 6 down, 8 fire.
			switch (this.getGameAction(keyCode)) {
				case 1:
					this.upHeld = 1;
					this.upPressed = 1;
					break;
				case 2:
					this.leftHeld = 1;
					this.leftPressed = 1;
					break;
				case 5:
					this.rightHeld = 1;
					this.rightPressed = 1;
					break;
				case 6:
					this.downHeld = 1;
					this.downPressed = 1;
					break;
				case 8:
					this.fireHeld = 1;
					this.firePressed = 1;
			}

			// Codes 48 to 57 are the digit keys '0' to '9'; negative codes are device keys and are
			// skipped.
			if (keyCode > 0) {
				switch (keyCode) {
					case 48:
						this.key0Pressed = 1;
						this.key0Held = 1;
						break;
					case 49:
						this.key1Pressed = 1;
						this.key1Held = 1;
						break;
					case 51:
						this.key3Pressed = 1;
						this.key3Held = 1;
						break;
					case 55:
						this.key7Pressed = 1;
						this.key7Held = 1;
						break;
					case 57:
						this.key9Pressed = 1;
						this.key9Held = 1;
				}
			}

		}
	}


	public void keyReleased(int keyCode) {
		// Releasing -5 clears only fireHeld; firePressed stays latched until clearKeyState.
		if (keyCode == -5) {
			this.fireHeld = 0;
		} else {
			switch (this.getGameAction(keyCode)) {
				case 1:
					this.upHeld = 0;
					break;
				case 2:
					this.leftHeld = 0;
					break;
				case 5:
					this.rightHeld = 0;
					break;
				case 6:
					this.downHeld = 0;
					break;
				case 8:
					this.fireHeld = 0;
			}
		}

		if (keyCode > 0) {
			switch (keyCode) {
				case 48:
					this.key0Held = 0;
					break;
				case 49:
					this.key1Held = 0;
					break;
				case 51:
					this.key3Held = 0;
					break;
				case 55:
					this.key7Held = 0;
					break;
				case 57:
					this.key9Held = 0;
			}
		}

	}


	/**
	 * Clears latched flags only; held flags follow key releases.
	 */
	public void clearKeyState() {
		this.anyKeyPressed = 0;
		this.upPressed = 0;
		this.downPressed = 0;
		this.leftPressed = 0;
		this.rightPressed = 0;
		this.leftSoftPressed = 0;
		this.firePressed = 0;
		this.rightSoftPressed = 0;
		this.key0Pressed = 0;
		this.key7Pressed = 0;
		this.key9Pressed = 0;
		this.key3Pressed = 0;
		this.key1Pressed = 0;
	}


	/**
	 * Held flags are cleared too, since releases that happen while hidden may never arrive.
	 */
	public void showNotify() {
		this.loopRunning = true;
		this.clearKeyState();
		this.upHeld = 0;
		this.downHeld = 0;
		this.leftHeld = 0;
		this.rightHeld = 0;
		this.eventIndex = 0;
		this.fireHeld = 0;
		this.fireLatched = 0;
		this.key0Held = 0;
		this.key7Held = 0;
		this.key9Held = 0;
		this.key1Held = 0;
		this.key3Held = 0;
	}


	public void hideNotify() {
		this.pauseEngine();
	}


	public void pauseEngine() {
		this.engine.music.stop();
		BackgroundMusic.playing = false;
		// Setting gamePaused freezes the view translation in renderFrame and stops the warning blink.
		this.gamePaused = true;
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
			if (records.hasNextElement()) {
				int recordId = records.nextRecordId();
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
		if (!this.packPath.equals(path)) {
			try {
				this.closeResourcePack(true);
				// The path is kept before reading, so a failure part way leaves it set and a
				// second call with the same path does nothing.
				this.packPath = path;
				// A throwaway image supplies a Class object for getResourceAsStream.
				Image probe = Image.createImage(1, 1);
				this.packStream = new DataInputStream(probe.getClass().getResourceAsStream(this.packPath));
				short headerSize = this.packStream.readShort();
				this.resourceNames = new String[this.packStream.readShort()];
				this.resourceOffsets = new int[this.resourceNames.length];
				this.resourceSizes = new short[this.resourceNames.length];

				for (int entry = 0; entry < this.resourceNames.length; ++entry) {
					this.resourceNames[entry] = this.packStream.readUTF();
					// Stored offsets are relative to the end of the header; adding headerSize
					// makes them absolute stream positions, e.g. 12 + 200 = 212.
					this.resourceOffsets[entry] = this.packStream.readInt() + headerSize;
					// Sizes are signed 16-bit, so one entry holds at most 32767 bytes.
					this.resourceSizes[entry] = this.packStream.readShort();
				}

				// Assumes headerSize counts every header byte just read, so the stream now sits
				// exactly at headerSize.
				this.readPosition = headerSize;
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
			if (this.packStream == null || this.readPosition > this.resourceOffsets[entry]) {
				this.closeResourcePack(false);
				Image probe = Image.createImage(1, 1);

				try {
					this.packStream = new DataInputStream(probe.getClass().getResourceAsStream(this.packPath));
					this.packStream.skipBytes(this.resourceOffsets[entry]);
				} catch (Exception e) {
				}
			} else if (this.readPosition <= this.resourceOffsets[entry]) {
				try {
					this.packStream.skipBytes(this.resourceOffsets[entry] - this.readPosition);
				} catch (Exception e) {
				}
			}

			byte[] data = new byte[this.resourceSizes[entry]];

			try {
				this.packStream.readFully(data);
			} catch (Exception e) {
			}

			// Records the stream position after this entry: an entry at 100 with size 40 leaves
			// readPosition at 140, so a following entry at 140 skips nothing.
			this.readPosition = this.resourceOffsets[entry] + this.resourceSizes[entry];
			return data;
		}
	}


	/**
	 * With reset false only the stream is closed and the entry table stays usable for a reopen;
	 * with reset true the table and path are cleared as well.
	 */
	public void closeResourcePack(boolean reset) {
		if (this.packPath != null) {
			if (reset) {
				this.packPath = "";
				this.resourceNames = null;
				this.resourceOffsets = null;
				this.resourceSizes = null;
			}

			try {
				this.packStream.close();
				this.packStream = null;
			} catch (Exception e) {
			}

		}
	}


	private void drawHudTop(Graphics graphics) {
		if (!this.sceneTextShown) {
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


	private void drawSceneText(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		if (!this.sceneTextShown) {
			return;
		}

		g.setColor(16777215);
		// The first character of the current dialog line picks the speaker; 'S' places the box at
		// the top, other codes at the bottom.
		char speaker = this.dialogLines[this.dialogLine].charAt(0);
		if (speaker == 'S') {
			this.fillQuad(g, 0, 0, this.canvasWidth, 39, Integer.MIN_VALUE);
			this.drawLines(g, 5, 5);
			g.setClip(3, 3, 15, 14);
			g.drawImage(this.loadImage(129), -17, 3, 20);
		} else {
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
					dg.drawImage(this.loadImage(138), -230, 152 + offsetY - 12, 20, DirectGraphics.FLIP_HORIZONTAL);
					break;
				case 'I':
					g.setClip(3, 152 + offsetY, 14, 14);
					dg.drawImage(this.loadImage(137), -118, 152 + offsetY - 3, 20, DirectGraphics.FLIP_HORIZONTAL);
					break;
				case 'O':
					g.setClip(3, 152 + offsetY, 14, 14);
					dg.drawImage(this.loadImage(132), -115, 152 + offsetY - 6, 20, DirectGraphics.FLIP_HORIZONTAL);
					break;
				case 'P':
					g.setClip(3, 152 + offsetY, 14, 14);
					dg.drawImage(this.loadImage(131), -276, 152 + offsetY - 2, 20, DirectGraphics.FLIP_HORIZONTAL);
					break;
				case 'W':
					g.setClip(3, 152 + offsetY, 14, 14);
					g.drawImage(this.loadImage(133), -113, 152 + offsetY - 0, 20);
			}
		}

	}


	private void drawKeyHelp(Graphics g) {
		if (this.keyHelpShown) {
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
		if (this.sceneKind == this.storyScene && paused && !this.keyHelpShown) {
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


	private void drawGoArrow(Graphics graphics) {
		if (!paused) {
			if (!this.inMenu) {
				if (this.actorStates[0] != 18) {
					if (this.currentLevel != 21) {
						int[] bounds = new int[4];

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
						// Shown only while the player's left edge is past scrollLimits[0].
						if (bounds[0] < this.scrollLimits[0]) {
							if (!this.gameLost) {
								this.currentImage = this.loadImage(168);
								int blink = this.frameCounter % 2;
								if (this.gamePaused) {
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


	private void drawForeground(Graphics g) {
		this.drawLayer(g, 1, 1);
	}


	private void drawBossHealthBar(Graphics g) {
		if (!paused && this.activeIndex >= 0) {
			// actorData holds seven ints per actor; field 5 equal to 1 shows the bar.
			if (this.actorData[ACTOR_SLOTS * this.activeIndex + 5] == 1) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				int iconX = 5;
				int iconY = 189;
				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 137) {
					g.setClip(iconX, iconY, 14, 14);
					dg.drawImage(this.loadImage(137), iconX - 121, iconY - 3, 20, DirectGraphics.FLIP_HORIZONTAL);
				}

				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 132) {
					g.setClip(iconX, iconY, 14, 14);
					dg.drawImage(this.loadImage(132), iconX - 84, iconY - 10, 20, DirectGraphics.FLIP_HORIZONTAL);
				}

				if (this.frameTable[2][this.entityOffsets[this.activeIndex]] == 138) {
					g.setClip(iconX, iconY, 14, 14);
					dg.drawImage(this.loadImage(138), iconX - 232, iconY - 12, 20, DirectGraphics.FLIP_HORIZONTAL);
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
					g.fillRect(barX + 1, barY + 1, 98 * this.actorHealth[this.activeIndex] / this.getMaxHealth(this.frameTable[2][this.entityOffsets[this.activeIndex]]), 5);
				} else {
					g.setColor(7098145);
					g.fillRect(barX, barY, 69, 6);
					g.setColor(4794624);
					g.drawRect(barX, barY, 69, 6);
					g.setColor(16711680);
					g.fillRect(barX + 1, barY + 1, 68 * this.actorHealth[this.activeIndex] / this.getMaxHealth(this.frameTable[2][this.entityOffsets[this.activeIndex]]), 5);
				}

			}
		}
	}


	private void drawSprites(Graphics g) {
		for (int index = 0; index < this.drawOrder.length; ++index) {
			// frameTable[2] holds records of four shorts: type, x, y and slot; drawOrder stores
			// record numbers, so record n starts at 4 * n.
			short type = this.frameTable[2][4 * this.drawOrder[index]];
			if (type >= 0) {
				this.origin[0] = this.frameTable[2][4 * this.drawOrder[index] + 1];
				this.origin[1] = this.frameTable[2][4 * this.drawOrder[index] + 2];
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
						this.drawSpriteByType(g, this.frameTable[2][4 * this.drawOrder[index] + 3]);
					} else {
						this.drawEffect(g, this.drawOrder[index]);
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
					this.drawPlayer(g);
					break;
				case 131:
					this.drawActor131(g, slot);
					break;
				case 132:
					this.drawActor132(g, slot);
					break;
				case 133:
					this.drawActor133(g, slot);
					break;
				case 134:
					this.drawActor134(g, slot);
					break;
				case 135:
					this.drawActor135(g, slot);
					break;
				case 136:
					this.drawActor136(g, slot);
					break;
				case 137:
					this.drawActor137(g, slot);
					break;
				case 138:
					this.drawActor138(g, slot);
					break;
				case 141:
					this.drawActor141(g, slot);
					break;
				// Any type not listed falls through to drawTile.
				default:
					this.drawTile(g, slot);
			}

		}
	}

    protected int frId;


    /**
     * Draws one actor of table type 2 back to front. Later draws cover earlier ones, so reordering
     * these blocks changes the layering. Every image draw sets its own clip first.
     */
    private void drawActor138(Graphics graphics, int index) {
        final int type = 2;
        // The entry at entityOffsets[index] holds three shorts; the second and third are the
        // origin x and y.
        short lastFrame = frameTable[type][entityOffsets[index]];
        origin[0] = frameTable[type][entityOffsets[index] + 1];
        origin[1] = frameTable[type][entityOffsets[index] + 2];

        // State 9 is drawn even when its box misses the canvas, because its bars run to a screen
        // edge and can still show. The box uses size138 as width and height. Only x is
        // shifted by scrollX; y is used as is.
        if (!overlaps(origin[0] - scrollX, origin[1],
            origin[0] - scrollX + size138[0], origin[1] + size138[1], 0, 0, canvasWidth, canvasHeight) &&
            (actorStates[index] != 9))
        {// off screen
            return;
        }

        // frId first becomes the start of this state's run in dizzyCodes, which is the sum of
        // animLengths138 over all lower states. With animLengths138 {4, 6, 3}, state 2 starts at 10, so
        // frameIndex 1 reads dizzyCodes[11].
        frId = 0;
        for (int t = 0; t < actorStates[index]; t++) {
            frId += animLengths138[t];
        }
        // A code byte packs the column in its low nibble and the row in its high nibble. Code 0x23
        // gives row 2, column 3, so frame = phaseOffsets[2] + 3. Masking with 15 keeps both in 0..15
        // even when the byte is negative.
        final int xFr = dizzyCodes[frId + frameIndex[index]] & 15;
        final int yFr = (dizzyCodes[frId + frameIndex[index]] >> 4) & 15;
        // frId now holds the raw code byte. The translation reset below and the restore at the end
        // both test it, so it must not be reassigned in between.
        frId = dizzyCodes[frId + frameIndex[index]];
        final int frame = phaseOffsets[yFr] + xFr;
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
                final int d = (actorStates[index] == 10) ? liftFrames[frameIndex[index]] : 0;

                currentImage = loadImage( bossShadowFrames[d*7 + 0]);
                graphics.setClip(origin[0] - scrollX + bossShadowFrames[d*7 + 1],
                                 origin[1] + bossShadowFrames[d*7 + 2],
                                 bossShadowFrames[d*7 + 5], bossShadowFrames[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + bossShadowFrames[d*7 + 1] - bossShadowFrames[d*7 + 3],
                                   origin[1] + bossShadowFrames[d*7 + 2] - bossShadowFrames[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            // State 11 draws record 2 * frameIndex behind the body and record 2 * frameIndex + 1
            // in front of it. For example, frameIndex 3 uses records 6 and 7.
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index];

                currentImage = loadImage(bossBodyFrames[d*7 + 0]);
                graphics.setClip(origin[0] - scrollX + bossBodyFrames[d*7 + 1],
                                 origin[1] + bossBodyFrames[d*7 + 2],
                                 bossBodyFrames[d*7 + 5], bossBodyFrames[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + bossBodyFrames[d*7 + 1] - bossBodyFrames[d*7 + 3],
                                   origin[1] + bossBodyFrames[d*7 + 2] - bossBodyFrames[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 9) {
                final int d = frameIndex[index];

                currentImage = loadImage(bossArmFrames[d*7 + 0]);
                graphics.setClip(origin[0] - scrollX + bossArmFrames[d*7 + 1],
                                 origin[1] + bossArmFrames[d*7 + 2],
                                 bossArmFrames[d*7 + 5], bossArmFrames[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + bossArmFrames[d*7 + 1] - bossArmFrames[d*7 + 3],
                                   origin[1] + bossArmFrames[d*7 + 2] - bossArmFrames[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
                // colored bars from the left screen edge
                graphics.setClip(0, 0, canvasWidth, canvasHeight);
                // The clip was just widened to the whole canvas because the previous setClip left
                // it around one sprite part.
                for (int i = 0; i < 4; i++) {
                    graphics.setColor(flameColors[i]);
                    // Each bar is 4 bytes (x, y, width, height), with 4 bars per frame, so bar i
                    // of frame d starts at 4 * (4 * d + i). Frame 1, bar 2 reads bytes 24..27.
                    // Here the bar spans from x 0 to the sprite's bar offset, and flameColors needs
                    // at least 4 colors.
                    graphics.fillRect(0, origin[1] + bossArmOffsets[4 * (4 * d + i) + 1],
                                      origin[0] - scrollX + bossArmOffsets[4 * (4 * d + i) + 0],
                                      bossArmOffsets[4 * (4 * d + i) + 3]);
                }
            }

            if (actorStates[index] != 7) {
                // This is the vertical shift of the body: from liftOffsets in state 10, from bodyIndex
                // in state 5, and 0 otherwise. It moves the clip and the image together.
                final int d = (actorStates[index] == 10) ? liftOffsets[frameIndex[index]]:
                    (actorStates[index] == 5) ? bodyIndex[frameIndex[index]] : 0;

                // Each frame has two records in bodyFrames138, drawn back then front. Frame 5 draws
                // records 10 and 11.
                for (int i = 2 * frame; i < 2 * (frame + 1); i++) {
                    currentImage = loadImage(bodyFrames138[i*7 + 0]);
                    graphics.setClip(origin[0] - scrollX + bodyFrames138[i*7 + 1],
                                     origin[1] + bodyFrames138[i*7 + 2] + d,
                                     bodyFrames138[i*7 + 5], bodyFrames138[i*7 + 6]);
                    graphics.drawImage(currentImage,
                                       origin[0] - scrollX + bodyFrames138[i*7 + 1] - bodyFrames138[i*7 + 3],
                                       origin[1] + bodyFrames138[i*7 + 2] + d - bodyFrames138[i*7 + 4],
                                       Graphics.TOP | Graphics.LEFT);
                }
            }
            else {
                // At most animLengths138[7] - 3 buffer entries are drawn. With animLengths138[7] = 10 that
                // is 7, even when frameIndex is larger.
                int n = (frameIndex[index] <= animLengths138[7] - 3) ? frameIndex[index] : (animLengths138[7] - 3);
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
                drawParts(graphics, 2, origin[0], origin[1], actorAction[index]);
            }

            if (actorStates[index] == 2) {
                final int d = 0;

                currentImage = loadImage(bossIconRect[7*d + 0]);
                graphics.setClip(origin[0] - scrollX + bossIconRect[7*d + 1],
                                 origin[1] + bossIconRect[7*d + 2],
                                 bossIconRect[7*d + 5], bossIconRect[7*d + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + bossIconRect[7*d + 1] - bossIconRect[7*d + 3],
                                   origin[1] + bossIconRect[7*d + 2] - bossIconRect[7*d + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 8) {
                final int d = frameIndex[index];

                currentImage = loadImage(blockFrameData[d*7 + 0]);
                graphics.setClip(origin[0] - scrollX + blockFrameData[d*7 + 1],
                                 origin[1] + blockFrameData[d*7 + 2],
                                 blockFrameData[d*7 + 5], blockFrameData[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + blockFrameData[d*7 + 1] - blockFrameData[d*7 + 3],
                                   origin[1] + blockFrameData[d*7 + 2] - blockFrameData[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index] + 1;
                currentImage = loadImage(bossBodyFrames[d*7 + 0]);
                graphics.setClip(origin[0] - scrollX + bossBodyFrames[d*7 + 1],
                                 origin[1] + bossBodyFrames[d*7 + 2],
                                 bossBodyFrames[d*7 + 5], bossBodyFrames[d*7 + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + bossBodyFrames[d*7 + 1] - bossBodyFrames[d*7 + 3],
                                   origin[1] + bossBodyFrames[d*7 + 2] - bossBodyFrames[d*7 + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
        }

        else {
            // mirrored: offsets are reflected within the sprite width
            DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

            if ((layerMode != 1)
                && (actorStates[index] != 6)) {
                final int d = (actorStates[index] == 10) ? liftFrames[frameIndex[index]] : 0;

                currentImage = loadImage(bossShadowFrames[7*d + 0]);

                final int imageWidth = currentImage.getWidth();
                // Mirroring reflects each part within the sprite width size138[0]. With width
                // 40, x offset 5 and part width 10, the part covers 25..35 instead of 5..15.
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - bossShadowFrames[
                    7*d + 1]
                    - bossShadowFrames[7*d + 5]), graphics.getTranslateY() + origin[1] + bossShadowFrames[7*d + 2], bossShadowFrames[
                    7*d + 5],
                    bossShadowFrames[7*d + 6]);

                // The image is drawn flipped, so a part's source column counts from the image's
                // right edge. For an image 64 wide with source x 8 and part width 10, the part
                // starts 64 - 8 - 10 = 46 pixels in, and subtracting 46 puts it inside the clip.
                dg.drawImage(currentImage, origin[0] - scrollX + (size138[0] - bossShadowFrames[7*d + 1] -
                    bossShadowFrames[7*d + 5]) - (imageWidth - bossShadowFrames[7*d + 3] - bossShadowFrames[7*d + 5]),
                             origin[1] + bossShadowFrames[7*d + 2] - bossShadowFrames[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index];
                currentImage = loadImage(bossBodyFrames[7*d + 0]);
                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - bossBodyFrames[
                    7*d + 1]
                    - bossBodyFrames[7*d + 5]), graphics.getTranslateY() + origin[1] + bossBodyFrames[7*d + 2], bossBodyFrames[
                    7*d + 5],
                    bossBodyFrames[7*d + 6]);
                dg.drawImage(currentImage,
                             origin[0] - scrollX + (size138[0] - bossBodyFrames[7*d + 1] - bossBodyFrames[7*d + 5]) -
                             (imageWidth - bossBodyFrames[7*d + 3] - bossBodyFrames[7*d + 5]),
                             origin[1] + bossBodyFrames[7*d + 2] - bossBodyFrames[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 9) {
                final int d = frameIndex[index];
                currentImage = loadImage(bossArmFrames[7*d + 0]);

                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - bossArmFrames[
                    7*d + 1]
                    - bossArmFrames[7*d + 5]), graphics.getTranslateY() + origin[1] + bossArmFrames[7*d + 2], bossArmFrames[7*d +
                    5],
                    bossArmFrames[7*d + 6]);

                dg.drawImage(currentImage,
                             origin[0] - scrollX + (size138[0] - bossArmFrames[7*d + 1] - bossArmFrames[7*d + 5]) -
                             (imageWidth - bossArmFrames[7*d + 3] - bossArmFrames[7*d + 5]),
                             origin[1] + bossArmFrames[7*d + 2] - bossArmFrames[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                // colored bars up to the right screen edge
                graphics.setClip(0, 0, canvasWidth, canvasHeight);
                for (int i = 0; i < 4; i++) {
                    graphics.setColor(flameColors[i]);
                    // The bar's x is reflected like the sprite parts. The bar then reaches the
                    // right screen edge with width canvasWidth - xx.
                    final int xx = origin[0] - scrollX + (size138[0] - bossArmOffsets[4*(4*d + i) + 0] -
                                                                   bossArmOffsets[4*(4*d +
                        i) + 2]);
                    graphics.fillRect(xx, origin[1] + bossArmOffsets[4*(4*d + i) + 1],
                                      canvasWidth - xx,
                                      bossArmOffsets[4*(4*d + i) + 3]);
                }
            }
            if (actorStates[index] != 7) {
                final int d = (actorStates[index] == 10) ? liftOffsets[frameIndex[index]]:
                    (actorStates[index] == 5) ? bodyIndex[frameIndex[index]] : 0;

                for (int i = 2 * frame; i < 2 * (frame + 1); i++) {
                    currentImage = loadImage(bodyFrames138[7*i + 0]);

                    final int imageWidth = currentImage.getWidth();
                    graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - bodyFrames138[
                        7*i + 1]
                        - bodyFrames138[7*i + 5]), graphics.getTranslateY() + origin[1] + bodyFrames138[7*i + 2] + d, bodyFrames138[
                        7*i + 5],
                        bodyFrames138[7*i + 6]);

                    dg.drawImage(currentImage,
                                 origin[0] - scrollX + (size138[0] - bodyFrames138[7*i + 1] - bodyFrames138[7*i + 5]) -
                                 (imageWidth - bodyFrames138[7*i + 3] - bodyFrames138[7*i + 5]),
                                 origin[1] + bodyFrames138[7*i + 2] + d - bodyFrames138[7*i + 4],
                                 Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
            else {
                int n = (frameIndex[index] <= animLengths138[7] - 3) ? frameIndex[index] : animLengths138[7] - 3;

                for (int i = 0; i < n; i++) {
                    if (buffer[4 * i] != 1) {
                        continue;
                    }
                    drawParts(graphics, buffer[4 * i + 1],
                              buffer[4 * i + 2], buffer[4 * i + 3],
                              actorAction[index]);
                }

                // type is 2, so this draws the same part as the unmirrored branch.
                drawParts(graphics, type, origin[0], origin[1], actorAction[index]);
            }

            if (actorStates[index] == 2) {
                final int d = 0;

                currentImage = loadImage(bossIconRect[7*d + 0]);

                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - bossIconRect[7*
                    d + 1]
                    - bossIconRect[7*d + 5]), graphics.getTranslateY() + origin[1] + bossIconRect[7*d + 2], bossIconRect[7*d + 5],
                    bossIconRect[7*d + 6]);
                dg.drawImage(currentImage,
                             origin[0] - scrollX + (size138[0] - bossIconRect[7*d + 1] - bossIconRect[7*d + 5]) -
                             (imageWidth - bossIconRect[7*d + 3] - bossIconRect[7*d + 5]),
                             origin[1] + bossIconRect[7*d + 2] - bossIconRect[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 8) {
                final int d = frameIndex[index];

                currentImage = loadImage(blockFrameData[7*d + 0]);

                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - blockFrameData[
                    7*d + 1]
                    - blockFrameData[7*d + 5]), graphics.getTranslateY() + origin[1] + blockFrameData[7*d + 2], blockFrameData[
                    7*d + 5],
                    blockFrameData[7*d + 6]);
                dg.drawImage(currentImage,
                             origin[0] - scrollX + (size138[0] - blockFrameData[7*d + 1] - blockFrameData[7*d + 5]) -
                             (imageWidth - blockFrameData[7*d + 3] - blockFrameData[7*d + 5]),
                             origin[1] + blockFrameData[7*d + 2] - blockFrameData[7*d + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 11) {
                final int d = 2 * frameIndex[index] + 1;

                currentImage = loadImage(bossBodyFrames[7*d + 0]);
                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size138[0] - bossBodyFrames[
                    7*d + 1]
                    - bossBodyFrames[7*d + 5]), graphics.getTranslateY() + origin[1] + bossBodyFrames[7*d + 2], bossBodyFrames[
                    7*d + 5],
                    bossBodyFrames[7*d + 6]);

                dg.drawImage(currentImage,
                             origin[0] - scrollX + (size138[0] - bossBodyFrames[7*d + 1] - bossBodyFrames[7*d + 5]) -
                             (imageWidth - bossBodyFrames[7*d + 3] - bossBodyFrames[7*d + 5]),
                             origin[1] + bossBodyFrames[7*d + 2] - bossBodyFrames[7*d + 4],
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
                graphics.drawArc(origin[0] - scrollX + arcFrames[4 * d + 0] + i,
                                 origin[1] + arcFrames[4 * d + 1] + i,
                                 arcFrames[4 * d + 2] - 2 * i, arcFrames[4 * d + 3] - 2 * i,
                                 0, 180);
            }
            // The upper half is drawn before the beams and the lower half after them, so the beams
            // cover the upper half and pass under the lower. Frame 0 has no beams. Beam i of frame
            // d starts at 4 * (3 * d + i) in arcRects.
            if (d != 0) {
                for (int i = 0; i < 3; i++) {
                    fillQuad(graphics, origin[0] - scrollX +
                              arcRects[4 * (d * 3 + i) + 0], 0,
                              arcRects[4 * (d * 3 + i) + 2],
                              origin[1] + arcRects[4 * (d * 3 + i) + 1], arcStrokeColors[i]);
                }
            }
            // lower half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColorPair[i]);
                graphics.drawArc(origin[0] - scrollX + arcFrames[4 * d + 0] + i,
                                 origin[1] + arcFrames[4 * d + 1] + i,
                                 arcFrames[4 * d + 2] - 2 * i, arcFrames[4 * d + 3] - 2 * i,
                                 180, 180);
            }
        }
        if (actorStates[index] == 4) {
            int d = frameIndex[index];
            // Past frame 4 the record alternates: odd frames use 3 and even frames use 4, so 5 →
            // 3, 6 → 4, 7 → 3. bossTailRects therefore only needs records 0..4.
            if (d > 4) {
                if ( (d % 2) == 1) {
                    d = 3;
                }
                else {
                    d = 4;
                }
            }

            currentImage = loadImage(bossTailRects[7*d + 0]);
            graphics.setClip(origin[0] - scrollX + bossTailRects[7*d + 1],
                             origin[1] + bossTailRects[7*d + 2], bossTailRects[7*d + 5],
                             bossTailRects[7*d + 6]);
            graphics.drawImage(currentImage, origin[0] - scrollX + bossTailRects[7*d + 1] - bossTailRects[7*d + 3],
                               origin[1] + bossTailRects[7*d + 2] - bossTailRects[7*d + 4],
                               Graphics.TOP | Graphics.LEFT);
        }
        // Puts back the saved translation. Both early returns come before the reset, so reset and
        // restore always pair up.
        if (frId == 4) {
            graphics.translate( translateX, translateY);
        }
    }


    /**
     * Draws the three records 3 * index to 3 * index + 2 of bossPartFrames at (xx, yy); index 2 uses
     * records 6, 7 and 8. A non-zero mode mirrors them within size138[0].
     */
    private void drawParts(Graphics graphics, int index, int xx, int yy, int mode) {
        if (mode != 0) {
            DirectGraphics dgg = DirectUtils.getDirectGraphics(graphics);

            for (int i = 3 * index; i < 3 * (index + 1); i++) {
                currentImage = loadImage(bossPartFrames[7*i + 0]);

                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + xx - scrollX + (size138[0] - bossPartFrames[7*i + 1] -
                    bossPartFrames[7*i + 5]),
                                 graphics.getTranslateY() + yy + bossPartFrames[7*i + 2], bossPartFrames[7*i + 5], bossPartFrames[7*i + 6]);
                dgg.drawImage(currentImage,
                              xx - scrollX + (size138[0] - bossPartFrames[7*i + 1] - bossPartFrames[7*i + 5]) -
                              (imageWidth - bossPartFrames[7*i + 3] - bossPartFrames[7*i + 5]),
                              yy + bossPartFrames[7*i + 2] - bossPartFrames[7*i + 4],
                              Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
        }
        else {
            for (int i = 3 * index; i < 3 * (index + 1); i++) {
                currentImage = loadImage(bossPartFrames[7*i + 0]);

                graphics.setClip(xx - scrollX + bossPartFrames[7*i + 1],
                                 yy + bossPartFrames[7*i + 2], bossPartFrames[7*i + 5],
                                 bossPartFrames[7*i + 6]);
                graphics.drawImage(currentImage,
                                   xx - scrollX + bossPartFrames[7*i + 1] - bossPartFrames[7*i + 3],
                                   yy + bossPartFrames[7*i + 2] - bossPartFrames[7*i + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
        }
    }


    /**
     * Draws a simpler actor: an optional back record from standFrames and one body record from
     * bodyFrames136, with size136 as its size. The arc and state 4 overlays come from this
     * method's own tables. Unlike drawActor138, there is no state 9 exception to the visibility
     * test and no translation reset.
     */
    private void drawActor136(Graphics graphics, int index) {
        short lastFrame = frameTable[2][entityOffsets[index]];
        origin[0] = frameTable[2][entityOffsets[index] + 1];
        origin[1] = frameTable[2][entityOffsets[index] + 2];

        if (!overlaps(origin[0] - scrollX, origin[1],
            origin[0] - scrollX + size136[0], origin[1] + size136[1], 0, 0, canvasWidth, canvasHeight))
        {// off screen
            return;
        }
        frId = 0;
        for (int t = 0; t < actorStates[index]; t++) {
            frId += animLengths136[t];
        }
        // This is the same lookup as drawActor138, with animLengths136 for run lengths, poseFrameMap for codes
        // and emptyBytes for row starts.
        frId = poseFrameMap[frId + frameIndex[index]];
        final int xFr = frId & 15;
        final int yFr = (frId >> 4) & 15;
        int poseRecord = emptyBytes[yFr] + xFr;
        // Facing 0 takes the unmirrored path here, while drawActor138 takes it for facing 1.
        if (actorFacing[index] == 0) {
            if ((layerMode != 1) &&
                (actorStates[index] != 6)) {
                final int backRecord = 0;
                currentImage = loadImage(standFrames[7*backRecord + 0]);
                graphics.setClip(origin[0] - scrollX + standFrames[7*backRecord + 1],
                                 origin[1] + standFrames[7*backRecord + 2],
                                 standFrames[7*backRecord + 5], standFrames[7*backRecord + 6]);
                graphics.drawImage(currentImage,
                                   origin[0] - scrollX + standFrames[7*backRecord + 1] - standFrames[7*backRecord + 3],
                                   origin[1] + standFrames[7*backRecord + 2] - standFrames[7*backRecord + 4],
                                   Graphics.TOP | Graphics.LEFT);
            }
            currentImage = loadImage(bodyFrames136[7*poseRecord + 0]);
            graphics.setClip(origin[0] - scrollX + bodyFrames136[7*poseRecord + 1],
                             origin[1] + bodyFrames136[7*poseRecord + 2], bodyFrames136[7*poseRecord + 5],
                             bodyFrames136[7*poseRecord + 6]);
            graphics.drawImage(currentImage, origin[0] - scrollX + bodyFrames136[7*poseRecord + 1] - bodyFrames136[7*poseRecord + 3],
                               origin[1] + bodyFrames136[7*poseRecord + 2] - bodyFrames136[7*poseRecord + 4],
                               Graphics.TOP | Graphics.LEFT);
        }


        else {
            // mirrored: offsets are reflected within the sprite width
            DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

            if ((layerMode != 1) &&
                (actorStates[index] != 6)) {
                final int backRecord = 0;
                currentImage = loadImage(standFrames[7*backRecord + 0]);

                final int imageWidth = currentImage.getWidth();
                graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size136[0] - standFrames[7*backRecord +
                    1]
                    - standFrames[7*backRecord + 5]), graphics.getTranslateY() + origin[1] + standFrames[7*backRecord + 2], standFrames[7*backRecord + 5],
                    standFrames[7*backRecord + 6]);
                dg.drawImage(currentImage,
                             origin[0] - scrollX + (size136[0] - standFrames[7*backRecord + 1] - standFrames[7*backRecord + 5]) -
                             (imageWidth - standFrames[7*backRecord + 3] - standFrames[7*backRecord + 5]),
                             origin[1] + standFrames[7*backRecord + 2] - standFrames[7*backRecord + 4],
                             Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }

            currentImage = loadImage(bodyFrames136[7*poseRecord + 0]);

            final int imageWidth = currentImage.getWidth();
            graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size136[0] - bodyFrames136[7*poseRecord +
                1]
                - bodyFrames136[7*poseRecord + 5]), graphics.getTranslateY() + origin[1] + bodyFrames136[7*poseRecord + 2], bodyFrames136[7*poseRecord + 5],
                bodyFrames136[7*poseRecord + 6]);
            dg.drawImage(currentImage,
                         origin[0] - scrollX + (size136[0] - bodyFrames136[7*poseRecord + 1] - bodyFrames136[7*poseRecord + 5]) -
                         (imageWidth - bodyFrames136[7*poseRecord + 3] - bodyFrames136[7*poseRecord + 5]),
                         origin[1] + bodyFrames136[7*poseRecord + 2] - bodyFrames136[7*poseRecord + 4],
                         Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }

        if (actorStates[index] == 3) {
            final int arcFrame = frameIndex[index];
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // upper half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColors3[i]);
                graphics.drawArc(origin[0] - scrollX + arcBounds2[4 * arcFrame + 0] + i,
                                 origin[1] + arcBounds2[4 * arcFrame + 1] + i,
                                 arcBounds2[4 * arcFrame + 2] - 2 * i, arcBounds2[4 * arcFrame + 3] - 2 * i,
                                 0, 180);
            }
            if (arcFrame != 0) {
                for (int i = 0; i < 3; i++) {
                    fillQuad(graphics, origin[0] - scrollX +
                              arcPoints[4 * (arcFrame * 3 + i) + 0], 0,
                              arcPoints[4 * (arcFrame * 3 + i) + 2],
                              origin[1] + arcPoints[4 * (arcFrame * 3 + i) + 1], arcColorIndices[i]);
                }
            }
            // lower half of the arc
            for (int i = 0; i < 2; i++) {
                graphics.setColor(arcColors3[i]);
                graphics.drawArc(origin[0] - scrollX + arcBounds2[4 * arcFrame + 0] + i,
                                 origin[1] + arcBounds2[4 * arcFrame + 1] + i,
                                 arcBounds2[4 * arcFrame + 2] - 2 * i, arcBounds2[4 * arcFrame + 3] - 2 * i,
                                 180, 180);
            }
        }
        if (actorStates[index] == 4) {
            int bodyFrameRecord = frameIndex[index];

            // Folded the same way as in drawActor138, so bodyFrames needs only records 0..4.
            if (bodyFrameRecord > 4) {
                if ( (bodyFrameRecord % 2) == 1) {
                    bodyFrameRecord = 3;
                }
                else {
                    bodyFrameRecord = 4;
                }
            }

            currentImage = loadImage(bodyFrames[7*bodyFrameRecord + 0]);
            graphics.setClip(origin[0] - scrollX + bodyFrames[7*bodyFrameRecord + 1],
                             origin[1] + bodyFrames[7*bodyFrameRecord + 2], bodyFrames[7*bodyFrameRecord + 5],
                             bodyFrames[7*bodyFrameRecord + 6]);
            graphics.drawImage(currentImage,
                               origin[0] - scrollX + bodyFrames[7*bodyFrameRecord + 1] - bodyFrames[7*bodyFrameRecord + 3],
                               origin[1] + bodyFrames[7*bodyFrameRecord + 2] - bodyFrames[7*bodyFrameRecord + 4],
                               Graphics.TOP | Graphics.LEFT);
        }

    }

    public byte[] extraByteTable;


	/**
	 * Draws actor i from its entry in frameTable[2] (x at +1, y at +2). It returns without drawing
	 * when overlaps is false for the box shifted by scrollX against the canvas. The clip is left
	 * set to the last drawn part, and currentImage keeps the last image loaded.
	 */
	private void drawActor137(Graphics graphics, int i) {

		int actorX = frameTable[2][entityOffsets[i] + 1];
		int actorY = frameTable[2][entityOffsets[i] + 2];
		origin[0] = actorX;
		origin[1] = actorY;

		if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + size137[0], origin[1] + size137[1],
				0, 0, canvasWidth, canvasHeight)) {
			return;
		}

		frameOffset = 0;

		// Adds up animLengths137 for every state below the actor's state, so animLengths137[s] is the
		// frame count of state s in the concatenated emoteCodes. With {3, 4}, state 2 starts at 7.
		for (int prevState = 0; prevState < actorStates[i]; prevState++) {
			frameOffset += animLengths137[prevState];
		}

		// low nibble: frame within group, high nibble: group
		int frameColumn = emoteCodes[frameOffset + frameIndex[i]] & 0xf;
		// The mask is needed because the byte is signed. Code 0xA3 is negative, so a bare >> 4
		// would keep sign bits instead of giving 10.
		int frameRow = (emoteCodes[frameOffset + frameIndex[i]] >> 4) & 0xf;

		// Each frame has two parts, at records 2f and 2f+1. Code 0x21 with baseIndexTable[2] = 5
		// gives f = 6, so ambientFrames records 12 and 13 (shorts 84..97).
		int f = baseIndexTable[frameRow] + frameColumn;

		// The protected frameOffset field ends up holding the raw frame code, not the table
		// offset.
		frameOffset = emoteCodes[frameOffset + frameIndex[i]];

		if (actorFacing[i] == 1) {

			// This back layer is drawn before the body parts so that they paint over it. Layer
			// mode 1 and state 6 skip it.
			if (layerMode != 1 && actorStates[i] != 6) {

				int shadowRecord = 0;

				currentImage = loadImage(shadowFrames[shadowRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + shadowFrames[shadowRecord * 7 + 1], origin[1] + shadowFrames[shadowRecord * 7 + 2],
						shadowFrames[shadowRecord * 7 + 5], shadowFrames[shadowRecord * 7 + 6]);
				// Anchor 20 is TOP|LEFT. The image is placed at the clip corner minus the source
				// offset, so only the part's source rectangle shows through the clip.
				graphics.drawImage(currentImage, origin[0] - scrollX + shadowFrames[shadowRecord * 7 + 1] - shadowFrames[shadowRecord * 7 + 3],
						origin[1] + shadowFrames[shadowRecord * 7 + 2] - shadowFrames[shadowRecord * 7 + 4], 20);

			}

			int bodyShiftY = 0;

			if (actorStates[i] == 5) {
				// In state 5 the per-frame value from bodyIndex moves the body parts vertically.
				// It is subtracted here and added in the mirrored branch.
				bodyShiftY = bodyIndex[frameIndex[i]];
			}

			for (int partRecord = 2 * f; partRecord < 2 * (f + 1); partRecord++) {

				currentImage = loadImage(ambientFrames[partRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + ambientFrames[partRecord * 7 + 1], origin[1] + ambientFrames[partRecord * 7 + 2]  
						- bodyShiftY, ambientFrames[partRecord * 7 + 5],
						ambientFrames[partRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + ambientFrames[partRecord * 7 + 1] - ambientFrames[partRecord * 7 + 3],
						origin[1] + ambientFrames[partRecord * 7 + 2]- bodyShiftY - ambientFrames[partRecord * 7 + 4], 20);

			}

			int overlayRecord = 0;

			if (actorStates[i] == 2) {

				currentImage = loadImage(markerRect[overlayRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + markerRect[overlayRecord * 7 + 1], origin[1] + markerRect[overlayRecord * 7 + 2],
						markerRect[overlayRecord * 7 + 5], markerRect[overlayRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + markerRect[overlayRecord * 7 + 1] - markerRect[overlayRecord * 7 + 3],
						origin[1] + markerRect[overlayRecord * 7 + 2] - markerRect[overlayRecord * 7 + 4], 20);

			}

			if (actorStates[i] == 8) {

				overlayRecord = frameIndex[i];

				currentImage = loadImage(swingRects[overlayRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + swingRects[overlayRecord * 7 + 1], origin[1] + swingRects[overlayRecord * 7 + 2],
						swingRects[overlayRecord * 7 + 5], swingRects[overlayRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + swingRects[overlayRecord * 7 + 1] - swingRects[overlayRecord * 7 + 3],
						origin[1] + swingRects[overlayRecord * 7 + 2] - swingRects[overlayRecord * 7 + 4], 20);

			}

			if (actorStates[i] == 9) {

				overlayRecord = frameIndex[i];

				currentImage = loadImage(strikeRects[overlayRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + strikeRects[overlayRecord * 7 + 1], origin[1] + strikeRects[overlayRecord * 7 + 2],
						strikeRects[overlayRecord * 7 + 5], strikeRects[overlayRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + strikeRects[overlayRecord * 7 + 1] - strikeRects[overlayRecord * 7 + 3],
						origin[1] + strikeRects[overlayRecord * 7 + 2] - strikeRects[overlayRecord * 7 + 4], 20);

			}

		} else {

			// mirrored: draw flipped horizontally within the bounds box
			DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

			if (layerMode != 1 && actorStates[i] != 6) {

				int shadowRecord = 0;

				currentImage = loadImage(shadowFrames[shadowRecord * 7 + 0]);

				int shadowImageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size137[0] - shadowFrames[shadowRecord * 7 + 1] - shadowFrames[shadowRecord * 7
						+ 5]), origin[1] + shadowFrames[shadowRecord * 7 + 2], shadowFrames[shadowRecord * 7 + 5], shadowFrames[shadowRecord * 7 + 6]);
				// A mirrored part goes in a clip at boxWidth - x - w, and the flipped image is
				// shifted by (imageWidth - srcX - w) so that the same source columns land in it.
				// With box width 40, x 5, w 10, image width 64 and srcX 20, the clip starts at 25
				// and the image at 25 - 34 = -9. The flipped columns 34..44 then give screen
				// 25..35.
				dg.drawImage(currentImage, origin[0] - scrollX + (size137[0] - shadowFrames[shadowRecord * 7 + 1] - shadowFrames[shadowRecord * 7 + 5])
						- (shadowImageWidth - shadowFrames[shadowRecord * 7 + 3] - shadowFrames[shadowRecord * 7 + 5]), origin[1] + shadowFrames[shadowRecord * 7 + 2] - shadowFrames[shadowRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			int bodyShiftY = 0;

			if (actorStates[i] == 5) {
				bodyShiftY = bodyIndex[frameIndex[i]];
			}

			for (int partRecord = 2 * f; partRecord < 2 * (f + 1); partRecord++) {

				currentImage = loadImage(ambientFrames[partRecord * 7 + 0]);

				int partImageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size137[0] - ambientFrames[partRecord * 7 + 1] - ambientFrames[partRecord * 7
						+ 5]), origin[1] + ambientFrames[partRecord * 7 + 2] + bodyShiftY, ambientFrames[partRecord * 7 + 5],
						ambientFrames[partRecord * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (size137[0] - ambientFrames[partRecord * 7 + 1] - ambientFrames[partRecord * 7 + 5])
						- (partImageWidth - ambientFrames[partRecord * 7 + 3] - ambientFrames[partRecord * 7 + 5]), origin[1] + ambientFrames[partRecord * 7 + 2] + bodyShiftY - ambientFrames[partRecord * 7 + 4], 20,
						DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 2) {

				int markerRecord = 0;

				currentImage = loadImage(markerRect[markerRecord * 7 + 0]);

				int width = currentImage.getWidth();

				graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size137[0] - markerRect[markerRecord * 7 + 1] - markerRect[markerRecord * 7
						+ 5]), graphics.getTranslateY() + origin[1] + markerRect[markerRecord * 7 + 2], markerRect[markerRecord * 7 + 5],
						markerRect[markerRecord * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (size137[0] - markerRect[markerRecord * 7 + 1] - markerRect[markerRecord * 7 + 5])
						- (width - markerRect[markerRecord * 7 + 3] - markerRect[markerRecord * 7 + 5]), origin[1] + markerRect[markerRecord * 7 + 2] - markerRect[markerRecord * 7 + 4], 20,
						DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 8) {

				int swingRecord = frameIndex[i];

				currentImage = loadImage(swingRects[swingRecord * 7 + 0]);

				int imageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size137[0] - swingRects[swingRecord * 7 + 1] - swingRects[swingRecord
						* 7 + 5]), origin[1] + swingRects[swingRecord * 7 + 2], swingRects[swingRecord * 7 + 5],
						swingRects[swingRecord * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (size137[0] - swingRects[swingRecord * 7 + 1] - swingRects[swingRecord * 7 + 5])
						- (imageWidth - swingRects[swingRecord * 7 + 3] - swingRects[swingRecord * 7 + 5]), origin[1] + swingRects[swingRecord * 7 + 2]
						- swingRects[swingRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[i] == 9) {

				int strikeRecord = frameIndex[i];

				currentImage = loadImage(strikeRects[strikeRecord * 7 + 0]);

				int imageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size137[0] - strikeRects[strikeRecord * 7 + 1] - strikeRects[strikeRecord
						* 7 + 5]), origin[1] + strikeRects[strikeRecord * 7 + 2], strikeRects[strikeRecord * 7 + 5],
						strikeRects[strikeRecord * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (size137[0] - strikeRects[strikeRecord * 7 + 1] - strikeRects[strikeRecord * 7 + 5])
						- (imageWidth - strikeRects[strikeRecord * 7 + 3] - strikeRects[strikeRecord * 7 + 5]), origin[1] + strikeRects[strikeRecord * 7 + 2]
						- strikeRects[strikeRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

		}

		// arc drawn in two halves with the quads in between
		if (actorStates[i] == 3) {

			int arcFrame = frameIndex[i];

			// Earlier part draws leave the clip narrowed to one part, so it is reset to the whole
			// canvas before the arcs are drawn.
			graphics.setClip(0, 0, canvasWidth, canvasHeight);

			for (int outlinePass = 0; outlinePass < 2; outlinePass++) {
				graphics.setColor(strokeColors[outlinePass]);
				// The upper half (0 to 180 degrees) is drawn first, then the quads, then the lower
				// half, so the quads sit between the two halves. The second pass is inset 1 px on
				// each side in the second colour, giving a two-pixel outline.
				graphics.drawArc(origin[0] - scrollX + arcBounds[4 * arcFrame + 0] + outlinePass,
						origin[1] + arcBounds[4 * arcFrame + 1] + outlinePass, arcBounds[4 * arcFrame + 2] - 2 * outlinePass, arcBounds[4 * arcFrame + 3] - 2
								* outlinePass, 0, 180);

			}

			// Frame 0 of this state draws only the arc.
			if (arcFrame != 0) {

				for (int quad = 0; quad < 3; quad++) {
					// There are three 4-byte entries per frame. For frame 1 and entry 2 this reads
					// childCoords[20..23].
					fillQuad(graphics, origin[0] - scrollX + childCoords[4 * (3 * arcFrame + quad) + 0], 0, childCoords[4 * (3 * arcFrame + quad)
							+ 2], origin[1] + childCoords[4 * (3 * arcFrame + quad) + 1], lineColors[quad]);
				}

			}

			for (int outlinePass = 0; outlinePass < 2; outlinePass++) {

				graphics.setColor(strokeColors[outlinePass]);
				graphics.drawArc(origin[0] - scrollX + arcBounds[4 * arcFrame + 0] + outlinePass,
						origin[1] + arcBounds[4 * arcFrame + 1] + outlinePass, arcBounds[4 * arcFrame + 2] - 2 * outlinePass, arcBounds[4 * arcFrame + 3] - 2
								* outlinePass, 180, 180);
			}

		}

		if (actorStates[i] == 4) {

			int tailRecord = frameIndex[i];
			// Frames 0..4 use their own record. Later frames alternate between record 3 (odd) and
			// record 4 (even), so 7 gives 3 and 8 gives 4.
			if (tailRecord > 4) {

				if (tailRecord % 2 == 1) {
					tailRecord = 3;
				} else {
					tailRecord = 4;
				}

			}

			currentImage = loadImage(tailRects[tailRecord * 7 + 0]);
			graphics.setClip(origin[0] - scrollX + tailRects[tailRecord * 7 + 1], origin[1] + tailRects[tailRecord * 7 + 2],
					tailRects[tailRecord * 7 + 5], tailRects[tailRecord * 7 + 6]);
			graphics.drawImage(currentImage, origin[0] - scrollX + tailRects[tailRecord * 7 + 1] - tailRects[tailRecord * 7 + 3],
					origin[1] + tailRects[tailRecord * 7 + 2] - tailRects[tailRecord * 7 + 4], 20);

		}

	}


	/**
	 * Does the same as drawActor137, but with its own tables and with size134 as the box. It first
	 * resets the graphics translation to zero.
	 */
	private void drawActor134(Graphics graphics, int actorIndex) {

		int actorX = frameTable[2][entityOffsets[actorIndex] + 1];
		int actorY = frameTable[2][entityOffsets[actorIndex] + 2];
		origin[0] = actorX;
		origin[1] = actorY;

		if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + size134[0], origin[1] + size134[1], 0, 0,
				canvasWidth, canvasHeight)) {
			return;
		}

		// Cancels any translation set by the caller, so the coordinates below are absolute canvas
		// pixels. This also applies when the 0x2f check returns early.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

		frameOffset = 0;

		for (int stateIdx = 0; stateIdx < actorStates[actorIndex]; stateIdx++) {
			frameOffset += animLengths134[stateIdx];
		}

		frameOffset = walkFrameMap[frameOffset + frameIndex[actorIndex]];

		int frameColumn = frameOffset & 0xf;
		int frameRow = frameOffset >> 4 & 0xf;

		int bodyRecord = effectIds[frameRow] + frameColumn;

		// A frame code of 0x2f draws nothing, though the translation has already been reset.
		if (frameOffset == 0x2f) {
			return;
		}


		if (actorFacing[actorIndex] == 1) {

			if (layerMode != 1 && actorStates[actorIndex] != 6) {

				int groundRecord = 1;

				// In state 0 the frame's low nibble picks the back-layer record. Every other state
				// uses record 1.
				if (actorStates[actorIndex] == 0) {
					groundRecord = frameColumn;
				}

				currentImage = loadImage(groundFrames[groundRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + groundFrames[groundRecord * 7 + 1], origin[1] + groundFrames[groundRecord * 7 + 2],
						groundFrames[groundRecord * 7 + 5], groundFrames[groundRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + groundFrames[groundRecord * 7 + 1] - groundFrames[groundRecord * 7 + 3],
						origin[1] + groundFrames[groundRecord * 7 + 2] - groundFrames[groundRecord * 7 + 4], 20);

			}

			int bodyYOffset = 0;

			if (actorStates[actorIndex] == 0) {

				// In state 0 the body moves down by the low nibble minus one: nibble 0 lifts it 1
				// px and nibble 3 lowers it 2 px.
				bodyYOffset = -1 + frameColumn;

			}

			currentImage = loadImage(bodyRects[bodyRecord * 7 + 0]);
			graphics.setClip(origin[0] - scrollX + bodyRects[bodyRecord * 7 + 1], origin[1] + bodyRects[bodyRecord * 7 + 2] + bodyYOffset,
					bodyRects[bodyRecord * 7 + 5], bodyRects[bodyRecord * 7 + 6]);
			graphics.drawImage(currentImage, origin[0] - scrollX + bodyRects[bodyRecord * 7 + 1] - bodyRects[bodyRecord * 7 + 3],
					origin[1] + bodyRects[bodyRecord * 7 + 2] + bodyYOffset - bodyRects[bodyRecord * 7 + 4], 20);

			// In layer mode 1 this overlay replaces the back layer and is drawn after the body, so
			// it covers it. Even and odd frames alternate between records 0 and 1.
			if (layerMode == 1 && actorStates[actorIndex] != 6) {

				int overlayRecord = frameIndex[actorIndex] % 2;

				currentImage = loadImage(altRects[overlayRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + altRects[overlayRecord * 7 + 1], origin[1] + altRects[overlayRecord * 7 + 2],
						altRects[overlayRecord * 7 + 5], altRects[overlayRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + altRects[overlayRecord * 7 + 1] - altRects[overlayRecord * 7 + 3],
						origin[1] + altRects[overlayRecord * 7 + 2] - altRects[overlayRecord * 7 + 4], 20);

			}

			if (actorStates[actorIndex] == 2) {

				int bodyAltRecord = 0;

				currentImage = loadImage(bodyAltRects[bodyAltRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + bodyAltRects[bodyAltRecord * 7 + 1], origin[1] + bodyAltRects[bodyAltRecord * 7 + 2],
						bodyAltRects[bodyAltRecord * 7 + 5], bodyAltRects[bodyAltRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + bodyAltRects[bodyAltRecord * 7 + 1] - bodyAltRects[bodyAltRecord * 7 + 3],
						origin[1] + bodyAltRects[bodyAltRecord * 7 + 2] - bodyAltRects[bodyAltRecord * 7 + 4], 20);

			}

			if (actorStates[actorIndex] == 7) {

				int deathRecord = frameIndex[actorIndex];

				currentImage = loadImage(deathFrames[deathRecord * 7 + 0]);
				graphics.setClip(origin[0] - scrollX + deathFrames[deathRecord * 7 + 1], origin[1] + deathFrames[deathRecord * 7 + 2],
						deathFrames[deathRecord * 7 + 5], deathFrames[deathRecord * 7 + 6]);
				graphics.drawImage(currentImage, origin[0] - scrollX + deathFrames[deathRecord * 7 + 1] - deathFrames[deathRecord * 7 + 3],
						origin[1] + deathFrames[deathRecord * 7 + 2] - deathFrames[deathRecord * 7 + 4], 20);

			}

		} else {

			// mirrored: draw flipped horizontally within the box
			DirectGraphics dg = DirectUtils.getDirectGraphics(graphics);

			if (layerMode != 1 && actorStates[actorIndex] != 6) {

				int groundRecord = 1;

				if (actorStates[actorIndex] == 0) {
					groundRecord = frameColumn;
				}

				currentImage = loadImage(groundFrames[groundRecord * 7 + 0]);

				int groundImageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size134[0] - groundFrames[groundRecord * 7 + 1] - groundFrames[groundRecord * 7
						+ 5]), origin[1] + groundFrames[groundRecord * 7 + 2], groundFrames[groundRecord * 7 + 5], groundFrames[groundRecord * 7 + 6]);
				dg.drawImage(currentImage,
						origin[0] - scrollX + (size134[0] - groundFrames[groundRecord * 7 + 1] - groundFrames[groundRecord * 7 + 5])
								- (groundImageWidth - groundFrames[groundRecord * 7 + 3] - groundFrames[groundRecord * 7 + 5]), origin[1] + groundFrames[groundRecord * 7 + 2]
								- groundFrames[groundRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			int bodyYOffset = 0;

			if (actorStates[actorIndex] == 0) {
				bodyYOffset = -1 + frameColumn;
			}

			currentImage = loadImage(bodyRects[bodyRecord * 7 + 0]);

			int bodyImageWidth = currentImage.getWidth();

			graphics.setClip(origin[0] - scrollX + (size134[0] - bodyRects[bodyRecord * 7 + 1] - bodyRects[bodyRecord * 7 + 5]),
					origin[1] + bodyRects[bodyRecord * 7 + 2] + bodyYOffset, bodyRects[bodyRecord * 7 + 5], bodyRects[bodyRecord * 7 + 6]);
			dg.drawImage(currentImage,
					origin[0] - scrollX + (size134[0] - bodyRects[bodyRecord * 7 + 1] - bodyRects[bodyRecord * 7 + 5])
							- (bodyImageWidth - bodyRects[bodyRecord * 7 + 3] - bodyRects[bodyRecord * 7 + 5]), origin[1] + bodyRects[bodyRecord * 7 + 2] + bodyYOffset
							- bodyRects[bodyRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			if (layerMode == 1 && actorStates[actorIndex] != 6) {

				int overlayRecord = frameIndex[actorIndex] % 2;

				currentImage = loadImage(altRects[overlayRecord * 7 + 0]);

				int overlayImageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size134[0] - altRects[overlayRecord * 7 + 1] - altRects[overlayRecord * 7 + 5]),
						origin[1] + altRects[overlayRecord * 7 + 2], altRects[overlayRecord * 7 + 5], altRects[overlayRecord * 7 + 6]);
				dg.drawImage(currentImage,
						origin[0] - scrollX + (size134[0] - altRects[overlayRecord * 7 + 1] - altRects[overlayRecord * 7 + 5])
								- (overlayImageWidth - altRects[overlayRecord * 7 + 3] - altRects[overlayRecord * 7 + 5]), origin[1] + altRects[overlayRecord * 7 + 2]
								- altRects[overlayRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[actorIndex] == 2) {

				int bodyAltRecord = 0;

				currentImage = loadImage(bodyAltRects[bodyAltRecord * 7 + 0]);

				int bodyAltImageWidth = currentImage.getWidth();

				graphics.setClip(graphics.getTranslateX() + origin[0] - scrollX + (size134[0] - bodyAltRects[bodyAltRecord * 7 + 1] - bodyAltRects[bodyAltRecord
						* 7 + 5]), graphics.getTranslateY() + origin[1] + bodyAltRects[bodyAltRecord * 7 + 2], bodyAltRects[bodyAltRecord * 7 + 5],
						bodyAltRects[bodyAltRecord * 7 + 6]);
				dg.drawImage(currentImage, origin[0] - scrollX + (size134[0] - bodyAltRects[bodyAltRecord * 7 + 1] - bodyAltRects[bodyAltRecord * 7 + 5])
						- (bodyAltImageWidth - bodyAltRects[bodyAltRecord * 7 + 3] - bodyAltRects[bodyAltRecord * 7 + 5]), origin[1] + bodyAltRects[bodyAltRecord * 7 + 2]
						- bodyAltRects[bodyAltRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

			if (actorStates[actorIndex] == 7) {

				int deathRecord = frameIndex[actorIndex];

				currentImage = loadImage(deathFrames[deathRecord * 7 + 0]);

				int deathImageWidth = currentImage.getWidth();

				graphics.setClip(origin[0] - scrollX + (size134[0] - deathFrames[deathRecord * 7 + 1] - deathFrames[deathRecord * 7
						+ 5]), origin[1] + deathFrames[deathRecord * 7 + 2], deathFrames[deathRecord * 7 + 5], deathFrames[deathRecord * 7 + 6]);
				dg.drawImage(currentImage,
						origin[0] - scrollX + (size134[0] - deathFrames[deathRecord * 7 + 1] - deathFrames[deathRecord * 7 + 5])
								- (deathImageWidth - deathFrames[deathRecord * 7 + 3] - deathFrames[deathRecord * 7 + 5]), origin[1] + deathFrames[deathRecord * 7 + 2]
								- deathFrames[deathRecord * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);

			}

		}

		// arc drawn in two halves with the quads in between
		if (actorStates[actorIndex] == 3) {

			int arcFrame = frameIndex[actorIndex];

			graphics.setClip(0, 0, canvasWidth, canvasHeight);

			for (int ring = 0; ring < 2; ring++) {
				graphics.setColor(arcColors2[ring]);
				graphics.drawArc(origin[0] - scrollX + arcRects2[4 * arcFrame + 0] + ring,
						origin[1] + arcRects2[4 * arcFrame + 1] + ring, arcRects2[4 * arcFrame + 2] - 2 * ring, arcRects2[4 * arcFrame + 3] - 2
								* ring, 0, 180);

			}

			if (arcFrame != 0) {

				for (int quad = 0; quad < 3; quad++) {
					fillQuad(graphics, origin[0] - scrollX + arcOffsets[4 * (3 * arcFrame + quad) + 0], 0, arcOffsets[4 * (3 * arcFrame + quad)
							+ 2], origin[1] + arcOffsets[4 * (3 * arcFrame + quad) + 1], arcTints[quad]);
				}

			}

			for (int ring = 0; ring < 2; ring++) {

				graphics.setColor(arcColors2[ring]);
				graphics.drawArc(origin[0] - scrollX + arcRects2[4 * arcFrame + 0] + ring,
						origin[1] + arcRects2[4 * arcFrame + 1] + ring, arcRects2[4 * arcFrame + 2] - 2 * ring, arcRects2[4 * arcFrame + 3] - 2
								* ring, 180, 180);
			}

		}

		if (actorStates[actorIndex] == 4) {

			int tailRecord = frameIndex[actorIndex];
			if (tailRecord > 4) {

				if (tailRecord % 2 == 1) {
					tailRecord = 3;
				} else {
					tailRecord = 4;
				}

			}

			currentImage = loadImage(tailRects[tailRecord * 7 + 0]);
			graphics.setClip(origin[0] - scrollX + tailRects[tailRecord * 7 + 1], origin[1] + tailRects[tailRecord * 7 + 2],
					tailRects[tailRecord * 7 + 5], tailRects[tailRecord * 7 + 6]);
			graphics.drawImage(currentImage, origin[0] - scrollX + tailRects[tailRecord * 7 + 1] - tailRects[tailRecord * 7 + 3],
					origin[1] + tailRects[tailRecord * 7 + 2] - tailRects[tailRecord * 7 + 4], 20);

		}

	}



    /**
     * Draws one actor in layers: the base, the body, an optional air frame, then the parts for its
     * state. Facing picks plain or mirrored placement.
     */
    private void drawActor135(Graphics g, int index) {
        // The actor's x and y follow the first short of its entry in frameTable[2]. origin is
        // shared scratch and is overwritten on every call.
        origin[0] = frameTable[2][entityOffsets[index] + 1];
        origin[1] = frameTable[2][entityOffsets[index] + 2];
        // Nothing is drawn when overlaps rejects the actor box against the screen. The box starts
        // at the scrolled x and is size135[0] wide and size135[1] tall.
        if (!overlaps(origin[0] - this.scrollX, origin[1], origin[0] - this.scrollX + size135[0], origin[1] + size135[1], 0, 0, screenWidth, screenHeight))
            return;
        // Clears any translation left on g, so every coordinate below is in screen space.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // frameOffset first adds up the cycle lengths of all states before the actor's state,
        // which gives where that state's run starts in moveFrameMap. With animLengths135 {4, 6, 3} and
        // state 2 the run starts at 10, and frame 1 reads moveFrameMap[11].
        this.frameOffset = 0;
        for (int k = 0; k < actorStates[index]; ++k) {
            this.frameOffset += animLengths135[k];
        }
        this.frameOffset = moveFrameMap[this.frameOffset + frameIndex[index]];
        // The entry packs two nibbles. The high one picks a base from hitCounts and the low one is
        // added to it, so 0x23 gives hitCounts[2] + 3. The masks keep both nibbles in 0..15 even
        // for negative bytes.
        int frameColumn = this.frameOffset & 0x0F;
        int frameRow = this.frameOffset >> 4 & 0x0F;
        int bodyRecord = this.hitCounts[frameRow] + frameColumn;
        // An entry of 47 draws nothing for this frame. bodyRecord has already been computed by then.
        if (this.frameOffset == 47)
            return;
        if (actorFacing[index] == 0) {
            // The base layer is skipped in layerMode 1 and in state 6. State 0 uses base record
            // frameColumn, all other states use record 1.
            if (this.layerMode != 1 && actorStates[index] != 6) {
                int baseRecord = 1;
                if (actorStates[index] == 0) {
                    baseRecord = frameColumn;
                }
                currentImage = loadImage(baseFrames[baseRecord * 7 + 0]);
                // Take origin x 100, scrollX 40, part x 5, image x 20 and width 10. The clip then
                // covers 65 to 74 and the image is drawn at 45, so image columns 20 to 29 show.
                g.setClip(origin[0] - this.scrollX + baseFrames[baseRecord * 7 + 1], origin[1] + baseFrames[baseRecord * 7 + 2], baseFrames[baseRecord * 7 + 5],
                        baseFrames[baseRecord * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + baseFrames[baseRecord * 7 + 1] - baseFrames[baseRecord * 7 + 3],
                        origin[1] + baseFrames[baseRecord * 7 + 2] - baseFrames[baseRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }

            // In state 0 the body moves down by frameColumn - 1 pixels, so a frameColumn of 0 raises it by one.
            // Other states use no shift.
            int bodyShiftY = 0;
            if (actorStates[index] == 0) {
                bodyShiftY = frameColumn - 1;
            }
            currentImage = loadImage(frameRecordsCp[bodyRecord * 7 + 0]);
            g.setClip(origin[0] - this.scrollX + frameRecordsCp[bodyRecord * 7 + 1], origin[1] + frameRecordsCp[bodyRecord * 7 + 2] + bodyShiftY, frameRecordsCp[bodyRecord * 7 + 5],
                    frameRecordsCp[bodyRecord * 7 + 6]);
            g.drawImage(this.currentImage, origin[0] - this.scrollX + frameRecordsCp[bodyRecord * 7 + 1] - frameRecordsCp[bodyRecord * 7 + 3],
                    origin[1] + frameRecordsCp[bodyRecord * 7 + 2] + bodyShiftY - frameRecordsCp[bodyRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);

            // In layerMode 1 the air record alternates between 0 and 1 on each frame.
            if (this.layerMode == 1 && actorStates[index] != 6) {
                int airRecord = frameIndex[index] % 2;
                currentImage = loadImage(airFrames[airRecord * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + airFrames[airRecord * 7 + 1], origin[1] + airFrames[airRecord * 7 + 2], airFrames[airRecord * 7 + 5],
                        airFrames[airRecord * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + airFrames[airRecord * 7 + 1] - airFrames[airRecord * 7 + 3],
                        origin[1] + airFrames[airRecord * 7 + 2] - airFrames[airRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }
            // The state 2 part is drawn flipped even though the actor faces the plain way.
            if (actorStates[index] == 2) {
                DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
                int counterRecord = 0;
                currentImage = loadImage(counterFrames[counterRecord * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + counterFrames[counterRecord * 7 + 1], origin[1] + counterFrames[counterRecord * 7 + 2], counterFrames[counterRecord * 7 + 5],
                        counterFrames[counterRecord * 7 + 6]);
                directGraphics.drawImage(this.currentImage, origin[0] - this.scrollX + counterFrames[counterRecord * 7 + 1] - counterFrames[counterRecord * 7 + 3],
                        origin[1] + counterFrames[counterRecord * 7 + 2] - counterFrames[counterRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            // State 7 picks its bar record straight from frameIndex, so barFrames needs one record
            // for each frame of that state.
            if (actorStates[index] == 7) {
                int barRecord = frameIndex[index];
                currentImage = loadImage(barFrames[barRecord * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + barFrames[barRecord * 7 + 1], origin[1] + barFrames[barRecord * 7 + 2], barFrames[barRecord * 7 + 5],
                        barFrames[barRecord * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + barFrames[barRecord * 7 + 1] - barFrames[barRecord * 7 + 3],
                        origin[1] + barFrames[barRecord * 7 + 2] - barFrames[barRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);

            }
        } else {
            // facing the other way: clip rectangles are mirrored inside the sprite box
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            if (this.layerMode != 1 && actorStates[index] != 6) {
                int baseRecord = 1;
                if (actorStates[index] == 0) {
                    baseRecord = frameColumn;
                }
                currentImage = loadImage(baseFrames[baseRecord * 7 + 0]);
                int baseImageWidth = currentImage.getWidth();
                // The mirrored rectangle x is box width - part x - part width. A box 40 wide with
                // part x 5 and width 10 gives 25.
                g.setClip(origin[0] - this.scrollX + (size135[0] - baseFrames[baseRecord * 7 + 1] - baseFrames[baseRecord * 7 + 5]), origin[1] + baseFrames[baseRecord * 7 + 2],
                        baseFrames[baseRecord * 7 + 5], baseFrames[baseRecord * 7 + 6]);
                // Flipping moves the region that starts at image x to imageWidth - imageX - width.
                // With 64, 20 and 10 that is 34, so the image is drawn 34 pixels left of the clip.
                directGraphics.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (size135[0] - baseFrames[baseRecord * 7 + 1] - baseFrames[baseRecord * 7 + 5])
                                - (baseImageWidth - baseFrames[baseRecord * 7 + 3] - baseFrames[baseRecord * 7 + 5]),
                        origin[1] + baseFrames[baseRecord * 7 + 2] - baseFrames[baseRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            int bodyShiftY = 0;
            if (actorStates[index] == 0) {
                bodyShiftY = frameColumn - 1;
            }
            currentImage = loadImage(frameRecordsCp[bodyRecord * 7 + 0]);
            int bodyImageWidth = currentImage.getWidth();
            g.setClip(origin[0] - this.scrollX + (size135[0] - frameRecordsCp[bodyRecord * 7 + 1] - frameRecordsCp[bodyRecord * 7 + 5]),
                    origin[1] + frameRecordsCp[bodyRecord * 7 + 2] + bodyShiftY, frameRecordsCp[bodyRecord * 7 + 5], frameRecordsCp[bodyRecord * 7 + 6]);
            directGraphics.drawImage(this.currentImage,
                    origin[0] - this.scrollX + (size135[0] - frameRecordsCp[bodyRecord * 7 + 1] - frameRecordsCp[bodyRecord * 7 + 5])
                            - (bodyImageWidth - frameRecordsCp[bodyRecord * 7 + 3] - frameRecordsCp[bodyRecord * 7 + 5]),
                    origin[1] + frameRecordsCp[bodyRecord * 7 + 2] + bodyShiftY - frameRecordsCp[bodyRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

            if (this.layerMode == 1 && actorStates[index] != 6) {
                int airRecord = frameIndex[index] % 2;
                currentImage = loadImage(airFrames[airRecord * 7 + 0]);
                int airImageWidth = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (size135[0] - airFrames[airRecord * 7 + 1] - airFrames[airRecord * 7 + 5]), origin[1] + airFrames[airRecord * 7 + 2],
                        airFrames[airRecord * 7 + 5], airFrames[airRecord * 7 + 6]);
                directGraphics.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (size135[0] - airFrames[airRecord * 7 + 1] - airFrames[airRecord * 7 + 5])
                                - (airImageWidth - airFrames[airRecord * 7 + 3] - airFrames[airRecord * 7 + 5]),
                        origin[1] + airFrames[airRecord * 7 + 2] - airFrames[airRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[index] == 2) {
                int counterRecord = 0;
                currentImage = loadImage(counterFrames[counterRecord * 7 + 0]);
                int counterImageWidth = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (size135[0] - counterFrames[counterRecord * 7 + 1] - counterFrames[counterRecord * 7 + 5]),
                        origin[1] + counterFrames[counterRecord * 7 + 2], counterFrames[counterRecord * 7 + 5], counterFrames[counterRecord * 7 + 6]);
                g.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (size135[0] - counterFrames[counterRecord * 7 + 1] - counterFrames[counterRecord * 7 + 5])
                                - (counterImageWidth - counterFrames[counterRecord * 7 + 3] - counterFrames[counterRecord * 7 + 5]),
                        origin[1] + counterFrames[counterRecord * 7 + 2] - counterFrames[counterRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[index] == 7) {
                int barRecord = frameIndex[index];
                currentImage = loadImage(barFrames[barRecord * 7 + 0]);
                int barImageWidth = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (size135[0] - barFrames[barRecord * 7 + 1] - barFrames[barRecord * 7 + 5]), origin[1] + barFrames[barRecord * 7 + 2],
                        barFrames[barRecord * 7 + 5], barFrames[barRecord * 7 + 6]);
                directGraphics.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (size135[0] - barFrames[barRecord * 7 + 1] - barFrames[barRecord * 7 + 5])
                                - (barImageWidth - barFrames[barRecord * 7 + 3] - barFrames[barRecord * 7 + 5]),
                        origin[1] + barFrames[barRecord * 7 + 2] - barFrames[barRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

            }
        }

        // The clip goes back to the whole screen because the parts above leave a part-sized clip
        // in place.
        if (actorStates[index] == 3) {
            int arcFrame = frameIndex[index];
            g.setClip(0, 0, screenWidth, screenHeight);
            // The second arc is inset one pixel on each side and is two pixels smaller, which
            // gives a two-colour rim. The upper half, 0 to 180 degrees, is drawn first.
            for (int rim = 0; rim < 2; ++rim) {
                g.setColor(this.colorTable[rim]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds3[arcFrame * 4 + 0] + rim, origin[1] + this.arcBounds3[arcFrame * 4 + 1] + rim,
                        this.arcBounds3[arcFrame * 4 + 2] - 2 * rim, this.arcBounds3[arcFrame * 4 + 3] - 2 * rim, 0, 180);
            }
            // Frame 0 has no quads. Every other frame uses three 4-byte entries starting at 4 * (3
            // * frame), so frame 2 starts at byte 24.
            if (arcFrame != 0) {
                for (int quad = 0; quad < 3; ++quad) {
                    fillQuad(g,
                            origin[0] - this.scrollX + this.childOffsets[4 * (3 * arcFrame + quad) + 0],
                            0, this.childOffsets[4 * (3 * arcFrame + quad) + 2],
                            origin[1] + this.childOffsets[4 * (3 * arcFrame + quad) + 1],
                            arcColors[quad]);
                }
            }
            // The lower half is drawn after the quads so that it lies over them.
            for (int rim = 0; rim < 2; ++rim) {
                g.setColor(this.colorTable[rim]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds3[arcFrame * 4 + 0] + rim, origin[1] + this.arcBounds3[arcFrame * 4 + 1] + rim,
                        this.arcBounds3[arcFrame * 4 + 2] - 2 * rim, this.arcBounds3[arcFrame * 4 + 3] - 2 * rim, 180, 180);
            }

        }
        if (actorStates[index] == 4) {
            int stateFrame = frameIndex[index];
            int state4Record;
            // Frames 0 to 4 map straight to records. Later frames alternate between records 3 and
            // 4 by parity, so 5 gives 3 and 6 gives 4.
            if (stateFrame > 4) {
                if (stateFrame % 2 == 1) {
                    state4Record = 3;
                } else {
                    state4Record = 4;
                }
            } else {
                state4Record = stateFrame;
            }
            currentImage = loadImage(this.bodyFrames[state4Record * 7 + 0]);
            g.setClip(origin[0] - this.scrollX + this.bodyFrames[state4Record * 7 + 1], origin[1] + this.bodyFrames[state4Record * 7 + 2], this.bodyFrames[state4Record * 7 + 5],
                    this.bodyFrames[state4Record * 7 + 6]);
            g.drawImage(this.currentImage,
                    origin[0] - this.scrollX + this.bodyFrames[state4Record * 7 + 1] - this.bodyFrames[state4Record * 7 + 3],
                    origin[1] + this.bodyFrames[state4Record * 7 + 2] - this.bodyFrames[state4Record * 7 + 4], Graphics.TOP | Graphics.LEFT);
        }
    }


    // Same drawing steps as drawActor135, using the second set of frame tables
    private void drawActor133(Graphics g, int iterator) {
        origin[0] = frameTable[2][entityOffsets[iterator] + 1];
        origin[1] = frameTable[2][entityOffsets[iterator] + 2];
        // Culling uses size133 as the box size. g is not untranslated here, so any translation
        // it carries still applies.
        if (!overlaps(origin[0] - this.scrollX, origin[1], origin[0] - this.scrollX + size133[0], origin[1] + size133[1], 0, 0, screenWidth, screenHeight))
            return;
        this.frameOffset = 0;
        // This is the same start-of-run sum, using animLengths133 for the lengths, actionFrameMap for the packed
        // entries and hitSparkIds for the bases.
        for (int k = 0; k < actorStates[iterator]; ++k) {
            this.frameOffset += animLengths133[k];
        }
        this.frameOffset = actionFrameMap[this.frameOffset + frameIndex[iterator]];
        int frameColumn = this.frameOffset & 0x0F;
        int frameRow = this.frameOffset >> 4 & 0x0F;
        int bodyRecord = this.hitSparkIds[frameRow] + frameColumn;
        if (this.frameOffset == 47)
            return;
        if (actorFacing[iterator] == 0) {
            // State 7 draws three flipFrames records for each frame, at index 3 * frame + part, so
            // frame 2 uses records 6, 7 and 8.
            if (actorStates[iterator] == 7) {
                int stateFrame = frameIndex[iterator];
                for (int part = 0; part < 3; ++part) {
                    currentImage = loadImage(flipFrames[(3 * stateFrame + part) * 7 + 0]);
                    g.setClip(origin[0] - this.scrollX + flipFrames[(3 * stateFrame + part) * 7 + 1], origin[1] + flipFrames[(3 * stateFrame + part) * 7 + 2],
                            flipFrames[(3 * stateFrame + part) * 7 + 5], flipFrames[(3 * stateFrame + part) * 7 + 6]);
                    g.drawImage(this.currentImage, origin[0] - this.scrollX + flipFrames[(3 * stateFrame + part) * 7 + 1] - flipFrames[(3 * stateFrame + part) * 7 + 3],
                            origin[1] + flipFrames[(3 * stateFrame + part) * 7 + 2] - flipFrames[(3 * stateFrame + part) * 7 + 4], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // The body's vertical shift is always zero here.
                int bodyShiftY = 0;
                currentImage = loadImage(bonusFrames2[bodyRecord * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + bonusFrames2[bodyRecord * 7 + 1], origin[1] + bonusFrames2[bodyRecord * 7 + 2] + bodyShiftY, bonusFrames2[bodyRecord * 7 + 5],
                        bonusFrames2[bodyRecord * 7 + 6]);
                g.drawImage(this.currentImage, origin[0] - this.scrollX + bonusFrames2[bodyRecord * 7 + 1] - bonusFrames2[bodyRecord * 7 + 3],
                        origin[1] + bonusFrames2[bodyRecord * 7 + 2] + bodyShiftY - bonusFrames2[bodyRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);
                // Body records 9 and 10 get an overlay from colTable record 0 or 1 respectively.
                if (bodyRecord == 9 || bodyRecord == 10) {
                    int overlayRecord = bodyRecord - 9;
                    currentImage = loadImage(colTable[overlayRecord * 7 + 0]);
                    g.setClip(origin[0] - this.scrollX + colTable[overlayRecord * 7 + 1], origin[1] + colTable[overlayRecord * 7 + 2], colTable[overlayRecord * 7 + 5],
                            colTable[overlayRecord * 7 + 6]);
                    g.drawImage(this.currentImage, origin[0] - this.scrollX + colTable[overlayRecord * 7 + 1] - colTable[overlayRecord * 7 + 3],
                            origin[1] + colTable[overlayRecord * 7 + 2] - colTable[overlayRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);
                }
            }
            // The state 2 part is bonusFrames record 0, drawn flipped.
            if (actorStates[iterator] == 2) {
                DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
                int bonusRecord = 0;
                currentImage = loadImage(bonusFrames[bonusRecord * 7 + 0]);
                g.setClip(origin[0] - this.scrollX + bonusFrames[bonusRecord * 7 + 1], origin[1] + bonusFrames[bonusRecord * 7 + 2], bonusFrames[bonusRecord * 7 + 5],
                        bonusFrames[bonusRecord * 7 + 6]);
                directGraphics.drawImage(this.currentImage, origin[0] - this.scrollX + bonusFrames[bonusRecord * 7 + 1] - bonusFrames[bonusRecord * 7 + 3],
                        origin[1] + bonusFrames[bonusRecord * 7 + 2] - bonusFrames[bonusRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
        } else {
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
            if (actorStates[iterator] == 7) {
                int stateFrame = frameIndex[iterator];
                for (int part = 0; part < 3; ++part) {
                    currentImage = loadImage(flipFrames[(3 * stateFrame + part) * 7 + 0]);
                    int partImageWidth = currentImage.getWidth();
                    // The mirror uses size133[0] as the box width, matching the culling box.
                    g.setClip(origin[0] - this.scrollX + (size133[0] - flipFrames[(3 * stateFrame + part) * 7 + 1] - flipFrames[(3 * stateFrame + part) * 7 + 5]),
                            origin[1] + flipFrames[(3 * stateFrame + part) * 7 + 2],
                            flipFrames[(3 * stateFrame + part) * 7 + 5], flipFrames[(3 * stateFrame + part) * 7 + 6]);
                    directGraphics.drawImage(this.currentImage,
                            origin[0] - this.scrollX + (size133[0] - flipFrames[(3 * stateFrame + part) * 7 + 1] - flipFrames[(3 * stateFrame + part) * 7 + 5])
                                    - (partImageWidth - flipFrames[(3 * stateFrame + part) * 7 + 3] - flipFrames[(3 * stateFrame + part) * 7 + 5]),
                            origin[1] + flipFrames[(3 * stateFrame + part) * 7 + 2] - flipFrames[(3 * stateFrame + part) * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            } else {
                int bodyShiftY = 0;
                currentImage = loadImage(bonusFrames2[bodyRecord * 7 + 0]);
                int bodyImageWidth = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (size133[0] - bonusFrames2[bodyRecord * 7 + 1] - bonusFrames2[bodyRecord * 7 + 5]),
                        origin[1] + bonusFrames2[bodyRecord * 7 + 2] + bodyShiftY, bonusFrames2[bodyRecord * 7 + 5], bonusFrames2[bodyRecord * 7 + 6]);
                directGraphics.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (size133[0] - bonusFrames2[bodyRecord * 7 + 1] - bonusFrames2[bodyRecord * 7 + 5])
                                - (bodyImageWidth - bonusFrames2[bodyRecord * 7 + 3] - bonusFrames2[bodyRecord * 7 + 5]),
                        origin[1] + bonusFrames2[bodyRecord * 7 + 2] + bodyShiftY - bonusFrames2[bodyRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                if (bodyRecord == 9 || bodyRecord == 10) {
                    int overlayRecord = bodyRecord - 9;
                    currentImage = loadImage(colTable[overlayRecord * 7 + 0]);
                    int overlayImageWidth = currentImage.getWidth();
                    g.setClip(origin[0] - this.scrollX + (size133[0] - colTable[overlayRecord * 7 + 1] - colTable[overlayRecord * 7 + 5]),
                            origin[1] + colTable[overlayRecord * 7 + 2], colTable[overlayRecord * 7 + 5], colTable[overlayRecord * 7 + 6]);
                    directGraphics.drawImage(this.currentImage,
                            origin[0] - this.scrollX + (size133[0] - colTable[overlayRecord * 7 + 1] - colTable[overlayRecord * 7 + 5])
                                    - (overlayImageWidth - colTable[overlayRecord * 7 + 3] - colTable[overlayRecord * 7 + 5]),
                            origin[1] + colTable[overlayRecord * 7 + 2] - colTable[overlayRecord * 7 + 4], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
            if (actorStates[iterator] == 2) {
                int bonusRecord = 0;
                currentImage = loadImage(bonusFrames[bonusRecord * 7 + 0]);
                int bonusImageWidth = currentImage.getWidth();
                g.setClip(origin[0] - this.scrollX + (size133[0] - bonusFrames[bonusRecord * 7 + 1] - bonusFrames[bonusRecord * 7 + 5]),
                        origin[1] + bonusFrames[bonusRecord * 7 + 2], bonusFrames[bonusRecord * 7 + 5], bonusFrames[bonusRecord * 7 + 6]);
                g.drawImage(this.currentImage,
                        origin[0] - this.scrollX + (size133[0] - bonusFrames[bonusRecord * 7 + 1] - bonusFrames[bonusRecord * 7 + 5])
                                - (bonusImageWidth - bonusFrames[bonusRecord * 7 + 3] - bonusFrames[bonusRecord * 7 + 5]),
                        origin[1] + bonusFrames[bonusRecord * 7 + 2] - bonusFrames[bonusRecord * 7 + 4], Graphics.TOP | Graphics.LEFT);
            }
        }
        if (actorStates[iterator] == 3) {
            int arcFrame = frameIndex[iterator];
            // The clip is reset to the whole screen because the part clips above would otherwise
            // cut off the arcs.
            g.setClip(0, 0, screenWidth, screenHeight);
            for (int rim = 0; rim < 2; ++rim) {
                g.setColor(this.strokeColors[rim]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds[arcFrame * 4 + 0] + rim, origin[1] + this.arcBounds[arcFrame * 4 + 1] + rim, this.arcBounds[arcFrame * 4 + 2] - 2 * rim,
                        this.arcBounds[arcFrame * 4 + 3] - 2 * rim, 0, 180);
            }
            if (arcFrame != 0) {
                for (int quad = 0; quad < 3; ++quad) {
                    fillQuad(g, origin[0] - this.scrollX + this.childCoords[4 * (3 * arcFrame + quad) + 0], 0, this.childCoords[4 * (3 * arcFrame + quad) + 2],
                            origin[1] + this.childCoords[4 * (3 * arcFrame + quad) + 1], lineColors[quad]);
                }
            }
            // The lower arc halves come after the accent quads so that they cover them.
            for (int rim = 0; rim < 2; ++rim) {
                g.setColor(this.strokeColors[rim]);
                g.drawArc(origin[0] - this.scrollX + this.arcBounds[arcFrame * 4 + 0] + rim, origin[1] + this.arcBounds[arcFrame * 4 + 1] + rim, this.arcBounds[arcFrame * 4 + 2] - 2 * rim,
                        this.arcBounds[arcFrame * 4 + 3] - 2 * rim, 180, 180);
            }

        }
        if (actorStates[iterator] == 4) {
            int stateFrame = frameIndex[iterator];
            int state4Record;
            // This uses the same frame-to-record mapping as the drawActor135 state 4 part: 0 to 4
            // directly, then 3 and 4 alternating.
            if (stateFrame > 4) {
                if (stateFrame % 2 == 1) {
                    state4Record = 3;
                } else {
                    state4Record = 4;
                }
            } else {
                state4Record = stateFrame;
            }
            currentImage = loadImage(this.tailRects[state4Record * 7 + 0]);
            g.setClip(origin[0] - this.scrollX + this.tailRects[state4Record * 7 + 1], origin[1] + this.tailRects[state4Record * 7 + 2], this.tailRects[state4Record * 7 + 5],
                    this.tailRects[state4Record * 7 + 6]);
            g.drawImage(this.currentImage,
                    origin[0] - this.scrollX + this.tailRects[state4Record * 7 + 1] - this.tailRects[state4Record * 7 + 3],
                    origin[1] + this.tailRects[state4Record * 7 + 2] - this.tailRects[state4Record * 7 + 4], Graphics.TOP | Graphics.LEFT);
        }
    }


    
    /**
     * Layers are painted in order, so later ones cover earlier ones: under-layer, two body parts,
     * then state overlays. On return the clip is left at the last drawn rectangle, or the full
     * screen after state 3, so callers must set their own clip.
     */
    private void drawActor132(Graphics g, int entityIndex) {
        short frameIdx;
        
        // frameTable[2] holds a triplet per actor starting at entityOffsets: a frame value, then
        // x, then y. Only x is shifted by scrollX; y is used as a screen coordinate.
        frameIdx = frameTable[2][entityOffsets[entityIndex]];
        origin[0] = frameTable[2][entityOffsets[entityIndex] + 1];
        origin[1] = frameTable[2][entityOffsets[entityIndex] + 2];
        
        // Nothing is drawn, and frameOffset keeps its previous value, when overlaps reports the
        // actor's size132[0] by size132[1] box as off-screen.
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + size132[0], origin[1] + size132[1], 0, 0, screenWidth, screenHeight)) {
            return;
        }
        
        // A state's frames start after all lower states' runs in stateFrameMap. Example: animLengths132 {4,
        // 6, 3}, state 2, frameIndex 1 gives a start of 4 + 6 = 10 and reads stateFrameMap[11].
        frameOffset = 0;
        for (int i = 0; i < actorStates[entityIndex]; ++i) {
            frameOffset += animLengths132[i];
        }
        int posIdx = stateFrameMap[frameOffset + frameIndex[entityIndex]] & 15;
        // The & 15 keeps the high nibble right for bytes of 0x80 and up, which Java sign-extends.
        // Example: 0x93 gives facing 9 and position 3.
        int facingIdx = stateFrameMap[frameOffset + frameIndex[entityIndex]] >> 4 & 15;
        // From here the field holds the raw frame byte, and it still holds it after return.
        frameOffset = stateFrameMap[frameOffset + frameIndex[entityIndex]];
        // Each frame set owns two consecutive part records. Example: stepOffsets[facingIdx] = 3 and
        // posIdx = 1 give set 4, records 8 and 9, shorts 56 to 69 of partRectsC.
        int frameSet = stepOffsets[facingIdx] + posIdx;
        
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
                currentImage = loadImage(partRectsC[cmdIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + partRectsC[cmdIdx * 7 + 1], origin[1] + partRectsC[cmdIdx * 7 + 2] + jumpOffset, partRectsC[cmdIdx * 7 + 5], partRectsC[cmdIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + partRectsC[cmdIdx * 7 + 1] - partRectsC[cmdIdx * 7 + 3], origin[1] + partRectsC[cmdIdx * 7 + 2] + jumpOffset - partRectsC[cmdIdx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(iconRect[effectIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + iconRect[effectIdx * 7 + 1], origin[1] + iconRect[effectIdx * 7 + 2], iconRect[effectIdx * 7 + 5], iconRect[effectIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + iconRect[effectIdx * 7 + 1] - iconRect[effectIdx * 7 + 3], origin[1] + iconRect[effectIdx * 7 + 2] - iconRect[effectIdx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 8) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(itemPos[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + itemPos[idx * 7 + 1], origin[1] + itemPos[idx * 7 + 2], itemPos[idx * 7 + 5], itemPos[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + itemPos[idx * 7 + 1] - itemPos[idx * 7 + 3], origin[1] + itemPos[idx * 7 + 2] - itemPos[idx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 9) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(sideRects[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + sideRects[idx * 7 + 1], origin[1] + sideRects[idx * 7 + 2], sideRects[idx * 7 + 5], sideRects[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + sideRects[idx * 7 + 1] - sideRects[idx * 7 + 3], origin[1] + sideRects[idx * 7 + 2] - sideRects[idx * 7 + 4], 20);
            }
            
            if (actorStates[entityIndex] == 10) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(lowerRects[idx * 7 + 0]);
                g.setClip(origin[0] - scrollX + lowerRects[idx * 7 + 1], origin[1] + lowerRects[idx * 7 + 2], lowerRects[idx * 7 + 5], lowerRects[idx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + lowerRects[idx * 7 + 1] - lowerRects[idx * 7 + 3], origin[1] + lowerRects[idx * 7 + 2] - lowerRects[idx * 7 + 4], 20);
            }
            
        } else {
            // Mirrored: parts are placed from the right edge and drawn flipped horizontally
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (layerMode != 1 && actorStates[entityIndex] != 6) {
                int effectIdx = 0;
                currentImage = loadImage(ceilingFrames[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                // Mirroring places a part at box width minus offset minus width. Example: box 40,
                // offset 5, width 10 places it at 25.
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size132[0] - ceilingFrames[effectIdx * 7 + 1] - ceilingFrames[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + ceilingFrames[effectIdx * 7 + 2], ceilingFrames[effectIdx * 7 + 5], ceilingFrames[effectIdx * 7 + 6]);
                // After flipping, the source region sits at imgWidth - srcX - width from the
                // image's left edge. Example: image 64, srcX 8, width 10 gives 46, so the image is
                // drawn 46 px left of the placed position.
                dg.drawImage(currentImage, origin[0] - scrollX + (size132[0] - ceilingFrames[effectIdx * 7 + 1] - ceilingFrames[effectIdx * 7 + 5]) - (imgWidth - ceilingFrames[effectIdx * 7 + 3] - ceilingFrames[effectIdx * 7 + 5]), origin[1] + ceilingFrames[effectIdx * 7 + 2] - ceilingFrames[effectIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            int jumpOffset = 0;
            if (actorStates[entityIndex] == 5) {
                jumpOffset = bodyIndex[frameIndex[entityIndex]];
            }
            
            for (int cmdIdx = frameSet * 2; cmdIdx < (frameSet + 1) * 2; ++cmdIdx) {
                currentImage = loadImage(partRectsC[cmdIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size132[0] - partRectsC[cmdIdx * 7 + 1] - partRectsC[cmdIdx * 7 + 5]), g.getTranslateY() + origin[1] + partRectsC[cmdIdx * 7 + 2] + jumpOffset, partRectsC[cmdIdx * 7 + 5], partRectsC[cmdIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size132[0] - partRectsC[cmdIdx * 7 + 1] - partRectsC[cmdIdx * 7 + 5]) - (imgWidth - partRectsC[cmdIdx * 7 + 3] - partRectsC[cmdIdx * 7 + 5]), origin[1] + partRectsC[cmdIdx * 7 + 2] + jumpOffset - partRectsC[cmdIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(iconRect[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size132[0] - iconRect[effectIdx * 7 + 1] - iconRect[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + iconRect[effectIdx * 7 + 2], iconRect[effectIdx * 7 + 5], iconRect[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size132[0] - iconRect[effectIdx * 7 + 1] - iconRect[effectIdx * 7 + 5]) - (imgWidth - iconRect[effectIdx * 7 + 3] - iconRect[effectIdx * 7 + 5]), origin[1] + iconRect[effectIdx * 7 + 2] - iconRect[effectIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (actorStates[entityIndex] == 8) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(itemPos[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size132[0] - itemPos[idx * 7 + 1] - itemPos[idx * 7 + 5]), g.getTranslateY() + origin[1] + itemPos[idx * 7 + 2], itemPos[idx * 7 + 5], itemPos[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size132[0] - itemPos[idx * 7 + 1] - itemPos[idx * 7 + 5]) - (imgWidth - itemPos[idx * 7 + 3] - itemPos[idx * 7 + 5]), origin[1] + itemPos[idx * 7 + 2] - itemPos[idx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (actorStates[entityIndex] == 9) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(sideRects[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size132[0] - sideRects[idx * 7 + 1] - sideRects[idx * 7 + 5]), g.getTranslateY() + origin[1] + sideRects[idx * 7 + 2], sideRects[idx * 7 + 5], sideRects[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size132[0] - sideRects[idx * 7 + 1] - sideRects[idx * 7 + 5]) - (imgWidth - sideRects[idx * 7 + 3] - sideRects[idx * 7 + 5]), origin[1] + sideRects[idx * 7 + 2] - sideRects[idx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (actorStates[entityIndex] == 10) {
                int idx = frameIndex[entityIndex];
                currentImage = loadImage(lowerRects[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size132[0] - lowerRects[idx * 7 + 1] - lowerRects[idx * 7 + 5]), g.getTranslateY() + origin[1] + lowerRects[idx * 7 + 2], lowerRects[idx * 7 + 5], lowerRects[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size132[0] - lowerRects[idx * 7 + 1] - lowerRects[idx * 7 + 5]) - (imgWidth - lowerRects[idx * 7 + 3] - lowerRects[idx * 7 + 5]), origin[1] + lowerRects[idx * 7 + 2] - lowerRects[idx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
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
                g.setColor(strokeColors[i]);
                g.drawArc(origin[0] - scrollX + arcBounds[idx * 4 + 0] + i, origin[1] + arcBounds[idx * 4 + 1] + i, arcBounds[idx * 4 + 2] - 2 * i, arcBounds[idx * 4 + 3] - 2 * i, 0, 180);
            }
            
            // Frame 0 has arcs only. Otherwise three quads per frame, 4 bytes each, at (3 * idx +
            // i) * 4 in childCoords.
            if (idx != 0) {
                for (int i = 0; i < 3; ++i) {
                    fillQuad(g, origin[0] - scrollX + childCoords[(3 * idx + i) * 4 + 0], 0, childCoords[(3 * idx + i) * 4 + 2], origin[1] + childCoords[(3 * idx + i) * 4 + 1], lineColors[i]);
                }
            }
            
            // The lower half is drawn after the accents so it covers them.
            for (int i = 0; i < 2; ++i) {
                g.setColor(strokeColors[i]);
                g.drawArc(origin[0] - scrollX + arcBounds[idx * 4 + 0] + i, origin[1] + arcBounds[idx * 4 + 1] + i, arcBounds[idx * 4 + 2] - 2 * i, arcBounds[idx * 4 + 3] - 2 * i, 180, 180);
            }
        }
        
        if (actorStates[entityIndex] == 4) {
            int idx = frameIndex[entityIndex];
            // Frames 0 to 4 play once, then 3 and 4 alternate: 5 gives 3, 6 gives 4, 7 gives 3.
            // Only the first five records of tailRects are ever read.
            if (idx > 4) {
                if (idx % 2 == 1) {
                    idx = 3;
                } else {
                    idx = 4;
                }
            }
            
            currentImage = loadImage(tailRects[idx * 7 + 0]);
            g.setClip(origin[0] - scrollX + tailRects[idx * 7 + 1], origin[1] + tailRects[idx * 7 + 2], tailRects[idx * 7 + 5], tailRects[idx * 7 + 6]);
            g.drawImage(currentImage, origin[0] - scrollX + tailRects[idx * 7 + 1] - tailRects[idx * 7 + 3], origin[1] + tailRects[idx * 7 + 2] - tailRects[idx * 7 + 4], 20);
        }
    }

    
    /**
     * Same layout as drawActor141 but built from the other tables. Its box is size131, its frame
     * bytes come from frameSequence131 and animLengths131, and frame bytes 127 and 3 are treated specially.
     * layerMode 1 swaps the under-layer for an alternating top layer.
     */
    private void drawActor131(Graphics g, int entityIndex) {
        short frameIdx = frameTable[2][entityOffsets[entityIndex]];
        origin[0] = frameTable[2][entityOffsets[entityIndex] + 1];
        origin[1] = frameTable[2][entityOffsets[entityIndex] + 2];
        
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + size131[0], origin[1] + size131[1], 0, 0, screenWidth, screenHeight)) {
            return;
        }
        
        frameOffset = 0;
        for (int i = 0; i < actorStates[entityIndex]; ++i) {
            frameOffset += animLengths131[i];
        }
        
        // Unlike drawActor141, the raw byte is loaded first and then split. The field keeps it after
        // return, including 127.
        frameOffset = frameSequence131[frameOffset + frameIndex[entityIndex]];
        int posIdx = frameOffset & 15;
        int facingIdx = frameOffset >> 4 & 15;
        // cmdData is read before the 127 test. A byte of 127 splits into facing 7, position 15, past
        // the two entries of cmdData; frameSequence131 holds no 127.
        int frameSet = cmdData[facingIdx] + posIdx;
        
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
                currentImage = loadImage(partRectsB[cmdIdx * 7 + 0]);
                g.setClip(origin[0] - scrollX + partRectsB[cmdIdx * 7 + 1], origin[1] + partRectsB[cmdIdx * 7 + 2] + jumpOffset, partRectsB[cmdIdx * 7 + 5], partRectsB[cmdIdx * 7 + 6]);
                g.drawImage(currentImage, origin[0] - scrollX + partRectsB[cmdIdx * 7 + 1] - partRectsB[cmdIdx * 7 + 3], origin[1] + partRectsB[cmdIdx * 7 + 2] + jumpOffset - partRectsB[cmdIdx * 7 + 4], 20);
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
            // Mirrored: parts are placed from the right edge and drawn flipped horizontally
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (layerMode != 1 && actorStates[entityIndex] != 6) {
                int effectIdx = 0;
                currentImage = loadImage(riseFrames[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size131[0] - riseFrames[effectIdx * 7 + 1] - riseFrames[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + riseFrames[effectIdx * 7 + 2], riseFrames[effectIdx * 7 + 5], riseFrames[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size131[0] - riseFrames[effectIdx * 7 + 1] - riseFrames[effectIdx * 7 + 5]) - (imgWidth - riseFrames[effectIdx * 7 + 3] - riseFrames[effectIdx * 7 + 5]), origin[1] + riseFrames[effectIdx * 7 + 2] - riseFrames[effectIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            int jumpOffset = 0;
            if (actorStates[entityIndex] == 5) {
                jumpOffset = bodyIndex[frameIndex[entityIndex]];
            }
            
            for (int cmdIdx = frameSet * 2; cmdIdx < (frameSet + 1) * 2; ++cmdIdx) {
                currentImage = loadImage(partRectsB[cmdIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size131[0] - partRectsB[cmdIdx * 7 + 1] - partRectsB[cmdIdx * 7 + 5]), g.getTranslateY() + origin[1] + partRectsB[cmdIdx * 7 + 2] + jumpOffset, partRectsB[cmdIdx * 7 + 5], partRectsB[cmdIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size131[0] - partRectsB[cmdIdx * 7 + 1] - partRectsB[cmdIdx * 7 + 5]) - (imgWidth - partRectsB[cmdIdx * 7 + 3] - partRectsB[cmdIdx * 7 + 5]), origin[1] + partRectsB[cmdIdx * 7 + 2] + jumpOffset - partRectsB[cmdIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (frameOffset == 3) {
                int effectIdx = 0;
                currentImage = loadImage(endTable[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size131[0] - endTable[effectIdx * 7 + 1] - endTable[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + endTable[effectIdx * 7 + 2], endTable[effectIdx * 7 + 5], endTable[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size131[0] - endTable[effectIdx * 7 + 1] - endTable[effectIdx * 7 + 5]) - (imgWidth - endTable[effectIdx * 7 + 3] - endTable[effectIdx * 7 + 5]), origin[1] + endTable[effectIdx * 7 + 2] - endTable[effectIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (layerMode == 1 && actorStates[entityIndex] != 6) {
                int idx = frameIndex[entityIndex] % 2;
                currentImage = loadImage(landFrames[idx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size131[0] - landFrames[idx * 7 + 1] - landFrames[idx * 7 + 5]), g.getTranslateY() + origin[1] + landFrames[idx * 7 + 2], landFrames[idx * 7 + 5], landFrames[idx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size131[0] - landFrames[idx * 7 + 1] - landFrames[idx * 7 + 5]) - (imgWidth - landFrames[idx * 7 + 3] - landFrames[idx * 7 + 5]), origin[1] + landFrames[idx * 7 + 2] - landFrames[idx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            
            if (actorStates[entityIndex] == 2) {
                int effectIdx = 0;
                currentImage = loadImage(groupTable[effectIdx * 7 + 0]);
                int imgWidth = currentImage.getWidth();
                g.setClip(g.getTranslateX() + origin[0] - scrollX + (size131[0] - groupTable[effectIdx * 7 + 1] - groupTable[effectIdx * 7 + 5]), g.getTranslateY() + origin[1] + groupTable[effectIdx * 7 + 2], groupTable[effectIdx * 7 + 5], groupTable[effectIdx * 7 + 6]);
                dg.drawImage(currentImage, origin[0] - scrollX + (size131[0] - groupTable[effectIdx * 7 + 1] - groupTable[effectIdx * 7 + 5]) - (imgWidth - groupTable[effectIdx * 7 + 3] - groupTable[effectIdx * 7 + 5]), origin[1] + groupTable[effectIdx * 7 + 2] - groupTable[effectIdx * 7 + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
        }
        
        if (actorStates[entityIndex] == 3) {
            int idx = frameIndex[entityIndex];
            
            // Same arc, accent and arc order as drawActor141, using arcBounds2, arcPoints and the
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
            // Same frame mapping as in drawActor141: only bodyFrames records 0 to 4 are read.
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

    int currentEntityIndex = 0;


    /**
     * Draws actor i as an optional base layer, two body parts, then layers that depend on the
     * state. Everything is mirrored when actorFacing is not 1.
     */
    private void drawActor141(Graphics g, int i) {
        origin[0] = frameTable[2][entityOffsets[i] + 1];
        origin[1] = frameTable[2][entityOffsets[i] + 2];
        // An actor whose body box lies fully off screen is skipped before any frame lookup or
        // image load.
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + size141[0], origin[1] + size141[1], 0, 0, canvasWidth, canvasHeight)) {
            return;
        }
        // lastFrameMap is laid out state by state, and this loop sums the animLengths141 of earlier
        // states to find where this state's run starts. With animLengths141 {4,6,3} and state 2 the
        // start is 10, so frame 1 reads lastFrameMap[11].
        frameOffset = 0;
        for (int k = 0; k < actorStates[i]; k++) {
            frameOffset += animLengths141[k];
        }
        frameOffset = lastFrameMap[frameOffset + frameIndex[i]];
        // The pose byte holds the part in its low four bits and the bossEffectIds index in the next
        // four, so 0x23 gives part 3 and index 2. Each animIndex owns two consecutive bodyFrames2
        // rows, and both are drawn by the body loop.
        int part = frameOffset & 15;
        int weaponIdx = (frameOffset >> 4) & 15;
        int animIndex = (bossEffectIds[weaponIdx] + part);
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
                g.drawImage(currentImage, ((origin[0] - scrollX) + baseFrames[1 + (7 * s)]) - baseFrames[3 + (7 * s)], (origin[1] + baseFrames[2 + (7 * s)]) - baseFrames[4 + (7 * s)], Graphics.TOP | Graphics.LEFT);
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
                g.drawImage(currentImage, ((origin[0] - scrollX) + bodyFrames2[1 + (7 * j)]) - bodyFrames2[3 + (7 * j)], ((origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset) - bodyFrames2[4 + (7 * j)], Graphics.TOP | Graphics.LEFT);
            }
            if (layerMode == 1 && actorStates[i] != 6) {
                int f = frameIndex[i] % 2;

                currentImage = loadImage(altBounds[0 + (7 * f)]);
                g.setClip((origin[0] - scrollX) + altBounds[1 + (7 * f)], origin[1] + altBounds[2 + (7 * f)], altBounds[5 + (7 * f)], altBounds[6 + (7 * f)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + altBounds[1 + (7 * f)]) - altBounds[3 + (7 * f)], (origin[1] + altBounds[2 + (7 * f)]) - altBounds[4 + (7 * f)], Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[i] == 2) {
                int m = 0;

                currentImage = loadImage(badgeBounds[0 + (7 * m)]);
                g.setClip((origin[0] - scrollX) + badgeBounds[1 + (7 * m)], origin[1] + badgeBounds[2 + (7 * m)], badgeBounds[5 + (7 * m)], badgeBounds[6 + (7 * m)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + badgeBounds[1 + (7 * m)]) - badgeBounds[3 + (7 * m)], (origin[1] + badgeBounds[2 + (7 * m)]) - badgeBounds[4 + (7 * m)], Graphics.TOP | Graphics.LEFT);
            }
            if (actorStates[i] == 7) {
                int n = frameIndex[i];

                currentImage = loadImage(lastBodyFrames[0 + (7 * n)]);
                g.setClip((origin[0] - scrollX) + lastBodyFrames[1 + (7 * n)], origin[1] + lastBodyFrames[2 + (7 * n)], lastBodyFrames[5 + (7 * n)], lastBodyFrames[6 + (7 * n)]);
                g.drawImage(currentImage, ((origin[0] - scrollX) + lastBodyFrames[1 + (7 * n)]) - lastBodyFrames[3 + (7 * n)], (origin[1] + lastBodyFrames[2 + (7 * n)]) - lastBodyFrames[4 + (7 * n)], Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Mirrored facing: each frame is flipped horizontally within the body width
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);

            if (layerMode != 1 && actorStates[i] != 6) {
                int e = 0;

                currentImage = loadImage(baseFrames[0 + (7 * e)]);
                int imgWidth = currentImage.getWidth();
                // After a horizontal flip, the cell that began at source x sits at imgWidth - sx -
                // w, so that value is subtracted instead of sx. For example, width 100, sx 20 and
                // w 30 put the cell at 50. The target x mirrors the layer's offset inside
                // size141[0], so the layer lands on the opposite side of the body.
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (size141[0] - baseFrames[1 + (7 * e)]) - baseFrames[5 + (7 * e)]), (g.getTranslateY() + origin[1] + baseFrames[2 + (7 * e)]), baseFrames[5 + (7 * e)], baseFrames[6 + (7 * e)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (size141[0] - baseFrames[1 + (7 * e)]) - baseFrames[5 + (7 * e)]) - (imgWidth - baseFrames[3 + (7 * e)] - baseFrames[5 + (7 * e)]), (origin[1] + baseFrames[2 + (7 * e)]) - baseFrames[4 + (7 * e)], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            byte verticalOffset = 0;
            if (actorStates[i] == 5) {
                verticalOffset = bodyIndex[frameIndex[i]];
            }
            for (int j = animIndex * 2; j < (animIndex + 1) * 2; j++) {
                currentImage = loadImage(bodyFrames2[0 + (7 * j)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (size141[0] - bodyFrames2[1 + (7 * j)]) - bodyFrames2[5 + (7 * j)]), (g.getTranslateY() + origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset, bodyFrames2[5 + (7 * j)], bodyFrames2[6 + (7 * j)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (size141[0] - bodyFrames2[1 + (7 * j)]) - bodyFrames2[5 + (7 * j)]) - (imgWidth - bodyFrames2[3 + (7 * j)] - bodyFrames2[5 + (7 * j)]), (origin[1] + bodyFrames2[2 + (7 * j)]) + verticalOffset - bodyFrames2[4 + (7 * j)], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (layerMode == 1 && actorStates[i] != 6) {
                int f = frameIndex[i] % 2;

                currentImage = loadImage(altBounds[0 + (7 * f)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((origin[0] - scrollX) + (size141[0] - altBounds[1 + (7 * f)]) - altBounds[5 + (7 * f)], origin[1] + altBounds[2 + (7 * f)], altBounds[5 + (7 * f)], altBounds[6 + (7 * f)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (size141[0] - altBounds[1 + (7 * f)]) - altBounds[5 + (7 * f)]) - (imgWidth - altBounds[3 + (7 * f)] - altBounds[5 + (7 * f)]), (origin[1] + altBounds[2 + (7 * f)]) - altBounds[4 + (7 * f)], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[i] == 2) {
                int m = 0;

                currentImage = loadImage(badgeBounds[0 + (7 * m)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (size141[0] - badgeBounds[1 + (7 * m)]) - badgeBounds[5 + (7 * m)]), (g.getTranslateY() + origin[1] + badgeBounds[2 + (7 * m)]), badgeBounds[5 + (7 * m)], badgeBounds[6 + (7 * m)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (size141[0] - badgeBounds[1 + (7 * m)]) - badgeBounds[5 + (7 * m)]) - (imgWidth - badgeBounds[3 + (7 * m)] - badgeBounds[5 + (7 * m)]), (origin[1] + badgeBounds[2 + (7 * m)]) - badgeBounds[4 + (7 * m)], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[i] == 7) {
                int n = frameIndex[i];

                currentImage = loadImage(lastBodyFrames[0 + (7 * n)]);
                int imgWidth = currentImage.getWidth();
                g.setClip((g.getTranslateX() + (origin[0] - scrollX) + (size141[0] - lastBodyFrames[1 + (7 * n)]) - lastBodyFrames[5 + (7 * n)]), (g.getTranslateY() + origin[1] + lastBodyFrames[2 + (7 * n)]), lastBodyFrames[5 + (7 * n)], lastBodyFrames[6 + (7 * n)]);
                dg.drawImage(currentImage, ((origin[0] - scrollX) + (size141[0] - lastBodyFrames[1 + (7 * n)]) - lastBodyFrames[5 + (7 * n)]) - (imgWidth - lastBodyFrames[3 + (7 * n)] - lastBodyFrames[5 + (7 * n)]), (origin[1] + lastBodyFrames[2 + (7 * n)]) - lastBodyFrames[4 + (7 * n)], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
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
                    fillQuad(g, (origin[0] - scrollX) + arcPoints[(4 * ((3 * f) + j)) + 0], 0, arcPoints[(4 * ((3 * f) + j)) + 2], origin[1] + arcPoints[(4 * ((3 * f) + j)) + 1], beamColors[j]);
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
            g.drawImage(currentImage, ((origin[0] - scrollX) + bodyFrames[1 + (7 * anim)]) - bodyFrames[3 + (7 * anim)], (origin[1] + bodyFrames[2 + (7 * anim)]) - bodyFrames[4 + (7 * anim)], Graphics.TOP | Graphics.LEFT);
        }
    }


    private void drawEffect(Graphics g, int i) {
        // Effects take four shorts each in frameTable[2], starting with type, x and y. Types
        // outside 257 to 263 draw nothing.
        switch (frameTable[2][4 * i]) {
            case 257:
                drawEffect257(g, i);
                break;
            case 258:
                drawEffect258(g, i);
                break;
            case 262:
                drawEffect262(g, i);
                break;
            case 261:
                drawEffect261(g, i);
                break;
            case 260:
                drawEffect260(g, i);
                break;
            case 263:
                drawEffect263(g, i);
                break;
            case 259:
                drawEffect259(g, i);
        }
    }


    private void drawEffect257(Graphics g, int i) {
        origin[0] = frameTable[2][(4 * i) + 1];
        origin[1] = frameTable[2][(4 * i) + 2];
        // Slots hold seven shorts per effect, counted from baseIndex, so i must not be below
        // baseIndex.
        short dist = slotData[3 + (7 * (i - baseIndex))];

        // The marker's y comes from slot field 3, not from the effect's own y.
        g.setClip((origin[0] - scrollX) + markerRect[0], dist + markerRect[1], markerRect[4], markerRect[5]);
        g.drawImage(loadImage(144), ((origin[0] - scrollX) + markerRect[0]) - markerRect[2], (dist + markerRect[1]) - markerRect[3], Graphics.TOP | Graphics.LEFT);
        int oldTX = g.getTranslateX();
        int oldTY = g.getTranslateY();

        // The bullet is drawn with translation removed, so its clip and position are raw screen
        // coordinates. The translation is restored afterwards so later draws are unaffected.
        g.translate(-oldTX, -oldTY);
        g.setClip(origin[0] - scrollX, origin[1], bulletSize[2], bulletSize[3]);
        g.drawImage(loadImage(138), (origin[0] - scrollX) - bulletSize[0], origin[1] - bulletSize[1], Graphics.TOP | Graphics.LEFT);
        g.translate(oldTX, oldTY);
    }


    private void drawEffect258(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        int deltaY = 0;

        if (frameOffset == 1) {
            deltaY = -10;
        }
        // The bar is centred on the stored point using half the cell size, so a 40-wide cell moves
        // 20 left. Variant 1 is also raised by 10.
        origin[0] = frameTable[2][(4 * i) + 1] - (bossStepRects[2 + (4 * frameOffset)] >> 1);
        origin[1] = (frameTable[2][(4 * i) + 2] + deltaY) - (bossStepRects[3 + (4 * frameOffset)] >> 1);
        g.setClip(origin[0] - scrollX, origin[1], bossStepRects[2 + (4 * frameOffset)], bossStepRects[3 + (4 * frameOffset)]);
        g.drawImage(loadImage(138), (origin[0] - scrollX) - bossStepRects[0 + (4 * frameOffset)], origin[1] - bossStepRects[1 + (4 * frameOffset)], Graphics.TOP | Graphics.LEFT);
    }


    private void drawEffect259(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        origin[0] = frameTable[2][(4 * i) + 1] - scrollX;
        origin[1] = frameTable[2][(4 * i) + 2];

        int row = frameOffset + 1;

        // hopFrames rows are six shorts read from row frameOffset + 1. Fields 2 and 3 give the
        // source position and fields 4 and 5 the clip size.
        g.setClip(origin[0], origin[1], hopFrames[4 + (6 * row)], hopFrames[5 + (6 * row)]);
        g.drawImage(loadImage(156), origin[0] - hopFrames[2 + (6 * row)], origin[1] - hopFrames[3 + (6 * row)], Graphics.TOP | Graphics.LEFT);
    }


    private void drawEffect260(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        // The label is centred horizontally on the stored x, and field 1 of the row offsets y.
        origin[0] = (frameTable[2][(4 * i) + 1] - scrollX) - (fadeBounds[4 + (6 * frameOffset)] >> 1);
        origin[1] = frameTable[2][(4 * i) + 2] + fadeBounds[1 + (6 * frameOffset)];
        g.setClip(origin[0], origin[1], fadeBounds[4 + (6 * frameOffset)], fadeBounds[5 + (6 * frameOffset)]);
        g.drawImage(loadImage(156), origin[0] - fadeBounds[2 + (6 * frameOffset)], origin[1] - fadeBounds[3 + (6 * frameOffset)], Graphics.TOP | Graphics.LEFT);
    }


    private void drawEffect262(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];
        origin[0] = (frameTable[2][(4 * i) + 1] - scrollX) - (hudIcons[2] >> 1);
        origin[1] = frameTable[2][(4 * i) + 2] - (hudIcons[3] >> 1);

        g.setClip(origin[0], origin[1], hudIcons[2 + (4 * frameOffset)], hudIcons[3 + (4 * frameOffset)]);
        g.drawImage(loadImage(156), origin[0] - hudIcons[0 + (4 * frameOffset)], origin[1] - hudIcons[1 + (4 * frameOffset)], Graphics.TOP | Graphics.LEFT);
    }


    private void drawEffect263(Graphics g, int i) {
        frameOffset = slotData[0 + (7 * (i - baseIndex))];

        // A positive slot field 1 draws the overlay unflipped, extending right of x. Otherwise it
        // is mirrored and shifted left by its width. Both cases hang above y by the row height.
        if (slotData[1 + (7 * (i - baseIndex))] > 0) {
            origin[0] = frameTable[2][(4 * i) + 1] - scrollX;
            origin[1] = frameTable[2][(4 * i) + 2] - animRects[5 + (6 * frameOffset)];
            g.setClip(origin[0], origin[1], animRects[4 + (6 * frameOffset)], animRects[5 + (6 * frameOffset)]);
            g.drawImage(loadImage(129), origin[0] - animRects[2 + (6 * frameOffset)], origin[1] - animRects[3 + (6 * frameOffset)], Graphics.TOP | Graphics.LEFT);
            return;
        } else {
            origin[0] = (frameTable[2][(4 * i) + 1] - scrollX) - animRects[4 + (6 * frameOffset)];
            origin[1] = frameTable[2][(4 * i) + 2] - animRects[5 + (6 * frameOffset)];

            DirectGraphics dg = DirectUtils.getDirectGraphics(g);

            g.setClip(g.getTranslateX() + origin[0], g.getTranslateY() + origin[1], animRects[4 + (6 * frameOffset)], animRects[5 + (6 * frameOffset)]);
            // 370 takes the place the image width holds in the flipped source offset used for
            // actor layers.
            dg.drawImage(loadImage(129), origin[0] - (370 - animRects[2 + (6 * frameOffset)] - animRects[4 + (6 * frameOffset)]), origin[1] - animRects[3 + (6 * frameOffset)], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            return;
        }
    }


    private void drawEffect261(Graphics g, int i) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        frameOffset = slotData[1 + (7 * (i - baseIndex))];
        origin[0] = frameTable[2][(4 * i) + 1] - scrollX;
        origin[1] = frameTable[2][(4 * i) + 2];
        // The sign of slot field 1 picks the facing. A negative value draws the image flipped at
        // x, and otherwise it is unflipped and shifted 30 left, with both showing through the same
        // 28 by 8 clip.
        if (frameOffset < 0) {
            g.setClip(origin[0], origin[1], 28, 8);
            dg.drawImage(loadImage(140), origin[0], origin[1], Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            return;
        } else {
            g.setClip(origin[0], origin[1], 28, 8);
            g.drawImage(loadImage(140), origin[0] - 30, origin[1], Graphics.TOP | Graphics.LEFT);
            return;
        }
    }
    public byte[] auxData;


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
                bounds = magicSize;
                break;
            case 147:
                bounds = magicSize;
                break;
            case 148:
                bounds = magicSize;
                break;
            case 149:
                bounds = magicSize;
                break;
            case 152:
                bounds = size152;
                break;
            case 153:
                bounds = size153;
                break;
            case 151:
                bounds = containerSize;
                break;
            case 150:
                bounds = containerSize;
                break;
            default:
                bounds = null;
        }
        if (!overlaps(origin[0] - scrollX, origin[1], origin[0] - scrollX + bounds[0], origin[1] + bounds[1], 0, 0, canvasWidth, canvasHeight)) {
            return;
        }
        // These types are strips. animLengths150 gives each state's run in frameStep, as
        // animLengths141 does for actors, and the frame number shifts the image left by whole cell
        // widths, so frame 3 with a 16-wide cell shifts by 48.
        if ((entityType == 150) || (entityType == 151)) {
            frameOffset = 0;
            for (int k = 0; k < actorStates[i]; k++) {
                frameOffset += animLengths150[k];
            }
            frameOffset = frameStep[frameOffset + frameIndex[i]];
            // 127 marks a frame that is not drawn
            if (frameOffset == 127) {
                return;
            }
            g.setClip(origin[0] - scrollX, origin[1], bounds[0], bounds[1]);
            g.drawImage(loadImage(entityType), origin[0] - scrollX - frameOffset * containerSize[0], origin[1], Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(origin[0] - scrollX, origin[1], bounds[0], bounds[1]);
            g.drawImage(loadImage(entityType), origin[0] - scrollX, origin[1], Graphics.TOP | Graphics.LEFT);
        }
    }

    public byte[] tileData;
    public byte[] extraData;


    /**
     * Draws every part of actor slot 0 for the current state and frame. Parts are drawn in a fixed
     * order, and later draws cover earlier ones, so reordering the blocks changes which part
     * appears on top.
     */
    private void drawPlayer(Graphics graphics) {
        frameOffset = 0;
        // States are stored one after another in animIndexMap, so this state's frames start after
        // the frame counts of all lower states. For example, counts {4, 6, 3} and state 2 give a
        // start of 10.
        for (int layer = 0; layer < actorStates[0]; layer++) {
            frameOffset += animLengths129[layer];
        }
        // high nibble selects the base part, low nibble the offset within it
        byte code = animIndexMap[frameOffset + frameIndex[0]];
        // The mask keeps the high nibble in 0..15 even for negative bytes. For example, code 0x23
        // selects partBases[2] + 3. partBases must cover every high nibble that appears in
        // animIndexMap.
        int partIndex = partBases[code >> 4 & 0xf] + (code & 0xf);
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
            // even though this is the unflipped branch.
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
                        DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 3) {
                // Only records 0 and 1 are used, alternating with frame parity.
                int index = frameIndex[0] % 2;
                currentImage = loadImage(dropRects[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + dropRects[7 * index + 1],
                        origin[1] + dropRects[7 * index + 2], dropRects[7 * index +5],
                        dropRects[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + dropRects[7 * index + 1] - dropRects[7 * index + 3],
                        origin[1] + dropRects[7 * index + 2] - dropRects[7 * index + 4], 20);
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
                currentImage = loadImage(state17Frames[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + state17Frames[7 * index + 1],
                        origin[1] + state17Frames[7 * index + 2],
                            state17Frames[7 * index +5],
                        state17Frames[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + state17Frames[7 * index + 1] - state17Frames[7 * index + 3],
                        origin[1] + state17Frames[7 * index + 2] - state17Frames[7 * index + 4], 20);
            }
            // Two records per frame, drawn in order.
            if (actorStates[0] == 8) {
                int index = frameIndex[0];
                for (int subIndex = 2 * index; subIndex < 2 * (index + 1); subIndex++) {
                    currentImage = loadImage(state8Frames[7 * subIndex + 0]);
                    graphics.setClip(origin[0] - scrollX + state8Frames[7 * subIndex + 1],
                            origin[1] + state8Frames[7 * subIndex + 2],
                                state8Frames[7 * subIndex +5],
                            state8Frames[7 * subIndex + 6]);
                    graphics.drawImage(currentImage, origin[0] - scrollX + state8Frames[7 * subIndex + 1] - state8Frames[7 * subIndex + 3],
                            origin[1] + state8Frames[7 * subIndex + 2] - state8Frames[7 * subIndex + 4], 20);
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
                currentImage = loadImage(state11Frames[7 * index + 0]);
                graphics.setClip(origin[0] - scrollX + state11Frames[7 * index + 1],
                        origin[1] + state11Frames[7 * index + 2],
                            state11Frames[7 * index +5],
                        state11Frames[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + state11Frames[7 * index + 1] - state11Frames[7 * index + 3],
                        origin[1] + state11Frames[7 * index + 2] - state11Frames[7 * index + 4], 20);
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
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - blockFrames[7 * blockType + 1] - blockFrames[7 * blockType + 5]),
                        graphics.getTranslateY() + origin[1] + blockFrames[7 * blockType + 2], blockFrames[7 * blockType + 5],
                        blockFrames[7 * blockType + 6]);
                // The part's x is mirrored inside the sprite width: playerSize[0] - offset - w.
                // The flipped image is then shifted so the mirrored strip lines up with the clip.
                // For example, sprite width 40, offset 5, w 10, image width 64 and source x 20
                // give a clip at 25 and a draw at 25 - (64 - 20 - 10) = -9.
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - blockFrames[7 * blockType + 1] - blockFrames[7 * blockType + 5]) - (width - blockFrames[7 * blockType + 3] - blockFrames[7 * blockType + 5]),
                        origin[1] + blockFrames[7 * blockType + 2] - blockFrames[7 * blockType + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 16) {
                int index = 2 * frameIndex[0];
                currentImage = loadImage(bagPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + bagPartData[7 * index + 2], bagPartData[7 * index + 5], bagPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]) - (width - bagPartData[7 * index + 3] - bagPartData[7 * index + 5]),
                        origin[1] + bagPartData[7 * index + 2] - bagPartData[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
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
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - bodyPartData[7 * index + 1] - bodyPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + bodyPartData[7 * index + 2] + yOffset, bodyPartData[7 * index + 5], bodyPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - bodyPartData[7 * index + 1] - bodyPartData[7 * index + 5]) - (width - bodyPartData[7 * index + 3] - bodyPartData[7 * index + 5]),
                        origin[1] + bodyPartData[7 * index + 2] + yOffset - bodyPartData[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (layerMode == 1 && actorStates[0] != 6) {
                int index = frameIndex[0] % 2;
                if (actorStates[0] == 12) {
                    index = animData[frameIndex[0]] == 3 ? index : 2;
                }
                currentImage = loadImage(rectTable[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - rectTable[7 * index + 1] - rectTable[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + rectTable[7 * index + 2], rectTable[7 * index + 5], rectTable[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - rectTable[7 * index + 1] - rectTable[7 * index + 5]) - (width - rectTable[7 * index + 3] - rectTable[7 * index + 5]),
                        origin[1] + rectTable[7 * index + 2] - rectTable[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            // In the mirrored branch state 2 is positioned as mirrored but drawn with plain
            // Graphics, so the image itself is not flipped.
            if (actorStates[0] == 2) {
                int index = 0;
                currentImage = loadImage(curveTable[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(origin[0] - scrollX + (playerSize[0] - curveTable[7 * index + 1] - curveTable[7 * index + 5]),
                        origin[1] + curveTable[7 * index + 2], curveTable[7 * index + 5], curveTable[7 * index + 6]);
                graphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - curveTable[7 * index + 1] - curveTable[7 * index + 5]) - (width - curveTable[7 * index + 3] - curveTable[7 * index + 5]),
                        origin[1] + curveTable[7 * index + 2] - curveTable[7 * index + 4], 20);
            }
            if (actorStates[0] == 3) {
                int index = frameIndex[0] % 2;
                currentImage = loadImage(dropRects[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                    graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - dropRects[7 * index + 1] - dropRects[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + dropRects[7 * index + 2], dropRects[7 * index + 5], dropRects[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - dropRects[7 * index + 1] - dropRects[7 * index + 5]) - (width - dropRects[7 * index + 3] - dropRects[7 * index + 5]),
                        origin[1] + dropRects[7 * index + 2] - dropRects[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 7) {
                int index = frameIndex[0];
                currentImage = loadImage(headPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - headPartData[7 * index + 1] - headPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + headPartData[7 * index + 2], headPartData[7 * index + 5], headPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - headPartData[7 * index + 1] - headPartData[7 * index + 5]) - (width - headPartData[7 * index + 3] - headPartData[7 * index + 5]),
                        origin[1] + headPartData[7 * index + 2] - headPartData[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 17) {
                int index = frameIndex[0];
                currentImage = loadImage(state17Frames[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - state17Frames[7 * index + 1] - state17Frames[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + state17Frames[7 * index + 2], state17Frames[7 * index + 5], state17Frames[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - state17Frames[7 * index + 1] - state17Frames[7 * index + 5]) - (width - state17Frames[7 * index + 3] - state17Frames[7 * index + 5]),
                        origin[1] + state17Frames[7 * index + 2] - state17Frames[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 8) {
                int index = frameIndex[0];
                for (int subIndex = 2 * index; subIndex < 2 * (index + 1); subIndex++) {
                    currentImage = loadImage(state8Frames[7 * subIndex + 0]);
                    int width = currentImage.getWidth();
                    graphics.setClip(
                            graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - state8Frames[7 * subIndex + 1] - state8Frames[7 * subIndex + 5]),
                            graphics.getTranslateY() + origin[1] + state8Frames[7 * subIndex + 2], state8Frames[7 * subIndex + 5],
                            state8Frames[7 * subIndex + 6]);
                    directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - state8Frames[7 * subIndex + 1] - state8Frames[7 * subIndex + 5]) - (width - state8Frames[7 * subIndex + 3] - state8Frames[7 * subIndex + 5]),
                            origin[1] + state8Frames[7 * subIndex + 2] - state8Frames[7 * subIndex + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
                }
            }
            if (actorStates[0] == 9) {
                int index = frameIndex[0];
                currentImage = loadImage(armPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - armPartData[7 * index + 1] - armPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + armPartData[7 * index + 2], armPartData[7 * index + 5], armPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - armPartData[7 * index + 1] - armPartData[7 * index + 5]) - (width - armPartData[7 * index + 3] - armPartData[7 * index + 5]),
                        origin[1] + armPartData[7 * index + 2] - armPartData[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 10) {
                int index = frameIndex[0];
                currentImage = loadImage(crouchFrames[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - crouchFrames[7 * index + 1] - crouchFrames[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + crouchFrames[7 * index + 2], crouchFrames[7 * index + 5], crouchFrames[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - crouchFrames[7 * index + 1] - crouchFrames[7 * index + 5]) - (width - crouchFrames[7 * index + 3] - crouchFrames[7 * index + 5]),
                        origin[1] + crouchFrames[7 * index + 2] - crouchFrames[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 11) {
                int index = frameIndex[0];
                currentImage = loadImage(state11Frames[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - state11Frames[7 * index + 1] - state11Frames[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + state11Frames[7 * index + 2], state11Frames[7 * index + 5], state11Frames[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - state11Frames[7 * index + 1] - state11Frames[7 * index + 5]) - (width - state11Frames[7 * index + 3] - state11Frames[7 * index + 5]),
                        origin[1] + state11Frames[7 * index + 2] - state11Frames[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 12) {
                int index = frameIndex[0];
                currentImage = loadImage(dashFrames[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - dashFrames[7 * index + 1] - dashFrames[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + dashFrames[7 * index + 2], dashFrames[7 * index + 5], dashFrames[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - dashFrames[7 * index + 1] - dashFrames[7 * index + 5]) - (width - dashFrames[7 * index + 3] - dashFrames[7 * index + 5]),
                        origin[1] + dashFrames[7 * index + 2] - dashFrames[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
            }
            if (actorStates[0] == 16) {
                int index = 2 * frameIndex[0] + 1;
                currentImage = loadImage(bagPartData[7 * index + 0]);
                int width = currentImage.getWidth();
                graphics.setClip(
                        graphics.getTranslateX() + origin[0] - scrollX + (playerSize[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]),
                        graphics.getTranslateY() + origin[1] + bagPartData[7 * index + 2], bagPartData[7 * index + 5], bagPartData[7 * index + 6]);
                directGraphics.drawImage(currentImage, origin[0] - scrollX + (playerSize[0] - bagPartData[7 * index + 1] - bagPartData[7 * index + 5]) - (width - bagPartData[7 * index + 3] - bagPartData[7 * index + 5]),
                        origin[1] + bagPartData[7 * index + 2] - bagPartData[7 * index + 4], 20, DirectGraphics.FLIP_HORIZONTAL);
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
    private void drawBackLayers(Graphics graphics) {
        if (layerMode != 7) {
            drawTileRows(graphics);
            drawLayer(graphics, 3, 1);
        } else {
            drawTileRow(graphics, 0);
            drawLayer(graphics, 3, 0);
            drawTileRow(graphics, 1);
            drawLayer(graphics, 3, 1);
        }
    }


    private void drawTileRows(Graphics graphics) {
        // attrTable holds two shorts per row, so the row count is half its length, rounded down. A
        // length of 7 gives 3 rows, and an empty table draws nothing.
        int count = attrTable.length >> 1;
        for (int row = 0; row < count; row++) {
            drawTileRow(graphics, row);
        }
    }

    Image spriteSheet;
    public byte[] flagBytes;
    public byte[] levelBytes;


	/**
	 * One game tick. Move effects and hits run before item pickup and spawning, and input is read
	 * last, so a key press takes effect on the following tick.
	 */
	public void updateState() {
		if (attackDelay > 0)
			attackDelay--;

		//hits every creature on screen
		if (actorStates[0] == 14 && frameIndex[0] == 0) {
			int xmin, ymin, xmax, ymax;
			int[] boxA = new int[4];
			for (int i = 1; i < entityOffsets.length; i++) {
				if (frameTable[2][entityOffsets[i]] >= 0) {
					computeSpriteBounds(entityOffsets[i], boxA);
					xmin = boxA[0];
					ymin = boxA[1];
					xmax = boxA[2];
					ymax = boxA[3];
					if (overlaps(scrollX, 0, scrollX + screenWidth,
							screenHeight, xmin, ymin, xmax, ymax)) {
						//object is on screen
						if (frameTable[2][entityOffsets[i]] < 146) {
							if (actorStates[i] != 6) //if the creature is not dying
							{
								actorStates[i] = 3;
								frameIndex[i] = 0;
								actorData[i * ACTOR_SLOTS + 3] = pickAttack(
										frameTable[2][entityOffsets[i]], false);
								actorHealth[i] -= getPlayerDamage(actorStates[0]);
								if (actorFacing[i] == 1)
									actorAction[i] = 0;
								else
									actorAction[i] = 1;
							}
						}
					}
				}
			}
		}

		//affects every creature on screen
		if (actorStates[0] == 17 && frameIndex[0] == 0) {
			int xmin, ymin, xmax, ymax;
			int[] boxA = new int[4];
			for (int i = 1; i < entityOffsets.length; i++) {
				if (frameTable[2][entityOffsets[i]] >= 0) {
					computeSpriteBounds(entityOffsets[i], boxA);
					xmin = boxA[0];
					ymin = boxA[1];
					xmax = boxA[2];
					ymax = boxA[3];
					if (overlaps(scrollX, 0, scrollX + screenWidth,
							screenHeight, xmin, ymin, xmax, ymax)) {
						//object is on screen
						if (frameTable[2][entityOffsets[i]] < 146) {
							actorStates[i] = 4;
							frameIndex[i] = 0;
							actorData[i * ACTOR_SLOTS + 3] = pickAttack(
									frameTable[2][entityOffsets[i]], false);
						}
					}
				}
			}
		}

		//hit box of the current move against creatures
		if (actorStates[0] == 16 && frameIndex[0] >= 2) {
			int xminA, yminA, xmaxA, ymaxA;
			// Row 5 of collisionBoxes, so that table needs at least 24 bytes (4 per row).
			int key = 5;
			int[] boxA = new int[4];
			int[] boxB = new int[4];
			// Facing 1 mirrors the box across the sprite width. With width 30 and box x 20..28,
			// the mirrored box is x 2..10.
			if (actorFacing[0] == 0) {
				xminA = frameTable[2][entityOffsets[0] + 1]
						+ collisionBoxes[key * 4 + 0];
				yminA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 1];
				xmaxA = frameTable[2][entityOffsets[0] + 1]
						+ collisionBoxes[key * 4 + 2];
				ymaxA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 3];
			} else {
				xminA = frameTable[2][entityOffsets[0] + 1]
						+ (playerSize[0] - collisionBoxes[key * 4 + 2]);
				yminA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 1];
				xmaxA = frameTable[2][entityOffsets[0] + 1]
						+ (playerSize[0] - collisionBoxes[key * 4 + 0]);
				ymaxA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[key * 4 + 3];
			}
			boxA[0] = xminA;
			boxA[1] = yminA;
			boxA[2] = xmaxA;
			boxA[3] = ymaxA;
			for (int i = 1; i < entityOffsets.length; i++) {
				// Sprites already in state 5 are skipped, so one sprite is not hit again while it
				// is still in that state.
				if (frameTable[2][entityOffsets[i]] >= 0 && actorStates[i] != 5) {
					loadSpriteRect(entityOffsets[i], actorFacing[i], boxB);
					if (collides(boxA, boxB)) {
						//collision between two object
						if (frameTable[2][entityOffsets[i]] == 150
								|| frameTable[2][entityOffsets[i]] == 151
								|| frameTable[2][entityOffsets[i]] < 146) {
							actorHealth[i] -= getPlayerDamage(actorStates[0]);
							// Health of 1 or less already counts as dead.
							if (actorHealth[i] <= 1) {
								actorStates[i] = 6;
								frameIndex[i] = 0;
							} else {
								actorStates[i] = 5;
								frameIndex[i] = 0;
								actorData[i * ACTOR_SLOTS + 3] = pickAttack(
										frameTable[2][entityOffsets[i]], false);
								actorData[i * ACTOR_SLOTS + 6] = 1;
								// The target is pushed away from the hero's centre; a sprite whose
								// left edge is right of that centre is set to move right.
								int mid = frameTable[2][entityOffsets[0] + 1]
										+ (playerSize[0] >> 1);
								if (boxB[0] > mid) {
									actorFacing[i] = 1;
									actorAction[i] = 0;
								} else {
									actorFacing[i] = 0;
									actorAction[i] = 1;
								}
							}
						}
					}
				}
			}
		}

		//used to check collision with attack & creature
		int keyA = -1;
		int xminA, yminA, xmaxA, ymaxA;
		int[] boxA = new int[4];
		int[] boxB = new int[4];
		int[] boxC = new int[4];
		// Maps hero state and frame to a collisionBoxes row (0..4); the states are exclusive, so
		// at most one assignment applies.
		if (actorStates[0] == 12 && frameIndex[0] >= 3)
			keyA = 0;
		if (actorStates[0] == 8 && frameIndex[0] >= 3)
			keyA = 1;
		if (actorStates[0] == 9 && frameIndex[0] >= 2)
			keyA = 2;
		if (actorStates[0] == 10 && frameIndex[0] >= 2)
			keyA = 3;
		if (actorStates[0] == 11 && frameIndex[0] == 1)
			keyA = 4;
		if (keyA != -1) {
			if (actorFacing[0] == 0) {
				xminA = frameTable[2][entityOffsets[0] + 1]
						+ collisionBoxes[keyA * 4 + 0];
				yminA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 1];
				xmaxA = frameTable[2][entityOffsets[0] + 1]
						+ collisionBoxes[keyA * 4 + 2];
				ymaxA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 3];
			} else {
				xminA = frameTable[2][entityOffsets[0] + 1]
						+ (playerSize[0] - collisionBoxes[keyA * 4 + 2]);
				yminA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 1];
				xmaxA = frameTable[2][entityOffsets[0] + 1]
						+ (playerSize[0] - collisionBoxes[keyA * 4 + 0]);
				ymaxA = frameTable[2][entityOffsets[0] + 2]
						+ collisionBoxes[keyA * 4 + 3];
			}
			boxA[0] = xminA;
			boxA[1] = yminA;
			boxA[2] = xmaxA;
			boxA[3] = ymaxA;
			loadSpriteRect(entityOffsets[0], actorFacing[0], boxC);
			// widen the vertical reach by 3 pixels each side
			boxC[1] -= 3;
			boxC[3] += 3;
			for (int i = 1; i < entityOffsets.length; i++) {
				if (frameTable[2][entityOffsets[i]] >= 0 && actorStates[i] != 5) {
					// These type and state pairs cannot be hit by the hero's attacks.
					if (frameTable[2][entityOffsets[i]] == 133
							&& (actorStates[i] == 8 || actorStates[i] == 9))
						continue;
					if (frameTable[2][entityOffsets[i]] == 137
							&& actorStates[i] == 7)
						continue;
					if (frameTable[2][entityOffsets[i]] == 132
							&& actorStates[i] == 9)
						continue;
					if (frameTable[2][entityOffsets[i]] == 138
							&& (actorStates[i] == 10 || actorStates[i] == 11))
						continue;
					loadSpriteRect(entityOffsets[i], actorFacing[i], boxB);
					// Both rectangles use the same screen x range, so this tests only the vertical
					// overlap against the widened hero box.
					if (overlaps(scrollX, boxC[1], scrollX + screenWidth,
							boxC[3], scrollX, boxB[1], scrollX + screenWidth,
							boxB[3])) //tests for vertical overlap of hero & enemy
					{
						// boxB is overwritten here, so the final hit test uses computeSpriteBounds
						// rather than loadSpriteRect.
						computeSpriteBounds(entityOffsets[i], boxB);
						if (collides(boxA, boxB)) {
							//collision detection between two object
							if (frameTable[2][entityOffsets[i]] == 150
									|| frameTable[2][entityOffsets[i]] == 151
									|| frameTable[2][entityOffsets[i]] < 146) {
								attackDelay = 5;
								actorHealth[i] -= getPlayerDamage(actorStates[0]);
								if (actorHealth[i] <= 1) {
									actorStates[i] = 6;
									frameIndex[i] = 0;
								} else {
									// Rows 0..2 (states 12, 8, 9) put the target in state 5. Rows
									// 3..4 (states 10, 11) put it in state 2.
									if (keyA <= 2) {
										actorStates[i] = 5;
										actorData[i * ACTOR_SLOTS + 6] = 1;
										actorData[i * ACTOR_SLOTS + 3] = pickAttack(
												frameTable[2][entityOffsets[i]],
												true);
									} else {
										actorStates[i] = 2;
										actorData[i * ACTOR_SLOTS + 6] = 1;
										actorData[i * ACTOR_SLOTS + 3] = pickAttack(
												frameTable[2][entityOffsets[i]],
												false);
									}
									frameIndex[i] = 0;
									// Knockback follows the hero's facing here, not the target's
									// position.
									if (actorFacing[0] == 0) {
										actorFacing[i] = 1;
										actorAction[i] = 0;
									} else {
										actorFacing[i] = 0;
										actorAction[i] = 1;
									}
								}
							}
						}
					}
				}
			}
		}

		//used to check collision with hero & item
		loadSpriteRect(entityOffsets[0], actorFacing[0], boxA);
		for (int i = 1; i < entityOffsets.length; i++) {
			// Only pickups are collected here; 150 and 151 are excluded.
			if ((frameTable[2][entityOffsets[i]] > 145 && frameTable[2][entityOffsets[i]] < 150)
					|| (frameTable[2][entityOffsets[i]] > 151 && frameTable[2][entityOffsets[i]] < 154)) {
				loadSpriteRect(entityOffsets[i], actorFacing[i], boxB);
				if (collides(boxA, boxB)) {
					//collision between two object
					switch (frameTable[2][entityOffsets[i]]) {
					case 146:
					case 147:
					case 148:
					case 149:
						// Type 146..149 maps to ammo index 0..3.
						ammo[frameTable[2][entityOffsets[i]] - 146]++;
						boolean hasOtherAmmo = false;
						// Walks the other ammo slots with wraparound. The picked type becomes
						// selected only when every other slot is empty. For example, picking up
						// 147 with all else at zero selects index 1.
						for (int k = 1; k < ammo.length; k++) {
							if (ammo[(frameTable[2][entityOffsets[i]] - 146 + k)
									% ammo.length] > 0) {
								hasOtherAmmo = true;
								break;
							}
						}
						if (hasOtherAmmo == false)
							cacheIndex = frameTable[2][entityOffsets[i]] - 146;
						break;
					case 152:
						// Health is capped at 30, so 152 always refills fully.
						health += 30;
						if (health > 30)
							health = 30;
						break;
					case 153:
						health += 20;
						if (health > 30)
							health = 30;
						break;
					}
					// Setting the type to -1 removes the pickup, so it is skipped on later ticks.
					frameTable[2][entityOffsets[i]] = -1;
				}
			}
		}

		//spawns up to three objects of type 263 in free slots
		if (actorStates[0] == 15 && frameIndex[0] == 0) {
			// Each of the three spawns takes the first free slot in
			// baseIndex..baseIndex+slotCount-1. When no slot is free, that spawn is dropped.
			// codeData needs 6 bytes, as (dx, dy) pairs.
			for (int spawnIndex = 0; spawnIndex < 3; spawnIndex++) {
				if (actorFacing[0] == 0) {
					for (int i = baseIndex; i < baseIndex + slotCount; i++) {
						if (frameTable[2][i * 4] < 0) {
							frameTable[2][i * 4] = 263;
							slotData[(i - baseIndex) * 7 + 0] = -1;
							// x starts at heroX + dx - 20 when facing 0, and at heroX + (width -
							// dx) + 20 when facing 1. slotData[3] keeps the spawn y.
							slotData[(i - baseIndex) * 7 + 1] = 20;
							frameTable[2][i * 4 + 1] = (short) (frameTable[2][entityOffsets[0] + 1]
									+ codeData[spawnIndex * 2 + 0] - slotData[(i - baseIndex) * 7 + 1]);
							frameTable[2][i * 4 + 2] = (short) (frameTable[2][entityOffsets[0] + 2] + codeData[spawnIndex * 2 + 1]);
							slotData[(i - baseIndex) * 7 + 3] = frameTable[2][i * 4 + 2];
							break;
						}
					}
				} else {
					for (int i = baseIndex; i < baseIndex + slotCount; i++) {
						if (frameTable[2][i * 4] < 0) {
							frameTable[2][i * 4] = 263;
							slotData[(i - baseIndex) * 7 + 0] = -1;
							slotData[(i - baseIndex) * 7 + 1] = -20;
							frameTable[2][i * 4 + 1] = (short) (frameTable[2][entityOffsets[0] + 1]
									+ (playerSize[0] - codeData[spawnIndex * 2 + 0]) - slotData[(i - baseIndex) * 7 + 1]);
							frameTable[2][i * 4 + 2] = (short) (frameTable[2][entityOffsets[0] + 2] + codeData[spawnIndex * 2 + 1]);
							slotData[(i - baseIndex) * 7 + 3] = frameTable[2][i * 4 + 2];
							break;
						}
					}
				}
			}
		}

		// States 2..18 ignore input until they end; only the other states accept keys.
		if (actorStates[0] == 2 || actorStates[0] == 3 || actorStates[0] == 4
				|| actorStates[0] == 5 || actorStates[0] == 6 || actorStates[0] == 7
				|| actorStates[0] == 8 || actorStates[0] == 9 || actorStates[0] == 10
				|| actorStates[0] == 11 || actorStates[0] == 12 || actorStates[0] == 13
				|| actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16
				|| actorStates[0] == 17 || actorStates[0] == 18) {
			// if not interruptable
		} else {
			// move left
			if (leftHeld == 1 && actorStates[0] != 8) {
				if (actorFacing[0] == 1) {
					actorStates[0] = 1;
					actorFacing[0] = 1;
				} else {
					actorStates[0] = 0;
					actorFacing[0] = 1;
					counters[3] = 0;
					frameTable[2][entityOffsets[0] + 1] += 11;
				}
				actorAction[0] = 1;
			}
			// move right
			if (rightHeld == 1 && actorStates[0] != 8) {
				if (actorFacing[0] == 0) {
					actorStates[0] = 1;
					actorFacing[0] = 0;
				} else {
					actorStates[0] = 0;
					actorFacing[0] = 0;
					counters[1] = 0;
					frameTable[2][entityOffsets[0] + 1] -= 11;
				}
				actorAction[0] = 0;
			}
			// move up
			if (upHeld == 1 && actorStates[0] != 8) {
				actorStates[0] = 1;
				actorAction[0] = 2;
			}
			// move down
			if (downHeld == 1 && actorStates[0] != 8) {
				actorStates[0] = 1;
				actorAction[0] = 3;
			}
			// second press starts a dash to the right
			if (rightPressed == 1) {
				if (counters[3] == 0)
					counters[3] = 3;
				if (counters[3] > 0)
					counters[2]++;
				if (counters[2] >= 2) {
					counters[3] = 0;
					counters[2] = 0;
					actorStates[0] = 8;
					actorAction[0] = 0;
					actorFacing[0] = 0;
				}
			}
			// second press starts a dash to the left
			if (leftPressed == 1) {
				if (counters[1] == 0)
					counters[1] = 3;
				if (counters[1] > 0)
					counters[0]++;
				if (counters[0] >= 2) {
					counters[1] = 0;
					counters[0] = 0;
					actorStates[0] = 8;
					actorAction[0] = 1;
					actorFacing[0] = 1;
				}
			}
			// attack
			if (fireHeld == 1 || firePressed == 1) {
				if (actorStates[0] == 1
						&& (actorAction[0] == 1 || actorAction[0] == 0)) // move
																			// attack
				{
					// While walking horizontally, an attack picks state 9 or 11 with equal odds.
					if (randomBelow(2) == 0)
						actorStates[0] = 9;
					else
						actorStates[0] = 11;
				} else
					actorStates[0] = 11;
			}
			if ((key9Held == 1 || key9Pressed == 1)
					&& ammo[cacheIndex] > 0) // use selected item
				actorStates[0] = 7;
			if (key3Held == 1 || key3Pressed == 1) // attack right
			{
				actorStates[0] = 12;
				actorFacing[0] = 0;
				actorAction[0] = 0;
			}
			if (key1Held == 1 || key1Pressed == 1) // attack left
			{
				actorStates[0] = 12;
				actorFacing[0] = 1;
				actorAction[0] = 1;
			}
			if (key7Pressed == 1) // cycle selected item
			{
				// When the next slot is empty, this finds the next slot with ammo. If none has
				// any, the empty index stays selected.
				cacheIndex++;
				cacheIndex = cacheIndex % 4;
				if (ammo[cacheIndex] <= 0)
					for (int i = 1; i < ammo.length; i++)
						if (ammo[(cacheIndex + i) % ammo.length] > 0) {
							cacheIndex = (cacheIndex + i) % ammo.length;
							break;
						}
			}
		}
	}


	/**
	 * Moves the hero in actorAction's direction (0 right, 1 left, 2 up, 3 down). A blocked
	 * horizontal move slides vertically toward the line bounds[4], with ties moving up. A blocked
	 * vertical move slides along the facing.
	 */
	public void moveHero() {
		if (actorStates[0] == 1 || actorStates[0] == 2 || actorStates[0] == 8
				|| actorStates[0] == 12 || actorStates[0] == 18 || actorStates[0] == 5) {
			int ymax;
			if (actorAction[0] == 1)
			// left
			{
				int range = getStepSize(frameTable[2][entityOffsets[0]], 1, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveLeft(range) == false) {
					int[] bounds2 = new int[4];
					loadSpriteRect(entityOffsets[0], actorFacing[0], bounds2);
					ymax = bounds2[3];
					if (ymax >= bounds[4])
						moveUp(getStepSize(frameTable[2][entityOffsets[0]], 2,
								0));
					else if (ymax <= bounds[4])
						moveDown(getStepSize(frameTable[2][entityOffsets[0]],
								3, 0));
				}
			}
			if (actorAction[0] == 0)
			// right
			{
				int range = getStepSize(frameTable[2][entityOffsets[0]], 0, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveRight(range) == false) {
					int[] bounds2 = new int[4];
					loadSpriteRect(entityOffsets[0], actorFacing[0], bounds2);
					ymax = bounds2[3];
					if (ymax >= bounds[4])
						moveUp(getStepSize(frameTable[2][entityOffsets[0]], 2,
								0));
					else
						moveDown(getStepSize(frameTable[2][entityOffsets[0]],
								3, 0));
				}
			}
			if (actorAction[0] == 2)
			// up
			{
				int range = getStepSize(frameTable[2][entityOffsets[0]], 2, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveUp(range) == false) {
					if (actorFacing[0] == 1)
						moveLeft(getStepSize(frameTable[2][entityOffsets[0]],
								1, 0));
					else
						moveRight(getStepSize(frameTable[2][entityOffsets[0]],
								0, 0));
				}
			}
			if (actorAction[0] == 3)
			// down
			{
				int range = getStepSize(frameTable[2][entityOffsets[0]], 3, 0);
				if (SpriteCanvas.paused)
					range += 2;
				if (moveDown(range) == false) {
					if (actorFacing[0] == 1)
						moveLeft(getStepSize(frameTable[2][entityOffsets[0]],
								1, 0));
					else
						moveRight(getStepSize(frameTable[2][entityOffsets[0]],
								0, 0));
				}
			}
		}
	}


	/**
	 * Returns false only when an object blocks the move and the hero is not dashing. A dash (state
	 * 8) that hits an object or the limit drops to state 0 and returns true, so no slide follows.
	 */
	private boolean moveLeft(int pixels) {
		if (collidesWithObject(0, pixels, actorFacing[0], 1) == false) {
			frameOffset = loadSpriteRect(entityOffsets[0], actorFacing[0], new int[4])[0] - pixels;
			if (frameOffset >= scrollLimits[0]) // minimum x-axis boundary of the
											// scroll state
				frameTable[2][entityOffsets[0] + 1] -= pixels;
			else if (frameOffset >= scrollX)
				frameTable[2][entityOffsets[0] + 1] -= pixels;
			else if (actorStates[0] == 8) {
				actorStates[0] = 0;
				return true;
			}
			// The camera scrolls left only while the view start stays at or beyond scrollLimits[0] and
			// the hero is within scrollEdges[0] pixels of the view's left edge.
			frameOffset = (scrollX) - pixels; //check offset of map
			if (frameOffset >= scrollLimits[0]) //minimum x-axis boundary of the scroll state
			{
				if (frameTable[2][entityOffsets[0] + 1] <= scrollEdges[0] + scrollX)
					scrollX -= pixels;
			}
			return true;
		} else if (actorStates[0] == 8) {
			actorStates[0] = 0;
			return true;
		}
		return false;
	}


	private boolean moveRight(int pixels) {
		if (collidesWithObject(0, pixels, actorFacing[0], 0) == false) {
			frameOffset = loadSpriteRect(entityOffsets[0], actorFacing[0], new int[4])[2] + pixels;

			// Maximum X-axis boundary of the scroll state
			if (frameOffset <= scrollLimits[1] || paused) {
				frameTable[2][entityOffsets[0] + 1] += pixels;
			} else if (actorStates[0] == 8) {
				actorStates[0] = 0;
				return true;
			}
			frameOffset = (scrollX + screenWidth) + pixels;

			// Maximum X-axis boundary of the scroll state
			if (frameOffset <= scrollLimits[1]) //maximum x-axis boundary of the scroll state
			{
				// The camera scrolls right when the hero's right edge reaches scrollEdges[1] pixels
				// past scrollX.
				if (frameTable[2][entityOffsets[0] + 1] + playerSize[0] >= scrollEdges[1]
						+ scrollX)
					scrollX += pixels;
			}
			return true;
		} else if (actorStates[0] == 8) {
			actorStates[0] = 0;
			return true;
		}
		return false;
	}


	/**
	 * Returns true even when bounds[1] stops the move; only an object collision returns false.
	 */
	private boolean moveUp(int pixels) {
		if (collidesWithObject(0, pixels, actorFacing[0], 2) == false) {
			frameOffset = loadSpriteRect(entityOffsets[0], actorFacing[0], new int[4])[1] - pixels;
			if (frameOffset >= bounds[1]) // minimum y-axis boundary
			{
				frameTable[2][entityOffsets[0] + 2] -= pixels;
			}
			return true;
		}
		return false;
	}


	/**
	 * Returns true even when bounds[3] stops the move; only an object collision returns false.
	 */
	private boolean moveDown(int pixels) {
		if (collidesWithObject(0, pixels, actorFacing[0], 3) == false) {
			frameOffset = loadSpriteRect(entityOffsets[0], actorFacing[0], new int[4])[3] + pixels;
			if (frameOffset <= bounds[3]) // maximum y-axis boundary
			{
				frameTable[2][entityOffsets[0] + 2] += pixels;
			}
			return true;
		}
		return false;
	}


	/**
	 * Returns 0 when limit is 0; otherwise the sign of limit is ignored.
	 */
	private int randomBelow(int limit) {
		return limit == 0 ? 0 : Math.abs(random.nextInt()) % Math.abs(limit);
	}


	/**
	 * A roll of 0..15 minus 8 returns -1 in half of all cases. Values 3, 4 and 5 are remapped, so
	 * the odds in 16 are: 146 2, 147 2, 148 1, 152 1, 153 2. Type 149 is never returned.
	 */
	private int randomPickupType() {
		int roll = randomBelow(16);
		roll -= 8;
		if (roll < 0)
			return -1;
		if (roll == 3)
			roll = 0;
		if (roll == 4)
			roll = 1;
		if (roll == 5)
			roll = 7;
		return 146 + roll;
	}


	private byte[] tilesForType(int type) {
		switch (type) {
		case 146:
		case 147:
		case 148:
		case 149:
			return magicSize;
		case 150:
		case 151:
			return containerSize;
		case 152:
			return size152;
		case 153:
			return size153;
		}
		// Types outside 146..153 have no table.
		return null;
	}


	private int getFixedDelay() {
		return 20;
	}


	/**
	 * Swap-based selection sort, ascending by getBottomEdge. Only live entries (type 0 or more)
	 * are compared and moved, and empty entries keep their positions.
	 */
	public void sortObjectsByKey() {
		int temp = 0;
		int currentKey = 0;
		int candidateKey = 0;
		for (int i = 0; i < drawOrder.length; i++) {
			if (frameTable[2][drawOrder[i] * 4] >= 0) {
				currentKey = getBottomEdge(drawOrder[i] * 4);
				for (int j = i + 1; j < drawOrder.length; j++) {
					if (frameTable[2][drawOrder[j] * 4] >= 0) {
						candidateKey = getBottomEdge(drawOrder[j] * 4);
						if (currentKey > candidateKey) {
							temp = drawOrder[i];
							drawOrder[i] = drawOrder[j];
							drawOrder[j] = (short) temp;
							currentKey = candidateKey;
						}
					}
				}
			}
		}
	}


	/**
	 * checkMode shifts the box like actorAction (0 right, 1 left, 2 up, 3 down). Only types
	 * 0..128, 150 and 151 block movement.
	 */
	private boolean collidesWithObject(int index, int pixels, int mode,
			int checkMode) {
		int[] boxA = new int[4];
		loadSpriteRect(entityOffsets[index], mode, boxA);

		// Check objects with frames <=128
		int[] boxB = new int[4];
		switch (checkMode) {
		case 0:
			boxA[0] += pixels;
			boxA[2] += pixels;
			break;
		case 1:
			boxA[0] -= pixels;
			boxA[2] -= pixels;
			break;
		case 2:
			boxA[1] -= pixels;
			boxA[3] -= pixels;
			break;
		case 3:
			boxA[1] += pixels;
			boxA[3] += pixels;
			break;
		}
		// The scan starts from the smaller of scrollX and scrollLimits[0].
		int scanStartX = (scrollX > scrollLimits[0]) ? scrollLimits[0] : scrollX;
		int scanEndX = scrollLimits[1];
		int startIndex = (scanStartX / cellSize);
		int endIndex = (scanEndX / cellSize);
		// endIndex is kept at least 1, so endIndex - 1 is never negative.
		endIndex = endIndex < 1 ? 1 : endIndex;
		// columnIndex[2][c] is the end object index of column c. With cellSize 16 and scanStartX 40, the
		// scan starts at columnIndex[2][1]. With scanEndX 160 it ends at columnIndex[2][9]; with scanEndX 170
		// it ends at columnIndex[2][10].
		int startPos = (startIndex > 0 ? columnIndex[2][(startIndex - 1)]
				: (short) 0);
		int endPos = scanEndX % cellSize == 0 ? columnIndex[2][(endIndex - 1)]
				: columnIndex[2][endIndex];

		for (int i = startPos; i < endPos; i++) {
			if ((frameTable[2][i * 4] <= 128 || frameTable[2][i * 4] == 150 || frameTable[2][i * 4] == 151)
					&& frameTable[2][i * 4] >= 0) {
				loadSpriteRect(i * 4, 0, boxB);

				if (collides(boxA, boxB)) //for sprite-to-sprite collisions
					return true;
			}
		}
		return false;
	}

    int phase = 0;
    protected int frameId;
    public short[] shortTable;
    public static boolean globalFlag = false;


    /**
     * Advances the animation state of every enemy sprite. Slot 0 is the player and is skipped.
     * A sprite whose type is set to -1 is removed; killing one adds to the score.
     */
    public void updateEnemyAnimations() {
        Object current = null;
        Object previous = null;
        for (int i = 1; i < entityOffsets.length; i++) {
            // A negative type marks an empty or removed slot, which is skipped, so a sprite
            // removed on one tick is not processed again.
            if (frameTable[2][entityOffsets[i]] >= 0) {
                switch (frameTable[2][entityOffsets[i]]) {
                    case 131:
                        // Animations 7 and 2 to 5 play once and then return the sprite to idle 0.
                        // When 3 ends, the sprite goes to 6 if it has at most 1 hit point,
                        // otherwise to 5. actorHealth itself is not changed here.
                        if ((playingStates[i] == 7 || playingStates[i] == 2 || playingStates[i] == 3 || playingStates[i] == 4
                                || playingStates[i] == 5) && frameIndex[i] + 1 == animLengths131[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        // Removal happens on the last frame of death animation 6. A sprite that
                        // has only just switched to 6 has frameIndex 0 here, so it plays the whole
                        // animation first unless that animation is one frame long.
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths131[actorStates[i]]) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        // The frame advances modulo the length of the animation about to play, so
                        // every length used here must be non-zero. If the animation changes, the
                        // reset below makes the new one start at frame 0.
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths131[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 132:
                        if ((playingStates[i] == 7 || playingStates[i] == 8 || playingStates[i] == 9 || playingStates[i] == 10
                                || playingStates[i] == 2 || playingStates[i] == 3 || playingStates[i] == 4
                                || playingStates[i] == 5) && frameIndex[i] + 1 == animLengths132[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        // Types 132, 133, 137 and 138 are removed only while activeIndex is -1.
                        // Until then the modulo below wraps animation 6 back to frame 0, so the
                        // death animation replays.
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths132[actorStates[i]] && activeIndex == -1
                                && frameTable[2][entityOffsets[i]] != -1) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 30;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths132[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 133:
                        if ((playingStates[i] == 7 || playingStates[i] == 8 || playingStates[i] == 9 || playingStates[i] == 10
                                || playingStates[i] == 11 || playingStates[i] == 2 || playingStates[i] == 3
                                || playingStates[i] == 4 || playingStates[i] == 5)
                                && frameIndex[i] + 1 == animLengths133[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                            if (playingStates[i] == 8) {
                                // Reappear beside the player, on the side it faces away from,
                                // unless that would leave the level bounds.
                                if (actorFacing[0] == 0) {
                                    actorFacing[i] = 0;
                                    actorAction[i] = 0;
                                    // Coordinates are shorts, so the cast wraps any sum beyond the
                                    // short range.
                                    frameTable[2][entityOffsets[i] + 1] = (short) (frameTable[2][entityOffsets[0] + 1] + offsets[0]);
                                    frameTable[2][entityOffsets[i] + 2] = (short) (frameTable[2][entityOffsets[0] + 2] + offsets[1]);
                                    // Landing within size133[0] of the left bound moves the
                                    // sprite to the player's other side, at player x +
                                    // playerSize[0] - offsets[0].
                                    if (frameTable[2][entityOffsets[i] + 1] - size133[0] <= bounds[0]) {
                                        actorFacing[i] = 1;
                                        actorAction[i] = 1;
                                        frameTable[2][entityOffsets[i] + 1] = (short) (frameTable[2][entityOffsets[0] + 1]
                                                + (playerSize[0] - offsets[0]));
                                        frameTable[2][entityOffsets[i] + 2] = (short) (frameTable[2][entityOffsets[0] + 2] + offsets[1]);
                                    }
                                } else {
                                    actorFacing[i] = 1;
                                    actorAction[i] = 1;
                                    frameTable[2][entityOffsets[i] + 1] = (short) (frameTable[2][entityOffsets[0] + 1]
                                            + (playerSize[0] - offsets[0]));
                                    frameTable[2][entityOffsets[i] + 2] = (short) (frameTable[2][entityOffsets[0] + 2] + offsets[1]);
                                    // This mirrors the left-bound check: within size133[0] of
                                    // the right bound, the sprite goes back to player x +
                                    // offsets[0].
                                    if (frameTable[2][entityOffsets[i] + 1] + size133[0] >= bounds[2]) {
                                        actorFacing[i] = 0;
                                        actorAction[i] = 0;
                                        frameTable[2][entityOffsets[i] + 1] = (short) (frameTable[2][entityOffsets[0] + 1] + offsets[0]);
                                        frameTable[2][entityOffsets[i] + 2] = (short) (frameTable[2][entityOffsets[0] + 2] + offsets[1]);
                                    }
                                }
                                // Landing at least a third of the screen width from the player
                                // picks 11, and closer picks 7; a 240-pixel-wide screen gives a
                                // threshold of 80.
                                if (Math.abs(frameTable[2][entityOffsets[i] + 1] - frameTable[2][entityOffsets[0] + 1]) >= screenWidth / 3) {
                                    actorStates[i] = 11;
                                } else {
                                    actorStates[i] = 7;
                                }
                            }
                            // Animation 9 chains straight into 7 instead of idle.
                            if (playingStates[i] == 9) {
                                actorStates[i] = 7;
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths133[actorStates[i]] && activeIndex == -1
                                && frameTable[2][entityOffsets[i]] != -1) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 30;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths133[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 134:
                        if ((playingStates[i] == 7 || playingStates[i] == 2 || playingStates[i] == 3 || playingStates[i] == 4
                                || playingStates[i] == 5) && frameIndex[i] + 1 == animLengths134[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths134[actorStates[i]]) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 20;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths134[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 135:
                        if ((playingStates[i] == 7 || playingStates[i] == 2 || playingStates[i] == 3 || playingStates[i] == 4
                                || playingStates[i] == 5) && frameIndex[i] + 1 == animLengths135[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths135[actorStates[i]]) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths135[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 136:
                        if ((playingStates[i] == 7 || playingStates[i] == 3 || playingStates[i] == 4)
                                && frameIndex[i] + 1 == animLengths136[playingStates[i]]) {
                            // This type returns to 1 rather than 0 and does not clear frameIndex
                            // here; the change check below still restarts it at frame 0.
                            actorStates[i] = 1;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths136[actorStates[i]]) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths136[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 137:
                        if ((playingStates[i] == 7 || playingStates[i] == 8 || playingStates[i] == 9 || playingStates[i] == 2
                                || playingStates[i] == 3 || playingStates[i] == 4 || playingStates[i] == 5)
                                && frameIndex[i] + 1 == animLengths137[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths137[actorStates[i]] && activeIndex == -1
                                && frameTable[2][entityOffsets[i]] != -1) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 30;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths137[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 138:
                        if ((playingStates[i] == 7 || playingStates[i] == 8 || playingStates[i] == 9 || playingStates[i] == 10
                                || playingStates[i] == 11 || playingStates[i] == 2 || playingStates[i] == 3
                                || playingStates[i] == 4 || playingStates[i] == 5)
                                && frameIndex[i] + 1 == animLengths138[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                            // For this type, surviving a hit (animation 5) leads into 11 instead
                            // of idle.
                            if (playingStates[i] == 5) {
                                actorStates[i] = 11;
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths138[actorStates[i]] && activeIndex == -1
                                && frameTable[2][entityOffsets[i]] != -1) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 50;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        // While attacking, each frame spawns an effect record of four shorts at its own slot.
                        if (playingStates[i] == 7 && frameIndex[i] < animLengths138[7] - 3) {
                            // Using the frame as the slot means effects needs 4 *
                            // (animLengths138[7] - 3) entries; a length of 10 fills slots 0 to 6,
                            // which is 28 shorts. frameIndex is read here before the increment
                            // below.
                            int slot = frameIndex[i];
                            buffer[4 * slot + 0] = 1;
                            buffer[4 * slot + 1] = 0;
                            buffer[4 * slot + 2] = frameTable[2][entityOffsets[i] + 1];
                            buffer[4 * slot + 3] = frameTable[2][entityOffsets[i] + 2];
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths138[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 141:
                        if ((playingStates[i] == 7 || playingStates[i] == 2 || playingStates[i] == 3 || playingStates[i] == 4
                                || playingStates[i] == 5) && frameIndex[i] + 1 == animLengths141[playingStates[i]]) {
                            actorStates[i] = 0;
                            frameIndex[i] = 0;
                            if (playingStates[i] == 3) {
                                if (actorHealth[i] <= 1) {
                                    actorStates[i] = 6;
                                } else {
                                    actorStates[i] = 5;
                                }
                            }
                        }
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths141[actorStates[i]]) {
                            frameTable[2][entityOffsets[i]] = -1;
                            score += 10;
                            if (enemiesLeft > 0) {
                                enemiesLeft--;
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths141[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    case 150:
                    case 151:
                        // At the end of this animation the sprite turns into the stored type,
                        // re-centred horizontally and bottom-aligned to its old size.
                        if (actorStates[i] == 6 && frameIndex[i] + 1 == animLengths150[actorStates[i]]) {
                            // The old size has to be read before the next line overwrites the
                            // type; after that the slot holds the new type.
                            byte[] oldSize = tilesForType(frameTable[2][entityOffsets[i]]);
                            // A stored type of -1 removes the sprite here with no score and no
                            // change to enemiesLeft.
                            frameTable[2][entityOffsets[i]] = (short) actorData[ACTOR_SLOTS * i + 4];
                            actorStates[i] = 0;
                            if (frameTable[2][entityOffsets[i]] != -1) {
                                byte[] newSize = tilesForType(frameTable[2][entityOffsets[i]]);
                                // Shift binds more loosely than minus, so this adds half the width
                                // difference. An old width of 24 and a new one of 16 add 4 to x,
                                // which keeps the centre in place.
                                frameTable[2][entityOffsets[i] + 1] += oldSize[0] - newSize[0] >> 1;
                                frameTable[2][entityOffsets[i] + 2] += oldSize[1] - newSize[1];
                            }
                        }
                        frameIndex[i] = (frameIndex[i] + 1) % animLengths150[actorStates[i]];
                        if (playingStates[i] != actorStates[i]) {
                            playingStates[i] = actorStates[i];
                            frameIndex[i] = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Melee hit test against the player and the movement AI of enemy slot i.
     * actorData holds seven ints per slot: [3] chosen attack, [4] type to turn into,
     * [6] mode (0 wander, 1 chase the player, 2 roam).
     */
    private void updateAi131(int i) {
        // The melee test is skipped while the player is in any of these animations or protected.
        // Once a hit sets 2 or 6, the player cannot be hit again until it leaves that animation.
        if (actorStates[0] != 7 && actorStates[0] != 14 && actorStates[0] != 15 && actorStates[0] != 16 && actorStates[0] != 17
                && actorStates[0] != 2 && actorStates[0] != 8 && !respawning && actorStates[0] != 6 && actorStates[0] != 5) {
            frameId = 0;
            // frameSequence131 holds all animations back to back. Summing the lengths of the
            // animations before actorStates[i] gives the start of the current one: with lengths 4 and
            // 6 ahead of animation 2 and frameIndex 3, the index is 4 + 6 + 3 = 13.
            for (int k = 0; k < actorStates[i]; k++) {
                frameId += animLengths131[k];
            }
            frameId = frameSequence131[frameId + frameIndex[i]];
            // The frameIndex 0 test limits the hit to the first tick of the animation, so one swing
            // deals damage at most once.
            if (frameId == 7 && frameIndex[i] == 0) {
                int[] hitBox = new int[4];
                if (actorFacing[i] == 1) {
                    // hitBox is left, top, right, bottom. For facing 1 the attack box is measured
                    // from x minus the enemy width. The other branch mirrors it and swaps
                    // attackBox131[0] and [2], so left stays smaller than right.
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] - size131[0] + attackBox131[0];
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + attackBox131[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] - size131[0] + attackBox131[2];
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + attackBox131[3];
                    if (collides(hitBox, computeSpriteBounds(entityOffsets[0], new int[4]))) {
                        // The net loss is damage minus the armour bonus. Damage 5 with bonus 2
                        // costs 3 points, and a bonus larger than the damage raises health.
                        health -= getAttackDamage(frameTable[2][entityOffsets[i]], 7);
                        health += getDefenseBonus(armorLevel);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            actorFacing[0] = 0;
                            actorAction[0] = 1;
                        }
                    }
                } else {
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] + size131[0] + (size131[0] - attackBox131[2]);
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + attackBox131[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] + size131[0] + (size131[0] - attackBox131[0]);
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + attackBox131[3];
                    if (collides(hitBox, computeSpriteBounds(entityOffsets[0], new int[4]))) {
                        health -= getAttackDamage(frameTable[2][entityOffsets[i]], 7);
                        health += getDefenseBonus(armorLevel);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            actorFacing[0] = 1;
                            actorAction[0] = 0;
                        }
                    }
                }
            }
        }
        // Movement choices are made only outside animations 7 to 14, so those animations are never
        // cut short by a new choice.
        if (actorStates[i] != 7 && actorStates[i] != 8 && actorStates[i] != 9 && actorStates[i] != 10 && actorStates[i] != 11
                && actorStates[i] != 12 && actorStates[i] != 13 && actorStates[i] != 14) {
            // The sight box is centred on the enemy and extends sightRange131 on each side;
            // sightRange131 {60, 20} gives a 120 by 40 box.
            int centerX = frameTable[2][entityOffsets[i] + 1] + (size131[0] >> 1);
            int centerY = frameTable[2][entityOffsets[i] + 2] + (size131[1] >> 1);
            int[] sightBox = new int[4];
            sightBox[0] = centerX - sightRange131[0];
            sightBox[1] = centerY - sightRange131[1];
            sightBox[2] = centerX + sightRange131[0];
            sightBox[3] = centerY + sightRange131[1];
            int[] playerBox = new int[4];
            loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
            // The player's box is widened on both sides by the range of the enemy's next attack,
            // so the enemy counts as in reach at that distance, not only on contact.
            playerBox[0] -= getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
            playerBox[2] += getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
            // Wander mode decides only on every fifth frameCounter and never looks at sight; it
            // leaves only through the random switch to roam. Roll 4 idles, any other roll becomes
            // the walking direction, and only 0 and 1 also set facing.
            if (actorData[ACTOR_SLOTS * i + 6] == 0) {
                if (frameCounter % 5 == 0) {
                    if (randomBelow(2) == 0) {
                        actorData[ACTOR_SLOTS * i + 6] = 2;
                    }
                    int roll = randomBelow(5);
                    if (roll == 4) {
                        actorStates[i] = 0;
                    } else {
                        actorStates[i] = 1;
                        actorAction[i] = roll;
                        if (roll < 2) {
                            actorFacing[i] = roll;
                        }
                    }
                }
            } else if (!collides(sightBox, playerBox)) {
                // Modes other than 0 are re-chosen on every tick from sight alone: roam while the
                // player is outside the sight box, chase once inside.
                actorData[ACTOR_SLOTS * i + 6] = 2;
            } else {
                actorData[ACTOR_SLOTS * i + 6] = 1;
            }
            if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
                if (randomBelow(5) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                    // Enemies overlapping the camera view, scrollX to scrollX + screenWidth, pick
                    // any of four directions. Off-screen ones only steer horizontally back, and
                    // one outside the view only vertically keeps its old direction.
                    if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight, enemyBox[0], enemyBox[1],
                            enemyBox[2], enemyBox[3])) {
                        int roll = randomBelow(4);
                        actorAction[i] = roll;
                        if (roll < 2) {
                            actorFacing[i] = roll;
                        }
                    } else {
                        // Off screen: walk back towards the visible area.
                        if (enemyBox[2] <= scrollX) {
                            actorAction[i] = 0;
                            actorFacing[i] = 0;
                        }
                        if (enemyBox[0] >= scrollX + screenWidth) {
                            actorAction[i] = 1;
                            actorFacing[i] = 1;
                        }
                    }
                }
            }
            if (actorData[ACTOR_SLOTS * i + 6] == 1) {
                if (frameCounter % 5 == 0) {
                    if (randomBelow(2) == 0) {
                        actorStates[i] = 0;
                    } else {
                        actorStates[i] = 1;
                    }
                }
                int[] enemyBox = new int[4];
                loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
                // The player's band spans the full screen height, so this tests horizontal
                // alignment only. When aligned but not touching, the enemy moves on the other
                // axis, using 2 or 3 depending on which bottom edge is lower.
                if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3], playerBox[0], 0, playerBox[2],
                        screenHeight)) {
                    if (!collides(enemyBox, playerBox)) {
                        if (enemyBox[3] > playerBox[3]) {
                            actorAction[i] = 2;
                        } else {
                            actorAction[i] = 3;
                        }
                    } else {
                        // In reach: turn to the player and start the chosen attack.
                        int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);
                        // Facing is chosen against the player's centre: an enemy whose left edge
                        // lies past it turns to facing 1.
                        if (enemyBox[0] > playerCenterX) {
                            actorFacing[i] = 1;
                            actorAction[i] = 1;
                        } else {
                            actorFacing[i] = 0;
                            actorAction[i] = 0;
                        }
                        // The stored attack starts before it is replaced, so the attack picked now
                        // is the one used on the next reach. The enemy then drops back to wander
                        // mode.
                        actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                        actorData[ACTOR_SLOTS * i + 3] = pickAttack(frameTable[2][entityOffsets[i]], false);
                        actorData[ACTOR_SLOTS * i + 6] = 0;
                    }
                } else if (enemyBox[2] > playerBox[2]) {
                    actorFacing[i] = 1;
                    actorAction[i] = 1;
                } else {
                    actorFacing[i] = 0;
                    actorAction[i] = 0;
                }
            }
        }
    }

    // size of each actor data slot; entry 3 holds a stored state, entry 6 the AI mode
    // (0 random walk, 1 player in range, 2 player out of range)
    private static final int ACTOR_SLOTS = 7;
    public byte[] extraTable;



    private void updateAi141(int i) {
        boolean isAttack = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15
                           || actorStates[0] == 16 || actorStates[0] == 17;
        // A hit is skipped while actor 0 is in state 2, 5, 6, 8 or an attack state, or while
        // respawning is set. A landing hit moves actor 0 into state 2 or 6, so the same event
        // frame cannot strike it again until it leaves those states.
        if (!isAttack && actorStates[0] != 2 && actorStates[0] != 8
                && !respawning
                && actorStates[0] != 6 && actorStates[0] != 5) {
            frameOffset = 0;
            // The run of events for a state starts after the lengths of all lower-numbered states.
            // With animLengths141 {4, 6, 3} and state 2, the run starts at 10, so frame 1 reads entry
            // 11. actorStates[i] must stay below animLengths141.length and frameIndex[i] below that
            // state's length, or the read lands in the next state's run or past the array.
            for (int k = 0; k < actorStates[i]; k++) frameOffset += animLengths141[k];
            frameOffset = lastFrameMap[frameOffset + frameIndex[i]];

            if (frameOffset == 10) {
                int[] hitBox = new int[4];
                if (actorFacing[i] == 1) {
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] - size141[0] + attackBox141[0];
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + attackBox141[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] - size141[0] + attackBox141[2];
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + attackBox141[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        // Health drops by the first call's result less the second's. If the second
                        // is larger, the hit raises health.
                        health -= getAttackDamage(frameTable[2][entityOffsets[i]], 7);
                        health += getDefenseBonus(armorLevel);
                        // Health at zero or below gives state 6. Otherwise actor 0 gets state 2, a
                        // facing opposite to the attacker's, and an action equal to the attacker's
                        // facing.
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            actorFacing[0] = 0;
                            actorAction[0] = 1;
                        }
                    }
                } else {
                    // This box mirrors the facing-1 box about the point half of size141[0] past
                    // the actor's x. With x 100, size141[0] 20, attackBox141[0] 4 and attackBox141[2] 12,
                    // facing 1 spans 84 to 92 and this side spans 128 to 136. Both lie 18 from the
                    // centre at 110.
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] + size141[0] + (size141[0] - attackBox141[2]);
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + attackBox141[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] + size141[0] + (size141[0] - attackBox141[0]);
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + attackBox141[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        health -= getAttackDamage(frameTable[2][entityOffsets[i]], 7);
                        health += getDefenseBonus(armorLevel);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            actorFacing[0] = 1;
                            actorAction[0] = 0;
                        }
                    }
                }
            }
        }

        // During states 7 to 14 the actor keeps its current movement and no steering decision is
        // made.
        boolean attacking = actorStates[i] == 7 || actorStates[i] == 8 || actorStates[i] == 9
                        || actorStates[i] == 10 || actorStates[i] == 11 || actorStates[i] == 12
                        || actorStates[i] == 13 || actorStates[i] == 14;
        if (attacking) return;

        // The detection box is the body centre plus and minus sightRange141 as half extents. With x
        // 100, size141[0] 20 and sightRange141[0] 30, it spans 80 to 140.
        int attackBoxX = frameTable[2][entityOffsets[i] + 1] + (size141[0] >> 1);
        int attackBoxY = frameTable[2][entityOffsets[i] + 2] + (size141[1] >> 1);

        int[] attackBox = new int[4];
        attackBox[0] = attackBoxX - sightRange141[0];
        attackBox[1] = attackBoxY - sightRange141[1];
        attackBox[2] = attackBoxX + sightRange141[0];
        attackBox[3] = attackBoxY + sightRange141[1];

        int[] playerBox = new int[4];
        loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
        playerBox[0] -= getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
        playerBox[2] += getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);

        if (actorData[ACTOR_SLOTS * i + 6] == 0) {
            if (frameCounter % 5 == 0) {
                // Every fifth frame a coin flip may switch to mode 2. Then a roll of 4 idles and
                // any other roll walks with that action. Only actions 0 and 1 also set facing;
                // actions 2 and 3 leave it unchanged.
                if (randomBelow(2) == 0) {
                    actorData[ACTOR_SLOTS * i + 6] = 2;
                }
                int r = randomBelow(5);
                if (r == 4) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                }
            }
        } else if (!collides(attackBox, playerBox)) {
            actorData[ACTOR_SLOTS * i + 6] = 2;
        } else {
            actorData[ACTOR_SLOTS * i + 6] = 1;
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
            if (randomBelow(5) == 0) {
                actorStates[i] = 0;
            } else {
                actorStates[i] = 1;
                int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight,
                        enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3])) {
                    int r = randomBelow(4);
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                } else {
                    // Off screen, an actor wholly left of the view gets action 0 and one wholly
                    // right gets action 1, turning it back toward the view. Both tests cannot hold
                    // at once while the view has positive width.
                    if (enemyBox[2] < scrollX) {
                        actorAction[i] = 0;
                        actorFacing[i] = 0;
                    }
                    if (enemyBox[0] > scrollX + screenWidth) {
                        actorAction[i] = 1;
                        actorFacing[i] = 1;
                    }
                }
            }
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 1) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                }
            }
            int[] enemyBox = new int[4];
            loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
            // The second box is the player's column over the full screen height. The vertical step
            // below therefore runs whenever the two share horizontal space, whatever their
            // heights.
            if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3],
                    playerBox[0], 0, playerBox[2], screenHeight)) {
                if (!collides(enemyBox, playerBox)) {
                    // A larger bottom edge means the actor sits lower, so it takes action 2;
                    // otherwise it takes 3.
                    if (enemyBox[3] > playerBox[3]) {
                        actorAction[i] = 2;
                    } else {
                        actorAction[i] = 3;
                    }
                } else {
                    // This is the horizontal centre of actor 0. The actor turns toward it
                    // according to which side its left edge lies on.
                    int cx = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);
                    if (enemyBox[0] > cx) {
                        actorFacing[i] = 1;
                        actorAction[i] = 1;
                    } else {
                        actorFacing[i] = 0;
                        actorAction[i] = 0;
                    }
                    // On contact the actor enters the state stored in slot 3, and slot 3 is
                    // refilled for the next contact. The mode drops back to 0, so random walking
                    // resumes.
                    actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                    actorData[ACTOR_SLOTS * i + 3] = pickAttack(frameTable[2][entityOffsets[i]], false);
                    actorData[ACTOR_SLOTS * i + 6] = 0;
                }
            } else if (enemyBox[2] > playerBox[2]) {
                actorFacing[i] = 1;
                actorAction[i] = 1;
            } else {
                actorFacing[i] = 0;
                actorAction[i] = 0;
            }
        }
    }


    private void updateAi135(int i) {
        // A projectile is launched only while state 7 shows frame 2.
        if (actorStates[i] == 7 && frameIndex[i] == 2) {
            // take the first free projectile slot
            for (int n = baseIndex; n < baseIndex + slotCount; n++) {
                // A negative first entry marks a free slot, and writing 261 claims it. Each slot
                // spans four shorts in frameTable[2] and seven in slotData, indexed from
                // baseIndex. If every slot is taken, no projectile is fired.
                if (frameTable[2][4 * n] < 0) {
                    int p = 2;
                    frameTable[2][4 * n] = 261;
                    if (actorFacing[i] == 0) {
                        // The short casts wrap any sum outside the short range.
                        frameTable[2][4 * n + 1] = (short)(frameTable[2][entityOffsets[i] + 1] + attackOffsets2[6 * p + 0] + 10);
                        frameTable[2][4 * n + 2] = (short)(frameTable[2][entityOffsets[i] + 2] + attackOffsets2[6 * p + 1]);
                        slotData[7 * (n - baseIndex) + 0] = 0;
                        slotData[7 * (n - baseIndex) + 1] = 10;
                    } else {
                        // Facing 1 mirrors the spawn point across size135[0] using offset entry
                        // 4, and shifts it 10 the other way. Entry 1 of the slot data gets -10
                        // here and +10 on the other side. p 2 selects the third six-byte row of
                        // attackOffsets2.
                        frameTable[2][4 * n + 1] = (short)(frameTable[2][entityOffsets[i] + 1]
                                + (size135[0] - attackOffsets2[6 * p + 0] - attackOffsets2[6 * p + 4]) - 10);
                        frameTable[2][4 * n + 2] = (short)(frameTable[2][entityOffsets[i] + 2] + attackOffsets2[6 * p + 1]);
                        slotData[7 * (n - baseIndex) + 0] = 0;
                        slotData[7 * (n - baseIndex) + 1] = -10;
                    }
                    slotData[7 * (n - baseIndex) + 3] = (short)getBottomEdge(entityOffsets[i]);
                    break;
                }
            }
        }

        boolean attacking = actorStates[i] == 7 || actorStates[i] == 8 || actorStates[i] == 9
                        || actorStates[i] == 10 || actorStates[i] == 11 || actorStates[i] == 12
                        || actorStates[i] == 13 || actorStates[i] == 14;
        if (attacking) return;

        int attackBoxX = frameTable[2][entityOffsets[i] + 1] + (size135[0] >> 1);
        int attackBoxY = frameTable[2][entityOffsets[i] + 2] + (size135[1] >> 1);

        int[] attackBox = new int[4];
        // Fixed half extents replace a table here, so the detection box is 176 wide and 80 tall
        // around the actor's centre.
        final int range = 88;
        final int height = 40;
        attackBox[0] = attackBoxX - range;
        attackBox[1] = attackBoxY - height;
        attackBox[2] = attackBoxX + range;
        attackBox[3] = attackBoxY + height;

        int[] playerBox = new int[4];
        loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
        playerBox[0] -= getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
        playerBox[2] += getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);

        if (actorData[ACTOR_SLOTS * i + 6] == 0) {
            // Here mode 0 re-rolls every tenth frame, with a one-in-three chance of moving to mode
            // 2.
            if (frameCounter % 10 == 0) {
                if (randomBelow(3) == 0) {
                    actorData[ACTOR_SLOTS * i + 6] = 2;
                }
                int r = randomBelow(5);
                if (r == 4) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                }
            }
        } else if (!collides(attackBox, playerBox)) {
            actorData[ACTOR_SLOTS * i + 6] = 2;
        } else {
            actorData[ACTOR_SLOTS * i + 6] = 1;
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
            // One roll in five idles, as in the other two methods, though this one tests 4 rather
            // than 0.
            if (randomBelow(5) == 4) {
                actorStates[i] = 0;
            } else {
                actorStates[i] = 1;
                int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight,
                        enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3])) {
                    int r = randomBelow(4);
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                } else {
                    // These edge tests are inclusive, unlike the melee version, so an actor
                    // exactly touching a view edge counts as outside.
                    if (enemyBox[2] <= scrollX) {
                        actorAction[i] = 0;
                        actorFacing[i] = 0;
                    }
                    if (enemyBox[0] >= scrollX + screenWidth) {
                        actorAction[i] = 1;
                        actorFacing[i] = 1;
                    }
                }
            }
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 1) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                }
            }
            int[] enemyBox = new int[4];
            loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
            if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3],
                    playerBox[0], 0, playerBox[2], screenHeight)) {
                if (!collides(enemyBox, playerBox)) {
                    if (enemyBox[3] > playerBox[3]) {
                        actorAction[i] = 2;
                    } else {
                        actorAction[i] = 3;
                    }
                } else {
                    int cx = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);
                    if (enemyBox[0] > cx) {
                        actorFacing[i] = 1;
                        actorAction[i] = 1;
                    } else {
                        actorFacing[i] = 0;
                        actorAction[i] = 0;
                    }
                    actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                    actorData[ACTOR_SLOTS * i + 3] = pickAttack(frameTable[2][entityOffsets[i]], false);
                    actorData[ACTOR_SLOTS * i + 6] = 0;
                }
            } else if (enemyBox[2] > playerBox[2]) {
                actorFacing[i] = 1;
                actorAction[i] = 1;
            } else {
                actorFacing[i] = 0;
                actorAction[i] = 0;
            }
        }
    }


    private void updateAi134(int i) {
        boolean isAttack = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15
                           || actorStates[0] == 16 || actorStates[0] == 17;
        if (!isAttack && actorStates[0] != 2 && actorStates[0] != 8
                && !respawning
                && actorStates[0] != 6 && actorStates[0] != 5) {
            frameOffset = 0;
            // The run layout matches the melee table, with animLengths134 giving each state's length.
            for (int k = 0; k < actorStates[i]; k++) frameOffset += animLengths134[k];
            frameOffset = walkFrameMap[frameOffset + frameIndex[i]];

            // Damage happens only on event 3 from frame 3 onward. Earlier frames carrying the same
            // event do nothing.
            if (frameOffset == 3 && frameIndex[i] >= 3) {
                int[] hitBox = new int[4];
                if (actorFacing[i] == 1) {
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] - size134[0] + attackBox134[0];
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + attackBox134[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] - size134[0] + attackBox134[2];
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + attackBox134[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        health -= getAttackDamage(frameTable[2][entityOffsets[i]], 7);
                        health += getDefenseBonus(armorLevel);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            actorFacing[0] = 0;
                            actorAction[0] = 1;
                        }
                    }
                } else {
                    // This uses the same mirroring as the melee box, about the point half of
                    // size134[0] past the actor's x.
                    hitBox[0] = frameTable[2][entityOffsets[i] + 1] + size134[0] + (size134[0] - attackBox134[2]);
                    hitBox[1] = frameTable[2][entityOffsets[i] + 2] + attackBox134[1];
                    hitBox[2] = frameTable[2][entityOffsets[i] + 1] + size134[0] + (size134[0] - attackBox134[0]);
                    hitBox[3] = frameTable[2][entityOffsets[i] + 2] + attackBox134[3];
                    int[] playerBB = computeSpriteBounds(entityOffsets[0], new int[4]);
                    if (collides(hitBox, playerBB)) {
                        health -= getAttackDamage(frameTable[2][entityOffsets[i]], 7);
                        health += getDefenseBonus(armorLevel);
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 2;
                            actorFacing[0] = 1;
                            actorAction[0] = 0;
                        }
                    }
                }
            }
        }

        boolean attacking = actorStates[i] == 7 || actorStates[i] == 8 || actorStates[i] == 9
                        || actorStates[i] == 10 || actorStates[i] == 11 || actorStates[i] == 12
                        || actorStates[i] == 13 || actorStates[i] == 14;
        if (attacking) return;

        int centerX = frameTable[2][entityOffsets[i] + 1] + (size134[0] >> 1);
        int centerY = frameTable[2][entityOffsets[i] + 2] + (size134[1] >> 1);

        int[] sightBox = new int[4];
        // sightRange134 gives the half extents of the detection box around the actor's centre.
        sightBox[0] = centerX - sightRange134[0];
        sightBox[1] = centerY - sightRange134[1];
        sightBox[2] = centerX + sightRange134[0];
        sightBox[3] = centerY + sightRange134[1];

        int[] playerBox = new int[4];
        loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
        playerBox[0] -= getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);
        playerBox[2] += getAttackRange(frameTable[2][entityOffsets[i]], actorData[ACTOR_SLOTS * i + 3]);

        if (actorData[ACTOR_SLOTS * i + 6] == 0) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorData[ACTOR_SLOTS * i + 6] = 2;
                }
                int r = randomBelow(5);
                if (r == 4) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                }
            }
        } else if (!collides(sightBox, playerBox)) {
            actorData[ACTOR_SLOTS * i + 6] = 2;
        } else {
            actorData[ACTOR_SLOTS * i + 6] = 1;
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 2 && frameCounter % 5 == 0) {
            if (randomBelow(5) == 0) {
                actorStates[i] = 0;
            } else {
                actorStates[i] = 1;
                int[] enemyBox = computeSpriteBounds(entityOffsets[i], new int[4]);
                if (overlaps(scrollX, 0, scrollX + screenWidth, screenHeight,
                        enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3])) {
                    int r = randomBelow(4);
                    actorAction[i] = r;
                    if (r < 2) actorFacing[i] = r;
                } else {
                    if (enemyBox[2] <= scrollX) {
                        actorAction[i] = 0;
                        actorFacing[i] = 0;
                    }
                    if (enemyBox[0] >= scrollX + screenWidth) {
                        actorAction[i] = 1;
                        actorFacing[i] = 1;
                    }
                }
            }
        }

        if (actorData[ACTOR_SLOTS * i + 6] == 1) {
            if (frameCounter % 5 == 0) {
                if (randomBelow(2) == 0) {
                    actorStates[i] = 0;
                } else {
                    actorStates[i] = 1;
                }
            }
            int[] enemyBox = new int[4];
            loadSpriteRect(entityOffsets[i], actorFacing[i], enemyBox);
            if (overlaps(enemyBox[0], enemyBox[1], enemyBox[2], enemyBox[3],
                    playerBox[0], 0, playerBox[2], screenHeight)) {
                if (!collides(enemyBox, playerBox)) {
                    if (enemyBox[3] > playerBox[3]) {
                        actorAction[i] = 2;
                    } else {
                        actorAction[i] = 3;
                    }
                } else {
                    int cx = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);
                    if (enemyBox[0] > cx) {
                        actorFacing[i] = 1;
                        actorAction[i] = 1;
                    } else {
                        actorFacing[i] = 0;
                        actorAction[i] = 0;
                    }
                    actorStates[i] = actorData[ACTOR_SLOTS * i + 3];
                    actorData[ACTOR_SLOTS * i + 3] = pickAttack(frameTable[2][entityOffsets[i]], false);
                    actorData[ACTOR_SLOTS * i + 6] = 0;
                }
            } else if (enemyBox[2] > playerBox[2]) {
                actorFacing[i] = 1;
                actorAction[i] = 1;
            } else {
                actorFacing[i] = 0;
                actorAction[i] = 0;
            }
        }
    }


	private void updateAi138(int actor) {
		// Only the first min(frameIndex, animLengths138[7] - 3) buffer entries are aged, at a stride
		// of 4. An entry whose first value is 1 is active; its second value counts updates, and on
		// reaching 2 the entry is cleared (first 0, second -1). So an active entry lasts two
		// calls.
		int limit = frameIndex[actor] <= animLengths138[7] - 3 ? frameIndex[actor] : animLengths138[7] - 3;

		for (int j = 0; j < limit; j++) {
			if (buffer[4 * j] == 1) {
				buffer[4 * j + 1]++;

				if (buffer[4 * j + 1] >= 2) {
					buffer[4 * j + 1] = -1;
					buffer[4 * j] = 0;
				}
			}
		}

		if (actorStates[actor] == 10 && frameIndex[actor] == 6) {
			shakeScreen = true;
			shakeTimer = 25;
			int hits = 0;

			// shuffle both offset tables in step
			for (int k = 0; k < this.bounceOffsets.length; k++) {
				int randomIndex = randomBelow(this.bounceOffsets.length);
				byte swapByte = this.bounceOffsets[randomIndex];
				this.bounceOffsets[randomIndex] = this.bounceOffsets[k];
				this.bounceOffsets[k] = swapByte;

				randomIndex = randomBelow(this.bounceSteps.length);
				swapByte = this.bounceSteps[randomIndex];
				this.bounceSteps[randomIndex] = this.bounceSteps[k];
				this.bounceSteps[k] = swapByte;
			}

			// Spawns up to two drops. Each takes the first free slot (first value below 0) in
			// baseIndex .. baseIndex + slotCount - 1 and then stops. If no slot is free, no drop
			// spawns.
			for (int i = 0; i < 2; i++) {
				for (int j = this.baseIndex; j < this.baseIndex + this.slotCount; j++) {
					if (frameTable[2][4 * j] < 0) {
						frameTable[2][4 * j] = 256 + 1;
						// Slot value 4 holds i, so after the shuffle only entries 0 and 1 of each
						// bounce table are used.
						slotData[7 * (j - this.baseIndex) + 4] = (short)i;
						int[] box = new int[4];
						int[] centerBox = this.loadSpriteRect(entityOffsets[0], actorFacing[0], box);
						// + binds tighter than >>, so this averages the edges: 40 and 60 give 50.
						int centerX = (centerBox[0] + centerBox[2] >> 1);
						int centerY = (centerBox[1] + centerBox[3] >> 1);
						frameTable[2][4 * j + 1] = (short)(centerX + this.bounceOffsets[slotData[7 * (j - this.baseIndex) + 4]]);
						// The drop starts bulletSize[3] above y = 0. Its landing y, stored in slot
						// value 3, is kept within bounds[1]..bounds[3].
						frameTable[2][4 * j + 2] = (short)-bulletSize[3];
						slotData[7 * (j - this.baseIndex) + 0] = 0;
						slotData[7 * (j - this.baseIndex) + 2] = 10;
						centerY = centerY + this.bounceSteps[slotData[7 * (j - this.baseIndex) + 4]];

						if (centerY < this.bounds[1]) {
							centerY = this.bounds[1];
						} else if (centerY > this.bounds[3]) {
							centerY = this.bounds[3];
						}

						slotData[7 * (j - this.baseIndex) + 3] = (short)centerY;
						break;
					}
				}
			}
		}

		// States 7 and 14-17 protect the player from all hits in this method.
		boolean playerBusy = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17;
		int attackType = -1;

		if (actorStates[actor] == 7 && frameIndex[actor] >= 1 && frameIndex[actor] <= 4) {
			attackType = 0;
		}

		if (actorStates[actor] == 8 && frameIndex[actor] == 1) {
			attackType = 1;
		}

		if (actorStates[actor] == 11 && frameIndex[actor] >= 3 && frameIndex[actor] <= 5) {
			attackType = 2;
		}

		if (actorStates[actor] == 9 && frameIndex[actor] >= 2 && frameIndex[actor] <= 4) {
			attackType = 3;
		}

		// States 5 and 6 are the ones set below on a hit. The player cannot be hit again until it
		// leaves them, or while invulnerable.
		if (!playerBusy && attackType != -1 && actorStates[0] != 2 && actorStates[0] != 5 && !respawning && actorStates[0] != 6) {
			int[] box = new int[4];

			if (attackType <= 2) {
				if (actorFacing[actor] == 1) {
					// Offsets are rows of 4 (left, top, right, bottom) per attack type, measured
					// for facing 1.
					box[0] = frameTable[2][entityOffsets[actor] + 1] + attackOffsets[4 * attackType + 0];
					box[1] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 1];
					box[2] = frameTable[2][entityOffsets[actor] + 1] + attackOffsets[4 * attackType + 2];
					box[3] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 3];
				} else {
					// Other facings mirror the box within sprite width size138[0]. With width
					// 40 and offsets 5..20, the box becomes 20..35.
					box[0] = frameTable[2][entityOffsets[actor] + 1]
							+ (size138[0] - attackOffsets[4 * attackType + 2]);
					box[1] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 1];
					box[2] = frameTable[2][entityOffsets[actor] + 1]
							+ (size138[0] - attackOffsets[4 * attackType + 0]);
					box[3] = frameTable[2][entityOffsets[actor] + 2] + attackOffsets[4 * attackType + 3];
				}
			} else if (attackType == 3) {
				int anim = frameIndex[actor];

				if (actorFacing[actor] == 1) {
					// Type 3 spans from the sprite's edge to the edge of the view it faces:
					// scrollX for facing 1, scrollX + screenWidth otherwise.
					box[0] = this.scrollX;
					box[1] = frameTable[2][entityOffsets[actor] + 2] + bossArmOffsets[4 * (4 * anim + 0) + 1];
					box[2] = box[0] + (frameTable[2][entityOffsets[actor] + 1] + bossArmOffsets[4 * (4 * anim + 0) + 0] - this.scrollX);
					box[3] = box[1] + bossArmOffsets[4 * (4 * anim + 0) + 3];
				} else {
					box[0] = frameTable[2][entityOffsets[actor] + 1] + (size138[0] - bossArmOffsets[4 * (4 * anim + 0) + 0])
							- bossArmOffsets[4 * (4 * anim + 0) + 2];
					box[1] = frameTable[2][entityOffsets[actor] + 2] + bossArmOffsets[4 * (4 * anim + 0) + 1];
					box[2] = this.scrollX + this.screenWidth;
					box[3] = box[1] + bossArmOffsets[4 * (4 * anim + 0) + 3];
				}
			}

			if (this.collides(box, this.computeSpriteBounds(entityOffsets[0], new int[4]))) {
				// Both adjustments are applied before the death check, so their net result decides
				// between state 6 and state 5.
				this.health -= getAttackDamage(this.frameTable[2][entityOffsets[actor]], 7);
				this.health += getDefenseBonus(this.armorLevel);

				if (this.health <= 0) {
					actorStates[0] = 6;
					frameIndex[0] = 0;
				} else {
					actorStates[0] = 5;
					frameIndex[0] = 0;

					// The player is turned opposite to the attacker's facing.
					if (actorFacing[actor] == 1) {
						actorFacing[0] = 0;
						actorAction[0] = 1;
					} else {
						actorFacing[0] = 1;
						actorAction[0] = 0;
					}
				}
			}
		}

		// While in attack states 7-14 the AI picks no movement, so the attack animation is not
		// interrupted.
		if (actorStates[actor] == 7 || actorStates[actor] == 8 || actorStates[actor] == 9 || actorStates[actor] == 10
				|| actorStates[actor] == 11 || actorStates[actor] == 12 || actorStates[actor] == 13
				|| actorStates[actor] == 14) {
		} else {
			int centerX = frameTable[2][entityOffsets[actor] + 1] + (size138[0] >> 1);
			int centerY = frameTable[2][entityOffsets[actor] + 2] + (size138[1] >> 1);
			int[] centerBox = new int[4];
			// Proximity box is 100 by 80 around the sprite's centre.
			centerBox[0] = centerX - 50;
			centerBox[1] = centerY - 40;
			centerBox[2] = centerX + 50;
			centerBox[3] = centerY + 40;
			int[] attackBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], attackBox);
			// The player's rect is widened on both sides by a margin that depends on the queued
			// attack in actorData slot 3.
			attackBox[0] -= this.getAttackRange(frameTable[2][entityOffsets[actor]],
					actorData[ACTOR_SLOTS * actor + 3]);
			attackBox[2] += this.getAttackRange(frameTable[2][entityOffsets[actor]],
					actorData[ACTOR_SLOTS * actor + 3]);

			// Queued attack 10 ignores vertical position; attacks 9 and 10 also treat the whole
			// visible width as in reach.
			if (actorData[ACTOR_SLOTS * actor + 3] == 10) {
				attackBox[1] = 0;
				attackBox[3] = this.screenHeight;
			}

			if (actorData[ACTOR_SLOTS * actor + 3] == 9 || actorData[ACTOR_SLOTS * actor + 3] == 10) {
				attackBox[0] = this.scrollX;
				attackBox[2] = this.scrollX + this.screenWidth;
			}

			// actorData slot 6 is the AI mode. 0 rolls a random move every 5th frame. 2 roams and
			// 1 closes in. Any nonzero mode is re-chosen every frame from the proximity test.
			if (actorData[ACTOR_SLOTS * actor + 6] == 0) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) < 5) {
						actorData[ACTOR_SLOTS * actor + 6] = 2;
					}

					int randomIndex = randomBelow(5);

					// A roll of 4 stands still (state 0). Rolls 0-3 walk with that action, and
					// rolls 0-1 also set facing to match.
					if (randomIndex == 4) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					}
				}
			} else {
				if (!this.collides(centerBox, attackBox)) {
					actorData[ACTOR_SLOTS * actor + 6] = 2;
				} else {
					actorData[ACTOR_SLOTS * actor + 6] = 1;
				}
			}

			// On screen it picks a new random action. Fully off screen it is steered back: action
			// 0 from the left side, action 1 from the right.
			if (actorData[ACTOR_SLOTS * actor + 6] == 2 && this.frameCounter % 5 == 0) {
				int randomIndex = randomBelow(5);

				if (randomIndex == 4) {
					actorStates[actor] = 0;
				} else {
					actorStates[actor] = 1;
					int[] bounds = this.computeSpriteBounds(entityOffsets[actor], new int[4]);

					if (overlaps(this.scrollX, 0, this.scrollX + this.screenWidth, this.screenHeight, bounds[0],
							bounds[1], bounds[2], bounds[3])) {
						randomIndex = randomBelow(4);
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					} else {
						if (bounds[2] <= this.scrollX) {
							actorAction[actor] = 0;
							actorFacing[actor] = 0;
						}

						if (bounds[0] >= this.scrollX + this.screenWidth) {
							actorAction[actor] = 1;
							actorFacing[actor] = 1;
						}
					}
				}
			}

			// Every 5th frame there is a 1-in-5 roll to stand instead of walk.
			if (actorData[ACTOR_SLOTS * actor + 6] == 1) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) == 0) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
					}
				}

				int[] box = new int[4];
				this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], box);

				// Horizontal alignment is fixed first, then vertical. The attack starts only when
				// the rects touch.
				if (!overlaps(box[0], box[1], box[2], box[3], attackBox[0], 0, attackBox[2], this.screenHeight)) {
					if (box[2] > attackBox[2]) {
						actorFacing[actor] = 1;
						actorAction[actor] = 1;
					} else {
						actorFacing[actor] = 0;
						actorAction[actor] = 0;
					}
				} else {
					if (!this.collides(box, attackBox)) {
						// Action 2 is chosen when the sprite's bottom has a greater y than the
						// target's, 3 otherwise.
						if (box[3] > attackBox[3]) {
							actorAction[actor] = 2;
						} else {
							actorAction[actor] = 3;
						}
					} else {
						int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);

						if (box[0] > playerCenterX) {
							actorFacing[actor] = 1;
							actorAction[actor] = 1;
						} else {
							actorFacing[actor] = 0;
							actorAction[actor] = 0;
						}

						// The queued attack must be read before slot 3 is overwritten with the
						// next one. Mode then returns to 0.
						actorStates[actor] = actorData[ACTOR_SLOTS * actor + 3];
						actorData[ACTOR_SLOTS * actor + 3] = this.pickAttack(
								frameTable[2][entityOffsets[actor]], false);
						actorData[ACTOR_SLOTS * actor + 6] = 0;
					}
				}
			}
		}
	}


	private void updateAi137(int actor) {
		boolean playerBusy = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17;

		if (!playerBusy && actorStates[0] != 2 && actorStates[0] != 8 && !respawning && actorStates[0] != 6
				&& actorStates[0] != 5) {
			this.frameOffset = 0;
			int k = 0;

			// frameOffset first sums animLengths137 over all states before the current one, giving
			// where this state's frames start in emoteCodes. Then it is replaced by the code for
			// the current frame. With animLengths137 3, 4, state 2 and frame 1, it reads
			// emoteCodes[8].
			while (true) {
				if (k >= actorStates[actor]) {
					break;
				}

				this.frameOffset += this.animLengths137[k];
				k++;
			}

			this.frameOffset = this.emoteCodes[this.frameOffset + frameIndex[actor]];
			int[] playerBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], playerBox);
			int[] projBox = new int[4];
			this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], projBox);

			// Only frame codes 19, 35 and 50 can hit, and only when the two rects share vertical
			// range. These codes select hitBoxes rows 0, 1 and 2.
			if (overlaps(this.scrollX, playerBox[1], this.scrollX + this.screenWidth, playerBox[3], this.scrollX,
					projBox[1], this.scrollX + this.screenWidth, projBox[3])
					&& (this.frameOffset == 19 || this.frameOffset == 35 || this.frameOffset == 50)) {
				int emoteIndex = 0;

				if (this.frameOffset == 19) {
					emoteIndex = 0;
				} else if (this.frameOffset == 35) {
					emoteIndex = 1;
				} else if (this.frameOffset == 50) {
					emoteIndex = 2;
				}

				if (actorFacing[actor] == 1) {
					projBox[0] = frameTable[2][entityOffsets[actor] + 1] + this.hitBoxes[emoteIndex * 4 + 0];
					projBox[1] = frameTable[2][entityOffsets[actor] + 2] + this.hitBoxes[emoteIndex * 4 + 1];
					projBox[2] = frameTable[2][entityOffsets[actor] + 1] + this.hitBoxes[emoteIndex * 4 + 2];
					projBox[3] = frameTable[2][entityOffsets[actor] + 2] + this.hitBoxes[emoteIndex * 4 + 3];
				} else {
					// Mirrored within sprite width size137[0], as in the attacker's boxes.
					projBox[0] = frameTable[2][entityOffsets[actor] + 1]
							+ (this.size137[0] - this.hitBoxes[emoteIndex * 4 + 2]);
					projBox[1] = frameTable[2][entityOffsets[actor] + 2] + this.hitBoxes[emoteIndex * 4 + 1];
					projBox[2] = frameTable[2][entityOffsets[actor] + 1]
							+ (this.size137[0] - this.hitBoxes[emoteIndex * 4 + 0]);
					projBox[3] = frameTable[2][entityOffsets[actor] + 2] + this.hitBoxes[emoteIndex * 4 + 3];
				}

				if (this.collides(this.computeSpriteBounds(entityOffsets[0], new int[4]), projBox)) {
					this.health -= getAttackDamage(frameTable[2][entityOffsets[actor]], 7);
					this.health += getDefenseBonus(this.armorLevel);

					if (this.health <= 0) {
						actorStates[0] = 6;
						frameIndex[0] = 0;
					} else {
						actorStates[0] = 5;
						frameIndex[0] = 0;

						if (actorFacing[actor] == 0) {
							actorFacing[0] = 1;
							actorAction[0] = 0;
						} else {
							actorFacing[0] = 0;
							actorAction[0] = 1;
						}
					}
				}
			}
		}

		if (actorStates[actor] == 7 || actorStates[actor] == 8 || actorStates[actor] == 9 || actorStates[actor] == 10
				|| actorStates[actor] == 11 || actorStates[actor] == 12 || actorStates[actor] == 13
				|| actorStates[actor] == 14) {
		} else {
			int centerX = frameTable[2][entityOffsets[actor] + 1] + (this.size137[0] >> 1);
			int centerY = frameTable[2][entityOffsets[actor] + 2] + (this.size137[1] >> 1);
			int[] centerBox = new int[4];
			// The proximity box half-sizes come from emoteRates[0] and [1].
			centerBox[0] = centerX - this.emoteRates[0];
			centerBox[1] = centerY - this.emoteRates[1];
			centerBox[2] = centerX + this.emoteRates[0];
			centerBox[3] = centerY + this.emoteRates[1];
			int[] threatBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], threatBox);
			threatBox[0] -= this.getAttackRange(frameTable[2][entityOffsets[actor]],
					actorData[ACTOR_SLOTS * actor + 3]);
			threatBox[2] += this.getAttackRange(frameTable[2][entityOffsets[actor]],
					actorData[ACTOR_SLOTS * actor + 3]);

			if (actorData[ACTOR_SLOTS * actor + 6] == 0) {
				if (this.frameCounter % 5 == 0) {
					// Mode 2 is entered when randomBelow(5) returns below 4.
					if (randomBelow(5) < 4) {
						actorData[ACTOR_SLOTS * actor + 6] = 2;
					}

					int randomIndex = randomBelow(5);

					if (randomIndex == 4) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					}
				}
			} else {
				if (!this.collides(centerBox, threatBox)) {
					actorData[ACTOR_SLOTS * actor + 6] = 2;
				} else {
					actorData[ACTOR_SLOTS * actor + 6] = 1;
				}
			}

			if (actorData[ACTOR_SLOTS * actor + 6] == 2 && this.frameCounter % 5 == 0) {
				int randomIndex = randomBelow(5);

				if (randomIndex == 4) {
					actorStates[actor] = 0;
				} else {
					actorStates[actor] = 1;
					int[] bounds = this.computeSpriteBounds(entityOffsets[actor], new int[4]);

					if (this.overlaps(this.scrollX, 0, this.scrollX + this.screenWidth, this.screenHeight, bounds[0],
							bounds[1], bounds[2], bounds[3])) {
						// The same roll is reused here; it is already below 4 since a roll of 4
						// stood still above.
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					} else {
						if (bounds[2] <= this.scrollX) {
							actorAction[actor] = 0;
							actorFacing[actor] = 0;
						}

						if (bounds[0] >= this.scrollX + this.screenWidth) {
							actorAction[actor] = 1;
							actorFacing[actor] = 1;
						}
					}
				}
			}

			if (actorData[ACTOR_SLOTS * actor + 6] == 1) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) == 0) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
					}
				}

				int[] projBox = new int[4];
				this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], projBox);

				if (!overlaps(projBox[0], projBox[1], projBox[2], projBox[3], threatBox[0], 0, threatBox[2],
						this.screenHeight)) {
					if (projBox[2] > threatBox[2]) {
						actorFacing[actor] = 1;
						actorAction[actor] = 1;
					} else {
						actorFacing[actor] = 0;
						actorAction[actor] = 0;
					}
				} else {
					if (!this.collides(projBox, threatBox)) {
						if (projBox[3] > threatBox[3]) {
							actorAction[actor] = 2;
						} else {
							actorAction[actor] = 3;
						}
					} else {
						int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);

						if (projBox[0] > playerCenterX) {
							actorFacing[actor] = 1;
							actorAction[actor] = 1;
						} else {
							actorFacing[actor] = 0;
							actorAction[actor] = 0;
						}

						actorStates[actor] = actorData[ACTOR_SLOTS * actor + 3];
						actorData[ACTOR_SLOTS * actor + 3] = this.pickAttack(
								frameTable[2][entityOffsets[actor]], false);
						actorData[ACTOR_SLOTS * actor + 6] = 0;
					}
				}
			}
		}
	}


	private void updateAi132(int actor) {
		boolean playerBusy = actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17;
		int attackType = -1;

		// Types 0 and 2 stay active for every later frame of their state; type 1 only for frames
		// 2-7.
		if (actorStates[actor] == 8 && frameIndex[actor] >= 1) {
			attackType = 0;
		}

		if (actorStates[actor] == 9 && frameIndex[actor] >= 2 && frameIndex[actor] <= 7) {
			attackType = 1;
		}

		if (actorStates[actor] == 10 && frameIndex[actor] >= 3) {
			attackType = 2;
		}

		if (!playerBusy && attackType != -1 && actorStates[0] != 2 && actorStates[0] != 5 && !respawning && actorStates[0] != 6) {
			int[] box = new int[4];

			if (actorFacing[actor] == 1) {
				box[0] = frameTable[2][entityOffsets[actor] + 1] + attackBoxes[4 * attackType + 0];
				box[1] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 1];
				box[2] = frameTable[2][entityOffsets[actor] + 1] + attackBoxes[4 * attackType + 2];
				box[3] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 3];
			} else {
				// Mirrored within sprite width size132[0].
				box[0] = frameTable[2][entityOffsets[actor] + 1]
						+ (this.size132[0] - attackBoxes[4 * attackType + 2]);
				box[1] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 1];
				box[2] = frameTable[2][entityOffsets[actor] + 1]
						+ (this.size132[0] - attackBoxes[4 * attackType + 0]);
				box[3] = frameTable[2][entityOffsets[actor] + 2] + attackBoxes[4 * attackType + 3];
			}

			if (this.collides(box, this.computeSpriteBounds(entityOffsets[0], new int[4]))) {
				this.health -= getAttackDamage(frameTable[2][entityOffsets[actor]], 7);
				this.health += getDefenseBonus(this.armorLevel);

				if (this.health <= 0) {
					actorStates[0] = 6;
					frameIndex[0] = 0;
				} else {
					actorStates[0] = 5;
					frameIndex[0] = 0;

					if (actorFacing[actor] == 1) {
						actorFacing[0] = 0;
						actorAction[0] = 1;
					} else {
						actorFacing[0] = 1;
						actorAction[0] = 0;
					}
				}
			}
		}

		// State 15 also suspends movement choice for this kind, unlike the other two.
		if (actorStates[actor] == 7 || actorStates[actor] == 8 || actorStates[actor] == 9 || actorStates[actor] == 10
				|| actorStates[actor] == 11 || actorStates[actor] == 12 || actorStates[actor] == 13 || actorStates[actor] == 14 || actorStates[actor] == 15) {
		} else {
			int centerX = frameTable[2][entityOffsets[actor] + 1] + (this.size132[0] >> 1);
			int centerY = frameTable[2][entityOffsets[actor] + 2] + (this.size132[1] >> 1);
			int[] centerBox = new int[4];
			// Proximity box is 110 by 70 around the sprite's centre.
			centerBox[0] = centerX - 55;
			centerBox[1] = centerY - 35;
			centerBox[2] = centerX + 55;
			centerBox[3] = centerY + 35;
			int[] threatBox = new int[4];
			this.loadSpriteRect(entityOffsets[0], actorFacing[0], threatBox);
			threatBox[0] -= this.getAttackRange(frameTable[2][entityOffsets[actor]],
					actorData[ACTOR_SLOTS * actor + 3]);
			threatBox[2] += this.getAttackRange(frameTable[2][entityOffsets[actor]],
					actorData[ACTOR_SLOTS * actor + 3]);

			if (actorData[ACTOR_SLOTS * actor + 6] == 0) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(2) == 0) {
						actorData[ACTOR_SLOTS * actor + 6] = 2;
					}

					int randomIndex = randomBelow(5);

					if (randomIndex == 4) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					}
				}
			} else {
				if (!this.collides(centerBox, threatBox)) {
					actorData[ACTOR_SLOTS * actor + 6] = 2;
				} else {
					actorData[ACTOR_SLOTS * actor + 6] = 1;
				}
			}

			if (actorData[ACTOR_SLOTS * actor + 6] == 2 && this.frameCounter % 5 == 0) {
				int randomIndex = randomBelow(5);

				if (randomIndex == 4) {
					actorStates[actor] = 0;
				} else {
					actorStates[actor] = 1;
					int[] bounds = this.computeSpriteBounds(entityOffsets[actor], new int[4]);

					if (this.overlaps(this.scrollX, 0, this.scrollX + this.screenWidth, this.screenHeight, bounds[0],
							bounds[1], bounds[2], bounds[3])) {
						randomIndex = randomBelow(4);
						actorAction[actor] = randomIndex;

						if (randomIndex < 2) {
							actorFacing[actor] = randomIndex;
						}
					} else {
						if (bounds[2] <= this.scrollX) {
							actorAction[actor] = 0;
							actorFacing[actor] = 0;
						}

						if (bounds[0] >= this.scrollX + this.screenWidth) {
							actorAction[actor] = 1;
							actorFacing[actor] = 1;
						}
					}
				}
			}

			if (actorData[ACTOR_SLOTS * actor + 6] == 1) {
				if (this.frameCounter % 5 == 0) {
					if (randomBelow(5) == 0) {
						actorStates[actor] = 0;
					} else {
						actorStates[actor] = 1;
					}
				}

				int[] box = new int[4];
				this.loadSpriteRect(entityOffsets[actor], actorFacing[actor], box);

				if (!overlaps(box[0], box[1], box[2], box[3], threatBox[0], 0, threatBox[2], this.screenHeight)) {
					if (box[2] > threatBox[2]) {
						actorFacing[actor] = 1;
						actorAction[actor] = 1;
					} else {
						actorFacing[actor] = 0;
						actorAction[actor] = 0;
					}
				} else {
					if (!this.collides(box, threatBox)) {
						if (box[3] > threatBox[3]) {
							actorAction[actor] = 2;
						} else {
							actorAction[actor] = 3;
						}
					} else {
						int playerCenterX = frameTable[2][entityOffsets[0] + 1] + (playerSize[0] >> 1);

						if (box[0] > playerCenterX) {
							actorFacing[actor] = 1;
							actorAction[actor] = 1;
						} else {
							actorFacing[actor] = 0;
							actorAction[actor] = 0;
						}

						// The queued attack must be read before slot 3 is overwritten with the
						// next one.
						actorStates[actor] = actorData[ACTOR_SLOTS * actor + 3];
						actorData[ACTOR_SLOTS * actor + 3] = this.pickAttack(frameTable[2][entityOffsets[actor]], false);
						actorData[ACTOR_SLOTS * actor + 6] = 0;
					}
				}
			}
		}
	}
    public byte[] offsetTable = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};
    private short[] auxShorts;
    public byte[] auxBytes;
    public byte[] extraBytes;
    public short[] extraShorts;
    public byte[] miscBytes;


    private void updateAi136(int index) {
        // 1 while the player is in a state where sprite attacks are not tested.
        int busy = 0;

        // if the character is not in one of these states, check for collisions between the character and the sprites
        if(actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17)
            busy = 1;

        // check for collisions with the sprite's attack boxes
        int kol = -1;
        
        {
        	// sprite attacking
            if (actorStates[index]==7 && frameIndex[index]>=0) kol = 0;
        	// attack impacting on character
            if (busy == 0 && kol != -1)
            {
            	// The player takes no hit in states 2, 5 and 6 or while invincible.
            	if(actorStates[0] != 2 && actorStates[0] != 5 && respawning == false && actorStates[0] != 6)
            	{

            	int [] strikeBox = new int[4];
            	// Facing 1 uses the box as stored. Otherwise the box is mirrored across the sprite
            	// width so X1 stays below X2. Example: x=100, width 40, box X 5..25 gives 105..125
            	// facing 1, and 100+40-25=115..135 otherwise.
            	if(actorFacing[index] == 1)
            	{
            		strikeBox[0] = frameTable[2][entityOffsets[index] + 1] + hitRect[4*kol] ;
    				strikeBox[1] = frameTable[2][entityOffsets[index] + 2] + hitRect[4*kol +1] ;
    				strikeBox[2] = frameTable[2][entityOffsets[index] + 1] + hitRect[4*kol +2] ;
    				strikeBox[3] = frameTable[2][entityOffsets[index] + 2] + hitRect[4*kol +3] ;
            	}
            	else
            	{
            		strikeBox[0] = frameTable[2][entityOffsets[index] + 1] + size136[0] -  hitRect[4*kol+2] ;
                    strikeBox[1] = frameTable[2][entityOffsets[index] + 2] + hitRect[4*kol+1] ;
                    strikeBox[2] = frameTable[2][entityOffsets[index] + 1] + size136[0] - hitRect[4*kol] ;
                    strikeBox[3] = frameTable[2][entityOffsets[index] + 2] + hitRect[4*kol +3] ;
            	}

				if(collides(strikeBox,computeSpriteBounds(entityOffsets[0], new int[4])))
                {
                    // Health loses the first value and gets the second back, so the net loss is
                    // their difference.
                    health -= getAttackDamage(frameTable[2][entityOffsets[index]], 7);
                    health += getDefenseBonus(armorLevel);
                    // if health <= 0
                    if(health <= 0){
                        // kill character
                        actorStates[0] = 6;
                        // Resetting the frame makes the new state's animation start from its first
                        // frame.
                        frameIndex[0] = 0;
                    }
                    else
                    {
                        // damaged
                        actorStates[0] = 3;
                        frameIndex[0] = 0;
                    }

                    // the attacker stops its attack after a hit
                    actorStates[index] = 6;
                    frameIndex[index] = 0;
                }
            	}
            }
        }
        // While attacking, no AI decision is made, so the attack animation plays through.
        if (actorStates[index] == 7)
            return;

        // bounding box of the sprite
         int centerX = frameTable[2][entityOffsets[index]+1] + (size136[0]>>1);
        int centerY = frameTable[2][entityOffsets[index]+2] + (size136[1]>>1);

        int []sightBox = new int[4];

        sightBox[0] = (centerX - 45);
        sightBox[1] =  (centerY - 30);
        sightBox[2] =  (centerX + 45);
        sightBox[3] =  (centerY + 30);

        // character bounding box widened by the sprite's reach
        int[] playerBox = new int[4];

        loadSpriteRect(entityOffsets[0],actorFacing[0],playerBox);

        // The player's box is widened on both sides by the reach of the stored attack, so the
        // actor stops at attack distance.
        playerBox[0] = playerBox[0] - getAttackRange(frameTable[2][entityOffsets[index]], actorData[ACTOR_SLOTS*index + 3]);
        playerBox[2] = playerBox[2] +  getAttackRange(frameTable[2][entityOffsets[index]], actorData[ACTOR_SLOTS*index + 3]);

        // actorData[ACTOR_SLOTS*index+6] is the mode: 0 undecided, 1 chase, 2 wander. actorData[ACTOR_SLOTS*index+3]
        // holds the next attack state.
        if(actorData[ACTOR_SLOTS*index +6] == 0)
        {
            if(frameCounter % 5 == 0)
            {
                if(randomBelow(5) < 4)
                {
                    actorData[ACTOR_SLOTS*index +6] = 2;
                }

                int roll = randomBelow(4);
                actorStates[index] = 1;
                actorAction[index] = roll;

                // Only actions 0 and 1 are horizontal, so only they change the facing.
                if(roll < 2)
                {
                    actorFacing[index] = roll;
                }
            }
        }
        else if(collides(sightBox, playerBox) == false)
        {
            // the character is out of range: wander
            actorData[ACTOR_SLOTS*index +6] =2;
        }
        else
        {
            // sprites close to the character approach and attack it
            actorData[ACTOR_SLOTS*index +6] =1;
        }

        if(actorData[ACTOR_SLOTS*index +6] == 2)
        {
            actorStates[index] = 1;

            if(frameCounter % 5 == 0)
            {
                randomBelow(4);

                // if the sprite is inside the visible area pick a random direction,
                // otherwise walk back towards the visible area
                int[] actorBox = computeSpriteBounds(entityOffsets[index], new int[4]);
                // The visible area in world coordinates is scrollX to scrollX+canvasWidth.
                if(overlaps(scrollX, 0, scrollX + canvasWidth, canvasHeight, actorBox[0], actorBox[1], actorBox[2], actorBox[3]))
                {
                    int roll = randomBelow(4);
                    actorAction[index] = roll;
                    if(roll < 2)
                    {
                        actorFacing[index] = roll;
                    }
                }
                else
                {
                	// sprite is beyond the left limit of the screen
                    if(actorBox[2] <= scrollX)
                    {
                        actorAction[index] = 0;
                        actorFacing[index] = 0;
                    }
                    // sprite is beyond the right limit of the screen
                    if(actorBox[0] >= scrollX + canvasWidth)
                    {
                        actorAction[index] = 1;
                        actorFacing[index] = 1;
                    }
                }
            }
        }

        if(actorData[ACTOR_SLOTS*index +6] == 1)
        {
            actorStates[index] = 1;

            int[] actorBox = new int[4];
            loadSpriteRect(entityOffsets[index], actorFacing[index], actorBox);

            // Using the full canvas height tests horizontal overlap only.
            if(overlaps(actorBox[0], actorBox[1], actorBox[2], actorBox[3], playerBox[0], 0, playerBox[2], canvasHeight))
            {
                // if the sprite and character have a horizontal overlap, then:

                // line up vertically with the character
                if(!collides(actorBox, playerBox))
                {
                    // Y grows downwards. An actor whose bottom is below the player's moves up
                    // (action 2), otherwise down (action 3).
                    if(actorBox[3] > playerBox[3])
                    {
                        actorAction[index] = 2;
                    }
                    else
                    {
                        actorAction[index] = 3;
                    }
                }
                else
                {
                	// attack left or right
                    int playerCenterX = frameTable[2][entityOffsets[0]+1] + (playerSize[0]>>1);

                    if(actorBox[0] > playerCenterX) // if sprite is on the right of the character attack to the left
                    {
                        actorFacing[index] = 1;
                        actorAction[index] = 1;
                    }
                    else // if sprite is on the left of the character attack to the right
                    {
                        actorFacing[index] = 0;
                        actorAction[index] = 0;
                    }

                    // start the stored attack and pick the next one
                    actorStates[index] = actorData[ACTOR_SLOTS*index +3];
                    actorData[ACTOR_SLOTS*index +3] = pickAttack(frameTable[2][entityOffsets[index]], false);

                    actorData[ACTOR_SLOTS*index +6] = 0;
                }
            }
            else
            {
            	// if they don't overlap horizontally then:
            	
            	// right or left movement to achieve said overlap
                if(actorBox[2] > playerBox[2]) // move to left
                {
                    actorFacing[index] = 1;
                    actorAction[index] = 1;
                }
                else // move to right
                {
                    actorFacing[index] = 0;
                    actorAction[index] = 0;
                }
            }
        }
    }


    
    
    /**
     * On frame 4 of state 11 the actor launches a rising object (259) and places a marker (262) at
     * the player's center.
     */
    private void updateAi133(int index)
    {

    	if(actorStates[index] == 11 && frameIndex[index] ==  4)
    	{
            // Pass 0 takes the first free slot for the rising object, and pass 1 takes the next
            // free slot for the marker. The break only leaves the inner loop. With no free slot
            // nothing is spawned, and anchorSlot keeps its old value unless pass 1 finds a slot.
            for(int j = 0; j < 2; j++)
            {
                for(int i = baseIndex ; i < baseIndex + slotCount; i++)
                {

                    // A negative sprite id marks a free slot.
                    if(frameTable[2][4*i +0] < 0)
                    {
                        if(j == 0)
                        {
                            int drop_height = 2;
                            frameTable[2][4*i +0] = 259;
                            frameTable[2][4*i +1] = (short)(frameTable[2][entityOffsets[index]+1] + hopFrames[6*drop_height+0]);
                            frameTable[2][4*i +2] = (short)(frameTable[2][entityOffsets[index]+2] + hopFrames[6*drop_height+1]);

                            // [0] is the animation timer, [2] the upward speed used by
                            // moveProjectiles, [3] a value from getBottomEdge.
                            slotData[7*(i-baseIndex)] = (short)(drop_height-1);
                            slotData[7*(i-baseIndex)+2] = 30;
                            slotData[7*(i-baseIndex)+3] = (short)getBottomEdge(entityOffsets[index]);
                            break;
                        }
                        else if(j == 1)
                        {
                            frameTable[2][4*i +0] = 262;
                            int[] bounds = new int[4];
                            int[] playerBox = loadSpriteRect(entityOffsets[0], actorFacing[0], bounds);

                            int centerX = (playerBox[0] + playerBox[2])>>1;
                            int centerY = (playerBox[1] + playerBox[3])>>1;

                            frameTable[2][4*i +1] = (short)centerX;
                            frameTable[2][4*i +2] = (short)centerY;

                            slotData[7*(i-baseIndex)] = 0;
                            slotData[7*(i-baseIndex)+3] = (short)(centerY);

                            // updateEffects reads anchorSlot when the rising object leaves the top
                            // of the screen, so the line drop lands on this marker.
                            anchorSlot = i;
                            break;
                        }
                    }
                }
            }
        }
        int busy = 0;

        // the character can only be hit when it is not in one of these states
        if(actorStates[0] == 7 || actorStates[0] == 14 || actorStates[0] == 15 || actorStates[0] == 16 || actorStates[0] == 17)
            busy = 1;

    	int kol=-1;
        // Damage only counts from frame 2 of the attack onwards.
        if (actorStates[index]==7 && frameIndex[index]>=2) kol = 0;
        if (busy == 0 && kol!=-1){
        	if(actorStates[0] != 2 && actorStates[0] != 5 && respawning == false && actorStates[0] != 6){
        		
        		// check for collisions between the attack box of the attacker and character
        		
        	int [] strikeBox = new int[4];
        	if(actorFacing[index] == 1)
        	{
        		strikeBox[0] = frameTable[2][entityOffsets[index] + 1] + attackBox[4*kol] ;
				strikeBox[1] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol +1] ;
				strikeBox[2] = frameTable[2][entityOffsets[index] + 1] + attackBox[4*kol +2] ;
				strikeBox[3] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol +3] ;
        	}
        	else
        	{
        		// Same mirroring as above, using size133[0] as the width.
        		strikeBox[0] = frameTable[2][entityOffsets[index] + 1] + size133[0] -  attackBox[4*kol+2] ;
                strikeBox[1] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol+1] ;
                strikeBox[2] = frameTable[2][entityOffsets[index] + 1] + size133[0] - attackBox[4*kol] ;
                strikeBox[3] = frameTable[2][entityOffsets[index] + 2] + attackBox[4*kol +3] ;
        	}

        	int[] playerBox=computeSpriteBounds(entityOffsets[0], new int[4]);


        	
			if(collides(strikeBox,playerBox))
            {
                health -= getAttackDamage(frameTable[2][entityOffsets[index]], 7);
                  health += getDefenseBonus(armorLevel);
                // if health <= 0
                if(health <= 0){
                    // kill character
                    actorStates[0] = 6;
                    frameIndex[0] = 0;
                }
                else
                {
                    // damage character
                    actorStates[0] = 5;
                    frameIndex[0] = 0;
                    if(actorFacing[index] == 1)
                    {
                        actorFacing[0] = 0;
                        actorAction[0] = 1;
                    }
                    else
                    {
                        actorFacing[0] = 1;
                        actorAction[0] = 0;
                    }
                }

            }
        }

        	}
        
        // No AI decision is made while the actor is in states 7 to 14.
        if(actorStates[index] == 7 || actorStates[index] == 8 || actorStates[index] == 9 || actorStates[index] == 10 || actorStates[index] == 11 || actorStates[index] == 12 || actorStates[index] == 13  || actorStates[index] == 14)
            return;

        int centerX = frameTable[2][entityOffsets[index]+1] + (size133[0]>>1);
        int centerY = frameTable[2][entityOffsets[index]+2] + (size133[1]>>1);


        int []sightBox = new int[4];

        // range around the sprite in which it engages the character

        sightBox[0] = (centerX - 55);
        // Reach box of 110x70 around the actor's center.
        sightBox[1] =  (centerY - 35);
        sightBox[2] =  (centerX + 55);
        sightBox[3] =  (centerY + 35);

        int[] playerBox = new int[4];

        loadSpriteRect(entityOffsets[0],actorFacing[0],playerBox);

        playerBox[0] = playerBox[0] - getAttackRange(frameTable[2][entityOffsets[index]],actorData[ACTOR_SLOTS*index + 3]);
        playerBox[2] = playerBox[2] +  getAttackRange(frameTable[2][entityOffsets[index]], actorData[ACTOR_SLOTS*index + 3]);

        // For stored attacks 8 and 11 the target becomes the whole visible screen, so the actor
        // engages and attacks from anywhere on screen.
        if(actorData[ACTOR_SLOTS*index +3] == 8 || actorData[ACTOR_SLOTS*index +3] == 11)
        {
            playerBox[0] = scrollX;
            playerBox[1] = 0;
            playerBox[2] = scrollX + canvasWidth;
            playerBox[3] = canvasHeight;
        }

        if(actorData[ACTOR_SLOTS*index +6] == 0)
        {

            if(frameCounter % 5 == 0)
            {
                if(randomBelow(5) < 5)
                {
                    actorData[ACTOR_SLOTS*index +6] = 2;
                }

                // A value of 4 makes the actor stand; 0 to 3 are movement directions.
                int roll = randomBelow(5);

                if(roll == 4)
                {
                    actorStates[index] = 0;
                }
                else
                {
                    actorStates[index] = 1;
                    actorAction[index] = roll;

                    if(roll < 2)
                    {
                        actorFacing[index] = roll;
                    }
                }
            }
        }
        else if(collides(sightBox, playerBox) == false)
        {
            actorData[ACTOR_SLOTS*index +6] =2;
        }
        else
        {
            actorData[ACTOR_SLOTS*index +6] =1;
        }

        if(actorData[ACTOR_SLOTS*index +6] == 2)
        {

            if(frameCounter % 5 == 0)
            {
                // Wandering actors sometimes stop: state 0 is not moved by updateAllSprites.
                if(randomBelow(5) == 4)
                {
                    actorStates[index] = 0;
                }
                else
                {
                    actorStates[index] = 1;
                    int[] actorBox = computeSpriteBounds(entityOffsets[index], new int[4]);
                    if(overlaps(scrollX, 0, scrollX + canvasWidth, canvasHeight, actorBox[0], actorBox[1], actorBox[2], actorBox[3]))
                    {
                        int roll = randomBelow(4);
                        actorAction[index] = roll;
                        if(roll < 2)
                        {
                            actorFacing[index] = roll;
                        }
                    }
                    else
                    {
                        if(actorBox[2] <= scrollX)
                        {
                            actorAction[index] = 0;
                            actorFacing[index] = 0;
                        }
                        if(actorBox[0] >= scrollX + canvasWidth)
                        {
                            actorAction[index] = 1;
                            actorFacing[index] = 1;
                        }
                    }
                }
            }
        }

        if(actorData[ACTOR_SLOTS*index +6] == 1)
        {
            // Every fifth frame a chasing actor may pause for a while, keeping the direction it
            // chose.
            if(frameCounter % 5 == 0)
            {
                if(randomBelow(5) == 0)
                {
                    actorStates[index] = 0;
                }
                else
                {
                    actorStates[index] = 1;
                }
            }

            // move towards the target
            int[] actorBox = new int[4];
            loadSpriteRect(entityOffsets[index], actorFacing[index], actorBox);

            if(overlaps(actorBox[0], actorBox[1], actorBox[2], actorBox[3], playerBox[0], 0, playerBox[2], canvasHeight))
            {
                // if there's horizontal overlap then:
                if(!collides(actorBox, playerBox))
                {
                    // vertical movement
                    if(actorBox[3] > playerBox[3])
                    {
                        actorAction[index] = 2;
                    }
                    else
                    {
                        actorAction[index] = 3;
                    }
                }
                else
                {
                	// then attack
                	
                    int playerCenterX = frameTable[2][entityOffsets[0]+1] + (playerSize[0]>>1);

                    if(actorBox[0] > playerCenterX) // if sprite is to the right, attack left
                    {
                        actorFacing[index] = 1;
                        actorAction[index] = 1;
                    }
                    else // if sprite is to the left, attack right
                    {
                        actorFacing[index] = 0;
                        actorAction[index] = 0;
                    }

                    actorStates[index] = actorData[ACTOR_SLOTS*index +3];
                    actorData[ACTOR_SLOTS*index +3] = pickAttack(frameTable[2][entityOffsets[index]], false);


                    actorData[ACTOR_SLOTS*index +6] = 0;
                }
            }
            else
            {
                if(actorBox[2] > playerBox[2]) // sprite is to the right
                {
                    actorFacing[index] = 1;
                    actorAction[index] = 1;
                }
                else // sprite is to the left
                {
                    actorFacing[index] = 0;
                    actorAction[index] = 0;
                }
            }
        }
    }


    /**
     * Index 0 is the player, so actors start at 1. Free entries and actors in state 3 are not
     * moved. Besides state 1, some sprite ids keep moving during given states and frames.
     */
    public void updateAllSprites() {
        int[] bounds = new int[4];
        for(int i = 1; i < entityOffsets.length; i++) {
            if(frameTable[2][entityOffsets[i]]>=0) {
            
            								if (actorStates[i] !=3 )   
            			{
                        int inState5 = (actorStates[i] == 5) ? 1 : 0;
                        int attacking137 = (frameTable[2][entityOffsets[i]] == 137 && actorStates[i] == 7) ? 1 : 0;
                        // Sprite 138 keeps moving in state 7 until 3 frames before animLengths138[7].
                        int attacking138 = (frameTable[2][entityOffsets[i]] == 138 && actorStates[i] == 7 && frameIndex[i] <= (animLengths138[7]-3)) ? 1 : 0;
                        int state8Step132 = (frameTable[2][entityOffsets[i]] != 132 || actorStates[i] != 8 || frameIndex[i] < 2 || frameIndex[i] > 3) ? 0 : 1;
                        int state9Step132 = (frameTable[2][entityOffsets[i]] != 132 || actorStates[i] != 9 || frameIndex[i] < 1 || frameIndex[i] > 6) ? 0 : 1;
                        int attacking136 = (frameTable[2][entityOffsets[i]] == 136 && actorStates[i] == 7) ? 1 : 0;
                    
                    if(actorStates[i] == 1 || inState5 != 0 || attacking137 != 0 || attacking138 != 0 || state8Step132 !=0 || state9Step132 != 0  || attacking136 != 0){
			
                        // When blocked horizontally the actor sidesteps vertically: up when its
                        // bottom is at or below bounds[4], otherwise down.
                        if(actorAction[i] == 1 && !tryPushLeft(i)){
                            loadSpriteRect(entityOffsets[i], actorFacing[i], bounds);
                            if(bounds[3] >= this.bounds[4])
                                tryMoveUp(i);
                            else
                                tryMoveDown(i);
                        }

                        if(actorAction[i] == 0 && !tryPushRight(i)){
                            loadSpriteRect(entityOffsets[i], actorFacing[i], bounds);
                            if(bounds[3] >= this.bounds[4])
                                tryMoveUp(i);
                            else
                                tryMoveDown(i);
                        }

                        // When blocked vertically the actor steps sideways in the direction it
                        // faces.
                        if(actorAction[i] == 2 && !tryMoveUp(i)) {
                            if(actorFacing[i] == 0)
                                tryPushRight(i);
                            else
                                tryPushLeft(i);
                        }

                        if(actorAction[i] == 3 && !tryMoveDown(i)) {
                            if(actorFacing[i] == 0)
                                tryPushRight(i);
                            else
                                tryPushLeft(i);
                        }
                    }
}
            }
        }
    }


    /**
     * 257 falls and 259 rises by slotData[2] each frame. 261 and 263 move sideways by slotData[1],
     * whose sign gives the direction.
     */
    public void moveProjectiles() {
        for(int i = baseIndex; i < baseIndex + slotCount; i++) {
            if(frameTable[2][4*i +0] == 257)
                frameTable[2][4*i +2] += slotData[7*(i-baseIndex)+2];

            if(frameTable[2][4*i +0] == 259)
                frameTable[2][4*i +2] -= slotData[7*(i-baseIndex)+2];

            if(frameTable[2][4*i +0] == 261)
                frameTable[2][4*i +1] += slotData[7*(i-baseIndex)+1];

            if(frameTable[2][4*i +0] == 263)
                frameTable[2][4*i +1] += slotData[7*(i-baseIndex)+1];
        }
    }


    /**
     * Effect states per slot: 257 falls, then becomes 258 (explosion), then the slot is freed. 259
     * rises, then becomes 260 (line drop). 262 is a marker, and 261 and 263 are freed once off
     * screen.
     */
    public void updateEffects() {
        for(int i = baseIndex; i < baseIndex + slotCount; i++) {

            // FALLING OBJECT

            if(frameTable[2][4*i +0] == 257) {
                // increase animation time
                slotData[7*(i-baseIndex)] ++;

                // check if we have to drop more objects
                if(slotData[7*(i-baseIndex)+4] < 4 && slotData[7*(i-baseIndex)] == 2)
                {
                    // drop new object
                    int j = baseIndex;

                    while(j < baseIndex + slotCount)
                    {
                        // find free index
                        if(frameTable[2][4*j +0] >= 0 )
                        {
                            j++;
                            continue;
                        }

                        frameTable[2][4*j +0] = 257;
                        // store drop count
                        slotData[7*(j-baseIndex)+4] = (short)(slotData[7*(i-baseIndex)+4]+2);
                        int[] bounds = new int[4];
                        int[] actorBox = loadSpriteRect(entityOffsets[0], actorFacing[0], bounds);

                        int centerX = (actorBox[0] + actorBox[2])>>1;
                        int centerY = (actorBox[1] + actorBox[3])>>1;

                        frameTable[2][4*j +1] = (short)(centerX + bounceOffsets[slotData[7*(j-baseIndex)+4]]);
                        // start at the top of the screen
                        frameTable[2][4*j +2] = (short)(-bulletSize[3]);

                        // A slot above i is handled later in this same pass and gets its timer
                        // incremented once more before it is drawn, so -1 here and 0 below both
                        // leave the new bomb at 0 after this frame.
                        if(j > i)
                            slotData[7*(j-baseIndex)] = -1;
                        else if(j < i)
                            slotData[7*(j-baseIndex)] = 0;

                        slotData[7*(j-baseIndex)+2] = 10;

                        // Ground Y is the player's center plus an offset, clamped to rows
                        // bounds[1]..bounds[3].
                        int groundBombZ = centerY + bounceSteps[slotData[7*(j-baseIndex)+4]];

                        if (groundBombZ < this.bounds[1]) groundBombZ = this.bounds[1];
                        else if (groundBombZ > this.bounds[3]) groundBombZ = this.bounds[3];

                        slotData[7*(j-baseIndex)+3] = (short)groundBombZ;
                        break;
                    }

                    // Set to 4 whether or not a free slot was found, so each bomb tries to spawn
                    // its successor only once. With a first bomb at count 0 the chain is 0, 2, 4:
                    // three bombs in all.
                    slotData[7*(i-baseIndex)+4] = 4;
                }

                // object explodes on the ground

                if(frameTable[2][4*i +2] + bulletSize[3] >= slotData[7*(i-baseIndex)+3]) {
                    frameTable[2][4*i +0] = 258;
                    // compensate for changing the size of explosion sprites
                    frameTable[2][4*i +1] += bulletSize[2]>>1;
                    frameTable[2][4*i +2] = (short)slotData[7*(i-baseIndex)+3];
                    // The 258 branch below runs in this same iteration and increments the timer,
                    // so the explosion starts at frame 0.
                    slotData[7*(i-baseIndex)] = -1;
                }
            }

            // explosion
            if(frameTable[2][4*i +0] == 258) {
                slotData[7*(i-baseIndex)] ++;
                // bossStepRects holds 4 shorts per frame; for example, 24 shorts give 6 frames
                // and the slot is freed when the timer reaches 6.
                if(slotData[7*(i-baseIndex)] == bossStepRects.length / 4)
                    frameTable[2][4*i +0] = -1;
            }

            // RISING OBJECT
            if(frameTable[2][4*i +0] ==  259) {

                slotData[7*(i-baseIndex)]++;
                // The timer alternates between 0 and 1, giving a two-frame animation.
                slotData[7*(i-baseIndex)] = (short)(slotData[7*(i-baseIndex)] % 2);


                if(frameTable[2][4*i +2] + hopFrames[11] < 0) // if it is beyond the top of the screen, then start line drop
                {
                    frameTable[2][4*i +0] = 260;
                    frameTable[2][4*i +1] = frameTable[2][4*anchorSlot +1];
                    // The line drop starts 163 above the anchor and ends at the anchor's Y, kept
                    // in [3]. Slot [5] remembers the anchor so both are freed together.
                    frameTable[2][4*i +2] = (short)(frameTable[2][4*anchorSlot +2] - (163));

                    // The 260 branch below runs in this same iteration and increments this to 0,
                    // so the line drop starts at step 0.
                    slotData[7*(i-baseIndex)] = -1;
                    slotData[7*(i-baseIndex)+3] = frameTable[2][4*anchorSlot +2];
                    slotData[7*(i-baseIndex)+4] = 0;
                    slotData[7*(i-baseIndex)+5] = (short)anchorSlot;
                }
            }
            // LINE DROP

            if(frameTable[2][4*i +0] == 260) {
                // increment time
                slotData[7*(i-baseIndex)]++;

                // fadeBounds holds 6 shorts per step.
                int stepCount = fadeBounds.length/6;

                // On the second-to-last step, a line drop with generation [4] below 2 spawns a
                // marker near the player and a new line drop of generation+1. Starting at 0 this
                // gives three line drops in all. Setting [4] to 99 afterwards makes the spawn
                // happen only once.
                if(slotData[7*(i-baseIndex)] == stepCount -1 && slotData[7*(i-baseIndex)+4] < 2)
                {
                    for(int j = 0; j < 2; j++)
                    {
                        for(int k = baseIndex ; k < baseIndex + slotCount; k++)
                        {

                            if(frameTable[2][4*k +0] < 0)
                            {
                                if(j == 0)
                                {
                                    frameTable[2][4*k +0] = 262;
                                    int[] bounds = new int[4];
                                    int[] actorBox = loadSpriteRect(entityOffsets[0], actorFacing[0], bounds);
                                    int centerX = (actorBox[0] + actorBox[2])>>1;
                                    int centerY = (actorBox[1] + actorBox[3])>>1;
                                    // randomBelow(9)-4 scatters the marker in steps of 10 around
                                    // the player's center; the Y is then clamped to the play-field
                                    // rows.
                                    frameTable[2][4*k +1] = (short)(centerX + 10*(randomBelow(9)-4));
                                    frameTable[2][4*k +2] = (short)(centerY + 10*(randomBelow(9)-4));

                                    if(frameTable[2][4*k +2] < this.bounds[1])
                                        frameTable[2][4*k +2] = this.bounds[1];
                                    else if(frameTable[2][4*k +2] > this.bounds[3])
                                        frameTable[2][4*k +2] = this.bounds[3];

                                    slotData[7*(k-baseIndex)] = 0;
                                    slotData[7*(k-baseIndex)+3] = (short)(centerY);

                                    anchorSlot = k;
                                    break;
                                }
                                else if(j == 1)
                                {
                                    frameTable[2][4*k +0] = 260;
                                    frameTable[2][4*k +1] = frameTable[2][4*anchorSlot +1];
                                    frameTable[2][4*k +2] = (short)(frameTable[2][4*anchorSlot +2] - (163));
                                    if(k > i)
                                        slotData[7*(k-baseIndex)] = -1;
                                    else
                                        slotData[7*(k-baseIndex)] = 0;

                                    slotData[7*(k-baseIndex)+3] = frameTable[2][4*anchorSlot +2];
                                    slotData[7*(k-baseIndex)+4] = (short)(slotData[7*(i-baseIndex)+4] + 1);
                                    slotData[7*(k-baseIndex)+5] = (short)anchorSlot;
                                    break;
                                }
                            }
                        }
                    }
                    slotData[7*(i-baseIndex)+4] = 99;
                }

                // At the last step, free this slot and the marker it was aimed at.
                if(slotData[7*(i-baseIndex)] == stepCount)
                {
                    frameTable[2][4*i +0] = -1;
                    frameTable[2][4*slotData[7*(i-baseIndex)+5] +0] = -1;
                }
            }
            if(frameTable[2][4*i +0] ==  261) {
                int[] projectileBox = new int[4];
                projectileBox[0] = frameTable[2][4*i + 1];
                projectileBox[1] = frameTable[2][4*i + 2];
                projectileBox[2] = frameTable[2][4*i + 1] + 28;
                projectileBox[3] = frameTable[2][4*i + 2] + 8;

                // if projectile is outside the screen, kill it
                if(!overlaps(projectileBox[0] - scrollX, projectileBox[1], projectileBox[2] - scrollX, projectileBox[3],0,0,canvasWidth, canvasHeight))
                    frameTable[2][4*i +0] = -1;
            }

            if(frameTable[2][4*i +0] ==  262) {
                slotData[7*(i-baseIndex)]++;
                slotData[7*(i-baseIndex)] = (short)(slotData[7*(i-baseIndex)] % 2);
            }
            if(frameTable[2][4*i +0] ==  263) {

                // Advance through the animRects frames and hold on the last one.
                if(slotData[7*(i-baseIndex)] < animRects.length/6 -1)
                    slotData[7*(i-baseIndex)]++;
                short frame =  slotData[7*(i-baseIndex)];

                int[] bounds = new int[4];
                // projectile moving right
                if(slotData[7*(i-baseIndex)+1] > 0) {
                    bounds[0] = frameTable[2][4*i + 1];
                    bounds[1] = frameTable[2][4*i + 2] - animRects[6*frame+5];
                    bounds[2] = frameTable[2][4*i + 1] + animRects[6*frame+4];
                    bounds[3] = frameTable[2][4*i + 2];
                }
                else { // projectile moving left
                    bounds[0] = frameTable[2][4*i + 1] - animRects[6*frame+4];
                    bounds[1] = frameTable[2][4*i + 2] - animRects[6*frame+5];
                    bounds[2] = frameTable[2][4*i + 1];
                    bounds[3] = frameTable[2][4*i + 2];
                }

                // if projectile is outside the screen, kill it
                if(!overlaps(bounds[0] - scrollX, bounds[1], bounds[2] - scrollX, bounds[3],0,0,canvasWidth, canvasHeight))
                    frameTable[2][4*i +0] = -1;
	
				
            }
		
        }
    }




    /**
     * Resolves hits for projectile slots baseIndex to baseIndex + slotCount - 1. Ids 257, 260 and
     * 261 can hurt the player, and id 263 is tested against every other actor. The id checks run
     * in sequence on the same slot, so a slot cleared to -1 by one branch is ignored by the later
     * ones.
     */
    public void checkCollisions() {
        for (int slot = baseIndex; slot < baseIndex + slotCount; slot++) {
            if (frameTable[2][4*slot] != -1) {
                if (frameTable[2][4*slot] == 257) {

                    int special;
                    // Player states 7 and 14 to 17 give immunity to these attacks. States 2, 5 and
                    // 6 are excluded in the hit test itself.
                    if (actorStates[0] == 7 || actorStates[0] == 14 ||
                            actorStates[0] == 15 || actorStates[0] == 16 ||
                            actorStates[0] == 17) {
                        special = 1;
                    } else {
                        special = 0;
                    }

                    // Load player's sprite box.
                    int[] boxSprite = computeSpriteBounds(entityOffsets[0],
                            new int[4]);

                    // Load player's stomp box.
                    int[] boxStomp = loadSpriteRect(entityOffsets[0],
                            actorFacing[0], new int[4]);
                    // The first overlap test below compares this box with a flat line at slotY
                    // across the visible screen, so only a player in the attack's lane is hit.
                    // Growing the box 3 pixels each way gives that lane 3 pixels of tolerance on
                    // either side.
                    boxStomp[1] -= 3;
                    boxStomp[3] += 3;
                    short slotY = slotData[7 * (slot - baseIndex) + 3];

                    // Checks if attack connects with player.
                    if (special == 0 &&
                            (actorStates[0] != 2 && actorStates[0] !=5) &&
                            actorStates[0] != 6 && !respawning &&
                            overlaps(boxStomp[0], boxStomp[1],
                                boxStomp[2], boxStomp[3],
                                scrollX, slotY, scrollX + screenWidth, slotY) &&
                                overlaps(
                                    boxSprite[0], boxSprite[1],
                                    boxSprite[2], boxSprite[3],
                                    frameTable[2][4 * slot + 1],
                                    frameTable[2][4 * slot + 2],
                                    frameTable[2][4 * slot + 1] + bulletSize[2],
                                    frameTable[2][4 * slot + 2] + bulletSize[3]
                                )) {

                        // Drop health based on attack strength.
                        health -= 7;
                        // The net loss is 7 minus whatever getDefenseBonus(armorLevel) returns. For
                        // example, a return of 2 costs 5 health.
                        health += getDefenseBonus(armorLevel);

                        // Set player state based on remaining health.
                        if (health <= 0) {
                            // State 6 marks a defeated actor; the scene code in updateFrame
                            // removes actors in that state. Resetting frameIndex starts the new
                            // animation from its first frame.
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 5;
                            frameIndex[0] = 0;
                        }
                    }
                }
                if (frameTable[2][4*slot] == 260) {

                    int special;
                    if (actorStates[0] == 7 || actorStates[0] == 14 ||
                            actorStates[0] == 15 || actorStates[0] == 16 ||
                            actorStates[0] == 17) {
                        special = 1;
                    } else {
                        special = 0;
                    }

                    // Load player's sprite box.
                    int[] boxSprite = computeSpriteBounds(entityOffsets[0],
                            new int[4]);

                    // Load player's stomp box.
                    int[] boxStomp = loadSpriteRect(entityOffsets[0],
                            actorFacing[0], new int[4]);
                    boxStomp[1] -= 3;
                    boxStomp[3] += 3;
                    short slotY = slotData[7 * (slot - baseIndex) + 3];
                    // This also stores into the shared frameOffset field, which keeps this slot's
                    // value after the loop. Only values 1 and 2 can hit. The hit box is 20 pixels
                    // wide, centred on the slot's x, and 163 pixels tall downward from its y.
                    frameOffset = slotData[7 * (slot - baseIndex) + 0];

                    // Checks if attack connects with player.
                    if (special == 0 &&
                            (frameOffset == 1 || frameOffset == 2) &&
                            (actorStates[0] != 2 && actorStates[0] !=5) &&
                            actorStates[0] != 6 && !respawning &&
                            overlaps(boxStomp[0], boxStomp[1],
                                boxStomp[2], boxStomp[3], scrollX, slotY,
                                scrollX + screenWidth, slotY)
                                && overlaps(
                                boxSprite[0], boxSprite[1],
                                boxSprite[2], boxSprite[3],
                                frameTable[2][4 * slot + 1] - 10,
                                frameTable[2][4 * slot + 2],
                                frameTable[2][4 * slot + 1] + 10,
                                frameTable[2][4 * slot + 2] + 163
                            )) {

                        health -= 7;
                        health += getDefenseBonus(armorLevel);

                        // Set player state based on remaining health.
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            actorStates[0] = 5;
                            frameIndex[0] = 0;
                            // The knockback action is the opposite of the facing value: facing 1
                            // gives action 0.
                            if (actorFacing[0] == 1) {
                                actorAction[0] = 0;
                            } else {
                                actorAction[0] = 1;
                            }
                        }
                    }
                }
                if (frameTable[2][4*slot] == 261) {

                    int special;
                    if (actorStates[0] == 7 || actorStates[0] == 14 ||
                            actorStates[0] == 15 || actorStates[0] == 16 ||
                            actorStates[0] == 17) {
                        special = 1;
                    } else {
                        special = 0;
                    }

                    // Load player's sprite box.
                    int[] boxSprite = computeSpriteBounds(entityOffsets[0],
                            new int[4]);

                    // Load player's stomp box.
                    int[] boxStomp = loadSpriteRect(entityOffsets[0],
                            actorFacing[0], new int[4]);
                    boxStomp[1] -= 3;
                    boxStomp[3] += 3;
                    short slotY = slotData[7 * (slot - baseIndex) + 3];
                    // Field 1 is the projectile's direction, and its sign decides how the player
                    // is turned on a hit.
                    frameOffset = slotData[7 * (slot - baseIndex) + 1];

                    // Checks if attack connects with player.
                    if (special == 0 &&
                            (actorStates[0] != 2 && actorStates[0] !=5) &&
                            actorStates[0] != 6 && !respawning &&
                            overlaps(boxStomp[0], boxStomp[1],
                                boxStomp[2], boxStomp[3], scrollX, slotY,
                                scrollX + screenWidth, slotY)
                                && overlaps(
                                boxSprite[0], boxSprite[1],
                                boxSprite[2], boxSprite[3],
                                frameTable[2][4 * slot + 1],
                                frameTable[2][4 * slot + 2],
                                frameTable[2][4 * slot + 1] + 28,
                                frameTable[2][4 * slot + 2] + 8
                            )) {

                        // This attack uses a 28 by 8 box and a base loss of 6. On a hit the
                        // projectile is set to -1, so it cannot hit again and the 263 check below
                        // skips it.
                        health -= 6;
                        health += getDefenseBonus(armorLevel);

                        // Set player state based on remaining health.
                        if (health <= 0) {
                            actorStates[0] = 6;
                            frameIndex[0] = 0;
                        } else {
                            // State 2 here, not 5. tryMoveUp and tryMoveDown give extra vertical
                            // speed in state 2 when actorData field 0 is 1.
                            actorStates[0] = 2;
                            frameIndex[0] = 0;
                            if (frameOffset > 0) {
                                actorFacing[0] = 1;
                                actorAction[0] = 0;
                            } else {
                                actorFacing[0] = 0;
                                actorAction[0] = 1;
                            }
                        }

                        // Remove projectile after it hits.
                        frameTable[2][4 * slot] = -1;
                    }
                }

                if (frameTable[2][4 * slot] == 263) {

                    short slotY = slotData[7 * (slot - baseIndex) + 3];

                    // Direction of the projectile.
                    short slotDir = slotData[7 * (slot - baseIndex) + 1];

                    // Projectile type.
                    short slotType = slotData[7 * (slot - baseIndex) + 0];

                    // Skip if type not valid or game is paused.
                    if (slotType < 0 || paused) {
                        // This continues the outer slot loop, so no player projectile hits
                        // anything while paused.
                        continue;
                    }

                    // Build projectile box, considering flip state.
                    int[] bulletBox = new int[4];
                    // The slot's (x, y) is the box's bottom corner on the shooting side, and the
                    // box extends in the direction of travel. For example, x 100, y 50, width 20
                    // and height 8 give [100, 42, 120, 50] for a positive direction and [80, 42,
                    // 100, 50] otherwise.
                    if (slotDir > 0) {
                        bulletBox[0] = frameTable[2][4 * slot + 1];
                        bulletBox[1] = frameTable[2][4 * slot + 2] -
                            animRects[6 * slotType + 5];
                        bulletBox[2] = frameTable[2][4 * slot + 1] +
                            animRects[6 * slotType + 4];
                        bulletBox[3] = frameTable[2][4 * slot + 2];
                    } else {
                        bulletBox[0] = frameTable[2][4 * slot + 1] -
                            animRects[6 * slotType + 4];
                        bulletBox[1] = frameTable[2][4 * slot + 2] -
                            animRects[6 * slotType + 5];
                        bulletBox[2] = frameTable[2][4 * slot + 1];
                        bulletBox[3] = frameTable[2][4 * slot + 2];
                    }

                    // Load other characters' sprite boxes.
                    int[] targetBox = new int[4];
                    // Index 0 is the player, so the scan starts at 1. actorRect and targetBox are
                    // refilled for each actor.
                    int[] actorRect = new int[4];

                    // Check each enemy for collision with bullet.
                    for (int index = 1; index < entityOffsets.length; index++) {

                        // Skip removed actors.
                        if (frameTable[2][entityOffsets[index]] < 0) {
                            continue;
                        }

                        // Skip actors already being knocked back.
                        if (actorStates[index] == 5) {
                            continue;
                        }

                        actorRect = loadSpriteRect(entityOffsets[index],
                                actorFacing[index], actorRect);

                        // Skip if not within the projectile's lane on screen.
                        if (!overlaps(actorRect[0], actorRect[1],
                                    actorRect[2], actorRect[3],
                                    scrollX, slotY - 3, scrollX + screenWidth,
                                    slotY + 3)) {
                            continue;
                        }

                        // Load hitbox and check for overlap.
                        targetBox = computeSpriteBounds(entityOffsets[index],
                            targetBox);
                        if (!collides(bulletBox, targetBox)) {
                            continue;
                        }

                        // Only certain actor types can be hit.
                        if (frameTable[2][entityOffsets[index]] != 150 &&
                                frameTable[2][entityOffsets[index]] != 151 &&
                                frameTable[2][entityOffsets[index]] >= 146) {
                            // Reached for ids of 146 or more other than 150 and 151; every lower
                            // id is hittable.
                            continue;
                        }

                        // Apply damage and set delay.
                        attackDelay = 5;
                        // Damage depends on the player's current state, not the projectile's type.
                        actorHealth[index] -= getPlayerDamage(actorStates[0]);

                        // Knock back or kill depending on health.
                        if (actorHealth[index] <= 1) {
                            // The threshold is 1, not 0, so an actor left with exactly 1 health is
                            // also defeated.
                            actorStates[index] = 6;
                            frameIndex[index] = 0;
                        } else {
                            actorStates[index] = 5;
                            frameIndex[index] = 0;
                            // The knockback length comes from pickAttack for the actor's id.
                            // The projectile stays in place after a hit, so it can strike every
                            // actor in its lane; actors in state 5 are skipped above.
                            actorData[ACTOR_SLOTS * index + 3] =
                                pickAttack(frameTable[2][entityOffsets[
                                    index]], false);

                            // Facing follows the projectile's direction, with the action opposite,
                            // as for the player above.
                            if (slotDir > 0) {
                                actorFacing[index] = 1;
                                actorAction[index] = 0;
                            } else {
                                actorFacing[index] = 0;
                                actorAction[index] = 1;
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Moves an actor left by one step. It returns false only when collidesWithObject blocks the
     * move; a move refused by the world's left edge still returns true. Direction codes 0 right, 1
     * left, 2 up and 3 down are shared with getStepSize and collidesWithObject.
     */
    private boolean tryPushLeft(int actor) {
        // Get movement amount.
        int amount = getStepSize(frameTable[2][entityOffsets[actor]], 1, actor);

        // Type-specific speed boosts for special states.
        if (frameTable[2][entityOffsets[actor]] == 138 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 8) {
            amount += 8;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 9) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 136 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 137 &&
                actorStates[actor] == 7) {
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 1)) {
            return false;
        }

        // Get sprite bounds and stop at world edge.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // There is no partial step. If the full amount would cross the edge, the actor stays put:
        // with the edge at 0, the left side at 3 and amount 5, it stays at 3. The local bounds
        // shadows the field, and this.bounds holds the world's edges.
        if (bounds[0] - amount >= this.bounds[0]) {
            frameTable[2][entityOffsets[actor] + 1] -= amount;
        }

        return true;
    }


    private boolean tryPushRight(int actor) {
        // Get movement amount.
        int amount = getStepSize(frameTable[2][entityOffsets[actor]], 0, actor);

        // Type-specific speed boosts for special states.
        if (frameTable[2][entityOffsets[actor]] == 138 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 8) {
            amount += 8;
        }
        if (frameTable[2][entityOffsets[actor]] == 132 &&
                actorStates[actor] == 9) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 136 &&
                actorStates[actor] == 7) {
            amount += 4;
        }
        if (frameTable[2][entityOffsets[actor]] == 137 &&
                actorStates[actor] == 7) {
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 0)) {
            return false;
        }

        // Get sprite bounds and stop at the current scroll limit.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // The right limit is the current scroll limit scrollLimits[1], not the world edge, so actors
        // stop there until updateFrame advances it. While paused, the limit is ignored.
        if (bounds[2] + amount <= scrollLimits[1] || paused) {
            frameTable[2][entityOffsets[actor] + 1] += amount;
        }

        return true;
    }


    private boolean tryMoveUp(int actor) {
        int amount = getStepSize(frameTable[2][entityOffsets[actor]], 2, actor);

        // Extra vertical speed in state 2.
        if (actorStates[actor] == 2 && actorData[ACTOR_SLOTS * actor + 0] == 1) {
            // This is the same rule as in tryMoveDown and must stay in step with it.
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 2)) {
            return false;
        }

        // Check if the sprite would go above bounds.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // The same all-or-nothing rule as the horizontal moves, applied against the world's top
        // edge.
        if (bounds[1] - amount >= this.bounds[1]) {
            frameTable[2][entityOffsets[actor] + 2] -= amount;
        }

        return true;
    }


    private boolean tryMoveDown(int actor) {
        int amount = getStepSize(frameTable[2][entityOffsets[actor]], 3, actor);

        // Extra vertical speed in state 2.
        if (actorStates[actor] == 2 && actorData[ACTOR_SLOTS * actor + 0] == 1) {
            amount += 3;
        }

        // Extra speed while a scene is scripted.
        if (paused) {
            amount += 2;
        }

        // Check for a collision; fail if blocked.
        if (collidesWithObject(actor, amount, actorFacing[actor], 3)) {
            return false;
        }

        // Check if the sprite would go below bounds.
        int[] bounds = loadSpriteRect(entityOffsets[actor], actorFacing[actor], new int[4]);
        // The same all-or-nothing rule, applied against the world's bottom edge.
        if (bounds[3] + amount <= this.bounds[3]) {
            frameTable[2][entityOffsets[actor] + 2] += amount;
        }

        return true;
    }


    public void updateFrame() {
        // cacheSize is the next thousand-mark that pays a life. With cacheSize 3, a score from
        // 3000 to 3999 adds a life and moves the mark to 4. Only an exact match pays, so one call
        // grants at most one life.
        if (score / 1000 == cacheSize) {
            cacheSize++;
            lives++;
        }

        // Count down the timer of the extra flag.
        if (shakeScreen) {
            // The flag stays on while shakeTimer is positive; a timer already at 0 clears it on
            // the next frame.
            if (shakeTimer > 0) {
                shakeTimer--;
            }
            if (shakeTimer <= 0) {
                shakeScreen = false;
            }
        }

        // Count down the invincibility timer.
        if (respawning) {
            if (respawnTimer > 0) {
                respawnTimer--;
            }
            if (respawnTimer <= 0) {
                respawning = false;
            }
        }

        int[] bounds = computeSpriteBounds(entityOffsets[0], new int[4]);

        // Handle level scrolling.
        if (enemiesLeft == 0) {
            // A new scroll limit is taken only when no counted enemies remain before the current
            // one.
            active = true;
        }
        if (active) {
            active = false;
            // The old limit is kept in scrollLimits[0]. The off-screen cleanup below runs only while
            // it lies right of scrollX.
            scrollLimits[0] = scrollLimits[1];

            boolean found = false;
            int count = frameTable[0].length / 3;

            // Take the next unused trigger as the new scroll limit.
            for (int k = 0; k < count; k++) {
                // Triggers are {flag, x, ...} triples taken in array order, not sorted by x.
                // Setting the flag to -1 makes each trigger usable only once.
                if (frameTable[0][3 * k] == 1) {
                    scrollLimits[1] = frameTable[0][3 * k + 1];
                    frameTable[0][3 * k] = -1;
                    found = true;
                    break;
                }
            }

            if (!found) {
                // No triggers left; the limit is the level's end.
                scrollLimits[1] = this.bounds[2];
            } else {
                // Pull the view up to the player if needed.
                computeSpriteBounds(entityOffsets[0], bounds);
                // This runs only when a trigger was found. If the player's right edge is past
                // scrollX + scrollEdges[1], the view moves so the edge sits exactly there: scrollX
                // 100, scrollEdges[1] 120 and a right edge of 250 give scrollX 130.
                if (bounds[2] > scrollX + scrollEdges[1]) {
                    scrollX += bounds[2] - scrollX - scrollEdges[1];
                }
            }

            // Count enemies left before the new scroll limit.
            enemiesLeft = 0;
            // Counts ids 130 to 145 left of the new limit whatever their state; removed records
            // (-1) fall outside the range. In this method it is decremented only when the scene
            // actor finishes.
            for (int k = 0; k < entityOffsets.length; k++) {
                if (
                        frameTable[2][entityOffsets[k]] > 129 &&
                        frameTable[2][entityOffsets[k]] < 146 &&
                        frameTable[2][entityOffsets[k] + 1] < scrollLimits[1]
                ) {
                    enemiesLeft++;
                }
            }
        }

        // If the level is complete, start the end dialog.
        if (scrollLimits[1] == this.bounds[2] && enemiesLeft <= 0 && !dead) {
            // Check if the player is at the edge of the level.
            int[] actorRect = new int[4];
            loadSpriteRect(entityOffsets[0], actorFacing[0], actorRect);

            // The level ends when the player's right edge is within one rightward step of id 129
            // of the world's right edge.
            if (actorRect[2] + getStepSize(129, 0, 0) >= this.bounds[2]) {
                inMenu = true;

                // Restore player health every 3 levels.
                if (currentLevel % 3 == 0) {
                    // This runs on every frame the player stays at the edge, not once.
                    health = 30;
                }

                // Manage transition into end dialog.
                if (dialogCount < 1) {
                    // The first frame at the edge only counts. The switch to stage 888 in transitionPhase 3
                    // happens on the next frame.
                    dialogCount++;
                } else {
                    nextStage = 888;
                    animCounter = 0;
                    transitionPhase = 3;
                }

                if (dialogCount > 21) {
                    dead = true;
                    animCounter = 30;
                }
            }
        }

        // Remove objects scrolled off-screen to the left.
        if (scrollLimits[0] > scrollX) {
            // drawOrder holds record numbers into frameTable[2], four shorts each.
            for (int index = 0; index < drawOrder.length; index++) {
                short spriteId = frameTable[2][4 * drawOrder[index]];
                if (spriteId >= 0) {
                    origin[0] = frameTable[2][4 * drawOrder[index] + 1];
                    origin[1] = frameTable[2][4 * drawOrder[index] + 2];

                    if (spriteId == 150) {
                        spriteId = 151;
                    }

                    // Only plain sprite ids are checked.
                    if (
                        spriteId != 99 &&
                        spriteId != 100 &&
                        (spriteId < 9 || spriteId > 12) &&
                        spriteId < 128
                    ) {
                        // Map variant ids to the image they share.
                        if (
                            spriteId == 124 ||
                            spriteId == 125 ||
                            spriteId == 123
                        ) {
                            spriteId = 122;
                        }
                        if (spriteId == 92 || spriteId == 94) {
                            spriteId = 95;
                        }
                        if (spriteId == 111) {
                            spriteId = 110;
                        }
                        if (spriteId == 72) {
                            spriteId = 71;
                        }
                        if (spriteId == 69 || spriteId == 67) {
                            spriteId = 68;
                        }
                        if (spriteId == 42 || spriteId == 45) {
                            spriteId = 43;
                        }
                        if (spriteId == 21 || spriteId == 22 || spriteId ==
                                23) {
                            spriteId = 20;
                        }
                        if (spriteId == 24) {
                            spriteId = 25;
                        }
                        if (spriteId == 52) {
                            spriteId = 53;
                        }
                        if (spriteId == 119) {
                            spriteId = 118;
                        }
                        if (spriteId == 16) {
                            spriteId = 14;
                        }

                        // Remove if the object is off-screen.
                        currentImage = loadImage(spriteId);
                        // Width comes from the shared image, so a variant id mapped above is
                        // measured by its base image. An object is removed only once its right
                        // edge is at or left of scrollX.
                        imageSize[0] = currentImage.getWidth();
                        imageSize[1] = currentImage.getHeight();
                        if (origin[0] + imageSize[0] <= scrollX) {
                            frameTable[2][4 * drawOrder[index]] = -1;
                        }
                    }
                }
            }
        }

        // Handle the scripted scene actor.
        if (activeIndex > 0) {
            // Start the scene once the actor is within a screen of the
            // player.
            if (actorData[ACTOR_SLOTS * activeIndex + 5] == 2) {
                // Scene stages live in actorData field 5: 2 waits, 1 fights and 0 finishes. Stage
                // 2 starts when the actor's right edge is within screenWidth of the player's left
                // edge.
                int[] rect0 = computeSpriteBounds(entityOffsets[0], new int[4]);
                int[] rect1 =
                    computeSpriteBounds(entityOffsets[activeIndex],
                        new int[4]);
                if (rect1[2] - rect0[0] <= screenWidth) {
                    // While paused, moves get 2 extra pixels, the right scroll limit is ignored
                    // and player projectiles are not tested. approachScene makes updateScene run
                    // updateApproachScene.
                    paused = true;
                    sceneKind = approachScene;
                    sceneStep = 0;

                    // Clear out all actor states.
                    for (int index = 0; index < entityOffsets.length; index++) {
                        // Defeated actors (state 6) keep their state here.
                        if (actorStates[index] != 6) {
                            actorStates[index] = 0;
                            if (index == 0) {
                                actorFacing[index] = 0;
                            } else {
                                actorFacing[index] = 1;
                            }
                        }
                    }
                }
            }

            // Start the scene that follows the actor's defeat.
            if (
                    actorData[ACTOR_SLOTS * activeIndex + 5] == 1 &&
                    actorStates[activeIndex] == 6
            ) {

                if (currentLevel != 21) {
                    paused = true;
                    sceneKind = defeatScene;
                    sceneStep = 0;

                    // Clear out all actor states.
                    for (int index = 0; index < entityOffsets.length; index++)
                    {
                        // Unlike the approach reset, this clears state 6 as well, on every actor
                        // including the defeated scene actor.
                        actorStates[index] = 0;
                    }

                    // Turn the two actors to face each other.
                    int[] rect0 =
                        computeSpriteBounds(entityOffsets[0], new int[4]);
                    int[] rect1 =
                        computeSpriteBounds(entityOffsets[activeIndex],
                            new int[4]);
                    // The two actors always get opposite facing values, chosen by whose right edge
                    // is further left.
                    if (rect1[2] < rect0[2]) {
                        actorFacing[activeIndex] = 0;
                        actorFacing[0] = 1;
                    } else {
                        actorFacing[activeIndex] = 1;
                        actorFacing[0] = 0;
                    }
                } else {
                    // Remove the actor once its frame index reaches 3.
                    if (frameIndex[activeIndex] == 3) {

                        // Level 21 waits for frame 3 of the defeated actor before removing it.
                        frameTable[2][entityOffsets[activeIndex]] = -1;

                        paused = true;
                        sceneKind = defeatScene;
                        sceneStep = 0;

                        // Remove dead actors and reset the others.
                        for (int index = 1; index < entityOffsets.length; index++) {
                            // The loop starts at 1, so the player's state is kept.
                            if (actorStates[index] == 6) {
                                frameTable[2][entityOffsets[index]] = -1;
                            } else {
                                actorStates[index] = 0;
                            }
                        }
                    }
                }
            }

            // Scene finished: remove the actor and award points.
            if (actorData[ACTOR_SLOTS * activeIndex + 5] == 0) {
                // Ends the scene: removes the actor, adds 30 points, and sets every actor with id
                // 131 to 138 or 141 to state 6.
                frameTable[2][entityOffsets[activeIndex]] = -1;
                score += 30;
                if (enemiesLeft > 0) {
                    enemiesLeft--;
                }
                // -1 stops this block on later frames, since it tests activeIndex > 0.
                activeIndex = -1;
                for (int index = 0; index < entityOffsets.length; index++) {
                    short spriteId = frameTable[2][entityOffsets[index]];
                    if (
                        (spriteId >= 131 && spriteId <= 138) ||
                        spriteId == 141
                    ) {
                        actorStates[index] = 6;
                        frameIndex[index] = 0;
                    }
                }

                if (currentLevel == 21) {
                    inMenu = true;

                    // Manage transition into end dialog.
                    if (dialogCount < 1) {
                        dialogCount++;
                    } else {
                        nextStage = 888;
                        animCounter = 0;
                        transitionPhase = 3;
                    }

                    // Setting dead stops the normal level-end check above, which requires !dead.
                    dead = true;
                    animCounter = 30;
                }
                return;
            }
        }
    }


    public void updateScene() {
        // inputDelay is a frame countdown. Dialog input is ignored until it reaches 0, and each new
        // line sets it to 5.
        if (inputDelay > 0) {
            inputDelay--;
        }
        // sceneKind picks at most one handler. Its initial value of -1 matches none.
        if (sceneKind == approachScene) {
            updateApproachScene();
        }
        if (sceneKind == defeatScene) {
            updateDefeatScene();
        }
        if (sceneKind == storyScene) {
            updateStory();
        }
    }


    public void updateStory() {
        // Determine which tutorial to run.
        if (currentLevel == 1) {
            updateTutorial();
        } else {
            updateDialogOnly();
        }
    }


    /**
     * Story scene driven by sceneStep 0 to 6. The stages are sequential ifs, so a stage change
     * can let the following stage run in the same call.
     */
    public void updateTutorial() {
        // Walk in from the left edge until the player reaches the
        // first quarter of the screen.
        if (sceneStep == 0) {
            int[] actorRect =
                computeSpriteBounds(entityOffsets[0], new int[4]);
            // With screenWidth 176, the walk ends when the player's right edge reaches 44.
            if (actorRect[2] >= screenWidth / 4) {
                actorStates[0] = 0;
                sceneStep++;
                dialogLine = dialogBlockStarts[dialogBlock];
                dialogBlock++;
            } else {
                actorStates[0] = 1;
            }
        }

        // Show the first block of dialog lines.
        if (sceneStep == 1) {
            if (!sceneTextShown) {
                sceneTextShown = true;
                inputDelay = 5;
                linesPerPage = 2;
                wrapText(dialogLines[dialogLine], 166);
            }

            if (
                    anyKeyPressed == 1 && inputDelay <= 0 && rightSoftPressed == 0 &&
                    leftSoftPressed == 0
            ) {
                // This block advances to the next dialog.
                if (dialogLine + 1 == dialogBlockStarts[dialogBlock]) {

                    // This is reached only on the block's last line, where dialogLine + 1 equals
                    // the start of the next block.
                    sceneTextShown = false;
                    sceneStep++;

                    // Send the scene actor in from the right edge.
                    actorStates[activeIndex] = 1;
                    actorFacing[activeIndex] = 1;
                    actorAction[activeIndex] = 1;

                    // x is set to screenWidth in world units, the right edge of the view when
                    // scrollX is 0.
                    frameTable[2][entityOffsets[activeIndex] + 1] =
                        (short) screenWidth;
                } else {
                    inputDelay = 5;
                    dialogLine++;
                }
            }

            // animLoop remembers the line last wrapped, so wrapText runs only when the line
            // changes.
            if (animLoop != dialogLine) {
                wrapText(dialogLines[dialogLine], 166);
                animLoop = dialogLine;
            }
        }

        // Once the scene actor is on screen, send in its companions.
        if (sceneStep == 2) {
            int[] actorRect =
                computeSpriteBounds(entityOffsets[activeIndex],
                    new int[4]);

            if (actorRect[2] <= screenWidth) {
                sceneStep++;

                // Collect the companion actors.
                int foundCount = 0;
                for (int j = 1; j < entityOffsets.length; j++) {
                    if (
                            frameTable[2][entityOffsets[j]] == 131 ||
                            frameTable[2][entityOffsets[j]] == 134 ||
                            frameTable[2][entityOffsets[j]] == 141
                    ) {
                        // companionIndexes has two slots. Entries not filled by this search keep their
                        // previous contents and are still used below.
                        companionIndexes[foundCount++] = j;
                        if (foundCount == companionIndexes.length) {
                            break;
                        }
                    }
                }

                // Start them from the right edge.
                for (int j = 0; j < companionIndexes.length; j++) {
                    actorStates[companionIndexes[j]] = 1;
                    actorFacing[companionIndexes[j]] = 1;
                    actorAction[companionIndexes[j]] = 1;

                    frameTable[2][entityOffsets[companionIndexes[j]] + 1] =
                        (short) screenWidth;
                }
            } else {
                actorStates[activeIndex] = 1;
            }
        }

        // Walk the actors in until three quarters of the screen.
        if (sceneStep == 3) {
            int[] actorRect =
                computeSpriteBounds(entityOffsets[activeIndex],
                    new int[4]);

            // Keeps walking while the right edge is past three quarters of the screen, which is
            // 132 for a width of 176.
            if (actorRect[2] > 3 * screenWidth / 4) {
                actorStates[activeIndex] = 1;
                for (int index = 0; index < companionIndexes.length; index++) {
                    actorStates[companionIndexes[index]] = 1;
                }
            } else {
                actorStates[activeIndex] = 0;
                for (int index = 0; index < companionIndexes.length; index++) {
                    actorStates[companionIndexes[index]] = 0;
                }
                sceneStep++;
                dialogLine = dialogBlockStarts[dialogBlock];
                dialogBlock++;
            }
        }

        // Show the second block of dialog lines.
        if (sceneStep == 4) {
            if (!sceneTextShown) {
                sceneTextShown = true;
                inputDelay = 5;
                linesPerPage = 2;
                wrapText(dialogLines[dialogLine], 166);
            }

            if (
                    anyKeyPressed == 1 && inputDelay <= 0 && rightSoftPressed == 0 &&
                    leftSoftPressed == 0
            ) {
                // This block advances to the next dialog.
                if (dialogLine + 1 == dialogBlockStarts[dialogBlock]) {

                    sceneTextShown = false;
                    sceneStep++;

                    // Make the scene actor face left and walk off.
                    actorStates[activeIndex] = 1;
                    actorFacing[activeIndex] = 0;
                    actorAction[activeIndex] = 0;
                } else {
                    inputDelay = 5;
                    dialogLine++;
                }
            }

            if (animLoop != dialogLine) {
                wrapText(dialogLines[dialogLine], 166);
                animLoop = dialogLine;
            }
        }

        // Walk the actors until the scene actor leaves the screen.
        if (sceneStep == 5) {
            int[] actorRect =
                computeSpriteBounds(entityOffsets[activeIndex],
                    new int[4]);

            if (actorRect[0] < screenWidth) {
                actorStates[activeIndex] = 1;
                for (int index = 0; index < companionIndexes.length; index++) {
                    actorStates[companionIndexes[index]] = 1;
                }
            } else {

                sceneStep++;

                // Remove the scene actor and stop its companions.
                frameTable[2][entityOffsets[activeIndex]] = -1;
                actorCount--;

                activeIndex = -1;
                for (int index = 0; index < companionIndexes.length; index++) {
                    actorStates[companionIndexes[index]] = 0;
                }
            }
        }

        // Skip the scene and go to the controls explanation.
        if (sceneStep != 6) {
            // Skipping works from any stage below 6 and jumps straight to the key hints.
            if (rightSoftPressed == 1 || fireLatched == 1) {

                keyHelpShown = false;
                sceneTextShown = false;
                sceneStep = 6;

                // Bring the player to the first quarter onscreen.
                int[] actorRect =
                    computeSpriteBounds(entityOffsets[0], new int[4]);
                if (actorRect[2] < screenWidth / 4) {
                    // Sets x so that x + playerSize[0] lands on the quarter mark: scrollX 0,
                    // screenWidth 176 and playerSize[0] 20 give x 24.
                    frameTable[2][entityOffsets[0] + 1] = (short)
                        (scrollX + screenWidth / 4 -
                            playerSize[0]);
                }
                actorStates[0] = 0;

                // Remove the scene actor.
                frameTable[2][entityOffsets[activeIndex]] = -1;
                // This must come after the removal above. Once activeIndex is -1,
                // entityOffsets[activeIndex] would throw ArrayIndexOutOfBoundsException.
                activeIndex = -1;

                // Place the companion actors at a fixed spot.
                int foundCount = 0;
                for (int j = 1; j < entityOffsets.length; j++) {
                    if (
                            frameTable[2][entityOffsets[j]] == 131 ||
                            frameTable[2][entityOffsets[j]] == 134 ||
                            frameTable[2][entityOffsets[j]] == 141
                    ) {
                        foundCount++;

                        actorStates[j] = 0;

                        actorFacing[j] = 1;
                        actorAction[j] = 1;

                        // Companions stop at a fixed 66 pixels into the view.
                        frameTable[2][entityOffsets[j] + 1] =
                        (short) (scrollX + 66);
                        if (foundCount == companionIndexes.length) {
                            break;
                        }
                    }
                }
            }
        }

        // Show the key hints dialog.
        if (sceneStep == 6) {
            if (!keyHelpShown) {
                keyHelpShown = true;
                inputDelay = 5;
                linesPerPage = 5;
                wrapText(this.keyHelpText, 100);
            }

            if (
                    anyKeyPressed == 1 && inputDelay <= 0 && rightSoftPressed == 0 &&
                    leftSoftPressed == 0
            ) {
                // This block advances to the next dialog.
                if (pageIndex == 1) {
                    // The first press only advances pageIndex, and the second ends the scene.
                    // pageIndex is not reset here.
                    paused = false;
                    keyHelpShown = false;
                    sceneTextShown = false;
                }

                pageIndex++;
                inputDelay = 5;
            }
        }
    }


    public void updateDialogOnly() {
        // Walk in from the left edge until the player reaches the
        // first quarter of the screen.
        if (sceneStep == 0) {
            int[] actorRect =
                computeSpriteBounds(entityOffsets[0], new int[4]);

            if (actorRect[2] >= screenWidth / 4) {
                actorStates[0] = 0;
                sceneStep++;
                dialogLine = dialogBlockStarts[dialogBlock];
                dialogBlock++;
            } else {
                actorStates[0] = 1;
            }
        }

        // Show the dialog lines.
        if (sceneStep == 1) {
            if (!sceneTextShown) {
                sceneTextShown = true;
                inputDelay = 5;
                linesPerPage = 2;
                wrapText(dialogLines[dialogLine], 166);
            }

            if (
                    anyKeyPressed == 1 && inputDelay <= 0 && rightSoftPressed == 0 &&
                    leftSoftPressed == 0
            ) {
                // This block advances to the next dialog.
                if (dialogLine + 1 == dialogBlockStarts[dialogBlock]) {
                    // Ends the block but leaves sceneStep at 1.
                    paused = false;
                    keyHelpShown = false;
                    sceneTextShown = false;
                } else {
                    inputDelay = 5;
                    dialogLine++;
                }
            }

            if (animLoop != dialogLine) {
                wrapText(dialogLines[dialogLine], 166);
                animLoop = dialogLine;
            }
        }

        // Skip the dialog and restore the player.
        if (rightSoftPressed == 1 || fireLatched == 1) {

            // This check runs on every call, even after the dialog has ended.
            paused = false;
            keyHelpShown = false;
            sceneTextShown = false;
            int[] actorRect =
                computeSpriteBounds(entityOffsets[0], new int[4]);

            if (actorRect[2] < screenWidth / 4) {
                frameTable[2][entityOffsets[0] + 1] = (short)
                    (scrollX + screenWidth / 4 - playerSize[0]);
            }
            actorStates[0] = 0;
        }
    }


    /**
     * Entry scene for the scene actor: scroll to the player, show a dialog block, then set the
     * actor's stage to 1.
     */
    public void updateApproachScene() {
        // Scroll the view until it reaches the player.
        if (sceneStep == 0) {
            // Steps 3 pixels a frame, then snaps. For example, scrollX 100 and a player x of 110
            // go 103, 106, 109, then 110.
            if (frameTable[2][entityOffsets[0] + 1] - scrollX >= 3) {
                scrollX += 3;
            } else {
                scrollX = frameTable[2][entityOffsets[0] + 1];
                sceneStep++;
                dialogLine = dialogBlockStarts[dialogBlock];
                dialogBlock++;
            }
        }

        // Show the dialog lines.
        if (sceneStep == 1) {
            if (!sceneTextShown) {
                sceneTextShown = true;
                inputDelay = 5;
                linesPerPage = 2;
                wrapText(dialogLines[dialogLine], 166);
            }

            if (
                    anyKeyPressed == 1 && inputDelay <= 0 && rightSoftPressed == 0 &&
                    leftSoftPressed == 0
            ) {
                // This block advances to the next dialog.
                if (dialogLine + 1 == dialogBlockStarts[dialogBlock]) {
                    sceneTextShown = false;
                    paused = false;
                    // Stage 1 enables the defeat check in updateFrame. The return skips the rewrap
                    // below.
                    actorData[ACTOR_SLOTS * activeIndex + 5] = 1;
                    return;
                } else {
                    inputDelay = 5;
                    dialogLine++;
                }
            }

            if (animLoop != dialogLine) {
                wrapText(dialogLines[dialogLine], 166);
                animLoop = dialogLine;
            }
        }
    }



    /**
     * Runs once per update as a small state machine on sceneStep: 0 scrolls the view onto the
     * active actor, 1 pages through its text, 2 waits for the actor to walk past the right edge of
     * the view.
     */
    public void updateDefeatScene() {
        if (sceneStep == 0) {
            int[] bounds = computeSpriteBounds(entityOffsets[activeIndex], new int[4]);
            
            // bounds[0] and bounds[2] are used as the sprite's left and right edges; no scroll is
            // needed when both are already inside the view.
            if (bounds[0] >= scrollX && bounds[2] <= scrollX + screenWidth) {
                sceneStep++;
                // Each stage starts its text at dialogBlockStarts[dialogBlock] and runs up to one before
                // the next entry. Example: stage 0 shows texts 0 to 3 because the next entry is 4.
                dialogLine = dialogBlockStarts[dialogBlock];
                dialogBlock++;
            } else if (bounds[0] < scrollX) {
                // Scrolls 3 per call and snaps on the last step so scrollX lands exactly on the
                // edge. Example: left edge 10, scrollX 20 gives 17, 14, 11, then a gap of 1 snaps
                // it to 10.
                if (scrollX - bounds[0] >= 3) {
                    scrollX -= 3;
                } else {
                    scrollX = bounds[0];
                    sceneStep++;
                    dialogLine = dialogBlockStarts[dialogBlock];
                    dialogBlock++;
                }
            } else if (bounds[2] > scrollX + screenWidth) {
                if (bounds[2] - scrollX - screenWidth >= 3) {
                    scrollX += 3;
                } else {
                    scrollX = bounds[2] - screenWidth;
                    sceneStep++;
                    dialogLine = dialogBlockStarts[dialogBlock];
                    dialogBlock++;
                }
            }
        }
        if (sceneStep == 1) {
            // sceneTextShown makes this setup run only once per stage; inputDelay must count down to 0
            // before a key press is accepted.
            if (!sceneTextShown) {
                sceneTextShown = true;
                
                inputDelay = 5;
                linesPerPage = 2;
                
                wrapText(dialogLines[dialogLine], 166);
            }
            if (anyKeyPressed == 1 && inputDelay <= 0 && rightSoftPressed == 0 && leftSoftPressed == 0) {
                // The last text of the stage is the one just before the next table entry; only
                // then does a key press end the stage instead of advancing.
                if (dialogLine + 1 == dialogBlockStarts[dialogBlock]) {
                    sceneTextShown = false;
                    // In area 3 the actor is reset and sent into state 2 to leave the screen;
                    // elsewhere the stage ends at once.
                    if (dialogCount == 3) {
                        sceneStep++;
                        actorStates[activeIndex] = 1;
                        actorFacing[activeIndex] = 0;
                        actorAction[activeIndex] = 0;
                    } else {
                        paused = false;
                        active2 = false;
                        // actorData holds 7 ints per actor, so this clears field 5 of the active
                        // actor.
                        actorData[ACTOR_SLOTS * activeIndex + 5] = 0;
                    }
                } else {
                    inputDelay = 5;
                    dialogLine++;
                }
            }
            // animLoop remembers which text was last wrapped, so wrapText runs again only when
            // dialogLine changes.
            if (animLoop != dialogLine) {
                wrapText(dialogLines[dialogLine], 166);
                animLoop = dialogLine;
            }
        }
        if (sceneStep == 2 && computeSpriteBounds(entityOffsets[activeIndex], new int[4])[0] > scrollX + screenWidth) {
        
            paused = false;
            active2 = false;
            actorData[ACTOR_SLOTS * activeIndex + 5] = 0;
        }
    }

        
    private int getStepSize(int actionId, int direction, int index) {
        int result = 0;
        // Actors in state 5 step by their current frame id rather than by actionId; an
        // unlisted actionId steps 0.
        if (actorStates[index] != 5) {
            switch (actionId) {
                case 129:
                    // Direction 0 or 1 (right, left) gives the longer step.
                    if (direction == 1 || direction == 0) {
                        result = 6;
                        if (actorStates[0] == 2) {
                            result++;
                        }
                        // Only one of these state checks can match actor 0, so state 12 replaces
                        // the base step outright while states 2 and 8 add to 6.
                        if (actorStates[0] == 12) {
                            result = state12Steps[frameIndex[0]];
                        }
                        if (actorStates[0] == 8) {
                            result += 3;
                        }
                    } else {
                        result = 3;
                    }
                    break;
                case 131:
                case 134:
                case 135:
                case 141:
                    if (direction == 1 || direction == 0) {
                        result = 3;
                    } else {
                        result = 2;
                    }
                    break;
                case 132:
                case 133:
                case 136:
                case 137:
                    if (direction == 1 || direction == 0) {
                        result = 4;
                    } else {
                        result = 2;
                    }
                    break;
                case 138:
                    if (direction == 1 || direction == 0) {
                        result = 4;
                    } else {
                        result = 2;
                    }
                    break;
            }
        } else {
            short frameId = frameTable[2][entityOffsets[index]];
            boolean isAttack = frameId == 136 || frameId == 134 || frameId == 133 || frameId == 135;
            
            if (isAttack) {
                result = 9;
            } else {
                result = state5Steps[frameIndex[index]];
            }
        }
        return result;
    }

    
    /**
     * For 132, 137 and 138 each short call flips rollToggle, so the weighted ten-way roll and the
     * plainer roll take turns.
     */
    private int pickAttack(int actionId, boolean isLong) { // Picks a partly random attack (7 and up) for an actor type
        int result = 0;
        switch (actionId) {
            case 131:
                result = 7 + randomBelow(1);
                break;
            case 132:
                if (isLong) {
                    result = 9;
                } else if (rollToggle == 1) {
                    rollToggle = 0;
                    int roll = randomBelow(10);
                    // Rolls 0 to 4 give 9, 5 to 7 give 8, 8 and up give 10.
                    if (roll < 5) {
                        result = 9;
                    } else if (roll < 8) {
                        result = 8;
                    } else {
                        result = 10;
                    }
                } else {
                    rollToggle = 1;
                    if (randomBelow(2) == 0) {
                        result = 8;
                    } else {
                        result = 10;
                    }
                }
                break;
            case 133:
                if (isLong) {
                    result = 8;
                } else {
                    int roll = randomBelow(3);
                    if (roll == 0) {
                        result = 7;
                    } else if (roll == 1) {
                        result = 8;
                    } else {
                        result = 11;
                    }
                }
                break;
            case 134:
                result = 7 + randomBelow(1);
                break;
            case 135:
                result = 7 + randomBelow(1);
                break;
            case 136:
                result = 7 + randomBelow(1);
                break;
            case 137:
                if (isLong) {
                    result = 7;
                } else if (rollToggle == 1) {
                    rollToggle = 0;
                    int roll = randomBelow(10);
                    if (roll < 5) {
                        result = 7;
                    } else if (roll < 8) {
                        result = 8;
                    } else {
                        result = 9;
                    }
                } else {
                    rollToggle = 1;
                    result = 8 + randomBelow(2);
                }
                break;
            case 138:
                // activeIndex is -1 when no actor is active, so the actorData lookup is guarded.
                if (activeIndex != -1 && actorData[ACTOR_SLOTS * activeIndex + 5] == 2) {
                    result = 7 + randomBelow(2);
                } else if (rollToggle == 1) {
                    rollToggle = 0;
                    int roll = randomBelow(10);
                    if (roll < 5) {
                        result = 10;
                    } else if (roll < 7) {
                        result = 7;
                    } else if (roll < 8) {
                        result = 8;
                    } else {
                        result = 9;
                    }
                } else {
                    rollToggle = 1;
                    result = 7 + randomBelow(3);
                }
                break;
            case 141:
                result = 7 + randomBelow(1);
        }
        return result;
    }

    
    private byte getAttackDamage(int code, int index) {
    
        switch (code) {
            case 131:
                return 6;
            case 132:
                switch (index) {
                    case 7:
                        return 5;
                    case 8:
                        return 5;
                    case 9:
                        return 5;
                    default:
                        return 5;
                }
            case 133:
                return 10;
            case 134:
                return 8;
            case 135:
                return 5;
            case 136:
                return 5;
            case 137:
                if (index == 7) {
                    return 5;
                }
                return 8;
            case 138:
                switch (index) {
                    case 7:
                        return 8;
                    case 8:
                        return 8;
                    case 9:
                        return 8;
                    case 10:
                        return 8;
                    default:
                        return 8;
                }
            case 141:
                return 6;
                        
        }
        // Any code not listed returns 127.
        return 0x7F;
    }

    
    private byte getPlayerDamage(int kind) {
        switch (kind) {
            case 7:
                return 0;
            case 8:
                return 3;
            case 9:
                // Kinds 9, 10 and 11 deal one more when armorLevel is not positive. Example: kind 9
                // with armorLevel 0 gives 4.
                return (byte)(3 + (armorLevel > 0 ? 0 : 1));
            case 10:
            case 11:
                return (byte)(2 + (armorLevel > 0 ? 0 : 1));
            case 12:
                return 3;
            case 13:
                return 0;
            case 14:
                return 10;
            case 15:
                return 10;
            case 16:
                if (respawning) {
                    return 1;
                }
                return 2;
            default:
                return 0;
        } 
    }
 
        
    private byte getDefenseBonus(int level) {
        if (level == 0) {
            return 3;
        } else if (level == 1) {
            return 3;
        } else if (level == 2) {
            return 4;
        } else {
            return 0;
        }
    }
 
 

    private int getMaxHealth(int code) {
        switch (code) {
            case 131:
                return 26;
            case 132:
                // Codes 132, 133 and 137 each move to 121 in one specific area; unknown codes give
                // 1.
                if (dialogCount == 16)
                    return 121;
                return 101;
            case 133:
                if (dialogCount == 18)
                    return 121;
                return 101;
            case 134:
                return 41;
            case 135:
                return 21;
            case 136:
                return 2;
            case 137:
                if (dialogCount == 6)
                    return 121;
                return 101;
            case 138:
                return 161;
            case 141:
                return 21;
        } 
        return 1;
    }
 
    
    // Cases without a matching index fall through to the next code's checks
    private int getAttackRange(int code, int index) {
        int result = 0;
        switch (code) {
            case 131:
                if (index == 7)
                    return 24;
            case 132:
                if (index == 7)
                    return 10;
                if (index == 8)
                    return 16;
                if (index == 9)
                    return 35;
                if (index == 10)
                    return 30;
            case 133:
                switch (index) {
                    case 7:
                        return 20;
                    case 8:
                        return 20;
                    case 9:
                        return 20;
                    case 10:
                        return 20;
                }
                return 20;
            case 134:
                if (index == 7)
                    return 10;
            case 135:
                if (index == 7)
                    return 60;
            case 136:
                if (index == 7)
                    return 10;
            case 137:
                if (index == 7)
                    return 50;
                if (index == 8)
                    return 20;
                if (index == 9)
                    return 20;
            case 138:
                switch (index) {
                    case 7:
                        return 40;
                    case 8:
                        return 10;
                    case 9:
                        return 176;
                    case 10:
                        return 176;
                }
            case 141:
                if (index == 7) {
                    return 8;
                }
                break;
        }
        return result;
    }



    // Fills the dialogue lines and the frame tables; each table row holds seven shorts. The tables
    // it fills are null until it runs; it never assigns animLengths131.
    public void initTables() {
        // Most entries start with one letter and three spaces before the text. The rest start with
        // a longer label followed by ": ". The array has no keys, so an entry is found only by its
        // position, and inserting or removing a line shifts every later index.
        dialogLines = new String[]{
            "S   \u547c\u547c\uff0c\u4e58\u7236\u738b\u4e0d\u5728\uff0c\u7ec8\u4e8e\u88ab\u6211\u8dd1\u51fa\u6765\u4e86\uff01",
            "S   \u7236\u738b\u975e\u903c\u6211\u7ee7\u627f\u738b\u4f4d\uff0c\u5176\u5b9e\u6211\u5bf9\u5b83\u4e00\u70b9\u90fd\u4e0d\u611f\u5174\u8da3\u3002",
            "S   \u6bcf\u5929\u8981\u5904\u7406\u90a3\u4e48\u591a\u7684\u56fd\u5bb6\u653f\u52a1\uff0c\u53c8\u4e0d\u80fd\u51fa\u53bb\u73a9\uff01",
            "S   \u73b0\u5728\u597d\u4e86\uff0c\u7ec8\u4e8e\u8131\u79bb\u7687\u5bab\uff0c\u7ec8\u4e8e\u81ea\u7531\u4e86\uff01",
            "I   \u662f\u7684\uff0c\u4f60\u7ec8\u4e8e\u4e5f\u8981\u53bb\u89c1\u4e0a\u5e1d\u4e86\uff01",
            "S   \u4f60\u4eec\u662f\u4ec0\u4e48\u4eba\uff1f",
            "I   \u6211\u4eec\u662f\u4f1f\u5927\u7684\u9b54\u65cf\u7684\u4fe1\u5f92\u3002",
            "I   \u6211\u4eec\u5728\u8fd9\u91cc\u7b49\u4f60\u5f88\u4e45\u4e86\uff0c\u7f57\u7279\u5e1d\u4e9a\u5927\u738b\u5b50\uff01",
            "I   \u53ea\u8981\u6293\u4f4f\u4f60\uff0c\u6211\u4eec\u5c31\u53ef\u4ee5\u903c\u7f57\u7279\u5e1d\u4e9a\u738b\u4e56\u4e56\u5c31\u8303\uff0c",
            "I   \u5230\u65f6\u5019\u6574\u4e2a\u7f57\u7279\u5e1d\u4e9a\u5e1d\u56fd\u5c31\u662f\u6211\u4eec\u7684\u4e86\uff01",
            "S   \u54fc\u54fc\uff0c\u60f3\u6293\u6211\u6765\u5a01\u80c1\u6211\u7236\u738b\uff0c\u4f60\u4eec\u4f11\u60f3\uff01",
            "I   \u6211\u559c\u6b22\u4f60\u8fd9\u80a1\u5014\u5f3a\u52b2\uff0c\u4e0d\u8fc7\u90a3\u662f\u6ca1\u6709\u7528\u7684\uff0c\u5144\u5f1f\u4eec\u7ed9\u6211\u4e0a\uff01",
            "I   \u5c45\u7136\u80fd\u6253\u5230\u6211\u8fd9\u8fb9\uff0c\u80fd\u8010\u4e0d\u5c0f\u554a\uff0c\u53d7\u6b7b\u5427\uff0c\u7f57\u7279\u5e1d\u4e9a\u5927\u738b\u5b50\uff01",
            "S   \u6765\u5427\uff01",
            "I   \u53ef\u6076\u7684\u7d22\u5c14\uff0c\u770b\u6765\u6211\u771f\u7684\u4e0d\u80fd\u5c0f\u77a7\u4f60\u3002",
            "I   \u4e0d\u8fc7\u4f60\u7684\u90a3\u70b9\u6323\u624e\u662f\u6ca1\u6709\u7528\u7684\u3002",
            "I   \u6211\u4eec\u7684\u519b\u961f\u5f88\u5feb\u5c31\u8981\u653b\u5165\u7f57\u7279\u5e1d\u4e9a\uff0c\u4f60\u4eec\u7684\u672b\u65e5\u5c31\u8981\u5230\u4e86\uff01",
            "I   \u6211\u5148\u8d70\u4e86\uff0c\u4ee5\u540e\u518d\u6765\u6536\u62fe\u4f60\uff01",
            "S   \u4e0d\u884c\uff0c\u6211\u4e00\u5b9a\u8981\u5728\u9b54\u65cf\u6765\u4e4b\u524d\u627e\u5230\u7236\u738b\u6bcd\u540e\u3002",
            "S   \u5426\u5219\u7236\u738b\u6bcd\u540e\u4f1a\u6709\u5371\u9669\uff01",
            "S   \u554a\uff0c\u90a3\u4e0d\u662f\u6211\u4eec\u7f57\u7279\u5e1d\u4e9a\u7684\u58eb\u5175\u5417\uff1f\u58eb\u5175\uff0c\u4f60\u5feb\u9192\u9192\uff01",
            "P   \u554a\uff0c\u6211\u8fd8\u6ca1\u6b7b\uff1f\u738b\u5b50\uff01\u4f60\u600e\u4e48\u5728\u8fd9\u91cc\uff1f",
            "P   \u4e0d\u662f\u88ab\u9b54\u65cf\u7ed9\u6293\u8d70\u4e86\u5417\uff1f",
            "S   \u6ca1\u6709\u554a\uff0c\u6211\u9047\u5230\u4e86\u4ed6\u4eec\u7684\u58eb\u5175\uff0c\u4f46\u662f\u88ab\u6211\u6253\u9000\u4e86\uff01",
            "P   \u554a\uff1f\u9b54\u65cf\u8c0e\u79f0\u4f60\u88ab\u4ed6\u4eec\u6293\u4e86\uff0c\u8981\u6211\u4eec\u7528\u5c01\u5370\u4e4b\u6212\u4ea4\u6362\u3002",
            "P   \u56fd\u738b\u965b\u4e0b\u548c\u738b\u540e\u965b\u4e0b\u4e3a\u4e86\u6551\u4f60\uff0c\u5df2\u7ecf\u51fa\u57ce\u8fce\u6218\u4e86\uff01",
            "P   \u4f46\u662f\uff0c\u8fd9\u4e2a\u65f6\u5019\u9b54\u65cf\u5c31\u88ad\u51fb\u4e86\u6211\u4eec\u7684\u5723\u6bbf\uff0c\u6211\u88ab\u6253\u6655\u4e86\u2026\u2026",
            "S   \u554a\uff1f\u53ef\u6076\u7684\u9b54\u65cf\uff0c\u539f\u6765\u662f\u4e00\u62db\u8c03\u864e\u79bb\u5c71\u4e4b\u8ba1\u3002",
            "S   \u8d70\uff0c\u6211\u4eec\u5feb\u53bb\u8ffd\u4e0a\u4ed6\u4eec\uff0c\u62a2\u56de\u5723\u7269\uff01",
            "S   \u7ad9\u4f4f\uff01\u628a\u5723\u7269\u7ed9\u6211\u7559\u4e0b\uff01",
            "I   \u597d\u4e45\u4e0d\u89c1\u554a\uff0c\u5c0f\u5b50\uff01\u5723\u7269\u5df2\u7ecf\u88ab\u5251\u5723\u5e26\u8d70\u4e86\u3002",
            "I   \u60f3\u8981\u5723\u7269\uff0c\u5c31\u5148\u8fc7\u6211\u8fd9\u4e00\u5173\uff01",
            "S   \u53d7\u6b7b\u5427\uff01\u72c2\u6218\u58eb\uff01",
            "I   \u597d\u2026\u2026\u597d\u5389\u5bb3\u7684\u5251\u6c14\uff01\u6211\u4e0d\u884c\u4e86\uff01",
            "I   \u4e0d\u8fc7\u6ca1\u7528\u7684\uff0c\u5c01\u5370\u4e4b\u6212\u5df2\u7ecf\u88ab\u6211\u4eec\u62ff\u8d70\u4e86\uff01",
            "I   \u9b54\u9f99\u5c31\u8981\u82cf\u9192\u4e86\uff0c\u54c8\u54c8\u54c8\u2026\u2026\u554a\u2026\u2026.",
            "S   \u7236\u738b\uff0c\u4f60\u5728\u54ea\u91cc\uff1f\u5f97\u8d76\u7d27\u627e\u5230\u7236\u738b\uff0c\u5426\u5219\u7236\u738b\u4f1a\u6709\u5371\u9669\uff01",
            "W   \u54c8\u54c8\uff0c\u7f57\u7279\u5e1d\u4e9a\u738b\uff0c\u6bd2\u6db2\u7684\u6ecb\u5473\u5982\u4f55\uff0c\u73b0\u5728\u4f60\u4e0d\u80fd\u52a8\u5f39\u4e86\u5427\uff01",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5351\u9119\u7684\u5bb6\u4f19\uff01",
            "S   \u7236\u738b\uff01",
            "W   \u54c8\u54c8\uff0c\u53c8\u6765\u4e00\u4e2a\u9001\u6b7b\u7684\u4e86\uff01",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5b69\u513f\uff0c\u5c0f\u5fc3\u4ed6\u7684\u6bd2\u6db2\uff01",
            "W   \u5251\u5723\u5df2\u7ecf\u5f97\u624b\u4e86\uff0c\u6211\u5c31\u4e0d\u8ddf\u4f60\u4eec\u73a9\u4e86\uff01",
            "W   \u7b49\u9b54\u9f99\u82cf\u9192\u4ee5\u540e\u518d\u6536\u62fe\u4f60\u4eec\uff01",
            "S   \u7236\u738b\uff0c\u4f60\u6ca1\u4e8b\u5427\uff01",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u6211\u6ca1\u4e8b\uff0c\u4ed6\u4eec\u62a2\u8d70\u4e86\u5c01\u5370\u4e4b\u6212\uff0c\u5c31\u662f\u8981\u7528\u5c01\u5370\u4e4b\u6212",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u6253\u5f00\u9b54\u57df\uff0c\u5524\u9192\u8fdc\u53e4\u88ab\u5c01\u5370\u7684\u6076\u9f99\uff01\u8fd9\u662f\u6211\u4eec\u7f57\u7279",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5e1d\u4e9a\u5e1d\u56fd\u51e0\u5343\u5e74\u6765\u4fdd\u7559\u4e0b\u6765\u7684\u5723\u5251\uff0d\u708e\u9f99\u5251\uff0c",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u5feb\u62ff\u7740\u5b83\u53bb\u94f2\u9664\u90a3\u4e9b\u5730\u72f1\u7684\u6076\u9b54\u5427\uff01\u9b54\u65cf\u53ef\u80fd\u5df2",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u7ecf\u9003\u56de\u4ed6\u4eec\u7684\u9886\u5730\u4e86\uff0c\u4f60\u8d76\u7d27\u8d76\u5f80\u4ed6\u4eec\u7684\u9886\u5730\u9b54\u9f99",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u6d1e\uff0c\u963b\u6b62\u6076\u9f99\u91cd\u751f\uff01\u4f46\u662f\u73b0\u5728\u517d\u65cf\u5df2\u7ecf\u88ab\u9b54\u65cf\u5229\u7528",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u4e86\uff0c\u4ed6\u4eec\u5728\u53bb\u9b54\u65cf\u7684\u5fc5\u7ecf\u8def\u4e0a\u4e5f\u5c31\u662f\u517d\u65cf\u7684\u9886\u5730\u91ce",
            "\u7f57\u7279\u5e1d\u4e9a\u738b: \u86ee\u5c9b\u4e0a\u5e03\u7f6e\u4e86\u91cd\u91cd\u673a\u5173\uff0c\u4f60\u4e00\u5b9a\u5f97\u5c0f\u5fc3\uff01",
            "S   \u8fd9\u91cc\u5c31\u662f\u91ce\u86ee\u5c9b\u4e86\uff0c\u542c\u8bf4\u5c9b\u4e0a\u6709\u5f88\u591a\u51f6\u731b\u7684\u517d\u4eba\u3002",
            "S   \u6211\u5fc5\u987b\u5c0f\u5fc3\u4e86\uff01",
            "O   \u6765\u8005\u4f55\u4eba\uff1f",
            "S   \u4f60\u8001\u5b50\u6211\u7d22\u5c14\uff01",
            "O   \u53e3\u6c14\u5012\u4e0d\u5c0f\uff0c\u539f\u6765\u4f60\u5c31\u662f\u90a3\u4e2a\u7f57\u7279\u5e1d\u4e9a\u7684\u5927\u738b\u5b50\uff01",
            "O   \u4f60\u5c45\u7136\u6740\u4e86\u72c2\u6218\u58eb\uff0c\u8fd8\u662f\u6709\u70b9\u672c\u4e8b\uff0c",
            "O   \u4e0d\u8fc7\u9047\u5230\u6211\u90a3\u53ea\u80fd\u7b97\u4f60\u81ea\u5df1\u5012\u9709\u4e86\uff01",
            "S   \u90a3\u5c31\u6765\u5427\uff01",
            "O   \u597d\u5f3a\u608d\u7684\u5c0f\u5b50\uff0c\u5c45\u7136\u80fd\u4ee4\u6211\u8d1f\u4f24\uff0c",
            "O   \u597d\u7684\uff0c\u5c0f\u5b50\uff0c\u6709\u79cd\u4f60\u6765\u9b54\u9f99\u6d1e\u8ddf\u6211\u6253\uff01",
            "S   \u5929\u6c14\u5f00\u59cb\u8d8a\u6765\u8d8a\u70ed\u4e86\uff0c\u5730\u9762\u600e\u4e48\u770b\u4e0a\u53bb\u8c61\u662f\u88ab\u706b\u70e4\u8fc7\u7684\u4e00\u6837\uff0c",
            "S   \u9b54\u9f99\u6d1e\u7a76\u7adf\u5728\u54ea\u5462\uff1f\u5f97\u5feb\u70b9\u627e\u5230\u5c01\u5370\u4e4b\u6212\uff01",
            "O   \u54fc\u54fc\uff0c\u5c0f\u5b50\uff0c\u4f60\u4e0d\u77e5\u6b7b\u6d3b\u771f\u7684\u8fdb\u6765\u4e86\uff0c\u6211\u8eab\u540e\u5c31\u662f\u9b54\u9f99\u6d1e\uff0c",
            "O   \u5c31\u770b\u6709\u6ca1\u6709\u8fd9\u4e2a\u672c\u4e8b\u8fdb\u53bb\uff01",
            "S   \u56de\uff01\u5feb\u628a\u5c01\u5370\u4e4b\u6212\u4ea4\u51fa\u6765\uff0c\u6211\u9976\u4f60\u4eec\u4e00\u6761\u72d7\u547d\uff01",
            "O   \u597d\u5927\u7684\u53e3\u6c14\uff0c\u53d7\u6b7b\u5427\uff01",
            "O   \u597d\u5f3a\u608d\u7684\u5c0f\u5b50\uff0c\u6b7b\u5728\u4f60\u624b\u91cc\u4e5f\u7b97\u6b7b\u5f97\u6709\u4ef7\u503c\uff01",
            "O   \u4f60\u624d\u662f\u771f\u6b63\u7684\u5251\u5723\uff01",
            "S   \u770b\u6765\u8fd9\u5c31\u662f\u9b54\u9f99\u6d1e\u4e86\uff0c\u633a\u9634\u68ee\u7684\uff0c",
            "S   \u53ef\u662f\u5c01\u5370\u4e4b\u6212\u7a76\u7adf\u88ab\u85cf\u5728\u4ec0\u4e48\u5730\u65b9\u5462\uff1f",
            "S   \u597d\u50cf\u8d8a\u6765\u8d8a\u63a5\u8fd1\u654c\u4eba\u4e86\uff01",
            "S   \u5947\u602a\uff0c\u6211\u600e\u4e48\u611f\u89c9\u5230\u6709\u4e00\u80a1\u5f88\u91cd\u7684\u6740\u6c14\uff01",
            "W   \u54c8\u54c8\uff0c\u54c8\u54c8\uff0c\u7ec8\u4e8e\u6210\u529f\u4e86\uff0c\u7ec8\u4e8e\u6210\u529f\u4e86\uff01",
            "W   \u6709\u4e86\u8fd9\u4e2a\u5c01\u5370\u4e4b\u6212\uff0c\u6211\u7ec8\u4e8e\u53ef\u4ee5\u5524\u9192\u5730\u72f1\u706b\u9f99\u4e86\uff01",
            "W   \u5730\u72f1\u7684\u706b\u9f99\u554a\uff0c\u5c3d\u60c5\u71c3\u70e7\u5427\uff0c\u7528\u4f60\u7684\u706b\u7130\u541e\u566c\u6574\u4e2a\u4eba\u95f4\uff01",
            "S   \u4f4f\u624b\uff01\u4f60\u8fd9\u4e2a\u6076\u9b54\uff0c\u628a\u4f60\u7684\u5c01\u5370\u4e4b\u6212\u7ed9\u6211\uff01",
            "W   \u54c8\u54c8\uff0c\u6765\u4e0d\u53ca\u4e86\uff01\u518d\u8fc75\u5206\u949f\u706b\u9f99\u5c31\u4f1a\u9192\u8fc7\u6765\u4e86\uff01",
            "S   \u90a3\u6211\u5c31\u5148\u6740\u4e86\u4f60\uff01",
            "W   \u554a\u2026\u2026\u706b\u9f99\u7ec8\u4e8e\u590d\u82cf\u4e86\uff01",
            "W   \u53ef\u601c\u7684\u4eba\u7c7b\uff0c\u4f60\u4eec\u5c31\u7b49\u7740\u63a5\u53d7\u706b\u9f99\u7684\u5236\u88c1\u5427\uff01",
            "B   \u547c\u2026\u2026\u547c\u2026\u2026",
            "S   \u53ef\u6076\u7684\u5996\u602a\uff0c\u5c31\u8ba9\u6211\u7528\u708e\u9f99\u5251\u9001\u4f60\u4eec\u5f52\u897f\u5427\uff01",
            "S   \u4e16\u754c\u7ec8\u4e8e\u592a\u5e73\u4e86\uff01\u7531\u4e8e\u6211\u7684\u81ea\u79c1\u4e0d\u8d1f\u8d23\u4efb\uff0c\u5bfc\u81f4\u4e86\u7f57\u7279\u5e1d\u4e9a",
            "S   \u7684\u8fd9\u4e48\u5927\u7684\u4e00\u6b21\u707e\u96be\uff0c\u73b0\u5728\u9b54\u65cf\u548c\u517d\u65cf\u8fd8\u6ca1\u6709\u5b8c\u5168\u88ab\u6d88\u706d\uff0c",
            "S   \u7f57\u7279\u5e1d\u4e9a\u968f\u65f6\u8fd8\u6709\u5371\u9669\uff0c\u6211\u4e0d\u80fd\u518d\u72b9\u8c6b\u4e86\uff0c\u6211\u8981\u56de\u53bb\u7ee7\u627f\u738b",
            "S   \u4f4d\uff0c\u9020\u798f\u7f57\u7279\u5e1d\u4e9a\u7684\u5b50\u6c11\u2026\u2026"
        };

        // Ten single rows, none of them led by 139. The fourth value of each row is the previous
        // row's fourth value plus its sixth value, so the strip runs without gaps: 210 + 27 = 237,
        // then 237 + 32 = 269. The last two rows are 32 wide instead of 30, and their -1 second
        // value offsets that: (30 - 32) / 2 = -1.
        bodyFrames136 = new short[]{
            136, 0, 0, 0, 0, 30, 30,
            136, 0, 0, 30, 0, 30, 30,
            136, 0, 0, 60, 0, 30, 30,
            136, 0, 0, 90, 0, 30, 30,
            136, 0, 0, 120, 0, 30, 30,
            136, 0, 0, 150, 0, 30, 30,
            136, 0, 0, 180, 0, 30, 30,
            136, 0, 0, 210, 0, 27, 30,
            136, -1, 0, 237, 0, 32, 30,
            136, -1, 0, 269, 0, 32, 30
        };

        // There are 17 rows led by 133, stepping 35 along the fourth value from 0 to 560, then
        // four rows led by 139. The 139 rows are 30x30 with offsets 2,2, which centres them on the
        // 35x35 rows: (35 - 30) / 2 = 2 in integer division.
        bonusFrames2 = new short[]{
            133, 0, 0, 0, 0, 35, 35,
            133, 0, 0, 35, 0, 35, 35,
            133, 0, 0, 70, 0, 35, 35,
            133, 0, 0, 105, 0, 35, 35,
            133, 0, 0, 140, 0, 35, 35,
            133, 0, 0, 175, 0, 35, 35,
            133, 0, 0, 210, 0, 35, 35,
            133, 0, 0, 245, 0, 35, 35,
            133, 0, 0, 280, 0, 35, 35,
            133, 0, 0, 315, 0, 35, 35,
            133, 0, 0, 350, 0, 35, 35,
            133, 0, 0, 385, 0, 35, 35,
            133, 0, 0, 420, 0, 35, 35,
            133, 0, 0, 455, 0, 35, 35,
            133, 0, 0, 490, 0, 35, 35,
            133, 0, 0, 525, 0, 35, 35,
            133, 0, 0, 560, 0, 35, 35,
            139, 2, 2, 0, 0, 30, 30,
            139, 2, 2, 30, 0, 30, 30,
            139, 2, 2, 60, 0, 30, 30,
            139, 2, 2, 90, 0, 30, 30
        };

        // Rows come in pairs, 24 pairs in all, so an edit has to add or remove two rows at a time.
        // A single row would shift every later pair by one. In a pair the first row is 50x50 and
        // the second is either all zero after the lead value or a small piece with its own signed
        // offsets. Zero rows still carry the lead value, so that column is never 0.
        bodyFrames138 = new short[]{
            138, 0, 0, 0, 0, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 50, 0, 50, 50,
            138, 50, 32, 1, 212, 5, 7,
            138, 0, 0, 100, 0, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 150, 0, 50, 50,
            138, 50, 27, 1, 212, 5, 7,
            138, 0, 0, 200, 0, 50, 50,
            138, 10, -11, 38, 222, 27, 11,
            138, 0, 0, 0, 50, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 50, 50, 50, 50,
            138, 50, 27, 1, 212, 5, 7,
            138, 0, 0, 100, 50, 50, 50,
            138, -20, 28, 116, 200, 20, 20,
            138, 0, 0, 150, 50, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 200, 50, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 0, 100, 50, 50,
            138, 9, -12, 38, 200, 40, 12,
            138, 0, 0, 50, 100, 50, 50,
            138, -8, 17, 26, 201, 8, 26,
            138, 0, 0, 100, 100, 50, 50,
            138, 22, -7, 102, 213, 14, 7,
            138, 0, 0, 150, 100, 50, 50,
            138, 26, -8, 78, 212, 18, 8,
            138, 0, 0, 200, 100, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 0, 150, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 50, 150, 50, 50,
            138, -6, 17, 12, 211, 6, 14,
            138, 0, 0, 100, 150, 50, 50,
            138, 0, 0, 0, 0, 0, 0,
            138, 0, 0, 150, 150, 50, 50,
            138, -5, 15, 6, 200, 6, 33,
            138, -6, 11, 158, 310, 64, 45,
            138, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 10, 10, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 21 row pairs: a 35x35 row followed by a zero row or a small piece. The second
        // and third values of a piece may be negative, as in -12,11.
        ambientFrames = new short[]{
            137, 0, 0, 0, 0, 35, 35,
            137, -12, 11, 0, 140, 12, 20,
            137, 0, 0, 35, 0, 35, 35,
            137, -12, 12, 0, 140, 12, 20,
            137, 0, 0, 70, 0, 35, 35,
            137, -12, 13, 0, 140, 12, 20,
            137, 0, 0, 105, 0, 35, 35,
            137, -12, 11, 0, 140, 12, 20,
            137, 0, 0, 0, 35, 35, 35,
            137, -12, 12, 0, 140, 12, 20,
            137, 0, 0, 35, 35, 35, 35,
            137, -12, 10, 0, 140, 12, 20,
            137, 0, 0, 70, 35, 35, 35,
            137, -12, 12, 0, 140, 12, 20,
            137, 0, 0, 105, 35, 35, 35,
            137, -17, 12, 0, 140, 17, 20,
            137, 0, 0, 0, 70, 35, 35,
            137, -4, 16, 89, 140, 4, 16,
            137, 0, 0, 35, 70, 35, 35,
            137, 18, -17, 71, 144, 18, 17,
            137, 0, 0, 70, 70, 35, 35,
            137, -7, -18, 17, 140, 21, 18,
            137, 0, 0, 105, 70, 35, 35,
            137, -14, 10, 54, 140, 17, 28,
            137, 0, 0, 0, 105, 35, 35,
            137, 35, -12, 38, 140, 16, 20,
            137, 0, 0, 35, 105, 35, 35,
            137, 0, 0, 0, 0, 0, 0,
            137, 0, 0, 70, 105, 35, 35,
            137, 0, 0, 0, 0, 0, 0,
            137, 0, 0, 105, 105, 35, 35,
            137, 18, -17, 71, 144, 18, 17,
            137, 1, 5, 93, 140, 41, 31,
            137, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 24 row pairs of 35x35 rows. Most second rows are zero, and only a few pairs
        // carry a small piece. The fourth and fifth values step 35 across and 35 down, wrapping to
        // the next row of four after 105.
        partRectsC = new short[]{
            132, 0, 0, 0, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 70, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 0, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 70, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 35, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 70, 35, 35,
            132, -7, 16, 69, 167, 7, 8,
            132, 0, 0, 35, 70, 35, 35,
            132, -8, 20, 78, 170, 8, 5,
            132, 0, 0, 70, 70, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 70, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 105, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 105, 35, 35,
            132, 7, -24, 70, 140, 21, 24,
            132, 0, 0, 70, 105, 35, 35,
            132, 13, -20, 91, 140, 10, 20,
            132, 0, 0, 105, 105, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 140, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 35, 140, 34, 35,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 0, 0, 0, 0,
            132, 0, 0, 105, 140, 35, 35,
            132, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 2, 2, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // Eleven single rows, not pairs: seven 30x30 rows led by 135, then four 30x30 rows led by
        // 139. Both sets are 30x30, so the 139 rows need no offset.
        frameRecordsCp = new short[]{
            135, 0, 0, 0, 0, 30, 30,
            135, 0, 0, 30, 0, 30, 30,
            135, 0, 0, 60, 0, 30, 30,
            135, 0, 0, 90, 0, 30, 30,
            135, 0, 0, 120, 0, 30, 30,
            135, 0, 0, 150, 0, 30, 30,
            135, 0, 0, 180, 0, 30, 30,
            139, 0, 0, 0, 0, 30, 30,
            139, 0, 0, 30, 0, 30, 30,
            139, 0, 0, 60, 0, 30, 30,
            139, 0, 0, 90, 0, 30, 30
        };

        // Nine single rows: five 35x35 rows led by 134 stepping 35 along the fourth value, then
        // four 139 rows at offset 2,2. That offset is (35 - 30) / 2 = 2.
        bodyRects = new short[]{
            134, 0, 0, 0, 0, 35, 35,
            134, 0, 0, 35, 0, 35, 35,
            134, 0, 0, 70, 0, 35, 35,
            134, 0, 0, 105, 0, 35, 35,
            134, 0, 0, 140, 0, 35, 35,
            139, 2, 2, 0, 0, 30, 30,
            139, 2, 2, 30, 0, 30, 30,
            139, 2, 2, 60, 0, 30, 30,
            139, 2, 2, 90, 0, 30, 30
        };

        // There are 13 row pairs. Nine pairs put a 30x30 row led by 131 first and a small piece
        // second, and most pieces come from the same source spot, 270,0, with changing offsets.
        // The last four pairs are 139 rows with zero partners and no offset, because these frames
        // are already 30x30.
        partRectsB = new short[]{
            131, 0, 0, 0, 0, 30, 30,
            131, -16, 12, 270, 0, 19, 13,
            131, 0, 0, 30, 0, 30, 30,
            131, -16, 11, 270, 0, 19, 13,
            131, 0, 0, 60, 0, 30, 30,
            131, -16, 9, 270, 0, 19, 13,
            131, 0, 0, 90, 0, 30, 30,
            131, -14, 15, 270, 0, 19, 13,
            131, 0, 0, 120, 0, 30, 30,
            131, -17, 14, 270, 0, 19, 13,
            131, 0, 0, 150, 0, 30, 30,
            131, -16, 13, 270, 0, 19, 13,
            131, 0, 0, 180, 0, 30, 30,
            131, -16, 12, 270, 0, 19, 13,
            131, 0, 0, 210, 0, 30, 30,
            131, -26, 12, 270, 0, 26, 13,
            131, 0, 0, 240, 0, 30, 30,
            131, 11, -16, 270, 14, 14, 16,
            139, 0, 0, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 29 row pairs, and here a second row may be led by either 129 or 130. The first
        // ten main rows are 37x30, stepping 37 along the fourth value from 0 to 333.
        bodyPartData = new short[]{
            129, 0, 0, 0, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 37, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 74, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 111, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 148, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 185, 0, 37, 30,
            130, -5, 13, 8, 29, 5, 4,
            129, 0, 0, 222, 0, 37, 30,
            130, -15, 6, 61, 33, 18, 12,
            129, 0, 0, 259, 0, 37, 30,
            130, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 296, 0, 37, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 0, 0, 333, 0, 37, 30,
            130, 2, 8, 13, 22, 4, 5,
            129, 7, 0, 0, 30, 30, 30,
            130, 37, 19, 20, 34, 14, 7,
            129, 7, 0, 30, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 60, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 90, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 120, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 150, 30, 30, 30,
            130, 26, -4, 34, 42, 4, 4,
            129, 7, 0, 180, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 210, 30, 30, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 240, 30, 30, 30,
            130, 19, -11, 2, 0, 6, 11,
            129, 7, 0, 270, 30, 29, 30,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 0, 60, 30, 30,
            130, 37, 18, 13, 34, 6, 6,
            129, 7, 0, 30, 60, 30, 30,
            129, 37, 0, 60, 60, 30, 30,
            129, 7, 3, 238, 144, 30, 26,
            129, 0, 0, 0, 0, 0, 0,
            129, 3, 13, 269, 143, 34, 27,
            129, 0, 0, 0, 0, 0, 0,
            129, 7, 0, 303, 141, 26, 29,
            129, 19, -11, 2, 0, 6, 11,
            139, 3, 0, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 3, 0, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 3, 0, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 3, 0, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };

        // There are 16 row pairs. The first twelve are 30x30 rows led by 141, stepping 30 from 0
        // to 330, and they pair with zero rows or small pieces taken from around 360..390 on the
        // fourth value. The last four pairs are 139 rows with zero partners and no offset, since
        // these frames are already 30x30.
        bodyFrames2 = new short[]{
            141, 0, 0, 0, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 30, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 60, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 90, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 120, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 150, 0, 30, 30,
            141, -6, 8, 377, 13, 6, 14,
            141, 0, 0, 180, 0, 30, 30,
            141, -3, 16, 385, 16, 3, 9,
            141, 0, 0, 210, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            141, 0, 0, 240, 0, 30, 30,
            141, 13, -13, 379, 0, 13, 13,
            141, 0, 0, 270, 0, 30, 30,
            141, 1, -13, 360, 0, 14, 13,
            141, 0, 0, 300, 0, 30, 30,
            141, -17, 20, 360, 13, 17, 13,
            141, 0, 0, 330, 0, 30, 30,
            141, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 0, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 30, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 60, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0,
            139, 0, 0, 90, 0, 30, 30,
            139, 0, 0, 0, 0, 0, 0
        };
    }
    public byte[] spareBytes;
    // when set, the player takes no damage
    public boolean respawning;
    private Image[] bossImages;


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
        // scrollX 120, firstTileX is -20 and tileCount is ceil(196/50) = 4, giving tiles at -20, 30, 80 and 130.
        int firstTileX = -(this.scrollX % this.imageSize[0]);
        int tileCount = (this.canvasWidth - firstTileX) % this.imageSize[0] == 0 ? (this.canvasWidth - firstTileX) / this.imageSize[0] : (this.canvasWidth - firstTileX) / this.imageSize[0] + 1;
        for (int i = 0; i < tileCount; ++i) {
            // Anchor 20 is TOP | LEFT.
            g.drawImage(this.currentImage, firstTileX + i * this.imageSize[0], this.attrTable[2 * x + 1], 20);
        }
    }


    private void drawScore(Graphics g, int x, int y) {
        // Only the low six digits are shown, zero-padded. For example, 1234567 shows as 234567 and
        // 42 as 000042.
        String scoreText = new StringBuffer().append("").append(this.score % 1000000).toString();
        String padding = "";
        for (int i = 0; i < 6 - scoreText.length(); ++i) {
            padding = new StringBuffer().append("0").append(padding).toString();
        }
        String padded = new StringBuffer().append(padding).append(scoreText).toString();
        byte[] digits = padded.getBytes();
        for (int i = 0; i < digits.length; ++i) {
            // getBytes yields ASCII, so subtracting 48 ('0') gives the digit value.
            int digitValue = digits[i] - 48;
            drawDigit(g, x + 5 * i, y, digitValue);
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


    private void drawLayer(Graphics g, int layerIndex, int passIndex) {
        g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        int viewColumn = this.scrollX / this.cellSize + 1;
        short scanStartIndex = (short)(viewColumn - 3 < 0 ? 0 : this.columnIndex[layerIndex][viewColumn - 3]);
        // Only objects from three columns left of the visible column to one column right of it are
        // visited. The view is clamped at both ends of the column table.
        short scanEndIndex = (short)(viewColumn + 1 >= this.columnIndex[layerIndex].length ? this.columnIndex[layerIndex][viewColumn] : this.columnIndex[layerIndex][viewColumn + 1]);
        short inViewStartIndex = this.columnIndex[layerIndex][viewColumn - 1];
        short inViewEndIndex = this.columnIndex[layerIndex][viewColumn];
        for (int i = scanStartIndex; i < scanEndIndex; ++i) {
            short imageId = this.frameTable[layerIndex][3 * i];
            if (imageId == 124 || imageId == 125 || imageId == 123) {
                imageId = 122;
            }
            if (imageId == 92 || imageId == 94) {
                imageId = 95;
            }
            if (imageId == 111) {
                imageId = 110;
            }
            if (imageId == 72) {
                imageId = 71;
            }
            if (imageId == 69 || imageId == 67) {
                imageId = 68;
            }
            if (imageId == 42 || imageId == 45) {
                imageId = 43;
            }
            if (imageId == 21 || imageId == 22 || imageId == 23) {
                imageId = 20;
            }
            if (imageId == 24) {
                imageId = 25;
            }
            if (imageId == 52) {
                imageId = 53;
            }
            if (imageId == 119) {
                imageId = 118;
            }
            if (imageId == 150) {
                imageId = 151;
            }
            if (imageId == 16) {
                imageId = 14;
            }
            // Remapping runs before this skip, so ids 67 and 69 become 68 and are skipped too.
            if (imageId == 99 || imageId == 100 || imageId >= 9 && imageId <= 12 || imageId == 68) {
                continue;
            }
            // In layer mode 7, layer 3 is drawn in two passes. Pass 0 keeps only ids 10–12 and
            // 122–125; pass 1 keeps the rest.
            if (passIndex == 0 && layerIndex == 3 && this.layerMode == 7 && (imageId < 10 || imageId > 12) && (imageId < 122 || imageId > 125)) continue;
            if (passIndex == 1 && layerIndex == 3 && this.layerMode == 7 && ((imageId >= 10 && imageId <= 12) || (imageId >= 122 && imageId <= 125))) continue;
            // Objects indexed before inViewStartIndex start left of the view; they are drawn only if their right
            // edge, x - scrollX + width, is past 0.
            if (i >= scanStartIndex && i < inViewStartIndex) {
                this.currentImage = this.loadImage(imageId);
                this.frameOffset = this.frameTable[layerIndex][3 * i + 1] - this.scrollX + this.currentImage.getWidth();
                if (this.frameOffset <= 0) continue;
                g.drawImage(this.currentImage, this.frameOffset - this.currentImage.getWidth(), this.frameTable[layerIndex][3 * i + 2], 20);
                continue;
            }
            if (i >= inViewStartIndex && i < inViewEndIndex) {
                this.currentImage = this.loadImage(imageId);
                g.drawImage(this.currentImage, this.frameTable[layerIndex][3 * i + 1] - this.scrollX, this.frameTable[layerIndex][3 * i + 2], 20);
                continue;
            }
            // Objects from inViewEndIndex up to scanEndIndex start right of the view; they are drawn only while x -
            // scrollX is still less than canvasWidth.
            if (i < inViewEndIndex || i >= scanEndIndex) continue;
            this.currentImage = this.loadImage(imageId);
            this.frameOffset = this.frameTable[layerIndex][3 * i + 1] - this.scrollX - this.canvasWidth;
            if (this.frameOffset >= 0) continue;
            g.drawImage(this.currentImage, this.frameOffset + this.canvasWidth, this.frameTable[layerIndex][3 * i + 2], 20);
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
            this.actorCount = 0;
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
                            ++this.actorCount;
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


    private void setupLevel() {
        this.frameOffset = this.frameTable[2].length;
        this.drawOrder = new short[this.frameOffset / 4];
        for (int i = 0; i < this.drawOrder.length; ++i) {
            this.drawOrder[i] = (short)i;
        }
        this.entityOffsets = new int[this.actorCount];
        this.actorStates = new int[this.actorCount];
        this.playingStates = new int[this.actorCount];
        this.actorFacing = new int[this.actorCount];
        this.actorAction = new int[this.actorCount];
        this.frameIndex = new int[this.actorCount];
        this.actorHealth = new int[this.actorCount];
        this.actorData = new int[ACTOR_SLOTS * this.actorCount];
        for (int i = 0; i < this.entityOffsets.length; ++i) {
            this.entityOffsets[i] = -1;
            this.actorStates[i] = 0;
            this.playingStates[i] = 0;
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
                this.actorHealth[b] = this.getMaxHealth(this.frameTable[2][4 * i]);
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
            this.playingStates[0] = 0;
            this.actorFacing[0] = 0;
            this.actorAction[0] = 0;
        }
        for (int i = 1; i < this.actorCount; ++i) {
            this.actorData[ACTOR_SLOTS * i + 5] = 2;
            this.actorData[ACTOR_SLOTS * i + 6] = 2;
            this.actorData[ACTOR_SLOTS * i + 0] = 0;
            this.actorData[ACTOR_SLOTS * i + 1] = this.frameTable[2][this.entityOffsets[0] + 1];
            this.actorData[ACTOR_SLOTS * i + 2] = this.frameTable[2][this.entityOffsets[0] + 2];
            this.actorData[ACTOR_SLOTS * i + 3] = this.pickAttack(this.frameTable[2][this.entityOffsets[i]], false);
            this.actorData[ACTOR_SLOTS * i + 4] = -1;
            // Ids 146–149, 152 and 153 keep their own id in field 4 of actorData before the row's
            // id is overwritten.
            if (this.frameTable[2][this.entityOffsets[i]] >= 146 && this.frameTable[2][this.entityOffsets[i]] <= 149 || this.frameTable[2][this.entityOffsets[i]] == 152 || this.frameTable[2][this.entityOffsets[i]] == 153) {
                this.actorData[ACTOR_SLOTS * i + 4] = this.frameTable[2][this.entityOffsets[i]];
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
            paused = true;
            this.sceneKind = this.storyScene;
            this.sceneStep = 0;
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
        if (this.counters[1] > 0) {
            --this.counters[1];
        }
        if (this.counters[1] == 0) {
            this.counters[0] = 0;
        }
        if (this.counters[3] > 0) {
            --this.counters[3];
        }
        if (this.counters[3] == 0) {
            this.counters[2] = 0;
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
        if (paused) {
            return true;
        }
        if (this.leftHeld == 1) return true;
        if (this.rightHeld == 1) return true;
        if (this.upHeld == 1) return true;
        if (this.downHeld == 1) return true;
        return false;
    }


    public void updatePlayer() {
        // State 1 ends on its last frame only while nothing blocks input.
        if (this.actorStates[0] == 1 && !this.isBlocked() && this.frameIndex[0] + 1 == this.animLengths129[this.actorStates[0]]) {
            this.actorStates[0] = 0;
            this.frameIndex[0] = 0;
        }
        if ((this.playingStates[0] == 2 || this.playingStates[0] == 3 || this.playingStates[0] == 4 || this.playingStates[0] == 5 || this.playingStates[0] == 7 || this.playingStates[0] == 8 || this.playingStates[0] == 9 || this.playingStates[0] == 10 || this.playingStates[0] == 11 || this.playingStates[0] == 12 || this.playingStates[0] == 13 || this.playingStates[0] == 14 || this.playingStates[0] == 15 || this.playingStates[0] == 16 || this.playingStates[0] == 17) && this.frameIndex[0] + 1 == this.animLengths129[this.playingStates[0]]) {
            this.actorStates[0] = 0;
            this.frameIndex[0] = 0;
            if (this.attackDelay > 0) {
                if (this.playingStates[0] == 11 && this.fireHeld == 1) {
                    this.actorStates[0] = 10;
                }
                if (this.playingStates[0] == 10 && this.fireHeld == 1) {
                    this.actorStates[0] = 9;
                }
            }
            // Each use of state 7 spends one charge of the selected ammo kind and plays state 14 +
            // cacheIndex. When that kind is empty, selection moves to the next kind that still has
            // charges; if none is left, it stays put.
            if (this.playingStates[0] == 7 && this.ammo[this.cacheIndex] > 0) {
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
            if (this.playingStates[0] == 16 && this.respawning) {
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
            } else if (this.frameIndex[0] + 1 == this.animLengths129[this.actorStates[0]]) {
                --this.lives;
                this.actorStates[0] = 16;
                this.health = 30;
                this.respawning = true;
                this.respawnTimer = 10;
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
        this.frameIndex[0] = ++this.frameIndex[0] % this.animLengths129[this.actorStates[0]];
        if (this.playingStates[0] != this.actorStates[0]) {
            this.playingStates[0] = this.actorStates[0];
            this.frameIndex[0] = 0;
        }
    }

    /**
     * Working copy that loadSpriteRect overwrites on every call. The copy loop runs to its length,
     * so every boxTypeN table must be at least that long.
     */
    public byte[] scratchBox;


   /**
    * Fills rect with the box for the entry's type, placed at the entry's x/y and flipped
    * horizontally when mirror is 1. A type with no case leaves scratchBox as the previous call
    * left it. The box is copied before flipping so that mirroring never changes the shared
    * boxTypeN table.
    */
   private int[] loadSpriteRect(int offset, int mirror, int[] rect) {
      switch(this.frameTable[2][offset]) {
      case 5:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.idleBox[idx];
         }
         break;
      case 6:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.walkBox[idx];
         }
         break;
      case 14:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.jumpBox[idx];
         }
         break;
      case 15:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.kickBox[idx];
         }
         break;
      case 16:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.punchBox[idx];
         }
         break;
      case 17:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.crouchBox[idx];
         }
         break;
      case 34:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.dashBox[idx];
         }
         break;
      case 37:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.guardBox[idx];
         }
         break;
      case 38:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.throwBox[idx];
         }
         break;
      case 39:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.tauntBox[idx];
         }
         break;
      case 58:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.bossBox[idx];
         }
         break;
      case 59:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.knifeBox[idx];
         }
         break;
      case 60:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.runnerBox[idx];
         }
         break;
      case 77:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.giantBox[idx];
         }
         break;
      case 78:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.dogBox[idx];
         }
         break;
      case 79:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.birdBox[idx];
         }
         break;
      case 87:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.thugBox[idx];
         }
         break;
      case 89:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.barrelBox[idx];
         }
         break;
      case 98:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.crateBox[idx];
         }
         break;
      case 108:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.bikerBox[idx];
         }
         break;
      case 116:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.brawlerBox[idx];
         }
         break;
      case 118:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.fencerBox[idx];
         }
         break;
      case 129:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.archerBox[idx];
         }
         break;
      case 131:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.lancerBox[idx];
         }
         break;
      case 132:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.monkBox[idx];
         }
         break;
      case 133:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.ninjaBox[idx];
         }
         break;
      case 134:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.sumoBox[idx];
         }
         break;
      case 135:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.rogueBox[idx];
         }
         break;
      case 136:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.sentryBox[idx];
         }
         break;
      case 137:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.captainBox[idx];
         }
         break;
      case 138:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.chiefBox[idx];
         }
         break;
      case 141:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.scoutBox[idx];
         }
         break;
      case 146:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.dartBox[idx];
         }
         break;
      case 147:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.pelletBox[idx];
         }
         break;
      case 148:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.shardBox[idx];
         }
         break;
      case 149:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.sparkBox[idx];
         }
         break;
      case 150:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.flameBox[idx];
         }
         break;
      case 151:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.smokeBox[idx];
         }
         break;
      case 152:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.stoneBox[idx];
         }
         break;
      case 153:
         for(int idx = 0; idx < this.scratchBox.length; ++idx) {
            this.scratchBox[idx] = this.coinBox[idx];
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
      rect[0] = this.frameTable[2][offset + 1] + this.scratchBox[0];
      rect[1] = this.frameTable[2][offset + 2] + this.scratchBox[1];
      rect[2] = this.frameTable[2][offset + 1] + this.scratchBox[2];
      rect[3] = this.frameTable[2][offset + 2] + this.scratchBox[3];
      return rect;
   }


   /**
    * Returns the bottom edge of the entry, which is its y plus index 3 of its box. Types with no
    * case return 0. For example, y=40 with a box bottom of 16 gives 56.
    */
   private int getBottomEdge(int offset) {
      int bottom;
      switch(this.frameTable[2][offset]) {
      case 5:
         bottom = this.frameTable[2][offset + 2] + this.idleBox[3];
         break;
      case 6:
         bottom = this.frameTable[2][offset + 2] + this.walkBox[3];
         break;
      case 14:
         bottom = this.frameTable[2][offset + 2] + this.jumpBox[3];
         break;
      case 15:
         bottom = this.frameTable[2][offset + 2] + this.kickBox[3];
         break;
      case 16:
         bottom = this.frameTable[2][offset + 2] + this.punchBox[3];
         break;
      case 17:
         bottom = this.frameTable[2][offset + 2] + this.crouchBox[3];
         break;
      case 34:
         bottom = this.frameTable[2][offset + 2] + this.dashBox[3];
         break;
      case 37:
         bottom = this.frameTable[2][offset + 2] + this.guardBox[3];
         break;
      case 38:
         bottom = this.frameTable[2][offset + 2] + this.throwBox[3];
         break;
      case 39:
         bottom = this.frameTable[2][offset + 2] + this.tauntBox[3];
         break;
      case 58:
         bottom = this.frameTable[2][offset + 2] + this.bossBox[3];
         break;
      case 59:
         bottom = this.frameTable[2][offset + 2] + this.knifeBox[3];
         break;
      case 60:
         bottom = this.frameTable[2][offset + 2] + this.runnerBox[3];
         break;
      case 77:
         bottom = this.frameTable[2][offset + 2] + this.giantBox[3];
         break;
      case 78:
         bottom = this.frameTable[2][offset + 2] + this.dogBox[3];
         break;
      case 79:
         bottom = this.frameTable[2][offset + 2] + this.birdBox[3];
         break;
      case 87:
         bottom = this.frameTable[2][offset + 2] + this.thugBox[3];
         break;
      case 89:
         bottom = this.frameTable[2][offset + 2] + this.barrelBox[3];
         break;
      case 98:
         bottom = this.frameTable[2][offset + 2] + this.crateBox[3];
         break;
      case 108:
         bottom = this.frameTable[2][offset + 2] + this.bikerBox[3];
         break;
      case 116:
         bottom = this.frameTable[2][offset + 2] + this.brawlerBox[3];
         break;
      case 118:
         bottom = this.frameTable[2][offset + 2] + this.fencerBox[3];
         break;
      case 129:
         bottom = this.frameTable[2][offset + 2] + this.archerBox[3];
         break;
      case 131:
         bottom = this.frameTable[2][offset + 2] + this.lancerBox[3];
         break;
      case 132:
         bottom = this.frameTable[2][offset + 2] + this.monkBox[3];
         break;
      case 133:
         bottom = this.frameTable[2][offset + 2] + this.ninjaBox[3];
         break;
      case 134:
         bottom = this.frameTable[2][offset + 2] + this.sumoBox[3];
         break;
      case 135:
         bottom = this.frameTable[2][offset + 2] + this.rogueBox[3];
         break;
      case 136:
         bottom = this.frameTable[2][offset + 2] + this.sentryBox[3];
         break;
      case 137:
         bottom = this.frameTable[2][offset + 2] + this.captainBox[3];
         break;
      case 138:
         bottom = this.frameTable[2][offset + 2] + this.chiefBox[3];
         break;
      case 141:
         bottom = this.frameTable[2][offset + 2] + this.scoutBox[3];
         break;
      case 146:
         bottom = this.frameTable[2][offset + 2] + this.dartBox[3];
         break;
      case 147:
         bottom = this.frameTable[2][offset + 2] + this.pelletBox[3];
         break;
      case 148:
         bottom = this.frameTable[2][offset + 2] + this.shardBox[3];
         break;
      case 149:
         bottom = this.frameTable[2][offset + 2] + this.sparkBox[3];
         break;
      case 150:
         bottom = this.frameTable[2][offset + 2] + this.flameBox[3];
         break;
      case 151:
         bottom = this.frameTable[2][offset + 2] + this.smokeBox[3];
         break;
      case 152:
         bottom = this.frameTable[2][offset + 2] + this.stoneBox[3];
         break;
      case 153:
         bottom = this.frameTable[2][offset + 2] + this.coinBox[3];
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
    * Places a box of size boundsSize[0] by boundsSize[1] at the entry's x/y. boundsSize is a
    * field, so a type with no case reuses the last selected table. rect comes back unchanged only
    * while no table has ever been selected.
    */
   private int[] computeSpriteBounds(int offset, int[] rect) {
      switch(this.frameTable[2][offset]) {
      case 129:
         this.boundsSize = this.playerSize;
         break;
      case 131:
         this.boundsSize = this.size131;
         break;
      case 132:
         this.boundsSize = this.size132;
         break;
      case 133:
         this.boundsSize = this.size133;
         break;
      case 134:
         this.boundsSize = this.size134;
         break;
      case 135:
         this.boundsSize = this.size135;
         break;
      case 136:
         this.boundsSize = this.size136;
         break;
      case 137:
         this.boundsSize = this.size137;
         break;
      case 138:
         this.boundsSize = this.size138;
         break;
      case 141:
         this.boundsSize = this.size141;
         break;
      case 146:
      case 147:
      case 148:
      case 149:
         this.boundsSize = this.magicSize;
         break;
      case 150:
      case 151:
         this.boundsSize = this.containerSize;
         break;
      case 152:
         this.boundsSize = this.size152;
         break;
      case 153:
         this.boundsSize = this.size153;
      }

      if(this.boundsSize == null) {
         return rect;
      } else {
         rect[0] = this.frameTable[2][offset + 1];
         rect[1] = this.frameTable[2][offset + 2];
         rect[2] = rect[0] + this.boundsSize[0];
         rect[3] = rect[1] + this.boundsSize[1];
         // For type 129 while actor 0 has actorStates 12, the box moves by flagData[frameIndex[0]].
         // Top and bottom get the same shift, so the height stays the same. For example, top 30,
         // bottom 46 and shift -4 give 26 and 42.
         if(this.frameTable[2][offset] == 129 && this.actorStates[0] == 12) {
            byte yShift = this.flagData[this.frameIndex[0]];
            rect[1] += yShift;
            rect[3] += yShift;
         }

         return rect;
      }
   }


   /**
    * Updates each actor from index 1 upward. Actor 0 is never dispatched here and only gates the
    * whole pass. Nothing runs while respawning is set or actor 0 has actorStates 6, 2 or 5.
    */
   public void updateActorAi() {
      if(!this.respawning) {
         if(this.actorStates[0] != 6 && this.actorStates[0] != 2 && this.actorStates[0] != 5) {
            // One array is allocated per pass and reused by every actor's bounds computation.
            int[] bounds = new int[4];

            for(int actor = 1; actor < this.entityOffsets.length; ++actor) {
               // Negative type codes and actorStates values 2 to 6 are skipped before any bounds are
               // computed.
               if(this.frameTable[2][this.entityOffsets[actor]] >= 0 && this.actorStates[actor] != 2 && this.actorStates[actor] != 3 && this.actorStates[actor] != 4 && this.actorStates[actor] != 5 && this.actorStates[actor] != 6) {
                  bounds = this.computeSpriteBounds(this.entityOffsets[actor], bounds);
                  // Only actors whose bounds pass the overlaps test against the area of width
                  // scrollLimits[1] and screen height are considered further.
                  if(overlaps(0, 0, this.scrollLimits[1], this.screenHeight, bounds[0], bounds[1], bounds[2], bounds[3])) {
                     // too far ahead of the view: reset instead of updating
                     if(bounds[0] - this.scrollX >= 2 * this.screenWidth) {
                        this.actorStates[actor] = 0;
                        this.actorFacing[actor] = 1;
                        this.actorAction[actor] = 1;
                     } else {
                        // Types 129 and 146 to 153 get bounds above but have no per-actor update
                        // here.
                        switch(this.frameTable[2][this.entityOffsets[actor]]) {
                        case 131:
                           this.updateAi131(actor);
                           break;
                        case 132:
                           this.updateAi132(actor);
                           break;
                        case 133:
                           this.updateAi133(actor);
                           break;
                        case 134:
                           this.updateAi134(actor);
                           break;
                        case 135:
                           this.updateAi135(actor);
                           break;
                        case 136:
                           this.updateAi136(actor);
                           break;
                        case 137:
                           this.updateAi137(actor);
                           break;
                        case 138:
                           this.updateAi138(actor);
                           break;
                        case 141:
                           this.updateAi141(actor);
                        }
                     }
                  }
               }
            }

         }
      }
   }

    // A screen rectangle: the loading bar's place and size.
    static class Rect {
        int x, y, width, height;

        Rect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
