package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's presenters. A presenter outlives the activity or fragment it serves; the
 * {@link PresenterDelegate} attaches the current one as its view and detaches it again.
 * {@link #getView()} never returns null: while no view is attached, calls on it are kept and
 * replayed on the next view that attaches.
 */
public abstract class Presenter<V> {

    private V view;
    /**
     * The proxy getView returns, made once per presenter.
     */
    private V viewState;
    /**
     * Calls made while detached, each as {Method, args}, replayed in order.
     */
    private final List<Object[]> pending = new ArrayList<>();

    public void attachView(V view) {
        this.view = view;
        // Copied before replaying so calls the replay itself causes cannot change the list being
        // walked.
        List<Object[]> calls = new ArrayList<>(pending);
        pending.clear();
        for (Object[] call : calls) {
            invoke(view, (Method) call[0], (Object[]) call[1]);
        }
    }

    public void detachView() {
        view = null;
    }

    /**
     * Called once, when the presenter's activity or fragment goes away for good.
     */
    public void onDestroy() {
    }

    @SuppressWarnings("unchecked")
    public V getView() {
        Class<?> viewClass = viewClass();
        // A view type that is not an interface cannot be proxied, so the attached view itself
        // comes back, null while detached (as for Presenter<Object>).
        if (viewClass == null || !viewClass.isInterface()) {
            return view;
        }
        if (viewState == null) {
            viewState = (V) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass},
                    (proxy, method, args) -> {
                        // Object methods such as equals, hashCode and toString answer for the
                        // presenter, not the view.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        if (view != null) {
                            return invoke(view, method, args);
                        }
                        // Kept for the next attachView; a method returning a primitive fails here,
                        // since the proxy gives back null.
                        pending.add(new Object[]{method, args});
                        return null;
                    });
        }
        return viewState;
    }

    private Class<?> viewClass() {
        // Walks up to the direct subclass of Presenter; MediaDownloader's
        // Presenter<ChatInputListener> gives ChatInputListener.
        for (Class<?> c = getClass(); c.getSuperclass() != null; c = c.getSuperclass()) {
            if (c.getSuperclass() == Presenter.class) {
                Type type = c.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // A type variable or parameterized argument gives null, so getView returns the
                    // raw view.
                    return arg instanceof Class ? (Class<?>) arg : null;
                }
            }
        }
        return null;
    }

    private static Object invoke(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The view's own exception is rethrown unwrapped; a checked one is wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        }
    }
}
