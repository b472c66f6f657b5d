package app.share.ui;

/**
 * Holds no state, so one shared instance serves every caller.
 */
public final class ShareFailureIgnoreListener implements c.i.b.e.l.e_2 {
    public static final ShareFailureIgnoreListener instance = new ShareFailureIgnoreListener();

    // The failure itself is not handled here
    @Override
    public final void a(Exception exc) {
        int requestCode = ShareSheetFragment.requestCode;
    }
}
