package com.cytenia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest {

    private final RewardAdManager manager = RewardAdManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final RewardVideoAdListener listener = new RewardVideoAdListener() {
        public void onAdShow() {}
        public void onAdError(int code, String msg) { events.add("error " + code); }
        public void onVideoPlayStart() {}
        public void onVideoPlayFinish() {}
        public void onAdClose(boolean rewarded) { events.add("close " + rewarded); }
    };

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The callback the manager's helpers report to, standing in for an SDK event. */
    private RewardAdCallback sdkEvents() throws Exception {
        return (RewardAdCallback) field(RewardAdManager.class, "rewardCallback").get(manager);
    }

    @Test
    public void failedVideoFallsBackToInterstitial() throws Exception {
        Activity activity = Host.start().get();
        manager.showRewardVideo(activity, "home", listener);
        manager.showRewardVideo(activity, "home", listener); // uses up the interstitial
        Host.settle(); // the video is loaded again on its impression
        sdkEvents().onAdLoadFailed(AdFormat.REWARD_VIDEO, 3, "no fill");
        Host.settle();
        events.clear();
        ShadowLog.clear();
        manager.showRewardVideo(activity, "home", listener);
        Host.settle();
        assertEquals(List.of("close true"), events);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("logEvent: ads_RI_show")));
    }

    @Test
    public void showingAndTooManyFailuresAreErrors() throws Exception {
        Activity activity = Host.start().get();
        RewardAdCallback sdk = sdkEvents();
        sdk.onAdShown();
        manager.showRewardVideo(activity, "home", listener);
        sdk.onAdDismissed("");
        for (int i = 0; i < 5; i++) sdk.onAdLoadFailed(AdFormat.REWARD_VIDEO, 3, "no fill");
        for (int i = 0; i < 5; i++) sdk.onAdLoadFailed(AdFormat.REWARD_INTERSTITIAL, 3, "no fill");
        manager.ensureAdsLoaded();
        sdk.onAdLoaded(AdFormat.REWARD_VIDEO); // the helpers still hold their ads: back to the start's state
        sdk.onAdLoaded(AdFormat.REWARD_INTERSTITIAL);
        Host.settle();
        assertEquals("error 20002", events.get(0));
        assertTrue(Host.scripts().contains(
                "n7ads.onerror(\"error_20003_reward ad load failed to many time,please check your network\")"));
    }

    @Test
    public void longViewOnOtherNetworksEarnsReward() throws Exception {
        Activity activity = Host.start().get();
        manager.showRewardVideo(activity, "home", listener); // clears the reward; the stand-in shows at settle
        closeAfter(21, "AdMobAdapter");
        closeAfter(20, "UnityAdapter");
        closeAfter(21, "UnityAdapter");
        List<String> closes = new ArrayList<>(events);
        Host.settle();
        assertEquals(List.of("close false", "close false", "close true"), closes);
    }

    @Test
    public void reloadFailingWhileAnAdIsOnScreen() throws Exception {
        Activity activity = Host.start().get();
        RewardAdCallback callback = new RewardAdCallback() {
            public void onRewarded() {}
            public void onAdError(int code, String msg) { events.add("error " + code); }
            public void onAdLoaded(AdFormat adFormat) {}
            public void onAdLoadFailed(AdFormat format, int code, String msg) {}
            public void onAdDismissed(String networkName) { events.add("dismissed " + networkName); }
            public void onAdShown() {}
        };
        RewardVideoAdHelper video = new RewardVideoAdHelper(activity, "video", callback);
        RewardInterstitialAdHelper interstitial = new RewardInterstitialAdHelper(activity, "interstitial", callback);
        video.load();
        interstitial.load();
        Host.settle();
        field(RewardInterstitialAdHelper.class, "adUnitId").set(interstitial, "");
        interstitial.load(); // fails before the shown ad reports
        interstitial.show(activity, "home");
        video.show(activity, "home");
        Constructor<LoadAdError> noFill = LoadAdError.class.getDeclaredConstructor(int.class, String.class);
        noFill.setAccessible(true);
        ((RewardedAdLoadCallback) field(RewardVideoAdHelper.class, "loadCallback").get(video)).onAdFailedToLoad(noFill.newInstance(3, "no fill"));
        Host.settle();
        assertEquals(List.of("dismissed AdMobAdapter", "dismissed AdMobAdapter"), events);
    }

    private void closeAfter(int seconds, String adapter) throws Exception {
        sdkEvents().onAdShown();
        field(RewardAdManager.class, "showStartTime").setLong(manager, System.currentTimeMillis() - seconds * 1000L);
        sdkEvents().onAdDismissed(adapter);
    }
}
