// Stand-in for the Smaato SDK (not served): only the members the app calls.
package com.smaato.sdk.core.di;

public interface ClassFactory<T> {
    T get(DiConstructor constructor);
}
