import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * FullCanvas, from the Nokia UI API, draws over the whole display with no soft-key command area,
 * so any on-screen labels have to be drawn by this class.
 */
public class SpriteCanvas extends FullCanvas {
   /**
    * Allocated once at 10240 bytes when the canvas is built; any data written into it has to fit
    * in that size.
    */
   byte[] frameBuffer = new byte[10240];
   /**
    * Both sizes are read once while the object is built and are never refreshed here, so a later
    * change in canvas size is not reflected in these two fields.
    */
   int screenWidth = getWidth();
   int screenHeight = getHeight();
   int blinkTick = 0;
   private DataInputStream dataInput;
   /**
    * Starts as an empty string rather than null, so it can be measured or concatenated before any
    * text is assigned.
    */
   private String currentText = "";
   private String[] resourceNames;
   private int[] intTable;
   private short[] resourceSizes;
   private int readCount;
   protected int screenState = -3;
   protected int nextStage = -1;
   protected int mode = 0;
   protected int frameCount = 0;
   protected int moveSpeed = 4;
   protected int barStep = 0;
   protected int stage = 0;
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
   int flashTimer = 0;
   int dialogStep = 0;
   int healthMax = 6;
   Image imgBackground;
   Image imgFont;
   Image imgHero;
   Image imgEnemy;
   Image endingImage;
   Image demoImage;
   Image imgMagic;
   Image imgEffects;
   Image imgLogo;
   Image arrowImage;
   Image imgSkill;
   Image bannerImage;
   Image imgBoss;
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
    * slotNames and slotValues both hold five entries. If one is resized and the other is not, an
    * index shared between them runs past the end of the shorter array.
    */
   String[] slotNames = new String[5];
   int[] slotValues = new int[5];
   int difficulty = 1;
   /**
    * Fixed at 21 pixels and not derived from fontHeight, so choosing a larger font does not add
    * space between rows.
    */
   int rowHeight = 21;
   int keyPressed = 0;
   int keyHeld = 0;
   int frameCounter = 0;
   int animCounter = 0;
   public boolean dead = false;
   protected boolean gameLost = false;
   protected boolean inMenu = false;
   protected boolean inFight = false;
   protected boolean showDialog = false;
   protected boolean active3 = true;
   protected boolean moving = false;
   protected boolean gameOver = false;
   /**
    * The constants ask for a monospace face (32), bold style (1) and small size (8). The device
    * may return its closest match, so measure text with fontHeight and not with a fixed pixel
    * count.
    */
   Font font = Font.getFont(32, 1, 8);
   /**
    * Field initializers run in the order they are written, so this must stay below font; moving it
    * above would read a null font and throw while the canvas is being built.
    */
   int fontHeight = font.getHeight();
   private Random random = new Random();
   boolean ready = false;
   public int soundVolume = 0;
   public boolean active2 = false;
   public boolean textShown = false;
   public boolean dialogVisible = false;
   public String keyHelpText = "\u65b9\u5411\u952e\u63a7\u5236\u4e3b\u89d2\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8;\n\u63095\u952e\u653b\u51fb;\n\u63091\u952e\u5de6\u8df3\u780d;\n\u63093\u952e\u53f3\u8df3\u780d;\n\u53cc\u51fb4\u952e\u5f80\u5de6\u51b2\u523a;\n\u53cc\u51fb6\u952e\u5f80\u53f3\u51b2\u523a;\n\u63097\u952e\u5207\u6362\u9b54\u6cd5;\n\u63099\u952e\u4f7f\u7528\u9b54\u6cd5;";
   /**
    * Starts out null, unlike the other string fields, so readers must check it before taking its
    * length or indexing it.
    */
   public String[] codeNames = null;
   /**
    * The 22 values rise steadily from 0 to 89. Being bytes, no entry can go above 127 without
    * wrapping to a negative number.
    */
   public byte[] frameTable2 = {0, 4, 12, 14, 18, 29, 33, 36, 37, 42, 53, 55, 61, 63, 65, 69, 71, 73, 81, 83, 85, 89};
   /**
    * Several entries are -1, so any value read from this table has to be checked for a negative
    * before it is used as an array index.
    */
   public byte[] animTable = {0, -1, 2, 4, -1, 5, 7, -1, 8, 10, -1, 11, 13, -1, 14, 16, -1, 17, -1, -1, 19};
   public byte stageIndex = 0;
   public byte animSpeed = 0;
   public byte animLoop = 0;
   public byte dirIndex = -1;
   public byte stepIndex = 0;
   public byte blinkState = 0;
   public int[] pairBuffer = new int[2];
   public byte modeEnter = 0;
   public byte modeRun = 1;
   public byte initialState = 2;
   /**
    * These blank finals have no initializer, so every constructor must assign each of them exactly
    * once before it finishes, or the class does not compile.
    */
   public final byte ANIM_IDLE;
   public final byte ANIM_WALK;
   public final byte ANIM_JUMP;
   public final byte ANIM_ATTACK;
   public final byte ANIM_HURT;
   public final byte ANIM_FALL;
   public final byte ANIM_LAND;
   public final byte ANIM_DASH;
   public final byte ANIM_GUARD;
   public final byte ANIM_CROUCH;
   public final byte ANIM_BLOCK;
   public final byte ANIM_SPECIAL;
   public final byte ANIM_THROW;
   public final byte ANIM_KNOCKDOWN;
   public final byte ANIM_RISE;
   public final byte ANIM_TAUNT;
   public final byte ANIM_WIN;
   public final byte ANIM_LOSE;
   public final byte ANIM_DEAD;
   public final byte FACING_LEFT;
   public final byte FACING_RIGHT;
   public final byte FACING_UP;
   public final byte FACING_DOWN;
   public short[] layoutData;
   private Image[] fighterImages;
   private Image[] effectImages;
   private short[] enemyTable;
   private short[][] frameData;
   private short[] attackData;
   private short[][] rowTable;
   private short[] bounds;
   public int scrollX2;
   public int scrollStep;
   private byte cellSize;
   private byte layerMode;
   private short[] spriteTable;
   public short baseIndex;
   public short slotCount;
   public short[] slotData;
   protected int frameIndex;
   protected Image currentImage;
   private int[] imageSize;
   private int[] origin;
   private int currentRound;
   private int offsetX;
   private short[] clipRect;
   private int[] frameOffsets;
   private int[] alphaTable;
   private int[] partType;
   private int[] drawMode;
   private int[] actorAction;
   private int[] partIndex;
   private int[] actorHealth;
   public int[] actorData;
   public byte[] jumpVelocities;
   public byte[] bandData;
   public byte[] edgeData;
   public byte[] capData;
   public byte[] frameStep;
   public byte[] animEndB;
   public byte[] costTable;
   public byte[] partOffsets;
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
   public short[] dataD;
   public short[] blockFrames;
   public byte[] flagData;
   public byte[] spriteOffsetY;
   public byte[] animData;
   public short[] rectTable;
   public short[] curveTable;
   public short[] animRects;
   public byte[] codeData;
   public byte[] animIndexMap;
   public byte[] frameCountTable;
   public byte[] collisionBoxes;
   public byte[] stepTable;
   public byte[] anchorB;
   public short[] partRectsB;
   public short[] extraRectsB;
   public short[] partRectsA;
   public short[] altRects;
   public short[] extraRectsA;
   public short[] overlayRects;
   public byte[] arcPoints;
   public int[] arcColorIndices;
   public byte[] arcBounds;
   public int[] arcColors3;
   public byte[] actionTable;
   public byte[] tileMap;
   public byte[] indexMap;
   public byte[] anchorA;
   public short[] partRectsC;
   public short[] primaryRects;
   public short[] lowerRects;
   public short[] upperRects;
   public short[] sideRects;
   public byte[] rawA;
   public byte[] frameLengths;
   public byte[] attackBoxes;
   public short[] topRects;
   public byte[] hitSparkIds;
   public byte[] altBgmIds;
   public short[] bonusFrames2;
   public short[] colTable;
   public short[] flipFrames;
   public byte[] rawJ;
   public byte[] rawK;
   public byte[] attackBox;
   public byte[] offsets;
   public short[] bonusFrames;
   public short[] hopFrames;
   public short[] fadeBounds;
   public short[] hudIcons;
   public int anchorSlot;
   public byte[] hitBoxFrames;
   public byte[] attackBox2;
   public short[] frameRecordsCp;
   public short[] baseFrames;
   public short[] airFrames;
   public short[] barFrames;
   public byte[] childOffsets;
   public int[] arcIndexTable;
   public byte[] arcBounds3;
   public int[] colorTable;
   public byte[] extraC;
   public byte[] cycleLengths;
   public short[] counterFrames;
   public byte[] attackOffsets2;
   public byte[] extraF;
   public byte[] boxSize;
   public short[] bodyRects;
   public short[] extraShortC;
   public short[] altRectsB;
   public short[] deathFrames;
   public short[] tailRects;
   public byte[] extraH;
   public int[] extraIntC;
   public byte[] arcRects2;
   public int[] arcColors2;
   public byte[] extraJ;
   public byte[] animTimes;
   public short[] bodyAltRects;
   public byte[] frameCache;
   public byte[] emptyBytes;
   public byte[] baseOffset;
   public short[] extraShortH;
   public short[] extraShortI;
   public byte[] extraO;
   public byte[] extraP;
   public byte[] extraQ;
   public byte[] baseIndexTable;
   public byte[] boundsSize;
   public short[] ambientFrames;
   public short[] extraShortK;
   public short[] extraShortL;
   public short[] extraShortM;
   public short[] extraShortN;
   public byte[] linePoints;
   public int[] lineColors;
   public byte[] arcBoxes;
   public int[] strokeColors;
   public byte[] emoteCodes;
   public byte[] delayTimes;
   public byte[] emoteRates;
   public byte[] extraY;
   public byte extraByteA;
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
   public byte[] columnIndex;
   public short[] extraShortT;
   public short[] extraShortU;
   public byte[] arcRects;
   public int[] arcStrokeColors;
   public byte[] arcFrames;
   public int[] arcColorPair;
   public byte[] dizzyCodes;
   public byte[] dizzyTimes;
   public short[] extraShortV;
   public byte[] attackOffsets;
   public short[] buffer;
   public short[] bulletSize;
   public byte[] bounceOffsets;
   public byte[] bounceSteps;
   public short[] extraShortY;
   public short[] extraShortZ;
   public byte[] extraAL;
   public byte[] bodyBounds;
   public short[] bodyFrames2;
   public short[] extraShortAB;
   public short[] altBounds;
   public short[] badgeBounds;
   public short[] extraShortAE;
   public byte[] extraAN;
   public byte[] endLengths;
   private int[] extraIntA;
   public byte[] extraByteB;
   public byte[] extraByteC;
   public byte[] extraBX;
   public byte[] extraByteF;
   public byte[] extraByteG;
   public byte[] extraByteH;
   public byte[] extraByteI;
   public byte[] extraByteJ;
   public byte[] extraByteK;
   public byte[] extraByteL;
   public byte[] extraByteM;
   public byte[] extraByteN;
   public byte[] extraByteO;
   public byte[] extraByteP;
   public byte[] extraByteQ;
   public byte[] extraByteR;
   public byte[] extraByteS;
   public byte[] extraByteT;
   public byte[] extraByteU;
   public byte[] extraBH;
   public byte[] extraByteV;
   public byte[] extraByteW;
   public byte[] extraBK;
   public byte[] extraByteX;
   public byte[] extraBM;
   public byte[] extraBN;
   public byte[] extraBO;
   public byte[] extraByteY;
   public byte[] extraByteZ;
   public byte[] extraByteAA;
   public byte[] extraByteAB;
   public byte[] extraBP;
   public byte[] extraBQ;
   public byte[] extraByteAC;
   public byte[] extraByteAD;
   public byte[] extraByteAE;
   public byte[] extraByteAF;
   public byte[] extraByteAG;
   public byte[] extraByteAH;
   public byte[] extraByteAI;
   public byte[] extraBZ;
   public byte[] extraCA;
   public byte[] extraCB;
   public byte[] extraCC;
   public byte[] extraCD;
   /**
    * A static final int with a constant value is inlined into the classes that read it when they
    * are compiled, so changing it requires recompiling those classes as well.
    */
   private static final int MAX_LEVEL_COUNT = 30;
   protected int score;
   private int lives;
   private int health;
   private int cacheSize;
   private int[] ammo;
   private int cacheIndex;
   private int damage;
   private int attackDelay;
   public byte[] extraByteAJ;
   public int[] extraIntK;
   public byte[] extraCJ;
   public int[] extraIntL;
   public byte[] extraCK;
   public boolean specialFlag;
   public byte chargeTimer;
   private Image[] extraImages;
   public int currentLevel;
   public int dialogCount;
   private int pendingCount;
   private boolean active;
   public byte[] extraAS2;
   public byte[] activeBuffer;
   public byte activeIndex;
   /**
    * Static, so the flag is shared by every instance and keeps its value while the class stays
    * loaded; a newly built canvas starts with whatever the last one left here, not with false.
    */
   public static boolean paused = false;
   public boolean extraFlagC;
   public byte extraByteD;
   public byte extraByteE;
}
