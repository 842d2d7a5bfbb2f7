import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that builds every sprite, timing and hit table as instance fields, then
 * starts the game thread. Each instance gets its own copy of every table.
 */
public class SpriteCanvas extends FullCanvas
{
    Game game;
    GameThread engine;
    Display display;
    Image endingImage;
    Image demoImage;
    int frameCounter2 = 0;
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
    public short[] hpTable = new short[] {66, 110};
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
    private short[][] frameTable = null;
    private short[] attackData = null;
    private short[][] pairFrames = null;
    private short[] bounds = new short[5];
    public int scrollX2 = 8;
    public int scrollStep = 0;
    private byte cellSize = 0;
    private byte layerMode = 0;
    private short[] spriteTable = null;
    public short baseIndex = 0;
    /**
     * slotData below is sized from this value while the field initializers run in textual order.
     * It must stay declared above slotData; if it were declared after, it would still be 0 there
     * and slotData would get length 0.
     */
    public short slotCount = 30;
    /**
     * Seven shorts per slot, so 7 * 30 = 210 entries. The length is fixed here, and assigning
     * slotCount later does not resize this array.
     */
    public short[] slotData = new short[7 * slotCount];
    protected int frameOffset;
    protected Image currentImage;
    private int[] imageSize = new int[2];
    private int[] origin = new int[2];
    private int currentRound;
    private int scrollX;
    private short[] clipRect = new short[2];
    private int[] entityOffsets;
    private int[] alphaTable;
    private int[] actorStates;
    private int[] actorFacing;
    private int[] actorAction;
    private int[] frameIndex;
    private int[] actorHealth;
    public int[] actorData;
    public byte[] jumpVelocities = new byte[] {18, 17};
    public byte[] bandData = new byte[] {10, 10};
    public byte[] edgeData = new byte[] {12, 14};
    public byte[] capData = new byte[] {10, 10};
    /**
     * 127 is the largest value a byte holds. A larger literal in any byte[] table here needs a
     * cast and then wraps to a negative number.
     */
    public byte[] frameStep = new byte[] {0, 0, 0, 0, 0, 0, 1, 127, 1, 127};
    public byte[] animEndB = new byte[] {1, 1, 1, 1, 1, 1, 4};
    public byte[] costTable = new byte[] {3, 13, 7, 18, 8, 4, 0, 0, 0, 0};
    public byte[] bodyIndex = new byte[] {0, -3, -5, 0, 0, 0, 0, 0, 0, 0};
    public byte[] damageTable = new byte[] {0, 10, 20, 22, 25};
    public byte[] spriteWidths = new byte[] {37, 30};
    public short[] bodyPartData = null;
    /**
     * Laid out as 7-short records, like most short tables in this class. These 28 values make 4
     * records, each starting with 130. Values like 130 and 304 exceed the byte range, which is why
     * these tables are short[] rather than byte[].
     */
    public short[] headPartData = new short[] {130, 0, 0, 0, 0, 0, 0, 130, 19, -23, 0, 0, 12, 23, 130, 2, -17, 34, 0, 45, 33, 130, 8, -23, 79, 0, 32, 45};
    public short[] armPartData = new short[] {129, -12, 6, 304, 147, 19, 23, 129, -7, -13, 88, 134, 32, 36, 129, 37, -15, 0, 127, 46, 43, 129, 37, -8, 46, 134, 41, 36};
    public short[] crouchFrames = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 14, -13, 90, 60, 52, 37, 129, 14, -13, 143, 60, 47, 30};
    public short[] countTable = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 19, 12, 299, 30, 63, 11, 129, 24, 12, 299, 41, 49, 11, 129, 0, 0, 0, 0, 0, 0};
    public short[] dashFrames = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 161, 7, -32, 0, 2, 53, 60, 161, 32, -21, 53, 12, 28, 51, 161, 35, -3, 80, 30, 25, 33};
    /**
     * 112 values, so 16 records of 7. Records that are zero apart from their leading 129 sit
     * between the filled ones, and the record count stays a multiple of 7.
     */
    public short[] priceTable = new short[] {129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0, 129, -2, 21, 333, 147, 37, 8, 129, -17, 18, 148, 154, 88, 4, 129, 0, 21, 329, 155, 41, 8, 129, -42, 18, 124, 158, 112, 4, 129, 0, 22, 335, 163, 35, 7, 129, 0, 18, 167, 162, 70, 4, 129, 0, 0, 0, 0, 0, 0, 129, 23, 19, 187, 166, 47, 3, 129, 0, 0, 0, 0, 0, 0, 129, 0, 0, 0, 0, 0, 0};
    public short[] bagPartData = new short[] {129, 0, 0, 0, 0, 0, 0, 129, -6, 23, 0, 90, 62, 11, 129, -12, 15, 0, 101, 69, 12, 129, -11, 23, 0, 113, 73, 11, 129, -6, 12, 73, 100, 69, 20, 129, -9, 20, 73, 120, 65, 14, 129, -10, 10, 142, 91, 74, 20, 129, -11, 19, 142, 111, 73, 15, 129, -17, 5, 216, 93, 73, 23, 129, -14, 7, 215, 116, 82, 27, 129, -10, 10, 142, 91, 74, 20, 129, -11, 19, 142, 111, 73, 15, 129, -6, 12, 73, 100, 69, 20, 129, -9, 20, 73, 120, 65, 14, 129, -10, 10, 142, 91, 74, 20, 129, -11, 19, 142, 111, 73, 15, 129, -17, 5, 216, 93, 73, 23, 129, -14, 7, 215, 116, 82, 27};
    public short[] damageTable2 = new short[] {129, 2, 19, 161, 127, 12, 13, 129, 3, 23, 173, 128, 24, 12, 129, 5, 26, 161, 144, 38, 9, 129, 27, 21, 199, 138, 17, 15};
    public short[] dropRects = new short[] {129, 22, -18, 354, 127, 9, 14, 129, 23, -20, 363, 125, 7, 17};
    public short[] blockFrames = new short[] {144, 0, 0, 0, 0, 0, 0, 144, 18, 25, 5, 6, 15, 5, 144, 16, 25, 3, 0, 19, 6, 144, 12, 25, 0, 15, 27, 6};
    public byte[] flagData = new byte[] {0, -20, -25, 0, 0, 0};
    public byte[] spriteOffsetY = new byte[] {0, 6, 8, 0, 0, 0};
    public byte[] animData = new byte[] {3, 2, 1, 3, 3, 3};
    public short[] rectTable = new short[] {160, 15, 17, 0, 0, 21, 15, 160, 15, 17, 21, 0, 21, 15, 160, 0, 0, 0, 0, 0, 0};
    public short[] curveTable = new short[] {157, 29, 7, 0, 0, 16, 16};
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
    public byte[] frameCountTable = new byte[] {4, 2, 2, 24, 7, 10, 4, 4, 8, 4, 4, 4, 6, 4, 5, 7, 9, 4, 2};
    public byte[] collisionBoxes = new byte[] {39, -20, 54, 20, 37, 17, 72, 22, 44, -13, 78, 26, 37, -10, 67, 24, 48, 17, 69, 23, -23, 5, 72, 42};
    public byte[] cmdData = new byte[] {0, 9};
    public byte[] argData = new byte[] {30, 30};
    public short[] frameRecords = null;
    public short[] endTable = new short[] {131, 30, 19, 285, 27, 4, 3};
    public short[] riseFrames = new short[] {144, 3, 24, 0, 15, 27, 6};
    public short[] landFrames = new short[] {160, 5, 17, 0, 0, 21, 15, 160, 5, 17, 21, 0, 21, 15};
    public short[] groupTable = new short[] {157, -4, 6, 0, 0, 16, 16};
    public short[] bodyFrames = new short[] {129, 14, -60, 154, 134, 1, 19, 129, 13, -38, 155, 128, 3, 25, 129, 13, -16, 158, 142, 3, 11, 129, 10, -15, 134, 141, 9, 10, 129, 9, -16, 143, 140, 11, 13};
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
    /**
     * The same 16 bytes as arcBounds3, as a separate array. It is made of 4-byte records, and the
     * first record is all zero.
     */
    public byte[] arcBounds2 = new byte[] {0, 0, 0, 0, -12, 6, 54, 14, -20, 2, 71, 12, -35, -4, 101, 11};
    /**
     * colorTable, arcColors2, strokeColors, arcColorPair and glowColors hold these same two values
     * in separate arrays.
     */
    public int[] arcColors3 = new int[] {10288119, 13041663};
    public byte[] actionTable = new byte[] {0, 1, 2, 1, 4, 5, 6, 3, 3, 3, 3, 3, 3, 3, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 3, 3, 8, 8, 8, 8, 8, 8, 8, 8, 16, 17, 18, 19, 7, 7};
    public byte[] tileMap = new byte[] {4, 3, 4, 4, 24, 10, 4, 2};
    public byte[] stepOffsets = new byte[] {0, 4, 8, 12, 16, 20};
    public byte[] anchorSizes = new byte[] {35, 35};
    public short[] partRects = null;
    public short[] ceilingFrames = new short[] {144, 4, 31, 0, 15, 27, 6};
    public short[] lowerRects = new short[] {155, 32, 4, 0, 0, 8, 29, 155, 29, -1, 8, 0, 18, 23, 155, -9, -6, 26, 0, 33, 40, 155, -44, -4, 59, 0, 44, 39, 155, -46, 20, 59, 39, 46, 15, 155, -46, 22, 59, 54, 46, 13, 155, -46, 27, 59, 67, 46, 8};
    public short[] itemPos = new short[] {155, 0, 0, 0, 0, 0, 0, 155, 0, 0, 0, 0, 0, 0, 155, -19, 20, 0, 113, 93, 7, 155, -15, 20, 0, 120, 80, 6, 155, -16, 20, 0, 126, 66, 5, 155, 0, 0, 0, 0, 0, 0};
    public short[] sideRects = new short[] {155, 0, 0, 0, 0, 0, 0, 155, -7, -1, 0, 42, 55, 36, 155, 5, 0, 0, 78, 28, 35, 155, -7, -1, 0, 42, 55, 36, 155, 5, 0, 0, 78, 33, 35, 155, -7, -1, 0, 42, 55, 36, 155, 5, 0, 0, 78, 33, 35, 155, 15, 0, 34, 77, 35, 35, 155, 15, 15, 70, 76, 31, 20, 155, 15, 27, 70, 96, 27, 9, 155, 0, 0, 0, 0, 0, 0};
    public byte[] stateFrameMap = new byte[] {0, 1, 2, 1, 3, 16, 17, 18, 19, 19, 19, 19, 19, 19, 19, 19, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 19, 19, 67, 67, 67, 67, 67, 67, 67, 67, 80, 81, 82, 83, 32, 33, 32,
            33, 33, 33, 33, 33, 35, 66, 66, 66, 66, 66, 66, 35, 35, 35, 35, 51, 64, 65, 65, 65, 65, 65};
    public byte[] frameLengths = new byte[] {4, 4, 4, 4, 24, 10, 4, 2, 6, 10, 7};
    public byte[] attackBoxes = new byte[] {-11, 20, 22, 26, 5, 0, 32, 35, -46, 20, 0, 35};
    public short[] iconRect = new short[] {157, -4, 11, 0, 0, 16, 16};
    public byte[] hitSparkIds = new byte[] {0, 16, 17};
    public byte[] altBgmIds = new byte[] {35, 35};
    public short[] bonusFrames2 = null;
    public short[] colTable = new short[] {133, 0, -8, 595, 0, 35, 8, 133, 0, -8, 595, 8, 35, 8};
    public short[] flipFrames = new short[] {133, 0, 0, 0, 0, 35, 25, 156, 11, 25, 0, 174, 15, 9, 156, 0, 0, 0, 0, 0, 0, 133, 0, 0, 0, 0,
            35, 25, 156, 11, 25, 15, 174, 47, 9, 156, 0, 0, 0, 0, 0, 0, 133, 0, 0, 0, 0, 35, 25, 156, 11, 25, 15,
            174, 47, 9, 156, 26, 20, 62, 168, 39, 14, 133, 0, 0, 0, 0, 35, 25, 156, 11, 25, 15, 174, 43, 9, 156, 27,
            26, 104, 175, 27, 8};
    public byte[] actionFrameMap = new byte[] {0, 1, 2, 1, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 32, 33, 34, 35, 0, 0, 0, 0, 13, 14, 15, 16, 16, 15, 14, 13, 6, 8, 8, 8,
            11, 12, 6, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10, 9, 10};
    public byte[] actionFrameLengths = new byte[] {4, 2, 4, 4, 24, 5, 4, 4, 4, 4, 4, 21};
    public byte[] attackBox = new byte[] {-30, 20, 9, 34};
    public byte[] offsets = new byte[] {-27, -4, 38, 30};
    public short[] bonusFrames = new short[] {157, 16, 7, 0, 0, 16, 16};
    public short[] hopFrames = new short[] {13, -19, 131, 0, 8, 8, 7, -37, 150, 0, 23, 23, 7, -47, 150, 25, 23, 23};
    public short[] fadeBounds = new short[] {0, 0, 0, 0, 28, 123, 0, 0, 28, 0, 49, 163, 0, 97, 77, 0, 49, 81, 0, 84, 82, 85, 93, 79};
    public short[] hudIcons = new short[] {152, 55, 19, 10, 152, 65, 19, 10};
    public int anchorSlot = 0;
    public byte[] hitCounts = new byte[] {0, 7};
    public byte[] armFrames = new byte[] {30, 30};
    public short[] cachedFrames = null;
    public short[] baseFrames = new short[] {144, 7, 30, 6, 11, 13, 4, 144, 7, 30, 5, 6, 15, 5, 144, 5, 31, 3, 0, 19, 6};
    public short[] airFrames = new short[] {160, 4, 24, 0, 0, 21, 15, 160, 4, 24, 21, 0, 21, 15};
    public short[] barFrames = new short[] {140, 15, 7, 0, 0, 30, 8, 140, 12, 7, 3, 0, 27, 8, 140, 7, 7, 1, 0, 29, 8};
    public byte[] childOffsets = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 5, 30, 21, 0, 9, 30, 13, 0, 12, 30, 6, 0, 9, 30, 13, 0, 10, 30, 9, 0, 13, 30, 4, 0, 14, 30, 2, 0, 14, 30, 2, 0, 14, 30, 2, 0};
    public int[] arcColors = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcBounds3 = new byte[] {0, 0, 0, 0, -12, 6, 54, 14, -20, 2, 71, 12, -35, -4, 101, 11};
    public int[] colorTable = new int[] {10288119, 13041663};
    public byte[] moveFrameMap = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 6, 6, 6, 6, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 6, 6, 6, 16, 17, 18, 19, 3, 4, 5};
    public byte[] cycleLengths = new byte[] {4, 4, 4, 4, 24, 5, 4, 3};
    public short[] counterFrames = new short[] {157, 17, 1, 0, 0, 16, 16};
    public byte[] attackOffsets2 = new byte[] {15, 7, 0, 0, 30, 8, 12, 7, 3, 0, 27, 8, 7, 7, 1, 0, 29, 8};
    public byte[] effectIds = new byte[] {0, 5};
    public byte[] boxSize = new byte[] {35, 35};
    public short[] bodyRects = null;
    public short[] groundFrames = new short[] {144, 10, 45, 6, 11, 13, 4, 144, 11, 44, 5, 6, 15, 5, 144, 9, 44, 3, 0, 19, 6};
    public short[] altRects = new short[] {160, 9, 34, 0, 0, 21, 15, 160, 9, 34, 21, 0, 21, 15};
    public short[] deathFrames = new short[] {142, 0, 0, 0, 0, 0, 0, 142, 0, 0, 0, 0, 0, 0, 142, -15, 26, 23, 0, 16, 13, 142, -38, 27, 2, 14,
            37, 20, 142, -38, 25, 1, 34, 37, 22, 142, -38, 27, 2, 14, 37, 20, 142, -38, 25, 1, 34, 37, 22, 142, 0,
            0, 0, 0, 0, 0};
    public short[] tailRects = new short[] {129, 16, -60, 154, 134, 1, 19, 129, 15, -38, 155, 128, 3, 25, 129, 15, -16, 158, 142, 3, 11, 129, 12, -15, 134, 141, 9, 10, 129, 11, -16, 143, 140, 11, 13};
    public byte[] arcOffsets = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 7, 40, 21, 0, 11, 40, 13, 0, 14, 40, 6, 0, 11, 40, 13, 0, 12, 40, 9, 0, 15, 40, 4, 0, 16, 40, 2, 0, 16, 40, 2, 0, 16, 40, 2, 0};
    public int[] arcTints = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcRects2 = new byte[] {0, 0, 0, 0, -10, 6, 54, 14, -18, 2, 71, 12, -33, -4, 101, 11};
    public int[] arcColors2 = new int[] {10288119, 13041663};
    public byte[] walkFrameMap = new byte[] {0, 1, 2, 1, 0, 1, 2, 1, 4, 4, 4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 16, 17, 18, 19, 0, 1, 3, 3, 3, 3, 3, 1};
    public byte[] animTimes = new byte[] {4, 4, 4, 4, 24, 5, 4, 8};
    public short[] bodyAltRects = new short[] {157, -2, 8, 0, 0, 16, 16};
    public byte[] rateTable = new byte[] {60, 40};
    /**
     * This holds one element, so its length is 1, not 0.
     */
    public byte[] emptyBytes = {0};
    public byte[] baseOffset = new byte[] {30, 30};
    public short[] loadedRects = null;
    public short[] standFrames = new short[] {144, 1, 19, 0, 15, 27, 6};
    public byte[] poseFrameMap = new byte[] {0, 0, 0, 0, 0, 1, 2, 3, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 2, 2, 2, 0, 7, 8, 9, 4, 5, 6};
    public byte[] poseFrameLengths = new byte[] {4, 4, 1, 4, 24, 1, 3, 3};
    public byte[] hitRect = new byte[] {9, 7, 23, 23};
    public byte[] baseIndexTable = new byte[] {0, 4, 8, 12, 16, 17};
    public byte[] boundsSize = new byte[] {35, 35};
    public short[] ambientFrames = null;
    public short[] shadowFrames = new short[] {144, 5, 32, 0, 15, 27, 6};
    public short[] swingRects = new short[] {145, 0, 0, 0, 0, 0, 0, 145, 9, -18, 28, 15, 27, 17, 145, -18, -17, 56, 10, 18, 40};
    public short[] strikeRects = new short[] {145, 0, 0, 0, 0, 0, 0, 145, 28, -7, 50, 8, 6, 7, 145, -21, 4, 0, 32, 56, 18, 145, -10, -13, 0, 0, 26, 30};
    public short[] markerRect = new short[] {157, -5, 3, 0, 0, 16, 16};
    public byte[] childCoords = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 7, 35, 21, 0, 11, 35, 13, 0, 14, 35, 6, 0, 11, 35, 13, 0, 12, 35, 9, 0, 15, 35, 4, 0, 16, 35, 2, 0, 16, 35, 2, 0, 16, 35, 2, 0};
    public int[] lineColors = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcBounds = new byte[] {0, 0, 0, 0, -10, 6, 54, 14, -18, 2, 71, 12, -33, -4, 101, 11};
    public int[] strokeColors = new int[] {10288119, 13041663};
    public byte[] emoteCodes = new byte[] {0, 1, 2, 1, 0, 3, 16, 17, 32, 32, 32, 32, 32, 32, 32, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 32, 64, 64, 64, 64, 64, 64, 64, 64, 80, 81, 82, 83, 18, 19, 19, 19,
            19, 19, 33, 34, 35, 48, 49, 50, 51};
    public byte[] delayTimes = new byte[] {4, 4, 4, 4, 24, 10, 4, 6, 3, 4};
    public byte[] emoteRates = new byte[] {60, 50};
    public byte[] hitBoxes = new byte[] {-17, 21, 16, 12, -14, 18, 14, 20, -22, 11, 22, 11};
    public byte modeFlag = 1;
    public byte[] phaseOffsets = new byte[] {0, 5, 10, 15, 19, 20};
    public byte[] anchorOffset = new byte[] {50, 50};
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
    public short[] blockFrameData = new short[] {138, 0, 0, 0, 0, 0, 0, 154, -7, -6, 0, 0, 57, 56, 138, -7, 10, 207, 229, 39, 40};
    public byte[] liftOffsets = new byte[] {0, 0, -5, -8, -10, -8, 0};
    public byte[] liftFrames = new byte[] {0, 0, 0, 1, 2, 1, 0};
    public short[] bossPartFrames = new short[] {138, 0, 0, 200, 50, 50, 50, 138, -20, 28, 136, 209, 20, 20, 138, -16, 37, 87, 323, 66, 12, 138,
            0, 0, 200, 100, 50, 50, 138, -20, 28, 156, 208, 20, 20, 138, -16, 37, 87, 311, 66, 12, 138, 0, 0, 150,
            50, 50, 50, 138, -20, 28, 116, 200, 20, 20, 138, -16, 37, 87, 335, 66, 12};
    public short[] bossTailRects = new short[] {129, 24, -60, 154, 134, 1, 19, 129, 23, -38, 155, 128, 3, 25, 129, 23, -16, 158, 142, 3, 11, 129, 20, -15, 134, 141, 9, 10, 129, 19, -16, 143, 140, 11, 13};
    public byte[] arcRects = new byte[] {0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 15, 50, 21, 0, 19, 50, 13, 0, 22, 50, 6, 0, 19, 50, 13, 0, 20, 50, 9, 0, 23, 50, 4, 0, 24, 50, 2, 0, 24, 50, 2, 0, 24, 50, 2, 0};
    public int[] arcStrokeColors = new int[] {-2138771473, -2137195529, -2134441985};
    public byte[] arcFrames = new byte[] {0, 0, 0, 0, -2, 6, 54, 14, -10, 2, 71, 12, -25, -4, 101, 11};
    public int[] arcColorPair = new int[] {10288119, 13041663};
    public byte[] dizzyCodes = new byte[] {0, 1, 2, 1, 0, 3, 16, 17, 18, 18, 18, 18, 18, 18, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 18, 18, 64, 64, 64, 64, 64, 64, 64, 64, 80, 81, 82, 83, 19, 19, 19, 19,
            19, 19, 19, 32, 33, 33, 34, 35, 49, 49, 49, 49, 49, 48, 50, 4, 4, 4, 4, 51, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] dizzyTimes = new byte[] {4, 4, 4, 4, 24, 10, 4, 7, 3, 7, 7, 9};
    public short[] bossIconRect = new short[] {158, -7, 4, 0, 0, 30, 30};
    public byte[] attackOffsets = new byte[] {0, 19, 23, 42, -7, 22, 23, 50, -20, 23, 65, 53};
    public short[] buffer = new short[16];
    public short[] bulletSize = new short[] {211, 210, 26, 21};
    /**
     * Six entries, stepping by 8 from -24 to 16.
     */
    public byte[] bounceOffsets = new byte[] {-24, -16, -8, 0, 8, 16};
    /**
     * Thirteen entries, stepping by 3 from -18 to 18. Index 6 is the 0 in the middle.
     */
    public byte[] bounceSteps = new byte[] {-18, -15, -12, -9, -6, -3, 0, 3, 6, 9, 12, 15, 18};
    public short[] shadowRect = new short[] {1, 0, 5, 6, 15, 5};
    public short[] bossStepRects = new short[] {11, 240, 36, 26, 50, 233, 48, 34, 98, 237, 50, 30, 148, 238, 51, 30, 98, 237, 50, 30, 148, 238,
            51, 30, 98, 237, 50, 30, 148, 238, 51, 30};
    public byte[] bossEffectIds = new byte[] {0, 12};
    public byte[] shakeRates = new byte[] {30, 30};
    public short[] bodyFrames2 = null;
    public short[] lastShadowFrames = new short[] {144, 2, 26, 0, 15, 27, 6};
    public short[] altBounds = new short[] {160, 5, 17, 0, 0, 21, 15, 160, 5, 17, 21, 0, 21, 15};
    public short[] badgeBounds = new short[] {157, -11, 5, 0, 0, 16, 16};
    public short[] lastBodyFrames = new short[] {143, 0, 0, 0, 0, 0, 0, 143, 13, -10, 0, 0, 27, 19, 143, -19, -14, 0, 19, 27, 35};
    public byte[] lastFrameMap = new byte[] {0, 1, 2, 1, 3, 4, 5, 6, 7, 7, 7, 7, 7, 7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 11, 11, 11, 11, 11, 11, 11, 11, 16, 17, 18, 19, 8, 9, 10};
    public byte[] endLengths = new byte[] {4, 4, 4, 4, 24, 10, 4, 3};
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
        this.pickupBox = new byte[] {2, 12, 20, 25};
        this.bodyBox = new byte[] {13, 20, 28, 33, 30};
        this.bodyOffsets = new byte[] {3, 32, 30, 42};
        this.spawnDelays = new byte[] {60, 40};
        this.dodgeBox = new byte[] {60, 40};
        this.score = 1987654;
        this.lives = 9;
        this.health = 30;
        this.cacheSize = 1;
        this.ammo = new int[] {0, 1, 2, 0};
        this.cacheIndex = 2;
        this.damage = 0;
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
        this.holdFlag = false;
        this.chargeTimer = 0;
        this.bossImages = new Image[3];
        this.currentLevel = -1;
        this.dialogCount = 1;
        this.pendingCount = 0;
        this.active = true;
        this.inputBuffer = new byte[5];
        this.activeBuffer = null;
        this.activeIndex = -1;
        this.busy = false;
        this.selection = 0;
        this.speed = 1;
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

}
