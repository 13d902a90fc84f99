package unnamed;

/**
 * The profile page's presenter. The page keeps it only to have its presenter field bound; it
 * holds no state of its own.
 */
public class ProfilePresenter extends Presenter<Object> {
}
