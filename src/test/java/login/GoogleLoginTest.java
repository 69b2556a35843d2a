/*
 * Tests the Google sign-in path of JGooglePlay.login("gp") under Robolectric. The login call
 * starts an activity for result with request code 10000, the test answers that activity with
 * receiveResult, and Host.settle runs the main looper so the outcome reaches the engine as an
 * sdk_gp.logined script. A success script carries 0, the display name and the account id, while a
 * failure carries the status code and its name. A second login after a success is answered without
 * starting the sign-in screen again.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.cocos2dx.javascript.JGooglePlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    /**
     * Starts a login and returns the sign-in intent it launched, so that a test can answer it. The
     * settle first lets any work posted to the main looper run before the started activity is
     * read.
     */
    private Intent signIn(ShadowActivity act) throws Exception {
        JGooglePlay.login("gp");
        Host.settle();
        ShadowActivity.IntentForResult started = act.getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        return started.intent;
    }

    @Test
    public void signInReportsAccountThenRemembersIt() throws Exception {
        ShadowActivity act = shadowOf((AppActivity) Host.start().get());
        // The extras hold id "g1" and name "Ann", yet the expected script puts the name before the
        // id: "0,Ann,g1".
        act.receiveResult(signIn(act), Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g1").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann"));
        Host.settle();
        assertTrue(Host.scripts().contains("sdk_gp.logined(\"0,Ann,g1\")"));

        // Once signed in, no new screen is started and the same script is sent a second time, so
        // it now appears twice.
        JGooglePlay.login("gp");
        Host.settle();
        assertNull(act.getNextStartedActivityForResult());
        assertEquals(2, Host.scripts().stream().filter("sdk_gp.logined(\"0,Ann,g1\")"::equals).count());
    }

    @Test
    public void failuresReportTheirCodeAndCode8ShowsToast() throws Exception {
        ShadowActivity act = shadowOf((AppActivity) Host.start().get());
        // A cancel with no data intent is reported as 12501 SIGN_IN_CANCELLED and shows no toast.
        act.receiveResult(signIn(act), Activity.RESULT_CANCELED, null);
        Host.settle();
        assertTrue(Host.scripts().contains("sdk_gp.logined(\"12501,SIGN_IN_CANCELLED\")"));
        assertNull(ShadowToast.getLatestToast());

        // Status code 8 is reported as INTERNAL_ERROR and, unlike the cancel, also shows a toast.
        act.receiveResult(signIn(act), Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 8));
        Host.settle();
        assertTrue(Host.scripts().contains("sdk_gp.logined(\"8,INTERNAL_ERROR\")"));
        assertEquals("Please check google play sevices", ShadowToast.getTextOfLatestToast());
    }
}
