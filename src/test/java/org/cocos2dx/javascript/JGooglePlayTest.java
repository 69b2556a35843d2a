/*
 * Tests how JGooglePlay opens store and web pages. install registers a fake app that answers
 * ACTION_VIEW for one URI scheme, so Robolectric's package manager can resolve it. opened settles
 * the looper and reports the next started intent as its package plus its data. Market links are
 * addressed to com.android.vending, other URLs go out with no package, and with neither a store
 * nor a browser nothing is started.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class JGooglePlayTest {

    /**
     * The filter carries CATEGORY_DEFAULT because an implicit intent passed to startActivity
     * matches only filters that have that category.
     */
    private static void install(String pkg, String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, f);
    }

    private static String opened(ShadowActivity act) throws Exception {
        Host.settle();
        Intent i = act.getNextStartedActivity();
        // Returns null when nothing was started. A null package prints as "null", which marks an
        // intent not tied to one app.
        return i == null ? null : i.getPackage() + " " + i.getDataString();
    }

    @Test
    public void storeAndWebPagesOpenInTheAppsThatAnswer() throws Exception {
        install("com.android.vending", "market");
        install("org.browser", "https");
        ShadowActivity act = shadowOf(Host.start().get());
        // evaluateApp opens this app's own store page.
        JGooglePlay.evaluateApp("");
        assertEquals("com.android.vending market://details?id=com.note7g.love.merge", opened(act));
        // jumpApp splits its argument on "|". The first field is the package id and the third is
        // appended to it, so "com.other.game" plus ".suffix" is opened, and an empty third field
        // leaves the id as it is.
        JGooglePlay.jumpApp("com.other.game|audit|.suffix");
        assertEquals("com.android.vending market://details?id=com.other.game.suffix", opened(act));
        JGooglePlay.jumpApp("com.other.game|audit|");
        assertEquals("com.android.vending market://details?id=com.other.game", opened(act));
        // jumpUrl opens only the part before "|".
        JGooglePlay.jumpUrl("https://example.org/x|y");
        assertEquals("null https://example.org/x", opened(act));
    }

    @Test
    public void storeFallsBackToWebPage() throws Exception {
        install("org.browser", "https");
        ShadowActivity act = shadowOf(Host.start().get());
        JGooglePlay.jumpApp("com.other.game|audit|.suffix");
        // With no store app installed, jumpApp opens the Play web page for the same id instead.
        assertEquals("null https://play.google.com/store/apps/details?id=com.other.game.suffix", opened(act));
    }

    @Test
    public void nothingOpensWithoutStoreOrBrowser() throws Exception {
        // checkActivities(true) makes starting an unresolvable intent fail instead of being
        // recorded, which jumpUrl answers by logging "jumpUrl Intent not found".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowActivity act = shadowOf(Host.start().get());
        JGooglePlay.evaluateApp("");
        JGooglePlay.jumpUrl("https://example.org/x|y");
        assertNull(opened(act));
        assertTrue(Host.bridgeLog().contains("jumpUrl Intent not found"));
        // With only two fields, reading the third field of "a|b" throws
        // ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> JGooglePlay.jumpApp("a|b"));
    }
}
