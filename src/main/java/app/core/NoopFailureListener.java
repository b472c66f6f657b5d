/*
 * Shared failure listener that discards the exception, for tasks whose failures are ignored.
 */
package app.core;

public final class NoopFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public static final NoopFailureListener instance = new NoopFailureListener();

    @Override
    public void onFailure(Exception e) {
    }
}
