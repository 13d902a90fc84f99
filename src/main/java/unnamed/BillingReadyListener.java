package unnamed;

/**
 * The subscription screen as its presenter (StateListener) sees it: the links and the note about
 * new lessons to show.
 */
public interface BillingReadyListener {
    void setTermsUrl(String url);

    void setPrivacyUrl(String url);

    void setAboutNewLessonsText(String text);
}
