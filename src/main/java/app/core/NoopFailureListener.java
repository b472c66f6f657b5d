package app.core;

/**
 * Shared failure callback. The exception is dropped without logging or rethrowing.
 */
public final class NoopFailureListener implements c.i.b.e.l.e_2 {
    public static final NoopFailureListener instance = new NoopFailureListener();

    @Override
    public void a(Exception e) {
    }
}
