/*
 * Callback for the ad SDK's initialization that ignores the result.
 */
package app.core;

import com.facebook.ads.AudienceNetworkAds;

public class AudienceInitListener implements AudienceNetworkAds.InitListener {

  @Override
  public void onInitialized(AudienceNetworkAds.InitResult result) {
  }
}
