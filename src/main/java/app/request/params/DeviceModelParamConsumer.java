/*
 * Consumer that stores each accepted String in a caller-supplied map under the "devicemodel" key.
 */
package app.request.params;

import com.smaato.sdk.core.util.fi.Consumer;

import java.util.HashMap;

public final class DeviceModelParamConsumer implements Consumer {
    public final HashMap params;

    public DeviceModelParamConsumer(HashMap params) {
        super();
        this.params = params;
    }

    @Override
    public final void accept(Object value) {
        // Writes into the caller's own map, replacing any earlier model value.
        this.params.put("devicemodel", ((String)value));
    }
}
