/*
 * Consumer that stores each accepted Integer, as a string, in a caller-supplied map under "coppa".
 */
package app.request.params;

import com.smaato.sdk.core.util.fi.Consumer;

import java.util.HashMap;

public final class CoppaParamConsumer implements Consumer {
    public final HashMap params;

    public CoppaParamConsumer(HashMap params) {
        super();
        this.params = params;
    }

    @Override
    public final void accept(Object value) {
        // For example, 1 is stored as "1", and null is stored as "null".
        this.params.put("coppa", String.valueOf(((Integer)value)));
    }
}
