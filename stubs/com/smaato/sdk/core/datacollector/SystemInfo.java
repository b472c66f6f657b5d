// Stand-in for the Smaato SDK (not served): only the members the app calls.
package com.smaato.sdk.core.datacollector;

public class SystemInfo {
    private final String userAgent;

    public SystemInfo(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
