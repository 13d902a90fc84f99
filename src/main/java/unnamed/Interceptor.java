/*
 * Declares a hook that receives a chain; the chain exposes the current request, its connection and
 * timeouts, and proceed to pass a request on.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        int connectTimeoutMillis();

        int readTimeoutMillis();

        Response proceed(Request request) throws IOException;

        Connection connection();

        int writeTimeoutMillis();

        Request request();
    }
}
