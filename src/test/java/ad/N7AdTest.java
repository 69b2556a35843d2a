package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytenia.ads.AdFormat;
import com.cytenia.ads.RewardAdCallback;
import com.cytenia.ads.RewardAdManager;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class N7AdTest {

    private static final String FINISH = "n7ads.onfinish(\"0\")";

    /** The callback RewardAdManager's helpers report to, standing in for an SDK event. */
    private static RewardAdCallback sdkEvents() throws Exception {
        Field f = RewardAdManager.class.getDeclaredField("rewardCallback");
        f.setAccessible(true);
        return (RewardAdCallback) f.get(RewardAdManager.getInstance());
    }

    @Test
    public void rewardAdFinishes() throws Exception {
        Host.start();
        N7Ad.showRewardAd("home");
        Host.settle();
        assertTrue(Host.scripts().contains(FINISH));
    }

    @Test
    public void rewardAdErrors() throws Exception {
        Host.start();
        for (int i = 0; i < 3; i++) {
            N7Ad.showRewardAd("home"); // the video, the interstitial, then none is left
        }
        sdkEvents().onAdLoadFailed(AdFormat.REWARD_VIDEO, 3, "no fill");
        Host.settle();
        assertTrue(Host.scripts().contains("n7ads.onerror(\"error_20004_reward video ad not ready\")"));
        assertTrue(Host.scripts().contains("n7ads.onerror(\"error_3_no fill\")"));
    }

    @Test
    public void closeWithoutRewardSendsNothing() throws Exception {
        Host.start();
        N7Ad.showRewardAd("home");
        sdkEvents().onAdDismissed("AdMobAdapter"); // closed before the reward
        Host.settle(); // then the stand-in's show runs through to its reward
        assertTrue(Host.bridgeLog().contains("YunbuAd:showRewardAd.onAdClose.b: false"));
        assertEquals(1, Host.scripts().stream().filter(FINISH::equals).count());
    }

    @Test
    public void otherAdCallsRunAsWritten() throws Exception {
        Host.start();
        N7Ad.shBanners("1");
        N7Ad.shBanners("true");
        N7Ad.showIntersitialAd("level_end");
        N7Ad.centerBanner("1");
        N7Ad.canAdVideo();
        N7Ad.mainshowed("");
        N7Ad.openAdInspector("");
        Host.settle();
        assertTrue(Host.bridgeLog().containsAll(List.of("YunbuAd:shBanners: true", "YunbuAd:shBanners: false",
                "YunbuAd:showIntersitialAd: level_end", "YunbuAd:centerBanner: 1",
                "YunbuAd:openAdInspector.deviceId: 31BC249B19B8651054B61981C2CAC52B", "YunbuAd:onAdInspectorClosed")));
        assertTrue(Host.scripts().contains("n7ads.canad(\"\")"));
    }
}
