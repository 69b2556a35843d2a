/*
 * Ad operations and lifecycle hooks that N7Ad forwards to its backend; a false from showRewardAd
 * becomes script error "-99".
 */
package ad.intf;

public interface n7ad_interface {
    void showIntersitialAd(String msg);
    void shBanners(boolean tf);
    boolean showRewardAd(String aParament);
    void centerBanner(String msg);
    int [] canAdVideo();
    void onMainShowed();
    void onResume();
    void onPause();
    void onDestroy();
    void openAdInspector(String id);
}
