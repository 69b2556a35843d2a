/*
 * Drives the CyteNia ad SDK for N7Ad and reports results through the n7ad_callback it is given.
 * The constructor initializes the SDK with the context cast to Activity, so an Activity must be
 * passed. Rewarded video is the only ad type sent to the SDK; the interstitial, banner and
 * lifecycle methods only log or do nothing. openAdInspector sets a test device list and opens the
 * Google Mobile Ads inspector.
 */
package ad;

import ad.intf.n7ad_callback;
import ad.intf.n7ad_interface;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.cytenia.ads.api.CyteNiaAds;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;

/**
 * Wraps the CyteNia SDK; it also acts as the SDK's init and reward-load listener, so load failures
 * reach script as errors.
 */
public class YunbuAd implements n7ad_interface , InitListener, RewardAdLoadListener {
    /**
     * All diagnostics go to the shared log with a "YunbuAd:" prefix; nothing is shown on screen.
     */
    private void msgbox(String msg)
    {
        SDKWrapper.n7jlog("YunbuAd:"+msg);
    }
    private Context context;
    private n7ad_callback callback;
    public YunbuAd(Context aContext, n7ad_callback aCallback){
        context = aContext;
        callback = aCallback;
        // This object is registered as both the init listener and the reward load listener, so the
        // SDK reports to onFinish, onFailed, onRewardAdReady and onRewardAdLoadFailed below.
        CyteNiaAds.getInstance()
                .setInitListener(this)
                .setRewardAdLoadListener(this)
                .init((Activity) context);

        msgbox("init");
    }

    @Override
    public void showIntersitialAd(String msg) {
        msgbox("showIntersitialAd: "+msg);
    }

    @Override
    public void shBanners(boolean tf) {
        msgbox("shBanners: "+tf);
    }

    @Override
    public boolean showRewardAd(final String aParament) {
        msgbox("showRewardAd: "+aParament);
        // The button press is reported to the SDK before the show request, both keyed by the same
        // parameter string.
        CyteNiaAds.getInstance().onRVButtonClick(aParament);
        CyteNiaAds.getInstance().showRewardVideoAd((Activity) context, aParament, new RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                msgbox("showRewardAd.onAdShow");
            }
            @Override
            public void onAdError(int code, String msg) {
                msgbox("showRewardAd.onAdError.i: "+code+",s: "+msg);
                // Error payloads take the form "error_<code>_<msg>", so code 3 with msg "no fill"
                // gives "error_3_no fill".
                callback.adsError("error_"+code+"_"+msg);
            }
            @Override
            public void onVideoPlayStart() {
                msgbox("showRewardAd.onVideoPlayStart");
            }
            @Override
            public void onVideoPlayFinish() {
                msgbox("showRewardAd.onVideoPlayFinish");
            }
            @Override
            public void onAdClose(boolean rewarded) {
                msgbox("showRewardAd.onAdClose.b: "+rewarded);
                // The reward reaches script only when rewarded is true; closing without a reward
                // sends no event at all.
                if(rewarded)
                    callback.adsFinish("0");
            }
        });
        // Returns true as soon as the show request is made, so any failure arrives later through
        // onAdError.
        return true;
    }

    @Override
    public void centerBanner(String msg) {
        msgbox("centerBanner: "+msg);
    }

    @Override
    public int[] canAdVideo() {
        // Always an empty array, which N7Ad discards.
        return new int[0];
    }

    @Override
    public void onMainShowed() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void openAdInspector(String id) {
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                String deviceId = id;
                if(deviceId.equals(""))
                {
                    // An empty id is replaced by this built-in device ID.
                    deviceId = "31BC249B19B8651054B61981C2CAC52B";
                }
                msgbox("openAdInspector.deviceId: "+deviceId);
                List<String> testDeviceIds = Arrays.asList(deviceId);
                // The test device list is applied before the inspector opens, so the configuration
                // is in place when it does.
                RequestConfiguration configuration =
                        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);

                MobileAds.openAdInspector(context, new OnAdInspectorClosedListener() {
                    public void onAdInspectorClosed(@Nullable AdInspectorError error) {
                        msgbox("onAdInspectorClosed");
                    }
                });
            }
        });
    }

    @Override
    public void onFinish() {
        msgbox("onFinish");
    }

    @Override
    public void onFailed(String msg) {
        // An init failure is only logged; unlike a reward load failure, it is not passed to
        // script.
        msgbox("onFailed.s: "+msg);
    }

    @Override
    public void onRewardAdReady() {
        msgbox("onRewardAdReady");
    }

    @Override
    public void onRewardAdLoadFailed(int code, String msg) {
        msgbox("onRewardAdLoadFailed.i: "+code+",s: "+msg);
        callback.adsError("error_"+code+"_"+msg);

    }
}
