/*
 * Immutable holder for the request endpoint URL and user-agent string, both required to be
 * non-null.
 */
package app.request.params;

import com.smaato.sdk.core.util.Objects;

public class RequestConfig {
    public final String url;
    public final String userAgent;

    public RequestConfig(String url, String userAgent) {
        super();
        this.url = Objects.requireNonNull(url);
        this.userAgent = Objects.requireNonNull(userAgent);
    }
}
