package unnamed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One chat block as copied from the Parse class LessonBlocksProd, keyed by its Parse object id
 * and looked up by blockName. The getters give the block in the order BlockParser.parse takes
 * it: text, block type, name, the left target and the right target with their button captions,
 * the lesson number, the special signal and the text an INPUTTEXT answer is checked against.
 */
public class BlockEntity extends RealmObject {
    /**
     * The Parse object id of the block. Realm keeps at most one row per primary key.
     */
    @PrimaryKey
    private String blockId;
    private String lessonId;
    private String courseId;
    private String textBlock;
    /**
     * The name that other blocks' nextLeftBlock and nextRightBlock refer to.
     */
    private String blockName;
    /**
     * The block the left button leads to. Its caption is nextLeftButtonName.
     */
    private String nextLeftBlock;
    /**
     * The block the right button leads to. Its caption is nextRightButtonName.
     */
    private String nextRightBlock;
    private String nextLeftButtonName;
    private String nextRightButtonName;
    private String specialSignal;
    private String textToCheck;
    private String blockType;
    private int lessonNumber;
    private int blockNumber;
    private int edition;

    /**
     * Realm needs this public no-argument constructor to build the rows it reads.
     */
    public BlockEntity() {
    }

    /**
     * Arguments follow the field order. Twelve of them are Strings, so passing two of them in the
     * wrong order still compiles.
     */
    public BlockEntity(String blockId, String lessonId, String courseId, String textBlock, String blockName,
                       String nextLeftBlock, String nextRightBlock, String nextLeftButtonName,
                       String nextRightButtonName, String specialSignal, String textToCheck, String blockType,
                       int lessonNumber, int blockNumber, int edition) {
        this.blockId = blockId;
        this.lessonId = lessonId;
        this.courseId = courseId;
        this.textBlock = textBlock;
        this.blockName = blockName;
        this.nextLeftBlock = nextLeftBlock;
        this.nextRightBlock = nextRightBlock;
        this.nextLeftButtonName = nextLeftButtonName;
        this.nextRightButtonName = nextRightButtonName;
        this.specialSignal = specialSignal;
        this.textToCheck = textToCheck;
        this.blockType = blockType;
        this.lessonNumber = lessonNumber;
        this.blockNumber = blockNumber;
        this.edition = edition;
    }

    public String getBlockName() {
        return blockName;
    }

    public String getTextBlock() {
        return textBlock;
    }

    public String getBlockType() {
        return blockType;
    }

    public String getNextLeftBlock() {
        return nextLeftBlock;
    }

    public String getNextRightBlock() {
        return nextRightBlock;
    }

    public String getNextLeftButtonName() {
        return nextLeftButtonName;
    }

    public String getNextRightButtonName() {
        return nextRightButtonName;
    }

    public int getLessonNumber() {
        return lessonNumber;
    }

    public String getSpecialSignal() {
        return specialSignal;
    }

    public String getTextToCheck() {
        return textToCheck;
    }
}
