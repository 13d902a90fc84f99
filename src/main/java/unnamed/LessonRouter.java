package unnamed;

import io.realm.Realm;

/**
 * The gate between two chat lessons. After lesson {@code level} it decides where the learner
 * goes: -2 there is no further lesson (the course is done); 1 the lesson's workout first, until
 * the learner's lesson score reaches the points the lesson requires; 2 the next lesson is one of
 * the paid ones and no subscription is held; 0 on to the next lesson.
 */
public class LessonRouter {

    /** Lessons 1 to 40 are free; the ones after them need a subscription. */
    static final int FREE_LESSONS = 40;

    public static int route(Realm realm, int level, int requiredPoints, BillingManager billing) {
        // Checked first, so after the last lesson the result is -2 whatever the score or
        // subscription.
        if (realm.where(Lesson.class).equalTo("lessonNumber", level + 1).findFirst() == null) {
            return -2;
        }
        UserProfile profile = realm.where(UserProfile.class).findFirst();
        // The score is checked before the subscription, so a learner short of points gets the
        // workout even when the next lesson is paid.
        if (profile.getLessonScore() < requiredPoints) {
            return 1;
        }
        // After lesson 40 the next one is 41, above FREE_LESSONS, and needs a subscription. After
        // lesson 39 it does not.
        if (level + 1 > FREE_LESSONS && !isSubscribed(billing)) {
            return 2;
        }
        return 0;
    }

    private static boolean isSubscribed(BillingManager billing) {
        // Any purchased SKU counts as a subscription. A null billing manager or a null list counts
        // as none.
        return billing != null && billing.getPurchasedSkus() != null && !billing.getPurchasedSkus().isEmpty();
    }
}
