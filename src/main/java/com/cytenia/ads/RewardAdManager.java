/*
 * Picks between a rewarded video and a rewarded interstitial, keeps both preloaded, and reports
 * load, show and reward outcomes to one load listener and one play listener. The two helpers
 * report back through the shared rewardCallback. Its handlers set the loaded, loading, showing and
 * rewarded flags that showRewardVideo, hasRewardAd and the load methods read. init must run first:
 * it builds the helpers and starts the retry timer, and until then show finds no ad and loads do
 * nothing. A failed video load falls back to loading the interstitial, and each impression starts
 * loading the next video.
 */
package com.cytenia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RewardAdManager {
    private static final String TAG = RewardAdManager.class.getName();
    /**
     * Created once, on the first getInstance call; the null check is repeated inside the lock so
     * two threads racing past the first check still make only one manager.
     */
    private static RewardAdManager instance;
    private static final Object lock = new Object();
    private RewardVideoAdHelper rewardVideoAdHelper;

    private RewardInterstitialAdHelper rewardInterstitialAdHelper;
    private RewardVideoAdListener videoAdListener;
    private RewardAdLoadListener loadListener;
    /**
     * Reset at each show, set by the reward callback or by the 20-second rule on dismissal, and
     * handed to onAdClose.
     */
    private boolean rewarded = false;
    private boolean videoLoaded = false;
    private boolean interstitialLoaded = false;
    private boolean videoLoading = false;
    private boolean interstitialLoading = false;
    /**
     * True from impression until dismissal or a show error; showRewardVideo refuses to show while
     * it is set.
     */
    private boolean adShowing = false;
    private String scene;
    /**
     * Consecutive failures per format; a successful load resets the count to zero, and the load
     * methods refuse once the count passes 5.
     */
    private int videoLoadFailCount = 0;
    private int interstitialLoadFailCount = 0;
    private long showStartTime = 0;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Both helpers share this callback, so each handler either branches on the format or touches
     * the state of both formats.
     */
    private RewardAdCallback rewardCallback = new RewardAdCallback() {
        @Override
        public void onRewarded() {
            rewarded = true;
            if (videoAdListener != null) {
                videoAdListener.onVideoPlayFinish();
            }
        }

        @Override
        public void onAdError(int code, String msg) {
            adShowing = false;
            if (videoAdListener != null) {
                videoAdListener.onAdError(code, msg);
            }
        }

        @Override
        public void onAdLoaded(AdFormat adFormat) {
            // Checked before the flags below change, so ready is reported only when this load
            // takes the manager from no ad to one ad; a second format loading later stays silent.
            if (!videoLoaded && !interstitialLoaded && loadListener != null) {
                loadListener.onRewardAdReady();
            }
            if (adFormat == AdFormat.REWARD_VIDEO) {
                videoLoading = false;
                videoLoaded = true;
                videoLoadFailCount = 0;
            }
            if (adFormat == AdFormat.REWARD_INTERSTITIAL) {
                interstitialLoading = false;
                interstitialLoaded = true;
                interstitialLoadFailCount = 0;
            }
        }

        @Override
        public void onAdLoadFailed(AdFormat format, int code, String msg) {
            if (format == AdFormat.REWARD_VIDEO) {
                videoLoading = false;
                videoLoaded = false;
                videoLoadFailCount++;
                // A failed video load at once tries the interstitial as a fallback, which
                // loadRewardInterstitial skips if that ad is already loading, loaded or past the
                // failure limit.
                loadRewardInterstitial();
            }
            if (format == AdFormat.REWARD_INTERSTITIAL) {
                interstitialLoading = false;
                interstitialLoaded = false;
                interstitialLoadFailCount++;
            }
            // Failure is reported only when neither format holds an ad; for example, a video
            // failure while an interstitial is loaded stays silent.
            if (!videoLoaded && !interstitialLoaded && loadListener != null) {
                loadListener.onRewardAdLoadFailed(code, msg);
            }
        }

        @Override
        public void onAdDismissed(String networkName) {
            adShowing = false;
            if (videoAdListener != null) {
                // Whole seconds since the impression, truncated: 20,999 ms gives 20, which fails
                // the check below, while 21,000 ms gives 21, which passes.
                int showTime = (int) ((System.currentTimeMillis() - showStartTime) / 1000);
                LogUtils.d(TAG,"show video time = " + showTime);
                //  广告展示超过20秒后关闭（非AdMob）视为已获得奖励
                if (!TextUtils.isEmpty(networkName)) {
                    if (showTime > 20 && !networkName.equals("AdMobAdapter")) {
                        rewarded = true;
                    }
                }
                // With no listener set, both the 20-second rule and this report are skipped, and
                // rewarded is left as it was.
                videoAdListener.onAdClose(rewarded);
            }
        }

        @Override
        public void onAdShown() {
            showStartTime = System.currentTimeMillis();
            adShowing = true;
            if (videoAdListener != null) {
                videoAdListener.onVideoPlayStart();
                videoAdListener.onAdShow();
            }
            ZeusOSSDK.getInstance().saveRVCount();
            // showLoadedAd cleared videoLoaded when it showed the video, so this starts loading
            // the next video while the current ad is on screen; after an interstitial show, a
            // video still held keeps this load skipped.
            loadRewardVideo();
        }
    };

    private RewardAdManager() {
    }

    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    private void showLoadedAd(Activity activity) {
        // Video is preferred over the interstitial. Each loaded flag is cleared before show so a
        // second call cannot pick the same ad, and the next successful load sets it again.
        rewarded = false;
        if (rewardVideoAdHelper != null && videoLoaded) {
            videoLoaded = false;
            rewardVideoAdHelper.show(activity, scene);
            return;
        }
        if (rewardInterstitialAdHelper != null && interstitialLoaded) {
            interstitialLoaded = false;
            rewardInterstitialAdHelper.show(activity, scene);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void loadRewardInterstitial() {
        if (interstitialLoading) {
            LogUtils.d(TAG, "reward video is loading");
            return;
        }
        if (interstitialLoaded) {
            return;
        }
        // Loads go ahead while the count is 0 to 5; after a sixth failure the count is 6 and
        // further loads are refused until a successful load resets it.
        if (interstitialLoadFailCount > 5) {
            LogUtils.e(TAG, "reward interstitial load failed too many times");
            return;
        }
        if (rewardInterstitialAdHelper != null) {
            interstitialLoading = true;
            rewardInterstitialAdHelper.load();
        }
    }

    private void loadRewardVideo() {
        if (videoLoading) {
            LogUtils.e(TAG, "reward video is loading");
            return;
        }
        if (videoLoaded) {
            return;
        }
        if (videoLoadFailCount > 5) {
            LogUtils.e(TAG, "reward video load failed too many times");
            return;
        }
        if (rewardVideoAdHelper != null) {
            // Set before the load call so that calls from the timer, hasRewardAd and onAdShown do
            // not start overlapping requests; the load callbacks clear it.
            videoLoading = true;
            rewardVideoAdHelper.load();
        }
    }

    /**
     * First run after 60 s, then every 30 s. The video is retried first, and the interstitial only
     * once a video is ready. Each run is handed to the main thread, where the ad callbacks also
     * change the flags.
     */
    private void startLoadTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so both timer and task are
        // dropped here and the null checks below always build fresh ones; a second init therefore
        // leaves one running schedule.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TAG, "reward ad load timer is running,current state: mVideoLoaded = " + videoLoaded + ", mInterstitialLoaded" + interstitialLoaded + ", mVideoLoadFailedCount = " + videoLoadFailCount + "mLoadInterstitialFailedCount" + interstitialLoadFailCount);
                            if (!videoLoaded) {
                                loadRewardVideo();
                            }
                            if (videoLoaded && !interstitialLoaded) {
                                loadRewardInterstitial();
                            }
                        }
                    });
                }
            };
        }
        timer.schedule(timerTask, 60000, 30000);
    }

    public void showRewardVideo(Activity activity, String scene, RewardVideoAdListener listener) {
        // Scene and listener are stored before the checks, so the errors below reach the caller's
        // listener and later play events use the new scene.
        this.scene = scene;
        videoAdListener = listener;
        if (adShowing) {
            if (videoAdListener != null) {
                videoAdListener.onAdError(20002, "reward video ad is showing");
            }
            return;
        }
        if (videoLoaded || interstitialLoaded) {
            showLoadedAd(activity);
        } else {
            if (videoAdListener != null) {
                videoAdListener.onAdError(20004, "reward video ad not ready");
            }
            // Only the video is requested here; the interstitial is loaded by the video-failure
            // fallback, the timer or ensureAdsLoaded.
            loadRewardVideo();
        }
    }

    public void init(Context context, String videoAdUnitId, String interstitialAdUnitId) {
        videoLoaded = interstitialLoaded = false; // the new helpers hold no ad yet
        rewardVideoAdHelper = new RewardVideoAdHelper(context, videoAdUnitId, rewardCallback);
        // With an empty interstitial id, no new interstitial helper is made, and a helper from an
        // earlier init stays in place.
        if (!TextUtils.isEmpty(interstitialAdUnitId)) {
            LogUtils.d(TAG, " create reward interstitial ad adUnitId = " + interstitialAdUnitId);
            rewardInterstitialAdHelper = new RewardInterstitialAdHelper(context, interstitialAdUnitId, rewardCallback);
        }
        // No load starts here, because the timer's first run is 60 s away; callers who want an ad
        // sooner call ensureAdsLoaded or hasRewardAd.
        startLoadTimer();
    }

    public void setLoadListener(RewardAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * When nothing is loaded it also requests a video, so polling this method drives loading.
     */
    public boolean hasRewardAd() {
        LogUtils.d(TAG, "[hasRewardVideoAd] video = " + videoLoaded + ", interstitial = " + interstitialLoaded);
        if (!videoLoaded && !interstitialLoaded) {
            loadRewardVideo();
            return false;
        }
        return true;
    }

    public void ensureAdsLoaded() {
        // Goes ahead while either failure count is below 5; for example, video at 7 and
        // interstitial at 2 still takes this branch, where the video's own limit refuses it and
        // only the interstitial is requested.
        if (videoLoadFailCount < 5 || interstitialLoadFailCount < 5) {
            if (videoLoaded || interstitialLoaded) {
                if (loadListener != null) {
                   // Ready is reported here even if it was already reported at load time, so a
                   // listener set after loading still hears it.
                   loadListener.onRewardAdReady();
                }
            }
            loadRewardVideo();
            loadRewardInterstitial();
        } else {
            LogUtils.e(TAG, "reward ad load failed to many time,please check your network");
            if (loadListener != null) {
                loadListener.onRewardAdLoadFailed(20003, "reward ad load failed to many time,please check your network");
            }
        }
    }
}
