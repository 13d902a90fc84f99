package unnamed;

/**
 * Passes the error of the wrapped task to the global unhandled error handler
 * if this object is finalized before {@link #clear()} was called.
 */
class ReferenceCleaner {

    /**
     * Non-null until clear(); finalize reports only while it is still set.
     */
    private PendingTask<?> reference;

    public ReferenceCleaner(PendingTask<?> reference) {
        this.reference = reference;
    }

    /**
     * When reference was cleared successfully, we should let this object
     * go without any warnings.
     */
    public void clear() {
        this.reference = null;
    }

    @Override
    protected void finalize() throws Throwable {
        // With no handler installed the error is dropped. super.finalize() runs even if the
        // handler throws.
        try {
            if (reference != null) {
                PendingTask.UnhandledErrorHandler handler = PendingTask.getUnhandledErrorHandler();
                if (handler != null) {
                    handler.onUnhandledError(reference, new WrappedRuntimeException(reference.getError()));
                }
            }
        } finally {
            super.finalize();
        }
    }
}
