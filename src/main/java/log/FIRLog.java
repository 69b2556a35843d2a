/*
 * Turns the game's analytics callbacks into Firebase Analytics events, user properties and a user
 * id, each built from string arrays that JLog splits out of game messages. The constructor gets
 * the FirebaseAnalytics instance, requests an installation token for a report, and publishes
 * itself through getInstance. Several fields carry state between calls. onLogin and onLevelUp set
 * the level used in "location" values. adjust_conversion stores network and campaign for the next
 * onLogin. onEvent's LoginOk message sets the first-login flag read by onPause. onMissionBegin
 * starts a timer that the next completed or failed mission uses up.
 */
package log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import java.util.Iterator;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class FIRLog implements LogBase
{
    /**
     * Set at the end of the constructor, so getInstance returns null until a FIRLog is built, and
     * after that returns the most recently built one.
     */
    private static FIRLog _ins = null;
    /**
     * Nothing in this class changes isDebug, so __initFirebaseConfig always makes the token
     * request.
     */
    private static boolean isDebug = true;
    private Activity       _c_ = null;
    /**
     * Set only by the LoginOk branch of onEvent and read by onPause.
     */
    private boolean     _firstlogin_ = false;
    /**
     * Never reassigned here, so every "location" value starts with "main", for example "main_3".
     */
    private String _scene_ = "main";
    private int _ulev = 1;
    /**
     * Epoch milliseconds of the last onMissionBegin, where 0 means no timing is in progress;
     * get_mission_tm reads it and resets it.
     */
    private long m_InMissionTm = 0;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Both stay null until adjust_conversion passes non-null values, and onLogin copies them into
     * user properties.
     */
    private String uc_network, uc_campaign;

    public FIRLog(Context activity, String gameid){
        try{
            // A context that is not an Activity throws ClassCastException here and skips the two
            // lines below; the catch reports the message and mFirebaseAnalytics stays unset.
            _c_ = (Activity)activity;
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            SDKWrapper.n7jlog("GALog:init");
            __initFirebaseConfig();
        }catch(Exception ex) {
            SDKWrapper.n7jlog("GALog:init:error:"+ex.getMessage());
        }
        // Outside the try, so the instance is published even when setup threw.
        _ins = this;
    }

    public static FIRLog getInstance() {
        return _ins;
    }

    /**
     * Requests a forced-refresh installation token and only reports whether it arrived; the token
     * is not kept, and the listener runs asynchronously after the constructor returns.
     */
    private void __initFirebaseConfig() {
        if ( isDebug ) {
            FirebaseInstallations.getInstance().getToken(true)
                    .addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstallationTokenResult> task) {
                            // A successful task can still carry a null result, so both checks are
                            // needed before the success report.
                            if (task.isSuccessful() && task.getResult() != null) {
                                SDKWrapper.n7jlog("GALog:Installation auth token received");
                            } else {
                                SDKWrapper.n7jlog("GALog:Unable to get Installation auth token");
                            }
                        }
                    });
        }
    }

    /**
     * Empty; all setup happens in the constructor instead.
     */
    @Override
    public void init(Context context, String gameid) {

    }

    @Override
    public void onChargeRequest(JLog.PAY_DATA _data) {

    }


    /**
     * data uses the same field order as PAY_DATA.set: 0 order id, 1 product point, 3 price, 4
     * platform. At least five elements are needed, and data[3] must parse as a float or
     * NumberFormatException propagates.
     */
    @Override
    public void onChargeSuccess(String[] data) {
        String orderid = data[0];
        // Long order ids are shortened: a 40-character id becomes "GP-" plus its last 20
        // characters, 23 characters in all, while ids of 30 or fewer stay unchanged.
        if ( orderid.length() > 30 ) {
            orderid = "GP-" + orderid.substring(orderid.length()-20);
        }

        Bundle params = new Bundle();
        params.putString("product_name", data[1]+"."+data[4]);
        params.putFloat(FirebaseAnalytics.Param.PRICE, Float.parseFloat(data[3]) );
        // The CURRENCY parameter holds the possibly shortened order id, while currency_type is
        // fixed to "USD".
        params.putString(FirebaseAnalytics.Param.CURRENCY, orderid );
        params.putString("currency_type", "USD" );
        params.putString("location", _scene_+"_"+_ulev );
        mFirebaseAnalytics.logEvent("iap_pay_success", params);
        // A second, per-product event with no parameters, for example "pay_success_gem10" when
        // data[1] is "gem10".
        mFirebaseAnalytics.logEvent("pay_success_"+data[1], new Bundle() );
        SDKWrapper.n7jlog("GALog:onChargeSuccess:"+orderid);
    }

    /**
     * params[0] is the required user id; name, level and pay flag are optional at indexes 1, 2 and
     * 4, defaulting to "name", "1" and "0". Index 3 is not read.
     */
    @Override
    public void onLogin(String[] params) {
        mFirebaseAnalytics.setUserId(params[0]);
        String puname = params.length>1?params[1]:"name";
        String pulev = params.length>2?params[2]:"1";
        String pisPayUser = params.length>4?params[4]:"0";

        // The level must be an integer string, otherwise NumberFormatException propagates before
        // any user property is set.
        _ulev = Integer.parseInt(pulev);
        mFirebaseAnalytics.setUserProperty("uname", puname);
        if ( uc_network != null ) mFirebaseAnalytics.setUserProperty("source_network", uc_network);
        // This guard tests uc_network, not uc_campaign, so source_campain is set from uc_campaign,
        // possibly still null, whenever a network was stored.
        if ( uc_network != null ) mFirebaseAnalytics.setUserProperty("source_campain", uc_campaign);
        mFirebaseAnalytics.setUserProperty("isPayUser", pisPayUser);
        mFirebaseAnalytics.setUserProperty("current_level_id", pulev);

        Bundle ba = new Bundle();
        ba.putInt("level", _ulev);
        mFirebaseAnalytics.logEvent("login", ba);

        SDKWrapper.n7jlog("GALog:onLogin:"+params[0]+","+puname+","+pisPayUser);
    }

    /**
     * Every call logs level_up. Levels 1 to 20 also log a numbered event, so "7" gives level_up_7,
     * while "25" logs only the generic event. A non-integer level throws before anything is
     * logged.
     */
    @Override
    public void onLevelUp(String level) {
        _ulev = Integer.parseInt(level);
        Bundle bl = new Bundle();
        bl.putString("level", level);
        mFirebaseAnalytics.logEvent("level_up", bl);
        if ( _ulev >= 1 && _ulev<=20 ) {
            Bundle b2 = new Bundle();
            mFirebaseAnalytics.logEvent("level_up_" + _ulev, b2);
            SDKWrapper.n7jlog("GALog:level_up_:"+_ulev);
        }
    }

    /**
     * params[0] is the change amount and params[1] the resulting amount. params[2] is a location
     * that may be prefixed by a currency name and an underscore.
     */
    @Override
    public void onReward(String[] params) {
        Bundle b = new Bundle();
        String loc = params[2];
        String currenttype = "gold";
        int tmp = loc.indexOf("_");
        // Splits only at the first underscore past index 0. "gem_shop" gives currency "gem" and
        // location "shop", and "a_b_c" gives "a" and "b_c". "shop" and "_shop" keep "gold" and the
        // whole string.
        if ( tmp > 0 ) {
            currenttype = loc.substring(0,tmp);
            loc = loc.substring(tmp+1);
        }
        b.putString("currency_name", currenttype);
        b.putString("currency_amount", params[0]);
        b.putString("current_amount", params[1]);
        b.putString("location", loc);
        mFirebaseAnalytics.logEvent("currency_change", b);


        SDKWrapper.n7jlog("GALog:onReward:"+loc);
    }

    /**
     * Event ids are matched by prefix (indexOf == 0), and the first matching branch returns, so
     * unmatched ids are dropped. params[1] is the JSON or text payload; JLog.onEvent forwards only
     * arrays of two or more.
     */
    @Override
    public void onEvent(String[] params) {
        String eventid = params[0];
        // The product name comes from an optional cpoint key; invalid JSON is swallowed by the
        // empty catch, so nothing is logged.
        if ( eventid.indexOf("firstRecharge") == 0 ) {
            try {
                JSONObject v = new JSONObject(params[1]);
                Bundle b = new Bundle();
                if ( v.has("cpoint") ) {
                    b.putString("product_name", v.getString("cpoint"));
                }
                b.putString("location", _scene_+"_"+_ulev );

                mFirebaseAnalytics.logEvent("iap_firstPay_success", b);
                SDKWrapper.n7jlog("GALog:_onEvent:iap_firstPay_success");
            }catch (Exception ex) {

            }
            return ;
        }

        if ( eventid.indexOf("LoginOk") == 0 ) {
            try {
                SDKWrapper.n7jlog("GALog:LoginOk:"+params[1]);
                JSONObject v = new JSONObject(params[1]);
                // An absent NU or an NU of "0" gives false, and any other value gives true; a
                // parse failure leaves the previous value.
                _firstlogin_ = ( v.has("NU") && !v.getString("NU").equals("0") );

            }catch (Exception ex) {

            }
            return ;

        }

        // These prefixes are logged under the incoming id itself with an empty bundle;
        // dlg_dialog_shop qualifies only when params[1] contains "show".
        if ( eventid.indexOf("missionComplete") == 0 || eventid.indexOf("unlockBubble") == 0
        || ( eventid.indexOf("dlg_dialog_shop") == 0 && params[1].indexOf("show") >=0 )
        || eventid.indexOf("buyBox") == 0
        || eventid.indexOf("signAward") == 0
        || eventid.indexOf("dlg_dialog_rank") == 0
        || eventid.indexOf("dlg_dialog_championship") == 0
        || eventid.indexOf("dailyMissionComplete") == 0
        || eventid.indexOf("championAward") == 0
        || eventid.indexOf("AD_FIVE_") == 0 ) {
            Bundle b = new Bundle();
            mFirebaseAnalytics.logEvent(eventid, b);
            SDKWrapper.n7jlog("GALog:"+eventid);
            return;
        }
        // Every id starting with "pay_" collapses into the single event pay_open.
        if ( eventid.indexOf("pay_")==0) {
            Bundle b = new Bundle();
            mFirebaseAnalytics.logEvent("pay_open", b);
            SDKWrapper.n7jlog("GALog:"+"pay_open");
            return;
        }

        // Each JSON key/value pair is copied into the bundle as strings, and the event is named
        // after the last key the iterator returns, so {"a":"1"} logs event "a" with a=1. An empty
        // object keeps the incoming id and logs an empty bundle.
        if ( eventid.indexOf("chp_five")==0 ) {
            try {
                JSONObject v = new JSONObject(params[1]);
                Bundle b = new Bundle();
                Iterator<String> keys = v.keys();
                while( keys.hasNext() ) {
                    eventid = keys.next();
                    b.putString(eventid, v.getString(eventid));
                }
                mFirebaseAnalytics.logEvent(eventid, b);
                SDKWrapper.n7jlog("GALog:"+eventid);
            }catch (JSONException ex) {

            }
            return;
        }
    }

    /**
     * Null arguments are skipped in the bundle, the report string and the stored fields, so a null
     * never overwrites a stored network or campaign. For example, network "n1" and adgroup "g1"
     * give the report "network=n1;adgroup=g1;".
     */
    @Override
    public void adjust_conversion(String network, String campaign, String adgroup, String creative) {
        String args = "";
        Bundle myb = new Bundle();
        if (network != null) {
            uc_network = network;
            myb.putString("network", network);
            args += "network="+network+";";
        }
        if (campaign != null) {
            uc_campaign = campaign;
            myb.putString("campaign", campaign);
            args += "campaign="+campaign+";";
        }
        if (adgroup != null) {
            myb.putString("adgroup", adgroup);
            args += "adgroup="+adgroup+";";
        }
        if (creative != null) {
            myb.putString("creative", creative);
            args += "creative="+creative+";";
        }

        SDKWrapper.n7jlog("GALog:_onEvent:adjust_conversion:"+args);
        mFirebaseAnalytics.logEvent("adjust_conversion", myb);
    }

    /**
     * payout is sent as its String.valueOf text under "Revenue"; any exception is swallowed and
     * nothing is logged.
     */
    @Override
    public void ads_revenue(String n, double payout, String placementname){
        try {
            Bundle b = new Bundle();
            b.putString("name", n);
            b.putString("Revenue", String.valueOf(payout));
            b.putString("PlacementName", placementname);
            mFirebaseAnalytics.logEvent("ads_revenue", b);
        }catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
    }

    /**
     * The flag is not cleared here, so while it is true every pause logs
     * firstOpenFirstExit_location again.
     */
    @Override
    public void onPause() {
        if ( _firstlogin_ ) {
            Bundle b = new Bundle();
            b.putString("location", _scene_);
            mFirebaseAnalytics.logEvent("firstOpenFirstExit_location", b);
            SDKWrapper.n7jlog("GALog:_onEvent:firstOpenFirstExit_location:" + _scene_);
        }
    }

    @Override
    public void onPayOK_java(Object orderid){
    }

    /**
     * data is read as alternating key/value strings; a null array gives a bundle holding only c=1.
     */
    public void onJavaEvent( String eventId, String[] data) {
        _onEvent( eventId, data);
    }

    public void onJavaEventBundle( String eventId, Bundle b ){
        mFirebaseAnalytics.logEvent(eventId, b);
        SDKWrapper.n7jlog("GALog:onJavaEvent:"+eventId);
    }

    // map holds alternating key/value pairs; without it the event gets c=1
    private void _onEvent(String eventId, String map[] ) {
        Bundle params = new Bundle();
        try {
            if (map != null) {
                // With an odd length the last key has no value and map[i+1] throws. The catch
                // keeps the pairs already added and the event is still logged, so {"k","v","x"}
                // logs k=v.
                for (int i = 0; i < map.length; i+=2) {
                    params.putString(map[i], map[i+1]);
                }
            } else {
                params.putInt("c",1);
            }
        } catch (Exception ex) {
        }
        onJavaEventBundle(eventId,params);
    }

    /**
     * Used for flag-style events; the null map makes the bundle c=1.
     */
    private void _onEvent(String eventId ) {
        _onEvent(eventId, null);
    }


    /**
     * The JSON needs all three keys name, why and chg; any missing key or parse error skips the
     * event silently.
     */
    private void _onAddItem(String item) {
        try {
            JSONObject v = new JSONObject(item);
            String name = v.getString("name");
            String why = v.getString("why");
            String chg = v.getString("chg");
            Bundle b = new Bundle();
            b.putString("prop_name", name);
            b.putString("prop_source", why);
            b.putString("prop_amount", chg);
            mFirebaseAnalytics.logEvent("prop_obtain", b);
            SDKWrapper.n7jlog("GALog:_onAddItem:"+item);
        } catch (Exception ex) {

        }
    }

    /**
     * params[0] is the item name and params[2] the way it was used; the amount is fixed at 1 and
     * params[1] is not read.
     */
    @Override
    public void onItemUse(String[] params) {
        Bundle b = new Bundle();
        b.putString("prop_name", params[0]);
        b.putInt("prop_amount", 1);
        b.putString("prop_way", params[2]);
        mFirebaseAnalytics.logEvent("prop_consum", b);

        SDKWrapper.n7jlog("GALog:onItemUse:"+params[0]);
    }
    /**
     * Logged under currency_change, like onReward. parms[1] must be an integer price, otherwise
     * NumberFormatException propagates before logging.
     */
    @Override
    public void onPurchase(String[] parms) {

        Bundle b = new Bundle();
        b.putString("prop_name", parms[0]);
        b.putInt("prop_amount", 1);
        b.putInt("price", Integer.parseInt(parms[1]) );
        mFirebaseAnalytics.logEvent("currency_change", b);
        SDKWrapper.n7jlog("GALog:onPurchase:"+parms[0]);

    }

    // Seconds since onMissionBegin, rounded; resets the start time.
    private long get_mission_tm(){
        // Returns 0 when no mission is being timed. Rounding adds 500 ms before dividing, so 1499
        // ms gives 1 and 1500 ms gives 2. The reset means a second result without a new begin
        // omits level_useTime.
        if ( m_InMissionTm > 0 ) {
            long tm = System.currentTimeMillis() - m_InMissionTm;
            m_InMissionTm = 0;
            return (tm+500)/1000;
        }
        return 0;
    }

    @Override
    public void onMissionBegin(String[] levelid){
        Bundle b = new Bundle();
        b.putString("level_id", levelid[0]);
        mFirebaseAnalytics.logEvent("level_enter", b);
        SDKWrapper.n7jlog("GALog:onMissionBegin:"+levelid[0]);
        // The start time is taken after logging, so it marks when level_enter was sent.
        m_InMissionTm = System.currentTimeMillis();
    }
    @Override
    public void onMissionCompleted( String[] params) {
        Bundle b = new Bundle();
        b.putString("level_id", params[0]);

        long tmp = get_mission_tm();
        if ( tmp > 0 ) b.putInt("level_useTime", (int)tmp);

        mFirebaseAnalytics.logEvent("level_win", b);
        SDKWrapper.n7jlog("GALog:onMissionCompleted:"+params[0]);
        // params[0] must parse as an integer; winning level 5 also logs finish_tutorial with c=1
        // through the null-map overload.
        if ( Integer.parseInt(params[0]) == 5 ) {
            _onEvent("finish_tutorial");
        }
    }
    @Override
    public void onMissionFailed(String[] params) {
        Bundle b = new Bundle();
        b.putString("level_id", params[0]);
        // params[1] has the form why_status, optionally followed by _goal, and needs at least one
        // underscore, otherwise arrayOfString[1] throws. "moves_2_score" gives why "moves",
        // add_status "2", goal "score"; "time_0" gives goal "".
        String[] arrayOfString = params[1].split("_");
        b.putString("why", arrayOfString[0]);
        b.putString("add_status", arrayOfString[1]);
        b.putString("goal", arrayOfString.length > 2 ? arrayOfString[2] : "");

        long tmp = get_mission_tm();
        if ( tmp > 0 ) b.putInt("level_useTime", (int)tmp);

        mFirebaseAnalytics.logEvent("level_fail", b);
        SDKWrapper.n7jlog("GALog:onMissionFailed:"+params[0]);
    }

    /**
     * Logs iap_pay_fail with the order id as product_name and the current "main_level" location.
     */
    private void onChargeFail(String orderid){
        Bundle params = new Bundle();
        params.putString("product_name", orderid);
        params.putString("location", _scene_+"_"+_ulev );
        mFirebaseAnalytics.logEvent("iap_pay_fail", params);
        SDKWrapper.n7jlog("GALog:onChargeFail:"+orderid);
    }

}
