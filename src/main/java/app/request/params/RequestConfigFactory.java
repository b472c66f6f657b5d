/*
 * Dependency-injection factory that builds a RequestConfig from the injected "SOMA_API_URL" string
 * and the user agent reported by the DataCollector's system info.
 */
package app.request.params;

import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;

public final class RequestConfigFactory implements ClassFactory {
    /**
     * A shared instance, since the factory keeps no state.
     */
    public static final RequestConfigFactory instance = new RequestConfigFactory();

    @Override
    public final Object get(DiConstructor constructor) {
        String userAgent = constructor.get(DataCollector.class).getSystemInfo().getUserAgent();
        return new RequestConfig(constructor.get("SOMA_API_URL", String.class), userAgent);
    }
}
