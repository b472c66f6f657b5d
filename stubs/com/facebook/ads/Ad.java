// Stand-in for the Facebook Audience Network SDK (an ad service): what every ad has.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
