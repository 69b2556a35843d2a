/*
 * Static dispatcher that fans game analytics messages out to a list of LogBase back-ends. vinit
 * fills the list; each onXxx method reports the raw message through SDKWrapper.n7jlog, splits it
 * on "!" and passes the array to every back-end in list order. A charge request is parsed into one
 * shared PAY_DATA, whose order id onChargeSuccess clears after all back-ends are told. Before
 * vinit the list is empty, so the dispatch methods only report and split.
 */
package log;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class JLog {

    /**
     * Holds the fields of one charge message; is() reports whether an order is pending, and jclone
     * gives an independent copy of the five fields.
     */
    public static class PAY_DATA {
        /**
         * Needs at least five elements, with v[2] an int and v[3] a float. "o1!gem10!100!0.99!gp"
         * gives orderid o1, cpoint gem10, cu_gold 100, price 0.99 and pf gp.
         */
        void set(String[] v ){
            orderid = v[0];
            cpoint = v[1];
            cu_gold = Integer.parseInt(v[2]);
            price = Float.parseFloat(v[3]);
            pf = v[4];
        }

        /**
         * An empty or one-character order id counts as no pending order, and clean() makes is()
         * false without touching the other fields.
         */
        boolean is(){ return orderid.length() > 1; }
        void clean() { orderid = ""; }

        PAY_DATA jclone() {
            PAY_DATA ret = new PAY_DATA();
            ret.orderid = orderid;
            ret.cpoint = cpoint;
            ret.cu_gold = cu_gold;
            ret.price = price;
            ret.pf = pf;
            return ret;
        }

        String orderid="";
        String cpoint;
        int cu_gold;
        float price;
        String pf;
    };

    /**
     * List order is dispatch order, so every message reaches the back-ends in the order vinit
     * added them.
     */
    private static LinkedList<LogBase> logs = new LinkedList<>();
    private static final String _SP_ = "!";
    /**
     * One instance is reused for every charge request, so a back-end that keeps the reference sees
     * later updates; jclone gives a snapshot.
     */
    private static PAY_DATA _pardata_ = new PAY_DATA();
    public static void vinit(Context activity) {
        try{
            Locale locale  = Locale.getDefault();
            SDKWrapper.n7jlog("getLanguage:"+locale.getLanguage());
            SDKWrapper.n7jlog("getCountry:"+locale.getCountry());
            // An exception from any constructor ends the try, so loggers after it are not added
            // while earlier ones stay. Calling vinit twice adds every logger again.
            logs.add( new FBLog(activity, ""));
            logs.add( new YunbuLog(activity, "merge") );
            logs.add( new FIRLog(activity, "merge") );

        }catch(Exception ex) {
        }
    }

    public static void onLogin(String str){
        if ( str == null ) {
            SDKWrapper.n7jlog("error:TDLog:onLogin Missing parameters str = null");
            return ;
        }

        String[] s;
        // String.split drops trailing empty strings, so "u1!bob!" yields two elements, and
        // FIRLog.onLogin then uses its defaults for level and pay flag.
        s = str.split(_SP_);
        for ( LogBase log : logs ) {
            log.onLogin(s);
        }
    }

    public static void onLevelUp(String level){
        SDKWrapper.n7jlog("TDLog:onLevelUp"+level);
        for ( LogBase log : logs ) {
            log.onLevelUp(level);
        }
    }

    public static void onReward(String str){
        SDKWrapper.n7jlog("TDLog:onReward"+str);
        String[] s;
        s = str.split(_SP_);
        for ( LogBase log : logs ) {
            log.onReward(s);
        }
    }

    public static void onEvent(final String str) throws JSONException {
        SDKWrapper.n7jlog("TDLog:onEvent:"+str);
        SDKWrapper.chk_seal_exit();

        String s[] = null;
        s = str.split(_SP_);
        // split never returns null, so only the length test matters: a message without "!", such
        // as "LoginOk", is dropped, while "LoginOk!{}" is forwarded.
        if ( s != null ) {
            if (s.length < 2) return ;
        }
        for( LogBase log : logs ) {
            log.onEvent( s );
        }
    }

    /**
     * A null input gives an empty map; invalid JSON is caught and reported, and the pairs read
     * before the error stay in the map. Values are read with getString.
     */
    public static Map<String,Object> strToMap(String str){
        Map<String,Object> map = new HashMap<String,Object>();
        if( str == null)
            return map;

        try {
            JSONObject json = new JSONObject(str);

            Iterator<String> iter = json.keys();
            while (iter.hasNext())
            {
                String key = iter.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception e) {
            SDKWrapper.n7jlog("strToMap:error:"+str);
        }

        return map;
    }
    public static void onGAEvent(final String eventId) {
        onGAEvent(eventId, null);
    }
    /**
     * Empty body, so both onGAEvent overloads do nothing.
     */
    public static void onGAEvent(final String eventId, String[] data) {
    }

    public static void onItemUse(String iteminfo){
        SDKWrapper.n7jlog("TDLog:onItemUse"+iteminfo);
        String[] s;
        s = iteminfo.split(_SP_);
        for ( LogBase log : logs ) {
            log.onItemUse(s);
        }
    }

    public static void onPurchase(String item) {
        SDKWrapper.n7jlog("TDLog:onPurchase"+item);
        String[] s;
        s = item.split(_SP_);
        for ( LogBase log : logs ) {
            log.onPurchase(s);
        }
    }

    public static void onMissionBegin(String levelid){
        SDKWrapper.n7jlog("TDLog:onMissionBegin"+levelid);
        String[] s;
        s = levelid.split(_SP_);
        for ( LogBase log : logs ) {
            log.onMissionBegin(s);
        }
    }

    public static void onMissionCompleted( String params) {
        SDKWrapper.n7jlog("TDLog:onMissionCompleted"+params);
        String[] s;
        s = params.split(_SP_);
        for ( LogBase log : logs ) {
            log.onMissionCompleted(s);
        }
    }

    public static void onMissionFailed(String params) {
        SDKWrapper.n7jlog("TDLog:onMissionFailed"+params);
        String[] s;
        s = params.split(_SP_);
        for ( LogBase log : logs ) {
            log.onMissionFailed(s);
        }
    }

    public static void onChargeRequest(String orderid){

        SDKWrapper.n7jlog("TDLog:onChargeRequest"+orderid);
        String[] s;
        s = orderid.split(_SP_);
        // Fills the shared PAY_DATA and hands the same object to every back-end; a malformed
        // message throws before any back-end is called.
        _pardata_.set(s);
        for ( LogBase log : logs ) {
            log.onChargeRequest(_pardata_);
        }
    }
    public static void onChargeSuccess(String orderid){
        SDKWrapper.n7jlog("TDLog:onChargeSuccess"+orderid);
        String[] s;
        s = orderid.split(_SP_);
        for ( LogBase log : logs ) {
            log.onChargeSuccess(s);
        }
        // Runs after every back-end has seen the success and clears only the order id.
        _pardata_.clean();
    }

    public static void onDestroy(){

    }
    public static void adjust_conversion(String network, String campaign, String adgroup, String creative){
        for ( LogBase log : logs ) {
            log.adjust_conversion(network, campaign, adgroup, creative);
        }
    }

    /**
     * Returns "MODEL|SDK_INT|RELEASE|MANUFACTURER" read from android.os.Build.
     */
    public static String dump() {
        return   android.os.Build.MODEL + "|" +
                android.os.Build.VERSION.SDK_INT + "|" +
                Build.VERSION.RELEASE + "|" +
                Build.MANUFACTURER ;

    }

    public static void onResume(){
        for ( LogBase log: logs ) {
            log.onResume();
        }
    }
    public static void onPause(){
        for ( LogBase log : logs ) {
            log.onPause();
        }
    }
    public static void onPayOK(Object orderid){
        for ( LogBase log : logs ) {
            log.onPayOK_java(orderid);
        }
    }
    public static void ads_revenue( String n, double payout, String placementname) {
        for ( LogBase log : logs ) {
            log.ads_revenue(n,payout,placementname);
        }
    }

}
