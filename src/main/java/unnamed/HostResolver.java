/*
 * Defines host-name lookup as one method and supplies SYSTEM, a default that asks the platform
 * resolver and reports every failure as UnknownHostException.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves a host name to its IP addresses.
 */
public interface HostResolver {
    /** A HostResolver which delegates directly to {@link InetAddress#getAllByName}. */
    HostResolver SYSTEM = new HostResolver() {
        @Override
        public List<InetAddress> lookup(String hostname) {
            try {
                // A null name fails here the same way as an unknown host.
                if (hostname == null) throw new UnknownHostException("hostname == null");
                try {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                } catch (NullPointerException e) {
                    // A NullPointerException from the platform lookup is reported as
                    // UnknownHostException, with the original as its cause.
                    UnknownHostException unknownHostException =
                            new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                    unknownHostException.initCause(e);
                    throw unknownHostException;
                }
            } catch (UnknownHostException e) {
                // Rethrows the checked exception unchanged although lookup declares none; the
                // throw keyword only tells the compiler this path ends.
                throw rethrowUnchecked(e);
            }
        }

        // Throws the checked exception without declaring it on lookup().
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast is erased at runtime, so the original exception object is what gets thrown.
            throw (T) thrown;
        }
    };

    List<InetAddress> lookup(String hostname);

}
