package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

/**
 * Picks the TLS mode for a connection, moving on to the next compatible one after a failure.
 *
 *
 * Note: This class is not thread safe it should be used by one thread
 */
public final class ConnectionSpecSelector {
    /**
     * Set on the first failure passed to isRecoverable. It is passed to apply() so later attempts
     * are configured as fallbacks, and it appears in the error message when nothing fits.
     */
    private boolean isFallback;
    private final List<TlsSpec> connectionSpecs;
    /**
     * Index of the first spec not yet tried. It only grows, so each spec is used at most once per
     * selector.
     */
    private int nextModeIndex = 0;


    /**
     * Recomputed after every configure call. It is true only if some spec after the chosen one
     * would also fit this socket.
     */
    private boolean isFallbackPossible;

    public ConnectionSpecSelector(List<TlsSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /** Returns true if there's another TLS mode to try. */
    private boolean hasCompatibleSpec(SSLSocket sslSocket) {
        for (int index = nextModeIndex; index < connectionSpecs.size(); index++) {
            if (connectionSpecs.get(index).isCompatible(sslSocket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configures the supplied {@link SSLSocket} using the next compatible
     * {@link TlsSpec}. Returns the chosen
     * {@link TlsSpec}.
     */
    public TlsSpec configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
        int index = nextModeIndex;
        TlsSpec spec = null;
        for (int count = connectionSpecs.size(); index < count; index++) {
            TlsSpec candidate = connectionSpecs.get(index);
            boolean hit = candidate.isCompatible(sslSocket);
            if (hit) {
                spec = candidate;
                // Moves past the chosen spec so the next call, after a recoverable failure, starts
                // with the following one. For example, with three specs where index 0 is chosen,
                // the next search begins at 1.
                nextModeIndex = index + 1;
                break;
            }
        }

        if (spec == null) {
            // There was no acceptable spec.
            throw new UnknownServiceException("Unable to find acceptable protocols. isFallback="
                    + isFallback + ", modes=" + connectionSpecs + ", supported protocols="
                    + Arrays.toString(sslSocket.getEnabledProtocols()));
        }


        // This must run after nextModeIndex has been moved on, or the spec just chosen would count
        // as a remaining option.
        isFallbackPossible = hasCompatibleSpec(sslSocket);
        InternalAccess.instance.apply(spec, sslSocket, isFallback);
        return spec;
    }

    /**
     * Returns {@code true} if it makes sense to retry a connection that failed with {@code e}.
     */
    public boolean isRecoverable( IOException e) {
        // Set before any check, so even a failure that cannot be recovered marks later attempts as
        // fallbacks.
        isFallback = true;
        if (!isFallbackPossible) {
            return false;
        }

        // If there was a protocol problem, don't recover.
        if (e instanceof ProtocolException) {
            return false;
        }

        // If there was an interruption don't recover.
        if (e instanceof InterruptedIOException) {
            return false;
        }

        // A handshake failure caused by a certificate problem would fail again with any TLS mode,
        // so it is not retried.
        if (e instanceof SSLHandshakeException) {
            // If the problem was a CertificateException, do not retry.
            if (e.getCause() instanceof CertificateException) {
                return false;
            }
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }
        // Only TLS-level failures are worth another mode. SSLException covers its two subclasses,
        // and any other IOException returns false.
        return (e instanceof SSLHandshakeException
                || e instanceof SSLProtocolException
                || e instanceof SSLException);
    }
}
