// Stand-in for the Smaato SDK (not served): only the members the app calls.
package com.smaato.sdk.core.util.fi;

public interface Consumer<T> {
    void accept(T value);
}
