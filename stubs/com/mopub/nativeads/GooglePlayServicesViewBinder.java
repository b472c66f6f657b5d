// Stand-in for MoPub's AdMob mediation adapter (an ad service, retired): the views of an AdMob
// native ad layout. No ad is placed, so the ids are not bound.
package com.mopub.nativeads;

public class GooglePlayServicesViewBinder {
    public final int layoutId;

    private GooglePlayServicesViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static final class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder textId(int textId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public GooglePlayServicesViewBinder build() {
            return new GooglePlayServicesViewBinder(layoutId);
        }
    }
}
