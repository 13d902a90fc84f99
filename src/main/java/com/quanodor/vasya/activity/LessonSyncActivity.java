/*
 * Re-downloads lesson content from Parse, writes it into Realm and then moves on to the main or
 * onboarding screen. runUpdate chains bolts tasks: it fetches lessons, then blocks in batches of
 * lesson numbers, then exercises in the same batches, then runs one asynchronous Realm
 * transaction. Query results reach the storeX methods through the public onXFetched entry points.
 * Those methods append to the three shared list fields and complete the waiting task source. Every
 * outcome, success or failure, ends in goToMainScreen.
 */
package com.quanodor.vasya.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanodor.vasya.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.BlockEntity;
import unnamed.ExerciseProgress;
import unnamed.Lesson;
import unnamed.LessonUpdater;
import unnamed.Logger;

/**
 * Base activity providing methods for lesson update.
 */
public abstract class LessonSyncActivity extends AppCompatActivity {

    /**
     * The three lists collect converted rows across all queries; runUpdate replaces them with
     * empty lists before fetching.
     */
    List<Lesson> lessons;
    List<ExerciseProgress> exercises;
    List<BlockEntity> blocks;
    /**
     * Loop cursors shared by both batching stages; each stage resets processedLessons to 0 before
     * it walks the lessons again.
     */
    int processedLessons = 0;
    int batchCount = 0;

    protected void goToMainScreen() {
        // Opens VsMainActivity when onboarding is complete and OnboardingActivity otherwise.
        // finish removes this screen, so Back does not return to it.
        startActivity(AppSettings.isOnboardingCompleted() ? new Intent(this, VsMainActivity.class) : new Intent(this, OnboardingActivity.class));
        finish();
    }

    /**
     * Turns the callback-based findInBackground into a bolts Task, which completes when
     * storeBlocks sets a result or an error on s.
     */
    private Task<Void> fetchBlocks(ParseQuery<ParseObject> query) {
        final TaskCompletionSource<Void> s = new TaskCompletionSource<>();
        query.findInBackground(new BlocksFindCallback(this, s));
        return s.getTask();
    }


    private Task<Void> fetchExercises(ParseQuery<ParseObject> query) {
        final TaskCompletionSource<Void> s = new TaskCompletionSource<>();
        query.findInBackground(new ExercisesFindCallback(this, s));
        return s.getTask();
    }

    private Task<List<Lesson>> fetchLessons(ParseQuery<ParseObject> query) {
        final TaskCompletionSource<List<Lesson>> s = new TaskCompletionSource<>();
        query.findInBackground(new LessonsFindCallback(this, s));
        return s.getTask();
    }

    /**
     * On success it appends every converted block and resolves with null. On an error it faults
     * the task, which makes Task.whenAll in runUpdate fault too. When e is null, parseBlocks must
     * be non-null because size is read.
     */
    private void storeBlocks(TaskCompletionSource<Void> s, List<ParseObject> parseBlocks, ParseException e) {
        if (e == null) {
            Logger.log("lessonnBlockOnUpdate", parseBlocks.size() + "");

            for (ParseObject parseObject : parseBlocks) {
                blocks.add(toBlock(parseObject));
            }

            s.setResult(null);
        } else {
            s.setError(e);
        }
    }

    /**
     * Same contract as storeBlocks, but it fills the exercises list.
     */
    private void storeExercises(TaskCompletionSource<Void> s, List<ParseObject> parseExercises, ParseException e) {
        if (e == null) {

            Logger.log("lessonnExercisesOnUpdate", parseExercises.size() + "");

            for (ParseObject parseObject : parseExercises) {
                exercises.add(toExercise(parseObject));
            }

            s.setResult(null);
        } else {
            s.setError(e);
        }
    }

    /**
     * Resolves with the shared lessons list when at least one row came back, and with null
     * otherwise. runUpdate reads the field rather than this value, so an empty result leaves
     * lessons empty, both batch loops add no queries and nothing new is written.
     */
    private void storeLessons(TaskCompletionSource<List<Lesson>> s, List<ParseObject> parseLessons, ParseException e) {
        if (e == null) {

            Logger.log("lessonnLessonOnUpdate", parseLessons.size() + "");

            List<Lesson> lessonList = null;

            if (parseLessons != null && parseLessons.size() > 0) {

                for (ParseObject parseObject : parseLessons) {
                    Logger.log("UpdateeLesInfoParse", "id: " + parseObject.getObjectId() + " ; number: " + parseObject.getInt("lessonNumber") + " ; ed: " + parseObject.getInt("edition"));
                    lessons.add(toLesson(parseObject));
                }

                lessonList = lessons;
            }

            s.setResult(lessonList);
        } else {
            s.setError(e);
        }
    }

    /**
     * Maps Parse columns to a BlockEntity by name. Parse returns null for a missing string column
     * and 0 for a missing int column.
     */
    BlockEntity toBlock(ParseObject parseObject) {
        return new BlockEntity(parseObject.getObjectId(),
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
     * The constants 1, 1, 1 and 1.0F fill constructor slots with fixed values instead of Parse
     * columns.
     */
    ExerciseProgress toExercise(ParseObject parseObject) {
        return new ExerciseProgress(parseObject.getObjectId(),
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
                1,
                1,
                1,
                parseObject.getInt("edition"),
                1.0F
        );
    }

    Lesson toLesson(ParseObject parseObject) {
        return new Lesson(parseObject.getObjectId(),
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

    /**
     * Opens a Realm instance here; it is closed in the transaction callbacks or in the final fault
     * handler.
     */
    protected void runUpdate() {

        Toast.makeText(this, R.string.repairing, Toast.LENGTH_LONG).show();
        // Without the extra, the number is 0 and the query takes every lesson number.
        int fixMeNumber = getIntent().getIntExtra("vs_fix_me_number", 0);
        Realm realm = Realm.getDefaultInstance();

        lessons = new ArrayList<>();
        exercises = new ArrayList<>();
        blocks = new ArrayList<>();

        ArrayList<Integer> lessonNumbers = new ArrayList<>();
        // Only lessons numbered at or above the fix number and with a positive edition are
        // fetched.
        ParseQuery<ParseObject> queryLessons = ParseQuery.getQuery("LessonsProd");
        queryLessons.whereGreaterThanOrEqualTo("lessonNumber", fixMeNumber);
        queryLessons.whereGreaterThan("edition", 0);

        fetchLessons(queryLessons)
                .onSuccessTask(new Continuation<List<Lesson>, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<List<Lesson>> task) throws Exception {

                        // Runs only if the lesson fetch succeeded; otherwise the fault skips ahead
                        // to continueWith.
                        processedLessons = 0;

                        ArrayList<Task<Void>> tasks = new ArrayList<>();
                        while (processedLessons < lessons.size()) {
                            batchCount = 0;
                            // Each batch query takes only this batch's lesson numbers.
                            lessonNumbers.clear();

                            Logger.log("lessonnCounter", processedLessons + " ; " + lessons.size());
                            // The batch ends at lessons.size() once fewer than batchSize lessons
                            // remain, and otherwise batchSize past the cursor. Example with a
                            // batchSize of 10 and 23 lessons: the loop gives 0–9 and 10–19, then
                            // 23−10 = 13 is below 20, so the last batch is 20–22.
                            for (int i = processedLessons; i < ((lessons.size() - LessonUpdater.batchSize) < processedLessons ? lessons.size() : processedLessons + LessonUpdater.batchSize); i++) {
                                Logger.log("UpdateeLes", lessons.get(i).getLessonNumber() + "");
                                lessonNumbers.add(lessons.get(i).getLessonNumber());
                                batchCount++;
                                Logger.log("lessonnCounterI", i + "");
                            }
                            processedLessons += batchCount;
                            Logger.log("lessonnCounter2", processedLessons + " ; " + lessons.size());

                            ParseQuery<ParseObject> queryBlocks = ParseQuery.getQuery("LessonBlocksProd");
                            queryBlocks.whereContainedIn("lessonNumber", lessonNumbers);
                            queryBlocks.whereGreaterThan("edition", 0);
                            // Each batch query returns at most 1000 rows.
                            queryBlocks.setLimit(1000);
                            tasks.add(fetchBlocks(queryBlocks));
                        }

                        // The next stage starts once every batch query is done; a failed one faults it.
                        return Task.whenAll(tasks);
                    }
                })
                .onSuccessTask(new Continuation<Void, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<Void> task) throws Exception {

                        // Blocks are all stored by now; this pass repeats the same batching to
                        // query exercises.
                        processedLessons = 0;

                        ArrayList<Task<Void>> tasks = new ArrayList<>();
                        while (processedLessons < lessons.size()) {
                            batchCount = 0;
                            lessonNumbers.clear();

                            Logger.log("lessonnCounter", processedLessons + " ; " + lessons.size());
                            for (int i = processedLessons; i < ((lessons.size() - LessonUpdater.batchSize) < processedLessons ? lessons.size() : processedLessons + LessonUpdater.batchSize); i++) {
                                Logger.log("UpdateeLes", lessons.get(i).getLessonNumber() + "");
                                lessonNumbers.add(lessons.get(i).getLessonNumber());
                                batchCount++;
                            }
                            processedLessons += batchCount;
                            Logger.log("lessonnCounter2", processedLessons + " ; " + lessons.size());

                            ParseQuery<ParseObject> queryExercises = ParseQuery.getQuery("ExercisesProd");
                            queryExercises.whereContainedIn("lessonNumber", lessonNumbers);
                            queryExercises.whereGreaterThan("edition", 0);
                            queryExercises.setLimit(1000);
                            tasks.add(fetchExercises(queryExercises));
                        }

                        return Task.whenAll(tasks);
                    }
                })
                .onSuccess(new Continuation<Void, Void>() {

                    // Runs inside the asynchronous transaction. The three upserts share one
                    // transaction, so the write is all or nothing.
                    private void commit(Realm instance) {
                        instance.insertOrUpdate(blocks);
                        instance.insertOrUpdate(exercises);
                        instance.insertOrUpdate(lessons);
                        Logger.log("updatee", "success!");
                    }

                    @Override
                    public Void then(Task<Void> task) throws Exception {

                        Logger.log("updatee", "succeeded! " + lessons.size() + " ; " + blocks.size() + " ; " + exercises.size());

                        if (realm != null) {
                            realm.executeTransactionAsync(this::commit, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // Both callbacks close the Realm opened in runUpdate, record
                                    // the outcome with the fix number and then navigate on.
                                    realm.close();
                                    AnalyticsEvents.trackLessonOpenCrashFixSuccess(fixMeNumber);
                                    goToMainScreen();
                                }
                            }, new Realm.Transaction.OnError() {
                                        @Override
                                        public void onError(Throwable error) {
                                            realm.close();
                                            AnalyticsEvents.trackLessonOpenCrashFixError(fixMeNumber, "realm transaction error");
                                            Toast.makeText(getApplicationContext(), "Что-то пошло не так, попробуйте в следующий раз", Toast.LENGTH_LONG).show();
                                            goToMainScreen();
                                        }
                                    }
                            );
                        } else {
                            AnalyticsEvents.trackLessonOpenCrashFixError(fixMeNumber, "realm = null");
                            Toast.makeText(getApplicationContext(), "Что-то пошло не так, попробуйте в следующий раз", Toast.LENGTH_LONG).show();
                            goToMainScreen();
                        }

                        return null;

                    }
                })
                .continueWith(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        if (task.isFaulted()) {
                            realm.close();
                            AnalyticsEvents.trackLessonOpenCrashFixError(fixMeNumber, "parse update error");
                            Toast.makeText(getApplicationContext(), "Что-то пошло не так, попробуйте в следующий раз", Toast.LENGTH_LONG).show();
                            goToMainScreen();
                        }
                        return null;
                    }
                });

    }

    /**
     * Public so code outside this class can deliver query results; each one just forwards to its
     * private store method.
     */
    public void onBlocksFetched(TaskCompletionSource<Void> s, List<ParseObject> parseBlocks, ParseException e) {
        storeBlocks(s, parseBlocks, e);
    }

    public void onExercisesFetched(TaskCompletionSource<Void> s, List<ParseObject> parseExercises, ParseException e) {
        storeExercises(s, parseExercises, e);
    }

    public void onLessonsFetched(TaskCompletionSource<List<Lesson>> s, List<ParseObject> parseLessons, ParseException e) {
        storeLessons(s, parseLessons, e);
    }

    /**
     * Repair is needed only when the fix number is above 40. A missing intent or extra counts as 0
     * and returns false.
     */
    protected boolean isRepairNeeded() {
        return getIntent() != null && getIntent().getIntExtra("vs_fix_me_number", 0) > 40;
    }
}
