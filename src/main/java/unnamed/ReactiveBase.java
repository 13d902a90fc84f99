/*
 * Abstract type that is both an Observable and an Observer of T.
 */
package unnamed;

public abstract class ReactiveBase<T> extends Observable<T> implements Observer<T> {
}
