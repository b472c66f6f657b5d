/*
 * Consumer that stores each accepted value in a caller-supplied map under the "bundle" key.
 */
package app.request.params;

import com.smaato.sdk.core.util.fi.Consumer;

import java.util.HashMap;

public final class BundleParamConsumer implements Consumer {
    public final HashMap params;

    public BundleParamConsumer(HashMap params) {
        super();
        this.params = params;
    }

    @Override
    public final void accept(Object value) {
        // Non-String values throw ClassCastException; a repeat call overwrites the earlier entry.
        this.params.put("bundle", ((String)value));
    }
}
