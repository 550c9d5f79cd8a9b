/*
 * Holds one loaded banner view with the time its load finished and a shown flag; BannerManager
 * prunes entries by both and reads the view to display it.
 */
package ads;

public class CachedBanner {

  private Long loadTime;
  private com.google.android.gms.ads.AdView ad;
  private boolean shown;

  public com.google.android.gms.ads.AdView getAd() {
    return ad;
  }

  public void setAd(com.google.android.gms.ads.AdView adView) {
    this.ad = adView;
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
