/*
 * Holds one loaded interstitial with the time its load finished and a shown flag, which the cache
 * uses to drop stale or used entries.
 */
package ads;

import com.google.android.gms.ads.InterstitialAd;

public class CachedInterstitial {

  private InterstitialAd ad;
  private Long loadTime;
  private boolean shown;

  public InterstitialAd getAd() {
    return ad;
  }

  public void setAd(InterstitialAd ad) {
    this.ad = ad;
  }

  public void setLoadTime(Long loadTime) {
    this.loadTime = loadTime;
  }

  public void setShown(boolean shown) {
    this.shown = shown;
  }

  public Long getLoadTime() {
    return loadTime;
  }

  public boolean isShown() {
    return shown;
  }
}
