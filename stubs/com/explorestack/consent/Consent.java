// Stand-in for the Stack consent manager (Appodeal's, a consent service): a user's consent.
package com.explorestack.consent;

public class Consent {
    private final Status status;

    Consent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        UNKNOWN,
        NON_PERSONALIZED,
        PARTLY_PERSONALIZED,
        PERSONALIZED
    }

    public enum ShouldShow {
        TRUE,
        FALSE,
        UNKNOWN
    }
}
