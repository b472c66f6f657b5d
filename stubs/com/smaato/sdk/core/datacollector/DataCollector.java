// Stand-in for the Smaato SDK (not served): only the members the app calls.
package com.smaato.sdk.core.datacollector;

public class DataCollector {
    private final SystemInfo systemInfo;

    public DataCollector(String userAgent) {
        this.systemInfo = new SystemInfo(userAgent);
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }
}
