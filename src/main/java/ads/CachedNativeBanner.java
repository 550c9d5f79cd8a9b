/*
 * Holds one loaded native express view with its load time and a shown flag, which
 * NativeBannerCache uses to prune stale or used entries.
 */
package ads;

public class CachedNativeBanner {

  private Long loadTime;
  private com.google.android.gms.ads.NativeExpressAdView ad;
  private boolean shown;

  public Long getLoadTime() {
    return loadTime;
  }

  public com.google.android.gms.ads.NativeExpressAdView getAd() {
    return ad;
  }

  public void setAd(com.google.android.gms.ads.NativeExpressAdView ad) {
    this.ad = ad;
  }

  public void setLoadTime(Long loadTime) {
    this.loadTime = loadTime;
  }

  public void setShown(boolean shown) {
    this.shown = shown;
  }

  public boolean isShown() {
    return shown;
  }
}
