/*
 * Static helpers that report app events to two analytics backends, YandexMetrica and Firebase
 * Analytics, and hold no state of their own. Each method takes the event's details as arguments
 * and packs them into a HashMap for YandexMetrica. For some events it also fills a Bundle with the
 * same keys for Firebase and sends it under the same event name. Events without parameters are
 * sent by name alone, with a null bundle for Firebase. Firebase calls get their instance through
 * VsApp.getAppContext(), so that context must be available before any Firebase-backed method runs.
 * Most event names are fixed strings; the purchase helpers build theirs from a suffix the caller
 * supplies.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import com.quanodor.vasya.VsApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;

/**
 * Has only static methods and no fields, so callers invoke them right after the event happens;
 * this class adds no batching or ordering between calls.
 */
public class AnalyticsEvents {

    /**
     * Reports a parameterless event to both backends; the null passed to Firebase means the event
     * carries no parameters.
     */
    public static void trackVasyaFullUpdate() {
        YandexMetrica.reportEvent("AVasyaFullUpdate");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AVasyaFullUpdate", null);
    }

    public static void trackSyncEvent() {
        YandexMetrica.reportEvent("ASyncEvent");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("ASyncEvent", null);
    }

    /**
     * Sends screenName under the same key to both backends: the HashMap feeds YandexMetrica and
     * the Bundle mirrors it for Firebase, so renaming the key means changing both places.
     */
    public static void trackOnboardingShown(String screenName) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("screenName", screenName);
        YandexMetrica.reportEvent("AOnboadringShown", selected);

        Bundle bundle = new Bundle();
        bundle.putString("screenName", screenName);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AOnboadringShown", bundle);
    }

    /**
     * YandexMetrica only. Attaches the OS release string and the device as manufacturer and model
     * joined by a space; for example, manufacturer "Acme" and model "X1" give "Acme X1".
     */
    public static void trackPopupIconsNotShown() {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("os", Build.VERSION.RELEASE);
        selected.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        YandexMetrica.reportEvent("APopupIconsNotShown", selected);
    }

    /**
     * YandexMetrica only; lessonNumber is autoboxed to Integer in the map, and messageText is sent
     * exactly as passed.
     */
    public static void trackRemovedMessageFromFavs(String messageText, int lessonNumber) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("messageText", messageText);
        selected.put("lessonNumber", lessonNumber);
        YandexMetrica.reportEvent("ARemovedMessageFromFavs", selected);
    }

    /**
     * YandexMetrica only, with no parameters.
     */
    public static void trackSubsMoreInfoClicked() {
        YandexMetrica.reportEvent("ASubsMoreInfoClicked");
    }

    public static void trackSettingsScreen() {
        YandexMetrica.reportEvent("ANastroykaScreen");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("ANastroykaScreen", null);
    }

    /**
     * Parameterless event sent to both backends under one name.
     */
    public static void trackShowQuestionClicked() {
        YandexMetrica.reportEvent("AShowQuestionClicked");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AShowQuestionClicked", null);
    }

    public static void trackKorocheClicked() {
        YandexMetrica.reportEvent("AKorocheClicked");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AKorocheClicked", null);
    }

    /**
     * level is numeric in both payloads: a boxed Integer in the map and putInt in the Bundle, so
     * neither backend receives it as text.
     */
    public static void trackWowClicked(int level) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        YandexMetrica.reportEvent("AWowClicked", selected);

        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AWowClicked", bundle);
    }

    /**
     * where is a caller-supplied string sent under the same key to both backends.
     */
    public static void trackWowShare(String where) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("where", where);
        YandexMetrica.reportEvent("AWowShare", selected);

        Bundle bundle = new Bundle();
        bundle.putString("where", where);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AWowShare", bundle);
    }

    public static void trackStartFromBeginning() {
        YandexMetrica.reportEvent("AStartFromTheBeginning");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AStartFromTheBeginning", null);
    }

    public static void trackStenkaPlay() {
        YandexMetrica.reportEvent("AStenkaPlay");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AStenkaPlay", null);
    }

    /**
     * YandexMetrica only, with no parameters.
     */
    public static void trackLostBpAfterSubManagement() {
        YandexMetrica.reportEvent("ALostBPAfterSubManagement");
    }

    /**
     * Uses the same two keys as trackRemovedMessageFromFavs, so the add and remove events can be
     * compared on messageText and lessonNumber.
     */
    public static void trackAddedMessageToFavs(String messageText, int lessonNumber) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("messageText", messageText);
        selected.put("lessonNumber", lessonNumber);
        YandexMetrica.reportEvent("AAddedMessageToFavs", selected);
    }

    /**
     * The only exercise event here that also carries the user's answer. The order of the put calls
     * has no effect because HashMap keeps no order.
     */
    public static void trackExerciseWrongAnswer(String eId, int level, String question, String answer) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("eId", eId);
        selected.put("question", question);
        selected.put("answer", answer);
        YandexMetrica.reportEvent("AExerciseWrongAnswer", selected);

        Bundle bundle = new Bundle();
        bundle.putString("eId", eId);
        bundle.putInt("level", level);
        bundle.putString("question", question);
        bundle.putString("answer", answer);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AExerciseWrongAnswer", bundle);
    }

    /**
     * Same payload as the wrong-answer event without the answer: level, eId and question under
     * matching keys in both backends.
     */
    public static void trackExerciseRightAnswer(String eId, int level, String question) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("eId", eId);
        selected.put("question", question);
        YandexMetrica.reportEvent("AExerciseRightAnswer", selected);

        Bundle bundle = new Bundle();
        bundle.putString("eId", eId);
        bundle.putInt("level", level);
        bundle.putString("question", question);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AExerciseRightAnswer", bundle);
    }

    /**
     * Numeric level only, mirrored into both backends.
     */
    public static void trackChatLessonStart(int level) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        YandexMetrica.reportEvent("AChatLessonStart", selected);

        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AChatLessonStart", bundle);
    }

    /**
     * YandexMetrica only. onInit is turned into the text "true" or "false" before it goes into the
     * map, so it is reported as a string rather than a boolean.
     */
    public static void trackTtsError(String errorText, String locale, boolean onInit) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("errorText", errorText);
        selected.put("locale", locale);
        selected.put("onInit", String.valueOf(onInit));
        YandexMetrica.reportEvent("ATTSError", selected);
    }

    /**
     * YandexMetrica only; both values are passed through as strings.
     */
    public static void trackNewTtsError(String fileName, String reason) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("fileName", fileName);
        selected.put("reason", reason);
        YandexMetrica.reportEvent("ANewTtsError", selected);
    }

    /**
     * YandexMetrica only; the three card strings are reported under matching keys, as the caller
     * passes them.
     */
    public static void trackOnAnimEndError(String cardRoot, String cardFront, String cardBack) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("cardRoot", cardRoot);
        selected.put("cardFront", cardFront);
        selected.put("cardBack", cardBack);
        YandexMetrica.reportEvent("AOnAnimEndError", selected);
    }

    /**
     * YandexMetrica only, with no parameters.
     */
    public static void trackLostActivityOnBackup() {
        YandexMetrica.reportEvent("ALostActivityOnBackup");
    }

    /**
     * YandexMetrica only, with no parameters.
     */
    public static void trackSubCanceledFromApp() {
        YandexMetrica.reportEvent("ASubCanceledFromTheApp");
    }

    /**
     * archive is sent as the text "true" or "false", the same way trackTtsError sends onInit;
     * level stays a boxed Integer.
     */
    public static void trackLessonOpenCrash(int level, boolean archive) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("archive", String.valueOf(archive));
        YandexMetrica.reportEvent("ALessonOpenCrash", selected);
    }

    /**
     * This and the next two crash events use the same level key as trackLessonOpenCrash, so they
     * can be matched to it by level.
     */
    public static void trackLessonOpenCrashFixSuccess(int level) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        YandexMetrica.reportEvent("ALessonOpenCrashFixSuccess", selected);
    }

    /**
     * reason is a free-form string from the caller, sent next to level.
     */
    public static void trackLessonOpenCrashFixError(int level, String reason) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("reason", reason);
        YandexMetrica.reportEvent("ALessonOpenCrashFixError", selected);
    }

    public static void trackLessonOpenCrashUserForcedToUpdate(int level) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        YandexMetrica.reportEvent("ALessonOpenCrashUserForcedToUpdate", selected);
    }

    /**
     * YandexMetrica only, with no parameters.
     */
    public static void trackCopiedId() {
        YandexMetrica.reportEvent("ACopiedId");
    }

    /**
     * Reports the copied text itself, unchanged, to YandexMetrica.
     */
    public static void trackCopyText(String copiedText) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("copiedText", copiedText);
        YandexMetrica.reportEvent("ACopyText", selected);
    }

    /**
     * howItWasClosed is a free-form string from the caller; trackAtfDialogClosed uses the same key
     * under its own event name.
     */
    public static void trackHtDialogClosed(String howItWasClosed) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("howItWasClosed", howItWasClosed);
        YandexMetrica.reportEvent("AHTDialogClosed", selected);
    }

    /**
     * This method and the three that follow share one payload shape (eId, level, question) in both
     * backends and differ only in event name.
     */
    public static void trackExerciseShownFs(String eId, int level, String question) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("eId", eId);
        selected.put("question", question);
        YandexMetrica.reportEvent("AExerciseShownFS", selected);

        Bundle bundle = new Bundle();
        bundle.putString("eId", eId);
        bundle.putInt("level", level);
        bundle.putString("question", question);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AExerciseShownFS", bundle);
    }

    public static void trackExerciseShownAl(String eId, int level, String question) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("eId", eId);
        selected.put("question", question);
        YandexMetrica.reportEvent("AExerciseShownAL", selected);

        Bundle bundle = new Bundle();
        bundle.putString("eId", eId);
        bundle.putInt("level", level);
        bundle.putString("question", question);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AExerciseShownAL", bundle);
    }

    public static void trackExerciseSkipFs(String eId, int level, String question) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("eId", eId);
        selected.put("question", question);
        YandexMetrica.reportEvent("AExerciseSkipFS", selected);

        Bundle bundle = new Bundle();
        bundle.putString("eId", eId);
        bundle.putInt("level", level);
        bundle.putString("question", question);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AExerciseSkipFS", bundle);
    }

    public static void trackExerciseSkipAl(String eId, int level, String question) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("eId", eId);
        selected.put("question", question);
        YandexMetrica.reportEvent("AExerciseSkipAL", selected);

        Bundle bundle = new Bundle();
        bundle.putString("eId", eId);
        bundle.putInt("level", level);
        bundle.putString("question", question);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AExerciseSkipAL", bundle);
    }

    /**
     * Parameterless event sent to both backends.
     */
    public static void trackBuySubsLevelScreenShown() {
        YandexMetrica.reportEvent("ABuySubsLevelScreenWasShown");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("ABuySubsLevelScreenWasShown", null);
    }

    public static void trackSettingsBuyScreenShown() {
        YandexMetrica.reportEvent("ASettingsBuyScreenWasShown");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("ASettingsBuyScreenWasShown", null);
    }

    public static void trackBuySubsFromMenuShown() {
        YandexMetrica.reportEvent("ABuySubsFromMenuWasShown");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("ABuySubsFromMenuWasShown", null);
    }

    /**
     * messageBlock goes in as text and level as a number in both payloads.
     */
    public static void trackChatMessageShown(String messageBlock, int level) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        selected.put("messageBlock", messageBlock);
        YandexMetrica.reportEvent("AChatMessageShown", selected);

        Bundle bundle = new Bundle();
        bundle.putString("messageBlock", messageBlock);
        bundle.putInt("level", level);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AChatMessageShown", bundle);
    }

    public static void trackGadanieShown() {
        YandexMetrica.reportEvent("AGadanieShown");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AGadanieShown", null);
    }

    /**
     * Same shape as trackWowShare: one where string to both backends.
     */
    public static void trackGadanieShare(String where) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("where", where);
        YandexMetrica.reportEvent("AGadanieShare", selected);

        Bundle bundle = new Bundle();
        bundle.putString("where", where);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AGadanieShare", bundle);
    }

    /**
     * YandexMetrica only; the payload matches trackHtDialogClosed.
     */
    public static void trackAtfDialogClosed(String howItWasClosed) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("howItWasClosed", howItWasClosed);
        YandexMetrica.reportEvent("AAATFDialogClosed", selected);
    }

    public static void trackArchivePageShown() {
        YandexMetrica.reportEvent("AArchivePageWasShown");
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AArchivePageWasShown", null);
    }

    /**
     * Numeric level mirrored into both backends, as in trackChatLessonStart.
     */
    public static void trackArchiveLessonShown(int level) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("level", level);
        YandexMetrica.reportEvent("AArchiveLessonWasShown", selected);

        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent("AArchiveLessonWasShown", bundle);
    }

    /**
     * The event name is the fixed prefix followed by screen; for example, "Menu" gives
     * "ABottomBuyWasPressedMenu", so each screen shows up as a separate event in both backends.
     * String.concat throws NullPointerException when screen is null, so callers must pass a
     * non-null value.
     */
    public static void trackBottomBuyPressed(String screen) {
        String button = "ABottomBuyWasPressed".concat(screen);
        YandexMetrica.reportEvent(button);
        FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, null);
    }

    /**
     * Builds the event name from the prefix and from; for example, "Menu" gives
     * "ASubWasBoughtSimpleFromMenu". The name is built before the check, and from.equals then
     * throws NullPointerException when from is null. Only the "Menu" source attaches the theme's
     * color name; every other source sends the bare event.
     */
    public static void trackSubBoughtSimpleFrom(String from) {
        String button = "ASubWasBoughtSimpleFrom" + from;
        if (!from.equals("Menu")) {
            YandexMetrica.reportEvent(button);
            FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, null);
        } else {
            HashMap<String, Object> selected = new HashMap<>();
            // ThemeUtils.getColorName() is read separately for each payload rather than once.
            selected.put("color", ThemeUtils.getColorName());
            YandexMetrica.reportEvent(button, selected);

            Bundle bundle = new Bundle();
            bundle.putString("color", ThemeUtils.getColorName());
            FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, bundle);
        }
    }

    /**
     * Same rule as trackSubBoughtSimpleFrom with the Middle prefix: only "Menu" adds the color
     * parameter.
     */
    public static void trackSubBoughtMiddleFrom(String from) {
        String button = "ASubWasBoughtMiddleFrom" + from;
        if (!from.equals("Menu")) {
            YandexMetrica.reportEvent(button);
            FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, null);
        } else {
            HashMap<String, Object> selected = new HashMap<>();
            selected.put("color", ThemeUtils.getColorName());
            YandexMetrica.reportEvent(button, selected);

            Bundle bundle = new Bundle();
            bundle.putString("color", ThemeUtils.getColorName());
            FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, bundle);
        }
    }

    /**
     * Pro variant of the same scheme; from "Menu" yields "ASubWasBoughtProFromMenu" with a color
     * parameter.
     */
    public static void trackSubBoughtProFrom(String from) {
        String button = "ASubWasBoughtProFrom" + from;
        if (!from.equals("Menu")) {
            YandexMetrica.reportEvent(button);
            FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, null);
        } else {
            HashMap<String, Object> selected = new HashMap<>();
            selected.put("color", ThemeUtils.getColorName());
            YandexMetrica.reportEvent(button, selected);

            Bundle bundle = new Bundle();
            bundle.putString("color", ThemeUtils.getColorName());
            FirebaseAnalytics.getInstance(VsApp.getAppContext()).logEvent(button, bundle);
        }
    }

    /**
     * YandexMetrica only; the search text is reported exactly as passed.
     */
    public static void trackSearchText(String searchText) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("searchText", searchText);
        YandexMetrica.reportEvent("ASearchText", selected);
    }

    /**
     * autoRenewable goes in as a boxed Boolean, while trackTtsError and trackLessonOpenCrash store
     * their flags as the strings "true" or "false"; subType is sent under the key "type".
     */
    public static void trackSubManagementClicked(String subType, boolean autoRenewable) {
        HashMap<String, Object> selected = new HashMap<>();
        selected.put("type", subType);
        selected.put("isAutorenewable", autoRenewable);
        YandexMetrica.reportEvent("ASubManagementClicked", selected);
    }
}
