/*
 * Turns the game's analytics calls, most taking a string array of positional fields, into Facebook
 * App Events through one AppEventsLogger created in init. Each on* method picks fields by index,
 * parses some as numbers, and builds an event name and a Bundle, often folding a field into the
 * name itself. The only state carried between calls is the last reported level, which onLevelUp
 * sets and onChargeSuccess reads. onResume activates app events again in the same way init does.
 */
package log;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

public class FBLog implements LogBase {
    private AppEventsLogger logger;
    /**
     * Last level passed to onLevelUp, starting at 1; onChargeSuccess sends it in the location
     * parameter.
     */
    private int _ulev = 1;

    public FBLog(Context ctx, String appId) {
        init(ctx, appId);
    }

    public void init(Context ctx , String appId)
    {
        SDKWrapper.n7jlog("facebook log init");
        // SDKWrapper must already hold the app activity, whose Application is used for activation;
        // the logger is then built from ctx after the SDK flags are set.
        AppEventsLogger.activateApp(SDKWrapper.getAppActivity().getApplication());
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        logger = AppEventsLogger.newLogger(ctx);
    }

    @Override
    public  void adjust_conversion(String key, String value, String extra, String token)
    {}

    public  void onLogin(String[] obj)
    {
        Bundle parameters = new Bundle();
        parameters.putString("pid", obj[0]);
        // obj needs at least three entries; obj[1] is not read, and obj[2] must be integer text or
        // parseInt throws NumberFormatException.
        parameters.putInt("level", Integer.parseInt(obj[2]));
        logger.logEvent("EVENT_USER_LOGIN", parameters);
    }
    public  void onLevelUp(String ulev)
    {
        // The two-argument logEvent takes the level as the event's value to sum, so level 7 logs
        // fb_level with value 7.
        logger.logEvent("fb_level",Integer.parseInt(ulev));
        _ulev = Integer.parseInt(ulev);

        //LevelUp
        if(_ulev >= 1 && _ulev <= 15) {
            // Only levels 1 through 15 get a per-level event: 7 also logs level_up_7, while 20
            // logs just fb_level, though _ulev is updated either way.
            Bundle parameters = new Bundle();
            logger.logEvent("level_up_"+_ulev, parameters);
            SDKWrapper.n7jlog("FBLog:level_up_:"+_ulev);
        }

    }

    public  void onReward(String[] obj)
    {
        Bundle parameters = new Bundle();
        String why2 = obj[2];
        String currency = "gold";
        // Splits obj[2] at its first underscore: diamond_quest gives keys diamond_add, diamond_cu
        // and diamond_why with value quest; with no underscore, or one at index 0, the currency
        // stays gold and the text is kept whole.
        int pos1 = why2.indexOf("_");
        if(pos1 > 0) {
            currency = why2.substring(0,pos1);
            why2 = why2.substring(pos1+1);
        }

        parameters.putString(currency + "_add", obj[0]);
        parameters.putString(currency + "_cu", obj[1]);
        parameters.putString(currency + "_why", why2);
        logger.logEvent("EVENT_GAME_REWARD", parameters);
    }
    public  void onEvent(String[] obj)
    {
        Bundle parameters = new Bundle();
        String key,value;
        try {
            // A bad or missing JSON string is silently ignored, leaving only the pairs copied
            // before the failure; every value is stored as a string.
            JSONObject jsonObj = new JSONObject(obj[1]);
            Iterator<String> iterator = jsonObj.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObj.getString(key);
                parameters.putString(key, value);
            }
        } catch (Exception e) {
        }

        // Matching is by prefix through indexOf == 0; names matching no prefix are logged as
        // EVENT_GAME_CUSTOM with the parsed parameters, and the original name itself is not sent.
        String event_name = obj[0];

        //Shop
        if(event_name.indexOf("dlg_dialog_shopp") == 0 ) {
            // This prefix must be tested before the list below, because dlg_dialog_shop is also a
            // prefix of these names and would otherwise log them under their own name.
            event_name = "ui_screen_shop";
            logger.logEvent(event_name, new Bundle());
            return;
        }

        //Events logged under their own name
        if(event_name.indexOf("missionComplete") == 0 ||
                event_name.indexOf("unlockBubble") == 0 ||
                event_name.indexOf("pay_") == 0 ||
                event_name.indexOf("dlg_dialog_shop") == 0 ||
                event_name.indexOf("buyBox") == 0 ||
                event_name.indexOf("signAward") == 0 ||
                event_name.indexOf("dlg_dialog_rank") == 0 ||
                event_name.indexOf("dlg_dialog_championship") == 0 ) {
            // These events go out with an empty Bundle, so any parameters parsed from obj[1] are
            // dropped for them.
            logger.logEvent(event_name, new Bundle());
            SDKWrapper.n7jlog("FBLog:"+event_name);
            return;
        }

        //other events
        logger.logEvent("EVENT_GAME_CUSTOM", parameters);
    }
    public  void onItemUse(String[] obj) {
        String key  = obj[0];
        String value    = obj[1];
        String why      = obj[2];

        Bundle parameters = new Bundle();
        parameters.putString("item_id", key);
        // use_num is always 1; the count in obj[1] is passed through as text under item_count.
        parameters.putInt("use_num", 1);
        parameters.putString("item_count", value);

        // obj[2] becomes part of the event name, so why shop logs EVENT_GAME_USEITEM_shop.
        logger.logEvent("EVENT_GAME_USEITEM_" + why, parameters);
    }

    /**
     * purchase 结构使用 pair ,类似于 "gold:100"，冒号前为货币类型。
     *obj[0]:gold:1000
     *obj[1]:amount
     **/
    public  void onPurchase(String[] obj){
        String purchase = obj[0];
        int amount = Integer.parseInt(obj[1]);

        String currencyType = "gold";
        // gold:1000 gives currency_type gold and event EVENT_GAME_PURCHASED_1000; with no colon,
        // or one at index 0, the currency stays gold and the whole string becomes the suffix.
        int pos1 = purchase.indexOf(':');
        if(pos1 > 0) {
            currencyType = purchase.substring(0,pos1);
            purchase = purchase.substring(pos1+1);
        }

        Bundle parameters = new Bundle();
        parameters.putInt("amount", amount);
        parameters.putString("currency_type", currencyType);

        logger.logEvent("EVENT_GAME_PURCHASED_" + purchase, parameters);
    }
    public  void onMissionBegin(String[] obj) {
        // obj[0] is appended with no separator, so 3 logs EVENT_BATTLE_START3; this event and
        // EVENT_BATTLE_COMPLETED carry no parameters.
        logger.logEvent("EVENT_BATTLE_START"+obj[0]);

    }
    public  void onMissionCompleted(String[] obj)
    {
        logger.logEvent("EVENT_BATTLE_COMPLETED"+obj[0]);

    }
    public  void onMissionFailed(String[] obj)
    {
        Bundle parameters = new Bundle();
        parameters.putString("why", obj[1]);

        // obj[1] is the failure reason, sent under why, and obj[0] is appended straight onto the
        // event name.
        logger.logEvent("EVENT_BATTLE_FAILED"+obj[0], parameters);
    }


    @Override
    public  void onChargeRequest(JLog.PAY_DATA obj)
    {}

    @Override
    public  void onPayOK_java(Object pay_data)
    {}

    /**
     *obj[0]:order/receipt
     *obj[1]:productsId
     *obj[2]:price
     **/
    public  void onChargeSuccess(String[] obj)
    {
        String currency = obj[0];
        // Order or receipt strings over 30 characters are cut to their last 20 and prefixed with
        // GP-, so a 40-character id becomes a 23-character value; shorter ones pass unchanged.
        if(obj[0].length() > 30) {
            currency = "GP-"+obj[0].substring(obj[0].length() - 20);
        }

        Bundle parameters = new Bundle();
        // obj[2] is parsed twice, as a float here and as a BigDecimal below, and text that is not
        // a number throws NumberFormatException; location uses the level from the latest
        // onLevelUp, or 1 if none ran.
        parameters.putFloat("price",  Float.parseFloat(obj[2]));
        parameters.putString("currency", currency);
        parameters.putString("fb_currency", "USD");
        parameters.putString("fb_content_type", obj[1]);
        parameters.putString("location", "merge_"+_ulev);
        // The price text is read as a decimal, so 0.99 is logged exactly.
        logger.logPurchase(new BigDecimal(obj[2]), Currency.getInstance("USD"), parameters);

        SDKWrapper.n7jlog("FBLog:onChargeSuccess:"+currency);

    }

    public void ads_revenue(String network, double revenue, String currency)
    {
    }

    public void onPause()
    {

    }

    public void onResume()
    {
        // Activates app events again with the same Application taken from SDKWrapper in init.
        AppEventsLogger.activateApp(SDKWrapper.getAppActivity().getApplication());
    }

}
