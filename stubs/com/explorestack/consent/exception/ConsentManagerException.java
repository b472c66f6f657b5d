// Stand-in for the Stack consent manager (Appodeal's, a consent service): a failure of the consent
// service.
package com.explorestack.consent.exception;

public class ConsentManagerException extends Exception {
    private final int code;

    public ConsentManagerException(String reason, int code) {
        super(reason);
        this.code = code;
    }

    public String getReason() {
        return getMessage();
    }

    public int getCode() {
        return code;
    }
}
