// Stand-in for the Smaato SDK (not served): only the members the app calls.
package com.smaato.sdk.core.util;

public final class Objects {
    private Objects() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
