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
    @PrimaryKey
    private String blockId;
    private String lessonId;
    private String courseId;
    private String textBlock;
    private String blockName;
    private String nextLeftBlock;
    private String nextRightBlock;
    private String nextLeftButtonName;
    private String nextRightButtonName;
    private String specialSignal;
    private String textToCheck;
    private String blockType;
    private int lessonNumber;
    private int blockNumber;
    private int edition;

    public BlockEntity() {
    }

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

    public String getText0() {
        return textBlock;
    }

    public String getText1() {
        return blockType;
    }

    public String getText2() {
        return nextLeftBlock;
    }

    public String getText3() {
        return nextRightBlock;
    }

    public String getText4() {
        return nextLeftButtonName;
    }

    public String getText5() {
        return nextRightButtonName;
    }

    public int getText6() {
        return lessonNumber;
    }

    public String getText7() {
        return specialSignal;
    }

    public String getText8() {
        return textToCheck;
    }
}
