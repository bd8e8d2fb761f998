/*
 * Accepts events only until a deadline of the creation time plus the timeout; resetTimeout
 * restarts the deadline from the current time, and isRetained reports true.
 */
package app.image;

public class TimedFilter<T>
implements ImageListener<T> {
    private long expiresAt;

    public TimedFilter(long timeoutMillis) {
        this.expiresAt = System.currentTimeMillis() + timeoutMillis;
    }

    public void resetTimeout(long timeoutMillis) {
        this.expiresAt = System.currentTimeMillis() + timeoutMillis;
    }

    @Override
    public boolean accepts(ImageEvent<? extends T> event) {
        // The comparison is inclusive, so with a zero timeout events are still accepted within the
        // same millisecond.
        return System.currentTimeMillis() <= this.expiresAt;
    }

    @Override
    public boolean isRetained() {
        return true;
    }
}
