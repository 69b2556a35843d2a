package log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JLogTest {

    private static final String FB = "AppEventsLogger";
    private static final String FIR = "FirebaseAnalytics";

    private static boolean logged(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> Arrays.stream(parts).allMatch(l.msg::contains));
    }

    /** Event names logged with the tag, repeats in a row once (every start adds its own sinks). */
    private static List<String> events(String tag) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
            String name = l.msg.split(" ")[1];
            if (names.isEmpty() || !names.get(names.size() - 1).equals(name)) names.add(name);
        }
        return names;
    }

    @Test
    public void everyCallReachesEachSink() throws Exception {
        Host.start();
        JLog.onLevelUp("5");
        JLog.onMissionCompleted("12!40");
        JLog.onEvent("guide_click!{\"guide\":\"main3_2\"}");
        JLog.onChargeSuccess("GPA.1234!diamond_12!1!0.99!gp");
        JLog.onPurchase("hammer_shop!50!1");
        String[][] expected = {
                {FB, "logEvent: level_up_5"}, {FB, "logEvent: EVENT_BATTLE_COMPLETED12"},
                {FB, "logEvent: EVENT_GAME_CUSTOM", "guide=main3_2"}, {FB, "logPurchase: ", "fb_content_type=diamond_12"},
                {FB, "logEvent: EVENT_GAME_PURCHASED_hammer_shop"},
                // YunbuLog through CyteNiaAnalytics
                {FIR, "logEvent: player_level_5"}, {FIR, "logEvent: level_win", "use_time=40"},
                {FIR, "logEvent: guide_click", "step=30002"}, {FIR, "logEvent: props_consume", "name=hammer", "why=shop"},
                // FIRLog
                {FIR, "logEvent: level_up ", "level=5"}, {FIR, "logEvent: level_win", "level_id=12"},
                {FIR, "logEvent: iap_pay_success", "diamond_12.gp"}, {FIR, "logEvent: currency_change", "prop_name=hammer_shop"}};
        for (String[] e : expected) {
            assertTrue(Arrays.toString(e), logged(e[0], Arrays.copyOfRange(e, 1, e.length)));
        }
    }

    @Test
    public void eventsNeedPayloadAndFirLogMatchesPrefixes() throws Exception {
        Host.start();
        ShadowLog.clear();
        JLog.onEvent("pay_diamond");
        assertTrue(events(FB).isEmpty() && events(FIR).isEmpty());
        JLog.onEvent("dlg_dialog_shop_main!hide");
        JLog.onEvent("pay_diamond!{}");
        JLog.onEvent("missionComplete_3!{}");
        JLog.onEvent("my_pay_missionComplete!{}");
        JLog.onEvent("dlg_dialog_shop_main!show");
        JLog.onEvent("chp_five!{\"chp_five_3\":\"1\"}");
        assertEquals(List.of("pay_open", "missionComplete_3", "dlg_dialog_shop_main", "chp_five_3"), events(FIR));
    }

    @Test
    public void yunbuLogLevelAndGuideRules() throws Exception {
        Host.start();
        JLog.onLevelUp("6");
        JLog.onLevelUp("32");
        JLog.onEvent("new_guide_step!{\"guide\":\"side12_7\"}");
        assertTrue(logged(FIR, "logEvent: user_level", "level=6"));
        assertFalse(logged(FIR, "player_level_6"));
        assertTrue(logged(FIR, "logEvent: player_level_32"));
        assertTrue(logged(FIR, "logEvent: guide_click", "step=20007"));
    }
}
