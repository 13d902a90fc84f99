/*
 * Downloads lesson content from Parse and stores it in Realm. Lessons come first, then their
 * blocks and exercises in batches of lesson numbers, then one Realm transaction writes all three.
 * Both public entry points clear the shared lists, query the LessonsProd class and chain bolts
 * tasks, so each stage starts only after the previous one succeeded. The result handlers append
 * into the instance lists, and later stages read those lists rather than task results.
 * updateSilently writes without UI feedback, while updateWithProgress reports progress, success
 * and failure to the attached view.
 */
package unnamed;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * All update state lives in instance fields, which each update clears at its start.
 */
public class LessonUpdater extends Presenter<ChatInputListener> {

    /**
     * Number of lessons per block or exercise query. It is static and mutable, so changing it
     * affects every instance. It must be positive: otherwise a batch adds no lessons, offset never
     * advances and the batching loop does not end.
     */
    public static int batchSize = 10;
    /**
     * Lessons accepted for writing. handleLessonsResult fills it, and the same list is the result
     * of the lessons task.
     */
    List<Lesson> lessons = new ArrayList<>();
    List<ExerciseProgress> exercises = new ArrayList<>();
    List<BlockEntity> blocks = new ArrayList<>();
    /**
     * Scratch list of lesson numbers for the batch being queried, cleared before each batch.
     */
    List<Integer> lessonNumbers = new ArrayList<>();
    /**
     * Batching cursor and length of the current batch, shared by every batching pass; each pass
     * resets offset to 0.
     */
    int offset = 0, count = 0;

    /**
     * Runs the full fetch pipeline without touching the view; replaceExisting is handed to
     * isLessonOutdated, and the final write happens only when realm is non-null.
     */
    public void updateSilently (final io.realm.Realm realm, final boolean replaceExisting) {
        // Clearing first means data left from an earlier run is not written again.
        lessons.clear();
        blocks.clear();
        exercises.clear();
        lessonNumbers.clear();

        // Only records with an edition above zero are fetched, and setLimit caps each query at
        // 1000 results.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("LessonsProd");
        query.whereGreaterThan("edition", 0);
        query.setLimit(1000);

        // Each onSuccessTask stage runs only if the previous task succeeded. A failure or
        // cancellation skips the rest, including the Realm write, and this method attaches no
        // failure handler.
        fetchLessons(query, realm, replaceExisting)
                .onSuccessTask(new Continuation<List<Lesson>, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<List<Lesson>> tTask) {
                        offset = 0;
                        ArrayList<Task<Void>> tasks = new ArrayList<>();
                        while (offset < lessons.size()){
                            lessonNumbers.clear();
                            count = 0;
                            Logger.log("lessonnCounter", "" + offset + " ; " + lessons.size());
                            // The end index is offset plus batchSize, clipped to lessons.size()
                            // for the last batch. With 23 lessons and batchSize 10, offset 0 gives
                            // end 10 and offset 10 gives 20. Offset 20 gives 23, because 23 - 10 =
                            // 13 is below 20.
                            for (int i = offset; i < (lessons.size() - batchSize < offset ? lessons.size() : offset + batchSize); i++) {
                                Logger.log("UpdateeLes", "" + lessons.get(i).getLessonNumber());
                                lessonNumbers.add(lessons.get(i).getLessonNumber());
                                count++;
                                Logger.log("lessonnCounterI", "" + i);
                            }
                            // count equals the batch length, so offset lands on the first lesson
                            // not yet queued.
                            offset += count;
                            Logger.log("lessonnCounter2", "" + offset + " ; " + lessons.size());

                            Logger.log("lessonnBlockLessonsToUpdate", lessonNumbers.toString());

                            ParseQuery<ParseObject> query = ParseQuery.getQuery("LessonBlocksProd");
                            query.whereContainedIn("lessonNumber", lessonNumbers);
                            query.whereGreaterThan("edition", 0);
                            query.setLimit(1000);
                            // The batch queries all run in the background at once, and their
                            // handler appends into the blocks list.
                            tasks.add(fetchLessonBlocks(query));
                        }
                        // whenAll completes once every batch query has finished and is faulted if
                        // any of them failed, which stops the chain.
                        return Task.whenAll(tasks);
                    }
                })
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> res) {
                        // Same batching as the block stage, repeated for exercises only after all
                        // block queries are done.
                        offset = 0;
                        ArrayList<Task<Void>> tasks = new ArrayList<>();
                        while (offset < lessons.size()) {
                            lessonNumbers.clear();
                            count = 0;
                            Logger.log("lessonnCounter", "" + offset + " ; " + lessons.size());
                            for (int i = offset; i < (lessons.size() - batchSize < offset ? lessons.size() : offset + batchSize); i++) {
                                Logger.log("UpdateeLes", "" + lessons.get(i).getLessonNumber());
                                lessonNumbers.add(lessons.get(i).getLessonNumber());
                                count++;
                            }
                            offset += count;
                            Logger.log("lessonnCounter2", "" + offset + " ; " + lessons.size());

                            ParseQuery<ParseObject> query = ParseQuery.getQuery("ExercisesProd");
                            query.whereContainedIn("lessonNumber", lessonNumbers);
                            query.whereGreaterThan("edition", 0);
                            query.setLimit(1000);
                            tasks.add(fetchExercises(query));
                        }
                        return Task.whenAll(tasks);
                    }
                })
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> tTask) {
                        Logger.log("updatee", "succeeded! " + lessons.size() + " ; " + blocks.size() + " ; " + exercises.size());
                        // All three lists are written in one transaction; insertOrUpdate adds new
                        // objects or updates ones already stored.
                        if (realm != null) {
                            realm.executeTransaction(txRealm -> {
                                txRealm.insertOrUpdate(blocks);
                                txRealm.insertOrUpdate(exercises);
                                txRealm.insertOrUpdate(lessons);

                                Logger.log("updatee", "success!");
                            });
                            // The content-updated flag is set only after the transaction returns.
                            AppSettings.setContentUpdated();
                        }
                        return null;
                    }
                });
    }

    /**
     * Each fetched record passes through isLessonOutdated, and only accepted ones are converted
     * and appended to lessons. A query error fails the completion, which skips every later stage.
     */
    private void handleLessonsResult (io.realm.Realm realm, final boolean replaceExisting, final TaskCompletionSource<List<Lesson>> completion, List<ParseObject> objects, ParseException e) {
        if(e == null) {
            Logger.log("lessonnLessonOnUpdate", "" + objects.size());

            // Stays null when the query found nothing; later stages then see an empty lessons list
            // and queue no queries.
            List<Lesson> result = null;
            if(objects != null && objects.size() > 0){
                for (ParseObject object : objects) {
                    Logger.log("UpdateeLesInfoParse", "id: " + object.getObjectId()
                            + " ; number: " + object.getInt("lessonNumber")
                            + " ; ed: " + object.getInt("edition")
                    );
                    if(isLessonOutdated(object, realm, replaceExisting))
                        lessons.add(toLesson(object));
                }
                // The result is the shared list itself, not a copy.
                result = lessons;
            }
            completion.setResult(result);
        } else {
            completion.setError(e);
        }
    }

    /**
     * Adapts the callback-based findInBackground into a bolts task: the handler later completes
     * the source, and the task is returned at once.
     */
    private Task<Void> fetchLessonBlocks (ParseQuery<ParseObject> query) {
        final TaskCompletionSource completion = new TaskCompletionSource<>();
        query.findInBackground((objects, e) -> handleBlocksResult(completion, objects, e));
        return (Task<Void>)completion.getTask();
    }

    /**
     * Appends every fetched block without filtering and completes with a null result, or fails
     * with the query error.
     */
    private void handleBlocksResult (final TaskCompletionSource<Void> completion, List<ParseObject> objects, ParseException e) {
        if(e == null) {
            Logger.log("lessonnBlockOnUpdate", "" + objects.size());
            for (ParseObject object : objects) {
                blocks.add(toBlock(object));
            }
            completion.setResult(null);
        } else {
            completion.setError(e);
        }
    }

    /**
     * Same adapter as fetchLessonBlocks, routing results to handleExercisesResult.
     */
    private Task<Void> fetchExercises (ParseQuery<ParseObject> query) {
        final TaskCompletionSource completion = new TaskCompletionSource<>();
        query.findInBackground((objects, e) -> handleExercisesResult(completion, objects, e));
        return (Task<Void>)completion.getTask();
    }

    /**
     * Like handleBlocksResult, but converts each record with toExercise into the exercises list.
     */
    private void handleExercisesResult(final TaskCompletionSource<Void> completion, List<ParseObject> objects, ParseException e) {
        if(e == null) {
            Logger.log("lessonnExercisesOnUpdate", "" + objects.size());
            for (ParseObject object : objects) {
                exercises.add(toExercise(object));
            }
            completion.setResult(null);
        } else {
            completion.setError(e);
        }
    }

    /**
     * The returned task completes when handleLessonsResult sets its result or error.
     */
    private Task<List<Lesson>> fetchLessons (ParseQuery<ParseObject> query, io.realm.Realm realm, boolean replaceExisting) {
        final TaskCompletionSource completion = new TaskCompletionSource<>();
        query.findInBackground((objects, e) -> handleLessonsResult(realm, replaceExisting, completion, objects, e));
        return (Task<List<Lesson>>)completion.getTask();
    }

    /**
     * Same pipeline as updateSilently, with the view kept informed. userTriggered selects the
     * message texts and is also passed as replaceExisting to the lesson filter. A non-user update
     * also sends an analytics event first.
     */
    public void updateWithProgress (io.realm.Realm realm, boolean userTriggered) {
        if(!userTriggered) {
            AnalyticsEvents.trackVasyaFullUpdate();
        }

        // Progress is shown before the lessons query starts.
        getView().showProgress(VsApp.getAppContext().getString(userTriggered ? R.string.fl_update_started : R.string.modal_update_started));

        lessons.clear();
        blocks.clear();
        exercises.clear();
        lessonNumbers.clear();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("LessonsProd");
        query.whereGreaterThan("edition", 0);
        query.setLimit(1000);

        // queueLessonBlocks and queueExercises do the same batching as the inline stages of
        // updateSilently.
        fetchLessons(query, realm, userTriggered)
                .onSuccessTask(b -> queueLessonBlocks(b))
                .onSuccessTask(b -> queueExercises(b))
                .onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> tTask) {
                Logger.log("updatee", "succeeded! " + lessons.size() + " ; " + blocks.size() + " ; " + exercises.size());
                if (realm != null) {
                    realm.executeTransaction(txRealm -> {
                        txRealm.insertOrUpdate(blocks);
                        txRealm.insertOrUpdate(exercises);
                        txRealm.insertOrUpdate(lessons);

                        Logger.log("updatee", "success!");
                    });
                    // A non-user update always gets the modal success text. A user update gets the
                    // success text when at least one lesson was accepted, and the no-new-content
                    // text otherwise.
                    getView().showResult(!userTriggered ? VsApp.getAppContext().getString(R.string.modal_updated_success) : lessons.size() > 0 ? VsApp.getAppContext().getString(R.string.fl_updated_success) : VsApp.getAppContext().getString(R.string.fl_updated_no_new));
                    AppSettings.setContentUpdated();
                }
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> tTask) {
                if(tTask.isFaulted()) {
                    getView().showResult(userTriggered ? VsApp.getAppContext().getString(R.string.fl_updated_failure) : VsApp.getAppContext().getString(R.string.modal_updated_failure));
                }
                return null;
            }
        });
    }

    /**
     * Splits lessons into batches of batchSize lesson numbers and starts one ExercisesProd query
     * per batch; the returned task completes when all of them have.
     */
    private Task<Void> queueExercises(Task<Void> b) {
        offset = 0;
        ArrayList<Task<Void>> tasks = new ArrayList<>();
        while (offset < lessons.size()) {
            lessonNumbers.clear();
            count = 0;
            Logger.log("lessonnCounter", "" + offset);
            for (int i = offset; i < (lessons.size() - batchSize < offset ? lessons.size() : offset + batchSize); i++) {
                Logger.log("UpdateeLes", "" + lessons.get(i).getLessonNumber());
                lessonNumbers.add(lessons.get(i).getLessonNumber());
                count++;
            }
            offset += count;
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ExercisesProd");
            query.whereContainedIn("lessonNumber", lessonNumbers);
            query.whereGreaterThan("edition", 0);
            query.setLimit(1000);
            tasks.add(fetchExercises(query));
        }
        return Task.whenAll(tasks);
    }

    /**
     * Block counterpart of queueExercises, querying LessonBlocksProd; the parameter is not read.
     */
    private Task<Void> queueLessonBlocks(Task b) {
        offset = 0;
        ArrayList<Task<Void>> tasks = new ArrayList<>();
        while (offset < lessons.size()){
            lessonNumbers.clear();
            count = 0;
            Logger.log("lessonnCounter", "" + offset);
            for (int i = offset; i < (lessons.size() - batchSize < offset ? lessons.size() : offset + batchSize); i++) {
                Logger.log("UpdateeLes", "" + lessons.get(i).getLessonNumber());
                lessonNumbers.add(lessons.get(i).getLessonNumber());
                count++;
            }
            offset += count;

            ParseQuery<ParseObject> query = ParseQuery.getQuery("LessonBlocksProd");
            query.whereContainedIn("lessonNumber", lessonNumbers);
            query.whereGreaterThan("edition", 0);
            query.setLimit(1000);
            tasks.add(fetchLessonBlocks(query));
        }

        return Task.whenAll(tasks);
    }

    /**
     * Decides whether a fetched lesson record should be stored, by scanning all lessons already in
     * Realm in result order.
     */
    static boolean isLessonOutdated(ParseObject parseObject, io.realm.Realm realm, boolean replaceExisting) {
        io.realm.RealmResults<Lesson> o = realm.where(Lesson.class).findAll();
        boolean allowAllAnyLessons = AppSettings.hasAllLessons();
        for (Lesson l : o) {
            // Without the all-lessons setting, any stored lesson numbered above 40 that has no
            // block named by BlockParser.formatStartMarker for its number makes the method accept
            // the record at once, whatever the record's number. This check runs per stored lesson
            // before the number match, so it can fire before the matching lesson is reached.
            if(!allowAllAnyLessons && l.getLessonNumber() > 40) {
                RealmQuery<BlockEntity> query = realm.where(BlockEntity.class);
                query.equalTo("blockName", BlockParser.formatStartMarker(l.getLessonNumber()));
                if(query.findFirst() == null) {
                    return true;
                }
            }

            // The first stored lesson with the same number decides alone.
            if(l.getLessonNumber() == parseObject.getInt("lessonNumber")){
                Logger.log(l.getLessonNumber() + "UpdateeLesInfo", "new: " + parseObject.getInt("edition") + "; old: " + l.getEdition());
                // A stored edition of 3 with a remote edition of 4 gives true. The same pair with
                // replaceExisting true gives false, as does a remote edition of 3.
                return (!replaceExisting && parseObject.getInt("edition") > l.getEdition());
            }
        }

        // A lesson not yet stored is accepted when its edition is positive, which the query's
        // edition filter already ensures.
        return parseObject.getInt("edition") > 0;
    }

    /**
     * Maps a block record field by field onto the BlockEntity constructor, using the Parse object
     * id as the entity id; the argument order must match that constructor.
     */
    BlockEntity toBlock(ParseObject parseObject) {
        return new BlockEntity(
                parseObject.getObjectId(),
                parseObject.getString("lessonId"),
                parseObject.getString("courseId"),
                parseObject.getString("textBlock"),
                parseObject.getString("blockName"),
                parseObject.getString("nextLeftBlock"),
                parseObject.getString("nextRightBlock"),
                parseObject.getString("nextLeftButtonName"),
                parseObject.getString("nextRightButtonName"),
                parseObject.getString("specialSignal"),
                parseObject.getString("textToCheck"),
                parseObject.getString("blockType"),
                parseObject.getInt("lessonNumber"),
                parseObject.getInt("blockNumber"),
                parseObject.getInt("edition")
        );
    }

    /**
     * Maps an exercise record. Apart from edition, the arguments after points are fixed literals
     * and are not read from the record.
     */
    ExerciseProgress toExercise(ParseObject parseObject) {
        return new ExerciseProgress(
                parseObject.getObjectId(),
                parseObject.getString("courseId"),
                parseObject.getString("question"),
                parseObject.getString("answers"),
                parseObject.getString("rightAnswer"),
                parseObject.getString("wrongReaction"),
                parseObject.getString("audioOutput"),
                parseObject.getString("imageName"),
                parseObject.getString("exerciseType"),
                parseObject.getString("soundFile"),
                parseObject.getInt("lessonNumber"),
                parseObject.getInt("points"),
                1, 1, 1,
                parseObject.getInt("edition"),
                1.0f
        );
    }

    /**
     * Maps a lesson record, including its cumulative word and construct counts.
     */
    Lesson toLesson(ParseObject parseObject) {
        return new Lesson(
                parseObject.getObjectId(),
                parseObject.getString("lessonName"),
                parseObject.getString("lessonDescription"),
                parseObject.getString("courseId"),
                parseObject.getInt("lessonNumber"),
                parseObject.getInt("lessonPoints"),
                parseObject.getInt("edition"),
                parseObject.getInt("lessonNumberWordsCum"),
                parseObject.getInt("lessonNumberConstructsCum")
        );
    }

}
