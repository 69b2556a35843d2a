package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.cocos2dx.javascript.JGooglePlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FBloginTest {
    private ShadowActivity act;

    @Before
    public void start() throws Exception {
        LoginManager.getInstance().logOut();
        act = shadowOf((AppActivity) Host.start().get());
    }

    private void login(int resultCode, Intent data) throws Exception {
        JGooglePlay.login("fb");
        Host.settle();
        ShadowActivity.IntentForResult started = act.getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE_LOGIN, started.requestCode);
        act.receiveResult(started.intent, resultCode, data);
        Host.settle();
    }

    private Intent user(String id, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_NAME, name);
    }

    @Test
    public void loginReportsUserWithProfileNowOrLater() throws Exception {
        login(Activity.RESULT_OK, user("f1", "Bo"));
        assertTrue(Host.scripts().contains("sdk_gp.logined(\"0,Bo,f1\")"));

        login(Activity.RESULT_OK, user("f2", "Cy").putExtra(LoginManager.EXTRA_PROFILE_LATER, true));
        assertTrue(Host.scripts().contains("sdk_gp.logined(\"0,Cy,f2\")"));
    }

    @Test
    public void cancelErrorsAndUnknownProvider() throws Exception {
        login(Activity.RESULT_CANCELED, null);
        login(Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERROR, "Login attempt failed."));
        login(Activity.RESULT_CANCELED, new Intent().putExtra(LoginManager.EXTRA_ERROR, "boom"));
        assertTrue(Host.scripts().containsAll(List.of("sdk_gp.logined(\"10,user cancel\")",
                "sdk_gp.logined(\"12,app not installed\")", "sdk_gp.logined(\"11,boom\")")));

        int before = Host.scripts().size();
        JGooglePlay.login("xx");
        Host.settle();
        assertNull(act.getNextStartedActivityForResult());
        assertEquals(before, Host.scripts().size());
    }

    private Intent share(String json) throws Exception {
        JGooglePlay.share(json);
        Host.settle();
        ShadowActivity.IntentForResult started = act.getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE_SHARE, started.requestCode);
        return started.intent;
    }

    @Test
    public void shareReportsSuccessErrorAndBadJson() throws Exception {
        String json = "{\"url\":\"com.note7g.love.merge\",\"from\":\"&ref=1\",\"text\":\"Come play\"}";
        Intent started = share(json);
        assertEquals("https://play.google.com/store/apps/details?id=com.note7g.love.merge&ref=1",
                started.getStringExtra(ShareDialog.EXTRA_URL));
        assertEquals("Come play", started.getStringExtra(ShareDialog.EXTRA_QUOTE));
        act.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
        act.receiveResult(share(json), Activity.RESULT_CANCELED, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "nope"));
        Host.settle();
        assertTrue(Host.scripts().contains("sdk_gp.shareed(\"0,success\")"));
        assertTrue(Host.scripts().contains("sdk_gp.shareed(\"1,com.facebook.FacebookException: nope\")"));

        JGooglePlay.share("{bad");
        Host.settle();
        assertTrue(Host.scripts().stream().anyMatch(s -> s.startsWith("sdk_gp.shared(\"3|")));
    }
}
